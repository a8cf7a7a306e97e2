/*
 * Supplies a marker background for an item count; null selects the default drawable.
 */
package com.telbetia.android.holly.uc.cluster;

import android.graphics.drawable.Drawable;

public interface ClusterIconProvider {
    Drawable getClusterIcon(int number);
}
