/*
 * Helpers for showing files in lists: readable sizes, extension parsing and choosing the thumbnail
 * a NormalImageView loads for a path. showFileIcon takes the extension from getFileExtension. It
 * then loads an APK's own icon, the image file itself, or a packaged drawable chosen by extension.
 */
package com.telbetia.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {
    /**
     * Picks the unit the size falls below and always prints two decimals, in powers of 1024. For
     * example, 512 gives 512.00B, 1536 gives 1.50K and 5,242,880 gives 5.00M. Negative values land
     * in the byte branch.
     */
    public static String formatSize(long size) {
        DecimalFormat fnum = new DecimalFormat("0.00");
        String result = "";
        if (size < 1024L) {
            result = fnum.format((double) size) + "B";
        } else if (size < 1024L * 1024) {
            result = fnum.format(size*1.0 / 1024) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            result = fnum.format(size*1.0 / (1024 * 1024)) + "M";
        } else {
            result = fnum.format(size*1.0 / (1024 * 1024 * 1024)) + "G";
        }
        return result;
    }

    /**
     * Setting sourceDir and publicSourceDir to the archive path lets loadIcon read the icon from
     * an APK that is not installed.
     */
    private static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
            }
        }
        // Reached when the archive cannot be parsed or loading its icon runs out of memory.
        return context.getResources().getDrawable(R.drawable.ic_file_default);
    }

    /**
     * Looks only at the last path segment, so dots in directory names are ignored. photo.JPG gives
     * JPG and a.tar.gz gives gz; a trailing dot or no dot gives an empty string.
     */
    public static String getFileExtension(String path) {
        String fileName = new File(path).getName();
        if (fileName.contains(".")) {
            return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        }
        return "";
    }

    public static void showFileIcon(Context context, NormalImageView imageView, String path) {
        String ext = getFileExtension(path);
        // Matching is case-insensitive throughout. APKs load a Drawable directly, while every
        // other type is loaded from a URI.
        if (ext.equalsIgnoreCase("apk")) {
            imageView.loadWithThumbnail(context, getApkIcon(context, path), null);
        } else {
            String url;
            if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
                url = "android.resource://" + context.getPackageName() + "/drawable/2131231211";
            } else if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {
                url = "android.resource://" + context.getPackageName() + "/drawable/2131231226";
            } else if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) {
                url = "android.resource://" + context.getPackageName() + "/drawable/2131231222";
            } else if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")
                    || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("bmp")) {
                // Image files use the file itself as their thumbnail rather than a type icon.
                url = "file:///" + path;
            } else if (ext.equalsIgnoreCase("pdf")) {
                url = "android.resource://" + context.getPackageName() + "/drawable/2131231221";
            } else if (ext.equalsIgnoreCase("txt")) {
                url = "android.resource://" + context.getPackageName() + "/drawable/2131231224";
            } else if (ext.equalsIgnoreCase("zip") || ext.equalsIgnoreCase("rar")) {
                url = "android.resource://" + context.getPackageName() + "/drawable/2131231223";
            } else if (ext.equalsIgnoreCase("dps")) {
                url = "android.resource://" + context.getPackageName() + "/drawable/2131231212";
            } else if (ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("wav")
                    || ext.equalsIgnoreCase("ape") || ext.equalsIgnoreCase("flac")
                    || ext.equalsIgnoreCase("wave") || ext.equalsIgnoreCase("amr")
                    || ext.equalsIgnoreCase("aac") || ext.equalsIgnoreCase("mid")) {
                url = "android.resource://" + context.getPackageName() + "/drawable/2131231220";
            } else if (ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("avi")
                    || ext.equalsIgnoreCase("rmvb") || ext.equalsIgnoreCase("mkv")
                    || ext.equalsIgnoreCase("rm") || ext.equalsIgnoreCase("mpg")
                    || ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("vob")
                    || ext.equalsIgnoreCase("mpeg") || ext.equalsIgnoreCase("mpg")
                    || ext.equalsIgnoreCase("mov") || ext.equalsIgnoreCase("flv")) {
                url = "android.resource://" + context.getPackageName() + "/drawable/2131231225";
            } else {
                // Fallback for any extension not listed, including an empty one.
                url = "android.resource://" + context.getPackageName() + "/drawable/2131231426";
            }
            imageView.loadWithThumbnail(context, Uri.parse(url), null);
        }
    }
}
