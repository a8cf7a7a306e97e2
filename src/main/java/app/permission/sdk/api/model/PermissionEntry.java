package app.permission.sdk.api.model;

/** One permission a package asks for, with the optional text shown to the user. */
public class PermissionEntry {
    private final String sourcePackage;
    private final String packageName;
    private final String rationale;
    private final String title;
    private final String permission;
    private final String[] extras;
    private final int flags;
    private final int callbackId;

    public PermissionEntry(String packageName, String permission) {
        this(packageName, packageName, null, null, permission, null, 0, 0);
    }

    public PermissionEntry(String sourcePackage, String packageName, String rationale, String title,
                           String permission, String[] extras, int flags, int callbackId) {
        this.sourcePackage = sourcePackage;
        this.packageName = packageName;
        this.rationale = rationale;
        this.title = title;
        this.permission = permission;
        this.extras = extras;
        this.flags = flags;
        this.callbackId = callbackId;
    }

    public String getPermission() {
        return permission;
    }
}
