package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.LogInfo;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.OssTransferManager;
import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// Request builders for work-order and chat requests; each request is sent on a background
// thread by a Runnable task that reports the result to the given callback.
public class WorkOrderApi {

	private class CreateSectionTask implements Runnable {

		private RequestParams requestParams;
		private IndexedCallback<String> mCallback;

		public CreateSectionTask(RequestParams requestParams,
				IndexedCallback<String> callback) {
			this.requestParams = requestParams;
			mCallback = callback;
		}

		@Override
		public void run() {
			try {

				String result = ServerConfig.getInstance().sendRequest(
						requestParams, ServerConfig.webServiceUrl);

				JSONObject jsonObject = parseResponse(result, 0);

				if ("true".equals(jsonObject.getString("Succeed"))) {
					mCallback.onItem(106, jsonObject
							.getString("sectionID"));
					return;
				} else {
					mCallback.onFailure(107, CommonUtils
							.getContext2().getResources()
							.getString(R.string.create_failed2));
					return;
				}

			} catch (Exception e) {
				mCallback.onFailure(107, CommonUtils.getContext2()
						.getResources().getString(R.string.create_failed2));
				return;
			}

		}

	}

	public void deleteTagContact(String account, String userid, String relatedid, IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "RemoveTagContact");
		params.put("Account", account);
		params.put("User", userid);
		params.put("", relatedid);
		new Thread(new DeleteTask(params, callback)).start();
	}

	public void deleteLabel(String account, String userid, String tag, IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "RemoveTag");
		params.put("Account", account);
		params.put("User", userid);
		params.put("", tag);
		new Thread(new DeleteCustomer(params, callback)).start();
	}

	/*
	 * deleteInventory
	 */
	private class DeleteItemTask implements Runnable {

		private RequestParams requestParams;
		private IndexedCallback<String> mCallback;

		public DeleteItemTask(RequestParams requestParams,
				IndexedCallback<String> callback) {
			this.requestParams = requestParams;
			mCallback = callback;
		}

		@Override
		public void run() {
			try {

				String result = ServerConfig.getInstance().sendRequest(
						requestParams, ServerConfig.webServiceUrl);

				JSONObject jsonObject = parseResponse(result, 0);

				if ("true".equals(jsonObject.getString("Succeed"))) {
					mCallback.onItem(106, CommonUtils.getContext2()
							.getResources().getString(R.string.delete_success));
					return;
				} else {
					String reason = jsonObject.getString("Message");
					if (TextUtils.isEmpty(reason)) {
						reason = CommonUtils.getContext2().getResources()
								.getString(R.string.delete_failed);
					}
					mCallback.onFailure(107, reason);
					return;
				}

			} catch (Exception e) {
				mCallback.onFailure(107, CommonUtils.getContext2()
						.getResources().getString(R.string.delete_failed));
				return;
			}

		}

	}

	public void deleteInventory(String account, String user, String specID, IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "DelInventory");
		params.put("Account", account);
		params.put("User", user);
		params.put(ApiKeys.ITEM_ID, specID);
		new Thread(new DeleteItemTask(params, callback)).start();
	}

	public void removeFile(String account, String userid, String fileid, IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "removeFile");
		params.put("Account", account);
		params.put("Creator", userid);
		params.put("FileID", fileid);
		new Thread(new DeleteEntryTask(params, callback)).start();
	}

	/*
	 * 删除文件评论
	 */
	private class DeleteCommentTask implements Runnable {

		private RequestParams requestParams;
		private IndexedCallback<String> mCallback;

		private DeleteCommentTask(RequestParams requestParams,
				IndexedCallback<String> callback) {
			this.requestParams = requestParams;
			mCallback = callback;
		}

		@Override
		public void run() {
			try {

				String result = ServerConfig.getInstance().sendRequest(
						requestParams, ServerConfig.webServiceUrl);

				JSONObject jsonObject = parseResponse(result, 0);

				if ("true".equals(jsonObject.getString("Succeed"))) {
					mCallback.onItem(106, CommonUtils.getContext2()
							.getResources().getString(R.string.delete_comment_success));
				} else {
					mCallback.onFailure(107, CommonUtils
							.getContext2().getResources()
							.getString(R.string.delete_comment_failed));
				}

			} catch (Exception e) {
				mCallback.onFailure(107, CommonUtils.getContext2()
						.getResources().getString(R.string.delete_comment_failed));
			}

		}

	}

	public void removeFileComment(String account, String commentid, IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "removeWenJianPinglun");
		params.put("Account", account);
		params.put(ApiKeys.COMMENT_ID, commentid);
		new Thread(new DeleteCommentTask(params, callback)).start();
	}

	public void updateMember(Member member, String accountid, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put("", member.getUserid());
		params.put("Exten", member.getExten());
		params.put("Email", member.getEmail());
		params.put("Account", accountid);
		params.put("UserID", member.getUserid());
		params.put("Mobile", member.getMobile());
		params.put("DisplayName", member.getDisplayname());
		params.put("Title", member.getTitle());
		new Thread(new ModifyTask6(params, callback)).start();
	}

	/*
	 * 修改签名
	 */
	private class ModifyOtherTask implements Runnable {

		private RequestParams requestParams;
		private IndexedCallback<String> mCallback;

		public ModifyOtherTask(RequestParams requestParams,
				IndexedCallback<String> callback) {
			this.requestParams = requestParams;
			mCallback = callback;
		}

		@Override
		public void run() {
			try {

				String result = ServerConfig.getInstance().sendRequest(
						requestParams, ServerConfig.serverUrl);

				JSONObject jsonObject = JSON.parseObject(result);

				if ("true".equals(jsonObject.getString("Succeed"))) {
					mCallback.onItem(29, CommonUtils
							.getContext2().getResources()
							.getString(R.string.modify_success));
				} else {
					mCallback.onFailure(29, CommonUtils
							.getContext2().getResources()
							.getString(R.string.modify_failed));
				}

			} catch (Exception e) {
				mCallback.onFailure(29, CommonUtils
						.getContext2().getResources()
						.getString(R.string.modify_failed));
			}

		}

	}

	/*
	 * 修改用户签名
	 */
	public void verifySignature(String userid, String account, String signature,
			IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put("", userid);
		params.put("Account", account);
		params.put("UserID", userid);
		params.put("Signature", signature);
		new Thread(new ModifyOtherTask(params, callback)).start();
	}

	/*
	 * 找回密码
	 */
	private class ResetPasswordTask implements Runnable {

		private RequestParams requestParams;
		private IndexedCallback<String> mCallback;

		private ResetPasswordTask(RequestParams requestParams,
				IndexedCallback<String> callback) {
			this.requestParams = requestParams;
			mCallback = callback;
		}

		@Override
		public void run() {
			try {

				String result = ServerConfig.getInstance().sendRequest(
						requestParams, "https://login.example/user/find_password");

				JSONObject jsonObject = parseResponse(result, 0);

				if (jsonObject.getInteger("errcode") == 0) {
					mCallback.onItem(106, CommonUtils
							.getContext2().getResources()
							.getString(R.string.reset_password_success));
				} else {
					String errmsg2 = jsonObject.getString("");
					if (TextUtils.isEmpty(errmsg2)) {
						errmsg2 = "";
					}
					mCallback.onFailure(107, errmsg2);
				}

			} catch (Exception e) {
				mCallback.onFailure(
						107,
						CommonUtils.getContext2().getResources()
								.getString(R.string.reset_password_failed));
			}

		}

	}

	public void queryModelById(String account, String modelId,
			IndexedCallback<LogModel> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "QueryModelById");
		params.put("Account", account);
		params.put(ApiKeys.MODEL_ID, modelId);
		new Thread(new LogModelQueryTask(params, callback)).start();
	}

	/*
	 * 保存锁定规则
	 */
	public void saveLockRule(String account, String userid,
			int attendancefrom,int lockday,
			IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");

		params.put(ApiKeys.ACTION, "SaveLockRule");
		params.put("Account", account);
		params.put("User", userid);
		params.put("AttendanceFrom", attendancefrom);
		params.put("LockDay", lockday);
		new Thread(new SaveLockRuleTask(params, callback)).start();
	}

	/*
	 * GetProjectConfigData
	 */
	public void getProjectConfigData(String account, String user, String project,
			IndexedCallback<Map<String, Object>> callback) {
		RequestParams params = new RequestParams("", "");
		params.put(ApiKeys.ACTION, "GetProjectConfigData");
		params.put("Account", account);
		params.put("User", user);
		params.put(ApiKeys.CONFIG_TYPE, project);
		new Thread(new GetProjectConfigTask(params, callback)).start();
	}

	/*
	 * 回复或拒绝工单
	 */
	public void replyOrNoProject(String account, String user, String filter, String note,
			String state, String projectName,
			IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "ReplyOrNoProject");
		params.put("Account", account);
		params.put("User", user);
		params.put(ApiKeys.FILTER, filter);
		params.put(ApiKeys.NOTE, note);
		params.put(ApiKeys.DECISION, state);
		params.put(ApiKeys.PROJECT_ID, projectName);
		new Thread(new OperationTask2(params, callback)).start();
	}

	public void queryLogInfoDetail(String account, String logid, String type,
			IndexedCallback<LogInfo> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "QueryLogsInfoDetail");
		params.put("Account", account);
		params.put(ApiKeys.LOG_ID, logid);
		params.put(ApiKeys.LOG_TYPE, type);
		new Thread(new LogInfoQueryTask(params, callback)).start();
	}

	// 上传 Push.txt，成功后把文件的下载地址发送给服务器
	public void uploadPushText() {
		final String fileName = UUID.randomUUID() + ".txt";
		FileTransferManager.getInstance().uploadFile(fileName, CommonUtils.getLogFile("Push.txt"), new FileTransferManager.TransferCallback() {
			@Override
			public void onSuccess() {
				try {
					RequestParams params = new RequestParams("");
					params.put("", "text");
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", OssTransferManager.getInstance().getDownloadUrl(fileName));
					params.put("text", map);
					ServerConfig.getInstance().sendRequest(params, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure() {

			}
		});
	}

	public void acceptSheet(String accountid, String userid, String sessionid, String userName,
			String sheetid, boolean isurgent, boolean neednotify,
			Map<String, Object> formdata, List<Map<String, Object>> attachments,
			IndexedCallback<String> callback) {

		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "AcceptSheet");
		params.put("Account", accountid);
		params.put("User", userid);
		params.put("SessionID", sessionid);
		params.put("UserName", userName);
		params.put(ApiKeys.SHEET_NO, sheetid);
		params.put(ApiKeys.IS_URGENT, isurgent);
		params.put(ApiKeys.NEED_NOTIFY, neednotify);
		params.put(ApiKeys.FORM_DATA, formdata);
		params.put(ApiKeys.ATTACHMENT_LIST, attachments);
		new Thread(new AcceptSheetTask(params, callback)).start();
	}

	public void init(String account, String userid, String sessionid, String department,
			String initScope, String initMode, String initExtra, String initFilter,
			IndexedCallback<Map<String, Object>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "Init");
		params.put("Account", account);
		params.put("User", userid);
		params.put("SessionID", sessionid);
		params.put("Department", department);
		params.put(ApiKeys.INIT_SCOPE, initScope);
		params.put(ApiKeys.INIT_MODE, initMode);
		params.put(ApiKeys.INIT_EXTRA, TextUtils.isEmpty(initExtra) ? "" : initExtra);
		params.put(ApiKeys.INIT_FILTER, TextUtils.isEmpty(initFilter) ? "" : initFilter);
		params.put("Platform", "Android");
		new Thread(new InitTask(params, callback)).start();
	}

	public void queryHistory(String account, String chatId, String message, String messageType,
			String beginTime, String endTime, String userid, String filter, String projectId,
			IndexedCallback<List<ChatMessage>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "QueryHistory");
		params.put("Account", account);
		params.put(ApiKeys.CHAT_ID, chatId);
		params.put("User", userid);
		params.put("Message", message);
		params.put("BeginTime", beginTime);
		params.put("EndTime", endTime);
		params.put("MessageType", messageType);
		params.put(ApiKeys.FILTER, filter);
		params.put(ApiKeys.PROJECT_ID, projectId);
		params.put("PageSize", 10);
		new Thread(new QueryHistoryTask(params, callback)).start();
	}

	public void queryAppSheetHome(String account, String userid, String sessionid, int pageNum,
			String searchKey, int sheetState, IndexedCallback<Map<String, Object>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "QueryAppSheetHome");
		params.put("Account", account);
		params.put("User", userid);
		params.put("SessionID", sessionid);
		params.put(ApiKeys.SEARCH_KEY, searchKey);
		params.put("PageSize", ApiKeys.DEFAULT_PAGE_SIZE);
		params.put("PageNum", pageNum);
		params.put(ApiKeys.SHEET_STATE, sheetState);
		new Thread(new QueryAppSheetHomeTask(params, callback)).start();
	}

	public void sendMessage(String account, String userid, String sender, ChatMessage message,
			IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put("Account", account);
		params.put("User", userid);
		params.put("", sender);
		params.put("SessionID", message.getSessionid());
		params.put("Type", message.getType());
		params.put("ToFind", message.getCallTo());
		params.put("MessageID", message.getId());
		params.put("MessageType", message.getMessagetype());
		params.put("From", message.getChatfrom());
		params.put("Platform", "Android");
		if ("img".equals(message.getMessagetype())) {
			params.put("Message", "[" + message.getImageurl() + "]");
		} else {
			params.put("Message", URLEncoder.encode(message.getMessage()));
		}
		// 文件消息附带会话名称作为文件名
		if ("file".equals(message.getMessagetype())) {
			if ("Staff".equals(message.getType())) {
				params.put("FileName", CommonUtils.getContext2().getResources().getString(R.string.all_staff_group));
			} else if ("Department".equals(message.getType())) {
				params.put("FileName", new DepartmentDao(CommonUtils.getContext2()).getDepartment(message.getSessionid()).getName());
			} else if ("Group".equals(message.getType())) {
				params.put("FileName", new GroupDao(CommonUtils.getContext2()).getGroup(message.getSessionid()).getTitle());
			}
		}
		params.put("", message.getOssId());
		params.put("FileID", message.getFileId());
		params.put(ApiKeys.PREPARE1, message.getPrepare1());
		new Thread(new SendMessageTask(params, callback)).start();
	}

	public void acceptDelegate(String account, String userid, String sessionid, String userName,
			String messageId, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "AcceptDelegate");
		params.put("Account", account);
		params.put("User", userid);
		params.put("SessionID", sessionid);
		params.put("UserName", userName);
		params.put("MessageID", messageId);
		new Thread(new AcceptDelegateTask(params, callback)).start();
	}

	public void deleteDiscussSheet(String account, String userid, String discussSheetId,
			IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "DeleteDiscussSheet");
		params.put("Account", account);
		params.put("User", userid);
		params.put(ApiKeys.DISCUSS_SHEET_ID, discussSheetId);
		new Thread(new DeleteDiscussTask(params, callback)).start();
	}

	public void verifyAccount(String account, String userid, String code, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put("Account", account);
		params.put("", userid);
		params.put("", code);
		params.put("Platform", "Android");
		new Thread(new VerifyAccountTask(params, callback)).start();
	}

	public void queryInventory(String account, String userid, String searchKey, String inventoryName,
			String inventoryStandard, String inventoryCategory, String inventoryStore, String inventorySort,
			int pageSize, IndexedCallback<Map<String, Object>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "QueryInventory");
		params.put("Account", account);
		params.put("User", userid);
		params.put(ApiKeys.SEARCH_KEY, searchKey);
		params.put(ApiKeys.INVENTORY_NAME, inventoryName);
		params.put(ApiKeys.INVENTORY_STANDARD, inventoryStandard);
		params.put(ApiKeys.INVENTORY_CATEGORY, inventoryCategory);
		params.put(ApiKeys.INVENTORY_STORE, inventoryStore);
		params.put(ApiKeys.INVENTORY_SORT, inventorySort);
		params.put("PageSize", pageSize);
		params.put("Platform", "Android");
		new Thread(new QueryInventoryTask(params, callback)).start();
	}

	public void querySheetInfo(String account, String userid, String sessionid, String sheetNo,
			String from, IndexedCallback<Map<String, Object>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "QuerySheetInfo");
		params.put("Account", account);
		params.put("User", userid);
		params.put("SessionID", sessionid);
		params.put(ApiKeys.SHEET_NO, sheetNo);
		params.put("From", from);
		new Thread(new QueryDetailTask(params, callback)).start();
	}

	public void reopenSheet(String account, String userid, String sessionid, String userName,
			String sheetNo, String reason, String currentUser, List<String> receivers,
			IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "ReopenSheet");
		params.put("Account", account);
		params.put("User", userid);
		params.put("SessionID", sessionid);
		params.put("UserName", userName);
		params.put(ApiKeys.SHEET_NO, sheetNo);
		params.put("Reason", reason);
		params.put("CurrentUser", currentUser);
		params.put(ApiKeys.RECEIVERS, receivers);
		new Thread(new ReopenSheetTask(params, callback)).start();
	}

	public void login(String account, String userid, String password, String loginToken,
			boolean isRelogin, IndexedCallback<String> callback) {
		String deviceToken = CommonUtils.getDeviceToken();
		String pushUserId = CommonUtils.getSharedString(CommonUtils.getContext2(), "pushinfo", "userid", "");
		String pushAccountId = CommonUtils.getSharedString(CommonUtils.getContext2(), "pushinfo", "accountid", "");
		RequestParams params = new RequestParams("");
		params.put("User", "12");
		params.put("IsRelogin", isRelogin);
		params.put("Password", password);
		params.put("Account", account);
		params.put("UserID", userid);
		if (!TextUtils.isEmpty(loginToken)) {
			params.put(ApiKeys.LOGIN_TOKEN, loginToken);
		}
		// 重新登录时带上已保存的会话
		if (isRelogin) {
			params.put("",
					CommonUtils.getSharedString(CommonUtils.getContext2(), "userinfo", "mepsessionid", ""));
		}
		params.put("Version", CommonUtils.getVersionName());
		params.put("Platform", "Android");
		params.put("DeviceToken", deviceToken);
		params.put("", pushAccountId);
		params.put("", pushUserId);
		new Thread(new LoginTask(params, callback)).start();
	}

	public void queryInventoryByReceipt(String account, String userid,
			IndexedCallback<List<SparePartStore>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "QueryInventoryByReceipt");
		params.put("Account", account);
		params.put("User", userid);
		params.put("Platform", "Android");
		new Thread(new QueryInventoryByReceiptTask(params, callback)).start();
	}

	public void querySheetReceipt(String account, String userid, String sessionid, String sheetNo,
			String receiptId, IndexedCallback<Map<String, Object>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "QuerySheetReceipt");
		params.put("Account", account);
		params.put("User", userid);
		params.put("SessionID", sessionid);
		params.put(ApiKeys.SHEET_NO, sheetNo);
		params.put(ApiKeys.RECEIPT_ID, receiptId);
		new Thread(new QuerySheetReceiptTask(params, callback)).start();
	}

	public void sendShareMessage(String account, String userid, String shareTitle, String shareContent,
			int shareType, String type, String sessionid, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "SendShareMessage");
		params.put("Account", account);
		params.put("User", userid);
		params.put("", shareTitle);
		params.put("", shareContent);
		params.put(ApiKeys.SHARE_TYPE, shareType);
		params.put("Type", type);
		params.put("SessionID", sessionid);
		params.put("Platform", "Android");
		new Thread(new ShareMessageTask(params, callback)).start();
	}

	public void querySheetReceiptList(String account, String userid, String sessionid, String sheetNo,
			IndexedCallback<Map<String, Object>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "QuerySheetReceiptList");
		params.put("Account", account);
		params.put("User", userid);
		params.put("SessionID", sessionid);
		params.put(ApiKeys.SHEET_NO, sheetNo);
		params.put("Platform", "Android");
		new Thread(new QuerySheetReceiptListTask(params, callback)).start();
	}
}
