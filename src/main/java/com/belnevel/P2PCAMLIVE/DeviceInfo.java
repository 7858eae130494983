/*
 * Data holder for one device row plus its runtime state; DatabaseManager fills and updates it, and
 * CameraListActivity writes Status.
 */
package com.belnevel.P2PCAMLIVE;

import android.graphics.Bitmap;

/**
 * One stored device. Status and Snapshot live only while the app runs; the other fields are kept
 * in the database.
 */
public class DeviceInfo {
    /**
     * The row's _id, the key that updateDeviceInfoByDBID matches on.
     */
    public long DBID;
    public String UID;
    public String NickName;
    public String View_Account;
    public String View_Password;
    public int EventNotification;
    public int ChannelIndex;
    // 0 connects by UID, 1 by IP address and 2 by DDNS name, both kept in IP_DDNS
    public int mConnType;
    public String IP_DDNS;
    public String Status;
    public Bitmap Snapshot;
}
