/*
 * Opens the system details settings page for this app when the user confirms a dialog.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.telbetia.android.utils.DialogHelper;

final class OpenSettingsCallback implements DialogHelper.ConfirmListener {

    final SheetDataApplier applier;

    OpenSettingsCallback(SheetDataApplier applier) {
        this.applier = applier;
    }

    @Override
    public void onConfirm() {
        // Uri.fromParts with scheme package, the package name and no fragment yields a package:
        // URI, the data form ACTION_APPLICATION_DETAILS_SETTINGS uses.
        applier.callback.activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", applier.callback.activity.getPackageName(), null)));
    }
}
