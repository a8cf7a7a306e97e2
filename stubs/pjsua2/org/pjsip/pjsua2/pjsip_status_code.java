// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: SIP status codes.
package org.pjsip.pjsua2;

public final class pjsip_status_code {
    public static final int PJSIP_SC_RINGING = 180;
    public static final int PJSIP_SC_OK = 200;
    public static final int PJSIP_SC_DECLINE = 603;
}
