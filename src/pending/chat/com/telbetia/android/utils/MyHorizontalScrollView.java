package com.telbetia.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import adapter.MemberSelectorAdapter;

import com.telbetia.android.resource.Member;

/**
 * The bar of selected members under a member picker: one row of the adapter's views, scrolled to
 * the newest; a tap on one reports its position.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    private final LinearLayout row;
    private MemberSelectorAdapter adapter;
    private ItemClickListener listener;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(MemberSelectorAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void addMember(Member member) {
        adapter.addMember(member);
        refresh();
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }

    public void removeMember(Member member) {
        adapter.removeMember(member);
        refresh();
    }

    private void refresh() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            row.addView(item);
        }
    }
}
