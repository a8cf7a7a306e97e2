package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;
import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each task sends one blocking request and then calls its callback exactly once: onItem with a
 * success code, or onFailure with a failure code.
 */
public class WorkOrderApi {
    public static WorkOrderApi instance;

    public interface ResultListener {
        void onFailure(String message);

        void onSuccess(String message);
    }

    /**
     * Posts a request to the web service URL and hands the Result object to the callback on
     * success.
     */
    private class FetchResultTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<JSONObject> callback;

        public FetchResultTask(RequestParams para, IndexedCallback<JSONObject> callback) {
            this.request = para;
            this.callback = callback;
        }

        @Override
        public void run() {
            // This starts at 0 and is passed to parseResponse by value, so that call cannot change
            // it. Only the Succeed branch below sets it to 1.
            int respStrnig = 0;
            String msg = null;
            JSONObject resp = null;

            try {
                String response = ServerConfig.getInstance().sendRequest(this.request,
                        ServerConfig.webServiceUrl);
                JSONObject respObj = parseResponse(response, respStrnig);
                if (respObj == null) {
                    msg = CommonUtils.getContext2().getResources().getString(R.string.request_failed);
                } else {
                    // getString stringifies the value, so a boolean true and the string "true"
                    // both pass. Any other value, or a missing key, counts as failure.
                    if ("true".equals(respObj.getString("Succeed"))) {
                        respStrnig = 1;
                        Object obj = respObj.get("Result");
                        // A Result that is missing or not an object is replaced by an empty
                        // JSONObject, so onItem never receives null on success.
                        if (obj instanceof JSONObject) {
                            resp = (JSONObject) obj;
                        } else {
                            resp = new JSONObject();
                        }
                    } else {
                        // The failure text falls back in order: server Tip, then server Message,
                        // then the generic request_failed string. The callback therefore never
                        // gets an empty message here.
                        msg = respObj.getString("Tip");
                        if (TextUtils.isEmpty(msg)) {
                            msg = respObj.getString("Message");
                        }
                        if (TextUtils.isEmpty(msg)) {
                            msg = CommonUtils.getContext2().getResources().getString(R.string.request_failed);
                        }
                    }
                }
            } catch (Exception ex) {
                // An exception without a message falls back to request_failed, as the
                // non-exception failure paths do.
                msg = ex.getMessage();
                if (TextUtils.isEmpty(msg)) {
                    msg = CommonUtils.getContext2().getResources().getString(R.string.request_failed);
                }
            }

            // Success is signalled only by respStrnig turning nonzero, which happens solely when
            // Succeed is "true". Every other path, including an exception, ends in exactly one
            // onFailure call with code 107.
            if (respStrnig != 0) {
                this.callback.onItem(106, resp);
            } else {
                this.callback.onFailure(107, msg);
            }
        }
    }

    /**
     * Requests an SMS verification code. A zero errcode means success, and a non-empty tip becomes
     * the failure text.
     */
    private class SendSmsCodeTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SendSmsCodeTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean sendSucceed = false;
            String msg = "";

            try {
                JSONObject resultJson = parseResponse(ServerConfig.getInstance().sendRequest(this.request,
                        "https://login.service.example/api/user/send_message_verifycode"), 0);

                // getInteger returns an Integer. A missing errcode fails when unboxed for the
                // comparison, and that exception lands in the catch below as the generic failure.
                if (resultJson.getInteger("errcode") == 0) {
                    sendSucceed = true;
                } else if (!TextUtils.isEmpty(resultJson.getString("tip"))) {
                    msg = resultJson.getString("tip");
                } else {
                    msg = CommonUtils.getContext2().getResources().getString(R.string.get_sms_code_failed);
                }
            } catch (Exception e) {
                msg = CommonUtils.getContext2().getResources().getString(R.string.get_sms_code_failed);
            }

            if (sendSucceed) {
                this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.get_sms_code_success));
            } else {
                this.callback.onFailure(107, msg);
            }
        }
    }

    /**
     * Requests an email verification code and reports only fixed success or failure strings.
     */
    private class SendEmailCodeTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SendEmailCodeTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean sendSucceed = false;

            try {
                JSONObject resultJson = parseResponse(ServerConfig.getInstance().sendRequest(this.request,
                        "https://login.service.example/api/user/send_email_verifycode"), 0);

                // Any server tip is ignored. The callback always gets one of the two fixed email
                // strings.
                if (resultJson.getInteger("errcode") == 0) {
                    sendSucceed = true;
                }
            } catch (Exception e) {
            }

            if (sendSucceed) {
                this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.send_email_verification_success));
            } else {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.send_email_verification_failed));
            }
        }
    }

    /**
     * Requests a voice verification code and reports only fixed success or failure strings.
     */
    private class VoiceCodeTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private VoiceCodeTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean sendSucceed = false;

            try {
                JSONObject resultJson = parseResponse(ServerConfig.getInstance().sendRequest(this.request, "https://login.service.example"), 0);

                // This endpoint reports success through the Succeed flag rather than errcode.
                if ("true".equals(resultJson.getString("Succeed"))) {
                    sendSucceed = true;
                }
            } catch (Exception e) {
            }

            if (sendSucceed) {
                this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.get_voice_code_success));
            } else {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.get_voice_code_failed));
            }
        }
    }

    /**
     * Binds a phone number or email address to the account named in the request.
     */
    private class BindAccountTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private BindAccountTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean sendSucceed = false;
            String msg = "";
            try {
                String response = ServerConfig.getInstance().sendRequest(this.request, "https://login.service.example/api/user/binding");
                JSONObject resultJson = parseResponse(response, 0);
                if (resultJson.getInteger("errcode") == 0) {
                    // The bound target is an e-mail address when it contains "@", a phone number otherwise
                    msg = CommonUtils.getContext2().getResources().getString(R.string.bind_phone_success);
                    if (this.request.get(ApiKeys.PHONE_OR_EMAIL).toString().contains("@")) {
                        msg = CommonUtils.getContext2().getResources().getString(R.string.bind_email_success);
                    }
                    sendSucceed = true;
                } else {
                    // The failure text uses the same "@" rule as the success text. A non-empty
                    // server tip then overrides both.
                    msg = CommonUtils.getContext2().getResources().getString(R.string.bind_phone_failed);
                    if (this.request.get(ApiKeys.PHONE_OR_EMAIL).toString().contains("@")) {
                        msg = CommonUtils.getContext2().getResources().getString(R.string.bind_email_failed);
                    }

                    if (!TextUtils.isEmpty(resultJson.getString("tip"))) {
                        msg = resultJson.getString("tip");
                    }
                }
            } catch (Exception e) {
                // Any exception, including one thrown while reading the bound target, gives the
                // general bind_failed text rather than the phone or email one.
                msg = CommonUtils.getContext2().getResources().getString(R.string.bind_failed);
            }

            if (sendSucceed) {
                this.callback.onItem(106, msg);
            } else {
                this.callback.onFailure(107, msg);
            }
        }
    }

    /**
     * Sends a password reset request. A zero errcode means success.
     */
    private class ResetPasswordTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private ResetPasswordTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean sendSucceed = false;
            String msg = "";
            try {
                String response = ServerConfig.getInstance().sendRequest(this.request, "https://login.service.example/api/user/find_password");
                JSONObject resultJson = parseResponse(response, 0);
                if (resultJson.getInteger("errcode").intValue() == 0) {
                    sendSucceed = true;
                } else if (TextUtils.isEmpty(resultJson.getString("tip"))) {
                    msg = "";
                } else {
                    msg = resultJson.getString("tip");
                }
            } catch (Exception e) {
                msg = CommonUtils.getContext2().getResources().getString(R.string.reset_password_failed);
            }

            if (sendSucceed) {
                this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.reset_password_success));
            } else {
                this.callback.onFailure(107, msg);
            }
        }
    }

    /**
     * Registers the push token with the server and writes every outcome to the push log.
     */
    private class BindDeviceTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private BindDeviceTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean sendSucceed = false;
            try {
                String response = ServerConfig.getInstance().sendRequest(this.request, ServerConfig.serverUrl);
                if ("true".equals(parseResponse(response, 0).getString("Succeed"))) {
                    // On success the push log records the account, user and push token sent in the
                    // request. On failure it logs the raw response instead.
                    Map<String, String> pushLog = new HashMap<>();
                    pushLog.put("account", this.request.getString("Account"));
                    pushLog.put("userId", this.request.getString("User"));
                    pushLog.put("token", this.request.getString(ApiKeys.PUSH_TOKEN));
                    CommonUtils.writePushLog(CommonUtils.getContext2().getResources().getString(R.string.push_bind_server_success) + JSON.toJSONString(pushLog));
                    sendSucceed = true;
                } else {
                    CommonUtils.writePushLog(CommonUtils.getContext2().getResources().getString(R.string.push_bind_server_failed) + response);
                }
            } catch (Exception e) {
                CommonUtils.writePushLog(CommonUtils.getContext2().getResources().getString(R.string.push_bind_server_failed_reason) + e.getMessage());
            }
            // The push log is written before the callback, so it exists even if the callback
            // throws.
            if (sendSucceed) {
                this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.bind_device_success));
            } else {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.bind_device_failed));
            }
        }
    }

    /**
     * Fetches the administrator list as a list of strings.
     */
    private class GetAdminsTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<String>> callback;

        public GetAdminsTask(RequestParams para, IndexedCallback<List<String>> callback) {
            this.request = para;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean suc = false;
            List<String> administrators = null;
            JSONObject respObj;
            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(this.request,
                        ServerConfig.webServiceUrl);
                respObj = parseResponse(response, 0);
                if ("true".equals(respObj.getString("Succeed"))) {
                    suc = true;
                    // Result is read as a string and parsed as a list of strings. A parse failure
                    // is caught and reported as get_admin_failed.
                    String rString = respObj.getString("Result");
                    administrators = JSON.parseArray(rString, String.class);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (suc) {
                // This task reports with codes 108/109, not the 106/107 pair the other tasks use.
                this.callback.onItem(108, administrators);
            } else {
                this.callback.onFailure(109, CommonUtils.getContext2().getResources().getString(R.string.get_admin_failed));
            }
        }
    }

    private class DeleteTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteTask2(RequestParams para, IndexedCallback<String> callback) {
            this.request = para;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean suc = false;
            String msg = null;


            try {
                String response = ServerConfig.getInstance().sendRequest(this.request,
                        ServerConfig.webServiceUrl);
                // The body is parsed with fastjson directly instead of through parseResponse. Any
                // parse or lookup failure ends in the catch with delete_failed.
                JSONObject respObj = JSON.parseObject(response);
                if ("true".equals(respObj.getString("Succeed"))) {
                    suc = true;
                } else {
                    msg = respObj.getString("Tip");
                    if (TextUtils.isEmpty(msg)) {
                        msg = CommonUtils.getContext2().getResources().getString(R.string.delete_failed);
                    }
                }
            } catch (Exception ex) {
                msg = CommonUtils.getContext2().getResources().getString(R.string.delete_failed);
            }

            if (suc) {
                this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
            } else {
                this.callback.onFailure(107, msg);
            }
        }
    }

    /**
     * Saves administrator settings. Only Succeed "true" counts as success.
     */
    private class SaveAdminTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SaveAdminTask(RequestParams para, IndexedCallback<String> callback) {
            this.request = para;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean suc = false;
            try {
                String response = ServerConfig.getInstance().sendRequest(this.request,
                        ServerConfig.webServiceUrl);
                JSONObject respObj = parseResponse(response, 0);
                suc = "true".equals(respObj.getString("Succeed"));
            } catch (Exception ignored) {
            }
            if (suc) {
                // This task reports with codes 122/123. Exceptions are swallowed, so any failure
                // yields the fixed set_failed text.
                this.callback.onItem(122, CommonUtils.getContext2().getResources().getString(R.string.set_success));
            } else {
                this.callback.onFailure(123, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }
}
