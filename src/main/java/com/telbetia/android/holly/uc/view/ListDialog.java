/*
 * Builds a titled dialog listing strings, with an optional cancel button. ListDialogBuilder
 * collects the items, title, text color, listeners and cancel setting through chained setters.
 * create() then inflates the layout, fills the list and returns a dialog five sevenths of the
 * screen wide. Picking a row reports its index and dismisses the dialog, and the cancel button
 * calls the finish listener and dismisses it. Each create() call builds a new dialog from the
 * builder's current values.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.List;

/**
 * 列表选择对话框
 */

public class ListDialog extends Dialog {

    //回调接口
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface FinishListener {
        void onFinish();
    }


    //Builder
    public static class ListDialogBuilder {
        private Context context;
        private List<String> items;         //数据源
        /**
         * Read when the builder is made, so the default color resolves through the application
         * context at that moment.
         */
        private int textColor = CommonUtils.getColor(R.color.XXXDeepGrey);      //字体颜色
        private ListDialog.ItemClickListener itemClickListener;     //选项点击监听
        private ListDialog.FinishListener finishListener;
        /**
         * Controls whether the cancel button shows; create() also sets the dialog's own cancelable
         * flag to the opposite value.
         */
        private boolean cancelable = true;  //是否显示取消按钮
        private String title;

        //ViewHolderAdapter
        private class OptionAdapter extends ViewHolderAdapter<String> {
            public OptionAdapter(Context context, List<String> dataSources, int layoutId) {
                super(context, dataSources, layoutId);
            }

            @Override
            public void bindView(ViewHolder holder, int position, String s) {
                TextView textView = (TextView) holder.findView(R.id.tv_center_blue_40);
                textView.setText(s);
                // Every row uses the builder's text color, read when the row is bound.
                textView.setTextColor(textColor);
            }
        }

        public ListDialogBuilder(Context context) {
            this.context = context;
        }

        public ListDialogBuilder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public ListDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ListDialogBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public ListDialogBuilder setItemClickListener(ListDialog.ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public ListDialog.ListDialogBuilder setFinishListener(ListDialog.FinishListener finishListener) {
            this.finishListener = finishListener;
            return this;
        }

        public ListDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ListDialog create() {
            View rootView = View.inflate(context, R.layout.dialog_listview, null);

            TextView titleTv =  rootView.findViewById(R.id.tv_title_listView_dialog);
            ListView listView = rootView.findViewById(R.id.lv_listView_dialog);
            Button cancelBtn =  rootView.findViewById(R.id.bt_cancel_listView_dialog);

            titleTv.setText(title);
            // The items go straight to the adapter, so the list shows the builder's list as it
            // stands when the rows are drawn.
            OptionAdapter optionAdapter = new OptionAdapter(CommonUtils.getContext(), items, R.layout.item_tv_center_blue_40);
            listView.setAdapter(optionAdapter);
            cancelBtn.setVisibility(cancelable ? View.VISIBLE : View.GONE);

            ListDialog dialog = new ListDialog(context, R.style.Dialog_NoTitle);
            dialog.setContentView(rootView);
            // With the cancel button visible, back-key and outside cancel are turned off; with it
            // hidden they are turned on.
            dialog.setCancelable(!cancelable);

            Window window = dialog.getWindow();
            if (window != null){
                WindowManager.LayoutParams params = window.getAttributes();
                // The integer division happens first: a 1080 px screen gives 1080 / 7 = 154, times
                // 5 = 770 px.
                params.width = UCApplication.screenWidth / 7 * 5;
                window.setAttributes(params);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener runs before dismissal and gets only the row index, not the
                    // text.
                    if (itemClickListener != null)itemClickListener.onItemClick(position);
                    dialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs only for the cancel button, not when the dialog is cancelled in another
                    // way.
                    if (finishListener != null)finishListener.onFinish();
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }

    public ListDialog(Context context) {
        super(context);
    }

    public ListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
