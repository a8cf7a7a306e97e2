package com.caltavex.hollyphonesdk_a.listener;

import android.app.Dialog;

/**
 * 确认框按钮回调
 */
public interface ConfirmListener {

    void onCancel(Dialog dialog);

    void onConfirm(Dialog dialog);
}
