/*
 * Holds the album name and accepted file extensions as shared constants, plus two helpers that
 * show a toast centred on screen; the helpers differ only in duration, short versus long.
 */
package com.obnomex.livephotoeditor.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

public class AppUtils {

    public static final String PHOTO_ALBUM = "LivePhoto Editor";

    public static final List<String> FILE_EXTN = Arrays.asList("png");

    public static void showNormalToast(Context ctx, String msg) {
        Toast normalToast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        normalToast.setGravity(Gravity.CENTER, 0, 0);
        normalToast.show();
    }

    public static void showLargeToast(Context ctx, String msg) {
        Toast largeToast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
        largeToast.setGravity(Gravity.CENTER, 0, 0);
        largeToast.show();
    }

}
