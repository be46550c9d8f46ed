/*
 * Drives the app's start-up flow under Robolectric and checks which screens each launch passes
 * through, using the ServerTest fixture. Tests write the "welcome" and "mobile_pref" shared
 * preferences to pick a route: a first launch goes through WelcomePage, and a stored mobile number
 * leads to Login. Other tests remove the active network from the shadow ConnectivityManager to
 * reach the update and offline dialogs. After each dialog button click the main looper is idled,
 * and only then is the next started activity read. The last test tears down the two slideshow
 * screens and checks that their timers were stopped.
 */
package com.fennotro.bank.dailycollection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.testing.ServerTest;
import app.update.check.VersionCheckTask;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {
    /**
     * The single Robolectric application whose shared preferences the tests seed and whose shadow
     * records the activities started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFirstLaunchGoesThroughTheWelcomePageAndTheSplashToTheWelcomeScreen() throws Exception {
        // Collects the screens visited along the launch, in order, as the final assertion on it
        // shows.
        List<String> path = new ArrayList<>();
        // With no preferences written yet, the launch is expected to stop on WelcomePage, which is
        // why the cast holds.
        WelcomePage intro = (WelcomePage) LaunchApp.launch(path);
        intro.findViewById(R.id.btn_next).performClick();
        assertTrue(intro.isFinishing());
        // The flag is read with a default of true, so this only passes if pressing next actually
        // wrote false for it.
        assertFalse(app.getSharedPreferences("welcome", 0).getBoolean("IsFirstTimeLaunch", true));
        // Carries on from the activity the intro started, appending to the same path list.
        LaunchApp.follow(shadowOf(app).getNextStartedActivity(), null, path);
        assertEquals(List.of("MainActivity", "WelcomePage", "AppScreen", "WelcomeScreen"), path);
    }

    @Test
    public void aLaunchWithAStoredMobileNumberEndsOnLogin() throws Exception {
        // Writing false for the first-launch flag and storing a number selects the route that
        // skips WelcomePage and the welcome screen and ends on Login.
        app.getSharedPreferences("welcome", 0).edit().putBoolean("IsFirstTimeLaunch", false).commit();
        app.getSharedPreferences("mobile_pref", 0).edit().putString("mobile_number", "9876543210").commit();
        List<String> path = new ArrayList<>();
        LaunchApp.launch(path);
        assertEquals(List.of("MainActivity", "AppScreen", "Login"), path);
    }

    @Test
    public void cancellingTheOfferedUpdateGoesOn() throws Exception {
        // No network: the start-up checks stay off, so only the update dialog moves the app on.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // setup() runs the activity through create, start and resume, and then the test calls
        // onUpdateChecked(true) directly, as the version check's callback would.
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        start.onUpdateChecked(true);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(start.getString(R.string.app_update_available),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button's listener runs only once the main looper is idled; before that, no
        // next activity is recorded.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Declining the update must not block start-up: the flow continues to WelcomePage because
        // no first-launch flag was written in this test.
        assertEquals(WelcomePage.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void withoutANetworkTheStartGoesOnOnceTheConnectivityPanelReturnsConnected() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real network info so it can be put back later, which is how the test reports
        // that the device is connected again.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_internet_connectivity),
                ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult panel = shadowOf(start.get()).getNextStartedActivityForResult();
        // The positive button must open the panel with startActivityForResult using request code
        // 101, the code whose result the activity handles.
        assertEquals(101, panel.requestCode);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The pause, result and resume sequence follows the lifecycle order in which a returning
        // activity receives its result. The result code is RESULT_CANCELED, so start-up must go on
        // only because connectivity is now present, whatever the panel returned.
        start.pause();
        shadowOf(start.get()).receiveResult(panel.intent, Activity.RESULT_CANCELED, null);
        start.resume();
        // The test waits for the activity to finish before it reads the started intent.
        waitUntil(() -> start.get().isFinishing());
        assertEquals(WelcomePage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUpdateCheckWithoutANetworkReportsNoUpdate() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A one-element array lets the lambda store the callback's value, and null means the
        // callback has not run yet.
        Boolean[] update = new Boolean[1];
        new VersionCheckTask(app, hasUpdate -> update[0] = hasUpdate).execute();
        waitUntil(() -> update[0] != null);
        // With no network, the task must still call back, and it must report false.
        assertFalse(update[0]);
    }

    @Test
    public void theSlideshowTimersStopWithTheirScreens() {
        ActivityController<WelcomeScreen> welcome = Robolectric.buildActivity(WelcomeScreen.class).setup();
        ActivityController<VerifyMobileNumber> verify = Robolectric.buildActivity(VerifyMobileNumber.class).setup();
        welcome.pause().stop().destroy();
        verify.pause().stop().destroy();
        for (Timer timer : List.of(welcome.get().timer, verify.get().timer)) {
            // java.util.Timer throws IllegalStateException when a cancelled timer is asked to
            // schedule, so each assertion proves that its screen cancelled its timer during
            // destroy.
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0));
        }
    }
}
