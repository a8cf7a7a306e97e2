/*
 * Lets the user pick service items for a work sheet and returns the picked items to the caller.
 * Each request to the work order API carries the current class and keyword filters. The first
 * successful response fills allServers and restores any preselected ids. Later responses only
 * choose which of those stored objects appear in shownServers, which the list adapter displays.
 * Item clicks flip the selection flag on the shared objects. The class picker result and the
 * search button both reload the list. Confirm returns every selected stored item as JSON.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetServer;
import com.telbetia.android.resource.WorkSheetServerClass;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkServerSelectActivity extends UcBaseActivity {
    /**
     * allServers holds the objects from the first successful load and owns their selection state.
     * shownServers only holds references into allServers, so a tick made on a shown item changes
     * the same object that confirm reads later.
     */
    private List<WorkSheetServer> allServers, shownServers;
    private ServerAdapter adapter;
    private UserInfo userInfo;
    /**
     * Stays 0 until a successful response has been handled, then becomes 1. If the first request
     * fails it stays 0, so the next success is treated as the first load.
     */
    private int firstLoadDone;
    /**
     * Empty means no class restriction; classId and keyword are both sent with every request, so
     * the two filters combine.
     */
    private String classId = "";
    private String keyword = "";
    private TextView classFilterView;
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_server_select);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        UCApplication app = (UCApplication) UCApplication.getAppContext();
        userInfo = app.getUserInfo();
        allServers = new ArrayList<>();
        shownServers = new ArrayList<>();
        // Views, and so the adapter, must exist before loading starts, because the callback calls
        // adapter.notifyDataSetChanged().
        initViews();
        loadServers();
    }

    /**
     * 加载服务列表
     */
    private void loadServers() {
        // The progress dialog is shown for every request and dismissed in both the success and
        // failure callbacks.
        showProgress(getResources().getString(R.string.Please_Wait) + "...", false);
        WorkOrderApi.getInstance().getServiceItem(userInfo.getAccount(), userInfo.getId(), classId, keyword, new IndexedCallback<List<WorkSheetServer>>() {
            @Override
            public void onItem(int index, final List<WorkSheetServer> response) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only this first response creates the stored objects and applies the
                        // caller's preselected ids. Later filtered responses never add to
                        // allServers.
                        if (firstLoadDone == 0){
                            firstLoadDone = 1;
                            //首次加载
                            if (getIntent().getStringArrayListExtra("selectWorkServerIds") != null){
                                //要回显选中项
                                ArrayList<String> ids = getIntent().getStringArrayListExtra("selectWorkServerIds");
                                // Example: the extra holds ids ["a","c"] and the response is a, b,
                                // c; a and c are marked selected before all three are stored.
                                for (WorkSheetServer workSheetServer : response){
                                    if (ids.contains(workSheetServer.get_id())){
                                        workSheetServer.setIsSelect(true);
                                    }
                                }
                            }
                            allServers.addAll(response);
                        }
                        // Each response item is swapped for the stored object with the same id, so
                        // ticks made under an earlier filter show again. Example: the first load
                        // gives a, b, c with b ticked, and a search returns only b; the shown list
                        // is the stored b, still ticked. An id that the first load did not return
                        // is left out.
                        List<WorkSheetServer> waitShow = new ArrayList<>();
                        for (WorkSheetServer workSheetServer : response){
                            for (WorkSheetServer workSheetServer1 : allServers){
                                if (workSheetServer.get_id().equals(workSheetServer1.get_id())){
                                    waitShow.add(workSheetServer1);
                                    break;
                                }
                            }
                        }
                        // The list is refilled in place because the adapter holds this same list
                        // instance.
                        shownServers.clear();
                        shownServers.addAll(waitShow);
                        adapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(int i_errorCode, final String errString) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(errString);
                    }
                });
            }
        });
    }

    /**
     * 初始化View
     */
    private void initViews() {
        View titleV = findViewById(R.id.publicTitle);
        TextView titleTv = (TextView) titleV.findViewById(R.id.tv_title);
        titleTv.setText(getResources().getString(R.string.Select_Service));
        LinearLayout backBtn = (LinearLayout) titleV.findViewById(R.id.img_pb_title_back);
        backBtn.setVisibility(View.VISIBLE);

        classFilterView = (TextView) findViewById(R.id.tv_class_filtrate_WorkServerSelectActivity);
        searchInput = (EditText) findViewById(R.id.et_input_filtrate_WorkServerSelectActivity);
        ImageView searchBtn = (ImageView) findViewById(R.id.img_search_filtrate_WorkServerSelectActivity);
        ListView mListView = (ListView) findViewById(R.id.mListView_WorkServerSelectActivity);
        Button confirmBtn = (Button) findViewById(R.id.bt_comfirm_WorkServerSelectActivity);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_top_tv, mListView, false);
        TextView emptyTv = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyTv.setText(getResources().getString(R.string.No_Services_Found));
        CommonUtils.addEmptyView(mListView, emptyView, 1);

        adapter = new ServerAdapter(this, shownServers, R.layout.item_workserver_select);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes shownServers, whose entries are the allServers objects, so
                // the toggle also reaches what confirm collects.
                WorkSheetServer workSheetServer = shownServers.get(i);
                workSheetServer.setIsSelect(!workSheetServer.getIsSelect());
                adapter.notifyDataSetChanged();
            }
        });

        ClickListener clickListener = new ClickListener();
        backBtn.setOnClickListener(clickListener);
        classFilterView.setOnClickListener(clickListener);
        searchBtn.setOnClickListener(clickListener);
        confirmBtn.setOnClickListener(clickListener);
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.tv_class_filtrate_WorkServerSelectActivity) {
                // Request code 97 is matched in onActivityResult. The current classId is passed so
                // the picker can mark it.
                startActivityForResult(new Intent(WorkServerSelectActivity.this, WorkServerClassSelectActivity.class)
                        .putExtra("selectId", classId), 97);
            } else if (id == R.id.img_search_filtrate_WorkServerSelectActivity) {
                // The trimmed text replaces the keyword, and the current classId still applies.
                // The stored selection is reapplied through the id matching.
                keyword = searchInput.getText().toString().trim();
                loadServers();
            } else if (id == R.id.bt_comfirm_WorkServerSelectActivity) {
                // Scans allServers rather than shownServers, so items that are ticked but hidden
                // by the current filter are still returned. With nothing selected, an empty JSON
                // array is sent.
                List<WorkSheetServer> workSheetServerList = new ArrayList<>();
                for (WorkSheetServer workSheetServer : allServers){
                    if (workSheetServer.getIsSelect()){
                        //选中的
                        workSheetServer.setNumber(1);
                        workSheetServerList.add(workSheetServer);
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra("workSheetServers", JSON.toJSONString(workSheetServerList)));
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 97 && resultCode == RESULT_OK && data != null){
            String workSheetServerClassString = data.getStringExtra("workSheetServerClass");
            // An empty or absent extra means no class restriction: the label shows All and classId
            // is cleared. The keyword is kept in either branch.
            if (TextUtils.isEmpty(workSheetServerClassString)){
                //不限
                classFilterView.setText(getResources().getString(R.string.All));
                classId = "";
                loadServers();
            }else {
                WorkSheetServerClass workSheetServerClass = JSON.parseObject(workSheetServerClassString, WorkSheetServerClass.class);
                classId = workSheetServerClass.get_id();
                classFilterView.setText(workSheetServerClass.getName());
                loadServers();
            }
        }
    }

    private class ServerAdapter extends ViewHolderAdapter<WorkSheetServer>{

        public ServerAdapter(Context context, List<WorkSheetServer> data, int resourceId) {
            super(context, data, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int i, WorkSheetServer workSheetServer) {
            ImageView selectV = (ImageView) holder.findView(R.id.img_select_item_workserver_select);
            TextView nameTv = (TextView) holder.findView(R.id.tv_name_item_workserver_select);
            TextView priceTv = (TextView) holder.findView(R.id.tv_price_item_workserver_select);

            // The gouhong drawable marks a selected item and gouhui an unselected one.
            selectV.setBackgroundResource(workSheetServer.getIsSelect() ? R.drawable.gouhong : R.drawable.gouhui);
            nameTv.setText(workSheetServer.getName());
            // When the price is hidden, the price label is followed by four asterisks. Otherwise
            // it is followed by the price formatted to two decimals.
            priceTv.setText(workSheetServer.getHidePrice() ? getResources().getString(R.string.Price) + "****" : getResources().getString(R.string.Price) + CommonUtils.formatTwoDecimals(workSheetServer.getPrice()));
        }
    }
}
