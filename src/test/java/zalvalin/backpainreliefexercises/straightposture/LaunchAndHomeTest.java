/*
 * Robolectric tests for the app's launch flow and its main screen. The first test follows the
 * splash screen through a timer-driven pair of activity starts, then checks that purchase flags
 * the store does not report are cleared. The other tests cover the bottom tabs, the exit dialog on
 * back, and the notification permission request. The helpers home(), title() and shown() build a
 * fully set-up MainActivity and read its toolbar title and current fragment, so each test asserts
 * on the same views. Each test gets a fresh Application from setUp().
 */
package zalvalin.backpainreliefexercises.straightposture;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.planes.estimate.PlanesEstFragment;
import app.rutina.MiRutinaFragment;
import app.stretch.StretchFragment;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest {

    /**
     * Reassigned before every test; the launch test reads and writes its SharedPreferences and
     * reads its started-activity queue through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the activity through create, start and resume, and idling the looper then runs
     * work the activity posted, such as fragment transactions. Each call builds a new instance,
     * which lets a test check what a fresh launch restores from stored state.
     */
    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /**
     * Returns whatever fragment currently fills the content_main container, or null if none has
     * been added.
     */
    private static Fragment shown(MainActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** The launcher's splash waits, the purchases are checked against the (unpaid) store, home opens on Plans. */
    @Test
    public void launchChecksPurchasesAndOpensHome() throws Exception {
        // Both purchase flags are set to true first, so the final assertions can only pass if the
        // launch flow actively sets them back to false.
        SharedPreferences purchases = app.getSharedPreferences("MyPrf2023_1", 0);
        purchases.edit().putBoolean(SubsActivity.monthlySku, true).putBoolean(SubsActivity.proSku, true).commit();
        Activity screen = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Nothing may start while setup() runs: the splash only moves on later, from its timer.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The expected hops in order. Each pass waits for the next start, checks its class, waits
        // for the current screen to finish, and then builds the next activity from the intent that
        // was actually started.
        for (Class<? extends Activity> next : java.util.Arrays.asList(ProUpdateActivity.class, MainActivity.class)) {
            Intent started = null;
            // The splash timer runs off the main looper, so the loop waits in real time: up to
            // 5000 ms in 50 ms sleeps. If nothing starts, `started` stays null and the next
            // assertion throws instead of failing cleanly.
            for (int ms = 0; started == null && ms < 5000; ms += 50) {
                Thread.sleep(50);
                started = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(next.getName(), started.getComponent().getClassName());
            // The timer thread calls finish() just after startActivity(), so it may lag the poll above.
            for (int ms = 0; !screen.isFinishing() && ms < 5000; ms += 50) Thread.sleep(50);
            assertTrue(screen.isFinishing());
            // On the last pass this becomes the MainActivity, which the cast below relies on.
            screen = Robolectric.buildActivity(next, started).setup().get();
        }
        ShadowLooper.idleMainLooper();
        assertEquals("Plans", title(screen));
        assertTrue(shown((MainActivity) screen) instanceof PlanesEstFragment);
        // a subscription or Pro the store no longer reports is taken back
        assertFalse(purchases.getBoolean(SubsActivity.monthlySku, true));
        assertFalse(purchases.getBoolean(SubsActivity.proSku, true));
    }

    @Test
    public void tabsSwitchAndTheAppReopensOnTheLastOne() {
        MainActivity home = home();
        // The Workouts tab loads StretchFragment. The test then picks My routine, so the reopened
        // activity has to restore that later choice and not the earlier one.
        home.findViewById(R.id.rutinas).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Workouts", title(home));
        assertTrue(shown(home) instanceof StretchFragment);
        home.findViewById(R.id.miRutina).performClick();
        ShadowLooper.idleMainLooper();

        MainActivity again = home();
        assertEquals("My routine", title(again));
        assertTrue(shown(again) instanceof MiRutinaFragment);
        // The bottom navigation selection must be restored too, not only the title and the
        // fragment.
        assertEquals(R.id.miRutina, ((BottomNavigationView) again.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void backAsksBeforeClosingTheApp() {
        MainActivity home = home();
        // The first back press only shows the confirm dialog. Choosing continue dismisses it and
        // leaves the activity running.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to close the app?", ((TextView) exit.findViewById(R.id.txtCerrar)).getText().toString());
        exit.findViewById(R.id.buttonContinuar).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The second back press shows a new dialog, and getLatestDialog() returns that one.
        // Choosing exit finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSalir).performClick();
        assertTrue(home.isFinishing());
    }

    /** Asked on Android 13+ until granted. */
    @Test
    public void homeAsksForNotificationsUntilAllowed() {
        MainActivity home = home();
        // The first launch, with the permission not yet granted, requests only POST_NOTIFICATIONS,
        // with request code 200.
        assertArrayEquals(new String[] {POST_NOTIFICATIONS}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertEquals(200, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        // After the grant, a newly built home records no permission request at all.
        assertNull(shadowOf(home()).getLastRequestedPermission());
    }
}
