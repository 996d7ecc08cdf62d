/*
 * Resolves the app's own launch intent and builds each activity it names, then waits up to about
 * five seconds per screen for that screen to start another. It repeats until a MainActivity is up
 * or no further activity is started. It then prints that screen's class, toolbar title and
 * selected bottom-navigation tab, and every visible, non-blank text in its view tree.
 */
package zalvalin.backpainreliefexercises.straightposture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (not a test; see README, "Start"): launches the app as the launcher does, follows the
 * started activities to the home screen and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null && !(screen instanceof MainActivity)) {
            // setup() takes the activity through create, start and resume and makes it visible.
            // The started intent is passed along, so its extras reach the new screen.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Started " + screen.getClass().getSimpleName());
            // the screens move on by their own timers (java.util.Timer, real time)
            for (int ms = 0; (intent = shadowOf(app).getNextStartedActivity()) == null && ms < 5000; ms += 100) {
                // Each pass moves the paused main looper 100 ms and also sleeps 100 ms of real
                // time, so both kinds of timer progress. After 50 passes the loop gives up with
                // intent still null.
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
        }
        ShadowLooper.idleMainLooper();
        BottomNavigationView tabs = screen.findViewById(R.id.bottom_navigation);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Toolbar title: " + ((TextView) screen.findViewById(R.id.toolbar_title)).getText());
        // The selected item id is looked up in the menu to get the tab's title.
        System.out.println("Selected tab: " + tabs.getMenu().findItem(tabs.getSelectedItemId()).getTitle());
        System.out.println("Visible texts:");
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown also requires every ancestor to be visible. Texts that are blank after trim are
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof test in the loop condition makes leaves run zero passes, so children are
        // visited depth first in index order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
