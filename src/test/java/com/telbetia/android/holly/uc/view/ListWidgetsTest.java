package com.telbetia.android.holly.uc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.avatarLabelView.LabelView;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.holly.uc.view.recycleview.LayoutManager.FullyLinearLayoutManager;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The list widgets the screens build their pickers and attachment rows on, and the progress pie they show. */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void layout(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A tapped tag reports its position; removing it and notifying rebuilds the row (the sign-in client tags). */
    @Test
    public void tagFlowLayoutReportsTapsAndRebuildsOnChange() {
        final List<String> tags = new ArrayList<>(Arrays.asList("a", "b", "c"));
        final TagFlowLayout flow = new TagFlowLayout(activity);
        final TagAdapter<String> adapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(activity);
                tv.setText(s);
                return tv;
            }
        };
        flow.setAdapter(adapter);
        flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                tags.remove(position);
                adapter.notifyDataChanged();
                return true;
            }
        });
        assertEquals(3, flow.getChildCount());
        flow.getChildAt(1).performClick();
        assertEquals(Arrays.asList("a", "c"), tags);
        assertEquals(2, flow.getChildCount());
        assertEquals("c", ((TextView) ((FrameLayout) flow.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    /** Row taps give the row's position, and removeItem/addItem change the caller's own list. */
    @Test
    public void singleTypeAdapterClicksAndEditsTheCallersList() {
        List<String> items = new ArrayList<>(Arrays.asList("x", "y", "z"));
        SingleTypeAdapter<String> adapter = new SingleTypeAdapter<String>(activity, R.layout.item_tv_30, items) {
            @Override
            public void convert(CommonViewHolder2 holder, String item, int position) {
                holder.setText(R.id.tv_item_tv_30, item);
            }
        };
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked[0] = position;
            }
        });
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        layout(recyclerView, 400, 800);
        assertEquals(3, recyclerView.getChildCount());
        recyclerView.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);

        adapter.removeItem(0);
        adapter.addItem("w", 2);
        assertEquals(Arrays.asList("y", "z", "w"), items);
        layout(recyclerView, 400, 800);
        assertEquals("w", ((TextView) recyclerView.getChildAt(2).findViewById(R.id.tv_item_tv_30)).getText().toString());
    }

    /** In multi-select, a tapped row shows the check mark, and a second tap clears it again. */
    @Test
    public void bottomListSelectPopupMarksPickedRows() {
        List<Integer> picked = new ArrayList<>();
        BottomListSelectPopup popup = new BottomListSelectPopup(activity, 1, "t", Arrays.asList("a", "b"), picked, null);
        ListView list = popup.getContentView().findViewById(R.id.mListView_BottomListViewSelectPopupwindow);
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(1), picked);
        assertEquals(activity.getDrawable(R.drawable.multe_select).getConstantState(), mark(list, 1));
        assertEquals(activity.getDrawable(R.drawable.multe_unselect).getConstantState(), mark(list, 0));
        list.performItemClick(null, 1, 1);
        assertEquals(activity.getDrawable(R.drawable.multe_unselect).getConstantState(), mark(list, 1));
    }

    private Drawable.ConstantState mark(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.img_select_item_multe_select).getBackground().getConstantState();
    }

    /** Typing in a search popup filters on pool threads, and those end once the popup is dismissed. */
    @Test
    public void searchPopupsEndTheirFilterThreadsOnDismiss() throws Exception {
        filterThreadsEndOnDismiss(new BottomPickerPopup(activity, "t", Arrays.asList("a", "b"), null), R.id.et_input_BottomPickerView);
        filterThreadsEndOnDismiss(new BottomListSelectPopup(activity, 1, "t", Arrays.asList("a", "b"), new ArrayList<>(), null),
                R.id.et_input_BottomListViewSelectPopupwindow);
    }

    private void filterThreadsEndOnDismiss(PopupWindow popup, int input) throws Exception {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ((EditText) popup.getContentView().findViewById(input)).setText("a");
        List<Thread> pool = new ArrayList<>(Thread.getAllStackTraces().keySet());
        pool.removeAll(before);
        assertFalse(pool.isEmpty());
        popup.dismiss();
        for (Thread t : pool) {
            t.join(5000);
            assertFalse(t.isAlive());
        }
    }

    /** A progress pie set to 50 % with animation ends as half a disc, as 25 % without it gives a quarter. */
    @Test
    public void circleProgressBarDrawsThePercentageWithOrWithoutAnimation() {
        CircleProgressBar pie = new CircleProgressBar(activity);
        layout(pie, 100, 100);
        pie.setProgressAnimated(50, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(180f, sweep(pie), 0.01f);
        pie.setProgressAnimated(25, false);
        assertEquals(90f, sweep(pie), 0.01f);
    }

    private float sweep(CircleProgressBar pie) {
        final float[] sweep = {-1};
        pie.onDraw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweep[0] = sweepAngle;
            }
        });
        return sweep[0];
    }

    /** MyListView takes the height of all its rows, so a list inside a scrolling page shows every row. */
    @Test
    public void myListViewMeasuresAllRows() {
        MyListView listView = new MyListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) rows.add("row " + i);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        listView.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        View row = listView.getAdapter().getView(0, null, listView);
        row.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(true, listView.getMeasuredHeight() >= 30 * row.getMeasuredHeight());
    }

    /** The pull view keeps its one header above its list when its type is set once the list is in. */
    @Test
    public void pullViewKeepsOneHeaderAboveItsListWhenItsTypeIsSet() {
        com.telbetia.phone.ui.widget.PullView pull = new com.telbetia.phone.ui.widget.PullView(activity);
        android.widget.ListView list = new android.widget.ListView(activity);
        pull.addView(list);
        pull.setType(1);
        assertEquals(2, pull.getChildCount());
        assertEquals(list, pull.getChildAt(1));
    }

    /** A finger moved back above where it touched down leaves the pull view's header hidden, not pulled higher. */
    @Test
    public void pullViewHeaderStaysHiddenWhenTheFingerGoesBackUp() {
        com.telbetia.phone.ui.widget.PullView pull = new com.telbetia.phone.ui.widget.PullView(activity);
        LinearLayout.LayoutParams header = (LinearLayout.LayoutParams) pull.getChildAt(0).getLayoutParams();
        int hidden = header.topMargin;
        pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 60, 0));
        assertEquals(hidden, header.topMargin);
    }

    /** A corner label takes its size from its text, so text given after layout asks for a new layout. */
    @Test
    public void labelViewAsksForLayoutWhenItsTextChanges() {
        LabelView label = new LabelView(activity);
        layout(label, 100, 100);
        label.setTextTitle("已完成");
        assertTrue(label.isLayoutRequested());
    }

    /** Options given to a picture view reach its load: a picture with nothing to show takes their fallback. */
    @Test
    public void normalImageViewLoadsWithTheOptionsItIsGiven() {
        NormalImageView image = View.inflate(activity, R.layout.activity_camera_preview, null).findViewById(R.id.img_picture_cameraPreviewActivity);
        image.setOptions(new RequestOptions().fallback(R.drawable.loaderror)).load(activity, null);
        assertEquals(activity.getDrawable(R.drawable.loaderror).getConstantState(), image.getDrawable().getConstantState());
    }

    /** An empty list hides itself behind its empty view, and shows again once rows arrive. */
    @Test
    public void recyclerViewEmptySupportSwapsWithItsEmptyView() {
        List<String> items = new ArrayList<>();
        SingleTypeAdapter<String> adapter = new SingleTypeAdapter<String>(activity, R.layout.item_tv_30, items) {
            @Override
            public void convert(CommonViewHolder2 holder, String item, int position) {
            }
        };
        RecyclerViewEmptySupport list = new RecyclerViewEmptySupport(activity);
        View empty = new View(activity);
        list.setEmptyView(empty);
        list.setAdapter(adapter);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        adapter.addItem("a", 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
