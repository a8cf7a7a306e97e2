/*
 * Lets the user edit a set of CRM contact filter criteria and hands them back to the launching
 * screen as result extras. onCreate copies the incoming extras into fields. initViews then mirrors
 * those fields into the widgets and wires one shared click listener, and loadFieldSettings fetches
 * per-field display settings from WorkOrderApi to adjust row visibility and titles. Pickers,
 * dialogs and the assignee search write into both the field and its widget at once, while
 * free-text fields are read back only on confirm. Confirm returns every criterion under the same
 * extra keys that onCreate reads.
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
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrmContactsFilterActivity extends UcBaseActivity {
    private LinearLayout clientNameLayout, statusLayout, assigneeLayout;
    private TextView statusText, labelText, assigneeText, birthdayText, sexText;
    private TextView clientNameTitle, statusTitle, assigneeTitle, workStateText;
    private EditText clientNameEdit, contactNameEdit, contactWayEdit, ageEdit, jobEdit, weixinEdit, qqEdit, hobbyEdit, workAddressEdit, houseAddressEdit, familyRemarkEdit, remarkEdit;
    /**
     * Text criteria start as "" and onCreate turns missing or empty extras into "", so these
     * fields hold no null once read. The free-text ones are refreshed from their EditTexts only
     * when the user confirms.
     */
    private String clientName = "", assigneeId = "", contactName = "" ,birthday = "", contactWay = "", age = "", job = ""
            , weixin = "", qq = "", personalHobby = "", workAddress = "", houseAddress = "", familyRemark = "", remark = "";
    private LinearLayout moreFieldsLayout;
    /**
     * statusIds holds keys of statusMap. selectedLabelNames is modified in place by reset and by
     * the label dialog. assigneeList is passed to SearchActivity as the member range, and
     * monthList is a list copy of monthArray used by the birthday picker.
     */
    private ArrayList<String> statusIds = new ArrayList<>(), assigneeList, monthList, selectedLabelNames;
    private ArrayList<String> labelNames;
    /**
     * Maps status id to display name; being a LinkedHashMap, it keeps the JSON order, so the
     * status dialog lists names in that order.
     */
    private LinkedHashMap<String, String> statusMap;
    /**
     * Index 0 is the "select" prompt and indices 1 to 12 are the month numbers, so a picker index
     * equals the month it shows.
     */
    private String[] monthArray;
    /**
     * workState uses 0 for unset, 1 for employed and 2 for resigned; sex uses -1 for unset, 0 for
     * male and 1 for female.
     */
    private int workState, sex = -1;
    private UserInfo userInfo;
    /**
     * Read from the launching Intent and sent with the field-settings request.
     */
    private String crmModelId;

    /**
     * Requests the field display settings and applies them on the main thread, because widgets may
     * only be touched there. Success and failure both dismiss the progress indicator; on failure
     * the rows keep their layout defaults.
     */
    private void loadFieldSettings() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryTagTypeConfig(userInfo.getAccount(), userInfo.getId(), crmModelId, 0, true, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, Map<String, Object> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // fieldData maps a field key such as tagName, statusId or assignee to a
                        // map holding an isShow flag and a display value. Each row title is that
                        // value plus a full-width colon, so "Client" becomes "Client：".
                        Map<String, Map> setMap = (Map<String, Map>) data.get("fieldData");
                        Map<String, String> setDataMap;
                        setDataMap = setMap.get("tagName");
                        // The client name row is hidden when isShow is not "1".
                        if (setDataMap != null) {
                            clientNameLayout.setVisibility("1".equals(setDataMap.get("isShow")) ? View.VISIBLE : View.GONE);
                            clientNameTitle.setText(setDataMap.get("value") + "：");
                        }
                        // Like the client name row, the status row is hidden when isShow is not
                        // "1", and its title is updated in both cases.
                        setDataMap = setMap.get("statusId");
                        if (setDataMap != null) {
                            statusLayout.setVisibility("1".equals(setDataMap.get("isShow")) ? View.VISIBLE : View.GONE);
                            statusTitle.setText(setDataMap.get("value") + "：");
                        }
                        // Unlike the two rows above, this leaves the assignee row's visibility as
                        // it is and sets its title only when isShow is "1".
                        setDataMap = setMap.get("assignee");
                        if (setDataMap != null)
                            if ("1".equals(setDataMap.get("isShow"))) {
                                assigneeTitle.setText(setDataMap.get("value") + "：");
                            }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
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
     * Must run after setContentView and after onCreate has read the extras, since it copies the
     * current field values into the freshly found widgets.
     */
    private void initViews() {
        View titleLayout = findViewById(R.id.publicTitle);
        TextView title = (TextView) titleLayout.findViewById(R.id.tv_title);
        TextView tvReset = (TextView) titleLayout.findViewById(R.id.tv_other1);
        TextView tvConfirm = (TextView) titleLayout.findViewById(R.id.tv_modify);
        LinearLayout back = (LinearLayout) titleLayout.findViewById(R.id.img_pb_title_back);
        title.setText(getResources().getString(R.string.contact_filter));
        tvReset.setText(getResources().getString(R.string.reset));
        tvConfirm.setText(getResources().getString(R.string.ok_));
        tvReset.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        clientNameLayout = (LinearLayout) findViewById(R.id.ll_clientName_crmContactsFilterActivity);
        statusLayout = (LinearLayout) findViewById(R.id.ll_clientStatus_crmContactsFilterActivity);
        assigneeLayout = (LinearLayout) findViewById(R.id.ll_assgine_crmContactsFilterActivity);
        clientNameTitle = (TextView) findViewById(R.id.tv_title_clientName_crmContactsFilterActivity);
        statusTitle = (TextView) findViewById(R.id.tv_title_clientStatus_crmContactsFilterActivity);
        assigneeTitle = (TextView) findViewById(R.id.tv_title_assgine_crmContactsFilterActivity);
        clientNameEdit = (EditText) findViewById(R.id.et_clientName_crmContactsFilterActivity);
        statusText = (TextView) findViewById(R.id.tv_clientStatus_crmContactsFilterActivity);
        labelText = (TextView) findViewById(R.id.tv_clientLable_crmContactsFilterActivity);
        assigneeText = (TextView) findViewById(R.id.tv_assgine_crmContactsFilterActivity);
        TextView myText = (TextView) findViewById(R.id.tv_my_crmContactsFilterActivity);
        TextView noUserText = (TextView) findViewById(R.id.tv_noUser_crmContactsFilterActivity);
        contactNameEdit = (EditText) findViewById(R.id.et_contact_crmContactsFilterActivity);
        birthdayText = (TextView) findViewById(R.id.tv_birthday_crmContactsFilterActivity);
        workStateText = (TextView) findViewById(R.id.tv_workState_crmContactsFilterActivity);
        contactWayEdit = (EditText) findViewById(R.id.et_mobileAndEmail_crmContactsFilterActivity);
        TextView moreFieldsText = (TextView) findViewById(R.id.tv_moreFields_crmContactsFilterActivity);
        moreFieldsLayout = (LinearLayout) findViewById(R.id.ll_moreFieds_crmContactsFilterActivity);
        sexText = (TextView) findViewById(R.id.tv_sex_crmContactsFilterActivity);
        ageEdit = (EditText) findViewById(R.id.et_age_crmContactsFilterActivity);
        jobEdit = (EditText) findViewById(R.id.et_job_crmContactsFilterActivity);
        weixinEdit = (EditText) findViewById(R.id.et_wx_crmContactsFilterActivity);
        qqEdit = (EditText) findViewById(R.id.et_qq_crmContactsFilterActivity);
        hobbyEdit = (EditText) findViewById(R.id.et_personalHobby_crmContactsFilterActivity);
        workAddressEdit = (EditText) findViewById(R.id.et_workAddress_crmContactsFilterActivity);
        houseAddressEdit = (EditText) findViewById(R.id.et_houseAddress_crmContactsFilterActivity);
        familyRemarkEdit = (EditText) findViewById(R.id.et_familyRemark_crmContactsFilterActivity);
        remarkEdit = (EditText) findViewById(R.id.et_remark_crmContactsFilterActivity);

        // Status ids missing from statusMap are skipped; the rest are joined with commas and the
        // trailing comma is cut off. With ids ["2","5"] and map {"2":"New","5":"Won"}, this builds
        // "New,Won," and shows "New,Won".
        clientNameEdit.setText(clientName);
        String status = "";
        for (String id : statusIds)
            if (statusMap.containsKey(id))
                status += statusMap.get(id) + ",";
        statusText.setText(TextUtils.isEmpty(status) ? "" : status.substring(0, status.length() - 1));
        status = "";
        // Reuses the same local to join the selected label names the same way; an empty list
        // leaves the text blank.
        for (String name : selectedLabelNames)
            status += name + ",";
        labelText.setText(TextUtils.isEmpty(status) ? "" : status.substring(0, status.length() - 1));
        // "noUser" is the sentinel for "no owner"; any other id is looked up through MemberDao to
        // show its display name.
        if ("noUser".equals(assigneeId))
            assigneeText.setText(getResources().getString(R.string.no_owner));
        else
            assigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        contactNameEdit.setText(contactName);
        // birthday is kept as the bare month number and shown with the month suffix; confirm
        // strips the suffix off again. For example "3" is shown as "3" plus the month string.
        birthdayText.setText(TextUtils.isEmpty(birthday) ? "" : birthday + getResources().getString(R.string.month));
        // A workState other than 0, 1 or 2 leaves the text as set by the layout.
        if (workState == 0)
            workStateText.setText("");
        else if (workState == 1)
            workStateText.setText(getResources().getString(R.string.employed));
        else if (workState == 2)
            workStateText.setText(getResources().getString(R.string.resigned));
        contactWayEdit.setText(contactWay);
        if (sex == -1)
            sexText.setText("");
        else if (sex == 0)
            sexText.setText(getResources().getString(R.string.male));
        else if (sex == 1)
            sexText.setText(getResources().getString(R.string.female));
        ageEdit.setText(age);
        jobEdit.setText(job);
        weixinEdit.setText(weixin);
        qqEdit.setText(qq);
        hobbyEdit.setText(personalHobby);
        workAddressEdit.setText(workAddress);
        houseAddressEdit.setText(houseAddress);
        familyRemarkEdit.setText(familyRemark);
        remarkEdit.setText(remark);

        // One listener instance serves every clickable view and dispatches on the view id.
        FilterClickListener clickListener = new FilterClickListener();
        back.setOnClickListener(clickListener);
        tvReset.setOnClickListener(clickListener);
        tvConfirm.setOnClickListener(clickListener);
        statusText.setOnClickListener(clickListener);
        labelText.setOnClickListener(clickListener);
        assigneeText.setOnClickListener(clickListener);
        myText.setOnClickListener(clickListener);
        noUserText.setOnClickListener(clickListener);
        birthdayText.setOnClickListener(clickListener);
        workStateText.setOnClickListener(clickListener);
        moreFieldsText.setOnClickListener(clickListener);
        sexText.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 31: member picked in SearchActivity as the new assignee
        if (resultCode == RESULT_OK && requestCode == 31)
            if (data != null) {
                // The picked member's id becomes the new assigneeId and its display name is looked
                // up for the label.
                assigneeId = data.getStringExtra("id");
                assigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_contacts_filter);
        // The first entry is the localized "select" prompt, which both the birthday picker and
        // confirm treat as no month.
        monthArray = new String[]{getResources().getString(R.string.select_1), "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        crmModelId = getIntent().getStringExtra("crmModelId");
        // A mutable list copy for the picker, which takes a List rather than an array.
        monthList = new ArrayList(Arrays.asList(monthArray));
        statusMap = JSON.parseObject(getIntent().getStringExtra("statusMap"), new TypeReference<LinkedHashMap<String, String>>() {
        });
        labelNames = getIntent().getStringArrayListExtra("lableNames");
        selectedLabelNames = getIntent().getStringArrayListExtra("selectLableNames");
        assigneeList = getIntent().getStringArrayListExtra("assgineList");

        // Each string extra falls back to "" when absent or empty. The keys, including the
        // spellings "assgine", "lableNames" and "selectLableNames", must match what the caller
        // sends and what confirm returns.
        clientName = TextUtils.isEmpty(getIntent().getStringExtra("clientName")) ? "" : getIntent().getStringExtra("clientName");
        // Without a statusId extra, statusIds keeps its initial empty list.
        if (getIntent().getStringArrayListExtra("statusId") != null)
            statusIds = getIntent().getStringArrayListExtra("statusId");
        assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assgine")) ? "" : getIntent().getStringExtra("assgine");
        contactName = TextUtils.isEmpty(getIntent().getStringExtra("contactName")) ? "" : getIntent().getStringExtra("contactName");
        birthday = TextUtils.isEmpty(getIntent().getStringExtra("birthday")) ? "" : getIntent().getStringExtra("birthday");
        // Missing ints fall back to the unset codes, 0 for workState and -1 for sex.
        workState = getIntent().getIntExtra("state", 0);
        contactWay = TextUtils.isEmpty(getIntent().getStringExtra("contactWay")) ? "" : getIntent().getStringExtra("contactWay");
        sex = getIntent().getIntExtra("sex", -1);
        age = TextUtils.isEmpty(getIntent().getStringExtra("age")) ? "" : getIntent().getStringExtra("age");
        job = TextUtils.isEmpty(getIntent().getStringExtra("job")) ? "" : getIntent().getStringExtra("job");
        weixin = TextUtils.isEmpty(getIntent().getStringExtra("weixin")) ? "" : getIntent().getStringExtra("weixin");
        qq = TextUtils.isEmpty(getIntent().getStringExtra("qq")) ? "" : getIntent().getStringExtra("qq");
        personalHobby = TextUtils.isEmpty(getIntent().getStringExtra("personalHobby")) ? "" : getIntent().getStringExtra("personalHobby");
        workAddress = TextUtils.isEmpty(getIntent().getStringExtra("workAddress")) ? "" : getIntent().getStringExtra("workAddress");
        houseAddress = TextUtils.isEmpty(getIntent().getStringExtra("houseAddress")) ? "" : getIntent().getStringExtra("houseAddress");
        familyRemark = TextUtils.isEmpty(getIntent().getStringExtra("familyRemark")) ? "" : getIntent().getStringExtra("familyRemark");
        remark = TextUtils.isEmpty(getIntent().getStringExtra("remark")) ? "" : getIntent().getStringExtra("remark");

        initViews();
        loadFieldSettings();
    }

    /**
     * Handles every tap on the screen, switching on the view id. Pickers and dialogs are built
     * anew on each tap, preloaded with the current selection.
     */
    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;

                // Reset clears every criterion and its widget but keeps the screen open, so the
                // user must still confirm to return the cleared filter. The more-fields section
                // keeps its current visibility.
                case R.id.tv_other1:
                    clientName = "";
                    // statusIds gets a new empty list, while selectedLabelNames below is cleared
                    // in place.
                    statusIds = new ArrayList();
                    assigneeId = "";
                    contactName = "";
                    birthday = "";
                    selectedLabelNames.clear();
                    workState = 0;
                    contactWay = "";
                    sex = -1;
                    age = "";
                    job = "";
                    weixin = "";
                    qq = "";
                    personalHobby = "";
                    workAddress = "";
                    houseAddress = "";
                    familyRemark = "";
                    remark = "";

                    clientNameEdit.setText("");
                    labelText.setText("");
                    // An assigneeId of "" shows a blank assignee, unlike the "noUser" sentinel,
                    // which shows the no-owner text.
                    assigneeText.setText("");
                    contactNameEdit.setText("");
                    birthdayText.setText("");
                    statusText.setText("");
                    workStateText.setText("");
                    contactWayEdit.setText("");
                    sexText.setText("");
                    ageEdit.setText("");
                    jobEdit.setText("");
                    weixinEdit.setText("");
                    qqEdit.setText("");
                    hobbyEdit.setText("");
                    workAddressEdit.setText("");
                    houseAddressEdit.setText("");
                    familyRemarkEdit.setText("");
                    remarkEdit.setText("");
                    break;

                // Text fields are not tracked as the user types, so they are copied into the
                // fields here. Status, labels, assignee, work state and sex were already stored
                // when picked.
                case R.id.tv_modify:
                    clientName = clientNameEdit.getText().toString();
                    contactName = contactNameEdit.getText().toString();
                    // Strips the month suffix so only the number is returned; a blank birthday
                    // stays "".
                    birthday = birthdayText.getText().toString().replace(getResources().getString(R.string.month), "");
                    contactWay = contactWayEdit.getText().toString();
                    age = ageEdit.getText().toString();
                    job = jobEdit.getText().toString();
                    weixin = weixinEdit.getText().toString();
                    qq = qqEdit.getText().toString();
                    personalHobby = hobbyEdit.getText().toString();
                    workAddress = workAddressEdit.getText().toString();
                    houseAddress = houseAddressEdit.getText().toString();
                    familyRemark = familyRemarkEdit.getText().toString();
                    remark = remarkEdit.getText().toString();

                    // Extra keys mirror the ones onCreate reads, so the caller can pass this
                    // result straight back when reopening the filter.
                    CrmContactsFilterActivity.this.setResult(RESULT_OK, new Intent()
                            .putExtra("clientName", clientName)
                            .putExtra("statusId", statusIds)
                            .putExtra("selectLableNames", selectedLabelNames)
                            .putExtra("assgine", assigneeId)
                            .putExtra("contactName", contactName)
                            .putExtra("birthday", birthday)
                            .putExtra("state", workState)
                            .putExtra("contactWay", contactWay)
                            .putExtra("sex", sex)
                            .putExtra("age", age)
                            .putExtra("job", job)
                            .putExtra("weixin", weixin)
                            .putExtra("qq", qq)
                            .putExtra("personalHobby", personalHobby)
                            .putExtra("workAddress", workAddress)
                            .putExtra("houseAddress", houseAddress)
                            .putExtra("familyRemark", familyRemark)
                            .putExtra("remark", remark)
                    );
                    finish();
                    break;

                // Offers every status name in map order, with the names of the current statusIds
                // preselected.
                case R.id.tv_clientStatus_crmContactsFilterActivity:
                    List<String> statyusNames = new ArrayList<>(), selectStatusNames = new ArrayList<>();
                    for (Map.Entry<String, String> entry : statusMap.entrySet())
                        statyusNames.add(entry.getValue());
                    for (String statusId : statusIds)
                        if (statusMap.containsKey(statusId))
                            selectStatusNames.add(statusMap.get(statusId));
                    new MultiSelectDialog.Builder(CrmContactsFilterActivity.this)
                            .setTitle(getResources().getString(R.string.select_status))
                            .setItems(statyusNames)
                            .setSelectedItems(selectStatusNames)
                            .setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                                @Override
                                public void onConfirm(List<String> selectedNames) {
                                    // Rebuilds statusIds by matching names back to ids in map
                                    // order, not in tap order. If two ids share a display name,
                                    // picking that name adds both ids.
                                    statusIds.clear();
                                    for (Map.Entry<String, String> entry : statusMap.entrySet())
                                        if (selectedNames.contains(entry.getValue()))
                                            statusIds.add(entry.getKey());
                                    // The shown text follows the dialog's selection order, while
                                    // statusIds follows map order.
                                    statusText.setText(CommonUtils.joinWithComma(selectedNames));
                                }
                            }).create().show();
                    break;

                // Request code 31 is the one onActivityResult checks for the picked member.
                // assigneeList goes along as the memberRangIds extra.
                case R.id.tv_assgine_crmContactsFilterActivity:
                    startActivityForResult(new Intent(CrmContactsFilterActivity.this, SearchActivity.class)
                            .putExtra("searchType", 0)
                            .putExtra("clickType", 1)
                            .putExtra("memberDataType", 0)
                            .putExtra("memberRangIds", assigneeList)
                            , 31);
                    break;

                case R.id.tv_clientLable_crmContactsFilterActivity:
                    new MultiSelectDialog.Builder(CrmContactsFilterActivity.this)
                            .setTitle(getResources().getString(R.string.Select_Tags))
                            .setItems(labelNames)
                            .setSelectedItems(selectedLabelNames)
                            .setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                                @Override
                                public void onConfirm(List<String> selectedDatas) {
                                    // Joins the picked labels with commas and drops the trailing
                                    // comma. Picking "A" and "B" gives "A,B,", shown as "A,B"; an
                                    // empty pick gives a blank text.
                                    String businessKind = "";
                                    for (String data : selectedDatas)
                                        businessKind += data + ",";
                                    // The list is refilled in place so selectedLabelNames keeps
                                    // the same object that confirm later returns.
                                    selectedLabelNames.clear();
                                    selectedLabelNames.addAll(selectedDatas);
                                    labelText.setText(!TextUtils.isEmpty(businessKind) ? businessKind.substring(0, businessKind.length() - 1) : "");
                                }
                            }).create().show();
                    break;

                case R.id.tv_my_crmContactsFilterActivity:
                    // Picks the signed-in user as the assignee, using the id and display name from
                    // the application's UserInfo.
                    assigneeId = userInfo.getId();
                    assigneeText.setText(userInfo.getDisplayname());
                    break;

                case R.id.tv_noUser_crmContactsFilterActivity:
                    // Stores the sentinel that initViews also recognizes, so reopening with this
                    // value shows the no-owner text again.
                    assigneeId = "noUser";
                    assigneeText.setText(getResources().getString(R.string.no_owner));
                    break;

                case R.id.tv_birthday_crmContactsFilterActivity:
                    // The picker shows monthList; picking index 0, the prompt, clears the text,
                    // and picking index 7 shows "7" plus the month suffix. The birthday field
                    // itself is updated only on confirm, from this text.
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(CrmContactsFilterActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // index 0 is the "please select" entry
                            if (options1 == 0)
                                birthdayText.setText("");
                            else
                                birthdayText.setText(monthList.get(options1) + getResources().getString(R.string.month));
                        }
                    }).setTitleText(getResources().getString(R.string.select_birthday_prompt))
                            .setLabels(getResources().getString(R.string.month), "", "")
                            .setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    // The options must be set before show, or the wheel has nothing to list.
                    pvOptions.setPicker(monthList);
                    pvOptions.show();
                    break;

                case R.id.tv_workState_crmContactsFilterActivity:
                    // The list order fixes the codes: index 0 is the prompt, 1 is employed and 2
                    // is resigned, matching workState's values.
                    List<String> state = new ArrayList<>();
                    state.add(getResources().getString(R.string.select_1));
                    state.add(getResources().getString(R.string.employed));
                    state.add(getResources().getString(R.string.resigned));
                    OptionsPickerView pvOpitions = new OptionsPickerBuilder(CrmContactsFilterActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // The picked index is stored as the work state code directly, so
                            // picking "resigned" at index 2 sets workState to 2.
                            workState = options1;
                            if (workState == 0)
                                workStateText.setText("");
                            else if (workState == 1)
                                workStateText.setText(getResources().getString(R.string.employed));
                            else if (workState == 2)
                                workStateText.setText(getResources().getString(R.string.resigned));
                        }
                    }).setTitleText(getResources().getString(R.string.employment_status))
                            .setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    pvOpitions.setPicker(state);
                    pvOpitions.show();
                    break;

                case R.id.tv_moreFields_crmContactsFilterActivity:
                    // Toggles the extra fields section each time the link is tapped; its state is
                    // not saved or returned.
                    moreFieldsLayout.setVisibility(moreFieldsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;

                case R.id.tv_sex_crmContactsFilterActivity:
                    // Index 0 is the prompt, 1 is male and 2 is female; the listener shifts these
                    // down by one into the sex codes.
                    List<String> genderTypes = new ArrayList<>();
                    genderTypes.add(getResources().getString(R.string.select_1));
                    genderTypes.add(getResources().getString(R.string.male));
                    genderTypes.add(getResources().getString(R.string.female));
                    OptionsPickerView pvGenderOption = new OptionsPickerBuilder(CrmContactsFilterActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // shift by one so the "please select" entry maps to -1 (unset)
                            sex = options1 - 1;
                            // For example, picking "female" at index 2 sets sex to 1 and shows the
                            // female text.
                            if (sex == -1)
                                sexText.setText("");
                            else if (sex == 0)
                                sexText.setText(getResources().getString(R.string.male));
                            else if (sex == 1)
                                sexText.setText(getResources().getString(R.string.female));
                        }
                    }).setTitleText(getResources().getString(R.string.gender_1))
                            .setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    pvGenderOption.setPicker(genderTypes);
                    pvGenderOption.show();
                    break;
            }
        }
    }
}
