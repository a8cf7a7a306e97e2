/*
 * Shows an inventory home screen: a list of pending spare-part bills with keyword search,
 * pull-to-refresh, and links to other inventory screens. Loading goes through the XRefreshView,
 * whose RefreshListener queries the server with the current user and keyword. BillsResultCallback
 * then hops to the main thread, where BillsListUpdater refills the shared bills list, or
 * FailureToastShower reports the error. Those helper classes read the package-visible fields
 * directly, so initViews must run before any refresh.
 */
package com.telbetia.android.holly.uc.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InventoryMainActivity extends UcBaseActivity {
    /**
     * The logged-in user from the application; its account, id and session id are sent with every
     * query.
     */
    UserInfo user;
    /**
     * A single list shared with the adapter. Refreshes clear and refill it in place and item
     * clicks index into it, so it must not be reassigned after initViews.
     */
    List<SparePartBills> bills;
    BillsAdapter adapter;
    TextView pendingTitle;
    private EditText searchEdit;
    /**
     * The search text sent with each query. It is empty by default, so the first load is
     * unfiltered, and it changes only when a search is triggered, not as the user types.
     */
    String keyword = "";
    XRefreshView refreshView;

    /**
     * Order matters: bills must exist before initViews hands it to the adapter, and refreshView
     * must be found before refreshData uses it.
     */
    private void initData() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        bills = new ArrayList<>();
        initViews();
        refreshData();
    }

    private void refreshData() {
        // Loads through the XRefreshView rather than by a direct call; the query itself is issued
        // by the RefreshListener set in initViews.
        refreshView.startRefresh();
    }

    private void initViews() {
        View title = findViewById(R.id.publicTitle);
        TextView titleText = (TextView) title.findViewById(R.id.tv_title);
        LinearLayout back = (LinearLayout) title.findViewById(R.id.img_pb_title_back);
        titleText.setText(getResources().getString(R.string.inventory));
        back.setVisibility(View.VISIBLE);

        searchEdit = (EditText) findViewById(R.id.et_search_InventoryMainActivity);

        ImageView searchImg = (ImageView) findViewById(R.id.img_search_InventoryMainActivity);
        LinearLayout overallStore = (LinearLayout) findViewById(R.id.ll_overallStore_InventoryMainActivity);
        LinearLayout personStore = (LinearLayout) findViewById(R.id.ll_personStore_InventoryMainActivity);
        LinearLayout billsList = (LinearLayout) findViewById(R.id.ll_bills_InventoryMainActivity);
        pendingTitle = (TextView) findViewById(R.id.tv_dealWith_InventoryMainActivity);
        refreshView = (XRefreshView) findViewById(R.id.mXRefreshView_InventoryMainActivity);
        ListView listView = (ListView) findViewById(R.id.mListView_InventoryMainActivity);

        // The keyboard's search action does the same as the search icon: it takes the trimmed text
        // as the new keyword, hides the keyboard and refreshes. Other editor actions return false
        // so their default handling still runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim();
                    CommonUtils.hideKeyboard(searchEdit);
                    refreshView.startRefresh();
                    return true;
                }
                return false;
            }
        });

        // Inflated with refreshView as parent only for layout params (attach is false); it is then
        // handed to XRefreshView as its empty view.
        View empty = LayoutInflater.from(this).inflate(R.layout.empty_listview_bg, refreshView, false);
        ImageView emptyImg = (ImageView) empty.findViewById(R.id.img_empty_listView_bg);
        TextView emptyText = (TextView) empty.findViewById(R.id.tv_empty_listView_bg);
        emptyImg.setBackgroundResource(R.drawable.empty_store);
        emptyText.setText(getResources().getString(R.string.no_data));

        refreshView.setEmptyView(empty);
        // The empty view is on from the start, so the placeholder shows until the first result
        // arrives; BillsListUpdater then keeps it on only when the list is empty.
        refreshView.enableEmptyView(true);
        // The adapter gets the same bills list; later updates change that list and call
        // notifyDataSetChanged.
        adapter = new BillsAdapter(this, bills, R.layout.item_sparepartbills_dealwith);
        listView.setAdapter(adapter);
        // The listener holds this activity so the query and its result handlers can read user,
        // keyword and the views.
        refreshView.setXRefreshViewListener(new RefreshListener(this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into bills, which matches the adapter's rows because
                // both share one list; the details screen receives the bill's id under
                // "sparePartBillsId".
                InventoryMainActivity.this.startActivity(new Intent(InventoryMainActivity.this, InventoryBillsDetailsActivity.class)
                        .putExtra("sparePartBillsId", bills.get(position).get_id()));
            }
        });

        NavClickListener listener = new NavClickListener();
        back.setOnClickListener(listener);
        searchImg.setOnClickListener(listener);
        back.setOnClickListener(listener);
        overallStore.setOnClickListener(listener);
        personStore.setOnClickListener(listener);
        billsList.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_main);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume right after onCreate's initData, so data reloads each time
        // the screen returns to the front, for example after coming back from the details screen.
        refreshView.startRefresh();
    }

    private class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on view ids, so each view registered with this listener needs a case
            // here; an unmatched id does nothing.
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.img_search_InventoryMainActivity:
                    // Same as the keyboard search action: the trimmed text becomes the keyword
                    // before refreshing.
                    keyword = searchEdit.getText().toString().trim();
                    CommonUtils.hideKeyboard(searchEdit);
                    refreshView.startRefresh();
                    break;
                case R.id.ll_bills_InventoryMainActivity:
                    InventoryMainActivity.this.startActivity(new Intent(InventoryMainActivity.this, InventorySparePartBillsListActivity.class));
                    break;
                case R.id.ll_overallStore_InventoryMainActivity:
                    InventoryMainActivity.this.startActivity(new Intent(InventoryMainActivity.this, OverallInventoryMainActivity.class));
                    break;
                case R.id.ll_personStore_InventoryMainActivity:
                    InventoryMainActivity.this.startActivity(new Intent(InventoryMainActivity.this, PersonInventoryMainActivity.class));
                    break;
            }
        }
    }

    /**
     * Binds one pending bill to a row of the list; its data is the activity's shared bills list.
     */
    class BillsAdapter extends ViewHolderAdapter<SparePartBills> {

        public BillsAdapter(Context mContext, List<SparePartBills> mDatas, int itemLayoutId) {
            super(mContext, mDatas, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, SparePartBills item) {
            TextView billType = (TextView) holder.findView(R.id.tv_billType_item_sparepartbills_dealwith);
            TextView total = (TextView) holder.findView(R.id.tv_money_item_sparepartbills_dealwith);
            TextView billsNo = (TextView) holder.findView(R.id.tv_billsNo_sparepartbills_dealwith);
            TextView billsDate = (TextView) holder.findView(R.id.tv_billsDate_sparepartbills_dealwith);
            TextView billsState = (TextView) holder.findView(R.id.tv_billsState_sparepartbills_dealwith);
            billType.setText(item.getTypeName());
            // When prices are hidden, the total shows a fixed hidden label instead of the amount.
            if (item.getHidePrice()) {
                total.setText(InventoryMainActivity.this.getResources().getString(R.string.total_hidden));
            } else {
                total.setText(InventoryMainActivity.this.getResources().getString(R.string.total_amount_) + item.getPartAmountMoney());
            }
            billsNo.setText(item.getReceiptNo());
            billsDate.setText(item.getCreateDate());
            billsState.setText(item.getStateTitle());
            // State codes 0 and 4 both show blue, 1 shows green, 2 light red and 3 dark grey; any
            // other state leaves the text color untouched.
            if (item.getState() == 0) {
                billsState.setTextColor(CommonUtils.getColor(R.color.blue));
            } else if (item.getState() == 1) {
                billsState.setTextColor(CommonUtils.getColor(R.color.green));
            } else if (item.getState() == 2) {
                billsState.setTextColor(CommonUtils.getColor(R.color.LightRed));
            } else if (item.getState() == 3) {
                billsState.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            } else if (item.getState() == 4) {
                billsState.setTextColor(CommonUtils.getColor(R.color.blue));
            }
        }
    }
}
