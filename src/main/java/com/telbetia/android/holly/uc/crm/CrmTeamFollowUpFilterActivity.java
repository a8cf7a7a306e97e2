/*
 * Lets the user edit a filter for team follow-up records and hands it back to the calling screen
 * as a result. onCreate restores the previous filter from the launching intent. initViews shows
 * those values and wires the clickable views to one FilterClickListener. loadFilterFields then
 * asks the server which rows to show and how to label them. The listener edits the filter fields
 * through date pickers, multi-select dialogs and member searches, and confirm returns the fields
 * under the same extra keys onCreate reads, so the caller can pass them back on the next launch.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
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

/**
 * The filter state lives in the string and list fields below, and the views only display it. An
 * empty string means a criterion is unset.
 */
public class CrmTeamFollowUpFilterActivity  extends UcBaseActivity {

    private LinearLayout clientNameLayout;
    private TextView clientNameLabel;
    private LinearLayout statusLayout;
    private TextView statusLabel;
    private LinearLayout assigneeLayout;
    private TextView assigneeLabel;

    private TextView startDateView;
    private TextView endDateView;
    private EditText clientNameInput;
    private TextView statusView;
    private TextView assigneeView;
    private EditText contentInput;
    private TextView followPeopleView;
    private TextView followTypeView;

    private UserInfo currentUser;

    /**
     * Sent to the tag-config query to pick which field configuration to load.
     */
    private String crmModelId;
    /**
     * Maps status id to display label. LinkedHashMap keeps the intent's order, so the status
     * dialog lists labels in that order.
     */
    private LinkedHashMap<String, String> statusMap;
    /**
     * Maps follow-way key to display label, and is iterated in insertion order like statusMap.
     */
    private LinkedHashMap<String, String> followWayMap;
    /**
     * Ids handed to the assignee search as its member range, limiting who can be picked.
     */
    private ArrayList<String> assigneeList;

    /**
     * Dates held as yyyy-MM-dd text, the format the pickers write, which the confirm check relies
     * on.
     */
    private String followStartTime = "";
    private String followEndTime = "";
    private String clientName = "";
    /**
     * Selected status ids, always keys of statusMap when set by the dialog, though values from the
     * intent are kept as given.
     */
    private ArrayList<String> statusIds = new ArrayList<>();
    /**
     * Holds a member id, the sentinel "noUser" for the no-owner choice, or "" when unset.
     */
    private String assigneeId = "";
    private String followContent = "";
    private String followPeopleId = "";
    private ArrayList<String> followTypes = new ArrayList<>();

    /**
     * The order matters: extras must be read before initViews, which displays them and reads
     * statusMap, and initViews must run before loadFilterFields, whose callback writes to the
     * layout fields it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_team_follow_up_filter);
        // Casts the global context to reach the signed-in user, whose account and id feed the
        // config query and whose id the "my" shortcut uses.
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        crmModelId = getIntent().getStringExtra("crmModelId");
        // Both maps arrive as JSON text and are parsed with a TypeReference so fastjson builds a
        // LinkedHashMap of strings.
        statusMap = JSON.parseObject(getIntent().getStringExtra("statusMap"), new TypeReference<LinkedHashMap<String, String>>() {});
        followWayMap = JSON.parseObject(getIntent().getStringExtra("followWayMap"), new TypeReference<LinkedHashMap<String, String>>() {});
        // The extra key is spelled "assgineList", and the caller must use the same spelling.
        assigneeList = getIntent().getStringArrayListExtra("assgineList");
        // Each string criterion falls back to "" when the extra is missing or empty, so later code
        // never sees null here.
        followStartTime = TextUtils.isEmpty(getIntent().getStringExtra("followStartTime")) ? "" : getIntent().getStringExtra("followStartTime");
        followEndTime = TextUtils.isEmpty(getIntent().getStringExtra("followEndTime")) ? "" : getIntent().getStringExtra("followEndTime");
        clientName = TextUtils.isEmpty(getIntent().getStringExtra("clientName")) ? "" : getIntent().getStringExtra("clientName");
        // When present, the intent's list replaces the default, so the status dialog later clears
        // and refills that same list object.
        statusIds = getIntent().getStringArrayListExtra("statusId") == null ? statusIds : getIntent().getStringArrayListExtra("statusId");
        assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assgine")) ? "" : getIntent().getStringExtra("assgine");
        followContent = TextUtils.isEmpty(getIntent().getStringExtra("followContent")) ? "" : getIntent().getStringExtra("followContent");
        followPeopleId = TextUtils.isEmpty(getIntent().getStringExtra("followPeople")) ? "" : getIntent().getStringExtra("followPeople");
        // Unlike statusIds, follow types are copied into this activity's own list with addAll.
        followTypes.addAll(getIntent().getStringArrayListExtra("followType") == null ? followTypes : getIntent().getStringArrayListExtra("followType"));
        // Both calls must follow the extras, since both read the fields set above.
        initViews();
        loadFilterFields();
    }

    /**
     * Shows a non-cancelable progress dialog and fetches field configuration, adjusting row
     * visibility and labels once it arrives.
     */
    private void loadFilterFields() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // The reply arrives through onItem or onFailure, and each switches to the main thread
        // before touching views.
        WorkOrderApi.getInstance().queryTagTypeConfig(currentUser.getAccount(), currentUser.getId(), crmModelId, 0, true, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, final Map<String, Object> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is dismissed first so it closes even if reading the reply below
                        // throws.
                        dismissProgress();
                        // Expects fieldData keyed by field name, each entry holding isShow ("1"
                        // means show) and value (the label).
                        Map<String,Object> fieldData = (Map<String,Object>)data.get("fieldData");
                        Map<String,Object> clientNameData = (Map<String,Object>)fieldData.get("tagName");
                        // The client-name and status rows are shown or hidden by isShow, and for
                        // the assignee only the label changes.
                        if(clientNameData != null){
                            clientNameLayout.setVisibility("1".equals(clientNameData.get("isShow")) ? View.VISIBLE : View.GONE);
                            clientNameLabel.setText((String) clientNameData.get("value") + "：");
                        }
                        Map<String,Object> statusData = (Map<String,Object>)fieldData.get("statusId");
                        if(statusData != null) {
                            statusLayout.setVisibility("1".equals(statusData.get("isShow")) ? View.VISIBLE : View.GONE);
                            statusLabel.setText((String) statusData.get("value") + "：");
                        }
                        Map<String,Object> assignData = (Map<String,Object>)fieldData.get("assignee");
                        if(assignData != null && "1".equals(assignData.get("isShow"))) {
                            assigneeLabel.setText((String) assignData.get("value") + "：");
                        }
                    }
                });
            }

            // On failure only the progress closes, and rows keep the visibility and labels from
            // the layout.
            @Override
            public void onFailure(int statusCode, String responseString) {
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
     * Binds the title bar and form views, fills them from the restored filter fields, and attaches
     * one shared click listener.
     */
    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        // 设置头部标题
        TextView title = (TextView) titleView
                .findViewById(R.id.tv_title);
        // The view held in ok gets the reset text, and FilterClickListener clears the filter under
        // its id tv_other1. The view held in right gets the confirm text and submits under
        // tv_modify.
        TextView ok = (TextView) titleView
                .findViewById(R.id.tv_other1);
        // 设置右边按钮
        TextView right = (TextView) titleView
                .findViewById(R.id.tv_modify);
        LinearLayout back = (LinearLayout) titleView
                .findViewById(R.id.img_pb_title_back);
        title.setText(getResources().getString(R.string.follow_up_history_filter));
        ok.setText(getResources().getString(R.string.reset));
        right.setText(getResources().getString(R.string.ok_));
        ok.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);

        // These row and label views are kept as fields because the config callback in
        // loadFilterFields shows, hides or relabels them later.
        clientNameLayout = (LinearLayout) findViewById(R.id.ll_clientName_crmTeamFollowUpFilterActivity);
        clientNameLabel = (TextView) findViewById(R.id.tv_title_clientName_crmTeamFollowUpFilterActivity);
        statusLayout = (LinearLayout) findViewById(R.id.ll_clientStatus_crmTeamFollowUpFilterActivity);
        statusLabel = (TextView) findViewById(R.id.tv_title_clientStatus_crmTeamFollowUpFilterActivity);
        assigneeLayout = (LinearLayout) findViewById(R.id.ll_assgine_crmTeamFollowUpFilterActivity);
        assigneeLabel = (TextView) findViewById(R.id.tv_title_assgine_crmTeamFollowUpFilterActivity);

        startDateView = (TextView) findViewById(R.id.tv_followStartDate_crmTeamFollowUpFilterActivity);
        endDateView = (TextView) findViewById(R.id.tv_followEndDate_crmTeamFollowUpFilterActivity);
        clientNameInput = (EditText) findViewById(R.id.et_clientName_crmTeamFollowUpFilterActivity);
        statusView = (TextView) findViewById(R.id.tv_clientStatus_crmTeamFollowUpFilterActivity);
        assigneeView = (TextView) findViewById(R.id.tv_assgine_crmTeamFollowUpFilterActivity);
        TextView my = (TextView) findViewById(R.id.tv_my_crmTeamFollowUpFilterActivity);
        TextView noUser = (TextView) findViewById(R.id.tv_noUser_crmTeamFollowUpFilterActivity);
        contentInput = (EditText) findViewById(R.id.et_followContent_crmTeamFollowUpFilterActivity);
        followPeopleView = (TextView) findViewById(R.id.tv_followPeople_crmTeamFollowUpFilterActivity);
        followTypeView = (TextView) findViewById(R.id.tv_followType_crmTeamFollowUpFilterActivity);

        // Fills the form from the restored filter so reopening shows the last choices.
        startDateView.setText(followStartTime);
        endDateView.setText(followEndTime);
        clientNameInput.setText(clientName);
        // Builds a comma-joined label list and skips ids missing from statusMap. For example, ids
        // ["2","9"] with map {"2":"Open"} give "Open," and then "Open" after the trailing comma is
        // cut.
        String clientStatus = "";
        for(String statusId : statusIds) {
            if(statusMap.containsKey(statusId)) {
                clientStatus += statusMap.get(statusId) + ",";
            }
        }
        // The substring drops the final comma, and the empty check avoids calling substring on an
        // empty string.
        statusView.setText(TextUtils.isEmpty(clientStatus) ? "" : clientStatus.substring(0, clientStatus.length() - 1));
        // The sentinel "noUser" shows the no-owner text instead of a member lookup, and any other
        // value, including "", goes to MemberDao.
        if("noUser".equals(assigneeId)) {
            assigneeView.setText(getResources().getString(R.string.no_owner));
        } else {
            assigneeView.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        }
        contentInput.setText(followContent);
        // Follow people has no sentinel, so the lookup always runs with whatever id was restored.
        followPeopleView.setText(new MemberDao(getApplicationContext()).getMemberById(followPeopleId).getDisplayname());
        String type = "";
        for(String followWay : followTypes) {
            if(followWayMap.containsKey(followWay)) {
                type += followWayMap.get(followWay) + ",";
            }
        }
        followTypeView.setText(TextUtils.isEmpty(type) ? "" : type.substring(0, type.length() - 1));

        // A single listener instance serves every clickable view and tells them apart by id in
        // onClick.
        FilterClickListener filterClickListener = new FilterClickListener();
        back.setOnClickListener(filterClickListener);
        ok.setOnClickListener(filterClickListener);
        right.setOnClickListener(filterClickListener);
        startDateView.setOnClickListener(filterClickListener);
        endDateView.setOnClickListener(filterClickListener);
        statusView.setOnClickListener(filterClickListener);
        assigneeView.setOnClickListener(filterClickListener);
        my.setOnClickListener(filterClickListener);
        noUser.setOnClickListener(filterClickListener);
        followPeopleView.setOnClickListener(filterClickListener);
        followTypeView.setOnClickListener(filterClickListener);
    }

    // The clicked view's id serves as the request code of the member search
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is applied, and the picked member's id comes back in
        // the "id" extra. Cancelling leaves the previous choice.
        if(resultCode == RESULT_OK && requestCode == R.id.tv_assgine_crmTeamFollowUpFilterActivity && data != null) {
            assigneeId = data.getStringExtra("id");
            assigneeView.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        } else if(resultCode == RESULT_OK && requestCode == R.id.tv_followPeople_crmTeamFollowUpFilterActivity && data != null) {
            followPeopleId = data.getStringExtra("id");
            followPeopleView.setText(new MemberDao(getApplicationContext()).getMemberById(followPeopleId).getDisplayname());
        }
    }

    /**
     * Dispatches every click by view id. Each branch either edits one filter field and its view,
     * or opens a picker, dialog or search that does so later.
     */
    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each case id must match an id registered in initViews, or the click falls through to
            // default and does nothing.
            switch (v.getId()) {
                case R.id.tv_followStartDate_crmTeamFollowUpFilterActivity:
                    // The six type flags turn on year, month and day only, so the chosen Date is
                    // written as yyyy-MM-dd text.
                    TimePickerView pickerStart = new TimePickerBuilder(CrmTeamFollowUpFilterActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            startDateView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    })
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year),
                                    getResources().getString(R.string.month),
                                    getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute),
                                    getResources().getString(R.string.second))
                            .isCenterLabel(false)
                            .isCyclic(false)
                            .build();
                    // The picker always opens on today rather than on the date already shown in
                    // the field.
                    pickerStart.setDate(Calendar.getInstance());
                    pickerStart.show();
                    break;
                // Built the same way as the start picker but writes to the end-date view, and the
                // order of the two dates is only checked on confirm.
                case R.id.tv_followEndDate_crmTeamFollowUpFilterActivity:
                    TimePickerView pickerEnd = new TimePickerBuilder(CrmTeamFollowUpFilterActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            endDateView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    })
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year),
                                    getResources().getString(R.string.month),
                                    getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute),
                                    getResources().getString(R.string.second))
                            .isCenterLabel(false)
                            .isCyclic(false)
                            .build();
                    pickerEnd.setDate(Calendar.getInstance());
                    pickerEnd.show();
                    break;
                // Opens a multi-select dialog over every status label, with the labels of the
                // current statusIds preselected.
                case R.id.tv_clientStatus_crmTeamFollowUpFilterActivity:
                    final List<String> clientStatusValues = new ArrayList<>();
                    List<String> selectedStatusList = new ArrayList<>();
                    // Items come from map values in insertion order, and the dialog works on
                    // labels, not ids.
                    for(Map.Entry<String,String> entry : statusMap.entrySet()) {
                        clientStatusValues.add(entry.getValue());
                    }
                    for(String statusIdTemp : statusIds) {
                        if(statusMap.containsKey(statusIdTemp)) {
                            selectedStatusList.add(statusMap.get(statusIdTemp));
                        }
                    }

                    MultiSelectDialog dialog_clientStatus = new MultiSelectDialog.Builder(CrmTeamFollowUpFilterActivity.this)
                            .setTitle(getResources().getString(R.string.select_status))
                            .setItems(clientStatusValues)
                            .setSelectedItems(selectedStatusList)
                            .setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                                @Override
                                public void onConfirm(List<String> selectedList) {
                                    // Rebuilds statusIds by walking statusMap and keeping each key
                                    // whose label was picked, so if two ids share a label, both
                                    // are added.
                                    statusIds.clear();
                                    for(Map.Entry<String,String> entry : statusMap.entrySet()) {
                                        if(selectedList.contains(entry.getValue())) {
                                            statusIds.add(entry.getKey());
                                        }
                                    }
                                    // The view text is joined from the dialog's list, so its order
                                    // follows the selection, while statusIds follows map order.
                                    statusView.setText(CommonUtils.joinWithComma(selectedList));
                                }
                            })
                            .create();
                    dialog_clientStatus.show();
                    break;
                // Opens the member search limited to assigneeList. The view id is the request code
                // that onActivityResult matches.
                case R.id.tv_assgine_crmTeamFollowUpFilterActivity:
                    Intent intentForSearchOwner = new Intent(CrmTeamFollowUpFilterActivity.this, SearchActivity.class);
                    intentForSearchOwner.putExtra("searchType", 0);
                    intentForSearchOwner.putExtra("clickType", 1);
                    intentForSearchOwner.putExtra("memberDataType", 0);
                    // The range list is passed through unchanged, so whoever launches this screen
                    // controls which members can be assigned.
                    intentForSearchOwner.putExtra("memberRangIds", assigneeList);
                    startActivityForResult(intentForSearchOwner, R.id.tv_assgine_crmTeamFollowUpFilterActivity);
                    break;
                // Shortcut that sets the assignee to the signed-in user without a search.
                case R.id.tv_my_crmTeamFollowUpFilterActivity:
                    assigneeId = currentUser.getId();
                    assigneeView.setText(currentUser.getDisplayname());
                    break;
                // Stores the sentinel that the caller and initViews treat as no owner.
                case R.id.tv_noUser_crmTeamFollowUpFilterActivity:
                    assigneeId = "noUser";
                    assigneeView.setText(getResources().getString(R.string.no_owner));
                    break;
                // Opens a multi-select dialog over follow-way labels and maps the picked labels
                // back to keys through parallel lists.
                case R.id.tv_followType_crmTeamFollowUpFilterActivity:
                    final List<String> followTypeValues = new ArrayList<>();
                    // followTypeKeys.get(i) is the key of followTypeValues.get(i), since both are
                    // filled in the same loop.
                    final List<String> followTypeKeys = new ArrayList<>();
                    List<String> selectedFollowTypeList = new ArrayList<>();
                    for(Map.Entry<String,String> entry : followWayMap.entrySet()) {
                        followTypeValues.add(entry.getValue());
                        followTypeKeys.add(entry.getKey());
                    }
                    // Preselects the labels of keys already chosen, skipping keys not in
                    // followWayMap.
                    for(String followType : followTypes) {
                        if(followWayMap.containsKey(followType)) {
                            selectedFollowTypeList.add(followWayMap.get(followType));
                        }
                    }
                    MultiSelectDialog dialog_followType = new MultiSelectDialog.Builder(CrmTeamFollowUpFilterActivity.this)
                            .setTitle(getResources().getString(R.string.please_select_type))
                            .setItems(followTypeValues)
                            .setSelectedItems(selectedFollowTypeList)
                            .setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                                @Override
                                public void onConfirm(List<String> selectedList) {
                                    // Clears and refills followTypes in the order of the dialog's
                                    // selected list.
                                    followTypes.clear();
                                    String selectedValues = "";
                                    for(String clientStatus : selectedList) {
                                        // indexOf returns the first match, so if two keys share a
                                        // label, only the first key is added. With values
                                        // ["Call","Visit"] and keys ["1","2"], picking "Visit"
                                        // adds key "2".
                                        followTypes.add(followTypeKeys.get(followTypeValues.indexOf(clientStatus)));
                                        selectedValues += clientStatus + ",";
                                    }
                                    // Same comma join and trailing-comma cut as in initViews.
                                    followTypeView.setText(TextUtils.isEmpty(selectedValues) ? "" : selectedValues.substring(0, selectedValues.length() - 1));
                                }
                            })
                            .create();
                    dialog_followType.show();
                    break;
                // Same search as for the assignee but with an empty range list, and the result
                // goes back under this view's id.
                case R.id.tv_followPeople_crmTeamFollowUpFilterActivity:
                    Intent intentForFollowPeople = new Intent(CrmTeamFollowUpFilterActivity.this, SearchActivity.class);
                    intentForFollowPeople.putExtra("searchType", 0);
                    intentForFollowPeople.putExtra("clickType", 1);
                    intentForFollowPeople.putExtra("memberDataType", 0);
                    intentForFollowPeople.putExtra("memberRangIds", new ArrayList<String>());
                    startActivityForResult(intentForFollowPeople, R.id.tv_followPeople_crmTeamFollowUpFilterActivity);
                    break;
                // Back closes without setting a result, so the caller keeps its old filter.
                case R.id.img_pb_title_back:
                    finish();
                    break;
                // Reset clears every field and view but does not finish, and nothing is returned
                // until confirm.
                case R.id.tv_other1:
                    followStartTime = "";
                    followEndTime = "";
                    clientName = "";
                    // New lists replace the old ones instead of clearing them, so a list that came
                    // from the intent is left as it was.
                    statusIds = new ArrayList<>();
                    assigneeId = "";
                    followContent = "";
                    followPeopleId = "";
                    followTypes = new ArrayList<>();
                    startDateView.setText("");
                    endDateView.setText("");
                    clientNameInput.setText("");
                    statusView.setText("");
                    assigneeView.setText("");
                    contentInput.setText("");
                    followPeopleView.setText("");
                    followTypeView.setText("");
                    break;
                // Edit texts are read only here, because typed text has no listener and lives only
                // in the views until confirm.
                case R.id.tv_modify:
                    followStartTime = startDateView.getText().toString();
                    followEndTime = endDateView.getText().toString();
                    clientName = clientNameInput.getText().toString();
                    followContent = contentInput.getText().toString();
                    // A string compare works because zero-padded year-month-day strings sort in
                    // date order. The check runs only when both dates are set, and a failure shows
                    // a toast and keeps the screen open.
                    if(!TextUtils.isEmpty(followStartTime) && !TextUtils.isEmpty(followEndTime)
                            && (followStartTime.compareTo(followEndTime) > 0)) {
                        showToast(getResources().getString(R.string.invalid_time_range));
                        return;
                    }
                    // The extra keys match those onCreate reads, except that the assignee range is
                    // not returned, so the caller has to keep sending it.
                    setResult(RESULT_OK, new Intent()
                            .putExtra("followStartTime", followStartTime)
                            .putExtra("followEndTime", followEndTime)
                            .putExtra("clientName", clientName)
                            .putExtra("statusId", statusIds)
                            .putExtra("assgine", assigneeId)
                            .putExtra("followContent", followContent)
                            .putExtra("followPeople", followPeopleId)
                            .putExtra("followType", followTypes));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}
