/*
 * Holds OAuth credentials with an absolute expiry time in milliseconds. The response constructor
 * splits a query-style string on "&" into params, which getParam searches. The other constructors
 * leave params null.
 */
package app.remote.api;

import javax.crypto.spec.SecretKeySpec;

public class OAuthToken {

    private String token = "";
    private String openId = "";
    private long expiresAt = 0;
    private String refreshToken = "";

    protected String tokenSecret = "";
    protected SecretKeySpec secretKey;
    protected String[] params = null;


    public OAuthToken(String response) {
        super();
        params = response.split("&");
        tokenSecret = getParam("oauth_token_secret");
        token = getParam("oauth_token");
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * Finds the first piece starting with key plus "=" and returns the trimmed text between the
     * first and second "=", or null if no piece matches. With "a=b=c" and key "a" it returns "b".
     * The "=" suffix stops "oauth_token" from matching "oauth_token_secret=x". It needs params, so
     * only tokens built from a response can use it.
     */
    public String getParam(String key) {
        for (String p : params) {
            if (p.startsWith(key + "=")) {
                String[] values = p.split("=", -1);
                return values[1].trim();
            }
        }
        return null;
    }

    public String getOpenId() {
        return openId;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    protected SecretKeySpec getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    /**
     * Turns seconds into an absolute time: "3600" gives now plus 3,600,000 ms. Null or "0" leaves
     * expiresAt unchanged, and non-numeric text throws NumberFormatException.
     */
    public void setExpiresIn(String expiresIn) {
        if (expiresIn != null && !expiresIn.equals("0")) {
            setExpiresAt(System.currentTimeMillis() + (Integer.parseInt(expiresIn) * 1000L));
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    protected void setSecretKey(SecretKeySpec secretKey) {
        this.secretKey = secretKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public OAuthToken() {
        super();

    }

    public OAuthToken(String token, String tokenSecret) {
        super();

        this.token = token;
        this.tokenSecret = tokenSecret;
    }
}
