// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: the core's life-cycle states.
package org.linphone.core;

public enum GlobalState {
    Off, Startup, On, Shutdown, Configuring, Ready
}
