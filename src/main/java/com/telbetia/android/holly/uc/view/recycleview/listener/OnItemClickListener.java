package com.telbetia.android.holly.uc.view.recycleview.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
