// Stand-in for the camera SDK's listener interface (the SDK can't be had here): the five
// callbacks a screen registered with a Camera receives.
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {
    void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp);

    void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate,
                          int onlineNm, int frameCount, int incompleteFrameCount);

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data);
}
