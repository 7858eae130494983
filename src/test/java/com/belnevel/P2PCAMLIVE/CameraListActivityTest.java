/*
 * Stores two devices, one reached by UID and one by IP address, then starts the launcher and
 * checks each row's name, connection detail and status. It then feeds in a session result and taps
 * a row's arrow to check the selected pair and the next screen.
 */
package com.belnevel.P2PCAMLIVE;

import static com.belnevel.P2PCAMLIVE.StartApp.row;
import static com.belnevel.P2PCAMLIVE.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {

    @Test
    public void listsStoredDevicesWithTheirStatusAndTheArrowOpensTheirSettings() throws Exception {
        StartApp.storeDevice("Front door", "UID0000000000000001", 0, "", "888888");
        StartApp.storeDevice("Garage", "", 1, "192.0.2.10", "888888");
        Activity launcher = StartApp.startLauncher();
        IVTCameraApp app = (IVTCameraApp) launcher.getApplication();

        View first = row(launcher, 0);
        View second = row(launcher, 1);
        assertEquals("Front door", text(first, R.id.caream_name));
        assertEquals("UID0000000000000001", text(first, R.id.caream_info));
        assertEquals("Garage", text(second, R.id.caream_name));
        assertEquals("192.0.2.10", text(second, R.id.caream_info));
        assertEquals("Online", text(second, R.id.caream_stutas));

        ((CameraListActivity) launcher).receiveSessionInfo(app.CameraList.get(0), 8);
        assertEquals("Offline", text(row(launcher, 0), R.id.caream_stutas));

        // The arrow is expected to select the device and camera at the same index and to start
        // AdvacedSetClassifyActivity.
        second.findViewById(R.id.arrow).performClick();
        assertSame(app.DeviceList.get(1), app.selectedDevice);
        assertSame(app.CameraList.get(1), app.selectedCamera);
        assertEquals(AdvacedSetClassifyActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
