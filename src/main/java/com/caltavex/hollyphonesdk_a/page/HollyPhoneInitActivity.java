/*
 * Launch page that turns Intent extras into a login and then into a call. onCreate sets the layout
 * and calls init, which wires the views and then has parseParams read the JSON in the "params"
 * extra. The "type" extra picks the route: 0 runs loginByAccount (getDomain, fetchToken, then
 * startCall) and 1 runs loginByServiceNumber (fetchToken, then callPstn). The loading dialog shown
 * at the start is dismissed by whichever callback runnable ends the chain, and that runnable is
 * also where the page is closed or HollyPhoneCallActivity is opened.
 */
package com.caltavex.hollyphonesdk_a.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavex.hollyphonesdk_a.PhoneSdk;
import com.caltavex.hollyphonesdk_a.R;
import com.caltavex.hollyphonesdk_a.http.ApiClient;
import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.view.dialog.ProgressDialog2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP直呼页面
 */
public class HollyPhoneInitActivity extends AppCompatActivity {

    /**
     * The callback runnables reach this field through their stored activity and call
     * dismissLoading on it.
     */
    public ProgressDialog2 loadingDialog;

    public void dismissLoading() {
        // Does nothing when no dialog exists or it is already hidden, so every end path can call
        // it unconditionally.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading(String text) {
        // A new dialog is created only when none is showing, so a second call while one is visible
        // keeps the first dialog and its text.
        if(loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new ProgressDialog2(this, text);
            loadingDialog.show();
        }
    }

    /**
     * 根据工号登录
     */
    public final void loginByServiceNumber(String serviceNumber, String phoneNum, int serviceIcon, Map<String, String> extraParams) {
        showLoading("请稍后...");
        // Every later step of this route starts from DomainCallback, which carries these four
        // arguments forward.
        ApiClient.getInstance().fetchToken(new DomainCallback(this, serviceNumber, serviceIcon, phoneNum, extraParams));
    }

    /**
     * 根据账号选择登录
     * @param account           账号
     * @param accountId         用户ID
     * @param integratedId      集成ID
     * @param accessToken       访问令牌
     * @param extraParams       其他索引参数
     */
    public final void loginByAccount(String account, String accountId, String integratedId, String accessToken, String phoneNum, Map<String, String> extraParams) {
        showLoading("请稍后...");
        // account goes both to getDomain and into TokenRequestCallback, which later copies it to
        // ApiConfig.account.
        ApiClient.getInstance().getDomain(account, new TokenRequestCallback(this, account, phoneNum, accountId, integratedId, accessToken, extraParams));
    }

    /**
     * 解析参数并发起登录流程
     */
    public final void parseParams(){

        // type defaults to 0, so an Intent without it takes the account route. Values other than 0
        // or 1 start no login and leave the page open with no dialog.
        int type = getIntent().getIntExtra("type", 0);
        String params = getIntent().getStringExtra("params");
        // A missing or empty params extra closes the page at once, after clearing listeners as the
        // other failure paths do.
        if(TextUtils.isEmpty(params)) {
            AppUtils.showToast(getApplicationContext(), "参数异常");
            PhoneSdk.listeners.clearListeners();
            finish();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            // optString gives an empty string for a missing key, so absent fields reach the login
            // calls as empty strings rather than null.
            String account = jsonObject.optString("account");
            String phoneNum = jsonObject.optString("phoneNum");
            String accountId = jsonObject.optString("accountId");
            // The JSON key here is lowercase "integratedid".
            String integratedId = jsonObject.optString("integratedid");
            String accessToken = jsonObject.optString("accessToken");
            String serviceNumber = jsonObject.optString("serviceNumber");
            // serviceIcon comes from the Intent extra, not from the JSON, and defaults to -1.
            int serviceIcon = getIntent().getIntExtra("serviceIcon", -1);
            String extraParams = jsonObject.optString("extraParams");

            // These base entries go with every login. Keys from extraParams are added afterward,
            // so a key such as "platform" in extraParams replaces the base value.
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("platform", "android");
            paramsMap.put("sdkversion", "1.0.0");
            paramsMap.put("appUnique", AppUtils.getAppUnique());
            paramsMap.put("appCreateTime", PhoneSdk.initTime);

            if(!TextUtils.isEmpty(extraParams)) {
                try {
                    JSONObject extraParamsObject = new JSONObject(extraParams);
                    Iterator<String> keys = extraParamsObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        paramsMap.put(key, extraParamsObject.getString(key));
                    }
                } catch (JSONException e) {
                    // Malformed extraParams is only logged; the login goes on with the base
                    // entries plus any keys copied before the error.
                    e.printStackTrace();
                }
            }

            if(type == 0) {
                loginByAccount(account, accountId, integratedId, accessToken, phoneNum, paramsMap);
            }else if(type == 1) {
                loginByServiceNumber(serviceNumber, phoneNum, serviceIcon, paramsMap);
            }

        } catch (JSONException e) {
            // Reached only when the outer params JSON is invalid, because errors inside
            // extraParams are caught by the inner try.
            AppUtils.showToast(getApplicationContext(), "参数解析异常");
            PhoneSdk.listeners.clearListeners();
            finish();
        }

    }

    /**
     * 视图元素初始化
     */
    public final void initViews() {

        ImageView imgBack = findViewById(R.id.img_back_HollyPhoneInitActivity);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the page; unlike the failure paths, it neither clears
                // PhoneSdk.listeners nor dismisses the dialog.
                finish();
                overridePendingTransition(0, 0);
            }
        });

        View tv_registState = (TextView) findViewById(R.id.tv_registState_HollyPhoneInitActivity);
        TextView tv_version = (TextView) findViewById(R.id.tv_version_HollyPhoneInitActivity);
        tv_version.setText("1.0.0");
        tv_registState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the registration-state label makes the version text, set to "1.0.0"
                // above, visible.
                tv_version.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化
     */
    public final void init(){
        initViews();
        // parseParams may finish the page immediately, so the view wiring is done first in either
        // case.
        parseParams();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holly_phone_init);

        // init must follow setContentView, since initViews uses findViewById and calls
        // setOnClickListener on the results, which would throw on null views.
        init();
    }

}
