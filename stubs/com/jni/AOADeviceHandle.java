// Stand-in for the Wi-Fi camera SDK's data beans: plain holders the simulated camera fills;
// not the vendor's code.
package com.jni;

/** Holder of the beans that the command handle fills. */
public final class AOADeviceHandle {

    private AOADeviceHandle() {
    }

    /** One frame as the camera reports it. */
    public static class AOADeviceCameraData {
        /** JPEG bytes of the frame. */
        public byte[] data;
        /** Gyroscope angle in degrees. */
        public float angle;
        /** Key state: 0 none, 1 photo, 2 record, 3 both. */
        public int take;
        /** Zoom key: 0 none, 1 out, 2 in. */
        public int zoom;
        public float electricity;
        public float battery;
        /** 1 while charging. */
        public int charging;
        /** 1 when the user should move the camera. */
        public int needmove;
    }

    /** Firmware information of the attached camera. */
    public static class AOADeviceFirmInfo {
        String mSn;
        String mModelName;
        byte[] mLicense;

        public String getSn() {
            return mSn;
        }

        public String getModelName() {
            return mModelName;
        }

        public byte[] getLicense() {
            return mLicense;
        }

        @Override
        public String toString() {
            return "AOADeviceFirmInfo{sn=" + mSn + ", model=" + mModelName + ", license bytes="
                    + (mLicense == null ? 0 : mLicense.length) + "}";
        }
    }

    /** A camera configuration (current picture size). */
    public static class AOADeviceCameraConfig {
        public int width;
        public int height;

        @Override
        public String toString() {
            return "AOADeviceCameraConfig{" + width + "x" + height + "}";
        }
    }

    /** One picture size that the camera offers. */
    public static class AOADeviceCameraResolution {
        public final int width;
        public final int height;

        public AOADeviceCameraResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
