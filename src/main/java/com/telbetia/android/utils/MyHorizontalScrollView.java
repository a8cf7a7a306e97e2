package com.telbetia.android.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.telbetia.android.resource.Member;

import adapter.MemberSelectorAdapter;

/**
 * 底部已选成员条：一行头像，点击一项通知监听器
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private final LinearLayout container;
    private MemberSelectorAdapter adapter;
    private ItemClickListener listener;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setAdapter(MemberSelectorAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refresh();
            }
        });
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
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, container);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            container.addView(item);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
