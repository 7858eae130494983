/*
 * Process-wide state: CameraListActivity fills both lists index for index, and AdvacedSetActivity
 * dereferences the selected pair in onCreate.
 */
package com.belnevel.P2PCAMLIVE;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the devices and their cameras in the same order, and the pair the settings screens work
 * on.
 */
public class IVTCameraApp extends Application {
    public List<DeviceInfo> DeviceList = new ArrayList<DeviceInfo>();
    public List<MyCamera> CameraList = new ArrayList<MyCamera>();
    public DeviceInfo selectedDevice;
    public MyCamera selectedCamera;
}
