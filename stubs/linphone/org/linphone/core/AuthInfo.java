// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: one set of credentials.
package org.linphone.core;

public class AuthInfo {
    private final String username, userid, password, ha1, realm, domain;

    AuthInfo(String username, String userid, String password, String ha1, String realm, String domain) {
        this.username = username;
        this.userid = userid;
        this.password = password;
        this.ha1 = ha1;
        this.realm = realm;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }
}
