// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): QQ sign-in is not rebuilt; this keeps the privacy consent flag the app sets.
package com.tencent.tauth;

public class Tencent {
    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }
}
