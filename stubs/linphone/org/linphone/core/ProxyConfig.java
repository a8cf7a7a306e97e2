// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: a SIP account; registering succeeds once the core runs it.
package org.linphone.core;

public class ProxyConfig {
    private final Core core;
    private Address identityAddress;
    private String serverAddr;
    private AVPFMode avpfMode = AVPFMode.Default;
    private int avpfRrInterval;
    private boolean publishEnabled;
    private boolean registerEnabled = true;
    private boolean editing;
    private RegistrationState state = RegistrationState.None;

    ProxyConfig(Core core) {
        this.core = core;
    }

    public void setIdentityAddress(Address address) {
        identityAddress = address;
    }

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public String getDomain() {
        return identityAddress == null ? "" : identityAddress.getDomain();
    }

    public void setAvpfMode(AVPFMode mode) {
        avpfMode = mode;
    }

    public void setAvpfRrInterval(int interval) {
        avpfRrInterval = interval;
    }

    public void enablePublish(boolean enable) {
        publishEnabled = enable;
    }

    public void enableRegister(boolean enable) {
        registerEnabled = enable;
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }

    public void edit() {
        editing = true;
    }

    /** Applies the edits: registers, or unregisters when register was turned off. */
    public int done() {
        editing = false;
        core.updateRegistration(this);
        return 0;
    }

    public void refreshRegister() {
        core.updateRegistration(this);
    }

    public RegistrationState getState() {
        return state;
    }

    void setState(RegistrationState state) {
        this.state = state;
    }
}
