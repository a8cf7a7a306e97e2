/*
 * Links a touched TextView to a GooView shown in a full-screen translucent window. On ACTION_DOWN
 * it hides the anchor, places the GooView at the touch point with the anchor's text, and adds it
 * to the WindowManager. Every event, including that down, is then forwarded to the GooView. A
 * burst removes the overlay and calls DismissListener; a reset removes it and shows the anchor
 * again.
 */
package com.telbetia.android.holly.uc.view.gooview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class GooViewController implements View.OnTouchListener, GooView.OnGooViewChangeListener {

    private final GooView gooView;
    private WindowManager windowManager;
    private TextView anchorView;
    private final WindowManager.LayoutParams layoutParams;
    private DismissListener listener;

    public GooViewController(Context context,DismissListener listener) {
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        gooView = new GooView(context);
        gooView.setOnGooViewChangeListener(this);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onReset() {
        // This acts only while the overlay is attached, since onReset can come either at once or
        // later from the end of the return animation.
        if(gooView.getParent() != null) {
            Log.i("test","removeView");
            windowManager.removeView(gooView);
            anchorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBurst() {
        windowManager.removeView(gooView);
        listener.onDismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This stops the parent from taking over the gesture, so moves keep arriving here during
        // the drag.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The cast means this listener can only be set on TextViews.
            anchorView = (TextView) v;
            anchorView.setVisibility(View.INVISIBLE);
            float startX = event.getRawX();
            float startY = event.getRawY();
            gooView.setStartPoint(startX, startY);
            gooView.setText(anchorView.getText().toString());

            Log.i("test","addView");
            // The overlay is added after the start point and text are set, so its first frame
            // draws at the touch point.
            windowManager.addView(gooView, layoutParams);
        }

        // Forwarding ACTION_DOWN as well lets the GooView clear its burst and threshold flags for
        // the new gesture.
        gooView.onTouchEvent(event);

        return true;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
