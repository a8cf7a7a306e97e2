/*
 * Shows a fixed-width popup of strings where each row toggles a check icon, with cancel and
 * confirm buttons. The chosen indices live in selectedPositions, seeded from the caller's list.
 * Row taps add or remove an index and redraw the list, and the adapter reads the same list to pick
 * each row's icon. Confirm hands that list to the listener and closes the popup; cancel closes it
 * without calling the listener.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import com.telbetia.android.holly.uc.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectPopup extends PopupWindow {
    //选中的项的下标存储
    private List<Integer> selectedPositions = new ArrayList<>();

    private Context context;
    private List<String> items;
    private int popupWidth;
    private boolean showShadow;
    /**
     * Called only from confirm; cancel, outside taps and the back key close the popup without
     * reporting.
     */
    private SelectionListener listener;

    public interface SelectionListener {
        void onSelected(List<Integer> selections);
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel_ListMuiltSelectPopupwindow) {
                dismiss();
            } else if (id == R.id.tv_comfirm_ListMuiltSelectPopupwindow) {
                // The listener receives the popup's own list, in the order rows were tapped, not
                // sorted.
                if (listener != null)listener.onSelected(selectedPositions);
                dismiss();
            }
        }
    }

    public MultiSelectPopup(Context context, List<String> items, List<Integer> selectedPositions, int width, boolean showShadow, SelectionListener listener) {
        this.context = context;
        this.items = items;
        // The caller's indices are copied into this popup's list, so toggling rows does not alter
        // the list passed in.
        this.selectedPositions.addAll(selectedPositions);
        this.popupWidth = width;
        this.showShadow = showShadow;
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_list_muilt_pupupwindow, null);
        ListView listView = (ListView) view.findViewById(R.id.mListView_ListMuiltSelectPopupwindow);
        TextView cancelBtn = (TextView) view.findViewById(R.id.tv_cancel_ListMuiltSelectPopupwindow);
        TextView comfirmBtn = (TextView) view.findViewById(R.id.tv_comfirm_ListMuiltSelectPopupwindow);
        View shadow = view.findViewById(R.id.view_shadow_ListMuiltSelectPopupwindow);

        // Declared final so the row click listener can refresh it after each toggle.
        final SelectAdapter adapter = new SelectAdapter(context, items, R.layout.item_multe_select);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断是否已选
                if (selectedPositions.contains(position)){
                    // Integer.valueOf makes this remove by value; remove(int) would instead remove
                    // the element at that index.
                    selectedPositions.remove(Integer.valueOf(position));
                }else {
                    selectedPositions.add(position);
                }
                // Redraws all rows so that bindView re-reads selectedPositions and swaps the
                // icons.
                adapter.notifyDataSetChanged();
            }
        });

        // The constructor assigns showShadow before calling initView, so the value is already set
        // here.
        shadow.setVisibility(showShadow ? View.VISIBLE : View.GONE);

        ButtonClickListener clickListener = new ButtonClickListener();
        cancelBtn.setOnClickListener(clickListener);
        comfirmBtn.setOnClickListener(clickListener);

        this.setContentView(view);
        this.setWidth(popupWidth);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    private class SelectAdapter extends ViewHolderAdapter<String> {

        public SelectAdapter(Context context, List<String> dataSources, int layoutId) {
            super(context, dataSources, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, String s) {
            ImageView imageView = (ImageView) holder.findView(R.id.img_select_item_multe_select);
            TextView textView = (TextView) holder.findView(R.id.tv_name_item_multe_select);

            //判断该项是否选中
            int resId = R.drawable.multe_unselect;
            // An index counts as selected if it appears anywhere in the list, and the icon is set
            // as the view's background.
            if (selectedPositions.contains(position))resId = R.drawable.multe_select;
            imageView.setBackgroundResource(resId);

            textView.setText(s);
        }
    }
}
