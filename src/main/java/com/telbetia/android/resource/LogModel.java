/*
 * Describes a log template as a Serializable bean that fastjson maps to and from JSON. It holds
 * the template's field list, who may use, view or edit it, and which attachment and link switches
 * are on. String getters return "" and collection getters return a new empty ArrayList or HashMap
 * in place of null. They store that value, so later calls and caller mutations share the same
 * object. Setters keep whatever reference they are given, and the int switches and long times are
 * primitives that read 0 until set.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogModel implements Serializable{
    private String accountId;
    private List<String> admins;                        /**有权限修改日志模板的人*/
    private String biaoDanNORule;                       /**单据编号规则*/
    private long createTime;
    private String createUser;
    /**
     * This is the only map in the class. Its getter supplies a HashMap, so the iteration order of
     * the entries is not fixed.
     */
    private Map<String,String> defaultDep;              /**默认可见部门*/
    private List<String> defaultUser;                   /**默认可见成员*/
    private int delState;
    private long delTime;
    private String desc;
    /**
     * Uses the same LogEditableFields element type as LogInfo's infoList, so a list can be
     * assigned between the two without conversion. Assigning it shares the same list rather than
     * copying it.
     */
    private ArrayList<LogEditableFields> infoList;      /**日志字段信息*/
    private String logName;                             /**日志名称*/
    /**
     * The open* switches are ints, not booleans. An absent JSON value leaves 0, and this class
     * does not check the range.
     */
    private int openContract;                           /**是否开启关联合同选项*/
    private int openCrm;                                /**是否开启关联CRM选项*/
    private int openFile;
    private int openForm;                               /**是否开启关联表单选项*/
    private int openImg;
    private int openLocal;
    private int openProject;                            /**是否开启关联项目选项*/
    private int openSender;
    private String qrCodeId;                            /**我也要写该日志对应的二维码的id*/
    private String qrCodePath;                          /**我也要写该日志对应二维码的链接*/
    /**
     * A long, so there is no null state: never set and explicitly sent as 0 look the same.
     */
    private long timeLimit;                  /**分享可看的时限*/
    private List<String> useDep;                        /**指定使用部门*/
    private List<String> useMember;                     /**指定使用成员*/
    private List<String> view;                          /**可以查看分享该日志的人员*/
    private String _id;

    public String getAccountId(){
        if(accountId == null){
            accountId = "";
        }
        return accountId;
    }

    public List<String> getAdmins(){
        if(admins == null){
            admins = new ArrayList<String>();
        }
        return admins;
    }

    public String getBiaoDanNORule(){
        if(biaoDanNORule == null){
            biaoDanNORule = "";
        }
        return biaoDanNORule;
    }

    public long getCreateTime(){
        return createTime;
    }

    public String getCreateUser(){
        if(createUser == null){
            createUser = "";
        }
        return createUser;
    }

    public Map<String,String> getDefaultDep(){
        // A HashMap is created and stored on the first read of a null field, so
        // getDefaultDep().put(k, v) persists on this object.
        if(defaultDep == null){
            defaultDep = new HashMap<String, String>();
        }
        return defaultDep;
    }

    public List<String> getDefaultUser(){
        if(defaultUser == null){
            defaultUser = new ArrayList<String>();
        }
        return defaultUser;
    }

    public int getDelState(){
        return delState;
    }

    public long getDelTime(){
        return delTime;
    }

    public String getDesc(){
        if(desc == null){
            desc = "";
        }
        return desc;
    }

    public ArrayList<LogEditableFields> getInfoList(){
        if(infoList == null){
            infoList = new ArrayList<LogEditableFields>();
        }
        return infoList;
    }

    public String getLogName(){
        if(logName == null){
            logName = "";
        }
        return logName;
    }

    public int getOpenContract(){
        return openContract;
    }

    public int getOpenCrm(){
        return openCrm;
    }

    public int getOpenFile(){
        return openFile;
    }

    public int getOpenForm(){
        return openForm;
    }

    public int getOpenImg(){
        return openImg;
    }

    public int getOpenLocal(){
        return openLocal;
    }

    public int getOpenProject(){
        return openProject;
    }

    public int getOpenSender(){
        return openSender;
    }

    public String getQrCodeId(){
        if(qrCodeId == null){
            qrCodeId = "";
        }
        return qrCodeId;
    }

    public String getQrCodePath(){
        if(qrCodePath == null){
            qrCodePath = "";
        }
        return qrCodePath;
    }

    public long getTimeLimit(){
        return timeLimit;
    }

    public List<String> getUseDep(){
        if(useDep == null){
            useDep = new ArrayList<String>();
        }
        return useDep;
    }

    public List<String> getUseMember(){
        if(useMember == null){
            useMember = new ArrayList<String>();
        }
        return useMember;
    }

    public List<String> getView(){
        // Returns the stored list, so adding a viewer through the result changes this template.
        if(view == null){
            view = new ArrayList<String>();
        }
        return view;
    }

    /**
     * The annotation binds this getter to the JSON key "_id". set_id carries the matching
     * annotation for parsing.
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

    public void setAdmins(List<String> admins){
        this.admins = admins;
    }

    public void setBiaoDanNORule(String biaoDanNORule){
        this.biaoDanNORule = biaoDanNORule;
    }

    public void setCreateTime(long createTime){
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser){
        this.createUser = createUser;
    }

    /**
     * Accepts any Map implementation and stores it as given. The getter only replaces null, so a
     * caller's own map type is kept.
     */
    public void setDefaultDep(Map<String,String> defaultDep){
        this.defaultDep = defaultDep;
    }

    public void setDefaultUser(List<String> defaultUser){
        this.defaultUser = defaultUser;
    }

    public void setDelState(int delState){
        this.delState = delState;
    }

    public void setDelTime(long delTime){
        this.delTime = delTime;
    }

    public void setDesc(String desc){
        this.desc = desc;
    }

    public void setInfoList(ArrayList<LogEditableFields> infoList){
        this.infoList = infoList;
    }

    public void setLogName(String logName){
        this.logName = logName;
    }

    public void setOpenContract(int openContract){
        this.openContract = openContract;
    }

    public void setOpenCrm(int openCrm){
        this.openCrm = openCrm;
    }

    public void setOpenFile(int openFile){
        this.openFile = openFile;
    }

    public void setOpenForm(int openForm){
        this.openForm = openForm;
    }

    public void setOpenImg(int openImg){
        this.openImg = openImg;
    }

    public void setOpenLocal(int openLocal){
        this.openLocal = openLocal;
    }

    public void setOpenProject(int openProject){
        this.openProject = openProject;
    }

    public void setOpenSender(int openSender){
        this.openSender = openSender;
    }

    public void setQrCodeId(String qrCodeId){
        this.qrCodeId = qrCodeId;
    }

    public void setQrCodePath(String qrCodePath){
        this.qrCodePath = qrCodePath;
    }

    public void setTimeLimit(long timeLimit){
        this.timeLimit = timeLimit;
    }

    public void setUseDep(List<String> useDep){
        this.useDep = useDep;
    }

    public void setUseMember(List<String> useMember){
        this.useMember = useMember;
    }

    public void setView(List<String> view){
        this.view = view;
    }

    /**
     * Must keep the name used on get_id so that parsed "_id" values arrive in this field.
     */
    @JSONField(name = "_id")
    public void set_id(String _id){
        this._id = _id;
    }
}
