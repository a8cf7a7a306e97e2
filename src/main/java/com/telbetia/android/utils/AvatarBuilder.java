/*
 * Builds a round group avatar bitmap from one to four entries, each either a Bitmap or a String.
 * createGroupAvatar stores the requested size in the static cellWidth and cellHeight fields, fills
 * a white circle, and then hands each entry to drawImage or drawText with a position code. Those
 * helpers read the static size fields, so they only give sensible output after createGroupAvatar
 * has set them. Both helpers paint with SRC_IN, which keeps the tiles inside the circle drawn
 * first.
 */
package com.telbetia.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

/**
 * create group avatar from a list of bitmaps and strings
 */
public class AvatarBuilder {
    /**
     * Position codes shared by both helpers. POS_HALF_CENTER and POS_HALF_RIGHT both equal 2, so
     * either name reaches the same branch.
     */
    private static final int POS_FULL = 0;
    private static final int POS_HALF_LEFT = 1;
    private static final int POS_HALF_CENTER = 2;
    private final static int POS_HALF_RIGHT = 2;
    /**
     * The quarter codes draw, in both helpers: TOP_LEFT at the top-left, TOP_RIGHT at the
     * bottom-left, BOTTOM_LEFT at the top-right and BOTTOM_RIGHT at the bottom-right.
     */
    private static final int POS_QUARTER_TOP_LEFT = 3;
    private static final int POS_QUARTER_TOP_RIGHT = 4;
    private static final int POS_QUARTER_BOTTOM_LEFT = 5;
    private static final int POS_QUARTER_BOTTOM_RIGHT = 6;
    /**
     * Size of the whole avatar, not of one tile; it is overwritten on every createGroupAvatar call
     * and read by the two draw helpers.
     */
    private static int cellWidth;
    private static int cellHeight;
    /**
     * Tile background colours for text entries, picked by the entry's index in the list (0 to 3).
     */
    private static int[] avatarColors = {Color.rgb(170, 170, 170), Color.rgb(78, 191, 221), Color.rgb(137, 171, 217), Color.rgb(241, 192, 1)};

    /**
     * Scales the source bitmap to the avatar size, cropping or shrinking it for the given
     * position, and draws it. A new scaled bitmap is created on each call.
     */
    private static void drawImage(Canvas canvas, Bitmap bitmap, int pos) {
        Paint xferPaint = new Paint();
        xferPaint.setAntiAlias(true);
        // SRC_IN keeps only the pixels that land where the canvas is already opaque, so the image
        // is clipped to the white circle.
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (pos == POS_FULL) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, cellWidth, cellHeight, false), 0, 0, xferPaint); //Full
        } else if (pos == POS_HALF_LEFT) {
            // Takes a vertical strip from the middle of the scaled image. For a width of 120 it
            // crops x from 31 with width 59 and draws it at x 0, covering 0 to 58.
            canvas.drawBitmap(Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, cellWidth, cellHeight, false), cellWidth / 4 + 1, 0, cellWidth / 2 - 1, cellHeight), 0, 0, xferPaint); //Half Left
        } else if (pos == POS_HALF_RIGHT) {
            // Uses the same middle strip, drawn at x = cellWidth/2 + 1 (61 for a width of 120).
            // Columns 59 and 60 stay white and form the seam.
            canvas.drawBitmap(Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, cellWidth, cellHeight, false), cellWidth / 4 + 1, 0, cellWidth / 2 - 1, cellHeight), cellWidth / 2 + 1, 0, xferPaint); //Half Right
        } else if (pos == POS_QUARTER_TOP_LEFT) {
            // Quarter tiles are the whole image shrunk to (cellWidth/2 - 1) by (cellHeight/2 - 1),
            // for example 59x59 at 120. The +1 offsets leave a small gap at the centre lines.
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, cellWidth / 2 - 1, cellHeight / 2 - 1, false), 0, 0, xferPaint); //Quarter top left
        } else if (pos == POS_QUARTER_TOP_RIGHT) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, cellWidth / 2 - 1, cellHeight / 2 - 1, false), 0, cellHeight / 2 + 1, xferPaint); //Quarter bottom left
        } else if (pos == POS_QUARTER_BOTTOM_LEFT) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, cellWidth / 2 - 1, cellHeight / 2 - 1, false), cellWidth / 2 + 1, 0, xferPaint); //Quarter top right
        } else if (pos == POS_QUARTER_BOTTOM_RIGHT) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, cellWidth / 2 - 1, cellHeight / 2 - 1, false), cellWidth / 2 + 1, cellHeight / 2 + 1, xferPaint); //Quarter bottom right
        }
    }

    /**
     * Fills the tile rectangle for the position with the given colour, then centres the white text
     * in that tile.
     */
    private static void drawText(Canvas canvas, String text, int color, int pos) {
        Paint backPaint = new Paint();
        backPaint.setColor(color);
        backPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;
        float textSize = 50;
        if (pos == POS_FULL) {
            left = 0;
            top = 0;
            right = cellWidth;
            bottom = cellHeight;
            // The size is computed with integer division before it becomes a float. For a width of
            // 120, a full tile uses 40 and every other tile uses 30.
            textSize = cellWidth / 3;
        } else if (pos == POS_HALF_LEFT) {
            left = 0;
            top = 0;
            right = cellWidth / 2 - 1;
            bottom = cellHeight;
            textSize = cellWidth / 4;
        } else if (pos == POS_HALF_RIGHT) {
            left = cellWidth / 2 + 1;
            top = 0;
            right = cellWidth;
            bottom = cellHeight;
            textSize = cellWidth / 4;
        } else if (pos == POS_QUARTER_TOP_LEFT) {
            left = 0;
            top = 0;
            right = cellWidth / 2 - 1;
            bottom = cellHeight / 2 - 1;
            textSize = cellWidth / 4;
        } else if (pos == POS_QUARTER_TOP_RIGHT) {
            left = 0;
            top = cellHeight / 2 + 1;
            right = cellWidth / 2 - 1;
            bottom = cellHeight;
            textSize = cellWidth / 4;
        } else if (pos == POS_QUARTER_BOTTOM_LEFT) {
            left = cellWidth / 2 + 1;
            top = 0;
            right = cellWidth;
            bottom = cellHeight / 2 - 1;
            textSize = cellWidth / 4;
        } else if (pos == POS_QUARTER_BOTTOM_RIGHT) {
            left = cellWidth / 2 + 1;
            top = cellHeight / 2 + 1;
            right = cellWidth;
            bottom = cellHeight;
            textSize = cellWidth / 4;
        }
        // Draw
        canvas.drawRect(left, top, right, bottom, backPaint);
        // The text paint has no xfermode. The text stays inside the circle only because it is
        // centred on a tile that is already clipped.
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textX = 0f;
        float textY = 0f;
        float top2 = fontMetrics.top;//为基线到字体上边框的距离
        float bottom2 = fontMetrics.bottom;//为基线到字体下边框的距离
        // Picks the text centre for each tile. The half tiles use the quarter-width points, for
        // example x 29 and 91 at a width of 120.
        if (pos == POS_FULL) {
            textX = cellWidth / 2;
            textY = cellHeight / 2;
        } else if (pos == POS_HALF_LEFT) {
            textX = (cellWidth / 4 - 1);
            textY = cellHeight / 2;
        } else if (pos == POS_HALF_CENTER) {
            textX = (cellWidth / 4 * 3 + 1);
            textY = cellHeight / 2;
        } else if (pos == POS_QUARTER_TOP_LEFT) {
            // Quarter text is centred at 2/7 and 5/7 of the size, slightly off the quarter point.
            // At 120 that gives x 33 or 86 and y 34 or 85.
            textX = (cellWidth * 2 / 7 - 1);
            textY = cellHeight * 2 / 7;
        } else if (pos == POS_QUARTER_TOP_RIGHT) {
            textX = (cellWidth * 2 / 7 - 1);
            textY = cellHeight * 5 / 7;
        } else if (pos == POS_QUARTER_BOTTOM_LEFT) {
            textX = (cellWidth * 5 / 7 + 1);
            textY = cellHeight * 2 / 7;
        } else if (pos == POS_QUARTER_BOTTOM_RIGHT) {
            textX = (cellWidth * 5 / 7 + 1);
            textY = cellHeight * 5 / 7;
        } else {
            // unknown position: draw at the origin without baseline adjustment
            canvas.drawText(text, textX, textY, textPaint);
            return;
        }
        // fontMetrics.top is negative and bottom is positive, so this moves the baseline to centre
        // the glyph box on textY. For example, top -40 and bottom 10 move it down by 15.
        textY = textY - top2 / 2 - bottom2 / 2;
        canvas.drawText(text, textX, textY, textPaint);
    }

    /**
     * Create group avatar from a list of bitmaps and strings
     */
    public static Bitmap createGroupAvatar(List<Object> avatar, int avatarWidth, int avatarHeight) {
        // Must come before any draw call, because both helpers size and place tiles from these
        // fields.
        cellWidth = avatarWidth;
        cellHeight = avatarHeight;
        Bitmap mergeBitmap = Bitmap.createBitmap(avatarWidth, avatarHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergeBitmap);
        // Draw outer circle
        Path circlePath = new Path();
        // The radius is half the width, so a non-square size gives a circle that fits the width
        // only.
        circlePath.addCircle(avatarWidth / 2, avatarHeight / 2, avatarWidth / 2, Path.Direction.CCW);
        Paint circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
        canvas.drawPath(circlePath, circlePaint);
        // A list size of 0 or more than 4 matches no case and returns just the white circle.
        // Entries that are neither a Bitmap nor a String leave their tile white.
        switch (avatar.size()) {
            case 1:
                if (avatar.get(0) instanceof Bitmap) {
                    drawImage(canvas, (Bitmap) avatar.get(0), POS_FULL);
                } else if (avatar.get(0) instanceof String) {
                    drawText(canvas, (String) avatar.get(0), avatarColors[0], POS_FULL);
                }
                break;
            // Two entries: the first goes to the left half and the second, using code 2, to the
            // right half.
            case 2:
                if (avatar.get(0) instanceof Bitmap) {
                    drawImage(canvas, (Bitmap) avatar.get(0), POS_HALF_LEFT);
                } else if (avatar.get(0) instanceof String) {
                    drawText(canvas, (String) avatar.get(0), avatarColors[0], POS_HALF_LEFT);
                }
                if (avatar.get(1) instanceof Bitmap) {
                    drawImage(canvas, (Bitmap) avatar.get(1), POS_HALF_CENTER);
                } else if (avatar.get(1) instanceof String) {
                    drawText(canvas, (String) avatar.get(1), avatarColors[1], POS_HALF_CENTER);
                }
                break;
            // Three entries: the first fills the left half, and the other two take the right-hand
            // quarters, top and then bottom.
            case 3:
                if (avatar.get(0) instanceof Bitmap) {
                    drawImage(canvas, (Bitmap) avatar.get(0), POS_HALF_LEFT);
                } else if (avatar.get(0) instanceof String) {
                    drawText(canvas, (String) avatar.get(0), avatarColors[0], POS_HALF_LEFT);
                }
                if (avatar.get(1) instanceof Bitmap) {
                    drawImage(canvas, (Bitmap) avatar.get(1), POS_QUARTER_BOTTOM_LEFT);
                } else if (avatar.get(1) instanceof String) {
                    drawText(canvas, (String) avatar.get(1), avatarColors[1], POS_QUARTER_BOTTOM_LEFT);
                }
                if (avatar.get(2) instanceof Bitmap) {
                    drawImage(canvas, (Bitmap) avatar.get(2), POS_QUARTER_BOTTOM_RIGHT);
                } else if (avatar.get(2) instanceof String) {
                    drawText(canvas, (String) avatar.get(2), avatarColors[2], POS_QUARTER_BOTTOM_RIGHT);
                }
                break;
            // Four entries fill the quarters column by column: top-left, bottom-left, top-right,
            // bottom-right.
            case 4:
                //use quarter
                if (avatar.get(0) instanceof Bitmap) {
                    drawImage(canvas, (Bitmap) avatar.get(0), POS_QUARTER_TOP_LEFT);
                } else if (avatar.get(0) instanceof String) {
                    drawText(canvas, (String) avatar.get(0), avatarColors[0], POS_QUARTER_TOP_LEFT);
                }
                if (avatar.get(1) instanceof Bitmap) {
                    drawImage(canvas, (Bitmap) avatar.get(1), POS_QUARTER_TOP_RIGHT);
                } else if (avatar.get(1) instanceof String) {
                    drawText(canvas, (String) avatar.get(1), avatarColors[1], POS_QUARTER_TOP_RIGHT);
                }
                if (avatar.get(2) instanceof Bitmap) {
                    drawImage(canvas, (Bitmap) avatar.get(2), POS_QUARTER_BOTTOM_LEFT);
                } else if (avatar.get(2) instanceof String) {
                    drawText(canvas, (String) avatar.get(2), avatarColors[2], POS_QUARTER_BOTTOM_LEFT);
                }
                if (avatar.get(3) instanceof Bitmap) {
                    drawImage(canvas, (Bitmap) avatar.get(3), POS_QUARTER_BOTTOM_RIGHT);
                } else if (avatar.get(3) instanceof String) {
                    drawText(canvas, (String) avatar.get(3), avatarColors[3], POS_QUARTER_BOTTOM_RIGHT);
                }
                break;
        }
        return mergeBitmap;
    }
}
