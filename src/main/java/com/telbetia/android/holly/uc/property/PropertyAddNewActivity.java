/*
 * Lets the user create an asset record. On creation it fetches templates, categories and units for
 * the given classType, then builds one form row per field of the chosen template into fieldLayout.
 * Fixed fields come from the declared fields of the template's AssetFieldData and custom fields
 * from its product fields; both are merged and ordered by the template's field order. Picker
 * screens are started with distinct request codes, and onActivityResult writes each result back
 * into the matching CustomFieldData and the child view at the same index. Attachments are uploaded
 * before they are added to a field, and Save validates the form, builds a request map and posts
 * it.
 */
package com.telbetia.android.holly.uc.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.AttendanceLocationActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.PropertyTypeActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.contract.ContracListActivity;
import com.telbetia.android.holly.uc.crm.CrmSelectActivity;
import com.telbetia.android.holly.uc.property.listener.PropertyCallback;
import com.telbetia.android.holly.uc.view.MyTitleHeadeView;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.holly.uc.worksheet.AppointSelectMemberActivity;
import com.telbetia.android.resource.AssetFieldData;
import com.telbetia.android.resource.AssetTemplate;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PropertyAddNewActivity extends UcBaseActivity {
    /**
     * Session user whose account, id and session id go into every API and upload call. It is set
     * in onCreate before initPage runs.
     */
    UserInfo userInfo;
    /**
     * Holds exactly one child view per entry of customFields, in the same order, so index i in one
     * is index i in the other. onActivityResult relies on this pairing.
     */
    private LinearLayout fieldLayout;
    /**
     * Template whose fields are rendered and whose id Save sends. It is null until one is
     * auto-selected or picked, and Save refuses to run while it is null or has an empty id.
     */
    private AssetTemplate selectedTemplate;
    private TextView templateTypeView;
    /**
     * Current form fields built by buildFieldList. They are cleared and refilled each time a
     * template is rendered, and are read by validation, Save and every picker result.
     */
    List<CustomFieldData> customFields;
    /**
     * Id of the field whose attachment popup was last opened. Camera and file results are added to
     * this field through addUploadedFiles.
     */
    String currentFieldId;
    /**
     * Number of files in the current multi-file batch still waiting for a result. Already-uploaded
     * files and PropertyAddUploadCallback decrement it, and the batch is attached when it reaches
     * zero.
     */
    int pendingUploadCount;
    /**
     * Read from the "classType" extra, 0 if absent. It is sent to both API calls and decides which
     * fixed fields appear, the labels of some, and the contract list type.
     */
    private int classType;
    private List<AssetTemplate> templates = new ArrayList<>();
    /**
     * Display names parallel to templates, filled only when more than one template is returned.
     * The template picker shows them, and its selected index is used to index templates.
     */
    private List<String> templateNames = new ArrayList<>();
    private List<PropertyType> propertyTypes = new ArrayList<>();
    /**
     * Units from the initial load, merged in with putAll and handed to every fixed-field view.
     */
    private Map<String, String> unitMap = new HashMap<>();
    /**
     * A template is preselected from several only if this id is non-empty and equals that
     * template's id.
     */
    private String defaultTemplateId = "";

    /**
     * Request codes for the picker screens. Each must stay distinct from the others and from the
     * literal codes 85, 26, 9, 13 and 14 used below, since onActivityResult tells results apart
     * only by code.
     */
    private final int requestServiceEngineer = 52427;
    private final int requestQuotServiceEngineer = 52394;
    private final int requestReserved = 52426;
    private final int requestAssignee = 52428;
    private final int requestCrmClient = 52429;
    private final int requestLocation = 52430;
    private final int requestDepartment = 52431;

    /**
     * Starts with an empty field list and no current attachment field.
     */
    public PropertyAddNewActivity() {
        customFields = new ArrayList();
        currentFieldId = "";
    }

    /**
     * Linear search by id. When no field matches it returns a new detached CustomFieldData, so
     * callers never get null, but changes to that object affect nothing on screen.
     */
    private CustomFieldData findFieldById(String fieldId, List<CustomFieldData> fieldList) {
        for (CustomFieldData data : fieldList) {
            if (data.get_id().equals(fieldId)) {
                return data;
            }
        }
        return new CustomFieldData();
    }

    /**
     * setupViews must run first because the load callback writes to templateTypeView and
     * fieldLayout, which setupViews looks up.
     */
    private void initPage() {
        setupViews();
        loadTemplates();
    }

    private void loadTemplates() {
        // Non-cancellable progress dialog, dismissed in both callback branches.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().initAddProduct(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), classType, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int code, Map<String, Object> result) {
                // The API callback may arrive off the main thread, so all list and view changes
                // are posted to it.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Categories are replaced wholesale and later passed to the category
                        // picker opened from a fixed field.
                        propertyTypes.clear();
                        List<PropertyType> productClassList = (List<PropertyType>)result.get("productClassList");
                        propertyTypes.addAll(productClassList);
                        unitMap.putAll((Map<String, String>)result.get("unitMap"));

                        // The templates list is replaced by the server's list, and templateNames
                        // is rebuilt below so picker indexes keep matching it.
                        templates = (List<AssetTemplate>)result.get("templateMap");
                        templateNames.clear();
                        // With exactly one template it is selected directly and no names are
                        // collected. With several, the one matching defaultTemplateId, if any, is
                        // selected. With none, nothing is selected and the form stays empty.
                        if (templates.size() == 1) {
                            selectedTemplate = templates.get(0);
                        } else {
                            for (AssetTemplate template : templates) {
                                templateNames.add(template.getTemplateName());
                                if (!TextUtils.isEmpty(defaultTemplateId) && defaultTemplateId.equals(template.get_id())) {
                                    selectedTemplate = template;
                                }
                            }
                        }

                        // The name is shown and the fields are rendered only when a template was
                        // chosen; otherwise the user must pick one through templateTypeView.
                        if (selectedTemplate != null) {
                            templateTypeView.setText(selectedTemplate.getTemplateName());
                            renderFields(selectedTemplate);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // On failure the server message is shown and the form stays empty.
                        showToast(message);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the whole form for a template, so values entered before are lost. customFields gets
     * the new ordered list, and fieldLayout is emptied and gets one child per field in the same
     * order, which keeps the index pairing onActivityResult needs. Fixed fields (type 0) get a
     * PropertyFieldView whose callbacks open pickers. Other fields get a factory view whose
     * adapter handles attachments, member selection and visibility.
     */
    private void renderFields(AssetTemplate template) {
        customFields.clear();
        List<CustomFieldData> submittedFields = buildFieldList(template);
        customFields.addAll(submittedFields);

        fieldLayout.removeAllViews();
        for (int i = 0; i < customFields.size(); i++) {
            CustomFieldData field = customFields.get(i);
            // buildFieldList marks every fixed field with type 0.
            if (field.getType() == 0) {
                fieldLayout.addView(new PropertyFieldView(this, field, classType, unitMap, true, "", new PropertyCallback() {
                    // The callbacks are wired by what they start, not by their names. onShow opens
                    // the location picker, onHide the category picker, onRefresh the department
                    // picker, onSelect a member picker chosen by field name, onFilter the CRM
                    // client picker and onClear the contract list.
                    @Override
                    public void onShow() {
                        Intent intent = new Intent();
                        intent.setClass(PropertyAddNewActivity.this, AttendanceLocationActivity.class);
                        startActivityForResult(intent, requestLocation);
                    }

                    @Override
                    public void onHide() {
                        Intent intent1 = new Intent(PropertyAddNewActivity.this, PropertyTypeActivity.class);
                        // The category list from the initial load is sent as a Serializable extra.
                        // Result code 85 brings back the chosen id and path.
                        intent1.putExtra("typeList", (Serializable) propertyTypes);
                        startActivityForResult(intent1, 85);
                    }

                    @Override
                    public void onRefresh() {
                        Intent intent1 = new Intent(PropertyAddNewActivity.this, MultiSelectDepartmentActivity.class);
                        // An empty list, so no department is preselected. The result is handled
                        // under requestDepartment.
                        intent1.putExtra("selectDepartmentIds", new ArrayList<>());
                        startActivityForResult(intent1, requestDepartment);
                    }

                    @Override
                    public void onSelect(String fieldName) {
                        // Field names other than these three start nothing.
                        if (fieldName.equals("assignee")) {
                            Intent intent = new Intent();
                            intent.setClass(PropertyAddNewActivity.this, MemberSelectCallbackActivity.class);
                            // Single-select member picker with empty id lists. Its result under
                            // requestAssignee carries one member id in "single_select".
                            intent.putExtra("selectType", 0);
                            intent.putExtra("totalMemberIds", new ArrayList<>());
                            intent.putExtra("excludeMemberIds", new ArrayList<>());
                            intent.putExtra("exitsMemberIds", new ArrayList<>());
                            startActivityForResult(intent, requestAssignee);
                        } else if (fieldName.equals("serviceEngineer")) {
                            Intent intent1 = new Intent(PropertyAddNewActivity.this, AppointSelectMemberActivity.class);
                            intent1.putExtra("title", getResources().getString(R.string.select_maintenance_personnel));
                            intent1.putExtra("isShowPool", false);
                            startActivityForResult(intent1, requestServiceEngineer);
                        } else if (fieldName.equals("quotServiceEngineer")) {
                            Intent intent1 = new Intent(PropertyAddNewActivity.this, AppointSelectMemberActivity.class);
                            intent1.putExtra("title", getResources().getString(R.string.select_out_of_warranty_maintainer));
                            intent1.putExtra("isShowPool", false);
                            startActivityForResult(intent1, requestQuotServiceEngineer);
                        }
                    }

                    @Override
                    public void onFilter(String fieldName) {
                        // The field name itself is sent as the only entry of "crmClientIds", and
                        // at most one client is selectable. Results come back under
                        // requestCrmClient.
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(fieldName);
                        startActivityForResult(new Intent(PropertyAddNewActivity.this, CrmSelectActivity.class).putExtra("selectType", 1).putExtra("maxSelectCount", 1).putExtra("crmClientIds", list).putExtra("type", 9), requestCrmClient);
                    }

                    @Override
                    public void onClear() {
                        // Contract list type is 3 for classType 1 and 2 for any other classType.
                        // The result under code 26 carries the contract id and name.
                        startActivityForResult(new Intent(PropertyAddNewActivity.this, ContracListActivity.class).putExtra("type", classType == 1 ? 3 : 2), 26);
                    }
                }));
            } else {
                // Top padding of 8 dp, converted to pixels for the current screen density.
                field.setPadding(0, CommonUtils.dpToPx(this, 8), 0, 0);
                CustomFieldAdapter fieldAdapter = new CustomFieldAdapter() {
                    @Override
                    public void onFileListUpdated(CustomFieldData field) {
                        super.onFileListUpdated(field);
                        // at most 8 attachments per field
                        if (field.getUploadFileBeans().size() == 8) {
                            showToast(getResources().getString(R.string.max_attachments_warning));
                        } else {
                            // Remembered so that the camera (13) or file (14) result, which
                            // arrives later in onActivityResult, is attached to this field.
                            currentFieldId = field.get_id();
                            final List<String> options = new ArrayList<>();
                            options.add(getResources().getString(R.string.take_photo));
                            options.add(getResources().getString(R.string.file));
                            BottomFunctionPopup popup = new BottomFunctionPopup(PropertyAddNewActivity.this, options, new BottomFunctionPopup.ItemSelectListener() {
                                @Override
                                public void onItemSelected(int itemIndex) {
                                    // Options are matched by their localized text, not by index.
                                    if (getResources().getString(R.string.take_photo).equals(options.get(itemIndex))) {
                                        CommonUtils.startCameraWithPermission(PropertyAddNewActivity.this, 13);
                                    } else if (getResources().getString(R.string.file).equals(options.get(itemIndex))) {
                                        // The file picker is limited to the remaining slots. For
                                        // example, with 5 files already attached it allows 8 - 5 =
                                        // 3 more.
                                        CommonUtils.openFileSelect(PropertyAddNewActivity.this, 8 - field.getUploadFileBeans().size(), 14);
                                    }
                                }
                            });
                            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }

                    @Override
                    public void onRequiredChanged(CustomFieldData field) {
                        // Current members' user ids go out as "exitsMemberIds" so the picker opens
                        // with them. The field id goes out as "flag" so the result under code 9
                        // can be matched back to this field.
                        List<String> uids = new ArrayList<>();
                        for (Member mem : field.getMembers()) {
                            uids.add(mem.getUserid());
                        }
                        PropertyAddNewActivity.this.startActivityForResult(new Intent(PropertyAddNewActivity.this, MemberSelectCallbackActivity.class).putExtra("selectType", 1).putExtra("totalMemberIds", new ArrayList<>()).putExtra("excludeMemberIds", new ArrayList<>()).putExtra("exitsMemberIds", new ArrayList<>(uids)).putExtra("flag", field.get_id()), 9);
                    }

                    @Override
                    public void onVisibilityChanged(CustomFieldData field) {
                        super.onVisibilityChanged(field);
                        // On a visibility change the field's content and value are both reset to
                        // empty strings.
                        field.setContent("");
                        field.setFieldValue("");
                    }
                };
                // The factory builds the decorated view and routes its events to fieldAdapter.
                fieldLayout.addView(CustomFieldFactory.createDecoratedFieldView(this, field, fieldAdapter));
            }
        }
    }

    /**
     * Wires the title bar, the Save action and the template picker. It must run after
     * setContentView because it looks up views by id.
     */
    private void setupViews() {
        MyTitleHeadeView titleView = (MyTitleHeadeView)findViewById(R.id.publicTitle);
        titleView.setTitle(getResources().getString(R.string.add_asset_1));
        titleView.showBackButton(new MyTitleHeadeView.CloseListener() {
            @Override
            public void close() {
                finish();
            }
        });
        titleView.setTv_modify(getResources().getString(R.string.save));
        titleView.setModifyListener(new MyTitleHeadeView.ModifyClickListener() {
            @Override
            public void onModifyClick() {
                // Saving needs a selected template with a non-empty id.
                if (selectedTemplate == null || TextUtils.isEmpty(selectedTemplate.get_id())) {
                    showToast(getResources().getString(R.string.select_template_prompt));
                } else {
                    // A non-empty string from validateRequiredFields is the message to show, and
                    // saving stops there.
                    String validationError = new CommonUtils().validateRequiredFields(customFields);
                    if (!TextUtils.isEmpty(validationError)) {
                        showToast(validationError);
                        return;
                    }

                    // custom (non-fixed) field values, keyed by field id
                    Map<String, Object> fieldDataMap = new HashMap<>();
                    for (CustomFieldData field : customFields) {
                        // Fixed fields (type 0) are skipped here; the whole list is passed to
                        // buildCustomFieldMap below.
                        if (field.getType() != 0) {
                            // The value's form depends on viewType: 4 sends the value list, 7 the
                            // members' user ids, 8 the value list joined with commas, 9 the upload
                            // beans, and any other viewType the plain fieldValue.
                            if (field.getViewType() == 4) {
                                fieldDataMap.put(field.get_id(), field.getFieldValueList());
                            } else if (field.getViewType() == 7) {
                                List<String> memberIds = new ArrayList<>();
                                for (Member mem : field.getMembers()) {
                                    memberIds.add(mem.getUserid());
                                }
                                fieldDataMap.put(field.get_id(), memberIds);
                            } else if (field.getViewType() == 8) {
                                fieldDataMap.put(field.get_id(), CommonUtils.joinWithComma(field.getFieldValueList()));
                            } else if (field.getViewType() == 9) {
                                fieldDataMap.put(field.get_id(), field.getUploadFileBeans());
                            } else {
                                fieldDataMap.put(field.get_id(), field.getFieldValue());
                            }
                        }
                    }

                    // The map from buildCustomFieldMap is the request body. configMap and method
                    // are put on top of it and overwrite any keys of the same name.
                    Map<String, Object> requestMap = new CommonUtils().buildCustomFieldMap(customFields);
                    requestMap.put("configMap", fieldDataMap);
                    requestMap.put("method", "AddProduct");

                    showProgress(getResources().getString(R.string.please_wait), false);
                    // Sent with the selected template id and classType. Both callbacks move to the
                    // main thread before touching the UI.
                    WorkOrderApi.getInstance().saveProduct(userInfo.getAccount(), userInfo.getId(), selectedTemplate.get_id(), classType, requestMap, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int code, String msg) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(msg);
                                    // On success the server message is shown, ADD_PROPERTY_SUCCESS
                                    // is broadcast, and then the screen closes.
                                    sendBroadcast(new Intent(BroadcastConstant.ADD_PROPERTY_SUCCESS));
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(msg);
                                }
                            });
                        }
                    });
                }
            }
        });

        fieldLayout = (LinearLayout)findViewById(R.id.ll_field_perporty);
        ((LinearLayout)findViewById(R.id.ll_select_template)).setBackground(getResources().getDrawable(R.drawable.shape_rectangle));
        templateTypeView = (TextView)findViewById(R.id.property_detail_type_select);
        // Tapping the template name opens a single-column picker over templateNames. The chosen
        // index is used to index templates, so both lists must stay in the same order.
        templateTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionsPickerView pickerView = new OptionsPickerBuilder(PropertyAddNewActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int index, int index1, int index2, View view) {
                        // Picking a template, even the current one, re-renders the form and
                        // discards entered values.
                        selectedTemplate = templates.get(index);
                        templateTypeView.setText(selectedTemplate.getTemplateName());
                        renderFields(selectedTemplate);
                    }
                }).isCenterLabel(false)
                        .setCyclic(false, false, false)
                        .setSubmitText(getResources().getString(R.string.ok_))
                        .setCancelText(getResources().getString(R.string.cancel))
                        .build();
                pickerView.setPicker(templateNames);
                pickerView.show();
            }
        });
    }

    /**
     * Builds the ordered field list in three steps. Fixed fields come from AssetFieldData by
     * reflection. Custom product fields are normalized and converted by CustomFieldFactory. Then
     * both are merged and arranged by the template's productFieldsOrder.
     */
    private List<CustomFieldData> buildFieldList(AssetTemplate template) {
        AssetFieldData fixedFieldData = template.getFixedFieldData();
        List<CustomFieldData> fixedFields = new ArrayList<>();

        // fixed fields are taken from the declared fields of AssetFieldData
        if (fixedFieldData != null) {
            Class<?> fieldDataClass = fixedFieldData.getClass();
            // Each declared field name of AssetFieldData is matched against the known names below,
            // and names not listed are ignored. getDeclaredFields does not guarantee an order, so
            // the final order comes from productFieldsOrder.
            for (Field field : fieldDataClass.getDeclaredFields()) {
                CustomFieldData fieldData = new CustomFieldData();
                fieldData.set_id(field.getName());
                fieldData.setType(0);
                // For each known name, the template's per-field map gives isNeed, where non-zero
                // means required, and isShow, which is passed through as the must-show type.
                if (field.getName().equals("assignee")) {
                    // Assignee is left out when classType is 1; financialUnitId and originalValue
                    // follow the same rule.
                    if (classType != 1) {
                        fieldData.setFieldName(getResources().getString(R.string.using_personnel));
                        fieldData.setIsNeed(fixedFieldData.getAssignee().get("isNeed") != 0);
                        fieldData.setMustShowType(fixedFieldData.getAssignee().get("isShow"));
                        fixedFields.add(fieldData);
                    }
                } else if (field.getName().equals("arriveTimeHour")) {
                    fieldData.setFieldName(getResources().getString(R.string.commitment_delivery_time));
                    fieldData.setIsNeed(fixedFieldData.getArriveTimeHour().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getArriveTimeHour().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("contractIds")) {
                    fieldData.setFieldName(getResources().getString(R.string.associated_contract));
                    fieldData.setIsNeed(fixedFieldData.getContractIds().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getContractIds().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("department")) {
                    // For classType 1 the department field gets a label but is not added to the
                    // list. For other classTypes it is added, and the using-department label is
                    // set only when classType is 2.
                    if (classType == 1) {
                        fieldData.setFieldName(getResources().getString(R.string.responsible_department));
                    } else {
                        if (classType == 2) {
                            fieldData.setFieldName(getResources().getString(R.string.using_department));
                        }
                        fieldData.setIsNeed(fixedFieldData.getDepartment().get("isNeed") != 0);
                        fieldData.setMustShowType(fixedFieldData.getDepartment().get("isShow"));
                        fixedFields.add(fieldData);
                    }
                } else if (field.getName().equals("equipmentCategoryId")) {
                    fieldData.setFieldName(getResources().getString(R.string.asset_category));
                    fieldData.setIsNeed(fixedFieldData.getEquipmentCategoryId().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getEquipmentCategoryId().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("financialUnitId")) {
                    if (classType != 1) {
                        fieldData.setFieldName(getResources().getString(R.string.belonging_company));
                        fieldData.setIsNeed(fixedFieldData.getFinancialUnitId().get("isNeed") != 0);
                        fieldData.setMustShowType(fixedFieldData.getFinancialUnitId().get("isShow"));
                        fixedFields.add(fieldData);
                    }
                } else if (field.getName().equals("fixedServiceCycle")) {
                    fieldData.setFieldName(getResources().getString(R.string.fixed_maintenance_cycle));
                    fieldData.setIsNeed(fixedFieldData.getFixedServiceCycle().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getFixedServiceCycle().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("locationName")) {
                    fieldData.setFieldName(getResources().getString(R.string.asset_address));
                    fieldData.setIsNeed(fixedFieldData.getLocationName().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getLocationName().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("originalValue")) {
                    if (classType != 1) {
                        fieldData.setFieldName(getResources().getString(R.string.original_value));
                        fieldData.setIsNeed(fixedFieldData.getOriginalValue().get("isNeed") != 0);
                        fieldData.setMustShowType(fixedFieldData.getOriginalValue().get("isShow"));
                        fixedFields.add(fieldData);
                    }
                } else if (field.getName().equals("productModel")) {
                    fieldData.setFieldName(getResources().getString(R.string.equipment_model));
                    fieldData.setIsNeed(fixedFieldData.getProductModel().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getProductModel().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("productName")) {
                    fieldData.setFieldName(getResources().getString(R.string.asset_name));
                    fieldData.setIsNeed(fixedFieldData.getProductName().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getProductName().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("productNo")) {
                    fieldData.setFieldName(getResources().getString(R.string.asset_number));
                    fieldData.setIsNeed(fixedFieldData.getProductNo().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getProductNo().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("productTypeId")) {
                    // The template field is always required and always gets must-show type 1,
                    // whatever the template's map holds.
                    fieldData.setFieldName(getResources().getString(R.string.asset_template));
                    fieldData.setIsNeed(true);
                    fieldData.setMustShowType(1);
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("remark")) {
                    fieldData.setFieldName(getResources().getString(R.string.Remarks));
                    fieldData.setIsNeed(fixedFieldData.getRemark().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getRemark().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("seriNo")) {
                    fieldData.setFieldName(getResources().getString(R.string.serial_number_));
                    fieldData.setIsNeed(fixedFieldData.getSeriNo().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getSeriNo().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("serviceEngineer")) {
                    fieldData.setFieldName(getResources().getString(R.string.in_warranty_maintenance_personnel));
                    fieldData.setIsNeed(fixedFieldData.getServiceEngineer().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getServiceEngineer().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("quotServiceEngineer")) {
                    fieldData.setFieldName(getResources().getString(R.string.out_of_warranty_maintenance_personnel));
                    fieldData.setIsNeed(fixedFieldData.getQuotServiceEngineer().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getQuotServiceEngineer().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("serviceTime")) {
                    fieldData.setFieldName(getResources().getString(R.string.warranty_date_));
                    fieldData.setIsNeed(fixedFieldData.getServiceTime().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getServiceTime().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("source")) {
                    fieldData.setFieldName(getResources().getString(R.string.source));
                    fieldData.setIsNeed(fixedFieldData.getSource().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getSource().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("startDateTime")) {
                    fieldData.setFieldName(getResources().getString(R.string.activation_date));
                    fieldData.setIsNeed(fixedFieldData.getStartDateTime().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getStartDateTime().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("status")) {
                    fieldData.setFieldName(getResources().getString(R.string.asset_status));
                    fieldData.setIsNeed(fixedFieldData.getStatus().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getStatus().get("isShow"));
                    fixedFields.add(fieldData);
                } else if (field.getName().equals("tagId")) {
                    fieldData.setFieldName(getResources().getString(R.string.customer_));
                    fieldData.setIsNeed(fixedFieldData.getTagId().get("isNeed") != 0);
                    fieldData.setMustShowType(fixedFieldData.getTagId().get("isShow"));
                    fixedFields.add(fieldData);
                }
            }
        }

        // Values are normalized in place on the template's own CustomField objects before
        // conversion.
        List<CustomField> submittedCustomFields = template.getProductFields();
        for (CustomField field : submittedCustomFields) {
            // values of type 5 and 7 are kept as JSON arrays; plain comma-separated values are converted
            if (field.getType() == 5 || field.getType() == 7) {
                String rawValue = field.getFieldValue();
                if (TextUtils.isEmpty(rawValue)) {
                    rawValue = JSON.toJSONString(new ArrayList<>());
                } else {
                    try {
                        JSON.parseArray(rawValue, String.class);
                    } catch (Exception e) {
                        List<String> parsedList = new ArrayList<>(Arrays.asList(rawValue.split(",")));
                        rawValue = JSON.toJSONString(parsedList);
                    }
                }
                field.setFieldValue(rawValue);
            } else {
                // Values of other types are set back to themselves unchanged.
                field.setFieldValue(field.getFieldValue());
            }
        }

        List<CustomFieldData> customFieldData = new ArrayList<>();
        // The factory is called only when there is at least one custom field.
        if (submittedCustomFields.size() != 0) {
            customFieldData = CustomFieldFactory.buildAllFieldData(submittedCustomFields, true);
        }

        List<CustomFieldData> allFields = new ArrayList<>();
        allFields.addAll(fixedFields);
        allFields.addAll(customFieldData);

        List<CustomFieldData> orderedFields = new ArrayList<>();
        // With no order list, all fields are kept, fixed first and then custom. Otherwise only
        // fields whose id appears in the order list are kept, in that order. For example, order
        // ["productName","x1"] over fields productName, remark and x1 yields productName then x1,
        // and remark is dropped. An id listed twice yields the field twice.
        if (template.getProductFieldsOrder().size() == 0) {
            orderedFields.addAll(allFields);
        } else {
            for (String orderId : template.getProductFieldsOrder()) {
                for (CustomFieldData field : allFields) {
                    if (orderId.equals(field.get_id())) {
                        orderedFields.add(field);
                    }
                }
            }
        }

        return orderedFields;
    }

    /**
     * Appends files to the field named by currentFieldId and calls fileListUpdate on it. The
     * camera path and the batch upload runnables use it once their uploads end.
     */
    final void addUploadedFiles(List<UploadFileBean> uploadedFiles) {
        CustomFieldData field = findFieldById(currentFieldId, customFields);
        field.getUploadFileBeans().addAll(uploadedFiles);
        field.fileListUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. Each branch finds the
        // field by id and updates the child view at that same index.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestAssignee) {
                // Looks up the single chosen member by id in MemberDao. The assignee field gets a
                // one-element list, and its tag row shows that member.
                String memberId = data.getStringExtra("single_select");
                List<Member> memberList = new ArrayList<>();
                MemberDao memberDao = new MemberDao(getApplicationContext());
                memberList.add(memberDao.getMemberById(memberId));
                for (int i = 0; i < customFields.size(); i++) {
                    CustomFieldData field = customFields.get(i);
                    if (field.get_id().equals("assignee")) {
                        field.setMembers(memberList);
                        // The row is reached as child i of fieldLayout, relying on the index
                        // pairing set up in renderFields; every branch below does the same.
                        TagFlowLayout tagLayout = (TagFlowLayout)fieldLayout.getChildAt(i).findViewById(R.id.detail_info);
                        TagMemberAdapter adapter = new TagMemberAdapter(memberList);
                        tagLayout.setAdapter(adapter);
                        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout flowLayout) {
                                // Tapping a tag removes that member from the list the adapter
                                // shows and redraws the row.
                                memberList.remove(position);
                                adapter.notifyDataChanged();
                                return true;
                            }
                        });
                    }
                }
            } else if (requestCode == requestServiceEngineer) {
                // The member id is stored as the field value, and the name, from "title", is shown
                // in the row's description view.
                String memberId = data.getStringExtra("_id");
                String memberName = data.getStringExtra("title");
                for (int i = 0; i < customFields.size(); i++) {
                    CustomFieldData field = customFields.get(i);
                    if (field.get_id().equals("serviceEngineer")) {
                        field.setFieldValue(memberId);
                        TextView nameView = (TextView)fieldLayout.getChildAt(i).findViewById(R.id.tv_desc_view_property);
                        nameView.setText(memberName);
                    }
                }
            } else if (requestCode == requestQuotServiceEngineer) {
                String memberId = data.getStringExtra("_id");
                String memberName = data.getStringExtra("title");
                for (int i = 0; i < customFields.size(); i++) {
                    CustomFieldData field = customFields.get(i);
                    if (field.get_id().equals("quotServiceEngineer")) {
                        field.setFieldValue(memberId);
                        TextView nameView = (TextView)fieldLayout.getChildAt(i).findViewById(R.id.tv_desc_view_property);
                        nameView.setText(memberName);
                    }
                }
            } else if (requestCode == requestDepartment) {
                // Only the first selected department is used; with none selected, departmentId
                // stays empty.
                List<Department> departmentList = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
                String departmentId = "";
                if (departmentList.size() > 0) {
                    departmentId = departmentList.get(0).get_id();
                }

                StringBuilder fullPath = new StringBuilder();
                List<String> departmentNames = new ArrayList<>();
                for (Department department : CommonUtils.getDepartmentHierarchy(departmentId)) {
                    departmentNames.add(department.getName());
                }

                // Names are joined with "-" in the order getDepartmentHierarchy returns them. For
                // example, ["A","B","C"] gives "A-B-C", and an empty hierarchy gives an empty
                // path.
                for (int j = 0; j < departmentNames.size(); j++) {
                    if (j == departmentNames.size() - 1) {
                        fullPath.append(departmentNames.get(j));
                    } else {
                        fullPath.append(departmentNames.get(j));
                        fullPath.append("-");
                    }
                }

                for (int i = 0; i < customFields.size(); i++) {
                    CustomFieldData field = customFields.get(i);
                    if (field.get_id().equals("department")) {
                        field.setFieldValue(departmentId);
                        TextView pathView = (TextView)fieldLayout.getChildAt(i).findViewById(R.id.tv_desc_view_property);
                        pathView.setText(fullPath.toString());
                    }
                }
            } else if (requestCode == 85) {
                // The category id comes back as "id" and the display path as "paths".
                String categoryId = data.getStringExtra("id");
                for (int i = 0; i < customFields.size(); i++) {
                    CustomFieldData field = customFields.get(i);
                    if (field.get_id().equals("equipmentCategoryId")) {
                        field.setFieldValue(categoryId);
                        TextView pathView = (TextView)fieldLayout.getChildAt(i).findViewById(R.id.tv_desc_view_property);
                        pathView.setText(data.getStringExtra("paths"));
                    }
                }
            } else if (requestCode == 26) {
                String contractId = data.getStringExtra("contractId");
                String contractName = data.getStringExtra("contractName");
                for (int i = 0; i < customFields.size(); i++) {
                    CustomFieldData field = customFields.get(i);
                    if (field.get_id().equals("contractIds")) {
                        // The contract id becomes the field value, and the contract name is shown
                        // in the row.
                        field.setFieldValue(contractId);
                        TextView nameView = (TextView)fieldLayout.getChildAt(i).findViewById(R.id.tv_desc_view_property);
                        nameView.setText(contractName);
                    }
                }
            } else if (requestCode == requestLocation) {
                AttendanceLocation location = (AttendanceLocation) data.getSerializableExtra("location");
                for (int i = 0; i < customFields.size(); i++) {
                    CustomFieldData field = customFields.get(i);
                    if (field.get_id().equals("locationName")) {
                        // The location is stored as a JSON object with keys locationName,
                        // longitude and latitude, the coordinates converted to strings. Only the
                        // name is displayed.
                        Map<String, String> locationMap = new HashMap<>();
                        locationMap.put("locationName", location.getLocationName());
                        locationMap.put("longitude", location.getLongitude() + "");
                        locationMap.put("latitude", location.getLatitude() + "");
                        field.setFieldValue(JSON.toJSONString(locationMap));
                        TextView locationNameView = (TextView)fieldLayout.getChildAt(i).findViewById(R.id.tv_map_select);
                        locationNameView.setText(location.getLocationName());
                    }
                }
            } else if (requestCode == requestCrmClient) {
                // Names and ids are collected in parallel, so one tag position identifies both.
                List<CRMClient> crmClientList = JSON.parseArray(data.getStringExtra("crmClient"), CRMClient.class);
                List<String> clientNames = new ArrayList<>();
                List<String> clientIds = new ArrayList<>();
                for (CRMClient client : crmClientList) {
                    clientNames.add(client.getTagName());
                    clientIds.add(client.get_id());
                }

                for (int i = 0; i < customFields.size(); i++) {
                    CustomFieldData field = customFields.get(i);
                    if (field.get_id().equals("tagId")) {
                        TagFlowLayout tagLayout = (TagFlowLayout)fieldLayout.getChildAt(i).findViewById(R.id.detail_info);
                        TagStringAdapter adapter = new TagStringAdapter(clientNames);
                        tagLayout.setAdapter(adapter);
                        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout flowLayout) {
                                // Removing a tag removes the same position from both lists. The
                                // field value then becomes the new first id, or empty if none
                                // remain.
                                clientNames.remove(position);
                                clientIds.remove(position);
                                field.setFieldValue(clientIds.size() > 0 ? clientIds.get(0) : "");
                                adapter.notifyDataChanged();
                                return true;
                            }
                        });
                        // Only the first client id is stored. For example, with clients A and B
                        // selected, both names show but the value is A's id.
                        field.setFieldValue(clientIds.size() > 0 ? clientIds.get(0) : "");
                    }
                }
            } else if (requestCode == 9) {
                // "flag" carries back the field id sent by onRequiredChanged. Only a viewType 7
                // field with that id is updated.
                String fieldId = data.getStringExtra("flag");
                ArrayList<String> selectedUids = data.getStringArrayListExtra("multiple_select");
                MemberDao memberDao = new MemberDao(getApplicationContext());
                // Selected user ids are resolved to Member objects through MemberDao, and the
                // field's member list is replaced, not appended to.
                ArrayList<Member> memberList = memberDao.getEnabledMembersIn(selectedUids);
                for (int i = 0; i < customFields.size(); i++) {
                    CustomFieldData field = customFields.get(i);
                    if (field.getViewType() == 7 && field.get_id().equals(fieldId)) {
                        field.getMembers().clear();
                        field.getMembers().addAll(memberList);
                        field.memberUpdate();
                    }
                }
            } else if (requestCode == 13) {
                // Camera result: the photo at CommonUtils.getPhotoPath() is compressed and then
                // uploaded on its own, and the progress dialog stays up until the upload ends.
                showProgress(getResources().getString(R.string.please_wait), false);
                PictureUtils.compressPicture(CommonUtils.getPhotoPath(), new PictureUtils.OnFileCompressedListener() {
                    @Override
                    public void onCompressed(File compressedFile) {
                        UploadFileBean fileBean = new UploadFileBean();
                        // The storage id is a random UUID plus the file's extension, and the
                        // address is derived from that id, so both are set before the upload
                        // starts.
                        fileBean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(compressedFile.getName()));
                        fileBean.setType(CommonUtils.getFileExtension(compressedFile.getName()));
                        fileBean.setAddress(FileTransferManager.getInstance().getFileUrl(fileBean.getOssId()));
                        fileBean.setFileName(CommonUtils.createImageFileName());
                        fileBean.setFileSize(compressedFile.length());
                        FileTransferManager.getInstance().uploadLocalFile(fileBean.getOssId(), compressedFile.getAbsolutePath(), userInfo.getId(), new FileTransferManager.TransferCallback() {
                            @Override
                            public void onFailure() {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(getResources().getString(R.string.upload_failed));
                                    }
                                });
                            }

                            @Override
                            public void onSuccess() {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        List<UploadFileBean> uploadFiles = new ArrayList<>();
                                        uploadFiles.add(fileBean);
                                        // The single uploaded photo goes to the field named by
                                        // currentFieldId.
                                        addUploadedFiles(uploadFiles);
                                    }
                                });
                            }
                        });
                    }
                });
            } else if (requestCode == 14 && data != null) {
                // File-picker result. A FileBean with no storage id gets a new UUID-based id and
                // is marked not uploaded. One that already has an id keeps its address and suffix
                // and is marked uploaded.
                List<FileBean> selectedFiles = (ArrayList<FileBean>)data.getSerializableExtra("files");
                List<UploadFileBean> uploadFiles = new ArrayList<>();
                for (FileBean fileBean : selectedFiles) {
                    UploadFileBean uploadBean = new UploadFileBean();
                    if (TextUtils.isEmpty(fileBean.getOssId())) {
                        uploadBean.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(fileBean.getFileName()));
                        uploadBean.setFileName(fileBean.getFileName());
                        uploadBean.setFileSize(fileBean.getFileSize());
                        uploadBean.setLocation(fileBean.getLocationPath());
                        uploadBean.setAddress(FileTransferManager.getInstance().getFileUrl(uploadBean.getOssId()));
                        uploadBean.setType(CommonUtils.getFileExtension(fileBean.getLocationPath()));
                        uploadBean.setUploaded(false);
                    } else {
                        uploadBean.setOssId(fileBean.getOssId());
                        uploadBean.setFileName(fileBean.getFileName());
                        uploadBean.setLocation(fileBean.getLocationPath());
                        uploadBean.setFileSize(fileBean.getFileSize());
                        uploadBean.setAddress(fileBean.getAddress());
                        uploadBean.setType(fileBean.getSuffixName());
                        uploadBean.setUploaded(true);
                    }
                    uploadFiles.add(uploadBean);
                }

                showProgressOutsideCancel(getResources().getString(R.string.please_wait), true, false);
                // The counter starts at the batch size. Already-uploaded files decrement it here,
                // and each started transfer decrements it in PropertyAddUploadCallback. For
                // example, three files with one already uploaded go from 3 to 2 here, then two
                // callbacks bring the count to 0 and the list is attached.
                pendingUploadCount = uploadFiles.size();
                for (final UploadFileBean uploadBean : uploadFiles) {
                    if (!uploadBean.isUploaded()) {
                        // Every transfer's callback holds the same list, so a failed file can be
                        // removed before the batch is attached.
                        FileTransferManager.getInstance().uploadLocalFile(uploadBean.getOssId(), uploadBean.getLocation(), userInfo.getId(), new PropertyAddUploadCallback(this, uploadFiles, uploadBean));
                    } else {
                        pendingUploadCount--;
                        // If every file was already uploaded, the count reaches zero inside this
                        // loop and the list is attached at once.
                        if (pendingUploadCount == 0) {
                            dismissProgress();
                            addUploadedFiles(uploadFiles);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initPage, which looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propertyinfo);
        userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        // A missing extra gives classType 0.
        classType = getIntent().getIntExtra("classType", 0);
        initPage();
    }

    /**
     * Tag adapter that shows each string in the deletable-item layout; used for the CRM client
     * names.
     */
    private class TagStringAdapter extends TagAdapter<String> {
        public TagStringAdapter(List<String> list) {
            super(list);
        }

        @Override
        public View getView(FlowLayout flowLayout, int index, String item) {
            View view = LayoutInflater.from(PropertyAddNewActivity.this).inflate(R.layout.item_tv_delete_margin5, flowLayout, false);
            TextView textView = (TextView)view.findViewById(R.id.tv_title_item_tv_delete);
            textView.setText(item);
            return view;
        }
    }

    /**
     * Uses the same layout as TagStringAdapter but shows each member's display name; used for the
     * assignee row.
     */
    private class TagMemberAdapter extends TagAdapter<Member> {
        public TagMemberAdapter(List<Member> list) {
            super(list);
        }

        @Override
        public View getView(FlowLayout flowLayout, int index, Member member) {
            View view = LayoutInflater.from(PropertyAddNewActivity.this).inflate(R.layout.item_tv_delete_margin5, flowLayout, false);
            TextView textView = (TextView)view.findViewById(R.id.tv_title_item_tv_delete);
            textView.setText(member.getDisplayname());
            return view;
        }
    }
}
