/*
 * Robolectric tests of the parent screen's controls that lead elsewhere: add child, location
 * history, the options menu, rating, back, and the results returned by screens it started.
 * serveFamilies serves four parents whose plans and child counts decide each branch. parentScreen
 * signs in one of them by id and opens PChildActivity with the looper drained. nextScreen reports
 * which activity was started last, or null. adLoaded advances the main looper by 200 ms before
 * menu or back actions, so those tests take the interstitial path, while tests that skip it go
 * straight on. tree, button and itemIds find views by walking a dialog's or window's view tree.
 */
package com.elsatia.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Adding a child, history, the menu, rating, back, and results coming back to the parent's screen. */
public class ParentMenuTest extends AppHarness {

    /** Parents 1 free without children, 2 free with one, 3 premium with one, 4 premium with ten. */
    private void serveFamilies() throws Exception {
        // Each row is pipe-separated: role, parent email, id, name, pin, phone, two numbers,
        // latitude, longitude and status. Which of these parents is signed in depends on the id
        // passed to parentScreen.
        List<String> data = new ArrayList<>(List.of(
                "parent|new@home.test|New|9000000001|free|no",
                "parent|one@home.test|One|9000000002|free|no",
                "child|one@home.test|11|Ann|1111|9100000011|301|401|12.91|80.21|Active",
                "parent|pro@home.test|Pro|9000000003|premium|no",
                "child|pro@home.test|12|Ben|2222|9100000012|302|402|12.92|80.22|Active",
                "parent|max@home.test|Max|9000000004|premium|no"));
        // Ten child rows for the fourth parent take the add-child button to the maximum-children
        // toast.
        for (String id : new String[]{"20", "21", "22", "23", "24", "26", "28", "29", "30", "31"}) {
            data.add("child|max@home.test|" + id + "|Kid" + id + "|3333|91000000" + id + "|3" + id + "|4" + id + "|12.9|80.2|Active");
        }
        serve(data.toArray(new String[0]));
    }

    private PChildActivity parentScreen(String userId) throws Exception {
        signInParent(userId);
        PChildActivity screen = Robolectric.buildActivity(PChildActivity.class).setup().get();
        idle();
        return screen;
    }

    private String nextScreen() {
        // Returns the class of the activity started most recently, or null when nothing was
        // started.
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void adLoaded() {
        // Runs the main-looper tasks due within the next 200 ms. Tests that call this see the
        // screen wait for the looper again before the next screen starts, as the ad is involved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private String userEmail() {
        // The signed-in email reads as "1" after signInParent("1"), and as null once sign-out has
        // cleared the session.
        return new SessionManager(app).getUserDetails().get("email");
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
    }

    private static List<View> tree(View root) {
        // This is a breadth-first walk. The loop bound is re-read on each pass, so children
        // appended to the list are visited too.
        List<View> views = new ArrayList<>(List.of(root));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int c = 0; c < group.getChildCount(); c++) views.add(group.getChildAt(c));
            }
        }
        return views;
    }

    private static Button button(Dialog dialog, String text) {
        // The first Button found whose text equals the given text is returned, and a missing
        // button fails the test.
        for (View v : tree(dialog.getWindow().getDecorView())) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void firstChildIsAddedWithTheUsersMobile() throws Exception {
        serveFamilies();
        // The first child of a parent with none is added through the screen that uses the user's
        // own mobile.
        parentScreen("1").findViewById(R.id.Addchild).performClick();
        assertEquals(AddmobilewithusermobileActivity.class.getName(), nextScreen());
    }

    @Test
    public void furtherChildrenFollowThePlanAndItsLimit() throws Exception {
        serveFamilies();
        // A free parent with one child is sent to Premium. A premium parent with one child goes to
        // AddmobileActivity, and one with ten gets the maximum toast without opening any screen.
        parentScreen("2").findViewById(R.id.Addchild).performClick();
        assertEquals(PremiumActivity.class.getName(), nextScreen());
        PChildActivity premium = parentScreen("3");
        premium.findViewById(R.id.Addchild).performClick();
        assertEquals(AddmobileActivity.class.getName(), nextScreen());
        parentScreen("4").findViewById(R.id.Addchild).performClick();
        assertNull(nextScreen());
        assertEquals(app.getString(R.string.AppParentMainScreen_MaxAddMobileAlert), lastToast());
        // Offline, the add-child button shows the network toast and starts nothing.
        online(false);
        premium.findViewById(R.id.Addchild).performClick();
        assertNull(nextScreen());
        assertEquals(app.getString(R.string.NetconnectioncheckAlert), lastToast());
    }

    @Test
    public void historyOpensTheParentsOwnOrThePickedChilds() throws Exception {
        serveFamilies();
        PChildActivity screen = parentScreen("3");
        // With no child picked, history opens the parent's own history. After a child button is
        // picked, it opens that child's history.
        screen.findViewById(R.id.LochistoryBtn).performClick();
        assertEquals(MyLocationHistory.class.getName(), nextScreen());
        ((LinearLayout) screen.findViewById(R.id.childsbtnlayout)).getChildAt(0).performClick();
        screen.findViewById(R.id.LochistoryBtn).performClick();
        assertEquals(LocationHistory.class.getName(), nextScreen());
    }

    @Test
    public void offlineOnlyTheParentsOwnHistoryOpens() throws Exception {
        serveFamilies();
        PChildActivity screen = parentScreen("2");
        // Offline the parent's own history still opens, but the child's does not and the
        // NoResponse toast is shown.
        online(false);
        screen.findViewById(R.id.LochistoryBtn).performClick();
        assertEquals(MyLocationHistory.class.getName(), nextScreen());
        ((LinearLayout) screen.findViewById(R.id.childsbtnlayout)).getChildAt(0).performClick();
        screen.findViewById(R.id.LochistoryBtn).performClick();
        assertNull(nextScreen());
        assertEquals(app.getString(R.string.NoResponse), lastToast());
    }

    @Test
    public void menuItemsFollowThePlanAndTheChildren() throws Exception {
        serveFamilies();
        // The free plan shows item 3 (upgrade) and the premium plan item 2 (edit children) in that
        // slot. The other items and their order are the same for both.
        assertEquals(List.of(1, 3, 12, 13, 5, 7, 10, 8, 9), itemIds(parentScreen("1")));
        assertEquals(List.of(1, 2, 12, 13, 5, 7, 10, 8, 9), itemIds(parentScreen("3")));
    }

    /** The ids in the options menu the window built for the action bar. */
    private static List<Integer> itemIds(Activity screen) {
        Menu menu = null;
        // The menu is taken from the ActionMenuView in the window's view tree. If several are
        // present, the last one visited wins.
        for (View v : tree(screen.getWindow().getDecorView())) {
            if (v instanceof ActionMenuView) menu = ((ActionMenuView) v).getMenu();
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) ids.add(menu.getItem(i).getItemId());
        return ids;
    }

    @Test
    public void menuItemsOpenWhatTheyName() throws Exception {
        serveFamilies();
        PChildActivity screen = parentScreen("3");
        Object[][] opens = {{1, MyprofileActivity.class}, {2, EditDelmobileActivity.class}, {12, FencesettingActivity.class},
                {5, TermsnConditionActivity.class}, {7, PrivacyPolicyActivity.class}};
        for (Object[] item : opens) {
            // clickMenuItem returns true when the activity handled the item, and each item must
            // then start its screen.
            assertTrue(shadowOf(screen).clickMenuItem((Integer) item[0]));
            assertEquals(((Class<?>) item[1]).getName(), nextScreen());
        }
        shadowOf(screen).clickMenuItem(10);
        // Item 10 starts a chooser whose send intent carries the store link.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.elsatia.secure", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upgradeOpensPremiumAfterTheAd() throws Exception {
        serveFamilies();
        PChildActivity screen = parentScreen("1");
        adLoaded();
        // With an ad loaded, upgrade starts nothing at once. Premium opens only after the looper
        // runs, and by then the next interstitial is loaded.
        shadowOf(screen).clickMenuItem(3);
        assertNull(nextScreen());
        idle();
        assertEquals(PremiumActivity.class.getName(), nextScreen());
        assertTrue(screen.interstitial.isLoaded()); // the next ad is loaded
    }

    @Test
    public void consentSavesTheChoice() throws Exception {
        serveFamilies();
        shadowOf(parentScreen("1")).clickMenuItem(13);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of the consent form stores NON_PERSONALIZED as the choice.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("NON_PERSONALIZED", prefs().getString("consentstatus", ""));
    }

    @Test
    public void signOutForgetsTheUserAndShowsTheStartScreen() throws Exception {
        serveFamilies();
        PChildActivity free = parentScreen("1");
        adLoaded();
        // On the free plan with an ad loaded, the session survives until the looper runs. Then the
        // user is forgotten, MainActivity starts and the screen finishes.
        shadowOf(free).clickMenuItem(9);
        assertEquals("1", userEmail());
        idle();
        assertNull(userEmail());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(free.isFinishing());

        PChildActivity premium = parentScreen("3");
        adLoaded();
        // On the premium plan, sign-out clears the session and moves on at once.
        shadowOf(premium).clickMenuItem(9);
        assertNull(userEmail());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(premium.isFinishing());
    }

    @Test
    public void unhappyRatingLeadsToFeedbackThenThanks() throws Exception {
        serveFamilies();
        shadowOf(parentScreen("1")).clickMenuItem(8);
        Dialog rater = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.AppMenu_rateapp), shadowOf(rater).getTitle());
        // The third rating button closes the rater, sets dontshowagain, and opens the unhappy
        // dialog. Its first button leads to the thanks dialog, which stays showing.
        button(rater, app.getString(R.string.AppRate_btn3)).performClick();
        assertFalse(rater.isShowing());
        assertTrue(app.getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dontshowagain", false));
        Dialog unhappy = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.AppRateUnhappy_title), shadowOf(unhappy).getTitle());
        button(unhappy, app.getString(R.string.AppRateUnhappy_btn1)).performClick();
        assertFalse(unhappy.isShowing());
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.AppRateFeedback_thanksline), shadowOf(thanks).getTitle());
        assertTrue(thanks.isShowing());
    }

    @Test
    public void backLeadsToSplashAfterTheAdOnTheFreePlan() throws Exception {
        serveFamilies();
        PChildActivity free = parentScreen("1");
        adLoaded();
        // Back on the free plan with an ad waits for the looper before the splash screen. On the
        // premium plan it goes there at once.
        free.onBackPressed();
        assertNull(nextScreen());
        idle();
        assertEquals(SplashScreen.class.getName(), nextScreen());
        assertTrue(free.isFinishing());

        PChildActivity premium = parentScreen("3");
        adLoaded();
        premium.onBackPressed();
        assertEquals(SplashScreen.class.getName(), nextScreen());
        assertTrue(premium.isFinishing());
    }

    @Test
    public void deletedAccountLeadsToTheStartScreen() throws Exception {
        serveFamilies();
        PChildActivity screen = parentScreen("1");
        shadowOf(screen).clickMenuItem(1);
        Intent profile = nextStarted();
        // A cancelled result from the profile screen leaves the parent screen open. An OK result
        // whose MESSAGE is "Account Deleted" finishes it and opens MainActivity.
        shadowOf(screen).receiveResult(profile, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        shadowOf(screen).receiveResult(profile, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "Account Deleted"));
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void paymentDoneReopensTheScreen() throws Exception {
        serveFamilies();
        PChildActivity screen = parentScreen("1");
        shadowOf(screen).clickMenuItem(3);
        Intent premium = nextStarted(); // no ad loaded yet: straight there
        // An OK result whose MESSAGE is "Payment Done" finishes the screen and starts a fresh
        // PChildActivity.
        shadowOf(screen).receiveResult(premium, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "Payment Done"));
        assertTrue(screen.isFinishing());
        assertEquals(PChildActivity.class.getName(), nextScreen());
    }

    @Test
    public void backFromEditReopensTheScreenWhenTheCountsChanged() throws Exception {
        serveFamilies();
        PChildActivity screen = parentScreen("3");
        shadowOf(screen).clickMenuItem(2);
        Intent edit = nextStarted();
        // The counts the edit screen keeps (its stand-in keeps none): still one child, then an edit saved.
        prefs().edit().putInt("AchildCount", 1).commit();
        // With AchildCount at 1 and no SavedCount, the result leaves the screen open. Setting
        // SavedCount to 1 makes the next result finish the screen and reopen it.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        assertFalse(screen.isFinishing());
        prefs().edit().putInt("SavedCount", 1).commit();
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(PChildActivity.class.getName(), nextScreen());
    }
}
