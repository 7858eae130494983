/*
 * Drives the settings screens through Robolectric with one stored device, "Front door", whose
 * password is Secret1. The helpers walk from the launcher arrow through the classify row and the
 * category row, starting each activity from the intent the previous one fired. Results are checked
 * against the camera's last sent messages, the in-memory device and a fresh database read.
 */
package com.belnevel.P2PCAMLIVE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tutk.IOTC.Camera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings tree, opened from the start screen as the app opens it: a device's arrow, a
 * category row, then one of its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private IVTCameraApp app;
    private Activity launcher;
    /**
     * Every controller that start created, so the listener test can destroy each screen in turn.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void startOnFirstDevice() throws Exception {
        StartApp.storeDevice("Front door", "UID0000000000000001", 0, "", "Secret1");
        launcher = StartApp.startLauncher();
        app = (IVTCameraApp) launcher.getApplication();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; idling the main looper then
        // runs anything that was posted, such as camera replies.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /**
     * Each call starts again from the launcher's first row, so the selected pair is set afresh and
     * a new category screen is built.
     */
    private AdvacedSetActivity category(int rowId) {
        StartApp.row(launcher, 0).findViewById(R.id.arrow).performClick();
        Activity classify = start(AdvacedSetClassifyActivity.class,
                shadowOf(launcher).getNextStartedActivity());
        classify.findViewById(rowId).performClick();
        return start(AdvacedSetActivity.class, shadowOf(classify).getNextStartedActivity());
    }

    /**
     * Returns the intent the tap started, or null if nothing was started, as happens when
     * openPanel is still waiting for the Wi-Fi list.
     */
    private static Intent tap(Activity activity, int position) {
        shadowOf((ListView) activity.findViewById(R.id.bm_list)).performItemClick(position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * rowId picks the category on the classify screen, and position picks the panel within that
     * category.
     */
    private AdvancedSetChangeActivity panel(int rowId, int position) {
        return start(AdvancedSetChangeActivity.class, tap(category(rowId), position));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void save(Activity activity) {
        activity.findViewById(R.id.bm_right_bt).performClick();
    }

    private static SlipButton slip(Activity activity, int id) {
        return (SlipButton) activity.findViewById(id);
    }

    /**
     * A new DatabaseManager reads the stored row, so the checks see the database and not the
     * in-memory DeviceInfo.
     */
    private DeviceInfo stored() {
        return new DatabaseManager(app).getDeviceList().get(0);
    }

    @Test
    public void categoryOpensEachPanelWithTheValueItLastReturned() {
        // The video category lists panels 1, 2 and 3.
        AdvacedSetActivity video = category(R.id.txtVideoRow);
        assertEquals(3, ((ListView) video.findViewById(R.id.bm_list)).getAdapter().getCount());

        // Row 2 is panel 3; nothing is known about it yet, so defaultValue is -1.
        Intent environment = tap(video, 2);
        assertEquals(3, environment.getIntExtra("from", -9));
        assertEquals(-1, environment.getIntExtra("defaultValue", -9));

        // Returning position 2 under request code 3 stores 2 as panel 3's value.
        shadowOf(video).receiveResult(environment, Activity.RESULT_OK, new Intent().putExtra("position", 2));
        assertEquals(2, tap(video, 2).getIntExtra("defaultValue", -9));
    }

    @Test
    public void deviceCategoryListsTheDevicesDetails() {
        ListView list = (ListView) category(R.id.txtDeviceRow).findViewById(R.id.bm_list);
        // The detail rows are expected to read as their formatted labels.
        assertEquals("Name: Front door", list.getAdapter().getItem(0));
        assertEquals("UID: UID0000000000000001", list.getAdapter().getItem(1));
    }

    @Test
    public void wifiJoinSendsTheTappedNetworkWhichTheCameraThenMarksJoined() {
        // The networks the test camera reports; the expected enctypes, 6 and 2, are the third
        // field of each entry.
        System.setProperty("camera.wifi", "Home:1:6:80,Shop:1:2:45");
        Intent wifi = tap(category(R.id.txtWiFiRow), 0);
        assertArrayEquals(new String[]{"Home", "Shop"}, wifi.getStringArrayExtra("wifiArray"));
        assertArrayEquals(new byte[]{6, 2}, wifi.getByteArrayExtra("enctypes"));
        // No network has been joined yet, so no row is marked.
        assertEquals(-1, wifi.getIntExtra("defaultValue", -9));

        AdvancedSetChangeActivity panel = start(AdvancedSetChangeActivity.class, wifi);
        shadowOf((ListView) panel.findViewById(R.id.bm_list)).performItemClick(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtWiFiPassword)).setText("key12");
        dialog.findViewById(R.id.btnOK).performClick();
        // The join message is expected to carry the SSID in its first 32 bytes and the password in
        // the next 64.
        byte[] sent = app.selectedCamera.lastIOCtrl(834);
        assertEquals("Shop", Utils.getEffectivelengthString(Arrays.copyOf(sent, 32)));
        assertEquals("key12", Utils.getEffectivelengthString(Arrays.copyOfRange(sent, 32, 96)));

        // A fresh category asks the camera again, and this time Shop, row 1, comes back marked as
        // joined.
        assertEquals(1, tap(category(R.id.txtWiFiRow), 0).getIntExtra("defaultValue", -9));
    }

    @Test
    public void nameAndPasswordAreSavedOnTheCameraTheDeviceAndTheDatabase() {
        AdvancedSetChangeActivity panel = panel(R.id.txtModifySecurityCodeRow, 0);
        assertEquals("Front door", field(panel, R.id.camera_name));
        type(panel, R.id.camera_name, "Porch");
        type(panel, R.id.edtOldPassword, "Secret1");
        type(panel, R.id.edtNewPassword, "Secret2");
        type(panel, R.id.edtConfirmPassword, "Secret2");
        save(panel);

        // Message 818 is expected to start with the old password.
        assertEquals("Secret1", Utils.getEffectivelengthString(app.selectedCamera.lastIOCtrl(818)));
        // The new name and password must reach the camera object, the selected device and the
        // stored row.
        assertEquals("Secret2", app.selectedCamera.getPassword());
        assertEquals("Porch", app.selectedDevice.NickName);
        assertEquals("Secret2", app.selectedDevice.View_Password);
        assertEquals("Porch", stored().NickName);
        assertEquals("Secret2", stored().View_Password);
        assertEquals("Name and security code changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameAndPasswordRefuseEachFaultWithItsToast() {
        AdvancedSetChangeActivity panel = panel(R.id.txtModifySecurityCodeRow, 0);
        // Each case breaks one rule: empty name, empty new password, wrong old password, and
        // mismatched confirmation.
        String[][] cases = {
                {"", "Secret1", "Secret2", "Secret2", "The name can not be empty"},
                {"Porch", "Secret1", "", "Secret2", "All fields must be filled in"},
                {"Porch", "secret1", "Secret2", "Secret2", "The old password is wrong"},
                {"Porch", "Secret1", "Secret2", "SECRET2", "The new passwords do not match"}};
        // The same panel is reused across cases, so every refused save must leave it open.
        for (String[] fields : cases) {
            type(panel, R.id.camera_name, fields[0]);
            type(panel, R.id.edtOldPassword, fields[1]);
            type(panel, R.id.edtNewPassword, fields[2]);
            type(panel, R.id.edtConfirmPassword, fields[3]);
            save(panel);
            assertEquals(fields[4], ShadowToast.getTextOfLatestToast());
        }
        // No case may send the password message or change the stored password.
        assertNull(app.selectedCamera.lastIOCtrl(818));
        assertEquals("Secret1", stored().View_Password);
    }

    @Test
    public void videoQualitySendsTheCamerasValueAndReturnsTheRow() {
        AdvancedSetChangeActivity panel = panel(R.id.txtVideoRow, 0);
        // Row 2 is expected to go out as value 3 in byte 4 of message 800 and to come back as
        // position 2.
        shadowOf((ListView) panel.findViewById(R.id.bm_list)).performItemClick(2);
        save(panel);
        assertEquals(3, app.selectedCamera.lastIOCtrl(800)[4]);
        assertEquals(2, shadowOf(panel).getResultIntent().getIntExtra("position", -9));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void unchangedVideoQualityReturnsItsOwnRow() {
        // With panel 1's value set to 2, saving either after tapping that same row or without any
        // tap must send nothing and still return 2.
        AdvacedSetActivity video = category(R.id.txtVideoRow);
        Intent quality = tap(video, 0);
        shadowOf(video).receiveResult(quality, Activity.RESULT_OK, new Intent().putExtra("position", 2));
        for (boolean tapped : new boolean[]{true, false}) {
            AdvancedSetChangeActivity panel = start(AdvancedSetChangeActivity.class, tap(video, 0));
            if (tapped) {
                shadowOf((ListView) panel.findViewById(R.id.bm_list)).performItemClick(2);
            }
            save(panel);
            assertNull(app.selectedCamera.lastIOCtrl(800));
            assertEquals(2, shadowOf(panel).getResultIntent().getIntExtra("position", -9));
        }
    }

    @Test
    public void closedSettingsScreensStopListeningToTheCamera() throws Exception {
        category(R.id.txtWiFiRow);
        panel(R.id.txtVideoRow, 0);
        // Reads the private listener list of Camera by reflection.
        Field listeners = Camera.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        List<?> registered = (List<?>) listeners.get(app.selectedCamera);
        // Destroying each screen, including the Wi-Fi category and the quality panel, must remove
        // it from that list.
        for (ActivityController<?> screen : started) {
            screen.pause().stop().destroy();
            assertFalse(registered.contains(screen.get()));
        }
    }

    @Test
    public void eventNotificationIsStoredWithTheDevicesOwnAccount() {
        // Changed only in memory, so the saved row must take its account from the device and not
        // from a default.
        app.DeviceList.get(0).View_Account = "guest";
        // Row 1 of the event category is panel 6, event notification.
        AdvancedSetChangeActivity panel = panel(R.id.txtEventSettingRow, 1);
        shadowOf((ListView) panel.findViewById(R.id.bm_list)).performItemClick(2);
        save(panel);
        assertEquals(2, stored().EventNotification);
        assertEquals("guest", stored().View_Account);
    }

    @Test
    public void emailFormComesBackAsSaved() {
        // Row 2 of the alarm category is panel 11, the email form; its values must reappear when
        // the panel is opened again through a new walk.
        AdvancedSetChangeActivity panel = panel(R.id.txtAlarmRow, 2);
        type(panel, R.id.EmailOutBoxET, "cam@example.com");
        type(panel, R.id.smtpserveret, "smtp.example.com");
        type(panel, R.id.smtpportet, "465");
        slip(panel, R.id.SSLLoginSB).setCheck(true);
        save(panel);

        panel = panel(R.id.txtAlarmRow, 2);
        assertEquals("cam@example.com", field(panel, R.id.EmailOutBoxET));
        assertEquals("smtp.example.com", field(panel, R.id.smtpserveret));
        assertEquals("465", field(panel, R.id.smtpportet));
        assertTrue(slip(panel, R.id.SSLLoginSB).getCheck());
    }

    @Test
    public void ftpFormComesBackAsSaved() {
        // Row 3 is panel 12, the FTP form.
        AdvancedSetChangeActivity panel = panel(R.id.txtAlarmRow, 3);
        type(panel, R.id.ftpserveret, "ftp.example.com");
        type(panel, R.id.ftpportet, "2121");
        type(panel, R.id.ftpuploaddiret, "/cam");
        save(panel);

        panel = panel(R.id.txtAlarmRow, 3);
        assertEquals("ftp.example.com", field(panel, R.id.ftpserveret));
        assertEquals("2121", field(panel, R.id.ftpportet));
        assertEquals("/cam", field(panel, R.id.ftpuploaddiret));
    }

    @Test
    public void anEmptyPortIsRefusedAndNothingIsSent() {
        // Each case gives the alarm row, its port field, and the message that must not be sent.
        int[][] cases = {{2, R.id.smtpportet, 61511}, {3, R.id.ftpportet, 61515}};
        for (int[] form : cases) {
            AdvancedSetChangeActivity panel = panel(R.id.txtAlarmRow, form[0]);
            type(panel, form[1], "");
            save(panel);
            assertEquals("The port must be a number", ShadowToast.getTextOfLatestToast());
            assertNull(app.selectedCamera.lastIOCtrl(form[2]));
            // A refused save keeps the panel open.
            assertFalse(panel.isFinishing());
        }
    }

    @Test
    public void alarmSwitchesComeBackAsSavedAndAShortReplyChangesNothing() {
        // Rows 0 and 1 are panels 10 and 13, each with email and FTP switches; turning email on
        // must leave FTP off.
        for (int position : new int[]{0, 1}) {
            AdvancedSetChangeActivity panel = panel(R.id.txtAlarmRow, position);
            slip(panel, R.id.SendEmailbt).setCheck(true);
            save(panel);

            panel = panel(R.id.txtAlarmRow, position);
            assertTrue(slip(panel, R.id.SendEmailbt).getCheck());
            assertFalse(slip(panel, R.id.FTPuploadbt).getCheck());
        }
        AdvancedSetChangeActivity panel = panel(R.id.txtAlarmRow, 1);
        // A reply of only 4 bytes must leave the switch as it was set.
        panel.receiveIOCtrlData(app.selectedCamera, 0, 61462, new byte[4]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(slip(panel, R.id.SendEmailbt).getCheck());
    }
}
