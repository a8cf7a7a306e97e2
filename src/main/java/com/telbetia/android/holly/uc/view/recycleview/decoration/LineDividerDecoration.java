package com.telbetia.android.holly.uc.view.recycleview.decoration;

import android.content.Context;

/** The same divider as DividerItemDecoration, under the name some screens use. */
public class LineDividerDecoration extends DividerItemDecoration {
    public LineDividerDecoration(Context context, int orientation, int size, int color) {
        super(context, orientation, size, color);
    }
}
