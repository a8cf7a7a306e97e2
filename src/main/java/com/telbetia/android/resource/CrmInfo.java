/*
 * Holds one user's CRM permission settings together with a group record and its client list, as a
 * plain bean that fastjson reads and writes. Every string, list, map and object getter replaces a
 * null field with an empty string, an empty list or map, or a new CRMClient, stores it and returns
 * it. Later calls therefore return the same instance, and edits made through it stay on this
 * object. Primitive getters return the field as is, except classType and classify, which turn 0
 * into 1. Setters store whatever they are given, null included, and the next getter call replaces
 * that null again.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrmInfo {

    private String accountId;                               //企业Id

    private List<String> dataList;                          //数据权限
    private int deletePermission;                           //删除他人权限   0否-1是
    private int exportPermission;                           //导出他人权限   0否-1是
    /**
     * A lookup for a field id that is not in the map returns null, so unboxing the result straight
     * to int throws.
     */
    private Map<String, Integer> fieldData;                 //字段权限 key为字段id，o无权限-1可查看-2可编辑
    private boolean isRole;                                 //是否有权限控制
    private List<Integer> modelList;                        //应用模块权限     1线索-2客户-3联系人 分步骤以人为分组。 当人的model为空时，代表所有人有权限
    private int updateOtherPermission;                      //修改他人权限   0否-1是
    private List<String> updateSelfList;                    //新建人和负责人具有权限的字段
    private List<String> updateAllList;                     //新建人、负责人或下属具有权限的字段
    private List<String> visibleList;                       //用于审核建议   放开审核建议之后出现的字段


    private String _id;                                     //集团Id
    private String createTime;                              //创建时间
    private String updateTime;                              //更新时间 ，有值时表示已更新
    private String createUser;                              //当前用户
    private String typeName;                                //集团名称
    private String remark;                                  //备注
    private int state;                                      //状态:0为关闭 ，1为开启
    private int classify;                                        //标记   0手机通讯录，1线上系统客户号
    /**
     * Starts at 1 while classify starts at 0, but both read back as 1 until they are set to a
     * nonzero value.
     */
    private int classType = 1;                                   //标记   0手机通讯录，1线上系统客户号
    private String updateUser;                                    //更新人
    private List<CRMClient> infoList;
    private CRMClient selectCrmClient;

    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    /**
     * A stored 0 is overwritten with 1 before it is returned, so this getter never returns 0 and
     * it changes the field. For example, setClassType(0) followed by getClassType() yields 1 and
     * leaves classType at 1.
     */
    public int getClassType() {
        if (classType == 0) {
            classType = 1;
        }
        return classType;
    }

    /**
     * Follows the same rule as getClassType: the default 0 reads back as 1 and is stored as 1,
     * while negative values pass through unchanged.
     */
    public int getClassify() {
        if (classify == 0) {
            classify = 1;
        }
        return classify;
    }

    public String getCreateTime() {
        if (createTime == null) {
            createTime = "";
        }
        return createTime;
    }

    public String getCreateUser() {
        if (createUser == null) {
            createUser = "";
        }
        return createUser;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object's data permissions.
     */
    public List<String> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public int getDeletePermission() {
        return deletePermission;
    }

    public int getExportPermission() {
        return exportPermission;
    }

    public Map<String, Integer> getFieldData() {
        if (fieldData == null) {
            fieldData = new HashMap<>();
        }
        return fieldData;
    }

    /**
     * Creates and keeps an empty list when none was set, so callers can add clients straight into
     * the result.
     */
    public List<CRMClient> getInfoList() {
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        return infoList;
    }

    /**
     * Paired with setIsRole, so fastjson maps this value to the JSON key isRole.
     */
    public boolean getIsRole() {
        return isRole;
    }

    public List<Integer> getModelList() {
        if (modelList == null) {
            modelList = new ArrayList<>();
        }
        return modelList;
    }

    public String getRemark() {
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    /**
     * Returns a new empty CRMClient when none is selected, so a non-null result does not mean a
     * client was chosen.
     */
    public CRMClient getSelectCrmClient() {
        if (selectCrmClient == null) {
            selectCrmClient = new CRMClient();
        }
        return selectCrmClient;
    }

    public int getState() {
        return state;
    }

    public String getTypeName() {
        if (typeName == null) {
            typeName = "";
        }
        return typeName;
    }

    public List<String> getUpdateAllList() {
        if (updateAllList == null) {
            updateAllList = new ArrayList<>();
        }
        return updateAllList;
    }

    public int getUpdateOtherPermission() {
        return updateOtherPermission;
    }

    public List<String> getUpdateSelfList() {
        if (updateSelfList == null) {
            updateSelfList = new ArrayList<>();
        }
        return updateSelfList;
    }

    public String getUpdateTime() {
        if (updateTime == null) {
            updateTime = "";
        }
        return updateTime;
    }

    public String getUpdateUser() {
        if (updateUser == null) {
            updateUser = "";
        }
        return updateUser;
    }

    public List<String> getVisibleList() {
        if (visibleList == null) {
            visibleList = new ArrayList<>();
        }
        return visibleList;
    }

    /**
     * The annotation binds this getter and set_id to the JSON key _id, which carries the group id.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    public void setDeletePermission(int deletePermission) {
        this.deletePermission = deletePermission;
    }

    public void setExportPermission(int exportPermission) {
        this.exportPermission = exportPermission;
    }

    public void setFieldData(Map<String, Integer> fieldData) {
        this.fieldData = fieldData;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getInfoList.
     */
    public void setInfoList(List<CRMClient> infoList) {
        this.infoList = infoList;
    }

    public void setIsRole(boolean isRole) {
        this.isRole = isRole;
    }

    public void setModelList(List<Integer> modelList) {
        this.modelList = modelList;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelectCrmClient(CRMClient selectCrmClient) {
        this.selectCrmClient = selectCrmClient;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpdateAllList(List<String> updateAllList) {
        this.updateAllList = updateAllList;
    }

    public void setUpdateOtherPermission(int updateOtherPermission) {
        this.updateOtherPermission = updateOtherPermission;
    }

    public void setUpdateSelfList(List<String> updateSelfList) {
        this.updateSelfList = updateSelfList;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setVisibleList(List<String> visibleList) {
        this.visibleList = visibleList;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

}
