/*
 * Exposes Umeng's WXCallbackActivity in this package as an activity that adds no behaviour of its
 * own.
 */
package com.telbetia.android.holly.uc.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
