// Stand-in for the camera SDK's Camera and the camera behind it (neither can be had here).
// It keeps the last block of every command it receives, by type. A settings get is answered with
// the block its set last sent (a zero block of the reply's length before any set); the Wi-Fi list
// (832) is answered with the networks that the system property camera.wifi lists, as
// SSID:mode:enctype:signal separated by commas, the one last joined with 834 marked as joined.
// Other commands are kept and answered by nothing. Session reports and replies are posted to the
// main looper and go to each listener registered when they run.
package com.tutk.IOTC;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Camera {
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;

    /** Each settings get, with the set whose block answers it and the reply's type and length. */
    private static final int[][] SETTINGS = {
            {61465, 61473, 61472, 12}, {61461, 61463, 61462, 8},
            {61509, 61511, 61510, 404}, {61513, 61515, 61514, 268}};

    private final List<IRegisterIOTCListener> listeners = new ArrayList<IRegisterIOTCListener>();
    private final Map<Integer, byte[]> received = new HashMap<Integer, byte[]>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void registerIOTCListener(IRegisterIOTCListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterIOTCListener(IRegisterIOTCListener listener) {
        listeners.remove(listener);
    }

    /**
     * The uid is ignored and no device is contacted; only a connecting report is posted, unlike
     * the SDK's Camera, which opens a session to the device with that UID.
     */
    public void connect(String uid) {
        reportSession(CONNECTION_STATE_CONNECTING);
    }

    /**
     * Channel, account and password are not checked, so this always reports connected, unlike the
     * SDK's Camera, which logs in to the device on that channel with them.
     */
    public void start(int channel, String account, String password) {
        reportSession(CONNECTION_STATE_CONNECTED);
    }

    /** The last block received with this command type, or null. */
    public byte[] lastIOCtrl(int type) {
        return received.get(type);
    }

    public void sendIOCtrl(int channel, int type, byte[] data) {
        received.put(type, data);
        for (int[] setting : SETTINGS) {
            if (type == setting[0]) {
                byte[] kept = received.get(setting[1]);
                reply(channel, setting[2], kept != null ? kept : new byte[setting[3]]);
            }
        }
        if (type == 832) {
            reply(channel, 833, wifiList());
        }
    }

    private byte[] wifiList() {
        String property = System.getProperty("camera.wifi", "");
        String[] networks = property.isEmpty() ? new String[0] : property.split(",");
        byte[] join = received.get(834);
        String joined = join == null ? null : new String(join, 0, 32).trim();
        ByteBuffer buffer = ByteBuffer.allocate(4 + 36 * networks.length)
                .order(ByteOrder.LITTLE_ENDIAN).putInt(networks.length);
        for (String network : networks) {
            String[] fields = network.split(":");
            buffer.put(Arrays.copyOf(fields[0].getBytes(), 32)).put(Byte.parseByte(fields[1]))
                    .put(Byte.parseByte(fields[2])).put(Byte.parseByte(fields[3])).put((byte) (fields[0].equals(joined) ? 1 : 0));
        }
        return buffer.array();
    }

    private void reportSession(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRegisterIOTCListener listener : new ArrayList<IRegisterIOTCListener>(listeners)) {
                    listener.receiveSessionInfo(Camera.this, state);
                }
            }
        });
    }

    private void reply(final int channel, final int type, final byte[] data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRegisterIOTCListener listener : new ArrayList<IRegisterIOTCListener>(listeners)) {
                    listener.receiveIOCtrlData(Camera.this, channel, type, data);
                }
            }
        });
    }
}
