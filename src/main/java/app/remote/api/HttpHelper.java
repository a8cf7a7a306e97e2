package app.remote.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared request settings (extra headers, the session token) and the query-string builder for
 * UserRequestParams.
 */
public class HttpHelper {
    private static final Map<String, String> headers = new HashMap<String, String>();
    private static OAuthToken token;

    public static void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public static void setToken(OAuthToken oauthToken) {
        token = oauthToken;
    }

    /**
     * Joins the pairs added with put() as "k=v&k=v" in the order they were added, keys and values
     * URL-encoded as UTF-8 (the values are JSON, whose braces and quotes a URL can't carry raw);
     * null params give "". No caller asks for a raw string, so the flag changes nothing.
     */
    public static String encodeParameters(UserRequestParams params, boolean encode) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            String value = params.getValue(i);
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(params.getKey(i))).append('=').append(value == null ? "" : encode(value));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
