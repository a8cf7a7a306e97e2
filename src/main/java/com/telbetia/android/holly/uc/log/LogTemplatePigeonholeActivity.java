/*
 * Lists the user's archived templates and opens a details screen for the one tapped. It also drops
 * an entry when an in-app broadcast names it. onCreate builds the ListView over the logModels
 * list, starts the query and registers a non-exported receiver, which onDestroy unregisters. Query
 * results and receiver updates both change logModels in place and then call notifyDataSetChanged.
 */
package com.telbetia.android.holly.uc.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogTemplatePigeonholeActivity extends UcBaseActivity {
    private UserInfo userInfo;
    /**
     * Handed to the adapter at construction and never reassigned, only cleared, refilled or shrunk
     * in place.
     */
    private List<LogModel> logModels;
    private PigeonholeAdapter adapter;
    private PigeonholeChangeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_template_pigeonhole);
        initData();
        // Both actions are handled the same way in onReceive: the entry whose _id matches the
        // broadcast template is removed.
        IntentFilter intentFilter = new IntentFilter("log_template_create");
        intentFilter.addAction("log_pigeonhold_template_delete");
        receiver = new PigeonholeChangeReceiver();
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a repeated call from unregistering twice.
        if (receiver != null){
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void initData(){
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        logModels = new ArrayList<>();
        initViews();
        loadPigeonholes();
    }

    /**
     * Shows progress, queries the server, and on success replaces the list contents. On failure
     * the list keeps its old contents and only a toast is shown.
     */
    private void loadPigeonholes() {
        showProgress(this.getResources().getString(R.string.please_wait), false);
        // State 2 lists archived templates
        WorkOrderApi.getInstance().queryLogModelList(userInfo.getAccount(), userInfo.getId(), 2,
                new IndexedCallback<List<LogModel>>() {
            @Override
            public void onItem(int index, final List<LogModel> item) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling keeps the same list object the adapter was built
                        // on.
                        logModels.clear();
                        logModels.addAll(item);
                        adapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(getResources().getString(R.string.query_failed));
                    }
                });
            }
        });
    }

    private void initViews(){
        View titleView = findViewById(R.id.publicTitle);
        TextView titleNameText = (TextView) titleView.findViewById(R.id.tv_title);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.img_pb_title_back);
        titleNameText.setText(getResources().getString(R.string.archive_template));
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.mListView_logTemplatePigenholeActivity);
        // This adapter takes the list before the layout id.
        listView.setAdapter(adapter = new PigeonholeAdapter(getApplicationContext(), logModels, R.layout.item_logtemplate_standard));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes logModels, the list the adapter was built on; the cast picks
                // the Serializable putExtra overload.
                startActivity(new Intent(LogTemplatePigeonholeActivity.this, LogTemplatePigeonholeDetailsActivity.class)
                        .putExtra("logModel", (Serializable) logModels.get(position)));
            }
        });
    }

    private class PigeonholeAdapter extends ViewHolderAdapter<LogModel>{

        public PigeonholeAdapter(Context mContext, List<LogModel> mDatas, int mLayoutResId) {
            super(mContext, mDatas, mLayoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, LogModel item) {
            TextView templateName = (TextView) holder.findView(R.id.tv_name_item_logTemplate);
            templateName.setText(item.getLogName());
        }
    }

    /**
     * Removes the template named in the broadcast from the archived list.
     */
    private class PigeonholeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("log_template_create".equals(intent.getAction()) || "log_pigeonhold_template_delete".equals(intent.getAction())){
                LogModel logModel = (LogModel) intent.getSerializableExtra("logModel");
                // Matches on _id because the broadcast carries its own object, and breaks right
                // after the removal so the iterator is not used again.
                for (LogModel logModelItem : logModels) {
                    if (logModelItem.get_id().equals(logModel.get_id())) {
                        logModels.remove(logModelItem);
                        break;
                    }
                }
                // Runs even when no entry matched, which simply redraws the unchanged list.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
