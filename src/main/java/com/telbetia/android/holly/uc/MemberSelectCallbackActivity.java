/*
 * Shows a member picker whose mode comes from the launching intent: with selectType 0 it returns
 * the tapped member's userid at once, and with selectType 1 it toggles members into a horizontal
 * preview strip and returns that strip's ids when the confirm text is tapped. onCreate calls
 * initData, which reads the id filters from the intent, builds the views and then starts
 * loadMembers. loadMembers builds and groups the member list on a worker thread and hands the
 * result to the main thread. The grouped list and the search list share the loaded members, and
 * setSearchMode switches which layout is visible. Both kinds of result carry the caller's flag
 * extra back unchanged.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.LetterIndexView;
import com.telbetia.android.holly.uc.view.recycleview.HorizontalContainer;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.TextValidator;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ContactListAdapter;
import adapter.ContactSelection;
import adapter.GroupMemberAdapter;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 用于选择一个或多个成员的界面
 * 单选
 * 多选
 * 如果是多选：输入userid用于预览控制
 */
public class MemberSelectCallbackActivity extends UcBaseActivity {

	/**
	 * 0 while the grouped list is shown and any other value while the search layout is shown;
	 * onBackPressed reads it to choose between leaving search and finishing.
	 */
	private int searchMode;

	private EditText searchEditText;
	private ListView searchListView;

	private LinearLayout searchLayout;
	private RelativeLayout mainLayout;

	private ExpandableListView memberListView;
	private HorizontalContainer horizontalContainer;

	private LetterIndexView letterIndexView;

	private ContactListAdapter searchAdapter;
	private GroupMemberAdapter memberAdapter;

	/**
	 * Result extra key for one userid string, set by onMemberSelected in single mode.
	 */
	public static final String SINGLE_SELECT = "single_select";
	/**
	 * Result extra key for the ArrayList of userids in the preview strip, set when the confirm
	 * text is tapped.
	 */
	public static final String MULTIPLE_SELECT = "multiple_select";

	/**
	 * Flat list of the loaded members that filterMembers scans; it is refilled on the main thread
	 * once loading ends.
	 */
	private List<Member> members;
	/**
	 * groupTitles and groupMembers are parallel, so title i heads member list i. The adapter and
	 * the letter index view are given these same list objects, which is why they are cleared and
	 * refilled rather than reassigned.
	 */
	private List<String> groupTitles;
	private List<ArrayList<Member>> groupMembers;

	/**
	 * 0 for single select and 1 for multiple select, defaulting to 0; onMemberSelected acts only
	 * on these two values.
	 */
	private int selectType;
	private boolean showDimissionMembers;
	private ContactSelection searchResultHolder;

	private List<String> totalMemberIds = new ArrayList<String>();//一共展示的成员条件
	private List<String> excludeMemberIds = new ArrayList<String>();//要屏蔽的成员
	private List<String> exitsMemberIds = new ArrayList<String>();//默认选中的人
	private List<String> extraMemberIds = new ArrayList<String>();//额外加入的人
	/**
	 * Userids shown first in a separate pinned group, in this list's order.
	 */
	private List<String> topIds=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_select_callback);
		initData();
	}

	/**
	 * Uses the decor view's window token, so the keyboard closes whichever view holds focus.
	 */
	private void hideKeyboard() {
		InputMethodManager img = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		//隐藏软键盘
		img.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void initData() {
		// selectType has to be read before initViews, which uses it to set up buttons, adapters
		// and the preview strip.
		selectType = getIntent().getIntExtra("selectType", 0);
		showDimissionMembers = getIntent().getBooleanExtra("isShowDimissionMembers", false);
		// Each list extra is copied only when present, so a missing key leaves that field as an
		// empty list rather than null.
		if (getIntent().getStringArrayListExtra("totalMemberIds") != null) {
			totalMemberIds.addAll(getIntent().getStringArrayListExtra("totalMemberIds"));
		}
		if (getIntent().getStringArrayListExtra("excludeMemberIds") != null) {
			excludeMemberIds.addAll(getIntent().getStringArrayListExtra("excludeMemberIds"));
		}
		if (getIntent().getStringArrayListExtra("exitsMemberIds") != null) {
			exitsMemberIds.addAll(getIntent().getStringArrayListExtra("exitsMemberIds"));
		}
		if (getIntent().getStringArrayListExtra("extraMemberIds") != null) {
			extraMemberIds.addAll(getIntent().getStringArrayListExtra("extraMemberIds"));
		}
		if (getIntent().getStringArrayListExtra("topIds") != null) {
			topIds.addAll(getIntent().getStringArrayListExtra("topIds"));
		}
		// These lists must exist before initViews, because the adapters created there keep
		// references to them.
		members = new ArrayList<>();
		searchResultHolder = new ContactSelection(2);
		groupTitles = new ArrayList<>();
		groupMembers = new ArrayList<>();
		// initViews runs first because the loading callback touches memberAdapter, memberListView
		// and horizontalContainer.
		initViews();
		loadMembers();
	}

	private void loadMembers() {
		// The progress dialog shown here is dismissed only in the main-thread callback at the end
		// of loading.
		showProgress(getResources().getString(R.string.please_wait), false);
		new Thread(new Runnable() {
			@Override
			public void run() {

				List<Member> temp = new ArrayList<>();
				List<String> availableGroups = new ArrayList<>();
				List<ArrayList<Member>> ret = new ArrayList<>();
				List<Member> selectedMembers = new ArrayList<>();
				List<String> finalMemberIdList = new ArrayList<String>();

				MemberDao memberDao = new MemberDao(CommonUtils.getContext());
				// An empty totalMemberIds means every id the dao returns.
				if (totalMemberIds.size() == 0) {
					//如果传过来的totalMember是空, 那么取全部的userids
					finalMemberIdList.addAll(memberDao.getAllIds());
				} else {
					//否则取出指定的userids
					finalMemberIdList.addAll(totalMemberIds);
				}
				//过滤掉要排除的人
				finalMemberIdList.removeAll(excludeMemberIds);
				//加上扩展的人
				finalMemberIdList.addAll(extraMemberIds);
				//最简单的去重
				HashSet<String> hashSet = new HashSet<>(finalMemberIdList);
				// Extra ids are added after exclusion, so an id that is both excluded and extra is
				// still shown. Example: total [a,b], exclude [b], extra [b,a] gives [a], then
				// [a,b,a], then the set {a,b}. The HashSet drops duplicates but does not keep the
				// list order.
				finalMemberIdList.clear();
				finalMemberIdList.addAll(hashSet);

				//用于正常显示列表
				ArrayList<Member> allmember = CommonUtils.getDepartmentMembers(finalMemberIdList, showDimissionMembers);
				temp.addAll(allmember);

				//处理exitsmembers, 标注为已选并加入预览
				if (selectType == 1) {
					//如果是多选模式
					List<String> memberIdList = new ArrayList<>();
					// Listed members whose userid is in exitsMemberIds are marked selected and put
					// into the preview, and their ids are recorded so the next step skips them.
					for (Member member : temp) {
						if (exitsMemberIds.contains(member.getUserid())) {
							//如果要默认展示在预览的exitsMember存在于本地客户端, 那么需要进行标注
							//标注是靠里面的一个select字段
							member.setSelect(true);
							//添加到预览区域
							selectedMembers.add(member);
							memberIdList.add(member.getUserid());
						}
					}
					//列表中没有的也加入预览区域
					ArrayList<String> rest = new ArrayList<>(exitsMemberIds);
					// Example: exits [a,x] with only a in the list leaves rest [x], which is
					// fetched on its own and marked selected, so the preview also shows ids the
					// list does not hold.
					rest.removeAll(memberIdList);
					ArrayList<Member> restMembers = CommonUtils.getDepartmentMembers(rest, showDimissionMembers);
					for (Member member : restMembers) {
						member.setSelect(true);
					}
					selectedMembers.addAll(restMembers);
				}

				// For each top id, in order, the first member in temp with that userid is pinned,
				// and ids with no match are skipped. Example: topIds [c,a] and temp [a,b,c] give
				// pinned [c,a], and only [b] is grouped by letter. The pinned title and group are
				// both inserted at index 0, which keeps titles and groups aligned.
				if(topIds.size()!=0){
					ArrayList<Member> pinMembers=new ArrayList<>();
					for(int i=0;i<topIds.size();i++){
						String id=topIds.get(i);
						for(int k=0;k<temp.size();k++){
							Member member = temp.get(k);
							String userid=member.getUserid();
							if(userid.equals(id)){
								pinMembers.add(member);
								break;
							}
						}
					}
					List<Member> newTemp = new ArrayList<Member>(temp);
					newTemp.removeAll(pinMembers);
					CommonUtils.groupMembersByLetter(newTemp, availableGroups, ret);
					String pin = getResources().getString(R.string.pin);
					availableGroups.add(0,pin);
					ret.add(0,pinMembers);
				}else {
					//根据名字进行分类整理
					CommonUtils.groupMembersByLetter(temp, availableGroups, ret);
				}

				//更新view
				CommonUtils.runOnMainThread(new Runnable() {
					// The shared lists and views are changed only here on the main thread, and the
					// lists are refilled in place so the adapters keep the same objects.
					@Override
					public void run() {
						//更新list
						members.clear();
						groupTitles.clear();
						groupMembers.clear();
						members.addAll(temp);
						groupTitles.addAll(availableGroups);
						groupMembers.addAll(ret);
						memberAdapter.notifyDataSetChanged();
						// Groups start expanded, and the group click listener set in initViews
						// consumes header clicks, so they stay expanded.
						CommonUtils.expandAllGroups(memberListView, memberAdapter);
						// selectedMembers stays empty in single mode, so the hidden preview gets
						// no members.
						horizontalContainer.setMembers(selectedMembers);
						dismissProgress();
					}
				});
			}
		}).start();
	}

	private void initViews() {
		//标题
		View publicTitle = findViewById(R.id.publicTitle);
		TextView tvTitle = (TextView) publicTitle.findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.select_member));
		TextView tvModify = (TextView) publicTitle.findViewById(R.id.tv_modify);
		tvModify.setText(getResources().getString(R.string.ok_));
		LinearLayout imgPBack = (LinearLayout) findViewById(R.id.img_pb_title_back);
		imgPBack.setVisibility(View.VISIBLE);
		if (selectType == 1) {
			//只有多选需要确定按钮
			tvModify.setVisibility(View.VISIBLE);
		} else {
			tvModify.setVisibility(View.GONE);
		}

		//布局的一些转换开关
		searchEditText = (EditText) findViewById(R.id.et_search_memberSelectCallbackActivity);
		searchLayout = (LinearLayout) findViewById(R.id.ll_searchView_memberSelectCallbackActivity);
		mainLayout = (RelativeLayout) findViewById(R.id.rl_main_memberSelectCallbackActivity);

		//list
		searchListView = (ListView) findViewById(R.id.lv_search_memberSelectCallbackActivity);
		memberListView = (ExpandableListView) findViewById(R.id.epListView_memberSelectCallbackActivity);
		letterIndexView = (LetterIndexView) findViewById(R.id.letterindex_memberSelectCallbackActivity);

		//预览布局
		LinearLayout previewLayout = (LinearLayout) findViewById(R.id.ll_container_memberSelectCallbackActivity);
		horizontalContainer = (HorizontalContainer) findViewById(R.id.view_horizontalContainer);

		// Every change to the text reruns filterMembers over the full members list.
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				filterMembers(s.toString());
			}
		});
		// Gaining focus switches to the search layout; a click on the field does the same through
		// ClickHandler.
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setSearchMode(1);
				}
			}
		});
		searchListView.setAdapter(searchAdapter = new ContactListAdapter(getApplicationContext(),
				searchResultHolder, selectType == 1));
		// position indexes searchResultHolder's list, which backs this adapter. After the
		// selection, onBackPressed returns from search to the grouped list.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMemberSelected(searchResultHolder.getMembers().get(position));
				onBackPressed();
			}
		});

		memberListView.setAdapter(memberAdapter = new GroupMemberAdapter(getApplicationContext(),
				groupTitles, groupMembers, selectType == 1 ? true : false));
		// Returning true consumes group clicks so the headers cannot collapse their groups.
		memberListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		// The positions index groupMembers directly, which holds because the adapter was built on
		// this same list.
		memberListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				onMemberSelected(groupMembers.get(groupPosition).get(childPosition));
				return false;
			}
		});
		//首字母信标
		letterIndexView.bindGroups(memberListView, groupTitles);

		// The preview strip is hidden only in single mode.
		previewLayout.setVisibility(selectType == 0 ? View.GONE : View.VISIBLE);
		horizontalContainer = (HorizontalContainer) findViewById(R.id.view_horizontalContainer);
		// Tapping a preview member goes through onMemberSelected, which in multiple mode toggles
		// it off and takes it out of the strip.
		horizontalContainer.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				Member member = horizontalContainer.getMember(position);
				onMemberSelected(member);
			}
		});
		// The activity starts on the grouped list.
		setSearchMode(0);

		ClickHandler clickHandler = new ClickHandler();
		imgPBack.setOnClickListener(clickHandler);
		tvModify.setOnClickListener(clickHandler);
		searchEditText.setOnClickListener(clickHandler);
	}

	/**
	 * Single mode returns the member's userid and the flag, then finishes. Multiple mode flips the
	 * member's select flag, mirrors the change in the preview, and refreshes both adapters so both
	 * lists show the new state. Either way the search text is cleared, which through the watcher
	 * reruns filterMembers with an empty query and empties the search results.
	 */
	private void onMemberSelected(Member member) {
		if (selectType == 0) {
			setResult(RESULT_OK, new Intent().putExtra(SINGLE_SELECT, member.getUserid())
					.putExtra("flag", getIntent().getStringExtra("flag")));
			finish();
		} else if (selectType == 1) {
			if (member.isSelect()) {
				member.setSelect(false);
				horizontalContainer.removeMember(member);
			} else {
				member.setSelect(true);
				horizontalContainer.addMember(member);
			}
			searchAdapter.notifyDataSetChanged();
			memberAdapter.notifyDataSetChanged();
		}
		searchEditText.setText("");
	}

	/**
	 * How a member matches depends on the query's kind. Text that is a phone number matches a
	 * mobile or display name containing it. Text with Chinese matches display names. Alphabetic
	 * text is uppercased and matched against sort_char or pinyin, so "zs" looks for "ZS". Any
	 * other text, or empty text, gives no results.
	 */
	private void filterMembers(String story) {

		ArrayList<Member> temp = new ArrayList<>();
		if (!TextUtils.isEmpty(story)) {
			if (TextValidator.isPhoneNumber(story)) {
				for (Member member : members) {
					if (member.getMobile().contains(story) || member.getDisplayname().contains(story)) {
						temp.add(member);
					}
				}
			} else {
				if (TextValidator.containsChinese(story)) {
					//如果是中文模糊查询支持姓名
					for (Member member : members) {
						if (member.getDisplayname().contains(story)) {
							temp.add(member);
						}
					}
				} else if (TextValidator.isAlphabetic(story)) {
					//如果是英文模糊查询, 支持拼音和简拼
					String abbr = story.toUpperCase();
					for (Member member : members) {
						if (member.getSort_char().contains(abbr) || member.getPinyin().contains(abbr)) {
							temp.add(member);
						}
					}
				}
			}
		}
		// Results go into searchResultHolder's own list, which the search adapter reads.
		searchResultHolder.getMembers().clear();
		searchResultHolder.getMembers().addAll(temp);
		searchAdapter.notifyDataSetChanged();

	}

	// 0: 显示成员列表, 其他: 显示搜索结果
	private void setSearchMode(int mode) {
		searchMode = mode;
		if (searchMode == 0) {
			mainLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		} else {
			mainLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * In search mode, back returns to the grouped list, clears the query and hides the keyboard.
	 * Only from the grouped list does it finish, and it sets no result here.
	 */
	@Override
	public void onBackPressed() {
		if (searchMode == 0) {
			finish();
		} else {
			setSearchMode(0);
			searchEditText.setText("");
			hideKeyboard();
		}
	}

	/**
	 * Shared by the back button, the confirm text and the search field, and dispatched on the view
	 * id.
	 */
	private class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_pb_title_back:
					onBackPressed();
					break;
				case R.id.et_search_memberSelectCallbackActivity:
					setSearchMode(1);
					break;
				case R.id.tv_modify:
					//传递过来的flag
					ArrayList<String> memberIds = horizontalContainer.getMemberIds();
					setResult(RESULT_OK, new Intent().putExtra(MULTIPLE_SELECT, memberIds)
							.putExtra("flag", getIntent().getStringExtra("flag")));
					finish();
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Asks the letter index view to remove its popup before the activity is torn down.
		letterIndexView.removePopup();
		super.onDestroy();
	}
}
