// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: an account; with a registrar set, registration answers 200 OK.
package org.pjsip.pjsua2;

public class Account {
    private AccountConfig config;
    private boolean valid;
    private int registrations;

    public void create(AccountConfig config) {
        create(config, true);
    }

    public void create(AccountConfig config, boolean makeDefault) {
        this.config = config;
        valid = true;
        register();
    }

    public void modify(AccountConfig config) {
        this.config = config;
        register();
    }

    private void register() {
        String registrar = config.getRegConfig().getRegistrarUri();
        if (registrar == null || registrar.isEmpty()) {
            return;
        }
        final int registration = ++registrations;
        Endpoint.log("registering " + config.getIdUri() + " at " + registrar);
        Endpoint.post(() -> {
            if (valid && registration == registrations) {
                onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", config.getRegConfig().getTimeoutSec()));
            }
        }, 0);
    }

    public AccountConfig getConfig() {
        return config;
    }

    public boolean isValid() {
        return valid;
    }

    public void delete() {
        valid = false;
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }

    public void onRegState(OnRegStateParam prm) {
    }
}
