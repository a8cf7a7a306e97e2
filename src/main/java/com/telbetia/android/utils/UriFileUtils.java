package com.telbetia.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件 uri 工具：content:// 与普通路径两种形式的名称、大小、存在、删除，以及复制到缓存目录
 */
public class UriFileUtils {

    private static final String CACHE_DIR = "uri_cache";

    private static boolean isContentUri(String path) {
        return path != null && path.startsWith(ContentResolver.SCHEME_CONTENT + "://");
    }

    private static String stripFileScheme(String path) {
        return path.startsWith("file://") ? Uri.parse(path).getPath() : path;
    }

    public static String getDisplayName(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath() == null ? null : new File(uri.getPath()).getName();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getLastPathSegment();
    }

    public static long getFileSize(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath() == null ? 0 : new File(uri.getPath()).length();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getLong(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean fileExists(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (isContentUri(path)) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return in != null;
            } catch (Exception e) {
                return false;
            }
        }
        return new File(stripFileScheme(path)).exists();
    }

    public static boolean deletePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (isContentUri(path)) {
            try {
                return context.getContentResolver().delete(Uri.parse(path), null, null) > 0;
            } catch (Exception e) {
                return false;
            }
        }
        return new File(stripFileScheme(path)).delete();
    }

    /** 返回可读的文件路径；content:// 的内容先复制到缓存目录 */
    public static String resolvePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (isContentUri(path)) {
            return copyUriToTempFile(context, Uri.parse(path));
        }
        return stripFileScheme(path);
    }

    /** 只删除 resolvePath 复制出来的缓存文件 */
    public static void deleteCacheFile(Context context, String path) {
        if (path != null && path.startsWith(new File(context.getCacheDir(), CACHE_DIR).getAbsolutePath())) {
            deleteFileAndEmptyParent(path);
        }
    }

    public static String copyUriToTempFile(Context context, Uri uri) {
        String name = getDisplayName(context, uri);
        name = name == null ? null : new File(name).getName();
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = "file";
        }
        File dir = new File(new File(context.getCacheDir(), CACHE_DIR), String.valueOf(System.nanoTime()));
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return null;
        }
    }

    public static void deleteFileAndEmptyParent(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        file.delete();
        String[] rest = parent == null ? null : parent.list();
        if (rest != null && rest.length == 0) {
            parent.delete();
        }
    }
}
