/*
 * Drop-down menu built on a fixed-width PopupWindow: the constructor inflates a ListView whose
 * MenuAdapter draws each MenuItem's title and icon, and a row tap reports the position and item to
 * the listener and then dismisses the menu. The items list is held by reference and read by both
 * the adapter and the click handler. show() anchors the menu below a view; the listener may be set
 * before or after show(), since it is read at tap time.
 */
package com.telbetia.android.holly.uc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;

import java.util.ArrayList;

public class PopupMenu {
    private ArrayList<MenuItem> items;
    private Context context;
    private PopupWindow popupWindow;
    private ListView listView;
    private MenuAdapter adapter;
    protected OnMenuItemClickListener listener;

    @SuppressLint("InflateParams")
    public PopupMenu(Context context,ArrayList<MenuItem> items ) {
        this.context = context;
        this.items = items;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_layout, null);
        this.listView = (ListView) contentView.findViewById(R.id.popmenu_lv);

        adapter = new MenuAdapter();
        this.listView.setAdapter(adapter);
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        listView.setScrollingCacheEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> view, View view1, int position, long id) {
                if (listener != null)
                    listener.onItemClick(position, items.get(position));

                // Dismissal happens even when no listener is set.
                dismiss();
            }
        });

        // Width comes from the popmenu_width dimension in pixels; height wraps the list.
        popupWindow = new PopupWindow(contentView,context.getResources().getDimensionPixelSize(R.dimen.popmenu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background drawable is what lets older Android versions close the popup on
        // outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * 消失menu
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        // Anchored below parent and shifted 10 pixels right and down; the offsets are pixels, not
        // dp.
        popupWindow.showAsDropDown(parent, 10, 10);
        // Focus and outside-touch are set after showing, so update() is needed to apply them to
        // the already-visible window; focus also lets the back key close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    private final class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows: a new row gets a holder stored as its tag and a reused row reads it
            // back, so findViewById runs once per row view.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.menu_item,null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.text = (TextView) convertView.findViewById(R.id.menu_item_tv);
                holder.icon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(items.get(position).getTitle());
            holder.icon.setImageResource(items.get(position).getIconRes());

            return convertView;
        }

        private final class ViewHolder {
            TextView text;
            ImageView icon;
        }

    }

    public interface OnMenuItemClickListener {

        void onItemClick(int position,MenuItem item);

    }

}
