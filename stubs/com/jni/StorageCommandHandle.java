// Stand-in for the Wi-Fi camera SDK's command handle: answers for the one simulated camera of
// CameraSimulator and records frames to a plain file; not the vendor's code.
package com.jni;

import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceCameraResolution;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Commands to the camera. Negative results mean no camera (or wifistart has not run).
 */
public class StorageCommandHandle {

    /** Licence parameters given by the app (fid, bid, pid). */
    private int mFid;
    private int mBid;
    private int mPid;

    /** Open recording, or null. */
    private FileOutputStream mRecord;

    /**
     * Reads the next frame into data. Returns its byte count, 0 when the camera has no frame
     * waiting, negative before wifistart or with no camera.
     */
    public int cameraWifiGet(AOADeviceCameraData data) {
        if (!UStorageDeviceModule.getInstance().mStarted) {
            return -1;
        }
        return CameraSimulator.takeFrame(data);
    }

    /** Same as cameraWifiGet, for a wired camera. */
    public int cameraGet(AOADeviceCameraData data) {
        return cameraWifiGet(data);
    }

    /** 1 when the attached camera has an angle sensor, else 0. */
    public int cameraWifiHasAngle() {
        CameraSimulator.Camera camera = CameraSimulator.camera();
        return camera != null && camera.hasAngle ? 1 : 0;
    }

    /** Fills serial, model name and licence bytes; 0, or -1 with no camera. */
    public int cameraWifiGetFirmInfo(AOADeviceFirmInfo info) {
        CameraSimulator.Camera camera = CameraSimulator.camera();
        if (camera == null) {
            return -1;
        }
        info.mSn = camera.sn;
        info.mModelName = camera.modelName;
        info.mLicense = camera.license;
        return 0;
    }

    /** Licence check. No key exists here, so every licence is refused (non-zero). */
    public int checkLic14(String sn, byte[] license, int length, String model) {
        return -1;
    }

    /** Keeps the licence parameters. */
    public void vsCheckLicSetParam(int fid, int bid, int pid) {
        mFid = fid;
        mBid = bid;
        mPid = pid;
    }

    /** Adds the camera's resolutions to list; 0, or -1 with no camera. */
    public int cameraWifiResolutionGet(List<AOADeviceCameraResolution> list) {
        CameraSimulator.Camera camera = CameraSimulator.camera();
        if (camera == null) {
            return -1;
        }
        list.addAll(camera.resolutions);
        return 0;
    }

    /** Fills the current configuration; 0, or -1 with no camera. */
    public int cameraWifiConfGet(AOADeviceCameraConfig config) {
        CameraSimulator.Camera camera = CameraSimulator.camera();
        if (camera == null) {
            return -1;
        }
        config.width = camera.current.width;
        config.height = camera.current.height;
        return 0;
    }

    /** Makes config current if the camera offers it (0); otherwise -1 and nothing changes. */
    public int cameraWifiConfSet(AOADeviceCameraConfig config) {
        CameraSimulator.Camera camera = CameraSimulator.camera();
        if (camera == null) {
            return -1;
        }
        for (AOADeviceCameraResolution resolution : camera.resolutions) {
            if (resolution.width == config.width && resolution.height == config.height) {
                camera.current = resolution;
                return 0;
            }
        }
        return -1;
    }

    /** Opens the recording file at path; 0, or -1 when it cannot be opened or one is open. */
    public synchronized int startAviVideoRecord(String path, int width, int height, int n) {
        if (mRecord != null) {
            return -1;
        }
        try {
            mRecord = new FileOutputStream(path);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Closes the recording; 0, or -1 when none was open. */
    public synchronized int stopAviVideoRecord() {
        if (mRecord == null) {
            return -1;
        }
        try {
            mRecord.close();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            mRecord = null;
        }
    }

    /**
     * Appends one frame's bytes while a recording is open (frames one after another, no
     * container); does nothing otherwise. Called by com.serenegiant.usb.Video.
     */
    public synchronized void recordFrame(byte[] data) {
        if (mRecord == null) {
            return;
        }
        try {
            mRecord.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
