/*
 * Base for two-level expandable lists in which groups and children are parallel lists, with
 * children.get(i) holding the items under groups.get(i). Each group or child row is inflated from
 * one fixed layout, groupLayout or childLayout, or reused through ViewHolder. It is then passed to
 * the subclass's bindGroupView or bindChildView together with its positions. Ids are the positions
 * themselves, and hasStableIds reports false.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可分组的 ListView 的 Adapter
 *
 * @param <N>  组
 * @param <T>  每个组下的子项
 */
public abstract class GroupedListAdapter<N, T> extends BaseExpandableListAdapter {

    private Context context;
    private List<N> groups;
    private List<ArrayList<T>> children;
    private int groupLayout;
    private int childLayout;


    public GroupedListAdapter(Context ctx, List<N> groups, List<ArrayList<T>> children, int groupLayout, int childLayout) {
        this.context = ctx;
        this.groups = groups;
        this.children = children;
        this.groupLayout = groupLayout;
        this.childLayout = childLayout;
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        // No null guard; the list view only asks for child positions counted by getChildrenCount.
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.obtain(context, convertView, parent, childLayout);
        bindChildView(vh, getChild(groupPosition, childPosition), groupPosition, childPosition);
        return vh.getRootView();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null children list, or a null entry for one group, counts as zero children. children
        // must still have at least as many entries as groups, since get(groupPosition) is called
        // here unguarded.
        if (children == null) return 0;
        return (children.get(groupPosition)) == null ? 0 : children.get(groupPosition).size();
    }

    @Override
    public N getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder vh = ViewHolder.obtain(context, convertView, parent, groupLayout);
        // The current expanded state is passed through so the subclass can draw expanded and
        // collapsed groups differently.
        bindGroupView(vh, isExpanded, getGroup(groupPosition), groupPosition);
        return vh.getRootView();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row reports itself as selectable, so clicks on any child reach the list's
        // child click handling.
        return true;
    }

    public abstract void bindChildView(ViewHolder vh, T child, int groupPosition, int childPosition);

    public abstract void bindGroupView(ViewHolder vh, boolean isExpanded, N group, int groupPosition);
}
