/*
 * Runs ChangePasswordActivity against the server for salesman 102. Before each test it signs in
 * with a direct login call, copies the salesman id and session into the app, and builds the
 * screen. save fills the new and confirm fields, taps the save button and returns the next started
 * activity, or null when the screen starts none. After each test the password is set back to
 * PASSWORD through the session kept from sign-in, and the test fails there if the server refuses
 * the change.
 */
package com.fennevex.teavalley.ui;

import static com.fennevex.teavalley.TestHost.app;
import static com.fennevex.teavalley.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.TestHost;
import com.fennevex.teavalley.XMLparsers.ChangePasswordHandler;
import com.fennevex.teavalley.XMLparsers.LoginHandler;
import com.fennevex.teavalley.errorhandling.ErrorScreen;
import com.fennevex.teavalley.network.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Changes the password of salesman 102 (the other tests log in as 101, and the server keeps a
 * changed password for the whole JVM); 102's password is set back to leaf12345 after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
	private static final String USER = "102";
	private static final String PASSWORD = "leaf12345";

	private ChangePasswordActivity screen;
	private String session;

	@Before
	public void signInAs102AndOpenScreen() throws Exception {
		TestHost.start();
		LoginHandler login = Connection.parse(new Connection(app()).getLoginXML(USER, PASSWORD, ""),
				new LoginHandler());
		// The screen reads the salesman, session and logged-in flag from the app, so all three are
		// set before the activity is built.
		app().setSalesmanId(login.getLoginList().getSalesmanId());
		session = login.getLoginList().getSessionId();
		app().setSessionId(session);
		app().setSalesmanLoggedIn(true);
		screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
	}

	@After
	public void restorePasswordOf102() throws Exception {
		// One test overwrites the app's session with an unknown id, so the restore puts back the
		// live session saved at sign-in. The restore only succeeds if that session is still live.
		app().setSalesmanId(USER);
		app().setSessionId(session);
		String answer = new Connection(app()).sendChangePassword(PASSWORD);
		assertEquals(0, Connection.parse(answer, new ChangePasswordHandler())
				.getStatus().getStatusCode());
	}

	/**
	 * R.id.user_id holds the new password and R.id.password the confirmation. The button with id
	 * login saves.
	 */
	private Intent save(String newPassword, String confirm) {
		((EditText) screen.findViewById(R.id.user_id)).setText(newPassword);
		((EditText) screen.findViewById(R.id.password)).setText(confirm);
		screen.findViewById(R.id.login).performClick();
		idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * 0 means the server accepted the password and 1 means it refused it.
	 */
	private static int loginCode(String password) throws Exception {
		return Connection.parse(new Connection(app()).getLoginXML(USER, password, ""), new LoginHandler())
				.getStatus().getStatusCode();
	}

	@Test
	public void equalNewPasswordsAreTakenByServerAndSuccessIsShown() throws Exception {
		Intent next = save("brew98765", "brew98765");

		assertEquals(ErrorScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("Message", next.getStringExtra("title"));
		assertEquals("Password changed successfully.", next.getStringExtra("description"));
		assertTrue(screen.isFinishing());
		// The old password is now refused and the new one accepted, so the change reached the
		// server.
		assertEquals(1, loginCode(PASSWORD));
		assertEquals(0, loginCode("brew98765"));
	}

	@Test
	public void shortOrUnequalPasswordsAreRefusedOnTheDeviceAndNothingIsSent() throws Exception {
		EditText newField = screen.findViewById(R.id.user_id);
		EditText confirmField = screen.findViewById(R.id.password);

		// 7 characters are too few for the new password.
		assertNull(save("abcdefg", "abcdefg"));
		// The new password's length is checked first, and its error is set on that field.
		assertEquals("Please enter minimum 8 digits new password", newField.getError().toString());

		// 8 characters are enough for the new password, but the confirmation is checked too.
		assertNull(save("abcdefgh", "abcdefg"));
		assertEquals("Please enter minimum 8 digits confirm password", confirmField.getError().toString());

		// Both long enough but different.
		assertNull(save("abcdefgh", "abcdefgX"));
		// Unequal passwords are reported in a dialog, not as a field error.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enter valid confirm password", shadowOf(dialog).getMessage().toString());

		assertFalse(screen.isFinishing());
		// The old password still logs in, so nothing was sent.
		assertEquals(0, loginCode(PASSWORD));
	}

	@Test
	public void endedSessionShowsSessionExpiredAndKeepsPassword() throws Exception {
		// An id the server does not know is answered as an ended session. The screen shows
		// Authentication Failed and stays open.
		app().setSessionId("ended-session");

		Intent next = save("brew98765", "brew98765");

		assertEquals(ErrorScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("Authentication Failed", next.getStringExtra("title"));
		assertEquals("Session expired. Please login again", next.getStringExtra("description"));
		assertFalse(screen.isFinishing());
		assertEquals(0, loginCode(PASSWORD));
	}
}
