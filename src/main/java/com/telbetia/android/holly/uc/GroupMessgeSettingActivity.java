/*
 * Screen for a group's external message settings, with one SMTP switch and one HTTP switch.
 * onCreate reads the user, type, tagId and creator flag from the intent, binds the views, then
 * asks WorkOrderApi for the current states and description values and renders them. Tapping a
 * switch sends the toggled pair through saveSettings. StateCallback and StateUpdateRunnable write
 * the new pair back into smtpState and httpState only after the server accepts it. All view
 * updates from network callbacks are posted to the main thread.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.Map;

public class GroupMessgeSettingActivity extends UcBaseActivity {
    private UserInfo userInfo;
    private String type;
    private String tagId;
    /**
     * Package-visible so StateUpdateRunnable can store the confirmed state; 0 means off and any
     * other value means on.
     */
    int smtpState;
    int httpState;
    private ImageView smtpSwitch;
    private ImageView httpSwitch;
    private TextView smtpText;
    private TextView httpText;
    private boolean isGroupCreator;

    /**
     * Views must be bound before loadSettings, because its callback writes to the switch and text
     * views.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        type = getIntent().getStringExtra("type");
        tagId = getIntent().getStringExtra("tagId");
        isGroupCreator = getIntent().getBooleanExtra("isGroupCreator", false);
        initViews();
        loadSettings();
    }

    /**
     * Shows a non-cancelable progress dialog that the success or failure callback dismisses.
     */
    private void loadSettings() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryTypedMap(userInfo.getAccount(), userInfo.getId(), type, tagId,
                new IndexedCallback<Map<String, String>>() {
            @Override
            public void onItem(int i, Map<String, String> result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The server sends the states as strings; a missing or non-numeric value
                        // makes parseInt throw inside the posted runnable.
                        smtpState = Integer.parseInt(result.get("smtpState"));
                        httpState = Integer.parseInt(result.get("httpState"));
                        String generalId = result.get("generalId");
                        String generalEmail = result.get("generalEmail");
                        String localDomain = result.get("localdomain");
                        updateSwitchImages(smtpState, httpState);
                        // The e-mail highlight runs from index 7 to 7 plus the address length, so
                        // it covers the address only when the description text before it is
                        // exactly seven characters; e.g. a 15-character address is colored from 7
                        // to 22.
                        String smtpDesc = getResources().getString(R.string.email_notification_desc) + generalEmail
                                + getResources().getString(R.string.email_notification_note);
                        // highlight the e-mail address inside the description
                        smtpText.setText(CommonUtils.buildColoredText(smtpDesc,
                                CommonUtils.getColor(R.color.blue), 7, generalEmail.length() + 7));
                        // The URL is the local domain plus the group's ID and a Message parameter,
                        // and it is displayed to the user as part of the HTTP description.
                        String httpUrl = localDomain + "&ID=" + generalId + "&Message="
                                + getResources().getString(R.string.message_param);
                        String httpDesc = getResources().getString(R.string.http_notification_desc) + httpUrl
                                + getResources().getString(R.string.http_notification_note);
                        // highlight the notification URL inside the description
                        SpannableStringBuilder builder = new SpannableStringBuilder(httpDesc);
                        // Same fixed-offset approach as the e-mail span, starting at index 31; a
                        // 40-character URL is colored from 31 to 71.
                        builder.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.blue)), 31,
                                httpUrl.length() + 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        httpText.setText(builder);
                    }
                });
            }

            @Override
            public void onFailure(int i, String message) {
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

    private void initViews() {
        ((TextView) findViewById(R.id.publicTitle).findViewById(R.id.tv_title))
                .setText(getResources().getString(R.string.external_message));
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.img_pb_title_back);
        backBtn.setVisibility(View.VISIBLE);
        smtpSwitch = (ImageView) findViewById(R.id.img_smtp_switch);
        httpSwitch = (ImageView) findViewById(R.id.img_html_switch);
        smtpText = (TextView) findViewById(R.id.tv_smtp);
        httpText = (TextView) findViewById(R.id.tv_http);
        View smtpBackground = findViewById(R.id.view_smtp_backgroup);
        View httpBackground = findViewById(R.id.view_http_backgroup);
        // Both background views are hidden for the group creator and shown for everyone else.
        smtpBackground.setVisibility(isGroupCreator ? View.GONE : View.VISIBLE);
        httpBackground.setVisibility(isGroupCreator ? View.GONE : View.VISIBLE);
        // Both states are still 0 here, so both switches show the off image until the server reply
        // arrives.
        updateSwitchImages(smtpState, httpState);
        SettingClickListener listener = new SettingClickListener();
        backBtn.setOnClickListener(listener);
        smtpSwitch.setOnClickListener(listener);
        httpSwitch.setOnClickListener(listener);
    }

    /**
     * Only the requested pair is sent; the fields change later, and only if the server reports
     * success through StateCallback.
     */
    private void saveSettings(int smtp, int http) {
        WorkOrderApi.getInstance().reportHttpState(userInfo.getAccount(), userInfo.getId(), type, tagId,
                smtp, http, new StateCallback(this, smtp, http));
    }

    /**
     * 0 maps to guanbi and any nonzero value to kaiqi, for both switches.
     */
    final void updateSwitchImages(int smtp, int http) {
        smtpSwitch.setBackgroundResource(smtp == 0 ? R.drawable.guanbi : R.drawable.kaiqi);
        httpSwitch.setBackgroundResource(http != 0 ? R.drawable.kaiqi : R.drawable.guanbi);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_messge_setting);
        initData();
    }

    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.img_html_switch) {
                showProgress(getResources().getString(R.string.please_wait), false);
                // Toggles only the HTTP state (nonzero becomes 0, 0 becomes 1) and resends the
                // SMTP state unchanged.
                saveSettings(smtpState, httpState != 0 ? 0 : 1);
            } else if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.img_smtp_switch) {
                showProgress(getResources().getString(R.string.please_wait), false);
                // Toggles only the SMTP state and keeps the current HTTP state.
                saveSettings(smtpState != 0 ? 0 : 1, httpState);
            }
        }
    }
}
