/*
 * Orders files newest first by last-modified time, so sorting with it puts the most recently
 * changed file at index zero.
 */
package com.telbetia.android.utils;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator<File> {
    @Override
    public int compare(File file1, File file2) {
        if (file1.lastModified() > file2.lastModified()) {
            return -1;
        } else if (file1.lastModified() < file2.lastModified()) {
            return 1;
        } else {
            return 0;
        }
    }
}
