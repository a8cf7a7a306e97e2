package app.net;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON 请求体：可选的 Action 名加上各个键值
 */
public class ActionMessage {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public ActionMessage() {
    }

    public ActionMessage(String action) {
        values.put("Action", action);
    }

    public String toJson() {
        return new JSONObject(values).toString();
    }
}
