// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: transport settings.
package org.pjsip.pjsua2;

public class TransportConfig {
    private long port;

    public void setPort(long port) {
        this.port = port;
    }

    public long getPort() {
        return port;
    }
}
