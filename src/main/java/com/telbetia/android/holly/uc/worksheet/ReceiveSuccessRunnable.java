/*
 * Updates the list after a sheet is received. It closes the progress indicator, shows a toast,
 * removes the sheet from both lists, refreshes the adapter and rewrites the count label.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.annotation.SuppressLint;

import com.telbetia.android.holly.uc.R;

class ReceiveSuccessRunnable implements Runnable {
    final WorkSheetReceiveCallback callback;

    ReceiveSuccessRunnable(WorkSheetReceiveCallback callback) {
        this.callback = callback;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        callback.pool.dismissProgress();
        callback.pool.showToast(callback.pool.getResources().getString(R.string.Receive_Successfully));
        // Removal goes by equals on the same WorkSheet object the row was bound to, so the row
        // leaves the adapter's backing list.
        callback.pool.sheets.remove(callback.sheet);
        callback.pool.filteredSheets.remove(callback.sheet);
        callback.pool.adapter.notifyDataSetChanged();
        // The count here is the local size of filteredSheets, not the server totalNum that
        // loadSheets shows.
        callback.pool.countText.setText(callback.pool.getResources().getString(R.string.Pending_Receipt)+callback.pool.filteredSheets.size()+")");
    }
}
