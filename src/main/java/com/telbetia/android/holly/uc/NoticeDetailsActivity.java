/*
 * Shows one group chat announcement and, for users with permission, lets them edit it or write a
 * new one. readIntentData reads the extras and checks permission, builds the views, then calls
 * loadNotice, which uses a Notice passed in or fetches one from WorkOrderApi. setMode switches the
 * layout between showing (0), editing (1) and creating (2). The mode field also decides whether
 * publishing sends the existing announcement id or an empty one. A successful publish sends a
 * broadcast and closes the screen, while back in edit or create mode returns to showing.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.Notice;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.Date;

/**
 * 展示单个公告内容
 */
public class NoticeDetailsActivity extends UcBaseActivity {
	//**************************************数据区**************************************//
	// 当前登录的用户信息
	private UserInfo userInfo;
	// 群ID
	private String sessionId;
	// 群类型
	private String chatType;
	// 公告ID
	private String noticeId;
	// intent中的history标记，为1时隐藏历史记录入口
	private int fromHistory;
	// 传进来的公告内容，可能为空
	private Notice notice;
	// 当前用户是否有权限修改公告
	private boolean canEdit;
	// 0 展示，1 修改，2 新建 公告
	private int mode = 0;
	
	//**************************************界面变量区**************************************//
	// 提示语
	private TextView promptView;
	// 公告内容
	private TextView contentView;
	// 发布 or 编辑  公告内容
	private EditText contentEdit;
	// 修改 or 发布 按钮
	private TextView modifyView;
	// 历史记录
	private TextView historyView;
	// 建立公告
	private Button createButton;
	// 编辑公告
	private Button editButton;
	
	//**************************************初始化数据区**************************************//
    private void readIntentData(){
    	userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
    	sessionId = getIntent().getStringExtra("sessionId");
    	chatType = getIntent().getStringExtra("chatType");
    	// A missing or empty extra becomes "" here, so noticeId is never null.
    	noticeId = TextUtils.isEmpty(getIntent().getStringExtra("noticeId"))?"":getIntent().getStringExtra("noticeId");
    	notice = (Notice) getIntent().getSerializableExtra("notice");
    	fromHistory = getIntent().getIntExtra("history", 0);
    	// Permission is computed once here and is not checked again when the mode changes.
    	canEdit = CommonUtils.hasPermission(userInfo.getId(), sessionId, chatType, 2);
    	
    	// initViews must run before loadNotice because setMode writes to the views.
    	initViews();
    	
    	loadNotice();
    }
    
    private void loadNotice(){
    	// A Notice passed in the intent is shown directly with no network call.
    	if(notice !=null){
    		setMode(0);
    		return;
    	}
    	
    	showProgress(getResources().getString(R.string.please_wait), false);
    	WorkOrderApi.getInstance().queryGroupNotice(userInfo.getAccount(),
    			userInfo.getId(), sessionId, noticeId, new IndexedCallback<Notice>() {

					// The result is applied on the main thread because setMode changes views. A
					// result with an empty id is shown as "no announcements".
					@Override
					public void onItem(int code, final Notice result) {
						CommonUtils.runOnMainThread(new Runnable() {
							
							@Override
							public void run() {
								notice = result;
						    	setMode(0);
								dismissProgress();
							}
						});
					}

					@Override
					public void onFailure(int code, final String message) {
						CommonUtils.runOnMainThread(new Runnable() {
							
							@Override
							public void run() {
								dismissProgress();
								// Choosing retry runs loadNotice again with a new progress dialog,
								// and choosing cancel closes the screen.
								showConfirmDialog(
										getResources().getString(R.string.tip),
										getResources().getString(R.string.failed_get_announcement),
										getResources().getString(R.string.try_again_1),
										getResources().getString(R.string.cancel),
										new DialogHelper.UpdateListener() {
											@Override
											public void onPositive() {
												loadNotice();
											}

											@Override
											public void onNegative() {
												finish();
											}
										});
							}
						});
					}
				});
    }
    
	private void initViews(){
		View titleLayout = findViewById(R.id.publicTitle);
		TextView title = (TextView) titleLayout.findViewById(R.id.tv_title);
		LinearLayout back = (LinearLayout) titleLayout.findViewById(R.id.img_pb_title_back);
		modifyView = (TextView) titleLayout.findViewById(R.id.tv_modify);
		historyView = (TextView) titleLayout.findViewById(R.id.tv_other1);
		modifyView.setText(getResources().getString(R.string.publish));
		historyView.setText(getResources().getString(R.string.announcement_history));
		title.setText(getResources().getString(R.string.group_announcement));
		back.setVisibility(View.VISIBLE);
		historyView.setVisibility(View.VISIBLE);
		
		promptView = (TextView) findViewById(R.id.tv_prompty_noticeActivity);
		contentEdit = (EditText) findViewById(R.id.edit_noticeContent_noticeActivity);
		contentView = (TextView) findViewById(R.id.tv_noticeContent_noticeActivity);
		editButton = (Button) findViewById(R.id.bt_edit_noticeActivity);
		createButton = (Button) findViewById(R.id.bt_create_noticeActivity);
		
		
		// Lets long announcement text scroll inside the TextView.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		ButtonClickListener cl = new ButtonClickListener();
		back.setOnClickListener(cl);
		modifyView.setOnClickListener(cl);
		historyView.setOnClickListener(cl);
		editButton.setOnClickListener(cl);
		createButton.setOnClickListener(cl);
	}
	
	private void setMode(int m){
		mode = m;
		switch(m){
		case 0://显示模式
			// When the extra "history" is 1, the history link is hidden.
			historyView.setVisibility(fromHistory == 1?View.GONE:View.VISIBLE);
			modifyView.setVisibility(View.GONE);
			contentEdit.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			editButton.setVisibility(canEdit?View.VISIBLE:View.GONE);
	    	createButton.setVisibility(canEdit?View.VISIBLE:View.GONE);
	    	// With no announcement, only the edit button is hidden, so a user with permission can
	    	// still create one.
	    	if(notice == null || TextUtils.isEmpty(notice.get_id())){//该群无公告
				promptView.setText(getResources().getString(R.string.no_announcements));
				contentView.setText("");
				editButton.setVisibility(View.GONE);
			}else{
				MemberDao memberDao = new MemberDao(getApplicationContext());
				// The updater's display name comes from the local member database, looked up by
				// the notice's update-user id.
				Member member = memberDao.getMemberById(notice.getUpdateUser());
				promptView.setText(member.getDisplayname() + getResources().getString(R.string.updated_at) +
						CommonUtils.formatDate(new Date(notice.getLastUpdateTime()), "yyyy-MM-dd HH:mm"));
				contentView.setText(notice.getNotice());
			}
			break;
		case 1://编辑模式
			modifyView.setVisibility(View.VISIBLE);
			historyView.setVisibility(View.GONE);
			promptView.setText(getResources().getString(R.string.announcement_notice));
			contentEdit.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			// This needs a non-null notice. Mode 1 is reached only from the edit button, which is
			// shown only when a notice with an id is displayed. The cursor is then placed at the
			// end of the text.
			contentEdit.setText(notice.getNotice());
			contentEdit.requestFocus();
			contentEdit.setSelection(contentEdit.length());
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
			editButton.setVisibility(View.GONE);
			createButton.setVisibility(View.GONE);
			break;
		case 2:
			modifyView.setVisibility(View.VISIBLE);
			historyView.setVisibility(View.GONE);
			promptView.setText(getResources().getString(R.string.announcement_notice));
			contentEdit.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			// Create mode always starts from an empty editor rather than the current text.
			contentEdit.setText("");
			contentEdit.requestFocus();
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
			editButton.setVisibility(View.GONE);
			createButton.setVisibility(View.GONE);
			break;
		}
	}
//************************************初始化数据区结束******************************************//	
	
//************************************点击事件区******************************************//	
	private class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.img_pb_title_back:
				onBackPressed();
				break;
			case R.id.tv_modify:
				// The text is trimmed, so input made only of whitespace counts as empty. This
				// local variable shadows the field, which is why the field is reached through
				// NoticeDetailsActivity.this below.
				String notice = contentEdit.getText().toString().trim();
				if(TextUtils.isEmpty(notice)){
					showToast(getResources().getString(R.string.please_enter_announcement_content));
					return;
				}
				
				showProgress(getResources().getString(R.string.please_wait), false);
				// In create mode an empty id is sent, while in edit mode the id of the displayed
				// announcement is sent.
				WorkOrderApi.getInstance().saveGroupNotice(userInfo.getAccount(),
		    			userInfo.getId(), sessionId, chatType, notice, mode == 2?"":NoticeDetailsActivity.this.notice.get_id(),
		    			new IndexedCallback<String>() {
							@Override
							public void onItem(int code, final String result) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										showToast(result);
										// A broadcast with action "notice_opeart" is sent before
										// the screen closes. The server's result string is shown
										// as the toast.
										sendBroadcast(new Intent("notice_opeart"));
										finish();
									}
								});
							}

							@Override
							public void onFailure(int code, final String message) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										showToast(message);
									}
								});
							}
						});
				break;
			case R.id.tv_other1:
				Intent intent = new Intent(NoticeDetailsActivity.this, NoticeHistoryActivity.class);
				intent.putExtra("sessionType", chatType);
				intent.putExtra("sessionId", sessionId);
				// If no notice has loaded yet, the id from the intent is used instead.
				intent.putExtra("noticeId", NoticeDetailsActivity.this.notice == null ? noticeId : NoticeDetailsActivity.this.notice.get_id());
				startActivity(intent);
				break;
			case R.id.bt_edit_noticeActivity:
				setMode(1);
				break;
			case R.id.bt_create_noticeActivity:
				setMode(2);
				break;
			}
		}
	}
	@Override
	public void onBackPressed() {
		// In edit or create mode, back hides the keyboard and returns to showing mode without
		// saving. The editor text is overwritten the next time edit or create is opened.
		if(mode!=0){
			CommonUtils.hideKeyboard(getWindow().getDecorView());
			setMode(0);
		}else{
			finish();
		}
	}
//************************************点击事件区结束******************************************//	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_details);

		// This must follow setContentView because it looks up the views through initViews.
		readIntentData();
	}

}
