package com.telbetia.android.holly.uc.trtc;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 生成TRTC进房用的UserSig（HMAC-SHA256 签名，zlib 压缩后做 URL 安全的 base64）
 */
public class TrtcUserSig {
    /** 应用的 SDKAppID 与签名密钥，按部署填写 */
    public static final int SDKAPPID = 0;
    private static final String SECRETKEY = "YOUR_TRTC_SECRET_KEY";
    private static final long EXPIRETIME = 7 * 24 * 60 * 60;

    public static String generateUserSig(String userId) {
        try {
            long time = System.currentTimeMillis() / 1000;
            String content = "TLS.identifier:" + userId + "\n" + "TLS.sdkappid:" + SDKAPPID + "\n"
                    + "TLS.time:" + time + "\n" + "TLS.expire:" + EXPIRETIME + "\n";
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes("UTF-8"), "HmacSHA256"));
            String sig = Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);

            JSONObject doc = new JSONObject();
            doc.put("TLS.ver", "2.0");
            doc.put("TLS.identifier", userId);
            doc.put("TLS.sdkappid", SDKAPPID);
            doc.put("TLS.expire", EXPIRETIME);
            doc.put("TLS.time", time);
            doc.put("TLS.sig", sig);

            Deflater deflater = new Deflater();
            deflater.setInput(doc.toString().getBytes("UTF-8"));
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            while (!deflater.finished()) {
                out.write(buffer, 0, deflater.deflate(buffer));
            }
            deflater.end();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
                    .replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (Exception e) {
            return "";
        }
    }
}
