/*
 * Collects the string keys that tell message kinds apart, such as notices, calls, votes, task,
 * contract and CRM approvals, plus three dotted action names. Values are matched exactly and
 * case-sensitively, so a key is recognized only if it equals a constant character for character.
 */
package com.telbetia.android.resource;

/**
 * Interface fields are implicitly public, static and final, so constants written with or without
 * static behave the same, and any implementing class can use them unqualified.
 */
public interface MessageType {
	// 工作表的消息
	public final String WORKSHEET = "workSheet";
	/**
	 * Numbered variants are separate keys: "workSheet1" does not equal WORKSHEET, and "worksheet"
	 * in lower case matches neither.
	 */
	public final String WORKSHEET1 = "workSheet1";

	public final String NOTICE = "notice";
	public final String SHARE = "share";
	public final String REPLY = "reply";
	public final String EMPLOYEE = "employee";
	public final String EMPLOYEE2 = "employee2";
	// 员工入职消息
	public final String PRODUCT = "product";
	public final String PRODUCT2 = "product2";
	public final String PRODUCT3 = "product3";
	/**
	 * PRODUCT to PRODUCT4 are four separate keys, as are EMPLOYEE and EMPLOYEE2; a handler that
	 * covers one does not cover its numbered sibling.
	 */
	public final String PRODUCT4 = "product4";
	// 产品问题反馈消息
	public final String CALL = "call";
	// 电话消息
	public final String VOTE = "vote";
	// 投票消息
	public final String VIDEOCALL = "videocall";
	// 视频电话消息
	public final String EXTERNAL = "external";
	// AR
	public final String MULTIEXTERNAL = "multiExternal";
	// 多人AR
	public final String STAFFNOTICE = "staffNotice";
	public final String STAFFNOTICE2 = "staffNotice2";
	// 员工通知
	public final String MEETTING_REMIND = "bookRoom";
	// 会议
	public final String AUTOLOGIN = "autoLogin";
	// 自动登录
	public final String A6AUTOLOGIN = "a6AutoLogin";
	// 自动登录
	public final String SYSTEM = "system";
	// 登录或者后台等操作信息
	public final static String CHATMESSAGE_RECEIVE = "com.telbetia.android.chat_received";
	// 接收消息action
	public final static String CHATMESSAGE_SEND = "com.telbetia.android.chat_send";
	// 发送消息action
	public final static String SERVICE_CHANGEUSER = "com.telbetia.android.service_changeuser";

	// 图文消息
	public final static String IMAGETEXT = "imageText";
	// 文件消息
	public final static String FILE = "file";
	// 短信
	public final static String SMS = "sms";
	public final static String SMTP = "smtp";
	public final static String HTTP = "http";
	// http协议

	public final static String LOG = "log";// 日志消息
	public final static String LOGSHARE = "logShare";
	public final static String LOGCOMMENT = "logComment";
	public final static String LOGDEL = "logDel";
	public final static String FILECOMMENT = "fileComment";
	public final static String IMG = "img";
	public final static String REVOKE = "revoke";// 消息撤回

	// 车辆，合同，项目，任务，日报，公出，
	public final static String PART1 = "part1";
	public final static String PART2 = "part2";
	// 发起流程，审批
	public final static String PROJECT1 = "project1";
	// 招标尽调
	public final static String PROJECT2 = "project2";
	// 投标评审
	public final static String PROJECT3 = "project3";
	// 项目纪要
	public final static String PROJECT4 = "project4";
	// 执行项目
	public final static String OKR1 = "okr1";

	/**
	 * TASK1 to TASK14 are fourteen keys, "task1" to "task14". A prefix test on "task" would also
	 * catch TASKREMIND and TASKWARN at the end, so compare whole values.
	 */
	public final static String TASK1 = "task1";
	// 任务提醒
	public final static String TASK2 = "task2";
	// 任务创建
	public final static String TASK3 = "task3";
	// 任务完成
	public final static String TASK4 = "task4";
	// 任务驳回
	public final static String TASK5 = "task5";
	// 撤销任务
	public final static String TASK6 = "task6";
	// 被删除
	public final static String TASK7 = "task7";
	// 评论任务
	public final static String TASK8 = "task8";
	// 回复任务
	public final static String TASK9 = "task9";
	// 添加负责人
	public final static String TASK10 = "task10";
	// 移除负责人
	public final static String TASK11 = "task11";
	// 后续执行人
	public final static String TASK12 = "task12";
	// 续期时间
	public final static String TASK13 = "task13";
	// 开始执行
	public final static String TASK14 = "task14";

	public final static String YGDATA = "ygdata";
	public final static String ATTENDANCE1 = "attendance1";
	// 员工档案修改（提交审核）
	public final static String CONTRACT1 = "contract1";
	// 合同审批
	public final static String CONTRACT2 = "contract2";
	// 合同驳回通知
	public final static String CONTRACT3 = "contract3";
	// 合同审核通过通知
	public final static String CONTRACT4 = "contract4";
	// 合同审核结果通知
	public final static String CONTRACT5 = "contract5";
	// 合同变更审批
	public final static String CONTRACT6 = "contract6";
	// 合同变更驳回
	public final static String CONTRACT7 = "contract7";
	// 合同变更审核结果通知
	public final static String CONTRACT8 = "contract8";

	/**
	 * The constant names are all caps but the values are camel case or lower case, so compare
	 * against the constant, not an upper-cased string.
	 */
	public final static String APPLYFORPROJECT = "applyForProject";
	public final static String APPROVAL = "approval";

	public final static String CRM1 = "crm1";
	// crm需求分析审批
	public final static String CRM2 = "crm2";
	// crm合同管理审批
	public final static String CRM3 = "crm3";
	// crm项目管理审批
	public final static String CRM4 = "crm4";
	// crm需求分析结果通知
	public final static String CRM5 = "crm5";
	// crm合同管理结果通知
	public final static String CRM6 = "crm6";
	// crm项目管理结果通知

	public final static String RECEIPT1 = "receipt1";
	// 收款审批
	public final static String TASKREMIND = "taskRemind";
	/**
	 * TASKWARN sits beside TASKREMIND; both differ from the numbered TASK keys and need their own
	 * checks.
	 */
	public final static String TASKWARN = "taskWarn";

	// 任务提醒
}
