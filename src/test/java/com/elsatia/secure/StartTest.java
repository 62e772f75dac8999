/*
 * Checks where MainActivity sends the user on launch. With nothing stored, its start button opens
 * the sign-up screen and MainActivity stays open. A signed-in parent, or a stored childinfo file,
 * makes it forward at once to the matching screen and finish.
 */
package com.elsatia.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start screen, and the forwarding of a signed-in parent and of a registered child phone. */
public class StartTest extends AppHarness {

    @Test
    public void startScreenButtonOpensSignUpAndStays() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.startbtn).performClick();
        assertEquals(SignupwithgooglesigninActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    @Test
    public void signedInParentGetsParentScreen() throws Exception {
        signInParent("1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PChildActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void registeredChildPhoneGetsChildScreen() throws Exception {
        // Only the childinfo file is written, with content "child", and no parent session exists,
        // so this file alone selects the child screen.
        writeFile("childinfo", "child");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ChildActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
