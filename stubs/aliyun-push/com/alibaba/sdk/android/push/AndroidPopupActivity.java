// Stand-in for Aliyun push (com.alibaba.sdk.android.push): the activity a system notice opens; this stand-in delivers no notice.
package com.alibaba.sdk.android.push;

import android.app.Activity;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
