/*
 * Shows a paged list of work orders with pull-to-refresh, load-more, a keyword search and two
 * filter popups, and opens the detail screen for a tapped row. onCreate calls initData, which
 * loads the user, builds the views and listeners, reads the workbench mode and then starts the
 * first refresh. The keyword, pageIndex, stateFilters, slaFilters and workbenchMode fields are
 * shared state: the search action and both popups change them and call startRefresh, and every
 * query reads them. Refresh replaces the contents of sheetList and load-more appends to it, and
 * SheetListAdapter renders that same list.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.ListPopup;
import com.telbetia.android.holly.uc.view.MultiSelectPopup;
import com.telbetia.android.holly.uc.view.common.CommonTabTextSelectView;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.remote.api.WorkOrderApi;
import app.callback.IndexedCallback;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName WorkSheetSlaTimeOutActivity
 * @Descriptions 超时工单列表
 */
public class WorkSheetSlaTimeOutActivity extends UcBaseActivity {

    //region UI variables
    private EditText searchInput;
    /**
     * Its title doubles as the current status selection: the status popup finds its preselected
     * row by matching this title text.
     */
    private CommonTabTextSelectView stateTabView;
    private CommonTabTextSelectView slaTabView;
    private View dividerView;
    private XRefreshView refreshView;
    //endregion

    //region Data variables
    private UserInfo userInfo;
    /**
     * The adapter holds this same instance, so callbacks change it in place (clear/addAll) and
     * never reassign it.
     */
    private List<WorkSheet> sheetList;
    private SheetListAdapter adapter;
    /**
     * Stays -1 until initWorkbenchMode reads the stored value, and is sent with every list query.
     */
    int workbenchMode = -1;
    /**
     * Next page to request: refresh asks for page 0 and sets this to 1 on success; each successful
     * load-more asks for the current value and then adds one, so after a refresh the next two
     * loads request pages 1 and 2.
     */
    private int pageIndex;
    /**
     * Re-read from the search box at the start of every refresh and load-more, not only when the
     * search key is pressed.
     */
    private String keyword = "";
    /**
     * Numeric status codes 0 to 7 mapped from the chosen status label; left empty when "All" is
     * picked.
     */
    private List<Integer> stateFilters = new ArrayList<>();
    /**
     * Indexes of the checked overdue-type options, stored as strings such as "0" or "2" and parsed
     * back when the popup reopens.
     */
    private List<String> slaFilters = new ArrayList<>();
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_sla_time_out);
        initData();
    }

    /**
     * Order matters: sheetList must exist before initViews wraps it in the adapter, and initViews
     * must run before initWorkbenchMode because that method uses refreshView.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        sheetList = new ArrayList<>();
        initViews();
        initWorkbenchMode();
    }

    // 获取工作台模式之后再刷新拉取数据
    private void initWorkbenchMode() {
        // Falls back to 0 when no mode is stored for the current user key.
        workbenchMode = CommonUtils.getSharedPrefInt(CommonUtils.getContext(), CommonUtils.getUserKey(), "workbench_mode", 0);
        // Starts the first load through the onRefresh listener registered in initViews.
        refreshView.startRefresh();
    }
    private void initViews() {
        // Draws the watermark over the root layout.
        WatermarkDrawable.applyWatermark((LinearLayout) findViewById(R.id.ll_timeout_worksheet));
        View publicTitle = findViewById(R.id.publicTitle);
        TextView titleTv = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout titleBack = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        titleTv.setText(getResources().getString(R.string.Overdue_Work_Orders));
        titleBack.setVisibility(View.VISIBLE);

        searchInput = (EditText) findViewById(R.id.et_input_WorkSheetSlaTimeOutActivity);
        stateTabView = (CommonTabTextSelectView) findViewById(R.id.mCommonTabTextSelectView_state_WorkSheetSlaTimeOutActivity);
        slaTabView = (CommonTabTextSelectView) findViewById(R.id.mCommonTabTextSelectView_sla_WorkSheetSlaTimeOutActivity);
        dividerView = findViewById(R.id.view_divide_WorkSheetSlaTimeOutActivity);
        refreshView = (XRefreshView) findViewById(R.id.mXRefreshView_WorkSheetSlaTimeOutActivity);
        ListView listView = (ListView) findViewById(R.id.mListView_WorkSheetSlaTimeOutActivity);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a reload and consumes the event;
                // returning false for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索按钮
                    refreshView.startRefresh();
                    return true;
                }
                return false;
            }
        });

        stateTabView.setTitle(getResources().getString(R.string.Work_Order_Status));
        slaTabView.setTitle(getResources().getString(R.string.Overdue_Type));

        // The refreshView parent is passed only for layout parameters; false keeps the view
        // detached until XRefreshView shows it as the empty view.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_top_tv, refreshView, false);
        ((TextView) emptyView.findViewById(R.id.tv_empty_top)).setText(getResources().getString(R.string.No_Matching_Work_Orders_Found));

        refreshView.setPinnedTime(100);
        refreshView.setEmptyView(emptyView);
        // Turns on the pull-up gesture that calls onLoadMore.
        refreshView.setPullLoadEnable(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A refresh always restarts from the first page.
                pageIndex = 0;
                keyword = searchInput.getText().toString();
                // Sends the page index, a page size of 20, the keyword, both filter lists and
                // workbenchMode. The other positional arguments are fixed and match the load-more
                // call exactly, so a change to one call should be made in the other too.
                WorkOrderApi.getInstance().queryAppSheetHomeList(userInfo.getAccount(), userInfo.getId(), 1, keyword, pageIndex, 20,
                        0, "", "", 0, -1, -1, -1,
                        stateFilters, slaFilters, 0, workbenchMode, "", -1L, -1L, -1L, -1L
                        , new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int i, final Map<String, Object> t) {
                                // Results are posted to the main thread before the list and the
                                // refresh view are changed.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set only after a successful response, so the next
                                        // load-more asks for page 1.
                                        pageIndex = 1;
                                        // The response map is expected to hold the rows under
                                        // "list" as WorkSheet objects; this is an unchecked cast.
                                        List<WorkSheet> data = (List<WorkSheet>) t.get("list");
                                        // Replaces the old rows without creating a new list, so
                                        // the adapter sees the new data through its existing
                                        // reference.
                                        sheetList.clear();
                                        sheetList.addAll(data);
                                        adapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        // The empty-state text is shown only when the refreshed
                                        // list has no rows.
                                        refreshView.enableEmptyView(sheetList.size() == 0);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int i, final String s) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the previous rows stay on screen; only the
                                        // message is shown and the spinner is stopped.
                                        showToast(s);
                                        refreshView.stopRefresh();
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                // The filters are reused, but the keyword is read again, so text typed since the
                // last refresh applies to this page.
                keyword = searchInput.getText().toString();
                WorkOrderApi.getInstance().queryAppSheetHomeList(userInfo.getAccount(), userInfo.getId(), 1, keyword, pageIndex, 20,
                        0, "", "", 0, -1, -1, -1,
                        stateFilters, slaFilters, 0, workbenchMode, "", -1L, -1L, -1L, -1L
                        , new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int i, final Map<String, Object> t) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Incremented only on success, so after a failed load the
                                        // next pull asks for the same page again.
                                        pageIndex = pageIndex + 1;
                                        List<WorkSheet> data = (List<WorkSheet>) t.get("list");
                                        sheetList.addAll(data);
                                        adapter.notifyDataSetChanged();
                                        // Ends paging when a page returns fewer than 10 rows: a
                                        // page of 15 still allows another load, while a page of 9
                                        // marks the list complete.
                                        refreshView.setLoadComplete(data.size() < 10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int i, final String s) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(s);
                                        // A failed load only stops the footer spinner and leaves
                                        // pageIndex and the rows unchanged.
                                        refreshView.stopLoadMore();
                                    }
                                });
                            }
                        });
            }
        });

        // Binds each row of sheetList using the shared item_worksheet_list layout.
        adapter = new SheetListAdapter(this, sheetList, R.layout.item_worksheet_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes sheetList directly, and the sheet id is passed to
                // the detail screen as "workSheetId".
                Intent intent = new Intent(WorkSheetSlaTimeOutActivity.this, WorkSheetDetailActivity.class)
                        .putExtra("workSheetId", sheetList.get(i).get_id());
                startActivity(intent);
            }
        });

        // One listener serves the back button and both filter tabs, and tells them apart by view
        // id.
        TabClickListener tabClickListener = new TabClickListener();
        titleBack.setOnClickListener(tabClickListener);
        stateTabView.setOnClickListener(tabClickListener);
        slaTabView.setOnClickListener(tabClickListener);
    }
    
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();

            if (viewId == R.id.img_pb_title_back) {//返回
                finish();
            } else if (viewId == R.id.mCommonTabTextSelectView_state_WorkSheetSlaTimeOutActivity) {//状态筛选
                // Index 0 is "All"; the other entries are status labels that are mapped to codes
                // below.
                final List<String> options = new ArrayList();
                options.add(getResources().getString(R.string.All));
                options.add(getResources().getString(R.string.Pending_Assignment));
                options.add(getResources().getString(R.string.Work_Order_Pool));
                options.add(getResources().getString(R.string.Pending_Acceptance));
                options.add(getResources().getString(R.string.Accepted));
                options.add(getResources().getString(R.string.In_Progress));

                // After "All" the tab shows the Work_Order_Status caption, which is not in the
                // options list, so indexOf returns -1 and row 0 is preselected.
                int selectedIndex = options.indexOf(stateTabView.getTitle());
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                }
                PopupWindow menu = new ListPopup(
                        WorkSheetSlaTimeOutActivity.this,
                        options,
                        selectedIndex,
                        UCApplication.screenWidth,
                        true,
                        new ListPopup.ItemSelectListener() {
                            @Override
                            public void onItemSelected(int position) {
                                String selected = "";
                                List<Integer> filters = new ArrayList();

                                // Choosing "All" puts the tab caption back; that caption matches
                                // no branch below, so filters stays empty.
                                if (position == 0) {
                                    selected = getResources().getString(R.string.Work_Order_Status);
                                } else {
                                    selected = options.get(position);
                                }

                                // Labels are compared with the resolved string resources, so
                                // In_Progress becomes code 4. The Completed, Closed and Cancelled
                                // branches can only match if their strings equal one of the listed
                                // options.
                                if (selected.equals(getResources().getString(R.string.Pending_Assignment))) {
                                    filters.add(0);
                                } else if (selected.equals(getResources().getString(R.string.Work_Order_Pool))) {
                                    filters.add(1);
                                } else if (selected.equals(getResources().getString(R.string.Pending_Acceptance))) {
                                    filters.add(2);
                                } else if (selected.equals(getResources().getString(R.string.Accepted))) {
                                    filters.add(3);
                                } else if (selected.equals(getResources().getString(R.string.In_Progress))) {
                                    filters.add(4);
                                } else if (selected.equals(getResources().getString(R.string.Completed))) {
                                    filters.add(5);
                                } else if (selected.equals(getResources().getString(R.string.Closed))) {
                                    filters.add(6);
                                } else if (selected.equals(getResources().getString(R.string.Cancelled))) {
                                    filters.add(7);
                                }

                                // The title, filter list and reload are updated together, so the
                                // next query and the next popup preselection agree.
                                stateTabView.setTitle(selected);
                                stateFilters.clear();
                                stateFilters.addAll(filters);
                                refreshView.startRefresh();
                            }
                        }
                );
                // The popup opens under the divider below the filter tabs.
                menu.showAsDropDown(dividerView);
            } else if (viewId == R.id.mCommonTabTextSelectView_sla_WorkSheetSlaTimeOutActivity) {//超时类型筛选
                final List<String> options = new ArrayList();
                options.add(getResources().getString(R.string.Appointment_Overdue));
                options.add(getResources().getString(R.string.SLA_Timeout_));
                options.add(getResources().getString(R.string.Stage_Overdue));

                // Rebuilds the checked rows from the stored string indexes.
                List<Integer> selectedIndexes = new ArrayList<>();
                for (String each :
                        slaFilters) {
                    selectedIndexes.add(Integer.parseInt(each));
                }

                MultiSelectPopup multiSelectPopup = new MultiSelectPopup(
                        WorkSheetSlaTimeOutActivity.this,
                        options,
                        selectedIndexes,
                        UCApplication.screenWidth,
                        true,
                        new MultiSelectPopup.SelectionListener() {
                            @Override
                            public void onSelected(List<Integer> selectedIndexes) {
                                // Example: checking rows 0 and 2 stores ["0","2"] and builds
                                // "Appointment_Overdue text,Stage_Overdue text," before the
                                // trailing comma is cut off.
                                String selectedOptions = "";
                                // The whole selection is replaced each time, not merged with the
                                // previous one.
                                slaFilters.clear();

                                for (int each :
                                        selectedIndexes) {
                                    slaFilters.add(Integer.toString(each));
                                    selectedOptions = selectedOptions + options.get(each) + ",";
                                }

                                // An empty selection restores the Overdue_Type caption; otherwise
                                // the last character, the trailing comma, is dropped.
                                slaTabView.setTitle(TextUtils.isEmpty(selectedOptions) ? getResources().getString(R.string.Overdue_Type) : selectedOptions.substring(0, (selectedOptions.length() - 1)));
                                refreshView.startRefresh();
                            }
                        }
                );
                multiSelectPopup.showAsDropDown(dividerView);
            }
        }
    }

    /**
     * Fills each list row from its WorkSheet, showing either server-supplied app fields or fixed
     * customer, time and address rows.
     */
    private class SheetListAdapter extends ViewHolderAdapter<WorkSheet> {
        public SheetListAdapter(Context context, List<WorkSheet> list, int resourceLayoutId) {
            super(context, list, resourceLayoutId);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindView(ViewHolder holder, int position, WorkSheet item) {
            TextView level = (TextView) holder.findView(R.id.tv_level_workSheetList);
            TextView title = (TextView) holder.findView(R.id.tv_name_item_workSheetList);
            ImageView processSlaTag = (ImageView) holder.findView(R.id.img_slaProcess_item_workSheetList);
            ImageView sla = (ImageView) holder.findView(R.id.img_sla_item_workSheetList);
            TextView status = (TextView) holder.findView(R.id.tv_status_item_workSheetList);

            LinearLayout appFieldLayout0 = (LinearLayout) holder.findView(R.id.ll_sheet_list_0);
            LinearLayout appFieldLayout1 = (LinearLayout) holder.findView(R.id.ll_sheet_list_1);
            LinearLayout appFieldLayout2 = (LinearLayout) holder.findView(R.id.ll_sheet_list_2);
            LinearLayout appFieldLayout3 = (LinearLayout) holder.findView(R.id.ll_sheet_list_3);
            TextView Label0 = (TextView) holder.findView(R.id.sheetList_0_label);
            TextView Label1 = (TextView) holder.findView(R.id.sheetList_1_label);
            TextView Label2 = (TextView) holder.findView(R.id.sheetList_2_label);
            TextView Label3 = (TextView) holder.findView(R.id.sheetList_3_label);
            // Rows are hidden first because views can be reused for other items; only the rows
            // filled below become visible again.
            appFieldLayout0.setVisibility(View.GONE);
            appFieldLayout1.setVisibility(View.GONE);
            appFieldLayout2.setVisibility(View.GONE);
            appFieldLayout3.setVisibility(View.GONE);

            TextView customerName = (TextView) holder.findView(R.id.tv_tagName_item_workSheetList);
            TextView appointTime = (TextView) holder.findView(R.id.tv_time_item_workSheetList);
            TextView address = (TextView) holder.findView(R.id.tv_location_item_workSheetList);
            TextView unVisitTime = (TextView) holder.findView(R.id.tv_item_workSheetList_3);

            List<WorkSheet.AppFields> appFields = item.getApp_fields();
            if (appFields != null) {
                for (int i = 0; i < appFields.size(); i++) {
                    WorkSheet.AppFields field = appFields.get(i);
                    // A planArriveTime value is parsed as a long and formatted in place on the
                    // item itself. When the row is bound again, the already-formatted text fails
                    // to parse and the catch keeps it as it is, and a null value stays null.
                    if (field.id.equals("planArriveTime")) {
                        try {
                            field.value = CommonUtils.formatDateTime(Long.parseLong(field.value));
                        } catch (Exception e) {
                            field.value = field.value != null ? field.value.toString() : null;
                        }
                    }
                    // Only the first four app fields have slots; any further fields are ignored.
                    if (i == 0) {
                        appFieldLayout0.setVisibility(View.VISIBLE);
                        Label0.setText(!TextUtils.isEmpty(field.label) ? field.label + ":" : "");
                        customerName.setText(!TextUtils.isEmpty(field.value) ? field.value : "");
                    } else if (i == 1) {
                        appFieldLayout1.setVisibility(View.VISIBLE);
                        Label1.setText(!TextUtils.isEmpty(field.label) ? field.label + ":" : "");
                        appointTime.setText(!TextUtils.isEmpty(field.value) ? field.value : "");
                    } else if (i == 2) {
                        appFieldLayout2.setVisibility(View.VISIBLE);
                        Label2.setText(!TextUtils.isEmpty(field.label) ? field.label + ":" : "");
                        address.setText(!TextUtils.isEmpty(field.value) ? field.value : "");
                    } else if (i == 3) {
                        appFieldLayout3.setVisibility(View.VISIBLE);
                        Label3.setText(!TextUtils.isEmpty(field.label) ? field.label + ":" : "");
                        unVisitTime.setText(!TextUtils.isEmpty(field.value) ? field.value : "");
                    }
                }
            } else {
                // Without app fields, three fixed rows show tag name, planned arrival time and
                // address; "None" stands in for a missing tag name, and an arrival time of 0
                // leaves the time blank.
                appFieldLayout0.setVisibility(View.VISIBLE);
                appFieldLayout1.setVisibility(View.VISIBLE);
                appFieldLayout2.setVisibility(View.VISIBLE);
                Label0.setText(getResources().getString(R.string.Customer_Name) + ":");
                Label1.setText(getResources().getString(R.string.Appointment_Time_) + ":");
                Label2.setText(getResources().getString(R.string.Address) + ":");
                customerName.setText(TextUtils.isEmpty(item.getTagName()) ? getResources().getString(R.string.None) : item.getTagName());
                appointTime.setText(item.getPlanArriveTime() != 0 ? CommonUtils.formatTime(item.getPlanArriveTime(), "yyyy-MM-dd HH:mm") : "");
                // The time is shown in red when the appointment flag reports it overdue and in
                // grey otherwise.
                appointTime.setTextColor(CommonUtils.getColor(item.getIsPatOverTime() ? R.color.red : R.color.normalGrey1));
                address.setText(item.getWholeAddress());

            }

            // Maps level_1 to level_3 onto a color and label; any other id is shown like level_1.
            if (item.getLevelId().equals("level_1")) {
                level.setBackgroundResource(R.drawable.shape_rectangle_green);
                level.setText(getResources().getString(R.string.General));
            } else if (item.getLevelId().equals("level_2")) {
                level.setBackgroundResource(R.drawable.shape_rectangle_yellow);
                level.setText(getResources().getString(R.string.Important));
            } else if (item.getLevelId().equals("level_3")) {
                level.setBackgroundResource(R.drawable.shape_rectangle_red);
                level.setText(getResources().getString(R.string.Urgent));
            } else {
                level.setBackgroundResource(R.drawable.shape_rectangle_green);
                level.setText(getResources().getString(R.string.General));
            }

            title.setText(item.getTitle());
            // The status text and style are set by the shared CommonUtils helper based on the
            // sheet's state.
            CommonUtils.applyWorksheetStatus(status,item.getState());
            // The process and SLA overdue icons are each shown only when their flag equals 1.
            processSlaTag.setVisibility(item.getIsProcessOverTime() == 1 ? View.VISIBLE : View.GONE);
            sla.setVisibility(item.getIsSlaOverTime() == 1 ? View.VISIBLE : View.GONE);

        }
    }
}
