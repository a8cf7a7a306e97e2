/*
 * Shows the contracts linked to one CRM client and opens a contract's web detail page on tap.
 * initData reads the client id, list type and title from the intent, initViews builds the list
 * with an adapter over the shared contracts list, and loadContracts fills that list from the
 * server and refreshes the adapter. The "type" extra picks both the query type sent to the server
 * and the key of the list read from the reply.
 */
package com.telbetia.android.holly.uc.crm;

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
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrmContactListActivity extends UcBaseActivity {

    private UserInfo userInfo;

    private String clientId;
    private int listType; // 0、1 决定查询类型及读取的合同列表
    /**
     * Backing list of the adapter, which holds this same list object, so it is changed in place
     * and never replaced.
     */
    private List<Contract> contracts;

    /**
     * initViews must run before loadContracts, since the load callback refreshes the adapter that
     * initViews creates.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        clientId = getIntent().getStringExtra("clientId");
        listType = getIntent().getIntExtra("type", 0);
        contracts = new ArrayList<>();
        initViews();
        loadContracts();
    }

    private void loadContracts() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // listType 0 queries type 5 and reads "contractList1"; any other value queries type 6, but
        // only listType 1 reads "contractList2".
        final int type = listType == 0?5:6;
        WorkOrderApi.getInstance().queryTagInfo(userInfo.getAccount(), userInfo.getId(), clientId, type, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(final int rc, final Map<String, Object> obj) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (listType == 0) {
                            List<Contract> contractList = (List<Contract>) obj.get("contractList1");
                            // Clearing before adding makes a reload replace the list instead of
                            // appending to it.
                            contracts.clear();
                            contracts.addAll(contractList);
                        } else if (listType == 1) {
                            List<Contract> contractList = (List<Contract>) obj.get("contractList2");
                            contracts.clear();
                            contracts.addAll(contractList);
                        }
                        // Runs for every listType, so a type other than 0 or 1 redraws the list
                        // unchanged.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(final int rc, final String msg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(msg);
                    }
                });
            }
        });
    }

    private ContractAdapter adapter;

    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        LinearLayout backImageView = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        TextView titleText = (TextView) titleView.findViewById(R.id.tv_title);
        titleText.setText(getIntent().getStringExtra("title"));
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.mListView_crmContactListActivity);
        adapter = new ContractAdapter(getApplicationContext(), contracts, R.layout.item_crm_contract);
        listView.setAdapter(adapter);
        // The empty view carries the no-contracts text and is attached to the list through
        // CommonUtils.addEmptyView.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView emptyTv = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyTv.setText(getResources().getString(R.string.no_contracts));
        CommonUtils.addEmptyView(listView, emptyView, 2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail page URL is built from the H5 base URL, with the tapped contract's id
                // and the client id as query parameters.
                startActivity(new Intent(CrmContactListActivity.this, WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + contracts.get(position).get_id() + "&tagId=" + clientId));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_contact_list);
        initData();
    }

    /**
     * Binds one contract row: the member's avatar and name, the creation time and the contract
     * name.
     */
    private class ContractAdapter extends ViewHolderAdapter<Contract> {

        public ContractAdapter(Context mContext, List<Contract> items, int listitem_layout) {
            super(mContext, items, listitem_layout);
        }

        @Override
        public void bindView(ViewHolder holder, int type, Contract contract) {
            UserImageView avatar = (UserImageView) holder.findView(R.id.img_picture_item_crm_contract);
            TextView name = (TextView) holder.findView(R.id.tv_name_item_crm_contract);
            TextView time = (TextView) holder.findView(R.id.tv_time_item_crm_contract);
            TextView content = (TextView) holder.findView(R.id.tv_content_item_crm_contract);

            avatar.load(CrmContactListActivity.this, FileTransferManager.getInstance().getImageUrl(1, contract.getMember().getPicture()));
            // An empty display name is shown as the departed employee text.
            name.setText(TextUtils.isEmpty(contract.getMember().getDisplayname())?getResources().getString(R.string.departed_employee):contract.getMember().getDisplayname());
            time.setText(contract.getCreateTime());
            content.setText(contract.getContractName());
        }
    }
}
