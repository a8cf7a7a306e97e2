/*
 * Shows a full-screen popup that lets the user pick a node from a flat list of linkage sources
 * arranged as a tree by member id lists, either by drilling down level by level or by searching
 * path names. The selected path lives in selectedSources and the children of its last node in
 * currentSources; selectSource rebuilds both and refreshes the title row, the breadcrumb row and
 * the node list together. A text filter swaps the node list for a list of matching full paths
 * built by filterSources. Every pick that completes hands a list of sources to SelectCallback and
 * dismisses the popup, while a pick made too high in a tree that needs a deeper answer only shows
 * a toast.
 */
package com.telbetia.android.holly.uc.view.customField.linkage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Its lists are changed in place and never replaced after construction, and each change is
 * followed by notifyDataSetChanged on the adapter built over that list.
 */
public class LinkagePopup extends PopupWindow {
    private Context context;
    /**
     * The constructor overwrites this value with the cascade string before initView reads it, so
     * this initial value is never shown.
     */
    private String title = CommonUtils.getContext().getResources().getString(R.string.please_select);
    /**
     * Number of levels that must be filled, counted from the top; it marks the required titles and
     * sets the minimum depth for picking a node that still has members.
     */
    private int cascadeLevel;
    private List<LinkageSource> sources;
    private List<TitleItem> titleItems;
    private boolean showFilter;
    private SelectCallback selectCallback;
    /**
     * Breadcrumb path from a root down to the node being browsed, in level order.
     */
    private List<LinkageSource> selectedSources;
    /**
     * Child nodes of the last entry of selectedSources, or the roots when the path is empty.
     */
    private List<LinkageSource> currentSources;
    private List<LinkageSource> filteredSources;
    private TitleAdapter titleAdapter;
    private ContentAdapter contentAdapter;
    private SourceAdapter nodeAdapter;
    private PathAdapter filterAdapter;

    /**
     * Builds one title per entry of levelOption, then inflates and wires the views; showing the
     * popup is left to the caller.
     */
    public LinkagePopup(Context context, String allStr, List<LinkageSource> sources, List<String> levelOption, int cascadeLevel, boolean showFilter, SelectCallback selectCallback) {
        this.context = context;
        this.title = CommonUtils.getContext().getResources().getString(R.string.cascade);
        this.cascadeLevel = cascadeLevel;
        this.sources = sources;
        this.showFilter = showFilter;
        this.selectCallback = selectCallback;

        // Levels below cascadeLevel are required; an empty first level falls back to allStr
        titleItems = new ArrayList<>();
        for (int i = 0; i < levelOption.size(); i++) {
            // Only level 0 gets the allStr fallback, so an empty name at any deeper level is kept
            // as it is.
            if (i == 0 && TextUtils.isEmpty(levelOption.get(i))) {
                // Levels with an index below cascadeLevel are required; for example, with
                // cascadeLevel 2, levels 0 and 1 show the required mark and level 2 does not.
                boolean required = i >= cascadeLevel ? false : true;
                TitleItem temporaryTitleItem = new TitleItem(required, allStr, false);
                titleItems.add(temporaryTitleItem);
            } else {
                boolean required = i >= cascadeLevel ? false : true;
                TitleItem temporaryTitleItem = new TitleItem(required, levelOption.get(i), false);
                titleItems.add(temporaryTitleItem);
            }
        }

        // These lists must exist before initView, because the adapters are built over them and
        // selectSource(null) fills them at the end of initView.
        selectedSources = new ArrayList<>();
        currentSources = new ArrayList<>();
        filteredSources = new ArrayList<>();

        initView();
    }

    /**
     * Keeps each source that has filterEnable 0 and at least one path name containing the keyword,
     * adding it once thanks to the break; an empty keyword matches every such source, although the
     * filtered list is hidden in that case.
     */
    private void filterSources(String keyword) {
        List<LinkageSource> tempSources = new ArrayList<>();

        for (LinkageSource source : sources) {
            for (String pathName : source.getPathNameList()) {
                if (source.getFilterEnable() == 0 && pathName.contains(keyword)) {
                    tempSources.add(source);
                    break;
                }
            }
        }

        filteredSources.clear();
        filteredSources.addAll(tempSources);

        // filterAdapter is created in initView, so this must not run before initView has finished.
        filterAdapter.notifyDataSetChanged();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.popupwindow_customfield_linkage, null);
        TextView tv_title = view.findViewById(R.id.tv_title_customFieldsLinkagePopupWindow);
        RelativeLayout rl_close = view.findViewById(R.id.rl_close_customFieldsLinkagePopupWindow);
        RecyclerView recyclerView_title = view.findViewById(R.id.recyclerView_customFieldsLinkagePopupWindow);
        LinearLayoutCompat ll_filter = view.findViewById(R.id.ll_filter_customFieldsLinkagePopupWindow);
        EditText et_filter = view.findViewById(R.id.et_fliter_customFieldsLinkagePopupWindow);
        ImageView img_delete = view.findViewById(R.id.img_delete_customFieldsLinkagePopupWindow);
        ListView mListView_source = view.findViewById(R.id.mListView_customFieldsLinkagePopupWindow);
        ListView mListView_filter = view.findViewById(R.id.mListView_filter_customFieldsLinkagePopupWindow);
        RecyclerView recyclerView_content = view.findViewById(R.id.recyclerView_content_customFieldsLinkagePopupWindow);

        tv_title.setText(title);

        recyclerView_title.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, RecyclerView.HORIZONTAL, 0, CommonUtils.getColor(R.color.transparent));
        recyclerView_title.addItemDecoration(dividerItemDecoration);
        titleAdapter = new TitleAdapter(context, R.layout.item_customfields_linkage_title, titleItems);
        recyclerView_title.setAdapter(titleAdapter);
        // Position 0 returns to the roots; any other accepted position jumps back along the
        // breadcrumb through selectSource.
        titleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    selectSource(null);
                } else if (position < selectedSources.size()) {
                    selectSource(selectedSources.get(position - 1));
                }
            }
        });
        // With no level names the title row is hidden, and selectSource then has no titles to
        // highlight.
        recyclerView_title.setVisibility(titleItems.size() == 0 ? View.GONE : View.VISIBLE);

        ll_filter.setVisibility(showFilter ? View.VISIBLE : View.GONE);

        et_filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed query decides which list is visible: the tree list when it is empty
                // and the path list otherwise, with the clear icon shown only while there is text.
                String query = editable.toString().trim();

                img_delete.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
                mListView_source.setVisibility(TextUtils.isEmpty(query) ? View.VISIBLE : View.GONE);
                mListView_filter.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);

                filterSources(query);
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged again, which restores the tree list and
                // hides the icon.
                et_filter.setText("");
            }
        });

        nodeAdapter = new SourceAdapter(context, currentSources, R.layout.item_customfields_linkage);
        mListView_source.setAdapter(nodeAdapter);
        mListView_source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes currentSources, which is the list nodeAdapter shows.
                LinkageSource source = currentSources.get(position);
                // A node without members is a leaf and ends the selection; a node with members is
                // drilled into instead.
                if (source.getMemberList().size() == 0) {
                    // A leaf with selectEnable 1 is ignored, so the popup stays open.
                    if (source.getSelectEnable() == 1) {
                        return;
                    } else if (selectCallback != null) {
                        selectedSources.add(source);
                        selectCallback.onSelected(selectedSources);
                    }
                    dismiss();

                } else {
                    selectSource(source);
                }
            }
        });

        filterAdapter = new PathAdapter(context, filteredSources, R.layout.item_customfields_linkage);
        mListView_filter.setAdapter(filterAdapter);

        recyclerView_content.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        DividerItemDecoration dividerItemDecoration_img = new DividerItemDecoration(context, RecyclerView.HORIZONTAL, CommonUtils.dpToPx(context, 8), CommonUtils.getColor(R.color.transparent));
        recyclerView_content.addItemDecoration(dividerItemDecoration_img);
        contentAdapter = new ContentAdapter(context, R.layout.item_customfields_linkage_content, selectedSources);
        recyclerView_content.setAdapter(contentAdapter);
        // Tapping a breadcrumb entry uses the same rules as tapping a title.
        contentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    selectSource(null);
                } else if (position < selectedSources.size()) {
                    selectSource(selectedSources.get(position - 1));
                }
            }
        });

        // This must come after every adapter is created, since it notifies contentAdapter,
        // nodeAdapter and titleAdapter.
        selectSource(null);

        rl_close.setOnClickListener(new CloseClickListener());
        // Width and height match the parent; focusable lets the filter field take input, and
        // outside touches dismiss the popup.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    // Shows the root sources when source is null, otherwise cuts the selected path back to
    // source and shows its members
    private void selectSource(LinkageSource source) {
        // A null source clears the whole path and lists every source whose isRoot flag is set.
        if (source == null) {
            selectedSources.clear();

            currentSources.clear();
            for (LinkageSource temporarySource : sources) {
                if (temporarySource.getIsRoot()) {
                    currentSources.add(temporarySource);
                }
            }
            contentAdapter.notifyDataSetChanged();
            nodeAdapter.notifyDataSetChanged();

        } else {
            // When the source is already in the path, the path is cut back so that it ends at that
            // source; for example, a path [A, B, C] with B chosen loses [B, C] and gets B back,
            // which gives [A, B].
            int index = selectedSources.indexOf(source);
            if (index >= 0) {
                List<LinkageSource> temporarySources = new ArrayList<>();
                temporarySources.addAll(selectedSources.subList(index, selectedSources.size()));
                selectedSources.removeAll(temporarySources);
                selectedSources.add(source);

            } else {
                selectedSources.add(source);
            }

            currentSources.clear();
            // Members are looked up by id in member-list order; an id with no matching source is
            // skipped, and the first match wins when ids repeat.
            for (String id : source.getMemberList()) {
                for (LinkageSource s : sources) {
                    if (s.get_id().equals(id)) {
                        currentSources.add(s);
                        break;
                    }
                }
            }
            contentAdapter.notifyDataSetChanged();
            nodeAdapter.notifyDataSetChanged();
        }

        // Highlight the title of every level that already has a selection
        for (int i = 0; i < titleItems.size(); i++) {
            // The first selectedSources.size() titles turn blue; for example, with three titles
            // and two nodes in the path, titles 0 and 1 are selected and title 2 is not.
            if (i < selectedSources.size()) {
                titleItems.get(i).setSelected(true);
            } else {
                titleItems.get(i).setSelected(false);
            }
        }

        titleAdapter.notifyDataSetChanged();
    }

    /**
     * Renders one level title, with an arrow before every title except the first, the required
     * mark from TitleItem and a colour that reflects the selection.
     */
    private class TitleAdapter extends SingleTypeAdapter<TitleItem> {

        public TitleAdapter(Context context, int itemLayoutId, List<TitleItem> items) {
            super(context, itemLayoutId, items);
        }

        @Override
        public void convert(CommonViewHolder2 holder, TitleItem item, int position) {
            ImageView imageArrow = (ImageView) holder.getView(R.id.img_arrow_item_customFields_linkageTitle);
            TextView tvMust = (TextView) holder.getView(R.id.tv_must_item_customFields_linkageTitle);
            TextView tvContent = (TextView) holder.getView(R.id.tv_content_item_customFields_linkageTitle);
            imageArrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            tvMust.setVisibility(item.isRequired() ? View.VISIBLE : View.GONE);
            tvContent.setText(item.getText());
            tvContent.setTextColor(CommonUtils.getColor(item.isSelected() ? R.color.normalBlue : R.color.normalGrey));
        }
    }

    /**
     * Renders each node of the selected path by name as a horizontal breadcrumb.
     */
    private class ContentAdapter extends SingleTypeAdapter<LinkageSource> {

        public ContentAdapter(Context context, int itemLayoutId, List<LinkageSource> items) {
            super(context, itemLayoutId, items);
        }

        @Override
        public void convert(CommonViewHolder2 holder, LinkageSource item, int position) {
            TextView tvContent = (TextView) holder.getView(R.id.tv_item_customfields_linkage_content);
            tvContent.setText(item.getName());
        }
    }

    /**
     * Renders a node of the current level, with an arrow only when it has members and a separate
     * select button so a node that has members can be picked without drilling in.
     */
    private class SourceAdapter extends ViewHolderAdapter<LinkageSource> {

        public SourceAdapter(Context context, List<LinkageSource> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, LinkageSource source) {
            RelativeLayout rl_select = (RelativeLayout) holder.findView(R.id.rl_select_item_customfields_linkage);
            TextView tvName = (TextView) holder.findView(R.id.tv_name_item_customfields_linkage);
            ImageView imageArrow = (ImageView) holder.findView(R.id.img_arrow_item_customfields_linkage);

            tvName.setText(source.getName());
            imageArrow.setVisibility(source.getMemberList().size() == 0 ? View.GONE : View.VISIBLE);
            // The select button appears only when both filterEnable and selectEnable are 0.
            rl_select.setVisibility(source.getFilterEnable() == 0 && source.getSelectEnable() == 0 ? View.VISIBLE : View.GONE);

            rl_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A node with members may be picked only if the path above it already has at
                    // least cascadeLevel - 1 entries; for example, with cascadeLevel 3 a node with
                    // members can be picked with two ancestors in the path but not with one, while
                    // leaves skip this check.
                    if (source.getMemberList().size() != 0 && selectedSources.size() < cascadeLevel - 1) {
                        // The toast text is the before string, then the level count, then the
                        // required string.
                        String srt = CommonUtils.getContext().getResources().getString(R.string.before) + cascadeLevel + CommonUtils.getContext().getResources().getString(R.string.required);
                        CommonUtils.showShortToast(srt);
                    } else {
                        if (selectCallback != null) {
                            selectedSources.add(source);
                            selectCallback.onSelected(selectedSources);
                        }
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Renders a search hit as its path names joined by "/", with the arrow and select button
     * hidden so the whole row acts as the pick.
     */
    private class PathAdapter extends ViewHolderAdapter<LinkageSource> {

        public PathAdapter(Context context, List<LinkageSource> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, LinkageSource source) {
            LinearLayout ll_main = (LinearLayout) holder.findView(R.id.ll_main_item_customfields_linkage);
            RelativeLayout rl_select = (RelativeLayout) holder.findView(R.id.rl_select_item_customfields_linkage);
            TextView tvName = (TextView) holder.findView(R.id.tv_name_item_customfields_linkage);
            ImageView imageArrow = (ImageView) holder.findView(R.id.img_arrow_item_customfields_linkage);

            String name = "";
            for (String pathName : source.getPathNameList()) {
                // Each name is followed by a slash and the last slash is then cut off; for
                // example, names X and Y give "X/Y/", which becomes "X/Y".
                name += pathName + "/";
            }
            name = name.substring(0, name.length() - 1);
            tvName.setText(name);
            rl_select.setVisibility(View.GONE);
            imageArrow.setVisibility(View.GONE);

            ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the length of the source's path list in place of the breadcrumb depth,
                    // because a search pick does not go through selectedSources.
                    if (source.getMemberList().size() != 0 && source.getPathList().size() < cascadeLevel - 1) {
                        String str = CommonUtils.getContext().getResources().getString(R.string.before) + cascadeLevel + CommonUtils.getContext().getResources().getString(R.string.required);
                        CommonUtils.showShortToast(str);
                    } else {
                        if (selectCallback != null) {
                            // Rebuild the whole selected path from the ids of the found source
                            List<LinkageSource> target = new ArrayList<>();
                            // The result is built from the sources matching the path ids in order,
                            // skipping ids with no match, and selectedSources is left untouched.
                            for (String id : source.getPathList()) {
                                for (LinkageSource s : sources) {
                                    if (s.get_id().equals(id)) {
                                        target.add(s);
                                        break;
                                    }
                                }
                            }
                            selectCallback.onSelected(target);
                        }
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Closes the popup when the close area is tapped; the id check leaves clicks from any other
     * view with this listener without effect.
     */
    private class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_close_customFieldsLinkagePopupWindow:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Holds the display state of one level title; selected is rewritten by selectSource after
     * every navigation step.
     */
    private class TitleItem {
        private boolean required;
        private String text;
        private boolean selected;

        public TitleItem(boolean required, String text, boolean selected) {
            this.required = required;
            this.text = text;
            this.selected = selected;
        }

        public String getText() {
            // A null text is shown as an empty string.
            return text == null ? "" : text;
        }

        public boolean isRequired() {
            return required;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Receives the chosen path in level order; on a drill-down pick this is the same
     * selectedSources list the popup keeps using.
     */
    public interface SelectCallback {
        void onSelected(List<LinkageSource> sources);
    }
}
