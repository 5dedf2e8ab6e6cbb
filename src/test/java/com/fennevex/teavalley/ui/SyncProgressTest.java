/*
 * Checks the first start of MainActivity for a signed-in user: a progress dialog counts three
 * downloads, after which the feature flag is set, the distributor-retailer-category map holds
 * retailer 21's rows, and distributor 96's opening stock is stored with its quantities. A stock is
 * uploaded through TestHost before the activity starts, so there is opening stock to download.
 */
package com.fennevex.teavalley.ui;

import static com.fennevex.teavalley.TestHost.app;
import static com.fennevex.teavalley.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.fennevex.teavalley.TestHost;
import com.fennevex.teavalley.dao.DistributorRetailerCategoryBean;
import com.fennevex.teavalley.dao.OrderDetailsTempDAO;
import com.fennevex.teavalley.data.DBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncProgressTest {
	/** A distributor of this test only, so that its latest stock on the shared server is ours. */
	private static final String DISTRIBUTOR = "96";

	@Before
	public void signIn() throws Exception {
		TestHost.start();
		TestHost.signIn();
	}

	@Test
	public void startRunsTheThreeDownloadsToFullProgressAndStoresMapAndOpeningStock() throws Exception {
		// Only the quantity 37 is given here; the primary and secondary values 5, 3 and 2 asserted
		// below come from TestHost.uploadStock.
		TestHost.uploadStock(DISTRIBUTOR, "37");

		Robolectric.buildActivity(MainActivity.class).setup();
		idle();

		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, progress.getMax());
		assertEquals(3, progress.getProgress());
		// After the queued work has run, the dialog must have reached its maximum of 3 and be
		// closed.
		assertFalse(progress.isShowing());
		assertTrue(app().isFeatureAlreadySync());

		DBManager db = app().getDbManager();
		List<String> map = new ArrayList<String>();
		for (DistributorRetailerCategoryBean row : db.getdefaultDistributorIdForCategoryIdByRetailerId("21", "101")) {
			map.add(row.getDistributorId() + "/" + row.getRetailerId() + "/" + row.getCategoryId());
		}
		Collections.sort(map);
		// Sorted because the query's row order is not part of the check; retailer 21 is expected
		// under distributor 11 for categories 1 and 2.
		assertEquals(List.of("11/21/1", "11/21/2"), map);

		List<OrderDetailsTempDAO> details = db.getDistributorStockDetailIdDistributorIdAndItemId(DISTRIBUTOR, "501");
		assertEquals(1, details.size());
		OrderDetailsTempDAO stock = db.getDistributorStockListByDistributorIdAndItemId(
				details.get(0).getOrderDetailsId()).get(0);
		assertEquals("37", stock.getQuantity());
		assertEquals("5", stock.getItemPrimaryStock());
		assertEquals("3", stock.getItemSoSecondaryVolume());
		assertEquals("2", stock.getItemDistSecondaryVolume());
	}
}
