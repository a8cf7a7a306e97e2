/*
 * A FrameLayout that inflates a layout holding a RecyclerView and a container for an empty-state
 * view, and switches between them as the adapter's contents change. setAdapter hooks an observer
 * onto the adapter whose every change callback rechecks the item count. The switch happens only
 * once an empty view has been set and only on change notifications, so nothing is toggled when the
 * adapter is first attached. The other public methods forward to the inner RecyclerView.
 */
package com.telbetia.android.holly.uc.view.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

public class CommonEmptyRecyclerView extends FrameLayout {

    /**
     * Both children come from view_recyclerview_empty and are looked up once in initView, which
     * every constructor calls before any other method can run.
     */
    private RecyclerView recyclerView;
    private FrameLayout emptyContainer;
    /**
     * Stays null until setEmptyView is called; while null, the observer leaves visibility alone.
     */
    private View emptyView;

    public CommonEmptyRecyclerView(Context context) {
        super(context);
        initView(context); //初始化控件
    }

    public CommonEmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonEmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 空数据时显示
     */
    private void showEmpty() {
        this.recyclerView.setVisibility(View.GONE);
        this.emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 非空数据时显示
     */
    private void showList() {
        this.recyclerView.setVisibility(View.VISIBLE);
        this.emptyContainer.setVisibility(View.GONE);
    }

    /**
     * 初始化控件
     */

    private void initView(Context context) {
        // Passing this as root attaches the inflated layout as a child of this frame, and the
        // returned view is this frame, so the lookups search its new children.
        View view = View.inflate(context, R.layout.view_recyclerview_empty, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.view_recyclerview);
        emptyContainer = (FrameLayout) view.findViewById(R.id.view_empty);
    }


    /**
     * 对外部提供添加滚动的方法
     */
    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        this.recyclerView.addOnScrollListener(listener);
    }


    /**
     * 对外部提供数据适配器的方法
     */

    public void setAdapter(RecyclerView.Adapter adapter) {
        // A null adapter is rejected with a NullPointerException carrying a localized message
        // before anything is attached.
        if (adapter == null) { //空指针异常
            throw new NullPointerException(getResources().getString(R.string.adapter_not_null));
        }
        this.recyclerView.setAdapter(adapter);

        /**
         * 对数据适配器的数据改变时进行监听
         */
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateEmptyState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateEmptyState();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                updateEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateEmptyState();
            }

            /**
             * 对空数据检测更改
             */
            private void updateEmptyState() {
                if (emptyView != null) {
                    Log.i("Meet5", "count=" + adapter.getItemCount());
                    // Any other count shows the list again, e.g. after the first insert into an
                    // empty adapter.
                    if (adapter.getItemCount() == 0) { //无数据项为空数据
                        Log.i("Meet5", getResources().getString(R.string.show));
                        showEmpty(); //展示自定义空数据
                    } else {
                        Log.i("Meet5", getResources().getString(R.string.hide));
                        showList();
                    }
                }
            }
        });
    }

    /**
     * 对外部提供根据视图添加自定义空数据的方法
     */

    public void setEmptyView(View emptyView) {
        // Any previous empty view is removed first, so the container holds at most one.
        this.emptyContainer.removeAllViews();
        this.emptyContainer.addView(emptyView);
        this.emptyView = emptyView;
    }

    /**
     * 对外部提供根据资源id添加自定义空数据的方法
     */

    public void setEmptyView(int layoutId) {
        // Inflated with the context from CommonUtils.getContext() rather than this view's own.
        // The container is passed only for layout params (attach false), and the view is then
        // added by hand.
        View emptyView = LayoutInflater.from(CommonUtils.getContext()).inflate(layoutId, this.emptyContainer, false);
        this.emptyContainer.removeAllViews();
        this.emptyContainer.addView(emptyView);
        this.emptyView = emptyView;
    }


    public void addDivider(RecyclerView.ItemDecoration decoration) {
        // Decorations accumulate; each call adds another rather than replacing the last.
        this.recyclerView.addItemDecoration(decoration);
    }

    /**
     * 对外部提供设置LayoutManager的方法
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.recyclerView.setLayoutManager(layoutManager);
    }

}
