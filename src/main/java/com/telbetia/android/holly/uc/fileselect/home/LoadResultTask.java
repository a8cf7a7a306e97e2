/*
 * Applies one page of query results on the main thread: it clears the loading flag so the next
 * page can be requested, closes the progress dialog if this load opened one, then appends the page
 * to the grid or marks the list as finished.
 */
package com.telbetia.android.holly.uc.fileselect.home;

import java.util.List;

import com.telbetia.android.resource.FileBean;

class LoadResultTask implements Runnable {
    final LoadTask loadTask;
    final List<FileBean> result;

    LoadResultTask(LoadTask loadTask, List<FileBean> result) {
        this.loadTask = loadTask;
        this.result = result;
    }

    @Override
    public void run() {
        // Cleared under the fragment's lock, the same lock loadPictures uses for its
        // check-and-set.
        synchronized (loadTask.fragment.lock) {
            loadTask.fragment.loading = false;
        }
        if (loadTask.showLoading) {
            loadTask.fragment.dismissProgressDialog();
        }

        if (result.isEmpty()) {
            loadTask.fragment.hasMore = false;
            if (loadTask.offset == 0) {
                // The first page is empty, so clear the list.
                loadTask.fragment.pictures.clear();
                loadTask.fragment.adapter.notifyDataSetChanged();
            }
            return;
        }

        int oldSize = loadTask.fragment.pictures.size();
        loadTask.fragment.pictures.addAll(result);
        loadTask.fragment.offset += result.size();
        loadTask.fragment.adapter.notifyDataSetChanged();
        // 100 is the page size LoadTask asks for, so a shorter page means no further rows remain.
        if (result.size() < 100) {
            loadTask.fragment.hasMore = false;
        }
    }
}
