package app.remote.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.resource.Approval;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AssetFieldData;
import com.telbetia.android.resource.AssetTemplate;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetApproval;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PinyinUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each nested task holds one RequestParams and one IndexedCallback, and sends the request through
 * ApiClient with API_KEY_PARAMS. "Succeed" is compared as the string "true", so a missing flag
 * counts as failure.
 */
public class WorkOrderApi {

	public static WorkOrderApi instance;
	
	public interface Callback {
		void onSuccess(String response);

		void onFailure(String errMsg);
	}

	/**
	 * The result map always holds "myList" and "fieldData", even when Result is empty. The two
	 * totals are added only when Result is present, so callers must handle their absence.
	 */
	private class QueryMyListTask implements Runnable {

		RequestParams request;

		IndexedCallback<Map<String, Object>> callback;

		public QueryMyListTask(RequestParams request,
				IndexedCallback<Map<String, Object>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ApiClient.getInstance().sendRequest(request,
						ApiClient.API_KEY_PARAMS);
				JSONObject json = parseResponse(response, 0);
				if ("true".equals(json.getString("Succeed"))) {
					Map<String, Object> map = new HashMap<String, Object>();
					List<WorkSheet> list = new ArrayList<WorkSheet>();
					Map<String, Map<String, Integer>> fieldData = new HashMap<String, Map<String, Integer>>();
					map.put("myList", list);
					map.put("fieldData", fieldData);
					if (!TextUtils.isEmpty(json.getString("Result"))) {
						JSONObject jsResult = json.getJSONObject("Result");
						if (!TextUtils.isEmpty(jsResult.getString("myList"))) {
							list.addAll(JSON.parseArray(
									jsResult.getString("myList"),
									WorkSheet.class));
						}
						if (!TextUtils
								.isEmpty(jsResult.getString("fieldData"))) {
							fieldData
									.putAll(JSON
											.parseObject(
													jsResult.getString("fieldData"),
													new TypeReference<Map<String, Map<String, Integer>>>() {
													}));
						}
						// getIntValue yields 0 when the key is missing, so a Result without totals
						// reports 0 instead of omitting them.
						map.put("myTotalNum",
								jsResult.getIntValue("myTotalNum"));
						map.put("poolTotalNum",
								jsResult.getIntValue("poolTotalNum"));
					}
					callback.onItem(65259,
							map);
				} else {
					String errMsg = getErrorMessage(json);
					// A server refusal reports 107 with the server's message when it has one. Any
					// exception reports 65258 with the generic query_failed text instead.
					callback.onFailure(
							107,
							TextUtils.isEmpty(errMsg) ? CommonUtils
									.getContext2().getResources()
									.getString(R.string.query_failed) : errMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailure(
						65258,
						CommonUtils.getContext2().getResources()
								.getString(R.string.query_failed));
			}
		}
	}

	/**
	 * The home query stores the server's "pendingList" under the "myList" key. It renames
	 * overtimeNum to timeOutNum and poolNum to poolTotalNum, so callers read the renamed keys.
	 */
	private class QueryAppSheetHomeTask implements Runnable {

		RequestParams request;

		IndexedCallback<Map<String, Object>> callback;

		public QueryAppSheetHomeTask(RequestParams request,
				IndexedCallback<Map<String, Object>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ApiClient.getInstance().sendRequest(request,
						ApiClient.API_KEY_PARAMS);
				JSONObject json = parseResponse(response, 0);
				if ("true".equals(json.getString("Succeed"))) {
					Map<String, Object> map = new HashMap<String, Object>();
					List<WorkSheet> list = new ArrayList<WorkSheet>();
					map.put("myList", list);
					if (!TextUtils.isEmpty(json.getString("Result"))) {
						JSONObject jsResult = json.getJSONObject("Result");
						if (!TextUtils.isEmpty(jsResult.getString("pendingList"))) {
							list.addAll(JSON.parseArray(
									jsResult.getString("pendingList"),
									WorkSheet.class));
						}
						map.put("timeOutNum", jsResult.getIntValue("overtimeNum"));
						map.put("poolTotalNum", jsResult.getIntValue("poolNum"));
						
						// Once Result exists, roleTypeList is always present, as an empty list
						// when the server sends none.
						map.put("roleTypeList", !TextUtils.isEmpty(jsResult.getString("roleTypeList")) ? 
								JSON.parseArray(jsResult.getString("roleTypeList"), Integer.class) : new ArrayList<Integer>());

		    			// engineerInfo and isEngineer are set only when delegateMap is non-empty;
		    			// otherwise both keys are absent from the map.
		    			if (!TextUtils.isEmpty(jsResult.getString("delegateMap"))) {
							JSONObject delegateMap =  jsResult.getJSONObject("delegateMap");
		    				map.put("engineerInfo", JSON.parseObject(delegateMap.getString("engineerInfo"), 
									new TypeReference<Map<String, String>>(){}));
							map.put("isEngineer", delegateMap.getBooleanValue("isEngineer"));
						}
					}
					callback.onItem(65259,
							map);
				} else {
					String errMsg = getErrorMessage(json);
					callback.onFailure(
							107,
							TextUtils.isEmpty(errMsg) ? CommonUtils
									.getContext2().getResources()
									.getString(R.string.query_failed) : errMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailure(
						65258,
						CommonUtils.getContext2().getResources()
								.getString(R.string.query_failed));
			}
		}
	}

	/**
	 * On success the unparsed response string is passed through, and the caller does all parsing.
	 * Unlike most tasks here, this one parses with JSON.parseObject instead of parseResponse.
	 */
	private class QueryRawTask implements Runnable {

		RequestParams request;

		IndexedCallback<String> callback;

		public QueryRawTask(RequestParams request,
				IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ApiClient.getInstance().sendRequest(request,
						ApiClient.API_KEY_PARAMS);
				JSONObject json = JSON.parseObject(response);
				if ("true".equals(json.getString("Succeed"))) {
					callback.onItem(65227,	response);
				} else {
					callback.onFailure(65226,
							CommonUtils
									.getContext2()
									.getResources()
									.getString(R.string.query_failed));
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailure(
						65226,
						CommonUtils.getContext2().getResources()
								.getString(R.string.query_failed));
			}
		}
	}
	
	/**
	 * Builds one Asset from the detail response. It is returned under "property", with the
	 * adjusted custom field list under "customFieldsModule". When Succeed is not "true", the
	 * server's Tip is passed on unchanged.
	 */
	private class AssetDetailTask implements Runnable {

		RequestParams request;

		IndexedCallback<Map<String, Object>> callback;

		public AssetDetailTask(RequestParams request,
				IndexedCallback<Map<String, Object>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ApiClient.getInstance().sendRequest(request,
						ApiClient.API_KEY_PARAMS);
				JSONObject json = JSON.parseObject(response);
				if ("true".equals(json.getString("Succeed"))) {
					JSONObject rs = json.getJSONObject("Result");
					Boolean isAdmin = rs.getBoolean("isAdmin");
					Asset property = JSON.parseObject(
							rs.getString("product"), Asset.class);
					property.setIsAdmin(isAdmin);
					property.setApprovalList(JSON.parseArray(
							rs.getString("approvalList"), Approval.class));
					property.setFieldData(JSON.parseObject(
							rs.getString("fieldData"),
							AssetFieldData.class));
					property.setWorkSheetList(JSON.parseArray(
							rs.getString("workSheetList"),
							WorkSheet.class));
					property.setProductTypeName(rs
							.getString("templateName"));
					Map<String, String> tagMap = JSON.parseObject(rs.getString("tagMap"), new TypeReference<Map<String, String>>() {
					});
					//生成键值对
					String fields = rs.getJSONObject("product").getString("fields");
					// fields is read from the raw product object rather than from the parsed
					// Asset, then parsed into a generic map.
					property.setFields(JSON.parseObject(fields, new TypeReference<Map<String, Object>>() {
					}));
					List<CustomField> fieldList = JSON.parseArray(rs.getString("configList"), CustomField.class);
					String jsonString = CommonUtils.getLinkageCityJson(CommonUtils.getContext2());
					// Only type 8 fields whose source has isShengshiqu set to "true" are changed.
					// The linkage city JSON is stored under "fieldMap" in the field source, and
					// the source is reserialized. Other fields pass through untouched. The JSON is
					// loaded once before the loop, even when no field needs it.
					for(CustomField field : fieldList) {
						if(field.getType() == 8){
							Map<String, String> fieldMap = JSON.parseObject(field.getFieldSource(), new TypeReference<Map<String, String>>() {
							});
							if("true".equals(fieldMap.get("isShengshiqu"))) {
								fieldMap.put("fieldMap", jsonString);
								field.setFieldSource(JSON.toJSONString(fieldMap));
							}
						}
					}

					property.setEquipmentMap(JSON.parseArray(rs.getString("productClassList"), PropertyType.class));
					property.setLocationMap(JSON.parseObject(rs.getString("locationMap"), new TypeReference<Map<String, String>>() {
					}));
					property.setUnitMap(JSON.parseObject(rs.getString("unitMap"), new TypeReference<Map<String, String>>() {
					}));
					property.setTagMap(tagMap);
					// Scans every tag entry and sets the tag name for the one whose key equals the
					// asset's tag id. With no match, the tag name stays as parsed.
					for (Map.Entry<String, String> entry : tagMap.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						if (property.getTagId().equals(key)) {
							property.setTagName(value);
						}
					}
					
					// serviceTeamMap: 成员 id -> 名称
					if(!TextUtils.isEmpty(rs.getString("serviceTeamMap"))) {
						Map<String, String> serviceTeamMap = JSON.parseObject(rs.getString("serviceTeamMap"), new TypeReference<Map<String, String>>() {
						});

						// Only the first id in each engineer list is resolved. A name in
						// serviceTeamMap wins; otherwise the local MemberDao lookup supplies the
						// display name. Without serviceTeamMap in the response, neither name is
						// set.
						if (property.getServiceEngineer().size() != 0) {//接单负责人
							if (serviceTeamMap.containsKey(property.getServiceEngineer().get(0))) {
								property.setServiceEngineerName(serviceTeamMap.get(property.getServiceEngineer().get(0)));
							} else {//serviceTeamMap里没有当前id时从本地成员中查询
								property.setServiceEngineerName((new MemberDao(CommonUtils.getContext2())).getMemberById(property.getServiceEngineer().get(0)).getDisplayname());
							}
						}
						// The quotation engineer list is resolved the same way, using its first
						// id.
						if (property.getQuotServiceEngineer().size() != 0) {//报价负责人
							if (serviceTeamMap.containsKey(property.getQuotServiceEngineer().get(0))) {
								property.setQuotServiceEngineerName(serviceTeamMap.get(property.getQuotServiceEngineer().get(0)));
							} else {
								property.setQuotServiceEngineerName((new MemberDao(CommonUtils.getContext2())).getMemberById(property.getQuotServiceEngineer().get(0)).getDisplayname());
							}
						}
					}
					// 获取资产类别字段顺序
					if(!TextUtils.isEmpty(rs.getString("template"))) {
						JSONObject tempObject = rs.getJSONObject("template");
						if (tempObject.getString("productFieldsOrder") != null)
							property.setProductFieldsOrder(JSON.parseArray(
									tempObject.getString("productFieldsOrder"),
									String.class));
					}

					Map<String, Object> map = new HashMap<>();
					map.put("property", property);
					map.put("customFieldsModule", fieldList);
					callback.onItem(65453,
							map);
				} else {
					String errorMsg = json.getString("Tip");
					callback.onFailure(65452, errorMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailure(
						65452,
						CommonUtils.getContext2().getResources().getString(R.string.query_failed));
			}
		}
	}

	/**
	 * Uses the fixed codes 106 and 107. A non-empty server Tip replaces the delete_failed text.
	 * Exceptions are not logged here.
	 */
	private class DeleteTask2 implements Runnable {

		private RequestParams request;
		private IndexedCallback<String> callback;

		public DeleteTask2(RequestParams request,
				IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ApiClient.getInstance().sendRequest(request,
						ApiClient.API_KEY_PARAMS);
				JSONObject json = JSON.parseObject(response);
				if ("true".equals(json.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources()
							.getString(R.string.delete_success));
				} else {
					String msg = json.getString("Tip");
					callback.onFailure(
							107,
							TextUtils.isEmpty(msg) ? CommonUtils.getContext2()
									.getResources()
									.getString(R.string.delete_failed) : msg);
				}
			} catch (Exception e) {
				callback.onFailure(
						107,
						CommonUtils.getContext2().getResources()
								.getString(R.string.delete_failed));
			}
		}
	}

	/**
	 * Result is parsed as a map of name to Asset list. Every asset in "productList" gets a head
	 * char, which is its pinyin abbreviation uppercased, so "zc" becomes "ZC".
	 */
	private class QueryProductListTask implements Runnable {

		RequestParams request;

		IndexedCallback<Map<String, List<Asset>>> callback;

		public QueryProductListTask(RequestParams request,
				IndexedCallback<Map<String, List<Asset>>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.API_KEY_PARAMS));
				if ("true".equals(json.getString("Succeed"))) {
					Map<String, List<Asset>> data = JSON
							.parseObject(
									json.getJSONObject("Result").toString(),
									new TypeReference<Map<String, List<Asset>>>() {
									});
					List<Asset> list = data.get("productList");
					for (Asset prop : list) {
						prop.setHeadChar(PinyinUtil.toPinyinAbbreviation(
								prop.getProductName()).toUpperCase());
					}
					callback.onItem(65455,	data);
				} else {
					callback.onFailure(
							65454,
							CommonUtils.getContext2().getResources()
									.getString(R.string.query_failed));
				}
			} catch (XMException e) {
				e.printStackTrace();
				callback.onFailure(
						65454,
						CommonUtils.getContext2().getResources()
								.getString(R.string.query_failed));
			} catch (IOException e) {
				e.printStackTrace();
				callback.onFailure(
						65454,
						CommonUtils.getContext2().getResources()
								.getString(R.string.query_failed));
			}
		}
	}

	/**
	 * "assets" is always present, and "isAdmin" only when Result is non-empty. The template and
	 * tag maps start empty, so the lookups below still work when the server omits them.
	 */
	private class QueryAssetListTask implements Runnable {

		RequestParams request;

		IndexedCallback<Map<String, Object>> callback;

		public QueryAssetListTask(RequestParams request,
				IndexedCallback<Map<String, Object>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.API_KEY_PARAMS));
				if ("true".equals(json.getString("Succeed"))) {
					Map<String, Object> map = new HashMap<String, Object>();
					List<Asset> assets = new ArrayList<Asset>();
					map.put("assets", assets);
					if (!TextUtils.isEmpty(json.getString("Result"))) {
						// One MemberDao is created per response and reused for every asset.
						MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
						JSONObject jsResult = json.getJSONObject("Result");
						Map<String, AssetTemplate> templateMap = new HashMap<String, AssetTemplate>();
						if (!TextUtils.isEmpty(jsResult.getString("templateMap"))) {
							templateMap.putAll(JSON
									.parseObject(
											jsResult.getString("templateMap"),
											new TypeReference<Map<String, AssetTemplate>>() {
											}));
						}
						Map<String, String> tagMap = new HashMap<String, String>();
						if (!TextUtils.isEmpty(jsResult.getString("tagMap"))) {
							tagMap.putAll(JSON
									.parseObject(
											jsResult.getString("tagMap"),
											new TypeReference<Map<String, String>>() {
											}));
						}
						if (!TextUtils.isEmpty(jsResult.getString("list"))) {
							assets.addAll(JSON.parseArray(
									jsResult.getString("list"), Asset.class));
							// Template and tag names are filled only for ids found in their maps.
							// Assignees are always replaced by the enabled members MemberDao
							// returns for them.
							for (Asset prop : assets) {
								if (templateMap.containsKey(prop
										.getProductTypeId())) {
									AssetTemplate template = templateMap
											.get(prop.getProductTypeId());
									prop.setProductTypeName(template
											.getTemplateName());
								}
								if (tagMap.containsKey(prop.getTagId())) {
									prop.setTagName(tagMap.get(prop.getTagId()));
								}
								prop.setAssgineeMembers(memberDao.getEnabledMembersIn(prop.getAssignee()));
							}
						}
						map.put("isAdmin", jsResult.getBooleanValue("isAdmin"));
					}

					// This task shares the success and failure codes 65455 and 65454 with the
					// product list query.
					callback.onItem(65455,
							map);
				} else {
					callback.onFailure(
							65454,
							CommonUtils.getContext2().getResources()
									.getString(R.string.query_failed));
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailure(
						65454,
						CommonUtils.getContext2().getResources()
								.getString(R.string.query_failed));
			}
		}
	}

	/**
	 * On failure the server's Message is reported, unless Reason is "401", in which case the
	 * serial_number_exists text replaces it. Exceptions report save_failed.
	 */
	private class SaveAssetTask implements Runnable {
		RequestParams request;
		IndexedCallback<String> callback;

		public SaveAssetTask(RequestParams request,
				IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.API_KEY_PARAMS));
				if ("true".equals(json.getString("Succeed"))) {
					callback.onItem(65451, CommonUtils
							.getContext2().getResources()
									.getString(R.string.save_success));
				} else {
					String errCode = CommonUtils
							.getContext2().getResources()
							.getString(R.string.add_asset_failed);
					String msg = json.getString("Message");
					if("401".equals(json.getString("Reason"))) {
						msg = CommonUtils
								.getContext2().getResources()
								.getString(R.string.serial_number_exists);
					}
					callback.onFailure(
							65450, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailure(
						65450, CommonUtils
						.getContext2().getResources()
								.getString(R.string.save_failed));
			}
		}
	}

	/**
	 * Both outcomes use fixed localized texts, and any server message is ignored.
	 */
	private class DeleteAssetTask implements Runnable {
		RequestParams request;

		IndexedCallback<String> callback;

		public DeleteAssetTask(RequestParams request,
				IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.API_KEY_PARAMS));
				if ("true".equals(json.getString("Succeed"))) {
					callback.onItem(65263, CommonUtils
							.getContext2().getResources()
									.getString(R.string.delete_asset_success));
				} else {
					callback.onFailure(
							65262,
							CommonUtils.getContext2().getResources()
									.getString(R.string.delete_asset_failed));
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailure(
						65262,
						CommonUtils.getContext2().getResources()
								.getString(R.string.delete_asset_failed));
			}
		}
	}

	/**
	 * As with asset deletion, this reports the fixed modify_success or modify_failed text and
	 * ignores the server message.
	 */
	private class ModifyTask4 implements Runnable {
		RequestParams request;
		IndexedCallback<String> callback;

		public ModifyTask4(RequestParams request,
				IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.API_KEY_PARAMS));
				if ("true".equals(json.getString("Succeed"))) {
					callback.onItem(65261, CommonUtils
							.getContext2().getResources()
									.getString(R.string.modify_success));
				} else {
					callback.onFailure(
							65260,
							CommonUtils.getContext2().getResources()
									.getString(R.string.modify_failed));
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailure(
						65260, CommonUtils
						.getContext2().getResources()
								.getString(R.string.modify_failed));
			}
		}
	}

	/**
	 * totalNum is 0 by default so the key exists even when Result is empty. A Result without
	 * totalNum also yields 0.
	 */
	private class QueryApprovalListTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<Map<String, Object>> callback;

		public QueryApprovalListTask(RequestParams request,
				IndexedCallback<Map<String, Object>> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ApiClient.getInstance().sendRequest(request,
						ApiClient.API_KEY_PARAMS);
				JSONObject json = parseResponse(response, 0);
				if ("true".equals(json.getString("Succeed"))) {
					Map<String, Object> map = new HashMap<String, Object>();
					List<WorkSheetApproval> list = new ArrayList<WorkSheetApproval>();
					map.put("list", list);
					map.put("totalNum", 0);
					if (!TextUtils.isEmpty(json.getString("Result"))) {
						JSONObject jsResult = json.getJSONObject("Result");
						if (!TextUtils.isEmpty(jsResult.getString("list"))) {
							list.addAll(JSON.parseArray(
									jsResult.getString("list"),
									WorkSheetApproval.class));
						}
						map.put("totalNum", jsResult.getIntValue("totalNum"));
					}
					callback.onItem(106,
							map);
				} else {
					String errMsg = getErrorMessage(json);
					callback.onFailure(
							107,
							TextUtils.isEmpty(errMsg) ? CommonUtils
									.getContext2().getResources()
									.getString(R.string.query_failed) : errMsg);
				}
			} catch (Exception e) {
				callback.onFailure(
						107,
						CommonUtils.getContext2().getResources()
								.getString(R.string.query_failed));
			}
		}

	}

	/**
	 * Approve, reject and withdraw follow one pattern. Success reports 106 with a localized text.
	 * Failure reports 107 with the server's error message, or the localized failure text when that
	 * is empty or an exception occurs. Exceptions are not logged.
	 */
	private class ApproveTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		public ApproveTask(RequestParams request,
				IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ApiClient.getInstance().sendRequest(request,
						ApiClient.API_KEY_PARAMS);
				JSONObject json = parseResponse(response, 0);
				if ("true".equals(json.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources()
							.getString(R.string.approve_success));
				} else {
					String errMsg = getErrorMessage(json);
					callback.onFailure(
							107,
							TextUtils.isEmpty(errMsg) ? CommonUtils
									.getContext2().getResources()
									.getString(R.string.approve_failed) : errMsg);
				}
			} catch (Exception e) {
				callback.onFailure(
						107,
						CommonUtils.getContext2().getResources()
								.getString(R.string.approve_failed));
			}
		}
	}

	private class RejectTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		public RejectTask(RequestParams request,
				IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ApiClient.getInstance().sendRequest(request,
						ApiClient.API_KEY_PARAMS);
				JSONObject json = parseResponse(response, 0);
				if ("true".equals(json.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources()
							.getString(R.string.reject_approval_success));
				} else {
					String errMsg = getErrorMessage(json);
					callback.onFailure(
							107,
							TextUtils.isEmpty(errMsg) ? CommonUtils
									.getContext2()
									.getResources()
									.getString(R.string.reject_approval_failed)
									: errMsg);
				}
			} catch (Exception e) {
				callback.onFailure(
						107,
						CommonUtils.getContext2().getResources()
								.getString(R.string.reject_approval_failed));
			}
		}
	}

	private class WithdrawTask implements Runnable {
		private RequestParams request;
		private IndexedCallback<String> callback;

		public WithdrawTask(RequestParams request,
				IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String response = ApiClient.getInstance().sendRequest(request,
						ApiClient.API_KEY_PARAMS);
				JSONObject json = parseResponse(response, 0);
				if ("true".equals(json.getString("Succeed"))) {
					callback.onItem(106, CommonUtils.getContext2().getResources()
							.getString(R.string.withdraw_approval_success));
				} else {
					String errMsg = getErrorMessage(json);
					callback.onFailure(
							107,
							TextUtils.isEmpty(errMsg) ? CommonUtils
									.getContext2()
									.getResources()
									.getString(
											R.string.withdraw_approval_failed)
									: errMsg);
				}
			} catch (Exception e) {
				callback.onFailure(
						107,
						CommonUtils.getContext2().getResources()
								.getString(R.string.withdraw_approval_failed));
			}
		}
	}
	
}
