/*
 * Shows the current user's CRM entries in two tabs, client and supplier, and opens
 * CrmDetailsActivity for the one tapped. onCreate sets the layout, then initData creates the
 * lists, builds the views and fetches the entries through WorkOrderApi. The success callback sorts
 * entries into clientList or supplierList by their classify value and fills currentList, the
 * adapter's list, through showTab. The id of the last tapped entry is kept in per-user shared
 * preferences, and after a fetch the matching entry is reopened and its tab selected.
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

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.CrmInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;

/**
 * crm主页面
 */
public class CrmMainActivity extends UcBaseActivity {
    private UserInfo         user;
    /**
     * Backing list handed to the adapter; showTab swaps its contents in place rather than
     * replacing the reference, so the adapter keeps seeing it.
     */
    private List<CrmInfo>    currentList;
    private List<CrmInfo>    clientList;
    private List<CrmInfo>    supplierList;
    private TextView         clientTab;
    private TextView         supplierTab;
    private CrmInfoAdapter   adapter;

    /**
     * Order matters: the lists must exist before initViews builds the adapter over currentList,
     * and the views must exist before the fetch callback calls showTab, which uses the tabs and
     * the adapter.
     */
    private void initData() {
        // The account and id read here are the query parameters for fetchCrmList.
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        currentList = new ArrayList<CrmInfo>();
        clientList = new ArrayList<CrmInfo>();
        supplierList = new ArrayList<CrmInfo>();
        initViews();
        fetchCrmList();
    }


    private void fetchCrmList() {
        // The progress dialog stays up until the callback dismisses it, on success or on failure.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryType(user.getAccount(), user.getId(),
                new IndexedCallback<List<CrmInfo>>() {
                    @Override
                    public void onItem(int index, final List<CrmInfo> list) {
                        // Lists, tabs and the adapter are touched only on the main thread, so the
                        // callback posts its work there.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Entries whose classify is neither 1 nor 2 go into no list and so
                                // never appear in either tab.
                                for (CrmInfo crmInfo : list) {
                                    if (crmInfo.getClassify() == 1) {
                                        clientList.add(crmInfo);
                                    } else if (crmInfo.getClassify() == 2) {
                                        supplierList.add(crmInfo);
                                    }
                                }
                                // The client tab is shown first, before any saved selection is
                                // checked.
                                showTab(1);

                                // This id is written by the item click handler; it is stored under
                                // the per-user key, and an empty default means nothing was saved.
                                String crmModelId = CommonUtils.getSharedPrefString(
                                        getApplicationContext(), CommonUtils.getUserKey(),
                                        "spkey_crmmodelId", "");

                                if (!TextUtils.isEmpty(crmModelId)) {
                                    for (CrmInfo crmInfo : list) {
                                        // Only the first entry with a matching id is opened, and
                                        // its own classify picks the tab shown behind the details
                                        // screen.
                                        if (crmModelId.equals(crmInfo.get_id())) {
                                            startActivity(new Intent(CrmMainActivity.this,
                                                    CrmDetailsActivity.class).putExtra("crmModel",
                                                    JSON.toJSONString(crmInfo)));
                                            showTab(crmInfo.getClassify());
                                            break;
                                        }
                                    }
                                }

                                dismissProgress();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, final String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(error);
                            }
                        });
                    }
                });
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        LinearLayout back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        TextView title = (TextView) publicTitle.findViewById(R.id.tv_title);
        title.setText(getIntent().getStringExtra("title"));
        back.setVisibility(View.VISIBLE);
        // This listener is replaced further down by TabClickListener, which also calls finish for
        // this view's id.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clientTab = (TextView) findViewById(R.id.tv_client_crmMainActivity);
        supplierTab = (TextView) findViewById(R.id.tv_supplier_crmMainActivity);
        ListView mListView = (ListView) findViewById(R.id.mListView_crmMainActivity);
        // Inflated with the list as parent only so its layout params resolve; attachToRoot is
        // false and addEmptyView places it.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv,
                mListView, false);
        TextView emptyTv = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        List<Member> adminMembers = new MemberDao(getApplicationContext())
                .getMembersByAdminFlag(12);
        String crmAdmins = getResources().getString(R.string.contact_crm_admin);
        // Each admin name is appended with a trailing comma after the text from contact_crm_admin.
        for (Member member : adminMembers) {
            crmAdmins += member.getDisplayname() + ",";
        }
        // Dropping the last character removes the trailing comma: prefix "Ask: " with admins A and
        // B gives "Ask: A,B,", shown as "Ask: A,B". With no admins it cuts the last character of
        // the resource text instead.
        emptyTv.setText(crmAdmins.substring(0, crmAdmins.length() - 1));
        CommonUtils.addEmptyView(mListView, emptyView, 2);
        mListView.setAdapter(adapter = new CrmInfoAdapter(getApplicationContext(), currentList,
                R.layout.item_crminfos));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes currentList, the same list the adapter is showing, so it
                // follows the selected tab.
                CrmInfo crmmodel = currentList.get(position);
                // 保存选定的crm类型
                CommonUtils.putStringPreference(getApplicationContext(), CommonUtils.getUserKey(),
                        "spkey_crmmodelId", crmmodel.get_id());
                startActivity(new Intent(CrmMainActivity.this, CrmDetailsActivity.class).putExtra(
                        "crmModel", JSON.toJSONString(crmmodel)));
            }
        });
        TabClickListener tabClickListener = new TabClickListener();
        back.setOnClickListener(tabClickListener);
        clientTab.setOnClickListener(tabClickListener);
        supplierTab.setOnClickListener(tabClickListener);
    }

    /**
     * 点击tab
     * @param type 1 : 表示点击客户 2: : 表示点击供应商
     */
    private void showTab(int type) {
        // Clearing first keeps tabs from accumulating each other's entries; a type other than 1 or
        // 2 leaves the list empty and both tabs' selection unchanged.
        currentList.clear();
        if (type == 1) {
            clientTab.setSelected(true);
            supplierTab.setSelected(false);
            currentList.addAll(clientList);
        } else if (type == 2) {
            clientTab.setSelected(false);
            supplierTab.setSelected(true);
            currentList.addAll(supplierList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initViews looks up views in it.
        setContentView(R.layout.activity_crm_main);
        initData();
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, so one listener serves the back button and both
            // tabs.
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_client_crmMainActivity:
                    showTab(1);
                    break;
                case R.id.tv_supplier_crmMainActivity:
                    showTab(2);
                    break;
            }
        }
    }

    private class CrmInfoAdapter extends ViewHolderAdapter<CrmInfo> {
        public CrmInfoAdapter(Context context, List<CrmInfo> source, int resourceId) {
            super(context, source, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int index, CrmInfo t) {
            TextView name = (TextView) holder.findView(R.id.tv_name_item_crmInfo);
            // Each row shows only the entry's type name.
            name.setText(t.getTypeName());
        }
    }

}
