/*
 * Pins how each handler turns attributes into bean getters, using a private parse helper so each
 * test writes only the elements inside Response. Success bodies repeat row elements to show
 * document order is kept; error bodies carry a non-zero Sts and nothing else, after which the
 * lists read null for every list handler tested except FeaturesParser, whose list is empty. Doubly
 * escaped entities check that named text fields are HTML-unescaped after XML parsing, and the last
 * test feeds a Code that is not a number.
 */
package com.fennevex.teavalley.XMLparsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennevex.teavalley.dao.DistributorRetailerCategoryBean;
import com.fennevex.teavalley.dao.DistributorStockHistoryDao;
import com.fennevex.teavalley.dao.DistributorStockHistoryDetailDao;
import com.fennevex.teavalley.dao.FeatureConfigurationDAO;
import com.fennevex.teavalley.dao.FileCategoryDAO;
import com.fennevex.teavalley.dao.FileDAO;
import com.fennevex.teavalley.dao.FocDetailData;
import com.fennevex.teavalley.dao.GcmMessageDAO;
import com.fennevex.teavalley.dao.LoginBean;
import com.fennevex.teavalley.dao.OrderOfParticularCategoryBean;
import com.fennevex.teavalley.dao.OrderTempDAO;
import com.fennevex.teavalley.network.Connection;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Feeds each SAX handler of XMLparsers an answer in the server protocol's form
 * (<Response><Sts Code="N"/>...</Response>) through Connection.parse, and checks what it hands back,
 * on success and on a non-zero Sts code.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseHandlersTest {

	/**
	 * Wraps the body in an XML declaration and the Response root, so each test writes only the Sts
	 * element and what follows it; T keeps the result typed as the handler passed in, so its
	 * getters can be called directly.
	 */
	private static <T extends DefaultHandler> T parse(String body, T handler) throws Exception {
		return Connection.parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>" + body + "</Response>", handler);
	}

	/**
	 * Builds a self-closing Sts carrying only the Code attribute, e.g. sts(3) gives <Sts
	 * Code="3"/>.
	 */
	private static String sts(int code) {
		return "<Sts Code=\"" + code + "\"/>";
	}

	@Test
	public void serverTestLoginLogoutAndChangePasswordOnSuccess() throws Exception {
		// The extra Fennevex attribute on Sts is read into getStatusCodeFennevex beside the
		// numeric code.
		FennevexServerTestHandler server = parse("<Sts Code=\"0\" Fennevex=\"ok\"/>", new FennevexServerTestHandler());
		assertEquals(0, server.getStatus().getStatusCode());
		assertEquals("ok", server.getStatus().getStatusCodeFennevex());

		// Login attributes map to LoginBean as srId to salesman id, srNm to name, srPh to phone
		// number and sessId to session id.
		LoginHandler login = parse(sts(0)
				+ "<Login srId=\"101\" srNm=\"Asha Rai\" srPh=\"9800012345\" sessId=\"s-7f3a\"/>", new LoginHandler());
		assertEquals(0, login.getStatus().getStatusCode());
		LoginBean bean = login.getLoginList();
		assertEquals("101", bean.getSalesmanId());
		assertEquals("Asha Rai", bean.getSalesmanName());
		assertEquals("9800012345", bean.getSalesmanPhoneNumber());
		assertEquals("s-7f3a", bean.getSessionId());

		// Logout and change password answer with Sts alone, so the status code is all they report.
		assertEquals(0, parse(sts(0), new LogoutHandler()).getStatus().getStatusCode());
		assertEquals(0, parse(sts(0), new ChangePasswordHandler()).getStatus().getStatusCode());
	}

	@Test
	public void serverTestLoginLogoutAndChangePasswordOnError() throws Exception {
		// Without a Fennevex attribute on Sts the second status field stays null rather than
		// empty.
		FennevexServerTestHandler server = parse(sts(3), new FennevexServerTestHandler());
		assertEquals(3, server.getStatus().getStatusCode());
		assertNull(server.getStatus().getStatusCodeFennevex());

		// The body has no Login element, so getLoginList returns null; code reading the bean has
		// to check the status first.
		LoginHandler login = parse(sts(1), new LoginHandler());
		assertEquals(1, login.getStatus().getStatusCode());
		assertNull(login.getLoginList());

		// Code 2 reaches both status-only handlers unchanged.
		assertEquals(2, parse(sts(2), new LogoutHandler()).getStatus().getStatusCode());
		assertEquals(2, parse(sts(2), new ChangePasswordHandler()).getStatus().getStatusCode());
	}

	@Test
	public void statusOnlyHandlersReportTheCode() throws Exception {
		// the upload calls, the retailer edit and the GCM reply answer nothing after Sts
		assertEquals(0, parse(sts(0), new DistributorOrderHandler()).getStatus().getStatusCode());
		assertEquals(0, parse(sts(0), new EditRetailerHandler()).getStatus().getStatusCode());
		assertEquals(0, parse(sts(0), new GcmReplyMessageHandler()).getStatus().getStatusCode());

		// Each handler returns the code as sent, including 7, for which ErrorCode.getErrorString
		// gives "Unknown error (code 7)".
		assertEquals(3, parse(sts(3), new DistributorOrderHandler()).getStatus().getStatusCode());
		assertEquals(2, parse(sts(2), new EditRetailerHandler()).getStatus().getStatusCode());
		assertEquals(7, parse(sts(7), new GcmReplyMessageHandler()).getStatus().getStatusCode());
	}

	@Test
	public void featuresParserKeepsIdAndStatusAndIsEmptyOnError() throws Exception {
		// Feature attributes map featureid to the logical id and status to the visibility status;
		// the two rows keep document order.
		FeaturesParser ok = parse(sts(0)
				+ "<Feature featureid=\"F_ORDER\" featureName=\"Take order\" LasteUpdateDate=\"2024-03-01\" status=\"1\"/>"
				+ "<Feature featureid=\"F_STOCK\" featureName=\"Stock\" LasteUpdateDate=\"2024-03-02\" status=\"0\"/>",
				new FeaturesParser());
		assertEquals(0, ok.getStatus().getStatusCode());
		List<FeatureConfigurationDAO> features = ok.getFeatureList();
		assertEquals(2, features.size());
		assertEquals("F_ORDER", features.get(0).getFeatureLogicalId());
		assertEquals("1", features.get(0).getViewVisibilityStatus());
		assertEquals("F_STOCK", features.get(1).getFeatureLogicalId());
		assertEquals("0", features.get(1).getViewVisibilityStatus());

		// unlike the other list handlers, its list is made in the constructor: empty, not null
		FeaturesParser refused = parse(sts(2), new FeaturesParser());
		assertEquals(2, refused.getStatus().getStatusCode());
		assertTrue(refused.getFeatureList().isEmpty());
	}

	@Test
	public void distributorHandlersBuildTheirRows() throws Exception {
		// Each DstRetCat element becomes one bean with its distributor, retailer and category ids,
		// in document order.
		DistributorRetailerCategoryHandler cat = parse(sts(0)
				+ "<DstRetCat dstId=\"D1\" retId=\"R10\" catId=\"C3\"/>"
				+ "<DstRetCat dstId=\"D2\" retId=\"R11\" catId=\"C4\"/>", new DistributorRetailerCategoryHandler());
		assertEquals(0, cat.getStatus().getStatusCode());
		List<DistributorRetailerCategoryBean> rows = cat.getDistributorRetailerCategoryList();
		assertEquals(2, rows.size());
		assertEquals("D1", rows.get(0).getDistributorId());
		assertEquals("R10", rows.get(0).getRetailerId());
		assertEquals("C3", rows.get(0).getCategoryId());
		assertEquals("D2", rows.get(1).getDistributorId());

		// each StkLst belongs to the DstLst before it
		DistributorOpeningStockHandler open = parse(sts(0)
				+ "<DstLst dstId=\"D1\"/>"
				+ "<StkLst itmId=\"I1\" opQty=\"10\" priQty=\"4\" soQty=\"3\" distQty=\"2\"/>"
				+ "<StkLst itmId=\"I2\" opQty=\"5\" priQty=\"1\" soQty=\"0\" distQty=\"1\"/>"
				+ "<DstLst dstId=\"D2\"/>"
				+ "<StkLst itmId=\"I1\" opQty=\"7\" priQty=\"0\" soQty=\"2\" distQty=\"0\"/>",
				new DistributorOpeningStockHandler());
		assertEquals(0, open.getStatus().getStatusCode());
		// One OrderTempDAO is made per DstLst, two here, while the items collect into a separate
		// flat list.
		List<OrderTempDAO> dists = open.getOrderHistoryList();
		assertEquals(2, dists.size());
		// the distributor id goes into retailerId (SyncManager matches items against it)
		assertEquals("D1", dists.get(0).getRetailerId());
		assertEquals("D2", dists.get(1).getRetailerId());
		// Fields the response lacks are set to fixed values: status "send" and empty strings for
		// the order date and location provider, not null.
		assertEquals("send", dists.get(0).getStatus());
		assertEquals("", dists.get(0).getDateOfOrder());
		assertEquals("", dists.get(0).getLocationProvider());
		List<OrderOfParticularCategoryBean> items = open.getOrderDetailsHistoryList();
		assertEquals(3, items.size());
		// StkLst maps opQty to item quantity, priQty to primary stock, soQty to SO secondary
		// volume and distQty to distributor secondary volume; the third item, under D2, carries 7.
		OrderOfParticularCategoryBean first = items.get(0);
		assertEquals("D1", first.getDistributorId());
		assertEquals("I1", first.getItemId());
		assertEquals("10", first.getItemQuantity());
		assertEquals("4", first.getItemPrimaryStock());
		assertEquals("3", first.getItemSoSecondaryVolume());
		assertEquals("2", first.getItemDistSecondaryVolume());
		assertEquals("D1", items.get(1).getDistributorId());
		assertEquals("I2", items.get(1).getItemId());
		assertEquals("D2", items.get(2).getDistributorId());
		assertEquals("7", items.get(2).getItemQuantity());

		// stockLst and stockDtls fill two separate lists; each detail keeps the stockId attribute
		// it was given, which is what ties SD1 to S1 and SD2 to S2.
		DistributorStockHistoryHandler history = parse(sts(0)
				+ "<stockLst stockId=\"S1\" dstId=\"D1\" dtOdr=\"2024-03-01\" tymOdr=\"09:15\"/>"
				+ "<stockLst stockId=\"S2\" dstId=\"D1\" dtOdr=\"2024-03-05\" tymOdr=\"17:40\"/>"
				+ "<stockDtls stockdtlsId=\"SD1\" itmId=\"I1\" stockId=\"S1\" itmNm=\"Green Tea 250g\" qty=\"12\"/>"
				+ "<stockDtls stockdtlsId=\"SD2\" itmId=\"I2\" stockId=\"S2\" itmNm=\"Black Tea 1kg\" qty=\"3\"/>",
				new DistributorStockHistoryHandler());
		assertEquals(0, history.getStatus().getStatusCode());
		List<DistributorStockHistoryDao> stocks = history.getOrderHistoryList();
		assertEquals(2, stocks.size());
		// stockLst maps dtOdr to the date and tymOdr to the time, both kept as the strings sent.
		assertEquals("S1", stocks.get(0).getStockid());
		assertEquals("D1", stocks.get(0).getDistributorid());
		assertEquals("2024-03-01", stocks.get(0).getDate());
		assertEquals("09:15", stocks.get(0).getTime());
		assertEquals("S2", stocks.get(1).getStockid());
		// Detail attributes map stockdtlsId to the detail id, itmNm to the item name and qty to
		// the quantity.
		List<DistributorStockHistoryDetailDao> details = history.getOrderDetailsHistoryList();
		assertEquals(2, details.size());
		assertEquals("SD1", details.get(0).getStockdetailid());
		assertEquals("I1", details.get(0).getItemid());
		assertEquals("S1", details.get(0).getStockid());
		assertEquals("Green Tea 250g", details.get(0).getItemname());
		assertEquals("12", details.get(0).getQty());
		assertEquals("S2", details.get(1).getStockid());
	}

	@Test
	public void fileFocAndGcmHandlersBuildTheirRows() throws Exception {
		// "&amp;amp;" reaches the handler as "&amp;", which Html.fromHtml / unescapeHtml turn into "&"
		FileCategoryHandler cats = parse(sts(0)
				+ "<FileCat fcatId=\"FC1\" fcatdesc=\"Tea &amp;amp; Snacks\" sts=\"A\" lstUpdtSts=\"2024-03-01 10:00\"/>",
				new FileCategoryHandler());
		assertEquals(0, cats.getStatus().getStatusCode());
		List<FileCategoryDAO> catList = cats.getFileCategoryList();
		assertEquals(1, catList.size());
		assertEquals("FC1", catList.get(0).getfCatId());
		assertEquals("Tea & Snacks", catList.get(0).getfCatDesc());
		assertEquals("A", catList.get(0).getSts());
		assertEquals("2024-03-01 10:00", catList.get(0).getLstUpdtSts());

		// The doubly escaped ampersand in fileUrl is unescaped like the description, so the query
		// reads id=9&v=2; the other attributes pass through as given.
		FileHandler files = parse(sts(0)
				+ "<Files fileId=\"F9\" fcatId=\"FC1\" fileDesc=\"Price list &amp;amp; offers\" fileName=\"prices\""
				+ " fileExt=\"pdf\" fileUrl=\"http://files.example/get?id=9&amp;amp;v=2\" sts=\"A\" lstUpdtSts=\"2024-03-02\"/>",
				new FileHandler());
		assertEquals(0, files.getStatus().getStatusCode());
		List<FileDAO> fileList = files.getFileList();
		assertEquals(1, fileList.size());
		FileDAO file = fileList.get(0);
		assertEquals("F9", file.getFileId());
		assertEquals("FC1", file.getfCatId());
		assertEquals("Price list & offers", file.getFileDesc());
		assertEquals("prices", file.getFileName());
		assertEquals("pdf", file.getFileExt());
		assertEquals("http://files.example/get?id=9&v=2", file.getFileUrl());
		assertEquals("A", file.getSts());
		assertEquals("2024-03-02", file.getLstUpdtSts());

		// disItm maps focId to the FOC id, frItmId to the free item id and frItmQty to the free
		// quantity, one bean per element.
		FocDetailHandler foc = parse(sts(0)
				+ "<disItm focId=\"FO1\" frItmId=\"I5\" frItmQty=\"2\"/>"
				+ "<disItm focId=\"FO2\" frItmId=\"I6\" frItmQty=\"1\"/>", new FocDetailHandler());
		assertEquals(0, foc.getStatus().getStatusCode());
		List<FocDetailData> focList = foc.getFocDetailList();
		assertEquals(2, focList.size());
		assertEquals("FO1", focList.get(0).getFocId());
		assertEquals("I5", focList.get(0).getFreeItemId());
		assertEquals("2", focList.get(0).getFreeQty());
		assertEquals("FO2", focList.get(1).getFocId());

		// Subject and message are unescaped, so "&amp;lt;photos&amp;gt;" ends as "<photos>"; Img
		// maps to the sample-bag photo status and rply to the reply message.
		GcmMessagesHandler gcm = parse(sts(0)
				+ "<Message msgId=\"M1\" srId=\"101\" dt=\"2024-03-01\" tym=\"08:30\" sub=\"Stock &amp;amp; sales\""
				+ " msg=\"Send &amp;lt;photos&amp;gt; today\" Img=\"1\" sts=\"U\" rply=\"Done\"/>", new GcmMessagesHandler());
		assertEquals(0, gcm.getStatus().getStatusCode());
		List<GcmMessageDAO> messages = gcm.getGcmMessagesList();
		assertEquals(1, messages.size());
		GcmMessageDAO m = messages.get(0);
		assertEquals("M1", m.getMessageId());
		assertEquals("101", m.getSalesmanId());
		assertEquals("2024-03-01", m.getDate());
		assertEquals("08:30", m.getTime());
		assertEquals("Stock & sales", m.getSubject());
		assertEquals("Send <photos> today", m.getMessage());
		assertEquals("1", m.getTakePhotoOfSampleBagStatus());
		assertEquals("U", m.getStatus());
		assertEquals("Done", m.getReplyMessage());
	}

	@Test
	public void listHandlersLeaveTheirListsNullOnANonZeroCode() throws Exception {
		// Each body here holds only a non-zero Sts, and each getter then returns null, so code
		// reading these lists must check the status or null first.
		DistributorRetailerCategoryHandler cat = parse(sts(2), new DistributorRetailerCategoryHandler());
		assertEquals(2, cat.getStatus().getStatusCode());
		assertNull(cat.getDistributorRetailerCategoryList());

		// Both lists of the two-list handlers stay null, not only the header list.
		DistributorOpeningStockHandler open = parse(sts(2), new DistributorOpeningStockHandler());
		assertEquals(2, open.getStatus().getStatusCode());
		assertNull(open.getOrderHistoryList());
		assertNull(open.getOrderDetailsHistoryList());

		DistributorStockHistoryHandler history = parse(sts(3), new DistributorStockHistoryHandler());
		assertEquals(3, history.getStatus().getStatusCode());
		assertNull(history.getOrderHistoryList());
		assertNull(history.getOrderDetailsHistoryList());

		FileCategoryHandler cats = parse(sts(2), new FileCategoryHandler());
		assertEquals(2, cats.getStatus().getStatusCode());
		assertNull(cats.getFileCategoryList());

		FileHandler files = parse(sts(2), new FileHandler());
		assertEquals(2, files.getStatus().getStatusCode());
		assertNull(files.getFileList());

		FocDetailHandler foc = parse(sts(1), new FocDetailHandler());
		assertEquals(1, foc.getStatus().getStatusCode());
		assertNull(foc.getFocDetailList());

		GcmMessagesHandler gcm = parse(sts(2), new GcmMessagesHandler());
		assertEquals(2, gcm.getStatus().getStatusCode());
		assertNull(gcm.getGcmMessagesList());
	}

	@Test
	public void nonNumericCodeIsReadAsZero() throws Exception {
		// A Code such as "OK" that is not a number gives status 0, and the handler goes on to
		// build its one row as on a success.
		DistributorRetailerCategoryHandler h = parse("<Sts Code=\"OK\"/><DstRetCat dstId=\"D1\" retId=\"R1\" catId=\"C1\"/>",
				new DistributorRetailerCategoryHandler());
		assertEquals(0, h.getStatus().getStatusCode());
		assertEquals(1, h.getDistributorRetailerCategoryList().size());
		assertEquals("R1", h.getDistributorRetailerCategoryList().get(0).getRetailerId());
	}
}
