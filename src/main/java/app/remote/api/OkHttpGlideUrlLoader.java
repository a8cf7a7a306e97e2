package app.remote.api;

import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.remote.request.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AssetBill;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.CrmInfo;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.Project;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.NetworkClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** 接口请求与文件下载 */
public class OkHttpGlideUrlLoader {

    public interface Callback {
        void onSuccess(String result);
        void onFailure(String err);
    }

    /**禁用用户请求*/
    private class LogoutTask implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().request(params, ApiClient.SERVER_URL);
                JSONObject object = OkHttpGlideUrlLoader.this.parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    object.getJSONObject("Result");
                    callback.onSuccess(106, CommonUtils.getContext2().getResources().getString(R.string.logout_success2));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.logout_failed2));
            }
        }

        private LogoutTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }
    }

    /**删除请求*/
    private class DeleteTask implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        public DeleteTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                JSONObject object = JSON.parseObject(ApiClient.getInstance().request(params, ApiClient.SERVER_URL));
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onSuccess(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String message = object.getString("");
                    callback.onFailure(107,
                            TextUtils.isEmpty(message)
                            ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }


    public static OkHttpGlideUrlLoader instance;
    private OkHttpGlideUrlLoader(){}

    public static synchronized OkHttpGlideUrlLoader getInstance(){
        if (instance == null){
            instance = new OkHttpGlideUrlLoader();
        }
        return instance;
    }


    /**解析错误异常*/
    private String getErrorMessage(JSONObject object){
        String errorCode = object.getString("Reason");
        String errorMsg;
        if("400".equals(errorCode)){
            errorMsg = CommonUtils.getContext2().getResources().getString(R.string.not_engineer);
        }else if("403".equals(errorCode)){
            errorMsg =  CommonUtils.getContext2().getResources().getString(R.string.no_operation_permission);
        }else if("404".equals(errorCode)){
            errorMsg = CommonUtils.getContext2().getResources().getString(R.string.ticket_not_exist);
        }else if("405".equals(errorCode)){
            errorMsg = CommonUtils.getContext2().getResources().getString(R.string.template_not_exist);
        }else if("406".equals(errorCode)){
            errorMsg = CommonUtils.getContext2().getResources().getString(R.string.operation_prohibited);
        }else if("407".equals(errorCode)){
            errorMsg = CommonUtils.getContext2().getResources().getString(R.string.cannot_assign_current);
        }else if("408".equals(errorCode)){
            errorMsg = CommonUtils.getContext2().getResources().getString(R.string.select_same_template);
        }else if("4001".equals(errorCode)){
            errorMsg = CommonUtils.getContext2().getResources().getString(R.string.qr_code_expired);
        }else if("4002".equals(errorCode)){
            errorMsg = CommonUtils.getContext2().getResources().getString(R.string.asset_no_customer);
        }else{
            errorMsg = object.getString("Message");
            if(errorMsg.equals("process exsit")){
                errorMsg = CommonUtils.getContext2().getResources().getString(R.string.too_frequent);
            }
        }

        String apiErrorMsg = object.getString("");
        if(!TextUtils.isEmpty(apiErrorMsg)){
            errorMsg = apiErrorMsg;
        }
        return errorMsg;
    }

    /**解析网络json数据*/
    private JSONObject parseResponse(String responseText, int isCallback){
        String json = responseText;
        if (isCallback==1) { // callback方式不是真正的json
            int pos = responseText.indexOf("(");
            json = responseText.substring(pos + 1, responseText.length() - 1);
        }
        return JSON.parseObject(json);
    }


    /**下载文件*/
    public static void downloadFile(String fetchUrl, String path, Callback callback) {
            if (!CommonUtils.isNetworkConnected()) {
                callback.onFailure(CommonUtils.getContext2().getResources().getString(R.string.no_network));
                return;
            }
            try {
                InputStream is = NetworkClient.getInstance().fetchResponse(fetchUrl).B().byteStream();
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                FileOutputStream outputStream = new FileOutputStream(path);
                int length;
                byte[] buf = new byte[2048];
                while ((length = is.read(buf)) != -1) {
                    outputStream.write(buf, 0, length);
                }
                is.close();
                outputStream.close();
                callback.onSuccess("");
            } catch (IOException e) {
                File file = new File(path);
                file.delete();
                callback.onFailure(CommonUtils.getContext2().getResources().getString(R.string.download_failed));
            }

    }


    /**下载多个文件*/
    public static void downloadFiles(List<String> fetchUrlList, List<String> pathList, Callback callback) {
        if (fetchUrlList.size() != pathList.size()) {
            callback.onFailure(CommonUtils.getContext2().getResources().getString(R.string.path_mismatch));
            return;
        }
        final int[] remaining = {fetchUrlList.size()};
        for (int i = 0; i < fetchUrlList.size(); i++) {
            downloadFile(fetchUrlList.get(i), pathList.get(i), new OkHttpGlideUrlLoader.Callback() {
                @Override
                public void onSuccess(String result) {
                    --remaining[0];
                    if (remaining[0] == 0) {
                        callback.onSuccess("");
                    }
                }

                @Override
                public void onFailure(String err) {
                    callback.onFailure(err);
                }
            });
        }
    }



//==============================================================================================================================//

    public void cancelDelegate(String _Account, String _User, String _SID,
                               String DelegateorID,
                               IndexedCallback<String> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "CancelDelegate");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put("SessionID", _SID);
        param.put("UserName", DelegateorID);
        new Thread(new CancelDelegateTask(param, callback)).start();
    }

    /**获取at消息*/
    public void queryAtmeHistory(String _Account, String _User, List<String> Ids, int CurrentPageSize,
                                 IndexedCallback<List<ChatMessage>> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "queryAtmeHistory");

        param.put("Account",_Account);
        param.put("User", _User);
        param.put(ApiKeys.IdList, Ids);
        param.put(ApiKeys.CurrentPageSize, CurrentPageSize);
        param.put(ApiKeys.QueryMode, "0");
        new Thread(new ChatMessageLoader(param, callback)).start();
    }


    /**按条件筛选查询*/
    public void queryTypeInfo(String _Account, String _User, String _SID,
                              String _TIfield, List<String> _TVfield , String _Mobile, String _Email, String _CustomerName,
                              String _Address, String _Word, String _MaxQuantity, String _MinQuantity, String _BeginPCS, int _isAllTag,
                              List<Map<String, Object>> fieldSorts,
                              int pageSize, String lastKey,
                              IndexedCallback<Map<String, Object>> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "QueryTypeInfo");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put("", _SID);
        param.put(ApiKeys.TypeId, _TIfield);
        param.put(ApiKeys.ValueList,_TVfield);
        param.put("Mobile",_Mobile);
        param.put(ApiKeys.Fields,_Email);
        param.put(ApiKeys.CustomerName,_CustomerName);
        param.put(ApiKeys.CustomerAddress,_Address);
        param.put(ApiKeys.Keyword,_Word);
        param.put(ApiKeys.MaxQuantity,_MaxQuantity);
        param.put(ApiKeys.MinQuantity,_MinQuantity);
        param.put(ApiKeys.BeginPcs,_BeginPCS);
        param.put(ApiKeys.IsAllTag,_isAllTag);
        param.put(ApiKeys.FieldSorts,fieldSorts);
        param.put("PageSize",pageSize);
        param.put(ApiKeys.LastKey,lastKey);
        param.put("Platform","Android");
        new Thread(new QueryClientsTask(param, callback)).start();
    }

    /**查询日志模板列表*/
    public void queryLogModelList(String _Account, String _User,int current,
                                  IndexedCallback<List<LogModel>> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "QueryLogModelList");
        param.put("Account",_Account);
        param.put(ApiKeys.LogUser, _User);
        param.put("State", current);
        new Thread(new ModelListFetchTask(param, callback)).start();
    }

    /**查询待处理工单*/
    public void queryAppPendingSheet(String _Account, String _User,String _SID,
                                     String _LastKey,
                                     IndexedCallback<Map<String, Object>> callback) {
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "QueryAppPendingSheet");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put("SessionID", _SID);
        param.put("Platform", "Android");
        param.put("PageSize", ApiKeys.DefaultPageSize);
        param.put(ApiKeys.LastKey, _LastKey);
        new Thread(new QueryMyListTask(param, callback)).start();
    }

    /**保存AppCenter数据*/
    public void saveAppCenterInte(String _Account, String _User,
                                  String _AppCode,
                                  IndexedCallback<String> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "SaveAppCenterInte");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put("", _AppCode);
        new Thread(new SyncAppMenuTask(param,callback)).start();
    }

    public void updateTag(String _Account, String _User,
                          String _TagID, String Code, String _Name, String _Status,
                          List<String> fields, List<String> values, String _Mobile,
                          int _UseBranchLayer,
                          Map<String, String> _Range, String _Remark, String _Template,
                          Map<String, Map<String, String>> Minor, String _Reason,
                          IndexedCallback<String> callback) {
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "UpdateTag");
        param.put("Account", _Account);
        param.put("User", _User);
        param.put(ApiKeys.TagId, _TagID);
        param.put("", Code);
        param.put("Name", _Name);
        param.put("Status", _Status);
        param.put(ApiKeys.Fields, fields);
        param.put(ApiKeys.Values, values);
        param.put("Mobile", _Mobile); //手机号
        param.put(ApiKeys.UseBranchLayer, _UseBranchLayer);
        param.put(ApiKeys.Range, _Range);
        param.put(ApiKeys.Remark, _Remark);
        param.put(ApiKeys.Template, _Template);
        param.put(ApiKeys.Minor, Minor);
        param.put("Reason", _Reason); //原因
        new Thread(new SaveCustomer(param, callback)).start();
    }

    /**禁用用户*/
    public void disableUser(String _Account, String _User,
                       IndexedCallback<String> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "DisableUser");
        param.put("Account",_Account);
        param.put("User",_User);
        param.put("", _User);
        new Thread(new LogoutTask(param, callback)).start();
    }

    public void getAllProject(String _Account, String _User,
                              IndexedCallback<List<Project>> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "GetAllProject");
        param.put("Account",_Account);
        param.put("User",_User);
        new Thread(new ProjectListTask2(param, callback)).start();
    }

    public void querySeniorTagContact(String _Account, String _User, String _SID,
                              String _Name, List<String> _Mobile, List<String> _Email, String _JobNumber,
                              String _Department, String _Position,int _State, String _Sex,
                              int _isByMe, String _BeginCreateTime, String _EndCreateTime,  String _BeginQuitTime, String _EndQuitTime, String _BeginBirthDate, String _EndBirthDate,  String _BeginTagTime, String _EndTagTime,
                              String _Remark, int pageSize, String lastKey,
                              IndexedCallback<Map<String, Object>> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "QuerySeniorTagContact");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put(ApiKeys.TagId, _SID);
        param.put("Name",_Name);
        param.put(ApiKeys.ValueList,_Mobile);
        param.put(ApiKeys.Interviews,_Email);
        param.put(ApiKeys.JobNumber,_JobNumber);
        param.put(ApiKeys.Fields,_Department);
        if (!TextUtils.isEmpty(_Position)) {
            param.put(ApiKeys.Position, _Position);
        }
        param.put("State",_State);
        param.put(ApiKeys.Sex,_Sex);
        param.put(ApiKeys.IsByMe, _isByMe);
        param.put(ApiKeys.BeginCreateTime, _BeginCreateTime);
        param.put(ApiKeys.EndCreateTime, _EndCreateTime);
        param.put(ApiKeys.BeginQuitTime, _BeginQuitTime);
        param.put(ApiKeys.EndQuitTime, _EndQuitTime);
        param.put(ApiKeys.BeginBirthDate, _BeginBirthDate);
        param.put(ApiKeys.EndBirthDate, _EndBirthDate);
        param.put(ApiKeys.BeginTagTime, _BeginTagTime);
        param.put(ApiKeys.EndTagTime, _EndTagTime);
        param.put("Remark",_Remark);
        param.put("PageSize",pageSize);
        param.put(ApiKeys.LastKey,lastKey);
        param.put("Platform","Android");
        new Thread(new QueryContactsTask(param, callback)).start();
    }

    /**查询产品账单*/
    public void queryProductBillInfo(String _Account, String _User,
                              String _FID,
                              IndexedCallback<AssetBill> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "QueryProductBillInfo");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put("", _FID);
        new Thread(new AssetBillTask(param, callback)).start();
    }

    public void queryAppEngineerSheet(String _Account, String _User,
                               String _SID,
                               long _BeginTime,
                               long _EndTime,
                               IndexedCallback<List<WorkSheet>> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "QueryAppEngineerSheet");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put("SessionID", _SID);
        param.put("Platform", "Android");
        param.put("BeginTime",_BeginTime);
        param.put("EndTime",_EndTime);
        new Thread(new WorkSheetListQuery(param, callback)).start();
    }

    /**保存文件*/
    public void saveArchiveFile(String _Account, String _User,
                         String _SID,
                         String fileDetail,
                         IndexedCallback<String> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "SaveArchiveFile");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put("SessionID", _SID);
        param.put(ApiKeys.FileDetail,fileDetail);
        new Thread(new ArchiveFileTask(param, callback)).start();
    }


    public void updateTagContact(String _Account, String _User, String _TagID,
                              String _ContactID, String _Code, String _Name, int _Sex,
                              List<String> _Mobile, List<String> _Email, String _Phone, String _JobNumber,
                              String _Department, String _Position, String _BirthDate, String _Zodiac,
                              int _State, List<String> _Interview,
                              String _Nationality, String _Company, String _Industry, String _Remark, Map<String, Object> _Minor,
                              IndexedCallback<CRMContact> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "UpdateTagContact");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put(ApiKeys.TagId, _TagID);
        param.put(ApiKeys.ContactId, _ContactID);
        param.put("", _Code);
        param.put("Name",_Name);
        param.put(ApiKeys.IsByMe,_Sex);
        param.put("Mobile",_Mobile);
        param.put("Email",_Email);
        if (!TextUtils.isEmpty(_Phone)) {
            param.put(ApiKeys.BeginCreateTime, _Phone);
        }
        param.put(ApiKeys.EndCreateTime,_JobNumber);
        param.put(ApiKeys.BeginQuitTime,_Department);
        param.put(ApiKeys.EndQuitTime,_Position);
        param.put(ApiKeys.BeginBirthDate,_BirthDate);
        param.put(ApiKeys.Position,_Zodiac);
        param.put("State",_State);
        param.put(ApiKeys.Interviews, _Interview);
        param.put(ApiKeys.EndBirthDate,_Nationality);
        param.put(ApiKeys.BeginTagTime,_Company);
        param.put(ApiKeys.EndTagTime,_Industry);
        param.put("Remark",_Remark);
        param.put(ApiKeys.Minor,_Minor);
        new Thread(new ModifyContactTask(param, callback)).start();
    }

    /**编辑修改地址*/
    public void changeAddress(String _Account, String Address,
                              IndexedCallback<Map<String, String>> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "ChangeAddress");
        param.put("Account", _Account);
        param.put("Address",Address);
        new Thread(new QueryAddressTask(param, callback)).start();
    }

    public void getAllZiChan(String _Account, String _User,
                              String pid,
                              IndexedCallback<List<Asset>> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "GetAllZiChan");
        param.put("Account",_Account);
        param.put("User",_User);
        param.put("", pid);
        param.put("Platform","Android");
        new Thread(new AssetQueryTask(param,callback)).start();
    }

    public void queryType(String _Account, String _User,
                          IndexedCallback<List<CrmInfo>> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "QueryType");
        param.put("Account",_Account);
        param.put("User", _User);
        new Thread(new QueryCrmInfoTask(param, callback)).start();
    }

    /**盘点明细的查询*/
    public void queryProductCheckSheet(String _Account, String _User,String _SID,
                                           String startTime,String endTime,
                                           IndexedCallback<Map<String, Object>> callback) {
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "QueryProductCheckSheet");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put("SessionID", _SID);
        param.put(ApiKeys.StartDate,startTime);
        param.put(ApiKeys.EndDate,endTime);
        param.put("Platform", "Android");
        new Thread(new InventoryDetailTask(param, callback)).start();
    }

    /**查询工单池列表*/
    public void queryAppWorkSheetPool(String _Account, String _User,
                                String below,
                                IndexedCallback<Map<String, Object>> callback) {
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "QueryAppWorkSheetPool");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put(ApiKeys.Below, below);
        new Thread(new WorkSheetListTask2(param, callback)).start();
    }

    /**保存文件夹*/
    public void saveArchiveFolder(String _Account, String _User,String _SID,
                                     String fileDetail,
                                     IndexedCallback<String> callback) {
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "SaveArchiveFolder");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put("SessionID", _SID);
        param.put(ApiKeys.FolderDetail, fileDetail);
        new Thread(new ArchiveFolderTask(param,callback)).start();
    }

    /**更改公司名称*/
    public void updateCompanyName(String _Account, String _User,
                                String CompanyName,
                                IndexedCallback<String> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "UpdateCompanyName");
        param.put("Account",_Account);
        param.put("User",_User);
        param.put(ApiKeys.CompanyName, URLEncoder.encode(CompanyName));
        new Thread(new ModifyWithMessageTask(param, callback)).start();

    }

    public void changeFolderPath(String _Account, String _User,
                                   String _FolderID,
                                   String _FilePath,
                                   String _FilderFID,
                                   String _ChangeFName,
                                   String _SelectTypeName,
                                   IndexedCallback<String> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "ChangeFilderPath");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put("", _FolderID);
        param.put(ApiKeys.FilePath, _FilePath);
        param.put(ApiKeys.FolderFid, _FilderFID);
        param.put(ApiKeys.FolderDetail, _ChangeFName);
        param.put(ApiKeys.SelectTypeName, _SelectTypeName);
        new Thread(new MoveFolderTask(param,callback)).start();
    }

    public void queryFreeRuleList(UserInfo user, int rule, String _officeid,
                                  String _province, String _city,
                                  IndexedCallback<Map<String, Object>> callback) {
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "query_free_rule_list");
        param.put("Account", user.getAccount());
        param.put("User", user.getId());
        param.put("office_id", _officeid);
        param.put("province", _province);
        param.put("city", _city);
        param.put(ApiKeys.RuleType, rule);
        new Thread(new QueryPersonnelTask(param,callback)).start();
    }


    public void querySeniorTagFollow(String _Account, String _User,String _SID,
                                     String TagName,String SheetID,String  BeginTime,String EndTime,
                                     List<String> Discusses,String IsEngineer,String Reason,List<String> ContactIDs,
                                     int PageSize, String LastKey,
                                     IndexedCallback<Map<String, Object>> callback){
        RequestParams param = new RequestParams("");
        param.put(ApiKeys.Action, "QuerySeniorTagFollow");
        param.put("Account",_Account);
        param.put("User", _User);
        param.put(ApiKeys.TagId, _SID);
        param.put("Name",TagName);
        param.put(ApiKeys.Fields,SheetID);
        param.put("BeginTime",BeginTime);
        param.put("EndTime",EndTime);
        param.put(ApiKeys.ValueList,Discusses);
        param.put("Content",IsEngineer);
        param.put(ApiKeys.FollowReason,Reason);
        if (ContactIDs.size() != 0) {
            param.put(ApiKeys.ContactIds,ContactIDs);
        }
        param.put("PageSize",PageSize);
        param.put(ApiKeys.LastKey,LastKey);
        param.put("Platform","Android");
        new Thread(new QueryCrmInfoTask2(param, callback)).start();
    }





}
