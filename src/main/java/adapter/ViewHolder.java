/*
 * Caches a row's inflated root view and its child views so that list adapters can reuse rows.
 * obtain either inflates a new layout and stores the holder as the root view's tag, or returns the
 * holder already tagged on a recycled view. findView looks up each child id once and then serves
 * it from a SparseArray.
 */
package adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private View rootView;

    SparseArray<View> views = new SparseArray<View>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId)
    {
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets obtain recover this holder from a recycled convertView later.
        rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView,
                                    ViewGroup parent, int layoutId){
        if (convertView == null)
        {
            return new ViewHolder(context, parent, layoutId);
        }
        else
        {
            // layoutId is ignored on this path, so the caller must pass a convertView that was
            // inflated from the same layout.
            return (ViewHolder) convertView.getTag();
        }
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        View childView = views.get(resId);

        // An id that is not found is not cached, so it is searched for again on every call, and
        // null is returned each time.
        if (null == childView) {
            childView = rootView.findViewById(resId);
            if (null != childView) {
                views.put(resId, childView);
            }
        }

        return (T) childView;
    }
}
