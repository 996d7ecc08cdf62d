/*
 * Checks the Workouts tab of MainActivity: before each test a fresh main screen is built and
 * switched to that tab. started() reports which activity class a click launched, or null when none
 * was. One test pairs seven buttons with their screen classes. The other checks crowns, the reward
 * dialog, its toast and the subscription redirects for a user without a purchase, then writes the
 * yearly flag into the "MyPrf2023_1" preferences and builds a new main screen to see ticks and
 * direct routine launches.
 */
package zalvalin.backpainreliefexercises.straightposture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.FlexiAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.PainAct;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

/** Workouts tab: each button opens its routine list or intro; locked entries for an unpaid user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class WorkoutsTest {
    private Activity main;

    @Before
    public void openWorkoutsTab() {
        // Replaced before every test, so no test sees another's started intents or dialogs.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rutinas).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen {@code from} opened last, past the notification permission request. */
    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents without a component are skipped. A null result is what proves a click showed a
        // dialog instead of opening a screen.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void paid() {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously. Only screens built after this
        // call are checked against the flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf2023_1", 0).edit()
                .putBoolean(SubsActivity.yearlySku, true).commit();
    }

    private static int lockIcon(Activity activity, int id) {
        // getCreatedFromResId gives the drawable resource the icon was inflated from, compared
        // against R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void j12_eachButtonOpensItsRoutineScreen() {
        assertEquals(main.getString(R.string.workouts), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        // buttons and screens pair by index, so the two arrays must keep the same length and
        // order. Each click's intent is consumed by started(), so every pass reads only its own.
        int[] buttons = {R.id.warmUp, R.id.coolDown, R.id.bWarm_6, R.id.b1, R.id.buttonMusc02, R.id.buttonFlexi, R.id.buttonPain};
        Class<?>[] screens = {WarmUpAct.class, CoolDownAct.class, WEnt06.class, M01Act.class, EstMusc02.class, FlexiAct.class, PainAct.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
    }

    /**
     * An unpaid user sees crowns; Warm-up 7 offers the rewarded-video dialog (no ad is loaded, so a
     * toast; its premium row opens the subscription screen) and Warm-up 8 and 9 open the
     * subscription screen. Inside the warm-up and cool-down lists rows 6-7 offer the dialog and
     * rows 8-10 the subscription screen. A subscriber gets ticks and the routines themselves.
     */
    @Test
    public void lockedEntriesLeadUnpaidUsersToRewardOrSubscription() {
        assertEquals(R.drawable.ic_crown, lockIcon(main, R.id.imPro1));
        main.findViewById(R.id.bWarm_7).performClick();
        // No activity is started; the offer dialog is checked instead.
        assertNull(started(main));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(main.getString(R.string.est_plans_03), ((TextView) offer.findViewById(R.id.textTitle)).getText().toString());
        ShadowLooper.idleMainLooper();
        offer.findViewById(R.id.linear_videoRec).performClick();
        // The rewarded-video row answers with this exact toast text.
        assertEquals("Ads is not ready yet", ShadowToast.getTextOfLatestToast());
        offer.findViewById(R.id.linear_premium).performClick();
        assertEquals(SubsActivity.class.getName(), started(main));
        main.findViewById(R.id.bWarm_8).performClick();
        assertEquals(SubsActivity.class.getName(), started(main));
        main.findViewById(R.id.bWarm_9).performClick();
        assertEquals(SubsActivity.class.getName(), started(main));

        for (Class<? extends Activity> listClass : new Class[] {WarmUpAct.class, CoolDownAct.class}) {
            // Positions 5 to 9 are rows 6 to 10 of each list.
            for (int row = 5; row < 10; row++) {
                // A fresh list per row keeps each click's started intent and dialog separate.
                Activity list = Robolectric.buildActivity(listClass).setup().get();
                RecyclerView rows = list.findViewById(R.id.reciclador);
                rows.findViewHolderForAdapterPosition(row).itemView.performClick();
                String name = ((TextView) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.name)).getText().toString();
                // Positions 5 and 6 must show a dialog titled with the row's own name. Positions 7
                // to 9 must open the subscription screen.
                if (row < 7) {
                    assertNull(started(list));
                    assertEquals(name, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textTitle)).getText().toString());
                } else {
                    assertEquals(SubsActivity.class.getName(), started(list));
                }
            }
        }

        paid();
        // A new MainActivity is built after paid(), so its tab is laid out with the flag set.
        Activity subscriber = Robolectric.buildActivity(MainActivity.class).setup().get();
        subscriber.findViewById(R.id.rutinas).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.ic_right, lockIcon(subscriber, R.id.imPro3));
        int[] locked = {R.id.bWarm_7, R.id.bWarm_8, R.id.bWarm_9};
        Class<?>[] routines = {WEnt07.class, WEnt08.class, WEnt09.class};
        // With the flag set, Warm-up 7, 8 and 9 must open their routine screens directly.
        for (int i = 0; i < locked.length; i++) {
            subscriber.findViewById(locked[i]).performClick();
            assertEquals(routines[i].getName(), started(subscriber));
        }
    }
}
