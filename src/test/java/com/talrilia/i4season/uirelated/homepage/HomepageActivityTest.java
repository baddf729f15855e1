/*
 * Checks the homepage against Wi-Fi changes and a simulated camera under Robolectric: helpers set
 * the network name, feed the camera's frames, settle its licence and set the app's foreground
 * state, then the main looper is advanced by fixed times before the status text and dialogs are
 * read. CameraManager and the camera simulator keep static state, so reset clears both and forces
 * English before every test. open must run first, since every helper reads mHome. Dialogs are
 * found through ShadowDialog's latest one, so a check sees only the most recently created dialog.
 */
package com.talrilia.i4season.uirelated.homepage;

import static com.talrilia.i4season.TestSupport.idleFor;
import static com.talrilia.i4season.TestSupport.jpeg;
import static com.talrilia.i4season.TestSupport.setWifi;
import static com.talrilia.i4season.TestSupport.texts;
import static com.talrilia.i4season.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jni.CameraSimulator;
import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.uirelated.functionview.album.AlbumListActivity;
import com.talrilia.i4season.uirelated.functionview.camera.CameraShowActivity;
import com.talrilia.i4season.uirelated.functionview.setting.SettingActivity;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.dialog.AppExitDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.CameraDeviceInitializationErrorDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.ConnectWiFiDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.VersionDialog;
import com.yiduo.yiduo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {
    /**
     * Kept so tests can drive pause, resume, stop and destroy on the page.
     */
    private ActivityController<HomepageActivity> mController;
    private HomepageActivity mHome;

    @Before
    public void reset() {
        // The simulator's camera and frame queue are static, so without this a camera attached by
        // one test would feed the next.
        CameraSimulator.detach();
        CameraManager.getInstance().setOnlineStatus2WifiChange();
        // Expected strings below are English literals and one test switches to Chinese, so the
        // language is set back before each test.
        Strings.setLanguage(RuntimeEnvironment.getApplication(), "en");
    }

    private void open(String ssid) {
        setWifi(ssid);
        mController = Robolectric.buildActivity(HomepageActivity.class).setup();
        mHome = mController.get();
    }

    /** The phone joins another network: Android's broadcast reaches the homepage. */
    private void joinWifi(String ssid) {
        setWifi(ssid);
        // Sends the system's network-change action so the homepage's receiver runs as on a real
        // change; idling afterwards lets work it posted run before the test checks.
        mHome.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idleFor(0);
    }

    /** A camera comes up and sends a frame; the stand-in refuses its licence. */
    private void cameraSendsFrame() {
        // With no resolutions passed, the simulated camera reports a 0x0 configuration; the frame
        // queued next has electricity 50.
        CameraSimulator.attach("SN-1", "EC-1", new byte[8], false);
        CameraSimulator.queueFrame(jpeg(64, 48, Color.GRAY), 0, 0, 0, 50, 0, 0);
        // Waits on a condition instead of a fixed time, because the app reads frames on its own
        // polling thread.
        waitFor(() -> shown() instanceof CameraDeviceInitializationErrorDialog);
    }

    /** Closes the refusal and goes on behind the check. */
    private void registerCamera() {
        cameraSendsFrame();
        // OK closes the error dialog; licenseCheck is then called directly, after which the status
        // reads Connected.
        shown().findViewById(R.id.dialog_camera_error_ok).performClick();
        CameraManager.getInstance().licenseCheck(true, 1);
        idleFor(0);
    }

    private String text(int id) {
        return ((TextView) mHome.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        mHome.findViewById(id).performClick();
    }

    /** The latest dialog if it is showing, else null. */
    private static Dialog shown() {
        // A dismissed dialog stays the latest, so isShowing is what tells a closed dialog from an
        // open one.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static String shownText() {
        // Only valid while a dialog is showing, since shown() may return null.
        return texts(shown().getWindow().getDecorView());
    }

    private void assertStarted(Class<?> c) {
        // Each call consumes the next queued start, so calls must follow the order of the clicks.
        assertEquals(c.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
    }

    private void setForeground(boolean foreground) {
        // Replaces the shadow ActivityManager's process list with one entry for this package, so a
        // foreground check sees the importance set here.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(mHome.getPackageName(), 1, null);
        p.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(mHome.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(p));
    }

    @Test
    public void awayFromCameraNetworkShowsNotConnectedAndWifiDialog() {
        open("HomeNet");
        assertEquals("Not connected", text(R.id.homepage_wifi_status_tv));
        assertEquals("Camera-xxxx", text(R.id.homepage_wifi_ssid));
        assertEquals("Battery: --%", text(R.id.homepage_electricity_tv));
        // Away from a camera network the dialog comes 500 ms after opening: none at 400 ms, one at
        // 500 ms.
        idleFor(400);
        assertNull(shown());
        idleFor(100);
        assertTrue(shown() instanceof ConnectWiFiDialog);
        assertTrue(shownText().contains("Connect this phone to the camera's Wi-Fi"));
        shown().dismiss();

        // In the background the dialog waits for the return to the foreground.
        setForeground(false);
        // The network changes while the app is cached, and a full second passes with no dialog.
        joinWifi("OtherNet");
        idleFor(1000);
        assertNull(shown());
        setForeground(true);
        // Once back in the foreground, resuming shows the waiting dialog within 500 ms.
        mController.pause().resume();
        idleFor(500);
        assertTrue(shown() instanceof ConnectWiFiDialog);

        // A page closed while its dialog waits shows none.
        shown().dismiss();
        joinWifi("ThirdNet");
        // The page is destroyed before its 500 ms delay runs out, and no dialog appears
        // afterwards.
        mController.pause().stop().destroy();
        idleFor(500);
        assertNull(shown());
    }

    @Test
    public void onCameraNetworkConnectsAndFailsAfterFiveSeconds() {
        open("Camera-1234");
        assertEquals("Connecting", text(R.id.homepage_wifi_status_tv));
        assertEquals("Camera-1234", text(R.id.homepage_wifi_ssid));
        // On a camera network the attempt gets five seconds: no dialog at 4900 ms, the failure
        // dialog at 5000 ms.
        idleFor(4900);
        assertNull(shown());
        idleFor(100);
        assertTrue(shown() instanceof ConnectWiFiDialog);
        assertTrue(shownText().contains("Connection failed"));
    }

    @Test
    public void refusedLicenceShowsIllegalDeviceError() {
        open("Camera-1234");
        cameraSendsFrame();
        assertTrue(shownText().contains("This camera is not licensed for this app."));
        // The error text carries errCode 0, and CameraManager.mProgrammeType stays 0 after the
        // refusal.
        assertTrue(shownText().contains("errCode: 0"));
        assertEquals(0, CameraManager.mProgrammeType);
    }

    @Test
    public void registeredCameraShowsConnectedAndBattery() {
        open("Camera-1234");
        registerCamera();
        assertEquals("Connected", text(R.id.homepage_wifi_status_tv));
        assertEquals("Camera-1234", text(R.id.homepage_wifi_ssid));
        // 87.9 must show as 87%, so the value is truncated, not rounded; queueFrame copies it into
        // both electricity and battery.
        CameraSimulator.queueFrame(jpeg(64, 48, Color.GRAY), 0, 0, 0, 87.9f, 0, 0);
        waitFor(() -> "Battery: 87%".equals(text(R.id.homepage_electricity_tv)));
    }

    @Test
    public void cameraButtonOpensWifiDialogCameraScreenOrImageError() {
        open("HomeNet");
        // Away from a camera network the camera button shows the Wi-Fi dialog instead of starting
        // anything.
        click(R.id.homepage_camera_show);
        assertTrue(shown() instanceof ConnectWiFiDialog);

        joinWifi("Camera-1234");
        // Joining the camera network closes the Wi-Fi dialog.
        assertNull(shown());
        registerCamera();
        click(R.id.homepage_camera_show);
        assertStarted(CameraShowActivity.class);

        // No picture for two seconds.
        waitFor(() -> CameraManager.getInstance().getBitmapIsError());
        // No frame follows the one registerCamera used, so getBitmapIsError turns true, and the
        // button then shows the no-picture dialog instead of starting a screen.
        click(R.id.homepage_camera_show);
        assertTrue(shown() instanceof ConnectWiFiDialog);
        assertTrue(shownText().contains("The camera sends no picture"));
    }

    @Test
    public void versionSettingsAlbumAndBack() {
        open("HomeNet");
        click(R.id.homepage_version_ll);
        assertTrue(shown() instanceof VersionDialog);
        // The version dialog shows 1.0.0, as the about screen does.
        assertTrue(shownText().contains("1.0.0"));
        click(R.id.homepage_setting);
        assertStarted(SettingActivity.class);
        click(R.id.homepage_photo_album_ll);
        assertStarted(AlbumListActivity.class);

        // One key-down event serves both presses; it alone is enough to raise the exit dialog.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        mHome.dispatchKeyEvent(back);
        assertTrue(shown() instanceof AppExitDialog);
        // Cancel closes the dialog and leaves the homepage running; OK in the second round
        // finishes it.
        shown().findViewById(R.id.dialog_app_exit_cancel).performClick();
        assertNull(shown());
        assertFalse(mHome.isFinishing());
        mHome.dispatchKeyEvent(back);
        shown().findViewById(R.id.dialog_app_exit_ok).performClick();
        assertTrue(mHome.isFinishing());
    }

    @Test
    public void wifiChangeResetsLinkAndLanguageChangeRetitles() {
        open("Camera-1234");
        // No camera is attached after reset, yet calling licenseCheck alone brings the status to
        // Connected.
        CameraManager.getInstance().licenseCheck(true, 1);
        idleFor(0);
        assertEquals("Connected", text(R.id.homepage_wifi_status_tv));
        joinWifi("HomeNet");
        // Leaving the camera network sets mProgrammeType back to 0 and sends
        // DEVICE_OFFLINE_NOTIFY, found among the shadow application's sent broadcasts.
        assertEquals(0, CameraManager.mProgrammeType);
        assertTrue(shadowOf(mHome.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "DEVICE_OFFLINE_NOTIFY".equals(i.getAction())));
        assertEquals("Not connected", text(R.id.homepage_wifi_status_tv));

        // The language is stored first; the change broadcast then makes the homepage reload its
        // titles and its status text.
        Strings.setLanguage(mHome, "zh");
        mHome.sendBroadcast(new Intent("LANGUAGE_CHANGE_NOTIFY"));
        idleFor(0);
        assertEquals("耳内相机", text(R.id.homepage_logo_title));
        assertEquals("相册", text(R.id.homepage_album_title));
        assertEquals("版本", text(R.id.homepage_version_title));
        assertEquals("未连接", text(R.id.homepage_wifi_status_tv));
    }
}
