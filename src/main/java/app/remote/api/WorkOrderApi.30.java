package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.resource.CRMCommunicationPlan;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.TaskInfo;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import com.telbetia.android.utils.CommonUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each nested Runnable sends one request to ServerConfig.webServiceUrl and reports through its
 * IndexedCallback. Success always goes to onItem with index 106, and failure always goes to
 * onFailure with index 107 and user-facing text. Every exception inside run() is caught and turned
 * into that failure.
 */
public class WorkOrderApi {
	public static WorkOrderApi instance;

	/**
	 * 工单条件查询
	 */
	private class QueryTasks implements Runnable {
		private RequestParams _params;
		private IndexedCallback<Map<String, Object>> callback;

		/**
		 * The data map always carries taskInfos, statusMap, groupMap and fieldData, because the
		 * empty containers are put in before they are filled. "total" is present only when Result
		 * is non-empty.
		 */
		@Override
		public void run() {
			try {
				String result = ServerConfig.getInstance().sendRequest(_params, ServerConfig.webServiceUrl);
				JSONObject dataJsonObj = parseResponse(result, 0);
				if ("true".equals(dataJsonObj.getString("Succeed"))) {
					Map<String, Object> data = new HashMap<String, Object>();

					List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
					// LinkedHashMap keeps insertion order, so the "" no-status entry comes first
					// and then the ids follow in statusIds order.
					Map<String, String> statusMap = new LinkedHashMap<String, String>();// 状态名称 Id
					Map<String, String> newFieldData = new HashMap<String, String>();

					Map<String, String> groupMap = new HashMap<>();

					data.put("taskInfos", taskInfos);
					data.put("statusMap", statusMap);
					data.put("groupMap", groupMap);
					data.put("fieldData", newFieldData);

					// isEmpty on getString treats a missing key, a JSON null and an empty string
					// alike, so the whole section is skipped.
					if (!TextUtils.isEmpty(dataJsonObj.getString("Result"))) {
						JSONObject _dataJsonObj = dataJsonObj.getJSONObject("Result");
						// getIntValue yields 0 when "total" is absent from Result.
						data.put("total", _dataJsonObj.getIntValue("total"));
						if (!TextUtils.isEmpty(_dataJsonObj.getString("newFieldData"))) {
							Map<String, String> _newFieldData = JSON.parseObject(
											_dataJsonObj.getString("newFieldData"),
											new TypeReference<Map<String, String>>() {
											});
							newFieldData.putAll(_newFieldData);
						}
						if (!TextUtils.isEmpty(_dataJsonObj.getString("list"))) {
							List<TaskInfo> _taskInfos = JSON.parseArray(
									_dataJsonObj.getString("list"), TaskInfo.class);
							taskInfos.addAll(_taskInfos);

							// One MemberDao serves the whole loop. Every task costs two lookups on
							// this worker thread.
							MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
							for (TaskInfo taskInfo : taskInfos) {
								Member creator = memberDao.getMemberById(taskInfo.getCreator());
								taskInfo.setCreatorMember(creator);

								List<Member> members = memberDao.getEnabledMembersIn(taskInfo.getAssignee());// 查询责任人
								List<String> userNames = new ArrayList<>();
								for (Member member : members) {
									userNames.add(member.getDepartmentName());
								}
								taskInfo.setAssigneeNames(userNames);

							}

						}

						// The no-status entry is added only when the server sends statusMap.
						// Without it, statusMap stays empty.
						if (!TextUtils.isEmpty(_dataJsonObj.getString("statusMap"))) {
							Map<String, String> _statusMap = JSON.parseObject(
									_dataJsonObj.getString("statusMap"),
									new TypeReference<Map<String, String>>() {
									});

							// 添加无状态
							statusMap.put(
									"",
									CommonUtils.getContext2().getResources()
											.getString(R.string.no_status));

							if (!TextUtils.isEmpty(_dataJsonObj.getString("statusIds"))) {
								List<String> _statusIds = JSON.parseArray(
										_dataJsonObj.getString("statusIds"), String.class);
								// Ids in statusIds that are missing from the server's statusMap
								// are dropped. Ids present only in statusMap are never added, and
								// a repeated id keeps its first position.
								for (String _statusId : _statusIds) {
									if (_statusMap.containsKey(_statusId)) {
										statusMap.put(_statusId, _statusMap.get(_statusId));
									}
								}
							}

						}

						if (!TextUtils.isEmpty(_dataJsonObj.getString("groupMap"))) {
							Map<String, String> _groupMap = JSON.parseObject(
									_dataJsonObj.getString("groupMap"),
									new TypeReference<Map<String, String>>() {
									});
							groupMap.putAll(_groupMap);
						}

					}
					// An exception thrown by onItem is also caught below, so the callback then
					// receives onFailure as well.
					callback.onItem(106, data);
				} else {
					callback.onFailure(107, CommonUtils
							.getContext2().getResources()
							.getString(R.string.query_failed));
				}
			} catch (Exception e) {
				// 查询失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
								.getString(R.string.query_failed));
			}

		}

		public QueryTasks(RequestParams _params,
				IndexedCallback<Map<String, Object>> callback) {
			super();
			this._params = _params;
			this.callback = callback;
		}
	}

	private class AddTagRunner implements Runnable {
		private RequestParams _params;
		private IndexedCallback<String> callback;

		@Override
		public void run() {
			try {
				String result = ServerConfig.getInstance().sendRequest(_params,
						ServerConfig.webServiceUrl);
				JSONObject dataJsonObj = parseResponse(result, 0);
				if ("true".equals(dataJsonObj.getString("Succeed"))) {
					String tagId = dataJsonObj.getString("ID");
					callback.onItem(106, tagId);
				} else {
					// A non-empty server Tip is shown in preference to the generic create_failed2
					// text.
					callback.onFailure(107, TextUtils
							.isEmpty(dataJsonObj.getString("Tip")) ? CommonUtils
							.getContext2().getResources()
							.getString(R.string.create_failed2) : dataJsonObj
							.getString("Tip"));
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources()
								.getString(R.string.create_failed2));
			}
		}

		public AddTagRunner(RequestParams _params,
				IndexedCallback<String> callback) {
			super();
			this._params = _params;
			this.callback = callback;
		}
	}

	public interface Callback {
		void onSuccess(String result);

		void onFailure(String message);
	}

	/** 保存客户 */
	private class SaveCustomer implements Runnable {
		private RequestParams _params;
		private IndexedCallback<String> callback;

		public SaveCustomer(RequestParams _params,
				IndexedCallback<String> callback) {
			super();
			this._params = _params;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String result = ServerConfig.getInstance().sendRequest(_params,
						ServerConfig.webServiceUrl);
				JSONObject dataJsonObj = parseResponse(result, 0);
				if ("true".equals(dataJsonObj.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources()
							.getString(R.string.save_success));
				} else {
					// Reason is compared as a string. Only "401" and "402" get fixed messages; any
					// other reason shows the server Message, or save_failed when Message is empty.
					String reason = dataJsonObj.getString("Reason");
					if ("401".equals(reason)) {
						callback.onFailure(107, CommonUtils.getContext2()
										.getResources().getString(R.string.customer_name_exists));
					} else if ("402".equals(reason)) {
						callback.onFailure(107, CommonUtils.getContext2()
										.getResources().getString(R.string.customer_deleted));
					} else {
						callback.onFailure(107, TextUtils
								.isEmpty(dataJsonObj.getString("Message")) ? CommonUtils
								.getContext2().getResources()
								.getString(R.string.save_failed)
								: dataJsonObj.getString("Message"));
					}
				}
			} catch (Exception e) {
				// 保存失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
								.getString(R.string.save_failed));
			}
		}
	}

	private class DeleteCustomer implements Runnable {
		private RequestParams _params;
		private IndexedCallback<String> callback;

		public DeleteCustomer(RequestParams _params,
				IndexedCallback<String> callback) {
			super();
			this._params = _params;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String result = ServerConfig.getInstance().sendRequest(_params,
						ServerConfig.webServiceUrl);
				JSONObject dataJsonObj = parseResponse(result, 0);
				if ("true".equals(dataJsonObj.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources()
							.getString(R.string.delete_success));
				} else {
					// Reasons "402", "403" and "404" map to fixed messages. Any other reason shows
					// the server Tip, or delete_failed when Tip is empty.
					String reason = dataJsonObj.getString("Reason");
					if ("402".equals(reason)) {
						callback.onFailure(107, CommonUtils.getContext2().getResources()
										.getString(R.string.crm_template_not_exist));
					} else if ("403".equals(reason)) {
						callback.onFailure(107, CommonUtils.getContext2().getResources()
										.getString(R.string.no_permission));
					} else if ("404".equals(reason)) {
						callback.onFailure(107, CommonUtils.getContext2().getResources()
								.getString(R.string.crm_customer_not_exist));
					} else {
						String tip = dataJsonObj.getString("Tip");
						tip = TextUtils.isEmpty(tip) ? CommonUtils
								.getContext2().getResources()
								.getString(R.string.delete_failed) : tip;
						callback.onFailure(107, tip);
					}
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources()
								.getString(R.string.delete_failed));
			}
		}
	}

	private class CreateContact implements Runnable {
		private RequestParams _params;
		private IndexedCallback<CRMContact> callback;

		public CreateContact(RequestParams _params,
				IndexedCallback<CRMContact> callback) {
			super();
			this._params = _params;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String result = ServerConfig.getInstance().sendRequest(
						_params, ServerConfig.webServiceUrl);
				JSONObject dataJsonObj = parseResponse(result, 0);
				if ("true".equals(dataJsonObj.getString("Succeed"))) {

					// The contact is rebuilt from the request parameters. Only its id comes from
					// the response.
					CRMContact contact = new CRMContact();

					contact.setTypeId(_params.getString(ApiKeys.TYPE_ID));
					contact.setTagId(_params.getString(ApiKeys.TAG_ID));
					// A response without a Result object throws here and is reported as
					// create_failed2.
					contact.set_id(dataJsonObj.getJSONObject("Result")
							.getString("id"));
					contact.setName(_params.getString("Name"));
					// These casts throw when a parameter holds another type. Any exception while
					// copying fields reports create_failed2, even though the server already
					// returned Succeed.
					contact.setSex((Integer) _params.get(ApiKeys.SEX));
					contact.setMobileData((List) _params
							.get("Mobile"));
					contact.setEmailData((List) _params
							.get("Email"));
					contact.setAge(_params.getString(ApiKeys.AGE));
					contact.setJob(_params.getString(ApiKeys.JOB));
					contact.setWeixin(_params.getString(ApiKeys.WEIXIN));
					contact.setQq(_params.getString(ApiKeys.QQ));
					contact.setPersonalHobby(_params
							.getString(ApiKeys.PERSONAL_HOBBY));
					contact.setBirthday(_params.getString(ApiKeys.BIRTHDAY));
					contact.setState(_params.getInt("State"));
					contact.setLabelList((List) _params
							.get(ApiKeys.LABEL_LIST));
					contact.setWorkAddress(_params
							.getString(ApiKeys.WORK_ADDRESS));
					contact.setHouseAddress(_params
							.getString(ApiKeys.HOUSE_ADDRESS));
					contact.setFamilyRemark(_params
							.getString(ApiKeys.FAMILY_REMARK));
					contact.setRemark(_params.getString("Remark"));
					contact.setConfigMap((Map) _params.get(ApiKeys.CONFIG_MAP));
					callback.onItem(106, contact);
				} else {
					String reason = dataJsonObj.getString("Reason");
					if ("402".equals(reason)) {
						callback.onFailure(107, CommonUtils.getContext2().getResources()
										.getString(R.string.customer_deleted));
					} else if ("501".equals(reason)) {
						callback.onFailure(107, CommonUtils.getContext2().getResources()
										.getString(R.string.phone_number_exists));
					} else if ("502".equals(reason)) {
						callback.onFailure(107, CommonUtils.getContext2().getResources()
										.getString(R.string.email_exists));
					} else {
						callback.onFailure(107, CommonUtils.getContext2().getResources()
								.getString(R.string.create_failed2));
					}
				}
			} catch (Exception e) {
				// 创建联系人失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.create_failed2));
			}
		}
	}

	/** 查询模块字段数据 */
	private class QueryFieldDataTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<Map<String, Object>> callback;

		@Override
		public void run() {
			try {
				String result = ServerConfig.getInstance().sendRequest(request,
						ServerConfig.webServiceUrl);
				// Unlike QueryTasks, these keys are read at the top level rather than under
				// Result. No no-status entry and no total are added here.
				JSONObject dataJsonObj = parseResponse(result, 0);
				if ("true".equals(dataJsonObj.getString("Succeed"))) {
					Map<String, Object> data = new HashMap<String, Object>();

					List<CustomField> crmFields = new ArrayList<CustomField>();
					Map<String, String> statusMap = new LinkedHashMap<String, String>();// 状态名称 Id
					List<String> assigneeList = new ArrayList<>();
					// Here each fieldData value is itself a map of strings, not a plain string.
					Map<String, Object> newFieldData = new HashMap<String, Object>();

					data.put("fieldData", newFieldData);
					data.put("crmField", crmFields);
					data.put("statusMap", statusMap);
					data.put("assigneeList", assigneeList);

					if (!TextUtils.isEmpty(dataJsonObj.getString("newFieldData"))) {
						Map<String, Map<String, String>> _newFieldData = JSON.parseObject(
								dataJsonObj.getString("newFieldData"),
								new TypeReference<Map<String, Map<String, String>>>() {
								});
						newFieldData.putAll(_newFieldData);
					}
					if (!TextUtils.isEmpty(dataJsonObj.getString("list"))) {
						List<CustomField> _crmFields = JSON.parseArray(
								dataJsonObj.getString("list"), CustomField.class);
						// The linkage JSON is read once before the loop and reused for every
						// matching field.
						String fieldMap = CommonUtils
								.getLinkageCityJson(CommonUtils.getContext2());
						for (CustomField customField : _crmFields) {
							// Only a type-8 field whose source has isShengshiqu equal to "true"
							// gets fieldMap injected and its source re-serialized. All other
							// fields pass through unchanged.
							if (customField.getFieldType() == 8) {
								// If a type-8 field's source does not parse to a JSON object, the
								// get below throws and the whole query reports query_failed.
								Map<String, String> lastFieldSourceMap = JSON
										.parseObject(
												customField.getFieldSource(),
												new TypeReference<Map<String, String>>() {
												});
								String isShengshiqu = lastFieldSourceMap
										.get("isShengshiqu");
								if ("true".equals(isShengshiqu)) {
									lastFieldSourceMap
											.put("fieldMap", fieldMap);
									customField.setFieldSource(JSON
											.toJSONString(lastFieldSourceMap));
								}
							}
						}
						List<CustomField> __crmFields = CommonUtils
								.toMyCustomFieldListWithEdit(_crmFields,
										1, true);
						crmFields.addAll(__crmFields);
					}

					if (!TextUtils.isEmpty(dataJsonObj.getString("statusMap"))) {
						Map<String, String> _statusMap = JSON.parseObject(
								dataJsonObj.getString("statusMap"),
								new TypeReference<Map<String, String>>() {
								});

						// Same filtering as in QueryTasks: only ids listed in statusIds and
						// present in statusMap are kept, in statusIds order.
						if (!TextUtils.isEmpty(dataJsonObj.getString("statusIds"))) {
							List<String> _statusIds = JSON.parseArray(
									dataJsonObj.getString("statusIds"),
									String.class);
							for (String _statusId : _statusIds) {
								if (_statusMap.containsKey(_statusId)) {
									statusMap.put(_statusId,_statusMap.get(_statusId));
								}
							}
						}

					}

					// assigneeList keeps the server order, including any duplicates.
					if (!TextUtils.isEmpty(dataJsonObj.getString("assigneeList"))) {
						List<String> _assignees = JSON.parseArray(
								dataJsonObj.getString("assigneeList"),
								String.class);
						assigneeList.addAll(_assignees);

					}

					callback.onItem(106, data);
				} else {
					callback.onFailure(107, CommonUtils
							.getContext2().getResources()
							.getString(R.string.query_failed));
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources()
								.getString(R.string.query_failed));
			}

		}

		public QueryFieldDataTask(RequestParams request,
				IndexedCallback<Map<String, Object>> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}
	}

	private class SendApplicationTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		@Override
		public void run() {
			try {
				String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
				JSONObject dataJsonObj = parseResponse(result, 0);
				if ("true".equals(dataJsonObj.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources()
							.getString(R.string.application_sent));
				} else {
					// A non-empty server Message is shown in preference to application_failed.
					String message = TextUtils.isEmpty(dataJsonObj.getString("Message")) ? CommonUtils.getContext2().getResources()
							.getString(R.string.application_failed) : dataJsonObj.getString("Message");
					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources()
								.getString(R.string.application_failed));
			}
		}

		private SendApplicationTask(RequestParams request,
				IndexedCallback<String> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}
	}

	private class SetTask2 implements Runnable {

		private RequestParams request;
		private IndexedCallback<String> callback;

		@Override
		public void run() {
			try {
				String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
				JSONObject dataJsonObj = parseResponse(result, 0);
				if ("true".equals(dataJsonObj.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources()
							.getString(R.string.set_success));
				} else {
					// A non-empty server Message is shown in preference to set_failed.
					String message = TextUtils.isEmpty(dataJsonObj.getString("Message")) ? CommonUtils.getContext2().getResources()
							.getString(R.string.set_failed) : dataJsonObj.getString("Message");
					callback.onFailure(107, message);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources()
								.getString(R.string.set_failed));
			}
		}

		private SetTask2(RequestParams request,
				IndexedCallback<String> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}
	}

	/**
	 * 删除Task
	 */
	private class DeleteTask2 implements Runnable {

		private RequestParams request;
		private IndexedCallback<String> callback;

		@Override
		public void run() {
			try {
				String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
				// The raw response is parsed directly here, not through parseResponse as in the
				// other runners.
				JSONObject dataJsonObj = JSON.parseObject(result);
				if ("true".equals(dataJsonObj.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
				} else {
					// A non-empty server Tip is shown in preference to delete_failed.
					String tip = dataJsonObj.getString("Tip");
					tip = TextUtils.isEmpty(tip) ? CommonUtils.getContext2()
							.getResources().getString(R.string.delete_failed)
							: tip;
					callback.onFailure(107,tip);
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources()
								.getString(R.string.delete_failed));
			}
		}

		public DeleteTask2(RequestParams request,
				IndexedCallback<String> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}
	}


	/**
	 * CRM条件查询
	 * 
	 */
	private class QueryCommunicationPlans implements Runnable {
		private RequestParams _params;
		private IndexedCallback<Map<String,Object>> callback;

		@Override
		public void run() {
			try {
				String result = ServerConfig
						.getInstance().sendRequest(_params,
								ServerConfig.webServiceUrl);
				JSONObject dataJsonObj = parseResponse(result, 0);
				if ("true".equals(dataJsonObj.getString("Succeed"))) {
					Map<String, Object> data = new HashMap<String, Object>();

					List<CRMCommunicationPlan> crmCommunicationPlans = new ArrayList<CRMCommunicationPlan>();
					Map<String, String> statusMap = new LinkedHashMap<String, String>();// 状态名称 Id
					Map<String, String> newFieldData = new HashMap<String, String>();

					data.put("crmCommunicationPlans", crmCommunicationPlans);
					data.put("statusMap", statusMap);
					data.put("fieldData", newFieldData);

					if (!TextUtils
							.isEmpty(dataJsonObj.getString("Result"))) {
						JSONObject _dataJsonObj = dataJsonObj
								.getJSONObject("Result");
						// getIntValue yields 0 when "total" is absent.
						data.put("total", _dataJsonObj.getIntValue("total"));
						if (!TextUtils.isEmpty(_dataJsonObj
								.getString("newFieldData"))) {
							Map<String, String> _newFieldData = JSON
									.parseObject(
											_dataJsonObj
													.getString("newFieldData"),
											new TypeReference<Map<String, String>>() {
											});
							newFieldData.putAll(_newFieldData);
						}
						if (!TextUtils
								.isEmpty(_dataJsonObj.getString("statusMap"))) {
							Map<String, String> _statusMap = JSON
									.parseObject(
											_dataJsonObj.getString("statusMap"),
											new TypeReference<Map<String, String>>() {
											});
							
							// 添加无状态
							statusMap.put("", CommonUtils.getContext2()
									.getResources()
									.getString(R.string.no_status));
							
							// The "" entry is put first, so the server ids kept from statusIds
							// follow it in order.
							if (!TextUtils.isEmpty(_dataJsonObj.getString("statusIds"))) {
								List<String> _statusIds = JSON.parseArray(_dataJsonObj.getString("statusIds"), String.class);
								for (String _statusId:_statusIds) {
									if (_statusMap.containsKey(_statusId)) {
										statusMap.put(_statusId,_statusMap.get(_statusId));
									}
								}
							}
						}
						// This block must stay after the statusMap block. statusName is looked up
						// in the already filtered statusMap, so moving it earlier would leave
						// every statusName null.
						if (!TextUtils
								.isEmpty(_dataJsonObj.getString("list"))) {
							List<CRMCommunicationPlan> _crmCommunicationPlans = JSON
									.parseArray(_dataJsonObj.getString("list"),
											CRMCommunicationPlan.class);
							crmCommunicationPlans.addAll(_crmCommunicationPlans);
							// One MemberDao serves every plan in the loop.
							MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
							for (CRMCommunicationPlan crmCommunicationPlan:crmCommunicationPlans) {
								Member createUserMmeber = memberDao.getMemberById(crmCommunicationPlan.getCreateUser());
								crmCommunicationPlan.setMember(createUserMmeber);

								List<Member> members = memberDao.getEnabledMembersIn(crmCommunicationPlan.getAssignee());// 查询负责人
								crmCommunicationPlan.setAssigneeMember(members);

								// A plan whose status id was not kept in statusMap gets a null
								// statusName. An empty status id gets the no_status text, but only
								// when the server sent statusMap.
								String statusName = statusMap.get(crmCommunicationPlan.getStatusId());
								crmCommunicationPlan.setStatusName(statusName);
							}
						}
						// overNum is 0 when absent from Result. It is missing from data entirely
						// when Result itself is empty.
						data.put("overNum", _dataJsonObj.getIntValue("overNum"));
					}
					callback.onItem(106,
							data);
				} else {
					callback.onFailure(107,
							CommonUtils
									.getContext2()
									.getResources()
									.getString(R.string.query_failed));
				}
			} catch (Exception e) {
				// 查询失败
				callback.onFailure(107,
						CommonUtils
								.getContext2()
								.getResources()
								.getString(R.string.query_failed));
			}

		}

		public QueryCommunicationPlans(RequestParams _params, IndexedCallback<Map<String,Object>> callback) {
			super();
			this._params = _params;
			this.callback = callback;
		}
	}
}
