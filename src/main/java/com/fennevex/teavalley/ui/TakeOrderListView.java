/*
 * Screen where a salesman enters item quantities for one retailer and saves them as an order in
 * local temporary tables. On creation a chain of three background tasks runs in order:
 * FetchDataForDistributor picks the distributor, FetchCategoryList works out the city's price
 * type, and FetchData loads the item list into the adapter. Each task starts the next one from its
 * onPostExecute, because each needs the value the one before it stored in a field. Saving writes
 * an order header with location and GPS-adjusted times, then one detail row per filled item, and
 * then starts the Upload service. The options menu offers logout, which parses a server XML reply
 * and clears the session values on the application object.
 */
package com.fennevex.teavalley.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.XMLparsers.LogoutHandler;
import com.fennevex.teavalley.adapter.TakeOrderListAdapter;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.dao.DistributorMasterCategoryBean;
import com.fennevex.teavalley.dao.DistributorRetailerCategoryBean;
import com.fennevex.teavalley.dao.LocationBean;
import com.fennevex.teavalley.dao.OrderDetailsTempDAO;
import com.fennevex.teavalley.dao.OrderTempDAO;
import com.fennevex.teavalley.dao.ResponseStatus;
import com.fennevex.teavalley.dao.RetailerToDistriburorMapDao;
import com.fennevex.teavalley.dao.SubCategoryBean;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.errorhandling.ErrorScreen;
import com.fennevex.teavalley.log.Log;
import com.fennevex.teavalley.network.Connection;
import com.fennevex.teavalley.service.Upload;
import com.fennevex.teavalley.utility.ErrorCode;
import com.fennevex.teavalley.utility.MyLocation;
import com.fennevex.teavalley.utility.MyLocationAppMain;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Fields here are shared between the UI thread and the AsyncTasks: mItemList is replaced in
 * FetchData's background step and later read by the adapter and the save button, priceType is set
 * by FetchCategoryList, and selectedDistributorId is set by FetchDataForDistributor before the
 * items load.
 */
public class TakeOrderListView extends Activity {
    SoloApplication app;
    DBManager db;
    Connection con;
    TextView labelCategory, colon;
    boolean isScreenIsLarge = false;
    EditText valCategory, valSuggestion;

    Button save, photo, home;
    ListView brand_list;
    /**
     * Set by FetchCategoryList from the city's price type, with 0 turned into 1; it filters the
     * item query and is written into every order detail row.
     */
    int priceType;
    TakeOrderListAdapter orderAdapter;
    ScrollView scrollView;
    ConnectivityManager connectivityManager;
    boolean connected = false;

    String selectedBrandId = "", selectedBrandName = "", selectedBrandSuggestion = "", salesmanId;
    String selectedId = "";
    /**
     * Font size divided by screen density, for example 26 / 2.0 = 13, which setTextSize then
     * applies in scaled pixels.
     */
    int dp = 0;
    int fontSize = 0;
    String retailerId, sendRetailerId;

    public static final int ITEM_TYPE_NORMAL = 1;

    protected static final String TAG = "TakeOrderListView";
    MyLocation locationLocal;
    MyLocationAppMain locationMain;
    LocationBean locationBean;
    LocationBean locationBeanLocal;
    LocationBean locationBeanMain;

    /**
     * Filled with the Base64 text of the camera thumbnail in onActivityResult.
     */
    String img_str_base64 = null;
    /**
     * Request code for the camera screen; onActivityResult does not compare against it, so any
     * returned result with a "data" extra is encoded.
     */
    static final int CAMERA_PIC_ORDER = 101;
    /**
     * Distributor id passed in by the caller as the "retDistributorId" extra;
     * FetchDataForDistributor uses it for any non-null checkId other than "AD", and also when
     * checkId is "AD".
     */
    String retailerDistributorId = "";


    /**
     * Items offered for ordering; an item counts as ordered when its quantity string is not empty.
     */
    List<SubCategoryBean> mItemList = new ArrayList<SubCategoryBean>();

    List<DistributorRetailerCategoryBean> mDefaultDistributorCategoryList = null;
    /**
     * Only the first entry is used, as the distributor id of the saved order.
     */
    List<DistributorMasterCategoryBean> mDistributorMasterCategoryList = null;


    /**
     * Retailer-to-distributor mapping, read only when checkId is null or "AD".
     */
    RetailerToDistriburorMapDao mRetailer = null;
    String selectedDistributorId = "";
/**
 * Mode flag from the "checkId" extra; may be null when the extra is absent.
 */
String checkId="";

    /**
     * Back does not close the screen directly: a confirmation dialog appears, and only YES
     * finishes the activity, discarding any quantities entered.
     */
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm...");
        alertDialogBuilder.setMessage("Are you sure want to leave without Take Order");
        alertDialogBuilder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        TakeOrderListView.this.finish();
                    }
                });
        alertDialogBuilder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }
    /**
     * Picks locationBean from the two location finders in a fixed order of preference: a GPS fix
     * from the local finder, then a GPS fix from the app-wide finder, then a network fix from the
     * local finder. If none of these apply, or a getter throws, locationBean keeps the value it
     * had before the call.
     */
    private void setFinalLocationBean() {
        final String SOURCE_GPS = "Gps";
        try {

            locationBeanLocal = locationLocal.getLocationDetails();
            locationBeanMain = locationMain.getLocationDetails();

            long tabTime = Calendar.getInstance().getTimeInMillis();

            if (locationBeanLocal.getLocationProvider().equals(SOURCE_GPS)) {
                locationBean = locationBeanLocal;
            } else if (locationBeanMain.getLocationProvider().equals(SOURCE_GPS) && !locationBeanMain.getAccuracy().equals("0.0") && (Double.parseDouble(String.valueOf(tabTime)) - Double.parseDouble(locationBeanMain.getTimeOfGPS())) <= (30 * 60 * 1000)) {
                locationBean = locationBeanMain;
            } else if (locationBeanLocal.getLocationProvider().equals("Network")) {
                locationBean = locationBeanLocal;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.printStackTrack(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (SoloApplication) getApplication();
        con = new Connection(app);
        db = app.getDbManager();
        // The screen size bucket decides orientation and base font size: small 20 and normal 26 in
        // portrait, large 30 and anything else 26 in landscape.
        switch ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fontSize = 20;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fontSize = 26;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fontSize = 30;
                isScreenIsLarge = true;
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isScreenIsLarge = true;
                fontSize = 26;
        }
        setContentView(R.layout.take_order_list_view);
        home = (Button) findViewById(R.id.home);
        brand_list = (ListView) findViewById(R.id.brand_list);
        // Lets focusable widgets inside the list rows take focus instead of the row itself.
        brand_list.setItemsCanFocus(true);

        save = (Button) findViewById(R.id.save);
        photo = (Button) findViewById(R.id.photo);
        TextView textKG = (TextView) findViewById(R.id.kg);
        TextView textItem = (TextView) findViewById(R.id.items);


        // Converts the chosen font size to the value passed to setTextSize.
        dp = (int) (fontSize / getResources().getDisplayMetrics().density);

        textKG.setTextSize(dp);
        textItem.setTextSize(dp);
        save.setTextSize(dp);

        locationBean = new LocationBean();
        retailerId = app.getRetailerId();
        salesmanId = app.getSalesmanId();
        Intent intent = getIntent();
        // Both extras can be null when the caller did not set them; FetchDataForDistributor treats
        // a null checkId like "AD" when deciding which distributor to use.
        retailerDistributorId = intent.getStringExtra("retDistributorId");
        checkId = intent.getStringExtra("checkId");



        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order is saved only if at least one item has a quantity that is non-empty
                // after trimming; with no filled items, a non-empty list opens the error screen
                // and an empty list does nothing.
                boolean itemFilled = false;
                for (int i = 0; i < mItemList.size(); i++) {
                    if (!mItemList.get(i).getQuantity().toString().trim().equals("")) {
                        itemFilled = true;
                        break;
                    }
                }
                if (itemFilled) {
                    // Writes the order locally first, then shows the message screen (which
                    // finishes this activity) and starts the upload service to send pending
                    // orders.
                    sendOrderData();
                    showMessage("Last order is successfully saved", "");
                    sendOrderToServerFunction();
                } else {
                    if (mItemList.size() > 0) {
                        Intent i = new Intent(TakeOrderListView.this, ErrorScreen.class);
                        i.putExtra("title", "");
                        i.putExtra("description", "Please enter quantity at least one of them.");
                        i.putExtra("savedCode", "");
                        startActivity(i);
                    }
                }

            }

        });

        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TakeOrderListView.this, Dashboard.class);
                // Returns to an existing Dashboard and clears the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera screen is asked for a resized photo; its thumbnail comes back through
                // onActivityResult.
                Intent cameraIntent = new Intent(TakeOrderListView.this, CameraActivity.class);
                cameraIntent.putExtra(CameraActivity.KEY_PHOTO_RESIZED_OR_NOT, true);
                startActivityForResult(cameraIntent, CAMERA_PIC_ORDER);
            }
        });


        // Starts the loading chain: distributor, then price type, then items.
        new FetchDataForDistributor().execute();


    }

    /**
     * Shows the message screen and finishes this activity, so the order screen is not returned to
     * afterwards.
     */
    public void showMessage(String desc, String savedCode) {
        Intent i = new Intent(TakeOrderListView.this, ErrorScreen.class);
        i.putExtra("title", "Message");
        i.putExtra("description", desc);
        i.putExtra("savedCode", savedCode);
        startActivity(i);
        finish();
    }

    /**
     * The upload runs as a service, so it keeps going after this activity has finished.
     */
    public void sendOrderToServerFunction() {
        Intent i = new Intent(this, Upload.class);
        startService(i);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code; only a returned Intent carrying a "data" byte
        // array changes img_str_base64, and an encoding failure is logged while the previous value
        // is kept.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                byte thumbnailRaw[] = (byte[]) extras.get("data");
                try {
                    // Base64.DEFAULT adds line breaks to the encoded output.
                    img_str_base64 = Base64.encodeToString(thumbnailRaw, Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.printStackTrack(e);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_logout) {
            // Logout goes through the server first; session values are cleared only after a
            // success status in LogoutTask.
            new LogoutTask().execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the session values kept on the application object so the next launch treats the
     * salesman as logged out.
     */
    public void clearSharedPreferences() {
        app.setSalesmanName("");
        app.setSessionId("");
        app.setRetailerId("");
        app.setMorningAttendance("");
        app.setEveningAttendance("");
        app.setSalesmanLoggedIn(false);
    }

    /**
     * Returns true when there is an active network that is available and connected or connecting;
     * if the lookup throws, it returns whatever the connected field held before.
     */
    public boolean IsInternetAvailable(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            connected = info != null && info.isAvailable() && info.isConnectedOrConnecting();
        } catch (Exception e) {
            Log.d("connectivity", e.toString());
        }
        return connected;
    }

    /**
     * For example "12" and "-3.5" match, while "" and "3." do not.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Marks an item valid when its quantity is non-empty, numeric and at least 0, then returns
     * true at the first invalid item, true if all are valid, and false only for an empty list. For
     * example, quantities ["2", ""] return true at index 1, and ["2", "3"] also return true.
     */
    private boolean checkValueValidation() {
        boolean value = false;
        String getQuantity;
        boolean[] chk = new boolean[mItemList.size()];
        for (int j = 0; j < mItemList.size(); j++) {
            getQuantity = mItemList.get(j).getQuantity();
            if (!getQuantity.toString().trim().equals("")
                    && isNumeric(getQuantity.toString())) {
                float decVal = Float.valueOf(getQuantity.toString());
                if (decVal >= 0) {
                    chk[j] = true;
                }

            }
        }
        for (int i = 0; i < mItemList.size(); i++) {
            if (!chk[i]) {
                return true;
            } else {
                value = true;
            }
        }
        return value;
    }

    /**
     * Builds and stores the order header, then its detail rows. The location finders are started
     * or reused here, so the location and times come from whatever fix they hold at save time.
     */
    @SuppressLint("SimpleDateFormat")
    private void sendOrderData() {
        sendRetailerId = retailerId;
        // Location finders are kept on the application object, so an order reuses one that has
        // already started; the local one is dropped once an order has stopped it.
        if (app.getTakeOrderLocation() != null) {
            locationLocal = app.getTakeOrderLocation();
        } else {
            locationLocal = new MyLocation();
            locationLocal.startFindingLocation(TakeOrderListView.this);
            app.setTakeOrderLocation(locationLocal);
        }
        if (app.getAppMainLocation() != null) {
            locationMain = app.getAppMainLocation();
        } else {
            locationMain = new MyLocationAppMain();
            locationMain.startFindingLocation(TakeOrderListView.this);
            app.setAppMainLocation(locationMain);
        }
        locationBean = new LocationBean();
        // locationBean is reset just before selection, so a failed selection leaves an empty bean
        // whose GPS time is then parsed below.
        setFinalLocationBean();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfAndroid = new SimpleDateFormat("HH:mm");
        // The order date comes from the GPS time, not the device clock. These time strings must be
        // numeric millisecond values; Long.parseLong throws NumberFormatException otherwise, and
        // nothing in this method catches it.
        String date = sdf.format(new Date(Long.parseLong(locationBean.getTimeOfGPS())));
        String endTime = "", startTime = "";

        // Shift the device clock times by the offset between GPS time and tablet time
        long timeOfGPS = Long.parseLong(locationBean.getTimeOfGPS());
        long timeOfTab = Long.parseLong(locationBean.getTimeOfTablet());
        long takeOrderMill = app.getTimeInMillisecondsOfTakeOrderStart();
        long tabMill = 0l;
        long gpsTime = 0l;
        long mill = Calendar.getInstance().getTimeInMillis();
        // Example: GPS time 1,000,500 and tablet time 1,000,000 give a difference of 500, so both
        // the current time and the take-order start time are moved forward by 500 ms before being
        // formatted as HH:mm; a tablet clock ahead of GPS moves them back instead.
        if (timeOfGPS > timeOfTab) {
            long dif = timeOfGPS - timeOfTab;
            gpsTime = mill + dif;
            tabMill = takeOrderMill + dif;

        } else {
            long dif = timeOfTab - timeOfGPS;
            gpsTime = mill - dif;
            tabMill = takeOrderMill - dif;

        }
        startTime = sdfAndroid.format(new Date(tabMill));
        endTime = sdfAndroid.format(new Date(gpsTime));

        String lat = locationBean.getLatitude();
        String lang = locationBean.getLongitude();
        String accuracy = locationBean.getAccuracy();
        String locationProvider = locationBean.getLocationProvider();
        // Location updates for the local finder stop once its values have been read for this
        // order, and the next order starts a finder of its own.
        locationLocal.removeUpdates();
        app.setTakeOrderLocation(null);
        OrderTempDAO dao = new OrderTempDAO();
        dao.setSalesmanId(salesmanId);
        dao.setDistributorId(selectedDistributorId);
        dao.setRetailerId(sendRetailerId);
        dao.setDateOfOrder(date);
        dao.setTimeOfOrder(endTime);
        dao.setStartTimeOfOrder(startTime);
        dao.setLatitude(lat);
        dao.setLongitude(lang);
        dao.setAccuracyLevel(accuracy);
        dao.setComments("");
        // Type "2" from the application marks an ad hoc order; every other value is stored as
        // "Yes".
        if (app.getTypeRouteOrderOrAdhocOrderOrAddNewRetailerOrder().equals("2")) {
            dao.setOrderType("Adhoc");
        } else {
            dao.setOrderType("Yes");
        }
        dao.setStatus("");
        dao.setLocationProvider(locationProvider);
        dao.setTagId("");
        dao.setTagValue("");
        // The header carries both the local retailer id and the server-side id looked up from it.
        dao.setServerRetailerId(db.getServerRetailerIdByRetailerId(sendRetailerId));
        dao.setDiscountId("1");
        // Sums getItemTotalPrice over the items that have a quantity, for example "120.0" + "80.5"
        // = 200.5. A price that does not parse is skipped, and if none parse the total amount is
        // never set on the header.
        double totalAmount = 0.0;
        for (int i = 0; i < mItemList.size(); i++) {
            if (!mItemList.get(i).getQuantity().equals("")) {
                String price = mItemList.get(i)
                        .getItemTotalPrice();
                try {
                    totalAmount += Double.parseDouble(price);
                    dao.setTotalInvoiceAmount(String.valueOf(totalAmount));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The header must be inserted first, because the detail rows take their order id from the
        // last row of the order temp table.
        db.insertIntoOrderTempTable(dao);

        insertIntoOrderDetailsTempTable(db.getLastOrderIdFromOrderTempList(),
                mItemList);
    }

    /**
     * Turns each item with a non-empty quantity into one detail row that carries its id, quantity,
     * unit price and line total, with fixed defaults for color, discount and free-item fields. The
     * type is always ITEM_TYPE_NORMAL and the price type is the current priceType; all rows are
     * stored in a single database call.
     */
    private void insertIntoOrderDetailsTempTable(String lastOrderId,
                                                 List<SubCategoryBean> items) {
        List<OrderDetailsTempDAO> dao = new ArrayList<OrderDetailsTempDAO>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).getQuantity().equals("")) {
                OrderDetailsTempDAO dao1 = new OrderDetailsTempDAO();
                dao1.setOrderId(lastOrderId);
                dao1.setItemId(items.get(i).getItemId());
                dao1.setFreeItemId("");
                dao1.setQuantity(items.get(i).getQuantity());
                dao1.setPriceValue(items.get(i).getItemPrice());
                dao1.setTotal(items.get(i).getItemTotalPrice());
                dao1.setUserSchemeDesc("");
                dao1.setDisDescription("");
                dao1.setStatus("");
                dao1.setColorId("");
                dao1.setColorType("1");
                dao1.setType(String.valueOf(ITEM_TYPE_NORMAL));
                dao1.setPriceType(String.valueOf(priceType));
                dao1.setDiscountId("");
                dao1.setDiscountType("");
                dao1.setDiscountAmount("");
                dao1.setDiscountPercentage("");
                dao1.setTotalFreeQuantity("");
                dao.add(dao1);
            }
        }
        db.insertIntoOrderDetailsTempTable(dao);
    }

    /**
     * Any dialog shown here closes the whole activity when OK is pressed; it is used when no price
     * type could be found.
     */
    @SuppressLint("NewApi")
    public void showDialog(String title, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {

                            TakeOrderListView.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Shown when the item query returns nothing; it only closes itself and leaves the screen open.
     */
    void showErrorDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Message");
            builder.setMessage("Item not exist");
            builder.setCancelable(true).setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.printStackTrack(e);
        }
    }

    /**
     * Wraps the whole string in a black foreground color span.
     */
    SpannableStringBuilder getErrorString(String m) {
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssbBuilder = new SpannableStringBuilder(m);
        ssbBuilder.setSpan(fcs, 0, m.length(), 0);
        return ssbBuilder;
    }

    /**
     * Loads the items for category "0", the current priceType, the app's city, today's date and
     * the salesman. It must run after FetchCategoryList, because the query depends on priceType.
     */
    class FetchData extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(TakeOrderListView.this);
            pd.setTitle("Fetching... Please Wait");
            pd.show();
            super.onPreExecute();
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Void doInBackground(Void... params) {
            // Clearing first means a failed query, whose exception is ignored, leaves an empty
            // list and leads to the "Item not exist" dialog.
            mItemList.clear();
            try {
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = dateFormat.format(date);
                // Replaces the list object itself, so the adapter must be created afterwards in
                // onPostExecute.
                mItemList = db.getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId("0", priceType, app.getCityId(), dateString.toString(), app.getSalesmanId());


            } catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pd != null) if (pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.printStackTrack(e);
                }
            }
            if (mItemList.size() > 0) {

                // The adapter receives the same list instance that the save button later reads
                // quantities from.
                orderAdapter = new TakeOrderListAdapter(TakeOrderListView.this,
                        R.layout.take_order_list_item_layout, mItemList);
                brand_list.setAdapter(orderAdapter);

            } else {
                showErrorDialog();
            }
            super.onPostExecute(result);
        }

    }


    /**
     * Despite its name, this task only resolves the price type for the app's city before item
     * loading starts.
     */
    class FetchCategoryList extends AsyncTask<String, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(TakeOrderListView.this);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.setMessage("Please wait...");
            pd.show();
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                SoloApplication a = (SoloApplication) getApplication();
                priceType = db.getPriceTypeByCityId(a.getCityId());
                // A stored price type of 0 becomes 1. priceType can still be 0 afterwards only if
                // the lookup threw before it was assigned, for example on the first run.
                if (priceType == 0) {
                    priceType = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.printStackTrack(e);
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            if (pd != null) if (pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.printStackTrack(e);
                }
            }
            // Without a price type the activity closes through showDialog; otherwise item loading
            // starts.
            if (priceType == 0) {
                showDialog("Please Sync Again...", "Unable to get price type.\nContact Administrator.");
            } else {
                new FetchData().execute();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Chooses the distributor list. For any non-null checkId other than "AD" (so "N" as well), the
     * list for the intent's distributor id is used. Otherwise the retailer's mapped distributor is
     * read, and for "AD" it is replaced by the intent's id. For example, "N" takes the first
     * branch, "AD" uses the intent id in the second branch, and null uses the mapped id.
     */
    class FetchDataForDistributor extends AsyncTask<String, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(TakeOrderListView.this);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.setMessage("Please wait...");
            pd.show();
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            try {

                // Loads the retailer's default distributor per category; the result is stored but
                // not used again in this screen.
                mDefaultDistributorCategoryList = db.getdefaultDistributorIdForCategoryIdByRetailerId(retailerId, salesmanId);
                if (checkId != null && (checkId.equals("N") || !checkId.equals("AD"))) {
                    if (mDistributorMasterCategoryList != null) {
                        mDistributorMasterCategoryList.clear();
                    }

                    mDistributorMasterCategoryList = db.getDistributorMasterList(retailerDistributorId);

                } else {
                    // Still read for "AD", even though its id is then replaced by the intent's
                    // value.
                    mRetailer = db.getDistributorId(retailerId);

                    String d = mRetailer.getDstId();
                    if(checkId !=null) {
                        if (checkId.equals("AD")) {
                            d = retailerDistributorId;
                        }
                    }
                    if (mDistributorMasterCategoryList != null) {
                        mDistributorMasterCategoryList.clear();
                    }

                    mDistributorMasterCategoryList = db.getDistributorMasterList(d);
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.printStackTrack(e);
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            if (pd != null) if (pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.printStackTrack(e);
                }
            }

            // An empty result, or a lookup that failed before assignment, leads to the
            // non-cancelable "No distributor found" dialog, whose OK button finishes the activity.
            if (mDistributorMasterCategoryList != null && mDistributorMasterCategoryList.size() > 0) {
                // The first distributor becomes the one stored on the saved order header.
                selectedDistributorId = mDistributorMasterCategoryList.get(0).getDistributorId();

                new FetchCategoryList().execute();
                super.onPostExecute(result);
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(TakeOrderListView.this);
                builder.setTitle("Please contact administrator");
                builder.setMessage("No distributor found");
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    TakeOrderListView.this.finish();
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );


                AlertDialog alert11 = builder.create();
                alert11.show();

            }

        }

    }


    /**
     * Requests the logout XML through Connection and parses it with LogoutHandler to get a status.
     * A client-protocol or I/O failure opens the connection error screen from the background
     * thread; every failure returns null, and then onPostExecute only dismisses the progress
     * dialog.
     */
    class LogoutTask extends AsyncTask<Void, Void, ResponseStatus> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(TakeOrderListView.this);
            pd.setTitle("Logout...");
            pd.setMessage("Please wait...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ResponseStatus doInBackground(Void... params) {
            try {
                String xml = con.getLogoutXML();
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                LogoutHandler logoutHandler = new LogoutHandler();
                reader.setContentHandler(logoutHandler);
                reader.parse(new InputSource(new StringReader(xml)));
                return logoutHandler.getStatus();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Log.printStackTrack(e);
                Intent i = new Intent(TakeOrderListView.this, ErrorScreen.class);
                i.putExtra("title", "Unable to Connect to Server");
                i.putExtra("description", "Looks Like Your Internet Connection is not Working... Please Check");
                i.putExtra("savedCode", "");
                startActivity(i);
            } catch (IOException e) {
                e.printStackTrace();
                Log.printStackTrack(e);
                Intent i = new Intent(TakeOrderListView.this, ErrorScreen.class);
                i.putExtra("title", "Unable to Connect to Server");
                i.putExtra("description", "Looks Like Your Internet Connection is not Working... Please Check");
                i.putExtra("savedCode", "");
                startActivity(i);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                Log.printStackTrack(e);
            } catch (SAXException e) {
                e.printStackTrace();
                Log.printStackTrack(e);
            } catch (Exception e) {
                e.printStackTrace();
                Log.printStackTrack(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResponseStatus result) {
            if (pd != null) if (pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.printStackTrack(e);
                }
            }
            if (result != null) {
                // Status 0 means success: it opens the Dashboard with the LOGOUT flag, clears the
                // daily sync checkpoint table, finishes this screen and resets the session values.
                // Any other code is turned into a message by ErrorCode and shown on the error
                // screen.
                if (result.getStatusCode() == 0) {
                    Intent i = new Intent(TakeOrderListView.this, Dashboard.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("LOGOUT", true);
                    startActivity(i);
                    app.getDbManager().clearDailySyncCheckPointTable();
                    TakeOrderListView.this.finish();
                    clearSharedPreferences();
                } else {
                    ErrorCode ec = new ErrorCode();
                    String errorString = ec.getErrorString(result.getStatusCode());
                    Intent i = new Intent(TakeOrderListView.this, ErrorScreen.class);
                    i.putExtra("title", "Message");
                    i.putExtra("description", errorString);
                    i.putExtra("savedCode", "");
                    startActivity(i);
                }
            }
        }
    }
}
