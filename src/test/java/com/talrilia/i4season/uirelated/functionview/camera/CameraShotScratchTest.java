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

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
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
import org.robolectric.RuntimeEnvironment;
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
public class CameraShotScratchTest {
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;
    private ActivityController<HomepageActivity> mHome;
    private ActivityController<CameraShowActivity> mCamera;
    private CameraShowActivity mA;

    /** A camera on the phone's Wi-Fi, behind the licence check; the homepage's camera button opens the screen. */
    private void open(boolean hasAngle) {
        CameraSimulator.detach();
        // An earlier camera's going offline is reported before this one is registered.
        waitFor(() -> !CameraManager.getInstance().getDeviceOnlineStatus());
        Constant.BITMAP_IS_SCALE = false;
        TestSupport.grantAll();
        TestSupport.setWifi("Camera-1234");
        // TODO(coordinator): setWifi should do this; Robolectric's DHCP info is null, a phone's never is.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setDhcpInfo(new DhcpInfo());
        CameraSimulator.attach("SN-1", "EC-1", new byte[8], hasAngle, new AOADeviceCameraResolution(640, 480));
        CameraManager.getInstance().licenseCheck(true, 1);
        mHome = Robolectric.buildActivity(HomepageActivity.class).setup();
        send(jpeg(640, 480, 0x808080), 0, 0, 80, 0);
        waitFor(() -> CameraManager.getInstance().getDeviceOnlineStatus() && !CameraManager.getInstance().getBitmapIsError());
        mHome.get().findViewById(R.id.homepage_camera_show).performClick();
        Intent intent = shadowOf(mHome.get()).getNextStartedActivity();
        mHome.pause();
        mCamera = Robolectric.buildActivity(CameraShowActivity.class, intent).setup();
        mA = mCamera.get();
    }

    private static void send(byte[] frame, float angle, int take, float battery, int charging) {
        CameraSimulator.queueFrame(frame, angle, take, 0, battery, charging, 0);
    }

    /** A JPEG frame, left half one colour and right half another. */
    private static byte[] split(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(left);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Sends a split frame and waits until the picture shows it; returns the frame. */
    private byte[] show(int w, int h, int left, int right) {
        byte[] frame = split(w, h, left, right);
        send(frame, 0, 0, 80, 0);
        waitFor(() -> at(picture(), 0.25f, 0.5f, left) && at(picture(), 0.75f, 0.5f, right));
        return frame;
    }

    private Bitmap picture() {
        Drawable d = ((ImageView) mA.findViewById(R.id.app_camera_show)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Whether b's pixel at the fractions (x, y) of its size is near colour c. */
    private static boolean at(Bitmap b, float x, float y, int c) {
        if (b == null) {
            return false;
        }
        int p = b.getPixel((int) (b.getWidth() * x), (int) (b.getHeight() * y));
        return Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c))
                + Math.abs(Color.blue(p) - Color.blue(c)) < 90;
    }

    private View view(int id) {
        return mA.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) mA.findViewById(id)).getText().toString();
    }

    private String string(int resId) {
        return Strings.getString(resId, mA);
    }

    /** Runs action and returns the text of the toast it leads to. */
    private static String toastAfter(Runnable action) {
        int n = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    private static File[] files(String prefix) {
        File[] files = new File(AppPathInfo.getSaveCameraDataPath()).listFiles((d, name) -> name.startsWith(prefix));
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    private static Bitmap decode(File f, BitmapFactory.Options o) throws Exception {
        byte[] data = Files.readAllBytes(f.toPath());
        return BitmapFactory.decodeByteArray(data, 0, data.length, o);
    }

    /** Whether the view's animation leaves it mirrored left to right. */
    private static boolean mirrored(View v) {
        Animation anim = v.getAnimation();
        if (anim == null) {
            return false;
        }
        Transformation t = new Transformation();
        anim.setStartTime(0);
        anim.getTransformation(anim.getDuration(), t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values[Matrix.MSCALE_X] < -0.99f;
    }

    private boolean shows(int viewId, int drawableId) {
        Drawable d = ((ImageView) mA.findViewById(viewId)).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap()
                .sameAs(((BitmapDrawable) mA.getDrawable(drawableId)).getBitmap());
    }

    private static boolean lowBatteryShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LowBatteryDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shot() throws Exception {
        System.out.println("MARK inflate");
        android.view.View.inflate(RuntimeEnvironment.getApplication(), R.layout.view_gyroscope, null);
        System.out.println("MARK open");
        open(false);
        System.out.println("MARK opened");
        show(640, 480, RED, BLUE);
        send(jpeg(64, 48, 0x808080), 0, 0, 50, 0);
        waitFor(() -> shows(R.id.app_topbar_right_image3, R.drawable.ic_battery2));
        view(R.id.wide_angle_model).performClick();
        show(640, 480, RED, BLUE);
        TestSupport.idleFor(1000);
        save("/tmp/camera_portrait.png");
        view(R.id.camera_take_record).performClick();
        waitFor(() -> "00:01".equals(text(R.id.camera_take_recode_time)));
        save("/tmp/camera_recording.png");
        view(R.id.camera_take_record).performClick();
        TestSupport.idleFor(500);
        view(R.id.app_topbar_right_image2).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        mCamera.configurationChange();
        show(640, 480, GREEN, BLUE);
        TestSupport.idleFor(1000);
        save("/tmp/camera_land.png");
        send(jpeg(64, 48, 0x808080), 0, 0, 15, 0);
        waitFor(() -> lowBatteryShown());
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LowBatteryDialog) saveView(d.getWindow().getDecorView(), "/tmp/camera_lowbattery.png");
    }

    private void save(String path) throws Exception {
        saveView(mA.getWindow().getDecorView(), path);
    }

    private static void saveView(View v, String path) throws Exception {
        TestSupport.idleFor(100);
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
