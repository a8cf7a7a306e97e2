package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AssetTemplate;
import com.telbetia.android.resource.InventoryBillsComment;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.request.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each task here reports through its callback directly from run(), so results arrive on whatever
 * thread executes the task. No switch to the main thread happens in this class.
 */
public class WorkOrderApi {

    public static WorkOrderApi instance;

    public interface Callback {
        void onSuccess(String data);

        void onFailure(String message);
    }

    /**
     * 获取图片验证码
     */
    private class GetImageCodeTask implements Runnable {
        public RequestParams request;
        public IndexedCallback<Map<String, String>> callback;

        private GetImageCodeTask(RequestParams request, IndexedCallback<Map<String, String>> callback) {
            this.callback = callback;
            this.request = request;
        }

        @Override
        public void run() {
            try {
                HttpParams parameter = new HttpParams();
                // The whole request is serialized and sent as a single form value under the key
                // "json".
                parameter.put("json", request.toJson());
                String response = ServerConfig.getInstance().sendSignedRequest("https://login.service.example/api/register/get_image_code", parameter);
                JSONObject responseObject = JSON.parseObject(response);
                //是否成功
                boolean bCode = responseObject.getInteger("errcode") == 0;
                if (bCode) {
                    JSONObject resultObject = responseObject.getJSONObject("result");
                    // Only codeBase64 and codeId are copied out. Either one is null in the map if
                    // the server omits it.
                    Map<String, String> result = new HashMap<>();
                    result.put("codeBase64", resultObject.getString("codeBase64"));
                    result.put("codeId", resultObject.getString("codeId"));
                    callback.onItem(106, result);
                } else {
                    String tip = "";
                    // The server tip is preferred; the local get_captcha_failed text is used only
                    // when it is empty.
                    if (!TextUtils.isEmpty(responseObject.getString("tip"))) {
                        tip = responseObject.getString("tip");
                    } else {
                        tip = CommonUtils.getContext2().getResources().getString(R.string.get_captcha_failed);
                    }
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.get_captcha_failed));
            }
        }
    }

    /**
     * 获取滑动验证码
     */
    private class GetSlideRegisterTask implements Runnable {
        private IndexedCallback<String> callback;

        private GetSlideRegisterTask(IndexedCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // The current time is appended as a query value so that each request URL differs.
                String url = "http://www.geetest.com/demo/gt/register-slide?t=" + System.currentTimeMillis();
                String response = ServerConfig.getInstance().sendSignedRequest(url, null);
                // The raw response text is passed through unparsed. Only an exception from the
                // request leads to onFailure.
                callback.onItem(106, response);
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
            }
        }
    }

    /**
     * 校验滑动验证码
     */
    private class GetSlideValidateTask implements Runnable {
        private IndexedCallback<String> callback;

        private GetSlideValidateTask(IndexedCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendSignedRequest("http://www.geetest.com/demo/gt/validate-slide", null);
                // As with the register call, the reply is passed through unparsed, and only an
                // exception reports failure.
                callback.onItem(106, response);
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
            }
        }
    }

    /**
     * 查询资产列表
     */
    private class AssetListQueryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        private AssetListQueryTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,ServerConfig.API_KEY_PARAMS);
                JSONObject result = parseResponse(response,0);
                //是否成功
                boolean success = "true".equals(result.getString("Succeed"));
                if (success){
                    if (!TextUtils.isEmpty(result.getString("Result"))){
                        result = result.getJSONObject("Result");
                        // All four keys are put before any parsing, so the consumer always finds
                        // them. The lists are filled afterwards through the same references, so
                        // later addAll calls show up in the map.
                        Map<String,Object>map = new HashMap<>();
                        List list = new ArrayList<>();
                        List<AssetTemplate> templateList = new ArrayList<>();
                        List<PropertyType> productClassList= new ArrayList<>();
                        //'list', 'templateMap', 'productClassList'
                        map.put("list",list);
                        map.put("templateMap",templateList);
                        map.put("productClassList",productClassList);
                        // totalNum is overwritten below. getIntValue yields 0 when the field is
                        // missing, so the count is never null.
                        map.put("totalNum",0);
                        if (!TextUtils.isEmpty(result.getString("list"))){
                            list.addAll(JSON.parseArray(result.getString("list"),Asset.class));
                        }

                        if (!TextUtils.isEmpty(result.getString("productClassList"))){
                            productClassList.addAll(JSON.parseArray(result.getString("productClassList"), PropertyType.class));
                        }

                        if (!TextUtils.isEmpty(result.getString("templateMap"))){
                            // Only the values of templateMap are kept and its keys are dropped.
                            // The list order follows the iteration order of the parsed map.
                            Map<String,AssetTemplate>templateMap = JSON.parseObject(result.getString("templateMap"),new TypeReference<Map<String,AssetTemplate>>(){});
                            for (Map.Entry<String,AssetTemplate>entry : templateMap.entrySet()){
                                templateList.add(entry.getValue());
                            }
                        }

                        map.put("totalNum",result.getIntValue("totalNum"));
                        callback.onItem(106,map);
                    }else {
                        callback.onFailure(106,CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }

                }else {
                    // The server Tip is preferred. The local query_failed text is used only when
                    // Tip is empty or missing.
                    String tip = TextUtils.isEmpty(result.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : result.getString("Tip");
                    callback.onFailure(107, tip);
                }
            }catch (Exception e){
                callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * 校验图片验证码
     */
    private class ValidateImageCodeTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ValidateImageCodeTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, "https://login.service.example/api/common/validate_image_code");
                JSONObject responseObject = JSON.parseObject(response);
                //是否成功
                boolean bCode = responseObject.getInteger("errcode") == 0;
                if (bCode) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.verify_success));
                } else {
                    // There is no resource fallback in this branch. When both tip and message are
                    // empty, the failure text stays an empty string.
                    String tip = "";
                    if (!TextUtils.isEmpty(responseObject.getString("tip"))) {
                        tip = responseObject.getString("tip");
                    } else {
                        if (!TextUtils.isEmpty(responseObject.getString("message"))) {
                            tip = responseObject.getString("message");
                        }
                    }
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.captcha_failed));
            }
        }
    }

    /**
     * 发送验证码
     */
    private class SendVerifyCodeTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SendVerifyCodeTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, "https://login.service.example/api/user/send_common_verifycode");
                JSONObject responseObject = JSON.parseObject(response);
                //是否成功
                boolean bCode = responseObject.getInteger("errcode") == 0;
                if (bCode) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.send_success));
                } else {
                    // Same fallback order as the image-code check: tip, then message, otherwise an
                    // empty string.
                    String tip = "";
                    if (!TextUtils.isEmpty(responseObject.getString("tip"))) {
                        tip = responseObject.getString("tip");
                    } else {
                        if (!TextUtils.isEmpty(responseObject.getString("message"))) {
                            tip = responseObject.getString("message");
                        }
                    }
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.verification_code_failure));
            }
        }
    }


    /**
     * 发送表单请求
     */
    private class InvokeTask implements Runnable {
        private Map<String, String> params;
        private IndexedCallback<String> callback;
        private String body;

        private InvokeTask(Map<String, String> params, IndexedCallback<String> callback, String body) {
            this.params = params;
            this.callback = callback;
            this.body = body;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendFormRequest(params, body);
                JSONObject resultObject = parseResponse(response,0);
                // getBooleanValue treats a missing success field as false. The reply body is not
                // passed on, so callers only ever get the fixed invoke_success or invoke_failed
                // text.
                if (resultObject.getBooleanValue("success")) {
                    callback.onItem(106,CommonUtils.getContext2().getResources().getString(R.string.invoke_success));
                } else {
                    callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
            }
        }
    }

    /**
     * 发送表单请求
     */
    private class PostFormRetryTask implements Runnable {
        private Map<String, String> params;
        private IndexedCallback<String> callback;
        private String url;

        private PostFormRetryTask(Map<String, String> params, IndexedCallback<String> callback, String url) {
            this.params = params;
            this.callback = callback;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendFormRequest(params, url);
                JSONObject resultObject = parseResponse(response,0);
                // Same rule as InvokeTask: only a true success field counts, and the callback
                // receives fixed resource text only.
                if (resultObject.getBooleanValue("success")) {
                    callback.onItem(106,CommonUtils.getContext2().getResources().getString(R.string.invoke_success));
                } else {
                    callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
            }
        }
    }


    /**
     * 发送表单请求
     */
    private class AgentEnterRoomTask implements Runnable {
        private Map<String, String> params;
        private IndexedCallback<String> callback;
        private String agentId;

        private AgentEnterRoomTask(Map<String, String> params, IndexedCallback<String> callback,String agentId) {
            this.params = params;
            this.callback = callback;
            this.agentId = agentId;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendFormRequest(params,agentId);
                JSONObject resultObject = parseResponse(response,0);
                // Same rule as InvokeTask: a missing success field is a failure, and no reply data
                // reaches the callback.
                if (resultObject.getBooleanValue("success")) {
                    callback.onItem(106,CommonUtils.getContext2().getResources().getString(R.string.invoke_success));
                } else {
                    callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
            }
        }
    }

    /**
     *拉取通知
     */
    private class GetNoticeTask implements Runnable{
        private RequestParams request;
        private IndexedCallback<Map<String,String>> callback;

        private GetNoticeTask(RequestParams request, IndexedCallback<Map<String,String>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,ServerConfig.API_KEY_PARAMS);
                JSONObject result = parseResponse(response,0);
                //是否成功
                boolean success = "true".equals(result.getString("Succeed"));
                if (success) {
                    // Every key starts with a default, so a success with no notice still delivers
                    // a full map. files defaults to the JSON array text "[]", not to a list.
                    Map<String,String>map = new HashMap<>();
                    map.put("_id","");
                    map.put("title","");
                    map.put("content","");
                    map.put("files","[]");
                    if (!TextUtils.isEmpty(result.getString("Result"))) {
                        result = result.getJSONObject("Result");
                        if (!TextUtils.isEmpty(result.getString("noticeObj"))) {
                            JSONObject objJsonObject=  result.getJSONObject("noticeObj");
                            // These fields are copied as returned. getString gives null for a
                            // missing field, so a noticeObj without a title or content puts null
                            // into the map.
                            map.put("_id",objJsonObject.getString("_id"));
                            map.put("title",objJsonObject.getString("title"));
                            map.put("content",objJsonObject.getString("content"));
                            String fileJsonList = "[]";
                            if (!TextUtils.isEmpty(objJsonObject.getString("fileList"))){
                                fileJsonList  = objJsonObject.getString("fileList");
                            }
                            // files stays a JSON string rather than a parsed list, so callers
                            // parse it themselves.
                            map.put("files",fileJsonList);
                        }
                    }
                    // A successful reply with an empty Result or noticeObj is still delivered
                    // through onItem, carrying only the defaults.
                    callback.onItem(106,map);
                }else {
                    // The server Tip is preferred; read_failed is used only when Tip is empty.
                    String tip = TextUtils.isEmpty(result.getString("Tip"))? CommonUtils.getContext2().getResources().getString(R.string.read_failed) : result.getString("Tip");
                    callback.onFailure(107,tip);
                }

            }catch (Exception e){
                callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.read_failed));
            }
        }
    }


    /**
     * web预览
     */
    private class GetWpsUrlTask implements Runnable{
        private RequestParams request;
        private IndexedCallback<String> callback;

        private GetWpsUrlTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,ServerConfig.API_KEY_PARAMS);
                JSONObject result = parseResponse(response,0);
                //是否成功
                boolean success = "true".equals(result.getString("Succeed"));
                if (success) {
                    String url = "";
                    // This reply carries its payload under "data", not under "Result" as the other
                    // tasks read it.
                    if (!TextUtils.isEmpty(result.getString("data"))) {
                        result = result.getJSONObject("data");
                        if (!TextUtils.isEmpty(result.getString("wpsUrl"))) {
                            url = result.getString("wpsUrl");
                        }
                    }
                    // A successful reply without data or wpsUrl still counts as success and
                    // delivers an empty string. Callers have to check for an empty URL themselves.
                    callback.onItem(106,url);
                }else {
                    String tip = TextUtils.isEmpty(result.getString("Tip"))? CommonUtils.getContext2().getResources().getString(R.string.preview_failed) : result.getString("Tip");
                    callback.onFailure(107,tip);
                }
            }catch (Exception e){
                callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.preview_failed));
            }
        }
    }


    /**
     * 呼叫
     */
    private class CallOutTask implements Runnable{
        private RequestParams request;
        private IndexedCallback<String> callback;

        private CallOutTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {

                String response = ServerConfig.getInstance().sendRequest(request,ServerConfig.API_KEY_PARAMS);
                JSONObject result = parseResponse(response,0);
                //是否成功
                boolean success = "true".equals(result.getString("Succeed"));
                if (success) {
                    // On success, the server Tip replaces the local success text when present. The
                    // same field therefore serves as both the success and the failure message.
                    callback.onItem(106,TextUtils.isEmpty(result.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.call_out_success)  : result.getString("Tip"));
                }else {
                    String tip = TextUtils.isEmpty(result.getString("Tip"))? CommonUtils.getContext2().getResources().getString(R.string.call_out_failed) : result.getString("Tip");
                    callback.onFailure(107,tip);
                }
            }catch (Exception e){
                callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.call_out_failed));
            }
        }
    }

    /**
     * 虚拟号码
     */
    private class GetVirtualNumberTask implements Runnable{
        private RequestParams request;
        private IndexedCallback<String> callback;

        private GetVirtualNumberTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,ServerConfig.API_KEY_PARAMS);
                JSONObject result = parseResponse(response,0);
                //是否成功
                boolean success = "true".equals(result.getString("Succeed"));
                if (success) {
                    // Here an empty Result is a failure even though Succeed was true.
                    if (!TextUtils.isEmpty(result.getString("Result"))){
                        result = result.getJSONObject("Result");
                        String num = ServerDataSync.getStringOrEmpty(result,"virtualNumber");
                        callback.onItem(106,num);
                    }else {
                        // result still points at the outer reply in this branch, so Tip is read
                        // from the top level.
                        String tip = TextUtils.isEmpty(result.getString("Tip"))? CommonUtils.getContext2().getResources().getString(R.string.dial_failed) : result.getString("Tip");
                        callback.onFailure(107,tip);
                    }
                }else {
                    String tip = TextUtils.isEmpty(result.getString("Tip"))? CommonUtils.getContext2().getResources().getString(R.string.dial_failed) : result.getString("Tip");
                    callback.onFailure(107,tip);
                }
            }catch (Exception e){
                callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.dial_failed));
            }
        }
    }

    /**
     * 删除
     */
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
                String response = ServerConfig.getInstance().sendRequest(request,ServerConfig.API_KEY_PARAMS);
                // This task parses the raw reply with JSON.parseObject directly, instead of going
                // through parseResponse like the other Succeed-based tasks.
                JSONObject result = JSON.parseObject(response);
                //是否成功
                boolean success = "true".equals(result.getString("Succeed"));
                if (success) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String tip = result.getString("Tip");
                    // An empty or missing Tip falls back to the delete_failed text.
                    tip = TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : tip;
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * 删除
     */
    private class DeleteDiscussTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private DeleteDiscussTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,ServerConfig.API_KEY_PARAMS);
                JSONObject result = parseResponse(response,0);
                //是否成功
                boolean success = "true".equals(result.getString("Succeed"));
                if (success) {
                    // This task reports with 65217 and 65218 rather than the 106 and 107 used
                    // elsewhere. Callers that match on the code must expect these values.
                    callback.onItem(65217, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String tip = TextUtils.isEmpty(result.getString("Tip"))? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : result.getString("Tip");
                    callback.onFailure(65218, tip);
                }
            } catch (Exception e) {
                callback.onFailure(65218, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }



    /**
     * 获取审批统计数
     */
    private class GetApprovalCountsTask implements Runnable{
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        private GetApprovalCountsTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,ServerConfig.API_KEY_PARAMS);
                JSONObject result = parseResponse(response,0);
                //是否成功
                boolean success = "true".equals(result.getString("Succeed"));
                if (success){
                    if (!TextUtils.isEmpty(result.getString("Result"))){
                        result = result.getJSONObject("Result");
                        // tab falls back to 0 and isAdmin to false when missing, since getIntValue
                        // and getBooleanValue return those defaults.
                        Map<String,Object>map = new HashMap<>();
                        map.put("tab",result.getIntValue("tab"));
                        map.put("isAdmin",result.getBooleanValue("isAdmin"));
                        // Each of the five count maps defaults to an empty map, so consumers can
                        // read any of them without a null check. A map whose values do not parse
                        // as integers throws and ends in the catch with query_failed.
                        if (!TextUtils.isEmpty(result.getString("pendingMap"))){
                            map.put("pendingMap",JSON.parseObject(result.getString("pendingMap"),new TypeReference<Map<String,Integer>>(){}));
                        }else {
                            map.put("pendingMap",new HashMap<String,Integer>());
                        }

                        if (!TextUtils.isEmpty(result.getString("myMap"))){
                            map.put("myMap",JSON.parseObject(result.getString("myMap"),new TypeReference<Map<String,Integer>>(){}));
                        }else {
                            map.put("myMap",new HashMap<String,Integer>());
                        }

                        if (!TextUtils.isEmpty(result.getString("finishMap"))){
                            map.put("finishMap",JSON.parseObject(result.getString("finishMap"),new TypeReference<Map<String,Integer>>(){}));
                        }else {
                            map.put("finishMap",new HashMap<String,Integer>());
                        }

                        if (!TextUtils.isEmpty(result.getString("approvalMap"))){
                            map.put("approvalMap",JSON.parseObject(result.getString("approvalMap"),new TypeReference<Map<String,Integer>>(){}));
                        }else {
                            map.put("approvalMap",new HashMap<String,Integer>());
                        }

                        if (!TextUtils.isEmpty(result.getString("chartMap"))){
                            map.put("chartMap",JSON.parseObject(result.getString("chartMap"),new TypeReference<Map<String,Integer>>(){}));
                        }else {
                            map.put("chartMap",new HashMap<String,Integer>());
                        }

                        callback.onItem(106,map);
                    }else {
                        // An empty Result on a successful reply is reported as a failure, as in
                        // the asset list query.
                        callback.onFailure(106,CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }
                }else {
                    String tip = TextUtils.isEmpty(result.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : result.getString("Tip");
                    callback.onFailure(107, tip);
                }
            }catch (Exception e){
                callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * 获取评论列表
     */
    private class GetCommentsTask implements Runnable{
        private RequestParams request;
        private IndexedCallback<List<InventoryBillsComment>> callback;

        private GetCommentsTask(RequestParams request, IndexedCallback<List<InventoryBillsComment>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,ServerConfig.API_KEY_PARAMS);
                JSONObject result = parseResponse(response,0);
                //是否成功
                boolean success = "true".equals(result.getString("Succeed"));
                if (success){
                    List<InventoryBillsComment>list = new ArrayList<>();
                    if (!TextUtils.isEmpty(result.getString("Result"))){
                        result = result.getJSONObject("Result");
                        if (!TextUtils.isEmpty(result.getString("commentList"))){
                            // One MemberDao is built per reply, and only when comments exist. It
                            // is reused for every lookup in the loop.
                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                            list.addAll(JSON.parseArray(result.getString("commentList"),InventoryBillsComment.class));
                            for (InventoryBillsComment c : list){
                                // A lookup that throws fails the whole call through the catch, so
                                // no partial list is delivered.
                                c.setMember(memberDao.getMemberById(c.getCreateUser()));
                            }
                        }
                    }

                    // A success with no Result or no commentList delivers an empty list, never
                    // null.
                    callback.onItem(106,list);
                }else {
                    String tip = TextUtils.isEmpty(result.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : result.getString("Tip");
                    callback.onFailure(107, tip);
                }
            }catch (Exception e){
                callback.onFailure(107,CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }
}
