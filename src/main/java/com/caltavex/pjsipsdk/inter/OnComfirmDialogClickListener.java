/*
 * Hands back the dialog whose left or right button was clicked, so the handler can dismiss it.
 */
package com.caltavex.pjsipsdk.inter;

import android.app.Dialog;

/**
 * @ClassName OnComfirmDialogClickListener
 * @Description 点击回调
 **/
public interface OnComfirmDialogClickListener {

    void onRightClick(Dialog dialog);

    void onLeftClick(Dialog dialog);
}
