/*
 * Drives a second login step in which the user requests a verification code and then submits it.
 * Taps on the send and login controls start worker threads (SendCodeTask, VerifyCodeTask). These
 * call the server through ServerConfig and parse the JSON reply. Each outcome is posted as a
 * message to messageHandler, which runs on the main thread to update views, show toasts and
 * dismiss the progress dialog. The EnterpressInfo received in the launching intent is read by both
 * requests and by the handler, and after a successful check it is returned to the caller together
 * with the entered code.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.resource.EnterpressInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.remote.api.ServerConfig;
import app.net.request.RequestParams;

public class LoginVerifyAcitivity extends UcBaseActivity implements View.OnClickListener {

    private TextView infoText;
    private EditText codeInput;
    private TextView sendCodeView;
    /**
     * Account details passed in under the "item" extra; its mobile and email check flags decide
     * which contacts are sent and which are shown, and it is handed back in the result intent.
     */
    private EnterpressInfo enterpriseInfo;

    /**
     * Runs in onCreate, before any click can start a task, which matters because both tasks and
     * the handler dereference enterpriseInfo.
     */
    private void readIntentItem() {
        enterpriseInfo = (EnterpressInfo) getIntent().getSerializableExtra("item");
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        LinearLayout backLayout = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        TextView titleView = (TextView) publicTitle.findViewById(R.id.tv_back);
        titleView.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);

        infoText = (TextView) findViewById(R.id.tv_loginverify_info);
        codeInput = (EditText) findViewById(R.id.ed_loginverify);
        sendCodeView = (TextView) findViewById(R.id.tv_loginverify);
        Button loginView = (Button) findViewById(R.id.bt_loginverfiy);
        sendCodeView.setOnClickListener(this);
        loginView.setOnClickListener(this);
    }

    /**
     * Returns the raw response body; a network or server error propagates to SendCodeTask, which
     * turns it into a failure message.
     */
    private String sendVerifyCode(String username, String password)
            throws XMException, Exception {
        RequestParams params = new RequestParams("", "" + Math.random());
        String urlString = "https://login.verify.example/api/user/send_login_verify_code";
        return ServerConfig.getInstance().sendRequest(params, urlString);
    }
    
    /**
     * A contact field is sent blank only when its check flag equals "0", so any other flag value,
     * including null, sends the stored value. Example: mobile flag "1" and email flag "0" send the
     * mobile number and a blank email.
     */
    private String checkVerifyCode(String verifyCode) throws XMException, Exception {
        RequestParams params = new RequestParams("", "" + Math.random());
        if ("0".equals(enterpriseInfo.getMobileIsCheck())) {
            params.put("mobile", "");
        } else {
            params.put("mobile", enterpriseInfo.getMobile());
        }
        if ("0".equals(enterpriseInfo.getEmailIsCheck())) {
            params.put("email", "");
        } else {
            params.put("email", enterpriseInfo.getEmail());
        }
        params.put("verifyCode", verifyCode);
        String urlString = "https://login.verify.example/api/user/check_login_verify_code";
        return ServerConfig.getInstance().sendRequest(params, urlString);
    }
    
    /**
     * Runs off the main thread; success, a nonzero error code and an exception each post one
     * message, and the handler dismisses the progress dialog for each of them.
     */
    private class SendCodeTask implements Runnable {
    
        @Override
        public void run() {
            try {
                String response = sendVerifyCode(enterpriseInfo.getAccountId(), enterpriseInfo.getUserId());
                JSONObject json = JSON.parseObject(response);
                // Unboxing throws if errcode is absent, and the catch below then reports the
                // generic failure; zero means the code was sent.
                int errCode = json.getInteger("errcode");
                if (errCode == 0) {
                    messageHandler.sendEmptyMessage(MSG_SEND_CODE_SUCCESS);
                    return;
                } else {
                    String message = TextUtils.isEmpty(json.getString("")) ? getResources().getString(R.string.verification_code_failed):json.getString("");
                    Message msg = messageHandler.obtainMessage(MSG_SEND_CODE_FAIL, message);
                    messageHandler.sendMessage(msg);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = messageHandler.obtainMessage(MSG_SEND_CODE_FAIL,
                        getResources().getString(R.string.verification_code_failed));
                messageHandler.sendMessage(msg);
                return;
            }
        }
        
    }
    
    /**
     * Holds the entered code so it can be sent to the server and, on success, passed back in the
     * message for the result intent.
     */
    private class VerifyCodeTask implements Runnable {

        private String code;
        
        public VerifyCodeTask(String code) {
            this.code = code;
        }
        
        @Override
        public void run() {
            try {
                String response = checkVerifyCode(code);
                JSONObject json = JSON.parseObject(response);
                int errCode = json.getInteger("errcode");
                // The code travels in msg.obj so the handler can put it into the result intent.
                if (errCode == 0) {
                    Message msg = messageHandler.obtainMessage(
                            LoginVerifyAcitivity.MSG_VERIFY_SUCCESS, code);
                    messageHandler.sendMessage(msg);
                    return;
                } else {
                    String message = TextUtils.isEmpty(json.getString("")) ? getResources().getString(R.string.verification_failed_check_net):json.getString("");
                    Message msg = messageHandler.obtainMessage(LoginVerifyAcitivity.MSG_VERIFY_FAIL, message);
                    messageHandler.sendMessage(msg);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                String text = getResources().getString(R.string.verification_failed_check_net);
                Message msg = messageHandler.obtainMessage(MSG_VERIFY_FAIL, text);
                messageHandler.sendMessage(msg);
                return;
            }
        }
    }
    
    /**
     * Message codes shared by the tasks and messageHandler: the 1x values report on sending the
     * code and the 2x values on checking it.
     */
    private static final int MSG_SEND_CODE_SUCCESS = 10;
    private static final int MSG_SEND_CODE_FAIL = 11;
    private static final int MSG_SEND_CODE_ERROR = 12;
    private static final int MSG_VERIFY_SUCCESS = 20;
    private static final int MSG_VERIFY_FAIL = 21;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage may touch views even though the tasks post from worker threads.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 2:
                dismissProgress();
                showToast((String) msg.obj);
                break;
            case MSG_SEND_CODE_SUCCESS:
                // 验证码发送成功，显示接收方信息
                String enterprisePhone = enterpriseInfo.getMobile().replaceAll("", "$1****$2");
                String enterpriseEmail = enterpriseInfo.getEmail().replaceAll("", "$1****$3$4");
                String mVerifyInfo = "";
                // The hint depends on the two check flags; a combination other than the three
                // below, such as both "0", leaves the info text empty.
                if ("0".equals(enterpriseInfo.getEmailIsCheck()) && "1".equals(enterpriseInfo.getMobileIsCheck())) {
                    // 仅手机
                    mVerifyInfo = getResources().getString(R.string.verification_code_sent_phone) + enterprisePhone + getResources().getString(R.string.please_check);
                } else if ("1".equals(enterpriseInfo.getEmailIsCheck()) && "0".equals(enterpriseInfo.getMobileIsCheck())) {
                    // 仅邮箱
                    mVerifyInfo = getResources().getString(R.string.verification_code_sent_email) + enterpriseEmail + getResources().getString(R.string.please_check);
                } else if ("1".equals(enterpriseInfo.getEmailIsCheck()) && "1".equals(enterpriseInfo.getMobileIsCheck())) {
                    // 手机和邮箱
                    mVerifyInfo =getResources().getString(R.string.verification_code_sent_phone) + enterprisePhone+getResources().getString(R.string.email_colon) + enterpriseEmail + getResources().getString(R.string.please_check);
                }
                infoText.setText(mVerifyInfo);
                dismissProgress();
                break;
            case MSG_SEND_CODE_FAIL:
                dismissProgress();
                String message = (String) msg.obj;
                showToast(message);
                break;
            case MSG_SEND_CODE_ERROR:
            {
                dismissProgress();
                break;
            }
            case 13:
                dismissProgress();
                showToast((String) msg.obj);
                break;
            case MSG_VERIFY_SUCCESS:
                dismissProgress();
                String code = (String) msg.obj;
                // RESULT_OK with the account under "item" and the accepted code under "verifyCode"
                // tells the launching screen that the check passed, and finish returns to it.
                setResult(RESULT_OK, new Intent().putExtra("item", enterpriseInfo).putExtra("verifyCode", code));
                finish();
                break;
            case MSG_VERIFY_FAIL:
                dismissProgress();
                String errorMsg = (String) msg.obj;
                showToast(errorMsg);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginverify);
        initViews();
        readIntentItem();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_pb_title_back:
            finish();
            break;
        case R.id.tv_loginverify:
            // Starts a 60-second lockout that ticks once a second. onTick shows whole seconds left
            // (42750 ms remaining displays "42") and keeps the view unclickable until onFinish
            // restores it. The timer runs whether or not the request succeeds.
            new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeView.setText(millisUntilFinished/1000+"");
                    sendCodeView.setBackgroundResource(R.drawable.shape_rectangle_grey_1);
                    sendCodeView.setClickable(false);
                }
                
                @Override
                public void onFinish() {
                    sendCodeView.setText(getResources().getString(R.string.get_verification_code));
                    sendCodeView.setBackgroundResource(R.drawable.shape_rectangle_blue);
                    sendCodeView.setClickable(true);
                }
            }.start();
            showProgress(getResources().getString(R.string.requesting_verification_code), false);
            // The request runs on its own thread; its result comes back through messageHandler.
            new Thread(new SendCodeTask()).start();
            break;
        case R.id.bt_loginverfiy:
            final String code = codeInput.getText().toString();
            // An empty field only shows a prompt; otherwise the keyboard is hidden and the check
            // runs on a worker thread.
            if (!TextUtils.isEmpty(code)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(),0);
                showProgress(getResources().getString(R.string.verifying), false);
                new Thread(new VerifyCodeTask(code)).start();
            } else {
                showToast(getResources().getString(R.string.enter_verification_code));
            }
            break;
        default:
            break;
        }
    }
}
