/*
 * Starts an outgoing SIP call from intent extras. It first resolves a request domain over HTTP,
 * which static state keeps for later launches, then either fetches SIP credentials and registers
 * an account (type 0) or resolves a server URL for a service number and places an anonymous call
 * (type 1). Registration finishes asynchronously: the nested listener reacts to code 2 by dialing
 * the stored phone with the shared parameter map. Success paths open the call screen and finish
 * with no transition animation, and most failures send an error broadcast before finishing. HTTP
 * callbacks post to the UI thread before touching the activity, and the isDestroyed checks keep
 * late callbacks from acting on a closed screen.
 */
package com.caltavex.pjsipsdk.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavex.pjsipsdk.R;
import com.caltavex.pjsipsdk.broadcast.PJSipErrorBroadcast;
import com.caltavex.pjsipsdk.inter.AccountListener;
import com.caltavex.pjsipsdk.lib.PJSipAccount;
import com.caltavex.pjsipsdk.lib.PJSipAccountManager;
import com.caltavex.pjsipsdk.lib.PJSipCall;
import com.caltavex.pjsipsdk.lib.PJSipManager;
import com.caltavex.pjsipsdk.net.HttpResponseCallback;
import com.caltavex.pjsipsdk.net.PJSIPURL;
import com.caltavex.pjsipsdk.net.PjSipCommonHttpRequest;
import com.caltavex.pjsipsdk.utils.HollyPhoneManager;
import com.caltavex.pjsipsdk.utils.PJSipCommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PjsipMainActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity and is shared by every instance. It is set only after a
     * successful domain lookup, and together with PJSIPURL.PJSipRequestUrl it lets a later launch
     * for the same account skip that lookup.
     */
    private static String accountName="";

    private PJSipManager mPJSipManager;
    private MyAccountListener mAccountListener;
    /**
     * 0 selects the SIP login path and 1 the service number path. Any other value does nothing
     * once the domain is known, so the screen stays open.
     */
    private int type=0;
    /**
     * Read in initData and normalised to "". An empty value means the listener does not dial after
     * registration succeeds.
     */
    private String phone;
    /**
     * Extra call parameters, sent by both the registered call in the listener and the anonymous
     * call. initData fills it with fixed keys first, then with keys from extraParams.
     */
    private Map<String,String> parmas=new HashMap<String,String>();

    /**
     * Attached to the account in registSip and detached in onDestroy, so registration results
     * reach this screen only while it is alive.
     */
    private class MyAccountListener implements AccountListener
    {
        @Override
        public void notifyRegState(int code, String msg)
        {
            // Only code 2 is acted on. Every other code is ignored and the screen stays open.
            if(code==2){
                if(!TextUtils.isEmpty(phone)){
                    //注册成功，呼叫电话
                    PJSipCommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dials through whatever account the manager reports as registered at
                            // this moment, not necessarily the one this listener was added to.
                            PJSipCall call=mPJSipManager.getResgitAccount().call(phone,parmas);
                            if(call!=null){

                                startActivity(new Intent(PjsipMainActivity.this,PjsipCallMainActivity.class));
                                finish();
                                overridePendingTransition(0,0);
                            }else{
                                //拨打失败，注销account,重置状态
                                PJSipAccount account=PJSipAccountManager.getInstance().getDefaultPJSipAccount();
                                if(account!=null){
                                    mPJSipManager.removeRegistAccount(account);

                                    finish();
                                    overridePendingTransition(0,0);
                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * Incoming calls are deliberately left unhandled, because this screen only places calls.
         */
        @Override
        public void notifyIncomingCall(PJSipCall call)
        {
            //在此只处理拨打电话不处理被叫电话
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pjsip_main);

        // The listener is created before init() so that registSip, reached through the HTTP
        // callbacks, always has a listener to attach.
        mPJSipManager=PJSipManager.getInstance();
        mAccountListener=new MyAccountListener();

        init();
    }

    /**
     * 初始化View和数据
     */
    private void init(){
        initView();
        initData();
    }

    private void initData(){
        type=getIntent().getIntExtra("type",0);
        // Each extra is normalised: a null or empty value becomes "", so the equals call below and
        // the later empty checks never meet null.
        String account=TextUtils.isEmpty(getIntent().getStringExtra("account"))?"":getIntent().getStringExtra("account");
        String loginName=TextUtils.isEmpty(getIntent().getStringExtra("loginName"))?"":getIntent().getStringExtra("loginName");
        String password=TextUtils.isEmpty(getIntent().getStringExtra("password"))?"":getIntent().getStringExtra("password");
        String service_number=TextUtils.isEmpty(getIntent().getStringExtra("serviceNumber"))?"":getIntent().getStringExtra("serviceNumber");
        phone=TextUtils.isEmpty(getIntent().getStringExtra("phone"))?"":getIntent().getStringExtra("phone");
        String extraParams = TextUtils.isEmpty(getIntent().getStringExtra("extraParams"))?"":getIntent().getStringExtra("extraParams");

        // The fixed keys go in before extraParams. A JSON key with the same name therefore
        // replaces them; for example {"platform":"x","k":"1"} leaves platform=x and adds k=1.
        parmas.put("platform","android");
        parmas.put("sdkversion","1.2.9");
        parmas.put("appUnique", PJSipCommonUtils.getUnique(this));
        parmas.put("appCreateTime",HollyPhoneManager.AppCreateTime);
        if (!TextUtils.isEmpty(extraParams)){
            try {
                JSONObject jsonObject = new JSONObject(extraParams);
                Iterator<String> iterators = jsonObject.keys();
                while (iterators.hasNext()){
                    String key = iterators.next();
                    // getString turns non-string values into text, so a number 5 is stored as "5".
                    parmas.put(key,jsonObject.getString(key));
                }
            } catch (JSONException e) {
                // On malformed JSON, keys already copied stay in the map, the rest are skipped,
                // and the call flow still continues.
                e.printStackTrace();
            }
        }

        // The domain is fetched again when the account differs from the last one resolved or no
        // URL is cached. For example, the first launch with "a" compares against "" and fetches; a
        // second launch with "a" skips the fetch and dispatches directly.
        if(!account.equals(accountName) || TextUtils.isEmpty(PJSIPURL.PJSipRequestUrl)){
            PjSipCommonHttpRequest.getInstance().getAccountDomain(account, new HttpResponseCallback<String>() {
                            @Override
                            public void onFailure(String errorMsg) {
                                PJSipCommonUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PJSipErrorBroadcast.sendPJSipLoginErrorBroadcast(PjsipMainActivity.this, PJSipErrorBroadcast.PJSIP_LOGIN_REQUEST_ERRORCODE, "获取Hollyphone网络电话域名失败");
                                        finish();
                                        overridePendingTransition(0, 0);
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String domain) {
                                // Stored before dispatching so that later launches with the same
                                // account reuse it.
                                PJSIPURL.PJSipRequestUrl=domain;
                                accountName=account;

                                if(type==0){
                                    //sip
                                    requestSipInfo(loginName,password,PJSIPURL.PJSipRequestUrl);
                                }else if(type==1){
                                    //service_number
                                    requestServiceNoUrl(service_number,phone,PJSIPURL.PJSipRequestUrl);
                                }
                            }
                        });
        }else{
            // Same dispatch as the success branch above, using the cached URL.
            if(type==0){
                //sip
                requestSipInfo(loginName,password,PJSIPURL.PJSipRequestUrl);
            }else if(type==1){
                //service_number
                requestServiceNoUrl(service_number,phone,PJSIPURL.PJSipRequestUrl);
            }
        }
    }

    private void initView(){

        // The back button closes the screen without starting a call and without animation.
        findViewById(R.id.img_back_PjsipMainActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,0);
            }
        });

        TextView tv=(TextView)findViewById(R.id.tv_registState_PjsipMainActivity);

        TextView tv_version=(TextView)findViewById(R.id.tv_version_PjsipMainActivity);
        tv_version.setText("1.2.9");

        // Tapping the registration state text reveals the version label set just above.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_version.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * sip注册
     * @param sipId
     * @param sipPwd
     * @param sipServerIp
     */
    private void registSip(String sipId,String sipPwd,String sipServerIp) {
        // An account with no active call is dropped and registered again with the fresh
        // credentials. An account that is mid-call keeps its registration, gets this listener, and
        // the user is sent to the call screen. A screen already left (destroyed) does neither.
        if(isDestroyed()) return;
        // A new account gets the listener before registAccount, so it is in place when the
        // registration state is reported.
        PJSipAccount account=mPJSipManager.getResgitAccount();
        if(account==null){
            account=mPJSipManager.createAccount(sipId,sipPwd,sipServerIp);
            account.addAccountListener(mAccountListener);
            mPJSipManager.registAccount(account);
        }else{
            if(account.getCurrentPJSipCall()==null){
                //如果account没有电话
                mPJSipManager.removeRegistAccount(account);
                account=mPJSipManager.createAccount(sipId,sipPwd,sipServerIp);
                account.addAccountListener(mAccountListener);
                mPJSipManager.registAccount(account);
            }else{
                account.addAccountListener(mAccountListener);

                startActivity(new Intent(this,PjsipCallMainActivity.class));
                finish();
                overridePendingTransition(0,0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener from the registered account so a later state change cannot dial or
        // navigate from a finished screen. When no account is registered, the listener reference
        // is left as is.
        if(mPJSipManager.getResgitAccount()!=null){
            mPJSipManager.getResgitAccount().removeAccountListener(mAccountListener);
            mAccountListener=null;
        }
    }

    /**
     * request sip信息
     * @param loginName
     * @param password
     * @param sipRequestUrl
     */
    private void requestSipInfo(String loginName, String password, String sipRequestUrl){
        PjSipCommonHttpRequest.getInstance().requestSip(loginName, password, sipRequestUrl, new HttpResponseCallback<Map<String, String>>() {
            @Override
            public void onFailure(String errorMsg) {
                PJSipCommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PJSipErrorBroadcast.sendPJSipLoginErrorBroadcast(PjsipMainActivity.this,PJSipErrorBroadcast.PJSIP_LOGIN_REQUEST_ERRORCODE,"获取Hollyphone sip信息失败");
                        finish();
                        overridePendingTransition(0,0);
                    }
                });
            }

            @Override
            public void onSuccess(Map<String, String> result) {
                PJSipCommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Values come straight from the response map, and a missing key passes
                        // null through to registSip.
                        String sipId=result.get("sipNo");
                        String sipPwd=result.get("sipPassword");
                        String sipServerIp="";
                        String pbxStandbySipServer=result.get("standbyPbxExIp");
                        String pbxSipServer=result.get("pbx");

                        // The standby server wins whenever it is non-empty. For example,
                        // standbyPbxExIp "" with pbx "h" registers against "h".
                        if(!TextUtils.isEmpty(pbxStandbySipServer)){
                            sipServerIp=pbxStandbySipServer;
                        }else{
                            sipServerIp=pbxSipServer;
                        }

                        registSip(sipId,sipPwd,sipServerIp);
                    }
                });
            }
        });
    }

    /**
     * request 服务号获取相关信息
     * @param serviceNumber
     * @param phone
     * @param sipRequestUrl
     */
    private void requestServiceNoUrl(String serviceNumber, String phone, String sipRequestUrl){
        // Server URLs are cached per service number in the "serviceURL" preferences. A cached
        // value skips the HTTP request entirely.
        String old_serviceUrl = PJSipCommonUtils.getStringSharedPreferences(this, "serviceURL", serviceNumber, "");
        if (TextUtils.isEmpty(old_serviceUrl)) {
            PjSipCommonHttpRequest.getInstance().requestServiceNoUrl(serviceNumber, sipRequestUrl, new HttpResponseCallback<Map<String, String>>() {
                @Override
                public void onFailure(String errorMsg) {
                    PJSipCommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PJSipErrorBroadcast.sendPJSipLoginErrorBroadcast(PjsipMainActivity.this, PJSipErrorBroadcast.PJSIP_LOGIN_REQUEST_ERRORCODE, errorMsg);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    });
                }

                @Override
                public void onSuccess(Map<String, String> result) {
                    PJSipCommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String pbxSipServer = result.get("pbxSipServer");
                            String standbyPbxSipServer = result.get("pbxStandbySipServer");
                            String sipServerUrl = "";
                            // The primary server is used only if it is non-empty and passes
                            // checkOutofIp. Otherwise the standby is tried under the same test,
                            // and if both fail the URL stays "". For example, a primary that fails
                            // the check with an empty standby leads to the error broadcast below.
                            if (!TextUtils.isEmpty(pbxSipServer) && PJSipCommonUtils.checkOutofIp(pbxSipServer)) {
                                sipServerUrl = pbxSipServer;
                            } else {
                                if (!TextUtils.isEmpty(standbyPbxSipServer)) {
                                    if (PJSipCommonUtils.checkOutofIp(standbyPbxSipServer)) {
                                        sipServerUrl = standbyPbxSipServer;
                                    } else {
                                        sipServerUrl = "";
                                    }
                                }
                            }

                            if (TextUtils.isEmpty(sipServerUrl)){
                                PJSipErrorBroadcast.sendPJSipCallErrorBroadcast(PjsipMainActivity.this, PJSipErrorBroadcast.PJSIP_CALL_ERRORCODE,"呼叫服务号失败");
                                finish();
                                overridePendingTransition(0, 0);
                            }else {
                                // Only a URL that passed the check is cached. A failed anonymous
                                // call clears the cache again in anonymityCall.
                                PJSipCommonUtils.saveStringSharedPreferences("serviceURL", serviceNumber, sipServerUrl);
                                anonymityCall(serviceNumber, phone, sipServerUrl, parmas);
                            }
                        }
                    });
                }
            });
        } else {
            // The cached path is also posted to the UI thread, matching the HTTP path, before the
            // call is placed.
            PJSipCommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    anonymityCall(serviceNumber, phone, old_serviceUrl, parmas);
                }
            });
        }
    }

    /**
     * 匿名呼叫
     * @param service_number
     * @param phone
     * @param serverUrl
     */
    private void anonymityCall(String service_number,String phone,String serverUrl,Map<String,String> parmas){
        // A screen already left (destroyed) places no call.
        if(isDestroyed()) return;
        PJSipAccountManager accountManager=PJSipAccountManager.getInstance();
        // An existing default account is either a live call, which sends the user to the call
        // screen, or an idle registration, which is removed before the anonymous call.
        if(accountManager.getDefaultPJSipAccount()!=null){
            //判断account是否处于通电状态，如果处于通电则不进行呼叫
            if(accountManager.getDefaultPJSipAccount().getCurrentPJSipCall()!=null){
                PJSipCommonUtils.showToast(PjsipMainActivity.this,"当前已存在一个通话");
                startActivity(new Intent(PjsipMainActivity.this,PjsipCallMainActivity.class));
                finish();
                overridePendingTransition(0,0);
                return;
            }
            mPJSipManager.removeRegistAccount(accountManager.getDefaultPJSipAccount());
        }
        Log.i("1111111111111111",service_number+"---"+phone+"---"+serverUrl);
        // The boolean result decides the outcome: true opens the call screen, and false reports
        // the failure and resets the cache.
        if(mPJSipManager.anonymityCall(service_number, phone, serverUrl,parmas)){
            startActivity(new Intent(PjsipMainActivity.this,PjsipCallMainActivity.class));
            finish();
            overridePendingTransition(0,0);
        }else{
            PJSipErrorBroadcast.sendPJSipCallErrorBroadcast(PjsipMainActivity.this,PJSipErrorBroadcast.PJSIP_CALL_ERRORCODE,"呼叫服务号失败");
            // Clears every cached service URL, not just this number's, so the next launch requests
            // the server again.
            PJSipCommonUtils.clearStringSharedPreferences("serviceURL");
            finish();
            overridePendingTransition(0,0);
        }
    }
}
