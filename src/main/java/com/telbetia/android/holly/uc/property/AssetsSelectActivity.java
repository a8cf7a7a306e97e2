/*
 * Lets the user pick several assets from a server-side list and returns the picks as JSON.
 * selectedAssets starts from the "selectedAssets" extra and survives every reload; each load marks
 * the rows whose _id appears in it. Tapping a row toggles its flag and adds or removes it in
 * selectedAssets, and the search action reloads with the typed keyword. Confirm returns
 * selectedAssets as a JSON string under "asset", while back finishes without setting a result.
 */
package com.telbetia.android.holly.uc.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseActivity;
import com.telbetia.phone.ui.base.UCApplication;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AssetsSelectActivity extends BaseActivity {
    /**
     * Sent to queryAssets; empty for the first load and replaced by the trimmed input on each
     * search action.
     */
    private String keyword = "";
    private ListView listView;
    private EditText searchInput;
    private UserInfo userInfo;
    /**
     * Rows the adapter shows; the same list object is cleared and refilled on every load.
     */
    private List<Asset> assets = new ArrayList<>();
    private AssetSelectAdapter assetAdapter;

    /**
     * May hold assets not in the current result list, since reloads never change it.
     */
    private List<Asset> selectedAssets = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_select_worksheet);
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        String selectedAssetStr = getIntent().getStringExtra("selectedAssets");
        if (!TextUtils.isEmpty(selectedAssetStr)) {
            // Replaces the empty default only when the caller passed a non-empty JSON array.
            selectedAssets = JSON.parseArray(selectedAssetStr, Asset.class);
        }
        initData();
    }

    private void initData() {
        // Views first so assetAdapter exists before the load callback notifies it.
        initViews();
        loadAssets();
    }

    private void loadAssets() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryAssets(userInfo.getAccount(), userInfo.getId(), keyword, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, final Map<String, Object> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The "list" entry of the response map is used directly as a list of
                        // Asset.
                        List<Asset> list = (List<Asset>) data.get("list");
                        for (Asset asset : list) {
                            // Each flag is reset, then set again if any selected asset has the
                            // same _id; matching is by _id, not by reference, so selections carry
                            // across searches.
                            asset.setSelect(false);
                            for (Asset asset1 : selectedAssets) {
                                if (asset.get_id().equals(asset1.get_id())) {
                                    asset.setSelect(true);
                                }
                            }
                        }
                        // Refilled in place because the adapter holds this exact list.
                        assets.clear();
                        assets.addAll(list);
                        assetAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int index, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        Toast.makeText(AssetsSelectActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        View view = findViewById(R.id.publicTitle);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        LinearLayout imgPbTitleBack = view.findViewById(R.id.img_pb_title_back);
        imgPbTitleBack.setVisibility(View.VISIBLE);
        imgPbTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView confirm = view.findViewById(R.id.tv_modify);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText(getResources().getString(R.string.comfirm));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK, new Intent().putExtra("asset", JSON.toJSONString(selectedAssets)));
                finish();
            }
        });

        tvTitle.setText(getResources().getString(R.string.select_asset));

        searchInput = findViewById(R.id.et_input_assetSelectActivity);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchInput.getText().toString().trim();
                    CommonUtils.hideKeyboard(searchInput);
                    loadAssets();
                    return true;
                }
                return false;
            }
        });

        listView = (ListView) findViewById(R.id.mListView_assetSelectActivity);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Asset asset = assets.get(position);
                // Toggles the row's own flag first; the list below is then brought in line with
                // the new state.
                asset.setSelect(!asset.isSelect());

                if (asset.isSelect()) {
                    selectedAssets.add(asset);
                }
                // Removes entries only when the row is now unselected. Example: tapping unselected
                // asset A sets it selected and adds it, and the loop removes nothing; tapping A
                // again clears the flag and the loop removes every entry with A's _id, including
                // one that came from the extra.
                Iterator<Asset> it = selectedAssets.iterator();
                while (it.hasNext()) {
                    Asset asset1 = it.next();
                    if (asset1.get_id().equals(asset.get_id()) && !asset.isSelect()) {
                        it.remove();
                    }
                }
                assetAdapter.notifyDataSetChanged();
            }
        });

        // Bound to the assets list, which starts empty until loadAssets fills it.
        assetAdapter = new AssetSelectAdapter(this, assets, R.layout.item_multe_select);
        listView.setAdapter(assetAdapter);
    }

    private class AssetSelectAdapter extends ViewHolderAdapter<Asset> {
        public AssetSelectAdapter(Context context, List<Asset> list, int resource) {
            super(context, list, resource);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Asset data) {
            ImageView selectImg = (ImageView) holder.findView(R.id.img_select_item_multe_select);
            TextView nameText = (TextView) holder.findView(R.id.tv_name_item_multe_select);
            // The check image follows the select flag set during loading and toggled on tap.
            selectImg.setBackgroundResource(data.isSelect() ? R.drawable.multe_select_grey : R.drawable.multe_unselect_grey);
            String type = "";
            // classType 2 gets the fixed-assets label and 1 the customer-assets label; any other
            // value shows no prefix, giving text such as "【label】name(serial)" or just
            // "name(serial)".
            if (data.getClassType() == 2) {
                type = "【" + getResources().getString(R.string.fixed_assets) + "】";
            }

            if (data.getClassType() == 1) {
                type = "【" + getResources().getString(R.string.customer_assets) + "】";
            }
            nameText.setText(type + data.getProductName() + "(" + data.getSeriNo() + ")");
        }
    }
}
