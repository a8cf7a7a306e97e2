// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: AVPF modes.
package org.linphone.core;

public enum AVPFMode {
    Default, Disabled, Enabled
}
