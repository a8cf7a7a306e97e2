package com.telbetia.android.holly.uc.view.recycleview.decoration;

import android.content.Context;

/** DividerItemDecoration with the colour given before the size. */
public class RecycleViewDivider extends DividerItemDecoration {
    public RecycleViewDivider(Context context, int orientation, int color, int size) {
        super(context, orientation, size, color);
    }
}
