// Stand-in for the camera library's camera view type: only the type of an unused field; not the
// library's code.
package com.serenegiant.usb.widget;

/** Camera preview view type (no members are used). */
public interface CameraViewInterface {
}
