/*
 * Lets the user set the filters for a CRM communication plan list and hands them back to the
 * calling screen as an activity result. onCreate reads the current filter state from the launching
 * intent, initViews shows that state and wires every clickable view to one FilterClickListener,
 * and loadFieldConfig then asks the server which rows to show and what to call them. Pickers, the
 * member search screen and the status dialog write into the shared fields (assigneeId, statusIds,
 * range) or straight into the date and name views. The OK button reads the views back, checks the
 * date order and returns everything.
 */
package com.telbetia.android.holly.uc.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrmCommunicationPlanFilterActivity extends UcBaseActivity {
    /**
     * Signed-in user, taken from the application in onCreate; its account and id go to the server
     * call, and its id and display name back the "me" shortcut.
     */
    private UserInfo userInfo;
    private LinearLayout clientNameLayout; //客户名称
    private LinearLayout statusLayout; //客户状态
    private LinearLayout assigneeLayout; // 拥有人
    private EditText clientNameInput;  // 客户名称输入
    private TextView assigneeView; // 拥有人
    /**
     * Status id to display name, parsed from the "statusMap" extra; LinkedHashMap keeps the JSON
     * order, which sets the order of the items in the status dialog and of the names built from
     * it.
     */
    private LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();  // 客户状态
    private TextView statusView; // 客户状态查看
    private TextView startDateView; // 开始时间view
    private TextView endDateView; // 结束时间view
    /**
     * Member ids given by the caller in "assgineList"; they are only forwarded to the member
     * search screen and never changed here.
     */
    private ArrayList<String> assigneeIds = new ArrayList<>();
    private String crmModelId; // crm模块id
    private String clientName = ""; // 客户名称
    /**
     * Either empty (no owner filter), a member id, or "noUser" for the no-owner choice; initViews
     * and the result intent both depend on this.
     */
    private String assigneeId = ""; // 拥有人id
    /**
     * Selected statuses are kept as ids, while the status view and the dialog show the matching
     * names from statusMap.
     */
    private ArrayList<String> statusIds = new ArrayList<>(); // 客户状态
    /**
     * Dates are kept as yyyy-MM-dd text, the format the date picker writes, and an empty string
     * means no bound.
     */
    private String planStartTime = ""; // 计划开始日期
    private String planEndTime = ""; // 计划结束日期
    private TextView overTimeText; // 超期
    private int range; // 超期类型 0-未超期 1-超期

    /**
     * Fetches the field config for crmModelId and uses it to show or hide the client name and
     * status rows and to replace the three row titles with server-supplied names followed by a
     * full-width colon. The progress dialog opened here is closed on both success and failure; on
     * failure the layout keeps its defaults and no message is shown.
     */
    private void loadFieldConfig() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryTagTypeConfig(userInfo.getAccount(), userInfo.getId(), crmModelId, 0, true, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(final int rc, final Map<String, Object> obj) {
                // The callback is posted to the main thread because it touches views; those views
                // are found in initViews, which onCreate runs before this method.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // fieldData maps each field key (tagName, statusId, assignee) to a map
                        // holding isShow and value; a missing key leaves that row as laid out.
                        Map<String, Object> mapData = (Map<String, Object>) obj.get("fieldData");
                        // 客户名称
                        Map<String, String> tagNameMap = (Map<String, String>) mapData.get("tagName");
                        // Visibility follows isShow. Any value other than "1" hides the client
                        // name row.
                        if (tagNameMap != null)  {
                            clientNameLayout.setVisibility("1".equals(tagNameMap.get("isShow"))?View.VISIBLE:View.GONE);
                            clientNameLabel.setText(tagNameMap.get("value") + "：");
                        }

                        // 状态
                        Map<String, String> statusIdMap = (Map<String, String>) mapData.get("statusId");
                        if (statusIdMap != null) {
                            // Like the client name row, the status row's visibility follows
                            // isShow in both directions.
                            statusLayout.setVisibility("1".equals(statusIdMap.get("isShow"))?View.VISIBLE:View.GONE);
                            statusLabel.setText(statusIdMap.get("value") + "：");
                        }

                        // 拥有人
                        Map<String, String> assgineMap = (Map<String, String>) mapData.get("assignee");
                        // Unlike the two rows above, the assignee row is only relabelled when
                        // isShow is "1", and its visibility is not changed here.
                        if (assgineMap != null && "1".equals(assgineMap.get("isShow")))  {
                            assigneeLabel.setText(assgineMap.get("value") + "：");
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int rc, final String msg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Row titles, overwritten by loadFieldConfig with the server's field names.
     */
    private TextView clientNameLabel; // 客户名称
    private TextView statusLabel; // 状态
    private TextView assigneeLabel; // 拥有人

    /**
     * Binds the views, fills them from the state onCreate read, and points every clickable view at
     * one shared FilterClickListener, which switches on the view id.
     */
    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        TextView titleText = (TextView) titleView.findViewById(R.id.tv_title);
        TextView reset = (TextView) titleView.findViewById(R.id.tv_other1);
        TextView ok = (TextView) titleView.findViewById(R.id.tv_modify);
        LinearLayout backImageView = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);

        titleText.setText(getResources().getString(R.string.contact_plan_filter));
        reset.setText(getResources().getString(R.string.reset));
        ok.setText(getResources().getString(R.string.ok_));

        reset.setVisibility(View.VISIBLE);
        ok.setVisibility(View.VISIBLE);
        backImageView.setVisibility(View.VISIBLE);
        clientNameLayout = (LinearLayout) findViewById(R.id.ll_clientName_crmCommunicationPlanFilterActivity);
        clientNameLabel = (TextView) findViewById(R.id.tv_title_clientName_crmCommunicationPlanFilterActivity);
        statusLayout = (LinearLayout) findViewById(R.id.ll_clientStatus_crmCommunicationPlanFilterActivity);
        statusLabel = (TextView) findViewById(R.id.tv_title_clientStatus_crmCommunicationPlanFilterActivity);
        assigneeLayout = (LinearLayout) findViewById(R.id.ll_assgine_crmCommunicationPlanFilterActivity);
        assigneeLabel = (TextView) findViewById(R.id.tv_title_assgine_crmCommunicationPlanFilterActivity);
        startDateView = (TextView) findViewById(R.id.tv_planStartDate_crmCommunicationPlanFilterActivity);
        endDateView = (TextView) findViewById(R.id.tv_planEndDate_crmCommunicationPlanFilterActivity);
        clientNameInput = (EditText) findViewById(R.id.et_clientName_crmCommunicationPlanFilterActivity);
        assigneeView = (TextView) findViewById(R.id.tv_assgine_crmCommunicationPlanFilterActivity);
        TextView myView = (TextView) findViewById(R.id.tv_my_crmCommunicationPlanFilterActivity); // 我查看
        TextView notUser = (TextView) findViewById(R.id.tv_noUser_crmCommunicationPlanFilterActivity);
        statusView = (TextView) findViewById(R.id.tv_clientStatus_crmCommunicationPlanFilterActivity);
        overTimeText = (TextView) findViewById(R.id.tv_overTime_crmCommunicationPlanFilterActivity);

        startDateView.setText(planStartTime);
        endDateView.setText(planEndTime);
        clientNameInput.setText(clientName);

        // "noUser" is not a member id, so it gets the fixed no-owner text; any other id goes
        // through MemberDao for its display name.
        if ("noUser".equals(assigneeId)) {
            assigneeView.setText(getResources().getString(R.string.no_owner));
        } else {
            assigneeView.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        }

        // Joins the names of known statuses, each followed by a comma, then drops the last comma;
        // ids missing from statusMap are skipped. For ids a and b named Open and Closed the text
        // builds as "Open,Closed," and shows as "Open,Closed".
        String statusName = "";
        for (String status : statusIds) {
            if (statusMap.containsKey(status)) {
                statusName = statusName + statusMap.get(status) + ",";
            }
        }
        statusView.setText(!TextUtils.isEmpty(statusName)?statusName.substring(0, statusName.length() - 1):"");
        // A range other than 0 or 1 leaves the overdue text as laid out.
        if (range == 0) {
            overTimeText.setText(getResources().getString(R.string.not_expired));
        } else if (range == 1) {
            overTimeText.setText(getResources().getString(R.string.expired));
        }

        FilterClickListener filterClickListener = new FilterClickListener();
        backImageView.setOnClickListener(filterClickListener);
        ok.setOnClickListener(filterClickListener);
        reset.setOnClickListener(filterClickListener);
        startDateView.setOnClickListener(filterClickListener);
        endDateView.setOnClickListener(filterClickListener);
        assigneeView.setOnClickListener(filterClickListener);
        myView.setOnClickListener(filterClickListener);
        notUser.setOnClickListener(filterClickListener);
        statusView.setOnClickListener(filterClickListener);
        overTimeText.setOnClickListener(filterClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 31 is the one used when the assignee view starts the member search; the
        // chosen member id comes back in the "id" extra.
        if (requestCode == 31 && resultCode == Activity.RESULT_OK && data != null) {
            assigneeId = data.getStringExtra("id");
            assigneeView.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_communication_plan_filter);
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        crmModelId = getIntent().getStringExtra("crmModelId");
        // statusMap arrives as a JSON string and is parsed only when present.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("statusMap"))) statusMap.putAll(JSON.parseObject(getIntent().getStringExtra("statusMap"), new TypeReference<LinkedHashMap<String, String>>(){}));
        if (getIntent().getStringArrayListExtra("assgineList") != null) assigneeIds.addAll(getIntent().getStringArrayListExtra("assgineList"));
        // Absent or empty extras become "" so later isEmpty checks and setText calls never see
        // null.
        planStartTime = TextUtils.isEmpty(getIntent().getStringExtra("planStartTime"))?"":getIntent().getStringExtra("planStartTime");
        planEndTime = TextUtils.isEmpty(getIntent().getStringExtra("planEndTime"))?"":getIntent().getStringExtra("planEndTime");
        clientName = TextUtils.isEmpty(getIntent().getStringExtra("clientName"))?"":getIntent().getStringExtra("clientName");
        assigneeId = !TextUtils.isEmpty(getIntent().getStringExtra("assgine"))?getIntent().getStringExtra("assgine"):"";
        // The caller's list replaces the default empty one; when the extra is absent the empty
        // list stays.
        if (getIntent().getStringArrayListExtra("statusId") != null) statusIds = getIntent().getStringArrayListExtra("statusId");
        // Without a "range" extra the filter starts at 0, the not expired choice.
        range = getIntent().getIntExtra("range", 0);
        // initViews must run first: it shows the state read above and assigns the views that
        // loadFieldConfig's callback writes to.
        initViews();
        loadFieldConfig();
    }

    /**
     * Handles every tap on the title bar and the filter rows; changes made here stay in the
     * activity fields and views until OK returns them.
     */
    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_modify:
                    // Dates and client name are read from the views only at OK time, so the date
                    // pickers and the text input need no callbacks into the fields.
                    planStartTime = startDateView.getText().toString();
                    planEndTime = endDateView.getText().toString();
                    clientName = clientNameInput.getText().toString();
                    // Plain string comparison is enough because both dates are fixed-width
                    // yyyy-MM-dd, which sorts in date order. The check runs only when both ends
                    // are set, and on failure the screen stays open.
                    if (!TextUtils.isEmpty(planStartTime) && !TextUtils.isEmpty(planEndTime) && planStartTime.compareTo(planEndTime) > 0) {
                        showToast(getResources().getString(R.string.invalid_time_range));
                        return;
                    }
                    // The extra keys match the ones onCreate reads, so these values can be passed
                    // back in to reopen the screen in the same state; statusMap and assgineList
                    // are not part of the result.
                    setResult(Activity.RESULT_OK, new Intent()
                            .putExtra("planStartTime", planStartTime)
                            .putExtra("planEndTime", planEndTime)
                            .putExtra("clientName",clientName)
                            .putExtra("assgine",assigneeId)
                            .putExtra("statusId",statusIds)
                            .putExtra("range", range));
                    finish();
                    break;
                case R.id.tv_other1:
                    // Reset clears the fields and views but keeps the screen open and returns
                    // nothing until OK is pressed; range goes back to 0 with the not expired text,
                    // the same as a missing "range" extra.
                    planStartTime = "";
                    planEndTime = "";
                    clientName = "";
                    assigneeId = "";
                    statusIds = new ArrayList<>();
                    range = 0;
                    startDateView.setText("");
                    endDateView.setText("");
                    clientNameInput.setText("");
                    assigneeView.setText("");
                    statusView.setText("");
                    overTimeText.setText(getResources().getString(R.string.not_expired));
                    break;
                case R.id.tv_assgine_crmCommunicationPlanFilterActivity: // 拥有人
                    // 进入成员列表
                    startActivityForResult(new Intent(CrmCommunicationPlanFilterActivity.this, SearchActivity.class).putExtra("searchType", 0).putExtra("clickType", 1).putExtra("memberDataType", 0).putExtra("memberRangIds", assigneeIds), 31);
                    break;
                case R.id.tv_my_crmCommunicationPlanFilterActivity: // 我
                    // Picks the signed-in user as owner without opening the search screen.
                    assigneeId = userInfo.getId();
                    assigneeView.setText(userInfo.getDisplayname());
                    break;
                case R.id.tv_clientStatus_crmCommunicationPlanFilterActivity: // 客户状态
                    // The dialog works on display names, so ids are mapped to names here for the
                    // item and preselected lists, and back to ids on confirm.
                    List<String> itemList = new ArrayList<>();
                    List<String> selectedItemList = new ArrayList<>();
                    for (Map.Entry entry : statusMap.entrySet()) {
                        itemList.add((String) entry.getValue());
                    }

                    for (String statusId : statusIds) {
                        if (statusMap.containsKey(statusId)) {
                            selectedItemList.add(statusMap.get(statusId));
                        }
                    }

                    new MultiSelectDialog.Builder(CrmCommunicationPlanFilterActivity.this)
                            .setTitle(getResources().getString(R.string.select_status))
                            .setItems(itemList)
                            .setSelectedItems(selectedItemList)
                            .setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                                @Override
                                public void onConfirm(List<String> selectedItems) {
                                    // Rebuilds the id list by walking statusMap in order and
                                    // keeping every id whose name was selected, so two statuses
                                    // sharing one name are selected or dropped together.
                                    statusIds.clear();
                                    for (Map.Entry entry : statusMap.entrySet()) {
                                        if (selectedItems.contains(entry.getValue())) {
                                            statusIds.add((String) entry.getKey());
                                        }
                                    }
                                    statusView.setText(CommonUtils.joinWithComma(selectedItems));
                                }
                            })
                            .create().show();
                    break;
                case R.id.tv_noUser_crmCommunicationPlanFilterActivity: // 无拥有人
                    // The "noUser" value is recognised again in initViews when it is passed back
                    // in.
                    assigneeId = "noUser";
                    assigneeView.setText(CrmCommunicationPlanFilterActivity.this.getResources().getString(R.string.no_owner));
                    break;
                case R.id.tv_planStartDate_crmCommunicationPlanFilterActivity: // 计划开始时间
                case R.id.tv_planEndDate_crmCommunicationPlanFilterActivity: // 计划结束时间
                    // One picker serves both date views; the flag captured here decides which view
                    // the picked date goes to.
                    boolean isStartDatePicker = view.getId() == R.id.tv_planStartDate_crmCommunicationPlanFilterActivity;
                    TimePickerView pvCustomTime1 = new TimePickerBuilder(CrmCommunicationPlanFilterActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            if (isStartDatePicker) {
                                startDateView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                            } else {
                                endDateView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                            }
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCenterLabel(false)
                            .isCyclic(false)
                            .build();
                    // The picker always opens on the current date, not on the date already in the
                    // view.
                    pvCustomTime1.setDate(Calendar.getInstance());
                    pvCustomTime1.show();
                    break;
                case R.id.tv_overTime_crmCommunicationPlanFilterActivity: // 超期
                    List<String> list = new ArrayList<>();
                    list.add(getResources().getString(R.string.not_expired));
                    list.add(getResources().getString(R.string.expired));
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(CrmCommunicationPlanFilterActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int p1, int p2, int p3, View v) {
                            // The option index is the range value, since the list holds not
                            // expired at 0 and expired at 1.
                            range = p1;
                            if (range == 0) {
                                overTimeText.setText(getResources().getString(R.string.not_expired));
                            } else if (range == 1) {
                                overTimeText.setText(getResources().getString(R.string.expired));
                            }
                        }
                    }).setCyclic(false, false, false).isCenterLabel(false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
                    pvOptions.setPicker(list);
                    pvOptions.show();
                    break;
            }
        }
    }
}
