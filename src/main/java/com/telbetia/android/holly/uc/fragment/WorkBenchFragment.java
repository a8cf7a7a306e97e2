/*
 * Shows work-sheet counters for the signed-in user in four grids (pending, related to me,
 * finished, approval) and a bar chart of counts per sheet state, and opens filtered list screens
 * when a cell or bar is tapped. onInitView inflates the layout and calls initData, which reads the
 * saved mode, seeds placeholder lists, wires the views through initViews and then starts loadData.
 * loadData asks WorkOrderApi for the counters using the shared workbenchMode and timeRange fields.
 * Its callback runs on the main thread, refills the item lists in place, refreshes the adapters
 * and chart, and saves the mode the server returned. The loading flag keeps onResume from starting
 * a second request while one is pending, and the picker behind the pending header changes
 * timeRange and reloads.
 */
package com.telbetia.android.holly.uc.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.view.MyGridView;
import com.telbetia.android.holly.uc.worksheet.TotalWorkSheetActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetApprovalListActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetMineActivity;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.BaseFragment;
import com.telbetia.phone.ui.base.UCApplication;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the workbench screen. Its mode decides whether the related-to-me grid (mode 0) or
 * the state bar chart (any other mode) is shown, and which list activity the click handlers open.
 */
public class WorkBenchFragment extends BaseFragment{

    private List<WorkBenchItem> allItems;
    /**
     * Four counters shown in the pending grid. The click listener finds a cell by comparing its
     * name with string resources, so these names must stay equal to those resources.
     */
    private List<WorkBenchItem> pendingItems;
    private List<WorkBenchItem> myItems;
    private List<WorkBenchItem> finishedItems;
    private List<WorkBenchItem> approvalItems;

    /**
     * Built in initViews over the item lists above; loadData calls notifyDataSetChanged on each
     * one after refilling those lists.
     */
    private BenchAdapter pendingAdapter;
    private BenchAdapter myAdapter;
    /**
     * The finished grid uses CountAdapter, which binds cells the same way BenchAdapter does.
     */
    private CountAdapter finishedAdapter;
    private BenchAdapter approvalAdapter;

    /**
     * Container of the related-to-me grid. It is visible only in mode 0 and is hidden together
     * with relatedToMeGrid in every other mode.
     */
    private LinearLayout relatedToMeLayout;

    /**
     * Chart container and chart, visible in every mode except 0, which is the reverse of the
     * related-to-me views.
     */
    private LinearLayout chartLayout;
    private BarChart barChart;

    private MyGridView relatedToMeGrid;
    private TextView finishedTitleView;

    /**
     * Header label of the pending grid; the picker in ClickHandler writes the chosen time-range
     * option into it.
     */
    private TextView todayDealWithView;
    private UserInfo userInfo;
    /**
     * Read from the fragment argument canGoBack; it decides whether the title-bar back button is
     * shown.
     */
    private boolean canGoBack = false;
    /**
     * True from the moment loadData sends a request until its callback, success or failure, runs
     * on the main thread. onResume checks it so overlapping requests are not started.
     */
    private boolean loading = false;

    /**
     * Runs once from onInitView, and the order matters. The arguments and saved mode must be read
     * before initViews, which uses workbenchMode for the first visibility and canGoBack for the
     * back button. The item lists must exist before initViews wraps them in adapters. loadData
     * comes last because its callback touches the views and adapters created there.
     */
    private void initData() {

        userInfo =((UCApplication)UCApplication.getAppContext()).getUserInfo();

        if (getArguments() != null)
            canGoBack = getArguments().getBoolean("canGoBack", false);

        // Restores the mode that the previous successful load saved under the current user key
        // (default 0), so the screen starts with the right grid or chart before the server
        // answers.
        workbenchMode = CommonUtils.getSharedPrefInt(CommonUtils.getContext(), CommonUtils.getUserKey(), "workbench_mode", 0);

        allItems = new ArrayList<>();
        // Each list starts with zero counts and icon -1, so the grids show their labels with 0
        // until loadData replaces the entries. The local variable shares the class name and is
        // reused for every new item.
        WorkBenchItem WorkBenchItem = new WorkBenchItem(0, getResources().getString(R.string.all_tickets), 0, R.drawable.timeout_icon);
        allItems.add(WorkBenchItem);

        pendingItems = new ArrayList<>();
        WorkBenchItem = new WorkBenchItem(1, getResources().getString(R.string.Pending_Assignment), 0, -1);
        pendingItems.add(WorkBenchItem);
        WorkBenchItem = new WorkBenchItem(1, getResources().getString(R.string.Pending_Acceptance), 0, -1);
        pendingItems.add(WorkBenchItem);
        WorkBenchItem = new WorkBenchItem(1, getResources().getString(R.string.accepted), 0, -1);
        pendingItems.add(WorkBenchItem);
        WorkBenchItem = new WorkBenchItem(1, getResources().getString(R.string.in_progress_ticket), 0, -1);
        pendingItems.add(WorkBenchItem);

        myItems = new ArrayList<>();
        WorkBenchItem = new WorkBenchItem(2, getResources().getString(R.string.my_initiated), 0, -1);
        myItems.add(WorkBenchItem);
        WorkBenchItem = new WorkBenchItem(2, getResources().getString(R.string.my_responsible), 0, -1);
        myItems.add(WorkBenchItem);
        WorkBenchItem = new WorkBenchItem(2, getResources().getString(R.string.my_collaborative), 0, -1);
        myItems.add(WorkBenchItem);

        finishedItems = new ArrayList<>();
        WorkBenchItem = new WorkBenchItem(2, getResources().getString(R.string.today_completed), 0, -1);
        finishedItems.add(WorkBenchItem);
        WorkBenchItem = new WorkBenchItem(2, getResources().getString(R.string.this_month_completed), 0, -1);
        finishedItems.add(WorkBenchItem);
        WorkBenchItem = new WorkBenchItem(2, getResources().getString(R.string.last_month_completed), 0, -1);
        finishedItems.add(WorkBenchItem);

        // Approval entries; the approval click listener matches these names to choose which web
        // page opens.
        approvalItems = new ArrayList<>();
        WorkBenchItem = new WorkBenchItem(3, getResources().getString(R.string.my_initiated), 0, -1);
        approvalItems.add(WorkBenchItem);
        WorkBenchItem = new WorkBenchItem(3, getResources().getString(R.string.to_be_processed), 0, -1);
        approvalItems.add(WorkBenchItem);

        initViews();
        loadData();
    }

    /**
     * Configures the bar chart once, from initViews. Taps open a list for that state, dragging and
     * scaling are off, the X axis shows eight state titles, and only the left Y axis is drawn,
     * starting at zero.
     */
    private void setupChart() {
        barChart.setTouchEnabled(true);
        // Touch stays enabled so bar taps reach the selection listener, while drag and scale are
        // off so the fixed eight-bar layout cannot move.
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // Example: tapping the bar at x = 5 puts state 5 in a one-element list. It then opens
            // TotalWorkSheetActivity with the current mode and today's date in yyyy-MM-dd as both
            // creation bounds.
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // the bar's position is the work sheet state
                int index = (int) e.getX();
                ArrayList<Integer> states = new ArrayList<>();
                states.add(index);
                startActivity(new Intent(getActivity(), TotalWorkSheetActivity.class).
                        putExtra("workbench_mode", workbenchMode).
                        putExtra("workSheetState", states).
                        putExtra("createStartTime", CommonUtils.formatDate(new Date(), "yyyy-MM-dd")).
                        putExtra("createEndTime", CommonUtils.formatDate(new Date(), "yyyy-MM-dd")));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Rotating the labels by 45 degrees gives the long state titles more room under the bars.
        xAxis.setLabelRotationAngle(45);
        xAxis.setGranularityEnabled(true);//设置横向刻度
        // Eight labels, one for each bar at x = 0..7 created by setChartData.
        xAxis.setLabelCount(8);
        xAxis.setTextSize(10);
        xAxis.setTextColor(Color.parseColor("#666666"));
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);

        // The index in this array equals a bar's x value and its sheet state: 0 assignment
        // pending, 1 pool, 2 acceptance pending, 3 accepted, 4 in progress, 5 completed, 6 closed,
        // 7 cancelled. The pending-grid clicks send 0, 2, 3 and 4, and the finished clicks send 5
        // and 6, for the same states.
        final String[] titles = new String[]{getResources().getString(R.string.Pending_Assignment),
                getResources().getString(R.string.ticket_pool),
                getResources().getString(R.string.Pending_Acceptance),
                getResources().getString(R.string.accepted),
                getResources().getString(R.string.in_progress_ticket),
                getResources().getString(R.string.completed_ticket),
                getResources().getString(R.string.closed_ticket),
                getResources().getString(R.string.Cancelled)};

        xAxis.setValueFormatter(new ValueFormatter(){
            @Override
            public String getFormattedValue(float v) {
                // Axis positions outside the eight bars, such as -0.5 or 8, get an empty label
                // instead of an array index error. A fractional value such as 2.6 is truncated to
                // index 2.
                if (v >= 0 && v < titles.length) {
                    return titles[(int) v];
                } else {
                    return "";
                }
            }
        });

        // Counts are whole numbers, so the left axis starts at 0 with step 1, and the right axis
        // is switched off so only one scale is drawn.
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(true);
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxis.setAxisMinimum(0);//设置最小值
        leftAxis.setGranularity(1f);//设置步长

        // The legend is hidden; the single data set has an empty label anyway.
        barChart.getLegend().setEnabled(false);
    }

    /**
     * The workbench view that is requested and shown. It is loaded from preferences, sent to the
     * server, then overwritten by the tab value in the response. The click handlers act only for
     * 0, 1 and 2.
     */
    private int workbenchMode = 0;
    /**
     * Index chosen in the picker. With 0, the pending lists are limited to today's arrival date;
     * any other value sends empty date bounds. It is also passed to the server query.
     */
    private int timeRange = 0;

    /**
     * Starts one asynchronous counter query. Results come back through IndexedCallback, and each
     * branch posts to the main thread before touching views. Both branches clear loading and
     * dismiss the progress dialog; otherwise onResume would never reload again.
     */
    private void loadData(){

        this.showProgress(getResources().getString(R.string.please_wait), false);
        loading = true;

        // Uses the account and id of the cached user with the current mode and time range, so
        // initData must set userInfo before this runs.
        WorkOrderApi.getInstance().queryAppSheetWorkTable(userInfo.getAccount(), userInfo.getId(), workbenchMode, timeRange, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, Map<String, Object> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // The response decides the mode. tab and isAdmin are unboxed directly, so
                        // the map must contain both. The visibility below is recomputed from this
                        // value, not from the preference read in initData.
                        workbenchMode = (int) data.get("tab");
                        boolean isAdmin = (boolean) data.get("isAdmin");

                        // Each section map must be present because its get calls are not
                        // null-checked. Each single count falls back to 0 when its key is missing;
                        // for example, a pendingMap without waitAppointNum yields 0 in the first
                        // cell.
                        Map<String, Object> pendingMap = (Map<String, Object>) data.get("pendingMap");
                        Map<String, Object> myMap = (Map<String, Object>) data.get("myMap");
                        Map<String, Object> finishMap = (Map<String, Object>) data.get("finishMap");
                        Map<String, Object> approvalMap = (Map<String, Object>) data.get("approvalMap");
                        Map<String, Integer> chartMap = (Map<String, Integer>) data.get("chartMap");

                        if(workbenchMode == 0){
                            relatedToMeLayout.setVisibility(View.VISIBLE);
                            relatedToMeGrid.setVisibility(View.VISIBLE);
                            chartLayout.setVisibility(View.GONE);
                            barChart.setVisibility(View.GONE);
                        } else {
                            relatedToMeLayout.setVisibility(View.GONE);
                            relatedToMeGrid.setVisibility(View.GONE);
                            chartLayout.setVisibility(View.VISIBLE);
                            barChart.setVisibility(View.VISIBLE);
                        }

                        // The title switches between the personal completed label in mode 0 and
                        // the general one otherwise, with the same test initViews uses.
                        finishedTitleView.setText(workbenchMode == 0 ? getResources().getString(R.string.my_completed): getResources().getString(R.string.completed));

                        // The lists are cleared and refilled in place rather than reassigned, so
                        // each field still refers to the List object handed to its adapter
                        // constructor in initViews. Entry names must keep matching the labels the
                        // click listeners compare.
                        pendingItems.clear();
                        pendingItems.add(new WorkBenchItem(1, getResources().getString(R.string.Pending_Assignment), pendingMap.get("waitAppointNum") == null ? 0 : (Integer) pendingMap.get("waitAppointNum"), -1));
                        pendingItems.add(new WorkBenchItem(1, getResources().getString(R.string.Pending_Acceptance), pendingMap.get("waitAcceptNum") == null ? 0 : (Integer) pendingMap.get("waitAcceptNum"), -1));
                        pendingItems.add(new WorkBenchItem(1, getResources().getString(R.string.accepted), pendingMap.get("alreadyAcceptNum") == null ? 0 : (Integer) pendingMap.get("alreadyAcceptNum") , -1));
                        pendingItems.add(new WorkBenchItem(1, getResources().getString(R.string.in_progress_ticket), pendingMap.get("handingNum") == null ? 0 : (Integer) pendingMap.get("handingNum"), -1));

                        myItems.clear();
                        myItems.add(new WorkBenchItem(2, getResources().getString(R.string.my_initiated), myMap.get("createNum") == null ? 0 : (Integer) myMap.get("createNum"), -1));
                        myItems.add(new WorkBenchItem(2, getResources().getString(R.string.my_responsible), myMap.get("assigneeNum") == null ? 0 : (Integer) myMap.get("assigneeNum"), -1));
                        myItems.add(new WorkBenchItem(2, getResources().getString(R.string.my_collaborative), myMap.get("attentionNum") == null ? 0 : (Integer) myMap.get("attentionNum"), -1));

                        finishedItems.clear();
                        finishedItems.add(new WorkBenchItem(2, getResources().getString(R.string.today_completed), finishMap.get("todayNum") == null ? 0 : (Integer) finishMap.get("todayNum"), -1));
                        finishedItems.add(new WorkBenchItem(2, getResources().getString(R.string.this_month_completed), finishMap.get("currentMonNum") == null ? 0 : (Integer) finishMap.get("currentMonNum"), -1));
                        finishedItems.add(new WorkBenchItem(2, getResources().getString(R.string.last_month_completed), finishMap.get("lastMonNum") == null ? 0 : (Integer) finishMap.get("lastMonNum"), -1));

                        approvalItems.clear();
                        approvalItems.add(new WorkBenchItem(3, getResources().getString(R.string.my_initiated), approvalMap.get("applyNum") == null ? 0 : (Integer) approvalMap.get("applyNum"), -1));
                        approvalItems.add(new WorkBenchItem(3, getResources().getString(R.string.to_be_processed), approvalMap.get("pendingNum") == null ? 0 : (Integer) approvalMap.get("pendingNum"), -1));

                        // Saving the server's mode lets the next initData show the matching grid
                        // or chart at once.
                        CommonUtils.saveIntPref(CommonUtils.getContext(), CommonUtils.getUserKey(), "workbench_mode", workbenchMode);

                        pendingAdapter.notifyDataSetChanged();
                        myAdapter.notifyDataSetChanged();
                        finishedAdapter.notifyDataSetChanged();
                        approvalAdapter.notifyDataSetChanged();

                        // The chart is rebuilt even in mode 0, where it is hidden, so chartMap
                        // must be non-null in every successful response.
                        setChartData(chartMap);

                        // Reset only after all views are updated; from here on, onResume may start
                        // a new load.
                        loading = false;
                        dismissProgress();

                    }
                });
            }

            // On failure the lists keep their previous counts. Only the flag, the progress dialog
            // and a toast with the returned message are handled.
            @Override
            public void onFailure(int errCode, String errMsg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        dismissProgress();
                        showToast(errMsg);
                    }
                });
            }
        });
    }

    /**
     * Looks up views, attaches adapters and click listeners, and applies the first visibility from
     * workbenchMode. It is called once from initData, after the item lists exist.
     */
    private void initViews() {

        WatermarkDrawable.applyWatermark((LinearLayout) findView(R.id.ll_worksheet_bench));

        View titleLayout = findView(R.id.publicTitle);
        LinearLayout backLayout = (LinearLayout) findView(R.id.img_pb_title_back);
        TextView titleTxt = (TextView) titleLayout.findViewById(R.id.tv_title);
        // The back button appears only when the caller passed canGoBack = true.
        backLayout.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
        titleTxt.setText(getResources().getString(R.string.workbench));

        LinearLayout todayDealWithLayout = (LinearLayout) findView(R.id.ll_todayDealWith_WorkBenchFragment);
        todayDealWithView = (TextView) findView(R.id.tv_todayDealWith_WorkBenchFragment);
        MyGridView todayDealWithGrid = (MyGridView) findView(R.id.myGridView_todayDealWith_WorkBenchFragment);

        relatedToMeLayout = (LinearLayout) findView(R.id.ll_relatedToMe_WorkBenchFragment);
        relatedToMeGrid = (MyGridView) findView(R.id.myGridView_relatedToMe_WorkBenchFragment);

        finishedTitleView = (TextView) findView(R.id.tv_finshed_WorkBenchFragment);
        MyGridView finshedGrid = (MyGridView) findView(R.id.myGridView_finshed_WorkBenchFragment);

        MyGridView approvalGrid = (MyGridView) findView(R.id.myGridView_approval_WorkBenchFragment);

        chartLayout = (LinearLayout) findView(R.id.ll_mBarChart_WorkBenchFragment);
        barChart = (BarChart) findView(R.id.mBarChart_WorkBenchFragment);

        // The first title uses the saved mode; loadData sets it again from the response.
        finishedTitleView.setText(workbenchMode == 0 ? getResources().getString(R.string.my_completed): getResources().getString(R.string.completed));

        pendingAdapter = new BenchAdapter(getContext(), pendingItems, R.layout.item_work_bench);
        todayDealWithGrid.setAdapter(pendingAdapter);

        // This starting visibility mirrors the branch in loadData, so the screen is consistent
        // before the first response arrives.
        relatedToMeLayout.setVisibility(workbenchMode == 0 ? View.VISIBLE : View.GONE);
        relatedToMeGrid.setVisibility(workbenchMode == 0 ? View.VISIBLE : View.GONE);

        myAdapter = new BenchAdapter(getContext(), myItems, R.layout.item_work_bench);
        relatedToMeGrid.setAdapter(myAdapter);

        finishedAdapter = new CountAdapter(getContext(), finishedItems, R.layout.item_work_bench);
        finshedGrid.setAdapter(finishedAdapter);

        approvalAdapter = new BenchAdapter(getContext(), approvalItems, R.layout.item_work_bench);
        approvalGrid.setAdapter(approvalAdapter);

        chartLayout.setVisibility(workbenchMode == 0 ? View.GONE : View.VISIBLE);
        barChart.setVisibility(workbenchMode == 0 ? View.GONE : View.VISIBLE);

        // Must run after barChart has been found above, since setupChart configures it directly.
        setupChart();

        // Cells are identified by their label text, not by position. A label that matches none of
        // the four resources opens nothing, and so does a mode other than 0, 1 or 2.
        todayDealWithGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkBenchItem item = pendingItems.get(position);
                String name = item.getName();

                // Mode 0 opens the personal list with from 1 and mineState -1; modes 1 and 2 open
                // the total list with a one-element state list. The date bounds are today's
                // yyyy-MM-dd when timeRange is 0 and empty strings otherwise. The personal list
                // reads them under arriveTimeStartTime/arriveTimeEndTime, the total list under
                // arriveStartTime/arriveEndTime.
                if(name.equals(getResources().getString(R.string.Pending_Assignment))){

                    if(workbenchMode == 0) {
                        startActivity(new Intent(getActivity(), WorkSheetMineActivity.class)
                                .putExtra("from", 1)//3已完成
                                .putExtra("mineState", -1)//0负责 1协同 2发起
                                .putExtra("sheetState", 0)
                                .putExtra("arriveTimeStartTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : "")
                                .putExtra("arriveTimeEndTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : ""));
                    }else if(workbenchMode == 1 || workbenchMode == 2){

                        ArrayList<Integer> states = new ArrayList<>();
                        states.add(0);
                        startActivity(new Intent(getActivity(), TotalWorkSheetActivity.class).
                                putExtra("workbench_mode", workbenchMode).
                                putExtra("workSheetState", states).
                                putExtra("arriveStartTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : "").
                                putExtra("arriveEndTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : ""));
                    }

                }else if(name.equals(getResources().getString(R.string.Pending_Acceptance))){

                    // Same pattern with sheet state 2; here the personal list is limited to
                    // mineState 0, unlike the assignment branch.
                    if(workbenchMode == 0) {
                        startActivity(new Intent(getActivity(), WorkSheetMineActivity.class)
                                .putExtra("from", 1)//3已完成
                                .putExtra("mineState", 0)//0负责 1协同 2发起
                                .putExtra("sheetState", 2)
                                .putExtra("arriveTimeStartTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : "")
                                .putExtra("arriveTimeEndTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : ""));
                    }
                    else if(workbenchMode == 1 || workbenchMode == 2){

                        ArrayList<Integer> states = new ArrayList<>();
                        states.add(2);
                        startActivity(new Intent(getActivity(), TotalWorkSheetActivity.class).
                                putExtra("workbench_mode", workbenchMode).
                                putExtra("workSheetState", states).
                                putExtra("arriveStartTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : "").
                                putExtra("arriveEndTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : ""));
                    }


                }else if(name.equals(getResources().getString(R.string.accepted))){

                    // Sheet state 3, again with mineState 0 for the personal list.
                    if(workbenchMode == 0) {

                        startActivity(new Intent(getActivity(), WorkSheetMineActivity.class)
                                .putExtra("from", 1)//3已完成
                                .putExtra("mineState", 0)//0负责 1协同 2发起
                                .putExtra("sheetState", 3)
                                .putExtra("arriveTimeStartTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : "")
                                .putExtra("arriveTimeEndTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : ""));
                    }
                    else if(workbenchMode == 1 || workbenchMode == 2){

                        ArrayList<Integer> states = new ArrayList<>();
                        states.add(3);
                        startActivity(new Intent(getActivity(), TotalWorkSheetActivity.class).
                                putExtra("workbench_mode", workbenchMode).
                                putExtra("workSheetState", states).
                                putExtra("arriveStartTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : "").
                                putExtra("arriveEndTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : ""));
                    }

                }else if(name.equals(getResources().getString(R.string.in_progress_ticket))){

                    // Sheet state 4 with mineState 0. For example, in mode 1 with timeRange 1 the
                    // total list gets [4] and two empty arrival bounds.
                    if(workbenchMode == 0) {

                        startActivity(new Intent(getActivity(), WorkSheetMineActivity.class)
                                .putExtra("from", 1)//3已完成
                                .putExtra("mineState", 0)//0负责 1协同 2发起
                                .putExtra("sheetState", 4)
                                .putExtra("arriveTimeStartTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : "")
                                .putExtra("arriveTimeEndTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : ""));
                    }
                    else if(workbenchMode == 1 || workbenchMode == 2){

                        ArrayList<Integer> states = new ArrayList<>();
                        states.add(4);
                        startActivity(new Intent(getActivity(), TotalWorkSheetActivity.class).
                                putExtra("workbench_mode", workbenchMode).
                                putExtra("workSheetState", states).
                                putExtra("arriveStartTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : "").
                                putExtra("arriveEndTime", timeRange == 0 ? CommonUtils.formatDate(new Date(), "yyyy-MM-dd") : ""));
                    }
                }
            }
        });

        // Each label maps to one mineState value. No sheet state, from value or date range is
        // passed, so the personal list opens with only that role filter.
        relatedToMeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkBenchItem item = myItems.get(position);
                String name = item.getName();

                Intent intent = null;
                if(name.equals(getResources().getString(R.string.my_initiated))){

                    intent = new Intent(getActivity(), WorkSheetMineActivity.class)
                            .putExtra("mineState", 2);
                    startActivity(intent);

                }else if(name.equals(getResources().getString(R.string.my_responsible))){

                    intent = new Intent(getActivity(), WorkSheetMineActivity.class)
                            .putExtra("mineState", 0);
                    startActivity(intent);

                }else if(name.equals(getResources().getString(R.string.my_collaborative))){

                    intent = new Intent(getActivity(), WorkSheetMineActivity.class)
                            .putExtra("mineState", 1);
                    startActivity(intent);
                }
            }
        });

        // Completed lists. Mode 0 uses the personal list with from 3, sheet state 5 and completion
        // bounds; modes 1 and 2 use the total list with states 5 and 6 together.
        finshedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkBenchItem item = finishedItems.get(position);
                String name = item.getName();
                // The today entry uses today's date in yyyy-MM-dd as both the start and end
                // completion bound.
                if(name.equals(getResources().getString(R.string.today_completed))){

                    if(workbenchMode == 0) {

                        startActivity(new Intent(getActivity(), WorkSheetMineActivity.class)
                                .putExtra("from", 3)//3已完成
                                .putExtra("mineState", -1)//0负责 1协同 2发起
                                .putExtra("sheetState", 5)
                                .putExtra("completeStartTime", CommonUtils.formatDate(new Date(), "yyyy-MM-dd"))
                                .putExtra("completeEndTime", CommonUtils.formatDate(new Date(), "yyyy-MM-dd")));
                    }
                    else if(workbenchMode == 1 || workbenchMode == 2){

                        ArrayList<Integer> states = new ArrayList<>();
                        states.add(5);
                        states.add(6);
                        startActivity(new Intent(getActivity(), TotalWorkSheetActivity.class).
                                putExtra("workbench_mode", workbenchMode).
                                putExtra("workSheetState", states).
                                putExtra("completeStartTime", CommonUtils.formatDate(new Date(), "yyyy-MM-dd")).
                                putExtra("completeEndTime", CommonUtils.formatDate(new Date(), "yyyy-MM-dd")));
                    }

                } else if (name.equals(getResources().getString(R.string.this_month_completed))) {

                    if (workbenchMode == 0) {

                        Calendar rightNow = Calendar.getInstance();
                        rightNow.setTime(new Date());
                        // Calendar.MONTH is zero-based, so 1 is added: in March, MONTH is 2 and 3
                        // is passed. The call with true feeds the start bound and the call with
                        // false feeds the end bound; a result of 0 becomes an empty string instead
                        // of being formatted.
                        long monthStart = CommonUtils.getMonthStartMillis(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH) + 1, true);
                        long monthEnd = CommonUtils.getMonthStartMillis(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH) + 1, false);
                        String completeStartTime = monthStart == 0 ? "" : CommonUtils.formatTime(monthStart, "yyyy-MM-dd");
                        String completeEndTime = monthEnd == 0 ? "" : CommonUtils.formatTime(monthEnd, "yyyy-MM-dd");

                        startActivity(new Intent(getActivity(), WorkSheetMineActivity.class)
                                .putExtra("from", 3)//3已完成
                                .putExtra("mineState", -1)//0负责 1协同 2发起
                                .putExtra("sheetState", 5)
                                .putExtra("completeStartTime", completeStartTime)
                                .putExtra("completeEndTime", completeEndTime));
                    } else if (workbenchMode == 1 || workbenchMode == 2) {

                        // Same bound computation as the mode 0 branch, repeated for the total
                        // list.
                        Calendar rightNow = Calendar.getInstance();
                        rightNow.setTime(new Date());
                        long monthStart = CommonUtils.getMonthStartMillis(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH) + 1, true);
                        long monthEnd = CommonUtils.getMonthStartMillis(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH) + 1, false);
                        String completeStartTime = monthStart == 0 ? "" : CommonUtils.formatTime(monthStart, "yyyy-MM-dd");
                        String completeEndTime = monthEnd == 0 ? "" : CommonUtils.formatTime(monthEnd, "yyyy-MM-dd");

                        ArrayList<Integer> states = new ArrayList<>();
                        states.add(5);
                        states.add(6);
                        startActivity(new Intent(getActivity(), TotalWorkSheetActivity.class).
                                putExtra("workbench_mode", workbenchMode).
                                putExtra("workSheetState", states).
                                putExtra("completeStartTime", completeStartTime).
                                putExtra("completeEndTime", completeEndTime));
                    }
                } else if (name.equals(getResources().getString(R.string.last_month_completed))) {

                    if (workbenchMode == 0) {

                        Calendar rightNow = Calendar.getInstance();
                        // The date is first shifted back one month, then the same year and month
                        // extraction runs, so both bounds are computed for the previous month.
                        rightNow.setTime(CommonUtils.addMonths(new Date(), -1));
                        long monthStart = CommonUtils.getMonthStartMillis(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH) + 1, true);
                        long monthEnd = CommonUtils.getMonthStartMillis(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH) + 1, false);
                        String completeStartTime = monthStart == 0 ? "" : CommonUtils.formatTime(monthStart, "yyyy-MM-dd");
                        String completeEndTime = monthEnd == 0 ? "" : CommonUtils.formatTime(monthEnd, "yyyy-MM-dd");

                        startActivity(new Intent(getActivity(), WorkSheetMineActivity.class)
                                .putExtra("from", 3)//3已完成
                                .putExtra("mineState", -1)//0负责 1协同 2发起
                                .putExtra("sheetState", 5)
                                .putExtra("completeStartTime", completeStartTime)
                                .putExtra("completeEndTime", completeEndTime));
                    } else if (workbenchMode == 1 || workbenchMode == 2) {

                        Calendar rightNow = Calendar.getInstance();
                        rightNow.setTime(CommonUtils.addMonths(new Date(), -1));
                        long monthStart = CommonUtils.getMonthStartMillis(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH) + 1, true);
                        long monthEnd = CommonUtils.getMonthStartMillis(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH) + 1, false);
                        String completeStartTime = monthStart == 0 ? "" : CommonUtils.formatTime(monthStart, "yyyy-MM-dd");
                        String completeEndTime = monthEnd == 0 ? "" : CommonUtils.formatTime(monthEnd, "yyyy-MM-dd");

                        ArrayList<Integer> states = new ArrayList<>();
                        states.add(5);
                        states.add(6);
                        startActivity(new Intent(getActivity(), TotalWorkSheetActivity.class).
                                putExtra("workbench_mode", workbenchMode).
                                putExtra("workSheetState", states).
                                putExtra("completeStartTime", completeStartTime).
                                putExtra("completeEndTime", completeEndTime));
                    }
                }
            }
        });

        // Approval cells open pages under the H5 base URL in WebActivity. The query string carries
        // classType 'worksheet' with its quotes, and the to-be-processed page also sends forme=0.
        approvalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                WorkBenchItem item = approvalItems.get(position);
                String name = item.getName();
                if (name.equals(getResources().getString(R.string.my_initiated))) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_MineReq.html?classType='worksheet'");
                    startActivity(intent);
                } else if (name.equals(getResources().getString(R.string.to_be_processed))) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_ForMe.html?forme=0&classType='worksheet'");
                    startActivity(intent);
                } else if (name.equals(getResources().getString(R.string.all_approvals))) {
                    startActivity(new Intent(getActivity(), WorkSheetApprovalListActivity.class).putExtra("myApproavalType", 2));
                }
            }
        });

        // One handler serves the back button and the pending header and switches on the clicked
        // view's id.
        ClickHandler clickHandler = new ClickHandler();
        backLayout.setOnClickListener(clickHandler);
        todayDealWithLayout.setOnClickListener(clickHandler);

    }

    /**
     * Builds eight bars at x = 0..7 from keys s0..s7, and each missing key becomes 0. For example,
     * chartMap {s1=4} gives a bar of height 4 at x = 1 and seven zero bars.
     */
    private void setChartData(Map<String, Integer> chartMap) {
        ArrayList<BarEntry> values = new ArrayList<>();

        values.add(new BarEntry(0, chartMap.get("s0") == null ? 0 : chartMap.get("s0")));
        values.add(new BarEntry(1, chartMap.get("s1") == null ? 0 : chartMap.get("s1")));
        values.add(new BarEntry(2, chartMap.get("s2") == null ? 0 : chartMap.get("s2")));
        values.add(new BarEntry(3, chartMap.get("s3") == null ? 0 : chartMap.get("s3")));
        values.add(new BarEntry(4, chartMap.get("s4") == null ? 0 : chartMap.get("s4")));
        values.add(new BarEntry(5, chartMap.get("s5") == null ? 0 : chartMap.get("s5")));
        values.add(new BarEntry(6, chartMap.get("s6") == null ? 0 : chartMap.get("s6")));
        values.add(new BarEntry(7, chartMap.get("s7") == null ? 0 : chartMap.get("s7")));

        // Empty label; setupChart disables the legend that would show it.
        BarDataSet set1 = new BarDataSet(values, "");

        set1.setColors(ColorTemplate.g);

        set1.setDrawIcons(false);
        set1.setValueTextColor(Color.parseColor("#666666"));
        set1.setValueTextSize(10);
        // Bar values are drawn as integers, so 3.0 is shown as 3, matching whole-number counts.
        set1.setValueFormatter(new ValueFormatter(){
            @Override
            public String getFormattedValue(float v) {
                return "" + (int) v;
            }
        });

        BarData data = new BarData(set1);
        // Bars sit one x unit apart, so a width of 0.8 leaves a gap of 0.2 between neighbours.
        data.setBarWidth(.8f);
        barChart.setData(data);

        // Requests a redraw after the new data is set so the chart shows it.
        barChart.invalidate();
    }

    /**
     * Value for one grid cell. It holds a group code, the label that the click listeners also
     * compare, a count, and an icon resource id or -1.
     */
    private class WorkBenchItem {
        /**
         * Group code given at construction: 0 for the all-tickets entry, 1 for pending, 2 for
         * related-to-me and finished, 3 for approval.
         */
        private int type;
        private String name;
        private int count;
        private int icon;

        public WorkBenchItem(int type, String name, int count, int icon) {
            this.type = type;
            this.name = name;
            this.count = count;
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public int getType() {
            return type;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Binds a WorkBenchItem into item_work_bench. The picture is hidden, the count is shown as
     * text in normalBlue1, and the name is set in the label below.
     */
    private class BenchAdapter extends ViewHolderAdapter<WorkBenchItem> {

        public BenchAdapter(Context context, List<WorkBenchItem> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, WorkBenchItem item) {

            ImageView pictureImg = (ImageView) holder.findView(R.id.img_picture_item_work_bench);
            TextView numTxt = (TextView) holder.findView(R.id.tv_num_item_work_bench);
            TextView nameTxt = (TextView) holder.findView(R.id.tv_name_item_work_bench);
            pictureImg.setVisibility(View.GONE);
            numTxt.setTextColor(CommonUtils.getColor(R.color.normalBlue1));
            numTxt.setText(item.getCount() + "");
            nameTxt.setText(item.getName());
        }
    }


    /**
     * Same binding as BenchAdapter; only the finished grid uses it.
     */
    private class CountAdapter extends ViewHolderAdapter<WorkBenchItem> {

        public CountAdapter(Context context, List<WorkBenchItem> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, WorkBenchItem item) {
            ImageView pictureImg = (ImageView) holder.findView(R.id.img_picture_item_work_bench);
            TextView numTxt = (TextView) holder.findView(R.id.tv_num_item_work_bench);
            TextView nameTxt = (TextView) holder.findView(R.id.tv_name_item_work_bench);
            pictureImg.setVisibility(View.GONE);
            numTxt.setTextColor(CommonUtils.getColor(R.color.normalBlue1));
            numTxt.setText(item.getCount() + "");
            nameTxt.setText(item.getName());
        }
    }

    /**
     * Handles the back button and the pending header. Any other view id falls through to the
     * default case and does nothing.
     */
    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            switch (vId) {
                case R.id.img_pb_title_back:
                    // Finishes the hosting activity only while the fragment is still attached,
                    // since getActivity can then return null.
                    if (getActivity() != null)
                        getActivity().finish();
                    break;
                case R.id.ll_todayDealWith_WorkBenchFragment:
                    // Option index 0 is today's to-dos and 1 is all to-dos; this index is the
                    // value timeRange stores.
                    final List<String> options = new ArrayList<>();
                    options.add(getResources().getString(R.string.today_todo));
                    options.add(getResources().getString(R.string.all_todo));

                    // The picker opens with the current timeRange preselected.
                    CommonUtils.showOptionPicker(getActivity(), options, timeRange, new PickerCallback() {
                        @Override
                        public void onSelected(int minValue, int option2, int option3, View view) {
                            // minValue is the chosen index in the first column. The label and
                            // timeRange are updated before the reload so loadData sends the new
                            // range; for example, choosing index 1 sends range 1 and empties the
                            // arrival bounds of later pending clicks.
                            timeRange = minValue;
                            todayDealWithView.setText(options.get(minValue));
                            loadData();
                        }

                        @Override
                        public void onCancel() {
                            ListenerHelper.attachListener(this);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Entry point from BaseFragment. The layout must be inflated by initView before initData looks
     * up views.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        initView(R.layout.fragment_workbench);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the counts each time the fragment resumes, for example after a list opened
        // from a cell is closed, unless a request is still pending.
        if(!loading)
            loadData();
    }
}
