/*
 * Displays one call record, passed as a JSON string in the "callRecord" extra. onCreate sets the
 * layout and calls bindViews. bindViews parses the JSON with fastjson into a CallRecord, sets up
 * the title bar with a back button, and copies the record's fields into text views. formatDuration
 * turns a call length in seconds into HH:MM:SS text.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.CallRecord;
import com.telbetia.phone.ui.base.UcBaseActivity;

public class CrmCallRecordDetailsActivity extends UcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_call_record_details);
        bindViews();
    }

    /**
     * 时间转换
     */
    private String formatDuration(String callTimeLength){
        // The input is a count of seconds as text. A null or empty value gives "00:00:00".
        String length = "";
        if(TextUtils.isEmpty(callTimeLength)) {
            length = "00:00:00";
        } else {
            // Long.parseLong throws NumberFormatException if the text is not a whole number.
            long tempTime = Long.parseLong(callTimeLength);
            // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, formatted as
            // "01:02:05".
            long hours = tempTime / 3600;
            long minutes = (tempTime % 3600) / 60;
            long seconds = tempTime % 60;

            // Each part is padded to two digits. Hours above 9 are printed as is, so 360000
            // seconds gives "100:00:00".
            if(hours == 0) {
                length = "" + "00:";
            } else {
                if(hours > 9) {
                    length = hours + ":";
                } else {
                    length = "0" + hours + ":";
                }
            }
            if(minutes == 0) {
                length = length + "00:";
            } else {
                if(minutes > 9) {
                    length = length + minutes + ":";
                } else {
                    length = length + "0" + minutes + ":";
                }
            }
            if(seconds == 0) {
                length = length + "00";
            } else {
                if(seconds > 9) {
                    length = length + seconds;
                } else {
                    length = length + "0" + seconds;
                }
            }
        }
        return length;
    }

    /**
     * 加载控件
     */
    private void bindViews() {
        //获取通话记录对象
        Intent intent = getIntent();
        String json = intent.getStringExtra("callRecord");
        // Every later view is filled from this parsed object, so the extra has to carry a
        // CallRecord JSON.
        CallRecord callRecord = JSON.parseObject(json, CallRecord.class);

        //初始化标题
        View publicTitle = findViewById(R.id.publicTitle);
        LinearLayout backLayout = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        TextView titleTV = (TextView) publicTitle.findViewById(R.id.tv_title);
        titleTV.setText(getResources().getString(R.string.call_details));
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //加载控件
        TextView mobile0TV = (TextView) findViewById(R.id.tv_mobile0_crmCallRecordDetailsActivity);
        TextView mobile1TV = (TextView) findViewById(R.id.tv_mobile1_crmCallRecordDetailsActivity);
        TextView callTimeTV = (TextView) findViewById(R.id.tv_callTime_crmCallRecordDetailsActivity);
        TextView offHookTimeTV = (TextView) findViewById(R.id.tv_offHookTime_crmCallRecordDetailsActivity);
        TextView callDurationTV = (TextView) findViewById(R.id.tv_callDuration_crmCallRecordDetailsActivity);
        TextView callTypeTV = (TextView) findViewById(R.id.tv_callType_crmCallRecordDetailsActivity);
        TextView answerStatusTV = (TextView) findViewById(R.id.tv_answerStatus_crmCallRecordDetailsActivity);
        TextView seatTV = (TextView) findViewById(R.id.tv_seat_crmCallRecordDetailsActivity);
        TextView mobileLocationTV = (TextView) findViewById(R.id.tv_mobileLocation_crmCallRecordDetailsActivity);
        TextView hangupTV = (TextView) findViewById(R.id.tv_hangup_crmCallRecordDetailsActivity);

        //设置值
        mobile0TV.setText(callRecord.getCallNo());
        mobile1TV.setText(callRecord.getCalledNo());
        // The ring time fills the call-time view, and the begin time fills the off-hook view.
        callTimeTV.setText(callRecord.getRing());
        offHookTimeTV.setText(callRecord.getBegin());
        callDurationTV.setText(formatDuration(callRecord.getCallTimeLength()));
        callTypeTV.setText(callRecord.getCallTypeStr());
        answerStatusTV.setText(callRecord.getStateStr());
        seatTV.setText(callRecord.getAgentName());
        // The location text is province, then district, then the localized city suffix, with no
        // separator between them.
        mobileLocationTV.setText(callRecord.getProvince()+callRecord.getDistrict()+getResources().getString(R.string.city_));

        // A hanguper of "caller" shows the agent label and "callee" shows the customer label; any
        // other value leaves the view as the layout set it.
        if(callRecord.getHanguper().equals("caller")) {
            hangupTV.setText(getResources().getString(R.string.agent));
        } else if(callRecord.getHanguper().equals("callee")) {
            hangupTV.setText(getResources().getString(R.string.customer_));
        }
    }
}
