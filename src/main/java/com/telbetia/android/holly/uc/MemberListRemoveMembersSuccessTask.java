/*
 * Runs on the main thread after members were removed. It drops every occurrence of the selected
 * ids and stores the list as JSON with the new member_count (5 minus 2 gives "3"). It then saves
 * the group and reloads the activity's list.
 */
package com.telbetia.android.holly.uc;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.Group;

import app.chat.dao.GroupDao;

import java.util.ArrayList;

class MemberListRemoveMembersSuccessTask implements Runnable{
    final MemberListRemoveMembersCallback callback;

    MemberListRemoveMembersSuccessTask(MemberListRemoveMembersCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.members.removeAll(callback.memberIds);
        callback.group.setMember(JSON.toJSONString(callback.members));
        callback.group.setMember_count(callback.members.size()+"");
        ArrayList<Group> groups = new ArrayList<>();
        groups.add(callback.group);
        new GroupDao(callback.activity.getApplicationContext()).saveAll(groups);
        callback.activity.loadMembers();
    }
}
