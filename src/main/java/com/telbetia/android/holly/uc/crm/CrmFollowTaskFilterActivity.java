/*
 * Lets the user edit a set of follow-up task filters and hands them back to the calling screen.
 * onCreate copies each filter value from the launching intent into fields. initViews binds and
 * fills the rows and attaches one shared click handler, and loadFilterFields then asks
 * WorkOrderApi for a field configuration that relabels or hides some rows. Pickers, dialogs and
 * member searches all write into the same fields and text views, and member searches come back
 * through onActivityResult keyed by the row's view id. Confirming packs the fields into a
 * RESULT_OK intent under the keys they were read from, except the two maps and the assignee range,
 * and then finishes.
 */
package com.telbetia.android.holly.uc.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SearchActivity;
import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户跟进任务筛选
 *
 */
public class CrmFollowTaskFilterActivity extends UcBaseActivity {

	private TextView planStartDateText;
	private String planStartDate;
	private TextView planEndDateText;
	private String planEndDate;
	private TextView taskStatusText;
	/**
	 * Task state code: 0 means no filter, 1 in progress, 2 completed, 4 expired, 5 no assignee and
	 * 6 not planned, matching the labels chosen in initViews and the picker.
	 */
	private int taskState;
	private TextView restoreStatusText;
	/**
	 * Archive state code: 0 is not archived and 1 is archived, which is also the index of each
	 * label in the archive picker.
	 */
	private int restoreState;
	private TextView dutyPeopleText;
	private String dutyPeopleId;
	private TextView createPeopleText;
	private String createPeopleId;
	private TextView taskNameText;
	private String taskName;
	/**
	 * Maps a group session id to its display name; its keys are the ids stored in sessionId and
	 * offered by the group picker.
	 */
	private Map<String,String> groupMap;
	private TextView groupText;
	private String sessionId;
	private TextView clientNameText;
	private String clientName;
	private TextView clientStatusText;
	/**
	 * Status id to status name. Insertion order is kept, so this order sets both the order of the
	 * items in the status dialog and the order in which the selected ids are rebuilt.
	 */
	private LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
	/**
	 * Ids of the chosen client statuses. This is the list sent back under "statusId", and ids that
	 * are not keys of statusMap are skipped when shown.
	 */
	private ArrayList<String> selectedStatusIds = new ArrayList<>();
	private TextView assigneeText;
	/**
	 * Holds an empty string for no filter, a member id, or the literal "noUser" set by the
	 * no-owner button.
	 */
	private String assigneeId;
	private LinearLayout clientNameLayout;
	private TextView clientNameTitle;
	private LinearLayout clientStatusLayout;
	private TextView clientStatusTitle;
	private LinearLayout assigneeLayout;
	private TextView assigneeTitle;
	private String crmModelId;
	private UserInfo userInfo;
	/**
	 * Member ids passed as the search range when picking an assignee; the duty and creator
	 * searches pass an empty list instead.
	 */
	private ArrayList<String> assigneeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_follow_task_filter);
		// The current user is needed later for the config request and for the "my" button.
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		crmModelId = getIntent().getStringExtra("crmModelId");
		// A missing or empty groupMap extra gives an empty map, so later lookups and the group
		// picker work on a real map instead of null.
		if(TextUtils.isEmpty(getIntent().getStringExtra("groupMap"))) {
			groupMap = new HashMap<>();
		} else {
			groupMap = JSON.parseObject(getIntent().getStringExtra("groupMap"), new TypeReference<Map<String, String>>() {
			});
		}
		assigneeList = getIntent().getStringArrayListExtra("assgineList");
		// Each string filter falls back to an empty string when absent, so setText and the confirm
		// result never carry null for these keys.
		planStartDate = TextUtils.isEmpty(getIntent().getStringExtra("planStartDate")) ? ""
				: getIntent().getStringExtra("planStartDate");
		planEndDate = TextUtils.isEmpty(getIntent().getStringExtra("planEndDate")) ? ""
				: getIntent().getStringExtra("planEndDate");
		taskState = getIntent().getIntExtra("taskState", 0);
		restoreState = getIntent().getIntExtra("restoreState", 0);
		dutyPeopleId = TextUtils.isEmpty(getIntent().getStringExtra("dutyPeople")) ? ""
				: getIntent().getStringExtra("dutyPeople");
		createPeopleId = TextUtils.isEmpty(getIntent().getStringExtra("createPeople")) ? ""
				: getIntent().getStringExtra("createPeople");
		taskName = TextUtils.isEmpty(getIntent().getStringExtra("taskName")) ? ""
				: getIntent().getStringExtra("taskName");
		sessionId = TextUtils.isEmpty(getIntent().getStringExtra("sessionId")) ? ""
				: getIntent().getStringExtra("sessionId");
		clientName = TextUtils.isEmpty(getIntent().getStringExtra("clientName")) ? ""
				: getIntent().getStringExtra("clientName");
		// Status names are merged into the existing ordered map and are only parsed when the extra
		// is present.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("statusMap"))) {
			statusMap.putAll(JSON.parseObject(getIntent().getStringExtra("statusMap"), new TypeReference<LinkedHashMap<String, String>>() {
			}));
		}
		// The status id list is replaced only when the extra exists; otherwise the empty list from
		// the field declaration stays.
		if(getIntent().getStringArrayListExtra("statusId") != null) {
			selectedStatusIds = getIntent().getStringArrayListExtra("statusId");
		}
		assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assgine")) ? ""
				: getIntent().getStringExtra("assgine");
		// The views can only be filled after every field above is set, and loadFilterFields must
		// come after initViews because its callback changes the bound layouts.
		initViews();
		loadFilterFields();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		View publicTitle = findViewById(R.id.publicTitle);
		TextView titleTextView = (TextView) publicTitle.findViewById(R.id.tv_title);
		// The shared title bar's spare buttons are reused here: tv_other1 becomes reset and
		// tv_modify becomes confirm, and the click handler switches on these same ids.
		TextView tv_reset = (TextView) publicTitle.findViewById(R.id.tv_other1);
		TextView tv_sure = (TextView) publicTitle.findViewById(R.id.tv_modify);
		LinearLayout img_pb_title_back = (LinearLayout) publicTitle
				.findViewById(R.id.img_pb_title_back);
		titleTextView.setText(getResources().getString(R.string.task_filter));
		tv_reset.setText(getResources().getString(R.string.reset));
		tv_sure.setText(getResources().getString(R.string.ok_));
		tv_reset.setVisibility(View.VISIBLE);
		tv_sure.setVisibility(View.VISIBLE);
		img_pb_title_back.setVisibility(View.VISIBLE);
		
		clientNameLayout = findViewById(R.id.ll_clientName_crmFollowTaskFilterActivity);
		clientNameTitle = findViewById(R.id.tv_title_clientName_crmFollowTaskFilterActivity);
		clientStatusLayout = findViewById(R.id.ll_clientStatus_crmFollowTaskFilterActivity);
		clientStatusTitle = findViewById(R.id.tv_title_clientStatus_crmFollowTaskFilterActivity);
		assigneeLayout = findViewById(R.id.ll_assgine_crmFollowTaskFilterActivity);
		assigneeTitle = findViewById(R.id.tv_title_assgine_crmFollowTaskFilterActivity);
		planStartDateText = findViewById(R.id.tv_planStartDate_crmFollowTaskFilterActivity);
		planEndDateText = findViewById(R.id.tv_planEndDate_crmFollowTaskFilterActivity);
		taskStatusText = findViewById(R.id.tv_taskStatus_crmFollowTaskFilterActivity);
		restoreStatusText = findViewById(R.id.tv_restoreStatus_crmFollowTaskFilterActivity);
		dutyPeopleText = findViewById(R.id.tv_dutyPeople_crmFollowTaskFilterActivity);
		createPeopleText = findViewById(R.id.tv_createPeople_crmFollowTaskFilterActivity);
		taskNameText = findViewById(R.id.et_taskName_crmFollowTaskFilterActivity);
		groupText = findViewById(R.id.tv_group_crmFollowTaskFilterActivity);
		clientNameText = findViewById(R.id.et_clientName_crmFollowTaskFilterActivity);
		clientStatusText = findViewById(R.id.tv_clientStatus_crmFollowTaskFilterActivity);
		assigneeText = findViewById(R.id.tv_assgine_crmFollowTaskFilterActivity);
		TextView myText = findViewById(R.id.tv_my_crmFollowTaskFilterActivity);
		TextView noUserText = findViewById(R.id.tv_noUser_crmFollowTaskFilterActivity);
		
		planStartDateText.setText(planStartDate);
		planEndDateText.setText(planEndDate);
		// Turns the numeric task state back into its label. Any code not listed, including 0,
		// leaves the row blank.
		if(taskState == 1) {
			taskStatusText.setText(getResources().getString(R.string.in_progress));
		} else if(taskState == 2) {
			taskStatusText.setText(getResources().getString(R.string.completed));
		} else if(taskState == 4) {
			taskStatusText.setText(getResources().getString(R.string.expired));
		} else if(taskState == 5) {
			taskStatusText.setText(getResources().getString(R.string.no_assignee));
		} else if(taskState == 6) {
			taskStatusText.setText(getResources().getString(R.string.not_planned));
		} else {
			taskStatusText.setText("");
		}
		
		// Only codes 0 and 1 set a label; any other value keeps the text from the layout.
		if(restoreState == 0) {
			restoreStatusText.setText(getResources().getString(R.string.not_archived));
		} else if(restoreState == 1) {
			restoreStatusText.setText(getResources().getString(R.string.archived_1));
		}
		
		// Member names are looked up by id here, including empty ids when no filter was passed in.
		MemberDao memberDao = new MemberDao(getApplicationContext());
		dutyPeopleText.setText(memberDao.getMemberById(dutyPeopleId).getDisplayname());
		createPeopleText.setText(memberDao.getMemberById(createPeopleId).getDisplayname());
		taskNameText.setText(taskName);
		groupText.setText(groupMap.get(sessionId));
		clientNameText.setText(clientName);
		// Builds a comma list of the names of the selected ids, then trims the trailing comma. For
		// example ids [s1, s3] with statusMap {s1: Lead, s3: Won} give "Lead,Won," and then
		// "Lead,Won".
		String status = "";
		for(String id : selectedStatusIds) {
			if (statusMap.containsKey(id)) {
                status += statusMap.get(id) + ",";
            }
		}
		clientStatusText.setText(!TextUtils.isEmpty(status) ? status.substring(0,status.length() - 1) : "");
		// The "noUser" marker is not a member id, so it gets the no-owner label instead of a
		// member lookup.
		if("noUser".equals(assigneeId)) {
			assigneeText.setText(getResources().getString(R.string.no_owner));
		} else {
			assigneeText.setText(memberDao.getMemberById(assigneeId).getDisplayname());
		}
		
		// One listener serves every clickable row and title button; it tells them apart by view id
		// in its switch.
		FilterClickListener listener = new FilterClickListener();
		img_pb_title_back.setOnClickListener(listener);
		tv_reset.setOnClickListener(listener);
		tv_sure.setOnClickListener(listener);
		planStartDateText.setOnClickListener(listener);
		planEndDateText.setOnClickListener(listener);
		taskStatusText.setOnClickListener(listener);
		restoreStatusText.setOnClickListener(listener);
		dutyPeopleText.setOnClickListener(listener);
		createPeopleText.setOnClickListener(listener);
		groupText.setOnClickListener(listener);
		clientStatusText.setOnClickListener(listener);
		assigneeText.setOnClickListener(listener);
		myText.setOnClickListener(listener);
		noUserText.setOnClickListener(listener);
	}

	/**
	 * 根据字段查询配置设置显示隐藏及自定义名称
	 */
	private void loadFilterFields() {
		// The progress indicator stays up until the config request reports either success or
		// failure.
		showProgress(getResources().getString(R.string.please_wait),false);
		WorkOrderApi.getInstance().queryTagTypeConfig(userInfo.getAccount(), userInfo.getId(), crmModelId, 0, true, new IndexedCallback<Map<String, Object>>() {
			@Override
			public void onItem(int index, final Map<String, Object> data) {
				// The callback may not arrive on the main thread, so all view changes are posted
				// there.
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// fieldData maps a field key such as "tagName", "statusId" or "assignee"
						// to a small map that carries "isShow" and "value".
						Map<String, Map<String, String>> fieldDataMap = (Map<String, Map<String, String>>) data.get("fieldData");
						Map<String, String> clientNameMap = fieldDataMap.get("tagName");
						// The client-name row is shown or hidden by isShow.
						if(clientNameMap != null) {
							clientNameLayout.setVisibility("1".equals(clientNameMap.get("isShow")) ? View.VISIBLE : View.GONE);
							// The configured field name becomes the row title, followed by a
							// full-width colon.
							clientNameTitle.setText(clientNameMap.get("value") + "：");
						}
						Map<String, String> clientStatusMap = fieldDataMap.get("statusId");
						if(clientStatusMap != null) {
							// The client-status row, like the client-name row, is both shown and
							// hidden from the configuration.
							clientStatusLayout.setVisibility("1".equals(clientStatusMap.get("isShow")) ? View.VISIBLE : View.GONE);
							clientStatusTitle.setText(clientStatusMap.get("value") + "：");
						}
						Map<String, String> assigneeMap = fieldDataMap.get("assignee");
						// The assignee entry only relabels its title when isShow is "1"; the row's
						// visibility is left untouched.
						if(assigneeMap != null && "1".equals(assigneeMap.get("isShow"))) {
							assigneeTitle.setText(assigneeMap.get("value") + "：");
						}
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				// On failure the rows keep their layout defaults and only the progress indicator
				// is dismissed.
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes are the ids of the rows that started each member search, so each result is
		// routed back to the matching field and label.
		if (resultCode == Activity.RESULT_OK && requestCode == R.id.tv_assgine_crmFollowTaskFilterActivity) {
			if(data != null) {
				// The search result returns the chosen member's id under "id", and the display
				// name is read again from MemberDao.
				assigneeId = data.getStringExtra("id");
				MemberDao dao = new MemberDao(getApplicationContext());
				assigneeText.setText(dao.getMemberById(assigneeId).getDisplayname());
			}
		}else if(resultCode == Activity.RESULT_OK && requestCode == R.id.tv_dutyPeople_crmFollowTaskFilterActivity) {
			if(data != null) {
				dutyPeopleId = data.getStringExtra("id");
				MemberDao dao = new MemberDao(getApplicationContext());
				dutyPeopleText.setText(dao.getMemberById(dutyPeopleId).getDisplayname());
			}
		}else if(resultCode == Activity.RESULT_OK && requestCode == R.id.tv_createPeople_crmFollowTaskFilterActivity) {
			if(data != null) {
				createPeopleId = data.getStringExtra("id");
				MemberDao dao = new MemberDao(getApplicationContext());
				createPeopleText.setText(dao.getMemberById(createPeopleId).getDisplayname());
			}
		}
	}
	
	/**
	 * 筛选点击监听
	 *
	 */
	private class FilterClickListener implements View.OnClickListener {

		/**
		 * Handles every tap on the filter screen. Pickers change the fields or labels straight
		 * away, and nothing is returned until confirm.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				//返回
				case R.id.img_pb_title_back:
					finish();
					break;
				//完成
				case R.id.tv_modify:
					// The date pickers only write to the text views and the name rows are
					// editable, so these four values are read back from the views at confirm time.
					planStartDate = planStartDateText.getText().toString();
					planEndDate = planEndDateText.getText().toString();
					taskName = taskNameText.getText().toString();
					clientName = clientNameText.getText().toString();
					// The dates are plain yyyy-MM-dd strings, and zero-padded fields make string
					// order match calendar order. A start after the end only shows a toast and
					// keeps the screen open.
					if(!TextUtils.isEmpty(planStartDate) && !TextUtils.isEmpty(planEndDate) && planStartDate.compareTo(planEndDate) > 0) {
						showToast(getResources().getString(R.string.invalid_time_range));
					}else {
						// The keys match those read in onCreate, so the caller can pass this
						// result straight back in on the next launch.
						setResult(Activity.RESULT_OK, new Intent()
							.putExtra("planStartDate", planStartDate)
							.putExtra("planEndDate", planEndDate)
							.putExtra("taskState", taskState)
							.putExtra("restoreState", restoreState)
							.putExtra("dutyPeople", dutyPeopleId)
							.putExtra("createPeople", createPeopleId)
							.putExtra("taskName", taskName)
							.putExtra("sessionId", sessionId)
							.putExtra("clientName", clientName)
							.putExtra("statusId", selectedStatusIds)
							.putExtra("assgine", assigneeId));
						finish();
					}
					break;
				//重置
				case R.id.tv_other1:
					planStartDate = "";
					planEndDate = "";
					taskState = 0;
					restoreState = 0;
					dutyPeopleId = "";
					createPeopleId = "";
					taskName = "";
					sessionId = "";
					clientName = "";
					// A new list is made instead of clearing the old one, so any list already
					// handed out is not changed.
					selectedStatusIds = new ArrayList<>();
					assigneeId = "";
					planStartDateText.setText("");
					planEndDateText.setText("");
					taskStatusText.setText("");
					// Reset puts the archive filter back to code 0, so its label shows "not
					// archived" rather than blank.
					restoreStatusText.setText(getResources().getString(R.string.not_archived));
					dutyPeopleText.setText("");
					createPeopleText.setText("");
					taskNameText.setText("");
					groupText.setText("");
					clientNameText.setText("");
					clientStatusText.setText("");
					assigneeText.setText("");
					break;
				//计划开始日期
				case R.id.tv_planStartDate_crmFollowTaskFilterActivity:
					// The picker opens on the current day each time, not on the date already
					// shown, and only writes its choice into the start-date label.
					TimePickerView pvTime0 = new TimePickerBuilder(CrmFollowTaskFilterActivity.this, new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View v) {
							planStartDateText.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
						}
					})
							.setType(new boolean[]{true, true, true, false, false, false})// 只显示年、月、日
							.setLabel(getResources().getString(R.string.year),getResources().getString(R.string.month),getResources().getString(R.string.day),getResources().getString(R.string.hour),getResources().getString(R.string.minute),getResources().getString(R.string.second))
							.isCenterLabel(false)
							.isCyclic(false)
							.build();
					pvTime0.setDate(Calendar.getInstance());
					pvTime0.show();
					break;
				//计划结束日期
				case R.id.tv_planEndDate_crmFollowTaskFilterActivity:
					TimePickerView pvTime = new TimePickerBuilder(CrmFollowTaskFilterActivity.this, new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View v) {
							planEndDateText.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
						}
					})
							.setType(new boolean[]{true, true, true, false, false, false})// 只显示年、月、日
							.setLabel(getResources().getString(R.string.year),getResources().getString(R.string.month),getResources().getString(R.string.day),getResources().getString(R.string.hour),getResources().getString(R.string.minute),getResources().getString(R.string.second))
							.isCenterLabel(false)
							.isCyclic(false)
							.build();
					pvTime.setDate(Calendar.getInstance());
					pvTime.show();
					break;
				//任务状态
				case R.id.tv_taskStatus_crmFollowTaskFilterActivity:
					// Index 0 is a placeholder meaning no filter, so picking it clears the state
					// to 0.
					ArrayList<String> options1Items = new ArrayList<>();
					options1Items.add(getResources().getString(R.string.select_1));
					options1Items.add(getResources().getString(R.string.in_progress));
					options1Items.add(getResources().getString(R.string.completed));
					
					OptionsPickerView pvOptions1 = new OptionsPickerBuilder(CrmFollowTaskFilterActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2, int options3, View v) {
							String select = options1Items.get(options1);
							if(options1 == 0) {
								taskState = 0;
								taskStatusText.setText("");
							} else {
								taskStatusText.setText(select);
								// The chosen label is mapped back to its code by comparing it with
								// each string resource. Only in-progress and completed are offered
								// here, so only codes 1 and 2 can come from this picker.
								if(getResources().getString(R.string.in_progress).equals(select)) {
									taskState = 1;
								} else if(getResources().getString(R.string.completed).equals(select)) {
									taskState = 2;
								} else if(getResources().getString(R.string.expired).equals(select)) {
									taskState = 4;
								} else if(getResources().getString(R.string.no_assignee).equals(select)) {
									taskState = 5;
								} else if(getResources().getString(R.string.not_planned).equals(select)) {
									taskState = 6;
								}
							}
						}
					})
							.isCenterLabel(false)
							.setCyclic(false,false,false)
							.setSubmitText(getResources().getString(R.string.ok_))
							.setCancelText(getResources().getString(R.string.cancel))
							.build();
					pvOptions1.setPicker(options1Items);
					pvOptions1.show();
					break;
					//归档状态
				case R.id.tv_restoreStatus_crmFollowTaskFilterActivity:
					ArrayList<String> options2Items = new ArrayList<>();
					options2Items.add(getResources().getString(R.string.not_archived));
					options2Items.add(getResources().getString(R.string.archived_1));
					OptionsPickerView pvOptions2 = new OptionsPickerBuilder(CrmFollowTaskFilterActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2, int options3, View v) {
							// The picker index is used directly as the archive code because the
							// two labels are listed in code order.
							restoreState = options1;
							restoreStatusText.setText(options2Items.get(options1));
						}
					})
							.isCenterLabel(false)
							.setCyclic(false,false,false)
							.setSubmitText(getResources().getString(R.string.ok_))
							.setCancelText(getResources().getString(R.string.cancel))
							.build();
					pvOptions2.setPicker(options2Items);
					pvOptions2.show();
					break;
				//负责人
				case R.id.tv_dutyPeople_crmFollowTaskFilterActivity:
					// Starts the member search with an empty range list, and the chosen id comes
					// back through onActivityResult under this row's id.
					Intent intent = new Intent(CrmFollowTaskFilterActivity.this, SearchActivity.class)
							.putExtra("searchType", 0)
							.putExtra("clickType", 1)
							.putExtra("memberDataType", 0)
							.putExtra("memberRangIds", new ArrayList<String>());
					startActivityForResult(intent, R.id.tv_dutyPeople_crmFollowTaskFilterActivity);
					break;
				//创建人
				case R.id.tv_createPeople_crmFollowTaskFilterActivity:
					intent = new Intent(CrmFollowTaskFilterActivity.this, SearchActivity.class)
							.putExtra("searchType", 0)
							.putExtra("clickType", 1)
							.putExtra("memberDataType", 0)
							.putExtra("memberRangIds", new ArrayList<String>());
					startActivityForResult(intent, R.id.tv_createPeople_crmFollowTaskFilterActivity);
					break;
				//客户群组
				case R.id.tv_group_crmFollowTaskFilterActivity:
					// groupIds and groupNames are built in the same loop, but groupNames has an
					// extra placeholder at index 0, so the ids are offset by one.
					final List<String> groupIds = new ArrayList<>();
					List<String> groupNames = new ArrayList<>();
					groupNames.add(getResources().getString(R.string.select_1));
					for(Map.Entry<String, String> entry : groupMap.entrySet()) {
						groupIds.add(entry.getKey());
						groupNames.add(entry.getValue());
					}
					OptionsPickerView pvGroup = new OptionsPickerBuilder(CrmFollowTaskFilterActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2, int options3, View v) {
							if(options1 == 0) {
								sessionId = "";
								groupText.setText("");
							}else {
								// Subtracts one for the placeholder. With names [select, A, B] and
								// ids [idA, idB], choosing index 2 gives groupIds.get(1), which is
								// idB.
								sessionId = groupIds.get(options1 - 1);
								groupText.setText(groupMap.get(sessionId));
							}

						}
					})
							.isCenterLabel(false)
							.setCyclic(false,false,false)
							.setSubmitText(getResources().getString(R.string.ok_))
							.setCancelText(getResources().getString(R.string.cancel))
							.build();
					pvGroup.setPicker(groupNames);
					pvGroup.show();
					break;
				//客户阶段
				case R.id.tv_clientStatus_crmFollowTaskFilterActivity:
					List<String> statusItems = new ArrayList<>();
					List<String> selectedStatusNames = new ArrayList<>();
					// The dialog works with names only, so the current ids are turned into names
					// here to preselect them.
					for(Map.Entry<String, String> entry : statusMap.entrySet()) {
						statusItems.add(entry.getValue());
					}
					for(String statusId : selectedStatusIds) {
						if(statusMap.containsKey(statusId)) {
							selectedStatusNames.add(statusMap.get(statusId));
						}
					}
					new MultiSelectDialog.Builder(CrmFollowTaskFilterActivity.this)
							.setTitle(getResources().getString(R.string.select_status))
							.setItems(statusItems)
							.setSelectedItems(selectedStatusNames)
							.setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
								@Override
								public void onConfirm(List<String> selectData) {
									// The selected names are mapped back to ids by scanning
									// statusMap in order. If two statuses share a name, both ids
									// become selected.
									selectedStatusIds.clear();
									for(Map.Entry<String, String> entry: statusMap.entrySet()) {
										if(selectData.contains(entry.getValue())) {
											selectedStatusIds.add(entry.getKey());
										}
									}
									clientStatusText.setText(CommonUtils.joinWithComma(selectData));
								}
							}).create().show();
					break;
				//负责人
				case R.id.tv_assgine_crmFollowTaskFilterActivity:
					// Unlike the duty and creator searches, this one limits the choice to the ids
					// in assigneeList.
					intent = new Intent(CrmFollowTaskFilterActivity.this, SearchActivity.class)
							.putExtra("searchType", 0)
							.putExtra("clickType", 1)
							.putExtra("memberDataType", 0)
							.putExtra("memberRangIds", assigneeList);
					startActivityForResult(intent, R.id.tv_assgine_crmFollowTaskFilterActivity);
					break;
				case R.id.tv_my_crmFollowTaskFilterActivity:
					// Uses the signed-in user's own id and name directly, without a MemberDao
					// lookup.
					assigneeId = userInfo.getId();
					assigneeText.setText(userInfo.getDisplayname());
					break;
				case R.id.tv_noUser_crmFollowTaskFilterActivity:
					// Sets the marker that initViews recognises on the next launch to show the
					// no-owner label.
					assigneeId = "noUser";
					assigneeText.setText(getResources().getString(R.string.no_owner));
					break;
			}
			
		}
		
	}
	
}
