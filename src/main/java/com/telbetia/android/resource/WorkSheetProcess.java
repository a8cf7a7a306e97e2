/*
 * Holds one flow record of a work order, in the form fastjson reads and writes, along with the
 * member objects and the receipt that hang off it. Every getter for a String, List, Map or object
 * field checks for null first. If it finds null, it builds an empty default, stores it in the
 * field and returns it, so callers can read or append without null checks and later reads return
 * that same instance. Setters store whatever they are given, null included, and the next getter
 * call replaces a null again. The receipt getter is the one getter that marks what it creates: its
 * placeholder has emptyFlag set to 1.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @action 工单流转资源对象
 */
public class WorkSheetProcess {

    private String _id;//流转ID
    private String accountId;//集团公司ID
    /**
     * A primitive, so it reads false whenever no value was ever set for it.
     */
    private boolean enable;
    private String sheetId;//工单ID
    private String title;//流转标题
    private String content;//流转内容
    private String createUser;//流转记录创建者【可以为用户ID,获取昵称，详情等个人信息】,也可以为SYSTEM【系统自动创建的】
    /**
     * A primitive long with no null state, so its getter has nothing to guard and an unset time
     * reads as 0.
     */
    private long createTime;//流转记录创建时间
    private String currentUser;//流转对象ID【为空表示带处理人，可能在分配人，可能在派单】
    /**
     * Both SLA flags are stored as given; nothing in this class compares the limit times with the
     * clock to set them.
     */
    private boolean isReopenOverTime;//重开时间限制的 sla 时间是否超时
    private boolean isWholeOverTime;//退开时间限制的 sla 时间是否超时
    private List<UploadFileBean> fileList;//附件列表
    /**
     * A record built with no state set keeps this 0.
     */
    private int state = 0;//流转记录状态【（如【重开工单】【退开工单】【接单】【上传工单回执】等）具体对应见 Constant.WORKFLOW_TYPE_XXX】
    /**
     * Like the other long fields, 0 means the value was never set.
     */
    private long reopenLimitTime;//重开SLA到期时间
    private long wholeLimitTime;//退开SLA到期时间
    private List<String> attentionList;//关注列表
    /**
     * Entries a caller puts into the map returned by getDataMap stay on this record, because the
     * getter stores the map it creates.
     */
    private Map<String,Object> dataMap;//API格式化成Map<String,Object>数据
    private List<String> approvalList;//审批列表
    private boolean relocation;// 是否离位->用于重开审批
    private List<AttendItem> attendItems;// 考勤项
    private String delegateUser;//委托人CID
    private long slaOverTime;//	当前流转节点SLA超时点（单位 毫秒）
    private AttendanceLocation addressMap;

    /**
     * 委托人
     */
    private Member delegateMember;
    /**
     * No code in this class fills these objects from currentUser, createUser or delegateUser.
     * Their getters hand back a blank Member rather than null, so a non-null Member does not prove
     * that a user was looked up.
     */
    private Member currentMember;
    private Member creatorMember;
    private List<Member> approvalMembers;

    /**
     * 工单回执信息
     */
    private WorkSheetProcessRecipt wsrUpContent;


    /**
     * The annotation on both accessors binds this property to the JSON key "_id", so the leading
     * underscore is kept when fastjson reads or writes it.
     */
    @JSONField(name = "_id")
    public String get_id() {
        // The default is written back, so after this call the record itself holds "" rather than
        // null.
        if(_id==null){
            _id = "";
        }
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAccountId() {
        if(accountId==null){
            accountId = "";
        }
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getSheetId() {
        if(sheetId==null){
            sheetId = "";
        }
        return sheetId;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public String getTitle() {
        if(title==null){
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        if(content==null){
            content = "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateUser() {
        if(createUser==null){
            createUser = "";
        }
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * After this call an empty string can mean either never set or set to null. The two cases can
     * no longer be told apart.
     */
    public String getCurrentUser() {
        if (currentUser == null) {
            currentUser = "";
        }
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public boolean getIsReopenOverTime() {
        return isReopenOverTime;
    }

    public void setIsReopenOverTime(boolean isReopenOverTime) {
        this.isReopenOverTime = isReopenOverTime;
    }

    public boolean getIsWholeOverTime() {
        return isWholeOverTime;
    }

    public void setIsWholeOverTime(boolean isWholeOverTime) {
        this.isWholeOverTime = isWholeOverTime;
    }

    /**
     * The list returned is the stored one, so adding files to it changes this record. A list
     * passed to setFileList is kept by reference, not copied.
     */
    public List<UploadFileBean> getFileList() {
        if(fileList==null){
            fileList = new ArrayList<>();
        }
        return fileList;
    }

    public void setFileList(List<UploadFileBean> fileList) {
        this.fileList = fileList;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getReopenLimitTime() {
        return reopenLimitTime;
    }

    public void setReopenLimitTime(long reopenLimitTime) {
        this.reopenLimitTime = reopenLimitTime;
    }

    public long getWholeLimitTime() {
        return wholeLimitTime;
    }

    public void setWholeLimitTime(long wholeLimitTime) {
        this.wholeLimitTime = wholeLimitTime;
    }

    public List<String> getAttentionList() {
        if (attentionList == null) {
            attentionList = new ArrayList<>();
        }
        return attentionList;
    }

    public void setAttentionList(List<String> attentionList) {
        this.attentionList = attentionList;
    }

    public Map<String, Object> getDataMap() {
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public List<String> getApprovalList() {
        if (approvalList == null) {
            approvalList = new ArrayList<>();
        }
        return approvalList;
    }

    /**
     * This list is separate from approvalList; nothing here keeps the two at the same length or in
     * the same order.
     */
    public List<Member> getApprovalMembers() {
        if (approvalMembers == null) {
            approvalMembers = new ArrayList<>();
        }
        return approvalMembers;
    }

    public void setApprovalList(List<String> approvalList) {
        this.approvalList = approvalList;
    }

    public void setApprovalMembers(List<Member> approvalMembers) {
        this.approvalMembers = approvalMembers;
    }

    public boolean isRelocation() {
        return relocation;
    }

    public void setRelocation(boolean relocation) {
        this.relocation = relocation;
    }

    public List<AttendItem> getAttendItems() {
        if (attendItems == null) {
            attendItems = new ArrayList<>();
        }
        return attendItems;
    }

    public void setAttendItems(List<AttendItem> attendItems) {
        this.attendItems = attendItems;
    }

    public String getDelegateUser() {
        if (delegateUser == null) {
            delegateUser = "";
        }
        return delegateUser;
    }

    public void setDelegateUser(String delegateUser) {
        this.delegateUser = delegateUser;
    }

    public long getSlaOverTime() {
        return slaOverTime;
    }

    public void setSlaOverTime(long slaOverTime) {
        this.slaOverTime = slaOverTime;
    }

    /**
     * Never returns null. The first call on a record without a location stores an empty
     * AttendanceLocation and returns it.
     */
    public AttendanceLocation getAddressMap() {
        if(addressMap==null){
            addressMap = new AttendanceLocation();
        }
        return addressMap;
    }

    public void setAddressMap(AttendanceLocation addressMap) {
        this.addressMap = addressMap;
    }

    public Member getDelegateMember() {
        if (delegateMember == null) {
            delegateMember = new Member();
        }
        return delegateMember;
    }

    public void setDelegateMember(Member delegateMember) {
        this.delegateMember = delegateMember;
    }

    public Member getCurrentMember() {
        if (currentMember == null) {
            currentMember = new Member();
        }
        return currentMember;
    }

    public void setCurrentMember(Member currentMember) {
        this.currentMember = currentMember;
    }

    public Member getCreatorMember() {
        if (creatorMember == null) {
            creatorMember = new Member();
        }
        return creatorMember;
    }

    public void setCreatorMember(Member creatorMember) {
        this.creatorMember = creatorMember;
    }

    /**
     * A missing receipt is replaced by a fresh one flagged 1. For example, on a record with no
     * receipt set, the first call returns an object whose getEmptyFlag() is 1 and whose lists are
     * empty. Every later call returns that same object until setWsrUpContent replaces it.
     */
    public WorkSheetProcessRecipt getWsrUpContent() {
        if (wsrUpContent == null) {
            wsrUpContent = new WorkSheetProcessRecipt();
            // Only the placeholder is marked here. A receipt passed through setWsrUpContent keeps
            // its own flag, which is 0 unless set.
            wsrUpContent.setEmptyFlag(1);
        }
        return wsrUpContent;
    }

    /**
     * Passing null clears the receipt, so the next getWsrUpContent call builds a new placeholder
     * flagged 1.
     */
    public void setWsrUpContent(WorkSheetProcessRecipt wsrUpContent) {
        this.wsrUpContent = wsrUpContent;
    }
}
