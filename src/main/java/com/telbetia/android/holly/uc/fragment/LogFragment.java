/*
 * Shows the form templates the user can fill in as a grid and those whose reports the user can
 * view as a list, loads both from one remote query, and keeps them current through three template
 * broadcasts. onInitView inflates the layout and calls initData, which sets the user and both
 * backing lists before initViews binds them to their adapters and loadLogModels fills them. The
 * lists are always cleared and refilled in place, so each adapter keeps the list it was built
 * with. A create broadcast reloads from the server, while delete and edit patch both lists
 * locally. The header's more button opens a menu of form listings, and the underlined manage link
 * opens template management.
 */
package com.telbetia.android.holly.uc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.log.LogCreateActivity;
import com.telbetia.android.holly.uc.log.LogMySendActivity;
import com.telbetia.android.holly.uc.log.LogReportActivity;
import com.telbetia.android.holly.uc.log.LogTemplateManagerActivity;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.recycleview.CommonEmptyRecyclerView;
import com.telbetia.android.holly.uc.view.recycleview.LayoutManager.FullyGridLayoutManager;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.GridDividerItemDecoration;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseFragment;
import com.telbetia.phone.ui.base.UCApplication;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日志界面
 */

public class LogFragment extends BaseFragment {
    private UserInfo user;
    /**
     * Templates the user can fill in, from the "useList" part of the result; backs the grid.
     */
    private List<LogModel> logModels;
    /**
     * Templates whose reports the user can view, from "viewList"; backs the list.
     */
    private List<LogModel> viewLogModels;
    private LogModelAdapter logModelAdapter;
    private LogTemplateAdapter templateAdapter;
    private LogReceiver receiver;
    /**
     * Shown only when viewLogModels has at least one entry.
     */
    private LinearLayout emptyLayout;

    private void initData() {
        user = ((UCApplication) (UCApplication.getAppContext())).getUserInfo();
        // Both lists must exist before initViews, because the adapters are built on them.
        logModels = new ArrayList<>();
        viewLogModels = new ArrayList<>();
        initViews();
        loadLogModels();
    }

    private void loadLogModels() {
        showProgress(getResources().getString(R.string.please_wait), false);
        List<String> departments = CommonUtils.getDepartmentIds(user.getId());
        // The literal "All" is appended to the user's department ids before they are sent with the
        // query.
        departments.add("All");
        // The user's id is passed twice, along with the account, the department ids and 0.
        WorkOrderApi.getInstance().queryUseAndViewModel(user.getAccount(), user.getId(), user.getId(),
                departments, 0, new IndexedCallback<Map<String, ArrayList<LogModel>>>() {
                    @Override
                    public void onItem(int n, final Map<String, ArrayList<LogModel>> entity) {
                        // Lists and adapters are changed only on the main thread.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                List<LogModel> list1 = entity.get("useList");
                                List<LogModel> list2 = entity.get("viewList");
                                logModels.clear();
                                viewLogModels.clear();
                                logModels.addAll(list1);
                                viewLogModels.addAll(list2);
                                templateAdapter.notifyDataSetChanged();
                                // The grid adapter is notified 100 ms after the list adapter,
                                // through the app handler.
                                CommonUtils.getAppHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        logModelAdapter.notifyDataSetChanged();
                                    }
                                }, 100);
                                // With 0 viewable templates the section is hidden; with 1 or more
                                // it is shown.
                                if (viewLogModels.size() == 0) {
                                    emptyLayout.setVisibility(View.GONE);
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                                dismissProgress();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int p, final String e) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(e);
                            }
                        });
                    }
                });
    }

    private void initViews() {
        View headerView = findView(R.id.publicTitle);
        TextView tv_title = headerView.findViewById(R.id.tv_title);
        TextView tv_modify = headerView.findViewById(R.id.tv_modify);
        tv_title.setText(getResources().getString(R.string.form));
        tv_modify.setText(getResources().getString(R.string.more));
        tv_modify.setVisibility(View.VISIBLE);
        CommonEmptyRecyclerView mRecycler = (CommonEmptyRecyclerView) findView(R.id.mRecycler_logFragment);
        emptyLayout = (LinearLayout) findView(R.id.ll_view_logFragment);
        MyListView mListView = (MyListView) findView(R.id.mListView_logFragment);
        // canScrollVertically returns false, so the grid does not scroll on its own.
        mRecycler.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3, 1, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Divider color and 1 dp widths, converted to pixels for the current screen.
        mRecycler.addDivider(new GridDividerItemDecoration(CommonUtils.getColor(R.color.XXDeepGrey),
                CommonUtils.dpToPx(getActivity(), 1), CommonUtils.dpToPx(getActivity(), 1)));
        logModelAdapter = new LogModelAdapter(getActivity(), R.layout.item_logmodel_vertical, logModels);
        mRecycler.setAdapter(logModelAdapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_top_tv, mRecycler, false);
        TextView tv_empty_top = emptyView.findViewById(R.id.tv_empty_top);
        tv_empty_top.setText(getResources().getString(R.string.no_available_forms));
        // The empty view shows the no-forms text in place of the grid while logModels is empty.
        mRecycler.setEmptyView(emptyView);
        logModelAdapter.setOnItemClickListener(new com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes logModels, the grid adapter's own list, and only the template
                // id is passed on.
                startActivity(new Intent(getActivity(), LogCreateActivity.class).putExtra("logModelId", logModels.get(position).get_id()));
            }
        });
        templateAdapter = new LogTemplateAdapter(getActivity(), viewLogModels, R.layout.item_logtemplate_standard);
        mListView.setAdapter(templateAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole model is passed as an extra, so LogModel must be Serializable or the
                // cast throws.
                startActivity(new Intent(getActivity(), LogReportActivity.class).putExtra("logModel", (Serializable) viewLogModels.get(position)));
            }
        });
        TextView tv_manager_log = (TextView) findView(R.id.tv_manager_logFragment);
        tv_manager_log.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // One listener serves both the more button and the manage link and picks an action by view
        // id.
        MoreClickListener listener = new MoreClickListener();
        tv_modify.setOnClickListener(listener);
        tv_manager_log.setOnClickListener(listener);
    }

    private class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_manager_logFragment) {
                startActivity(new Intent(getActivity(), LogTemplateManagerActivity.class));
            } else if (id == R.id.tv_modify) {
                final List<String> items = new ArrayList<>();
                items.add(getResources().getString(R.string.my_submitted_forms));
                items.add(getResources().getString(R.string.my_received_forms));
                items.add(getResources().getString(R.string.related_to_me));
                new ListDialog.ListDialogBuilder(getActivity())
                        .setTitle(getResources().getString(R.string.function))
                        .setItems(items).setItemClickListener(
                        new ListDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The menu index plus one is sent as "type": submitted forms give
                                // 1, received forms 2, forms related to me 3.
                                startActivity(new Intent(getActivity(), LogMySendActivity.class).putExtra("type", position + 1));
                            }
                        }).create().show();
            }
        }
    }

    /**
     * Binds only the template name into each grid cell.
     */
    private class LogModelAdapter extends SingleTypeAdapter<LogModel> {
        public LogModelAdapter(Context context, int layoutId, List<LogModel> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(CommonViewHolder2 holder, LogModel logModel, int position) {
            TextView tv_name = (TextView) holder.getView(R.id.tv_name_item_logmodel);
            tv_name.setText(logModel.getLogName());
        }
    }

    /**
     * Binds only the template name into each list row.
     */
    private class LogTemplateAdapter extends ViewHolderAdapter<LogModel> {
        public LogTemplateAdapter(Context context, List<LogModel> dataSource, int layoutId) {
            super(context, dataSource, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, LogModel logModel) {
            TextView tv_name = (TextView) holder.findView(R.id.tv_name_item_logTemplate);
            tv_name.setText(logModel.getLogName());
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        initView(R.layout.fragment_log);
        // Inflating the layout first lets initData find the views that initViews looks up.
        initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("log_template_delete");
        filter.addAction("log_template_create");
        filter.addAction("log_template_edit");
        receiver = new LogReceiver();
        // On API 33 and later the flag form is used with RECEIVER_NOT_EXPORTED, so only this app's
        // broadcasts arrive; earlier versions register without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters in onDestroyView, pairing with the registration made in onInitView; the
        // reset keeps a second call from unregistering twice.
        super.onDestroyView();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class LogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new template may belong in either list, so it triggers a full reload.
            if ("log_template_create".equals(intent.getAction())) {
                loadLogModels();
            } else if ("log_template_delete".equals(intent.getAction())) {
                // The deleted model arrives as a Serializable extra and is matched by id, not by
                // object identity.
                LogModel deleteModel = (LogModel) intent.getSerializableExtra("logModel");
                // Works on copies, removes at most the first match by id from each, then clears
                // and refills the real lists; an id found in neither list leaves both unchanged.
                List<LogModel> ll1 = new ArrayList<>();
                List<LogModel> ll2 = new ArrayList<>();
                ll1.addAll(logModels);
                ll2.addAll(viewLogModels);
                for (LogModel logModel : ll1) {
                    if (logModel.get_id().equals(deleteModel.get_id())) {
                        ll1.remove(logModel);
                        break;
                    }
                }
                for (LogModel logModel : ll2) {
                    if (logModel.get_id().equals(deleteModel.get_id())) {
                        ll2.remove(logModel);
                        break;
                    }
                }
                logModels.clear();
                viewLogModels.clear();
                logModels.addAll(ll1);
                viewLogModels.addAll(ll2);
                templateAdapter.notifyDataSetChanged();
                logModelAdapter.notifyDataSetChanged();
                // Visibility is checked again because the delete may have emptied the viewable
                // list.
                if (viewLogModels.size() == 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else if ("log_template_edit".equals(intent.getAction())) {
                // The edited model is put at the same index it replaced, so rows keep their order,
                // and only an adapter whose list changed is notified; an unknown id changes
                // nothing.
                LogModel uploadModel = (LogModel) intent.getSerializableExtra("logModel");
                for (int m = 0; m < logModels.size(); m++) {
                    LogModel logModel = logModels.get(m);
                    if (uploadModel.get_id().equals(logModel.get_id())) {
                        logModels.remove(m);
                        logModels.add(m, uploadModel);
                        logModelAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                for (int m = 0; m < viewLogModels.size(); m++) {
                    LogModel logModel = viewLogModels.get(m);
                    if (uploadModel.get_id().equals(logModel.get_id())) {
                        viewLogModels.remove(m);
                        viewLogModels.add(m, uploadModel);
                        templateAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
