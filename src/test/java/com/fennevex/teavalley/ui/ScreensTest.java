/*
 * Checks two small activities on their own, with native graphics so bitmaps hold real pixels.
 * Dashboard forwards to Login only when a running instance receives a LOGOUT extra through a new
 * intent. CameraActivity returns the camera's picture as scaled JPEG bytes. It reports a cancelled
 * result, with no intent, when the camera is cancelled or returns no picture.
 */
package com.fennevex.teavalley.ui;

import static com.fennevex.teavalley.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The rules of the small screens the app starts: Dashboard's LOGOUT branch and CameraActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	@Before
	public void startHost() throws Exception {
		TestHost.start();
	}

	/** Without LOGOUT the Dashboard stays; a running Dashboard given LOGOUT (CLEAR_TOP) opens Login. */
	@Test
	public void dashboardOpensLoginOnlyWhenAskedToLogOut() {
		// setup() creates, starts and resumes Dashboard with a plain intent that carries no LOGOUT
		// extra.
		ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
		Dashboard dashboard = controller.get();

		assertNull(shadowOf(dashboard).getNextStartedActivity());
		assertFalse(dashboard.isFinishing());
		assertNotNull(dashboard.findViewById(R.id.dashboard_title));

		// newIntent delivers the extra to the running instance, as a CLEAR_TOP start would.
		controller.newIntent(new Intent(app(), Dashboard.class).putExtra("LOGOUT", true));

		Intent next = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
	}

	/** As CommFeed starts it: the camera is opened for a result. */
	private CameraActivity openCamera() {
		Intent intent = new Intent(app(), CameraActivity.class)
				.putExtra(CameraActivity.KEY_PHOTO_RESIZED_OR_NOT, true);
		return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
	}

	@Test
	public void photoFromCameraIsReturnedAsJpegScaledToCap() {
		CameraActivity camera = openCamera();
		Intent cameraIntent = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraIntent.getAction());

		Bitmap large = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		shadowOf(camera).receiveResult(cameraIntent, Activity.RESULT_OK, new Intent().putExtra("data", large));

		assertTrue(camera.isFinishing());
		// The result code is 1, the value of Activity.RESULT_FIRST_USER, not RESULT_OK (-1).
		assertEquals(1, shadowOf(camera).getResultCode());
		byte[] jpeg = shadowOf(camera).getResultIntent().getByteArrayExtra("data");
		Bitmap returned = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// 1600x1200 is divided by 2.5 to give 640x480, so the 4:3 ratio is kept.
		assertEquals(640, returned.getWidth());
		assertEquals(480, returned.getHeight());
	}

	@Test
	public void cancelledCameraOrNoPictureFinishesCancelled() {
		CameraActivity cancelled = openCamera();
		Intent cameraIntent = shadowOf(cancelled).getNextStartedActivity();
		shadowOf(cancelled).receiveResult(cameraIntent, Activity.RESULT_CANCELED, null);

		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertNull(shadowOf(cancelled).getResultIntent());

		CameraActivity noPicture = openCamera();
		cameraIntent = shadowOf(noPicture).getNextStartedActivity();
		// RESULT_OK without a "data" extra counts as no picture and is reported the same way as a
		// cancel.
		shadowOf(noPicture).receiveResult(cameraIntent, Activity.RESULT_OK, new Intent());

		assertTrue(noPicture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noPicture).getResultCode());
		assertNull(shadowOf(noPicture).getResultIntent());
	}
}
