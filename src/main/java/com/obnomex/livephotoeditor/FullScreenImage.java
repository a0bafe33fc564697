package com.obnomex.livephotoeditor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.obnomex.livephotoeditor.utils.Utils;

/**
 * Shows one image of the album full screen; "position" indexes the same list GridImages shows.
 */
public class FullScreenImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_image);
        // The album is listed afresh here, so the index matches only while GridImages sorted the
        // same files. Without the extra, the first file opens.
        String path = new Utils(this).getFilePaths().get(getIntent().getIntExtra("position", 0));
        ((ImageView) findViewById(R.id.imgFullScreen)).setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
