/*
 * Shows a satisfaction survey for the current call. Options arrive as JSON strings in the
 * launching intent and are parsed into a list sorted by numeric value, which drives a
 * single-choice grid. That one list is shared by the grid's click handler, the adapter that draws
 * it, and the submit handler that reads the selected option. Submit sends the chosen value for the
 * active call session and closes the screen on success. Cancel ends the meeting and then closes
 * the screen.
 */
package com.caltavex.sdk.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavex.sdk.R;
import com.caltavex.sdk.adapter.ItemAdapter;
import com.caltavex.sdk.callback.Callback;
import com.caltavex.sdk.view.TitleView;

import app.meeting.CallSession;
import app.meeting.MeetingManager;
import app.model.Option2;
import app.net.TrtcApi;
import app.platform.AppUtils;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SatisfactionActivity extends AppCompatActivity {
    /**
     * Shared backing list for the grid; selection state lives on each Option2, not in the grid.
     */
    public List<Option2> optionItems = new ArrayList<>();
    public OptionAdapter optionAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satisfaction);

        // Each extra entry is a JSON object with a "value" and an optional "label" that becomes
        // empty if absent; a missing extra leaves the list empty.
        if (getIntent().getStringArrayListExtra("optionItemList") != null) {
            for (String item : getIntent().getStringArrayListExtra("optionItemList")) {
                try {
                    JSONObject jsonObject = new JSONObject(item);
                    optionItems.add(new Option2(jsonObject.optString("value"),
                            jsonObject.optString("label", "")));

                    // 对optionItems按value进行排序
                    Collections.sort(optionItems, new Comparator<Option2>() {
                        @Override
                        public int compare(Option2 o1, Option2 o2) {
                            return Integer.parseInt(o1.getValue()) - Integer.parseInt(o2.getValue());
                        }
                    });
                } catch (JSONException e) {
                    // A malformed entry aborts onCreate with an unchecked exception rather than
                    // being skipped.
                    throw new RuntimeException(e);
                }
            }
        }

        initView();
    }

    public final void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitle("评价");

        GridView mGridView = (GridView) findViewById(R.id.mGridView_SatisfactionActivity);
        TextView bt_submit_SatisfactionActivity = (TextView) findViewById(R.id.bt_submit_SatisfactionActivity);
        TextView bt_cancel_SatisfactionActivity = (TextView) findViewById(R.id.bt_cancel_SatisfactionActivity);

        optionAdapter = new OptionAdapter(this, optionItems, R.layout.item_option);
        // Column count follows option count up to three: 0 or 1 options give 1 column, 2 give 2,
        // and 3 or more give 3, so 5 options lay out as a row of 3 and a row of 2.
        int numColumns = optionItems.size() < 2 ? 1 : (optionItems.size() < 3 ? 2 : 3);
        mGridView.setNumColumns(numColumns);
        mGridView.setAdapter(optionAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared first, so the toggle below always leaves the tapped option
                // selected, and at most one option is selected at a time.
                for (int i = 0; i < optionItems.size(); i++) {
                    optionItems.get(i).setSelected(false);
                }
                Option2 cur = optionItems.get(position);
                cur.setSelected(!cur.isSelected());
                optionAdapter.notifyDataSetChanged();
            }
        });

        ButtonClickListener buttonClickListener = new ButtonClickListener();
        titleView.setBackClickListener(buttonClickListener);
        bt_submit_SatisfactionActivity.setOnClickListener(buttonClickListener);
        bt_cancel_SatisfactionActivity.setOnClickListener(buttonClickListener);
    }

    public void dismissProgress() {
        // The null check covers the case where no dialog was ever shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress(String message) {
        // A new dialog is shown only when none is visible, so repeated taps don't stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, "提示", "请稍后...");
        }
    }

    /**
     * Null until the first showProgress call.
     */
    public ProgressDialog progressDialog;

    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Back only closes the screen; unlike cancel, it does not end the meeting.
            if (id == R.id.ll_back_TitleView) {
                finish();
            } else if (id == R.id.bt_submit_SatisfactionActivity) {
                // Takes the first selected option; the single-choice grid allows at most one.
                Option2 result = null;
                for (int i = 0; i < optionItems.size(); i++) {
                    if (optionItems.get(i).isSelected()) {
                        result = optionItems.get(i);
                        break;
                    }
                }
                if (result == null) {
                    AppUtils.showToastNow(SatisfactionActivity.this, "请选择一个评价");
                    return;
                }

                // Without an active call there is nothing to attach the rating to, so the screen
                // just closes.
                CallSession callSession = MeetingManager.getInstance(AppUtils.appContext).getCurrentCall();
                if (callSession == null) {
                    AppUtils.showToastNow(AppUtils.appContext, "通话已经结束，无法提交满意度");
                    finish();
                    return;
                }
                showProgress("请稍后...");
                // Sends the chosen value with the session's IDs and request data to the session
                // base URL plus "/app".
                TrtcApi.getInstance().submitSatisfaction(callSession.getCallId(), callSession.getProjectId(), callSession.getExtension(), result.getValue(), callSession.getBaseUrl() + "/app", callSession.getRequest(), new Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Result handling is posted to the UI thread because it dismisses a dialog
                        // and finishes the activity.
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                AppUtils.showToastNow(AppUtils.appContext, "提交满意度成功");
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String string) {
                        // On failure the screen stays open with the error text shown, so the user
                        // can submit again.
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                AppUtils.showToastNow(AppUtils.appContext, string);
                            }
                        });
                    }
                });
            } else if (id == R.id.bt_cancel_SatisfactionActivity) {
                // With no current call there is no meeting to end.
                if (MeetingManager.getInstance(AppUtils.appContext).getCurrentCall() == null) {
                    finish();
                    return;
                }
                // Cancel declines the survey and also ends the meeting before closing.
                MeetingManager.getInstance(AppUtils.appContext).endMeeting();
                finish();
            }
        }
    }

    /**
     * Draws each option from the shared list, reflecting its selected flag.
     */
    public class OptionAdapter extends ItemAdapter<Option2> {
        public OptionAdapter(Context context, List<Option2> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, Option2 item) {
            TextView tv_item_option = (TextView) holder.findView(R.id.tv_item_option);
            // Value and label are joined without a separator, e.g. "5" and "Good" show as "5Good".
            tv_item_option.setText(item.getValue() + item.getLabel());
            // Selected options get the highlight color and the select background; all others get
            // grey text and the plain background.
            tv_item_option.setTextColor(Color.parseColor(item.isSelected() ? "#FE3920" : "#666666"));
            tv_item_option.setBackgroundResource(item.isSelected() ? R.drawable.caltavex_item_option_select_bg : R.drawable.caltavex_item_option_bg);
        }
    }

}
