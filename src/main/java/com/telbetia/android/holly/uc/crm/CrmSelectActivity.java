/*
 * Lets the user pick CRM clients from a list, singly or several at once, and returns the picks to
 * the caller as a JSON result. On start it reads the options from the launching intent and builds
 * the views. It then loads the CRM modules and any clients already chosen, and only after that
 * loads the client list, so rows already chosen can be marked. Typing filters the loaded list on a
 * small thread pool, unless the server reported so many clients that search must go back to the
 * server through a button. The list of chosen clients is shared by both adapters and the click
 * handlers and is always changed on the main thread.
 */
package com.telbetia.android.holly.uc.crm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.CrmClientItemView;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CrmInfo;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;
import app.chat.dao.DepartmentDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrmSelectActivity extends UcBaseActivity {
    /**
     * Also decides whether the row checkboxes and the confirm button are shown.
     */
    private int selectType; //0:单选 1:多选
    /**
     * A value of -1 means there is no limit on the count.
     */
    private int maxSelectCount; //最大选择数
    private int clientType; //客户类型
    /**
     * Starts at 0 and is set to 1 only in loadClients, when the server reports more than 1000
     * clients; from then on the text watcher stops filtering locally.
     */
    private int searchLimited;//0:可搜索 1:不可使用搜索
    private int inventoryType;
    private String sessionId;
    private UserInfo currentUser;
    /**
     * An empty CrmInfo stands for the "all" choice in the module picker, so its id is what
     * loadClients sends when no module is chosen.
     */
    private CrmInfo currentCrmInfo = new CrmInfo(); //当前模块
    private TextView modelView;
    private TextView createClientView;
    private EditText searchEdit;
    private TextView searchButton;
    private XRefreshView refreshView;
    private ClientAdapter clientAdapter;
    private SelectedAdapter selectAdapter;
    private List<CrmInfo> crmInfos;
    /**
     * Holds the full result of the last server load; local filtering works on a copy of it and
     * never changes it.
     */
    private List<CRMClient> allClients;//所有客户
    /**
     * The very list instance bound to clientAdapter, so it must be cleared and refilled in place
     * rather than replaced.
     */
    private List<CRMClient> displayClients;//筛选后的客户
    /**
     * Also the list instance bound to selectAdapter; both adapters and the click handlers change
     * it, always on the main thread.
     */
    private List<CRMClient> selectedClients;//已经被选中的客户
    /**
     * Each entry is a map with "label", "value" and "fieldType" keys that tells ClientAdapter
     * which extra rows to draw.
     */
    private List<Map<String, String>> fieldParams;//客户详情自定义字段
    private Map<String, String> statusMap;//存储客户状态字段对应的id和value

    /**
     * Runs FilterTask jobs off the main thread; onDestroy shuts it down.
     */
    private ExecutorService executor;
    /**
     * Only read and written on the main thread, both in filterClients and in the posted result
     * callback, so it needs no locking.
     */
    private int filterSeq=0;
    /**
     * Server-side search text sent by loadClients; only the search button sets it, never the text
     * watcher.
     */
    private String keyword = "";


    /**
     * 手机号码格式化
     */
    private String formatMobiles(List<String> mobiles) {
        String string = "";
        for (int i = 0; i < mobiles.size(); i++) {
            if (i != 0 && i % 3 == 0) {
                string = string + "\n" + mobiles.get(i) + "　";
            } else {
                string = string + mobiles.get(i) + "　";
            }
        }
        return string;
    }


    private void initData() {
        // Missing extras fall back to single select, no count limit, type 1 and inventory type -1.
        selectType = getIntent().getIntExtra("selectType", 0); //单选
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", -1); //不限数量
        clientType = getIntent().getIntExtra("type", 1);
        sessionId = getIntent().getStringExtra("sessionID");
        inventoryType = getIntent().getIntExtra("inventoryType", -1);
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // The lists are created before initViews because the adapters keep these same instances.
        crmInfos = new ArrayList<>();
        allClients = new ArrayList<>();
        displayClients = new ArrayList<>();
        selectedClients = new ArrayList<>();
        fieldParams = new ArrayList<>();
        statusMap = new HashMap<>();
        executor = Executors.newFixedThreadPool(4);
        // initViews must run before loadSelectList, whose callback uses selectAdapter.
        initViews();
        loadSelectList();
    }

    /**
     * 加载CRM模块信息
     */
    private void loadSelectList() {
        DepartmentDao dao = new DepartmentDao(getApplicationContext());
        // Finds the first of the user's departments that is marked as root; if none is marked,
        // rootId stays "" and is still sent.
        List<Department> all = dao.findByIds(CommonUtils.joinQuoted(CommonUtils.getDepartmentIds(currentUser.getId())));
        String rootId = "";
        for (Department department : all) {
            if ("true".equals(department.getRoot())) {
                rootId = department.get_id();
                break;
            }
        }
        List<String> crmClientIds = new ArrayList<>();
        // The preselected client ids are optional; without them an empty list is sent.
        if (null != getIntent().getStringArrayListExtra("crmClientIds")) {
            crmClientIds.addAll(getIntent().getStringArrayListExtra("crmClientIds"));
        }
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryCommonTagType(currentUser.getAccount(), currentUser.getId(), rootId, clientType, inventoryType, crmClientIds, sessionId, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int i, final Map<String, Object> data) {
                // The API callback may arrive off the main thread, so all list and view updates
                // are posted to the main thread.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        List<CrmInfo> list = (List<CrmInfo>) data.get("list");
                        List<CRMClient> selectList = (List<CRMClient>) data.get("selectList");
                        crmInfos.clear();
                        selectedClients.clear();
                        // Relies on the map holding a CrmInfo list under "list" and a CRMClient
                        // list under "selectList"; the casts are unchecked.
                        crmInfos.addAll(list);
                        selectedClients.addAll(selectList);
                        selectAdapter.notifyDataSetChanged();
                        // Loading the clients is chained here so that the server's preselected
                        // clients are already in selectedClients when loadClients marks rows.
                        loadClients();
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                    }
                });
            }
        });
    }

    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        LinearLayout backLayout = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        TextView titleText = (TextView) titleView.findViewById(R.id.tv_title);
        titleText.setText("CRM");
        backLayout.setVisibility(View.VISIBLE);
        modelView = (TextView) findViewById(R.id.tv_selectCrmModel_CrmSelectActivity);
        createClientView = (TextView) findViewById(R.id.tv_createClient_CrmSelectActivity);
        searchEdit = (EditText) findViewById(R.id.et_search_crmClient_crmSelectActivity);
        searchButton = (TextView) findViewById(R.id.tv_search_crmClient_crmSelectActivity);
        refreshView = (XRefreshView) findViewById(R.id.mXRefreshView_crmSelectActivity);
        ListView clientListView = (ListView) findViewById(R.id.mListView_crmClient_crmSelectActivity);
        RecyclerView selectRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView_crmSelectActivity);
        TextView comfirmView = (TextView) findViewById(R.id.tv_comfirm_crmSelectActivity);
        // Only afterTextChanged does any work; each change of the text starts a new background
        // filter while local search is allowed.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchLimited == 0) {
                    filterClients(s.toString());
                }
            }
        });

        // The list view shows displayClients, which holds the filtered result, while allClients
        // keeps the full set.
        clientAdapter = new ClientAdapter(getApplicationContext(), displayClients, R.layout.item_crm_select);
        clientListView.setAdapter(clientAdapter);
        // The chosen clients are shown in a horizontal strip with 5dp transparent gaps between
        // items.
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        selectRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), RecyclerView.HORIZONTAL, CommonUtils.dpToPx(getApplicationContext(), 5), CommonUtils.getColor(R.color.transparent)));
        selectAdapter = new SelectedAdapter(getApplicationContext(), R.layout.item_tv_delete, selectedClients);
        selectRecyclerView.setAdapter(selectAdapter);
        //取消刷新功能
        refreshView.setEnabled(false);
        clientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes displayClients because that is the list the adapter shows.
                CRMClient crmClient = displayClients.get(position);
                if (selectType == 0) {
                    // In single select the tapped client is appended and the whole selectedClients
                    // list is sent back at once, so any clients loaded from "selectList" are sent
                    // along with it.
                    selectedClients.add(crmClient);
                    setResult(Activity.RESULT_OK, new Intent().putExtra("target", getIntent().getStringExtra("target"))
                            .putExtra("crmClient", JSON.toJSONString(selectedClients)));
                    finish();
                } else {
                    if (crmClient.isSelect()) {
                        crmClient.setSelect(false);
                        // Matching is by id, since the object in selectedClients may be a
                        // different instance from the one shown in the list. The break right after
                        // remove stops the for-each iterator before it moves on past a changed
                        // list, which would throw ConcurrentModificationException.
                        for (CRMClient crmClient1 : selectedClients) {
                            if (crmClient.get_id().equals(crmClient1.get_id())) {
                                selectedClients.remove(crmClient1);
                                break;
                            }
                        }
                        clientAdapter.notifyDataSetChanged();
                        selectAdapter.notifyDataSetChanged();
                    } else {
                        // With maxSelectCount 3 and three clients already chosen, a fourth tap
                        // shows the toast and changes nothing; -1 skips the check.
                        if (maxSelectCount != -1 && selectedClients.size() == maxSelectCount) {
                            showToast(getResources().getString(R.string.max_selection) + maxSelectCount + getResources().getString(R.string.unit_));
                            return;
                        }
                        crmClient.setSelect(true);
                        // New picks go to the front, so the latest choice appears first in the
                        // strip.
                        selectedClients.add(0, crmClient);
                        clientAdapter.notifyDataSetChanged();
                        selectAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        selectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a chip removes it and clears the checkbox flag on the matching client in
                // allClients, found by id, so the main list no longer shows it as chosen.
                CRMClient crmClient = selectedClients.get(position);
                selectedClients.remove(crmClient);
                for (CRMClient client : allClients) {
                    if (crmClient.get_id().equals(client.get_id())) {
                        client.setSelect(false);
                        break;
                    }
                }
                selectAdapter.notifyDataSetChanged();
                clientAdapter.notifyDataSetChanged();
            }
        });
        //选择方式
        if (selectType == 0) {
            comfirmView.setVisibility(View.GONE);
        } else {
            comfirmView.setVisibility(View.VISIBLE);
        }

        ClickHandler clickHandler = new ClickHandler();
        backLayout.setOnClickListener(clickHandler);
        modelView.setOnClickListener(clickHandler);
        createClientView.setOnClickListener(clickHandler);
        searchButton.setOnClickListener(clickHandler);
        comfirmView.setOnClickListener(clickHandler);
    }

    /**
     * 加载客户
     */
    private void loadClients() {
        // The old list is cleared right away, before the request starts.
        allClients.clear();
        clientAdapter.notifyDataSetChanged();
        showProgress(getResources().getString(R.string.please_wait), false);
        // currentCrmInfo's id picks the module, and its absence on an empty CrmInfo asks for all
        // modules; keyword is the server search text set by the search button.
        WorkOrderApi.getInstance().queryCommonTagList(currentUser.getAccount(), currentUser.getId(), clientType, sessionId, currentCrmInfo.get_id(), keyword, inventoryType, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int i, final Map<String, Object> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        List<CRMClient> tagList = (List<CRMClient>) data.get("tagList");
                        // The unboxing cast expects "totalNum" to hold an Integer.
                        int totalNum = (int) data.get("totalNum");
                        List<Map<String, String>> paramList = (List<Map<String, String>>) data.get("paramList");
                        Map<String, String> status_map = (Map<String, String>) data.get("status_map");
                        // Above 1000 clients the search button is shown and local filtering by
                        // typing is turned off.
                        if (totalNum > 1000) {
                            searchLimited = 1;
                            searchButton.setVisibility(View.VISIBLE);
                        }
                        allClients.clear();
                        displayClients.clear();
                        allClients.addAll(tagList);
                        // A fresh load shows everything, whatever text is in the search box.
                        displayClients.addAll(tagList);//默认为全部数据

                        fieldParams.clear();
                        fieldParams.addAll(paramList);
                        statusMap.clear();
                        statusMap.putAll(status_map);

                        // Marks each loaded client whose id is in selectedClients, so a reload of
                        // the list keeps the checkboxes. The cost grows with the number of loaded
                        // clients times the number chosen.
                        for (CRMClient crmClient : allClients) {
                            for (CRMClient client1 : selectedClients) {
                                if (client1.get_id().equals(crmClient.get_id())) {
                                    crmClient.setSelect(true);
                                    break;
                                }
                            }
                        }
                        clientAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(final int i, final String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                    }
                });
            }
        });
    }

    /**
     * 过滤客户
     */
    private void filterClients(String newText) {
        // The number is raised on the main thread before the task is queued, so the task built
        // last always holds the highest number.
        int seq=++this.filterSeq;
        this.executor.execute(new FilterTask(newText,seq));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_select);
        // initData builds the views and starts the first load, so it runs right after the content
        // view is set.
        initData();
        addClientReceiver = new AddClientReceiver();
        IntentFilter intentFilter = new IntentFilter("add_crm_client");
        // Not exported, so only broadcasts from inside the app reach the receiver.
        ContextCompat.registerReceiver(this, addClientReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops filter tasks that are still queued and interrupts those that are
        // running.
        executor.shutdownNow();
        if (addClientReceiver != null) {
            unregisterReceiver(addClientReceiver);
            addClientReceiver = null;
        }
    }

    /**
     * 点击事件
     */
    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Dispatches on the id of the clicked view; the same handler is set on all five
            // clickable views.
            int i = view.getId();
            if (i == R.id.img_pb_title_back) {
                finish();
            } else if (i == R.id.tv_selectCrmModel_CrmSelectActivity) {//选择crm模块
                CommonUtils.hideKeyboard(getWindow().getDecorView());
                List<String> choices = new ArrayList<>();
                // Index 0 of the picker is always "all", so each module appears at its list index
                // plus one.
                choices.add(getResources().getString(R.string.all_person));
                for (CrmInfo model : crmInfos) {
                    choices.add(model.getTypeName());
                }
                CommonUtils.showOptionPicker(CrmSelectActivity.this, choices, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int i, int i1, int i2, View view) {
                        if (i == 0) {
                            currentCrmInfo = new CrmInfo();
                            modelView.setText(getResources().getString(R.string.all_person));
                            createClientView.setVisibility(View.GONE);
                        } else {
                            // For example, picking index 2 selects crmInfos.get(1).
                            currentCrmInfo = crmInfos.get(i - 1);
                            modelView.setText(currentCrmInfo.getTypeName());
                            // Creating a client is offered only for a module whose getIsRole is
                            // true.
                            createClientView.setVisibility(currentCrmInfo.getIsRole() ? View.VISIBLE : View.GONE);
                        }
                        // Every choice, "all" included, reloads the clients from the server for
                        // the new module.
                        loadClients();
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (i == R.id.tv_createClient_CrmSelectActivity) {//添加客户
                // Only the id, type name and the two update lists are copied into a new CrmInfo,
                // so only those fields are serialized into the extra.
                CrmInfo info = new CrmInfo();
                info.set_id(currentCrmInfo.get_id());
                info.setTypeName(currentCrmInfo.getTypeName());
                info.setUpdateAllList(currentCrmInfo.getUpdateAllList());
                info.setUpdateSelfList(currentCrmInfo.getUpdateSelfList());
                startActivity(new Intent(CrmSelectActivity.this, CreateCrmClientActivity.class).putExtra("crmInfo", JSON.toJSONString(info)));
            } else if (i == R.id.tv_search_crmClient_crmSelectActivity) {
                // The text is trimmed and sent to the server, unlike typing, which filters locally
                // with the raw text.
                keyword = searchEdit.getText().toString().trim();
                loadClients();
            } else if (i == R.id.tv_comfirm_crmSelectActivity) {
                for (CRMClient crmClient : selectedClients) {
                    // Each chosen client's configMap is replaced with an empty map before
                    // serializing, so the returned JSON carries no custom field values.
                    crmClient.setConfigMap(new HashMap<>());
                }
                setResult(Activity.RESULT_OK, new Intent().putExtra("target", getIntent().getStringExtra("target"))
                        .putExtra("crmClient", JSON.toJSONString(selectedClients)));
                finish();
            }
        }
    }
    /**
     * Filters one snapshot of the clients for one keyword and posts the result back tagged with
     * its sequence number.
     */
    private class FilterTask implements Runnable{
        private String keyword;
        private int seq;
        /**
         * The field initializer runs in the constructor on the main thread, so the task works on
         * its own copy of allClients and never reads the shared list from the pool thread.
         */
        private final List<CRMClient> clients = new ArrayList<>(allClients);
        public FilterTask(String keyword,int seq){
            this.keyword=keyword;
            this.seq=seq;
        }

        @Override
        public void run() {
            List<CRMClient> filterClients=new ArrayList<>();
            // An empty keyword brings back every client in the snapshot.
            if (TextUtils.isEmpty(this.keyword)) {
                filterClients.addAll(clients);
            } else {
                for (CRMClient crmClient : clients) {
                    // A client matches when the keyword is a case-sensitive substring of its tag
                    // name or of its joined mobile list.
                    if (crmClient.getTagName().contains(this.keyword) || CommonUtils.joinQuoted(crmClient.getWholeMobileList()).contains(this.keyword)) {
                        filterClients.add(crmClient);
                    }
                }
            }
            // Each keystroke gets a higher sequence number, and only the task holding the latest
            // number applies its result. Older filters that finish late on the four-thread pool are
            // dropped, so the list never falls back to text the user has already changed.
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (seq != filterSeq) {
                        return;
                    }
                    displayClients.clear();
                    displayClients.addAll(filterClients);
                    clientAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 接收添加客户广播
     */
    private AddClientReceiver addClientReceiver;

    /**
     * Handles the "add_crm_client" broadcast by taking the new client from its "crmClient" extra.
     */
    private class AddClientReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("add_crm_client".equals(intent.getAction())) {//创建CRM客户
                CRMClient crmClient = (CRMClient) intent.getSerializableExtra("crmClient");
                // The new client is appended to the current module's info list and to allClients;
                // displayClients is left unchanged.
                currentCrmInfo.getInfoList().add(crmClient);
                allClients.add(crmClient);
                clientAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 已选客户列表
     */
    private class SelectedAdapter extends SingleTypeAdapter<CRMClient> {

        public SelectedAdapter(Context context, int textViewResId, List<CRMClient> objects) {
            super(context, textViewResId, objects);
        }

        @Override
        public void convert(CommonViewHolder2 holder, CRMClient item, int position) {
            // Each chip shows only the client's tag name.
            TextView title = (TextView) holder.getView(R.id.tv_title_item_tv_delete);
            title.setText(item.getTagName());
        }
    }

    /**
     * 客户列表
     */
    private class ClientAdapter extends ViewHolderAdapter<CRMClient> {

        public ClientAdapter(Context context, List<CRMClient> objects, int layoutResId) {
            super(context, objects, layoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, CRMClient item) {
            ImageView select = (ImageView) holder.findView(R.id.img_select_item_crm_select);
            // The checkbox is shown only in multi-select, and its image follows the client's
            // isSelect flag.
            select.setVisibility(selectType == 0 ? View.GONE : View.VISIBLE);
            select.setBackgroundResource(item.isSelect() ? R.drawable.multe_select_grey : R.drawable.multe_unselect_grey);

            TextView title = (TextView) holder.findView(R.id.tv_name_item_crm_select);
            title.setText(item.getTagName());

            LinearLayoutCompat other = (LinearLayoutCompat) holder.findView(R.id.ll_other__item_crm_select);
            //电话动态创建
            String phoneText = formatMobiles(item.getMobileList());
            // Rows are reused by the list view, so the old detail views are removed before new
            // ones are added.
            other.removeAllViews();
            // Type 1 clients show only the checkbox and the name.
            if(clientType != 1){
                CrmClientItemView tempItemView = new CrmClientItemView(CrmSelectActivity.this);
                tempItemView.setTv_title(getResources().getString(R.string.phone_colon_));
                tempItemView.setTv_desc(phoneText);
                other.addView(tempItemView);
                // With no custom fields, the phone row is the only detail row shown.
                if (fieldParams.size() == 0) {
                    return;
                }
                for (int i = 0; i < fieldParams.size(); i++) {
                    CrmClientItemView itemView = new CrmClientItemView(CrmSelectActivity.this);
                    Map<String, String> paramsObj = fieldParams.get(i);
                    String label = paramsObj.get("label");
                    String show_name = paramsObj.get("value");
                    String fieldType = paramsObj.get("fieldType");

                    // The status field holds an id, so its text is looked up in statusMap; an id
                    // with no entry shows as "".
                    if ("statusId".equals(label)) {//特殊处理状态字段 用名称替换id
                        itemView.setTv_title(show_name + "：");
                        if(statusMap.containsKey(item.getStatusId())){
                            itemView.setTv_desc(statusMap.get(item.getStatusId()));
                        }else{
                            itemView.setTv_desc("");
                        }
                    }else{
                        // These four labels take their text from dedicated getters on the client
                        // instead of from configMap.
                        if ("assignee".equals(label)) {
                            itemView.setTv_title(show_name + "：");
                            itemView.setTv_desc(item.getAssigneeNames());
                        } else if("attentionList".equals(label)){
                            itemView.setTv_title(show_name + "：");
                            itemView.setTv_desc(item.getAttentionListNames());
                        } else if ("wholeAddress".equals(label)) {
                            itemView.setTv_title(show_name + "：");
                            itemView.setTv_desc(item.getWholeAddress());
                        } else if ("billInfo".equals(label)) {
                            itemView.setTv_title(show_name + "：");
                            itemView.setTv_desc(item.getBillInfo());
                        } else {
                            String content = "";
                            // Other labels read configMap; a label that is missing shows as "".
                            if (item.getConfigMap().containsKey(label)) {
                                if ("6".equals(fieldType)) {
                                    // Values of fieldType "6" are stored as JSON array text, so
                                    // they are parsed into a list of strings and joined with
                                    // commas.
                                    content = CommonUtils.joinWithComma(JSON.parseArray(item.getConfigMap().get(label), String.class));
                                } else {
                                    content = item.getConfigMap().get(label);
                                }
                            }
                            itemView.setTv_title(show_name + "：");
                            itemView.setTv_desc(content);
                        }
                    }
                    other.addView(itemView);
                }
            }
        }
    }
}
