/*
 * Drives the Google sign-up screen under Robolectric. Most tests build the activity, tap the
 * Google button and answer the account picker, which is started for a result, with a crafted
 * Intent. They then check the request the server recorded, the session's KEY_EMAIL value, the
 * mlapptype file and which screen starts next. Each refusal case (no picker answer, server
 * refusal, no device id, no connection, missing permission) ends with assertNobodySignedIn. The
 * last two tests cover only the screen's links and buttons.
 */
package com.elsatia.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Signing a parent up with Google; the sign-up screen's links and buttons. */
public class SignupTest extends AppHarness {

    @Before
    public void signUpTaskRunsInPlace() {
        // Running AsyncTask background work with Runnable::run puts it on the calling thread. A
        // pick followed by idle() therefore finishes the whole sign-up before the asserts, with no
        // worker thread to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private SignupwithgooglesigninActivity screen() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // click listeners are ready.
        return Robolectric.buildActivity(SignupwithgooglesigninActivity.class).setup().get();
    }

    /** Taps the Google button and answers the account picker with this email (null: the picker gives no answer). */
    private void pick(Activity screen, String email) {
        // A null email gives a null answer, which the sign-in stub turns into a failed task.
        // Otherwise the given name "Asha" and the token "token" are fixed, so the request always
        // carries &name=Asha& and ends with &idtoken=token.
        pick(screen, email == null ? null
                : new Intent().putExtra("email", email).putExtra("given_name", "Asha").putExtra("id_token", "token"));
    }

    private void pick(Activity screen, Intent answer) {
        screen.findViewById(R.id.sign_in_button).performClick();
        // Takes, and so consumes, the picker Intent the click started for a result, then hands the
        // answer back as RESULT_OK. This relies on the click starting that Intent next.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, answer);
        // Lets the sign-up work posted after the result run to its end.
        idle();
    }

    private void assertNobodySignedIn(Activity screen) {
        // Nobody counts as signed in only when all three hold: no email in the session, no
        // mlapptype file, and the screen still open.
        assertNull(new SessionManager(app).getUserDetails().get(SessionManager.KEY_EMAIL));
        assertFalse(app.getFileStreamPath("mlapptype").exists());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void googleSignUpKeepsServerUserIdAndOpensParentScreen() throws Exception {
        serve("parent|asha@example.com|Asha|9800000001|free|no");
        SignupwithgooglesigninActivity screen = screen();
        pick(screen, "ravi@example.com");

        // The sign-up call is the second recorded request (index 1). Its query starts with the
        // picked email, carries the device id as pimei and the given name, and ends with the id
        // token.
        String sent = server.requests().get(1);
        assertTrue(sent, sent.startsWith("/trackappdetails_lang_googlesign.aspx?Email=ravi@example.com&"));
        assertTrue(sent, sent.contains("&pimei=" + IMEI + "&") && sent.contains("&name=Asha&"));
        assertTrue(sent, sent.endsWith("&idtoken=token"));
        assertEquals("2", new SessionManager(app).getUserDetails().get(SessionManager.KEY_EMAIL));
        assertEquals("parent", new String(Files.readAllBytes(app.getFileStreamPath("mlapptype").toPath())));
        assertEquals(PChildActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedPickerAnswerAndServerRefusalsSignNobodyIn() throws Exception {
        serve("parent|taken@example.com|Taken|9800000001|free|yes");
        SignupwithgooglesigninActivity screen = screen();
        // The cast picks the String overload. A null answer fails sign-in before any network use,
        // so the server records nothing.
        pick(screen, (String) null);
        assertEquals("Please try after sometime.", lastToast());
        assertTrue(server.requests().isEmpty());

        pick(screen, "taken@example.com");
        assertEquals("This email already exists with a password", lastToast());
        // An empty email still passes the picker stub, which fails only on a missing "email"
        // extra. This refusal therefore comes from the later sign-up steps.
        pick(screen, "");
        assertEquals("Please try again", lastToast());
        assertNobodySignedIn(screen);
    }

    @Test
    public void accountWithoutGivenNameSignsUp() throws Exception {
        serve();
        pick(screen(), new Intent().putExtra("email", "ravi@example.com").putExtra("id_token", "token"));
        // With no given_name extra the name parameter is sent empty, as "&name=&", and sign-up
        // still succeeds.
        assertTrue(server.requests().get(1), server.requests().get(1).contains("&name=&"));
        assertEquals("1", new SessionManager(app).getUserDetails().get(SessionManager.KEY_EMAIL));
    }

    @Test
    public void noImeiSignsUpWithAndroidIdAndWithNeitherIsRefused() throws Exception {
        serve();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Both the telephony device id and ANDROID_ID are cleared, so no device id is left to
        // send.
        shadowOf(telephony).setDeviceId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        SignupwithgooglesigninActivity screen = screen();
        pick(screen, "ravi@example.com");
        assertEquals(app.getString(R.string.strnoimeinumber), lastToast());
        assertTrue(server.requests().isEmpty());
        assertNobodySignedIn(screen);

        // Once an ANDROID_ID exists, a fresh screen sends it as pimei in place of the IMEI.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        pick(screen(), "ravi@example.com");
        assertTrue(server.requests().get(1), server.requests().get(1).contains("&pimei=9774d56d682e549c&"));
        assertEquals("1", new SessionManager(app).getUserDetails().get(SessionManager.KEY_EMAIL));
    }

    @Test
    public void stalledInternetCheckRefusesSignUp() throws Exception {
        // With requests to "/" stalled, the screen shows the connection alert instead of signing
        // up.
        stall("/");
        pick(screen(), "ravi@example.com");
        assertEquals(app.getString(R.string.NetconnectioncheckAlert), lastToast());
    }

    @Test
    public void missingPermissionRefusesSignUpUntilGrantedAtThePrompt() throws Exception {
        serve();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SignupwithgooglesigninActivity screen = screen();
        // Because the permission is denied, creating the screen asks for it with request code 999.
        assertEquals(999, shadowOf(screen).getLastRequestedPermission().requestCode);
        pick(screen, "ravi@example.com");
        assertEquals(app.getString(R.string.strnoapprove_permission), lastToast());
        assertTrue(server.requests().isEmpty());
        assertNobodySignedIn(screen);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric records the prompt but never answers it, so the grant is delivered by hand
        // with the same code 999.
        screen.onRequestPermissionsResult(999, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        pick(screen, "ravi@example.com");
        assertEquals("1", new SessionManager(app).getUserDetails().get(SessionManager.KEY_EMAIL));
        assertTrue(server.requests().get(1).contains("&pimei=" + IMEI + "&"));
    }

    @Test
    public void noConnectionRefusesSignUp() throws Exception {
        serve();
        online(false);
        SignupwithgooglesigninActivity screen = screen();
        pick(screen, "ravi@example.com");
        assertEquals(app.getString(R.string.NetconnectioncheckAlert), lastToast());
        assertTrue(server.requests().isEmpty());
        assertNobodySignedIn(screen);
    }

    @Test
    public void termsPrivacyAndLoginOpenTheirScreens() {
        SignupwithgooglesigninActivity screen = screen();
        TextView terms = screen.findViewById(R.id.termcondtextView);
        Spanned text = (Spanned) terms.getText();
        Map<String, String> opened = new HashMap<>();
        // Clicks every ClickableSpan in the terms text and maps each span's visible text to the
        // activity it started.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(terms);
            opened.put(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString(),
                    nextStarted().getComponent().getClassName());
        }
        // Map equality means exactly these two links must exist; any extra or renamed link fails
        // the test.
        assertEquals(Map.of("Terms and Conditions", TermsnConditionActivity.class.getName(),
                "Privacy Policy", PrivacyPolicyActivity.class.getName()), opened);
        // The links leave the screen open, while the login button below finishes it.
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.loginbtn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backButtonAndSystemBackReturnToMainActivity() {
        SignupwithgooglesigninActivity screen = screen();
        screen.findViewById(R.id.backbtn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        screen = screen();
        // The system back is checked on a fresh screen, because the first one is already
        // finishing.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
