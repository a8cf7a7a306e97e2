/*
 * Shows a pull-to-refresh, pageable list of assets for one CRM model, fetched through
 * WorkOrderApi.querySeniorTagProduct with the current filter values. A refresh replaces the asset
 * list and also reloads the option collections the filter screen needs: assignees, two
 * product-type lists, the status map and field labels. A load-more passes the last asset's id as a
 * cursor and appends the next page. Tapping the filter label sends those options and the current
 * filter values to CrmAssetFilterActivity, whose result overwrites the filters and starts a new
 * refresh. The adapter reads the field-label map while binding rows, so row labels follow the
 * latest refresh.
 */
package com.telbetia.android.holly.uc.clientlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.crm.CrmAssetFilterActivity;
import com.telbetia.android.holly.uc.property.PropertyDetailNewActivity;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssetListFragment extends BaseFragment {
    /**
     * Logged-in user, read once in initData; its account and id go into every query.
     */
    private UserInfo p;
    /**
     * crmModelId from the fragment arguments, sent as the model scope of every query;
     * getArguments() must be non-null or initData throws.
     */
    private String q;
    /**
     * Backing list shared with the adapter: a refresh clears and refills it in place and a
     * load-more appends, so the adapter keeps seeing this same object; item clicks index into it
     * by position.
     */
    private List<Asset> r = new ArrayList<>();
    /**
     * Filter options (s through w) from the last successful refresh; they are cleared and refilled
     * together and serialized into the filter screen's intent.
     */
    private ArrayList<String> s = new ArrayList<>();
    private ArrayList<PropertyType> t = new ArrayList<>();  //固资
    private ArrayList<PropertyType> u = new ArrayList<>();
    private LinkedHashMap<String, String> v = new LinkedHashMap<>();
    /**
     * Maps a field key to a small map; bindView looks up its "tagName" entry and reads that
     * entry's "name" and "value" keys.
     */
    private Map<String, Map<String, String>> w = new HashMap<>();
    /**
     * Refresh container whose listener issues every network request, so startRefresh() on it is
     * the single way to reload.
     */
    private XRefreshView x;
    private TextView y;
    private AssetAdapter z;

    /**
     * Filter values A to G are never null: they start as "" and onActivityResult maps a null or
     * empty extra back to "".
     */
    private String A = "";//客户名称
    private ArrayList<String> B = new ArrayList<>(); //状态id
    private String C = "";//负责人
    private String D = ""; //资产类型
    private String E = "";//资产编号
    private String F = "";//资产名称
    private String G = "";//资产负责人
    /**
     * Round-trips through the filter screen as typeGroup and defaults to 0 when the result lacks
     * it; it is not part of the query arguments.
     */
    private int H;//资产组
    private int I;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before initData, because initViews looks up views in it and
        // startRefresh uses the refresh view it assigns.
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_crmcontract);
        initData();
    }

    private void initData() {
        // The cast assumes the application context is a UCApplication.
        p = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        q = getArguments().getString("crmModelId");
        // Views and listeners must exist before startRefresh, because the refresh listener is what
        // sends the first query.
        initViews();
        startRefresh();
    }

    private void startRefresh() {
        // Triggers the listener's onRefresh, which loads the first page.
        x.startRefresh();
    }

    private void initViews() {
        TextView tvFilter_crmContractFragment = (TextView) findViewById(R.id.tv_filter_crmContractFragment);
        x = (XRefreshView) findViewById(R.id.xRefreshView_crmContractFragment);
        ListView mListView_crmContractFragment = (ListView) findViewById(R.id.mListView_crmContractFragment);
        y = (TextView) findViewById(R.id.tv_num_crmContractFragment);
        // Each click sends a snapshot of the current options and filter values; the maps and type
        // lists go as JSON strings, while the assignee list and status ids go as serializable
        // lists.
        tvFilter_crmContractFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 83: request code of the asset filter screen
                startActivityForResult(new Intent(getActivity(), CrmAssetFilterActivity.class)
                                .putExtra("assgineList",s)
                                .putExtra("gd_productTypeList", JSON.toJSONString(t))
                                .putExtra("kh_productTypeList",JSON.toJSONString(u))
                                .putExtra("statusMap",JSON.toJSONString(v))
                                .putExtra("newFieldData",JSON.toJSONString(w))
                                .putExtra("clientName",A)
                                .putExtra("statusIds",B)
                                .putExtra("assginee",C)
                                .putExtra("assetType",D)
                                .putExtra("assetNo",E)
                                .putExtra("assetName",F)
                                .putExtra("assetAssginee",G)
                                .putExtra("typeGroup",H)
                        ,83
                );
            }
        });
        // The adapter is built over r itself, so mutating r and calling notifyDataSetChanged is
        // enough to redraw.
        z = new AssetAdapter(getHostContext(),r,R.layout.item_crmasset);
        mListView_crmContractFragment.setAdapter(z);
        // Enables the pull-up gesture that triggers onLoadMore.
        x.setPullLoadEnable(true);
        // The view is inflated with the refresh view as its layout parent but not attached; it
        // appears only after enableEmptyView(true).
        View empty = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_top_tv, x, false);
        TextView emptyView = (TextView) empty.findViewById(R.id.tv_empty_top);
        emptyView.setText(getResources().getString(R.string.no_asset_info));
        x.setEmptyView(empty);
        x.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // An empty cursor argument distinguishes this first-page request from onLoadMore,
                // which passes the last loaded id.
                WorkOrderApi.getInstance().querySeniorTagProduct(
                        p.getAccount(),
                        p.getId(),
                        q,
                        A,
                        B,
                        C,
                        D,
                        E,
                        F,
                        G,
                        "",
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, final Map<String, Object> data) {
                                // The result is posted to the main thread, so the lists, adapter
                                // and refresh view are only touched inside this runnable.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each value is an unchecked cast of whatever the API
                                        // stored under that key; every key must be present,
                                        // because a null value would make the matching addAll or
                                        // putAll throw.
                                        List<Asset> list = (List<Asset>) data.get("list");
                                        List<String> assigneeList = (List<String>) data.get("assigneeList");
                                        List<PropertyType> gd_productTypeList = (List<PropertyType>) data.get("gd_productTypeList");
                                        List<PropertyType> kh_productTypeList = (List<PropertyType>) data.get("kh_productTypeList");
                                        LinkedHashMap<String, String> statusMap = (LinkedHashMap<String, String>) data.get("statusMap") ;
                                        Map<String, Map<String, String>> newFieldData = (Map<String, Map<String, String>>) data.get("newFieldData");

                                        // All six collections are cleared before any is refilled,
                                        // so after a refresh they describe one response; clearing
                                        // in place keeps the adapter's reference to r valid.
                                        r.clear();
                                        s.clear();
                                        t.clear();
                                        u.clear();
                                        v.clear();
                                        w.clear();

                                        r.addAll(list);
                                        s.addAll(assigneeList);
                                        t.addAll(gd_productTypeList);
                                        u.addAll(kh_productTypeList);
                                        v.putAll(statusMap);
                                        w.putAll(newFieldData);

                                        z.notifyDataSetChanged();
                                        // The empty view follows the new count; for example, a
                                        // response with 0 assets shows the no-asset text.
                                        x.enableEmptyView(r.size() == 0);
                                        x.stopRefresh();
                                    }
                                });

                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(errMsg);
                                        // On failure the previous rows stay, and the empty view
                                        // reflects whatever is still loaded.
                                        x.enableEmptyView(r.size() == 0);
                                        x.stopRefresh();
                                    }
                                });
                            }
                        });
            }


            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Uses the same filters as the refresh plus the last loaded asset's id as the
                // cursor; with nothing loaded it falls back to "", the first-page request.
                WorkOrderApi.getInstance().querySeniorTagProduct(
                        p.getAccount(),
                        p.getId(),
                        q,
                        A,
                        B,
                        C,
                        D,
                        E,
                        F,
                        G,
                        r.isEmpty() ? "" : r.get(r.size() -1).get_id(),
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, final Map<String, Object> data) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<Asset> list = (List<Asset>) data.get("list");
                                        // Appends without clearing, so the new page follows the
                                        // current contents.
                                        r.addAll(list);
                                        z.notifyDataSetChanged();
                                        // a page shorter than 20 means there is nothing more to load
                                        x.setLoadComplete(list.size()<20);
                                    }
                                });

                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(errMsg);
                                        // Only ends the loading state; loaded rows stay as they
                                        // are.
                                        x.stopLoadMore();
                                    }
                                });
                            }
                        });
            }
        });
        x.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mListView_crmContractFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the tapped asset's id; position is used directly as
                // an index into r.
                startActivity(new Intent(getActivity(), PropertyDetailNewActivity.class)
                        .putExtra("id",r.get(position).get_id())
                );
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, or results without data, leave the current filters untouched and
        // trigger no reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        // 83 matches the request code used when opening the filter screen.
        if (requestCode == 83) {
            // Each string filter is normalised the same way: null or empty becomes "", anything
            // else is kept; for example, a missing clientName gives "".
            A = TextUtils.isEmpty(data.getStringExtra("clientName")) ? "" : data.getStringExtra("clientName");
            // The returned status ids replace the old selection; an absent extra leaves the
            // selection empty rather than keeping the previous ids.
            B.clear();
            if (data.getStringArrayListExtra("statusIds")!=null){
                B.addAll(data.getStringArrayListExtra("statusIds"));
            }
            C = TextUtils.isEmpty(data.getStringExtra("assginee")) ? "" : data.getStringExtra("assginee");
            D = TextUtils.isEmpty(data.getStringExtra("assetType")) ? "" : data.getStringExtra("assetType");
            E = TextUtils.isEmpty(data.getStringExtra("assetNo")) ? "" : data.getStringExtra("assetNo");
            F = TextUtils.isEmpty(data.getStringExtra("assetName")) ? "" : data.getStringExtra("assetName");
            G = TextUtils.isEmpty(data.getStringExtra("assetAssginee")) ? "" : data.getStringExtra("assetAssginee");
            // A missing typeGroup resets the group to 0.
            H = data.getIntExtra("typeGroup",0);
            // Reloads from the first page with the new filters.
            x.startRefresh();

        }
    }

    /**
     * Row binder over r; w must be current when rows bind so that the client label matches the
     * latest refresh.
     */
    private class AssetAdapter extends ViewHolderAdapter<Asset> {

        public AssetAdapter(Context context, List<Asset> dataSource, int itemLayoutId) {
            super(context, dataSource, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Asset item) {
            TextView tv_title = (TextView) holder.findView(R.id.tv_title_item_crmAsst);
            TextView tv_crmClient = (TextView) holder.findView(R.id.tv_crmClient_item_crmAsst);
            TextView tv_desc1 = (TextView) holder.findView(R.id.tv_desc1_item_crmAsst);
            TextView tv_desc2 = (TextView) holder.findView(R.id.tv_desc2_item_crmAsst);

            // The title shows the product name with its serial number in parentheses, for example
            // Pump(SN01).
            tv_title.setText(item.getProductName() + "(" + item.getSeriNo() + ")");
            // If w has no "tagName" entry or that entry's "name" is empty, the label falls back to
            // the customer string; otherwise it is the entry's "value" plus a full-width colon, so
            // a value of Site gives "Site：".
            String tagTitle = (w.get("tagName") == null || TextUtils.isEmpty(w.get("tagName").get("name"))) ? getResources().getString(R.string.customer) : w.get("tagName").get("value") + "：";
            tv_crmClient.setText(tagTitle + item.getTagName());
            // The group part is added only when a type name exists, and it ends with a full-width
            // space as a separator.
            String desc1 = TextUtils.isEmpty(item.getProductTypeName()) ? "" : getResources().getString(R.string.asset_group) + item.getProductTypeName() + "　";
            String assginee = "";
            // Joins member display names with commas and cuts the trailing comma below; members A
            // and B give "A,B," and then "A,B". getAssgineeMembers() must not return null.
            for (Member _m : item.getAssgineeMembers()) {
                assginee += _m.getDisplayname() + ",";
            }
            desc1 += TextUtils.isEmpty(assginee) ? "" : getResources().getString(R.string.responsible_person) + assginee.substring(0, assginee.length() - 1);
            tv_desc1.setText(desc1);
            // The line is hidden when an asset has neither a group nor assignees.
            tv_desc1.setVisibility(TextUtils.isEmpty(desc1) ? View.GONE : View.VISIBLE);

            String time = getResources().getString(R.string.warranty_date);
            // A date of 0 counts as unset and is omitted; the warranty prefix stays even when both
            // dates are 0.
            time += item.getServiceBeginTime() == 0 ? "" : getResources().getString(R.string.start_date) + CommonUtils.formatTime(item.getServiceBeginTime(), "yyyy-MM-dd") + "　";
            time += item.getServiceOverTime() == 0 ? "" : getResources().getString(R.string.end_date) + CommonUtils.formatTime(item.getServiceOverTime(), "yyyy-MM-dd");
            tv_desc2.setText(time);

        }
    }
}
