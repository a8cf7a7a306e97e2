/*
 * Lets the user pick several assets from a list loaded by one of three remote calls, chosen by the
 * "type" intent extra, narrow that list by typing, and return the picks as JSON. onCreate reads
 * the extras, initViews wires the list, the horizontal row of chosen assets and the confirm
 * button, and fetchAssets then fills allAssets and displayAssets on the main thread. Each text
 * change starts a SearchTask on a small thread pool, and only the task holding the newest number
 * from the shared counter writes its result into displayAssets. Selection lives in two places,
 * each Asset's select flag and the selectedAssets list, so every change updates both and notifies
 * both adapters.
 */
package com.telbetia.android.holly.uc.property;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PinyinUtil;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProPertySearchActivity extends UcBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The ListView adapter holds this same list instance, so it is always cleared and refilled in
     * place, never reassigned.
     */
    private List<Asset> displayAssets = new ArrayList<>();
    private AssetSelectAdapter assetAdapter;
    private SelectedAssetAdapter selectedAdapter;
    /**
     * Full result of the last load; each SearchTask copies it as its search candidates.
     */
    private List<Asset> allAssets = new ArrayList<>();
    /**
     * Backs the chip row and is what the confirm button serializes and returns.
     */
    private List<Asset> selectedAssets = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * Created in onCreate and shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Bumped by every startSearch; a task publishes only if its own number still equals this value
     * when it finishes. Being static, it is shared by every instance of the activity.
     */
    private static volatile int searchSequence = 0;

    /**
     * Set only by the type 0 load for users without role type 14; otherwise it stays null and an
     * empty search falls back to the full list.
     */
    private List<Asset> myAssets;
    //加载方式：0、1、2 分别对应不同的资产接口
    //默认为0
    private int selectType;
    /**
     * Returned unchanged alongside the selection so the caller can tell which request the result
     * answers.
     */
    private String target;
    /**
     * Comma-separated ids, read only by the type 1 load.
     */
    private String crmIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // Three threads let searches from quick keystrokes overlap; the sequence check decides
        // which one shows.
        executor = Executors.newFixedThreadPool(3);
        // Defaults to 0; a value other than 0, 1 or 2 leaves fetchAssets loading nothing.
        selectType = getIntent().getIntExtra("type", 0);
        target = getIntent().getStringExtra("target");
        crmIds = getIntent().getStringExtra("crmIds");
        loadData();
    }

    private void loadData() {
        // The views must exist first, because the load callbacks call
        // assetAdapter.notifyDataSetChanged() and a null adapter would throw NullPointerException.
        initViews();
        fetchAssets();
    }

    private void fetchAssets() {
        if (selectType == 0) {
            showProgress(getResources().getString(R.string.please_wait), false);
            // Type 0 returns a map holding both a productList and a myProductList.
            WorkOrderApi.getInstance().queryProductApp(userInfo.getAccount(), userInfo.getId(), "0", new IndexedCallback<Map<String, List<Asset>>>() {
                @Override
                public void onItem(int index, Map<String, List<Asset>> item) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            allAssets.clear();
                            allAssets.addAll(item.get("productList"));
                            // Users with role type 14 see the whole productList; others see only
                            // myProductList. No head characters are computed in this branch.
                            if (CommonUtils.containsType(userInfo.getRolelist(), 14)) {
                                List<Asset> productList = item.get("productList");
                                displayAssets.clear();
                                displayAssets.addAll(productList);
                            } else {
                                // Kept so that clearing the search box restores this personal list
                                // rather than everything.
                                myAssets = item.get("myProductList");
                                displayAssets.clear();
                                displayAssets.addAll(myAssets);
                            }

                            assetAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(final int status, final String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // On failure the lists keep their previous contents and only a toast
                            // is shown.
                            ProPertySearchActivity.this.showToast(message);
                        }
                    });
                }
            });
        } else if (selectType == 1) {
            showProgress(getResources().getString(R.string.please_wait), false);
            // For example "a,b" becomes ["a", "b"]; Arrays.asList gives a fixed-size view of that
            // array.
            String[] split = crmIds.split(",");
            List<String> list = Arrays.asList(split);
            // A single-element tag list asking for products only.
            List<String> tag = Arrays.asList(new String[]{"product"});
            WorkOrderApi.getInstance().afterChooseTag(userInfo.getAccount(), userInfo.getId(), list, tag, new IndexedCallback<Map<String, Object>>() {
                @Override
                public void onItem(int index, Map<String, Object> item) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            allAssets.clear();
                            // The map values are untyped, so the productList entry is cast to a
                            // collection of Asset.
                            allAssets.addAll((Collection<? extends Asset>) item.get("productList"));
                            for (Asset asset : allAssets) {
                                // The uppercased pinyin abbreviation of the name is stored as the
                                // head character, which filterAssets compares against the
                                // uppercased keyword.
                                String pinyinAbbreviation = PinyinUtil.toPinyinAbbreviation(asset.getProductName());
                                asset.setHeadChar(pinyinAbbreviation.toUpperCase());
                            }
                            displayAssets.addAll(allAssets);
                            assetAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(final int status, final String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            ProPertySearchActivity.this.showToast(message);
                        }
                    });
                }
            });
        } else if (selectType == 2) {
            showProgress(getResources().getString(R.string.please_wait), false);
            // Type 2 also sends the session id and receives a plain list rather than a map.
            WorkOrderApi.getInstance().getAllZiChan(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(),  new IndexedCallback<List<Asset>>() {
                @Override
                public void onItem(int index, final List<Asset> item) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            allAssets.clear();
                            allAssets.addAll(item);
                            // Same head character step as the type 1 load, so initials search
                            // works for these assets.
                            for (Asset asset : allAssets) {
                                String pinyinAbbreviation = PinyinUtil.toPinyinAbbreviation(asset.getProductName());
                                asset.setHeadChar(pinyinAbbreviation.toUpperCase());
                            }
                            displayAssets.addAll(allAssets);
                            assetAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(final int status, final String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            ProPertySearchActivity.this.showToast(message);

                        }
                    });
                }
            });
        }

    }

    /**
     * 初始化控件
     */
    private void initViews() {

        View view = findViewById(R.id.publicTitle);
        TextView mtv_title = (TextView) view.findViewById(R.id.tv_title);
        // The back button is this layout, handled in onClick; the right-hand text is hidden below.
        LinearLayout mllayout_custom = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        mllayout_custom.setVisibility(View.VISIBLE);
        mtv_title.setText(getResources().getString(R.string.select_asset));
        mllayout_custom.setOnClickListener(this);
        TextView mtv_right = (TextView) view.findViewById(R.id.tv_modify);
        mtv_right.setVisibility(View.GONE);

        //搜索框
        EditText search_et = (EditText) findViewById(R.id.et_search_projectActivity);
        Drawable searchDrawable = getResources().getDrawable(R.drawable.icon_search);
        // setCompoundDrawables draws using the drawable's current bounds, so a fixed 30 by 30
        // pixel size is set before attaching it.
        searchDrawable.setBounds(0, 0, 30, 30);
        search_et.setCompoundDrawables(searchDrawable, null, null, null);
        search_et.setHint(getResources().getString(R.string.search_by_asset_name_serial_number_or_address));

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only input count as empty, which restores the default
                // list instead of filtering.
                String searchStr = s.toString().trim();
                // Every change, including each single keystroke or deletion, starts a new search.
                startSearch(searchStr);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ListView listView = (ListView) findViewById(R.id.mListView_projectActivity);
        // The adapter is given displayAssets itself, so later changes to that list show after
        // notifyDataSetChanged.
        assetAdapter = new AssetSelectAdapter(this, displayAssets, R.layout.item_property_select);
        listView.setAdapter(assetAdapter);
        listView.setOnItemClickListener(this);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView_productsearch);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Chosen assets appear as a horizontal, non-reversed row of chips above the list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds a transparent 5 dp gap between chips.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.HORIZONTAL, CommonUtils.dpToPx(getApplicationContext(), 5), CommonUtils.getColor(R.color.transparent)));
        // Shares selectedAssets the same way the list adapter shares displayAssets.
        selectedAdapter = new SelectedAssetAdapter(getApplicationContext(), R.layout.item_tv_delete, selectedAssets);
        mRecyclerView.setAdapter(selectedAdapter);

        selectedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chip's own asset is unticked even when a search hides it. Displayed items
                // are matched by _id, not by reference, and only the first displayed match is unticked.
                Asset selectedItem = selectedAssets.get(position);
                selectedItem.setSelect(false);
                for (Asset asset : displayAssets) {
                    if (selectedItem.get_id().equals(asset.get_id())) {
                        asset.setSelect(false);
                        break;
                    }
                }
                // Removal is by position after the loop, because position indexes selectedAssets,
                // not displayAssets.
                selectedAssets.remove(position);
                // Both adapters are refreshed so the row tick and the chip row agree.
                assetAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
            }
        });

        //完成按钮
        TextView comfirm_tv = (TextView) findViewById(R.id.tv_comfirm_productSelectActivity);
        comfirm_tv.setVisibility(View.VISIBLE);
        comfirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serializes the chosen assets as a JSON array; with nothing chosen the extra is
                // an empty array.
                String newSelect = JSON.toJSONString(selectedAssets);
                // The "asset" and "target" extras are the whole result contract for the caller.
                setResult(RESULT_OK, new Intent().putExtra("asset", newSelect).putExtra("target", target));
                finish();
            }
        });
    }

    /**
     * Runs from the text watcher on the main thread, so numbers are handed out in typing order.
     * Typing "ab" creates tasks 1 and 2; if task 1 finishes after task 2, its check 1 == 2 fails
     * and its result is dropped.
     */
    private void startSearch(String text) {
        searchSequence += 1;
        // Constructing the task here, on the main thread, is what takes its snapshot of allAssets
        // and myAssets.
        SearchTask searchTask = new SearchTask(searchSequence, text);
        executor.execute(searchTask);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is registered with this listener.
        switch (v.getId()) {
            case R.id.img_pb_title_back: // 标题返回键
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The counter is static, so it is reset for the next instance; shutdownNow stops queued
        // tasks from starting and interrupts running ones.
        searchSequence = 0;
        executor.shutdownNow();
    }

    /**
     * Computes one search result off the main thread from its own copies, then hands it to the
     * main thread to show.
     */
    private class SearchTask implements Runnable {
        private int sequence;
        private String keyword;
        // Copied on the main thread, where the load callbacks change the shared lists.
        private final List<Asset> all = new ArrayList<>(allAssets);
        /**
         * Null when the user has role type 14, for types 1 and 2, and for any search typed before
         * the type 0 load returned.
         */
        private final List<Asset> mine = myAssets == null ? null : new ArrayList<>(myAssets);

        public SearchTask(int sequence, String keyword) {
            this.sequence = sequence;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            List<Asset> searchResult = new ArrayList<>();
            if (TextUtils.isEmpty(keyword)) {
                // An empty keyword rebuilds the same default list the load chose: everything for
                // role type 14 or when there is no personal list, else the personal list.
                if (CommonUtils.containsType(userInfo.getRolelist(), 14) || mine == null) {
                    searchResult.addAll(all);
                } else {
                    searchResult.addAll(mine);
                }
            } else {
                // A non-empty keyword always filters the full list, even for users who see only
                // their own assets by default.
                searchResult.addAll(filterAssets(keyword, all));
            }

            // 只显示最近一次搜索的结果
            if (sequence == searchSequence) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Refilling in place rather than swapping lists keeps the adapter pointing
                        // at the rows shown.
                        displayAssets.clear();
                        displayAssets.addAll(searchResult);
                        assetAdapter.notifyDataSetChanged();
                    }
                });
            }

        }
    }

    /**
     * An asset matches if any of four fields contains the keyword. Head character and serial
     * number compare case-insensitively, since the keyword is uppercased and the head character
     * was stored uppercased; name and address compare exactly. For example "ab" matches serial
     * "xAB12" and head character "ABC", but not a name containing only "AB".
     */
    private List<Asset> filterAssets(String keyword, List<Asset> candidates) {
        List<Asset> result = new ArrayList<>();
        for (Asset item : candidates) {
            if (item.getHeadChar().contains(keyword.toUpperCase()) ||
                    item.getSeriNo().toUpperCase().contains(keyword.toUpperCase()) ||
                    item.getProductName().contains(keyword) ||
                    item.getWholeAddress().contains(keyword)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Binds each list row: a tick icon from the asset's select flag, the name, the serial number
     * after its label, and the address.
     */
    private class AssetSelectAdapter extends ViewHolderAdapter<Asset> {

        public AssetSelectAdapter(Context context, List<Asset> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, Asset data) {
            ImageView selectIv = (ImageView) holder.findView(R.id.img_item_property_select);
            TextView assetName = (TextView) holder.findView(R.id.tv_name_item_property_select);
            TextView assetId = (TextView) holder.findView(R.id.tv_mobile_item_property_select);
            TextView assetAddress = (TextView) holder.findView(R.id.tv_location_item_property_select);

            selectIv.setVisibility(View.VISIBLE);
            // The icon reflects only the flag, so every selection change must be followed by
            // notifyDataSetChanged to redraw it.
            selectIv.setBackgroundResource(data.isSelect() ? R.drawable.multe_select_grey : R.drawable.multe_unselect_grey);

            assetName.setText(data.getProductName());
            assetId.setText(ProPertySearchActivity.this.getResources().getString(R.string.serial_number_label) + data.getSeriNo());
            assetAddress.setText(data.getWholeAddress());
            // An empty or null address hides its row instead of leaving a blank line.
            assetAddress.setVisibility(TextUtils.isEmpty(data.getWholeAddress()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Renders each chosen asset as a chip showing only its product name; tapping is handled by the
     * listener set in initViews.
     */
    private class SelectedAssetAdapter extends SingleTypeAdapter<Asset> {

        public SelectedAssetAdapter(Context context, int layoutResId, List<Asset> items) {
            super(context, layoutResId, items);
        }

        @Override
        public void convert(CommonViewHolder2 holder, Asset item, int position) {
            TextView nameTv = (TextView) holder.getView(R.id.tv_title_item_tv_delete);
            nameTv.setText(item.getProductName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the currently displayed, possibly filtered list, not the full one.
        Asset selectedItem = displayAssets.get(position);
        if (selectedItem.isSelect()) {
            selectedItem.setSelect(false);

            // The matching entry is found by _id; breaking right after remove keeps the for-each
            // from advancing over a modified list, which would throw
            // ConcurrentModificationException.
            for (Asset asset : selectedAssets) {
                if (selectedItem.get_id().equals(asset.get_id())) {
                    selectedAssets.remove(asset);
                    break;
                }
            }

        } else {
            selectedItem.setSelect(true);
            // The same object is added, so unticking its chip later clears this row's flag
            // directly.
            selectedAssets.add(selectedItem);
        }

        // Both views read the changed flag and list, so both are refreshed together.
        assetAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged(); //刷新已选列表
    }
}
