/*
 * Runs the app once as a single test. It starts TrackingServer with the sample data, points Utils
 * at it through the server property, launches MainActivity through Robolectric, checks that the
 * start button exists and prints every visible text. The finally block clears the property and
 * stops the server even if the launch or the assertion fails.
 */
package com.elsatia.secure;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import tracking.TrackingServer;

/**
 * The app's start here (README): the stand-in tracking server on 127.0.0.1 with stubs/server/sample-data.txt,
 * and Robolectric, the app's host, launching MainActivity. Run with `mvn test -Dtest=AppHost`; it prints
 * what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the port system property and passes 0 when it is unset. The
        // data path is relative, so the test must run from the directory that contains stubs.
        TrackingServer server = TrackingServer.start(Integer.getInteger("port", 0), Paths.get("stubs/server/sample-data.txt"));
        System.setProperty(Utils.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        try {
            // setup runs create, start and resume, and visible attaches the window, which isShown
            // needs before it can return true.
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            assertNotNull(main.findViewById(R.id.startbtn));
            StringBuilder shown = new StringBuilder();
            texts(main.getWindow().getDecorView(), shown);
            System.out.println("MainActivity shows:" + shown + " (tracking server at " + System.getProperty(Utils.SERVER_PROPERTY) + ")");
        } finally {
            System.clearProperty(Utils.SERVER_PROPERTY);
            server.stop();
        }
    }

    private static void texts(View view, StringBuilder shown) {
        // isShown is true only when this view and every one of its ancestors are visible, so text
        // inside hidden or gone groups is left out.
        if (view instanceof TextView && view.isShown()) {
            shown.append(" [").append(((TextView) view).getText()).append(']');
        }
        // The walk is depth-first with children in index order, so texts are printed in view-tree
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
