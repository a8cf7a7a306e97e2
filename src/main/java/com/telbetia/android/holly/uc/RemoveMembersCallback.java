/*
 * Receives the result of the server request that removes picked members from a group and hands it
 * to the main thread: success runs RemoveMembersSuccessTask, and failure runs
 * RemoveMembersFailureTask with the server message. The fields carry the activity, the current
 * member ids, the picked ids and the group to those tasks.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.resource.Group;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

import java.util.ArrayList;
import java.util.List;

class RemoveMembersCallback implements IndexedCallback<String> {
    final GroupDetailsActivity activity;
    final List members;
    final ArrayList selected;
    final Group group;

    RemoveMembersCallback(GroupDetailsActivity activity,
                       List members,
                       ArrayList selected,
                       Group group) {
        this.activity = activity;
        this.members = members;
        this.selected = selected;
        this.group = group;
    }

    @Override
    public void onItem(int i, String s) {
        CommonUtils.runOnMainThread(new RemoveMembersSuccessTask(this));
    }

    @Override
    public void onFailure(int i, String s) {
        CommonUtils.runOnMainThread(new RemoveMembersFailureTask(this, s));
    }
}
