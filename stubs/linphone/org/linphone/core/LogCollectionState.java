// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: log collection modes.
package org.linphone.core;

public enum LogCollectionState {
    Disabled, Enabled, EnabledWithoutPreviousLogHandler
}
