/*
 * Lists the work orders the signed-in user takes part in, with role tabs, a filter panel and a
 * keyword search. Each filter lives in a field of the activity, and each query turns the date
 * filters into epoch bounds and passes the fields to WorkOrderApi.queryAppSheetHomeList; a refresh
 * replaces the rows, and a load-more appends one page of 10. sheetList and filteredSheetList are
 * filled together, and the inner adapter draws filteredSheetList. onCreate sets userInfo before
 * initData builds the views, reads the intent extras and starts the first refresh. An update
 * broadcast refreshes the list and scrolls back to the row last opened.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyTitleHeadeView;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.linkage.LinkagePopup;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.resource.WorkSheetTemplateClass;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.DateCallback;
import app.callback.IndexedCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @discription: 我的工单
 */
public class WorkSheetMineActivity extends UcBaseActivity implements View.OnClickListener {

    private View titleLayout;// 标签栏
    private XRefreshView refreshView;// 刷新
    private ListView listView;// 工单列表

    private ImageView filterImage;// 筛选的图片
    /**
     * Holds every filter control below; filterImage toggles its visibility, and the confirm button
     * or a tap on shadowView hides it.
     */
    private View filterPopupView;// 筛选的弹窗View
    private View shadowView;// 筛选条件界面下半部分遮罩的View
    private TextView upTimeText;// 排序方式Text
    private TextView statusText;// 工单状态Text
    private TextView modelText;// 工单模板Text
    private TextView arriveStartText;// 预约时间开始Text
    private TextView arriveEndText;// 预约时间结束Text
    private TextView completeStartText;// 完成时间开始Text
    private TextView completeEndText;// 完成时间结束Text
    private Button restoreButton;// 筛选控件的恢复默认按钮
    private Button confirmButton;// 筛选控件的确认按钮

    private EditText searchEdit;// 搜索的edit
    /**
     * Created and registered in onCreate, and unregistered in onDestroy when not null.
     */
    private UpdateReceiver updateReceiver; // 更新工单广播接受者

    private TextView sheetNumText;// 工单数量Text

    /**
     * Built over filteredSheetList; every change below edits that list in place and then calls
     * notifyDataSetChanged.
     */
    private WorkSheetAdapter adapter;
    //查询条件
    private int mineState = -1;//我参与的工单类型 -1：全部，0：负责人，1：协助人，2：发起人;
    private int sortIndex = 0;// 排序 0: 按更新时间  1:优先级 2:按预约时间降序
    /**
     * Server status code: -1 is all, 0 to 7 follow the status picker's entries after 'All', and 9
     * is paused; the picker never produces 8.
     */
    private int sheetState = -1;//任务状态
    /**
     * Empty means no template filter; only the template picker sets it, and the restore button
     * clears it.
     */
    private String templateId = "";// 工单模板Id
    /**
     * Dates are kept as yyyy-MM-dd text, as shown in the panel; empty means no bound and is sent
     * as -1.
     */
    private String arriveStartTime ="";// 预约开始时间
    private String arriveEndTime ="";// 预约结束时间
    private String completeStartTime ="";// 完成时间开始
    private String completeEndTime ="";// 完成时间结束
    private String keyword = "";
    /**
     * A page number, not a row offset: 0 on every refresh, or the last page of 10 that an enlarged
     * first page covers, plus 1 for each successful load-more.
     */
    private int pageIndex = 0;//列表开始位置
    /**
     * Row last tapped; UpdateReceiver copies it into restorePosition so the next refresh returns
     * to it.
     */
    private int selectedPosition = 0; //选中的item位置
    /**
     * Non-zero only between an update broadcast and the scroll that follows the refresh; while
     * set, the first page is enlarged to reach this row.
     */
    private int restorePosition = 0; //刷新恢复的位置

    /**
     * Rows loaded so far by refresh and load-more; load-more checks incoming rows against it by
     * id.
     */
    private List<WorkSheet> sheetList = new ArrayList<>(); // 已加载的工单列表
    /**
     * Template id to template; only the pull-refresh path replaces it, and the template picker is
     * built and resolved from it.
     */
    private Map<String, WorkSheetModel> templateMap = new HashMap<>(); // 工单模板列表
    /**
     * Template classes from the same refresh result; they become the root entries of the template
     * picker.
     */
    private List<WorkSheetTemplateClass> templateClassList = new ArrayList<>();//分类模板列表
    /**
     * The shown code always edits it together with sheetList, so both hold the same rows; the
     * adapter draws this one and item clicks index into it.
     */
    private List<WorkSheet> filteredSheetList = new ArrayList<>(); //列表显示的工单

    private RelativeLayout allContentLayout;

    private TextView emptyText;

    private RelativeLayout searchLayout;// 搜索功能的Layout
    private RelativeLayout allLayout;// 全部的Layout
    private TextView allText;// 全部的文字图标Text
    private RelativeLayout responsibleLayout;// 我负责的Layout
    private TextView responsibleText;// 我负责的文字图标Text
    private RelativeLayout coordinationLayout;// 我协助的Layout
    private TextView coordinationText;// 我协助的文字图标Text
    private RelativeLayout launchLayout;//我发起的Layout
    private TextView launchText;//我发起的文字图标Text

    /**
     * Read from the 'from' intent extra and passed unchanged with every query.
     */
    private int fromSource = 0;
    /**
     * Not changed anywhere in this class, so every query sends -1.
     */
    private int sourceFlag = -1;
    /**
     * Read from the application in onCreate; its account and id go with every query.
     */
    private UserInfo userInfo;

    /**
     * Stores the trimmed keyword for all later queries, load-more included, then starts the
     * refresh view's refresh, whose listener sends the query.
     */
    private void search(String keyword) {
        this.keyword = keyword.trim();
        refreshView.startRefresh();
    }

    /**
     * Reloads the first page with the current filters behind a progress dialog; filter confirm and
     * the role tabs use it. It follows the same steps as the onRefresh listener but leaves
     * templateMap and templateClassList untouched.
     */
    private void loadSheets() {
        showProgress(getResources().getString(R.string.Please_Wait), false);
        pageIndex = 0;
        int pageSize = 10;
        // After an update broadcast, the first page is sized in whole pages of 10 so it includes
        // the restored row; e.g. restorePosition 23 gives (23/10+1)*10 = 30 rows.
        if (restorePosition != 0) {
            pageSize = (restorePosition / 10 + 1) * 10;
        }
        // An empty date is sent as -1; a start date becomes the first millisecond of that day.
        long arriveTimeStartTime = TextUtils.isEmpty(arriveStartTime) ? -1 : CommonUtils.parseDate(arriveStartTime,"yyyy-MM-dd").getTime();
        // An end date is made inclusive: parsing gives the start of the day, one day is added and
        // 1 ms taken off, giving the last millisecond of the chosen day.
        long arriveTimeEndTime = TextUtils.isEmpty(arriveEndTime) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(arriveEndTime,"yyyy-MM-dd"),1).getTime()-1;
        long completeStartTime = TextUtils.isEmpty(this.completeStartTime) ? -1 : CommonUtils.parseDate(this.completeStartTime,"yyyy-MM-dd").getTime();
        long completeEndTime = TextUtils.isEmpty(this.completeEndTime) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(this.completeEndTime,"yyyy-MM-dd"),1).getTime()-1;

        WorkOrderApi.getInstance().queryAppSheetHomeList(userInfo.getAccount(),
                userInfo.getId(), 2, keyword, pageIndex, pageSize,
                0, "", "", 0,
                mineState, sortIndex, sheetState, new ArrayList<>(), new ArrayList<>(),
                fromSource, sourceFlag,
                templateId, arriveTimeStartTime, arriveTimeEndTime, completeStartTime, completeEndTime,
                new IndexedCallback<Map<String, Object>>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItem(int index, final Map<String, Object> result) {
                // Lists and views are changed only inside this main-thread runnable, so they stay
                // in step with the adapter.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void run() {
                        dismissProgress();
                        List<WorkSheet> list = (List<WorkSheet>) result.get("list");
                        String totalNum = (String) result.get("totalNum");
                        // Replaces rather than appends, because a reload starts again from page 0.
                        sheetList.clear();
                        sheetList.addAll(list);
                        filteredSheetList.clear();
                        filteredSheetList.addAll(list);

                        // Shows loaded rows over the server total, e.g. '10/57'.
                        sheetNumText.setText(sheetList.size() + "/" + totalNum);
                        adapter.notifyDataSetChanged();
                        refreshView.stopRefresh();
                        // Fewer than 10 rows marks the last page: load-more is set complete and
                        // pull-up loading is turned off. Zero rows also turns on the empty view.
                        refreshView.setLoadComplete(list.size() < 10);
                        refreshView.enableEmptyView(list.size() == 0);
                        refreshView.setPullLoadEnable(list.size() >= 10);
                        if (restorePosition != 0) {
                            // Moves the page counter to the last page of 10 that the enlarged
                            // request covered, so the next load-more continues after it:
                            // restorePosition 23 gives page 2, and load-more then asks for page 3.
                            pageIndex = restorePosition / 10;
                            final int selectPosition;
                            // Clamps to the last loaded row when fewer rows came back, e.g.
                            // restorePosition 23 with 15 rows selects row 14.
                            if (restorePosition < filteredSheetList.size()) {
                                selectPosition = restorePosition;
                            } else {
                                selectPosition = filteredSheetList.size() - 1;
                            }
                            // Posted so the selection runs on a later main-thread pass, after the
                            // adapter change above. It also clears both positions, so later
                            // refreshes use ordinary pages of 10.
                            refreshView.post(new Runnable() {
                                @Override
                                public void run() {
                                    restorePosition = 0;
                                    selectedPosition = 0;
                                    listView.setSelection(selectPosition);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(int index, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the progress dialog opened at the start; the rows already on
                        // screen stay, and pageIndex is already 0.
                        dismissProgress();
                        showToast(message);
                        refreshView.stopRefresh();
                    }
                });
            }
        });
    }

    /**
     * The views must exist before readIntentParams, which writes to them and starts the first
     * refresh.
     */
    private void initData() {
        initViews();
        readIntentParams();
    }

    /**
     * Copies the starting filters from the launching intent into the fields, mirrors them in the
     * role markers and the filter panel, then starts the first refresh. A missing or empty date
     * extra becomes empty text, which means no bound.
     */
    private void readIntentParams() {
        mineState = getIntent().getIntExtra("mineState",-1);
        sheetState = getIntent().getIntExtra("sheetState",-1);
        arriveStartTime = TextUtils.isEmpty(getIntent().getStringExtra("arriveTimeStartTime"))?"":getIntent().getStringExtra("arriveTimeStartTime");
        arriveEndTime = TextUtils.isEmpty(getIntent().getStringExtra("arriveTimeEndTime"))?"":getIntent().getStringExtra("arriveTimeEndTime");
        fromSource = getIntent().getIntExtra("from", 0);

        completeStartTime = TextUtils.isEmpty(getIntent().getStringExtra("completeStartTime"))?"":getIntent().getStringExtra("completeStartTime");
        completeEndTime = TextUtils.isEmpty(getIntent().getStringExtra("completeEndTime"))?"":getIntent().getStringExtra("completeEndTime");

        // Each role value from -1 to 2 shows exactly one marker; any other value leaves the
        // markers as the layout set them.
        if (mineState==-1){
            allText.setVisibility(View.VISIBLE);
            responsibleText.setVisibility(View.GONE);
            coordinationText.setVisibility(View.GONE);
            launchText.setVisibility(View.GONE);
        }else if (mineState==0){
            allText.setVisibility(View.GONE);
            responsibleText.setVisibility(View.VISIBLE);
            coordinationText.setVisibility(View.GONE);
            launchText.setVisibility(View.GONE);
        }else if (mineState==1){
            allText.setVisibility(View.GONE);
            responsibleText.setVisibility(View.GONE);
            coordinationText.setVisibility(View.VISIBLE);
            launchText.setVisibility(View.GONE);
        }else if (mineState==2){
            allText.setVisibility(View.GONE);
            responsibleText.setVisibility(View.GONE);
            coordinationText.setVisibility(View.GONE);
            launchText.setVisibility(View.VISIBLE);
        }
        // Uses the same status codes the status picker produces; 8 or any other value leaves
        // statusText unchanged.
        if (sheetState==-1){
            statusText.setText(getResources().getString(R.string.All));
        }else if (sheetState==0){
            statusText.setText(getResources().getString(R.string.Pending_Assignment));
        }else if (sheetState==1){
            statusText.setText(getResources().getString(R.string.Work_Order_Pool));
        }else if (sheetState==2){
            statusText.setText(getResources().getString(R.string.Pending_Acceptance));
        }else if (sheetState==3){
            statusText.setText(getResources().getString(R.string.Accepted));
        }else if (sheetState==4){
            statusText.setText(getResources().getString(R.string.In_Progress));
        }else if (sheetState==5){
            statusText.setText(getResources().getString(R.string.Completed));
        }else if (sheetState==6){
            statusText.setText(getResources().getString(R.string.Closed));
        }else if (sheetState==7){
            statusText.setText(getResources().getString(R.string.Cancelled));
        }else if (sheetState==9){
            statusText.setText(R.string.status_paused);
        }
        arriveStartText.setText(arriveStartTime);
        arriveEndText.setText(arriveEndTime);
        completeStartText.setText(completeStartTime);
        completeEndText.setText(completeEndTime);
        // Runs the first query through the refresh listener, which also loads the template data
        // that the template picker needs.
        refreshView.startRefresh();
    }

    /**
     * Looks up the views and wires the search box, the filter panel, the role tabs, the refresh
     * listener and the list. The refresh listener holds the query code for both pull-down and
     * load-more.
     */
    private void initViews() {
        WatermarkDrawable.applyWatermark((LinearLayout)findViewById(R.id.ll_mine_worksheet));
        MyTitleHeadeView titleHeadView = (MyTitleHeadeView) findViewById(R.id.publicTitle);
        titleHeadView.setTitle(getResources().getString(R.string.My_Work_Orders));
        titleHeadView.showBackButton(new MyTitleHeadeView.CloseListener() {
            @Override
            public void close() {
                finish();
            }
        });

        sheetNumText = (TextView) findViewById(R.id.sheet_num);
        searchLayout = (RelativeLayout) findViewById(R.id.ll_search);
        View searchLayout = findViewById(R.id.search);
        searchEdit = (EditText) searchLayout.findViewById(R.id.worksheet_search);
        searchEdit.setHint(getResources().getString(R.string.search_hint_nomal));
        ((LinearLayout) searchLayout.findViewById(R.id.ll_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button and the keyboard's search action both go through search(),
                // which trims the text again.
                search(searchEdit.getText().toString().trim());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // The parameter holds the IME action id. Only the search action is consumed; for
                // any other action it returns false, leaving it to the default handling.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString().trim());
                    ret = true;
                }
                return ret;
            }
        });

        filterImage = (ImageView) findViewById(R.id.iv_filter);
        filterPopupView = findViewById(R.id.pupu_filter);
        upTimeText = (TextView) filterPopupView.findViewById(R.id.tv_upTime);
        statusText = (TextView) filterPopupView.findViewById(R.id.tv_status);
        modelText = (TextView) filterPopupView.findViewById(R.id.tv_mudol);
        arriveStartText = (TextView) filterPopupView.findViewById(R.id.tv_arriveTimeStartTime);
        arriveEndText = (TextView) filterPopupView.findViewById(R.id.tv_arriveTimeEndTime);
        completeStartText = (TextView) filterPopupView.findViewById(R.id.tv_completeStartTime);
        completeEndText = (TextView) filterPopupView.findViewById(R.id.tv_completeEndTime);
        confirmButton = (Button) filterPopupView.findViewById(R.id.bt_comfirm_workSheetFiltrate);
        restoreButton = (Button) filterPopupView.findViewById(R.id.bt_restore_workSheetFiltrate);
        shadowView = filterPopupView.findViewById(R.id.view_shadow_workSheetFiltrate);
        // All filter controls share the activity's onClick, which switches on the view id.
        filterImage.setOnClickListener(this);
        upTimeText.setOnClickListener(this);
        statusText.setOnClickListener(this);
        modelText.setOnClickListener(this);
        arriveStartText.setOnClickListener(this);
        arriveEndText.setOnClickListener(this);
        completeStartText.setOnClickListener(this);
        completeEndText.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        shadowView.setOnClickListener(this);

        allLayout = (RelativeLayout) findViewById(R.id.ll_all);
        allText = (TextView) findViewById(R.id.tv_all);
        responsibleLayout = (RelativeLayout) findViewById(R.id.ll_responsible);
        responsibleText = (TextView) findViewById(R.id.tv_responsible);
        coordinationLayout = (RelativeLayout) findViewById(R.id.ll_coordination);
        coordinationText = (TextView) findViewById(R.id.tv_coordination);
        launchLayout = (RelativeLayout) findViewById(R.id.ll_launch);
        launchText = (TextView) findViewById(R.id.tv_launch);

        // The role tabs reload at once, while the panel filters wait for the confirm button.
        allLayout.setOnClickListener(this);
        responsibleLayout.setOnClickListener(this);
        coordinationLayout.setOnClickListener(this);
        launchLayout.setOnClickListener(this);

        titleLayout = findViewById(R.id.ll_tv_title);
        allContentLayout = (RelativeLayout) findViewById(R.id.ll_allcontent);

        View infoLayout = findViewById(R.id.workinfos);
        refreshView = (XRefreshView) infoLayout.findViewById(R.id.worksheet_refresh);
        // Load-more starts off and is turned on only by a refresh that returns a full page of 10;
        // with auto load-more off, it never starts by itself.
        refreshView.setPullLoadEnable(false);
        refreshView.setAutoLoadMore(false);
        refreshView.J(false);
        // The empty view is attached once here and turned on only when a refresh returns no rows.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyText.setText(getResources().getString(R.string.No_Current_Data));
        emptyText.setTextSize(18);
        refreshView.setEmptyView(emptyView);
        refreshView.enableEmptyView(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                pageIndex = 0;
                int pageSize = 10;
                // Same enlargement as loadSheets: a pending restorePosition of 7 gives (7/10+1)*10
                // = 10 rows, and 15 gives 20.
                if (restorePosition != 0) {
                    pageSize = (restorePosition / 10 + 1) * 10;
                }
                long arriveTimeStartTime = TextUtils.isEmpty(arriveStartTime) ? -1 : CommonUtils.parseDate(arriveStartTime,"yyyy-MM-dd").getTime();
                long arriveTimeEndTime = TextUtils.isEmpty(arriveEndTime) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(arriveEndTime,"yyyy-MM-dd"),1).getTime()-1;
                long completeStartTime = TextUtils.isEmpty(WorkSheetMineActivity.this.completeStartTime) ? -1 : CommonUtils.parseDate(WorkSheetMineActivity.this.completeStartTime,"yyyy-MM-dd").getTime();
                long completeEndTime = TextUtils.isEmpty(WorkSheetMineActivity.this.completeEndTime) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(WorkSheetMineActivity.this.completeEndTime,"yyyy-MM-dd"),1).getTime()-1;
                WorkOrderApi.getInstance().queryAppSheetHomeList(userInfo.getAccount(),
                        userInfo.getId(), 2, keyword, pageIndex, pageSize,
                        0, "", "", 0,
                        mineState, sortIndex, sheetState, new ArrayList<>(), new ArrayList<>(),
                        fromSource, sourceFlag,
                        templateId, arriveTimeStartTime, arriveTimeEndTime, completeStartTime, completeEndTime,
                        new IndexedCallback<Map<String, Object>>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onItem(int index, final Map<String, Object> result) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            @SuppressLint("SetTextI18n")
                            public void run() {
                                // Rows, template classes, templates and totalNum all come from one
                                // result map; the unchecked casts depend on the API storing these
                                // types under these keys.
                                List<WorkSheet> list = (List<WorkSheet>) result.get("list");
                                sheetList.clear();
                                sheetList.addAll(list);
                                filteredSheetList.clear();
                                filteredSheetList.addAll(list);
                                templateClassList.clear();
                                templateClassList.addAll((List<WorkSheetTemplateClass>) result.get("templateClassList"));
                                String totalNum = (String) result.get("totalNum");
                                sheetNumText.setText(sheetList.size() + "/" + totalNum);
                                // Cleared before putAll, so templates no longer in the result also
                                // disappear from the picker.
                                templateMap.clear();
                                templateMap.putAll((Map<String, WorkSheetModel>) result.get("templates"));
                                adapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                refreshView.setLoadComplete(list.size() < 10);
                                refreshView.enableEmptyView(list.size() == 0);
                                refreshView.setPullLoadEnable(list.size() >= 10);
                                // Same restore step as loadSheets: the page counter becomes
                                // restorePosition/10, the selection is clamped to the loaded rows,
                                // and the scroll is posted.
                                if (restorePosition != 0) {
                                    pageIndex = restorePosition / 10;
                                    final int selectPosition;
                                    if (restorePosition < filteredSheetList.size()) {
                                        selectPosition = restorePosition;
                                    } else {
                                        selectPosition = filteredSheetList.size() - 1;
                                    }
                                    refreshView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            restorePosition = 0;
                                            selectedPosition = 0;
                                            listView.setSelection(selectPosition);
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, final String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reached when a pull-down fails; the earlier rows stay on screen.
                                dismissProgress();
                                showToast(message);
                                refreshView.stopRefresh();
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                pageIndex += 1;
                long arriveTimeStartTime = TextUtils.isEmpty(arriveStartTime) ? -1 : CommonUtils.parseDate(arriveStartTime,"yyyy-MM-dd").getTime();
                long arriveTimeEndTime = TextUtils.isEmpty(arriveEndTime) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(arriveEndTime,"yyyy-MM-dd"),1).getTime()-1;
                long completeStartTime = TextUtils.isEmpty(WorkSheetMineActivity.this.completeStartTime) ? -1 : CommonUtils.parseDate(WorkSheetMineActivity.this.completeStartTime,"yyyy-MM-dd").getTime();
                long completeEndTime = TextUtils.isEmpty(WorkSheetMineActivity.this.completeEndTime) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(WorkSheetMineActivity.this.completeEndTime,"yyyy-MM-dd"),1).getTime()-1;
                WorkOrderApi.getInstance().queryAppSheetHomeList(userInfo.getAccount(),
                        userInfo.getId(), 2, keyword, pageIndex, 10,
                        0, "", "", 0,
                        mineState, sortIndex, sheetState, new ArrayList<>(), new ArrayList<>(),
                        fromSource, sourceFlag,
                        templateId, arriveTimeStartTime, arriveTimeEndTime, completeStartTime, completeEndTime,
                        new IndexedCallback<Map<String, Object>>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onItem(int index, final Map<String, Object> result) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                List<WorkSheet> list = (List<WorkSheet>) result.get("list");
                                List<WorkSheet> templist = new ArrayList<>();
                                // 去掉已加载过的工单
                                for (WorkSheet workSheet : list) {
                                    boolean exists = false;
                                    for (WorkSheet canadd : sheetList) {
                                        if (workSheet.get_id().equals(canadd.get_id())) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (!exists && !templist.contains(workSheet))
                                        templist.add(workSheet);
                                }
                                // Appended to both lists in the same order, so positions stay
                                // aligned with the adapter.
                                sheetList.addAll(templist);
                                filteredSheetList.addAll(templist);
                                adapter.notifyDataSetChanged();
                                // The end test uses the size the server returned, before
                                // duplicates were removed: a page of 10 that held 3 known rows
                                // still leaves load-more open.
                                if (list.size() < 10) {
                                    refreshView.setLoadComplete(true);
                                } else {
                                    refreshView.stopLoadMore();
                                }
                                String totalNum = (String) result.get("totalNum");
                                sheetNumText.setText(sheetList.size() + "/" + totalNum);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, final String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Undoes the increment made before the request, so the page
                                // counter matches the rows actually loaded.
                                pageIndex -= 1;
                                showToast(message);
                                refreshView.stopLoadMore();
                            }
                        });
                    }
                });
            }
        });

        listView = (ListView) infoLayout.findViewById(R.id.workinfo_list);
        // The adapter draws filteredSheetList, and item clicks read from that same list.
        adapter = new WorkSheetAdapter(this, filteredSheetList, R.layout.item_worksheet_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembered so that an update broadcast arriving after the detail screen can
                // scroll back to this row.
                selectedPosition = position;
                // Opens the detail screen with only the tapped row's id as an extra.
                startActivity(new Intent(WorkSheetMineActivity.this, WorkSheetDetailActivity.class)
                        .putExtra("workSheetId", filteredSheetList.get(position).get_id()));
            }
        });

    }

    /**
     * One handler for the filter panel, the pickers and the role tabs; the keyboard is hidden
     * first on every click. The pickers only store values in fields; a query runs on confirm or a
     * role tab.
     */
    @Override
    public void onClick(View v) {
        CommonUtils.hideKeyboard(v);
        switch (v.getId()) {
            // 筛选按钮
            case R.id.iv_filter:
                if (filterPopupView.getVisibility() == View.VISIBLE) {
                    filterPopupView.setVisibility(View.GONE);
                } else {
                    filterPopupView.setVisibility(View.VISIBLE);
                }
                break;
            // 筛选确定按钮
            case R.id.bt_comfirm_workSheetFiltrate:
                // Hides the panel and reloads page 0 with every stored filter.
                filterPopupView.setVisibility(View.GONE);
                loadSheets();
                break;
            // 筛选重置按钮
            case R.id.bt_restore_workSheetFiltrate:
                // Resets each panel filter to its default without reloading; the defaults apply on
                // the next confirm, refresh or role tab. mineState and keyword are kept.
                upTimeText.setText("");
                sortIndex = 0; 
                
                statusText.setText(getResources().getString(R.string.All));
                sheetState = -1;
                
                templateId = "";
                modelText.setText("");
                
                arriveStartTime = "";
                arriveEndTime = "";
                arriveStartText.setText("");
                arriveEndText.setText("");

                completeStartTime = "";
                completeEndTime = "";
                completeStartText.setText("");
                completeEndText.setText("");
                break;
            // 选择排序方式
            case R.id.tv_upTime:
                List<String> list = new ArrayList<>();
                list.add(getResources().getString(R.string.By_Update_Time));
                list.add(getResources().getString(R.string.By_Highest_Priority));
                list.add(getResources().getString(R.string.By_Appointment_Time_Descending));
                // The picker position is stored as sortIndex: 0 is update time, 1 priority and 2
                // appointment time descending.
                CommonUtils.showOptionPicker(this, list, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int i, int i1, int i2, View view) {
                        upTimeText.setText(list.get(i));
                        sortIndex = i;
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
                break;
            // 选择工单状态
            case R.id.tv_status:
                List<String> states = new ArrayList<>();
                states.add(getResources().getString(R.string.All));
                states.add(getResources().getString(R.string.Pending_Assignment));
                states.add(getResources().getString(R.string.Work_Order_Pool));
                states.add(getResources().getString(R.string.Pending_Acceptance));
                states.add(getResources().getString(R.string.Accepted));
                states.add(getResources().getString(R.string.In_Progress));
                states.add(getResources().getString(R.string.Completed));
                states.add(getResources().getString(R.string.Closed));
                states.add(getResources().getString(R.string.Cancelled));
                states.add(getResources().getString(R.string.status_paused));
                CommonUtils.showOptionPicker(this, states, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int i, int i1, int i2, View view) {
                        // The picker position is one more than the status code because 'All' comes
                        // first: position 0 gives -1 and position 6 gives 5 (Completed). The last
                        // entry, paused at position 9, gives 8 and is remapped to code 9.
                        int indexi = i-1;
                        if (indexi==-1){
                            statusText.setText(getResources().getString(R.string.All));
                        }else if (indexi==0){
                            statusText.setText(getResources().getString(R.string.Pending_Assignment));
                        }else if (indexi==1){
                            statusText.setText(getResources().getString(R.string.Work_Order_Pool));
                        }else if (indexi==2){
                            statusText.setText(getResources().getString(R.string.Pending_Acceptance));
                        }else if (indexi==3){
                            statusText.setText(getResources().getString(R.string.Accepted));
                        }else if (indexi==4){
                            statusText.setText(getResources().getString(R.string.In_Progress));
                        }else if (indexi==5){
                            statusText.setText(getResources().getString(R.string.Completed));
                        }else if (indexi==6){
                            statusText.setText(getResources().getString(R.string.Closed));
                        }else if (indexi==7){
                            statusText.setText(getResources().getString(R.string.Cancelled));
                        }else if (indexi==8){
                            statusText.setText(R.string.status_paused);
                            indexi = 9;
                        }else {
                            statusText.setText("");
                        }
                        sheetState = indexi;
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
                break;
            // 工单模板
            case R.id.tv_mudol:
                // Builds the two-level template tree. Each template class with at least one
                // template becomes a root whose member list holds its template ids, templates
                // whose class matches none become root entries, and classified templates become
                // child entries.
                List<LinkageSource> linkageSources = new ArrayList<>();
                List<WorkSheetModel> mapModels = new ArrayList<>();
                List<WorkSheetModel> noMemData = new ArrayList<>();
                // 构建分类属性
                for (WorkSheetTemplateClass templateClass : templateClassList) {
                    List<String> pathList = new ArrayList<>();
                    List<String> pathNameList = new ArrayList<>();
                    pathList.add(templateClass.get_id());
                    pathNameList.add(templateClass.getName());
                    LinkageSource linkageSource = new LinkageSource();
                    linkageSource.set_id(templateClass.get_id());
                    linkageSource.setName(templateClass.getName());
                    linkageSource.setPathList(pathList);
                    linkageSource.setPathNameList(pathNameList);
                    linkageSource.setIsRoot(true);
                    linkageSource.setFilterEnable(1);

                    // Scans all templates for each class, so the work grows as classes times
                    // templates.
                    for (Map.Entry<String, WorkSheetModel> entry : templateMap.entrySet()) {
                        WorkSheetModel sheetModel = entry.getValue();
                        if (sheetModel.getClassId().equals(templateClass.get_id())) {
                            mapModels.add(sheetModel);
                            linkageSource.getMemberList().add(sheetModel.get_id());

                        }
                    }
                    // Classes with no templates are left out of the picker.
                    if (linkageSource.getMemberList().size() != 0)
                        linkageSources.add(linkageSource);
                }
                // 增加没有分类的模板
                List<WorkSheetModel> temp = new ArrayList<>();
                // Keeps the templates not collected under any class above; removeAll compares them
                // with equals.
                temp.addAll(templateMap.values());
                temp.removeAll(mapModels);
                noMemData.addAll(temp);
                for (WorkSheetModel sheetModel : noMemData) {
                    List<String> pathList = new ArrayList<>();
                    List<String> pathNameList = new ArrayList<>();
                    pathList.add(sheetModel.get_id());
                    pathNameList.add(sheetModel.getTemplateName());
                    LinkageSource linkageSource = new LinkageSource();
                    linkageSource.set_id(sheetModel.get_id());
                    linkageSource.setName(sheetModel.getTemplateName());
                    linkageSource.setPathList(pathList);
                    linkageSource.setPathNameList(pathNameList);
                    linkageSource.setIsRoot(true);
                    // Root entries for templates without a class get filterEnable 0, while class
                    // roots get 1.
                    linkageSource.setFilterEnable(0);
                    linkageSources.add(linkageSource);
                }

                // Child entries get no path lists here; CommonUtils.fillLinkagePaths then runs
                // over the whole list.
                for (WorkSheetModel sheetModel : mapModels) {
                    LinkageSource linkageSource = new LinkageSource();
                    linkageSource.set_id(sheetModel.get_id());
                    linkageSource.setName(sheetModel.getTemplateName());
                    linkageSource.setIsRoot(false);
                    linkageSource.setFilterEnable(0);
                    linkageSources.add(linkageSource);
                }
                CommonUtils.fillLinkagePaths(linkageSources);

                LinkagePopup popup = new LinkagePopup(this, getResources().getString(R.string.Select_Work_Order_Template),
                        linkageSources, new ArrayList<>(), 0, true, new LinkagePopup.SelectCallback() {
                    @Override
                    public void onSelected(List<LinkageSource> cells) {
                        // An empty selection keeps the current template.
                        if (cells.size() == 0) return;

                        // The last selected cell is looked up in templateMap by id; if that cell
                        // is a class rather than a template, nothing matches and templateId stays
                        // unchanged.
                        for (final WorkSheetModel sheetModel : templateMap.values()) {
                            if (sheetModel.get_id().equals(cells.get(cells.size() - 1).get_id())) {
                                templateId = sheetModel.get_id();
                                modelText.setText(sheetModel.getTemplateName());
                                break;
                            }
                        }
                    }
                });
                popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            // 设置预约时间开始
            case R.id.tv_arriveTimeStartTime:
                // Stores the chosen day as yyyy-MM-dd text; it becomes a millisecond bound only
                // when a query is built.
                CommonUtils.showTimePicker(this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View view) {
                        arriveStartTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        arriveStartText.setText(arriveStartTime);
                    }
                });
                break;
            case R.id.tv_arriveTimeEndTime:
                // The end day is stored the same way and is made inclusive only when a query is
                // built.
                CommonUtils.showTimePicker(this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View view) {
                        arriveEndTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        arriveEndText.setText(arriveEndTime);
                    }
                });
                break;
            case R.id.tv_completeStartTime:
                CommonUtils.showTimePicker(this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View view) {
                        completeStartTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        completeStartText.setText(completeStartTime);
                    }
                });
                break;
            case R.id.tv_completeEndTime:
                CommonUtils.showTimePicker(this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View view) {
                        completeEndTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        completeEndText.setText(completeEndTime);
                    }
                });
                break;
            // Each role tab shows only its own marker, sets mineState and reloads at once with the
            // other current filters.
            case R.id.ll_all:
                allText.setVisibility(View.VISIBLE);
                responsibleText.setVisibility(View.GONE);
                coordinationText.setVisibility(View.GONE);
                launchText.setVisibility(View.GONE);
                mineState = -1;//我参与的工单类型 -1：全部，0：负责人，1：协助人，2：发起人;
                loadSheets();
                break;
            case R.id.ll_responsible:
                allText.setVisibility(View.GONE);
                responsibleText.setVisibility(View.VISIBLE);
                coordinationText.setVisibility(View.GONE);
                launchText.setVisibility(View.GONE);
                mineState = 0;//我参与的工单类型 -1：全部，0：负责人，1：协助人，2：发起人;
                loadSheets();
                break;
            case R.id.ll_coordination:
                allText.setVisibility(View.GONE);
                responsibleText.setVisibility(View.GONE);
                coordinationText.setVisibility(View.VISIBLE);
                launchText.setVisibility(View.GONE);
                mineState = 1;//我参与的工单类型 -1：全部，0：负责人，1：协助人，2：发起人;
                loadSheets();
                break;
            case R.id.ll_launch:
                allText.setVisibility(View.GONE);
                responsibleText.setVisibility(View.GONE);
                coordinationText.setVisibility(View.GONE);
                launchText.setVisibility(View.VISIBLE);
                mineState = 2;//我参与的工单类型 -1：全部，0：负责人，1：协助人，2：发起人;
                loadSheets();
                break;
            // 遮罩被点击隐藏工单筛选popup
            case R.id.view_shadow_workSheetFiltrate:
                filterPopupView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_worksheet);
        // userInfo is set before initData because the refresh started there sends its account and
        // id.
        userInfo =  ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        initData();
        // Registered after the first refresh has started; onDestroy unregisters it.
        updateReceiver = new UpdateReceiver();
        // 注册工单更新广播,收到后刷新列表
        IntentFilter intentFilter = new IntentFilter("update_worksheet");
        this.registerReceiver(updateReceiver, intentFilter);

    }


    /**
     * Binds one work order row. Row views are reused, so every optional line is hidden, and
     * cleared where needed, before this sheet's values are set.
     */
    private class WorkSheetAdapter extends ViewHolderAdapter<WorkSheet> {

        public WorkSheetAdapter(Context context, List<WorkSheet> list, int resId) {
            super(context, list, resId);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bindView(ViewHolder holder, int position, WorkSheet sheet) {
            TextView levelText = (TextView) holder.findView(R.id.tv_level_workSheetList);
            TextView workSheetNameText = (TextView) holder.findView(R.id.tv_name_item_workSheetList);
            ImageView slaOverImg = (ImageView) holder.findView(R.id.img_slaProcess_item_workSheetList);
            ImageView slaimg = (ImageView) holder.findView(R.id.img_sla_item_workSheetList);
            TextView stateText = (TextView) holder.findView(R.id.tv_status_item_workSheetList);
            LinearLayout sheetList0Layout = (LinearLayout) holder.findView(R.id.ll_sheet_list_0);
            LinearLayout sheetList1Layout = (LinearLayout) holder.findView(R.id.ll_sheet_list_1);
            LinearLayout sheetList2Layout = (LinearLayout) holder.findView(R.id.ll_sheet_list_2);
            LinearLayout sheetList3Layout = (LinearLayout) holder.findView(R.id.ll_sheet_list_3);
            TextView sheetList0Label = (TextView) holder.findView(R.id.sheetList_0_label);
            TextView sheetList1Label = (TextView) holder.findView(R.id.sheetList_1_label);
            TextView sheetList2Label = (TextView) holder.findView(R.id.sheetList_2_label);
            TextView sheetList3Label = (TextView) holder.findView(R.id.sheetList_3_label);
            // Hidden first so that a reused row does not keep lines from the sheet drawn in it
            // before.
            sheetList0Layout.setVisibility(View.GONE);
            sheetList1Layout.setVisibility(View.GONE);
            sheetList2Layout.setVisibility(View.GONE);
            sheetList3Layout.setVisibility(View.GONE);
            TextView sheetList0Filed = (TextView) holder.findView(R.id.tv_tagName_item_workSheetList);
            TextView sheetList1Filed = (TextView) holder.findView(R.id.tv_time_item_workSheetList);
            TextView sheetList2Filed = (TextView) holder.findView(R.id.tv_location_item_workSheetList);
            TextView sheetList3Filed = (TextView) holder.findView(R.id.tv_item_workSheetList_3);

            // When the sheet carries app fields, the first four fill the four lines in order; any
            // later fields are not shown.
            List<WorkSheet.AppFields> sheetFields = sheet.getApp_fields();
            if (sheetFields!=null){
                sheetList0Label.setText("");
                sheetList1Label.setText("");
                sheetList2Label.setText("");
                sheetList3Label.setText("");
                sheetList0Filed.setText("");
                sheetList1Filed.setText("");
                sheetList2Filed.setText("");
                sheetList3Filed.setText("");
                // The colour is reset because the fallback branch may have turned this view red on
                // an earlier bind.
                sheetList1Filed.setTextColor(CommonUtils.getColor(R.color.normalGrey1));
                for (int i = 0; i < sheetFields.size(); i++) {
                    WorkSheet.AppFields fields = sheetFields.get(i);
                    // planArriveTime comes as epoch-millisecond text and is formatted in place on
                    // the sheet object; on a later bind that text no longer parses, and the catch
                    // keeps it unchanged.
                    if (fields.id.equals("planArriveTime")){
                        try {
                            fields.value = CommonUtils.formatTimestamp(Long.parseLong(fields.value));
                        }catch (Exception e){
                            fields.value = fields.value;
                        }
                    }
                    if (i==0){
                        sheetList0Layout.setVisibility(View.VISIBLE);
                        // A label gets a trailing colon only when present; an empty value leaves
                        // the line's text cleared.
                        if (!TextUtils.isEmpty(fields.label)){
                            sheetList0Label.setText(fields.label+":");
                        }
                        if (!TextUtils.isEmpty(fields.value)){
                            sheetList0Filed.setText(fields.value);
                        }
                    }else if (i==1){
                        sheetList1Layout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(fields.label)){
                            sheetList1Label.setText(fields.label+":");
                        }
                        if (!TextUtils.isEmpty(fields.value)){
                            sheetList1Filed.setText(fields.value);
                        }
                    }else if (i==2){
                        sheetList2Layout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(fields.label)){
                            sheetList2Label.setText(fields.label+":");
                        }
                        if (!TextUtils.isEmpty(fields.value)){
                            sheetList2Filed.setText(fields.value);
                        }
                    }else if (i==3){
                        sheetList3Layout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(fields.label)){
                            sheetList3Label.setText(fields.label+":");
                        }
                        if (!TextUtils.isEmpty(fields.value)){
                            sheetList3Filed.setText(fields.value);
                        }
                    }
                }
            }else {
                // Without app fields, three fixed lines show customer name, appointment time and
                // address, and the fourth stays hidden.
                sheetList0Layout.setVisibility(View.VISIBLE);
                sheetList1Layout.setVisibility(View.VISIBLE);
                sheetList2Layout.setVisibility(View.VISIBLE);
                sheetList0Label.setText(getResources().getString(R.string.customer_name));
                sheetList1Label.setText(getResources().getString(R.string.appointment_time));
                sheetList2Label.setText(getResources().getString(R.string.address));
                sheetList0Filed.setText(TextUtils.isEmpty(sheet.getTagName()) ? getResources().getString(R.string.None) : sheet.getTagName());
                // A planned time of 0 shows as empty; the time turns red when the sheet reports
                // the arrival as over time.
                sheetList1Filed.setText(sheet.getPlanArriveTime()==0 ? "" : CommonUtils.formatTime(sheet.getPlanArriveTime(),"yyyy-MM-dd HH:mm"));
                sheetList1Filed.setTextColor(CommonUtils.getColor(sheet.getIsPatOverTime()? R.color.red : R.color.normalGrey1));
                sheetList2Filed.setText(sheet.getWholeAddress());
            }
            // level_1 to level_3 map to green General, yellow Important and red Urgent; any other
            // id falls back to General.
            if (sheet.getLevelId().equals("level_1")) {
                levelText.setBackgroundResource(R.drawable.shape_rectangle_green);
                levelText.setText(getResources().getString(R.string.General));
            } else if (sheet.getLevelId().equals("level_2")) {
                levelText.setBackgroundResource(R.drawable.shape_rectangle_yellow);
                levelText.setText(getResources().getString(R.string.Important));
            } else if (sheet.getLevelId().equals("level_3")) {
                levelText.setBackgroundResource(R.drawable.shape_rectangle_red);
                levelText.setText(getResources().getString(R.string.Urgent));
            }else {
                levelText.setBackgroundResource(R.drawable.shape_rectangle_green);
                levelText.setText(getResources().getString(R.string.General));
            }
            workSheetNameText.setText(sheet.getTitle());
            CommonUtils.applyWorksheetStatus(stateText,sheet.getState());
            // Each SLA icon appears only when its flag is exactly 1.
            slaOverImg.setVisibility(sheet.getIsProcessOverTime() == 1 ? View.VISIBLE : View.GONE);
            slaimg.setVisibility(sheet.getIsSlaOverTime()==1?View.VISIBLE:View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateReceiver!=null){
            unregisterReceiver(updateReceiver);
        }
    }

    /**
     * Handles the 'update_worksheet' broadcast with a refresh that restores the position: e.g.
     * after row 23 was opened, the refresh fetches 30 rows and selects row 23 again. If no row was
     * tapped, selectedPosition 0 gives a plain refresh.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("update_worksheet".equals(action)) {
                restorePosition = selectedPosition;
                refreshView.startRefresh();
            }
        }
    }

}
