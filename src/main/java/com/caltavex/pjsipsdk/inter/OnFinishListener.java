package com.caltavex.pjsipsdk.inter;

/**
 * @ClassName OnFinishListener
 * @Description 完成回调
 **/
public interface OnFinishListener {

    /**
     * Called once the work it is registered for has finished.
     */
    void onFinish();
}
