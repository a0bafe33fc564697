/*
 * Runs a camera screen that shows the live preview on a SurfaceView, lets the user pick sticker
 * drawables from six categories through a QuickAction popup and a horizontal list, and lays the
 * chosen stickers over the preview in a PhotoSortrView. Tapping capture takes a JPEG, sets it as
 * the main layout's background, hides the controls and, one second later, shows a dialog holding a
 * snapshot of the whole window. The dialog's save, save-and-share and discard buttons each end in
 * removeViews, which releases the camera and restarts the activity. The flags isCreated,
 * isPreviewRunning, isAdd and isDestroy are shared by onResume, the surface callbacks and
 * removeViews, and keep the camera from being opened or released twice.
 */
package com.obnomex.livephotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obnomex.livephotoeditor.horizontal.HorizontalListView;
import com.obnomex.livephotoeditor.quickaction.ActionItem;
import com.obnomex.livephotoeditor.quickaction.QuickAction;
import com.obnomex.livephotoeditor.utils.AppUtils;
import com.obnomex.livephotoeditor.utils.PhotoSortrView;
import com.obnomex.livephotoeditor.utils.View_Holder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Acts as its own surface callback and button click listener, so surfaceCreated, surfaceChanged,
 * surfaceDestroyed and onClick below are all reached through this instance.
 */
public class MainActivity extends Activity implements SurfaceHolder.Callback,View.OnClickListener {

	//declaring variable for surfaceview and surfaceholder
	SurfaceView surfaceView;
	/**
	 * Taken from surfaceView in onCreate and passed to setPreviewDisplay in previewCamera, so the
	 * preview is drawn on that surface.
	 */
	SurfaceHolder surfaceHolder;
	//declaring the object for camera and all camera callbacks
	Camera camera= null;
	/**
	 * takePicture receives these as shutter, raw, then jpeg. Only the jpeg callback does real
	 * work; the other two only log.
	 */
	Camera.PictureCallback rawCallback;
	Camera.ShutterCallback shutterCallback;
	Camera.PictureCallback jpegCallback;
	//log tag
	private final String tag="Camera Surface";
	//declaring variables of datatype boolean
	Boolean isPreviewRunning = false , isCreated = false ,isAdd=false;
	Boolean isPressed=false,isAddDraw = false;
	//Declaring Context object
	public static Context con;
	/**
	 * Static, so it holds the view from the most recent init call. It is hidden on capture so it
	 * is left out of the snapshot, and shown again in removeViews.
	 */
	public static ImageView imgDelete;
	//Declaring of ListView object
	HorizontalListView listView;
	//Array List to add image ids
	public ArrayList<Integer> mImageId = new ArrayList<Integer>();
	
	//Array Lists for Various category 
	public ArrayList<Integer> capArray = new ArrayList<Integer>();	
	/**
	 * Each category list is filled once in onCreate and handed to a CustomHorizontalAdapter. The
	 * adapter reads it by position, so a resource's place in the list is its place in the sticker
	 * strip.
	 */
	public ArrayList<Integer> extraArray = new ArrayList<Integer>();
	public ArrayList<Integer> teeArray = new ArrayList<Integer>();
	public ArrayList<Integer> hairArray = new ArrayList<Integer>();
	public ArrayList<Integer> maskArray = new ArrayList<Integer>();
	public ArrayList<Integer> eyeWearArray = new ArrayList<Integer>();
	
	//declaring adapter object for all category
	CustomHorizontalAdapter adapter6,adapter1,adapter2,adapter3,adapter4,adapter5;
	//declaring object of the quickaction bar
	public QuickAction quickAction;
	//declaring view objects
	RelativeLayout rel;
	//declaring the object of PhotoSorter View
	PhotoSortrView photoSorter;
	//declaring buttons object
	ImageButton btnAdd,btnCapture,btnGallery,btnErase;
	/**
	 * Hidden with GONE in the jpeg callback together with the buttons and list, so the window
	 * snapshot in displayDialog shows only the photo and the stickers.
	 */
	LinearLayout linTop,linTopView;
	
	/**
	 * Set true by removeViews, which releases the camera on its own, so that surfaceDestroyed on
	 * this finishing instance skips a second stopPreview and release. The restarted instance
	 * resets it in onCreate.
	 */
	public boolean isDestroy = false;
	
	/**
	 * Only its drawing-cache flag is ever changed in this class.
	 */
	GestureOverlayView gesture;
	
	/**
	 * Made visible from the AdListener once an ad has loaded.
	 */
	AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoSorter = new PhotoSortrView(this);

		setContentView(R.layout.activity_main);
		// Reset on every creation, because removeViews restarts this activity. init, which comes
		// next, must run before the quickAction calls below, since it creates quickAction and
		// looks up the controls that the jpeg callback hides.
		isDestroy = false;
		//find the views of the layout
		init();
		gesture= new GestureOverlayView(this);
		// Holds the application context rather than the activity, so the static field does not
		// keep this activity reachable.
		con= getApplicationContext();
		//Finding the relative layout
		rel = (RelativeLayout)findViewById(R.id.relMain);
		
		//Adding the drawable ids of the stickers
		capArray.add(R.drawable.cap);
		// The first cap drawable also serves as the cap category's icon in the action bar. The
		// tee, hair, extra and eyewear categories do the same, while the mask icon uses mask1.
		capArray.add(R.drawable.cap1);
		capArray.add(R.drawable.cap2);
		capArray.add(R.drawable.cap3);
		capArray.add(R.drawable.cap4);
		capArray.add(R.drawable.cap5);
		capArray.add(R.drawable.cap6);
		capArray.add(R.drawable.cap7);
		capArray.add(R.drawable.cap8);
		extraArray.add(R.drawable.extra);
		extraArray.add(R.drawable.extra1);
		extraArray.add(R.drawable.extra2);
		extraArray.add(R.drawable.extra3);
		extraArray.add(R.drawable.extra4);
		extraArray.add(R.drawable.extra5);
		teeArray.add(R.drawable.tee);
		teeArray.add(R.drawable.tee1);
		teeArray.add(R.drawable.tee2);
		teeArray.add(R.drawable.tee3);
		hairArray.add(R.drawable.hair);
		hairArray.add(R.drawable.hair1);
		hairArray.add(R.drawable.hair2);
		hairArray.add(R.drawable.hair3);
		hairArray.add(R.drawable.hair4);
		hairArray.add(R.drawable.hair5);
		maskArray.add(R.drawable.mask1);
		maskArray.add(R.drawable.mask2);
		maskArray.add(R.drawable.mask3);
		maskArray.add(R.drawable.mask4);
		maskArray.add(R.drawable.mask5);
		eyeWearArray.add(R.drawable.eyewear);
		eyeWearArray.add(R.drawable.eyewear1);
		eyeWearArray.add(R.drawable.eyewear2);
		eyeWearArray.add(R.drawable.eyewear3);
		eyeWearArray.add(R.drawable.eyewear4);
		eyeWearArray.add(R.drawable.eyewear5);
		eyeWearArray.add(R.drawable.eyewear6);
		eyeWearArray.add(R.drawable.eyewear7);
		eyeWearArray.add(R.drawable.eyewear8);
		eyeWearArray.add(R.drawable.eyewear9);
		eyeWearArray.add(R.drawable.eyewear10);
		
		//Create an object of PhotoSortr view
		photoSorter = new PhotoSortrView(this);
		
		//No camera is open yet
		camera = null;
		//Passing parameter to show the Action Bar
		ActionItem categoryCap = new ActionItem(1,"",getResources().getDrawable(R.drawable.cap));
		// Action ids 1 to 6 are matched in the item click listener below: 1 cap, 2 tee, 3 hair, 4
		// mask, 5 extra, 6 eyewear. Items are added in id order except that mask (4) is added
		// before extra (5), so popup position and id differ for those two.
		ActionItem categoryTee = new ActionItem(2,"",getResources().getDrawable(R.drawable.tee));
		ActionItem categoryHair = new ActionItem(3,"",getResources().getDrawable(R.drawable.hair));
		ActionItem categoryMask = new ActionItem(4,"",getResources().getDrawable(R.drawable.mask1));
		ActionItem categoryExtra = new ActionItem(5,"",getResources().getDrawable(R.drawable.extra));
		ActionItem categoryEye = new ActionItem(6,"",getResources().getDrawable(R.drawable.eyewear));
		
		//Adding all action item in the Action bar
		quickAction.addActionItem(categoryCap);
		quickAction.addActionItem(categoryTee);
		quickAction.addActionItem(categoryHair);
		quickAction.addActionItem(categoryMask);
		quickAction.addActionItem(categoryExtra);
		quickAction.addActionItem(categoryEye);
		
		
		// Fills the strip with caps, so stickers are available before any category is picked.
		adapter1 = new CustomHorizontalAdapter(MainActivity.this , R.layout.raw_images,capArray);
		listView.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();
		
		// Set listener for action item clicked
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {					
				// Each branch builds a fresh adapter over one category list and swaps it into
				// listView. An id outside 1 to 6 leaves the current list showing.
				Log.d("action id" , ""+actionId);
				// here we can filter which action item was clicked with pos or actionId parameter
				if (actionId == 1) {
					Log.d("action id" , ""+actionId);
					adapter1 = new CustomHorizontalAdapter(MainActivity.this , R.layout.raw_images,capArray);
					listView.setAdapter(adapter1);
					adapter1.notifyDataSetChanged();
				}
				else if(actionId == 2)
				{
					Log.d("action id" , ""+actionId);
					adapter2 = new CustomHorizontalAdapter(MainActivity.this , R.layout.raw_images,teeArray);
					listView.setAdapter(adapter2);
					adapter2.notifyDataSetChanged();
				}
				else if(actionId == 3)
				{
					Log.d("action id" , ""+actionId);
					adapter3 = new CustomHorizontalAdapter(MainActivity.this , R.layout.raw_images,hairArray);
					listView.setAdapter(adapter3);
					adapter3.notifyDataSetChanged();
				}
				else if(actionId == 4)
				{
					Log.d("action id" , ""+actionId);
					adapter4 = new CustomHorizontalAdapter(MainActivity.this , R.layout.raw_images,maskArray);
					listView.setAdapter(adapter4);
					adapter4.notifyDataSetChanged();
				}
				else if(actionId == 5)
				{
					Log.d("action id" , ""+actionId);
					adapter5 = new CustomHorizontalAdapter(MainActivity.this , R.layout.raw_images,extraArray);
					listView.setAdapter(adapter5);
					adapter5.notifyDataSetChanged();
				}
				else if(actionId == 6)
				{
					Log.d("action id" , ""+actionId);
					adapter6 = new CustomHorizontalAdapter(MainActivity.this , R.layout.raw_images,eyeWearArray);
					listView.setAdapter(adapter6);
					adapter6.notifyDataSetChanged();
				}
			}
		});
		
		// set listnener for on dismiss event
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {					
			@Override
			public void onDismiss() {
				Log.d("photostudio" , "Dismiss the actionbar");
			}
		});
			
		//Finding the surfaceview
		surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
		//Finding the surfaceholder
		surfaceHolder = surfaceView.getHolder();
		// From here on the surface lifecycle calls surfaceCreated, surfaceChanged and
		// surfaceDestroyed on this activity.
		surfaceHolder.addCallback(this);
		// Push buffers are what the camera preview needs on older platform versions. Newer
		// versions set this type automatically and ignore the call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		//Callbacks needed to capture an image
		rawCallback= new Camera.PictureCallback() {
			
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Log.d("Log", "onPictureTaken - raw");

				
			}
		};
		
		shutterCallback = new Camera.ShutterCallback() {
			
			@Override
			public void onShutter() {
				Log.i("Log","onShutter'd");
				
			}
		};
		
		jpegCallback = new Camera.PictureCallback() {
			
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// Reset to false by each of the three dialog buttons in displayDialog.
				photoSorter.isCapture = true;
				try{
					Log.d("Log", "onPictureTaken - wrote bytes: " + data.length);
					// Controls are hidden before the snapshot so they do not appear in the saved
					// image.
					btnCapture.setVisibility(View.INVISIBLE);
					btnGallery.setVisibility(View.INVISIBLE);
					btnAdd.setVisibility(View.INVISIBLE);
					btnErase.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.INVISIBLE);
					imgDelete.setVisibility(View.INVISIBLE);
					linTop.setVisibility(View.GONE);
					linTopView.setVisibility(View.GONE);
					// If decoding fails the bitmap is null, and bitmap.getWidth below throws. The
					// catch then logs it and the dialog is never scheduled, leaving the controls
					// hidden.
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					Matrix matrix = new Matrix();
					
					//Rotate the captured picture to match the display orientation
					Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
					// Display rotation maps to picture rotation as ROTATION_0 to 90, ROTATION_90
					// to 0 and ROTATION_270 to 180, while ROTATION_180 adds none. For example, a
					// 1600x1200 frame taken upright in portrait comes out 1200x1600.
					if (display.getRotation() == Surface.ROTATION_0) {
						matrix.postRotate(90);
					}

					if (display.getRotation() == Surface.ROTATION_90) {
						matrix.postRotate(0);

					}
					if (display.getRotation() == Surface.ROTATION_270) {
						matrix.postRotate(180);
						
					}

					// createBitmap applies the matrix, and true turns on bilinear filtering while
					// rotating.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix

							, true);
					
					// The rotated photo becomes rel's background, so it sits behind the
					// PhotoSortrView stickers. SurfaceView content is drawn on a separate surface
					// and never appears in a view's drawing cache, so without this the snapshot
					// would miss the photo.
					Drawable dr=new BitmapDrawable(bitmap);
					rel.setBackgroundDrawable(dr);
					
					
					// The Handler binds to the looper of the thread running this callback. The
					// one-second delay lets the window redraw with the new background and hidden
					// controls before displayDialog snapshots it.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
					  @Override
					  public void run() {
						 
						 displayDialog();
					  }
					}, 1000);
				}
				
			catch(Exception e)
			{
				e.printStackTrace();
			}
				Log.d("Log", "onPictureTaken - jpeg");
			}
		};
		
		// adView was looked up in init, so it is non-null here if the layout contains R.id.adView.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
		
	}
	

	//Finding the views from layout
	public void init()
	{
		// surfaceView and rel are looked up again in onCreate, which yields the same views.
		surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
		imgDelete = (ImageView)findViewById(R.id.imgDelete);
		rel = (RelativeLayout)findViewById(R.id.relMain);
		linTop = (LinearLayout)findViewById(R.id.linTop);
		linTopView = (LinearLayout)findViewById(R.id.linTopView);
		listView= (HorizontalListView)findViewById(R.id.listviewStickers);
		btnAdd = (ImageButton)findViewById(R.id.btnAddSticker);
		btnCapture = (ImageButton)findViewById(R.id.btnCapture);
		btnGallery = (ImageButton)findViewById(R.id.btnGallery);
		btnErase = (ImageButton)findViewById(R.id.btnErase);
		adView = (AdView)findViewById(R.id.adView);
		
		//setting the onclick listener
		btnAdd.setOnClickListener(this);
		btnCapture.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnErase.setOnClickListener(this);
		// quickAction is created here rather than in onCreate, which is why init has to come
		// before the addActionItem calls.
		quickAction = new QuickAction(this, 0);
	}
	
	
	
	
	
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Logs touch-down and otherwise keeps the default handling.
		int action = event.getAction();
		if (action==MotionEvent.ACTION_DOWN)
		{
			Log.d("message" , "Action Touch Down");
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("message" , "onResume");
		// isCreated makes whichever of onResume and surfaceCreated runs first do the open, and the
		// other skip it. Only camera index 0 is tried, and both branches open it the same way; the
		// facing check only changes what is logged. With no cameras, or if open throws, camera
		// keeps its previous value, which is null on a fresh instance.
		if (!isCreated) {
			Log.d("Camera", "in the resume");
			isCreated = true;
			Camera.CameraInfo info = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			Log.d("Camera", "Camera count " + cameraCount);
			//Only the first camera is opened
			int i = 0;
			if (i < cameraCount) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					Log.d("Camera", "Back Camera Open");
					try {
						camera = Camera.open(i);
						// A 90-degree preview suits a portrait screen. surfaceChanged then resets
						// this from the actual display rotation.
						camera.setDisplayOrientation(90);
					} catch (RuntimeException e) {
						Log.e("Camera", "Camera failed to open: " + e.getLocalizedMessage());
					}
				} else {
					try {
						camera = Camera.open(i);
						camera.setDisplayOrientation(90);
					} catch (RuntimeException e) {
						Log.e("Camera", "Camera failed to open: " + e.getLocalizedMessage());
					}
				}
			}
		}
		

	}
	
	@Override
	protected void onPause() {
		super.onPause();

		Log.d("message" , "onPause");
		// Stickers are cleared and the sorter removed from rel, so none of them survive the pause.
		// The camera is released in surfaceDestroyed rather than here.
		photoSorter.mImages.clear();
		photoSorter.unloadImages();
        photoSorter.invalidate();
        isAdd =false;
        rel.removeView(photoSorter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;

		// The D-pad center key goes to the sticker view and is consumed. Every other key keeps the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			photoSorter.trackballClicked();
			bReturn = true;
		} else
			bReturn = super.onKeyDown(keyCode, event);

		return bReturn;
	}
	
	
	public void displayDialog()
	{
		// The dialog cannot be cancelled, so it can only be closed with one of its three buttons,
		// and each of those ends in removeViews.
		final Dialog dialog = new Dialog(MainActivity.this,R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.display_capture_image);
		dialog.setCancelable(false);
		
		// The window's current attributes are copied first, so only width and height change; the
		// width then spans the screen.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		
		Button btnsave = (Button)dialog.findViewById(R.id.btnSave);
		Button btnsaveandShare = (Button)dialog.findViewById(R.id.btnSaveShare);
		Button btnDiscard= (Button)dialog.findViewById(R.id.btnDiscard);
		
		ImageView image = (ImageView)dialog.findViewById(R.id.imgCaptureImage);
		gesture.setDrawingCacheEnabled(true);
		// Turning the drawing cache off destroys any old cache, so turning it back on below makes
		// getDrawingCache build a fresh snapshot of the whole window.
		View rootView = findViewById(android.R.id.content).getRootView();
		rootView.setDrawingCacheEnabled(false);
		
		surfaceView.setDrawingCacheEnabled(true);
	    surfaceView.buildDrawingCache();
	    surfaceView.buildDrawingCache(true); 
	    
	    rootView.setDrawingCacheEnabled(true);
		// createBitmap copies the cache, so the preview image stays valid after the cache is later
		// destroyed.
		Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache());
		image.setImageBitmap(bm);
		btnsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
				dialog.dismiss();
				// Dismissed right after save, which has already called removeViews and finish on
				// this activity.
				photoSorter.isCapture = false;
			}
		});
		
		btnsaveandShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndShare();
				dialog.dismiss();
				photoSorter.isCapture = false;
			}
		});
		
		btnDiscard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeViews();
				dialog.dismiss();
				photoSorter.isCapture = false;
			}
		});
		dialog.show();
	}
	
	/**
	 * Does nothing when no camera could be opened.
	 */
	private void captureImage() {
		
		//Take the image using the callbacks
		if (camera != null) {
			camera.takePicture(shutterCallback, rawCallback, jpegCallback);
		}

	}
	
	
	
	/**
	 * Writes the current screen as a PNG under the external storage folder, then opens the share
	 * chooser and resets the screen. On any exception the steps after it are skipped, a message
	 * says so and the screen is reset.
	 */
	public void saveAndShare()
	{
		try
		{
		    gesture.setDrawingCacheEnabled(true);
			View rootView = findViewById(android.R.id.content).getRootView();
	
		    surfaceView.setDrawingCacheEnabled(true);
		    surfaceView.buildDrawingCache();
		    surfaceView.buildDrawingCache(true); 
		    
		    rootView.setDrawingCacheEnabled(true);
			Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache());
			
			FileOutputStream fos = null;
			// The folder is AppUtils.PHOTO_ALBUM at the root of external storage. mkdirs leaves an
			// existing folder as it is.
			File root = new File(Environment.getExternalStorageDirectory() + File.separator + AppUtils.PHOTO_ALBUM + File.separator);
		    root.mkdirs();
		    
		    // Named by the current time in milliseconds, so two saves in the same millisecond
		    // would share one file name.
		    File f = new File(root, System.currentTimeMillis() + ".png"); 
			f.createNewFile();
			Log.d("message" , "file path "+f.getAbsolutePath());
			fos = new FileOutputStream(f);
		    FileOutputStream os= new FileOutputStream(f);
		    // The quality value of 100 is ignored for PNG, which is lossless.
		    bm.compress(Bitmap.CompressFormat.PNG, 100, os);
		    os.close();
		    fos.close();
		    // Asks the media scanner to pick up the new file.
		    MediaScannerConnection.scanFile(getApplicationContext(), new String[] {f.getAbsolutePath()}, null, null);
	        shareIntent(f);
			// The share activity has already been started when removeViews restarts this one.
			removeViews();
			rootView.setDrawingCacheEnabled(false);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, R.string.share_failed, Toast.LENGTH_LONG).show();
			removeViews();
		}
	}
	
	/**
	 * Same as saveAndShare without sharing. Here removeViews runs before the media scan, so a
	 * restart follows the write.
	 */
	public void save()
	{
		try
		{
			gesture.setDrawingCacheEnabled(true);
			View rootView = findViewById(android.R.id.content).getRootView();
		    surfaceView.setDrawingCacheEnabled(true);
		    surfaceView.buildDrawingCache();
		    surfaceView.buildDrawingCache(true); 
		    
		    rootView.setDrawingCacheEnabled(true);
			Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache());
			
			FileOutputStream fos = null;
			File root = new File(Environment.getExternalStorageDirectory() + File.separator + AppUtils.PHOTO_ALBUM + File.separator);
		    root.mkdirs();
		    
		    File f = new File(root, System.currentTimeMillis() + ".png"); 
			f.createNewFile();
			Log.d("message" , "file path "+f.getAbsolutePath());
			fos = new FileOutputStream(f);
		    FileOutputStream os= new FileOutputStream(f);
		    bm.compress(Bitmap.CompressFormat.PNG, 100, os);
		    os.close();
		    fos.close();
		    
	        // removeViews calls finish, but this method keeps running, so the media scan below
	        // still happens.
	        removeViews();
			rootView.setDrawingCacheEnabled(false);
	        MediaScannerConnection.scanFile(getApplicationContext(), new String[] {f.getAbsolutePath()}, null, null);
	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
			removeViews();
		}
	}
	
	
	 private Intent shareIntent(File path)
	 {
	        Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        shareIntent.setType("image/*");
	        Uri uri = Uri.fromFile(path);
	        shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
	        startActivity(shareIntent);
	        return shareIntent;
	    }
	
	/**
	 * Setting isDestroy first stops surfaceDestroyed on this finishing instance from releasing the
	 * camera a second time. The method restores the controls, briefly restarts and then stops the
	 * preview, releases the camera, and replaces this activity with a new MainActivity. It assumes
	 * camera is non-null.
	 */
	public void removeViews()
	{
		isDestroy = true;
		photoSorter.unloadImages();
        photoSorter.mImages.clear();
        photoSorter.invalidate();
        isAdd =false;
		rel.removeView(photoSorter);
		btnCapture.setVisibility(View.VISIBLE);
		btnGallery.setVisibility(View.VISIBLE);
		btnAdd.setVisibility(View.VISIBLE);
		btnErase.setVisibility(View.VISIBLE);
		linTop.setVisibility(View.VISIBLE);
		linTopView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		imgDelete.setVisibility(View.VISIBLE);
		previewCamera();
		camera.stopPreview();
		isPreviewRunning=false;
		isCreated = false;
        camera.release();
        Intent inew = new Intent(this,MainActivity.class);
		startActivity(inew);
		finish();
	}
	
	/**
	 * Attaches the preview to surfaceHolder and starts it. If either call throws, the error is
	 * logged and isPreviewRunning keeps its old value.
	 */
	public void previewCamera() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			isPreviewRunning = true;
			Log.d("message" , "in preview Camera");
		}

		catch (Exception e)
		{
			Log.d(tag, "Cannot start preview", e);
		}
	}
     
     //Creating the extend ArrayAdapter class
	 public class CustomHorizontalAdapter extends ArrayAdapter<Integer>
		{
			/**
			 * Replaced in the constructor by the caller's list itself, so data and the category
			 * list are one and the same object.
			 */
			ArrayList<Integer> data = new ArrayList<Integer>();
			LayoutInflater layout = null;
			Context con; 
			
			public CustomHorizontalAdapter(Context context, int resource,ArrayList<Integer> objects) {
				super(context, resource,objects);
				con = context;
				data = objects;
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				
				final View_Holder holder;
				
				// A new row is inflated only when there is no recycled view. A recycled row reuses
				// the View_Holder stored in its tag.
				if (convertView == null)
				{
					holder = new View_Holder();
					layout = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = layout.inflate(R.layout.raw_images, parent, false);
					
					//add the references
					holder.imgSticker = (ImageView) convertView.findViewById(R.id.imgSticker);
					convertView.setTag(holder);
				} 
				else
				{
					holder = (View_Holder) convertView.getTag();
				}
				
				// The position indexes into data. For example, position 2 in the cap list shows
				// R.drawable.cap2.
				holder.imgSticker.setImageResource(data.get(position));
				
				// A new listener is set on every getView call, replacing the one left on a
				// recycled row, so a tap always adds the sticker for the current position.
				holder.imgSticker.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						// The first sticker creates a new PhotoSortrView, adds it to rel and calls
						// loadImages after addImage. Later stickers only call addImage on that
						// same view until isAdd is cleared by erase, pause or removeViews.
						if (!isAdd)
						{
							photoSorter = null;
							rel = null;
							rel = (RelativeLayout)findViewById(R.id.relMain);
							photoSorter = new PhotoSortrView(MainActivity.this);
							rel.addView(photoSorter);
							isAdd =true;
							photoSorter.addImage(MainActivity.this, data.get(position));
							photoSorter.loadImages(MainActivity.this);
									    
						}
						else
						{
							photoSorter.addImage(MainActivity.this, data.get(position));
						}
				    }
				});
				return convertView;
			}
		}

	 
	 @Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.d("Message", "Surface Changed");
			// Without a camera there is no preview to restart, so the method returns early.
			if (camera == null) {
				// No camera could be opened, so there is no preview to restart.
				return;
			}
			if (isPreviewRunning) {
				Log.d("photostudio" , "camera stop preview");
				// A running preview must be stopped before its parameters are changed.
				camera.stopPreview();

			}

			  Log.d("photostudio" , "preview not running restart it");
				
			   // Flash is set to auto only when the device reports a flash.
			   Boolean isFlash=getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
				Camera.Parameters parameters = camera.getParameters();
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				if(isFlash)
				{
					Log.d("message" , "Flash Support");
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				}

				// In ROTATION_0 and ROTATION_180 the width and height are swapped for the preview
				// size. For example, a 720x1280 portrait surface asks for a 1280x720 preview.
				// ROTATION_180 leaves the display orientation as it was.
				if (display.getRotation() == Surface.ROTATION_0) {
					parameters.setPreviewSize(height, width);
					camera.setDisplayOrientation(90);
					Log.d("message " , "in the if");
				}

				if (display.getRotation() == Surface.ROTATION_90) {
					parameters.setPreviewSize(width, height);
					camera.setDisplayOrientation(0);
					Log.d("message " , "in the if");
				}

				if (display.getRotation() == Surface.ROTATION_180) {
					parameters.setPreviewSize(height, width);
					Log.d("message " , "in the if");
				}

				if (display.getRotation() == Surface.ROTATION_270) {
					parameters.setPreviewSize(width, height);
					camera.setDisplayOrientation(180);
					Log.d("message " , "in the if");
				}
				try
				{
					// If the camera rejects the parameters, for example a preview size it does not
					// support, the catch still starts the preview with the previous settings.
					camera.setParameters(parameters);
					previewCamera();
				}
				catch (Exception e) {
					e.printStackTrace();
					previewCamera();
				}
				
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			
			// Same open logic as onResume, guarded by the same isCreated flag, so the camera is
			// opened here only if onResume has not already opened it.
			if (!isCreated) {
				Log.d("Camera", "in the resume");
				isCreated = true;
				Camera.CameraInfo info = new Camera.CameraInfo();
				int cameraCount = Camera.getNumberOfCameras();
				Log.d("Camera", "Camera count " + cameraCount);
				//Only the first camera is opened
				int i = 0;
				if (i < cameraCount) {
					Camera.getCameraInfo(i, info);
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						Log.d("Camera", "Back Camera Open");
						try {
							camera = Camera.open(i);
							camera.setDisplayOrientation(90);
						} catch (RuntimeException e) {
							Log.e("Camera failed to open: ", e.getLocalizedMessage() + "");
						}
					} else {
						try {
							camera = Camera.open(i);
							camera.setDisplayOrientation(90);
						} catch (RuntimeException e) {
							Log.e("photostudio", "Camera failed to open: " + e.getLocalizedMessage());

						}
					}
				}
		}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d("Message", "Surface Destroy");
			
			// When removeViews is tearing down, the camera is already released, so this block is
			// skipped.
			if (!isDestroy)
			{
				// camera is null when it could not be opened; the flags are still cleared so that
				// the next resume tries again.
				if (camera != null) camera.stopPreview();
				isPreviewRunning=false;
				isCreated = false;
		        if (camera != null) camera.release();
		        // Setting camera to null makes captureImage and surfaceChanged skip their work
		        // until the camera is opened again.
		        camera = null;
			}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}



		@Override
		public void onClick(View view)
		{
		// Dispatches by comparing the clicked view with each button field.
		if (view == btnAdd)
		{
			// Show quickaction bar
			quickAction.show(view);
		}
		else if (view == btnCapture)
		{
			//Capture image using the camera
			captureImage();
		}
		else if (view == btnGallery)
		{
			//Go to the grid View to show images
			Intent iGallery = new Intent(this,GridImages.class);
			// Opens the GridImages screen; the camera stays held until the surface is destroyed.
			startActivity(iGallery);
		}
		else if (view == btnErase)
		{
			  // Erase only acts when stickers are present. It removes them all and resets isAdd,
			  // so the next sticker tap creates a new PhotoSortrView.
			  if (isAdd)
			  {
				  
				  //Removing  all views
				  Log.d("message" , "Remove all view");
				  photoSorter.unloadImages();
			      photoSorter.mImages.clear();
			      photoSorter.invalidate();
			      isAdd =false;
			      rel.removeView(photoSorter);
				  
			  }
		}
		}
	
}
