package com.telbetia.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.telbetia.android.resource.Member;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.List;

/**
 * 群组/会话的组合头像：最多 4 个成员头像拼成一张图，按会话 id 缓存
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final LruCache<String, Bitmap> cache = new LruCache<>(64);
    private final ThreadLocal<Boolean> pictureFailed = new ThreadLocal<>();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadAvatar(final String id, List<Member> members, final int width, final int height,
                           final ImageLoadCallback callback) {
        Bitmap cached = cache.get(id);
        if (cached != null) {
            callback.onLoaded(id, cached);
            return;
        }
        final List<Member> parts = members.subList(0, Math.min(4, members.size()));
        UCApplication.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                pictureFailed.set(false);
                final Bitmap bitmap = compose(parts, width, height);
                if (!Boolean.TRUE.equals(pictureFailed.get())) {
                    cache.put(id, bitmap);
                }
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(id, bitmap);
                    }
                });
            }
        });
    }

    private Bitmap compose(List<Member> members, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.parseColor("#DDDDDD"));
        int columns = members.size() > 1 ? 2 : 1;
        int rows = members.size() > 2 ? 2 : 1;
        int cellWidth = width / columns;
        int cellHeight = height / rows;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < members.size(); i++) {
            Rect cell = new Rect((i % columns) * cellWidth, (i / columns) * cellHeight,
                    (i % columns + 1) * cellWidth, (i / columns + 1) * cellHeight);
            Bitmap picture = loadPicture(members.get(i), cellWidth, cellHeight);
            if (picture != null) {
                canvas.drawBitmap(picture, null, cell, paint);
            } else {
                // No picture: the first character of the name on a blue tile.
                paint.setColor(Color.parseColor("#4CACFC"));
                canvas.drawRect(cell, paint);
                String name = members.get(i).getDisplayname();
                if (!TextUtils.isEmpty(name)) {
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(cellHeight / 2f);
                    String first = name.substring(0, 1);
                    canvas.drawText(first, cell.centerX() - paint.measureText(first) / 2,
                            cell.centerY() + cellHeight / 6f, paint);
                }
            }
        }
        return result;
    }

    private Bitmap loadPicture(Member member, int width, int height) {
        if (TextUtils.isEmpty(member.getPicture())) {
            return null;
        }
        try {
            String url = FileTransferManager.getInstance().getImageUrl(1, member.getPicture());
            return Glide.with(CommonUtils.getContext()).asBitmap().load(url).submit(width, height).get();
        } catch (Exception e) {
            pictureFailed.set(true);
            return null;
        }
    }

    public interface ImageLoadCallback {
        void onLoaded(String id, Bitmap bitmap);
    }
}
