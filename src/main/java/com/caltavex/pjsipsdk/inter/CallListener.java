package com.caltavex.pjsipsdk.inter;

/**
 * @ClassName CallListener
 * @Description 通话回调
 **/
public interface CallListener {


    /**
     * 电话的状态
     * @param module 状态
     */
    void onCallState(int module);

}
