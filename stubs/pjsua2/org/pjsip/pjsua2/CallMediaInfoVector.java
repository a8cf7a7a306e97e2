// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: a call's media streams.
package org.pjsip.pjsua2;

public class CallMediaInfoVector extends java.util.ArrayList<CallMediaInfo> {
}
