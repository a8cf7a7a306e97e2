/*
 * Builds the "me" tab. On view creation it reads the logged-in user from the application, looks up
 * that user's stored member record, fills in the avatar, name, email, company name and version,
 * and wires every menu row to one shared click listener. A receiver is registered in onInitView
 * and unregistered in onDestroyView; while registered, it refreshes those same views when avatar,
 * basic-data or company-name broadcasts arrive. The contact-service row opens a popup whose voice
 * and video options first check microphone or camera permission, and when a request is needed,
 * onRequestPermissionsResult resumes the call through request codes 114 and 113. Logout and
 * company switching go through the work-order API and return to the main thread before touching
 * the UI.
 */
package com.telbetia.android.holly.uc.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.telbetia.android.holly.uc.CompanyDetailsActivity;
import com.telbetia.android.holly.uc.CompanySelectActivity;
import com.telbetia.android.holly.uc.DoorActivity;
import com.telbetia.android.holly.uc.LoginActivity;
import com.telbetia.android.holly.uc.MamagerSettingActivity;
import com.telbetia.android.holly.uc.MyCollectFileActivity;
import com.telbetia.android.holly.uc.MyLocationFileActivity;
import com.telbetia.android.holly.uc.MySettingActivity;
import com.telbetia.android.holly.uc.PreImageActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SysNoticeHistoryActivity;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.property.CustomerPropertyActivity;
import com.telbetia.android.holly.uc.service.PushService;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.android.utils.UpdateChecker;
import com.telbetia.phone.ui.base.BaseFragment;
import com.telbetia.phone.ui.base.UCApplication;
import app.chat.dao.MemberDao;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import app.callback.IndexedCallback;
import app.callback.StringCallback;
import com.caltavex.pjsipsdk.utils.HollyPhoneManager;
import com.caltavex.sdk.callback.Callback;
import com.caltavex.sdk.manager.CallManager;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment {

    /**
     * Views kept as fields because the broadcast receiver rewrites them after initViews has bound
     * them.
     */
    private TextView usernameView;
    private TextView emailView;
    private TextView companyNameView;
    private UserImageView avatarView;
    /**
     * Member row for the current user, read from the local member table; loadUserInfo and every
     * received broadcast replace it, and it supplies the avatar URLs and the chat nickname.
     */
    private Member member;
    /**
     * Created anew by each showContactPopup call; callService and the video-call success callback
     * dismiss it, so those paths expect the popup to have been shown first.
     */
    private PopupWindow contactPopup;
    /**
     * Logged-in user taken from the application object; loadUserInfo sets it and getBoundMobile
     * reads it again so the mobile number comes from the latest user info.
     */
    private UserInfo currentUser;

    /**
     * Non-null from onInitView until onDestroyView, which sets it back to null after
     * unregistering.
     */
    private UserInfoReceiver userInfoReceiver;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        // The layout must be inflated before loadUserInfo, because initViews looks up every view
        // by id.
        initView(R.layout.fragment_mine);
        loadUserInfo();
        userInfoReceiver = new UserInfoReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConstant.MODIFY_HEAD_PORTRAITS);
        intentFilter.addAction("basicdata_broadcast");
        intentFilter.addAction("update_companyname");
        // Registered as not exported, so broadcasts from other apps do not reach it; the three
        // actions all lead to the same full refresh in onReceive.
        ContextCompat.registerReceiver(getActivity(), userInfoReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check plus the reset below keep a repeated onDestroyView from unregistering the
        // same receiver twice.
        if (userInfoReceiver != null) {
            getActivity().unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }
    }

    /**
     * 接收用户基本信息广播的广播接收器
     */
    private class UserInfoReceiver extends BroadcastReceiver {

        /**
         * Ignores which action arrived: every broadcast re-reads the member by the current user's
         * id and rewrites avatar, name, email and company name, so a company-name change also
         * reloads the avatar.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            member = new MemberDao(CommonUtils.getContext()).getMemberById(currentUser.getId());
            // Uses the same first argument, 1, as initViews, so the refreshed avatar matches the
            // one loaded at start.
            avatarView.load(getActivity(), FileTransferManager.getInstance().getImageUrl(1, member.getPicture()));
            usernameView.setText(member.getDisplayname());
            emailView.setText(member.getEmail());
            // The company name comes from shared preferences, falling back to an empty string when
            // nothing has been stored yet.
            companyNameView.setText(CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.COMPANYINFO
                    , BroadcastConstant.COMPANYNAME, ""));
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the two request codes issued by ContactPopupClickListener; other codes fall
        // through the switch untouched.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 授权结果为空时不处理
        if (grantResults.length == 0) {
            // An empty result array means the request was interrupted before the user answered, so
            // nothing is started.
            return;
        }

        // All-or-nothing check. For code 113 with camera granted and audio denied, grantResults is
        // [GRANTED, DENIED], the loop breaks at the second entry, and no call starts and no
        // message is shown.
        boolean isGrantAll = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isGrantAll = false;
                break;
            }
        }
        if (isGrantAll) {
            // 113 pairs with the camera-plus-microphone request for video, and 114 with the
            // microphone-only request for voice.
            switch (requestCode) {
                case 113:
                    startVideoCall();
                    break;
                case 114:
                    callService();
                    break;
            }
        }
    }

    /**
     * 加载用户信息，显示用户头像、用户名、所属公司等信息
     */
    private void loadUserInfo() {
        // 获取当前登录用户信息
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        MemberDao memberDao = new MemberDao(CommonUtils.getContext());
        // Looked up before initViews runs, because initViews reads the picture, display name and
        // email from this record.
        member = memberDao.getMemberById(currentUser.getId());
        initViews();
    }

    /**
     * Binds header, profile and menu views, sets which rows are visible from the user's account
     * and the server config, and attaches one click listener to all of them.
     */
    private void initViews() {


        // The title text view sits inside the included public title bar, so it is found through
        // that container.
        TextView tv_title = (TextView) findView(R.id.publicTitle).findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.me));

        LinearLayout llPictureSelect = (LinearLayout) findView(R.id.ll_picture_select);//点击进入设置
        avatarView = (UserImageView) findView(R.id.fragment_mine_userpic);//用户头像
        // The header uses 1 as getImageUrl's first argument, while the full-screen preview in
        // onClick uses 0 for the same picture.
        avatarView.load(getActivity(), FileTransferManager.getInstance().getImageUrl(1, member.getPicture()));
        usernameView = (TextView) findView(R.id.fragment_mine_username);//用户昵称
        emailView = (TextView) findView(R.id.fragment_mine_content);//用户邮箱
        usernameView.setText(member.getDisplayname());
        emailView.setText(member.getEmail());

        LinearLayout llCompanyInfoNotify = (LinearLayout) findView(R.id.ll_companyInfo_notify);//消息提醒
        LinearLayout llCompanyInfo = (LinearLayout) findView(R.id.ll_companyInfo_mineFragment);//公司信息
        LinearLayout llDoor = (LinearLayout) findView(R.id.ll_door_mineFragment);//我的工作台
        LinearLayout llHelp = (LinearLayout) findView(R.id.ll_help_mineFragment);//使用帮助
        LinearLayout ll_level = (LinearLayout) findView(R.id.ll_level_mineFragment);//管理员设置
        // Admin settings appear only when both tests pass: the account equals one fixed account
        // string and the role list contains type 1. Either test failing hides the row.
        ll_level.setVisibility("N000000000001".equals(currentUser.getAccount())
                && CommonUtils.containsType(currentUser.getRolelist(), 1) ? View.VISIBLE : View.GONE);
        LinearLayout llProduct = (LinearLayout) findView(R.id.ll_muProduct_mineFragment);//我的产品
        LinearLayout llMyFile = (LinearLayout) findView(R.id.ll_myFile_mineFragment);//我的文件
        LinearLayout llMyLocationFile = (LinearLayout) findView(R.id.ll_myLocationFile_mineFragment);//本地文件
        LinearLayout llCheckVersion = (LinearLayout) findView(R.id.ll_checkVersion_mineFragment);//版本更新
        LinearLayout ll_mineFragment_ys = (LinearLayout) findView(R.id.ll_mineFragment_ys);//隐私声明
        LinearLayout llChangeCompany = (LinearLayout) findView(R.id.ll_changeCompany_mineFragment);//切换公司
        LinearLayout llConsultation = (LinearLayout) findView(R.id.ll_contactService_mineFragment);//联系客服
        // Hidden by default and shown only when the CC domain URL is non-empty, so the contact
        // popup can be reached only with that URL configured.
        llConsultation.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(ServerConfig.getCcDomainUrl())){
            llConsultation.setVisibility(View.VISIBLE);
        }

        TextView tv_version_mineFragment = (TextView) findView(R.id.tv_version_mineFragment);//显示版本号
        // Shows the app's version name as reported by CommonUtils.
        tv_version_mineFragment.setText(CommonUtils.getAppVersionName());
        companyNameView = (TextView) findView(R.id.tv_companyName);
        companyNameView.setText(CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.COMPANYINFO
                , BroadcastConstant.COMPANYNAME, ""));
        Button btExit = (Button) findView(R.id.bt_exit);//退出登录
        // One fixed account string hides the change-company row; its listener is still attached
        // below but cannot be tapped while the row is gone.
        if ("N000000000002".equals(currentUser.getAccount())) {
            llChangeCompany.setVisibility(View.GONE);
        }
        // A single listener instance serves every row; onClick dispatches on the tapped view's id.
        MineClickListener mineClickListener = new MineClickListener();
        tv_title.setOnClickListener(mineClickListener);
        llPictureSelect.setOnClickListener(mineClickListener);
        avatarView.setOnClickListener(mineClickListener);
        llCompanyInfoNotify.setOnClickListener(mineClickListener);
        llCompanyInfo.setOnClickListener(mineClickListener);
        llDoor.setOnClickListener(mineClickListener);
        ll_level.setOnClickListener(mineClickListener);
        llHelp.setOnClickListener(mineClickListener);
        llProduct.setOnClickListener(mineClickListener);
        llMyFile.setOnClickListener(mineClickListener);
        llMyLocationFile.setOnClickListener(mineClickListener);
        llCheckVersion.setOnClickListener(mineClickListener);
        ll_mineFragment_ys.setOnClickListener(mineClickListener);
        llChangeCompany.setOnClickListener(mineClickListener);
        llConsultation.setOnClickListener(mineClickListener);
        btExit.setOnClickListener(mineClickListener);
    }

    private class MineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_title: {
                    // Tapping the page title only triggers the push-text upload; no progress or
                    // result is shown.
                    WorkOrderApi.getInstance().uploadPushText();
                    break;
                }
                case R.id.ll_contactService_mineFragment: {//联系客服
                    showContactPopup();
                    break;
                }
                case R.id.ll_mineFragment_ys: {//隐私声明
                    startActivity(new Intent(getActivity(), WebActivity.class)
                            .putExtra("url", "file:///android_asset/HCConceal.html"));
                    break;
                }
                case R.id.ll_companyInfo_notify: {//消息提醒
                    Intent sysIntent = new Intent(getActivity(), SysNoticeHistoryActivity.class);
                    startActivity(sysIntent);
                    break;
                }
                case R.id.ll_companyInfo_mineFragment: {//公司信息
                    Intent infoIntent = new Intent(getActivity(), CompanyDetailsActivity.class);
                    startActivity(infoIntent);
                    break;
                }
                case R.id.ll_picture_select: {//点击跳转到设置页面
                    Intent intent = new Intent(getActivity(), MySettingActivity.class);
                    startActivity(intent);
                    break;
                }

                case R.id.fragment_mine_userpic:
                    Intent intent = new Intent(getActivity(), PreImageActivity.class);
                    // The preview receives the URL built with 0 as the first argument.
                    intent.putExtra("url", FileTransferManager.getInstance().getImageUrl(0, member.getPicture()));
                    // The scene transition pairs the tapped avatar with the shared-element name
                    // "preview", and the view's context is cast to Activity to build it.
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) view.getContext(), view, "preview").toBundle());
                    break;
                case R.id.bt_exit:
                    // Confirmation dialog; only the positive button starts logout, and the
                    // negative handler does nothing.
                    showConfirmDialog(getResources().getString(R.string.assistant),
                            getResources().getString(R.string.confirm_logout),
                            getResources().getString(R.string.confirm),
                            getResources().getString(R.string.cancel),
                            new DialogHelper.UpdateListener() {
                                @Override
                                public void onPositive() {
                                    // 调用接口退出登录
                                    showProgress(getResources().getString(R.string.logging_out), false);
                                    // Sends account, user id and session id to the server; any
                                    // item delivered is treated as a completed logout. Callbacks
                                    // are posted to the main thread because they stop a service,
                                    // start activities and change views.
                                    WorkOrderApi.getInstance().checkAccount(currentUser.getAccount(), currentUser.getId(), currentUser.getMepSessionID(), new IndexedCallback<String>() {
                                        @Override
                                        public void onItem(int index, String item) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgress();
                                                    // The push service is stopped before the login
                                                    // screen opens, and the host activity is finished so
                                                    // back does not return to this tab.
                                                    getActivity().stopService(new Intent(getActivity(), PushService.class));
                                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                                    getActivity().finish();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(int index, String errorMsg) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgress();
                                                    showToast(errorMsg);
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                    break;
                case R.id.ll_changeCompany_mineFragment:
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // Re-logs in with the stored auto-login user number and stored password, each
                    // defaulting to an empty string, to fetch the list of companies the user
                    // belongs to.
                    String loginName = CommonUtils.getSharedPrefString(CommonUtils.getContext(), "config", "autoLoginUserNo", "");
                    String pwd = CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.USERINFO, "pwd", "");

                    WorkOrderApi.getInstance().login(loginName, pwd, new IndexedCallback<JSONArray>() {
                        @Override
                        public void onItem(int index, JSONArray company) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    // Only a non-empty company list opens the selector. For an
                                    // empty list the progress closes and nothing else happens,
                                    // with no message.
                                    if (company.size() > 0) {
                                        Intent intent2 = new Intent(getActivity(), CompanySelectActivity.class);
                                        // The list is passed as its JSON text, together with the
                                        // login name and a flag marking this as a company change
                                        // rather than a first login.
                                        intent2.putExtra("companyList", company.toString());
                                        intent2.putExtra("loginName", loginName);
                                        intent2.putExtra("isChangeCompany", true);
                                        startActivity(intent2);
                                        // The push service is stopped only on this branch, after
                                        // the selector has been started.
                                        getActivity().stopService(new Intent(getActivity(), PushService.class));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int index, String errorMsg) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    // A failed re-login leaves the current company in place and
                                    // shows the error text.
                                    showToast(errorMsg);
                                }
                            });
                        }
                    });
                    break;
                case R.id.ll_level_mineFragment://管理员设置
                    startActivity(new Intent(getActivity(), MamagerSettingActivity.class));
                    break;
                case R.id.ll_door_mineFragment://公司入口列表
                    startActivity(new Intent(getActivity(), DoorActivity.class));
                    break;
                case R.id.ll_help_mineFragment://使用帮助
                    startActivity(new Intent(getActivity(), WebActivity.class)
                            .putExtra("url", ServerConfig.getH5IndexUrl() + "LiveForeverHelp.html"));
                    break;
                case R.id.ll_muProduct_mineFragment://我的产品列表
                    startActivity(new Intent(getActivity(), CustomerPropertyActivity.class)
                            .putExtra("type", 3).putExtra("userId", ""));
                    break;
                case R.id.ll_myFile_mineFragment://我的文件列表
                    startActivity(new Intent(getActivity(), MyCollectFileActivity.class));
                    break;

                case R.id.ll_myLocationFile_mineFragment://本地文件
                    startActivity(new Intent(getActivity(), MyLocationFileActivity.class));
                    break;
                case R.id.ll_checkVersion_mineFragment:
                    // The progress is shown before the check; both callbacks close it, and success
                    // does nothing more here.
                    showProgress(getResources().getString(R.string.please_wait), false);
                    UpdateChecker.getInstance().checkUpdateWithCallback(getActivity(),
                            new StringCallback() {
                                @Override
                                public void onFailure(String errorMsg) {
                                    dismissProgress();
                                    showToast(errorMsg);
                                }

                                @Override
                                public void onSuccess(String item) {
                                    dismissProgress();
                                }
                            });
                    break;
            }
        }
    }

    /**
     * Returns the user's mobile trimmed, or null after a toast when it is missing or blank. For
     * example, "  " trims to "", which counts as empty, so callers get null. The user is read
     * again from the application, and currentUser is overwritten with it.
     */
    private String getBoundMobile() {
        // Re-reading here picks up a phone number bound since loadUserInfo ran.
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        String mobile = currentUser.getMobile();
        if (mobile != null) mobile = mobile.trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast(getResources().getString(R.string.please_bind_phone_before_use));
            mobile = null;
        }
        return mobile;
    }

    /**
     * Builds a new full-screen, focusable popup on every tap and overwrites the contactPopup
     * field, so dismiss calls act on the most recently shown one.
     */
    private void showContactPopup() {
        View contentView = View.inflate(getContext(), R.layout.consultation_popu, null);
        contactPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // 0x88000000 is black with alpha 0x88 (136 of 255, about 53 percent opacity), which dims
        // the page behind the popup.
        ColorDrawable dw = new ColorDrawable(0x88000000);
        contactPopup.setBackgroundDrawable(dw);
        //设置动画
        contactPopup.setAnimationStyle(R.style.AnimBottom);
        contactPopup.setFocusable(true);
        //在指定位置显示popwindow
        contactPopup.showAtLocation(getRootView(), Gravity.CENTER_HORIZONTAL, 0, 0);
        View viewMask = contentView.findViewById(R.id.view_back);
        RelativeLayout relativeLayout1 = (RelativeLayout) contentView.findViewById(R.id.rl_line);
        RelativeLayout relativeLayout2 = (RelativeLayout) contentView.findViewById(R.id.web_mobile);
        RelativeLayout relativeLayout3 = (RelativeLayout) contentView.findViewById(R.id.video_serve);
        // The mask closes the popup; each option row gets its own listener instance, which holds
        // no state.
        viewMask.setOnClickListener(new ContactPopupClickListener());
        relativeLayout1.setOnClickListener(new ContactPopupClickListener());
        relativeLayout2.setOnClickListener(new ContactPopupClickListener());
        relativeLayout3.setOnClickListener(new ContactPopupClickListener());
    }

    /**
     * Handles taps inside the contact popup: dismiss, web chat, voice call or video call.
     */
    private class ContactPopupClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.view_back:
                    contactPopup.dismiss();
                    break;
                case R.id.rl_line: {
                    // The nickname is displayname@account, URI-encoded so spaces and '@' survive
                    // in the query; "Ann Lee@acct" becomes "Ann%20Lee%40acct". The popup closes
                    // after the chat page starts.
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", "https://cceim.7x24cc.com/phone_webChat.html?accountId=YOUR_ACCOUNT_ID&chatId=YOUR_CHAT_ID&nickName=" + Uri.encode(member.getDisplayname() + "@" + currentUser.getAccount())));
                    contactPopup.dismiss();
                    break;
                }
                case R.id.web_mobile: {
                    PermissionHelper mPermissionHelper = new PermissionHelper(getActivity());
                    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                    // A voice call needs only the microphone. If it is already granted,
                    // callService runs now. Otherwise the permission is requested with code 114
                    // and a title and message map for the explanation, and a full grant resumes
                    // the call in onRequestPermissionsResult.
                    if (mPermissionHelper.filterUngrantedPermissions(permissions).size() == 0) {
                        callService();
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.microphone_permission_desc_ly));
                        map.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.microphone_permission_usage));
                        mPermissionHelper.requestPermissions(permissions, 114, map);
                    }
                    break;
                }
                case R.id.video_serve: {
                    PermissionHelper mPermissionHelper = new PermissionHelper(getActivity());
                    // A video call needs both camera and microphone. If either is missing, both
                    // are requested with code 113, and the call starts only when every permission
                    // is granted.
                    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                    if (mPermissionHelper.filterUngrantedPermissions(permissions).size() == 0) {
                        startVideoCall();
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.camera_microphone_permission_desc));
                        map.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.microphone_permission_usage));
                        mPermissionHelper.requestPermissions(permissions, 113, map);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Places a voice call to the service number with the user's own mobile as the caller, after
     * checking that a mobile is bound.
     */
    private void callService() {
        String mobile = getBoundMobile();
        // Without a bound mobile it returns before the dismiss below, so the popup stays open
        // behind the toast.
        if (mobile == null) return;
        Map<String, String> map = new HashMap<>();
        map.put("account", "YOUR_SERVICE_ACCOUNT");
        map.put("serviceNumber", "YOUR_SERVICE_NUMBER");
        map.put("phoneNum", mobile);
        // The notification title is a localized string, and the drawable passed with the call is
        // the line logo.
        map.put("noticeTitle", getResources().getString(R.string.test_notification));
        try {
            // Any exception from the phone manager is printed and swallowed, so the popup is
            // dismissed whether or not the call started.
            HollyPhoneManager.callServiceNumber(map, R.drawable.a6_line_logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        contactPopup.dismiss();
    }

    /**
     * Starts a video call with the user's mobile through the call manager bound to the application
     * context.
     */
    private void startVideoCall() {
        String mobile = getBoundMobile();
        if (mobile == null) return;
        // The callbacks may run off the main thread, so both post their UI work back to it.
        CallManager.getInstance(getActivity().getApplication()).startVideoCall("YOUR_ACCOUNT_ID", mobile, "YOUR_VIDEO_SERVICE_NUMBER", "http://cceim.7x24cc.com", new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The popup is closed only once the call has started successfully.
                        contactPopup.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the popup stays open and the error text is toasted.
                        showToast(s);
                    }
                });
            }
        });
    }

}
