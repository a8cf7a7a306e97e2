// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: makes the core and its objects.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static Factory instance;
    private final LoggingService loggingService = new LoggingService();
    private LogCollectionState logCollection = LogCollectionState.Disabled;
    private boolean debugMode;

    public static synchronized Factory instance() {
        if (instance == null) {
            instance = new Factory();
        }
        return instance;
    }

    public LoggingService getLoggingService() {
        return loggingService;
    }

    public void enableLogCollection(LogCollectionState state) {
        logCollection = state;
    }

    public void setDebugMode(boolean enable, String tag) {
        debugMode = enable;
    }

    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core(context);
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        return new AuthInfo(username, userid, passwd, ha1, realm, domain);
    }

    public Address createAddress(String address) {
        return new Address(address);
    }
}
