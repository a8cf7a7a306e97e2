/*
 * Callback interface that VerticalScrollLayout.snapToScreen calls with the previous and the chosen
 * screen index.
 */
package com.telbetia.android.holly.uc.view.updownslide;

public abstract interface OnScreenChangeListener {
    void onScreenChanged(int oldScreen, int newCurrentScreen);
}
