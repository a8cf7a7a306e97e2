package app.remote.api;

import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.client.remote.request.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.utils.CommonUtils;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口集合类
 */
public class WorkOrderApi {

	/**
	 * A plain string result listener; the tasks in this class report through IndexedCallback
	 * instead.
	 */
	public interface Callback {
		public void onSuccess(String result);
		public void onFailure(String error);
	}

	/**
	 * 删除异步
	 */
	private class DeleteTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		public DeleteTask(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			// This runs on the worker thread started by the API method, so the callback is invoked
			// off the main thread and any UI work in it has to be posted back.
			try {
				JSONObject resJson = JSON.parseObject(ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl));
				// Only a "Succeed" value whose string form is "true" counts as success; fastjson's
				// getString turns a JSON boolean true into "true", so both forms pass, while a
				// missing key, "false" or any other value takes the failure branch.
				if ("true".equals(resJson.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
				} else {
					String tip = resJson.getString("Tip");
					// The server's "Tip" text is shown when present; a null or empty tip falls
					// back to the local delete-failed string.
					callback.onFailure(107, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : tip);
				}
			} catch (Exception e) {
				// Any exception, including a network error or a response that cannot be parsed, is
				// reported with the same code and generic message as a server-side failure.
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
			}
		}
	}

	/**
	 * 文件信息保存异步
	 */
	private class UploadRetryTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		public UploadRetryTask(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String responseStr = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
				JSONObject resJson = parseResponse(responseStr, 0);
				if ("true".equals(resJson.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.upload_success));
				} else {
					// This task reads the server text from "Message", not from "Tip" as DeleteTask
					// does.
					String message = resJson.getString("Message");
					callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.upload_failed) : message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.upload_failed));
			}
		}
	}

	/**
	 * 返回工作完成异步
	 */
	private class ReturnWorkTask implements Runnable {
		RequestParams request;
		IndexedCallback<String> callback;

		public ReturnWorkTask(RequestParams request,IndexedCallback<String> callback) {
			this.request = request;
			this.callback=callback;
		}

		@Override
		public void run() {
			try {
				String responseStr= ServerConfig.getInstance().sendRequest(request,ServerConfig.webServiceUrl);
				JSONObject resJson = JSON.parseObject(responseStr);
				if("true".equals(resJson.getString("Succeed"))){
					String resultStr = CommonUtils.getContext2().getResources().getString(R.string.operation_success);
					// This task reports 65467 on success and 65466 on failure rather than the 106
					// and 107 used by the other tasks, so a listener shared with them has to check
					// for these values.
					callback.onItem(65467,resultStr);
				} else{
					// Any server message is ignored; the user always sees the generic
					// operation-failed string.
					String resultStr = CommonUtils.getContext2().getResources().getString(R.string.operation_failed);
					callback.onFailure(65466, resultStr);
				}
			} catch (Exception e) {
				String resultStr = CommonUtils.getContext2().getResources().getString(R.string.operation_failed);
				callback.onFailure(65466, resultStr);
			}
		}
	}

	/**
	 * 设置保存异步
	 */
	private class SettingTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		public SettingTask(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				// Settings are posted to ServerConfig.serverUrl, while the other tasks here post
				// to webServiceUrl.
				String responseStr = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
				if ("true".equals(parseResponse(responseStr, 0).getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
				} else {
					// The server's reason is dropped; a failure always shows the generic
					// set-failed string.
					callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
			}
		}
	}

	/**
	 * 日志修改异步
	 */
	private class ModifyTask2 implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		public ModifyTask2(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String responseStr = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
				if ("true".equals(parseResponse(responseStr, 0).getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.modify_success));
				} else {
					// The server's reason is dropped; a failure always shows the generic
					// modify-failed string.
					callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
			}
		}
	}

	public void queryMessageHistory(String account,String user,String userList,String messageTypeList,String BeginTime,String EndTime,String lastTime,int PageSize,int PageNum,String messageType,IndexedCallback<List<ChatMessage>> callback){
		RequestParams request = new RequestParams("Message");
		request.put("Account", account);
		request.put(ApiKeys.METHOD, "QueryHistory");
		request.put("User", user);
		request.put(ApiKeys.USER_LIST, userList);
		request.put("Message", messageTypeList);
		request.put("BeginTime", BeginTime);
		request.put("EndTime", EndTime);
		request.put(ApiKeys.LAST_TIME, lastTime);
		request.put("PageSize", PageSize);
		request.put("PageNum", PageNum);
		request.put("MessageType", messageType);
		Thread thread = new Thread(new ChatMessageListTask(request, callback));
		thread.start();
	}

	/**
	 * 保存免打卡部门
	 * @param account 账号
	 * @param user 登录名称
	 * @param freeDepartment 免打卡部门
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 * @param type 类型
	 * @param reason 原因
	 * @param id 设置ID
	 * @param userList 用户昵称列表
	 * @param callback 回调
	 */
	public void saveDeptFreeRule(String account,String user,String freeDepartment,String startDate,String endDate,int type,String reason,String id,List<String> userList,IndexedCallback<String> callback) {
		RequestParams request = new RequestParams("Attendance");
		request.put(ApiKeys.METHOD, "SaveDeptFreeRule");
		request.put("Account", account);
		request.put("User", user);
		request.put("Department", freeDepartment);
		request.put(ApiKeys.START_DATE, startDate);
		request.put(ApiKeys.END_DATE, endDate);
		request.put("Type", type);
		request.put("Reason", reason);
		// userList is put as a List, not joined into a single string.
		request.put("UserList", userList);//免打卡人员姓名
		// ID is only sent when non-empty, so a null or empty id leaves the key out of the request
		// entirely instead of sending a blank value.
		if (!TextUtils.isEmpty(id)) {
			request.put("ID", id);
		}
		Thread thread = new Thread(new SaveTask2(request, callback));
		thread.start();
	}

	/**
	 * 保存日志内容
	 * @param account 账号
	 * @param user 登录名
	 * @param userName 昵称
	 * @param title 标题
	 * @param content 正文
	 * @param location 定位
	 * @param groupId 分组ID
	 * @param selUserIds 被选用户ID
	 * @param selUserNames 被选用户昵称
	 * @param editableList 自定义日志信息
	 * @param followuserId 跟进人ID
	 * @param followuserName 跟进人昵称
	 * @param remark 备注
	 * @param fileObject 附件文件信息
	 * @param picFiles 图片文件ID列表
	 * @param callback 回调
	 */
	public void updateLogInfo(String account,String user,String userName,
							  String title,String content,
							  AttendanceLocation location,String groupId,
							  String selUserIds,
							  List<String> selUserNames,
							  List<LogEditableFields>editableList,
							  List<String> fileObject,
							  String followuserId,String followuserName,
							  String remark,List<LogAttchFile> picFiles,
							  List<LogAttchFile> attchFiles,
							  IndexedCallback<String> callback) {

		RequestParams request = new RequestParams("AppLogAction");

		request.put(ApiKeys.METHOD, "UpdateLogInfo");
		request.put("Account", account);
		request.put("User", user);
		request.put("UserName", userName);
		request.put(ApiKeys.TITLE,title);
		request.put(ApiKeys.CONTENT,content);
		request.put(ApiKeys.CONTENT, content);
		request.put("Location", location);//定位
		// Each LogEditableFields in editableList is rewritten in place, so the caller's objects
		// hold encoded text afterwards, and passing the same list again encodes it a second time.
		// editableList, every info name and every info content of a type other than 6 must be
		// non-null, or this throws on the calling thread before any thread starts.
		for(LogEditableFields fields : editableList){
			String infoName=fields.getInfoName();
			// A '%' not followed by two hex digits is first turned into "%25", then the whole name
			// is URL-encoded, so a lone percent ends up encoded twice: "50%" becomes "50%25" and
			// is sent as "50%2525". A valid escape such as "%41" is left alone by the regex and
			// encoded once, giving "%2541".
			infoName=infoName.replaceAll("%(?![0-9a-fA-F]{2})","%25");
			infoName=URLEncoder.encode(infoName);
			fields.setInfoName(infoName);

			// Content of fields whose type is 6 is sent exactly as given, without the percent
			// rewrite or URL encoding.
			if(fields.getInfoType() !=6) {
				String infoContent = fields.getInfoContent();
				infoContent = infoContent.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
				infoContent = URLEncoder.encode(infoContent);
				fields.setInfoContent(infoContent);
			}
		}
		request.put(ApiKeys.GROUP_ID,groupId );//分组类型
		request.put(ApiKeys.SELECTED_USER_IDS,selUserIds);//被选用户ID
		request.put(ApiKeys.SELECTED_USER_NAMES,selUserNames);//被选用户名
		request.put(ApiKeys.EDITABLE_FIELDS, editableList);//自定义日志信息
		request.put(ApiKeys.FILE_OBJECTS,fileObject);
		request.put(ApiKeys.FOLLOW_USER_NAME,followuserName);
		request.put(ApiKeys.FOLLOW_USER_ID,followuserId);
		// URLEncoder.encode throws NullPointerException on null, so remark must be non-null. The
		// one-argument form encodes with the platform default charset, as do the other encode
		// calls in this class.
		request.put("Remark",URLEncoder.encode(remark));
		request.put(ApiKeys.ATTACH_FILES,attchFiles);
		request.put(ApiKeys.PICTURE_FILES,picFiles);
		request.put("Platform", "Android");
		Thread thread = new Thread(new ModifyTask2(request, callback));
		thread.start();
	}

	/**
	 * 常用代码保存
	 * @param loginName 登录名
	 * @param codeId 常用代码分类ID
	 * @param codeValue 常用代码
	 * @param callback 回调
	 */
	public void saveCommonCode(String loginName,String codeId,String codeValue,IndexedCallback<String> callback) {
		RequestParams request = new RequestParams("Common");
		request.put("loginName", loginName);
		request.put("codeId", codeId);
		request.put("codeValue", codeValue);
		Thread thread = new Thread(new ValidateImageCodeTask(request, callback));
		thread.start();
	}

	/**
	 * 查看文件评论
	 * @param user 昵称
	 * @param account 账号
	 * @param ObjectID 文件ID
	 * @param callback 回调
	 */
	public void queryFileComments(String user,String account,String ObjectID,IndexedCallback<Map<String, Object>> callback) {
		RequestParams request = new RequestParams("FileManager" );
		request.put(ApiKeys.METHOD, "queryWenJianPinglun");
		request.put("User", user);
		request.put("Account", account);
		request.put(ApiKeys.OBJECT_ID, ObjectID);//文件ID
		// The string "yes" is sent here, not a boolean.
		request.put(ApiKeys.REVERSE_ORDER, "yes");
		Thread thread = new Thread(new FileDetailTask(request, callback));
		thread.start();
	}

	/**
	 * 查看公司信息
	 * @param account 账号
	 * @param user 登录名
	 * @param callback 回调
	 */
	public void queryCompanyInfo(String account,String user,IndexedCallback<Map<String, Object>> callback) {
		RequestParams request = new RequestParams("Company");

		request.put(ApiKeys.METHOD, "QueryCompanyInfo");
		request.put("Account", account);
		request.put("User", user);

		Thread thread = new Thread(new QueryFormTask(request, callback));
		thread.start();
	}

	/**
	 * 获取项目费用
	 * @param account 账号
	 * @param user 登录名
	 * @param Status 状态
	 * @param Year 年份
	 * @param Month 月份
	 * @param serial 运算公式
	 * @param callback 回调
	 */
	public void queryProjectCost(String account, String user, String Status,
								 String Year, String Month, String serial,
								 IndexedCallback<Map<String, Object>> callback) {
		RequestParams request = new RequestParams("ProjectManager");

		request.put(ApiKeys.METHOD, "QueryProjectCost");
		request.put("Account", account);
		request.put("User", user);
		request.put(ApiKeys.FORM_STATUS, Status);//表单状态
		request.put(ApiKeys.YEAR, Year);//年份
		request.put(ApiKeys.MONTH, Month);//月份
		request.put(ApiKeys.SERIAL, serial);//运算公式

		Thread thread = new Thread(new ReportLoader(request, callback));
		thread.start();
	}

	/**
	 * 改派工单
	 * @param account 账号
	 * @param user 登陆名
	 * @param sessionId 许可
	 * @param userName 用户昵称
	 * @param type 转派类型
	 * @param dealId 改派到员工ID
	 * @param dealUserProperty 改派到员工属性
	 * @param involvedIDs 指定参与者
	 * @param remark 改派原因备注
	 * @param callback 回调
	 */
	public void reAppointSheet(String account, String user, String sessionId, String userName, int type, List<String> dealId, String dealUserProperty, List<String> involvedIDs, boolean addWork, boolean isAppoint, String remark, IndexedCallback<String> callback) {
		RequestParams request = new RequestParams("WorkSheet");
		request.put(ApiKeys.METHOD, "ReAppointSheet");
		request.put("Account", account);
		request.put("User", user);
		request.put("SessionID", sessionId);
		request.put("UserName", userName);

		request.put("Type", type);//改派类型
		request.put(ApiKeys.DEAL_IDS, dealId);//改派到员工ID
		request.put(ApiKeys.DEAL_USER_PROPERTY, dealUserProperty);//改派到员工属性
		request.put(ApiKeys.INVOLVED_IDS, involvedIDs);//指定参与者员工
		request.put(ApiKeys.ADD_WORK, addWork);
		request.put(ApiKeys.IS_APPOINT, isAppoint);
		request.put(ApiKeys.APPOINT_REMARK, remark);//改派原因备注

		Thread thread = new Thread(new AssignTask(request, callback));
		thread.start();
	}

	/**
	 * 保存文件信息
	 * @param account 账号
	 * @param sessionId 连接许可
	 * @param name 文件名
	 * @param description 描述
	 * @param groupId 分组ID
	 * @param userId 录制人ID
	 * @param size 大小
	 * @param videoID 录音ID
	 * @param channelID 去向ID
	 * @param fileProperty 文件属性
	 * @param isUkey 是否uKey文件
	 * @param callback 回调
	 */
	public void saveFileObject(String account, String sessionId, String name, String description, String groupId, long size, String userId,
							   String videoID, String channelID, String fileProperty, String isUkey, String uploadAuth, IndexedCallback<String> callback) {

		RequestParams request = new RequestParams("FileManager");
		request.put(ApiKeys.METHOD, "SaveFileObj");
		request.put("Account", account);
		request.put("SessionID", sessionId);

		request.put(ApiKeys.FILE_NAME, name);
		request.put(ApiKeys.FILE_DESCRIPTION, description);
		request.put(ApiKeys.FILE_GROUP_ID, groupId);
		// The size is sent as its decimal string, e.g. 1048576L becomes "1048576".
		request.put(ApiKeys.FILE_SIZE, size + "");
		request.put(ApiKeys.RECORD_USER_ID, userId);
		request.put(ApiKeys.VIDEO_ID, videoID);
		request.put(ApiKeys.CHANNEL_ID, channelID);
		request.put(ApiKeys.FILE_PROPERTY, fileProperty);
		request.put(ApiKeys.IS_UKEY, isUkey);
		// uploadAuth is sent under the "MessageType" key.
		request.put("MessageType", uploadAuth);

		Thread thread = new Thread(new UploadRetryTask(request, callback));
		thread.start();
	}

	/**
	 * 更新日志模板状态
	 * @param account 账号
	 * @param logID 日志ID
	 * @param state 状态
	 * @param callback 回调
	 */
	public void updateLogModelState(String account,String logID,int state,
							  IndexedCallback<String> callback) {
		RequestParams request = new RequestParams("AppLogAction");

		request.put(ApiKeys.METHOD, "UpdateLogModelState");
		request.put("Account", account);
		request.put(ApiKeys.LOG_ID, logID);//日志ID
		request.put("State",state);//状态
		Thread thread = new Thread(new OperationTask(request, callback));
		thread.start();
	}

	/**
	 * 检查工作时间
	 * @param account 账号
	 * @param starTime 开始时间
	 * @param stopTime 结束时间
	 * @param callback 回调
	 */
	public void checkWorkTime(String account, String starTime, String stopTime,
								 IndexedCallback<String> callback) {
		RequestParams request = new RequestParams("ProjectManager");

		request.put(ApiKeys.METHOD, "CheckWorkTime");
		request.put("Account", account);
		request.put(ApiKeys.START_TIME, starTime);//开始时间
		request.put(ApiKeys.STOP_TIME, stopTime);//结束时间

		Thread thread = new Thread(new SurplusQueryRunnable(request, callback));
		thread.start();
	}


	/**
	 * 获取验证图片
	 * @param callback 回调
	 */
	public void queryVerificationCode(IndexedCallback<Map<String, String>> callback) {
		RequestParams request = new RequestParams("VerificationCode");

		Thread thread = new Thread(new GetImageCodeTask(request, callback));
		thread.start();
	}

	/**
	 * 获取字典
	 * @param account 账号
	 * @param type 类型
	 * @param callback 回调
	 */
	public void queryDictionary(String account, Integer[] type,
								IndexedCallback<Map<String, Object>> callback) {
		RequestParams request = new RequestParams("YuanGongManager");

		request.put(ApiKeys.METHOD, "queryZiDian");
		request.put("Account", account);
		// The whole type array is put as one value rather than one entry per element.
		request.put("Type", type);

		Thread thread = new Thread(new DictQueryTask(request, callback));
		thread.start();
	}

	/**
	 * 获取报表过程和类型
	 * @param account 账号
	 * @param callback 回调
	 */
	public void queryTypeAndProcess(String account,IndexedCallback<Map<String, Object>> callback) {
		RequestParams request = new RequestParams("ProjectManager");
		request.put(ApiKeys.METHOD, "queryTypeAndProcess");
		request.put("Account", account);
		Thread thread = new Thread(new ProcessTypeTask(request, callback));
		thread.start();
	}

	/**
	 * 撤回/驳回/审核/作废/召回
	 * @param account 账号
	 * @param state 状态
	 * @param isDelFile 是否删除附件
	 * @param attData 附件
	 * @param copepeopleId 抄送人ID
	 * @param copepeopleName 抄送人名字
	 * @param proposes 意见
	 * @param callback 回调
	 */
	public void returnReportWork(String account,String state,String isDelFile, String attData,
								 String copepeopleId,String copepeopleName,String proposes,
								 IndexedCallback<String> callback) {
		RequestParams request = new RequestParams("ProjectManager");
		request.put(ApiKeys.METHOD,"ReturnReportWork");
		request.put("Account", account);
		request.put(ApiKeys.ATT_DATA, attData);//附件
		request.put(ApiKeys.IS_DEL_FILE, isDelFile);//是否删除附件
		request.put(ApiKeys.COPY_PEOPLE_ID, copepeopleId);//抄送人ID
		request.put(ApiKeys.STATE, state);//状态
		request.put(ApiKeys.COPY_PEOPLE_NAME, copepeopleName);//抄送人名字
		request.put(ApiKeys.PROPOSES, proposes);//意见
		Thread thread = new Thread(new ReturnWorkTask(request,callback));
		thread.start();
	}

	/**
	 * content and callback are final because the anonymous Runnable below captures them; request
	 * is captured as an effectively final local.
	 */
	public void saveFollowTarget(String account, String user, String callRecordId, final String content, final IndexedCallback<String> callback) {
		RequestParams request = new RequestParams("TagManager");
		request.put(ApiKeys.METHOD, "SaveFollowTarget");
		request.put("Account", account);
		request.put("User", user);
		request.put(ApiKeys.CALL_RECORD_ID, callRecordId);//通话ID
		// Every '%' is swapped for the full-width percent sign U+FF05 before encoding, instead of
		// the "%25" rewrite used for log fields. With a UTF-8 default charset, "50%" becomes "50％"
		// and is sent as "50%EF%BC%85". content must be non-null.
		String contentParam = content.replaceAll("%", "\uff05");
		request.put(ApiKeys.CONTACT_CONTENT, URLEncoder.encode(contentParam));//沟通内容
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String responseStr = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);

					JSONObject resJson = parseResponse(responseStr, 0);
					if ("true".equals(resJson.getString("Succeed"))) {
						String resultStr = CommonUtils.getContext2().getResources().getString(R.string.send_contact_target_success);
						callback.onItem(106, resultStr);
					} else {
						// Failure text comes from getErrorMessage, with the local send-failed
						// string used when that is null or empty.
						String errorMessage = getErrorMessage(resJson);
						callback.onFailure(107, TextUtils.isEmpty(errorMessage) ?  CommonUtils.getContext2().getResources().getString(R.string.send_contact_target_failed) : errorMessage);
					}
				} catch (Exception e) {
					callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.send_contact_target_failed));
				}
			}
		});
		thread.start();
	}

	public void updatePartClassName(String account, String user, String sessionId, String goodTypeId, String goodType, IndexedCallback<String> callback) {
		RequestParams request = new RequestParams("Inventory");
		request.put(ApiKeys.METHOD, "UpdatePartClassName");
		request.put("Account", account);
		request.put("User", user);
		request.put("SessionID", sessionId);

		request.put(ApiKeys.GOODS_TYPE_ID, goodTypeId);//分类ID
		request.put(ApiKeys.GOODS_TYPE_NAME, goodType);//分类名称
		request.put("Platform", "Android");//客户端
		Thread thread = new Thread(new ModifyEntry(request, callback));
		thread.start();
	}

	/**
	 * 关闭工单
	 * @param account 账号
	 * @param user 登录名
	 * @param sessionId 会话连接许可
	 * @param userName 用户昵称
	 * @param workSheetId 工单ID
	 * @param reason 关闭原因
	 * @param callback 回调
	 */
	public void closeSheet(String account, String user, String sessionId, String userName, String workSheetId, String reason, IndexedCallback<String> callback) {

		RequestParams request = new RequestParams("WorkSheet");
		request.put(ApiKeys.METHOD, "CloseSheet");
		request.put("Account", account);
		request.put("User", user);
		request.put("SessionID", sessionId);
		request.put("UserName", userName);
		request.put(ApiKeys.WORK_SHEET_ID, workSheetId);
		request.put("Reason", reason);

		Thread thread = new Thread(new CloseTicketTask(request, callback));
		thread.start();
	}

	/**
	 * 获取工单标签详细
	 * @param account 账号
	 * @param user 登录名
	 * @param ID 标签ID
	 * @param callback 回调
	 */
	public void queryContactLabel(String account, String user, String ID, IndexedCallback<Map<String, Object>> callback) {
		RequestParams request = new RequestParams("TagManager");
		request.put(ApiKeys.METHOD, "QueryContactLabel");
		request.put("Account", account);
		request.put("User", user);
		request.put("ID", ID);

		Thread thread = new Thread(new LoadContactFieldsTask(request, callback));
		thread.start();
	}

	/**
	 * 获取产品列表
	 * @param account 账号
	 * @param user 登录名
	 * @param departintId 部门ID
	 * @param status 状态
	 * @param callback 回调
	 */
	public void queryProduct(String account, String user,String departintId, int status, IndexedCallback<Map<String, Object>> callback) {
		RequestParams request = new RequestParams("Assets");

		request.put(ApiKeys.METHOD, "QueryProduct");
		request.put("Account", account);
		request.put("User", user);
		request.put(ApiKeys.ITEM_STATE, status);//状态
		// This always asks for the first page of 10 items, so this method never fetches results
		// beyond that page.
		request.put("PageNum", 0);
		request.put("PageSize", 10);
		Thread thread = new Thread(new ProductQuery(request, callback));
		thread.start();
	}

	/**
	 * 重发工单短信
	 * @param account 账号
	 * @param user 登录名
	 * @param sessionId 连接许可
	 * @param WorkSheetID 工单ID
	 * @param SendUserID 发送人ID
	 * @param isForce 是否强制
	 * @param callback 回调
	 */
	public void reSendSheetSms(String account, String user, String sessionId, String WorkSheetID, String SendUserID, boolean isForce, IndexedCallback<String> callback) {
		RequestParams request = new RequestParams("WorkSheet");

		request.put(ApiKeys.METHOD, "ReSendSheetSms");
		request.put("Account", account);
		request.put("User", user);
		// This module takes the session under "MepSessionID", while CloseSheet and ReAppointSheet
		// send it as "SessionID".
		request.put("MepSessionID", sessionId);//会话连接许可
		request.put(ApiKeys.WORK_SHEET_ID, WorkSheetID);//工单ID
		// The sender's ID travels under the generic "ID" key.
		request.put("ID", SendUserID);//发送人ID
		request.put(ApiKeys.IS_FORCE, isForce);

		Thread thread = new Thread(new SendTask(request, callback));
		thread.start();
	}

	/**
	 * 发布群通告
	 * @param account 账号
	 * @param user 登录名
	 * @param userId 发布人ID
	 * @param groupNoticeId 群公告ID
	 * @param content 群公告内容
	 * @param fileId 文件ID
	 * @param callback 回调
	 */
	public void saveGroupNotice(String account, String user, String userId, String groupNoticeId, String content, String fileId, IndexedCallback<String> callback) {
		RequestParams request = new RequestParams("GroupNotice");
		request.put(ApiKeys.METHOD, "SaveGroupNotice");
		request.put("Account", account);
		request.put("User", user);
		// The publisher ID is sent as "ID" and the notice ID as "Type", so those key names must
		// stay paired with these values.
		request.put("ID", userId);//发布人ID
		request.put("Type", groupNoticeId);//群名ID
		// The notice text gets no percent pre-processing, so "50%" is sent as "50%25"; content
		// must be non-null.
		request.put(ApiKeys.NOTICE_CONTENT, URLEncoder.encode(content));//群公告内容
		// The file ID key is left out when fileId is null or empty.
		if (!TextUtils.isEmpty(fileId)) {
			request.put(ApiKeys.NOTICE_FILE_ID, fileId);//附件文件ID
		}
		Thread thread = new Thread(new PublishTask(request, callback));
		thread.start();
	}

	/**
	 * 更新备注
	 * @param account 账号
	 * @param user 登录名
	 * @param mepSessionID 连接状态
	 * @param ID 字典ID
	 * @param remark 备注内容
	 * @param callback 回调
	 */
	public void updatePartRecord(String account, String user, String mepSessionID, String ID, String remark, IndexedCallback<String> callback) {
		RequestParams request = new RequestParams("Inventory");
		request.put(ApiKeys.METHOD, "UpdatePartRecord");
		request.put("Account", account);
		request.put("User", user);
		request.put("MepSessionID", mepSessionID);

		request.put("ID", ID);
		request.put("Remark", remark);//备注
		request.put("Platform", "Android");
		Thread thread = new Thread(new ModifyTask3(request, callback));
		thread.start();
	}

	/**
	 * 客户端向服务器发送坐席进入房间失败请求
	 * @param account 账号
	 * @param agent 坐席
	 * @param Uid 用户ID
	 * @param AgentType 坐席类型
	 * @param callback 回调
	 */
	public void reportAgentEnterRoomFailed(String account, String agent,String Uid, String AgentType, String ID, IndexedCallback<String> callback) {
		// This request does not use RequestParams: the fields are serialized into one JSON string
		// and posted as the single form field "data", with ID handed to the task separately.
		Map map = new HashMap<>();
		Map map2 = new HashMap<>();
		map2.put("Action", "agentEnterRoomFailed");
		map2.put(ApiKeys.ACTION_TYPE, "Action");
		map2.put(ApiKeys.MODULE, "NewMediaVideo");
		map2.put("Account", account);
		map2.put("Agent", agent);
		map2.put(ApiKeys.UID, Uid);
		map2.put(ApiKeys.AGENT_TYPE, AgentType);
		String json = JSON.toJSONString(map2);
		map.put("data", json);
		Thread thread = new Thread(new PostFormRetryTask(map, callback, ID));
		thread.start();
	}

	/**
	 * 获取耗材绑定的合同
	 * @param account 账号
	 * @param user 登录名
	 * @param mepSessionID 连接许可
	 * @param contractState 合同状态
	 * @param callback 回调
	 */
	public void queryInventoryContract(String account, String user, String mepSessionID, int contractState, IndexedCallback<List<Contract>> callback) {
		RequestParams request = new RequestParams("Inventory");
		request.put(ApiKeys.METHOD, "GetInventoryContract");
		request.put("Account", account);
		request.put("User", user);
		request.put("MepSessionID", mepSessionID);

		request.put(ApiKeys.ITEM_STATE, contractState);//合同状态
		request.put("Platform", "Android");//客户端
		Thread thread = new Thread(new ContractQueryTask(request, callback));
		thread.start();
	}
}
