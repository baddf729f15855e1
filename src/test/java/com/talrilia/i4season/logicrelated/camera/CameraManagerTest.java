/*
 * Drives the shared CameraManager singleton end to end against CameraSimulator: each test attaches
 * a simulated camera, queues frames, and waits for the manager's listeners or broadcasts to react.
 * setUp detaches the previous camera and waits until the manager reports it offline. It then
 * resets mProgrammeType, registers a receiver for the two registration broadcasts, sets the Wi-Fi
 * name and calls initCamera, and only after all that attaches a new camera. Tests that expect
 * frames, keys or device queries to reach listeners call licenseCheck(true, 1) first; without it
 * the camera is refused with the error broadcast. Frames are queued in order, and the assertions
 * rely on listeners seeing them in that order.
 */
package com.talrilia.i4season.logicrelated.camera;

import static com.talrilia.i4season.TestSupport.jpeg;
import static com.talrilia.i4season.TestSupport.setWifi;
import static com.talrilia.i4season.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraResolution;
import com.jni.CameraSimulator;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * CameraManager and I4seasonCamera as the homepage starts them, against the simulated camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {
    /**
     * The two resolutions the simulated camera advertises, in this order;
     * resolutionListCurrentAndSet expects the list back as [R640, R480], with the first one as the
     * current resolution.
     */
    private static final AOADeviceCameraResolution R640 = new AOADeviceCameraResolution(640, 480);
    private static final AOADeviceCameraResolution R480 = new AOADeviceCameraResolution(480, 480);

    /**
     * getInstance hands every test the same manager, so its state and polling thread carry over
     * from one test to the next; this is why setUp must bring it back offline before anything
     * else.
     */
    private final CameraManager mManager = CameraManager.getInstance();
    /**
     * Holds the actions of the registration broadcasts in arrival order. It is a thread-safe list
     * because the tests poll it while receiver callbacks add to it.
     */
    private final List<String> mBroadcasts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // The manager and its polling thread live for the whole class: let the thread see the
        // camera gone (offline) before starting again.
        CameraSimulator.detach();
        waitFor(() -> !mManager.getDeviceOnlineStatus());
        // The field is static and survives between tests. onlineCameraIsCheckedAndRefused asserts
        // that it is still 0, so a value left by an earlier test would break that check.
        CameraManager.mProgrammeType = 0;
        Context context = RuntimeEnvironment.getApplication();
        // Only the two registration outcomes are recorded. Without a licence check the error one
        // is expected and the success one never arrives.
        IntentFilter filter = new IntentFilter("DEVICE_REGIST_ERROR_NOTIFY");
        filter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                mBroadcasts.add(intent.getAction());
            }
        }, filter);
        setWifi("WiFi-Camera-01");
        mManager.initCamera(context);
        // The camera is attached last, after the Wi-Fi name and initCamera are in place. Its
        // serial SN0001 and model EAR-1 are what fwInfoReachesListener reads back.
        CameraSimulator.attach("SN0001", "EAR-1", new byte[]{1, 2, 3}, false, R640, R480);
    }

    /**
     * Angle is fixed at 0 and battery at 80, and the seventh argument is the needmove value. As
     * the tests show, take 1 and 2 drive the photo and record keys, zoom 1 and 2 the zoom
     * listener, and needmove the long-time prompt.
     */
    private static void frame(byte[] jpeg, int take, int zoom, int needmove) {
        CameraSimulator.queueFrame(jpeg, 0f, take, zoom, 80f, 0, needmove);
    }

    @Test
    public void onlineCameraIsCheckedAndRefused() {
        // There is no licenseCheck here, so this frame only brings the camera online. The manager
        // is expected to answer with the error broadcast, stay online and leave mProgrammeType at
        // 0.
        frame(jpeg(64, 48, Color.RED), 0, 0, 0);

        waitFor(() -> mBroadcasts.contains("DEVICE_REGIST_ERROR_NOTIFY"));
        assertTrue(mManager.getDeviceOnlineStatus());
        assertFalse(mBroadcasts.contains("DEVICE_REGIST_SUCCFUL_NOTIFY"));
        assertEquals(0, CameraManager.mProgrammeType);
    }

    @Test
    public void frameBehindCheckReachesListenerDecoded() {
        mManager.licenseCheck(true, 1);
        AtomicReference<Bitmap> shown = new AtomicReference<>();
        mManager.setOnAcceptBitmapListener(shown::set);

        frame(jpeg(64, 48, Color.RED), 0, 0, 0);

        // The listener gets the JPEG decoded but not rescaled: 64x48 goes in and 64x48 comes out.
        waitFor(() -> shown.get() != null);
        assertEquals(64, shown.get().getWidth());
        assertEquals(48, shown.get().getHeight());
    }

    @Test
    public void keysDriveRecordingThatHoldsFramesFedWhileOpen() throws Exception {
        mManager.licenseCheck(true, 1);
        List<String> keys = new CopyOnWriteArrayList<>();
        mManager.setOnKeyPhotoOrRecoderListener(new CameraManager.OnKeyPhotoOrRecoderListener() {
            @Override
            public void onKeyTakePhoto() {
                keys.add("photo");
            }

            @Override
            public void onKeyRecoderBegin() {
                keys.add("begin");
            }

            @Override
            public void onKeyRecoderEnd() {
                keys.add("end");
            }
        });
        byte[] before = jpeg(64, 48, Color.RED);
        frame(before, 1, 0, 0);
        frame(before, 2, 0, 0);
        // Take 1 fires onKeyTakePhoto and take 2 fires onKeyRecoderBegin. Both must be reported
        // before recording is started by hand below.
        waitFor(() -> keys.size() == 2);

        // The call itself starts recording, not the key. The test then waits for exactly one .avi
        // to appear in the camera save folder.
        mManager.startVideoRecoder();
        File dir = new File(AppPathInfo.getSaveCameraDataPath());
        waitFor(() -> dir.listFiles((d, name) -> name.endsWith(".avi")).length == 1);
        // The recorder thread marks the recording running right after the file opens.
        Thread.sleep(100);
        byte[] held = jpeg(64, 48, Color.GREEN);
        byte[] released = jpeg(64, 48, Color.BLUE);
        // The held frame (take 2) is written while recording. The released frame (take 0) fires
        // onKeyRecoderEnd and is still written to the file.
        frame(held, 2, 0, 0);
        frame(released, 0, 0, 0);
        waitFor(() -> keys.size() == 3);
        AtomicReference<Boolean> saved = new AtomicReference<>();
        // The result counts as saved only when ok is true and state is 2. saved stays null until
        // the callback runs, and that null is what waitFor polls.
        mManager.stopVideoRecoder((ok, path, state) -> saved.set(ok && state == 2));
        waitFor(() -> saved.get() != null);

        assertEquals(Arrays.asList("photo", "begin", "end"), keys);
        assertTrue(saved.get());
        ByteArrayOutputStream fed = new ByteArrayOutputStream();
        fed.write(held);
        fed.write(released);
        File avi = dir.listFiles((d, name) -> name.endsWith(".avi"))[0];
        // The .avi must equal held followed by released byte for byte. The simulated recording
        // stores the JPEGs back to back, and the red frames sent before the file opened are
        // absent.
        assertArrayEquals(fed.toByteArray(), Files.readAllBytes(avi.toPath()));
    }

    @Test
    public void resolutionListCurrentAndSet() {
        mManager.licenseCheck(true, 1);
        List<Object> got = new CopyOnWriteArrayList<>();
        CameraManager.OnResolutionListListener listener = new CameraManager.OnResolutionListListener() {
            @Override
            public void onAcceptResolutionList(List<AOADeviceCameraResolution> list) {
                got.add(list);
            }

            @Override
            public void onAcceptCurrentResolution(AOADeviceCameraConfig config) {
                got.add(config.width + "x" + config.height);
            }

            @Override
            public void resolutionSet(boolean ok) {
                got.add(ok);
            }
        };

        // Expected sequence: the list, the current 640x480, a successful set to 480x480, current
        // 480x480, a failed set to 480x640 (a size not advertised), and current still 480x480. The
        // assertion lists the six results in call order, so each call must report before the next
        // one is made.
        mManager.acceptResolutionList(listener);
        mManager.acceptCurrentResolution(listener);
        mManager.resolutionSet(listener, config(480, 480));
        mManager.acceptCurrentResolution(listener);
        mManager.resolutionSet(listener, config(480, 640));
        mManager.acceptCurrentResolution(listener);

        assertEquals(Arrays.asList(Arrays.asList(R640, R480), "640x480", true, "480x480", false, "480x480"), got);
    }

    /**
     * Only width and height are set; every other field keeps its default.
     */
    private static AOADeviceCameraConfig config(int width, int height) {
        AOADeviceCameraConfig config = new AOADeviceCameraConfig();
        config.width = width;
        config.height = height;
        return config;
    }

    @Test
    public void fwInfoReachesListener() {
        mManager.licenseCheck(true, 1);
        AtomicReference<String> info = new AtomicReference<>();

        // The model name and serial come from the attach in setUp, "EAR-1" and "SN0001".
        mManager.acceptFwInfo((ok, fw) -> info.set(ok + " " + fw.getModelName() + " " + fw.getSn()));

        waitFor(() -> info.get() != null);
        assertEquals("true EAR-1 SN0001", info.get());
    }

    @Test
    public void zoomAndLongTimePromptFollowFrames() {
        mManager.licenseCheck(true, 1);
        List<String> events = new CopyOnWriteArrayList<>();
        mManager.setOnKeyZoomListener(in -> events.add("zoom " + in));
        mManager.setOnLongTimePromptListener(show -> events.add("prompt " + show));
        byte[] jpeg = jpeg(64, 48, Color.RED);

        frame(jpeg, 0, 1, 0);
        frame(jpeg, 0, 2, 1);

        // The first frame (zoom 1, needmove 0) gives "zoom false" then "prompt false". The second
        // (zoom 2, needmove 1) gives "zoom true" then "prompt true". So for each frame the zoom
        // listener runs before the prompt listener.
        waitFor(() -> events.size() == 4);
        assertEquals(Arrays.asList("zoom false", "prompt false", "zoom true", "prompt true"), events);
    }
}
