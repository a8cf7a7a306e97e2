/*
 * A filter form for an asset list. onCreate reads the current filter values and the option data
 * from intent extras: an owner range, two asset-type lists, per-field settings and a status map.
 * JSON string extras are parsed with fastjson, and each missing or empty extra falls back to an
 * empty value. One shared click listener drives the form through a multi-select dialog, an options
 * picker and three child screens, whose answers arrive in onActivityResult. Confirm returns every
 * filter value under the same extra keys it was read from, so the caller can pass them straight
 * back next time; Back finishes without a result.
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
import com.telbetia.android.holly.uc.PropertyTypeActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SearchActivity;
import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.chat.dao.MemberDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrmAssetFilterActivity extends UcBaseActivity {

    /**
     * String filter values default to "" rather than null, so later equals and setText calls never
     * see null from these fields.
     */
    private String clientName = "";
    /**
     * These are ids (keys of statusMap), not the labels shown on screen.
     */
    private ArrayList<String> statusIds = new ArrayList<>();
    /**
     * Holds a member id, "" for no choice, or the literal "noUser" for the no-owner option.
     */
    private String assigneeId = "";
    /**
     * 0 means no group chosen, 1 customer assets and 2 fixed assets; the same numbers are the
     * picker's option indexes.
     */
    private int typeGroup;
    private String assetTypeId = "";
    private String assetNo = "";
    private String assetName = "";
    private String assetAssigneeId = "";

    /**
     * Maps a status id to its label. A LinkedHashMap keeps the JSON order, and that order decides
     * both how the dialog lists statuses and how ids are stored after a pick.
     */
    private LinkedHashMap<String, String> statusMap;
    /**
     * Keyed by field name ("tagName", "statusId", "assignee"); each inner map may carry "isShow"
     * and a custom label under "value".
     */
    private Map<String, Map<String, String>> fieldData;

    /**
     * The members the owner search is limited to, passed on as "memberRangIds".
     */
    private ArrayList<String> assigneeIds;
    private List<PropertyType> fixedAssetTypes;
    private List<PropertyType> customerAssetTypes;

    /**
     * Used by the "my" shortcut, which sets the owner to the signed-in user without a search.
     */
    private UserInfo currentUser;

    private LinearLayout clientNameLayout;
    private TextView clientNameTitle;
    private LinearLayout clientStatusLayout;
    private TextView clientStatusTitle;
    private LinearLayout assigneeLayout;
    private TextView assigneeTitle;

    private EditText clientNameInput;
    private TextView clientStatusText;
    private TextView assigneeText;
    private TextView assetTypeGroupText;
    private TextView assetTypeText;
    private EditText assetNoInput;
    private EditText assetNameInput;
    private TextView assetAssigneeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_asset_filter);

        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

        assigneeIds = getIntent().getStringArrayListExtra("assgineList") == null ? new ArrayList<String>() : getIntent().getStringArrayListExtra("assgineList");
        // An empty or absent JSON extra gives an empty list, so the type loops and the type picker
        // work with no data.
        fixedAssetTypes = TextUtils.isEmpty(getIntent().getStringExtra("gd_productTypeList")) ? new ArrayList<PropertyType>() : JSON.parseArray(getIntent().getStringExtra("gd_productTypeList"), PropertyType.class);
        customerAssetTypes = TextUtils.isEmpty(getIntent().getStringExtra("kh_productTypeList")) ? new ArrayList<PropertyType>() : JSON.parseArray(getIntent().getStringExtra("kh_productTypeList"), PropertyType.class);
        // The TypeReference keeps the nested generic map types when fastjson parses, which a plain
        // class argument would lose.
        fieldData = TextUtils.isEmpty(getIntent().getStringExtra("newFieldData")) ? new HashMap<String, Map<String, String>>() : JSON.parseObject(getIntent().getStringExtra("newFieldData"), new TypeReference<Map<String, Map<String, String>>>() {
        });
        statusMap = TextUtils.isEmpty(getIntent().getStringExtra("statusMap")) ? new LinkedHashMap<String, String>() : JSON.parseObject(getIntent().getStringExtra("statusMap"), new TypeReference<LinkedHashMap<String, String>>() {
        });

        clientName = TextUtils.isEmpty(getIntent().getStringExtra("clientName")) ? "" : getIntent().getStringExtra("clientName");
        statusIds = getIntent().getStringArrayListExtra("statusIds") == null ? new ArrayList<String>() : getIntent().getStringArrayListExtra("statusIds");
        assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assginee")) ? "" : getIntent().getStringExtra("assginee");
        clientName = TextUtils.isEmpty(getIntent().getStringExtra("clientName")) ? "" : getIntent().getStringExtra("clientName");
        statusIds = getIntent().getStringArrayListExtra("statusIds") == null ? new ArrayList<String>() : getIntent().getStringArrayListExtra("statusIds");
        assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assginee")) ? "" : getIntent().getStringExtra("assginee");
        assetTypeId = TextUtils.isEmpty(getIntent().getStringExtra("assetType")) ? "" : getIntent().getStringExtra("assetType");
        assetNo = TextUtils.isEmpty(getIntent().getStringExtra("assetNo")) ? "" : getIntent().getStringExtra("assetNo");
        assetName = TextUtils.isEmpty(getIntent().getStringExtra("assetName")) ? "" : getIntent().getStringExtra("assetName");
        assetAssigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assetAssginee")) ? "" : getIntent().getStringExtra("assetAssginee");

        // With no extra, typeGroup is 0, so no asset group is shown as selected.
        typeGroup = getIntent().getIntExtra("typeGroup", 0);

        // initViews fills every view from the fields above, so it must run after all extras are
        // read.
        initViews();
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
        TextView tv_other1 = (TextView) publicTitle.findViewById(R.id.tv_other1);
        TextView tv_modify = (TextView) publicTitle.findViewById(R.id.tv_modify);
        LinearLayout img_pb_title_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);

        tv_title.setText(getResources().getString(R.string.asset_filter));
        tv_other1.setText(getResources().getString(R.string.reset));
        tv_modify.setText(getResources().getString(R.string.ok_));
        tv_other1.setVisibility(View.VISIBLE);
        tv_modify.setVisibility(View.VISIBLE);
        img_pb_title_back.setVisibility(View.VISIBLE);

        clientNameLayout = (LinearLayout) findViewById(R.id.ll_clientName_crmAssetFilterActivity);
        clientNameTitle = (TextView) findViewById(R.id.tv_title_clientName_crmAssetFilterActivity);
        clientStatusLayout = (LinearLayout) findViewById(R.id.ll_clientStatus_crmAssetFilterActivity);
        clientStatusTitle = (TextView) findViewById(R.id.tv_title_clientStatus_crmAssetFilterActivity);
        assigneeLayout = (LinearLayout) findViewById(R.id.ll_assgine_crmAssetFilterActivity);
        assigneeTitle = (TextView) findViewById(R.id.tv_title_assgine_crmAssetFilterActivity);

        clientNameInput = (EditText) findViewById(R.id.et_clientName_crmAssetFilterActivity);
        clientStatusText = (TextView) findViewById(R.id.tv_clientStatus_crmAssetFilterActivity);
        assigneeText = (TextView) findViewById(R.id.tv_assgine_crmAssetFilterActivity);
        TextView tv_my = (TextView) findViewById(R.id.tv_my_crmAssetFilterActivity);
        TextView tv_noUser = (TextView) findViewById(R.id.tv_noUser_crmAssetFilterActivity);
        assetTypeGroupText = (TextView) findViewById(R.id.tv_assetTypeGroup_crmAssetFilterActivity);
        assetTypeText = (TextView) findViewById(R.id.tv_assetType_crmAssetFilterActivity);
        assetNoInput = (EditText) findViewById(R.id.et_assetNo_crmAssetFilterActivity);
        assetNameInput = (EditText) findViewById(R.id.et_assetName_crmAssetFilterActivity);
        assetAssigneeText = (TextView) findViewById(R.id.tv_AssetAssginee_crmAssetFilterActivity);

        // The section is shown only when the field's "isShow" is exactly "1"; a missing entry
        // hides it.
        clientNameLayout.setVisibility(fieldData.get("tagName") != null && "1".equals(fieldData.get("tagName").get("isShow")) ? View.VISIBLE : View.GONE);
        // A custom label gets a full-width colon appended, so a "value" of "Client" shows
        // "Client："; without one the default string resource is used.
        clientNameTitle.setText(fieldData.get("tagName") != null && !TextUtils.isEmpty(fieldData.get("tagName").get("value")) ? fieldData.get("tagName").get("value") + "：" : getResources().getString(R.string.customer));
        clientStatusLayout.setVisibility(fieldData.get("statusId") != null && "1".equals(fieldData.get("statusId").get("isShow")) ? View.VISIBLE : View.GONE);
        clientStatusTitle.setText(fieldData.get("statusId") != null && !TextUtils.isEmpty(fieldData.get("statusId").get("value")) ? fieldData.get("statusId").get("value") + "：" : getResources().getString(R.string.status));
        assigneeTitle.setText(fieldData.get("assignee") != null && !TextUtils.isEmpty(fieldData.get("assignee").get("value")) ? fieldData.get("assignee").get("value") + "：" : getResources().getString(R.string.owner_));

        clientNameInput.setText(clientName);

        // The selected ids become labels: with ids [a, c] and the map {a: Open, b: Closed, c:
        // Lost}, the loop builds "Open,Lost," and the trailing comma is cut to "Open,Lost". Ids
        // not in the map are skipped.
        String statusStr = "";
        for (String item : statusIds) {
            if (statusMap.containsKey(item)) {
                statusStr = statusStr + statusMap.get(item) + ",";
            }
        }
        clientStatusText.setText(!TextUtils.isEmpty(statusStr) ? statusStr.substring(0, statusStr.length() - 1) : "");

        // The "noUser" marker is not a member id, so it shows the no-owner text instead of a
        // member lookup.
        if ("noUser".equals(assigneeId)) {
            assigneeText.setText(getResources().getString(R.string.no_owner));
        } else {
            assigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        }

        // The group decides which type list is searched for assetTypeId, and the first matching
        // _id wins. With no match, or with group 0, the type text stays as the layout left it.
        if (typeGroup == 1) {
            assetTypeGroupText.setText(getResources().getString(R.string.customer_assets));
            for (PropertyType item : customerAssetTypes) {
                if (item.get_id().equals(assetTypeId)) {
                    assetTypeText.setText(item.getName());
                    break;
                }
            }
        } else if (typeGroup == 2) {
            assetTypeGroupText.setText(getResources().getString(R.string.fixed_assets));
            for (PropertyType item : fixedAssetTypes) {
                if (item.get_id().equals(assetTypeId)) {
                    assetTypeText.setText(item.getName());
                    break;
                }
            }
        }

        assetNoInput.setText(assetNo);
        assetNameInput.setText(assetName);
        assetAssigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(assetAssigneeId).getDisplayname());

        // A single listener serves every clickable view and tells them apart by view id.
        FilterClickListener listener = new FilterClickListener();
        img_pb_title_back.setOnClickListener(listener);
        tv_other1.setOnClickListener(listener);
        tv_modify.setOnClickListener(listener);
        clientStatusText.setOnClickListener(listener);
        assigneeText.setOnClickListener(listener);
        tv_my.setOnClickListener(listener);
        tv_noUser.setOnClickListener(listener);
        assetTypeGroupText.setOnClickListener(listener);
        assetTypeText.setOnClickListener(listener);
        assetAssigneeText.setOnClickListener(listener);
    }

    /**
     * The request codes match the startActivityForResult calls below: 31 is the owner search, 26
     * the asset owner search and 84 the type pick. A cancelled result or null data leaves every
     * value unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 31 && data != null) {
            assigneeId = data.getStringExtra("id");
            assigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        } else if (resultCode == RESULT_OK && requestCode == 26 && data != null) {
            assetAssigneeId = data.getStringExtra("id");
            assetAssigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(assetAssigneeId).getDisplayname());
        } else if (resultCode == RESULT_OK && requestCode == 84 && data != null) {
            // The type name comes back with the result, so the type lists are not searched here.
            assetTypeId = data.getStringExtra("id");
            assetTypeText.setText(data.getStringExtra("name"));
        }
    }

    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                // Reset clears both the fields and the views but sets no result; the caller sees
                // the cleared values only after confirm. The type texts go back to their prompt
                // strings rather than to blank.
                case R.id.tv_other1:    // 重置
                    clientName = "";
                    // A new list is assigned rather than the old one cleared, so the list passed
                    // in the intent is left untouched.
                    statusIds = new ArrayList<>();
                    assigneeId = "";
                    typeGroup = 0;
                    assetTypeId = "";
                    assetNo = "";
                    assetName = "";
                    assetAssigneeId = "";

                    clientNameInput.setText("");
                    clientStatusText.setText("");
                    assigneeText.setText("");
                    assetTypeGroupText.setText(getResources().getString(R.string.select_asset_group_type));
                    assetTypeText.setText(getResources().getString(R.string.select_asset_group));
                    assetNoInput.setText("");
                    assetNameInput.setText("");
                    assetAssigneeText.setText("");
                    break;
                case R.id.tv_modify:    // 确定
                    // The three text inputs are copied into their fields only here; until confirm,
                    // those fields keep the values the screen was opened with.
                    clientName = clientNameInput.getText().toString().trim();
                    assetNo = assetNoInput.getText().toString().trim();
                    assetName = assetNameInput.getText().toString().trim();

                    // Every key matches the one onCreate reads, including the "assginee"
                    // spellings, so a result fed back as extras restores this form.
                    setResult(RESULT_OK, new Intent()
                            .putExtra("clientName", clientName)
                            .putExtra("statusIds", statusIds)
                            .putExtra("assginee", assigneeId)
                            .putExtra("typeGroup", typeGroup)
                            .putExtra("assetType", assetTypeId)
                            .putExtra("assetNo", assetNo)
                            .putExtra("assetName", assetName)
                            .putExtra("assetAssginee", assetAssigneeId));
                    finish();
                    break;
                case R.id.tv_clientStatus_crmAssetFilterActivity:
                    // Labels come from the map in map order, and the preselected labels are the
                    // ones whose ids are currently chosen.
                    List<String> statusList = new ArrayList<>();
                    List<String> selectedStatusList = new ArrayList<>();
                    for (Map.Entry<String, String> item : statusMap.entrySet()) {
                        statusList.add(item.getValue());
                    }
                    for (String item : statusIds) {
                        if (statusMap.containsKey(item)) {
                            selectedStatusList.add(statusMap.get(item));
                        }
                    }

                    new MultiSelectDialog.Builder(CrmAssetFilterActivity.this)
                            .setTitle(getResources().getString(R.string.select_status))
                            .setItems(statusList)
                            .setSelectedItems(selectedStatusList)
                            .setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                                @Override
                                public void onConfirm(List<String> selected) {
                                    // Labels are turned back into ids by scanning the map, so ids
                                    // follow map order, not the order the user ticked them. If two
                                    // ids share a label, picking that label adds both.
                                    statusIds.clear();
                                    for (Map.Entry<String, String> item : statusMap.entrySet()) {
                                        if (selected.contains(item.getValue())) {
                                            statusIds.add(item.getKey());
                                        }
                                    }
                                    // The text shows the labels the dialog returned, joined by
                                    // CommonUtils.joinWithComma, not the list rebuilt from
                                    // statusMap.
                                    clientStatusText.setText(CommonUtils.joinWithComma(selected));
                                }
                            })
                            .create()
                            .show();
                    break;
                case R.id.tv_assgine_crmAssetFilterActivity:
                    // The search is limited to assigneeIds, and the chosen member's id returns
                    // under request code 31.
                    startActivityForResult(new Intent(CrmAssetFilterActivity.this, SearchActivity.class)
                            .putExtra("searchType", 0)
                            .putExtra("clickType", 1)
                            .putExtra("memberDataType", 0)
                            .putExtra("memberRangIds", assigneeIds), 31);
                    break;
                case R.id.tv_my_crmAssetFilterActivity:
                    assigneeId = currentUser.getId();
                    assigneeText.setText(currentUser.getDisplayname());
                    break;
                case R.id.tv_noUser_crmAssetFilterActivity:
                    assigneeId = "noUser";
                    assigneeText.setText(getResources().getString(R.string.no_owner));
                    break;
                case R.id.tv_assetTypeGroup_crmAssetFilterActivity:
                    // The option index is stored straight into typeGroup, so the order of these
                    // three entries must stay prompt, customer assets, fixed assets to match the
                    // 0, 1, 2 checks elsewhere.
                    List<String> typeGroupList = new ArrayList<>();
                    typeGroupList.add(getResources().getString(R.string.select_1));
                    typeGroupList.add(getResources().getString(R.string.customer_assets));
                    typeGroupList.add(getResources().getString(R.string.fixed_assets));
                    OptionsPickerView filterTypePopup = new OptionsPickerBuilder(CrmAssetFilterActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // Changing the group does not touch assetTypeId or its text; a type
                            // chosen earlier stays until a new type is picked.
                            typeGroup = options1;
                            if (options1 == 0) {
                                assetTypeGroupText.setText(getResources().getString(R.string.select_asset_group_type));
                            } else if (options1 == 1) {
                                assetTypeGroupText.setText(getResources().getString(R.string.customer_assets));
                            } else if (options1 == 2) {
                                assetTypeGroupText.setText(getResources().getString(R.string.fixed_assets));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
                    filterTypePopup.setPicker(typeGroupList);
                    filterTypePopup.show();
                    break;
                case R.id.tv_assetType_crmAssetFilterActivity:
                    // A type can only be picked once a group is chosen, since the group selects
                    // which list the type screen gets.
                    if (typeGroup == 0) {
                        showToast(getResources().getString(R.string.select_asset_group_type));
                    } else if (typeGroup == 1) {
                        // The list goes to PropertyTypeActivity as a Serializable extra, and the
                        // pick returns id and name under request code 84.
                        startActivityForResult(new Intent(CrmAssetFilterActivity.this, PropertyTypeActivity.class)
                                .putExtra("typeList", (Serializable) customerAssetTypes), 84);
                    } else if (typeGroup == 2) {
                        startActivityForResult(new Intent(CrmAssetFilterActivity.this, PropertyTypeActivity.class)
                                .putExtra("typeList", (Serializable) fixedAssetTypes), 84);
                    }
                    break;
                case R.id.tv_AssetAssginee_crmAssetFilterActivity:
                    // Unlike the owner search, this one gets an empty range list, and its result
                    // comes back under request code 26.
                    startActivityForResult(new Intent(CrmAssetFilterActivity.this, SearchActivity.class)
                            .putExtra("searchType", 0)
                            .putExtra("clickType", 1)
                            .putExtra("memberDataType", 0)
                            .putExtra("memberRangIds", new ArrayList<String>()), 26);
                    break;
                default:
                    break;
            }
        }
    }
}
