/*
 * Shows a small bubble popup with one or two tappable labels above an anchor view. The base
 * constructor inflates the layout, sets popup behavior and measures the content once to cache its
 * natural size. The two labelled constructors chain to it and wire each label to dismiss the popup
 * and then call the matching listener method. The show methods use the cached size to place the
 * bubble above the anchor, and each acts as a toggle: calling one while the bubble is showing only
 * dismisses it.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;

/**
 * 气泡对话框
 */

public class BubblePopup extends PopupWindow {

    public interface SingleActionListener {
        void onPrimaryClick();
    }

    public interface DoubleActionListener extends SingleActionListener {
        void onSecondaryClick();
    }

    private TextView primary, secondary;
    /**
     * Natural size of the content with both labels visible, measured once in the base constructor
     * and used to place the bubble above the anchor.
     */
    private int windowHeight, windowWidth;

    public BubblePopup(Context context) {
        View view = View.inflate(context, R.layout.popub, null);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        primary = (TextView) view.findViewById(R.id.pup_tv1);
        secondary = (TextView) view.findViewById(R.id.pup_tv2);

        setFocusable(true);
        // A non-null background lets the PopupWindow handle outside touches and the back key, so
        // together with outside-touchable a tap outside dismisses it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        // Measuring with UNSPECIFIED specs gives the content's unconstrained size, since the view
        // is not attached to a window yet.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        windowHeight = view.getMeasuredHeight();
        windowWidth = view.getMeasuredWidth();
    }

    public BubblePopup(Context context, String label, final SingleActionListener callback) {
        this(context);

        primary.setText(label);
        primary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onPrimaryClick();
            }
        });
        // The label is hidden after the base constructor has measured, so the cached width still
        // includes it; showCentered halves that width to compensate.
        secondary.setVisibility(View.GONE);
    }

    public BubblePopup(Context context, String label1, String label2, final DoubleActionListener callback) {
        this(context);

        primary.setText(label1);
        secondary.setText(label2);
        primary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onPrimaryClick();
            }
        });
        secondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onSecondaryClick();
            }
        });
    }

    /**
     * show is centered according to the window width
     *
     * @param view the reference view
     */
    public void showCentered(View view) {
        if (isShowing()) dismiss();
        else {
            int width = windowWidth;
            // With the second label gone the bubble is taken to be half its measured width. For
            // example, 200 px measured on a 300 px anchor gives width 100 and an x offset of (300
            // - 100) / 2 = 100.
            if (secondary.getVisibility() != View.VISIBLE) width /= 2;
            int middle = (view.getWidth() - width) / 2;
            // showAsDropDown offsets from the anchor's bottom edge, so moving up by the anchor
            // height plus the bubble height puts the bubble's bottom on the anchor's top.
            int top = -(windowHeight + view.getHeight());
            showAsDropDown(view, middle, top);
        }
    }

    /**
     * Works like showCentered, but the caller gives the horizontal offset from the anchor's left
     * edge and the measured width is not used.
     */
    public void showAtOffset(View reference, int left) {
        if (isShowing()) dismiss();
        else {
            int top = -(windowHeight + reference.getHeight());
            showAsDropDown(reference, left, top);
        }
    }
}
