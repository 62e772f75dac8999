/*
 * Runs the parent's main map screen. It shows the parent's own position, and for each record the
 * server returns it adds a child button that places that child's last reported location, profile
 * image and stored radius circle on a Google map. onCreate prepares the local SQLite tables, ads,
 * alarms and fused location updates. When the connectivity probe succeeds, onCreate calls
 * retrivechilddetails to build the child buttons, and initilizeMap delivers the map to onMapReady.
 * The "com.example.mlapp" preferences carry the shared state: "childid"/"childname" name the
 * selected person ("Parent" for the parent), "check" records what was last tapped, and
 * "PAcStatus"/"PchildCount" drive the menu, the ads and the add-child flow. The fence, refresh and
 * history handlers read that selection, so they depend on a button tap having written it first.
 */
package com.elsatia.secure;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implementing the platform LocationListener lets onMapReady register this activity for provider
 * updates, which refresh my_loc and parentctime; onDestroy removes that registration again.
 */
public class PChildActivity extends Activity implements LocationListener,OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
        ResultCallback<com.google.android.gms.common.api.Status>{


    /**
     * These are static, so the positions outlive a single activity instance. child_loc is set by a
     * child button tap, child_lloc by a refresh while a child is selected, and my_loc by
     * onMapReady and onLocationChanged.
     */
    static LatLng child_loc,child_lloc,my_loc,child1_loc,child2_loc;
    public String gprovider = "";
    /**
     * retrivechilddetails and the child branch of refreshbtn_submit compare the whole server body
     * against this text to detect an empty result before they try to split it.
     */
    public String strresmsg = "No records";
    static LocationManager locationManager;
    private GoogleMap googleMap;
    /**
     * This key and the next are used in the "value" preferences, where initiatePopupWindow stores
     * the selected child's marker position as raw long bits.
     */
    private final String KEY_GEOFENCE_LAT = "GEOFENCE LATITUDE";
    private final String KEY_GEOFENCE_LON = "GEOFENCE LONGITUDE";


    Dialog settingsDialog;

    /**
     * This static handle is reopened with openOrCreateDatabase before each use and closed right
     * after, so no open connection is kept between handlers.
     */
    protected static SQLiteDatabase DB;
    /**
     * strlong and strlat start at 0.0, so onMapReady first builds my_loc at 0,0 and then replaces
     * it with any last known fix through onLocationChanged.
     */
    double strlong;
    double strlat;
    double strc1long;
    double strc1lat;
    double strc2long;
    double strc2lat;
    String c1type="child1";
    String c2type="child2";
    String rad;
    String child_id;

    Button mybtn, LHistorybtn, refreshbtn,mapviewbtn,addchildbtn,fencebtn;
    private ProgressBar spinner;
    /**
     * The array starts empty, so loops over it before the server reply arrive do nothing.
     * retrivechilddetails replaces it with one button per child record, and a button's index
     * equals its view id.
     */
    Button[] my_button = new Button[0];
    HorizontalScrollView hsv;
    Button btnClosePopup;
    Button btnDonePopup;
    private PopupWindow pwindo;
    static SessionManager session;
    /**
     * Each successful child button tap appends the marker it creates to this list.
     */
    List<Marker> markers = new ArrayList<Marker>();
    String Childname ="";
    String parentctime = "";
    RadioGroup radioGroup;
    Circle circle;
    /**
     * These hold the circle centre as strings. A child tap sets them from the newest centerloc row
     * for that child, or from the child's reported coordinates if there is no row; the fence
     * handlers parse them with Double.parseDouble.
     */
    String centrelat,centrelon;
    ProgressDialog progress;
    /**
     * onRequestPermissionsResult matches this code to recognise the answer to requestPermissions.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final String TAG = PChildActivity.class.getSimpleName();
    Context maincontext;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * A single interstitial is reused. The upgrade, logout and back handlers each install their
     * own AdListener, so the handler that showed the ad last decides what happens when it closes.
     */
    InterstitialAd interstitial;
    Marker childmarker,parentmarker,childlmarker,markerc1,markerc2;
    String strclientid="";
    ConsentForm form;
    String strconsentstatus="";
    Typeface face;
    /**
     * 1000 * 90 = 90,000 ms, so the fused provider is asked for a fix roughly every 90 seconds.
     */
    private static final long UPDATE_INTERVAL = 1000 * 90;
    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value, but they may be less frequent.
     */
    private static final long FASTEST_UPDATE_INTERVAL = 1000 * 45;
    /**
     * 300,000 ms lets the fused provider batch up to five minutes of fixes into one delivery to
     * the broadcast receiver.
     */
    private static final long MAX_WAIT_TIME = 1000 * 300;
    /**
     * Setup runs in a fixed order: window styling, preferences and tables, analytics, the delayed
     * ad load, orientation, the views, stopping the tracking services, resetting the selection to
     * the parent, one-time alarms, permissions, then location updates, the server fetch and the
     * map. The method ends with the one-time invite dialog for a newly added child.
     */
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect. The
        // TaskDescription gives the recents entry its colour and launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.Statusbarcolor));
            int colorprimdark =  getResources().getColor(R.color.Statusbarcolor1);
            Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(null, icon, colorprimdark);
            this.setTaskDescription(taskDesc);
            icon.recycle();

        }
        // All the flags this screen reads and writes live in this one preferences file, including
        // the ad consent value stored by the consent form.
        SharedPreferences sharedPreferences = getSharedPreferences("com.example.mlapp",Context.MODE_PRIVATE);
        strconsentstatus = sharedPreferences.getString("consentstatus","");
        DB = openOrCreateDatabase("elsatia", MODE_PRIVATE, null);
        // Only centerloc is used in this class. The done button of the radius popup inserts rows,
        // and a child tap reads back the newest row for that child's name.
        DB.execSQL("CREATE TABLE IF NOT EXISTS circleradius(id Int PRIMARY KEY , cid VARCHAR ,lat VARCHAR,lon VARCHAR,date VARCHAR, radius VARCHAR)");
        DB.execSQL("CREATE TABLE IF NOT EXISTS centerloc(id Int PRIMARY KEY , cid VARCHAR ,lat VARCHAR(100),lon VARCHAR(100),date VARCHAR, radius VARCHAR)");

        // The tables only need to exist here, so the connection is closed at once and later users
        // reopen it.
        DB.close();
        maincontext = this;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // "parentclick" marks the parent as selected. fencebtn_submit shows the "my button
        // clicked" message for this value, and mybtn_submit writes it again.
        editor.putString("check", "parentclick");
        editor.apply();
        face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        TextView titleTextView = findViewById(getResources().getIdentifier("action_bar_title","id", "android"));
        if (titleTextView != null) {
            titleTextView.setTypeface(face);
        }
        String strpaymtstatus = sharedPreferences.getString("PAcStatus", "pstatus");
        // "notyet" is the default until sendclientid gets "success" back from the server and
        // stores that, which stops further sends from the block below.
        String strclientidStatus = sharedPreferences.getString("ClientIDSentStatus", "notyet");
        SharedPreferences.Editor childeditor = sharedPreferences.edit();

        setContentView(R.layout.pchild);
        try {
            TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Roboto-Regular.ttf");
        } catch (Exception e) {
        }

        // Google analytics
        try {
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            Tracker mTracker = application.getDefaultTracker();
            mTracker.setScreenName("ParentMain");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // The Analytics client id is read from the tracker's "&cid" field. Any exception in
            // this block is shown as a toast rather than aborting onCreate.
            strclientid = mTracker.get("&cid");
            Log.i("MYPushId", getGCMPreferences(getApplicationContext()).getString("", "test"));
            if (strclientidStatus.equalsIgnoreCase("notyet")) {
                sendclientid(strclientid);
            }
        } catch (Exception e1) {
            Toast.makeText(getApplicationContext(), e1.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        //Intial Ad
        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId(getString(R.string.interstitial_exit));
        // The interstitial is loaded 100 ms after onCreate on the main thread's Handler, so it is
        // not ready at once. The upgrade, logout and back handlers fall back to direct navigation
        // while it is still unloaded.
        final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest;
                    // A stored "non_personalized" choice, or no stored choice at all, adds the
                    // "npa"="1" network extra to request non-personalised ads. Only another stored
                    // value sends a plain request.
                    if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    } else {
                        adRequest = new AdRequest.Builder().build();
                    }
                    interstitial.loadAd(adRequest);
                }
            }, 100);

        // Lock orientation: landscape when the smallest width is above 599dp, portrait otherwise
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float scaleFactor = metrics.density;
        float widthDp = width / scaleFactor;
        float heightDp = height / scaleFactor;
        // The orientation is chosen from the smaller side in dp. For 1200x1920 px at density 2.0
        // that is 600 dp, which is over 599, so the screen is locked to landscape. For 1080x1920
        // at density 3.0 it is 360 dp, so the screen is locked to portrait.
        float smallestWidth = Math.min(widthDp, heightDp);
        if (smallestWidth > 599) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LHistorybtn = findViewById(R.id.LochistoryBtn);
        mybtn = findViewById(R.id.mybtn);
        mapviewbtn = findViewById(R.id.Satellitebtn);
        refreshbtn=findViewById(R.id.refreshbtn);
        addchildbtn=findViewById(R.id.Addchild);
        spinner = findViewById(R.id.LoadingpBar);
        hsv=findViewById(R.id.hsv);
        // The parent button starts highlighted with alpha 208 of 255, matching the parent
        // selection written below. The child buttons later get the default colour in the same way.
        mybtn.setBackgroundColor(Color.parseColor("#4CAF50"));
        mybtn.getBackground().setAlpha(208);

        mapviewbtn.setBackgroundColor(Color.parseColor("#1976D2"));
        mapviewbtn.getBackground().setAlpha(208);

        LHistorybtn.setTypeface(face, Typeface.BOLD);
        refreshbtn.setTypeface(face, Typeface.BOLD);
        addchildbtn.setTypeface(face, Typeface.BOLD);
        mapviewbtn.setTypeface(face, Typeface.BOLD);
        spinner.setVisibility(View.GONE);
        getGCMPreferences(getApplicationContext()).getString("", "test");

        // The three tracking services are stopped whenever the parent screen is created.
        Intent child_intent = new Intent(getBaseContext(),CheckLocationservice.class);
        stopService(child_intent);
        Intent loc_intent = new Intent(getBaseContext(), Locationservice.class);
        stopService(loc_intent);
        Intent locnet_intent = new Intent(getBaseContext(), LocationserviceNetwork.class);
        stopService(locnet_intent);

        SharedPreferences pref1 = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = pref1.edit();
        // Every creation resets the selection to the parent, so the fence and history handlers
        // treat the screen as parent-selected until a child button is tapped.
        editor1.putString("childid", "Parent");
        editor1.putString("childname", "My");
        editor1.commit();
        String aup_status = sharedPreferences.getString("AUPStatus", "notset");

        // "AUPStatus" makes both alarms a one-time setup. After the first run it is "set", and the
        // block is skipped on later launches.
        if(aup_status.equalsIgnoreCase("notset")){
            Intent intent = new Intent(this,UpdateRecAlarmReceiver.class);
            PendingIntent pIntent1 = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The times are wall-clock milliseconds. The first broadcast comes 26,700 ms after now
            // and then repeats every 842,670 ms, just over 14 minutes; RTC_WAKEUP wakes the device
            // for it.
            alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 26700L, 842670L, pIntent1);

            // The daily alarm starts at 13:00:00 of the current day. The millisecond field is not
            // reset, so it keeps the current value. The alarm then repeats every
            // AlarmManager.INTERVAL_DAY.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 13);
            calendar.set(Calendar.MINUTE, 00);
            calendar.set(Calendar.SECOND, 00);

            PendingIntent intent2 = PendingIntent.getService(this, 0, new Intent(this, DeleteRecAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm1 = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
            alarm1.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,intent2);

            SharedPreferences.Editor recupdate_editor= sharedPreferences.edit();
            recupdate_editor.putString("AUPStatus", "set");
            recupdate_editor.commit();
        }

        // Check and requests runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6 and later a missing fine-location grant starts the system dialog. That
            // dialog is asynchronous, so the answer arrives in onRequestPermissionsResult, which
            // repeats the steps below that this call skips.
            if (!checkPermissions()) {
                requestPermissions();
            }
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        createLocationRequest();
        // Everything below needs the grant already in place. On a first run without it, the same
        // work happens later in onRequestPermissionsResult.
        if(checkPermissions()) {
            requestLocationUpdates(null);
            boolean isinternet = isInternetOn();
            if (isinternet) {
                // Task keeps the spinner visible for about four seconds and then checks the
                // location settings. retrivechilddetails runs synchronously on the UI thread right
                // after Task starts.
                Task task = new Task();
                task.execute();
                retrivechilddetails();
                SharedPreferences pref = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
                Integer strchilddCount = pref.getInt("PchildCount", 0);
                try {
                    // A failure to find the map fragment or to request the map is swallowed, so
                    // the screen still opens without a map.
                    initilizeMap();
                } catch (Exception e) {
                }

            } else {
                try {
                    initilizeMap();
                } catch (Exception e) {
                }
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.NetconnectioncheckAlert), Toast.LENGTH_SHORT).show();
            }
            // The walkthrough dialog is shown once. "DemoStatus" is flipped to "show" right after,
            // and onRequestPermissionsResult checks the same flag.
            String strdemo = sharedPreferences.getString("DemoStatus", "notshow");
            if(strdemo.equalsIgnoreCase("notshow")){
                onCoachMark();
                SharedPreferences.Editor demoeditor= sharedPreferences.edit();
                demoeditor.putString("DemoStatus", "show");
                demoeditor.commit();
            }
        }
// These three values hold a newly added child's name, PIN and phone. If any of them is non-empty,
// an invite dialog is shown once and the values are cleared afterwards.
String strRecCName =sharedPreferences.getString("RecAddedCName","");
        String strRecCPin =sharedPreferences.getString("RecAddedCPin","");
        String strRecCPhno =sharedPreferences.getString("RecAddedCPhone","");
        if((!TextUtils.isEmpty(strRecCName)) || (!TextUtils.isEmpty(strRecCPin)) || (!TextUtils.isEmpty(strRecCPhno))){

            try {
String strmsgalert = getApplicationContext().getString(R.string.AppParentMainScreen_childAlertstr);
                // The string resource contains the literal tokens "childname" and "123456", which
                // are swapped for the new child's name and PIN.
                strmsgalert = strmsgalert.replace("childname",strRecCName).replace("123456",strRecCPin);
                // This is title
                TextView titleTxtView = new TextView(getApplicationContext());
                titleTxtView.setText(getString(R.string.strtotrack) + " "+strRecCName);
                titleTxtView.setTextColor(getResources().getColor(R.color.demotext));
                titleTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleTxtView.setPadding(30, 25, 0, 25);
                AlertDialog.Builder builder = new AlertDialog.Builder(PChildActivity.this);
                builder.setMessage(strmsgalert)
                        .setCancelable(false)
                        .setCustomTitle(titleTxtView)
                        .setNegativeButton(getApplicationContext().getString(R.string.AppRate_btn1), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }) .setPositiveButton(getApplicationContext().getString(R.string.strshareapp),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {
                                        // The literal tokens in InvSharetxt are replaced with the
                                        // PIN and the phone number before sharing.
                                        String strsharemsg = getString(R.string.InvSharetxt).replace("GGGGGG",strRecCPin).replace("FFFFFFF",strRecCPhno);

                                        try {

                                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                                    getString(R.string.strsharesubject));

                                            // The shared text is the message followed by the store
                                            // link, with the child's phone and PIN appended as two
                                            // query parameters.
                                            String appdownloadlink ="\n" + strsharemsg + "\n\n" + "https://play.google.com/store/apps/details?id=com.elsatia.secure"+"&xyz="+strRecCPhno+"&pqr="+strRecCPin + "\n\n";

                                            sendIntent.putExtra(Intent.EXTRA_TEXT, appdownloadlink);
                                            PChildActivity.this.startActivity(Intent.createChooser(sendIntent, "choose one"));
                                        }catch (Exception e){}


                                    }
                                });
                AlertDialog alert = builder.create();

                // The message view and the buttons only exist after show(), so the font and button
                // styling must come after it.
                alert.show();
                TextView messageText = alert.findViewById(android.R.id.message);
                Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
                messageText.setTypeface(tf);
                messageText.setTextSize(15);
                Button alertnegBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                if(alertnegBtn != null) {
                    alertnegBtn.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    alertnegBtn.setTypeface(null, Typeface.BOLD);
                    alertnegBtn.setTextSize(16);
                }
                Button alertposBtn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                if(alertposBtn != null) {
                    alertposBtn.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    alertposBtn.setTypeface(null, Typeface.BOLD);
                    alertposBtn.setTextSize(16);
                }

            } catch (Exception e){
                Log.i("errortolaunchDialog", strRecCName +"--"+ strRecCPhno +"---"+ e.getLocalizedMessage());
            }

            // The values are cleared even when the dialog failed, so a failure is logged once and
            // never repeats on later launches.
            childeditor.putString("RecAddedCName", "");
            childeditor.putString("RecAddedCPin", "");
            childeditor.putString("RecAddedCPhone", "");
            childeditor.commit();
        }
    }


    /**
     * With PRIORITY_HIGH_ACCURACY the request prefers GPS-level fixes. The three intervals above
     * bound how often and how batched the updates arrive.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setMaxWaitTime(MAX_WAIT_TIME);
    }

    /**
     * The View parameter lets the method serve as a layout onClick handler; the code here always
     * passes null. Utils.setRequestingLocationUpdates is given true before the request and false
     * if the request fails with a SecurityException.
     */
    public void requestLocationUpdates(View view) {

        try {
            Log.i(TAG, "Starting location updates");
            Utils.setRequestingLocationUpdates(this, true);
            // Updates go to a broadcast PendingIntent rather than to this activity, so they keep
            // reaching the receiver when the screen is gone.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, getPendingIntent());
        } catch (SecurityException e) {
            Utils.setRequestingLocationUpdates(this, false);
            e.printStackTrace();
        }
    }

    /*
      Returns the proper PendingIntent used to request location updates.
    */
    private PendingIntent getPendingIntent() {
        // The explicit receiver class plus a fixed action identify the broadcast. Request code 0
        // with FLAG_UPDATE_CURRENT makes each call resolve to the same PendingIntent, so repeated
        // requests replace one registration.
        Intent intent = new Intent(this, Newlocationbroadcastreceiver.class);
        intent.setAction("com.elsatia.track.action.PROCESS_UPDATES");
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;

    }

    /**
     * Only ACCESS_FINE_LOCATION is tested. Before Android 6 it is granted at install time, so this
     * returns true there.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Only one permission is requested, so grantResults[0] is the only answer checked. On a grant,
     * the same steps as the tail of onCreate run, but offline the NoResponse toast is used.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty result array means the dialog was interrupted. Nothing else happens, and
            // the next launch asks again.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                requestLocationUpdates(null);
                boolean isinternet = isInternetOn();
                if (isinternet) {
                    Task task = new Task();
                    task.execute();
                    retrivechilddetails();

                    SharedPreferences pref = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
                    Integer strchilddCount = pref.getInt("PchildCount", 0);

                    for (int i = 0; i < my_button.length; i++) {
                    }
                    try {
                        initilizeMap();
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        initilizeMap();
                    } catch (Exception e) {
                    }
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.NoResponse), Toast.LENGTH_SHORT).show();
                }
                // The walkthrough flag is checked here too, because on a first run onCreate
                // skipped its coach mark while the permission was missing.
                SharedPreferences sp1 = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
                String strdemo = sp1.getString("DemoStatus", "notshow");
                if(strdemo.equalsIgnoreCase("notshow")){
                    onCoachMark();
                    SharedPreferences.Editor demoeditor= sp1.edit();
                    demoeditor.putString("DemoStatus", "show");
                    demoeditor.commit();

                }
            } else {
                // Permission denied.
                Toast.makeText(this,
                        "You have rejected a core permission for the app, which makes the Activity useless.",
                        Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * The walkthrough overlays the screen in a themed full-window dialog. A tap on the master
     * view, or outside it, dismisses it.
     */
    public void onCoachMark(){
        final Dialog dialog = new Dialog(PChildActivity.this, R.style.WalkthroughTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.demo_screen);
        dialog.setCanceledOnTouchOutside(true);
        View linearLayout = dialog.findViewById(R.id.demo_screen_master_view);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/crafty_girls.ttf");
        TextView txtView1 = dialog.findViewById(R.id.addmobiledemotextview);
        txtView1.setTypeface(font, Typeface.BOLD);
        // An alpha of 160 of 255 leaves the label backgrounds partly see-through, so the screen
        // stays visible behind the hints.
        txtView1.getBackground().setAlpha(160);

        TextView txtView2 = dialog.findViewById(R.id.locdemotextview);
        txtView2.setTypeface(font, Typeface.BOLD);
        txtView2.getBackground().setAlpha(160);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Click to dismiss
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * The alert appears only when neither GPS nor network location is enabled. Its positive button
     * opens the system location settings. Task and TaskAlert call it after their delay.
     */
    private void DisplayLocSetting_Alert()
    {
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        // The setting is a comma-separated list of enabled providers, so substring tests for "gps"
        // and "network" decide the case. For "network" alone no alert is shown; for an empty list
        // it is.
        if(!provider.contains("gps") && !provider.contains("network")){ //if gps is disabled
            AlertDialog.Builder builder = new AlertDialog.Builder(PChildActivity.this);
            builder.setMessage(getApplicationContext().getString(R.string.AppParentMainScreen_LocSettingAlertstr))
                    .setCancelable(false)
                    .setPositiveButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertYesBtn), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            final Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertNoBtn), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * The preferences file is named after MainActivity's simple class name, regardless of the
     * context passed in. This is where the push registration id is read.
     */
    private SharedPreferences getGCMPreferences(Context context)
    {

        return getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Items are added in code with numeric ids that onOptionsItemSelected switches on: 1 profile,
     * 2 edit mobiles, 3 upgrade, 12 fence settings, 13 consent, 5 terms, 7 privacy, 10 share, 8
     * rate and 9 logout. The order of the add calls is the display order.
     */
    @SuppressLint("InflateParams")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String packageName = getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedpreferences = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
        String strpaymtstatus = sharedpreferences.getString("PAcStatus", "pstatus");
        // The edit item (id 2) appears only when the stored child count is above zero. The upgrade
        // item (id 3) appears only for the "free" status or the default "pstatus".
        Integer strchilddCount = sharedpreferences.getInt("PchildCount", 0);

        //my profile menu item
        MenuItem profileitem = menu.add(Menu.NONE, 1, Menu.NONE,getApplicationContext().getString(R.string.AppMenu_myprofile));
        profileitem.setIcon(R.drawable.seven);
        //Edit delete added mobile menu items
        if (strchilddCount >0) {
            MenuItem edititem = menu.add(Menu.NONE, 2, Menu.NONE, getApplicationContext().getString(R.string.AppMenu_EditDeleteAddedMobile));
            edititem.setIcon(R.drawable.fifty);
        }
        //Updrade to premium menu item
        if (strpaymtstatus.equalsIgnoreCase("free") || strpaymtstatus.equalsIgnoreCase("pstatus")) {
            MenuItem upgradeitem = menu.add(Menu.NONE, 3, Menu.NONE, getApplicationContext().getString(R.string.AppMenu_Upgradetopremium));
        }
        MenuItem fenceitem = menu.add(Menu.NONE, 12, Menu.NONE, getApplicationContext().getString(R.string.strfencesetting));

        ConsentInformation consentInformation = ConsentInformation.getInstance(PChildActivity.this);
        // The consent item is offered only when the consent SDK places the device in the EEA or
        // cannot tell.
        if(consentInformation.isRequestLocationInEeaOrUnknown()) {
            MenuItem consentitem = menu.add(Menu.NONE, 13, Menu.NONE, getApplicationContext().getString(R.string.strchangeconsent));
        }
        //terms and conditions menu item
        MenuItem termsitem = menu.add(Menu.NONE, 5, Menu.NONE,getApplicationContext().getString(R.string.AppMenu_TermsandCondition));
        //privacy policy menu item
        MenuItem privacyitem = menu.add(Menu.NONE, 7, Menu.NONE,getApplicationContext().getString(R.string.AppMenu_privacyPolicy));
        //share the app menu item
        MenuItem shareappitem = menu.add(Menu.NONE, 10, Menu.NONE,getApplicationContext().getString(R.string.strshareapp));
        //rate the app menu item
        MenuItem rateitem = menu.add(Menu.NONE, 8, Menu.NONE,getApplicationContext().getString(R.string.AppMenu_rateapp));
        //signout the app menu item
        MenuItem signoutitem = menu.add(Menu.NONE, 9, Menu.NONE,getApplicationContext().getString(R.string.AppMenu_logout));

        // The inflater factory is installed after the items are added, so the menu item views
        // inflated when the menu opens get the custom styling.
        setMenuBackground();
        return true;
    }
    /**
     * A LayoutInflater accepts one factory; calling setFactory again on the same inflater throws,
     * so this installation stays in place for the activity's inflater.
     */
    @SuppressLint("PrivateResource")
    public void setMenuBackground() {

        // The factory intercepts only the platform's internal list menu item view. Returning null
        // for every other name lets the inflater build those views normally.
        getLayoutInflater().setFactory( new LayoutInflater.Factory() {

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if ( name.equalsIgnoreCase( "com.android.internal.view.menu.ListMenuItemView" )) {
                    try {
                        Context mcontext = getApplicationContext();
                        LayoutInflater f = LayoutInflater.from(context);
                        final View view = f.createView( name, null, attrs );
                        // The item view is built by reflection through its (Context, AttributeSet)
                        // constructor, the same signature the inflater uses. Any reflection
                        // failure returns null, so the default inflation takes over.
                        Class<? extends ViewGroup> viewClass = mcontext.getClassLoader().loadClass(name).asSubclass(ViewGroup.class);
                        Constructor<? extends ViewGroup> constructor = viewClass.getConstructor(constructorSignature);
                        final ViewGroup view1 = constructor.newInstance(mcontext, attrs );
                        // Styling is posted to run later, because the item's title TextView does
                        // not exist until the item view has been populated.
                        new Handler().post( new Runnable() {
                            public void run () {
                                Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
                                view1.setBackgroundColor(Color.WHITE);

                                List<View> listofchildren = getAllChildren(view1);
                                for (int i = 0; i < listofchildren.size(); i++) {
                                    final View child = listofchildren.get(i);
                                    if (child instanceof TextView) {
                                        final TextView textView = (TextView) child;
                                        textView.setTextSize(15);
                                        String menuitem  = textView.getText().toString();
                                        // Items are told apart only by their text: the rate item
                                        // gets a darker grey than the others. Renaming that string
                                        // resource changes which item matches.
                                        if(menuitem.equalsIgnoreCase(getResources().getString(R.string.AppMenu_rateapp)))
                                        {
                                            textView.setTextColor(Color.parseColor("#494848"));
                                        }else{
                                            textView.setTextColor(Color.parseColor("#696969"));
                                        }

                                        textView.setTypeface(font);
                                    }
                                }

                            }} );
                        return view1;
                    }
                    catch ( InflateException e ) {return null;}
                    catch ( ClassNotFoundException e ) {return null;}
                    catch (NoSuchMethodException e) {
                        e.printStackTrace();return null;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();return null;
                    } catch (InstantiationException e) {
                        e.printStackTrace();return null;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();return null;
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();return null;
                    }
                }
                return null;
            }
        } );
    }
    /**
     * The children are collected depth-first and only leaf views are returned; ViewGroups are not.
     * A group holding [TextView, LinearLayout[ImageView, TextView]] gives [TextView, ImageView,
     * TextView], and an empty group gives an empty list.
     */
    @SuppressLint("ResourceType")

    public List<View> getAllChildren(ViewGroup vv) {

        List<View> allchildren = new ArrayList<View>();

        for (int i = 0; i < vv.getChildCount(); ++i) {
            View child = vv.getChildAt(i);
            if (child instanceof ViewGroup) {
                allchildren.addAll(this.getAllChildren((ViewGroup) child));
            } else {
                allchildren.add(child);
            }
        }
        return allchildren;
    }
    /**
     * This matches the two-argument constructor every inflatable View provides, which
     * setMenuBackground looks up by reflection.
     */
    private static final Class<?>[] constructorSignature = { Context.class, AttributeSet.class };

    /**
     * The request codes matter in onActivityResult: 1 (profile) can end the session, 2 (upgrade or
     * history) can restart this screen after a payment, and 3 (edit mobiles) can restart it after
     * the child count changes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == 1) {
            Intent profileintent = new Intent(this, MyprofileActivity.class);
            profileintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
            startActivityForResult(profileintent, 1);
                return true;
        }
        else if (id == 2) {
            Intent editmobileintent = new Intent(this, EditDelmobileActivity.class);
            editmobileintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
            editmobileintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(editmobileintent, 3);
                return true;
        }
        else if (id == 3) {
            SharedPreferences pref = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
            String strpaymtstatus = pref.getString("PAcStatus", "pstatus");
            if (strpaymtstatus.equalsIgnoreCase("free") || strpaymtstatus.equalsIgnoreCase("pstatus")) {

              try{
            // Free users see a loaded interstitial first, and the upgrade page opens from
            // onAdClosed. If no ad is loaded, or any call throws, the page opens directly.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();

                // The listener is replaced on every use, which is why it is set here rather than
                // once in onCreate.
                interstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        gotoupgrade_page();
                        AdRequest adRequest;
                        if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        } else {
                            adRequest = new AdRequest.Builder().build();
                        }
                        // A new ad is requested with the same consent rule as onCreate, so the
                        // next gated action finds one loaded. strconsentstatus is only read in
                        // onCreate, so a newly chosen consent applies from the next creation.
                        interstitial.loadAd(adRequest);
                    }
                });
            } else {
                gotoupgrade_page();
            }
        }catch (Exception e){gotoupgrade_page();}

            } else {
                Intent upgradetoproIntent = new Intent(this, PremiumActivity.class);
                upgradetoproIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                upgradetoproIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(upgradetoproIntent, 2);
            }
            return true;
        }
        //Consent change
        else if (id == 13) {
            URL privacyUrl = null;

            try {
                privacyUrl = new URL("https://www.policy.example/privacypolicy-1");

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The consent form needs a privacy URL. A malformed URL leaves it null here, and the
            // failure shows up only when the builder uses it.
            form= new ConsentForm.Builder(this,privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            // The form is shown only after it reports loaded, because load() is
                            // asynchronous.
                            form.show();
                        }

                        @Override
                        public void onConsentFormOpened() {

                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            Log.i("consentstatus",consentStatus.toString());
SharedPreferences pref=getSharedPreferences("com.example.mlapp",Context.MODE_PRIVATE);
                            // The consent status is stored by enum name, and onCreate compares it
                            // case-insensitively with "non_personalized".
                            pref.edit().putString("consentstatus",consentStatus.toString()).commit();

                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {

                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();
                form.load();
            return true;
        }

        else if (id == 5) {
            Intent termsintent = new Intent(this, TermsnConditionActivity.class);
            termsintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            termsintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(termsintent, 0);
            return true;
        }   else if (id == 7) {
            Intent privacyintent = new Intent(this, PrivacyPolicyActivity.class);
            privacyintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            privacyintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(privacyintent, 0);
            return true;
        }else if (id == 8) {
            AppRater appRater = new AppRater();
            appRater.showRateDialog(this,getSharedPreferences("apprater", MODE_PRIVATE).edit());
            return true;

        }
        else if (id == 22) {
            Intent Cdbintent = new Intent(this, CopydbActivity.class);
            Cdbintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Cdbintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(Cdbintent, 0);
            return true;
        }
        else if (id == 9) {
            SharedPreferences pref = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
            String strpaymtstatus = pref.getString("PAcStatus", "pstatus");
            if (strpaymtstatus.equalsIgnoreCase("free") || strpaymtstatus.equalsIgnoreCase("pstatus")) {
                try{
                // Logout follows the same ad gate as the upgrade item: SessionManager.logoutUser
                // and finish run after the ad closes, or at once when there is no ad or any call
                // throws.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            new SessionManager(getApplicationContext()).logoutUser();
                            finish();
                        }
                    });
                } else {
                    new SessionManager(getApplicationContext()).logoutUser();
                    finish();
                }}catch (Exception e){
                    new SessionManager(getApplicationContext()).logoutUser();
                    finish();
                }

            } else {
                new SessionManager(getApplicationContext()).logoutUser();
                finish();
            }
            return true;

        }else if (id == 10) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getApplicationContext().getString(R.string.strsharesubject));

                // Menu sharing sends only the bare store link, unlike the invite dialogs, which
                // add the child's phone and PIN.
                String appdownloadlink =  "https://play.google.com/store/apps/details?id=com.elsatia.secure";

                sendIntent.putExtra(Intent.EXTRA_TEXT, appdownloadlink);
            startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.strshareoption)));
            return true;

        }
        else if (id == 12) {
            Intent fenceintent = new Intent(this, FencesettingActivity.class);
            fenceintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            fenceintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(fenceintent, 0);
            return true;
        }
        // Unknown ids go to the framework default, which returns false for items this activity
        // added itself.
        return super.onOptionsItemSelected(item);

    }
    /**
     * Request code 2 lets onActivityResult recreate this screen when the premium page returns
     * "Payment Done".
     */
    private void gotoupgrade_page() {
            Intent upgradetoproIntent = new Intent(this, PremiumActivity.class);
            upgradetoproIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            upgradetoproIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(upgradetoproIntent, 2);

    }

    /**
     * The map is kept in googleMap for later handlers. The parent marker uses the stored profile
     * image, the camera centres on my_loc, and the platform location listener is registered. Any
     * exception silently abandons the rest of the setup, and each initilizeMap call leads here
     * again.
     */
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        try{
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Add bottom padding
            float scale = getResources().getDisplayMetrics().density;
            // The bottom padding is 45 dp converted to pixels and rounded: at density 3.0, 45*3 +
            // 0.5 = 135.5, which truncates to 135 px. The padding keeps the map controls and
            // centre clear of the bottom button bar.
            int dpAsPixels = (int) (45*scale + 0.5f);
            googleMap.setPadding(0,0,0,dpAsPixels);
            // Until a last known fix is found below, my_loc is built from strlat and strlong.
            my_loc = new LatLng(Double.valueOf(strlat), Double.valueOf(strlong));

            LocationManager locationManager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);

            // Define the criteria how to select the location provider
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);

            // With true, only enabled providers are considered, so the result is null when none
            // matching the fine-accuracy criteria is enabled.
            String provider = locationManager.getBestProvider(criteria, true);
            Location location;
            // Without either location permission the method returns here, before the marker and
            // camera are set up.
            if (ActivityCompat.checkSelfPermission(PChildActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PChildActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // A last known fix goes through onLocationChanged, which replaces my_loc and builds
            // the parentctime label before the marker is placed.
            location = provider == null ? null : locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
            } else {

                // The network provider's cached fix is the fallback. If it is also null, my_loc
                // keeps its earlier value.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null)
                    onLocationChanged(location);

            }

            if (provider != null) {
                // Updates arrive at most every 20 s with no distance filter. They update my_loc
                // and parentctime but do not move the marker; onDestroy unregisters them.
                locationManager.requestLocationUpdates(provider, 20000, 0, this);
            }
            // The address is geocoded once here, and the info window adapter below captures it, so
            // it stays fixed while parentctime is read fresh each time the window renders.
            String address = getaddress(my_loc.latitude, my_loc.longitude);

            DbHandlerActivity mydb = new DbHandlerActivity(getApplicationContext(),null,null,1);
            byte[] imageData=mydb.retreiveImageFromDB("user");
            mydb.close();
            BitmapDescriptor descripter;
            // The round profile bitmap is 126 dp square in pixels. At density 2.0 that is 252 px.
            int radius = (int) (126 * scale);

            // A null result from the local image store means there is no profile picture, and the
            // bundled default marker is used instead.
            if(imageData !=null) {
                Bitmap imageToStore = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                Bitmap circlebitmap = getRoundedCornerBitmap(imageToStore, radius);
               Bitmap bmp = getMarkerBitmapFromView(circlebitmap);
                descripter = BitmapDescriptorFactory.fromBitmap(bmp);

            } else {
                descripter = BitmapDescriptorFactory.fromResource(R.drawable.defaultmarker);
            }

            // An anchor of (0.5, 1.0) puts the bottom centre of the icon on the position; alpha
            // 0.7 makes the marker partly transparent.
            parentmarker=googleMap.addMarker(new MarkerOptions()
                    .position(my_loc)
                    .alpha(0.7f).anchor(0.5f,1.0f).icon(descripter));

            // Returning null from getInfoWindow keeps the default frame and uses getInfoContents
            // for the body. The adapter is map-wide, so a later child tap replaces it for every
            // marker.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker arg0) {
                    return null;
                }
                @Override
                public View getInfoContents(Marker marker) {
                LayoutInflater inflater = getLayoutInflater();
                View  view = inflater.inflate(R.layout.infowindow_layout, null);
                    ImageView markerIcon = view.findViewById(R.id.marker_icon);
                    TextView markerLabel = view.findViewById(R.id.marker_label);
                    TextView anotherLabel = view.findViewById(R.id.another_label);
                    // parentctime is read each time the window renders, so a fix that arrives
                    // later updates the label the next time it is shown.
                    markerLabel.setText(getApplicationContext().getString(R.string.AppParentMainScreen_mylocstr) +" "+parentctime);
                    anotherLabel.setText(address);
                    return view;
                }
            });
            // Opening the info window at once shows the time span and address without a tap.
            parentmarker.showInfoWindow();
            CameraPosition cameraPosition = new CameraPosition.Builder().target(my_loc).zoom(15).tilt(0).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            if (googleMap == null)
                Toast.makeText(getApplicationContext(), "Sorry! unable to create maps",
                        Toast.LENGTH_SHORT).show();
        }catch (Exception e){
        }
    }


    /**
     * The layout is inflated off-screen and rendered into a new ARGB_8888 bitmap so it can be used
     * as a marker icon. The background drawable is drawn first and the view's content on top.
     */
    private Bitmap getMarkerBitmapFromView(Bitmap newbitmap) {

        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View  view = inflater.inflate(R.layout.view_custom_marker, null, false);
        ((ImageView)view.findViewById(R.id.profile_image)).setImageBitmap(newbitmap);

        // Measuring with UNSPECIFIED lets the view take its natural size; the layout at 0,0 then
        // gives it real bounds before drawing.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth() , view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);

        Drawable drawable = view.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Returns a pixels-by-pixels bitmap holding the image clipped to a circle. For pixels = 252, a
     * circle of radius 126 is drawn at (126,126) and the source's top-left 252x252 region is drawn
     * into it.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0,0,pixels,pixels);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0,0,0,0);
        paint.setColor(0xff424242);
        // Math.min(pixels, pixels/2) is pixels/2 for any positive size, and integer division
        // rounds down: 253 gives a centre and radius of 126.
        canvas.drawCircle(pixels/2, pixels/2, Math.min(pixels, pixels/2),paint);

        // With SRC_IN, the bitmap drawn next keeps only the pixels that fall inside the circle
        // already painted, which gives the round crop.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    /**
     * With the parent selected it only explains the situation. With a child selected it opens the
     * radius popup and redraws that child's circle. The child branch relies on circle, centrelat
     * and centrelon from the tap that selected the child.
     */
    public void fencebtn_submit(View v) {
        SharedPreferences pref = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
        Integer strchilddCount = pref.getInt("PchildCount", 0);
        String strchildid = pref.getString("childid", "hello");
        String strremovecir = pref.getString("check", "");
        // "Parent" covers both an explicit parent selection and a child tap that had no location,
        // since that tap writes "Parent" back with check "waiting".
        if (strchildid.equals("Parent")) {
            // Zero stored children gets the "no child added" message first, whatever "check"
            // holds.
            if (strchilddCount.equals(0)){
                AlertDialog.Builder builder = new AlertDialog.Builder(PChildActivity.this);
                builder.setMessage(getString(R.string.nochildadded));
                builder.setCancelable(true);
                builder.setPositiveButton(getText(R.string.Okbtn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();
                TextView messageText = alert11.findViewById(android.R.id.message);
                Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
                messageText.setTypeface(tf);
                messageText.setTextSize(15);
                Button alertposBtn = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                if(alertposBtn != null) {
                    alertposBtn.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    alertposBtn.setTypeface(null, Typeface.BOLD);
                    alertposBtn.setTextSize(16);
                }
            }
            else if(strremovecir.equals("parentclick")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PChildActivity.this);
                builder.setMessage(getString(R.string.mybtnclicked));
                builder.setCancelable(true);
                builder.setInverseBackgroundForced(true);
                builder.setPositiveButton(getText(R.string.Okbtn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();
                TextView messageText = alert11.findViewById(android.R.id.message);
                Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
                messageText.setTypeface(tf);
                messageText.setTextSize(15);
                Button alertposBtn = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                if(alertposBtn != null) {
                    alertposBtn.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    alertposBtn.setTypeface(null, Typeface.BOLD);
                    alertposBtn.setTextSize(16);
                }
            } else {
                // This message is reached when "check" holds something other than "parentclick",
                // such as the "waiting" value a child tap without location writes.
                AlertDialog.Builder builder = new AlertDialog.Builder(PChildActivity.this);
                builder.setMessage(getString(R.string.childbtnclicked));
                builder.setCancelable(true);
                builder.setPositiveButton(getText(R.string.Okbtn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();
                TextView messageText = alert11.findViewById(android.R.id.message);
                Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
                messageText.setTypeface(tf);
                messageText.setTextSize(15);
                Button alertposBtn = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                if(alertposBtn != null) {
                    alertposBtn.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    alertposBtn.setTypeface(null, Typeface.BOLD);
                    alertposBtn.setTextSize(16);
                }
            }
        }
        else {
            // The popup is not modal to this code, so the circle is redrawn at once with the
            // radius stored before the user chooses. The done button redraws it again with the
            // chosen value.
            circle.remove();
            initiatePopupWindow();
            SharedPreferences radioPref = getSharedPreferences("radio", MODE_PRIVATE);
            String strradioname = radioPref.getString("r1", "");
            // An empty "r1" falls back to 50 m here, whereas a child tap stores 100 m when no
            // saved radius exists.
            if (strradioname.equals("")){
                strradioname = "50";
            }
            // The radius is in metres, parsed from the stored string. A non-numeric value would
            // throw NumberFormatException.
            CircleOptions circleOptions = new CircleOptions()
                    .center(new LatLng(Double.parseDouble(centrelat), Double.parseDouble(centrelon)))
                    .strokeColor(Color.argb(50, 82, 158, 235))
                    .fillColor(Color.argb(75,102, 178, 255))
                    .radius(Integer.parseInt(strradioname));
            circle = googleMap.addCircle(circleOptions);

        }
    }

    /**
     * Builds the radius dialog, ties each radio button to a radius in metres stored as "r1" in the
     * "radio" preferences, and preselects the button for the current value. Any exception is
     * printed and leaves the dialog partly set up.
     */
    private void initiatePopupWindow() {
        try {
            settingsDialog = new Dialog(PChildActivity.this);
            settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // The dialog holds no reference to the activity's selection; the done button listener
            // reads the selection back from preferences when it is pressed.
            settingsDialog.setContentView(getLayoutInflater().inflate(R.layout.screen_popup, null));
            settingsDialog.show();
            SharedPreferences shref1 = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
            String strchildname = shref1.getString("childname","");
            TextView radiusTextView = settingsDialog.findViewById(R.id.txtView);
            radiusTextView.setText(getString(R.string.radius)+" " + strchildname+"?");
            radioGroup  = settingsDialog.findViewById(R.id.myRadioGroup) ;

                    RadioButton rb1 = settingsDialog.findViewById(R.id.radioButton);
                    RadioButton rb2 = settingsDialog.findViewById(R.id.radioButton2);
                    RadioButton rb3 = settingsDialog.findViewById(R.id.radioButton3);
                    RadioButton rb4 = settingsDialog.findViewById(R.id.radioButton4);
                    RadioButton rb5 = settingsDialog.findViewById(R.id.radioButton5);
                    RadioButton rb6 = settingsDialog.findViewById(R.id.radioButton6);
                    RadioButton rb7 = settingsDialog.findViewById(R.id.radioButton7);
                    // The same editor instance is captured by the listener, and each change
                    // commits a single "r1" value at once.
                    SharedPreferences radioPref = getSharedPreferences("radio",Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor1 = radioPref.edit();


            // The checked id maps to metres: radioButton2 200, radioButton3 500, radioButton4
            // 1000, radioButton5 2000, radioButton6 5000, radioButton7 10000. Any other id,
            // including the first button, stores 100.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId == R.id.radioButton5)
                    {
                        editor1.putString("r1", "2000");
                        editor1.commit();
                    }
                    else if(checkedId == R.id.radioButton6)
                    {
                        editor1.putString("r1", "5000");
                        editor1.commit();


                    }
                    else if(checkedId == R.id.radioButton7)
                    {
                        editor1.putString("r1", "10000");
                        editor1.commit();

                    }
                    else if(checkedId == R.id.radioButton2)
                    {
                        editor1.putString("r1", "200");
                        editor1.commit();

                    }
                    else if(checkedId == R.id.radioButton3)
                    {
                        editor1.putString("r1", "500");
                        editor1.commit();
                    }

                    else if(checkedId == R.id.radioButton4)
                    {
                        editor1.putString("r1", "1000");
                        editor1.commit();

                    }
                    else
                    {
                        editor1.putString("r1","100");
                        editor1.commit();

                    }

                }
            });
            // The value read here decides the preselected button. Any value outside the listed
            // radii selects the first (100 m) button.
            String strradioname = radioPref.getString("r1","");
            SharedPreferences sharedPref1 = getSharedPreferences("value", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPref1.edit();
            // SharedPreferences has no double type, so the exact bits are stored as a long, and a
            // reader must use Double.longBitsToDouble. childmarker comes from the child tap that
            // made the selection non-Parent.
            edit.putLong(KEY_GEOFENCE_LAT, Double.doubleToRawLongBits(childmarker.getPosition().latitude));
            edit.putLong(KEY_GEOFENCE_LON, Double.doubleToRawLongBits(childmarker.getPosition().longitude));
            edit.commit();
            // Each branch checks one button and clears the other six, so exactly one is shown as
            // checked whatever the previous state.
            if(strradioname.equals("1000"))
            {
                rb4.setChecked(true);
                rb6.setChecked(false);
                rb7.setChecked(false);
                rb5.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(false);
                rb1.setChecked(false);
            }
            else if(strradioname.equals("10000"))
            {
                rb7.setChecked(true);
                rb2.setChecked(false);
                rb1.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(false);
                rb6.setChecked(false);
                rb5.setChecked(false);
            }
            else if(strradioname.equals("5000"))
            {
                rb6.setChecked(true);
                rb2.setChecked(false);
                rb1.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(false);
                rb5.setChecked(false);
                rb7.setChecked(false);
            }
            else if(strradioname.equals("2000"))
            {
                rb5.setChecked(true);
                rb2.setChecked(false);
                rb1.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(false);
                rb6.setChecked(false);
                rb7.setChecked(false);
            }
            else if(strradioname.equals("500"))
            {
                rb3.setChecked(true);
                rb2.setChecked(false);
                rb1.setChecked(false);
                rb4.setChecked(false);
                rb5.setChecked(false);
                rb6.setChecked(false);
                rb7.setChecked(false);
            }
            else if(strradioname.equals("200"))
            {
                rb2.setChecked(true);
                rb1.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(false);
                rb5.setChecked(false);
                rb6.setChecked(false);
                rb7.setChecked(false);
            }
            else
            {
                rb1.setChecked(true);
                rb2.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(false);
                rb5.setChecked(false);
                rb6.setChecked(false);
                rb7.setChecked(false);
            }

            //close button
            btnDonePopup =settingsDialog.findViewById(R.id.btn_close_popup);
            // The done button uses cancel_button_click_listener, which saves and uploads the
            // chosen radius.
            btnDonePopup.setOnClickListener(cancel_button_click_listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On done, the dialog closes and the circle is redrawn with the chosen radius. The radius and
     * the child marker position are then saved locally and sent to the server. The blocking
     * network request runs on the UI thread.
     */
    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {
        public void onClick(View v) {
            settingsDialog.dismiss();
            // The circle is centred on centrelat/centrelon, but the saved row uses the marker
            // position, so the next tap on this child centres the circle on the marker.
            circle.remove();
            SharedPreferences sharedPref = getSharedPreferences("radio", Context.MODE_PRIVATE);
            String strradioname = sharedPref.getString("r1", "");
            CircleOptions circleOptions = new CircleOptions()
                    .center(new LatLng(Double.parseDouble(centrelat), Double.parseDouble(centrelon)))
                    .strokeColor(Color.argb(50, 82, 158, 235))
                    .fillColor(Color.argb(75,102, 178, 255))
                    .radius(Integer.parseInt(strradioname));
            circle = googleMap.addCircle(circleOptions);
            SharedPreferences sharedPref1 = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
            String strchildname = sharedPref1.getString("childname","");
            DB = openOrCreateDatabase("elsatia", MODE_PRIVATE, null);

            // Rows are keyed by child name only, and a child tap reads the newest by rowid, so
            // each save supersedes earlier ones for that name.
            String circledet = "INSERT INTO centerloc(cid,radius,lat,lon) VALUES (?,?,?,?)";
            DB.execSQL(circledet, new Object[]{strchildname, strradioname, String.valueOf(childmarker.getPosition().latitude), String.valueOf(childmarker.getPosition().longitude)});
            DB.close();
           SharedPreferences myshref = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
            child_id = myshref.getString("childid","");
            session = new SessionManager(getApplicationContext());
            HashMap<String, String> user = session.getUserDetails();
            String adminemail = user.get("email");

            // The e-mail and child id go through encryptString, and the name is URL-encoded. The
            // radius and coordinates are sent as plain query values.
            String AqueryString = "https://tracking.example/trackcradius.aspx?userid="+encryptString(adminemail) + "&radius=" + strradioname + "&c_name=" + URLEncoder.encode(strchildname) +"&id=" + encryptString(child_id) + "&latitude=" + childmarker.getPosition().latitude + "&longitude=" + childmarker.getPosition().longitude;
            Log.i("url", AqueryString);
            // permitAll turns off StrictMode's thread checks so the blocking request below can run
            // on the UI thread. The 1 s connect and 3 s read timeouts bound the stall.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                URL url = new URL(Utils.url(AqueryString));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(1000);
                con.setReadTimeout(3000);
                // The body is read to the end and discarded; only a failure shows the NoResponse
                // toast.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = con.getInputStream();
                    // Drain the response
                    while (is.read() != -1) {
                    }
                    is.close();
                }
                con.disconnect();
            } catch (Exception e1) {
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.NoResponse), Toast.LENGTH_SHORT).show();
            }
            Log.i("url", AqueryString);

        }}
            ;


    /**
     * Looks up the map fragment and requests the map. Each call delivers the map to onMapReady
     * again, which adds a fresh parent marker and re-registers location updates.
     */
    private void initilizeMap(){
        MapFragment fm = (MapFragment)getFragmentManager().findFragmentById(R.id.fcmapview);
        fm.getMapAsync(this); // the map is delivered to onMapReady(GoogleMap googleMap)
    }
    /**
     * Reverse-geocodes one result and joins its address lines with commas. For lines "12 Main St"
     * and "Springfield" it returns "12 Main St,Springfield". With no result or an IOException it
     * returns "lat,lng", for example "51.5,-0.12".
     */
    public String getaddress(Double lati,Double longi) {
        String address;

        Geocoder coder = new Geocoder(getBaseContext(), Locale.getDefault());
        List<Address> addressList;
        try {
            // Geocoder does blocking network I/O on the caller's thread, and every caller here is
            // on the UI thread.
            addressList = coder.getFromLocation(lati, longi, 1);
        } catch (IOException e) {
            e.printStackTrace();
            addressList = null;
        }
        if(addressList!=null && addressList.size()>0 ) {
            Address adress = addressList.get(0);
            StringBuilder sb = new StringBuilder();

            // getMaxAddressLineIndex is -1 when there are no lines. The loop then does not run,
            // and the empty result goes to the fallback below.
            int lastLine = adress.getMaxAddressLineIndex();
            for (int i = 0; i <= lastLine; i++) {

                if(i == lastLine)
                    sb.append(adress.getAddressLine(i));
                else
                sb.append(adress.getAddressLine(i)).append(",");

            }

            address= sb.toString();
            // An empty join falls back to the first address line directly.
            if(address.isEmpty()){
                address = addressList.get(0).getAddressLine(0);
            }
        }
        else{

            address=lati+","+longi;
        }

    return address;
    }
    /**
     * Stores the fix and builds the parent's time label without moving the marker; the info window
     * picks up the new label the next time it renders.
     */
    @Override
    public void onLocationChanged(Location location) {
        my_loc = new LatLng(location.getLatitude(), location.getLongitude());
        Date date = new Date(location.getTime());
        // 1 * 3 * 60 * 1000 = 180,000 ms, so a fix taken at 10:15 gives the label "10:12 AM to
        // 10:15 AM" in the locale's short time format.
        Date timeBefor3Min = new Date(location.getTime()-(1 * 3 * 60 * 1000));
        parentctime=DateFormat.getTimeInstance(DateFormat.SHORT).format(timeBefor3Min)+ " to " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);

    }



    @Override
    public void onMapClick(LatLng latLng) {


    }

    /**
     * Returning false keeps the map's default marker tap behaviour, which centres the camera and
     * opens the info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {


        return false;
    }
    /**
     * Switches the view back to the parent. Every child button is reset, the tapped button is
     * highlighted, the child marker and circle are removed, and the parent marker is redrawn at
     * my_loc with a new info window.
     */
    public void mybtn_submit(View v) {

        // The loop covers whatever array the last retrivechilddetails call built, so it does
        // nothing before the server reply.
        for (int i = 0; i < my_button.length; i++) {
            my_button[i].setBackgroundColor(Color.parseColor("#1976D2"));
            my_button[i].getBackground().setAlpha(208);
        }

        Button b = (Button)v;

        b.setBackgroundColor(Color.parseColor("#4CAF50"));
        b.getBackground().setAlpha(208);

        // The circle is removed only when a child marker exists, because a successful child tap
        // creates the two together.
        if(childmarker !=null) {
            childmarker.remove();
            childmarker.hideInfoWindow();
            circle.remove();
        }

        if(childmarker !=null) {
            childmarker.remove();
            childmarker.hideInfoWindow();
        }
        // These values mark the parent as selected, which the fence, history and refresh handlers
        // check.
        SharedPreferences pref1 = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = pref1.edit();
        editor1.putString("childid","Parent");
        editor1.putString("childname","My");
        editor1.putString("check","parentclick");
        editor1.commit();
        // The old parent marker is removed so repeated taps do not stack markers at the same spot.
        if(parentmarker !=null) {
            parentmarker.remove();
        }
        // Put the user's image in the marker
        float scale = getResources().getDisplayMetrics().density;
        int radius = (int) (126 * scale);
        DbHandlerActivity mydb = new DbHandlerActivity(getApplicationContext(),null,null,1);
        byte[] imageData=mydb.retreiveImageFromDB("user");
        mydb.close();
        BitmapDescriptor descripter;

        if(imageData !=null) {
            Bitmap imageToStore = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            Bitmap circlebitmap = getRoundedCornerBitmap(imageToStore, radius);
            Bitmap bmp = getMarkerBitmapFromView(circlebitmap);
            descripter = BitmapDescriptorFactory.fromBitmap(bmp) ;

        } else {
            descripter = BitmapDescriptorFactory.fromResource(R.drawable.defaultmarker);
        }
        // Without a known position nothing is drawn, and the map keeps no parent marker until
        // onMapReady runs again.
        if(my_loc !=null) {
            final String address = getaddress(my_loc.latitude, my_loc.longitude);
            parentmarker=googleMap.addMarker(new MarkerOptions()
                    .position(my_loc)
                    .alpha(0.7f).anchor(0.5f,1.0f).icon(descripter));

            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker arg0) {

                    return null;
                }
                @Override
                public View getInfoContents(Marker marker) {
                    LayoutInflater inflater = getLayoutInflater();
                    View  view = inflater.inflate(R.layout.infowindow_layout, null);
                    ImageView markerIcon = view.findViewById(R.id.marker_icon);
                    TextView markerLabel = view.findViewById(R.id.marker_label);
                    TextView anotherLabel = view.findViewById(R.id.another_label);
                    markerLabel.setText(getApplicationContext().getString(R.string.AppParentMainScreen_mylocstr) +" "+parentctime);
                    anotherLabel.setText(address);
                    return view;
                }
            });
            parentmarker.showInfoWindow();
            CameraPosition cameraPosition = new CameraPosition.Builder().target(my_loc).zoom(15).tilt(0).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }



    }
    /**
     * Chooses the add-child page from the payment status and the stored child count; offline it
     * shows a toast.
     */
    public void addchildbtn_submit(View v){

        boolean isinternet = isInternetOn();
        if (isinternet) {

            SharedPreferences sharedPref = getSharedPreferences("com.example.mlapp",Context.MODE_PRIVATE);
            String strpaymtstatus =sharedPref.getString("PAcStatus", "pstatus");
            Integer strchilddCount =sharedPref.getInt("PchildCount",0);
            // For example, "free" or the default "pstatus" with one or more children goes to the
            // upgrade page, and "free" with no children falls through to the last branch.
            if (((strpaymtstatus.equalsIgnoreCase("free")) || (strpaymtstatus.equalsIgnoreCase("pstatus"))) && strchilddCount>0 ) {
                gotoupgrade_page();
            } else if ((strpaymtstatus.equalsIgnoreCase("premium") && (strchilddCount == 10))) {
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.AppParentMainScreen_MaxAddMobileAlert), Toast.LENGTH_SHORT).show();
            } else if ((strpaymtstatus.equalsIgnoreCase("premium"))) {
                if(strchilddCount == 0) {
                    gotoaddmobilewithuserphone_page();
                }else
                    {
                    gotoaddmobile_page();
                }

            } else {
                if(strchilddCount == 0) {
                    gotoaddmobilewithuserphone_page();
                }else {
                    gotoaddmobile_page();
                }
            }

        } else {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.NetconnectioncheckAlert), Toast.LENGTH_SHORT).show();
        }

    }
    public void gotoaddmobilewithuserphone_page() {
        Intent addmobilewithuserintent = new Intent(this,AddmobilewithusermobileActivity.class);
        addmobilewithuserintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        addmobilewithuserintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(addmobilewithuserintent, 0);
    }

    public void gotoaddmobile_page() {
        Intent addmobileintent = new Intent(this,AddmobileActivity.class);
        addmobileintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        addmobileintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(addmobileintent, 0);
    }
    /**
     * With a connection, the parent's history opens for every payment status, since both parent
     * branches start MyLocationHistory; a selected child opens LocationHistory. Offline, only the
     * parent's history opens.
     */
    public void historybtn_submit(View v) {
        SharedPreferences shref = this.getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
        String strpaymtstatus = shref.getString("PAcStatus", "pstatus");
        final Integer strchilddCount = shref.getInt("PchildCount", 0);
        SharedPreferences pref1 = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
        final String strchildid = pref1.getString("childid", "hello");
        boolean isinternet = isInternetOn();
        if (isinternet) {
            if(strchildid.equals("Parent")){
                if (strpaymtstatus.equalsIgnoreCase("free")  || (strpaymtstatus.equalsIgnoreCase("pstatus"))){
                    gotomyhistory();
                } else {

                    Intent mintent = new Intent(this, MyLocationHistory.class);
                    mintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(mintent, 2);}
                }
            else{
                    Intent intent = new Intent(this, LocationHistory.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, 2);
                }
        }
        else{
            // Offline, a child's history is refused with a toast, while the parent's history still
            // opens.
            if(strchildid.equals("Parent")){
                Intent mintent = new Intent(this, MyLocationHistory.class);
                mintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(mintent, 2);
            }
            else{ Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.NoResponse), Toast.LENGTH_SHORT).show();}

        }
    }
    protected void gotomyhistory() {
        Intent mintent = new Intent(this, MyLocationHistory.class);
        mintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(mintent, 2);
    }
    /**
     * Toggles between satellite and normal map types. The current button label names the type to
     * switch to and then shows the other one.
     */
    public void changemapview_submit(View v) {
        mapviewbtn.setBackgroundColor(Color.parseColor("#1976D2"));
        String mapviewtext = mapviewbtn.getText().toString();
      // For example, a label equal to mapview_satellite switches the map to satellite and relabels
      // the button as normal. If the map is not ready, the exception is swallowed and the label
      // stays as it was.
      boolean showsatellite =   mapviewtext.equalsIgnoreCase(getString(R.string.mapview_satellite));
        try {
            if (showsatellite) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                mapviewbtn.setText(getString(R.string.mapview_normal));
                mapviewbtn.getBackground().setAlpha(208);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mapviewbtn.setText(getString(R.string.mapview_satellite));
                mapviewbtn.getBackground().setAlpha(208);
            }
        } catch (Exception e){

        }
    }

    /**
     * Clears every marker and circle, then rebuilds the view for the current selection. For the
     * parent it refetches the children and redraws the parent marker. For a child it fetches that
     * child's latest location and puts the child's highlight back.
     */
    public void refreshbtn_submit(View v) {
        try {
            googleMap.clear();

        } catch (Exception e){}
       SharedPreferences shref = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
        SharedPreferences pref1 = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
        String strchildid = pref1.getString("childid", "hello");
        // "markerid" holds the tapped child's index plus one, so the default 0 becomes -1, which
        // highlights no button. Tapping the third child stores 3, and index 2 is highlighted.
        Integer strchildcount = shref.getInt("markerid",0);

        strchildcount = strchildcount -1;
        // The comparison ignores case, so "Parent", as the handlers write it, matches "parent".
        if(strchildid.equalsIgnoreCase("parent")){
            // The child buttons are rebuilt before the map is requested again, so the parent
            // marker added below sits on a freshly cleared map.
            retrivechilddetails();
            Task task = new Task();
            task.execute();

            try {
                parentmarker.remove();
            }
            catch (NullPointerException e){}

            try {
                initilizeMap();
            }catch (Exception e){}
            float scale = getResources().getDisplayMetrics().density;
            int radius = (int) (126 * scale);
            DbHandlerActivity mydb = new DbHandlerActivity(getApplicationContext(),null,null,1);
            byte[] imageData=mydb.retreiveImageFromDB("user");
            mydb.close();
            BitmapDescriptor descripter;

            if(imageData !=null) {
                Bitmap imageToStore = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                Bitmap circlebitmap = getRoundedCornerBitmap(imageToStore, radius);
                Bitmap bmp = getMarkerBitmapFromView(circlebitmap);
                descripter = BitmapDescriptorFactory.fromBitmap(bmp) ;

            } else {
                descripter = BitmapDescriptorFactory.fromResource(R.drawable.defaultmarker);
            }

            // Until the map is ready and a location is known there is nothing to mark; onMapReady sets both up.
            if (googleMap == null || my_loc == null) {
                return;
            }
            String address = getaddress(my_loc.latitude,my_loc.longitude);
            parentmarker=googleMap.addMarker(new MarkerOptions()
                    .position(my_loc)
                    .alpha(0.7f).anchor(0.5f,1.0f).icon(descripter));
            // The "hh:mm a" pattern gives 12-hour times: at 14:05 the label reads "02:02 PM to
            // 02:05 PM". The label counts back from now, not from the last fix.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            Calendar calobj = Calendar.getInstance();
            String currenttime = sdf.format(calobj.getTime());

            // Show the span from 3 minutes ago to now
            calobj.add(Calendar.MINUTE, -3);
            String pasttime = sdf.format(calobj.getTime());
            parentctime = pasttime+ " to " + currenttime;
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker arg0) {

                    return null;
                }
                @Override
                public View getInfoContents(Marker marker) {
                    LayoutInflater inflater = getLayoutInflater();
                    View  view = inflater.inflate(R.layout.infowindow_layout, null);
                    ImageView markerIcon = view.findViewById(R.id.marker_icon);
                    TextView markerLabel = view.findViewById(R.id.marker_label);
                    TextView anotherLabel = view.findViewById(R.id.another_label);
                    markerLabel.setText(getApplicationContext().getString(R.string.AppParentMainScreen_mylocstr) + " " + parentctime);
                    anotherLabel.setText(address);

                    return view;
                }
            });
            parentmarker.showInfoWindow();
            CameraPosition cameraPosition = new CameraPosition.Builder().target(my_loc).zoom(15).tilt(0).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {

            Task task = new Task();
            task.execute();

            boolean isinternet= isInternetOn();
            if(isinternet){
                retrivechilddetails();

                try {
                    initilizeMap();
                }catch (Exception e){}

                session = new SessionManager(getApplicationContext());
                HashMap<String, String> user = session.getUserDetails();
                String email = user.get("email");
                // Both the account e-mail and the selected child id go through encryptString
                // before being placed in the query.
                String AqueryString = "https://tracking.example/trackappret_childlatestloc.aspx?userid=" + encryptString(email) + "&childid=" + encryptString(strchildid) ;
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                try {
                    URL url = new URL(Utils.url(AqueryString));
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(1000);
                    con.setReadTimeout(3000);
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream();
                        StringBuffer sb1 = new StringBuffer();
                        // Each byte is cast straight to a char, so this only reproduces
                        // single-byte text correctly.
                        for (int ch; (ch = is.read()) != -1; ) {
                            sb1.append((char) ch);
                        }
                        is.close();
                        // "No records" skips drawing, and the child's old marker is already gone
                        // after the clear above.
                        if(!sb1.toString().equals(strresmsg)) {
                            // The body is split on '*': fields 0 and 1 are the latitude and
                            // longitude and field 3 is the marker title. For "12.9*77.6*x*Ann" the
                            // marker is placed at 12.9,77.6 titled "Ann".
                            String [] childsdet = sb1.toString().split("\\*");
                            child_lloc = new LatLng(new Double(childsdet[0]),new Double(childsdet[1]));
                            String address = getaddress(new Double(childsdet[0]),new Double(childsdet[1]));
                            // Refresh always uses the bundled default icon, while a child tap uses
                            // that child's stored profile image.
                            childlmarker= googleMap.addMarker(new MarkerOptions()
                                    .position(child_lloc).title(childsdet[3])
                                    .alpha(0.7f).anchor(0.5f,1.0f).snippet(address).icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.defaultmarker)));

                            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                // Use default InfoWindow frame
                                @Override
                                public View getInfoWindow(Marker arg0) {

                                    return null;
                                }
                                @Override
                                public View getInfoContents(Marker marker) {
                                    LayoutInflater inflater = getLayoutInflater();
                                    View  view = inflater.inflate(R.layout.infowindow_layout, null);

                                    ImageView markerIcon = view.findViewById(R.id.marker_icon);
                                    TextView markerLabel = view.findViewById(R.id.marker_label);
                                    TextView anotherLabel = view.findViewById(R.id.another_label);

                                    markerLabel.setText(childlmarker.getTitle());
                                    anotherLabel.setText(childlmarker.getSnippet());
                                    return view;
                                }
                            });


                            CameraPosition cameraPosition = new CameraPosition.Builder().target(child_lloc).zoom(15).build();

                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            childlmarker.showInfoWindow();

                        }
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.NoResponse), Toast.LENGTH_SHORT).show();
                    }

                    con.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.NoResponse), Toast.LENGTH_SHORT).show();
                }

            } else{
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.NoResponse), Toast.LENGTH_SHORT).show();

            }

            // my_button was just rebuilt when online, so the highlight lands on the fresh button
            // whose index matches the stored markerid.
            for (int i = 0; i < my_button.length; i++) {
                if(strchildcount == i){
                my_button[i].setBackgroundColor(Color.parseColor("#4CAF50"));
                my_button[i].getBackground().setAlpha(208);}
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onResult(@NonNull com.google.android.gms.common.api.Status status) {

    }



    /**
     * Serves only as a timed delay: the spinner shows while the background thread sleeps four
     * seconds, then the location settings alert is checked on the UI thread. The Boolean result is
     * always null and is not read.
     */
    class Task extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            // Pre Code
            spinner.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Post Code
           spinner.setVisibility(View.GONE);
            DisplayLocSetting_Alert();
            super.onPostExecute(result);
        }


        @Override
        protected Boolean doInBackground(String... arg0) {

            // Background Code
            try {
                // The sleep runs on the AsyncTask worker, so the UI stays responsive while the
                // spinner is visible.
                Thread.sleep(4000);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return null;

        }
    }
    /**
     * Same delay pattern as Task, but five seconds and without the spinner; only the location
     * settings alert follows.
     */
    class TaskAlert extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Post Code
            DisplayLocSetting_Alert();
            super.onPostExecute(result);
        }


        @Override
        protected Boolean doInBackground(String... arg0) {

            // Background Code
            try {
                Thread.sleep(5000);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return null;

        }
    }
    /**
     * Activity start and stop are reported to Google Analytics, and failures are ignored so they
     * cannot block the lifecycle.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
        catch (Exception e){}

    }
    @Override
    protected void onStop() {
        super.onStop();
        try{
        GoogleAnalytics.getInstance(this).reportActivityStop(this);}
        catch (Exception e){}
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This removes only the platform LocationManager registration from onMapReady. The fused
        // updates sent to the broadcast PendingIntent are not removed here and keep reaching the
        // receiver.
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Back goes to SplashScreen and finishes this screen. Free and default-status users may see a
     * loaded interstitial first.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sharedPref = getSharedPreferences("com.example.mlapp",Context.MODE_PRIVATE);
        String strpaymtstatus =sharedPref.getString("PAcStatus", "pstatus");
        if (((strpaymtstatus.equalsIgnoreCase("free")) || (strpaymtstatus.equalsIgnoreCase("pstatus"))) ) {
            try{
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                // This listener replaces any set by the menu handlers, so closing this ad leads to
                // the splash page.
                interstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        gotosplash_page();
                        AdRequest adRequest;
                        if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        } else {
                            adRequest = new AdRequest.Builder().build();
                        }
                        interstitial.loadAd(adRequest);
                    }
                });
            } else {
                gotosplash_page();
            }
        }catch (Exception e){gotosplash_page();}


        } else {
            Intent intsplash = new Intent(this, SplashScreen.class);
            intsplash.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intsplash.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intsplash, 7);
            finish();
        }
    }
    /**
     * Request code 7 is not handled in onActivityResult, and finish runs right after, so no result
     * is expected.
     */
    private void gotosplash_page() {
        Intent intsplash = new Intent(this, SplashScreen.class);
        intsplash.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intsplash.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intsplash, 7);
        finish();
    }
    /**
     * Reacts to results from the screens started with codes 1, 2 and 3. A result without an intent
     * is ignored for 1 and 2, and 3 checks the stored counts instead of the intent.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedResulIntent) {

        super.onActivityResult(requestCode, resultCode, returnedResulIntent);
        if (requestCode == 1) {
            if (returnedResulIntent != null) {
                String result = returnedResulIntent.getStringExtra("MESSAGE");
                // A deleted account finishes this screen, reopens MainActivity with CLEAR_TOP and
                // stops the three tracking services, in that order.
                if (result.equalsIgnoreCase("Account Deleted")) {
                    finish();

                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 0);

                    Intent child_intent = new Intent(getBaseContext(), CheckLocationservice.class);
                    stopService(child_intent);
                    Intent loc_intent = new Intent(getBaseContext(), Locationservice.class);
                    stopService(loc_intent);
                    Intent locnet_intent = new Intent(getBaseContext(), LocationserviceNetwork.class);
                    stopService(locnet_intent);


                }
            }
        } else if (requestCode == 2) {
            if (returnedResulIntent != null) {
                String result = returnedResulIntent.getStringExtra("MESSAGE");
                // "Payment Done" recreates the screen with its original intent, so onCreate reruns
                // and reads the new payment status.
                if (result.equalsIgnoreCase("Payment Done")) {
                    finish();
                    startActivity(getIntent());
                }
            }
        } else if (requestCode == 3) {
            SharedPreferences shref = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
            Integer strchildcount = shref.getInt("PchildCount", 0);
            Integer strACchildcount = shref.getInt("AchildCount", 0);
            Integer strschildcount = shref.getInt("SavedCount", 0);
            // The screen restarts when the child count rose above "AchildCount", when "SavedCount"
            // is positive, or when no children remain. Counts of 3, 2, 0 restart it; 2, 2, 0 do
            // not.
            if ((strchildcount >strACchildcount) || (strschildcount >0 ) || (strchildcount ==0)) {
                finish();
                startActivity(getIntent());
            }

        }
    }

    /**
     * Sends the Analytics client id, the push id and the SIM country code to the server. A
     * "success" reply marks the id as sent so onCreate stops calling this. Without a connection it
     * does nothing.
     */
    public void sendclientid(String clientid){
        boolean isinternet = isInternetOn();
        if (isinternet) {
            session = new SessionManager(getApplicationContext());
            HashMap<String, String> user = session.getUserDetails();
            String pemail = user.get("email");
            String cnt_code="";
            TelephonyManager teleMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            try {
                // A missing telephony service or SIM leaves the country code empty rather than
                // failing the call.
                cnt_code= teleMgr.getSimCountryIso();
            } catch(Exception ignore) {}
            if (TextUtils.isEmpty(cnt_code)) {
                cnt_code = "";
            }
            // The push id comes from getGCMPreferences, with "test" as the default when no value
            // is stored.
            String strpushnotyregid = getGCMPreferences(getApplicationContext()).getString("", "test");

            // Only the e-mail goes through encryptString; the push id, client id and country code
            // are trimmed and sent as plain query values.
            String AqueryString = "https://tracking.example/trackappInsertClientid.aspx?userid=" + encryptString(pemail) + "&pushid=" + strpushnotyregid.trim()+ "&clientid=" + clientid.trim() + "&pcountrycode=" + cnt_code.trim();
           StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                   .permitAll().build();
           StrictMode.setThreadPolicy(policy);
           try {
               URL url = new URL(Utils.url(AqueryString));
               HttpURLConnection con = (HttpURLConnection) url.openConnection();
               con.setConnectTimeout(1000);
               con.setReadTimeout(3000);
               // Any other HTTP status, or a body other than exactly "success", leaves
               // "ClientIDSentStatus" unchanged, so the next creation sends again.
               if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                   InputStream is = con.getInputStream();
                   StringBuffer sb1 = new StringBuffer();
                   for (int ch; (ch = is.read()) != -1; ) {
                       sb1.append((char) ch);
                   }
                   is.close();
                   // Once the server answers "success", the client id is not sent again
                       if (sb1.toString().equals("success")) {
                           SharedPreferences shref = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
                           SharedPreferences.Editor editor = shref.edit();
                           editor.putString("ClientIDSentStatus", "success");
                           editor.commit();

                   }
               }

               con.disconnect();
           } catch (MalformedURLException e) {
               e.printStackTrace();
           } catch (IOException e) {
               e.printStackTrace();
           }
        }

    }
    // Retrieve the child details and show a button for each child

    public void retrivechilddetails(){
        // Fetches all of the parent's children in one synchronous request on the UI thread. It
        // rebuilds the child button row and stores the payment status and child count. Each button
        // gets a click handler that either shows that child on the map or shows an invite dialog
        // when no location was reported yet.
        boolean isinternet = isInternetOn();
        if(isinternet){
            session = new SessionManager(getApplicationContext());
            HashMap<String, String> user = session.getUserDetails();
            String email =user.get("email");
            // The e-mail is the only parameter, passed through encryptString like the other
            // requests.
            String AqueryString = "https://tracking.example/trackappretriveclatlog.aspx?userid=" + encryptString(email) ;
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                URL url1 = new URL(Utils.url(AqueryString));
                HttpURLConnection con1 = (HttpURLConnection) url1.openConnection();
                con1.setConnectTimeout(1000);
                con1.setReadTimeout(3000);
                if (con1.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in1 = con1.getInputStream();
                    StringBuffer response = new StringBuffer();
                    for (int ch; (ch = in1.read()) != -1; ) {
                        response.append((char) ch);
                    }
                    in1.close();
                    // A "No records" body sets the stored child count to 0, which hides the edit
                    // menu item and sends the add flow to its first-child page.
                    if (!response.toString().equals(strresmsg)) {
                        // Records are separated by '$' and fields by '*'. Field 0 is latitude, 1
                        // longitude, 2 id, 3 URL-encoded name, 5 payment status, 6 PIN and 7
                        // mobile. A body with no '$' still gives one record.
                        String[] groupname = response.toString().split("\\$");
                        LinearLayout linearlayout = findViewById(R.id.childsbtnlayout);
                        // Old buttons are removed before the new ones are added, so repeated
                        // refreshes do not duplicate the row.
                        linearlayout.removeAllViews();
                        if (groupname.length > 0) {
                            // The array is replaced, and the click handlers index into the new
                            // array, so the counts and indices stay aligned with this response.
                            my_button = new Button[groupname.length];

                            final ArrayList<String> ChildLatvalues = new ArrayList<String>();
                            final ArrayList<String> ChildLonvalues = new ArrayList<String>();
                            final ArrayList<String> ChildName  = new ArrayList<String>();
                            final ArrayList<String> ChildIds = new ArrayList<String>();
                            final ArrayList<String> ChildPins = new ArrayList<String>();
                            final ArrayList<String> ChildMobs = new ArrayList<String>();


                            SharedPreferences.Editor editor = getSharedPreferences("com.example.mlapp",Context.MODE_PRIVATE).edit();
                            for (int i = 0; i < groupname.length; i++) {

                                final int childCount = groupname.length;

                                Childname= "";

                                String[] childdetailsarray = groupname[i].split("\\*");

                                // The payment status is taken from the first record only; it
                                // applies to the account, not to one child.
                                if (i == 0) {
                                    editor.putString("PAcStatus", childdetailsarray[5]);

                                }
                                // The count and "SavedCount" are rewritten on every pass with the
                                // same values. The count always equals the number of records.
                                editor.putInt("PchildCount", groupname.length);
                                editor.putInt("SavedCount", 0);
                                editor.commit();
                                Childname = childdetailsarray[3];
                                // The name arrives URL-encoded, for example "Ann+Lee" becomes "Ann
                                // Lee". The decoded form keys the image store and the centerloc
                                // rows.
                                Childname = URLDecoder.decode(Childname);
                                my_button[i] = new Button(this, null,
                                        android.R.attr.buttonStyleSmall);
                                my_button[i].setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                my_button[i].setText("  " + Childname + "  ");
                                // Using the index as the view id is what lets the click handler
                                // match my_button[childIndex] against the tapped view.
                                my_button[i].setId(i);
                                my_button[i].setBackgroundColor(Color.parseColor("#1976D2"));
                                my_button[i].setTextColor(Color.WHITE);
                                my_button[i].setTypeface(face, Typeface.BOLD);
                                my_button[i].getBackground().setAlpha(208);

                                // These parallel lists share indices with my_button, and each
                                // handler captures childIndex to read its own child's entries.
                                ChildLatvalues.add(childdetailsarray[0]);
                                ChildLonvalues.add(childdetailsarray[1]);
                                ChildIds.add(childdetailsarray[2]);
                                ChildName.add(Childname);
                                ChildPins.add(childdetailsarray[6]);
                                ChildMobs.add(childdetailsarray[7]);

                                final int childIndex = i;
                                final Button button = my_button[i];

                                button.setOnClickListener(new View.OnClickListener(){

                                    @Override
                                    public void onClick(View v) {

                                        // A null circle, before any child has been shown, is
                                        // tolerated by catching the NullPointerException.
                                        try{ circle.remove();
                                        } catch(NullPointerException e){}


                                        Button btnclick = findViewById(R.id.mybtn);

                                        btnclick.setBackgroundColor(Color.parseColor("#1976D2"));
                                        btnclick.getBackground().setAlpha(192);
                                        for (int i = 0; i < childCount; i++) {
                                          my_button[i].setBackgroundColor(Color.parseColor("#1976D2"));
                                          my_button[i].getBackground().setAlpha(192);
                                      }
                                      // The tapped view is always this handler's own button, so
                                      // the ids match and the branch below always runs.
                                      int id = my_button[childIndex].getId();
                                      if (id == v.getId()) {

                                        String childname = ChildName.get(childIndex);

                                          // A latitude of exactly "0" is treated as no reported
                                          // location and leads to the invite dialog; any other
                                          // value is parsed and shown.
                                          if (!ChildLatvalues.get(childIndex).equals("0")) {
                                              float scale = getResources().getDisplayMetrics().density;
                                              int radius = (int) (126 * scale);
                                              DbHandlerActivity mydb = new DbHandlerActivity(getApplicationContext(), null, null, 1);
                                              // The profile image is looked up by child name, so
                                              // renaming a child loses its stored picture.
                                              byte[] imageData = mydb.retreiveImageFromDB(childname);
                                              mydb.close();
                                              BitmapDescriptor descripter;
                                              if (imageData != null) {
                                                  Bitmap imageToStore = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                                                  Bitmap circlebitmap = getRoundedCornerBitmap(imageToStore, radius);
                                                  Bitmap bmp = getMarkerBitmapFromView(circlebitmap);
                                                  descripter = BitmapDescriptorFactory.fromBitmap(bmp);

                                              } else {
                                                  descripter = BitmapDescriptorFactory.fromResource(R.drawable.defaultmarker);
                                              }

                                            button.setBackgroundColor(Color.parseColor("#4CAF50"));
                                            button.getBackground().setAlpha(192);
                                            // Clearing removes every marker and circle, the
                                            // parent's included, so only this child's marker and
                                            // circle remain.
                                            googleMap.clear();
                                            String snippet = getaddress(new Double(ChildLatvalues.get(childIndex)), new Double(ChildLonvalues.get(childIndex)));


                                            child_loc = new LatLng(new Double(ChildLatvalues.get(childIndex)), new Double(ChildLonvalues.get(childIndex)));

                                              childmarker = googleMap.addMarker(new MarkerOptions()
                                                      .position(child_loc)
                                                      .title(ChildName.get(childIndex))
                                                  .alpha(0.7f).anchor(0.5f,1.0f).snippet(snippet).icon(descripter));
                                              markers.add(childmarker);

                                              //--Display circle around marker---
                                              rad = null;
                                              centrelat = null;
                                              centrelon = null;

                                              DB = getApplicationContext().openOrCreateDatabase("elsatia", MODE_PRIVATE, null);
                                              // Sorting by rowid descending with LIMIT 1 picks the
                                              // newest radius saved for this child's name.
                                              Cursor dbres1 = DB.rawQuery("SELECT * FROM centerloc WHERE cid = ? ORDER BY rowid DESC LIMIT 1", new String[]{ChildName.get(childIndex)});
                                              dbres1.moveToFirst();
                                              try {
                                                  int resultrecount1 = dbres1.getCount();
                                                  if (resultrecount1 > 0) {
                                                      rad = dbres1.getString(dbres1.getColumnIndex("radius"));
                                                      centrelat = dbres1.getString(dbres1.getColumnIndex("lat"));
                                                      centrelon = dbres1.getString(dbres1.getColumnIndex("lon"));
                                                  }
                                              } catch (Exception e) {
                                                  e.printStackTrace();
                                              }
                                              dbres1.close();
                                              DB.close();
                                              // Without a saved row the radius defaults to 100 m
                                              // and is written to "r1", so the fence popup
                                              // preselects the matching button.
                                              if (rad == null) {
                                                  rad = "100";
                                              }
                                              SharedPreferences.Editor editor1 = getSharedPreferences("radio", MODE_PRIVATE).edit();
                                              editor1.putString("r1", rad);
                                              editor1.commit();
                                              // Without a saved centre the circle is drawn around
                                              // the child's reported position.
                                              if (centrelat == null && centrelon == null) {

                                                  centrelat = ChildLatvalues.get(childIndex);
                                                  centrelon = ChildLonvalues.get(childIndex);
                                              }

                                              CircleOptions circleOptions = new CircleOptions()
                                                      .center(new LatLng(Double.parseDouble(centrelat), Double.parseDouble(centrelon)))
                                                      .strokeColor(Color.argb(75, 82, 158, 235))
                                                      .fillColor(Color.argb(75, 102, 178, 255))
                                                      .radius(Integer.parseInt(rad));
                                              circle = googleMap.addCircle(circleOptions);
                                              //--Display circle end---
                                              googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                                  // Use default InfoWindow frame
                                                  @Override
                                                  public View getInfoWindow(Marker arg0) {

                                                      return null;
                                                  }

                                                  @Override
                                                  public View getInfoContents(Marker marker) {
                                                      LayoutInflater inflater = getLayoutInflater();
                                                      View view = inflater.inflate(R.layout.infowindow_layout, null);

                                                      ImageView markerIcon = view.findViewById(R.id.marker_icon);
                                                      TextView markerLabel = view.findViewById(R.id.marker_label);
                                                      TextView anotherLabel = view.findViewById(R.id.another_label);


                                                      // Because the adapter is map-wide, it always shows
                                                      // the current childmarker's title and address,
                                                      // whichever marker was tapped.
                                                      markerLabel.setText(childmarker.getTitle());
                                                      anotherLabel.setText(childmarker.getSnippet());
                                                      return view;
                                                  }
                                              });


                                              CameraPosition cameraPosition = new CameraPosition.Builder().target(child_loc).zoom(15).build();

                                              googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                              // After the camera move the info window is opened,
                                              // so the name and address show without a second tap.
                                              childmarker.showInfoWindow();

                                              SharedPreferences.Editor editor = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE).edit();
                                              editor.putString("childid", ChildIds.get(childIndex));
                                              editor.putString("childname", ChildName.get(childIndex));
                                              // Storing the index plus one lets refreshbtn_submit
                                              // use 0 for no selection and re-highlight this
                                              // button after a refresh.
                                              editor.putInt("markerid", childIndex + 1);
                                              editor.commit();

                                          } else {
                                              // An old child marker is removed so the map no
                                              // longer suggests a position for a child without a
                                              // location.
                                              if(childmarker !=null) {
                                                  childmarker.remove();
                                              }
                                              // The PIN and a fixed phrase are wrapped in <b>
                                              // tags, which Html.fromHtml renders as bold below.
                                              final String Dialogmsg = getApplicationContext().getString(R.string.AppParentMainScreen_childAlertstr).
                                                      replace("childname", ChildName.get(childIndex)).
                                                      replace("123456","<b>"+ChildPins.get(childIndex)+"</b>").
                                                      replace("Track any Phone","<b>"+"Track any Phone"+"</b>");

                                              // maincontext is the activity itself, since a Dialog
                                              // needs an activity window rather than the
                                              // application context.
                                              final Dialog dialog_invalidchd = new Dialog(maincontext);
                                              dialog_invalidchd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                              dialog_invalidchd.setCancelable(false);
                                              dialog_invalidchd.setContentView(R.layout.invcodealertlayout);
                                              dialog_invalidchd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                              TextView txtView = dialog_invalidchd.findViewById(R.id.invalerttitle);
                                              TextView txtcontent = dialog_invalidchd.findViewById(R.id.invaltercontent);
                                              Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
                                              txtView.setTypeface(font);
                                              txtcontent.setTypeface(font);
                                              txtView.setText(getString(R.string.strtotrack) + " " + ChildName.get(childIndex));
                                              txtcontent.setText(Html.fromHtml(Dialogmsg));
                                              Button btnCancel = dialog_invalidchd.findViewById(R.id.cancelbtn);
                                              // if btnCancel is clicked, close the custom dialog
                                              btnCancel.setOnClickListener(new Button.OnClickListener() {

                                                  @Override
                                                  public void onClick(View v) {
                                                      dialog_invalidchd.dismiss();

                                                  }
                                              });
                                              Button btnShare = dialog_invalidchd.findViewById(R.id.Sharebtn);
                                              // share the invite, then close the custom dialog
                                              btnShare.setOnClickListener(new Button.OnClickListener() {

                                                  @Override
                                                  public void onClick(View v) {
                                                      // The share text gets this child's PIN and mobile in
                                                      // place of the tokens, and the store link below
                                                      // carries the same values as query parameters.
                                                      String strsharemsg = getString(R.string.InvSharetxt).replace("GGGGGG", ChildPins.get(childIndex)).replace("FFFFFFF", ChildMobs.get(childIndex));

                                                    try {
                                                        String childmobile = ChildMobs.get(childIndex);
                                                        String childpin = ChildPins.get(childIndex);

                                                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                                        sendIntent.setType("text/plain");
                                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                                                getString(R.string.strsharesubject));

                                                        String appdownloadlink ="\n" + strsharemsg + "\n\n" + "https://play.google.com/store/apps/details?id=com.elsatia.secure"+"&xyz="+childmobile+"&pqr="+childpin + "\n\n";

                                                        sendIntent.putExtra(Intent.EXTRA_TEXT, appdownloadlink);
                                                        startActivity(Intent.createChooser(sendIntent, "choose one"));
                                                    }catch (Exception e){}
                                                      dialog_invalidchd.dismiss();




                                                  }
                                              });
                                              dialog_invalidchd.show();
                                              // "waiting" and "Parent" make fencebtn_submit show
                                              // the child-clicked message instead of opening the
                                              // radius popup for a child without a location.
                                              SharedPreferences.Editor editor = getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE).edit();
                                              editor.putString("check", "waiting");
                                              editor.putString("childid", "Parent");
                                              editor.commit();
                                          }
                                      }
                                    }
                                });
                            // Buttons are added in response order, so the first record appears
                            // first in the scroll row.
                            linearlayout.addView(my_button[i]);


                            }



                        }
                        else{
                            // This branch is reached only when the split gives no records; the
                            // stored count is then reset to 0.
                            SharedPreferences.Editor  editor = getSharedPreferences("com.example.mlapp",Context.MODE_PRIVATE).edit();
                            editor.putInt("PchildCount",0);
                            editor.commit();
                        }

                    } else{
                        SharedPreferences.Editor  editor = getSharedPreferences("com.example.mlapp",Context.MODE_PRIVATE).edit();
                        editor.putInt("PchildCount",0);
                        editor.commit();
                    }
                }
                else{
                    // A non-200 status leaves the old buttons in place and only shows a toast.
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.NoResponse), Toast.LENGTH_SHORT).show();
                }

                con1.disconnect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.NoResponse), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.NoResponse), Toast.LENGTH_SHORT).show();
        }

    }


    private static String encryptString(String str)
    {
        String encryptedString = "";
        // Both branches add the same shifted character; the first character starts the string and
        // later ones are appended.
        for (int i = 0; i < str.length(); i++)
        {
            int a = str.charAt(i);
            if (encryptedString != "")
            {
                // The cast to char wraps past 0xFFFF, so a code of 65535 becomes 6.
                char ch = (char)(a + 7);
                encryptedString = encryptedString + ch;
            }
            else
            {
                char ch = (char)(a + 7);
                encryptedString = Character.toString(ch);
            }
        }
        return encryptedString;
    }

    /**
     * Returns true only if a network is active and a short request to a well-known public page
     * answers HTTP 200. Any other status, a timeout or an IOException returns false.
     */
    public boolean isInternetOn() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null
                && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {

            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // The probe runs on the calling thread, so each call can block the UI for up to
                // about two seconds of timeouts.
                URL url = new URL(Utils.url("https://www.google.com/"));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestProperty("User-Agent", "test");
                con.setRequestProperty("Connection", "close");
                con.setConnectTimeout(1000);
                con.setReadTimeout(1000);
                // HttpURLConnection follows same-protocol redirects by default, so the status
                // checked is the final one.
                con.connect();
                int responseCode = con.getResponseCode();
                con.disconnect();

                if( responseCode == HttpURLConnection.HTTP_OK) {
                return true;

                }
            } catch (IOException e1) {
                return false;
            }

        } else {
            return false;

        }
        return false;
    }

    /**
     * Returns true when a running service's class name equals the given class. On newer Android
     * versions getRunningServices lists only the caller's own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the platform will report.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives a view a press effect that fades it in from 30% to full opacity over 200 ms on touch
     * down.
     */
    public static void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        AlphaAnimation alpha = new AlphaAnimation(0.3F, 1.0F);
                        alpha.setDuration(200);
                        v.setAnimation(alpha);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.invalidate();
                        break;
                    }
                }

                // Returning false leaves the touch unconsumed, so the view's click handling still
                // runs after the animation starts.
                return false;
            }
        });
    }
}
