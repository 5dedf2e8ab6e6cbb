/*
 * Checks logout from the menu of the order-taking screen: the server session ends, the app forgets
 * it, and control returns through Dashboard to Login. The Dashboard intent is inspected first.
 * Then a Dashboard is built from that intent to show it forwards to Login and finishes.
 */
package com.fennevex.teavalley.ui;

import static com.fennevex.teavalley.TestHost.app;
import static com.fennevex.teavalley.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.TestHost;
import com.fennevex.teavalley.XMLparsers.DistributorOrderHandler;
import com.fennevex.teavalley.network.Connection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Before
	public void signIn() throws Exception {
		TestHost.start();
		TestHost.fillMasterTables();
		TestHost.signIn();
	}

	@Test
	public void logoutFromMenuEndsServerSessionClearsItAndLeadsToLogin() throws Exception {
		// The session is kept before logout so it can be replayed against the server afterwards.
		String session = app().getSessionId();
		TakeOrderListView takeOrder = Robolectric.buildActivity(TakeOrderListView.class,
				new Intent(app(), TakeOrderListView.class)).setup().get();
		idle();

		assertTrue(shadowOf(takeOrder).clickMenuItem(R.id.menu_logout));
		idle();

		// The server-side end is checked by replaying the old session on a feature-list request
		// and reading the parsed status code, not by looking at app state.
		String featureAnswer = new Connection(app()).getFeatureListXML(TestHost.SALESMAN, session);
		assertEquals(2, Connection.parse(featureAnswer, new DistributorOrderHandler()).getStatus().getStatusCode());
		assertEquals("", app().getSessionId());
		assertFalse(app().isSalesmanLoggedIn());
		assertTrue(takeOrder.isFinishing());
		Intent dashboardIntent = shadowOf(takeOrder).getNextStartedActivity();
		assertEquals(Dashboard.class.getName(), dashboardIntent.getComponent().getClassName());
		assertTrue(dashboardIntent.getBooleanExtra("LOGOUT", false));
		// The CLEAR_TOP bit must be set in the flags, so the Dashboard lower in the stack is
		// reused rather than stacked again.
		assertNotEquals(0, dashboardIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Activity dashboard = Robolectric.buildActivity(Dashboard.class, dashboardIntent).setup().get();
		Intent next = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
	}
}
