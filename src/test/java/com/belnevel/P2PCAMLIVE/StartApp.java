/*
 * Shared helpers for the tests, plus a start test that prints each launcher row as name,
 * connection detail and status separated by " | ". Devices are inserted straight into the table,
 * the launcher is found through the package manager, and rows are rebuilt through the adapter each
 * time they are read.
 */
package com.belnevel.P2PCAMLIVE;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: stores two devices in the app's database, starts the manifest's launcher
 * activity in Robolectric and prints each row as the screen shows it. The tests start the app the
 * same way.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Writes a row directly, with account "admin", event notification 0 and channel 0; the helper
     * is then closed so the activity opens the database afresh.
     */
    static void storeDevice(String name, String uid, int connType, String address, String password) {
        ContentValues values = new ContentValues();
        values.put("dev_uid", uid);
        values.put("dev_nickname", name);
        values.put("view_acc", "admin");
        values.put("view_pwd", password);
        values.put("event_notification", 0);
        values.put("camera_channel", 0);
        values.put("conn_type", connType);
        values.put("ip_ddns", address);
        DatabaseManager manager = new DatabaseManager(RuntimeEnvironment.getApplication());
        manager.getWritableDatabase().insert(DatabaseManager.TABLE_DEVICE, null, values);
        manager.close();
    }

    /** Starts the launcher activity that the manifest names and lets its cameras report. */
    static Activity startLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so renaming the start
        // activity needs no change here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs the callbacks the cameras posted during setup, so the rows show their first
        // status.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(Activity launcher, int position) {
        // The ListView is child 0 of the content view, because CameraListActivity passes it to
        // setContentView.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // A null convertView makes the adapter build a new row, so each call reflects the current
        // data.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        storeDevice("Front door", "CAM0FRONTDOOR0000001", 0, "", "888888");
        storeDevice("Garage", "", 1, "192.0.2.10", "888888");
        Activity launcher = startLauncher();
        // Prints one line per stored device, in the order they were stored.
        for (int i = 0; i < 2; i++) {
            View row = row(launcher, i);
            System.out.println(text(row, R.id.caream_name) + " | " + text(row, R.id.caream_info)
                    + " | " + text(row, R.id.caream_stutas));
        }
    }
}
