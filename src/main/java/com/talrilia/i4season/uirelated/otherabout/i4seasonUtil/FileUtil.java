package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import android.graphics.Bitmap;

import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * Writes the bitmap to path as a JPEG file; true on success.
     */
    public static boolean bytesToImageBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogWD.writeMsg(e);
            return false;
        }
    }
}
