/*
 * Shows a full-screen popup with a search box above a wheel of string options, and reports the
 * chosen option's position in the constructor's list. Each string is wrapped with its original
 * index, so filtering can shrink the shown list while confirm still returns the original position.
 * Each text change runs a filter task on a three-thread pool. A volatile version counter lets only
 * the newest task's result replace the shown list on the main thread. Confirm, cancel and taps on
 * the root layout dismiss the popup, and dismissing also shuts the pool down.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BottomPickerPopup extends PopupWindow {

    private WheelView wheelView;// 选择列表框

    /**
     * Receives the original index when confirm is pressed; if it is null, confirm only dismisses.
     */
    private g.g.a.b.g_2 callback;

    private ImageView clearButton;

    private EditText inputEdit;

    private Context context;

    private String title;

    /**
     * Built once in the constructor and only read afterwards, including from pool threads while
     * filtering.
     */
    private List<PickerItem> allItems;// 所有选项

    /**
     * The same list object is handed to each adapter. It is cleared and refilled on the main
     * thread with each accepted filter result, and confirm indexes into it with the wheel
     * position.
     */
    private List<PickerItem> shownItems;// 当前显示的选项

    private ExecutorService executor; // 线程池
    /**
     * Incremented by filter for each text change. A task's result is applied only while its id
     * still equals this value. Typing "a" then "ab" gives ids 1 and 2, so a late result for "a" is
     * dropped.
     */
    private volatile int filterVersion = 0; // 版本计数器，防止乱序

    public BottomPickerPopup(Context context, String title,
                             List<String> items, g.g.a.b.g_2 callback) {
        this.context = context;
        this.title = title;
        this.callback = callback;

        allItems = new ArrayList<>();
        shownItems = new ArrayList<>();
        // i is the item's position in items, and it is what the callback later receives, whatever
        // filter is active.
        for (int i = 0; i < items.size(); i++) {
            allItems.add(new PickerItem(items.get(i), i));
        }
        shownItems.addAll(allItems);

        initView(context);

        // Filtering only starts on a text change, which comes after construction, so the pool
        // exists before any task is submitted.
        executor = Executors.newFixedThreadPool(3);
    }

    private void initView(Context context) {

        View view = View.inflate(context,
                R.layout.popupwindow_bottom_picker, null);

        RelativeLayout root = (RelativeLayout) view
                .findViewById(R.id.rl_main_BottomPickerView);// 主布局
        TextView cancel = (TextView) view
                .findViewById(R.id.tv_cancel_BottomPickerView);// 取消
        TextView titleView = (TextView) view
                .findViewById(R.id.tv_title_BottomPickerView);// 标题
        TextView confirm = (TextView) view
                .findViewById(R.id.tv_comfirm_BottomPickerView);// 确定
        inputEdit = (EditText) view.findViewById(R.id.et_input_BottomPickerView);
        clearButton = (ImageView) view
                .findViewById(R.id.img_delete_BottomPickerView);
        wheelView = (WheelView) view.findViewById(R.id.mWheelView_BottomPickerView);

        titleView.setText(title);// 标题赋值

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE
                        : View.VISIBLE);
                // Every edit starts a new filter run, including the clear button's reset to empty
                // text.
                filter(s.toString());
            }
        });

        // 设置列表框数据
        wheelView.setAdapter(new ArrayWheelAdapter(shownItems));
        wheelView.setCyclic(false);// 设置不循环
        wheelView.setCurrentItem(0);// 初始化时显示的数据

        // 设置选项监听器
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {

            }
        });

        // One listener serves all four views and branches on the clicked view's id.
        PickerClickListener listener = new PickerClickListener();
        root.setOnClickListener(listener); // 设置主布局按钮监听器
        cancel.setOnClickListener(listener);// 设置取消按钮监听器
        confirm.setOnClickListener(listener);// 设置确定按钮监听器
        clearButton.setOnClickListener(listener);

        this.setContentView(view);
        this.setFocusable(true);// 可获得焦点
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
    }

    /**
     * Pairs a display string with its position in the full list; getPickerViewText supplies the
     * label the wheel draws.
     */
    private class PickerItem implements IPickerViewData {
        private int index;
        private String text;

        public PickerItem(String text, int index) {
            this.text = text;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public String getText() {
            return text;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String getPickerViewText() {
            return getText();
        }
    }

    /**
     * 负责过滤过程。支持多线程处理，根据线程创建先后顺序以及哪个结果先返回判断是否需要更新。
     */
    private class FilterTask implements Runnable {
        private String keyword;
        private int requestId;

        public FilterTask(String keyword, int requestId) {
            this.keyword = keyword;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            final List<PickerItem> matched = new ArrayList<>();

            // TextUtils.isEmpty is true for both null and "", so an empty box restores every item.
            if (TextUtils.isEmpty(keyword)) {
                matched.addAll(allItems);
            } else {
                for (PickerItem item : allItems) {
                    // Matching is a case-sensitive substring test: "ab" matches "cab" but not
                    // "AB".
                    if (item.getText().contains(keyword)) {
                        matched.add(item);
                    }
                }
            }

            // The first check avoids posting a result that is already stale. The second, on the
            // main thread, catches a newer filter started after the post was queued.
            if (requestId == filterVersion) { // 通过检查requestId搞定只展示最后一次输入结果
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId != filterVersion) {
                            return;
                        }
                        shownItems.clear();
                        shownItems.addAll(matched);
                        // A fresh adapter is set because the list contents changed. The wheel is
                        // reset to row 0 so its position stays inside the new, possibly shorter
                        // list.
                        wheelView.setAdapter(new ArrayWheelAdapter(shownItems));
                        wheelView.setCurrentItem(0); // 显示结果并重置选中行视图
                    }
                });
            }
        }
    }

    /**
     * 监听子控件的点击事件
     */
    private class PickerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.rl_main_BottomPickerView) {
                dismiss();
            } else if (id == R.id.tv_cancel_BottomPickerView) {
                dismiss();
            } else if (id == R.id.tv_comfirm_BottomPickerView) {
                // With no matches shownItems is empty and get would throw, so confirm then only
                // dismisses.
                if (callback != null && shownItems.size() != 0) {
                    // getIndex maps the wheel row back to the original position. For example,
                    // items ["x","ab","cab"] filtered by "ab" show ["ab","cab"], and picking row 1
                    // reports 2.
                    callback.a(shownItems.get(wheelView.getCurrentItem()).getIndex());
                }
                dismiss();
            } else if (id == R.id.img_delete_BottomPickerView) {
                // Setting empty text fires afterTextChanged, which hides this button and refilters
                // to the full list.
                inputEdit.setText("");
            }
        }
    }

    private void filter(String keyword) {
        // The pre-increment gives each request a new id equal to the new version, so only this
        // latest task passes the version checks.
        int requestId = ++filterVersion; // 创建新请求标识
        FilterTask task = new FilterTask(keyword, requestId);
        executor.execute(task);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A dismissed popup is done with, so its filter threads end with it.
        executor.shutdown();
    }

}
