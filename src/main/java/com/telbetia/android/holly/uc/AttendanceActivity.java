/*
 * Drives a daily attendance punch screen. It loads the user's attendance rule and today's records
 * from the server, locates the device with the AMap location client, checks that fix against the
 * rule's configured sites, and submits on-work or off-work punches. Every network call runs on
 * UCApplication.threadPool or a new Thread and reports back only through messageHandler, whose
 * switch updates the views on the main thread. The flags needOnWorkSign and needOffWorkSign are
 * set while the records are rendered and decide which punch the sign button offers; pendingSign
 * and canSign guard a tap that first has to wait for a fresh location. A successful punch, a
 * return from the rule or location screens, or a change of day all go through resetState, which
 * clears these flags and reloads everything.
 */
package com.telbetia.android.holly.uc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.telbetia.android.resource.AppealType;
import com.telbetia.android.resource.AttendanceInfo;
import com.telbetia.android.resource.AttendanceInfo.DayStats;
import com.telbetia.android.resource.AttendanceInfo.LocationInfo;
import com.telbetia.android.resource.AttendanceInfo.RecordInfo;
import com.telbetia.android.resource.AttendanceInfo.Wifi;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Constants;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.DialogHelper.ConfirmListener;
import com.telbetia.android.utils.DialogHelper.RelocateListener;
import com.telbetia.android.utils.DialogHelper.UpdateListener;
import com.telbetia.android.utils.MessageDialog;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.android.utils.XorStringUtil;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.net.request.Md5Util;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the click listener for the title buttons, the sign button, the remark row and the
 * flexible-time text; onClick picks the action by view id.
 */
public class AttendanceActivity extends UcBaseActivity implements OnClickListener {

    private UserInfo userInfo;
    /**
     * Assigned on the worker thread by AttendanceInfoTask and again on the main thread when
     * INITATTENDANCE arrives. Most handler branches and sign paths read its rule without a null
     * check, so they depend on a successful load having happened first.
     */
    private AttendanceInfo attendanceInfo;
    private TextView signButton;
    /**
     * A new Timer is created for each early-leave dialog in doPunch. It posts COUNTDOWN once a
     * second and is cancelled either by the handler when the count drops below zero or by the
     * dialog's cancel button.
     */
    private Timer countdownTimer;
    private TextView workTimeText;
    private TextView noPunchText;
    private TextView manageHintText;
    private TextView locationHintText;

    private RelativeLayout onWorkLayout;

    /**
     * Server date in yyyy-MM-dd form. It is set in INITATTENDANCE and is part of the punch token
     * hashed in buildSignToken, so a punch made before the load has finished hashes a null date.
     */
    private String todayDate;
    /**
     * Server time in milliseconds, kept as a string. It is also stored in preferences as
     * todayTime, which checkDateChanged compares with the device date.
     */
    private String nowTime;
    private TextView onWorkTimeText;

    private TextView punchGoonText;
    private RelativeLayout signLayout;
    private RelativeLayout offWorkLayout;
    private TextView offWorkTimeText;
    private TextView locationStatusText;
    private TextView locationExplainText;
    private TextView onWorkRemarkLocationText;
    private TextView onWorkRemarkText;
    private TextView offWorkRemarkLocationText;
    private TextView offWorkRemarkText;
    private TextView wifiText;
    private TextView wifiPromptText;
    private LinearLayout ruleLayout;
    private ScrollView scrollView;
    private RelativeLayout infoSignLayout;

    private View viewLine;

    /**
     * Sent as RemarkType in the punch request; an empty or null value is sent as -1.
     */
    private String remarkType;

    /**
     * Off-work limit split into hour and minute in INITATTENDANCE; isEarlyLeave compares the
     * estimated server clock against these two fields.
     */
    private int offWorkHour;
    private int offWorkMinute;

    /**
     * Server clock minus device clock, captured when the attendance info loads. For example, if
     * the server reports 1,000,500 ms while the device reads 1,000,000 ms, the offset is 500, and
     * doPunch adds it to the device time to estimate the server time.
     */
    private long timeOffset;
    private WorkOrderApi service;
    private TextView dayRemarkText;
    /**
     * Sent as RemarkDay. When it ends with the days resource string, one trailing character is
     * removed; when it is empty, "0" is sent instead.
     */
    private String remarkDay;

    /**
     * needOnWorkSign is set when no record exists yet and the limit check has not passed.
     * showOnWorkRecord clears it and sets needOffWorkSign, and showOffWorkRecord clears both.
     * doPunch, the sign button label and refreshSignButton all branch on these two flags.
     */
    private boolean needOnWorkSign = false;
    private boolean needOffWorkSign = false;
    /**
     * Sent as LocationName. It is reset to the location-failed text on each load, replaced by the
     * reverse-geocoded address, and then replaced again by the matching site's name in
     * isInAttendanceArea or by the SSID of a matching Wi-Fi entry.
     */
    private String locationName = "";
    private TextView attendancePeriodText;
    private TextView flexTimeText;
    /**
     * Sent as Mac in the punch request. It is assigned only in the NOWIP branch, and only when the
     * MAC reported by the server is found among the rule's Wi-Fi entries.
     */
    private String wifiMac = "";
    private String pendingMac = "";
    /**
     * True while a sign tap is waiting for a new location fix. While it is set, the location
     * callback or the Wi-Fi check goes on to punch, or to show the confirm map for field staff,
     * instead of only updating the label. PunchTask and resetState clear it.
     */
    private boolean pendingSign = false;
    /**
     * Stops a second location-triggered sign from starting while one is in flight. Each
     * punch-result branch in the handler, each failure or out-of-area path, and both buttons of
     * the confirm dialog set it back to true.
     */
    private boolean canSign = true;

    /**
     * Set to 5 by doPunch. The handler shows the value and then decrements it on each tick, so the
     * ticks at 0 s through 5 s show 5 down to 0, and the tick at 6 s finds -1 and enables the
     * continue button.
     */
    int countdownSeconds = 0;
    /**
     * Sent as PunchType and overwritten from each on-work or off-work record. showOnWorkRecord and
     * showOffWorkRecord use it as a 1-based index into Constants.types.
     */
    private int punchType = 0;
    /**
     * Sent as OnWorkTime. It is taken from the punch time of the records and reset to 0 by
     * resetState.
     */
    private long onWorkTimeMillis = 0;
    /**
     * Rebuilt on each INITATTENDANCE from every Wi-Fi entry as SSID followed by MAC and a closing
     * parenthesis; clearing it first prevents duplicates on reload.
     */
    private ArrayList<String> wifiMacs = new ArrayList<String>();
    /**
     * Replaced when APPEALTYPE arrives; the remark row offers a picker only when this list is
     * non-empty.
     */
    private ArrayList<AppealType> appealTypes = new ArrayList<AppealType>();

    /**
     * Set when the user taps the relocate label. While it is true, an out-of-area fix or an
     * unrecognised location error falls back to the server-side Wi-Fi check, provided Wi-Fi is
     * connected.
     */
    private boolean relocating = false;
    private boolean autoRetry = false;
    /**
     * Created lazily on first use and then reused for every field-staff confirmation, so its
     * listeners and map view stay bound to this activity instance.
     */
    private MessageDialog confirmDialogHelper;

    /**
     * Coordinates of the last successful fix. They are sent with the punch, passed to
     * reverseGeocode, compared to each site, and used to place the map marker.
     */
    private double longitude;
    private double latitude;

    /**
     * Map inside mapDialogView. It is cleared and re-marked after every successful geocode, so the
     * confirm dialog shows the latest fix.
     */
    private AMap aMap;
    private View mapDialogView;

    /**
     * Device time of the last in-area fix that did not punch straight away. A sign tap or a
     * confirm within 60 seconds of it punches without locating again; a value of zero or an older
     * fix forces a new location.
     */
    private long lastLocateTime = 0;

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there.
     * It is the only path by which the worker tasks, the countdown timer and the remark callback
     * reach the views.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The rule has no sites. Users with role type 2 are offered
                // AttendanceLocationActivity under request code 80, and its return triggers
                // resetState in onActivityResult.
                case HandlerConstant.HAS_NO_LOCATION_RULE:
                    dismissProgress();
                    ruleLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    if (CommonUtils.containsType(userInfo.getRolelist(), 2)) {
                        manageHintText.setText(getResources().getString(R.string.click_to_manage));
                        new DialogHelper().showOptionDialog(AttendanceActivity.this, null, getResources().getString(R.string.no_attendance_location), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), 0, new ConfirmListener() {

                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(AttendanceActivity.this, AttendanceLocationActivity.class);
                                intent.putExtra("attendanceRule", true);
                                startActivityForResult(intent, 80);

                            }
                        });
                    } else {
                        manageHintText.setText(getResources().getString(R.string.contact_admin));

                    }
                    break;
                case HandlerConstant.GETFAIL:
                    dismissProgress();
                    showToast(getResources().getString(R.string.get_info_failed));
                    break;
                // No rule exists, and either loader can post this case. Role type 2 users get an
                // acknowledgement only; other users may open ManagerShowActivity with managerType
                // 2.
                case HandlerConstant.HAS_NO_RULE:
                    dismissProgress();
                    ruleLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    if (CommonUtils.containsType(userInfo.getRolelist(), 2)) {
                        manageHintText.setText(getResources().getString(R.string.click_to_manage));
                        showChoiceDialog(getResources().getString(R.string.tip),
                                getResources().getString(R.string.attendance_rule_missing), getResources().getString(R.string.acknowledged), "", 1, new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                    } else {
                        manageHintText.setText(getResources().getString(R.string.contact_admin));
                        showChoiceDialog(getResources().getString(R.string.tip),
                                getResources().getString(R.string.attendance_rule_missing_contact_admin), getResources().getString(R.string.go_to), getResources().getString(R.string.cancel), 0, new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {

                                        Intent intent = new Intent(AttendanceActivity.this, ManagerShowActivity.class).putExtra("managerType", 2);
                                        startActivity(intent);

                                    }
                                });
                    }
                    break;
                case HandlerConstant.APPEALTYPE:
                    // Unchecked cast of the list that AppealListTask built with JSON.parseArray.
                    appealTypes = (ArrayList<AppealType>) msg.obj;
                    break;
                // A tick from the early-leave countdown. Below zero, the timer stops and the
                // continue text turns blue and focusable, and the click listener in doPunch treats
                // that focus as permission to submit.
                case HandlerConstant.COUNTDOWN:
                    if (countdownSeconds < 0) {
                        countdownTimer.cancel();
                        punchGoonText.setText(getResources().getString(R.string.continue_clock_in));
                        punchGoonText.setTextColor(getResources().getColor(R.color.blue));
                        punchGoonText.setFocusable(true);

                    } else {
                        punchGoonText.setText(getResources().getString(R.string.continue_punch) + countdownSeconds + "");
                        punchGoonText.setTextColor(getResources().getColor(R.color.bg_grey));
                        punchGoonText.setFocusable(false);
                        countdownSeconds--;
                    }


                    break;
                // These two numeric codes are reported as a failed setting. uploadPunchRecord
                // forwards its callback index as the message code, so such codes can arrive
                // through that path.
                case 65511:
                case 65512:
                    dismissProgress();
                    showToast(getResources().getString(R.string.set_failed));
                    break;
                case HandlerConstant.SAVE_REMARK_SUCCESS:
                    dismissProgress();
                    break;
                // msg.obj is the MAC that WifiCheckTask read from the server. All configured MACs
                // are joined into one string, which is then searched for the reported value. For
                // example, entries "aa:bb" and "cc:dd" give "aa:bbcc:dd", which contains "cc:dd".
                // An exact match also supplies the SSID used as locationName.
                case HandlerConstant.NOWIP:
                    dismissProgress();
                    signButton.setClickable(true);
                    String wifiLists = "";
                    List<Wifi> wifi = attendanceInfo.getWifi();
                    for (int i = 0; i < wifi.size(); i++) {
                        wifiLists += wifi.get(i).getMac();
                        if (wifi.get(i).getMac().equals((String) msg.obj)) {
                            locationName = wifi.get(i).getSsid();
                        }
                    }
                    if (wifiLists.contains((String) msg.obj)) {
                        wifiMac = (String) msg.obj;
                        if (needOnWorkSign) {
                            signButton.setText(getResources().getString(R.string.onwork_sign));
                        } else if (needOffWorkSign) {
                            signButton.setText(getResources().getString(R.string.offwork_sign));
                        }
                        locationStatusText.setVisibility(View.VISIBLE);
                        locationHintText.setVisibility(View.GONE);
                        locationStatusText.setText(getResources().getString(R.string.in_area));
                        locationStatusText.setTextSize(12);
                        locationStatusText.setTextColor(getResources().getColor(R.color.purple_brow));
                        // The tap that started this check is still waiting, so the punch goes
                        // ahead right away with the matched MAC.
                        if (pendingSign) {
                            wifiMac = (String) msg.obj;
                            doPunch();
                        }
                    } else {
                        // Not on a configured Wi-Fi. The label switches to relocate, so the next
                        // tap starts locating again instead of signing.
                        relocating = false;
                        locationStatusText.setVisibility(View.VISIBLE);
                        locationHintText.setVisibility(View.VISIBLE);
                        signButton.setText(getResources().getString(R.string.setlocation_again));
                        locationStatusText.setText(getResources().getString(R.string.no_area) + locationName);
                        locationHintText.setText(getResources().getString(R.string.not_in_area));
                        locationExplainText.setVisibility(View.VISIBLE);

                        wifiPromptText.setVisibility(View.VISIBLE);
                    }
                    break;
                // Main render after a load. It fills the rule text, records the server clock,
                // draws today's records, and sets the flags that decide which punch is still owed.
                case HandlerConstant.INITATTENDANCE:
                    dismissProgress();
                    attendanceInfo = (AttendanceInfo) msg.obj;
                    if (attendanceInfo.isWorkDay) {
                        ruleLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        String onWorkTime = attendanceInfo.getRule().getOnWorkTimeLimit();
                        String offWorkTime = attendanceInfo.getRule().getOffWorkTimeLimit();
                        // The limits are milliseconds after midnight. For example, "32400000"
                        // gives 32400000 / 3600000 = 9 hours with a 0-minute remainder, which is
                        // shown as "09"; "64800000" becomes 18:00. Single digits are padded with a
                        // leading zero.
                        int onHour = Integer.valueOf(onWorkTime) / (3600 * 1000);
                        offWorkHour = Integer.valueOf(offWorkTime) / (3600 * 1000);
                        int onMinute = (Integer.valueOf(onWorkTime) % (3600 * 1000)) / (60 * 1000);
                        String onHour1 = (onHour < 10) ? "0" + onHour : "" + onHour;
                        String onMinute1 = (onMinute < 10) ? "0" + onMinute : "" + onMinute;
                        offWorkMinute = (Integer.valueOf(offWorkTime) % (3600 * 1000)) / (60 * 1000);
                        String offHour = (offWorkHour < 10) ? "0" + offWorkHour : "" + offWorkHour;
                        String offMinute = (offWorkMinute < 10) ? "0" + offWorkMinute : "" + offWorkMinute;
                        attendancePeriodText.setText(attendanceInfo.getRule().getPeroidFrom() + "--" + attendanceInfo.getRule().getPeroidTo());
                        workTimeText.setText(onHour1 + ":" + onMinute1 + "-" + offHour + ":" + offMinute);
                        nowTime = attendanceInfo.getNow();
                        // Saved so that checkDateChanged can detect a new day when the activity
                        // resumes.
                        getSharedPreferences(BroadcastConstant.USERINFO, MODE_PRIVATE).edit().putString("todayTime", nowTime).apply();
                        long localSystemMillis = System.currentTimeMillis();
                        long serverTimeMillis = Long.valueOf(nowTime);
                        timeOffset = serverTimeMillis - localSystemMillis;
                        todayDate = CommonUtils.formatDateTimeWithPattern(serverTimeMillis, "yyyy-MM-dd");
                        // No record today. If the server time is already past the hour and minute
                        // passed here, the on-work slot is drawn as missed, which also makes an
                        // off-work punch the next one owed. Otherwise an on-work punch is owed.
                        // Either way a location starts at once.
                        if (attendanceInfo.getRecord().size() == 0) {
                            boolean afterOnWorkLimit = isAfterOnWorkLimit(serverTimeMillis, offHour, offMinute);
                            if (afterOnWorkLimit) {
                                showOnWorkRecord("", getResources().getString(R.string.no_location_info), 0);
                            } else {
                                needOnWorkSign = true;
                            }
                            startLocating();
                        } else if (attendanceInfo.getRecord().size() > 0) {
                            // With exactly one record an off-work punch may still be due, so a
                            // location starts; with two or more records, no location is started.
                            if (attendanceInfo.getRecord().size() == 1) {
                                startLocating();
                            }
                            // Records are drawn in list order. An offWork record hides the sign
                            // button and clears both flags, so it takes effect over an onWork
                            // record drawn earlier.
                            for (int i = 0; i < attendanceInfo.getRecord().size(); i++) {
                                RecordInfo record = attendanceInfo.getRecord().get(i);
                                if ("onWork".equals(record.getRecordType())) {
                                    String punchTime = record.getPunchTime();
                                    String locationName = record.getLocationName();
                                    punchType = record.getPunchType();
                                    if (!TextUtils.isEmpty(punchTime)) {
                                        onWorkTimeMillis = Long.valueOf(punchTime);
                                    }
                                    showOnWorkRecord(punchTime, locationName, punchType);
                                }
                                if (attendanceInfo.getDayStats().isLostPunch == 1) {
                                    showOnWorkRecord("", getResources().getString(R.string.no_location_info), 0);
                                }
                                if ("offWork".equals(record.getRecordType())) {
                                    String punchTime = record.getPunchTime();
                                    String locationName = record.getLocationName();
                                    punchType = record.getPunchType();
                                    if (!TextUtils.isEmpty(punchTime)) {
                                        onWorkTimeMillis = Long.valueOf(punchTime);
                                    }
                                    showOffWorkRecord(punchTime, locationName, punchType);
                                }
                            }
                        }
                        // A day-stats entry with an id and a remark type shows that type; any
                        // other case shows the add-reason prompt.
                        DayStats dayStats = attendanceInfo.getDayStats();
                        if (!TextUtils.isEmpty(dayStats.getId())) {
                            String remarkTypeName = dayStats.getRemarkType();
                            if (!TextUtils.isEmpty(remarkTypeName)) {
                                dayRemarkText.setText(remarkTypeName);
                            } else {
                                dayRemarkText.setText(getResources().getString(R.string.add_reson_1));
                            }
                        } else {
                            dayRemarkText.setText(getResources().getString(R.string.add_reson_1));
                        }
                        infoSignLayout.setVisibility(View.VISIBLE);
                    } else {
                        ruleLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        noPunchText.setText(getResources().getString(R.string.no_punch_today));
                        manageHintText.setVisibility(View.GONE);
                    }
                    // Runs on both work and non-work days. The flexible-time note appears only for
                    // a non-empty value other than "0", and its text is built from the resource
                    // strings around that value.
                    String flexTimeValue = attendanceInfo.getRule().getFlexTimeValue();
                    if (!TextUtils.isEmpty(flexTimeValue) && !flexTimeValue.equals("0")) {
                        flexTimeText.setVisibility(View.VISIBLE);
                        flexTimeText.setText(getResources().getString(R.string.flexible_time) + flexTimeValue + getResources().getString(R.string.minutes));
                    } else {
                        flexTimeText.setVisibility(View.GONE);
                    }
                    wifiMacs.clear();
                    for (int i = 0; i < attendanceInfo.getWifi().size(); i++) {
                        wifiMacs.add(attendanceInfo.getWifi().get(i).getSsid() + "" + attendanceInfo.getWifi().get(i).getMac() + ")");
                    }
                    break;
                // The loading failed. Unless the activity is already finishing, the user can retry
                // the load with AttendanceInfoTask or close the screen.
                case HandlerConstant.INITATTENDANCEFAIL:
                    dismissProgress();
                    if (!isFinishing()) {
                        new DialogHelper().showConfirmDialog(AttendanceActivity.this, getResources().getString(R.string.get_signinfo_fail), "", getResources().getString(R.string.reload),
                                getResources().getString(R.string.cancel), new UpdateListener() {

                                    @Override
                                    public void onPositive() {
                                        showProgress(getResources().getString(R.string.initialize), false);
                                        UCApplication.threadPool.execute(new AttendanceInfoTask());
                                    }

                                    @Override
                                    public void onNegative() {
                                        finish();
                                    }
                                });
                    }
                    break;
                // An XMException from a request. The sign button and canSign are re-enabled so the
                // user can try again.
                case HandlerConstant.NET_COLLECT_FAIL:
                    dismissProgress();
                    signButton.setClickable(true);
                    canSign = true;
                    if (!isFinishing()) {
                        new DialogHelper().showOptionDialog(AttendanceActivity.this, getResources().getString(R.string.new_connect_fail), "", getResources().getString(R.string.ok_),
                                getResources().getString(R.string.cancel), 1, new ConfirmListener() {

                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                    }
                    break;
                // PunchTask sends the punchTime and punchType strings from the server. The type
                // must be a numeric string for Integer.valueOf to parse it. resetState reloads the
                // day before the result dialog opens.
                case HandlerConstant.PUNCHSUCCESS:
                    signButton.setClickable(true);
                    dismissProgress();
                    canSign = true;
                    Map<String, String> params1 = (Map<String, String>) msg.obj;
                    String time = params1.get("time");
                    Integer state = Integer.valueOf(params1.get("type"));
                    resetState();
                    showPunchResultDialog(time, state);
                    break;
                case HandlerConstant.SIGN_FAIL:
                    signButton.setClickable(true);
                    dismissProgress();
                    canSign = true;
                    showToast(R.string.sign_fail);
                    break;
                // The Wi-Fi check did not return a usable MAC. The failure text is shown with the
                // none string as its detail.
                case HandlerConstant.GETIPFAIL:
                    dismissProgress();
                    showLocationFailure(getResources().getString(R.string.none));
                    break;
                // The server rejected a duplicate punch (reason 403 here; 406 and 407 below). The
                // button is re-enabled and its label rebuilt from the current flags.
                case HandlerConstant.NO_SIGN_AGAIN:
                    signButton.setClickable(true);
                    dismissProgress();
                    canSign = true;
                    showToast(R.string.now_sign_twoice);
                    refreshSignButton();
                    break;
                case HandlerConstant.ONWORK_SIGN_AGAIN:
                    signButton.setClickable(true);
                    dismissProgress();
                    canSign = true;
                    showToast(getResources().getString(R.string.no_onworkdsign_twoice));
                    refreshSignButton();
                    break;
            }

        }

        ;
    };

    /**
     * Shows the location failure with errMessage appended. Setting the relocate label is what
     * routes the next tap in onClick to startLocating.
     */
    private void showLocationFailure(String errMessage) {
        relocating = false;
        signButton.setClickable(true);
        signButton.setText(getResources().getString(R.string.setlocation_again));
        locationStatusText.setText(getResources().getString(R.string.location_fail) + errMessage);
        locationStatusText.setTextSize(18);
        locationStatusText.setTextColor(getResources().getColor(R.color.bg_grey));
        locationHintText.setVisibility(View.GONE);
        locationExplainText.setVisibility(View.VISIBLE);
        locationExplainText.setText(getResources().getString(R.string.position_allowed_prompt3));
        wifiPromptText.setVisibility(View.VISIBLE);
    }

    /**
     * Confirmation step for field staff, showing the map of the last fix. Confirm punches only if
     * that fix is less than 60 seconds old: a fix at t and a confirm at t + 75 s gives 75000 ≥
     * 60000, so the dialog shows a timeout toast and re-enables signing instead. Relocate restarts
     * the location client, and the new fix comes through locationListener.
     */
    private void showConfirmLocationDialog() {
        if (confirmDialogHelper == null) {

            confirmDialogHelper = new DialogHelper().showRelocateDialog(this, getResources().getString(R.string.Confirm_Location),
                    mapDialogView, getResources().getString(R.string.Confirm_Mark), getResources().getString(R.string.Cancel),
                    new UpdateListener() {
                        @Override
                        public void onPositive() {
                            long current = System.currentTimeMillis();
                            long interval = Math.abs(lastLocateTime - current);
                            if (lastLocateTime == 0 || interval >= 1000 * 60) {
                                signButton.setClickable(true);
                                canSign = true;
                                String errMsg = getResources().getString(R.string.location_timeout) + "," + getResources().getString(R.string.setlocation_again);
                                showToast(errMsg);
                            } else {
                                doPunch();
                            }
                        }

                        @Override
                        public void onNegative() {
                            signButton.setClickable(true);
                            canSign = true;
                        }
                    }, new RelocateListener() {
                        @Override
                        public void onRelocate() {
                            locationClient.startLocation();
                        }
                    });
        }
        confirmDialogHelper.show();
    }

    /**
     * Offers to open the system Wi-Fi settings screen through its intent action string.
     */
    private void showWifiDisabledDialog() {
        new DialogHelper().showOptionDialog(AttendanceActivity.this, getResources().getString(R.string.tip), getResources().getString(R.string.enable_wifi), getResources().getString(R.string.turn_on),
                getResources().getString(R.string.cancel), 0, new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                        startActivity(wifiSettingsIntent);
                    }
                });
    }

    /**
     * Builds and sends the PunchClock request as a blocking call. In this class it is called only
     * from PunchTask, on a pool thread. It gathers the current SSID and device id from
     * CommonUtils, the token from buildSignToken, and the location, remark and punch fields, and
     * logs both the request and the reply through writeDebugLog.
     */
    private String buildPunchRequest() throws XMException, IOException {
        String wifiName = CommonUtils.getWifiSsid();
        String token = buildSignToken();
        String deviceId2 = CommonUtils.getDeviceId();
        RequestParams params = new RequestParams("");
        params.put("Method", "PunchClock");
        // The single-argument URLEncoder.encode uses the platform's default charset.
        params.put("LocationName", URLEncoder.encode(locationName));
        params.put("Token", token);
        params.put("Account", userInfo.getAccount());
        params.put("User", userInfo.getId());

        params.put("Longitude", "" + longitude);
        params.put("Latitude", "" + latitude);
        if (!TextUtils.isEmpty("")) {
            params.put("Remark", "");
        } else {
            params.put("Remark", "");
        }
        // A remarkType that is not numeric throws NumberFormatException here, and PunchTask turns
        // that into SIGN_FAIL.
        params.put("RemarkType", !TextUtils.isEmpty(remarkType) ? Integer.valueOf(remarkType) : -1);
        String day;
        // Removes exactly one trailing character when the value ends with the days string, for
        // example "2" followed by a one-character unit becomes "2".
        if (!TextUtils.isEmpty(remarkDay)) {
            if (remarkDay.endsWith(getResources().getString(R.string.days))) {
                day = remarkDay.substring(0, remarkDay.length() - 1);
            } else {
                day = remarkDay;
            }
        } else {
            day = "0";
        }
        params.put("RemarkDay", day);
        params.put("PunchType", punchType);
        params.put("OnWorkTime", onWorkTimeMillis);
        params.put("Picture", "Picture");
        params.put("Ssid", wifiName);
        params.put("Mac", wifiMac);
        params.put("DeviceId", deviceId2);
        writeDebugLog(getResources().getString(R.string.request) + params.toJson());
        String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.API_KEY_PARAMS);
        writeDebugLog(getResources().getString(R.string.result) + userInfo.getId() + result);
        return result;
    }

    /**
     * Queues the punch request; callers show the signing progress first, and the handler dismisses
     * it when the result arrives.
     */
    private void submitPunch() {
        UCApplication.threadPool.execute(new PunchTask());
    }

    /**
     * Maps the punch reply to exactly one handler message. "Succeed" equal to "true" gives
     * PUNCHSUCCESS with time and type; Reason 403 gives NO_SIGN_AGAIN; 406 and 407 give
     * ONWORK_SIGN_AGAIN; an XMException gives NET_COLLECT_FAIL; anything else, including parse
     * errors, gives SIGN_FAIL. Each of these branches re-enables the sign button.
     */
    private class PunchTask implements Runnable {
        @Override
        public void run() {
            // Cleared before the request so that a later location fix does not start a second
            // punch for the same tap.
            pendingSign = false;
            Message msg = new Message();
            try {
                JSONObject object = JSON.parseObject(buildPunchRequest());
                if ("true".equals(object.getString("Succeed"))) {
                    Map<String, String> map = new HashMap<String, String>();
                    String punchTime = object.getString("punchTime");
                    String punchTypeValue = object.getString("punchType");
                    map.put("time", punchTime);
                    map.put("type", punchTypeValue);
                    msg.obj = map;
                    msg.what = HandlerConstant.PUNCHSUCCESS;
                } else if ("403".equals(object.getString("Reason"))) {
                    msg.what = HandlerConstant.NO_SIGN_AGAIN;
                } else if ("406".equals(object.getString("Reason"))) {
                    msg.what = HandlerConstant.ONWORK_SIGN_AGAIN;
                } else if ("407".equals(object.getString("Reason"))) {
                    msg.what = HandlerConstant.ONWORK_SIGN_AGAIN;
                } else {
                    msg.what = HandlerConstant.SIGN_FAIL;
                }
            } catch (XMException e) {
                msg.what = HandlerConstant.NET_COLLECT_FAIL;
            } catch (Exception e) {
                msg.what = HandlerConstant.SIGN_FAIL;
            }
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Blocking request for the account's attendance templates, which AppealListTask turns into
     * appeal types.
     */
    private String queryAttendanceTemplate() throws XMException, IOException {
        RequestParams params = new RequestParams("");
        params.put("Method", "QueryAttendanceTemplate");
        params.put("Account", userInfo.getAccount());
        return ServerConfig.getInstance().sendRequest(params, ServerConfig.API_KEY_PARAMS);
    }

    /**
     * Loads the appeal types in parallel with AttendanceInfoTask. On success it posts the parsed
     * list; Reason 404 becomes HAS_NO_RULE, an XMException becomes NET_COLLECT_FAIL, and anything
     * else becomes GETFAIL.
     */
    private class AppealListTask implements Runnable {
        @Override
        public void run() {
            Message msg = new Message();
            try {
                String result = queryAttendanceTemplate();
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    if ("true".equals(jsonObject.getString("Succeed"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Result");
                        List<AppealType> list = JSON.parseArray(jsonArray.toJSONString(), AppealType.class);
                        msg.what = HandlerConstant.APPEALTYPE;
                        msg.obj = list;
                    } else {
                        msg.what = HandlerConstant.GETFAIL;
                    }
                } else if ("404".equals(jsonObject.getString("Reason"))) {
                    msg.what = HandlerConstant.HAS_NO_RULE;
                } else {
                    msg.what = HandlerConstant.GETFAIL;
                }
            } catch (XMException e) {
                msg.what = HandlerConstant.NET_COLLECT_FAIL;
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = HandlerConstant.GETFAIL;
            }
            messageHandler.sendMessage(msg);
        }

    }

    /**
     * Blocking reverse-geocode request run on a pool thread. It does not throw; every failure is
     * folded into state "fail". A successful reply with a missing or empty address still gives
     * state "success" and an empty address.
     */
    private Map<String, String> reverseGeocode(double lng, double lat) {
        RequestParams params = null;
        Map<String, String> map = new HashMap<String, String>();
        try {
            params = new RequestParams("");
            params.put("Method", "");
            params.put("longitude", String.valueOf(lng));
            params.put("latitude", String.valueOf(lat));
            String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.API_KEY_PARAMS);
            JSONObject object = JSON.parseObject(result);
            if ("true".equals(object.getString("Succeed"))) {
                JSONObject result2 = object.getJSONObject("Result");
                String address = "";
                if (result2 != null && !TextUtils.isEmpty(result2.getString("address"))) {
                    address = result2.getString("address");
                }
                map.put("state", "success");
                map.put("address", address);
            } else {
                map.put("state", "fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            map.put("state", "fail");
        }
        return map;
    }

    /**
     * Blocking request whose reply WifiCheckTask reads for the MAC seen by the server.
     */
    private String fetchWifiMac() throws XMException, IOException {
        RequestParams params = new RequestParams("");
        return ServerConfig.getInstance().sendRequest(params, ServerConfig.API_KEY_PARAMS);
    }

    /**
     * Blocking request for the user's rule, sites, Wi-Fi list, records and day stats.
     */
    private String fetchAttendanceInfo() throws XMException, IOException {
        RequestParams params = new RequestParams("");
        params.put("Method", "GetAttendanceInfo");
        params.put("User", userInfo.getId());
        params.put("Account", userInfo.getAccount());
        return ServerConfig.getInstance().sendRequest(params, ServerConfig.API_KEY_PARAMS);
    }

    /**
     * Posts NOWIP with the reported MAC when the reply succeeds and that value is non-empty. Every
     * other outcome posts GETIPFAIL, including an XMException, which the other tasks report as
     * NET_COLLECT_FAIL instead.
     */
    private class WifiCheckTask implements Runnable {
        @Override
        public synchronized void run() {
            String result;
            String mac;
            Message msg = new Message();
            try {
                result = fetchWifiMac();
                JSONObject object = JSON.parseObject(result);
                if ("true".equals(object.getString("Succeed"))) {
                    mac = object.getString("");
                    if (!TextUtils.isEmpty(mac)) {
                        msg.obj = mac;
                        msg.what = HandlerConstant.NOWIP;
                    } else {
                        msg.what = HandlerConstant.GETIPFAIL;
                    }
                } else {
                    msg.what = HandlerConstant.GETIPFAIL;
                }
            } catch (XMException e1) {
                msg.what = HandlerConstant.GETIPFAIL;
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = HandlerConstant.GETIPFAIL;
            }
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 获取打卡信息
     **/
    public class AttendanceInfoTask implements Runnable {

        /**
         * Parses Result into AttendanceInfo and stores it in the field from this worker thread. A
         * null or empty site list is reported as HAS_NO_LOCATION_RULE before any rendering. Reason
         * 404 becomes HAS_NO_RULE, an XMException becomes NET_COLLECT_FAIL, and any other failure
         * becomes INITATTENDANCEFAIL.
         */
        @Override
        public void run() {
            String result;
            Message msg = new Message();
            try {
                result = fetchAttendanceInfo();
                JSONObject object = JSON.parseObject(result);
                if ("true".equals(object.getString("Succeed"))) {
                    attendanceInfo = JSON.parseObject(String.valueOf(object.getJSONObject("Result")), AttendanceInfo.class);
                    if (attendanceInfo.getLocation() == null || attendanceInfo.getLocation().size() == 0) {
                        msg.what = HandlerConstant.HAS_NO_LOCATION_RULE;
                    } else {
                        msg.what = HandlerConstant.INITATTENDANCE;
                        msg.obj = attendanceInfo;
                    }
                } else if ("404".equals(object.getString("Reason"))) {
                    msg.what = HandlerConstant.HAS_NO_RULE;
                } else {
                    msg.what = HandlerConstant.INITATTENDANCEFAIL;
                }
            } catch (XMException e) {
                msg.what = HandlerConstant.NET_COLLECT_FAIL;
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = HandlerConstant.INITATTENDANCEFAIL;
            }
            messageHandler.sendMessage(msg);
        }

    }

    /**
     * 加载打卡信息和申诉类型列表
     **/
    private void loadAttendanceData() {
        // Resets locationName to the location-failed text, so a punch sent before a geocode
        // succeeds carries that text. The two tasks below run concurrently on the pool and may
        // post in either order.
        locationName = getResources().getString(R.string.location_failed);
        showProgress(getResources().getString(R.string.loading_1), false);
        // 获取打卡信息
        UCApplication.threadPool.execute(new AttendanceInfoTask());

        UCApplication.threadPool.execute(new AppealListTask());
    }

    /**
     * Looks up every view the handler later touches, so it has to run before loadAttendanceData.
     * It also builds the map dialog view once.
     */
    private void initViews() {
        View tile = findViewById(R.id.publicTitle);
        View view = tile.findViewById(R.id.img_pb_title_back);
        view.setVisibility(View.VISIBLE);

        View tile_modify = tile.findViewById(R.id.tv_modify);
        tile_modify.setVisibility(View.VISIBLE);
        ((TextView) tile_modify).setText(getResources().getString(R.string.statistics));
        tile_modify.setOnClickListener(this);

        TextView tile_other = (TextView) tile.findViewById(R.id.tv_other1);
        tile_other.setOnClickListener(this);

        view.setOnClickListener(this);
        workTimeText = (TextView) findViewById(R.id.work_time);
        attendancePeriodText = (TextView) findViewById(R.id.tv_attendancePeriod);
        TextView text = (TextView) tile.findViewById(R.id.tv_title);
        // The "(?)" title opens the help page in WebActivity, with the user's account as a query
        // parameter.
        text.setText(getResources().getString(R.string.attendance) + "(?)");
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttendanceActivity.this, WebActivity.class);
                intent.putExtra("url", ServerConfig.getH5IndexUrl() + "help.html?account=" + userInfo.getAccount());
                intent.putExtra("isHelper", true);
                startActivity(intent);
            }
        });
        viewLine = findViewById(R.id.view_line);
        viewLine.setVisibility(View.GONE);
        signButton = (TextView) findViewById(R.id.tv_sign);
        signButton.setOnClickListener(this);
        signButton.setVisibility(View.VISIBLE);
        LinearLayout remarkLayout = (LinearLayout) findViewById(R.id.remark_ll);
        remarkLayout.setVisibility(View.VISIBLE);
        remarkLayout.setOnClickListener(this);
        dayRemarkText = (TextView) findViewById(R.id.tv_day_remark);
        scrollView = (ScrollView) findViewById(R.id.scroll_view_attendance);
        ruleLayout = (LinearLayout) findViewById(R.id.ll_rule);
        ruleLayout.setVisibility(View.GONE);
        noPunchText = (TextView) findViewById(R.id.tv_1);
        manageHintText = (TextView) findViewById(R.id.tv_2);
        infoSignLayout = (RelativeLayout) findViewById(R.id.info_sign);
        infoSignLayout.setVisibility(View.GONE);

        signLayout = (RelativeLayout) findViewById(R.id.rl_sign);
        locationStatusText = (TextView) findViewById(R.id.tv_sign_location);
        locationHintText = (TextView) findViewById(R.id.tv_sign_location_mark);
        onWorkLayout = (RelativeLayout) findViewById(R.id.onwork_rl);
        onWorkTimeText = (TextView) findViewById(R.id.tv_worktime);
        onWorkRemarkLocationText = (TextView) findViewById(R.id.tv_onwork_remak_t_location);
        onWorkRemarkText = (TextView) findViewById(R.id.tv_onwork_remak);
        onWorkLayout.setVisibility(View.GONE);
        offWorkLayout = (RelativeLayout) findViewById(R.id.offwork_rl);
        offWorkTimeText = (TextView) findViewById(R.id.tv_offworktime);
        offWorkRemarkLocationText = (TextView) findViewById(R.id.tv_offwork_remak_t_location);
        offWorkRemarkText = (TextView) findViewById(R.id.tv_offwork_remak);
        offWorkLayout.setVisibility(View.GONE);
        locationExplainText = (TextView) findViewById(R.id.tv_sign_location_explain);
        wifiText = (TextView) findViewById(R.id.ip_wifi);

        wifiPromptText = (TextView) findViewById(R.id.ip_prompt);
        flexTimeText = (TextView) findViewById(R.id.tv_flextime);
        flexTimeText.setOnClickListener(this);
        // Role type 2 sees the management entry, which opens AttendanceRuleActivity under request
        // code 80.
        if (CommonUtils.containsType(userInfo.getRolelist(), 2)) {
            tile_other.setText(getResources().getString(R.string.management));
            tile_other.setVisibility(View.VISIBLE);
        }

        // The map view is inflated once and reused by the confirm dialog; MapView.onCreate is
        // called before getMap so the map can be set up here.
        mapDialogView = View.inflate(this, R.layout.dialog_map_worksheetdetail, null);
        MapView mapView = (MapView) mapDialogView.findViewById(R.id.mapView);
        mapView.onCreate(null);
        aMap = mapView.getMap();
        aMap.setMapType(1);
        aMap.setTrafficEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
    }

    /**
     * Reports whether the GPS provider is enabled in LocationManager.
     */
    private boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The sign button's action is chosen by its current label text, so every path that changes the
     * label also changes what the next tap does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign:
                // Relocate label: a new location starts, and relocating enables the Wi-Fi fallback
                // for this attempt. While locating, the label matches neither branch here, so taps
                // do nothing.
                if (getResources().getString(R.string.setlocation_again).equals(signButton.getText().toString().trim())) {
                    startLocating();
                    relocating = true;
                } else if (getResources().getString(R.string.onwork_sign).equals(signButton.getText().toString().trim())
                        || getResources().getString(R.string.offwork_sign).equals(signButton.getText().toString().trim())) {

                    // A fix more than 60 seconds old, or no fix, starts a new location and the
                    // punch follows from the listener. For example, a fix at 10:00:00 and a tap at
                    // 10:00:40 gives 40000 < 60000, so the punch uses the existing fix, after the
                    // confirm map for field staff.
                    signButton.setClickable(false);
                    long current = System.currentTimeMillis();
                    long interval = Math.abs(lastLocateTime - current);
                    if (lastLocateTime == 0 || interval >= 1000 * 60) {
                        if (canSign) {
                            pendingSign = true;
                            canSign = false;
                            startLocating();
                        }
                    } else {
                        if (attendanceInfo.getRule().getIsFieldStaff() == 1) {
                            showConfirmLocationDialog();
                        } else {
                            doPunch();
                        }


                    }

                }
                break;
            case R.id.tv_flextime:
                // Explains the flexible time using the rule's value between the two resource
                // strings.
                String message = getResources().getString(R.string.flexible_attendance) + attendanceInfo.getRule().getFlexTimeValue() + getResources().getString(R.string.flexible_time_example);
                new DialogHelper().showOptionDialog(AttendanceActivity.this, getResources().getString(R.string.tip), message,
                        getResources().getString(R.string.acknowledged), getResources().getString(R.string.cancel), 1, new ConfirmListener() {

                            @Override
                            public void onConfirm() {
                            }
                        });
                break;
            case R.id.remark_ll:
                // Opens the appeal-template picker. Choosing an item opens WebActivity with the
                // template's class type, today's device date and the template id, then closes the
                // picker.
                if (appealTypes.size() > 0) {
                    final Dialog dialog = new DialogHelper().createDialog(AttendanceActivity.this, R.layout.attendance_dialogtoapproval, true, false, UCApplication.screenWidth * 3 / 4);
                    ListView lv = (ListView) dialog.findViewById(R.id.lv_dialog_appealtype);
                    lv.setAdapter(new BaseAdapter() {

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Standard view-holder reuse: new rows inflate the item layout once
                            // and keep the TextView in the tag, and recycled rows take it from the
                            // tag.
                            AppealTypeViewHolder holder = null;
                            if (convertView == null) {
                                holder = new AppealTypeViewHolder();
                                convertView = View.inflate(getApplicationContext(), R.layout.appealtype_dialog_item, null);
                                holder.titleView = (TextView) convertView.findViewById(R.id.tv_approval_item);
                                convertView.setTag(holder);
                            } else {
                                holder = (AppealTypeViewHolder) convertView.getTag();
                            }
                            holder.titleView.setText(appealTypes.get(position).getTemplateName());
                            return convertView;
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public Object getItem(int position) {
                            return appealTypes.get(position);
                        }

                        @Override
                        public int getCount() {
                            return appealTypes.size();
                        }
                    });
                    lv.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String classType = appealTypes.get(position).getClassType();
                            String appealType_id = appealTypes.get(position).get_id();
                            Intent intent = new Intent(AttendanceActivity.this, WebActivity.class);
                            intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_Request.html?ctype=" + classType + "&q_date="
                                    + CommonUtils.formatDateTimeWithPattern(System.currentTimeMillis(), "yyyy-MM-dd") + "" + appealType_id);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else {
                    showToast(getResources().getString(R.string.appeal_type_missing));
                }
                break;
            // Request code 80 makes onActivityResult reload the day when the rule screen returns.
            case R.id.tv_other1:// 打卡规则设置
                startActivityForResult(new Intent(this, AttendanceRuleActivity.class), 80);
                break;

            case R.id.img_pb_title_back:
                AttendanceActivity.this.finish();
                break;
            // Before the attendance info has loaded, the statistics screen gets attendanceFrom "1"
            // and an empty admin list.
            case R.id.tv_modify:
                Intent intent = new Intent(this, AttendanceStatisticsActivity.class);
                if (attendanceInfo == null) {
                    intent.putExtra("attendanceFrom", "1");
                    intent.putExtra("admins", "");

                } else {
                    intent.putExtra("attendanceFrom", attendanceInfo.getRule().getAttendanceFrom());
                    intent.putExtra("admins", attendanceInfo.getRule().getAdminList().toString());
                }

                startActivity(intent);
                break;

        }
    }

    // 到达下班时间后返回 true
    private boolean isEarlyLeave(int hours, int minutes) {
        // For example, with an off-work time of 18:00: 17:59 returns false, 18:00 returns true and
        // 19:10 returns true.
        if (hours < offWorkHour) {
            return false;
        } else if (hours == offWorkHour) {
            if (minutes >= offWorkMinute) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Uses Date.getHours and getMinutes, so the comparison is in the device time zone. It returns
     * true only when the time is strictly after the given hour and minute: with "18" and "00",
     * 18:00 returns false and 18:01 returns true. Zero-padded strings such as "09" parse to 9.
     */
    private boolean isAfterOnWorkLimit(Long timeMillis, String offHour, String offMinute) {
        Date curDate1 = new Date(timeMillis);
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curDateStr1 = formatter1.format(curDate1);
        int hours2 = curDate1.getHours();
        int minutes2 = curDate1.getMinutes();
        int onHour = Integer.valueOf(offHour);
        int onMinute = Integer.valueOf(offMinute);
        if (onHour > hours2) {
            return false;
        } else if (hours2 == onHour) {
            if (minutes2 > onMinute) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    /**
     * Estimates server time from the device clock plus timeOffset. An on-work punch is submitted
     * at once. An off-work punch before the off-work time opens the early-leave countdown; at or
     * after that time it is submitted directly. For example, with an off-work time of 18:00, an
     * estimate of 17:30 makes isEarlyLeave return false and opens the dialog. When neither flag is
     * set, nothing is sent.
     */
    private void doPunch() {
        long serverNow = System.currentTimeMillis() + timeOffset;
        Date curDate = new Date(serverNow);
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(curDate);
        int hours = curDate.getHours();
        int minutes = curDate.getMinutes();
        if (needOnWorkSign) {
            locationStatusText.setVisibility(View.VISIBLE);
            showProgress(getResources().getString(R.string.sign_ing), false);
            submitPunch();
        } else if (needOffWorkSign) {
            if (!isEarlyLeave(hours, minutes)) {
                // 早退时先倒计时确认
                countdownSeconds = 5;
                final Dialog dialog = new DialogHelper().createDialog(this, R.layout.dialog_punch_early, false, false, UCApplication.screenWidth * 3 / 4);
                punchGoonText = (TextView) dialog.findViewById(R.id.punch_goon);
                TextView cancelText = (TextView) dialog.findViewById(R.id.punch_cancle);
                countdownTimer = new Timer();
                TimerTask countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        messageHandler.sendEmptyMessage(HandlerConstant.COUNTDOWN);
                    }
                };
                // First tick immediately, then one every second. The TimerTask runs on the Timer's
                // own thread and only posts to the handler, so the views change on the main
                // thread.
                countdownTimer.schedule(countdownTask, 0L, 1000L);
                punchGoonText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The focusable state serves as the enabled flag; the COUNTDOWN branch
                        // switches it on only after the count has run out.
                        if (punchGoonText.isFocusable()) {
                            showProgress(getResources().getString(R.string.sign_ing), false);
                            dialog.dismiss();
                            submitPunch();
                        }
                    }
                });
                // Cancelling stops the countdown and restores the off-work label and sign flags,
                // so the user can tap again later.
                cancelText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        countdownTimer.cancel();
                        signButton.setClickable(true);
                        canSign = true;
                        signButton.setText(getResources().getString(R.string.offwork_sign));
                    }
                });
            } else {
                locationStatusText.setVisibility(View.VISIBLE);
                showProgress(getResources().getString(R.string.sign_ing), false);
                submitPunch();
            }
        }
    }

    /**
     * The user info is loaded before initViews, which reads its roles. When the permission check
     * returns 0, the listener is attached here; otherwise it is attached in
     * onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_public);
        service = WorkOrderApi.getInstance();
        punchType = 0;
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        initLocation();
        PermissionHelper permissionHelper = new PermissionHelper(this);
        int permissionStatus = permissionHelper.requestLocationPermission();
        if (permissionStatus == 0) {
            // 设置定位回调监听
            locationClient.setLocationListener(locationListener);
        }

        initViews();
        loadAttendanceData();
    }

    /**
     * 写调试日志到SD卡
     **/
    private void writeDebugLog(String message) {
        // Appends the device timestamp and the message to attendance.txt, only when external
        // storage is mounted; an IOException is printed and otherwise ignored.
        if (CommonUtils.isExternalStorageMounted()) {
            FileWriter f1 = null;
            try {
                String path = CommonUtils.getLogFile("attendance.txt");
                f1 = new FileWriter(path, true);
                String curDate = CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                f1.write(curDate + message);
                f1.flush();
                f1.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns every sign flag and the punch fields to their starting values and reloads the day
     * from the server. lastLocateTime, wifiMac and the coordinates are kept.
     */
    private void resetState() {
        punchType = 0;
        pendingSign = false;
        canSign = true;
        needOnWorkSign = false;
        needOffWorkSign = false;
        onWorkTimeMillis = 0;
        loadAttendanceData();
    }

    /**
     * Releases the AMap location client when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }

    }

    /**
     * For request code 9, the listener is attached and a location started whatever the user chose;
     * a denial then arrives as the permission error code in locationListener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限请求返回后开始定位
        if (9 == requestCode) {

            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
        }
    }

    /**
     * Reloads when the stored server day no longer matches today's device date.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkDateChanged();
    }

    /**
     * 日期变化后重新加载打卡信息
     **/

    private void checkDateChanged() {
        // Compares the calendar day of the device clock with the day of the saved server time; any
        // difference in year, month or day resets and reloads. For example, a time saved at 23:50
        // and a resume at 00:10 the next day reloads. Both values pass through the "yyyy-MM-dd
        // HH:mm" pattern, and a ParseException is only printed.
        try {
            String savedTime = getSharedPreferences(BroadcastConstant.USERINFO, MODE_PRIVATE).getString("todayTime", "");
            if (!TextUtils.isEmpty(savedTime)) {
                String systemTime = CommonUtils.formatDateTime(System.currentTimeMillis());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date systemDate = new Date(simpleDateFormat.parse(systemTime).getTime());
                Calendar cal = Calendar.getInstance();
                cal.setTime(systemDate);
                int currYear = cal.get(Calendar.YEAR);
                int currMonth = cal.get(Calendar.MONTH) + 1;
                int currDay = cal.get(Calendar.DAY_OF_MONTH);

                String texttime = CommonUtils.formatDateTime(Long.valueOf(savedTime));
                Date textDate = new Date(simpleDateFormat.parse(texttime).getTime());
                cal.clear();
                cal.setTime(textDate);
                int textyear = cal.get(Calendar.YEAR);
                int textmonth = cal.get(Calendar.MONTH) + 1;
                int textday = cal.get(Calendar.DAY_OF_MONTH);

                if (currYear != textyear || currMonth != textmonth || currDay != textday) {
                    resetState();

                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves a remark through WorkOrderApi. The success and failure callbacks both forward the
     * callback index as the message code and the value as msg.obj, so the handler branch chosen
     * depends entirely on the index WorkOrderApi supplies.
     */
    private void uploadPunchRecord(final int moveTag, final String _content, final String _remarkDay, final long _onWorkTime, final String _locationName) {

        service.saveAttendanceRemark(userInfo.getId(), userInfo.getAccount(), moveTag, _content, _remarkDay, _onWorkTime, _locationName, new IndexedCallback<String>() {
            @Override
            public void onItem(int index, String value) {
                Message msg = messageHandler.obtainMessage(index, value);
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int index, String value) {
                Message msg = messageHandler.obtainMessage(index, value);
                messageHandler.sendMessage(msg);
            }

        });
    }

    /**
     * Shows the locating label and hides the hint texts, then restarts the client with
     * locationOption; when the client is null it is initialised first. The result arrives in
     * locationListener.
     */
    private void startLocating() {
        signButton.setText(getResources().getString(R.string.setlocation_ing));
        locationStatusText.setText("");
        locationHintText.setText("");
        locationExplainText.setVisibility(View.GONE);
        wifiPromptText.setVisibility(View.GONE);
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } else {
            initLocation();
            locationClient.startLocation();
        }
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The location-type lookups below only build local strings; the outcome depends on the
            // error code.
            if (null != aMapLocation) {
                int locationType = aMapLocation.getLocationType();
                if (1 == locationType) {
                    String locationTypeName = "" + getResources().getString(R.string.gps_location);
                } else if (2 == locationType) {
                    String locationTypeName = "" + getResources().getString(R.string.previous_location);
                } else if (4 == locationType) {
                    String locationTypeName = "" + getResources().getString(R.string.cached_location);
                } else if (5 == locationType) {
                    String locationTypeName = "" + getResources().getString(R.string.wifi_location);
                } else if (6 == locationType) {
                    String locationTypeName = "" + getResources().getString(R.string.cell_location);
                } else if (6 == locationType) {
                    String locationTypeName = "" + getResources().getString(R.string.offline_location);
                } else if (6 == locationType) {
                    String locationTypeName = "" + getResources().getString(R.string.last_location_cache);
                } else if (6 == locationType) {
                    String locationTypeName = "" + getResources().getString(R.string.fuzzy_location);
                }

                // errCode等于0代表定位成功，其他的为定位失败
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    int locationType1 = aMapLocation.getLocationType();
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    showProgress(getResources().getString(R.string.please_wait), false);
                    UCApplication.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            final Map<String, String> params = reverseGeocode(longitude, latitude);
                            final String state = params.get("state");
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    // A failed address lookup shows a toast and the failure state,
                                    // then returns before the map is updated.
                                    if (state.equals("fail")) {
                                        String errMsg = getResources().getString(R.string.Get) + getResources().getString(R.string.attendance) + getResources().getString(R.string.Address) + getResources().getString(R.string.failure);
                                        showToast(errMsg);
                                        showLocationFailure(aMapLocation.getErrorCode() + "");
                                        return;
                                    } else {
                                        locationName = params.get("address");
                                        // Can replace locationName with the matched site's name,
                                        // which is then sent with the punch.
                                        boolean inAttendanceArea = isInAttendanceArea();
                                        if (inAttendanceArea) {
                                            locationStatusText.setVisibility(View.VISIBLE);
                                            locationHintText.setVisibility(View.GONE);
                                            if (attendanceInfo.getRule().getIsFieldStaff()==1){
                                                locationStatusText.setText(getResources().getString(R.string.field_check_in));
                                            }else{
                                                locationStatusText.setText(getResources().getString(R.string.in_area));
                                            }

                                            locationStatusText.setTextSize(12);
                                            locationStatusText.setTextColor(getResources().getColor(R.color.purple_brow));
                                            // A waiting tap from non-field staff punches at once.
                                            // Otherwise the label shows the owed punch and
                                            // lastLocateTime is recorded, and a waiting tap from
                                            // field staff opens the confirm map.
                                            if (pendingSign&&attendanceInfo.getRule().getIsFieldStaff()!=1) {
                                                doPunch();
                                            } else {
                                                if (needOnWorkSign) {
                                                    signButton.setText(getResources().getString(R.string.onwork_sign));
                                                } else if (needOffWorkSign) {
                                                    signButton.setText(getResources().getString(R.string.offwork_sign));
                                                }
                                                lastLocateTime = System.currentTimeMillis();
                                                if (pendingSign&&attendanceInfo.getRule().getIsFieldStaff()==1) {
                                                    showConfirmLocationDialog();
                                                }
                                            }
                                        } else {
                                            // Outside every site. If the user asked to relocate
                                            // and Wi-Fi is connected, the server Wi-Fi check
                                            // decides instead. Otherwise the out-of-area state is
                                            // shown with the coordinates, and signing is
                                            // re-enabled.
                                            if (relocating && CommonUtils.hasWifiConnection(getApplicationContext())) {
                                                showProgress(getResources().getString(R.string.please_wait), false);
                                                new Thread(new WifiCheckTask()).start();
                                            } else {
                                                relocating = false;
                                                signButton.setClickable(true);
                                                canSign = true;
                                                locationStatusText.setVisibility(View.VISIBLE);
                                                locationHintText.setVisibility(View.VISIBLE);
                                                locationStatusText.setText(getResources().getString(R.string.no_area) + locationName);
                                                locationStatusText.setTextSize(14);
                                                locationStatusText.setTextColor(getResources().getColor(R.color.black));
                                                signButton.setText(getResources().getString(R.string.setlocation_again));
                                                locationHintText.setText(getResources().getString(R.string.not_in_area) + getResources().getString(R.string.location_coordinates) + longitude + "," + latitude + ")");
                                                locationExplainText.setVisibility(View.VISIBLE);
                                                locationExplainText.setText(getResources().getString(R.string.position_allowed_prompt1));
                                                wifiPromptText.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    // Clears earlier markers and centres the map on the new fix at
                                    // zoom 19 with a red draggable marker, so the confirm dialog
                                    // shows this fix.
                                    if (aMap != null) {
                                        aMap.clear();
                                        LatLng latLng = new LatLng(latitude, longitude);
                                        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 19);
                                        aMap.moveCamera(mCameraUpdate);
                                        MarkerOptions markerOption = new MarkerOptions()
                                                .position(new LatLng(latLng.latitude, latLng.longitude))
                                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                                                .visible(true).draggable(true);
                                        aMap.addMarker(markerOption);
                                    }

                                }
                            });


                        }
                    });


                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION || aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP || aMapLocation.getErrorCode() == 14 || aMapLocation.getErrorCode() == 15) {
                    String locationDetail = "";
                    if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                        locationDetail = getResources().getString(R.string.location_permission_missing);
                    } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP) {

                        locationDetail = getResources().getString(R.string.location_failed_des);
                    } else if (aMapLocation.getErrorCode() == 14) {

                        locationDetail = getResources().getString(R.string.gps_location_failed);
                    } else if (aMapLocation.getErrorCode() == 15) {

                        locationDetail = getResources().getString(R.string.simulated_location);
                    }
                    new DialogHelper().showOptionDialog(AttendanceActivity.this,
                            getResources().getString(R.string.location_failed), locationDetail, getResources().getString(R.string.go_to_settings), getResources().getString(R.string.cancel),
                            0,
                            new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(localIntent);
                                }
                            });
                    showLocationFailure(aMapLocation.getErrorCode() + "");
                } else if (aMapLocation.getErrorCode() == 6) {

                    String locationDetail = aMapLocation.getErrorCode() + aMapLocation.getLocationDetail();
                    showLocationFailure(locationDetail);
                } else {
                    // Any other error falls back to the server Wi-Fi check when a relocate was
                    // requested and Wi-Fi is connected; otherwise it shows the failure state with
                    // the code.
                    if (relocating && CommonUtils.hasWifiConnection(getApplicationContext())) {
                        showProgress(getResources().getString(R.string.please_wait), false);
                        new Thread(new WifiCheckTask()).start();
                    } else {
                        showLocationFailure(aMapLocation.getErrorCode() + "");
                    }
                }

            }
            // Stopping after each callback makes every startLocation call deliver one fix.
            locationClient.stopLocation();
        }
    };

    /**
     * The token is the MD5 hex of the user id, todayDate and the title as decoded by
     * XorStringUtil.decodeXor. An empty title gives an empty token, and the result depends on
     * INITATTENDANCE having set todayDate.
     */
    public String buildSignToken() {
        String buildtoken = "";
        String title = attendanceInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            String xorstring = XorStringUtil.decodeXor(title);
            String md5Hex = Md5Util.md5Hex(userInfo.getId() + todayDate + xorstring + "");
            buildtoken = md5Hex;
        } else {
            buildtoken = "";
        }
        return buildtoken;
    }

    class AppealTypeViewHolder {
        TextView titleView;
    }

    /**
     * Draws the on-work panel. A punch time is shown as zero-padded HH:mm in the device time zone,
     * for example 8:05 becomes "08:05", and the status text is Constants.types[punchType - 1], so
     * punchType must be at least 1 when a time is present. An empty time shows the missed-punch
     * text in red. Afterwards an off-work punch is the one owed.
     */
    public void showOnWorkRecord(String punchTime, String locationName, int punchType) {
        if (!TextUtils.isEmpty(punchTime)) {
            Date curDate = new Date(Long.valueOf(punchTime));
            int minutes = curDate.getMinutes();
            int hours = curDate.getHours();
            String hours1 = hours < 10 ? "0" + hours : "" + hours;
            String minutes1 = minutes < 10 ? "0" + minutes : "" + minutes;
            onWorkTimeText.setText(getResources().getString(R.string.time_onwork) + hours1 + ":" + minutes1);
            onWorkRemarkText.setText(Constants.types[punchType - 1]);
        } else {
            onWorkTimeText.setText(getResources().getString(R.string.punch_time_passed));
            onWorkRemarkText.setText(getResources().getString(R.string.missed_morning_punch));
            onWorkRemarkText.setTextColor(Color.RED);

        }
        onWorkRemarkLocationText.setText(locationName);

        onWorkLayout.setVisibility(View.VISIBLE);
        signButton.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
        signButton.setBackgroundResource(R.drawable.shape_sign_offwork);
        needOnWorkSign = false;
        needOffWorkSign = true;
    }

    /**
     * Draws the off-work panel and hides the sign button and sign area. Clearing both flags means
     * doPunch sends nothing for the rest of the day.
     */
    public void showOffWorkRecord(String punchTime, String locationName, int punchType) {
        if (!TextUtils.isEmpty(punchTime)) {
            Date curDate = new Date(Long.valueOf(punchTime));
            int min = curDate.getMinutes();
            int hour = curDate.getHours();
            String hours = hour < 10 ? "0" + hour : "" + hour;
            String minutes = min < 10 ? "0" + min : "" + min;
            offWorkTimeText.setText(getResources().getString(R.string.time_offwork) + hours + ":" + minutes);
            offWorkRemarkText.setText(Constants.types[punchType - 1]);
        } else {
            offWorkRemarkText.setText(getResources().getString(R.string.missed_punch));
        }
        offWorkRemarkLocationText.setText(locationName);
        offWorkLayout.setVisibility(View.VISIBLE);
        signButton.setVisibility(View.GONE);
        signLayout.setVisibility(View.GONE);
        needOnWorkSign = false;
        needOffWorkSign = false;
    }

    /**
     * Restores the sign label after the server refuses a duplicate punch; when neither flag is
     * set, the label is left as it was.
     */
    public void refreshSignButton() {
        if (needOnWorkSign) {
            signButton.setText(getResources().getString(R.string.onwork_sign));
        } else if (needOffWorkSign) {
            signButton.setText(getResources().getString(R.string.offwork_sign));
        }
    }

    /**
     * Splits the formatted time into the first 10 characters as the date and everything from index
     * 11 as the clock time, which relies on the "yyyy-MM-dd HH:mm" layout of
     * CommonUtils.formatDateTime. States 2 and 4 show the time in red with the sad icon. Any other
     * state apart from 1 and 3 keeps the smiling icon and the layout's own status text.
     */
    public void showPunchResultDialog(String time, int state) {
        final Dialog dialog = new DialogHelper().createDialog(this, R.layout.dialog_attendance, false, false, UCApplication.screenWidth * 3 / 4);
        TextView timeText = (TextView) dialog.findViewById(R.id.dialog_tv_time);
        TextView nowTimeText = (TextView) dialog.findViewById(R.id.tv_nowtime);
        TextView stateinfoText = (TextView) dialog.findViewById(R.id.tv_stateinfo);
        TextView okText = (TextView) dialog.findViewById(R.id.dialog_tv_ok);
        Date curDate = new Date();
        curDate.setTime(Long.valueOf(time));
        time = CommonUtils.formatDateTime(Long.valueOf(time));
        String substring = time.substring(0, 10);
        time = time.substring(11);
        timeText.setText(substring);
        timeText.setTextColor(Color.WHITE);
        nowTimeText.setText(time);
        nowTimeText.setTextColor(Color.WHITE);
        Drawable stateDrawable = getResources().getDrawable(R.drawable.icon_xiaolian);
        // 1代表上班打卡正常、2代表上班迟到、3代表下班正常、4代表下班早退
        if (state == 1) {
            stateDrawable = getResources().getDrawable(R.drawable.icon_xiaolian);
            stateinfoText.setText(getResources().getString(R.string.sign_good));
        } else if (state == 2) {
            nowTimeText.setTextColor(Color.RED);
            stateDrawable = getResources().getDrawable(R.drawable.icon_kulian);
            stateinfoText.setText(getResources().getString(R.string.late_1) + getResources().getString(R.string.sign_unusual));
        } else if (state == 3) {
            stateDrawable = getResources().getDrawable(R.drawable.icon_xiaolian);
            stateinfoText.setText(getResources().getString(R.string.sign_good));
        } else if (state == 4) {
            nowTimeText.setTextColor(Color.RED);
            stateDrawable = getResources().getDrawable(R.drawable.icon_kulian);
            stateinfoText.setText(getResources().getString(R.string.leave_early));
        }
        stateDrawable.setBounds(0, 0, CommonUtils.dpToPxRounded(20), CommonUtils.dpToPxRounded(20));
        stateinfoText.setCompoundDrawables(stateDrawable, null, null, null);
        okText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 80 covers both the location screen and the rule screen; the day is reloaded
        // whatever result code comes back.
        if (80 == requestCode) {
            resetState();
        }
    }

    /**
     * Field staff are treated as inside the area whatever their position. An empty site list shows
     * a toast and returns false. Otherwise the first site whose distance, scaled by 1000, is at
     * most the rule's deviation wins and sets locationName; for example, 0.15 scaled to 150 passes
     * against a deviation of "200".
     */
    public boolean isInAttendanceArea() {

        List<LocationInfo> list = attendanceInfo.getLocation();
        if (attendanceInfo.getRule().getIsFieldStaff() == 1) {
            return true;
        } else if (list.size() == 0) {
            showToast(getResources().getString(R.string.add_checkin_address));
        } else {
            for (int i = 0; i < list.size(); i++) {
                String latitude = list.get(i).getLatitude();
                String longitude = list.get(i).getLongitude();
                Double onWorkLatitude = Double.valueOf(latitude);
                Double onWorkLongitude = Double.valueOf(longitude);
                double calculateLineDistance = CommonUtils.calculateDistance(onWorkLatitude, onWorkLongitude, AttendanceActivity.this.latitude, AttendanceActivity.this.longitude);
                if (calculateLineDistance * 1000 <= Double.valueOf(attendanceInfo.getRule().getDeviation())) {
                    AttendanceActivity.this.locationName = list.get(i).getLocationName();
                    return true;
                }
            }
        }
        return false;

    }
}
