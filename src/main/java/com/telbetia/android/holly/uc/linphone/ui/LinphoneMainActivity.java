/*
 * Runs a SIP phone screen on top of Linphone: tabbed contact pages, a registration status
 * indicator, and four call panels, of which updateCallUi shows one at a time (idle tabs, outgoing,
 * incoming, in-call). init loads SIP credentials from per-user SharedPreferences and registers
 * through the shared SipManager. It then asks CallCenter for current credentials and re-registers
 * when they differ; with nothing stored it first fetches them behind a progress dialog. A
 * CoreListener maps Linphone call and registration callbacks onto the panels and status icon, and
 * a CallReceiver turns "call_sipMember" broadcasts into direct-dial requests. onResume arms a
 * 5-second fallback registration against the standby address, which onPause cancels.
 */
package com.telbetia.android.holly.uc.linphone.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapter.ViewHolder;

import app.callback.IndexedCallback;
import app.remote.api.CallCenter;

import com.telbetia.android.holly.uc.OnLineWebActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.audio.SipManager;
import com.telbetia.android.holly.uc.call.CallDialFragment;
import com.telbetia.android.holly.uc.call.ContactSearchFragment;
import com.telbetia.android.holly.uc.call.ContactsFragment;
import com.telbetia.android.holly.uc.call.SipMembersFragment;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.GridDividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.BaseFragmentActivity;
import com.telbetia.phone.ui.base.UCApplication;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;

//SIP方式拨打电话UI全由自己定制，使用Linphone的提供的通道连接通讯
public class LinphoneMainActivity extends BaseFragmentActivity {

    /**
     * Read in onDestroy: when it is 1, it is reset to 0 and OnLineWebActivity is started as this
     * screen closes. Being static, its value is shared by every instance of this activity.
     */
    public static int openWebFlag = 0;//打开WebView0：默认；1：打开
    //Tab分类
    private List<String> tabNames;
    //注册状态
    private ImageView regStateIcon;
    /**
     * Paired with regStateIcon; both are written only by updateRegistrationState.
     */
    private TextView regStateText;
    /**
     * Taken from UCApplication in init; its username, cut at the first "@", serves as the SIP
     * number in every CallCenter request made here.
     */
    private UserInfo userInfo;
    //Tab页切换指示器
    private IndicatorViewPager indicatorPresenter;
    //拨号盘挂断界面控件初始化
    private LinearLayout idleLayout;
    //拨号时界面控件初始化
    private LinearLayout outgoingLayout;
    /**
     * Backgrounds of these two icons are redrawn from SipManager state in updateCallUi, on button
     * clicks and on headset plug events.
     */
    private ImageView outgoingMuteIcon;
    private ImageView outgoingSpeakerIcon;
    //接听时界面控件初始化
    private LinearLayout incomingLayout;
    /**
     * Shows the caller's remote username, or the unknown_number string when that username is
     * empty.
     */
    private TextView incomingNameText;
    //通话中界面控件初始化
    private LinearLayout onTheLineLayout;
    /**
     * Rebased from the call's duration each time the call reaches Connected or StreamsRunning, so
     * it shows time since the call started rather than since the panel appeared.
     */
    private Chronometer callTimer;
    /**
     * Echoes digits pressed on the in-call keypad; it is cleared whenever the in-call panel is
     * shown.
     */
    private EditText dialInput;
    private ImageView onTheLineMuteIcon;
    private ImageView onTheLineSpeakerIcon;
    /**
     * Registered in onCreate, then unregistered and set to null in onDestroy.
     */
    private CallReceiver callReceiver;
    private SipManager sipManager;
    /**
     * The same instance is added in init and removed in onDestroy, so removal matches the
     * registered listener.
     */
    private CoreListener coreListener;
    /**
     * Credentials and addresses loaded in init from the per-user preferences, with "" when a key
     * is absent; fetchSipAccount and refreshSipAccount overwrite them with server values.
     */
    private String sipName;
    private String sipPassword;
    private String sipDomain;
    /**
     * Standby server address tried by the onResume fallback; it is stored under the preference key
     * "sipStandbyPbxExIp".
     */
    private String standbyPbxExIp;
    /**
     * Holds only the delayed standby-registration task; onPause removes all of its callbacks, so
     * the fallback fires only while the screen stays resumed.
     */
    private final Handler standbyHandler = new Handler();
    /**
     * Keypad labels in grid order; the adapter shows this array and the click handler indexes the
     * same array, so position 9 both displays and sends "*".
     */
    private String[] dialKeys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    //SIP账号注册接口
    private void registerSip() {
        // Needs only name and password; the domain may still be empty here when it comes from a
        // server response.
        if (!TextUtils.isEmpty(sipName) && !TextUtils.isEmpty(sipPassword)) {
            // The result arrives later through CoreListener.onRegistrationStateChanged, not as a
            // return value.
            sipManager.registerAccount(sipName, sipPassword, sipDomain);
        }
    }

    //获取SIP账号信息(本地未保存时)
    private void fetchSipAccount() {
        // The dialog stays up until one of the callbacks below dismisses it, so the screen waits
        // for credentials.
        showProgress(getResources().getString(R.string.please_wait), false);
        // The SIP number is the username up to the first "@", e.g. "1001@example" gives "1001"; a
        // username without "@" is used whole.
        String sipNo = userInfo.getUsername();
        if (userInfo.getUsername().contains("@")) {
            sipNo = userInfo.getUsername().split("@")[0];
        }
        // Both callbacks apply their results through runOnMainThread, so views, fields and dialogs
        // are touched on the main thread.
        CallCenter.getInstance().getSipInfo(userInfo.getAccount(), userInfo.getUsername(), userInfo.getPassword(), sipNo, new IndexedCallback<Map<String, String>>() {
            @Override
            public void onItem(int code, final Map<String, String> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response map uses the keys "sipNo", "sipPassword", "pbx" (kept as
                        // the domain) and "standbyPbxExIp".
                        String sipNo = data.get("sipNo");
                        String sipPassword = data.get("sipPassword");
                        String sipDomain = data.get("pbx");
                        String standbyPbxExIp = data.get("standbyPbxExIp");

                        // Written with commit before the fields change, so the next init reads
                        // these values from disk and skips this fetch.
                        SharedPreferences sp = getSharedPreferences(CommonUtils.getUserKey(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("sipName", sipNo);
                        editor.putString("sipPassword", sipPassword);
                        editor.putString("sipDomain", sipDomain);
                        editor.putString("sipStandbyPbxExIp", standbyPbxExIp);
                        editor.commit();

                        // The fields must be set before registerSip, which reads them rather than
                        // taking parameters.
                        LinphoneMainActivity.this.sipName = sipNo;
                        LinphoneMainActivity.this.sipPassword = sipPassword;
                        LinphoneMainActivity.this.sipDomain = sipDomain;
                        LinphoneMainActivity.this.standbyPbxExIp = standbyPbxExIp;
                        registerSip();
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // With no credentials the screen cannot register, so the dialog offers
                        // only a retry, which reruns the whole fetch, or leaving the activity.
                        showSelectDialog(getResources().getString(R.string.tip), message, getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new DialogHelper.UpdateListener() {
                            @Override
                            public void onPositive() {
                                fetchSipAccount();
                            }

                            @Override
                            public void onNegative() {
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    //刷新SIP账号信息，有变化时保存并重新注册
    private void refreshSipAccount() {
        // Runs with no progress dialog because init has already started registering with the
        // stored credentials.
        String sipNo = userInfo.getUsername();
        if (userInfo.getUsername().contains("@")) {
            sipNo = userInfo.getUsername().split("@")[0];
        }
        CallCenter.getInstance().getSipInfo(userInfo.getAccount(), userInfo.getUsername(), userInfo.getPassword(), sipNo, new IndexedCallback<Map<String, String>>() {
            @Override
            public void onItem(int code, final Map<String, String> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String sipNo = data.get("sipNo");
                        String sipPassword = data.get("sipPassword");
                        String sipDomain = data.get("pbx");
                        String standbyPbxExIp = data.get("standbyPbxExIp");
                        // Saves and re-registers only if at least one of the four values changed;
                        // identical values leave the current registration alone. equals is called
                        // on each new value, so the response is expected to carry all four keys.
                        if (!sipNo.equals(LinphoneMainActivity.this.sipName) || !sipPassword.equals(LinphoneMainActivity.this.sipPassword) || !sipDomain.equals(LinphoneMainActivity.this.sipDomain) || !standbyPbxExIp.equals(LinphoneMainActivity.this.standbyPbxExIp)) {
                            SharedPreferences sp = getSharedPreferences(CommonUtils.getUserKey(), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("sipName", sipNo);
                            editor.putString("sipPassword", sipPassword);
                            editor.putString("sipDomain", sipDomain);
                            editor.putString("sipStandbyPbxExIp", standbyPbxExIp);
                            editor.commit();

                            LinphoneMainActivity.this.sipName = sipNo;
                            LinphoneMainActivity.this.sipPassword = sipPassword;
                            LinphoneMainActivity.this.sipDomain = sipDomain;
                            LinphoneMainActivity.this.standbyPbxExIp = standbyPbxExIp;
                            registerSip();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the failure message contains the marker "3333##", the in-memory
                        // name and password are cleared and registration is disabled before the
                        // dialog appears.
                        if (message.contains("3333##")) {
                            sipName = "";
                            sipPassword = "";
                            sipManager.disableRegistration();
                        }
                        // The marker is removed from the displayed text; confirming the dialog
                        // finishes the activity.
                        showDialog(getResources().getString(R.string.tip), message.replaceAll("3333##", ""), getResources().getString(R.string.logout_), getResources().getString(R.string.logout_), 1, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Picks how a number is dialled. Registration status 2 (registered) requests a server callback
     * of type "sip". Otherwise the per-user int "sip_is_linearcalltype" decides: -1 (never chosen)
     * asks the user, 0 only shows a retry toast, and 1 requests a "Local" callback.
     */
    private void startDirectCall(final String contactName, final String phoneNum, String params) {
        if (sipManager.getRegistrationStatus() == 2) {
            requestCallback(phoneNum, "sip");
        } else {
            int isLinearCallType = CommonUtils.getSharedPrefInt(this, CommonUtils.getUserKey(), "sip_is_linearcalltype", -1);
            if (isLinearCallType == -1) {
                // The answer is stored, so the dialog appears at most once per user. Positive
                // stores 1 and dials now; negative stores 0 and does not dial.
                showSelectDialog(getResources().getString(R.string.tip), getResources().getString(R.string.registration_fallback_prompt), getResources().getString(R.string.direct_call_remember), getResources().getString(R.string.ignore_remember), new DialogHelper.UpdateListener() {
                    @Override
                    public void onPositive() {
                        CommonUtils.saveIntPref(LinphoneMainActivity.this, CommonUtils.getUserKey(), "sip_is_linearcalltype", 1);
                        requestCallback(phoneNum, "Local");
                    }

                    @Override
                    public void onNegative() {
                        CommonUtils.saveIntPref(LinphoneMainActivity.this, CommonUtils.getUserKey(), "sip_is_linearcalltype", 0);
                    }
                });
            } else if (isLinearCallType == 0) {
                CommonUtils.showShortToast(getResources().getString(R.string.registration_failed_retry));
            } else if (isLinearCallType == 1) {
                requestCallback(phoneNum, "Local");
            }
        }
    }

    /**
     * Shows exactly one of the four panels for the listed states. States not listed, such as
     * OutgoingRinging or Paused, leave the panels as they are. A null call falls back to the idle
     * panel.
     */
    private void updateCallUi(Call call) {
        if (call != null) {
            if (call.getState() == Call.State.OutgoingInit) {//通话初始化
                //拨号时界面
                idleLayout.setVisibility(View.GONE);
                outgoingLayout.setVisibility(View.VISIBLE);
                incomingLayout.setVisibility(View.GONE);
                onTheLineLayout.setVisibility(View.GONE);
                // Icons reflect SipManager's current flags at the moment the panel is shown.
                outgoingMuteIcon.setBackgroundResource(!sipManager.isHelperIdle() ? R.drawable.mute_normal : R.drawable.mute_select);
                outgoingSpeakerIcon.setBackgroundResource(sipManager.isHelperActive() ? R.drawable.speak_select : R.drawable.speak_normal);
            } else if (call.getState() == Call.State.IncomingReceived) {//收到来电
                //接听界面
                idleLayout.setVisibility(View.GONE);
                outgoingLayout.setVisibility(View.GONE);
                incomingLayout.setVisibility(View.VISIBLE);
                onTheLineLayout.setVisibility(View.GONE);
                // Falls back to the unknown_number string when the remote address carries no
                // username.
                String name = TextUtils.isEmpty(call.getRemoteAddress().getUsername()) ? getResources().getString(R.string.unknown_number) : call.getRemoteAddress().getUsername();
                incomingNameText.setText(name);
            } else if (call.getState() == Call.State.Connected || call.getState() == Call.State.StreamsRunning) {//正在通话
                //通话中界面
                idleLayout.setVisibility(View.GONE);
                outgoingLayout.setVisibility(View.GONE);
                incomingLayout.setVisibility(View.GONE);
                onTheLineLayout.setVisibility(View.VISIBLE);
                dialInput.setText("");
                // getDuration is in seconds, so the base is moved back by duration × 1000 ms. For
                // example, a call already 65 s old gives base = now − 65000 and the timer starts
                // at 01:05; rebasing on both Connected and StreamsRunning therefore keeps it
                // continuous.
                callTimer.setBase(SystemClock.elapsedRealtime() - call.getDuration() * 1000);
                callTimer.start();
                onTheLineMuteIcon.setBackgroundResource(!sipManager.isHelperIdle() ? R.drawable.mute_normal : R.drawable.mute_select);
                onTheLineSpeakerIcon.setBackgroundResource(sipManager.isHelperActive() ? R.drawable.speak_select : R.drawable.speak_normal);
            } else if (call.getState() == Call.State.Idle || call.getState() == Call.State.End || call.getState() == Call.State.Released || call.getState() == Call.State.Error) {//挂断
                //拨号盘界面
                idleLayout.setVisibility(View.VISIBLE);
                outgoingLayout.setVisibility(View.GONE);
                incomingLayout.setVisibility(View.GONE);
                onTheLineLayout.setVisibility(View.GONE);
            }
        } else {
            // No current call, as when init runs before any call exists, shows the dial tabs.
            idleLayout.setVisibility(View.VISIBLE);
            outgoingLayout.setVisibility(View.GONE);
            incomingLayout.setVisibility(View.GONE);
            onTheLineLayout.setVisibility(View.GONE);
        }
    }

    //0：未注册；1：注册中；2：已注册；3：注册失败；4：已注销
    private void updateRegistrationState(int state) {
        // States 0, 3 and 4 share the disconnected look and text. Values outside 0–4 change
        // nothing.
        if (state == 0) {
            regStateIcon.setBackgroundResource(R.drawable.status_disconnected);
            regStateText.setText(getResources().getString(R.string.invalid_1));
        } else if (state == 1) {
            regStateIcon.setBackgroundResource(R.drawable.status_away);
            regStateText.setText(getResources().getString(R.string.reconnect));
        } else if (state == 2) {
            regStateIcon.setBackgroundResource(R.drawable.status_available);
            regStateText.setText(getResources().getString(R.string.normal_));
        } else if (state == 3) {
            regStateIcon.setBackgroundResource(R.drawable.status_disconnected);
            regStateText.setText(getResources().getString(R.string.invalid_1));
        } else if (state == 4) {
            regStateIcon.setBackgroundResource(R.drawable.status_disconnected);
            regStateText.setText(getResources().getString(R.string.invalid_1));
        }
    }

    /**
     * 请求直拨服务
     */
    private void requestCallback(String phoneNum, final String type) {
        // The progress dialog is dismissed by whichever callback runs.
        showProgress(getResources().getString(R.string.please_wait), false);
        String sipNo = userInfo.getUsername();
        if (userInfo.getUsername().contains("@")) {
            sipNo = userInfo.getUsername().split("@")[0];
        }
        // type is "sip" when registered and "Local" after the fallback choice in startDirectCall.
        CallCenter.getInstance().directDial(userInfo.getAccount(), sipNo, phoneNum, type, new IndexedCallback<String>() {
            @Override
            public void onItem(int code, final String result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Only a "Local" request shows the server's result text in an acknowledge
                        // dialog; a successful "sip" request shows nothing.
                        if ("Local".equals(type)) {
                            new DialogHelper().showOptionDialog(LinphoneMainActivity.this, getResources().getString(R.string.tip), result, getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, final String result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Any failure text from the server is shown as a short toast.
                        CommonUtils.showShortToast(result);
                    }
                });
            }
        });
    }

    /**
     * The order matters. tabNames must exist before initView hands it to TabPagerAdapter, and the
     * views must exist before the state updates below draw into them.
     */
    private void init() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        tabNames = new ArrayList<>();
        tabNames.add(getResources().getString(R.string.recent_calls));
        tabNames.add(getResources().getString(R.string.assistant_contacts));
        tabNames.add(getResources().getString(R.string.mobileAddressBook));
        tabNames.add(getResources().getString(R.string.cloud_support_contacts));
        initView();

        SharedPreferences sp = getSharedPreferences(CommonUtils.getUserKey(), Context.MODE_PRIVATE);
        sipName = sp.getString("sipName", "");
        sipPassword = sp.getString("sipPassword", "");
        sipDomain = sp.getString("sipDomain", "");
        standbyPbxExIp = sp.getString("sipStandbyPbxExIp", "");
        sipManager = SipManager.getInstance(getApplicationContext());
        // SipManager comes from getInstance and may already hold a registration or a call, so the
        // UI is synchronised with it before the listener starts reporting changes.
        updateRegistrationState(sipManager.getRegistrationStatus());
        updateCallUi(sipManager.getCurrentCall());
        coreListener = new CoreListener();
        sipManager.addCoreListener(coreListener);
        // With all three values stored, it registers unless already registered (2), then checks
        // the server for changed values in the background. A missing value triggers the blocking
        // fetch instead.
        if (!TextUtils.isEmpty(sipName) && !TextUtils.isEmpty(sipPassword) && !TextUtils.isEmpty(sipDomain)) {
            if (sipManager.getRegistrationStatus() != 2) {
                registerSip();
            }
            refreshSipAccount();
        } else {
            fetchSipAccount();
        }

        // The existing note refers to CallReceiver being registered in onCreate only after init
        // returns. The 800 ms delay lets the receiver exist before this broadcast is sent.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("phone"))) {
            //延时处理发往广播事件，不然可能收不到
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String phoneName = getIntent().getStringExtra("name");
                    String phoneNum = getIntent().getStringExtra("phone");
                    String showPhoneNum = getIntent().getStringExtra("showPhoneNum");
                    String phoneParams = getIntent().getStringExtra("params");
                    // A missing name is replaced by the unknown_number string before broadcasting.
                    if (TextUtils.isEmpty(phoneName)) {
                        phoneName = getResources().getString(R.string.unknown_number);
                    }
                    sendBroadcast(new Intent("call_sipMember").putExtra("name", phoneName).putExtra("phoneNum", phoneNum).putExtra("showPhoneNum", showPhoneNum).putExtra("params", phoneParams));
                    // Removing the extras means later reads of this intent find no "phone" and do
                    // not repeat the call.
                    getIntent().removeExtra("name");
                    getIntent().removeExtra("phone");
                    getIntent().removeExtra("showPhoneNum");
                    getIntent().removeExtra("params");
                }
            }, 800);
        }
    }

    private void initView() {
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.assistant_phone));
        LinearLayout backLayout = findViewById(R.id.ll_pb_title_back);
        LinearLayout regStateLayout = findViewById(R.id.ll_regist_state_linphoneMainActivity);
        TextView settingText = findViewById(R.id.tv_setting_linphoneMainActivity);
        regStateIcon = findViewById(R.id.img_regist_state_linphoneMainActivity);
        regStateText = findViewById(R.id.tv_regist_state_linphoneMainActivity);

        //拨号盘挂断界面控件初始化
        idleLayout = findViewById(R.id.ll_callTelegram_linphoneMainActivity);
        // Tab strip and pager are bound by IndicatorViewPager; TabPagerAdapter supplies one tab
        // and one fragment per entry of tabNames.
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) findViewById(R.id.indicatorView_linphoneMainActivity);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_linphoneMainActivity);
        indicatorPresenter = new IndicatorViewPager(indicatorView, viewPager);
        indicatorPresenter.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabNames));
        indicatorView.setScrollBar(new TextWidthColorBar(getApplicationContext(), indicatorView, CommonUtils.getColor(R.color.blue), CommonUtils.dpToPx(getApplicationContext(), 2)));
        indicatorPresenter.setIndicatorOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColor(CommonUtils.getColor(R.color.blue), CommonUtils.getColor(R.color.XXXDeepGrey)));
        // With four tabs, an offscreen limit of three keeps every page's fragment alive while
        // switching.
        indicatorPresenter.setPageOffscreenLimit(3);

        //拨号时界面控件初始化
        outgoingLayout = findViewById(R.id.ll_outGoComingTelegram_linphoneMainActivity);
        LinearLayout outgoingMuteLayout = findViewById(R.id.ll_mute_outGoComingTelegram_linphoneMainActivity);
        outgoingMuteIcon = findViewById(R.id.img_mute_outGoComingTelegram_linphoneMainActivity);
        LinearLayout outgoingSpeakLayout = findViewById(R.id.ll_speak_outGoComingTelegram_linphoneMainActivity);
        outgoingSpeakerIcon = findViewById(R.id.img_speak_outGoComingTelegram_linphoneMainActivity);
        LinearLayout outgoingHangUpLayout = findViewById(R.id.ll_hangUp_outGoComingTelegram_linphoneMainActivity);
        //接听时界面控件初始化
        incomingLayout = findViewById(R.id.ll_inComingTelegram_linphoneMainActivity);
        incomingNameText = findViewById(R.id.tv_phoneName_inComingTelegram_linphoneMainActivity);
        LinearLayout incomingHangUpLayout = findViewById(R.id.ll_hangUp_inComingTelegram_linphoneMainActivity);
        LinearLayout incomingCallLayout = findViewById(R.id.ll_call_inComingTelegram_linphoneMainActivity);
        //通话中界面控件初始化
        onTheLineLayout = findViewById(R.id.ll_onTheLine_linphoneMainActivity);
        callTimer = findViewById(R.id.timer_onTheLine_linphoneMainActivity);
        dialInput = findViewById(R.id.et_onTheLine_linphoneMainActivity);
        RecyclerView phoneNumView = findViewById(R.id.recyclerView_onTheLine_linphoneMainActivity);
        // Three columns turn the twelve dialKeys into four rows of a phone keypad.
        GridLayoutManager layoutManager = new GridLayoutManager(CommonUtils.getContext(), 3, GridLayoutManager.VERTICAL, false);
        phoneNumView.setLayoutManager(layoutManager);
        phoneNumView.addItemDecoration(new GridDividerItemDecoration(CommonUtils.getColor(R.color.transparent), CommonUtils.dpToPx(CommonUtils.getContext(), 0), CommonUtils.dpToPx(CommonUtils.getContext(), 0)));
        SingleTypeAdapter<String> phoneNumAdapter = new PhoneNumAdapter(CommonUtils.getContext(), R.layout.item_phonenum, Arrays.asList(dialKeys));
        phoneNumAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Each press is appended to the visible field and sent as a DTMF tone in the
                // current call.
                dialInput.getText().append(dialKeys[position]);
                sipManager.sendDtmf(dialKeys[position]);
            }
        });
        phoneNumView.setAdapter(phoneNumAdapter);
        LinearLayout onTheLineMuteLayout = findViewById(R.id.ll_mute_onTheLine_linphoneMainActivity);
        onTheLineMuteIcon = findViewById(R.id.img_mute_onTheLine_linphoneMainActivity);
        LinearLayout onTheLineHangUpLayout = findViewById(R.id.ll_hangup_onTheLine_linphoneMainActivity);
        LinearLayout onTheLineSpeakLayout = findViewById(R.id.ll_speak_onTheLine_linphoneMainActivity);
        onTheLineSpeakerIcon = findViewById(R.id.img_speak_onTheLine_linphoneMainActivity);

        // One listener serves every button and dispatches on the view id.
        ClickListener listener = new ClickListener();
        backLayout.setOnClickListener(listener);
        settingText.setOnClickListener(listener);
        regStateLayout.setOnClickListener(listener);
        outgoingMuteLayout.setOnClickListener(listener);
        outgoingSpeakLayout.setOnClickListener(listener);
        outgoingHangUpLayout.setOnClickListener(listener);
        incomingHangUpLayout.setOnClickListener(listener);
        incomingCallLayout.setOnClickListener(listener);
        onTheLineMuteLayout.setOnClickListener(listener);
        onTheLineHangUpLayout.setOnClickListener(listener);
        onTheLineSpeakLayout.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because initView looks up views in it.
        setContentView(R.layout.activity_linphone_main);
        init();
        callReceiver = new CallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("call_sipMember");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Not exported, so broadcasts from other apps are refused. The system headset-plug
        // broadcast is still delivered.
        ContextCompat.registerReceiver(this, callReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Without microphone permission, offers a shortcut to this app's system settings page; the
        // screen stays usable either way.
        if (!CommonUtils.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            new DialogHelper().showAlertDialog(this, getResources().getString(R.string.tip), getResources().getString(R.string.no_microphone_permission), getResources().getString(R.string.Settings), getResources().getString(R.string.cancel), new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", LinphoneMainActivity.this.getPackageName(), null)));
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //移除通话状态监听
        sipManager.removeCoreListener(coreListener);
        // The web screen is opened during teardown, after the core listener has been removed.
        if (openWebFlag == 1) {
            //打开WebView
            openWebFlag = 0;
            startActivity(new Intent(LinphoneMainActivity.this, OnLineWebActivity.class));
        }
        // The null check and reset keep unregisterReceiver from running twice for one receiver.
        if (callReceiver != null) {
            unregisterReceiver(callReceiver);
            callReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending standby registration so it cannot fire while the screen is paused.
        standbyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Five seconds after each resume, if still not registered (status != 2), it registers
        // against the standby address. This needs name, password and standby address to be set and
        // the standby address to differ from the main domain.
        standbyHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //未注册成功时改用备用地址注册
                if (sipManager != null && sipManager.getRegistrationStatus() != 2 && !TextUtils.isEmpty(sipName) && !TextUtils.isEmpty(sipPassword) && !TextUtils.isEmpty(standbyPbxExIp) && !sipDomain.equals(standbyPbxExIp)) {
                    sipManager.registerAccount(sipName, sipPassword, standbyPbxExIp);
                }
            }
        }, 5000);
    }

    /**
     * Supplies fixed fragments for positions 0–3 and tab labels from the names list. A position
     * beyond 3 yields a null fragment.
     */
    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private List<String> names;

        public TabPagerAdapter(FragmentManager fragmentManager, List<String> tabNames) {
            super(fragmentManager);
            names = tabNames;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    //最近通话
                    fragment = new CallDialFragment();
                    break;
                case 1:
                    //助手通讯录
                    fragment = new SipMembersFragment();
                    break;
                case 2:
                    //手机通讯录
                    fragment = new ContactsFragment();
                    break;
                case 3:
                    //云端联系人
                    fragment = new ContactSearchFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given, so tab views are recycled rather than inflated each
            // time.
            ViewHolder viewHolder = ViewHolder.obtain(getApplicationContext(), convertView, parent, R.layout.item_chattabhost_margin10);
            TextView text = (TextView) viewHolder.findView(R.id.tv_tabNames_margin10);
            text.setText(names.get(position));
            return viewHolder.getRootView();
        }

        @Override
        public int getCount() {
            // A null list gives zero tabs; init supplies four names.
            return names == null ? 0 : names.size();
        }
    }

    /**
     * Binds each keypad label string to the text view of item_phonenum.
     */
    private class PhoneNumAdapter extends SingleTypeAdapter<String> {

        public PhoneNumAdapter(Context context, int layoutId, List<String> list) {
            super(context, layoutId, list);
        }

        @Override
        public void convert(CommonViewHolder2 holder, String item, int position) {
            TextView numText = (TextView) holder.getView(R.id.tv_num_item_phoneNum);
            numText.setText(item);
        }
    }

    /**
     * 页面按钮点击处理
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each branch handles one button id; ids not listed do nothing.
            int id = v.getId();
            if (id == R.id.ll_pb_title_back) {
                finish();
            } else if (id == R.id.tv_setting_linphoneMainActivity) {
                startActivity(new Intent(LinphoneMainActivity.this, LinphoneSettingActivity.class));
            } else if (id == R.id.ll_regist_state_linphoneMainActivity) {
                //刷新注册状态
                sipManager.refreshRegistration();
            } else if (id == R.id.ll_mute_outGoComingTelegram_linphoneMainActivity) {
                //拨号时界面
                sipManager.setLoudspeakerOn(!sipManager.isHelperIdle());
                // Passes the negation of isHelperIdle to setLoudspeakerOn, then reads isHelperIdle
                // again, so the icon shows the state after the toggle.
                outgoingMuteIcon.setBackgroundResource(!sipManager.isHelperIdle() ? R.drawable.mute_normal : R.drawable.mute_select);
            } else if (id == R.id.ll_speak_outGoComingTelegram_linphoneMainActivity) {
                //拨号时界面
                sipManager.setVibrateOnCall(!sipManager.isHelperActive());
                // Passes the negation of isHelperActive to setVibrateOnCall, then redraws the icon
                // from the resulting isHelperActive value.
                outgoingSpeakerIcon.setBackgroundResource(!sipManager.isHelperActive() ? R.drawable.speak_normal : R.drawable.speak_select);
            } else if (id == R.id.ll_hangUp_outGoComingTelegram_linphoneMainActivity) {
                //挂断当前通话
                sipManager.hangUp();
            } else if (id == R.id.ll_hangUp_inComingTelegram_linphoneMainActivity) {
                //接听界面
                sipManager.hangUp();
            } else if (id == R.id.ll_call_inComingTelegram_linphoneMainActivity) {
                //接听界面
                sipManager.acceptCall();
            } else if (id == R.id.ll_mute_onTheLine_linphoneMainActivity) {
                //通话中界面
                sipManager.setLoudspeakerOn(!sipManager.isHelperIdle());
                // Same toggle as the outgoing panel, drawn on the in-call panel's mute icon.
                onTheLineMuteIcon.setBackgroundResource(!sipManager.isHelperIdle() ? R.drawable.mute_normal : R.drawable.mute_select);
            } else if (id == R.id.ll_hangup_onTheLine_linphoneMainActivity) {
                //通话中界面
                sipManager.hangUp();
            } else if (id == R.id.ll_speak_onTheLine_linphoneMainActivity) {
                //通话中界面
                sipManager.setVibrateOnCall(!sipManager.isHelperActive());
                // Same toggle as the outgoing speaker button, drawn on the in-call panel's icon.
                onTheLineSpeakerIcon.setBackgroundResource(!sipManager.isHelperActive() ? R.drawable.speak_normal : R.drawable.speak_select);
            }
        }
    }

    /**
     * Forwards every call state change to updateCallUi with the changed call. It translates
     * Linphone registration states into the numeric codes used by updateRegistrationState.
     */
    private class CoreListener extends CoreListenerStub {
        @Override
        public void onCallStateChanged(Core lc, Call call, Call.State cstate, String message) {
            super.onCallStateChanged(lc, call, cstate, message);
            updateCallUi(call);
        }

        @Override
        public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
            // Mapping: None → 0, Progress → 1, Ok → 2, Failed → 3, Cleared → 4. For example, Ok
            // draws the available icon with the normal_ text.
            if (state == RegistrationState.None) {
                updateRegistrationState(0);
            } else if (state == RegistrationState.Progress) {
                updateRegistrationState(1);
            } else if (state == RegistrationState.Ok) {
                updateRegistrationState(2);
            } else if (state == RegistrationState.Cleared) {
                updateRegistrationState(4);
            } else if (state == RegistrationState.Failed) {
                updateRegistrationState(3);
            }
        }
    }

    /**
     * 拨号请求及耳机插拔广播处理
     */
    private class CallReceiver extends BroadcastReceiver {
        /**
         * Handles two actions: dial requests sent by this app's pages or by init, and headset plug
         * changes.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts the call first, then rebroadcasts "save_call_sipmember" with name, number and
            // display number; params is not forwarded.
            if ("call_sipMember".equals(intent.getAction())) {
                String name = intent.getStringExtra("name");
                String phoneNum = intent.getStringExtra("phoneNum");
                String showPhoneNum = intent.getStringExtra("showPhoneNum");
                String params = intent.getStringExtra("params");
                startDirectCall(name, phoneNum, params);
                sendBroadcast(new Intent("save_call_sipmember").putExtra("name", name).putExtra("phoneNum", phoneNum).putExtra("showPhoneNum", showPhoneNum));
            } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
                // State 0 means unplugged and 1 plugged. A missing value defaults to 2 and matches
                // neither branch. Both branches redraw both speaker icons from isHelperActive.
                if (intent.getIntExtra("state", 2) == 0) {
                    //耳机拔出
                    outgoingSpeakerIcon.setBackgroundResource(sipManager.isHelperActive() ? R.drawable.speak_select : R.drawable.speak_normal);
                    onTheLineSpeakerIcon.setBackgroundResource(!sipManager.isHelperActive() ? R.drawable.speak_normal : R.drawable.speak_select);
                } else if (intent.getIntExtra("state", 2) == 1) {
                    //耳机插入
                    outgoingSpeakerIcon.setBackgroundResource(sipManager.isHelperActive() ? R.drawable.speak_select : R.drawable.speak_normal);
                    onTheLineSpeakerIcon.setBackgroundResource(!sipManager.isHelperActive() ? R.drawable.speak_normal : R.drawable.speak_select);
                }
            }
        }
    }
}
