package com.telbetia.android.utils;

import android.content.Context;
import android.graphics.BitmapRegionDecoder;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageRegionSource implements com.shizhefei.view.largeimage.factory.BitmapDecoderFactory {
    private final String path;
    private final Context context;

    public ImageRegionSource(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /**
     * 打开图片输入流（content:// Uri 或本地文件）
     */
    private InputStream openInputStream() throws IOException {
        if (path.startsWith("content://")) {
            Uri uri = Uri.parse(path);
            return context.getContentResolver().openInputStream(uri);
        } else {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                return new FileInputStream(file);
            } else {
                throw new IOException("文件不存在或不是有效文件：" + path);
            }
        }
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("图片路径/Uri不能为空");
        }
        // The null-stream IOException thrown inside this block is also caught below, so its
        // message ends up prefixed with the decoder-failure text.
        try (InputStream inputStream = openInputStream()) {
            if (inputStream == null) {
                throw new IOException("无法打开图片输入流：" + path);
            }
            return BitmapRegionDecoder.newInstance(inputStream, false);
        } catch (IOException e) {
            throw new IOException("创建图片解码器失败：" + e.getMessage(), e);
        }
    }

    /**
     * Filled on the first getImageInfo call, including with {0, 0} after a failure, so later calls
     * do not retry a failed read.
     */
    private int[] cachedSize;

    @Override
    public int[] getImageInfo() {
        if (cachedSize != null && cachedSize.length == 2) {
            return cachedSize;
        }
        try (InputStream in = openInputStream()) {
            if (in == null) {
                return cachedSize = new int[]{0, 0};
            }
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            // The decoder is built only to read the size and is released at once.
            decoder.recycle();
            return cachedSize = new int[]{width, height};
        } catch (IOException e) {
            e.printStackTrace();
            return cachedSize = new int[]{0, 0};
        }
    }
}
