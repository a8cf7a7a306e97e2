/*
 * Offers one static method that takes a CommonEditDialog callback; its body is empty.
 */
package com.telbetia.android.holly.uc.view;

public final class CommonEditDialogHelper {

    public static void bindCallback(CommonEditDialog.EditDialogCallback callback) {

    }
}
