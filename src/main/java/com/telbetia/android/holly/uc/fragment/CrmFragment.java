/*
 * Lists CRM types from WorkOrderApi under two tabs, split by classify value 1 (client) and 2
 * (supplier). lstCrm and lstCsm keep all fetched items of each kind, while datasList backs the
 * adapter and filterByType copies one kind into it. A pull-down refresh runs the query, and its
 * results are sorted into the two lists on the main thread, after which the client tab is shown.
 * initData creates the lists before initViews, since the adapter and listeners use them, and then
 * stopRefresh starts the first refresh.
 */
package com.telbetia.android.holly.uc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.crm.CrmDetailsActivity;
import com.telbetia.android.resource.CrmInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseFragment;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.ArrayList;
import java.util.List;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import app.chat.dao.MemberDao;

public class CrmFragment extends BaseFragment{
    private UserInfo userInfo;
    private TextView tv_client, tv_supplier;
    private XRefreshView xRefreshView;
    /**
     * filterByType clears and refills datasList in place instead of assigning a new list, so the
     * adapter keeps showing the same list object.
     */
    private List<CrmInfo> datasList, lstCrm, lstCsm;
    private CrmAdapter crmAdapter;

    /**
     * Calls startRefresh on the XRefreshView, which runs the onRefresh listener; initData uses
     * this for the first load.
     */
    private void stopRefresh(){
        xRefreshView.startRefresh();
    }

    /** 初始化控件 */
    private void initViews(){
        View view = findView(R.id.publicTitle);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("");
        tv_client = (TextView) findView(R.id.tv_client_crmFragment);
        tv_supplier = (TextView) findView(R.id.tv_supplier_crmFragment);

        xRefreshView = (XRefreshView) findView(R.id.xRefreshView_crmFragment);
        // Pull-up loading is off, so only pull-down refresh fetches data.
        xRefreshView.setPullLoadEnable(false);

        final ListView listView = (ListView) findView(R.id.mListView_crmFragment);
        View emptyView = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.empty_top_tv, listView, false);
        final TextView tv_empty_top = (TextView) emptyView.findViewById(R.id.tv_empty_top);

        MemberDao mDao = new MemberDao(CommonUtils.getContext());
        // The empty view's text is the resource prefix followed by the display names of members
        // with admin flag 12, separated by commas.
        List<Member> members = mDao.getMembersByAdminFlag(12);
        String str = CrmFragment.this.getResources().getString(R.string.contact_crm_admin);
        for (Member m : members) {
            str += m.getDisplayname()+",";
        }
        // Drops the trailing comma, for example "prefix" + "A," + "B," becomes "prefixA,B"; with
        // no members this cuts the last character of the prefix itself.
        str = str.substring(0,str.length()-1);
        tv_empty_top.setText(str);

        xRefreshView.setEmptyView(emptyView);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Queries with the user's account and id; both callback paths post their work to
                // the main thread before touching views or lists.
                WorkOrderApi.getInstance().queryType(userInfo.getAccount(), userInfo.getId(), new IndexedCallback<List<CrmInfo>>() {
                    @Override
                    public void onItem(int index, final List<CrmInfo> result) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                lstCrm.clear();
                                lstCsm.clear();
                                // Items with classify 1 go to the client list and 2 to the
                                // supplier list; any other value is dropped.
                                for (CrmInfo crminfo : result){
                                    if (crminfo.getClassify() == 1){
                                        lstCrm.add(crminfo);
                                    }else if (crminfo.getClassify() == 2){
                                        lstCsm.add(crminfo);
                                    }
                                }
                                // 默认显示客户
                                filterByType(1);
                                xRefreshView.stopRefresh();
                                // The empty view shows only when the selected tab's list is empty.
                                xRefreshView.enableEmptyView(datasList.size() ==0);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorNo, final String strMsg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(strMsg);
                                xRefreshView.stopRefresh();
                                // On failure the lists from the last successful load stay as they
                                // are, and only the message is shown.
                                xRefreshView.enableEmptyView(datasList.size() == 0);
                            }
                        });
                    }
                });
            }
        });

        crmAdapter = new CrmAdapter(CommonUtils.getContext(), datasList, R.layout.item_crminfos);
        listView.setAdapter(crmAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes datasList, which holds only the selected tab's items; the
                // item goes to the detail screen as JSON in the "crmModel" extra.
                CrmInfo crminfo = datasList.get(i);
                startActivity(new Intent(getActivity(), CrmDetailsActivity.class).putExtra("crmModel", JSON.toJSONString(crminfo)));
            }
        });

        TabClickListener listener = new TabClickListener();
        tv_client.setOnClickListener(listener);
        tv_supplier.setOnClickListener(listener);
    }

    /**
     * Type 1 shows clients and 2 shows suppliers; any other value empties the list and leaves the
     * tab selection unchanged.
     */
    private void filterByType(int type){
        datasList.clear();
        if (type == 1){
            tv_client.setSelected(true);
            tv_supplier.setSelected(false);
            datasList.addAll(lstCrm);
        }else if (type == 2){
            tv_client.setSelected(false);
            tv_supplier.setSelected(true);
            datasList.addAll(lstCsm);
        }
        crmAdapter.notifyDataSetChanged();
    }

    private class TabClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_client_crmFragment :// 客户
                    filterByType(1);
                    break;
                case R.id.tv_supplier_crmFragment :
                    filterByType(2);
                    break;
            }
        }
    }

    /**
     * Each row shows only the item's type name.
     */
    private class CrmAdapter extends ViewHolderAdapter<CrmInfo>{

        public CrmAdapter(Context context, List<CrmInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, CrmInfo crmModel) {
            TextView tv_name = (TextView) holder.findView(R.id.tv_name_item_crmInfo);
            tv_name.setText(crmModel.getTypeName());
        }
    }

    private void initData(){
        userInfo =  ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        datasList = new ArrayList<>();
        lstCrm = new ArrayList<>();
        lstCsm = new ArrayList<>();

        // initViews needs the lists created above, and stopRefresh comes after it so the adapter
        // and listener exist when results arrive.
        initViews();
        stopRefresh();
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        initView(R.layout.fragment_crm);
        initData();
    }
}
