package app.remote.api;

import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.AttendanceSpecialGroup;
import com.telbetia.android.resource.AttendanceWifi;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each task is a non-static inner class, so it can only be created through an existing
 * WorkOrderApi. run() waits for the response on whatever thread executes it and calls the callback
 * on that same thread.
 */
public class WorkOrderApi {

    public static WorkOrderApi instance;

    public interface Callback {
        void onSuccess(String tip);

        void onFailure(String tip);
    }

    /**
     * Sends a signed request and reads it with parseResponse mode 1. Success is reported as 96 and
     * every failure as 97.
     */
    private class ReserveRoomTask implements Runnable {

        private SignedRequest request;
        private IndexedCallback<String> callback;

        private ReserveRoomTask(SignedRequest request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求，解析返回结果
                String json = ServerConfig.getInstance().sendSignedRequest(ServerConfig.webServiceUrl, this.request);
                // Succeed is read as text and compared with the literal first, so a missing flag
                // goes to the failure branch without a NullPointerException. A JSON true and the
                // string "true" both pass, since getString returns the value's text. The other
                // tasks use the same check.
                JSONObject jo = parseResponse(json, 1);
                //如果成功
                if ("true".equals(jo.getString("Succeed"))) {
                    this.callback.onItem(96, CommonUtils.getContext2().getResources().getString(R.string.reserve_meeting_room_success));
                }
                //失败
                else {
                    //401 时优先显示服务端返回的消息
                    if ("401".equals(ServerDataSync.getStringOrEmpty(jo, "Reason"))) {
                        // On Reason 401 the server's Message is shown when it is non-empty.
                        // Otherwise a fixed string is used. Any other reason always gets the fixed
                        // string.
                        this.callback.onFailure(97, TextUtils.isEmpty(jo.getString("Message")) ? CommonUtils.getContext2().getResources().getString(R.string.modify_reservation_failed) : jo.getString("Message"));
                    } else {
                        this.callback.onFailure(97, CommonUtils.getContext2().getResources().getString(R.string.reserve_meeting_room_failed));
                    }
                }

            } catch (Exception e) {
                // A thrown exception uses reserve_meeting_room_failed2, a different string from
                // the server-refusal case above, so the user can tell the two apart.
                this.callback.onFailure(97, CommonUtils.getContext2().getResources().getString(R.string.reserve_meeting_room_failed2));
            }
        }
    }

    /**
     * Same flow as ReserveRoomTask: success gives 102. A server refusal gives 97 and a thrown
     * exception gives 103.
     */
    private class ModifyReservationTask implements Runnable {

        private SignedRequest request;
        private IndexedCallback<String> callback;

        private ModifyReservationTask(SignedRequest request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求，解析返回结果
                String json = ServerConfig.getInstance().sendSignedRequest(ServerConfig.webServiceUrl, this.request);
                JSONObject jo = parseResponse(json, 1);
                //如果成功
                if ("true".equals(jo.getString("Succeed"))) {
                    this.callback.onItem(102, CommonUtils.getContext2().getResources().getString(R.string.modify_reservation_success));
                }
                //失败
                else {
                    //401 时优先显示服务端返回的消息
                    if ("401".equals(ServerDataSync.getStringOrEmpty(jo, "Reason"))) {
                        this.callback.onFailure(97, TextUtils.isEmpty(jo.getString("Message")) ? CommonUtils.getContext2().getResources().getString(R.string.modify_reservation_failed) : jo.getString("Message"));
                    } else {
                        this.callback.onFailure(97, CommonUtils.getContext2().getResources().getString(R.string.modify_reservation_failed));
                    }
                }
            } catch (Exception e) {
                this.callback.onFailure(103, CommonUtils.getContext2().getResources().getString(R.string.modify_reservation_failed));
            }
        }
    }

    /**
     * Fetches a list of strings. The callback gets code 116 with the list, or 117 with an empty
     * message.
     */
    private class QueryListTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<String>> callback;

        public QueryListTask(RequestParams request, IndexedCallback<List<String>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求获取结果
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = parseResponse(json, 0);
                //如果正确获取
                if ("true".equals(jo.getString("Succeed"))) {
                    List<String> list = new ArrayList<>();
                    // A missing Result still counts as success and delivers an empty list with
                    // code 116. Only a false Succeed flag or an exception gives failure 117.
                    if (jo.getString("Result") != null) {
                        // Result is expected to hold a JSON array of strings; for example
                        // ["x","y"] becomes a two-element list.
                        list.addAll(JSON.parseArray(jo.getString("Result"), String.class));
                    }
                    this.callback.onItem(116, list);
                } else {
                    this.callback.onFailure(117, "");
                }
            } catch (Exception e) {
                this.callback.onFailure(117, "");
            }
        }
    }

    /**
     * Success gives 118 and any failure 119. Both come with fixed set_success or set_failed text.
     */
    private class SetWorkStatusTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        public SetWorkStatusTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求获取结果
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = parseResponse(json, 0);
                if ("true".equals(jo.getString("Succeed"))) {
                    this.callback.onItem(118, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    this.callback.onFailure(119, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(119, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    /**
     * Builds a map with autoHoliday, freeAttendanceDay, holiday, offWorkTimeLimit, onWorkTimeLimit
     * and workdayOfWeek. It is delivered with code 120, and any failure gives 121 with an empty
     * message.
     */
    private class QueryAttendanceSettingsTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryAttendanceSettingsTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求获取结果
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = parseResponse(json, 0);
                if ("true".equals(jo.getString("Succeed"))) {
                    JSONObject resultObj = jo.getJSONObject("Result");
                    Map<String, Object> map = new HashMap<>();

                    // getBoolean yields a nullable Boolean that is unboxed here. A missing
                    // autoHoliday throws NullPointerException, which the catch below reports as
                    // failure 121.
                    boolean autoHoliday = resultObj.getBoolean("autoHoliday");
                    List<String> freeAttendanceDay = JSON.parseArray(resultObj.getString("freeAttendanceDay"), String.class);
                    List<String> holiday = JSON.parseArray(resultObj.getString("holiday"), String.class);
                    // getLong keeps a missing limit as null, and null is what goes into the map,
                    // so readers of offWorkTimeLimit and onWorkTimeLimit must allow for it.
                    Long offWorkTimeLimit = resultObj.getLong("offWorkTimeLimit");
                    Long onWorkTimeLimit = resultObj.getLong("onWorkTimeLimit");
                    List<Integer> workdayOfWeek = JSON.parseArray(resultObj.getString("workdayOfWeek"), Integer.class);


                    map.put("autoHoliday", autoHoliday);
                    map.put("freeAttendanceDay", freeAttendanceDay);
                    map.put("holiday", holiday);
                    map.put("offWorkTimeLimit", offWorkTimeLimit);
                    map.put("onWorkTimeLimit", onWorkTimeLimit);
                    map.put("workdayOfWeek", workdayOfWeek);
                    this.callback.onItem(120, map);

                } else {
                    this.callback.onFailure(121, "");
                }
            } catch (Exception e) {
                this.callback.onFailure(121, "");
            }
        }
    }

    /**
     * Loads the special groups and their time limits, keeping in each group only the user IDs
     * memberDao returns. Success gives 128 and failure 129.
     */
    private class QuerySpecialGroupTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QuerySpecialGroupTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求获取结果
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = JSON.parseObject(json);
                if ("true".equals(jo.getString("Succeed"))) {

                    Map<String, Object> map = new HashMap<>();

                    // An empty or missing Result still counts as success: the callback gets code
                    // 128 with an empty map, so callers must not assume the list or limit keys are
                    // present.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jo, "Result"))) {
                        JSONObject resultObj = jo.getJSONObject("Result");
                        //特殊组
                        List<AttendanceSpecialGroup> list = JSON.parseArray(resultObj.getString("list"), AttendanceSpecialGroup.class);

                        //组员列表只保留本地查到的成员
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        List<Member> memberList;
                        for (AttendanceSpecialGroup group : list) {
                            memberList = memberDao.getEnabledMembersIn(group.getMembers());
                            List<String> lists = new ArrayList<>();
                            for (Member member : memberList) {
                                lists.add(member.getUserid());
                            }
                            // The user IDs are collected from memberDao before the group's own
                            // list is cleared, because getEnabledMembersIn is given that same
                            // list; clearing first would leave nothing to look up. The list is
                            // refilled in place, so it must be mutable. For example, if memberDao
                            // returns members u1 and u3 for a group holding [u1, u2, u3], the
                            // group ends with [u1, u3].
                            group.getMembers().clear();
                            group.getMembers().addAll(lists);
                        }

                        //下班时间限制
                        Long offWorkTimeLimit = resultObj.getLongValue("offWorkTimeLimit");
                        //上班时间限制
                        Long onWorkTimeLimit = resultObj.getLongValue("onWorkTimeLimit");
                        //灵活时间
                        Double flexTimeValue = resultObj.getDoubleValue("flexTimeValue");


                        // getLongValue and getDoubleValue give 0 for a missing key, so absent
                        // limits reach the map as 0L and 0.0, never null. This differs from
                        // QueryAttendanceSettingsTask, where getLong leaves a missing limit as
                        // null.
                        map.put("list", list);
                        map.put("offWorkTimeLimit", offWorkTimeLimit);
                        map.put("onWorkTimeLimit", onWorkTimeLimit);
                        map.put("flexTimeValue", flexTimeValue);
                    }

                    this.callback.onItem(128, map);

                } else {
                    this.callback.onFailure(129, "");
                }
            } catch (Exception e) {
                this.callback.onFailure(129, "");
            }
        }
    }

    /**
     * Success gives 124 and any failure 125, each with fixed text.
     */
    private class CreateTask3 implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public CreateTask3(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //请求获取数据
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = JSON.parseObject(json);

                //如果创建成功
                if ("true".equals(jo.getString("Succeed"))) {
                    this.callback.onItem(124, CommonUtils.getContext2().getResources().getString(R.string.create_success));
                }
                //创建失败
                else {
                    this.callback.onFailure(125, CommonUtils.getContext2().getResources().getString(R.string.create_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(125, CommonUtils.getContext2().getResources().getString(R.string.create_failed));
            }
        }
    }

    private class DeleteTask2 implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public DeleteTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //请求获取数据
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = JSON.parseObject(json);

                //如果删除成功
                if ("true".equals(jo.getString("Succeed"))) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                }
                //删除失败
                else {
                    String resultStr = jo.getString("Tip");
                    // The server's Tip is preferred when it is non-empty. Otherwise the fixed
                    // delete_failed text is used.
                    this.callback.onFailure(107, TextUtils.isEmpty(resultStr)?CommonUtils.getContext2().getResources().getString(R.string.delete_failed):resultStr);
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * Unlike DeleteTask2, this task always shows the fixed delete_failed text on failure and
     * ignores any server Tip.
     */
    private class DeleteItemTask2 implements Runnable {

        //请求参数
        private app.net.request.RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public DeleteItemTask2(app.net.request.RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = JSON.parseObject(json);

                //如果删除成功
                if ("true".equals(jo.getString("Succeed"))) {
                    this.callback.onItem(126, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                }
                //删除失败
                else {
                    this.callback.onFailure(127, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(127, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    public class ExportStatusTask implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public ExportStatusTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {

                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = JSON.parseObject(json);

                //如果成功
                if ("true".equals(jo.getString("Succeed"))) {
                    // The payload is empty on every path, so the caller can act only on the code:
                    // 65513 for success, 65512 or 65516 for failure.
                    this.callback.onItem(65513, "");
                }
                //失败
                else {
                    this.callback.onFailure(65512, "");
                }
            } catch (XMException e) {
                // XMException gets its own code, 65516, so callers can tell it apart from a server
                // refusal or any other exception, which all report 65512.
                this.callback.onFailure(65516, "");
            } catch (IOException e) {
                e.printStackTrace();
                this.callback.onFailure(65512, "");
            } catch (Exception e) {
                this.callback.onFailure(65512, "");
            }
        }
    }

    public class ExportTask implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public ExportTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求，解析返回结果
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = JSON.parseObject(json);

                //如果发送成功
                if ("true".equals(jo.getString("Succeed"))) {
                    this.callback.onItem(131, CommonUtils.getContext2().getResources().getString(R.string.export_success));
                }
                //获取数据失败
                else {
                    this.callback.onFailure(132, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
                }
            } catch (XMException e) {
                this.callback.onFailure(132, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
            } catch (IOException e) {
                e.printStackTrace();
                this.callback.onFailure(132, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
            } catch (Exception e) {
                this.callback.onFailure(132, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
            }
        }
    }

    public class FetchExternalIpTask implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public FetchExternalIpTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求，解析返回结果
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = JSON.parseObject(json);

                //如果发送成功
                if ("true".equals(jo.getString("Succeed"))) {
                    String ip = ServerDataSync.getStringOrEmpty(jo, "IP");
                    // A successful response with an empty IP is reported exactly like a refusal,
                    // with code 134 and the same text, so onItem always carries a non-empty
                    // address.
                    if (!TextUtils.isEmpty(ip)) {
                        this.callback.onItem(133, ip);
                    } else {
                        this.callback.onFailure(134, CommonUtils.getContext2().getResources().getString(R.string.get_external_network_failed));
                    }
                }
                //获取数据失败
                else {
                    this.callback.onFailure(134, CommonUtils.getContext2().getResources().getString(R.string.get_external_network_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(134, CommonUtils.getContext2().getResources().getString(R.string.get_external_network_failed));
            }
        }
    }

    public class UpdateNoBotherTask implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public UpdateNoBotherTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            // This task, SetSettingTask, ModifyServerTask and ModifyServerDataTask post to
            // serverUrl. The other tasks in this class use webServiceUrl.
            try {
                //请求获取数据
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.serverUrl);
                JSONObject jo = JSON.parseObject(json);

                //如果修改成功
                if ("true".equals(jo.getString("Succeed"))) {
                    //获取配置表内容，更新免打扰列表
                    List<String> noBotherList = UCApplication.getNoBotherList();
                    String id = this.request.getString("ID");
                    //如果是更新免打扰
                    if (this.request.getInt("State") == 1) {
                       if (!noBotherList.contains(id)){
                           noBotherList.add(id);
                       }
                    }
                    //如果是取消免打扰
                    else {
                        noBotherList.remove(id);
                    }

                    //重新存储配置表内容
                    CommonUtils.putStringPreference(CommonUtils.getContext2(),
                            CommonUtils.getUserKey(), "noBotherData", JSON.toJSONString(noBotherList));
                    // The whole list is written back as JSON under the user's key and
                    // "noBotherData" before the success callback fires.
                    this.callback.onItem(135, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                }
                //修改失败
                else {
                    this.callback.onFailure(136, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(136, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    /**
     * Success gives 106 and any failure 107, each with fixed set_success or set_failed text.
     */
    public class SetSettingTask implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public SetSettingTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //请求获取数据
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.serverUrl);
                JSONObject jo = JSON.parseObject(json);

                //如果修改成功
                if ("true".equals(jo.getString("Succeed"))) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                }
                //修改失败
                else {
                    this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    private class ModifyServerTask implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public ModifyServerTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //请求获取数据
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.serverUrl);
                JSONObject jo = JSON.parseObject(json);

                //如果修改成功
                if ("true".equals(jo.getString("Succeed"))) {
                    // ModifyServerTask and ModifyServerDataTask send code 29 on every outcome.
                    // Only the choice between onItem and onFailure tells success from failure.
                    this.callback.onItem(29, CommonUtils.getContext2().getResources().getString(R.string.modify_success));
                }
                //修改失败
                else {
                    this.callback.onFailure(29, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(29, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
            }
        }
    }

    private class ModifyServerDataTask implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public ModifyServerDataTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //请求获取数据
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.serverUrl);
                JSONObject jo = JSON.parseObject(json);

                //如果修改成功
                if ("true".equals(jo.getString("Succeed"))) {
                    this.callback.onItem(29, CommonUtils.getContext2().getResources().getString(R.string.modify_success));
                }
                //修改失败
                else {
                    this.callback.onFailure(29, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(29, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
            }
        }
    }

    private class QueryPersonnelTask implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<Map<String, Object>> callback;

        public QueryPersonnelTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求获取结果
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = parseResponse(json, 0);
                if ("true".equals(jo.getString("Succeed"))) {
                    JSONObject resultObj = jo.getJSONObject("Result");
                    Map<String, Object> map = new HashMap<>();
                    // user_list and office_list are both parsed into Member objects. The callback
                    // receives them under memberList and officeList.
                    map.put("memberList", JSON.parseArray(resultObj.getString("user_list"), Member.class));
                    map.put("officeList", JSON.parseArray(resultObj.getString("office_list"), Member.class));
                    this.callback.onItem(29, map);
                } else {
                    // Code 29 is used for both success and failure, so callers tell the outcome by
                    // which callback method fires, not by the code. The server's Tip is shown when
                    // it is non-empty.
                    this.callback.onFailure(29, TextUtils.isEmpty(jo.getString("Tip")) ? CommonUtils.getContext2().getResources().getString(R.string.query_personnel_failed) : jo.getString("Tip"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Success gives 114 and any failure 115.
     */
    private class ApplySettingTask implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public ApplySettingTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求获取结果
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                if ("true".equals(parseResponse(json, 0).getString("Succeed"))) {
                    this.callback.onItem(114, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    this.callback.onFailure(115, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(115, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    private class SaveSettingTask implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<String> callback;

        public SaveSettingTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求获取结果
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                if ("true".equals(parseResponse(json, 0).getString("Succeed"))) {
                    // Code 112 is used for both success and failure, so only the callback method
                    // distinguishes them.
                    this.callback.onItem(112, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    this.callback.onFailure(112, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(112, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    /**
     * Success delivers a map with location, wifi, adminList, freeAttendanceList and deviation
     * under code 110. Any failure gives 111.
     */
    private class QueryAttendanceInfoTask implements Runnable {

        //请求参数
        private RequestParams request;
        //回调函数
        private IndexedCallback<Map<String, Object>> callback;

        public QueryAttendanceInfoTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                //发送请求获取结果
                String json = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.webServiceUrl);
                JSONObject jo = parseResponse(json, 0);
                if ("true".equals(jo.getString("Succeed"))) {
                    Map<String, Object> map = new HashMap<>();
                    JSONObject resultObj = jo.getJSONObject("Result");
                    // location and wifi are parsed whether or not a rule is present.
                    List<AttendanceLocation> location = JSON.parseArray(resultObj.getString("location"), AttendanceLocation.class);
                    List<AttendanceWifi> wifi = JSON.parseArray(resultObj.getString("wifi"), AttendanceWifi.class);
                    map.put("location", location);
                    map.put("wifi", wifi);
                    //有考勤规则时读取规则，否则使用默认值
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(resultObj, "rule"))) {
                        JSONObject ruleObj = resultObj.getJSONObject("rule");
                        List<String> adminList = JSON.parseArray(ruleObj.getString("adminList"), String.class);
                        List<String> freeAttendanceList = JSON.parseArray(ruleObj.getString("freeAttendanceList"), String.class);
                        // getInteger is unboxed into an int. A rule object without deviation
                        // throws NullPointerException, which ends in failure 111 rather than the
                        // default of 100.
                        int deviation = ruleObj.getInteger("deviation");
                        map.put("adminList", adminList);
                        map.put("freeAttendanceList", freeAttendanceList);
                        map.put("deviation", deviation);
                    } else {
                        // When the result has no rule, the defaults are empty admin and
                        // free-attendance lists and a deviation of 100. The map therefore always
                        // holds all five keys on success.
                        map.put("adminList", new ArrayList<>());
                        map.put("freeAttendanceList", new ArrayList<>());
                        map.put("deviation", 100);
                    }
                    this.callback.onItem(110, map);
                } else {
                    this.callback.onFailure(111, CommonUtils.getContext2().getResources().getString(R.string.get_attendance_info_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(111, CommonUtils.getContext2().getResources().getString(R.string.get_attendance_info_failed));
            }
        }
    }
}
