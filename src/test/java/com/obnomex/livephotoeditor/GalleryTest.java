/*
 * Drives the gallery end to end under Robolectric: the app is started, its Gallery button is
 * clicked, and the intent that click starts is used to build GridImages. fillAlbum writes three
 * PNGs and a text file, so a grid of three entries shows that non-image files are left out.
 * openInAlbum then checks that building thumbnails left no album file open.
 */
package com.obnomex.livephotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/** Opens the gallery from the Gallery button of the started app. */
	static GridImages gallery() throws Exception {
		MainActivity main = AppStart.<MainActivity>launch().get();
		main.btnGallery.performClick();
		// The intent the Gallery click started, carrying whatever GridImages needs.
		Intent open = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(GridImages.class, open).setup().get();
	}

	/** Puts three PNGs of different sizes and one text file into the album folder. */
	static void fillAlbum() throws Exception {
		File album = new File(Environment.getExternalStorageDirectory(), "LivePhoto Editor");
		album.mkdirs();
		for (int i = 1; i <= 3; i++) {
			// Image i is 100*i by 50*i, so 2.png is 200x100; the sizes tell the files apart when
			// shown.
			Bitmap b = Bitmap.createBitmap(100 * i, 50 * i, Bitmap.Config.ARGB_8888);
			FileOutputStream out = new FileOutputStream(new File(album, i + ".png"));
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		// An empty file whose extension is not an image's, so it should be left out of the count.
		new File(album, "4.txt").createNewFile();
	}

	/** Counts the files in the album folder that this process holds open (Linux's /proc). */
	static int openInAlbum() throws Exception {
		String album = new File(Environment.getExternalStorageDirectory(), "LivePhoto Editor").getCanonicalPath();
		int n = 0;
		// Each entry here is a symbolic link from an open descriptor to the file it refers to.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// A descriptor closed between listing and reading throws, and is skipped.
				if (Files.readSymbolicLink(fd.toPath()).toString().startsWith(album)) n++;
			} catch (IOException closed) {
			}
		}
		return n;
	}

	@Test
	public void galleryShowsAlbumPngsAsSquareThumbnails() throws Exception {
		fillAlbum();
		GridImages g = gallery();
		GridView grid = (GridView) g.findViewById(R.id.grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, g.findViewById(R.id.txtNoImagesMsg).getVisibility());
		assertEquals(3, grid.getAdapter().getCount());
		ImageView thumb = (ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.imgThumbnail);
		// Thumbnails are square, with each side set to the grid's column width.
		assertEquals(g.columnWidth, thumb.getLayoutParams().width);
		assertEquals(g.columnWidth, thumb.getLayoutParams().height);
		assertTrue(g.columnWidth > 0);
		assertEquals(0, openInAlbum());
	}

	@Test
	public void thumbnailTapOpensThatImageFullScreen() throws Exception {
		fillAlbum();
		GridImages g = gallery();
		GridView grid = (GridView) g.findViewById(R.id.grid);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imgThumbnail).performClick();
		Intent open = shadowOf(g).getNextStartedActivity();
		// The position is the thumbnail's index in the name-sorted list.
		assertEquals(1, open.getIntExtra("position", -1));
		FullScreenImage full = Robolectric.buildActivity(FullScreenImage.class, open).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.imgFullScreen)).getDrawable()).getBitmap();
		// Index 1 of 1.png, 2.png, 3.png is 2.png, written at 200x100.
		assertEquals(200, shown.getWidth());
		assertEquals(100, shown.getHeight());
	}

	@Test
	public void emptyAlbumShowsNoImagesMessage() throws Exception {
		// No fillAlbum here, so the folder is missing and the file list is empty.
		GridImages g = gallery();
		assertEquals(View.VISIBLE, g.findViewById(R.id.txtNoImagesMsg).getVisibility());
		assertEquals(View.GONE, g.findViewById(R.id.grid).getVisibility());
	}
}
