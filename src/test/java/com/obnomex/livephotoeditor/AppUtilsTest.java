/*
 * Checks under Robolectric that AppUtils' two toast helpers show their text centred, one short and
 * one long, reading each back from ShadowToast's record of the latest toast.
 */
package com.obnomex.livephotoeditor;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.Toast;

import com.obnomex.livephotoeditor.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void toastsAreCentredShortAndLong() {
		AppUtils.showNormalToast(RuntimeEnvironment.getApplication(), "short");
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		// The second toast becomes the latest, so the same shadow queries now read it.
		AppUtils.showLargeToast(RuntimeEnvironment.getApplication(), "long");
		assertEquals("long", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
