/*
 * Marks text as an underlined, colored link that, when tapped, opens the phone dialer for its URI,
 * such as a tel number.
 */
package com.telbetia.android.resource;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.telbetia.android.utils.CommonUtils;

public class CustomPhoneSpan extends ClickableSpan {
    private String url;
    private int color;

    /**
     * Color stays 0 here, and updateDrawState applies it as is.
     */
    public CustomPhoneSpan(String url) {
        this.url = url;
    }

    public CustomPhoneSpan(String url, int color) {
        this.url = url;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent();
        // ACTION_DIAL fills the dialer with the number without placing the call. NEW_TASK allows
        // the start from a context that may not be an Activity.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
