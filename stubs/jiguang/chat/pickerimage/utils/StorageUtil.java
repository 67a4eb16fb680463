// Stand-in for JChat's StorageUtil: creates the storage root (the given path, else the app's external or internal files folder).
package jiguang.chat.pickerimage.utils;

import android.content.Context;

import java.io.File;

public class StorageUtil {
    private static File root;

    public static void init(Context context, String rootPath) {
        File external = context.getExternalFilesDir(null);
        root = rootPath != null ? new File(rootPath) : external != null ? external : context.getFilesDir();
        // Creates only the root folder, unlike JChat's, which also sets up its typed subfolders
        // beneath it.
        root.mkdirs();
    }
}
