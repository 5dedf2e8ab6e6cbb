package com.fennevex.teavalley.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fennevex.teavalley.log.Log;

import java.io.ByteArrayOutputStream;

/**
 * Takes a photo with the system camera. On success it returns result code 1 with the JPEG bytes
 * in the "data" extra; otherwise RESULT_CANCELED with no data. With KEY_PHOTO_RESIZED_OR_NOT
 * true the picture is scaled down to at most MAX_SIZE pixels on its longer side.
 */
public class CameraActivity extends Activity {

	public static final String KEY_PHOTO_RESIZED_OR_NOT = "KEY_PHOTO_RESIZED_OR_NOT";
	private static final int REQ_CAMERA = 100;
	static final int RESULT_PHOTO = 1;
	private static final int MAX_SIZE = 640;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the camera is already open, so it is not started twice.
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
				Log.printStackTrack(e);
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQ_CAMERA)
			return;
		Bitmap photo = null;
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null
				&& data.getExtras().get("data") instanceof Bitmap)
			photo = (Bitmap) data.getExtras().get("data");

		if (photo == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		if (getIntent().getBooleanExtra(KEY_PHOTO_RESIZED_OR_NOT, false))
			photo = resize(photo);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		Intent result = new Intent();
		result.putExtra("data", stream.toByteArray());
		setResult(RESULT_PHOTO, result);
		finish();
	}

	private Bitmap resize(Bitmap photo) {
		int width = photo.getWidth();
		int height = photo.getHeight();
		int longer = Math.max(width, height);
		if (longer <= MAX_SIZE)
			return photo;
		int newWidth = Math.max(1, width * MAX_SIZE / longer);
		int newHeight = Math.max(1, height * MAX_SIZE / longer);
		return Bitmap.createScaledBitmap(photo, newWidth, newHeight, true);
	}
}
