/*
 * Shows the custom fields of a worksheet model so a worksheet can be accepted, lets the user fill
 * them by typing, scanning, photos, files, member and location pickers and linkage choices, and
 * hands the values back through setResult. onCreate creates the listener, binds the views and
 * calls loadSheetFields, which merges saved worksheet values into the model's fields, orders them
 * and rebuilds the views from fieldList. fieldList is the single ordered list that views, listener
 * callbacks, activity results and the submit tasks all read and edit, and currentFieldKey is set
 * before a camera or file pick so the later result knows its target field. isSubmitting and
 * submitGeneration keep one data request in flight and void its reply after destroy, while
 * pendingUploadCount counts file uploads until they can be attached together.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.AttendanceLocationActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.ScanCodeActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.BottomListSelectPopup;
import com.telbetia.android.holly.uc.view.LocationPopup;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.utils.AmapLocator;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IntListCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 工单验收 - 字段填写页
 * <p>
 * 功能说明：
 * 1. 加载工单模型中的自定义字段（含扩展字段分组、关联字段）
 * 2. 支持扫码、拍照、选择文件、定位等功能
 * 3. 提交前校验字段，通过后将字段值回传给调用方
 */
public class WorkSheetAcceptFieldsActivity extends UcBaseActivity {

    /**
     * Filled in loadSheetFields from the application; supplies the account and id for requests and
     * uploads and the display name for photo watermarks.
     */
    private UserInfo userInfo;
    /**
     * Holds one view per shown field; refreshFieldViews empties and refills it on every rebuild.
     */
    private LinearLayout fieldContainer;
    /**
     * Display order is also submit order. Package-visible so SubmitSuccessTask can pass it on; it
     * is always replaced by clear plus addAll, so every holder keeps seeing the same list
     * instance.
     */
    List<CustomFieldData> fieldList = new ArrayList<>();

    /** 当前正在操作的字段 id，用于上传文件回调时定位目标字段 */
    private String currentFieldKey = "";

    /** 工单模型数据 */
    private WorkSheetModel workSheetModel;
    /** 已保存的工单数据 */
    private WorkSheet workSheet;


    /**
     * 数据请求时的进度弹窗
     */
    private ProgressDialog progressDialog3;
    // ==================== 回调类 ====================

    /**
     * 字段交互监听器
     */
    private class FieldActionListener extends CustomFieldAdapter {
        /**
         * For a view type 20 field, clears its value and drops the child fields its previous
         * option had added: every field whose id is in that option's linkage ids is left out of
         * the rebuilt list. Example: old option ids [a, b] and list [x, sel, a, b, y] give [x,
         * sel, y]. A type 1 field only has its content and value cleared.
         */
        @Override
        public void onVisibilityChanged(CustomFieldData data) {
            if (data.getViewType() == 20) {
                String oldId = data.getFieldValue();
                data.setContent("");
                data.setFieldValue("");
                // With no previous option there are no children to remove; only the clearing above
                // happens.
                if (!TextUtils.isEmpty(oldId)) {
                    List<LinkageSource> allUsers = data.getLinkageSources();
                    List<CustomFieldData> old = new ArrayList<>();
                    for (LinkageSource user : allUsers) {
                        // The loop stops at the first option whose id matches, so only that
                        // option's children are removed; if none matches, the list is left as it
                        // is.
                        if (user.get_id().equals(oldId)) {
                            List<String> gIds = user.getLinkageFieldIds();
                            for (CustomFieldData c : fieldList) {
                                if (!gIds.contains(c.get_id())) {
                                    old.add(c);
                                }
                            }
                            // Refilling the existing list rather than assigning a new one keeps
                            // the instance shared with other holders.
                            fieldList.clear();
                            fieldList.addAll(old);
                            refreshFieldViews();
                            break;
                        }
                    }
                }
            } else if (data.getType() == 1) {
                data.setContent("");
                data.setFieldValue("");
            }
        }

        /**
         * For a view type 20 field, opens a list of option labels; after a pick, the previous
         * option's child fields are removed and fresh copies of the chosen option's children are
         * inserted right after the selector.
         */
        @Override
        public void onValueChanged(CustomFieldData data) {
            if (data.getViewType() == 20) {
                List<String> strings = new ArrayList<>();
                List<LinkageSource> templates = data.getLinkageSources();
                for (LinkageSource col : templates) {
                    strings.add(col.getLabel());
                }
                // The labels are added in the same order as the linkage sources, so an index
                // returned by the popup also indexes templates.
                BottomListSelectPopup bottomListSelectPopup = new BottomListSelectPopup(WorkSheetAcceptFieldsActivity.this, 0,data.getFieldName(),strings, new ArrayList<>(), new IntListCallback() {
                    @Override
                    public void onIds(List<Integer> field) {
                        // Only the first selected index is used.
                        LinkageSource template = templates.get(field.get(0));
                        List<CustomFieldData> toAdd = new ArrayList<>();
                        String oldId = data.getFieldValue();
                        // With no previous option, the whole current list is kept; otherwise every
                        // field is kept except those whose id belongs to the previous option.
                        if (!TextUtils.isEmpty(oldId)) {
                            for (LinkageSource t : templates) {
                                if (t.get_id().equals(oldId)) {
                                    List<String> oldgIds = t.getLinkageFieldIds();
                                    for (CustomFieldData c : fieldList) {
                                        if (!oldgIds.contains(c.get_id())) {
                                            toAdd.add(c);
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            toAdd.addAll(fieldList);
                        }
                        // Children come from the selector's own template, filtered by the new
                        // option's linkage ids and kept in template order.
                        List<CustomFieldData> child = new ArrayList<>();
                        List<String> gIds = template.getLinkageFieldIds();
                        for (CustomFieldData c : data.getTemplate()) {
                            if (gIds.contains(c.get_id())) {
                                child.add(c);
                            }
                        }
                        for (int i = 0; i < toAdd.size(); i++) {
                            CustomFieldData c = toAdd.get(i);
                            if (c.get_id().equals(data.get_id())) {
                                // The JSON round trip gives independent copies, so values typed
                                // into the inserted fields never change the template, and choosing
                                // the same option again starts from blank copies. Example: [x,
                                // sel, y] with option ids [a, b] becomes [x, sel, a', b', y].
                                toAdd.addAll(i + 1, JSON.parseArray(JSON.toJSONString(child), CustomFieldData.class));
                                break;
                            }
                        }
                        // The option id is stored as the value so the next change or visibility
                        // event can find the option whose children must be removed.
                        data.setContent(template.getLabel());
                        data.setFieldValue(template.get_id());
                        fieldList.clear();
                        fieldList.addAll(toAdd);
                        refreshFieldViews();
                    }
                });
                bottomListSelectPopup.showAtLocation(fieldContainer, Gravity.BOTTOM, 0, 0);
            }
        }

        /**
         * Location type 0 opens a map picker seeded from the field's address map; a missing
         * latitude or longitude becomes 0 and a missing name becomes empty. The result comes back
         * under request 51 and is always written to the field with id "address".
         */
        @Override
        public void onLocationTypeChanged(CustomFieldData c) {
            if (c.getLocationType() == 0) {
                AttendanceLocation location = new AttendanceLocation();
                // The 51 branch stores the coordinates as decimal strings, which parseDouble reads
                // back here.
                double latitude = TextUtils.isEmpty(c.getAddressDate().get("latitude")) ? 0 :
                        Double.parseDouble(c.getAddressDate().get("latitude"));
                double longitude = TextUtils.isEmpty(c.getAddressDate().get("longitude")) ? 0 :
                        Double.parseDouble(c.getAddressDate().get("longitude"));
                String locationName = TextUtils.isEmpty(c.getAddressDate().get("locationName")) ? "" :
                        c.getAddressDate().get("locationName");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setLocationName(locationName);
                Intent intent = new Intent(WorkSheetAcceptFieldsActivity.this, AttendanceLocationActivity.class);
                startActivityForResult(intent.putExtra("attendanceLocation", location), 51);
            } else if (c.getLocationType() == 1) {
                // Location type 1 opens a region picker and writes the chosen path into the
                // field's address map and content.
                LocationPopup locationPopup = new LocationPopup(WorkSheetAcceptFieldsActivity.this, new LocationPopup.PathSelectListener() {
                    @Override
                    public void onPathChanged(List<LinkageSource> path) {
                        String pcaLocationName;
                        String provinceCode = "", provinceName = "", cityCode = "", cityName = "",
                                areaCode = "", areaName = "";
                        // A two-level path fills province and area and leaves the city empty,
                        // giving a name like "P/A".
                        if (path.size() == 2) {
                            LinkageSource p = path.get(0);
                            LinkageSource c = path.get(1);
                            provinceCode = p.get_id();
                            provinceName = p.getName();
                            areaCode = c.get_id();
                            areaName = c.getName();
                            pcaLocationName = provinceName + "/" + areaName;
                        } else if (path.size() == 3) {
                            LinkageSource p = path.get(0);
                            LinkageSource c = path.get(1);
                            LinkageSource a = path.get(2);
                            provinceCode = p.get_id();
                            provinceName = p.getName();
                            cityCode = c.get_id();
                            cityName = c.getName();
                            areaCode = a.get_id();
                            areaName = a.getName();
                            pcaLocationName = provinceName + "/" + cityName + "/" + areaName;
                        } else {
                            pcaLocationName = "";
                        }
                        // All seven keys are written on every pick, so parts of an earlier, longer
                        // path are overwritten with empty strings.
                        Map<String, String> map = c.getAddressDate();
                        map.put("provinceCode", provinceCode);
                        map.put("province", provinceName);
                        map.put("cityCode", cityCode);
                        map.put("city", cityName);
                        map.put("areaCode", areaCode);
                        map.put("area", areaName);
                        map.put("pcaLocationName", pcaLocationName);
                        c.setContent(pcaLocationName);
                    }
                });
                locationPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }

        /**
         * Opens the member picker (request 9) with the field's current members marked as existing
         * and the field id sent as "flag"; the 9 branch of onActivityResult uses that flag to find
         * the field again.
         */
        @Override
        public void onRequiredChanged(CustomFieldData c) {
            ArrayList<String> existsId = new ArrayList<>();
            List<Member> members = c.getMembers();
            for (Member m : members) {
                existsId.add(m.getUserid());
            }
            Intent intent = new Intent(WorkSheetAcceptFieldsActivity.this, MemberSelectCallbackActivity.class);
            startActivityForResult(intent.putExtra("selectType", 1)
                    .putExtra("totalMemberIds", new ArrayList<String>())
                    .putExtra("excludeMemberIds", new ArrayList<String>())
                    .putExtra("exitsMemberIds", existsId)
                    .putExtra("flag", c.get_id()), 9);
        }

        /**
         * Offers photo or file attachment for a field, up to 30 attachments, and records which
         * field the result belongs to in currentFieldKey.
         */
        @Override
        public void onFileListUpdated(CustomFieldData c) {
            // At exactly 30 attachments nothing opens; the file picker below is limited to 30
            // minus the current count, e.g. 27 files allow 3 more.
            if (c.getUploadFileBeans().size() == 30) {
                showToast(getResources().getString(R.string.You_Can_Upload_a_Maximum_of_30_Attachments));
                return;
            }
            // Fields inside an extended group are keyed by their function type instead of their
            // id; findFieldById splits such a key on "##" and takes the second part as the id of
            // the top-level group field.
            if (c.getFunctionType().startsWith("extend")) {
                currentFieldKey = c.getFunctionType();
            } else {
                currentFieldKey = c.get_id();
            }
            List<String> menus = new ArrayList<>();
            menus.add(getResources().getString(R.string.Take_Photo));
            // Photo-only fields get just the camera entry.
            if (!c.getIsPhoto()) {
                menus.add(getResources().getString(R.string.File));
            }
            BottomFunctionPopup bottomFunctionPopup = new BottomFunctionPopup(WorkSheetAcceptFieldsActivity.this, menus, new BottomFunctionPopup.ItemSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    // The choice is matched by its text rather than its position, because the file
                    // entry may be absent.
                    if (getResources().getString(R.string.Take_Photo).equals(menus.get(position))) {
                        // Without watermark sources the plain camera request 13 is used; otherwise
                        // request 105, whose result gets a watermark, and locating starts now so
                        // an address can be ready, asking for coarse location permission first if
                        // it is not granted.
                        if (c.getFieldSource().size() == 0) {
                            CommonUtils.startCameraWithPermission(WorkSheetAcceptFieldsActivity.this, 13);
                        } else {
                            CommonUtils.startCameraWithPermission(WorkSheetAcceptFieldsActivity.this, 105);

                            PermissionHelper permissionHelper = new PermissionHelper(WorkSheetAcceptFieldsActivity.this);
                            if (permissionHelper.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                AmapLocator.getInstance().startLocating();
                            } else {
                                Map<String, String> maps = new HashMap<>();
                                maps.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
                                maps.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.set_location_permission));
                                maps.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.location_permission_desc));
                                maps.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.location_permission_usage));
                                // 请求权限
                                permissionHelper.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 9, maps);
                            }
                        }
                    } else if (getResources().getString(R.string.File).equals(menus.get(position))) {
                        // Request 14 returns the chosen files for upload in onActivityResult.
                        CommonUtils.openFileSelect(WorkSheetAcceptFieldsActivity.this, 30 - c.getUploadFileBeans().size(), 14);
                    }

                }
            });
            bottomFunctionPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        /**
         * Only fields with function type "auto_scan" open the scanner (request 90); the field id
         * travels as "target" and the 90 branch writes the scanned text into that field.
         */
        @Override
        public void onEditInputDrawableChanged(CustomFieldData c) {
            if ("auto_scan".equals(c.getFunctionType())) {
                Intent intent = new Intent(WorkSheetAcceptFieldsActivity.this, ScanCodeActivity.class);
                startActivityForResult(intent.putExtra("type", 1).putExtra("target", c.get_id()), 90);
            }
        }

        /**
         * This callback starts the data request configured on the worksheet model.
         */
        @Override
        public void onBorderColorChanged(CustomFieldData c) {
            submitWorkSheet();
        }
    }

    /**
     * 请求进行中标记，防止重复发起请求
     */
    boolean isSubmitting = false;
    /** 页面销毁时递增，使尚未返回的请求回调失效 */
    int submitGeneration = 0;

    /**
     * 按工单模型的数据请求配置发起请求
     */
    private void submitWorkSheet() {
        // Nothing is sent while a request is in flight, without a model, or when the model has no
        // request configuration.
        if (isSubmitting || workSheetModel == null || workSheetModel.getRequestDataMap().isEmpty()) return;
        // Set before the asynchronous call so further triggers are ignored until a submit task on
        // the UI thread clears it.
        isSubmitting = true;
        // The generation taken now lets the submit tasks tell whether the activity was destroyed
        // meanwhile, since onDestroy increments it.
        final int generation = submitGeneration;
        // The response configuration is copied at submission and carried in the callback for the
        // success task.
        final List<Object> list = new ArrayList<>(workSheetModel.getResponseDataMap());
        showProgressDialog();
        // With no saved worksheet, null is passed as the saved values.
        Map<String, Object> map1 = workSheet == null ? null : workSheet.getFields();
        Map<String, String> map2 = DataRequestUtils.buildValueMap(workSheetModel.getRequestDataMap(), fieldList, map1);
        // The request map is built from the model's request configuration, the current field
        // values and the saved values; the reply arrives in SubmitCallback.
        WorkOrderApi.getInstance().request3rdWorkSheet(userInfo.getAccount(), userInfo.getId(), workSheetModel.get_id(),
                map2, new SubmitCallback(this, generation, list));
    }

    // ==================== 文件上传 ====================

    /** 待完成的文件上传数 */
    int pendingUploadCount;

    /**
     * 上传完成后将文件绑定到目标字段
     */
    final void attachUploadedFiles(List<UploadFileBean> list) {
        // The target is whichever field currentFieldKey named when the picker opened; if none
        // matches, findFieldById returns a detached empty field and the files go nowhere visible.
        CustomFieldData c = findFieldById(currentFieldKey, fieldList);
        c.getUploadFileBeans().addAll(list);
        // Called after addAll so the field sees the full list, old files plus new.
        c.fileListUpdate();
    }

    // ==================== 初始化 ====================

    /**
     * editRange 为 1 时全部字段可编辑，为 2 时仅 canUpdateField 中的字段可编辑
     */
    private boolean isFieldEditable(int editRange, List<String> canUpdateFields, String fieldId) {
        // && binds tighter than ||, so range 1 allows every field and range 2 only listed ones;
        // e.g. range 2 with [a] allows a but not b, and any other range allows none.
        return editRange == 1 || editRange == 2 && canUpdateFields.contains(fieldId);
    }

    /**
     * 加载工单自定义字段
     */
    private void loadSheetFields() {
        // The user info is needed later for requests, uploads and watermarks.
        UCApplication ucApp = (UCApplication) UCApplication.getAppContext();
        userInfo = ucApp.getUserInfo();
        List<CustomFieldData> subList = new ArrayList<>();

        // 从 Intent 获取字段权限模式和可编辑字段列表
        getIntent().getIntExtra("editRange", 0);
        getIntent().getStringArrayListExtra("canUpdateField");
        // Both extras must be present: getSheetFields and getFields are called on them below
        // without null checks.
        workSheetModel = (WorkSheetModel) getIntent().getSerializableExtra("workSheetModel");
        workSheet = (WorkSheet) getIntent().getSerializableExtra("workSheet");

        // 获取工单字段列表
        List<CustomField> fields = workSheetModel.getSheetFields();

        // 处理自定义字段
        Map<String, Object> fieldData = workSheet.getFields();
        // Normalises each model field and overlays the worksheet's saved values before the fields
        // are turned into display data.
        for (CustomField c : fields) {
            // Types 5 and 7 hold comma-separated ids that are rewritten as a JSON array string,
            // e.g. "a,b" becomes ["a","b"], and an empty value or "[]" becomes "[]".
            if (c.getType() == 5 || c.getType() == 7) {
                String oldFieldValue = c.getFieldValue();
                if (TextUtils.isEmpty(oldFieldValue) || oldFieldValue.equals("[]")) {
                    c.setFieldValue(JSON.toJSONString(new ArrayList<String>()));
                } else {
                    List<String> ids = new ArrayList<>(Arrays.asList(oldFieldValue.split(",")));
                    c.setFieldValue(JSON.toJSONString(ids));
                }
            }
            // A saved value keyed by the field id replaces the model value, including the
            // normalised one above; a type 14 field also takes saved values for each of its
            // linkage fields found in the same map.
            if (fieldData.containsKey(c.get_id())) {
                if (c.getType() == 14) {
                    c.setFieldValue(fieldData.get(c.get_id()).toString());
                    List<CustomField> cs = c.getLinkageFields();
                    for (CustomField cc : cs) {
                        if (fieldData.containsKey(cc.get_id())) {
                            cc.setFieldValue(fieldData.get(cc.get_id()).toString());
                        }
                    }
                } else {
                    c.setFieldValue(fieldData.get(c.get_id()).toString());
                }
            }
        }

        // 转换为 CustomFieldData
        subList.addAll(CustomFieldFactory.buildSubShowTwoData(fields, true));

        // 处理扩展字段
        Map<String, Map<String, String>> customData = workSheetModel.getFieldData();
        // An extended group field is built only when the model has an "extended_field" entry whose
        // subShow is "2".
        if (customData.containsKey("extended_field")) {
            Map<String, String> extendData = customData.get("extended_field");
            if (extendData.get("subShow").equals("2")) {
                // The group's id is "extended_field", which the confirm handler looks for when
                // collecting group values.
                CustomFieldData extendField = CustomFieldFactory.newGroupData(0, "extended_field",
                        "extended_field",
                        "", new ArrayList<>(), new ArrayList<>(), false, true, false);
                extendField.setFieldName(extendData.get("fieldName") == null ? "" : extendData.get("fieldName"));
                extendField.setIsNeed("1".equals(extendData.get("isNeed")));
                extendField.setIsShow("1".equals(extendData.get("isShow")));
                List<CustomFieldData> tmp = new ArrayList<>();
                // fieldValue holds the JSON array of the group's field definitions, and each one
                // takes the group's required flag.
                if (extendData.get("fieldValue") != null) {
                    List<CustomField> extend = JSON.parseArray(extendData.get("fieldValue"), CustomField.class);
                    for (CustomField c : extend) {
                        c.setIsNeed(extendField.getIsNeed());
                        if (c.getType() == 3 || c.getType() == 4 || c.getType() == 5) {
                            c.setFieldSource(c.getFieldSource());
                        } else if (c.getType() == 8) {
                            c.setFieldSource(c.getFieldSource());
                        }
                    }
                    tmp.addAll(CustomFieldFactory.buildAllFieldData(extend, true));
                }
                // The template is kept on the group; the first instance below is a JSON deep copy
                // of it, so editing it leaves the template unchanged.
                extendField.setTemplate(tmp);
                List<CustomFieldData> jsonContent = JSON.parseArray(JSON.toJSONString(tmp), CustomFieldData.class);
                // 添加唯一标识
                String uid = UUID.randomUUID().toString();
                for (CustomFieldData c : jsonContent) {
                    c.setExtendGroupId(uid);
                }
                // Each instance is one inner list in the group's field list.
                extendField.getFieldList().add(jsonContent);
                subList.add(0, extendField);
            }
        }

        // 构建最终字段列表
        List<CustomFieldData> finalData = new ArrayList<>();
        // Order comes from the model, with worksheetModel and worksheetModelDesc put first and
        // addressDetail placed right after address. Example: [title, address, remark] becomes
        // [worksheetModel, worksheetModelDesc, title, address, addressDetail, remark].
        List<String> group = new ArrayList<>(workSheetModel.getSheetFieldsOrder());
        group.add(0, "worksheetModel");
        group.add(1, "worksheetModelDesc");
        int index = group.indexOf("address");
        if (index != -1) {
            group.add(index + 1, "addressDetail");
        }
        // Fields whose id is not in the order list are left out, and for each id only the first
        // built field with it is taken.
        for (String s : group) {
            for (CustomFieldData c : subList) {
                if (c.get_id().equals(s)) {
                    // A linkage selector is preceded by a title entry with id "<selector
                    // id>-title" and, when it already has a value, followed by copies of the
                    // children of every option whose id equals that value.
                    if (c.getViewType() == 20) {
                        CustomFieldData linkageTitle = CustomFieldFactory.newTitleData(1, "linkage",
                                c.get_id() + "-title",
                                c.getLinkageTitle(),
                                true);
                        finalData.add(linkageTitle);
                        finalData.add(c);
                        if (!TextUtils.isEmpty(c.getFieldValue())) {
                            List<CustomFieldData> templates = c.getTemplate();
                            List<LinkageSource> linkageSources = c.getLinkageSources();
                            for (LinkageSource linkage : linkageSources) {
                                if (linkage.get_id().equals(c.getFieldValue())) {
                                    List<String> ids = linkage.getLinkageFieldIds();
                                    List<CustomFieldData> data = new ArrayList<>();
                                    for (CustomFieldData d : templates) {
                                        if (ids.contains(d.get_id())) {
                                            data.add(d);
                                        }
                                    }
                                    finalData.addAll(JSON.parseArray(JSON.toJSONString(data), CustomFieldData.class));
                                }
                            }
                        }
                    } else {
                        finalData.add(c);
                    }
                    break;
                }
            }
        }

        // The list is refilled in place and views are rebuilt, which needs fieldContainer from
        // initViews and the listener from onCreate.
        fieldList.clear();
        fieldList.addAll(finalData);
        refreshFieldViews();
    }

    private void initViews() {
        TextView publicTitle = findViewById(R.id.publicTitle).findViewById(R.id.tv_title);
        publicTitle.setText(getResources().getString(R.string.Accept_Work_Order));
        fieldContainer = findViewById(R.id.ll_filed_WorkSheetAcceptFieldsActivity);
        Button cancel = findViewById(R.id.accept_cancel);
        Button confirm = findViewById(R.id.accept_confirm);
        // The watermark is applied to the page's root layout.
        WatermarkDrawable.applyWatermark(findViewById(R.id.ll_worksheet_accept));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Confirm validates all fields, then splits the values into a map of ordinary fields and a
        // list with one map per extended group instance, and returns both to the caller.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If validation fails the page stays open.
                if (!CustomFieldFactory.validateFields(fieldList, -1)) return;
                List<Object> list = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                for (CustomFieldData c : fieldList) {
                    // Among type 0 fields only the extended group is collected; any other type 0
                    // field contributes nothing.
                    if (c.getType() == 0) {
                        if (c.get_id().equals("extended_field")) {
                            for (List<CustomFieldData> add : c.getFieldList()) {
                                Map<String, Object> mm = new LinkedHashMap<>();
                                // The instance's first field carries the group id; an empty
                                // instance sends an empty id.
                                mm.put("_id", add.size() == 0 ? "" : add.get(0).getExtendGroupId());
                                for (CustomFieldData cc : add) {
                                    // View types 1 and 3 send the raw value; otherwise type 8
                                    // sends the list joined with commas, type 9 the file beans,
                                    // type 4 the value list and the rest the raw value.
                                    if (cc.getViewType() != 1 && cc.getViewType() != 3) {
                                        if (cc.getViewType() == 8) {
                                            mm.put(cc.get_id(), CommonUtils.joinWithComma(cc.getFieldValueList()));
                                        } else if (cc.getViewType() == 9) {
                                            mm.put(cc.get_id(), cc.getUploadFileBeans());
                                        } else if (cc.getViewType() == 4) {
                                            mm.put(cc.get_id(), cc.getFieldValueList());
                                        } else {
                                            mm.put(cc.get_id(), cc.getFieldValue());
                                        }
                                    } else {
                                        mm.put(cc.get_id(), cc.getFieldValue());
                                    }
                                }
                                list.add(mm);
                            }
                        }
                    } else {
                        // Type 7 sends member user ids, type 21 parses its JSON value into
                        // logistics entries (empty value gives an empty list), and linkage title
                        // entries are left out.
                        if (c.getViewType() == 4) {
                            map.put(c.get_id(), c.getFieldValueList());
                        } else if (c.getViewType() == 7) {
                            List<String> ids = new ArrayList<>();
                            for (Member m : c.getMembers()) {
                                ids.add(m.getUserid());
                            }
                            map.put(c.get_id(), ids);
                        } else if (c.getViewType() == 8) {
                            map.put(c.get_id(), CommonUtils.joinWithComma(c.getFieldValueList()));
                        } else if (c.getViewType() == 9) {
                            map.put(c.get_id(), c.getUploadFileBeans());
                        } else if (c.getViewType() == 13 && c.get_id().contains("-title")) {
                            // 关联标题项不提交
                        } else if (c.getViewType() == 21) {
                            List<LogisiticsInfo> logisiticsInfoList = new ArrayList<>();
                            if (!TextUtils.isEmpty(c.getFieldValue())) {
                                logisiticsInfoList.addAll(JSON.parseArray(c.getFieldValue(), LogisiticsInfo.class));
                            }
                            map.put(c.get_id(), logisiticsInfoList);
                        } else {
                            map.put(c.get_id(), c.getFieldValue());
                        }
                    }
                }
                // acceptInputFields is a one-element list wrapping the field map; extended_field
                // is the list of group instance maps.
                List<Object> maps = new ArrayList<>();
                maps.add(map);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("acceptInputFields", (ArrayList<Object>) maps);
                bundle.putSerializable("extended_field", (ArrayList<Object>) list);
                intent.putExtras(bundle);
                // The result is set before finish so the caller receives it.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


    /**
     * 根据字段 Id 查找对应的 CustomFieldData
     * 扩展字段使用 "extend##xxx" 格式的 functionType，需要在嵌套列表中查找
     */
    private CustomFieldData findFieldById(String key, List<CustomFieldData> list) {
        // An "extend" key such as "extend##G" searches the nested lists of the top-level field
        // with id G for a field whose function type equals the whole key; any other key is matched
        // against top-level ids. The first match wins.
        if (key.startsWith("extend")) {
            String[] split = key.split("##");
            for (CustomFieldData c : list) {
                if (c.get_id().equals(split[1])) {
                    for (List<CustomFieldData> cc : c.getFieldList()) {
                        for (CustomFieldData ccc : cc) {
                            if (ccc.getFunctionType().equals(key)) {
                                return ccc;
                            }
                        }
                    }
                }
            }
        } else {
            for (CustomFieldData c : list) {
                if (c.get_id().equals(key)) {
                    return c;
                }
            }
        }
        // When nothing matches, a new empty field is returned so callers need no null check;
        // values written to it are not shown or submitted.
        return new CustomFieldData();
    }

    /**
     * 绑定数据请求配置并重建字段视图
     */
    final void refreshFieldViews() {
        // Request fields are marked again on every rebuild because the list may have gained or
        // lost fields; with no model, null is passed as the configuration.
        CustomFieldFactory.markRequestFields(fieldList,
                workSheetModel == null ? null : workSheetModel.getRequestDataMap());
        // Every view is recreated from fieldList, so changes made to the list become visible only
        // after this call.
        fieldContainer.removeAllViews();
        for (int i = 0; i < fieldList.size(); i++) {
            CustomFieldData c = fieldList.get(i);
            // View type 13 rows get an 8dp left padding, all others 25dp.
            if (c.getViewType() == 13) {
                c.setPadding(CommonUtils.dpToPx(this, 8), CommonUtils.dpToPx(this, 8),
                        CommonUtils.dpToPx(this, 12), 0);
            } else {
                c.setPadding(CommonUtils.dpToPx(this, 25), CommonUtils.dpToPx(this, 8),
                        CommonUtils.dpToPx(this, 12), 0);
            }
            // For view types 1, 5 and 12 the shown content is reset from the stored value.
            if (c.getViewType() == 1 || c.getViewType() == 5 || c.getViewType() == 12) {
                c.setContent(c.getFieldValue());
            }
            // Hidden fields keep their place in fieldList and are still submitted by confirm; they
            // just get no view.
            if (c.getIsShow()) {
                fieldContainer.addView(CustomFieldFactory.createFieldView(this, c, listener));
            }
        }
    }

    /**
     * Can be called any number of times: it closes only a showing dialog and drops the reference
     * either way.
     */
    final void dismissProgressDialog() {
        if (progressDialog3 != null && progressDialog3.isShowing()) {
            progressDialog3.dismiss();
        }
        progressDialog3 = null;
    }

    /**
     * 显示请求进度条
     */
    private void showProgressDialog() {
        // Closing any earlier dialog first keeps at most one request dialog open.
        dismissProgressDialog();
        progressDialog3 = new ProgressDialog(this);
        progressDialog3.setCancelable(false); // 设置不能取消
        progressDialog3.setMessage(getResources().getString(R.string.Please_Wait)); // 设置提示信息
        progressDialog3.show(); // 显示进度条
    }

    // ==================== Activity 结果处理 ====================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch acts only on its own request code; most also need RESULT_OK and non-null
        // data.
        super.onActivityResult(requestCode, resultCode, data);
        // A picked contact fills the fields with ids contactName, contactMobile and contactDept.
        if (requestCode == 31 && resultCode == RESULT_OK && data != null) {
            String memberUserId = data.getStringExtra("single_select");
            Member member = new MemberDao(getApplicationContext()).getMemberById(memberUserId);
            // 赋值姓名
            CustomFieldData contactName = findFieldById("contactName", fieldList);
            contactName.setContent(member.getDisplayname());
            contactName.setFieldValue(contactName.getContent());
            // 赋值手机号
            CustomFieldData contactMobile = findFieldById("contactMobile", fieldList);
            contactMobile.setContent(member.getMobile());
            contactMobile.setFieldValue(contactMobile.getContent());
            // 赋值部门信息
            CustomFieldData contactDept = findFieldById("contactDept", fieldList);
            List<Department> departmentList = CommonUtils.getDepartments(memberUserId);
            String depName = "";
            // Departments are joined from the last entry to the first, e.g. [Team, Dept, Company]
            // gives "Company/Dept/Team/", and the trailing slash is cut below; an empty list gives
            // an empty name.
            for (int i = departmentList.size() - 1; i >= 0; i--) {
                depName = depName + departmentList.get(i).getName() + "/";
            }
            if (!TextUtils.isEmpty(depName)) {
                depName = depName.substring(0, depName.length() - 1);
            }
            contactDept.setContent(depName);
            contactDept.setFieldValue(depName);
        } else if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            String targetFlag = data.getStringExtra("flag");
            ArrayList<String> memberUserIds = data.getStringArrayListExtra("multiple_select");
            // 查询选中的成员
            List<Member> members = new MemberDao(this).getEnabledMembersIn(memberUserIds);
            CustomFieldData field = findFieldById(targetFlag, fieldList);
            field.getMembers().clear();
            field.getMembers().addAll(members);
            field.memberUpdate();
        } else if (requestCode == 51 && resultCode == RESULT_OK && data != null) {
            AttendanceLocation newLocation = (AttendanceLocation) data.getSerializableExtra("location");
            CustomFieldData c = findFieldById("address", fieldList);
            Map<String, String> map = c.getAddressDate();
            map.put("locationName", newLocation.getLocationName());
            map.put("longitude", newLocation.getLongitude() + "");
            map.put("latitude", newLocation.getLatitude() + "");
            c.setContent(newLocation.getLocationName());
        } else if (requestCode == 90 && resultCode == RESULT_OK && data != null) {
            String target = data.getStringExtra("target");
            String result = data.getStringExtra("result");
            CustomFieldData memberSelect = findFieldById(target, fieldList);
            memberSelect.setContent(result);
            memberSelect.setFieldValue(memberSelect.getContent());
        } else if ((requestCode == 13 ||
                requestCode == 105) && resultCode == RESULT_OK) {
            // The camera writes to a fixed photo path, so data is not needed for requests 13 and
            // 105.
            showProgress(getResources().getString(R.string.Please_Wait) + "...", false);
            String path = CommonUtils.getPhotoPath();
            // For request 105 the watermark lines are added in this order: date and time, the
            // located address when there is one, then the user's display name.
            if (requestCode == 105) {
                CustomFieldData field = findFieldById(currentFieldKey, fieldList);
                List<String> data2 = field.getFieldSource();
                List<String> msg = new ArrayList<>();
                if (data2.contains("time")) {
                    msg.add(CommonUtils.formatDate(new Date(), getResources().getString(R.string.Date_Format)) + " " + CommonUtils.getWatermarkWeekdayName(new Date()) + " " + CommonUtils.formatDate(new Date(), "HH:mm"));
                }
                if (data2.contains("address") &&
                        !TextUtils.isEmpty(AmapLocator.getInstance().getAddress())) {
                    msg.add(AmapLocator.getInstance().getAddress());
                }
                if (data2.contains("character")) {
                    msg.add(userInfo.getDisplayname());
                }
                PictureUtils.addWatermark(path, CommonUtils.getRemarkPhotoPath(), msg);
                // The watermarked copy replaces the original photo as the file to compress and
                // upload.
                path = CommonUtils.getRemarkPhotoPath();
            }
            PictureUtils.compressPicture(path, new PictureUtils.OnFileCompressedListener() {
                @Override
                public void onCompressed(File file) {
                    // 压缩完的图片
                    UploadFileBean bean = new UploadFileBean();
                    // The storage id is a random UUID plus the file's extension, and the download
                    // address is derived from it.
                    bean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                    bean.setType(CommonUtils.getFileExtension(file.getName()));
                    bean.setAddress(FileTransferManager.getInstance().getFileUrl(bean.getOssId()));
                    bean.setFileName(CommonUtils.createImageFileName());
                    bean.setFileSize(file.length());

                    // 上传图片
                    FileTransferManager.getInstance().uploadLocalFile(bean.getOssId(), file.getAbsolutePath(),
                            userInfo.getId(), new FileTransferManager.TransferCallback() {
                                @Override
                                public void onSuccess() {
                                    // A single photo is attached on success, on the main thread,
                                    // to the field named by currentFieldKey.
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            List<UploadFileBean> fileList = new ArrayList<>();
                                            fileList.add(bean);
                                            attachUploadedFiles(fileList);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    // On failure nothing is attached and a toast is shown.
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(getResources().getString(R.string.Upload_Failed));
                                        }
                                    });
                                }
                            });
                }
            });
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            // Files that already have a storage id are reused as uploaded; the rest get a new
            // random id and are marked for upload.
            if (data != null) {
                ArrayList<FileBean> recentFiles = (ArrayList<FileBean>) data.getSerializableExtra("files");
                List<UploadFileBean> fileList = new ArrayList<>();
                for (FileBean file : recentFiles) {
                    UploadFileBean bean = new UploadFileBean();
                    if (TextUtils.isEmpty(file.getOssId())) {
                        bean.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(file.getFileName()));
                        bean.setFileName(file.getFileName());
                        bean.setFileSize(file.getFileSize());
                        bean.setLocation(file.getLocationPath());
                        bean.setAddress(FileTransferManager.getInstance().getFileUrl(bean.getOssId()));
                        bean.setType(CommonUtils.getFileExtension(file.getLocationPath()));
                        bean.setUploaded(false);
                    } else {
                        bean.setOssId(file.getOssId());
                        bean.setFileName(file.getFileName());
                        bean.setLocation(file.getLocationPath());
                        bean.setFileSize(file.getFileSize());
                        bean.setAddress(file.getAddress());
                        bean.setType(file.getSuffixName());
                        bean.setUploaded(true);
                    }
                    fileList.add(bean);
                }

                // 开始上传文件
                showProgressOutsideCancel(getResources().getString(R.string.Please_Wait) + "...", true, false);
                // The count starts at the number of files and drops once per file, either here for
                // an already uploaded file or in its UploadCallback; whoever reaches zero attaches
                // the list. Example: three files with one already uploaded go to 2 here and reach
                // 0 after both uploads report.
                pendingUploadCount = fileList.size();
                for (UploadFileBean uf : fileList) {
                    if (!uf.isUploaded()) {
                        FileTransferManager.getInstance().uploadLocalFile(uf.getOssId(), uf.getLocation(),
                                userInfo.getId(), new UploadCallback(this, fileList, uf));
                    } else {
                        // If every file was already uploaded, the count reaches zero inside this
                        // loop and the list is attached directly.
                        pendingUploadCount--;
                        if (pendingUploadCount == 0) {
                            dismissProgress();
                            attachUploadedFiles(fileList);
                        }
                    }
                }

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener must exist before loadSheetFields builds views with it, and initViews must
        // bind fieldContainer before those views are added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_accept_fields);
        listener = new FieldActionListener();
        initViews();
        loadSheetFields();
    }

    /** 字段交互监听器 */
    private FieldActionListener listener;

    @Override
    protected void onDestroy() {
        // Bumping the generation makes any reply still in flight skip its work; the in-flight flag
        // and the request dialog are reset here because those tasks will no longer do it.
        submitGeneration++;
        if (isSubmitting) {
            isSubmitting = false;
            dismissProgressDialog();
        }
        super.onDestroy();
    }

}
