/*
 * Draws a captcha image of four random characters, each with a random colour, boldness and
 * position, then adds three random noise lines. The drawn text is kept for later comparison.
 * Callers get one shared instance from getInstance. getCaptchaText returns the text of the latest
 * createCaptcha call, or null before the first call.
 */
package com.telbetia.android.holly.uc.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.telbetia.android.resource.Constants;

import java.security.SecureRandom;
import java.util.Random;

public class CaptchaGenerator {

    private static CaptchaGenerator instance;
    private Random random = new SecureRandom();
    private int offsetX;
    private int offsetY;
    private String captchaText;

    public Bitmap createCaptcha() {
        Bitmap bitmap = Bitmap.createBitmap(Constants.default_width,
                Constants.default_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        captchaText = generateText();
        // Reset so each image starts at the left edge. advanceOffset runs before each character is
        // drawn, so the first character lands at x 20 to 54.
        offsetX = 0;

        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setTextSize(60);

        for (int i = 0; i < captchaText.length(); i++) {
            setupPaint(paint);
            advanceOffset();
            String ch = captchaText.charAt(i) + "";
            canvas.drawText(ch, offsetX, offsetY, paint);
        }

        for (int i = 0; i < 3; i++) {
            drawNoiseLine(canvas, paint);
        }

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    public String getCaptchaText() {
        return captchaText;
    }

    public static CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    /**
     * Each channel is divided by i, so a larger i gives darker colours; with i of 1 each channel
     * spans 0 to 255.
     */
    private int randomColorScaled(int i) {
        return Color.rgb(random.nextInt(256) / i, random.nextInt(256) / i, random.nextInt(256) / i);
    }

    private int randomColor() {
        return randomColorScaled(1);
    }

    private void drawNoiseLine(Canvas canvas, Paint paint) {
        int color = randomColor();
        int startX = random.nextInt(Constants.default_width);
        int startY = random.nextInt(Constants.default_height);
        int stopX = random.nextInt(Constants.default_width);
        int stopY = random.nextInt(Constants.default_height);

        paint.setStrokeWidth(1);
        paint.setColor(color);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    private void advanceOffset() {
        // x grows by 20 to 54 per character, so the fourth character starts between x 80 and 216.
        // Each baseline y is chosen afresh in the range 42 to 56.
        offsetX += 20 + random.nextInt(35);
        offsetY = 42 + random.nextInt(15);
    }

    private void setupPaint(Paint paint) {
        paint.setColor(randomColor());
        paint.setFakeBoldText(random.nextBoolean());
    }

    /**
     * Picks four entries from Constants.charts, each chosen uniformly with SecureRandom.
     */
    private String generateText() {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            ret.append(Constants.charts[random.nextInt(Constants.charts.length)]);
        }
        return ret.toString();
    }

}
