/*
 * Base adapter for file lists whose rows use different layouts. Each MyFile's getDateType value
 * serves as its view type, and layoutMap turns that type into the layout to inflate or reuse
 * through ViewHolder. The subclass's bindView then fills the row with the file and its type.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telbetia.android.resource.MyFile;

import java.util.List;
import java.util.Map;

/**
 * 文件列表的 Adapter，因为有多种类型的文件
 */
public abstract class FileListAdapter<T> extends BaseAdapter {

    private Context context;
    private List<MyFile> files;
    private int viewTypeCount;
    private Map<Integer, Integer> layoutMap;

    public FileListAdapter(Context context, List<MyFile> files, int viewTypeCount, Map<Integer, Integer> layoutMap) {
        this.context = context;
        this.files = files;
        this.viewTypeCount = viewTypeCount;
        this.layoutMap = layoutMap;
    }

    @Override
    public MyFile getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value must lie between 0 and viewTypeCount − 1, or the list view's
        // recycling by type breaks.
        return files.get(position).getDateType();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every type must be a key in layoutMap; a missing key yields null, and unboxing that null
        // to the int layout id throws a NullPointerException.
        ViewHolder vh = ViewHolder.obtain(context, convertView, parent, layoutMap.get(getItemViewType(position)));
        bindView(vh, getItem(position), getItemViewType(position));
        return vh.getRootView();
    }

    public abstract void bindView(ViewHolder vh, MyFile item, int viewType);
}
