/*
 * Shows the current user's log templates and lets them create, edit, configure, archive or delete
 * them. It also keeps the list in step with other screens through in-app broadcasts. onCreate
 * builds the views and adapter, starts the server query, and only then registers a receiver for
 * the create and edit actions; onDestroy unregisters it. The activity, its adapter, click handler
 * and receiver all work on the one logModels list, and every change to it is followed by an
 * adapter notify call. Server callbacks post their work to the main thread before they touch the
 * list or any view.
 */
package com.telbetia.android.holly.uc.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.recycleview.CommonEmptyRecyclerView;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerDecoration;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LogTemplateManagerActivity extends UcBaseActivity {
    /**
     * Logged-in user taken from the application object. Its account goes into each server call,
     * and its id selects the templates to query and decides which rows show the edit action.
     */
    private UserInfo userInfo;
    /**
     * Handed to the adapter at construction and never reassigned afterwards, only cleared,
     * refilled or edited in place, so any code that changes it must call one of the adapter's
     * notify methods.
     */
    private List<LogModel> logModels;
    private LogTemplateAdapter adapter;
    private TemplateChangeReceiver receiver;
    /**
     * Text inside the recycler's empty placeholder. After a failed load it doubles as an
     * underlined retry link, and loadTemplates turns it back into a plain, unclickable no-data
     * label.
     */
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_template_manager);
        // Runs before the receiver is registered because onReceive uses the adapter and list that
        // initData creates.
        initData();
        receiver = new TemplateChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("log_template_create");
        intentFilter.addAction("log_template_edit");
        // Not exported, so only this app's broadcasts reach it: a create triggers a full reload
        // and an edit swaps a single row.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a repeated call from unregistering twice,
        // which Android rejects with an exception.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void initData(){
        // The cast assumes the application context is a UCApplication.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        logModels = new ArrayList<>();
        // Views come before the load because loadTemplates writes to emptyView and its callbacks
        // notify the adapter, and initViews creates both.
        initViews();
        loadTemplates();
    }

    /**
     * Starts a query for the user's templates. On success the whole list is replaced; on failure
     * the empty view becomes a clickable retry text, whose click (the tv_empty_top case in
     * ClickHandler) calls this method again.
     */
    private void loadTemplates() {
        showProgress(this.getResources().getString(R.string.please_wait), false);
        // Undoes what an earlier failure set, so a retry that succeeds with zero templates shows
        // plain no-data text rather than a dead retry link.
        emptyView.setClickable(false);
        emptyView.setText(this.getResources().getString(R.string.no_data));
        emptyView.getPaint().setUnderlineText(false);
        WorkOrderApi.getInstance().queryLogModelList(userInfo.getAccount(), userInfo.getId(),
                new IndexedCallback<List<LogModel>>() {
            @Override
            public void onItem(int index, final List<LogModel> item) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Clearing and refilling keeps the same list object the adapter was built
                        // on; assigning a new list here would leave the adapter showing stale
                        // data.
                        logModels.clear();
                        logModels.addAll(item);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Empty view becomes a retry link
                        emptyView.setText(getResources().getString(R.string.load_failure_retry));
                        emptyView.getPaint().setUnderlineText(true);
                        emptyView.setClickable(true);
                    }
                });
            }
        });
    }

    private void initViews(){
        View titleView = findViewById(R.id.publicTitle);
        TextView titleNameText = (TextView) titleView.findViewById(R.id.tv_title);
        titleNameText.setText(getResources().getString(R.string.form_management));
        LinearLayout backButton = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        backButton.setVisibility(View.VISIBLE);
        TextView pigeonholeText = (TextView) titleView.findViewById(R.id.tv_modify);
        pigeonholeText.setText(getResources().getString(R.string.archive_restore));
        pigeonholeText.setVisibility(View.VISIBLE);

        CommonEmptyRecyclerView recyclerView = (CommonEmptyRecyclerView) findViewById(R.id.recycleView_logTemplateManagerActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addDivider(new DividerDecoration(getApplicationContext(), 1, 1, CommonUtils.getColor(R.color.XXDeepGrey)));
        // Inflated against the recycler so it gets that parent's layout params, but not attached
        // (false), because setEmptyView takes it over.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, recyclerView, false);
        // The field holds the inner TextView, while the recycler is given the whole inflated
        // layout.
        this.emptyView = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter = new LogTemplateAdapter(getApplicationContext(), R.layout.item_logtemplate_setting, logModels));
        Button addButton = (Button) findViewById(R.id.bt_logTemplateManagerActivity);
        // One listener serves all four views and ClickHandler routes on view id, so a new
        // clickable view needs a matching case there.
        ClickHandler cl = new ClickHandler();
        backButton.setOnClickListener(cl);
        pigeonholeText.setOnClickListener(cl);
        addButton.setOnClickListener(cl);
        this.emptyView.setOnClickListener(cl);
    }

    /**
     * Binds each LogModel to a row and wires that row's edit, settings, archive and delete
     * actions, all of which capture the row's item.
     */
    private class LogTemplateAdapter extends SingleTypeAdapter<LogModel>{
        public LogTemplateAdapter(Context context, int layoutResId, List<LogModel> mDatas) {
            super(context, layoutResId, mDatas);
        }

        @Override
        public void convert(CommonViewHolder2 holder, final LogModel item, int position) {
            ImageView logTemplateImg = (ImageView) holder.getView(R.id.img_item_logtemplate_setting);
            TextView logTemplateName = (TextView) holder.getView(R.id.tv_name_item_logtemplate_setting);
            LinearLayout editLayout = (LinearLayout) holder.getView(R.id.ll_edit_item_logtemplate_setting);
            LinearLayout setLayout = (LinearLayout) holder.getView(R.id.ll_setting_item_logtemplate_setting);
            LinearLayout pigeonholeLayout = (LinearLayout) holder.getView(R.id.ll_pigeonhole_item_logtemplate_setting);
            LinearLayout deleteLayout = (LinearLayout) holder.getView(R.id.ll_delete_item_logtemplate_setting);

            logTemplateImg.setBackgroundResource(R.drawable.logmodel_view);
            logTemplateName.setText(item.getLogName());
            // Only template admins may edit
            editLayout.setVisibility(item.getAdmins().contains(userInfo.getId()) ? View.VISIBLE : View.GONE);

            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends type 1 together with the template, while the add button in
                    // ClickHandler sends type 0 with no template.
                    startActivity(new Intent(LogTemplateManagerActivity.this, LogTemplateCreateActivity.class).putExtra("type", 1).putExtra("logModel", item));
                }
            });

            setLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LogTemplateManagerActivity.this, LogModelSettingActivity.class)
                            .putExtra("logModel", item));
                }
            });

            // Archive flow: confirm first, then set the template's state on the server. On success
            // the row is dropped locally and the template is broadcast to other screens of this
            // app.
            pigeonholeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChoiceDialog(getResources().getString(R.string.archive_template_confirmation), "",
                            getResources().getString(R.string.archive), getResources().getString(R.string.cancel), 0,
                            new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    showProgress(getResources().getString(R.string.please_wait), false);
                                    // State 2 archives the template
                                    WorkOrderApi.getInstance().updateLogModelState(userInfo.getAccount(), item.get_id(), 2, new IndexedCallback<String>() {
                                        @Override
                                        public void onItem(int index, String result) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgress();
                                                    showToast(getResources().getString(R.string.archive_template_success));
                                                    // The position is looked up when the call succeeds
                                                    // rather than taken from the bind-time position,
                                                    // because other rows may have been removed in the
                                                    // meantime.
                                                    adapter.removeItem(logModels.indexOf(item));
                                                    // setPackage limits delivery to this app's own
                                                    // receivers, and the template travels in the
                                                    // logModel extra.
                                                    CommonUtils.getContext().sendBroadcast(new Intent("log_template_delete")
                                                            .setPackage(CommonUtils.getContext().getPackageName())
                                                            .putExtra("logModel", item));
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String message) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgress();
                                                    showToast(getResources().getString(R.string.archive_failed));
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                }
            });

            // Same flow as archiving but with state 1; on failure the server's own message is
            // shown instead of a fixed string.
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChoiceDialog(getResources().getString(R.string.delete_template_confirmation), "",
                            getResources().getString(R.string.delete), getResources().getString(R.string.cancel), 0,
                            new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    showProgress(getResources().getString(R.string.please_wait), false);
                                    // State 1 deletes the template
                                    WorkOrderApi.getInstance().updateLogModelState(userInfo.getAccount(), item.get_id(), 1, new IndexedCallback<String>() {
                                        @Override
                                        public void onItem(int index, String result) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgress();
                                                    showToast(getResources().getString(R.string.delete_template_success));
                                                    adapter.removeItem(logModels.indexOf(item));
                                                    CommonUtils.getContext().sendBroadcast(new Intent("log_template_delete")
                                                            .setPackage(CommonUtils.getContext().getPackageName())
                                                            .putExtra("logModel", item));
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String message) {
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
                            });
                }
            });
        }
    }

    /**
     * Routes clicks from the back button, the archive entry, the add button and the retry text by
     * view id; any other id does nothing.
     */
    private class ClickHandler implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_modify:
                    startActivity(new Intent(LogTemplateManagerActivity.this, LogTemplatePigeonholeActivity.class));
                    break;
                case R.id.bt_logTemplateManagerActivity:
                    startActivity(new Intent(LogTemplateManagerActivity.this, LogTemplateCreateActivity.class).putExtra("type", 0));
                    break;
                // Only clickable after a failed load, since loadTemplates sets it clickable only
                // in onFailure.
                case R.id.tv_empty_top:
                    loadTemplates();
                    break;
            }
        }
    }

    /**
     * Keeps this screen current while other screens change templates: an edit replaces one row, a
     * create reloads everything.
     */
    private class TemplateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("log_template_edit".equals(intent.getAction())){
                LogModel logModel = (LogModel) intent.getSerializableExtra("logModel");
                // Replace the edited template in place
                for (LogModel logModelItem : logModels) {
                    // Matches on _id because the broadcast carries its own LogModel object, not
                    // the one held in the list.
                    if (logModelItem.get_id().equals(logModel.get_id())) {
                        int index = logModels.indexOf(logModelItem);
                        logModels.remove(index);
                        logModels.add(index, logModel);
                        adapter.notifyItemChanged(index);
                        // Breaking right after the list was modified stops the for-each before its
                        // iterator is used again, which would otherwise throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            } else if ("log_template_create".equals(intent.getAction())){
                // A new template's place in the list is not known locally, so the whole list is
                // fetched again rather than inserting one item.
                loadTemplates();
            }
        }
    }
}
