/*
 * Draws a repeated, rotated text watermark over a view. applyWatermark installs it as the view's
 * foreground only when the stored isWatermark preference is true. The constructor sets the paint
 * and builds the text once from the current user's display name and the stored company name.
 * draw() then tiles that text across a grid larger than the bounds.
 */
package com.telbetia.android.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.phone.ui.base.UCApplication;

public class WatermarkDrawable extends Drawable {
    private final Paint paint;
    private float rotation = -30f; // 旋转角度
    private int rowSpacing = 300; // 间距
    private int columnSpacing = 400; // 列
    private final String watermarkText;

    public WatermarkDrawable() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40f);
        paint.setColor(0x0F000000);
        // The text is fixed here, so a changed name or company shows only on a newly created
        // drawable.
        watermarkText = buildWatermarkText();
    }

    public static void applyWatermark(View view) {
        boolean isWaterMark = CommonUtils.getBooleanPreference(CommonUtils.getContext(), BroadcastConstant.COMPANYINFO,
                "isWatermark", false);
        if (isWaterMark) {
            view.setForeground(new WatermarkDrawable());
        }
    }

    public static String buildWatermarkText() {
        UserInfo userInfo = ((UCApplication)(UCApplication.getAppContext())).getUserInfo();
        String companyName = CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.COMPANYINFO,
                BroadcastConstant.COMPANYNAME, "");
        String userName = userInfo.getDisplayname();
        // With no stored company name, the result is the display name followed by "()".
        return userName + "(" + companyName + ")";
    }

    @Override
    public void draw(@androidx.annotation.NonNull Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();

        canvas.save();
        // The rotation turns about the canvas origin, so the loops below start at negative
        // coordinates and run to twice the size to keep the rotated grid over the bounds.
        canvas.rotate(rotation);

        // 绘制多个水印文字
        for (int x = -width / 2; x < width * 2; x += columnSpacing*1.5) {
            for (int y = -height; y < height * 2; y += rowSpacing) {
                canvas.drawText(watermarkText, x, y, paint);
            }
        }

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@androidx.annotation.Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
