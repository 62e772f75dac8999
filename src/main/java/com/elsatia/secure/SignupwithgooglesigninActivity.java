/*
 * Runs a sign-up screen where the user signs in with a Google account and the app then registers
 * them with its remote service. onCreate styles the window, turns marked parts of the terms string
 * into links, picks the orientation from the screen size, reads a device identifier (after a
 * runtime permission request when needed) and sets up the Google sign-in client. The sign-in
 * button launches Google's intent, and onActivityResult passes the account to handleSignInResult.
 * That method hands the email, given name and ID token to senddatatoserver, which checks
 * permissions, the identifier and connectivity before a background task sends one GET request.
 * When the reply is a positive integer, the task stores it in the session, writes parent to a
 * private file and opens PChildActivity. The fields imeinumber, countrycode and pnumber are shared
 * across these steps, so getDeviceImei must have filled the identifier before a sign-in can be
 * sent.
 */
package com.elsatia.secure;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class SignupwithgooglesigninActivity extends Activity {


    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to pick out
     * that result.
     */
    private static final int RC_SIGN_IN = 902;
    GoogleSignInClient mGoogleSignInClient;

    Button backbtn;

    ProgressBar pbar;
    /**
     * Filled by getDeviceImei with the telephony device id, else the Android id, else empty;
     * senddatatoserver refuses to send while it is empty.
     */
    String imeinumber;
    /**
     * SIM country code from the telephony service; it stays null without the phone-state
     * permission, and the upload task turns null or empty into an empty string.
     */
    String countrycode;
    /**
     * Phone number parameter of the request; the upload task sets it to empty before building the
     * query.
     */
    String pnumber;

    /**
     * Set to 1 in onCreate and sent unchanged as psimuid in every request.
     */
    String simuid;

    /**
     * Request code passed to requestPermissions for the whole permission set;
     * onRequestPermissionsResult acts only on results carrying it.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;

    /**
     * Receives the uid and the login method once the server returns a user id.
     */
    SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour and the recents-screen entry need API 21; older devices keep the
        // theme defaults.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.Statusbarcolor));


            int color = getResources().getColor(R.color.Statusbarcolor1);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, icon, color);
            setTaskDescription(taskDescription);


            icon.recycle();
        }

        setContentView(R.layout.activity_signupwithgooglesignin);


        TextView termsTextView = findViewById(R.id.termcondtextView);
        String termsText = getString(R.string.AppSignup_termscondtxt);
        // The terms string marks the terms link with square brackets and the privacy link with
        // braces; these indices are taken before the markers are removed, and are adjusted when
        // the spans are set.
        int termsStart = termsText.indexOf("[");
        int termsEnd = termsText.indexOf("]");
        int privacyStart = termsText.indexOf("{");
        int privacyEnd = termsText.indexOf("}");


        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // All four markers are stripped before the text is shown, so each index above must be
        // shifted left by the number of markers in front of it.
        termsText = termsText.replace("{", "").replace("}", "").replace("]", "").replace("[", "");
        termsTextView.setText(termsText, TextView.BufferType.SPANNABLE);

        // Setting the text with BufferType.SPANNABLE is what makes this cast succeed and lets
        // spans be attached to the displayed text.
        Spannable spans = (Spannable) termsTextView.getText();


        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                callterms();
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                callprivacy();
            }
        };


        // Only '[' comes before the terms word, so the start stays at termsStart and the exclusive
        // end moves back by one. For "Accept [Terms] and {Privacy}", '[' is at 7 and ']' at 13,
        // giving 7..12, which is exactly "Terms" in "Accept Terms and Privacy".
        spans.setSpan(clickableSpan1, termsStart, termsEnd - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // '[' and ']' come before '{', so the start moves back two, and the end, which also
        // follows '{', moves back three. In the same example '{' is at 19 and '}' at 27, giving
        // 17..24, exactly "Privacy". This needs each marker exactly once, in the order [ ] { }; a
        // missing marker gives -1 and invalid bounds.
        spans.setSpan(clickableSpan2, privacyStart - 2, privacyEnd - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Analytics is optional here: any failure, including the application not being an
        // AnalyticsApplication, is swallowed so the screen still opens.
        try {
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            Tracker mTracker = application.getDefaultTracker();
            mTracker.setScreenName("SignUpWithGoogleSign");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception exception1) {
        }


        pbar = findViewById(R.id.signupprogressBar);
        // The bar stays hidden until the sign-in button is pressed.
        pbar.setVisibility(View.GONE);

        simuid = "1";


        session = new SessionManager(getApplicationContext());


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        float density = displaymetrics.density;

        double widthdp = width / density;
        double heightdp = height / density;
        // The smallest side in dp decides the orientation. 1200x1920 px at density 2.0 gives 600
        // dp and landscape; 1080x1920 px at density 3.0 gives 360 dp and portrait.
        double smallestWidght = Math.min(widthdp, heightdp);

        if (smallestWidght > 599) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        backbtn = findViewById(R.id.backbtn);

        // Runtime permission requests exist only from API 23; earlier releases grant at install,
        // so the identifier is read straight away. When a request is made, the identifier is read
        // later in onRequestPermissionsResult instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!this.checkPermissions()) {
                this.requestPermissions();
            } else {
                this.getDeviceImei();
            }
        } else {
            this.getDeviceImei();
        }


        // Asking for an ID token with the web client id gives a token the backend can verify; the
        // email is needed for the request's Email parameter.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);


        SignInButton signInButton = findViewById(R.id.sign_in_button);
        // Relabels and restyles the button's inner TextView. If the first child is not a TextView,
        // the cast throws, the button keeps its stock look and only its size is set.
        try {
            TextView tv = (TextView) signInButton.getChildAt(0);
            tv.setText(getString(R.string.signintitle));
            tv.setTextColor(getResources().getColor(R.color.buttontextcolor));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                tv.setBackground(getResources().getDrawable(R.drawable.btn_google_signin_dark_focus_hdpi));
            }

        } catch (Exception ee) {
            signInButton.setSize(0);
        }


        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar stays visible until handleSignInResult or senddatatoserver hides it on
                // failure, or the upload task finishes.
                pbar.setVisibility(View.VISIBLE);
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });


    }


    /**
     * Returns true only if every listed permission is granted, stopping at the first one that is
     * missing. Apart from READ_PHONE_STATE these are normal permissions granted at install, so in
     * practice the phone-state permission decides the result.
     */
    private boolean checkPermissions() {
        final String[] reqPermissions = new String[]{


                Manifest.permission.INTERNET,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
        };

        for (String perm : reqPermissions) {
            int res = ActivityCompat.checkSelfPermission(this, perm);
            if (PackageManager.PERMISSION_GRANTED != res) {
                return false;
            }
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only the phone-state grant matters here: when it is granted, the identifier is read.
        // Denials, other request codes and the empty arrays of a cancelled dialog change nothing.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];

                    if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            getDeviceImei();
                        }
                    }
                }
            }
        }
    }


    /**
     * Asks for the same six permissions that checkPermissions tests; the outcome arrives in
     * onRequestPermissionsResult under PERMISSIONS_REQUEST_READ_PHONE_STATE. senddatatoserver
     * calls this again whenever one of its first two checks fails.
     */
    private void requestPermissions() {
        final String[] reqPermissions = new String[]{


                Manifest.permission.INTERNET,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
        };


        ActivityCompat.requestPermissions(this, reqPermissions, PERMISSIONS_REQUEST_READ_PHONE_STATE);
    }


    private void getDeviceImei() {

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        try {

            // Returning here also skips the Android id fallback below, so imeinumber keeps its
            // previous value, null on first use, until the permission is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                return;
            }


            if (telephonyManager != null) {
                imeinumber = telephonyManager.getDeviceId();
                countrycode = telephonyManager.getSimCountryIso();
            }

        } catch (Exception exe) {
            // Any failure while reading telephony data clears the identifier so that the fallback
            // below runs; countrycode keeps whatever it already held.
            imeinumber = "";
        }

        // From Android 10 on, ordinary apps get no device id: the phone is then known by its Android id.
        if (TextUtils.isEmpty(imeinumber)) {
            imeinumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Turns a null Android id into empty, so later trim calls do not fail and senddatatoserver
        // treats the identifier as missing.
        if (TextUtils.isEmpty(imeinumber)) {
            imeinumber = "";
        }
    }


    /**
     * Reached from the first clickable span. REORDER_TO_FRONT brings an existing terms screen
     * forward instead of stacking a new one, and NO_ANIMATION together with the zero transition
     * makes the switch instant; this screen stays beneath it.
     */
    public void callterms() {

        Intent in = new Intent(SignupwithgooglesigninActivity.this, TermsnConditionActivity.class);

        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);

        overridePendingTransition(0, 0);

    }


    /**
     * Same as callterms, but for the privacy policy screen reached from the second span.
     */
    public void callprivacy() {


        Intent in = new Intent(SignupwithgooglesigninActivity.this, PrivacyPolicyActivity.class);

        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);

        overridePendingTransition(0, 0);

    }

    public void gotosingupbtn_submit(View v) {


    }

    /**
     * The View parameter fits the signature of a layout click handler; finishing this screen means
     * leaving the login screen does not return here.
     */
    public void loginbtn_click(View v) {


        Intent in = new Intent(SignupwithgooglesigninActivity.this, LoginActivity.class);

        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);

        overridePendingTransition(0, 0);


        finish();
    }

    /**
     * Returns to MainActivity, reusing its instance if one is already in the task, and closes this
     * screen.
     */
    public void backbtn_click(View v) {

        Intent in = new Intent(SignupwithgooglesigninActivity.this, MainActivity.class);

        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);

        overridePendingTransition(0, 0);

        finish();


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the sign-in request is handled; other request codes go to the superclass alone.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed sign-in as an ApiException, which lands in the catch
            // below with its status code.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            String email="";
            String name="";

            // Email and given name are each read in their own try, so one failing does not block
            // the other; name is turned from null into empty, while email keeps whatever the
            // account returned.
            try {
                email=account.getEmail();

            }catch (RuntimeException ee){}

            try {
                name=account.getGivenName();

            }catch (RuntimeException ee){}
            if (name == null) {
                name = "";
            }

            // The token was requested in onCreate through requestIdToken and is sent URL-encoded
            // with the request.
            String idtoken=account.getIdToken();



            senddatatoserver(email,name,idtoken);



        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("GoogleSignin", "signInResult:failed code=" + e.getStatusCode());

            Toast.makeText(SignupwithgooglesigninActivity.this,"Please try after sometime.",Toast.LENGTH_SHORT).show();

            // Hides the bar shown when the sign-in button was pressed, so the user can try again.
            pbar.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true only when a network is active and a probe request gets HTTP 200. The StrictMode
     * change allows this network call on the calling thread, which from senddatatoserver is the UI
     * thread; the two one-second timeouts cap the wait at about two seconds. Any IOException, a
     * timeout included, counts as offline.
     */
    public final boolean isInternetOn() {
        ConnectivityManager connec =
                (ConnectivityManager) getBaseContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = null;
        if (connec != null) {
            info = connec.getActiveNetworkInfo();
        }

        if (info == null || !info.isConnectedOrConnecting()) {
            return false;
        } else {
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                HttpURLConnection urlc = (HttpURLConnection) (new URL(Utils.url("https://www.google.com/")).openConnection());
                urlc.setRequestProperty("User-Agent", "test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1000);
                urlc.setReadTimeout(1000);
                urlc.connect();
                int responseCode = urlc.getResponseCode();
                urlc.disconnect();
                return (responseCode == HttpURLConnection.HTTP_OK);
            } catch (IOException e) {
                return (false);
            }
        }
    }


    /**
     * Three checks run in order: permissions, a non-empty device identifier, then connectivity.
     * Each failure hides the progress bar and shows a toast, and the first two also ask for the
     * permissions again; the upload task starts only when all three pass.
     */
    private void senddatatoserver(String email, String name, String idtoken) {

        if (this.checkPermissions()) {
            if (TextUtils.isEmpty(imeinumber)) {
                pbar.setVisibility(View.GONE);
                Toast.makeText(this.getApplicationContext(), R.string.strnoimeinumber, Toast.LENGTH_LONG).show();
                this.requestPermissions();
            } else {
                if (isInternetOn()) {

                    // Local AsyncTask that sends the registration request off the UI thread. It
                    // reads and writes the activity's fields and views, hence the lint suppression
                    // for holding the activity.
                    @SuppressLint("StaticFieldLeak") class SignupAsync extends AsyncTask<String, Void, String> {

                        @Override
                        protected void onPreExecute() {

                            super.onPreExecute();

                            pbar.setVisibility(View.VISIBLE);

                        }


                        @Override
                        protected String doInBackground(String... args) {


                            // Stays empty on a malformed URL or an unchecked exception, and
                            // becomes the NoResponse text on a non-200 reply or an I/O error;
                            // onPostExecute shows any non-numeric result as a toast.
                            String strresult = "";


                            if (TextUtils.isEmpty(countrycode)) {
                                countrycode = "";
                            }

                            pnumber = "";

                            // The push id comes from the preferences file shared with
                            // MainActivity, with test as the default when nothing is stored.
                            final String regId = getGCMPreferences(getApplicationContext()).getString("", "test");

                            String language = "";
                            try {
                                language = Locale.getDefault().getLanguage();
                            } catch (Exception exel) {
                            }

                            // Email, name and token go through URLEncoder with the platform
                            // default charset; the other values are appended as they are, and
                            // password and country are sent empty.
                            String link = "https://ilocatetracking.azurewebsites.net/trackappdetails_lang_googlesign.aspx?Email=" + URLEncoder.encode(email.trim()) + "&password=&country=&countrycode=" + countrycode.trim() +
                                    "&pimei=" + imeinumber.trim() + "&psimuid=" + simuid + "&pmobnumber=" + pnumber + "&pushid=" + regId.trim() + "&name=" + URLEncoder.encode(name.trim()) + "&langauge=" + language + "&idtoken=" + URLEncoder.encode(idtoken);


                            Log.i("GoogleSignin", link);

                            HttpURLConnection urlConnection;
                            InputStream in;
                            StringBuffer response = null;

                            try {
                                // permitAll is set again because a StrictMode thread policy
                                // applies only to the thread that sets it, here the worker.
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy
                                        .Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                                URL url = new URL(Utils.url(link));
                                urlConnection = (HttpURLConnection) url.openConnection();

                                // getResponseCode sends the request; any code other than 200 is
                                // reported as NoResponse without reading a body.
                                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {


                                    try {
                                        in = urlConnection.getInputStream();
                                        response = new StringBuffer();

                                        int c;
                                        // Reads byte by byte, each byte becoming one char, which
                                        // fits the short numeric or text replies that
                                        // onPostExecute expects.
                                        while ((c = in.read()) != -1) {
                                            response.append((char) c);
                                        }

                                        strresult = response.toString();

                                    } catch (java.io.FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        strresult = getString(R.string.NoResponse);
                                    } catch (NullPointerException e2) {
                                        e2.printStackTrace();
                                    } catch (RuntimeException e3) {
                                        e3.printStackTrace();
                                    }


                                } else {
                                    strresult = getString(R.string.NoResponse);
                                }

                                // Runs after both the 200 and the non-200 paths; an exception
                                // thrown earlier skips it.
                                urlConnection.disconnect();

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                strresult = getString(R.string.NoResponse);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }


                            return strresult;
                        }


                        @Override
                        protected void onPostExecute(String strresult) {
                            // The reply is classified by its content: text containing exist or try
                            // counts as a refusal, text that parses as an integer as a user id,
                            // and anything else is shown to the user. For example, 4521 stores uid
                            // 4521 and moves on, while a message containing exist is only shown as
                            // a toast.
                            String result = strresult.trim();

                            boolean exists = result.contains("exist");
                            boolean tryAgain = result.contains("try");
                            int userid = 0;
                            if (exists || tryAgain) {

                                userid = 0;
                            } else {
                                //result:"converting into integer"
                                try {
                                    // A parsed id is written to the session here, before the
                                    // positive check below.
                                    userid = Integer.parseInt(result);

                                    session.createLoginSession("uid", result);
                                    session.createLoginStatusSession("loginusing", "googlesignin");


                                } catch (Exception exe) {


                                    Toast.makeText(getBaseContext(), result,
                                            Toast.LENGTH_LONG).show();

                                }

                            }


                            pbar.setVisibility(View.GONE);


                            // Only a positive id moves on: the session is written, the private
                            // file mlapptype receives the text parent, and PChildActivity opens
                            // while this screen is finished. If writing the file fails, the
                            // exception is printed and the user stays here.
                            if (userid > 0) {


                                session.createLoginSession("uid", result);
                                session.createLoginStatusSession("loginusing", "googlesignin");

                                try {
                                    FileOutputStream outputStream = openFileOutput("mlapptype", Context.MODE_PRIVATE);
                                    outputStream.write("parent".getBytes());
                                    outputStream.close();
                                    finish();

                                    Intent in = new Intent(SignupwithgooglesigninActivity.this, PChildActivity.class);
                                    in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                                    startActivity(in);
                                    finish();

                                    overridePendingTransition(0, 0);

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (RuntimeException ee) {
                                    ee.printStackTrace();
                                }
                            } else {

                                Toast.makeText(getBaseContext(), result,
                                        Toast.LENGTH_LONG).show();

                            }


                        }
                    }


                    // doInBackground never reads these argument strings; the task takes its data
                    // from the enclosing method's parameters and the activity's fields.
                    new SignupAsync().execute("", "");


                } else {
                    // When offline, the bar is hidden and a connectivity message is shown; the
                    // user must sign in again to retry.
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getApplicationContext()
                            .getString(R.string.NetconnectioncheckAlert), Toast.LENGTH_LONG)
                            .show();

                }


            }
        } else {

            pbar.setVisibility(View.GONE);
            Toast.makeText(this.getApplicationContext(), R.string.strnoapprove_permission, Toast.LENGTH_LONG).show();
            this.requestPermissions();
        }
    }


    /**
     * Returns the preferences file named after MainActivity's simple name, so values that other
     * screens store under that name can be read here.
     */
    private SharedPreferences getGCMPreferences(Context c) {

        return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; MainActivity is then brought forward the
        // same way as in backbtn_click.
        super.onBackPressed();

        Intent in = new Intent(SignupwithgooglesigninActivity.this, MainActivity.class);

        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);


        overridePendingTransition(0, 0);


        finish();

    }

}
