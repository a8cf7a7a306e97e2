package com.telbetia.android.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.telbetia.android.resource.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the composite avatar of a group or chat from its first four members (picture, or the
 * last two letters of the name when there is none) and caches it by session id.
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onLoaded(String id, Bitmap bitmap);
    }

    private static ImageLoader instance;
    private final LruCache<String, Bitmap> cache = new LruCache<>(64);

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadAvatar(final String id, List<Member> members, final int width, final int height, final ImageLoadCallback callback) {
        final String key = id + "_" + width + "x" + height;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            callback.onLoaded(id, cached);
            return;
        }
        final List<Member> heads = new ArrayList<>(members.subList(0, Math.min(4, members.size())));
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Object> parts = new ArrayList<>();
                for (Member member : heads) {
                    parts.add(memberPart(member, width, height));
                }
                final Bitmap bitmap = AvatarBuilder.createGroupAvatar(parts, width, height);
                cache.put(key, bitmap);
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(id, bitmap);
                    }
                });
            }
        }).start();
    }

    private Object memberPart(Member member, int width, int height) {
        String picture = member.getPicture();
        if (picture != null && picture.length() > 0) {
            try {
                return Glide.with(CommonUtils.getContext2()).asBitmap()
                        .load(FileTransferManager.getInstance().getImageUrl(1, picture)).submit(width, height).get();
            } catch (Exception e) {
                // no picture to be had: the name stands in
            }
        }
        String name = member.getDisplayname() == null ? "" : member.getDisplayname();
        return name.length() > 2 ? name.substring(name.length() - 2) : name;
    }
}
