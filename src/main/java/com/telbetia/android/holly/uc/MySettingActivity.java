/*
 * Shows the signed-in user's profile and routes a tap on each row to the screen that edits it. The
 * fields are filled first from the locally stored member record, then phone and email are updated
 * by a remote fetch. initData must run before anything reads member or the view fields: it loads
 * userInfo and member, finds the views, then starts the fetch. A receiver registered in onCreate
 * reloads member from MemberDao on three broadcast actions and repaints the affected views, and
 * onDestroy unregisters it. The phone and email labels also hold state: the click_to_bind text
 * decides which type the bind screen is opened with.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.Map;

public class MySettingActivity extends UcBaseActivity {

    private LinearLayout phoneLayout;
    private LinearLayout emailLayout;

    /**
     * Local record of the current user from MemberDao, replaced on every handled broadcast so
     * click handlers read the latest signature.
     */
    private Member member;

    private UserImageView avatarView;
    private TextView emailView;
    private TextView phoneView;
    private TextView signatureView;
    private TextView nameView;
    private TextView titleView;

    /**
     * Current login taken from the application object; its id keys both the DAO lookup and the
     * remote fetch.
     */
    private UserInfo userInfo;
    private UserInfoReceiver userInfoReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        initData();

        userInfoReceiver = new UserInfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConstant.MODIFY_HEAD_PORTRAITS);
        filter.addAction("basicdata_broadcast");
        filter.addAction(BroadcastConstant.NOTIFY_USERINFO);
        // Registration comes after initData so the views exist before any broadcast touches them;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
        ContextCompat.registerReceiver(this, userInfoReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initData() {
        // Order matters: member needs userInfo's id, initViews dereferences member, and
        // loadUserInfo's callback writes to views that initViews assigns.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        member = new MemberDao(getApplicationContext()).getMemberById(userInfo.getId());
        initViews();
        loadUserInfo();
    }

    private void loadUserInfo() {
        // The fetch returns a string map for this user id. onItem repaints phone and email, while
        // onFailure only dismisses the progress indicator and leaves both rows non-clickable as
        // initViews set them.
        WorkOrderApi.getInstance().fetchMapWithNonce(userInfo.getId(), new IndexedCallback<Map<String, String>>() {
            @Override
            public void onItem(int i, final Map<String, String> info) {
                // The update is posted to the main thread because it touches views.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rows become tappable only once remote data has arrived, so the label
                        // they read on click reflects it.
                        phoneLayout.setClickable(true);
                        emailLayout.setClickable(true);
                        // A missing key turns the label into red click_to_bind text, which the
                        // click listener later compares against to choose the bind type.
                        if (info.containsKey("mobile")) {
                            phoneView.setText(info.get("mobile"));
                        } else {
                            phoneView.setText(getResources().getString(R.string.click_to_bind));
                            phoneView.setTextColor(CommonUtils.getColor(R.color.red));
                        }

                        if (info.containsKey("email")) {
                            emailView.setText(info.get("email"));
                        } else {
                            emailView.setText(getResources().getString(R.string.click_to_bind));
                            emailView.setTextColor(CommonUtils.getColor(R.color.red));
                        }
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                dismissProgress();
            }
        });
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        View title = findViewById(R.id.publicTitle);
        TextView titleTxt = (TextView) title.findViewById(R.id.tv_title);

        LinearLayout backLayout = (LinearLayout) title.findViewById(R.id.img_pb_title_back);
        titleTxt.setText(getResources().getString(R.string.personal_information));
        backLayout.setVisibility(View.VISIBLE);

        LinearLayout pictureSetting = (LinearLayout) findViewById(R.id.ll_picture_mySettingActivity);
        avatarView = (UserImageView) findViewById(R.id.img_member_show_user);
        // The avatar URL is built by FileTransferManager from the member's picture value, with 1
        // as the first argument.
        avatarView.load(this, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, member.getPicture())));

        nameView = (TextView) findViewById(R.id.tv_name_mySettingActivity);

        LinearLayout signatureSetting = (LinearLayout) findViewById(R.id.ll_signature_mySettingActivity);
        signatureView = (TextView) findViewById(R.id.tv_signature_mySettingActivity);

        titleView = (TextView) findViewById(R.id.tv_duty_mySettingActivity);

        phoneLayout = (LinearLayout) findViewById(R.id.ll_bindPhone_mySettingActivity);
        phoneView = (TextView) findViewById(R.id.tv_bindPhone_mySettingActivity);
        emailLayout = (LinearLayout) findViewById(R.id.ll_bindEmail_mySettingActivity);
        emailView = (TextView) findViewById(R.id.tv_bindEmail_mySettingActivity);
        LinearLayout restorePassword = (LinearLayout) findViewById(R.id.ll_restorePassword_mySettingActivity);

        nameView.setText(member.getDisplayname());
        signatureView.setText(member.getSignature());
        titleView.setText(member.getTitle());
        phoneView.setText(member.getMobile());
        emailView.setText(member.getEmail());

        LinearLayout logout_personalInformationActivity = (LinearLayout) findViewById(R.id.ll_account_logout);

        SettingClickListener listener = new SettingClickListener();
        backLayout.setOnClickListener(listener);
        pictureSetting.setOnClickListener(listener);
        signatureSetting.setOnClickListener(listener);
        phoneLayout.setOnClickListener(listener);
        emailLayout.setOnClickListener(listener);
        restorePassword.setOnClickListener(listener);
        logout_personalInformationActivity.setOnClickListener(listener);

        // Both bind rows start disabled until loadUserInfo delivers a result.
        phoneLayout.setClickable(false);
        emailLayout.setClickable(false);
    }

    /**
     * Dispatches by view id for every row wired in initViews.
     */
    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            String str;
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.ll_picture_mySettingActivity:
                    PermissionHelper helper = new PermissionHelper(MySettingActivity.this);
                    // Picture selection opens directly when read permission is already granted;
                    // otherwise the flow continues in onRequestPermissionsResult.
                    if (helper.requestReadStoragePermission() == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(MySettingActivity.this, PictureSelectActivity.class).putExtra("type", 0));
                    }
                    break;
                case R.id.ll_signature_mySettingActivity:
                    // The editor receives type 0 and the signature currently held in member.
                    startActivity(new Intent(MySettingActivity.this, ModifyPersonInfoActivity.class).putExtra("type", 0).putExtra("content", member.getSignature()));
                    break;

                case R.id.ll_bindPhone_mySettingActivity:
                    intent = new Intent(MySettingActivity.this, BindActivity.class);
                    str = phoneView.getText().toString();
                    // Type 0 is sent while the label still reads click_to_bind, otherwise type 1
                    // with the shown number. Email uses types 2 and 3 the same way, so a shown
                    // address yields type 3 plus that address.
                    if (getResources().getString(R.string.click_to_bind).equals(str)) {
                        intent.putExtra("type", 0);
                    } else {
                        intent.putExtra("type", 1);
                        intent.putExtra("mobile", str);
                    }
                    startActivity(intent);
                    break;

                case R.id.ll_bindEmail_mySettingActivity:
                    intent = new Intent(MySettingActivity.this, BindActivity.class);
                    str = emailView.getText().toString();
                    if (getResources().getString(R.string.click_to_bind).equals(str)) {
                        intent.putExtra("type", 2);
                    } else {
                        intent.putExtra("type", 3);
                        intent.putExtra("email", str);
                    }
                    startActivity(intent);
                    break;

                case R.id.ll_restorePassword_mySettingActivity:
                    startActivity(new Intent(MySettingActivity.this, SettingResetPswActivity.class));
                    break;

                case R.id.ll_account_logout:
                    startActivity(new Intent(MySettingActivity.this, AccountInfoActivity.class));
                    break;
            }
        }
    }

    /**
     * 广播接收器
     */
    private class UserInfoReceiver extends BroadcastReceiver {

        /**
         * Each handled action re-reads member from MemberDao. basicdata_broadcast refreshes every
         * field, MODIFY_HEAD_PORTRAITS only the avatar, and NOTIFY_USERINFO only phone and email.
         * An empty mobile or email shows red click_to_bind text, otherwise the value in XDeepGrey,
         * so the red is reset once a value appears.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("basicdata_broadcast".equals(intent.getAction())) {
                member = new MemberDao(getApplicationContext()).getMemberById(userInfo.getId());
                avatarView.load(MySettingActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, member.getPicture())));
                nameView.setText(member.getDisplayname());
                signatureView.setText(member.getSignature());
                titleView.setText(member.getTitle());
                if (TextUtils.isEmpty(member.getMobile())) {
                    phoneView.setText(getResources().getString(R.string.click_to_bind));
                    phoneView.setTextColor(CommonUtils.getColor(R.color.red));
                } else {
                    phoneView.setText(member.getMobile());
                    phoneView.setTextColor(CommonUtils.getColor(R.color.XDeepGrey));
                }
                if (TextUtils.isEmpty(member.getEmail())) {
                    emailView.setText(getResources().getString(R.string.click_to_bind));
                    emailView.setTextColor(CommonUtils.getColor(R.color.red));
                } else {
                    emailView.setText(member.getEmail());
                    emailView.setTextColor(CommonUtils.getColor(R.color.XDeepGrey));
                }
            } else if (BroadcastConstant.MODIFY_HEAD_PORTRAITS.equals(intent.getAction())) {
                member = new MemberDao(getApplicationContext()).getMemberById(userInfo.getId());
                avatarView.load(MySettingActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, member.getPicture())));
            } else if (BroadcastConstant.NOTIFY_USERINFO.equals(intent.getAction())) {
                member = new MemberDao(getApplicationContext()).getMemberById(userInfo.getId());
                if (TextUtils.isEmpty(member.getMobile())) {
                    phoneView.setText(getResources().getString(R.string.click_to_bind));
                    phoneView.setTextColor(CommonUtils.getColor(R.color.red));
                } else {
                    phoneView.setText(member.getMobile());
                    phoneView.setTextColor(CommonUtils.getColor(R.color.XDeepGrey));
                }
                if (TextUtils.isEmpty(member.getEmail())) {
                    emailView.setText(getResources().getString(R.string.click_to_bind));
                    emailView.setTextColor(CommonUtils.getColor(R.color.red));
                } else {
                    emailView.setText(member.getEmail());
                    emailView.setTextColor(CommonUtils.getColor(R.color.XDeepGrey));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make a second call skip unregisterReceiver.
        if (userInfoReceiver != null) {
            unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 7 with the first result granted, PhotoSelectedActivity opens with the
        // string extra type "2". The click listener's direct path instead opens
        // PictureSelectActivity with int type 0.
        switch (requestCode) {
            case 7:
                if(grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(MySettingActivity.this, PhotoSelectedActivity.class).putExtra("type", "2"));
                }
                break;
            default:
                break;
        }
    }
}
