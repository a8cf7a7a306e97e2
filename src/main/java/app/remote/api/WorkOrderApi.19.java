package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.InventoryType;
import com.telbetia.android.resource.ProjectWorksInfo;
import com.telbetia.android.resource.SparePartRecord;
import com.telbetia.android.resource.Store;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.TaskSectionsInfo;
import com.telbetia.android.resource.Unit;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {

	public static WorkOrderApi instance = null;

	/**
	 * Fetches a file list and maps each entry of "fileList" to a FileBean. A failure while mapping
	 * any single entry fails the whole list rather than returning part of it.
	 */
	private class FileListLoader implements Runnable {

		private RequestParams request;
		private IndexedCallback<List<FileBean>> callback;

		public FileListLoader(RequestParams request,
							  IndexedCallback<List<FileBean>> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			// Any exception in this block ends in the catch, including one thrown from inside
			// onItem, so a single run can call onItem and then onFailure as well. The same holds
			// for every task in this class.
			try {
				// An empty response parses to null and the next getString throws, so it ends in
				// the catch with the generic message, as does unparsable text.
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				// getString yields "true" for both a JSON boolean and the string "true". A missing
				// or other value takes the failure branch.
				if ("true".equals(json.getString("Succeed"))) {
					// 获取文件列表成功
					List<FileBean> list = new ArrayList<FileBean>();
					// A missing or empty "fileList" still counts as success and delivers an empty
					// list.
					if (!TextUtils.isEmpty(json.getString("fileList"))) {
						JSONArray array = JSON
								.parseArray(json.getString("fileList"));
						for (int i = 0; i < array.size(); i++) {
							JSONObject obj = array.getJSONObject(i);
							FileBean fileInfo = new FileBean();
							fileInfo.setType(1);
							fileInfo.set_id(obj.getString("_id"));
							fileInfo.setAccountID(obj.getString("accountID"));
							fileInfo.setAddress(obj.getString("address"));
							// getLongValue and getIntValue give 0 for a missing key, so absent
							// times, sizes and counts arrive as 0.
							fileInfo.setCreationTime(obj
									.getLongValue("creationTime"));
							fileInfo.setCreator(obj.getString("creator"));
							fileInfo.setDownNum(obj.getIntValue("downNum"));
							fileInfo.setFileDesc(obj.getString("fileDesc"));
							fileInfo.setFileFolder(obj.getString("fileFolder"));
							fileInfo.setFileName(obj.getString("fileName"));
							// The ossId is the part of the address after the first "<Account>/".
							// For Account "acc1" and address "files/acc1/doc/a.pdf" it is
							// "doc/a.pdf". split treats the Account value as a regular expression,
							// and if the prefix occurs twice only the text between the first and
							// second occurrence is kept.
							if (fileInfo.getAddress().contains(
									request.getString("Account") + "/")) {
								fileInfo.setOssId(fileInfo
										.getAddress()
										.split(request.getString("Account")
												+ "/")[1]);
							} else {
								// Without the account prefix only the last path segment is kept,
								// so "x/y/a.pdf" gives "a.pdf".
								fileInfo.setOssId(new File(obj
										.getString("address")).getName());
							}
							fileInfo.setFileSize(obj.getLongValue("fuJianSize"));
							fileInfo.setHistoryList(obj
									.getString("historyList"));
							fileInfo
									.setPingLunList(obj.getString("pingLunList"));
							fileInfo.setSessionID(obj.getString("sessionID"));
							fileInfo.setSuffixName(obj.getString("type"));
							fileInfo.setUploadTime(obj
									.getLongValue("uploadTime"));
							fileInfo.setUploader(obj.getString("uploader"));
							fileInfo.setIsKey(obj.getBooleanValue("isKey"));
							fileInfo.setPaths(obj.getString("paths"));
							// The member shown is the uploader, falling back to the creator when
							// no uploader is set.
							if (TextUtils.isEmpty(fileInfo.getUploader())) {
								fileInfo.setMember(new MemberDao(CommonUtils.getContext2())
										.getMemberById(fileInfo.getCreator()));
							} else {
								fileInfo.setMember(new MemberDao(CommonUtils.getContext2())
										.getMemberById(fileInfo.getUploader()));
							}
							list.add(fileInfo);
						}
					}
					// Every task here reports success with index 106 and failure with 107.
					// Callbacks run on whatever thread executes run(), not necessarily the main
					// thread.
					callback.onItem(106, list);
				} else {
					// 获取文件列表失败
					String tip = json.getString("Tip");
					// A non-empty server "Tip" wins over the local fallback. The file, history,
					// tag and share tasks read "Tip"; the others read "Message".
					callback.onFailure(
							107,
							TextUtils.isEmpty(tip) ? CommonUtils.getContext2()
									.getResources().getString(
											R.string.query_failed) : tip);
				}
			} catch (Exception e) {
				// 获取文件列表失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.query_failed));
			}
		}
	}

	/**
	 * Same mapping as FileListLoader, but it reads "historyFileList". A change to one mapping has
	 * to be copied to the other.
	 */
	private class HistoryFileListTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<List<FileBean>> callback;

		public HistoryFileListTask(RequestParams request,
								   IndexedCallback<List<FileBean>> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 获取文件列表成功
					List<FileBean> list = new ArrayList<FileBean>();
					if (!TextUtils.isEmpty(json.getString("historyFileList"))) {
						JSONArray array = JSON
								.parseArray(json.getString("historyFileList"));
						for (int i = 0; i < array.size(); i++) {
							JSONObject obj = array.getJSONObject(i);
							FileBean fileInfo = new FileBean();
							fileInfo.setType(1);
							fileInfo.set_id(obj.getString("_id"));
							fileInfo.setAccountID(obj.getString("accountID"));
							fileInfo.setAddress(obj.getString("address"));
							fileInfo.setCreationTime(obj
									.getLongValue("creationTime"));
							fileInfo.setCreator(obj.getString("creator"));
							fileInfo.setDownNum(obj.getIntValue("downNum"));
							fileInfo.setFileDesc(obj.getString("fileDesc"));
							fileInfo.setFileFolder(obj.getString("fileFolder"));
							fileInfo.setFileName(obj.getString("fileName"));
							// Same ossId rule as in FileListLoader. Keep the two mappings in step.
							if (fileInfo.getAddress().contains(
									request.getString("Account") + "/")) {
								fileInfo.setOssId(fileInfo
										.getAddress()
										.split(request.getString("Account")
												+ "/")[1]);
							} else {
								fileInfo.setOssId(new File(obj
										.getString("address")).getName());
							}
							fileInfo.setFileSize(obj.getLongValue("fuJianSize"));
							fileInfo.setHistoryList(obj
									.getString("historyList"));
							fileInfo
									.setPingLunList(obj.getString("pingLunList"));
							fileInfo.setSessionID(obj.getString("sessionID"));
							fileInfo.setSuffixName(obj.getString("type"));
							fileInfo.setUploadTime(obj
									.getLongValue("uploadTime"));
							fileInfo.setUploader(obj.getString("uploader"));
							fileInfo.setIsKey(obj.getBooleanValue("isKey"));
							fileInfo.setPaths(obj.getString("paths"));
							if (TextUtils.isEmpty(fileInfo.getUploader())) {
								fileInfo.setMember(new MemberDao(CommonUtils.getContext2())
										.getMemberById(fileInfo.getCreator()));
							} else {
								fileInfo.setMember(new MemberDao(CommonUtils.getContext2())
										.getMemberById(fileInfo.getUploader()));
							}
							list.add(fileInfo);
						}
					}
					callback.onItem(106, list);
				} else {
					// 获取文件列表失败
					String tip = json.getString("Tip");
					callback.onFailure(
							107,
							TextUtils.isEmpty(tip) ? CommonUtils.getContext2()
									.getResources().getString(
											R.string.query_failed) : tip);
				}
			} catch (Exception e) {
				// 获取文件列表失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.query_failed));
			}
		}
	}

	/**
	 * Loads tasks and fills in tag names, assignee names and group titles from local data.
	 */
	private class TaskTagsTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<List<TaskInfo>> callback;

		public TaskTagsTask(RequestParams request,
							IndexedCallback<List<TaskInfo>> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 获取任务列表成功
					List<TaskInfo> list = new ArrayList<TaskInfo>();
					// tagMap stays empty when the response has none, so every task then gets an
					// empty tag string.
					Map<String, String> tagMap = new HashMap<String, String>();
					if (!TextUtils.isEmpty(json.getString("tagMap"))) {
						tagMap.putAll(JSON.parseObject(
								json.getString("tagMap"),
								new TypeReference<Map<String, String>>() {
								}));
					}
					if (!TextUtils.isEmpty(json.getString("list"))) {
						list.addAll(JSON.parseArray(json.getString("list"),
								TaskInfo.class));
						// The DAOs are created once per response and shared by every task in the
						// loop.
						MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
						GroupDao groupDao = new GroupDao(CommonUtils.getContext2());
						DepartmentDao deptDao = new DepartmentDao(CommonUtils.getContext2());
						// 对接口获取的返回数据赋值
						for (TaskInfo taskInfo : list) {
							String tags = "";
							String tagsName = "";
							// Tag ids missing from tagMap are skipped. Ids ["a","b","c"] with
							// tagMap {a:"Red", c:"Blue"} build "Red,Blue," and the trailing comma
							// is cut below, giving "Red,Blue".
							for (String id : taskInfo.getTagsList()) {
								if (tagMap.containsKey(id)) {
									tags += tagMap.get(id) + ",";
								}
							}
							if (!TextUtils.isEmpty(tags)) {
								tagsName = tags.substring(0, tags.length() - 1);
							}
							taskInfo.setTagNameString(tagsName);
							taskInfo.setAssigneeNames(memberDao.getEnabledDisplayNames(
									taskInfo.getAssignee()));
							// getGroupType must be non-null, and a Group or Department session
							// must exist in the local DAO; otherwise the exception fails the whole
							// list. Any other group type leaves the title unset.
							if (taskInfo.getGroupType().equals("Group")) {
								taskInfo.setGroupTitle(groupDao.findById(taskInfo.getSessionID()).getTitle());
							} else if (taskInfo.getGroupType().equals("Department")) {
								taskInfo.setGroupTitle(deptDao.findById(taskInfo.getSessionID()).getName());
							} else if (taskInfo.getGroupType().equals("Staff")) {
								taskInfo.setGroupTitle(CommonUtils.getContext2().getResources()
										.getString(R.string.all_staff_group));
							}
						}
					}
					callback.onItem(106, list);
				} else {
					// 获取任务列表失败
					String tip = json.getString("Tip");
					callback.onFailure(
							107,
							TextUtils.isEmpty(tip) ? CommonUtils.getContext2()
									.getResources().getString(
											R.string.query_failed) : tip);
				}
			} catch (Exception e) {
				// 获取任务列表失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.query_failed));
			}
		}

	}

	/**
	 * Only the Succeed flag is read. On success the callback always gets the local set_success
	 * text.
	 */
	private class SettingTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<String> callback;

		public SettingTask(RequestParams request,
						   IndexedCallback<String> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 设置成功
					callback.onItem(106, CommonUtils.getContext2()
							.getResources().getString(R.string.set_success));
				} else {
					// 设置失败
					String message = json.getString("Message");
					callback.onFailure(
							107,
							TextUtils.isEmpty(message) ? CommonUtils
									.getContext2().getResources()
									.getString(R.string.set_failed) : message);
				}
			} catch (Exception e) {
				// 设置失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.set_failed));
			}
		}

	}

	/**
	 * Same pattern as SettingTask, with the claim_success and claim_failed texts.
	 */
	private class ClaimResultTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<String> callback;

		public ClaimResultTask(RequestParams request,
							   IndexedCallback<String> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 领取成功
					callback.onItem(
							106,
							CommonUtils.getContext2().getResources()
									.getString(R.string.claim_success));
				} else {
					// 领取失败
					String message = json.getString("Message");
					callback.onFailure(
							107,
							TextUtils.isEmpty(message) ? CommonUtils
									.getContext2().getResources()
									.getString(R.string.claim_failed) : message);
				}
			} catch (Exception e) {
				// 领取失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.claim_failed));
			}
		}

	}

	/**
	 * Same pattern, but the failure text comes from "Tip".
	 */
	private class ShareResultTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<String> callback;

		public ShareResultTask(RequestParams request,
							   IndexedCallback<String> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 分享成功
					callback.onItem(106, CommonUtils.getContext2()
							.getResources().getString(R.string.share_success));
				} else {
					// 分享失败
					String tip = json.getString("Tip");
					callback.onFailure(
							107,
							TextUtils.isEmpty(tip) ? CommonUtils.getContext2()
									.getResources().getString(
											R.string.share_failed) : tip);
				}
			} catch (Exception e) {
				// 分享失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.share_failed));
			}
		}
	}

	private class RecallResultTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<String> callback;

		public RecallResultTask(RequestParams request,
								IndexedCallback<String> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.serverUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 撤回成功
					callback.onItem(
							106,
							CommonUtils.getContext2().getResources()
									.getString(R.string.recall_success));
				} else {
					// 撤回失败
					if ("405".equals(json.getString("Reason"))) {
						// Reason "405" maps to the fixed recall_time_limit text, and any server
						// Message is ignored.
						callback.onFailure(
								107,
								CommonUtils.getContext2().getResources()
										.getString(R.string.recall_time_limit));
					} else {
						// 撤回失败
						String message = json.getString("Message");
						callback.onFailure(
								107,
								TextUtils.isEmpty(message) ? CommonUtils
										.getContext2()
										.getResources()
										.getString(R.string.recall_failed)
										: message);
					}
				}
			} catch (Exception e) {
				// 撤回失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.recall_failed));
			}
		}

	}

	private class DeleteResultTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<String> callback;

		public DeleteResultTask(RequestParams request,
								IndexedCallback<String> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 删除成功
					callback.onItem(
							106,
							CommonUtils.getContext2().getResources()
									.getString(R.string.delete_success));
				} else {
					// 删除失败
					if ("404".equals(json.getString("Reason"))) {
						// Reason "404" maps to the fixed delete_time_limit text, and any server
						// Message is ignored.
						callback.onFailure(
								107,
								CommonUtils.getContext2().getResources()
										.getString(R.string.delete_time_limit));
					} else {
						// 删除失败
						String message = json.getString("Message");
						callback.onFailure(
								107,
								TextUtils.isEmpty(message) ? CommonUtils
										.getContext2()
										.getResources()
										.getString(R.string.delete_failed)
										: message);
					}
				}
			} catch (Exception e) {
				// 删除失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.delete_failed));
			}
		}

	}

	/**
	 * A missing or empty "sections" is a success with an empty list.
	 */
	private class TaskSectionsTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<List<TaskSectionsInfo>> callback;

		public TaskSectionsTask(RequestParams request,
								IndexedCallback<List<TaskSectionsInfo>> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 查询成功
					List<TaskSectionsInfo> list = new ArrayList<>();
					if (!TextUtils.isEmpty(json.getString("sections"))) {
						list.addAll(JSON.parseArray(json.getString("sections"),
								TaskSectionsInfo.class));
					}
					callback.onItem(106, list);
				} else {
					// 查询失败
					String message = json.getString("Message");
					callback.onFailure(
							107,
							TextUtils.isEmpty(message) ? CommonUtils
									.getContext2().getResources()
									.getString(R.string.query_failed) : message);
				}
			} catch (Exception e) {
				// 查询失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.query_failed));
			}
		}

	}

	/**
	 * Only the first record in "list" is delivered. Its creator and assignee are resolved to
	 * members from local data.
	 */
	private class SparePartRecordTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<SparePartRecord> callback;

		public SparePartRecordTask(RequestParams request,
								   IndexedCallback<SparePartRecord> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 查询成功
					if (!TextUtils.isEmpty(json.getString("list"))) {
						List<SparePartRecord> list = JSON.parseArray(
								json.getString("list"), SparePartRecord.class);
						// An empty or missing list is reported as query_failed, so onItem never
						// receives a null record.
						if (list.size() != 0) {
							SparePartRecord record = list.get(0);
							MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
							record.setCreatorMember(memberDao.getMemberById(record
									.getCreateUser()));
							record.setAssigneeMember(memberDao.getMemberById(record
									.getAssignee()));
							callback.onItem(106, record);
						} else {
							// 查询失败
							callback.onFailure(107, CommonUtils.getContext2()
									.getResources()
									.getString(R.string.query_failed));
						}
					} else {
						// 查询失败
						callback.onFailure(107, CommonUtils.getContext2()
								.getResources()
								.getString(R.string.query_failed));
					}
				} else {
					// 查询失败
					String message = json.getString("Message");
					callback.onFailure(
							107,
							TextUtils.isEmpty(message) ? CommonUtils
									.getContext2().getResources()
									.getString(R.string.query_failed) : message);
				}
			} catch (Exception e) {
				// 查询失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.query_failed));
			}
		}

	}

	/**
	 * The result map always holds "stores", "units" and "inventoryTypes". Each list is put in
	 * first and filled in place afterwards.
	 */
	private class StoreInventoryTypesTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<Map<String, Object>> callback;

		public StoreInventoryTypesTask(RequestParams request,
									   IndexedCallback<Map<String, Object>> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 获取成功
					Map<String, Object> resourceMap = new HashMap<String, Object>();
					List<Store> storeList = new ArrayList<Store>();
					List<Unit> unitList = new ArrayList<Unit>();
					List<InventoryType> inventoryTypeList = new ArrayList<InventoryType>();
					resourceMap.put("stores", storeList);
					resourceMap.put("units", unitList);
					resourceMap.put("inventoryTypes", inventoryTypeList);
					// Type 0 or 1 reads inventory types from "list". Type 3 reads stores from
					// "list" and units from "unitList". Any other Type returns three empty lists.
					if (request.getInt("Type") == 0 || 1 == request.getInt("Type")) {
						// 获取库存类型
						if (!TextUtils.isEmpty(json.getString("list"))) {
							inventoryTypeList.addAll(JSON.parseArray(
									json.getString("list"),
									InventoryType.class));
						}
					} else if (3 == request.getInt("Type")) {
						// 获取仓库及单位列表
						if (!TextUtils.isEmpty(json.getString("list"))) {
							storeList.addAll(JSON.parseArray(
									json.getString("list"), Store.class));
						}
						if (!TextUtils.isEmpty(json.getString("unitList"))) {
							unitList.addAll(JSON.parseArray(
									json.getString("unitList"), Unit.class));
						}
					}
					callback.onItem(106, resourceMap);
				} else {
					// 获取失败
					String tip = json.getString("Message");
					// The fallback text here is save_failed, also used in the catch below.
					callback.onFailure(
							107,
							TextUtils.isEmpty(tip) ? CommonUtils.getContext2()
									.getResources().getString(
											R.string.save_failed) : tip);
				}
			} catch (Exception e) {
				// 获取失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.save_failed));
			}
		}

	}

	/**
	 * Delivers a map with "list", "totalNum" and "workDay". All three keys are present on every
	 * success.
	 */
	private class ProjectWorksMapTask implements Runnable {

		private RequestParams request;
		private IndexedCallback<Map<String, Object>> callback;

		public ProjectWorksMapTask(RequestParams request,
								   IndexedCallback<Map<String, Object>> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 查询成功
					Map<String, Object> map = new HashMap<>();
					List<ProjectWorksInfo> list = new ArrayList<>();
					map.put("list", list);
					// The response key is "TotalNum" with a capital T, and a missing value gives
					// 0.
					map.put("totalNum", json.getIntValue("TotalNum"));
					// workDay is stored as a String and becomes "0" when missing or empty.
					map.put("workDay", TextUtils.isEmpty(json.getString("workDay"))
							? "0" : json.getString("workDay"));
					if (!TextUtils.isEmpty(json.getString("list"))) {
						list.addAll(JSON.parseArray(json.getString("list"),
								ProjectWorksInfo.class));
					}
					callback.onItem(106, map);
				} else {
					// 查询失败
					String message = json.getString("Message");
					callback.onFailure(
							107,
							TextUtils.isEmpty(message) ? CommonUtils
									.getContext2().getResources()
									.getString(R.string.query_failed) : message);
				}
			} catch (Exception e) {
				// 查询失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.query_failed));
			}
		}

	}

	/**
	 * Same list parsing as ProjectWorksMapTask, without the totals.
	 */
	private class ProjectWorksListLoader implements Runnable {

		private RequestParams request;
		private IndexedCallback<List<ProjectWorksInfo>> callback;

		public ProjectWorksListLoader(RequestParams request,
									  IndexedCallback<List<ProjectWorksInfo>> callback) {
			super();
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				JSONObject json = JSON.parseObject(ApiClient.getInstance()
						.sendRequest(request, ApiClient.webServiceUrl));
				if ("true".equals(json.getString("Succeed"))) {
					// 查询成功
					List<ProjectWorksInfo> list = new ArrayList<>();
					if (!TextUtils.isEmpty(json.getString("list"))) {
						list.addAll(JSON.parseArray(json.getString("list"),
								ProjectWorksInfo.class));
					}
					callback.onItem(106, list);
				} else {
					// 查询失败
					String message = json.getString("Message");
					callback.onFailure(
							107,
							TextUtils.isEmpty(message) ? CommonUtils
									.getContext2().getResources()
									.getString(R.string.query_failed) : message);
				}
			} catch (Exception e) {
				// 查询失败
				callback.onFailure(107, CommonUtils.getContext2().getResources()
						.getString(R.string.query_failed));
			}
		}

	}

}
