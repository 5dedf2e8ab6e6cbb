/*
 * Covers the screen that edits or deletes an order already sent. Each test inserts order 7001 with
 * two item rows into the history tables and opens the screen with matching extras. It then drives
 * Edit/Save, Delete and their confirmation dialogs. A confirmed change rewrites the quantities,
 * marks the order "edit", opens ErrorScreen with a message and starts Upload; running that upload
 * sends the edit and sets the status back to "send". Declining keeps the data, and an order not
 * dated today offers no Edit or Delete.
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

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.TestHost;
import com.fennevex.teavalley.errorhandling.ErrorScreen;
import com.fennevex.teavalley.service.Upload;
import com.fennevex.teavalley.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryUpdateTest {
	private static final String ORDER = "7001";

	private OrderDetailsHistoryUpdateActivity screen;

	@Before
	public void prepare() throws Exception {
		TestHost.start();
		TestHost.fillMasterTables();
		TestHost.signIn();
	}

	/** An order of the given day, sent earlier: 5 of item 501 and 4 of item 502 (price type 1). */
	private void openOrderOf(String date) {
		SQLiteDatabase db = app().getDbManager().getWritableDatabase();
		// The inserts are positional, so they follow the tables' column order; status "send" makes
		// the order count as already sent.
		db.execSQL("INSERT INTO order_history VALUES (?, ?, ?, ?)", new Object[] { ORDER, "11", date, "send" });
		db.execSQL("INSERT INTO order_details_history VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] { ORDER, "501", "Green Leaf 250g", "5.00", "110", "550.0" });
		db.execSQL("INSERT INTO order_details_history VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] { ORDER, "502", "Black Dust 500g", "4.00", "75", "300.0" });
		// The totals 850.0 match the two rows, 550.0 + 300.0.
		Intent intent = new Intent(app(), OrderDetailsHistoryUpdateActivity.class)
				.putExtra(OrderDetailsHistoryUpdateActivity.KEY_ORDER_ID, ORDER)
				.putExtra(OrderDetailsHistoryUpdateActivity.KEY_DISTRIBUTOR_NAME, "Hill Traders")
				.putExtra(OrderDetailsHistoryUpdateActivity.KEY_NET_TOTAL_PRICE, "850.0")
				.putExtra(OrderDetailsHistoryUpdateActivity.KEY_GRAND_TOTAL_PRICE, "850.0")
				.putExtra(OrderDetailsHistoryUpdateActivity.Key_DateOfOrder, date)
				.putExtra(OrderDetailsHistoryUpdateActivity.Key_Status, "send");
		screen = Robolectric.buildActivity(OrderDetailsHistoryUpdateActivity.class, intent).setup().get();
		idle();
	}

	private EditText quantityField(String itemName) {
		ListView list = (ListView) screen.findViewById(R.id.order_details_history_list_large);
		// Under Robolectric a ListView has no laid-out children until populateItems builds them,
		// so the item index found can be used as the child index.
		shadowOf(list).populateItems();
		int row = shadowOf(list).findIndexOfItemContainingText(itemName);
		assertTrue("no row shows " + itemName, row >= 0);
		return (EditText) list.getChildAt(row).findViewById(R.id.edt_quantity);
	}

	/** Edit, then type the new quantities, then Save: the confirmation it asks. */
	private AlertDialog editTo(String greenLeaf, String blackDust) {
		Button edit = (Button) screen.findViewById(R.id.btn_edit);
		// The first click switches the screen into edit mode and relabels the button Save; the
		// second click, below, asks for confirmation.
		edit.performClick();
		idle();
		assertEquals("Save", edit.getText().toString());
		quantityField("Green Leaf 250g").setText(greenLeaf);
		quantityField("Black Dust 500g").setText(blackDust);
		edit.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to save changes ? ", shadowOf(confirm).getMessage().toString());
		return confirm;
	}

	private static List<String> quantities() {
		List<String> list = new ArrayList<String>();
		Cursor c = app().getDbManager().getReadableDatabase().rawQuery(
				"SELECT item_id, quantity FROM order_details_history WHERE server_order_id = ? ORDER BY item_id",
				new String[] { ORDER });
		while (c.moveToNext()) {
			// Each entry reads as item=quantity, sorted by item_id so comparisons don't depend on
			// insert order.
			list.add(c.getString(0) + "=" + c.getString(1));
		}
		c.close();
		return list;
	}

	private static String status() {
		Cursor c = app().getDbManager().getReadableDatabase()
				.rawQuery("SELECT status FROM order_history WHERE server_order_id = ?", new String[] { ORDER });
		// Assumes the order row exists; there is no check on moveToFirst.
		c.moveToFirst();
		String status = c.getString(0);
		c.close();
		return status;
	}

	@Test
	public void editedQuantitiesAreSavedAndUploaded() throws Exception {
		openOrderOf(Utility.getTodayDate());
		assertEquals("5.00", quantityField("Green Leaf 250g").getText().toString());
		// Quantity fields stay disabled until Edit is pressed.
		assertFalse(quantityField("Green Leaf 250g").isEnabled());

		editTo("7", "6").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// Typed quantities are stored with two decimals, so "7" is saved as "7.00".
		assertEquals(List.of("501=7.00", "502=6.00"), quantities());
		assertEquals("edit", status());
		Intent message = shadowOf(screen).getNextStartedActivity();
		assertEquals(ErrorScreen.class.getName(), message.getComponent().getClassName());
		assertEquals("Order Details Updated", message.getStringExtra("description"));

		TestHost.runStartedUpload();

		Map<String, List<String>> sent = null;
		// The last held edit for this order wins.
		for (Map<String, List<String>> held : TestHost.serverHolds("orderEdits")) {
			if (held.get("odrId").contains(ORDER)) {
				sent = held;
			}
		}
		assertNotNull(sent);
		// Items are sent as 502 then 501, and qty lines up pairwise with itmId: 502 is 6.00 and
		// 501 is 7.00.
		assertEquals(List.of("502", "501"), sent.get("itmId"));
		assertEquals(List.of("6.00", "7.00"), sent.get("qty"));
		assertEquals("send", status());
	}

	@Test
	@Config(qualifiers = "de")
	public void eachRowKeepsItsOwnEditInACommaLocaleAndAClearedRowIsEmptied() {
		openOrderOf(Utility.getTodayDate());
		Button edit = (Button) screen.findViewById(R.id.btn_edit);
		edit.performClick();
		idle();
		// The helper fills both rows. The check below expects the first row stored empty and the
		// second as 35.75 with a point, so each row keeps its own edit.
		TestHost.typeIntoTwoRows(quantityField("Green Leaf 250g"), quantityField("Black Dust 500g"));
		edit.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(List.of("501=", "502=35.75"), quantities());
	}

	@Test
	public void declinedSaveKeepsTheOrder() {
		openOrderOf(Utility.getTodayDate());

		editTo("7", "6").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		// Answering No finishes the screen without writing anything.
		assertTrue(screen.isFinishing());
		assertEquals(List.of("501=5.00", "502=4.00"), quantities());
		assertEquals("send", status());
		// No Upload may start for a declined save.
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void deleteZeroesTheQuantitiesAndMarksTheOrderEdited() {
		openOrderOf(Utility.getTodayDate());

		screen.findViewById(R.id.btn_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to delete ? ", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// Delete writes "0.0" with one decimal, unlike edit's two decimals.
		assertEquals(List.of("501=0.0", "502=0.0"), quantities());
		assertEquals("edit", status());
		assertEquals("Order Details Deleted", shadowOf(screen).getNextStartedActivity().getStringExtra("description"));
		// Delete starts Upload at once; this test does not run the upload.
		assertEquals(Upload.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void orderOfAnotherDayCannotBeChanged() {
		// A fixed past date never equals today, so the order is read-only.
		openOrderOf("2020-01-15");

		assertEquals(View.GONE, screen.findViewById(R.id.btn_edit).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_delete).getVisibility());
		assertEquals("5.00", quantityField("Green Leaf 250g").getText().toString());
	}
}
