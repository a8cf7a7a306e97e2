/*
 * Shows the assets of one client, taken from the "clientId" extra, in a list fetched through
 * WorkOrderApi.queryTagInfo. onCreate sets the layout and calls init. init reads the current user
 * and client id, creates the assets list, builds the views and an adapter over that same list, and
 * starts the first load. A broadcast receiver registered in init reloads the list when a property
 * is deleted or updated, and onDestroy unregisters it. Tapping a row opens
 * PropertyDetailNewActivity with that asset's id.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.property.PropertyDetailNewActivity;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.BroadcastConstant;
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
import java.util.Map;

public class CrmAssetListActivity extends UcBaseActivity {
    private UserInfo user;
    /**
     * Backing list for the adapter; loadAssets refills this same object instead of reassigning it,
     * so the adapter keeps seeing the current rows.
     */
    private List<Asset> assets;
    private AssetAdapter adapter;
    private String clientId;
    /**
     * Assigned at the end of init; onDestroy checks it for null so it skips unregistering when no
     * receiver was registered.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_asset_list);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with registerReceiver in init, so reload broadcasts stop
        // reaching a destroyed screen.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void init() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        clientId = getIntent().getStringExtra("clientId");
        // Must exist before initViews, because the adapter is constructed over this list
        // reference.
        assets = new ArrayList();
        initViews();
        loadAssets();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConstant.DELETE_PROPERTY_SUCCESS);
        filter.addAction(BroadcastConstant.UPDATA_PROPERTY_SUCCESS);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both actions in the filter lead to the same full reload rather than a local edit
                // of the list.
                if (intent.getAction().equals(BroadcastConstant.DELETE_PROPERTY_SUCCESS) || intent.getAction().equals(BroadcastConstant.UPDATA_PROPERTY_SUCCESS)) {
                    loadAssets();
                }
            }
        };
        registerReceiver(receiver, filter);
    }

    private void loadAssets() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // The callback may run off the main thread, so both branches post to the main thread
        // before touching the progress dialog, the shared list or the adapter.
        WorkOrderApi.getInstance().queryTagInfo(user.getAccount(), user.getId(), clientId, 9, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int position, final Map<String, Object> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The "productList" entry of the result map is cast to the asset list;
                        // clearing and refilling the shared list lets notifyDataSetChanged alone
                        // redraw the rows.
                        List<Asset> productList = (List<Asset>) data.get("productList");
                        assets.clear();
                        assets.addAll(productList);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the previous rows stay on screen and only the server message
                        // is shown.
                        dismissProgress();
                        showToast(msg);
                    }
                });
            }
        });
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        LinearLayout backLayout = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        TextView titleTV = (TextView) publicTitle.findViewById(R.id.tv_title);
        backLayout.setVisibility(View.VISIBLE);
        titleTV.setText(getResources().getString(R.string.Asset));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView mListView = (ListView) findViewById(R.id.mListView_crmAssetListActivity);
        // The adapter receives the assets list created in init, so later changes to that list show
        // up after notifyDataSetChanged.
        adapter = new AssetAdapter(getApplicationContext(), assets, R.layout.item_crm_asset);
        mListView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, mListView, false);
        TextView mTextView = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        mTextView.setText(getResources().getString(R.string.no_assets));
        int height = 2;
        // The empty view shows the no_assets text when the list has no rows; the height value 2 is
        // passed through to CommonUtils.addEmptyView unchanged.
        CommonUtils.addEmptyView(mListView, emptyView, height);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CrmAssetListActivity.this, PropertyDetailNewActivity.class);
                // The click position is used directly as an index into assets, so the list and the
                // adapter rows must stay in the same order.
                intent.putExtra("id", assets.get(position).get_id());
                startActivity(intent);
            }
        });
    }

    private class AssetAdapter extends ViewHolderAdapter<Asset> {
        public AssetAdapter(Context context, List<Asset> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Asset asset) {
            UserImageView pictureUIV = (UserImageView) holder.findView(R.id.img_picture_item_crmAsset);
            TextView nameTV = (TextView) holder.findView(R.id.tv_member_item_crmAsset);
            TextView timeTV = (TextView) holder.findView(R.id.tv_time_item_crmAsset);
            TextView descTV = (TextView) holder.findView(R.id.tv_desc_item_crmAsset);

            // The row image is the creator's picture, resolved to a URL by FileTransferManager
            // with type 1.
            String imgUrl = FileTransferManager.getInstance().getImageUrl(1, asset.getCreateMember().getPicture());
            pictureUIV.load(CrmAssetListActivity.this, Uri.parse(imgUrl));
            nameTV.setText(asset.getCreateMember().getDisplayname());
            timeTV.setText(CommonUtils.formatTime(asset.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

            // classType 1 adds the customer-assets label and 2 adds the fixed-assets label, each
            // in brackets and followed by an ideographic space; any other value adds no prefix.
            String assetType = "";
            if (asset.getClassType() == 1) {
                assetType = "[" + getResources().getString(R.string.customer_assets) + "]" + "\u3000";
            } else if (asset.getClassType() == 2) {
                assetType = "[" + getResources().getString(R.string.fixed_assets) + "]" + "\u3000";
            }

            String assetStr = assetType;
            if (!TextUtils.isEmpty(asset.getSeriNo())) {
                assetStr +=  asset.getSeriNo() + "\u3000";
            }
            if (!TextUtils.isEmpty(asset.getProductName())) {
                assetStr += asset.getProductName();
            }
            descTV.setText(assetStr);
        }
    }
}
