/*
 * Picks the folder DownloadService writes to and holds the shared cancel flag; isCanUpdate starts
 * true, so downloads run until something clears it.
 */
package com.fendadex.AppUpdate;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /** Cleared by AutoUpdateModule.cancelUpdate; DownloadService stops reading once it is false. */
    public static volatile boolean isCanUpdate = true;

    /** "update" folder in the external cache dir, or in the internal cache dir when there is none. */
    public static File getCacheDirectory(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "update");
        // Repeated calls are harmless, because mkdirs does nothing when the folder exists.
        dir.mkdirs();
        return dir;
    }
}
