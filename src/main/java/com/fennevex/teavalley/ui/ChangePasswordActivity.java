/*
 * Shows a change-password form that takes a new password twice and sends it to the server. The new
 * password is sent only when both fields have at least 8 characters and match. onCreate wires the
 * save button and the Enter key on the confirm field to save(), which checks the input and starts
 * ChangePasswordTask. The task checks connectivity with IsInternetAvailable, posts the password
 * through Connection, and parses the XML reply with ChangePasswordHandler into a ResponseStatus.
 * onPostExecute sends status code 0 to a success message and finishes the screen, and sends any
 * other code to a failure screen.
 */
package com.fennevex.teavalley.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.XMLparsers.ChangePasswordHandler;
import com.fennevex.teavalley.XMLparsers.FennevexServerTestHandler;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.dao.ResponseStatus;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.errorhandling.ErrorScreen;
import com.fennevex.teavalley.log.Log;
import com.fennevex.teavalley.network.Connection;
import com.fennevex.teavalley.utility.ErrorCode;
import com.fennevex.teavalley.utility.ProjectUtil;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ChangePasswordActivity extends Activity {

	String returnXML = null;
	Button save;
	private String deviceId;
	FennevexServerTestHandler mFennevexServerResponse;
	ChangePasswordHandler mChangePasswordHandler;
	DBManager db;
	ImageButton imgHome;
	TextView txt_header;
	EditText pin, confirmPassword;
	/**
	 * Static, so all instances share it; save() resets it to 0 before its checks, and 1 means a
	 * check failed and no request is sent.
	 */
	private static int flag = 0;
	Connection con;
	SoloApplication app;
	ProgressDialog pd;
	String userId, password;
	ConnectivityManager connectivityManager;
	/**
	 * Holds the last result of IsInternetAvailable; it starts false and keeps its previous value
	 * if the check throws.
	 */
	boolean connected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Screen size decides orientation: small and normal lock portrait, while large, xlarge and
		// any other value lock landscape. Every branch uses the same layout.
		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			setContentView(R.layout.change_password);// xlarge
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			setContentView(R.layout.change_password); // large
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			setContentView(R.layout.change_password); // medium
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			setContentView(R.layout.change_password); // small
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			setContentView(R.layout.change_password);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);

		imgHome = (ImageButton) findViewById(R.id.img_home);
		imgHome.setVisibility(View.INVISIBLE);
		txt_header = (TextView) findViewById(R.id.text_header);

		txt_header.setText("Change Password");

		// The layout ids are reused: the new-password field is R.id.user_id and the confirm field
		// is R.id.password.
		save = (Button) findViewById(R.id.login);
		pin = (EditText) findViewById(R.id.user_id);
		confirmPassword = (EditText) findViewById(R.id.password);

		confirmPassword.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-down half of the press triggers save(), so one press of Enter or
				// the D-pad centre sends one request; returning true consumes the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
						// Call method for Keypad Enter Event

						save();
						return true;
					}
				}
				return false;
			}
		});

		app = (SoloApplication) getApplication();
		con = new Connection(app);
		db = app.getDbManager();

		// Location and distance tracking are stopped as soon as this screen is created.
		app.stopLocationTrackingService();
		app.stopDistanceTrackingService();

		Intent gi = getIntent();
		userId = gi.getStringExtra("userId");
		password = gi.getStringExtra("password");

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();

			}
		});

		// Opens the Dashboard, clearing any activities above an existing Dashboard in the task.
		imgHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent iDashboard = new Intent(ChangePasswordActivity.this, Dashboard.class);
				iDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				iDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(iDashboard);
			}
		});
	}

	private void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(pin.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(confirmPassword.getWindowToken(), 0);
	}

	void save() {
		flag = 0;

		// Length counts characters of any kind, so "abc12345" passes. The checks run in order, and
		// only the first failure is reported.
		if (pin.getText().length() < 8) {
			pin.setError(getErrorString("Please enter minimum 8 digits new password"));

			flag = 1;
		}

		else if (confirmPassword.getText().length() < 8) {
			confirmPassword.setError(getErrorString("Please enter minimum 8 digits confirm password"));

			flag = 1;
		}
		else if(!pin.getText().toString().equals(confirmPassword.getText().toString())){
			ProjectUtil.showDilaog(ChangePasswordActivity.this, "Message", "Enter valid confirm password");
			flag = 1;
		}

		if (flag == 0) {

			hideSoftKeyboard();
			new ChangePasswordTask().execute();
		}
	}

	/**
	 * Colours the whole message black (span from 0 to its length) so setError shows it in black
	 * text.
	 */
	SpannableStringBuilder getErrorString(String error) {
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
		ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
		return ssbuilder;
	}

	/**
	 * Yields the parsed ResponseStatus, or null when an error screen has already been started or a
	 * failure was only logged.
	 */
	class ChangePasswordTask extends AsyncTask<Void, Void, ResponseStatus> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {

			// The dialog cannot be cancelled, so the user cannot leave it while the request is
			// running.
			pd = new ProgressDialog(ChangePasswordActivity.this);
			pd.setTitle("Connecting to Server");
			pd.setMessage("Please wait....Authenticating");
			pd.show();
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected ResponseStatus doInBackground(Void... params) {

			try {

				if (IsInternetAvailable(ChangePasswordActivity.this)) {

					// The confirm field's text is sent, which save() has already checked is equal
					// to the new-password field.
					String xml = con.sendChangePassword(confirmPassword.getText().toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// do not resolve external entities from the server response
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					mChangePasswordHandler = new ChangePasswordHandler();
					xr.setContentHandler(mChangePasswordHandler);
					xr.parse(new InputSource(new StringReader(xml)));

					return mChangePasswordHandler.getStatus();

				} else {

					// Starting the error screen here still falls through to return null, so
					// onPostExecute shows nothing further.
					Intent iError = new Intent(ChangePasswordActivity.this, ErrorScreen.class);
					iError.putExtra("title", "");
					iError.putExtra("description", "Looks like your internet connection is not working.");
					iError.putExtra("savedCode", "");
					startActivity(iError);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.printStackTrack(e);
				Intent iError = new Intent(ChangePasswordActivity.this, ErrorScreen.class);
				iError.putExtra("title", "");
				iError.putExtra("description", "Looks like your internet connection is not working.");
				iError.putExtra("savedCode", "");
				startActivity(iError);
			} catch (IOException e) {
				e.printStackTrace();
				Log.printStackTrack(e);
				Intent iError = new Intent(ChangePasswordActivity.this, ErrorScreen.class);
				iError.putExtra("title", "");
				iError.putExtra("description", "Looks like your internet connection is not working.");
				iError.putExtra("savedCode", "");
				startActivity(iError);
			} catch (ParserConfigurationException e) {
				// Parser set-up failures are only logged; the null result means no screen is shown
				// and the user stays on the form.
				e.printStackTrace();
				Log.printStackTrack(e);
			} catch (SAXException e) {
				e.printStackTrace();
				Log.printStackTrack(e);
				Intent iError = new Intent(ChangePasswordActivity.this, ErrorScreen.class);
				iError.putExtra("title", "");
				iError.putExtra("description", "Invalid response from server.");
				iError.putExtra("savedCode", "");
				startActivity(iError);
			} catch (Exception e) {
				e.printStackTrace();
				Log.printStackTrack(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResponseStatus status) {

			// Dismissing is guarded because it can throw if the activity's window is already gone.
			if (pd != null && pd.isShowing())
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					Log.printStackTrack(e);
				}
			// Status code 0 means success. finish() closes this form, and the message screen opens
			// in its place.
			if (status != null && status.getStatusCode() == 0) {

				finish();
				Intent intent = new Intent(ChangePasswordActivity.this, ErrorScreen.class);
				intent.putExtra("title", "Message");
				intent.putExtra("description", "Password changed successfully.");
				intent.putExtra("savedCode", "");
				startActivity(intent);

			} else if (status != null) {

				// A non-zero code is turned into display text by ErrorCode and shown under an
				// "Authentication Failed" title.
				ErrorCode error = new ErrorCode();
				String s = error.getErrorString(status.getStatusCode());
				Intent iError = new Intent(ChangePasswordActivity.this, ErrorScreen.class);
				iError.putExtra("title", "Authentication Failed");
				iError.putExtra("description", s);
				iError.putExtra("savedCode", "");
				startActivity(iError);
			}
		}
	}

	/**
	 * Returns true only when there is an active network that is available and connected or
	 * connecting, so a link that is still connecting counts. The result is also stored in the
	 * connected field.
	 */
	public boolean IsInternetAvailable(Context c) {
		try {
			connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting())
				connected = true;
			else
				connected = false;
		} catch (Exception e) {
			Log.d("connectivity", e.toString());
		}

		return connected;
	}
}
