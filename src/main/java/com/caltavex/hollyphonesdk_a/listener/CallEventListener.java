package com.caltavex.hollyphonesdk_a.listener;

/**
 * 通话状态（1 呼叫中, 2 通话中, 0 结束）与扬声器变化
 */
public class CallEventListener {

    public void onCallStateChanged(int state) {
    }

    public void onSpeakerChanged(boolean speakOn) {
    }
}
