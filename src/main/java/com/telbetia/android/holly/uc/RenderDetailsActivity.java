/*
 * Shows the details of one work report, fetched by the id passed in the intent, and lets the user
 * either retract it, if they created it, or reject it with a reason. loadArguments reads the user
 * and extras, builds the views, then requests the details; that callback fills the views, stores
 * the creator and sets the action button's label and visibility. The label is the only state the
 * click handler uses to pick an action, and rejectWork later resends the creator and the displayed
 * name, hours and date. Every network result is posted to the main thread before views are
 * touched, and each successful action broadcasts "delete_projectwork" and finishes.
 */
package com.telbetia.android.holly.uc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import com.telbetia.android.resource.ProjectWorksInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.util.Date;

/**
 * 
 * @Description 驳回详情
 */
public class RenderDetailsActivity extends UcBaseActivity {

	private TextView projectNameView;
	private TextView dateView;
	private TextView manWorkView;
	private TextView workTypeView;
	private TextView taskTypeView;
	private TextView processView;
	private TextView contentView;
	
	private Button deleteButton;
	
	private UserInfo userInfo;
	private String projectWorkId;
	/**
	 * Set only when the details arrive, and read by rejectWork; before that it is null.
	 */
	private String creator;
	
	/**
	 * How many days after the report's day the action button stays visible; 0 when the extra is
	 * absent.
	 */
	private int workDay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_render_details);
		loadArguments();
	}
	
	private void loadArguments(){
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		projectWorkId = getIntent().getStringExtra("projectWorkId");
		workDay = getIntent().getIntExtra("workDay", 0);
		// initViews must run before loadDetails, because the details callback writes into the view
		// fields it assigns.
		initViews();
		loadDetails();
	}
	
	private void loadDetails() {
		showProgress(getResources().getString(R.string.please_wait_short), false);
		WorkOrderApi.getInstance().queryOneWorkTime(userInfo.getAccount(), userInfo.getId(), projectWorkId,
				new IndexedCallback<ProjectWorksInfo>() {

					@Override
					public void onItem(int index, final ProjectWorksInfo info) {
						CommonUtils.runOnMainThread(new Runnable() {

							@Override
							public void run() {
								dismissProgress();
								projectNameView.setText(info.getProjectName());
								dateView.setText(info.getDay());
								// Concatenating with an empty string turns the hours into text, so
								// setText is not handed a bare number.
								manWorkView.setText(""+info.getTime());
								workTypeView.setText(info.getWorkType());
								taskTypeView.setText(info.getTaskTitle());
								processView.setText(info.getCurrentProcessName());
								contentView.setText(info.getWorkInfo());
								creator = info.getCreater();
								// The label chosen here decides, in the click handler, whether a
								// tap retracts or rejects.
								boolean myWork = userInfo.getId().equals(info.getCreater());
								deleteButton.setText(myWork ? getResources().getString(R.string.retract): getResources().getString(R.string.reject_));
								
								// The button is only shown while the report is within the allowed number of days
								long today = CommonUtils.startOfDayMillis(new Date());
								long log = CommonUtils.startOfDayMillis(CommonUtils.parseDate(info.getDay(), "yyyy-MM-dd"));
								// Both times are cut to the start of their day and compared
								// against workDay whole days. With workDay 2, a report from two
								// days ago gives exactly 2 days, which is not greater, so the
								// button stays visible; one from three days ago hides it. With
								// workDay 0, only a report dated today keeps it.
								deleteButton.setVisibility(today - log > workDay * (24L * 60 * 60 * 1000) ? View.GONE : View.VISIBLE);
							}
						});
					}

					@Override
					public void onFailure(int code, final String info) {
						CommonUtils.runOnMainThread(new Runnable() {

							@Override
							public void run() {
								dismissProgress();
								// Shows the server's failure message as it is, rather than a fixed
								// string.
								showToast(info);
							}
						});
					}
				});	
	}
	
	
	private void initViews(){
		View mTitle = findViewById(R.id.publicTitle);
		((TextView)mTitle.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.work_report_details));
		LinearLayout backlinearLayout = (LinearLayout)mTitle.findViewById(R.id.img_pb_title_back);
		backlinearLayout.setVisibility(View.VISIBLE);
		
		projectNameView = (TextView) findViewById(R.id.tv_projectName_renderDetailsActivity);
		dateView = (TextView) findViewById(R.id.tv_date_renderDetailsActivity);
		manWorkView = (TextView) findViewById(R.id.tv_man_work_renderDetailsActivity);
		workTypeView = (TextView) findViewById(R.id.tv_workType_renderDetailsActivity);
		taskTypeView = (TextView) findViewById(R.id.tv_taskType_renderDetailsActivity);
		processView = (TextView) findViewById(R.id.tv_process_renderDetailsActivity);
		contentView = (TextView) findViewById(R.id.tv_content_renderDetailsActivity);
		deleteButton = (Button) findViewById(R.id.bt_delete_renderDetailsActivity);
		
		ButtonClickListener listener = new ButtonClickListener();
		backlinearLayout.setOnClickListener(listener);
		deleteButton.setOnClickListener(listener);
	}
	
	/**
	 * Handles both the title's back area and the action button, dispatching on the view id.
	 */
	private class ButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_delete_renderDetailsActivity:
				String content = deleteButton.getText().toString();
				// Matching the label against the two strings selects the action; any other text,
				// such as before the details have loaded, makes a tap do nothing.
				if (content.equals(getResources().getString(R.string.retract))) {
					new DialogHelper().showAlertDialog(RenderDetailsActivity.this, "", 
							getResources().getString(R.string.confirm_withdraw),
							getResources().getString(R.string.ok_),
							getResources().getString(R.string.cancel), 
							new DialogHelper.ConfirmListener() {
						@Override
						public void onConfirm() {
							recallWork();
						}
					});
				}else if(content.equals(getResources().getString(R.string.reject_))){
					DialogHelper dialogHelper = new DialogHelper();
					// The reject dialog is three quarters of the screen width.
					final Dialog dialog = dialogHelper.createDialog(RenderDetailsActivity.this, R.layout.dialog_reject, false, true, UCApplication.screenWidth*3/4);
					final EditText editText = (EditText)dialog.findViewById(R.id.et_reject_reason);
					TextView textView = (TextView)dialog.findViewById(R.id.tv_commit);
					TextView textView2 = (TextView)dialog.findViewById(R.id.tv_cancle);
					
					textView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String content = editText.getText().toString();
							// An empty reason keeps the dialog open and asks for one; only a
							// non-empty reason closes it and sends the rejection.
							if (TextUtils.isEmpty(content)) {
								showToast(getResources().getString(R.string.enter_reason));
							}else{
								dialog.dismiss();
								rejectWork(content);
							}
						}
					});
					
					textView2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				break;
			case R.id.img_pb_title_back:
				finish();
				break;

			default:
				break;
			}
		}
		
	}
	
	
	/**
	 * 撤回
	 */
	private void recallWork(){
		showProgress(getResources().getString(R.string.please_wait_short), false);
		// Retracting sends only the account and the report id.
		WorkOrderApi.getInstance().returnReportWork(userInfo.getAccount(), projectWorkId, new IndexedCallback<String>(){

			@Override
			public void onItem(int index, String item) {
				CommonUtils.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						dismissProgress();
						showToast(getResources().getString(R.string.recall_success));
						// Announces the change so listeners can refresh before this screen closes.
						sendBroadcast(new Intent("delete_projectwork"));
						finish();
					}
				});
			}

			@Override
			public void onFailure(int code, String info) {
				CommonUtils.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						dismissProgress();
						showToast(getResources().getString(R.string.recall_failed));
					}
				});				
			}
		});
	}
	
	/***
	 * 驳回
	 */
	private void rejectWork(String rejectReason){
		showProgress(getResources().getString(R.string.please_wait_short), false);
		// Passes the creator and the texts currently shown in the views, so it depends on
		// loadDetails having succeeded first.
		WorkOrderApi.getInstance().returnReportWork(userInfo.getAccount(), creator, rejectReason, 
				projectWorkId, 
				projectNameView.getText().toString(), 
				manWorkView.getText().toString(), 
				dateView.getText().toString(), 
				new IndexedCallback<String>() {

			@Override
			public void onItem(int index, String item) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showToast(getResources().getString(R.string.reject_success));
						sendBroadcast(new Intent("delete_projectwork"));
						finish();
					}
				});
			}

			@Override
			public void onFailure(int code, String info) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// On failure the screen stays open, so the user can try again.
						showToast(getResources().getString(R.string.reject_failure));
					}
				});
			}
		});
	}
	
}
