// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: a SIP address, sip:user@domain.
package org.linphone.core;

public class Address {
    private String displayName;
    private final String username;
    private final String domain;

    Address(String uri) {
        String s = uri == null ? "" : uri.trim();
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        } else if (s.startsWith("sips:")) {
            s = s.substring(5);
        }
        int at = s.indexOf('@');
        username = at >= 0 ? s.substring(0, at) : s;
        domain = at >= 0 ? s.substring(at + 1) : "";
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String asStringUriOnly() {
        return "sip:" + username + (domain.isEmpty() ? "" : "@" + domain);
    }

    public String asString() {
        return displayName == null || displayName.isEmpty() ? asStringUriOnly()
                : "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }
}
