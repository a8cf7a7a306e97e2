/*
 * Screen for filling in a work-sheet receipt, either a new one that completes the sheet (type 0)
 * or an edit of an existing receipt (type 1). initData reads the intent extras and builds the
 * views, then loads the receipt data as one map, from a local draft file or from the server.
 * applyReceiptData turns that map into an ordered list of form fields and four priced item lists,
 * which adapters show and edit in place while updateTotal keeps the displayed sum current.
 * submitReceipt validates the state, packs it into RequestParams and sends it as a final submit,
 * an update or a temporary server save. When drafts are enabled, onDestroy writes the state
 * through saveDraft, and parseReceiptJson reads it back in the same map shape next time.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.PreviewActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.ScanCodeActivity;
import com.telbetia.android.holly.uc.SignatureActivity;
import com.telbetia.android.holly.uc.store.PartSelectActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.BottomListSelectPopup;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetServer;
import com.telbetia.android.utils.AmapLocator;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import app.callback.IndexedCallback;
import app.callback.IntListCallback;
import app.chat.dao.MemberDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 创建工单回执/编辑工单回执界面
 */

public class WorkSheetReceiptCreateActivity extends UcBaseActivity {
    //相关可编辑模块容器
    private LinearLayout partLayout, serviceLayout, recycleLayout, otherCostLayout, discountLayout,fieldContainer;
    //折扣输入框
    private EditText discountEdit;
    //图标
    private TextView numIconText, percentIconText,totalText,submitText,tempSaveText;
    //折扣模式
    private int discountMode = 1;
    //当前用户
    private UserInfo currentUser;
    /**
     * Filled from the "currentUser" entry of the loaded receipt map. It is passed to
     * PartSelectActivity as "userId" and written back into drafts, so a reloaded draft keeps the
     * same value.
     */
    private String currentUserId = "";
    //自定义字段的适配器
    private FieldActionListener fieldActionListener;
    //选择的数据
    private PartAdapter partAdapter;
    /**
     * Each adapter keeps the exact list instance it was given in initViews. Code elsewhere
     * therefore clears and refills partList, serviceList, recyclePartList and otherFeesList in
     * place instead of assigning new lists, which would leave the adapters showing stale data.
     */
    private ServiceAdapter serviceAdapter;
    private RecyclePartAdapter recycleAdapter;
    private OtherCostAdapter otherCostAdapter;

    //传进来的类别（0 新增回执/1 编辑回执)
    private int receiptType;
    //工单id,回执id
    private String workSheetId, receiptId, locationName = "",longitude = "",latitude = "",currentFieldId = "";
    /**
     * The mode switch is hidden for edits (type 1), where the discount field is also disabled.
     */
    private TextView changeModeText,whiteLine;
    //是否是圈定位置回执,是否为正式提交（false 表示暂存）
    private boolean openOverLocation,isOpen = true;
    //是否开启回执暂存
    private boolean openStorage;
    /**
     * Both stay null until checkLocationAndShowDialog inflates the map dialog. moveMapToLocation
     * checks aMap for null, so location fixes that arrive before the dialog only update the stored
     * coordinates.
     */
    private AMap aMap;
    private MapView locationMapView;

    //是否显示选件、服务项目、回收旧件、其他费用模块
    private boolean needSoldProduct, needServiceItem, needRecycledProduct, needOtherFees;
    //付费类型
    private int paymentType;
    /**
     * Created once in initData before initViews binds them to adapters. After loading they hold
     * only the modules whose receiptNeed... flag is true, because disabled modules are emptied
     * before the lists are refilled.
     */
    private List<SparePartStore> partList, recyclePartList, otherFeesList;
    private List<WorkSheetServer> serviceList;
    /**
     * Field ids in display order. applyReceiptData only shows fields whose id appears here, so a
     * built-in or custom field missing from this list is dropped even when its data is present.
     */
    private List<String> receiptFieldsOrder;
    /**
     * Per-field settings for the three built-in fields, keyed "remark", "atList" and "sign". Each
     * entry holds string flags such as isShow and isNeed ("1" meaning on) plus labels and tips.
     */
    private Map<String, Map<String, String>> receiptFieldData;
    /**
     * Flat list that refreshFieldViews renders top to bottom. Linkage fields are followed by a
     * title entry and by copies of the dependent fields for the chosen option. Validation,
     * submitReceipt and saveDraft all read from this list.
     */
    private List<CustomFieldData> fields;
    /**
     * Custom field definitions from the "hz_list" entry. Their values are filled in by
     * applyReceiptData, converted by buildAllFieldData, and saved unchanged in shape by saveDraft
     * so the same definitions come back on reload.
     */
    private List<CustomField> customFields;
    //回执更新时间
    private long receipt_updateTime = -1;
    //工单回执下达预计完成时间是否展示
    private boolean showEstimatedFinishTime = false;
    //用于页面暂存后重新加载的判断，重新进入该界面的时间
    private long lastReopenTime = 0;
    //是否能够编辑
    private boolean canEdit = false;

    /**
     * 设置页面显示的数据
     **/
    private void initData() {
        //获取当前用户信息
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        //回执类别
        receiptType = getIntent().getIntExtra("type", 0);
        //传递的工单id用于确定新增回执的关联
        workSheetId = getIntent().getStringExtra("workSheetId");
        //传递的工单回执ID
        receiptId = TextUtils.isEmpty(getIntent().getStringExtra("receiptId")) ? "" : getIntent().getStringExtra("receiptId");
        //是否圈定位置回执
        openOverLocation = getIntent().getBooleanExtra("isOpenOverLocation", false);
        //是否开启回执暂存
        openStorage = getIntent().getBooleanExtra("isOpenStorage", false);
        //回执更新时间
        receipt_updateTime = getIntent().getLongExtra("receiptInfo_update_time", -1);
        // A draft saved before this moment is ignored in favour of server data, even if it is
        // newer than the receipt's update time.
        lastReopenTime = getIntent().getLongExtra("lastReopenTime", 0);
        // The estimated finish time field exists only for new receipts; for edits the flag is
        // false whatever the intent says.
        showEstimatedFinishTime = receiptType == 0 && getIntent().getBooleanExtra("showEstimatedFinishTime", false);

        // The lists must exist before initViews runs, because the adapters created there keep
        // references to these exact instances.
        fields = new ArrayList<>();
        partList = new ArrayList<>();
        recyclePartList = new ArrayList<>();
        serviceList = new ArrayList<>();
        otherFeesList = new ArrayList<>();
        fieldActionListener = new FieldActionListener();

        // Views are built before any data is applied, since applyReceiptData writes to the
        // layouts, adapters, discount field and submit button found here.
        initViews();
        if (openStorage) {
            // The preference holds the time of the last draft write for this sheet, or -1 when no
            // draft was ever saved.
            long save_time = CommonUtils.getLongPref(CommonUtils.getContext(), "config", "receiptStorageTime" + workSheetId, -1L);
            //本地暂存较新时读取本地暂存数据
            if (receipt_updateTime < save_time && save_time != -1 && lastReopenTime <= save_time) {
                // Reached only when the draft is newer than the server's update time and not older
                // than lastReopenTime. Example: update time 1000, draft 1500, reopen time 1200
                // reads the draft; with reopen time 1600 the server is queried instead.
                String fileContent = CommonUtils.readFileToString(getFilesDir() + "/" + workSheetId + ".txt");
                // The draft text is turned into the same map shape the server returns, so one
                // applyReceiptData path serves both sources.
                applyReceiptData(parseReceiptJson(fileContent));
            } else {
                // Draft not newer than the server copy, or discarded by the reopen time check.
                loadReceiptFromServer();
            }
        } else {
            // Drafts disabled: data always comes from the server.
            loadReceiptFromServer();
        }

        // Only new receipts track location. After initLocation, the LocationReceiver stores
        // address and coordinates that later go into the ReceiptOverSheet and temporary save
        // requests.
        if (receiptType == 0) {
            initLocation();
            locationClient.setLocationListener(new LocationReceiver());
            locationClient.startLocation();
        }
    }

    private void loadReceiptFromServer() {
        // Progress stays up until one of the two callbacks below dismisses it.
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        // An empty receiptId is sent for new receipts, because initData replaces a missing extra
        // with an empty string.
        WorkOrderApi.getInstance().querySheetReceipt(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(),workSheetId, receiptId, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int i, Map<String, Object> data) {
                // View work is posted with runOnMainThread so the callback does not touch views
                // from whatever thread delivers it.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        applyReceiptData(data);
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // No retry is offered: without receipt data the screen cannot be filled,
                        // so the only choice is to leave.
                        showChoiceDialog(getResources().getString(R.string.Prompt), getResources().getString(R.string.Initialization_Failed), getResources().getString(R.string.Exit), "", 1, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                //未加载到回执，关闭页面时不暂存空回执
                                openStorage = false;
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Expects the map built by the server query or by parseReceiptJson. The boolean and int values
     * are unboxed straight from the map, so a missing key there ends in a NullPointerException
     * instead of a default.
     */
    private void applyReceiptData(Map<String, Object> data) {
        //是否可编辑
        canEdit = (boolean) data.get("canEdit");
        //选件
        needSoldProduct = (boolean) data.get("receiptNeedSoldProduct");
        //服务项目
        needServiceItem = (boolean) data.get("receiptNeedServiceItem");
        //回收旧件
        needRecycledProduct = (boolean) data.get("receiptNeedRecycledProduct");
        //其他费用
        needOtherFees = (boolean) data.get("receiptNeedOtherFees");

        //折扣模式
        discountMode = (int) data.get("zkModel");
        //回执内容
        String remark = (String) data.get("remark");
        //签名
        String sign = (String) data.get("sign");
        //附件
        List<UploadFileBean> atList = (List<UploadFileBean>) data.get("atList");
        // Kept only to be echoed back as PAYMENT_TYPE when the receipt is submitted.
        paymentType = (int) data.get("paymentType");

        receiptFieldsOrder = (List<String>) data.get("receiptFieldsOrder");
        receiptFieldData = (Map<String, Map<String, String>>) data.get("receiptFieldData");
        customFields = (List<CustomField>) data.get("hz_list");
        Map<String, Object> fi = (Map<String, Object>) data.get("fields");
        // PartAdapter and the merge in onActivityResult key parts by getPartId, so the part id is
        // copied from _id here.
        List<SparePartStore> sp = (List<SparePartStore>) data.get("partList");
        for (SparePartStore spareP : sp) {
            spareP.setPartId(spareP.get_id());
            // With drafts on, quantities are free down to zero. Otherwise the stock count num is
            // raised by the quantity already on the receipt and that quantity becomes the floor.
            // Example: stock 5, recorded 2 gives num 7 and minNum 2, so the row can range from 2
            // to 7.
            if (openStorage) {
                spareP.setNum(spareP.getNum());
                spareP.setMinNum(0);
            } else {
                spareP.setNum(spareP.getNum() + spareP.getNumber());
                spareP.setMinNum(spareP.getNumber());
            }
        }

        List<WorkSheetServer> wk = (List<WorkSheetServer>) data.get("serviceList");

        List<SparePartStore> rt = (List<SparePartStore>) data.get("recyclePartList");

        // Same floor rule as for sold parts: recorded quantities are the minimum unless drafts are
        // enabled.
        for (SparePartStore rs : rt) {
            if (openStorage) {
                rs.setMinNum(0);
            } else {
                rs.setMinNum(rs.getNumber());
            }
        }

        List<SparePartStore> ot = (List<SparePartStore>) data.get("otherFeesList");
        for (SparePartStore os : ot) {
            // Other fees get fresh random ids on every load. Request 101 results are matched to
            // existing rows by this id, and the id is never put into the submit or draft payload.
            os.set_id(UUID.randomUUID().toString());
            if (openStorage) {
                os.setMinNum(0);
            } else {
                os.setMinNum(os.getNumber());
            }
        }

        String freeCost = (String) data.get("freeCost");
        // A non-empty value is rounded half-up to two decimals, for example "12.345" becomes
        // "12.35". Empty text or text starting with "." is treated as a zero discount.
        if (!TextUtils.isEmpty(freeCost) && !freeCost.startsWith(".")) {
            freeCost = new BigDecimal(freeCost).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } else {
            freeCost = "0";
        }
        long estimatedFinishTime = 0;
        if (showEstimatedFinishTime) {
            // The server may send a number or a string. A value that does not parse as a long
            // leaves 0, which later shows as an empty date field.
            Object estimatedFinishValue = data.get("estimatedFinishTime");
            if (estimatedFinishValue != null) {
                if (estimatedFinishValue instanceof Number) {
                    estimatedFinishTime = ((Number) estimatedFinishValue).longValue();
                } else if (!TextUtils.isEmpty(estimatedFinishValue.toString())) {
                    try {
                        estimatedFinishTime = Long.parseLong(estimatedFinishValue.toString());
                    } catch (Exception e) {
                        estimatedFinishTime = 0;
                    }
                }
            }
        }

        currentUserId = (String) data.get("currentUser");
        if (receiptType == 0){
            canEdit = true;
        }else if (receiptType == 1){
            canEdit = true;
        }
        // Built-in fields (remark, attachments, signature) are collected first and custom fields
        // appended after; final order is decided by receiptFieldsOrder below.
        List<CustomFieldData> tempFields = new ArrayList<>();
        Map<String, String> fieldData = receiptFieldData.get("remark");
        if (fieldData != null && "1".equals(fieldData.get("isShow"))) {
            // A stored field value wins over the plain remark, while the remark is also passed as
            // the separate content argument.
            String contentValue = !TextUtils.isEmpty(fieldData.get("fieldValue")) ? fieldData.get("fieldValue") : remark;
            // preFilledLabel is read as a JSON list of string maps and handed to the text area as
            // preset choices.
            List<Map<String, String>> preList = JSON.parseObject(fieldData.get("preFilledLabel"), new TypeReference<List<Map<String, String>>>() {
            });
            CustomFieldData data1 = CustomFieldFactory.newTextAreaData(0,
                    "remark", "remark",
                    fieldData.containsKey("fieldName") ? fieldData.get("fieldName") : getResources().getString(R.string.Receipt_Content),
                    fieldData.containsKey("fieldTip") ? fieldData.get("fieldTip") : "",
                    remark,
                    contentValue, 500,
                    "1".equals(fieldData.get("isNeed")), canEdit, true, preList);
            tempFields.add(data1);
        }
        fieldData = receiptFieldData.get("atList");
        if (fieldData != null && "1".equals(fieldData.get("isShow"))) {
            // Attachments field. isPhoto must be the string "true" to make it photo only, and a
            // missing mark entry yields an empty list.
            CustomFieldData data1 = CustomFieldFactory.newUploadData(0,
                    "atList", "atList", getResources().getString(R.string.Attachment),
                    atList, fieldData.containsKey("fieldTip") ? fieldData.get("fieldTip") : "", "true".equals(fieldData.get("isPhoto")),
                    fieldData.containsKey("mark") ? JSON.parseArray(fieldData.get("mark"), String.class) : new ArrayList<>(), "1".equals(fieldData.get("isNeed")), canEdit, true);
            tempFields.add(data1);
        }
        fieldData = receiptFieldData.get("sign");
        if (fieldData != null && "1".equals(fieldData.get("isShow"))) {
            // The signature is modelled as a single-select field. Its content shows a file-name
            // label when a signature URL exists, and tapping it goes to onValueChanged, which
            // opens SignatureActivity.
            CustomFieldData data1 = CustomFieldFactory.newSingleSelectData(0, "sign", "sign", getResources().getString(R.string.Signature),
                    fieldData.containsKey("fieldTip") ? fieldData.get("fieldTip") : "",
                    TextUtils.isEmpty(sign) ? "" : getResources().getString(R.string.Signature_File_Name), sign, new ArrayList<>(), CommonUtils.getColor(R.color.normalBlue), "1".equals(fieldData.get("isNeed")), canEdit, true);
            tempFields.add(data1);
        }
        // New receipt: saved values from the fields map are applied to matching custom fields by
        // id. Multi-select types 5 and 7 are normalised to a JSON string array, for example empty
        // becomes "[]" and the non-JSON text "a,b" falls to the catch and becomes ["a","b"].
        if (receiptType == 0) {
            for (CustomField customField : customFields) {
                if (fi.containsKey(customField.get_id())) {
                    customField.setFieldValue(fi.get(customField.get_id()).toString());
                }
                //多选类字段
                if (customField.getType() == 5 || customField.getType() == 7) {
                    String value = customField.getFieldValue();
                    if (TextUtils.isEmpty(value)) {
                        value = JSON.toJSONString(new ArrayList<>());
                    } else {
                        try {
                            List<String> list = JSON.parseArray(value, String.class);
                            value = JSON.toJSONString(list);
                        } catch (Exception e) {
                            value = JSON.toJSONString(new ArrayList<String>(Arrays.asList(value.split(","))));
                        }
                    }
                    customField.setFieldValue(value);
                } else if (customField.getType() == 14) {
                    //联动字段
                    for (CustomField subField : customField.getLinkageFields()) {
                        // Linkage sub-fields read their own values from the same fields map, and
                        // multi-select ones are always split on commas into a JSON array.
                        String value = "";
                        if (fi.containsKey(subField.get_id())) {
                            value = fi.get(subField.get_id()).toString();
                        }
                        if (subField.getType() == 5 || subField.getType() == 7) {
                            value = JSON.toJSONString(new ArrayList<String>(Arrays.asList(value.split(","))));
                        }
                        subField.setFieldValue(value);
                    }
                    customField.setFieldValue(customField.getFieldValue());
                }
            }
        } else {
            // Edit: every value is first reset to an empty state (an empty array for
            // multi-selects) so nothing carries over from the field definitions, then overwritten
            // from the fields map where the id is present.
            for (CustomField customField : customFields) {
                if (customField.getType() == 5 || customField.getType() == 7) {
                    customField.setFieldValue(JSON.toJSONString(new ArrayList<>()));
                } else if (customField.getType() == 14) {
                    customField.setFieldValue("");
                    for (CustomField subField : customField.getLinkageFields()) {
                        if (subField.getType() == 5 || subField.getType() == 7) {
                            subField.setFieldValue(JSON.toJSONString(new ArrayList<>()));
                        } else {
                            subField.setFieldValue("");
                        }
                    }
                } else {
                    customField.setFieldValue("");
                }
                if (fi.containsKey(customField.get_id())) {
                    customField.setFieldValue(fi.get(customField.get_id()).toString());
                    if (customField.getType() == 14) {
                        for (CustomField subField : customField.getLinkageFields()) {
                            if (fi.containsKey(subField.get_id())) {
                                subField.setFieldValue(fi.get(subField.get_id()).toString());
                            }
                        }
                    } else if (customField.getType() == 15) {
                        //物流信息字段
                        customField.setFieldValue(JSON.toJSONString(JSON.parseArray(fi.get(customField.get_id()).toString(), LogisiticsInfo.class)));
                    }
                }
            }
        }
        // The custom field definitions are converted into display data after the built-ins, all
        // using the same edit permission.
        tempFields.addAll(CustomFieldFactory.buildAllFieldData(customFields, canEdit));
        fields.clear();
        // For each id in order, only the first matching field is taken (break). A linkage field
        // (view type 20) gets a title entry with id "<id>-title" before it and, if an option is
        // chosen, copies of that option's dependent fields right after it.
        for (String fieldId : receiptFieldsOrder) {
            for (CustomFieldData customFieldData : tempFields) {
                if (customFieldData.get_id().equals(fieldId)) {
                    if (customFieldData.getViewType() == 20) {
                        fields.add(CustomFieldFactory.newTitleData(1, "linkage", customFieldData.get_id() + "-title", customFieldData.getLinkageTitle(), true));
                        fields.add(customFieldData);
                        if (!TextUtils.isEmpty(customFieldData.getFieldValue())) {
                            List<CustomFieldData> customFieldList = customFieldData.getTemplate();
                            for (LinkageSource linkageSource : customFieldData.getLinkageSources()) {
                                if (linkageSource.get_id().equals(customFieldData.getFieldValue())) {
                                    List<String> subFieldList = linkageSource.getLinkageFieldIds();
                                    List<CustomFieldData> needAddList = new ArrayList<>();
                                    for (CustomFieldData oneData : customFieldList) {
                                        if (subFieldList.contains(oneData.get_id())) {
                                            needAddList.add(oneData);
                                        }
                                    }
                                    // The JSON round trip makes deep copies, so editing a shown
                                    // dependent field does not change the template that
                                    // onValueChanged copies from later.
                                    fields.addAll(JSON.parseArray(JSON.toJSONString(needAddList), CustomFieldData.class));
                                }
                            }
                        }
                    } else {
                        fields.add(customFieldData);
                    }
                    break;
                }
            }
        }
        // The estimated finish time field is always appended last, outside receiptFieldsOrder, and
        // is never marked required.
        if (showEstimatedFinishTime) {
            String datetimeContent = "";
            if (estimatedFinishTime > 0) {
                datetimeContent = CommonUtils.formatTime(estimatedFinishTime, "yyyy-MM-dd HH:mm");
            }
            fields.add(CustomFieldFactory.newDateData(0, "estimatedFinishTime",
                    "estimatedFinishTime", getResources().getString(R.string.estimated_finish_time),
                    getResources().getString(R.string.Please_Select), datetimeContent, datetimeContent,
                    "yyyy-MM-dd HH:mm", false, canEdit, true));
        }
        // Disabled modules are emptied so their items are neither shown, counted by updateTotal,
        // nor sent on submit.
        if (!needSoldProduct) {
            sp.clear();
        }
        if (!needServiceItem) {
            wk.clear();
        }
        if (!needRecycledProduct) {
            rt.clear();
        }
        if (!needOtherFees) {
            ot.clear();
        }

        // With every priced module off, the discount is forced to "0" so it cannot affect a total
        // that has nothing to discount.
        String discountText = needSoldProduct || needServiceItem || needRecycledProduct || needOtherFees ? freeCost : "0";
        refreshFieldViews();


        partLayout.setVisibility(needSoldProduct ? View.VISIBLE : View.GONE);
        serviceLayout.setVisibility(needServiceItem ? View.VISIBLE : View.GONE);
        recycleLayout.setVisibility(needRecycledProduct ? View.VISIBLE : View.GONE);
        otherCostLayout.setVisibility(needOtherFees ? View.VISIBLE : View.GONE);

        totalText.setVisibility(needSoldProduct || needServiceItem || needRecycledProduct || needOtherFees ? View.VISIBLE : View.GONE);
        discountLayout.setVisibility(needSoldProduct || needServiceItem || needRecycledProduct || needOtherFees ? View.VISIBLE : View.GONE);

        // The lists bound to the adapters are refilled in place; see the adapter fields above.
        partList.clear();
        serviceList.clear();
        recyclePartList.clear();
        otherFeesList.clear();

        partList.addAll(sp);
        serviceList.addAll(wk);
        recyclePartList.addAll(rt);
        otherFeesList.addAll(ot);

        partAdapter.notifyDataSetChanged();
        serviceAdapter.notifyDataSetChanged();
        recycleAdapter.notifyDataSetChanged();
        otherCostAdapter.notifyDataSetChanged();
        // Setting the text runs the discount TextWatcher, which calls updateTotal;
        // updateDiscountMode then applies the keyboard and filter for the loaded mode.
        discountEdit.setText(discountText);
        updateDiscountMode();
        updateTotal();

        //根据是否可编辑设置提交按钮
        submitText.setVisibility(canEdit ? View.VISIBLE : View.INVISIBLE);
        // Clickability follows visibility so an invisible submit button cannot be triggered.
        submitText.setClickable(canEdit);
    }

    private void initViews() {
        // Applies the watermark background to the root layout of the screen.
        WatermarkDrawable.applyWatermark((LinearLayout) findViewById(R.id.ll_worksheet_receipt_create));
        //添加title栏
        View titleView = findViewById(R.id.publicTitle);
        ((TextView) titleView.findViewById(R.id.tv_title)).setText(receiptType == 0 ? getResources().getString(R.string.Submit_Receipt_And_Complete) : getResources().getString(R.string.Edit_Receipt));
        LinearLayout title_back = titleView.findViewById(R.id.img_pb_title_back);
        title_back.setVisibility(View.VISIBLE);
        fieldContainer = findViewById(R.id.ll_field_WorkSheetReceiptCreateActivity);
        partLayout = findViewById(R.id.ll_paySparePart_WorkSheetReceiptCreateActivity);
        MyListView partListView = findViewById(R.id.mListView_paySparePart_WorkSheetReceiptCreateActivity);
        serviceLayout = findViewById(R.id.ll_service_WorkSheetReceiptCreateActivity);
        MyListView serviceListView = findViewById(R.id.mListView_service_WorkSheetReceiptCreateActivity);
        recycleLayout = findViewById(R.id.ll_recycleSparePart_WorkSheetReceiptCreateActivity);
        MyListView recycleListView = findViewById(R.id.mListView_recycleSparePart_WorkSheetReceiptCreateActivity);
        otherCostLayout = findViewById(R.id.ll_otherCost_WorkSheetReceiptCreateActivity);
        MyListView otherCostListView = findViewById(R.id.mListView_otherCost_WorkSheetReceiptCreateActivity);
        discountLayout = findViewById(R.id.ll_discount_WorkSheetReceiptCreateActivity);
        TextView addPartText = findViewById(R.id.tv_add_paySparePart_WorkSheetReceiptCreateActivity);
        TextView addServiceText = findViewById(R.id.tv_add_service_WorkSheetReceiptCreateActivity);
        TextView addRecycleText = findViewById(R.id.tv_add_recycleSparePart_WorkSheetReceiptCreateActivity);
        TextView addOtherCostText = findViewById(R.id.tv_add_otherCost_WorkSheetReceiptCreateActivity);
        discountEdit = findViewById(R.id.et_discount_WorkSheetReceiptCreateActivity);
        numIconText = findViewById(R.id.tv_icon_num_WorkSheetReceiptCreateActivity);
        percentIconText = findViewById(R.id.tv_icon_percent_WorkSheetReceiptCreateActivity);
        changeModeText = findViewById(R.id.tv_change_mode_WorkSheetReceiptCreateActivity);
        totalText = findViewById(R.id.tv_total_WorkSheetReceiptCreateActivity);
        submitText = findViewById(R.id.tv_submit_WorkSheetReceiptCreateActivity);
        tempSaveText = findViewById(R.id.tv_temstorage_WorkSheetReceiptCreateActivity);
        // The temporary save button and its divider only appear when drafts are enabled.
        tempSaveText.setVisibility(View.GONE);
        whiteLine = findViewById(R.id.white_line);
        whiteLine.setVisibility(View.GONE);
        if (openStorage) {
            whiteLine.setVisibility(View.VISIBLE);
            tempSaveText.setVisibility(View.VISIBLE);
        }

        // Adapters are bound to the lists created in initData; they stay empty until data is
        // applied.
        partListView.setAdapter(partAdapter = new PartAdapter(partList));

        serviceListView.setAdapter(serviceAdapter = new ServiceAdapter(serviceList));

        recycleListView.setAdapter(recycleAdapter = new RecyclePartAdapter(recyclePartList));

        otherCostListView.setAdapter(otherCostAdapter = new OtherCostAdapter(otherFeesList));

        // Uses the default amount mode until applyReceiptData reads zkModel and calls this again.
        updateDiscountMode();

        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Amount mode keeps at most two decimals, for example "12.345" has 4 characters
                // from its last dot and becomes "12.34". Percentage mode drops a leading zero, so
                // "05" becomes "5" while a lone "0" stays. The corrected setText runs this watcher
                // again, and that second pass reaches updateTotal.
                String result = editable.toString();
                if (discountMode == 1) {
                    if (result.contains(".") && (result.length() - result.lastIndexOf(".")) > 3) {
                        result = result.substring(0, result.lastIndexOf(".") + 3);
                        discountEdit.setText(result);
                        discountEdit.setSelection(result.length());
                        return;
                    }
                } else if (discountMode == 2) {
                    if (result.startsWith("0") && result.length() != 1) {
                        result = result.substring(1);
                        discountEdit.setText(result);
                        discountEdit.setSelection(result.length());
                        return;
                    }
                }
                updateTotal();
            }
        });

        // New receipts may add every kind of item and change the discount. Edits may only add
        // services, and the discount and its mode switch are locked.
        if (receiptType == 0) {
            addPartText.setVisibility(View.VISIBLE);
            addRecycleText.setVisibility(View.VISIBLE);
            addServiceText.setVisibility(View.VISIBLE);
            addOtherCostText.setVisibility(View.VISIBLE);
            discountEdit.setEnabled(true);
        } else if (receiptType == 1) {
            addPartText.setVisibility(View.GONE);
            addRecycleText.setVisibility(View.GONE);
            addServiceText.setVisibility(View.VISIBLE);
            addOtherCostText.setVisibility(View.GONE);
            discountEdit.setEnabled(false);
            changeModeText.setVisibility(View.GONE);
        }
        // One listener serves all toolbar buttons and tells them apart by view id.
        ToolbarClickListener listener = new ToolbarClickListener();
        title_back.setOnClickListener(listener);
        addPartText.setOnClickListener(listener);
        addServiceText.setOnClickListener(listener);
        addRecycleText.setOnClickListener(listener);
        addOtherCostText.setOnClickListener(listener);
        changeModeText.setOnClickListener(listener);
        submitText.setOnClickListener(listener);
        tempSaveText.setOnClickListener(listener);
    }

    private class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pb_title_back://返回
                    finish();
                    break;
                case R.id.tv_add_paySparePart_WorkSheetReceiptCreateActivity:
                    // Result 74 is merged into partList by part id plus store id.
                    startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, PartSelectActivity.class).putExtra("type", 1).putExtra("selectType", 1).putExtra("userId", currentUserId), 74);
                    break;
                case R.id.tv_add_service_WorkSheetReceiptCreateActivity:
                    // Result 77 is merged into serviceList by service id.
                    startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, WorkServerSelectActivity.class), 77);
                    break;
                case R.id.tv_add_recycleSparePart_WorkSheetReceiptCreateActivity:
                    // Result 53 is merged into recyclePartList by _id.
                    startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, PartSelectActivity.class).putExtra("type", 0).putExtra("selectType", 1), 53);
                    break;
                case R.id.tv_add_otherCost_WorkSheetReceiptCreateActivity:
                    SparePartStore part = new SparePartStore();
                    // A blank SparePartStore is sent as the starting value; result 101 appends it
                    // with a new random id when it returns with an empty id.
                    startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, OtherCostActivity.class).putExtra("type", 0).putExtra("otherCost", JSON.toJSONString(part)), 101);
                    break;
                case R.id.tv_change_mode_WorkSheetReceiptCreateActivity:
                    // Switching mode resets the discount to 0, because an amount and a percentage
                    // cannot be converted into each other; the setText also recomputes the total.
                    discountMode = discountMode == 1 ? 2 : 1;
                    updateDiscountMode();
                    discountEdit.setText("0");
                    break;
                case R.id.tv_submit_WorkSheetReceiptCreateActivity:
                    // A temporary save that stopped early (a part over its stock) leaves isOpen false.
                    isOpen = true;
                    // Location-bound receipts first show the map dialog, and submitting happens
                    // from its confirm button.
                    if (openOverLocation) {
                        checkLocationAndShowDialog();
                    } else {
                        submitReceipt();
                    }
                    break;
                case R.id.tv_temstorage_WorkSheetReceiptCreateActivity:
                    // Marks a temporary save: submitReceipt then skips field validation and the
                    // finish-time range check and sends the storage action.
                    isOpen = false;
                    submitReceipt();
                    break;
            }
        }
    }

    private void checkLocationAndShowDialog() {
        // Without coarse location permission the user can only jump to this app's system settings
        // page.
        if (!CommonUtils.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            showChoiceDialog(getResources().getString(R.string.Prompt), getResources().getString(R.string.No_Location_Permission), getResources().getString(R.string.Settings), getResources().getString(R.string.Cancel), 0, new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {
                    startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", getPackageName(), null)));
                }
            });
        } else {
            View view = View.inflate(this, R.layout.dialog_map_worksheetdetail, null);

            MapView mapView = view.findViewById(R.id.mapView);
            // A map left over from an earlier dialog is destroyed before the new one replaces it.
            if (locationMapView != null) {
                locationMapView.onDestroy();
            }
            locationMapView = mapView;
            // MapView needs onCreate before its map is used; no saved state is passed.
            mapView.onCreate(null);

            aMap = mapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.setTrafficEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(false);

            // Requests a new fix. Because aMap is now set, LocationReceiver centres this map and
            // drops a marker when the fix arrives.
            locationClient.startLocation();
            DialogHelper helper = new DialogHelper();

            helper.showRelocateDialog(this, getResources().getString(R.string.Confirm_Location), view
                    , getResources().getString(R.string.Confirm_Mark), getResources().getString(R.string.Cancel), new DialogHelper.UpdateListener() {
                        @Override
                        public void onPositive() {
                            // Submits with whatever address and coordinates the most recent fix
                            // stored.
                            submitReceipt();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }, new DialogHelper.RelocateListener() {
                        @Override
                        public void onRelocate() {
                            // Relocating asks for another fix, which moves the camera and marker
                            // again.
                            locationClient.startLocation();
                        }
                    }).show();
        }
    }

    private void submitReceipt() {
        // The full field validation runs only for a real submit; a temporary save (isOpen false)
        // goes straight on.
        if(!isOpen || CustomFieldFactory.validateFields(fields,-1)) {
            // Stays null when the finish-time field is hidden, and then no ESTIMATED_FINISH_TIME
            // parameter is sent at all.
            Long estimateFinishTime = null;
            if (showEstimatedFinishTime) {
                estimateFinishTime = 0L;
                CustomFieldData estimatedFinishField = findFieldData("estimatedFinishTime", fields);
                if (estimatedFinishField != null && !TextUtils.isEmpty(estimatedFinishField.getFieldValue())) {
                    try {
                        // The chosen time is cut to whole minutes. Example: 10:30:45.500 becomes
                        // the millisecond value of 10:30:00.000.
                        long targetTime = CommonUtils.parseDateToMillis(estimatedFinishField.getFieldValue(), "yyyy-MM-dd HH:mm") / (60 * 1000) * (60 * 1000L);
                        // For a real submit the time must not lie before the current minute and
                        // not after 23:59 of the day seven days from today. Example: now Monday
                        // 14:07:30 allows 14:07:00 today up to next Monday 23:59:00.
                        if (isOpen) {
                            long now = System.currentTimeMillis();
                            long formatNow = now / (60 * 1000) * (60 * 1000L);
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            calendar.add(Calendar.DAY_OF_YEAR, 7);
                            calendar.set(Calendar.HOUR_OF_DAY, 23);
                            calendar.set(Calendar.MINUTE, 59);
                            long endTime = calendar.getTimeInMillis();
                            if (targetTime < formatNow) {
                                showToast(getResources().getString(R.string.estimated_finish_time_invalid_early));
                                return;
                            }
                            if (targetTime > endTime) {
                                showToast(getResources().getString(R.string.estimated_finish_time_invalid_late));
                                return;
                            }
                        }
                        estimateFinishTime = targetTime;
                    } catch (Exception e) {
                        showToast(getResources().getString(R.string.estimated_finish_time_invalid_format));
                        return;
                    }
                }
            }
            RequestParams p1 = new RequestParams("");
            p1.put("Account", currentUser.getAccount());
            p1.put("User", currentUser.getId());
            p1.put("SessionID", currentUser.getMepSessionID());
            p1.put(ApiKeys.WORK_SHEET_ID, workSheetId);
            p1.put(ApiKeys.PAYMENT_TYPE, paymentType);

            p1.put("Platform", "Android");
            if (estimateFinishTime != null) {
                p1.put(ApiKeys.ESTIMATED_FINISH_TIME, estimateFinishTime);
            }
            // Built-in fields (type 0) become top-level parameters, while custom fields (type 1)
            // go into a map keyed by field id. The map value depends on the view type: value list
            // (4), member user ids (7), comma-joined text (8), upload beans (9), logistics objects
            // (21), otherwise the raw value.
            Map<String, Object> fieldsMap = new HashMap<>();
            for (CustomFieldData fieldData : fields) {
                if (fieldData.getType() == 0) {
                    if (fieldData.get_id().equals("remark")) {
                        p1.put("Remark", fieldData.getFieldValue());
                    } else if (fieldData.get_id().equals("sign")) {
                        p1.put(ApiKeys.SIGN, fieldData.getFieldValue());
                    } else if (fieldData.get_id().equals("atList")) {
                        p1.put(ApiKeys.AT_LIST, fieldData.getUploadFileBeans());
                    }
                } else if (fieldData.getType() == 1) {
                    if (fieldData.getViewType() == 4) {
                        fieldsMap.put(fieldData.get_id(), fieldData.getFieldValueList());
                    } else if (fieldData.getViewType() == 7) {
                        List<String> idList = new ArrayList<>();
                        for (Member member : fieldData.getMembers()) {
                            idList.add(member.getUserid());
                        }
                        fieldsMap.put(fieldData.get_id(), idList);
                    } else if (fieldData.getViewType() == 8) {
                        fieldsMap.put(fieldData.get_id(), CommonUtils.joinWithComma(fieldData.getFieldValueList()));
                    } else if (fieldData.getViewType() == 9) {
                        fieldsMap.put(fieldData.get_id(), fieldData.getUploadFileBeans());
                    } else if (fieldData.getViewType() == 13) {
                        //联动标题不提交
                        if (fieldData.get_id().contains("-title")) {
                            // The "-title" entries added for linkage fields only label the form
                            // and have no value to send.
                            continue;
                        }
                        fieldsMap.put(fieldData.get_id(), fieldData.getFieldValue());
                    } else if (fieldData.getViewType() == 21) {
                        List<LogisiticsInfo> infos = new ArrayList<>();
                        if (!TextUtils.isEmpty(fieldData.getFieldValue())) {
                            // Empty logistics text is sent as an empty list instead of being
                            // parsed.
                            infos.addAll(JSON.parseArray(fieldData.getFieldValue(), LogisiticsInfo.class));
                        }
                        fieldsMap.put(fieldData.get_id(), infos);
                    } else {
                        fieldsMap.put(fieldData.get_id(), fieldData.getFieldValue());
                    }
                }
            }
            p1.put("Fields", fieldsMap);

            //需要检查是否有选件
            List<Map<String, Object>> partlist_list = new ArrayList<>();
            double part_total = 0;
            // Stock is rounded to two decimals before the check, so a quantity of 3.00 against a
            // stock of 2.999 counts as within stock. The first part over its stock aborts the
            // whole submit.
            for (SparePartStore part : partList) {
                double partAmount_vaildate = Double.parseDouble(CommonUtils.formatTwoDecimals(part.getNum()));
                if (part.getNumber() > partAmount_vaildate) {
                    showToast(part.getPartName() + getResources().getString(R.string.Quantity_Exceeds_Inventory));
                    return;
                }
                // Line totals are plain double products, for example 2.5 times 10.0 adds 25.0.
                part_total += part.getNumber() * part.getPrice();
                Map<String, Object> partMap = new HashMap<>();

                partMap.put("", part.getPartId());
                partMap.put("partName", part.getPartName());
                partMap.put("partModel", part.getPartModel());
                partMap.put("partSpec", part.getPartSpec());
                partMap.put("number", part.getNumber());
                partMap.put("price", part.getPrice());
                partMap.put("storeId", part.getStoreId());
                partMap.put("storeName", part.getStoreName());
                partMap.put("", part.getPrice() * part.getNumber());

                partlist_list.add(partMap);
            }
            // Totals are sent as the double's string form, for example 25.0 becomes "25.0".
            p1.put(ApiKeys.PART_TOTAL, part_total + "");
            p1.put(ApiKeys.PART_LIST, partlist_list);
            //需要检查是否有服务项目
            List<Map<String, Object>> servicelist_list = new ArrayList<>();
            double service_total = 0;
            for (WorkSheetServer server : serviceList) {
                service_total += server.getNumber() * server.getPrice();

                Map<String, Object> serverMap = new HashMap<>();
                serverMap.put("", server.get_id());
                serverMap.put("name", server.getName());
                serverMap.put("number", server.getNumber());
                serverMap.put("price", server.getPrice());
                serverMap.put("", server.getPrice() * server.getNumber());

                servicelist_list.add(serverMap);
            }
            p1.put(ApiKeys.SERVICE_TOTAL, service_total + "");
            p1.put(ApiKeys.SERVICE_LIST, servicelist_list);
            //需要检查是否有回收旧件
            List<Map<String, Object>> recyclelist_list = new ArrayList<>();
            double recycle_total = 0;
            for (SparePartStore recycle : recyclePartList) {

                recycle_total += recycle.getNumber() * recycle.getPrice();

                Map<String, Object> recycleMap = new HashMap<>();

                recycleMap.put("", recycle.get_id());
                recycleMap.put("partName", recycle.getPartName());
                recycleMap.put("partModel", recycle.getPartModel());
                recycleMap.put("partSpec", recycle.getPartSpec());
                recycleMap.put("number", recycle.getNumber());
                recycleMap.put("price", recycle.getPrice());
                recycleMap.put("storeId", "");
                recycleMap.put("storeName", "");
                recycleMap.put("", recycle.getNumber() * recycle.getPrice());

                recyclelist_list.add(recycleMap);
            }
            p1.put(ApiKeys.RECYCLE_TOTAL, recycle_total + "");
            p1.put(ApiKeys.RECYCLE_LIST, recyclelist_list);

            //需要检查是否有其他费用
            List<Map<String, Object>> otherlist_list = new ArrayList<>();
            double other_total = 0;
            for (SparePartStore other : otherFeesList) {
                other_total += other.getNumber() * other.getPrice();

                Map<String, Object> otherMap = new HashMap<>();
                otherMap.put("partName", other.getPartName());
                otherMap.put("partModel", other.getPartModel());
                otherMap.put("partSpec", other.getPartSpec());
                otherMap.put("number", other.getNumber());
                otherMap.put("price", other.getPrice());
                otherMap.put("", other.getNumber() * other.getPrice());

                otherlist_list.add(otherMap);
            }
            p1.put(ApiKeys.OTHER_COST_TOTAL, other_total + "");
            p1.put(ApiKeys.OTHER_COST_LIST, otherlist_list);

            // The mode travels as "1" (amount) or "2" (percentage).
            p1.put(ApiKeys.DISCOUNT_MODE, "" + discountMode);
            String free_cost = discountEdit.getText().toString().trim();
            // An empty discount or a lone dot is sent as "0" so Double.parseDouble below does not
            // throw.
            if (TextUtils.isEmpty(free_cost) || ".".equals(free_cost)) {
                free_cost = "0";
            }
            p1.put(ApiKeys.DISCOUNT, free_cost);
            //总的需支付费用
            if (discountMode == 2) {

                // Percentage mode applies the rate to parts, services and other fees only, before
                // recycled parts are subtracted. Example: 100 + 50 + 10 = 160, recycled 20,
                // discount 10 gives 160 - 20 - 16 = 124.
                double total = 0, last = 0;
                total = part_total + service_total + other_total;

                last = total - recycle_total - Double.parseDouble(free_cost) * total / 100;
                p1.put(ApiKeys.TOTAL, "" + last);

            } else {

                double total = 0;
                // Amount mode subtracts recycled parts and the discount directly. Example: 100 +
                // 50 + 10 - 20 - 5 = 135.
                total = part_total + service_total + other_total - recycle_total - Double.parseDouble(free_cost);
                p1.put(ApiKeys.TOTAL, "" + total);

            }

            //临时保存
            if (isOpen == false) {
                // Temporary save action. Name and location go along as for a final submit.
                p1.put(ApiKeys.ACTION, "ReceiptOverSheetStorage");
                p1.put("UserName", currentUser.getDisplayname());
                p1.put("LocationName", locationName);
                p1.put(ApiKeys.LONGITUDE, longitude);
                p1.put(ApiKeys.LATITUDE, latitude);
                showProgress(getResources().getString(R.string.Please_Wait1), false);
                WorkOrderApi.getInstance().submitReceipt(p1, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int i, String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // isOpen is set back on success and failure alike, so the next tap
                                // on Submit validates again.
                                isOpen = true;
                                showToast(getResources().getString(R.string.Temporary_Save_Successfully));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                isOpen = true;
                                showToast(s);
                            }
                        });
                    }
                });
            } else {
                if (receiptType == 0) {
                    // Final submit of a new receipt, carrying the address and coordinates from the
                    // last location fix.
                    p1.put(ApiKeys.ACTION, "ReceiptOverSheet");
                    p1.put("UserName", currentUser.getDisplayname());
                    p1.put("LocationName", locationName);
                    p1.put(ApiKeys.LONGITUDE, longitude);
                    p1.put(ApiKeys.LATITUDE, latitude);
                    //新增工单回执
                    showProgress(getResources().getString(R.string.Please_Wait1), false);
                    WorkOrderApi.getInstance().submitReceipt(p1, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int i, String s) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(s);
                                    //移除本地暂存时间记录及暂存文件
                                    CommonUtils.removeSharedPref(CommonUtils.getContext(), "config", "receiptStorageTime" + workSheetId);
                                    File file = new File(getFilesDir(), workSheetId + ".txt");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    //已提交，关闭页面时不再暂存
                                    openStorage = false;
                                    // Returns RESULT_OK so the opening screen can react to the
                                    // completed receipt.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(s);
                                }
                            });
                        }
                    });
                } else if (receiptType == 1) {
                    // Updates carry the receipt id and go through sendUpdateRequest; no location
                    // data is sent.
                    p1.put(ApiKeys.ACTION, "UpdateSheetReceipt");
                    p1.put(ApiKeys.RECEIPT_ID, receiptId);
                    //更新回执
                    showProgress(getResources().getString(R.string.Please_Wait1), false);
                    WorkOrderApi.getInstance().sendUpdateRequest(p1, new IndexedCallback<String>() {

                        @Override
                        public void onItem(int i, String s) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(s);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int i, String s) {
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
            }
        }
    }

    /**
     * Linear search returning the first field with the given id. When nothing matches, it returns
     * a new empty CustomFieldData instead of null, so callers never get null, and changes made to
     * that placeholder never reach fields.
     */
    private CustomFieldData findFieldData(String id, List<CustomFieldData> fields) {
        for (CustomFieldData fieldData : fields) {
            if (fieldData.get_id().equals(id)) {
                return fieldData;
            }
        }
        return new CustomFieldData();
    }

    /**
     * Only successful fixes are used; a null location or an error code leaves the previous address
     * and coordinates unchanged.
     */
    private class LocationReceiver implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

                    amapLocation.getLocationType();

                    String address = amapLocation.getAddress();

                    double lon = amapLocation.getLongitude();//获取经度

                    double lat = amapLocation.getLatitude();//获取纬度

                    // These strings are sent with new-receipt and temporary-save requests, and
                    // moveMapToLocation parses the coordinates back into numbers.
                    locationName = address;
                    longitude = "" + lon;
                    latitude = "" + lat;
                    //处理定位到的数据
                    moveMapToLocation();

                }
            }
        }
    }

    /**
     * 移动地图中心到定位信息
     */
    private void moveMapToLocation() {

        //首先判断地图是否存在
        if (aMap != null) {
            //先清除地图图层已有的数据
            aMap.clear();
            //获取定位信息
            LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            //创建移动目标
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 19);
            //开始移动
            aMap.moveCamera(update);
            //添加marker
            addMarker(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * 添加定位marker
     */
    private void addMarker(double latitude, double longitude) {
        // Places a red default marker at the fix; the marker is made draggable.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .visible(true)
                .draggable(true);
        aMap.addMarker(markerOptions);
    }


    /**
     * Service rows use whole-number quantities. With minNum 0 a row can go down to 1 and is
     * removed on the next decrease; with a positive minNum the quantity cannot drop below it.
     */
    private class ServiceAdapter extends BaseAdapter {
        private List<WorkSheetServer> items;

        private ServiceAdapter(List<WorkSheetServer> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public WorkSheetServer getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = ViewHolder.obtain(WorkSheetReceiptCreateActivity.this, null, viewGroup, R.layout.item_sparepart_opeart);

            TextView title = (TextView) holder.findView(R.id.tv_title_item_sparePartOpeart);
            TextView price = (TextView) holder.findView(R.id.tv_price_item_sparePartOpeart);
            ImageView reduceImg = (ImageView) holder.findView(R.id.img_remove_item_sparePartOpeart);
            EditText amountEdit = (EditText) holder.findView(R.id.et_num_item_sparePartOpeart);
            ImageView addImg = (ImageView) holder.findView(R.id.img_add_item_sparePartOpeart);

            // Integer keyboard only, which matches the Integer.parseInt calls below.
            amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            WorkSheetServer server = getItem(i);
            title.setText(server.getName());

            // A hidden price shows as a mask here, and updateTotal masks the total too.
            if(server.getHidePrice()){
                price.setText("****");
            }else{
                price.setText(getResources().getString(R.string.RMB_Symbol) + CommonUtils.formatTwoDecimals(server.getPrice()));
            }

            amountEdit.setText(server.getNumber() + "");

            amountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Cleared input is refilled with 1 or the minimum. That setText runs this
                    // watcher again, which then stores the value.
                    String result = s.toString();
                    if (TextUtils.isEmpty(result)) {
                        if (server.getMinNum() == 0) {
                            amountEdit.setText("1");
                        } else {
                            amountEdit.setText(server.getMinNum() + "");
                        }
                        return;
                    }

                    // Values below the allowed floor are rewritten, for example typing 2 with
                    // minNum 3 shows "3". Only accepted values reach setNumber and updateTotal.
                    int num = Integer.parseInt(result);

                    if (server.getMinNum() == 0){
                        if (num <= 0) {
                            amountEdit.setText("1");
                        } else {
                            server.setNumber(num);
                            updateTotal();
                        }
                    }else {
                        if (num < server.getMinNum()){
                            amountEdit.setText("" + server.getMinNum());
                        }else {
                            server.setNumber(num);
                            updateTotal();
                        }

                    }



                }
            });

            // Decreasing only writes the new text, and the watcher stores it. With no minimum, the
            // row at 1 is removed by its position i and the total recomputed.
            reduceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int new_num = Integer.parseInt(amountEdit.getText().toString());
                    if (server.getMinNum() == 0){
                        if (new_num == 1) {
                            items.remove(i);
                            ServiceAdapter.this.notifyDataSetChanged();
                            updateTotal();
                        } else {
                            amountEdit.setText("" + (new_num - 1));
                        }
                    }else {
                        // At the minimum the value stays and a toast explains why.
                        if (new_num == server.getMinNum()){
                            showToast(getResources().getString(R.string.Reached_Minimum_Value));
                            return;
                        }
                        amountEdit.setText("" + (new_num - 1));
                    }


                }
            });

            // Increasing also goes through the text, so the watcher stores the new number and
            // recomputes the total.
            addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String old_amount = amountEdit.getText().toString();
                    if (!TextUtils.isEmpty(old_amount)) {
                        amountEdit.setText((Integer.parseInt(old_amount) + 1) + "");
                    } else {
                        amountEdit.setText("1");
                    }
                }
            });

            // In edit mode service rows stay adjustable, matching the add-service button that
            // stays visible for edits.
            if (receiptType == 1){
                amountEdit.setEnabled(true);
                reduceImg.setVisibility(View.VISIBLE);
                addImg.setVisibility(View.VISIBLE);
            }

            return holder.getRootView();
        }
    }

    /**
     * Sold-part rows with decimal quantities. Typed input is handled by an AmountTextWatcher given
     * this adapter, the part and the field, while the buttons below step by one.
     */
    class PartAdapter extends BaseAdapter {
        final WorkSheetReceiptCreateActivity activity = WorkSheetReceiptCreateActivity.this;
        private List<SparePartStore> items;

        private PartAdapter(List<SparePartStore> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public SparePartStore getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = ViewHolder.obtain(WorkSheetReceiptCreateActivity.this, null, viewGroup, R.layout.item_sparepart_opeart);

            TextView title = (TextView) holder.findView(R.id.tv_title_item_sparePartOpeart);
            TextView price = (TextView) holder.findView(R.id.tv_price_item_sparePartOpeart);
            ImageView reduceImg = (ImageView) holder.findView(R.id.img_remove_item_sparePartOpeart);
            EditText amountEdit = (EditText) holder.findView(R.id.et_num_item_sparePartOpeart);
            ImageView addImg = (ImageView) holder.findView(R.id.img_add_item_sparePartOpeart);

            SparePartStore part = getItem(i);
            title.setText(part.getPartName());

            if(part.getHidePrice()){
                price.setText("****");
            }else{
                price.setText(getResources().getString(R.string.RMB_Symbol) + CommonUtils.formatTwoDecimals(part.getPrice()));

            }

            amountEdit.setText(part.getNumber() + "");

            amountEdit.addTextChangedListener(new AmountTextWatcher(this, part,amountEdit));

            reduceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a minimum: 1.5 becomes "1", a value of 1 or less removes the row,
                    // and larger values drop by one, for example 3.25 to 2.25. With minNum 2: 2.6
                    // becomes "2.00", exactly 2 shows a toast, and 4 becomes 3.
                    double new_num = Double.parseDouble(amountEdit.getText().toString());
                    if (part.getMinNum() == 0){
                        if (new_num <= 2 && new_num > 1) {
                            amountEdit.setText("1");
                            amountEdit.setSelection(1);
                        } else if (new_num <= 1) {
                            items.remove(i);
                            PartAdapter.this.notifyDataSetChanged();
                            updateTotal();
                        } else {
                            amountEdit.setText("" + CommonUtils.subtractPrecise(new_num, 1));
                            amountEdit.setSelection((CommonUtils.subtractPrecise(new_num, 1) + "").length());
                        }
                    }else {
                        if (new_num > part.getMinNum() && new_num <= CommonUtils.add(part.getMinNum(), 1)) {
                            amountEdit.setText(CommonUtils.formatTwoDecimals(part.getMinNum()) + "");
                            amountEdit.setSelection((CommonUtils.formatTwoDecimals(part.getMinNum()) + "").length());
                        } else if (new_num == part.getMinNum()){
                            showToast(getResources().getString(R.string.Reached_Minimum_Value));
                            return;
                        } else {
                            amountEdit.setText("" + CommonUtils.subtractPrecise(new_num, 1));
                            amountEdit.setSelection((CommonUtils.subtractPrecise(new_num, 1) + "").length());
                        }
                    }
                }
            });

            addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String old_amount = amountEdit.getText().toString();
                    if (!TextUtils.isEmpty(old_amount)) {
                        // CommonUtils.add does the increment, and the cursor moves to the end of
                        // the new text.
                        amountEdit.setText(CommonUtils.add(Double.parseDouble(old_amount), 1) + "");
                        amountEdit.setSelection((CommonUtils.add(Double.parseDouble(old_amount), 1) + "").length());
                    } else {
                        amountEdit.setText("1");
                        amountEdit.setSelection(1);
                    }
                }
            });

            // Parts on an existing receipt are read only, matching the hidden add-part button for
            // edits.
            if (receiptType == 1){
                amountEdit.setEnabled(false);
                reduceImg.setVisibility(View.GONE);
                addImg.setVisibility(View.GONE);
            }

            return holder.getRootView();
        }
    }

    /**
     * Recycled-part rows with decimal quantities. Their amounts are subtracted from the total in
     * updateTotal and submitReceipt.
     */
    private class RecyclePartAdapter extends BaseAdapter {
        private List<SparePartStore> items;

        private RecyclePartAdapter(List<SparePartStore> items) {
            this.items = items;
        }


        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public SparePartStore getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = ViewHolder.obtain(WorkSheetReceiptCreateActivity.this, null, viewGroup, R.layout.item_sparepart_opeart);

            TextView title = (TextView) holder.findView(R.id.tv_title_item_sparePartOpeart);
            TextView price = (TextView) holder.findView(R.id.tv_price_item_sparePartOpeart);
            ImageView reduceImg = (ImageView) holder.findView(R.id.img_remove_item_sparePartOpeart);
            EditText amountEdit = (EditText) holder.findView(R.id.et_num_item_sparePartOpeart);
            ImageView addImg = (ImageView) holder.findView(R.id.img_add_item_sparePartOpeart);

            SparePartStore part = getItem(i);
            title.setText(part.getPartName());

            if(part.getHidePrice()){
                price.setText("****");
            }else{
                price.setText(getResources().getString(R.string.RMB_Symbol) + CommonUtils.formatTwoDecimals(part.getPrice()));

            }

            amountEdit.setText(part.getNumber() + "");

            amountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String result = s.toString();
                    // Clearing the field writes "0.00", or the minimum if there is one. Each
                    // corrective setText runs this watcher again, and the final pass stores the
                    // value.
                    if (TextUtils.isEmpty(result)) {
                        if (part.getMinNum() == 0){
                            amountEdit.setText("0.00");
                            amountEdit.setSelection("0.00".length());
                        }else {
                            amountEdit.setText(part.getMinNum() + "");
                            amountEdit.setSelection((part.getMinNum() + "").length());
                        }
                        return;
                    }

                    // Strips a leading zero unless a dot follows, so "05" becomes "5" and "0.5" is
                    // kept. Text starting with "." is replaced by "0".
                    if (result.startsWith("0") && result.length() > 1) {
                        String second = "" + result.charAt(1);
                        if (!second.equals(".")) {
                            amountEdit.setText(result.substring(1));
                            amountEdit.setSelection(1);
                            return;
                        }
                    } else if (result.startsWith(".")) {
                        amountEdit.setText("0");
                        amountEdit.setSelection(1);
                        return;
                    }

                    // Cuts to two decimals: "1.234" has 3 digits after the dot and becomes "1.23".
                    if (result.contains(".") && (result.length() - 1 - result.indexOf(".")) > 2) {
                        result = result.subSequence(0, result.indexOf(".") + 2 + 1).toString();
                        amountEdit.setText(result);
                        amountEdit.setSelection(result.length());
                        return;
                    }

                    double parseAmount = Double.parseDouble(result);

                    // Accepted values update the part and the total. Values below the minimum are
                    // put back to the minimum instead.
                    if (part.getMinNum() == 0){
                        if (parseAmount < 0){
                            amountEdit.setText("0.00");
                            amountEdit.setSelection("0.00".length());
                        }else {
                            part.setNumber(parseAmount);
                            updateTotal();
                        }
                    }else {
                        if (parseAmount < part.getMinNum()){
                            amountEdit.setText(part.getMinNum() + "");
                            amountEdit.setSelection((part.getMinNum() + "").length());
                        }else {
                            part.setNumber(parseAmount);
                            updateTotal();
                        }
                    }


                }
            });

            reduceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same stepping as for sold parts, but the minimum is written without
                    // two-decimal formatting, for example 2.0 instead of "2.00".
                    double new_num = Double.parseDouble(amountEdit.getText().toString());

                    if (part.getMinNum() == 0){
                        if (new_num <= 2 && new_num > 1) {
                            amountEdit.setText("1");
                            amountEdit.setSelection(1);
                        } else if (new_num <= 1) {
                            items.remove(i);
                            RecyclePartAdapter.this.notifyDataSetChanged();
                            updateTotal();
                        } else {
                            amountEdit.setText("" + CommonUtils.subtractPrecise(new_num, 1));
                            amountEdit.setSelection((CommonUtils.subtractPrecise(new_num, 1) + "").length());
                        }
                    }else {
                        if (new_num <= CommonUtils.add(part.getMinNum(), 1) && new_num > part.getMinNum()) {
                            amountEdit.setText(part.getMinNum() + "");
                            amountEdit.setSelection((part.getMinNum() + "").length());
                        } else if (new_num == part.getMinNum()){
                            showToast(getResources().getString(R.string.Reached_Minimum_Value));
                        } else {
                            amountEdit.setText("" + CommonUtils.subtractPrecise(new_num, 1));
                            amountEdit.setSelection((CommonUtils.subtractPrecise(new_num, 1) + "").length());
                        }
                    }
                }
            });

            addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String old_amount = amountEdit.getText().toString();
                    if (!TextUtils.isEmpty(old_amount)) {
                        // Plain double addition, so "1.5" becomes "2.5".
                        amountEdit.setText((Double.parseDouble(old_amount) + 1) + "");
                        amountEdit.setSelection(((Double.parseDouble(old_amount) + 1) + "").length());
                    } else {
                        amountEdit.setText("1");
                        amountEdit.setSelection(1);
                    }
                }
            });

            // Recycled parts are read only in edit mode.
            if (receiptType == 1){
                amountEdit.setEnabled(false);
                reduceImg.setVisibility(View.GONE);
                addImg.setVisibility(View.GONE);
            }

            return holder.getRootView();
        }
    }

    /**
     * Other-fee rows. Tapping a row reopens OtherCostActivity with the serialised entry, including
     * its random _id, and result 101 merges the edit back into otherFeesList by that id.
     */
    private class OtherCostAdapter extends BaseAdapter {
        private List<SparePartStore> items;

        private OtherCostAdapter(List<SparePartStore> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public SparePartStore getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = ViewHolder.obtain(WorkSheetReceiptCreateActivity.this, null, viewGroup, R.layout.item_sparepart_opeart);

            LinearLayout mainLayout = (LinearLayout) holder.findView(R.id.ll_main_item_sparePartOpeart);
            TextView title = (TextView) holder.findView(R.id.tv_title_item_sparePartOpeart);
            TextView price = (TextView) holder.findView(R.id.tv_price_item_sparePartOpeart);
            ImageView reduceImg = (ImageView) holder.findView(R.id.img_remove_item_sparePartOpeart);
            EditText amountEdit = (EditText) holder.findView(R.id.et_num_item_sparePartOpeart);
            ImageView addImg = (ImageView) holder.findView(R.id.img_add_item_sparePartOpeart);

            SparePartStore part = getItem(i);
            title.setText(part.getPartName());
            if(part.getHidePrice()){
                price.setText("****");
            }else{
                price.setText(getResources().getString(R.string.RMB_Symbol) + CommonUtils.formatTwoDecimals(part.getPrice()));
            }
            amountEdit.setText(part.getNumber() + "");

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 1 is sent for new receipts and type 2 for edits.
                    if (receiptType == 0) {
                        startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, OtherCostActivity.class).putExtra("type", 1).putExtra("otherCost", JSON.toJSONString(part)), 101);
                    }else if (receiptType == 1){
                        startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, OtherCostActivity.class).putExtra("type", 2).putExtra("otherCost", JSON.toJSONString(part)), 101);
                    }

                }
            });

            amountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same input clean-up as for recycled parts: empty becomes "0.00" or the
                    // minimum, a leading zero before a digit is dropped, a leading dot becomes
                    // "0", and extra decimals are cut to two.
                    String result = s.toString();
                    if (TextUtils.isEmpty(result)) {
                        if (part.getMinNum() == 0){
                            amountEdit.setText("0.00");
                            amountEdit.setSelection("0.00".length());
                        }else {
                            amountEdit.setText(part.getMinNum() + "");
                            amountEdit.setSelection((part.getMinNum() + "").length());
                        }
                        return;
                    }

                    if (result.startsWith("0") && result.length() > 1) {
                        String second = "" + result.charAt(1);
                        if (!second.equals(".")) {
                            amountEdit.setText(result.substring(1));
                            amountEdit.setSelection(1);
                            return;
                        }
                    } else if (result.startsWith(".")) {
                        amountEdit.setText("0");
                        amountEdit.setSelection(1);
                        return;
                    }

                    if (result.contains(".") && (result.length() - 1 - result.indexOf(".")) > 2) {
                        result = result.subSequence(0, result.indexOf(".") + 2 + 1).toString();
                        amountEdit.setText(result);
                        amountEdit.setSelection(result.length());
                        return;
                    }

                    // Only values at or above the floor are stored and counted in the total.
                    double parseAmount = Double.parseDouble(result);
                    if (part.getMinNum() == 0){
                        if (parseAmount < 0){
                            amountEdit.setText("0.00");
                            amountEdit.setSelection("0.00".length());
                        }else {
                            part.setNumber(parseAmount);
                            updateTotal();
                        }
                    }else {
                        if (parseAmount < part.getMinNum()){
                            amountEdit.setText(part.getMinNum() + "");
                            amountEdit.setSelection((part.getMinNum() + "").length());
                        }else {
                            part.setNumber(parseAmount);
                            updateTotal();
                        }
                    }

                }
            });

            reduceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stepping down works as for recycled parts: rows without a minimum are
                    // removed at 1 or less.
                    double new_num = Double.parseDouble(amountEdit.getText().toString());
                    if (part.getMinNum() == 0){
                        if (new_num <= 2 && new_num > 1) {
                            amountEdit.setText("1");
                            amountEdit.setSelection(1);
                        } else if (new_num <= 1) {
                            items.remove(i);
                            OtherCostAdapter.this.notifyDataSetChanged();
                            updateTotal();
                        } else {
                            amountEdit.setText("" + CommonUtils.subtractPrecise(new_num, 1));
                            amountEdit.setSelection((CommonUtils.subtractPrecise(new_num, 1) + "").length());
                        }
                    }else {
                        if (new_num <= CommonUtils.add(part.getMinNum(), 1) && new_num > part.getMinNum()) {
                            amountEdit.setText(part.getMinNum() + "");
                            amountEdit.setSelection((part.getMinNum() + "").length());
                        } else if (new_num == part.getMinNum()){
                            showToast(getResources().getString(R.string.Reached_Minimum_Value));
                        } else {
                            amountEdit.setText("" + CommonUtils.subtractPrecise(new_num, 1));
                            amountEdit.setSelection((CommonUtils.subtractPrecise(new_num, 1) + "").length());
                        }
                    }
                }
            });

            addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Increasing does not move the cursor, unlike the other part adapters.
                    String old_amount = amountEdit.getText().toString();
                    if (!TextUtils.isEmpty(old_amount)) {
                        amountEdit.setText((Double.parseDouble(old_amount) + 1) + "");
                    } else {
                        amountEdit.setText("1");
                    }
                }
            });

            // Other fees can only be changed through the row's dialog in edit mode, because the
            // quantity controls are locked.
            if (receiptType == 1){
                amountEdit.setEnabled(false);
                reduceImg.setVisibility(View.GONE);
                addImg.setVisibility(View.GONE);
            }
            return holder.getRootView();
        }
    }

    /**
     * 刷新模块中的金额
     */
    final void updateTotal() {
        // hidePrice acts as a flag. Any hidden price among parts, services or recycled parts masks
        // the whole total, while other fees are not checked for hidden prices.
        double part_total = 0, service_total = 0, recycle_total = 0, other_total = 0, free_cost = 0,hidePrice = 0;
        for (SparePartStore part : partList) {
            if (part.getHidePrice()){
                hidePrice = 1;
            }
            part_total += part.getPrice() * part.getNumber();
        }
        for (WorkSheetServer server : serviceList) {
            if (server.getHidePrice()){
                hidePrice = 1;
            }
            service_total += server.getPrice() * server.getNumber();
        }
        for (SparePartStore recycle : recyclePartList) {
            if (recycle.getHidePrice()){
                hidePrice = 1;
            }
            recycle_total += recycle.getPrice() * recycle.getNumber();
        }
        for (SparePartStore other : otherFeesList) {
            other_total += other.getPrice() * other.getNumber();
        }
        // A discount that is empty or starts with "." counts as 0 here, so ".5" adds no discount
        // to the display.
        if (!TextUtils.isEmpty(discountEdit.getText().toString()) && !discountEdit.getText().toString().trim().startsWith(".")) {
            free_cost = Double.parseDouble(discountEdit.getText().toString());
        }

        if(hidePrice!=0){
            totalText.setText("****");
            return;
        }

        // Same formulas as submitReceipt. Example percent mode: parts 100, services 50, other 10,
        // recycled 20, rate 10 gives 160 - 20 - 16 = 124. The same items with amount discount 5
        // give 135.
        if (discountMode == 2) {

            double total = 0, last = 0;
            total = part_total + service_total + other_total;
            last = part_total - recycle_total + service_total + other_total - total * free_cost / 100;
            totalText.setText(getResources().getString(R.string.Total_RMB) + CommonUtils.formatTwoDecimals(last));
        } else {
            double total = 0;
            total = part_total - recycle_total + service_total + other_total - free_cost;
            totalText.setText(getResources().getString(R.string.Total_RMB) + CommonUtils.formatTwoDecimals(total));
        }


    }

    /**
     * Rebuilds every field view from fields. Linkage titles (view type 13) get less left padding
     * than ordinary fields, 8 dp against 25 dp. Fields whose isShow is false stay in the list but
     * get no view.
     */
    private void refreshFieldViews() {
        fieldContainer.removeAllViews();
        for (CustomFieldData fieldData : fields) {
            if (fieldData.getViewType() == 13) {
                fieldData.setPadding(CommonUtils.dpToPx(this, 8), CommonUtils.dpToPx(this, 8), CommonUtils.dpToPx(this, 12), 0);
            } else {
                fieldData.setPadding(CommonUtils.dpToPx(this, 25), CommonUtils.dpToPx(this, 8), CommonUtils.dpToPx(this, 12), 0);
            }
            if (fieldData.getIsShow()) {
                fieldContainer.addView(CustomFieldFactory.createDecoratedFieldView(this, fieldData, fieldActionListener));
            }
        }
    }

    /**
     * Writes the keys that parseReceiptJson reads back, so draft and server data share one map
     * shape. The LinkedHashMap keeps the keys in insertion order in the JSON.
     */
    private void saveDraft() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("canEdit", canEdit);
        data.put("receiptNeedSoldProduct", needSoldProduct);
        data.put("receiptNeedServiceItem", needServiceItem);
        data.put("receiptNeedRecycledProduct", needRecycledProduct);
        data.put("receiptNeedOtherFees", needOtherFees);
        data.put("receiptFieldsOrder", receiptFieldsOrder);
        data.put("receiptFieldData", receiptFieldData);
        data.put("zkModel", discountMode);
        data.put("paymentType", paymentType);
        // The draft stores the chosen finish time cut to whole minutes; an unparseable date is
        // saved as 0, which reloads as an empty field.
        if (showEstimatedFinishTime) {
            CustomFieldData estimatedFinishField = findFieldData("estimatedFinishTime", fields);
            long estimatedFinishTime = 0;
            if (estimatedFinishField != null && !TextUtils.isEmpty(estimatedFinishField.getFieldValue())) {
                try {
                    estimatedFinishTime = CommonUtils.parseDateToMillis(estimatedFinishField.getFieldValue(), "yyyy-MM-dd HH:mm") / (60 * 1000) * (60 * 1000L);
                } catch (Exception e) {
                }
            }
            data.put("estimatedFinishTime", estimatedFinishTime);
        }
        data.put("hz_list", customFields);
        Map<String, Object> fieldsMap = new HashMap<>();
        data.put("fields", fieldsMap);
        // Field values are split as in submitReceipt: built-ins go under their own keys and custom
        // fields go into the fields map by id.
        for (CustomFieldData fieldData : fields) {
            if (fieldData.getType() == 0) {
                if (fieldData.get_id().equals("remark")) {
                    data.put("remark", fieldData.getFieldValue());
                } else if (fieldData.get_id().equals("sign")) {
                    data.put("sign", fieldData.getFieldValue());
                } else if (fieldData.get_id().equals("atList")) {
                    data.put("atList", fieldData.getUploadFileBeans());
                }
            } else if (fieldData.getType() == 1) {
                if (fieldData.getViewType() == 4) {
                    fieldsMap.put(fieldData.get_id(), fieldData.getFieldValueList());
                } else if (fieldData.getViewType() == 7) {
                    List<String> idList = new ArrayList<>();
                    for (Member member : fieldData.getMembers()) {
                        idList.add(member.getUserid());
                    }
                    fieldsMap.put(fieldData.get_id(), idList);
                } else if (fieldData.getViewType() == 8) {
                    fieldsMap.put(fieldData.get_id(), CommonUtils.joinWithComma(fieldData.getFieldValueList()));
                } else if (fieldData.getViewType() == 9) {
                    fieldsMap.put(fieldData.get_id(), fieldData.getUploadFileBeans());
                } else if (fieldData.getViewType() == 13) {
                    if (fieldData.get_id().contains("-title")) {
                        continue;
                    }
                    fieldsMap.put(fieldData.get_id(), fieldData.getFieldValue());
                } else {
                    fieldsMap.put(fieldData.get_id(), fieldData.getFieldValue());
                }
            }
        }
        // Items are written as plain maps and read back as SparePartStore or WorkSheetServer
        // objects by parseReceiptJson.
        List<Map<String, Object>> partlist_list = new ArrayList<>();
        for (SparePartStore part : partList) {
            Map<String, Object> partMap = new HashMap<>();

            partMap.put("", part.getPartId());
            partMap.put("partName", part.getPartName());
            partMap.put("partModel", part.getPartModel());
            partMap.put("partSpec", part.getPartSpec());
            partMap.put("number", part.getNumber());
            partMap.put("price", part.getPrice());
            partMap.put("storeId", part.getStoreId());
            partMap.put("storeName", part.getStoreName());
            partMap.put("", part.getPrice() * part.getNumber());

            partlist_list.add(partMap);
        }
        data.put("partList", partlist_list);

        List<Map<String, Object>> servicelist_list = new ArrayList<>();
        for (WorkSheetServer server : serviceList) {
            Map<String, Object> serverMap = new HashMap<>();
            serverMap.put("", server.get_id());
            serverMap.put("name", server.getName());
            serverMap.put("number", server.getNumber());
            serverMap.put("price", server.getPrice());
            serverMap.put("", server.getPrice() * server.getNumber());

            servicelist_list.add(serverMap);
        }
        data.put("serviceList", servicelist_list);

        List<Map<String, Object>> recyclelist_list = new ArrayList<>();
        for (SparePartStore recycle : recyclePartList) {

            Map<String, Object> recycleMap = new HashMap<>();

            recycleMap.put("", recycle.get_id());
            recycleMap.put("partName", recycle.getPartName());
            recycleMap.put("partModel", recycle.getPartModel());
            recycleMap.put("partSpec", recycle.getPartSpec());
            recycleMap.put("number", recycle.getNumber());
            recycleMap.put("price", recycle.getPrice());
            recycleMap.put("storeId", "");
            recycleMap.put("storeName", "");
            recycleMap.put("", recycle.getNumber() * recycle.getPrice());

            recyclelist_list.add(recycleMap);
        }
        data.put("recyclePartList", recyclelist_list);

        List<Map<String, Object>> otherlist_list = new ArrayList<>();
        for (SparePartStore other : otherFeesList) {
            Map<String, Object> otherMap = new HashMap<>();
            otherMap.put("partName", other.getPartName());
            otherMap.put("partModel", other.getPartModel());
            otherMap.put("partSpec", other.getPartSpec());
            otherMap.put("number", other.getNumber());
            otherMap.put("price", other.getPrice());
            otherMap.put("", other.getNumber() * other.getPrice());

            otherlist_list.add(otherMap);
        }
        data.put("otherFeesList", otherlist_list);

        // The discount is stored exactly as typed; applyReceiptData rounds it to two decimals on
        // reload.
        data.put("freeCost", discountEdit.getText().toString().trim());
        data.put("currentUser", currentUserId);
        String content = JSON.toJSONString(data);
        // The file sits in the app's files directory, named after the sheet id. initData reads the
        // same path and a successful final submit deletes it.
        CommonUtils.writeStringToFile(content, getFilesDir() + "/" + workSheetId + ".txt");
    }

    /**
     * Rebuilds the receipt map from draft JSON. The fastjson getBooleanValue and getIntValue calls
     * return false or 0 for absent keys, so applyReceiptData's unboxing casts do not meet nulls
     * for those entries.
     */
    private Map<String, Object> parseReceiptJson(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        Map<String, Object> data = new HashMap<>();
        data.put("canEdit", jsonObject.getBooleanValue("canEdit"));
        data.put("paymentType", jsonObject.getIntValue("paymentType"));
        data.put("receiptNeedSoldProduct", jsonObject.getBooleanValue("receiptNeedSoldProduct"));
        data.put("receiptNeedServiceItem", jsonObject.getBooleanValue("receiptNeedServiceItem"));
        data.put("receiptNeedRecycledProduct", jsonObject.getBooleanValue("receiptNeedRecycledProduct"));
        data.put("receiptNeedOtherFees", jsonObject.getBooleanValue("receiptNeedOtherFees"));
        data.put("remark", jsonObject.getString("remark"));
        data.put("sign", jsonObject.getString("sign"));
        // Added only when present; applyReceiptData treats a missing value as 0, meaning no preset
        // time.
        if (jsonObject.containsKey("estimatedFinishTime")) {
            data.put("estimatedFinishTime", jsonObject.getLongValue("estimatedFinishTime"));
        }
        List<UploadFileBean> atList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonObject.getString("atList"))) {
            atList.addAll(JSON.parseArray(jsonObject.getString("atList"), UploadFileBean.class));
            for (UploadFileBean fileBean : atList) {
                // The storage id is taken as the part of the address after "<account>/", for
                // example "x/acct/abc.jpg" gives "abc.jpg" for account "acct". The size comes from
                // getFuJianSize.
                fileBean.setOssId(fileBean.getAddress().split(currentUser.getAccount() + "/")[1]);
                fileBean.setFileSize(fileBean.getFuJianSize());
            }
        }
        data.put("atList", atList);
        List<String> order = new ArrayList<>();
        // A missing order leaves an empty list, and then applyReceiptData shows no fields apart
        // from the estimated finish time field.
        if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "receiptFieldsOrder"))) {
            order.addAll(JSON.parseArray(jsonObject.getString("receiptFieldsOrder"), String.class));
        }
        data.put("receiptFieldsOrder", order);
        Map<String, Map<String, String>> fieldData = new HashMap<>();
        // Field settings are parsed straight from the draft into the nested string maps
        // applyReceiptData expects.
        fieldData.putAll(JSON.parseObject(jsonObject.getString("receiptFieldData"), new TypeReference<Map<String, Map<String, String>>>() {
        }));
        data.put("receiptFieldData", fieldData);
        data.put("zkModel", jsonObject.getIntValue("zkModel"));
        List<CustomField> customFields = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonObject.getString("hz_list"))) {
            customFields.addAll(JSON.parseArray(jsonObject.getString("hz_list"), CustomField.class));
            // Region data is read once and shared by every region field below.
            String jsonString = CommonUtils.getLinkageCityJson(CommonUtils.getContext());
            for (CustomField customField : customFields) {
                //省市区字段需补充地区数据
                if (customField.getType() == 8) {
                    Map<String, String> area = JSON.parseObject(customField.getFieldSource(), new TypeReference<Map<String, String>>() {
                    });
                    if ("true".equals(area.get("isShengshiqu"))) {
                        area.put("fieldMap", jsonString);
                        customField.setFieldSource(JSON.toJSONString(area));
                    }
                } else if (customField.getType() == 14) {
                    for (CustomField subField : customField.getLinkageFields()) {
                        if (subField.getType() == 8) {
                            Map<String, String> area = JSON.parseObject(subField.getFieldSource(), new TypeReference<Map<String, String>>() {
                            });
                            if ("true".equals(area.get("isShengshiqu"))) {
                                area.put("fieldMap", jsonString);
                                subField.setFieldSource(JSON.toJSONString(area));
                            }
                        }
                    }
                }
            }
        }
        data.put("hz_list", customFields);
        Map<String, Object> fields = new HashMap<>();
        // Saved custom values stay as generic objects, which applyReceiptData turns into strings
        // with toString.
        if (!TextUtils.isEmpty(jsonObject.getString("fields"))) {
            fields.putAll(JSON.parseObject(jsonObject.getString("fields"), new TypeReference<Map<String, Object>>() {
            }));
        }
        data.put("fields", fields);
        // Item lists come back as model objects; an absent list becomes empty instead of null, so
        // the loops in applyReceiptData can run.
        List<SparePartStore> partList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonObject.getString("partList"))) {
            partList.addAll(JSON.parseArray(jsonObject.getString("partList"), SparePartStore.class));
        }
        data.put("partList", partList);
        List<WorkSheetServer> serviceList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonObject.getString("serviceList"))) {
            serviceList.addAll(JSON.parseArray(jsonObject.getString("serviceList"), WorkSheetServer.class));
        }
        data.put("serviceList", serviceList);
        List<SparePartStore> recycleList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonObject.getString("recyclePartList"))) {
            recycleList.addAll(JSON.parseArray(jsonObject.getString("recyclePartList"), SparePartStore.class));
        }
        data.put("recyclePartList", recycleList);
        List<SparePartStore> otherList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonObject.getString("otherFeesList"))) {
            otherList.addAll(JSON.parseArray(jsonObject.getString("otherFeesList"), SparePartStore.class));
        }
        data.put("otherFeesList", otherList);
        data.put("freeCost", jsonObject.getString("freeCost"));
        data.put("currentUser", jsonObject.getString("currentUser"));
        return data;
    }

    /**
     * Receives actions from the field views, such as scans, attachments, signature, linkage
     * choice, clearing and member selection, and routes them to child screens or list changes.
     */
    private class FieldActionListener extends CustomFieldAdapter {

        @Override
        public void onEditInputDrawableChanged(CustomFieldData field) {
            // Only fields with function type auto_scan start scanning. Result 90 carries the field
            // id back as "target" and fills the scanned text into it.
            if (field.getFunctionType().equals("auto_scan")) {

                startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, ScanCodeActivity.class).putExtra("type", 1).putExtra("target", field.get_id()), 90);
            }
        }

        @Override
        public void onFileListUpdated(CustomFieldData field) {
            // At most 30 attachments per field. currentFieldId remembers which field should
            // receive the photos or files returned later.
            if (field.getUploadFileBeans().size() == 30) {
                showToast(getResources().getString(R.string.You_Can_Upload_a_Maximum_of_30_Attachments));
                return;
            }
            currentFieldId = field.get_id();
            List<String> items = new ArrayList<>();
            items.add(getResources().getString(R.string.Take_Photo));
            // Photo-only fields offer no file option.
            if (!field.getIsPhoto()) {
                items.add(getResources().getString(R.string.File));
            }
            BottomFunctionPopup popup = new BottomFunctionPopup(WorkSheetReceiptCreateActivity.this, items, new BottomFunctionPopup.ItemSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    if (getResources().getString(R.string.Take_Photo).equals(items.get(position))) {
                        // An empty field source means no watermark, so the camera opens with
                        // request 13. Otherwise request 105 is used and the locator starts so an
                        // address may be ready for the watermark; without permission it is
                        // requested instead.
                        if (field.getFieldSource().size() == 0) {
                            CommonUtils.startCameraWithPermission(WorkSheetReceiptCreateActivity.this, 13);
                        } else {
                            //需要水印时同时获取定位
                            CommonUtils.startCameraWithPermission(WorkSheetReceiptCreateActivity.this, 105);
                            PermissionHelper permissionHelper = new PermissionHelper(WorkSheetReceiptCreateActivity.this);
                            if (permissionHelper.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION")) {
                                AmapLocator.getInstance().startLocating();
                            } else {
                                Map<String, String> errorInfo = new HashMap<>();
                                errorInfo.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
                                errorInfo.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.set_location_permission));
                                errorInfo.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.location_permission_desc));
                                errorInfo.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.location_permission_usage));
                                permissionHelper.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 9, errorInfo);
                            }
                        }
                    } else if (getResources().getString(R.string.File).equals(items.get(position))) {
                        // The picker may return only the remaining slots, for example 27 attached
                        // leaves 3.
                        CommonUtils.openFileSelect(WorkSheetReceiptCreateActivity.this, 30 - field.getUploadFileBeans().size(), 14);
                    }
                }
            });
            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        @Override
        public void onValueChanged(CustomFieldData data) {
            // New receipts open the signature pad directly when there is no signature yet, and
            // otherwise offer Resign or View. Edits offer the same two choices when a signature
            // exists.
            if (data.get_id().equals("sign")) {
                if (receiptType == 0) {
                    if (TextUtils.isEmpty(data.getFieldValue())) {
                        startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, SignatureActivity.class), 66);
                    } else {
                        List<String> signItems = new ArrayList<>();
                        signItems.add(getResources().getString(R.string.Resign));
                        signItems.add(getResources().getString(R.string.View));
                        ListDialog.ListDialogBuilder signDialogBuilder = new ListDialog.ListDialogBuilder(WorkSheetReceiptCreateActivity.this);
                        signDialogBuilder.setTitle(getResources().getString(R.string.Select))
                                .setItems(signItems)
                                .setItemClickListener(new ListDialog.ItemClickListener() {
                                    @Override
                                    public void onItemClick(int index) {
                                        if (index == 0) {
                                            startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, SignatureActivity.class), 66);
                                        } else if (index == 1) {
                                            Intent intent = new Intent(WorkSheetReceiptCreateActivity.this, PreviewActivity.class);
                                            intent.putExtra("url", data.getFieldValue());
                                            intent.putExtra("mypic", 1);
                                            startActivity(intent);
                                        }
                                    }
                                }).create().show();
                    }
                } else if (receiptType == 1) {
                    if (!TextUtils.isEmpty(data.getFieldValue())) {
                        List<String> signItems = new ArrayList<>();
                        signItems.add(getResources().getString(R.string.Resign));
                        signItems.add(getResources().getString(R.string.View));
                        ListDialog.ListDialogBuilder signDialogBuilder = new ListDialog.ListDialogBuilder(WorkSheetReceiptCreateActivity.this);
                        signDialogBuilder.setTitle(getResources().getString(R.string.Select))
                                .setItems(signItems)
                                .setItemClickListener(new ListDialog.ItemClickListener() {
                                    @Override
                                    public void onItemClick(int index) {
                                        if (index == 0) {
                                            startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, SignatureActivity.class), 66);
                                        } else if (index == 1) {
                                            Intent intent = new Intent(WorkSheetReceiptCreateActivity.this, PreviewActivity.class);
                                            intent.putExtra("url", data.getFieldValue());
                                            intent.putExtra("mypic", 1);
                                            startActivity(intent);
                                        }
                                    }
                                }).create().show();
                    } else {
                        startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, SignatureActivity.class), 66);
                    }
                }
            } else if (data.getViewType() == 20) {
                List<String> items = new ArrayList<>();
                final List<LinkageSource> linkageSources = data.getLinkageSources();
                for (LinkageSource linkageSource : linkageSources) {
                    items.add(linkageSource.getLabel());
                }
                BottomListSelectPopup popup = new BottomListSelectPopup(WorkSheetReceiptCreateActivity.this, 0, data.getFieldName(), items, new ArrayList<Integer>(), new IntListCallback() {
                    @Override
                    public void onIds(List<Integer> ids) {
                        // Only the first selected index is used.
                        LinkageSource linkageSource = linkageSources.get(ids.get(0));
                        List<CustomFieldData> dataList = new ArrayList<>();
                        String value = data.getFieldValue();
                        //移除原联动选项带出的字段
                        if (!TextUtils.isEmpty(value)) {
                            fillList:
                            {
                                for (LinkageSource fromDataSource : linkageSources) {
                                    if (fromDataSource.get_id().equals(value)) {
                                        List<String> fromFieldList = fromDataSource.getLinkageFieldIds();
                                        for (CustomFieldData customFieldData : fields) {
                                            if (!fromFieldList.contains(customFieldData.get_id())) {
                                                dataList.add(customFieldData);
                                            }
                                        }
                                        break fillList;
                                    }
                                }
                            }
                        } else {
                            dataList.addAll(fields);
                        }
                        List<CustomFieldData> toDataList = new ArrayList<>();
                        List<String> fieldList = linkageSource.getLinkageFieldIds();
                        for (CustomFieldData customFieldData : data.getTemplate()) {
                            if (fieldList.contains(customFieldData.get_id())) {
                                toDataList.add(customFieldData);
                            }
                        }
                        //在联动字段后插入新选项对应字段的副本
                        for (int position = 0; position < dataList.size(); position++) {
                            if (dataList.get(position).get_id().equals(data.get_id())) {
                                // Fresh copies are inserted so the template itself is never edited
                                // through the form.
                                dataList.addAll(position + 1, JSON.parseArray(JSON.toJSONString(toDataList), CustomFieldData.class));
                                break;
                            }
                        }
                        data.setContent(linkageSource.getLabel());
                        data.setFieldValue(linkageSource.get_id());
                        fields.clear();
                        fields.addAll(dataList);
                        refreshFieldViews();
                    }
                });
                popup.showAtLocation(fieldContainer, Gravity.BOTTOM, 0, 0);
            }
        }

        @Override
        public void onVisibilityChanged(CustomFieldData data) {
            // Clearing a linkage field also removes the fields of its old option from the list.
            // When the old value matches no option, the method returns and leaves the list
            // unchanged. Other fields just get an empty value and content.
            if (data.getViewType() == 20) {
                String value = data.getFieldValue();
                data.setContent("");
                data.setFieldValue("");
                if (!TextUtils.isEmpty(value)) {
                    List<LinkageSource> linkageSources = data.getLinkageSources();
                    List<CustomFieldData> dataList = new ArrayList<>();
                    fillList:
                    {
                        for (LinkageSource fromDataSource : linkageSources) {
                            if (fromDataSource.get_id().equals(value)) {
                                List<String> fromFieldList = fromDataSource.getLinkageFieldIds();
                                for (CustomFieldData customFieldData : fields) {
                                    if (!fromFieldList.contains(customFieldData.get_id())) {
                                        dataList.add(customFieldData);
                                    }
                                }
                                break fillList;
                            }
                        }
                        return;
                    }
                    fields.clear();
                    fields.addAll(dataList);
                    refreshFieldViews();
                }
            } else {
                data.setContent("");
                data.setFieldValue("");
            }
        }

        /**
         * Opens member selection with the field's current members preselected. The field id
         * travels as "flag" so result 9 can find the field again.
         */
        @Override
        public void onRequiredChanged(CustomFieldData data) {
            ArrayList<String> existList = new ArrayList<>();
            for (Member member : data.getMembers()) {
                existList.add(member.getUserid());
            }
            startActivityForResult(new Intent(WorkSheetReceiptCreateActivity.this, MemberSelectCallbackActivity.class)
                    .putExtra("selectType", 1)
                    .putExtra("totalMemberIds", new ArrayList<String>())
                    .putExtra("excludeMemberIds", new ArrayList<String>())
                    .putExtra("exitsMemberIds", existList)
                    .putExtra("flag", data.get_id()), 9);
        }
    }

    /**
     * Adds the files to the field chosen when the upload started (currentFieldId) and tells the
     * field view to refresh its list.
     */
    final void addUploadedFiles(List<UploadFileBean> uploadList) {
        CustomFieldData uploadField = findFieldData(currentFieldId, fields);
        uploadField.getUploadFileBeans().addAll(uploadList);
        uploadField.fileListUpdate();
    }

    /**
     * 设置点切换的折扣模式界面显示
     **/
    private void updateDiscountMode() {
        // Amount mode allows a decimal keyboard and no input filter. Percentage mode uses an
        // integer keyboard plus a filter that checks the text the edit would produce: returning
        // null keeps the input, returning "" rejects it.
        if (discountMode == 1) {
            numIconText.setVisibility(View.VISIBLE);
            percentIconText.setVisibility(View.GONE);
            changeModeText.setText(getResources().getString(R.string.Percentage_Mode));

            discountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            discountEdit.setFilters(new InputFilter[]{});
        } else {
            numIconText.setVisibility(View.GONE);
            percentIconText.setVisibility(View.VISIBLE);
            changeModeText.setText(getResources().getString(R.string.Pure_Number_Mode));

            discountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            discountEdit.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                    StringBuilder builder = new StringBuilder(spanned.toString());
                    builder.insert(i2, charSequence);
                    if (builder.toString().matches("")) {
                        return null;
                    } else {
                        return "";
                    }
                }
            }});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The signature URL becomes the field value, and the content shows the signature file-name
        // label.
        if (requestCode == 66 && resultCode == RESULT_OK && data != null) {
            String signUrl = data.getStringExtra("signUrl");
            CustomFieldData signField = findFieldData("sign", fields);
            signField.setFieldValue(signUrl);
            signField.setContent(getResources().getString(R.string.Signature_File_Name));
        } else if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            // The returned ids are turned into Member objects through getEnabledMembersIn and
            // replace the field's current members.
            String flag = data.getStringExtra("flag");
            ArrayList<String> memberIds = data.getStringArrayListExtra("multiple_select");
            MemberDao memberDao = new MemberDao(this);
            ArrayList<Member> memberList = memberDao.getEnabledMembersIn(memberIds);
            CustomFieldData dataField = findFieldData(flag, fields);
            dataField.getMembers().clear();
            dataField.getMembers().addAll(memberList);
            dataField.memberUpdate();
        } else if (requestCode == 90 && resultCode == RESULT_OK && data != null) {
            // The scan result becomes both the displayed content and the value of the target
            // field.
            String field_id = data.getStringExtra("target");
            String content = data.getStringExtra("result");
            CustomFieldData scanField = findFieldData(field_id, fields);
            scanField.setContent(content);
            scanField.setFieldValue(scanField.getContent());
        } else if (requestCode == 74 && resultCode == RESULT_OK && data != null) {

            // Parts are merged by part id plus store id. A part already listed gains 1 but never
            // passes its stock: number 4.5 with stock 5 becomes 5.0, a part already at stock stays
            // unchanged, and new parts are appended.
            List<SparePartStore> newparts = JSON.parseArray(data.getStringExtra("selectParts"), SparePartStore.class);

            Map<String, SparePartStore> map = new HashMap<>();
            for (SparePartStore part : partList) {
                map.put(part.getPartId() + part.getStoreId(), part);
            }

            for (SparePartStore newpart : newparts) {
                if (map.containsKey(newpart.getPartId() + newpart.getStoreId())) {
                    SparePartStore oldpart = map.get(newpart.getPartId() + newpart.getStoreId());
                    //库存不足则数量不超过库存
                    if (oldpart.getNumber() < oldpart.getNum()) {
                        oldpart.setNumber(oldpart.getNumber() + 1 > oldpart.getNum() ? Double.parseDouble(CommonUtils.formatTwoDecimals(oldpart.getNum())) : oldpart.getNumber() + 1);
                    }
                } else {
                    partList.add(newpart);
                }
            }

            partAdapter.notifyDataSetChanged();
            updateTotal();
        } else if (requestCode == 53 && resultCode == RESULT_OK && data != null) {
            //更新选取的回收旧件列表
            List<SparePartStore> parts = JSON.parseArray(data.getStringExtra("selectParts"), SparePartStore.class);

            // Recycled parts are merged by _id and gain 1 with no upper limit.
            Map<String, SparePartStore> map = new HashMap<>();
            for (SparePartStore part : recyclePartList) {
                map.put(part.get_id(), part);
            }

            for (SparePartStore newpart : parts) {
                if (map.containsKey(newpart.get_id())) {
                    SparePartStore oldpart = map.get(newpart.get_id());
                    oldpart.setNumber(oldpart.getNumber() + 1);
                } else {
                    recyclePartList.add(newpart);
                }
            }

            recycleAdapter.notifyDataSetChanged();
            updateTotal();
        } else if (requestCode == 77 && resultCode == RESULT_OK && data != null) {
            //更新选取的服务项目列表
            List<WorkSheetServer> newservers = JSON.parseArray(data.getStringExtra("workSheetServers"), WorkSheetServer.class);

            // Services are merged by _id; a repeat selection adds 1 to the existing row.
            Map<String, WorkSheetServer> map = new HashMap<>();
            for (WorkSheetServer server : serviceList) {
                map.put(server.get_id(), server);
            }

            for (WorkSheetServer newserver : newservers) {
                if (map.containsKey(newserver.get_id())) {
                    WorkSheetServer oldserver = map.get(newserver.get_id());
                    oldserver.setNumber(oldserver.getNumber() + 1);
                } else {
                    serviceList.add(newserver);
                }
            }
            serviceAdapter.notifyDataSetChanged();
            updateTotal();

        } else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // A returned entry with an id updates the matching row, and an id that matches no row
            // changes nothing. An entry with an empty id is new and gets a random id before being
            // appended.
            SparePartStore part = JSON.parseObject(data.getStringExtra("otherCost"), SparePartStore.class);
            if (!part.get_id().equals("")) {
                for (SparePartStore hasPart : otherFeesList) {
                    if (hasPart.get_id().equals(part.get_id())) {
                        hasPart.setPartName(part.getPartName());
                        hasPart.setPartModel(part.getPartModel());
                        hasPart.setPartSpec(part.getPartSpec());
                        hasPart.setNumber(part.getNumber());
                        hasPart.setPrice(part.getPrice());
                        break;
                    }
                }
            }else{
                part.set_id(UUID.randomUUID().toString());
                otherFeesList.add(part);
            }

            otherCostAdapter.notifyDataSetChanged();
            updateTotal();
        } else if ((requestCode == 13 || requestCode == 105) && resultCode == RESULT_OK) {
            try {
                showProgress(getResources().getString(R.string.Please_Wait1), false);
                String path = CommonUtils.getPhotoPath();
                if (requestCode == 105) {
                    //按字段配置添加水印
                    List<String> extra = findFieldData(currentFieldId, fields).getFieldSource();
                    List<String> lines = new ArrayList<>();
                    if (extra.contains("time")) {
                        lines.add(CommonUtils.formatDate(new Date(), getResources().getString(R.string.Date_Format)) + " " + CommonUtils.getWatermarkWeekdayName(new Date()) + " " + CommonUtils.formatDate(new Date(), ""));
                    }
                    if (extra.contains("address") && !TextUtils.isEmpty(AmapLocator.getInstance().getAddress())) {
                        lines.add(AmapLocator.getInstance().getAddress());
                    }
                    if (extra.contains("character")) {
                        lines.add(currentUser.getDisplayname());
                    }
                    PictureUtils.addWatermark(path, CommonUtils.getRemarkPhotoPath(), lines);
                    path = CommonUtils.getRemarkPhotoPath();
                }
                PictureUtils.compressPicture(path, new PictureUtils.OnFileCompressedListener() {
                    @Override
                    public void onCompressed(File file) {
                        UploadFileBean fileBean = new UploadFileBean();
                        // The storage id is a random UUID plus the file extension, and the address
                        // is derived from that id.
                        fileBean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                        fileBean.setFileName(CommonUtils.createImageFileName());
                        fileBean.setFileSize(file.length());
                        fileBean.setLocation(file.getAbsolutePath());
                        fileBean.setType(CommonUtils.getFileExtension(file.getName()));
                        fileBean.setAddress(FileTransferManager.getInstance().getFileUrl(fileBean.getOssId()));
                        FileTransferManager.getInstance().uploadLocalFile(fileBean.getOssId(), file.getAbsolutePath(), currentUser.getId(), new FileTransferManager.TransferCallback() {
                            @Override
                            public void onFailure() {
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
                                        List<UploadFileBean> uploadList = new ArrayList<>();
                                        uploadList.add(fileBean);
                                        addUploadedFiles(uploadList);
                                    }
                                });
                            }
                        });
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 14 && resultCode == RESULT_OK && data != null) {
            // Files without a storage id are new and must be uploaded; files that already have one
            // reuse their earlier upload. pendingUploads starts at the total count, and each file
            // that is already uploaded counts down at once; if none need uploading, the last one
            // adds the whole list.
            List<FileBean> fileList = (ArrayList<FileBean>) data.getSerializableExtra("files");
            List<UploadFileBean> uploadList = new ArrayList<>();
            for (FileBean file : fileList) {
                UploadFileBean fileBean = new UploadFileBean();
                if (TextUtils.isEmpty(file.getOssId())) {
                    fileBean.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(file.getFileName()));
                    fileBean.setFileName(file.getFileName());
                    fileBean.setFileSize(file.getFileSize());
                    fileBean.setLocation(file.getLocationPath());
                    fileBean.setAddress(FileTransferManager.getInstance().getFileUrl(fileBean.getOssId()));
                    fileBean.setType(CommonUtils.getFileExtension(file.getLocationPath()));
                    fileBean.setUploaded(false);
                } else {
                    fileBean.setOssId(file.getOssId());
                    fileBean.setFileName(file.getFileName());
                    fileBean.setLocation(file.getLocationPath());
                    fileBean.setFileSize(file.getFileSize());
                    fileBean.setAddress(file.getAddress());
                    fileBean.setType(file.getSuffixName());
                    fileBean.setUploaded(true);
                }
                uploadList.add(fileBean);
            }
            showProgressOutsideCancel(getResources().getString(R.string.Please_Wait1), true, false);
            pendingUploads = uploadList.size();
            for (UploadFileBean fileBean : uploadList) {
                if (!fileBean.isUploaded()) {
                    // Each new file uploads with a ReceiptUploadCallback holding the full list and
                    // the file.
                    FileTransferManager.getInstance().uploadLocalFile(fileBean.getOssId(), fileBean.getLocation(), currentUser.getId(), new ReceiptUploadCallback(WorkSheetReceiptCreateActivity.this, uploadList, fileBean));
                } else {
                    pendingUploads--;
                    if (pendingUploads == 0) {
                        dismissProgress();
                        addUploadedFiles(uploadList);
                    }
                }
            }
        }
    }

    //待完成上传的文件数
    int pendingUploads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initViews looks up its views.
        setContentView(R.layout.activity_work_sheet_receipt_create);

        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog map before the activity goes away.
        if (locationMapView != null) {
            locationMapView.onDestroy();
            locationMapView = null;
            aMap = null;
        }
        // openStorage is turned off after a failed load or a successful final submit, so only
        // screens left with unsent work write a draft. The timestamp is stored first, and initData
        // compares it with the receipt's update time on the next visit.
        if (openStorage) {
            showProgress(getResources().getString(R.string.Please_Wait1), false);
            CommonUtils.putLongPreference(CommonUtils.getContext(), "config", "receiptStorageTime" + workSheetId, System.currentTimeMillis());
            saveDraft();
            dismissProgress();
        }
        super.onDestroy();
    }
}
