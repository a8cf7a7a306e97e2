package app.remote.api;

import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AttendItem;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.WorkSheetRouteNode;
import com.telbetia.android.resource.WorkSheetSmsRecord;
import com.telbetia.android.utils.CommonUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {

    public static WorkOrderApi instance;

    public interface OnResultListener {
        void onFailure(String message);

        void onSuccess(String message);
    }

    /**
     * 删除，失败时优先返回服务端的提示。
     */
    private class DeleteTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                JSONObject jsonObject = JSON.parseObject(ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS));
                // getString turns a boolean true into "true", so either a JSON boolean or the
                // string "true" counts as success. The check is also null-safe when Succeed is
                // absent.
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String tip = jsonObject.getString("Tip");
                    // A non-empty server Tip is preferred; a null or empty Tip falls back to the
                    // local "delete failed" text.
                    callback.onFailure(107, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : tip);
                }
            } catch (Exception e) {
                // Any exception, including an unparsable response or a null result from parsing,
                // ends here with the same generic message as a rejected delete.
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * 删除，失败时只返回通用提示。
     */
    private class SimpleDeleteTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        public SimpleDeleteTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                if ("true".equals(parseResponse(response, 0).getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    // Unlike DeleteTask, this task ignores any Tip from the server and always
                    // reports the generic failure text.
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * 取消会议室。
     */
    private class CancelMeetingRoomTask implements Runnable {
        private SignedRequestParams cancelRequest;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                // This is the only task that sends a signed request and parses the response with
                // mode 1. The others use mode 0.
                String response = ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, cancelRequest);
                JSONObject jsonObject = parseResponse(response, 1);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // This task reports with codes 100 and 101, while the other tasks use 106 for
                    // success and 107 for failure.
                    callback.onItem(100, CommonUtils.getContext2().getResources().getString(R.string.cancel_meeting_room_success));
                } else {
                    callback.onFailure(101, CommonUtils.getContext2().getResources().getString(R.string.cancel_meeting_room_failed));
                }
            } catch (Exception e) {
                // Exceptions give the general "other exception" text, which keeps them apart from
                // a cancel the server declined.
                callback.onFailure(101, CommonUtils.getContext2().getResources().getString(R.string.other_exception));
            }
        }

        private CancelMeetingRoomTask(SignedRequestParams cancelRequest, IndexedCallback<String> callback) {
            this.cancelRequest = cancelRequest;
            this.callback = callback;
        }
    }

    /**
     * 取消委派。
     */
    private class CancelDelegateTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.cancel_delegate_success));
                } else {
                    // An empty Tip falls back to the local "cancel delegate failed" text. A
                    // non-empty Tip is passed through unchanged.
                    String failedDesc = TextUtils.isEmpty(jsonObject.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.cancel_delegate_failed) : jsonObject.getString("Tip");
                    callback.onFailure(107, failedDesc);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.cancel_delegate_failed));
            }
        }

        private CancelDelegateTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    /**
     * 工单委派请求。
     */
    private class DelegateTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delegate_success));
                } else {
                    String failedDesc = TextUtils.isEmpty(jsonObject.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.delegate_failed) : jsonObject.getString("Tip");
                    callback.onFailure(107, failedDesc);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delegate_failed));
            }
        }

        private DelegateTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    /**
     * 发送。
     */
    private class SendTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.send_success));
                } else {
                    String failedDesc = TextUtils.isEmpty(jsonObject.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.send_failed) : jsonObject.getString("Tip");
                    callback.onFailure(107, failedDesc);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.send_failed));
            }
        }

        private SendTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    /**
     * 查询当前工单的短信记录。
     */
    private class QuerySmsTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<WorkSheetSmsRecord>> callback;

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // An empty or missing Result is treated as a failed query, even though Succeed
                    // was true.
                    if ( !TextUtils.isEmpty(jsonObject.getString("Result"))) {
                        JSONObject result = jsonObject.getJSONObject("Result");
                        List<WorkSheetSmsRecord> smsRecordList = new ArrayList<WorkSheetSmsRecord>();
                        // A missing or empty "list" is not an error; the callback then gets an
                        // empty list.
                        if (!TextUtils.isEmpty(result.getString("list"))) {
                            smsRecordList.addAll(JSON.parseArray(result.getString("list"), WorkSheetSmsRecord.class));
                        }
                        callback.onItem(106, smsRecordList);
                    } else {
                        // This path reports failure with code 106, not 107.
                        callback.onFailure(106, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }
                } else {
                    String failedDesc = TextUtils.isEmpty(jsonObject.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : jsonObject.getString("Tip");
                    callback.onFailure(107, failedDesc);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

        private QuerySmsTask(RequestParams request, IndexedCallback<List<WorkSheetSmsRecord>> callback) {
            this.request = request;
            this.callback = callback;
        }

    }

    /**
     * 查询工单的位置信息。
     */
    private class QueryAddressTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<Map<String, String>> callback;

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // Every key is put in advance with an empty value so callers can read any
                    // field without a null check. When addressData is absent, the map keeps these
                    // defaults and is still delivered as a success.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("addressType", "0");
                    map.put("latitude", "");
                    map.put("longitude", "");
                    map.put("locationName", "");
                    map.put("provinceCode", "");
                    map.put("province", "");
                    map.put("cityCode", "");
                    map.put("city", "");
                    map.put("areaCode", "");
                    map.put("area", "");
                    map.put("pcaLocationName", "");

                    // This replaces the "0" default. fastjson's getIntValue also returns 0 when
                    // the field is missing, so a missing addressType and an explicit 0 look the
                    // same to the caller.
                    map.put("addressType", jsonObject.getIntValue("addressType") + "");
                    if (!TextUtils.isEmpty(jsonObject.getString("addressData"))) {
                        Map<String, String> addressData = JSON.parseObject(jsonObject.getString("addressData"), new TypeReference<Map<String, String>>() {});

                        // TextUtils.isEmpty treats null and "" alike, so a key missing from
                        // addressData becomes "" rather than null.
                        String latitude = TextUtils.isEmpty(addressData.get("latitude")) ? "" : addressData.get("latitude");
                        String longitude = TextUtils.isEmpty(addressData.get("longitude")) ? "" : addressData.get("longitude");
                        String locationName =TextUtils.isEmpty(addressData.get("locationName")) ? "" : addressData.get("locationName");

                        String provinceCode = TextUtils.isEmpty(addressData.get("provinceCode")) ? "" : addressData.get("provinceCode");
                        String province = TextUtils.isEmpty(addressData.get("province")) ? "" : addressData.get("province");
                        String cityCode =TextUtils.isEmpty(addressData.get("cityCode")) ? "" : addressData.get("cityCode");
                        String city = TextUtils.isEmpty(addressData.get("city")) ? "" : addressData.get("city");
                        String areaCode = TextUtils.isEmpty(addressData.get("areaCode")) ? "" : addressData.get("areaCode");
                        String area = TextUtils.isEmpty(addressData.get("area")) ? "" : addressData.get("area");
                        // The province, city and area names are joined with "/" and only non-empty
                        // parts are kept. For example province "P", empty city and area "Q" gives
                        // "P/Q/" here, and the trailing slash is cut below to leave "P/Q". If all
                        // three are empty the string stays empty and nothing is cut.
                        String pcaLocationName = "";
                        if (!TextUtils.isEmpty(province)) {
                            pcaLocationName = pcaLocationName + province + "/";
                        }
                        if (!TextUtils.isEmpty(city)) {
                            pcaLocationName = pcaLocationName + city + "/";
                        }
                        if (!TextUtils.isEmpty(area)) {
                            pcaLocationName = pcaLocationName + area + "/";
                        }

                        // 去掉末尾的分隔符
                        pcaLocationName = TextUtils.isEmpty(pcaLocationName) ? "" : pcaLocationName.substring(0, pcaLocationName.length() - 1);

                        map.put("latitude",latitude);
                        map.put("longitude",longitude);
                        map.put("locationName",locationName);

                        map.put("provinceCode",provinceCode);
                        map.put("province", province);
                        map.put("cityCode", cityCode);
                        map.put("city", city);
                        map.put("areaCode", areaCode);
                        map.put("area", area);
                        map.put("pcaLocationName", pcaLocationName);

                    }
                    callback.onItem(106, map);
                } else {
                    String failedDesc = TextUtils.isEmpty(jsonObject.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : jsonObject.getString("Tip");
                    callback.onFailure(107, failedDesc);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

        private QueryAddressTask(RequestParams request, IndexedCallback<Map<String, String>> callback) {
            this.request = request;
            this.callback = callback;
        }

    }

    /**
     * 查询工单的负责人、关注人等信息。
     */
    private class QueryAttendTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // These defaults mean callers always find these four keys. currentType stays
                    // -1 only when Result is empty; once Result is present, getIntValue yields 0
                    // for a missing field. resignedTip is added only when non-empty, so callers
                    // must check that it exists.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("assignee", "");
                    map.put("attendItemList", new ArrayList<Object>());
                    map.put("currentType", -1);
                    map.put("serviceTeamName", "");
                    // When Result is empty, the defaults set above are delivered as a successful
                    // result.
                    if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
                        JSONObject result = jsonObject.getJSONObject("Result");

                        if (!TextUtils.isEmpty(result.getString("assignee"))) {
                            map.put("assignee", result.getString("assignee"));
                        }

                        // The team map has to be filled before the attentionList loop, since that
                        // loop decides team or member by looking ids up in it.
                        Map<String, String> attentionTeamMap = new HashMap<String, String>();
                        if (!TextUtils.isEmpty(result.getString("attention_TeamMap"))) {
                            attentionTeamMap.putAll(JSON.parseObject(result.getString("attention_TeamMap"), new TypeReference<Map<String, String>>() {}));
                        }

                        if ( !TextUtils.isEmpty(result.getString("attentionList")) ) {
                            List<AttendItem> attentions = new ArrayList<AttendItem>();
                            List<String> ids = JSON.parseArray(result.getString("attentionList"), String.class);
                            // The member DAO is created only when there is an attention list to
                            // resolve.
                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                            for (String item : ids) {
                                // An id found in the team map is taken as a team (type 1) and
                                // never looked up as a member. Other ids become members (type 0),
                                // kept in attentionList order. Members whose user id is empty are
                                // dropped.
                                if (attentionTeamMap.containsKey(item)) {
                                    attentions.add(new AttendItem(1, item, attentionTeamMap.get(item)));
                                } else {
                                    Member member = memberDao.getMemberOrderedById(item);
                                    // Only members with a non-empty user id are added. Ids the DAO
                                    // cannot resolve to such a member are skipped without any
                                    // error.
                                    if (!TextUtils.isEmpty(member.getUserid())) {
                                        attentions.add(new AttendItem(0, item, member.getDisplayname()));
                                    }
                                }
                            }
                            map.put("attendItemList", attentions);
                        }

                        // This runs for every non-empty Result, so the -1 default is always
                        // replaced here.
                        map.put("currentType", result.getIntValue("currentType"));
                        if (!TextUtils.isEmpty(result.getString("serviceTeamName"))) {
                            map.put("serviceTeamName", result.getString("serviceTeamName"));
                        }

                        if (!TextUtils.isEmpty(result.getString("resignedTip"))) {
                            map.put("resignedTip", result.getString("resignedTip"));
                        }
                    }
                    callback.onItem(106, map);
                } else {
                    String failedDesc = TextUtils.isEmpty(jsonObject.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : jsonObject.getString("Tip");
                    callback.onFailure(107, failedDesc);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

        private QueryAttendTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

    }

    /**
     * 查询当前工单的路由信息。
     * currentType为2的节点，serviceEngineerName取自结果中的serviceTeamMap。
     */
    private class QueryRouteTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    List<WorkSheetRouteNode> routes = new ArrayList<WorkSheetRouteNode>();
                    List<WorkSheetRouteNode> faqi_nodes = new ArrayList<WorkSheetRouteNode>();

                    List<String> engineerIds = new ArrayList<String>();

                    // The lists go into the map while still empty and are filled in place later.
                    // The map therefore holds these same instances, and a failure part way through
                    // never leaves a key missing.
                    map.put("workSheetRouteNodes", routes);
                    map.put("faqi_nodes", faqi_nodes);
                    map.put("engineerList", engineerIds);
                    if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
                        JSONObject result = jsonObject.getJSONObject("Result");
                        if ( !TextUtils.isEmpty(result.getString("engineerList")) ) {
                            engineerIds.addAll(JSON.parseArray(result.getString("engineerList"), String.class));
                        }

                        if ( !TextUtils.isEmpty(result.getString("list")) ) {
                            // Each node's attend list is built before the nodes are added to
                            // routes, so the list in the map only ever holds nodes that are fully
                            // prepared.
                            List<WorkSheetRouteNode> tmpRoutes = JSON.parseArray(result.getString("list"), WorkSheetRouteNode.class);

                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                            for (WorkSheetRouteNode item : tmpRoutes) {
                                List<AttendItem> attends_ = new ArrayList<AttendItem>();
                                // Team entries (type 1) are added first and member entries (type
                                // 0) after, so the result is grouped by kind rather than following
                                // attentionList order. The full id list, including ids already
                                // matched as teams, is passed to the member lookup.
                                List<String> ids = item.getAttentionList();
                                for (String id : ids) {
                                    if (item.getTeamForMap().containsKey(id)) {
                                        attends_.add(new AttendItem(1, id, item.getTeamForMap().get(id)));
                                    }
                                }

                                List<Member> members = memberDao.getMembersIn(ids);
                                for (Member member : members) {
                                    attends_.add(new AttendItem(0, member.getUserid(), member.getDisplayname()));
                                }
                                item.setAttendItemList(attends_);
                            }
                            routes.addAll(tmpRoutes);
                        }

                        if ( !TextUtils.isEmpty(result.getString("faqi_nodes")) ) {
                            // faqi_nodes are resolved the same way as the route list: teams first,
                            // then members.
                            List<WorkSheetRouteNode> tmpResponses = JSON.parseArray(result.getString("faqi_nodes"), WorkSheetRouteNode.class);

                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                            for (WorkSheetRouteNode item : tmpResponses) {
                                List<AttendItem> attends_ = new ArrayList<AttendItem>();
                                List<String> ids = item.getAttentionList();
                                for (String id : ids) {
                                    if (item.getTeamForMap().containsKey(id)) {
                                        attends_.add(new AttendItem(1, id, item.getTeamForMap().get(id)));
                                    }
                                }

                                List<Member> members = memberDao.getMembersIn(ids);
                                for (Member member : members) {
                                    attends_.add(new AttendItem(0, member.getUserid(), member.getDisplayname()));
                                }
                                item.setAttendItemList(attends_);
                            }

                            faqi_nodes.addAll(tmpResponses);
                        }


                        if ( !TextUtils.isEmpty(result.getString("routeObj")) ) {
                            // routeObj is put into the map only when present, so callers must
                            // check for the key before reading it.
                            WorkSheetRouteNode item = JSON.parseObject(result.getString("routeObj"), WorkSheetRouteNode.class);

                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());

                            List<AttendItem> attends_ = new ArrayList<AttendItem>();
                            List<String> ids = item.getAttentionList();
                            for (String id : ids) {
                                if (item.getTeamForMap().containsKey(id)) {
                                    attends_.add(new AttendItem(1, id, item.getTeamForMap().get(id)));
                                }
                            }

                            List<Member> members = memberDao.getMembersIn(ids);
                            for (Member member : members) {
                                attends_.add(new AttendItem(0, member.getUserid(), member.getDisplayname()));
                            }
                            item.setAttendItemList(attends_);

                            map.put("routeObj", item);
                        }

                        // This pass must run after the routes list is filled above, because it
                        // rewrites nodes already in that list. Only nodes in "list" are touched;
                        // faqi_nodes and routeObj never receive a service engineer name. A
                        // currentUser that is not a key in serviceTeamMap sets the name to null.
                        if ( !TextUtils.isEmpty(result.getString("serviceTeamMap")) ) {
                            Map<String, String> serviceTeamMap = JSON.parseObject(result.getString("serviceTeamMap"), new TypeReference<Map<String, String>>() {});
                            for (WorkSheetRouteNode node : routes) {
                                if (node.getCurrentType() == 2) {
                                    node.setServiceEngineerName(serviceTeamMap.get(node.getCurrentUser()));
                                }
                            }
                        }
                    }
                    callback.onItem(106, map);
                } else {
                    String failedDesc = TextUtils.isEmpty(jsonObject.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : jsonObject.getString("Tip");
                    callback.onFailure(107, failedDesc);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

        private QueryRouteTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    /**
     * 查询工单涉及的设备信息。
     */
    private class QueryAssetTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // The result map always contains a "list" entry, which is an empty list when
                    // the server sends none.
                    if ( !TextUtils.isEmpty(jsonObject.getString("Result")) ) {
                        JSONObject result = jsonObject.getJSONObject("Result");

                        Map<String, Object> map = new HashMap<String, Object>();
                        List<Asset> assetList = new ArrayList<Asset>();
                        map.put("list", assetList);
                        if (!TextUtils.isEmpty(result.getString("list"))) {
                            List<Asset> list = JSON.parseArray(result.getString("list"), Asset.class);
                            assetList.addAll(list);
                        }
                        callback.onItem(106, map);
                    }
                } else {
                    String failedDesc = TextUtils.isEmpty(jsonObject.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : jsonObject.getString("Tip");
                    callback.onFailure(107, failedDesc);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

        private QueryAssetTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

    }

}
