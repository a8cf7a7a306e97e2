/*
 * Shows the SMS messages sent for one work sheet and lets the user resend a failed one. On
 * creation it reads the signed-in user from the application, and the work sheet id and
 * phone-hiding flag from the launching intent. It then builds the list, whose adapter wraps the
 * shared records list, and queries the server. Each reply arrives on a callback and is moved to
 * the main thread, where it replaces the contents of that same list before the adapter is
 * notified. A successful resend reruns the query.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetSmsRecord;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;

public class WorkSheetSmsRecordActivity extends UcBaseActivity {
    private WorkSheetSmsRecordAdapter adapter;
    private String workSheetId;
    /**
     * Created in initData and handed to the adapter in initViews; it is only cleared and refilled,
     * never reassigned, so the adapter always sees the current rows.
     */
    private List<WorkSheetSmsRecord> records;
    /**
     * Read from the needHidePhone extra, false when the extra is absent, and passed unchanged to
     * both the query and the resend calls.
     */
    private boolean hidePhone;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_sms_record);
        initData();
    }

    private void initData() {
        // The cast assumes the application object is a UCApplication; the account, id and session
        // id taken from this user accompany every server call here.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        workSheetId = getIntent().getStringExtra("workSheetId");
        hidePhone = getIntent().getBooleanExtra("needHidePhone",false);
        // The list must exist before initViews builds the adapter around it, and the views must
        // exist before loadRecords, whose callback calls notifyDataSetChanged on that adapter.
        records = new ArrayList<>();
        initViews();
        loadRecords();
    }


    private void loadRecords() {
        // The progress indicator stays up until one of the two callbacks dismisses it on the main
        // thread.
        showProgress(getResources().getString(R.string.Please_Wait1),false);
        WorkOrderApi.getInstance().querySheetSms(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), workSheetId, hidePhone, new IndexedCallback<List<WorkSheetSmsRecord>>() {
            @Override
            public void onItem(int i, List<WorkSheetSmsRecord> workSheetSmsRecordList) {
                // The callback may arrive off the main thread, so the list and the adapter are
                // touched only inside this runnable.
                CommonUtils.runOnMainThread(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Clearing first makes a reload after a resend replace the rows rather
                        // than append to them.
                        records.clear();
                        records.addAll(workSheetSmsRecordList);
                        adapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onFailure(int i, String s) {
                CommonUtils.runOnMainThread(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The server's failure message is shown as it is, and the rows already
                        // listed stay unchanged.
                        showToast(s);
                    }
                });
            }
        });

    }

    private void initViews() {
        LinearLayout layout = (LinearLayout)findViewById(R.id.ll_worksheet_sms_record);
        WatermarkDrawable.applyWatermark(layout);
        View titleView = findViewById(R.id.publicTitle);
        TextView title = (TextView) titleView.findViewById(R.id.tv_title);
        LinearLayout back = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        title.setText(getResources().getString(R.string.SMS_Record));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ListView lv = (ListView) findViewById(R.id.mListView_WorkSheetSmsRecordActivity);
        adapter = new WorkSheetSmsRecordAdapter(WorkSheetSmsRecordActivity.this, records, R.layout.item_worksheet_sms_record);
        lv.setAdapter(adapter);

        // Inflated with the list as parent to get layout parameters but not attached to it, then
        // passed to CommonUtils.addEmptyView together with the list.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_top_tv, lv, false);
        TextView empty_tv_top = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        empty_tv_top.setText(getResources().getString(R.string.No_SMS_Records));
        CommonUtils.addEmptyView(lv, emptyView, 2);
    }

    private class WorkSheetSmsRecordAdapter extends ViewHolderAdapter<WorkSheetSmsRecord> {
        public WorkSheetSmsRecordAdapter(Context context, List<WorkSheetSmsRecord> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, WorkSheetSmsRecord record) {
            TextView tv_toPhone = (TextView) holder.findView(R.id.tv_phone_item_worksheetRecord);
            TextView tv_sendState = (TextView) holder.findView(R.id.tv_sendState_item_worksheetRecord);
            TextView tv_time = (TextView) holder.findView(R.id.tv_time_item_worksheetRecord);
            TextView tv_content = (TextView) holder.findView(R.id.tv_content_item_worksheetRecord);

            tv_toPhone.setText(record.getMobile());
            if(record.isSuccess()){
                tv_sendState.setText(getResources().getString(R.string.Send_Successfully));
                tv_sendState.setTextColor(CommonUtils.getColor(R.color.blue));
            }else {
                // For a failed record, a send count of 2 shows the already-resent label and a
                // click does nothing, while a count of 1 invites a resend.
                if(record.getSendTimes() > 1){
                    tv_sendState.setText(getResources().getString(R.string.Send_Failed_Resent));
                }else{
                    tv_sendState.setText(getResources().getString(R.string.Send_Failed_Click_To_Resend));
                }
                tv_sendState.setTextColor(CommonUtils.getColor(R.color.red));
            }
            tv_time.setText(CommonUtils.formatTime(record.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
            tv_content.setText(record.getMsg());
            // A listener is attached to every row, successful ones too, and the condition inside
            // decides whether a click does anything.
            tv_sendState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // only a message that failed on its first attempt may be resent
                    if(!record.isSuccess() && record.getSendTimes() == 1){
                        showProgress(getResources().getString(R.string.Please_Wait1),false);
                        WorkOrderApi.getInstance().reSendSheetSms(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), workSheetId, record.get_id(), hidePhone, new IndexedCallback<String>() {
                            @Override
                            public void onItem(int i, String resp) {
                                CommonUtils.runOnMainThread(new java.lang.Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(resp);
                                        // Reloading replaces every row with the server's current
                                        // state, so this row's label and click behaviour follow
                                        // its updated send count.
                                        loadRecords();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int i, String resp) {
                                CommonUtils.runOnMainThread(new java.lang.Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(resp);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

}
