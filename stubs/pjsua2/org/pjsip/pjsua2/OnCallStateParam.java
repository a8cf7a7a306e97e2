// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: a call's state changed (read it with Call.getInfo()).
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
