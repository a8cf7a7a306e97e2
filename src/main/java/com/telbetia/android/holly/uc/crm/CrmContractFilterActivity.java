/*
 * Lets the user edit a set of contract filter criteria that arrive as Intent extras, then hands
 * the edited set back as the activity result. onCreate reads every criterion and lookup map (field
 * labels, status names, receipt and payment type names) into fields, and only then calls
 * initViews, which fills the widgets from those fields and attaches one shared click listener. The
 * listener's cases change the fields directly, or through dialogs, pickers and a member search
 * started for a result; onActivityResult reads that search result. Confirming copies the text
 * inputs into the fields, checks the date range, and returns every criterion under the same extra
 * keys that onCreate read.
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

import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrmContractFilterActivity extends UcBaseActivity {

    /**
     * Row containers and their title labels; visibility and label text come from fieldData in
     * initViews.
     */
    private LinearLayout clientNameLayout, clientStatusLayout, assigneeLayout;
    private TextView clientNameTitle, clientStatusTitle, assigneeTitle;
    /**
     * Free-text inputs whose contents are copied into the matching fields only when the confirm
     * button is pressed.
     */
    private EditText clientNameInput, contractNoInput, contractNameInput;
    /**
     * Display views for picked values; each one also opens its own picker or search when clicked.
     */
    private TextView clientStatusText, assigneeText, contractStateText, contractAssigneeText;
    private TextView beginTimeText, endTimeText, contractTypeText;

    /**
     * Current criteria. Each string is "" rather than null when its extra is missing, so setText
     * and the result Intent never get null. assigneeId holds either a member id or the literal
     * "noUser".
     */
    private String clientName, contractNo, contractName, assigneeId,
            contractAssigneeId, contractBeginTime, contractEndTime, contractType;
    /**
     * 0 means no status chosen; 1 to 4 stand for unsigned, signed, closed and invalid, matching
     * the picker indexes used in the listener.
     */
    private int contractStatus;
    /**
     * Source of the id and display name for the "my" shortcut on the assignee row.
     */
    private UserInfo currentUser;

    /**
     * assigneeIds is the member range passed to the assignee search; statusIds holds the selected
     * keys of statusMap, not display names.
     */
    private ArrayList<String> assigneeIds, statusIds;
    /**
     * Maps a field key to its attributes; the keys "tagName", "statusId" and "assignee" are read,
     * each with the attributes "isShow" and "value".
     */
    private Map<String, Map<String, String>> fieldData;
    /**
     * Status key to display name. A LinkedHashMap keeps insertion order, so the status dialog
     * lists entries, and statusIds is rebuilt, in that order.
     */
    private LinkedHashMap<String, String> statusMap;
    /**
     * Type key to display name for receipt and payment contract types; keys from both maps go into
     * the single contractType field.
     */
    private Map<String, String> receiptTypeMap, paymentTypeMap;

    /**
     * Handles the two member searches started by the listener. Request 0x1f sets the filter
     * assignee and 0x1a sets the contract assignee. Each reads the "id" extra and shows that
     * member's display name from MemberDao. A cancelled result or null data changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 0x1f && null != data) {
            assigneeId = data.getStringExtra("id");
            assigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        } else if (resultCode == RESULT_OK && requestCode == 0x1a && null != data) {
            contractAssigneeId = data.getStringExtra("id");
            contractAssigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(contractAssigneeId)
                    .getDisplayname());
        }
    }

    /**
     * Reads all extras into fields before any view is touched, because initViews renders straight
     * from these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_contract_filter);

        // The logged-in user, kept for the "my" assignee shortcut.
        currentUser = ((UCApplication) UCApplication.getAppContext())
                .getUserInfo();


        // A null list becomes an empty one, so the search Intent and later loops need no null
        // checks.
        assigneeIds = getIntent().getStringArrayListExtra("assgineList") == null
                ? new ArrayList<String>() : getIntent().getStringArrayListExtra("assgineList");

        // Parsed with fastjson through a TypeReference so the nested generic map type is kept. A
        // missing or empty extra gives an empty map, and every later lookup then falls back to the
        // default labels.
        fieldData = TextUtils.isEmpty(getIntent().getStringExtra("fieldData"))
                ? new HashMap<String, Map<String, String>>() : JSON.parseObject(getIntent()
                        .getStringExtra("fieldData"),
                new TypeReference<Map<String, Map<String, String>>>() {
                });

        // Parsed as a LinkedHashMap so the status entries keep the order they were parsed in.
        statusMap = TextUtils.isEmpty(getIntent().getStringExtra("statusMap"))
                ? new LinkedHashMap<String, String>() : JSON.parseObject(getIntent()
                        .getStringExtra("statusMap"),
                new TypeReference<LinkedHashMap<String, String>>() {
                });

        // Receipt type names come from "sk_typeMap" and payment type names from "fk_typeMap"; an
        // empty or missing extra gives an empty map.
        receiptTypeMap = TextUtils.isEmpty(getIntent().getStringExtra("sk_typeMap"))
                ? new HashMap<String, String>() : JSON.parseObject(getIntent()
                        .getStringExtra("sk_typeMap"),
                new TypeReference<Map<String, String>>() {
                });

        paymentTypeMap = TextUtils.isEmpty(getIntent().getStringExtra("fk_typeMap"))
                ? new HashMap<String, String>() : JSON.parseObject(getIntent()
                        .getStringExtra("fk_typeMap"),
                new TypeReference<Map<String, String>>() {
                });

        // Each string criterion is normalised to "" when absent or empty.
        clientName = TextUtils.isEmpty(getIntent().getStringExtra("clientName"))
                ? "" : getIntent().getStringExtra("clientName");
        contractNo = TextUtils.isEmpty(getIntent().getStringExtra("contractNo"))
                ? "" : getIntent().getStringExtra("contractNo");
        contractName = TextUtils.isEmpty(getIntent().getStringExtra("contractName"))
                ? "" : getIntent().getStringExtra("contractName");
        statusIds = getIntent().getStringArrayListExtra("statusIds") == null
                ? new ArrayList<String>() : getIntent().getStringArrayListExtra("statusIds");
        assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assginee"))
                ? "" : getIntent().getStringExtra("assginee");
        // A missing extra defaults to 0, which means no contract status.
        contractStatus = getIntent().getIntExtra("contractStatus", 0);
        contractAssigneeId = TextUtils.isEmpty(getIntent().getStringExtra("contractAssginee"))
                ? "" : getIntent().getStringExtra("contractAssginee");
        contractBeginTime = TextUtils.isEmpty(getIntent().getStringExtra("contractBeginTime"))
                ? "" : getIntent().getStringExtra("contractBeginTime");
        contractEndTime = TextUtils.isEmpty(getIntent().getStringExtra("contractEndTime"))
                ? "" : getIntent().getStringExtra("contractEndTime");
        contractType = TextUtils.isEmpty(getIntent().getStringExtra("contractType"))
                ? "" : getIntent().getStringExtra("contractType");

        // Must stay after all field reads above.
        initViews();
    }

    /**
     * Finds the title bar and filter rows, applies the labels and visibility from fieldData, shows
     * the current criteria in the widgets, and routes every clickable view to one
     * FilterClickListener.
     */
    private void initViews(){
        // The reset (tv_other1) and confirm (tv_modify) buttons live in the shared title bar and
        // are made visible here.
        View publicTitle = findViewById(R.id.publicTitle);
        TextView titleText = (TextView) publicTitle.findViewById(R.id.tv_title);
        TextView resetText = (TextView) publicTitle.findViewById(R.id.tv_other1);
        TextView completeText = (TextView) publicTitle.findViewById(R.id.tv_modify);
        LinearLayout backLayout = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        titleText.setText(getResources().getString(R.string.contract_filter));
        resetText.setText(getResources().getString(R.string.reset));
        completeText.setText(getResources().getString(R.string.ok_));
        resetText.setVisibility(View.VISIBLE);
        completeText.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);

        clientNameLayout = (LinearLayout) findViewById(R.id.ll_clientName_crmContractFilterActivity);
        clientNameTitle = (TextView) findViewById(R.id.tv_title_clientName_crmContractFilterActivity);
        clientStatusLayout = (LinearLayout) findViewById(R.id.ll_clientStatus_crmContractFilterActivity);
        clientStatusTitle = (TextView) findViewById(R.id.tv_title_clientStatus_crmContractFilterActivity);
        assigneeLayout = (LinearLayout) findViewById(R.id.ll_assgine_crmContractFilterActivity);
        assigneeTitle = (TextView) findViewById(R.id.tv_title_assgine_crmContractFilterActivity);
        clientNameInput = (EditText) findViewById(R.id.et_clientName_crmContractFilterActivity);
        clientStatusText = (TextView) findViewById(R.id.tv_clientStatus_crmContractFilterActivity);
        assigneeText = (TextView) findViewById(R.id.tv_assgine_crmContractFilterActivity);
        TextView myText = (TextView) findViewById(R.id.tv_my_crmContractFilterActivity);
        TextView noUserText = (TextView) findViewById(R.id.tv_noUser_crmContractFilterActivity);
        contractNoInput = (EditText) findViewById(R.id.et_contractNo_crmContractFilterActivity);
        contractNameInput = (EditText) findViewById(R.id.et_contractName_crmContractFilterActivity);
        contractStateText = (TextView) findViewById(R.id.tv_contractState_crmContractFilterActivity);
        contractAssigneeText = (TextView) findViewById(R.id.tv_contractAssginee_crmContractFilterActivity);
        // These two ids are also the ones switched on in the listener's date cases, so both places
        // must change together.
        beginTimeText = (TextView) findViewById(R.id.tv_beginTime_crmTeamFollowUpFilterActivity);
        endTimeText = (TextView) findViewById(R.id.tv_endTime_crmTeamFollowUpFilterActivity);
        contractTypeText = (TextView) findViewById(R.id.tv_contractType_crmContractFilterActivity);

        // The row is shown only when fieldData has the key and its "isShow" is exactly "1"; a
        // missing entry or any other value hides it. The title uses "value" plus a full-width
        // colon, or a default string when "value" is empty or missing.
        clientNameLayout.setVisibility(fieldData.get("tagName") != null && "1".equals(fieldData
                        .get("tagName").get("isShow")) ? View.VISIBLE : View.GONE);
        clientNameTitle.setText(fieldData.get("tagName") != null && !TextUtils.isEmpty(fieldData
                        .get("tagName").get("value")) ? fieldData.get("tagName").get("value") + "："
                : getResources().getString(R.string.customer));
        clientStatusLayout.setVisibility(fieldData.get("statusId") != null && "1".equals(fieldData
                        .get("statusId").get("isShow")) ? View.VISIBLE : View.GONE);
        clientStatusTitle.setText(fieldData.get("statusId") != null && !TextUtils.isEmpty(fieldData
                        .get("statusId").get("value")) ? fieldData.get("statusId").get("value") + "："
                : getResources().getString(R.string.status));
        // Only the title of the assignee row is relabelled; its visibility is not set here.
        assigneeTitle.setText(fieldData.get("assignee") != null && !TextUtils.isEmpty(fieldData.get
                        ("assignee").get("value")) ? fieldData.get("assignee").get("value") + "："
                : getResources().getString(R.string.owner_));

        clientNameInput.setText(clientName);

        // Joins the names of the selected status ids with commas, skipping ids not in statusMap,
        // then drops the trailing comma. Example: statusIds ["2","5"] with statusMap
        // {"2":"Active"} builds "Active," and shows "Active".
        String statusStr = "";
        for (String s : statusIds) {
            if (statusMap.containsKey(s)) statusStr += statusMap.get(s) + ",";
        }
        clientStatusText.setText(TextUtils.isEmpty(statusStr) ? "" :
                statusStr.substring(0, statusStr.length() - 1));

        // The "noUser" marker shows the no-owner label instead of a member lookup.
        if ("noUser".equals(assigneeId)) {
            assigneeText.setText(getResources().getString(R.string.no_owner));
        } else
            assigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname
                    ());
        contractNoInput.setText(contractNo);
        contractNameInput.setText(contractName);
        // Any other code, including 0, leaves the view's text as it is.
        if (contractStatus == 1) {
            contractStateText.setText(getResources().getString(R.string.unsigned));
        } else if (contractStatus == 2) {
            contractStateText.setText(getResources().getString(R.string.signed));
        } else if (contractStatus == 3) {
            contractStateText.setText(getResources().getString(R.string.closed));
        } else if (contractStatus == 4) {
            contractStateText.setText(getResources().getString(R.string.invalid));
        }
        contractAssigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(contractAssigneeId)
                .getDisplayname());
        beginTimeText.setText(contractBeginTime);
        endTimeText.setText(contractEndTime);
        // Receipt names are checked first, then payment names, so a key present in both maps ends
        // up showing the payment name.
        if (receiptTypeMap.containsKey(contractType)) contractTypeText.setText(receiptTypeMap
                .get(contractType));
        if (paymentTypeMap.containsKey(contractType)) contractTypeText.setText(paymentTypeMap
                .get(contractType));


        // One listener serves every clickable view and dispatches on the view id.
        FilterClickListener listener = new FilterClickListener();
        backLayout.setOnClickListener(listener);
        resetText.setOnClickListener(listener);
        completeText.setOnClickListener(listener);
        clientStatusText.setOnClickListener(listener);
        assigneeText.setOnClickListener(listener);
        myText.setOnClickListener(listener);
        noUserText.setOnClickListener(listener);
        contractStateText.setOnClickListener(listener);
        contractAssigneeText.setOnClickListener(listener);
        beginTimeText.setOnClickListener(listener);
        endTimeText.setOnClickListener(listener);
        contractTypeText.setOnClickListener(listener);
    }

    /**
     * Each case edits the criteria fields, their views, or both. Nothing goes back to the caller
     * until the tv_modify case runs.
     */
    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                // Reset clears every field and view but neither finishes nor returns a result; the
                // user still has to confirm. statusIds gets a new list rather than being cleared
                // in place.
                case R.id.tv_other1:
                    clientName = "";
                    statusIds = new ArrayList<>();
                    assigneeId = "";
                    contractNo = "";
                    contractName = "";
                    contractStatus = 0;
                    contractAssigneeId = "";
                    contractBeginTime = "";
                    contractEndTime = "";
                    contractType = "";

                    clientNameInput.setText("");
                    clientStatusText.setText("");
                    assigneeText.setText("");
                    contractNoInput.setText("");
                    contractNameInput.setText("");
                    contractStateText.setText("");
                    contractAssigneeText.setText("");
                    beginTimeText.setText("");
                    endTimeText.setText("");
                    contractTypeText.setText("");
                    break;
                // Options are all status names in map order; the pre-checked items are the names
                // of the currently selected ids that exist in statusMap.
                case R.id.tv_clientStatus_crmContractFilterActivity:
                    List<String> optionItems = new ArrayList<>();
                    List<String> checkedItems = new ArrayList<>();
                    for (Map.Entry<String, String> entry : statusMap.entrySet()) {
                        optionItems.add(entry.getValue());
                    }

                    for (String s : statusIds) {
                        if (statusMap.containsKey(s)) checkedItems.add(statusMap.get(s));
                    }

                    new MultiSelectDialog.Builder(CrmContractFilterActivity.this)
                            .setTitle(getResources().getString(R.string.select_status))
                            .setItems(optionItems)
                            .setSelectedItems(checkedItems)
                            .setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                                @Override
                                public void onConfirm(List<String> selectedOptions) {
                                    // Rebuilds statusIds by mapping each chosen name back to its
                                    // key. If two keys share the same name, choosing that name
                                    // adds both keys.
                                    statusIds.clear();
                                    for (Map.Entry<String, String> entry : statusMap.entrySet()) {
                                        if (selectedOptions.contains(entry.getValue())) {
                                            statusIds.add(entry.getKey());
                                        }
                                    }
                                    // The label follows the order of selectedOptions, which may
                                    // differ from the order of statusIds.
                                    clientStatusText.setText(CommonUtils.joinWithComma(selectedOptions));
                                }
                            }).create().show();
                    break;
                case R.id.tv_assgine_crmContractFilterActivity:
                    // Searches members limited to assigneeIds; the chosen id comes back in
                    // onActivityResult under request 0x1f.
                    startActivityForResult(
                            new Intent(CrmContractFilterActivity.this, SearchActivity.class)
                                    .putExtra("searchType", 0)
                                    .putExtra("clickType", 1)
                                    .putExtra("memberDataType", 0)
                                    .putExtra("memberRangIds", assigneeIds),
                            0x1f);
                    break;
                case R.id.tv_my_crmContractFilterActivity:
                    // The "my" shortcut sets the logged-in user directly, without a search.
                    assigneeId = currentUser.getId();
                    assigneeText.setText(currentUser.getDisplayname());
                    break;
                case R.id.tv_noUser_crmContractFilterActivity:
                    // Stores the marker that initViews and the caller treat as "no owner".
                    assigneeId = "noUser";
                    assigneeText.setText(getResources().getString(R.string.no_owner));
                    break;
                case R.id.tv_contractState_crmContractFilterActivity:
                    // The list index equals the contractStatus code: 0 is the placeholder, then 1
                    // to 4 in the same order as the mapping in initViews.
                    final List<String> zytDatas = new ArrayList<>();
                    zytDatas.add(getResources().getString(R.string.select_1));
                    zytDatas.add(getResources().getString(R.string.unsigned));
                    zytDatas.add(getResources().getString(R.string.signed));
                    zytDatas.add(getResources().getString(R.string.closed));
                    zytDatas.add(getResources().getString(R.string.invalid));

                    OptionsPickerView zytPick = new OptionsPickerBuilder(CrmContractFilterActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // The picked index is stored directly as the status code, so
                            // reordering the list above changes the codes sent back. Index 0
                            // stores 0 and blanks the text.
                            contractStatus = options1;
                            if (options1 == 0) {
                                contractStateText.setText("");
                            } else {
                                contractStateText.setText(zytDatas.get(options1));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel)).build();
                    zytPick.setPicker(zytDatas);
                    zytPick.show();
                    break;
                // Unlike the assignee search, this one passes an empty member range; its result
                // comes back under request 0x1a.
                case R.id.tv_contractAssginee_crmContractFilterActivity:
                    startActivityForResult(
                            new Intent(CrmContractFilterActivity.this,
                                    SearchActivity.class).putExtra("searchType", 0)
                                    .putExtra("clickType", 1).putExtra("memberDataType", 0)
                                    .putExtra("memberRangIds", new ArrayList<String>()), 0x1a);
                    break;
                case R.id.tv_beginTime_crmTeamFollowUpFilterActivity:
                    // The picker always opens at today's date, not at the date already shown.
                    Calendar beginTimeSelectedDate = Calendar.getInstance();
                    TimePickerView beginTimePicker = new TimePickerBuilder(CrmContractFilterActivity.this, new OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Only the text changes here; contractBeginTime is read from this text
                            // on confirm, using the same "yyyy-MM-dd" pattern to parse it.
                            beginTimeText.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    })
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                                    getResources().getString(R.string.day), getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute), getResources().getString(R.string.second)).isCenterLabel(false)
                            .isCyclic(false).build();
                    beginTimePicker.setDate(beginTimeSelectedDate);
                    beginTimePicker.show();
                    break;
                case R.id.tv_endTime_crmTeamFollowUpFilterActivity:
                    // Same as the begin picker: opens at today and writes only the text, which
                    // confirm later reads into contractEndTime.
                    Calendar endTimeSelectedDate = Calendar.getInstance();
                    TimePickerView endtTimePicker = new TimePickerBuilder(CrmContractFilterActivity.this, new OnTimeSelectListener() {


                        @Override
                        public void onTimeSelect(Date date, View v) {
                            endTimeText.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    })
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                                    getResources().getString(R.string.day), getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute), getResources().getString(R.string.second)).isCenterLabel(false)
                            .isCyclic(false).build();
                    endtTimePicker.setDate(endTimeSelectedDate);
                    endtTimePicker.show();
                    break;
                // keys runs parallel to optionsItems, so one picked index selects both. Index 0 is
                // the placeholder with key "", then receipt entries, then payment entries, each
                // with a suffix. Example: receipt {"1":"Deposit"} and payment {"7":"Refund"} give
                // keys ["","1","7"], and picking index 2 sets contractType to "7".
                case R.id.tv_contractType_crmContractFilterActivity:
                    final List<String> optionsItems = new ArrayList<>();
                    final List<String> keys = new ArrayList<>();
                    keys.add("");
                    optionsItems.add(getResources().getString(R.string.select_1));
                    for (Map.Entry<String, String> entry : receiptTypeMap.entrySet()) {
                        keys.add(entry.getKey());
                        optionsItems.add(entry.getValue() + getResources().getString(R.string.receipt));
                    }

                    for (Map.Entry<String, String> entry : paymentTypeMap.entrySet()) {
                        keys.add(entry.getKey());
                        optionsItems.add(entry.getValue() + getResources().getString(R.string.payment));
                    }

                    // 弹出选择器
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(CrmContractFilterActivity.this, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // The placeholder clears both the stored type and its label.
                            if (options1 == 0) {
                                contractType = "";
                                contractTypeText.setText("");
                            } else {
                                contractType = keys.get(options1);
                                contractTypeText.setText(optionsItems.get(options1));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel)).build();
                    pvOptions.setPicker(optionsItems);
                    pvOptions.show();
                    break;
                // Text inputs and date labels are copied into the fields only here; the picked
                // values were already stored when they were chosen.
                case R.id.tv_modify:
                    clientName = clientNameInput.getText().toString().trim();
                    contractNo = contractNoInput.getText().toString().trim();
                    contractName = contractNameInput.getText().toString().trim();
                    contractBeginTime = beginTimeText.getText().toString().trim();
                    contractEndTime = endTimeText.getText().toString().trim();

                    // Checked only when both dates are set. A begin date after the end date shows
                    // a toast and returns with no result, so the screen stays open. Equal dates
                    // pass.
                    if (!TextUtils.isEmpty(contractBeginTime) && !TextUtils.isEmpty
                            (contractEndTime) &&
                            CommonUtils.parseDate(contractBeginTime, "yyyy-MM-dd").getTime() > CommonUtils
                                    .parseDate
                            (contractEndTime, "yyyy-MM-dd").getTime()) {
                        showToast(getResources().getString(R.string.invalid_sign_date_range));
                        return;
                    }
                    // Returns each criterion under the same key onCreate read it from, so the
                    // caller can pass the result straight back in on the next launch.
                    setResult(RESULT_OK, new Intent().putExtra("clientName", clientName)
                            .putExtra("statusIds", statusIds)
                            .putExtra("assginee", assigneeId)
                            .putExtra("contractNo", contractNo)
                            .putExtra("contractName", contractName)
                            .putExtra("contractStatus", contractStatus)
                            .putExtra("contractAssginee", contractAssigneeId)
                            .putExtra("contractBeginTime", contractBeginTime)
                            .putExtra("contractEndTime", contractEndTime)
                            .putExtra("contractType", contractType));
                    finish();
                    break;
            }
        }
    }
}
