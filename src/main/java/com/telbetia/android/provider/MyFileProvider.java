/*
 * Extends the AndroidX FileProvider without overriding anything, so all behavior is inherited.
 */
package com.telbetia.android.provider;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
