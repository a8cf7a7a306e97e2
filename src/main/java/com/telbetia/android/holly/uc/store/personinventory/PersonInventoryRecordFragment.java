/*
 * Shows the signed-in user's personal spare-part stock records in a pull-to-refresh list, with
 * keyword search and a slide-out filter panel for date range, creator, assignee and in/out type.
 * Filter choices live in plain fields that the refresh and load-more handlers read each time they
 * build a query. A choice therefore reaches the server only on the next refresh, which the confirm
 * button, the search key or an OK return from the detail page starts. Refresh replaces the shared
 * records list, load-more appends to it using the last record's id as a cursor, and the adapter
 * renders that same list instance.
 */
package com.telbetia.android.holly.uc.store.personinventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.store.InventoryRecordDetailsActivity;
import com.telbetia.android.resource.SparePartRecord;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.DateCallback;
import app.callback.IndexedCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 我的备件记录
 * */
public class PersonInventoryRecordFragment extends BaseFragment {
    private EditText searchEdit;

    /*筛选*/
    private LinearLayout filterLayout;
    /**
     * These labels only display the filter fields below; the reset branch has to clear both the
     * labels and the fields or they drift apart.
     */
    private TextView startTimeText, endTimeText, createText, assignText, typeText;

    private XRefreshView refreshView;
    private SparePartRecordAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it is only ever changed in place with clear
     * and addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<SparePartRecord> records;

    /**
     * Read once in initData; its account, id and session id are sent with every refresh and
     * load-more query.
     */
    private UserInfo userInfo;

    /**
     * Holds the trimmed search text, updated only when the keyboard's search action fires, so
     * typing alone never changes the query.
     */
    private String keyword = "";

    /*筛选条件*/
    private String startTime = "", endTime = "", createId = "", assignId = "";
    /**
     * -1 is the value for no type filter, set at start, on reset and when the picker's first
     * option is chosen; the picker sets 0 or 1 otherwise.
     */
    private int type = -1;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_person_inventory_record);

        // Must run after setContentView, because initViews looks up views in that layout.
        initData();
    }

    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        records = new ArrayList<>();

        // Views and the refresh listener have to exist before refreshList, which drives the
        // refresh view.
        initViews();

        // startRefresh calls the listener's onRefresh below, which issues the first query.
        refreshList();
    }

    private void refreshList() {
        refreshView.startRefresh();
    }

    private void initViews() {
        searchEdit = (EditText) findView(R.id.et_search_PersonInventoryRecordFragment);
        ImageView searchImg = (ImageView) findView(R.id.img_search_PersonInventoryRecordFragment);
        refreshView = (XRefreshView) findView(R.id.mXRefreshView_PersonInventoryRecordFragment);
        ListView listView = (ListView) findView(R.id.mListView_PersonInventoryRecordFragment);

        //筛选相关控件
        filterLayout = (LinearLayout) findView(R.id.ll_filtrate_PersonInventoryRecordFragment);
        startTimeText = (TextView) findView(R.id.tv_startTime_filtrate_PersonInventoryRecordFragment);
        endTimeText = (TextView) findView(R.id.tv_endTime_filtrate_PersonInventoryRecordFragment);
        createText = (TextView) findView(R.id.tv_create_filtrate_PersonInventoryRecordFragment);
        assignText = (TextView) findView(R.id.tv_assgine_filtrate_PersonInventoryRecordFragment);
        typeText = (TextView) findView(R.id.tv_type_filtrate_PersonInventoryRecordFragment);
        Button resetBtn = (Button) findView(R.id.bt_restore_PersonInventoryRecordFragment);
        Button confirmBtn = (Button) findView(R.id.bt_comfirm_PersonInventoryRecordFragment);
        View shadowView = findView(R.id.view_shadow_filtrate_PersonInventoryRecordFragment);

        //防穿透
        filterLayout.setClickable(true);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for others keeps the editor's
                // default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim();
                    CommonUtils.hideKeyboard(searchEdit);
                    // Going through startRefresh shows the refresh header and sends the new
                    // keyword together with whatever filters are currently stored.
                    refreshView.startRefresh();
                    return true;
                }
                return false;
            }
        });

        refreshView.setPullLoadEnable(true);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_listview_bg, refreshView, false);
        ImageView emptyImg = emptyView.findViewById(R.id.img_empty_listView_bg);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_listView_bg);
        emptyImg.setBackgroundResource(R.drawable.empty_store);
        emptyText.setText(getResources().getString(R.string.no_data));
        refreshView.setEmptyView(emptyView);
        // Enabled up front so the placeholder shows before the first response; each response then
        // sets it from whether records is empty.
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {
                super.onRefresh(isSilence);
                // An empty start date sends -1; otherwise the string is parsed with the same
                // pattern the date picker used to format it, giving that day's first millisecond.
                long start = TextUtils.isEmpty(startTime) ? -1 : CommonUtils.parseDate(startTime, "yyyy-MM-dd").getTime();
                // The end bound is made inclusive of the whole end day: the parsed midnight is
                // moved one day forward and one millisecond is taken off, so a record at that
                // day's last moment still matches.
                long end = TextUtils.isEmpty(endTime) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(endTime, "yyyy-MM-dd"), 1).getTime() - 1;
                // A refresh passes an empty cursor and a page size of 10.
                WorkOrderApi.getInstance().queryPersonalRecord(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), keyword, "", start, end, createId, assignId, type, "", 10, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, final Map<String, Object> item) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result map is expected to carry the page under the "list"
                                // key as SparePartRecord objects.
                                List<SparePartRecord> list = (List<SparePartRecord>) item.get("list");
                                // Clearing first makes a refresh replace the list, so results from
                                // earlier filters or keywords do not remain.
                                records.clear();
                                records.addAll(list);
                                adapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                // A short page marks the end: 7 results means no further pages,
                                // while exactly 10 leaves load-more enabled.
                                refreshView.setLoadComplete(list.size() < 10);
                                refreshView.enableEmptyView(records.size() == 0);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
                                // On failure the list is emptied rather than kept, so the empty
                                // view appears instead of rows that no longer match the current
                                // filters.
                                records.clear();
                                adapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                refreshView.enableEmptyView(records.size() == 0);
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                long start = TextUtils.isEmpty(startTime) ? -1 : CommonUtils.parseDate(startTime, "yyyy-MM-dd").getTime();
                long end = TextUtils.isEmpty(endTime) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(endTime, "yyyy-MM-dd"), 1).getTime() - 1;
                // The id of the last loaded record is the paging cursor; an empty list sends "".
                // A refresh passes "" instead to start from the
                // top.
                WorkOrderApi.getInstance().queryPersonalRecord(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), keyword, "", start, end, createId, assignId, type, records.isEmpty() ? "" : records.get(records.size() - 1).get_id(), 10, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, final Map<String, Object> item) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                List<SparePartRecord> list = (List<SparePartRecord>) item.get("list");
                                // Appended without clearing, keeping earlier pages in order after
                                // them.
                                records.addAll(list);
                                adapter.notifyDataSetChanged();
                                // Same end-of-data rule as refresh: fewer than 10 results disables
                                // further loading.
                                refreshView.setLoadComplete(list.size() < 10);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
                                // A failed page leaves the loaded records untouched and just ends
                                // the loading state.
                                refreshView.stopLoadMore();
                            }
                        });
                    }
                });
            }
        });

        // The adapter is built on the records list itself, which is why the callbacks only need
        // notifyDataSetChanged after changing it.
        adapter = new SparePartRecordAdapter(getHostContext(),records,R.layout.item_person_sparepart_record);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes records directly, valid because the adapter's rows
                // are that list.
                SparePartRecord record = records.get(position);
                // The record travels as a JSON string with a type extra of 1; request code 95 is
                // matched in onActivityResult to refresh after an OK return.
                startActivityForResult(new Intent(getActivity(), InventoryRecordDetailsActivity.class).putExtra("type", 1).putExtra("sparePartRecord", JSON.toJSONString(record)), 95);
            }
        });

        FilterClickListener filterClickListener = new FilterClickListener();
        searchImg.setOnClickListener(filterClickListener);
        startTimeText.setOnClickListener(filterClickListener);
        endTimeText.setOnClickListener(filterClickListener);
        createText.setOnClickListener(filterClickListener);
        assignText.setOnClickListener(filterClickListener);
        typeText.setOnClickListener(filterClickListener);
        resetBtn.setOnClickListener(filterClickListener);
        confirmBtn.setOnClickListener(filterClickListener);
        shadowView.setOnClickListener(filterClickListener);
    }

    private class FilterClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // One listener serves the search icon, the filter labels, both panel buttons and the
            // shadow behind the panel.
            switch (view.getId()){
                case R.id.bt_comfirm_PersonInventoryRecordFragment:
                    // Confirm starts the query with the values already stored in the fields, then
                    // closes the panel.
                    refreshView.startRefresh();
                    filterLayout.setVisibility(View.GONE);
                    break;
                // Reset clears fields and labels but does not query; the cleared filters apply on
                // the next refresh.
                case R.id.bt_restore_PersonInventoryRecordFragment:
                    startTime = "";
                    endTime = "";
                    createId = "";
                    assignId = "";
                    type = -1;
                    startTimeText.setText("");
                    endTimeText.setText("");
                    createText.setText("");
                    assignText.setText("");
                    typeText.setText("");
                    break;
                // Tapping the shadow closes the panel without querying; chosen values stay stored
                // and apply at the next refresh.
                case R.id.view_shadow_filtrate_PersonInventoryRecordFragment:
                    filterLayout.setVisibility(View.GONE);
                    break;
                // The search icon toggles the filter panel rather than running a search.
                case R.id.img_search_PersonInventoryRecordFragment:
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        filterLayout.setVisibility(View.GONE);
                    } else {
                        filterLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.tv_startTime_filtrate_PersonInventoryRecordFragment:
                    CommonUtils.showTimePicker(getActivity(), "yyyy-MM-dd", new DateCallback() {
                        @Override
                        public void onDateSelected(Date date, View v) {
                            // Stored as a formatted string and parsed back with the same pattern
                            // when a query is built.
                            startTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            startTimeText.setText(startTime);
                        }
                    });
                    break;
                case R.id.tv_endTime_filtrate_PersonInventoryRecordFragment:
                    CommonUtils.showTimePicker(getActivity(), "yyyy-MM-dd", new DateCallback() {
                        @Override
                        public void onDateSelected(Date date, View v) {
                            endTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            endTimeText.setText(endTime);
                        }
                    });
                    break;
                case R.id.tv_create_filtrate_PersonInventoryRecordFragment:
                    // Opens a single-selection member picker; request code 9 is matched in
                    // onActivityResult to fill the creator filter.
                    startActivityForResult(new Intent(getActivity(), MemberSelectCallbackActivity.class)
                            .putExtra("selectType", 0)
                            .putExtra("isShowDimissionMembers", false)
                            .putExtra("totalMemberIds", new ArrayList<String>())
                            .putExtra("excludeMemberIds", new ArrayList<String>())
                            .putExtra("exitsMemberIds", new ArrayList<String>()), 9);
                    break;
                case R.id.tv_assgine_filtrate_PersonInventoryRecordFragment:
                    // Same picker as for the creator, but request code 31 routes the result to the
                    // assignee filter.
                    startActivityForResult(new Intent(getActivity(), MemberSelectCallbackActivity.class)
                            .putExtra("selectType", 0)
                            .putExtra("isShowDimissionMembers", false)
                            .putExtra("totalMemberIds", new ArrayList<String>())
                            .putExtra("excludeMemberIds", new ArrayList<String>())
                            .putExtra("exitsMemberIds", new ArrayList<String>()), 31);
                    break;
                case R.id.tv_type_filtrate_PersonInventoryRecordFragment:
                    // The option order matters: its index is mapped to the type value in
                    // onSelected.
                    final List<String> list = new ArrayList<>();
                    list.add(getResources().getString(R.string.select_1));
                    list.add(getResources().getString(R.string.warehousing));
                    list.add(getResources().getString(R.string.outbound));
                    CommonUtils.showOptionPicker(getActivity(), list, 0, new PickerCallback() {
                        @Override
                        public void onSelected(int options1, int option2, int options3, View v) {
                            // Index 0 clears the filter to -1, index 1 sets type 0 and index 2
                            // sets type 1; the label shows the chosen name or is emptied.
                            if (options1 == 0) {
                                type = -1;
                                typeText.setText("");
                            } else if (options1 == 1) {
                                type = 0;
                                typeText.setText(getResources().getString(R.string.warehousing));
                            } else if (options1 == 2) {
                                type = 1;
                                typeText.setText(getResources().getString(R.string.outbound));
                            }
                        }

                        @Override
                        public void onCancel() {
                            ListenerHelper.attachListener(this);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker's "single_select" extra is stored as the id sent in queries, while the label
        // shows the member's display name looked up locally; an OK return from the detail page
        // instead restarts the refresh.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK && data != null) {
            //创建人
            createId = data.getStringExtra("single_select");
            // Only the name comes from MemberDao; the query uses the id itself.
            String memberName = new MemberDao(getHostContext()).getMemberById(createId).getDisplayname();
            createText.setText(memberName);
        } else if (requestCode == 31 && resultCode == Activity.RESULT_OK && data != null) {
            //分配给
            assignId = data.getStringExtra("single_select");
            String memberName = new MemberDao(getHostContext()).getMemberById(assignId).getDisplayname();
            assignText.setText(memberName);
        } else if (requestCode == 95 && resultCode == Activity.RESULT_OK) {
            //详情页返回，刷新列表
            refreshView.startRefresh();
        }
    }

    /**
     * Binds one SparePartRecord per row of the item layout; the direction shown follows the
     * record's type field.
     */
    private class SparePartRecordAdapter extends ViewHolderAdapter<SparePartRecord> {
        public SparePartRecordAdapter(Context context, List<SparePartRecord> list, int layoutResId) {
            super(context, list, layoutResId);
        }

        @Override
        public void bindView(ViewHolder vh, int position, SparePartRecord data) {
            TextView sparepartTitleText = (TextView) vh.findView(R.id.tv_sparePartTitle_item_personSparePartRecord);
            TextView recordTitleText = (TextView) vh.findView(R.id.tv_recordTitle_item_personSparePartRecord);
            TextView storeText = (TextView) vh.findView(R.id.tv_store_item_personSparePartRecord);
            TextView changeText = (TextView) vh.findView(R.id.tv_change_item_personSparePartRecord);
            TextView numText = (TextView) vh.findView(R.id.tv_num_item_personSparePartRecord);
            TextView timeText = (TextView) vh.findView(R.id.tv_time_item_personSparePartRecord);

            // Shows the part name with its model in parentheses.
            sparepartTitleText.setText(data.getPartName() + "(" + data.getPartModel() + ")");
            // Type 0 uses the inbound label and any other value the outbound label, followed by
            // the store type name.
            recordTitleText.setText((data.getType() == 0 ? getResources().getString(R.string.inbound_label) : getResources().getString(R.string.outbound_label)) + data.getStoreTypeName());
            storeText.setText(getResources().getString(R.string.warehouse_label) + data.getStoreName());
            // The change amount is signed from the type: type 0 with a num of 5 shows "+5", any
            // other type shows "-5".
            changeText.setText(getResources().getString(R.string.change_label) + (data.getType() == 0 ? "+" : "-") + data.getNum());
            numText.setText(getResources().getString(R.string.balance_label) + data.getBalance());
            timeText.setText(getResources().getString(R.string.operation_time_) + CommonUtils.formatTime(data.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

            // The store and balance texts are filled in but then hidden, so neither appears in the
            // row.
            storeText.setVisibility(View.GONE);
            numText.setVisibility(View.GONE);
        }
    }
}
