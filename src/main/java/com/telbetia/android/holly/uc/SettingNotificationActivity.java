/*
 * Lets the user turn three notification settings on or off (new message alerts, sound and
 * vibration), storing each as a boolean in the private "settings" preferences file. onCreate finds
 * the three switches, makes this activity their listener and then calls loadSwitchStates to show
 * the stored values. Each later toggle goes through onCheckedChanged, which writes the new value
 * straight away. All keys default to true, so every switch starts on until the user turns it off.
 * onPause and onResume report the screen to the Umeng analytics agent.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.phone.ui.base.UcBaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity to change notification settings.
 *
 */
public class SettingNotificationActivity extends UcBaseActivity implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Name of the preferences file holding the three keys below; any code that reads these
     * settings has to use the same file name and keys.
     */
    private static final String SETTINGS_PREF_NAME = "settings";
    private static final String NOTIFICATION_SETTINGS_KEY = "notification_settings";
    private static final String SOUND_SETTINGS_KEY = "sound_settings";
    private static final String VIBRATE_SETTINGS_KEY = "vibrate_settings";

    private CompoundButton newMsgSwitch;
    private CompoundButton soundSwitch;
    private CompoundButton vibrateSwitch;

    /**
     * Cached preferences handle; read only through getPrefs so it is created on first use.
     */
    private SharedPreferences prefs;

    private SharedPreferences getPrefs()
    {
        // Loaded lazily on the first read or write and reused afterwards, so every switch shares
        // one instance.
        if (this.prefs == null)
        {
            this.prefs = this.getSharedPreferences(SETTINGS_PREF_NAME, Context.MODE_PRIVATE);
        }
        return this.prefs;
    }

    private void loadSwitchStates()
    {
        // Default true: a key that was never written counts as on.
        boolean isNewMsgSwitchChecked = getPrefs().getBoolean(NOTIFICATION_SETTINGS_KEY, true);
        this.newMsgSwitch.setChecked(isNewMsgSwitchChecked);

        boolean isSoundSwitchChecked = getPrefs().getBoolean(SOUND_SETTINGS_KEY, true);
        this.soundSwitch.setChecked(isSoundSwitchChecked);

        boolean isVibrateSwitchChecked = getPrefs().getBoolean(VIBRATE_SETTINGS_KEY, true);
        this.vibrateSwitch.setChecked(isVibrateSwitchChecked);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#
     * onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton compButton, boolean isChecked)
    {
        // One listener serves all three switches, told apart by view id; a button with any other
        // id is ignored.
        switch (compButton.getId()) {
            case R.id.activity_setting_notification_cbnewmsg:
                // commit writes to storage synchronously before returning; its success flag is not
                // checked.
                getPrefs().edit().putBoolean(NOTIFICATION_SETTINGS_KEY, isChecked).commit();
                break;

            case R.id.activity_setting_notification_cbsound:
                getPrefs().edit().putBoolean(SOUND_SETTINGS_KEY, isChecked).commit();
                break;

            case R.id.activity_setting_notification_cbvibrate:
                getPrefs().edit().putBoolean(VIBRATE_SETTINGS_KEY, isChecked).commit();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notification);

        View titleLayout = findViewById(R.id.publicTitle);
        TextView titleTextView = (TextView) titleLayout.findViewById(R.id.tv_title);
        LinearLayout mBackLayout = (LinearLayout) titleLayout.findViewById(R.id.img_pb_title_back);
        titleTextView.setText(getResources().getString(R.string.Settings));
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.newMsgSwitch = (CompoundButton)findViewById(R.id.activity_setting_notification_cbnewmsg);
        this.soundSwitch = (CompoundButton)findViewById(R.id.activity_setting_notification_cbsound);
        this.vibrateSwitch = (CompoundButton) findViewById(R.id.activity_setting_notification_cbvibrate);

        // Listeners are attached before loadSwitchStates, so a stored state that differs from the
        // layout's initial state fires onCheckedChanged, which writes the same value back.
        this.newMsgSwitch.setOnCheckedChangeListener(this);
        this.soundSwitch.setOnCheckedChangeListener(this);
        this.vibrateSwitch.setOnCheckedChangeListener(this);

        this.loadSwitchStates();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call below so the analytics agent can measure the time spent on
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
