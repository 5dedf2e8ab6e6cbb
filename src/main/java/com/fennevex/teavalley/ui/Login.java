/*
 * Runs the sign-in screen. It reads a user id and password, checks that neither is blank, then
 * runs a background task that checks the network, probes the server, sends the login request and,
 * on the first successful login, fetches and stores the feature list. onResume works out the
 * device identifier that the login request sends: from telephony when the phone-state permission
 * is granted, otherwise through the fallbacks in getDeviceID. A zero status code copies the parsed
 * login details into the application object, initializes the sync manager and replaces this screen
 * with the dashboard. Any other non-null status opens the error screen with a message looked up
 * from the code.
 */
package com.fennevex.teavalley.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.XMLparsers.FeaturesParser;
import com.fennevex.teavalley.XMLparsers.LoginHandler;
import com.fennevex.teavalley.XMLparsers.FennevexServerTestHandler;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.dao.LoginBean;
import com.fennevex.teavalley.dao.ResponseStatus;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.errorhandling.ErrorScreen;
import com.fennevex.teavalley.log.Log;
import com.fennevex.teavalley.network.Connection;
import com.fennevex.teavalley.network.SyncManager;
import com.fennevex.teavalley.utility.ErrorCode;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Login extends Activity {

    /**
     * Request code sent with the READ_PHONE_STATE permission request; it only tags that request.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;
    SoloApplication app;
    Connection con;
    String returnXML = null;
    FennevexServerTestHandler mFennevexServerResponse;
    /**
     * Kept as a field because onPostExecute reads the login details from the same handler that
     * parsed the login response in doInBackground.
     */
    LoginHandler mLoginHandler;
    ConnectivityManager connectivityManager;
    /**
     * Result of the last IsInternetAvailable call; the method returns it again when the
     * connectivity lookup throws.
     */
    boolean connected = false;
    /**
     * Static, so it is shared by every instance; login() resets it to 0 and sets it to 1 when a
     * required field is blank.
     */
    private static int flag;
    Button login;
    EditText userId, password;
    ProgressDialog pd;
    /**
     * Filled in by onResume or getDeviceID and passed to the login request; it can still be null
     * if no lookup succeeds.
     */
    private String deviceId;
    TelephonyManager telephonyManager;
    DBManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Chooses orientation by screen size. Small and normal screens lock to portrait, large
        // screens and any other size lock to landscape, and every case loads the same layout.
        switch (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                setContentView(R.layout.activity_login);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                setContentView(R.layout.activity_login);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                setContentView(R.layout.activity_login);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                setContentView(R.layout.activity_login);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        login = (Button) findViewById(R.id.login);
        userId = (EditText) findViewById(R.id.user_id);
        password = (EditText) findViewById(R.id.password);
        // Pressing Enter or the D-pad center in the password field submits the form. Returning
        // true only for those key-down events consumes them; key-up and all other keys return
        // false and are handled normally.
        password.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            login();
                            flag = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            login();
                            flag = true;
                            break;
                    }
                }
                return flag;
            }
        });

        app = (SoloApplication) getApplication();
        con = new Connection(app);
        db = app.getDbManager();
        // The location and distance tracking services are stopped whenever the login screen is
        // created.
        app.stopLocationTrackingService();
        app.stopDistanceTrackingService();
        login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the lookup repeats each time the screen comes back to the
        // foreground. When the permission is missing, only the request is made here and deviceId
        // keeps its earlier value.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_REQUEST_CODE);
        } else {
            // Permission already granted, get the device id
            try {
                // Any exception is printed and leaves deviceId as it was; the fallbacks below then
                // run if it is still null.
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            getDeviceID(deviceId);
        }
    }

    // Fallback lookups used when the telephony device id is unavailable
    private void getDeviceID(String deviceIdString) {
        // Does nothing when a telephony id was found. Otherwise it reads the system property
        // "ro.gsm.imei" through reflection on SystemProperties.get(String), and falls back to the
        // Wi-Fi MAC address when that is blank. A reflection failure is logged, and deviceId keeps
        // whatever was assigned before the failure.
        if (deviceIdString == null) {
            try {
                String serialnum = null;
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                // get is static, so the receiver passed to invoke is ignored; the result is the
                // property string, which may be empty.
                serialnum = (String) (get.invoke(c, "ro.gsm.imei"));
                deviceId = serialnum;
                // TextUtils.isEmpty treats both null and "" as empty, so either one triggers the
                // Wi-Fi fallback.
                if (TextUtils.isEmpty(serialnum)) {
                    WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    deviceId = wm.getConnectionInfo().getMacAddress();
                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
                Log.printStackTrack(ex);
            } catch (NoSuchMethodException ex) {
                ex.printStackTrace();
                Log.printStackTrack(ex);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                Log.printStackTrack(ex);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
                Log.printStackTrack(ex);
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
                Log.printStackTrack(ex);
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
                Log.printStackTrack(ex);
            }
        }
    }

    /**
     * Clears the keyboard from both fields' windows so it does not cover the progress dialog that
     * the login task shows next.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(userId.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
    }

    /**
     * Only the first blank field gets an error because of the else-if; with both fields empty only
     * the user id is marked. Each valid submit builds a new LoginTask, because an AsyncTask
     * instance can be executed only once.
     */
    void login() {
        flag = 0;
        if (userId.getText().length() == 0) {
            userId.setError(getErrorString("Required fields can not be left blank"));
            flag = 1;
        } else if (password.getText().length() == 0) {

            password.setError(getErrorString("Required fields can not be left blank"));
            flag = 1;
        }
        if (flag == 0) {
            hideSoftKeyboard();
            new LoginTask().execute();

        }
    }

    SpannableStringBuilder getErrorString(String str) {
        // Spans the whole text, from 0 to its length, in black, so the setError popup shows the
        // message in black.
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(str);
        ssbuilder.setSpan(fgcspan, 0, str.length(), 0);
        return ssbuilder;

    }

    /**
     * Does the network and XML work off the UI thread. A null result means the failure was already
     * handled in doInBackground (error screen shown or only logged), so onPostExecute then only
     * closes the dialog.
     */
    class LoginTask extends AsyncTask<Void, Void, ResponseStatus> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by touch or Back, so the user waits until
            // onPostExecute dismisses it.
            pd = new ProgressDialog(Login.this);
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

                // With no usable network, the error screen opens and null is returned without
                // contacting the server.
                if (!IsInternetAvailable(Login.this)) {
                    Intent errorIntent = new Intent(Login.this,
                            ErrorScreen.class);
                    errorIntent.putExtra("title", "");
                    errorIntent.putExtra("description",
                            "Looks like your internet connection is not working.");
                    errorIntent.putExtra("savedCode", "");
                    startActivity(errorIntent);
                    return null;
                }
                ResponseStatus fennevexServerTestResponse = null;

                // Server probe: the response is parsed with FennevexServerTestHandler and its
                // status code is logged. These inner catches absorb every failure, so control
                // always reaches the null check below.
                try {
                    String response = con.getFennevexServerResponse();
                    System.out.println("Response is" + response);
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlreader = parser.getXMLReader();
                    mFennevexServerResponse = new FennevexServerTestHandler();
                    xmlreader.setContentHandler(mFennevexServerResponse);
                    InputSource is = new InputSource(new StringReader(response));
                    xmlreader.parse(is);
                    fennevexServerTestResponse = mFennevexServerResponse.getStatus();
                    Log.i("Login Verify status ",
                            fennevexServerTestResponse.getStatusCodeFennevex());

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    Log.printStackTrack(e);
                    Intent errorIntent = new Intent(Login.this,
                            ErrorScreen.class);
                    errorIntent.putExtra("title", "");
                    errorIntent.putExtra("description",
                            "Looks like your internet connection is not working.");
                    errorIntent.putExtra("savedCode", "");
                    startActivity(errorIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.printStackTrack(e);
                    Intent errorIntent = new Intent(Login.this,
                            ErrorScreen.class);
                    errorIntent.putExtra("title", "");
                    errorIntent.putExtra("description",
                            "Looks like your internet connection is not working.");
                    errorIntent.putExtra("savedCode", "");
                    startActivity(errorIntent);
                } catch (javax.xml.parsers.ParserConfigurationException e) {
                    e.printStackTrace();
                    Log.printStackTrack(e);
                } catch (org.xml.sax.SAXException e) {
                    e.printStackTrace();
                    Log.printStackTrack(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.printStackTrack(e);
                }

                // A probe that threw, or whose handler produced no status, ends the task with the
                // connection-error screen. Only a non-null status is needed to continue; its code
                // is only logged.
                if (fennevexServerTestResponse == null) {
                    Intent errorIntent = new Intent(Login.this,
                            ErrorScreen.class);
                    errorIntent.putExtra("title", "");
                    errorIntent.putExtra("description",
                            "Looks like your internet connection is not working.");
                    errorIntent.putExtra("savedCode", "");
                    startActivity(errorIntent);
                    return null;
                }


                if ("ok".equalsIgnoreCase("ok")) {
                    // Sends the credentials and deviceId, then parses the reply with LoginHandler.
                    // The status is returned even when its code is non-zero, so onPostExecute can
                    // show the matching error.
                    String loginXML = con.getLoginXML(userId.getText().toString(),
                            password.getText().toString(), deviceId);
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlreader = parser.getXMLReader();
                    mLoginHandler = new LoginHandler();
                    xmlreader.setContentHandler(mLoginHandler);
                    InputSource is = new InputSource(new StringReader(loginXML));
                    xmlreader.parse(is);
                    ResponseStatus status = mLoginHandler.getStatus();
                    // The feature list is fetched only on a successful login that has not yet
                    // synced features, using the salesman and session ids from the login reply. It
                    // is stored and marked synced only when its own status is 0, so a failed fetch
                    // is retried at the next login. Exceptions here are swallowed so the login
                    // status is still returned.
                    try {
                        if (!app.isFeatureAlreadySync() && status != null && status.getStatusCode() == 0) {
                            String featureListXML = con.getFeatureListXML(mLoginHandler.getLoginList().getSalesmanId(),
                                    mLoginHandler.getLoginList().getSessionId());
                            factory = SAXParserFactory.newInstance();
                            parser = factory.newSAXParser();
                            xmlreader = parser.getXMLReader();
                            FeaturesParser featuresParser = new FeaturesParser();
                            xmlreader.setContentHandler(featuresParser);
                            is = new InputSource(new StringReader(featureListXML));
                            xmlreader.parse(is);
                            ResponseStatus featureStatus = featuresParser.getStatus();
                            if (featureStatus != null && featureStatus.getStatusCode() == 0) {
                                app.getDbManager().insertIntoViewConfigurationTable(featuresParser.getFeatureList());
                                app.setFeatureListSynced(true);
                            }
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    return status;
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Log.printStackTrack(e);
                Intent errorIntent = new Intent(Login.this, ErrorScreen.class);
                errorIntent.putExtra("title", "");
                errorIntent.putExtra("description", "Looks like your internet connection is not working.");
                errorIntent.putExtra("savedCode", "");
                startActivity(errorIntent);
            } catch (IOException e) {
                e.printStackTrace();
                Log.printStackTrack(e);
                Intent errorIntent = new Intent(Login.this, ErrorScreen.class);
                errorIntent.putExtra("title", "");
                errorIntent.putExtra("description",
                        "Looks like your internet connection is not working.");
                errorIntent.putExtra("savedCode", "");
                startActivity(errorIntent);
            } catch (javax.xml.parsers.ParserConfigurationException e) {
                e.printStackTrace();
                Log.printStackTrack(e);
            } catch (org.xml.sax.SAXException e) {
                e.printStackTrace();
                Log.printStackTrack(e);
                Intent errorIntent = new Intent(Login.this, ErrorScreen.class);
                errorIntent.putExtra("title", "");
                errorIntent.putExtra("description", "Invalid response from server.");
                errorIntent.putExtra("savedCode", "");
                startActivity(errorIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.printStackTrack(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResponseStatus result) {
            // Dismissal is guarded by isShowing, and any exception it throws is logged instead of
            // propagated.
            if ((pd != null) && pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.printStackTrack(ex);
                }
            }
            // On status 0 the session data moves into the application object before the sync
            // manager is initialized with that application. finish() removes this screen, so Back
            // from the dashboard does not return to login.
            if (result != null && result.getStatusCode() == 0) {
                LoginBean bean = mLoginHandler.getLoginList();
                app.setSalesmanId(bean.getSalesmanId());
                app.setSalesmanName(bean.getSalesmanName());
                app.setSalesmanPhoneNumber(bean.getSalesmanPhoneNumber());
                app.setSessionId(bean.getSessionId());
                SyncManager.getInstance().initialize((SoloApplication) getApplication());

                app.setSalesmanLoggedIn(true);
                Intent dashboardIntent = new Intent(Login.this, Dashboard.class);
                startActivity(dashboardIntent);
                finish();
            } else if (result != null) {
                String errorstring = new ErrorCode()
                        .getErrorString(result.getStatusCode());
                Intent errorIntent = new Intent(Login.this, ErrorScreen.class);
                errorIntent.putExtra("title", "Authentication Failed");
                errorIntent.putExtra("description", errorstring);
                errorIntent.putExtra("savedCode", "");
                startActivity(errorIntent);
            }

        }

    }

    /**
     * Counts as online only when an active network exists, is available and is connected or
     * connecting; no active network gives false. The result is also stored in the connected field,
     * and if the lookup throws, the earlier stored value (initially false) is returned.
     */
    public boolean IsInternetAvailable(Context context) {

        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();

            connected = networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnectedOrConnecting();
            return connected;
        } catch (Exception e) {
            Log.d("connectivity", e.toString());
        }
        return connected;
    }
}
