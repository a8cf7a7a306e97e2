/*
 * Shows a paged list of CRM clients for the model id in the fragment's arguments, fetched through
 * WorkOrderApi ten at a time. Pull-to-refresh replaces the list from its first page, while
 * load-more sends the id of the last loaded client as a cursor and appends the next page. Filter
 * values live in fields: the filter screen is opened pre-filled with them, and its result
 * overwrites them and starts a refresh. Broadcasts for added, updated or deleted clients also
 * start a refresh. The clients list and statusMap are shared with the adapter, so they are changed
 * in place, and network callbacks post those changes to the main thread.
 */
package com.telbetia.android.holly.uc.clientlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.crm.CrmClientFilterActivity;
import com.telbetia.android.holly.uc.view.autofield.MyCustomField;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CRMContact;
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

/**
 * Lifecycle order is onCreateContent (inflate the layout, build the views, start the first load,
 * register the receiver), then onDestroyContent, which unregisters the receiver.
 */
public class ClientListFragment extends BaseFragment {

    private XRefreshView refreshView;
    private ClientAdapter clientAdapter;
    private TextView clientCountView;


    private UserInfo userInfo;
    private ClientReceiver clientReceiver;

    /**
     * The same list object is handed to ClientAdapter in initViews and is only ever changed by
     * clear and addAll, never reassigned.
     */
    private List<CRMClient> clients;

    private String crmModelId;
    private ArrayList<String> assignees;
    /**
     * Maps status id to display name from the latest response; ClientAdapter looks up each
     * client's status here, and the filter screen receives it as JSON.
     */
    private LinkedHashMap<String, String> statusMap;
    /**
     * Field labels from the last refresh response; bindView reads its "statusId" entry as the
     * status prefix, and load-more leaves it as it was.
     */
    private Map<String, String> fieldData;

    /**
     * Current filter values default to empty strings, and onActivityResult also substitutes "" for
     * missing extras; every refresh and load-more query sends them unchanged.
     */
    private String clientName = "";
    private ArrayList<String> statusIds = new ArrayList<>();
    private String mobile = "";
    private String assignee = "";
    private String createStartTime = "";
    private String createEndTime = "";
    private String updateStartTime = "";
    private String updateEndTime = "";
    private String planStartTime = "";
    private String planEndTime = "";
    private int reservedIndex;
    /**
     * Filter flag read from the "isFollowPlan" extra, 0 when absent.
     */
    private int followPlan;
    /**
     * Custom filter fields restored from the filter screen's "crmFields" JSON and sent back to it
     * on the next open.
     */
    private List<MyCustomField> customFields = new ArrayList<>();

    // Converts the filled-in custom filter fields into request parameters
    private List<Map<String, Object>> buildFieldParams() {
        // Each field adds at most one entry, and only when it holds a value; type codes not
        // handled below, such as 6 or 8, add nothing.
        List<Map<String, Object>> list = new ArrayList<>();
        for (MyCustomField customField : customFields) {
            // Field types map to different request codes: 0→1, 1→2, 2→3, 3→5, 4→6, 5→4, 7→8, 12→4.
            // For example, a type 3 field with value "x" yields fieldId, fieldType 5 and fieldVal
            // "x".
            if (customField.getType() == 0 && !TextUtils.isEmpty(customField.getFieldValue())) {
                Map<String, Object> map = new HashMap<>();
                map.put("fieldId", customField.get_id());
                map.put("fieldType", 1);
                map.put("fieldVal", customField.getFieldValue());
                list.add(map);
            } else if (customField.getType() == 1 && !TextUtils.isEmpty(customField.getFieldValue())) {
                Map<String, Object> map = new HashMap<>();
                map.put("fieldId", customField.get_id());
                map.put("fieldType", 2);
                map.put("fieldVal", customField.getFieldValue());
                list.add(map);
            } else if (customField.getType() == 2 && !TextUtils.isEmpty(customField.getFieldValue())) {
                Map<String, Object> map = new HashMap<>();
                map.put("fieldId", customField.get_id());
                map.put("fieldType", 3);
                map.put("fieldVal", customField.getFieldValue());
                list.add(map);
            } else if (customField.getType() == 3 && !TextUtils.isEmpty(customField.getFieldValue())) {
                Map<String, Object> map = new HashMap<>();
                map.put("fieldId", customField.get_id());
                map.put("fieldType", 5);
                map.put("fieldVal", customField.getFieldValue());
                list.add(map);
            } else if (customField.getType() == 4 && customField.getFieldListValue().size() != 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("fieldId", customField.get_id());
                map.put("fieldType", 6);
                map.put("fieldVal", customField.getFieldListValue());
                list.add(map);
            } else if (customField.getType() == 5 && !TextUtils.isEmpty(customField.getFieldValue())) {
                Map<String, Object> map = new HashMap<>();
                map.put("fieldId", customField.get_id());
                map.put("fieldType", 4);
                map.put("fieldVal", customField.getFieldValue());
                list.add(map);
            } else if (customField.getType() == 7 && customField.getFieldListValue().size() != 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("fieldId", customField.get_id());
                map.put("fieldType", 8);
                map.put("fieldVal", CommonUtils.joinWithComma(customField.getFieldListValue()));
                list.add(map);
            } else if (customField.getType() == 12 && customField.getFieldListValue().size() != 0) {
                // A range field needs exactly two entries with at least one non-empty; the ends go
                // to fieldVal and fieldVal2. For example, ["", "b"] sends an empty fieldVal and
                // "b" as fieldVal2.
                if (customField.getFieldListValue().size() == 2 && (!TextUtils.isEmpty(customField.getFieldListValue().get(0)) || !TextUtils.isEmpty(customField.getFieldListValue().get(1)))) {
                    Map map = new HashMap<>();
                    map.put("fieldId", customField.get_id());
                    map.put("fieldType", 4);
                    map.put("fieldVal", customField.getFieldListValue().size() == 0 ? "" : customField.getFieldListValue().get(0));
                    map.put("fieldVal2", customField.getFieldListValue().size() < 2 ? "" : customField.getFieldListValue().get(1));
                    list.add(map);
                }
            }

        }
        return list;
    }

    /**
     * Runs after setContentView because initViews looks up views in the inflated layout. clients
     * and statusMap are created before initViews so the adapter receives the list it renders.
     */
    private void loadArguments() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // "crmModelId" scopes every query and is passed on to the filter screen; "assgineList" is
        // only forwarded to the filter screen.
        crmModelId = getArguments().getString("crmModelId");
        assignees = getArguments().getStringArrayList("assgineList");

        statusMap = new LinkedHashMap<>();
        clients = new ArrayList<>();
        initViews();
        refreshList();

    }

    private void refreshList() {

        // Used only for the first load; the query itself lives in the onRefresh listener set in
        // initViews.
        refreshView.startRefresh();

    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);


        setContentView(R.layout.fragment_clientlist);

        // Needs the layout set on the line above, since it builds the views and starts loading.
        loadArguments();

        // Registered after the views exist, because the receiver calls refreshView.startRefresh.
        clientReceiver = new ClientReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_crm_client");
        intentFilter.addAction("update_crm_client");
        intentFilter.addAction("delete_crm_client");
        registerReceiver(clientReceiver, intentFilter);

    }


    @Override
    protected void onDestroyContent() {
        super.onDestroyContent();
        // The null check and reset make a repeated call do nothing instead of unregistering twice.
        if (clientReceiver != null) {
            unregisterReceiver(clientReceiver);
            clientReceiver = null;
        }
    }

    private void initViews() {

        TextView filterView = (TextView) findViewById(R.id.tv_filter_clientListFragment);

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_clientListFragment);
        ListView listView = (ListView) findViewById(R.id.mListView_clientListFragment);
        clientCountView = (TextView) findViewById(R.id.tv_num_clientListFragment);

        // The adapter wraps the clients field itself, so a clear or addAll followed by
        // notifyDataSetChanged is what updates the rows.
        listView.setAdapter(clientAdapter = new ClientAdapter(CommonUtils.getContext(), clients, R.layout.item_crmclient));
        refreshView.setPullLoadEnable(true);


        // Displayed through enableEmptyView when a refresh returns no clients.
        View emptyView = LayoutInflater.from(getBaseContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        textView.setText(getResources().getString(R.string.no_customer_info));
        refreshView.setEmptyView(emptyView);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(final boolean isSilence) {
                super.onRefresh(isSilence);
                // An empty cursor asks for the first page of 10 using the current filters; the
                // custom field parameters are rebuilt for each request.
                WorkOrderApi.getInstance().queryTypeInfo(userInfo.getAccount(), userInfo.getId(), crmModelId,
                        clientName, statusIds, mobile, assignee, createStartTime, createEndTime, updateStartTime, updateEndTime, planStartTime, planEndTime, followPlan,
                        buildFieldParams(), 10, "", new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int position, final Map<String, Object> item) {


                                // Response handling is posted to the main thread because it
                                // mutates the adapter's data and the views.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinkedHashMap<String, String> _statusMap = (LinkedHashMap<String, String>) item.get("statusMap");
                                        List<CRMClient> crmClients = (List<CRMClient>) item.get("crmClients");
                                        fieldData = (Map<String, String>) item.get("fieldData");
                                        // Clearing and refilling in place keeps the adapter's
                                        // references to clients and statusMap valid.
                                        statusMap.clear();
                                        clients.clear();
                                        statusMap.putAll(_statusMap);
                                        clients.addAll(crmClients);
                                        clientAdapter.notifyDataSetChanged();

                                        refreshView.stopRefresh();
                                        refreshView.enableEmptyView(clients.size() == 0);
                                        // A page shorter than 10 means nothing more to load. For
                                        // example, 7 results mark loading complete, while exactly
                                        // 10 keeps load-more on.
                                        refreshView.setLoadComplete(crmClients.size() < 10);

                                    }
                                });


                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMessage) {

                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the previously shown clients stay as they
                                        // were and only the spinner stops.
                                        refreshView.stopRefresh();
                                        showToast(errorMessage);
                                    }
                                });

                            }

                        });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // With nothing loaded there is no last id to page from, so no request is sent;
                // passing false keeps load-more available.
                if (clients.isEmpty()) {
                    refreshView.setLoadComplete(false);
                    return;
                }
                // Cursor paging sends the id of the last shown client, so the reply holds up to 10
                // clients after it, which are appended.
                WorkOrderApi.getInstance().queryTypeInfo(userInfo.getAccount(), userInfo.getId(), crmModelId,
                        clientName, statusIds, mobile, assignee, createStartTime, createEndTime, updateStartTime, updateEndTime, planStartTime, planEndTime,followPlan,
                        buildFieldParams(), 10, clients.get(clients.size() - 1).get_id(), new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int position, final Map<String, Object> item) {

                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinkedHashMap<String, String> _statusMap = (LinkedHashMap<String, String>) item.get("statusMap");
                                        List<CRMClient> crmClients = (List<CRMClient>) item.get("crmClients");
                                        // The status names are replaced by those from the newer
                                        // page, but fieldData keeps its refresh-time value.
                                        statusMap.clear();
                                        statusMap.putAll(_statusMap);
                                        clients.addAll(crmClients);
                                        clientAdapter.notifyDataSetChanged();
                                        refreshView.setLoadComplete(crmClients.size() < 10);

                                    }
                                });


                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMessage) {

                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Passing false keeps load-more enabled so the user can
                                        // retry by pulling again.
                                        refreshView.setLoadComplete(false);
                                        showToast(errorMessage);
                                    }
                                });

                            }

                        });
            }

        });

        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

        filterView.setOnClickListener(new FilterClickListener());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes straight into clients, the adapter's own list.
                CRMClient crmClient = clients.get(position);
                ClientListFragment.this.startActivity(new Intent(ClientListFragment.this.getActivity(), CrmClientDetailsActivity.class).
                        putExtra("clientId", crmClient.get_id()));
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 37 matches the request code FilterClickListener passes. A cancelled filter screen leaves
        // the filters and the list untouched.
        if (requestCode == 37 && resultCode == Activity.RESULT_OK && data != null) {

            // Missing or empty extras become "", so no query ever receives a null filter string.
            clientName = TextUtils.isEmpty(data.getStringExtra("clientName")) ? "" : data.getStringExtra("clientName");
            statusIds.clear();
            if (!TextUtils.isEmpty(data.getStringExtra("statusId"))) {

                // statusId arrives as a JSON array of strings; because the list is cleared first,
                // an empty extra removes the status filter.
                statusIds.addAll(JSON.parseArray(data.getStringExtra("statusId"), String.class));
            }
            // The "moblie" and "assgine" keys must stay identical to those FilterClickListener
            // sends, or the values would not round-trip.
            mobile = TextUtils.isEmpty(data.getStringExtra("moblie")) ? "" : data.getStringExtra("moblie");
            assignee = TextUtils.isEmpty(data.getStringExtra("assgine")) ? "" : data.getStringExtra("assgine");
            createStartTime = TextUtils.isEmpty(data.getStringExtra("createStartTime")) ? "" : data.getStringExtra("createStartTime");
            createEndTime = TextUtils.isEmpty(data.getStringExtra("createEndTime")) ? "" : data.getStringExtra("createEndTime");
            updateStartTime = TextUtils.isEmpty(data.getStringExtra("updateStartTime")) ? "" : data.getStringExtra("updateStartTime");
            updateEndTime = TextUtils.isEmpty(data.getStringExtra("updateEndTime")) ? "" : data.getStringExtra("updateEndTime");
            planStartTime = TextUtils.isEmpty(data.getStringExtra("planStartTime")) ? "" : data.getStringExtra("planStartTime");
            planEndTime = TextUtils.isEmpty(data.getStringExtra("planEndTime")) ? "" : data.getStringExtra("planEndTime");
            followPlan = data.getIntExtra("isFollowPlan", 0);

            // Custom fields are replaced only when the extra is non-empty; otherwise the previous
            // fields stay in effect.
            if (!TextUtils.isEmpty(data.getStringExtra("crmFields"))) {
                customFields.clear();
                customFields.addAll(JSON.parseArray(data.getStringExtra("crmFields"), MyCustomField.class));
            }
            // New filters reload from the first page through onRefresh.
            refreshView.startRefresh();
        }

    }

    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.tv_filter_clientListFragment) {
                // Sends every current filter value so the screen opens pre-filled. statusMap and
                // customFields go as JSON strings, statusIds as a string list, and crmClassify
                // defaults to 1 when absent from the arguments.
                ClientListFragment.this.startActivityForResult(new Intent(ClientListFragment.this.getActivity(),
                        CrmClientFilterActivity.class).putExtra("crmClassify", ClientListFragment.this.getArguments().getInt("crmClassify", 1))
                        .putExtra("crmModelId", crmModelId).putExtra("statusMap", JSON.toJSONString(statusMap))
                        .putExtra("assgineList", assignees).putExtra("clientName", clientName).putExtra("statusId", statusIds).putExtra("moblie", mobile)
                        .putExtra("assgine", assignee).putExtra("createStartTime", createStartTime).putExtra("createEndTime", createEndTime)
                        .putExtra("updateStartTime", updateStartTime).putExtra("updateEndTime", updateEndTime)
                        .putExtra("planStartTime",planStartTime).putExtra("planEndTime",planEndTime).putExtra("isFollowPlan",followPlan)
                        .putExtra("crmFields", JSON.toJSONString(customFields)), 37);

            }

        }
    }

    private class ClientReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any of the three actions reloads from the first page rather than patching the single
            // affected client.
            if ("add_crm_client".equals(intent.getAction())
                    || "update_crm_client".equals(intent.getAction())
                    || "delete_crm_client".equals(intent.getAction())) {
                refreshView.startRefresh();
            }

        }
    }

    /**
     * Reads statusMap and fieldData from the fragment at bind time, so rows reflect the latest
     * response once notifyDataSetChanged runs.
     */
    private class ClientAdapter extends ViewHolderAdapter<CRMClient> {
        public ClientAdapter(Context context, List<CRMClient> _datas, int _layoutId) {
            super(context, _datas, _layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, CRMClient crmClient) {

            TextView nameView = (TextView) holder.findView(R.id.tv_name_item_crmClient);
            TextView stateView = (TextView) holder.findView(R.id.tv_state_item_crmClient);
            TextView contactView = (TextView) holder.findView(R.id.tv_contact_item_crmClient);

            nameView.setText(crmClient.getTagName());

            // A status id with no entry in statusMap shows only the label with no name.
            String status = statusMap.get(crmClient.getStatusId());

            // Uses the server's label for statusId followed by a full-width colon, or the status
            // string resource when the label is empty.
            String statusStr = TextUtils.isEmpty(fieldData.get("statusId"))?getResources().getString(R.string.status):fieldData.get("statusId")+"：";

            stateView.setText(statusStr + (TextUtils.isEmpty(status) ? "" : status));

            // Builds name：mobiles for each contact, with each entry followed by "：", then drops
            // the last separator. For example, contact A with 111 and 222 and contact B with 333
            // give "A：111,222：B：333".
            String contactName = "";
            for (CRMContact crmContact : crmClient.getContactList()) {
                String name = crmContact.getName();
                String mobile = "";
                for (String mobileStr : crmContact.getMobileList()) {
                    mobile = mobile + mobileStr + ",";
                }
                // Trims the trailing comma; a contact with no mobiles leaves an empty string.
                mobile = TextUtils.isEmpty(mobile) ? "" : mobile.substring(0, mobile.length() - 1);
                contactName = contactName + name + "：" + mobile + "：";
            }
            contactName = TextUtils.isEmpty(contactName) ? "" : contactName.substring(0, contactName.length() - 1);
            contactView.setText(getResources().getString(R.string.contact) + contactName);
            // The contact row shows only for classType 1 and is removed from the layout otherwise.
            contactView.setVisibility(crmClient.getClassType() == 1 ? View.VISIBLE : View.GONE);
        }
    }

}
