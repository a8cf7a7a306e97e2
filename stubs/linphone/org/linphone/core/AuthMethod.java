// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: how the server asks for credentials.
package org.linphone.core;

public enum AuthMethod {
    HttpDigest, Tls
}
