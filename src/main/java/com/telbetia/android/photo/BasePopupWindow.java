/*
 * Base for popup windows built around a content view. The constructor makes the popup close on
 * outside touches, then calls the subclass hooks initViews, initListeners and initData in that
 * order. Subclasses use findView and the shared context and items fields.
 */
package com.telbetia.android.photo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 抽取的PopupWindow基类
 *
 */
public abstract class BasePopupWindow<T> extends PopupWindow {
    protected Context context;
    protected List<T> items;
    protected View anchorView;

    public BasePopupWindow(View view, int width, int height, boolean isFouse) {
        this(view, width, height, isFouse, null);
    }

    public BasePopupWindow(View view, int width, int height, boolean isFouse, List<T> items) {
        this(view, width, height, isFouse, items, new Object[0]);
    }

    /**
     * The view becomes the PopupWindow content, and both findView and context come from it. items
     * stays null when none is given, and setExtras runs only for a non-empty extra array, which
     * the shorter constructors never supply.
     */
    public BasePopupWindow(View view, int w, int h, boolean focusable, List<T> items, Object... extra) {
        super(view, w, h, focusable);
        this.anchorView = view;
        this.context = view.getContext();
        if (items != null) {
            this.items = items;
        }
        if (extra != null && extra.length > 0) {
            setExtras(extra);
        }

        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches dismiss the popup and are consumed; all other events return
                // false and follow the normal path.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // The hooks run inside the base constructor, before the subclass's own field initializers,
        // so a subclass field with an initializer would overwrite whatever a hook assigned to it.
        this.initViews();
        this.initListeners();
        this.initData();
    }

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

    protected abstract void setExtras(Object... extra);

    /**
     * dp to px
     */
    protected static int dipToPx(Context context, int dip) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 根据资源ID查找控件
     */
    public View findView(int id) {
        return this.anchorView.findViewById(id);
    }
}
