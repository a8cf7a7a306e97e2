// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: where log lines go.
package org.pjsip.pjsua2;

public class LogWriter {
    public void write(LogEntry entry) {
    }
}
