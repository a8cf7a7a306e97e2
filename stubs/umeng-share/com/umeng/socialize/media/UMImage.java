// Stand-in for UMeng share (com.umeng.socialize): an image to share, from a path, a file or a resource.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final Context context;
    private final File file;
    private final int resId;

    public UMImage(Context context, String path) {
        this(context, new File(path));
    }

    public UMImage(Context context, File file) {
        this.context = context;
        this.file = file;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.file = null;
        this.resId = resId;
    }

    public File asFileImage() {
        return file;
    }

    public int getResId() {
        return resId;
    }
}
