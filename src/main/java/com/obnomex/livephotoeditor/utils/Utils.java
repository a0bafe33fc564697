package com.obnomex.livephotoeditor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the album folder that MainActivity saves into.
 */
public class Utils {
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Paths of the album's files whose extension is in AppUtils.FILE_EXTN, sorted by name, so
     * every caller sees the same order. Empty when the folder is missing.
     */
    public ArrayList<String> getFilePaths() {
        ArrayList<String> filePaths = new ArrayList<String>();
        File[] files = new File(Environment.getExternalStorageDirectory(), AppUtils.PHOTO_ALBUM).listFiles();
        if (files != null) {
            // listFiles gives no set order. Sorting lets FullScreenImage's index name the same
            // file that GridImages showed.
            Arrays.sort(files);
            for (File file : files) {
                String path = file.getAbsolutePath();
                // Example: "1.png" gives "png". A name with no dot is tested whole, because
                // lastIndexOf gives -1.
                if (AppUtils.FILE_EXTN.contains(path.substring(path.lastIndexOf('.') + 1))) {
                    filePaths.add(path);
                }
            }
        }
        return filePaths;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
