/*
 * Settings page with a single on/off switch for linear calling, stored as the per-user int
 * preference "sip_is_linearcalltype". initViews draws the switch from the stored value. Each tap
 * reads the preference again, flips it between 1 and 0, saves it and redraws the switch image.
 */
package com.telbetia.android.holly.uc.linphone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

public class LinphoneSettingActivity extends UcBaseActivity {


    private ImageView linearCallSwitch;//直线呼叫的开关


    //初始化组件
    private void initViews() {
        //标题部分
        View title = findViewById(R.id.publicTitle);
        TextView titleText = title.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.assistant_phone_settings));
        LinearLayout backLayout = title.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);
        linearCallSwitch = (ImageView) findViewById(R.id.img_switch_linearCall_LinphoneSettingActivity);

        //获取存储状态
        int linear_status = CommonUtils.getSharedPrefInt(this, CommonUtils.getUserKey(), "sip_is_linearcalltype", -1);
        linearCallSwitch.setBackgroundResource(linear_status == 1 ? R.drawable.switch_open : R.drawable.switch_close);

        //点击事件
        SettingClickListener settingClickListener = new SettingClickListener();
        // One listener serves both the back button and the switch, telling them apart by view id.
        backLayout.setOnClickListener(settingClickListener);
        linearCallSwitch.setOnClickListener(settingClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linphone_setting);

        //初始化组件
        initViews();
    }

    private class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.img_switch_linearCall_LinphoneSettingActivity) {
                // The stored value, not the image currently drawn, decides the new state.
                int old_linear_status = CommonUtils.getSharedPrefInt(LinphoneSettingActivity.this, CommonUtils.getUserKey(), "sip_is_linearcalltype", -1);
                // Example: when nothing is stored (-1) or the value is 0, it becomes 1, and 1
                // becomes 0, so the first tap on an unset preference turns the switch on.
                int new_linear_status = (old_linear_status == 1) ? 0 : 1;
                CommonUtils.saveIntPref(LinphoneSettingActivity.this, CommonUtils.getUserKey(), "sip_is_linearcalltype", new_linear_status);
                linearCallSwitch.setBackgroundResource(new_linear_status == 1 ? R.drawable.switch_open : R.drawable.switch_close);
            }
        }
    }


}
