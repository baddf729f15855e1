/*
 * Runs CameraShowActivity against the simulated camera with native graphics, so pixels of the
 * shown picture can be read. open detaches any earlier camera and waits for it to go offline. It
 * then sets a camera-like Wi-Fi name, attaches a camera with a single 640x480 resolution, passes
 * the licence check, builds the homepage and sends a grey frame. Once the manager is online with a
 * decodable picture, the homepage's camera button starts the screen. Helpers send frames, compare
 * pixels within a tolerance, wait for toasts and list saved files, and the tests cover rotation,
 * photos, recording, ear mirroring, lens and full-screen modes, battery display and leaving the
 * screen.
 */
package com.talrilia.i4season.uirelated.functionview.camera;

import static com.talrilia.i4season.TestSupport.jpeg;
import static com.talrilia.i4season.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jni.AOADeviceHandle.AOADeviceCameraResolution;
import com.jni.CameraSimulator;
import com.talrilia.i4season.TestSupport;
import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.uirelated.functionview.album.AlbumListActivity;
import com.talrilia.i4season.uirelated.homepage.HomepageActivity;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.dialog.LowBatteryDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.yiduo.yiduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraShowActivityTest {
    /**
     * These are exact ARGB colours, but JPEG shifts them a little, so at compares them with a
     * tolerance.
     */
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;
    private ActivityController<HomepageActivity> mHome;
    private ActivityController<CameraShowActivity> mCamera;
    private CameraShowActivity mA;

    /** A camera on the phone's Wi-Fi, behind the licence check; the homepage's button opens the screen. */
    private void open(boolean hasAngle) {
        CameraSimulator.detach();
        // An earlier camera's going offline is reported before this one is registered.
        waitFor(() -> !CameraManager.getInstance().getDeviceOnlineStatus());
        // This static is shared with the app. It is set to false before each open so that a value
        // left by an earlier test does not carry over.
        Constant.BITMAP_IS_SCALE = false;
        TestSupport.setWifi("Camera-1234");
        // hasAngle decides whether the simulated camera reports an angle sensor; only the rotation
        // test asks for one.
        CameraSimulator.attach("SN-1", "EC-1", new byte[8], hasAngle, new AOADeviceCameraResolution(640, 480));
        CameraManager.getInstance().licenseCheck(true, 1);
        mHome = Robolectric.buildActivity(HomepageActivity.class).setup();
        send(jpeg(640, 480, 0x808080), 0, 0, 80, 0);
        // Also waiting for getBitmapIsError to turn false means the screen opens on a decodable
        // picture, not just on a device that is online.
        waitFor(() -> CameraManager.getInstance().getDeviceOnlineStatus() && !CameraManager.getInstance().getBitmapIsError());
        mHome.get().findViewById(R.id.homepage_camera_show).performClick();
        Intent intent = shadowOf(mHome.get()).getNextStartedActivity();
        // The homepage is paused as it would be under a new activity. It stays in mHome so the
        // battery test can resume it later.
        mHome.pause();
        mCamera = Robolectric.buildActivity(CameraShowActivity.class, intent).setup();
        mA = mCamera.get();
    }

    private static void send(byte[] frame, float angle, int take, float battery, int charging) {
        // Zoom and needmove stay 0. The fields these tests vary are angle, take (1 is the photo
        // key, 2 holds the record key), battery level and charging.
        CameraSimulator.queueFrame(frame, angle, take, 0, battery, charging, 0);
    }

    /** A JPEG frame, left half one colour and right half another. */
    private static byte[] split(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        Canvas c = new Canvas(b);
        // The bitmap is first filled with right; the clip then limits drawColor to x < w/2. For
        // 640x480, columns 0 to 319 get left and the rest keep right.
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(left);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 keeps both halves close enough to their colours after decoding to stay within
        // at's tolerance.
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Sends a split frame and waits until the picture shows it; returns the frame. */
    private byte[] show(int w, int h, int left, int right) {
        byte[] frame = split(w, h, left, right);
        send(frame, 0, 0, 80, 0);
        // One point is checked in each half of the middle row, so the wait ends only when this
        // frame is on screen, not an earlier one with different colours.
        waitFor(() -> at(picture(), 0.25f, 0.5f, left) && at(picture(), 0.75f, 0.5f, right));
        return frame;
    }

    private Bitmap picture() {
        // Yields null when the drawable is not a BitmapDrawable; at then returns false, and
        // waitFor keeps polling.
        return bitmap(((ImageView) view(R.id.app_camera_show)).getDrawable());
    }

    private static Bitmap bitmap(Drawable d) {
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Whether b's pixel at the fractions (x, y) of its size is near colour c. */
    private static boolean at(Bitmap b, float x, float y, int c) {
        // The absolute channel differences are summed and must stay under 90. For example, decoded
        // red (250, 5, 3) against RED gives 5+5+3=13 and matches, while grey 0x808080 against RED
        // gives 127+128+128=383 and does not. A null bitmap skips getPixel and yields false.
        int p = b == null ? 0 : b.getPixel((int) (b.getWidth() * x), (int) (b.getHeight() * y));
        return b != null && Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c))
                + Math.abs(Color.blue(p) - Color.blue(c)) < 90;
    }

    private View view(int id) {
        return mA.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String string(int resId) {
        return Strings.getString(resId, mA);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /** Runs action and returns the text of the toast it leads to. */
    private static String toastAfter(Runnable action) {
        // The count is read before acting, so a toast already shown cannot end the wait.
        int n = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The saved files named prefix*suffix, oldest first. */
    private static File[] files(String prefix, String suffix) {
        File[] files = new File(AppPathInfo.getSaveCameraDataPath())
                .listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(suffix));
        files = files == null ? new File[0] : files;
        // Sorting by path puts the earlier save at index 0, which the tests rely on when they pick
        // files by index.
        Arrays.sort(files);
        return files;
    }

    private static Bitmap decode(File f, BitmapFactory.Options o) throws Exception {
        byte[] data = Files.readAllBytes(f.toPath());
        return BitmapFactory.decodeByteArray(data, 0, data.length, o);
    }

    /** Whether the view's animation leaves it mirrored left to right. */
    private static boolean mirrored(View v) {
        Transformation t = new Transformation();
        // The transform is sampled with the start time set to 0 and the clock at 1000 ms. An x
        // scale near -1 means the view is flipped left to right.
        v.getAnimation().setStartTime(0);
        v.getAnimation().getTransformation(1000, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values[Matrix.MSCALE_X] < -0.99f;
    }

    private boolean shows(int viewId, int drawableId) {
        Bitmap b = bitmap(((ImageView) view(viewId)).getDrawable());
        // sameAs compares pixels with the drawable loaded from resources, so the icon is checked
        // by its image rather than by an id.
        return b != null && b.sameAs(bitmap(mA.getDrawable(drawableId)));
    }

    private static long timerThreads() {
        // Counts live threads carrying java.util.Timer's default "Timer-" name prefix.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static boolean lowBatteryShown() {
        // Only a LowBatteryDialog that is still showing counts; a dismissed one reads as false.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LowBatteryDialog && d.isShowing());
    }

    @Test
    public void framesShowAndAngleSensorTurnsTheCentredSquareByTheDebouncedAngle() {
        open(true);
        show(640, 480, RED, BLUE);
        // A 640x480 frame is shown as a centred 480x480 square.
        assertEquals("480x480", picture().getWidth() + "x" + picture().getHeight());
        // Under 0.8 degrees of change the picture is not turned.
        send(split(640, 480, GREEN, BLUE), 0.5f, 0, 80, 0);
        // The left half turns green but stays on the left, so the 0.5 degree reading did not
        // rotate the picture.
        waitFor(() -> at(picture(), 0.25f, 0.5f, GREEN) && at(picture(), 0.75f, 0.5f, BLUE));
        // A quarter turn clockwise brings the left half to the top.
        send(split(640, 480, RED, BLUE), 90, 0, 80, 0);
        // After the 90 degree reading, red is found near the top and blue near the bottom.
        waitFor(() -> at(picture(), 0.5f, 0.2f, RED) && at(picture(), 0.5f, 0.8f, BLUE));
    }

    @Test
    public void photoSavesLatestFrameScaledAndToastsResult() throws Exception {
        open(false);
        // Frames that cannot be decoded leave no picture to save.
        send(new byte[]{1, 2, 3}, 0, 0, 30, 0);
        // These battery values ride on frames that cannot be decoded. Waiting for the ic_battery2
        // icon proves the second frame was handled before the photo is tried.
        send(new byte[]{1, 2, 3}, 0, 0, 50, 0);
        waitFor(() -> shows(R.id.app_topbar_right_image3, R.drawable.ic_battery2));
        assertEquals(string(R.string.App_Result_Fail), toastAfter(() -> click(R.id.camera_take_photo)));
        // With no decoded frame, the photo gives the fail toast and no Photo_ file is written.
        assertEquals(0, files("Photo_", "").length);

        show(640, 480, RED, BLUE);
        assertEquals(string(R.string.App_Result_Success), toastAfter(() -> click(R.id.camera_take_photo)));
        File photo = files("Photo_", ".jpg")[0];
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(photo, o);
        // The 640x480 frame is saved scaled to 2600x1950, keeping its 4:3 shape.
        // inJustDecodeBounds means only the size is read.
        assertEquals("2600x1950", o.outWidth + "x" + o.outHeight);
        // The saved path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));

        // The camera's photo key.
        byte[] square = show(480, 480, GREEN, BLUE);
        // A square 480x480 frame sent with take 1 is saved as 2300x2300. o still has
        // inJustDecodeBounds set, so again only the size is read, this time from the second photo.
        assertEquals(string(R.string.App_Result_Success), toastAfter(() -> send(square, 0, 1, 80, 0)));
        decode(files("Photo_", ".jpg")[1], o);
        assertEquals("2300x2300", o.outWidth + "x" + o.outHeight);
    }

    @Test
    public void recordingCountsSecondsLocksBackAndSavesFramesSentMeanwhile() throws Exception {
        open(false);
        show(640, 480, RED, RED);
        click(R.id.camera_take_record);
        // One second into recording, the counter reads 00:01, the recording row and its animated
        // dot are shown, and the photo and album buttons are disabled.
        waitFor(() -> "00:01".equals(text(R.id.camera_take_recode_time)));
        assertEquals(View.VISIBLE, view(R.id.camera_take_recode_ll).getVisibility());
        assertNotNull(view(R.id.camera_take_recode_dot).getAnimation());
        assertFalse(view(R.id.camera_take_photo).isEnabled());
        assertFalse(view(R.id.camera_photo_album).isEnabled());
        mA.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(R.id.app_topbar_left_image);
        // While recording, neither the back key nor the top-bar back button finishes the screen.
        assertFalse(mA.isFinishing());

        byte[] a = show(640, 480, GREEN, GREEN);
        byte[] b = show(640, 480, BLUE, BLUE);
        assertEquals(string(R.string.App_Result_Success), toastAfter(() -> click(R.id.camera_take_record)));
        // Stopping with the button gives the success toast. The .avi holds exactly the green and
        // blue frames shown during the recording, back to back, and not the red one shown before
        // it started.
        assertArrayEquals(concat(a, b), Files.readAllBytes(files("Video_", ".avi")[0].toPath()));
        assertEquals(View.GONE, view(R.id.camera_take_recode_ll).getVisibility());
        // After stopping, the recording row hides and the photo button is enabled again.
        assertTrue(view(R.id.camera_take_photo).isEnabled());

        // The camera's record key: held starts, released stops; the frames while held are saved.
        send(split(640, 480, RED, RED), 0, 2, 80, 0);
        // The held record key alone opens a second .avi. The sleep gives the recorder time to mark
        // itself running before the next frames arrive.
        waitFor(() -> files("Video_", ".avi").length == 2);
        Thread.sleep(100);
        byte[] held = split(640, 480, GREEN, BLUE);
        byte[] released = split(640, 480, BLUE, GREEN);
        // The release frame stops the recording and produces the success toast.
        assertEquals(string(R.string.App_Result_Success), toastAfter(() -> {
            send(held, 0, 2, 80, 0);
            send(released, 0, 0, 80, 0);
        }));
        // The second file holds held followed by released, so the release frame is still written
        // before the recording stops.
        assertArrayEquals(concat(held, released), Files.readAllBytes(files("Video_", ".avi")[1].toPath()));
        click(R.id.app_topbar_left_image);
        // With no recording running, the top-bar back button finishes the screen.
        assertTrue(mA.isFinishing());
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // copyOf pads a with zeros up to the combined length; b's bytes then fill that tail,
        // starting at a.length.
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    @Test
    public void earLensAndFullScreenSwitches() throws Exception {
        open(false);
        click(R.id.camera_left_right);
        assertEquals(string(R.string.App_Left_Ear), text(R.id.camera_left_right_tv));
        assertTrue(mirrored(view(R.id.app_camera_show)));
        // Switching to the left ear mirrors both the picture and the switch button itself through
        // their animations.
        assertTrue(mirrored(view(R.id.camera_left_right)));
        // A photo in the left-ear view is mirrored too.
        show(640, 480, RED, BLUE);
        toastAfter(() -> click(R.id.camera_take_photo));
        Bitmap photo = decode(files("Photo_", ".jpg")[0], null);
        // Red was sent on the left, so finding blue at the left quarter and red at the right
        // quarter confirms the saved photo is flipped.
        assertTrue(at(photo, 0.25f, 0.5f, BLUE) && at(photo, 0.75f, 0.5f, RED));
        click(R.id.camera_left_right);
        assertEquals(string(R.string.App_Right_Ear), text(R.id.camera_left_right_tv));
        assertFalse(mirrored(view(R.id.app_camera_show)));

        int w = Constant.SCREEN_WIDTH;
        click(R.id.focus_model);
        assertEquals((int) (w * 0.75f), view(R.id.camera_circle).getLayoutParams().width);
        assertNull(view(R.id.wide_angle_model).getBackground());
        click(R.id.wide_angle_model);
        // Focus mode sizes the circle to 75% of the screen width and clears wide angle's
        // background. Wide angle sizes it to 89% and clears focus's. For a width of 1080 that
        // gives 810 and 961.
        assertEquals((int) (w * 0.89f), view(R.id.camera_circle).getLayoutParams().width);
        assertNull(view(R.id.focus_model).getBackground());

        // Full screen keeps the lens mode and the mirror.
        click(R.id.focus_model);
        // Focus mode and the left ear are chosen again before full screen, so the assertions below
        // can tell whether they survive the switch.
        click(R.id.camera_left_right);
        long timers = timerThreads();
        click(R.id.app_topbar_right_image2);
        // The test waits until the number of Timer threads is back to its value before the switch.
        waitFor(() -> timerThreads() == timers);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mA.getRequestedOrientation());
        assertNull(view(R.id.app_topbar_right_image2));
        // Full screen requests landscape and uses a layout without image2. The circle becomes 80%
        // of the width minus the status bar, and focus's set background shows that focus mode was
        // kept.
        assertEquals((int) ((w - UtilTools.getStatusBarHeight(mA)) * 0.8f), view(R.id.camera_circle).getLayoutParams().width);
        assertNotNull(view(R.id.focus_model).getBackground());
        TestSupport.idleFor(100);
        assertEquals(string(R.string.App_Left_Ear), text(R.id.camera_left_right_tv));
        // After 100 ms of idling, the left-ear text and the mirrored picture are back.
        assertTrue(mirrored(view(R.id.app_camera_show)));
    }

    @Test
    public void batteryIconLowBatteryDialogAndHomepageTakesBatteryBack() {
        open(false);
        // level, charging, icon, low-battery dialog shown
        int[][] steps = {{30, 0, R.drawable.ic_battery1, 0}, {50, 0, R.drawable.ic_battery2, 0},
                {80, 0, R.drawable.ic_battery3, 0}, {50, 1, R.drawable.ic_charing, 0},
                {15, 0, R.drawable.ic_lower_battery, 1}, {50, 0, R.drawable.ic_battery2, 0},
                {15, 0, R.drawable.ic_lower_battery, 1}, {15, 1, R.drawable.ic_charing, 0}};
        // Each step is level, charging, expected icon, and 1 when the low-battery dialog must be
        // showing. At 15% and not charging, ic_lower_battery shows with the dialog. At 15% and
        // charging, ic_charing shows with no dialog, and the dialog is also gone again at 50%.
        for (int[] step : steps) {
            send(jpeg(64, 48, 0x808080), 0, 0, step[0], step[1]);
            waitFor(() -> shows(R.id.app_topbar_right_image3, step[2]));
            assertEquals("at " + step[0] + "%", step[3] == 1, lowBatteryShown());
        }

        click(R.id.app_topbar_left_image);
        mCamera.pause();
        mHome.resume();
        mCamera.stop().destroy();
        send(jpeg(64, 48, 0x808080), 0, 0, 66, 0);
        TextView battery = mHome.get().findViewById(R.id.homepage_electricity_tv);
        // After the camera screen is destroyed, a 66% frame must reach the homepage's battery
        // text, which shows the homepage takes battery updates back.
        waitFor(() -> battery.getText().toString().endsWith("66%"));
    }

    @Test
    public void offlineWifiChangeBackKeyAndAlbum() throws Exception {
        // The screen itself notices a Wi-Fi switch, even with no homepage under it.
        open(false);
        mHome.stop().destroy();
        TestSupport.setWifi("HomeNet");
        mA.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // The homepage is gone, the Wi-Fi name no longer looks like a camera's, and the broadcast
        // is sent from the screen itself; the screen is expected to finish on its own.
        waitFor(() -> mA.isFinishing());

        open(false);
        click(R.id.camera_photo_album);
        // The album button starts AlbumListActivity.
        assertEquals(AlbumListActivity.class.getName(), shadowOf(mA).getNextStartedActivity().getComponent().getClassName());
        mA.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no recording running, the back key finishes the screen.
        assertTrue(mA.isFinishing());

        // Offline while recording: closing the screen saves the video and stops its counter.
        open(false);
        show(640, 480, RED, RED);
        click(R.id.camera_take_record);
        waitFor(() -> "00:01".equals(text(R.id.camera_take_recode_time)));
        CameraSimulator.detach();
        // Detaching the camera during recording closes the screen.
        waitFor(() -> mA.isFinishing());
        // Destroying the screen stops the recording and gives the success toast.
        assertEquals(string(R.string.App_Result_Success), toastAfter(() -> mCamera.pause().stop().destroy()));
        Thread.sleep(1100);
        TestSupport.idleFor(0);
        // The test waits over a second and then runs pending main-thread work; the counter reading
        // 00:00 shows it was reset and did not keep counting.
        assertEquals("00:00", text(R.id.camera_take_recode_time));
    }
}
