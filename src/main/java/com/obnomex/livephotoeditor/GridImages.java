/*
 * Shows image files as a three-column grid of square thumbnails, or a no-images message when the
 * list is empty. onCreate finds the views, sizes the grid from the screen width, asks Utils for
 * the file paths and hands them to GridViewImageAdapter with the computed column width. The
 * adapter decodes each file downsampled to roughly that width and, on a tap, starts
 * FullScreenImage with the tapped index.
 */
package com.obnomex.livephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.livephotoeditor.utils.Utils;
import com.obnomex.livephotoeditor.utils.View_Holder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GridImages extends Activity {
    private Utils utils;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private GridViewImageAdapter adapter;
    GridView gridImages;
    int columnWidth;
    TextView txtNoMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_images);
        // init must run before InitilizeGridLayout, which configures gridImages, and utils must
        // exist before it too because it reads the screen width.
        init();
        utils = new Utils(this);
        InitilizeGridLayout();
        imagePaths = utils.getFilePaths();
        adapter = new GridViewImageAdapter(GridImages.this, imagePaths,
                columnWidth);

        // Show the grid only when there are images
        if (imagePaths.size() > 0) {
            txtNoMedia.setVisibility(View.GONE);
            gridImages.setVisibility(View.VISIBLE);

            // setting grid adapter
            gridImages.setAdapter(adapter);

        } else {
            txtNoMedia.setVisibility(View.VISIBLE);
            gridImages.setVisibility(View.GONE);
        }
    }

    /**
     * Initilizing Views
     */

    public void init() {
        txtNoMedia = (TextView) findViewById(R.id.txtNoImagesMsg);
        gridImages = (GridView) findViewById(R.id.grid);
    }

    /*
     * Resizing layout
     */
    private void InitilizeGridLayout() {
        Resources r = getResources();
        // Padding is 2dp converted to pixels plus 5 raw pixels; at density 2.0 that is 4 + 5 = 9
        // px, used for the grid border and both spacings.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2.0f, r.getDisplayMetrics()) + 5.0f;

        // three columns with padding on both sides and between them
        columnWidth = (int) ((utils.getScreenWidth() - (4.0f * padding)) / 3.0f);
        Log.d("columnwidth", columnWidth + "");

        gridImages.setColumnWidth(columnWidth);
        // NO_STRETCH keeps columns at exactly columnWidth so the square thumbnails fill the cell.
        gridImages.setStretchMode(GridView.NO_STRETCH);
        gridImages.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridImages.setHorizontalSpacing((int) padding);
        gridImages.setVerticalSpacing((int) padding);
    }

    /**
     * Custom Adapter for Grid View
     */

    public class GridViewImageAdapter extends BaseAdapter {
        LayoutInflater layout = null;

        private Activity activity;
        private ArrayList<String> filePaths = new ArrayList<String>();
        private int imageWidth;
        Context con;

        public GridViewImageAdapter(Activity activity,
                                    ArrayList<String> filePath, int imageWidth) {
            this.activity = activity;
            this.filePaths = filePath;
            this.imageWidth = imageWidth;
        }

        @Override
        public int getCount() {
            return this.filePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return filePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            View_Holder holder;

            // A fresh row view and holder are inflated on every call, and the holder is stored as
            // the row's tag.
            holder = new View_Holder();
            layout = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View for_layout = layout.inflate(R.layout.raw_thumbnail, parent,
                    false);
            holder.imgThumb = (ImageView) for_layout
                    .findViewById(R.id.imgThumbnail);

            for_layout.setTag(holder);

            // The target is square, imageWidth by imageWidth, matching the layout params set
            // below.
            Bitmap image = decodeFile(filePaths.get(position), imageWidth,
                    imageWidth);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    imageWidth, imageWidth);
            holder.imgThumb.setLayoutParams(layoutParams);
            holder.imgThumb.setImageBitmap(image);

            holder.imgThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.d("message", position + "");
                    Intent iFullScreen = new Intent(activity,
                            FullScreenImage.class);
                    // The tapped index into filePaths, not the path itself, is sent as the
                    // "position" extra.
                    iFullScreen.putExtra("position", position);
                    activity.startActivity(iFullScreen);
                }
            });
            return for_layout;
        }

        /**
         * Re size the images to save memory
         */
        public Bitmap decodeFile(String filePath, int WIDTH, int HIGHT) {
            Bitmap bitmap = null;
            try {
                File f = new File(filePath);
                BitmapFactory.Options o = new BitmapFactory.Options();
                // The first pass reads only the image dimensions into outWidth and outHeight
                // without allocating pixels.
                o.inJustDecodeBounds = true;
                FileInputStream in = new FileInputStream(f);
                BitmapFactory.decodeStream(in, null, o);
                in.close();
                final int REQUIRED_WIDTH = WIDTH;
                final int REQUIRED_HIGHT = HIGHT;
                int scale = 1;
                // Scale doubles while halving once more still leaves both sides at or above the
                // target: a 4000x3000 file with target 348 goes 1, 2, 4, 8 and stops because
                // 4000/8/2 = 250 < 348, so the decode is about 500x375.
                while (o.outWidth / scale / 2 >= REQUIRED_WIDTH
                        && o.outHeight / scale / 2 >= REQUIRED_HIGHT)
                    scale *= 2;
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                in = new FileInputStream(f);
                bitmap = BitmapFactory.decodeStream(in,
                        null, o2);
                in.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}
