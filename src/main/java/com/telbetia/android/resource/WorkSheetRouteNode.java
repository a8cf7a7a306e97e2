/*
 * Describes one node of a work-order route; through children, nodes form a tree of nodes. Most
 * fields get an explicit start value at construction. Children, attendItemList, teamForMap and
 * serviceEngineerName start null and are filled by their getters on first read. Setters still
 * accept null, so every reference getter turns a null back into an empty value and stores it. The
 * engineer name, level and team map are held for local use beside the route data.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @action 工单流转线路节点
 */

public class WorkSheetRouteNode {

    private String _id = "";//节点ID
    private String accountId = "";//集团公司ID
    /**
     * Starts true, so a node created with the no-argument constructor counts as enabled until set
     * otherwise.
     */
    private boolean enable = true;
    private String routeId = "";//线路ID
    private String nodeName = "";//节点名称
    private String nodeRemark = "";//节点描述
    /**
     * Read and written through getIsRoot and setIsRoot, which keep the "Is" prefix in the accessor
     * names.
     */
    private boolean isRoot = false;//是否是线路根节点 默认false
    private boolean isParent = false;//是否为组织
    /**
     * Starts as an empty list. The getter also replaces a null passed through setMembers, so
     * callers can always append.
     */
    private List<String> members = new ArrayList<>();//组织成员用户CID列表
    private String path = "";//节点路径
    private String currentUser = "";// 当前节点处理人
    private int currentType = 0;//当前节点处理信息
    private List<String> attentionList = new ArrayList<>();//关注列表
    private String createUser = "";//创建者
    private long createTime = 0;//创建时间
    private String updateUser = "";//更新者
    private long updateTime = 0;//更新时间
    /**
     * Null until getChildren is first called, which stores an empty list. A leaf node therefore
     * reads as an empty list rather than null.
     */
    private List<WorkSheetRouteNode> children;// 该线路节点包含的子节点列表【不一定存在】

    // 本地使用
    private String serviceEngineerName;
    /**
     * No initializer, so it reads 0 until set.
     */
    private int currentUserLevel;// 服务工程师级别
    /**
     * Its getter creates and stores an empty map, so lookups by station ID simply miss rather than
     * fail on null.
     */
    private Map<String, String> teamForMap;// 服务站和团队映射，key：服务站ID value：团队ID

    // 节点SLA配置信息
    private int needLevel = 0;
    private List<AttendItem> attendItemList;//考勤项

    /**
     * The annotation on both accessors binds this property to the JSON key "_id" for fastjson.
     */
    @JSONField(name = "_id")
    public String get_id() {
        // Guards against a null passed to set_id; the start value alone would keep a fresh node
        // non-null.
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
        if (accountId == null) {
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

    public String getRouteId() {
        if (routeId == null) {
            routeId = "";
        }
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getNodeName() {
        if (nodeName == null) {
            nodeName = "";
        }
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeRemark() {
        if (nodeRemark == null) {
            nodeRemark = "";
        }
        return nodeRemark;
    }

    public void setNodeRemark(String nodeRemark) {
        this.nodeRemark = nodeRemark;
    }

    public boolean getIsRoot() {
        return isRoot;
    }

    /**
     * The parameter name differs from the field, so this assigns to isRoot without needing this.
     */
    public void setIsRoot(boolean root) {
        isRoot = root;
    }

    public boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(boolean parent) {
        isParent = parent;
    }

    public List<String> getMembers() {
        if (members == null) {
            members = new ArrayList<>();
        }
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public String getPath() {
        if (path == null) {
            path = "";
        }
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCurrentUser() {
        if (currentUser == null) {
            currentUser = "";
        }
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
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

    public String getCreateUser() {
        if (createUser == null) {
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

    public String getUpdateUser() {
        if (updateUser == null) {
            updateUser = "";
        }
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the stored list itself, so children added by callers become part of this node's
     * subtree.
     */
    public List<WorkSheetRouteNode> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<WorkSheetRouteNode> children) {
        this.children = children;
    }

    /**
     * Null until set, so the first read stores "".
     */
    public String getServiceEngineerName() {
        if (serviceEngineerName == null) {
            serviceEngineerName = "";
        }
        return serviceEngineerName;
    }

    public void setServiceEngineerName(String serviceEngineerName) {
        this.serviceEngineerName = serviceEngineerName;
    }

    public int getCurrentUserLevel() {
        return currentUserLevel;
    }

    public void setCurrentUserLevel(int currentUserLevel) {
        this.currentUserLevel = currentUserLevel;
    }

    /**
     * Returns the stored map, so entries put by callers persist on the node.
     */
    public Map<String, String> getTeamForMap() {
        if (teamForMap == null) {
            teamForMap = new HashMap<>();
        }
        return teamForMap;
    }

    public void setTeamForMap(Map<String, String> teamForMap) {
        this.teamForMap = teamForMap;
    }

    public int getNeedLevel() {
        return needLevel;
    }

    public void setNeedLevel(int needLevel) {
        this.needLevel = needLevel;
    }

    /**
     * Like getChildren, this creates and keeps an empty list, because the field has no start
     * value.
     */
    public List<AttendItem> getAttendItemList() {
        if (attendItemList == null) {
            attendItemList = new ArrayList<>();
        }
        return attendItemList;
    }

    public void setAttendItemList(List<AttendItem> attendItemList) {
        this.attendItemList = attendItemList;
    }
}
