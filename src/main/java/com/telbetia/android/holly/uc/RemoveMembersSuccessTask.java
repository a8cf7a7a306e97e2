/*
 * After a successful remove, drops every picked id from the member id list and writes that list
 * back to the group as JSON with its new count. It then saves the group locally and reloads the
 * details screen.
 */
package com.telbetia.android.holly.uc;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.Group;

import app.chat.dao.GroupDao;

import java.util.ArrayList;

class RemoveMembersSuccessTask implements Runnable {
    final RemoveMembersCallback callback;

    RemoveMembersSuccessTask(RemoveMembersCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.members.removeAll(callback.selected);
        callback.group.setMember(JSON.toJSONString(callback.members));
        callback.group.setMember_count(String.valueOf(callback.members.size()));

        ArrayList<Group> groups = new ArrayList();
        groups.add(callback.group);

        new GroupDao(callback.activity.getApplicationContext()).saveAll(groups);
        callback.activity.refreshDetails();
    }
}
