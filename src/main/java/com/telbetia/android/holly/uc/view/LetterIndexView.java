/*
 * Draws a vertical strip of index letters and maps touches on it to a letter. The chosen letter
 * appears in a floating popup and scrolls an expandable list to the group with the same text.
 * initView loads the letters and adds the popup to the window, and bindGroups supplies the list
 * and group texts. Touch handling calls setSelection, which updates the popup and the list and
 * asks for a redraw. onDraw splits the height among the letters the same way touch handling does,
 * and each lift starts a background thread that later hides the popup.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

public class LetterIndexView extends View {

    private List<String> letters;
    private boolean touching = false;
    /**
     * Index into letters of the last chosen letter; it stays -1 until a touch selects one.
     */
    private int selectedIndex = -1;
    private ExpandableListView listView;
    private TextView popupText;
    private WindowManager windowManager;
    /**
     * Marks the newest hide thread; it is volatile because the background thread reads it to check
     * whether it is still the latest.
     */
    private volatile Thread hideThread;
    private List<String> groups;
    private int textSize;


    /**
     * The hide thread calls this, so the visibility change is handed to runOnMainThread instead of
     * being made on the calling thread.
     */
    private void hidePopup() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                popupText.setVisibility(View.INVISIBLE);
            }
        });

    }

    public LetterIndexView(Context context) {
        super(context);
        initView(context);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        letters = CommonUtils.getStringList(R.array.string_Letter);

        textSize = CommonUtils.getDimensionPixel(R.dimen.XSmallSize);

        // The popup goes straight into the window, not into this view's parent, so it floats above
        // the screen until removePopup is called; the flags keep it from taking focus or touches.
        popupText = (TextView) View.inflate(context, R.layout.tv_letterindex, null);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
        );
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(popupText, layoutParams);
        popupText.setVisibility(View.INVISIBLE);
    }

    private void setSelection(int index) {
        if (index < 0 || index > letters.size())
            return;
        selectedIndex = index;
        String letter = letters.get(index);
        popupText.setText(letters.get(index));
        popupText.setVisibility(View.VISIBLE);

        if (listView != null && listView.getAdapter() != null) {
            // A letter with no matching group text leaves the list where it is.
            if (groups.contains(letter)) {

                listView.setSelectedGroup(groups.indexOf(letter));
            }
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();

        final float y = event.getY();

        // Maps the touch height to a letter slot: with 26 letters on a 520 px view, y = 130 gives
        // 130 / 520 * 26 = 6.5, which is cut to 6.
        final int c = (int) (y / getHeight() * letters.size());

        // A touch above or below the strip ends the touch state and hides the popup at once, and
        // returning false reports the event as not handled.
        if (c < 0 || c >= letters.size()) {
            touching = false;
            hidePopup();
            invalidate();
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Clearing the marker makes any hide thread still pending from an earlier lift
                // skip its hide.
                hideThread = null;
                setSelection(c);
                break;
            case MotionEvent.ACTION_MOVE:
                setSelection(c);
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Each lift starts a hide thread. Only the thread of the latest lift hides the
                // popup, about one second after that lift, and only if no touch began since.
                hideThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            if (hideThread == Thread.currentThread()) {
                                hidePopup();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            hidePopup();
                        }
                    }
                });
                hideThread.start();
                invalidate();
                break;
        }
        return true;
    }

    public void removePopup(){
        windowManager.removeViewImmediate(popupText);
    }

    public void bindGroups(ExpandableListView listView, List<String> groups) {

        this.listView = listView;
        this.groups = groups;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }

        final int height = getHeight();
        final int width = getWidth();
        final Paint paint = new Paint();

        // This uses integer division: with 26 letters and a height of 530, each slot is 20 px, and
        // letter i sits on baseline 20 * i + 20, at the bottom of its slot.
        final int singleHeight = height / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(getResources().getColor(R.color.grey));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);

            final float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
            canvas.drawText(letters.get(i), xPos, singleHeight * i + singleHeight,
                    paint);
            // reset clears every setting, which is why the colour, typeface and size are set again
            // on each pass.
            paint.reset();
        }
    }
}
