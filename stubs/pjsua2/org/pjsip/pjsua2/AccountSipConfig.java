// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: an account's SIP settings.
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private final AuthCredInfoVector authCreds = new AuthCredInfoVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }
}
