package com.obnomex.livephotoeditor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.obnomex.livephotoeditor.MainActivity;

import java.util.ArrayList;

/**
 * Overlay that draws the placed stickers, each with its own position, scale and angle. One finger
 * drags the topmost sticker it lands on, two fingers scale and turn it, and a sticker let go over
 * MainActivity.imgDelete is removed. A touch that starts on no sticker is not taken, so the views
 * beneath the overlay get it.
 */
public class PhotoSortrView extends View {

	/**
	 * Drawn in list order, so the last sticker is on top and is the first one hit.
	 */
	public ArrayList<Img> mImages = new ArrayList<Img>();
	// Set while a capture is on screen: touches then leave the stickers alone.
	public boolean isCapture = false;

	// Toggled by the D-pad centre: marks drawn at the current touch points.
	private boolean showMarks = false;
	private Paint markPaint = new Paint();
	private float[] points = new float[0];
	// The sticker being moved, and its state and the fingers' midpoint, spread and angle when the
	// number of fingers last changed.
	private Img dragged;
	private float[] start;
	private float startX, startY, startScale, startAngle;

	public PhotoSortrView(Context context) {
		super(context);
		markPaint.setColor(Color.YELLOW);
	}

	public void addImage(Context context, int resourceId) {
		Img img = new Img(resourceId);
		mImages.add(img);
		img.load(context.getResources());
		invalidate();
	}

	// Loads the drawable of every sticker that has none, as after unloadImages.
	public void loadImages(Context context) {
		for (Img img : mImages) {
			if (img.drawable == null) {
				img.load(context.getResources());
			}
		}
		invalidate();
	}

	public void unloadImages() {
		for (Img img : mImages) {
			// Stickers keep their place, scale and angle. Until loadImages runs, draw and hit
			// tests skip them.
			img.drawable = null;
		}
	}

	public void trackballClicked() {
		showMarks = !showMarks;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Img img : mImages) {
			img.draw(canvas, getWidth(), getHeight());
		}
		// Marks go where the fingers were at the last event. The list is cleared on up or cancel.
		for (int i = 0; showMarks && i < points.length; i += 2) {
			canvas.drawCircle(points[i], points[i + 1], 20, markPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Only the down event picks the sticker. Later events of the gesture keep moving it
			// even after the fingers leave it.
			dragged = imageAt(event.getX(), event.getY());
		}
		if (isCapture || dragged == null) {
			// Returning false on the down event means this view gets nothing more of that gesture,
			// so the views beneath receive it.
			return false;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (action == MotionEvent.ACTION_UP && overDelete(event)) {
				mImages.remove(dragged);
			}
			dragged = null;
			points = new float[0];
		} else {
			// On a pointer-up the lifting finger is still in the event. Skipping it keeps the new
			// baseline on the fingers that stay.
			float[] now = fingers(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
			if (action == MotionEvent.ACTION_MOVE) {
				dragged.cx = startX + now[0] - start[0];
				dragged.cy = startY + now[1] - start[1];
				// A spread of 0 means one finger, so scale and angle hold while a single finger
				// drags.
				if (start[2] > 0 && now[2] > 0) {
					// Example: fingers 20 px apart that spread to 60 px give three times the start
					// scale.
					dragged.scale = startScale * now[2] / start[2];
					dragged.angle = startAngle + now[3] - start[3];
				}
			} else {
				// Down, pointer-down and pointer-up reset the baseline, so adding or lifting a
				// finger does not make the sticker jump.
				start = now;
				startX = dragged.cx;
				startY = dragged.cy;
				startScale = dragged.scale;
				startAngle = dragged.angle;
			}
		}
		invalidate();
		return true;
	}

	private Img imageAt(float x, float y) {
		// Searched from the end, so the topmost sticker wins where stickers overlap.
		for (int i = mImages.size() - 1; i >= 0; i--) {
			if (mImages.get(i).contains(x, y)) {
				return mImages.get(i);
			}
		}
		return null;
	}

	// Keeps the fingers still down (all but skip) in points and returns their midpoint, with the
	// spread and angle of the first two (0 with one finger).
	private float[] fingers(MotionEvent event, int skip) {
		int n = event.getPointerCount();
		// Example: three fingers with index 1 lifting gives skip 1 and four floats for the two
		// that stay.
		points = new float[2 * (skip < 0 ? n : n - 1)];
		for (int i = 0, k = 0; i < n; i++) {
			if (i != skip) {
				points[k++] = event.getX(i);
				points[k++] = event.getY(i);
			}
		}
		float[] g = new float[4];
		for (int k = 0; k < points.length; k += 2) {
			// Each finger adds its coordinate divided by the finger count, which is points.length
			// / 2.
			g[0] += 2 * points[k] / points.length;
			g[1] += 2 * points[k + 1] / points.length;
		}
		if (points.length > 2) {
			float dx = points[2] - points[0], dy = points[3] - points[1];
			g[2] = (float) Math.hypot(dx, dy);
			g[3] = (float) Math.toDegrees(Math.atan2(dy, dx));
		}
		return g;
	}

	private boolean overDelete(MotionEvent event) {
		View delete = MainActivity.imgDelete;
		int[] here = new int[2], there = new int[2];
		getLocationOnScreen(here);
		delete.getLocationOnScreen(there);
		// Both screen positions together make the touch relative to the delete icon's top-left
		// corner, wherever either view sits.
		float x = event.getX() + here[0] - there[0], y = event.getY() + here[1] - there[1];
		return x >= 0 && y >= 0 && x < delete.getWidth() && y < delete.getHeight();
	}

	/**
	 * A placed sticker: its drawable, centred on (cx, cy), scaled and turned by angle degrees. It
	 * takes the overlay's centre when first drawn.
	 */
	public static class Img {
		int resourceId;
		Drawable drawable;
		/**
		 * NaN marks a sticker not yet placed. draw then puts it at the overlay's centre.
		 */
		float cx = Float.NaN, cy, scale = 1, angle;

		Img(int resourceId) {
			this.resourceId = resourceId;
		}

		void load(Resources res) {
			drawable = res.getDrawable(resourceId);
			// The bounds are centred on 0,0, so the translate, rotate and scale in draw act about
			// the sticker's centre.
			int w = drawable.getIntrinsicWidth() / 2, h = drawable.getIntrinsicHeight() / 2;
			drawable.setBounds(-w, -h, w, h);
		}

		boolean contains(float x, float y) {
			// The point taken back into the sticker's own unscaled, unturned frame.
			double a = Math.toRadians(-angle), dx = x - cx, dy = y - cy;
			double lx = (dx * Math.cos(a) - dy * Math.sin(a)) / scale;
			double ly = (dx * Math.sin(a) + dy * Math.cos(a)) / scale;
			return drawable != null && drawable.getBounds().contains((int) lx, (int) ly);
		}

		void draw(Canvas canvas, int width, int height) {
			if (drawable == null) {
				return;
			}
			if (Float.isNaN(cx)) {
				cx = width / 2f;
				cy = height / 2f;
			}
			canvas.save();
			canvas.translate(cx, cy);
			canvas.rotate(angle);
			canvas.scale(scale, scale);
			drawable.draw(canvas);
			canvas.restore();
		}
	}
}
