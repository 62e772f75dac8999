/*
 * A base class for the Robolectric tests. Before each test, phone() puts the emulated phone online
 * over Wi-Fi, gives it a fixed IMEI, SIM serial and SIM country, and grants the listed
 * permissions. After each test, stopServer clears the elsatia.server property and stops whichever
 * server the test started. serve and stall each start a local HTTP server and set that property,
 * which Utils.url uses to redirect the app's requests. The remaining helpers write app files, sign
 * a parent in, run queued UI work and read back the next started activity and the latest toast.
 */
package com.elsatia.secure;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tracking.TrackingServer;

/**
 * The phone and the stand-in tracking server that each test runs the app against: a connected network,
 * the permissions granted, this phone's IMEI and SIM serial, and the server on 127.0.0.1 with the test's data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * The IMEI and SIM values also appear in the request paths that ChildTest expects, so changing
     * them here changes those expectations.
     */
    static final String IMEI = "356938035643809";
    static final String SIM = "8991000900000000011";
    /**
     * These are granted in phone(); a test can withdraw one afterwards with denyPermissions.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    Application app;
    TrackingServer server;
    /**
     * Set only by stall, which is why stopServer checks it for null.
     */
    HttpServer stalled;
    ExecutorService stalledThreads;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        // Called after app is assigned, because online() reaches ConnectivityManager through app.
        online(true);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId(IMEI);
        shadowOf(telephony).setSimSerialNumber(SIM);
        shadowOf(telephony).setSimCountryIso("in");
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @After
    public void stopServer() {
        // Cleared first so that a later test in the same JVM does not send requests to a stopped
        // server's port.
        System.clearProperty(Utils.SERVER_PROPERTY);
        if (server != null) {
            server.stop();
        }
        if (stalled != null) {
            stalled.stop(0);
            // shutdownNow interrupts any handler still sleeping in stall, and that handler then
            // closes its exchange without a reply.
            stalledThreads.shutdownNow();
        }
    }

    /** Starts the stand-in server with these data lines and points the app at it. */
    void serve(String... lines) throws IOException {
        // Each call writes a new temporary file with one line per argument; the file is deleted
        // when the JVM exits.
        Path data = Files.createTempFile("tracking", ".txt");
        Files.write(data, Arrays.asList(lines));
        data.toFile().deleteOnExit();
        server = TrackingServer.start(0, data);
        // Utils.url replaces the scheme and host of each app address with this value, so a path
        // such as /trackappcpdetails.aspx is sent to this server's port.
        System.setProperty(Utils.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    /** Points the app at a server that answers "OK" at once, but holds requests for this path 20 s first (a stalled network). */
    void stall(String path) throws IOException {
        // Daemon threads stop a handler that is still sleeping from keeping the JVM alive.
        stalledThreads = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        // Port 0 asks for any free loopback port, and a backlog of 0 means the system default.
        stalled = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        stalled.setExecutor(stalledThreads);
        stalled.createContext("/", exchange -> {
            try {
                // Only an exact path match stalls. The query is not part of getPath, so
                // /trackappcpdetails.aspx stalls whatever IMEI and SimUid follow it.
                if (exchange.getRequestURI().getPath().equals(path)) {
                    Thread.sleep(20_000);
                }
                // The content length of 2 matches the two bytes of OK.
                exchange.sendResponseHeaders(200, 2);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write("OK".getBytes());
                }
            } catch (InterruptedException e) {
                // Reached when shutdownNow interrupts the sleep; closing ends the request with no
                // response.
                exchange.close();
            }
        });
        stalled.start();
        System.setProperty(Utils.SERVER_PROPERTY, "http://127.0.0.1:" + stalled.getAddress().getPort());
    }

    void online(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is modelled as having no active network at all (null), not as a disconnected
        // one.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Signs a parent in as the sign-up screen does: the session with the server's user id, and mlapptype. */
    void signInParent(String userId) throws IOException {
        // The email slot carries the user id, and that is the value MainActivity's session check
        // reads as the email.
        new SessionManager(app).createLoginSession("uid", userId);
        // This makes the first line of mlapptype equal parent, which MainActivity compares
        // against.
        writeFile("mlapptype", "parent");
    }

    void writeFile(String name, String text) throws IOException {
        // MODE_PRIVATE without append replaces any earlier content of the file.
        try (FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes());
        }
    }

    static void idle() {
        // Runs the tasks already queued on the main looper, such as posted UI updates, before the
        // test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent nextStarted() {
        // Each call consumes one started intent and returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
