package com.telbetia.android.holly.uc.view.recycleview.listener;

/**
 * The same row click under the name some screens use; it is handed to setOnItemClickListener.
 */
public interface OnRecyclerItemClickListener extends OnItemClickListener {
}
