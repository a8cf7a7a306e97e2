/*
 * Base adapter over a list of strings that keeps the context and a LayoutInflater built from it.
 * items, context and inflater are protected so subclasses can use them when building rows.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

    protected Context context;

    protected List<String> items = new ArrayList<String>();

    protected LayoutInflater inflater;

    public StringListAdapter(Context ctx, String... items) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        // A null or empty argument keeps the initial empty ArrayList, so getCount returns 0
        // instead of failing. Otherwise the list is a fixed-size view backed by the given array.
        if (items != null && items.length > 0) this.items = Arrays.asList(items);
    }

    public StringListAdapter(Context ctx, List<String> items) {
        super();
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        // A non-empty list is stored by reference, so later changes the caller makes to it show up
        // in this adapter.
        if (items != null && items.size() > 0) this.items = items;
    }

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
