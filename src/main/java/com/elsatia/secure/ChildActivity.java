/*
 * Lists the one or two parents linked to this child device, fetched from a web service, and lets
 * the child stop or start location sharing with each. onCreate first stops three location services
 * and starts fused location updates, which are delivered to a broadcast receiver. Then, if the
 * device is registered and online, it reads the device and SIM identifiers, requests the parent
 * list, fills the parent rows, and wires confirmation dialogs whose Yes button sends a Stopped or
 * Active update. Each parent's sharing state is mirrored into the "com.example.mlapp" preferences,
 * which addpbtn_submit later reads. Every HTTP call blocks the UI thread, and both Back and Up
 * return to ChildmainscrwithmapActivity.
 */
package com.elsatia.secure;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the parents linked to this child device and lets the child stop or start
 * sharing the location with each of them.
 */
public class ChildActivity extends Activity {

	/**
	 * Log tag used when a permission result arrives and when location updates start.
	 */
	private static final String TAG = ChildActivity.class.getSimpleName();

	/**
	 * Sent as the IMEI parameter of every request. onCreate fills it from the telephony device id,
	 * or from the Android id when that is null. It stays "" if the phone-state permission is
	 * missing, because onCreate returns before reading it.
	 */
	String imeinumber = "";
	/**
	 * SIM serial, with the subscriber id as fallback. If both calls return null, the field stays
	 * null and string concatenation writes the text null into the request URLs.
	 */
	String simuid = "";
	/**
	 * Rebuilt by each Yes handler just before it sends its request, so it always holds the most
	 * recently built update URL.
	 */
	String urlupdatechild = "";

	/**
	 * These fields are filled from the parsed parent records. The click listeners read them when a
	 * button is pressed, not when the listener is created.
	 */
	String p1mobno = "";
	String p2mobno = "";
	String p1cstatus = "";
	String p2cstatus = "";
	/**
	 * Compared with the status field of each parent record. equals is case-sensitive, so any other
	 * text, including "active", is treated as stopped.
	 */
	String cstatus = "Active";
	/**
	 * An update counts as done only when the reply body is exactly this text. Any other body is
	 * shown to the user unchanged in a toast.
	 */
	String responsestr = "success";
	String p1Btntext = "";
	String p2Btntext = "";
	/**
	 * Parent ids taken from the fourth field of each record and sent as the pid parameter.
	 */
	String parent1id = "";
	String parent2id = "";
	/**
	 * addparent is hidden whenever at least one parent is listed. addparent1 is shown only when
	 * exactly one parent is listed.
	 */
	Button addparent, addparent1,p1Btn, p2Btn, p1BtnNo, p2BtnNo;

	TextView inst1txtview, inst2txtview, p1txtView, p2txtView;

	/**
	 * Hold the URL of the last parent-list request, and of the last update sent for parent one and
	 * parent two.
	 */
	URL obj, objp1, objp12;
	/**
	 * Matches the (Context, AttributeSet) inflation constructor. setMenuBackground looks it up by
	 * reflection to build menu item views.
	 */
	static final Class<?>[] constructorSignature = new Class[]{
			Context.class, AttributeSet.class};
	/**
	 * The desired interval for location updates. Inexact. Updates may be more or less frequent.
	 */
	private static final long UPDATE_INTERVAL = 1000 * 90;
	/**
	 * The fastest rate for active location updates. Updates will never be more frequent
	 * than this value.
	 */
	private static final long FASTEST_UPDATE_INTERVAL = 1000 * 45;

	/**
	 * The max time before batched results are delivered by location services. Results may be
	 * delivered sooner than this interval.
	 */
	private static final long MAX_WAIT_TIME = 1000 * 60 * 5;

	/**
	 * Provides access to the Fused Location Provider API.
	 */
	private FusedLocationProviderClient mFusedLocationClient;

	/**
	 * Stores parameters for requests to the FusedLocationProviderApi.
	 */
	private LocationRequest mLocationRequest;
	// Code used in requesting runtime permissions.
	private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

	/**
	 * Sets up the screen, starts location updates and loads the linked parents from the server.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// The steps below must run in order: window styling, layout and views, permissions and
		// location updates, the registration check, the network fetch, and finally the
		// location-settings prompt.
		super.onCreate(savedInstanceState);
		// setStatusBarColor and setTaskDescription exist only from API 21 on, hence the version
		// guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
			window.setStatusBarColor(this.getResources().getColor(R.color.Statusbarcolor));
			final int color = this.getResources().getColor(R.color.Statusbarcolor1);
			final Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
			// A null label keeps the activity's own label in the recents screen; only the icon and
			// header color change.
			final ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, icon, color);
			this.setTaskDescription(taskDescription);
			icon.recycle();
		}
		setContentView(R.layout.fchild);
		// Same asset font that every dialog below loads again for its message text.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

		// Looks up the platform's action bar title id by name. If it is not found, the id is 0,
		// findViewById returns null, and the null check skips the font change.
		int ActionTitleID = getResources().getIdentifier("action_bar_title", "id", "android");
		TextView ActionBarTitleTextView = findViewById(ActionTitleID);
		if (ActionBarTitleTextView != null) {
			ActionBarTitleTextView.setTypeface(tf);
		}

		// onResume calls this again with a thin variant of the font, so that later call is the one
		// in effect after the activity resumes.
		TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Roboto-Regular.ttf");
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Pixels are divided by density to get dp. Example: a 1200x1920 screen at density 2.0 is
		// 600x960 dp, and a 1080x1920 screen at density 3.0 is 360x640 dp.
		float widthDp = width / dm.density;
		float heightDp = height / dm.density;
		// The smaller side decides the orientation, whatever way the device is held.
		float smallestWidth = Math.min(widthDp, heightDp);
		// Continuing the example, 600 dp is above 599 and locks landscape, while 360 dp locks
		// portrait.
		if (smallestWidth > 599.0f) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		addparent = findViewById(R.id.addpbtn);
		addparent1 = findViewById(R.id.addpbtn1);
		p1Btn = findViewById(R.id.p1btn);
		p2Btn = findViewById(R.id.p2btn);
		p1BtnNo = findViewById(R.id.p1btnNo);
		p2BtnNo = findViewById(R.id.p2btnNo);
		p1txtView = findViewById(R.id.p1textView);
		p2txtView = findViewById(R.id.p2textView);
		inst1txtview = findViewById(R.id.PinInsttxt1);
		inst2txtview = findViewById(R.id.PinInsttxt2);
		// Private preferences file shared with the dialog handlers and addpbtn_submit, which all
		// open it by the same name.
		SharedPreferences myPreference = getSharedPreferences("com.example.mlapp", MODE_PRIVATE);

		myPreference.getString("consentstatus", "");
		// All three services are stopped before fused updates start. Any exception is swallowed so
		// the rest of setup still runs.
		try {
			stopService(new Intent(getBaseContext(), CheckLocationservice.class));
			stopService(new Intent(getBaseContext(), Locationservice.class));
			stopService(new Intent(getBaseContext(), LocationserviceNetwork.class));
		} catch (Exception e) {

		}
		// The Up arrow enabled here is handled in onOptionsItemSelected as android.R.id.home.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Check that the user hasn't revoked permissions by going to Settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissions()) {
			// Only from API 23 on do permissions need a runtime request. The result arrives later
			// in onRequestPermissionsResult.
			requestPermissions();
		}
		// The client and the request must both exist before requestLocationUpdates is called,
		// which is why they are created before the permission check below.
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		createLocationRequest();
		// Checked again because the request above is asynchronous. On a first run this is false,
		// and updates start from onRequestPermissionsResult once fine location is granted.
		if (checkPermissions()) {
			requestLocationUpdates(null);
		}
		// The childinfo file marks this device as registered; without it the user is sent to
		// MainActivity.
		if (!getFileStreamPath("childinfo").exists()) {

			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// finish does not end onCreate. The code below still runs, the openFileInput in the
			// try then throws FileNotFoundException, and that exception is only logged.
			startActivityForResult(intent, 0);
			// Close the Activity
			finish();

		}
		/* Check if the device connected to internet */

		if (isInternetOn()) {

			// FileNotFoundException is caught before IOException, so a missing registration file
			// is logged without the no-response toast. Network errors and timeouts reach the
			// IOException catch.
			try {
				// throws FileNotFoundException when the child is not registered on this device
				openFileInput("childinfo").close();

			/* get the imei number using telephony service */
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// getDeviceId needs READ_PHONE_STATE. Without it, onCreate returns here entirely,
				// so neither the parent list nor the location-settings prompt at the end appears.
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				// getSystemService may return null, for example on a device without telephony, so
				// each telephony call is guarded.
				if (null != telephonyManager) {
					imeinumber = telephonyManager.getDeviceId();
				}
				// From Android 10 on, ordinary apps get no device id: the phone is then known by its Android id.
				if (imeinumber == null) {
					// The Android id from Settings.Secure is read only when the device id came
					// back null.
					imeinumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				if (null != telephonyManager) {
					// Falls back to the subscriber id only when the SIM serial is null. If both
					// are null, simuid stays null.
					simuid = telephonyManager.getSimSerialNumber();
				}
				if (simuid == null) {
					if (null != telephonyManager) {
						simuid = telephonyManager.getSubscriberId();
					}
				}

			/* Fetch the parents linked to this device. */
				String urlcheckvalidchild = "https://service.example/trackappcpdetails.aspx?IMEI=" + imeinumber + "&SimUid=" + simuid + "";
				// Allowing everything on the thread policy lets the blocking network call below
				// run on the UI thread. The policy stays set on this thread, so later dialog
				// handlers also rely on it.
				StrictMode.ThreadPolicy
						threadPolicy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(threadPolicy);
				// The request URL is passed through Utils.url before it is opened.
				obj = new URL(Utils.url(urlcheckvalidchild));
				HttpURLConnection connection = (HttpURLConnection) obj
						.openConnection();
				// One-second connect and three-second read timeouts. A timeout throws
				// SocketTimeoutException, an IOException, which reaches the outer catch and shows
				// the no-response toast.
				connection.setConnectTimeout(1000);
				connection.setReadTimeout(3000);
				// Only a 200 status is parsed. Any other status falls through to the toast at the
				// else branch.
				int statusCode = connection.getResponseCode();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					// Reads the body one char at a time, decoded as UTF-8, until end of stream.
					InputStreamReader inputStream = new InputStreamReader(connection.getInputStream(), "UTF-8");
					StringBuffer buffer = new StringBuffer();
					int bR;
					while ((bR = inputStream.read()) != -1) {
						buffer.append((char) bR);
					}
					inputStream.close();
					String parentdetrcv = buffer.toString();
					// parents are separated by '$', their fields by '*'
					String[] parentdet = parentdetrcv.split("\\$");
					// Example: "Ann*111*Active*5$Bob*222*Stopped*9" gives two records, and each
					// record splits into name, mobile, status and id. split drops trailing empty
					// strings, so "Ann*111*Active*5$" counts as one record. A reply with three
					// records matches neither branch, and the view stays as laid out.
					if (parentdet.length == 2) {
						// With two parents linked, the limit is reached, so the add button is
						// removed.
						addparent.setVisibility(View.GONE);
						String[] p1val = parentdet[0].split("\\*");
						TextView pemText = findViewById(R.id.pemtext1View);
						pemText.setTextSize(15);
						pemText.setGravity(Gravity.CENTER_VERTICAL);
						pemText.setText(p1val[0]);
						TextView pMobtext = findViewById(R.id.pmobtext1View);
						pMobtext.setTextSize(15);
						pMobtext.setGravity(Gravity.CENTER_VERTICAL);
						pMobtext.setText(p1val[1]);
						// This editor collects parent one's entries now and parent two's later.
						// All are committed together at the commit after parent two's status is
						// stored.
						SharedPreferences.Editor editor = myPreference.edit();
						// Stores the mobile number. addpbtn_submit reads this key to decide
						// whether another parent may be added.
						editor.putString("parentone", p1val[1]);

						p1Btn = findViewById(R.id.p1btn);
						p1mobno = p1val[1];  // added mobile number of parent1
						p1cstatus = p1val[2]; // added status of p1
						parent1id = p1val[3];
						// checking the status
						if (p1cstatus.equals(cstatus)) {
							// Active means the button offers to stop sharing; any other status
							// makes it offer to start. The preference key mirrors the server's
							// state for parent one.
							editor.putString("childtopone_permission_location", "Active");
							p1Btntext = "Yes";
							p1txtView.setText(getApplicationContext().getString(R.string.Appparentdetails_stopinstruction));
							p1Btn.setText(getApplicationContext().getString(R.string.Appparentdetails_stopbtn));
						} else {
							editor.putString("childtopone_permission_location", "Stopped");
							p1Btntext = "NO";
							p1txtView.setText(getApplicationContext().getString(R.string.Appparentdetails_startinstruction));
							p1Btn.setText(getApplicationContext().getString(R.string.Appparentdetails_startbtn));
						}
						p1mobno = p1val[1];
						// p1cstatus is read when the button is pressed. Nothing here changes it: a
						// successful update finishes this activity instead of refreshing the row.
						OnClickListener p1listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog text depends on the current status, but every Yes
								// handler sends the opposite status: Active becomes Stopped,
								// anything else becomes Active.
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChildActivity.this);
								if (p1cstatus.equals(cstatus)) {
									// Not cancelable, so only the No or Yes button closes the
									// dialog.
									alertDialogBuilder.setMessage(getApplicationContext().getString(R.string.Appparentdetails_stoplocationconfirmationtxt)).setCancelable(false).setTitle(getApplicationContext().getString(R.string.AppMyprofile_Confirmation)).setNegativeButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertNoBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).setPositiveButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertYesBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											// In this stop dialog the status is Active, so this
											// branch builds the Stopped request.
											if (p1cstatus.equals(cstatus)) {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Stopped&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p1mobno
														+ "&SimUid=" + simuid+"&pid="+parent1id+"";
											} else {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Active&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p1mobno
														+ "&SimUid=" + simuid+"&pid="+parent1id + "";

											}

											// Same timeouts as the list request. The URL is kept
											// in objp1, shared by both parent-one dialogs.
											try {
												objp1 = new URL(Utils.url(urlupdatechild));
												HttpURLConnection connectionp1 = (HttpURLConnection) objp1
														.openConnection();
												connectionp1.setConnectTimeout(1000);
												connectionp1.setReadTimeout(3000);
												int statusCodep1 = connectionp1
														.getResponseCode();
												// Any status other than 200 shows nothing, but the
												// connection is still disconnected below.
												if (statusCodep1 == HttpURLConnection.HTTP_OK) {
													InputStreamReader is = new InputStreamReader(connectionp1
															.getInputStream(), "UTF-8");
													StringBuffer buffer = new StringBuffer();
													int bRP1;
													while ((bRP1 = is.read()) != -1) {
														buffer.append((char) bRP1);
													}
													is.close();
													String statusresp = buffer
															.toString();
													// Success only when the body matches "success"
													// exactly, with no trailing newline or whitespace.
													if (statusresp
															.equals(responsestr)) {
														Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.Appparentdetails_SuccessfullyDone), Toast.LENGTH_LONG).show();
														SharedPreferences myPrefs1 = getSharedPreferences(
																"com.example.mlapp",
																MODE_PRIVATE);
														SharedPreferences.Editor editor1 = myPrefs1
																.edit();
														// The stored value is the opposite of the old
														// status, matching the request just sent.
														if (p1cstatus
																.equals(cstatus)) {
															editor1.putString(
																	"childtopone_permission_location",
																	"Stopped");
														} else {
															editor1.putString(
																	"childtopone_permission_location",
																	"Active");
														}
														// commit writes synchronously, so the main screen
														// started next reads the new value.
														editor1.commit();
														Intent intent = new Intent(
																ChildActivity.this,
																ChildmainscrwithmapActivity.class);
														// REORDER_TO_FRONT brings an existing instance of
														// the main screen forward instead of stacking a new
														// one. NO_ANIMATION together with
														// overridePendingTransition(0, 0) suppresses the
														// transition in both directions.
														intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
														intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
														startActivity(intent);
														finish();
														overridePendingTransition(0, 0);

													} else {
														// Any other reply body is shown unchanged, and this
														// screen stays open.
														Toast.makeText(
																getBaseContext(),
																buffer.toString(),
																Toast.LENGTH_LONG)
																.show();
													}
												}
												// close the connection
												connectionp1.disconnect();


											} catch (MalformedURLException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
												// Covers timeouts and connection failures. The user
												// sees the no-response toast and the saved status is
												// unchanged.
												Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.NoResponse), Toast.LENGTH_LONG).show();
											}
										}
									});
									// Create alert dialog
									AlertDialog alertDialog = alertDialogBuilder.create();

									// show alert
									alertDialog.show();
									// The dialog's message view and buttons exist only after
									// show(), so this styling has to come after it. That is also
									// why getButton results are null-checked.
									TextView alertTextView = alertDialog.findViewById(android.R.id.message);
									Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
									alertTextView.setTypeface(font);
									Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
									if (btnNegative != null) {
										// Both buttons get the same shaped background with white
										// text.
										btnNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnNegative.setTextColor(Color.WHITE);
									}
									Button btnPositive1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
									if (btnPositive1 != null) {
										btnPositive1.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnPositive1.setTextColor(Color.WHITE);
									}
								} else {

									// Start-sharing variant: the same dialog as the stop branch,
									// with the start message.
									alertDialogBuilder.setMessage(getApplicationContext().getString(R.string.Appparentdetails_startlocationconfirmationtxt)).setCancelable(false).setTitle(getApplicationContext().getString(R.string.AppMyprofile_Confirmation)).setNegativeButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertNoBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).setPositiveButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertYesBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// Reaching this dialog means p1cstatus is not Active,
											// so this handler builds the Active request.
											if (p1cstatus.equals(cstatus)) {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Stopped&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p1mobno
														+ "&SimUid=" + simuid+"&pid="+parent1id+"";
											} else {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Active&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p1mobno
														+ "&SimUid=" + simuid+"&pid="+parent1id+ "";

											}

											try {
												// Shares objp1 and urlupdatechild with the stop
												// handler. Only one dialog is open at a time, so
												// they do not overlap.
												objp1 = new URL(Utils.url(urlupdatechild));
												HttpURLConnection connectionp1 = (HttpURLConnection) objp1
														.openConnection();
												connectionp1.setConnectTimeout(1000);
												connectionp1.setReadTimeout(3000);
												int statusCodep1 = connectionp1
														.getResponseCode();
												if (statusCodep1 == HttpURLConnection.HTTP_OK) {
													InputStreamReader is = new InputStreamReader(connectionp1
															.getInputStream(), "UTF-8");
													StringBuffer buffer = new StringBuffer();
													int bRP1;
													while ((bRP1 = is.read()) != -1) {
														buffer.append((char) bRP1);
													}
													is.close();
													String statusresp = buffer
															.toString();
													if (statusresp
															.equals(responsestr)) {
														// On success it flips the same childtopone key and
														// returns to the main screen, exactly as the stop
														// handler does.
														Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.Appparentdetails_SuccessfullyDone), Toast.LENGTH_LONG).show();
														SharedPreferences myPrefs1 = getSharedPreferences(
																"com.example.mlapp",
																MODE_PRIVATE);
														SharedPreferences.Editor editor1 = myPrefs1
																.edit();
														if (p1cstatus
																.equals(cstatus)) {
															editor1.putString(
																	"childtopone_permission_location",
																	"Stopped");
														} else {
															editor1.putString(
																	"childtopone_permission_location",
																	"Active");
														}
														editor1.commit();
														Intent intent = new Intent(
																ChildActivity.this,
																ChildmainscrwithmapActivity.class);
														intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
														intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
														startActivity(intent);
														finish();
														overridePendingTransition(0, 0);

													} else {
														Toast.makeText(
																getBaseContext(),
																buffer.toString(),
																Toast.LENGTH_LONG)
																.show();
													}
												}
												// close the connection
												connectionp1.disconnect();
						
					
											} catch (MalformedURLException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
												Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.NoResponse), Toast.LENGTH_LONG).show();
											}

										}
									});
									// Create alert dialog
									AlertDialog alertDialog = alertDialogBuilder.create();

									// show alert
									alertDialog.show();
									// The message font is applied after show, for the same reason
									// as in the stop dialog.
									TextView alertTextView = alertDialog.findViewById(android.R.id.message);
									Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
									alertTextView.setTypeface(font);
									Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
									if (btnNegative != null) {
										btnNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnNegative.setTextColor(Color.WHITE);
									}
									Button btnPositive1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
									if (btnPositive1 != null) {
										btnPositive1.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnPositive1.setTextColor(Color.WHITE);
									}
								}
							}
						};
						// Replaces any click handler on the parent-one button with this two-parent
						// version.
						p1Btn.setOnClickListener(p1listener);
						// parent 2
						String[] p2val = parentdet[1].split("\\*");
						// Parent two's row is filled exactly like parent one's, using the second
						// record.
						TextView pemText2 = findViewById(R.id.pemtext2View);
						pemText2.setTextSize(15);
						pemText2.setGravity(Gravity.CENTER_VERTICAL);
						pemText2.setText(p2val[0]);
						TextView pMobtext2 = findViewById(R.id.pmobtext2View);
						pMobtext2.setTextSize(15);
						pMobtext2.setGravity(Gravity.CENTER_VERTICAL);
						pMobtext2.setText(p2val[1]);


						// Storing a real number here makes addpbtn_submit refuse to add a third
						// parent.
						editor.putString("parentsecond", p2val[1]);

						p2Btn = findViewById(R.id.p2btn);
						p2mobno = p2val[1];
						p2cstatus = p2val[2]; // added status of p2
						// A second record with fewer than four '*' fields cannot be read at this
						// index.
						parent2id = p2val[3];
						// checking the status
						if (p2cstatus.equals(cstatus)) {
							// Parent two's state is kept under its own key, separate from parent
							// one's childtopone key.
							editor.putString("childtoptwo_permission_location", "Active");
							p2Btntext = "Yes";
							p2txtView.setText(getApplicationContext().getString(R.string.Appparentdetails_stopinstruction));
							p2Btn.setText(getApplicationContext().getString(R.string.Appparentdetails_stopbtn));
						} else {
							editor.putString("childtoptwo_permission_location", "Stopped");
							p2Btntext = "NO";
							p2txtView.setText(getApplicationContext().getString(R.string.Appparentdetails_startinstruction));
							p2Btn.setText(getApplicationContext().getString(R.string.Appparentdetails_startbtn));
						}

						// One commit saves both parents' numbers and statuses.
						editor.commit();
						// Same flow as p1listener, but it uses p2cstatus, p2mobno, parent2id,
						// objp12 and the childtoptwo key.
						OnClickListener p2listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChildActivity.this);
								if (p2cstatus.equals(cstatus)) {
									// Stop branch for parent two: shown when p2cstatus is Active.
									alertDialogBuilder.setMessage(getApplicationContext().getString(R.string.Appparentdetails_stoplocationconfirmationtxt)).setCancelable(false).setTitle(getApplicationContext().getString(R.string.AppMyprofile_Confirmation)).setNegativeButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertNoBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).setPositiveButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertYesBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											// In this stop dialog p2cstatus is Active, so this
											// handler builds the Stopped request.
											if (p2cstatus.equals(cstatus)) {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Stopped&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p2mobno
														+ "&SimUid=" + simuid+"&pid="+parent2id+"";
											} else {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Active&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p2mobno
														+ "&SimUid=" + simuid+"&pid="+parent2id+ "";

											}

											try {
												// Kept in objp12, separate from parent one's URL
												// field.
												objp12 = new URL(Utils.url(urlupdatechild));
												HttpURLConnection connectionp1 = (HttpURLConnection) objp12
														.openConnection();
												connectionp1.setConnectTimeout(1000);
												connectionp1.setReadTimeout(3000);
												int statusCodep1 = connectionp1
														.getResponseCode();
												if (statusCodep1 == HttpURLConnection.HTTP_OK) {
													InputStreamReader is = new InputStreamReader(connectionp1
															.getInputStream(), "UTF-8");
													StringBuffer buffer = new StringBuffer();
													int bRP1;
													while ((bRP1 = is.read()) != -1) {
														buffer.append((char) bRP1);
													}
													is.close();
													String statusresp = buffer
															.toString();
													// The reply must equal "success" exactly before the
													// childtoptwo key is flipped.
													if (statusresp
															.equals(responsestr)) {
														Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.Appparentdetails_SuccessfullyDone), Toast.LENGTH_LONG).show();
														SharedPreferences myPrefs1 = getSharedPreferences(
																"com.example.mlapp",
																MODE_PRIVATE);
														SharedPreferences.Editor editor1 = myPrefs1
																.edit();
														if (p2cstatus
																.equals(cstatus)) {
															// Stores Stopped here because the old status was
															// Active.
															editor1.putString(
																	"childtoptwo_permission_location",
																	"Stopped");
														} else {
															editor1.putString(
																	"childtoptwo_permission_location",
																	"Active");
														}
														// Saved before leaving so the main screen sees
														// parent two's new state.
														editor1.commit();
														Intent intent = new Intent(
																ChildActivity.this,
																ChildmainscrwithmapActivity.class);
														intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
														intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
														startActivity(intent);
														finish();
														overridePendingTransition(0, 0);

													} else {
														// A server message other than success is shown
														// unchanged and the screen stays open.
														Toast.makeText(
																getBaseContext(),
																buffer.toString(),
																Toast.LENGTH_LONG)
																.show();
													}
												}
												// close the connection
												connectionp1.disconnect();
						
						
											} catch (MalformedURLException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
												// A network failure leaves parent two's stored state
												// untouched.
												Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.NoResponse), Toast.LENGTH_LONG).show();
											}
										}
									});
									// Create alert dialog
									AlertDialog alertDialog = alertDialogBuilder.create();

									// show alert
									alertDialog.show();
									// Restyled after show, for the same reason as parent one's
									// dialogs.
									TextView alertTextView = alertDialog.findViewById(android.R.id.message);
									Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
									alertTextView.setTypeface(font);
									Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
									if (btnNegative != null) {
										btnNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnNegative.setTextColor(Color.WHITE);
									}
									Button btnPositive1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
									if (btnPositive1 != null) {
										btnPositive1.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnPositive1.setTextColor(Color.WHITE);
									}
								} else {

									// Start branch for parent two: p2cstatus is anything other
									// than Active.
									alertDialogBuilder.setMessage(getApplicationContext().getString(R.string.Appparentdetails_startlocationconfirmationtxt)).setCancelable(false).setTitle(getApplicationContext().getString(R.string.AppMyprofile_Confirmation)).setNegativeButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertNoBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).setPositiveButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertYesBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// Here p2cstatus is not Active, so the Active request
											// below is the one sent.
											if (p2cstatus.equals(cstatus)) {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Stopped&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p2mobno
														+ "&SimUid=" + simuid+"&pid="+parent2id+"";
											} else {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Active&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p2mobno
														+ "&SimUid=" + simuid+"&pid="+parent2id+ "";

											}

											try {
												// The update URL for parent two goes through
												// Utils.url, like every other request.
												objp12 = new URL(Utils.url(urlupdatechild));
												HttpURLConnection connectionp1 = (HttpURLConnection) objp12
														.openConnection();
												connectionp1.setConnectTimeout(1000);
												connectionp1.setReadTimeout(3000);
												int statusCodep1 = connectionp1
														.getResponseCode();
												if (statusCodep1 == HttpURLConnection.HTTP_OK) {
													InputStreamReader is = new InputStreamReader(connectionp1
															.getInputStream(), "UTF-8");
													StringBuffer buffer = new StringBuffer();
													int bRP1;
													while ((bRP1 = is.read()) != -1) {
														buffer.append((char) bRP1);
													}
													is.close();
													String statusresp = buffer
															.toString();
													// On success it flips childtoptwo to the opposite of
													// the old status, then returns to the main screen.
													if (statusresp
															.equals(responsestr)) {
														Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.Appparentdetails_SuccessfullyDone), Toast.LENGTH_LONG).show();
														SharedPreferences myPrefs1 = getSharedPreferences(
																"com.example.mlapp",
																MODE_PRIVATE);
														SharedPreferences.Editor editor1 = myPrefs1
																.edit();
														if (p2cstatus
																.equals(cstatus)) {
															editor1.putString(
																	"childtoptwo_permission_location",
																	"Stopped");
														} else {
															editor1.putString(
																	"childtoptwo_permission_location",
																	"Active");
														}
														// Committed synchronously before finish, as in the
														// other handlers.
														editor1.commit();
														Intent intent = new Intent(
																ChildActivity.this,
																ChildmainscrwithmapActivity.class);
														intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
														intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
														startActivity(intent);
														finish();
														overridePendingTransition(0, 0);

													} else {
														Toast.makeText(
																getBaseContext(),
																buffer.toString(),
																Toast.LENGTH_LONG)
																.show();
													}
												}
												// close the connection
												connectionp1.disconnect();
						
						
											} catch (MalformedURLException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
												// Timeouts and connection errors show the
												// no-response toast.
												Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.NoResponse), Toast.LENGTH_LONG).show();
											}

										}
									});
									// Create alert dialog
									AlertDialog alertDialog = alertDialogBuilder.create();

									// show alert
									alertDialog.show();
									// Styling for parent two's start dialog matches the other
									// three dialogs.
									TextView alertTextView = alertDialog.findViewById(android.R.id.message);
									Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
									alertTextView.setTypeface(font);
									Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
									if (btnNegative != null) {
										btnNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnNegative.setTextColor(Color.WHITE);
									}
									Button btnPositive1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
									if (btnPositive1 != null) {
										btnPositive1.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnPositive1.setTextColor(Color.WHITE);
									}
								}
							}
						};
						// Parent two's button is wired only in this two-parent branch.
						p2Btn.setOnClickListener(p2listener);
					}
					else if (parentdet.length == 1 && !parentdetrcv.equals("No records")) { // if there is one parent
					
						// One-parent case: the reply has no '$'. The exact text "No records" is
						// excluded, so with no parents the layout keeps its default views.
						String[] p1val = parentdet[0].split(
								"\\*");
						TextView pemText = findViewById(R.id.pemtext1View);
						pemText.setTextSize(15);
						pemText.setGravity(Gravity.CENTER_VERTICAL);
						pemText.setText(p1val[0]);
						TextView pMobtext = findViewById(R.id.pmobtext1View);
						pMobtext.setTextSize(15);
						pMobtext.setGravity(Gravity.CENTER_VERTICAL);
						pMobtext.setText(p1val[1]);
						SharedPreferences.Editor editor = myPreference
								.edit();
						editor.putString("parentone",p1val[1]);
						// "pnotwo" is the same marker addpbtn_submit uses as its default, so
						// adding a second parent stays allowed.
						editor.putString("parentsecond", "pnotwo");
						// Saves the numbers now. The status key added below is saved by the second
						// commit.
						editor.commit();
						p1Btn = findViewById(R.id.p1btn);
						p2Btn = findViewById(R.id.p2btn);
						View p2view = findViewById(R.id.seprator);
						// INVISIBLE hides the parent-two separator and rows while keeping their
						// space, so parent one's row does not move.
						p2view.setVisibility(View.INVISIBLE);
						LinearLayout mainLayout = findViewById(R.id.p2layout);
						mainLayout.setVisibility(View.INVISIBLE);
						LinearLayout mapLayout = findViewById(R.id.p2btnlayout);
						mapLayout.setVisibility(View.INVISIBLE);
						
						p2Btn.setVisibility(View.INVISIBLE);
						addparent.setVisibility(View.GONE);
						// The second add button and the first instruction text take the place of
						// the parent-two controls.
						addparent1.setVisibility(View.VISIBLE);
						inst1txtview.setVisibility(View.VISIBLE);
						inst2txtview.setVisibility(View.GONE);
						p1mobno = p1val[1]; // added mobile number of parent1
						p1cstatus = p1val[2]; // added status of p1
						// The status and id come from the third and fourth fields of the only
						// record.
						parent1id = p1val[3];
						// checking the status
						if (p1cstatus.equals(cstatus)) {
							// Parent one's button and instruction text depend on whether its
							// status is Active.
							p1Btntext = "Yes";
							p1txtView.setText(getApplicationContext().getString(R.string.Appparentdetails_stopinstruction));
							p1Btn.setText(getApplicationContext().getString(R.string.Appparentdetails_stopbtn));
							editor.putString("childtopone_permission_location", "Active");
						} else {
							p1Btntext = "NO";
							p1txtView.setText(getApplicationContext().getString(R.string.Appparentdetails_startinstruction));
							p1Btn.setText(getApplicationContext().getString(R.string.Appparentdetails_startbtn));
							editor.putString("childtopone_permission_location", "Stopped");
						}
						// Second commit, covering the childtopone status key written just above.
						editor.commit();

						p1mobno=p1val[1];
						// Same behaviour as p1listener from the two-parent branch, created
						// separately for this branch.
						OnClickListener p1listener1 = new OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChildActivity.this);
								if (p1cstatus.equals(cstatus)) {
									// Stop branch: shown when the only parent's status is Active.
									alertDialogBuilder.setMessage(getApplicationContext().getString(R.string.Appparentdetails_stoplocationconfirmationtxt)).setCancelable(false).setTitle(getApplicationContext().getString(R.string.AppMyprofile_Confirmation)).setNegativeButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertNoBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).setPositiveButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertYesBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// Active status means this handler sends Stopped.
											if (p1cstatus.equals(cstatus)) {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Stopped&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p1mobno
														+ "&SimUid=" + simuid+"&pid="+parent1id+"";
											} else {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Active&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p1mobno
														+ "&SimUid=" + simuid+"&pid="+parent1id+ "";

											}

											try {
												// Reuses objp1, like the two-parent dialogs for
												// parent one.
												objp1 = new URL(Utils.url(urlupdatechild));
												HttpURLConnection connectionp1 = (HttpURLConnection) objp1
														.openConnection();
												connectionp1.setConnectTimeout(1000);
												connectionp1.setReadTimeout(3000);
												int statusCodep1 = connectionp1
														.getResponseCode();
												if (statusCodep1 == HttpURLConnection.HTTP_OK) {
													InputStreamReader is = new InputStreamReader(connectionp1
															.getInputStream(), "UTF-8");
													StringBuffer buffer = new StringBuffer();
													int bRP1;
													while ((bRP1 = is.read()) != -1) {
														buffer.append((char) bRP1);
													}
													is.close();
													String statusresp = buffer
															.toString();
													// Only the exact success text flips the stored state
													// and leaves the screen.
													if (statusresp
															.equals(responsestr)) {
														Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.Appparentdetails_SuccessfullyDone), Toast.LENGTH_LONG).show();
														SharedPreferences myPrefs1 = getSharedPreferences(
																"com.example.mlapp",
																MODE_PRIVATE);
														SharedPreferences.Editor editor1 = myPrefs1
																.edit();
														if (p1cstatus
																.equals(cstatus)) {
															editor1.putString(
																	"childtopone_permission_location",
																	"Stopped");
														} else {
															editor1.putString(
																	"childtopone_permission_location",
																	"Active");
														}
														// Committed before the main screen starts.
														editor1.commit();
														Intent intent = new Intent(
																ChildActivity.this,
																ChildmainscrwithmapActivity.class);
														intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
														intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
														startActivity(intent);
														finish();
														overridePendingTransition(0, 0);

													} else {
														Toast.makeText(
																getBaseContext(),
																buffer.toString(),
																Toast.LENGTH_LONG)
																.show();
													}
												}
												// close the connection
												connectionp1.disconnect();
											} catch (MalformedURLException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
												// Network errors show the no-response toast and
												// leave this screen open.
												Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.NoResponse), Toast.LENGTH_LONG).show();
											}
										}
									});
									// Create alert dialog
									AlertDialog alertDialog = alertDialogBuilder.create();

									// show alert
									alertDialog.show();
									// Dialog styling is the same as in the two-parent branch.
									TextView alertTextView = alertDialog.findViewById(android.R.id.message);
									Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
									alertTextView.setTypeface(font);
									Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
									if (btnNegative != null) {
										btnNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnNegative.setTextColor(Color.WHITE);
									}
									Button btnPositive1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
									if (btnPositive1 != null) {
										btnPositive1.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnPositive1.setTextColor(Color.WHITE);
									}
								} else {

									// Start branch for the only parent: its status is not Active.
									alertDialogBuilder.setMessage(getApplicationContext().getString(R.string.Appparentdetails_startlocationconfirmationtxt)).setCancelable(false).setTitle(getApplicationContext().getString(R.string.AppMyprofile_Confirmation)).setNegativeButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertNoBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).setPositiveButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertYesBtn), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											// Not Active here, so this handler sends the Active
											// request.
											if (p1cstatus.equals(cstatus)) {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Stopped&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p1mobno
														+ "&SimUid=" + simuid+"&pid="+parent1id+"";
											} else {
												urlupdatechild = "https://service.example/trackappupdatec.aspx?Action=Active&IMEI="
														+ imeinumber
														+ "&Pmob="
														+ p1mobno
														+ "&SimUid=" + simuid+"&pid="+parent1id + "";

											}

											try {
												// Sent with the same connect and read timeouts as
												// every update.
												objp1 = new URL(Utils.url(urlupdatechild));
												HttpURLConnection connectionp1 = (HttpURLConnection) objp1
														.openConnection();
												connectionp1.setConnectTimeout(1000);
												connectionp1.setReadTimeout(3000);
												int statusCodep1 = connectionp1
														.getResponseCode();
												if (statusCodep1 == HttpURLConnection.HTTP_OK) {
													InputStreamReader is = new InputStreamReader(connectionp1
															.getInputStream(), "UTF-8");
													StringBuffer buffer = new StringBuffer();
													int bRP1;
													while ((bRP1 = is.read()) != -1) {
														buffer.append((char) bRP1);
													}
													is.close();
													String statusresp = buffer
															.toString();
													if (statusresp
															.equals(responsestr)) {
														// Success flips childtopone to the opposite of the
														// old status, then returns to the main screen.
														Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.Appparentdetails_SuccessfullyDone), Toast.LENGTH_LONG).show();
														SharedPreferences myPrefs1 = getSharedPreferences(
																"com.example.mlapp",
																MODE_PRIVATE);
														SharedPreferences.Editor editor1 = myPrefs1
																.edit();
														if (p1cstatus
																.equals(cstatus)) {
															editor1.putString(
																	"childtopone_permission_location",
																	"Stopped");
														} else {
															editor1.putString(
																	"childtopone_permission_location",
																	"Active");
														}
														editor1.commit();
														Intent intent = new Intent(
																ChildActivity.this,
																ChildmainscrwithmapActivity.class);
														intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
														intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
														startActivity(intent);
														finish();
														overridePendingTransition(0, 0);

													} else {
														// A reply other than success is shown unchanged.
														Toast.makeText(
																getBaseContext(),
																buffer.toString(),
																Toast.LENGTH_LONG)
																.show();
													}
												}
												// close the connection
												connectionp1.disconnect();
											} catch (MalformedURLException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
												// Timeouts land here and show the no-response toast.
												Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.NoResponse), Toast.LENGTH_LONG).show();
											}
										}
									});
									// Create alert dialog
									AlertDialog alertDialog = alertDialogBuilder.create();

									// show alert
									alertDialog.show();
									// Styled after show, because the dialog's views only exist
									// then.
									TextView alertTextView = alertDialog.findViewById(android.R.id.message);
									Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
									alertTextView.setTypeface(font);
									Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
									if (btnNegative != null) {
										btnNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnNegative.setTextColor(Color.WHITE);
									}
									Button btnPositive1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
									if (btnPositive1 != null) {
										btnPositive1.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
										btnPositive1.setTextColor(Color.WHITE);
									}
								}
							}
						};
						// Only parent one has a click handler in the one-parent case.
						p1Btn.setOnClickListener(p1listener1);

					}

				} else {
					// A non-200 reply to the parent-list request leaves the rows as laid out and
					// shows this toast.
					Toast.makeText(getBaseContext(),
							getBaseContext().getString(R.string.NoResponse),
							Toast.LENGTH_LONG).show();
				}
				// close the connection
				connection.disconnect();

			} catch (FileNotFoundException e) {
				// Unregistered device: logged only, with no toast, after the redirect to
				// MainActivity.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Covers connection errors and timeouts of the list request.
				Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.NoResponse), Toast.LENGTH_LONG).show();
			}

		} else {
			 // If internet connection is not available, display message to user.
			Toast toast = Toast.makeText(getApplicationContext(),
					getApplicationContext().getString(R.string.NetconnectioncheckAlert), Toast.LENGTH_SHORT);
			// isInternetOn needs both an active network and a successful probe request, so a
			// connected network without internet access also lands here.
			toast.show();
		}
		// Runs after the parent fetch whatever its result, unless onCreate returned early at the
		// phone-state check.
		String provider = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// The setting is a comma-separated list of enabled providers. A list naming neither gps
		// nor network, for example one with only passive, triggers the prompt.
		if (!(provider.contains("gps")) && !(provider.contains("network"))) {
			// Yes opens the system location settings and No just closes the dialog. The dialog is
			// not cancelable otherwise.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getApplicationContext().getString(R.string.AppParentMainScreen_LocSettingAlertstr)).setCancelable(false).setPositiveButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertYesBtn),
					new DialogInterface.OnClickListener() {
						public void onClick(
								final DialogInterface dialog,
								final int id) {
							Intent callGPSSettingIntent = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							ChildActivity.this.startActivity(callGPSSettingIntent);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getApplicationContext().getString(R.string.AppParentMainScreen_GPSAlertNoBtn),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			// Styled after show, like the confirmation dialogs.
			TextView alertTextView = alert.findViewById(android.R.id.message);
			Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
			alertTextView.setTypeface(font);
			Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
			if (btnNegative != null) {
				btnNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
				btnNegative.setTextColor(Color.WHITE);
			}
			Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
			if (btnPositive != null) {
				btnPositive.setBackgroundDrawable(getResources().getDrawable(R.drawable.insidebtnshape));
				btnPositive.setTextColor(Color.WHITE);
			}

		}


	}

	/**
	 * Return the current state of the permissions needed.
	 */
	private boolean checkPermissions() {

		// Both coarse and fine location must be granted for this to return true.
		String[] mRequiredPermissions = new String[]{

				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,

		};
		for (String p : mRequiredPermissions) {
			// Returns false on the first permission that is not granted.
			if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Requests ACCESS_LOCATION permission
	 */
	private void requestPermissions() {
		// Asks for both location permissions at once. Code 34 is matched in
		// onRequestPermissionsResult.
		ActivityCompat.requestPermissions(ChildActivity.this,

				new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,},

				REQUEST_PERMISSIONS_REQUEST_CODE);
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		// If the request is interrupted, the arrays can be empty; the loop then does nothing.
		Log.i(TAG, "onRequestPermissionResult");
		if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
			// permissions and grantResults are parallel arrays, so index i refers to the same
			// permission in both.
			for (int i = 0; i < permissions.length; i++) {
				String p = permissions[i];
				int r = grantResults[i];

				// Only a fine-location grant starts updates. A grant of coarse location alone does
				// not.
				if (p.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
					if (r == PackageManager.PERMISSION_GRANTED) {
						requestLocationUpdates(null);
					}
				}

			}


		}
	}


	/**
	 * Sets up the location request with high accuracy, the update intervals and the
	 * maximum batching wait time.
	 */
	private void createLocationRequest() {
		// Worked values: the interval is 90,000 ms (90 s), the fastest interval is 45,000 ms, and
		// the maximum wait is 300,000 ms (5 min). With the wait about 3.3 times the interval, up
		// to about three fixes can arrive in one batch.
		mLocationRequest = new LocationRequest();

		// Sets the desired interval for active location updates. This interval is
		// inexact.
		mLocationRequest.setInterval(UPDATE_INTERVAL);

		// Sets the fastest rate for active location updates.
		mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);

		// High accuracy lets the provider use GPS for these updates.
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		// Sets the maximum time when batched location updates are delivered. Updates may be
		// delivered sooner than this interval.
		mLocationRequest.setMaxWaitTime(MAX_WAIT_TIME);
	}


	/**
	 * Requests location updates from the FusedLocationApi.
	 */
	public void requestLocationUpdates(View view) {
		// The view argument is not read. onCreate and the permission callback both pass null.
		try {
			Log.i(TAG, "Starting location updates");
			// The flag is saved before the request and set back to false if the request throws
			// SecurityException because a permission is missing.
			Utils.setRequestingLocationUpdates(this, true);
			mFusedLocationClient.requestLocationUpdates(mLocationRequest, getPendingIntent());
		} catch (SecurityException e) {
			Utils.setRequestingLocationUpdates(this, false);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the {@link PendingIntent} used to request location updates.
	 * This {@link PendingIntent} is for a {@link android.content.BroadcastReceiver}.
	 */
	private PendingIntent getPendingIntent() {
		// Explicit intent to Newlocationbroadcastreceiver, with the action that receiver is
		// expected to check.
		Intent intent = new Intent(this, Newlocationbroadcastreceiver.class);
		intent.setAction("com.elsatia.track.action.PROCESS_UPDATES");
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call.
		// Each new location request therefore replaces the earlier one rather than adding a second
		// subscription.
		return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * This method is used for Back Key Press event. It will Navigate to the child main screen.
	 */
	@Override
	public void onBackPressed() {
		// Same navigation as the Up arrow: an existing main screen is brought forward without
		// animation, and this activity closes.
		Intent intent = new Intent(this, ChildmainscrwithmapActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		// Close the Activity
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Installs a LayoutInflater factory that intercepts the platform's menu item view by class
	 * name and restyles it. An inflater accepts only one factory, so this has to run once, before
	 * any menu is inflated.
	 */
	public void setMenuBackground() {

		getLayoutInflater().setFactory(new Factory() {

			@Override
			public View onCreateView(String name, Context context,
			                         AttributeSet attrs) {
				if (name
						.equalsIgnoreCase("com.android.internal.view.menu.ListMenuItemView")) {
					try {
						final Context app = getApplicationContext();
						LayoutInflater f = LayoutInflater.from(context);
						final View view = f.createView(name, null, attrs);

						// Set the text color of the menu items here.
						Constructor<? extends ViewGroup> constructor = app.getClassLoader()
								.loadClass(name).asSubclass(ViewGroup.class)
								.getConstructor(constructorSignature);
						@SuppressWarnings("unchecked")

						final ViewGroup group = constructor.newInstance(app, attrs);

						// The handler is bound to the current thread's looper. Posting defers the
						// styling until the new group has been filled with its children.
						final Handler handler = new Handler();

						handler.post(new Runnable() {
							@Override
							public void run() {
								Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
								group.setBackgroundColor(Color.WHITE);
								// Only leaf views are returned, so each TextView inside nested
								// layouts is found.
								List<View> listTextviewChildItems = getAllChildren(group);
								for (int i = 0; i < listTextviewChildItems.size(); i++) {
									View temp = listTextviewChildItems.get(i);
									if (temp instanceof TextView) {
										// Set your Menu Text Color Here
										((TextView) temp).setTextSize(15);
										((TextView) temp).setTextColor(Color.parseColor("#084A8C"));
										((TextView) temp).setTypeface(font);
									}
								}
							}
						});

						// The reflectively built group replaces the platform's view. For any other
						// name, or when an exception is caught, the factory returns null and
						// normal inflation proceeds.
						return group;
					} catch (InflateException e) {
					} catch (ClassNotFoundException e) {
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		});
	}

	/**
	 * Depth-first walk that adds leaf views in child order but leaves ViewGroups themselves out.
	 * An empty group yields an empty list.
	 */
	public List<View> getAllChildren(ViewGroup viewGroup) {

		ArrayList<View> result = new ArrayList<View>();

		for (int i = 0; i < viewGroup.getChildCount(); i++) {

			View child = viewGroup.getChildAt(i);

			if (child instanceof ViewGroup) {
				// Recursion goes as deep as the view tree is nested.
				result.addAll(getAllChildren((ViewGroup) child));
			} else {
				result.add(child);
			}
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

			// Up arrow enabled in onCreate. It goes to the main screen like Back does, and
			// returning true marks the item as handled.
			case android.R.id.home:
				// app icon in action bar clicked; go home
				Intent intent = new Intent(this, ChildmainscrwithmapActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);
				finish();

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private static String encryptString(String message) {

		String a = "";
		for (int i = 0; i < message.length(); i++) {
			int c = message.charAt(i);
			c = c + 7;
			if (a != "") {
				a = a + (char) c;

			} else {
				a = Character.toString((char) c);
			}
		}
		return a;

	}

	public void addpbtn_submit(View v) {

		// a second parent can only be added while exactly one parent is linked
		SharedPreferences prefs = getSharedPreferences("com.example.mlapp",
				MODE_PRIVATE);
		// The defaults "pnoone" and "pnotwo" stand for nothing stored. onCreate writes a number or
		// "pnotwo" into these keys.
		String parentone = prefs.getString("parentone", "pnoone");
		String parentsecond = prefs.getString("parentsecond", "pnotwo");
		// Example: parentone "111" with parentsecond "pnotwo" opens AddpinActivity. Two stored
		// numbers, or none at all, show the maximum-parents toast instead. Both comparisons ignore
		// case.
		if (!parentone.equalsIgnoreCase("pnoone") && parentsecond.equalsIgnoreCase("pnotwo")) {
			Intent intent = new Intent(ChildActivity.this, com.elsatia.secure.AddpinActivity.class);
			// CLEAR_TOP removes any activities above an existing AddpinActivity before this one
			// closes.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
			// Close the Activity
			finish();
		} else
			Toast.makeText(this, getApplicationContext().getString(R.string.Appparentdetails_maxplocateinstruction), Toast.LENGTH_LONG).show();


	}

	public final boolean isInternetOn() {
		ConnectivityManager connectionManager = (ConnectivityManager) getBaseContext().getSystemService((Context.CONNECTIVITY_SERVICE));

		// ARE WE CONNECTED TO THE NET
		boolean connection = false;
		// getActiveNetworkInfo returns null when no network is active, so this counts as offline.
		NetworkInfo info = connectionManager.getActiveNetworkInfo();
		if (info != null && info.isConnectedOrConnecting()) {
			connection = true;
		}
		if (connection) {
			try {
				StrictMode.ThreadPolicy
						policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				// The probe below blocks the UI thread. This policy lets it run, even when
				// isInternetOn is the first network call.
				StrictMode.setThreadPolicy(policy);
				// Probes a public site with one-second connect and read timeouts. Only a 200
				// status counts as online.
				URL url = new URL(Utils.url("https://www.google.com/"));
				HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
				urlc.setRequestProperty("User-Agent", "test");
				// "Connection: close" asks the server not to keep the socket open after this
				// single probe.
				urlc.setRequestProperty("Connection", "close");
				urlc.setConnectTimeout(1000);
				urlc.setReadTimeout(1000);
				urlc.connect();
				int networkcode2 = urlc.getResponseCode();
				urlc.disconnect();
				return ((networkcode2 == HttpURLConnection.HTTP_OK));
			} catch (IOException e) {
				return (false);  //connectivity exists, but no internet.
			}
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, after onCreate's regular font override, so the thin variant is the
		// one left in place.
		TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Roboto-Thin.ttf");
	}

	@Override
	public void onPause() {
		// Nothing is released here, so location updates keep running while this screen is paused.
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Paired with reportActivityStop in onStop. Any exception from the analytics library
			// is ignored, so the lifecycle continues.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		} catch (Exception e) {

		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			// Ends the screen session that onStart began.
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		} catch (Exception e) {

		}

	}

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		// Compares each running service's class name with the given class. Returns true on the
		// first match and false if none match.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// From API 26 on, getRunningServices lists only the caller's own services, which still
		// covers this app's location services.
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static void buttonEffect(View button) {
		// Returns false, so the touch still reaches normal click handling after the effect.
		button.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN: {
						// On press, the view fades from 30% to full opacity over 200 ms. Release
						// only redraws the view.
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

				return false;
			}
		});
	}
}
