/*
 * Lists staff notices fetched from the server, filtered by the search box keyword and sorted by
 * newest update. The list reloads on pull-to-refresh, on the search button and on any
 * "notice_opeart" broadcast. Tapping a type "0" notice opens StaffNoticeActivity with the notice
 * packed as JSON and marked read. Tapping a type "1" notice opens WebActivity with its rich-text
 * HTML. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.Notice;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.telbetia.phone.ui.widget.PullToRefreshView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告历史
 */
public class SysNoticeHistoryActivity extends UcBaseActivity{
    private PullToRefreshView refreshView;
    private NoticeAdapter adapter;
    /**
     * Shared with the adapter; it is refilled in place so the adapter's reference stays valid.
     */
    private List<Notice> notices = new ArrayList<>();
    private OperationReceiver receiver;

    private EditText searchEditText;
    private UserInfo user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_history);
        // initData runs before the receiver is registered, so a broadcast never arrives before the
        // views exist.
        initData();

        receiver = new OperationReceiver();
        IntentFilter filter = new IntentFilter("notice_opeart");
        registerReceiver(receiver,filter);
    }

    public void initData() {
        UCApplication app = (UCApplication)UCApplication.getAppContext();
        user = app.getUserInfo();
        // Must precede refresh, because loadNotices reads searchEditText and refreshView.
        initViews();
        refresh();
    }

    public void refresh() {
        loadNotices();
    }

    /**
     * 查询公告列表
     */
    private void loadNotices() {
        // An empty box sends an empty keyword, as on the first load.
        String keyword = searchEditText.getText().toString();
        WorkOrderApi.getInstance().queryStaffNoticeList(user.getAccount(),keyword,user.getId(), new IndexedCallback<List<Notice>>() {
            @Override
            public void onItem(int totalCount, final List<Notice> source) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both outcomes reset the pull header so the refresh indicator stops.
                        refreshView.resetHeaderToPull();
                        notices.clear();
                        notices.addAll(source);
                        // Descending by last update time: 200 vs 100 gives -1, so 200 comes first;
                        // ties return 0, and Collections.sort keeps their server order.
                        Collections.sort(notices,new Comparator<Notice>() {
                            @Override
                            public int compare(Notice o1, Notice o2) {
                                if(o1.getLastUpdateTime() > o2.getLastUpdateTime()){
                                    return -1;
                                }
                                if(o1.getLastUpdateTime() < o2.getLastUpdateTime()){
                                    return 1;
                                }

                                return 0;
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String error) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.resetHeaderToPull();
                        // On failure the previous list stays on screen unchanged.
                        showToast(error);
                    }
                });
            }
        });
    }

    public void initViews() {
        View view = findViewById(R.id.publicTitle);
        TextView title_tv = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout back = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        title_tv.setText(getResources().getString(R.string.announcement_history));

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        searchEditText = (EditText) findViewById(R.id.et_search_notice);
        TextView tv_serach = (TextView) findViewById(R.id.tv_search_notice);
        tv_serach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNotices();
            }
        });

        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                refresh();
            }
        });
        //列表
	    ListView art_list = (ListView) findViewById(R.id.lv_notice_heitory);
        // Backed by the notices list, so notifyDataSetChanged after a reload is enough.
        adapter = new NoticeAdapter(getApplicationContext(),notices,R.layout.activity_noticehistory_item);
	    art_list.setAdapter(adapter);
        //列表项 点击事件
        art_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Notice notice = notices.get(i);
                // The map keys match those StaffNoticeActivity reads; no noticeId, version,
                // chatMessageId or extendField is passed, so the back button is shown there.
                if(notice.getType().equals("0")){
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("title",notice.getTitle());
                    map.put("content",notice.getContent());
                    map.put("fileList", JSON.toJSONString(notice.getFileList()));

                    // State "1" makes StaffNoticeActivity skip its server read confirmation.
                    map.put("state","1");

                    String data = JSON.toJSONString(map);
                    Intent intent = new Intent(SysNoticeHistoryActivity.this, StaffNoticeActivity.class);
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
                if(notice.getType().equals("1")){
                    // Started from the application context rather than this activity, which is why
                    // FLAG_ACTIVITY_NEW_TASK is added.
                    Intent intent = new Intent(UCApplication.getAppContext(), WebActivity.class);
                    intent.putExtra("htmlStr",notice.getFwb_content());
                    intent.putExtra("htmlTitle",getResources().getString(R.string.title_notice_details));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UCApplication.getAppContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * 广播接收器 处理消息
     */
    private class OperationReceiver extends BroadcastReceiver {

        public OperationReceiver(){

        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action; this check repeats it before reloading.
            if("notice_opeart".equals(intent.getAction())){
                refresh();
            }
        }
    }

    private class NoticeAdapter extends ViewHolderAdapter<Notice>{

        public NoticeAdapter(Context context, List<Notice> sources, int resItemViewId) {
            super(context, sources, resItemViewId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Notice source) {
            TextView title_tv = (TextView) holder.findView(R.id.tv_title_item_notice);
            TextView content_tv = (TextView) holder.findView(R.id.tv_content_item_notice);
            TextView name_tv = (TextView)holder.findView(R.id.tv_name_item_notice);
            TextView time_tv = (TextView) holder.findView(R.id.tv_time_item_notice);
            TextView delete_tv = (TextView)holder.findView(R.id.tv_delete_item_notice);
            title_tv.setVisibility(View.VISIBLE);
            name_tv.setVisibility(View.GONE);

            title_tv.setText(source.getTitle());
            content_tv.setText(source.getContent());
            // The timestamp is shown as, for example, "2020-01-31 14:05:09" by the given pattern.
            time_tv.setText(CommonUtils.formatTime(source.getUpdateTime().longValue(),"yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make sure the receiver is unregistered only once.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
