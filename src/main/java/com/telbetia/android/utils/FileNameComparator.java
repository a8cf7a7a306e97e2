/*
 * Orders files with directories before plain files and sorts each group by name, ignoring case;
 * any pair that is not one directory and one file, including entries that are neither, is compared
 * by name alone.
 */
package com.telbetia.android.utils;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator<File> {
    @Override
    public int compare(File file1, File file2) {
        if (file1.isDirectory() && file2.isDirectory()) {
            // 如果两个文件都是目录，按照名称升序排列
            return file1.getName().compareToIgnoreCase(file2.getName());
        } else if (file1.isDirectory() && file2.isFile()) {
            // 如果file1是目录并且file2是文件，将目录排在文件之前
            return -1;
        } else if (file1.isFile() && file2.isDirectory()) {
            // 如果file1是文件并且file2是目录，将目录排在文件之前
            return 1;
        } else {
            // 其他情况按照名称升序排列
            return file1.getName().compareToIgnoreCase(file2.getName());
        }
    }
}
