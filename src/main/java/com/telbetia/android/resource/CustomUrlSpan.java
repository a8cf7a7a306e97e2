/*
 * Marks text as an underlined, colored link that, when tapped, opens the app's own WebActivity
 * with the link's address instead of an outside browser.
 */
package com.telbetia.android.resource;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.utils.CommonUtils;

//自定义Span
public class CustomUrlSpan extends ClickableSpan {

    private String url;
    private int color;

    public CustomUrlSpan(String url, int colors) {
        this.url = url;
        this.color = colors;
    }

    @Override
    public void onClick(View widget) {//点击的相应效果
        // The explicit intent to WebActivity keeps the page inside the app, with the address in
        // the extra keyed url. NEW_TASK allows the start from a context that may not be an
        // Activity.
        Intent intent = new Intent(CommonUtils.getContext(), WebActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);// 设置下划线文本
    }
}
