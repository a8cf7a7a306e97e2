/*
 * Trims a folder of cached PNG and JPEG images. scanDirectory lists and sizes the images and sorts
 * them newest first, then trimToLimit deletes from the end of that order, oldest first, until the
 * total falls below a 20 MiB limit. The two methods share the file list, the running total and the
 * delete counter through fields.
 */
package com.telbetia.android.photo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 图片缓存清理类
 */
public class PhotoCacheTrimmer {
    /**
     * 缓存目录
     */
    private String directory;
    /**
     * 缓存大小
     */
    private long maxBytes;
    /**
     * 删除数量
     */
    private int deleteCount = 0;
    /**
     * 缓存图片文件集合
     */
    private ArrayList<File> files;
    /**
     * 未删除的缓存图片总大小
     */
    private long totalBytes;

    public PhotoCacheTrimmer(String dir) {
        this.directory = dir;
    }

    /**
     * Each recursive step removes the file at size - deleteCount, walking back from the oldest
     * while the total stays at or above maxBytes. Example: three 8 MiB files total 24 MiB, above
     * 20,971,520 bytes, so only the oldest goes, leaving 16 MiB. The directory check uses the path
     * given to the constructor.
     */
    private void trimToLimit() {
        File file = new File(directory);
        if (file.isDirectory() && totalBytes >= maxBytes && totalBytes > maxBytes / 2) {
            if (files.size() > 0) {
                deleteCount++;
                totalBytes -= files.get(files.size() - deleteCount).length();
                files.get(files.size() - deleteCount).delete();
            }
            trimToLimit();
        }
    }

    public void scanDirectory(String filePath) {
        maxBytes = 1024 * 1024 * 20;
        files = new ArrayList<>();
        totalBytes = 0;
        File dir = new File(filePath);
        File[] fileArray = dir.listFiles(imageFilter);
        // listFiles gives null when the path cannot be listed as a directory, and then nothing is
        // trimmed.
        if (fileArray == null) return;
        int len = fileArray.length;
        if (len > 0) {
            for (int i = 0; i < len; i++) files.add(fileArray[i]);
            for (File image : fileArray) totalBytes += image.length();
            Collections.sort(files, new ModifiedTimeComparator());
            trimToLimit();
        }
    }

    /**
     * 过滤后缀文件名
     */
    private FileFilter imageFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String name = file.getName().toLowerCase();
            return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
        }
    };

    /**
     * 图片修改时间排序（倒序）
     */
    private class ModifiedTimeComparator implements Comparator<File> {
        @Override
        public int compare(File file, File newFile) {
            if (file.lastModified() < newFile.lastModified()) {
                return 1;
            } else if (file.lastModified() > newFile.lastModified()) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
