/*
 * Builds a form-encoded POST for each server call and sends it to the server_url resource with the
 * call name appended; the response body comes back as text, and callers feed it to parse with a
 * SAX handler. Every call except ServerTest, Login and FeatureList starts from the session fields
 * read from the application at call time, then appends its own fields. Upload calls repeat the
 * same field names for each line or item, so the server can only pair the values by their order.
 */
package com.fennevex.teavalley.network;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.dao.CommunicationDao;
import com.fennevex.teavalley.dao.OrderDetailsHistoryDAO;
import com.fennevex.teavalley.dao.OrderDetailsTempDAO;
import com.fennevex.teavalley.dao.OrderOfParticularCategoryBean;
import com.fennevex.teavalley.dao.OrderTempDAO;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The calls to the server: each is a POST of form fields to the base URL (the string resource
 * server_url) plus the call's name, and returns the XML answer as text.
 */
public class Connection {
	/**
	 * This one value serves as both the connect timeout and the socket read timeout, so a stalled
	 * call fails instead of hanging.
	 */
	private static final int TIMEOUT_MILLIS = 30000;
	private final SoloApplication app;

	public Connection(SoloApplication app) {
		this.app = app;
	}

	/** Parses an answer with the given handler and returns the handler. */
	public static <T extends DefaultHandler> T parse(String xml, T handler) throws Exception {
		// Each call builds a new SAX reader, and parser or I/O errors propagate to the caller; the
		// same handler is returned, typed, so the caller can read what it collected.
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		return handler;
	}

	private String post(String call, List<NameValuePair> fields) throws ClientProtocolException, IOException {
		// Each call gets its own client, and the finally block shuts it down even when execute or
		// reading the body throws.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MILLIS);
		try {
			// The call name is appended to the resource with no separator added between them.
			HttpPost post = new HttpPost(app.getString(R.string.server_url) + call);
			post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
			HttpResponse response = client.execute(post);
			int code = response.getStatusLine().getStatusCode();
			// The body is read before the status check, so the entity is consumed either way; any
			// status other than 200 discards it and throws an IOException naming the code and the
			// call.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (code != 200) {
				throw new IOException("Server answered HTTP " + code + " to " + call);
			}
			return body;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * A null value is sent as an empty field, so every field name is always present; for example,
	 * a missing session id goes out as an empty sessId.
	 */
	private static void add(List<NameValuePair> fields, String name, String value) {
		fields.add(new BasicNameValuePair(name, value == null ? "" : value));
	}

	/** The fields of the logged-in session, which every call but ServerTest and Login sends. */
	private List<NameValuePair> session() {
		// The IDs are read when the call is made, so calls made after a login use the new session.
		return session(app.getSalesmanId(), app.getSessionId());
	}

	private static List<NameValuePair> session(String salesmanId, String sessionId) {
		// Returns a new mutable list on each call, which callers then extend with their own
		// fields.
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		add(fields, "srId", salesmanId);
		add(fields, "sessId", sessionId);
		return fields;
	}

	public String getFennevexServerResponse() throws ClientProtocolException, IOException {
		return post("ServerTest", new ArrayList<NameValuePair>());
	}

	public String getLoginXML(String userId, String password, String deviceId)
			throws ClientProtocolException, IOException {
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		add(fields, "usrId", userId);
		add(fields, "pwd", password);
		add(fields, "devId", deviceId);
		return post("Login", fields);
	}

	/**
	 * Takes the IDs explicitly instead of reading them from the application, unlike the other
	 * session calls.
	 */
	public String getFeatureListXML(String salesmanId, String sessionId) throws ClientProtocolException, IOException {
		return post("FeatureList", session(salesmanId, sessionId));
	}

	public String sendChangePassword(String newPassword) throws ClientProtocolException, IOException {
		List<NameValuePair> fields = session();
		add(fields, "newPwd", newPassword);
		return post("ChangePassword", fields);
	}

	public String getLogoutXML() throws ClientProtocolException, IOException {
		return post("Logout", session());
	}

	public String getDistributorRetailerCategoryXML() throws ClientProtocolException, IOException {
		return post("DistributorRetailerCategory", session());
	}

	public String getDistributorOpeningStockXML() throws ClientProtocolException, IOException {
		return post("DistributorOpeningStock", session());
	}

	public String getDistributorStockHistoryXML(String distributorId) throws ClientProtocolException, IOException {
		List<NameValuePair> fields = session();
		add(fields, "dstId", distributorId);
		return post("DistributorStockHistory", fields);
	}

	/**
	 * Order and stock uploads both use this, so the place fields have the same names and order in
	 * both requests.
	 */
	private void addPlace(List<NameValuePair> fields, OrderTempDAO header) {
		add(fields, "dtOdr", header.getDateOfOrder());
		add(fields, "tymOdr", header.getTimeOfOrder());
		add(fields, "stTym", header.getStartTimeOfOrder());
		add(fields, "lat", header.getLatitude());
		add(fields, "lng", header.getLongitude());
		add(fields, "acc", header.getAccuracyLevel());
		add(fields, "locPrv", header.getLocationProvider());
	}

	public String uploadOrder(OrderTempDAO order, List<OrderDetailsTempDAO> lines)
			throws ClientProtocolException, IOException {
		List<NameValuePair> fields = session();
		add(fields, "retId", order.getRetailerId());
		add(fields, "srvRetId", order.getServerRetailerId());
		add(fields, "dstId", order.getDistributorId());
		addPlace(fields, order);
		add(fields, "odrTyp", order.getOrderType());
		add(fields, "amt", order.getTotalInvoiceAmount());
		// Each line adds itmId, qty, price and total in that order; two lines send each name
		// twice, and an empty list sends only the header fields.
		for (OrderDetailsTempDAO line : lines) {
			add(fields, "itmId", line.getItemId());
			add(fields, "qty", line.getQuantity());
			add(fields, "price", line.getPriceValue());
			add(fields, "total", line.getTotal());
		}
		return post("UploadOrder", fields);
	}

	public String uploadDistributorStock(OrderTempDAO stock, List<OrderOfParticularCategoryBean> items)
			throws ClientProtocolException, IOException {
		List<NameValuePair> fields = session();
		add(fields, "dstId", stock.getDistributorId());
		addPlace(fields, stock);
		// Each item adds six fields in a fixed order, repeated once per item.
		for (OrderOfParticularCategoryBean item : items) {
			add(fields, "itmId", item.getItemId());
			add(fields, "itmNm", item.getItemName());
			add(fields, "opQty", item.getItemQuantity());
			add(fields, "priQty", item.getItemPrimaryStock());
			add(fields, "soQty", item.getItemSoSecondaryVolume());
			add(fields, "distQty", item.getItemDistSecondaryVolume());
		}
		return post("UploadDistributorStock", fields);
	}

	public String uploadCommunication(CommunicationDao comm) throws ClientProtocolException, IOException {
		List<NameValuePair> fields = session();
		add(fields, "retId", comm.getId());
		add(fields, "typ", comm.getType());
		add(fields, "rsn", comm.getReason());
		add(fields, "subRsn", comm.getSubReason());
		add(fields, "msg", comm.getMsg());
		add(fields, "dt", comm.getDate());
		add(fields, "tym", comm.getTime());
		add(fields, "img", comm.getPhoto());
		return post("UploadCommunication", fields);
	}

	/**
	 * The edit is identified only by the server's order id and the full current list of lines.
	 */
	public String uploadOrderEdit(String serverOrderId, List<OrderDetailsHistoryDAO> lines)
			throws ClientProtocolException, IOException {
		List<NameValuePair> fields = session();
		add(fields, "odrId", serverOrderId);
		for (OrderDetailsHistoryDAO line : lines) {
			add(fields, "itmId", line.getItemId());
			add(fields, "qty", line.getQuantity());
			add(fields, "price", line.getPriceValue());
			add(fields, "total", line.getTotal());
		}
		return post("UploadOrderEdit", fields);
	}
}
