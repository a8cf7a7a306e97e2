/*
 * Sends department, group and staff admin changes and group membership changes to
 * ServerConfig.serverUrl, each on a new thread. Every method fills a RequestParams, starts a
 * thread that sends it through ServerConfig.getInstance().sendRequest, parses the reply with
 * JSON.parseObject, and checks whether "Succeed" equals "true". Success, rejection and exceptions
 * all go to onItem with 106, so callers can tell the outcome only from the string. Add methods
 * report add_success or add_failed, and remove methods report delete_success or delete_failed.
 * Requests share no state beyond the single instance.
 */
package app.remote.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;
import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;

import java.util.List;

public  class RoleManager {
	/**
	 * This field is set only inside getInstance.
	 */
	private static RoleManager roleManger;

	public static RoleManager getInstance() {
		// Locking the class object makes concurrent first calls create a single instance. The read
		// at the return happens outside the lock.
		synchronized (RoleManager.class) {
			if (null == roleManger) {
				roleManger = new RoleManager();
			}
		}
		return roleManger;
	}
	private RoleManager(){
	}

	/**
	 * Adds admins to a department. The list is passed to RequestParams as a List rather than a
	 * joined string.
	 */
	public void addDeptAdmin(final String account, final String userId,
						     final String departmentId, final List<String> mMemberslist,
						     final IndexedCallback<String> callback) {
		// "RoleManagement" requests pick the operation through ApiKeys.ACTION. Here the department
		// id goes under "Department" and the list goes under "Admin".
		final RequestParams params = new RequestParams("RoleManagement");
		params.put(ApiKeys.ACTION, "addDeptAdmin");
		params.put("Account", account);
		// The user id is sent under the "User" key, as in the other RoleManagement
		// calls.
		params.put("User", userId);
		params.put("Department", departmentId);
		params.put("Admin", mMemberslist);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					response = ServerConfig.getInstance().sendRequest(params,
							ServerConfig.serverUrl);
					// The reply is parsed directly, with no JSONP stripping. Text that is not a
					// JSON object throws and ends in the catch branch.
					JSONObject json = JSON.parseObject(response);
					String success = json.getString("Succeed");
					// A missing "Succeed" counts as failure, because only the exact text "true"
					// matches.
					if ("true".equals(success)) {
						callback.onItem(106, CommonUtils.getContext()
								.getResources().getString(R.string.add_success));
					} else {
						callback.onItem(106, CommonUtils.getContext()
								.getResources().getString(R.string.add_failed));
					}
				} catch (Exception e) {
					// An exception reports the same add_failed text as a server rejection, so a
					// network error and a refusal look alike to the caller.
					callback.onItem(106, CommonUtils.getContext()
							.getResources().getString(R.string.add_failed));
				}
			}
		}).start();
	}

	//添加群组管理员
	public void addGroupAdmin(final String account, final String userId,
							  final String id, final List<String> member,
							  final IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("RoleManagement");
		// Action names are sent exactly as written, and the capitalization differs from
		// "addDeptAdmin". Changing the case changes the request.
		params.put(ApiKeys.ACTION, "AddGroupAdmin");
		params.put("Account", account);
		params.put("User", userId);
		// Group admin calls send the target under "Group", while department and staff admin calls
		// use "Department".
		params.put("Group", id);
		params.put("Admin", member);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					response = ServerConfig.getInstance().sendRequest(params,
							ServerConfig.serverUrl);
					JSONObject json = JSON.parseObject(response);
					String success = json.getString("Succeed");
					if ("true".equals(success)) {
						callback.onItem(106, CommonUtils.getContext()
								.getResources().getString(R.string.add_success));
					} else {
						callback.onItem(106, CommonUtils.getContext()
								.getResources().getString(R.string.add_failed));
					}
				} catch (Exception e) {
					callback.onItem(106, CommonUtils.getContext()
							.getResources().getString(R.string.add_failed));
				}
			}
		}).start();
	}

	/**
	 * Unlike the RoleManagement calls, this uses a "GroupAddMember" request with no ACTION key.
	 * The user id goes under "id" and the group id under "Group". The thread reads only params and
	 * callback, so the other arguments need not be final.
	 */
	public void addGroupMember(String account, String userId, final String groupId, List<String> mList, final IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("GroupAddMember");
		params.put("Account", account);
		params.put("id", userId);
		params.put("Group", groupId);
		// Group membership calls send the list under "Members", whereas the RoleManagement calls
		// use "Admin".
		params.put("Members", mList);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					response = ServerConfig.getInstance().sendRequest(params,
							ServerConfig.serverUrl);
					JSONObject json = JSON.parseObject(response);
					String success = json.getString("Succeed");
					if ("true".equals(success)) {
						callback.onItem(106, CommonUtils.getContext()
								.getResources().getString(R.string.add_success));
					} else {
						callback.onItem(106, CommonUtils.getContext()
								.getResources().getString(R.string.add_failed));
					}
				} catch (Exception e) {
					// Any exception, including a parse failure, gives add_failed through onItem,
					// not onFailure.
					callback.onItem(106, CommonUtils.getContext()
							.getResources().getString(R.string.add_failed));
				}
			}
		}).start();
	}

	//添加员工管理员
	public void addStaffAdmin(final String account, final String userId,
							  final String id, final List<String> member,
							  final IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("RoleManagement");
		// Staff admin calls also put their target id under "Department". The action string is the
		// only thing that tells them apart from department admin calls.
		params.put(ApiKeys.ACTION, "AddStaffAdmin");
		params.put("Account", account);
		params.put("User", userId);
		params.put("Department", id);
		params.put("Admin", member);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					response = ServerConfig.getInstance().sendRequest(params,
							ServerConfig.serverUrl);
					JSONObject json = JSON.parseObject(response);
					String success = json.getString("Succeed");
					if ("true".equals(success)) {
						callback.onItem(106, CommonUtils.getContext()
								.getResources().getString(R.string.add_success));
					} else {
						callback.onItem(106, CommonUtils.getContext()
								.getResources().getString(R.string.add_failed));
					}
				} catch (Exception e) {
					callback.onItem(106, CommonUtils.getContext()
							.getResources().getString(R.string.add_failed));
				}
			}
		}).start();
	}

	/**
	 * 删除群组管理员
	 */
	public void removeGroupAdmin(final String account, final String userId,
								 final String id, final List<String> mMemberslist,
								 final IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("RoleManagement");
		// This removes admins from a group with the same keys as AddGroupAdmin, but with its own
		// action string.
		params.put(ApiKeys.ACTION, "RemoveGroupAdmin");
		params.put("Account", account);
		params.put("User", userId);
		params.put("Group", id);
		params.put("Admin", mMemberslist);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					response = ServerConfig.getInstance().sendRequest(params,
							ServerConfig.serverUrl);
					JSONObject json = JSON.parseObject(response);
					String success = json.getString("Succeed");
					if ("true".equals(success)) {
						callback.onItem(106, CommonUtils.getContext()
								.getResources()
								.getString(R.string.delete_success));
					} else {
						callback.onItem(106, CommonUtils.getContext()
								.getResources()
								.getString(R.string.delete_failed));
					}
				} catch (Exception e) {
					// An exception reports delete_failed through onItem, just like a server
					// rejection.
					callback.onItem(106, CommonUtils.getContext()
							.getResources().getString(R.string.delete_failed));
				}
			}
		}).start();
	}

	/**
	 * Mirror of addGroupMember using "GroupRemoveMember"; members is sent as "Members".
	 */
	public void removeGroupMember(final String account, final String userId,final String groupId,final List<String>members, final IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams(
				"GroupRemoveMember");
		params.put("Account", account);
		params.put("id", userId);
		params.put("Group", groupId);
		// The members list travels under "Members", and the user id goes under the lowercase "id"
		// key.
		params.put("Members", members);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					response = ServerConfig.getInstance().sendRequest(params,
							ServerConfig.serverUrl);
					JSONObject json = JSON.parseObject(response);
					String success = json.getString("Succeed");
					if ("true".equals(success)) {
						callback.onItem(106, CommonUtils.getContext()
								.getResources()
								.getString(R.string.delete_success));
					} else {
						callback.onItem(106, CommonUtils.getContext()
								.getResources()
								.getString(R.string.delete_failed));
					}
				} catch (Exception e) {
					// Exceptions report delete_failed, so the caller cannot tell a network error
					// from a server refusal.
					callback.onItem(106, CommonUtils.getContext()
							.getResources().getString(R.string.delete_failed));
				}
			}
		}).start();
	}

	//删除部门管理员
	public void removeDeptAdmin(final String account, final String userId,
								final String id, final List<String> mMemberslist,
								final IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("RoleManagement");
		// The keys match addDeptAdmin, and only the action string differs.
		params.put(ApiKeys.ACTION, "RemoveDeptAdmin");
		params.put("Account", account);
		params.put("User", userId);
		params.put("Department", id);
		params.put("Admin", mMemberslist);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					response = ServerConfig.getInstance().sendRequest(params,
							ServerConfig.serverUrl);
					JSONObject json = JSON.parseObject(response);
					String success = json.getString("Succeed");
					if ("true".equals(success)) {
						callback.onItem(106, CommonUtils.getContext()
								.getResources()
								.getString(R.string.delete_success));
					} else {
						callback.onItem(106, CommonUtils.getContext()
								.getResources()
								.getString(R.string.delete_failed));
					}
				} catch (Exception e) {
					callback.onItem(106, CommonUtils.getContext()
							.getResources().getString(R.string.delete_failed));
				}
			}
		}).start();
	}


	/**
	 * 删除员工管理员
	 */
	public void removeStaffAdmin(final String account, final String userId,
								 final String id, final List<String> mMemberslist,
                                 final IndexedCallback<String> callback) {
		final RequestParams params = new RequestParams("RoleManagement");
		// The keys match AddStaffAdmin, including "Department" for the target id.
		params.put(ApiKeys.ACTION, "RemoveStaffAdmin");
		params.put("Account", account);
		params.put("User", userId);
		params.put("Department", id);
		params.put("Admin", mMemberslist);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					response = ServerConfig.getInstance().sendRequest(params,
							ServerConfig.serverUrl);
					JSONObject json = JSON.parseObject(response);
					String success = json.getString("Succeed");
					if ("true".equals(success)) {
						callback.onItem(106, CommonUtils.getContext()
								.getResources()
								.getString(R.string.delete_success));
					} else {
						callback.onItem(106, CommonUtils.getContext()
								.getResources()
								.getString(R.string.delete_failed));
					}
				} catch (Exception e) {
					// Any exception ends here with delete_failed through onItem.
					callback.onItem(106, CommonUtils.getContext()
							.getResources().getString(R.string.delete_failed));
				}
			}
		}).start();
	}
	
	
}
