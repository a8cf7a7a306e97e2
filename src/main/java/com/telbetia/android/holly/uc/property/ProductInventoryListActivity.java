/*
 * Lists the check sheets for one product, whose id arrives in the "productId" intent extra, and
 * opens the chosen one for viewing or editing. onCreate sets the layout and calls initData.
 * initData reads the logged-in user, creates the shared inventories list, builds the ListView and
 * adapter around that list in initViews, then calls loadInventories. The API callback switches to
 * the main thread and refills the same list in place before notifying the adapter. When a row is
 * tapped, ProductInventoryActivity opens for a result, and a RESULT_OK reply triggers a fresh
 * load.
 */
package com.telbetia.android.holly.uc.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.ProductInventory;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;

public class ProductInventoryListActivity extends UcBaseActivity {

    private UserInfo userInfo;
    /**
     * Starts as an empty string, but initData replaces it with the intent extra, which is null
     * when the caller did not supply one.
     */
    private String productId = "";

    /**
     * Shared by the adapter and the row click handler, so row positions index straight into this
     * list.
     */
    private List<ProductInventory> inventories;
    private ProductInventoryAdapter adapter;

    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        productId = getIntent().getStringExtra("productId");

        // Must exist before initViews, because the adapter is built with this list object.
        inventories = new ArrayList<>();

        // Must run before loadInventories, since the load callback calls
        // adapter.notifyDataSetChanged and the adapter is only created here.
        initViews();

        loadInventories();
    }

    private void loadInventories() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // The request is keyed by the user's account, id, session id and the product id; both
        // callbacks hand their work to the main thread because they touch views.
        WorkOrderApi.getInstance().queryProductCheckSheetList(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), productId, new IndexedCallback<List<ProductInventory>>() {
            @Override
            public void onItem(int tag, final List<ProductInventory> item) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();

                        // The list is refilled in place rather than replaced, so it stays the same
                        // object that was passed to the adapter; an empty result leaves the list
                        // empty and shows the empty view.
                        inventories.clear();
                        inventories.addAll(item);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int tag, final String errMsg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // On failure the progress dialog closes and the server message is shown,
                        // leaving the previous rows untouched.
                        showToast(errMsg);
                    }
                });
            }
        });
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout ll_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);

        tv_title.setText(getResources().getString(R.string.asset_inventory));
        ll_back.setVisibility(View.VISIBLE);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ListView mListView = (ListView) findViewById(R.id.mListView_ProductInventoryListActivity);
        adapter = new ProductInventoryAdapter(this, inventories, R.layout.item_product_inventory);
        mListView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_top_tv, mListView, false);
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        tv_empty.setText(getResources().getString(R.string.no_inventory_data));
        // Attaches the "no inventory data" view to the list so it appears when there are no rows.
        CommonUtils.addEmptyView(mListView, emptyView, 2);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductInventory inventory = inventories.get(position);
                // The request code used here is the one onActivityResult checks before reloading.
                startActivityForResult(new Intent(ProductInventoryListActivity.this, ProductInventoryActivity.class).putExtra("productId", productId).putExtra("inventoryId", inventory.get_id()), 0xFFFF);
            }
        });



    }

    private class ProductInventoryAdapter extends ViewHolderAdapter<ProductInventory> {

        public ProductInventoryAdapter(Context context, List<ProductInventory> dataList, int itemViewLayoutId) {
            super(context, dataList, itemViewLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int index, ProductInventory item) {
            UserImageView img_picture = (UserImageView) holder.findView(R.id.img_picture_item_productInventory);
            TextView tv_name = (TextView) holder.findView(R.id.tv_name_item_productInventory);
            TextView tv_time = (TextView) holder.findView(R.id.tv_time_item_productInventory);
            TextView tv_content = (TextView) holder.findView(R.id.tv_content_item_productInventory);
            TextView tv_state = (TextView) holder.findView(R.id.tv_state_item_productInventory);

            img_picture.load(ProductInventoryListActivity.this, FileTransferManager.getInstance().getImageUrl(1, item.getAssigneeMember().getPicture()));
            // A blank display name shows the departed-employee label instead of an empty name.
            tv_name.setText(TextUtils.isEmpty(item.getAssigneeMember().getDisplayname()) ? getResources().getString(R.string.departed_employee) : item.getAssigneeMember().getDisplayname());
            tv_time.setText(CommonUtils.formatTime(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            // The fixed-asset label is used as a prefix, followed directly by the product name.
            tv_content.setText(getResources().getString(R.string.fixed_asset_tag) + item.getProductName());
            // Approval states 1 to 4 map to confirming, reviewing, approved and rejected; for any
            // other value this method leaves the state text as it is.
            if (item.getApprovalState() == 1) {
                tv_state.setText(getResources().getString(R.string.confirming_status));
            } else if (item.getApprovalState() == 2) {
                tv_state.setText(getResources().getString(R.string.reviewing_status));
            } else if (item.getApprovalState() == 3) {
                tv_state.setText(getResources().getString(R.string.approved_status));
            } else if (item.getApprovalState() == 4) {
                tv_state.setText(getResources().getString(R.string.rejected_status));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the request code matches the one sent from the row click and the child
        // reports RESULT_OK; a cancelled or back-pressed return keeps the current list.
        if (requestCode == 0xFFFF) {
            if (resultCode == RESULT_OK) {
                loadInventories();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_inventory_list);

        initData();

    }
}
