/*
 * Empty FileProvider subclass; all content URI handling comes from the androidx base class.
 */
package com.caltavex.sdk.provide;

import androidx.core.content.FileProvider;

public class MyHollyTrtcFileProvider extends FileProvider {
}
