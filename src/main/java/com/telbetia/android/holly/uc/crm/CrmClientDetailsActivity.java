/*
 * Shows one CRM client record, chosen by the "clientId" intent extra, and lets a permitted user
 * edit and save it, while keeping a feed of follow-up entries with their comments, files and
 * sign-ins. onCreate calls initData, which binds views and listeners in initViews and then starts
 * loadClientDetail. That load's callback fills the shared lists (custom fields, contacts, follows,
 * operation items, field settings) that the adapters already wrap, then calls bindClientFields and
 * filterFollows. Edits are held in fields such as statusId, assigneeIds, attentionIds and
 * addressData until the save button checks them against the fieldData rules and sends them with
 * updateTag. Network callbacks switch to the main thread with CommonUtils.runOnMainThread before
 * touching views, and results from other screens come back through onActivityResult, keyed by the
 * request code each screen was started with.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.AttendanceLocationActivity;
import com.telbetia.android.holly.uc.CallRecordActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SignDetailActivity;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.holly.uc.view.LocationPopup;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.SmsClickEmoticonsTextView;
import com.telbetia.android.holly.uc.view.autofield.AutoFieldView;
import com.telbetia.android.holly.uc.view.autofield.CustomFieldHandler;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.autofield.MyCustomField;
import com.telbetia.android.resource.AppMenu;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.CRMTeamFollowComment;
import com.telbetia.android.resource.CRMTeamFollowInfo;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.FollowWay;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.android.utils.TextValidator;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * A single activity holds the whole client form, the operation menu, the contact list, the
 * follow-up feed and the follow-up plan controls. Its inner adapters and listeners read and write
 * the activity's fields directly, so every list the adapters show is shared mutable state owned by
 * the activity.
 */
public class CrmClientDetailsActivity extends UcBaseActivity {

    /**
     * The signed-in user. Its account and id go into every WorkOrderApi call, and its id is
     * compared with each follow's createUser to decide whether that entry's delete icon is shown.
     */
    private UserInfo userInfo;
    /**
     * Read once from the launching intent. onNewIntent compares the next intent's "clientId"
     * against it to decide whether to keep this screen or replace it.
     */
    private String clientId;
    /**
     * Stays null until loadClientDetail succeeds. The save, star, follow-up, sign and delete
     * handlers read its ids, so they depend on the load having finished first.
     */
    private CRMClient crmClient;
    /**
     * Taken from the "typeName" entry of the loaded data and passed to CrmSignActivity as
     * "crmModelName".
     */
    private String modelName;
    /**
     * Status id to display name, kept in the order the server returned it because a LinkedHashMap
     * iterates in insertion order. The status picker builds its rows from this order, after a
     * leading placeholder row.
     */
    private LinkedHashMap<String, String> statusMap;
    /**
     * The same MyCustomField objects are drawn by AutoFieldView, checked and serialized on save,
     * and extended by addUploadedFiles. That last method finds a field's view by its index in this
     * list, so the order must match the children added to fieldContainer.
     */
    private List<MyCustomField> customFields;
    private List<CRMContact> contacts;
    /**
     * follows holds every loaded or newly added entry, with new ones put at index 0.
     * filteredFollows is the subset FollowAdapter shows and is rebuilt only by filterFollows, so
     * any change to follows must be followed by a filterFollows call to appear on screen.
     */
    private List<CRMTeamFollowInfo> follows, filteredFollows;
    /**
     * Rows of the operation menu. Type 0 rows are built-in screens chosen by title; type 1 rows
     * carry a URL for WebActivity.
     */
    private List<OperationItem> operationItems;
    /**
     * Display rules for the built-in fields, keyed by names such as "tagName", "statusId",
     * "assignee", "attentionList", "mobile", "locationName" and "billInfo". Each inner map holds
     * "isShow" and "isNeed" flags, where only the string "1" means true, and a "value" used as the
     * label.
     */
    private Map<String, Map<String, String>> fieldData;
    /**
     * Member ids the assignee and attention pickers may offer. They are built once in
     * loadClientDetail from the client's assignee list, with each department id expanded into its
     * members.
     */
    private ArrayList<String> totalMemberIds;
    /**
     * Server permission flags. isRemove shows the delete button; isRole enables the save button
     * and editing, and when false bindClientFields locks the form.
     */
    private boolean isRemove, isRole;
    /**
     * When 1, the name and status labels use the customer strings; any other value uses the
     * supplier strings.
     */
    private int classify;

    /**
     * Registered in onCreate for the contact add, update and delete actions, and unregistered in
     * onDestroy.
     */
    private CrmContactReceiver contactReceiver;
    private TextView titleText, other1Text, modifyText, assigneeText,
            addContactText, changeFollowTypeText, followWayText, contactTimeText, remindText, sendSignText;
    private ImageView starImage;
    private EditText nameEdit, addressDetailEdit, billInfoEdit, contentEdit, targetEdit;
    private TextView statusText, statusReasonText, attentionText, mobileText, locationText, createInfoText;
    private LinearLayout nameLayout, statusLayout, peopleLayout, attentionLayout, mobileLayout,
            locationLayout, addressDetailsLayout, billsLayout, moreLayout, communicationLayout;
    private TextView nameTitleText, statusTitleText, peopleTitleText, attentionTitleText, mobileTitleText,
            locationTitleText, billsTitleText;
    private RadioGroup addressRadioGroup;
    private LinearLayout fieldContainer, mainContactLayout;

    private OperationAdapter operationAdapter;
    private ContactAdapter contactAdapter;
    private FollowAdapter followAdapter;

    /**
     * The chosen status id, where "" means no status. The save check treats "" as missing, and the
     * status picker compares against it to decide whether to ask for a reason.
     */
    private String statusId = "";
    /**
     * Reason text sent with the save; statusReasonText is visible only while it is non-empty.
     */
    private String statusReason = "";
    /**
     * Ids that will be sent on save. The pickers and the star toggle replace their contents in
     * place rather than assigning new lists.
     */
    private ArrayList<String> assigneeIds, attentionIds;
    /**
     * The planned contact time as "yyyy-MM-dd HH:mm", or "" when none. The confirm handler
     * compares it with the current time as text.
     */
    private String contactTime;
    /**
     * tipSwitch is 0 when no reminder is set and 1 when one is; the remind picker and the loaded
     * client set it together with tipTimeLimit.
     */
    private int tipSwitch, tipTimeLimit = 5;//提前提醒的分钟数
    /**
     * Holds the keys for both address modes at once: latitude, longitude and locationName for the
     * map point, and province, provinceCode, city, cityCode, area and areaCode for the region
     * path. Switching modes never clears the other mode's keys; save drops them from a copy
     * instead.
     */
    private Map<String, String> addressData = new HashMap<>();
    /**
     * 0 means a map point chosen in AttendanceLocationActivity; 1 means a region path chosen in
     * LocationPopup. The radio group and the loaded client set it.
     */
    private int addressType;
    /**
     * Follow type options for the feed filter. loadClientDetail puts a placeholder with an empty
     * id first, and filterFollows treats an empty id as "show all".
     */
    private List<FollowWay> followTypes = new ArrayList<>();
    /**
     * followTypeId is the filter currently applied to the feed. followWayId is sent with each new
     * follow-up; loadClientDetail overwrites it with the last way marked required, and choosing
     * the placeholder in the follow way picker sets it to "".
     */
    private String followTypeId, followWayId = "1";
    /**
     * Follow way options from the loaded data. The follow way picker shows them after a
     * placeholder row, so picker index n maps to followWays index n - 1.
     */
    private List<FollowWay> followWays = new ArrayList<>();

    /**
     * Created in onCreate and attached by bindClientFields to every AutoFieldView whose field type
     * is 13.
     */
    private FileFieldListener fieldClickListener;
    /**
     * Id of the attachment field most recently tapped. The camera and file picker results carry no
     * field id, so addUploadedFiles relies on this to know which field receives the files.
     */
    private String currentFieldId = "";

    /**
     * One listener shared by the title bar, form fields and follow-up controls; it dispatches on
     * the clicked view's id, and each case either opens a dialog or picker, starts another screen,
     * or calls the server.
     */
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Cases that call the server show a non-cancelable progress dialog first and dismiss
            // it in both the success and failure callbacks, so the user cannot fire a second
            // request while one is pending.
            switch (v.getId()) {
                case R.id.img_pb_title_back://返回
                    finish();
                    break;
                // Deleting asks for confirmation, then calls disableUser. On success the screen
                // broadcasts "delete_crm_client" for any receiver registered for that action and
                // closes; on failure it only shows the server message and stays open.
                case R.id.tv_modify://删除
                    showChoiceDialog(getResources().getString(R.string.tip),
                            getResources().getString(R.string.confirm_delete_customer),
                            getResources().getString(R.string.delete), getResources().getString(R.string.cancel),
                            0, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    showProgress(getResources().getString(R.string.please_wait), false);
                                    WorkOrderApi.getInstance().disableUser(userInfo.getAccount(), userInfo.getId(),
                                            clientId, new IndexedCallback<String>() {
                                                @Override
                                                public void onItem(int i, final String s) {
                                                    // The API callback may arrive on a worker thread, so
                                                    // dismissing the dialog, showing the toast and
                                                    // finishing are posted to the main thread.
                                                    CommonUtils.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgress();
                                                            showToast(s);
                                                            sendBroadcast(new Intent("delete_crm_client"));
                                                            finish();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(int i, final String s) {
                                                    CommonUtils.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgress();
                                                            showToast(s);
                                                        }
                                                    });
                                                }
                                            });
                                }
                            });
                    break;
                // Save runs its checks in a fixed order: name, status, assignee, attention,
                // mobile, location, bill info, then custom fields. The first failing check shows a
                // toast and returns, so no request is sent until every check passes.
                case R.id.tv_other1://保存
                    String nameStr = nameEdit.getText().toString().trim();
                    String mobileStr = mobileText.getText().toString().trim();
                    String addressStr = addressDetailEdit.getText().toString().trim();
                    String billsStr = billInfoEdit.getText().toString().trim();
                    // A built-in field is required only when its settings map exists and both
                    // "isShow" and "isNeed" are "1". For example, isShow "1" with isNeed "0" lets
                    // an empty name pass, and a missing "tagName" entry skips the check entirely.
                    Map<String, String> nameMap = fieldData.get("tagName");
                    if (nameMap != null) {
                        boolean isShow = "1".equals(nameMap.get("isShow"));
                        boolean isNeed = "1".equals(nameMap.get("isNeed"));
                        if (isShow && isNeed && TextUtils.isEmpty(nameStr)) {
                            showToast(getResources().getString(R.string.please_fill_in) + nameMap.get("value"));
                            return;
                        }
                    }
                    Map<String, String> statusFieldMap = fieldData.get("statusId");
                    if (statusFieldMap != null) {
                        boolean isShow = "1".equals(statusFieldMap.get("isShow"));
                        boolean isNeed = "1".equals(statusFieldMap.get("isNeed"));
                        if (isShow && isNeed && TextUtils.isEmpty(statusId)) {
                            showToast(getResources().getString(R.string.select_1) + statusFieldMap.get("value"));
                            return;
                        }
                    }
                    // The assignee and attention checks test list size rather than text, because
                    // the pickers store ids in assigneeIds and attentionIds while the text views
                    // only show names.
                    Map<String, String> assigneeMap = fieldData.get("assignee");
                    if (assigneeMap != null) {
                        boolean isShow = "1".equals(assigneeMap.get("isShow"));
                        boolean isNeed = "1".equals(assigneeMap.get("isNeed"));
                        if (isShow && isNeed && assigneeIds.size() == 0) {
                            showToast(getResources().getString(R.string.select_1) + assigneeMap.get("value"));
                            return;
                        }
                    }
                    Map<String, String> attentionMap = fieldData.get("attentionList");
                    if (attentionMap != null) {
                        boolean isShow = "1".equals(attentionMap.get("isShow"));
                        boolean isNeed = "1".equals(attentionMap.get("isNeed"));
                        if (isShow && isNeed && attentionIds.size() == 0) {
                            showToast(getResources().getString(R.string.select_1) + attentionMap.get("value"));
                            return;
                        }
                    }
                    // The mobile format check applies whenever the field is shown and non-empty,
                    // even when it is not required.
                    Map<String, String> mobileMap = fieldData.get("mobile");
                    if (mobileMap != null) {
                        boolean isShow = "1".equals(mobileMap.get("isShow"));
                        boolean isNeed = "1".equals(mobileMap.get("isNeed"));
                        if (isShow) {
                            if (isNeed && TextUtils.isEmpty(mobileStr)) {
                                showToast(getResources().getString(R.string.please_fill_in) + mobileMap.get("value"));
                                return;
                            }
                            // The pattern accepts 5 to 19 characters made only of digits and
                            // hyphens, or exactly five digits starting with 1 or 9. So "138-0000"
                            // passes, while "123" and "12a45" fail.
                            if (!TextUtils.isEmpty(mobileStr)
                                    && !Pattern.matches("^((([0-9]|-){5,19})|^(([1]|[9])\\d{4}))$", mobileStr)) {
                                showToast(getResources().getString(R.string.invalid_phone_format));
                                return;
                            }
                        }
                    }
                    // Which address keys must be filled depends on the current mode. Mode 0 needs
                    // a locationName. Mode 1 passes if any one of province, city or area is
                    // non-empty, so a path with only a province is enough.
                    Map<String, String> locationMap = fieldData.get("locationName");
                    if (locationMap != null) {
                        boolean isShow = "1".equals(locationMap.get("isShow"));
                        boolean isNeed = "1".equals(locationMap.get("isNeed"));
                        if (isShow && isNeed) {
                            if (addressType == 0) {
                                if (TextUtils.isEmpty(addressData.get("locationName"))) {
                                    showToast(getResources().getString(R.string.select_1) + locationMap.get("value"));
                                    return;
                                }
                            } else if (addressType == 1) {
                                if (TextUtils.isEmpty(addressData.get("province"))
                                        && TextUtils.isEmpty(addressData.get("city"))
                                        && TextUtils.isEmpty(addressData.get("area"))) {
                                    showToast(getResources().getString(R.string.select_1) + locationMap.get("value"));
                                    return;
                                }
                            }
                        }
                    }
                    // The copy lets save drop the other mode's keys without touching addressData,
                    // so the user can still switch modes afterwards. For example, in mode 0 the
                    // request carries only latitude, longitude and locationName.
                    Map<String, String> sentAddressData = new HashMap<>(addressData);
                    if (addressType == 0) {
                        sentAddressData.remove("province");
                        sentAddressData.remove("provinceCode");
                        sentAddressData.remove("city");
                        sentAddressData.remove("cityCode");
                        sentAddressData.remove("area");
                        sentAddressData.remove("areaCode");
                    }
                    if (addressType == 1) {
                        sentAddressData.remove("latitude");
                        sentAddressData.remove("longitude");
                        sentAddressData.remove("locationName");
                    }
                    Map<String, String> billsMap = fieldData.get("billInfo");
                    if (billsMap != null) {
                        boolean isShow = "1".equals(billsMap.get("isShow"));
                        boolean isNeed = "1".equals(billsMap.get("isNeed"));
                        if (isShow && isNeed && TextUtils.isEmpty(billsStr)) {
                            showToast(getResources().getString(R.string.please_fill_in) + billsMap.get("value"));
                            return;
                        }
                    }
                    // Required custom fields are checked by type. Types 4 and 7 test the size of
                    // the list value, type 13 tests the attached file list, and types 0, 1, 2, 3,
                    // 5, 8 and 11 test the text value. A required field of any other type is not
                    // checked here.
                    for (MyCustomField customField : customFields) {
                        if (customField.getIsNeed()) {
                            if (customField.getType() == 0 && TextUtils.isEmpty(customField.getFieldValue())) {
                                showToast(getResources().getString(R.string.please_enter) + customField.getFieldName());
                                return;
                            }
                            if (customField.getType() == 1 && TextUtils.isEmpty(customField.getFieldValue())) {
                                showToast(getResources().getString(R.string.please_enter) + customField.getFieldName());
                                return;
                            }
                            if (customField.getType() == 2 && TextUtils.isEmpty(customField.getFieldValue())) {
                                showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                                return;
                            }
                            if (customField.getType() == 3 && TextUtils.isEmpty(customField.getFieldValue())) {
                                showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                                return;
                            }
                            if (customField.getType() == 4 && customField.getFieldListValue().size() == 0) {
                                showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                                return;
                            }
                            if (customField.getType() == 5 && TextUtils.isEmpty(customField.getFieldValue())) {
                                showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                                return;
                            }
                            if (customField.getType() == 7 && customField.getFieldListValue().size() == 0) {
                                showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                                return;
                            }
                            if (customField.getType() == 8 && TextUtils.isEmpty(customField.getFieldValue())) {
                                showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                                return;
                            }
                            if (customField.getType() == 11 && TextUtils.isEmpty(customField.getFieldValue())) {
                                showToast(getResources().getString(R.string.please_enter) + customField.getFieldName());
                                return;
                            }
                            if (customField.getType() == 13 && customField.getFileBeans().size() == 0) {
                                showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                                return;
                            }
                        }
                    }
                    // Only the types listed below are sent back, each as a map of name,
                    // tipTimeLimit and value keyed by the field id. Type 4 sends its list as a
                    // JSON array, type 7 sends it comma-joined, and type 13 sends its file beans
                    // as JSON. Other types are left out of newFieldData.
                    Map<String, Map<String, String>> newFieldData = new HashMap<>();
                    for (MyCustomField customField : customFields) {
                        if (customField.getType() == 0 || customField.getType() == 1
                                || customField.getType() == 2 || customField.getType() == 3 || customField.getType() == 5
                                || customField.getType() == 8 || customField.getType() == 11) {
                            Map<String, String> _map = new HashMap<>();
                            _map.put("name", customField.getFieldName());
                            _map.put("tipTimeLimit", customField.getTipTimeLimit());
                            _map.put("value", customField.getFieldValue());
                            newFieldData.put(customField.get_id(), _map);
                        } else if (customField.getType() == 4) {
                            Map<String, String> _map = new HashMap<>();
                            _map.put("name", customField.getFieldName());
                            _map.put("tipTimeLimit", customField.getTipTimeLimit());
                            _map.put("value", JSON.toJSONString(customField.getFieldListValue()));
                            newFieldData.put(customField.get_id(), _map);
                        } else if (customField.getType() == 7) {
                            Map<String, String> _map = new HashMap<>();
                            _map.put("name", customField.getFieldName());
                            _map.put("tipTimeLimit", customField.getTipTimeLimit());
                            _map.put("value", CommonUtils.joinWithComma(customField.getFieldListValue()));
                            newFieldData.put(customField.get_id(), _map);
                        } else if (customField.getType() == 13) {
                            Map<String, String> _map = new HashMap<>();
                            _map.put("name", customField.getFieldName());
                            _map.put("tipTimeLimit", customField.getTipTimeLimit());
                            _map.put("value", JSON.toJSONString(customField.getFileBeans()));
                            newFieldData.put(customField.get_id(), _map);
                        }
                    }
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // The request carries the edited name, status, assignees, attention list,
                    // mobile, address mode, trimmed address copy, address detail, bill info,
                    // custom field values and status reason. On success the screen broadcasts
                    // "update_crm_client" and closes, so the edited form is not reloaded here.
                    WorkOrderApi.getInstance().updateTag(userInfo.getAccount(), userInfo.getId(),
                            crmClient.getTypeId(), clientId, nameStr, statusId,
                            assigneeIds, attentionIds, mobileStr, addressType, sentAddressData, addressStr, billsStr, newFieldData,
                            statusReason, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int i, final String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(s);
                                            sendBroadcast(new Intent("update_crm_client"));
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, final String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(s);
                                        }
                                    });
                                }
                            });
                    break;
                // The star toggles whether the current user is in the client's attention list. "0"
                // is sent when the user is already in the list and "1" when not, and the local
                // list changes only after the server confirms.
                case R.id.img_look_crmClientDetailsActivity://关注
                    showProgress(getResources().getString(R.string.please_wait), false);
                    final String attention;
                    if (crmClient.getAttentionList().contains(userInfo.getId())) {
                        attention = "0";
                    } else {
                        attention = "1";
                    }
                    WorkOrderApi.getInstance().addStar(userInfo.getAccount(), userInfo.getId(),
                            crmClient.get_id(), attention, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int i, final String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Membership is checked again when the reply arrives,
                                            // then flipped along with the star image. attentionIds
                                            // is refilled from the client's list so a later save
                                            // sends the same set the star shows.
                                            if (crmClient.getAttentionList().contains(userInfo.getId())) {
                                                crmClient.getAttentionList().remove(userInfo.getId());
                                                starImage.setBackgroundResource(R.drawable.star_grey);
                                            } else {
                                                crmClient.getAttentionList().add(userInfo.getId());
                                                starImage.setBackgroundResource(R.drawable.star_yellow);
                                            }
                                            attentionIds.clear();
                                            attentionIds.addAll(crmClient.getAttentionList());
                                            // Enabled members' names are joined with a trailing
                                            // comma, which is then cut off. For example, names A
                                            // and B give "A,B," and then "A,B"; no names give "".
                                            String attentionStr = "";
                                            for (Member member : new MemberDao(getApplicationContext())
                                                    .getEnabledMembersIn(attentionIds)) {
                                                attentionStr += member.getDisplayname() + ",";
                                            }
                                            attentionText.setText(!TextUtils.isEmpty(attentionStr) ? attentionStr.substring(0, attentionStr.length() - 1) : "");
                                            dismissProgress();
                                            showToast(s);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, final String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(s);
                                        }
                                    });
                                }
                            });
                    break;
                // Row 0 is a placeholder paired with id "", so choosing it clears the status. Rows
                // 1 onward follow statusMap's order, so ids.get(position) and names.get(position)
                // always refer to the same status.
                case R.id.tv_status_crmClientDetailsActivity://状态
                    hideKeyboard();
                    final List<String> ids = new ArrayList<>();
                    final List<String> names = new ArrayList<>();
                    ids.add("");
                    names.add(getResources().getString(R.string.select_1));
                    for (Map.Entry<String, String> entry : statusMap.entrySet()) {
                        ids.add(entry.getKey());
                        names.add(entry.getValue());
                    }
                    ListDialog.ListDialogBuilder statusBuilder = new ListDialog.ListDialogBuilder(CrmClientDetailsActivity.this);
                    statusBuilder.setTitle(getResources().getString(R.string.select_customer_status))
                            .setItems(names).setItemClickListener(new ListDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            String _statusId = "";
                            String _statusName = "";
                            if (position == 0) {

                            } else {
                                _statusId = ids.get(position);
                                _statusName = names.get(position);
                            }
                            // The reason dialog opens only when the chosen id differs from the
                            // current one. The dialog does not block, so statusId and the label
                            // change straight away even if the user cancels the reason.
                            if (!statusId.equals(_statusId)) {//状态有变化,填写理由
                                new EditTextDialog(CrmClientDetailsActivity.this,
                                        getResources().getString(R.string.reason), "",
                                        getResources().getString(R.string.enter_reason), "",
                                        getResources().getString(R.string.ok_), getResources().getString(R.string.cancel),
                                        new EditTextDialog.InputListener() {
                                            @Override
                                            public void onConfirm(String content) {
                                                statusReason = content;
                                                statusReasonText.setVisibility(TextUtils.isEmpty(statusReason) ? View.GONE : View.VISIBLE);
                                            }
                                        }).show();
                            }
                            statusId = _statusId;
                            statusText.setText(_statusName);
                        }
                    });
                    statusBuilder.create().show();
                    break;
                // Tapping the reason text reopens the dialog filled with the current reason.
                // Confirming an empty reason hides the text view again.
                case R.id.tv_status_reason_crmClientDetailsActivity://状态变更理由
                    new EditTextDialog(CrmClientDetailsActivity.this,
                            getResources().getString(R.string.reason), statusReason,
                            getResources().getString(R.string.enter_reason), "",
                            getResources().getString(R.string.ok_), getResources().getString(R.string.cancel),
                            new EditTextDialog.InputListener() {
                                @Override
                                public void onConfirm(String content) {
                                    statusReason = content;
                                    statusReasonText.setVisibility(TextUtils.isEmpty(statusReason) ? View.GONE : View.VISIBLE);
                                }
                            }).show();
                    break;
                // Request code 31 opens a single-choice picker limited to totalMemberIds.
                // onActivityResult replaces assigneeIds with the one id returned.
                case R.id.tv_people_crmClientDetailsActivity://负责人
                    hideKeyboard();
                    startActivityForResult(new Intent(CrmClientDetailsActivity.this,
                            MemberSelectCallbackActivity.class)
                            .putExtra("selectType", 0)
                            .putExtra("totalMemberIds", totalMemberIds)
                            .putExtra("excludeMemberIds", new ArrayList<String>())
                            .putExtra("exitsMemberIds", new ArrayList<String>()), 31);
                    break;
                // Request code 26 opens a multiple-choice picker with the current attention ids
                // preselected. onActivityResult replaces attentionIds with the ids returned.
                case R.id.tv_attendtion_crmClientDetailsActivity://关注人
                    hideKeyboard();
                    startActivityForResult(new Intent(CrmClientDetailsActivity.this,
                            MemberSelectCallbackActivity.class)
                            .putExtra("selectType", 1)
                            .putExtra("totalMemberIds", totalMemberIds)
                            .putExtra("excludeMemberIds", new ArrayList<String>())
                            .putExtra("exitsMemberIds", attentionIds), 26);
                    break;
                // With no number, only a user with isRole gets an input dialog; others get
                // nothing. With a number, a menu offers Edit (isRole only) and Call. Rows are
                // matched by their text rather than their position, because Edit may be missing,
                // which shifts Call to position 0.
                case R.id.tv_mobile_crmClientDetailsActivity://手机
                    hideKeyboard();
                    final String mobile = mobileText.getText().toString().trim();
                    if (TextUtils.isEmpty(mobile)) {
                        if (isRole) {
                            new EditTextDialog(CrmClientDetailsActivity.this,
                                    getResources().getString(R.string.phone_number_), "",
                                    getResources().getString(R.string.input_phone), InputType.TYPE_CLASS_PHONE, getResources().getString(R.string.ok_),
                                    getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                                @Override
                                public void onConfirm(String content) {
                                    mobileText.setText(content);
                                }
                            }).show();
                        }
                    } else {
                        final List<String> temp = new ArrayList<>();
                        if (isRole) {
                            temp.add(getResources().getString(R.string.edit));
                        }
                        temp.add(getResources().getString(R.string.make_call));
                        new ListDialog.ListDialogBuilder(CrmClientDetailsActivity.this).setItems(temp)
                                .setTitle(getResources().getString(R.string.operation))
                                .setItemClickListener(new ListDialog.ItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if (getResources().getString(R.string.edit).equals(temp.get(position))) {
                                            new EditTextDialog(CrmClientDetailsActivity.this,
                                                    getResources().getString(R.string.phone_number_), mobile,
                                                    getResources().getString(R.string.input_phone),
                                                    InputType.TYPE_CLASS_PHONE, getResources().getString(R.string.ok_),
                                                    getResources().getString(R.string.cancel),
                                                    new EditTextDialog.InputListener() {
                                                        @Override
                                                        public void onConfirm(String content) {
                                                            mobileText.setText(content);
                                                        }
                                                    }).show();
                                        } else if (getResources().getString(R.string.make_call).equals(temp.get(position))) {
                                            // A number containing "*" is not dialled as shown.
                                            // dialPhone asks the server for a number for this
                                            // client and dials what it returns; any other number
                                            // opens the dialer directly.
                                            if (mobile.contains("*")) {
                                                dialPhone(mobile);
                                            } else {
                                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                                            }
                                        }
                                    }
                                }).create().show();
                    }
                    break;
                case R.id.tv_location_crmClientDetailsActivity://地址
                    // In map mode, an empty locationName opens the location screen with nothing
                    // preselected. Otherwise the stored point is passed in, with an empty latitude
                    // or longitude read as 0. The result comes back under request code 51.
                    if (addressType == 0) {
                        double latitude = TextUtils.isEmpty(addressData.get("latitude")) ? 0 : Double.parseDouble(addressData.get("latitude"));
                        double longitude = TextUtils.isEmpty(addressData.get("longitude")) ? 0 : Double.parseDouble(addressData.get("longitude"));
                        String address = TextUtils.isEmpty(addressData.get("locationName")) ? "" : addressData.get("locationName");
                        if (TextUtils.isEmpty(address)) {
                            startActivityForResult(new Intent(CrmClientDetailsActivity.this,
                                    AttendanceLocationActivity.class), 51);
                        } else {
                            AttendanceLocation attendanceLocation = new AttendanceLocation();
                            attendanceLocation.setLocationName(address);
                            attendanceLocation.setLongitude(longitude);
                            attendanceLocation.setLatitude(latitude);
                            startActivityForResult(new Intent(CrmClientDetailsActivity.this,
                                    AttendanceLocationActivity.class)
                                    .putExtra("attendanceLocation", attendanceLocation), 51);
                        }
                    } else if (addressType == 1) {
                        // In region mode a popup picks the path. A list of two sources is read as
                        // province then county, and three as province, city and county; any other
                        // size leaves every value "".
                        LocationPopup popup = new LocationPopup(CrmClientDetailsActivity.this,
                                new LocationPopup.PathSelectListener() {
                                    @Override
                                    public void onPathChanged(List<LinkageSource> sources) {
                                        String provinceGuid = "";
                                        String provinceCode = "";
                                        String cityGuid = "";
                                        String cityCode = "";
                                        String countyGuid = "";
                                        String countyCode = "";
                                        String path = "";
                                        // The local *Code variables hold each source's name and
                                        // the *Guid variables hold its id. The map's "...Code"
                                        // keys receive the ids and the plain keys receive the
                                        // names.
                                        if (sources.size() == 2) {//省+区县
                                            LinkageSource provinceSource = sources.get(0);
                                            LinkageSource countySource = sources.get(1);
                                            provinceGuid = provinceSource.get_id();
                                            provinceCode = provinceSource.getName();
                                            countyGuid = countySource.get_id();
                                            countyCode = countySource.getName();
                                            path = provinceCode + "/" + countyCode;
                                        } else if (sources.size() == 3) {//省+市+县
                                            LinkageSource provinceSource = sources.get(0);
                                            LinkageSource citySource = sources.get(1);
                                            LinkageSource countySource = sources.get(2);
                                            provinceGuid = provinceSource.get_id();
                                            provinceCode = provinceSource.getName();
                                            cityGuid = citySource.get_id();
                                            cityCode = citySource.getName();
                                            countyGuid = countySource.get_id();
                                            countyCode = countySource.getName();
                                            path = provinceCode + "/" + cityCode + "/" + countyCode;
                                        }
                                        // All six keys are rewritten on every pick, so a two-level
                                        // pick stores "" for city and cityCode. For example,
                                        // sources P and X give province "P", area "X" and label
                                        // "P/X".
                                        addressData.put("provinceCode", provinceGuid);
                                        addressData.put("province", provinceCode);
                                        addressData.put("cityCode", cityGuid);
                                        addressData.put("city", cityCode);
                                        addressData.put("areaCode", countyGuid);
                                        addressData.put("area", countyCode);
                                        locationText.setText(path);
                                    }
                                });
                        popup.showAtLocation(getWindow().getDecorView(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
                // An empty or whitespace-only follow-up is rejected before any request. On success
                // the new entry is built locally from the returned id instead of reloading the
                // whole feed.
                case R.id.tv_send_crmClientDetailsActivity://发送跟进
                    String content = contentEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showToast(getResources().getString(R.string.enter_follow_up_content));
                        return;
                    }
                    showProgress(getResources().getString(R.string.please_wait), false);
                    WorkOrderApi.getInstance().addTag(userInfo.getAccount(), userInfo.getId(),
                            crmClient.getTypeId(), clientId, followWayId, content, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int i, final String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The shown text is prefixed with the chosen follow
                                            // way's name unless the placeholder is shown. For
                                            // example, way "Visit" and text "met" give
                                            // "Visit:met".
                                            String followWay = followWayText.getText().toString().trim();
                                            String _content;
                                            if (followWay.equals(getResources().getString(R.string.select_1))) {
                                                _content = contentEdit.getText().toString();
                                            } else {
                                                _content = followWay + ":" + contentEdit.getText().toString();
                                            }
                                            CRMTeamFollowInfo info = new CRMTeamFollowInfo();
                                            info.set_id(s);
                                            info.setContent(_content);
                                            info.setAccountId(userInfo.getAccount());
                                            info.setCreateTimeLong(new Date().getTime());
                                            info.setCreateTime(CommonUtils.formatTime(info.getCreateTimeLong(), "yyyy-MM-dd HH:mm:ss"));
                                            info.setCreateUser(userInfo.getId());
                                            info.setMember(new MemberDao(getApplicationContext()).getMemberById(userInfo.getId()));
                                            info.setTagId(clientId);
                                            info.setTypeId(crmClient.get_id());
                                            // When TextValidator.isPhoneNumber accepts followWayId
                                            // it is stored as the follow type with no follow way;
                                            // otherwise the type is "0" and the id is stored as
                                            // the follow way. filterFollows tests ids the same
                                            // way, so new entries match the current filter.
                                            info.setFollowType(TextValidator.isPhoneNumber(followWayId) ? followWayId : "0");
                                            info.setFollowWay(TextValidator.isPhoneNumber(followWayId) ? "" : followWayId);
                                            // Inserted at index 0 of follows, then filterFollows
                                            // is rerun with the current filter so the new entry
                                            // appears only if it matches.
                                            follows.add(0, info);
                                            filterFollows(followTypeId);
                                            contentEdit.setText("");
                                            dismissProgress();
                                            showToast(getResources().getString(R.string.follow_up_success_));
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, final String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(s);
                                        }
                                    });
                                }
                            });
                    break;
                case R.id.tv_addContact_crmClientDetailsActivity://添加联系人
                    startActivity(new Intent(CrmClientDetailsActivity.this, CreateCrmContactActivity.class)
                            .putExtra("type", 0)
                            .putExtra("crmModelId", crmClient.getTypeId())
                            .putExtra("clientId", crmClient.get_id())
                            .putExtra("clientName", crmClient.getTagName()));
                    break;
                // Picker index maps straight onto followTypes, including the placeholder at index
                // 0, whose empty id makes filterFollows show every entry.
                case R.id.tv_change_followType_crmClientDetailsActivity://跟进类型
                    final List<String> followTypeNames = new ArrayList<>();
                    for (FollowWay followWay : followTypes) {
                        followTypeNames.add(followWay.getName());

                    }
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(CrmClientDetailsActivity.this,
                            new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    FollowWay followWay = followTypes.get(options1);
                                    filterFollows(followWay.get_id());
                                }
                            }).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                    pvOptions.setPicker(followTypeNames);
                    pvOptions.show();
                    break;
                // A placeholder row is added at index 0, so a picked index n maps to
                // followWays.get(n - 1). Picking the placeholder clears followWayId to "".
                case R.id.tv_followWay_crmClientDetailsActivity://跟进方式
                    final List<String> followWayNames = new ArrayList<>();
                    followWayNames.add(getResources().getString(R.string.select_1));
                    for (int i = 0; i < followWays.size(); i++) {
                        followWayNames.add(followWays.get(i).getName());
                    }
                    OptionsPickerView pvOptions2 = new OptionsPickerBuilder(CrmClientDetailsActivity.this,
                            new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    if (options1 == 0) {
                                        followWayId = "";
                                        followWayText.setText(getResources().getString(R.string.select_1));
                                    } else {
                                        followWayId = followWays.get(options1 - 1).get_id();
                                        followWayText.setText(followWays.get(options1 - 1).getName());
                                    }
                                }
                            }).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                    pvOptions2.setPicker(followWayNames);
                    pvOptions2.show();
                    break;
                // Sends the target text as typed, untrimmed and possibly empty. Only a toast
                // reports the result; no local state changes.
                case R.id.tv_contactTarget_communication_crmClientDetailsActivity://联系目标
                    final String contactTarget = targetEdit.getText().toString();
                    showProgress(getResources().getString(R.string.please_wait), false);
                    WorkOrderApi.getInstance().saveFollowTarget(userInfo.getAccount(), userInfo.getId(),
                            crmClient.get_id(), contactTarget, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int i, String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(getResources().getString(R.string.save_success));
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, final String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(s);
                                        }
                                    });
                                }
                            });
                    break;
                // The seconds column is turned off and the date is formatted to minutes, matching
                // the pattern the confirm handler uses for its comparison. The picker opens at the
                // current time.
                case R.id.tv_time_communication_crmClientDetailsActivity://联系时间
                    TimePickerBuilder timePickerBuilder = new TimePickerBuilder(CrmClientDetailsActivity.this,
                            new OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    contactTime = CommonUtils.formatDate(date, "yyyy-MM-dd HH:mm");
                                    contactTimeText.setText(contactTime);
                                }
                            }).isCyclic(false).setType(new boolean[]{true, true, true, true, true, false}).isCenterLabel(false)
                            .setLabel(getResources().getString(R.string.year),
                                    getResources().getString(R.string.month),
                                    getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute),
                                    getResources().getString(R.string.second));
                    TimePickerView timePickerView = timePickerBuilder.setDate(Calendar.getInstance()).build();
                    timePickerView.show();
                    break;
                // Index 0 turns the reminder off and resets the lead time to 5 minutes; indexes 1
                // to 5 turn it on with 5, 10, 30, 60 or 120 minutes. The values stay local until
                // the plan is confirmed.
                case R.id.tv_promptyTime_communication_crmClientDetailsActivity:
                    //跟进提醒
                    final List<String> remindTimes = new ArrayList<>();
                    remindTimes.add(getResources().getString(R.string.select_1));
                    remindTimes.add(getResources().getString(R.string.remind_5_min));
                    remindTimes.add(getResources().getString(R.string.remind_10_min));
                    remindTimes.add(getResources().getString(R.string.remind_30_min));
                    remindTimes.add(getResources().getString(R.string.remind_1_hour));
                    remindTimes.add(getResources().getString(R.string.remind_2_hours));
                    OptionsPickerView pvOptions3 = new OptionsPickerBuilder(CrmClientDetailsActivity.this,
                            new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    if (options1 == 0) {//不提醒
                                        tipSwitch = 0;
                                        tipTimeLimit = 5;
                                        remindText.setText("");
                                    } else if (options1 == 1) {//5分钟
                                        tipSwitch = 1;
                                        tipTimeLimit = 5;
                                        remindText.setText(getResources().getString(R.string.remind_5_min));
                                    } else if (options1 == 2) {//10分钟
                                        tipSwitch = 1;
                                        tipTimeLimit = 10;
                                        remindText.setText(getResources().getString(R.string.remind_10_min));
                                    } else if (options1 == 3) {//30分钟
                                        tipSwitch = 1;
                                        tipTimeLimit = 30;
                                        remindText.setText(getResources().getString(R.string.remind_30_min));
                                    } else if (options1 == 4) {//1小时
                                        tipSwitch = 1;
                                        tipTimeLimit = 60;
                                        remindText.setText(getResources().getString(R.string.remind_1_hour));
                                    } else if (options1 == 5) {//2小时
                                        tipSwitch = 1;
                                        tipTimeLimit = 120;
                                        remindText.setText(getResources().getString(R.string.remind_2_hours));
                                    }
                                }
                            }).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                    pvOptions3.setPicker(remindTimes);
                    pvOptions3.show();
                    break;
                // The plan needs a chosen time no earlier than the current minute. Both strings
                // use the zero-padded yyyy-MM-dd HH:mm pattern, so comparing them as text gives
                // chronological order, and a time equal to the current minute passes.
                case R.id.tv_comfirm_communication_crmClientDetailsActivity:
                    //跟进提醒设置
                    if (TextUtils.isEmpty(contactTime)) {
                        showToast(getResources().getString(R.string.select_contact_time));
                        return;
                    }
                    String currentTime = CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                    if (contactTime.compareTo(currentTime) < 0) {
                        showToast(getResources().getString(R.string.invalid_future_time));
                        return;
                    }
                    final String contactTarget1 = targetEdit.getText().toString();
                    showProgress(getResources().getString(R.string.please_wait), false);
                    WorkOrderApi.getInstance().saveTagFollowPlan(userInfo.getAccount(), userInfo.getId(),
                            crmClient.get_id(), contactTime, tipSwitch, tipTimeLimit, contactTarget1, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int i, String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(getResources().getString(R.string.contact_time_set_success));
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, final String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(getResources().getString(R.string.set_failed));
                                        }
                                    });
                                }
                            });
                    break;
                // Cancelling sends an empty time with the reminder off and a 5-minute lead time.
                // The local time, switch and labels are reset only after the server accepts it.
                case R.id.tv_cancel_communication_crmClientDetailsActivity:
                    //取消跟进提醒
                    final String contactTarget2 = targetEdit.getText().toString();
                    showProgress(getResources().getString(R.string.please_wait), false);
                    //设置跟进日期为空
                    WorkOrderApi.getInstance().saveTagFollowPlan(userInfo.getAccount(), userInfo.getId(),
                            crmClient.get_id(), "", 0, 5, contactTarget2, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int i, String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(getResources().getString(R.string.set_success));
                                            contactTime = "";
                                            tipSwitch = 0;
                                            tipTimeLimit = 5;
                                            contactTimeText.setText(contactTime);
                                            remindText.setText("");
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(getResources().getString(R.string.set_failed));
                                        }
                                    });
                                }
                            });
                    break;
                // Opens file selection for a single file; the result arrives under request code 14
                // and is posted as a file follow-up.
                case R.id.tv_sendFile_crmClientDetailsActivity://发送附件
                    CommonUtils.openFileSelect(CrmClientDetailsActivity.this, 1, 14);
                    break;
                // CrmSignActivity returns the new sign-in as JSON under request code 36, which
                // onActivityResult adds to the feed.
                case R.id.tv_sendSign_crmClientDetailsActivity://发送签到
                    startActivityForResult(new Intent(CrmClientDetailsActivity.this, CrmSignActivity.class)
                            .putExtra("crmModelName", modelName).putExtra("crmClient", crmClient), 36);
                    break;
                // Toggles the extra actions panel. isShown is false when the panel or any ancestor
                // is hidden.
                case R.id.img_more_crmClientDetailsActivity://加号
                    hideKeyboard();
                    moreLayout.setVisibility(moreLayout.isShown() ? View.GONE : View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Shows only each operation's title on a transparent row; the click handling lives in
     * initViews.
     */
    private class OperationAdapter extends ViewHolderAdapter<OperationItem> {

        public OperationAdapter(Context context, List<OperationItem> operationItems, int itemLayout) {
            super(context, operationItems, itemLayout);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, OperationItem object) {
            LinearLayout mLinearLayout = (LinearLayout) holder.findView(R.id.ll_item_main_40);
            TextView mTextView = (TextView) holder.findView(R.id.tv_item_common_40_name);
            mLinearLayout.setBackgroundResource(R.color.transparent);
            mTextView.setText(object.getTitle());
        }

    }

    /**
     * One row of the operation menu. Type 0 marks a built-in screen picked by its title string;
     * type 1 marks a web tab whose url is opened in WebActivity.
     */
    private class OperationItem {
        private String title, url;
        private int type;

        public OperationItem(int type, String title, String url) {
            this.type = type;
            this.title = title;
            this.url = url;
        }

        /**
         * A null title is replaced by "" and kept, so the click handler's equals calls and the
         * list's setText never see null.
         */
        public String getTitle() {
            if (title == null) {
                title = "";
            }
            return title;
        }

        public int getType() {
            return type;
        }

        /**
         * Same null-to-"" rule as the title, so WebActivity always receives a non-null url extra.
         */
        public String getUrl() {
            if (url == null) {
                url = "";
            }
            return url;
        }

        public void setTitle(String titles) {
            this.title = titles;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String urls) {
            this.url = urls;
        }
    }

    private class ContactAdapter extends ViewHolderAdapter<CRMContact> {

        /**
         * Backed by the activity's contacts list, which the receiver and loadClientDetail change
         * in place.
         */
        public ContactAdapter(Context context, List<CRMContact> list, int itemLayout) {
            super(context, list, itemLayout);
        }

        /**
         * Each contact row shows only the name; the client line is hidden on this screen.
         */
        @Override
        public void bindView(ViewHolder holder, int pos, CRMContact object) {
            TextView mName = (TextView) holder.findView(R.id.tv_name_itemContact);
            TextView mClient = (TextView) holder.findView(R.id.tv_client_itemContact);
            mName.setText(object.getName());
            mClient.setVisibility(View.GONE);
        }
    }

    //跟进信息评论适配器
    private class CommentAdapter extends ViewHolderAdapter<CRMTeamFollowComment> {

        /**
         * Renders the comments held in a follow's getPlData list as display name plus a "comments"
         * suffix, time and content.
         */
        public CommentAdapter(Context context, List<CRMTeamFollowComment> list, int itemLayout) {
            super(context, list, itemLayout);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, CRMTeamFollowComment object) {
            TextView mName = (TextView) holder.findView(R.id.tv_name_item_crmteamfollowcomment_comment);
            TextView mTime = (TextView) holder.findView(R.id.tv_time_item_crmteamfollowcomment_comment);
            TextView mComment = (TextView) holder.findView(R.id.tv_comment_crmteamfollowcomment_comment);
            mName.setText(object.getMember().getDisplayname() + getResources().getString(R.string.comments));
            mTime.setText(object.getCreateTime());
            mComment.setText(object.getContent());
        }
    }

    /**
     * Renders the entries of a follow's getPinlun_list. An entry with an empty pin-lun state is
     * shown as a text comment; any other is shown as an attachment notice with a tappable file
     * name.
     */
    private class PinLunAdapter extends ViewHolderAdapter<CRMTeamFollowInfo.PinLunObj> {

        public PinLunAdapter(Context context, List<CRMTeamFollowInfo.PinLunObj> list, int itemLayout) {
            super(context, list, itemLayout);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, final CRMTeamFollowInfo.PinLunObj object) {

            TextView time = (TextView) holder.findView(R.id.tv_comment_task_pinglun_time);
            TextView tv_comment_task_pinglun_content = (SmsClickEmoticonsTextView) holder.findView(R.id.tv_comment_task_pinglun_content);
            TextView tv_comment_task_pinglun_imagename = (TextView) holder.findView(R.id.tv_comment_task_pinglun_imagename);

            // getCreationTime is a numeric timestamp here, formatted to seconds for display.
            time.setText(CommonUtils.formatDateTimeWithPattern(object.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));

            if (TextUtils.isEmpty(object.getPinLunState())) {
                //文字评论
                tv_comment_task_pinglun_imagename.setVisibility(View.GONE);
                tv_comment_task_pinglun_content.setText(new MemberDao(getApplicationContext()).getMemberOrderedById(object.getCreator()).getDisplayname() + ":" + object.getPingLun());
            } else {
                //附件评论
                tv_comment_task_pinglun_imagename.setVisibility(View.VISIBLE);
                tv_comment_task_pinglun_content.setText(new MemberDao(getApplicationContext()).getMemberOrderedById(object.getCreator()).getDisplayname() + getResources().getString(R.string.task_attachment_uploaded) + object.getPingLun() + ")");
                tv_comment_task_pinglun_imagename.setText(object.getPingLun());
                tv_comment_task_pinglun_imagename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file path is the part of the address after the current account id
                        // followed by "/". For example, ".../acc1/dir/a.pdf" with account "acc1"
                        // gives "dir/a.pdf", which is passed to openFileDetails with the display
                        // name.
                        String clientPath = object.getAddress().split(userInfo.getAccount() + "/")[1];
                        CommonUtils.openFileDetails(clientPath, "", object.getPingLun());
                    }
                });
            }
        }
    }

    /**
     * Feed adapter over filteredFollows with four row layouts. Rows are typed by getItemViewType
     * so ListView only hands back a recycled view built from the same layout.
     */
    private class FollowAdapter extends BaseAdapter {

        private List<CRMTeamFollowInfo> follows;
        /**
         * Type numbers must stay in the range 0 to getViewTypeCount() - 1, as ListView requires
         * for item view types.
         */
        private int TYPE_TEXT = 0, TYPE_FILE = 1, TYPE_SIGN = 2, TYPE_TASK = 3;

        public FollowAdapter(List<CRMTeamFollowInfo> follows) {
            this.follows = follows;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the feed shows nothing instead of failing.
            return follows == null ? 0 : follows.size();
        }

        @Override
        public CRMTeamFollowInfo getItem(int position) {
            return follows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 4;// 指定总共有几种不同的Type
        }

        /**
         * Types are tested in priority order: a sign-in id wins, then a file name, then a
         * non-empty pin-lun list, else plain text. For example, an entry with both a signId and a
         * fileName is drawn as a sign-in.
         */
        @Override
        public int getItemViewType(int position) {
            CRMTeamFollowInfo info = follows.get(position);
            if (!TextUtils.isEmpty(info.getSignId())) {
                return TYPE_SIGN;
            } else {
                if (!TextUtils.isEmpty(info.getFileName())) {
                    return TYPE_FILE;
                } else {
                    if (info.getPinlun_list().size() != 0) {
                        return TYPE_TASK;
                    } else {
                        return TYPE_TEXT;
                    }
                }
            }
        }

        /**
         * Each branch uses ViewHolder.obtain with its own layout, rebinds every view and resets
         * every click listener, because a recycled row may still hold handlers for a different
         * entry.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            final CRMTeamFollowInfo info = getItem(position);
            if (type == TYPE_TEXT) {
                ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, parent,
                        R.layout.item_crmteamfollow_comment);
                TextView tv_time_item_crmTeamFollowComment = (TextView) holder.findView(R.id.tv_time_item_crmTeamFollowComment);
                TextView tv_name_item_crmTeamFollowComment = (TextView) holder.findView(R.id.tv_name_item_crmTeamFollowComment);
                ImageView img_delete_item_crmTeamFollowComment = (ImageView) holder.findView(R.id.img_delete_item_crmTeamFollowComment);
                TextView tv_content_item_crmTeamFollowComment = (TextView) holder.findView(R.id.tv_content_item_crmTeamFollowComment);
                MyListView mListView_item_crmTeamFollowComment = (MyListView) holder.findView(R.id.mListView_item_crmTeamFollowComment);
                TextView tv_sent_comment_item_crmTeamFollowComment = (TextView) holder.findView(R.id.tv_sent_comment_item_crmTeamFollowComment);//评论

                tv_time_item_crmTeamFollowComment.setText(info.getCreateTime());
                tv_name_item_crmTeamFollowComment.setText(info.getMember().getDisplayname() + getResources().getString(R.string.create));
                // Only the entry's creator sees the delete icon.
                img_delete_item_crmTeamFollowComment.setVisibility(info.getCreateUser().equals(userInfo.getId()) ? View.VISIBLE : View.GONE);
                tv_content_item_crmTeamFollowComment.setText(info.getContent());
                // A new CommentAdapter is built on each bind around the entry's own comment list,
                // so comments added to that list show after the outer adapter is notified.
                mListView_item_crmTeamFollowComment.setAdapter(new CommentAdapter(getApplicationContext(), info.getPlData(), R.layout.item_crmteamfollowcomment_comment));

                img_delete_item_crmTeamFollowComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text and sign-in entries are removed with type 0, file and pin-lun
                        // entries with type 1; the value is passed straight to removeTagFlow.
                        deleteFollow(info, 0);
                    }
                });
                tv_sent_comment_item_crmTeamFollowComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comment dialog sends the text with addFollowComment for this entry's
                        // id.
                        new EditTextDialog(CrmClientDetailsActivity.this,
                                getResources().getString(R.string.comments), "",
                                getResources().getString(R.string.enter_comment_content), getResources().getString(R.string.send),
                                getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                            @Override
                            public void onConfirm(String content) {
                                showProgress(getResources().getString(R.string.please_wait), false);
                                WorkOrderApi.getInstance().addFollowComment(userInfo.getAccount(), userInfo.getId(),
                                        info.get_id(), content, new IndexedCallback<CRMTeamFollowComment>() {
                                            @Override
                                            public void onItem(int i, final CRMTeamFollowComment object) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        //添加跟进信息评论
                                                        info.getPlData().add(0, object);
                                                        followAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(int i, final String s) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        showToast(s);
                                                    }
                                                });
                                            }
                                        });
                            }
                        }).show();
                    }
                });
                return holder.getRootView();
            } else if (type == TYPE_FILE) {
                ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, parent,
                        R.layout.item_crmteamfollow_file);
                LinearLayout ll_item_crmTeamFollow_File = (LinearLayout) holder.findView(R.id.ll_item_crmTeamFollow_File);
                TextView tv_time_item_crmTeamFollow_File = (TextView) holder.findView(R.id.tv_time_item_crmTeamFollow_File);
                TextView tv_name_item_crmTeamFollow_File = (TextView) holder.findView(R.id.tv_name_item_crmTeamFollow_File);
                ImageView img_delete_item_crmTeamFollow_File = (ImageView) holder.findView(R.id.img_delete_item_crmTeamFollow_File);
                TextView tv_file_crmTeamFollow_File = (TextView) holder.findView(R.id.tv_file_crmTeamFollow_File);

                tv_time_item_crmTeamFollow_File.setText(info.getCreateTime());
                tv_name_item_crmTeamFollow_File.setText(info.getMember().getDisplayname() + getResources().getString(R.string.create));
                img_delete_item_crmTeamFollow_File.setVisibility(info.getCreateUser().equals(userInfo.getId()) ? View.VISIBLE : View.GONE);
                tv_file_crmTeamFollow_File.setText(info.getFileName());

                img_delete_item_crmTeamFollow_File.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFollow(info, 1);
                    }
                });
                ll_item_crmTeamFollow_File.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path is cut after the entry's own account id and "/", then opened by
                        // name. For example, "…/acc2/f/b.doc" with account "acc2" gives "f/b.doc".
                        String clientPath = info.getAddress().split(info.getAccountId() + "/")[1];
                        CommonUtils.openFileDetails(clientPath, "", info.getFileName());
                    }
                });
                return holder.getRootView();
            } else if (type == TYPE_SIGN) {
                ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, parent,
                        R.layout.item_crmteamfollow_sign);
                LinearLayout ll_item_crmTeamFollow_Sign = (LinearLayout) holder.findView(R.id.ll_item_crmTeamFollow_Sign);
                TextView tv_time_item_crmTeamFollow_Sign = (TextView) holder.findView(R.id.tv_time_item_crmTeamFollow_Sign);
                TextView tv_name_item_crmTeamFollow_Sign = (TextView) holder.findView(R.id.tv_name_item_crmTeamFollow_Sign);
                ImageView img_delete_item_crmTeamFollow_Sign = (ImageView) holder.findView(R.id.img_delete_item_crmTeamFollow_Sign);
                TextView tv_sign_item_crmTeamFollow_Sign = (TextView) holder.findView(R.id.tv_sign_item_crmTeamFollow_Sign);
                MyListView mListView_item_crmTeamFollow_Sign = (MyListView) holder.findView(R.id.mListView_item_crmTeamFollow_Sign);
                TextView tv_sent_comment_item_crmTeamFollow_Sign = (TextView) holder.findView(R.id.tv_sent_comment_item_crmTeamFollow_Sign);

                tv_time_item_crmTeamFollow_Sign.setText(info.getCreateTime());
                tv_name_item_crmTeamFollow_Sign.setText(info.getMember().getDisplayname() + getResources().getString(R.string.create));
                img_delete_item_crmTeamFollow_Sign.setVisibility(info.getCreateUser().equals(userInfo.getId()) ? View.VISIBLE : View.GONE);
                tv_sign_item_crmTeamFollow_Sign.setText(info.getContent());
                // Sign-in rows show the entry's content text and carry the same nested comment
                // list and comment button as text rows.
                mListView_item_crmTeamFollow_Sign.setAdapter(new CommentAdapter(getApplicationContext(), info.getPlData(), R.layout.item_crmteamfollowcomment_comment));

                img_delete_item_crmTeamFollow_Sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFollow(info, 0);
                    }
                });
                tv_sent_comment_item_crmTeamFollow_Sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EditTextDialog(CrmClientDetailsActivity.this,
                                getResources().getString(R.string.comments), "",
                                getResources().getString(R.string.enter_comment_content), getResources().getString(R.string.send),
                                getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                            @Override
                            public void onConfirm(String content) {
                                showProgress(getResources().getString(R.string.please_wait), false);
                                WorkOrderApi.getInstance().addFollowComment(userInfo.getAccount(), userInfo.getId(),
                                        info.get_id(), content, new IndexedCallback<CRMTeamFollowComment>() {
                                            @Override
                                            public void onItem(int i, final CRMTeamFollowComment object) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        //添加跟进信息评论
                                                        info.getPlData().add(0, object);
                                                        followAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(int i, final String s) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        showToast(s);
                                                    }
                                                });
                                            }
                                        });
                            }
                        }).show();
                    }
                });
                // Tapping the body opens the sign-in detail screen for this entry's sign id.
                ll_item_crmTeamFollow_Sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, SignDetailActivity.class)
                                .putExtra("signId", info.getSignId()));
                    }
                });
                return holder.getRootView();
            } else if (type == TYPE_TASK) {
                // Pin-lun rows combine two nested lists: the entry's pin-lun records, capped at
                // ten, and its regular follow-up comments.
                ViewHolder holder = ViewHolder.obtain(getApplicationContext(),
                        convertView, parent, R.layout.item_crmteamfollow_task_pinglun);
                LinearLayout ll_item_crmTeamFollow_task_pinglun = (LinearLayout) holder.findView(R.id.ll_item_crmTeamFollow_task_pinglun);
                TextView tv_time_item_crmTeamFollow_task_pinglun = (TextView) holder.findView(R.id.tv_time_item_crmTeamFollow_task_pinglun);
                TextView tv_name_item_crmTeamFollow_task_pinglun = (TextView) holder.findView(R.id.tv_name_item_crmTeamFollow_task_pinglun);
                TextView tv_content_item_crmTeamFollow_task_pinglun = (TextView) holder.findView(R.id.tv_content_item_crmTeamFollow_task_pinglun);
                TextView tv_sent_comment_item_crmTeamFollow_task_pinglun = (TextView) holder.findView(R.id.tv_sent_comment_item_crmTeamFollow_task_pinglun);

                tv_time_item_crmTeamFollow_task_pinglun.setText(info.getCreateTime());
                tv_name_item_crmTeamFollow_task_pinglun.setText(info.getMember().getDisplayname() + getResources().getString(R.string.create));
                tv_content_item_crmTeamFollow_task_pinglun.setText(info.getContent());

                //跟进信息删除按钮
                ImageView img_delete_item_crmTeamFollow_tast = (ImageView) holder.findView(R.id.img_delete_item_crmTeamFollow_tast);
                img_delete_item_crmTeamFollow_tast.setVisibility(info.getCreateUser().equals(userInfo.getId()) ? View.VISIBLE : View.GONE);
                img_delete_item_crmTeamFollow_tast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFollow(info, 1);
                    }
                });

                MyListView mListView_item_crmTeamFollow_task_pinglun = (MyListView) holder.findView(R.id.mListView_item_crmTeamFollow_task_pinglun);
                List<CRMTeamFollowInfo.PinLunObj> datalist = info.getPinlun_list();
                //按创建时间倒序，最新的显示在上
                Collections.sort(datalist, new Comparator<CRMTeamFollowInfo.PinLunObj>() {
                    public int compare(CRMTeamFollowInfo.PinLunObj lhs, CRMTeamFollowInfo.PinLunObj rhs) {
                        long lhsTime = lhs.getCreationTime();
                        long rhsTime = rhs.getCreationTime();
                        if (lhsTime > rhsTime) {
                            return -1;
                        } else if (lhsTime == rhsTime) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                List<CRMTeamFollowInfo.PinLunObj> shownDatas = new ArrayList<CRMTeamFollowInfo.PinLunObj>();
                // At most the ten newest records are shown. For example, 15 records show the first
                // 10 after sorting; 7 show all 7.
                if (datalist.size() > 10) {
                    shownDatas.addAll(datalist.subList(0, 10));
                } else {
                    shownDatas.addAll(datalist);
                }
                mListView_item_crmTeamFollow_task_pinglun.setAdapter(new PinLunAdapter(getApplicationContext(), shownDatas, R.layout.item_crmteamfollowcomment_task_pinglun));

                //如果评论列表超过10条，则显示“查看更多评论”
                if (datalist.size() > 10 && mListView_item_crmTeamFollow_task_pinglun.getFooterViewsCount() < 1) {

                    // A "view more" footer is added only when there are more than ten records and
                    // the nested list has no footer yet; the footer count check stops a recycled
                    // row from gaining a second one.
                    View footerView = LayoutInflater.from(
                            getApplicationContext()).inflate(
                            R.layout.empty_tv_center, mListView_item_crmTeamFollow_task_pinglun, false);
                    TextView tv_empty_center = (TextView) footerView.findViewById(R.id.tv_empty_center);
                    tv_empty_center.setText(getResources().getString(R.string.view_more_comments));
                    tv_empty_center.setTextColor(CommonUtils.getColor(R.color.blue));
                    mListView_item_crmTeamFollow_task_pinglun.addFooterView(footerView);
                }

                MyListView mListView_item_crmTeamFollowComment = (MyListView) holder.findView(R.id.mListView_item_crmTeamFollowComment);
                // Regular comments are also sorted newest first by creation time, in place, before
                // being shown below the pin-lun records.
                List<CRMTeamFollowComment> plData = info.getPlData();
                //按创建时间倒序，最新的显示在上
                Collections.sort(plData, new Comparator<CRMTeamFollowComment>() {
                    public int compare(CRMTeamFollowComment lhs, CRMTeamFollowComment rhs) {
                        long lhsTime = lhs.getCreateTimeLong();
                        long rhsTime = rhs.getCreateTimeLong();
                        if (lhsTime > rhsTime) {
                            return -1;
                        } else if (lhsTime == rhsTime) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                // Uses the same comment layout and adapter as the other row types, so comment rows
                // look the same in every type of entry.
                mListView_item_crmTeamFollowComment.setAdapter(new CommentAdapter(getApplicationContext(), plData, R.layout.item_crmteamfollowcomment_comment));
                tv_sent_comment_item_crmTeamFollow_task_pinglun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EditTextDialog(CrmClientDetailsActivity.this,
                                getResources().getString(R.string.comments), "",
                                getResources().getString(R.string.enter_comment_content), getResources().getString(R.string.send),
                                getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                            @Override
                            public void onConfirm(String content) {
                                showProgress(getResources().getString(R.string.please_wait), false);
                                WorkOrderApi.getInstance().addFollowComment(userInfo.getAccount(), userInfo.getId(),
                                        info.get_id(), content, new IndexedCallback<CRMTeamFollowComment>() {
                                            @Override
                                            public void onItem(int i, final CRMTeamFollowComment object) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        //添加跟进信息评论
                                                        info.getPlData().add(0, object);
                                                        followAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(int i, final String s) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        showToast(s);
                                                    }
                                                });
                                            }
                                        });
                            }
                        }).show();
                    }
                });
                return holder.getRootView();
            }
            // getItemViewType returns only the four types above, so this line is not reached.
            return null;
        }
    }

    /**
     * Sends the client id and the shown number to getVirtualNumberByMobile and puts the returned
     * string into a tel: URI. ACTION_DIAL only fills in the dialer; the user still places the
     * call.
     */
    private void dialPhone(final String shuMa) {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().getVirtualNumberByMobile(userInfo.getAccount(), userInfo.getId(), clientId, shuMa, new IndexedCallback<String>() {
            @Override
            public void onItem(int i, final String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        //用服务端返回的号码打开拨号器
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + s));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(int i, final String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                    }
                });
            }
        });
    }

    /**
     * Uses the decor view's window token so the keyboard closes no matter which view holds focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Confirms, then calls removeTagFlow with the client, the entry id and followType. On success
     * the entry is removed from follows and the current filter is reapplied so it leaves the feed;
     * on failure the list is left as it was.
     */
    private void deleteFollow(final CRMTeamFollowInfo info, final int followType) {
        showChoiceDialog(getResources().getString(R.string.tip),
                getResources().getString(R.string.confirm_delete_record),
                getResources().getString(R.string.delete), getResources().getString(R.string.cancel),
                0, new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showProgress(getResources().getString(R.string.please_wait), false);
                        WorkOrderApi.getInstance().removeTagFlow(userInfo.getAccount(),
                                userInfo.getId(), crmClient.get_id(), info.get_id(),
                                followType, new IndexedCallback<String>() {
                                    @Override
                                    public void onItem(int i, String s) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                follows.remove(info);
                                                filterFollows(followTypeId);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int i, final String s) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast(s);
                                            }
                                        });
                                    }
                                });
                    }
                });
    }

    /**
     * The lists are created before initViews because the adapters are built around these same list
     * objects; replacing a list later would disconnect it from its adapter. The load runs last,
     * once the views it fills exist.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        clientId = getIntent().getStringExtra("clientId");
        statusMap = new LinkedHashMap<>();
        customFields = new ArrayList<>();
        contacts = new ArrayList<>();
        follows = new ArrayList<>();
        filteredFollows = new ArrayList<>();
        assigneeIds = new ArrayList<>();
        attentionIds = new ArrayList<>();
        operationItems = new ArrayList<>();
        fieldData = new HashMap<>();
        totalMemberIds = new ArrayList<>();
        initViews();
        loadClientDetail();
    }

    /**
     * The sign-in screen opens only when requestWriteStoragePermission returns 0.
     */
    @Override
    public void onPermission1Granted() {
        int permission = new PermissionHelper(CrmClientDetailsActivity.this).requestWriteStoragePermission();
        if (permission == 0) {
            startActivityForResult(new Intent(CrmClientDetailsActivity.this, CrmSignActivity.class)
                    .putExtra("crmModelName", modelName).putExtra("crmClient", crmClient), 36);
        }
    }

    /**
     * Opens the sign-in screen directly, using the same request code 36 as the send-sign button.
     */
    @Override
    public void onPermission6Granted() {
        startActivityForResult(new Intent(CrmClientDetailsActivity.this, CrmSignActivity.class)
                .putExtra("crmModelName", modelName).putExtra("crmClient", crmClient), 36);
    }

    /**
     * Loads everything the screen needs in one call. The reply map is read by fixed keys and cast
     * to the types used here, and all binding happens on the main thread. On failure a dialog
     * shows the server message, and confirming it closes the screen.
     */
    private void loadClientDetail() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryTagInfo(userInfo.getAccount(), userInfo.getId(),
                clientId, -3, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int i, final Map<String, Object> data) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                CRMClient obj = (CRMClient) data.get("crmClient");
                                List<MyCustomField> crmField = (List<MyCustomField>) data.get("crmField");
                                // This local statusMap shadows the field; the field is reached
                                // through CrmClientDetailsActivity.this and refilled from it.
                                LinkedHashMap<String, String> statusMap = (LinkedHashMap<String, String>) data.get("statusMap");
                                int classType = (int) data.get("classType");
                                List<Integer> modelList = (List<Integer>) data.get("modelList");
                                List<CRMContact> contactList = (List<CRMContact>) data.get("contactList");
                                List<CRMTeamFollowInfo> followList = (List<CRMTeamFollowInfo>) data.get("followList");
                                Map<String, Map<String, String>> newFieldData = (Map<String, Map<String, String>>) data.get("newFieldData");
                                isRemove = (boolean) data.get("isRemove");
                                isRole = (boolean) data.get("isRole");
                                classify = (int) data.get("classify");
                                List<String> assigneeList = (List<String>) data.get("assigneeList");
                                List<ExtraUrlInfo> tabList = (List<ExtraUrlInfo>) data.get("tabList");
                                List<FollowWay> followTypes = (List<FollowWay>) data.get("followTypeList");
                                followWays = (List<FollowWay>) data.get("followWayList");

                                crmClient = obj;
                                modelName = (String) data.get("typeName");
                                statusId = obj.getStatusId();
                                // Ids are appended rather than replacing the lists;
                                // loadClientDetail is only started from initData, once per
                                // onCreate.
                                assigneeIds.addAll(obj.getAssignee());
                                attentionIds.addAll(obj.getAttentionList());
                                addressType = obj.getAddressType();
                                addressData.clear();
                                addressData.putAll(obj.getAddressData());
                                CrmClientDetailsActivity.this.statusMap.clear();
                                customFields.clear();
                                contacts.clear();
                                follows.clear();
                                operationItems.clear();
                                fieldData.clear();
                                CrmClientDetailsActivity.this.statusMap.putAll(statusMap);
                                CrmClientDetailsActivity.this.followTypes.clear();
                                // The placeholder with an empty id is put first in the server's
                                // follow type list, which is then copied into the field. Index 0
                                // of the follow type picker therefore always means "all".
                                FollowWay fl = new FollowWay();
                                fl.set_id("");
                                fl.setName(getResources().getString(R.string.select_1));
                                fl.setIsRequire(true);
                                followTypes.add(0, fl);
                                CrmClientDetailsActivity.this.followTypes.addAll(followTypes);
                                //默认跟进方式
                                for (FollowWay followWay : followWays) {
                                    // The label and followWayId are set together. If several ways
                                    // are marked required, the last one wins.
                                    if (followWay.getRequire()) {
                                        followWayId = followWay.get_id();
                                        followWayText.setText(followWay.getName());
                                    }
                                }
                                // When no follow way is marked required, the label shows the
                                // placeholder text.
                                if (TextUtils.isEmpty(followWayText.getText())) {
                                    followWayText.setText(getResources().getString(R.string.select_1));
                                }
                                // A set keeps each id once, even if it is reached more than once.
                                // An id that belongs to a department is replaced by what
                                // CommonUtils.getDepartmentMemberIds returns for it. The result limits
                                // what the member pickers offer.
                                Set<String> totalIdsAndSuperiors = new HashSet<>();
                                totalIdsAndSuperiors.addAll(assigneeList);
                                List<Department> departments = new DepartmentDao(getApplicationContext()).findByIds(CommonUtils.joinQuoted(assigneeList));
                                for (Department department : departments) {
                                    totalIdsAndSuperiors.remove(department.get_id());
                                    totalIdsAndSuperiors.addAll(CommonUtils.getDepartmentMemberIds(department.get_id()));
                                }
                                totalMemberIds.addAll(totalIdsAndSuperiors);
                                // Menu names come from shared preferences under the user's key;
                                // the default "[]" makes the parse produce an empty list when
                                // nothing is stored.
                                String totalAppMenu = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
                                        CommonUtils.getUserKey(), BroadcastConstant.SPKEY_APPMUNE, "[]");
                                List<AppMenu> appMenuList = JSON.parseArray(totalAppMenu, AppMenu.class);
                                List<String> fieldNames = new ArrayList<>();
                                for (AppMenu appMenu : appMenuList) {
                                    fieldNames.add(appMenu.getFieldName());
                                }
                                String totalExtraUrl = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
                                        CommonUtils.getUserKey(), BroadcastConstant.SPKEY_EXTRAURL_TASK, "[]");
                                List<ExtraUrlInfo> extraUrlInfoList_task = JSON.parseArray(totalExtraUrl, ExtraUrlInfo.class);
                                // The first stored task entry's field name, if any, joins the
                                // menu names that gate the operation entries.
                                if (!extraUrlInfoList_task.isEmpty())
                                    fieldNames.add(extraUrlInfoList_task.get(0).getFieldName());
                                // Each model code in modelList adds one operation row. Codes 2 and
                                // 3 are always added; the others need their menu name in
                                // fieldNames, such as "task" for 1 and "contract" for both 5 and
                                // 6. Codes outside 1 to 11 add nothing.
                                for (Integer integer : modelList) {
                                    switch (integer) {
                                        case 1:
                                            //任务
                                            if (fieldNames.contains("task")) {
                                                CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.task), ""));
                                            }
                                            break;
                                        case 2:
                                            //文件
                                            CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.file), ""));
                                            break;
                                        case 3:
                                            //签到
                                            CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.check_in), ""));
                                            break;
                                        case 4:
                                            //表单
                                            if (fieldNames.contains("form")) {
                                                CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.form), ""));
                                            }
                                            break;
                                        case 5:
                                            if (fieldNames.contains("contract")) {
                                                //收款合同
                                                CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.receipt_contract), ""));
                                            }
                                            break;
                                        case 6:
                                            if (fieldNames.contains("contract")) {
                                                //付款合同
                                                CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.payment_contract), ""));
                                            }
                                            break;
                                        case 7:
                                            if (fieldNames.contains("project")) {
                                                //项目
                                                CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.project), ""));
                                            }
                                            break;
                                        case 8:
                                            if (fieldNames.contains("approval")) {
                                                //审批
                                                CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.approval), ""));
                                            }
                                            break;
                                        case 9:
                                            if (fieldNames.contains("assets")) {
                                                //资产
                                                CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.Asset), ""));
                                            }
                                            break;
                                        case 10:
                                            if (fieldNames.contains("workSheet")) {
                                                //工单
                                                CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.work_order), ""));
                                            }
                                            break;
                                        case 11:
                                            if (fieldNames.contains("inventory")) {
                                                //库存
                                                CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.inventory_records), ""));
                                            }
                                            break;
                                    }
                                }
                                //通话记录
                                CrmClientDetailsActivity.this.operationItems.add(new OperationItem(0, getResources().getString(R.string.call_history), ""));
                                // The call history row always follows the model rows, and each
                                // server tab is added last as a type 1 row carrying its URL.
                                for (ExtraUrlInfo entry : tabList) {
                                    CrmClientDetailsActivity.this.operationItems.add(new OperationItem(1, entry.getName(), entry.getUrl()));
                                }
                                customFields.addAll(crmField);
                                contacts.addAll(contactList);
                                follows.addAll(followList);
                                fieldData.putAll(newFieldData);
                                MemberDao memberDao = new MemberDao(getApplicationContext());
                                Member createMember = memberDao.getMemberById(obj.getCreateUser());
                                Member updateMember = memberDao.getMemberById(obj.getUpdateUser());
                                // When the creation and update times are equal, only the creation
                                // line is shown; otherwise a second line names the last editor and
                                // the time of the change.
                                if (obj.getCreateTime().equals(obj.getUpdateTime())) {
                                    createInfoText.setText(createMember.getDisplayname() + getResources().getString(R.string.created_at) + obj.getCreateTime());
                                } else {
                                    createInfoText.setText(createMember.getDisplayname() + getResources().getString(R.string.created_at)
                                            + obj.getCreateTime() + "\n" + updateMember.getDisplayname() + getResources().getString(R.string.last_modified) + obj.getUpdateTime());
                                }
                                // Binds labels, values, custom field views and edit permissions
                                // from the freshly loaded client and field settings.
                                bindClientFields(obj, customFields, newFieldData, classType, isRemove, isRole);
                                // The follow-up plan section is shown only when the current user
                                // is one of the client's assignees.
                                communicationLayout.setVisibility(obj.getAssignee().contains(userInfo.getId()) ? View.VISIBLE : View.GONE);
                                tipSwitch = obj.getTipSwitch();
                                tipTimeLimit = obj.getTipTimeLimit();
                                // A plan time of 0 or less means no plan and is shown as "".
                                contactTime = obj.getFollowPlanTime() > 0 ? CommonUtils.formatDate(new Date(obj.getFollowPlanTime()), "yyyy-MM-dd HH:mm") : "";
                                contactTimeText.setText(contactTime);
                                // The reminder label is chosen from the loaded switch and lead
                                // time. A lead time outside 5, 10, 30, 60 and 120 shows "" while
                                // tipSwitch keeps its loaded value.
                                if (tipSwitch == 0) {
                                    remindText.setText("");
                                } else if (tipTimeLimit == 5) {
                                    remindText.setText(getResources().getString(R.string.remind_5_min));
                                } else if (tipTimeLimit == 10) {
                                    remindText.setText(getResources().getString(R.string.remind_10_min));
                                } else if (tipTimeLimit == 30) {
                                    remindText.setText(getResources().getString(R.string.remind_30_min));
                                } else if (tipTimeLimit == 60) {
                                    remindText.setText(getResources().getString(R.string.remind_1_hour));
                                } else if (tipTimeLimit == 120) {
                                    remindText.setText(getResources().getString(R.string.remind_2_hours));
                                } else {
                                    remindText.setText("");
                                }
                                // The send-sign action is shown only when model code 3 is in
                                // modelList.
                                sendSignText.setVisibility(modelList.contains(3) ? View.VISIBLE : View.GONE);
                                targetEdit.setText(crmClient.getFollowTarget());
                                operationAdapter.notifyDataSetChanged();
                                contactAdapter.notifyDataSetChanged();
                                // Passing "" shows every follow and resets the filter label, after
                                // follows has been refilled above.
                                filterFollows("");
                                dismissProgress();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // The failure dialog's confirm button closes the screen, because
                                // nothing useful can be shown without the record.
                                showChoiceDialog(getResources().getString(R.string.tip), s,
                                        getResources().getString(R.string.acknowledged),
                                        getResources().getString(R.string.logout_),
                                        1, new DialogHelper.ConfirmListener() {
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

    /**
     * Looks up every view, wires the address mode switch and the list adapters, and attaches one
     * shared ActionClickListener. No data is shown yet; that waits for loadClientDetail.
     */
    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        LinearLayout mImageView = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        titleText = (TextView) publicTitle.findViewById(R.id.tv_title);
        other1Text = (TextView) publicTitle.findViewById(R.id.tv_other1);
        modifyText = (TextView) publicTitle.findViewById(R.id.tv_modify);
        other1Text.setText(getResources().getString(R.string.save));
        modifyText.setText(getResources().getString(R.string.delete));
        mImageView.setVisibility(View.VISIBLE);
        other1Text.setVisibility(View.VISIBLE);
        starImage = (ImageView) findViewById(R.id.img_look_crmClientDetailsActivity);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name_crmClientDetailsActivity);
        statusLayout = (LinearLayout) findViewById(R.id.ll_status_crmClientDetailsActivity);
        peopleLayout = (LinearLayout) findViewById(R.id.ll_people_crmClientDetailsActivity);
        attentionLayout = (LinearLayout) findViewById(R.id.ll_attendtion_crmClientDetailsActivity);

        mobileLayout = (LinearLayout) findViewById(R.id.ll_mobile_crmClientDetailsActivity);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location_crmClientDetailsActivity);
        addressDetailsLayout = (LinearLayout) findViewById(R.id.ll_addressDetails_crmClientDetailsActivity);
        billsLayout = (LinearLayout) findViewById(R.id.ll_bills_crmClientDetailsActivity);

        nameTitleText = (TextView) findViewById(R.id.tv_title_name_crmClientDetailsActivity);
        statusTitleText = (TextView) findViewById(R.id.tv_title_status_crmClientDetailsActivity);
        peopleTitleText = (TextView) findViewById(R.id.tv_title_people_crmClientDetailsActivity);
        attentionTitleText = (TextView) findViewById(R.id.tv_title_attendtion_crmClientDetailsActivity);
        mobileTitleText = (TextView) findViewById(R.id.tv_title_mobile_crmClientDetailsActivity);
        locationTitleText = (TextView) findViewById(R.id.tv_title_location_crmClientDetailsActivity);
        billsTitleText = (TextView) findViewById(R.id.tv_title_bills_crmClientDetailsActivity);

        nameEdit = (EditText) findViewById(R.id.et_name_crmClientDetailsActivity);
        statusText = (TextView) findViewById(R.id.tv_status_crmClientDetailsActivity);
        assigneeText = (TextView) findViewById(R.id.tv_people_crmClientDetailsActivity);
        attentionText = (TextView) findViewById(R.id.tv_attendtion_crmClientDetailsActivity);

        mobileText = (TextView) findViewById(R.id.tv_mobile_crmClientDetailsActivity);
        addressRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_crmClientDetailsActivity);
        locationText = (TextView) findViewById(R.id.tv_location_crmClientDetailsActivity);
        addressDetailEdit = (EditText) findViewById(R.id.et_addressDetails_crmClientDetailsActivity);
        billInfoEdit = (EditText) findViewById(R.id.et_bills_crmClientDetailsActivity);
        statusReasonText = (TextView) findViewById(R.id.tv_status_reason_crmClientDetailsActivity);

        createInfoText = (TextView) findViewById(R.id.tv_prompty_crmClientDetailsActivity);
        fieldContainer = (LinearLayout) findViewById(R.id.ll_field_crmClientDetailsActivity);

        ListView operationList = (MyListView) findViewById(R.id.mListView_opeart_crmClientDetailsActivity);

        mainContactLayout = (LinearLayout) findViewById(R.id.ll_mainContact_crmClientDetailsActivity);
        addContactText = (TextView) findViewById(R.id.tv_addContact_crmClientDetailsActivity);
        changeFollowTypeText = (TextView) findViewById(R.id.tv_change_followType_crmClientDetailsActivity);


        ListView mainContactList = (MyListView) findViewById(R.id.mListView_mainContact_crmClientDetailsActivity);
        ListView teamFollowList = (MyListView) findViewById(R.id.mListView_teamfollow_crmClientDetailsActivity);

        ImageView moreImage = (ImageView) findViewById(R.id.img_more_crmClientDetailsActivity);
        followWayText = (TextView) findViewById(R.id.tv_followWay_crmClientDetailsActivity);
        contentEdit = (EditText) findViewById(R.id.et_content_crmClientDetailsActivity);
        TextView sendText = (TextView) findViewById(R.id.tv_send_crmClientDetailsActivity);

        targetEdit = (EditText) findViewById(R.id.et_contactTarget_communication_crmClientDetailsActivity);

        TextView contactTargetText = (TextView) findViewById(R.id.tv_contactTarget_communication_crmClientDetailsActivity);

        moreLayout = (LinearLayout) findViewById(R.id.ll_more_crmClientDetailsActivity);
        communicationLayout = (LinearLayout) findViewById(R.id.ll_communication_crmClientDetailsActivity);
        contactTimeText = (TextView) findViewById(R.id.tv_time_communication_crmClientDetailsActivity);
        remindText = (TextView) findViewById(R.id.tv_promptyTime_communication_crmClientDetailsActivity);
        TextView communicationConfirmText = (TextView) findViewById(R.id.tv_comfirm_communication_crmClientDetailsActivity);
        TextView communicationCancelText = (TextView) findViewById(R.id.tv_cancel_communication_crmClientDetailsActivity);

        TextView sendFileText = (TextView) findViewById(R.id.tv_sendFile_crmClientDetailsActivity);
        sendSignText = (TextView) findViewById(R.id.tv_sendSign_crmClientDetailsActivity);

        // Switching the radio button sets addressType and shows the stored values for that mode,
        // leaving the other mode's keys in addressData. Region parts are joined with an
        // ideographic space, and the last one is cut. For example, province P and area X give "P
        // X".
        addressRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiobt_location1_crmClientDetailsActivity) {
                    addressType = 0;
                    locationText.setText(!TextUtils.isEmpty(addressData.get("locationName")) ? addressData.get("locationName") : "");
                } else if (checkedId == R.id.radiobt_location2_crmClientDetailsActivity) {
                    addressType = 1;
                    String path = "";
                    if (!TextUtils.isEmpty(addressData.get("province"))) {
                        path += addressData.get("province") + "\u3000";
                    }
                    if (!TextUtils.isEmpty(addressData.get("city"))) {
                        path += addressData.get("city") + "\u3000";
                    }
                    if (!TextUtils.isEmpty(addressData.get("area"))) {
                        path += addressData.get("area") + "\u3000";
                    }
                    locationText.setText(!TextUtils.isEmpty(path) ? path.substring(0, path.length() - 1) : "");
                }
            }
        });

        // Each adapter wraps a list field created in initData, so code that changes those lists
        // must call notifyDataSetChanged or filterFollows for the change to show.
        operationList.setAdapter(operationAdapter = new OperationAdapter(getApplicationContext(), operationItems, R.layout.item_common_40));
        mainContactList.setAdapter(contactAdapter = new ContactAdapter(getApplicationContext(), contacts, R.layout.item_crmcontact));
        teamFollowList.setAdapter(followAdapter = new FollowAdapter(filteredFollows));
        // Built-in rows are matched by comparing the title with the same string resources used
        // when the rows were created; web rows open their URL.
        operationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OperationItem item = operationItems.get(position);
                if (item.getType() == 0) {
                    String title = item.getTitle();
                    if (title.equals(getResources().getString(R.string.task))) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, CrmTaskListActivity.class)
                                .putExtra("clientId", clientId));
                    } else if (title.equals(getResources().getString(R.string.file))) {

                    } else if (title.equals(getResources().getString(R.string.form))) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, CrmLogListActivity.class)
                                .putExtra("clientId", clientId));
                    } else if (title.equals(getResources().getString(R.string.check_in))) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, CrmSignListActivity.class)
                                .putExtra("clientId", clientId));
                    } else if (title.equals(getResources().getString(R.string.receipt_contract))) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, CrmContactListActivity.class)
                                .putExtra("title", getResources().getString(R.string.receipt_contract))
                                .putExtra("clientId", clientId).putExtra("type", 0));
                    } else if (title.equals(getResources().getString(R.string.payment_contract))) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, CrmContactListActivity.class)
                                .putExtra("title", getResources().getString(R.string.payment_contract))
                                .putExtra("clientId", clientId).putExtra("type", 1));
                    } else if (title.equals(getResources().getString(R.string.project))) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, CrmProjectListActivity.class)
                                .putExtra("clientId", clientId));
                    } else if (title.equals(getResources().getString(R.string.approval))) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, CrmApproveListActivity.class)
                                .putExtra("clientId", clientId));
                    } else if (title.equals(getResources().getString(R.string.Asset))) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, CrmAssetListActivity.class)
                                .putExtra("clientId", clientId));
                    } else if (title.equals(getResources().getString(R.string.work_order))) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, CrmWorkSheetListActivity.class)
                                .putExtra("clientId", clientId));
                    } else if (title.equals(getResources().getString(R.string.inventory_records))) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, CrmInventoryRecordActivity.class)
                                .putExtra("clientId", clientId));
                    } else if (title.equals(getResources().getString(R.string.call_history))) {
                        startActivity(new Intent(CrmClientDetailsActivity.this, CallRecordActivity.class)
                                .putExtra("type", 0).putExtra("clientId", clientId));
                    }
                } else {
                    startActivity(new Intent(CrmClientDetailsActivity.this,
                            WebActivity.class).putExtra("url", item.getUrl()));
                }
            }
        });
        // Opens the contact form in mode 1 with the contact, its ids and the client name; "isEdit"
        // passes isRole through, so editing rights follow this screen's.
        mainContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CRMContact crmContact = contacts.get(position);
                startActivity(new Intent(CrmClientDetailsActivity.this,
                        CreateCrmContactActivity.class).putExtra("type", 1)
                        .putExtra("crmModelId", crmContact.getTypeId())
                        .putExtra("clientId", crmContact.getTagId())
                        .putExtra("clientName", crmClient.getTagName())
                        .putExtra("crmContact", crmContact)
                        .putExtra("isEdit", isRole));
            }
        });
        // Focusing the follow-up input hides the extra actions panel.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    moreLayout.setVisibility(View.GONE);
                }
            }
        });

        // The same listener object serves every control below; its switch on view id chooses the
        // action.
        ActionClickListener listener = new ActionClickListener();
        mImageView.setOnClickListener(listener);
        modifyText.setOnClickListener(listener);
        other1Text.setOnClickListener(listener);
        starImage.setOnClickListener(listener);
        mobileText.setOnClickListener(listener);
        locationText.setOnClickListener(listener);
        statusText.setOnClickListener(listener);
        statusReasonText.setOnClickListener(listener);
        assigneeText.setOnClickListener(listener);
        attentionText.setOnClickListener(listener);
        addContactText.setOnClickListener(listener);
        changeFollowTypeText.setOnClickListener(listener);
        moreImage.setOnClickListener(listener);
        followWayText.setOnClickListener(listener);
        sendText.setOnClickListener(listener);
        contactTimeText.setOnClickListener(listener);
        remindText.setOnClickListener(listener);
        communicationConfirmText.setOnClickListener(listener);
        communicationCancelText.setOnClickListener(listener);
        sendFileText.setOnClickListener(listener);
        sendSignText.setOnClickListener(listener);
        contactTargetText.setOnClickListener(listener);
    }

    /**
     * Stores followId as the current filter. An empty id shows every follow and sets the "all"
     * label. A non-empty id must match a followTypes entry, which sets the label; otherwise
     * filteredFollows is left unchanged and only a refresh happens.
     */
    private void filterFollows(String followId) {
        followTypeId = followId;
        if (!TextUtils.isEmpty(followTypeId)) {
            boolean found = false;
            for (FollowWay followWay : followTypes) {
                if (followWay.get_id().equals(followTypeId)) {
                    changeFollowTypeText.setText(followWay.getName() + getResources().getString(R.string.toggle));
                    found = true;
                    break;
                }
            }
            //未找到对应的跟进类型时不重新筛选
            if (!found) {
                followAdapter.notifyDataSetChanged();
                return;
            }
            List<CRMTeamFollowInfo> _follows = new ArrayList<>();
            for (CRMTeamFollowInfo follow : follows) {
                // An id that TextValidator.isPhoneNumber accepts is matched against each entry's
                // follow type, and any other id against its follow way. This is the same split the
                // send handler uses when it builds a local entry.
                if (TextValidator.isPhoneNumber(followTypeId)) {
                    if (followTypeId.equals(follow.getFollowType())) {
                        _follows.add(follow);
                    }
                } else {
                    if (followTypeId.equals(follow.getFollowWay())) {
                        _follows.add(follow);
                    }
                }
            }
            filteredFollows.clear();
            filteredFollows.addAll(_follows);
        } else {
            changeFollowTypeText.setText(getResources().getString(R.string.all_toggle));
            filteredFollows.clear();
            filteredFollows.addAll(follows);
        }
        followAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the default name and status labels from classify, then lets each shown built-in field
     * replace its label with its "value" text, coloured red when required. Sections are only made
     * visible here, never hidden, so the layout's initial visibility decides what hidden fields
     * look like.
     */
    private void bindClientFields(CRMClient client, List<MyCustomField> customFields,
                                  Map<String, Map<String, String>> newFieldData,
                                  int classType, boolean isRemove, boolean isRole) {
        titleText.setText(client.getTagName());
        nameTitleText.setText(classify == 1 ?
                getResources().getString(R.string.customer_name_) :
                getResources().getString(R.string.supplier_name));
        statusTitleText.setText(classify == 1 ?
                getResources().getString(R.string.customer_status) :
                getResources().getString(R.string.supplier_status));
        Map<String, String> nameMap = newFieldData.get("tagName");
        if (nameMap != null) {
            boolean isShow = "1".equals(nameMap.get("isShow"));
            boolean isNeed = "1".equals(nameMap.get("isNeed"));
            if (isShow) {
                nameLayout.setVisibility(View.VISIBLE);
                nameTitleText.setText(nameMap.get("value"));
                nameTitleText.setTextColor(CommonUtils.getColor(isNeed ? R.color.red : R.color.XXXDeepGrey));
            }
        }
        Map<String, String> statusFieldMap = newFieldData.get("statusId");
        if (statusFieldMap != null) {
            boolean isShow = "1".equals(statusFieldMap.get("isShow"));
            boolean isNeed = "1".equals(statusFieldMap.get("isNeed"));
            if (isShow) {
                statusLayout.setVisibility(View.VISIBLE);
                statusTitleText.setText(statusFieldMap.get("value"));
                statusTitleText.setTextColor(CommonUtils.getColor(isNeed ? R.color.red : R.color.XXXDeepGrey));
            }
        }
        Map<String, String> assigneeMap = newFieldData.get("assignee");
        if (assigneeMap != null) {
            boolean isShow = "1".equals(assigneeMap.get("isShow"));
            boolean isNeed = "1".equals(assigneeMap.get("isNeed"));
            if (isShow) {
                peopleLayout.setVisibility(View.VISIBLE);
                peopleTitleText.setText(assigneeMap.get("value"));
                peopleTitleText.setTextColor(CommonUtils.getColor(isNeed ? R.color.red : R.color.XXXDeepGrey));
            }
        }
        Map<String, String> attentionMap = newFieldData.get("attentionList");
        if (attentionMap != null) {
            boolean isShow = "1".equals(attentionMap.get("isShow"));
            boolean isNeed = "1".equals(attentionMap.get("isNeed"));
            if (isShow) {
                attentionLayout.setVisibility(View.VISIBLE);
                attentionTitleText.setText(attentionMap.get("value"));
                attentionTitleText.setTextColor(CommonUtils.getColor(isNeed ? R.color.red : R.color.XXXDeepGrey));
            }
        }
        Map<String, String> mobileMap = newFieldData.get("mobile");
        if (mobileMap != null) {
            boolean isShow = "1".equals(mobileMap.get("isShow"));
            boolean isNeed = "1".equals(mobileMap.get("isNeed"));
            if (isShow) {
                mobileLayout.setVisibility(View.VISIBLE);
                mobileTitleText.setText(mobileMap.get("value"));
                mobileTitleText.setTextColor(CommonUtils.getColor(isNeed ? R.color.red : R.color.XXXDeepGrey));
            }
        }
        Map<String, String> locationMap = newFieldData.get("locationName");
        if (locationMap != null) {
            boolean isShow = "1".equals(locationMap.get("isShow"));
            boolean isNeed = "1".equals(locationMap.get("isNeed"));
            if (isShow) {
                locationLayout.setVisibility(View.VISIBLE);
                addressDetailsLayout.setVisibility(View.VISIBLE);
                locationTitleText.setText(locationMap.get("value"));
                locationTitleText.setTextColor(CommonUtils.getColor(isNeed ? R.color.red : R.color.XXXDeepGrey));
            }
        }
        Map<String, String> billMap = newFieldData.get("billInfo");
        if (billMap != null) {
            boolean isShow = "1".equals(billMap.get("isShow"));
            boolean isNeed = "1".equals(billMap.get("isNeed"));
            if (isShow) {
                billsLayout.setVisibility(View.VISIBLE);
                billsTitleText.setText(billMap.get("value"));
                billsTitleText.setTextColor(CommonUtils.getColor(isNeed ? R.color.red : R.color.XXXDeepGrey));
            }
        }

        //名称
        nameEdit.setText(client.getTagName());
        //状态
        statusText.setText(TextUtils.isEmpty(statusMap.get(client.getStatusId())) ? "" : statusMap.get(client.getStatusId()));
        //联系人
        mainContactLayout.setVisibility(classType == 1 ? View.VISIBLE : View.GONE);
        //负责人
        String assigneeName = "";
        // Assignee names include every member found by getMembersIn, while the attention names
        // below use only enabled members. Both are comma-joined with the trailing comma removed.
        for (Member member : new MemberDao(getApplicationContext()).getMembersIn(client.getAssignee())) {
            assigneeName += member.getDisplayname() + ",";
        }
        assigneeText.setText(TextUtils.isEmpty(assigneeName) ? "" : assigneeName.substring(0, assigneeName.length() - 1));
        //关注人
        String attentionName = "";
        for (Member member : new MemberDao(getApplicationContext()).getEnabledMembersIn(client.getAttentionList())) {
            attentionName += member.getDisplayname() + ",";
        }
        attentionText.setText(TextUtils.isEmpty(attentionName) ? "" : attentionName.substring(0, attentionName.length() - 1));
        //收藏
        starImage.setVisibility(View.VISIBLE);
        // The star is yellow when the current user is in the client's attention list, grey
        // otherwise; the star click handler keeps it in step.
        starImage.setBackgroundResource(client.getAttentionList().contains(userInfo.getId()) ?
                R.drawable.star_yellow : R.drawable.star_grey);
        //手机
        mobileText.setText(client.getMobile());
        //地址
        if (client.getAddressType() == 0) {
            // Checking the radio button also runs the listener set in initViews, which sets
            // addressType and locationText; the text is then set again here from the client's own
            // map.
            addressRadioGroup.check(R.id.radiobt_location1_crmClientDetailsActivity);
            Map<String, String> addressData = client.getAddressData();
            locationText.setText(!TextUtils.isEmpty(addressData.get("locationName")) ? addressData.get("locationName") : "");
        } else if (client.getAddressType() == 1) {
            addressRadioGroup.check(R.id.radiobt_location2_crmClientDetailsActivity);
            // Region parts are joined with "/" and the trailing slash removed. For example,
            // province P and city C with no area give "P/C"; no parts give "".
            String path = "";
            if (!TextUtils.isEmpty(addressData.get("province"))) {
                path += addressData.get("province") + "/";
            }
            if (!TextUtils.isEmpty(addressData.get("city"))) {
                path += addressData.get("city") + "/";
            }
            if (!TextUtils.isEmpty(addressData.get("area"))) {
                path += addressData.get("area") + "/";
            }
            locationText.setText(!TextUtils.isEmpty(path) ? path.substring(0, path.length() - 1) : "");
        }
        //详细地址
        addressDetailEdit.setText(client.getAddressDetail());
        //账单信息
        billInfoEdit.setText(client.getBillInfo());
        //自定义字段
        for (MyCustomField _field : customFields) {
            // One AutoFieldView is added per custom field in list order, so the view at index i of
            // fieldContainer belongs to customFields.get(i). addUploadedFiles relies on that when
            // it looks a view up by index.
            AutoFieldView autoFieldView = new AutoFieldView(CrmClientDetailsActivity.this, _field);
            if (_field.getType() == 13) {
                autoFieldView.setListener(fieldClickListener);
            }
            fieldContainer.addView(autoFieldView);
        }
        if (isRemove) {
            modifyText.setVisibility(View.VISIBLE);
        }
        // Without isRole the form becomes read-only: save and add-contact are hidden, and the text
        // inputs, pickers and address mode buttons stop responding.
        if (!isRole) {
            other1Text.setVisibility(View.GONE);
            nameEdit.setEnabled(false);
            statusText.setClickable(false);
            assigneeText.setClickable(false);
            attentionText.setClickable(false);
            for (int i = 0; i < addressRadioGroup.getChildCount(); i++) {
                addressRadioGroup.getChildAt(i).setEnabled(false);
            }
            locationText.setClickable(false);
            addressDetailEdit.setEnabled(false);
            billInfoEdit.setEnabled(false);
            addContactText.setVisibility(View.GONE);
        }
    }

    /**
     * Records an uploaded file as a follow-up with addTagFile. On success the returned entry is
     * put first in follows and the current filter is reapplied; either outcome dismisses the
     * progress dialog.
     */
    private void uploadFileFollow(final FileBean fileBean) {
        WorkOrderApi.getInstance().addTagFile(userInfo.getAccount(), userInfo.getId(), crmClient.get_id(),
                clientId, fileBean.getFileName(), fileBean.getOssId(), fileBean.getSuffixName(),
                fileBean.getFileSize(), fileBean.getAddress(), new IndexedCallback<CRMTeamFollowInfo>() {
                    @Override
                    public void onItem(int i, final CRMTeamFollowInfo info) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                follows.add(0, info);
                                filterFollows(followTypeId);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                            }
                        });
                    }
                });
    }

    /**
     * Each request code matches the screen that was started with it: 31 assignee, 26 attention, 36
     * sign-in, 14 follow-up file, 51 map location, 13 camera photo, 104 attachment files. Only
     * RESULT_OK with the expected data changes any state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 31 && resultCode == RESULT_OK) {
            if (data != null) {
                // The single-choice picker returns one id under "single_select", which replaces
                // every current assignee.
                String id = data.getStringExtra("single_select");
                assigneeIds.clear();
                assigneeIds.add(id);
                assigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(id).getDisplayname());
            }
        } else if (requestCode == 26 && resultCode == RESULT_OK) {
            if (data != null) {
                // The multiple-choice picker returns its ids under "multiple_select"; they replace
                // attentionIds, and only enabled members' names are shown.
                ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");
                attentionIds.clear();
                attentionIds.addAll(ids);
                String attentionStr = "";
                for (Member member : new MemberDao(getApplicationContext()).getEnabledMembersIn(ids)) {
                    attentionStr += member.getDisplayname() + ",";
                }
                attentionText.setText(!TextUtils.isEmpty(attentionStr) ? attentionStr.substring(0, attentionStr.length() - 1) : "");
            }
        } else if (requestCode == 36 && resultCode == RESULT_OK) {
            if (data != null) {
                // The sign-in screen returns the new entry as JSON, which is parsed into a follow
                // and added to the front of the feed.
                String crmSign = data.getStringExtra("crmSign");
                follows.add(0, JSON.parseObject(crmSign, CRMTeamFollowInfo.class));
                filterFollows(followTypeId);
            }
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            if (data != null) {
                // Only the first selected file is used. A file without an ossId is uploaded first
                // under a new random name with the same extension, and its address is set from
                // FileTransferManager after success; a file that already has one is recorded
                // straight away.
                ArrayList<FileBean> beans = (ArrayList<FileBean>) data.getSerializableExtra("files");
                final FileBean fileBean = beans.get(0);
                if (TextUtils.isEmpty(fileBean.getOssId())) {
                    showProgress(getResources().getString(R.string.please_wait), false);
                    fileBean.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(fileBean.getLocationPath()));
                    FileTransferManager.getInstance().uploadLocalFile(fileBean.getOssId(), fileBean.getLocationPath(),
                            userInfo.getId(), new FileTransferManager.TransferCallback() {
                                @Override
                                public void onFailure() {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(getResources().getString(R.string.last_failed));
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess() {
                                    fileBean.setAddress(FileTransferManager.getInstance().getFileUrl(fileBean.getOssId()));
                                    uploadFileFollow(fileBean);
                                }
                            });
                } else {
                    uploadFileFollow(fileBean);
                }
            }
        } else if (requestCode == 51 && resultCode == RESULT_OK) {
            if (data != null) {
                // Stores the picked point in addressData and shows its name. A rename dialog then
                // opens with the name prefilled, and confirming it replaces only locationName.
                AttendanceLocation attendanceLocation = (AttendanceLocation) data.getSerializableExtra("location");
                final String locationName = attendanceLocation.getLocationName();
                double longitude = attendanceLocation.getLongitude();
                double latitude = attendanceLocation.getLatitude();
                addressData.put("latitude", latitude + "");
                addressData.put("longitude", longitude + "");
                addressData.put("locationName", locationName);
                locationText.setText(locationName);
                new EditTextDialog(CrmClientDetailsActivity.this, getResources().getString(R.string.set_address_name),
                        locationName, getResources().getString(R.string.enter_address_name),
                        getResources().getString(R.string.enter_address_name), getResources().getString(R.string.ok_),
                        getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                    @Override
                    public void onConfirm(String content) {
                        addressData.put("locationName", content);
                        locationText.setText(content);
                    }
                }).show();
            }
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            // The camera photo at CommonUtils.getPhotoPath is compressed, then uploaded under a
            // random name with its extension, and the name also serves as the file name. After
            // success it is added to the attachment field named by currentFieldId.
            showProgress(getResources().getString(R.string.please_wait), false);
            PictureUtils.compressPicture(CommonUtils.getPhotoPath(), new PictureUtils.OnFileCompressedListener() {
                @Override
                public void onCompressed(File file) {
                    final UploadFileBean bean = new UploadFileBean();
                    bean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                    bean.setType(CommonUtils.getFileExtension(file.getName()));
                    bean.setAddress(FileTransferManager.getInstance().getFileUrl(bean.getOssId()));
                    bean.setFileName(bean.getOssId());
                    bean.setFileSize(file.length());
                    FileTransferManager.getInstance().uploadLocalFile(bean.getOssId(), file.getAbsolutePath(),
                            userInfo.getId(), new FileTransferManager.TransferCallback() {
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
                                            List<UploadFileBean> list = new ArrayList<>();
                                            list.add(bean);
                                            addUploadedFiles(list);
                                        }
                                    });
                                }
                            });
                }
            });
        } else if (requestCode == 104 && resultCode == RESULT_OK) {
            if (data != null) {
                // Each picked file becomes an UploadFileBean. Files with an ossId are marked as
                // already uploaded and keep their address; the rest get a new random name and the
                // address it will have.
                final List<FileBean> fileBeans = (ArrayList<FileBean>) data.getSerializableExtra("files");
                final List<UploadFileBean> beans = new ArrayList<>();
                for (FileBean fileBean : fileBeans) {
                    UploadFileBean bean = new UploadFileBean();
                    if (TextUtils.isEmpty(fileBean.getOssId())) {
                        bean.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(fileBean.getFileName()));
                        bean.setFileName(fileBean.getFileName());
                        bean.setFileSize(fileBean.getFileSize());
                        bean.setLocation(fileBean.getLocationPath());
                        bean.setAddress(FileTransferManager.getInstance().getFileUrl(bean.getOssId()));
                        bean.setType(CommonUtils.getFileExtension(fileBean.getLocationPath()));
                        bean.setUploaded(false);
                    } else {
                        bean.setOssId(fileBean.getOssId());
                        bean.setFileName(fileBean.getFileName());
                        bean.setLocation(fileBean.getLocationPath());
                        bean.setFileSize(fileBean.getFileSize());
                        bean.setAddress(fileBean.getAddress());
                        bean.setType(fileBean.getSuffixName());
                        bean.setUploaded(true);
                    }
                    beans.add(bean);
                }
                showProgressOutsideCancel(getResources().getString(R.string.please_wait), true, false);
                // pendingUploads counts files still to finish. Files already uploaded decrement it
                // straight away, and each upload success decrements it on the main thread; when it
                // reaches 0 the whole batch goes to addUploadedFiles. For example, three files
                // with one already uploaded need two upload successes.
                pendingUploads = beans.size();
                for (final UploadFileBean bean : beans) {
                    if (!bean.isUploaded()) {
                        FileTransferManager.getInstance().uploadLocalFile(bean.getOssId(), bean.getLocation(),
                                userInfo.getId(), new FileTransferManager.TransferCallback() {
                                    @Override
                                    public void onFailure() {
                                        // A failed upload dismisses the dialog without
                                        // decrementing the counter, so addUploadedFiles is not
                                        // reached for that batch.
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
                                                bean.setUploaded(true);
                                                //全部上传完成后加入附件字段
                                                if (--pendingUploads == 0) {
                                                    dismissProgress();
                                                    addUploadedFiles(beans);
                                                }
                                            }
                                        });
                                    }
                                });
                    } else {
                        pendingUploads--;
                        if (pendingUploads == 0) {
                            dismissProgress();
                            addUploadedFiles(beans);
                        }
                    }
                }

            }
        }
    }

    /**
     * Appends the beans to the type 13 field whose id equals currentFieldId and refreshes that
     * field's file list, found inside the view at the same index in fieldContainer. When no field
     * matches, nothing changes.
     */
    final void addUploadedFiles(List<UploadFileBean> beans) {
        for (int i = 0; i < customFields.size(); i++) {
            MyCustomField field = customFields.get(i);
            if (field.getType() == 13 && field.get_id().equals(currentFieldId)) {
                field.getFileBeans().addAll(beans);
                View child = fieldContainer.getChildAt(i);
                MyListView filesListView = (MyListView) child.findViewById(R.id.mListView_file_myCustomField);
                ((BaseAdapter) filesListView.getAdapter()).notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Shared by the callbacks of one batch of attachment uploads; set to the batch size before any
     * upload starts.
     */
    int pendingUploads = 0;

    /**
     * Handles taps on attachment fields. A field may hold at most 8 files, and the file picker is
     * asked for only the remaining room, so 5 files already attached allow 3 more.
     */
    private class FileFieldListener extends CustomFieldHandler {

        @Override
        public void onFieldChanged(final MyCustomField field) {
            if (field.getFileBeans().size() == 8) {
                showToast(getResources().getString(R.string.max_attachments_warning));
                return;
            }
            // The field id is saved before the camera or file picker opens, because
            // onActivityResult later uses it to choose the field that receives the files.
            currentFieldId = field.get_id();
            final List<String> options = new ArrayList<>();
            options.add(getResources().getString(R.string.take_photo));
            options.add(getResources().getString(R.string.file));
            BottomFunctionPopup popup = new BottomFunctionPopup(CrmClientDetailsActivity.this, options,
                    new BottomFunctionPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            if (getResources().getString(R.string.take_photo)
                                    .equals(options.get(position))) {
                                // The photo result returns under request code 13 and the file
                                // result under request code 104.
                                CommonUtils.startCameraWithPermission(CrmClientDetailsActivity.this, 13);
                            } else if (getResources().getString(R.string.file)
                                    .equals(options.get(position))) {
                                CommonUtils.openFileSelect(CrmClientDetailsActivity.this, 8 - field.getFileBeans().size(), 104);
                            }
                        }
                    });
            popup.showAtLocation(getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * initData starts the asynchronous load, and the receiver and the attachment listener are
     * created right after it. The listener is only read by bindClientFields, which runs when the
     * load's result reaches the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_client_details);
        initData();
        contactReceiver = new CrmContactReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_crm_contact");
        filter.addAction("update_crm_contact");
        filter.addAction("delete_crm_contact");
        registerReceiver(contactReceiver, filter);
        fieldClickListener = new FileFieldListener();
    }

    /**
     * Keeps the contact list in step with the contact screens. An added contact goes first, an
     * updated contact replaces the entry with the same id in its position, and a deleted id
     * removes the matching entry.
     */
    private class CrmContactReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("add_crm_contact".equals(intent.getAction())) {
                CRMContact crmContact = (CRMContact) intent.getSerializableExtra("crmContact");
                contacts.add(0, crmContact);
                contactAdapter.notifyDataSetChanged();
            } else if ("update_crm_contact".equals(intent.getAction())) {
                CRMContact crmContact = (CRMContact) intent.getSerializableExtra("crmContact");
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).get_id().equals(crmContact.get_id())) {
                        contacts.remove(i);
                        contacts.add(i, crmContact);
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            } else if ("delete_crm_contact".equals(intent.getAction())) {
                String id = intent.getStringExtra("id");
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).get_id().equals(id)) {
                        contacts.remove(i);
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Unregisters once and clears the field so the receiver is not unregistered a second time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contactReceiver != null) {
            unregisterReceiver(contactReceiver);
            contactReceiver = null;
        }
    }

    /**
     * A new intent for the same client keeps this screen as it is. One for another client closes
     * this screen and starts the intent again, so the other client is loaded into a fresh screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (clientId.equals(intent.getStringExtra("clientId"))) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }
}
