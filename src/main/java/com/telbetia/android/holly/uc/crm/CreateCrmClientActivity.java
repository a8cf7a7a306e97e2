package com.telbetia.android.holly.uc.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.AttendanceLocationActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.holly.uc.view.LocationPopup;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.autofield.AutoFieldView;
import com.telbetia.android.holly.uc.view.autofield.CustomFieldHandler;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.autofield.MyCustomField;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CrmInfo;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Keeps all form state in fields shared by the click listener, the activity-result handler and the
 * async callbacks; the network and upload callbacks post their view updates through
 * CommonUtils.runOnMainThread.
 */
public class CreateCrmClientActivity extends UcBaseActivity{


    /**
     * Logged-in user read in initData; its account and id go into every WorkOrderApi and upload
     * call, and its id is the default assignee.
     */
    private UserInfo user;

    private LinearLayout nameLayout;//客户名称
    private EditText nameEdit;

    private LinearLayout statusLayout;//状态
    private TextView statusView;

    private LinearLayout assigneeLayout;//负责人
    private TextView assigneeView;

    private LinearLayout attentionLayout;//关注人
    private TextView attentionView;

    private LinearLayout mobileLayout;//手机
    private EditText mobileEdit;

    private LinearLayout locationLayout;//位置

    private TextView locationView;

    private EditText addressDetailEdit;//地址详情

    private LinearLayout billsLayout;//账单信息
    private EditText billsEdit;

    private LinearLayout fieldLayout;//自定义字段

    /**
     * Holds the trimmed name text only after submit is tapped; until then the EditText is the
     * source of truth.
     */
    private String tagName = "";
    /**
     * Empty means no status chosen; set by the status dialog, where the placeholder first entry
     * resets it to empty.
     */
    private String statusId = "";

    /**
     * Ids sent as assignees; starts empty, gets the user's id in showCrmFields when the assignee
     * row is shown, and is replaced by the single pick returned for request 31.
     */
    private ArrayList<String> assignees = new ArrayList<>();//负责人
    /**
     * Replaced wholesale by the multi-select result of request 26, and passed back to that picker
     * as the existing selection.
     */
    private ArrayList<String> attentionIds = new ArrayList<>();//关注人

    /**
     * Trimmed mobile text, captured on submit and validated only when the mobile row is shown.
     */
    private String mobile = "";

    /**
     * 0 selects point mode (latitude, longitude and locationName from the map picker) and 1 region
     * mode (province, city, area and their codes); it stays at the int default 0 until the radio
     * group changes it.
     */
    private int addressType;
    /**
     * Both modes write into this one map, so switching radios keeps both sets of keys; submit
     * drops the set that does not match addressType just before sending.
     */
    private Map<String, String> addressData = new HashMap<>();

    private String addressDetail = "";

    private String billInfo = "";

    private CrmInfo crmInfo;
    /**
     * Filled once from the config query; its order matches the AutoFieldViews added to
     * fieldLayout, which appendUploadedFiles relies on to find a field's view by index.
     */
    private List<MyCustomField> customFields;//字段集合
    /**
     * Status id to display name; a LinkedHashMap so the status dialog lists entries in the order
     * the config returned them.
     */
    private LinkedHashMap<String, String> statusMap; //状态集合

    /**
     * Member ids offered to both member pickers, built in loadCrmFields from the model's update
     * lists with departments expanded to their members.
     */
    private ArrayList<String> totalMemberIds;//全部成员ID

    /**
     * Id of the attachment field that opened the camera or file picker; appendUploadedFiles adds
     * results only to the type-13 field with this id.
     */
    private String pendingFieldId = "";//待更新的字段

    private TextView nameTitleView;

    private TextView statusTitleView;

    private TextView assigneeTitleView;

    private TextView attentionTitleView;

    private TextView mobileTitleView;

    private TextView locationTitleView;

    private TextView billsTitleView;

    /**
     * Config for the built-in rows keyed by tagName, statusId, assignee, attentionList, mobile,
     * locationName and billInfo; each inner map is read for isShow and isNeed, where "1" means
     * yes, and value, the row label. A missing key hides the row and skips its check.
     */
    private Map<String,Map<String,String>> fieldData;

    /**
     * Uses the decor view's window token, so the keyboard closes whichever EditText has focus;
     * called before pickers and dialogs open.
     */
    private void hideKeyboard() {
        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Each branch matches a request code used in this file (31 assignee, 26 attention, 51 map
     * location, 13 camera, 14 file picker) and returns, so only one runs; results without
     * RESULT_OK fall through and change nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 31 && data != null) {//选择负责人

            String memberId = data.getStringExtra("single_select");

            // A single selection replaces any earlier assignee, including the default user id.
            assignees.clear();
            assignees.add(memberId);
            // The display name is looked up in the local member table by the returned id.
            assigneeView.setText(new MemberDao(getApplicationContext()).getMemberById(memberId).getDisplayname());
            return;
        }

        if (resultCode == RESULT_OK && requestCode == 26 && data != null) {//选择关注人

            attentionIds.clear();
            attentionIds.addAll(data.getStringArrayListExtra("multiple_select"));
            // Names are joined with a trailing comma that is trimmed below; e.g. Ann and Bo give
            // "Ann,Bo," and then "Ann,Bo". With no matching members the view is cleared.
            String names = "";
            List<Member> members = new MemberDao(getApplicationContext()).getMembersIn(attentionIds);
            for (Member member : members) {
                names += member.getDisplayname() + ",";
            }

            attentionView.setText(!TextUtils.isEmpty(names) ? names.substring(0, names.length() - 1) : "");
            return;
        }

        if (requestCode == 51 && resultCode == RESULT_OK && data != null) {//选择位置

            // Stores the point-mode keys; they survive a later switch to region mode until submit
            // removes them.
            AttendanceLocation location = (AttendanceLocation) data.getSerializableExtra("location");
            String locationName = location.getLocationName();
            double longitude = location.getLongitude();//经度
            double latitude = location.getLatitude();//纬度
            addressData.put("latitude", latitude + "");
            addressData.put("longitude", longitude + "");
            addressData.put("locationName", locationName);

            //点选位置后顺便让再度修改位置名称
            locationView.setText(locationName);
            // After the picked name is shown, a dialog prefilled with it lets the user rename the
            // point; confirming overwrites locationName in both addressData and the view, while
            // cancelling keeps the picked name.
            new EditTextDialog(this, getResources().getString(R.string.set_address_name), locationName, getResources().getString(R.string.enter_address_name), getResources().getString(R.string.enter_address_name), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                @Override
                public void onConfirm(String newLocationName) {
                    addressData.put("locationName", newLocationName);
                    locationView.setText(newLocationName);
                }
            }).show();
            return;
        }

        // The camera branch does not check data, because the photo is read from
        // CommonUtils.getPhotoPath(); the progress shown here is dismissed in the upload callbacks
        // below.
        if (requestCode == 13 && resultCode == RESULT_OK) {//拍照

            showProgress(getResources().getString(R.string.please_wait), false);

            // Only the compressed copy is uploaded, and the upload starts from inside the
            // compression callback.
            PictureUtils.compressPicture(CommonUtils.getPhotoPath(), new PictureUtils.OnFileCompressedListener() {
                @Override
                public void onCompressed(File file) {

                    final UploadFileBean uploadBean = new UploadFileBean();
                    // The stored object id is a random UUID plus the file extension; the same id
                    // also serves as the file name and, through getFileUrl, as the address.
                    uploadBean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                    uploadBean.setType(CommonUtils.getFileExtension(file.getName()));
                    uploadBean.setAddress(FileTransferManager.getInstance().getFileUrl(uploadBean.getOssId()));
                    uploadBean.setFileName(uploadBean.getOssId());
                    uploadBean.setFileSize(file.length());

                    // Both upload callbacks post to the main thread before touching progress,
                    // toasts or field views.
                    FileTransferManager.getInstance().uploadLocalFile(uploadBean.getOssId(), file.getAbsolutePath(), user.getId(), new FileTransferManager.TransferCallback() {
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
                                    // On success the one photo is wrapped in a list and attached
                                    // to the field named by pendingFieldId.
                                    dismissProgress();

                                    List<UploadFileBean> uploadFileBeans = new ArrayList<>();
                                    uploadFileBeans.add(uploadBean);
                                    appendUploadedFiles(uploadFileBeans);
                                }
                            });
                        }
                    });

                }
            });

            return;
        }

        // Each chosen FileBean becomes an UploadFileBean; files that already have an oss id count
        // as uploaded and keep their address and suffix, while the rest get a new UUID-based id
        // and are queued for upload.
        if (requestCode == 14 && resultCode == RESULT_OK && data != null) {//选文件

            // The cast expects the picker to return an ArrayList of FileBean under the files
            // extra.
            ArrayList<FileBean> fileBeans = (ArrayList<FileBean>) data.getSerializableExtra("files");
            final List<UploadFileBean> uploadedFiles = new ArrayList<>();
            for (FileBean fileBean : fileBeans) {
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
                uploadedFiles.add(uploadBean);
            }

            showProgressOutsideCancel(getResources().getString(R.string.please_wait), true, false);

            // Counts every bean, uploaded or not; each finished upload, failed upload or
            // already-uploaded bean takes one off, and whichever brings it to zero dismisses the
            // progress and attaches the list. Example: three files with one already uploaded start
            // at 3, drop to 2 in the loop, then reach 0 after the two upload callbacks.
            pendingUploads = uploadedFiles.size();
            for (final UploadFileBean uploadBean : uploadedFiles) {
                if (!uploadBean.isUploaded()) {
                    FileTransferManager.getInstance().uploadLocalFile(uploadBean.getOssId(), uploadBean.getLocation(), user.getId(), new FileTransferManager.TransferCallback() {
                        @Override
                        public void onFailure() {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    pendingUploads--;
                                    // A failed file is removed from the list, so only files that
                                    // reached storage are attached to the field.
                                    uploadedFiles.remove(uploadBean);
                                    if (pendingUploads == 0) {
                                        dismissProgress();
                                        appendUploadedFiles(uploadedFiles);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    pendingUploads--;
                                    if (pendingUploads == 0) {
                                        dismissProgress();
                                        appendUploadedFiles(uploadedFiles);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Already-uploaded beans count down at once; if every file was already
                    // uploaded, the last pass of the loop attaches them.
                    pendingUploads--;
                    if (pendingUploads == 0) {
                        dismissProgress();
                        appendUploadedFiles(uploadedFiles);
                    }
                }
            }

            return;
        }

    }

    /**
     * Its checked change sets addressType; the listener is wired in initViews.
     */
    private RadioGroup locationRadioGroup;//定位方式

    /**
     * Shared by the file-picker loop and its upload callbacks, and set afresh for each file-picker
     * result.
     */
    int pendingUploads = 0;//待上传数量

    /**
     * Finds the field by its index in customFields and takes fieldLayout's child at the same
     * index, assuming showCrmFields added one view per field in list order; if no type-13 field
     * has pendingFieldId, nothing changes.
     */
    final void appendUploadedFiles(List<UploadFileBean> uploadFileBeans) {
        for (int i = 0; i < customFields.size(); i++) {
            final MyCustomField field = customFields.get(i);
            if (field.getType() == 13 && field.get_id().equals(pendingFieldId)) {

                field.getFileBeans().addAll(uploadFileBeans);

                View view = fieldLayout.getChildAt(i);
                // Refreshing the adapter after adding to getFileBeans is what shows the new files
                // in that field's row.
                MyListView fileListView = (MyListView) view.findViewById(R.id.mListView_file_myCustomField);
                ((BaseAdapter) fileListView.getAdapter()).notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * One listener for the title bar buttons, the check links, and the status, member and location
     * rows, dispatched on view id.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back://退出

                    finish();
                    break;
                // Copies the trimmed inputs into fields, validates each built-in row that
                // fieldData shows, then every required custom field, and stops at the first
                // failure with a toast naming the row's label; the request is sent only after all
                // checks pass.
                case R.id.tv_modify://新建

                    tagName = nameEdit.getText().toString().trim();
                    mobile = mobileEdit.getText().toString().trim();
                    billInfo = billsEdit.getText().toString().trim();
                    addressDetail = addressDetailEdit.getText().toString().trim();
                    Map<String,String> nameMap = fieldData.get("tagName");
                    // A row that is hidden or missing from fieldData is never validated, even if
                    // the user typed into it.
                    if(nameMap!= null && "1".equals(nameMap.get("isShow"))){

                        if("1".equals(nameMap.get("isNeed"))){

                            if(TextUtils.isEmpty(tagName)){

                                showToast(getResources().getString(R.string.please_fill_in) + nameMap.get("value"));
                                return;
                            }
                        }
                    }

                    Map<String,String> statusFieldMap = fieldData.get("statusId");
                    if(statusFieldMap != null &&  "1".equals(statusFieldMap.get("isShow"))){

                        if("1".equals(statusFieldMap.get("isNeed"))){

                            if(TextUtils.isEmpty(statusId)){

                                showToast(getResources().getString(R.string.select_1) + statusFieldMap.get("value"));
                                return;
                            }
                        }
                    }

                    Map<String,String> assigneeMap = fieldData.get("assignee");
                    if(assigneeMap != null && "1".equals(assigneeMap.get("isShow"))){

                        if("1".equals(assigneeMap.get("isNeed"))){

                            // Passes by default when the assignee row is shown, because
                            // showCrmFields put the user's id in assignees.
                            if(assignees.size() == 0){
                                showToast(getResources().getString(R.string.select_1) + assigneeMap.get("value"));
                                return;
                            }
                        }
                    }

                    Map<String,String> attentionMap = fieldData.get("attentionList");
                    if(attentionMap != null && "1".equals(attentionMap.get("isShow"))){

                        if("1".equals(attentionMap.get("isNeed"))){

                            if(attentionIds.size() == 0){
                                showToast(getResources().getString(R.string.select_1) + attentionMap.get("value"));
                                return;
                            }
                        }
                    }

                    Map<String,String> mobileMap = fieldData.get("mobile");
                    if(mobileMap != null && "1".equals(mobileMap.get("isShow"))){

                        if("1".equals(mobileMap.get("isNeed"))){

                            if(TextUtils.isEmpty(mobile)){
                                showToast(getResources().getString(R.string.please_fill_in) + mobileMap.get("value"));
                                return;
                            }
                        }

                        // The format is checked whenever a number was typed, even when the row is
                        // optional.
                        if(!TextUtils.isEmpty(mobile)){
                            // Accepts either 5 to 19 characters that are all digits or hyphens, or
                            // a 1 or 9 followed by exactly four digits. Example: "138-0000-0000"
                            // is 13 such characters and passes, while "12ab5" fails both branches.
                            String reg = "^((([0-9]|-){5,19})|^(([1]|[9])\\d{4}))$";
                            if (!Pattern.matches(reg, mobile)) {
                                showToast(getResources().getString(R.string.invalid_phone_format));
                                return;
                            }
                        }
                    }

                    Map<String,String> locationMap = fieldData.get("locationName");
                    if(locationMap != null && "1".equals(locationMap.get("isShow"))){

                        if("1".equals(locationMap.get("isNeed"))){

                            // Point mode needs a locationName from the map picker or the rename
                            // dialog.
                            if(addressType == 0 && TextUtils.isEmpty(addressData.get("locationName"))){

                                showToast(getResources().getString(R.string.select_1) + locationMap.get("value"));
                                return;
                            }
                            // Region mode fails only when province, city and area are all empty,
                            // so any one level is enough.
                            if(addressType == 1 && (TextUtils.isEmpty(addressData.get("province")) && TextUtils.isEmpty(addressData.get("city")) && TextUtils.isEmpty(addressData.get("area")))){

                                showToast(getResources().getString(R.string.select_1) + locationMap.get("value"));
                                return;
                            }
                        }
                    }

                    // Drops the keys of the inactive mode so the request carries only one address
                    // form; this runs even when the location row is hidden.
                    if (addressType == 0){
                        addressData.remove("province");
                        addressData.remove("provinceCode");
                        addressData.remove("city");
                        addressData.remove("cityCode");
                        addressData.remove("area");
                        addressData.remove("areaCode");
                    }
                    if (addressType == 1){
                        addressData.remove("latitude");
                        addressData.remove("longitude");
                        addressData.remove("locationName");
                    }

                    Map<String,String> billsMap = fieldData.get("billInfo");
                    if(billsMap != null && "1".equals(billsMap.get("isShow"))){

                        if("1".equals(billsMap.get("isNeed"))){

                            // initViews prefills the bill text with a template, so this only fails
                            // if the user cleared it.
                            if(TextUtils.isEmpty(billInfo)){
                                showToast(getResources().getString(R.string.please_fill_in) + billsMap.get("value"));
                                return;
                            }
                        }
                    }

                    // Required custom fields are checked by type: single-value types need a
                    // non-empty field value, types 4 and 7 a non-empty list, and type 13 at least
                    // one file. Types not listed here pass even when marked required.
                    for (MyCustomField field : customFields) {
                        if(field.getIsNeed()){//必填字段
                            if (field.getType() == 0 && TextUtils.isEmpty(field.getFieldValue())) {
                                showToast(getResources().getString(R.string.please_enter) + field.getFieldName());
                                return;
                            }
                            if (field.getType() == 1 && TextUtils.isEmpty(field.getFieldValue())) {
                                showToast(getResources().getString(R.string.please_enter) + field.getFieldName());
                                return;
                            }
                            if (field.getType() == 2 && TextUtils.isEmpty(field.getFieldValue())) {
                                showToast(getResources().getString(R.string.select_1) + field.getFieldName());
                                return;
                            }
                            if (field.getType() == 3 && TextUtils.isEmpty(field.getFieldValue())) {
                                showToast(getResources().getString(R.string.select_1) + field.getFieldName());
                                return;
                            }
                            if (field.getType() == 4 && field.getFieldListValue().size() == 0) {
                                showToast(getResources().getString(R.string.select_1) + field.getFieldName());
                                return;
                            }
                            if (field.getType() == 5 && TextUtils.isEmpty(field.getFieldValue())) {
                                showToast(getResources().getString(R.string.select_1) + field.getFieldName());
                                return;
                            }
                            if (field.getType() == 7 && field.getFieldListValue().size() == 0) {
                                showToast(getResources().getString(R.string.select_1) + field.getFieldName());
                                return;
                            }
                            if (field.getType() == 8 && TextUtils.isEmpty(field.getFieldValue())) {
                                showToast(getResources().getString(R.string.select_1) + field.getFieldName());
                                return;
                            }
                            if (field.getType() == 11 && TextUtils.isEmpty(field.getFieldValue())) {
                                showToast(getResources().getString(R.string.please_enter) + field.getFieldName());
                                return;
                            }
                            if (field.getType() == 13 && field.getFileBeans().size() == 0) {//附件
                                showToast(getResources().getString(R.string.select_1) + field.getFieldName());
                                return;
                            }
                        }
                    }

                    // Builds the custom payload keyed by field id, each entry holding name,
                    // tipTimeLimit and value. Types 4 and 7 are joined with commas and attachments
                    // are sent as a JSON array of file beans; fields of any other type are left
                    // out.
                    Map<String, Map<String, String>> customMap = new HashMap<>();
                    for (MyCustomField field : customFields) {
                        if (field.getType() == 0 || field.getType() == 1 || field.getType() ==2 || field.getType() ==3 || field.getType() == 5 || field.getType() ==8 || field.getType() == 11) {
                            Map<String, String> itemMap = new HashMap<>();
                            itemMap.put("name", field.getFieldName());
                            itemMap.put("tipTimeLimit", field.getTipTimeLimit());
                            itemMap.put("value", field.getFieldValue());
                            customMap.put(field.get_id(), itemMap);
                        } else if (field.getType() == 4) {
                            Map<String, String> itemMap = new HashMap<>();
                            itemMap.put("name", field.getFieldName());
                            itemMap.put("tipTimeLimit", field.getTipTimeLimit());
                            itemMap.put("value", CommonUtils.joinWithComma(field.getFieldListValue()));
                            customMap.put(field.get_id(), itemMap);
                        } else if (field.getType() == 7) {
                            Map<String, String> itemMap = new HashMap<>();
                            itemMap.put("name", field.getFieldName());
                            itemMap.put("tipTimeLimit", field.getTipTimeLimit());
                            itemMap.put("value", CommonUtils.joinWithComma(field.getFieldListValue()));
                            customMap.put(field.get_id(), itemMap);
                        } else if (field.getType() == 13) {//附件
                            Map<String, String> itemMap = new HashMap<>();
                            itemMap.put("name", field.getFieldName());
                            itemMap.put("tipTimeLimit", field.getTipTimeLimit());
                            itemMap.put("value", JSON.toJSONString(field.getFileBeans()));
                            customMap.put(field.get_id(), itemMap);
                        }

                    }

                    // The new record id arrives in onItem; on failure the server message is shown
                    // and the form stays open with its values.
                    showProgress(getResources().getString(R.string.please_wait), false);
                    WorkOrderApi.getInstance().addTag(user.getAccount(), user.getId(), crmInfo.get_id(), tagName, statusId, assignees, attentionIds, mobile, addressType, addressData, addressDetail, billInfo, customMap, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int index, final String dataId) {

                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(getResources().getString(R.string.create_success2));

                                    // The local copy carries the returned id, the model id as
                                    // typeId and the built-in values; custom field values and bill
                                    // info are not part of it.
                                    CRMClient crmClient = new CRMClient();
                                    crmClient.set_id(dataId);
                                    crmClient.setTypeId(crmInfo.get_id());
                                    crmClient.setAccountId(user.getAccount());

                                    crmClient.setTagName(tagName);
                                    crmClient.setStatusId(statusId);
                                    crmClient.setAssignee(assignees);
                                    crmClient.setAttentionList(attentionIds);
                                    crmClient.setMobile(mobile);
                                    crmClient.setAddressType(addressType);
                                    crmClient.setAddressData(addressData);
                                    crmClient.setAddressDetail(addressDetail);

                                    sendBroadcast(new Intent("add_crm_client").putExtra("crmClient", crmClient));
                                    finish();
                                }
                            });

                        }

                        @Override
                        public void onFailure(int code, final String message) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(message);
                                }
                            });
                        }
                    });

                    break;

                // Opens the duplicate search with isQuery 1 and the current name text; nothing
                // here waits for a result.
                case R.id.tv_crmName_createCrmClientActivity://重复检测

                    hideKeyboard();
                    startActivity(new Intent(CreateCrmClientActivity.this, CrmClientHitSingleActivity.class)
                            .putExtra("crmModelId", crmInfo.get_id())
                            .putExtra("isQuery", 1)
                            .putExtra("searchContent", nameEdit.getText().toString().trim()));
                    break;

                case R.id.tv_status_createCrmClientActivity://状态

                    hideKeyboard();

                    // Index 0 of both lists is a placeholder with an empty id, so list positions
                    // line up with the dialog items and choosing the placeholder clears the
                    // status.
                    final List<String> statusIds = new ArrayList<>();
                    final List<String> statusNames = new ArrayList<>();
                    statusIds.add("");
                    statusNames.add(getResources().getString(R.string.select_1));
                    for (Map.Entry<String, String> entry : statusMap.entrySet()) {
                        statusIds.add(entry.getKey());
                        statusNames.add(entry.getValue());
                    }

                    ListDialog.ListDialogBuilder status = new ListDialog.ListDialogBuilder(CreateCrmClientActivity.this);
                    status.setTitle(getResources().getString(R.string.select_customer_status)).setItems(statusNames).setItemClickListener(new ListDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            if (index == 0) {
                                statusId = "";
                                statusView.setText("");
                            } else {
                                statusId = statusIds.get(index);
                                statusView.setText(statusNames.get(index));
                            }
                        }
                    });

                    status.create().show();

                    break;

                case R.id.tv_people_createCrmClientActivity://负责人

                    hideKeyboard();
                    // Single-select picker; its result returns to onActivityResult as request 31
                    // and is read from the single_select extra.
                    startActivityForResult(new Intent(CreateCrmClientActivity.this, MemberSelectCallbackActivity.class)
                                    .putExtra("selectType", 0)
                                    .putExtra("totalMemberIds", totalMemberIds)
                                    .putExtra("excludeMemberIds", new ArrayList<String>())
                                    .putExtra("exitsMemberIds", new ArrayList<String>()),
                            31);
                    break;

                case R.id.tv_attendtion_createCrmClientActivity://关注人
                    hideKeyboard();
                    // Multi-select picker given the current attention ids as the existing
                    // selection; its result returns as request 26 under multiple_select.
                    startActivityForResult(new Intent(CreateCrmClientActivity.this, MemberSelectCallbackActivity.class)
                                    .putExtra("selectType", 1)
                                    .putExtra("totalMemberIds", totalMemberIds)
                                    .putExtra("excludeMemberIds", new ArrayList<String>())
                                    .putExtra("exitsMemberIds", attentionIds),
                            26);
                    break;

                case R.id.tv_crmMobileCheck_createCrmClientActivity://电话检测
                   hideKeyboard();
                    // Same duplicate search as the name check, but with isQuery 2 and the mobile
                    // text.
                    startActivity(new Intent(CreateCrmClientActivity.this, CrmClientHitSingleActivity.class)
                            .putExtra("crmModelId", crmInfo.get_id())
                            .putExtra("isQuery", 2)
                            .putExtra("searchContent", mobileEdit.getText().toString().trim()));
                    break;

                case R.id.tv_location_createCrmClientActivity://位置

                    // The row's action follows the current address mode: point mode opens the map
                    // picker as request 51, region mode opens a cascading region popup at the
                    // bottom of the screen.
                    if (addressType == 0) {
                        startActivityForResult(new Intent(CreateCrmClientActivity.this, AttendanceLocationActivity.class), 51);
                    } else if (addressType == 1) {
                        new LocationPopup(CreateCrmClientActivity.this, new LocationPopup.PathSelectListener() {
                            @Override
                            public void onPathChanged(List<LinkageSource> sources) {
                                String provinceId = "", cityId = "", areaId = "";
                                String provinceName = "", cityName = "", areaName = "";
                                String address = "";
                                // Two levels are stored as province and area with an empty city;
                                // three levels fill all three. Example: levels P and D give
                                // province P, area D, city "" and show "P/D". Any other size
                                // writes empty strings for every key and blank text.
                                if (sources.size() == 2) {//两级时第二级记为区
                                    LinkageSource province = sources.get(0);
                                    LinkageSource area = sources.get(1);
                                    provinceId = province.get_id();
                                    provinceName = province.getName();
                                    areaId = area.get_id();
                                    areaName = area.getName();
                                    address = provinceName + "/" + areaName;
                                } else if (sources.size() == 3) {
                                    LinkageSource province = sources.get(0);
                                    LinkageSource city = sources.get(1);
                                    LinkageSource area = sources.get(2);
                                    provinceId = province.get_id();
                                    provinceName = province.getName();
                                    cityId = city.get_id();
                                    cityName = city.getName();
                                    areaId = area.get_id();
                                    areaName = area.getName();
                                    address = provinceName + "/" + cityName + "/" + areaName;
                                }

                                // All six keys are overwritten each time, so a two-level pick
                                // clears a city left over from an earlier three-level pick.
                                addressData.put("provinceCode", provinceId);
                                addressData.put("province", provinceName);
                                addressData.put("cityCode", cityId);
                                addressData.put("city", cityName);
                                addressData.put("areaCode", areaId);
                                addressData.put("area", areaName);
                                locationView.setText(address);
                            }
                        }).showAtLocation(CreateCrmClientActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                    break;

            }

        }
    }

    /**
     * Binds the form views, sets the title bar, prefills defaults and wires listeners; it needs
     * crmInfo and user already set but not the field config, since showCrmFields later makes the
     * configured rows visible.
     */
    private void initViews() {

        View publicTitle = findViewById(R.id.publicTitle);
        LinearLayout backLayout = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);//退出
        TextView titleView = (TextView) publicTitle.findViewById(R.id.tv_title);//头部
        TextView modifyView = (TextView) publicTitle.findViewById(R.id.tv_modify);//新建

        titleView.setText(getResources().getString(R.string.add_customer));
        modifyView.setText(getResources().getString(R.string.submit));

        backLayout.setVisibility(View.VISIBLE);
        modifyView.setVisibility(View.VISIBLE);

        TextView modelNameView = (TextView) findViewById(R.id.tv_modelName_createCrmClientActivity);//客户模型
        nameLayout = (LinearLayout) findViewById(R.id.ll_name_createCrmClientActivity);//客户名称布局
        statusLayout = (LinearLayout) findViewById(R.id.ll_status_createCrmClientActivity);//状态
        assigneeLayout = (LinearLayout) findViewById(R.id.ll_people_createCrmClientActivity);//负责人
        attentionLayout = (LinearLayout) findViewById(R.id.ll_attendtion_createCrmClientActivity);//关注人
        mobileLayout = (LinearLayout) findViewById(R.id.ll_mobile_createCrmClientActivity);//手机
        locationLayout = (LinearLayout) findViewById(R.id.ll_location_createCrmClientActivity);//位置
        addressDetailsLayout = (LinearLayout) findViewById(R.id.ll_addressDetails_createCrmClientActivity);//地址详情
        billsLayout = (LinearLayout) findViewById(R.id.ll_bills_createCrmClientActivity);//账单信息
        nameTitleView = (TextView) findViewById(R.id.tv_title_name_createCrmClientActivity);
        nameEdit = (EditText) findViewById(R.id.et_name_createCrmClientActivity);//客户名称
        TextView nameCheckView = (TextView) findViewById(R.id.tv_crmName_createCrmClientActivity);//重复检测
        statusTitleView = (TextView) findViewById(R.id.tv_title_status_createCrmClientActivity);
        statusView = (TextView) findViewById(R.id.tv_status_createCrmClientActivity);//状态
        assigneeTitleView = (TextView) findViewById(R.id.tv_title_people_createCrmClientActivity);
        assigneeView = (TextView) findViewById(R.id.tv_people_createCrmClientActivity);//负责人
        attentionTitleView = (TextView) findViewById(R.id.tv_title_attention_createCrmClientActivity);
        attentionView = (TextView) findViewById(R.id.tv_attendtion_createCrmClientActivity);//关注人
        mobileTitleView = (TextView) findViewById(R.id.tv_title_mobile_createCrmClientActivity);
        mobileEdit = (EditText) findViewById(R.id.et_mobile_createCrmClientActivity);//手机
        TextView mobileCheckView = (TextView) findViewById(R.id.tv_crmMobileCheck_createCrmClientActivity);//电话检测
        locationTitleView = (TextView) findViewById(R.id.tv_title_location_createCrmClientActivity);
        locationRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_createCrmClientActivity);
        locationView = (TextView) findViewById(R.id.tv_location_createCrmClientActivity);//位置
        addressDetailEdit = (EditText) findViewById(R.id.et_addressDetails_createCrmClientActivity);
        billsTitleView = (TextView) findViewById(R.id.tv_title_bills_createCrmClientActivity);
        billsEdit = (EditText) findViewById(R.id.et_bills_createCrmClientActivity);//账单详情
        // The bill box starts with a template text, which counts as filled for the required check.
        billsEdit.setText(getResources().getString(R.string.customer_info_template));
        fieldLayout = (LinearLayout) findViewById(R.id.ll_field_createCrmClientActivity);//自定义字段

        // Below, the user's name is shown as assignee before the config loads; the id itself is
        // added to assignees only in showCrmFields.
        modelNameView.setText(crmInfo.getTypeName());

        //默认本人
        assigneeView.setText(new MemberDao(getApplicationContext()).getMemberById(user.getId()).getDisplayname());

        //选定位方式
        locationRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching mode only changes addressType and the shown text; the stored values of
                // both modes stay in addressData.
                switch (checkedId) {
                    case R.id.radiobt_location1_createCrmClientActivity:

                        addressType = 0;
                        locationView.setText(!TextUtils.isEmpty(addressData.get("locationName")) ? addressData.get("locationName") : "");
                        break;
                    case R.id.radiobt_location2_createCrmClientActivity:

                        addressType = 1;
                        String location = "";
                        if (!TextUtils.isEmpty(addressData.get("province"))) {
                            location += addressData.get("province") + "\u3000";
                        }
                        if (!TextUtils.isEmpty(addressData.get("city"))) {
                            location += addressData.get("city") + "\u3000";
                        }
                        if (!TextUtils.isEmpty(addressData.get("area"))) {
                            location += addressData.get("area") + "\u3000";
                        }
                        locationView.setText(!TextUtils.isEmpty(location) ? location.substring(0, location.length() - 1) : "");
                        break;

                }
            }
        });

        ViewClickListener viewClickListener = new ViewClickListener();
        backLayout.setOnClickListener(viewClickListener);
        modifyView.setOnClickListener(viewClickListener);

        nameCheckView.setOnClickListener(viewClickListener);
        statusView.setOnClickListener(viewClickListener);
        mobileCheckView.setOnClickListener(viewClickListener);

        assigneeView.setOnClickListener(viewClickListener);
        attentionView.setOnClickListener(viewClickListener);
        locationView.setOnClickListener(viewClickListener);

    }

    /**
     * Must run after setContentView: it loads the user and model, then runs initViews, then starts
     * the async field query.
     */
    private void initData() {

        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        Intent intent = getIntent();
        // The model arrives as a JSON string in the crmInfo extra; its id keys every query and the
        // submit here.
        crmInfo = JSON.parseObject(intent.getStringExtra("crmInfo"), CrmInfo.class);

        // The collections are created empty here and filled by the config callback, so reads
        // before that callback see empty data rather than null.
        customFields = new ArrayList<>();
        statusMap = new LinkedHashMap<>();
        totalMemberIds = new ArrayList<>();

        fieldData = new HashMap<>();

        initViews();
        loadCrmFields();

    }

    /**
     * Fetches the model's field config behind a progress dialog; on success it builds the member
     * pool and then, on the main thread, fills the config collections and builds the views. On
     * failure only the message is shown and no configured rows appear.
     */
    private void loadCrmFields(){

        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryTagTypeConfig(user.getAccount(), user.getId(), crmInfo.get_id(), 0, false, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(final int index, final Map<String, Object> data) {

                // The selectable member ids are the union of both lists. The Set drops duplicates.
                // Any id matching a department is replaced by what getDepartmentMemberIds returns for
                // it. This runs in the callback before the main-thread post, so totalMemberIds is
                // filled when the pickers can open.
                Set<String> totalIds = new HashSet<>();
                totalIds.addAll(crmInfo.getUpdateAllList());
                totalIds.addAll(crmInfo.getUpdateSelfList());

                // Only ids from the update-self list are looked up as departments; update-all ids
                // are kept as given.
                List<Department> departments = new DepartmentDao(getApplicationContext()).findByIds(CommonUtils.joinQuoted(crmInfo.getUpdateSelfList()));
                for (Department department : departments) {
                    totalIds.remove(department.get_id());
                    totalIds.addAll(CommonUtils.getDepartmentMemberIds(department.get_id()));
                }

                // The ids come from a HashSet, so totalMemberIds holds no duplicates and keeps no
                // particular order.
                totalMemberIds.addAll(totalIds);

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // The casts expect crmField as a list of MyCustomField, statusMap as a
                        // LinkedHashMap of id to name and fieldData as the row config map;
                        // customFields must be filled before showCrmFields builds one view per
                        // entry.
                        customFields.addAll((List<MyCustomField>) data.get("crmField"));
                        statusMap.putAll((LinkedHashMap<String,String>)data.get("statusMap"));
                        fieldData.putAll((Map<String,Map<String,String>>)data.get("fieldData"));
                        showCrmFields();
                        dismissProgress();
                    }
                });

            }

            @Override
            public void onFailure(final int code, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(message);
                    }
                });
            }
        });
    }

    /**
     * Created in onCreate after initData; showCrmFields hands it to attachment fields when the
     * config callback runs on the main thread.
     */
    private AttachmentClickListener attachmentClickListener;

    /**
     * Reacts to an attachment field's add action: enforces the eight-file cap, records the field
     * as pendingFieldId and offers camera or file selection, whose results return to
     * onActivityResult as requests 13 and 14.
     */
    private class AttachmentClickListener extends CustomFieldHandler {
        @Override
        public void onFieldChanged(final MyCustomField field) {

            // At exactly eight files no picker opens; below that, the file picker is told how many
            // slots remain.
            if(field.getFileBeans().size() == 8){

                showToast(getResources().getString(R.string.max_attachments_warning));
                return;
            }
            // Must be set before the picker opens, because the upload result is matched to its
            // field only by this id.
            pendingFieldId = field.get_id();

            final List<String> options = new ArrayList<>();
            options.add(getResources().getString(R.string.take_photo));
            options.add(getResources().getString(R.string.file));

            BottomFunctionPopup popup = new BottomFunctionPopup(CreateCrmClientActivity.this, options, new BottomFunctionPopup.ItemSelectListener() {
                @Override
                public void onItemSelected(int index) {

                    // Choices are matched by their label text rather than by position.
                    if (getResources().getString(R.string.take_photo).equals(options.get(index))) {

                        CommonUtils.startCameraWithPermission(CreateCrmClientActivity.this, 13);
                    } else if (getResources().getString(R.string.file).equals(options.get(index))) {

                        // Caps the selection at the remaining slots; e.g. a field holding 5 files
                        // allows 3 more.
                        CommonUtils.openFileSelect(CreateCrmClientActivity.this, 8 - field.getFileBeans().size(), 14);
                    }

                }
            });
            // The popup is anchored to the decor view at the bottom centre of the screen.
            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
    }

    /**
     * Shown together with the location row when the location field is configured as visible.
     */
    private LinearLayout addressDetailsLayout;

    /**
     * Applies fieldData to the built-in rows: each shown row becomes visible, takes its label from
     * value, and gets a red label when required or deep grey otherwise. Then one AutoFieldView per
     * custom field is appended to fieldLayout in list order, with attachment fields wired to
     * attachmentClickListener.
     */
    private void showCrmFields() {

        Map<String,String> nameMap = fieldData.get("tagName");
        if(nameMap!= null && "1".equals(nameMap.get("isShow"))){

            nameLayout.setVisibility(View.VISIBLE);
            nameTitleView.setText(nameMap.get("value"));
            if("1".equals(nameMap.get("isNeed"))){
                nameTitleView.setTextColor(CommonUtils.getColor(R.color.red));
            }else{
                nameTitleView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }
        }

        // This local shadows the statusMap field; it holds the status row's config, not the list
        // of statuses.
        Map<String,String> statusMap = fieldData.get("statusId");
        if(statusMap != null &&  "1".equals(statusMap.get("isShow"))){

            statusLayout.setVisibility(View.VISIBLE);
            statusTitleView.setText(statusMap.get("value"));

            if("1".equals(statusMap.get("isNeed"))){
                statusTitleView.setTextColor(CommonUtils.getColor(R.color.red));
            }else{
                statusTitleView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }
        }

        Map<String,String> assigneeMap = fieldData.get("assignee");
        if(assigneeMap != null && "1".equals(assigneeMap.get("isShow"))){

            // When this row is shown, the user's id is also seeded into assignees below, matching
            // the name set in initViews.
            assigneeLayout.setVisibility(View.VISIBLE);
            assigneeTitleView.setText(assigneeMap.get("value"));
            if("1".equals(assigneeMap.get("isNeed"))){
                assigneeTitleView.setTextColor(CommonUtils.getColor(R.color.red));
            }else{
                assigneeTitleView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }
            //默认本人
            assignees.add(user.getId());
        }

        Map<String,String> attentionMap = fieldData.get("attentionList");
        if(attentionMap != null && "1".equals(attentionMap.get("isShow"))){

            attentionLayout.setVisibility(View.VISIBLE);
            attentionTitleView.setText(attentionMap.get("value"));
            if("1".equals(attentionMap.get("isNeed"))){
                attentionTitleView.setTextColor(CommonUtils.getColor(R.color.red));
            }else{
                attentionTitleView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }
        }

        Map<String,String> mobileMap = fieldData.get("mobile");
        if(mobileMap != null && "1".equals(mobileMap.get("isShow"))){

            mobileLayout.setVisibility(View.VISIBLE);
            mobileTitleView.setText(mobileMap.get("value"));
            if("1".equals(mobileMap.get("isNeed"))){
                mobileTitleView.setTextColor(CommonUtils.getColor(R.color.red));
            }else{
                mobileTitleView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }
        }

        Map<String,String> locationMap = fieldData.get("locationName");
        if(locationMap != null && "1".equals(locationMap.get("isShow"))){

            locationLayout.setVisibility(View.VISIBLE);
            // The address detail row follows the location row's visibility.
            addressDetailsLayout.setVisibility(View.VISIBLE);

            locationTitleView.setText(locationMap.get("value"));
            if("1".equals(locationMap.get("isNeed"))){
                locationTitleView.setTextColor(CommonUtils.getColor(R.color.red));
            }else{
                locationTitleView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }
        }

        Map<String,String> billsMap = fieldData.get("billInfo");
        if(billsMap != null && "1".equals(billsMap.get("isShow"))){

            billsLayout.setVisibility(View.VISIBLE);
            billsTitleView.setText(billsMap.get("value"));
            if("1".equals(billsMap.get("isNeed"))){
                billsTitleView.setTextColor(CommonUtils.getColor(R.color.red));
            }else{
                billsTitleView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }
        }

        // Views are appended in customFields order, which keeps child index and field index
        // aligned for appendUploadedFiles.
        for (MyCustomField field : customFields) {
            AutoFieldView fieldView = new AutoFieldView(CreateCrmClientActivity.this, field);
            if (field.getType() == 13) {//附件

                // Only type-13 fields get the attachment listener; other types get no listener
                // here.
                fieldView.setListener(attachmentClickListener);
            }
           fieldLayout.addView(fieldView);
        }

    }

    /**
     * setContentView must come before initData because initViews looks up views from this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_crm_client);
        initData();
        attachmentClickListener = new AttachmentClickListener();

    }


}
