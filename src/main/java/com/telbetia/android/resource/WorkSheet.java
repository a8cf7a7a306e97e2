/*
 * Holds one work order as a serializable bean: its identity, numeric state, contact and address
 * data, the user and time of each handling step, SLA and approval data, template fields, and flags
 * for the phone's list display. Most getters for reference-typed fields replace a null value with
 * an empty string, list or map, or a new Member, and store that back. After the first read such a
 * field stays non-null, and callers get the live object rather than a copy. Setters store what
 * they are given, null included, and the next guarded getter call turns that null back into an
 * empty value. getStrState turns the numeric state into a localized label using the application
 * context.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Because the class implements Serializable, Java serialization of an instance throws
 * NotSerializableException if any non-null field holds an object that is not Serializable. That
 * covers the Member, AttendItem and UploadFileBean values as well as the nested AppFields entries.
 */
public class WorkSheet implements Serializable{
    private String color;//工单邮件颜色
    private String accountId;
    private String sheetNo;//工单编号
    private String title = "";//工单标题
    private int serviceType;//服务类型
    /**
     * Only codes 0 through 9 get a label in getStrState; any other value shows as an empty label.
     * The default 0 reads as pending assignment.
     */
    private int state = 0;//工单状态，文字见getStrState
    private String serviceClassId;//服务分类id，查服务目录返回的
    private List<String> labelList;//标签
    private String dialogueSheetId;//所属工单对话
    private String callSheetId;//所属呼叫单
    private String productId;//所属产品
    private List<String> attentionList;//关注人
    private String remark;//备注
    private String wholeContactMobile ;
    /**
     * Starts as an empty map, but setAddressData(null) can clear it again, after which
     * getAddressData puts a fresh empty map back.
     */
    private Map<String,String> addressData = new HashMap<>();//地址数据，四级地址json
    private String wholeAddress;//详细地址
    private String contactName ;//联系人
    private String contactDept;//联系人部门
    private String contactMobile;//联系人电话
    private long planArriveTime;//规划到达时间
    private long actualArriveTime;//实际到达时间
    private String createUser;//创建人
    private List<String> receiptList;//抄送人
    private long createTime = 0L;//创建时间
    private String updateUser;//更新人
    private long updateTime = 0L;//更新时间
    private String confirmAcceptUser ;//确认接单人
    private String currentUser;//待对方处理人
    private String currentUserName;//当前用处理人名称
    private String transferUser;//转单人
    private String balanceUser;//延期解决人
    private String acceptUser;//受理人
    private String callVisitUser;//回访人
    private long callVisitTime;//回访时间
    private String receiptUser;//签收人
    private String finishUser;//完成人
    private String closeUser;//结束人
    private String disableUser;//作废人
    /**
     * Read and written under the JSON key _id through the annotated accessors further down; starts
     * empty rather than null.
     */
    private String _id = "";
    private long confirmAcceptTime;//确认接单时间
    private long transferTime;//转单时间
    private long balanceTime;//延期解决时间
    private long receiptTime;//签收时间
    private long finishTime;//完成时间
    private long closeTime;//结束时间
    private long disableTime;//作废时间
    private int reopenTimes;//重开次数
    private int refuseTimes;//拒绝次数
    private long msgVisitTime;//回访提醒时间
    private String templateId ;//所属模板id
    private String templateName ;//所属模板名称
    /**
     * Has no default, and its getter has no null guard, so a work order whose template fields were
     * never set returns null from getApp_fields.
     */
    private List<AppFields> app_fields ;//所属模板有的字段
    private Map<String,Object> fields;
    private List<Map<String, Object>> extended_field;
    private long lastReopenTime;//最后一次重开时间
    private List<AttendItem> attendItems;//相关工单
    private int todayWorks ;
    private boolean enable ;//是否删除
    private Map<String,Object> slaData ;//sla的相关数据服务等级
    private String levelName;
    private String levelId ;
    private long slaOverTime ;//sla超时的时间戳
    /**
     * The three display flags use different accessor styles: getIsSelect/setIsSelect and
     * getIsPatOverTime/setIsPatOverTime here, but isShowDate()/setShowDate() for the date box. By
     * JavaBean naming that gives the property names isSelect, isPatOverTime and showDate.
     */
    private boolean isSelect;//手机端是否被选中
    private boolean isShowDate;//在有单据时用于判断是否显示日期的灰色框
    private boolean isPatOverTime;//是否超时
    /**
     * Starts as an empty list; setAtList(null) can still clear it, and getAtList then rebuilds it.
     */
    private List<UploadFileBean> atList= new ArrayList<>() ;//@列表
    private String routePath;//审批id
    private int approvalState;//审批状态 0待审批 1 已审批
    /**
     * Kept as an int flag, unlike the boolean isPatOverTime; the code gives no meaning to values
     * other than 1.
     */
    private int isSlaOverTime;//1 超时
    private int isProcessOverTime;//1超时
    private long processOverTime;//当前流程节点的超时时间
    private String routePathName;
    /**
     * Defaults to false and has no null state, being a primitive.
     */
    private boolean canGet = false;
    private String tagId;//工单标签id
    private String tagName;//工单标签名

    /**
     * Null-to-empty pattern used by most String getters: if setAcceptUser(null) was called, this
     * read stores "" and returns it. Callers can therefore compare or call methods on the result
     * without a null check.
     */
    public String getAcceptUser() {
        if (acceptUser==null){
            acceptUser = "";
        }
        return acceptUser;
    }

    public String getAccountId() {
        if (accountId==null){
            accountId = "";
        }
        return accountId;
    }

    public long getActualArriveTime() {
        return actualArriveTime;
    }

    /**
     * Returns the stored map itself, so entries a caller puts into it change this work order
     * directly.
     */
    public Map<String, String> getAddressData() {
        if (addressData==null){
            addressData = new HashMap<>();
        }
        return addressData;
    }

    /**
     * Reads addressDetail, which is declared near the end of the class; field position has no
     * effect on access in Java. A null value becomes "" on this call.
     */
    public String getAddressDetail() {
        if (addressDetail==null){
            addressDetail = "";
        }
        return addressDetail;
    }

    /**
     * Returns the raw int with no check. A field that was never set reads as 0, which is outside
     * the 1 and 2 listed at its declaration.
     */
    public int getAddressType() {
        return addressType;
    }

    /**
     * Returns the list unguarded, so the result may be null.
     */
    public List<AppFields> getApp_fields() {
        return app_fields;
    }

    public int  getApprovalState() {
        return approvalState;
    }

    /**
     * Lazily rebuilds the mention list when it was set to null, and returns the same list object
     * on later calls.
     */
    public List<UploadFileBean> getAtList() {
        if (atList==null){
            atList = new ArrayList<>();
        }
        return atList;
    }

    /**
     * Same lazy empty-list rule as the other list getters; additions made through the returned
     * list are kept on this object.
     */
    public List<AttendItem> getAttendItems() {
        if (attendItems==null){
            attendItems = new ArrayList<>();
        }
        return attendItems;
    }

    public List<String> getAttentionList() {
        if (attentionList==null){
            attentionList = new ArrayList<>();
        }
        return attentionList;
    }

    public long getBalanceTime() {
        return balanceTime;
    }

    public String getBalanceUser() {
        if (balanceUser==null){
            balanceUser = "";
        }
        return balanceUser;
    }

    public String getCallSheetId() {
        if (callSheetId==null){
            callSheetId = "";
        }
        return callSheetId;
    }

    public long getCallVisitTime() {
        return callVisitTime;
    }

    public String getCallVisitUser() {
        if (callVisitUser==null){
            callVisitUser = "";
        }
        return callVisitUser;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public String getCloseUser() {
        if (closeUser==null){
            closeUser = "";
        }
        return closeUser;
    }

    public String getColor() {
        if (color == null){
            color = "";
        }
        return color;
    }

    public long getConfirmAcceptTime() {
        return confirmAcceptTime;
    }

    public String getConfirmAcceptUser() {
        if (confirmAcceptUser==null){
            confirmAcceptUser = "";
        }
        return confirmAcceptUser;
    }

    public String getContactDept() {
        if (contactDept==null){
            contactDept = "";
        }
        return contactDept;
    }

    public String getContactMobile() {
        if (contactMobile==null){
            contactMobile = "";
        }
        return contactMobile;
    }

    public String getContactName() {
        if (contactName==null){
            contactName = "";
        }
        return contactName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        if (createUser==null){
            createUser = "";
        }
        return createUser;
    }
    /**
     * Declared among the accessors, which is legal in Java. It stays null until setCreatorMember
     * runs or getCreatorMember first substitutes a default.
     */
    private Member creatorMember;//工单创建人

    /**
     * A missing creator becomes a new default Member that is stored. Later reads return that same
     * object, so edits made to it by a caller persist.
     */
    public Member getCreatorMember() {
        if (creatorMember == null){
            creatorMember = new Member();
        }
        return creatorMember;
    }

    public String getCurrentUser() {
        if (currentUser==null){
            currentUser = "";
        }
        return currentUser;
    }

    /**
     * Uses the same rule as getCreatorMember for the pending handler, backed by the
     * currentUserMember field declared near the end of the class.
     */
    public Member getCurrentUserMember() {
        if (currentUserMember==null){
            currentUserMember = new Member();
        }
        return currentUserMember;
    }

    /**
     * No null guard here, unlike getCurrentUser, so the name can come back null while the id comes
     * back "".
     */
    public String getCurrentUserName() {
        return currentUserName;
    }

    /**
     * Returned as stored, so it may be null, unlike the guarded getCallSheetId.
     */
    public String getDialogueSheetId() {
        return dialogueSheetId;
    }

    public long getDisableTime() {
        return disableTime;
    }

    public String getDisableUser() {
        if (disableUser==null){
            disableUser = "";
        }
        return disableUser;
    }

    /**
     * Each entry is an untyped key-to-value map. A null list is replaced by an empty ArrayList
     * that is then kept.
     */
    public List<Map<String, Object>> getExtended_field() {
        if (extended_field==null){
            extended_field = new ArrayList<>();
        }
        return extended_field;
    }

    /**
     * Lazily replaced with an empty HashMap when null; the returned map is the live field.
     */
    public Map<String, Object> getFields() {
        if (fields==null){
            fields = new HashMap<>();
        }
        return fields;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getFinishUser() {
        if (finishUser==null){
            finishUser = "";
        }
        return finishUser;
    }

    /**
     * Named with get plus the field name, so the bean property is isPatOverTime rather than
     * patOverTime.
     */
    public boolean getIsPatOverTime() {
        return isPatOverTime;
    }

    public int getIsProcessOverTime() {
        return isProcessOverTime;
    }

    public boolean getIsSelect() {
        return isSelect;
    }
    public int getIsSlaOverTime() {
        return isSlaOverTime;
    }

    public List<String> getLabelList() {
        if (labelList==null){
            labelList = new ArrayList<>();
        }
        return labelList;
    }

    public long getLastReopenTime() {
        return lastReopenTime;
    }

    public String getLevelId() {
        if (levelId==null){
            levelId = "";
        }
        return levelId;
    }

    /**
     * Returned unguarded and may be null, while getLevelId turns null into "".
     */
    public String getLevelName() {
        return levelName;
    }

    public long getMsgVisitTime() {
        return msgVisitTime;
    }

    public long getPlanArriveTime() {
        return planArriveTime;
    }

    public long getProcessOverTime() {
        return processOverTime;
    }

    public String getProductId() {
        if (productId==null){
            productId = "";
        }
        return productId;
    }

    public List<String> getReceiptList() {
        if (receiptList==null){
            receiptList = new ArrayList<>();
        }
        return receiptList;
    }

    public long getReceiptTime() {
        return receiptTime;
    }

    public String getReceiptUser() {
        if (receiptUser==null){
            receiptUser = "";
        }
        return receiptUser;
    }

    public int getRefuseTimes() {
        return refuseTimes;
    }

    public String getRemark() {
        if (remark==null){
            remark = "";
        }
        return remark;
    }

    public int getReopenTimes() {
        return reopenTimes;
    }

    /**
     * Returned unguarded and may be null, while getRoutePathName turns null into "".
     */
    public String getRoutePath() {
        return routePath;
    }

    public String getRoutePathName() {
        if (routePathName==null){
            routePathName = "";
        }
        return routePathName;
    }

    public String getServiceClassId() {
        if (serviceClassId==null){
            serviceClassId = "";
        }
        return serviceClassId;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getSheetNo() {
        if (sheetNo==null){
            sheetNo = "";
        }
        return sheetNo;
    }

    /**
     * Lazily becomes an empty HashMap. Readers of SLA values get nothing from it until a map is
     * set or entries are put into the returned one.
     */
    public Map<String, Object> getSlaData() {
        if (slaData==null){
            slaData = new HashMap<>();
        }
        return slaData;
    }

    public long getSlaOverTime() {
        return slaOverTime;
    }
    public int getState() {
        return state;
    }
    /**
     * Looks the label up on every call through CommonUtils.getContext(), so it depends on that
     * returning a context. For example, state 3 yields the R.string.accepted text and 9 the paused
     * text. Codes outside 0 to 9, such as -1 or 10, fall to the final branch and yield "".
     */
    public String getStrState() {
        if (state == 0){
            return CommonUtils.getContext().getResources().getString(R.string.Pending_Assignment);
        }else if (state == 1){
            return CommonUtils.getContext().getResources().getString(R.string.work_order_pool);
        }else if (state == 2){
        return CommonUtils.getContext().getResources().getString(R.string.Pending_Acceptance);
        }else if (state == 3){
            return CommonUtils.getContext().getResources().getString(R.string.accepted);
        }else if (state == 4){
            return CommonUtils.getContext().getResources().getString(R.string.processing);
        }else if (state == 5){
            return CommonUtils.getContext().getResources().getString(R.string.completed_ticket);
        }else if (state == 6){
            return CommonUtils.getContext().getResources().getString(R.string.finished);
        }else if (state == 7){
            return CommonUtils.getContext().getResources().getString(R.string.voided_work_order);
        }else if (state == 8){
            return CommonUtils.getContext().getResources().getString(R.string.archived_1);
        } else if (state == 9){
            return CommonUtils.getContext().getResources().getString(R.string.status_paused);
        }else {
            return "";
        }
    }
    public String getTagId() {
        if (tagId==null){
            tagId = "";
        }
        return tagId;
    }

    public String getTagName() {
        if (tagName==null){
            tagName = "";
        }
        return tagName;
    }

    public String getTemplateId() {
        if (templateId==null){
            templateId = "";
        }
        return templateId;
    }

    public String getTemplateName() {
        if (templateName==null){
            templateName = "";
        }
        return templateName;
    }

    public String getTitle() {
        if (title==null){
            title = "";
        }
        return title;
    }

    public int getTodayWorks() {
        return todayWorks;
    }

    public long getTransferTime() {
        return transferTime;
    }

    public String getTransferUser() {
        if (transferUser==null){
            transferUser = "";
        }
        return transferUser;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        if (updateUser==null){
            updateUser = "";
        }
        return updateUser;
    }

    /**
     * Backed by verifyEmail, declared near the end of the class, and uses the same null-to-""
     * rule.
     */
    public String getVerifyEmail() {
        if (verifyEmail==null){
            verifyEmail = "";
        }
        return verifyEmail;
    }

    public String getVerifyMobile() {
        if (verifyMobile==null){
            verifyMobile = "";
        }
        return verifyMobile;
    }

    public String getWholeAddress() {
        if (wholeAddress==null){
            wholeAddress = "";
        }
        return wholeAddress;
    }

    public String getWholeContactMobile() {
        if (wholeContactMobile==null){
            wholeContactMobile = "";
        }
        return wholeContactMobile;
    }

    /**
     * The JSONField annotation pins the fastjson key to _id for output. The matching annotation on
     * set_id does the same for input, so both directions use one key.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id==null){
            _id = "";
        }
        return _id;
    }

    public boolean isCanGet() {
        return canGet;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Boolean getter in the is-form for the isShowDate field; it pairs with setShowDate rather
     * than setIsShowDate.
     */
    public boolean isShowDate() {
        return isShowDate;
    }

    public void setAcceptUser(String acceptUser) {
        this.acceptUser = acceptUser;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setActualArriveTime(long actualArriveTime) {
        this.actualArriveTime = actualArriveTime;
    }

    /**
     * Stores the caller's map as given, with no copy, so later changes made by the caller show up
     * here. Null is allowed and undone on the next getAddressData call.
     */
    public void setAddressData(Map<String, String> addressData) {
        this.addressData = addressData;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public void setApp_fields(List<AppFields> app_fields) {
        this.app_fields = app_fields;
    }

    public void setApprovalState(int approvalState) {
        this.approvalState = approvalState;
    }

    public void setAtList(List<UploadFileBean> atList) {
        this.atList = atList;
    }

    public void setAttendItems(List<AttendItem> attendItems) {
        this.attendItems = attendItems;
    }

    public void setAttentionList(List<String> attentionList) {
        this.attentionList = attentionList;
    }

    public void setBalanceTime(long balanceTime) {
        this.balanceTime = balanceTime;
    }

    public void setBalanceUser(String balanceUser) {
        this.balanceUser = balanceUser;
    }

    public void setCallSheetId(String callSheetId) {
        this.callSheetId = callSheetId;
    }

    public void setCallVisitTime(long callVisitTime) {
        this.callVisitTime = callVisitTime;
    }

    public void setCallVisitUser(String callVisitUser) {
        this.callVisitUser = callVisitUser;
    }

    public void setCanGet(boolean canGet) {
        this.canGet = canGet;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void setCloseUser(String closeUser) {
        this.closeUser = closeUser;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setConfirmAcceptTime(long confirmAcceptTime) {
        this.confirmAcceptTime = confirmAcceptTime;
    }

    public void setConfirmAcceptUser(String confirmAcceptUser) {
        this.confirmAcceptUser = confirmAcceptUser;
    }

    public void setContactDept(String contactDept) {
        this.contactDept = contactDept;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    /**
     * Accepts null, which makes the next getCreatorMember call create and store a fresh Member.
     */
    public void setCreatorMember(Member creatorMember) {
        this.creatorMember = creatorMember;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public void setCurrentUserMember(Member currentUserMember) {
        this.currentUserMember = currentUserMember;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public void setDialogueSheetId(String dialogueSheetId) {
        this.dialogueSheetId = dialogueSheetId;
    }

    public void setDisableTime(long disableTime) {
        this.disableTime = disableTime;
    }

    public void setDisableUser(String disableUser) {
        this.disableUser = disableUser;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExtended_field(List<Map<String, Object>> extended_field) {
        this.extended_field = extended_field;
    }

    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setFinishUser(String finishUser) {
        this.finishUser = finishUser;
    }

    public void setIsPatOverTime(boolean isPatOverTime) {
        this.isPatOverTime = isPatOverTime;
    }

    public void setIsProcessOverTime(int isProcessOverTime) {
        this.isProcessOverTime = isProcessOverTime;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setIsSlaOverTime(int isSlaOverTime) {
        this.isSlaOverTime = isSlaOverTime;
    }

    public void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }

    public void setLastReopenTime(long lastReopenTime) {
        this.lastReopenTime = lastReopenTime;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setMsgVisitTime(long msgVisitTime) {
        this.msgVisitTime = msgVisitTime;
    }

    public void setPlanArriveTime(long planArriveTime) {
        this.planArriveTime = planArriveTime;
    }

    public void setProcessOverTime(long processOverTime) {
        this.processOverTime = processOverTime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setReceiptList(List<String> receiptList) {
        this.receiptList = receiptList;
    }

    public void setReceiptTime(long receiptTime) {
        this.receiptTime = receiptTime;
    }

    public void setReceiptUser(String receiptUser) {
        this.receiptUser = receiptUser;
    }

    public void setRefuseTimes(int refuseTimes) {
        this.refuseTimes = refuseTimes;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReopenTimes(int reopenTimes) {
        this.reopenTimes = reopenTimes;
    }

    public void setRoutePath(String routePath) {
        this.routePath = routePath;
    }

    public void setRoutePathName(String routePathName) {
        this.routePathName = routePathName;
    }

    public void setServiceClassId(String serviceClassId) {
        this.serviceClassId = serviceClassId;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setSheetNo(String sheetNo) {
        this.sheetNo = sheetNo;
    }

    /**
     * Assigns the isShowDate field without this., since the parameter name showDate does not
     * shadow it.
     */
    public void setShowDate(boolean showDate) {
        isShowDate = showDate;
    }

    public void setSlaData(Map<String, Object> slaData) {
        this.slaData = slaData;
    }

    public void setSlaOverTime(long slaOverTime) {
        this.slaOverTime = slaOverTime;
    }

    /**
     * No range check: any int is stored, and values outside 0 to 9 make getStrState return "".
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodayWorks(int todayWorks) {
        this.todayWorks = todayWorks;
    }

    public void setTransferTime(long transferTime) {
        this.transferTime = transferTime;
    }

    public void setTransferUser(String transferUser) {
        this.transferUser = transferUser;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setVerifyEmail(String verifyEmail) {
        this.verifyEmail = verifyEmail;
    }

    public void setVerifyMobile(String verifyMobile) {
        this.verifyMobile = verifyMobile;
    }

    public void setWholeAddress(String wholeAddress) {
        this.wholeAddress = wholeAddress;
    }

    public void setWholeContactMobile(String wholeContactMobile) {
        this.wholeContactMobile = wholeContactMobile;
    }

    /**
     * Matches the annotation on get_id so that parsing fills this field from the _id key.
     */
    @JSONField(name="_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    private int addressType;//地址方式1.手动录入，2.定位地址
    /**
     * A second address text, separate from wholeAddress, read through getAddressDetail.
     */
    private String addressDetail ;//详细地址

    private Member currentUserMember;//待处理人信息

    private String verifyEmail ;//校验邮箱地址
    private String verifyMobile ;//校验手机号

    /**
     * A non-static inner class, so each instance holds a hidden reference to a WorkSheet and is
     * created with outer.new AppFields(). Java serialization writes that enclosing WorkSheet along
     * with it. Its three public fields are accessed directly, with no accessors or null guards.
     */
    public class AppFields implements Serializable{
        public String id;//字段id
        public String label;//字段名
        public String value;//字段值
    }
}
