package com.caltavex.hollyphonesdk_a;

/**
 * 通话状态监听器，调用方可继承此类以接收通话状态变化通知
 */
public class CallStateListener {

    /**
     * 通话状态变化回调
     */
    public void onStateChanged(boolean call,boolean cancel){

    }

    /**
     * 通话开始回调
     */
    public void onStart() {
    }
}
