/*
 * Shows a full-screen popup listing Item titles, with selected items in blue and the rest in grey.
 * Tapping a row passes that Item and its index to the listener and closes the popup, and tapping
 * the shadow area outside the list also closes it. The adapter reads the caller's list directly,
 * so the rows reflect whatever that list holds when they are drawn.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Item;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

public class ItemPopup extends PopupWindow {
    public interface ItemSelectListener {
        void onItemSelected(Item item, int position);
    }

    private class ItemAdapter extends ViewHolderAdapter<Item> {

        public ItemAdapter(Context context, List<Item> dataSources, int layoutId) {
            super(context, dataSources, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Item item) {
            TextView textView = (TextView) holder.findView(R.id.tv_item_tv_40);
            textView.setText(item.getTitle());
            // The highlight comes from each Item's own select flag, not from state kept in this
            // popup.
            textView.setTextColor(CommonUtils.getColor(item.getIsSelect() ? R.color.normalBlue1 : R.color.normalGrey));
        }
    }

    private List<Item> items;
    private ItemAdapter adapter;
    private ItemSelectListener listener;

    public ItemPopup(Context context, List<Item> items, ItemSelectListener listener) {
        this.items = items;
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_listvew_pupupwindow, null);
        View shadow = view.findViewById(R.id.view_shadow_listPopupWindow);
        ListView listView = (ListView) view.findViewById(R.id.mListView_listPopupWindow);

        listView.setAdapter(adapter = new ItemAdapter(context, items, R.layout.item_tv_40));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, a row tap does nothing and the popup stays open.
                if (listener != null) {
                    listener.onItemSelected(items.get(position), position);
                    dismiss();
                }
            }
        });
        // Because the popup covers the whole screen, this view stands in for the outside area and
        // closes the popup on tap.
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
    }
}
