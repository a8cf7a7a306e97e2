/*
 * Shows one work order's details and runs the actions a user can take on it. The screen loads the
 * order, lists its process history under a header view, and offers operation buttons in a grid. A
 * grid tap goes through handleButton, which either confirms and calls WorkOrderApi or
 * WorkSheetService directly, or opens another screen with startActivityForResult; onActivityResult
 * then reads that screen's extras by request code and finishes the action. Most server callbacks
 * post back to the main thread, dismiss the progress dialog, toast the server message, and then
 * either call reloadDetail or broadcast "update_worksheet" and finish. The actionBusy and
 * requesting flags guard against double taps and overlapping call requests, and the AMap location
 * listener fills the address and coordinates that start and completion send.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.telbetia.android.holly.uc.CallRecordActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.property.PropertyDetailNewActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.CommonEditDialog;
import com.telbetia.android.holly.uc.view.CommonEditDialogHelper;
import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AttendItem;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.ButtonItem;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.GlobDataUtils;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetClass;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.resource.WorkSheetProcess;
import com.telbetia.android.utils.AmapLocator;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import adapter.WorksheetProcessAdapter;
import app.callback.IndexedCallback;
import app.callback.PickerCallback;
import app.chat.dao.MemberDao;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import app.remote.api.WorkSheetService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 工单详情
 */

public class WorkSheetDetailActivity extends UcBaseActivity {

    /**
     * Account id that isAdminUser compares with the logged-in account. In callCustomer, only this
     * account gets the direct/custom call menu when the outbound call type is 2; other users go
     * straight to requestCall.
     */
    private static final String adminAccountId = "N000000014588";

    /**
     * Grid that shows the operation buttons through buttonAdapter; its item click listener in
     * initViews is the entry point for every button action.
     */
    GridView gridView;
    TextView tvPrompty;
    /**
     * Built in code in initViews and added as the header view of the process history ListView, so
     * it scrolls together with the history entries.
     */
    LinearLayoutCompat headerLayout;

    UserInfo currentUser;
    /**
     * Starts as an empty object rather than null, so code that reads the order before the first
     * reloadDetail result gets an empty order instead of a null.
     */
    WorkSheet workSheet = new WorkSheet();
    WorkSheetModel workSheetModel = new WorkSheetModel(); // 工单填写模板
    /**
     * Template handed to WorkSheetAcceptFieldsActivity by openAcceptFields when accept or grab
     * first needs extra input fields.
     */
    WorkSheetModel acceptModel = new WorkSheetModel();
    /**
     * Field list rendered for the order. The "editor" button clears linkage sources on these
     * objects in place, while copyAndCreateSheet works on a JSON deep copy of them.
     */
    List<CustomFieldData> customFields;//字段数据
    /**
     * Searched by the appoint and reAppoint branches for the planArriveTime field, whose
     * visibility decides whether a planned arrival time must be set and still in the future.
     */
    List<CustomFieldData> customFieldCopies;
    /**
     * This list and the lists below it are serialized to JSON into the GlobDataUtils work sheet
     * map by the edit and copy paths, so the create screen receives them without intent extras.
     */
    List<CustomFieldData> crmCustomFields;
    List<Asset> products;
    List<WorkSheetClass> serverClasses;
    List<LabelInfo> levelList;//客户级别
    List<LabelInfo> labelInfos;//客户标签
    List<ButtonItem> buttons;//操作按钮
    /**
     * Backing list of processAdapter. urgeSheet inserts a local entry at index 0 and refreshes the
     * adapter without asking the server again.
     */
    List<WorkSheetProcess> processes;
    List<CRMContact> crmContacts;//客户联系人
    List<CRMContact> assetContacts;//资产联系人
    /**
     * Client linked to the order. The appoint, reAppoint and transfer branches pass its id as
     * "clientId", and appoint also reads its assignee list to prefill collaborators.
     */
    CRMClient crmClient;//工单对应的客户
    /**
     * Asset linked to the order. Its id goes out as "assetId" when the appoint screen is opened.
     */
    Asset asset;//工单对应的资产

    FieldClickListener fieldClickListener;
    WorksheetProcessAdapter processAdapter;
    /**
     * Registered in onCreate for "refresh_html_activity" and unregistered in onDestroy.
     */
    private RefreshReceiver refreshReceiver;
    /**
     * Map controller of the most recent location confirmation dialog. checkLocationAndAct replaces
     * it, onDestroy clears it, and moveMapToLocation does nothing while it is null.
     */
    private AMap aMap;
    /**
     * Map view of the latest location dialog. It is kept so that the next dialog or onDestroy can
     * call its onDestroy, which means at most one such map view stays alive.
     */
    private MapView locationMapView;
    /**
     * Approval flow id sent with autoCreateApproval when the approval button submits directly
     * (isApproval true).
     */
    String approvalFlowId;

    /**
     * Filled by LocationListener2 after a successful fix and sent as-is with startSheet and
     * finishSheet. Until a fix arrives they remain empty strings, and later fixes overwrite
     * earlier ones.
     */
    private String address = "", longitudeText = "", latitudeText = "";
    //region 按钮处理
    ButtonAdapter buttonAdapter;
    /**
     * Set true on each grid tap. Each handleButton branch clears it, either right away or in the
     * dialog or server callback it starts, and the back key also clears it.
     */
    private boolean actionBusy = false; // 按钮/操作是否正在进行，防止重复
    // 是否变更负责人
    private boolean changeAssignee = false;
    //endregion

    //region 受理界面
    private String pendingAction = ""; // 待执行的操作类型
    /**
     * When true, the accept and grab flows first open WorkSheetAcceptFieldsActivity (request 112).
     * pendingAction records which request to send once that screen returns.
     */
    boolean needAcceptFields = false;
    //受理输入的自定义字段数据
    private Map<String, Object> acceptInputFields = new HashMap<>();

    /**
     * Rows from the 112 result's "extended_field" extra. They are sent with acceptSheet and
     * receiveSheet and are replaced, not appended, on each new result.
     */
    private ArrayList<Map<String, Object>> extendedFields = new ArrayList<>();
    int editRange;//编辑范围
    /**
     * Passed with editRange to the accept fields screen. isFieldEditable reads this list only when
     * editRange is 2.
     */
    ArrayList<String> canUpdateFields;//可修改字段
    boolean isApproval;//true：直接提交审批 false：打开审批申请页面
    /**
     * Passed to WorkSheetReceiptCreateActivity as "receiptInfo_update_time" when feedback is
     * created.
     */
    long receiptUpdateTime;//反馈信息最新更新时间
    //endregion 受理界面
    String[] buttonNames = {"replenish", "accept", "pass", "back", "retract", "start", "pause", "renew", "over",
            "receiptOver", "visit", "visit_link", "balance", "closeSheet", "appoint", "reAppoint", "get", "transfer", "editor"
            , "refuse", "reopen", "receiptEdit", "discuss", "urge", "disable", "attention", "delete", "approval", "archive", "copyAndCreate"};
    /**
     * Forwarded to WorkSheetSmsRecordActivity as "needHidePhone" when the SMS record field is
     * tapped.
     */
    boolean needHidePhone;//是否需要隐藏手机号码
    /**
     * True while an outbound call or virtual number request is in flight. callCustomer,
     * requestCall and startCallAction return early while it is set, and both success and failure
     * callbacks clear it on the main thread.
     */
    private boolean requesting;

    /**
     * Asks for an optional remark (the dialog gets 200 as its limit argument), then sends
     * closeSheet with it. On success it broadcasts "update_worksheet" so other screens refresh and
     * closes this one; on failure it only toasts and the screen stays open.
     */
    private void showCloseSheetDialog() {
        CommonEditDialog emailEditDialog = new CommonEditDialog(WorkSheetDetailActivity.this,
                getResources().getString(R.string.Remarks), "",
                getResources().getString(R.string.Enter_Remarks_Optional), "",
                getResources().getString(R.string.Cancel),
                getResources().getString(R.string.Confirm), 200, new CommonEditDialog.EditDialogCallback() {
            @Override
            public void onConfirm(String content) {
                showProgress(getResources().getString(R.string.Please_Wait1), false);
                WorkOrderApi.getInstance().closeSheet(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(), currentUser.getDisplayname(), workSheet.get_id(), content, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String msg) {
                        // Callbacks may arrive off the main thread, so the progress dismissal,
                        // toast, broadcast and finish are posted through runOnMainThread, as in
                        // the other server calls in this class.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(msg);
                                sendBroadcast(new Intent("update_worksheet"));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, String msg) {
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

            @Override
            public void onCancel() {
                CommonEditDialogHelper.bindCallback(this);
            }
        });
        emailEditDialog.show();
    }

    /**
     * Prepares a new order prefilled from this one and opens WorkSheetCreateActivity with type 2
     * under request 92. The work runs on a background thread and, unlike most branches of
     * handleButton, actionBusy is only released after the create screen has been launched.
     */
    private void copyAndCreateSheet() {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // A JSON round trip builds independent CustomFieldData objects, so the edits below
                // leave customFields and the detail screen untouched.
                List<CustomFieldData> customFieldDataList = JSON.parseArray(JSON.toJSONString(customFields), CustomFieldData.class);

                // 省市区字段清空联动数据源
                for (CustomFieldData customFieldData : customFieldDataList) {
                    // Province/city/district fields lose their linkage sources. Type 17 holds such
                    // fields both in its template and in each row of getFieldList, and type 20
                    // only in its template, so each container is searched at the level where they
                    // sit.
                    if (customFieldData.getViewType() == 8 && customFieldData.getIsShengshiqu()) {
                        customFieldData.getLinkageSources().clear();
                    } else if (customFieldData.getViewType() == 17) {
                        for (CustomFieldData c : customFieldData.getTemplate()) {
                            if (c.getViewType() == 8 && c.getIsShengshiqu()) {
                                c.getLinkageSources().clear();
                            }
                        }
                        for (List<CustomFieldData> customFieldDataList1 : customFieldData.getFieldList()) {
                            for (CustomFieldData c : customFieldDataList1) {
                                if (c.getViewType() == 8 && c.getIsShengshiqu()) {
                                    c.getLinkageSources().clear();
                                }
                            }
                        }

                    } else if (customFieldData.getViewType() == 20) {
                        for (CustomFieldData c : customFieldData.getTemplate()) {
                            if (c.getViewType() == 8 && c.getIsShengshiqu()) {
                                c.getLinkageSources().clear();
                            }
                        }
                    }

                    // Each copied top-level field becomes editable. The rows of "extended_field"
                    // are also switched one by one, because setting the parent does not reach
                    // them.
                    customFieldData.setIsEdit(true);
                    if (customFieldData.get_id().equals("extended_field")) {

                        for (List<CustomFieldData> customFieldDataList1 : customFieldData.getFieldList()) {
                            for (CustomFieldData c : customFieldDataList1) {

                                c.setIsEdit(true);
                            }
                        }
                    }
                    // The order number field is hidden on the copy.
                    if (customFieldData.get_id().equals("sheetNo")) {
                        customFieldData.setIsShow(false);

                    }
                    // Arrival time is cleared and then recalculated in order: template required
                    // flag with a rounded current time, then the template hour rule (source 1),
                    // then the product hour rule (source 2). Each later step overwrites the
                    // earlier one. For example, a required field created at 10:15 gets 10:30,
                    // unless source 1 with 2 hours replaces it with now plus two hours.
                    if (customFieldData.get_id().equals("planArriveTime")) {
                        customFieldData.setContent("");
                        customFieldData.setFieldValue("");
                        if (workSheetModel.getFieldData().containsKey(customFieldData.get_id())) {
                            Map<String, String> map = workSheetModel.getFieldData().get(customFieldData.get_id());
                            // Template flags are strings: only "1" counts as true, and a missing
                            // key reads as false. A missing fieldTip becomes an empty string.
                            customFieldData.setIsNeed("1".equals(map.get("isNeed")));
                            customFieldData.setIsShow("1".equals(map.get("isShow")));
                            customFieldData.setFieldTip(map.containsKey("fieldTip") ? map.get("fieldTip") : "");
                            if (customFieldData.getIsNeed()) {

                                // Current time formatted to the minute is rounded up to the next
                                // half hour by roundArriveTime.
                                String arriveTime = CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                                arriveTime = roundArriveTime(arriveTime);
                                customFieldData.setContent(arriveTime);
                                customFieldData.setFieldValue(arriveTime);
                            }
                        }
                        if (workSheetModel.isHasArriveTimeRule()) {
                            if (workSheetModel.getArriveTimeSource() == 1) {
                                long time = new Date().getTime();
                                // Hours may be fractional and are converted to milliseconds: 1.5
                                // hours adds 1.5 × 3,600,000 = 5,400,000 ms to now.
                                time += (long) (workSheetModel.getArriveTimeHour() * 60.0 * 60.0 * 1000.0);//加上几小时后的时间戳
                                customFieldData.setContent(CommonUtils.formatTime(time, "yyyy-MM-dd HH:mm"));
                                customFieldData.setFieldValue(customFieldData.getContent());
                            }
                        }
                        // findFieldById returns an empty placeholder when nothing matches, so the
                        // id check distinguishes a real product field from the placeholder before
                        // its value is used.
                        CustomFieldData productField = findFieldById("productId", customFieldDataList);
                        if (!TextUtils.isEmpty(productField.get_id()) && productField.getIsShow() && !TextUtils.isEmpty(productField.getFieldValue())) {
                            // The loop variable asset shadows the field of the same name; only the
                            // matching product from products is used here.
                            for (Asset asset : products) {
                                if (asset.get_id().equals(productField.getFieldValue())) {
                                    if (workSheetModel.isHasArriveTimeRule()) {
                                        if (workSheetModel.getArriveTimeSource() == 2) {
                                            if (!TextUtils.isEmpty(asset.getArriveTimeHour())) {
                                                long time = new Date().getTime();
                                                // Product hours arrive as a string and are parsed as
                                                // a double: "2" adds 7,200,000 ms. An empty value
                                                // leaves the earlier arrival time in place.
                                                time += (long) (Double.parseDouble(asset.getArriveTimeHour()) * 60.0 * 60.0 * 1000.0);//加上几小时后的时间戳
                                                CustomFieldData arriveField = findFieldById("planArriveTime", customFieldDataList);
                                                arriveField.setContent(CommonUtils.formatTime(time, "yyyy-MM-dd HH:mm"));
                                                arriveField.setFieldValue(arriveField.getContent());

                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    if (customFieldData.get_id().equals("routePath")) {
                        // The route path field is only shown on the copy when the template's
                        // appoint type is 1.
                        customFieldData.setIsShow(workSheetModel.getAppointType() == 1);
                    }

                }
                // Runs after the loop, so template linkage rules can still hide fields that were
                // made visible above; hideLinkedFields only ever hides fields.
                hideLinkedFields(customFieldDataList);
                // Only the settings copied below are carried into the model sent to the create
                // screen; every other property keeps its WorkSheetModel default.
                WorkSheetModel workSheetModel2 = new WorkSheetModel();
                workSheetModel2.set_id(workSheetModel.get_id());
                workSheetModel2.setCanCreate(workSheetModel.getCanCreate());
                workSheetModel2.setCanCreateAppoint(workSheetModel.isCanCreateAppoint());
                workSheetModel2.setCanOneStepOver(workSheetModel.isCanOneStepOver());


                workSheetModel2.setCreateConfig(workSheetModel.getCreateConfig());


                workSheetModel2.setCanGetSheet(workSheetModel.isCanGetSheet());
                workSheetModel2.setHasArriveTimeRule(workSheetModel.isHasArriveTimeRule());
                workSheetModel2.setArriveTimeHour(workSheetModel.getArriveTimeHour());
                workSheetModel2.setArriveTimeSource(workSheetModel.getArriveTimeSource());
                workSheetModel2.getProductConfig().clear();
                workSheetModel2.getProductConfig().putAll(workSheetModel.getProductConfig());
                workSheetModel2.setRouteId(workSheetModel.getRouteId());
                workSheetModel2.setCrmFieldData(workSheetModel.getCrmFieldData());
                workSheetModel2.setRouteType(workSheetModel.getRouteType());

                workSheetModel2.setExternal_route_config(workSheetModel.getExternal_route_config());

                workSheetModel2.setFieldData(workSheetModel.getFieldData());
                workSheetModel2.setSheetFields(workSheetModel.getSheetFields());
                workSheetModel2.setIsAttentionRequired(workSheetModel.getIsAttentionRequired());
                workSheetModel2.setRequestDataMap(workSheetModel.getRequestDataMap());
                workSheetModel2.setResponseDataMap(workSheetModel.getResponseDataMap());
                // The prepared data goes into the shared GlobDataUtils map as JSON strings. The
                // launched screen receives only "type" in the intent, and these keys overwrite
                // whatever a previous edit or copy left there.
                Map<String, String> map = GlobDataUtils.getInstance().getWorkSheetMap();
                map.put("workSheetId", workSheet.get_id());
                map.put("workSheetModel", JSON.toJSONString(workSheetModel2));
                map.put("customFieldDataList", JSON.toJSONString(customFieldDataList));
                map.put("crmCustomFieldDataList", JSON.toJSONString(crmCustomFields));
                map.put("productList", JSON.toJSONString(products));
                map.put("serverClasses", JSON.toJSONString(serverClasses));
                map.put("levelList", JSON.toJSONString(levelList));
                map.put("labelInfos", JSON.toJSONString(labelInfos));
                map.put("crmContacts", JSON.toJSONString(crmContacts));
                map.put("assetContacts", JSON.toJSONString(assetContacts));
                map.put("wholeContactMobile", workSheet.getWholeContactMobile());
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent it = new Intent(WorkSheetDetailActivity.this, WorkSheetCreateActivity.class);
                        it.putExtra("type", 2);
                        startActivityForResult(it, 92);
                        // Released here, on the main thread after launch, because the
                        // copyAndCreate branch of handleButton does not clear actionBusy itself.
                        actionBusy = false;
                    }
                });
            }
        }).start();
    }

    /**
     * 接单
     */
    private void confirmAccept() {
        // Confirms acceptance and then picks one of three paths from the accept config and the
        // current assignee.
        showChoiceDialog(getResources().getString(R.string.Prompt),
                getResources().getString(R.string.Accept_Work_Order_Confirmation),
                getResources().getString(R.string.Confirm),
                getResources().getString(R.string.Cancel),
                0, new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // When the template does not ask about changing the assignee,
                        // changeAssignee is forced true and the accept request goes out directly,
                        // without the accept fields screen even if needAcceptFields is set.
                        if (!workSheetModel.getAcceptConfig().isNeedChangeAssignee()) {
                            changeAssignee = true;
                            acceptSheet(false);
                        } else if (!currentUser.getId().equals(workSheet.getCurrentUser())) {
                            confirmChangeAssignee("accept");
                        } else {
                            if (needAcceptFields) {
                                pendingAction = "accept";
                                openAcceptFields();
                            } else
                                acceptSheet(false);
                        }

                    }
                });
    }

    /**
     * Called from the process list's delete listener with the id of the entry to remove. It sends
     * that id through deleteDiscussSheet and reloads the details on success so the list matches
     * the server.
     */
    private void sendProcessAction(String action) {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().deleteDiscussSheet(currentUser.getAccount(), currentUser.getId(), action, new IndexedCallback<String>() {
            @Override
            public void onItem(int index, String msg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(msg);
                        reloadDetail();
                    }
                });
            }

            @Override
            public void onFailure(int index, String msg) {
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

    /**
     * Sends the accept request with the stored input fields, extended rows and changeAssignee
     * flag. The first call passes isAgain false; a failure with index 106 shows the server message
     * and, once confirmed, calls again with isAgain true. On success the screen stays open and
     * reloads.
     */
    private void acceptSheet(boolean isAgain) {

        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().acceptSheet(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(),
                currentUser.getDisplayname(), workSheet.get_id(), isAgain, changeAssignee, acceptInputFields, extendedFields, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(msg);
                                sendBroadcast(new Intent("update_worksheet"));
                                reloadDetail();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (index == 106) { //  需要再次确认
                                    dismissProgress();
                                    showChoiceDialog(getResources().getString(R.string.Prompt), msg,
                                            getResources().getString(R.string.Continue_to_Accept),
                                            getResources().getString(R.string.Cancel), 0,
                                            new DialogHelper.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    acceptSheet(true);
                                                }
                                            });
                                } else {
                                    dismissProgress();
                                    showToast(msg);
                                }
                            }
                        });
                    }
                });
    }


    /**
     * 删除工单
     */
    private void confirmDeleteSheet() {
        // Confirms and deletes the order. On success it shows a fixed success toast instead of the
        // server message, broadcasts "update_worksheet" and closes the screen.
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showConfirmDialog(this, getResources().getString(R.string.Prompt),
                getResources().getString(R.string.Is_Delete_The_Work_Order),
                getResources().getString(R.string.delete),
                getResources().getString(R.string.Cancel), new DialogHelper.UpdateListener() {
                    @Override
                    public void onPositive() {
                        showProgress(getResources().getString(R.string.Please_Wait1), false);
                        WorkSheetService.getInstance().deleteSheet(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(), workSheet.get_id(), new IndexedCallback<String>() {
                            @Override
                            public void onItem(int index, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(getResources().getString(R.string.Delete_Successfully));
                                        sendBroadcast(new Intent("update_worksheet"));
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, String msg) {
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

                    @Override
                    public void onNegative() {

                    }
                });
    }


    /**
     * Opens the discard screen with the template's discard config. Its result (request 115) is
     * sent with disableSheet in onActivityResult.
     */
    private void openDisableActivity() {
        Intent it = new Intent(this, WorkSheetDisableActivity.class);
        it.putExtra("reasonConfig", workSheetModel.getDiscardConfig());
        startActivityForResult(it, 115);
    }

    /**
     * Rounds a "yyyy-MM-dd HH:mm" string up to the next half hour; an empty input gives an empty
     * string.
     */
    private String roundArriveTime(String arriveTime) {
        if (TextUtils.isEmpty(arriveTime)) {
            return "";
        }
        // The last two characters are read as minutes, so the input must end in a two-digit minute
        // value.
        int min = Integer.parseInt(arriveTime.substring(arriveTime.length() - 2));

        // Minutes 0 to 29 become :30 in the same hour. For example, a value ending in 10:00 or
        // 10:15 becomes 10:30.
        if (min < 30) {
            arriveTime = arriveTime.substring(0, arriveTime.length() - 2) + "30";
        } else {
            // Minutes 30 to 59 add 30 minutes and then cut to the hour. For example, 10:45 becomes
            // 11:15, formatted as "…11" plus ":00". Because it uses date arithmetic, 23:40 rolls
            // over to 00:00 on the next day.
            long time = CommonUtils.parseDate(arriveTime, "yyyy-MM-dd HH:mm").getTime();
            time += 30 * 60 * 1000;
            arriveTime = CommonUtils.formatTime(time, "yyyy-MM-dd HH");
            arriveTime += ":00";
        }
        return arriveTime;
    }


    /**
     * Turns a map of field id to attribute map into display fields, in the iteration order of the
     * given map's entry set. Ids starting with "_id" are read-only (edit flag 0), and all others
     * get 1.
     */
    final List<CustomFieldData> buildCustomFields(Map<String, Map<String, String>> customFieldMap) {
        List<CustomFieldData> customFields = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> entry : customFieldMap.entrySet()) {

            String fieldId = entry.getKey();
            Map<String, String> fieldInfo = entry.getValue();
            boolean isEdit = !fieldId.startsWith("_id");
            //显示附件字段
            if ("12".equals(fieldInfo.get("type"))) {
                CustomFieldData data = CustomFieldFactory.newUploadData(
                        isEdit ? 1 : 0,
                        fieldId,
                        fieldId,
                        fieldInfo.get("name") == null ? "" : fieldInfo.get("name"),

                        TextUtils.isEmpty(fieldInfo.get("valueStr")) ? new ArrayList<>() :
                                JSON.parseArray(fieldInfo.get("valueStr"), UploadFileBean.class)
                        , "", false, new ArrayList<>(), false, false, true);
                customFields.add(data);
                continue;
            }
            // Every other type becomes a text display field, with "valueStr" as both content and
            // value. Missing names or values turn into empty strings.
            CustomFieldData data = CustomFieldFactory.newTextDisplayData(
                    isEdit ? 1 : 0,
                    fieldId,
                    fieldId,
                    fieldInfo.get("name") == null ? "" : fieldInfo.get("name"),
                    fieldInfo.get("valueStr") == null ? "" : fieldInfo.get("valueStr"),
                    fieldInfo.get("valueStr") == null ? "" : fieldInfo.get("valueStr"), false, true);
            customFields.add(data);
        }
        return customFields;
    }

    /**
     * Returns the first field with the given id. When nothing matches it returns a new empty
     * CustomFieldData, never null, so callers can call getters on the result without a null check.
     */
    final CustomFieldData findFieldById(String fieldId, List<CustomFieldData> srcList) {
        for (CustomFieldData f : srcList) {
            if (f.get_id().equals(fieldId))
                return f;
        }
        return new CustomFieldData();
    }

    /**
     * editRange 1 makes every field editable, editRange 2 only the listed ids, and any other value
     * none. For example, with range 2 and list ["a"], "a" is editable and "b" is not.
     */
    final boolean isFieldEditable(int editRange, List<String> canUpdateFields, String fieldId) {
        return editRange == 1 || (editRange == 2 && canUpdateFields.contains(fieldId));
    }

    /**
     * Confirms grabbing the order. If accept input is required, it records "get" as the pending
     * action and opens the accept fields screen; otherwise it grabs at once.
     */
    private void confirmReceiveSheet() {
        showChoiceDialog(getResources().getString(R.string.Prompt),
                getResources().getString(R.string.Is_Receive_Work_Order),
                getResources().getString(R.string.Confirm),
                getResources().getString(R.string.Cancel), 0,
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (needAcceptFields) {
                            pendingAction = "get";
                            openAcceptFields();
                        } else
                            receiveSheet(false);
                    }
                });
    }


    /**
     * Grabs the order through querySheet, sending the stored accept inputs. It retries the same
     * way as acceptSheet: failure index 106 asks again and resends with isAgain true.
     */
    private void receiveSheet(boolean isAgain) {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().querySheet(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(), workSheet.get_id(), isAgain, acceptInputFields, extendedFields, new IndexedCallback<String>() {
            @Override
            public void onItem(int index, String msg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(msg);
                        sendBroadcast(new Intent("update_worksheet"));
                        reloadDetail();
                    }
                });
            }

            @Override
            public void onFailure(int index, String msg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (index == 106) { //  需要再次确认领取
                            dismissProgress();
                            showChoiceDialog(getResources().getString(R.string.Prompt), msg,
                                    getResources().getString(R.string.Continue_Receiving),
                                    getResources().getString(R.string.Cancel), 0,
                                    new DialogHelper.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            receiveSheet(true);
                                        }

                                    });
                        } else {
                            dismissProgress();
                            showToast(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the fields whose ids are listed, in the order of fieldIds. Each match is also marked
     * visible on the source object itself, ids with no match are skipped, and a repeated id adds
     * the same object again.
     */
    final List<CustomFieldData> filterFieldsById(List<String> fieldIds, List<CustomFieldData> srcList) {
        List<CustomFieldData> targetList = new ArrayList<>();
        for (String fieldId : fieldIds) {
            for (CustomFieldData f : srcList) {
                if (f.get_id().equals(fieldId)) {
                    f.setIsShow(true);
                    targetList.add(f);
                    break;
                }
            }
        }
        return targetList;
    }

    /**
     * Hides fields according to the template's subShow settings: any sheet field whose subShow is
     * not 1 is hidden together with its "-title" companion and its linkage fields. A linkage field
     * stays visible only if it appears in the sheet fields with subShow 1.
     */
    private void hideLinkedFields(List<CustomFieldData> customFieldDataList) {
        if (customFieldDataList == null || workSheetModel == null) {
            return;
        }
        // First pass indexes subShow by id, so the second pass can look up a linkage field's own
        // setting regardless of where it sits in the list.
        Map<String, Integer> subShowMap = new HashMap<>();
        for (CustomField field : workSheetModel.getSheetFields()) {
            if (field == null || TextUtils.isEmpty(field.get_id())) {
                continue;
            }
            subShowMap.put(field.get_id(), field.getSubShow());
        }

        Set<String> hiddenFieldIds = new HashSet<>();
        for (CustomField field : workSheetModel.getSheetFields()) {
            if (field == null || TextUtils.isEmpty(field.get_id())) {
                continue;
            }
            if (field.getSubShow() == 1) {
                continue;
            }
            // 主字段隐藏后，联动字段沿用主字段的显示状态，除非自身子显示为 true
            hiddenFieldIds.add(field.get_id());
            hiddenFieldIds.add(field.get_id() + "-title");
            List<CustomField> linkageFields = field.getLinkageFields();
            if (linkageFields == null) {
                continue;
            }
            for (CustomField linkageField : linkageFields) {
                if (linkageField == null || TextUtils.isEmpty(linkageField.get_id())) {
                    continue;
                }
                // Example: main field A (subShow 0) links B (subShow 1) and C (not among the sheet
                // fields). The hidden set becomes A, "A-title" and C, and B keeps its visibility.
                Integer linkageSubShow = subShowMap.get(linkageField.get_id());
                if (linkageSubShow != null && linkageSubShow == 1) {
                    continue;
                }
                hiddenFieldIds.add(linkageField.get_id());
            }
        }

        // Only sets visibility to false; fields that are not in the hidden set keep whatever
        // visibility they already had.
        for (CustomFieldData data : customFieldDataList) {
            if (data == null || !hiddenFieldIds.contains(data.get_id())) {
                continue;
            }
            data.setIsShow(false);
        }
    }


    /**
     * Takes the logged-in user from the application, creates fresh lists, builds the views, and
     * then starts the first load. The views must exist before reloadDetail so its callback has
     * adapters to fill.
     */
    private void initData() {
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        customFields = new ArrayList<>(); // 自定义字段
        customFieldCopies = new ArrayList<>();
        crmCustomFields = new ArrayList<>();
        products = new ArrayList<>();
        serverClasses = new ArrayList<>();
        levelList = new ArrayList<>();//客户级别
        labelInfos = new ArrayList<>();
        processes = new ArrayList<>();
        crmContacts = new ArrayList<>();
        assetContacts = new ArrayList<>();
        buttons = new ArrayList<>();
        // Tap handler for special field ids, opening related screens.
        fieldClickListener = new FieldClickListener();

        initViews();
        reloadDetail();
    }

    /**
     * Queries the order by the "workSheetId" intent extra and an optional "from" extra (empty when
     * absent). DetailDataCallback handles the response. Many action success paths call this so the
     * screen shows the server's new state.
     */
    private void reloadDetail() {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().querySheetInfo(
                currentUser.getAccount(),
                currentUser.getId(),
                currentUser.getMepSessionID(),
                getIntent().getStringExtra("workSheetId"),
                TextUtils.isEmpty(getIntent().getStringExtra("from")) ? "" : getIntent().getStringExtra("from"),
                new DetailDataCallback(this));
    }


    /**
     * Sets up the watermark, the title bar with a back button that finishes the screen, the
     * process list with its header, and the button grid with its click handling.
     */
    private void initViews() {
        WatermarkDrawable.applyWatermark((LinearLayout) findViewById(R.id.ll_worksheet_detail));
        //设置标题
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tvTitle = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout imgBack = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        tvTitle.setText(getResources().getString(R.string.Work_Order_Details));
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerLayout = new LinearLayoutCompat(this);
        headerLayout.setOrientation(LinearLayoutCompat.VERTICAL);


        ListView mListView = (ListView) findViewById(R.id.mListView_history_WorkSheetDetailActivity);
        // The header is added before setAdapter, the order that older ListView versions require
        // for header views.
        mListView.addHeaderView(headerLayout);
        processAdapter = new WorksheetProcessAdapter(this, processes, new WorksheetProcessAdapter.DeleteListener() {
            @Override
            public void onDelete(String id) {
                sendProcessAction(id);
            }
        });
        mListView.setAdapter(processAdapter);
        gridView = (GridView) findViewById(R.id.mGridView_bt_WorkSheetDetailActivity);
        tvPrompty = findViewById(R.id.tv_approval_prompty_WorkSheetDetailActivity);
        // The adapter shares the buttons list, so changing that list's contents and notifying the
        // adapter updates the grid.
        buttonAdapter = new ButtonAdapter(this, buttons, R.layout.item_bt);
        gridView.setAdapter(buttonAdapter);

        // 操作按钮点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A second tap while an action is starting is ignored until actionBusy is cleared.
                if (actionBusy) {
                    return;
                }
                actionBusy = true;
                final ButtonItem button = buttons.get(i);
                // A "more" button shows its children in a picker. The flag is released before the
                // picker opens, and the chosen child goes through handleButton like a normal
                // button.
                if (button.getType().equals("more")) {
                    final List<ButtonItem> buttons2 = button.getChildList();
                    List<String> items = new ArrayList<>();
                    for (ButtonItem buttonItem : buttons2) {
                        items.add(buttonItem.getName());
                    }
                    actionBusy = false;
                    CommonUtils.showOptionPickerWithCancel(WorkSheetDetailActivity.this, items, 0, false, new PickerCallback() {
                        @Override
                        public void onSelected(int index, int value, int select3, View contentView) {
                            handleButton(buttons2.get(index));
                        }

                        @Override
                        public void onCancel() {
                            actionBusy = false;
                        }
                    });
                } else {
                    handleButton(button);
                }
            }
        });
    }

    /**
     * Removes hyphens and whitespace, then requires 5 to 20 characters that are all digits. For
     * example, "12-34 5" becomes "12345" and passes, while "+12345" fails on the plus sign.
     * Character.isDigit also accepts non-ASCII digits.
     */
    final boolean isValidPhone(String phone) {
        if (phone == null) {
            return false;
        }
        String normalized = phone.replace("-", "")
                .replaceAll("\\s+", "");
        if (normalized.length() < 5 || normalized.length() > 20) {
            return false;
        }
        for (int i = 0; i < normalized.length(); i++) {
            char c = normalized.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when no user is loaded; otherwise it compares the account with adminAccountId.
     */
    private boolean isAdminUser() {
        return currentUser != null && adminAccountId.equals(currentUser.getAccount());
    }

    /**
     * Lets the user confirm their current position on a map before start ("start") or completion
     * ("over"). Without coarse location permission it offers the app settings page and stops; the
     * action is not retried after the permission is granted.
     */
    private void checkLocationAndAct(final String type) {
        if (!CommonUtils.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            showChoiceDialog(getResources().getString(R.string.Prompt), getResources().getString(R.string.No_Location_Permission),
                    getResources().getString(R.string.Settings),
                    getResources().getString(R.string.Cancel), 0,
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Opens this app's system details page, where location permission can
                            // be granted.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });
            return;
        }

        View dialogView = View.inflate(this, R.layout.dialog_map_worksheetdetail, null);

        MapView mapView = (MapView) dialogView.findViewById(R.id.mapView);
        // The previous dialog's map view is destroyed before the new one takes its place, so only
        // one map view is kept alive.
        if (locationMapView != null) {
            locationMapView.onDestroy();
        }
        locationMapView = mapView;
        //在程序中调用onCreate()方法
        mapView.onCreate(null);
        //初始化地图控制器对象
        aMap = mapView.getMap();
        // Normal map with no traffic layer and no built-in location or zoom buttons; the marker
        // added in moveMapToLocation shows the position.
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);//地图样式
        aMap.setTrafficEnabled(false);  // 关闭实时路况图层
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示 - 不显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(false);// 是否可触发定位并显示定位层

        // Requests a fix. The listener set in onCreate stores the result and moves this dialog's
        // map.
        locationClient.startLocation();

        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showRelocateDialog(this,
                getResources().getString(R.string.Confirm_Location), dialogView, getResources().getString(R.string.Confirm_Mark),
                getResources().getString(R.string.Cancel), new DialogHelper.UpdateListener() {
                    @Override
                    public void onPositive() {
                        // Confirming uses whatever address and coordinates are stored at that
                        // moment. If no fix has arrived yet, they are still empty or from an
                        // earlier fix.
                        if (type.equals("start")) {
                            startSheet();
                        } else if (type.equals("over")) {
                            finishSheet();
                        }
                    }

                    @Override
                    public void onNegative() {
                    }
                }, new DialogHelper.RelocateListener() {
                    @Override
                    public void onRelocate() {
                        // Relocate shows a progress dialog and requests a new fix;
                        // moveMapToLocation dismisses it when a successful fix arrives.
                        showProgress(getResources().getString(R.string.setlocation_ing), false);
                        locationClient.startLocation();
                    }
                }).show();
    }

    /**
     * Chooses how to call the customer. A missing outbound type shows the given message or a
     * default one. Without Wi-Fi calling, the system dialer opens with the phone number. Otherwise
     * type 3 fetches a virtual number, type 2 with the admin account shows a choice menu, and all
     * remaining cases request a direct server call.
     */
    final void callCustomer(String phone, boolean isWifiCallOpen, Integer outboundCallType, String outboundCallTypeMissingMessage) {
        if (outboundCallType == null) {
            showToast(TextUtils.isEmpty(outboundCallTypeMissingMessage)
                    ? getString(R.string.outbound_call_type_missing)
                    : outboundCallTypeMissingMessage);
            return;
        }
        if (!isWifiCallOpen) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(dialIntent);
            return;
        }
        // Checked only after the dialer path, so dialing through the system dialer is never
        // blocked by a pending request.
        if (requesting) {
            return;
        }
        if (outboundCallType == 3) {
            startCallAction();
        } else if (outboundCallType == 2 && isAdminUser()) {
            showCallTypeMenu();
        } else {
            requestCall(null);
        }
    }

    /**
     * Asks the server to place an outbound call. showCallTypeMenu's direct option passes null.
     * Only one request can run at a time because requesting is set before the call and cleared in
     * both callbacks.
     */
    final void requestCall(final String callNum) {
        if (requesting) {
            return;
        }
        requesting = true;
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().outboundCall(
                currentUser.getAccount(),
                currentUser.getId(),
                callNum,
                new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, final String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                requesting = false;
                                dismissProgress();
                                showToast(msg);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, final String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                requesting = false;
                                dismissProgress();
                                showToast(msg);
                            }
                        });
                    }
                });
    }

    /**
     * Confirms completion. A different user is asked about changing the assignee first; otherwise,
     * if completion location is enabled, the map dialog runs, and if not, completion is sent
     * directly.
     */
    private void confirmCompleteSheet() {
        showChoiceDialog(getResources().getString(R.string.Prompt),
                getResources().getString(R.string.Is_Complete_The_Work_Order),
                getResources().getString(R.string.Confirm),
                getResources().getString(R.string.Cancel), 0,
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (!currentUser.getId().equals(workSheet.getCurrentUser())) {
                            confirmChangeAssignee("over");
                        } else if (workSheetModel.getIsOpenOverLocation()) {
                            checkLocationAndAct("over");
                        } else {
                            finishSheet();
                        }
                    }
                });
    }

    /**
     * Approves the order with an optional remark. On success it returns RESULT_OK to the caller
     * and closes, instead of broadcasting like the other actions.
     */
    private void approveSheet() {
        CommonEditDialog emailEditDialog = new CommonEditDialog(WorkSheetDetailActivity.this,
                getResources().getString(R.string.Is_Approve_The_Work_Order), "",
                getResources().getString(R.string.Please_Enter_Remarks_Max_200_Chars), "",
                getResources().getString(R.string.Cancel),
                getResources().getString(R.string.Confirm), 200, new CommonEditDialog.EditDialogCallback() {
            @Override
            public void onConfirm(String content) {
                showProgress(getResources().getString(R.string.Please_Wait1), false);

                WorkOrderApi.getInstance().passRequest(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(), workSheet.get_id(),
                        currentUser.getDisplayname(), content, new IndexedCallback<String>() {
                            @Override
                            public void onItem(int index, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        CommonUtils.showShortToast(msg);

                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        CommonUtils.showShortToast(msg);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onCancel() {
                CommonEditDialogHelper.bindCallback(this);
            }
        });
        emailEditDialog.show();
    }
/////////////////////////////////////////////转派////////////////////////////////////////////////////

    /**
     * 转派
     */
    final void reassignSheet(final int taskType, final String assignee, final List<String> attendItems,
                             final boolean onlyChangeResponsible, final String routeId) {
        // Transfers this single order by wrapping its id in a list. ReassignResultCallback
        // receives the activity and the same arguments.
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        List<String> sheetIds = new ArrayList<>();
        sheetIds.add(workSheet.get_id());
        WorkOrderApi.getInstance().reAppointSheet(
                currentUser.getAccount(),
                currentUser.getId(),
                currentUser.getMepSessionID(),
                currentUser.getDisplayname(),
                taskType, sheetIds, assignee, attendItems, true, onlyChangeResponsible, routeId, new ReassignResultCallback(
                        this, taskType, assignee, attendItems, routeId
                ));
    }

    /////////////////////////////////////////////转派////////////////////////////////////////////////////
    private void openReceiptCreate() {
        // The estimated finish time is shown on the feedback screen only when the template needs a
        // visit and its receipt config asks for that time.
        final boolean isNeedVisit = workSheetModel != null && workSheetModel.isNeedVisit();
        final boolean isNeedEstimatedFinishTime = isNeedVisit && workSheetModel.getReceiptConfig() != null
                && workSheetModel.getReceiptConfig().getNeed_estimatedFinishTime();
        // The feedback screen gets the order id, location and storage switches, the last feedback
        // update time and the last reopen time. A RESULT_OK on request 87 broadcasts and closes
        // this screen.
        Intent it = new Intent(this, WorkSheetReceiptCreateActivity.class);
        it.putExtra("type", 0);
        it.putExtra("workSheetId", workSheet.get_id());
        it.putExtra("isOpenOverLocation", workSheetModel.getIsOpenOverLocation());
        it.putExtra("isOpenStorage", workSheetModel.getReceiptConfig().getIsOpenStorage());
        it.putExtra("receiptInfo_update_time", receiptUpdateTime);
        it.putExtra("lastReopenTime", workSheet.getLastReopenTime());
        it.putExtra("showEstimatedFinishTime", isNeedEstimatedFinishTime);
        startActivityForResult(it, 87);
    }

    /**
     * Asks for a rejection reason and sends refuseSheet. On success it broadcasts
     * "update_worksheet" and closes, because the order no longer belongs on this user's detail
     * screen.
     */
    private void rejectSheet() {
        EditTextDialog dialog = new EditTextDialog(
                WorkSheetDetailActivity.this,
                getResources().getString(R.string.Rejection_Reason), "",
                getResources().getString(R.string.Please_Fill_In_Rejection_Reason), getResources().getString(R.string.Please_Fill_In_Rejection_Reason),
                getResources().getString(R.string.Confirm),
                getResources().getString(R.string.Cancel), new EditTextDialog.InputListener() {
            @Override
            public void onConfirm(String content) {
                showProgress(getResources().getString(R.string.Please_Wait1), false);
                WorkOrderApi.getInstance().refuseSheet(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(),
                        currentUser.getDisplayname(),
                        content, workSheet.get_id(), new IndexedCallback<String>() {
                            @Override
                            public void onItem(int index, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(msg);
                                        sendBroadcast(new Intent("update_worksheet"));
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, String msg) {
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
        });
        dialog.show();
    }

    /**
     * Sends reopenSheet with the reason, new assignee and collaborator ids that the reopen screen
     * (type 5) returned, then reloads on success.
     */
    private void updateAssigneeFields(final String reason, final String assignee, final List<String> collaboratorIds) {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        // On success the screen stays open and reloads, and the broadcast lets lists refresh.
        WorkOrderApi.getInstance().reopenSheet(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(),
                currentUser.getDisplayname(), workSheet.get_id(), reason, assignee, collaboratorIds, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(msg);
                                sendBroadcast(new Intent("update_worksheet"));
                                reloadDetail();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, String msg) {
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

    /**
     * Sends completion with the stored address and coordinates, which are empty if no fix was
     * taken, and with changeAssignee. On success it broadcasts and closes instead of reloading.
     */
    private void finishSheet() {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().overSheet(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(),
                currentUser.getDisplayname(),
                workSheet.get_id(), address, longitudeText, latitudeText, changeAssignee, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(msg);
                                sendBroadcast(new Intent("update_worksheet"));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, String msg) {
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

    /**
     * Fetches a virtual number for this order. An empty answer shows a dial-failed toast;
     * otherwise the number is shown with Call and Copy buttons.
     */
    private void startCallAction() {
        if (requesting) {
            return;
        }
        requesting = true;
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().getVirtualNumber(
                currentUser.getAccount(),
                currentUser.getId(),
                workSheet.get_id(),
                new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, final String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                requesting = false;
                                dismissProgress();
                                if (TextUtils.isEmpty(msg)) {
                                    showToast(getString(R.string.dial_failed));
                                } else {
                                    showCallDialog(msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, final String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                requesting = false;
                                dismissProgress();
                                showToast(msg);
                            }
                        });
                    }
                });
    }

    /**
     * Confirms and retracts the approval request. On success it returns RESULT_OK and closes.
     */
    private void withdrawSheet() {
        showChoiceDialog(getResources().getString(R.string.Prompt),
                getResources().getString(R.string.Is_Withdraw_The_Work_Order),
                getResources().getString(R.string.Confirm),
                getResources().getString(R.string.Cancel), 0,
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showProgress(getResources().getString(R.string.Please_Wait1), false);
                        WorkOrderApi.getInstance().retract(currentUser.getAccount(), currentUser.getId(),
                                currentUser.getMepSessionID(), workSheet.get_id(),
                                currentUser.getDisplayname(), new IndexedCallback<String>() {
                                    @Override
                                    public void onItem(int index, String msg) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                CommonUtils.showShortToast(msg);
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int index, String msg) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                CommonUtils.showShortToast(msg);
                                            }
                                        });
                                    }
                                });
                    }
                });
    }

    /**
     * Sends a new location (latitude, longitude, name) for the given location id. On success it
     * reloads so the updated location is shown.
     */
    private void saveLocation(AttendanceLocation location, String locationId) {
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", location.getLatitude());
        params.put("longitude", location.getLongitude());
        params.put("locationname", location.getLocationName());
        params.put("_id", locationId);
        WorkOrderApi.getInstance().relocate(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(), params, new IndexedCallback<String>() {
            @Override
            public void onItem(int index, String msg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(msg);
                        reloadDetail();
                    }
                });
            }

            @Override
            public void onFailure(int index, String msg) {
                showToast(msg);
            }
        });
    }

    // 自定义号码外呼
    private void showCustomCallDialog() {
        // Builds a single-line numeric input for a custom number. The buttons get no listeners
        // here; DialogShowListener receives the dialog and the input once it is shown.
        EditText etPhone = new EditText(this);
        etPhone.setSingleLine(true);
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPhone.setHint(getString(R.string.custom_call_phone_hint));
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.custom_call)).setView(etPhone)
                .setPositiveButton(getString(R.string.Confirm), null)
                .setNegativeButton(getString(R.string.Cancel), null).create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog, etPhone));
        // Showing a dialog on a finishing activity can fail, so it is only shown while the
        // activity is still running.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    // 显示号码，可拨打或复制
    private void showCallDialog(final String number) {
        // Shows the number with Call and Copy buttons and can be dismissed by tapping outside.
        final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(number)
                .setPositiveButton(getString(R.string.Call), null)
                .setNegativeButton(getString(R.string.Copy), null).setCancelable(true).create();
        // Listeners are attached after the dialog is shown. This replaces the default button
        // handling, so Copy keeps the dialog open while Call dismisses it explicitly before
        // opening the dialer.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ClipboardManager) CommonUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(number);
                        showToast(getString(R.string.Copy_Successful));
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                    }
                });
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Offers a direct call or a custom-number call. The choice is matched by comparing the
     * selected label with the string resources, not by position.
     */
    private void showCallTypeMenu() {
        final List<String> options = new ArrayList<>();
        options.add(getString(R.string.direct_call));
        options.add(getString(R.string.custom_call));
        new BottomFunctionPopup(this, options, new BottomFunctionPopup.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (getString(R.string.direct_call).equals(options.get(position))) {
                    requestCall(null);
                } else if (getString(R.string.custom_call).equals(options.get(position))) {
                    showCustomCallDialog();
                }
            }
        }).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Continues an action after the change-assignee choice. Accept still honours needAcceptFields,
     * and start and over go through the map dialog when their location switch is on.
     */
    private void handleAction(String type) {
        if (type.equals("accept")) {
            if (needAcceptFields) {
                pendingAction = "accept";
                openAcceptFields();
            } else {
                acceptSheet(false);
            }
        } else if (type.equals("start")) {
            if (workSheetModel.getIsOpenStartLocation()) {
                checkLocationAndAct(type);
            } else {
                startSheet();
            }
        } else if (type.equals("over")) {
            if (workSheetModel.getIsOpenOverLocation()) {
                checkLocationAndAct(type);
            } else {
                finishSheet();
            }
        }
    }

    /**
     * Assigns this single order by wrapping its id in a list. AssignResultCallback receives the
     * activity and the same arguments.
     */
    final void assignSheet(final int taskType, final String assignee, final List<String> attendItems,
                           final boolean onlyChangeResponsible, final String routeId) {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        List<String> sheetIds = new ArrayList<>();
        sheetIds.add(workSheet.get_id());
        WorkOrderApi.getInstance().appointSheet(
                currentUser.getAccount(),
                currentUser.getId(),
                currentUser.getMepSessionID(),
                currentUser.getDisplayname(),
                taskType, sheetIds, assignee, attendItems, true, onlyChangeResponsible, routeId, new AssignResultCallback(
                        this, taskType, assignee, attendItems, routeId
                ));
    }

    /**
     * Confirms and archives the order. On success it toasts a fixed message, broadcasts and
     * closes.
     */
    private void archiveSheet() {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showConfirmDialog(this, getResources().getString(R.string.Prompt),
                getResources().getString(R.string.Is_Archive_The_Work_Order),
                getResources().getString(R.string.Archive),
                getResources().getString(R.string.Cancel), new DialogHelper.UpdateListener() {
                    @Override
                    public void onPositive() {
                        showProgress(getResources().getString(R.string.Please_Wait1), false);
                        WorkSheetService.getInstance().archiveSheet(currentUser.getAccount(), currentUser.getId(),
                                currentUser.getMepSessionID(), workSheet.get_id(), new IndexedCallback<String>() {
                                    @Override
                                    public void onItem(int index, String msg) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast(getResources().getString(R.string.Archive_Successfully));
                                                sendBroadcast(new Intent("update_worksheet"));
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int index, String msg) {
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

                    @Override
                    public void onNegative() {

                    }
                });
    }

    /**
     * Asks for a rejection remark and sends goBack. On success it returns RESULT_OK and closes.
     */
    private void backSheet() {
        CommonEditDialog emailEditDialog = new CommonEditDialog(WorkSheetDetailActivity.this,
                getResources().getString(R.string.Is_Reject_The_Work_Order), "",
                getResources().getString(R.string.Please_Enter_Remarks_Max_200_Chars),
                getResources().getString(R.string.Please_Enter_Reason),
                getResources().getString(R.string.Cancel),
                getResources().getString(R.string.Confirm), 200, new CommonEditDialog.EditDialogCallback() {
            @Override
            public void onConfirm(String content) {
                showProgress(getResources().getString(R.string.Please_Wait1), false);
                WorkOrderApi.getInstance().goBack(currentUser.getAccount(), currentUser.getId(),
                        currentUser.getMepSessionID(), workSheet.get_id(), currentUser.getDisplayname(), content, new IndexedCallback<String>() {
                            @Override
                            public void onItem(int index, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        CommonUtils.showShortToast(msg);
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        CommonUtils.showShortToast(msg);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onCancel() {
                CommonEditDialogHelper.bindCallback(this);
            }
        });
        emailEditDialog.show();
    }

    /**
     * Opens the settlement screen for this order. A RESULT_OK on request 96 reloads and
     * broadcasts.
     */
    private void openBalanceCreate() {
        startActivityForResult(new Intent(this, WorkSheetCreateBalanceActivity.class)
                .putExtra("workSheetId", workSheet.get_id()), 96);
    }

    /**
     * Both answers continue the action; they differ only in the changeAssignee flag that the
     * following request sends.
     */
    private void confirmChangeAssignee(String type) {
        showConfirmDialog(getResources().getString(R.string.Prompt),
                getResources().getString(R.string.Change_Responsible_Person),
                getResources().getString(R.string.Change),
                getResources().getString(R.string.No_Change), new DialogHelper.UpdateListener() {
                    @Override
                    public void onPositive() {
                        changeAssignee = true;
                        handleAction(type);
                    }

                    @Override
                    public void onNegative() {
                        changeAssignee = false;
                        handleAction(type);
                    }
                });
    }


    //添加Marker标记
    private void addMarker(double lat, double lon) {
        // Puts a red, draggable marker at the position; called only from moveMapToLocation after
        // aMap has been checked for null.
        MarkerOptions options = new MarkerOptions().position(new LatLng(lat, lon))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .visible(true).draggable(true);

        aMap.addMarker(options);
    }

    /**
     * Dispatches a button by its type string. Most branches clear actionBusy right after opening
     * their dialog or screen. replenish, pause and renew clear it in their server or cancel
     * callbacks, and copyAndCreate and editor clear it after launching the create screen.
     */
    private void handleButton(ButtonItem button) {
        switch (button.getType()) {
            case "approval"://申请审批
                // With isApproval set, the approval request is created on the server and the
                // details reload. Otherwise the approval form opens as a web page.
                if (isApproval) {
                    showProgress(getResources().getString(R.string.Please_Wait1), false);
                    WorkSheetService.getInstance().autoCreateApproval(
                            currentUser.getAccount(),
                            currentUser.getId(),
                            currentUser.getMepSessionID(),
                            workSheet.get_id(),
                            approvalFlowId,
                            new IndexedCallback<String>() {
                                @Override
                                public void onItem(int index, String msg) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(msg);
                                            reloadDetail();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int index, String msg) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(msg);
                                        }
                                    });
                                }
                            }
                    );
                } else {
                    Intent it = new Intent(this, WebActivity.class);
                    // Only the template name is URL-encoded, since it is free text; the id,
                    // template id and order number are appended as they are.
                    it.putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_Request.html?" +
                            "model_type=" + 6 + "&" +
                            "worksheet_id=" + workSheet.get_id() + "&" +
                            "worksheet_templateid=" + workSheet.getTemplateId() + "&" +
                            "worksheet_no=" + workSheet.getSheetNo() + "&" +
                            "worksheet_name=" + Uri.encode(workSheetModel.getTemplateName())
                    );
                    startActivity(it);
                }
                actionBusy = false;
                break;
            case "accept":
                confirmAccept();
                actionBusy = false;
                break;
            case "start":
                confirmStartSheet();
                actionBusy = false;
                break;
            case "over":
                confirmCompleteSheet();
                actionBusy = false;
                break;
            case "receiptOver":
                openReceiptCreate();
                actionBusy = false;
                break;
            case "visit":
                openVisitCreate();
                actionBusy = false;
                break;
            case "visit_link":
                copyVisitLink();
                actionBusy = false;
                break;
            case "balance":
                openBalanceCreate();
                actionBusy = false;
                break;
            case "closeSheet":
                showCloseSheetDialog();
                actionBusy = false;
                break;
            case "appoint": //派单

                // 判断时间是否正确
                actionBusy = false;

                // actionBusy was already cleared above so that these early returns leave the grid
                // usable. If the planned arrival field is visible, an unset time (0) or a time
                // before now stops the assignment with a toast.
                CustomFieldData data = findFieldById("planArriveTime", customFieldCopies);
                if (data.getIsShow()) {

                    if (workSheet.getPlanArriveTime() == 0) {
                        showToast(getResources().getString(R.string.Please_Select_Appointment_Time));
                        return;
                    }
                }


                if (data.getIsShow() && workSheet.getPlanArriveTime() < new Date().getTime()) {
                    showToast(getResources().getString(R.string.Work_Order_Timed_Out));
                    return;
                }
                String clientId = this.crmClient.get_id();
                String productId = asset.get_id();

                List<AttendItem> attendItemList = new ArrayList<>();
                // With no collaborators yet and a client that has assignees, those assignees are
                // loaded from the local member store and proposed as collaborators. Otherwise the
                // order's current attend items are passed on.
                if (workSheet.getAttentionList().size() == 0 && crmClient != null && crmClient.getAssignee().size() != 0) {
                    //获取该客户的负责人，添加为协助人
                    MemberDao dao = new MemberDao(getApplicationContext());
                    List<Member> members = dao.getMembersIn(crmClient.getAssignee());
                    for (Member member : members) {
                        attendItemList.add(new AttendItem(0, member.getUserid(), member.getDisplayname()));
                    }
                } else {
                    attendItemList.addAll(workSheet.getAttendItems());

                }
                // State 0 with at least one earlier refusal counts as reassignment after a
                // rejection; only then is the template's appointment rule passed along.
                boolean isReassign = workSheet.getState() == 0 && workSheet.getRefuseTimes() > 0;
                Intent intent = new Intent(WorkSheetDetailActivity.this, WorkSheetAppointActivity.class)
                        .putExtra("isReassign", isReassign)// 拒绝后再次派单
                        .putExtra("type", 0).putExtra("canGetSheet", workSheetModel.isCanGetSheet())
                        .putExtra("workTemplateId", workSheetModel.get_id())
                        .putExtra("isAttentionRequired", workSheetModel.getIsAttentionRequired())
                        .putExtra("clientId", clientId)
                        .putExtra("assetId", productId)
                        .putExtra("attendItemList", JSON.toJSONString(attendItemList));

                if (isReassign) {
                    intent.putExtra("appoint_config", workSheetModel.getAppoint_config());//派单规则
                }
                startActivityForResult(intent, 91);
                break;
            case "reAppoint": //转派

                actionBusy = false;

                // Same arrival-time checks as appoint, before the transfer screen opens with type
                // 1.
                CustomFieldData data1 = findFieldById("planArriveTime", customFieldCopies);
                if (data1.getIsShow()) {

                    if (workSheet.getPlanArriveTime() == 0) {
                        showToast(getResources().getString(R.string.Please_Select_Appointment_Time));
                        return;
                    }
                }


                if (data1.getIsShow() && workSheet.getPlanArriveTime() < new Date().getTime()) {
                    showToast(getResources().getString(R.string.Work_Order_Timed_Out));
                    return;
                }
                String clientId1 = this.crmClient.get_id();
                String productId1 = asset.get_id();

                // A route is required on reassignment only when the appoint type is 1 and the
                // route type is not 2.
                startActivityForResult(new Intent(this, WorkSheetAppointActivity.class).putExtra("type", 1).putExtra("canGetSheet", workSheetModel.isCanGetSheet())
                                .putExtra("workTemplateId", workSheetModel.get_id())
                                .putExtra("clientId", clientId1)
                                .putExtra("assetId", productId1)
                                .putExtra("workSheetId", workSheet.get_id()).putExtra("oldAssginee", workSheet.getCurrentUser())
                                .putExtra("attendItemList", JSON.toJSONString(workSheet.getAttendItems())).putExtra("routeId", workSheetModel.getRouteId())
                                .putExtra("isAttentionRequired", workSheetModel.getIsAttentionRequired())//转派是否需要必填协助人
                                .putExtra("isNeedRoute", workSheetModel.getAppointType() == 1 && workSheetModel.getRouteType() != 2)
                        , 91);
                break;
            case "get": // 抢单
                confirmReceiveSheet();
                actionBusy = false;
                break;
            case "transfer": //转办

                String clientId2 = this.crmClient.get_id();
                String productId2 = asset.get_id();

                // Type 2 opens the handover screen. Whether a reason is required and which reason
                // tags exist come from the accept config.
                startActivityForResult(new Intent(this, WorkSheetAppointActivity.class).putExtra("type", 2).putExtra("canGetSheet", workSheetModel.isCanGetSheet())
                        .putExtra("workTemplateId", workSheetModel.get_id())
                        .putExtra("clientId", clientId2)
                        .putExtra("assetId", productId2)
                        .putExtra("workSheetId", workSheet.get_id()).putExtra("oldAssginee", workSheet.getCurrentUser())
                        .putExtra("isNeedRoute", workSheetModel.isTransferNeedRoute())
                        .putExtra("attendItemList", JSON.toJSONString(workSheet.getAttendItems())).putExtra("transferMust", workSheetModel.getAcceptConfig().isNeedTransferReason())
                        .putExtra("routeId", workSheetModel.getRouteId())
                        .putExtra("isAttentionRequired", workSheetModel.getIsAttentionRequired())//转办时需要必填协助人

                        .putExtra("transferTag", JSON.toJSONString(workSheetModel.getAcceptConfig().getTransferTag()))

                        ,
                        91);
                actionBusy = false;

                break;
            case "editor":

                // Runs on a background thread and, unlike copyAndCreateSheet, clears linkage
                // sources on customFields itself rather than on a copy. The create screen then
                // opens with type 1 and this order's id.
                showProgress(getResources().getString(R.string.please_wait), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // 省市区字段清空联动数据源
                        for (CustomFieldData customFieldData : customFields) {
                            if (customFieldData.getViewType() == 8 && customFieldData.getIsShengshiqu()) {
                                customFieldData.getLinkageSources().clear();
                            } else if (customFieldData.getViewType() == 17) {
                                for (CustomFieldData c : customFieldData.getTemplate()) {
                                    if (c.getViewType() == 8 && c.getIsShengshiqu()) {
                                        c.getLinkageSources().clear();
                                    }
                                }
                                for (List<CustomFieldData> customFieldDataList1 : customFieldData.getFieldList()) {
                                    for (CustomFieldData c : customFieldDataList1) {
                                        if (c.getViewType() == 8 && c.getIsShengshiqu()) {
                                            c.getLinkageSources().clear();
                                        }
                                    }
                                }

                            } else if (customFieldData.getViewType() == 20) {
                                for (CustomFieldData c : customFieldData.getTemplate()) {
                                    if (c.getViewType() == 8 && c.getIsShengshiqu()) {
                                        c.getLinkageSources().clear();
                                    }
                                }
                            }
                        }

                        // Only the settings copied here are carried into the model sent to the
                        // create screen; this is a smaller set than the copy path uses.
                        WorkSheetModel workSheetModel2 = new WorkSheetModel();
                        workSheetModel2.set_id(workSheetModel.get_id());
                        workSheetModel2.setHasArriveTimeRule(workSheetModel.isHasArriveTimeRule());
                        workSheetModel2.setArriveTimeHour(workSheetModel.getArriveTimeHour());
                        workSheetModel2.setArriveTimeSource(workSheetModel.getArriveTimeSource());
                        workSheetModel2.getProductConfig().clear();
                        workSheetModel2.getProductConfig().putAll(workSheetModel.getProductConfig());
                        workSheetModel2.setRouteId(workSheetModel.getRouteId());
                        workSheetModel2.setCrmFieldData(workSheetModel.getCrmFieldData());

                        workSheetModel2.setExternal_route_config(workSheetModel.getExternal_route_config());

                        workSheetModel2.setIsAttentionRequired(workSheetModel.getIsAttentionRequired());
                        workSheetModel2.setRequestDataMap(workSheetModel.getRequestDataMap());
                        workSheetModel2.setResponseDataMap(workSheetModel.getResponseDataMap());
                        Map<String, String> map = GlobDataUtils.getInstance().getWorkSheetMap();
                        map.put("workSheetId", workSheet.get_id());
                        map.put("workSheetModel", JSON.toJSONString(workSheetModel2));
                        map.put("customFieldDataList", JSON.toJSONString(customFields));
                        map.put("crmCustomFieldDataList", JSON.toJSONString(crmCustomFields));
                        map.put("productList", JSON.toJSONString(products));
                        map.put("serverClasses", JSON.toJSONString(serverClasses));
                        map.put("levelList", JSON.toJSONString(levelList));
                        map.put("labelInfos", JSON.toJSONString(labelInfos));
                        map.put("crmContacts", JSON.toJSONString(crmContacts));
                        map.put("assetContacts", JSON.toJSONString(assetContacts));
                        map.put("wholeContactMobile", workSheet.getWholeContactMobile());

                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent it = new Intent(WorkSheetDetailActivity.this, WorkSheetCreateActivity.class);
                                it.putExtra("type", 1);
                                it.putExtra("workSheetId", workSheet.get_id());
                                startActivityForResult(it, 92);
                                // The progress dialog and actionBusy are released only after the
                                // create screen has been started.
                                dismissProgress();

                                actionBusy = false;
                            }
                        });
                    }
                }).start();


                break;

            case "refuse": //拒单
                rejectSheet();
                actionBusy = false;
                break;
            case "reopen": //重开
                // Type 5 opens the reopen screen with the current assignee and collaborators. Its
                // request-91 result is sent through updateAssigneeFields.
                Intent it = new Intent(this, WorkSheetAppointActivity.class);
                it.putExtra("type", 5);
                it.putExtra("assignee", workSheet.getCurrentUser());
                it.putExtra("isAttentionRequired", workSheetModel.getIsAttentionRequired());
                it.putExtra("collaborator", JSON.toJSONString(workSheet.getAttendItems()));
                startActivityForResult(it, 91);
                actionBusy = false;
                break;
            case "receiptEdit": //编辑反馈信息
                // Type 1 edits existing feedback; a RESULT_OK on request 88 reloads.
                startActivityForResult(new Intent(this, WorkSheetReceiptCreateActivity.class).putExtra("type", 1)
                        .putExtra("workSheetId", workSheet.get_id()), 88);
                actionBusy = false;
                break;
            case "discuss": //讨论
                // A RESULT_OK with data on request 89 reloads so new comments appear.
                startActivityForResult(
                        new Intent(
                                this, WorkSheetCommentActivity.class
                        ).putExtra("workSheetId", workSheet.get_id()), 89);
                actionBusy = false;
                break;
            case "urge": //提醒/催单
                urgeSheet();
                actionBusy = false;
                break;
            case "disable": // 标记/作废
                openDisableActivity();
                actionBusy = false;
                break;
            case "pass": // 审批通过
                approveSheet();
                actionBusy = false;
                break;
            case "back": // 审批驳回
                backSheet();
                actionBusy = false;
                break;
            case "retract": // 撤回审批单
                withdrawSheet();
                actionBusy = false;
                break;
            case "attention": // 设置协同人
                startActivityForResult(new Intent(this, WorkSheetAppointActivity.class).putExtra("type", 4)
                        .putExtra("attendItemList", JSON.toJSONString(workSheet.getAttendItems()))
                        .putExtra("isAttentionRequired", workSheetModel.getIsAttentionRequired()), 91);
                actionBusy = false;
                break;
            case "delete": // 删除工单
                confirmDeleteSheet();
                actionBusy = false;
                break;
            case "replenish": // 补充信息
                // Asks the customer to supply information (the dialog gets 30 as its limit
                // argument). actionBusy stays set until the server answers or the dialog is
                // cancelled.
                CommonEditDialog emailEditDialog = new CommonEditDialog(WorkSheetDetailActivity.this,
                        getResources().getString(R.string.Remind_to_Supply_Information),
                        "",
                        getResources().getString(R.string.Please_Describe_Required_Information),
                        getResources().getString(R.string.Please_Enter),
                        getResources().getString(R.string.Cancel),
                        getResources().getString(R.string.Confirm), 30, new CommonEditDialog.EditDialogCallback() {
                    @Override
                    public void onConfirm(String content) {
                        showProgress(getResources().getString(R.string.Please_Wait1), false);
                        WorkSheetService.getInstance().sendReplenishMsg(
                                currentUser.getAccount(),
                                currentUser.getId(),
                                currentUser.getMepSessionID(),
                                workSheet.get_id(),
                                content, new IndexedCallback<String>() {
                            @Override
                            public void onItem(int index, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(msg);
                                        reloadDetail();
                                        actionBusy = false;
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(msg);
                                        actionBusy = false;
                                    }
                                });
                            }
                        }
                        );
                    }

                    @Override
                    public void onCancel() {
                        CommonEditDialogHelper.bindCallback(this);
                        actionBusy = false;
                    }
                });
                emailEditDialog.show();
                break;

            case "archive": // 归档
                archiveSheet();
                actionBusy = false;
                break;
            case "copyAndCreate": // 复制并新建工单
                // Leaves actionBusy set; copyAndCreateSheet clears it after launching.
                copyAndCreateSheet();
                break;
            case "pause":
                // The hint reads as the reason label followed by "(optional)" in parentheses. The
                // dialog gets 0 as its limit argument, and actionBusy is cleared in each callback.
                String tip = getResources().getString(R.string.enter_reason) + "(" + getResources().getString(R.string.optional) + ")";

                emailEditDialog = new CommonEditDialog(WorkSheetDetailActivity.this,
                        getResources().getString(R.string.paused_worksheet),
                        "",
                        tip, ""
                        ,
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.paused), 0, new CommonEditDialog.EditDialogCallback() {
                    @Override
                    public void onConfirm(String content) {
                        showProgress(getResources().getString(R.string.Please_Wait1), false);
                        WorkSheetService.getInstance().pauseSheet(
                                currentUser.getAccount(),
                                currentUser.getId(),
                                workSheet.get_id(),
                                currentUser.getMepSessionID(),
                                content, new IndexedCallback<String>() {
                            @Override
                            public void onItem(int index, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(msg);
                                        reloadDetail();
                                        actionBusy = false;
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(msg);
                                        actionBusy = false;
                                    }
                                });
                            }
                        }
                        );
                    }

                    @Override
                    public void onCancel() {
                        actionBusy = false;
                    }
                });
                emailEditDialog.show();
                break;
            case "renew":
                // Confirms restoring a paused order; actionBusy is cleared on success, failure or
                // cancel.
                showConfirmDialog(getResources().getString(R.string.Prompt),
                        getResources().getString(R.string.reopened_worksheet) + "?", getResources().getString(R.string.restore), getResources().getString(R.string.cancel), new DialogHelper.UpdateListener() {
                            @Override
                            public void onPositive() {
                                showProgress(getResources().getString(R.string.Please_Wait1), false);
                                WorkSheetService.getInstance().renewSheet(
                                        currentUser.getAccount(),
                                        currentUser.getId(),
                                        workSheet.get_id(),
                                        currentUser.getMepSessionID(), new IndexedCallback<String>() {
                                            @Override
                                            public void onItem(int index, String msg) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        showToast(msg);
                                                        reloadDetail();
                                                        actionBusy = false;
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(int index, String msg) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        showToast(msg);
                                                        actionBusy = false;
                                                    }
                                                });
                                            }


                                        }
                                );

                            }

                            @Override
                            public void onNegative() {
                                actionBusy = false;
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Confirms starting work. A different user is asked about changing the assignee first;
     * otherwise, if start location is enabled, the map dialog runs, and if not, start is sent
     * directly.
     */
    private void confirmStartSheet() {
        showChoiceDialog(getResources().getString(R.string.Prompt),
                getResources().getString(R.string.Start_Processing_Work_Order),
                getResources().getString(R.string.Confirm),
                getResources().getString(R.string.Cancel), 0,
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (!currentUser.getId().equals(workSheet.getCurrentUser())) {
                            confirmChangeAssignee("start");
                        } else if (workSheetModel.getIsOpenStartLocation()) {
                            checkLocationAndAct("start");
                        } else {
                            startSheet();
                        }
                    }
                });
    }

    /**
     * Sends start with the stored address, coordinates and changeAssignee. On success the screen
     * stays and reloads.
     */
    private void startSheet() {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().startSheet(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(),
                currentUser.getDisplayname(),
                workSheet.get_id(), address, longitudeText, latitudeText, changeAssignee, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(msg);
                                sendBroadcast(new Intent("update_worksheet"));
                                reloadDetail();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, String msg) {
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

    // 打开受理字段填写界面
    private void openAcceptFields() {
        // Passes the accept template, the order, the editable field list and the edit range. A
        // RESULT_OK on request 112 stores the inputs and replays pendingAction.
        Intent intent = new Intent(this, WorkSheetAcceptFieldsActivity.class);
        intent.putExtra("workSheetModel", acceptModel);
        intent.putExtra("workSheet", workSheet);
        intent.putStringArrayListExtra("canUpdateField", canUpdateFields);
        intent.putExtra("editRange", editRange);
        startActivityForResult(intent, 112);
    }

    /**
     * Parses the stored coordinate strings back into doubles, clears earlier overlays so only one
     * marker shows, centres the camera at zoom 19 and adds the marker. It also closes the relocate
     * progress dialog.
     */
    private void moveMapToLocation() {
        if (aMap != null) {
            dismissProgress();
            aMap.clear();//清理地图上的所有覆盖物
            LatLng altLng = new LatLng(Double.parseDouble(latitudeText), Double.parseDouble(longitudeText));
            //第二个参数是缩放比例
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(altLng, 19);
            aMap.moveCamera(mCameraUpdate);
            addMarker(altLng.latitude, altLng.longitude);

        }
    }

    //region 转办
    private void transferSheet(int taskType, String userId, List<String> agentId, String reason) {
        // Hands the order to another user with the chosen collaborators and reason. On success it
        // broadcasts and closes this screen.
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().transferSheet(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(),
                currentUser.getDisplayname(), taskType, workSheet.get_id(), userId, agentId, reason, true, false, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(msg);
                                sendBroadcast(new Intent("update_worksheet"));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, String msg) {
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
//endregion

    private void urgeSheet() {
        // Asks for an urge reason (the dialog gets 0 as its limit argument) and sends urgeSheet.
        CommonEditDialog commonEditDialog = new CommonEditDialog(WorkSheetDetailActivity.this,
                getResources().getString(R.string.Prompt), "", getResources().getString(R.string.order_reminder_reason_hint), "",
                getResources().getString(R.string.Cancel), getResources().getString(R.string.Confirm), 0, new CommonEditDialog.EditDialogCallback() {
            @Override
            public void onConfirm(String content) {
                showProgress(getResources().getString(R.string.Please_Wait1), false);
                WorkOrderApi.getInstance().urgeSheet(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(),
                        workSheet.get_id(), currentUser.getDisplayname(), content, new IndexedCallback<String>() {
                            @Override
                            public void onItem(int index, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        // On success a local process entry (state 24) with the
                                        // current user as creator and current member is added to
                                        // the top of the history. There is no reloadDetail, so the
                                        // list is not fetched again.
                                        WorkSheetProcess process = new WorkSheetProcess();
                                        process.setTitle(getResources().getString(R.string.Rush_The_Order));
                                        process.setState(24);
                                        process.setContent(getResources().getString(R.string.User_Urged_Work_Order)
                                                + "\r\n" + getResources().getString(R.string.rush_the_order_reason) + "：" + content);
                                        process.setCreateTime(new Date().getTime());
                                        process.setCreateUser(currentUser.getId());
                                        Member member = new Member();
                                        member.setDisplayname(currentUser.getDisplayname());
                                        member.setUserid(currentUser.getId());
                                        process.setCreatorMember(member);
                                        process.setCurrentUser(currentUser.getId());
                                        process.setCurrentMember(member);
                                        processes.add(0, process);
                                        // The adapter receives the current template before it
                                        // refreshes.
                                        processAdapter.setWorksheetModel(workSheetModel);
                                        processAdapter.notifyDataSetChanged();
                                        showToast(msg);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, String msg) {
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

            @Override
            public void onCancel() {
                CommonEditDialogHelper.bindCallback(this);
            }
        });
        commonEditDialog.show();

    }

    /**
     * Fetches the visit link and shows it in a confirm dialog whose Copy button puts it on the
     * clipboard.
     */
    private void copyVisitLink() {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkSheetService.getInstance().getVisitLink(currentUser.getAccount(), currentUser.getId(),
                currentUser.getMepSessionID(), workSheet.get_id(), new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                DialogHelper dialogHelper = new DialogHelper();
                                dialogHelper.showConfirmDialog(WorkSheetDetailActivity.this, getResources().getString(R.string.Copy_Link), msg,
                                        getResources().getString(R.string.Copy),
                                        getResources().getString(R.string.Cancel), new DialogHelper.UpdateListener() {
                                            @Override
                                            public void onPositive() {
                                                CommonUtils.copyToClipboard(msg);
                                                showToast(getResources().getString(R.string.Copy_Successful));
                                            }

                                            @Override
                                            public void onNegative() {

                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, String msg) {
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

    private void openVisitCreate() {
        List<String> list = new ArrayList<>();
        // The visit field order is copied into an ArrayList because putExtra needs a serializable
        // list. A RESULT_OK on request 81 broadcasts and closes.
        list.addAll(workSheetModel.getVisitFieldsOrder());
        startActivityForResult(new Intent(this, WorkSheetVisitCreateActivity.class).putExtra("workSheetId", workSheet.get_id()).putExtra("visitFieldsOrder", (ArrayList) list), 81);
    }

    /**
     * Sends the collaborator ids chosen on the type 4 screen through addAttention and reloads on
     * success.
     */
    private void submitFieldSelection(List<String> fieldIds) {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkSheetService.getInstance().addAttention(currentUser.getAccount(), currentUser.getId(),
                workSheet.get_id(), fieldIds,
                new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(msg);
                                reloadDetail();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, String msg) {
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

    /**
     * Finishes actions whose input came from another screen, matched by request code. Only request
     * codes 91 and 89 check data for null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 91 comes from WorkSheetAppointActivity. The "type" extra tells which of assign
        // (0), reassign (1), transfer (2), collaborators (4) or reopen (5) it was, matching the
        // type sent when the screen was opened.
        if (requestCode == 91 && resultCode == RESULT_OK && data != null) {
            String managerUserId = data.getStringExtra("assignee");
            int taskType = data.getIntExtra("appointType", 0);
            ArrayList<String> agentId = data.getStringArrayListExtra("attendList");
            String reason = data.getStringExtra("reason");
            String routePath = data.getStringExtra("routePath");
            int type = data.getIntExtra("type", 0);
            if (type == 0) {
                assignSheet(taskType, managerUserId, agentId, false, TextUtils.isEmpty(reason) ? "" : reason);
            } else if (type == 1) {
                reassignSheet(taskType, managerUserId, agentId, false, routePath);
            } else if (type == 2) {
                transferSheet(taskType, managerUserId, agentId, reason);
            } else if (type == 4) {
                submitFieldSelection(agentId);
            } else if (type == 5) {
                updateAssigneeFields(reason, managerUserId, agentId);
            }
        } else if (requestCode == 88 && resultCode == RESULT_OK) {
            reloadDetail();
        } else if (requestCode == 96 && resultCode == RESULT_OK) {
            reloadDetail();
            sendBroadcast(new Intent("update_worksheet"));
        } else if (requestCode == 87 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("update_worksheet"));
            finish();
        } else if (requestCode == 89 && resultCode == RESULT_OK && data != null) {
            reloadDetail();
        } else if (requestCode == 81 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("update_worksheet"));
            finish();
        } else if (requestCode == 92 && resultCode == RESULT_OK) {
            reloadDetail();
            sendBroadcast(new Intent("update_worksheet"));
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // Request 102 carries a picked location and its id, which saveLocation sends to the
            // server.
            AttendanceLocation location = (AttendanceLocation) data.getSerializableExtra("location");
            String _id = data.getStringExtra("_id");
            saveLocation(location, _id);
        } else if (requestCode == 112 && resultCode == RESULT_OK) {
            // The accept inputs come as a serializable list whose first element is the field map.
            // Both stores are cleared first so earlier values are not mixed in, and then
            // pendingAction decides whether grab or accept is sent.
            Bundle bundle = data.getExtras();
            List list = (List) bundle.getSerializable("acceptInputFields");
            acceptInputFields.clear();
            acceptInputFields.putAll((Map<String, Object>) list.get(0));

            extendedFields.clear();
            extendedFields.addAll((ArrayList<Map<String, Object>>) bundle.getSerializable("extended_field"));

            if (pendingAction.equals("get")) {

                receiveSheet(false);
            } else if (pendingAction.equals("accept")) {
                acceptSheet(false);
            }

        } else if (requestCode == 115 && resultCode == RESULT_OK) {
            // Request 115 carries the discard message, reason and files. They are sent with
            // disableSheet, and on success the screen broadcasts and closes.
            Bundle bundle = data.getExtras();
            String msg = bundle.getString("msg");
            String reason = bundle.getString("reason");
            List<UploadFileBean> files = (List<UploadFileBean>) bundle.getSerializable("files");
            showProgress(getResources().getString(R.string.Please_Wait1), false);
            WorkOrderApi.getInstance().disableSheet(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(),
                    currentUser.getDisplayname(), msg, workSheet.get_id(), reason, files, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int index, String msg) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(msg);
                                    sendBroadcast(new Intent("update_worksheet"));
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int index, String msg) {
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

    @Override
    public void onBackPressed() { // 如果按钮/操作正在进行，按返回键先恢复 busy 状态
        if (actionBusy) {
            actionBusy = false;
        }
        super.onBackPressed();
    }

    /**
     * Builds the views and starts the first load, then prepares location and attaches
     * LocationListener2, which checkLocationAndAct relies on for fixes. It also listens for
     * "refresh_html_activity" to reload when a web page reports a work order change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_detail);
        initData();
        initLocation();
        locationClient.setLocationListener(new LocationListener2());

        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter("refresh_html_activity");
        registerReceiver(refreshReceiver, filter);

    }

    /**
     * Destroys the remaining dialog map view before super.onDestroy, then unregisters the refresh
     * receiver once, clearing the field so it is not unregistered twice.
     */
    @Override
    protected void onDestroy() {
        if (locationMapView != null) {
            locationMapView.onDestroy();
            locationMapView = null;
            aMap = null;
        }
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event (repeat count 0) clears actionBusy before the normal back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (actionBusy) {
                actionBusy = false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes any progress dialog when the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissProgress();
    }

    /**
     * Request code 9 is a location permission request. If the first result is granted, AmapLocator
     * starts locating.
     */
    @Override
    public void onOtherPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onOtherPermissionResult(requestCode, permissions, grantResults);
        if (requestCode == 9) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AmapLocator.getInstance().startLocating();
            }
        }
    }

    /**
     * Renders grid buttons by name. The last button gets a different background and white text,
     * and the others share one style.
     */
    class ButtonAdapter extends ViewHolderAdapter<ButtonItem> {

        public ButtonAdapter(Context context, List<ButtonItem> dataSource, int itemLayoutResId) {
            super(context, dataSource, itemLayoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int index, ButtonItem item) {
            TextView buttonName = (TextView) holder.findView(R.id.tv_itemBt);
            buttonName.setText(item.getName());
            buttonName.setBackgroundResource(index == buttons.size() - 1 ? R.drawable.soild_blue1_holly_conners_5 : R.drawable.soild_blue2_holly_conners_5);
            buttonName.setTextColor(CommonUtils.getColor(index == buttons.size() - 1 ? R.color.white : R.color.normalBlue1));
        }
    }

    /**
     * Reloads the details only for "refresh_html_activity" broadcasts whose "tagId" extra is
     * "worksheet".
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh_html_activity".equals(intent.getAction())) {
                String templateTags = intent.getStringExtra("tagId");
                if ("worksheet".equals(templateTags)) {
                    //刷新
                    reloadDetail();
                }
            }
        }
    }

    /**
     * Handles taps on special fields by id, opening the matching detail or list screen for this
     * order. Other ids do nothing.
     */
    class FieldClickListener extends CustomFieldAdapter {

        private FieldClickListener() {
        }

        @Override
        public void onInputTypeChanged(CustomFieldData data) {
            // The client field's value is the client id that the client detail screen opens with.
            if (data.get_id().equals("tagId")) {
                startActivity(new Intent(WorkSheetDetailActivity.this, CrmClientDetailsActivity.class)
                        .putExtra("clientId", data.getFieldValue()));
            } else if (data.get_id().equals("productId")) {
                // The product detail screen opens read-only with the order's state and id, and
                // only when a product is set.
                if (!TextUtils.isEmpty(data.getFieldValue())) {
                    startActivity(new Intent(WorkSheetDetailActivity.this, PropertyDetailNewActivity.class)
                            .putExtra("id", data.getFieldValue()).putExtra("isAllowEdit", false).putExtra("sheetState", workSheet.getState())
                            .putExtra("sheetId", workSheet.get_id()));
                }
            } else if (data.get_id().equals("callRecord")) {
                startActivity(new Intent(WorkSheetDetailActivity.this, CallRecordActivity.class).putExtra("type", 1)
                        .putExtra("workSheetId", workSheet.get_id()));
            } else if (data.get_id().equals("receipt")) {
                // The feedback list receives the field's value as "workSheetId" plus the
                // template's field order; a RESULT_OK on request 88 reloads.
                List<String> list = new ArrayList<>();
                list.addAll(workSheetModel.getReceiptFieldsOrder());
                startActivityForResult(new Intent(WorkSheetDetailActivity.this, WorkSheetReceiptInfoListActivity.class).putExtra("workSheetId", data.getFieldValue())
                        .putExtra("receiptFieldsOrder", (ArrayList) list), 88);
            } else if (data.get_id().equals("balance")) {
                startActivity(new Intent(WorkSheetDetailActivity.this, WorkSheetBalanceDetailsActivity.class)
                        .putExtra("workSheetId", workSheet.get_id()));
            } else if (data.get_id().equals("visit")) {
                ArrayList<String> list = new ArrayList<>();
                list.addAll(workSheetModel.getVisitFieldsOrder());
                startActivity(new Intent(WorkSheetDetailActivity.this, WorkSheetVisitDetailsActivity.class)
                        .putExtra("workSheetId", workSheet.get_id()).putExtra("visitFieldsOrder", (ArrayList) list));
            } else if (data.get_id().equals("smsRecord")) {
                startActivity(new Intent(WorkSheetDetailActivity.this, WorkSheetSmsRecordActivity.class)
                        .putExtra("workSheetId", workSheet.get_id()).putExtra("needHidePhone", needHidePhone));
            } else if (data.get_id().equals("worksheetApproval")) {
                startActivity(new Intent(WorkSheetDetailActivity.this, WorkSheetApprovalActivity.class)
                        .putExtra("workSheetId", workSheet.get_id()));
            }
        }

    }

    /**
     * Receives fixes started by checkLocationAndAct. Only successful fixes are used; failed ones
     * leave the stored address and coordinates as they were.
     */
    private class LocationListener2 implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (loc != null) {
                if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //定位成功回调信息，设置相关消息
                    loc.getLocationType();
                    String address = loc.getAddress();
                    double longitude = loc.getLongitude();
                    double latitude = loc.getLatitude();
                    WorkSheetDetailActivity.this.address = address;
                    // Coordinates are kept as strings for the start and over requests;
                    // moveMapToLocation parses them back to place the marker.
                    WorkSheetDetailActivity.this.longitudeText = longitude + "";
                    WorkSheetDetailActivity.this.latitudeText = latitude + "";
                    moveMapToLocation();

                }
            }
        }
    }


}
