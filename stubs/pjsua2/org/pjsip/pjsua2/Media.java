// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: a media port.
package org.pjsip.pjsua2;

public class Media {
}
