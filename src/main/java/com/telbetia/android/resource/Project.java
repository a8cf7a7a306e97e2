/*
 * Holds one project record for the app as private fields behind getters and setters, with fastjson
 * reading and writing it and Serializable letting it go through Java serialization. Most String
 * getters turn a null field into "", and the list and object getters turn it into a new empty
 * instance; each stores that value back, so a read changes the object and later reads return the
 * same instance. getStatus alone reaches outside the object, turning the numeric status into a
 * localized label through CommonUtils. Several flags have two accessor pairs over one field, while
 * aboveThreshold and isAboveThreshold are distinct fields behind overloaded setters.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情
 */
public class Project implements Serializable{

    private String ProjectMs;           // 项目描述
    private int moneyWarning;           // 预算预警 0 正常 1 超出预算
    /**
     * Kept apart from isAboveThreshold below: setAboveThreshold(int) and getAboveThreshold write
     * and read this int, while the boolean overload of setAboveThreshold goes to the other field,
     * so neither value follows the other.
     */
    private int aboveThreshold;            // 是否超过阀值
    private boolean isAboveThreshold;
    private double workTimeWarning;     // 进度预警
    private int isFlag;                 // 确认主、从项目
    private String verifyCode;          // 校验码，bubble跳转用
    /**
     * The eight sk and fk totals and rates stay as text exactly as received; nothing in this class
     * parses or sums them, and each getter answers "" when the value is absent.
     */
    private String skTotalPlanMoney;     // 付款项目 总计划款
    private String skTotalContractMoney; // 付款项目 总合同款
    private String skTotalCheckinMoney;  // 付款项目 总到款额
    private String skRate;              // 付款项目 回款率
    private String fkTotalPlanMoney;     // 收款项目 总计划付款
    private String fkTotalContractMoney; // 收款项目 总合同额
    private String fkTotalCheckinMoney;  // 收款项目 总报销额
    private String fkRate;              // 收款项目 报销率
    private String closeDay;      // 作废、正常结题、项目关闭中（申请）操作时显示作废时间、正常结题时间、项目关闭中（申请）时间
    private String projectDate;         // 项目时间
    /**
     * Left unset it reads 0, the first of the two codes noted here.
     */
    private int type;         //  0:收款项目， 1:付款项目
    private int day;
    private int delayTime;         //  距离项目完成时间还有几天，大于0显示
    /**
     * A long, unlike the String dates kept elsewhere in this class; no conversion between them
     * happens here.
     */
    private long last_update;           // 最后一次修改时间
    private String typeName;            // 项目类型
    private String ProjectDept;         // 建设单元
    /**
     * One field behind four accessors: isDelay/setDelay and getIsDelay/setIsDelay read and write
     * the same value, so either naming reaches it.
     */
    private boolean isDelay;            // 项目是否延期
    private String projectName;         // 项目名称
    private String projectID;           // 项目编号
    private String actualEndTime;       // 实际结束时间
    private String currentProcessName;  // 当前流程名称
    /**
     * Separate from budget, whose comment gives the same meaning; setting one leaves the other
     * untouched.
     */
    private double amount;              // 项目金额
    private String ProjectManager;      // 项目负责人
    /**
     * Not linked to the ProjectManager string: each is set on its own, and getManagerMember
     * supplies an empty Member when this is null.
     */
    private Member managerMember;        // 项目负责人
    private int status;                  // 1:项目立项,2:进行中,3:暂停,4:项目关闭,5:作废,6:常规归档,7:项目关闭中（申请）
    private long createTime;            // 创建时间
    private String headChar;            // 拼音首字母
    private String typeId;              // 项目类型id
    /**
     * Independent of the ProjectDept string above; getDepartment creates an empty Department when
     * this is null.
     */
    private Department department;       // 建设单元

    private String currentPlanEndTime;  // 计划完成时间
    /**
     * The list getters create an empty ArrayList when the field is null and keep it, so items
     * added to the returned list stay in this object.
     */
    private List<String> admin;            // 项目管理员
    /**
     * Plain strings here, unlike ProjectBaseInfo, whose processList holds ProjectProcess objects;
     * this class keeps its ProjectProcess objects in projectProcessList.
     */
    private List<String> processList;       // 项目流程
    private List<String> member;            // 项目成员

    private boolean isReimbursement;       // true可收款 false付款
    private List<ProjectProcess> projectProcessList;
    private List<String> currentProcessMap;     // 当前执行流程所需要的操作
    private double baoXiaoKuan;           // 累计收款
    private double bx;                   // 业务支出
    private String currentProcessId;    // 当前执行流程id
    /**
     * Example: "a;b;" holds two accounts, and String.split(";") on it yields [a, b] because Java
     * drops trailing empty strings.
     */
    private String account;             // 星标人的账号列表 多人分号分隔，末尾有分号
    private String generalId;
    /**
     * Mapped to and from the JSON key "_id" by the annotated get_id and set_id.
     */
    private String _id;
    private boolean isProgressWarning;  // 让流程预警图标显示的标志
    /**
     * Defaults to 0; only the value 1 carries the meaning noted here.
     */
    private int onlyTask = 0;              // 1只有任务的项目
    private String completionTime;

    private double budget;              // 项目金额
    private double workTime;              // 累计工时
    private String creator;
    private String create_date;
    private double totalTime;              // 总工期

    /**
     * Reads taskName, declared below; a null value is replaced by "" and kept, so later reads
     * return that same empty string.
     */
    public String getTaskName() {
        if(taskName == null)
            taskName = "";
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    private String taskName; // 选择的项目任务

    /**
     * Exposed through isOverspend and setIsOverspend; no other code here sets it.
     */
    private boolean isOverspend;

    /**
     * Boxed and starting as false, but setChecked accepts null and getChecked returns it
     * unchanged, so a null stored here comes back as null and unboxing it into a boolean throws
     * NullPointerException.
     */
    private Boolean checked = false;        //勾选

    private int size;

    private boolean isMyProject;

    /**
     * Like every String getter in this class except getStatus, it writes "" into the field on a
     * null read, so the call changes state: a field that was null before the call is "" after it.
     */
    public String getGeneralId() {
        if(generalId == null)
            generalId = "";
        return generalId;
    }

    public void setGeneralId(String generalId) {
        this.generalId = generalId;
    }

    /**
     * Same field as isProgressWarning and setProgressWarning further down, so both pairs read and
     * write one value.
     */
    public boolean getIsProgressWarning() {
        return isProgressWarning;
    }

    public void setIsProgressWarning(boolean progressWarning) {
        isProgressWarning = progressWarning;
    }

    public int getOnlyTask() {
        return onlyTask;
    }

    public void setOnlyTask(int onlyTask) {
        this.onlyTask = onlyTask;
    }

    public String getProjectMs() {
        if(ProjectMs == null)
            ProjectMs = "";
        return ProjectMs;
    }

    public void setProjectMs(String projectMs) {
        ProjectMs = projectMs;
    }

    public int getMoneyWarning() {
        return moneyWarning;
    }

    public void setMoneyWarning(int moneyWarning) {
        this.moneyWarning = moneyWarning;
    }

    /**
     * Reads the boolean isAboveThreshold, the same value isAboveThreshold() returns; it is not
     * derived from the int that getAboveThreshold returns.
     */
    public boolean getIsAboveThreshold() {
        return isAboveThreshold;
    }

    public void setIsAboveThreshold(boolean aboveThreshold) {
        isAboveThreshold = aboveThreshold;
    }

    /**
     * Returns the int field only; a call to setAboveThreshold(true) leaves this value as it was.
     */
    public int getAboveThreshold() {
        return aboveThreshold;
    }

    public void setAboveThreshold(int aboveThreshold) {
        this.aboveThreshold = aboveThreshold;
    }

    public double getWorkTimeWarning() {
        return workTimeWarning;
    }

    public void setWorkTimeWarning(double workTimeWarning) {
        this.workTimeWarning = workTimeWarning;
    }

    public int getIsFlag() {
        return isFlag;
    }

    public void setIsFlag(int isFlag) {
        this.isFlag = isFlag;
    }

    public String getVerifyCode() {
        if(verifyCode == null)
            verifyCode = "";
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getSkTotalPlanMoney() {
        if(skTotalPlanMoney == null)
            skTotalPlanMoney = "";
        return skTotalPlanMoney;
    }

    public void setSkTotalPlanMoney(String skTotalPlanMoney) {
        this.skTotalPlanMoney = skTotalPlanMoney;
    }

    public String getSkTotalContractMoney() {
        if(skTotalContractMoney == null)
            skTotalContractMoney = "";
        return skTotalContractMoney;
    }

    public void setSkTotalContractMoney(String skTotalContractMoney) {
        this.skTotalContractMoney = skTotalContractMoney;
    }

    public String getSkTotalCheckinMoney() {
        if(skTotalCheckinMoney == null)
            skTotalCheckinMoney = "";
        return skTotalCheckinMoney;
    }

    public void setSkTotalCheckinMoney(String skTotalCheckinMoney) {
        this.skTotalCheckinMoney = skTotalCheckinMoney;
    }

    public String getSkRate() {
        if(skRate == null)
            skRate = "";
        return skRate;
    }

    public void setSkRate(String skRate) {
        this.skRate = skRate;
    }

    public String getFkTotalPlanMoney() {
        if(fkTotalPlanMoney == null)
            fkTotalPlanMoney = "";
        return fkTotalPlanMoney;
    }

    public void setFkTotalPlanMoney(String fkTotalPlanMoney) {
        this.fkTotalPlanMoney = fkTotalPlanMoney;
    }

    public String getFkTotalContractMoney() {
        if(fkTotalContractMoney == null)
            fkTotalContractMoney = "";
        return fkTotalContractMoney;
    }

    public void setFkTotalContractMoney(String fkTotalContractMoney) {
        this.fkTotalContractMoney = fkTotalContractMoney;
    }

    public String getFkTotalCheckinMoney() {
        if(fkTotalCheckinMoney == null)
            fkTotalCheckinMoney = "";
        return fkTotalCheckinMoney;
    }

    public void setFkTotalCheckinMoney(String fkTotalCheckinMoney) {
        this.fkTotalCheckinMoney = fkTotalCheckinMoney;
    }

    public String getFkRate() {
        if(fkRate == null)
            fkRate = "";
        return fkRate;
    }

    public void setFkRate(String fkRate) {
        this.fkRate = fkRate;
    }

    public String getCloseDay() {
        if(closeDay == null)
            closeDay = "";
        return closeDay;
    }

    public void setCloseDay(String closeDay) {
        this.closeDay = closeDay;
    }

    public String getProjectDate() {
        if(projectDate == null)
            projectDate = "";
        return projectDate;
    }

    public void setProjectDate(String projectDate) {
        this.projectDate = projectDate;
    }

    /**
     * Returns the raw code; unlike status, no label lookup is done.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getTypeName() {
        if(typeName == null)
            typeName = "";
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getLast_update() {
        return last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public String getProjectDept() {
        if(ProjectDept == null)
            ProjectDept = "";
        return ProjectDept;
    }

    public void setProjectDept(String projectDept) {
        ProjectDept = projectDept;
    }

    public boolean isDelay() {
        return isDelay;
    }

    public void setDelay(boolean isDelay) {
        this.isDelay = isDelay;
    }

    public void setIsDelay(boolean isDelay) {
        this.isDelay = isDelay;
    }

    public boolean getIsDelay() {
        return isDelay;
    }


    public String getProjectName() {
        if(projectName == null)
            projectName = "";
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectID() {
        if(projectID == null)
            projectID = "";
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getActualEndTime() {
        if(actualEndTime == null)
            actualEndTime = "";
        return actualEndTime;
    }

    public void setActualEndTime(String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public String getCurrentProcessName() {
        if(currentProcessName == null)
            currentProcessName = "";
        return currentProcessName;
    }

    public void setCurrentProcessName(String currentProcessName) {
        this.currentProcessName = currentProcessName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getProjectManager() {
        if(ProjectManager == null)
            ProjectManager = "";
        return ProjectManager;
    }

    public void setProjectManager(String projectManager) {
        ProjectManager = projectManager;
    }

    /**
     * Creates and stores an empty Member on a null read, so callers always get an object and later
     * reads return that same one.
     */
    public Member getManagerMember() {
        if(managerMember == null)
            managerMember = new Member();
        return managerMember;
    }

    public void setManagerMember(Member managerMember) {
        this.managerMember = managerMember;
    }

    /**
     * Returns a localized label, not the numeric code. Codes 1 to 7 map to the labels below. Any
     * other value, including the default 0, gives "". CommonUtils.getContext() must return a
     * context with resources when this runs. No method here exposes the raw code, and fastjson
     * serializes through getters, so the written "status" is this label text.
     */
    public String getStatus() {
        // Each branch looks up the context and its resources on every call rather than caching the
        // text, so the label comes from whatever resources the context holds at that moment.
        if(this.status == 1)
            return CommonUtils.getContext().getResources().getString(R.string.project_initiation); // 项目立项
        if(this.status == 2)
            return CommonUtils.getContext().getResources().getString(R.string.in_progress_1); // 进行中
        if(this.status == 3)
            return CommonUtils.getContext().getResources().getString(R.string.paused); // 暂停
        if(this.status == 4)
            return CommonUtils.getContext().getResources().getString(R.string.project_closed); // 已关闭
        if(this.status == 5)
            return CommonUtils.getContext().getResources().getString(R.string.voided); // 已作废
        if(this.status == 6)
            return CommonUtils.getContext().getResources().getString(R.string.normal_archived); // 正常归档
        if(this.status == 7)
            return CommonUtils.getContext().getResources().getString(R.string.closing_in_progress); // 项目关闭中（申请）
        return "";
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHeadChar() {
        if(headChar == null)
            headChar = "";
        return headChar;
    }

    public void setHeadChar(String headChar) {
        this.headChar = headChar;
    }

    public String getTypeId() {
        if(typeId == null)
            typeId = "";
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Same lazy pattern as getManagerMember: a null field becomes a stored empty Department.
     */
    public Department getDepartment() {
        if(department == null)
            department = new Department();
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public String getCurrentPlanEndTime() {
        if(currentPlanEndTime == null)
            currentPlanEndTime = "";
        return currentPlanEndTime;
    }

    public void setCurrentPlanEndTime(String currentPlanEndTime) {
        this.currentPlanEndTime = currentPlanEndTime;
    }

    public List<String> getAdmin() {
        if(admin == null)
            admin = new ArrayList<>();
        return admin;
    }

    public void setAdmin(List<String> admin) {
        this.admin = admin;
    }

    public List<String> getProcessList() {
        if(processList == null)
            processList = new ArrayList<>();
        return processList;
    }

    public void setProcessList(List<String> processList) {
        this.processList = processList;
    }

    public List<String> getMember() {
        if(member == null)
            member = new ArrayList<>();
        return member;
    }

    public void setMember(List<String> member) {
        this.member = member;
    }

    public boolean isReimbursement() {
        return isReimbursement;
    }

    public void setReimbursement(boolean reimbursement) {
        isReimbursement = reimbursement;
    }

    public double getBaoXiaoKuan() {
        return baoXiaoKuan;
    }

    public void setBaoXiaoKuan(double baoXiaoKuan) {
        this.baoXiaoKuan = baoXiaoKuan;
    }

    public double getBx() {
        return bx;
    }

    public void setBx(double bx) {
        this.bx = bx;
    }

    public String getCurrentProcessId() {
        if(currentProcessId == null)
            currentProcessId = "";
        return currentProcessId;
    }

    public void setCurrentProcessId(String currentProcessId) {
        this.currentProcessId = currentProcessId;
    }

    public String getAccount() {
        if(account == null)
            account = "";
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Returns the Boolean as stored, with no null check, unlike the String and list getters.
     */
    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    /**
     * Created empty on a null read like the other lists; the returned list is the stored one, so
     * changes to it persist.
     */
    public List<ProjectProcess> getProjectProcessList() {
        if(projectProcessList == null)
            projectProcessList = new ArrayList<>();
        return projectProcessList;
    }

    public void setProjectProcessList(List<ProjectProcess> projectProcessList) {
        this.projectProcessList = projectProcessList;
    }

    public List<String> getCurrentProcessMap() {
        if(currentProcessMap == null)
            currentProcessMap = new ArrayList<>();
        return currentProcessMap;
    }

    public void setCurrentProcessMap(List<String> currentProcessMap) {
        this.currentProcessMap = currentProcessMap;
    }

    public String getCreator() {
        if(creator == null)
            creator = "";
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreate_date() {
        if(create_date == null)
            create_date = "";
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public double getBudget() {
        return budget;
    }

    public void setBudget(double budget) {
        this.budget = budget;
    }

    public double getWorkTime() {
        return workTime;
    }

    public void setWorkTime(double workTime) {
        this.workTime = workTime;
    }

    /**
     * The annotation on both accessors pins the JSON key to "_id" for writing and reading.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if(_id == null)
            _id = "";
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public boolean isMyProject() {
        return isMyProject;
    }

    public void setIsMyProject(boolean myProject) {
        isMyProject = myProject;
    }

    public boolean isOverspend() {
        return isOverspend;
    }

    public void setIsOverspend(boolean isOverspend) {
        this.isOverspend = isOverspend;
    }

    /**
     * Overload of the int setter that writes isAboveThreshold instead: after setAboveThreshold(1)
     * then setAboveThreshold(false), getAboveThreshold returns 1 and isAboveThreshold returns
     * false.
     */
    public void setAboveThreshold(boolean aboveThreshold) {
        isAboveThreshold = aboveThreshold;
    }

    public boolean isAboveThreshold() {
        return isAboveThreshold;
    }

    public void setProgressWarning(boolean progressWarning) {
        isProgressWarning = progressWarning;
    }

    public boolean isProgressWarning() {
        return isProgressWarning;
    }

    /**
     * Same null-to-"" rule as the other String getters, so callers never see null here.
     */
    public String getCompletionTime() {
        if(completionTime == null)
            completionTime = "";
        return completionTime;
    }

    public void setCompletionTime(String completionTime) {
        this.completionTime = completionTime;
    }
}
