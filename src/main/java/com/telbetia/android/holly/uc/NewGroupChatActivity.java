/*
 * Lets the user pick contacts from a list grouped under index letters, then opens a one-to-one
 * chat when exactly one is picked or a group-creation screen when several are. onCreate creates
 * the empty lists and builds the views and adapter around them. A background thread then loads
 * members and hands the results to the main thread, which fills those lists and refreshes the
 * list. Selection lives on each Member and in the bottom bar, and toggleSelect keeps the two in
 * step for list clicks, bottom-bar clicks and search results. Touches on the letter bar go through
 * the Handler, which shows the letter tip, scrolls to the group and later hides the tip.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.LetterIndexFinder;
import com.telbetia.android.utils.MyHorizontalScrollView;
import com.telbetia.android.utils.MyLetterListView;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.GroupMemberAdapter;
import adapter.MemberSelectorAdapter;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系人选择器
 */
public class NewGroupChatActivity extends UcBaseActivity {
	// 展示通讯录列表
	private ExpandableListView memberListView;
	// 展示A B C D首字母的TextView
	private TextView indexTipView;
	// 已选中联系人容器
	private MyHorizontalScrollView selectedScroll;
	// 底部已选中联系人的adapter
	private MemberSelectorAdapter selectedAdapter;
	// 当前登录用户
	private UserInfo userInfo;
	// 全部要展示的联系人列表
	private List<Member> allMembers;
	// 要展示的成员组名称列表(成员分组)
	private List<String> groupNames;
	// 要展示的成员组列表
	private List<ArrayList<Member>> groupMembers;
	// 是否隐藏字母索引的提示View
	private volatile boolean hidePending = false;
	// 是否显示字母索引的提示View
	private boolean tipVisible = false;
	// 隐藏字母索引提示View的Message
	private final int hideTipMsg = 0x1100;
	// 显示字母索引提示view的Message
	private final int showTipMsg = 0x1101;
	// 跳转到当前字母的Message
	private final int scrollToLetterMsg = 0x1102;
	// 通讯录adapter更新数据的Message
	private final int notifyDataMsg = 0x1103;
	// 创建分组时的人数上限
	private final int maxGroupSize = 1000;
	private ArrayList<String> memberRangIds = new ArrayList<String>();

	/**
	 * A Handler built with no Looper uses the looper of the thread creating the activity, the main
	 * thread, so every case below runs on the UI thread even when a background thread such as
	 * HideTipRunnable posts the message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case hideTipMsg:
				indexTipView.setVisibility(View.GONE);
				tipVisible = false;
				break;
			case showTipMsg:
				indexTipView.setVisibility(View.VISIBLE);
				tipVisible = true;
				break;
			case scrollToLetterMsg:// 根据首字母跳转到相应的位置
				// msg.obj is the letter string passed from onTouchingLetterChanged.
				String index = msg.obj.toString();
				indexTipView.setText(index);
				// 找成员组的排序下标
				int position = new LetterIndexFinder(groupNames).findIndex(index);
				if (position != -1) {
					memberListView.setSelectedGroup(position);
				}
				break;
			case notifyDataMsg:
				memberAdapter.notifyDataSetChanged();
			}
		}
	};
	private GroupMemberAdapter memberAdapter;

	// 展开所有成员的组
	private void expandAllGroups() {
		// Groups added after this call start collapsed, so LoadMembersRunnable calls it again once
		// the data has arrived.
		int count = memberAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			memberListView.expandGroup(i);
		}
	}

	// 加载联系人列表
	private void loadMembers() {
		// The progress dialog is dismissed on the main thread when LoadMembersRunnable finishes.
		showProgress(getResources().getString(R.string.please_wait), false);
		new Thread(new LoadMembersRunnable()).start();
	}

	// 初始化View
	private void initViews() {
		View titleLayout = findViewById(R.id.publicTitle);
		TextView title = (TextView) titleLayout.findViewById(R.id.tv_title);
		LinearLayout back = (LinearLayout) titleLayout.findViewById(R.id.img_pb_title_back);
		TextView nextBtn = (TextView) titleLayout.findViewById(R.id.tv_modify);
		title.setText(getResources().getString(R.string.select_member));
		nextBtn.setText(getResources().getString(R.string.next_step));
		back.setVisibility(View.VISIBLE);
		nextBtn.setVisibility(View.VISIBLE);

		// 列表
		memberListView = (ExpandableListView) findViewById(R.id.member_select_listview);
		indexTipView = (TextView) findViewById(R.id.index_tv);
		MyLetterListView letterListView = (MyLetterListView) findViewById(R.id.index_layout);
		// passed in any view as header and add to list view as is before
		// setAdapter()
		View searchView = View.inflate(this, R.layout.search_head, null);
		LinearLayout headerLayout = (LinearLayout) searchView.findViewById(R.id.search_header);
		RelativeLayout group_layout = (RelativeLayout) searchView.findViewById(R.id.rl_group);
		RelativeLayout company_layout = (RelativeLayout) searchView.findViewById(R.id.rl_company);

		searchView.findViewById(R.id.search_head_imv).setVisibility(View.VISIBLE);
		group_layout.setVisibility(View.GONE);
		company_layout.setVisibility(View.GONE);

		memberListView.addHeaderView(searchView);
		// 去掉默认的展开组的UI
		memberListView.setGroupIndicator(null);
		// 关闭组的点击事件，默认一直展开
		memberListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes every group click, so groups that were expanded can
				// never be collapsed by the user.
				return true;
			}
		});
		// 点击组中的条目时执行选中操作
		memberListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				Member m = memberAdapter.getChild(groupPosition, childPosition);
				toggleSelect(m);
				return false;
			}
		});
		// groupNames and groupMembers are still empty here. They are filled in place later, so
		// these same list objects must be kept and not replaced.
		memberAdapter = new GroupMemberAdapter(getApplicationContext(), groupNames, groupMembers, true);
		memberListView.setAdapter(memberAdapter);
		expandAllGroups();

		// letter listview
		letterListView.setOnTouchingLetterChangedListener(new MyLetterListView.LetterTouchListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// tipVisible changes only inside the handler. Checking it avoids posting a show
				// message on every letter change while the tip is already showing.
				if (!tipVisible) {
					handler.sendEmptyMessage(showTipMsg);
				}
				Message msg = handler.obtainMessage(scrollToLetterMsg, s);
				handler.sendMessage(msg);

				// Only one hide thread runs at a time, and the flag is volatile because
				// HideTipRunnable clears it on its own thread. For example, touches at 0 s and 0.5
				// s start one thread, and the tip hides about 1 s after the first touch, not the
				// last.
				if (!hidePending) {
					hidePending = true;
					new Thread(new HideTipRunnable()).start();
				}

			}

		});

		// 底部选择成员布局
		selectedScroll = (MyHorizontalScrollView) findViewById(R.id.bottom_selecter_layout);
		selectedAdapter = new MemberSelectorAdapter(getApplicationContext());
		selectedScroll.setAdapter(selectedAdapter);
		selectedScroll.setOnItemClickListener(new MyHorizontalScrollView.ItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				Member m = (Member) selectedAdapter.getItem(position);
				toggleSelect(m);
			}
		});
		// Click listener
		TitleClickListener my = new TitleClickListener();
		back.setOnClickListener(my);
		nextBtn.setOnClickListener(my);
		headerLayout.setOnClickListener(my);

	}

	/**
	 * Flips the member's flag and adds it to or removes it from the bottom bar, then refreshes
	 * both adapters so the list check state and the bar agree. Calling it twice on the same member
	 * restores the original state.
	 */
	private void toggleSelect(Member m) {
		if (m.isSelect()) {
			m.setSelect(false);
			selectedScroll.removeMember(m);
		} else {
			m.setSelect(true);
			selectedScroll.addMember(m);
		}
		selectedAdapter.notifyDataSetChanged();
		memberAdapter.notifyDataSetChanged();
	}

	private class TitleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pb_title_back:
				finish();
				break;
			case R.id.tv_modify:// "下一步"按钮
				ArrayList<Member> selectedMList = selectedAdapter.getMembers();
				// With nothing picked, a toast is shown and the screen stays open.
				if (selectedMList.size() == 0) {
					showToast(getResources().getString(R.string.select_members));
					return;
				}
				// Exactly one pick opens a direct chat with that user with an unread count of 0
				// and closes this screen.
				if(selectedMList.size() == 1){//只选择了一个成员。创建聊天
					Member m = selectedMList.get(0);
					startActivity(new Intent(NewGroupChatActivity.this, ChatAndTaskActivity.class)
					.putExtra("title", m.getDisplayname())
					.putExtra("type", "User")
					.putExtra("messageto", m.getUserid())
					.putExtra("unReadCount", 0));
					finish();
					return;
				}
				// The current user's id goes first, so the list holds one more id than the number
				// of picks.
				ArrayList<String> memberIdList = new ArrayList<String>();
				memberIdList.add(userInfo.getId());
				for (Member mem : selectedMList) {
					memberIdList.add(mem.getUserid());
				}
				// The check is strict: 998 picks give 999 ids and pass, while 999 picks give 1000
				// ids and show the size-limit toast.
				if(memberIdList.size() < maxGroupSize){
				Intent i = new Intent(NewGroupChatActivity.this, ModifyPersonInfoActivity.class);
				i.putExtra("type", 3);
				i.putExtra("content", "");
				i.putStringArrayListExtra("memberIds", memberIdList);
				startActivity(i);
				finish();
				}else{
					showToast(getResources().getString(R.string.group_size_limit));
				}
				break;
			case R.id.search_header:
				// The layout id doubles as the request code, and onActivityResult matches on the
				// same value.
				startActivityForResult(
						new Intent(NewGroupChatActivity.this, SearchActivity.class)
								.putExtra("searchType", 0).putExtra("clickType", 1)
								.putExtra("memberDataType", 1).putExtra("memberRangIds", memberRangIds),
						R.layout.member_selector_layout);
			}
		}
	}

	// 在获取联系人数据完成后，显示联系人列表
	private class LoadMembersRunnable implements Runnable {
		@Override
		public void run() {
			 // This runs off the main thread and fills only local lists. The shared lists the
			 // adapter reads are changed only inside the posted main-thread Runnable.
			 MemberDao dao = new MemberDao(getApplicationContext());
			 List<Member> members = new ArrayList<Member>();
			 final List<String> names =  new ArrayList<String>();
			 final List<ArrayList<Member>> ms =  new ArrayList<ArrayList<Member>>();
			members.addAll(CommonUtils.getDepartmentMembers(dao.getEnabledIds(), false));
			// 整理ABCD列表
			Map<String, ArrayList<Member>> pinyinGroup = CommonUtils.groupMembersByHeader(members);
			// Group order follows the map's iteration order, and index i of names always matches
			// index i of ms.
			for (Map.Entry<String, ArrayList<Member>> entry : pinyinGroup.entrySet()) {
				names.add(entry.getKey());
				ms.add(entry.getValue());
			}
			
			final List<Member> mList = members;

			CommonUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					groupNames.addAll(names);
					groupMembers.addAll(ms);
					allMembers.addAll(mList);
					memberAdapter.notifyDataSetChanged();
					// 展开所有列表
					expandAllGroups();
				}
			});
		}
	}

	// 隐藏字母提示view的任务
	private class HideTipRunnable implements Runnable {
		@Override
		public void run() {
			hidePending = true;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			msg.what = hideTipMsg;
			handler.sendMessage(msg);
			hidePending = false;
		}

	}

	// 接收搜索页面返回的成员，并切换其选中状态
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned id is matched against the loaded members, and the first match is toggled. A
		// member who was already selected is therefore deselected, and an unknown id changes
		// nothing.
		if (requestCode == R.layout.member_selector_layout && resultCode == RESULT_OK) {
			String id = data.getStringExtra("id");
			for (Member m : allMembers) {
				if (m.getUserid().equals(id)) {
					toggleSelect(m);
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group_chat);
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		// The lists must exist before initViews builds the adapter from them, and loadMembers runs
		// last because its callback uses memberAdapter.
		allMembers = new ArrayList<Member>();
		groupNames = new ArrayList<String>();
		groupMembers = new ArrayList<ArrayList<Member>>();
		initViews();
		loadMembers();
	}

}
