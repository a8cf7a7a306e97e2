// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: a list of credentials.
package org.pjsip.pjsua2;

public class AuthCredInfoVector extends java.util.ArrayList<AuthCredInfo> {
}
