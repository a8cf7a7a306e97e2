/*
 * Shows a paged, pull-to-refresh list of assets of one of three kinds, chosen by the launching
 * intent and fetched through WorkOrderApi.queryProducts with a ProductInfoQuest filter. onCreate
 * sets the layout and calls initData, which reads the intent extras and builds the filter, then
 * initViews wires the title bar, refresh view and list before the first refresh starts. A refresh
 * resets pageIndex to 0 and replaces the shared assets list; a load-more increments pageIndex and
 * appends, stepping it back on failure. A result from the filter screen, or an add, delete or
 * update broadcast, triggers a new refresh, and the receiver is unregistered in onDestroy.
 */
package com.telbetia.android.holly.uc.property;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.ProductInfoQuest;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;
import app.callback.IndexedCallback;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerPropertyActivity extends UcBaseActivity {

    /**
     * Add button. It starts hidden and is shown only when a refresh response carries isAdmin true.
     */
    private TextView addView;

    // 1: customer assets, 2: fixed assets, 3: my assets
    private int assetType = 1;

    /**
     * Owns both the refresh and the load-more callbacks, and shows the empty view when nothing has
     * loaded.
     */
    private XRefreshView refreshView;

    private AssetAdapter adapter;

    /**
     * The callbacks change this list in place and then call notifyDataSetChanged on the adapter
     * built over it. Item clicks also index into it by position.
     */
    private List<Asset> assets = new ArrayList<>();

    /**
     * Passed to startActivityForResult for the filter screen and matched in onActivityResult, so
     * that only that screen's result replaces the filter.
     */
    private final int requestCode = 0XFFFF;

    /**
     * Filter sent with every query and handed to the filter screen. A filter result replaces it
     * whole.
     */
    private ProductInfoQuest productInfo;

    private UserInfo userInfo;

    /**
     * Zero-based page number sent with each query.
     */
    private int pageIndex = 0;
    private BroadcastReceiver receiver;
    private String userId;

    /**
     * Order matters here: assetType and productInfo must be set before initViews reads them, and
     * refreshList needs the refreshView that initViews assigns.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        assetType = getIntent().getIntExtra("type", 1);
        userId = getIntent().getStringExtra("userId");
        productInfo = (ProductInfoQuest) getIntent().getSerializableExtra("productInfo");
        // With no filter passed in, an empty one is built. Only type 3 gets an assignee: the
        // userId extra if present, otherwise the current user, so the list holds one person's
        // assets.
        if (productInfo == null) {
            productInfo = new ProductInfoQuest();
            if (assetType == 3) {
                if (!TextUtils.isEmpty(userId)) {
                    productInfo.setAssignee(userId);//查看其他人的资产
                } else {
                    productInfo.setAssignee(userInfo.getId());
                }
            }
        }
        initViews();
        refreshList();
    }

    private void refreshList() {
        // Every reload in this class, whether from setup, a filter result or a broadcast, goes
        // through this method.
        refreshView.startRefresh();
    }

    private void initViews() {

        View titleView = findViewById(R.id.publicTitle);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_title);
        LinearLayout title_back = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        TextView tv_modify = (TextView) titleView.findViewById(R.id.tv_modify);
        // Types 1 and 2 get a title and a filter button, and type 3 hides the filter button. For
        // any other value, none of these branches runs and the layout's defaults stay.
        if (assetType == 1) {
            titleTextView.setText(getResources().getString(R.string.customer_assets));
            tv_modify.setText(getResources().getString(R.string.filter));
            tv_modify.setVisibility(View.VISIBLE);
        } else if (assetType == 2) {
            titleTextView.setText(getResources().getString(R.string.fixed_assets));
            tv_modify.setText(getResources().getString(R.string.filter));
            tv_modify.setVisibility(View.VISIBLE);
        } else if (assetType == 3) {
            if (TextUtils.isEmpty(userId)) {
                titleTextView.setText(getResources().getString(R.string.my_assets));
            } else {
                // Another person's assets are titled with their display name from the local member
                // store, followed by the assets suffix.
                MemberDao memberDao = new MemberDao(this);
                Member member = memberDao.getMemberById(userId);
                titleTextView.setText(member.getDisplayname() + getResources().getString(R.string.assets_title));
            }
            tv_modify.setVisibility(View.GONE);
        }

        title_back.setVisibility(View.VISIBLE);

        refreshView = (XRefreshView) findViewById(R.id.mXRefreshView_customerPropertyActivity);

        // Enables pulling up at the list end, which is what calls onLoadMore below.
        refreshView.setPullLoadEnable(true);
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, refreshView,
                false);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyTextView.setText(getResources().getString(R.string.no_assets_message));
        // Shown or hidden later through enableEmptyView, depending on whether the assets list is
        // empty.
        refreshView.setEmptyView(emptyView);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Reset before the query, so that a refresh always fetches the first page again.
                pageIndex = 0;

                WorkOrderApi.getInstance().queryProducts(userInfo.getAccount(), userInfo.getId(),
                        userInfo.getMepSessionID(), productInfo, pageIndex,
                        assetType == 1 ? 1 : 2,
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int itemId, final Map<String, Object> data) {
                                // The callback's data is applied on the main thread because it
                                // updates views and the adapter's list.
                                CommonUtils.runOnMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        List<Asset> tmpassets = (List<Asset>) data.get("assets");
                                        // Read from the response map and unboxed. It decides the
                                        // add button's visibility on each successful refresh.
                                        boolean isAdmin = (boolean) data.get("isAdmin");
                                        addView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
                                        // A refresh replaces the whole list rather than appending
                                        // to it.
                                        assets.clear();
                                        assets.addAll(tmpassets);
                                        adapter.notifyDataSetChanged();
                                        refreshView.enableEmptyView(assets.size() == 0);
                                        // Treats a page of fewer than 10 items as the last page.
                                        // For example, 7 items ends loading, while exactly 10
                                        // leaves load-more on, and the next page, if it is empty,
                                        // then ends it.
                                        refreshView.setLoadComplete(tmpassets.size() < 10);
                                        refreshView.stopRefresh();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, final String message) {
                                CommonUtils.runOnMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        showToast(message);
                                        // On failure the items already shown are kept, and the
                                        // empty view appears only if nothing has been loaded.
                                        refreshView.enableEmptyView(assets.size() == 0);
                                        refreshView.stopRefresh();
                                    }
                                });
                            }
                        });

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Incremented before the request. After a refresh and two load-mores, for example,
                // page 2 is requested.
                pageIndex++;
                WorkOrderApi.getInstance().queryProducts(userInfo.getAccount(), userInfo.getId(),
                        userInfo.getMepSessionID(), productInfo, pageIndex, assetType == 1 ? 1 : 2,
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int itemId, final Map<String, Object> data) {
                                CommonUtils.runOnMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        List<Asset> tmpassets = (List<Asset>) data.get("assets");
                                        // Appends after the existing items and leaves the
                                        // empty-view state as it is.
                                        assets.addAll(tmpassets);
                                        adapter.notifyDataSetChanged();
                                        refreshView.setLoadComplete(tmpassets.size() < 10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, final String message) {
                                CommonUtils.runOnMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Steps back so that the next load-more asks for the same
                                        // page again.
                                        pageIndex--;
                                        showToast(message);
                                        refreshView.stopLoadMore();
                                    }
                                });
                            }
                        });
            }
        });

        ListView mListView = (ListView) findViewById(R.id.mListView_customerPropertyActivity);

        // Built over the same assets list that the callbacks change.
        adapter = new AssetAdapter(getApplicationContext(), assets, R.layout.item_customproperty);

        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the detail screen with the _id of the asset at the clicked position.
                startActivity(new Intent(CustomerPropertyActivity.this, PropertyDetailNewActivity.class).putExtra("id",
                        assets.get(position).get_id()));
            }
        });

        addView = (TextView) findViewById(R.id.tv_add_customerPropertyActivity);

        // Hidden until a refresh response reports admin rights.
        addView.setVisibility(View.GONE);

        if (assetType == 1) {
            addView.setText(getResources().getString(R.string.add_customer_asset));
        } else if (assetType == 2) {
            addView.setText(getResources().getString(R.string.add_fixed_asset));
        } else if (assetType == 3) {
            addView.setVisibility(View.GONE);
        }
        ClickHandler h = new ClickHandler();

        title_back.setOnClickListener(h);
        tv_modify.setOnClickListener(h);
        addView.setOnClickListener(h);
    }

    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_modify:
                    // The filter screen receives the current type and filter, and its chosen
                    // filter comes back through onActivityResult.
                    startActivityForResult(
                            new Intent(CustomerPropertyActivity.this, PropertyConditionChooseActivity.class)
                                    .putExtra("classType", assetType).putExtra("productInfoQuest", productInfo),
                            requestCode);
                    break;
                case R.id.tv_add_customerPropertyActivity:
                    // The add screen receives the type and the current filter's type id, or an
                    // empty string when there is no filter.
                    startActivity(new Intent(CustomerPropertyActivity.this, PropertyAddNewActivity.class)
                            .putExtra("classType", assetType)
                            .putExtra("modelId", productInfo != null ? productInfo.getTypeID() : ""));
                default:
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the filter screen counts. A cancel keeps the current filter and
        // does not reload.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            productInfo = (ProductInfoQuest) data.getSerializableExtra("info");
            refreshList();
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_custom_property);
        initData();

        // Listens for assets added, deleted or updated on other screens, so the list can be
        // reloaded to match.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BroadcastConstant.ADD_PROPERTY_SUCCESS);
        myIntentFilter.addAction(BroadcastConstant.DELETE_PROPERTY_SUCCESS);
        myIntentFilter.addAction(BroadcastConstant.UPDATA_PROPERTY_SUCCESS);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any of the three actions triggers a full reload from the first page with the
                // current filter.
                if (intent.getAction().equals(BroadcastConstant.ADD_PROPERTY_SUCCESS)
                        || intent.getAction().equals(BroadcastConstant.DELETE_PROPERTY_SUCCESS)
                        || BroadcastConstant.UPDATA_PROPERTY_SUCCESS.equals(intent.getAction())) {
                    refreshList();
                }
            }
        };
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, myIntentFilter);
    }

    /**
     * Binds one asset row: the name and serial, the template, the assignees and the customer tag.
     */
    private class AssetAdapter extends ViewHolderAdapter<Asset> {

        public AssetAdapter(Context context, List<Asset> datas, int resourceId) {
            super(context, datas, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder,int position,Asset data) {
            TextView tv_title = (TextView) holder.findView(R.id.tv_title_item_customPropert);
            TextView tv_template = (TextView) holder.findView(R.id.tv_template_item_customPropert);
            TextView tv_assgine = (TextView) holder.findView(R.id.tv_assgine_item_customPropert);
            TextView tv_crm = (TextView) holder.findView(R.id.tv_crm_item_customPropert);
            // Titles the row as name followed by the serial number in parentheses.
            tv_title.setText(data.getProductName() + "(" + data.getSeriNo() + ")");
            tv_template.setText(getResources().getString(R.string.asset_template_label) + data.getProductTypeName());
            String assginName = "";
            // Joins assignee display names with commas and then drops the trailing comma. For
            // example, members A and B give "A,B," and then "A,B", while no members leave the text
            // empty and skip the trim.
            for (Member member : data.getAssgineeMembers()) {
                assginName += member.getDisplayname() + ",";
            }
            if (!TextUtils.isEmpty(assginName)) {
                assginName = assginName.substring(0, assginName.length() - 1);
            }
            // Type 1 sets the responsible-engineer text but hides that line, type 2 shows it with
            // the user label, and type 3 sets nothing here.
            if (assetType == 1) {
                tv_assgine.setText(getResources().getString(R.string.responsible_engineer_label) + assginName);
                tv_assgine.setVisibility(View.GONE);
            } else if (assetType == 2) {
                tv_assgine.setText(getResources().getString(R.string.user_label) + assginName);
            }
            // The customer line is set for every type.
            tv_crm.setText(getResources().getString(R.string.customer) + data.getTagName());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the unregister call, so it runs only when a receiver was created in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

}
