/*
 * Prepares pictures stored by the app: it compresses single or batch picture sources with the
 * Luban library into an app-specific pictures folder, and it draws text watermarks onto images.
 * The single-picture path resolves the source to a file path, compresses it, copies the result
 * into the folder if it landed elsewhere, reports it through OnFileCompressedListener, and then
 * deletes the resolved cache file. The batch path reports through OnFilesCompressedListener once
 * every source has produced a result. addWatermark is independent and writes a JPEG copy with the
 * text lines stacked up from the bottom edge.
 */
package com.telbetia.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.telbetia.android.holly.uc.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PictureUtils {

    /**
     * Returns a "picture" subfolder of the app's external Pictures directory and creates it if
     * needed. The mkdirs result is not checked.
     */
    public static String getPictureDir() {
        File dir = new File(CommonUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/picture");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The listener is not called when storage is unmounted (a toast is shown instead) or when the
     * source cannot be resolved to a path.
     */
    public static void compressPicture(String uri, OnFileCompressedListener listener) {
        if (!CommonUtils.isExternalStorageMounted()) {
            CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.insert_sd_card));
            return;
        }
        String filePath = UriFileUtils.resolvePath(CommonUtils.getContext(), uri);
        if (filePath == null) {
            return;
        }
        // Luban skips compression for files under 100 KB, and the filter also excludes GIF, WebP
        // and empty paths from compression.
        Luban.with(CommonUtils.getContext()).load(filePath).ignoreBy(100).setTargetDir(getPictureDir())
                .filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif") && !path.toLowerCase().endsWith(".webp"))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File compressedFile) {
                        // A result outside the picture folder, such as a skipped file, is copied
                        // in. If the copy fails, the uncopied file is reported instead.
                        if (!compressedFile.getAbsolutePath().startsWith(getPictureDir())) {
                            try {
                                compressedFile = copyFileTo(compressedFile, getPictureDir());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The listener is called before the resolved cache file is deleted.
                        listener.onCompressed(compressedFile);
                        UriFileUtils.deleteCacheFile(CommonUtils.getContext(), filePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the listener gets a File built from the raw source string,
                        // not the resolved path.
                        listener.onCompressed(new File(uri));
                        UriFileUtils.deleteCacheFile(CommonUtils.getContext(), filePath);
                    }

                    @Override
                    public void onStart() {
                    }
                }).launch();
    }

    /**
     * Loads each source string directly, without path resolution or cache cleanup. An empty list
     * never calls the listener.
     */
    public static void compressPictures(List<String> uris, OnFilesCompressedListener listener) {
        if (!CommonUtils.isExternalStorageMounted()) {
            CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.insert_sd_card));
            return;
        }
        List<File> compressedFiles = new ArrayList<>();
        for (String uri : uris) {
            Luban.with(CommonUtils.getContext()).load(uri).ignoreBy(100).setTargetDir(getPictureDir())
                    .filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif") && !path.toLowerCase().endsWith(".webp"))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            // Results are added in completion order, which may differ from the
                            // input order. The listener fires once, when the count reaches
                            // uris.size(); a failed entry also counts, as a File built from its
                            // source string.
                            compressedFiles.add(file);
                            if (compressedFiles.size() == uris.size()) {
                                listener.onCompressed(compressedFiles);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            compressedFiles.add(new File(uri));
                            if (compressedFiles.size() == uris.size()) {
                                listener.onCompressed(compressedFiles);
                            }
                        }

                        @Override
                        public void onStart() {
                        }
                    }).launch();
        }
    }

    /**
     * Copies the source into destDir under the same name, replacing any existing file there, and
     * returns the new file. Throws IOException if the source is missing or not a regular file.
     */
    private static File copyFileTo(File source, String destDir) throws IOException {
        if (!source.exists() || !source.isFile()) {
            throw new IOException("源文件不存在或非有效文件：" + source.getAbsolutePath());
        }
        String fileName = source.getName();
        File destFile = new File(destDir, fileName);
        if (destFile.exists()) {
            destFile.delete();
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192]; // 使用8KB缓冲区
            int bytesRead;
            // Streams the file in chunks until read returns -1, so large files are never held in
            // memory whole.
            while ((bytesRead = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
            fos.flush();
            return destFile;
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    public static interface OnFileCompressedListener {
        void onCompressed(File file);
    }

    public static interface OnFilesCompressedListener {
        void onCompressed(List<File> files);
    }

    /**
     * 往图片上重绘文字
     */
    public static String addWatermark(String picPath, String toPath, List<String> contentList) {
        // Any exception, including a failed decode, returns the original picPath. On success it
        // returns toPath.
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(picPath);

            Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // The font size comes from the shorter side: width/30 in portrait, height/25
            // otherwise. For 1080x1920 that is 36 px.
            int fontWidth = bitmap.getHeight() > bitmap.getWidth() ? bitmap.getWidth() / 30 : bitmap.getHeight() / 25;
            android.text.TextPaint textPaint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG
                    | android.graphics.Paint.DEV_KERN_TEXT_FLAG);
            textPaint.setTextSize(fontWidth);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setColor(Color.WHITE);
            int height = fontWidth;
            // Lines are drawn last to first, so the last entry sits lowest and each earlier one is
            // stacked above it.
            for (int i = contentList.size() - 1; i >= 0; i--) {
                String watermarkMessage = contentList.get(i);
                canvas.save();
                StaticLayout sl = new StaticLayout(watermarkMessage,
                        textPaint,
                        bitmap.getWidth() - fontWidth * 3,
                        Layout.Alignment.ALIGN_NORMAL,
                        1.0F, 0.0F, true);
                // Each line block is indented by one font size and wraps within the image width
                // minus three font sizes. Its top sits sl.getHeight() + height above the bottom
                // edge.
                canvas.translate(fontWidth, bitmap.getHeight() - sl.getHeight() - height);
                sl.draw(canvas);
                // Adds the block height plus one font size of spacing. With 36 px text and a 40 px
                // block, the next block's bottom rises from 36 to 112 px above the edge.
                height = height + sl.getHeight() + fontWidth;
                canvas.restore();
            }
            canvas.save();
            canvas.restore();
            // Writes the result to toPath as a JPEG at quality 100, whatever the source format.
            FileOutputStream fos = new FileOutputStream(toPath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return toPath;
        } catch (Exception e) {
            return picPath;
        }
    }

}
