/*
 * Shows a pull-to-refresh, pageable list of contracts for one CRM model, fetched through
 * WorkOrderApi.querySeniorTagContract with the current filter values. A refresh replaces the
 * contract list together with the filter options it returns: assignees, the status map, two
 * contract-type maps and field labels. A load-more sends the last contract's id and appends the
 * next page, and it is skipped while the list is empty. The filter label opens
 * CrmContractFilterActivity with those options and the current filters; its result overwrites the
 * filters and starts a refresh. Rows resolve type names and the client label from the maps the
 * last refresh filled, and a tap opens the contract detail page in WebActivity.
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
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.crm.CrmContractFilterActivity;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContractListFragment extends BaseFragment {
    /**
     * Logged-in user; its account and id go into both queries.
     */
    private UserInfo p;
    /**
     * Created in initData before initViews, because the adapter is built over this same list; a
     * refresh clears and refills it, and a load-more appends.
     */
    private List<Contract> q ;
    /**
     * crmModelId from the fragment arguments, sent with every query; getArguments() must be
     * non-null.
     */
    private String r;
    /**
     * Its listener issues all queries, so startRefresh on it is the only way to reload.
     */
    private XRefreshView s;
    private TextView t;
    private ContractAdapter u;
    /**
     * Filter options (v to z) from the last refresh; they are cleared and refilled together and
     * serialized into the filter intent, and x, y and z are also read by bindView.
     */
    private ArrayList<String> v = new ArrayList<>();
    private LinkedHashMap<String, String> w = new LinkedHashMap<>();
    /**
     * Maps a contract type id to a name for one type set; bindView checks this map first and y
     * second.
     */
    private Map<String, String> x = new HashMap<>();
    private Map<String, String> y = new HashMap<>();
    /**
     * Maps a field key to a small map; bindView uses its "tagName" entry for the client label.
     */
    private Map<String, Map<String, String>> z = new HashMap<>();
    /**
     * String filter values B to K are never null: they start as "" and are reset to "" when the
     * filter screen returns nothing for them.
     */
    private String B = "";
    private ArrayList<String> C =  new ArrayList<>();
    private String D = "";
    private String E = "";
    private String F = "";
    /**
     * Contract status filter as an int; it becomes 0 when the result lacks it.
     */
    private int G;
    private String H = "";
    private String I = "";
    private String J = "";
    private String K = "";
    private int A;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_crmcontract);
        initData();
    }

    private void initData() {
        p = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        q = new ArrayList<Contract>();
        r = getArguments().getString("crmModelId");
        // initViews must run first, because startRefresh uses s, which initViews assigns.
        initViews();
        startRefresh();
    }

    private void startRefresh() {
        s.startRefresh();
    }

    private void initViews() {
        TextView tvFilter_crmContractFragment = (TextView) findViewById(R.id.tv_filter_crmContractFragment);
        s = (XRefreshView) findViewById(R.id.xRefreshView_crmContractFragment);
        ListView mListView_crmContractFragment = (ListView) findViewById(R.id.mListView_crmContractFragment);
        t = (TextView) findViewById(R.id.tv_num_crmContractFragment);

        // Sends a snapshot of the current options and filters to the filter screen; maps go as
        // JSON strings, and the assignee and status-id lists go as serializable lists.
        tvFilter_crmContractFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 82: request code of the contract filter screen
                startActivityForResult(new Intent(getActivity(), CrmContractFilterActivity.class)
                                .putExtra("assgineList",v)
                                .putExtra("fieldData",JSON.toJSONString(z))
                                .putExtra("statusMap",JSON.toJSONString(w))
                                .putExtra("sk_typeMap",JSON.toJSONString(x))
                                .putExtra("fk_typeMap",JSON.toJSONString(y))
                                .putExtra("clientName",B)
                                .putExtra("statusIds",C)
                                .putExtra("assginee",D)
                                .putExtra("contractNo",E)
                                .putExtra("contractName",F)
                                .putExtra("contractStatus",G)
                                .putExtra("contractAssginee",H)
                                .putExtra("contractBeginTime",I)
                                .putExtra("contractEndTime",J)
                                .putExtra("contractType",K)
                        ,82
                );
            }
        });
        // The adapter shares q, so in-place changes plus notifyDataSetChanged redraw the list.
        u = new ContractAdapter(getHostContext(),q,R.layout.item_crmcontract);
        mListView_crmContractFragment.setAdapter(u);
        s.setPullLoadEnable(true);
        // Inflated with the refresh view as its layout parent but not attached; it is shown only
        // through enableEmptyView(true).
        View empty = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_top_tv, s, false);
        TextView emptyView = (TextView) empty.findViewById(R.id.tv_empty_top);
        emptyView.setText(getResources().getString(R.string.no_contract_info));
        s.setEmptyView(empty);
        s.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Sends the same filters as load-more but an empty cursor, which marks this as the
                // first-page request.
                WorkOrderApi.getInstance().querySeniorTagContract(
                        p.getAccount(),
                        p.getId(),
                        r,
                        B,
                        C,
                        D,
                        E,
                        F,
                        G,
                        H,
                        I,
                        J,
                        K,
                        "",
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, final Map<String, Object> data) {
                                // Results are applied on the main thread, the only place the lists
                                // and views are changed.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Contracts arrive under "contracts"; every key read here
                                        // must be present, because a null value would make its
                                        // addAll or putAll throw.
                                        List<Contract> list = (List<Contract>) data.get("contracts");
                                        List<String> assigneeList = (List<String>) data.get("assigneeList");
                                        LinkedHashMap<String,String> statusMap = (LinkedHashMap<String,String>) data.get("statusMap");
                                        Map<String,String> sk_typeMap = (Map<String, String>) data.get("sk_typeMap");
                                        Map<String, String> fk_typeMap = (Map<String, String>) data.get("fk_typeMap");
                                        Map<String, Map<String, String>> fieldData = (Map<String, Map<String, String>>) data.get("fieldData");

                                        // Everything is cleared first, so a successful refresh
                                        // leaves the list and all option maps from a single
                                        // response.
                                        v.clear();
                                        q.clear();
                                        w.clear();
                                        x.clear();
                                        y.clear();
                                        z.clear();

                                        v.addAll(assigneeList);
                                        q.addAll(list);
                                        w.putAll(statusMap);
                                        x.putAll(sk_typeMap);
                                        y.putAll(fk_typeMap);
                                        z.putAll(fieldData);

                                        u.notifyDataSetChanged();
                                        // Shows the empty view only when the refreshed list holds
                                        // 0 contracts.
                                        s.enableEmptyView(q.size() == 0);
                                        s.stopRefresh();

                                    }
                                });

                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failure keeps the earlier rows, and the empty view
                                        // follows what is still loaded.
                                        showToast(errMsg);
                                        s.enableEmptyView(q.size() == 0);
                                        s.stopRefresh();
                                    }
                                });
                            }
                        });
            }


            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // With nothing loaded there is no last id to page from, so the load-more ends
                // without a request.
                if (q.isEmpty()) {
                    s.stopLoadMore();
                    return;
                }
                // The cursor is the id of the last contract currently in q.
                WorkOrderApi.getInstance().querySeniorTagContract(
                        p.getAccount(),
                        p.getId(),
                        r,
                        B,
                        C,
                        D,
                        E,
                        F,
                        G,
                        H,
                        I,
                        J,
                        K,
                        q.get(q.size() -1).get_id(),
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, final Map<String, Object> data) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<Contract> list = (List<Contract>) data.get("contracts");
                                        // Appends after the existing rows without clearing them.
                                        q.addAll(list);
                                        u.notifyDataSetChanged();
                                        // a page shorter than 20 means there is nothing more to load
                                        s.setLoadComplete(list.size()<20);

                                    }
                                });

                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(errMsg);
                                        // Ends the loading state; rows stay as they were.
                                        s.stopLoadMore();
                                    }
                                });
                            }
                        });
            }

        });
        s.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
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
                // The detail view is an H5 page: the base index URL plus contractDetail.html with
                // the tapped contract's id as contractId, so id 42 gives
                // ...contractDetail.html?contractId=42.
                startActivity(new Intent(getActivity(), WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + q.get(position).get_id())
                );
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other request codes are ignored first; 82 is the code used by the filter
        // click.
        if (requestCode != 82) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        // Each string filter is normalised the same way: a null or empty extra becomes "",
        // anything else is kept.
        B = TextUtils.isEmpty(data.getStringExtra("clientName")) ? "" : data.getStringExtra("clientName");
        // The returned status ids replace the old ones; an absent extra leaves the list empty.
        C.clear();
        if (data.getStringArrayListExtra("statusIds")!=null){
            C.addAll(data.getStringArrayListExtra("statusIds"));
        }
        D = TextUtils.isEmpty(data.getStringExtra("assginee")) ? "" : data.getStringExtra("assginee");
        E = TextUtils.isEmpty(data.getStringExtra("contractNo")) ? "" : data.getStringExtra("contractNo");
        F = TextUtils.isEmpty(data.getStringExtra("contractName")) ? "" : data.getStringExtra("contractName");
        // A missing status resets to 0.
        G  = data.getIntExtra("contractStatus",0);
        H = TextUtils.isEmpty(data.getStringExtra("contractAssginee")) ? "" : data.getStringExtra("contractAssginee");
        I = TextUtils.isEmpty(data.getStringExtra("contractBeginTime")) ? "" : data.getStringExtra("contractBeginTime");
        J = TextUtils.isEmpty(data.getStringExtra("contractEndTime")) ? "" : data.getStringExtra("contractEndTime");
        K = TextUtils.isEmpty(data.getStringExtra("contractType")) ? "" : data.getStringExtra("contractType");
        // Reloads from the first page with the new filters.
        s.startRefresh();

    }

    /**
     * Row binder over q; it reads x, y and z, so rows reflect the maps from the last refresh.
     */
    private class ContractAdapter  extends ViewHolderAdapter<Contract> {

        public ContractAdapter(Context context, List<Contract> dataSource, int itemLayoutId) {
            super(context, dataSource, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Contract item) {
            TextView tv_title = (TextView) holder.findView(R.id.tv_title_item_crmContract);
            TextView tv_tagName = (TextView) holder.findView(R.id.tv_clientName_item_crmContract);
            TextView tv_desc1 = (TextView) holder.findView(R.id.tv_desc1_item_crmContract);
            TextView tv_desc2 = (TextView) holder.findView(R.id.tv_desc2_item_crmContract);

            // The title is the contract number followed by the name in parentheses, for example
            // C-01(Lease).
            tv_title.setText(item.getContractNo() + "(" + item.getContractName() + ")");
            String _tag = "";
            // Collects the mapped names of tags in tag-list order, comma-joined, and skips ids
            // without a map entry; tags [a, b] with map {a: X} give "X," and then "X" once the
            // trailing comma is cut.
            for (String _tt:item.getTagsList()) {
                if (item.getTagMap().containsKey(_tt)){
                    _tag += item.getTagMap().get(_tt) + ",";
                }
            }
            // Without a "tagName" entry, or with an empty "name" in it, the label falls back to
            // the customer string; otherwise it is the entry's "value" plus a full-width colon.
            String tag_name = (z.get("tagName") == null || TextUtils.isEmpty(z.get("tagName").get("name"))) ? getResources().getString(R.string.customer) : z.get("tagName").get("value") + "：";
            tv_tagName.setText(tag_name + (TextUtils.isEmpty(_tag) ? "" : _tag.substring(0, _tag.length() - 1)));

            String desc_1 = "";
            // The type label is added only when the type id is found in x or y, and x wins if both
            // have it; an id present only in y gives the contract-type label plus y's name.
            desc_1 += TextUtils.isEmpty(item.getTypeId())  || (!x.containsKey(item.getTypeId()) && !y.containsKey(item.getTypeId())) ? "" : getResources().getString(R.string.contract_type) + (x.containsKey(item.getTypeId())? x : y).get(item.getTypeId()) + "　";
            // Statuses 1 to 4 each append their own label; any other value adds nothing.
            if (item.getStatus()==1){
                desc_1 += getResources().getString(R.string.contract_status_unsigned);
            }if (item.getStatus()==2){
                desc_1 += getResources().getString(R.string.contract_status_signed);
            }else if (item.getStatus()==3){
                desc_1 += getResources().getString(R.string.contract_status_closed);
            }else if (item.getStatus()==4){
                desc_1 += getResources().getString(R.string.contract_status_void);
            }
            tv_desc1.setText(desc_1);
            // The line is hidden when there is neither a type nor a known status.
            tv_desc1.setVisibility(TextUtils.isEmpty(desc_1) ? View.GONE : View.VISIBLE);

            String desc_2 = "";
            // getMember() must be non-null; an empty display name drops the owner part.
            desc_2 += TextUtils.isEmpty(item.getMember().getDisplayname()) ? "" : getResources().getString(R.string.contract_owner) + item.getMember().getDisplayname() + "　";
            // The amount is always appended, as the raw value after the amount label.
            desc_2 += getResources().getString(R.string.contract_amount) + item.getContractAmount();
            tv_desc2.setText(desc_2);
        }
    }
}
