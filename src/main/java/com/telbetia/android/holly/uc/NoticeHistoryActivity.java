/*
 * Shows a session's notice history as a list that is filled page by page from WorkOrderApi and
 * kept sorted newest-first by last update time. initData reads the session from the launching
 * intent, works out whether the user may delete, builds the views and loads the first page.
 * Pulling the header loads more after the last listed notice, and a "notice_opeart" broadcast
 * reloads from scratch. The notices list is shared by the adapter and every callback, so each
 * change to it runs on the main thread and is followed by notifyDataSetChanged. Tapping a row
 * opens NoticeDetailsActivity, and admins also get a delete button on each row.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.resource.Notice;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.telbetia.phone.ui.widget.PullToRefreshView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoticeHistoryActivity extends UcBaseActivity {
    /**
     * Owned here and handed by reference to the adapter, so adding, clearing or removing items
     * here changes what the list shows once the adapter is notified.
     */
    private List<Notice> notices = new ArrayList<>();
    private NoticeAdapter adapter;
    private NoticeReceiver receiver;
    private UserInfo userInfo;
    private PullToRefreshView refreshView;
    private String sessionId;
    private String sessionType;
    /**
     * Computed once in initData and read by every bindView call to show or hide the delete button.
     */
    private boolean canDelete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_history);
        // initData runs before the receiver is registered, so userInfo and sessionId are set
        // before any broadcast can call reloadNotices.
        initData();
        receiver = new NoticeReceiver();
        IntentFilter filter = new IntentFilter("notice_opeart");
        registerReceiver(receiver, filter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null){
            unregisterReceiver(receiver);
            // Set to null afterwards so the null check skips unregistering if this path is reached
            // again.
            receiver = null;
        }
    }
    public void initData(){
        // Must be set before loadNotices, which reads its account, and before any delete
        // confirmation can run.
        userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        sessionType = getIntent().getStringExtra("sessionType");
        sessionId = getIntent().getStringExtra("sessionId");
        // Must come before initViews, because the adapter created there reads canDelete on each
        // bind.
        canDelete = CommonUtils.isAdmin(sessionType,sessionId,userInfo.getId());
        initViews();
        reloadNotices();
    }
    public void reloadNotices(){
        // An empty id makes loadNotices clear the list and replace it with the returned notices
        // instead of appending.
        loadNotices("");
    }
    public void initViews(){
        View titleView = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView)titleView.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.announcement_history));
        LinearLayout img_pb_back = (LinearLayout)titleView.findViewById(R.id.img_pb_title_back);
        img_pb_back.setVisibility(View.VISIBLE);
        img_pb_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
               // Continues from the id of the last notice in the sorted list, so the results are
               // appended; an empty list falls back to a full reload. Example: with three notices
               // listed, the third one's id is sent.
               if(notices.size() != 0) {
                   loadNotices(notices.get(notices.size() -1).get_id());
               }
               else {
                   loadNotices("");
               }
            }
        });
        ListView listView = (ListView)findViewById(R.id.lv_notice_heitory);
        // Gets the same notices instance, so the rows shown follow every change to that field.
        adapter = new NoticeAdapter(getApplicationContext(),notices,R.layout.activity_noticehistory_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Notice notice = notices.get(position);
                Intent intent = new Intent(NoticeHistoryActivity.this,NoticeDetailsActivity.class);
                // The notice goes as a Serializable extra, with history set to 1 and the session
                // type sent under the "chatType" key.
                intent.putExtra("notice",(Serializable)notice);
                intent.putExtra("sessionId",sessionId);
                intent.putExtra("chatType",sessionType);
                intent.putExtra("history",1);
                startActivity(intent);
            }
        });
    }
    /**
     * Queries the session's notices after lastNoticeId, where an empty id means start over.
     * Results either replace or extend notices, and then the whole list is re-sorted, so appended
     * notices are placed by time among the existing rows rather than only at the end.
     */
    private void loadNotices(final String lastNoticeId){
        WorkOrderApi.getInstance().queryMoreGroupNotice(userInfo.getAccount(),
                sessionId,
                lastNoticeId,
                20,
                new IndexedCallback<List<Notice>>() {
                    @Override
                    public void onItem(int arg0, final List<Notice> list) {
                        // The list and the views are only touched inside runOnMainThread, whatever
                        // thread delivers this callback.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The pull header is reset on both success and failure, so the
                                // refresh indicator is cleared either way.
                                refreshView.resetHeaderToPull();
                                if(TextUtils.isEmpty(lastNoticeId)){
                                    notices.clear();
                                }
                                notices.addAll(list);
                                // Sorts newest first: a notice updated at 200 comes before one at
                                // 100, and equal times return 0 so their order is kept, as
                                // Collections.sort is stable.
                                Collections.sort(notices,new Comparator<Notice>() {
                                    @Override
                                    public int compare(Notice notice, Notice t1) {
                                        return notice.getLastUpdateTime() > t1.getLastUpdateTime() ? -1
                                                : (notice.getLastUpdateTime() < t1.getLastUpdateTime() ? 1 : 0);
                                    }
                                });
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                    @Override
                    public void onFailure(int arg0, final String arg1) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.resetHeaderToPull();
                                // The failure message from the API is shown as is, and the current
                                // list is left unchanged.
                                showToast(arg1);
                            }
                        });
                    }
                });
    }
    private class NoticeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
          // A matching broadcast drops the current paging position and reloads from the start.
          if("notice_opeart".equals(intent.getAction())){
              reloadNotices();
          }
        }
    }
    private class NoticeAdapter extends ViewHolderAdapter<Notice>{
        public NoticeAdapter(Context context, List<Notice> items, int layoutId) {
            super(context, items, layoutId);
        }
        @Override
        public void bindView(ViewHolder holder,final int position,final Notice notice) {
            TextView tv_content = (TextView)holder.findView(R.id.tv_content_item_notice);
            TextView tv_name = (TextView)holder.findView(R.id.tv_name_item_notice);
            TextView tv_time = (TextView)holder.findView(R.id.tv_time_item_notice);
            TextView tv_delete = (TextView)holder.findView(R.id.tv_delete_item_notice);
            tv_content.setText(notice.getNotice());
            tv_name.setText(notice.getSenderName());
            tv_time.setText(CommonUtils.formatTime(notice.getLastUpdateTime(),"yyyy-MM-dd HH:mm:ss"));
            // Visibility is set from canDelete on every bind, while the click listener below is
            // attached either way.
            tv_delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  showChoiceDialog(getResources().getString(R.string.tip),
                          getResources().getString(R.string.confirm_delete_announcement),
                          getResources().getString(R.string.delete),
                          getResources().getString(R.string.cancel),
                          0, new DialogHelper.ConfirmListener() {
                              @Override
                              public void onConfirm() {
                                  showProgress(getResources().getString(R.string.please_wait),false);
                                  // The notice captured here is the one bound to this row, so the
                                  // later removal targets that object rather than a position that
                                  // may have shifted.
                                  WorkOrderApi.getInstance().deleteGroupNotice(userInfo.getAccount(), notice.get_id(), new IndexedCallback<String>() {
                                      @Override
                                      public void onItem(int i, final String s) {
                                          CommonUtils.runOnMainThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  // Removes by the object itself; the list is not
                                                  // fetched again, so the row disappears without
                                                  // another query.
                                                  notices.remove(notice);
                                                  adapter.notifyDataSetChanged();
                                                  dismissProgress();
                                                  showToast(s);
                                              }
                                          });
                                      }
                                      @Override
                                      public void onFailure(int i, final String s) {
                                          CommonUtils.runOnMainThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  // On failure the row stays, and only the progress
                                                  // dialog is closed and the message shown.
                                                  dismissProgress();
                                                  showToast(s);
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
}
