/*
 * Turns server JSON payloads into local Department, Group and Member records, chat messages and
 * preference values. saveBasicData parses a full snapshot into lists first and only then replaces
 * each local table, while applyServerUpdate merges an incremental change set into the same tables,
 * applies removals, refreshes per-user settings and finally records the server's LastUpdate stamp.
 * Both methods read the application's current UserInfo and rely on getStringOrEmpty to turn absent
 * or null fields into "". handleConfigResponse copies a config event map into the "config"
 * preferences and reports the outcome through a Handler. parseChatMessage builds one ChatMessage
 * and looks up its sender in MemberDao for the display name and picture.
 */
package com.telbetia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.resource.AppMenu;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.SetGroup;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.phone.ui.base.UCApplication;
import app.chat.dao.ChatMessageDao;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.chat.dao.RecentChatDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields and only static methods, so every call works solely on its arguments, the
 * application context and the preference and DAO stores it opens.
 */
public class ServerDataSync {

    /**
     * Wraps an id in double quotes and doubles any quote inside it, e.g. ab"c becomes "ab""c".
     * String.valueOf turns a null id into the text null, so the result always has at least the two
     * enclosing quotes. The removal branches join these pieces with commas to form the id list
     * that the DAO delete methods receive.
     */
    private static String quoteId(String id) {
        return "\"" + String.valueOf(id).replace("\"", "\"\"") + "\"";
    }

    /**
     * Returns "" when the key is missing, maps to JSON null, or holds an empty string; otherwise
     * it returns fastjson's string form of the value. A nested array or object comes back as its
     * JSON text, which is why the Department, Group and Members arrays can pass through here and
     * be parsed again. The json argument itself must not be null.
     */
    public static String getStringOrEmpty(JSONObject json, String key) {
        if (TextUtils.isEmpty(json.getString(key))) {
            return "";
        }
        return json.getString(key);
    }

    /**
     * 基础数据同步
     */
    public static void saveBasicData(String data, JSONObject json) {
        //基础数据存储
        ArrayList<Department> mDepartments = new ArrayList<Department>();
        // All four lists are filled before the account check and before any table is cleared. A
        // NumberFormatException from a non-numeric type or level therefore stops the sync while
        // every local table is still untouched.
        ArrayList<Group> mGroups = new ArrayList<Group>();
        ArrayList<Member> mMembers = new ArrayList<Member>();
        // Holds former users rebuilt from the FormerUsers map. They go into the member table next
        // to the current members, marked with enable "false".
        ArrayList<Member> mFormerMembers = new ArrayList<Member>();

        // The Department value comes back as JSON text, so it is parsed a second time into an
        // array. Each element is copied field by field, with missing fields stored as "".
        String strDepartment = getStringOrEmpty(json, "Department");
        if (!TextUtils.isEmpty(strDepartment)) {
            JSONArray jsonArray = JSON.parseArray(strDepartment);
            for (int i = 0; i < jsonArray.size(); i++) {
                Department department = new Department();
                JSONObject obj = jsonArray.getJSONObject(i);
                department.set_id(getStringOrEmpty(obj, "_id"));
                department.setAccount(getStringOrEmpty(obj, "account"));
                department.setAdmins(getStringOrEmpty(obj, "admins"));
                department.setCreate_date(getStringOrEmpty(obj, "create_date"));
                department.setCreate_user(getStringOrEmpty(obj, "create_user"));
                department.setDescription(getStringOrEmpty(obj, "description"));
                department.setLastupdate(getStringOrEmpty(obj, "lastupdate"));
                department.setMembers(getStringOrEmpty(obj, "members"));
                department.setName(getStringOrEmpty(obj, "name"));
                department.setRoot(getStringOrEmpty(obj, "root"));
                department.setSubdepartments(getStringOrEmpty(obj, "subdepartments"));
                department.setUpdate_user(getStringOrEmpty(obj, "update_user"));
                department.setLeader(getStringOrEmpty(obj, "leader"));
                // The header letter, abbreviation and full pinyin are all derived from the
                // department name, so a department without a name gets them computed from "".
                department.setHeader_char(PinyinUtil.firstLetter(department.getName()));
                department.setSort_char(PinyinUtil.toPinyinAbbreviation(department.getName()));
                department.setPinyin(PinyinUtil.toPinyin(department.getName()));
                department.setIsAutoCreate(getStringOrEmpty(obj, "isAutoCreate"));
                // getIntValue yields 0 when speakState is absent, so a missing value reads as
                // state 0.
                department.setSpeakState(obj.getIntValue("speakState"));
                mDepartments.add(department);
            }
        }

        // Groups are read in the same way. The member field is stored as its raw JSON text, and
        // its element count is taken separately below.
        String strGroup = getStringOrEmpty(json, "Group");
        if (!TextUtils.isEmpty(strGroup)) {
            JSONArray jsonArray = JSON.parseArray(strGroup);
            for (int i = 0; i < jsonArray.size(); i++) {
                Group group = new Group();
                JSONObject obj = jsonArray.getJSONObject(i);
                group.setGroupId(getStringOrEmpty(obj, "_id"));
                group.setCreator(getStringOrEmpty(obj, "creator"));
                group.setTitle(getStringOrEmpty(obj, "title"));
                group.setCreate_date(getStringOrEmpty(obj, "create_date"));
                group.setMember(getStringOrEmpty(obj, "member"));
                group.setAdmin(getStringOrEmpty(obj, "admin"));
                // An empty or missing type becomes 0. Any other text must parse as an integer, or
                // the exception aborts the whole sync before any deletion.
                group.setType(TextUtils.isEmpty(getStringOrEmpty(obj, "type")) ? 0 : Integer.parseInt(getStringOrEmpty(obj, "type")));
                // The group picture is always reset to "" here rather than taken from the payload.
                group.setPicture("");
                group.setHeader_char(PinyinUtil.firstLetter(group.getTitle()));
                group.setSort_char(PinyinUtil.toPinyinAbbreviation(group.getTitle()));
                group.setPinyin(PinyinUtil.toPinyin(group.getTitle()));
                // The member count is the size of the member array stored as a string, e.g.
                // ["u1","u2","u3"] gives "3"; a missing array gives "0".
                group.setMember_count(obj.getJSONArray("member") == null ? "0" : obj.getJSONArray("member").size() + "");
                group.setSpeakState(obj.getIntValue("speakState"));
                mGroups.add(group);
            }
        }

        // Members are copied field by field. Level and range default to 0 when empty, and the sort
        // fields are built from displayname rather than name.
        String strMembers = getStringOrEmpty(json, "Members");
        if (!TextUtils.isEmpty(strMembers)) {
            JSONArray jsonArray = JSON.parseArray(strMembers);
            for (int i = 0; i < jsonArray.size(); i++) {
                Member member = new Member();
                JSONObject obj = jsonArray.getJSONObject(i);
                member.setAccount(getStringOrEmpty(obj, "account"));
                member.setCreateDate(getStringOrEmpty(obj, "createDate"));
                member.setDisplayname(getStringOrEmpty(obj, "displayname"));
                member.setEmail(getStringOrEmpty(obj, "email"));
                member.setEnable(getStringOrEmpty(obj, "enable"));
                member.setExten(getStringOrEmpty(obj, "exten"));
                // rolelist arrives as text (a JSON array rendered by getString) and is turned into
                // a list by CommonUtils.parseStringList.
                member.setRolelist(CommonUtils.parseStringList(getStringOrEmpty(obj, "rolelist")));
                member.setLast_update(getStringOrEmpty(obj, "lastupdate"));
                member.setLocalexten(getStringOrEmpty(obj, "localeexten"));
                member.setMobile(getStringOrEmpty(obj, "mobile"));
                member.setName(getStringOrEmpty(obj, "name"));
                member.setSignature(getStringOrEmpty(obj, "signature"));
                member.setState(getStringOrEmpty(obj, "state"));
                member.setTitle(getStringOrEmpty(obj, "title"));
                member.setUserid(getStringOrEmpty(obj, "_id"));
                member.setUversion(getStringOrEmpty(obj, "uversion"));
                member.setPicture(getStringOrEmpty(obj, "picture"));
                member.setLine_state("");
                member.setLevel(TextUtils.isEmpty(getStringOrEmpty(obj, "level")) ? 0 : Integer.parseInt(getStringOrEmpty(obj, "level")));
                member.setRange(TextUtils.isEmpty(getStringOrEmpty(obj, "range")) ? 0 : Integer.parseInt(getStringOrEmpty(obj, "range")));
                member.setPath(getStringOrEmpty(obj, "path"));
                member.setHeader_char(PinyinUtil.firstLetter(member.getDisplayname()));
                member.setSort_char(PinyinUtil.toPinyinAbbreviation(member.getDisplayname()));
                member.setPinyin(PinyinUtil.toPinyin(member.getDisplayname()));
                // extendFieldMap is kept as raw JSON text and not parsed into a map here.
                String fields = getStringOrEmpty(obj, "extendFieldMap");
                member.setExtendFields(fields);
                mMembers.add(member);
            }
        }

        // FormerUsers maps a user id to "displayname#mobile". For example, {"u9":"Li#138"} gives
        // displayname Li and mobile 138, while "Li" alone sets only the display name. Any parts
        // after the second # are ignored.
        if (!TextUtils.isEmpty(json.getString("FormerUsers"))) {
            Map<String, String> map = JSON.parseObject(json.getString("FormerUsers"), new TypeReference<Map<String, String>>() {
            });
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                Member member = new Member();
                member.setUserid(entry.getKey());
                String temp = entry.getValue();
                String[] result = temp.split("#");
                if (result.length == 1) {
                    member.setDisplayname(result[0]);
                } else if (result.length > 1) {
                    member.setDisplayname(result[0]);
                    member.setMobile(result[1]);
                }
                // The signature is copied from the mobile, so it stays at the Member default when
                // the value had no # part.
                member.setSignature(member.getMobile());
                member.setEnable("false");
                member.setHeader_char(PinyinUtil.firstLetter(member.getDisplayname()));
                member.setSort_char(PinyinUtil.toPinyinAbbreviation(member.getDisplayname()));
                member.setPinyin(PinyinUtil.toPinyin(member.getDisplayname()));
                mFormerMembers.add(member);
            }
        }


        //判断是否账号与正在登录的account帐号相同
        UserInfo info = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // The snapshot is tagged with a user id. When it does not match the logged-in user, the
        // parsed lists are discarded and no table is changed.
        if (!data.equals(info.getId())) {
            return;
        }

        DepartmentDao departmentDao = new DepartmentDao(UCApplication.getAppContext());
        GroupDao groupDao = new GroupDao(UCApplication.getAppContext());
        MemberDao memberDao = new MemberDao(UCApplication.getAppContext());


        // Each table is cleared and then refilled in a fixed order. If a save fails, the method
        // returns at once: that table may already be empty, later tables keep their old rows, and
        // neither the timestamp nor the broadcast is written.
        departmentDao.deleteAll();
        if (!departmentDao.saveAll(mDepartments)) {
            return;
        }

        groupDao.deleteAll();
        if (!groupDao.saveAll(mGroups)) {
            return;
        }

        // The member table is cleared once, and then both current and former members are saved
        // into it. Former members are added without a second clear so that both sets remain.
        memberDao.deleteAll();
        if (!memberDao.saveMembers(mMembers)) {
            return;
        }


        if (!memberDao.saveMembers(mFormerMembers)) {
            return;
        }

        // Staff info is passed on as raw text and only when present. It is saved only after all
        // four table writes succeeded.
        if (!TextUtils.isEmpty(getStringOrEmpty(json, "Staff"))) {
            CommonUtils.saveStaffInfo(json.getString("Staff"));
        }

        // The completion time in epoch milliseconds is stored in the DB_INIT_DATA preferences
        // under the user id concatenated with the account. It is written only on the fully
        // successful path.
        CommonUtils.putLongPreference(UCApplication.getAppContext(), BroadcastConstant.DB_INIT_DATA, info.getId() + info.getAccount(), new Date().getTime());

        // The basicdata_broadcast intent tells registered receivers that the directory tables were
        // rebuilt.
        Intent intent = new Intent("basicdata_broadcast");
        UCApplication.getAppContext().sendBroadcast(intent);
    }


    /**
     * 接收基础数据更新信息
     */
    public static void applyServerUpdate(JSONObject remind_json, ArrayList<Member> movies, ArrayList<Department> category, ArrayList<Group> agent, Context mContext) {
        // movies, category and agent are caller-owned lists. Parsed members, departments and
        // groups are appended to them and the whole lists are then saved, so any entries already
        // in them are saved again. Unlike saveBasicData, nothing is cleared first. Each early
        // return on a failed save skips every later section, including the LastUpdate stamp.
        UCApplication app = (UCApplication) UCApplication.getAppContext();
        UserInfo userinfo = app.getUserInfo();

        // Company name and version overwrite the stored values only when they are non-empty, so an
        // absent key keeps the previous value.
        if (!TextUtils.isEmpty(getStringOrEmpty(remind_json, "CompanyName"))) {
            CommonUtils.putStringPreference(CommonUtils.getContext(), BroadcastConstant.COMPANYINFO, BroadcastConstant.COMPANYNAME, getStringOrEmpty(remind_json, "CompanyName"));
        }
        if (!TextUtils.isEmpty(getStringOrEmpty(remind_json, "Version"))) {
            CommonUtils.putStringPreference(CommonUtils.getContext(), BroadcastConstant.COMPANYINFO, BroadcastConstant.VERSION, getStringOrEmpty(remind_json, "Version"));
        }
        // Presence of the key alone triggers the write of the watermark flag, under the shared
        // COMPANYINFO preferences rather than a per-user key.
        if (remind_json.containsKey("isWatermark")) {
            CommonUtils.saveBooleanPref(CommonUtils.getContext(), BroadcastConstant.COMPANYINFO, "isWatermark", remind_json.getBoolean("isWatermark"));
        }

        // A present ccDomain key with a null value is treated as "", which clears the stored
        // domain. extra_url_change is broadcast only when the value differs from the stored one.
        if (remind_json.containsKey("ccDomain")) {
            String ccDomain = "";
            if (remind_json.getString("ccDomain") != null) {
                ccDomain = remind_json.getString("ccDomain");
            }
            if (!CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), "ccDomain", "").equals(ccDomain)) {
                CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), "ccDomain", ccDomain);
                CommonUtils.getContext().sendBroadcast(new Intent("extra_url_change"));
            }
        }

        if (!TextUtils.isEmpty(getStringOrEmpty(remind_json, "Staff"))) {
            CommonUtils.saveStaffInfo(remind_json.getString("Staff"));
        }


        //成员信息
        boolean isReloadUserinfo = false;
        // getJSONArray returns null when Members is absent, and the whole member section is then
        // skipped.
        JSONArray memberListInfo = remind_json.getJSONArray("Members");

        if (memberListInfo != null) {
            for (int j = 0; j < memberListInfo.size(); j++) {
                Member member = new Member();
                JSONObject memberInfo = memberListInfo.getJSONObject(j);
                member.setAccount(getStringOrEmpty(memberInfo, "account"));
                member.setCreateDate(getStringOrEmpty(memberInfo, "createDate"));

                String displayName = getStringOrEmpty(memberInfo, "displayname");
                member.setDisplayname(displayName);

                member.setEmail(getStringOrEmpty(memberInfo, "email"));
                member.setEnable(getStringOrEmpty(memberInfo, "enable"));
                member.setExten(getStringOrEmpty(memberInfo, "exten"));

                member.setHeader_char(PinyinUtil.firstLetter(member.getDisplayname()));
                member.setSort_char(PinyinUtil.toPinyinAbbreviation(member.getDisplayname()));
                member.setPinyin(PinyinUtil.toPinyin(member.getDisplayname()));

                member.setRolelist(CommonUtils.parseStringList(getStringOrEmpty(memberInfo, "rolelist")));
                member.setLast_update(getStringOrEmpty(memberInfo, "lastupdate"));
                member.setLocalexten(getStringOrEmpty(memberInfo, "localeexten"));
                member.setMobile(getStringOrEmpty(memberInfo, "mobile"));
                member.setName(getStringOrEmpty(memberInfo, "name"));
                member.setSignature(getStringOrEmpty(memberInfo, "signature"));
                member.setState(getStringOrEmpty(memberInfo, "state"));
                member.setTitle(getStringOrEmpty(memberInfo, "title"));
                member.setUserid(getStringOrEmpty(memberInfo, "_id"));
                member.setUversion(getStringOrEmpty(memberInfo, "uversion"));
                member.setPicture(getStringOrEmpty(memberInfo, "picture"));
                member.setLine_state("");
                member.setLevel(TextUtils.isEmpty(getStringOrEmpty(memberInfo, "level")) ? 0 : Integer.parseInt(getStringOrEmpty(memberInfo, "level")));
                member.setRange(TextUtils.isEmpty(getStringOrEmpty(memberInfo, "range")) ? 0 : Integer.parseInt(getStringOrEmpty(memberInfo, "range")));
                member.setPath(getStringOrEmpty(memberInfo, "path"));

                String fields = getStringOrEmpty(memberInfo, "extendFieldMap");
                member.setExtendFields(fields);

                movies.add(member);

                // Only the first member whose id equals the logged-in user's id updates that
                // user's picture and role list in the saved UserInfo. Later duplicates with the
                // same id are ignored.
                if (!isReloadUserinfo) {
                    // getUserid cannot be null here because getStringOrEmpty stored "" for a
                    // missing _id.
                    if (member.getUserid().equals(userinfo.getId())) {
                        userinfo.setPicture(member.getPicture());
                        userinfo.setRolelist(member.getRolelist());
                        ((UCApplication) UCApplication.getAppContext()).saveUserInfo(userinfo);
                        isReloadUserinfo = true;
                    }
                }
            }
            // The save covers the entire movies list, including entries the caller supplied, and
            // runs only when the list is non-empty.
            if (movies.size() != 0) {
                MemberDao memberDao = new MemberDao(app);
                if (!memberDao.saveMembers(movies)) {
                    return;
                }
            }
        }

        //离职人员
        if (!TextUtils.isEmpty(remind_json.getString("FormerUsers"))) {
            ArrayList<Member> mFormerMembers = new ArrayList<Member>();
            Map<String, String> map = JSON.parseObject(remind_json.getString("FormerUsers"), new TypeReference<Map<String, String>>() {
            });
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                Member member = new Member();
                member.setUserid(entry.getKey());
                String temp = entry.getValue();
                String[] result = temp.split("#");
                if (result.length == 1) {
                    member.setDisplayname(result[0]);
                } else if (result.length > 1) {
                    member.setDisplayname(result[0]);
                    member.setMobile(result[1]);
                }
                member.setSignature(member.getMobile());
                member.setEnable("false");
                member.setHeader_char(PinyinUtil.firstLetter(member.getDisplayname()));
                member.setSort_char(PinyinUtil.toPinyinAbbreviation(member.getDisplayname()));
                member.setPinyin(PinyinUtil.toPinyin(member.getDisplayname()));
                mFormerMembers.add(member);
            }
            if (mFormerMembers.size() != 0) {
                MemberDao memberDao = new MemberDao(app);
                if (!memberDao.saveMembers(mFormerMembers)) {
                    return;
                }
            }
        }


        //部门信息
        JSONArray departmentListInfo = remind_json.getJSONArray("Department");
        if (departmentListInfo != null) {
            for (int k = 0; k < departmentListInfo.size(); k++) {
                Department department = new Department();
                JSONObject departmentInfo = departmentListInfo.getJSONObject(k);
                department.set_id(getStringOrEmpty(departmentInfo, "_id"));
                department.setAccount(getStringOrEmpty(departmentInfo, "account"));
                department.setAdmins(getStringOrEmpty(departmentInfo, "admins"));
                department.setCreate_date(getStringOrEmpty(departmentInfo, "create_date"));
                department.setCreate_user(getStringOrEmpty(departmentInfo, "create_user"));
                department.setDescription(getStringOrEmpty(departmentInfo, "description"));
                department.setLastupdate(getStringOrEmpty(departmentInfo, "lastupdate"));
                department.setMembers(getStringOrEmpty(departmentInfo, "members"));
                department.setName(getStringOrEmpty(departmentInfo, "name"));
                department.setRoot(getStringOrEmpty(departmentInfo, "root"));
                department.setSubdepartments(getStringOrEmpty(departmentInfo, "subdepartments"));
                department.setUpdate_user(getStringOrEmpty(departmentInfo, "update_user"));
                department.setLeader(getStringOrEmpty(departmentInfo, "leader"));
                department.setIsAutoCreate(getStringOrEmpty(departmentInfo, "isAutoCreate"));
                department.setsNo(TextUtils.isEmpty(getStringOrEmpty(departmentInfo, "sNo")) ? 0 : Integer.parseInt(getStringOrEmpty(departmentInfo, "sNo")));
                department.setHeader_char(PinyinUtil.firstLetter(department.getName()));
                department.setSort_char(PinyinUtil.toPinyinAbbreviation(department.getName()));
                department.setPinyin(PinyinUtil.toPinyin(department.getName()));
                department.setSpeakState(departmentInfo.getIntValue("speakState"));
                category.add(department);
            }
            // The save runs only when category ends up non-empty, so an empty array leaves the
            // table unchanged.
            if (category.size() > 0) {
                DepartmentDao departmentDao = new DepartmentDao(app);
                if (!departmentDao.saveAll(category)) {
                    return;
                }
            }
        }


        //群信息
        JSONArray groupListInfo = remind_json.getJSONArray("Group");
        // Groups are parsed as in saveBasicData, except that member_count is set only when a
        // member array exists. Otherwise it keeps the Group default instead of "0".
        if (groupListInfo != null) {
            for (int j = 0; j < groupListInfo.size(); j++) {
                Group group = new Group();
                JSONObject groupInfo = groupListInfo.getJSONObject(j);
                group.setGroupId(getStringOrEmpty(groupInfo, "_id"));
                group.setCreator(getStringOrEmpty(groupInfo, "creator"));
                group.setTitle(getStringOrEmpty(groupInfo, "title"));
                group.setCreate_date(getStringOrEmpty(groupInfo, "create_date"));
                group.setMember(getStringOrEmpty(groupInfo, "member"));
                group.setAdmin(getStringOrEmpty(groupInfo, "admin"));
                group.setType(TextUtils.isEmpty(getStringOrEmpty(groupInfo, "type")) ? 0 : Integer.parseInt(getStringOrEmpty(groupInfo, "type")));
                group.setHeader_char(PinyinUtil.firstLetter(group.getTitle()));
                group.setSort_char(PinyinUtil.toPinyinAbbreviation(group.getTitle()));
                group.setPinyin(PinyinUtil.toPinyin(group.getTitle()));
                group.setPicture("");
                group.setSpeakState(groupInfo.getIntValue("speakState"));
                JSONArray memberJArray = groupInfo.getJSONArray("member");
                if (memberJArray != null) {
                    group.setMember_count(memberJArray.size() + "");
                }

                agent.add(group);
            }
            if (agent.size() > 0) {
                GroupDao groupDao = new GroupDao(app);
                if (!groupDao.saveAll(agent)) {
                    return;
                }

                // After the groups are saved, each group in agent has its newest stored message
                // fetched and saved again as a one-element list. Groups with no stored message are
                // skipped.
                ChatMessageDao chatmessageDao = new ChatMessageDao(app);
                for (int m = 0; m < agent.size(); m++) {
                    ChatMessage message = chatmessageDao.getLatestMessage(agent.get(m).getGroupId());
                    if (message != null) {
                        List<ChatMessage> messageList = new ArrayList<ChatMessage>();
                        messageList.add(message);
                        chatmessageDao.saveAll(messageList);
                    }
                }
            }
        }


        //删除的群和部门
        JSONObject removeInfo = remind_json.getJSONObject("Removed");
        if (removeInfo != null) {
            JSONArray removeGroupInfo = removeInfo.getJSONArray("Group");
            JSONArray removeDepartmentInfo = removeInfo.getJSONArray("Department");
            ArrayList<String> outOfGroupIds = new ArrayList<String>();

            if (removeGroupInfo != null && removeGroupInfo.size() != 0) {
                final StringBuilder inParam = new StringBuilder();
                // The ids are joined into one comma-separated list of quoted ids with no trailing
                // comma, e.g. ids a and b give "a","b". outOfGroupIds keeps the raw ids for the
                // broadcast.
                for (int char_index = 0; char_index < removeGroupInfo.size(); char_index++) {
                    JSONObject rinfo = removeGroupInfo.getJSONObject(char_index);
                    if (char_index != removeGroupInfo.size() - 1) {
                        inParam.append(quoteId(rinfo.getString("_id")) + ",");
                    } else {
                        inParam.append(quoteId(rinfo.getString("_id")));
                    }
                    outOfGroupIds.add(rinfo.getString("_id"));
                }
                String ids = inParam.toString();
                if (!TextUtils.isEmpty(ids)) {
                    GroupDao groupDao = new GroupDao(app);
                    // Both the group rows and the recent-chat sessions with the same ids are
                    // deleted before either result is checked. A failure of either one returns
                    // before the broadcasts and skips all later sections.
                    Boolean isDeleteSuccess = groupDao.deleteByIds(ids);
                    RecentChatDao recentDao = new RecentChatDao(mContext);
                    Boolean isRDelSuccess = recentDao.deleteBySessionIds(ids);
                    if (!isDeleteSuccess) {
                        return;
                    }
                    if (!isRDelSuccess) {
                        return;
                    }
                    // The list refresh is broadcast first, then OUTOF_GROUP carries the removed
                    // raw ids as an ArrayList extra named outOfGroupids.
                    app.sendBroadcast(new Intent(BroadcastConstant.REFRESH_LISTFRAGMENT));
                    Intent service = new Intent(BroadcastConstant.OUTOF_GROUP);
                    service.putExtra("outOfGroupids", outOfGroupIds);
                    app.sendBroadcast(service);
                }
            }
            // Department removals use the same quoted, comma-joined list. No broadcast is sent,
            // and a failed delete returns early.
            if (removeDepartmentInfo != null && removeDepartmentInfo.size() != 0) {
                final StringBuilder inParam2 = new StringBuilder();
                for (int s_index = 0; s_index < removeDepartmentInfo.size(); s_index++) {
                    JSONObject dinfo = removeDepartmentInfo.getJSONObject(s_index);
                    if (s_index != removeDepartmentInfo.size() - 1) {
                        inParam2.append(quoteId(dinfo.getString("_id")) + ",");
                    } else {
                        inParam2.append(quoteId(dinfo.getString("_id")));
                    }
                }
                String ids = inParam2.toString();
                if (!ids.equals("")) {
                    DepartmentDao DepartmentDao = new DepartmentDao(app);
                    Boolean isDeleteSuccess = DepartmentDao.deleteByIds(ids);
                    if (!isDeleteSuccess) {
                        return;
                    }
                }
            }
        }


        //更新群设置权限
        if (remind_json.getJSONObject("SysConfig") != null) {
            SetGroup setgroup = JSON.parseObject(remind_json.getString("SysConfig"), SetGroup.class);
            new CommonUtils().saveSetGroup(UCApplication.getAppContext(), setgroup, userinfo);

            Intent intent = new Intent(BroadcastConstant.SETGROUP);
            intent.putExtra("setGroup", setgroup);
            UCApplication.getAppContext().sendBroadcast(intent);
        }

        //应用菜单
        if (!TextUtils.isEmpty(getStringOrEmpty(remind_json, "appMenu"))) {
            // The raw appMenu text is compared with the stored copy, and the new text is always
            // stored. The menu is split and the derived keys are rewritten only when the text
            // changed.
            String oldValue = CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), BroadcastConstant.SPKEY_ALL_APPMUNE, "");

            String newValue = remind_json.getString("appMenu");

            CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), BroadcastConstant.SPKEY_ALL_APPMUNE, newValue);

            if (!oldValue.equals(newValue)) {
                JSONArray appMenu = remind_json.getJSONArray("appMenu");
                List<AppMenu> appList = new ArrayList<>();
                List<ExtraUrlInfo> extraurlList = new ArrayList<>();
                List<ExtraUrlInfo> extraTaskList = new ArrayList<>();
                for (int i = 0; i < appMenu.size(); i++) {
                    JSONObject obj = appMenu.getJSONObject(i);
                    // Each menu entry is sorted into one of three lists. Level 1 goes to the task
                    // list; any other level, including a missing one read as 0, goes to the extra
                    // URL list when fieldName is empty and to the app list otherwise. For example,
                    // {level:2, fieldName:""} is an extra URL and {level:2, fieldName:"x"} is an
                    // AppMenu.
                    if (obj.getIntValue("level") == 1) {
                        extraTaskList.add(JSON.parseObject(obj.toJSONString(), ExtraUrlInfo.class));

                    } else {
                        if (TextUtils.isEmpty(obj.getString("fieldName"))) {
                            extraurlList.add(JSON.parseObject(obj.toJSONString(), ExtraUrlInfo.class));
                        } else {
                            appList.add(JSON.parseObject(obj.toJSONString(), AppMenu.class));
                        }
                    }
                }

                CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), BroadcastConstant.SPKEY_APPMUNE, JSON.toJSONString(appList));
                CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), BroadcastConstant.SPKEY_EXTRAURL_ADD, JSON.toJSONString(extraurlList));
                // The stored task list defaults to "[]", which is also what an empty list
                // serialises to. A first sync with no level-1 entries therefore stores nothing and
                // sends no doormune_change.
                String oldTaskValue = CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), BroadcastConstant.SPKEY_EXTRAURL_TASK, "[]");
                String newTaskValue = JSON.toJSONString(extraTaskList);
                if (!oldTaskValue.equals(newTaskValue)) {
                    CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), BroadcastConstant.SPKEY_EXTRAURL_TASK, newTaskValue);
                    CommonUtils.getContext().sendBroadcast(new Intent("doormune_change"));
                }

                // extra_url_change is sent whenever the menu text changed, even if the task list
                // did not.
                CommonUtils.getContext().sendBroadcast(new Intent("extra_url_change"));
            }
        }

        //置顶聊天
        if (!TextUtils.isEmpty(getStringOrEmpty(remind_json, "topChatList"))) {
            Log.i("Meet", remind_json.getString("topChatList"));
            List<String> chatIds = new ArrayList<>();
            JSONArray ja = remind_json.getJSONArray("topChatList");
            for (int i = 0; i < ja.size(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                chatIds.add(jo.getString("sessionID"));
            }
            CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), "stick_message", JSON.toJSONString(chatIds));
        } else {
            CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), "stick_message", "[]");
        }

        //消息免打扰设置
        if (!TextUtils.isEmpty(remind_json.getString("noBotherData"))) {
            // The per-key lists are merged into one flat list, skipping null or empty lists, e.g.
            // {"a":["s1"],"b":[]} gives ["s1"]. The in-memory list is replaced in place and the
            // persisted copy is overwritten. An absent key clears both.
            Map<String, List<String>> map = JSON.parseObject(remind_json.getString("noBotherData"), new TypeReference<Map<String, List<String>>>() {
            });
            List<String> noBotherList = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                if (entry.getValue() == null || entry.getValue().size() == 0) {
                    continue;
                }
                noBotherList.addAll(entry.getValue());
            }
            UCApplication.getNoBotherList().clear();
            UCApplication.getNoBotherList().addAll(noBotherList);
            CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), "noBotherData", JSON.toJSONString(noBotherList));
        } else {

            UCApplication.getNoBotherList().clear();
            CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), "noBotherData", "[]");
        }

        // The upload permission is written only when CanUpload is present and non-empty, so its
        // absence keeps the previous permission.
        if (!TextUtils.isEmpty(remind_json.getString("CanUpload"))) {
            CommonUtils.saveBooleanPref(CommonUtils.getContext(), CommonUtils.getUserKey(), "file_permission", remind_json.getBooleanValue("CanUpload"));
        }

        // The form URL goes into the shared CONFIG preferences rather than a per-user key.
        if (!TextUtils.isEmpty(remind_json.getString("yunyingFormURL"))) {
            CommonUtils.putStringPreference(CommonUtils.getContext(), BroadcastConstant.CONFIG, "spkey_yunyingformurl", remind_json.getString("yunyingFormURL"));
        }


        if (!TextUtils.isEmpty(remind_json.getString("fjzj"))) {
            JSONObject fjzj = remind_json.getJSONObject("fjzj");
            // Each of the five values falls back to "", and nothing is stored unless all five are
            // non-empty.
            String accessKeyId = !TextUtils.isEmpty(fjzj.getString("a")) ? fjzj.getString("a") : "";
            String accessKeySecret = !TextUtils.isEmpty(fjzj.getString("b")) ? fjzj.getString("b") : "";
            String bucketName = !TextUtils.isEmpty(fjzj.getString("e")) ? fjzj.getString("e") : "";
            String downloadPrefix = !TextUtils.isEmpty(fjzj.getString("d")) ? fjzj.getString("d") : "";
            String endpoint = !TextUtils.isEmpty(fjzj.getString("c")) ? fjzj.getString("c") : "";
            if (!TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret)
                    && !TextUtils.isEmpty(bucketName) && !TextUtils.isEmpty(downloadPrefix)
                    && !TextUtils.isEmpty(endpoint)) {
                String old_accessKeyId = CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "accessKey", "");
                String old_accessKeySecret = CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "secret", "");
                String old_downloadPrefix = CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "downloadPath", "");
                String old_bucketName = CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "bucketName", "");
                String old_endpoint = CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "endpoint", "");
                // A change in any one of the five values rewrites all five. commit writes
                // synchronously, so reloadConfig, which runs after it, sees the new values. When
                // nothing changed, no write or reload happens.
                if (!accessKeyId.equals(old_accessKeyId) || !accessKeySecret.equals(old_accessKeySecret)
                        || !bucketName.equals(old_bucketName) || !downloadPrefix.equals(old_downloadPrefix) || !endpoint.equals(old_endpoint)) {
                    SharedPreferences ossInfoSp = CommonUtils.getContext().getSharedPreferences("ossInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = ossInfoSp.edit();
                    editor.putString("accessKey", accessKeyId);
                    editor.putString("secret", accessKeySecret);
                    editor.putString("bucketName", bucketName);
                    editor.putString("downloadPath", downloadPrefix);
                    editor.putString("endpoint", endpoint);
                    editor.commit();
                    OssUtils.getInstance().reloadConfig();
                }
            }
        }


        //更新lastupdatetime

        app.saveLastUpdateTime(remind_json.getString("LastUpdate"));
    }

    /**
     * Succeed counts as true when it is the string "true" or a boolean true, which getString
     * renders as "true". Every key and value of the event object is copied into the "config"
     * preferences, then the fetch time is stored under userKey and a success message is sent.
     * Parse exceptions reach the caller without any Handler message being sent.
     */
    public static void handleConfigResponse(String response, Context mContext, Handler mHandler, String userKey) throws Exception {
        JSONObject json = JSON.parseObject(response);
        if ("true".equals(json.getString("Succeed"))) {
            Map<String, String> map = JSON.parseObject(json.getString("event"), new TypeReference<Map<String, String>>() {
            });
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                CommonUtils.saveStringPref(mContext, "config", entry.getKey(), entry.getValue());
            }
            CommonUtils.putLongPreference(mContext, "config", userKey, System.currentTimeMillis());
            mHandler.sendEmptyMessage(HandlerConstant.GET_LINE_STATE_SUCCESSED);
        } else {
            mHandler.sendEmptyMessage(HandlerConstant.GET_LINE_STATE_FAILED);
        }
    }

    /**
     * messageto is the session id with the own user id removed, e.g. session u1u2 with own id u1
     * gives u2. sessionID stays "", so toFind is "" when ToFind is missing or empty, and
     * extendField1 defaults to "[]".
     */
    public static ChatMessage parseChatMessage(JSONObject obj, UserInfo info) {
        ChatMessage chatmessage = new ChatMessage();
        String sessionID = "";
        chatmessage.setId(obj.getString("_id"));
        chatmessage.setType(obj.getString("type"));
        chatmessage.setPlatform(obj.getString("platform"));
        chatmessage.setChatfrom(obj.getString("from"));
        chatmessage.setSessionid(obj.getString("sessionid"));
        chatmessage.setMessageto(obj.getString("sessionid").replace(info.getId(), ""));

        chatmessage.setMessagetype(obj.getString("messagetype"));
        chatmessage.setFileId(getStringOrEmpty(obj, "fileId"));
        chatmessage.setOssId(getStringOrEmpty(obj, "ossId"));
        chatmessage.setFileName(getStringOrEmpty(obj, "fileName"));
        chatmessage.setLinkId(getStringOrEmpty(obj, "linkId"));

        chatmessage.setMessage(obj.getString("message"));
        chatmessage.setAccount(obj.getString("account"));
        chatmessage.setChattime(obj.getString("when"));
        chatmessage.setCreationDate(obj.getLong("notify_date_long"));
        chatmessage.setTitle(obj.getString("title"));
        chatmessage.setExternal(obj.getString("external"));
        chatmessage.setToFind(!TextUtils.isEmpty(obj.getString("ToFind")) ? obj.getString("ToFind") : sessionID);
        chatmessage.setExtendField1(TextUtils.isEmpty(obj.getString("extendField1")) ? "[]" : obj.getString("extendField1"));
        String account = obj.getString("from");

        // Messages sent by the logged-in user are marked read. isSend is 1 in both branches.
        if (account.equals(info.getId())) {
            chatmessage.setIsRead("1");
            chatmessage.setIsSend(1);

        } else {
            chatmessage.setIsSend(1);
        }
        MemberDao memberDao = new MemberDao(CommonUtils.getContext());
        // The sender is looked up by the from id. Display name and picture are copied to the
        // message only when at least one of them is non-empty, so a member without either leaves
        // the message fields unset.
        Member member = memberDao.getMemberOrderedById(account);
        if (!TextUtils.isEmpty(member.getDisplayname()) || !TextUtils.isEmpty(member.getPicture())) {
            chatmessage.setPicture(member.getPicture());
            chatmessage.setDisplayname(member.getDisplayname());
        }
        return chatmessage;
    }
}
