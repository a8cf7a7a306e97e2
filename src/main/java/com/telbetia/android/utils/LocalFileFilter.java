package com.telbetia.android.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * 本地文件列表：不显示隐藏文件
 */
public class LocalFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return !file.isHidden();
    }
}
