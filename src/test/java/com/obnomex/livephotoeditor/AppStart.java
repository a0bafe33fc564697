package com.obnomex.livephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts the app in its host here, Robolectric, as a launcher would: `mvn -B -q test -Dtest=AppStart`.
 * Robolectric's camera shadow stands in for the device's back camera.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Registers the back camera, then starts the manifest's launcher activity to resumed and visible. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> launch() throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Without this camera info, the activity gets no camera, as
		// withoutCameraSurfaceComesAndGoes shows.
		ShadowCamera.addCameraInfo(0, info);
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launcher intent, so a change of launcher activity
		// needs no change here.
		Class<T> start = (Class<T>) Class.forName(launcher.getComponent().getClassName());
		// setup takes the activity through create, start, post-create and resume, and makes it
		// visible.
		ActivityController<T> controller = Robolectric.buildActivity(start, launcher).setup();
		// Runs tasks posted during start-up, so callers see the finished layout.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = AppStart.<MainActivity>launch().get();
		System.out.println("Started " + activity.getClass().getName());
		// The strip's rows are the children of the one LinearLayout inside the HorizontalListView.
		System.out.println("Sticker strip: " + ((ViewGroup) activity.listView.getChildAt(0)).getChildCount() + " stickers");
		for (View v : new View[] {activity.btnAdd, activity.btnCapture, activity.btnGallery, activity.btnErase,
				MainActivity.imgDelete, activity.adView}) {
			System.out.println(activity.getResources().getResourceEntryName(v.getId()) + (v.isShown() ? ": shown" : ": hidden"));
		}
	}
}
