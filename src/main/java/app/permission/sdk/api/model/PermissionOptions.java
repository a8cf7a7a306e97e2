package app.permission.sdk.api.model;

/** Where a permission request comes from and what the user is told about it. */
public class PermissionOptions {
    private String sourcePackage;
    private String rationale;
    private String title;
    private int flags;
    private int callbackId;

    public String getSourcePackage() {
        return sourcePackage;
    }

    public String getRationale() {
        return rationale;
    }

    public String getTitle() {
        return title;
    }

    public int getFlags() {
        return flags;
    }

    public int getCallbackId() {
        return callbackId;
    }
}
