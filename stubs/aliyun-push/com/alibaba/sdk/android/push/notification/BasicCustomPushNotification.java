// Stand-in for Aliyun push (com.alibaba.sdk.android.push): how a pushed notification would look.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
    private final int statusBarDrawable;
    private final int notificationFlags;
    private final int remindType;
    private boolean buildWhenAppInForeground;
    private boolean serverOptionFirst;

    public BasicCustomPushNotification(int statusBarDrawable, int notificationFlags, int remindType) {
        this.statusBarDrawable = statusBarDrawable;
        this.notificationFlags = notificationFlags;
        this.remindType = remindType;
    }

    public void setBuildWhenAppInForeground(boolean build) {
        buildWhenAppInForeground = build;
    }

    public void setServerOptionFirst(boolean first) {
        serverOptionFirst = first;
    }

    public int getStatusBarDrawable() {
        return statusBarDrawable;
    }

    public int getNotificationFlags() {
        return notificationFlags;
    }

    public int getRemindType() {
        return remindType;
    }

    public boolean isBuildWhenAppInForeground() {
        return buildWhenAppInForeground;
    }

    public boolean isServerOptionFirst() {
        return serverOptionFirst;
    }
}
