/*
 * Shows a list of CRM contacts for one model, loaded ten at a time with cursor paging: a refresh
 * asks for the first page with an empty cursor, and load-more passes the id of the last contact
 * already shown. Search criteria live in fields, go to the filter screen under request code 38,
 * and come back through onActivityResult, which stores them and restarts the refresh. Each
 * successful response replaces the status, label and field-name maps that the filter launcher and
 * ContactAdapter read, and fills the contacts list on the main thread. A broadcast receiver,
 * registered once the views exist and removed on destroy, reloads the list when a contact is
 * added, edited or deleted.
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

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.crm.CreateCrmContactActivity;
import com.telbetia.android.holly.uc.crm.CrmContactsFilterActivity;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户联系人列表
 */
public class ContactListFragment extends BaseFragment {

    private UserInfo userInfo;
    private XRefreshView refreshView; // 刷新布局控件
    private TextView countView; // 联系人条数
    private List<CRMContact> contacts; // 联系人列表
    private ContactAdapter contactAdapter; // 联系人列表适配器
    private String crmModelId; // 客户修饰符id
    private ArrayList<String> assigneeList; // 成员名表
    private LinkedHashMap<String, String> statusMap; //<状态键,状态名>
    /**
     * Replaced after each successful response; the keys are what the query sends, and the names
     * are what the filter screen shows.
     */
    private LinkedHashMap<String, String> labelMap; //<班签键,标签名>
    private int pageNum;
    /**
     * Set only by a successful refresh and read by ContactAdapter for the client label; rows only
     * exist after that same callback fills contacts, so it is set before any row binds.
     */
    private Map<String,String> fieldData; // 实际字段名
    private ContactChangeReceiver changeReceiver; // 联系人变化接收器

    private String clientName = ""; // 查询条件：客户名
    private ArrayList<String> statusIds = new ArrayList<>(); // 查询条件:状态id
    /**
     * Holds label keys, while the filter screen works with label names; the two are converted
     * through labelMap in both directions.
     */
    private ArrayList<String> selectedLabelNames = new ArrayList<>(); // 查询条件：选中的标签键
    private String assignee = ""; // 查询条件：负责人
    private String contactName = ""; // 查询条件：联系人姓名
    private String birthday = ""; // 查询条件：生日
    /**
     * Starts at 0, the same default taken from the filter result.
     */
    private int state; // 查询条件: 联系阶段状态
    private String contactWay = ""; // 查询条件：联系方式
    /**
     * Starts at -1, which is also the default taken from the filter result when the sex extra is
     * absent.
     */
    private int sex = -1; // 查询条件：性别
    private String age = ""; // 查询条件：年龄
    private String job = ""; // 查询条件：工作
    private String weixin = ""; // 查询条件：微信
    private String qq = ""; // 查询条件：qq
    private String personalHobby = ""; // 查询条件：个人爱好
    private String workAddress = ""; // 查询条件：工作地址
    private String houseAddress = ""; // 查询条件：住址
    private String familyRemark = ""; // 查询条件：家属信息
    private String remark = ""; // 查询条件：备注

    /**
     * Order matters: the list and maps exist before initViews hands contacts to the adapter, and
     * refreshList comes last because its query reads them.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        contacts = new ArrayList<>();
        // getString without a default yields null when the argument is absent, and that value is
        // then sent with every query.
        crmModelId = getArguments().getString("crmModelId");
        assigneeList = getArguments().getStringArrayList("assgineList");
        statusMap = new LinkedHashMap<>();
        labelMap = new LinkedHashMap<>();

        initViews();
        refreshList();
    }

    private void refreshList() {
        // Loading is started through the refresh view so that its listener below issues the
        // first-page query.
        refreshView.startRefresh();
    }

    private void initViews() {
        TextView filterView = (TextView) findView(R.id.tv_filter_contactListFragment); // 筛选控件
        refreshView = (XRefreshView) findView(R.id.xRefreshView_contactListFragment);  // 刷新布局控件
        ListView contactListView = (ListView) findView(R.id.mListView_contactListFragment); // 联系人列表
        countView  =(TextView) findView(R.id.tv_num_contactListFragment); // 联系人条数

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the stored label keys into names for the filter screen: labelNames lists
                // every label name in server order, and selectLableNames keeps the names whose
                // keys are selected; labelMap {k1=VIP, k2=New} with k2 selected sends [VIP, New]
                // and [New].
                ArrayList<String> labelNames = new ArrayList<>();
                ArrayList<String> selectLableNames = new ArrayList<>();
                for (Map.Entry<String,String> entry: labelMap.entrySet()) {
                    labelNames.add(entry.getValue());
                    if (selectedLabelNames.contains(entry.getKey())) {
                        selectLableNames.add(entry.getValue());
                    }
                }
                // Request code 38 is what onActivityResult checks; statusMap is sent as a JSON
                // string, and the other criteria as their current values.
                startActivityForResult(new Intent(getActivity(), CrmContactsFilterActivity.class)
                        .putExtra("crmModelId",crmModelId)
                        .putExtra("assgineList",assigneeList)
                        .putExtra("statusMap", JSON.toJSONString(statusMap))
                        .putExtra("lableNames",labelNames)
                        .putExtra("clientName", clientName)
                        .putExtra("statusId",statusIds)
                        .putExtra("selectLableNames",selectLableNames)
                        .putExtra("assgine", assignee)
                        .putExtra("contactName", contactName)
                        .putExtra("birthday", birthday)
                        .putExtra("state", state)
                        .putExtra("contactWay", contactWay)
                        .putExtra("sex", sex)
                        .putExtra("age", age)
                        .putExtra("job", job)
                        .putExtra("weixin", weixin)
                        .putExtra("qq", qq)
                        .putExtra("personalHobby", personalHobby)
                        .putExtra("workAddress", workAddress)
                        .putExtra("houseAddress", houseAddress)
                        .putExtra("familyRemark", familyRemark)
                        .putExtra("remark", remark), 38);
            }
        });

        // The adapter shares the contacts list that the callbacks refill, so notifyDataSetChanged
        // redraws it.
        contactListView.setAdapter(contactAdapter = new ContactAdapter(getBaseContext(),contacts,R.layout.item_crmcontact));

        refreshView.setPullLoadEnable(true); // 打开上啦加载更多
        View emptyView = LayoutInflater.from(getBaseContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyTextView.setText(getResources().getString(R.string.no_contact_info));
        refreshView.setEmptyView(emptyView);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // The empty string in the cursor position asks for the first page, with a page
                // size of 10.
                WorkOrderApi.getInstance().querySeniorTagContact(userInfo.getAccount(),userInfo.getId(), crmModelId,contactName,statusIds,selectedLabelNames,
                        clientName,assignee,birthday,state,contactWay,sex,age,job,weixin,qq,personalHobby,workAddress,houseAddress,familyRemark,remark, 10,"",
                        new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, Map<String, Object> item) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LinkedHashMap<String,String> statusMapTemp = (LinkedHashMap<String, String>) ((Map)item).get("statusMap");
                                LinkedHashMap<String,String> labelMapTemp = (LinkedHashMap<String, String>) ((Map)item).get("labelMap");
                                List<CRMContact> crmContacts = (List<CRMContact>) item.get("crmContacts");
                                fieldData = (Map<String, String>) item.get("fieldData");
                                // Clearing happens only after a successful response, so a failed
                                // refresh keeps the old rows.
                                statusMap.clear();
                                labelMap.clear();
                                contacts.clear();
                                statusMap.putAll(statusMapTemp);
                                labelMap.putAll(labelMapTemp);
                                contacts.addAll(crmContacts);
                                contactAdapter.notifyDataSetChanged();
                                refreshView.stopRefresh(); // 结束刷新
                                refreshView.enableEmptyView(contacts.size()==0); // 更新空白布局提示
                                // Fewer than 10 contacts ends paging; a full page of 10 keeps
                                // load-more on.
                                refreshView.setLoadComplete(crmContacts.size() < 10); // 设置能否继续加载下一页
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.stopRefresh(); // 结束刷新
                                showToast(strMsg);
                            }
                        });
                    }
                });

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // With no rows there is no last id to page from, so no request is made and
                // load-more stays enabled.
                if (contacts.isEmpty()) {
                    refreshView.setLoadComplete(false); // 设置能否继续加载下一页
                    return;
                }
                // The cursor is the _id of the last contact shown, so each page continues after
                // it; a failure appends nothing, and the next attempt reuses the same id.
                WorkOrderApi.getInstance().querySeniorTagContact(userInfo.getAccount(),userInfo.getId(),crmModelId,contactName,statusIds,selectedLabelNames,
                        clientName,assignee,birthday,state,contactWay,sex,age,job,weixin,qq,personalHobby,workAddress,houseAddress,familyRemark,remark, 10,contacts.get(contacts.size()-1).get_id(),
                        new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, Map<String, Object> item) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LinkedHashMap<String,String> statusMapTemp = (LinkedHashMap<String, String>) ((Map)item).get("statusMap");
                                LinkedHashMap<String,String> labelMapTemp = (LinkedHashMap<String, String>) ((Map)item).get("labelMap");
                                List<CRMContact> crmContacts = (List<CRMContact>) item.get("crmContacts");
                                statusMap.clear();
                                labelMap.clear();
                                statusMap.putAll(statusMapTemp);
                                labelMap.putAll(labelMapTemp);
                                // Appended after the existing rows while the maps are replaced
                                // with the latest copy; fieldData is left as the last refresh set
                                // it.
                                contacts.addAll(crmContacts);
                                contactAdapter.notifyDataSetChanged();
                                refreshView.setLoadComplete(crmContacts.size() < 10); // 设置能否继续加载下一页
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Passing false keeps load-more available so the request can be
                                // retried.
                                refreshView.setLoadComplete(false); // 设置能否继续加载下一页
                                showToast(strMsg);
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

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the contact screen with type 1, the tapped contact's own model id, client
                // id and client name, and the contact object itself.
                CRMContact crmContact = contacts.get(position);
                startActivity(new Intent(getActivity(), CreateCrmContactActivity.class)
                        .putExtra("type", 1)
                        .putExtra("crmModelId",crmContact.getTypeId())
                        .putExtra("clientId",crmContact.getTagId())
                        .putExtra("clientName",crmContact.getTagName())
                        .putExtra("crmContact",crmContact));
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_contactlist);
        initData();

        // Registered after initData so that refreshView exists when a broadcast arrives;
        // onDestroyContent removes it.
        changeReceiver = new ContactChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_crm_contact"); // 添加联系人
        filter.addAction("update_crm_contact"); // 编辑联系人
        filter.addAction("delete_crm_contact"); // 删除联系人
        registerReceiver(changeReceiver,filter);
    }

    @Override
    protected void onDestroyContent() {
        super.onDestroyContent();
        // The null check and the reset make a second destroy call skip unregistering.
        if (changeReceiver != null){
            unregisterReceiver(changeReceiver);
            changeReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is applied only when it comes from the filter screen launched with code 38,
        // succeeds and carries data; otherwise the current criteria stay.
        if (requestCode == 38 && resultCode == Activity.RESULT_OK && data != null){

            clientName = TextUtils.isEmpty(data.getStringExtra("clientName")) ? "" : data.getStringExtra("clientName");
            statusIds.clear();
            if (data.getStringArrayListExtra("statusId") != null){
                statusIds.addAll(data.getStringArrayListExtra("statusId"));
            }
            // The result must carry selectLableNames, since contains is called on it below without
            // a null check.
            List<String> lableNames = data.getStringArrayListExtra("selectLableNames");
            selectedLabelNames.clear();
            // Converts names back into keys through the current labelMap, so a chosen name shared
            // by two labels selects both keys, and a name missing from the map is dropped.
            for (Map.Entry<String,String > entry: labelMap.entrySet()) {
                if (lableNames.contains(entry.getValue())){
                    selectedLabelNames.add(entry.getKey());
                }
            }
            assignee = TextUtils.isEmpty(data.getStringExtra("assgine")) ? "" : data.getStringExtra("assgine");
            contactName = TextUtils.isEmpty(data.getStringExtra("contactName")) ? "" : data.getStringExtra("contactName");
            birthday = TextUtils.isEmpty(data.getStringExtra("birthday")) ? "" : data.getStringExtra("birthday");
            // state and sex fall back to the values the fields start with, 0 and -1.
            state = data.getIntExtra("state", 0);
            contactWay = TextUtils.isEmpty(data.getStringExtra("contactWay")) ? "" : data.getStringExtra("contactWay");
            sex = data.getIntExtra("sex", -1);
            age = TextUtils.isEmpty(data.getStringExtra("age")) ? "" : data.getStringExtra("age");
            job = TextUtils.isEmpty(data.getStringExtra("job")) ? "" : data.getStringExtra("job");
            weixin = TextUtils.isEmpty(data.getStringExtra("weixin")) ? "" : data.getStringExtra("weixin");
            qq = TextUtils.isEmpty(data.getStringExtra("qq")) ? "" : data.getStringExtra("qq");
            personalHobby = TextUtils.isEmpty(data.getStringExtra("personalHobby")) ? "" : data.getStringExtra("personalHobby");
            workAddress = TextUtils.isEmpty(data.getStringExtra("workAddress")) ? "" : data.getStringExtra("workAddress");
            houseAddress = TextUtils.isEmpty(data.getStringExtra("houseAddress")) ? "" : data.getStringExtra("houseAddress");
            familyRemark = TextUtils.isEmpty(data.getStringExtra("familyRemark")) ? "" : data.getStringExtra("familyRemark");
            remark = TextUtils.isEmpty(data.getStringExtra("remark")) ? "" : data.getStringExtra("remark");
            // Reloads the first page with the new criteria.
            refreshView.startRefresh();
        }
    }

    /**
     * Row adapter that shows each contact's name and client.
     */
    private class ContactAdapter extends ViewHolderAdapter<CRMContact>{

        public ContactAdapter(Context context, List<CRMContact> list, int resourceIds) {
            super(context, list, resourceIds);
        }

        @Override
        public void bindView(ViewHolder holder, int position, CRMContact item) {
            TextView nameView = (TextView) holder.findView(R.id.tv_name_itemContact);
            TextView clientView = (TextView) holder.findView(R.id.tv_client_itemContact);
            nameView.setText(item.getName());
            // The client label uses the server's field name with a full-width colon when fieldData
            // has one, and otherwise the default customer string.
            String tagNameComposition = TextUtils.isEmpty(fieldData.get("tagName")) ? getResources().getString(R.string.customer) : fieldData.get("tagName") + "：";
            clientView.setText(tagNameComposition + item.getTagName());
        }
    }

    /**
     * 联系人变化接收器
     */
    private class ContactChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the three registered actions reloads the list from the first page; other
            // actions do nothing.
            if ("add_crm_contact".equals(intent.getAction()) || // 添加联系人
                    "update_crm_contact".equals(intent.getAction()) || // 编辑联系人
                    "delete_crm_contact".equals(intent.getAction())){ // 删除联系人
                refreshView.startRefresh(); // 操作联系人后，刷新
            }
        }
    }

}
