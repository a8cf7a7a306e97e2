/*
 * Drives a full-screen picker that walks a tree of LinkageSource entries level by level. All
 * entries are loaded once into allSources. An entry's member list holds the ids of its children,
 * and entries flagged as root form the first level. enterLevel rebuilds currentLevel and
 * selectedPath in place and refreshes both adapters, which hold those same lists: the vertical
 * list shows the current level and the horizontal list shows the chosen path. Picking an entry
 * with no members appends it to the path, reports the path and closes the popup.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置选择框
 */

public class LocationPopup extends PopupWindow {
    public interface PathSelectListener {
        void onPathChanged(List<LinkageSource> selections);
    }

    /**
     * Flat list of every entry; child levels are found by matching member ids against the _id of
     * entries here.
     */
    private List<LinkageSource> allSources;         //源数据
    /**
     * Shared with categoryAdapter, so it is cleared and refilled rather than replaced.
     */
    private List<LinkageSource> currentLevel;       //当前层级数据
    /**
     * Shared with pathAdapter in the same way; it holds the entries chosen so far, in order from
     * the top level.
     */
    private List<LinkageSource> selectedPath;       //当前选择的路径

    private ListAdapter categoryAdapter;            //分类列表适配器
    private PathAdapter pathAdapter;           //路径列表适配器

    private Context context;
    private PathSelectListener listener;

    private class ListAdapter extends ViewHolderAdapter<LinkageSource> {

        public ListAdapter(Context context, List<LinkageSource> dataSources, int layoutId) {
            super(context, dataSources, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, LinkageSource item) {
            TextView textView = (TextView) holder.findView(R.id.tv_title_item_tv_arrow_40);
            ImageView arrow = (ImageView) holder.findView(R.id.img_arrow_item_tv_arrow_40);

            textView.setText(item.getName());
            // The arrow appears only on entries with members, marking those that open another
            // level.
            arrow.setVisibility(item.getMemberList().size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    //PathAdapter
    private class PathAdapter extends SingleTypeAdapter<LinkageSource> {

        public PathAdapter(Context context, int layoutId, List<LinkageSource> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(CommonViewHolder2 holder, LinkageSource item, int position) {
            TextView textView = (TextView) holder.getView(R.id.tv_name_item_select);
            textView.setText(item.getName());
        }
    }

    //关闭弹窗
    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_close_locationPopupWindow) {
                dismiss();
            }
        }
    }

    /**
     * Resolved at construction through the application context.
     */
    private String defaultHint = CommonUtils.getContext().getResources().getString(R.string.please_select);                 //默认项内容

    public LocationPopup(Context context, PathSelectListener listener) {
        this.context = context;
        this.listener = listener;
        allSources = new ArrayList<>();
        selectedPath = new ArrayList<>();
        currentLevel = new ArrayList<>();

        // Sources must be loaded before initView, whose final enterLevel(null) picks the roots
        // from allSources.
        loadSources();
        initView();
    }

    private void loadSources() {
        allSources.addAll(CommonUtils.loadLinkageSources(context));
    }

    private void initView() {
        View view = View.inflate(context, R.layout.view_location_pupupwindow, null);
        ImageView closeImg = (ImageView) view.findViewById(R.id.img_close_locationPopupWindow);
        ListView listView = (ListView) view.findViewById(R.id.mListView_locationPopupWindow);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_content_locationPopupWindow);

        //category list
        categoryAdapter = new ListAdapter(context, currentLevel, R.layout.item_tv_arrow_40);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinkageSource source = currentLevel.get(position);
                if (source.getMemberList().size() == 0) {   //最底层，关闭弹窗，发送结果
                    if (listener != null) {
                        // The leaf is appended only when a listener exists, and the listener
                        // receives the live selectedPath list, not a copy.
                        selectedPath.add(source);
                        listener.onPathChanged(selectedPath);
                    }
                    dismiss();
                } else {
                    enterLevel(source);
                }
            }
        });

        //recycle view
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 0, CommonUtils.dpToPx(context, 8), CommonUtils.getColor(R.color.transparent)));
        pathAdapter = new PathAdapter(context, R.layout.item_select_tv_blue, selectedPath);
        recyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener(new OnItemClickListener() {   //路径选项点击事件处理
            @Override
            public void onItemClick(View view, int position) {
                // Tapping path chip i shows the level it was chosen from. With path [A, B, C],
                // chip 2 calls enterLevel(B), leaving [A, B] and B's children. Chip 1 leaves [A]
                // with A's children, and chip 0 resets to the roots with an empty path.
                if (position == 0) {
                    enterLevel(null);
                } else if (position < selectedPath.size()) {
                    enterLevel(selectedPath.get(position-1));
                }
            }
        });
        // Fills the first level before the popup is shown; it needs both adapters, which are
        // created above.
        enterLevel(null);

        closeImg.setOnClickListener(new CloseClickListener());

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    //进入层级处理
    private void enterLevel(LinkageSource selectedSource) {
        if (selectedSource == null) {
            selectedPath.clear();
            currentLevel.clear();
            for (LinkageSource source : allSources) {
                if (source.getIsRoot()) currentLevel.add(source);
            }
            pathAdapter.notifyDataSetChanged();
            categoryAdapter.notifyDataSetChanged();
        } else {
            int index = selectedPath.indexOf(selectedSource);
            // If the entry is already on the path, it and everything after it are dropped and it
            // is appended again, so the path ends at it; otherwise it is simply appended.
            if (index >= 0) {
                List<LinkageSource> cs = new ArrayList<>();
                cs.addAll(selectedPath.subList(index, selectedPath.size()));
                selectedPath.removeAll(cs);
                selectedPath.add(selectedSource);
            } else {
                selectedPath.add(selectedSource);
            }
            currentLevel.clear();
            List<String> ids = selectedSource.getMemberList();
            // Children follow the order of the member ids. For each id the first entry with an
            // equal _id is used, and ids with no match are skipped, so an entry whose ids all miss
            // gives an empty level.
            for (String id : ids) {
                for (LinkageSource source : allSources) {
                    if (source.get_id().equals(id)) {
                        currentLevel.add(source);
                        break;
                    }
                }
            }
            pathAdapter.notifyDataSetChanged();
            categoryAdapter.notifyDataSetChanged();
        }
    }
}
