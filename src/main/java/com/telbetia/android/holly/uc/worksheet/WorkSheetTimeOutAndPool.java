/*
 * Shows one page-based list of work sheets, either overdue appointments (type 1) or the pick-up
 * pool (type 3), and lets the user receive pool sheets. loadSheets fills the list from page 0 and
 * load-more appends later pages of 10, with duplicates skipped by id. Both write into sheets and
 * filteredSheets, and the adapter reads filteredSheets. The "update_worksheet" and "get_worksheet"
 * broadcasts restart a refresh. Receiving runs querySheetInfo first. It either opens the accept
 * form (request 112, finished in onActivityResult) or calls receiveSheet at once. The outcome then
 * returns through WorkSheetReceiveCallback, which updates the lists and countText.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyTitleHeadeView;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  type: 1为工单超时，3为工单抢单池
 */
public class WorkSheetTimeOutAndPool extends UcBaseActivity implements View.OnClickListener{
    private EditText searchEdit;
    private TextView emptyText;

    /**
     * 刷新控件
     */
    private XRefreshView refreshView;
    private ListView mListView;
    /**
     * Read from the "type" extra (default 0); only 1 and 3 set a title and the count/location
     * visibility, and bindView also branches on them.
     */
    private int type;
    private UserInfo userInfo;

    /**
     * Read from shared preferences in initData and sent with every list query, first page and
     * later pages alike.
     */
    private int workbenchMode = -1;

    //输入框中搜索值
    private String keyword = "";
    private static int unsetValue = -1;
    /**
     * Package-visible so ReceiveSuccessRunnable can notify it after removing a received sheet.
     */
    WorkSheetListAdapter adapter;

    //页码，从0开始
    private int pageNo = 0;
    /**
     * 列表中选中项
     */
    private int selectedPosition = 0;
    /**
     * 更新后滚到指定位置
     */
    private int scrollToPosition = 0;

    private String sortField = "";
    private ImageView locationIcon;
    /**
     * Both lists are filled with the same rows; sheets is the one load-more checks for existing
     * ids, filteredSheets backs the adapter.
     */
    List<WorkSheet> sheets = new ArrayList<>();
    List<WorkSheet> filteredSheets = new ArrayList<>();
    private WorkSheetUpdateReceiver receiver;
    private boolean loading = false;
    /**
     * Accept-form values; the same map object is passed into receiveSheet and held by
     * WorkSheetReceiveCallback, so clearing it later also changes what a forced retry sends.
     */
    private Map<String, Object> inputFields = new HashMap<>();
    /**
     * Sheet whose accept button was tapped, kept for onActivityResult because the accept form
     * returns only field values.
     */
    private WorkSheet selectedSheet;
    /**
     * Read by receiveSheet at call time, so a forced retry sends whatever this list holds then.
     */
    private List<Map<String, Object>> extendedFields = new ArrayList<>();
    /**
     * Package-visible so ReceiveSuccessRunnable can rewrite the pending count.
     */
    TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wstimeout_pool);
        // userInfo must be set before initData, because loadSheets reads the account and id from
        // it.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        initData();
        receiver = new WorkSheetUpdateReceiver();
        // One receiver listens for both actions; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("update_worksheet");
        filter.addAction("get_worksheet");
        registerReceiver(receiver, filter);
    }
    /**
     * Both actions restart the refresh, which reaches loadSheets through the refresh listener.
     * "update_worksheet" keeps the last tapped position so the list returns there; "get_worksheet"
     * goes back to the top.
     */
    private class WorkSheetUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_worksheet".equals(intent.getAction())) {
                scrollToPosition = selectedPosition;
                refreshView.startRefresh();
            } else if ("get_worksheet".equals(intent.getAction())) {
                scrollToPosition = 0;
                refreshView.startRefresh();
            }
        }
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        workbenchMode = CommonUtils.getSharedPrefInt(CommonUtils.getContext(), CommonUtils.getUserKey(), "workbench_mode", 0);
        // Views come before loadSheets because its callback uses adapter, refreshView and
        // countText.
        initViews();
        showProgress(getResources().getString(R.string.Please_Wait1),false);
        loadSheets();
    }

    /**
     * Replaces the whole list with the first page. Only responses whose actionId matches
     * UCApplication.pendingContent are applied.
     */
    private void loadSheets() {
        pageNo = 0;
        int pageSize = 10;
        if (scrollToPosition != 0) {
            // Example: scrollToPosition 23 gives (23 / 10 + 1) * 10 = 30, so one request for page
            // 0 returns rows 0–29 and row 23 is loaded.
            pageSize = (scrollToPosition / 10 + 1) * 10;
        }
        WorkOrderApi.getInstance().queryAppSheetHomeList(userInfo.getAccount(), userInfo.getId(), type, keyword, pageNo,
                pageSize, 0, "", "", 0, -1, -1, -1, new ArrayList(), new ArrayList(), 0, workbenchMode, sortField, -1, -1, -1, -1, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int i, Map<String, Object> listObject) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                loading = false;
                                // The progress indicator and loading flag are already reset, so a
                                // dropped response leaves the list unchanged.
                                if (!UCApplication.pendingContent.equals((String) listObject.get("actionId"))) {
                                    return;
                                }
                                List<WorkSheet> result = (List<WorkSheet>) listObject.get("list");
                                // The count label uses the server's total, not the number of rows
                                // loaded.
                                String totalNum = (String) listObject.get("totalNum");
                                sheets.clear();
                                sheets.addAll(result);
                                filteredSheets.clear();
                                filteredSheets.addAll(result);
                                countText.setText(getResources().getString(R.string.Pending_Receipt) + totalNum + ")");
                                adapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                // The threshold stays 10 even for an enlarged first page; a 30-row
                                // request returning 25 rows is complete, one returning 30 is not.
                                refreshView.setLoadComplete(result.size() < 10);
                                refreshView.enableEmptyView(result.size() == 0 ? true : false);

                                //设置滚动位置
                                if (scrollToPosition != 0) {
                                    // Moves the page counter past the enlarged first page: with
                                    // 23, pageNo becomes 2, so the next load-more asks for page 3
                                    // (rows 30–39).
                                    pageNo = scrollToPosition / 10;
                                    int pos = scrollToPosition;
                                    // Clamps to the last loaded index: target 23 with 18 rows
                                    // gives 17, and an empty list gives -1.
                                    if(pos < filteredSheets.size()){
                                    }else{
                                        pos = filteredSheets.size()-1;
                                    }
                                    final int targetPosition = pos;
                                    // Posted so the selection applies after the list has taken the
                                    // new data; both positions are reset only when it runs.
                                    refreshView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollToPosition = 0;
                                            selectedPosition = 0;
                                            mListView.setSelection(targetPosition);
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // A failure message may carry text, then "&=", then an action id.
                                String[] list = msg.split("&=");
                                // The failure is skipped only if an action id is present, differs
                                // from UCApplication.pendingContent, and loading is true.
                                // Otherwise the text before "&=" is toasted and the refresh is
                                // stopped.
                                if (list.length >= 2 && !UCApplication.pendingContent.equals(list[1])) {
                                    if (loading) {
                                        return;
                                    }
                                }
                                showToast(list[0]);
                                refreshView.stopRefresh();
                                loading = false;
                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Guarded so a destroy before onCreate reached registration does not unregister a
            // receiver that was never registered.
            unregisterReceiver(receiver);
        }
    }

    private void initViews() {
        WatermarkDrawable.applyWatermark(findViewById(R.id.ll_worksheet_pool_mine));
        MyTitleHeadeView myTitleHeadeView = findViewById(R.id.publicTitle);
        countText = findViewById(R.id.tv_infosNum);
        myTitleHeadeView.showBackButton(new MyTitleHeadeView.CloseListener() {
            @Override
            public void close() {
                finish();
            }
        });
        View searchLayout = findViewById(R.id.search);
        // The location icon is also the click target; onClick opens the map screen for it.
        locationIcon = searchLayout.findViewById(R.id.dingwei);
        searchLayout.findViewById(R.id.dingwei).setOnClickListener(this);
        searchEdit = ((EditText) searchLayout.findViewById(R.id.worksheet_search));
        searchEdit.setHint(getResources().getString(R.string.search_hint_location));
        //回车键盘事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // Only the keyboard's search action starts a search; other editor actions are left
                // to the default handling.
                if(arg1 == EditorInfo.IME_ACTION_SEARCH){
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }

        });
        //搜索按钮事件
        ((LinearLayout) searchLayout.findViewById(R.id.ll_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(searchEdit.getText().toString().trim());
            }

        });
        // Overdue mode hides the count and the location icon; pool mode shows both.
        if(type == 1){
            myTitleHeadeView.setTitle(getResources().getString(R.string.Appointment_Overdue));
            countText.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
        }else if(type == 3){
            myTitleHeadeView.setTitle(getResources().getString(R.string.Work_Order_Pool));
            countText.setVisibility(View.VISIBLE);
            locationIcon.setVisibility(View.VISIBLE);
        }

        //实现下拉刷新的view
        refreshView = findViewById(R.id.mXRefreshView);
        refreshView.setPullLoadEnable(true);
        //关闭自动加载更多
        refreshView.setAutoLoadMore(false);

        //在列表为空时显示提示信息
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View emptyView = inflater.inflate(R.layout.empty_top_tv, refreshView, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyText.setText(getResources().getString(R.string.No_Current_Data));
        //修改字体大小
        emptyText.setTextSize(18);
        //设置空视图
        refreshView.setEmptyView(emptyView);
        // The empty view stays hidden until a first-page result reports zero rows.
        refreshView.enableEmptyView(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public  void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                loadSheets();
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Incremented before the request so the request asks for the next page; the
                // failure path rolls it back.
                pageNo = pageNo + 1;
                // Same query as loadSheets with a fixed size of 10; unlike loadSheets, this
                // callback does not check the actionId.
                WorkOrderApi.getInstance().queryAppSheetHomeList(userInfo.getAccount(), userInfo.getId(), type, keyword, pageNo,
                        10, 0, "", "", 0, -1, -1, -1, new ArrayList(), new ArrayList(), 0, workbenchMode, sortField, -1, -1, -1, -1, new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int i, Map<String, Object> listObject) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void run() {
                                        List<WorkSheet> result = (List<WorkSheet>) listObject.get("list");
                                        List<WorkSheet> newData = new ArrayList<WorkSheet>();
                                        // Rows already shown are skipped by id.
                                        for (WorkSheet newSheet : result) {
                                            // 跳过列表中已有的工单
                                            boolean exists = false;
                                            for (WorkSheet sheet : sheets) {
                                                if (newSheet.get_id().equals(sheet.get_id())) {
                                                    exists = true;
                                                }
                                            }
                                            if (!exists && !newData.contains(newSheet)) {
                                                newData.add(newSheet);
                                            }
                                        }
                                        // Appending to both lists keeps them in step; the adapter
                                        // sees the change through notifyDataSetChanged.
                                        sheets.addAll(newData);
                                        filteredSheets.addAll(newData);
                                        adapter.notifyDataSetChanged();
                                        // A page with fewer than 10 rows marks the end, so no
                                        // further load-more is offered.
                                        refreshView.setLoadComplete(result.size() < 10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int i, String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Undoes the earlier increment so the next load-more
                                        // retries the same page.
                                        pageNo = pageNo - 1;
                                        showToast(msg);
                                        refreshView.stopLoadMore();
                                    }
                                });
                            }
                        });
            }

        });
        mListView = (ListView) findViewById(R.id.mListView);
        // The adapter holds filteredSheets itself, so every change to that list shows after a
        // notify.
        adapter = new WorkSheetListAdapter(this, filteredSheets, R.layout.item_worksheet_list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Remembered so an "update_worksheet" broadcast after the detail screen can scroll
                // back here.
                selectedPosition = i;
                Intent intent = new Intent(WorkSheetTimeOutAndPool.this,WorkSheetDetailActivity.class);
                intent.putExtra("workSheetId", filteredSheets.get(i).get_id());
                startActivity(intent);
            }
        });
    }

    private void search(String keyword) {
        // The new keyword takes effect through the refresh, which reloads from page 0.
        this.keyword = keyword.trim();
        refreshView.startRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 112 is the accept form. Its first input map becomes inputFields and its
        // extended_field list replaces extendedFields. The sheet stored in selectedSheet is then
        // received without the force flag.
        if (requestCode == 112 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) bundle.getSerializable("acceptInputFields");
            inputFields.clear();
            inputFields.putAll(list.get(0));

            extendedFields.clear();
            List<Map<String, Object>> extendedData = (ArrayList<Map<String, Object>>) bundle.getSerializable("extended_field");
            extendedFields.addAll(extendedData);
            receiveSheet(selectedSheet, false, inputFields);

        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.dingwei){
            startActivity(new Intent(WorkSheetTimeOutAndPool.this, WorkSheetMapNewActivity.class));
        }

    }


    /**
     * 列表适配器
     */
    class WorkSheetListAdapter extends ViewHolderAdapter<WorkSheet> {

        public WorkSheetListAdapter(Context context, List<WorkSheet> ops, int layout) {
            super(context, ops, layout);
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void bindView(ViewHolder holder, int pos, WorkSheet sheet) {
            TextView tv_level = (TextView) holder.findView(R.id.tv_level_workSheetList);
            //工单标题
            TextView tv_name = (TextView) holder.findView(R.id.tv_name_item_workSheetList);
            ImageView img_slaProcess = (ImageView) holder.findView(R.id.img_slaProcess_item_workSheetList);
            ImageView img_sla = (ImageView) holder.findView(R.id.img_sla_item_workSheetList);
            TextView tv_getWorkSheet = (TextView) holder.findView(R.id.tv_getWorkSheet_item_workSheetList);
            TextView tv_status = (TextView) holder.findView(R.id.tv_status_item_workSheetList);

            LinearLayout ll_sheet_list_0 = (LinearLayout) holder.findView(R.id.ll_sheet_list_0);
            LinearLayout llsheet_list_1 = (LinearLayout) holder.findView(R.id.ll_sheet_list_1);
            LinearLayout llsheet_list_2 = (LinearLayout) holder.findView(R.id.ll_sheet_list_2);
            LinearLayout llsheet_list_3 = (LinearLayout) holder.findView(R.id.ll_sheet_list_3);
            TextView tv_item_0 = (TextView) holder.findView(R.id.sheetList_0_label);
            TextView tv_item_1 = (TextView) holder.findView(R.id.sheetList_1_label);
            TextView tv_item_2 = (TextView) holder.findView(R.id.sheetList_2_label);
            TextView tv_item_3 = (TextView) holder.findView(R.id.sheetList_3_label);
            ll_sheet_list_0.setVisibility(View.GONE);
            llsheet_list_1.setVisibility(View.GONE);
            llsheet_list_2.setVisibility(View.GONE);
            llsheet_list_3.setVisibility(View.GONE);

            //客户名称
            TextView tv_tagName = (TextView) holder.findView(R.id.tv_tagName_item_workSheetList);
            //预约到达时间
            TextView tv_time = (TextView) holder.findView(R.id.tv_time_item_workSheetList);
            //地址
            TextView tv_location = (TextView) holder.findView(R.id.tv_location_item_workSheetList);
            TextView tv_value_3 = (TextView) holder.findView(R.id.tv_item_workSheetList_3);
            // When app_fields exist, the first four fields fill rows 0–3 in order and any later
            // fields are not shown. The views named for customer, time and address are filled by
            // position, whatever the field id.
            List<WorkSheet.AppFields> list =  sheet.getApp_fields();
            if(list != null){
                tv_item_0.setText("");
                tv_item_1.setText("");
                tv_item_2.setText("");
                tv_item_3.setText("");
                tv_tagName.setText("");
                tv_time.setText("");
                tv_location.setText("");
                tv_value_3.setText("");
                // Resets the time color, which the no-fields branch may have turned red for an
                // earlier sheet.
                tv_time.setTextColor(CommonUtils.getColor(R.color.normalGrey1));
                int length = list.size();
                for (int i = 0; i < length; i++) {
                    WorkSheet.AppFields data = list.get(i);
                    // The epoch-millisecond value is replaced in the sheet's own field. On a later
                    // bind the formatted string fails to parse, and the catch leaves the text as
                    // it is.
                    if(data.id.equals("planArriveTime")){
                        try {
                            data.value = CommonUtils.formatDateTime(Long.parseLong(data.value));
                        } catch (Exception e) {
                            data.value = data.value != null ? data.value.toString() : null;
                        }

                    }
                    if(i==0){
                        ll_sheet_list_0.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(data.label)){
                            tv_item_0.setText(data.label+":");
                        }
                        if(!TextUtils.isEmpty(data.value)){
                            tv_tagName.setText(data.value);
                        }
                    }
                    if(i==1){
                        llsheet_list_1.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(data.label)){
                            tv_item_1.setText(data.label+":");
                        }
                        if(!TextUtils.isEmpty(data.value)){
                            tv_time.setText(data.value);
                        }
                    }
                    if(i==2){
                        llsheet_list_2.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(data.label)){
                            tv_item_2.setText(data.label+":");
                        }
                        if(!TextUtils.isEmpty(data.value)){
                            tv_location.setText(data.value);
                        }
                    }
                    if(i==3){
                        llsheet_list_3.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(data.label)){
                            tv_item_3.setText(data.label+":");
                        }
                        if(!TextUtils.isEmpty(data.value)){
                            tv_value_3.setText(data.value);
                        }
                    }
                }
            }else{
                ll_sheet_list_0.setVisibility(View.VISIBLE);
                llsheet_list_1.setVisibility(View.VISIBLE);
                llsheet_list_2.setVisibility(View.VISIBLE);
                tv_item_0.setText(getResources().getString(R.string.Customer_Name)+":");
                tv_item_1.setText(getResources().getString(R.string.Appointment_Time_)+":");
                tv_item_2.setText(getResources().getString(R.string.Address)+":");
                tv_tagName.setText(TextUtils.isEmpty(sheet.getTagName())?getResources().getString(R.string.None):sheet.getTagName());
                // A plan time of 0 shows as an empty string rather than a formatted date.
                tv_time.setText(sheet.getPlanArriveTime() != 0?CommonUtils.formatTime(sheet.getPlanArriveTime(), "yyyy-MM-dd HH:mm"):
                        "");
                // The time turns red when the sheet reports it is past its appointment time.
                tv_time.setTextColor(CommonUtils.getColor(sheet.getIsPatOverTime() ? R.color.red:R.color.normalGrey1));
                tv_location.setText(sheet.getWholeAddress());
            }

            //设置优先级
            if(sheet.getLevelId().equals("level_1")){
                tv_level.setBackgroundResource(R.drawable.shape_rectangle_green);
                tv_level.setText(getResources().getString(R.string.General));
            }else
            if(sheet.getLevelId().equals("level_2")){
                tv_level.setBackgroundResource(R.drawable.shape_rectangle_yellow);
                tv_level.setText(getResources().getString(R.string.Important));
            }else
            if(sheet.getLevelId().equals("level_3")){
                tv_level.setBackgroundResource(R.drawable.shape_rectangle_red);
                tv_level.setText(getResources().getString(R.string.Urgent));
            }else{
                tv_level.setBackgroundResource(R.drawable.shape_rectangle_green);
                tv_level.setText(getResources().getString(R.string.General));
            }
            // The accept button shows only in pool mode for sheets that can be taken; the status
            // label shows only in overdue mode.
            tv_getWorkSheet.setVisibility(View.GONE);
            tv_status.setVisibility(View.GONE);

            if (type == 3 &&  sheet.isCanGet()) {
                //可以接单的显示接单按钮
                tv_getWorkSheet.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                tv_status.setVisibility(View.VISIBLE);
            }
            tv_name.setText(sheet.getTitle());

            CommonUtils.applyWorksheetStatus(tv_status, sheet.getState());

            // Each overtime icon shows only when its flag equals 1.
            img_slaProcess.setVisibility(sheet.getIsProcessOverTime()==1?View.VISIBLE:View.GONE);
            img_sla.setVisibility(sheet.getIsSlaOverTime()==1?View.VISIBLE:View.GONE);
            // A new listener is set on each bind so the button acts on the sheet now bound to this
            // reused row.
            tv_getWorkSheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before the info request so onActivityResult knows which sheet the
                    // accept form was for.
                    selectedSheet = sheet;
                    WorkOrderApi.getInstance().querySheetInfo(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), sheet.get_id(),
                            "", new IndexedCallback<Map<String, Object>>() {
                                @Override
                                public void onItem(int i, Map<String, Object> listObject) {
                                    WorkSheetModel templateInfo = (WorkSheetModel) listObject.get("templateInfo");
                                    WorkSheet sheetInfo = (WorkSheet) listObject.get("sheetInfo");
                                    // The edit range and the list of updatable fields go unchanged
                                    // to the accept form.
                                    int editRange = (Integer) listObject.get("editRange");
                                    ArrayList<String> canUpdateList = (ArrayList<String>) listObject.get("canUpdateField");

                                    //是否有需要接单即显示的
                                    boolean shouldShow = false;
                                    // The accept form opens if any template field has subShow 2
                                    // (shown on accept). Otherwise the sheet is received with no accept inputs.
                                    for (CustomField item : templateInfo.getSheetFields()) {
                                        //接单可见
                                        if (item.getSubShow() == 2) {
                                            shouldShow = true;
                                        }
                                    }
                                    if (shouldShow) {
                                        Intent intent = new Intent(WorkSheetTimeOutAndPool.this, WorkSheetAcceptFieldsActivity.class);
                                        intent.putExtra("workSheetModel", templateInfo);
                                        intent.putExtra("workSheet", sheetInfo);
                                        intent.putStringArrayListExtra("canUpdateField", canUpdateList);
                                        intent.putExtra("editRange", editRange);
                                        startActivityForResult(intent, 112);
                                    } else {
                                        // The direct path clears both input collections, so values
                                        // from an earlier accept form are not sent.
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                inputFields.clear();
                                                extendedFields.clear();
                                                receiveSheet(sheet, false, inputFields);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(int i, String msg) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An info failure only shows the server message;
                                            // nothing is received.
                                            showToast(msg);
                                        }
                                    });
                                }
                            });


                }
            });
        }

    }

    /**
     * Shows progress and sends the receive request with the current extendedFields. The result
     * comes back through WorkSheetReceiveCallback for this sheet. The first attempt passes false;
     * a code-106 failure can lead to a retry with true.
     */
    final void receiveSheet(WorkSheet sheet, boolean forceCatchSheet, Map<String, Object> inputFields) {
        showProgress(getResources().getString(R.string.Please_Wait1),false);
        WorkOrderApi.getInstance().querySheet(userInfo.getAccount(), userInfo.getId(),
                userInfo.getMepSessionID(), sheet.get_id(), forceCatchSheet, inputFields,
                extendedFields, new WorkSheetReceiveCallback(WorkSheetTimeOutAndPool.this, sheet, inputFields));
    }
}
