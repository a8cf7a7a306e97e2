/*
 * Shows the work orders of one CRM client, fetched from WorkOrderApi in pages of 10 and displayed
 * in a pull-to-refresh list. onCreate sets the layout, then initData reads the user and the
 * clientId extra, builds the views and starts a refresh. The refresh listener's onRefresh resets
 * pageIndex to 0 and calls loadWorkSheets, which replaces the list, while onLoadMore advances
 * pageIndex and appends. Both paths share the workSheets list the adapter draws from, and each
 * result is handled on the main thread. Tapping a row opens WorkSheetDetailActivity for that work
 * order.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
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

/**
 * 功    能: CRM客户下的工单列表 <br>
 */
public class CrmWorkSheetListActivity extends UcBaseActivity {

    private UserInfo userInfo;
    private String clientId;    //客户id
    /**
     * The adapter holds this same instance, so it is changed in place with clear and addAll and
     * followed by notifyDataSetChanged rather than reassigned.
     */
    private List<WorkSheet> workSheets;
    private XRefreshView refreshView;
    /**
     * Zero-based page number sent with each query: onRefresh resets it, onLoadMore increments it,
     * and a failed load-more steps it back.
     */
    private int pageIndex = 0;
    private WorkSheetAdapter adapter;
    private String extraText;

    /**
     * Order matters here: workSheets must exist before initViews hands it to the adapter, and
     * initViews must assign refreshView and adapter before startRefresh triggers the listener that
     * uses them.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        clientId = getIntent().getStringExtra("clientId");
        workSheets = new ArrayList<>();
        initViews();
        refreshView.startRefresh();
    }

    private void loadWorkSheets() {
        // Requests page pageIndex with a page size of 10. The callbacks may arrive off the main
        // thread, so each one posts its UI work through runOnMainThread.
        WorkOrderApi.getInstance().queryTagInfo(userInfo.getAccount(), userInfo.getId(), clientId, 10, pageIndex, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int code, final Map<String, Object> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result map carries the page under workSheetList; a refresh replaces
                        // the whole list instead of appending to it.
                        List<WorkSheet> list = (List<WorkSheet>) data.get("workSheetList");
                        workSheets.clear();
                        workSheets.addAll(list);
                        adapter.notifyDataSetChanged();
                        refreshView.stopRefresh();
                        // A full page means more may follow. With 10 items, loading is not
                        // complete and pull-load stays on. With 3 items, loading is marked
                        // complete and pull-load is off. Only 0 items shows the empty view.
                        refreshView.setLoadComplete(list.size() < 10);
                        refreshView.enableEmptyView(list.size() == 0);
                        refreshView.setPullLoadEnable(list.size() >= 10);
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure it hides the progress indicator, shows the server message and
                        // ends the refresh animation, leaving the current list as it was.
                        dismissProgress();
                        showToast(message);
                        refreshView.stopRefresh();
                    }
                });
            }
        });
    }

    private void initViews() {
        View view = findViewById(R.id.publicTitle);
        LinearLayout btn_title_left = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_title_left.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.work_order));
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshView = (XRefreshView) findViewById(R.id.worksheet_refresh);
        // Pull-up loading starts disabled and is turned on only after a refresh returns a full
        // page.
        refreshView.setPullLoadEnable(false);
        refreshView.setAutoLoadMore(false);
        refreshView.J(false);
        View emptyUpTv = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        TextView tv_empty_top = (TextView) emptyUpTv.findViewById(R.id.tv_empty_top);
        tv_empty_top.setText(getResources().getString(R.string.no_data));
        tv_empty_top.setTextSize(18);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                                                // reload from the first page
                                                @Override
                                                public void onRefresh(boolean isPullDown) {
                                                    super.onRefresh(isPullDown);
                                                    pageIndex = 0;
                                                    loadWorkSheets();
                                                }

                                                // fetch the next page and append it
                                                @Override
                                                public void onLoadMore(boolean isSilence) {
                                                    super.onLoadMore(isSilence);
                                                    // The page number is advanced before the request, so
                                                    // the query asks for the next page; after a refresh
                                                    // at page 0, the first load-more asks for page 1.
                                                    pageIndex++;
                                                    WorkOrderApi.getInstance().queryTagInfo(userInfo.getAccount(), userInfo.getId(), clientId, 10, pageIndex, new IndexedCallback<Map<String, Object>>() {
                                                        @Override
                                                        public void onItem(int code, final Map<String, Object> data) {
                                                            CommonUtils.runOnMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    List<WorkSheet> list = (List<WorkSheet>) data.get("workSheetList");
                                                                    // Appends rather than replaces, so the earlier pages
                                                                    // stay in the list.
                                                                    workSheets.addAll(list);
                                                                    adapter.notifyDataSetChanged();
                                                                    // A short page ends paging for good; a full page
                                                                    // only stops the load-more animation, so another
                                                                    // pull can fetch the page after it.
                                                                    if (list.size() < 10) {
                                                                        refreshView.setLoadComplete(true);
                                                                    } else {
                                                                        refreshView.stopLoadMore();
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onFailure(int code, final String message) {
                                                            CommonUtils.runOnMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    showToast(message);
                                                                    // Stepping back keeps the next pull on the same
                                                                    // page; without it, that failed page would be
                                                                    // skipped.
                                                                    pageIndex--;
                                                                    refreshView.stopLoadMore();
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            }
        );

        ListView m_listView = (ListView) findViewById(R.id.mListView_crmWorkSheetListActivity);
        // Built after workSheets exists and bound to that same list, which both load callbacks
        // change in place.
        adapter = new WorkSheetAdapter(getApplicationContext(), workSheets, R.layout.item_crm_worksheet);
        m_listView.setAdapter(adapter);
        View emptyTopView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, m_listView, false);
        ((TextView) emptyTopView.findViewById(R.id.tv_empty_top)).setText(getResources().getString(R.string.no_work_orders));

        CommonUtils.addEmptyView(m_listView, emptyTopView, 2);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's position indexes workSheets to get the id, and fromType 1 is
                // passed along with it to the detail screen.
                startActivity(new Intent(CrmWorkSheetListActivity.this, WorkSheetDetailActivity.class)
                        .putExtra("workSheetId", workSheets.get(i).get_id())
                        .putExtra("fromType", 1));
            }
        });
    }


    private class WorkSheetAdapter extends ViewHolderAdapter<WorkSheet> {

        public WorkSheetAdapter(Context context, List<WorkSheet> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int i, WorkSheet item) {
            // Fills one row with the creator's avatar and name, the creation time, a line joining
            // template name and sheet number, and a line of state label, priority and title. Each
            // text line is hidden when it ends up empty.
            UserImageView img_picture = (UserImageView) holder.findView(R.id.img_picture_item_crmWorkSheet);
            TextView tv_member = (TextView) holder.findView(R.id.tv_member_item_crmWorkSheet);
            TextView tv_time = (TextView) holder.findView(R.id.tv_time_item_crmWorkSheet);
            TextView tv_desc = (TextView) holder.findView(R.id.tv_desc_item_crmWorkSheet);
            TextView tv_desc1 = (TextView) holder.findView(R.id.tv_desc1_item_crmWorkSheet);

            // The avatar URL is built by FileTransferManager from image type 1 and the creator's
            // picture value.
            img_picture.load(CrmWorkSheetListActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, item.getCreatorMember().getPicture())));
            tv_member.setText(item.getCreatorMember().getDisplayname());
            tv_time.setText(CommonUtils.formatTime(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

            String desc = "";
            if (!TextUtils.isEmpty(item.getTemplateName())) {
                desc += item.getTemplateName() + "　";
            }
            if (!TextUtils.isEmpty(item.getSheetNo())) {
                desc += item.getSheetNo();
            }
            tv_desc.setText(desc);
            tv_desc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

            String desc1 = "";
            // State codes 0 to 7 and 9 map to bracketed labels; any other code, including 8, adds
            // no label.
            if (item.getState() == 0) {
                desc1 += "[" + getResources().getString(R.string.Pending_Assignment) + "]　";
            } else if (item.getState() == 1) {
                desc1 += "[" + getResources().getString(R.string.work_order_pool) + "]　";
            } else if (item.getState() == 2) {
                desc1 += "[" + getResources().getString(R.string.Pending_Acceptance) + "]　";
            } else if (item.getState() == 3) {
                desc1 += "[" + getResources().getString(R.string.accepted) + "]　";
            } else if (item.getState() == 4) {
                desc1 += "[" + getResources().getString(R.string.processing) + "]　";
            } else if (item.getState() == 5) {
                desc1 += "[" + getResources().getString(R.string.completed_ticket) + "]　";
            } else if (item.getState() == 6) {
                desc1 += "[" + getResources().getString(R.string.finished) + "]　";
            } else if (item.getState() == 7) {
                desc1 += "[" + getResources().getString(R.string.voided_work_order) + "]　";
            } else if (item.getState() == 9) {
                desc1 += "[" + getResources().getString(R.string.status_paused) + "]　";
            }
            // Level ids "1" to "3" add normal, urgent or very urgent; any other id adds nothing.
            if (item.getLevelId().equals("1")) {
                desc1 += getResources().getString(R.string.normal) + "　";
            } else if (item.getLevelId().equals("2")) {
                desc1 += getResources().getString(R.string.urgent) + "　";
            } else if (item.getLevelId().equals("3")) {
                desc1 += getResources().getString(R.string.very_urgent) + "　";
            }
            if (!TextUtils.isEmpty(item.getTitle())) {
                desc1 += item.getTitle();
            }

            tv_desc1.setText(desc1);
            // The line is hidden when state, level and title all contributed nothing.
            tv_desc1.setVisibility(TextUtils.isEmpty(desc1) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_work_sheet_list);
        initData();
    }
}
