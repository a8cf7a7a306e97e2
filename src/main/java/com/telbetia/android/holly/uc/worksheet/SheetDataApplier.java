/*
 * Turns one loaded work-order result map into the detail screen's state and views, writing
 * everything through callback.activity. run first copies the template, the sheet, the client, the
 * asset and several lists out of the map into activity fields. It then builds one entry per
 * editable field in fieldDataList, reorders those entries by the template's field order, and
 * inserts CRM fields after the client entry. From the ordered list it derives a read-only display
 * list, viewDataList, which it renders into headerLayout. Last it refreshes the process list and
 * action buttons, and may start location. The steps depend on each other in order: lookups need
 * the lists filled first, ordering needs every entry built, and the display list is derived from
 * the ordered list.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AttendItem;
import com.telbetia.android.resource.ButtonItem;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetClass;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pairs a result map with the callback whose activity receives it. All work happens in run, which
 * reads the map once and writes the activity's fields and views in a single pass.
 */
class SheetDataApplier implements Runnable {
    
    /**
     * String-keyed values from the detail load. Each value is cast straight to the type run
     * expects (WorkSheetModel, WorkSheet, Boolean, List, Map), so a value of any other type fails
     * the cast.
     */
    final Map result;
    /**
     * Only its activity field is used; every list, flag, adapter and view that run updates belongs
     * to that activity.
     */
    final DetailDataCallback callback;
    
    /**
     * Stores both references as given; no copy of the map is made, so run sees any later changes
     * to it.
     */
    SheetDataApplier(DetailDataCallback callback, Map result) {
        this.callback = callback;
        this.result = result;
    }
    
    /**
     * Touches views such as headerLayout and gridView, so under Android's rules it must execute on
     * the thread that owns those views.
     */
    @Override
    public void run() {
        callback.activity.workSheetModel = (WorkSheetModel) result.get("templateInfo");
        // Serializing templateInfo to JSON and parsing it back gives acceptModel its own object
        // tree. Later in this method the sheet fields of workSheetModel get setFieldValue calls;
        // acceptModel was parsed before those calls, so it keeps the template's values as they
        // were loaded.
        callback.activity.acceptModel = JSON.parseObject(JSON.toJSONString(result.get("templateInfo")), WorkSheetModel.class);
        callback.activity.workSheet = (WorkSheet) result.get("sheetInfo");
        callback.activity.needHidePhone = (Boolean) result.get("needHidePhone");
        // Unboxed into a primitive, so the map must hold a non-null Boolean under this key. The
        // flag is used later to decide whether the phone call shortcut appears.
        boolean canOutboundCall = (Boolean) result.get("canOutboundCall");
        // Null when the key is absent or holds a non-Integer. A null here turns the call shortcut
        // off for the contact phone entry, whatever the other flags say.
        Integer outboundCallType = result.get("outboundCallType") instanceof Integer ? (Integer) result.get("outboundCallType") : null;
        // An absent tip becomes the empty string; any other value goes through String.valueOf
        // before being handed to the contact click span.
        String outboundCallBlockTip = result.get("outboundCallBlockTip") == null ? "" : String.valueOf(result.get("outboundCallBlockTip"));

        callback.activity.isApproval = (Boolean) result.get("is_auto_approval");
        callback.activity.approvalFlowId = (String) result.get("approval_templateid");
        // Per-field configuration, keyed by field id such as "title" or "serviceAddress". Inner
        // keys read below include isNeed, isShow, fieldTip, fieldSource, mark and isPhoto; isNeed
        // and isShow count as true only when they equal "1".
        Map<String, Map<String, String>> fieldData = callback.activity.workSheetModel.getFieldData();

        // editRange and canUpdateFields are passed to isFieldEditable for nearly every field. They
        // also decide whether the edit button is added near the end of run.
        callback.activity.editRange = (Integer) result.get("editRange");
        callback.activity.canUpdateFields = (ArrayList<String>) result.get("canUpdateField");
        callback.activity.crmClient = (CRMClient) result.get("tagInfo");
        // The existing list instances are cleared and refilled rather than replaced, so anything
        // already holding these lists sees the new contents.
        callback.activity.crmContacts.clear();
        callback.activity.crmContacts.addAll((List) result.get("contactList"));
        callback.activity.asset = (Asset) result.get("productInfo");
        callback.activity.products.clear();
        callback.activity.products.addAll((List) result.get("productList"));
        // Each assignee member of the asset becomes a CRMContact carrying the member's display
        // name and a one-element mobile list. These contacts are appended to assetContacts, which
        // this method does not clear first.
        for(Member member : callback.activity.asset.getAssgineeMembers()) {
            CRMContact crmContact = new CRMContact();
            crmContact.setName(member.getDisplayname());
            ArrayList<String> mobileList = new ArrayList<>();
            mobileList.add(member.getMobile());
            crmContact.setMobileList(mobileList);
            callback.activity.assetContacts.add(crmContact);
        }
        // Filled from the JSON array stored under fieldSource in the serviceClassId config, and
        // left empty when either key is missing. The service nature entry built below looks up its
        // display name in this list.
        callback.activity.serverClasses.clear();
        if(fieldData.containsKey("serviceClassId")) {
            Map<String, String> data = fieldData.get("serviceClassId");
            if(data.containsKey("fieldSource")) {
                callback.activity.serverClasses.addAll(JSON.parseArray(data.get("fieldSource"), WorkSheetClass.class));
            }
        }
        // Filled the same way from the labelList config. The label entry below keeps only the
        // labels whose ids the sheet carries.
        callback.activity.labelInfos.clear();
        if(fieldData.containsKey("labelList")) {
            Map<String, String> data = fieldData.get("labelList");
            if(data.containsKey("fieldSource")) {
                callback.activity.labelInfos.addAll(JSON.parseArray(data.get("fieldSource"), LabelInfo.class));
            }
        }

        // Priority definitions. The priority entry below uses them to turn the sheet's levelId
        // into a name and a colour.
        callback.activity.levelList.clear();
        callback.activity.levelList.addAll((List) result.get("levelList"));
        // Kept aside unchanged until the process adapter is refreshed near the end of run.
        List processList = (List) result.get("processList");
        // Maps button key to label and is modified in place: copyAndCreate, copy and editor may be
        // added before the buttons are filtered against buttonNames.
        Map<String, String> buttons = (Map<String, String>) result.get("buttons");
        // Unboxed, so the map must hold a non-null Boolean under copyAndCreate; when it is true
        // the copy-and-create button is offered.
        if((Boolean) (result.get("copyAndCreate"))) {
            buttons.put("copyAndCreate", callback.activity.getResources().getString(R.string.Copy_and_Initiate));
        }
        List callVisitList = (List) result.get("callVisitList");
        Map tagExtMap = (Map) result.get("tagExtMap");
        callback.activity.crmCustomFields.clear();
        // Builds custom CRM fields from tagExtMap. Later they are filtered down to the ids the
        // template lists for the client's type and inserted after the client entry.
        callback.activity.crmCustomFields = callback.activity.buildCustomFields(tagExtMap);
        // fieldDataList collects the editable entries, which are later reordered. viewDataList
        // collects the display entries derived from them plus fixed summary rows.
        List<CustomFieldData> fieldDataList = new ArrayList();
        List<CustomFieldData> viewDataList = new ArrayList();
        //模版
        fieldDataList.add(CustomFieldFactory.newTextDisplayData(0,
                "worksheetModel","worksheetModel",
                callback.activity.getResources().getString(R.string.Work_Order_Template), callback.activity.workSheetModel.getTemplateName(),
                callback.activity.workSheetModel.get_id(),
                true,  true));
        //模版描述
        fieldDataList.add(CustomFieldFactory.newTextDisplayData(0,
                "worksheetModelDesc","worksheetModelDesc",
                callback.activity.getResources().getString(R.string.Template_Description), callback.activity.workSheetModel.getRemark(),
                callback.activity.workSheetModel.getRemark(),
                false, !TextUtils.isEmpty(callback.activity.workSheetModel.getRemark())));
        /** 1、标题 **/
        Map<String, String> titleFieldData = fieldData.get("title");
        // The title entry is only built when the template has a title config. The input is given
        // mode 1 when the template lets the user pick from a title list and 0 otherwise; required
        // and shown come from the config.
        if(titleFieldData != null) {
            fieldDataList.add(CustomFieldFactory.newInputData(0,
                    "title",
                    "title",
                    callback.activity.getResources().getString(R.string.Work_Order_Subject),
                    titleFieldData.containsKey("fieldTip") ? titleFieldData.get("fieldTip"): "",
                    callback.activity.workSheet.getTitle(),
                    callback.activity.workSheet.getTitle(),
                    callback.activity.workSheetModel.isCanSelectTitle() ? 1 : 0,
                    "1".equals(titleFieldData.get("isNeed")),
                    callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "title"),
                    "1".equals(titleFieldData.get("isShow"))));
            // The entry just added is the last element of the list, so the template's title list
            // is attached to it as the choices.
            if(callback.activity.workSheetModel.isCanSelectTitle()) {
                fieldDataList.get(fieldDataList.size() - 1).setFieldSource(callback.activity.workSheetModel.getTitleList());
            }
        }
        //工单编号
        fieldDataList.add(CustomFieldFactory.newTextDisplayData(0,
                "sheetNo","sheetNo",
                callback.activity.getResources().getString(R.string.Work_Order_Number), callback.activity.workSheet.getSheetNo(), callback.activity.workSheet.getSheetNo(),
                false, true));
        /** 2、客户 **/
        fieldDataList.add(CustomFieldFactory.newSingleSelectData(0,
                "tagId","tagId",
                callback.activity.getResources().getString(R.string.Customer_Name), "", callback.activity.crmClient.getTagName(), callback.activity.crmClient.get_id(),
                new ArrayList<LinkageSource>(), CommonUtils.getColor(R.color.normalGrey),
                true,
                callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "tagId"),
                callback.activity.workSheetModel.isNeedCrm()));
        //资产
        fieldDataList.add(CustomFieldFactory.newSingleSelectData(0,
                "productId","productId",
                callback.activity.getResources().getString(R.string.Asset), "", callback.activity.asset.getProductName(), callback.activity.workSheet.getProductId(),
                new ArrayList<LinkageSource>(), CommonUtils.getColor(R.color.normalGrey),
                !(callback.activity.workSheetModel.getProductConfig().containsKey("productRequire") && "2".equals(callback.activity.workSheetModel.getProductConfig().get("productRequire").toString())),
                callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "productId"),
                callback.activity.workSheetModel.getNeedProduct()));
        // The contact fields are built even when their config is missing. In that case isNeed
        // evaluates true but isShow evaluates false, so the entry is required yet hidden. The scan
        // icon is -1 whenever the template needs a CRM client or a product, and the custom_select
        // drawable otherwise.
        Map<String, String> contactNameData = fieldData.get("contactName");
            fieldDataList.add(CustomFieldFactory.newScanData(0,
                    "contactName","contactName",
                    callback.activity.getResources().getString(R.string.Contact_Person),
                    contactNameData != null && contactNameData.containsKey("fieldTip") ? contactNameData.get("fieldTip") : "",
                    callback.activity.workSheet.getContactName(), callback.activity.workSheet.getContactName(),
                    callback.activity.workSheetModel.isNeedCrm() || callback.activity.workSheetModel.getNeedProduct() ? -1 : R.drawable.custom_select, 0,
                    contactNameData == null || "1".equals(contactNameData.get("isNeed")),
                    callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "contactName"),
                    contactNameData != null && "1".equals(contactNameData.get("isShow"))));
            // A client whose class type is 2 hides the contact name entry no matter what the
            // config says. The last list element is the contact name entry that was just added.
            if(callback.activity.crmClient != null && callback.activity.crmClient.getClassType() == 2) {
                fieldDataList.get(fieldDataList.size() - 1).setIsShow(false);
            }
            // Same null rules as the contact name, but the icon is always -1. The config map is
            // kept because the display step later reads only_phone_num from it.
            Map<String, String> contactMobileData = fieldData.get("contactMobile");
            fieldDataList.add(CustomFieldFactory.newScanData(0,
                    "contactMobile","contactMobile",
                    callback.activity.getResources().getString(R.string.Contact_Phone_Number),
                    contactMobileData != null && contactMobileData.containsKey("fieldTip") ? contactMobileData.get("fieldTip") : "",
                    callback.activity.workSheet.getContactMobile(), callback.activity.workSheet.getContactMobile(),
                    -1, 0,
                    contactMobileData == null || "1".equals(contactMobileData.get("isNeed")),
                    callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "contactMobile"),
                    contactMobileData != null && "1".equals(contactMobileData.get("isShow"))));
            // Contact department follows the same rules as contact phone: no icon, required when
            // the config is missing, shown only when the config says isShow "1".
            Map<String, String> contactDeptData = fieldData.get("contactDept");
            fieldDataList.add(CustomFieldFactory.newScanData(0,
                    "contactDept","contactDept",
                    callback.activity.getResources().getString(R.string.Contact_Department),
                    contactDeptData != null && contactDeptData.containsKey("fieldTip") ? contactDeptData.get("fieldTip") : "",
                    callback.activity.workSheet.getContactDept(), callback.activity.workSheet.getContactDept(),
                    -1, 0,
                    contactDeptData == null || "1".equals(contactDeptData.get("isNeed")),
                    callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "contactDept"),
                    contactDeptData != null && "1".equals(contactDeptData.get("isShow"))));
        //服务类型
        Map<String, String> serviceTypeData = fieldData.get("serviceType");
        // Only values 0 to 3 get a label; any other number yields empty content while the value
        // still carries the number. For example serviceType 2 shows the Free_OutOf_Warranty text
        // with value "2", and serviceType 5 shows "" with value "5".
        if(serviceTypeData != null) {
            //服务类型 0-免费(保内) 1-付费(保内) 2-免费(保外) 3-付费(保外)
            int serviceType = callback.activity.workSheet.getServiceType();
            fieldDataList.add(CustomFieldFactory.newSingleSelectData(0,
                    "serviceType","serviceType",
                    callback.activity.getResources().getString(R.string.Service_Type),
                    serviceTypeData.containsKey("fieldTip") ? serviceTypeData.get("fieldTip") : "",
                    serviceType == 0 ? callback.activity.getResources().getString(R.string.Free_Under_Warranty) :
                            serviceType == 1 ? callback.activity.getResources().getString(R.string.Charged_Under_Warranty) :
                                    serviceType == 2 ? callback.activity.getResources().getString(R.string.Free_OutOf_Warranty) :
                                            serviceType == 3 ? callback.activity.getResources().getString(R.string.Charged_OutOf_Warranty) : "",
                    "" + serviceType,
                    new ArrayList<LinkageSource>(), CommonUtils.getColor(R.color.normalGrey),
                    "1".equals(serviceTypeData.get("isNeed")),
                    callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "serviceType"),
                    "1".equals(serviceTypeData.get("isShow"))));
        }
        //服务地址
        Map<String, String> addressData = fieldData.get("serviceAddress");
        // Builds two entries, address and addressDetail, both of which depend on the
        // serviceAddress config.
        if(addressData != null) {
            // The sheet's address map is copied into a new HashMap, so adding pcaLocationName
            // below changes only the copy and not the sheet's own map.
            Map<String, String> locationDataReplace = callback.activity.workSheet.getAddressData();
            Map<String, String> locationDataSource = new HashMap<>();
            locationDataSource.putAll(locationDataReplace);
            // Address type 0 takes its display name straight from locationName; any other type
            // starts from "" and builds the name from province, city and area.
            String locationName = callback.activity.workSheet.getAddressType() == 0 ? locationDataReplace.get("locationName") : "";
            //PCA类型
            if((callback.activity.workSheet.getAddressType() == 0 ? -1 : 1) == 1) {
                String province = locationDataReplace.get("province");
                String city = locationDataReplace.get("city");
                String area = locationDataReplace.get("area");
                // Each non-empty part is followed by "/", and the last slash is cut afterwards.
                // For example province "A", empty city and area "C" give "A/C/", trimmed to "A/C".
                // All three empty give "", and the substring is then skipped.
                locationName = !TextUtils.isEmpty(province) ? province + "/" : "";
                if(!TextUtils.isEmpty(city)) {
                    locationName += city + "/";
                }
                if(!TextUtils.isEmpty(area)) {
                    locationName += area + "/";
                }

                locationName = TextUtils.isEmpty(locationName) ? "" : locationName.substring(0, locationName.length() - 1);
                //塞入省市区展示的字段
                locationDataSource.put("pcaLocationName", locationName);
            }

            // The display name becomes the content and the address type is passed on. When the
            // display list is built, location type 1 is shown as plain text and any other type
            // gets a location icon and a click span.
            fieldDataList.add(CustomFieldFactory.newLocationData(0,
                    "address","address",
                    callback.activity.getResources().getString(R.string.Address),
                    addressData.containsKey("fieldTip") ? addressData.get("fieldTip") : "", TextUtils.isEmpty(locationName) ? "" : locationName, callback.activity.workSheet.getAddressType(),
                    locationDataSource,
                    "1".equals(addressData.get("isNeed")),
                    callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "address"),
                    "1".equals(addressData.get("isShow"))));

            // Never required, and its isShow is taken from the address config. Because it is only
            // built inside this block, the ordering step inserts its id directly after "address".
            fieldDataList.add(CustomFieldFactory.newTextData(0,
                    "addressDetail","addressDetail",
                    callback.activity.getResources().getString(R.string.Detailed_Address),
                    "",
                    callback.activity.workSheet.getAddressDetail(), callback.activity.workSheet.getAddressDetail(),
                    0, 0, false,
                    callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "addressDetail"),
                    "1".equals(addressData.get("isShow"))));
        }
        //服务性质
        Map<String, String> serviceClassData = fieldData.get("serviceClassId");
        // The name stays "" when no class in serverClasses has the sheet's serviceClassId, while
        // the raw id is still passed as the value.
        if(serviceClassData != null) {
            String name = "";
            for(WorkSheetClass _class : callback.activity.serverClasses) {
                if(_class.get_id().equals(callback.activity.workSheet.getServiceClassId())) {
                    name = _class.getName();
                    break;
                }
            }
            fieldDataList.add(CustomFieldFactory.newSingleSelectData(0,
                    "serviceClassId","serviceClassId",
                    callback.activity.getResources().getString(R.string.Service_Nature),
                    serviceClassData.containsKey("fieldTip") ? serviceClassData.get("fieldTip") : "",
                    name, callback.activity.workSheet.getServiceClassId(),
                    new ArrayList<LinkageSource>(), CommonUtils.getColor(R.color.normalGrey),
                    "1".equals(serviceClassData.get("isNeed")),
                    callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "serviceClassId"),
                    "1".equals(serviceClassData.get("isShow"))));
        }
        //预计到达时间
        Map<String, String> planArriveTimeData = fieldData.get("planArriveTime");
        if(planArriveTimeData != null) {
            // Both 0 and -1 count as unset and give "". Otherwise the time is formatted as
            // yyyy-MM-dd HH:mm, and the same string is used as both content and value.
            String planArriveTime = callback.activity.workSheet.getPlanArriveTime() != -1 && callback.activity.workSheet.getPlanArriveTime() != 0 ? CommonUtils.formatTime(callback.activity.workSheet.getPlanArriveTime(), "yyyy-MM-dd HH:mm") : "";
            fieldDataList.add(CustomFieldFactory.newSingleSelectData(0,
                    "planArriveTime","planArriveTime",
                    callback.activity.getResources().getString(R.string.Appointment_Time),
                    planArriveTimeData.containsKey("fieldTip") ? planArriveTimeData.get("fieldTip") : "",
                    planArriveTime, planArriveTime,
                    new ArrayList<LinkageSource>(), CommonUtils.getColor(R.color.normalGrey),
                    "1".equals(planArriveTimeData.get("isNeed")),
                    callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "planArriveTime"),
                    "1".equals(planArriveTimeData.get("isShow"))));
        }
        //优先级
        Map<String, String> levelIdData = fieldData.get("levelId");
        // When no level matches the sheet's levelId, name and id stay "" and the colour falls back
        // to #333333. Color.parseColor requires each matching level's colour to be a parseable
        // colour string.
        if(levelIdData != null) {
            String name = "";
            String _id = "";
            String color = "#333333";
            for(LabelInfo labelInfo : callback.activity.levelList) {
                if(labelInfo.get_id().equals(callback.activity.workSheet.getLevelId())) {
                    _id = labelInfo.get_id();
                    name = labelInfo.getName();
                    color = labelInfo.getColor();
                    break;
                }
            }
            fieldDataList.add(CustomFieldFactory.newSingleSelectData(0,
                    "levelId","levelId",
                    callback.activity.getResources().getString(R.string.Priority),
                    levelIdData.containsKey("fieldTip") ? levelIdData.get("fieldTip") : "",
                    name, _id,
                    new ArrayList<LinkageSource>(), Color.parseColor(color),
                    "1".equals(levelIdData.get("isNeed")),
                    callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "levelId"),
                    "1".equals(levelIdData.get("isShow"))));
        }

        //附件
        Map<String, String> atFileData = fieldData.get("atList");
            // Attachments come from a new ArrayList built on the sheet's list. The list is new but
            // the beans are the same objects, so setOssId also changes the beans the sheet holds.
            if(atFileData != null) {
                ArrayList<UploadFileBean> fileBeans = new ArrayList<>(callback.activity.workSheet.getAtList());
                for(UploadFileBean fileBean : fileBeans) {
                    //前面拼接的路径去掉
                    if(fileBean.getAddress().contains(callback.activity.currentUser.getAccount())) {
                        fileBean.setOssId(fileBean.getAddress().split(callback.activity.currentUser.getAccount() + "/")[1]);
                    }
                }
                // isPhoto is compared with the string "true" rather than "1". mark is parsed from
                // a JSON array string, and becomes an empty list when the key is absent.
                fieldDataList.add(CustomFieldFactory.newUploadData(0,
                        "atList","atList",
                        callback.activity.getResources().getString(R.string.Attachment), fileBeans,
                        atFileData.containsKey("fieldTip") ? atFileData.get("fieldTip") : "",
                        "true".equals(atFileData.get("isPhoto")),
                        atFileData.containsKey("mark") ? JSON.parseArray(atFileData.get("mark"), String.class) : new ArrayList<String>(),
                        "1".equals(atFileData.get("isNeed")),
                        callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "atList"),
                        "1".equals(atFileData.get("isShow"))));
            }


        //标签
        Map<String, String> labelData = fieldData.get("labelList");
            // Keeps labels in the order of labelInfos, not the order of the sheet's label list. A
            // sheet label id with no definition is dropped.
            if(labelData != null) {
                List<LabelInfo> labelInfos = new ArrayList<>();
                for(LabelInfo labelInfo : callback.activity.labelInfos) {
                    if(callback.activity.workSheet.getLabelList().contains(labelInfo.get_id())) {
                        labelInfos.add(labelInfo);
                    }
                }
                // Editability is passed as true here rather than coming from isFieldEditable. The
                // tip is set afterwards on the returned entry.
                CustomFieldData fieldData1 = CustomFieldFactory.newLabelData(0, "labelList", "labelList",
                        callback.activity.getResources().getString(R.string.Tag),
                        new ArrayList<>(), labelInfos,
                        "1".equals(labelData.get("isNeed")), true,
                        "1".equals(labelData.get("isShow")));
                fieldData1.setFieldTip(labelData.containsKey("fieldTip") ? labelData.get("fieldTip") : "");
                fieldDataList.add(fieldData1);
            }
        //备注
        Map<String, String> descData = fieldData.get("remark");
            // The remark entry gets a length argument of 500 and a null last argument; other rules
            // follow the remark config.
            if(descData != null) {
                fieldDataList.add(CustomFieldFactory.newTextAreaData(0, "remark", "remark",
                        callback.activity.getResources().getString(R.string.Description),
                        descData.containsKey("fieldTip") ? descData.get("fieldTip") : "",
                        callback.activity.workSheet.getRemark(), callback.activity.workSheet.getRemark(),
                        500,
                        "1".equals(descData.get("isNeed")),
                        callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "remark"),
                        "1".equals(descData.get("isShow")), null));
            }
        //工单轨迹
        fieldDataList.add(CustomFieldFactory.newSingleSelectData(0,
                "routePath","routePath",
                TextUtils.isEmpty(callback.activity.workSheetModel.getRouteTitle()) ? callback.activity.getResources().getString(R.string.Work_Order_Routing) : callback.activity.workSheetModel.getRouteTitle(),
                "", callback.activity.workSheet.getRoutePathName(), callback.activity.workSheet.getRoutePath(),
                new ArrayList<LinkageSource>(), Color.parseColor("#333333"),
                true,
                false,
                callback.activity.workSheetModel.getAppointType() == 1 && !TextUtils.isEmpty(callback.activity.workSheet.getRoutePath())));
        //扩展字段组
        Map<String, String> scalData = fieldData.get("extended_field");
        // The extended field group holds a template of fields plus one filled copy of that
        // template for each row stored on the sheet.
        if(scalData != null) {
            // subShow "2" on the group sets needAcceptFields. Any sheet custom field with subShow
            // 2 sets the same flag further down.
            if(!TextUtils.isEmpty(scalData.get("subShow")) && scalData.get("subShow").equals("2")) {
                callback.activity.needAcceptFields = true;
            }
            // The group-level required, editable and shown flags are computed once and reused for
            // the group entry and for every row.
            boolean isNeedGroup = "1".equals(scalData.get("isNeed"));
            boolean isEditGroup = callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, "extended_field");
            boolean isShowGroup = "1".equals(scalData.get("isShow"));

            // A missing fieldName gives an empty group title.
            String groupName = scalData.get("fieldName") != null ? scalData.get("fieldName") : "";
            List<CustomFieldData> templateFields = new ArrayList<>();

            // Template fields are parsed from the fieldValue JSON, and each has its required flag
            // forced to the group's isNeed before buildAllFieldData turns them into entries. A
            // missing fieldValue leaves the template empty, so every row ends up with no fields.
            if(scalData.get("fieldValue") != null) {
                List<CustomField> fieldValues = JSON.parseArray(scalData.get("fieldValue"), CustomField.class);
                for(CustomField fieldData1 : fieldValues) {
                    fieldData1.setIsNeed("1".equals(scalData.get("isNeed")));
                    if(fieldData1.getType() == 3 ||
                            fieldData1.getType() == 4 ||
                            fieldData1.getType() == 5) {
                        fieldData1.setFieldSource(fieldData1.getFieldSource());
                    }
                    else if(fieldData1.getType() == 8) {
                        fieldData1.setFieldSource(fieldData1.getFieldSource());
                    }
                }
                templateFields.addAll(CustomFieldFactory.buildAllFieldData(fieldValues, true));
            }

            // One map per stored row. Keys are field ids, plus "_id" for the row's own id.
            List<Map<String, Object>> valueMaps = callback.activity.workSheet.getExtended_field();
            List<List<CustomFieldData>> fieldDatas = new ArrayList<>();
            for(int i = 0; i < valueMaps.size(); i++) {
                Map<String, Object> valueMap = valueMaps.get(i);
                // Each row gets a fresh copy of the template through a JSON round trip, so filling
                // one row's contents never changes another row or the template itself.
                List<CustomFieldData> datas = JSON.parseArray(JSON.toJSONString(templateFields), CustomFieldData.class);

                //给字段赋值
                for(int j = 0; j < datas.size(); j++) {
                    CustomFieldData fieldData1 = datas.get(j);

                    // Every field in a row takes the group's edit flag and the row's _id, or ""
                    // when the row has none.
                    fieldData1.setIsEdit(isEditGroup);
                    fieldData1.setExtendGroupId(valueMap.get("_id") != null ? valueMap.get("_id").toString() : "");
                    // View types 1, 2 and 6 hold a plain string; a missing value becomes "" for
                    // both content and value.
                    if(fieldData1.getViewType() == 1 || fieldData1.getViewType() == 2 || fieldData1.getViewType() == 6) {
                        fieldData1.setContent(valueMap.get(fieldData1.get_id()) != null ? (String) valueMap.get(fieldData1.get_id()): "");
                        fieldData1.setFieldValue(fieldData1.getContent());
                    }
                    else if(fieldData1.getViewType() == 3) {
                        // The content becomes the label of each linkage source whose id occurs
                        // anywhere inside the stored string, and the last match in source order
                        // wins. For example, with value "b2" and sources "b" then "b2", both match
                        // and the label of "b2" is kept. A null value leaves the content untouched
                        // and sets the value to null.
                        String value = (String) valueMap.get(fieldData1.get_id());
                        if(value != null) {
                            List<LinkageSource> de_linkageSources = fieldData1.getLinkageSources();
                            for(LinkageSource linkageSource : de_linkageSources) {
                                if(value.contains(linkageSource.get_id())) {
                                    fieldData1.setContent(linkageSource.getLabel());
                                }
                            }
                        }
                        fieldData1.setFieldValue(value);
                    }
                    else if(fieldData1.getViewType() == 4) {
                        // View type 4 holds a list of ids. Labels are collected in the order of
                        // the linkage sources, not the stored order, and are joined with commas
                        // into the content.
                        List<String> value = valueMap.get(fieldData1.get_id()) != null ? (List<String>) valueMap.get(fieldData1.get_id()) : new ArrayList<>();
                        List<String> values = new ArrayList<>();
                        if(value != null) {
                            List<LinkageSource> de_linkageSources = fieldData1.getLinkageSources();
                            for(LinkageSource linkageSource : de_linkageSources) {
                                if(value.contains(linkageSource.get_id())) {
                                    values.add(linkageSource.getLabel());
                                }
                            }
                        }
                        fieldData1.setFieldValueList(value);
                        fieldData1.setContent(TextUtils.isEmpty(CommonUtils.joinWithComma(values)) ? "" : CommonUtils.joinWithComma(values));
                    }
                    else if(fieldData1.getViewType() == 9) {
                        // Each stored JSONObject is turned back into an UploadFileBean through its
                        // JSON text; a missing value gives an empty file list.
                        List<JSONObject> value = (List<JSONObject>) valueMap.get(fieldData1.get_id());
                        List<UploadFileBean> uploadFileBeans = new ArrayList<>();
                        if(value != null) {
                            for(JSONObject jsonObject : value) {
                                uploadFileBeans.add(JSON.parseObject(jsonObject.toJSONString(), UploadFileBean.class));
                            }
                        }
                        fieldData1.setUploadFileBeans(uploadFileBeans);
                    }
                    else if(fieldData1.getViewType() == 7) {
                        // A comma-separated string is split into the value list and kept whole as
                        // the content. For example "a,b" gives the list ["a","b"] and the content
                        // "a,b".
                        String value = valueMap.get(fieldData1.get_id()) != null ? (String) valueMap.get(fieldData1.get_id()) : "";
                        fieldData1.setFieldValueList(TextUtils.isEmpty(value) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(","))));
                        fieldData1.setContent(TextUtils.isEmpty(value) ? "" : value);
                    }
                    else if(fieldData1.getViewType() == 8) {
                        //级联 按层级拼接名称
                        String value = valueMap.get(fieldData1.get_id()) != null ? (String) valueMap.get(fieldData1.get_id()) : "";
                        ArrayList<String> valueIds = TextUtils.isEmpty(value) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(",")));
                        String content = "";
                        for(String valueId : valueIds) {
                            for(LinkageSource linkageSource : fieldData1.getLinkageSources()) {
                                if(linkageSource.get_id().equals(valueId)) {
                                    content += linkageSource.getName() + ">";
                                    break;
                                }
                            }
                        }
                        fieldData1.setContent(TextUtils.isEmpty(content) ? "" : content.substring(0, content.length() - 1));
                        fieldData1.setFieldValueList(valueIds);
                    }
                }
                // Rows are added in the same order as the sheet's stored rows.
                fieldDatas.add(datas);
            }
            // The template entries and all filled rows go into a single group entry with id
            // extended_field.
            fieldDataList.add(CustomFieldFactory.newGroupData(0, "extended_field", "extended_field",
                    groupName,
                    templateFields, fieldDatas,
                    isNeedGroup,
                    isEditGroup,
                    isShowGroup));
        }
        //自定义字段
        List<CustomField> customFields = callback.activity.workSheetModel.getSheetFields();
        // The template's custom field objects are reset and then refilled from the sheet, which
        // changes workSheetModel. acceptModel was copied before this loop and does not see these
        // values.
        for(CustomField field : customFields) {
            if(field.getSubShow() == 2) {
                callback.activity.needAcceptFields = true;
            }
            // Types 5 and 7 default to the JSON text of an empty list, "[]". Type 14 resets itself
            // to "" and resets each linked field by the same rule; every other type defaults to
            // "".
            if(field.getType () == 5 || field.getType () == 7) {
                field.setFieldValue(JSON.toJSONString(new ArrayList<String>()));
            }
            else if(field.getType() == 14) {
                field.setFieldValue("");
                for(CustomField linkedField : field.getLinkageFields()) {
                    if(linkedField.getType() == 5 || linkedField.getType() == 7) {
                        linkedField.setFieldValue(JSON.toJSONString(new ArrayList<String>()));
                    }
                    else {
                        linkedField.setFieldValue("");
                    }
                }
            }
            else {
                field.setFieldValue("");
            }
            // Only ids present in the sheet's fields map are filled. Type 14 also fills each of
            // its linked fields that the map contains. For type 15 a non-empty value is parsed as
            // a LogisiticsInfo list and serialized back, while an empty one keeps the "" default.
            // Any other type stores the value's toString.
            if(callback.activity.workSheet.getFields().containsKey(field.get_id())) {
                if(field.getType() == 14) {
                    field.setFieldValue(callback.activity.workSheet.getFields().get(field.get_id()).toString());
                    List<CustomField> linkagefields = field.getLinkageFields();
                    for(CustomField linkagefield : linkagefields) {
                        if(callback.activity.workSheet.getFields().containsKey(linkagefield.get_id())) {
                            linkagefield.setFieldValue(callback.activity.workSheet.getFields().get(linkagefield.get_id()).toString());
                        }
                    }
                }
                else if(field.getType() == 15) {
                    if(!TextUtils.isEmpty(callback.activity.workSheet.getFields().get(field.get_id()).toString())) {
                        field.setFieldValue(JSON.toJSONString(JSON.parseArray(callback.activity.workSheet.getFields().get(field.get_id()).toString(), LogisiticsInfo.class)));
                    }
                }
                else {
                    field.setFieldValue(callback.activity.workSheet.getFields().get(field.get_id()).toString());
                }
            }
        }
        // Entries are built from the filled fields, with the sheet's state passed in; the edit
        // flag of each entry is then replaced per id.
        List<CustomFieldData> customFieldDataList = CustomFieldFactory.buildFieldDataForMode(customFields, false, callback.activity.workSheet.getState());
        for(CustomFieldData fieldData1 : customFieldDataList) {
            fieldData1.setIsEdit(callback.activity.isFieldEditable(callback.activity.editRange, callback.activity.canUpdateFields, fieldData1.get_id()));
            //联动字段 模板字段同步编辑状态
            if(fieldData1.getViewType() == 20) {
                for(CustomFieldData fieldData12 : fieldData1.getTemplate()) {
                    // Template children of a view type 20 entry take the parent's edit flag, so a
                    // linked field can never be editable when its parent is not.
                    fieldData12.setIsEdit(fieldData1.getIsEdit());
                }
            }
            fieldDataList.add(fieldData1);
        }

        List<CustomFieldData> fieldDataListOrder = new ArrayList<>();
        // The order list is copied before insertions so the template's own order list is not
        // changed. For example ["title","address","remark"] becomes
        // ["worksheetModel","worksheetModelDesc","title","address","addressDetail","remark"].
        List<String> orders = new ArrayList<>(callback.activity.workSheetModel.getSheetFieldsOrder());
        orders.add(0, "worksheetModel");
        orders.add(1, "worksheetModelDesc");
        //地址
        int addressIndex = orders.indexOf("address");
        // Without "address" in the order, addressDetail is never inserted and is therefore dropped
        // by the ordering loop.
        if (addressIndex != -1){
            orders.add(addressIndex+1, "addressDetail");
        }

        // For each id the first entry with that id is taken. Entries whose id is missing from the
        // order list are left out of the result.
        for(String id : orders) {
            for(CustomFieldData data : fieldDataList) {
                if(data.get_id().equals(id)) {
                    // A linkage entry is preceded by a title entry whose id is the entry's id plus
                    // "-title". When the entry has a value, it is followed by the template
                    // children whose ids are listed by the linkage source matching that value.
                    if(data.getViewType() == 20) {
                        fieldDataListOrder.add(CustomFieldFactory.newTitleData(1, "linkage", data.get_id() + "-title", data.getLinkageTitle(), true));
                        fieldDataListOrder.add(data);
                        //联动
                        if(!TextUtils.isEmpty(data.getFieldValue())) {
                            List<CustomFieldData> linkageFields =  data.getTemplate();
                            for(LinkageSource linkageSource : data.getLinkageSources()) {
                                if(linkageSource.get_id().equals(data.getFieldValue())) {
                                    List<String> linkageFieldIds = linkageSource.getLinkageFieldIds();
                                    List<CustomFieldData> fieldDatas = new ArrayList<>();
                                    for(CustomFieldData fieldData2 : linkageFields) {
                                        if(linkageFieldIds.contains(fieldData2.get_id())) {
                                            fieldDatas.add(fieldData2);
                                        }
                                    }
                                    fieldDataListOrder.addAll(fieldDatas);
                                }
                            }
                        }
                        // This break skips the plain add below, so the linkage entry is placed
                        // only once.
                        break;
                    }
                    fieldDataListOrder.add(data);
                    break;
                }
            }
        }
        // The list is refilled in place, so fieldDataList now holds only the ordered entries.
        fieldDataList.clear();
        fieldDataList.addAll(fieldDataListOrder);

        // Runs only when the template lists CRM field ids for the client's type id. The filtered
        // CRM fields are inserted right after the client entry, and zdyCrmName renames that entry
        // when it is set.
        if(callback.activity.workSheetModel.getCrmFieldData().containsKey(callback.activity.crmClient.getTypeId())) {
            List<String> crmFieldIds = callback.activity.workSheetModel.getCrmFieldData().get(callback.activity.crmClient.getTypeId());
            List<CustomFieldData> crmCustomFields = callback.activity.filterFieldsById(crmFieldIds, callback.activity.crmCustomFields);

            CustomFieldData clientItem = callback.activity.findFieldById("tagId", fieldDataList);
            if(!TextUtils.isEmpty(callback.activity.workSheetModel.getZdyCrmName())) {
                clientItem.setFieldName(callback.activity.workSheetModel.getZdyCrmName());
            }
            int clientIndex = fieldDataList.indexOf(clientItem);
            // When the client entry is not in the ordered list, the CRM fields are not added at
            // all.
            if(clientIndex != -1) {
                fieldDataList.addAll(clientIndex + 1, crmCustomFields);
            }
        }

        // Only entries whose type is 0 or 1 produce display entries; any other type is not shown.
        for(CustomFieldData fieldData2 : fieldDataList) {
            if(fieldData2.getType() == 0) {
                //这里单独处理几个字段
                if(fieldData2.get_id().equals("tagId")) {
                    viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                            fieldData2.getFunctionType(),
                            fieldData2.get_id(),
                            fieldData2.getFieldName(),
                            fieldData2.getContent(), fieldData2.getFieldValue(), CommonUtils.getColor(R.color.normalBlue),
                            fieldData2.getIsShow()));
                }
                else if(fieldData2.get_id().equals("productId")) {
                    viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                            fieldData2.getFunctionType(),
                            fieldData2.get_id(),
                            fieldData2.getFieldName(),
                            fieldData2.getContent(), fieldData2.getFieldValue(), CommonUtils.getColor(R.color.normalBlue),
                            fieldData2.getIsShow()));
                }
                else if("contactMobile".equals(fieldData2.get_id())) {
                    // only_phone_num is set only when the contact phone config has a non-empty
                    // value, and it is true only for the exact string "true".
                    if(contactMobileData != null && !TextUtils.isEmpty(contactMobileData.get("only_phone_num"))) {
                        fieldData2.setOnly_phone_num(contactMobileData.get("only_phone_num").equals("true") ? true: false);
                    }
                    // An empty phone gives an empty rich text row titled with the
                    // Contact_Phone_Number string rather than the entry's own name.
                    if(TextUtils.isEmpty(fieldData2.getContent())) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder("");
                        viewDataList.add(CustomFieldFactory.newRichTextData(0,
                                fieldData2.getFunctionType(),
                                fieldData2.get_id(),
                                callback.activity.getResources().getString(R.string.Contact_Phone_Number),
                                ssb,
                                fieldData2.getIsShow()));
                    }
                    else {
                        // Any "*" in the number is treated as a masked number, so the phone does
                        // not count as displayed.
                        boolean isDisplayPhone = !fieldData2.getContent().contains("*");
                        // The call shortcut needs a known outbound call type, and either
                        // permission to call out or an unmasked number. For example type 1,
                        // canOutboundCall false and content "138****" give no shortcut and no
                        // click span, so the number shows as plain text.
                        boolean showShortcut = outboundCallType != null && (canOutboundCall || isDisplayPhone);
                        // The trailing space is the character the call icon replaces.
                        SpannableStringBuilder ssb = new SpannableStringBuilder(fieldData2.getContent() + " ");
                        if (showShortcut) {
                            //添加图片
                            int i = (int) (CommonUtils.dpToPx(callback.activity, 15) * 1.25);
                            Bitmap bitmap = Bitmap.createScaledBitmap(CommonUtils.getBitmap(R.drawable.custom_call), i, i, true);
                            ImageSpan imageSpan = new ImageSpan(callback.activity, bitmap);
                            // The image covers only the added space, from the content length to
                            // one past it.
                            ssb.setSpan(imageSpan, fieldData2.getContent().length(), fieldData2.getContent().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (showShortcut || isDisplayPhone) {
                            // The click span covers the number and the icon space. It carries this
                            // applier, the two flags and the call settings so the click handler
                            // can decide what to do.
                            ssb.setSpan(new ContactClickableSpan(this, showShortcut, isDisplayPhone, fieldData2, canOutboundCall, outboundCallType, outboundCallBlockTip), 0, fieldData2.getContent().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        viewDataList.add(CustomFieldFactory.newRichTextData(0,
                                fieldData2.getFunctionType(),
                                fieldData2.get_id(),
                                fieldData2.getFieldName(),
                                ssb,
                                fieldData2.getIsShow()));
                    }
                }
                else if("address".equals(fieldData2.get_id())) {
                    // An empty address gives an empty rich text row with the entry's own name.
                    if(TextUtils.isEmpty(fieldData2.getContent())) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder("");
                        viewDataList.add(CustomFieldFactory.newRichTextData(0,
                                fieldData2.getFunctionType(),
                                fieldData2.get_id(),
                                fieldData2.getFieldName(),
                                ssb,
                                fieldData2.getIsShow()));
                    }
                    else {
                        // Location type 1 is shown as plain text with no icon and no click.
                        if(fieldData2.getLocationType() == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder(fieldData2.getContent());
                            viewDataList.add(CustomFieldFactory.newRichTextData(0,
                                    fieldData2.getFunctionType(),
                                    fieldData2.get_id(),
                                    fieldData2.getFieldName(),
                                    ssb,
                                    fieldData2.getIsShow()));
                        }
                        else {
                            // The location icon replaces the trailing space. Here the click span
                            // covers only the address text and not the icon position.
                            SpannableStringBuilder ssb = new SpannableStringBuilder(fieldData2.getContent() + " ");
                            //添加图片
                            int i = (int) (CommonUtils.dpToPx(callback.activity, 15) * 1.25);
                            Bitmap bitmap = Bitmap.createScaledBitmap(CommonUtils.getBitmap(R.drawable.custom_location), i, i, true);
                            ImageSpan imageSpan = new ImageSpan(callback.activity, bitmap);
                            ssb.setSpan(imageSpan, fieldData2.getContent().length(), fieldData2.getContent().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new LocationClickableSpan(this, fieldData2), 0, fieldData2.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewDataList.add(CustomFieldFactory.newRichTextData(0,
                                    fieldData2.getFunctionType(),
                                    fieldData2.get_id(), fieldData2.getFieldName(),
                                    ssb,
                                    fieldData2.getIsShow()));
                        }
                    }
                }
                else if("atList".equals(fieldData2.get_id())) {
                    // Attachment entries show their file beans in the normalGrey1 colour.
                    viewDataList.add(CustomFieldFactory.newAttachmentData(0,
                            fieldData2.getFunctionType(),
                            fieldData2.get_id(), fieldData2.getFieldName(),
                            fieldData2.getUploadFileBeans(), CommonUtils.getColor(R.color.normalGrey1),
                            fieldData2.getIsShow()));
                }
                else if("labelList".equals(fieldData2.get_id())) {
                    // Each label name is coloured with its own colour and followed by a comma; the
                    // final comma is removed afterwards. For example labels A and B give "A,B"
                    // with A and B coloured and the comma plain. No labels give an empty text.
                    List<LabelInfo> labelInfos = fieldData2.getLabelInfos();
                    SpannableStringBuilder content = new SpannableStringBuilder();
                    for(LabelInfo labelInfo : labelInfos) {
                        content.append(CommonUtils.buildColoredText(labelInfo.getName(),
                                Color.parseColor(labelInfo.getColor()),
                                0, labelInfo.getName().length()));
                    content.append(",");
                    }
                    // The length check avoids deleting from an empty builder.
                    content = content.length() == 0 ? content: content.delete(content.length() - 1, content.length());
                    viewDataList.add(CustomFieldFactory.newRichTextData(fieldData2.getType(),
                            fieldData2.getFunctionType(),
                            fieldData2.get_id(), fieldData2.getFieldName(),
                            content, fieldData2.getIsShow()));
                }
                else if("levelId".equals(fieldData2.get_id())) {
                    // The priority row uses the colour stored on the entry, taken earlier from the
                    // matching level.
                    viewDataList.add(CustomFieldFactory.newCompactTitleData(fieldData2.getType(),
                            fieldData2.getFunctionType(),
                            fieldData2.get_id(), fieldData2.getFieldName(),
                            fieldData2.getContent(), "", fieldData2.getColor(),
                            fieldData2.getIsShow()));
                }
                else if("extended_field".equals(fieldData2.get_id())) {
                    //扩展字段组
                    List<List<CustomFieldData>> fieldLists = new ArrayList<>();

                    // Each row keeps its fields in order. View types 1, 2, 3, 4, 6 and 8 become
                    // grey compact rows, type 9 becomes an attachment row, and any other view type
                    // is left out of the row.
                    for(List<CustomFieldData> fieldDatas : fieldData2.getFieldList()) {
                        List<CustomFieldData> fieldDatas2 = new ArrayList<>();
                        for(CustomFieldData data : fieldDatas) {
                            if(data.getViewType() == 1
                                    |data.getViewType() == 2
                                    ||data.getViewType() == 3
                                    ||data.getViewType() == 6
                                    ||data.getViewType() == 8) {
                                fieldDatas2.add(CustomFieldFactory.newCompactTitleData(data.getType(),
                                        data.getFunctionType(),
                                        data.get_id(), data.getFieldName(),
                                        data.getContent(), "", CommonUtils.getColor(R.color.normalGrey),
                                        data.getIsShow()));
                            }
                            else if(data.getViewType() == 9) {
                                fieldDatas2.add(CustomFieldFactory.newAttachmentData(data.getType(),
                                        data.getFunctionType(),
                                        data.get_id(), data.getFieldName(),
                                        data.getUploadFileBeans(), CommonUtils.getColor(R.color.normalGrey1),
                                        data.getIsShow()));
                            }
                            else if(data.getViewType() == 4) {
                                fieldDatas2.add(CustomFieldFactory.newCompactTitleData(data.getType(),
                                        data.getFunctionType(),
                                        data.get_id(), data.getFieldName(),
                                        data.getContent(), "", CommonUtils.getColor(R.color.normalGrey),
                                        data.getIsShow()));
                            }
                        }
                        fieldLists.add(fieldDatas2);
                    }
                    // The group display entry carries the template and the converted rows, with
                    // false as its flag argument.
                    viewDataList.add(CustomFieldFactory.newTemplateGroupData(fieldData2.getType(),
                            fieldData2.getFunctionType(),
                            fieldData2.get_id(), fieldData2.getFieldName(),
                            fieldData2.getTemplate(),
                            fieldLists, false,
                            fieldData2.getIsShow()));
                } else {
                    // Every other type 0 entry becomes a grey compact row with an empty value.
                    viewDataList.add(CustomFieldFactory.newCompactTitleData(fieldData2.getType(),
                            fieldData2.getFunctionType(),
                            fieldData2.get_id(), fieldData2.getFieldName(),
                            fieldData2.getContent(), "", CommonUtils.getColor(R.color.normalGrey),
                            fieldData2.getIsShow()));
                }
            }
            else if(fieldData2.getType() == 1) {
                // View type 7 joins member display names with commas and removes the last comma;
                // no members give "".
                if(fieldData2.getViewType() == 7) {
                    String member = "";
                    for(Member member1 : fieldData2.getMembers()) {
                        member += member1.getDisplayname() + ",";
                    }
                    member = TextUtils.isEmpty(member) ? "" : member.substring(0, member.length() - 1);
                    viewDataList.add(CustomFieldFactory.newCompactTitleData(fieldData2.getType(),
                            fieldData2.getFunctionType(),
                            fieldData2.get_id(), fieldData2.getFieldName(),
                            member, "", CommonUtils.getColor(R.color.normalGrey),
                            fieldData2.getIsShow()));
                }
                else if(fieldData2.getViewType() == 9) {
                    viewDataList.add(CustomFieldFactory.newAttachmentData(fieldData2.getType(),
                            fieldData2.getFunctionType(),
                            fieldData2.get_id(), fieldData2.getFieldName(),
                            fieldData2.getUploadFileBeans(), CommonUtils.getColor(R.color.normalGrey1),
                            fieldData2.getIsShow()));
                }

                else if(fieldData2.getViewType() == 13) {
                    // View type 13 entries are added as they are, without building a new display
                    // entry.
                    viewDataList.add(fieldData2);
                }
                else if(fieldData2.getViewType() == 21) {
                    // View type 21 gets the fixed function type "logistics" instead of the entry's
                    // own.
                    viewDataList.add(CustomFieldFactory.newCompactTitleData(fieldData2.getType(),
                            "logistics",
                            fieldData2.get_id(), fieldData2.getFieldName(),
                            fieldData2.getContent(), "", CommonUtils.getColor(R.color.normalGrey),
                            fieldData2.getIsShow()));
                }
                else {
                    viewDataList.add(CustomFieldFactory.newCompactTitleData(fieldData2.getType(),
                            fieldData2.getFunctionType(),
                            fieldData2.get_id(), fieldData2.getFieldName(),
                            fieldData2.getContent(), "", CommonUtils.getColor(R.color.normalGrey),
                            fieldData2.getIsShow()));
                }
            }
        }
        //最后添加 工单信息 协同人
        //工单信息
        viewDataList.add(0, CustomFieldFactory.newTitleData(0,
                "", "",
                callback.activity.getResources().getString(R.string.Work_Order_Info) + " > " + callback.activity.workSheet.getStrState(),
                true));
        // From here the fixed rows are appended after the field rows; the work order info title
        // was placed at index 0 just above.
        viewDataList.add(CustomFieldFactory.newTitleData(0,
                "", "",
                callback.activity.getResources().getString(R.string.Assignment_Information),
                true));
        // Shows the display name of the sheet's current user member under Responsible_Person.
        viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                "", "", callback.activity.getResources().getString(R.string.Responsible_Person),
                callback.activity.workSheet.getCurrentUserMember().getDisplayname(), "", CommonUtils.getColor(R.color.normalGrey),
                true));
        // Cooperator names are joined with commas and the last comma is removed; no cooperators
        // give "".
        String attend = "";
        for(AttendItem attendItem : callback.activity.workSheet.getAttendItems()) {
            attend += attendItem.getName() + ",";
        }
        attend = TextUtils.isEmpty(attend) ? "" : attend.substring(0, attend.length() - 1);
        viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                "attendList", "", callback.activity.getResources().getString(R.string.Cooperators),
                attend, "", CommonUtils.getColor(R.color.normalGrey),
                true));
        viewDataList.add(CustomFieldFactory.newTitleData(0,
                "", "",
                callback.activity.getResources().getString(R.string.Associated_Information), true));
        viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                "", "", callback.activity.getResources().getString(R.string.Initiator),
                callback.activity.workSheet.getCreatorMember().getDisplayname(), "", CommonUtils.getColor(R.color.normalGrey),
                true));
        viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                "", "", callback.activity.getResources().getString(R.string.Initiation_Time),
                CommonUtils.formatTime(callback.activity.workSheet.getCreateTime(), "yyyy-MM-dd HH:mm"), "", CommonUtils.getColor(R.color.normalGrey),
                true));
        // The stage timeout row is added only when the time is positive, and turns red when
        // getIsProcessOverTime returns 1.
        if(callback.activity.workSheet.getProcessOverTime() > 0) {
            viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                    "", "", callback.activity.getResources().getString(R.string.Stage_Timeout),
                    CommonUtils.formatTime(callback.activity.workSheet.getProcessOverTime(), "yyyy-MM-dd HH:mm"), "",
                    callback.activity.workSheet.getIsProcessOverTime() == 1 ? CommonUtils.getColor(R.color.red) : CommonUtils.getColor(R.color.normalGrey),
                    true));
        }
        // The SLA timeout row follows the same rule, using getIsSlaOverTime.
        if(callback.activity.workSheet.getSlaOverTime() > 0) {
            viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                    "", "", callback.activity.getResources().getString(R.string.SLA_Timeout),
                    CommonUtils.formatTime(callback.activity.workSheet.getSlaOverTime(), "yyyy-MM-dd HH:mm"), "",
                    callback.activity.workSheet.getIsSlaOverTime() == 1 ? CommonUtils.getColor(R.color.red) : CommonUtils.getColor(R.color.normalGrey),
                    true));
        }
        //重启超时时间
        if(callback.activity.workSheet.getSlaData().get("reopenLimitTime") != null && !TextUtils.isEmpty(callback.activity.workSheet.getSlaData().get("reopenLimitTime").toString()) && Long.parseLong(callback.activity.workSheet.getSlaData().get("reopenLimitTime").toString()) > 10) {
            // Reached only when reopenLimitTime is present, non-empty and parses to more than 10.
            // The row is red when the sheet's state is below 7 and the current time in
            // milliseconds is past the limit.
            Long reopenLimitTime = Long.parseLong(callback.activity.workSheet.getSlaData().get("reopenLimitTime").toString());
            viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                    "", "", callback.activity.getResources().getString(R.string.restart) + callback.activity.getResources().getString(R.string.SLA_Timeout_),
                    CommonUtils.formatTime(reopenLimitTime, "yyyy-MM-dd HH:mm"), "",
                    callback.activity.workSheet.getState() < 7 && new Date().getTime() > reopenLimitTime ? CommonUtils.getColor(R.color.red) : CommonUtils.getColor(R.color.normalGrey),
                    true));
        }
        // Always added, formatted with seconds, and shown only when the finish time is not 0.
        viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                "", "", callback.activity.getResources().getString(R.string.Completion_Time),
                CommonUtils.formatTime(callback.activity.workSheet.getFinishTime(), "yyyy-MM-dd HH:mm:ss"), "", CommonUtils.getColor(R.color.normalGrey),
                callback.activity.workSheet.getFinishTime() != 0));

        // The session and call id rows are added only when the sheet carries a non-empty id.
        if(!TextUtils.isEmpty(callback.activity.workSheet.getDialogueSheetId())) {
            viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                    "dialogueSheetId", "dialogueSheetId", callback.activity.getResources().getString(R.string.Session_ID),
                    callback.activity.workSheet.getDialogueSheetId(), callback.activity.workSheet.getDialogueSheetId(), CommonUtils.getColor(R.color.normalGrey),
                    true));
        }
        if(!TextUtils.isEmpty(callback.activity.workSheet.getCallSheetId())) {
            viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                    "callSheetId", "callSheetId", callback.activity.getResources().getString(R.string.Call_ID),
                    callback.activity.workSheet.getCallSheetId(), callback.activity.workSheet.getCallSheetId(), CommonUtils.getColor(R.color.normalGrey),
                    true));
        }
        // The channel, SMS and approval rows are always shown as blue View_Details links, with ids
        // such as callRecord that click handling can match.
        viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                "callRecord", "callRecord", callback.activity.getResources().getString(R.string.Channel_Record),
                callback.activity.getResources().getString(R.string.View_Details), "", CommonUtils.getColor(R.color.normalBlue),
                true));
        viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                "smsRecord", "smsRecord", callback.activity.getResources().getString(R.string.SMS_Record),
                callback.activity.getResources().getString(R.string.View_Details), "", CommonUtils.getColor(R.color.normalBlue),
                true));
        viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                "worksheetApproval", "worksheetApproval", callback.activity.getResources().getString(R.string.Work_Order_Approval),
                callback.activity.getResources().getString(R.string.View_Details), "", CommonUtils.getColor(R.color.normalBlue),
                true));
        // The receipt row appears only when the receipt list is non-empty, and carries the sheet
        // id as its value.
        if(callback.activity.workSheet.getReceiptList().size() != 0) {
            viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                    "receipt", "receipt", callback.activity.getResources().getString(R.string.Receipt_Information),
                    callback.activity.getResources().getString(R.string.View_Details), callback.activity.workSheet.get_id(), CommonUtils.getColor(R.color.normalBlue),
                    true));
        }
        // The settlement and follow-up rows are always added but shown only when their times are
        // positive.
        viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                "balance", "balance", callback.activity.getResources().getString(R.string.Settlement_Information),
                callback.activity.getResources().getString(R.string.View_Details), "", CommonUtils.getColor(R.color.normalBlue),
                callback.activity.workSheet.getBalanceTime() > 0));
        viewDataList.add(CustomFieldFactory.newCompactTitleData(0,
                "visit", "visit", callback.activity.getResources().getString(R.string.Follow_up_Information),
                callback.activity.getResources().getString(R.string.View_Details), "", CommonUtils.getColor(R.color.normalBlue),
                callback.activity.workSheet.getCallVisitTime() > 0));
        // The transfer history title is always the last display row.
        viewDataList.add(CustomFieldFactory.newTitleData(0,
                "", "", callback.activity.getResources().getString(R.string.Transfer_History),
                true));
        // customFields receives the ordered editable entries and customFieldCopies the display
        // rows; both are refilled in place.
        callback.activity.customFields.clear();
        callback.activity.customFieldCopies.clear();
        callback.activity.customFields.addAll(fieldDataList);
        callback.activity.customFieldCopies.addAll(viewDataList);
        //展示
        callback.activity.headerLayout.removeAllViews();
            // Padding is set on every display row, but only rows whose isShow is true get a view.
            // View type 13 rows use 8dp left padding, and their divider flag is 0 only at index 0;
            // all other rows use 25dp left padding.
            for(int i = 0; i < callback.activity.customFieldCopies.size(); i++) {
                CustomFieldData fieldData1 = callback.activity.customFieldCopies.get(i);
                if(fieldData1.getViewType() == 13) {
                    fieldData1.setTitleShowDivider(i == 0 ? 0 : 1);
                    fieldData1.setPadding(CommonUtils.dpToPx(callback.activity, 8),
                            CommonUtils.dpToPx(callback.activity, 8),
                            CommonUtils.dpToPx(callback.activity, 8),
                            0);
                }
                else {
                    fieldData1.setPadding(CommonUtils.dpToPx(callback.activity, 25),
                            CommonUtils.dpToPx(callback.activity, 8),
                            CommonUtils.dpToPx(callback.activity, 8),
                            0);
                }
                if(fieldData1.getIsShow()) {
                    callback.activity.headerLayout.addView(CustomFieldFactory.createDecoratedFieldView(callback.activity, fieldData1, callback.activity.fieldClickListener));
                }
            }

        //处理流程
        callback.activity.processes.clear();
        // The process list saved at the start fills processes, and the adapter gets the current
        // template before it is notified.
        callback.activity.processes.addAll(processList);
        callback.activity.processAdapter.setWorksheetModel(callback.activity.workSheetModel);
        callback.activity.processAdapter.notifyDataSetChanged();
        //处理按钮
        buttons.put("copy", callback.activity.getResources().getString(R.string.Copy_and_Initiate));
        // Editing is offered for edit range 1, or for edit range 2 when at least one field may be
        // updated.
        if(callback.activity.editRange == 1 || (callback.activity.editRange == 2 && callback.activity.canUpdateFields.size() != 0)) {
            buttons.put("editor", callback.activity.getResources().getString(R.string.edit));
        }
        List<ButtonItem> buttonItems = new ArrayList<>();
        // Walks buttonNames from last to first, so buttonItems comes out in reverse name order.
        // Keys with no label, or keys that are not in buttonNames, produce no button.
        for(int i = callback.activity.buttonNames.length - 1; i >= 0; i--) {
            String key = callback.activity.buttonNames[i];
            if(!TextUtils.isEmpty(buttons.get(key))) {
                buttonItems.add(new ButtonItem(key, buttons.get(key)));
            }
        }
        callback.activity.buttons.clear();
        // With more than three buttons, all but the last two go into a More menu in their original
        // name order. For example names a to e give [e,d,c,b,a]; e, d and c become the menu as
        // [c,d,e], and the bar becomes [More,b,a].
        if(buttonItems.size() > 3) {
            List<ButtonItem> morebuttons = new ArrayList<>(buttonItems.subList(0, buttonItems.size() - 2));
            //颠倒顺序
            Collections.reverse(morebuttons);
            //移除列表
            buttonItems.removeAll(morebuttons);
            //添加more
            buttonItems.add(0, new ButtonItem("more", callback.activity.getResources().getString(R.string.More), morebuttons));
            callback.activity.buttons.addAll(buttonItems);
        }
        else {
            callback.activity.buttons.addAll(buttonItems);
        }
        // One grid column per button, and the grid is hidden when there are no buttons.
        callback.activity.gridView.setNumColumns(callback.activity.buttons.size());
        callback.activity.buttonAdapter.notifyDataSetChanged();
        callback.activity.gridView.setVisibility(callback.activity.buttons.size() != 0 ? View.VISIBLE : View.GONE);
        //审批状态为0时显示提示
        if(0 == callback.activity.workSheet.getApprovalState()) {
            // The prompt is only made visible when the approval state is 0; this method never
            // hides it.
            callback.activity.tvPrompty.setVisibility(View.VISIBLE);
        }
        // Progress is dismissed before any permission dialog or location start.
        callback.activity.dismissProgress();
            //开启出发定位时开始定位
            if(callback.activity.workSheetModel.getIsOpenStartLocation()) {
                // Without coarse location permission, a dialog offers to open settings through
                // OpenSettingsCallback; with permission, location starts at once.
                if(!CommonUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    callback.activity.showChoiceDialog(callback.activity.getResources().getString(R.string.Prompt),
                            callback.activity.getResources().getString(R.string.No_Location_Permission),
                            callback.activity.getResources().getString(R.string.Settings),
                            callback.activity.getResources().getString(R.string.Cancel),
                            0, new OpenSettingsCallback(this));
                } else {
                    callback.activity.locationClient.startLocation();
                }
            }

            // Falls back to -1 when the key is absent. A present value must be a Long because of
            // the cast; string concatenation keeps the emptiness check from seeing null.
            callback.activity.receiptUpdateTime = (result.get("receiptInfo_update_time") != null && !TextUtils.isEmpty("" + String.valueOf(result.get("receiptInfo_update_time")))) ? (Long) result.get("receiptInfo_update_time") : -1;
    }
}
