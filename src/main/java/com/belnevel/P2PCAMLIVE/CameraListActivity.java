/*
 * Builds the start screen. Each stored device is loaded from the database, paired with a new
 * MyCamera at the same index in the application lists, and connected. The activity listens to
 * every camera. receiveSessionInfo turns each connection report into the device's Status text,
 * then refreshes the list on the UI thread.
 */
package com.belnevel.P2PCAMLIVE;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * The start: the stored devices, each connected, with the status its camera reports.
 */
public class CameraListActivity extends Activity implements IRegisterIOTCListener {
    private IVTCameraApp app;
    private DeviceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (IVTCameraApp) getApplication();

        // The adapter reads each row from both lists by position, so they are filled together.
        app.DeviceList.clear();
        app.CameraList.clear();
        // Rows arrive in _id order, so list positions follow the order in which devices were
        // stored.
        for (DeviceInfo dev : new DatabaseManager(this).getDeviceList()) {
            MyCamera cam = new MyCamera(dev.NickName, dev.UID, dev.View_Account, dev.View_Password);
            app.DeviceList.add(dev);
            app.CameraList.add(cam);
            // Registered before connect and start, so the first session reports reach
            // receiveSessionInfo.
            cam.registerIOTCListener(this);
            cam.connect(cam.getUID());
            // The channel comes from the stored row; the account and password come from the
            // camera's own fields, which were copied from that row.
            cam.start(dev.ChannelIndex, cam.getAccount(), cam.getPassword());
        }

        ListView listView = new ListView(this);
        adapter = new DeviceListAdapter(this, app.DeviceList);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    /**
     * A name changed in the settings shows when the list comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // The camera's position in CameraList picks its device; a camera not in the list is
        // ignored.
        int index = app.CameraList.indexOf(camera);
        if (index < 0) {
            return;
        }
        DeviceInfo dev = app.DeviceList.get(index);
        // Any result other than connecting or connected shows the disconnected text.
        if (resultCode == Camera.CONNECTION_STATE_CONNECTING) {
            dev.Status = getString(R.string.connstus_connecting);
        } else if (resultCode == Camera.CONNECTION_STATE_CONNECTED) {
            dev.Status = getString(R.string.connstus_connected);
        } else {
            dev.Status = getString(R.string.connstus_disconnect);
        }
        // Status is written first, and the redraw goes through runOnUiThread because the adapter
        // must be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
    }
}
