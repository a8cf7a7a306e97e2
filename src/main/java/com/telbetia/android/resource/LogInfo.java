/*
 * Carries one log entry's data as a Serializable bean that fastjson maps to and from JSON. Each
 * String and collection getter replaces a null field with an empty string or a new empty list, or
 * with a default AttendanceLocation or Member. It stores that value before returning it, so those
 * getters never return null and callers can add to the returned collection directly. Setters store
 * the given reference as is, including null, and the next getter call turns a null back into an
 * empty value. Numeric and flag fields are primitives, so they read 0 until set.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogInfo implements Serializable{
    private String accountId;
    private List<String> admins;
    /**
     * attachFile and attachImg share the LogAttchFile element type. This class does not check
     * which list an entry is put in.
     */
    private ArrayList<LogAttchFile> attachFile;
    private ArrayList<LogAttchFile> attachImg;
    private String biaoDanNO;                       /**单据号*/
    private ArrayList<LogCommon> comment;
    private String contractName;                    /**关联的合同*/
    private String contractId;
    /**
     * createTime and delTime are longs with no null handling. An unset or absent value reads as 0.
     */
    private long createTime;
    private String creator;
    /**
     * delState and the open* flags below are plain ints that read 0 when absent from the JSON or
     * never set. No range is checked here.
     */
    private int delState;
    private long delTime;
    private String fillUser;
    private String logModel;
    private String logName;
    private Member member;
    private String projectId;
    private String projectName;
    private ArrayList<String> reader;
    private String remark;                       /**底部备注部分的内容*/
    private String sessionId;
    private String sessionType;
    private String templateDesc;               /**同步备注字段*/
    /**
     * _id is tied to the JSON key "_id" through the annotated accessor pair at the end, not
     * through this field's name.
     */
    private String _id;
    private int openImg;
    private int openFile;
    private int openLocal;
    private int openSender;
    private List<String> tagsList;
    private List<CRMClient> tagMap;

    private AttendanceLocation location;

    private ArrayList<LogEditableFields> infoList;
    /**
     * This field starts with a capital letter, unlike the others. Its accessors are getLogModelId
     * and setLogModelId, so the bean property they expose is logModelId.
     */
    private String LogModelId;
    private ArrayList<String> sendWhos;

    public String getAccountId(){
        // Lazy null repair: the empty string is written back to the field. The first call on a
        // fresh object therefore changes its state, and later calls return that same value.
        if(accountId == null){
            accountId = "";
        }
        return accountId;
    }

    public List<String> getAdmins(){
        // The new list is stored before it is returned, so getAdmins().add(id) stays on this
        // object. Example: after setAdmins(null) then getAdmins().add("a"), a later getAdmins()
        // returns a one-element list.
        if(admins == null){
            admins = new ArrayList<String>();
        }
        return admins;
    }

    public ArrayList<LogAttchFile> getAttachFile(){
        if(attachFile == null){
            attachFile = new ArrayList<LogAttchFile>();
        }
        return attachFile;
    }

    public ArrayList<LogAttchFile> getAttachImg(){
        if(attachImg == null){
            attachImg = new ArrayList<LogAttchFile>();
        }
        return attachImg;
    }

    public String getBiaoDanNO(){
        if(biaoDanNO == null){
            biaoDanNO = "";
        }
        return biaoDanNO;
    }

    public ArrayList<LogCommon> getComment(){
        if(comment == null){
            comment = new ArrayList<LogCommon>();
        }
        return comment;
    }

    public String getContractId(){
        if(contractId == null){
            contractId = "";
        }
        return contractId;
    }

    public String getContractName(){
        if(contractName == null){
            contractName = "";
        }
        return contractName;
    }

    public long getCreateTime(){
        return createTime;
    }

    public String getCreator(){
        if(creator == null){
            creator = "";
        }
        return creator;
    }

    public int getDelState(){
        return delState;
    }

    public long getDelTime(){
        return delTime;
    }

    public String getFillUser(){
        if(fillUser == null){
            fillUser = "";
        }
        return fillUser;
    }

    public ArrayList<LogEditableFields> getInfoList(){
        if(infoList == null){
            infoList = new ArrayList<LogEditableFields>();
        }
        return infoList;
    }

    /**
     * When no location was set, a default AttendanceLocation built by its no-argument constructor
     * is stored, so this never returns null. What that default holds depends on
     * AttendanceLocation.
     */
    public AttendanceLocation getLocation(){
        if(location == null){
            location = new AttendanceLocation();
        }
        return location;
    }

    public String getLogModel(){
        if(logModel == null){
            logModel = "";
        }
        return logModel;
    }

    public String getLogModelId(){
        if(LogModelId == null){
            LogModelId = "";
        }
        return LogModelId;
    }

    public String getLogName(){
        if(logName == null){
            logName = "";
        }
        return logName;
    }

    /**
     * Same pattern as getLocation: a no-argument Member is created and kept, so repeated calls
     * return the same instance.
     */
    public Member getMember(){
        if(member == null){
            member = new Member();
        }
        return member;
    }

    public int getOpenFile(){
        return openFile;
    }

    public int getOpenImg(){
        return openImg;
    }

    public int getOpenLocal(){
        return openLocal;
    }

    public int getOpenSender(){
        return openSender;
    }

    public String getProjectId(){
        if(projectId == null){
            projectId = "";
        }
        return projectId;
    }

    public String getProjectName(){
        if(projectName == null){
            projectName = "";
        }
        return projectName;
    }

    /**
     * reader is exposed as a mutable ArrayList. Adding to the result changes this object's reader
     * list.
     */
    public ArrayList<String> getReader(){
        if(reader == null){
            reader = new ArrayList<String>();
        }
        return reader;
    }

    public String getRemark(){
        if(remark == null){
            remark = "";
        }
        return remark;
    }

    public ArrayList<String> getSendWhos(){
        if(sendWhos == null){
            sendWhos = new ArrayList<String>();
        }
        return sendWhos;
    }

    public String getSessionId(){
        if(sessionId == null){
            sessionId = "";
        }
        return sessionId;
    }

    public String getSessionType(){
        if(sessionType == null){
            sessionType = "";
        }
        return sessionType;
    }

    /**
     * Returns the stored ArrayList typed as List. Elements are CRMClient objects, not strings,
     * unlike tagsList.
     */
    public List<CRMClient> getTagMap(){
        if(tagMap == null){
            tagMap = new ArrayList<CRMClient>();
        }
        return tagMap;
    }

    public List<String> getTagsList(){
        if(tagsList == null){
            tagsList = new ArrayList<String>();
        }
        return tagsList;
    }

    public String getTemplateDesc(){
        if(templateDesc == null){
            templateDesc = "";
        }
        return templateDesc;
    }

    /**
     * The annotation pins the JSON key to "_id" when writing. set_id carries the same name for
     * parsing, so both annotations must keep matching names.
     */
    @JSONField(name = "_id")
    public String get_id(){
        if(_id == null){
            _id = "";
        }
        return _id;
    }

    public void setAccountId(String accountId){
        this.accountId = accountId;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it show up
     * here. A null argument is replaced on the next getAdmins call.
     */
    public void setAdmins(List<String> admins){
        this.admins = admins;
    }

    public void setAttachFile(ArrayList<LogAttchFile> attachFile){
        this.attachFile = attachFile;
    }

    public void setAttachImg(ArrayList<LogAttchFile> attachImg){
        this.attachImg = attachImg;
    }

    public void setBiaoDanNO(String biaoDanNO){
        this.biaoDanNO = biaoDanNO;
    }

    public void setComment(ArrayList<LogCommon> comment){
        this.comment = comment;
    }

    public void setContractId(String contractId){
        this.contractId = contractId;
    }

    public void setContractName(String contractName){
        this.contractName = contractName;
    }

    public void setCreateTime(long createTime){
        this.createTime = createTime;
    }

    public void setCreator(String creator){
        this.creator = creator;
    }

    public void setDelState(int delState){
        this.delState = delState;
    }

    public void setDelTime(long delTime){
        this.delTime = delTime;
    }

    public void setFillUser(String fillUser){
        this.fillUser = fillUser;
    }

    public void setInfoList(ArrayList<LogEditableFields> infoList){
        this.infoList = infoList;
    }

    /**
     * Passing null here does not stick for readers: the next getLocation call installs a fresh
     * default instance.
     */
    public void setLocation(AttendanceLocation location){
        this.location = location;
    }

    public void setLogModel(String logModel){
        this.logModel = logModel;
    }

    /**
     * Assigns the capitalised field directly. The lowercase parameter name keeps the two distinct
     * without needing this.
     */
    public void setLogModelId(String logModelId){
        LogModelId = logModelId;
    }

    public void setLogName(String logName){
        this.logName = logName;
    }

    public void setMember(Member member){
        this.member = member;
    }

    public void setOpenFile(int openFile){
        this.openFile = openFile;
    }

    public void setOpenImg(int openImg){
        this.openImg = openImg;
    }

    public void setOpenLocal(int openLocal){
        this.openLocal = openLocal;
    }

    public void setOpenSender(int openSender){
        this.openSender = openSender;
    }

    public void setProjectId(String projectId){
        this.projectId = projectId;
    }

    public void setProjectName(String projectName){
        this.projectName = projectName;
    }

    public void setReader(ArrayList<String> reader){
        this.reader = reader;
    }

    public void setRemark(String remark){
        this.remark = remark;
    }

    public void setSendWhos(ArrayList<String> sendWhos){
        this.sendWhos = sendWhos;
    }

    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }

    public void setSessionType(String sessionType){
        this.sessionType = sessionType;
    }

    public void setTagMap(List<CRMClient> tagMap){
        this.tagMap = tagMap;
    }

    public void setTagsList(List<String> tagsList){
        this.tagsList = tagsList;
    }

    public void setTemplateDesc(String templateDesc){
        this.templateDesc = templateDesc;
    }

    /**
     * Must keep the same name as the getter's annotation so that an "_id" value parsed from JSON
     * lands in this field.
     */
    @JSONField(name = "_id")
    public void set_id(String _id){
        this._id = _id;
    }
}
