/*
 * Marks a stretch of text as an underlined link in a given color that, when tapped, opens the
 * system send-to action for its URI, such as a mailto address.
 */
package com.telbetia.android.resource;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.telbetia.android.utils.CommonUtils;

public class CustomEmailSpan extends ClickableSpan {
    private String url;
    private int color;

    /**
     * Leaves color at 0, and updateDrawState passes that value straight to setColor.
     */
    public CustomEmailSpan(String url) {
        this.url = url;
    }

    public CustomEmailSpan(String url, int color) {
        this.url = url;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // ACTION_SENDTO with the parsed URI lets the system pick an app that handles that scheme.
        // NEW_TASK allows the start from a context that may not be an Activity.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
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
