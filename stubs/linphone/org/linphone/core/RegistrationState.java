// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: registration states.
package org.linphone.core;

public enum RegistrationState {
    None, Progress, Ok, Cleared, Failed
}
