// Stand-in for the camera library's video encoder: hands each frame to the camera SDK stand-in's
// open recording; not the library's code.
package com.serenegiant.usb;

import com.jni.UStorageDeviceModule;

/** Takes raw frames for the recording started with startAviVideoRecord. */
public class Video {
    private static final Video INSTANCE = new Video();

    public static Video getInstance() {
        return INSTANCE;
    }

    /** Appends data to the open recording; ignored when none is open. */
    public void setRawYuv(byte[] data) {
        UStorageDeviceModule.getInstance().gStorageCommandHandle.recordFrame(data);
    }
}
