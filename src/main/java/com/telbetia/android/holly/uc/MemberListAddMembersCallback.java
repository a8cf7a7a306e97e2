/*
 * Carries the addGroupMember reply back to MemberListActivity. It keeps the activity, the group's
 * current member ids, the selected ids and the group, and hands either outcome to the main thread
 * as a success or failure task that reads these fields.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.resource.Group;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

import java.util.ArrayList;
import java.util.List;

class MemberListAddMembersCallback implements IndexedCallback<String> {
    final List members;
    final Group group;
    final ArrayList memberIds;
    final MemberListActivity activity;

    MemberListAddMembersCallback(MemberListActivity activity,List members, ArrayList memberIds,Group group) {
        this.activity = activity;
        this.members = members;
        this.memberIds = memberIds;
        this.group = group;
    }

    @Override
    public void onItem(int index, String object) {
        CommonUtils.runOnMainThread(new MemberListAddMembersSuccessTask(this));
    }

    @Override
    public void onFailure(int index, final String errMsg) {
        CommonUtils.runOnMainThread(new MemberListAddMembersFailureTask(this,errMsg));
    }
}
