/*
 * Exercises the Login screen with READ_PHONE_STATE granted. A known salesman reaches Dashboard,
 * and the app keeps the salesman's id, name, session and synced feature list. A blank user id is
 * rejected on the field itself, and no screen starts. A wrong password opens ErrorScreen carrying
 * the server's text. Each test types into both fields, clicks login, lets the looper run, and then
 * reads the next started activity.
 */
package com.fennevex.teavalley.ui;

import static com.fennevex.teavalley.TestHost.app;
import static com.fennevex.teavalley.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.TestHost;
import com.fennevex.teavalley.errorhandling.ErrorScreen;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Login login;

	@Before
	public void startLogin() throws Exception {
		TestHost.start();
		// The salesman has allowed the phone-state permission that Login asks for.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		login = Robolectric.buildActivity(Login.class).setup().get();
	}

	private Intent logIn(String userId, String password) {
		((EditText) login.findViewById(R.id.user_id)).setText(userId);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		idle();
		// Null when the login click started no activity.
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void knownUserOpensDashboardAndKeepsSessionAndFeatures() throws Exception {
		Intent next = logIn(TestHost.SALESMAN, TestHost.PASSWORD);

		assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("101", app().getSalesmanId());
		assertEquals("Ravi Kumar", app().getSalesmanName());
		assertFalse(app().getSessionId().isEmpty());
		assertTrue(app().isFeatureAlreadySync());
		// The phone has no telephony id, so the login sent the fallback id.
		Field deviceId = Login.class.getDeclaredField("deviceId");
		deviceId.setAccessible(true);
		assertNotNull(deviceId.get(login));
		// Login is expected to store the synced features in view_configuration, with feature 4
		// holding status "0".
		Cursor features = app().getDbManager().getReadableDatabase()
				.rawQuery("SELECT status FROM view_configuration WHERE feature_id = ?", new String[] { "4" });
		assertTrue(features.moveToFirst());
		assertEquals("0", features.getString(0));
		features.close();
	}

	@Test
	public void blankUserIdShowsFieldErrorAndSendsNothing() {
		Intent next = logIn("", TestHost.PASSWORD);

		assertEquals("Required fields can not be left blank",
				((EditText) login.findViewById(R.id.user_id)).getError().toString());
		assertNull(next);
		// An empty session id shows that no session was opened.
		assertEquals("", app().getSessionId());
	}

	@Test
	public void wrongPasswordOpensErrorScreenWithProtocolText() {
		Intent next = logIn(TestHost.SALESMAN, "wrong-password");

		assertEquals(ErrorScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("Invalid user id or password", next.getStringExtra("description"));
		// A failed login must not leave a session behind either.
		assertEquals("", app().getSessionId());
	}
}
