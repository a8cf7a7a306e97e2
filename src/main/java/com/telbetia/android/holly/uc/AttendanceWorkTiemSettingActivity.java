/*
 * Lets the user set a work start time, end time and a flexible allowance in minutes, then either
 * saves them to the server or hands them back to the caller. onCreate reads the current user and a
 * "type" extra, and initialize fills the three rows from the intent extras and builds the minute
 * choices. All taps go through one OnClickHandler: the three rows open pickers that write straight
 * into their TextViews, and the save button reads those same TextViews back, validates them and,
 * depending on type, calls WorkOrderApi or returns a result intent. The TextViews are therefore
 * the only place the chosen values are held between picking and saving.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 考勤工时设置
 * */
public class AttendanceWorkTiemSettingActivity  extends UcBaseActivity {

    /**
     * Choices for the flexible-time picker in minutes, from 0 to 240; the picker's selected index
     * is looked up here, so this must be filled before the picker opens, which initialize does
     * during onCreate.
     */
    private ArrayList<Float> list = new ArrayList<>();
    /**
     * Row value views; they also hold the state that save reads back, so their text format must
     * stay parseable there.
     */
    private TextView goWorkText,offWorkText,flexibleText;
    /**
     * 0:保存到服务器
     * 1:直接返回结果
     */
    private int type;
    /**
     * 当前用户
     */
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance_work_tiem_setting);
        // The current user supplies the account and id sent with the save request.
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // When the "type" extra is absent this stays -1, and then the save button validates the
        // input but neither saves nor returns anything.
        type = getIntent().getIntExtra("type",-1);
        initialize();
    }

    /**
     * initViews fills the rows and wires listeners; createList then fills the minute choices,
     * which only the flexible-time picker reads.
     */
    private void initialize() {
        initViews();
        createList();
    }

    private void createList() {
        list.add(0f);
        list.add(10f);
        list.add(20f);
        list.add(30f);
        list.add(40f);
        list.add(50f);
        list.add(60f);
        list.add(70f);
        list.add(80f);
        list.add(90f);
        list.add(100f);
        list.add(100f);
        list.add(110f);
        list.add(120f);
        list.add(130f);
        list.add(140f);
        list.add(150f);
        list.add(160f);
        list.add(170f);
        list.add(180f);
        list.add(190f);
        list.add(200f);
        list.add(210f);
        list.add(220f);
        list.add(230f);
        list.add(240f);
    }

    private void initViews() {
        LinearLayout returnLayout = (LinearLayout) findViewById(R.id.publicTitle).findViewById(R.id.img_pb_title_back);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        returnLayout.setVisibility(View.VISIBLE);
        titleTv.setText(getResources().getString(R.string.work_hours));

        // The three rows reuse one item layout, so each child (titleTv, descTv, arrowImg) is
        // looked up inside its own row rather than in the whole activity.
        View view1 = findViewById(R.id.view_startTime);

        View view2 = findViewById(R.id.view_endTime);

        View view3 = findViewById(R.id.elastic_time);

        //上班时间
        TextView title1 = (TextView) view1.findViewById(R.id.titleTv);
        goWorkText = (TextView) view1.findViewById(R.id.descTv);
        ImageView imageView1 = (ImageView) view1.findViewById(R.id.arrowImg);

        //下班时间
        TextView title2 = (TextView) view2.findViewById(R.id.titleTv);
        offWorkText = (TextView) view2.findViewById(R.id.descTv);
        ImageView imageView2 = (ImageView) view2.findViewById(R.id.arrowImg);

        //弹性时间
        TextView title3 = (TextView) view3.findViewById(R.id.titleTv);
        flexibleText = (TextView) view3.findViewById(R.id.descTv);
        ImageView imageView3 = (ImageView) view3.findViewById(R.id.arrowImg);


        title1.setText(getResources().getString(R.string.work_start_time));
        title2.setText(getResources().getString(R.string.work_end_time));
        title3.setText(getResources().getString(R.string.flexible_time) + ":");

        // Start and end are shown exactly as passed in; a missing extra leaves the row empty,
        // which save then rejects with a prompt.
        goWorkText.setText(getIntent().getStringExtra("startTime"));
        offWorkText.setText(getIntent().getStringExtra("endTime"));
        String elasticTime = getIntent().getStringExtra("flexTime");
        // Flexible time is shown as the passed value plus the minutes unit text, or the
        // zero-minutes string when the extra is null or empty; save later strips the last two
        // characters of whatever is shown and parses the rest as a number.
        if(TextUtils.isEmpty(elasticTime)) {
            flexibleText.setText(getResources().getString(R.string.zero_minutes));
        } else {
            flexibleText.setText(elasticTime + getResources().getString(R.string.minutes));
        }
        imageView1.setVisibility(View.VISIBLE);
        imageView2.setVisibility(View.VISIBLE);
        imageView3.setVisibility(View.VISIBLE);

        Button saveBtn = (Button) findViewById(R.id.bt_attendance_time);

        // One handler instance serves all five clickable views and tells them apart by view id.
        OnClickHandler onClickHandler = new OnClickHandler();
        returnLayout.setOnClickListener(onClickHandler);
        view1.setOnClickListener(onClickHandler);
        view2.setOnClickListener(onClickHandler);
        view3.setOnClickListener(onClickHandler);
        saveBtn.setOnClickListener(onClickHandler);

    }
    /**
     * 选择时间控件
     */
    private void showDateTimePicker(final TextView textView) {
        Calendar calendar = Calendar.getInstance();

        // The type array enables only the hour and minute wheels, so only a time of day is picked;
        // the chosen time is formatted and written straight into the target row, where save reads
        // it from.
        com.bigkoo.pickerview.view.TimePickerView pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat format=new SimpleDateFormat("");
                textView.setText(format.format(date));
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})// 只显示时、分
                .setLabel(getResources().getString(R.string.year),getResources().getString(R.string.month),getResources().getString(R.string.day),
                        getResources().getString(R.string.hour),getResources().getString(R.string.minute),getResources().getString(R.string.second))
                .isCyclic(false)
                .isCenterLabel(false)
                .build();
        // The picker opens at the current time, not at the row's current value.
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * 选择弹性时间（分钟）
     */
    private void showFlexMinutePicker(final TextView textView) {
        // Single-level picker over list; the callback gets the selected index in options1 and
        // shows list.get(options1) plus the minutes unit, e.g. index 3 shows "30.0" followed by
        // the unit, since String.valueOf of a float keeps the decimal part.
        com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                textView.setText(String.valueOf(list.get(options1))+getResources().getString(R.string.minutes));
            }
        }).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel))
                .setLabels(getResources().getString(R.string.minutes), "", "")
                .isCenterLabel(true)
                .build();
        pvOptions.setPicker(list);//一级选择器
        pvOptions.show();
    }


    /**
     * Dispatches on the clicked view's id; ids not listed are ignored.
     */
    private class OnClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.bt_attendance_time:
                    final String goWorkStr = goWorkText.getText().toString();
                    final String offWorkStr = offWorkText.getText().toString();
                    final String elasticStr = flexibleText.getText().toString();
                    if (!TextUtils.isEmpty(goWorkStr) && !TextUtils.isEmpty(offWorkStr)) {
                        // Both texts go through CommonUtils.parseTimeToMillis; the results are
                        // compared with each other and then, with the flex minutes added, against
                        // a 24-hour span of 86,400,000 ms.
                        Long startTime = CommonUtils.parseTimeToMillis(goWorkStr);
                        Long endTime = CommonUtils.parseTimeToMillis(offWorkStr);
                        // Drops the last two characters (the unit text) and parses the rest, e.g.
                        // "30.0" plus a two-character unit yields 30.0; this relies on the unit
                        // text being exactly two characters long.
                        double elasticTime = Double.valueOf(elasticStr.substring(0, elasticStr.length() - 2));

                        // Equal start and end are rejected too, so a zero-length working day is
                        // not allowed.
                        if (startTime >= endTime) {
                            showToast(getResources().getString(R.string.start_before_end));
                        } else if ((endTime + elasticTime * 60 * 1000) - 24 * 60 * 60 * 1000 >= 0) {
                            // Reached when end plus flex minutes in ms reaches a full day, e.g. an
                            // end of 82,800,000 ms plus 60 min (3,600,000 ms) equals 86,400,000
                            // and is rejected, while 50 min (86,340,000 total) passes.
                            showToast(getResources().getString(R.string.end_time_limit));
                        } else {
                            // Mode 0 saves through WorkOrderApi and closes only after the server
                            // answers; mode 1 returns at once without any request.
                            if (type == 0) {
                                // The progress shown here is dismissed in both the success and the
                                // failure callback.
                                showProgress(getResources().getString(R.string.please_wait), false);
                                WorkOrderApi.getInstance().
                                        saveWorkTimeLimit(user.getAccount(), user.getId(), startTime, endTime, elasticTime, new IndexedCallback<String>() {

                                            @Override
                                            public void onItem(int index, String data) {
                                                // Callback work is posted through runOnMainThread
                                                // because it touches views, the progress dialog and
                                                // the activity result.
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        showToast(getResources().getString(R.string.set_success));
                                                        // The result carries the displayed texts, not the
                                                        // parsed millis, with the flex text under the key
                                                        // "elasticTime".
                                                        Intent intent = new Intent();
                                                        intent.putExtra("startTime", goWorkStr);
                                                        intent.putExtra("endTime", offWorkStr);
                                                        intent.putExtra("elasticTime", elasticStr);
                                                        setResult(Activity.RESULT_OK, intent);
                                                        finish();
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onFailure(int code, final String response) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        // The server's response text is shown as the message
                                                        // and the screen stays open, so the user can try
                                                        // again.
                                                        showToast(response);
                                                    }
                                                });

                                            }
                                        });
                            } else if (type == 1) {
                                // Here the flex text goes under the key "elastic", so callers of
                                // each mode read different keys.
                                Intent intent = new Intent();
                                intent.putExtra("startTime", goWorkStr);
                                intent.putExtra("endTime", offWorkStr);
                                intent.putExtra("elastic", elasticStr);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    } else {
                        // Reached when start or end is empty; the flex value is not checked on
                        // this path.
                        showToast(getResources().getString(R.string.set_start_or_end_time));
                    }
                    break;
                case R.id.view_startTime:
                    showDateTimePicker(goWorkText);
                    break;
                case R.id.view_endTime:
                    showDateTimePicker(offWorkText);
                    break;
                case R.id.elastic_time:
                    showFlexMinutePicker(flexibleText);
                    break;
            }
        }
    }

}
