// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: the parameters of an outgoing call.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class CallParams {
    private final Map<String, String> customHeaders = new LinkedHashMap<>();

    public void addCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public String getCustomHeader(String name) {
        return customHeaders.get(name);
    }
}
