package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Adds saved files to the phone's media store.
 */
public class OperateLocalMedia {
    private static final OperateLocalMedia INSTANCE = new OperateLocalMedia();

    private OperateLocalMedia() {
    }

    public static OperateLocalMedia getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the media scanner to scan the photo or video at path.
     */
    public void updateMediaSqlite(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
