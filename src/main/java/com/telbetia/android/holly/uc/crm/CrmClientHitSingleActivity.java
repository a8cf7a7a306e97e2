/*
 * Conflict-check screen that searches for CRM clients similar to a query and lists them with a
 * result count. init reads the user, the "crmModelId" extra, the starting query from
 * "searchContent" and an action type from "isQuery", builds the views, and then runs the first
 * search. searchClients calls WorkOrderApi.querySimilarTag and, on the main thread, replaces the
 * shared clients list, updates the count text and refreshes the adapter. ClickHandler handles the
 * back button and the search button.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.CRMClient;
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
 * 冲突检测页面
 */
public class CrmClientHitSingleActivity extends UcBaseActivity {
    private UserInfo userInfo;
    private String crmModelId;
    /**
     * Shared with ClientAdapter; searches refill this same list so the adapter sees the new
     * results.
     */
    private List<CRMClient> clients;
    private ClientAdapter adapter;
    private EditText searchET;
    /**
     * Shows the number of rows from the latest successful search.
     */
    private TextView numTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_client_hit_single);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        crmModelId = getIntent().getStringExtra("crmModelId");
        // Created before initViews because the adapter is built over this list reference.
        clients = new ArrayList();
        // 获取传来的搜索内容
        String tel = getIntent().getStringExtra("searchContent");
        // Defaults to 0 when the extra is absent. Only this first search uses it, because searches
        // started from the button always pass 0.
        int actionType = getIntent().getIntExtra("isQuery", 0);
        initViews();
        // 获取冲突检测列表数据
        searchClients(tel, actionType);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        LinearLayout backLayout = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        TextView titleTV = (TextView) publicTitle.findViewById(R.id.tv_title);
        titleTV.setText(getResources().getString(R.string.conflict_check));
        backLayout.setVisibility(View.VISIBLE);

        searchET = (EditText) findViewById(R.id.et_search_crmClientHitSingleActivity);
        TextView searchTV = (TextView) findViewById(R.id.tv_search_crmClientHitSingleActivity);

        ListView mListView = (ListView) findViewById(R.id.mListView_crmClientHitSingleActivity);
        // 返回的结果数量
        numTV = (TextView) findViewById(R.id.tv_num_crmClientHitSingleActivity);
        adapter = new ClientAdapter(getApplicationContext(), clients, R.layout.item_crmclient_hitsingle);
        mListView.setAdapter(adapter);

        ClickHandler clickHandler = new ClickHandler();
        backLayout.setOnClickListener(clickHandler);

        searchTV.setOnClickListener(clickHandler);

    }

    /**
     * 获取列表信息
     */
    private void searchClients(String query, int actionType) {
        showProgress(getResources().getString(R.string.please_wait), false);
        // 获取查询的列表信息crmModelId
        WorkOrderApi.getInstance().querySimilarTag(userInfo.getAccount(), userInfo.getId(), crmModelId, query, actionType, new IndexedCallback<List<CRMClient>>() {
            @Override
            public void onItem(int i, final List<CRMClient> results) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        clients.clear();
                        clients.addAll(results);
                        // The count comes from the refilled list. For example, three results show
                        // total_results + "3" + records.
                        numTV.setText(getResources().getString(R.string.total_results) + clients.size() + getResources().getString(R.string.records));
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int errorNo, final String strMsg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // On failure the earlier rows and count text are left unchanged.
                        showToast(strMsg);
                    }
                });
            }
        });
    }

    /**
     * 列表数据适配器
     */
    private class ClientAdapter extends ViewHolderAdapter<CRMClient> {

        public ClientAdapter(Context context, List<CRMClient> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, CRMClient client) {
            TextView nameTV = (TextView) holder.findView(R.id.tv_name_item_crmClient_hitSingle);
            TextView timeTV = (TextView) holder.findView(R.id.tv_time_crmClient_hitSingle);
            TextView desc1TV = (TextView) holder.findView(R.id.tv_desc_crmClient_hitSingle);
            TextView desc2TV = (TextView) holder.findView(R.id.tv_desc1_crmClient_hitSingle);
            TextView desc3TV = (TextView) holder.findView(R.id.tv_desc2_crmClient_hitSingle);
            nameTV.setText(client.getTagName());
            // The creation time is shown as the server sent it, without formatting.
            timeTV.setText(client.getCreateTime());// 创建时间
            String mobile = "";
            if (!TextUtils.isEmpty(client.getMobile())) {// 电话
                mobile = getResources().getString(R.string.phone_colon_) +client.getMobile();
            }
            desc1TV.setText(mobile);
            // A row with no mobile number hides this line, so no empty gap is left.
            desc1TV.setVisibility(TextUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);

            String desc2 = "";
            if (!TextUtils.isEmpty(client.getContact())) {// 联系人
                desc2 = getResources().getString(R.string.contact) + client.getContact();
            }
            desc2TV.setText(desc2);
            desc2TV.setVisibility(TextUtils.isEmpty(desc2) ? View.GONE : View.VISIBLE);
            String desc3 = "";
            if (!TextUtils.isEmpty(client.getStatusName())) {// 状态名称statusName
                // The trailing ideographic space separates the status from the owner text that may
                // follow.
                desc3 = getResources().getString(R.string.status) + client.getStatusName() + "\u3000";
            }
            String ownerStr = "";
            // A new MemberDao is created and queried each time a row is bound, to resolve the
            // assignee into enabled members.
            MemberDao memberDao = new MemberDao(getApplicationContext());
            List<Member> members = memberDao.getEnabledMembersIn(client.getAssignee());
            // Names are joined with commas and the last comma is cut off, so members A and B give
            // "A,B"; no members give an empty string.
            for(Member m:members){
                ownerStr = ownerStr + m.getDisplayname() + ",";
            }
            if(!TextUtils.isEmpty(ownerStr)){
                ownerStr = ownerStr.substring(0, ownerStr.length()-1);
            }
            // desc3 can hold the status only, the owner only, both, or nothing; when it is empty
            // the line is hidden.
            if (!TextUtils.isEmpty(ownerStr)) {// 所有者
                desc3 = desc3 + getResources().getString(R.string.owner_) + ownerStr;
            }
            desc3TV.setText(desc3);
            desc3TV.setVisibility(TextUtils.isEmpty(desc3) ? View.GONE : View.VISIBLE);
        }
    }
    
    /**
     * 点击事件
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pb_title_back) {//返回
                finish();
            } else if (id == R.id.tv_search_crmClientHitSingleActivity) {//搜索
                // The trimmed text is sent even when it is empty, and action type 0 is used.
                String tel = searchET.getText().toString().trim();
                searchClients(tel, 0);
            }
        }
    }
}
