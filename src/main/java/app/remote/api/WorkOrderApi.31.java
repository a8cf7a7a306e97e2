package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.AllAttendance;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.CRMTeamFollowInfo;
import com.telbetia.android.resource.CrmInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import app.callback.IndexedCallback;
import app.net.request.RequestParams;
import app.chat.dao.MemberDao;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each task sends its RequestParams to ServerConfig.webServiceUrl and reports through an
 * IndexedCallback: results go to onItem, and errors go to onFailure with a localized message.
 */
public class WorkOrderApi {

	public static WorkOrderApi instance;

	public interface Callback {

		void onSuccess(String responseData);

		void onFailure(String errorMessage);
	}

	/**
	 * load attendance
	 *
	 */
	private class LoadAttendanceTask implements Runnable {
		@SuppressWarnings("rawtypes")
		private IndexedCallback callback;
		private RequestParams request;

		@SuppressWarnings({ "rawtypes", "unchecked" })
		public LoadAttendanceTask(RequestParams request, IndexedCallback<AllAttendance> callback) {
			this.request = request;
			this.callback = callback;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			// Only XMException and IOException are turned into onFailure here, while the other
			// tasks catch every Exception.
			try {
				ServerConfig server = ServerConfig.getInstance();
				String ret = server.sendRequest(request, ServerConfig.webServiceUrl);
				JSONObject jsonObject = JSON.parseObject(ret);
				String succeed = jsonObject.getString("Succeed");
				// Succeed is compared as text, so a missing field and any value other than "true"
				// both count as failure.
				if ("true".equals(succeed)) {
					String result = jsonObject.getString("Result");
					if (!TextUtils.isEmpty(result)) {
						AllAttendance allAttendance = JSON.parseObject(result, AllAttendance.class);
						// isLock is read from the outer response object, not from Result.
						allAttendance.isLock = jsonObject.getBoolean("isLock");

						callback.onItem(65514, allAttendance);
					} else {
						callback.onFailure(65511, CommonUtils.getContext2().getResources().getString(R.string.load_failed));
					}
				} else {
					callback.onFailure(65511, CommonUtils.getContext2().getResources().getString(R.string.load_failed));
				}
			} catch (XMException e) {
				e.printStackTrace();
				callback.onFailure(65511, CommonUtils.getContext2().getResources().getString(R.string.load_failed));
			} catch (IOException e) {
				e.printStackTrace();
				callback.onFailure(65511, CommonUtils.getContext2().getResources().getString(R.string.load_failed));
			}
		}

	}

	/**
	 * query contacts
	 *
	 */
	private class QueryContactsTask implements Runnable {
		private IndexedCallback<Map<String, Object>> callback;
		private RequestParams request;

		public QueryContactsTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public void run() {
			try {
				ServerConfig server = ServerConfig.getInstance();
				String response = server.sendRequest(request, ServerConfig.webServiceUrl);
				JSONObject jsonObject = parseResponse(response, 0);
				String succeed = jsonObject.getString("Succeed");
				if ("true".equals(succeed)) {
					Map<String, Object> data = new HashMap<>();
					List<CRMContact> contacts = new ArrayList<>();
					Map<String, String> statuMap = new LinkedHashMap<>();
					Map<String, String> labelMap = new LinkedHashMap<>();
					Map<String, String> fieldMap = new HashMap<>();
					// The collections are put into data before they are filled, so the caller
					// always gets these four keys, left empty when Result or one of its parts is
					// absent.
					data.put("crmContacts", contacts);
					data.put("statusMap", statuMap);
					data.put("labelMap", labelMap);
					data.put("fieldData", fieldMap);
					// "total" is only set when Result is non-empty; unlike the client query there
					// is no default of 0.
					if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
						jsonObject = jsonObject.getJSONObject("Result");
						data.put("total", jsonObject.getIntValue("total"));
						if (!TextUtils.isEmpty(jsonObject.getString("newFieldData"))) {
							fieldMap.putAll((Map<String, String>) JSON.parseObject(jsonObject.getString("newFieldData"),
									new TypeReference<Map<String, String>>() {
									}));
						}
						if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
							contacts.addAll(JSON.parseArray(jsonObject.getString("list"), CRMContact.class));
						}
						if (!TextUtils.isEmpty(jsonObject.getString("statusMap"))) {
							// The no-status entry goes in first, and the LinkedHashMap keeps it at
							// the front, followed by ids in statusIds order. If statusIds is
							// empty, the map holds only this entry.
							statuMap.put("", CommonUtils.getContext2().getResources().getString(R.string.no_status));
							Map<String, String> allStatus = (Map<String, String>) JSON.parseObject(
									jsonObject.getString("statusMap"), new TypeReference<Map<String, String>>() {
									});

							// Only ids present in both statusIds and statusMap are kept. For
							// example, statusIds ["a","c"] with statusMap {a, b} gives {"": no
							// status, a}.
							if (!TextUtils.isEmpty(jsonObject.getString("statusIds"))) {
								List<String> result = JSON.parseArray(jsonObject.getString("statusIds"), String.class);
								for (String string : result) {
									if (allStatus.containsKey(string)) {
										statuMap.put(string, allStatus.get(string));
									}
								}
							}
						}
						// Labels are filtered the same way as statuses, but without a leading
						// no-label entry.
						if (!TextUtils.isEmpty(jsonObject.getString("labelMap"))) {
							Map<String, String> allLabels = (Map<String, String>) JSON.parseObject(
									jsonObject.getString("labelMap"), new TypeReference<Map<String, String>>() {
									});
							if (!TextUtils.isEmpty(jsonObject.getString("labelIds"))) {
								List<String> result = JSON.parseArray(jsonObject.getString("labelIds"), String.class);
								for (String string : result) {
									if (allLabels.containsKey(string)) {
										labelMap.put(string, allLabels.get(string));
									}
								}
							}
						}
					}

					callback.onItem(106, data);
				} else {
					String reason = jsonObject.getString("Reason");
					// Reason is compared as the string "404", which selects the template-not-exist
					// message instead of the generic query failure.
					if ("404".equals(reason)) {
						callback.onFailure(107,
								CommonUtils.getContext2().getResources().getString(R.string.crm_template_not_exist));
					} else {
						callback.onFailure(107,
								CommonUtils.getContext2().getResources().getString(R.string.query_failed));
					}
				}
			} catch (Exception e) {
				callback.onFailure(107,
						CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	/**
	 * query clients
	 *
	 */
	private class QueryClientsTask implements Runnable {

		private IndexedCallback<Map<String, Object>> callback;
		private RequestParams request;

		public QueryClientsTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public void run() {
			try {
				ServerConfig server = ServerConfig.getInstance();
				String response = server.sendRequest(request, ServerConfig.webServiceUrl);
				JSONObject jsonObject = parseResponse(response, 0);
				String succeed = jsonObject.getString("Succeed");
				if ("true".equals(succeed)) {
					Map<String, Object> data = new HashMap<>();
					List<CRMClient> clients = new ArrayList<>();
					Map<String, String> statuMap = new LinkedHashMap<>();
					Map<String, String> fieldMap = new HashMap<>();
					data.put("crmClients", clients);
					data.put("statusMap", statuMap);
					data.put("fieldData", fieldMap);
					// Defaults to 0 so "total" is present even when Result is empty.
					data.put("total", 0);
					if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
						jsonObject = jsonObject.getJSONObject("Result");
						data.put("total", jsonObject.getIntValue("total"));
						if (!TextUtils.isEmpty(jsonObject.getString("newFieldData"))) {
							fieldMap.putAll((Map<String, String>) JSON.parseObject(jsonObject.getString("newFieldData"),
									new TypeReference<Map<String, String>>() {
									}));
						}
						if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
							clients.addAll(JSON.parseArray(jsonObject.getString("list"), CRMClient.class));
						}
						if (!TextUtils.isEmpty(jsonObject.getString("statusMap"))) {
							statuMap.put("", CommonUtils.getContext2().getResources().getString(R.string.no_status));
							Map<String, String> allStatus = (Map<String, String>) JSON.parseObject(
									jsonObject.getString("statusMap"), new TypeReference<Map<String, String>>() {
									});

							if (!TextUtils.isEmpty(jsonObject.getString("statusIds"))) {
								List<String> result = JSON.parseArray(jsonObject.getString("statusIds"), String.class);
								for (String string : result) {
									if (allStatus.containsKey(string)) {
										statuMap.put(string, allStatus.get(string));
									}
								}
							}
						}

					}

					callback.onItem(106, data);
				} else {
					String reason = jsonObject.getString("Reason");
					if ("404".equals(reason)) {
						callback.onFailure(107,
								CommonUtils.getContext2().getResources().getString(R.string.crm_template_not_exist));
					} else {
						callback.onFailure(107,
								CommonUtils.getContext2().getResources().getString(R.string.query_failed));
					}
				}
			} catch (Exception e) {
				callback.onFailure(107,
						CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	/**
	 * query the CRM templates the user may update
	 *
	 */
	private class QueryCrmInfoTask implements Runnable {
		private IndexedCallback<List<CrmInfo>> callback;
		private RequestParams request;

		public QueryCrmInfoTask(RequestParams request, IndexedCallback<List<CrmInfo>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				ServerConfig server = ServerConfig.getInstance();
				String response = server.sendRequest(request, ServerConfig.webServiceUrl);
				JSONObject jsonObject = parseResponse(response, 0);
				String succeed = jsonObject.getString("Succeed");
				if ("true".equals(succeed)) {
					List<CrmInfo> result = new ArrayList<>();
					List<CrmInfo> crmTeamTemplates = new ArrayList<>();
					if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
						crmTeamTemplates.addAll(JSON.parseArray(jsonObject.getString("Result"), CrmInfo.class));
					}
					// keep only the templates the user may update
					for (CrmInfo template : crmTeamTemplates) {
						// A template is kept when the requesting user appears in either its
						// update-all or its update-self list.
						if (template.getUpdateAllList().contains(request.getString("User"))
								|| template.getUpdateSelfList().contains(request.getString("User"))) {
							result.add(template);
						}
					}
					boolean isAdmin = jsonObject.getBoolean("isAdmin");
					callback.onItem(106, result);
				} else {
					callback.onFailure(107,
							CommonUtils.getContext2().getResources().getString(R.string.query_failed));
				}
			} catch (Exception e) {
				callback.onFailure(107,
						CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	// CRM follow team
	private class QueryTeamFollowTask implements Runnable {
		private IndexedCallback<Map<String, Object>> callback;
		private RequestParams request;

		public QueryTeamFollowTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public void run() {
			try {
				ServerConfig server = ServerConfig.getInstance();
				String response = server.sendRequest(request, ServerConfig.webServiceUrl);
				JSONObject jsonObject = parseResponse(response, 0);
				String succeed = jsonObject.getString("Succeed");
				if ("true".equals(succeed)) {
					Map<String, Object> data = new HashMap<>();
					List<CRMTeamFollowInfo> teamFollowInfos = new ArrayList<>();
					Map<String, String> statuMap = new LinkedHashMap<>();
					Map<String, String> followWayMap = new LinkedHashMap<>();
					Map<String, String> fieldMap = new HashMap<>();
					data.put("crmTeamFollowInfos", teamFollowInfos);
					data.put("statusMap", statuMap);
					data.put("followWayMap", followWayMap);
					data.put("fieldData", fieldMap);
					if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
						jsonObject = jsonObject.getJSONObject("Result");
						data.put("total", jsonObject.getIntValue("total"));
						if (!TextUtils.isEmpty(jsonObject.getString("newFieldData"))) {
							fieldMap.putAll((Map<String, String>) JSON.parseObject(jsonObject.getString("newFieldData"),
									new TypeReference<Map<String, String>>() {
									}));
						}
						if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
							teamFollowInfos
									.addAll(JSON.parseArray(jsonObject.getString("list"), CRMTeamFollowInfo.class));

							// Each item is given its creator member and its enabled assignee
							// members from the local member store.
							MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
							for (CRMTeamFollowInfo crmTeamFollowInfo : teamFollowInfos) {
								crmTeamFollowInfo.setMember(memberDao.getMemberById(crmTeamFollowInfo.getCreateUser()));
								crmTeamFollowInfo
										.setAssigneeMember(memberDao.getEnabledMembersIn(crmTeamFollowInfo.getAssignee()));
							}
						}
						if (!TextUtils.isEmpty(jsonObject.getString("statusMap"))) {
							statuMap.put("", CommonUtils.getContext2().getResources().getString(R.string.no_status));
							Map<String, String> allStatus = (Map<String, String>) JSON.parseObject(
									jsonObject.getString("statusMap"), new TypeReference<Map<String, String>>() {
									});

							if (!TextUtils.isEmpty(jsonObject.getString("statusIds"))) {
								List<String> result = JSON.parseArray(jsonObject.getString("statusIds"), String.class);
								for (String string : result) {
									if (allStatus.containsKey(string)) {
										statuMap.put(string, allStatus.get(string));
									}
								}
							}
						}
						// Follow ways are flattened into one map in server order, keyed by _id.
						if (!TextUtils.isEmpty(jsonObject.getString("followTypeList"))) {
							JSONArray jsonArray = jsonObject.getJSONArray("followTypeList");
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								// Entries without an _id are skipped together with their children.
								if (!TextUtils.isEmpty(jsonObject2.getString("_id"))) {
									// An entry with children contributes only its children, not
									// itself. For example, {_id: p, children: [{_id: c1}, {_id:
									// c2}]} adds c1 and c2 but not p.
									if (!TextUtils.isEmpty(jsonObject2.getString("children"))) {
										JSONArray arr = jsonObject2.getJSONArray("children");
										for (int j = 0; j < arr.size(); j++) {
											JSONObject object = arr.getJSONObject(j);
											followWayMap.put(object.getString("_id"), object.getString("name"));
										}
									} else {
										followWayMap.put(jsonObject2.getString("_id"), jsonObject2.getString("name"));
									}
								}
							}
						}
					}
					// The callback gets the map even when Result is empty, with all four
					// collections present but empty.
					callback.onItem(106, data);
				} else {
					String reason = jsonObject.getString("Reason");
					if ("404".equals(reason)) {
						callback.onFailure(107,
								CommonUtils.getContext2().getResources().getString(R.string.crm_template_not_exist));
					} else {
						callback.onFailure(107,
								CommonUtils.getContext2().getResources().getString(R.string.query_failed));
					}
				}
			} catch (Exception e) {
				callback.onFailure(107,
						CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	private class DeleteTask2 implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		public DeleteTask2(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				ServerConfig config = ServerConfig.getInstance();
				String response = config.sendRequest(request, ServerConfig.webServiceUrl);
				JSONObject object = JSON.parseObject(response);
				String Succeed = object.getString("Succeed");
				if ("true".equals(Succeed)) {
					callback.onItem(106,
							CommonUtils.getContext2().getResources().getString(R.string.delete_success));
				} else {
					// The server text in Tip is preferred, and delete_failed is used only when Tip
					// is missing or empty.
					String errorTip = object.getString("Tip");
					if (TextUtils.isEmpty(errorTip)) {
						errorTip = CommonUtils.getContext2().getResources().getString(R.string.delete_failed);
					}
					callback.onFailure(107, errorTip);
				}
			} catch (Exception e) {
				callback.onFailure(107,
						CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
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
				ServerConfig server = ServerConfig.getInstance();
				String response = server.sendRequest(request, ServerConfig.webServiceUrl);
				JSONObject jsonObject = parseResponse(response, 0);
				String Succeed = jsonObject.getString("Succeed");
				if ("true".equals(Succeed)) {
					callback.onItem(106,
							CommonUtils.getContext2().getResources().getString(R.string.application_sent));
				} else {
					// Failure text is read from Message here, not from Tip as in DeleteTask2.
					String tip = jsonObject.getString("Message");
					if (TextUtils.isEmpty(tip)) {
						tip = CommonUtils.getContext2().getResources().getString(R.string.application_failed);
					}
					callback.onFailure(107, tip);
				}
			} catch (Exception e) {
				callback.onFailure(107,
						CommonUtils.getContext2().getResources().getString(R.string.application_failed));
			}
		}
	}
}
