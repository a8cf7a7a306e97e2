/*
 * Shows one archived log template and lets the user restore or delete it. onCreate reads the
 * signed-in user and the LogModel passed in the launching Intent, then bindViews fills the title,
 * shows or hides the optional sections from the model's flags, and adds one EditableFieldView row
 * per template field. ButtonClickListener handles the back, restore and delete buttons. Restore
 * and delete each send a state update through WorkOrderApi, then move back to the main thread to
 * dismiss progress, broadcast the LogModel within this app and finish.
 */
package com.telbetia.android.holly.uc.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

public class LogTemplatePigeonholeDetailsActivity extends UcBaseActivity {
    /**
     * Signed-in user taken from the application object; only its account is sent with the state
     * updates.
     */
    private UserInfo userInfo;
    /**
     * Template supplied by the caller; it fills the title, section visibility and field rows, and
     * its _id is what restore and delete send.
     */
    private LogModel logModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_template_pigeonhole_details);
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // getSerializableExtra returns null when the caller left out the "logModel" extra, and
        // bindViews dereferences logModel at once, so every caller must supply it.
        logModel = (LogModel) getIntent().getSerializableExtra("logModel");
        bindViews();
    }

    private void bindViews() {
        View projectMessagePublicTitle = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) projectMessagePublicTitle.findViewById(R.id.tv_title);
        LinearLayout img_pb_title_back = (LinearLayout) findViewById(R.id.img_pb_title_back);
        tv_title.setText(logModel.getLogName());
        img_pb_title_back.setVisibility(View.VISIBLE);


        LinearLayout ll_editable_LogTemplatePigeonholeDetailsActivity = (LinearLayout) findViewById(R.id.ll_editable_LogTemplatePigeonholeDetailsActivity);
        LinearLayout ll_picture_setting_LogTemplatePigeonholeDetailsActivity = (LinearLayout) findViewById(R.id.ll_picture_setting_LogTemplatePigeonholeDetailsActivity);
        LinearLayout ll_file_setting_LogTemplatePigeonholeDetailsActivity = (LinearLayout) findViewById(R.id.ll_file_setting_LogTemplatePigeonholeDetailsActivity);
        LinearLayout ll_location_LogTemplatePigeonholeDetailsActivity = (LinearLayout) findViewById(R.id.ll_location_LogTemplatePigeonholeDetailsActivity);

        LinearLayout ll_sender_setting_LogTemplatePigeonholeDetailsActivity = (LinearLayout) findViewById(R.id.ll_sender_setting_LogTemplatePigeonholeDetailsActivity);
        Button bt_restore_LogTemplatePigeonholeDetailsActivity = (Button) findViewById(R.id.bt_restore_LogTemplatePigeonholeDetailsActivity);
        Button bt_delete_LogTemplatePigeonholeDetailsActivity = (Button) findViewById(R.id.bt_delete_LogTemplatePigeonholeDetailsActivity);

        // Each optional section is hidden only when its flag is 0 and shown for any other value,
        // e.g. getOpenImg() 0 gives GONE, while 1 or 2 gives VISIBLE.
        ll_picture_setting_LogTemplatePigeonholeDetailsActivity.setVisibility(logModel.getOpenImg() == 0 ? View.GONE : View.VISIBLE);
        ll_file_setting_LogTemplatePigeonholeDetailsActivity.setVisibility(logModel.getOpenFile() == 0 ? View.GONE : View.VISIBLE);
        ll_location_LogTemplatePigeonholeDetailsActivity.setVisibility(logModel.getOpenLocal() == 0 ? View.GONE : View.VISIBLE);
        ll_sender_setting_LogTemplatePigeonholeDetailsActivity.setVisibility(logModel.getOpenSender() == 0 ? View.GONE : View.VISIBLE);


        // One row is appended per LogEditableFields in list order, so the template's field order
        // is the on-screen order; an empty list leaves the container empty.
        for (LogEditableFields info : logModel.getInfoList()) {
            ll_editable_LogTemplatePigeonholeDetailsActivity.addView(new EditableFieldView(getApplicationContext(), info));
        }

        // A single listener instance serves the back button and both action buttons, and it tells
        // them apart by view id.
        ButtonClickListener listener = new ButtonClickListener();
        img_pb_title_back.setOnClickListener(listener);
        bt_restore_LogTemplatePigeonholeDetailsActivity.setOnClickListener(listener);
        bt_delete_LogTemplatePigeonholeDetailsActivity.setOnClickListener(listener);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    LogTemplatePigeonholeDetailsActivity.this.finish();
                    break;
                case R.id.bt_restore_LogTemplatePigeonholeDetailsActivity:
                    // The progress dialog stays up until one of the two callbacks dismisses it;
                    // both callbacks post to the main thread before touching any view.
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // state 0 restores the archived template
                    WorkOrderApi.getInstance().updateLogModelState(userInfo.getAccount(), logModel.get_id(), 0,
                            new IndexedCallback<String>() {
                                @Override
                                public void onItem(int index, String result) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            // On success the restored template is broadcast as
                                            // "log_template_create", limited by setPackage to
                                            // receivers in this app and carrying the same LogModel
                                            // that was opened, and only then does the screen
                                            // close.
                                            sendBroadcast(new Intent("log_template_create")
                                                    .setPackage(getPackageName())
                                                    .putExtra("logModel", logModel));
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int index, String error) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            // A failed restore shows a fixed message rather than
                                            // the server error and keeps the screen open, so the
                                            // user can try again.
                                            showToast(getResources().getString(R.string.restore_failure));
                                        }
                                    });
                                }
                            });
                    break;
                case R.id.bt_delete_LogTemplatePigeonholeDetailsActivity:
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // state 1 deletes the archived template
                    WorkOrderApi.getInstance().updateLogModelState(userInfo.getAccount(), logModel.get_id(), 1,
                            new IndexedCallback<String>() {
                                @Override
                                public void onItem(int index, String result) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            // A successful delete shows its toast before
                                            // broadcasting; the "log_pigeonhold_template_delete"
                                            // action must match the receiving filter character for
                                            // character.
                                            showToast(getResources().getString(R.string.delete_success));
                                            sendBroadcast(new Intent("log_pigeonhold_template_delete")
                                                    .setPackage(getPackageName())
                                                    .putExtra("logModel", logModel));
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int index, String error) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            // Unlike restore, a failed delete shows the server's
                                            // error text as received and leaves the screen open.
                                            showToast((error));
                                        }
                                    });
                                }
                            });
                    break;
            }
        }
    }


    /**
     * Row view for one template field; it is built completely inside its constructor, and the
     * field is kept only for that build.
     */
    private class EditableFieldView extends LinearLayout {
        private LogEditableFields editableField;

        public EditableFieldView(Context context, LogEditableFields info) {
            super(context);
            editableField = info;
            bindFields();

        }

        private void bindFields() {
            // Passing this as the root attaches the inflated layout as a child of this
            // LinearLayout, so the returned view is this row and every lookup below searches
            // inside it.
            View view = View.inflate(getApplicationContext(), R.layout.view_editablefields, this);
            TextView tv_Name_view_editableFields = (TextView) view.findViewById(R.id.tv_Name_view_editableFields);
            EditText et_desc_view_editableFields = (EditText) view.findViewById(R.id.et_desc_view_editableFields);
            TextView tv_desc_view_editableFields = (TextView) view.findViewById(R.id.tv_desc_view_editableFields);
            ImageView img_arrow_view_editableFields = (ImageView) view.findViewById(R.id.img_arrow_view_editableFields);
            tv_Name_view_editableFields.setText(editableField.getInfoName());

            //判断是否是必填
            if (editableField.isMustFill()) {
                //必填
                tv_Name_view_editableFields.setTextColor(CommonUtils.getColor(R.color.LightRed));

            } else {
                //非必填
                tv_Name_view_editableFields.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }

            // The info type chooses the widget: 0 (free text) and 1 (numbers) use the EditText
            // without an arrow, while 2 (selection) and 3 (time) use the TextView with an arrow.
            // For example, type 2 shows the arrow and the TextView with the select_1 hint. Any
            // other value changes no visibility, so the layout's defaults stay.
            if (editableField.getInfoType() == 0) {
                et_desc_view_editableFields.setHint(getResources().getString(R.string.error_empty_text));
                img_arrow_view_editableFields.setVisibility(View.GONE);
                et_desc_view_editableFields.setVisibility(VISIBLE);
                tv_desc_view_editableFields.setVisibility(GONE);
            } else if (editableField.getInfoType() == 1) {
                et_desc_view_editableFields.setHint(getResources().getString(R.string.error_not_number));
                img_arrow_view_editableFields.setVisibility(View.GONE);
                // Only type 1 sets an input type; type 0 keeps whatever the layout declares.
                et_desc_view_editableFields.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_desc_view_editableFields.setVisibility(VISIBLE);
                tv_desc_view_editableFields.setVisibility(GONE);
            } else if (editableField.getInfoType() == 2) {
                tv_desc_view_editableFields.setHint(getResources().getString(R.string.select_1));
                img_arrow_view_editableFields.setVisibility(View.VISIBLE);
                et_desc_view_editableFields.setVisibility(GONE);
                tv_desc_view_editableFields.setVisibility(VISIBLE);
            } else if (editableField.getInfoType() == 3) {
                tv_desc_view_editableFields.setHint(getResources().getString(R.string.select_time));
                img_arrow_view_editableFields.setVisibility(View.VISIBLE);
                et_desc_view_editableFields.setVisibility(GONE);
                tv_desc_view_editableFields.setVisibility(VISIBLE);
            }


        }


    }


}
