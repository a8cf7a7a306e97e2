/*
 * Shows a group passed in the "GroupObject" intent extra, with its enabled members in a grid and
 * in a full list, and lets the group's creator restore or delete it on the server. onCreate sets
 * the layout, loadGroup parses the group and reads the current user, and initViews binds views and
 * adapters. That order matters because initViews uses the group, the user and the views. Restore
 * and delete run on background threads after a confirmation dialog and report back only through
 * the handler, which dismisses the progress dialog and shows the result on the main thread.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.telbetia.phone.ui.widget.MGridView;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class RestoreGroupActivity extends UcBaseActivity {

	private Group group;// 群
	private List<Member> members;
	/**
	 * True while the member list replaces the scroll view; onBackPressed checks it so Back first
	 * closes the list instead of finishing the activity.
	 */
	private boolean memberListShown;
	private ScrollView scrollView;
	private ListView memberListView;
	/**
	 * Set in loadGroup and read by RestoreGroupTask on its worker thread, so loadGroup must have
	 * run before any restore starts.
	 */
	UserInfo user;


	/**
	 * Created on the main thread together with the activity, so messages posted from the worker
	 * threads are handled there, where views and dialogs may be touched. Every case dismisses the
	 * progress dialog that was shown before the thread started.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerConstant.UN_NET:
				dismissProgress();
				// Only UN_NET carries an obj, the XMException message; the other messages are sent
				// empty.
				String err = (String) msg.obj;
				RestoreGroupActivity.this.showToast(err);
				break;
			case HandlerConstant.RESTORE_GROUP_SUCCESS://恢复成功
				dismissProgress();
				RestoreGroupActivity.this.showToast(getResources().getString(R.string.restore_success));
				Intent i = new Intent(RestoreGroupActivity.this,MainTabActivity.class);
				RestoreGroupActivity.this.startActivity(i);
				break;
			case HandlerConstant.RESTORE_GROUP_FAILURE:
				dismissProgress();
				RestoreGroupActivity.this.showToast(getResources().getString(R.string.restore_failure));
				break;
			case HandlerConstant.DELETE_GROUP_SUCCESS://删除成功
				dismissProgress();
				RestoreGroupActivity.this.showToast(getResources().getString(R.string.delete_success));
				// Receivers of the RESTORE_GROUP broadcast get the deleted group's title under the
				// "title" extra.
				String title = group.getTitle();
				Intent intent = new Intent(BroadcastConstant.RESTORE_GROUP);
				intent.putExtra("title",title);
				sendBroadcast(intent);
				RestoreGroupActivity.this.finish();
				break;
			case HandlerConstant.DELETE_GROUP_FAILURE:
				dismissProgress();
				RestoreGroupActivity.this.showToast(getResources().getString(R.string.delete_failed));
				finish();
				break;
			}
		}

	};

	/**
	 * One adapter class serves both views over the same member list: layoutType 0 fills the grid
	 * and 1 fills list rows that also show the signature.
	 */
	private class MemberAdapter extends BaseAdapter {

		private List<Member> members;
		private int layoutType;

		public MemberAdapter(List<Member> members, int layoutType) {
			this.members = members;
			this.layoutType = layoutType;
		}

		@Override
		public int getCount() {
			// The grid is capped at 40 cells while the list shows everyone. With 55 members the
			// grid reports 40 and the list 55; with 12 both report 12.
			if (this.members.size() < 40 || layoutType != 0)
				return this.members.size();
			else
				return 40;
		}

		@Override
		public Member getItem(int position) {
			return this.members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their child views are cached in a ViewHolder tag.
			// Recycled views reuse that holder, so each layout type must fill every holder field
			// it later reads.
			if (convertView == null) {
				holder = new ViewHolder();
				if (layoutType == 0) {
					convertView = View.inflate(RestoreGroupActivity.this, R.layout.group_grid_item, null);
					holder.avatar = (UserImageView) convertView.findViewById(R.id.image);
					holder.nameView = (TextView) convertView.findViewById(R.id.text);
				} else if (layoutType == 1) {
					convertView = View.inflate(RestoreGroupActivity.this, R.layout.fragment_msglist_listitem, null);
					// The message-list row layout is reused for members, so its time and unread
					// views are hidden.
					convertView.findViewById(R.id.fragment_msglist_listitem_time).setVisibility(View.GONE);
					convertView.findViewById(R.id.fragment_msglistitem_unread).setVisibility(View.GONE);
					holder.avatar = (UserImageView) convertView.findViewById(R.id.chatting_content_iv);
					holder.nameView = (TextView) convertView.findViewById(R.id.fragment_msglist_listitem_username);
					holder.signatureView = (TextView) convertView.findViewById(R.id.fragment_msglist_listitem_content);
				}
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			Member x = this.members.get(position);
			Uri uri = Uri
					.parse(FileTransferManager.getInstance().getImageUrl(1, x.getPicture()));
			holder.avatar.loadWithThumbnail(RestoreGroupActivity.this, uri, null);
			holder.nameView.setText(x.getDisplayname());
			// signatureView is assigned only for layout 1; in the grid holder it stays null.
			if (layoutType == 1) {
				holder.signatureView.setText(x.getSignature());
			}
			return convertView;
		}
	}

	private class ViewHolder {

		private UserImageView avatar;
		private TextView nameView;
		private TextView signatureView;
	}

	private class DeleteGroupTask implements Runnable {

		@Override
		public void run() {
			try {
				String str = requestGroupOperation(2);// 2：删除群
				JSONObject obj = JSON.parseObject(str);
				
				// If "Succeed" is missing, getString returns null and equals throws; the generic
				// catch below then reports a delete failure.
				if (obj.getString("Succeed").equals("true")) {
					handler.sendEmptyMessage(HandlerConstant.DELETE_GROUP_SUCCESS);
				} else {
					handler.sendEmptyMessage(HandlerConstant.DELETE_GROUP_FAILURE);
				}
			} catch (XMException e) {
				// An XMException is shown to the user as its own message instead of the generic
				// failure text.
				Message msg = handler.obtainMessage(HandlerConstant.UN_NET, e.getMessage());
				handler.sendMessage(msg);
			} catch (Exception e) {
				handler.sendEmptyMessage(HandlerConstant.DELETE_GROUP_FAILURE);
			}
		}

	}

	/**
	 * Builds a request from the logged-in user's id and account, this activity's group id and the
	 * given operation code as "Type", and returns the raw response string. It runs on the caller's
	 * thread.
	 */
	private String requestGroupOperation(int operation) throws XMException, Exception {
		UCApplication app = (UCApplication) UCApplication.getAppContext();
		UserInfo user = app.getUserInfo();
		RequestParams params = new RequestParams("");
		params.put("", user.getId());
		params.put("Account", user.getAccount());
		params.put("Group", this.group.getGroupId());
		params.put("Type", operation);
		return ServerConfig.getInstance().sendRequest(params, ServerConfig.serverUrl);

	}

	private class RestoreGroupTask implements Runnable {

		@Override
		public void run() {
			// Unlike delete, this request is built inline from the user field and passes a fresh
			// random value as the second RequestParams argument on every run.
			RequestParams params = new RequestParams("", "" + Math.random());
			params.put("Account", user.getAccount());
			params.put("Group", group.getGroupId());
			try {
				String str = ServerConfig.getInstance().sendRequest(params, ServerConfig.serverUrl);
				JSONObject obj = JSON.parseObject(str);
				// Comparing from the literal side makes a missing "Succeed" count as failure
				// rather than throw.
				if("true".equals(obj.getString("Succeed"))){
					// The group is saved to the local database before the success message is sent,
					// so the local copy exists by the time the handler opens the main tab screen.
					GroupDao groupDao = new GroupDao(RestoreGroupActivity.this);
					ArrayList<Group> groups = new ArrayList<Group>();
					groups.add(group);
					groupDao.saveAll(groups);
					handler.sendEmptyMessage(HandlerConstant.RESTORE_GROUP_SUCCESS);
				}else{
					handler.sendEmptyMessage(HandlerConstant.RESTORE_GROUP_FAILURE);
				}

			} catch (XMException e) {
				Message msg = handler.obtainMessage(HandlerConstant.UN_NET, e.getMessage());
				handler.sendMessage(msg);
			} catch (Exception e) {
				handler.sendEmptyMessage(HandlerConstant.RESTORE_GROUP_FAILURE);
			}

		}

	}

	private void loadGroup() {
		UCApplication application = (UCApplication) UCApplication.getAppContext();
		user = application.getUserInfo();
		// The group arrives as a JSON string. It is parsed once into a Group and again as a raw
		// object to read the id, which is then set on the group explicitly.
		String str = this.getIntent().getStringExtra("GroupObject");
		this.group = JSON.parseObject(str, Group.class);
		JSONObject object = JSON.parseObject(str);
		String gid = object.getString("");
		this.group.setGroupId(gid);
		// initViews needs both group and user, so it is called only after both are set.
		this.initViews();
	}

	private void initViews() {
		MemberDao memberDao = new MemberDao(getApplicationContext());
		// The group's member field is itself a JSON array of ids. Only the members MemberDao
		// returns as enabled are shown, and the count label uses this filtered size.
		this.members = memberDao.getEnabledMembersIn(JSON.parseArray(this.group.getMember(), String.class));
		View publicTitle = findViewById(R.id.publicTitle);
		LinearLayout title_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
		TextView title = (TextView) this.findViewById(R.id.tv_title);
		title_back.setVisibility(View.VISIBLE);
		title.setText(this.group.getTitle());
		this.scrollView = (ScrollView) this.findViewById(R.id.scroll);
		GridView gridView = (MGridView) this.findViewById(R.id.gridview);
		RelativeLayout memberButton = (RelativeLayout) this.findViewById(R.id.rl_member);
		TextView memberNum = (TextView) this.findViewById(R.id.memberNun);
		Button restoreGroup = (Button) this.findViewById(R.id.bt_restoreGroup);
		memberListView = (ListView) this.findViewById(R.id.listView_restoreGroup);
		memberNum.setText(this.members.size() + getResources().getString(R.string.people));
		Button deleteGroup = (Button) findViewById(R.id.bt_deletegroup);
		// Restore and delete are offered only when the group's creator equals the current user's
		// id; other users see just the members. The creator must be non-null here.
		if (!group.getCreator().equals(user.getId())) {
			restoreGroup.setVisibility(View.GONE);
			deleteGroup.setVisibility(View.GONE);
		}
		GroupClickListener clickListener = new GroupClickListener();
		memberButton.setOnClickListener(clickListener);
		restoreGroup.setOnClickListener(clickListener);
		deleteGroup.setOnClickListener(clickListener);
		title_back.setOnClickListener(clickListener);
		// Both adapters share the same members list, so they always show the same members.
		gridView.setAdapter(new MemberAdapter(this.members, 0));
		MemberAdapter memberAdapter = new MemberAdapter(this.members, 1);
		memberListView.setAdapter(memberAdapter);
	}

	private class GroupClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pb_title_back:
				RestoreGroupActivity.this.onBackPressed();
				break;
			case R.id.rl_member:
				// Showing the member list hides the scroll view; onBackPressed reverses exactly
				// these two visibility changes.
				memberListShown = true;
				scrollView.setVisibility(View.GONE);
				memberListView.setVisibility(View.VISIBLE);
				break;
			case R.id.bt_restoreGroup:
				RestoreGroupActivity.this.showChoiceDialog(getResources().getString(R.string.restore_group), getResources().getString(R.string.confirm_group_restore),getResources().getString(R.string.ok_),getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {

					@Override
					public void onConfirm() {
						// The progress dialog is shown before the thread starts and is dismissed
						// only by a handler message from the task.
						showProgress(getResources().getString(R.string.restoring_group), false);
						new Thread(new RestoreGroupTask()).start();
					}
				});
				break;
			case R.id.bt_deletegroup:
				RestoreGroupActivity.this.showChoiceDialog(getResources().getString(R.string.delete_group),getResources().getString(R.string.confirm_group_deletion),getResources().getString(R.string.ok_),getResources().getString(R.string.cancel),0,new DialogHelper.ConfirmListener() {

					@Override
					public void onConfirm() {
						RestoreGroupActivity.this.showProgress(getResources().getString(R.string.deleting_group), false);
						new Thread(new DeleteGroupTask()).start();
					}
				});
				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		if (this.memberListShown) {
			this.memberListShown = false;
			this.scrollView.setVisibility(View.VISIBLE);
			this.memberListView.setVisibility(View.GONE);
		} else
			this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadGroup, because initViews looks up its views by id.
		setContentView(R.layout.activity_restoregroup);
		this.loadGroup();
	}

}
