/*
 * Shows the signed-in user's work-report entries in a pull-to-refresh list, each row showing the
 * time remaining and a progress bar. A refresh asks WorkOrderApi for the whole list, refills the
 * shared reportList on the main thread, sorts it newest day first and notifies the adapter.
 * Refreshes start at init, on every onResume, and when an "add_projectwork" or
 * "delete_projectwork" broadcast arrives. The receiver is registered in onInitView and
 * unregistered in onDestroyView. Rows link to adding a report for a day, and title actions open
 * other lists.
 */
package com.telbetia.android.holly.uc.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.RenderActivity;
import com.telbetia.android.holly.uc.RenderListActivity;
import com.telbetia.android.holly.uc.reportwork.AddReporkWorkActivity;
import com.telbetia.android.holly.uc.reportwork.ReportRecordListActivity;
import com.telbetia.android.holly.uc.view.MyTitleHeadeView;
import com.telbetia.android.resource.ReportWorkInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseFragment;
import com.telbetia.phone.ui.base.UCApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ReportWorkFragment extends BaseFragment {
    private XRefreshView refreshView;
    /**
     * The adapter holds this same list instance, so refreshes clear and refill it in place instead
     * of replacing it.
     */
    private List<ReportWorkInfo> reportList=new ArrayList<ReportWorkInfo>();
    private ReportWorkAdapter adapter;
    private WorkReportReceiver receiver;
    private UserInfo userInfo;
    private boolean canGoBack=false;

    ///////////////////////////////////////  init  ///////////////////////////////////////////////////////
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        initView(R.layout.fragment_reportwork_fragment);
        initData();
        receiver=new WorkReportReceiver();
        // Registered on the host activity, which is why onDestroyView must unregister it.
        IntentFilter filter = new IntentFilter("add_projectwork");
        filter.addAction("delete_projectwork");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * 初始化
     */
    private void initData() {
        userInfo= ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle.
        canGoBack=getArguments( ).getBoolean( "canGoBack",false );
        // initViews installs the refresh listener before refreshData calls startRefresh.
        initViews();
        refreshData();
    }

    private void refreshData() {
        refreshView.startRefresh();
    }

    private void initViews() {
        MyTitleHeadeView publicTitle = findView(R.id.publicTitle);
        publicTitle.setTitle(getResources().getString(R.string.report_work));
        // With canGoBack false the title gets no back button.
        if(canGoBack)
        {
            publicTitle.showBackButton(new MyTitleHeadeView.CloseListener( ) {
                @Override
                public void close() {
                    getActivity().finish();
                }
            });
        }
        publicTitle.setTv_modify(getResources().getString(R.string.rejected));
        publicTitle.setModifyListener(new MyTitleHeadeView.ModifyClickListener() {
            @Override
            public void onModifyClick() {
                startActivity(new Intent(getActivity(), RenderListActivity.class));
            }
        });
        refreshView = findView(R.id.XRefreshView_concentrationWorkFragment);
        ListView listView = findView(R.id.lv_concentrationWorkFragment);
        TextView tv_look_report=findView(R.id.tv_look_report_concentrationWorkFragment);
       refreshView.setPullLoadEnable(true);
        View view = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        final TextView tv_empty_top = (TextView) view.findViewById(R.id.tv_empty_top);
        tv_empty_top.setText(getResources().getString(R.string.no_work_report));
        refreshView.setEmptyView(view);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                super.onRefresh(b);
                // Each request fetches the full list for the cached user; there is no page
                // parameter, so every refresh replaces all rows.
                WorkOrderApi.getInstance().checkUserWorkTime(userInfo.getAccount(), userInfo.getId(),
                        new IndexedCallback<List<ReportWorkInfo>>() {
                            @Override
                            public void onItem(int connectId, List<ReportWorkInfo> o) {

                                // List and view changes are posted to the main thread because
                                // views may only be touched there.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reportList.clear();
                                        reportList.addAll(o);
                                        // Sorts by the parsed day in descending order, so the
                                        // entry whose day gives the larger millisecond value is
                                        // shown first; entries with equal days keep the order they
                                        // arrived in, since Collections.sort is stable.
                                        Collections.sort(reportList, new Comparator<ReportWorkInfo>() {
                                            @Override
                                            public int compare(ReportWorkInfo o1, ReportWorkInfo o2) {
                                                long time = CommonUtils.parseDateToMillis(o1.day);
                                                long time2 = CommonUtils.parseDateToMillis(o2.day);
                                                if(time>time2){
                                                    return -1;
                                                }else if(time<time2){
                                                    return 1;
                                                }else{
                                                    return 0;
                                                }
                                            }
                                        });
                                        refreshView.stopRefresh();
                                        // Fewer than 10 entries marks loading as complete; for
                                        // example, 7 entries ends pull-load, while 10 or more
                                        // leaves it open.
                                        refreshView.setLoadComplete(o.size() < 10);
                                        refreshView.enableEmptyView(o.size() == 0 ? true : false);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshView.stopRefresh();
                                        // On failure the previous rows are kept, so the empty view
                                        // appears only if nothing had loaded before.
                                        refreshView.enableEmptyView(reportList.size()==0?true:false);
                                        CommonUtils.showShortToast(getResources().getString(R.string.work_report_failed));
                                    }
                                });
                            }
                        });
            }

        });
        adapter = new ReportWorkAdapter(getActivity(), reportList, R.layout.item_reportwork);
        View headView=View.inflate(getActivity(),R.layout.repork_title,null);
        // The header is added before setAdapter, so it sits above the report rows.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);

        tv_look_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ReportRecordListActivity.class));
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes open RenderActivity with projectId as "sessionId" and projectName as
        // "groupName"; a result without data is ignored.
        if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String projectId = data.getStringExtra( "projectId" );
                String projectName = data.getStringExtra( "projectName" );
                startActivity( new Intent( getActivity(), RenderActivity.class )
                        .putExtra( "sessionId", projectId )
                        .putExtra( "groupName", projectName ) );

            }
        }else  if (requestCode == 67 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String projectId = data.getStringExtra( "projectId" );
                String projectName = data.getStringExtra( "projectName" );
                // Unlike code 27, this path also passes today's date as yyyy-MM-dd.
                startActivity( new Intent( getActivity(), RenderActivity.class )
                        .putExtra( "sessionId", projectId )
                        .putExtra( "groupName", projectName ).putExtra( "date", CommonUtils.formatDate(new Date(), "yyyy-MM-dd"))

                );

            }
        }
    }


    ///////////////////////////////////////  adpter  ////////////////////////////////////////////

    private class ReportWorkAdapter extends ViewHolderAdapter<ReportWorkInfo> {

        public ReportWorkAdapter(Context context, List<ReportWorkInfo> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, final int position, final ReportWorkInfo model) {
            TextView report_time = holder.findView(R.id.report_time);
            TextView sy_time= holder.findView(R.id.sy_time);
            ProgressBar report_progress=holder.findView(R.id.report_progress);

            // Display values are read from reportList at this position, while the time type is
            // read from model.
            final ReportWorkInfo temp = reportList.get(position);
             report_time.setText(temp.currentDay);
            // allTime/allTime is 1, so allCut is the share left, 1 - times/allTime; for example,
            // allTime "5" and times 2 give 0.6, shown as "0.6". Values above 1 are capped at 1,
            // and the "0.0" pattern keeps one decimal.
            if("1".equals(model.workTimeType)){//天数
                DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
                double allCut= CommonUtils.subtractPrecise( Double.parseDouble(temp.allTime)/Double.parseDouble(temp.allTime),
                        temp.times/Double.parseDouble(temp.allTime));
                 if(allCut<=1){
                     allCut = CommonUtils.subtractPrecise( Double.parseDouble(temp.allTime)/Double.parseDouble(temp.allTime),
                             temp.times/Double.parseDouble(temp.allTime));
                 }else{
                     allCut=1;
                 }
                String filesize = df.format(allCut);//返回的是String类型的

                sy_time.setText(getResources().getString(R.string.remaining_work_report)+filesize+getResources().getString(R.string.days));

            }else if("2".equals(model.workTimeType)){//小时
                // Hours left are allTime minus times; for example, "8" and 3 give 5.0. A negative
                // result, when more time was logged than allowed, is shown as 0.
                double hour=CommonUtils.subtractPrecise(Double.parseDouble(temp.allTime),temp.times);
                if(hour>=0){
                    hour=CommonUtils.subtractPrecise(Double.parseDouble(temp.allTime),temp.times);
                }else{
                    hour=0;
                }
                sy_time.setText(getResources().getString(R.string.remaining_work_report)+String.valueOf(hour)+getResources().getString(R.string.hour_suffix2));
            }else{
                // Other types still get text set, so a reused row does not show the previous row's
                // value.
                sy_time.setText("");
            }


            // Both values are scaled by 100 so fractional times still register in the int progress
            // bar; for example, allTime "8" and times 2.5 give max 800 and progress 250. A
            // non-numeric allTime makes parseDouble throw NumberFormatException.
            report_progress.setMax((int)(Double.parseDouble(temp.allTime)*100));
            report_progress.setProgress((int)(temp.times*100));
            report_progress.setOnClickListener(new View.OnClickListener( ){
                @Override
                public void onClick(View view) {
                    // temp is final per row, so each click opens the add screen for the day of its
                    // own entry.
                    startActivity(new Intent( getActivity(),AddReporkWorkActivity.class).putExtra("day",temp.day));
                }
            });

        }
    }

    ///////////////////////////////////////////  广播  ///////////////////////////////////////////////
    private class WorkReportReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("add_projectwork".equals(intent.getAction()) || "delete_projectwork".equals(intent.getAction())) {
                refreshView.startRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // receiver is set to null after unregistering, so a second call does not unregister it
        // twice.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on screens opened from here appear when the
        // user returns.
        if(refreshView != null) {
            refreshView.startRefresh();
        }
    }
}
