/*
 * Runs a three-page sign-up flow shown in a ViewFlipper: phone number plus image captcha, then the
 * SMS code, then company, name and password. Each server call runs in a Runnable on a new Thread,
 * parses the JSON reply with fastjson, and reports back through `handler` with a message code. The
 * handler runs on the main thread, where it closes the progress dialog and either moves the
 * flipper, shows a toast, or opens another activity. The UI handlers set the shared fields `phone`
 * and `code` just before they start the tasks that read them, and `step` follows the flipper's
 * current page.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.BaseActivity;

import app.callback.IndexedCallback;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 *
 */
public class RegistActivity extends BaseActivity {
    /**
     * Flipper page indices, in the order showNextStep reaches them (0, then 1, then 2); `step`
     * holds one of them and onBackPressed compares against them.
     */
    private static final int PHONE_VERIFY = 0;
    private static final int ACCOUNT_INFO = 1;
    private static final int COMPANT_INFO = 2;

    /**
     * Shares the value 2 with COMPANT_INFO without a clash, because this is a Message.what code
     * and that is a page index.
     */
    private static final int REQUEST_WITH_XMEXCEPTION = 2;

    /**
     * Message.what codes that worker tasks post to `handler`: the 10s are for the SMS-code
     * request, the 20s for code checking (plain), registration (_2) and the company lookup (_3).
     */
    private static final int REQUEST_VERIFY_CODE_SUCCESS = 10;
    private static final int REQUEST_VERIFY_CODE_FAILURE = 11;
    private static final int REQUEST_OLD_ACCOUNT_REGISTER_SUCCESS = 12;
    private static final int REQUEST_OLD_ACCOUNT_REGISTER_FAILURE = 13;

    private static final int VERIFY_VERIFY_CODE_SUCCESS = 20;
    private static final int VERIFY_VERIFY_CODE_FAILURE = 21;
    private static final int VERIFY_VERIFY_CODE_SUCCESS_2 = 22;
    private static final int VERIFY_VERIFY_CODE_FAILURE_2 = 23;
    private static final int VERIFY_VERIFY_CODE_SUCCESS_3 = 24;
    private static final int VERIFY_VERIFY_CODE_FAILURE_3 = 25;

    /**
     * Only showNextStep and showPreviousStep change this, so it always matches the page the
     * flipper is showing.
     */
    private int step = PHONE_VERIFY;

    private ViewFlipper flipper;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText companyEdit;
    private EditText nameEdit;
    private EditText passwordEdit;
    private EditText imageCodeEdit;
    private LinearLayout imageCodeLayout;
    private NormalImageView codeImage;
    /**
     * Set by loadCaptcha's callback and sent with the SMS-code request, so the server can pair the
     * typed image code with the image shown; stays null until the first captcha load succeeds.
     */
    private String codeId;

    private TextView codeHintView;
    /**
     * Written on the main thread in onPhoneNext and onCodeNext, then read by the worker tasks when
     * they run, so each task sees the value set just before it started.
     */
    private String phone = "";
    private String code = "";


    /**
     * Created and configured in initViews and released in onDestroy.
     */
    private GT3GeetestUtils geetestUtils;

    /**
     * The back arrow uses the shared ClickHandler, which routes it to onBackPressed, so it follows
     * the same page-by-page back logic as the hardware key.
     */
    private void setupTitleBar(ClickHandler handler) {
        View titleView = this.findViewById(R.id.publicTitle);
        LinearLayout titleBack = (LinearLayout) titleView
                .findViewById(R.id.img_pb_title_back);
        TextView titleText = (TextView) titleView.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.register));
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(handler);
    }

    /**
     * 发送验证码
     */
    private String requestVerifyCode(String phone) throws XMException, Exception {
        // A new Math.random() value is built for each request. The image-captcha text is read from
        // its field here, on the worker thread, at the moment the request is sent.
        RequestParams params = new RequestParams("", "" + Math.random());
        params.put("mobile", phone);
        params.put("codeId",codeId);
        params.put("codeValue",imageCodeEdit.getText().toString().trim());
        params.put("channelType", "protogene");
        params.put("dataSource", "http://client.example?openProduct=protogene");
        // The returned string is the reply that SendCodeTask parses as JSON and checks for
        // errcode.
        String requestUrl = ServerConfig.getInstance().sendRequest(params,
                "https://login.service.example/portal/common/send_verifycode");
        return requestUrl;
    }

    /**
     * 老用户注册查询
     */
    private String requestOldAccountRegister(String phone) throws XMException, Exception {
        // Sends only the mobile number and dataSource, and returns the raw reply string.
        RequestParams params = new RequestParams("", "" + Math.random());
        params.put("mobile", phone);
        params.put("dataSource", "http://client.example?openProduct=protogene");
        String requestUrl = ServerConfig.getInstance().sendRequest(params,
                "https://login.service.example/portal/register/old_account_mobile_register");
        return requestUrl;
    }

    /**
     * Asks for the SMS code. errcode 0 moves the user to the code page. Any other outcome posts
     * REQUEST_VERIFY_CODE_FAILURE with text, and the handler then reloads the image captcha so the
     * user types a fresh one.
     */
    private class SendCodeTask implements Runnable {

        @Override
        public void run() {
            try {
                String s = RegistActivity.this.requestVerifyCode(phone);
                // If the reply has no errcode, unboxing the null Integer throws, and the generic
                // catch below sends the localized failure text.
                com.alibaba.fastjson.JSONObject result = JSON.parseObject(s);
                if (result.getInteger("errcode") == 0) {
                    RegistActivity.this.handler
                            .sendEmptyMessage(REQUEST_VERIFY_CODE_SUCCESS);
                } else {
                    String errCode = result.getString("");
                    Message msg = RegistActivity.this.handler.obtainMessage(
                            REQUEST_VERIFY_CODE_FAILURE, errCode);
                    RegistActivity.this.handler.sendMessage(msg);
                }
            } catch (XMException e) {
                // The XMException message is shown as is; every other exception gets the generic
                // verification_code_failure text.
                Message msg = RegistActivity.this.handler.obtainMessage(
                        REQUEST_VERIFY_CODE_FAILURE, e.getMessage());
                RegistActivity.this.handler.sendMessage(msg);
            } catch (Exception e) {
                Message msg = RegistActivity.this.handler.obtainMessage(
                        REQUEST_VERIFY_CODE_FAILURE, getResources()
                                .getString(R.string.verification_code_failure));
                RegistActivity.this.handler.sendMessage(msg);
            }
        }

    }

    /**
     * Built with the no-arg constructor while the activity is being constructed on the main
     * thread, so handleMessage runs there and may touch views. Every worker task reports only
     * through this handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_WITH_XMEXCEPTION:
                    dismissProgress();
                    String message = (String) msg.obj;
                    showToast(message);
                    break;
                // Puts the phone number into the hint on page 1 before flipping to it.
                case REQUEST_VERIFY_CODE_SUCCESS:
                    dismissProgress();
                    codeHintView.setText(getResources().getString(R.string.verification_code_sent_to_phone_prefix)
                            + phone + getResources().getString(R.string.verification_code_sent_to_phone_suffix));
                    showNextStep();
                    break;
                case REQUEST_VERIFY_CODE_FAILURE:
                    dismissProgress();
                    String errCode = (String) msg.obj;
                    showToast(errCode);
                    // Gets a new image captcha after a failed send; loadCaptcha opens its own
                    // progress dialog.
                    loadCaptcha();
                    break;
                case REQUEST_OLD_ACCOUNT_REGISTER_SUCCESS:
                    dismissProgress();
                    break;
                case REQUEST_OLD_ACCOUNT_REGISTER_FAILURE:
                    dismissProgress();
                    showToast((String) msg.obj);
                    break;
                // The progress dialog is left open on purpose. It stays up while CompanyQueryTask
                // runs and closes when that task's result arrives (SUCCESS_3, FAILURE_3 or
                // REQUEST_WITH_XMEXCEPTION).
                case VERIFY_VERIFY_CODE_SUCCESS:
                    new Thread(new CompanyQueryTask()).start();
                    break;
                case VERIFY_VERIFY_CODE_FAILURE:
                    dismissProgress();
                    showToast((String) msg.obj);
                    break;
                case VERIFY_VERIFY_CODE_SUCCESS_2:
                    dismissProgress();
                    // Registration succeeded: opens the login screen and finishes, so Back cannot
                    // return to this form.
                    Intent intent = new Intent(RegistActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case VERIFY_VERIFY_CODE_FAILURE_2:
                    dismissProgress();
                    showToast((String) msg.obj);
                    break;
                case VERIFY_VERIFY_CODE_SUCCESS_3:
                    dismissProgress();
                    // obj is non-null only when CompanyQueryTask found an entry with isManager
                    // "1". That list JSON and the phone go to CompanySelectActivity; otherwise the
                    // flow moves on to the company-info page.
                    if (msg.obj != null) {
                        String obj = (String) msg.obj;
                        Intent i = new Intent(RegistActivity.this,
                                CompanySelectActivity.class);
                        i.putExtra("companyList", obj);
                        i.putExtra("loginName", phone);
                        startActivity(i);
                        finish();
                    } else {
                        showNextStep();
                    }
                    break;
                case VERIFY_VERIFY_CODE_FAILURE_3:
                    dismissProgress();
                    showToast((String) msg.obj);
                default:
                    break;
            }
        }

    };

    /**
     * Checks the SMS code. On success it does not move the UI itself; the handler starts
     * CompanyQueryTask next, so the two requests run one after the other.
     */
    private class VerifyCodeTask implements Runnable {

        @Override
        public void run() {
            try {
                String s = RegistActivity.this.validateVerifyCode(phone, code);
                com.alibaba.fastjson.JSONObject result = JSON.parseObject(s);
                if (result.getInteger("errcode") == 0) {
                    RegistActivity.this.handler
                            .sendEmptyMessage(VERIFY_VERIFY_CODE_SUCCESS);
                } else {
                    String errCode = result.getString("");
                    Message msg = RegistActivity.this.handler.obtainMessage(
                            VERIFY_VERIFY_CODE_FAILURE, errCode);
                    RegistActivity.this.handler.sendMessage(msg);
                }
            } catch (XMException e) {
                // An XMException goes to REQUEST_WITH_XMEXCEPTION, which only closes the progress
                // dialog and shows a toast, so the user stays on the code page.
                Message msg = RegistActivity.this.handler.obtainMessage(
                        REQUEST_WITH_XMEXCEPTION, e.getMessage());
                RegistActivity.this.handler.sendMessage(msg);
            } catch (Exception e) {
                Message msg = RegistActivity.this.handler.obtainMessage(
                        VERIFY_VERIFY_CODE_FAILURE, getResources().getString(R.string.enter_correct_verification_code));
                RegistActivity.this.handler.sendMessage(msg);
            }
        }
    }

    /**
     * Company, name and password are captured on the main thread when the task is built; phone and
     * code are read from the shared fields when it runs.
     */
    private class RegisterTask implements Runnable {

        private String companyName;
        private String userName;
        private String password;

        public RegisterTask(String companyName, String userName, String password) {
            this.companyName = companyName;
            this.userName = userName;
            this.password = password;
        }

        @Override
        public void run() {
            try {
                String s = RegistActivity.this.registerMobile(phone,
                        companyName, userName, password, code);
                com.alibaba.fastjson.JSONObject result = JSON.parseObject(s);
                if (result.getInteger("errcode") == 0) {
                    RegistActivity.this.handler
                            .sendEmptyMessage(VERIFY_VERIFY_CODE_SUCCESS_2);
                } else {
                    String errCode = "";
                    // TextUtils.isEmpty is true for both null and "", so either case falls back to
                    // the localized registration_failed text.
                    if (TextUtils.isEmpty(result.getString(""))) {
                        errCode = getResources().getString(R.string.registration_failed);
                    } else {
                        errCode = result.getString("");
                    }
                    Message msg = RegistActivity.this.handler.obtainMessage(
                            VERIFY_VERIFY_CODE_FAILURE_2, errCode);
                    RegistActivity.this.handler.sendMessage(msg);
                }
            } catch (XMException e) {
                Message msg = RegistActivity.this.handler.obtainMessage(
                        REQUEST_WITH_XMEXCEPTION, e.getMessage());
                RegistActivity.this.handler.sendMessage(msg);
            } catch (Exception e) {
                Message msg = RegistActivity.this.handler.obtainMessage(
                        VERIFY_VERIFY_CODE_FAILURE_2,  getResources().getString(R.string.registration_failed));
                RegistActivity.this.handler.sendMessage(msg);
            }
        }
    }

    /**
     * Logs in with the phone number and the SMS code as the password (isCodeLogin true) to fetch
     * the user's company list. The result decides between company selection and the company-info
     * page.
     */
    private class CompanyQueryTask implements Runnable {

        @Override
        public void run() {
            try {
                String s = RegistActivity.this.loginUser(phone, code);
                com.alibaba.fastjson.JSONObject result = JSON.parseObject(s);
                if (result.getInteger("errcode") == 0) {
                    // If "result" or its "list" is missing, the null dereference that follows
                    // throws and ends in the generic catch, which posts
                    // VERIFY_VERIFY_CODE_FAILURE_3.
                    com.alibaba.fastjson.JSONObject resultObject = result
                            .getJSONObject("result");
                    JSONArray list = resultObject.getJSONArray("list");
                    // Example: for [{"isManager":"0"},{"isManager":"1"}] the flag becomes true and
                    // the whole list goes to the handler as a JSON string. For an empty list, or
                    // one with no "1" entry, SUCCESS_3 is sent with a null obj.
                    if (list.size() != 0) {
                        boolean isCompanyAdmin = false;
                        for (int i = 0; i < list.size(); i++) {
                            com.alibaba.fastjson.JSONObject jsonObj = list.getJSONObject(i);
                            // The value must equal "1" exactly; any other value leaves the flag as
                            // it is, and the loop scans every entry without stopping early.
                            if (ServerDataSync.getStringOrEmpty(jsonObj, "isManager").equals("1")) {
                                isCompanyAdmin = true;
                            }
                        }
                        if (isCompanyAdmin) {
                            Message msg = RegistActivity.this.handler
                                    .obtainMessage(
                                            VERIFY_VERIFY_CODE_SUCCESS_3,
                                            list.toJSONString());
                            RegistActivity.this.handler.sendMessage(msg);
                        } else {
                            RegistActivity.this.handler
                                    .sendEmptyMessage(VERIFY_VERIFY_CODE_SUCCESS_3);
                        }
                    } else {
                        RegistActivity.this.handler
                                .sendEmptyMessage(VERIFY_VERIFY_CODE_SUCCESS_3);
                    }
                } else {
                    int errCode = result.getInteger("errcode");
                    RegistActivity.this.handler
                            .sendEmptyMessage(VERIFY_VERIFY_CODE_SUCCESS_3);
                }
            } catch (XMException e) {
                Message msg = RegistActivity.this.handler.obtainMessage(
                        REQUEST_WITH_XMEXCEPTION, e.getMessage());
                RegistActivity.this.handler.sendMessage(msg);
            } catch (Exception e) {
                Message msg = RegistActivity.this.handler.obtainMessage(
                        VERIFY_VERIFY_CODE_FAILURE_3, getResources().getString(R.string.verification_failed));
                RegistActivity.this.handler.sendMessage(msg);
            }
        }
    }

    /**
     * 验证验证码是否正确
     */
    private String validateVerifyCode(String phone, String verifyCode)
            throws XMException, Exception {
        // Sends the phone number and SMS code together with descriptive fields taken from string
        // resources; emailTitle is built as a prefix, the phone number and a suffix.
        RequestParams params = new RequestParams("", "" + Math.random());
        params.put("mobile", phone);
        params.put("verifyCode", verifyCode);
        params.put("product", getResources().getString(R.string.assistant));
        params.put("registerStep", getResources().getString(R.string.step_two));
        params.put("registerChannel", getResources().getString(R.string.assistant_app_registration));
        params.put("media", getResources().getString(R.string.cannot_determine));
        params.put("mediaSubdivide", getResources().getString(R.string.cannot_determine));
        params.put("terminal", getResources().getString(R.string.mobile_1));
        params.put("emailTitle", getResources().getString(R.string.assistant_app_registration_phone)
                + phone + getResources().getString(R.string.verified_mobile_step_two));

        params.put("dataSource", "http://client.example?openProduct=protogene");
        String requestUrl = ServerConfig.getInstance().sendRequest(params,
                "https://login.service.example/portal/register/validate_verifycode");
        return requestUrl;
    }

    /**
     * 注册用户
     */
    private String registerMobile(String mobile, String companyName,
                                  String username, String password, String verifyCode)
            throws XMException, Exception {
        // Sends the form values as entered after trimming, plus the SMS code kept from page 1 and
        // a fixed openProductType.
        RequestParams params = new RequestParams("", "" + Math.random());
        params.put("mobile", mobile);
        params.put("companyName", companyName);
        params.put("userName", username);
        params.put("password", password);
        params.put("verifyCode", verifyCode);

        /** 授权渠道参数*/
        params.put("openProductType", "XMPROTOGENE");

        params.put("dataSource", "http://client.example?openProduct=protogene");
        String requestUrl = ServerConfig.getInstance().sendRequest(params,
                "https://login.service.example/portal/register/mobile_register");
        return requestUrl;
    }

    private String loginUser(String loginName, String password)
            throws XMException, Exception {
        // Unlike the other requests, this one uses the single-argument RequestParams constructor
        // and sends no dataSource. Its caller passes the SMS code as the password.
        RequestParams params = new RequestParams("");
        params.put("LoginName", loginName);
        params.put("Password", password);
        params.put("isCodeLogin", true);
        String requestUrl = ServerConfig.getInstance().sendRequest(params,
                "https://login.service.example/portal/login/user_login");
        return requestUrl;
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     * codeImage must be assigned before the loadCaptcha call at the end fills it.
     */
    private void initViews() {
        ClickHandler clickHandler = new ClickHandler();
        setupTitleBar(clickHandler);
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        phoneEdit = (EditText) findViewById(R.id.et_regist1);
        codeEdit = (EditText) findViewById(R.id.et_regist2);
        companyEdit = (EditText) findViewById(R.id.et_regist3_company);
        nameEdit = (EditText) findViewById(R.id.et_regist3_name);
        passwordEdit = (EditText) findViewById(R.id.et_regist3_password);
        codeHintView = (TextView) findViewById(R.id.tv_regist2);
        Button registNext1Button = (Button) findViewById(R.id.bt_regist1);
        Button registNext2Button = (Button) findViewById(R.id.bt_regist2);
        Button registNext3Button = (Button) findViewById(R.id.bt_regist3);

        imageCodeLayout = findViewById(R.id.ll_img_code);
        imageCodeEdit = findViewById(R.id.ed_img_code);
        codeImage = findViewById(R.id.code_img);

        // In the GT3 captcha flow, onButtonClick fetches setup JSON through registerSlide, stores
        // it on the config and calls getGeetest. onDialogResult then calls validateSlide.
        // WorkOrderApi callbacks reach geetestUtils only through runOnMainThread.
        geetestUtils = new GT3GeetestUtils(this);
        final GT3ConfigBean geetestConfig = CommonUtils.createGeetestConfig();
        geetestConfig.setListener(new GT3Listener() {

            /**
             * 验证结果,进行二次验证
             * @param result
             */
            @Override
            public void onDialogResult(final String result) {
                Log.e("MeetTB", "GT3BaseListener-->onDialogResult-->" + result);
                // Both outcomes of validateSlide post their dialog call to the main thread before
                // touching geetestUtils.
                WorkOrderApi.getInstance().validateSlide(new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String data) {

                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                geetestUtils.showFailedDialog();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        geetestUtils.showFailedDialog();
                    }
                });
                    }
                });

            }


            /**
             * 调用二次验证的时候回调
             */
            @Override
            public void onButtonClick() {
                Log.e("MeetTB", "GT3BaseListener-->onButtonClick-->");
                WorkOrderApi.getInstance().registerSlide(new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String data) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The reply is parsed with org.json, not fastjson, because
                                    // setApi1Json takes an org.json JSONObject. Malformed JSON is
                                    // only printed, and getGeetest is not called.
                                    geetestConfig.setApi1Json(new JSONObject(data));
                                    geetestUtils.getGeetest();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });


            }

            @Override
            public void onDialogReady(String s) {
                Log.e("MeetTB", "GT3BaseListener-->onDialogReady-->" + s);
            }

            //极验验证失败回调
            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {
                Log.e("MeetTB", "GT3BaseListener-->onFailed-->" + gt3ErrorBean.toString());
            }

            @Override
            public void onSuccess(String s) {
                Log.e("MeetTB", "GT3BaseListener-->onSuccess-->" + s);
            }

            @Override
            public void onStatistics(String s) {
                Log.e("MeetTB", "GT3BaseListener-->onStatistics-->" + s);
            }


            @Override
            public void onClosed(int status) {
                Log.e("MeetTB", "GT3BaseListener-->onClosed-->" + status);
            }

            @Override
            public void onReceiveCaptchaCode(int code) {
                Log.e("MeetTB", "GT3BaseListener-->onReceiveCaptchaCode-->" + code);
            }
        });
        // init receives the config after its listener has been set.
        geetestUtils.init(geetestConfig);

        // All three buttons and the captcha image share one ClickHandler, which dispatches on the
        // view id.
        registNext1Button.setOnClickListener(clickHandler);
        registNext2Button.setOnClickListener(clickHandler);
        registNext3Button.setOnClickListener(clickHandler);
        codeImage.setOnClickListener(clickHandler);
        EditorActionHandler editorHandler = new EditorActionHandler();
        phoneEdit.setOnEditorActionListener(editorHandler);
        codeEdit.setOnEditorActionListener(editorHandler);
        passwordEdit.setOnEditorActionListener(editorHandler);
        // Fetches the first image captcha at startup, so codeId is usually set before the user can
        // request an SMS code.
        loadCaptcha();

    }


    /**
     * Back arrow goes back one page; each page's button runs that page's step; tapping the captcha
     * image loads a new one.
     */
    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    onBackPressed();
                    break;
                case R.id.bt_regist1:
                    RegistActivity.this.onPhoneNext();
                    break;
                case R.id.bt_regist2:
                    RegistActivity.this.onCodeNext();
                    break;
                case R.id.bt_regist3:
                    RegistActivity.this.onRegisterSubmit();
                    break;
                case R.id.code_img:
                    loadCaptcha();
                    break;
                default:
            }
        }

    }

    /**
     * Reacts only to IME_ACTION_DONE, and from the last field of each page runs the same step as
     * that page's button. Returning false leaves the event unconsumed, so the default editor
     * handling still runs.
     */
    private class EditorActionHandler implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                switch (view.getId()) {
                    case R.id.et_regist1:
                        RegistActivity.this.onPhoneNext();
                        break;
                    case R.id.et_regist2:
                        RegistActivity.this.onCodeNext();
                        break;
                    case R.id.et_regist3_password:
                        RegistActivity.this.onRegisterSubmit();
                        break;
                    default:
                }
            }
            return false;
        }

    }

    /**
     * The phone number is stored in the field before validation. Checks run in order (empty phone,
     * empty image code, a format check with String.matches) and stop at the first failure; only
     * when all pass do the progress dialog and SendCodeTask start.
     */
    private void onPhoneNext() {

        phone = phoneEdit.getText().toString().trim();
        String imgCode = imageCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.input_phone));
        } else if (TextUtils.isEmpty(imgCode)){
            showToast(getResources().getString(R.string.enter_verification_code));
        }else if (!phone.matches("")) {
            showToast(getResources().getString(R.string.invalid_phone_format_1));
        } else {
            showProgress(getResources().getString(R.string.getting_verification_code), false);
            new Thread(new SendCodeTask()).start();
        }
    }

    /**
     * The trimmed code is stored in the shared field before the empty check, so VerifyCodeTask and
     * later RegisterTask read this value.
     */
    private void onCodeNext() {
        code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getResources().getString(R.string.enter_verification_code));
        } else {
            showProgress(getResources().getString(R.string.verifying_code), false);
            new Thread(new VerifyCodeTask()).start();
        }
    }

    /**
     * Each check shows its own toast and returns early. Only when all of them pass does the
     * non-background progress dialog open and RegisterTask start.
     */
    private void onRegisterSubmit() {
        String companyName = companyEdit.getText().toString().trim();
        String username = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            showToast(getResources().getString(R.string.enter_company_name_prompt));
            return;
        }
        if (TextUtils.isEmpty(username)) {
            showToast(getResources().getString(R.string.enter_name_));
            return;
        }
        if (!password.matches("")) {
            showToast(getResources().getString(R.string.password_requirements));
            return;
        }
        showProgress(getResources().getString(R.string.please_wait), false);
        new Thread(new RegisterTask(companyName, username, password)).start();
    }

    /**
     * Callers reach this only from a page-0 result (to page 1) or a page-1 result (to page 2), so
     * `step` ends at 2 at most.
     */
    private void showNextStep() {
        flipper.setInAnimation(this, R.anim.regist_push_left_in);
        flipper.setOutAnimation(this, R.anim.regist_push_left_out);
        flipper.showNext();
        step++;
    }

    /**
     * Reached only from onBackPressed when `step` is 1 or 2, so `step` never drops below
     * PHONE_VERIFY.
     */
    private void showPreviousStep() {
        flipper.setInAnimation(this, R.anim.regist_push_right_in);
        flipper.setOutAnimation(this, R.anim.regist_push_right_out);
        flipper.showPrevious();
        step--;
    }

    /**
     * super is not called, so Back never simply closes the activity: from the first page it opens
     * the login screen and finishes, and from a later page it flips back one page.
     */
    @Override
    public void onBackPressed() {
        if (step == PHONE_VERIFY) {
            startActivity(new Intent(RegistActivity.this, LoginActivity.class));
            finish();
        } else if (step == ACCOUNT_INFO || step == COMPANT_INFO) {
            showPreviousStep();
        }
    }

    /**
     * The layout is set before initViews looks up views. The tip dialog opens after setup, and its
     * confirm listener does nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initViews();

        showDialog(getResources().getString(R.string.tip), getResources().getString(R.string.create_team_instruction), getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
            }
        });
    }

    /**
     * geetestUtils is null only if initViews never reached its creation, so the check avoids
     * calling destory on null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (geetestUtils != null) {
            geetestUtils.destory();
        }
    }
    /**
     * Runs at startup, when the captcha image is tapped, and after a failed SMS request. Each
     * successful load replaces codeId, so the typed image code must match the newest image.
     */
    private void loadCaptcha() {

        showProgress(getResources().getString(R.string.please_wait_short), false);
        //获取图片验证码
        WorkOrderApi.getInstance().queryVerificationCode(new IndexedCallback<Map<String,String>>() {
            @Override
            public void onItem(int index, final Map<String,String> data) {
                dismissProgress();
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // codeId and the image are updated together on the main thread, so the
                        // stored id always belongs to the image on screen.
                        String codeBase64 = data.get("codeBase64");
                        codeId = data.get("codeId");
                        // The base64 text is wrapped as a data URI, e.g. codeBase64 "X" becomes
                        // "data:image/png;base64,X", before it is handed to the image loader.
                        codeImage.load(RegistActivity.this,"data:image/png;base64," + codeBase64);
                    }
                });
            }
            @Override
            public void onFailure(int code, final String msg) {
                // On failure codeId keeps its previous value, and the server's message is shown on
                // the main thread.
                dismissProgress();
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(msg);
                    }
                });
            }
        });

    }

}
