/*
 * Receives whole download percentages, from 0 to 100, as response bytes arrive.
 */
package com.telbetia.android.holly.uc.view.imageProgress;

public interface ProgressListener {
    void onProgress(int progress);
}
