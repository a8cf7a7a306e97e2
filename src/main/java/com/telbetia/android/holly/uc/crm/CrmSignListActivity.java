/*
 * Lists the check-ins recorded for one client. It reads the client id from the intent, builds the
 * list with an empty-state view, then queries the server and replaces the list contents with the
 * returned "signList". Tapping a row opens the detail screen for that check-in's id. The adapter
 * and the click handler share the signs list, so both see the same data after each load.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SignDetailActivity;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.SignInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrmSignListActivity extends UcBaseActivity {

    /**
     * Taken from the "clientId" extra and sent as the query key.
     */
    private String clientId;
    private UserInfo userInfo;
    private List<SignInfo> signs;
    private SignListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_sign_list);
        initData();
    }


    /**
     * initViews must run before loadSigns, because the load callback calls notifyDataSetChanged on
     * the adapter that initViews creates.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        clientId = getIntent().getStringExtra("clientId");
        signs = new ArrayList<>();
        initViews();
        loadSigns();
    }

    private void loadSigns() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // Both results are posted to the main thread before touching the list or dialogs.
        WorkOrderApi.getInstance().queryTagInfo(userInfo.getAccount(), userInfo.getId(),
                clientId, 3, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, final Map<String, Object> item) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // Clearing first means each load replaces the rows instead of
                                // appending. The cast expects "signList" to hold SignInfo objects.
                                signs.clear();
                                signs.addAll((List<SignInfo>) item.get("signList"));
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, final String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(message);
                            }
                        });
                    }
                });
    }

    private void initViews() {
        View header = findViewById(R.id.publicTitle);
        LinearLayout back = header.findViewById(R.id.img_pb_title_back);
        TextView title = header.findViewById(R.id.tv_title);
        back.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.check_in));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ListView mListView = findViewById(R.id.mListView_crmSignListActivity);
        mListView.setAdapter(adapter = new SignListAdapter(getApplicationContext(), signs, R.layout.item_crm_sign));
        // Inflated against the list for layout parameters but not attached; addEmptyView places
        // it.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, mListView, false);
        TextView emptyContent = emptyView.findViewById(R.id.tv_empty_top);
        emptyContent.setText(getResources().getString(R.string.no_check_ins));
        CommonUtils.addEmptyView(mListView, emptyView, 2);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens the detail screen with the server id of the tapped check-in.
                startActivity(new Intent(CrmSignListActivity.this, SignDetailActivity.class)
                .putExtra("signId", signs.get(position).get_id()));
            }
        });
    }

    private class SignListAdapter extends ViewHolderAdapter<SignInfo> {

        public SignListAdapter(Context context, List<SignInfo> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, SignInfo item) {
            UserImageView picture = (UserImageView) holder.findView(R.id.img_picture_itemCrmSignInfo);
            TextView member = (TextView) holder.findView(R.id.tv_member_itemCrmSignInfo);
            TextView time = (TextView) holder.findView(R.id.tv_time_itemCrmSignInfo);
            TextView location = (TextView) holder.findView(R.id.tv_signDesc_itemCrmSignInfo);

            picture.load(CrmSignListActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(2, item.getMember().getPicture())));
            member.setText(item.getMember().getDisplayname());
            time.setText(item.getCreateTime());
            location.setText(item.getLocation().getLocationName());
        }
    }
}
