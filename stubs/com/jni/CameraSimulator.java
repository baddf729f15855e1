// Stand-in for the Wi-Fi camera itself: the simulated camera's own side, for tests and the start
// only (nothing in src/main calls it); not the vendor's code.
package com.jni;

import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceCameraResolution;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

/**
 * One simulated camera. The app polls it from its own thread while tests feed it from theirs, so
 * all state is guarded by this class's lock.
 */
public final class CameraSimulator {

    /** The attached camera's fixed values and its current resolution. */
    static final class Camera {
        final String sn;
        final String modelName;
        final byte[] license;
        final boolean hasAngle;
        final List<AOADeviceCameraResolution> resolutions;
        /** Current configuration; the first offered resolution until one is set. */
        volatile AOADeviceCameraResolution current;

        Camera(String sn, String modelName, byte[] license, boolean hasAngle,
               AOADeviceCameraResolution[] resolutions) {
            this.sn = sn;
            this.modelName = modelName;
            this.license = license;
            this.hasAngle = hasAngle;
            this.resolutions = Arrays.asList(resolutions);
            this.current = resolutions.length > 0 ? resolutions[0] : new AOADeviceCameraResolution(0, 0);
        }
    }

    private static Camera sCamera;
    private static final Queue<AOADeviceCameraData> sFrames = new ArrayDeque<>();

    private CameraSimulator() {
    }

    /** Attaches one camera (replacing any). */
    public static synchronized void attach(String sn, String modelName, byte[] license, boolean hasAngle,
                                           AOADeviceCameraResolution... resolutions) {
        sCamera = new Camera(sn, modelName, license, hasAngle, resolutions);
    }

    /** Queues one frame the camera sends. */
    public static synchronized void queueFrame(byte[] jpeg, float angle, int take, int zoom, float electricity,
                                               int charging, int needmove) {
        AOADeviceCameraData frame = new AOADeviceCameraData();
        frame.data = jpeg;
        frame.angle = angle;
        frame.take = take;
        frame.zoom = zoom;
        frame.electricity = electricity;
        frame.battery = electricity;
        frame.charging = charging;
        frame.needmove = needmove;
        sFrames.add(frame);
    }

    /** Detaches the camera and drops waiting frames. */
    public static synchronized void detach() {
        sCamera = null;
        sFrames.clear();
    }

    /** The attached camera, or null. */
    static synchronized Camera camera() {
        return sCamera;
    }

    /**
     * Copies the next waiting frame into out and returns its byte count; 0 when none is waiting,
     * -1 with no camera.
     */
    static synchronized int takeFrame(AOADeviceCameraData out) {
        if (sCamera == null) {
            return -1;
        }
        AOADeviceCameraData frame = sFrames.poll();
        if (frame == null) {
            return 0;
        }
        out.data = frame.data;
        out.angle = frame.angle;
        out.take = frame.take;
        out.zoom = frame.zoom;
        out.electricity = frame.electricity;
        out.battery = frame.battery;
        out.charging = frame.charging;
        out.needmove = frame.needmove;
        return frame.data.length;
    }
}
