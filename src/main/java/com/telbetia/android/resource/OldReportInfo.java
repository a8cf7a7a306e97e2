package com.telbetia.android.resource;

/**
 * Public fields only, with no accessors or null handling. Every field may be null and is read and
 * written directly.
 */
public class OldReportInfo {
	public String _id;
	
	
	 public String accountID;// 接收人ID

	  public String caiWuTitle;// 财务
	 public String childChildDepID;// 接收人三级部门
	  public String childDepID;// 接收人二级部门
	  /**
	   * creater and creator are separate fields holding separate values.
	   */
	  public String creater;// 日志创建人姓名
	  public String createTime;// 创建时间
	   public String creator;// 创建人
	   public String currentProcessId;//审核人id
	   public String currentProcessName;//审核人姓名
	  public String day;
	   public String dayTime;// 任务开始时间
	  public String deptID;// 日志创建人部门
	  public String deptName;// 部门名称
	  public String deptName2;
	  public String deptName3;
	  public String financialUnit;// 财务
	   public String jobLevTime;// 任务结束时间
	 public String projectID;// 项目id
	  public String projectName;// 项目名称

	   public String state;// 审核状态

	 public String taskID;// 任务ID
	   public String taskTitle;// 标题

	  public String time;
	public String type;
	// 任务标识
	  public String workInfo;// 接收人姓名

	  public String workType;// 工作类型
	   public String zhiJiTitle;// 职级
}
