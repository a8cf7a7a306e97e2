/*
 * Runs the dial screen: a recent-call list restored from per-user shared preferences as JSON, a
 * three-column keypad that types into the phone field, and a toggle that slides the keypad panel
 * in and out. Dialing does not happen here; a typed number or a tapped recent entry is sent out as
 * a "call_sipMember" broadcast carrying name, number and display number. CallRecordReceiver keeps
 * the shared sipMembers list current from "save_call_sipmember" and "save_call_sipmember_time"
 * broadcasts, rewrites the whole list to preferences and refreshes the adapter. The layout must be
 * set before the init methods look up views, and the receiver registered in onCreateFragment is
 * released in onDestroyFragment.
 */
package com.telbetia.android.holly.uc.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.GridDividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.SipMember;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 拨号
 *
 */
public class CallDialFragment extends BaseFragment {

    /**
     * Backed by the same sipMembers list, so edits made by the receiver appear once
     * notifyDataSetChanged is called.
     */
    private CallRecordAdapter recordAdapter;
    /**
     * Recent calls, newest first, at most one entry per phone number when added through the
     * receiver; shared by the adapter, the item click handler and the receiver, and saved under
     * "call_sipmember".
     */
    private List<SipMember> sipMembers;
    //自定义布局
    private LinearLayout callPhoneLayout;
    private LinearLayout deleteLayout;
    private LinearLayout keyLayout;
    private LinearLayout contentLayout;
    private EditText phoneEdit;
    private ImageView keyImage;
    /**
     * Labels in grid order; with three columns they form the rows 1 2 3, 4 5 6, 7 8 9, * 0 #, and
     * a key's click position indexes straight into this array.
     */
    private String [] keys = new String[]{"1","2","3","4","5","6","7","8","9","*","0","#"};

    /**
     * Kept so onDestroyFragment can unregister it exactly once.
     */
    private CallRecordReceiver recordReceiver;
    private UserInfo userInfo;
    /**
     * inAnimation slides contentLayout up from one own height below into place; outAnimation
     * slides it down by its height. Both take 500 ms and re-enable keyLayout when they end.
     */
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Read in onCreateFragment; 0 shows full numbers in the recent-call rows, any other value
     * masks them in bindView.
     */
    private int mode = 0;

    /**
     * Treats duration as seconds and pads each of hours, minutes and seconds to two digits; 3725
     * gives hour 1, minute 2, second 5, so "01:02:05". Hours above 99 keep all digits (360000
     * gives "100:00:00"), and 0 returns an empty string so rows without a duration show nothing.
     */
    private String formatDuration(long duration) {
        if (duration == 0) {
            return "";
        }
        long hour = duration / 3600;
        long minute = duration % 3600 / 60;
        long second = duration % 3600 % 60;
        String time = "";
        if (hour == 0) {
            time += "" + "00:";
        } else if (hour > 9) {
            time += hour + ":";
        } else {
            time += "0" + hour + ":";
        }
        if (minute == 0) {
            time += "00:";
        } else if (minute > 9) {
            time += minute + ":";
        } else {
            time += "0" + minute + ":";
        }
        if (second == 0) {
            time += "00";
        } else if (second > 9) {
            time += second;
        } else {
            time += "0" + second;
        }
        return time;
    }

    /**
     * initAnimations must come first: besides the animations it creates sipMembers, which
     * initViews hands to the adapter.
     */
    private void initData() {
        initAnimations();
        initViews();
    }

    /**
     * Also loads userInfo and the saved recent-call list, because initViews needs sipMembers to
     * exist.
     */
    private void initAnimations() {
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        inAnimation.setDuration(500);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // keyLayout was made unclickable when the toggle started; re-enabling it only here
                // stops a second tap from restarting the slide mid-way.
                keyLayout.setClickable(true);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,1f);
        outAnimation.setDuration(500);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keyLayout.setClickable(true);
                // The panel is hidden only after sliding out, so it stays drawn while it moves.
                contentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

        sipMembers = new ArrayList<>();
        // Defaulting to "[]" makes a first run parse to an empty list.
        sipMembers.addAll(JSON.parseArray(CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), "call_sipmember","[]"), SipMember.class));
    }

    private void initViews() {
        ListView listViewRecentCall = (ListView)findView(R.id.mListView_recentCall_linphoneCallFragment);
        contentLayout = (LinearLayout)findView(R.id.ll_content_callTelegram_linphoneCallFragment);
        phoneEdit = (EditText)findView(R.id.et_phone_callTelegram_linphoneCallFragment);
        RecyclerView recyclerView = (RecyclerView)findView(R.id.recyclerView_callTelegram_linphoneCallFragment);
        keyLayout = (LinearLayout)findView(R.id.ll_key_linphoneCallFragment);
        keyImage = (ImageView)findView(R.id.img_key_linphoneCallFragment);
        callPhoneLayout = (LinearLayout) findView(R.id.ll_callPhone_callTelegram_linphoneCallFragment);
        deleteLayout = (LinearLayout) findView(R.id.ll_delete_callTelegram_linphoneCallFragment);

        // Long press clears the whole number. Returning false leaves the event unconsumed, so the
        // regular click can still fire on release; it then finds the cursor at 0 and deletes
        // nothing.
        deleteLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                phoneEdit.setText("");
                return false;
            }
        });

        // The list's rows are indexed the same as sipMembers, which the click handler below relies
        // on.
        recordAdapter = new CallRecordAdapter(CommonUtils.getContext(),  sipMembers, R.layout.item_call_sip);
        listViewRecentCall.setAdapter(recordAdapter);
        {
            View viewEmpty = LayoutInflater.from(getFragmentContext()).inflate(R.layout.empty_top_tv, listViewRecentCall, false);
            ((TextView) viewEmpty.findViewById(R.id.tv_empty_top)).setText(getResources().getString(R.string.no_call_history));
            CommonUtils.addEmptyView(listViewRecentCall, viewEmpty, 1);
        }
        listViewRecentCall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps directly to sipMembers because the adapter shows that list in the
                // same order.
                SipMember sipMember = sipMembers.get(position);
                CommonUtils.getContext().sendBroadcast(new Intent("call_sipMember")
                        .putExtra("name", sipMember.getName())
                        .putExtra("phoneNum", sipMember.getPhoneNumber())
                        .putExtra("showPhoneNum", sipMember.getShowPhoneNum()));
            }
        });
        listViewRecentCall.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The delete button's visibility serves as the "keypad open" flag; once the user
                // starts dragging or flinging the list, the keypad closes the same way as the
                // toggle's close branch.
                if((scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING)
                        && deleteLayout.getVisibility() == View.VISIBLE ){
                    contentLayout.startAnimation(outAnimation);
                    keyImage.setBackgroundResource(R.drawable.key_up);
                    callPhoneLayout.setVisibility(View.INVISIBLE);
                    deleteLayout.setVisibility(View.INVISIBLE);
                    callPhoneLayout.setClickable(false);
                    deleteLayout.setClickable(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Three equal columns, and the divider decoration has zero width and a transparent colour,
        // so keys sit flush.
        recyclerView.setLayoutManager(new GridLayoutManager(CommonUtils.getContext(), 3,GridLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(CommonUtils.getColor(R.color.transparent),
                CommonUtils.dpToPx(CommonUtils.getContext(), 0),
                CommonUtils.dpToPx(CommonUtils.getContext(), 0)));

        NumberKeyAdapter numberKeyAdapter = new NumberKeyAdapter(CommonUtils.getContext(), R.layout.item_phonenum, Arrays.asList(keys));
        numberKeyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int postion) {
                // Inserts at the cursor rather than appending, so digits can be added in the
                // middle of a number.
                phoneEdit.getText().insert( phoneEdit.getSelectionStart(), keys[postion]);
            }
        });
        recyclerView.setAdapter(numberKeyAdapter);

        // Keeps the system keyboard from opening so only the on-screen keypad types, while the
        // field can still take focus and show its cursor.
        disableSoftInput(phoneEdit);

        KeyClickListener keyClickListener = new KeyClickListener();

        // One listener serves all three views and tells them apart by id.
        keyLayout.setOnClickListener(keyClickListener);
        deleteLayout.setOnClickListener(keyClickListener);
        callPhoneLayout.setOnClickListener(keyClickListener);

    }

    /**
     * Handles the keypad toggle, the one-character delete and the call button.
     */
    private class KeyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_key_linphoneCallFragment:
                    // Blocks further toggles until the animation's end listener re-enables the
                    // key.
                    keyLayout.setClickable(false);
                    // GONE is the closed state; opening makes the panel visible before starting
                    // the slide so it is drawn while moving in.
                    if(contentLayout.getVisibility() == View.GONE){
                        contentLayout.setVisibility(View.VISIBLE);
                        contentLayout.startAnimation(inAnimation);
                        keyImage.setBackgroundResource(R.drawable.key_down);
                        callPhoneLayout.setVisibility(View.VISIBLE);
                        deleteLayout.setVisibility(View.VISIBLE);
                        callPhoneLayout.setClickable(true);
                        deleteLayout.setClickable(true);
                    }else {
                        contentLayout.startAnimation(outAnimation);
                        keyImage.setBackgroundResource(R.drawable.key_up);
                        callPhoneLayout.setVisibility(View.INVISIBLE);
                        deleteLayout.setVisibility(View.INVISIBLE);
                        callPhoneLayout.setClickable(false);
                        deleteLayout.setClickable(false);
                    }
                    break;
                case R.id.ll_delete_callTelegram_linphoneCallFragment:
                    // Removes the character before the cursor; at position 0 there is nothing
                    // before it. With a range selected, only the character before the start of the
                    // range is removed.
                    int index = phoneEdit.getSelectionStart();
                    if (index == 0) return;
                    phoneEdit.getText().delete(index - 1,index);
                    break;
                case R.id.ll_callPhone_callTelegram_linphoneCallFragment:
                    String s = phoneEdit.getText().toString();
                    // Empty input shows a hint and sends no broadcast.
                    if(TextUtils.isEmpty(s)){
                        showToast(getResources().getString(R.string.hint_enter_mobile_number));
                        return;
                    }
                    // A typed number carries the "unknown number" string as its name; bindView
                    // compares names against that string to always show such numbers unmasked.
                    CommonUtils.getContext().sendBroadcast(new Intent("call_sipMember")
                            .putExtra("name", CallDialFragment.this.getResources().getString(R.string.unknown_number))
                            .putExtra("phoneNum", s)
                            .putExtra("showPhoneNum", s));
                    break;

            }
        }
    }

    /**
     * Calls setShowSoftInputOnFocus(false) by reflection; any failure is swallowed and the field
     * keeps its default keyboard behaviour.
     */
    public void disableSoftInput(EditText phoneEdit) {
        try{
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(phoneEdit, false);
        }catch (Exception e) {
        }
    }

    /**
     * Binds each key label string to its grid cell.
     */
    private class NumberKeyAdapter extends SingleTypeAdapter<String> {
        public NumberKeyAdapter(Context context, int resLayout, List<String> date) {
            super(context, resLayout, date);
        }
        @Override
        public void convert(CommonViewHolder2 holder, String item, int position) {
            ((TextView)holder.getView(R.id.tv_num_item_phoneNum)).setText(item);
        }
    }

    /**
     * Renders one recent call: name, relative call time, number (masked or not, depending on mode)
     * and duration.
     */
    private class CallRecordAdapter extends ViewHolderAdapter<SipMember>{

        public CallRecordAdapter(Context context, List<SipMember> list, int res) {
            super(context, list, res);
        }

        @Override
        public void bindView(ViewHolder holder, int position, SipMember sipMember) {

            TextView name = (TextView) holder.findView(R.id.tv_name_itemCallSip);
            TextView time = (TextView) holder.findView(R.id.tv_time_itemCallSip);
            TextView phoneNum = (TextView) holder.findView(R.id.tv_phoneNum_itemCallSip);
            TextView duration = (TextView) holder.findView(R.id.tv_duration_itemCallSip);

            name.setText(sipMember.getName());

            // The stored call time is formatted to "yyyy-MM-dd HH:mm:ss" first, and that string is
            // turned into a relative date-time.
            time.setText(CommonUtils.formatRelativeDateTime(CommonUtils.formatTime(sipMember.getCallTime(), "yyyy-MM-dd HH:mm:ss")));

            // Full number when mode is 0 or the entry was a typed number. Otherwise, an empty
            // number shows blank, one already containing '*' is shown as is, up to three
            // characters are shown as is, and longer numbers keep their first three characters
            // with the rest starred: "12345678" becomes "123*****".
            if (mode == 0 || sipMember.getName().equals(getResources().getString(R.string.unknown_number))) {
                phoneNum.setText(sipMember.getShowPhoneNum());
            } else if (TextUtils.isEmpty(sipMember.getShowPhoneNum())) {
                phoneNum.setText("");
            } else if (sipMember.getShowPhoneNum().contains("*")) {
                phoneNum.setText(sipMember.getShowPhoneNum());
            } else {
                if (sipMember.getShowPhoneNum().length() <= 3){
                    phoneNum.setText(sipMember.getShowPhoneNum());
                }else {
                    String tel = sipMember.getShowPhoneNum().substring(0, 3);
                    for (int i = 3; i < sipMember.getShowPhoneNum().length(); i++) {
                        tel += '*';
                    }
                    phoneNum.setText(tel);
                }
            }

            duration.setText(formatDuration(sipMember.getCallDuration()));
        }
    }

    @Override
    protected void onCreateFragment(Bundle savedInstanceState) {
        super.onCreateFragment(savedInstanceState);

        // The layout must be in place before initData and initViews look up their views.
        setContentLayout(R.layout.fragment_linphone_call);

        initData();
        initViews();

        mode = CommonUtils.loadSetGroup().getM();

        recordReceiver = new CallRecordReceiver();
        // One receiver handles both saving a new call and attaching a duration to it.
        IntentFilter intentFilter = new IntentFilter("save_call_sipmember");
        intentFilter.addAction("save_call_sipmember_time");
        registerReceiver(recordReceiver, intentFilter);
    }

    @Override
    protected void onDestroyFragment() {
        super.onDestroyFragment();
        // Nulling the field after unregistering prevents a second unregister if this runs again.
        if (recordReceiver != null) {
            unregisterReceiver(recordReceiver);
            recordReceiver = null;
        }
    }

    /**
     * Updates the recent-call list from broadcasts and persists it after each change.
     */
    private class CallRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("save_call_sipmember".equals(intent.getAction())){
                String name = intent.getStringExtra("name");
                String phoneNumber = intent.getStringExtra("phoneNum");
                String showPhoneNumber = intent.getStringExtra("showPhoneNum");

                // Drops an existing entry with the same number so it moves to the top instead of
                // appearing twice; breaking right after remove avoids continuing the for-each over
                // a modified list, which would throw ConcurrentModificationException.
                for(SipMember sipMember : sipMembers){
                    if(sipMember.getPhoneNumber().equals(phoneNumber)) {
                        sipMembers.remove(sipMember);
                        break;
                    }
                }
                // New entries are stamped with the current time in milliseconds and have no
                // duration yet; the time broadcast fills it in later.
                sipMembers.add(0, new SipMember(name, phoneNumber, showPhoneNumber, new Date().getTime()));
                CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), "call_sipmember",JSON.toJSONString(sipMembers));
                recordAdapter.notifyDataSetChanged();
            } else if ("save_call_sipmember_time".equals(intent.getAction())) {
                // Missing "time" defaults to 0, which formatDuration renders as empty. The number
                // comes under "phone" here, not "phoneNum", and only the first matching entry is
                // updated.
                int time = intent.getIntExtra("time",0);
                String phoneNumber = intent.getStringExtra("phone");
                for(SipMember sipMember : sipMembers){
                    if(sipMember.getPhoneNumber().equals(phoneNumber)) {
                        sipMember.setCallDuration(time);
                        break;
                    }
                }
                CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), "call_sipmember",JSON.toJSONString(sipMembers));
                recordAdapter.notifyDataSetChanged();
            }
        }
    }

}
