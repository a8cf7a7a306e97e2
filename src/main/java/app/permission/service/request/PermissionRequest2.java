package app.permission.service.request;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.List;

import app.permission.sdk.api.model.PermissionEntry;

/** Checks a list of permission entries against what the app holds. */
public class PermissionRequest2 {

    /** True when every entry's permission is granted. */
    public static boolean requestPermissions(Context context, List<PermissionEntry> entries) {
        for (PermissionEntry entry : entries) {
            if (ContextCompat.checkSelfPermission(context, entry.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
