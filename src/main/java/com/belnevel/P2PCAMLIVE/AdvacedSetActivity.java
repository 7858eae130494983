/*
 * Lists the settings of the category given by the "from" extra and remembers, per panel, the value
 * that panel last returned. A tap calls openPanel, which starts AdvancedSetChangeActivity with the
 * panel number as both its "from" extra and the request code, so onActivityResult can file the
 * returned row under that panel. For the Wi-Fi category it also registers with the selected camera
 * and asks it for its networks; receiveIOCtrlData fills the network arrays and the joined row,
 * which openPanel hands on. onCreate dereferences app.selectedDevice and app.selectedCamera, so
 * both must be set before this screen starts.
 */
package com.belnevel.P2PCAMLIVE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.util.Arrays;

/**
 * The settings of one category ("from", as AdvacedSetClassifyActivity numbers them). A tap opens
 * AdvancedSetChangeActivity on that setting's panel with its current value; the device category
 * (6) only lists the selected device's details.
 */
public class AdvacedSetActivity extends Activity implements IRegisterIOTCListener {
    // The panels of each category, in the order they are listed.
    private static final int[][] PANELS = {{0}, {1, 2, 3}, {4}, {5, 6}, {7}, {}, {}, {}, {}, {9},
            {10, 13, 11, 12}};
    /**
     * Indexed by "from", in step with PANELS; from must lie between 0 and 10, or the lookups in
     * onCreate throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] CATEGORY_NAMES = {R.string.txtModifySecurityCode,
            R.string.txtVideoSetting, R.string.txtWiFiSetting, R.string.txtEventSetting,
            R.string.txtRecordingMode, R.string.txtTimeMode, R.string.txtDeviceInfo,
            R.string.txtDropbox, R.string.txtSmartHome, R.string.txtIndicatorInfo,
            R.string.txtAlarmSet};
    // Indexed by panel; there is no panel 8.
    private static final int[] PANEL_NAMES = {R.string.txtModifySecurityCode,
            R.string.txtVideoQuality, R.string.txtVideoFlip, R.string.txtEnvironment,
            R.string.txtWiFiSetting, R.string.txtMotionDetectionSetting,
            R.string.txtEventNotification, R.string.textRecordingSetMode, 0,
            R.string.txtIndicatorInfo, R.string.txtExternalAlarm, R.string.txtEmailSet,
            R.string.txtFtpSet, R.string.txtMotionAlarm};

    private IVTCameraApp app;
    /**
     * The category index from the intent, defaulting to 0; the row click listener reads it again
     * later.
     */
    private int from;
    // The current value of each panel, handed on as its "defaultValue".
    private int[] values = new int[PANEL_NAMES.length];
    /**
     * Stays null until receiveIOCtrlData has parsed a whole reply; openPanel refuses the Wi-Fi
     * panel while it is null.
     */
    private String[] wifiArray;
    /**
     * Mode, encryption and signal bytes, parallel to wifiArray by index.
     */
    private byte[] wifiModes;
    private byte[] wifiEnctypes;
    private byte[] wifiSignals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_set_change_layout);
        app = (IVTCameraApp) getApplication();
        from = getIntent().getIntExtra("from", 0);

        ((TextView) findViewById(R.id.bm_title_text)).setText(CATEGORY_NAMES[from]);
        Button backBtn = findViewById(R.id.bm_left_bt);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setText(R.string.bm_back_text);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // -1 marks a panel whose value is not yet known.
        Arrays.fill(values, -1);
        // Panel 6 (event notification) starts from the device's stored setting; the other panels
        // learn theirs from returned results or, for panel 4, from the camera.
        values[6] = app.selectedDevice.EventNotification;

        String[] rows;
        // PANELS[6] is empty, so the device category shows three detail rows formatted from the
        // device instead of panels.
        if (from == 6) {
            DeviceInfo dev = app.selectedDevice;
            rows = new String[]{getString(R.string.txtDeviceName, dev.NickName),
                    getString(R.string.txtDeviceUID, dev.UID),
                    getString(R.string.txtDeviceAddress, dev.IP_DDNS)};
        } else {
            // One row per panel, named through PANEL_NAMES; for example from 1 gives panels 1, 2
            // and 3, listed as video quality, flip and environment. Categories 5, 7 and 8 get an
            // empty list.
            rows = new String[PANELS[from].length];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = getString(PANEL_NAMES[PANELS[from][i]]);
            }
        }
        ListView listView = findViewById(R.id.bm_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        // Detail rows open nothing, so the device category gets no click listener.
        if (from != 6) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openPanel(PANELS[from][position]);
                }
            });
        }

        // The listener is registered before the request is sent, so even an immediate reply
        // reaches receiveIOCtrlData.
        if (from == 2) {
            app.selectedCamera.registerIOTCListener(this);
            app.selectedCamera.sendIOCtrl(0, 832, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs for every category, although only Wi-Fi registered; it stops the camera from
        // calling back into a finished screen.
        app.selectedCamera.unregisterIOTCListener(this);
    }

    private void openPanel(int panel) {
        Intent intent = new Intent(this, AdvancedSetChangeActivity.class);
        intent.putExtra("from", panel);
        // Still -1 unless a value has been learned for this panel.
        intent.putExtra("defaultValue", values[panel]);
        if (panel == 4) {
            // The network list comes from the camera; until it arrives there is nothing to show.
            if (wifiArray == null) {
                Toast.makeText(this, R.string.waitting, Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("wifiArray", wifiArray);
            intent.putExtra("modes", wifiModes);
            intent.putExtra("enctypes", wifiEnctypes);
            intent.putExtra("signals", wifiSignals);
        }
        // The panel number doubles as the request code, which onActivityResult uses as the index
        // into values.
        startActivityForResult(intent, panel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled panel, or one returning no "position", keeps the old value. For example,
        // panel 3 returning position 2 sets values[3] to 2, and the next tap on it hands 2 as
        // defaultValue.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("position")) {
            values[requestCode] = data.getIntExtra("position", -1);
        }
    }

    /**
     * The network list reply (833): a count, then per network a 32-byte SSID and the mode,
     * encryption, signal and status bytes; status 1 marks the network the camera has joined.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Replies from other cameras and replies of other types are ignored.
        if (camera != app.selectedCamera || avIOCtrlMsgType != 833) {
            return;
        }
        // The network count is a little-endian int in the first four bytes.
        int count = Packet.byteArrayToInt_Little(data, 0);
        String[] ssids = new String[count];
        wifiModes = new byte[count];
        wifiEnctypes = new byte[count];
        wifiSignals = new byte[count];
        for (int i = 0; i < count; i++) {
            // Entries follow the 4-byte count at 36 bytes each. For example, entry 2 starts at 4 +
            // 72 = 76, with its SSID in bytes 76 to 107 and its status byte at 111.
            int offset = 4 + 36 * i;
            ssids[i] = Utils.getEffectivelengthString(Arrays.copyOfRange(data, offset, offset + 32));
            wifiModes[i] = data[offset + 32];
            wifiEnctypes[i] = data[offset + 33];
            wifiSignals[i] = data[offset + 34];
            if (data[offset + 35] == 1) {
                // If no entry has status 1, values[4] keeps its earlier value (-1 at first); if
                // several do, the last one wins.
                values[4] = i;
            }
        }
        // Set only after every entry is parsed; a later reply replaces all four arrays.
        wifiArray = ssids;
    }

    /**
     * Frames, frame statistics and session or channel changes play no part in this screen.
     */
    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
    }
}
