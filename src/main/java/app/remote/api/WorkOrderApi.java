package app.remote.api;

import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ProductInventory;
import com.telbetia.android.resource.ProjectWorksInfo;
import com.telbetia.android.resource.WorkSheetVisitDetailClass;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote API calls; each request runs on its own thread and reports its result through an IndexedCallback.
 */
public class WorkOrderApi {

    /**
     * 保存 wifi和坐标
     *
     * @param user
     * @param account
     * @param deviation
     * @param wifi
     * @param location
     * @param callback
     */
    public void saveWifiAndLocation(String user, String account, int deviation, List<Map<String, String>> wifi, List<Map<String, String>> location, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put("Method", "SaveWifiAndLocation");
        request.put("User", user);
        request.put("Account", account);
        request.put("Deviation", deviation);
        request.put("Wifi", wifi);
        request.put("Location", location);

        Thread netThread = new Thread(new SaveWifiLocationTask(request, callback));
        netThread.start();
    }

    /**
     * 保存wifi和坐标的回调任务
     */
    private class SaveWifiLocationTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SaveWifiLocationTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jRes = parseResponse(responseString, 0);

                if ("true".equals(jRes.getString("Succeed"))) {
                    callback.onItem(112, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    callback.onFailure(112, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }

            } catch (Exception e) {
                callback.onFailure(112, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }

        }
    }

    /**
     * 保存考勤备注
     *
     * @param user
     * @param account
     * @param remarkType
     * @param remarkDay
     * @param peroid
     * @param dateTime
     * @param remark
     * @param callback
     */
    public void saveAttendanceRemark(String user, String account, int remarkType, String remarkDay, String peroid, long dateTime, String remark, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put("Method", "SaveAttendanceRemark");
        request.put("User", user);
        request.put("Account", account);
        request.put("Remark", remark);
        request.put("RemarkType", remarkType);
        request.put("RemarkDay", remarkDay);
        request.put("Datetime", dateTime);
        request.put("Peroid", peroid);

        Thread netThread = new Thread(new ExportStatusTask(request, callback));
        netThread.start();
    }

    /**
     * 保存考勤备注的回调任务
     */
    public class ExportStatusTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ExportStatusTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = JSON.parseObject(responseString);

                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(65513, "");
                } else {
                    callback.onFailure(65512, "");
                }
            } catch (XMException e) {
                callback.onFailure(65516, "");
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFailure(65512, "");
            } catch (Exception e) {
                callback.onFailure(65512, "");
            }

        }
    }

    /**
     * 获取用户信息
     *
     * @param loginName
     * @param callback
     */
    public void getUserInfo(String loginName, IndexedCallback<JSONArray> callback) {
        RequestParams request = new RequestParams("");
        request.put("Method", "getUserInfo");
        request.put("loginName", loginName);

        Thread netThread = new Thread(new LoginCheckTask(request, callback));
        netThread.start();
    }

    private class ModifyTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jRes = parseResponse(responseString, 0);
                if ("true".equals(jRes.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.modify_success));
                } else {
                    String message = jRes.getString("Message");
                    if (TextUtils.isEmpty(message)) {
                        message = CommonUtils.getContext2().getResources().getString(R.string.modify_failed);
                    }
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
            }

        }
    }

    private class ModifyItem implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyItem(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jRes = JSON.parseObject(responseString);
                if ("true".equals(jRes.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.modify_success));
                } else {
                    String message = jRes.getString("Message");
                    if (TextUtils.isEmpty(message)) {
                        message = CommonUtils.getContext2().getResources().getString(R.string.modify_failed);
                    }
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
            }

        }
    }

    /**
     * 保存公司信息
     *
     * @param account
     * @param user
     * @param companys
     * @param callback
     */
    public void saveCompanyInfo(String account, String user, List<Map<String, String>> companys, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "SaveCompanyInfo");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.COMPANY_INFO, companys);

        Thread netThread = new Thread(new ModifyPlainTask(request, callback));
        netThread.start();
    }

    /**
     * 启用 禁用
     *
     * @param account
     * @param user
     * @param id
     * @param isChecked
     * @param callback
     */
    public void updateInventoryState(String account, String user, String id, boolean isChecked, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "UpdateInventoryState");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.INVENTORY_ID, id);
        request.put("Enable", isChecked);

        Thread netThread = new Thread(new ChangeTask(request, callback));
        netThread.start();
    }

    /**
     * 存储管理员
     *
     * @param user
     * @param account
     * @param admins
     * @param callback
     */
    public void saveAdmin(String user, String account, List<String> admins, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put("Method", "SaveAdmin");
        request.put("User", user);
        request.put("Account", account);
        request.put("Admin", admins);

        Thread netThread = new Thread(new SaveAdminTask(request, callback));
        netThread.start();
    }

    /**
     * 存储管理员的回调任务
     */
    private class SaveAdminTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SaveAdminTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jRes = parseResponse(responseString, 0);

                if ("true".equals(jRes.getString("Succeed"))) {
                    callback.onItem(122, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    callback.onFailure(123, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                callback.onFailure(123, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }

        }
    }

    /**
     * 修改文件名
     *
     * @param appId
     * @param account
     * @param fileId
     * @param folderId
     * @param fileName
     * @param folderName
     * @param size
     * @param dataBase64
     * @param Load
     * @param sessionId
     * @param callback
     */
    public void updateFileName(String appId, String account, String fileId, String folderId, String fileName, String folderName, long size, String dataBase64, String Load, String sessionId, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "updateFileName");
        request.put("Account", appId);
        request.put(ApiKeys.OPERATOR_ACCOUNT, account);
        request.put("", fileId);
        request.put(ApiKeys.FOLDER_ID, folderId);
        request.put(ApiKeys.FILE_NAME, fileName);
        request.put(ApiKeys.FILE_SIZE, size);
        request.put(ApiKeys.FOLDER_NAME, folderName);
        request.put(ApiKeys.FILE_DATA, dataBase64);
        request.put(ApiKeys.LOAD, Load);
        request.put("SessionID", sessionId);
        request.put(ApiKeys.FILE_REMARK, "");

        Thread netThread = new Thread(new ModifyTask(request, callback));
        netThread.start();
    }

    /**
     * 修改文件名
     *
     * @param account
     * @param user
     * @param fileId
     * @param sessionId
     * @param type
     * @param folderId
     * @param fileName
     * @param callback
     */
    public void updateFileNameNew(String account, String user, String fileId, String sessionId, String type, String folderId, String fileName, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "updateFileNameNew");
        request.put("Account", account);
        request.put(ApiKeys.UPDATE_USER, user);
        request.put("", fileId);
        request.put("SessionID", sessionId);
        request.put("Type", type);
        request.put("", folderId);
        request.put("FileName", fileName);
        request.put("Platform", "Android");

        Thread netThread = new Thread(new ModifyItem(request, callback));
        netThread.start();
    }

    /**
     * 更新文件夹
     *
     * @param appId
     * @param account
     * @param session
     * @param folderId
     * @param folderName
     * @param callback
     */
    public void updateFileFolder(String appId, String account, String session, String folderId, String folderName, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "updateFileFolder");
        request.put("Account", appId);
        request.put(ApiKeys.OPERATOR_ACCOUNT, account);
        request.put("SessionID", session);
        request.put("", folderId);
        request.put(ApiKeys.NEW_FOLDER_NAME, folderName);

        Thread netThread = new Thread(new ModifyFolderTask(request, callback));
        netThread.start();
    }

    /**
     * 更改附件路径
     *
     * @param appId
     * @param account
     * @param fileId
     * @param oCPath
     * @param nCPath
     * @param file
     * @param fpN
     * @param callback
     */
    public void changeFilePath(String appId, String account, String fileId, String oCPath, String nCPath, String file, String fpN, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "changeFilePath");
        request.put("Account", appId);
        request.put("User", account);
        request.put("", fileId);
        request.put(ApiKeys.OLD_PATH, oCPath);
        request.put(ApiKeys.NEW_PATH, nCPath);
        request.put(ApiKeys.FILE, file);
        request.put("FileID", fpN);

        Thread netThread = new Thread(new MoveFileTask(request, callback));
        netThread.start();
    }

    /**
     * 根据短网址发送请求
     *
     * @param shortUrl
     * @param callback
     */
    public void shortenUrl(String shortUrl, IndexedCallback<String> callback) {
        FormParams request = new FormParams();
        request.put("shortURL", shortUrl);

        Thread netThread = new Thread(new OriginalUrlTask(request, callback));
        netThread.start();
    }

    /**
     * 在新线程中发送请求
     *
     * @param request
     * @param callback
     */
    public void sendRequest(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
        Thread netThread = new Thread(new QueryAttendTask(request, callback));
        netThread.start();
    }

    /**
     * 获取委托信息
     *
     * @param account
     * @param user
     * @param sessionId
     * @param callback
     */
    public void getDelegateInfo(String account, String user, String sessionId, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "get_delegate_info");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", sessionId);

        Thread netThread = new Thread(new DelegateInfoTask(request, callback));
        netThread.start();
    }

    /**
     * 检查新版本
     *
     * @param callback
     */
    public void hasNewVersion(IndexedCallback<Map<String, String>> callback) {
        FormParams request = new FormParams();
        request.put("Action", "HasNewVersion");
        request.put("version", CommonUtils.getAppVersionName());
        request.put("client_name", "android");

        Thread netThread = new Thread(new VersionCheckRunnable(request, callback));
        netThread.start();
    }

    /**
     * 查询考勤设置
     *
     * @param account
     * @param callback
     */
    public void queryLockRule(String account, IndexedCallback<List<Integer>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryLockRule");
        request.put("Account", account);

        Thread checkTask = new Thread(new AttendanceSettingsTask(request, callback));
        checkTask.start();
    }

    /**
     * 项目统计
     *
     * @param account  登录名
     * @param user     当前登录人
     * @param sort     排序
     * @param palneName 项目名称
     * @param otherFilds 其他字段
     * @param currPage   当前页面
     * @param pageSize   页面大小
     * @param callback
     */
    public void queryProject(String account, String user, List<String> sort, String sortType, String begin, String end,
                             String glProjectInCharge, String palneName, List<String> userId, List<String> palneState, String planeType1, int planeType2, int sortType1, String searchType, String searchText,
                             String state, String keyType, int payRequst, int payApply, int payContract, int payInvoice, int payGather, String projectCuto, List<Map<String, Object>> otherFilds, int currPage,
                             int pageSize, String group, String showField, IndexedCallback<Map<String, Object>> callback) {

        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "queryProject");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.SORT_LIST, sort);
        request.put(ApiKeys.SORT, sortType);
        request.put(ApiKeys.END_DATE, begin);
        request.put(ApiKeys.KEY_WORDS, end);
        request.put(ApiKeys.IN_CHARGE, glProjectInCharge);
        request.put(ApiKeys.PLAN_NAME, palneName);
        request.put(ApiKeys.USER_IDS, userId);
        request.put(ApiKeys.PLAN_STATES, palneState);
        request.put(ApiKeys.PLAN_TYPE, planeType1);
        request.put(ApiKeys.PLAN_SUB_TYPE, planeType2);
        request.put(ApiKeys.SORT_ORDER, sortType1);
        request.put(ApiKeys.SEARCH_TYPE, searchType);
        request.put(ApiKeys.SEARCH_TEXT, searchText);
        request.put(ApiKeys.STATE_TYPE, state);
        request.put(ApiKeys.KEY_TYPE, keyType);
        request.put(ApiKeys.PAY_REQUEST, payRequst);
        request.put(ApiKeys.PAY_APPLY, payApply);
        request.put(ApiKeys.PAY_CONTRACT, payContract);
        request.put(ApiKeys.PAY_INVOICE, payInvoice);
        request.put(ApiKeys.PAY_GATHER, payGather + "");
        request.put(ApiKeys.PROJECT_CUTOFF, projectCuto);
        request.put(ApiKeys.OTHER_FIELDS, otherFilds);
        request.put(ApiKeys.PAGE_INDEX, currPage);
        request.put("PageSize", pageSize);
        request.put(ApiKeys.GROUP, group);
        request.put(ApiKeys.SHOW_FIELD, showField);

        // 新建线程执行这条请求
        Thread netThread = new Thread(new ProjectStatsTask(request, callback));
        netThread.start();
    }

    /**
     * 工作时间查询
     * @param account
     * @param user
     * @param sort
     * @param callback
     */
    public void queryWorkTimeProjectProcess(String account, String user, String sort, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryWorkTimeProjectProcess");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.PROCESS_ID, sort);

        Thread netThread = new Thread(new ProcessClassQuery(request, callback));
        netThread.start();
    }

    /**
     * 查询工作数据
     * @param account
     * @param user
     * @param beginDate
     * @param endDate
     * @param keywords
     * @param startIndex
     * @param count
     * @param state
     * @param sort
     * @param callback
     */
    public void queryWorkTime(String account, String user, String beginDate, String endDate, String keywords, int startIndex, int count, int state,
                              String sort, IndexedCallback<List<ProjectWorksInfo>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryWorkTime");
        request.put("Account", account);
        request.put(ApiKeys.USER_ID, user);
        request.put(ApiKeys.START_DATE, beginDate);
        request.put(ApiKeys.END_DATE, endDate);
        request.put(ApiKeys.KEY_WORDS, keywords);
        request.put("PageNum", startIndex);
        request.put("PageSize", count);
        request.put("State", state+"");
        request.put(ApiKeys.SORT, sort);

        Thread netThread = new Thread(new ProjectWorksListTask(request, callback));
        netThread.start();
    }

    public void queryWorkTimeByFilter(String account, String user, String startTime, String endTime, String keyWords,
                                      int state, String projectState, String sort, List<String> planeType, String glProjectInCharge, String sortType, String glGroup, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryWorkTime");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.START_DATE, startTime);
        request.put(ApiKeys.END_DATE, endTime);
        request.put(ApiKeys.KEY_WORDS, keyWords);
        request.put("State", state+"");
        request.put(ApiKeys.PROJECT_STATE, projectState);
        request.put(ApiKeys.USER_ID, sort);
        request.put("Department", planeType);
        request.put(ApiKeys.PROJECT_IN_CHARGE, glProjectInCharge);
        request.put(ApiKeys.STATE_TYPE, sortType);
        request.put(ApiKeys.GROUP, glGroup);
        request.put("PageSize", 10);

        Thread netThread = new Thread(new ProjectWorksTask(request, callback));
        netThread.start();
    }

    /**
     * 查询统计类型
     * @param account
     * @param user
     * @param type
     * @param State
     * @param PageSize
     * @param dataList
     * @param sessionId
     * @param callback
     */
    public void queryCommonTagType(String account, String user, String type, int State, int PageSize, List<String> dataList,
                                   String sessionId, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryCommonTagType");
        request.put("Account", account);
        request.put("User", user);
        request.put("Department", type);
        request.put(ApiKeys.TAG_STATE, State);
        request.put(ApiKeys.PAGE_INDEX, PageSize);
        request.put("List", dataList);
        if (!TextUtils.isEmpty(sessionId)) {
            request.put("SessionID", sessionId);
        }

        Thread netThread = new Thread(new CrmSelectQueryTask(request, callback));
        netThread.start();
    }

    /**
     * 退出视频聊天房间
     * @param account
     * @param me
     * @param roomId
     * @param otherAccount
     * @param data
     * @param callback
     */
    public void chatVideoExitRoom(String account, String me, String roomId, String otherAccount, String data, IndexedCallback<String> callback) {
        Map<String, Object> resultMapParams = new HashMap<String, Object>();
        Map<String, Object> params2 = new HashMap<String, Object>();
        params2.put("Action", "chatVideoExitRoom");
        params2.put(ApiKeys.MEDIA_ACTION, "Action");
        params2.put(ApiKeys.MEDIA_TYPE, "NewMediaVideo");
        params2.put("Account", account);
        params2.put("Agent", me);
        params2.put(ApiKeys.ROOM_ID, roomId);
        params2.put(ApiKeys.EXIT_USER_ACCOUNT, otherAccount);

        resultMapParams.put("data", JSON.toJSONString(params2));

        Thread netThread = new Thread(new InvokeTask(resultMapParams, callback, data));
        netThread.start();
    }


    /**
     * 查询呼叫工单
     * @param account
     * @param user
     * @param sessionId
     * @param eFormId
     * @param callback
     */
    public void queryCallSheet(String account, String user, String sessionId, String eFormId, IndexedCallback<Map<String, Object>> callback) {

        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryCallSheet");
        request.put("Account", account);
        request.put("User", user);
        request.put("", sessionId);
        request.put(ApiKeys.EFORM_ID, eFormId);

        Thread netThread = new Thread(new CallRecordsTask(request, callback));
        netThread.start();

    }

    /**
     * 选择完tag后，显示选择的结果
     *
     * @param account
     * @param user
     * @param tagId
     * @param sortTypeId
     * @param callback
     */
    public void afterChooseTag(String account, String user, List<String> tagId, List<String> sortTypeId, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "AfterChooseTag");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.TAG_IDS, tagId);
        request.put(ApiKeys.SORT_TYPE_IDS, sortTypeId);

        Thread netThread = new Thread(new QueryProducts(request, callback));
        netThread.start();
    }

    /**
     * 查询统计设置
     *
     * @param account
     * @param user
     * @param current
     * @param sessionId
     * @param type
     * @param keyword
     * @param PageSize
     * @param callback
     */
    public void queryCommonTagList(String account, String user, int current, String sessionId, String type, String keyword, int PageSize, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryCommonTagList");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.TAG_STATE, current);
        if (!TextUtils.isEmpty(sessionId)) {
            request.put("SessionID", sessionId);
        }
        request.put(ApiKeys.CATEGORY, type);
        request.put(ApiKeys.KEYWORD, keyword);
        request.put(ApiKeys.PAGE_INDEX, PageSize);

        Thread netThread = new Thread(new ClientQueryTask(request, callback));
        netThread.start();
    }

    /**
     * 查询产品关联标签页
     *
     * @param account
     * @param user
     * @param sessionId
     * @param entity
     * @param callback
     */
    public void queryProductRelationTab(String account, String user, String sessionId, int entity, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryProductRelationTab");
        request.put("Account", account);
        request.put("User", user);
        request.put("", sessionId);
        request.put(ApiKeys.PAGE_INDEX, entity);

        Thread netThread = new Thread(new QueryRawTask(request, callback));
        netThread.start();
    }

    /**
     * 根据筛选条件请求 数据
     * @param account
     * @param user
     * @param type
     * @param keyWords
     * @param categoryId
     * @param filterAttrId
     * @param callback
     */
    public void queryProductListBySheet(String account, String user, int type, String keyWords, String categoryId, String filterAttrId, IndexedCallback<Map<String, Object>> callback) {
        RequestParams requestParams = new RequestParams("");
        requestParams.put(ApiKeys.METHOD, "QueryProductListBySheet");
        requestParams.put("Account", account);
        requestParams.put("User", user);
        requestParams.put(ApiKeys.PRODUCT_TYPE, type);
        requestParams.put("Name", keyWords);
        requestParams.put(ApiKeys.CATEGORY, categoryId);
        requestParams.put(ApiKeys.FILTER_ATTR_ID, filterAttrId);

        Thread thread = new Thread(new QueryAssetsTask(requestParams, callback));
        thread.start();
    }

    /**
     * 获取访问详情列表
     *
     * @param account
     * @param user
     * @param sessionId
     * @param sheetId
     * @param callback
     */
    public void querySheetVisitList(String account, String user, String sessionId, String sheetId, IndexedCallback<List<WorkSheetVisitDetailClass>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QuerySheetVisitList");
        request.put("Account", account);
        request.put("User", user);
        request.put("", sessionId);
        request.put(ApiKeys.SHEET_ID, sheetId);

        Thread netThread = new Thread(new VisitDetailListTask(request, callback));
        netThread.start();
    }

    /**
     * 资产盘点
     *
     * @param account
     * @param user
     * @param sessionId
     * @param formNo
     * @param callback
     */
    public void queryProductCheckSheetList(String account, String user, String sessionId, String formNo, IndexedCallback<List<ProductInventory>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryProductCheckSheetList");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", sessionId);
        request.put(ApiKeys.SHEET_NO, formNo);
        request.put(ApiKeys.CHECK_USER, "");
        request.put(ApiKeys.CHECK_DATE, "");
        request.put(ApiKeys.FILTER, "");
        request.put(ApiKeys.CHECK_STATE, "0");
        Integer noFilter = -1;
        request.put(ApiKeys.CHECK_RESULT, noFilter);
        request.put(ApiKeys.DEAL_RESULT, noFilter);
        request.put(ApiKeys.IS_FINISHED, Boolean.FALSE);
        request.put("PageNum", 0);
        request.put("PageSize", 1000);
        request.put("Platform", "Android");

        Thread netThread = new Thread(new InventoryListTask(request, callback));
        netThread.start();
    }

    /**
     * 查询工单路由树
     *
     * @param account
     * @param user
     * @param type
     * @param sheetId
     * @param callback
     */
    public void queryWorkSheetRouteTree(String account, String user, int type, String sheetId, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryWorkSheetRouteTree");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.ROUTE_TYPE, type);
        request.put("", sheetId);

        Thread netThread = new Thread(new QueryRouteTask(request, callback));
        netThread.start();
    }
}
