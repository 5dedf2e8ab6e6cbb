/*
 * Drives the feedback screen CommFeed under Robolectric. A signed-in salesman picks a reason and a
 * sub-reason, types a comment, can take a photo through CameraActivity, and then submits. A saved
 * feedback lands in the communication table with an empty status. After TestHost runs the started
 * upload, the server's copy is checked field by field and the row's status becomes "send". Invalid
 * input must raise a toast and leave both the table and the started-service queue empty.
 */
package com.fennevex.teavalley.ui;

import static com.fennevex.teavalley.TestHost.app;
import static com.fennevex.teavalley.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.TestHost;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private CommFeed feed;

	@Before
	public void openFeedback() throws Exception {
		// Each test starts from a fresh host with master tables and a signed-in salesman before
		// CommFeed is built, so the screen's setup already sees them.
		TestHost.start();
		TestHost.fillMasterTables();
		TestHost.signIn();
		feed = Robolectric.buildActivity(CommFeed.class).setup().get();
	}

	private void choose(int reason, int subReason, String comment) {
		((Spinner) feed.findViewById(R.id.spinner_tags)).setSelection(reason);
		// Runs pending main-looper work after the reason changes, so any reaction to that
		// selection has finished before the sub-reason is set.
		idle();
		((Spinner) feed.findViewById(R.id.spinner_sub_tags)).setSelection(subReason);
		((EditText) feed.findViewById(R.id.commfeed_ed_comment)).setText(comment);
	}

	/** Takes a photo as the app does: CommFeed starts CameraActivity, which asks the camera. */
	private void takePhoto() {
		feed.findViewById(R.id.commfeed_btn_takephoto).performClick();
		// The photo button starts CameraActivity for a result; that intent is kept so the camera's
		// answer can be delivered back against it.
		Intent toCamera = shadowOf(feed).getNextStartedActivityForResult().intent;
		assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());

		Activity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Robolectric has no camera, so the capture result is faked as an 800x600 bitmap in the
		// "data" extra.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
		assertTrue(camera.isFinishing());

		// Passes the camera's own result code and intent back to CommFeed, as Android would after
		// CameraActivity finishes.
		shadowOf(feed).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	private static String statusOfComment(String comment) {
		Cursor c = app().getDbManager().getReadableDatabase()
				.rawQuery("SELECT status FROM communication WHERE msg = ?", new String[] { comment });
		// Gives null when no row carries this exact message.
		String status = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return status;
	}

	@Test
	public void feedbackWithPhotoIsSavedAndUploaded() throws Exception {
		// The nanoTime suffix makes the comment unique, so lookups by msg find only this run's
		// row.
		String comment = "Signal drops at the estate gate " + System.nanoTime();
		choose(1, 2, comment);
		takePhoto();

		feed.findViewById(R.id.commfeed_btn_submit).performClick();
		idle();

		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Successfully saved...", shadowOf(saved).getMessage().toString());
		// An empty status marks a row that is saved but not yet sent.
		assertEquals("", statusOfComment(comment));

		TestHost.runStartedUpload();

		Map<String, List<String>> sent = null;
		// Every held form whose msg contains the comment is scanned; the last match wins.
		for (Map<String, List<String>> held : TestHost.serverHolds("communications")) {
			if (held.get("msg").contains(comment)) {
				sent = held;
			}
		}
		assertNotNull(sent);
		assertEquals(List.of("21"), sent.get("retId"));
		assertEquals(List.of("R"), sent.get("typ"));
		assertEquals(List.of("Network"), sent.get("rsn"));
		assertEquals(List.of("Call drops"), sent.get("subRsn"));
		// The image travels as Base64, and the MIME decoder also accepts line breaks. The first
		// two bytes 0xFF 0xD8 are the JPEG start-of-image marker.
		byte[] photo = java.util.Base64.getMimeDecoder().decode(sent.get("img").get(0));
		assertTrue("img is not a JPEG", photo.length > 2 && photo[0] == (byte) 0xFF && photo[1] == (byte) 0xD8);
		assertEquals("send", statusOfComment(comment));
	}

	@Test
	public void missingReasonOrCommentIsNotSaved() {
		// A comment of only spaces counts as missing. The comment check is expected to fire here
		// even though the sub-reason is at position 0.
		choose(1, 0, "   ");
		feed.findViewById(R.id.commfeed_btn_submit).performClick();
		idle();
		assertEquals("please enter comment", ShadowToast.getTextOfLatestToast());

		// Reason position 0 means no reason is chosen, so a non-empty comment is not enough.
		choose(0, 0, "A comment without a reason");
		feed.findViewById(R.id.commfeed_btn_submit).performClick();
		idle();
		assertEquals("please select reason", ShadowToast.getTextOfLatestToast());

		// Neither rejected submit may start a service or write a row.
		assertNull(shadowOf(app()).getNextStartedService());
		Cursor c = app().getDbManager().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM communication", null);
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
	}
}
