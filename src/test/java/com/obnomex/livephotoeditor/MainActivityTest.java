/*
 * Exercises MainActivity under Robolectric through its fields and callbacks: the sticker strip and
 * category popup, the camera's open, preview and release, sticker gestures on the PhotoSortrView
 * overlay, erase, pause, the D-pad marks, and capture through the preview dialog to save, share or
 * discard. Helpers build multi-finger MotionEvents and read the overlay back by drawing it into a
 * bitmap, so the test can tell which sticker covers a point by comparing a pixel with a sample
 * colour from each sticker. Most tests start through AppStart.launch, which registers a back
 * camera.
 */
package com.obnomex.livephotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The list's only child is the row layout HorizontalListView adds, so its child count is the
	 * number of stickers in the strip.
	 */
	static int strip(MainActivity a) {
		return ((ViewGroup) a.listView.getChildAt(0)).getChildCount();
	}

	static void tapSticker(MainActivity a, int row) {
		((ViewGroup) a.listView.getChildAt(0)).getChildAt(row).findViewById(R.id.imgSticker).performClick();
		// Runs the work the click posted, so the overlay and sticker are in place before the test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int stickerColour(MainActivity a, int drawable) {
		// The pixel at (32, 32) of a sticker's own bitmap, used as that sticker's colour.
		return ((BitmapDrawable) a.getResources().getDrawable(drawable)).getBitmap().getPixel(32, 32);
	}

	static int pixel(MainActivity a, float x, float y) {
		View v = a.photoSorter;
		// The bitmap matches the overlay's size, so x and y are in the overlay's own frame.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel((int) x, (int) y);
	}

	/** Sends one event with a finger at each (x, y) pair to the view, as its parent would. */
	static boolean touch(View v, int action, float... xy) {
		// Coordinates come in x, y pairs, one pair per finger.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Ids match indices, so pointer index i is finger i throughout a gesture.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Sent to the view's dispatch rather than its handler, so a child that refuses the touch
		// lets the parent pass it on.
		return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void drag(View v, float x, float y, float toX, float toY) {
		// A single move is enough, since the overlay places the sticker from where the gesture
		// started plus the offset.
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_MOVE, toX, toY);
		touch(v, MotionEvent.ACTION_UP, toX, toY);
	}

	@Test
	public void startShowsCapStripAndHidesAdView() throws Exception {
		MainActivity a = AppStart.<MainActivity>launch().get();
		// Nine stickers make up the strip shown at start.
		assertEquals(9, strip(a));
		assertEquals(View.GONE, a.adView.getVisibility());
		for (View v : new View[] {a.btnAdd, a.btnCapture, a.btnGallery, a.btnErase, MainActivity.imgDelete}) {
			assertTrue(v.isShown());
		}
	}

	@Test
	public void cameraOpensOncePreviewsAndReleases() throws Exception {
		MainActivity a = AppStart.<MainActivity>launch().get();
		Camera camera = a.camera;
		assertNotNull(camera);
		// A second surfaceCreated must keep the camera already open.
		a.surfaceCreated(a.surfaceHolder);
		assertSame(camera, a.camera);
		// With flash reported as present, the flash mode is expected to be auto.
		shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// At rotation 0, a 320 by 470 surface is expected to give a preview size of 470 by 320,
		// with width and height swapped.
		a.surfaceChanged(a.surfaceHolder, 0, 320, 470);
		Camera.Parameters p = camera.getParameters();
		assertEquals(470, p.getPreviewSize().width);
		assertEquals(320, p.getPreviewSize().height);
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, p.getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		// At rotation 270, a 470 by 320 surface keeps a preview width of 470 and turns the display
		// orientation to 180.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		a.surfaceChanged(a.surfaceHolder, 0, 470, 320);
		assertEquals(470, camera.getParameters().getPreviewSize().width);
		assertEquals(180, shadowOf(camera).getDisplayOrientation());
		a.surfaceDestroyed(a.surfaceHolder);
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void withoutCameraSurfaceComesAndGoes() throws Exception {
		// Built without AppStart, so no camera is registered; the surface callbacks must then run
		// with a null camera without throwing.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(a.camera);
		a.surfaceChanged(a.surfaceHolder, 0, 320, 470);
		a.surfaceDestroyed(a.surfaceHolder);
	}

	@Test
	public void categoryPopupSetsStrip() throws Exception {
		MainActivity a = AppStart.<MainActivity>launch().get();
		// Strip sizes indexed by popup entry: entry 0 gives 9 stickers, entry 5 gives 11.
		int[] sizes = {9, 4, 6, 5, 6, 11};
		for (int pos = 5; pos >= 0; pos--) {
			a.btnAdd.performClick();
			// The popup's content view is the QuickAction's entry layout, so its six children are
			// the six categories.
			PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
			ViewGroup items = (ViewGroup) popup.getContentView();
			assertEquals(6, items.getChildCount());
			items.getChildAt(pos).performClick();
			// A tap on an entry also closes the popup.
			assertFalse(popup.isShowing());
			assertEquals(sizes[pos], strip(a));
		}
		// One log line per pick on the photostudio tag, so six picks make six lines.
		assertEquals(6, ShadowLog.getLogsForTag("photostudio").size());
	}

	@Test
	public void stickersArePlacedMovedScaledAndDeleted() throws Exception {
		MainActivity a = AppStart.<MainActivity>launch().get();
		tapSticker(a, 0);
		// The first tap attaches the overlay to rel.
		assertSame(a.rel, a.photoSorter.getParent());
		tapSticker(a, 1);
		assertEquals(2, a.photoSorter.mImages.size());
		View over = a.photoSorter;
		float cx = over.getWidth() / 2f, cy = over.getHeight() / 2f;
		int cap = stickerColour(a, R.drawable.cap), cap1 = stickerColour(a, R.drawable.cap1);
		// The second sticker is drawn last, so it is on top at the centre.
		assertEquals(cap1, pixel(a, cx, cy));

		// One finger drags the topmost sticker; the one beneath shows again.
		drag(a.rel, cx, cy, cx - 80, cy);
		assertEquals(cap1, pixel(a, cx - 80, cy));
		assertEquals(cap, pixel(a, cx, cy));

		// Two fingers spread three times as wide scale it threefold.
		assertNotEquals(cap, pixel(a, cx + 60, cy));
		touch(a.rel, MotionEvent.ACTION_DOWN, cx - 10, cy);
		// The pointer index 1 in the high bits adds a second finger; the overlay takes this as a
		// new start, with a spread of 20.
		touch(a.rel, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 10, cy, cx + 10, cy);
		// A spread of 60 over 20 gives a scale of 1 * 60 / 20 = 3, and the midpoint stays at cx,
		// so the sticker grows in place.
		touch(a.rel, MotionEvent.ACTION_MOVE, cx - 30, cy, cx + 30, cy);
		// Dropping finger 1 resets the start point, so the finger still down does not make the
		// sticker jump.
		touch(a.rel, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 30, cy, cx + 30, cy);
		touch(a.rel, MotionEvent.ACTION_UP, cx - 30, cy);
		assertEquals(cap, pixel(a, cx + 60, cy));

		// Let go over the delete icon, a sticker is removed.
		View delete = MainActivity.imgDelete;
		// Ends 5 pixels inside the delete icon's corner; the overlay turns the point into the
		// icon's frame from both views' screen locations.
		drag(a.rel, cx - 80, cy, delete.getLeft() + 5, delete.getTop() + 5);
		// Only the dragged sticker, the one on top, is removed.
		assertEquals(1, a.photoSorter.mImages.size());
		assertEquals(cap, pixel(a, cx, cy));

		// In capture mode touches leave the stickers alone.
		a.photoSorter.isCapture = true;
		// In capture mode the overlay refuses the touch, so the sticker stays put.
		drag(a.rel, cx, cy, cx, cy - 100);
		assertEquals(cap, pixel(a, cx, cy));
		a.photoSorter.isCapture = false;

		// A touch on no sticker reaches the button beneath.
		float gx = a.btnGallery.getLeft() + a.linTopView.getLeft() + 5, gy = a.btnGallery.getTop() + a.linTop.getTop() + 5;
		// No sticker lies here, so the overlay returns false and rel passes the touch to the
		// button beneath.
		touch(a.rel, MotionEvent.ACTION_DOWN, gx, gy);
		touch(a.rel, MotionEvent.ACTION_UP, gx, gy);
		// The click is posted, so the looper must run before the started activity shows up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GridImages.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eraseRemovesStickersAndOverlay() throws Exception {
		MainActivity a = AppStart.<MainActivity>launch().get();
		a.btnErase.performClick();
		// Erase with no stickers still leaves the overlay detached.
		assertNull(a.photoSorter.getParent());
		tapSticker(a, 0);
		tapSticker(a, 1);
		a.btnErase.performClick();
		assertTrue(a.photoSorter.mImages.isEmpty());
		assertNull(a.photoSorter.getParent());
	}

	@Test
	public void dpadCentreTogglesTouchMarks() throws Exception {
		MainActivity a = AppStart.<MainActivity>launch().get();
		tapSticker(a, 0);
		float cx = a.photoSorter.getWidth() / 2f, cy = a.photoSorter.getHeight() / 2f;
		// A finger down on the sticker puts one touch point in the overlay for the marks to be
		// drawn at.
		touch(a.rel, MotionEvent.ACTION_DOWN, cx, cy);
		int cap = stickerColour(a, R.drawable.cap);
		KeyEvent centre = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		// The key is taken; a yellow circle of radius 20 now covers the sticker's colour at the
		// touch point.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centre));
		assertNotEquals(cap, pixel(a, cx, cy));
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centre);
		// A second press turns the marks off again.
		assertEquals(cap, pixel(a, cx, cy));
	}

	@Test
	public void pauseDropsStickersAndNextTapBuildsFreshOverlay() throws Exception {
		ActivityController<MainActivity> c = AppStart.launch();
		MainActivity a = c.get();
		tapSticker(a, 0);
		View old = a.photoSorter;
		// Pausing empties the sticker list and detaches the overlay.
		c.pause();
		assertTrue(a.photoSorter.mImages.isEmpty());
		assertNull(old.getParent());
		c.resume();
		tapSticker(a, 2);
		// The first tap after resume builds a new overlay rather than reattaching the old one.
		assertNotSame(old, a.photoSorter);
		assertSame(a.rel, a.photoSorter.getParent());
		assertEquals(1, a.photoSorter.mImages.size());
	}

	/** Places a sticker, presses Capture and plays the camera's part with a real 40x30 JPEG. */
	static MainActivity capture() throws Exception {
		MainActivity a = AppStart.<MainActivity>launch().get();
		tapSticker(a, 0);
		a.btnCapture.performClick();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank 40 by 30 JPEG encoded by the JVM's own image library.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// The callback is called by hand with the JPEG, as the camera would after a capture.
		a.jpegCallback.onPictureTaken(jpeg.toByteArray(), a.camera);
		return a;
	}

	/** Captures, waits for the preview dialog and presses one of its buttons. */
	static MainActivity captureAndPress(int button) throws Exception {
		MainActivity a = capture();
		// The dialog appears only after delayed work runs, so a second of looper time is let pass
		// first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return a;
	}

	static File[] album() {
		return new File(Environment.getExternalStorageDirectory(), "LivePhoto Editor").listFiles();
	}

	static void assertRestarted(MainActivity a) {
		// A restart means the camera is released, this activity is finishing and a fresh
		// MainActivity has been started.
		assertTrue(shadowOf(a.camera).isReleased());
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void captureShowsPhotoThenPreviewDialog() throws Exception {
		MainActivity a = capture();
		assertEquals(View.INVISIBLE, a.btnCapture.getVisibility());
		assertEquals(View.GONE, a.linTop.getVisibility());
		Bitmap photo = ((BitmapDrawable) a.rel.getBackground()).getBitmap();
		// The 40 by 30 JPEG comes back 30 by 40, turned a quarter turn.
		assertEquals(30, photo.getWidth());
		assertEquals(40, photo.getHeight());
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		Bitmap shot = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.imgCaptureImage)).getDrawable()).getBitmap();
		// The dialog shows a shot of the whole window, as wide as its decor view.
		assertEquals(a.getWindow().getDecorView().getWidth(), shot.getWidth());
		assertEquals("Save & share", ((Button) d.findViewById(R.id.btnSaveShare)).getText().toString());
	}

	@Test
	public void saveWritesScreenPngAndRestarts() throws Exception {
		MainActivity a = captureAndPress(R.id.btnSave);
		File[] saved = album();
		assertEquals(1, saved.length);
		// The name is digits followed by .png.
		assertTrue(saved[0].getName().matches("\\d+\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		View root = a.getWindow().getDecorView();
		assertEquals(root.getWidth(), png.getWidth());
		assertEquals(root.getHeight(), png.getHeight());
		// The media scanner was asked to index the new file.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
		assertRestarted(a);
	}

	@Test
	public void saveThatCannotWriteSaysSoAndRestarts() throws Exception {
		Environment.getExternalStorageDirectory().mkdirs();
		// A plain file where the album folder belongs, so the folder cannot be made and the save
		// fails.
		new File(Environment.getExternalStorageDirectory(), "LivePhoto Editor").createNewFile();
		MainActivity a = captureAndPress(R.id.btnSave);
		assertEquals(a.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		// After the failed save, the Capture button is shown again.
		assertEquals(View.VISIBLE, a.btnCapture.getVisibility());
		assertRestarted(a);
	}

	@Test
	public void saveAndShareSendsTheSavedFile() throws Exception {
		MainActivity a = captureAndPress(R.id.btnSaveShare);
		File[] saved = album();
		assertEquals(1, saved.length);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
		// The restart is started after the share, and Robolectric hands back the latest first.
		assertRestarted(a);
		// The share intent, started just before the restart.
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream extra is a file Uri of the PNG just saved.
		assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void discardWritesNothingAndRestarts() throws Exception {
		MainActivity a = captureAndPress(R.id.btnDiscard);
		// Discard never creates the folder, so listing it gives null.
		assertNull(album());
		assertRestarted(a);
	}
}
