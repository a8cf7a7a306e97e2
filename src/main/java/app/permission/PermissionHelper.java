/*
 * Wraps each permission check as PermissionEntry objects tagged with this app's package name. It
 * hands the whole list to PermissionRequest2.requestPermissions in one call and returns that
 * call's boolean unchanged. The four methods differ only in how the entries are built: one
 * permission, one permission with optional options, a list of permissions, or a map from each
 * permission to zero or more option sets.
 */
package app.permission;

import android.content.Context;

import app.permission.service.request.PermissionRequest2;
import app.permission.sdk.api.model.PermissionEntry;
import app.permission.sdk.api.model.PermissionOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionHelper {

    public static boolean checkPermission(Context context, String permission) {
        List<PermissionEntry> entries = new ArrayList<PermissionEntry>();
        String packageName = context.getPackageName();
        entries.add(new PermissionEntry(packageName, permission));

        return PermissionRequest2.requestPermissions(context, entries);
    }

    public static boolean checkPermissionWithOptions(Context context, String permission, PermissionOptions options) {
        List<PermissionEntry> entries = new ArrayList<PermissionEntry>();
        String packageName = context.getPackageName();

        PermissionEntry entry;
        // Without options, the two-argument constructor is used. With options, the source package,
        // rationale, title, flags and callback id come from options, and the sixth argument is
        // passed as null.
        if (options == null) {
            entry = new PermissionEntry(packageName, permission);
        } else {
            entry = new PermissionEntry(
                    options.getSourcePackage(),
                    packageName,
                    options.getRationale(),
                    options.getTitle(),
                    permission,
                    null,
                    options.getFlags(),
                    options.getCallbackId()
            );
        }

        entries.add(entry);
        return PermissionRequest2.requestPermissions(context, entries);
    }

    public static boolean checkPermissions(Context context, List<String> permissions) {
        List<PermissionEntry> entries = new ArrayList<PermissionEntry>();
        String packageName = context.getPackageName();
        // A null or empty list still calls requestPermissions, just with an empty entry list.
        if (permissions != null && permissions.size() != 0) {
            for(String permission : permissions) {
                entries.add(new PermissionEntry(packageName, permission));
            }
        }

        return PermissionRequest2.requestPermissions(context, entries);
    }

    public static boolean checkPermissionMap(Context context, Map<String, List<PermissionOptions>> permissionMap) {
        // A null map returns false without calling requestPermissions at all, unlike
        // checkPermissions, which forwards an empty list.
        if (permissionMap == null) {
            return false;
        }

        String packageName = context.getPackageName();
        List<PermissionEntry> entries = new ArrayList<PermissionEntry>();

        for (String permission : permissionMap.keySet()) {
            List<PermissionOptions> optionsList = permissionMap.get(permission);
            // Each options object yields its own entry for the same permission, so a list of two
            // gives two entries. An empty list adds no entry for that permission, while a null
            // list falls back to one default entry.
            if (optionsList != null) {
                for (PermissionOptions options : optionsList) {
                    entries.add(new PermissionEntry(
                            options.getSourcePackage(),
                            packageName,
                            options.getRationale(),
                            options.getTitle(),
                            permission,
                            null,
                            options.getFlags(),
                            options.getCallbackId()));
                }
            } else {
                entries.add(new PermissionEntry(packageName, permission));// 默认参数
            }
        }

        return PermissionRequest2.requestPermissions(context, entries);
    }
}
