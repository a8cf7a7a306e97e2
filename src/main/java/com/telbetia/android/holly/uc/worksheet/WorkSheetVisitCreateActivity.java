/*
 * Android screen for recording a follow-up on one work order: it lets the user mark the follow-up
 * as completed or on hold, fill in the configured follow-up fields, attach photos or files, and
 * submit. onCreate runs loadData, which builds the built-in entries, renders a first view and then
 * asks loadSatisfactionConfig for the satisfaction labels and field configuration. From that
 * configuration it builds visibleFields in the order given by the intent. displayFields is the
 * single list that refreshFieldViews renders and that submit reads; the follow-up result picker
 * swaps its tail between visibleFields and holdFields. FieldActionHandler reacts to field events
 * by opening pickers, the scanner, the camera or the file selector, and onActivityResult routes
 * each result back by request code and by currentFieldId.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.ScanCodeActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.BottomListSelectPopup;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.AmapLocator;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.callback.IntListCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;
import app.remote.api.WorkOrderApi;
import app.chat.dao.MemberDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WorkSheetVisitCreateActivity extends UcBaseActivity {
    private UserInfo userInfo;
    private String workSheetId;
    /**
     * Filled from the "visitFieldsOrder" intent extra, with "visitLevel1" inserted after
     * "visitLevel". Only configured fields whose id appears here reach visibleFields, so an empty
     * or missing extra leaves just the follow-up result entry on screen.
     */
    private List<String> fieldOrder;//工单字段顺序
    /**
     * Live list that is rendered and submitted. After loadSatisfactionConfig it always starts with
     * the same "visitResult" object, followed by either visibleFields or holdFields; linkage
     * choices then insert or remove entries in place.
     */
    private List<CustomFieldData> displayFields;//显示字段列表
    /**
     * Built in loadSatisfactionConfig and copied into displayFields whenever "Follow-up completed"
     * is chosen; linkage edits change displayFields, not this list.
     */
    private List<CustomFieldData> visibleFields;//回访字段列表
    /**
     * Holds only the "visitRemark" text area, shown when the follow-up is put on hold.
     */
    private List<CustomFieldData> holdFields;//挂起字段列表
    /**
     * Picker options for "visitLevel"; the picker index is used directly as an index into this
     * list, so its order must not change between showing the picker and handling the choice.
     */
    private List<LabelInfo> satisfactionLabels;
    private LinearLayout fieldContainer;
    private FieldActionHandler actionHandler;

    /**
     * Id of the field whose attachment popup was opened last. Camera and file results arriving
     * later in onActivityResult are attached to the displayed field with this id.
     */
    String currentFieldId = "";
    /**
     * Countdown of files still pending in the file-selector branch of onActivityResult; the
     * selected batch is attached when it reaches zero.
     */
    int uploadedCount;


    /**
     * Linear scan that returns the first entry whose id equals fieldId. It never returns null:
     * when nothing matches it returns a new CustomFieldData, so writes made to the result then
     * change nothing on screen.
     */
    private CustomFieldData getFieldById(String fieldId, List<CustomFieldData> fields) {
        for (CustomFieldData item : fields) {
            if (item.get_id().equals(fieldId)) {
                return item;
            }
        }
        return new CustomFieldData();
    }

    private void loadData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // workSheetId is sent both when loading the configuration and when submitting, so it must
        // be present in the launching intent.
        workSheetId = getIntent().getStringExtra("workSheetId");
        fieldOrder = new ArrayList<>();
        if (getIntent().getStringArrayListExtra("visitFieldsOrder") != null) {
            fieldOrder.addAll(getIntent().getStringArrayListExtra("visitFieldsOrder"));
            // Example: an order of [visitLevel, callVisitRemark] becomes [visitLevel, visitLevel1,
            // callVisitRemark], so the secondary evaluation always sits directly under the
            // satisfaction level.
            int index = fieldOrder.indexOf("visitLevel");
            if (index != -1) {
                fieldOrder.add(index + 1, "visitLevel1");
            }
        }
        displayFields = new ArrayList<>();
        visibleFields = new ArrayList<>();
        holdFields = new ArrayList<>();
        satisfactionLabels = new ArrayList<>();
        // Created before the first refreshFieldViews, because every field view is built with this
        // handler.
        actionHandler = new FieldActionHandler();
        CustomFieldData remarkField = CustomFieldFactory.newTextAreaData(0, "visitRemark", "visitRemark", getResources().getString(R.string.Remarks), getResources().getString(R.string.Please_Enter_Content), "", "", 100, false, true, true, null);
        // The hold-mode remark is built once here and reused each time the user switches to "on
        // hold", so text typed there survives switching back and forth.
        holdFields.add(remarkField);

        // Must run before the first refreshFieldViews, because that method uses fieldContainer,
        // which is assigned in initViews.
        initViews();

        // Default value "1" with the "completed" caption, matching the picker in onValueChanged,
        // which maps index 0 to "1" and index 1 to "0".
        CustomFieldData visitFollowState = CustomFieldFactory.newSingleSelectData(0, "visitResult", "visitResult", getResources().getString(R.string.Follow_up_Result), getResources().getString(R.string.Please_Select), getResources().getString(R.string.Follow_up_Completed), "1", new ArrayList<>(), Color.parseColor(""), true, true, true);
        displayFields.add(visitFollowState);
        // First render shows only the result entry while the configuration request is in flight.
        refreshFieldViews();

        loadSatisfactionConfig();
    }

    private void loadSatisfactionConfig() {
        showProgress(getResources().getString(R.string.Please_Select), false);
        // Requests the satisfaction labels ("configList"), the configured follow-up fields
        // ("visitFields") and per-field settings for the built-in entries ("visitFieldData") for
        // this work order.
        WorkOrderApi.getInstance().querySheetClassAndLevel(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), workSheetId, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int code, final Map<String, Object> result) {
                // The network callback hands its work to the main thread, because it reads views,
                // shared lists and resources.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        final List<LabelInfo> configList = (List<LabelInfo>) result.get("configList");
                        final List<CustomField> visitFields = (List<CustomField>) result.get("visitFields");
                        final Map<String, Map<String, Object>> visitFieldData = (Map<String, Map<String, Object>>) result.get("visitFieldData");

                        // Cleared before refilling, so a retry after a failure does not duplicate
                        // picker options.
                        satisfactionLabels.clear();
                        satisfactionLabels.addAll(configList);

                        // Existing comment says these are the customised follow-up fields; the
                        // built-in entries are added first, so on an id clash with a configured
                        // field the built-in one wins in the ordering loop below.
                        List<CustomFieldData> translatedFields = new ArrayList<>();   // 对回访字段进行定制，即添加移除字段

                        final Map<String, Object> visitLevel = visitFieldData.get("visitLevel");
                        final Map<String, Object> callVisitFollowRemark = visitFieldData.get("callVisitRemark");

                        // The satisfaction level is always paired with "visitLevel1", a label list
                        // that starts empty; its options are filled in onValueChanged once a level
                        // is picked.
                        if (visitLevel != null) {
                            // isNeed and isShow follow one rule: a missing key means true, and a
                            // present key is true only for the string "1". Example: {"isNeed":"0"}
                            // gives a field that is shown but not required.
                            CustomFieldData level = CustomFieldFactory.newSingleSelectData(0, "visitLevel", "visitLevel", getResources().getString(R.string.Satisfaction),
                                    visitLevel.containsKey("fieldTip") ? (String) visitLevel.get("fieldTip") : "", "", "", new ArrayList<>(), CommonUtils.getColor(R.color.normalGrey),
                                    visitLevel.containsKey("isNeed") ? "1".equals(visitLevel.get("isNeed")) : true, true, visitLevel.containsKey("isShow") ? "1".equals(visitLevel.get("isShow")) : true);
                            translatedFields.add(level);
                            CustomFieldData level1 = CustomFieldFactory.newLabelListData(0, "visitLevel1", "visitLevel1", getResources().getString(R.string.Secondary_Evaluation), new ArrayList<>(),
                                    new ArrayList<>(), false, true, false);
                            translatedFields.add(level1);
                        }


                        if (callVisitFollowRemark != null) {
                            // Same isNeed and isShow rule as the satisfaction level; the customer
                            // feedback area is added only when the server sends a
                            // "callVisitRemark" entry.
                            CustomFieldData remark = CustomFieldFactory.newTextAreaData(0, "callVisitRemark", "callVisitRemark", getResources().getString(R.string.Customer_Feedback),
                                    callVisitFollowRemark.containsKey("fieldTip") ? (String) callVisitFollowRemark.get("fieldTip") : "", "", "", 200,
                                    callVisitFollowRemark.containsKey("isNeed") ? "1".equals(callVisitFollowRemark.get("isNeed")) : true, true, callVisitFollowRemark.containsKey("isShow") ? "1".equals(callVisitFollowRemark.get("isShow")) : true, null);
                            translatedFields.add(remark);
                        }


                        // Field values of types 5 and 7 arrive as comma-separated text and are
                        // rewritten as JSON arrays before conversion. Example: "a,b" becomes
                        // ["a","b"] and an empty value becomes []. Type 14 fields get the same
                        // rewrite on their direct linkage children only.
                        for (CustomField field : visitFields) {
                            if (field.getType() == 5 || field.getType() == 7) {
                                String currentValue = field.getFieldValue();
                                field.setFieldValue(TextUtils.isEmpty(currentValue) ? JSON.toJSONString(new ArrayList<>()) : JSON.toJSONString(new ArrayList<>(Arrays.asList(currentValue.split(",")))));
                            } else if (field.getType() == 14) {
                                List<CustomField> linkageFields = field.getLinkageFields();
                                for (CustomField linkageField : linkageFields) {
                                    if (linkageField.getType() == 5 || linkageField.getType() == 7) {
                                        String currentValue = linkageField.getFieldValue();
                                        linkageField.setFieldValue(TextUtils.isEmpty(currentValue) ? JSON.toJSONString(new ArrayList<>()) : JSON.toJSONString(new ArrayList<>(Arrays.asList(currentValue.split(",")))));
                                    }
                                }
                            }
                        }


                        // Converted configured fields go after the built-in entries in
                        // translatedFields.
                        List<CustomFieldData> allFields = CustomFieldFactory.buildAllFieldData(visitFields, true);
                        translatedFields.addAll(allFields);

                        // For each id in fieldOrder, the first matching entry is taken and the
                        // search stops at break, so entries not named in fieldOrder are dropped
                        // and repeated ids add the entry again.
                        visibleFields.clear();
                        for (String item : fieldOrder) {
                            for (CustomFieldData it : translatedFields) {
                                if (it.get_id().equals(item)) {
                                    // View type 20 entries carry linkage sources and a template.
                                    // Each one is preceded by a title entry whose id ends in
                                    // "-title"; submit skips that title entry.
                                    if (it.getViewType() == 20) {
                                        visibleFields.add(CustomFieldFactory.newTitleData(1, "linkage", it.get_id() + "-title", it.getLinkageTitle(), true));
                                        visibleFields.add(it);
                                        // When a saved choice exists, the template fields listed
                                        // by the matching source are shown right after the linkage
                                        // field, restoring the dependent fields for that choice.
                                        if (!TextUtils.isEmpty(it.getFieldValue())) {
                                            List<CustomFieldData> temp = it.getTemplate();
                                            List<LinkageSource> sources = it.getLinkageSources();
                                            for (LinkageSource source : sources) {
                                                if (source.get_id().equals(it.getFieldValue())) {
                                                    List<String> selectedFieldIds = source.getLinkageFieldIds();
                                                    List<CustomFieldData> showFields = new ArrayList<>();
                                                    for (CustomFieldData data : temp) {
                                                        if (selectedFieldIds.contains(data.get_id())) {
                                                            showFields.add(data);
                                                        }
                                                    }
                                                    visibleFields.addAll(showFields);
                                                }
                                            }
                                        }
                                    } else {
                                        visibleFields.add(it);
                                    }
                                    break;
                                }
                            }
                        }

                        // Keeps the same result object, so a choice made before the configuration
                        // arrived is not reset, but the tail is always rebuilt from visibleFields.
                        CustomFieldData result = getFieldById("visitResult", displayFields);
                        displayFields.clear();
                        displayFields.add(result);
                        displayFields.addAll(visibleFields);
                        refreshFieldViews();

                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // On failure the user can retry, which calls loadSatisfactionConfig again,
                        // or cancel, which closes the screen.
                        showConfirmDialog(getResources().getString(R.string.Prompt), getResources().getString(R.string.Fetch_Satisfaction_Types_Failed_Retry), getResources().getString(R.string.Get), getResources().getString(R.string.Cancel), new DialogHelper.UpdateListener() {
                            @Override
                            public void onPositive() {
                                loadSatisfactionConfig();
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


    private void initViews() {
        WatermarkDrawable.applyWatermark((LinearLayout) findViewById(R.id.ll_worksheet_visit_create));
        View titleView = findViewById(R.id.publicTitle);
        TextView title = (TextView) titleView.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.Work_Order_Follow_up));
        LinearLayout backBtn = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        backBtn.setVisibility(View.VISIBLE);

        // Container that refreshFieldViews empties and refills on every change.
        fieldContainer = findViewById(R.id.ll_field_WorkSheetVisitCreateActivity);


        Button submit = findViewById(R.id.bt_submit_WorkSheetVisitCreateActivity);


        // One listener serves both the back and the submit button and dispatches on the view id.
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        backBtn.setOnClickListener(buttonClickListener);
        submit.setOnClickListener(buttonClickListener);

    }

    /**
     * Receives events raised by the field views and turns them into pickers, popups or activity
     * launches. Most results are written back onto the CustomFieldData objects and then rendered
     * by refreshFieldViews.
     */
    private class FieldActionHandler extends CustomFieldAdapter {
        @Override
        public void onEditInputDrawableChanged(CustomFieldData data) {
            // Only the "auto_scan" function type is handled; any other value does nothing.
            String fType = data.getFunctionType();
            if (fType.equals("auto_scan")) {
                // Request code 90; the field id travels as "target" and comes back in the result,
                // so the scanned text lands on the field that asked for it.
                startActivityForResult(new Intent(WorkSheetVisitCreateActivity.this, ScanCodeActivity.class).putExtra("type", 1).putExtra("target", data.get_id()), 90);
            }

        }


        @Override
        public void onFileListUpdated(final CustomFieldData field) {
            // The check uses equality with 30, so a field already holding exactly 30 attachments
            // gets a toast and no popup.
            if (field.getUploadFileBeans().size() == 30) {
                showToast(getResources().getString(R.string.You_Can_Upload_a_Maximum_of_30_Attachments));
                return;
            }
            // Recorded before any picker opens, because the camera and file results come back
            // asynchronously and are matched by this id.
            currentFieldId = field.get_id();
            final List<String> options = new ArrayList<>();
            options.add(getResources().getString(R.string.Take_Photo));
            // The "File" option is offered only when getIsPhoto is false; "Take photo" is always
            // offered.
            if (!field.getIsPhoto()) {
                options.add(getResources().getString(R.string.File));
            }
            new BottomFunctionPopup(WorkSheetVisitCreateActivity.this, options, new BottomFunctionPopup.ItemSelectListener() {
                @Override
                public void onItemSelected(int idx) {
                    // Choices are matched by label text rather than index, because the option list
                    // has one or two entries depending on the field.
                    if (getResources().getString(R.string.Take_Photo).equals(options.get(idx))) {
                        // An empty field source leads to request code 13 (plain photo). A
                        // non-empty one leads to 105, which onActivityResult watermarks with
                        // labels taken from that source.
                        if (field.getFieldSource().size() == 0) {
                            CommonUtils.startCameraWithPermission(WorkSheetVisitCreateActivity.this, 13);
                        } else {
                            CommonUtils.startCameraWithPermission(WorkSheetVisitCreateActivity.this, 105);
                            // Location is started now so the locator may already have an address
                            // when the watermark is drawn; without the coarse location permission
                            // it asks for it instead.
                            PermissionHelper helper = new PermissionHelper(WorkSheetVisitCreateActivity.this);
                            if (helper.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                AmapLocator.getInstance().startLocating();
                            } else {
                                Map<String, String> map = new HashMap<>();
                                map.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
                                map.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.set_location_permission));
                                map.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.location_permission_desc));
                                map.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.location_permission_usage));
                                helper.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 9, map);
                            }
                        }
                    } else if (getResources().getString(R.string.File).equals(options.get(idx))) {
                        // Caps the selection at the remaining room. Example: 27 files already
                        // attached allow 3 more; results return under request code 14.
                        CommonUtils.openFileSelect(WorkSheetVisitCreateActivity.this, 30 - field.getUploadFileBeans().size(), 14);
                    }
                }
            }).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }


        @Override
        public void onValueChanged(final CustomFieldData field) {
            String id = field.get_id();
            // Toggles between completed and on hold. Index 0 stores "1" and index 1 stores "0",
            // and the visible tail is swapped only when the value actually changes.
            if (id.equals("visitResult")) {
                final List<String> options = new ArrayList<>();
                options.add(getResources().getString(R.string.Follow_up_Completed));
                options.add(getResources().getString(R.string.Follow_up_Put_On_Hold));
                CommonUtils.showOptionPicker(WorkSheetVisitCreateActivity.this, options, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int options1, int options2, int options3, View v) {
                        String selected = options.get(options1);
                        CustomFieldData result = getFieldById("visitResult", displayFields);
                        String previous = result.getFieldValue();
                        result.setContent(selected);
                        result.setFieldValue(options1 == 0 ? "1" : "0");
                        // Choosing the same state again does not rebuild the list, so values
                        // already entered in the current tail are left alone.
                        if (options1 == 0 && !"1".equals(previous)) {
                            displayFields.clear();
                            displayFields.add(result);
                            displayFields.addAll(visibleFields);
                            refreshFieldViews();
                        } else if (options1 == 1 && !"0".equals(previous)) {
                            displayFields.clear();
                            displayFields.add(result);
                            displayFields.addAll(holdFields);
                            refreshFieldViews();
                        }
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });


            } else if (id.equals("visitLevel")) {
                // Options are the label names in satisfactionLabels order, so the picker index
                // maps back to the same LabelInfo.
                List<String> options = new ArrayList<>();
                for (LabelInfo lb : satisfactionLabels) {
                    options.add(lb.getName());
                }
                CommonUtils.showOptionPicker(WorkSheetVisitCreateActivity.this, options, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int options1, int options2, int options3, View v) {
                        // The tapped field gets the label name as its caption and the label id as
                        // its value; the id is what submit sends.
                        LabelInfo selectedLabel = satisfactionLabels.get(options1);
                        field.setContent(selectedLabel.getName());
                        field.setFieldValue(selectedLabel.get_id());
                        // From here on, field names the "visitLevel1" entry, shadowing the tapped
                        // field. Its options become the members of the chosen level, any previous
                        // picks are cleared, and it is shown only if the level has members.
                        CustomFieldData field = getFieldById("visitLevel1", displayFields);
                        field.getLabelInfos().clear();
                        field.getLabelInfos().addAll(selectedLabel.getMembers());
                        field.getFieldValueList().clear();
                        field.setIsShow(selectedLabel.getMembers().size() == 0 ? false : true);
                        refreshFieldViews();
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (field.getViewType() == 20) {
                List<String> linkageSavedTags = new ArrayList<>();
                final List<LinkageSource> sources = field.getLinkageSources();
                for (LinkageSource item : sources) {
                    linkageSavedTags.add(item.getLabel());
                }
                new BottomListSelectPopup(WorkSheetVisitCreateActivity.this, 0, field.getFieldName(), linkageSavedTags, new ArrayList<>(), new IntListCallback() {
                    @Override
                    public void onIds(List<Integer> ids) {
                        // 1.移除旧字段
                        LinkageSource item = sources.get(ids.get(0));
                        List<CustomFieldData> displayFieldsBackUp = new ArrayList<>();
                        String fieldValue = field.getFieldValue();
                        // With a previous value, every displayed entry whose id is listed by the
                        // old source is dropped; with no value, the whole list is kept.
                        if (!TextUtils.isEmpty(fieldValue)) {
                            for (LinkageSource source : sources) {
                                if (source.get_id().equals(fieldValue)) {
                                    List<String> fieldIds = source.getLinkageFieldIds();
                                    for (CustomFieldData fd : displayFields) {
                                        if (!fieldIds.contains(fd.get_id())) {
                                            displayFieldsBackUp.add(fd);
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            displayFieldsBackUp.addAll(displayFields);
                        }
                        //2.添加新字段
                        List<CustomFieldData> showFields = new ArrayList<>();
                        // New dependents are taken from the field's template, filtered by the
                        // chosen source's field ids and kept in template order.
                        List<String> fieldIds = item.getLinkageFieldIds();
                        for (CustomFieldData tmp : field.getTemplate()) {
                            if (fieldIds.contains(tmp.get_id())) {
                                showFields.add(tmp);
                            }
                        }
                        //3.二次添加
                        for (int i = 0; i < displayFieldsBackUp.size(); i++) {
                            if (displayFieldsBackUp.get(i).get_id().equals(field.get_id())) {
                                // The JSON round trip gives independent copies, so values typed
                                // into the shown fields never alter the template that later
                                // choices copy from.
                                displayFieldsBackUp.addAll(i + 1, JSON.parseArray(JSON.toJSONString(showFields), CustomFieldData.class));
                                break;
                            }
                        }
                        //4.显示到前台
                        field.setContent(item.getLabel());
                        field.setFieldValue(item.get_id());
                        // The linkage value is set before the rebuild, so a later change or clear
                        // can find and remove these dependents by the new source id.
                        displayFields.clear();
                        displayFields.addAll(displayFieldsBackUp);
                        refreshFieldViews();
                    }
                }).showAtLocation(fieldContainer, Gravity.BOTTOM, 0, 0);
            }
        }

        @Override
        public void onVisibilityChanged(CustomFieldData data) {
            // Clears the field's caption and value. For a linkage field that had a value, it also
            // removes the dependent fields of that choice from displayFields and redraws; other
            // fields are cleared without a redraw.
            if (data.getViewType() == 20) {
                String selectedValue = data.getFieldValue();
                data.setContent("");
                data.setFieldValue("");
                if (TextUtils.isEmpty(selectedValue)) {
                    return;
                }
                List<LinkageSource> sources = data.getLinkageSources();
                List<CustomFieldData> temp = new ArrayList<>();
                for (LinkageSource source : sources) {
                    if (source.get_id().equals(selectedValue)) {
                        List<String> fieldIds = source.getLinkageFieldIds();
                        for (CustomFieldData fd : displayFields) {
                            if (!fieldIds.contains(fd.get_id())) {
                                temp.add(fd);
                            }
                        }
                        displayFields.clear();
                        displayFields.addAll(temp);
                        refreshFieldViews();
                        break;
                    }
                }
            } else {
                data.setContent("");
                data.setFieldValue("");
            }
        }

        @Override
        public void onRequiredChanged(CustomFieldData data) {
            ArrayList<String> selectedIds = new ArrayList<>();

            // Current members are passed as already-selected ids so the picker opens with them
            // ticked.
            List<Member> list = data.getMembers();
            for (Member member : list) {
                selectedIds.add(member.getUserid());
            }
            startActivityForResult(new Intent(WorkSheetVisitCreateActivity.this, MemberSelectCallbackActivity.class)
                    .putExtra("selectType", 1)
                    .putExtra("totalMemberIds", new ArrayList<>())
                    .putExtra("excludeMemberIds", new ArrayList<>())
                    .putExtra("exitsMemberIds", selectedIds).putExtra("flag", data.get_id()), 9);

        }
    }


    /**
     * Rebuilds every view from displayFields on each change, so the views always mirror the list
     * and its order.
     */
    private void refreshFieldViews() {
        fieldContainer.removeAllViews();
        for (CustomFieldData data : displayFields) {
            // View type 13 entries get 8dp left padding and all others 25dp; top is 8dp, right
            // 12dp and bottom 0.
            if (data.getViewType() == 13) {
                data.setPadding(CommonUtils.dpToPx(WorkSheetVisitCreateActivity.this, 8), CommonUtils.dpToPx(WorkSheetVisitCreateActivity.this, 8), CommonUtils.dpToPx(WorkSheetVisitCreateActivity.this, 12), 0);
            } else {
                data.setPadding(CommonUtils.dpToPx(WorkSheetVisitCreateActivity.this, 25), CommonUtils.dpToPx(WorkSheetVisitCreateActivity.this, 8), CommonUtils.dpToPx(WorkSheetVisitCreateActivity.this, 12), 0);
            }
            // Hidden entries stay in displayFields and are still read by submit; they only get no
            // view.
            if (data.getIsShow()) {
                View fieldView = CustomFieldFactory.createDecoratedFieldView(WorkSheetVisitCreateActivity.this, data, actionHandler);
                fieldContainer.addView(fieldView);
            }
        }
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.bt_submit_WorkSheetVisitCreateActivity) {
                // When validation fails, nothing is sent.
                if (!CustomFieldFactory.validateFields(displayFields, -1)) {
                    return;
                }
                RequestParams params = new RequestParams("");
                params.put(ApiKeys.ACTION_KEY, "CallVisitSheet");
                params.put("Account", userInfo.getAccount());
                params.put("User", userInfo.getId());
                params.put("SessionID", userInfo.getMepSessionID());
                params.put(ApiKeys.SHEET_ID_KEY, workSheetId);


                // Collects the configured fields by id; built-in entries go to top-level request
                // keys instead.
                Map<String, Object> fields = new HashMap<>();
                for (CustomFieldData data : displayFields) {
                    // Entries whose type is 0 are the built-in ones, recognised by id; any other
                    // id of type 0 is not sent.
                    if (data.getType() == 0) {
                        String identifier = data.get_id();
                        if (identifier.equals("visitResult")) {
                            params.put(ApiKeys.VISIT_RESULT_KEY, data.getFieldValue());
                        } else if (identifier.equals("visitLevel")) {
                            params.put(ApiKeys.VISIT_LEVEL_KEY, data.getFieldValue());
                        } else if (identifier.equals("visitLevel1")) {
                            // The secondary evaluation is sent as the list of selected values, not
                            // as a single string.
                            params.put(ApiKeys.VISIT_LEVEL1_KEY, data.getFieldValueList());
                        } else if (identifier.equals("callVisitRemark")) {
                            params.put(ApiKeys.CALL_VISIT_REMARK_KEY, data.getFieldValue());
                        } else if (identifier.equals("visitRemark")) {
                            params.put(ApiKeys.VISIT_REMARK_KEY, data.getFieldValue());
                        }
                    } else if (data.getType() == 1) {
                        if (data.getViewType() == 4) {
                            fields.put(data.get_id(), data.getFieldValueList());
                        } else if (data.getViewType() == 7) {
                            List<String> tmp = new ArrayList<>();
                            for (Member m : data.getMembers()) {
                                tmp.add(m.getUserid());
                            }
                            fields.put(data.get_id(), tmp);
                        } else if (data.getViewType() == 8) {
                            fields.put(data.get_id(), CommonUtils.joinWithComma(data.getFieldValueList()));
                        } else if (data.getViewType() == 9) {
                            fields.put(data.get_id(), data.getUploadFileBeans());
                        } else if (data.getViewType() == 13 && data.get_id().contains("-title")) {
                            continue;
                        } else if (data.getViewType() == 21) {
                            List<LogisiticsInfo> values = new ArrayList<>();
                            // An empty value is sent as an empty list rather than parsed.
                            if (!TextUtils.isEmpty(data.getFieldValue())) {
                                values.addAll(JSON.parseArray(data.getFieldValue(), LogisiticsInfo.class));
                            }
                            fields.put(data.get_id(), values);
                        } else {
                            fields.put(data.get_id(), data.getFieldValue());
                        }
                    }
                }
                // Entries whose type is neither 0 nor 1 are not sent at all.
                params.put("Fields", fields);
                showProgress(getResources().getString(R.string.Please_Wait1), false);
                WorkOrderApi.getInstance().startRequest(params, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int code, final String result) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // On success the server's reply is shown as a toast and RESULT_OK
                                // is set before closing, so the caller can refresh.
                                CommonUtils.showShortToast(result);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // On failure the screen stays open with the entered values kept,
                                // so the user can submit again.
                                showToast(msg);
                            }
                        });
                    }
                });
            } else if (id == R.id.img_pb_title_back) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadData, because initViews looks up its views.
        setContentView(R.layout.activity_work_sheet_visit_create);
        loadData();
    }

    final void addUploadedFiles(List<UploadFileBean> files) {
        // Appends to the field named by currentFieldId. That id must still match a displayed field
        // when the upload finishes; otherwise getFieldById returns a detached object and nothing
        // visible changes.
        CustomFieldData data = getFieldById(currentFieldId, displayFields);
        data.getUploadFileBeans().addAll(files);
        data.fileListUpdate();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Member picker result: the "flag" extra names the field and the returned ids replace its
        // whole member list, with Member records loaded from the local MemberDao.
        if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            String flag = data.getStringExtra("flag");
            ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");
            MemberDao dao = new MemberDao(WorkSheetVisitCreateActivity.this);
            List<Member> models = dao.getEnabledMembersIn(ids);
            CustomFieldData field = getFieldById(flag, displayFields);
            field.getMembers().clear();
            field.getMembers().addAll(models);
            field.memberUpdate();
        } else if (requestCode == 90 && resultCode == RESULT_OK && data != null) {

            // Scanner result: the scanned text becomes both the caption and the value of the field
            // named by "target".
            String target = data.getStringExtra("target");
            String result = data.getStringExtra("result");
            CustomFieldData field = getFieldById(target, displayFields);
            field.setContent(result);
            field.setFieldValue(field.getContent());


        } else if ((requestCode == 13 || requestCode == 105) && resultCode == RESULT_OK) {
            showProgress(getResources().getString(R.string.Please_Wait1), false);
            String photoPath = CommonUtils.getPhotoPath();
            // photos taken for a field with sources get a watermark first
            if (requestCode == 105) {
                CustomFieldData field = getFieldById(currentFieldId, displayFields);
                List<String> fieldSource = field.getFieldSource();
                List<String> labels = new ArrayList<>();
                if (fieldSource.contains("time")) {
                    // The field source decides which watermark lines appear, in this order:
                    // current date, weekday and time; the located address, only if the locator
                    // already has a non-empty one; and the user's display name.
                    labels.add(CommonUtils.formatDate(new Date(), getResources().getString(R.string.Date_Format)) + " " + CommonUtils.getWatermarkWeekdayName(new Date()) + " " + CommonUtils.formatDate(new Date(), ""));
                }
                if (fieldSource.contains("address") && !TextUtils.isEmpty(AmapLocator.getInstance().getAddress())) {
                    labels.add(AmapLocator.getInstance().getAddress());
                }
                if (fieldSource.contains("character")) {
                    labels.add(userInfo.getDisplayname());
                }
                // The watermarked copy is written to a separate path, and that copy is what gets
                // compressed and uploaded.
                PictureUtils.addWatermark(photoPath, CommonUtils.getRemarkPhotoPath(), labels);
                photoPath = CommonUtils.getRemarkPhotoPath();
            }
            PictureUtils.compressPicture(photoPath, new PictureUtils.OnFileCompressedListener() {
                @Override
                public void onCompressed(File output) {
                    final UploadFileBean bean = new UploadFileBean();
                    // The storage key is a random UUID plus the compressed file's extension, and
                    // the download address is derived from that same key.
                    bean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(output.getName()));
                    bean.setType(CommonUtils.getFileExtension(output.getName()));
                    bean.setAddress(FileTransferManager.getInstance().getFileUrl(bean.getOssId()));
                    bean.setFileName(CommonUtils.createImageFileName());
                    bean.setFileSize(output.length());
                    FileTransferManager.getInstance().uploadLocalFile(bean.getOssId(), output.getAbsolutePath(), userInfo.getId(), new FileTransferManager.TransferCallback() {
                        @Override
                        public void onFailure() {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    // On upload failure no record is attached, so the field keeps
                                    // only its earlier files.
                                    showToast(getResources().getString(R.string.Upload_Failed));
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    List<UploadFileBean> uploaded = new ArrayList<>();
                                    uploaded.add(bean);
                                    // The single uploaded photo goes through the same attach path
                                    // as selected files.
                                    addUploadedFiles(uploaded);
                                }
                            });
                        }
                    });
                }
            });

        } else if (requestCode == 14 && resultCode == RESULT_OK && data != null) {
            // File selector result. Files without a storage id get a fresh UUID key and are
            // uploaded; files that already have one are reused as they are, keeping their own
            // address and suffix.
            List<FileBean> files = (ArrayList<FileBean>) data.getSerializableExtra("files");
            final List<UploadFileBean> beans = new ArrayList<>();
            for (FileBean f : files) {
                UploadFileBean bean = new UploadFileBean();
                if (TextUtils.isEmpty(f.getOssId())) {
                    bean.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(f.getFileName()));
                    bean.setFileName(f.getFileName());
                    bean.setFileSize(f.getFileSize());
                    bean.setLocation(f.getLocationPath());
                    bean.setAddress(FileTransferManager.getInstance().getFileUrl(bean.getOssId()));
                    bean.setType(CommonUtils.getFileExtension(f.getLocationPath()));
                    bean.setUploaded(false);
                } else {
                    bean.setOssId(f.getOssId());
                    bean.setFileName(f.getFileName());
                    bean.setLocation(f.getLocationPath());
                    bean.setFileSize(f.getFileSize());
                    bean.setAddress(f.getAddress());
                    bean.setType(f.getSuffixName());
                    bean.setUploaded(true);
                }
                beans.add(bean);
            }
            showProgressOutsideCancel(getResources().getString(R.string.Please_Wait1), true, false);
            // Counts every selected file, including already-uploaded ones. Example: 3 files with 1
            // already stored drop to 2 inside this loop, and the last of the 2 upload callbacks
            // attaches the batch.
            uploadedCount = beans.size();
            for (final UploadFileBean b : beans) {
                if (!b.isUploaded()) {
                    FileTransferManager.getInstance().uploadLocalFile(b.getOssId(), b.getLocation(), userInfo.getId(), new FileTransferManager.TransferCallback() {
                        @Override
                        public void onFailure() {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed file is removed from the batch before attaching, so
                                    // only successful or pre-existing files reach the field.
                                    uploadedCount--;
                                    beans.remove(b);
                                    if (uploadedCount == 0) {
                                        dismissProgress();
                                        addUploadedFiles(beans);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onSuccess() {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadedCount--;
                                    // Only the callback that brings the count to zero attaches the
                                    // batch, so it is attached once.
                                    if (uploadedCount == 0) {
                                        dismissProgress();
                                        addUploadedFiles(beans);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Already-uploaded files count down right away; if every file was already
                    // uploaded, the batch is attached inside this loop.
                    uploadedCount--;
                    if (uploadedCount == 0) {
                        dismissProgress();
                        addUploadedFiles(beans);
                    }
                }
            }
        }
    }


}
