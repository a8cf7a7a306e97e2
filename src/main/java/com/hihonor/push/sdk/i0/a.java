/*
 * Three states: ENABLED, DISABLED and NOT_INSTALLED.
 */
package com.hihonor.push.sdk.i0;

public enum a {
    ENABLED,
    DISABLED,
    NOT_INSTALLED
}
