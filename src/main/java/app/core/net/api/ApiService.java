package app.core.net.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.AllAttendance;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.ContractIncomeInfo;
import com.telbetia.android.resource.DepartmentUnAttendanceInfo;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.core.net.request.RequestParams;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ApiService {
    private class GetSlideRegisterTask implements Runnable {
    	@Override
        public void run() {
    		try {
        		String url = "http://www.geetest.com/demo/gt/register-slide" + "?t=" + System.currentTimeMillis();
				String response = ServerConfig.getInstance().sendSignedRequest(url, null);
				callback.onItem(106, response);
    		} catch (Exception e) {
    			callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
    		}

        }

    	private IndexedCallback<String> callback;
        private GetSlideRegisterTask(IndexedCallback<String> callback) {
			this.callback = callback;
		}
    }

	public void registerSlide(IndexedCallback<String> callback) {
    	Thread thread = new Thread(new GetSlideRegisterTask(callback));
    	thread.start();
	}

    private class GetSlideValidateTask implements Runnable {
    	@Override
        public void run() {
    		try {
        		String url = "http://www.geetest.com/demo/gt/validate-slide";
				String response = ServerConfig.getInstance().sendSignedRequest(url, null);
				callback.onItem(106, response);
    		} catch (Exception e) {
    			callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
    		}

        }

    	private IndexedCallback<String> callback;
        private GetSlideValidateTask(IndexedCallback<String> callback) {
			this.callback = callback;
		}
    }

	public void validateSlide(IndexedCallback<String> callback) {
    	Thread thread = new Thread(new GetSlideValidateTask(callback));
    	thread.start();
	}

	public void queryDeptFreeRule(String account, String department, IndexedCallback<List<DepartmentUnAttendanceInfo>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "QueryDeptFreeRule");
		params.put("Account", account);
		params.put("Department", department);
		Thread thread = new Thread(new QueryUnattendance(params, callback));
		thread.start();
	}

	public void queryDelegateEngineerList(String account, String user, String sessionId, IndexedCallback<List<String>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "QueryDelegateEngineerList");
		params.put("Account", account);
		params.put("User", user);
		params.put("SessionID", sessionId);
		Thread thread = new Thread(new EngineerListTask(params, callback));
		thread.start();
	}

	public void querySeniorContractCheckin(String account, String userId, String createTimeMin, String createTimeMax, String department,
		String admin, String name, String contact, String status, String nameColor, String tag, int orderTye, String group, String briefName,
		String type, String contractName, String typeCordial, String contractCordial, int contactCordial,IndexedCallback<Map<String, Object>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "QuerySeniorContractCheckin");
		params.put("Account", account);
		params.put("UserID", userId);
		params.put("BeginTime", createTimeMin);
		params.put("EndTime", createTimeMax);
		params.put("Department", department);
		params.put("User", admin);
		params.put("Name", name);
		params.put(ApiKeys.me, contact);
		params.put("Status", status);
		params.put("Type", nameColor);
		params.put(ApiKeys.Le, tag);
		params.put(ApiKeys.Cd, orderTye);
		params.put(ApiKeys.te, group);
		params.put(ApiKeys.ue, briefName);
		params.put(ApiKeys.Ai, type);
		params.put(ApiKeys.Bi, contractName);
		params.put(ApiKeys.ke, typeCordial);
		params.put(ApiKeys.mc, contractCordial);
		params.put(ApiKeys.je, contactCordial);
		params.put("Platform", "Android");
		Thread thread = new Thread(new ReceivedAmountTask(params, callback));
		thread.start();
	}

	private class RemoveDeptAdminTask implements Runnable {
		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
				JSONObject jsonObject = parseResponse(response, 0);
				String retVal = jsonObject.getString("Succeed");
				if ("true".equals(retVal)) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.remove_group_admin_success));
				} else {
					callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.remove_group_admin_failed));
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.remove_group_admin_failed));
			}

		}

		private RequestParams request;
		private IndexedCallback<String> callback;

		private RemoveDeptAdminTask(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}
	}

	public void removeDeptAdmin(String account, String user, String deptId, List<String> removeUsers, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "RemoveDeptAdmin");
		params.put("Account", account);
		params.put("User", user);
		params.put("Department", deptId);
		params.put("Admin", removeUsers);
		Thread thread = new Thread(new RemoveDeptAdminTask(params, callback));
		thread.start();
	}

	private class SaveSettingTask implements Runnable {
		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
				JSONObject jsonObject = parseResponse(response, 0);
				String retVal = jsonObject.getString("Succeed");
				if ("true".equals(retVal)) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
				} else {
					callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
			}
		}

		private RequestParams request;
		private IndexedCallback<String> callback;

		public SaveSettingTask(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}
	}

	public void saveTagFollowPlan(String account, String user, String tagId, String content, int time, int dimension,
		String range, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "SaveTagFollowPlan");
		params.put("Account", account);
		params.put("User", user);
		params.put(ApiKeys.Ue, tagId);
		params.put(ApiKeys.Hf, content);
		params.put(ApiKeys.If, time);
		params.put(ApiKeys.Jf, dimension);
		params.put(ApiKeys.il, URLEncoder.encode(range.replaceAll("%", "")));
		Thread thread = new Thread(new SaveSettingTask(params, callback));
		thread.start();
	}

	private class DeleteTaskSimple implements Runnable {
		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
				JSONObject jsonObject = parseResponse(response, 0);
				String retVal = jsonObject.getString("Succeed");
				if ("true".equals(retVal)) {
					callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
				} else {
					callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
				}
			} catch (Exception e) {
				callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
			}
		}

		private RequestParams request;
		private IndexedCallback<String> callback;

		private DeleteTaskSimple(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}
	}


	public void removeDeptFreeRule(String account, String department, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "RemoveDeptFreeRule");
		params.put("Account", account);
		params.put("", department);
		Thread thread = new Thread(new DeleteTaskSimple(params, callback));
		thread.start();
	}

    public void queryByRange(int rangeKey, String rangeValue, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
        params.put("rangeKey", rangeKey);
		params.put("rangeValue", rangeValue);
		Thread thread = new Thread(new SendVerifyCodeTask(params, callback));
		thread.start();
    }

	public void queryFavorite(String account, String creator, String idField, String keyword, IndexedCallback<List<FileBean>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "QueryFavorite");
		params.put("Account", account);
		params.put("User", creator);
		params.put("", idField);
		params.put("Name", keyword);
		params.put("Platform", "Android");
		Thread thread = new Thread(new FileListQuery(params, callback));
		thread.start();
	}

	public void removeFavorite(String account, String creator, String idField, String deletedIds, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "RemoveFavorite");
		params.put("Account", account);
		params.put("User", creator);
		params.put("", idField);
		params.put("File", deletedIds);
		params.put("Platform", "Android");
		Thread thread = new Thread(new RejectDelegateTask(params, callback));
		thread.start();
	}

	public void saveFreeAttendance(String user, String account, List<String> freeAttendance, IndexedCallback callback) {
		RequestParams params = new RequestParams("");
		params.put("Method", "SaveFreeAttendance");
		params.put("User", user);
		params.put("Account", account);
		params.put("FreeAttendance", freeAttendance);
		Thread thread = new Thread(new SaveFreeAttendanceTask(params, callback));
		thread.start();
	}

	public void createSign(String account, String user, String name, String startTime, String remarks, String location, String checkinTime,
							AttendanceLocation obLocation, List<LogAttchFile> list, String isPatch, List<String> ccAdmin, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "CreateSign");
		params.put("Account", account);
		params.put(ApiKeys.Oc, user);
		params.put("UserName", name);
		params.put(ApiKeys.Pc, startTime);
		params.put(ApiKeys.Qc, location);
		params.put(ApiKeys.Rc, checkinTime);
		params.put("Location", obLocation);
		params.put(ApiKeys.Sc, list);
		params.put("Remark", remarks);
		params.put(ApiKeys.bd, isPatch);
		params.put(ApiKeys.pd, ccAdmin);
		params.put("Platform", "Android");
		Thread thread = new Thread(new CheckInTask(params, callback));
		thread.start();
	}

	public void queryTypedMap(String account, String userId, String type, String deviceId, IndexedCallback<Map<String, String>> callback) {
		RequestParams params = new RequestParams("");
		params.put("Account", account);
		params.put("User", userId);
		params.put("Type", type);
		params.put("", deviceId);
		Thread thread = new Thread(new QueryMailConfig(params, callback));
		thread.start();
	}

    public void querySeniorContractPlan(String account, String userId, String beginTime, String endTime, String department, String user,
										String keyword, String search, String level, String customerId, String status, int orderType, String score,
										String customerKeyword, String contractType, String customerRange, String startTime2, String endTime2,
										String evaluateId, String contractKeyword, String groupId, String tagId, int pageIndex, IndexedCallback<Map<String, Object>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "querySeniorContractPlan");
		params.put("Account", account);
		params.put("UserID", userId);
		params.put("BeginTime", beginTime);
		params.put("EndTime", endTime);
		params.put("Department", department);
		params.put("User", user);
		params.put("Name", keyword);
		params.put(ApiKeys.me, search);
		params.put("Status", level);
		params.put("Type", customerId);
		params.put(ApiKeys.Le, status);
		params.put(ApiKeys.Cd, orderType);
		params.put(ApiKeys.te, score);
		params.put(ApiKeys.ue, customerKeyword);
		params.put(ApiKeys.Tf, contractType);
		params.put(ApiKeys.Uf, customerRange);
		params.put(ApiKeys.Vf, startTime2);
		params.put(ApiKeys.mg, endTime2);
		params.put(ApiKeys.Ai, evaluateId);
		params.put(ApiKeys.Bi, contractKeyword);
		params.put(ApiKeys.ke, groupId);
		params.put(ApiKeys.mc, tagId);
		params.put(ApiKeys.je, pageIndex);
		params.put("Platform", "Android");
		Thread thread = new Thread(new PlanAmountTask(params, callback));
		thread.start();
    }

	public void saveWorkTimeLimit(String account, String user, long amWorkTime, long pmWorkTime, double workTimeLimit, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "SaveWorkTimeLimit");
		params.put("Account", account);
		params.put("User", user);
		params.put("OnWorkTimeLimit", amWorkTime);
		params.put("OffWorkTimeLimit", pmWorkTime);
		params.put("FlexTimeValue", workTimeLimit);
		Thread thread = new Thread(new SetTaskSimple(params, callback));
		thread.start();
	}

    public void querySeniorTagContract(String account, String user, String tagId, String tagKeywords, List<String> list, String contractId,
										String status, String nameColor, int sign, String group, String type,
										String isRelated, String typeCordial, String contractCordial, IndexedCallback<Map<String, Object>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "QuerySeniorTagContract");
		params.put("Account", account);
		params.put("User", user);
		params.put(ApiKeys.Qd, tagId);
		params.put(ApiKeys.Ed, tagKeywords);
		params.put(ApiKeys.sj, list);
		params.put(ApiKeys.ne, contractId);
		params.put(ApiKeys.me, status);
		params.put(ApiKeys.rj, nameColor);
		params.put("Status", sign);
		params.put(ApiKeys.wj, group);
		params.put("BeginTime", type);
		params.put("EndTime", isRelated);
		params.put(ApiKeys.xj, typeCordial);
		params.put(ApiKeys.mc, contractCordial);
		params.put("PageSize", 20);
		Thread thread = new Thread(new ContractQueryTask2(params, callback));
		thread.start();
    }

	public void removeFileFolder(String account, String creator, String folderId, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "removeFileFolder");
		params.put("Account", account);
		params.put("Creator", creator);
		params.put(ApiKeys.fg, folderId);
		Thread thread = new Thread(new RemoveFileFolderTask(params, callback));
		thread.start();
	}

	public void queryAccountMap(String account, String userId, IndexedCallback<Map<String, String>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "");
		params.put("Account", account);
		params.put("User", userId);
		Thread thread = new Thread(new TwoFactorStatusLoader(params, callback));
		thread.start();
	}

	public void querySeniorContractIncome(String account, String userId, String name, String level, int contractStatus, String contractType,
											  String customerName, String invoiceStatus, String beginTime, String endTime, String contactName,
											  String status, int delayedDay, IndexedCallback<List<ContractIncomeInfo>> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "QuerySeniorContractIncome");
		params.put("Account", account);
		params.put("User", userId);
		params.put("Name", name);
		params.put(ApiKeys.me, level);
		params.put("Status", contractStatus);
		params.put(ApiKeys.ne, contractType);
		params.put("BeginTime", customerName);
		params.put("EndTime", invoiceStatus);
		params.put(ApiKeys.Kj, beginTime);
		params.put(ApiKeys.de, endTime);
		params.put("Department", contactName);
		params.put(ApiKeys.mc, status);
		params.put("PageSize", delayedDay);
		Thread thread = new Thread(new ContractIncomeListTask(params, callback));
		thread.start();
	}

    public void createLogModel(String account, String user, String modelName, String department, int sunday, int monday, int tuesday,
                               int wednesday, int thursday, int friday, int saturday, int logType, int state,
                               long startTime, long endTime, String tag, List<LogEditableFields> editableFields, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.ua, "CreateLogModel");
        params.put("Account", account);
        params.put("User", user);
        params.put(ApiKeys.qc, modelName);
        params.put(ApiKeys.qf, department);
        params.put(ApiKeys.xd, sunday);
        params.put(ApiKeys.yd, monday);
        params.put(ApiKeys.zd, tuesday);
        params.put(ApiKeys.tf, wednesday);
        params.put(ApiKeys.kd, thursday);
        params.put(ApiKeys.ld, friday);
        params.put(ApiKeys.md, saturday);
        params.put(ApiKeys.nd, logType);
        params.put(ApiKeys.qd, state);
        params.put(ApiKeys.rd, startTime);
        params.put(ApiKeys.sd, endTime);
        params.put(ApiKeys.vd, tag);
        for (LogEditableFields item : editableFields) {
            item.setHint(URLDecoder.decode(item.getHint()));
        }
        params.put(ApiKeys.rc, editableFields);
        Thread thread = new Thread(new ClaimTask2(params, callback));
        thread.start();
    }

	public void saveSpecial(String account, String user, String department, String userId, long amWorkTime,
							long pmWorkTime, List<String> days, double workTimeLimit, int temporary, IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put("Method", "SaveSpecial");
		params.put("Account", account);
		params.put("User", user);
		params.put("Name", department);
		params.put("Special", userId);
		params.put("OnWorkTimeLimit", amWorkTime);
		params.put("OffWorkTimeLimit", pmWorkTime);
		params.put("FlexTimeValue", workTimeLimit);
		params.put("UserList", days);
		params.put(ApiKeys.nl, temporary);
		Thread thread = new Thread(new CreateTask3(params, callback));
		thread.start();
    }

    public void querySheet(String accountId, String adminId, String sessionId, String tagId, boolean self,
						   Map<String, Object> queryParams, List<Map<String, Object>> attrsCondition,
						   IndexedCallback<String> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "GetSheet");
		params.put("Account", accountId);
		params.put("User", adminId);
		params.put("SessionID", sessionId);
		params.put(ApiKeys.ih, tagId);
		params.put(ApiKeys.Lj, self);
		params.put(ApiKeys.jl, queryParams);
		params.put(ApiKeys.Sk, attrsCondition);
		Thread thread = new Thread(new GetSheetTask(params, callback));
		thread.start();
    }

	public void addTagContact(String account, String user, String sessionId, String tagId, String name, int gender, List<String> mobile,
		List<String> email, String job, String department, String address, String remark, String beginTime, String endTime,
							  int state, List<String> dateOfBirth, String qq, String wechat, String phone, String position,
							  Map<String, Object> map, IndexedCallback<CRMContact> callback) {
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ua, "AddTagContact");
		params.put("Account", account);
		params.put("User", user);
		params.put(ApiKeys.Qd, sessionId);
		params.put(ApiKeys.Ue, tagId);
		params.put("Name", name);
		params.put(ApiKeys.Ve, gender);
		params.put("Mobile", mobile);
		params.put("Email", email);
		if (!TextUtils.isEmpty(job))
			params.put(ApiKeys.We, job);
		params.put(ApiKeys.Xe, department);
		params.put(ApiKeys.Ye, address);
		params.put(ApiKeys.Ze, remark);
		params.put(ApiKeys.af, beginTime);
		params.put(ApiKeys.pf, endTime);
		params.put("State", state);
		params.put(ApiKeys.uf, dateOfBirth);
		params.put(ApiKeys.bf, qq);
		params.put(ApiKeys.cf, wechat);
		params.put(ApiKeys.df, phone);
		params.put("Remark", position);
		params.put(ApiKeys.Te, map);
		Thread thread = new Thread(new CreateContact(params, callback));
		thread.start();
	}

	public void getUserAttendanceStats(Date date, String user, String currentDate, IndexedCallback<AllAttendance> callback) {
		long begin = date.getTime();
		long end = CommonUtils.getNextMonthStart(date).getTime() - 1;
		RequestParams params = new RequestParams("");
		params.put("Method", "GetUserAttendanceStats");
		params.put("Account", user);
		params.put("User", currentDate);
		params.put("Peroid", CommonUtils.formatDate(date, "yyyy-M"));
		params.put("BeginTime", begin);
		params.put("EndTime", end);
		UCApplication.threadPool.execute(new LoadAttendanceTask(params, callback));
	}

	private class CreateTask3 implements Runnable {
		@Override
		public void run() {
			try {
				String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
				JSONObject object = JSON.parseObject(response);
				String resp = object.getString("Succeed");
				if ("true".equals(resp)) {
					callback.onItem(124, CommonUtils.getContext2().getResources().getString(R.string.create_success));
				} else {
					callback.onFailure(125, CommonUtils.getContext2().getResources().getString(R.string.create_failed));
				}
			} catch (Exception e) {
				callback.onFailure(125, CommonUtils.getContext2().getResources().getString(R.string.create_failed));
			}

		}
		private RequestParams request;
		private IndexedCallback<String> callback;
		public CreateTask3(RequestParams request, IndexedCallback<String> callback) {
			this.request = request;
			this.callback = callback;
		}
	}
}
