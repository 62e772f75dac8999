/*
 * Robolectric tests that drive PChildActivity, the parent's map screen, and check what it
 * produces: the GoogleMap's markers, circles and camera, the child buttons, shared preferences,
 * requests recorded by the harness server, alarms, dialogs and started intents. The @Before method
 * enables GPS with a fix at HOME and signs in parent "1". Each test then hands pipe-separated
 * parent and child rows to serve and opens the screen through open(), which idles the main looper
 * so the screen's loading has finished before anything is asserted. Tests that stop the server and
 * call serve again change the data between two openings or before a refresh. The assert helpers at
 * the end hold the map and fence checks that several tests share.
 */
package com.elsatia.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.stream.Collectors;

/** The parent's map screen opening, picking a child, "My", refresh, map type and the fence button. */
public class ParentMapTest extends AppHarness {

    /**
     * Pipe-separated account rows. The parent row's fifth field, "free", is what the screen copies
     * into PAcStatus.
     */
    static final String PARENT = "parent|ann@mail.test|Ann|9000000001|free|no";
    /**
     * Tom's ninth and tenth fields, 12.9 and 80.2, are the coordinates that TOM_AT and the marker
     * snippet "12.9,80.2" are compared with.
     */
    static final String TOM = "child|ann@mail.test|11|Tom|4321|9000000002|111|222|12.9|80.2|Active";
    /**
     * Zoe carries 0 and 0 where Tom has coordinates, and picking her produces an invitation dialog
     * instead of a marker.
     */
    static final String ZOE = "child|ann@mail.test|12|Zoe|6543|9000000003|333|444|0|0|Active";
    /**
     * This is the last known GPS location set up for every test, so the parent marker and the
     * camera target are expected here.
     */
    static final LatLng HOME = new LatLng(13.08, 80.27);
    static final LatLng TOM_AT = new LatLng(12.9, 80.2);

    @Before
    public void parentPhone() throws Exception {
        // Because the executor does nothing with the task it receives, no work queued through it
        // runs in these tests.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the screen's 4 s spinner task is not waited for
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(HOME.latitude);
        here.setLongitude(HOME.longitude);
        // The fix is stamped with the current time so that it is a recent reading and not one at
        // time zero.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        signInParent("1");
    }

    @Test
    public void screenOpensWithChildButtonsParentMarkerAndOneTimeSteps() throws Exception {
        serve(PARENT, TOM, ZOE);
        // These stored "recently added" values make the screen show the alert whose message and
        // share button are checked further down.
        prefs().edit().putString("RecAddedCName", "Max").putString("RecAddedCPin", "9876")
                .putString("RecAddedCPhone", "9000000004").commit();
        Activity screen = open();

        // Each child button label is the child's name padded with two spaces on each side, in the
        // order the rows were served.
        assertEquals("  Tom  ", child(screen, 0).getText().toString());
        assertEquals("  Zoe  ", child(screen, 1).getText().toString());
        assertEquals("free", prefs().getString("PAcStatus", ""));
        assertEquals(2, prefs().getInt("PchildCount", 0));
        GoogleMap map = map(screen);
        // Only the parent's marker is present while no child has been picked.
        assertEquals(1, map.getMarkers().size());
        assertParentShown(map);

        // The client id sent to the server must equal the &cid of the first hit recorded by the
        // analytics library.
        String cid = GoogleAnalytics.getInstance(app).getSentHits().get(0).get("&cid");
        assertEquals(List.of("/trackappInsertClientid.aspx?userid=8&pushid=test&clientid=" + cid + "&pcountrycode=in"),
                requests("/trackappInsertClientid"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        // Two repeating alarms are expected, one of them daily. Sorting the intervals makes the
        // check independent of the order in which they were scheduled.
        assertEquals(List.of(842670L, AlarmManager.INTERVAL_DAY),
                set.stream().map(a -> a.interval).sorted().collect(Collectors.toList()));
        // The coach-mark overlay is recognised by its demo_screen_master_view root.
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.findViewById(R.id.demo_screen_master_view) != null));

        AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(added).getMessage().toString();
        assertTrue(message, message.contains("Max") && message.contains("9876"));
        // The positive button starts a share chooser. The shared text must carry the stored pin
        // and phone.
        added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String shared = sharedText(shadowOf(screen).getNextStartedActivity());
        assertTrue(shared, shared.contains("9876") && shared.contains("9000000004"));

        // Opened again: no client id, alarm, coach mark or "recently added" dialog a second time.
        set.forEach(a -> alarms.cancel(a.operation));
        // The dialog count taken here must be unchanged after the second opening.
        int dialogs = ShadowDialog.getShownDialogs().size();
        open();
        assertEquals(1, requests("/trackappInsertClientid").size());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void offlineScreenStillShowsParentAndSendsClientIdWhenBackOnline() throws Exception {
        serve(PARENT, TOM);
        // While offline the screen shows the network toast, builds no child buttons and sends
        // nothing, yet still shows the parent.
        online(false);
        Activity screen = open();
        assertEquals(app.getString(R.string.NetconnectioncheckAlert), lastToast());
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.childsbtnlayout)).getChildCount());
        assertParentShown(map(screen));
        assertTrue(server.requests().isEmpty());

        online(true);
        // Once back online, reopening sends the client id, so the offline attempt did not count as
        // sent.
        open();
        assertEquals(1, requests("/trackappInsertClientid").size());
    }

    @Test
    public void stalledServerIsGivenUpWithAMessage() throws Exception {
        // The stalled child-list path makes the screen give up with the NoResponse toast, leaving
        // only the parent on the map.
        stall("/trackappretriveclatlog.aspx");
        Activity screen = open();
        assertEquals(app.getString(R.string.NoResponse), lastToast());
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.childsbtnlayout)).getChildCount());
        assertParentShown(map(screen));
    }

    @Test
    public void locationUpdatesEndWithTheScreen() throws Exception {
        serve(PARENT);
        ActivityController<PChildActivity> controller = Robolectric.buildActivity(PChildActivity.class).setup();
        idle();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The activity itself is the single registered location listener, and destroying the
        // screen removes it.
        assertEquals(List.of(controller.get()), shadowOf(locations).getLocationUpdateListeners());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void refreshWithoutLocationPermissionReloadsChildren() throws Exception {
        // Even with fine location denied, the refresh button still reloads the child list.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        serve(PARENT, TOM);
        Activity screen = open();
        screen.findViewById(R.id.refreshbtn).performClick();
        idle();
        assertEquals("  Tom  ", child(screen, 0).getText().toString());
    }

    @Test
    public void themeWithoutTheActionBarTitleViewOpens() throws Exception {
        serve(PARENT, TOM);
        ActivityController<PChildActivity> controller = Robolectric.buildActivity(PChildActivity.class);
        // The theme is set before setup() so that the activity creates its views under a theme
        // without the action bar title view.
        controller.get().setTheme(android.R.style.Theme_Material_Light);
        Activity screen = controller.setup().get();
        idle();
        assertEquals("  Tom  ", child(screen, 0).getText().toString());
    }

    @Test
    public void pickingChildShowsMarkerAndLastKeptFenceOrInvitation() throws Exception {
        serve(PARENT, TOM, ZOE);
        Activity screen = open();
        GoogleMap map = map(screen);

        // When no centerloc row exists for Tom, picking him draws a 100 m fence around his own
        // position.
        child(screen, 0).performClick();
        Marker tom = map.getInfoWindowMarker();
        assertEquals("Tom", tom.getTitle());
        assertEquals(TOM_AT, tom.getPosition());
        assertEquals("12.9,80.2", tom.getSnippet());
        assertEquals(1, map.getMarkers().size());
        assertFence(map, TOM_AT, 100);

        SQLiteDatabase db = app.openOrCreateDatabase("elsatia", 0, null);
        // Of the two rows stored for Tom, the later one (500 m around 12.91, 80.21) is the fence
        // drawn on the next pick.
        db.execSQL("INSERT INTO centerloc(cid,radius,lat,lon) VALUES ('Tom','200','12.8','80.1')");
        db.execSQL("INSERT INTO centerloc(cid,radius,lat,lon) VALUES ('Tom','500','12.91','80.21')");
        db.close();
        child(screen, 0).performClick();
        assertFence(map, new LatLng(12.91, 80.21), 500);

        // Zoe has no location, so picking her clears the map and shows an invitation with her pin.
        // Share sends the pin and phone and dismisses the dialog.
        child(screen, 1).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals("To track Zoe", text(invite.findViewById(R.id.invalerttitle)));
        assertTrue(text(invite.findViewById(R.id.invaltercontent)).contains("6543"));
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getCircles().isEmpty());
        invite.findViewById(R.id.Sharebtn).performClick();
        String shared = sharedText(shadowOf(screen).getNextStartedActivity());
        assertTrue(shared, shared.contains("6543") && shared.contains("9000000003"));
        assertFalse(invite.isShowing());
    }

    @Test
    public void myButtonBringsBackParentMarker() throws Exception {
        serve(PARENT, TOM);
        Activity screen = open();
        GoogleMap map = map(screen);
        child(screen, 0).performClick();

        // "My" returns the map to the single parent marker with no circle, and stores "Parent" as
        // childid.
        screen.findViewById(R.id.mybtn).performClick();
        assertEquals(1, map.getMarkers().size());
        assertTrue(map.getCircles().isEmpty());
        assertParentShown(map);
        assertEquals("Parent", prefs().getString("childid", ""));
    }

    @Test
    public void refreshReloadsChildrenForParent() throws Exception {
        serve(PARENT, TOM);
        Activity screen = open();
        // After the server stops, calling serve again replaces the data, so the refresh sees Zoe
        // added.
        server.stop();
        serve(PARENT, TOM, ZOE);

        screen.findViewById(R.id.refreshbtn).performClick();
        idle();
        assertEquals("  Zoe  ", child(screen, 1).getText().toString());
        assertEquals(2, prefs().getInt("PchildCount", 0));
        assertParentShown(map(screen));
    }

    @Test
    public void refreshWithChildPickedShowsItsLatestLocation() throws Exception {
        serve(PARENT, TOM);
        Activity screen = open();
        GoogleMap map = map(screen);
        child(screen, 0).performClick();
        server.stop();
        // Only Tom's coordinates change, to 12.95 and 80.25. A refresh with Tom picked fetches his
        // latest location once (childid=88), moves his marker there and centres the camera on it.
        serve(PARENT, TOM.replace("12.9|80.2", "12.95|80.25"));

        screen.findViewById(R.id.refreshbtn).performClick();
        idle();
        Marker latest = map.getInfoWindowMarker();
        assertEquals("Tom", latest.getTitle());
        assertEquals(new LatLng(12.95, 80.25), latest.getPosition());
        assertEquals(latest.getPosition(), map.getCameraPosition().target);
        assertEquals(1, requests("/trackappret_childlatestloc.aspx?userid=8&childid=88").size());
    }

    @Test
    public void mapTypeButtonSwitchesSatelliteAndNormal() throws Exception {
        serve(PARENT);
        Activity screen = open();
        GoogleMap map = map(screen);
        Button type = screen.findViewById(R.id.Satellitebtn);

        // Each press toggles the map type, and the button label names the type the next press will
        // switch to.
        type.performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals("Normal", type.getText().toString());
        type.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals("Satellite", type.getText().toString());
    }

    @Test
    public void fenceButtonTellsWhyNoFenceCanBeSet() throws Exception {
        serve(PARENT);
        Activity screen = open();
        // A parent with no children stores a count of 0 and gets the nochildadded message from the
        // fence button.
        assertEquals(0, prefs().getInt("PchildCount", -1));
        assertFenceMessage(screen, R.string.nochildadded);

        server.stop();
        serve(PARENT, TOM, ZOE);
        screen = open();
        // With children but none picked the message is mybtnclicked. After picking Zoe it is
        // childbtnclicked, and after "My" it is mybtnclicked again.
        assertFenceMessage(screen, R.string.mybtnclicked);
        child(screen, 1).performClick();
        assertFenceMessage(screen, R.string.childbtnclicked);
        screen.findViewById(R.id.mybtn).performClick();
        assertFenceMessage(screen, R.string.mybtnclicked);
    }

    @Test
    public void fenceRadiusChosenRedrawsCircleIsKeptAndReachesServer() throws Exception {
        serve(PARENT, TOM);
        Activity screen = open();
        GoogleMap map = map(screen);
        child(screen, 0).performClick();

        screen.findViewById(R.id.fencebtn).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup names the picked child and starts with the first radio button checked.
        // radioButton3 selects 500 m, and closing the popup applies the choice.
        assertEquals("Which fence radius for Tom?", text(popup.findViewById(R.id.txtView)));
        assertTrue(((RadioButton) popup.findViewById(R.id.radioButton)).isChecked());
        popup.findViewById(R.id.radioButton3).performClick();
        popup.findViewById(R.id.btn_close_popup).performClick();

        assertFalse(popup.isShowing());
        assertFence(map, TOM_AT, 500);
        // Exactly one centerloc row is kept: child name, radius and the child's position, all as
        // text.
        try (SQLiteDatabase db = app.openOrCreateDatabase("elsatia", 0, null);
             Cursor row = db.rawQuery("SELECT cid, radius, lat, lon FROM centerloc", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Tom 500 12.9 80.2", row.getString(0) + " " + row.getString(1) + " "
                    + row.getString(2) + " " + row.getString(3));
        }
        // The chosen radius and Tom's position also go to the server in one request.
        assertEquals(List.of("/trackcradius.aspx?userid=8&radius=500&c_name=Tom&id=88&latitude=12.9&longitude=80.2"),
                requests("/trackcradius"));
    }

    private Activity open() {
        // setup() runs the lifecycle up to resumed. idle() then drains the looper so the screen's
        // loading and map work are done before the caller asserts.
        Activity screen = Robolectric.buildActivity(PChildActivity.class).setup().get();
        idle();
        return screen;
    }

    private static GoogleMap map(Activity screen) {
        // A one-element array carries the map out of the callback, because the lambda can only
        // assign into an effectively final holder. idle() lets the callback run before the map is
        // returned.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.fcmapview)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    private static Button child(Activity screen, int index) {
        // Child buttons are the children of childsbtnlayout, indexed in the order the rows were
        // served. An index past the end yields null.
        return (Button) ((LinearLayout) screen.findViewById(R.id.childsbtnlayout)).getChildAt(index);
    }

    private SharedPreferences prefs() {
        // This is the preference file the screen reads and writes, so tests assert on its keys
        // directly.
        return app.getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
    }

    private List<String> requests(String start) {
        // Recorded request paths are filtered by prefix, so a path with its query string still
        // matches.
        return server.requests().stream().filter(r -> r.startsWith(start)).collect(Collectors.toList());
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private static String sharedText(Intent chooser) {
        // Started shares are choosers, so the real send intent is unwrapped from EXTRA_INTENT
        // before its text is read.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The parent's marker at the phone's last known place, its window showing the address (Geocoder: none). */
    private static void assertParentShown(GoogleMap map) {
        Marker me = map.getInfoWindowMarker();
        assertNotNull(me);
        assertEquals(HOME, me.getPosition());
        assertEquals(R.drawable.defaultmarker, me.getIcon().getResourceId());
        assertTrue(text(map.getInfoWindowView().findViewById(R.id.marker_label)).startsWith("My location"));
        assertEquals("13.08,80.27", text(map.getInfoWindowView().findViewById(R.id.another_label)));
        assertEquals(HOME, map.getCameraPosition().target);
    }

    private static void assertFence(GoogleMap map, LatLng center, double radius) {
        List<Circle> circles = map.getCircles();
        assertEquals(1, circles.size());
        assertEquals(center, circles.get(0).getCenter());
        // The radius is compared with a delta of 0, so it must match exactly.
        assertEquals(radius, circles.get(0).getRadius(), 0);
    }

    private static void assertFenceMessage(Activity screen, int message) {
        // The fence button is clicked and the message of the latest alert dialog must be the given
        // string resource.
        screen.findViewById(R.id.fencebtn).performClick();
        assertEquals(screen.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
