/*
 * Screen that loads, edits and saves a user's attendance rules: a list of Wi-Fi entries (a name
 * plus an address), a list of GPS locations and an allowed deviation distance in meters. onCreate
 * builds the views over the two list fields and then queries the server. Every WorkOrderApi result
 * is posted to messageHandler as a Message whose what is the returned code and whose obj is the
 * text, and the handler's switch decides what the UI does next. Edits change the lists in place
 * and refresh the adapters. Location edits go through AttendanceLocationActivity, where
 * editingLocation and selectedLocation decide between updating an entry and appending one. The
 * confirm button turns both lists into maps for saveWifiAndLocation, and a successful save closes
 * the screen.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.SelectItemDialog;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.AttendanceWifi;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*考勤规则界面*/
public class AttendanceRuleActivity extends UcBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Both adapters are built in initViews over the wifis and locations fields themselves, so any
     * code that changes a list only has to call notifyDataSetChanged on the matching adapter.
     */
    private WifiAdapter wifiAdapter;
    private LocationAdapter locationAdapter;
    private WorkOrderApi attendanceApi;
    private TextView deviationView;
    private UserInfo currentUser;
    /**
     * Choices for the deviation picker's single column. The picker returns an index into this
     * array, and the chosen string is parsed into deviation, so each entry must stay a plain
     * decimal integer.
     */
    private String deviationOptions[] = {"100", "200", "300", "400", "500", "600", "700", "800", "900", "1000"};
    /**
     * Holds the list element that was tapped, so that onActivityResult can overwrite that same
     * object in place. It is only meaningful while editingLocation is true.
     */
    private AttendanceLocation selectedLocation;
    /**
     * Set to true by onItemClick and to false by the add-place button before
     * AttendanceLocationActivity starts. onActivityResult reads it to choose between updating
     * selectedLocation and appending a new location.
     */
    private boolean editingLocation = false;
    private List<AttendanceLocation> locations = new ArrayList<>();
    private List<AttendanceWifi> wifis = new ArrayList<>();
    /**
     * Shown as 100 meters until loadRules replaces it with the server's value. The picker can also
     * change it, and the confirm button sends it.
     */
    private int deviation = 100;//考勤允许的偏差距离，单位：米
    /**
     * Handler() with no looper argument binds to the looper of the thread that creates the
     * activity. API callbacks therefore post here, and the views are touched only inside
     * handleMessage. Any code without a case is ignored, so the progress dialog stays open.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String txt;
            switch (msg.what) {
                // loadRules has already filled the lists and deviation before posting this code,
                // so this case only redraws the views.
                case HandlerConstant.FIND_ATTENDANCE_WIFIANDLOCATION_SUCCESS:
                    dismissProgress();
                    deviationView.setText(deviation + getResources().getString(R.string.meters));
                    locationAdapter.notifyDataSetChanged();
                    wifiAdapter.notifyDataSetChanged();
                    break;
                case HandlerConstant.FIND_ATTENDANCE_WIFIANDLOCATION_FAILURE:
                case HandlerConstant.SAVE_ATTENDANCE_WIFIANDLOCATION_FAILURE:
                    dismissProgress();
                    showToast((String) msg.obj);
                    break;
                case HandlerConstant.SAVE_ATTENDANCE_WIFIANDLOCATION_SUCCESS:
                    dismissProgress();
                    showToast((String) msg.obj);
                    finish();
                    break;
                // Here obj is the address that fetchDefault returned. A new AttendanceWifi holding
                // only that address is matched against the list with contains, which relies on
                // AttendanceWifi's equals.
                case HandlerConstant.REQUEST_ATTENDANCE_IP_SUCCESS: {//后台向服务器初始化获取公司wifi信息成功。
                    dismissProgress();
                    txt = (String) msg.obj;
                    final AttendanceWifi wifi = new AttendanceWifi();
                    wifi.setMac(txt);

                    // When the address is already listed, the user can still add another entry by
                    // typing both a name and an address in a two-field dialog.
                    if (wifis.contains(wifi)) {
                        showChoiceDialog(
                                getResources().getString(R.string.tip),
                                getResources().getString(R.string.ip_already_exists),
                                getResources().getString(R.string.manual_configuration),
                                getResources().getString(R.string.i_know),
                                0,
                                new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        new EditTextDialog(AttendanceRuleActivity.this, getResources().getString(R.string.set_attendance_ip), "", "",
                                                getResources().getString(R.string.enter_ip_location_name),
                                                getResources().getString(R.string.enter_ip_address),
                                                getResources().getString(R.string.ok_),
                                                getResources().getString(R.string.cancel),
                                                new EditTextDialog.TwoInputCallback() {
                                                    @Override
                                                    public void onConfirm(String name, String mac) {
                                                        // This new local shadows the outer wifi. It is built
                                                        // entirely from what the user typed, not from the
                                                        // fetched address.
                                                        AttendanceWifi wifi = new AttendanceWifi();
                                                        wifi.setMac(mac);
                                                        wifi.setSsid(name);
                                                        if (!wifis.contains(wifi)) {
                                                            wifis.add(wifi);
                                                            wifiAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }).show();
                                    }
                                });
                    } else {
                        // When the address is new, only a name is asked for, and the address is
                        // shown in the dialog title. The outer wifi object is added only when the
                        // dialog is confirmed, so cancelling adds nothing.
                        new EditTextDialog(AttendanceRuleActivity.this, getResources().getString(R.string.set_ip_location_name) + txt + "]", "", getResources().getString(R.string.enter_ip_location_name_prompt), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                            @Override
                            public void onConfirm(String text) {
                                wifi.setSsid(text);
                                wifis.add(wifi);
                                wifiAdapter.notifyDataSetChanged();
                            }
                        }).show();
                    }
                    break;
                }
                // Only the text is shown. The list is left as it was.
                case HandlerConstant.REQUEST_ATTENDANCE_IP_FAILURE: {
                    dismissProgress();
                    txt = (String) msg.obj;
                    showToast(txt);
                    break;
                }
            }
        }
    };


    /**
     * Asks the server for the user's saved Wi-Fi entries, locations and deviation. Both callbacks
     * only post to messageHandler, so the views change in handleMessage and never inside the
     * callback itself.
     */
    private void loadRules() {
        showProgress(getResources().getString(R.string.initializing), false);

        attendanceApi.queryWifiAndLocation(currentUser.getAccount(), new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int ret, Map<String, Object> data) {
                // The lists are appended to, never cleared, so a second load would duplicate every
                // entry. The adapters were built on these same list objects in initViews, so they
                // only redraw when message FIND_ATTENDANCE_WIFIANDLOCATION_SUCCESS triggers
                // notifyDataSetChanged.
                locations.addAll((List<AttendanceLocation>) data.get("location"));
                wifis.addAll((List<AttendanceWifi>) data.get("wifi"));
                // The map value must be an Integer for this unboxing cast to succeed.
                deviation = (int) data.get("deviation");
                // An empty message carries only the code. The handler redraws only when ret equals
                // FIND_ATTENDANCE_WIFIANDLOCATION_SUCCESS.
                messageHandler.sendEmptyMessage(ret);
            }

            @Override
            public void onFailure(int ret, String msg) {
                // The error text travels as obj, and the FAILURE case shows it as a toast.
                Message mess = messageHandler.obtainMessage(ret, msg);
                messageHandler.sendMessage(mess);
            }
        });
    }

    /**
     * Finds the views, builds the two adapters over the shared lists and sends every click on this
     * screen to a single AttendanceClickListener. This must run before loadRules.
     */
    private void initViews() {
//		返回
        View v = findViewById(R.id.publicTitle);
        LinearLayout img_pb_title_back = (LinearLayout) v.findViewById(R.id.img_pb_title_back);
//		标题
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);

        tv_title.setText(getResources().getString(R.string.attendance_rules));
        img_pb_title_back.setVisibility(View.VISIBLE);
        TextView tv_setTime = (TextView) findViewById(R.id.tv_setTime);
        TextView tv_setAttendanceWorkDay = (TextView) findViewById(R.id.tv_setAttendanceWorkDay);
        TextView tv_setAttendancePeriod = (TextView) findViewById(R.id.tv_setAttendancePeriod);
        TextView tv_setUnAttendance = (TextView) findViewById(R.id.tv_setUnAttendance);

        MyListView lv_attendance_rule_wifi = (MyListView) findViewById(R.id.lv_attendance_rule_wifi);
        // Both lists reuse the item_attendance_rule_wifi row layout. Only the icon set in bindView
        // tells Wi-Fi rows apart from location rows.
        wifiAdapter = new WifiAdapter(getApplicationContext(), wifis, R.layout.item_attendance_rule_wifi);
        lv_attendance_rule_wifi.setAdapter(wifiAdapter);
        lv_attendance_rule_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a Wi-Fi row renames it in place. The address appears only in the title
                // and cannot be changed here.
                final AttendanceWifi wifi = wifis.get(position);
                new EditTextDialog(AttendanceRuleActivity.this, getResources().getString(R.string.set_ip_location) + wifi.getMac() + "]", wifi.getSsid(), getResources().getString(R.string.enter_ip_location), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                    @Override
                    public void onConfirm(String text) {
                        wifi.setSsid(text);
                        wifiAdapter.notifyDataSetChanged();
                    }
                }).show();
            }
        });

        MyListView lv_attendance_rule_location = (MyListView) findViewById(R.id.lv_attendance_rule_location);
        locationAdapter = new LocationAdapter(getApplicationContext(), locations, R.layout.item_attendance_rule_wifi);
        lv_attendance_rule_location.setAdapter(locationAdapter);
        // The activity's own onItemClick handles taps on location rows, which opens the location
        // picker for editing.
        lv_attendance_rule_location.setOnItemClickListener(this);

        LinearLayout ll_addWifi = (LinearLayout) findViewById(R.id.ll_addWifi);
        LinearLayout ll_addPlace = (LinearLayout) findViewById(R.id.ll_addPlace);
        deviationView = (TextView) findViewById(R.id.tv_attendance_rule_deviation);
        // Shows the default deviation until the server's value arrives.
        deviationView.setText(deviation + getResources().getString(R.string.meters));

        Button bt_comfirm = (Button) findViewById(R.id.bt_comfirm);
        AttendanceClickListener attendanceClickListener = new AttendanceClickListener();

        img_pb_title_back.setOnClickListener(attendanceClickListener);
        tv_setTime.setOnClickListener(attendanceClickListener);
        tv_setAttendanceWorkDay.setOnClickListener(attendanceClickListener);
        tv_setAttendancePeriod.setOnClickListener(attendanceClickListener);
        tv_setUnAttendance.setOnClickListener(attendanceClickListener);
        ll_addWifi.setOnClickListener(attendanceClickListener);
        ll_addPlace.setOnClickListener(attendanceClickListener);
        bt_comfirm.setOnClickListener(attendanceClickListener);
        deviationView.setOnClickListener(attendanceClickListener);
    }

    /**
     * 判断Wifi是否是打开的状态
     */
    private boolean isWifiEnabled() {
        // Returns true whenever the Wi-Fi radio is switched on, whether or not a network is
        // joined.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(getApplicationContext().WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives the location chosen in AttendanceLocationActivity. The serializable extra
     * "location" is cast to AttendanceLocation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The layout id doubles as the request code. Both onItemClick and the add-place button use
        // it, so this check alone cannot tell editing from adding, and editingLocation decides
        // instead.
        if (requestCode == R.layout.activity_attendance_rule) {
            if (resultCode == RESULT_OK && data != null) {
                final AttendanceLocation location = (AttendanceLocation) data.getSerializableExtra("location");
                // When editing, the name dialog starts with the returned name. On confirm, the new
                // coordinates and name are copied into selectedLocation, the object already in the
                // list, so no element is added or removed and no duplicate check takes place.
                if (editingLocation) {
                    new EditTextDialog(AttendanceRuleActivity.this, getResources().getString(R.string.set_attendance_location_name), location.getLocationName(), getResources().getString(R.string.enter_location_name), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                        @Override
                        public void onConfirm(String text) {
                            selectedLocation.setLatitude(location.getLatitude());
                            selectedLocation.setLongitude(location.getLongitude());
                            selectedLocation.setLocationName(text);
                            locationAdapter.notifyDataSetChanged();
                        }
                    }).show();
                } else {
                    // When adding, a location that equals one already listed is refused with a
                    // toast before any dialog opens. A new one is added only if its name dialog is
                    // confirmed.
                    if (!locations.contains(location)) {
                        new EditTextDialog(AttendanceRuleActivity.this, getResources().getString(R.string.set_attendance_location_name), location.getLocationName(), getResources().getString(R.string.enter_location_name), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                            @Override
                            public void onConfirm(String text) {
                                location.setLocationName(text);
                                locations.add(location);
                                locationAdapter.notifyDataSetChanged();
                            }
                        }).show();
                    } else {
                        showToast(getResources().getString(R.string.location_already_exists));
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_rule);
        attendanceApi = WorkOrderApi.getInstance();
        // The user is read once. loadRules uses the account, and the save sends both the id and
        // the account.
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // initViews must run before loadRules. The handler's case
        // FIND_ATTENDANCE_WIFIANDLOCATION_SUCCESS dereferences deviationView and both adapters,
        // which exist only after initViews.
        initViews();
        loadRules();
    }

    /**
     * Registered only on the location list. The flag and the selected object are set before the
     * picker starts, so that onActivityResult updates this element, and the current location is
     * passed in as "attendanceLocation".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        editingLocation = true;
        selectedLocation = locations.get(position);
        Intent intent = new Intent(AttendanceRuleActivity.this, AttendanceLocationActivity.class);
        intent.putExtra("attendanceLocation", selectedLocation);
        startActivityForResult(intent, R.layout.activity_attendance_rule);
    }

    /**
     * Draws each location row with the GPS icon and its name. The row's remove icon deletes the
     * object bound to that row.
     */
    private class LocationAdapter extends ViewHolderAdapter<AttendanceLocation> {
        public LocationAdapter(Context context, List<AttendanceLocation> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final AttendanceLocation location) {
            ImageView img_item_attendance_rule = (ImageView) holder.findView(R.id.img_item_attendance_rule);
            img_item_attendance_rule.setBackgroundResource(R.drawable.gps);
            TextView tv_name = (TextView) holder.findView(R.id.tv_name);
            ImageView img_item_attendance_rule_remove1 = (ImageView) holder.findView(R.id.img_item_attendance_rule_remove);
            tv_name.setText(location.getLocationName());
            img_item_attendance_rule_remove1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // List.remove(Object) deletes the first element equal to this location, and
                    // the redraw then drops the row.
                    locations.remove(location);
                    locationAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Draws each Wi-Fi row with the Wi-Fi icon and its name (the ssid). The address is not shown.
     */
    private class WifiAdapter extends ViewHolderAdapter<AttendanceWifi> {
        public WifiAdapter(Context context, List<AttendanceWifi> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final AttendanceWifi wifi) {
            ImageView img_item_attendance_rule = (ImageView) holder.findView(R.id.img_item_attendance_rule);
            img_item_attendance_rule.setBackgroundResource(R.drawable.wifi);
            TextView tv_name = (TextView) holder.findView(R.id.tv_name);
            ImageView img_item_attendance_rule_remove = (ImageView) holder.findView(R.id.img_item_attendance_rule_remove);
            tv_name.setText(wifi.getSsid());
            img_item_attendance_rule_remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the first entry equal to the bound wifi, then redraws.
                    wifis.remove(wifi);
                    wifiAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * One listener for every clickable view that initViews finds, chosen by view id. Most cases
     * either open another screen or change the lists and the deviation held by the activity.
     */
    private class AttendanceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back: //返回
                    finish();
                    break;
                case R.id.tv_setTime://设置考勤人员
                    startActivity(new Intent(AttendanceRuleActivity.this, AttendanceSpecialGroupActivity.class));
                    break;
                case R.id.tv_setAttendanceWorkDay:
                    startActivity(new Intent(AttendanceRuleActivity.this, AttendanceRuleTimeSettingActivity.class));
                    break;
                case R.id.tv_setAttendancePeriod:
                    startActivity(new Intent(AttendanceRuleActivity.this, AttendancePeriodSettingActivity.class));
                    break;
                case R.id.tv_setUnAttendance://设置无需考勤
                    final List<String> items = new ArrayList<>();
                    items.add(getResources().getString(R.string.set_no_punch_members));
                    items.add(getResources().getString(R.string.set_no_punch_days));

                    new SelectItemDialog(AttendanceRuleActivity.this, true, getResources().getString(R.string.select_item_to_set), items, new SelectItemDialog.SelectItemListener() {
                        @Override
                        public void onItemSelected(int pos) {
                            // pos is the index in items: 0 is the no-punch members entry, opened
                            // with "type" set to 1, and 1 is the no-punch days entry.
                            if (pos == 0) {
                                startActivity(new Intent(AttendanceRuleActivity.this, AttendanceAdminSetttingActivity.class).putExtra("type", 1));
                            } else if (pos == 1) {
                                // the department is picked first: the picker opens the department's no-punch days
                                startActivity(new Intent(AttendanceRuleActivity.this, DepartmentUnAttendanceListActivity.class));
                            }
                        }
                    }).show();

                    break;
                case R.id.ll_addWifi: //添加wifi考勤
                    // With Wi-Fi on, the default address is fetched from the server. Otherwise the
                    // user is offered manual entry of a name and an address.
                    if (isWifiEnabled()) {
                        showProgress(getResources().getString(R.string.please_wait), false);
                        // The result comes back through messageHandler. Only ret
                        // REQUEST_ATTENDANCE_IP_SUCCESS opens the naming dialog, and
                        // REQUEST_ATTENDANCE_IP_FAILURE shows the text as a toast.
                        attendanceApi.fetchDefault(new IndexedCallback<String>() {
                            @Override
                            public void onItem(int ret, String data) {
                                Message mess = messageHandler.obtainMessage(ret, data);

                                messageHandler.sendMessage(mess);
                            }

                            @Override
                            public void onFailure(int ret, String msg) {
                                Message mess = messageHandler.obtainMessage(ret, msg);
                                messageHandler.sendMessage(mess);
                            }
                        });

                    } else {
                        // The empty first argument leaves the dialog without a title, unlike the
                        // duplicate-address dialog in the handler.
                        showChoiceDialog("", getResources().getString(R.string.no_wifi_connected), getResources().getString(R.string.manual_configuration), getResources().getString(R.string.i_know), 0, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                new EditTextDialog(AttendanceRuleActivity.this, getResources().getString(R.string.set_ip_remark), "", "", getResources().getString(R.string.enter_ip_remark), getResources().getString(R.string.enter_ip_address_prompt), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.TwoInputCallback() {
                                    @Override
                                    public void onConfirm(String name, String mac) {
                                        AttendanceWifi wifi = new AttendanceWifi();
                                        wifi.setMac(mac);
                                        wifi.setSsid(name);

                                        // As with the manual path in case
                                        // REQUEST_ATTENDANCE_IP_SUCCESS, a duplicate is ignored
                                        // silently.
                                        if (!wifis.contains(wifi)) {
                                            wifis.add(wifi);
                                            wifiAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }).show();
                            }
                        });

                    }
                    break;
                case R.id.ll_addPlace://添加GPS
                    // Clearing the flag makes onActivityResult append the chosen place instead of
                    // overwriting selectedLocation. No location is passed in, unlike when editing.
                    editingLocation = false;
                    startActivityForResult(new Intent(AttendanceRuleActivity.this, AttendanceLocationActivity.class), R.layout.activity_attendance_rule);
                    break;

                case R.id.tv_attendance_rule_deviation: {
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(AttendanceRuleActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            deviation = Integer.parseInt(deviationOptions[options1]);
                            deviationView.setText(deviationOptions[options1]+getResources().getString(R.string.meters));
                        }
                    }).isCenterLabel(false).setCyclic(false, false, false).setLabels(getResources().getString(R.string.meters), "", "").build();
                    // The picker's list is a copy of deviationOptions, so rows and array indexes
                    // line up one to one.
                    List data = new ArrayList();
                    data.addAll(Arrays.asList(deviationOptions));
                    pvOptions.setPicker(data);
                    pvOptions.show();
                    break;
                }
                case R.id.bt_comfirm://确定提交信息到服务器
                    // Each entry becomes a map of strings. Wi-Fi maps carry ssid and mac as
                    // stored, and location maps carry the name plus the coordinates turned into
                    // text.
                    ArrayList<Map<String, String>> wifisParams = new ArrayList<>();
                    ArrayList<Map<String, String>> locationParams = new ArrayList<>();
                    for (AttendanceWifi wifi : wifis) {
                        Map<String, String> param = new HashMap<>();
                        param.put("ssid", wifi.getSsid());
                        param.put("mac", wifi.getMac());
                        wifisParams.add(param);
                    }
                    for (AttendanceLocation location : locations) {
                        Map<String, String> param = new HashMap<>();
                        // Only the location name goes through CommonUtils.urlEncode. The Wi-Fi
                        // ssid and mac are put in unchanged.
                        param.put("locationName", CommonUtils.urlEncode(location.getLocationName()));
                        // Joining with an empty string turns the coordinate into its default text
                        // form, so 31.5 becomes "31.5".
                        param.put("longitude", location.getLongitude() + "");
                        param.put("latitude", location.getLatitude() + "");
                        locationParams.add(param);
                    }
                    // The progress dialog is closed by whichever SAVE case the handler receives.
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // The save result is routed by ret through messageHandler. Case
                    // SAVE_ATTENDANCE_WIFIANDLOCATION_SUCCESS shows the text and closes the screen,
                    // while the FAILURE codes only show it.
                    attendanceApi.saveWifiAndLocation(currentUser.getId(), currentUser.getAccount(), deviation, wifisParams, locationParams, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int ret, String data) {
                            Message mess = messageHandler.obtainMessage(ret, data);
                            messageHandler.sendMessage(mess);
                        }

                        @Override
                        public void onFailure(int ret, String msg) {
                            Message mess = messageHandler.obtainMessage(ret, msg);
                            messageHandler.sendMessage(mess);
                        }
                    });

                    break;

            }
        }
    }
}
