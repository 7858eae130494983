/*
 * Opens the SQLite file "device.db" at version 1 and creates the device table on first use.
 * getDeviceList reads every row into DeviceInfo objects, and updateDeviceInfoByDBID rewrites
 * chosen columns of one row by its _id. Both close the helper when done, so each call opens the
 * database afresh.
 */
package com.belnevel.P2PCAMLIVE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored devices, one row each in the table "device".
 */
public class DatabaseManager extends SQLiteOpenHelper {
    public static final String TABLE_DEVICE = "device";

    public DatabaseManager(Context context) {
        // Version 1 with an empty onUpgrade: raising the version without code there leaves the
        // existing table unchanged.
        super(context, "device.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns _id, which becomes DeviceInfo.DBID; any new column here needs a matching
        // read in getDeviceList.
        db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " dev_uid TEXT, dev_nickname TEXT, view_acc TEXT, view_pwd TEXT,"
                + " event_notification INTEGER, camera_channel INTEGER,"
                + " conn_type INTEGER, ip_ddns TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored devices in the order they were added.
     */
    public List<DeviceInfo> getDeviceList() {
        List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        // Ordered by _id. The order of this projection fixes the column indexes read below, so the
        // two must change together.
        Cursor cursor = getReadableDatabase().query(TABLE_DEVICE, new String[]{"_id", "dev_uid",
                        "dev_nickname", "view_acc", "view_pwd", "event_notification", "camera_channel",
                        "conn_type", "ip_ddns"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            DeviceInfo dev = new DeviceInfo();
            dev.DBID = cursor.getLong(0);
            dev.UID = cursor.getString(1);
            dev.NickName = cursor.getString(2);
            dev.View_Account = cursor.getString(3);
            dev.View_Password = cursor.getString(4);
            dev.EventNotification = cursor.getInt(5);
            dev.ChannelIndex = cursor.getInt(6);
            dev.mConnType = cursor.getInt(7);
            dev.IP_DDNS = cursor.getString(8);
            devices.add(dev);
        }
        // The cursor is closed before the helper; an empty table yields an empty list.
        cursor.close();
        close();
        return devices;
    }

    /**
     * Rewrites the device's UID, name, account, password, notification and channel. The row keeps
     * no camera login (devName, devPwd), and the last three values are reserved: neither is
     * stored, and the row's connection type and address stay as they are.
     */
    public void updateDeviceInfoByDBID(long dbid, String uid, String nickName, String devName,
                                       String devPwd, String viewAccount, String viewPassword,
                                       int eventNotification, int channelIndex, int reserved1,
                                       String reserved2, int reserved3) {
        ContentValues values = new ContentValues();
        values.put("dev_uid", uid);
        values.put("dev_nickname", nickName);
        values.put("view_acc", viewAccount);
        values.put("view_pwd", viewPassword);
        values.put("event_notification", eventNotification);
        values.put("camera_channel", channelIndex);
        // Matches the row by _id; an unknown dbid updates no row and raises no error.
        getWritableDatabase().update(TABLE_DEVICE, values, "_id = ?",
                new String[]{String.valueOf(dbid)});
        // The helper is closed after each write, so the next call reopens the database.
        close();
    }
}
