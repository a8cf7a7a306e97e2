/*
 * Keeps the client-side state of one phone conference and talks to the conference servers on
 * background threads. A monitor thread started by startMonitor polls the route service every 5
 * seconds while a call is outgoing or a meeting is active. When the server reports a meeting, it
 * logs in to get a session id and starts a poll thread that fetches events every 3 seconds,
 * feeding them through handleEvents into the shared members list and sending broadcast intents.
 * Public actions such as callOutNumbers, muteMember and endMeeting run a Runnable on a new thread
 * that sends a request and reports through ResultCallback. The fields meetingId, serverUrl,
 * sessionId and sessionReady are shared by all these threads, and session requests need a
 * sessionId from a prior login.
 */
package com.telbetia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ConferenceContacts;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.phone.ui.base.UCApplication;
import app.remote.api.UserRequestParams;
import app.remote.api.ServerConfig;
import app.net.request.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton obtained through getInstance; the static flags inMeeting and outgoing
 * decide how long MonitorTask keeps looping, and the inner Runnable tasks read and write this
 * instance's fields through MeetingManager.this.
 */
public class MeetingManager {

    /**
     * 实例化
     */
    private static MeetingManager instance = null;
    /**
     * Captured once in the constructor; every request builder reads the id, conference, account
     * and login data from it, and LoadConferenceTask overwrites its conference before any room
     * request is made.
     */
    private UserInfo userInfo;
    /**
     * Thread running StatePollTask; MonitorTask starts a new one only when this is null or has
     * finished, so a live poll loop is not duplicated from there.
     */
    private Thread pollThread;
    /**
     * Thread running MonitorTask; startMonitor replaces it only when it is null or no longer
     * alive.
     */
    private Thread monitorThread;

    /**
     * 会议相关数据
     */
    private List<String> numbers = new ArrayList<>();
    /**
     * Only exposed through its getter and emptied by clearData here; nothing in this class adds to
     * it.
     */
    private List<Member> invitedMembers = new ArrayList<>();
    private List<Member> selectedMembers = new ArrayList<>();
    /**
     * Lookup table from mobile number to contacts used by handleEvents; numbers the table does not
     * know are added to it as external contacts when an event mentions them.
     */
    private ConferenceContacts contacts = new ConferenceContacts();
    /**
     * Copy-on-write so the poll and monitor threads can add members while the UI iterates;
     * iterators see a snapshot taken when they start.
     */
    private List<Member> members = new CopyOnWriteArrayList<>();      // 会议成员列表
    /**
     * meetingId and serverUrl come from the route replies of queryPbx or obtainPbx; serverUrl is
     * the target of every session request (login, queryState, mute, invite, close), so it must be
     * set before login runs.
     */
    public String meetingId = "";
    public String serverUrl = "";
    /**
     * Set from the SessionID of a successful login and sent with later room requests.
     */
    public String sessionId = "";
    /**
     * Last balance formatted by BalanceTask with two decimals.
     */
    public String balance = "";

    public boolean connected;
    /**
     * True only after a successful login; cleared when the server reports the session expired,
     * when keepAlive releases it, or just before re-login on a meeting switch. MonitorTask and
     * CallOutTask use it to decide whether to log in again.
     */
    public boolean sessionReady;

    /**
     * 检测手机是否处于外呼时的会议中状态
     */
    public static boolean inMeeting;
    /**
     * Together with inMeeting keeps MonitorTask alive; when a meeting ends it also picks which
     * finish broadcast is sent.
     */
    public static boolean outgoing;

    /**
     * 构造方法
     */
    private MeetingManager() {
        // The application context must be a UCApplication, or this cast throws on first
        // getInstance.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
    }

    /**
     * Synchronized lazy creation; after clearInstance the next call builds a new manager with a
     * fresh userInfo read from the application.
     */
    public static synchronized MeetingManager getInstance() {
        if (instance == null) {
            instance = new MeetingManager();
        }
        return instance;
    }

    /**
     * Sent to the fixed meetme interface rather than serverUrl; the random suffix makes each
     * ActionID differ between calls. The reply is plain JSON, which LoadConferenceTask parses
     * directly without stripping a callback wrapper.
     */
    private String fetchUserInfo() throws XMException, Exception {
        UserRequestParams params = new UserRequestParams();
        params.put("Action", "GetUserInfoForXM");
        params.put("ActionID", "GetUserInfoForXM" + Math.random());
        params.put("userId", userInfo.getId());
        params.put("LoginName", userInfo.getUsername());
        params.put("Account", userInfo.getAccount());
        params.put("XMSessionID", userInfo.getMepSessionID());
        params.put("XMSessionIDURL", ServerConfig.serverUrl);
        return ServerConfig.getInstance().sendSignedRequest("http://api.example:8200/meetmeinterface", params);
    }

    /**
     * 获取会议状态
     *
     * @param method 查询方法
     */
    private String queryState(String method) throws XMException, Exception {
        // The method name, such as GetState or GetRoomMemberState, goes into the inner request,
        // which is serialized into the json parameter; with callbackName set, replies come back as
        // whCallback(...) and callers cut out the JSON between the parentheses.
        RequestParams rawParams = new RequestParams(method);
        rawParams.put("SessionID", sessionId);
        rawParams.put("UserID", userInfo.getId());
        rawParams.put("Conference", userInfo.getConference());
        UserRequestParams params = new UserRequestParams();
        params.put("json", rawParams.toJson());
        params.put("callbackName", "whCallback");
        return ServerConfig.getInstance().sendSignedRequest(serverUrl, params);
    }

    /**
     * Asks the route service about the user's conference room; MonitorTask reads Succeed,
     * IsInMeeting and the route fields from the unwrapped JSON reply.
     */
    private String queryPbx() throws XMException, Exception {
        UserRequestParams params = new UserRequestParams();
        params.put("Action", "DistributeRoute");
        params.put("Method", "QueryDespectedPbx");
        params.put("ActionID", "QueryDespectedPbx" + Math.random());
        params.put("Room", userInfo.getConference());
        return ServerConfig.getInstance().sendSignedRequest("http://api.example:8200/meetmeinterface", params);
    }

    /**
     * 关闭会议
     */
    private String closeMeeting() throws Exception {
        // Needs a sessionId from login and targets the current serverUrl; EndMeetingTask calls it
        // either directly or after cancelDialAll succeeds.
        RequestParams rawParams = new RequestParams("", "" + Math.random());
        rawParams.put("Method", "closeMeetme");
        rawParams.put("SessionID", sessionId);
        rawParams.put("room", userInfo.getConference());
        rawParams.put("", meetingId);
        UserRequestParams params = new UserRequestParams();
        params.put("json", rawParams.toJson());
        params.put("callbackName", "whCallback");
        return ServerConfig.getInstance().sendSignedRequest(serverUrl, params);
    }

    /**
     * @param channel 所要挂断的通道
     */
    private String hangUpChannel(String channel) throws Exception {
        // The channel is the value applyEvent stored from a ConferenceJoin, mute or unmute event,
        // so hang-up only works for members seen in such events.
        RequestParams rawParams = new RequestParams("");
        rawParams.put("SessionID", sessionId);
        rawParams.put("Channel", channel);
        rawParams.put("", meetingId);
        UserRequestParams params = new UserRequestParams();
        params.put("json", rawParams.toJson());
        params.put("callbackName", "whCallback");
        return ServerConfig.getInstance().sendSignedRequest(serverUrl, params);
    }

    /**
     * 释放当前会话
     */
    private String keepAlive() throws Exception {
        // Carries only the SessionID; MonitorTask and CallOutTask treat Succeed, or Expired in
        // MonitorTask's case, as the session being gone and clear sessionReady.
        RequestParams rawParams = new RequestParams("");
        rawParams.put("SessionID", sessionId);
        UserRequestParams params = new UserRequestParams();
        params.put("json", rawParams.toJson());
        params.put("callbackName", "whCallback");
        return ServerConfig.getInstance().sendSignedRequest(serverUrl, params);
    }

    /**
     * 登录到服务平台
     */
    private synchronized String login() throws XMException, Exception {
        // Synchronized on the manager, so it cannot overlap another login or a handleEvents batch;
        // the reply carries a SessionID and an initial Event array.
        RequestParams rawParams = new RequestParams("");
        rawParams.put("UserID", userInfo.getId());
        rawParams.put("Password", userInfo.getPassword());
        rawParams.put("Conference", userInfo.getConference());
        rawParams.put("Account", userInfo.getAccount());
        rawParams.put("UserName", userInfo.getUsername());
        rawParams.put("Phone", userInfo.getMobile());
        rawParams.put("DisplayName", userInfo.getDisplayname());
        rawParams.put("Email", userInfo.getEmail());
        rawParams.put("", meetingId);
        UserRequestParams params = new UserRequestParams();
        params.put("json", rawParams.toJson());
        params.put("callbackName", "whCallback");
        return ServerConfig.getInstance().sendSignedRequest(serverUrl, params);
    }

    /**
     * @param userNum 待静音会议成员号
     */
    private String muteMember(String userNum) throws Exception {
        // userNum is the Usernum that applyEvent copied from a join, mute or unmute event.
        RequestParams rawParams = new RequestParams("");
        rawParams.put("SessionID", sessionId);
        rawParams.put("Meetme", userInfo.getConference());
        rawParams.put("Usernum", userNum);
        rawParams.put("", meetingId);
        UserRequestParams params = new UserRequestParams();
        params.put("json", rawParams.toJson());
        params.put("callbackName", "whCallback");
        return ServerConfig.getInstance().sendSignedRequest(serverUrl, params);
    }

    /**
     * Synchronized on the manager so batches from the poll thread, the monitor thread and
     * FetchEventsTask are applied one at a time and never interleave with login.
     */
    private synchronized void handleEvents(JSONArray array) {
        // Demotes every member first, so a member stays shown as invited, joined or muted only if
        // this batch reports them again; the batch is treated as the full current picture.
        resetMeetState();
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            String eventNum;
            // Leave events carry CallerIDNum at the top level, all others inside a Member object;
            // an event of another kind without Member makes the getJSONObject call return null and
            // the read throws.
            if ("ConferenceLeave".equals(object.getString("Event"))) {
                eventNum = object.getString("CallerIDNum");
            } else {
                Log.i("Meet", object.toString());
                eventNum = object.getJSONObject("Member").getString("CallerIDNum");
            }
            // A number may match several contacts, for example the same mobile saved under two
            // names.
            List<Member> contacts = this.contacts.getContactsByMobile(eventNum);
            // Unknown number: a new member is made with the number as name and mobile and
            // fromPlace 2, then registered both as an external contact and in the meeting list.
            if (contacts.size() == 0) {
                Member newMember = new Member();
                newMember.setDisplayname(eventNum);
                newMember.setMobile(eventNum);
                newMember.setSelect(true);
                newMember.setFromPlace(2);
                this.contacts.addExternalContacts(newMember);
                members.add(newMember);
                applyEvent(newMember, object);
            } else {
                // Collects the matching contacts that are already in the meeting list so state is
                // not applied to contacts who are not in it.
                List<Member> temps = new ArrayList<>();
                for (Member contact : contacts) {
                    if (members.contains(contact)) {
                        temps.add(contact);
                    }
                }
                // None of the matches is in the meeting yet, so only the first match is added;
                // e.g. contacts A and B both with 1001 and neither listed puts only A in the list.
                if (temps.size() == 0) {
                    Member cur = contacts.get(0);
                    cur.setSelect(true);
                    members.add(cur);
                    applyEvent(cur, object);
                } else {
                    // Some matches are already listed: the event is applied to all of them, e.g.
                    // if both A and B are listed for 1001 they both change state.
                    for (Member temp : temps) {
                        applyEvent(temp, object);
                    }
                }
            }
        }
    }

    /**
     * Maps the event name to meetstate: ConferenceInvite 1, ConferenceJoin 2, conferenceMute 3,
     * ConferenceUnmute back to 2, ConferenceLeave 4, ConferenceRefuse 5. Names are compared
     * exactly, including case, and an unmatched name leaves the member unchanged.
     */
    private void applyEvent(Member cur, JSONObject object) {
        if ("ConferenceInvite".equals(object.getString("Event"))) {
            cur.setMeetstate(1);
            cur.setMeeting(true);
        } else if ("ConferenceJoin".equals(object.getString("Event"))) {
            cur.setMeetstate(2);
            cur.setMeeting(true);
            // Usernum is later passed to mute and unmute, Channel to hangUpChannel.
            cur.setUserNum(object.getJSONObject("Member").getString("Usernum"));
            cur.setChannel(object.getJSONObject("Member").getString("Channel"));
        } else if ("conferenceMute".equals(object.getString("Event"))) {
            cur.setMeetstate(3);
            cur.setMeeting(true);
            cur.setUserNum(object.getJSONObject("Member").getString("Usernum"));
            cur.setChannel(object.getJSONObject("Member").getString("Channel"));
        } else if ("ConferenceUnmute".equals(object.getString("Event"))) {
            cur.setMeetstate(2);
            cur.setMeeting(true);
            cur.setUserNum(object.getJSONObject("Member").getString("Usernum"));
            cur.setChannel(object.getJSONObject("Member").getString("Channel"));
        } else if ("ConferenceLeave".equals(object.getString("Event"))) {
            cur.setMeetstate(4);
            cur.setMeeting(false);
            // As with CallerIDNum in handleEvents, a leave event carries Usernum at the top level
            // and has no Channel.
            cur.setUserNum(object.getString("Usernum"));
        } else if ("ConferenceRefuse".equals(object.getString("Event"))) {
            cur.setMeetstate(5);
            cur.setMeeting(false);
        }
    }

    /**
     * @param userNum 待解除静音会议成员号
     */
    private String unmuteMember(String userNum) throws Exception {
        // Same request shape as muteMember; the server tells the two apart by the method set in
        // the RequestParams constructor.
        RequestParams rawParams = new RequestParams("");
        rawParams.put("SessionID", sessionId);
        rawParams.put("Meetme", userInfo.getConference());
        rawParams.put("Usernum", userNum);
        rawParams.put("", meetingId);
        UserRequestParams params = new UserRequestParams();
        params.put("json", rawParams.toJson());
        params.put("callbackName", "whCallback");
        return ServerConfig.getInstance().sendSignedRequest(serverUrl, params);
    }

    /**
     * 发送邀请
     *
     * @param exten 待邀请成员号码
     */
    private String inviteMember(String exten) throws Exception {
        // exten can hold several numbers joined by "|", as built by callOutNumbers, e.g.
        // "13800000000|13900000000".
        RequestParams rawParams = new RequestParams("", "" + Math.random());
        rawParams.put("Method", "invite");
        rawParams.put("room", userInfo.getConference());
        rawParams.put("Exten", exten);
        rawParams.put("Account", userInfo.getAccount());
        rawParams.put("", meetingId);
        rawParams.put("SessionID", sessionId);
        UserRequestParams params = new UserRequestParams();
        params.put("json", rawParams.toJson());
        params.put("callbackName", "whCallback");
        return ServerConfig.getInstance().sendSignedRequest(serverUrl, params);
    }

    /**
     * 会议发起方取消拨号
     *
     * @param exten |分隔的号码集合
     */
    private String cancelDialAll(String exten) throws Exception {
        // exten is the "|"-joined list of mobiles built by EndMeetingTask.
        RequestParams rawParams = new RequestParams("", "" + Math.random());
        rawParams.put("Method", "cancelDialAll");
        rawParams.put("room", userInfo.getConference());
        rawParams.put("", meetingId);
        rawParams.put("SessionID", sessionId);
        rawParams.put("Exten", exten);
        UserRequestParams params = new UserRequestParams();
        params.put("json", rawParams.toJson());
        params.put("callbackName", "whCallback");
        return ServerConfig.getInstance().sendSignedRequest(serverUrl, params);
    }

    /**
     * 取消拨号
     *
     * @param phone 取消拨号的号码
     */
    private String cancelDial(String phone) throws Exception {
        // Cancels the dial of a single number, unlike cancelDialAll which takes a joined list.
        RequestParams rawParams = new RequestParams("", "" + Math.random());
        rawParams.put("Method", "cancelDial");
        rawParams.put("room", userInfo.getConference());
        rawParams.put("phone", phone);
        rawParams.put("", meetingId);
        rawParams.put("SessionID", sessionId);
        UserRequestParams params = new UserRequestParams();
        params.put("json", rawParams.toJson());
        params.put("callbackName", "whCallback");
        return ServerConfig.getInstance().sendSignedRequest(serverUrl, params);
    }

    /**
     * Unlike queryPbx it also sends the account; CallOutTask compares the route it returns with
     * the current meetingId to decide whether it can reuse the session.
     */
    private String obtainPbx() throws Exception {
        UserRequestParams params = new UserRequestParams();
        params.put("Action", "DistributeRoute");
        params.put("Method", "ObtainPbx");
        params.put("ActionID", "ObtainPbx" + Math.random());
        params.put("Room", userInfo.getConference());
        params.put("Account", userInfo.getAccount());
        return ServerConfig.getInstance().sendSignedRequest("http://api.example:8200/meetmeinterface", params);
    }

    /**
     * The reply is plain JSON that BalanceTask parses without stripping a wrapper.
     */
    private String queryBalance() throws Exception {
        UserRequestParams params = new UserRequestParams();
        params.put("Action", "");
        params.put("Command", "Action");
        params.put("Method", "");
        params.put("accountId", userInfo.getAccount());
        return ServerConfig.getInstance().sendSignedRequest("http://api.example:8200/meetmeinterface", params);
    }

    /**
     * Returns the shared live list, not a copy, so callers see later updates from the polling
     * threads.
     */
    public List<Member> getMembers() {
        return members;
    }

    public List<Member> getSelectedMembers() {
        return selectedMembers;
    }

    /**
     * Picks the first number starting with "400", else the first number: ["010123", "4008001"]
     * gives "4008001", ["010123"] gives "010123". numbers must hold at least one entry, as filled
     * by LoadConferenceTask, or get(0) throws.
     */
    public String getServiceNumber() {
        String temp = "";
        for (String number : numbers) {
            if (number.startsWith("400")) {
                temp = number;
                break;
            }
        }
        if (TextUtils.isEmpty(temp)) {
            temp = numbers.get(0);
        }
        return temp;
    }

    public ConferenceContacts getContacts() {
        return contacts;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public List<Member> getInvitedMembers() {
        return invitedMembers;
    }

    /**
     * Filled by LoadConferenceTask and not cleared there, so a second load appends duplicates
     * unless clearData runs first.
     */
    public List<String> getNumbers() {
        return numbers;
    }

    /**
     * Invited (1) goes back to idle (0), joined or muted (2, 3) becomes left (4); left, refused
     * and idle members keep their state.
     */
    public void resetMeetState() {
        for (Member member : members) {
            int meetstate = member.getMeetstate();
            if (meetstate == 1) {
                member.setMeetstate(0);
                member.setMeeting(false);
            } else if (meetstate == 2 || meetstate == 3) {
                member.setMeetstate(4);
                member.setMeeting(false);
            }
        }
    }

    /**
     * 向服务器请求与会成员信息
     */
    public void refreshEvents() {
        // One-shot fetch of the full room member state; the broadcast follows on the worker thread
        // once the request finishes.
        new Thread(new FetchEventsTask()).start();
    }

    /**
     * 请求账户可用余额
     *
     * @param callback
     */
    public void getBalance(ResultCallback callback) {
        // The callback receives the formatted balance on the worker thread, not the caller's
        // thread.
        new Thread(new BalanceTask(callback)).start();
    }

    /**
     * 按给定号码向服务器请求外呼
     *
     * @param numbers  待外呼号码
     * @param callback
     */
    public void callOutNumbers(List<String> numbers, ResultCallback callback) {
        // Joins the numbers with "|": ["138", "139"] gives "138|139"; an empty list sends an empty
        // Exten.
        StringBuffer buffer = new StringBuffer();
        for (String number : numbers) {
            if (TextUtils.isEmpty(buffer)) {
                buffer.append(number);
            } else {
                buffer.append("|" + number);
            }
        }
        new Thread(new CallOutTask(callback, buffer.toString())).start();
    }

    /**
     * 取消拨号
     *
     * @param phone    电话号码
     * @param callback
     */
    public void cancelCall(String phone, ResultCallback callback) {
        // Results arrive through the callback with the CANCEL_CALL codes rather than the common
        // ones.
        new Thread(new CancelCallTask(phone, callback)).start();
    }

    /**
     * 结束会议
     *
     * @param members  会议成员
     * @param callback
     */
    public void endMeeting(List<Member> members, ResultCallback callback) {
        // An empty list closes the meeting at once; otherwise dialing to those members is
        // cancelled first.
        new Thread(new EndMeetingTask(members, callback)).start();
    }


    public void endCall(String channel, ResultCallback callback) {
        // channel must be a Channel value recorded from an event for that member.
        new Thread(new EndCallTask(channel, callback)).start();
    }

    /**
     * 加载会议
     *
     * @param callback
     */
    public void loadConference(ResultCallback callback) {
        // Must finish before room requests, since it sets the conference on userInfo and fills
        // numbers.
        new Thread(new LoadConferenceTask(callback)).start();
    }

    /**
     * 启动会议状态轮询线程（未运行时）
     */
    public void startMonitor() {
        // MonitorTask stops on its first pass if neither outgoing nor inMeeting is set, so one of
        // them must be true before this call.
        if (monitorThread == null || !monitorThread.isAlive()) {
            monitorThread = new Thread(new MonitorTask());
            monitorThread.start();
        }
    }

    /**
     * 静音
     *
     * @param userNum  会议成员号
     * @param callback
     */
    public void muteMember(String userNum, ResultCallback callback) {
        // Result comes back on the worker thread with COMMON_REQUEST codes.
        new Thread(new MuteTask(userNum, callback)).start();
    }

    /**
     * 取消静音
     *
     * @param userNum  会议成员号
     * @param callback
     */
    public void unmuteMember(String userNum, ResultCallback callback) {
        // Mirror of muteMember, reporting the unmute strings.
        new Thread(new UnmuteTask(userNum, callback)).start();
    }

    /**
     * 保存会议信息
     */
    public void saveMeetInfo() {
        // Writes the other members' mobiles joined by ";" into a private file named after the
        // username, overwritten each time. Example: members self, 138, 139 gives "138;139".
        try {
            StringBuffer buffer = new StringBuffer();
            List<Member> members = instance.getMembers();
            // With one member or none, nothing is collected and an empty file is written.
            if (members.size() > 1) {
                for (int index = 0; index < members.size(); index++) {
                    Member temp = members.get(index);
                    // Skips the logged-in user by id, and skips a mobile already present in the
                    // buffer.
                    if (!userInfo.getId().equals(temp.getUserid())) {
                        if (!buffer.toString().contains(temp.getMobile())) {
                            buffer.append(temp.getMobile() + ";");
                        }
                    }
                }
                // Drops the trailing ";"; if nothing was appended the buffer is empty,
                // deleteCharAt(-1) throws and the catch leaves the file unwritten.
                buffer.deleteCharAt(buffer.length() - 1);
            }
            FileOutputStream outStream = CommonUtils.getContext().openFileOutput(
                    userInfo.getUsername() + "(meetInfo).txt", Context.MODE_PRIVATE);
            outStream.write(buffer.toString().getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存最近通话联系人
     */
    @SuppressWarnings("unchecked")
    public void saveRecentContacts() {
        // Keeps a serialized LinkedList of recent numbers, newest first, in a per-user file under
        // the recentcontacts folder of app storage.
        File file = new File(CommonUtils.getContext().getFilesDir()
                .getAbsolutePath()
                + "/recentcontacts/"
                + userInfo.getUsername() + ".txt");
        // Creates the folder on first use so the FileOutputStream below can create the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        try {
            LinkedList<String> readedList = new LinkedList<String>();
            // A missing or empty file yields length 0, so reading is skipped and the list starts
            // empty; reading an empty file would fail in ObjectInputStream.
            if (file.length() > 0) {
                FileInputStream fis = new FileInputStream(file.toString());
                ObjectInputStream ois = new ObjectInputStream(fis);
                readedList = (LinkedList<String>) ois.readObject();
                fis.close();
                ois.close();
            }
            for (Member m : instance.getMembers()) {
                String number = m.getMobile();
                if (!TextUtils.isEmpty(number)) {
                    // A number is added only once and never the user's own mobile; new ones go to
                    // the front.
                    if (!readedList.contains(number)
                            && !number.equals(userInfo.getMobile())) {
                        readedList.addFirst(number);
                    }
                }
                // Checked after each member, so reaching 20 drops the oldest entry and the list
                // settles at 19 at most.
                if (readedList.size() == 20) {
                    readedList.removeLast();
                }
            }
            FileOutputStream fos = new FileOutputStream(file.toString());
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(readedList);
            fos.close();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Empties the lists only; meetingId, serverUrl, sessionId and the session flags keep their
        // values.
        numbers.clear();
        invitedMembers.clear();
        selectedMembers.clear();
        contacts.clear();
        members.clear();
    }

    public void clearInstance() {
        // The next getInstance creates a new manager; running threads keep working on the instance
        // they were started from.
        instance = null;
    }

    /**
     * Invoked directly on the task's worker thread; type is one of the HandlerConstant codes and
     * message is a localized string, the balance, or empty.
     */
    public interface ResultCallback {
        void onSuccess(int type, String message);

        void onFailure(int type, String message);
    }

    private class StatePollTask implements Runnable {
        @Override
        public void run() {
            // Runs until inMeeting is cleared, which MonitorTask does when the server reports the
            // meeting ended or the monitor stops.
            while (inMeeting) {
                try {
                    String statusStr = queryState("GetState");
                    // 去掉回调函数包装，取括号内的 JSON
                    JSONObject object = JSON.parseObject(statusStr.substring(
                            statusStr.indexOf("(") + 1, statusStr.length() - 1));
                    // When the reply has a Response object, only a successful reply with HasEvent
                    // leads to event handling.
                    if (!TextUtils.isEmpty(object.getString("Response"))) {
                        if ("true".equals(object.getJSONObject("Response").getString("Succeed"))
                                && "true".equals(object.getJSONObject("Response").getString("HasEvent"))) {
                            JSONArray array = object.getJSONArray("Event");
                            handleEvents(array);
                            // The full room state is fetched after the incremental events and,
                            // because handleEvents resets states first, this snapshot decides the
                            // final member states.
                            String eventStr = queryState("GetRoomMemberState");
                            // "whCallback({...})" split at "(" gives "{...})", then at ")" gives
                            // "{...}"; the JSON body must contain no parentheses for this to work.
                            JSONObject object2 = JSON.parseObject(eventStr.split("\\(")[1].split("\\)")[0]);
                            if ("true".equals(object2.getJSONObject("Response").getString("Succeed"))) {
                                handleEvents(object2.getJSONArray("Event"));
                            }
                            CommonUtils.getContext().sendBroadcast(new Intent(BroadcastConstant.CONFERENCE_HAS_EVENT));
                        }
                    } else {
                        // Without a Response, an Expired flag drops the session so MonitorTask
                        // logs in again on its next pass.
                        if ("true".equals(object.getString("Expired"))) {
                            sessionReady = false;
                        }
                    }
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 轮询会议状态，会议开始时登录并启动事件轮询，会议结束时保存记录并释放会话
    private class MonitorTask implements Runnable {
        @Override
        public void run() {
            // Stops when UCApplication.flagP is set or when neither a call is outgoing nor a
            // meeting active; exceptions skip the sleep and go straight to the next pass.
            while (true) {
                if (UCApplication.flagP) {
                    break;
                }
                if (!outgoing && !inMeeting) {
                    break;
                }
                try {
                    String response = queryPbx();
                    JSONObject temp = JSON.parseObject(response);
                    if ("true".equals(temp.getString("Succeed"))) {
                        // The route is refreshed on every successful pass, so serverUrl follows
                        // the server currently hosting the room.
                        meetingId = temp.getString("");
                        serverUrl = temp.getString("");
                        if ("true".equals(temp.getString("IsInMeeting"))) {
                            inMeeting = true;
                            // Sent on every 5-second pass while the server reports a meeting, not
                            // only when the meeting begins.
                            CommonUtils.getContext().sendBroadcast(new Intent(BroadcastConstant.CONFERENCE_START));
                            if (!sessionReady) {
                                String loginResult = login();
                                // Strips the whCallback(...) wrapper the same way as the poll
                                // task.
                                JSONObject object = JSON.parseObject(loginResult.split("\\(")[1].split("\\)")[0]);
                                if ("true".equals(object.getString("Succeed"))) {
                                    sessionReady = true;
                                    sessionId = object.getString("SessionID");
                                    JSONArray array = object.getJSONArray("Event");
                                    // The login reply can already list members in the room; those
                                    // are applied before the first poll.
                                    if (array.size() != 0) {
                                        handleEvents(array);
                                        CommonUtils.getContext().sendBroadcast(new Intent(BroadcastConstant.CONFERENCE_HAS_EVENT));
                                    }
                                }
                            }
                            // The poll thread needs a SessionID, so it starts only after a login
                            // gave one.
                            if (sessionReady && !TextUtils.isEmpty(sessionId)) {
                                if (pollThread == null || !pollThread.isAlive()) {
                                    pollThread = new Thread(new StatePollTask());
                                    pollThread.start();
                                }
                            }
                        } else {
                            // Save the records only on the change from in-meeting to ended;
                            // clearing inMeeting also ends the StatePollTask loop.
                            if (inMeeting) {
                                inMeeting = false;
                                saveMeetInfo();
                                saveRecentContacts();
                            } else {
                                inMeeting = false;
                            }
                            // Which finish broadcast is sent depends on whether the call was
                            // outgoing.
                            if (outgoing) {
                                CommonUtils.getContext().sendBroadcast(new Intent(BroadcastConstant.CONFERENCE_FINISH));
                            } else {
                                CommonUtils.getContext().sendBroadcast(new Intent(BroadcastConstant.OUT_CONFERENCE_FINISH));
                            }
                            // Releases the server session once the meeting is over; a failed
                            // release still clears sessionReady when the server says the session
                            // expired.
                            if (sessionReady) {
                                String result = keepAlive();
                                JSONObject object = JSON.parseObject(result.split("\\(")[1].split("\\)")[0]);
                                if ("true".equals(object.getString("Succeed"))) {
                                    sessionReady = false;
                                } else {
                                    if ("true".equals(object.getString("Expired"))) {
                                        sessionReady = false;
                                    }
                                }
                            }
                        }
                    }
                    // Five-second pause between route checks.
                    Thread.sleep(5000);
                } catch (Exception e) {
                    continue;
                }
            }
            // Reached only through the breaks above; clears the meeting flag and drops the
            // singleton so the next use starts fresh.
            inMeeting = false;
            clearInstance();
        }
    }

    private class FetchEventsTask implements Runnable {

        @Override
        public void run() {
            try {
                // Fetches the whole room roster at once instead of waiting for the next poll.
                String statusStr = queryState("GetRoomMemberState");
                JSONObject temp = JSON.parseObject(statusStr.split("\\(")[1].split("\\)")[0]);
                if ("true".equals(temp.getJSONObject("Response").getString("Succeed"))) {
                    JSONArray array = temp.getJSONArray("Event");
                    handleEvents(array);
                }
                // Broadcast even when the reply did not succeed, so listeners refresh either way.
                CommonUtils.getContext().sendBroadcast(new Intent(BroadcastConstant.CONFERENCE_HAS_EVENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 加载会议
    private class LoadConferenceTask implements Runnable {
        private ResultCallback callback;

        public LoadConferenceTask(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Plain JSON reply. Each entry of Numbers holds two fields separated by "|" and
                // only the second is kept, e.g. "a|4008001" adds "4008001". An entry without "|"
                // throws and the failure callback is called.
                JSONObject object = JSON.parseObject(fetchUserInfo());
                if ("true".equals(object.getString("Succeed"))) {
                    String conference = object.getJSONObject("User").getString("conference");
                    // Stored both in memory and in preferences, since every room request reads the
                    // conference from userInfo.
                    userInfo.setConference(conference);
                    CommonUtils.putStringPreference(CommonUtils.getContext(), BroadcastConstant.USERINFO,
                            "conference", conference);
                    JSONArray array = object.getJSONArray("Numbers");
                    for (int index = 0; index < array.size(); index++) {
                        String number = (String) array.get(index);
                        String name = number.split("\\|")[1];
                        numbers.add(name);
                    }
                    CommonUtils.addConferenceContacts(numbers);
                    callback.onSuccess(HandlerConstant.CONFERENCE_REQUEST_LOGINUSERINFO_SUCCESS, "");
                } else {
                    callback.onFailure(HandlerConstant.CONFERENCE_REQUEST_LOGINUSERINFO_FAILURE, "");
                }
            } catch (Exception e) {
                callback.onFailure(HandlerConstant.CONFERENCE_REQUEST_LOGINUSERINFO_FAILURE, "");
            }
        }
    }

    // 挂断通话
    private class EndCallTask implements Runnable {

        private String channel;
        private ResultCallback callback;

        public EndCallTask(String channel, ResultCallback callback) {
            this.channel = channel;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = hangUpChannel(channel);
                // Strips the whCallback wrapper as elsewhere; a reply without parentheses throws
                // and is reported as failure.
                JSONObject object = JSON.parseObject(result.split("\\(")[1].split("\\)")[0]);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onSuccess(HandlerConstant.COMMON_REQUEST_SUCCESS, CommonUtils.getContext().getResources().getString(R.string.end_call_success));
                } else {
                    callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.end_call_failed));
                }
            } catch (Exception e) {
                callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.end_call_failed));
            }
        }
    }

    // 结束会议
    private class EndMeetingTask implements Runnable {

        private List<Member> members;
        private ResultCallback callback;

        public EndMeetingTask(List<Member> members, ResultCallback callback) {
            this.members = members;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // With no members to cancel, the meeting is closed straight away.
                if (members.size() == 0) {
                    String message = closeMeeting();
                    JSONObject temp = JSON.parseObject(message.split("\\(")[1]
                            .split("\\)")[0]);
                    if ("true".equals(temp.getString("Succeed"))) {
                        callback.onSuccess(HandlerConstant.COMMON_REQUEST_SUCCESS, CommonUtils.getContext().getResources().getString(R.string.end_meeting_success));
                    } else {
                        callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.end_meeting_failed));
                    }
                } else {
                    StringBuffer buffer = new StringBuffer();
                    for (Member member : members) {
                        if (TextUtils.isEmpty(buffer)) {
                            buffer.append(member.getMobile());
                        } else {
                            buffer.append("|" + member.getMobile());
                        }
                    }
                    // All pending dials are cancelled in one request before closing; if the cancel
                    // fails the close is not sent.
                    String dialResult = cancelDialAll(buffer.toString());
                    JSONObject dialObject = JSON.parseObject(dialResult.split("\\(")[1].split("\\)")[0]);
                    if ("true".equals(dialObject.getString("Succeed"))) {
                        // Local states are reset to idle (0) only after the server accepted the
                        // cancel.
                        for (Member member : members) {
                            member.setMeeting(false);
                            member.setMeetstate(0);
                        }
                        String result = closeMeeting();
                        JSONObject temp = JSON.parseObject(result.split("\\(")[1].split("\\)")[0]);
                        if ("true".equals(temp.getString("Succeed"))) {
                            callback.onSuccess(HandlerConstant.COMMON_REQUEST_SUCCESS, CommonUtils.getContext().getResources().getString(R.string.end_meeting_success));
                        } else {
                            callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.end_meeting_failed));
                        }
                    } else {
                        callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.end_meeting_failed));
                    }
                }
            } catch (Exception e) {
                callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.end_meeting_failed));
            }
        }
    }

    // 取消拨号
    private class CancelCallTask implements Runnable {

        private String phone;
        private ResultCallback callback;

        public CancelCallTask(String phone, ResultCallback callback) {
            this.phone = phone;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = cancelDial(phone);
                JSONObject temp = JSON.parseObject(result.split("\\(")[1].split("\\)")[0]);
                if ("true".equals(temp.getString("Succeed"))) {
                    callback.onSuccess(HandlerConstant.CANCEL_CALL_SUCCESS, CommonUtils.getContext().getResources().getString(R.string.call_cancel_success));
                } else {
                    callback.onFailure(HandlerConstant.CANCEL_CALL_FAILURE, CommonUtils.getContext().getResources().getString(R.string.call_cancel_failed));
                }
            } catch (Exception e) {
                callback.onFailure(HandlerConstant.CANCEL_CALL_FAILURE, CommonUtils.getContext().getResources().getString(R.string.call_cancel_failed));
            }
        }
    }

    // 向服务器发起外呼请求
    private class CallOutTask implements Runnable {
        private ResultCallback callback;
        private String number;

        public CallOutTask(ResultCallback callback, String number) {
            this.callback = callback;
            this.number = number;
        }

        @Override
        public void run() {
            try {
                // Three paths: a session exists for the same meeting, so just invite; a session
                // exists for another meeting, so release it, log in to the new one and invite; no
                // session, so log in and invite.
                String result = obtainPbx();
                JSONObject temp = JSON.parseObject(result);
                if ("true".equals(temp.getString("Succeed"))) {
                    // These locals shadow the fields, which is why the fields are written through
                    // MeetingManager.this below.
                    String meetingId = temp.getString("");
                    String serverUrl = temp.getString("");
                    if (sessionReady) {
                        if (MeetingManager.this.meetingId.equals(meetingId)) {
                            String message = inviteMember(number);
                            JSONObject object = JSON.parseObject(message.split("\\(")[1].split("\\)")[0]);
                            if ("true".equals(object.getString("Succeed"))) {
                                callback.onSuccess(HandlerConstant.COMMON_REQUEST_SUCCESS, CommonUtils.getContext().getResources().getString(R.string.call_out_success));
                            } else {
                                // The server's Message decides whether the failure carries the
                                // localized call_out_failed text or an empty message.
                                if ("".equals(object.getString("Message"))) {
                                    callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, "");
                                } else {
                                    callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.call_out_failed));
                                }
                            }
                        } else {
                            // 先在原会议服务器上释放当前会话，再换到新的会议
                            String buffer = keepAlive();
                            // The new route is stored whether or not the release below succeeds.
                            MeetingManager.this.meetingId = meetingId;
                            MeetingManager.this.serverUrl = serverUrl;
                            JSONObject heart = JSON.parseObject(buffer.split("\\(")[1].split("\\)")[0]);
                            if ("true".equals(heart.getString("Succeed"))) {
                                // Cleared before login so a failed login leaves no stale session
                                // marked ready.
                                sessionReady = false;
                                String loginResult = login();
                                JSONObject login = JSON.parseObject(loginResult.split("\\(")[1].split("\\)")[0]);
                                if ("true".equals(login.getString("Succeed"))) {
                                    sessionReady = true;
                                    sessionId = login.getString("SessionID");
                                    String message = inviteMember(number);
                                    JSONObject object = JSON.parseObject(message.split("\\(")[1].split("\\)")[0]);
                                    if ("true".equals(object.getString("Succeed"))) {
                                        callback.onSuccess(HandlerConstant.COMMON_REQUEST_SUCCESS, CommonUtils.getContext().getResources().getString(R.string.call_out_success));
                                    } else {
                                        if ("".equals(object.getString("Message"))) {
                                            callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, "");
                                        } else {
                                            callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.call_out_failed));
                                        }
                                    }
                                } else {
                                    callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.call_out_failed));
                                }
                            } else {
                                callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.call_out_failed));
                            }
                        }
                    } else {
                        // No session yet, so the route must be stored before login, which sends to
                        // serverUrl.
                        MeetingManager.this.meetingId = meetingId;
                        MeetingManager.this.serverUrl = serverUrl;
                        String loginResult = login();
                        JSONObject login = JSON.parseObject(loginResult.split("\\(")[1].split("\\)")[0]);
                        if ("true".equals(login.getString("Succeed"))) {
                            sessionReady = true;
                            sessionId = login.getString("SessionID");
                            String message = inviteMember(number);
                            JSONObject object = JSON.parseObject(message.split("\\(")[1].split("\\)")[0]);
                            if ("true".equals(object.getString("Succeed"))) {
                                callback.onSuccess(HandlerConstant.COMMON_REQUEST_SUCCESS, CommonUtils.getContext().getResources().getString(R.string.call_out_success));
                            } else {
                                if ("".equals(object.getString("Message"))) {
                                    callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, "");
                                } else {
                                    callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.call_out_failed));
                                }
                            }
                        } else {
                            callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.call_out_failed));
                        }
                    }
                } else {
                    callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.call_out_failed));
                }
            } catch (Exception e) {
                callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.call_out_failed));
            }
        }
    }

    private class BalanceTask implements Runnable {

        private ResultCallback callback;

        public BalanceTask(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String message = queryBalance();
                JSONObject temp = JSON.parseObject(message);
                if ("true".equals(temp.getString("Succeed"))) {
                    JSONObject object = temp.getJSONObject("");
                    // Formats with two decimals: 12.5 gives "12.50", 3 gives "3.00"; the result is
                    // kept in balance and passed to the callback.
                    DecimalFormat format = new DecimalFormat("0.00");
                    balance = format.format(object.getDouble("balance"));
                    callback.onSuccess(HandlerConstant.REQUEST_BALANCE_SUCCESS, balance);
                } else {
                    callback.onFailure(HandlerConstant.REQUEST_BALANCE_FAILURE, "");
                }
            } catch (Exception e) {
                callback.onFailure(HandlerConstant.REQUEST_BALANCE_FAILURE, "");
            }
        }
    }

    // 解除静音
    private class UnmuteTask implements Runnable {

        private ResultCallback callback;
        private String userNum;

        public UnmuteTask(String userNum, ResultCallback callback) {
            this.callback = callback;
            this.userNum = userNum;
        }

        @Override
        public void run() {
            try {
                // Reports unmute_success_1 or unmute_failed_1; a thrown error counts as failure.
                String result = unmuteMember(userNum);
                JSONObject temp = JSON.parseObject(result.split("\\(")[1].split("\\)")[0]);
                if ("true".equals(temp.getString("Succeed"))) {
                    callback.onSuccess(HandlerConstant.COMMON_REQUEST_SUCCESS, CommonUtils.getContext().getResources().getString(R.string.unmute_success_1));
                } else {
                    callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.unmute_failed_1));
                }
            } catch (Exception e) {
                callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.unmute_failed_1));
            }
        }
    }

    // 静音
    private class MuteTask implements Runnable {

        private ResultCallback callback;
        private String userNum;

        public MuteTask(String userNum, ResultCallback callback) {
            this.callback = callback;
            this.userNum = userNum;
        }

        @Override
        public void run() {
            try {
                // Same flow as UnmuteTask with the mute strings.
                String message = muteMember(userNum);
                JSONObject temp = JSON.parseObject(message.split("\\(")[1].split("\\)")[0]);
                if ("true".equals(temp.getString("Succeed"))) {
                    callback.onSuccess(HandlerConstant.COMMON_REQUEST_SUCCESS, CommonUtils.getContext().getResources().getString(R.string.mute_success_1));
                } else {
                    callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.mute_failed_1));
                }
            } catch (Exception e) {
                callback.onFailure(HandlerConstant.COMMON_REQUEST_FAILURE, CommonUtils.getContext().getResources().getString(R.string.mute_failed_1));
            }
        }
    }
}
