/*
 * Shows a fixed-width popup listing strings, with one optional highlighted row and an optional
 * shadow view. Both constructors store their arguments and then build the view; the shorter one
 * leaves no row highlighted and the shadow hidden. Tapping a row reports its index to the listener
 * and closes the popup.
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
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

/**
 * 列表窗
 */
public class ListPopup extends PopupWindow {
    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    private class TextAdapter extends ViewHolderAdapter<String> {

        public TextAdapter(Context context, List<String> dataSources, int layoutId) {
            super(context, dataSources, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, String s) {
            TextView textView = (TextView) holder.findView(R.id.tv_item_tv_30);
            // Sets 12 dp of horizontal padding on every bind, converted to pixels with the
            // application context.
            textView.setPadding(CommonUtils.dpToPx(CommonUtils.getContext(), 12), 0, CommonUtils.dpToPx(CommonUtils.getContext(), 12), 0);
            textView.setText(s);
            // Highlighting compares the row position with selectedIndex, which is fixed at
            // construction, so a tap does not move the highlight.
            textView.setTextColor(CommonUtils.getColor(position == selectedIndex ? R.color.blue : R.color.normalGrey1));
        }
    }

    private Context context;
    private List<String> items;
    /**
     * -1 matches no row, so nothing is blue unless a constructor sets an index.
     */
    private int selectedIndex = -1;
    /**
     * Width in pixels, passed straight to setWidth; the height wraps the list.
     */
    private int popupWidth;
    private boolean showShadow;
    private ItemSelectListener listener;

    public ListPopup(Context context, List<String> items, int width, ItemSelectListener listener) {
        this.context = context;
        this.items = items;
        this.popupWidth = width;
        this.listener = listener;

        initView(context);
    }

    public ListPopup(Context context, List<String> items, int selectedIndex, int width, boolean showShadow, ItemSelectListener listener) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.popupWidth = width;
        this.showShadow = showShadow;
        this.listener = listener;

        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_list_pupupwindow, null);
        ListView listView = (ListView) view.findViewById(R.id.mListView_selectPopupWindow);
        View shadow = view.findViewById(R.id.view_shadow_selectPopupWindow);

        listView.setAdapter(new TextAdapter(context, items, R.layout.item_tv_30));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap without a listener leaves the popup open.
                if (listener != null) {
                    listener.onItemSelected(position);
                    dismiss();
                }
            }
        });
        // Both constructors assign showShadow before calling initView, which matters because its
        // value is read here.
        shadow.setVisibility(showShadow ? View.VISIBLE : View.GONE);

        this.setContentView(view);
        this.setWidth(popupWidth);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A non-null background lets taps outside and the back key dismiss the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
    }
}
