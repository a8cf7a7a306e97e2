/*
 * Shows and edits a per-user meeting limit made of an on/off rangeState and a day count
 * rangeValue. onCreate reads the user from the application, binds the views, then queries the
 * stored config under a progress dialog. The query callback sets the switch image, shows the day
 * field only when the state is on, and fills that field. Tapping the switch flips the state
 * locally, and confirm validates the field and sends state and value through saveMeetingConfig,
 * finishing on success. Every network callback posts its view changes to the main thread.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.Map;

/**
 * 范围设置界面
 */
public class MeetLimitTimeActivity extends UcBaseActivity {
	
	private ImageView switchImg;  //限制开关ImageView
	private LinearLayout limitDateLayout;  //限制天数LinearLayout
	private EditText rangeEdit;  //限制天数EditText
	
	private UserInfo userInfo;  //用户信息 
	/**
	 * 0 means off and any other value shows as on; the switch only toggles between 0 and 1.
	 */
	private int rangeState;  //限制状态
	/**
	 * Keeps the last loaded value, so it is what gets saved when the field is empty and the limit
	 * is off.
	 */
	private int rangeValue;  // 限制值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_limit_time);
		
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		
		// Must be loaded before loadRangeState, which sends this user's account and id with the
		// query.
		this.userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
		
		// Views are bound before the query starts so that its callback can update them.
		this.initViews();
		
		this.loadRangeState();  // 加载范围限制状态
	}
	
	/**
	 * 加载范围状态
	 */
	private void loadRangeState(){
		// The dialog stays up until one of the two callbacks below dismisses it.
		this.showProgress(this.getResources().getString(R.string.please_wait), false);
		WorkOrderApi.getInstance().queryMeetingConfig(this.userInfo.getAccount(), this.userInfo.getId(), new IndexedCallback<Map<String,Integer>>() {

			@Override
			public void onItem(int code, final Map<String, Integer> map) {
				// The callback may arrive off the UI thread, so both field updates and view
				// changes are posted to the main thread.
				CommonUtils.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						MeetLimitTimeActivity.this.dismissProgress();
						// Reads the keys "rangeState" and "rangeValue" from the server map.
						MeetLimitTimeActivity.this.rangeState = map.get("rangeState");
						MeetLimitTimeActivity.this.rangeValue = map.get("rangeValue");
						
						MeetLimitTimeActivity.this.switchImg.setBackgroundResource(MeetLimitTimeActivity.this.rangeState == 0 ? R.drawable.switch_close : R.drawable.switch_open);
						MeetLimitTimeActivity.this.limitDateLayout.setVisibility(MeetLimitTimeActivity.this.rangeState == 0 ? View.GONE : View.VISIBLE);
						MeetLimitTimeActivity.this.rangeEdit.setText(MeetLimitTimeActivity.this.rangeValue+"");
					}
				});
			}

			@Override
			public void onFailure(int code, final String message) {
				CommonUtils.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						MeetLimitTimeActivity.this.dismissProgress();
						MeetLimitTimeActivity.this.showToast(message);
					}
				});
			}
		});
	}
	
	/**
	 * 初始化页面
	 */
	private void initViews(){
		View layout_title = this.findViewById(R.id.publicTitle);  //title
		
		//标题栏
		TextView tv_title = (TextView) layout_title.findViewById(R.id.tv_title);
		LinearLayout img_title_back = (LinearLayout) layout_title.findViewById(R.id.img_pb_title_back);
		TextView tv_modify = (TextView) layout_title.findViewById(R.id.tv_modify);
		
		tv_title.setText(this.getResources().getString(R.string.set_time)); //标题设置
		tv_modify.setText(this.getResources().getString(R.string.ok_));
		
		tv_modify.setVisibility(View.VISIBLE);
		img_title_back.setVisibility(View.VISIBLE);  //返回键显示
		
		this.switchImg = (ImageView) this.findViewById(R.id.img_switch_meetLimitTimeActivity);
		this.limitDateLayout = (LinearLayout) this.findViewById(R.id.ll_limitDate_meetLimitTimeActivity);
		this.rangeEdit = (EditText) this.findViewById(R.id.et_limitDate_meetLimitTimeActivity);
		
		MeetLimitClickListener listener = new MeetLimitClickListener();
		img_title_back.setOnClickListener(listener);
		tv_modify.setOnClickListener(listener);
		this.switchImg.setOnClickListener(listener);
	}
	
	private class MeetLimitClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pb_title_back://返回
				MeetLimitTimeActivity.this.finish();
				break;
			case R.id.tv_modify://保存
				
				// Not trimmed, so text with spaces fails parsing below and shows the same prompt
				// as an empty field.
				String limitDates = MeetLimitTimeActivity.this.rangeEdit.getText().toString();
				
				// An empty field is an error only while the limit is on. When the state is 0 with
				// an empty field, the old rangeValue is saved unchanged.
				if(MeetLimitTimeActivity.this.rangeState == 1 && TextUtils.isEmpty(limitDates)){
					MeetLimitTimeActivity.this.showToast(MeetLimitTimeActivity.this.getResources().getString(R.string.enter_limit_days));
					return;
				}
				
				if(!TextUtils.isEmpty(limitDates)){
					try {
						// "7" becomes 7, while text that is not a number or exceeds the int range
						// throws, shows the prompt and sends nothing.
						MeetLimitTimeActivity.this.rangeValue = Integer.parseInt(limitDates);
					} catch (NumberFormatException e) {
						MeetLimitTimeActivity.this.showToast(MeetLimitTimeActivity.this.getResources().getString(R.string.enter_limit_days));
						return;
					}
				}
				
				MeetLimitTimeActivity.this.showProgress(MeetLimitTimeActivity.this.getResources().getString(R.string.please_wait), false);
				WorkOrderApi.getInstance().saveMeetingConfig(MeetLimitTimeActivity.this.userInfo.getAccount(),
						MeetLimitTimeActivity.this.userInfo.getId(),
						MeetLimitTimeActivity.this.rangeState, 
						MeetLimitTimeActivity.this.rangeValue, new IndexedCallback<String>() {

							@Override
							public void onItem(int code, String result) {
								CommonUtils.runOnMainThread(new Runnable() {
									
									@Override
									public void run() {
										MeetLimitTimeActivity.this.dismissProgress();
										MeetLimitTimeActivity.this.showToast(MeetLimitTimeActivity.this.getResources().getString(R.string.set_success));
										// The screen closes only after the server confirms the
										// save; after a failure it stays open with the entered
										// values.
										MeetLimitTimeActivity.this.finish();
									}
								});
							}

							@Override
							public void onFailure(int code, final String message) {
								CommonUtils.runOnMainThread(new Runnable() {
									
									@Override
									public void run() {
										MeetLimitTimeActivity.this.dismissProgress();
										MeetLimitTimeActivity.this.showToast(message);
									}
								});
							}
						});
				
				break;
			case R.id.img_switch_meetLimitTimeActivity:
				// The change is local; it reaches the server only when confirm is tapped.
				MeetLimitTimeActivity.this.rangeState = MeetLimitTimeActivity.this.rangeState == 0 ? 1 : 0;  // 设置限制状态
				
				MeetLimitTimeActivity.this.switchImg.setBackgroundResource(MeetLimitTimeActivity.this.rangeState == 0 ? R.drawable.switch_close : R.drawable.switch_open);  // 设置开关图片
				MeetLimitTimeActivity.this.limitDateLayout.setVisibility(MeetLimitTimeActivity.this.rangeState == 0 ? View.GONE : View.VISIBLE);  // 设置天数布局显示和隐藏
				
				break;

			default:
				break;
			}
		}
		
	}

}
