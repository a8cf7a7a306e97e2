/*
 * Polls the server in a loop for session state and turns each reply into local changes and
 * broadcasts. onStartCommand records the current user and starts one PollingRunnable thread;
 * onCreate must already have created the lists that thread uses. Each round sends GetState with
 * the message ids gathered in the round before, then handles the reply in order: session expiry or
 * a bad version ends the loop, web-client presence goes to preferences, a changed glUpdatetime
 * starts BasicDataThread, message events are stored through ChatMessageDao or passed to
 * TrtcCallManager, and WebReadIds mark messages read. The loop, the download thread and the UI
 * share state through the static UCApplication flags and broadcast intents.
 */
package com.telbetia.android.holly.uc.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.StaffNoticeActivity;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.WebXMLoginActivity;
import com.telbetia.android.holly.uc.trtc.TRTCRoomInfo;
import com.telbetia.android.holly.uc.trtc.manager.TrtcCallManager;
import com.telbetia.android.holly.uc.trtc.ui.TrtcCallOpeartActivity;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.NoticeRichText;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.ChatMessageDateComparator;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;

import app.net.request.RequestParams;
import app.chat.dao.MemberDao;
import app.chat.dao.ChatMessageDao;
import app.chat.dao.RecentChatDao;
import app.remote.api.ServerConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushService extends Service {

    /**
     * Ids from the last reply's events, sent as _id on the next GetState call. Own messages get #M
     * appended, Department, Group and Staff chats get #<user id>, and revocations also get
     * #revoke.
     */
    private List<String> pendingMessageIds;
    /**
     * Latest read time per session id, built from WebReadIds. Entries only move up and are never
     * removed, so every round re-applies every session seen since creation.
     */
    private Map<String, Long> readTimestamps;
    /**
     * Static, so a newer instance overwrites it; the poll loop of an older instance sees a
     * mismatch with its own toString and returns.
     */
    private static String instanceTag;
    /**
     * Guards against a second loop: onStartCommand starts a new thread only when this is null or
     * has finished.
     */
    private Thread pollThread;
    /**
     * Same guard for the basic-data download, checked before a new one is started.
     */
    private BasicDataThread basicDataThread;
    /**
     * Static and read by both worker threads; onStartCommand sets it before starting the loop, so
     * any request built after that has a user.
     */
    private static UserInfo currentUser;
    private SharedPreferences configPrefs;

    /**
     * Bound clients receive this instance through LocalBinder.getService.
     */
    private final IBinder binder = new LocalBinder();


    /**
     * Builds a BasicUpdateData request naming the account, user and platform, and passes the
     * application's cached last update time as LastUpdate. It sends the request to
     * ServerConfig.serverUrl and returns the raw reply text; request failures surface as
     * XMException or IOException.
     */
    private String fetchBasicUpdateData() throws XMException, IOException {
        RequestParams parameters = new RequestParams("BasicUpdateData");
        parameters.put("Account", currentUser.getAccount());
        parameters.put("Platform", "Android");
        parameters.put("User", currentUser.getId());

        String cachedUpdateTime = ((UCApplication) getApplication()).getLastUpdateTime();
        parameters.put("LastUpdate", cachedUpdateTime);


        ServerConfig config = ServerConfig.getInstance();
        return config.sendRequest(parameters, ServerConfig.serverUrl);
    }


    /**
     * Sends GetState with the session id, user id and pending ids. If the application's user no
     * longer matches the user named in this request when the reply arrives, it returns "", which
     * the loop treats as nothing to handle.
     */
    private String fetchSessionState(List<String> messageIdList) throws XMException {
        RequestParams params = new RequestParams("GetState");
        params.put("MepSessionID", currentUser.getMepSessionID());
        params.put("User", currentUser.getId());
        params.put("_id", messageIdList);
        params.put("Platform", "Android");
        ServerConfig config = ServerConfig.getInstance();
        String response = config.fetchResponse(params);

        if (!((UCApplication) UCApplication.getAppContext()).getUserInfo().getId().equals(params.getString("User"))) {
            return "";
        }
        return response;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Created here rather than in onStartCommand, so they exist before any poll thread can
        // read them and survive repeated start commands.
        pendingMessageIds = new ArrayList<>();
        readTimestamps = new HashMap<>();
        // Marks this instance as the current one; any loop still running from an earlier instance
        // stops on its next visible pass.
        instanceTag = this.toString();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Refreshed on every start command, so a running loop also picks up a changed user without
        // being restarted.
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        configPrefs = getSharedPreferences("config", MODE_PRIVATE);

        if (pollThread == null || !pollThread.isAlive()) {
            pollThread = new Thread(new PollingRunnable());
            pollThread.start();
        }


        // START_STICKY lets the system recreate the service after it is killed; onStartCommand
        // then runs again and restarts the loop.
        return START_STICKY;
    }

    /**
     * Runs one basic-data download. Only a reply with Succeed true is handed to
     * ServerDataSync.applyServerUpdate, together with three empty lists for it to fill, and is
     * followed by the basicdata_broadcast intent. Any exception is only printed. A later round
     * starts a new thread if the update times still differ and this one has ended.
     */
    private class BasicDataThread extends Thread {
        @Override
        public void run() {
            try {
                JSONObject responseObj = JSON.parseObject(fetchBasicUpdateData());
                ArrayList<Member> memberList = new ArrayList<>();
                ArrayList<Department> departmentList = new ArrayList<>();
                ArrayList<Group> groupList = new ArrayList<>();
                if (responseObj.getBooleanValue("Succeed")) {
                    ServerDataSync.applyServerUpdate(responseObj, memberList, departmentList, groupList, PushService.this);
                    Intent refreshIntent = new Intent("basicdata_broadcast");
                    sendBroadcast(refreshIntent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Polling body that runs on pollThread. It loops until one of its return statements, and each
     * exception is caught inside the loop so a failed round does not end it.
     */
    private class PollingRunnable implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    // appVisible 为 false 时，把 flagQ 和 flagR 置为 false

                    if (!UCApplication.appVisible) {
                        UCApplication.flagQ = false;
                        UCApplication.flagR = false;
                        // Wait a moment before looking again, so a hidden app does not spin.
                        Thread.sleep(1000);
                        continue;
                    }

                    // Checked only after the visibility test, so a hidden app never reaches this
                    // exit and keeps sleeping instead.
                    if (UCApplication.flagP || !instanceTag.equals(PushService.this.toString())) {
                        // flagP 置位或已有新的服务实例时退出循环
                        return;
                    }

                    if (!UCApplication.flagQ && !UCApplication.flagR) {
                        // 此时 appVisible 肯定为 true
                        // 标记 Q 并通知主线程
                        UCApplication.flagQ = true;
                        PushService.this.sendBroadcast(new Intent(BroadcastConstant.ISCONNECTED));
                    }

                    // Blocks until the server replies; the ids gathered in the previous round
                    // travel with this request.
                    String sessionState = fetchSessionState(pendingMessageIds);

                    // Reaching this line means the request succeeded, so the net is marked up;
                    // NET_STATE is broadcast only on a change from down to up.
                    if (!UCApplication.netConnected) {
                        UCApplication.netConnected = true;
                        PushService.this.sendBroadcast(new Intent(BroadcastConstant.NET_STATE));
                    }

                    // An empty reply, including one dropped after a user change, skips all
                    // handling but keeps pendingMessageIds, so the same ids are sent again next
                    // round.
                    if (!TextUtils.isEmpty(sessionState)) {
                        JSONObject stateObj = JSON.parseObject(sessionState);
                        // Cleared before the events are read, so the next request carries only the
                        // ids from this reply.
                        pendingMessageIds.clear();

                        // A Reason of "503" broadcasts session_expired and ends the loop, so
                        // nothing else in this reply is handled.
                        if ("503".equals(ServerDataSync.getStringOrEmpty(stateObj, "Reason"))) {
                            Intent sessionIntent = new Intent("session_expired");
                            sendBroadcast(sessionIntent);
                            return;
                        }

                        // A Result of "bad-version" broadcasts forceupdata and also ends the loop.
                        if ("bad-version".equals(stateObj.getString("Result"))) {
                            Intent versionIntent = new Intent("forceupdata");
                            sendBroadcast(versionIntent);
                            return;
                        }



                        // A non-empty WebState marks the web client online. WebOnlinePush "0" or
                        // "1" then stores pconline_state; any other value leaves the stored
                        // setting as it was.
                        String webState = stateObj.getString("WebState");

                        String webOnlinePush = stateObj.getString("WebOnlinePush");
                        if (!TextUtils.isEmpty(webState)) {
                            CommonUtils.putStringPreference(CommonUtils.getContext(),CommonUtils.getUserKey(),"pcOnline","true");

                            if ("0".equals(webOnlinePush)) {
                                configPrefs.edit().putBoolean("pconline_state", false).commit();
                            } else if ("1".equals(webOnlinePush)) {
                                configPrefs.edit().putBoolean("pconline_state", true).commit();
                            }

                            sendBroadcast(new Intent(BroadcastConstant.PC_ONLINE));


                        } else {

                            CommonUtils.putStringPreference(CommonUtils.getContext(),CommonUtils.getUserKey(),"pcOnline","false");

                            sendBroadcast(new Intent(BroadcastConstant.PC_OFFLINE));
                        }


                        if ("true".equals(stateObj.getJSONObject("Response").getString("Succeed"))) {

                            JSONObject updateObj = stateObj.getJSONObject("Response");
                            // getStringOrEmpty lets a missing glUpdatetime count as "", which
                            // skips the refresh check.
                            if (!"".equals(ServerDataSync.getStringOrEmpty(updateObj, "glUpdatetime"))) {

                                String updateTime = updateObj.getString("glUpdatetime");
                                // 把 glUpdatetime 跟本地的 lastUpdateTime 比较，如果不同，在后台线程请求 BasicUpdateData，
                                // 如果上一个 BasicUpdateData 的后台线程仍在运行，则不再重复启动
                                if (!((UCApplication) UCApplication.getAppContext()).getLastUpdateTime().equals(updateTime)) {
                                    if (basicDataThread == null || !basicDataThread.isAlive()) {
                                        basicDataThread = new BasicDataThread();
                                        basicDataThread.start();
                                    }

                                }
                            }




                            // Both event handling and the read-state update below run only when
                            // HasEvent is "true"; rounds without events change neither.
                            if ("true".equals(updateObj.getString("HasEvent"))) {

                                JSONArray eventArray = stateObj.getJSONArray("Event");
                                List<ChatMessage> messageList = new ArrayList<>();
                                List<String> systemNotifySessionIds = new ArrayList<>();

                                // Only entries whose Event is "Message" are handled; any other
                                // event type is skipped and adds no id.
                                for (int index = 0; index < eventArray.size(); index++) {

                                    String jsonMsgId;
                                    if ("Message".equals(eventArray.getJSONObject(index).getString("Event"))) {
                                        // Example for user u1 and event id abc: an own message
                                        // gives abc#M, a Group message from someone else gives
                                        // abc#u1, another chat type gives abc, and a revoke
                                        // appends #revoke, as in abc#u1#revoke.
                                        if (eventArray.getJSONObject(index).getString("from").equals(currentUser.getId())) {
                                            jsonMsgId = eventArray.getJSONObject(index).getString("_id") + "#M";
                                        } else {

                                            JSONObject msgObj = eventArray.getJSONObject(index);
                                            String chatType = msgObj.getString("type");
                                            if (chatType.equals("Department") | chatType.equals("Group") | chatType.equals("Staff")) {
                                                jsonMsgId = eventArray.getJSONObject(index).getString("_id") + "#" + currentUser.getId();
                                            } else {
                                                jsonMsgId = eventArray.getJSONObject(index).getString("_id");
                                            }
                                        }
                                        if (eventArray.getJSONObject(index).getString("messagetype").equals("revoke")) {
                                            jsonMsgId += "#revoke";
                                        }
                                        pendingMessageIds.add(jsonMsgId);

                                        // The id is recorded even when notify_date_long is absent;
                                        // only events that carry it become ChatMessage objects.
                                        if (eventArray.getJSONObject(index).getLong("notify_date_long")!=null) {
                                            ChatMessage chatMessage = ServerDataSync.parseChatMessage(eventArray.getJSONObject(index),currentUser );
                                            if (chatMessage.getMessagetype().equals("autoLogin") || chatMessage.getMessagetype().equals("a6AutoLogin")) {
                                                // 自动登录消息，超过1分钟不响应
                                                if ((new Date().getTime() - chatMessage.getCreationDate()) < 1000 * 60) {
                                                    CommonUtils.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            CommonUtils.getContext().startActivity(new Intent(CommonUtils.getContext(),WebXMLoginActivity.class)
                                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("id",chatMessage.getLinkId()).putExtra("type",chatMessage.getMessagetype()));

                                                        }
                                                    });
                                                }
                                            }else if(chatMessage.getMessagetype().equals("call") || chatMessage.getMessagetype().equals("videocall")){
                                                // Only calls from someone else and less than 30000
                                                // ms old are acted on. Call messages never reach
                                                // messageList, so they are not saved.
                                                if(!chatMessage.getChatfrom().equals(currentUser.getId())
                                                        && (( new Date().getTime() - chatMessage.getCreationDate()) < 30000 )){
                                                    TypeReference<Map<String, String>> stringMapReference = new TypeReference<Map<String, String>>() {
                                                    };
                                                    // extendField1 holds a flat string map whose state,
                                                    // userId and strRoomId keys drive the call handling
                                                    // below.
                                                    Map<String,String> linkMap = JSON.parseObject(chatMessage.getExtendField1(), stringMapReference);
                                                    String state = linkMap.get("state");
                                                    String userId = linkMap.get("userId");
                                                    String roomId = linkMap.get("strRoomId");
                                                    if("1".equals(state)){
                                                        TrtcCallManager trtcCallManager = TrtcCallManager.getInstance();
                                                        // With no room in progress, a room for the caller is
                                                        // built and the call screen opens. With a room
                                                        // already set, showCallPrompt is used instead and
                                                        // the current room is left untouched.
                                                        if(trtcCallManager.getRoomInfo() == null){
                                                            TRTCRoomInfo trtcRoomInfo = new TRTCRoomInfo();
                                                            trtcRoomInfo.setStrRoomld(roomId);
                                                            Member member = new MemberDao(CommonUtils.getContext()).getMemberById(userId);

                                                            trtcRoomInfo.setMember(member);
                                                            trtcRoomInfo.setPageState(2);
                                                            // 0 for a voice call ("call"), 1 for a video call
                                                            // ("videocall").
                                                            trtcRoomInfo.setCallType(chatMessage.getMessagetype().equals("call")?0:1 );
                                                            trtcCallManager.setRoomInfo(trtcRoomInfo);
                                                            CommonUtils.runOnMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    CommonUtils.getContext().startActivity(new Intent(CommonUtils.getContext(),TrtcCallOpeartActivity.class)
                                                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                                }
                                                            });

                                                        }else{
                                                            TrtcCallManager.getInstance().showCallPrompt(currentUser.getId(),chatMessage.getSessionid()
                                                                    ,chatMessage.getType(),chatMessage.getMessagetype(),
                                                                    chatMessage.getMessagetype().equals("call")
                                                                    ?getResources().getString(R.string.voice_call)
                                                                    :getResources().getString(R.string.video_call),"5",roomId,
                                                                    null);
                                                        }
                                                    }else if("3".equals(state)){
                                                        // States 3, 4 and 5 are passed on as they are, state
                                                        // 6 hangs up, and any other state does nothing.
                                                        TrtcCallManager.getInstance().updateCallState(3);
                                                    }else if("4".equals(state)){
                                                        TrtcCallManager.getInstance().updateCallState(4);
                                                    }else if("5".equals(state)){
                                                        TrtcCallManager.getInstance().updateCallState(5);
                                                    }else if ("6".equals(state)){
                                                        TrtcCallManager.getInstance().hangUp();
                                                    }
                                                }

                                            }


                                            else {
                                                // Inserted at the front, which reverses arrival
                                                // order; the sort before saving sets the final
                                                // order.
                                                messageList.add(0, CommonUtils.prepareChatMessage(chatMessage));
                                            }

                                            // Collects the sessions whose latest notice text is
                                            // stored in preferences once the messages are saved.
                                            if("notice".equals(chatMessage.getMessagetype())) {
                                                systemNotifySessionIds.add(chatMessage.getSessionid());
                                            }

                                            if("staffNotice".equals(chatMessage.getMessagetype()) ){
                                                Map jsonObject= JSON.parseObject(chatMessage.getExtendField1());
                                                // Only a Boolean true opens the notice; a missing
                                                // key or the string "true" counts as false.
                                                boolean is_top= Boolean.TRUE.equals(jsonObject.get("is_top"));
                                                if(is_top){
                                                    // prepare1 is parsed as a string map and
                                                    // re-serialised into the data extra for
                                                    // StaffNoticeActivity.
                                                    Map<String, String> chatMap=JSON.parseObject(chatMessage.getPrepare1(),new TypeReference<Map<String, String>>() {
                                                    });
                                                    CommonUtils.getContext().startActivity(new Intent(CommonUtils.getContext(), StaffNoticeActivity.class)
                                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                            .putExtra("chatMessageId", chatMessage.getId())
                                                            .putExtra("data", JSON.toJSONString(chatMap))
                                                            .putExtra("extendField",chatMessage.getExtendField1()));
                                                }

                                            }

                                            if("staffNotice2".equals(chatMessage.getMessagetype()) ){
                                                Map jsonObject= JSON.parseObject(chatMessage.getExtendField1());
                                                boolean is_top= Boolean.TRUE.equals(jsonObject.get("is_top"));
                                                if(is_top){
                                                    // For staffNotice2 the whole extendField1 is read as
                                                    // NoticeRichText, and its content is shown as HTML
                                                    // in WebActivity.
                                                    NoticeRichText chatMap=JSON.parseObject(chatMessage.getExtendField1(),NoticeRichText.class);
                                                    Intent intent=new Intent(UCApplication.getAppContext(),WebActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("htmlStr", chatMap.getContent());
                                                    intent.putExtra("htmlTitle", getResources().getString(R.string.title_notice_details));
                                                    CommonUtils.getContext().startActivity(intent);
                                                }
                                            }


                                            // Stores the message's ids, display name and text as
                                            // JSON in the toFind1 preferences, keyed by session
                                            // id. Empty or "[]" values are skipped, and a later
                                            // message in the same session overwrites the entry.
                                            if(!TextUtils.isEmpty(chatMessage.getToFind())&&!"[]".equals(chatMessage.getToFind())){
                                                Map<String,String> map=new HashMap<>();
                                                map.put("ids",chatMessage.getToFind());
                                                map.put("disPlayName",chatMessage.getDisplayname());
                                                map.put("message",chatMessage.getMessage());
                                                CommonUtils.putStringPreference(CommonUtils.getContext(), "toFind1", chatMessage.getSessionid(), JSON.toJSONString(map));
                                            }
                                        }
                                    }

                                }

                                // Skipped when no message was gathered. systemNotifySessionIds is
                                // filled only by messages that also went into messageList, so it
                                // is handled here as well.
                                if (messageList.size() != 0) {
                                    // 在插库之前重新排序
                                    Collections.sort(messageList, new ChatMessageDateComparator());

                                    ChatMessageDao messageDao = new ChatMessageDao(getApplicationContext());
                                    messageDao.saveAll(messageList);

                                    // Dedupes the list first, so each session's latest notice is
                                    // looked up and stored once.
                                    CommonUtils.removeDuplicates(systemNotifySessionIds);
                                    for (int i = 0; i < systemNotifySessionIds.size(); i++) {
                                        // Read back after saveAll, so the text includes the
                                        // notices just stored. It is kept in config under the
                                        // session id, and <sessionId>notice is set to false.
                                        String lastSystemNotify = messageDao.getLatestMessageText("notice",systemNotifySessionIds.get(i));//直接取得最后一条系统通知
                                        SharedPreferences noticePrefs = UCApplication.getAppContext()
                                                .getSharedPreferences("config", getApplicationContext().MODE_PRIVATE);
                                        noticePrefs.edit().putBoolean(systemNotifySessionIds.get(i)+"notice", false).apply();
                                        noticePrefs.edit().putString(systemNotifySessionIds.get(i), lastSystemNotify).commit();
                                    }
                                    systemNotifySessionIds.clear();

                                    // 按 sessionId 归集消息 id
                                    Map<String, List<String>> messageMap = new HashMap<>();
                                    // Example: messages s1:a, s2:b, s1:c give {s1:[a,c], s2:[b]}.
                                    // deleteOldMessages runs once each for s1 and s2, on the first
                                    // message of each session.
                                    for (ChatMessage message : messageList) {
                                        if (!messageMap.containsKey(message.getSessionid())) {
                                            List<String> idList = new ArrayList<>();
                                            idList.add(message.getId());
                                            messageMap.put(message.getSessionid(), idList);

                                            messageDao.deleteOldMessages(message.getSessionid());
                                        } else {
                                            List<String> idList = messageMap.get(message.getSessionid());
                                            idList.add(message.getId());
                                        }
                                    }

                                    // Receivers get the session-to-ids map as JSON in the mChat
                                    // extra.
                                    String jsonMessage = JSON.toJSONString(messageMap);
                                    PushService.this.sendBroadcast(new Intent("com.telbetia.android.chat_received")
                                            .putExtra("mChat", jsonMessage));
                                }


                                // 更新已读 begin
                                List<String> markList = JSON.parseArray(ServerDataSync.getStringOrEmpty(stateObj, "WebReadIds"), String.class);
                                // Handles a null parse result, such as when WebReadIds is missing.
                                if (markList == null) {
                                    markList = new ArrayList<>();
                                }
                                ChatMessageDao messageDao = new ChatMessageDao(getApplicationContext());
                                RecentChatDao recentDao = new RecentChatDao(getApplicationContext());

                                for (String mark : markList) {
                                    // Each mark has the form sessionId#timestamp; for example,
                                    // "s1#1700" gives session s1 and read time 1700.
                                    String[] mcc = mark.split("#");
                                    String sessionId = mcc[0];
                                    Long timestamp = Long.parseLong(mcc[1]);
                                    // Keeps the larger stamp: a stored 1700 stays when 1650
                                    // arrives, and 1800 replaces it.
                                    if(readTimestamps.containsKey(sessionId)) {
                                        Long t1 = readTimestamps.get(sessionId);
                                        if(t1 < timestamp) {
                                            readTimestamps.put(sessionId,timestamp);
                                        }
                                    } else {
                                        readTimestamps.put(sessionId,timestamp);
                                    }
                                }

                                // Applies every remembered stamp each round, not only the new
                                // ones, and recounts unread messages for each session.
                                for (Map.Entry<String,Long> entry : readTimestamps.entrySet()) {
                                    String sessionId = entry.getKey();
                                    Long readStamp = entry.getValue();
                                    messageDao.markReadBefore(sessionId,readStamp);
                                    recentDao.updateUnreadCount(sessionId);
                                }
                                // Sent on every round with events, whether or not any read state
                                // changed.
                                PushService.this.sendBroadcast(new Intent(BroadcastConstant.REFRESH_LISTFRAGMENT));

                                // 更新已读 end
                            }
                        }

                        // The other way flagQ gets set: when flagR is set and flagQ is clear after
                        // a handled reply, ISCONNECTED is broadcast once.
                        if (!UCApplication.flagQ && UCApplication.flagR) {
                            UCApplication.flagQ = true;
                            PushService.this.sendBroadcast(new Intent(BroadcastConstant.ISCONNECTED));
                        }

                        // Logged only for non-empty replies; an empty reply ends the round
                        // silently.
                        Log.i("MyMeet", getResources().getString(R.string.success_loop) + this.toString());
                    }

                } catch (XMException e) {

                    // A request error still sets flagQ and broadcasts ISCONNECTED once, as the
                    // other catch block does.
                    if (!UCApplication.flagQ) {
                        UCApplication.flagQ = true;
                        PushService.this.sendBroadcast(new Intent(BroadcastConstant.ISCONNECTED));
                    }

                    // An XMException message of "true" counts as the net being up and any other as
                    // down; NET_STATE is broadcast only when the state changes. The loop then goes
                    // straight to the next round.
                    if ("true".equals(e.getMessage())) {

                        if (!UCApplication.netConnected) {
                            UCApplication.netConnected = true;
                            PushService.this.sendBroadcast(new Intent(BroadcastConstant.NET_STATE));
                        }
                    } else {
                        if (UCApplication.netConnected) {

                            UCApplication.netConnected = false;
                            PushService.this.sendBroadcast(new Intent(BroadcastConstant.NET_STATE));
                        }
                    }
                    Log.i("MyMeet", getResources().getString(R.string.failed_loop_1));

                }catch (Exception e) {

                    // Any other exception, including one from parsing the reply, sets flagQ but
                    // leaves netConnected unchanged.
                    if (!UCApplication.flagQ) {
                        UCApplication.flagQ = true;
                        PushService.this.sendBroadcast(new Intent(BroadcastConstant.ISCONNECTED));
                    }

                    Log.i("MyMeet", getResources().getString(R.string.failed_loop_2));

                }
            }
        }
    }

    /**
     * Lets clients that bind get this service instance directly.
     */
    public class LocalBinder extends Binder {
        public PushService getService() {
            return PushService.this;
        }
    }

}
