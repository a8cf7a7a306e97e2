/*
 * Worker-thread job that queries up to 100 media items from its offset and posts the list to a
 * LoadResultTask on the main thread.
 */
package com.telbetia.android.holly.uc.fileselect.home;

import java.util.List;

import com.telbetia.android.resource.FileBean;
import com.telbetia.android.utils.CommonUtils;

class LoadTask implements Runnable {
    final PictureSelectFragment fragment;
    final int offset;
    final boolean showLoading;

    LoadTask(PictureSelectFragment fragment, int offset, boolean showLoading) {
        this.fragment = fragment;
        this.offset = offset;
        this.showLoading = showLoading;
    }

    @Override
    public void run() {
        // Runs on the thread started by loadPictures, so the query stays off the UI thread.
        List<FileBean> mediaFiles = fragment.queryPictures(fragment.getHostContext(),
                offset, 100);
        // Deliver the result on the main thread.
        CommonUtils.runOnMainThread(new LoadResultTask(this, mediaFiles));
    }
}
