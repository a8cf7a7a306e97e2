package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.CompanyInfo;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.resource.Project;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.ChatMessageDateComparator;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PinyinUtil;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;
import app.callback.IndexedCallback;
import app.chat.dao.ChatMessageDao;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the request tasks for work orders and related lookups. Each task is a Runnable that sends
 * one request and reports exactly one outcome to its IndexedCallback. It calls onItem with 106 on
 * success and onFailure with 107 otherwise, except the meeting-room cancel task, which uses 100
 * and 101. Any exception on the way, including a parse error or a null value, ends in onFailure
 * with a localized default message.
 */
public class WorkOrderApi {

	/**
	 * A plain success or failure callback. The tasks in this class report through IndexedCallback
	 * instead.
	 */
	public interface Callback {

		void onSuccess(String result);

		void onFailure(String error);
	}

	public static WorkOrderApi instance;

	private class InvokeTask implements Runnable {
		private Map<String, String> params;
		private String body;
		private IndexedCallback<String> callback;

		private InvokeTask(Map<String, String> params, IndexedCallback<String> callback, String body) {
			this.params = params;
			this.callback = callback;
			this.body = body;
		}

		@Override
		public void run() {
			try {
				// This task sends a form request with a raw body, where the other tasks send
				// RequestParams.
				String response = ServerConfig.getInstance().sendFormRequest(params, body);

				JSONObject responseObj = parseResponse(response, 0);

				// It checks a lowercase boolean "success" rather than the "Succeed" text checked
				// elsewhere. getBooleanValue yields false when the key is absent, so a reply
				// without it counts as a failure.
				if (responseObj.getBooleanValue("success")) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.invoke_success));
				} else {
					callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
			}

		}
	}

	private class DeleteTask2 implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		public DeleteTask2(app.net.request.RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

				// The reply is parsed with JSON.parseObject directly rather than through
				// parseResponse.
				JSONObject responseObj = JSON.parseObject(response);

				// Comparing with "true" matches both a JSON boolean true and the string "true",
				// because getString returns the text form of the value. A missing Succeed compares
				// false and takes the failure branch; the other tasks check it the same way.
				if ("true".equals(responseObj.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
				} else {
					String error = responseObj.getString("Tip");

					// The server's Tip is shown when it is non-empty; otherwise delete_failed is
					// shown.
					callback.onFailure(107, TextUtils.isEmpty(error) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : error);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
			}
		}
	}

	private class SettleTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		public SettleTask(app.net.request.RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.settle_success));
				} else {
					// getErrorMessage supplies the server's reason; an empty one falls back to
					// settle_failed.
					String error = getErrorMessage(responseObj);

					callback.onFailure(107, TextUtils.isEmpty(error) ? CommonUtils.getContext2().getResources().getString(R.string.settle_failed) : error);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.settle_failed));
			}
		}
	}

	private class CancelMeetingRoomTask implements Runnable {
		private MeetingRoomRequest cancelRequest;
		private IndexedCallback<String> callback;

		private CancelMeetingRoomTask(MeetingRoomRequest cancelRequest, IndexedCallback<String> callback) {
			this.cancelRequest = cancelRequest;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				// This is the only signed request here, and the only call that passes 1 to
				// parseResponse.
				String response = ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, cancelRequest);
				JSONObject responseObj = parseResponse(response, 1);
				// String.valueOf(true) is "true", so this is the same Succeed check as in the
				// other tasks.
				if (String.valueOf(true).equals(responseObj.getString("Succeed"))) {
					callback.onItem(100, CommonUtils.getContext2().getResources().getString(R.string.cancel_meeting_room_success));
				} else {
					callback.onFailure(101, CommonUtils.getContext2().getResources().getString(R.string.cancel_meeting_room_failed));
				}
			} catch (Exception e) {
				// A send or parse error reports other_exception, not cancel_meeting_room_failed,
				// so the two cases reach the caller as different messages.
				callback.onFailure(101, CommonUtils.getContext2().getResources().getString(R.string.other_exception));
			}
		}
	}

	private class ChatMessageQueryTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<List<ChatMessage>> callback;

		private ChatMessageQueryTask(RequestParams request, IndexedCallback<List<ChatMessage>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				// This query is sent to serverUrl, not API_KEY_PARAMS like the other tasks.
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {

					ChatMessageDao chatMessageDao = new ChatMessageDao(CommonUtils.getContext2());
					MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
					UserInfo user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

					List<ChatMessage> msgList = new ArrayList<ChatMessage>();

					// When Value is empty or missing, nothing is parsed or saved, and the callback
					// still gets an empty list.
					if (!TextUtils.isEmpty(responseObj.getString("Value"))) {
						JSONArray messageJsonArray = responseObj.getJSONArray("Value");

						for (int i = 0; i < messageJsonArray.size(); i++) {
							JSONObject messageObj = messageJsonArray.getJSONObject(i);

							ChatMessage msg = ServerDataSync.parseChatMessage(messageObj, user);

							// Messages fetched here are marked as read before they are stored.
							msg.setIsRead("1");

							// Inserting at index 0 reverses the server order. The sort below fixes
							// the final order either way.
							msgList.add(0, CommonUtils.prepareChatMessage(msg));

							// For a logComment message that has an ossId, the display name of that
							// member becomes the chat name.
							if ("logComment".equals(msg.getMessagetype()) && !TextUtils.isEmpty(msg.getOssId())) {
								msg.setChatName(memberDao.getMemberById(msg.getOssId()).getDisplayname());
							}

							if (!TextUtils.isEmpty(msg.getToFind())) {
								// A toFind value that is not a JSON string array only leaves this
								// message without toFindMembers. It does not fail the query.
								try {
									List<String> uids = JSON.parseArray(msg.getToFind(), String.class);
									msg.setToFindMembers(memberDao.getEnabledMembersIn(uids));
								} catch (Exception e) {
								}
							}
						}

						// Sorting before saveAll means the local store and the callback receive
						// the same order.
						Collections.sort(msgList, new ChatMessageDateComparator());
						chatMessageDao.saveAll(msgList);
					}

					callback.onItem(106, msgList);
				} else {
					String message = responseObj.getString("Message");

					// The server's Message is shown when it is non-empty; otherwise query_failed
					// is shown. The other query tasks use the same fallback.
					message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : responseObj.getString("Message");

					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	private class VisitConfigQueryTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<Map<String, Object>> callback;

		private VisitConfigQueryTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {

					// resultMap always holds all three keys, even when Result is absent, so
					// callers can read them without null checks.
					Map<String, Object> resultMap = new HashMap<String, Object>();

					List<LabelInfo> labelInfoList = new ArrayList<LabelInfo>();
					List<CustomField> visitFields = new ArrayList<CustomField>();
					Map<String, Map<String, String>> visitFieldData = new HashMap<String, Map<String, String>>();

					// The collections go into the map before they are filled. Filling them later
					// still shows up, because the map holds these same instances.
					resultMap.put("configList", labelInfoList);
					resultMap.put("visitFields", visitFields);
					resultMap.put("visitFieldData", visitFieldData);

					// getString on a nested object returns its JSON text, so isEmpty works as a
					// presence check here.
					if (!TextUtils.isEmpty(responseObj.getString("Result"))) {
						JSONObject result = responseObj.getJSONObject("Result");
						if (!TextUtils.isEmpty(result.getString("configList"))) {
							labelInfoList.addAll(JSON.parseArray(result.getString("configList"), LabelInfo.class));
						}

						if (!TextUtils.isEmpty(result.getString("visitFieldData"))) {
							visitFieldData.putAll(JSON.parseObject(result.getString("visitFieldData"), new TypeReference<Map<String, Map<String, String>>>() {
							}));
						}

						if (!TextUtils.isEmpty(result.getString("visitFields"))) {
							visitFields.addAll(JSON.parseArray(result.getString("visitFields"), CustomField.class));

							// The city JSON is loaded once per reply and shared by every field
							// that needs it.
							String city = CommonUtils.getLinkageCityJson(CommonUtils.getContext2());

							for (CustomField _field : visitFields) {
								// A type 8 field whose fieldSource has isShengshiqu "true" gets
								// the city JSON under fieldMap, and its source is written back as
								// a JSON string. Type 14 fields are searched one level deep,
								// through their linkage fields; deeper nesting is not visited.
								if (_field.getType() == 8) {
									// A null fieldSource, or one that is not a JSON object, throws
									// and fails the whole query.
									Map<String, String> fieldSource = JSON.parseObject(_field.getFieldSource(), new TypeReference<Map<String, String>>() {
									});
									if ("true".equals(fieldSource.get("isShengshiqu"))) {
										fieldSource.put("fieldMap", city);

										_field.setFieldSource(JSON.toJSONString(fieldSource));
									}
								} else if (_field.getType() == 14) {
									for (CustomField _inField : _field.getLinkageFields()) {
										if (_inField.getType() == 8) {
											Map<String, String> fieldSource = JSON.parseObject(_inField.getFieldSource(), new TypeReference<Map<String, String>>() {
											});
											if ("true".equals(fieldSource.get("isShengshiqu"))) {
												fieldSource.put("fieldMap", city);

												_inField.setFieldSource(JSON.toJSONString(fieldSource));
											}
										}
									}
								}
							}
						}
					}

					callback.onItem(106, resultMap);
				} else {
					String message = responseObj.getString("Message");

					message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : responseObj.getString("Message");

					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	private class AssetQueryTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<List<Asset>> callback;

		private AssetQueryTask(RequestParams request, IndexedCallback<List<Asset>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {

					List<Asset> assetList = new ArrayList<Asset>();

					if (!TextUtils.isEmpty(responseObj.getString("Result"))) {
						JSONObject result = responseObj.getJSONObject("Result");
						if (!TextUtils.isEmpty(result.getString("list"))) {
							// Assets are read from Result.list; a missing Result or list gives an
							// empty list.
							assetList.addAll(JSON.parseArray(result.getString("list"), Asset.class));

							MemberDao memberDao = new MemberDao(CommonUtils.getContext2());

							for (Asset a : assetList) {
								// Assignee ids are resolved only to enabled members.
								a.setAssgineeMembers(memberDao.getEnabledMembersIn(a.getAssignee()));
							}
						}
					}

					callback.onItem(106, assetList);
				} else {
					String message = responseObj.getString("Message");

					message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : responseObj.getString("Message");

					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	private class ContractQueryTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<List<Contract>> callback;

		private ContractQueryTask(RequestParams request, IndexedCallback<List<Contract>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {

					List<Contract> contractList = new ArrayList<Contract>();

					if (!TextUtils.isEmpty(responseObj.getString("Result"))) {
						JSONObject result = responseObj.getJSONObject("Result");
						if (!TextUtils.isEmpty(result.getString("contractList"))) {
							contractList.addAll(JSON.parseArray(result.getString("contractList"), Contract.class));

							for (Contract c : contractList) {
								// headChar is the upper-cased pinyin abbreviation of the contract
								// name.
								c.setHeadChar(PinyinUtil.toPinyinAbbreviation(c.getContractName()).toUpperCase());
							}
						}
					}

					callback.onItem(106, contractList);
				} else {
					String message = responseObj.getString("Message");

					message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : responseObj.getString("Message");

					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	private class DictQueryTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<Map<String, Object>> callback;

		private DictQueryTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {

					Map<String, Object> dictInfo = new HashMap<String, Object>();

					// dictList is read at the top level of the reply, not under Result. When it is
					// missing or empty, the key still maps to an empty list.
					if (!TextUtils.isEmpty(responseObj.getString("dictList"))) {
						dictInfo.put("dictList", JSON.parseArray(responseObj.getString("dictList"), CompanyInfo.class));
					} else {
						dictInfo.put("dictList", new ArrayList<CompanyInfo>());
					}

					callback.onItem(106, dictInfo);
				} else {
					String message = responseObj.getString("Message");

					message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : responseObj.getString("Message");

					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	private class SetTask2 implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		private SetTask2(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {
					// The callback gets set_success on success, and the server's Message or
					// set_failed on failure.
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
				} else {
					String message = responseObj.getString("Message");

					message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.set_failed) : responseObj.getString("Message");

					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
			}
		}
	}

	private class MessageListQueryTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<List<ChatMessage>> callback;

		private MessageListQueryTask(RequestParams request, IndexedCallback<List<ChatMessage>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {

					List<ChatMessage> msgList = new ArrayList<ChatMessage>();

					if (!TextUtils.isEmpty(responseObj.getString("Result"))) {
						JSONObject result = responseObj.getJSONObject("Result");

						if (!TextUtils.isEmpty(result.getString("list"))) {

							UserInfo user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

							JSONArray messageJsonArray = result.getJSONArray("list");

							for (int i = 0; i < messageJsonArray.size(); i++) {
								JSONObject messageObj = messageJsonArray.getJSONObject(i);

								// Unlike ChatMessageQueryTask, this task does not mark messages
								// read, sort them or save them. Inserting at index 0 reverses the
								// server order, so the last entry in the list comes first.
								msgList.add(0, CommonUtils.prepareChatMessage(ServerDataSync.parseChatMessage(messageObj, user)));
							}
						}
					}

					callback.onItem(106, msgList);
				} else {
					String message = responseObj.getString("Message");

					message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : responseObj.getString("Message");

					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	private class MessageListFetchTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<List<ChatMessage>> callback;

		private MessageListFetchTask(RequestParams request, IndexedCallback<List<ChatMessage>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {

					List<ChatMessage> msgList = new ArrayList<ChatMessage>();

					if (!TextUtils.isEmpty(responseObj.getString("Result"))) {
						JSONObject result = responseObj.getJSONObject("Result");

						if (!TextUtils.isEmpty(result.getString("list"))) {

							UserInfo user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

							JSONArray messageJsonArray = result.getJSONArray("list");

							for (int i = 0; i < messageJsonArray.size(); i++) {
								JSONObject messageObj = messageJsonArray.getJSONObject(i);

								// Same handling as MessageListQueryTask: the server order is
								// reversed, and messages are neither sorted, marked read nor
								// saved.
								msgList.add(0, CommonUtils.prepareChatMessage(ServerDataSync.parseChatMessage(messageObj, user)));
							}
						}
					}

					callback.onItem(106, msgList);
				} else {
					String message = responseObj.getString("Message");

					message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : responseObj.getString("Message");

					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	private class OperationTask2 implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		private OperationTask2(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.operation_success));
				} else {
					// The error text comes from Tip here, not from Message.
					String message = responseObj.getString("Tip");

					message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.operation_failed) : responseObj.getString("Tip");

					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.operation_failed));
			}
		}
	}

	private class SendApplicationTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		private SendApplicationTask(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {
					// The callback gets application_sent on success, and the server's Message or
					// application_failed on failure.
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.application_sent));
				} else {
					String message = responseObj.getString("Message");

					message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.application_failed) : responseObj.getString("Message");

					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.application_failed));
			}
		}
	}

	private class ProjectQueryTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<List<Project>> callback;

		private ProjectQueryTask(RequestParams request, IndexedCallback<List<Project>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendTypedRequest(30, request, ServerConfig.API_KEY_PARAMS);

				JSONObject responseObj = parseResponse(response, 0);

				if ("true".equals(responseObj.getString("Succeed"))) {
					List<Project> projectList = new ArrayList<Project>();

					// The project list sits at the top level of the reply, not under Result.
					if (!TextUtils.isEmpty(responseObj.getString("list"))) {
						projectList.addAll(JSON.parseArray(responseObj.getString("list"), Project.class));
						MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
						for (Project p : projectList) {
							// Each project manager id is looked up in the local member table,
							// whether or not the member is enabled.
							p.setManagerMember(memberDao.getMemberById(p.getProjectManager()));
						}
					}

					callback.onItem(106, projectList);
				} else {
					String message = responseObj.getString("Message");

					message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : responseObj.getString("Message");

					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	private class PhoneConfirmLoginTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		private PhoneConfirmLoginTask(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				// This request goes to a fixed login endpoint rather than to the configured server
				// keys.
				String response = ServerConfig.getInstance().sendRequest(request, "https://login.service.example/service/login/phone_confirm_login");

				JSONObject responseObj = parseResponse(response, 0);

				// Success is errcode 0, and any other value reports operation_failed_space. A
				// missing errcode makes getInteger return null so intValue throws, and that case
				// reports operation_failed from the catch instead.
				if (responseObj.getInteger("errcode").intValue() == 0) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.operation_success));
				} else {
					callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.operation_failed_space));
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.operation_failed));
			}
		}
	}
}
