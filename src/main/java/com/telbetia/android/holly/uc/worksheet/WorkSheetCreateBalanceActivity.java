/*
 * Builds the work-order settlement form: it loads the sheet's custom fields from the server,
 * renders the visible ones into a container and sends their values back in a BalanceSheet request.
 * The inner field handler reacts to field events by opening the scanner, member picker, camera or
 * file picker, and by splicing linked template fields into or out of customFields before the form
 * is re-rendered. Picker results come back through onActivityResult, which finds the target field
 * by id and writes into it. Attachment uploads rely on currentFieldId, set when the picker opened,
 * and on pendingUploadCount, which WorkSheetUploadCallback counts down until the batch is
 * attached.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Intent;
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
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.FileBean;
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
import app.chat.dao.MemberDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WorkSheetCreateBalanceActivity extends UcBaseActivity {

    /**
     * Read from the "workSheetId" intent extra and sent with both the field query and the submit
     * request.
     */
    private String workSheetId;
    private LinearLayout fieldContainer;
    private UserInfo user;
    /**
     * Ordered list behind the form and the submit payload. It is refilled in place with clear and
     * addAll, and renderFields rebuilds the views from it.
     */
    private List<CustomFieldData> customFields;
    private FieldActionHandler fieldActionListener;
    /**
     * Id of the attachment field whose picker was opened last; camera and file results are
     * attached to this field when they arrive. While it is still empty, findField matches nothing
     * and the files go to a detached object.
     */
    String currentFieldId = "";
    /**
     * Package-visible so WorkSheetUploadCallback can count it down. It is set to the batch size
     * before uploads start, and the step that brings it to zero attaches the batch.
     */
    int pendingUploadCount;

    /**
     * Handles both the back button and the commit button, branching on the clicked view's id.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.bt_commit_WorkSheetCreateBalanceActivity) {
                // Stops without sending anything when field validation fails.
                if (!CustomFieldFactory.validateFields(customFields, -1)) return;
                // 1. 先获取入参
                RequestParams params = new RequestParams("");
                params.put(ApiKeys.ACTION, "BalanceSheet");
                params.put("Account", user.getAccount());
                params.put("User", user.getId());
                params.put("SessionID", user.getMepSessionID());
                params.put(ApiKeys.WORK_SHEET_ID, workSheetId);
                // Collects values keyed by field id. From type-0 fields only balanceRemark is
                // sent, as a top-level parameter. Fields of any type other than 0 or 1 are
                // skipped.
                HashMap<String, Object> fields = new HashMap<>();
                for (CustomFieldData data : customFields) {
                    if (data.getType() == 0) {
                        if (data.get_id().equals("balanceRemark")) {
                            params.put(ApiKeys.BALANCE_REMARK, data.getFieldValue());
                        }
                    } else if (data.getType() == 1) {
                        // Sends the whole value list as it is.
                        if (data.getViewType() == 4) {//多选
                            fields.put(data.get_id(), data.getFieldValueList());
                        } else if (data.getViewType() == 7) {
                            ArrayList<String> cIdsStr = new ArrayList<>();
                            for (Member member : data.getMembers()) {
                                cIdsStr.add(member.getUserid());
                            }
                            fields.put(data.get_id(), cIdsStr);
                        } else if (data.getViewType() == 8) {
                            fields.put(data.get_id(), CommonUtils.joinWithComma(data.getFieldValueList()));
                        } else if (data.getViewType() == 9) {//多文件
                            fields.put(data.get_id(), data.getUploadFileBeans());
                        } else if (data.getViewType() == 13 && data.get_id().contains("-title")) {
                            continue;
                        } else if (data.getViewType() == 21) {
                            ArrayList<LogisiticsInfo> logisiticsInfos = new ArrayList<>();
                            if (!TextUtils.isEmpty(data.getFieldValue())) {
                                logisiticsInfos.addAll(JSON.parseArray(data.getFieldValue(), LogisiticsInfo.class));
                            }
                            fields.put(data.get_id(), logisiticsInfos);
                        } else {
                            fields.put(data.get_id(), data.getFieldValue());
                        }
                    }
                }
                params.put("Fields", fields);
                // The progress dialog stays up until one of the callbacks dismisses it.
                showProgress(getResources().getString(R.string.Please_Wait1), false);
                // Both outcomes move to the main thread before they touch the dialog, toast or
                // activity state.
                WorkOrderApi.getInstance().submitRequest(params, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String res) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(res);
                                // On success the launching activity gets RESULT_OK and the form
                                // closes.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // On failure the form stays open with its entered values, so the
                                // user can commit again.
                                showToast(error);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Hooks into field events through CustomFieldAdapter's callbacks. Each override is described
     * by what its code does rather than by its name.
     */
    private class FieldActionHandler extends CustomFieldAdapter {

        /**
         * Only fields whose functionType is "auto_scan" react. The scanner gets the field id as
         * "target", and the result returns under request code 90, where that id selects the field
         * to fill.
         */
        @Override
        public void onEditInputDrawableChanged(CustomFieldData data) {
            //扫码按钮
            if (data.getFunctionType().equals("auto_scan")) {
                // 通过 Intent 启动扫码 Activity
                Intent intent = new Intent(WorkSheetCreateBalanceActivity.this, ScanCodeActivity.class);
                intent.putExtra("type", 1);
                //把当前的fieldId传回去
                intent.putExtra("target", data.get_id());
                // 启动扫码 Activity，请求码为 90
                startActivityForResult(intent, 90);
            }
        }

        /**
         * Opens the photo/file popup for an attachment field, unless the field already holds 30
         * files.
         */
        @Override
        public void onFileListUpdated(CustomFieldData data) {
            // Equality check against the 30-file cap; the file picker below is only offered the
            // remaining slots.
            if (data.getUploadFileBeans().size() == 30) {
                showToast(getResources().getString(R.string.You_Can_Upload_a_Maximum_of_30_Attachments));
                return;
            }

            // Remembered so the asynchronous camera or file result can be attached to this field
            // later.
            currentFieldId = data.get_id();
            //附件/图片点击 底部弹出文件选择和拍照上传
            List<String> options = new ArrayList<>();
            options.add(getResources().getString(R.string.Take_Photo));//拍照
            // Photo-only fields offer just the camera option.
            if (!data.getIsPhoto()) {
                options.add(getResources().getString(R.string.File));//文件
            }
            BottomFunctionPopup bottomFunctionPopup = new BottomFunctionPopup(
                    WorkSheetCreateBalanceActivity.this,
                    options,
                    new BottomFunctionPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // Matches the chosen label rather than the position, because the
                            // option list has one or two entries.
                            if (getResources().getString(R.string.Take_Photo).equals(options.get(position))) {
                                // A field with no fieldSource takes a plain photo (request 13).
                                // Otherwise request 105 is used, and the photo is watermarked with
                                // those sources when it returns.
                                if (data.getFieldSource().size() == 0) {
                                    CommonUtils.startCameraWithPermission(WorkSheetCreateBalanceActivity.this, 13);
                                } else {
                                    CommonUtils.startCameraWithPermission(WorkSheetCreateBalanceActivity.this, 105);
                                    PermissionHelper permissionHelper = new PermissionHelper(WorkSheetCreateBalanceActivity.this);
                                    // Location is started before the photo comes back, so an
                                    // address may already be available for the watermark. Without
                                    // coarse-location permission, the permission is requested with
                                    // explanatory texts instead.
                                    if (permissionHelper.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION")) {
                                        AmapLocator.getInstance().startLocating();
                                    } else {
                                        Map<String, String> errors = new HashMap<>();
                                        errors.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
                                        errors.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.set_location_permission));
                                        errors.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.location_permission_desc));
                                        errors.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.location_permission_usage));
                                        permissionHelper.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 9, errors);
                                    }
                                }
                            } else if (getResources().getString(R.string.File).equals(options.get(position))) {
                                // Lets the picker choose only the remaining slots: with 12 files
                                // attached, up to 18 more. The result returns under request code
                                // 14.
                                CommonUtils.openFileSelect(WorkSheetCreateBalanceActivity.this, 30 - data.getUploadFileBeans().size(), 14);
                            }
                        }
                    }
            );
            bottomFunctionPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        /**
         * After the base handling, a type-20 field shows its linkage sources by label. Picking one
         * swaps the template fields linked to the old choice for those linked to the new one.
         */
        @Override
        public void onValueChanged(CustomFieldData data) {
            super.onValueChanged(data);
            //数据变更，模版联动（viewType 20）
            if (data.getViewType() == 20) {
                List<String> sourceNames = new ArrayList<>();
                List<LinkageSource> sources = data.getLinkageSources();
                for (LinkageSource source : sources) {
                    sourceNames.add(source.getLabel());
                }
                BottomListSelectPopup bottomListSelectPopup = new BottomListSelectPopup(WorkSheetCreateBalanceActivity.this, 0, data.getFieldName(), sourceNames, new ArrayList<>(), new IntListCallback() {
                    @Override
                    public void onIds(List<Integer> ids) {
                        //联动操作
                        //1. 当前选择的联动源
                        LinkageSource currentSource = sources.get(ids.get(0));
                        //2. 获取现有所有需要显示的字段，可能携带了隐藏字段
                        List<CustomFieldData> customFieldsAll = new ArrayList<>();
                        //3. 如果当前字段，有insideType，则先根据type移除现有字段，在插入新字段
                        String insideType = data.getFieldValue();
                        // fieldValue holds the id of the previously chosen source. Fields linked
                        // to that source are dropped, and all other fields are kept in their
                        // order.
                        if (!TextUtils.isEmpty(insideType)) {
                            //移除存在字段
                            for (LinkageSource source : sources) {
                                if (source.get_id().equals(insideType)) {
                                    List<String> linkageFieldIds = source.getLinkageFieldIds();
                                    for (CustomFieldData fieldData : customFields) {
                                        if (!linkageFieldIds.contains(fieldData.get_id())) {
                                            customFieldsAll.add(fieldData);
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            // With no earlier choice, nothing needs removing and every current
                            // field is kept.
                            customFieldsAll.addAll(customFields);
                        }
                        //4. 所有新显示是字段放入展示列表
                        List<CustomFieldData> newCustomFields = new ArrayList<>();
                        // Only the first selected index is used, so a single choice drives the
                        // linkage.
                        List<String> linkageFieldIds = currentSource.getLinkageFieldIds();
                        // New fields come from this field's template, in template order, filtered
                        // by the chosen source's linked ids.
                        for (CustomFieldData fieldData1 : data.getTemplate()) {
                            if (linkageFieldIds.contains(fieldData1.get_id())) {
                                newCustomFields.add(fieldData1);
                            }
                        }
                        //5. 显示字段插入显示列表，当前字段后面插入
                        for (int i = 0; i < customFieldsAll.size(); i++) {
                            // The new fields go directly after the field that triggered the
                            // change; if that field is not in the list, nothing is inserted.
                            if (customFieldsAll.get(i).get_id().equals(data.get_id())) {
                                // The JSON round trip builds fresh CustomFieldData objects, so
                                // values typed into the form are not written into the template
                                // entries, and the same source can be picked again from clean
                                // copies.
                                String s = JSON.toJSONString(newCustomFields);
                                List<CustomFieldData> fields = JSON.parseArray(s, CustomFieldData.class);
                                // For example, with the trigger at index 2 and three new fields,
                                // they take indices 3 to 5, and the old index-3 field moves to 6.
                                customFieldsAll.addAll(i + 1, fields);
                                break;
                            }
                        }
                        //6. 刷新界面
                        data.setContent(currentSource.getLabel());
                        data.setFieldValue(currentSource.get_id());
                        // Refilled in place so the shared list keeps its identity, then the whole
                        // form is rebuilt.
                        customFields.clear();
                        customFields.addAll(customFieldsAll);
                        renderFields();
                    }
                });
                bottomListSelectPopup.showAtLocation(fieldContainer, Gravity.BOTTOM, 0, 0);
            }
        }


        /**
         * Clears the field's content and value. For a type-20 field that had a choice, the fields
         * linked to that choice are also removed and the form is re-rendered.
         */
        @Override
        public void onVisibilityChanged(CustomFieldData data) {
            //模版联动重置（viewType 20）
            if (data.getViewType() == 20) {
                // Read before clearing, because the old source id is needed to find which linked
                // fields to remove.
                String insideType = data.getFieldValue();
                data.setContent("");
                data.setFieldValue("");
                //移除之前联动的字段
                if (!TextUtils.isEmpty(insideType)) {
                    List<LinkageSource> sources = data.getLinkageSources();
                    List<CustomFieldData> newCustomFields = new ArrayList<>();
                    //移除旧字段
                    for (LinkageSource source : sources) {
                        if (source.get_id().equals(insideType)) {
                            List<String> linkageFieldIds = source.getLinkageFieldIds();
                            // Keeps every field whose id is not linked to the old source.
                            for (CustomFieldData fieldData : customFields) {
                                if (!linkageFieldIds.contains(fieldData.get_id())) {
                                    newCustomFields.add(fieldData);
                                }
                            }
                            customFields.clear();
                            customFields.addAll(newCustomFields);
                            renderFields();

                            break;
                        }
                    }
                }
            } else {
                // Non-linkage fields are only cleared; no re-render happens here.
                data.setContent("");
                data.setFieldValue("");
            }
        }

        /**
         * Opens the member picker and passes the field's current members as existing selections.
         */
        @Override
        public void onRequiredChanged(CustomFieldData data) {
            //成员选择 跳转 选择成员弹窗
            ArrayList<String> cIdsStr = new ArrayList<>();
            for (Member member : data.getMembers()) {
                cIdsStr.add(member.getUserid());
            }
            // "flag" carries this field's id to the picker. It comes back in the result under
            // request code 9 and tells onActivityResult which field gets the members.
            startActivityForResult(
                    new Intent(WorkSheetCreateBalanceActivity.this, MemberSelectCallbackActivity.class)
                            .putExtra("selectType", 1)
                            .putExtra("totalMemberIds", new ArrayList<String>())
                            .putExtra("excludeMemberIds", new ArrayList<String>())
                            .putExtra("exitsMemberIds", cIdsStr)
                            .putExtra("flag", data.get_id()),//传递当前是哪一个成员选择
                    9);
        }
    }

    /**
     * Linear search that returns the first field with a matching id. On a miss it returns a new
     * empty CustomFieldData instead of null, so callers need no null check, but their writes never
     * reach the form.
     */
    private CustomFieldData findField(String fieldId, List<CustomFieldData> fields) {
        for (CustomFieldData field : fields) {
            if (field.get_id().equals(fieldId)) {
                return field;
            }
        }
        return new CustomFieldData();
    }


    /**
     * Order matters: the user, list and handler must exist before loadFields renders, and
     * initViews must set fieldContainer first.
     */
    private void initData() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        customFields = new ArrayList<>();
        workSheetId = getIntent().getStringExtra("workSheetId");
        fieldActionListener = new FieldActionHandler();
        initViews();
        loadFields();
    }

    /**
     * Replaces the field list with the server result and renders it. If the load fails, a dialog
     * is shown whose only action closes the activity.
     */
    private void loadFields() {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().queryWorkBalance(user.getAccount(), user.getId(), user.getMepSessionID(), workSheetId, new IndexedCallback<List<CustomFieldData>>() {
            @Override
            public void onItem(int index, List<CustomFieldData> res) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        customFields.clear();
                        // Cleared first so a repeated load does not duplicate fields.
                        customFields.addAll(res);
                        renderFields();
                    }
                });
            }

            @Override
            public void onFailure(int code, String error) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The form cannot work without fields, so the dialog's button exits the
                        // screen.
                        showChoiceDialog(
                                getResources().getString(R.string.Prompt),
                                getResources().getString(R.string.Initialization_Failed),
                                getResources().getString(R.string.Exit),
                                "",
                                1,
                                new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });
                    }
                });
            }
        });
    }

    private void initViews() {
        // 设置水印
        WatermarkDrawable.applyWatermark((LinearLayout) findViewById(R.id.ll_worksheet_create_balance));
        // The title bar comes from an included layout, so its views are looked up inside that
        // include.
        View includeTitle = findViewById(R.id.publicTitle);
        ((TextView) includeTitle.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.Work_Order_Settlement));
        LinearLayout imgBack = includeTitle.findViewById(R.id.img_pb_title_back);
        imgBack.setVisibility(View.VISIBLE);

        fieldContainer = findViewById(R.id.ll_field_WorkSheetCreateBalanceActivity);
        Button btCommit = findViewById(R.id.bt_commit_WorkSheetCreateBalanceActivity);

        // One listener serves both buttons and tells them apart by view id.
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        imgBack.setOnClickListener(buttonClickListener);
        btCommit.setOnClickListener(buttonClickListener);
    }

    /**
     * Rebuilds every view from customFields. Fields with getIsShow false get no view but stay in
     * the list, and the submit loop still sends them.
     */
    private void renderFields() {
        fieldContainer.removeAllViews();
        for (CustomFieldData data : customFields) {
            // Type-13 fields use an 8dp left inset; all other fields use 25dp. Top is 8dp, right
            // 12dp and bottom 0 for both.
            if (data.getViewType() == 13) {
                data.setPadding(CommonUtils.dpToPx(WorkSheetCreateBalanceActivity.this, 8),
                        CommonUtils.dpToPx(WorkSheetCreateBalanceActivity.this, 8),
                        CommonUtils.dpToPx(WorkSheetCreateBalanceActivity.this, 12), 0);
            } else {
                data.setPadding(CommonUtils.dpToPx(WorkSheetCreateBalanceActivity.this, 25),
                        CommonUtils.dpToPx(WorkSheetCreateBalanceActivity.this, 8),
                        CommonUtils.dpToPx(WorkSheetCreateBalanceActivity.this, 12), 0);
            }
            if (data.getIsShow()) {
                fieldContainer.addView(CustomFieldFactory.createDecoratedFieldView(WorkSheetCreateBalanceActivity.this, data, fieldActionListener));
            }
        }
    }

    /**
     * Package-visible so the upload tasks can call it. It appends to the field selected by
     * currentFieldId at the time of the call, then fileListUpdate refreshes that field.
     */
    final void attachUploadedFiles(List<UploadFileBean> uploadFiles) {
        CustomFieldData field = findField(currentFieldId, customFields);
        field.getUploadFileBeans().addAll(uploadFiles);
        field.fileListUpdate();
    }


    /**
     * Routes each result by its request code: 90 scan, 9 members, 13 or 105 camera, 14 files.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan result is written to the field named by the "target" extra that was sent out
        // with the scan request.
        if (requestCode == 90 && resultCode == RESULT_OK && data != null) {
            // 获取扫码结果
            String target = data.getStringExtra("target");
            String result = data.getStringExtra("result");
            CustomFieldData field = findField(target, customFields);
            field.setContent(result);
            // Mirrors content into fieldValue, the value that the submit loop sends.
            field.setFieldValue(field.getContent());
        } else if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            //成员选择
            String flag = data.getStringExtra("flag");
            // "flag" is the field id sent by onRequiredChanged, and "multiple_select" holds the
            // chosen user ids.
            ArrayList<String> cIds = data.getStringArrayListExtra("multiple_select");
            // The ids are turned into Member objects through MemberDao.getEnabledMembersIn.
            ArrayList<Member> members = new MemberDao(WorkSheetCreateBalanceActivity.this).getEnabledMembersIn(cIds);
            CustomFieldData field = findField(flag, customFields);
            // The field's members are replaced, not appended, and memberUpdate then refreshes its
            // view.
            field.getMembers().clear();
            field.getMembers().addAll(members);
            field.memberUpdate();
        } else if ((requestCode == 13
                || requestCode == 105) && resultCode == RESULT_OK) {
            // 获取照片路径
            showProgress(getResources().getString(R.string.Please_Wait1), false);
            // The progress dialog shown just above stays up until the upload succeeds or fails.
            String photoPath = CommonUtils.getPhotoPath();      //获取拍摄的照片路径
            // Request 105 adds watermark lines in the fixed order time, address, character, each
            // only if fieldSource lists it. The watermarked copy replaces the original path.
            if (requestCode == 105) {
                CustomFieldData field = findField(currentFieldId, customFields);
                List<String> fieldSource = field.getFieldSource();
                List<String> strings = new ArrayList<>();
                if (fieldSource.contains("time")) {
                    String s = CommonUtils.formatDate(new Date(), getResources().getString(R.string.Date_Format)) + " "
                            + CommonUtils.getWatermarkWeekdayName(new Date())
                            + " " + CommonUtils.formatDate(new Date(), "");
                    strings.add(s);
                }
                if (fieldSource.contains("address")) {
                    // The address line is left out when the locator has no address yet.
                    if (!TextUtils.isEmpty(AmapLocator.getInstance().getAddress())) {
                        strings.add(AmapLocator.getInstance().getAddress());
                    }
                }
                // The "character" source adds the current user's display name.
                if (fieldSource.contains("character")) {
                    strings.add(user.getDisplayname());
                }
                PictureUtils.addWatermark(photoPath, CommonUtils.getRemarkPhotoPath(), strings);
                photoPath = CommonUtils.getRemarkPhotoPath();
            }
            // The compressed file is uploaded on its own and attached to the current field as a
            // one-element list.
            PictureUtils.compressPicture(photoPath, new PictureUtils.OnFileCompressedListener() {
                @Override
                public void onCompressed(File file) {
                    //上传当前文件
                    UploadFileBean uploadBean = new UploadFileBean();
                    // A random UUID plus the file extension gives the storage id, and the public
                    // address is derived from that id before the upload starts.
                    uploadBean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                    uploadBean.setType(CommonUtils.getFileExtension(file.getName()));
                    uploadBean.setAddress(FileTransferManager.getInstance().getFileUrl(uploadBean.getOssId()));
                    // The shown name comes from CommonUtils.createImageFileName, not from the
                    // compressed file's name.
                    uploadBean.setFileName(CommonUtils.createImageFileName());
                    uploadBean.setFileSize(file.length());
                    FileTransferManager.getInstance().uploadLocalFile(uploadBean.getOssId(), file.getAbsolutePath(), user.getId(), new FileTransferManager.TransferCallback() {
                        @Override
                        public void onFailure() {
                            // On failure nothing is attached; only the dialog closes and a toast
                            // is shown.
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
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
                                    List<UploadFileBean> uploadFiles = new ArrayList<>();
                                    uploadFiles.add(uploadBean);
                                    // Attached to whatever field currentFieldId names at this
                                    // moment.
                                    attachUploadedFiles(uploadFiles);
                                    // 回显
                                }
                            });
                        }
                    });
                }
            });
        } else if (requestCode == 14 && resultCode == RESULT_OK && data != null) {
            //文件处理
            ArrayList<FileBean> files = (ArrayList<FileBean>) data.getSerializableExtra("files");
            // Picker entries without an ossId are local files that still need uploading and get a
            // new UUID-based id. Entries that already have an ossId reuse their stored metadata
            // and are marked uploaded.
            List<UploadFileBean> uploadFiles = new ArrayList<>();
            for (FileBean file : files) {
                UploadFileBean uploadBean = new UploadFileBean();
                // Local files take their type from the extension of the location path.
                if (TextUtils.isEmpty(file.getOssId())) {
                    uploadBean.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(file.getFileName()));
                    uploadBean.setFileName(file.getFileName());
                    uploadBean.setFileSize(file.getFileSize());
                    uploadBean.setLocation(file.getLocationPath());
                    uploadBean.setAddress(FileTransferManager.getInstance().getFileUrl(uploadBean.getOssId()));
                    uploadBean.setType(CommonUtils.getFileExtension(file.getLocationPath()));
                    uploadBean.setUploaded(false);
                } else {
                    // Already-stored files keep their server address and suffix name, so no upload
                    // is needed.
                    uploadBean.setOssId(file.getOssId());
                    uploadBean.setFileName(file.getFileName());
                    uploadBean.setLocation(file.getLocationPath());
                    uploadBean.setFileSize(file.getFileSize());
                    uploadBean.setAddress(file.getAddress());
                    uploadBean.setType(file.getSuffixName());
                    uploadBean.setUploaded(true);
                }
                uploadFiles.add(uploadBean);
            }
            // Shown before uploads begin; the step that brings pendingUploadCount to zero
            // dismisses it.
            showProgressOutsideCancel(getResources().getString(R.string.Please_Wait1), true, false);
            // 1. 先批量调用上传接口
            pendingUploadCount = uploadFiles.size();

            // The counter starts at the full batch size. Stored files count down here, and local
            // files count down in their callbacks. For example, with 3 files of which 1 is stored,
            // the loop leaves 2, and two callbacks bring it to 0.
            for (UploadFileBean uploadFile : uploadFiles) {
                // Each local file gets its own callback, and all of them share the same
                // uploadFiles list.
                if (!uploadFile.isUploaded()) {
                    FileTransferManager.getInstance().uploadLocalFile(uploadFile.getOssId(), uploadFile.getLocation(), user.getId(), new WorkSheetUploadCallback(WorkSheetCreateBalanceActivity.this, uploadFiles, uploadFile));
                } else {
                    // If every file is already stored, the loop itself reaches zero and attaches
                    // the list without any upload.
                    pendingUploadCount--;
                    if (pendingUploadCount == 0) {
                        dismissProgress();
                        attachUploadedFiles(uploadFiles);
                    }
                }
            }
        }
    }


    /**
     * The layout must be set before initData, because initViews looks up views inside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_create_balance);
        initData();
    }
}
