/*
 * Lets an image view be pinched larger or smaller, dragged once it covers the screen, tapped and
 * long-pressed, by moving its own frame with setFrame and layout. onTouchEvent routes each touch:
 * a down starts drag state and posts a delayed long-press runnable, a second finger switches to
 * ZOOM, moves go to moveOrZoom, and the final lift decides between a single click and nothing.
 * Zoom steps go through setScale(float), which resizes the frame and records in fitsHorizontal and
 * fitsVertical whether it covers the screen on each axis; moveOrZoom drags only along a covered
 * axis. When a shrink leaves neither axis covered, needsReset is set and the next secondary-finger
 * lift runs BoundsAnimator, which grows the frame back toward the bounds recorded by the first
 * onLayout. Along the way it tells the parent when it may intercept touches.
 */
package com.telbetia.android.holly.uc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.Calendar;

/**
 * 可拖拽、支持双指缩放的ImageView，并支持单击和长按回调
 */
@SuppressLint("AppCompatCustomView")
public class DragImageView extends ImageView {
    /**
     * 长按监听器，由setOnListener设置
     */
    private OnLongPressListener dragListener;
    /**
     * 单击监听器，由setOnOneClickListener设置
     */
    private OnSingleClickListener oneClickListener;
    private ScaleAnimation scaleAnimation;
    /**
     * 保存上次按下的时间
     */
    private long lastClickTime;
    /**
     * 备用变量
     */
    private int spareIntE;
    private int spareIntF;
    private int spareIntG;
    private int spareIntH;
    private int frameTop;
    private int frameLeft;
    private int frameRight;
    private int frameBottom;
    /**
     * 控件拖拽坐标变量，downRawX、downRawY、startX、startY
     */
    private int startX;
    private int startY;
    private int downRawX;
    private int downRawY;
    // 按下时手指在屏幕上的坐标，用于判断是否取消长按
    private float pressRawX;
    private float pressRawY;
    /**
     * Replaced on every down, and the previous instance is removed from the handler first, so this
     * code keeps at most one long press pending.
     */
    private LongPressRunnable longPressRunnable;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the view.
     */
    private Handler handler;
    // The threshold of touch between click event and move event.精确的度量，手指在控件移动多少像素就认为是在移动
    private final static float WIDTH = 10F;
    // 记录拖动图片时，手指与图片顶部的相对位置
    private int dragOffsetY;
    // 点击事件模式、两点缩放事件模式和拖动事件模式
    private static enum TouchMode {
        NONE, DRAG, ZOOM, CLICK
    };
    /**
     * DRAG from each down, ZOOM once two fingers are down, NONE after a secondary finger lifts,
     * CLICK on the final lift; moveOrZoom acts only in DRAG and ZOOM.
     */
    private TouchMode touchMode;
    /**
     * 控件初始位置
     */
    private int originTop;
    private int originLeft;
    private int originBottom;
    private int originRight;
    //是否允许父控件拦截touch事件
    private boolean disallowIntercept;
    // 当前是否处于缩放状态
    private boolean isScaling;
    //控件能否拖拽的临时变量
    private boolean fitsVertical;
    /**
     * Like fitsVertical, true when the last enlarged frame reached past both screen edges on that
     * axis; moveOrZoom drags only along an axis whose flag is set, and the shrink branch clears a
     * flag once the frame stops covering that axis.
     */
    private boolean fitsHorizontal;
    // 控件缩放时候的两指间距离，在ZOOM时需要
    private float lastZoomDistance;
    private float currentZoomDistance;
    // 默认图片拖拽事件的起始时间是0
    private long pressTime = 0;
    // 缩放比例，两次两指间距离之比
    private float zoomScale;
    /**
     * Checked when the long-press runnable fires, not when it is posted, so clearing it during the
     * 500 ms wait suppresses that press.
     */
    private boolean saveState = true; //长按时是否回调长按监听
    private boolean longClickEnabled = true; //长按开关标记
    /**
     * ACTION_UP uses the same 500 ms as a literal when deciding whether to remove the pending
     * runnable.
     */
    private static final long LONG_PRESS_DELAY = 500; //长按响应时长
    /**
     * Taken from UCApplication at construction; drag clamping, the cover flags and the width
     * limits all use these, not the parent's size.
     */
    private int screenWidth;
    private int screenHeight;
    //缩放拖拽完毕后需要reset的标记
    private boolean needsReset;
    //最小宽度（默认是屏幕宽度的1/4）
    private int minWidth;
    //最大宽度（默认是屏幕宽度的3倍）
    private int maxWidth;
    /**
     * 单击事件监听接口
     */
    public interface OnSingleClickListener {
        public void onSingleClick();
    }
    /**
     * Called from ACTION_UP when the press lasted under 200 ms; null leaves single taps without
     * effect.
     */
    public void setOnOneClickListener(OnSingleClickListener listener) {
        this.oneClickListener = listener;
    }
    /**
     * 长按事件监听接口
     */
    public interface OnLongPressListener {
        public void onLongPress();
    }
    /**
     * Posted LONG_PRESS_DELAY after each ACTION_DOWN. When it runs, it calls the listener only if
     * long press is enabled, saveState is still true and a listener is set.
     */
    public class LongPressRunnable implements Runnable {
        public void run() {
            if (longClickEnabled && saveState && dragListener != null) {
                dragListener.onLongPress();
            }
        }
    }
    /**
     * LongPressRunnable reads this field when it fires, so replacing the listener during the wait
     * changes who receives that press.
     */
    public void setOnListener(OnLongPressListener listener) {
        this.dragListener = listener;
    }
    /**
     * 通过参数设置长按时是否回调长按监听
     *
     * @param b
     */
    public void setSaveState(boolean b) {
        this.saveState = b;
    }
    /**
     * 通过参数设置长按开关标记
     *
     * @param b
     */
    public void setLongClick(boolean b) {
        this.longClickEnabled = b;
    }
    /**
     * True from the first two-finger move until a shrink step finishes; read on ACTION_DOWN to
     * decide whether the parent may intercept.
     */
    public boolean getScale() {
        return isScaling;
    }
    public void setScale(boolean isScaling) {
        this.isScaling = isScaling;
    }
    public DragImageView(Context context) {
        super(context);
        screenWidth = UCApplication.screenWidth;
        screenHeight = UCApplication.screenHeight;
        // Example: a 1080 px wide screen gives maxWidth 3240 and minWidth 270.
        maxWidth = screenWidth*3;
        minWidth = screenWidth/4;
        //控件初始位置默认值
        originTop = -1;
        originRight = -1;
        originBottom = -1;
        originLeft = -1;
        isScaling = false;
        //是否允许父控件拦截touch事件
        disallowIntercept = false;
        //默认图片拖拽事件的起始时间是0
        pressTime = 0;
        touchMode = TouchMode.NONE;
        //控件能否拖拽的临时变量
        fitsVertical = false;
        fitsHorizontal = false;
        needsReset= false;
        handler = new Handler();
    }
    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same initialisation as the one-argument constructor; a change to one must be copied to
        // the other.
        screenWidth = UCApplication.screenWidth;
        screenHeight = UCApplication.screenHeight;
        maxWidth = screenWidth*3;
        minWidth = screenWidth/4;
        //控件初始位置默认值
        originTop = -1;
        originRight = -1;
        originBottom = -1;
        originLeft = -1;
        isScaling = false;
        //是否允许父控件拦截touch事件
        disallowIntercept = false;
        //默认图片拖拽事件的起始时间是0
        pressTime = 0;
        touchMode = TouchMode.NONE;
        //控件能否拖拽的临时变量
        fitsVertical = false;
        fitsHorizontal = false;
        needsReset= false;
        handler = new Handler();
    }
    /**
     * 动画
     */
    class BoundsAnimator extends AsyncTask<Void, Integer, Void>{
        /**
         * Each step moves the horizontal edges outward by 8 px and the vertical edges by 8 times
         * height over width, so growth keeps the aspect ratio.
         */
        private float stepSize = 8; // 步长
        private int left,top,right,bottom; // 当前帧的位置
        private int currentWidth,currentHeight,screenWidth;
        private float widthStep,heightStep;
        private float aspectRatio; // 图片的高宽比例
        public BoundsAnimator(int screenWidth,int currentWidth,int currentHeight) {
            this.screenWidth = screenWidth;
            this.currentWidth = currentWidth;
            this.currentHeight = currentHeight;
            // Float division; e.g. a 400 × 600 view gives a ratio of 1.5 and a vertical step of 12
            // px. The loop never updates currentHeight, so height only feeds this ratio.
            aspectRatio = (float)currentHeight/(float)currentWidth;
            widthStep = stepSize;
            heightStep = aspectRatio*stepSize; // 这里需要根据高宽比例计算一下
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the AsyncTask worker. Example: width 200 on a 1080 px screen grows 16 px per
            // step and exits after 56 steps (200 + 56 × 16 = 1096 > 1080), about 560 ms with the
            // 10 ms sleeps.
            while (true){
                if (currentWidth > screenWidth) // 大于完整宽度时退出
                    break;

                // 左上角向左和向上移动
                left -= widthStep;
                top -= heightStep;
                // 右下角也要移动相同的距离
                right += widthStep;
                bottom += heightStep;
                currentWidth += (widthStep*2);

                // Each edge is clamped to the bounds first recorded by onLayout, so the frame
                // stops at its original position while currentWidth keeps counting toward the
                // screen width.
                left = Math.max(left, originLeft);
                top = Math.max(top, originTop);
                right = Math.min(right, originRight);
                bottom = Math.min(bottom, originBottom);

                // Called directly on the worker thread, which is why onProgressUpdate posts the
                // setFrame call to the main thread.
                onProgressUpdate(left, top, right, bottom);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        /**
         * 重置view
         * @param values
         */
        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setFrame(values[0],values[1],values[2],values[3]);
                }
            });
        }
        /**
         * 初始化view的位置大小
         * @param left
         * @param top
         * @param right
         * @param bottom
         */
        public void setStartFrame(int left,int top,int right,int bottom) {
            // Must be called before execute, as the loop starts from these edges.
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
    private BoundsAnimator boundsAnimator;
    /**
     * 把View恢复到应该处在的位置
     */
    public void animateBack() {
        // Starts from the current bounds. needsReset is cleared at once, so another lift during
        // the animation starts no second run unless a new shrink sets it again.
        boundsAnimator = new BoundsAnimator(screenWidth, getWidth(), getHeight());
        boundsAnimator.setStartFrame(getLeft(),getTop(),getRight(),getBottom());
        boundsAnimator.execute();
        needsReset = false;
    }
    float getPointerSpacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1 in view coordinates; only called in ZOOM,
        // which startZoom enters only when exactly two pointers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * 开始ZOOM事件
     *
     * @param event
     */
    void startZoom(MotionEvent event) {
        // A third finger leaves the mode and the base distance unchanged.
        if (event.getPointerCount() == 2) {
            touchMode = TouchMode.ZOOM;
            // 记录两指初始距离
            lastZoomDistance = getPointerSpacing(event);
        }
    }
    /**
     * 开始DRAG事件
     *
     * @param event
     */
    void startDrag(MotionEvent event) {
        touchMode = TouchMode.DRAG;
        // 起始一个相对位置
        downRawX = (int) event.getRawX();
        downRawY = (int) event.getRawY();
        // 手指在控件内的坐标
        startX = (int) event.getX();
        startY = (int) event.getY();
        // Distance from the view's top edge down to the finger, used to place the top so the
        // finger keeps its spot on the image.
        dragOffsetY = downRawY - getTop();
    }
    void moveOrZoom(MotionEvent event) {
        if (touchMode == TouchMode.DRAG) {
            int x, y, r, b;
            // Candidate frame from the stored finger position: the left edge sits startX left of
            // the finger and the top dragOffsetY above it, with the size unchanged.
            x = downRawX - startX;
            r = downRawX + getWidth() - startX;
            y = downRawY - dragOffsetY;
            b = downRawY - dragOffsetY + getHeight();
            // Horizontal drag only while the frame covers the screen width. Example: width 2000 on
            // a 1080 px screen lets the left edge range from 0 to -920, and past either end it
            // snaps to that end.
            if(fitsHorizontal){
                // 横向不能拖出屏幕边界
                if (x>=0) {
                    r = getWidth();
                    x = 0;
                }
                if (r<=screenWidth) {
                    x = screenWidth - getWidth();
                    r = screenWidth;
                }
                //横向滑动速度过快时交给父控件处理
                final int width = 100;
                //时间单位为10ms
                long time = (System.currentTimeMillis() - pressTime) / 10;
                //速度 = 100*位移/时间
                float speed = time == 0 ? 0 : ((int) (Math.abs(event.getX() - startX) * width) / time);
                int anInt = (int) speed;
                if (Math.abs(anInt) - 2000 > 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }else {
                // Axis not covered: the current edges are kept so the frame does not move along
                // it.
                x = getLeft();
                r = getRight();
            }
            if (fitsVertical) {
                if (y>=0) {
                    b = getHeight();
                    y = 0;
                }
                if (b<=screenHeight) {
                    y = screenHeight - getHeight();
                    b = screenHeight;
                }
            }else {
                y = getTop();
                b = getBottom();
            }
            // With neither axis covered the view stays put and only the stored finger position is
            // updated.
            if (fitsHorizontal||fitsVertical) {
                relayout(x, y, r, b);
            }
            downRawX = (int) event.getRawX();
            downRawY = (int) event.getRawY();
        }else if (touchMode == TouchMode.ZOOM) {
            // Marks scaling from the first two-finger move, so the next ACTION_DOWN keeps the
            // parent from intercepting.
            isScaling = true;
            currentZoomDistance = getPointerSpacing(event);
            // Steps only after a change of more than 5 px, then re-bases; e.g. 200 to 240 px gives
            // zoomScale 1.2, while 200 to 204 px does nothing yet.
            if(Math.abs(currentZoomDistance - lastZoomDistance)>5){
                // 两指距离变化超过阈值时才缩放
                zoomScale = currentZoomDistance / lastZoomDistance;
                // Calls the float overload, which resizes the frame, not the boolean setter.
                setScale(zoomScale);
                lastZoomDistance = currentZoomDistance;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 首次布局时记录控件初始位置
        if (originTop == -1) {
            originTop = top;
            originLeft = left;
            originBottom = bottom;
            originRight = right;
        }
    }

    /**
     * 处理拖拽、双指缩放、单击和长按
     * @param event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index so secondary downs and ups match ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                pressRawX = event.getRawX();
                pressRawY = event.getRawY();
                // Every press starts in DRAG; a second finger later switches to ZOOM.
                startDrag(event);
                // While scaling, the parent must not take the gesture; otherwise it may intercept,
                // for example to scroll.
                if(isScaling){
                    startDrag(event);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                //刷新时间戳并开始计时长按
                lastClickTime = Calendar.getInstance().getTimeInMillis();
                handler.removeCallbacks(longPressRunnable);
                longPressRunnable = new LongPressRunnable();
                handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //此时另一根手指也在屏幕上，此时要建立双指缩放的关系了
                startZoom(event);
                break;
            case MotionEvent.ACTION_MOVE:
                moveOrZoom(event);
                //如果移动就把长按的事件取消
                if (Math.abs(event.getRawX() - pressRawX) > WIDTH	|| Math.abs(event.getRawY() - pressRawY) > WIDTH) {
                    // Movement is measured in screen coordinates from the down point; past 10 px the
                    // long press is cancelled.
                    handler.removeCallbacks(longPressRunnable);
                }
                // After a shrink step the parent is allowed to intercept again on each move.
                if(disallowIntercept){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // notifySingleClick acts only in CLICK mode, so this must come before it.
                touchMode = TouchMode.CLICK;
                /*
                 * 按下到抬起不超过500ms时取消长按，
                 * 不超过200ms时视为单击
                 */
                if (Calendar.getInstance().getTimeInMillis() - lastClickTime <= 500) {
                    // Lifts after 500 ms are left alone: by then the delay has passed and the
                    // runnable has run or was removed by movement.
                    handler.removeCallbacks(longPressRunnable);
                    if ((Calendar.getInstance().getTimeInMillis() - lastClickTime) < 200) {
                        //响应单击事件
                        notifySingleClick(event);
                    }
                    // A short tap reports the up event as unhandled; longer presses fall through
                    // to return true.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends zoom; the remaining finger does not drag until
                // the next down, since moveOrZoom ignores NONE.
                touchMode = TouchMode.NONE;
                //缩放完成后需要显示有图片充满整个view的效果
                if(needsReset){
                    animateBack();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the pending long press and hands interception back to the parent.
                handler.removeCallbacks(longPressRunnable);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }
    /**
     * 通知单击监听器处理单击事件
     *
     * @param event
     */
    private void notifySingleClick(MotionEvent event) {
        // Only ACTION_UP calls this, right after setting CLICK.
        if (touchMode == TouchMode.CLICK && event.getPointerCount() == 1) {
            if (oneClickListener != null) {
                oneClickListener.onSingleClick();
            }
        }
    }

    /**
     * 变更控件的显示位置
     *
     * @param l
     * @param t
     * @param r
     * @param b
     */
    private void relayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    // 根据缩放比例来改变控件的位置和大小
    void setScale(float zoomScale) {
        // 取变化量的1/4扩大或缩小
        final int x = (int) (getWidth() * Math.abs(1 - zoomScale)) / 4;
        final int y = (int) (getHeight() * Math.abs(1 - zoomScale)) / 4;
        // Limits are checked against the width before the step, so the last step may go past
        // maxWidth or minWidth.
        if (zoomScale > 1 && getWidth() <= maxWidth) {
            //放大时不允许父控件拦截touch事件
            disallowIntercept = false;
            frameLeft = getLeft() - x;
            frameTop = getTop() - y;
            frameRight = getRight() + x;
            frameBottom = getBottom() + y;
            setFrame(frameLeft, frameTop, frameRight, frameBottom);
            // The flags record whether the new frame reaches past both screen edges on each axis.
            if(frameTop<=0&&frameBottom>=screenHeight){
                fitsVertical = true;
            }else {
                fitsVertical = false;
            }
            if (frameLeft<=0&&frameRight>=screenWidth) {
                fitsHorizontal = true;
            }else {
                fitsHorizontal = false;
            }
        } else if (zoomScale < 1 && getWidth() >= minWidth) {
            //缩小时允许父控件拦截touch事件
            disallowIntercept = true;
            // Shrinking moves each edge inward; the blocks below instead keep a covering frame
            // pinned to the screen edges.
            frameLeft = getLeft() + x;
            frameTop = getTop() + y;
            frameRight = getRight() - x;
            frameBottom = getBottom() - y;
            //保证缩小过程中的坐标不越界
            if (fitsVertical) {
                //原来上下都铺满
                if(frameTop>0){
                    //上边离开了屏幕顶部
                    frameTop = 0;
                    // Top pinned to 0, so the whole 2y shrink comes off the bottom; if the bottom
                    // then rises above the screen bottom it is pinned too and the axis stops
                    // counting as covered. E.g. top -20, bottom 2000, y 30 on a 1920 px screen:
                    // top 10 becomes 0, and bottom 1940 still covers.
                    frameBottom = getBottom() - y*2;
                    if (frameBottom<screenHeight) {
                        //下边也离开了屏幕底部
                        frameBottom = screenHeight;
                        fitsVertical = false;
                    }
                }
            }
            if (fitsVertical) {
                //原来上下都铺满
                if(frameBottom<screenHeight){
                    //下边离开了屏幕底部
                    frameBottom = screenHeight;
                    // Mirror case: the bottom is pinned to the screen bottom and the whole 2y
                    // comes off the top.
                    frameTop = getTop() + y*2;
                    if (frameTop>0) {
                        //上边也离开了屏幕顶部
                        frameTop = 0;
                        fitsVertical = false;
                    }
                }
            }
            if (fitsHorizontal) {
                //原来左右都铺满
                if(frameLeft>=0){
                    //左边离开了屏幕左侧
                    frameLeft = 0;
                    // Horizontal comparisons include equality, so an edge landing exactly on the
                    // screen edge counts as having left it.
                    frameRight = getRight() - x*2;
                    if (frameRight<=screenWidth) {
                        //右边也离开了屏幕右侧
                        frameRight = screenWidth;
                        fitsHorizontal = false;
                    }
                }
            }
            if (fitsHorizontal) {
                //原来左右都铺满
                if(frameRight<=screenWidth){
                    //右边离开了屏幕右侧
                    frameRight = screenWidth;
                    frameLeft = getLeft() + x*2;
                    if (frameLeft>=0) {
                        //左边也离开了屏幕左侧
                        frameLeft = 0;
                        fitsHorizontal = false;
                    }
                }
            }
            // Both branches set the frame; only a frame covering neither axis marks needsReset, so
            // the next ACTION_POINTER_UP animates it back.
            if (fitsHorizontal||fitsVertical) {
                setFrame(frameLeft, frameTop, frameRight, frameBottom);
            }else {
                setFrame(frameLeft, frameTop, frameRight, frameBottom);
                needsReset = true;
            }
            // Scaling state ends after each shrink step, so the next ACTION_DOWN lets the parent
            // intercept again.
            isScaling = false;
        }
    }
}
