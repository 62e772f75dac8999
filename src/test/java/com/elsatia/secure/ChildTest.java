/*
 * Robolectric tests of ChildActivity on a phone registered as a child. Each test loads the local
 * server with pipe-separated parent and child lines, opens the activity, and then checks three
 * things. The first is what the activity shows and what it stores in the com.example.mlapp
 * preferences. The second is which request paths reach the server. The third is which screen
 * starts next. The child line ties this phone's IMEI and SIM to one parent email, with a sharing
 * status.
 */
package com.elsatia.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/** The child phone's parents, sharing with each, adding a parent, and the location updates. */
public class ChildTest extends AppHarness {

    /**
     * A parent line holds a role, an email, a name, a mobile number and two fields these tests
     * never check; the assertions match the email and the mobile.
     */
    static final String MOM = "parent|mom@home.in|Mom|9800000001|free|no";
    static final String DAD = "parent|dad@home.in|Dad|9800000002|free|no";
    /**
     * The exact path ChildActivity must request to load its parents. Assertions compare it
     * character for character, so parameter names and order matter.
     */
    static final String CPDETAILS = "/trackappcpdetails.aspx?IMEI=" + IMEI + "&SimUid=" + SIM;

    /** This phone (AppHarness' IMEI and SIM) linked to the parent with that email. */
    static String phone(String parentEmail, String status) {
        // Builds the child line for this phone: the parent email, fixed child fields, the harness
        // IMEI and SIM, and the status (Active or Stopped here) as the last field.
        return "child|" + parentEmail + "|101|Ravi|4321|9800000011|" + IMEI + "|" + SIM + "|12.9|80.2|" + status;
    }

    @Before
    public void registeredChild() throws IOException {
        // The childinfo file is what MainActivity checks to send a phone to ChildActivity;
        // unregisteredPhoneGoesToStartScreen deletes it to test the other path.
        writeFile("childinfo", "child");
    }

    ChildActivity open() {
        // The tests read the screen right after this returns, so they expect the parent load to be
        // finished by the end of setup.
        return Robolectric.buildActivity(ChildActivity.class).setup().get();
    }

    SharedPreferences prefs() {
        // ChildActivity's own preferences file, which is separate from SessionManager's
        // ElsatiaSession and from the default preferences that requesting() reads.
        return app.getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Taps a parent's button and answers the confirmation. */
    static AlertDialog answer(Activity a, int button, int which) {
        // The click is expected to open an AlertDialog. getLatestAlertDialog returns the newest
        // one, so an older dialog is not picked.
        a.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // idle lets the work triggered by the answer, such as the server request and the toast,
        // finish before the caller asserts.
        idle();
        return dialog;
    }

    String started() {
        Intent next = nextStarted();
        // Consumes the next started intent and returns only its class name, or null when nothing
        // was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void twoParentsShownWithTheirSharingState() throws Exception {
        // The first parent's link is Active and the second's is Stopped, so slot one must offer
        // Stop and slot two must offer Start.
        serve(MOM, DAD, phone("mom@home.in", "Active"), phone("dad@home.in", "Stopped"));
        ChildActivity a = open();
        assertTrue(server.requests().contains(CPDETAILS));
        assertEquals("mom@home.in", text(a, R.id.pemtext1View));
        assertEquals("9800000001", text(a, R.id.pmobtext1View));
        assertEquals(a.getString(R.string.Appparentdetails_stopinstruction), text(a, R.id.p1textView));
        assertEquals("Stop", text(a, R.id.p1btn));
        assertEquals("dad@home.in", text(a, R.id.pemtext2View));
        assertEquals("9800000002", text(a, R.id.pmobtext2View));
        assertEquals(a.getString(R.string.Appparentdetails_startinstruction), text(a, R.id.p2textView));
        assertEquals("Start", text(a, R.id.p2btn));
        // With two parents linked, both add buttons are hidden.
        assertEquals(View.GONE, shown(a, R.id.addpbtn));
        assertEquals(View.GONE, shown(a, R.id.addpbtn1));
        // Each slot stores its parent's mobile (parentone, parentsecond) and its status
        // (childtopone_ and childtoptwo_permission_location).
        assertEquals("9800000001", prefs().getString("parentone", null));
        assertEquals("9800000002", prefs().getString("parentsecond", null));
        assertEquals("Active", prefs().getString("childtopone_permission_location", null));
        assertEquals("Stopped", prefs().getString("childtoptwo_permission_location", null));
    }

    @Test
    public void oneParentShownWithRoomForASecond() throws Exception {
        prefs().edit().putString("parentsecond", "9800000002").commit(); // from an earlier load
        serve(MOM, phone("mom@home.in", "Stopped"));
        ChildActivity a = open();
        assertEquals("mom@home.in", text(a, R.id.pemtext1View));
        assertEquals(a.getString(R.string.Appparentdetails_startinstruction), text(a, R.id.p1textView));
        assertEquals("Start", text(a, R.id.p1btn));
        // INVISIBLE rather than GONE: the empty second slot keeps its space while addpbtn1 and its
        // instruction appear.
        assertEquals(View.INVISIBLE, shown(a, R.id.p2layout));
        assertEquals(View.INVISIBLE, shown(a, R.id.p2btnlayout));
        assertEquals(View.GONE, shown(a, R.id.addpbtn));
        assertEquals(View.VISIBLE, shown(a, R.id.addpbtn1));
        assertEquals(View.VISIBLE, shown(a, R.id.PinInsttxt1));
        assertEquals("9800000001", prefs().getString("parentone", null));
        // The stale second mobile from the earlier load must be replaced by pnotwo when no second
        // parent is linked.
        assertEquals("pnotwo", prefs().getString("parentsecond", null));
        assertEquals("Stopped", prefs().getString("childtopone_permission_location", null));
    }

    @Test
    public void noParentLinkedLeavesTheScreenAsItIs() throws Exception {
        // The server has a parent line but no child line, so nothing links this phone: the first
        // slot stays blank and the general add button stays visible.
        serve(MOM);
        ChildActivity a = open();
        assertTrue(server.requests().contains(CPDETAILS));
        assertEquals("", text(a, R.id.pemtext1View));
        assertEquals(View.VISIBLE, shown(a, R.id.addpbtn));
    }

    @Test
    public void stalledServerIsGivenUpWithAMessage() throws Exception {
        // The server holds this path for 20 s; the test expects the NoResponse toast and empty
        // slots.
        stall("/trackappcpdetails.aspx");
        ChildActivity a = open();
        assertEquals(a.getString(R.string.NoResponse), lastToast());
        assertEquals("", text(a, R.id.pemtext1View));
    }

    @Test
    public void themeWithoutTheActionBarTitleViewOpens() throws Exception {
        serve(MOM, phone("mom@home.in", "Active"));
        ActivityController<ChildActivity> controller = Robolectric.buildActivity(ChildActivity.class);
        // The theme is set before setup. The test first confirms that no action_bar_title view
        // exists under it, then checks that the parents still load.
        controller.get().setTheme(android.R.style.Theme_Material_Light);
        ChildActivity a = controller.setup().get();
        assertNull(a.findViewById(a.getResources().getIdentifier("action_bar_title", "id", "android")));
        assertEquals("mom@home.in", text(a, R.id.pemtext1View));
    }

    @Test
    public void phoneWithoutSimSerialIsKnownByItsSubscriberId() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM serial, the child line carries the subscriber id in the SIM's place, and the
        // test expects the parent to be found, so the phone must identify itself by that id.
        shadowOf(telephony).setSimSerialNumber(null);
        shadowOf(telephony).setSubscriberId("404450000000001");
        serve(MOM, phone("mom@home.in", "Active").replace(SIM, "404450000000001"));
        assertEquals("mom@home.in", text(open(), R.id.pemtext1View));
    }

    @Test
    public void phoneWithoutDeviceIdIsKnownByItsAndroidId() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With no device id, the child line carries the ANDROID_ID in place of the IMEI, and the
        // parent must still be found.
        shadowOf(telephony).setDeviceId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        serve(MOM, phone("mom@home.in", "Active").replace(IMEI, "9774d56d682e549c"));
        assertEquals("mom@home.in", text(open(), R.id.pemtext1View));
    }

    @Test
    public void parentsNotAskedOfflineOrWithoutPhonePermission() throws Exception {
        serve(MOM, phone("mom@home.in", "Active"));
        // Offline, the network toast is expected. Then, back online but without READ_PHONE_STATE,
        // no parent request may be sent.
        online(false);
        ChildActivity a = open();
        assertEquals(a.getString(R.string.NetconnectioncheckAlert), lastToast());
        online(true);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        a = open();
        assertEquals("", text(a, R.id.pemtext1View));
        // requests() lists the paths the server has received, so this checks that neither open
        // reached it.
        assertFalse(server.requests().contains(CPDETAILS));
    }

    @Test
    public void unregisteredPhoneGoesToStartScreen() throws Exception {
        // Without childinfo, ChildActivity must start MainActivity and finish without requesting
        // its parents.
        app.deleteFile("childinfo");
        serve(MOM, phone("mom@home.in", "Active"));
        ChildActivity a = open();
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(a.isFinishing());
        assertFalse(server.requests().contains(CPDETAILS));
    }

    @Test
    public void childStopsAndStartsSharingWithEachParent() throws Exception {
        serve(MOM, DAD, phone("mom@home.in", "Active"), phone("dad@home.in", "Stopped"));
        ChildActivity a = open();
        // A negative answer must send nothing, so no request path may start with /trackappupdatec.
        AlertDialog no = answer(a, R.id.p1btn, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.Appparentdetails_stoplocationconfirmationtxt),
                shadowOf(no).getMessage().toString());
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("/trackappupdatec")));

        answer(a, R.id.p1btn, AlertDialog.BUTTON_POSITIVE);
        // Confirming Stop on slot one sends Action=Stopped with the first parent's mobile and
        // pid=1. It also stores the new status, starts ChildmainscrwithmapActivity and finishes
        // this screen.
        assertTrue(server.requests().contains("/trackappupdatec.aspx?Action=Stopped&IMEI=" + IMEI
                + "&Pmob=9800000001&SimUid=" + SIM + "&pid=1"));
        assertEquals(a.getString(R.string.Appparentdetails_SuccessfullyDone), lastToast());
        assertEquals("Stopped", prefs().getString("childtopone_permission_location", null));
        assertEquals(ChildmainscrwithmapActivity.class.getName(), started());
        assertTrue(a.isFinishing());

        // After reopening, slot one must offer Start following the stop.
        a = open();
        assertEquals("Start", text(a, R.id.p1btn));
        // Slot two was Stopped, so its button starts sharing: the dialog shows the start
        // confirmation, and pid=2 carries the second mobile.
        AlertDialog yes = answer(a, R.id.p2btn, AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.Appparentdetails_startlocationconfirmationtxt),
                shadowOf(yes).getMessage().toString());
        assertTrue(server.requests().contains("/trackappupdatec.aspx?Action=Active&IMEI=" + IMEI
                + "&Pmob=9800000002&SimUid=" + SIM + "&pid=2"));
        assertEquals("Active", prefs().getString("childtoptwo_permission_location", null));
        assertEquals(ChildmainscrwithmapActivity.class.getName(), started());
        assertEquals("Stop", text(open(), R.id.p2btn));
    }

    @Test
    public void serverRefusalShowsItsText() throws Exception {
        serve(MOM, phone("mom@home.in", "Active"));
        ChildActivity a = open();
        // Restarting with only the parent line removes the link after the screen has loaded. The
        // toast must then show the server's refusal text, and nothing may be stored, started or
        // finished.
        server.stop();
        serve(MOM); // the link is gone by the time the child confirms
        answer(a, R.id.p1btn, AlertDialog.BUTTON_POSITIVE);
        assertEquals("No such child", lastToast());
        assertEquals("Active", prefs().getString("childtopone_permission_location", null));
        assertNull(started());
        assertFalse(a.isFinishing());
    }

    @Test
    public void secondParentAddedOnlyWhileOneIsLinked() throws Exception {
        // Offline, no parent is loaded, so the general add button must only toast the
        // maxplocateinstruction string and start nothing.
        online(false);
        ChildActivity a = open();
        a.findViewById(R.id.addpbtn).performClick(); // no parent known yet
        assertEquals(a.getString(R.string.Appparentdetails_maxplocateinstruction), lastToast());
        assertNull(started());

        online(true);
        serve(MOM, phone("mom@home.in", "Active"));
        a = open();
        // With one parent linked, addpbtn1 must lead to AddpinActivity and finish this screen.
        a.findViewById(R.id.addpbtn1).performClick();
        assertEquals(AddpinActivity.class.getName(), started());
        assertTrue(a.isFinishing());

        server.stop();
        serve(MOM, DAD, phone("mom@home.in", "Active"), phone("dad@home.in", "Active"));
        // This load fills both slots. The next open is offline and shows addpbtn, but tapping it
        // must still only toast the instruction.
        open();
        online(false);
        a = open(); // offline, the add button shows
        a.findViewById(R.id.addpbtn).performClick();
        assertEquals(a.getString(R.string.Appparentdetails_maxplocateinstruction), lastToast());
        assertNull(started());
        assertFalse(a.isFinishing());
    }

    @Test
    public void locationUpdatesRequestedWithPermission() {
        online(false);
        // Even offline, the activity is expected to request updates every 90 s, fastest every 45
        // s, at high accuracy, batched for up to 5 minutes.
        ChildActivity a = open();
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(app);
        LocationRequest request = client.getLastLocationRequest();
        assertEquals(90_000, request.getInterval());
        assertEquals(45_000, request.getFastestInterval());
        assertEquals(LocationRequest.PRIORITY_HIGH_ACCURACY, request.getPriority());
        assertEquals(300_000, request.getMaxWaitTime());
        // Updates are delivered by PendingIntent to Newlocationbroadcastreceiver with the
        // PROCESS_UPDATES action.
        Intent updates = shadowOf(client.getLastPendingIntent()).getSavedIntent();
        assertEquals(Newlocationbroadcastreceiver.class.getName(), updates.getComponent().getClassName());
        assertEquals("com.elsatia.track.action.PROCESS_UPDATES", updates.getAction());
        // The flag shows that Utils.setRequestingLocationUpdates(true) ran, and no permission was
        // requested because the harness had granted both.
        assertTrue(requesting());
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void locationPermissionAskedForThenUpdatesRequestedOnceGranted() {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(app).denyPermissions(location);
        online(false);
        ChildActivity a = open();
        PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // When neither location permission is held, the activity must ask for both, coarse first,
        // with request code 34.
        assertEquals(34, asked.requestCode);
        assertArrayEquals(location, asked.requestedPermissions);
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(app);
        assertNull(client.getLastLocationRequest());

        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // A denial must leave updates unrequested and the flag false. A later grant must then
        // request them with the same 90 s interval.
        a.onRequestPermissionsResult(34, location, new int[]{denied, denied});
        assertNull(client.getLastLocationRequest());
        assertFalse(requesting());

        shadowOf(app).grantPermissions(location);
        a.onRequestPermissionsResult(34, location, new int[]{granted, granted});
        assertEquals(90_000, client.getLastLocationRequest().getInterval());
        assertTrue(requesting());
    }

    boolean requesting() {
        // Reads the flag from the default shared preferences, where Utils stores it; it is false
        // when never set.
        return PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(Utils.KEY_REQUESTING_LOCATION_UPDATES, false);
    }
}
