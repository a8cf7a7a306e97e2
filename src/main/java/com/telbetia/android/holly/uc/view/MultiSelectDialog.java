/*
 * Builds a non-cancelable checklist dialog over a list of strings. The Builder collects items, a
 * starting selection, a title and a confirm listener; create() then inflates the layout, wires row
 * taps, the select-all row and the confirm button, fits the list height and sets the window width.
 * The Builder's selectedItems list is the shared state: row taps toggle entries in it, select-all
 * fills or empties it, the adapter reads it to draw each check mark, and confirm hands that same
 * list to the listener. Call the setters before create(), which picks the title and the starting
 * select-all icon.
 */
package com.telbetia.android.holly.uc.view;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectDialog extends Dialog {

    public MultiSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static class Builder {

        private Context context;
        private OnConfirmListener listener;
        private String hint;
        /**
         * Builder-owned lists; matching is by String equality, so two equal strings in items share
         * one selection and tapping either checks both rows.
         */
        private List<String> items;
        private List<String> selectedItems;
        /**
         * Reassigned on each create(); the click handlers refresh rows through this field.
         */
        private SelectItemAdapter adapter;

        public Builder(Context context) {
            this.context = context;
            items = new ArrayList<>();
            selectedItems = new ArrayList<>();
        }

        /**
         * 自适应listView的高度
         *
         * @param listView listView
         */
        private void adjustListHeight(ListView listView) {
            ListAdapter adapter = listView.getAdapter();
            // Without an adapter the height is left unchanged, so this must run after setAdapter.
            if (adapter == null) {
                return;
            }
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is requested with no view to reuse and measured with measure(0, 0),
                // which passes UNSPECIFIED specs and gives its natural height.
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers only sit between rows, hence count minus one, floored at zero for an empty
            // list; e.g. three 120 px rows with 2 px dividers give 360 + 4 = 364.
            params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
            // Capped at three quarters of the screen, dividing first: a screen height of 1920
            // gives 480 * 3 = 1440; taller content scrolls inside the list.
            if (params.height > UCApplication.screenHeight / 4 * 3) {
                params.height = UCApplication.screenHeight / 4 * 3;
            }
            listView.setLayoutParams(params);
        }

        public MultiSelectDialog create() {
            final View layout = View.inflate(context, R.layout.dialog_multe_select, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title_dialog_multe_select);
            final ImageView imgSelectAll = (ImageView) layout.findViewById(R.id.img_select_dialog_multe_select);
            LinearLayout llSelectAll = (LinearLayout) layout.findViewById(R.id.ll_select_dialog_multe_select);
            ListView mListView = (ListView) layout.findViewById(R.id.mListView_dialog_multe_select);
            TextView tvConfirm = (TextView) layout.findViewById(R.id.tv_comfirm_dialog_multe_select);

            final MultiSelectDialog dialog = new MultiSelectDialog(context, R.style.Dialog_NoTitle);
            // Back key and outside taps do not close it; only the confirm button dismisses.
            dialog.setCancelable(false);

            if (TextUtils.isEmpty(hint)) {
                tvTitle.setText(context.getResources().getString(R.string.hint));
            } else {
                tvTitle.setText(hint);
            }

            // An empty item list shows unselected, since containsAll of an empty list is true.
            if (items.size() == 0 || !selectedItems.containsAll(items)) {
                imgSelectAll.setBackgroundResource(R.drawable.multe_unselect);
            } else {
                imgSelectAll.setBackgroundResource(R.drawable.multe_select);
            }

            adapter = new SelectItemAdapter(context, items, R.layout.item_multe_select);
            mListView.setAdapter(adapter);
            // 自适应listView的大小
            adjustListHeight(mListView);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String item = items.get(position);
                    // Toggle by value; remove drops the first equal string.
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item);
                    } else {
                        selectedItems.add(item);
                    }
                    // Recomputed after every toggle so checking the last missing row also lights
                    // select-all.
                    if (selectedItems.containsAll(items)) {
                        imgSelectAll.setBackgroundResource(R.drawable.multe_select);
                    } else {
                        imgSelectAll.setBackgroundResource(R.drawable.multe_unselect);
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            llSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle for the whole list; the else branch clears before adding so already
                    // selected entries are not added a second time, and it also drops preselected
                    // strings that are not among the items.
                    if (selectedItems.containsAll(items)) {
                        selectedItems.clear();
                        imgSelectAll.setBackgroundResource(R.drawable.multe_unselect);
                    } else {
                        selectedItems.clear();
                        selectedItems.addAll(items);
                        imgSelectAll.setBackgroundResource(R.drawable.multe_select);
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener gets the builder's live selection list itself, not a copy.
                        listener.onConfirm(selectedItems);
                    }
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Six sevenths of the screen width, dividing first: 1080 gives 154 * 6 = 924.
                params.width = UCApplication.screenWidth / 7 * 6;
                window.setAttributes(params);
            }

            return dialog;
        }

        /**
         * Appends rather than replaces, so repeated calls accumulate.
         */
        public Builder setItems(List<String> items) {
            this.items.addAll(items);
            return this;
        }

        public Builder setSelectedItems(List<String> items) {
            this.selectedItems.addAll(items);
            return this;
        }

        public Builder setListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String hint) {
            this.hint = hint;
            return this;

        }

        public interface OnConfirmListener {
            void onConfirm(List<String> seletedContacts);
        }

        private class SelectItemAdapter extends ViewHolderAdapter<String> {

            public SelectItemAdapter(Context context, List<String> datas, int itemLayoutId) {
                super(context, datas, itemLayoutId);
            }

            @Override
            public void bindView(ViewHolder holder, int position, String data) {
                ImageView imgSelected = (ImageView) holder.findView(R.id.img_select_item_multe_select);
                TextView tvName = (TextView) holder.findView(R.id.tv_name_item_multe_select);
                // Check mark follows the shared selection, so notifyDataSetChanged redraws every
                // row to match.
                if (selectedItems.contains(data)) {
                    imgSelected.setBackgroundResource(R.drawable.multe_select);
                } else {
                    imgSelected.setBackgroundResource(R.drawable.multe_unselect);
                }
                tvName.setText(data);
            }
        }
    }
}
