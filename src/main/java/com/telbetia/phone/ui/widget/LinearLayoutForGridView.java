/*
 * Fills a LinearLayout with one view per adapter item, or with a single centred grey text view
 * when the adapter reports no items. Each item view gets a fixed size taken from two dimension
 * resources plus fixed pixel margins. Setting the adapter triggers the fill at once, so the
 * adapter must already hold its data when it is passed in.
 */
package com.telbetia.phone.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;

public class LinearLayoutForGridView extends LinearLayout 
{
    private BaseAdapter adapter;

    public LinearLayoutForGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LinearLayoutForGridView(Context context)
    {
        super(context);
    }
    
    /**
     * Builds a fresh params object for every child. The 15 px margins (left, top and right, none
     * at the bottom) are raw pixels and are not scaled by screen density.
     */
    private ViewGroup.LayoutParams createChildLayoutParams(){
    		Resources resource=getResources();
    		int withV=resource.getDimensionPixelOffset(R.dimen.zengzhi_snapshot_width);
    		int heightV=resource.getDimensionPixelOffset(R.dimen.zengzhi_snapshot_height);
    		ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(withV, heightV);
    		margin.setMargins(15, 15, 15, 0);
    		return margin;
    }

    /**
     * Requires a non-null adapter, since getCount is called on it directly. New views are added
     * after any children already present, and nothing is removed first.
     */
    public void addAdapterViews()
    {
        int count = adapter.getCount();
        if( count == 0 )
        {
            TextView emptyView = new TextView(getContext());
            emptyView.setText(R.string.app_name);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextColor(0xFF666666);
            emptyView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.zengzhi_padding_left_size), 15, 15, 15);
            addView(emptyView);
        }
        else
        {
            for ( int i = 0; i < count; i++ )
            {
                // Passes no recycled view and no parent, so the adapter must inflate a new view
                // for every position.
                View child = adapter.getView(i, null, null);
                // Index i keeps children in adapter order, with the size and margins set here.
                addView(child, i, createChildLayoutParams());
            }
        }
    }

    public BaseAdapter getAdpater()
    {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter)
    {
        this.adapter = adapter;
        addAdapterViews();
    }

   
}
