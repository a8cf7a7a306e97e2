// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: the core's callbacks; override the ones you need.
package org.linphone.core;

public class CoreListenerStub {
    public void onGlobalStateChanged(Core core, GlobalState state, String message) {
    }

    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
    }

    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    public void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method) {
    }
}
