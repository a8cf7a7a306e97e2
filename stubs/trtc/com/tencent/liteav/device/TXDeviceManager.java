// Stand-in for Tencent TRTC, whose native engine cannot run here: the camera and audio route of the local device.
package com.tencent.liteav.device;

public interface TXDeviceManager {
    enum TXAudioRoute {
        TXAudioRouteSpeakerphone, TXAudioRouteEarpiece
    }

    boolean isFrontCamera();

    int switchCamera(boolean frontCamera);

    int setAudioRoute(TXAudioRoute route);
}
