/*
 * Shows a paged, filterable list of spare-part inventory records fetched through
 * WorkOrderApi.queryInventory, with buttons that open stock-in, stock-out and transfer bill
 * screens. The XRefreshView listener handles both a full refresh, which replaces the list with the
 * first page, and load-more, which appends the page that follows the last shown record's _id, ten
 * records at a time. The filter fields (keyword, storeId, classId, startNum, endNum) are set by
 * the search box, the store picker, the class selection screen (request code 56) and the quantity
 * inputs, and every query reads them. Rows are bound from the spareFields list returned by the
 * latest refresh, which decides which fields appear, with one nested field list per record. A
 * broadcast receiver registered in onCreateContent and unregistered in onDestroyContent starts a
 * refresh when either of two record-added actions arrives.
 */
package com.telbetia.android.holly.uc.store.personinventory;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.store.CreateInventoryBillsActivity;
import com.telbetia.android.holly.uc.store.PartDetailsActivity;
import com.telbetia.android.holly.uc.store.SparePartClassSelectActivity;
import com.telbetia.android.resource.SparePartField;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.Store;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 总备件库存
 *
 */
public class OverallSparePartsInventoryFragment extends BaseFragment {

    /**
     * Changes only when the keyboard search action is pressed, so text typed without pressing
     * search does not affect later queries.
     */
    private String keyword = "";//关键字
    /**
     * Set by the store picker and cleared by the restore button; it is only sent once a refresh
     * runs.
     */
    private String storeId = "";//仓库id
    /**
     * Filled from the result of the class selection screen (request code 56).
     */
    private String classId = "";//分类id
    /**
     * startNum and endNum are copied from the inputs only on confirm and only after the range
     * check passes, so half-typed values are never queried.
     */
    private String startNum = "";//开始数量
    private String endNum = "";//结束数量
    private EditText searchInput;//搜索关键字输入框
    private LinearLayout contentLayout;
    private XRefreshView refreshView;
    private LinearLayout buttonLayout;
    private Button inButton;
    private LinearLayout filterLayout;
    private TextView storeFilterText;
    private TextView partClassFilterText;
    private EditText startNumInput;
    private EditText endNumInput;
    /**
     * Wraps the same sparePartStores instance, so the list is always updated in place with clear
     * and addAll and never reassigned.
     */
    private SparePartStoreAdapter inventoryAdapter;
    private List<SparePartStore> sparePartStores;
    /**
     * Null until the first successful refresh; rows only exist after that same response fills
     * sparePartStores, so bindView can iterate it.
     */
    private List<SparePartField> spareFields;
    /**
     * Loaded lazily the first time the store filter is tapped and then kept for the fragment's
     * lifetime.
     */
    private List<Store> stores;
    private InventoryChangeReceiver inventoryReceiver;
    private UserInfo userInfo;//当前用户信息

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The layout must be set before initData, because initViews looks its views up with
        // findContentView.
        setContentLayout(R.layout.fragment_overall_spare_parts_inventory);
        initData();

        //注册广播
        inventoryReceiver = new InventoryChangeReceiver();
        // The receiver checks the same two action strings again, so both must be added here for
        // either to trigger a refresh.
        IntentFilter filter = new IntentFilter("ADD_SPAREPART_RECORD");
        filter.addAction("add_sparepart_inventory");
        registerReceiver(inventoryReceiver, filter);
    }

    /**
     * Builds the names in the same order as stores, so the picker's options1 index picks out the
     * matching Store; stores must already be loaded, and the first entry is preselected.
     */
    private void showStorePicker() {
        List<String> items = new ArrayList<>();
        for (Store store : stores) {
            items.add(store.getStoreName());
        }

        CommonUtils.showOptionPicker(getActivity(), items, 0, new PickerCallback() {
            @Override
            public void onSelected(int options1, int option2, int options3, View v) {
                // For example, picking the third name gives options1 = 2 and stores.get(2)
                // supplies both the id filter and the label.
                Store store = stores.get(options1);
                storeId = store.get_id();
                storeFilterText.setText(store.getStoreName());
            }

            @Override
            public void onCancel() {
                ListenerHelper.attachListener(this);
            }
        });
    }

    /**
     * The order matters: userInfo and the shared list must exist before initViews, since the
     * adapter wraps the list and the query callbacks read userInfo, and the refresh comes last,
     * once the listener is attached.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

        sparePartStores = new ArrayList<>();

        initViews();
        refreshData();
    }


    /**
     * 刷新
     */
    private void refreshData() {
        // Goes through the listener's onRefresh, so every refresh path uses the current filter
        // fields.
        refreshView.startRefresh();
    }


    /**
     * 初始化控件
     */
    private void initViews(){
        searchInput = (EditText) findContentView(R.id.et_search_OverallSparePartsInventoryFragment);
        ImageView iconSearch = (ImageView) findContentView(R.id.img_search_OverallSparePartsInventoryFragment);
        contentLayout = (LinearLayout) findContentView(R.id.ll_content_OverallSparePartsInventoryFragment);
        refreshView = (XRefreshView) findContentView(R.id.mXRefreshView_OverallSparePartsInventoryFragment);
        ListView listView = (ListView) findContentView(R.id.mListView_OverallSparePartsInventoryFragment);
        buttonLayout = (LinearLayout) findContentView(R.id.ll_bt_OverallSparePartsInventoryFragment);
        Button outButton = (Button) findContentView(R.id.bt_out_OverallSparePartsInventoryFragment);
        inButton = (Button) findContentView(R.id.bt_in_OverallSparePartsInventoryFragment);
        Button allotButton = (Button) findContentView(R.id.bt_allot_OverallSparePartsInventoryFragment);
        filterLayout = (LinearLayout) findContentView(R.id.ll_filtrate_OverallSparePartsInventoryFragment);
        storeFilterText = (TextView) findContentView(R.id.tv_store_filtrate_OverallSparePartsInventoryFragment);
        partClassFilterText = (TextView) findContentView(R.id.tv_partClass_filtrate_OverallSparePartsInventoryFragment);
        startNumInput = (EditText) findContentView(R.id.et_startNum_filtrate_OverallSparePartsInventoryFragment);
        endNumInput = (EditText) findContentView(R.id.et_end_filtrate_OverallSparePartsInventoryFragment);
        Button clearButton = (Button) findContentView(R.id.bt_restore_OverallSparePartsInventoryFragment);
        Button okButton = (Button) findContentView(R.id.bt_comfirm_OverallSparePartsInventoryFragment);
        View shadowView = findContentView(R.id.view_shadow_filtrate_OverallSparePartsInventoryFragment);

        filterLayout.setClickable(true);//屏蔽下层的点击事件

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Trimmed before use, so "  bolt " is queried as "bolt".
                    keyword = searchInput.getText().toString().trim();
                    CommonUtils.hideKeyboard(searchInput);
                    refreshView.startRefresh();
                    return true;
                }
                return false;
            }
        });

        // The empty view is attached once and then switched on or off after each query, depending
        // on whether the list is empty.
        refreshView.setPullLoadEnable(true);//是否可以上拉加载
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_listview_bg, refreshView, false);
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.img_empty_listView_bg);
        TextView emptyTxt = (TextView) emptyView.findViewById(R.id.tv_empty_listView_bg);
        emptyImg.setBackgroundResource(R.drawable.empty_store);
        emptyTxt.setText(getResources().getString(R.string.no_data));
        refreshView.setEmptyView(emptyView);
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean refresh) {
                super.onRefresh(refresh);
                //刷新时会获取服务器数据
                WorkOrderApi.getInstance().queryInventory(userInfo.getAccount(), userInfo.getId(), keyword, startNum, endNum, classId, storeId, "", 10, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int code, final Map<String, Object> data) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The response map carries the records, two visibility flags and
                                // the field definitions that the row adapters use to lay out every
                                // record.
                                List<SparePartStore> datas = (List<SparePartStore>) data.get("sparePartStores");
                                boolean isShowBt = (boolean)data.get("isShowButton");
                                boolean isAdmin = (boolean)data.get("isAdmins");
                                spareFields = (List<SparePartField>) data.get("spareFields");
                                // isShowButton controls the whole bill button bar, while isAdmins
                                // only controls the stock-in button inside it.
                                buttonLayout.setVisibility(isShowBt ? View.VISIBLE : View.GONE);
                                inButton.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
                                // A refresh replaces the list rather than appending, so records
                                // from a previous filter do not remain.
                                sparePartStores.clear();
                                sparePartStores.addAll(datas);
                                inventoryAdapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                // A short page means there is no more data: 7 records marks
                                // loading complete, while exactly 10 leaves load-more enabled,
                                // even if the next page turns out empty.
                                refreshView.setLoadComplete(datas.size() < 10);
                                refreshView.enableEmptyView(sparePartStores.size() == 0);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String reason) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the list is cleared as well, so results from earlier
                                // filters are not shown under the new ones, and the empty view
                                // takes their place.
                                sparePartStores.clear();
                                inventoryAdapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                showToast(reason);
                                refreshView.enableEmptyView(sparePartStores.size() == 0);
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // With no records there is no last _id to use as a cursor, so load-more stops at
                // once.
                if (sparePartStores.isEmpty()) {
                    refreshView.stopLoadMore();
                    return;
                }
                //加载则获取后台加载下一页数据
                WorkOrderApi.getInstance().queryInventory(userInfo.getAccount(), userInfo.getId(), keyword, startNum, endNum, classId, storeId, sparePartStores.get(sparePartStores.size()-1).get_id(), 10, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int code, final Map<String, Object> data) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                List<SparePartStore> datas = (List<SparePartStore>) data.get("sparePartStores");
                                // Only records are appended; spareFields stays as set by the last
                                // refresh, so appended rows use the same field layout.
                                sparePartStores.addAll(datas);
                                inventoryAdapter.notifyDataSetChanged();
                                refreshView.setLoadComplete(datas.size() < 10);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String reason) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stops the load-more indicator; the records already shown are
                                // kept.
                                refreshView.stopLoadMore();
                                showToast(reason);
                            }
                        });
                    }
                });
            }
        });

        inventoryAdapter = new SparePartStoreAdapter(getHostContext(), sparePartStores, R.layout.item_sparepart_inventory);
        listView.setAdapter(inventoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to list indexes because no header views are added to this
                // ListView.
                final SparePartStore sparePartStore =sparePartStores.get(position);
                // The detail screen receives the whole record as a JSON string plus its partId.
                startActivity(new Intent(getActivity(), PartDetailsActivity.class)
                        .putExtra("sparePartStore", JSON.toJSONString(sparePartStore))
                        .putExtra("partId", sparePartStore.getPartId()));
            }
        });

        InventoryClickHandler clickHandler = new InventoryClickHandler();//点击事件控制器
        iconSearch.setOnClickListener(clickHandler);//显示筛选窗口
        inButton.setOnClickListener(clickHandler);//入库
        outButton.setOnClickListener(clickHandler);//出库
        allotButton.setOnClickListener(clickHandler);//调拨
        storeFilterText.setOnClickListener(clickHandler);//选择库房
        partClassFilterText.setOnClickListener(clickHandler);//选择备件分类
        clearButton.setOnClickListener(clickHandler);//清空筛选条件
        okButton.setOnClickListener(clickHandler);//确定筛选
        shadowView.setOnClickListener(clickHandler);//关闭筛选
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 56 matches the request code used when the class selector is opened; a cancelled result
        // or missing data leaves the current class filter unchanged.
        if (requestCode == 56 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                classId = data.getStringExtra("classId");
                partClassFilterText.setText(data.getStringExtra("className"));
            }
        }
    }


    @Override
    protected void onDestroyContent() {
        super.onDestroyContent();
        // The null check and reset make sure the receiver is unregistered only once.
        if (null != inventoryReceiver) {
            unregisterReceiver(inventoryReceiver);
            inventoryReceiver = null;
        }
    }


    /**
     * @ClassName: OverallSparePartsInventoryFragment.java
     * @ClassFunction: 点击事件
     */
    private class InventoryClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hides the keyboard for every button handled here, before the branch-specific action.
            CommonUtils.hideKeyboard(refreshView);//点击后输入法键盘自动隐藏
            switch (v.getId()) {
                case R.id.img_search_OverallSparePartsInventoryFragment:
                    // The search icon opens and closes the filter panel in turn.
                    if (filterLayout.getVisibility() == View.GONE) {
                        filterLayout.setVisibility(View.VISIBLE);
                    } else {
                        filterLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.bt_allot_OverallSparePartsInventoryFragment:
                    // The type extra picks the bill kind: 0 is stock-in, 1 is stock-out, 2 is
                    // transfer.
                    startActivity(new Intent(getActivity(), CreateInventoryBillsActivity.class)
                            .putExtra("type", 2));//进入调拨单页面
                    break;
                case R.id.bt_out_OverallSparePartsInventoryFragment:
                    startActivity(new Intent(getActivity(), CreateInventoryBillsActivity.class)
                            .putExtra("type", 1));//进入出库单页面
                    break;
                case R.id.bt_in_OverallSparePartsInventoryFragment:
                    startActivity(new Intent(getActivity(), CreateInventoryBillsActivity.class)
                            .putExtra("type", 0));//进入入库单页面
                    break;
                case R.id.bt_restore_OverallSparePartsInventoryFragment:
                    //清空筛选设置
                    storeId = "";
                    classId = "";
                    startNum = "";
                    endNum = "";
                    storeFilterText.setText("");
                    partClassFilterText.setText("");
                    startNumInput.setText("");
                    endNumInput.setText("");
                    break;
                case R.id.bt_comfirm_OverallSparePartsInventoryFragment:
                    //展示筛选后的结果,关闭筛选窗口，重新刷新
                    String startStr = startNumInput.getText().toString();
                    String endStr = endNumInput.getText().toString();

                    // The range is only checked when both bounds are filled: start 20 and end 5
                    // shows a toast and keeps the panel open, while start 5 with an empty end
                    // passes and filters by the lower bound alone.
                    if (!TextUtils.isEmpty(startStr) && !TextUtils.isEmpty(endStr)
                            && Integer.parseInt(startStr) > Integer.parseInt(endStr)) {
                        showToast(getResources().getString(R.string.invalid_quantity_range));
                        return;
                    }

                    // Assigned only after validation, so a rejected range leaves the previous
                    // bounds in effect.
                    startNum = startStr;
                    endNum = endStr;

                    // The store and class chosen earlier are applied here too, since the refresh
                    // reads all filter fields.
                    refreshView.startRefresh();
                    filterLayout.setVisibility(View.GONE);
                    break;
                case R.id.view_shadow_filtrate_OverallSparePartsInventoryFragment:
                    //关闭筛选窗口
                    filterLayout.setVisibility(View.GONE);
                    break;
                case R.id.tv_store_filtrate_OverallSparePartsInventoryFragment:
                    // The list is fetched only while stores is null; after a failure it stays
                    // null, so the next tap tries again.
                    if (null == stores) {
                        showProgressDialog(getResources().getString(R.string.please_wait), false);
                        WorkOrderApi.getInstance().getAllStoreList(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), new IndexedCallback<List<Store>>() {
                            @Override
                            public void onItem(int code, final List<Store> data) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        // The fetched stores are copied into a new list that is
                                        // kept for later taps, and the picker opens right away.
                                        stores = new ArrayList<Store>();
                                        stores.addAll(data);
                                        showStorePicker();
                                    }
                                });

                            }

                            @Override
                            public void onFailure(int code, final String reason) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        showToast(reason);
                                    }
                                });
                            }
                        });
                    } else {
                        showStorePicker();
                    }
                    break;

                case R.id.tv_partClass_filtrate_OverallSparePartsInventoryFragment:
                    //选择备件分类
                    startActivityForResult(new Intent(getActivity(), SparePartClassSelectActivity.class).putExtra("classId", ""), 56);
                    break;
            }
        }
    }

    /**
     * @ClassName: OverallSparePartsInventoryFragment.java
     * @ClassFunction: 备件库存
     */
    private class SparePartStoreAdapter extends ViewHolderAdapter<SparePartStore> {

        public SparePartStoreAdapter(Context context, List<SparePartStore> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, SparePartStore item) {
            // The name and quantity header is filled from the partName field definition; the
            // nested list below shows the other displayed fields.
            RelativeLayout sparePartNameLayout = (RelativeLayout) holder.findView(R.id.rl_spare_name);
            TextView titleTextView = (TextView) holder.findView(R.id.tv_title_item_sparePartInventory);
            TextView numTextView = (TextView) holder.findView(R.id.tv_num_item_sparePartInventory);

            // Walks every field definition; the header is only filled when partName is flagged for
            // mobile display.
            for (SparePartField field : spareFields) {
                if (field.getMobileDisplay() && field.get_id().equals("partName")) {
                    sparePartNameLayout.setVisibility(View.VISIBLE);
                    titleTextView.setText(item.getPartName());
                    // The quantity is shown after the inventory label, formatted to two decimals.
                    numTextView.setText(getResources().getString(R.string.inventory_label_colon)+ CommonUtils.formatTwoDecimals(item.getNum()));
                }
            }

            ListView inventoryListView = (ListView) holder.findView(R.id.lv_sparepart_item);
            // A new nested adapter is created on each bind, over the full field list and tied to
            // this row's record.
            inventoryListView.setAdapter(new SparePartFieldAdapter(getHostContext(), spareFields, R.layout.item_sparepart_item, item));
        }
    }

    /**
     * @ClassName: OverallSparePartsInventoryFragment.java
     * @ClassFunction: 备件字段
     */
    private class SparePartFieldAdapter extends ViewHolderAdapter<SparePartField> {
        /**
         * The record whose values this nested list shows; each definition in spareFields gives one
         * possible row.
         */
        SparePartStore store;
        public SparePartFieldAdapter(Context context, List<SparePartField> data, int layoutId, SparePartStore store) {
            super(context, data, layoutId);
            this.store = store;
        }

        @Override
        public void bindView(ViewHolder holder, int position, SparePartField item) {
            LinearLayout fieldLayout = (LinearLayout) holder.findView(R.id.ll_field);
            TextView fieldNameTextView = (TextView) holder.findView(R.id.tv_field_name);
            TextView fieldValueTextView = (TextView) holder.findView(R.id.tv_class_item_sparePartInventory);

            fieldLayout.setVisibility(View.GONE);
            // partName is skipped because the outer row's header already shows it; fields not
            // flagged for mobile display stay hidden.
            if (item.getMobileDisplay() && !item.get_id().equals("partName")) {
                fieldLayout.setVisibility(View.VISIBLE);//因为复用控件的问题，上面先设置隐藏
                fieldNameTextView.setText(item.getValue());
                // Built-in field ids map to dedicated getters on the record; any other id falls
                // through to the custom field map.
                if (item.get_id().equals("partModel")) {
                    // Concatenating with an empty string turns the model value into text.
                    fieldValueTextView.setText(store.getPartModel() + "");
                } else if (item.get_id().equals("partSpec")) {
                    fieldValueTextView.setText(store.getPartSpec());
                } else if (item.get_id().equals("unitId")) {
                    fieldValueTextView.setText(store.getUnitName());
                } else if (item.get_id().equals("price")) {
                    // When the record hides its price, a fixed mask is shown in place of the
                    // number.
                    fieldValueTextView.setText(store.getHidePrice() ? "****" : (store.getPrice() + ""));
                }else if (item.get_id().equals("classId")) {
                    fieldValueTextView.setText(store.getClassName());
                }
                else {
                    // Any other field id is looked up in the record's custom field map, keyed by
                    // that field's _id. A missing map or an empty value leaves the text empty.
                    fieldValueTextView.setText("");
                    Map<String, String> fieldMap = store.getFields();
                    if (null != fieldMap) {
                        String value = fieldMap.get(item.get_id());
                        if (!TextUtils.isEmpty(value)) {
                            fieldValueTextView.setText(value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the list whenever another screen broadcasts that inventory records were added.
     */
    private class InventoryChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ADD_SPAREPART_RECORD".equals(intent.getAction())
                    || "add_sparepart_inventory".equals(intent.getAction())) {
                // The refresh uses the current filters, so the updated list stays filtered.
                refreshView.startRefresh();
            }
        }
    }
}
