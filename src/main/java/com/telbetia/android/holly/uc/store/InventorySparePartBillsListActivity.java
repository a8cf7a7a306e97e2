/*
 * Shows a searchable, filterable and paged list of spare-part bills, and opens a bill's detail
 * screen when a row is tapped. The list, keyword and filter fields are package-private state.
 * BillsRefreshListener reads them to build each query, and the callback tasks replace or extend
 * sparePartBills and redraw the adapter. Every load goes through refreshView.startRefresh(), which
 * runs on create, on search, on filter confirm or reset, and when the update broadcast arrives.
 * Filter choices are stored as soon as they are picked, except the dates, which are read from
 * their labels only on confirm.
 */
package com.telbetia.android.holly.uc.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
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

import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.InventoryType;
import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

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

//配件单据列表
public class InventorySparePartBillsListActivity extends UcBaseActivity {

    /**
     * Unregisters the receiver that initData registered. Setting the field to null means a second
     * call skips the unregister, which would otherwise throw IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    private EditText searchEdit;
    /**
     * Drives both kinds of load: its listener is BillsRefreshListener, and the callback tasks stop
     * its refresh and load-more states.
     */
    XRefreshView refreshView;
    UserInfo userInfo;
    /**
     * Bills now on screen. Refresh replaces them and load-more appends to them; the item click and
     * the load-more cursor both index into this list.
     */
    List<SparePartBills> sparePartBills;
    /**
     * Trimmed search text. It stays empty until a search is submitted, and reset leaves it
     * unchanged.
     */
    String keyword = "";

    private LinearLayout filterLayout;
    private TextView startTimeView, endTimeView, billsTypeView, assigneeView, approveTypeView;
    /**
     * Filter values sent with every query. Each starts empty and reset sets it back to empty. The
     * dates are yyyy-MM-dd strings copied from their labels on confirm.
     */
    String startTime = "", endTime = "", billsTypeId = "", assigneeId = "";
    /**
     * Approval code sent with every query: -1 when nothing is chosen, otherwise 5, 1 or 3 as
     * mapped in the approval picker.
     */
    int approveState = -1;
    /**
     * Types behind the type picker; the picked index is looked up in this list, so its order must
     * match the names shown.
     */
    private List<InventoryType> inventoryTypes;
    BillsAdapter billsAdapter;
    private UpdateReceiver updateReceiver;

    /**
     * Order matters: the list must exist before initViews builds the adapter on it, and
     * refreshList needs refreshView, which initViews assigns.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        sparePartBills = new ArrayList<SparePartBills>();
        initViews();
        refreshList();
        //注册广播
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter("update_sparepartbills_state");
        // Paired with the unregister in onDestroy; any broadcast with this action reloads the
        // first page.
        registerReceiver(updateReceiver, filter);

    }

    /**
     * Starts the refresh state, which leads to BillsRefreshListener.onRefresh and a first-page
     * request.
     */
    private void refreshList() {
        refreshView.startRefresh();
    }

    private void initViews() {

        View publicTitle = findViewById(R.id.publicTitle);
        TextView titleTv = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout backImg = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        titleTv.setText(getResources().getString(R.string.inventory_documents));
        backImg.setVisibility(View.VISIBLE);

        searchEdit = (EditText) findViewById(R.id.et_search_InventorySparePartBillsListActivity);
        ImageView searchImg = (ImageView) findViewById(R.id.img_search_InventorySparePartBillsListActivity);
        refreshView = (XRefreshView) findViewById(R.id.mXRefreshView_InventorySparePartBillsListActivity);
        ListView mListView = (ListView) findViewById(R.id.mListView_InventorySparePartBillsListActivity);

        filterLayout = (LinearLayout) findViewById(R.id.ll_filtrate_InventorySparePartBillsListActivity);
        startTimeView = (TextView) findViewById(R.id.tv_startTime_filtrate_InventorySparePartBillsListActivity);
        endTimeView = (TextView) findViewById(R.id.tv_endTime_filtrate_InventorySparePartBillsListActivity);
        billsTypeView = (TextView) findViewById(R.id.tv_billsType_filtrate_InventorySparePartBillsListActivity);
        assigneeView = (TextView) findViewById(R.id.tv_assgine_filtrate_InventorySparePartBillsListActivity);
        approveTypeView = (TextView) findViewById(R.id.tv_billsApproveType_filtrate_InventorySparePartBillsListActivity);
        Button resetBtn = (Button) findViewById(R.id.bt_restore_InventorySparePartBillsListActivity);
        Button okBtn = (Button) findViewById(R.id.bt_comfirm_InventorySparePartBillsListActivity);
        View shadowView = findViewById(R.id.view_shadow_filtrate_InventorySparePartBillsListActivity);

        // Clickable so that taps on the panel's empty area are consumed there and don't reach
        // views behind it.
        filterLayout.setClickable(true);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads. Returning true consumes that action;
                // any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim();
                    CommonUtils.hideKeyboard(searchEdit);
                    refreshView.startRefresh();
                    return true;
                }
                return false;
            }
        });

        refreshView.setPullLoadEnable(true);
        // Inflated with refreshView as parent only to get layout params; attachToRoot is false
        // because setEmptyView places the view.
        View mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_listview_bg, refreshView, false);
        ImageView emptyImg = (ImageView) mEmptyView.findViewById(R.id.img_empty_listView_bg);
        TextView emptyTv = (TextView) mEmptyView.findViewById(R.id.tv_empty_listView_bg);
        emptyImg.setBackgroundResource(R.drawable.empty_store);
        emptyTv.setText(getResources().getString(R.string.no_data));
        refreshView.setEmptyView(mEmptyView);

        // The empty view stays enabled until RefreshSuccessTask checks whether the first page had
        // any rows.
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new BillsRefreshListener(this));
        // Built over sparePartBills; the callback tasks change that list and then call
        // notifyDataSetChanged.
        billsAdapter = new BillsAdapter(this.getApplicationContext(), sparePartBills, R.layout.item_sparepartbills);
        mListView.setAdapter(billsAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes sparePartBills directly, so the list must match what the
                // adapter shows. The detail screen gets only the bill's id, under the key
                // sparePartBillsId.
                startActivity(new Intent(InventorySparePartBillsListActivity.this, InventoryBillsDetailsActivity.class)
                        .putExtra("sparePartBillsId", sparePartBills.get(position).get_id()));
            }
        });

        // 监听
        FilterClickListener filterListener = new FilterClickListener();
        // One listener serves the back button, search icon, filter labels, both buttons and the
        // shadow, and switches on the view id.
        backImg.setOnClickListener(filterListener);
        searchImg.setOnClickListener(filterListener);
        startTimeView.setOnClickListener(filterListener);
        endTimeView.setOnClickListener(filterListener);
        billsTypeView.setOnClickListener(filterListener);
        assigneeView.setOnClickListener(filterListener);
        approveTypeView.setOnClickListener(filterListener);
        okBtn.setOnClickListener(filterListener);
        resetBtn.setOnClickListener(filterListener);
        shadowView.setOnClickListener(filterListener);
    }

    /**
     * Binds one bill per row: type name with receipt number as the title, a colored state label, a
     * masked or shown amount, the assignee's name and the creation date.
     */
    class BillsAdapter extends ViewHolderAdapter<SparePartBills> {

        /**
         * Text colors the state view had before any recoloring; rows whose state code has no color
         * of its own are set back to them.
         */
        private ColorStateList defaultStateColors;

        public BillsAdapter(final Context context, final List<SparePartBills> datas, final int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(final ViewHolder holder, final int position, final SparePartBills bean) {
            final TextView title = (TextView) holder.findView(R.id.tv_title_item_sparePartBills);
            final TextView state = (TextView) holder.findView(R.id.tv_state_item_sparePartBills);
            final LinearLayout moneyLayout = (LinearLayout) holder.findView(R.id.ll_money_item_sparePartBills);
            final TextView money = (TextView) holder.findView(R.id.tv_money_item_sparePartBills);
            final TextView assginee = (TextView) holder.findView(R.id.tv_assginee_item_sparePartBills);
            final TextView time = (TextView) holder.findView(R.id.tv_time_item_sparePartBills);
            title.setText(bean.getTypeName() + "(" + bean.getReceiptNo() + ")");
            state.setText(bean.getStateTitle());
            // Captured only on the first bind, before any setTextColor has run. The final else
            // branch restores it, so a recycled row does not keep an earlier bill's color.
            if (defaultStateColors == null)
                defaultStateColors = state.getTextColors();
            // Colors follow the bill state codes: 5 is pending, 1 confirmed and 3 recalled,
            // matching the approval filter. Any other code, such as 6, gets the layout's default
            // text color.
            if (bean.getState() == 0)
            {
                state.setTextColor(CommonUtils.getColor(R.color.workstate_color_2));
            } else if (bean.getState() == 1)// 已确认
            {
                state.setTextColor(CommonUtils.getColor(R.color.yqr2));
            } else if (bean.getState() == 2)
            {
                state.setTextColor(CommonUtils.getColor(R.color.bhl));
            } else if (bean.getState() == 3)// 已撤销
            {
                state.setTextColor(CommonUtils.getColor(R.color.yjqx));
            } else if (bean.getState() == 4)
            {
                state.setTextColor(CommonUtils.getColor(R.color.yqr));
            } else if (bean.getState() == 5)// 待确认
            {
                state.setTextColor(CommonUtils.getColor(R.color.dwj));
            } else if (bean.getState() == 7)
            {
                state.setTextColor(CommonUtils.getColor(R.color.shqr));
            } else
            {
                state.setTextColor(defaultStateColors);
            }

            // A hidden price shows a fixed mask. Otherwise the amount is joined to an empty string
            // to turn it into text.
            if (bean.getHidePrice())
                money.setText("****");
            else {
                money.setText("" + bean.getPartAmountMoney());
            }
            // getAssgineMember() must not return null for any bill, or binding the row throws.
            assginee.setText(bean.getAssgineMember().getDisplayname());
            time.setText(bean.getCreateDate());
        }

    }

    /**
     * Handles clicks for the title's back button, the search icon and everything inside the filter
     * panel.
     */
    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:

                    finish();
                    break;
                case R.id.img_search_InventorySparePartBillsListActivity:
                    // The search icon toggles the filter panel. Only GONE counts as hidden, so a
                    // panel in any other state is set to GONE.
                    if (filterLayout.getVisibility() == View.GONE)
                        filterLayout.setVisibility(View.VISIBLE);
                    else {
                        filterLayout.setVisibility(View.GONE);
                    }
                    break;

                case R.id.tv_startTime_filtrate_InventorySparePartBillsListActivity: //选择开始时间
                    // Only changes the label; startTime is read from it when the panel is
                    // confirmed.
                    CommonUtils.showTimePicker(InventorySparePartBillsListActivity.this, "yyyy-MM-dd", new DateCallback() {
                        @Override
                        public void onDateSelected(Date date, View v) {
                            startTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    break;
                case R.id.tv_endTime_filtrate_InventorySparePartBillsListActivity:  //选择结束时间
                    // Only changes the label; endTime is read from it on confirm, where it is
                    // checked against the start date.
                    CommonUtils.showTimePicker(InventorySparePartBillsListActivity.this, "yyyy-MM-dd", new DateCallback() {
                        @Override
                        public void onDateSelected(Date date, View v) {
                            endTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    break;
                case R.id.tv_billsType_filtrate_InventorySparePartBillsListActivity://选择单据类别
                    // Types are fetched once and then cached. A failed fetch leaves inventoryTypes
                    // null, so the next tap tries again.
                    if (inventoryTypes == null) {
                        showProgress(getResources().getString(R.string.please_wait), false);
                        WorkOrderApi.getInstance().initPartRecordType(userInfo.getAccount(),
                                userInfo.getId(), userInfo.getMepSessionID(), "",
                                new IndexedCallback<List<InventoryType>>() {
                                    @Override
                                    public void onItem(int index, final List<InventoryType> items) {
                                        // The UI work and the cache write are posted to the main
                                        // thread. The picker opens only after the list is stored,
                                        // because showBillsTypePicker reads it.
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                inventoryTypes = items;
                                                showBillsTypePicker();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int index, final String message) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The progress indicator is dismissed on failure
                                                // too, so it does not stay up after the toast.
                                                dismissProgress();
                                                showToast(message);
                                            }
                                        });
                                    }
                                });
                    } else
                        showBillsTypePicker();

                    break;
                case R.id.tv_assgine_filtrate_InventorySparePartBillsListActivity://选择经办人

                    // Request code 31 ties this launch to its branch in onActivityResult, which
                    // reads the picked member's id.
                    startActivityForResult(new Intent(InventorySparePartBillsListActivity.this,
                                    MemberSelectCallbackActivity.class)
                                    .putExtra("selectType", 0)
                                    .putExtra("totalMemberIds", new ArrayList<String>())
                                    .putExtra("excludeMemberIds", new ArrayList<String>())
                                    .putExtra("exitsMemberIds", new ArrayList<String>())
                            , 31);
                    break;
                case R.id.tv_billsApproveType_filtrate_InventorySparePartBillsListActivity://选择审核状态
                    // The order of these options defines the index-to-code mapping in onSelected
                    // below.
                    List<String> approveList = new ArrayList<String>();
                    approveList.add(getResources().getString(R.string.select_1));
                    approveList.add(getResources().getString(R.string.pending));
                    approveList.add(getResources().getString(R.string.confirmed));
                    approveList.add(getResources().getString(R.string.recalled));

                    CommonUtils.showOptionPicker(InventorySparePartBillsListActivity.this, approveList,
                            0, new PickerCallback() {
                                @Override
                                public void onSelected(int option1, int option2, int option3, View v) {
                                    // Index 0 clears the filter to -1, and indexes 1, 2 and 3
                                    // become codes 5, 1 and 3. For example, picking the third
                                    // entry, confirmed, sets approveState to 1. The value is
                                    // stored at once and used by the next load of any kind.
                                    if (option1 == 0) {
                                        approveState = -1;
                                        approveTypeView.setText("");

                                    } else if (option1 == 1) {
                                        approveState = 5;
                                        approveTypeView.setText(getResources().getString(R.string.pending));
                                    } else if (option1 == 2) {
                                        approveState = 1;
                                        approveTypeView.setText(getResources().getString(R.string.confirmed));
                                    } else if (option1 == 3) {
                                        approveState = 3;
                                        approveTypeView.setText(getResources().getString(R.string.recalled));
                                    }

                                }

                                @Override
                                public void onCancel() {
                                    ListenerHelper.attachListener(this);
                                }
                            });
                    break;
                case R.id.view_shadow_filtrate_InventorySparePartBillsListActivity:
                    // Tapping the shadow only hides the panel. Choices already stored in the
                    // fields stay and apply to the next load.
                    filterLayout.setVisibility(View.GONE);
                    break;
                // Clears every filter field and label and reloads at once. The search keyword is
                // kept and the panel stays open.
                case R.id.bt_restore_InventorySparePartBillsListActivity: //重置
                    startTime = "";
                    endTime = "";
                    billsTypeId = "";
                    assigneeId = "";
                    approveState = -1;
                    startTimeView.setText("");
                    endTimeView.setText("");
                    billsTypeView.setText("");
                    assigneeView.setText("");
                    approveTypeView.setText("");
                    refreshView.startRefresh();
                    break;
                case R.id.bt_comfirm_InventorySparePartBillsListActivity:
                    // The dates are taken from their labels here; the other filters were already
                    // stored when they were picked.
                    startTime = startTimeView.getText().toString();
                    endTime = endTimeView.getText().toString();
                    // The range is checked only when both dates are set. A start later than the
                    // end shows a toast and returns before refreshing, so the panel stays open.
                    // Equal dates pass, because only a strictly later start is rejected.
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        if (CommonUtils.parseDate(startTime, "yyyy-MM-dd").getTime() > CommonUtils.parseDate(endTime, "yyyy-MM-dd").getTime()) {
                            showToast(getResources().getString(R.string.invalid_time_range));
                            return;
                        }
                    }
                    // Reloads with the confirmed filters and then closes the panel.
                    refreshView.startRefresh();
                    filterLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Lists the type names in inventoryTypes order, so the picked index maps straight back to the
     * type whose id becomes billsTypeId. inventoryTypes must already be loaded.
     */
    private void showBillsTypePicker() {

        List<String> options1Items = new ArrayList<String>();
        for (InventoryType type : inventoryTypes) {
            options1Items.add(type.getName());
        }
        CommonUtils.showOptionPicker(InventorySparePartBillsListActivity.this, options1Items,
                0, new PickerCallback() {
                    @Override
                    public void onSelected(int option1, int option2, int option3, View v) {

                        InventoryType type = inventoryTypes.get(option1);
                        // Stored at once; the next refresh or confirm sends it.
                        billsTypeId = type.get_id();
                        billsTypeView.setText(type.getName());
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
    }

    /**
     * Acts only on the member picker's result (code 31) when it returned OK with data. The chosen
     * id becomes assigneeId, and the label shows that member's display name from MemberDao.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 31
                && resultCode == RESULT_OK && data != null) {
            assigneeId = data.getStringExtra("single_select");
            MemberDao corwd = new MemberDao(getApplicationContext());
            assigneeView.setText(corwd.getMemberById(assigneeId).getDisplayname());
        }
    }

    /**
     * The layout must be set before initData, because its findViewById calls depend on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_spare_part_bills_list);
        initData();
    }

    /**
     * Reloads the first page whenever a broadcast with the update_sparepartbills_state action
     * arrives.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked here as well, although the IntentFilter already admits only
            // this one.
            if ("update_sparepartbills_state".equals(intent.getAction())) {
                refreshView.startRefresh();
            }
        }
    }
}
