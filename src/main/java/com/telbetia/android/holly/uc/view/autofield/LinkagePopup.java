/*
 * Shows a full-screen popup for walking a tree of LinkageSource nodes that arrives as one flat
 * list, where each node names its children by id. The constructor keeps that list, creates the
 * breadcrumb list selectedPath and the displayed list currentSources, then builds the views. Both
 * adapters wrap those same two list objects, so showLevel changes them in place and then notifies
 * the adapters. Tapping a row's arrow opens its children, tapping a breadcrumb goes back to that
 * node, tapping the title returns to the roots, and tapping a row body reports the path ending in
 * that row and closes the popup.
 */
package com.telbetia.android.holly.uc.view.autofield;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class LinkagePopup extends PopupWindow {
    private Context context;
    private LinkageRecyclerAdapter linkageAdapter;
    private AssetTypeAdapter assetTypeAdapter;
    /**
     * Nodes from the root down to the level on screen, in order. The breadcrumb adapter holds this
     * exact list, so it is cleared and refilled, never reassigned.
     */
    private List<LinkageSource> selectedPath;
    /**
     * allSources is the flat table searched to turn member ids into nodes; currentSources is what
     * the list view shows.
     */
    private List<LinkageSource> allSources, currentSources;
    private OnLinkageSelectListener selectListener;

    public LinkagePopup(Context context, List<LinkageSource> linkageSources, OnLinkageSelectListener selectListener) {
        super();
        this.context = context;
        allSources = linkageSources;
        this.selectListener = selectListener;
        selectedPath = new ArrayList<>();
        currentSources = new ArrayList<>();
        // Runs last because the adapters it creates wrap selectedPath and currentSources, which
        // must already exist.
        initViews();
    }

    private void initViews() {
        //得到contentView
        View contentView = View.inflate(context, R.layout.popupwindow_linkage, null);
        ImageView imgClose = contentView.findViewById(R.id.img_close_linkagePopupWindow);
        TextView tvName = contentView.findViewById(R.id.tv_linkagePopupWindow);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView_linkagePopupWindow);
        ListView listView = contentView.findViewById(R.id.mListView_linkagePopupWindow);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Puts 8 dp of transparent space between breadcrumb items.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL,
                CommonUtils.dpToPx(context, 8), CommonUtils.getColor(R.color.transparent)));
        linkageAdapter = new LinkageRecyclerAdapter(context, R.layout.item_select_tv_blue, selectedPath);
        recyclerView.setAdapter(linkageAdapter);
        linkageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Re-shows the tapped breadcrumb node, and showLevel cuts the path back to it. For
                // example, with path [A, B, C], a tap on B leaves [A, B] and lists B's children.
                showLevel(selectedPath.get(position));
            }
        });
        assetTypeAdapter = new AssetTypeAdapter(context, currentSources, R.layout.item_asset_type_select);
        listView.setAdapter(assetTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, the tap only closes the popup. Otherwise the row is appended
                // and the listener receives selectedPath itself, not a copy. Any row can be picked
                // this way, including one that has children.
                if (selectListener != null) {
                    selectedPath.add(currentSources.get(position));
                    selectListener.onSelected(selectedPath);
                }
                LinkagePopup.this.dismiss();
            }
        });
        // Needs both adapters to exist, since showLevel notifies them; this call fills the list
        // with the root nodes.
        showLevel(null);
        NavigationClickListener navigationClickListener = new NavigationClickListener();
        imgClose.setOnClickListener(navigationClickListener);
        tvName.setOnClickListener(navigationClickListener);
        //设置弹出窗体的View
        this.setContentView(contentView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    // null 显示第一级；否则把该项设为路径末尾并显示其下级成员
    private void showLevel(LinkageSource linkageSource) {
        // Reset: empties the path and lists every node flagged as root, in the order of
        // allSources.
        if (linkageSource == null) {
            selectedPath.clear();
            currentSources.clear();
            for (LinkageSource source : allSources) {
                if (source.getIsRoot()) {
                    currentSources.add(source);
                }
            }
            linkageAdapter.notifyDataSetChanged();
            assetTypeAdapter.notifyDataSetChanged();
            return;
        }
        // LinkageSource has no equals override, so this finds the node by object identity.
        int pos = selectedPath.indexOf(linkageSource);
        if (pos < 0) {
            selectedPath.add(linkageSource);
        } else {
            // If the node is already on the path, this drops it and every node after it, then
            // appends it again so it becomes the last entry.
            List<LinkageSource> removeList = new ArrayList<>();
            removeList.addAll(selectedPath.subList(pos, selectedPath.size()));
            selectedPath.removeAll(removeList);
            selectedPath.add(linkageSource);
        }
        currentSources.clear();
        // Resolves child ids in memberList order. An id with no matching node is skipped, and if
        // an id appears more than once in allSources the first match wins. The work grows as the
        // number of members times the number of sources.
        for (String id : linkageSource.getMemberList()) {
            for (LinkageSource source : allSources) {
                if (source.get_id().equals(id)) {
                    currentSources.add(source);
                    break;
                }
            }

        }
        linkageAdapter.notifyDataSetChanged();
        assetTypeAdapter.notifyDataSetChanged();

    }

    private class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The close icon dismisses without calling the listener; the title resets the view to
            // the root level.
            if (id == R.id.img_close_linkagePopupWindow) {
                LinkagePopup.this.dismiss();
            } else if (id == R.id.tv_linkagePopupWindow) {
                showLevel(null);
            }
        }
    }

    /**
     * Receives the path from a root to the picked node, with the picked node last.
     */
    public interface OnLinkageSelectListener {
        void onSelected(List<LinkageSource> sources);
    }

    private class LinkageRecyclerAdapter extends SingleTypeAdapter<LinkageSource> {

        public LinkageRecyclerAdapter(Context context, int layoutResId, List<LinkageSource> mList) {
            super(context, layoutResId, mList);
        }

        @Override
        public void convert(CommonViewHolder2 holder, LinkageSource itemData, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name_item_select);
            tvName.setText(itemData.getName());
        }
    }

    private class AssetTypeAdapter extends ViewHolderAdapter<LinkageSource> {

        public AssetTypeAdapter(Context context, List<LinkageSource> mList, int layoutResId) {
            super(context, mList, layoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final LinkageSource linkageSource) {
            TextView tvName = (TextView) holder.findView(R.id.tv_name_item_assetTypeSelect);
            LinearLayout llArrow = (LinearLayout) holder.findView(R.id.ll_arrow_item_assetTypeSelect);
            tvName.setText(linkageSource.getName());
            // A node with no members shows no arrow, so it can be picked but not opened.
            llArrow.setVisibility(linkageSource.getMemberList().size() == 0? View.GONE : View.VISIBLE);
            // The arrow handles its own clicks, so opening a level does not select the row. The
            // listener is set on every bind so a reused row view opens the node it now shows.
            llArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(linkageSource);
                }
            });
        }
    }
}
