/*
 * Drives one screen through six numbered steps to bind or change the user's phone number or email
 * address, starting from the step given in the "type" extra. setStep rewrites the title, prompt,
 * image, input field and button for a step. The single button's click handler reads the current
 * step to decide what to do: validate input and request a verification code, move from a "bound"
 * view to its entry view, or submit a code. Each network call shows a progress dialog and does its
 * UI work through runOnMainThread. A successful bind updates the shared UserInfo, the local member
 * store and the saved profile, broadcasts a user-info change and closes the screen.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

public class BindActivity extends UcBaseActivity {

    /**
     * Current screen state: 0 enter phone, 1 phone already bound, 2 enter email, 3 email already
     * bound, 4 enter phone code, 5 enter email code; any other value leaves the layout's defaults
     * and makes the button do nothing.
     */
    private int step;
    private TextView tvTitle;
    private TextView tvInfo;
    private ImageView imgCommpany;
    private EditText edInput;
    private Button btCommpany;
    private UserInfo userInfo;
    /**
     * Both are overwritten from the input each time the button is pressed in step 0 or 2, and the
     * code steps read them back to show and submit the same address the code was sent to.
     */
    private String phone;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置内容视图
        setContentView(R.layout.activity_bind);
        // Gives -1 when the extra is absent, which matches no branch in setStep.
        step = getIntent().getIntExtra("type",-1);
        // The id from this profile is sent with each bind request, and the same object is changed
        // and saved when a bind succeeds.
        userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        initViews();
    }

    private void initViews() {
        LinearLayout lLBack = (LinearLayout) findViewById(R.id.publicTitle).findViewById(R.id.img_pb_title_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lLBack.setVisibility(View.VISIBLE);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        imgCommpany = (ImageView) findViewById(R.id.img_commpany);
        edInput = (EditText) findViewById(R.id.ed_input);
        btCommpany = (Button) findViewById(R.id.bt_commpany);
        // Must come after every view lookup, since setStep writes to all of them.
        setStep(step);
        // One listener serves both the back area and the action button, dispatching on view id.
        ActionClickListener listener = new ActionClickListener();
        lLBack.setOnClickListener(listener);
        btCommpany.setOnClickListener(listener);
    }

    private class ActionClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.bt_commpany:
                    // The meaning of the single button depends entirely on the current step, so
                    // setStep must have run before any click.
                    if (step == 0) {
                        phone = edInput.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            showToast(getResources().getString(R.string.input_phone));
                            return;
                        }
                        // String.matches needs the whole string to match, so this accepts exactly
                        // eleven digits whose first is 1; "1" followed by ten digits passes, while
                        // ten or twelve digits fail.
                        if (!phone.matches("[1]\\d{10}")) {
                            showToast(getResources().getString(R.string.enter_valid_phone));
                            return;
                        }
                        sendPhoneCode(phone);
                    } else if (step == 1) {
                        // From the "already bound" view the button only switches to entry mode;
                        // nothing is sent.
                        setStep(0);
                    } else if (step == 2) {
                        email = edInput.getText().toString().trim();
                        if (TextUtils.isEmpty(email)) {
                            showToast(getResources().getString(R.string.enter_email));
                            return;
                        }
                        if (!email.matches("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
                            showToast(getResources().getString(R.string.enter_valid_email));
                            return;
                        }
                        sendEmailCode(email);
                    } else if (step == 3) {
                        setStep(2);
                    } else if (step == 4) {
                        String code = edInput.getText().toString().trim();
                        if (TextUtils.isEmpty(code)) {
                            showToast(getResources().getString(R.string.enter_verification_code));
                            return;
                        }
                        // phone still holds the number stored in step 0 before the code was
                        // requested.
                        bindPhone(phone,code);
                    } else if (step == 5) {
                        String code = edInput.getText().toString().trim();
                        if (TextUtils.isEmpty(code)) {
                            showToast(getResources().getString(R.string.enter_verification_code));
                            return;
                        }
                        // email still holds the address stored in step 2 before the code was
                        // requested.
                        bindEmail(email,code);
                    }
                    break;
            }
        }
    }

    /**
     * Stores the step first so the click handler sees it, then configures every view; steps 1 and
     * 3 read the bound address from the launching intent's "mobile" or "email" extra, while 4 and
     * 5 show the phone or email field entered earlier.
     */
    private void setStep(int step) {
        this.step = step;
        //绑定电话号码
        if (step == 0) {
            tvTitle.setText(getResources().getString(R.string.bind_phone));
            tvInfo.setText(getResources().getString(R.string.bind_phone_prompt));
            imgCommpany.setVisibility(View.GONE);
            edInput.setVisibility(View.VISIBLE);
            edInput.setHint(getResources().getString(R.string.input_phone));
            btCommpany.setText(getResources().getString(R.string.bind_phone));
            //更改电话号码
        } else if (step == 1) {
            tvTitle.setText(getResources().getString(R.string.bind_phone));
            String mobile = getIntent().getStringExtra("mobile");
            tvInfo.setText(getResources().getString(R.string.phone_bound) + mobile);
            imgCommpany.setVisibility(View.VISIBLE);
            edInput.setVisibility(View.GONE);
            btCommpany.setText(getResources().getString(R.string.change_phone));
            //绑定邮箱
        } else if (step == 2) {
            tvTitle.setText(getResources().getString(R.string.bind_email_));
            tvInfo.setText(getResources().getString(R.string.bind_email_prompt));
            imgCommpany.setVisibility(View.GONE);
            edInput.setVisibility(View.VISIBLE);
            edInput.setHint(getResources().getString(R.string.enter_email));
            btCommpany.setText(getResources().getString(R.string.bind_email_));
            //更改邮箱
        } else if (step == 3) {
            tvTitle.setText(getResources().getString(R.string.bind_email_));
            // This local shadows the email field, so the field keeps whatever was typed in step 2.
            String email = getIntent().getStringExtra("email");
            tvInfo.setText(getResources().getString(R.string.email_bound) + email );
            imgCommpany.setVisibility(View.VISIBLE);
            edInput.setVisibility(View.GONE);
            btCommpany.setText(getResources().getString(R.string.change_email));
            //输入电话验证码
        } else if (step == 4) {
            tvTitle.setText(getResources().getString(R.string.bind_phone));
            tvInfo.setText(getResources().getString(R.string.verification_code_sent_phone_1) + phone + getResources().getString(R.string.verification_code_received_phone));
            // Clears the typed phone number so it is not submitted as the code.
            edInput.setText("");
            edInput.setHint(getResources().getString(R.string.enter_verification_code));
            btCommpany.setText(getResources().getString(R.string.ok_));
            imgCommpany.setVisibility(View.GONE);
            edInput.setVisibility(View.VISIBLE);
            //输入邮箱验证码
        } else if (step == 5) {
            tvTitle.setText(getResources().getString(R.string.bind_email_));
            tvInfo.setText(getResources().getString(R.string.verification_code_sent_email_1) + email   + getResources().getString(R.string.verification_code_received_email));
            // Clears the typed address so it is not submitted as the code.
            edInput.setText("");
            edInput.setHint(getResources().getString(R.string.enter_verification_code));
            btCommpany.setText(getResources().getString(R.string.ok_));
            imgCommpany.setVisibility(View.GONE);
            edInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendPhoneCode(String phone) {
        showProgress(getResources().getString(R.string.please_wait), false);
        // On success the server's message is shown and the screen moves to step 4; on failure it
        // stays on step 0 so the number can be corrected and resent.
        WorkOrderApi.getInstance().requestMobileCode(phone, new IndexedCallback<String>() {
            @Override
            public void onItem(int what, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                        setStep(4);
                    }
                });
            }

            @Override
            public void onFailure(int what, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                    }
                });
            }
        });
    }

    /**
     * 发送邮箱验证码
     */
    private void sendEmailCode(String email) {
        showProgress(getResources().getString(R.string.please_wait),false);
        // On success the screen moves to step 5 for the code; on failure it stays on step 2.
        WorkOrderApi.getInstance().sendEmailVerifyCode(email, new IndexedCallback<String>() {
            @Override
            public void onItem(int what, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                        setStep(5);
                    }
                });
            }

            @Override
            public void onFailure(int what, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                    }
                });
            }
        });
    }

    /**
     * 绑定手机
     */
    private void bindPhone(String phone,String code){
        showProgress(getResources().getString(R.string.please_wait),false);
        // On success the in-memory profile, the local member store and the saved profile are all
        // updated before NOTIFY_USERINFO is broadcast, so receivers that reload the profile see
        // the new mobile; failure leaves the screen on step 4 so another code can be entered.
        WorkOrderApi.getInstance().sendRequestWithId(userInfo.getId(), phone, code, new IndexedCallback<String>() {
            @Override
            public void onItem(int what, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(getResources().getString(R.string.bind_phone_success));
                        userInfo.setMobileIsCheck(true);
                        userInfo.setMobile(phone);
                        new MemberDao(getApplicationContext()).updateMobile(userInfo.getId(),phone);
                        ((UCApplication)getApplicationContext()).saveUserInfo(userInfo);
                        Intent intent=new Intent(BroadcastConstant.NOTIFY_USERINFO);
                        sendBroadcast(intent);
                        // Closes the screen only after the broadcast has been sent.
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int what, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                    }
                });
            }
        });
    }

    /**
     * 绑定邮箱
     */
    private void bindEmail(String email,String code){
        showProgress(getResources().getString(R.string.please_wait),false);
        // Same flow as bindPhone with the email in place of the phone; here the profile is saved
        // before the member store is updated, and failure keeps the screen on step 5.
        WorkOrderApi.getInstance().sendRequestWithId(userInfo.getId(), email, code, new IndexedCallback<String>() {
            @Override
            public void onItem(int i, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(getResources().getString(R.string.bind_email_success));
                        userInfo.setEmailIsCheck(true);
                        userInfo.setEmail(email);
                        ((UCApplication)getApplicationContext()).saveUserInfo(userInfo);
                        new MemberDao(getApplicationContext()).updateEmail(userInfo.getId(),email);
                        Intent intent=new Intent(BroadcastConstant.NOTIFY_USERINFO);
                        sendBroadcast(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                    }
                });
            }
        });
    }

}
