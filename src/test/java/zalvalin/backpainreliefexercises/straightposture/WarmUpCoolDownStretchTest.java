/*
 * Drives warm-up, cool-down and stretching routines: a routine list or the Workouts tab gives an
 * intro screen, its play button starts a countdown, and the host activity that follows shows one
 * fragment per step in content_main. The helpers chain in that order: fromList or fromWorkoutsTab,
 * then startSession, then step, stepTitle and tap, which read and click inside the shown fragment.
 * Time only moves when a test idles the paused main looper, so each idleFor sets how far a
 * countdown has run. The 4000dp-tall screen lets the lists lay out all ten rows, which
 * findViewHolderForAdapterPosition needs in order to return a holder.
 */
package zalvalin.backpainreliefexercises.straightposture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.exercise.ExerciseTimerAltFragment;
import app.exercise.ExerciseTimerFragment;
import app.exercise.pause28.ExercisePauseOneFragment;

import java.time.Duration;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;

/** Warm-up, cool-down and stretching routines: list -> intro countdown -> host -> steps -> end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class WarmUpCoolDownStretchTest {
    /**
     * The intro's row ids in list order. Session step i reads ROWS[(i + 1) / 2]: step 0 gives
     * text01, steps 1 and 2 (the rest, then exercise 2) give text02, and steps 27 and 28 give
     * text15. So 29 steps cover 15 exercises with 14 rests.
     */
    private static final int[] ROWS = {R.id.text01, R.id.text02, R.id.text03, R.id.text04, R.id.text05,
            R.id.text06, R.id.text07, R.id.text08, R.id.text09, R.id.text10, R.id.text11, R.id.text12,
            R.id.text13, R.id.text14, R.id.text15};

    @Before
    public void noBeep() {
        // Runs before every test. commit writes synchronously, so "pito" is false before any
        // activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pito", false).commit();
    }

    /** Builds the screen that {@code from} opened last, past the notification permission request. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from) {
        // Takes the next unread started intent. Intents without a component are passed over until
        // one names an activity class.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        try {
            // Builds with the started intent itself, so whatever it carries reaches the new
            // activity.
            return (T) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test instead of escaping as a checked exception.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View step(FragmentActivity host) {
        // requireView fails the test when the fragment in content_main has no view yet.
        return shown(host).requireView();
    }

    private static Fragment shown(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static String stepTitle(FragmentActivity host) {
        return ((TextView) step(host).findViewById(R.id.titulo)).getText().toString();
    }

    private static void tap(FragmentActivity host, int id) {
        step(host).findViewById(id).performClick();
        // Idling runs any fragment transaction the click committed, so the next read sees the new
        // step.
        ShadowLooper.idleMainLooper();
    }

    /** Row {@code position} of a routine list, as the user taps it. */
    private static Activity fromList(Class<? extends Activity> listClass, int position, String listTitle) {
        Activity list = Robolectric.buildActivity(listClass).setup().get();
        // Each list must show its title and exactly 10 rows. Positions are zero-based, so position
        // 4 is the fifth row.
        assertEquals(listTitle, text(list, R.id.t_titulo));
        RecyclerView rows = list.findViewById(R.id.reciclador);
        assertEquals(10, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return follow(list);
    }

    private static Activity fromWorkoutsTab(int button) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rutinas).performClick();
        // Runs the tab switch queued by the click before the routine button is looked up.
        ShadowLooper.idleMainLooper();
        main.findViewById(button).performClick();
        return follow(main);
    }

    /** Play on the intro screen, let its 10 s countdown run: the session host opens. */
    private static FragmentActivity startSession(Activity intro) {
        intro.findViewById(R.id.continuar).performClick();
        // Idling 11 s outlasts the 10 s countdown by one second, so its final tick and the finish
        // both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(intro.isFinishing());
        return follow(intro);
    }

    /** The intro names the routine, and its session opens on the first listed exercise. */
    private static void assertRoutineStarts(Activity intro, String routine) {
        assertEquals(routine, text(intro, R.id.titulo));
        // The intro's first row must match the first step's title in the session.
        String first = text(intro, R.id.text01);
        assertEquals(first, stepTitle(startSession(intro)));
    }

    @Test
    public void j13_warmUpRoutineRunsFromItsList() {
        // Row 0 of the warm-up list is the routine the intro titles "Pre-workout 1".
        assertRoutineStarts(fromList(WarmUpAct.class, 0, "Warm-up"), "Pre-workout 1");
    }

    @Test
    public void j14_coolDownRoutineRunsFromItsList() {
        // Row 4 is the fifth cool-down, titled "Cool-down 5".
        assertRoutineStarts(fromList(CoolDownAct.class, 4, "Cool-down"), "Cool-down 5");
    }

    /** Cool-down 1's countdown stops while its screen is hidden and goes on when it shows again. */
    @Test
    public void j14_coolDownCountdownWaitsWhileTheScreenIsHidden() {
        ActivityController<CoolEnt01> controller = Robolectric.buildActivity(CoolEnt01.class).setup();
        CoolEnt01 intro = controller.get();
        intro.findViewById(R.id.continuar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop();
        // The screen is stopped 5 s into the countdown. Another 20 s would have ended a countdown
        // that kept running (5 + 20 > 10), so the intro must not be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(intro.isFinishing());

        controller.start().resume();
        // Only 6 s after resuming brings the total to 11 s. That ends the countdown only if it
        // kept its first 5 s instead of starting over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void j15_stretchingRoutineRunsFromTheWorkoutsTab() {
        assertRoutineStarts(fromWorkoutsTab(R.id.bWarm_3), "Warm-up 3");
    }

    /**
     * A warm-up, a cool-down and a stretching routine through their hosts: "next" shows exercise k,
     * then the rest before exercise k+1, with the intro's titles; the last exercise has no "next";
     * "previous" walks back to the first; the last exercise's timer opens the end screen with the
     * routine's title and confetti, and "do it again" starts over at the first exercise.
     */
    @Test
    public void sessionStepsForwardBackToTheEndAndAgain() {
        // Row 3 is the fourth warm-up, row 2 the third cool-down, and bWarm_6 opens a stretching
        // routine from the tab.
        Activity[] intros = {fromList(WarmUpAct.class, 3, "Warm-up"), fromList(CoolDownAct.class, 2, "Cool-down"),
                fromWorkoutsTab(R.id.bWarm_6)};
        for (Activity intro : intros) {
            String routine = text(intro, R.id.titulo);
            String[] titles = new String[29];
            for (int i = 0; i < 29; i++) {
                titles[i] = text(intro, ROWS[(i + 1) / 2]);
            }
            FragmentActivity host = startSession(intro);
            // 28 taps on "next" take step 0 to step 28, the last exercise.
            for (int i = 1; i < 29; i++) {
                tap(host, R.id.right);
                assertEquals(routine + " next " + i, titles[i], stepTitle(host));
            }
            assertEquals(View.GONE, step(host).findViewById(R.id.right).getVisibility());
            // 28 taps on "previous" walk back from step 28 to step 0.
            for (int i = 27; i >= 0; i--) {
                tap(host, R.id.left);
                assertEquals(routine + " back " + i, titles[i], stepTitle(host));
            }
            // Forward again to the last exercise without checking titles, so its timer can be run
            // out.
            for (int i = 1; i < 29; i++) {
                tap(host, R.id.right);
            }
            // 61 s outlasts the last exercise's timer, so the end screen replaces it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            View end = step(host);
            assertEquals(routine, ((TextView) end.findViewById(R.id.tTittle)).getText().toString());
            assertTrue(routine, ((KonfettiView) end.findViewById(R.id.konfettiView)).isActive());
            // "Do it again" must reopen step 0 of the same routine.
            tap(host, R.id.DoItAgain);
            assertEquals(routine, titles[0], stepTitle(host));
        }
    }

    /**
     * Cool-down 2: "continue" while exercise 1 still counts down leaves one countdown, so
     * its end opens the following rest once; "pause" after the last tick of exercise 10 (50 ms
     * left) keeps exercise 10 on screen when its time is up.
     */
    @Test
    public void continueWhileCountingAndPauseInTheLastTickMoveOnOnce() {
        // Row 1 is Cool-down 2.
        FragmentActivity host = startSession(fromList(CoolDownAct.class, 1, "Cool-down"));
        // A one-element array lets the anonymous callback count attaches. Passing false watches
        // only the host's own fragment manager, not child managers.
        final int[] restsOpened = {0};
        host.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                        if (f instanceof ExercisePauseOneFragment) {
                            restsOpened[0]++;
                        }
                    }
                }, false);
        assertEquals(ExerciseTimerFragment.class, shown(host).getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tap(host, R.id.continuar);
        // 5 s before "continue" plus 26 s after it is 31 s in all. Exactly one rest attach shows
        // only one countdown reached its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertEquals(ExercisePauseOneFragment.class, shown(host).getClass());
        assertEquals(1, restsOpened[0]);

        // 17 taps from step 1 (the first rest) reach step 18. ROWS[(18 + 1) / 2] is text10,
        // exercise 10.
        for (int i = 1; i < 18; i++) {
            tap(host, R.id.right);
        }
        assertEquals(ExerciseTimerAltFragment.class, shown(host).getClass());
        // 29950 ms is 30 s less 50 ms. The pause lands after the last tick, and a further second
        // must still leave exercise 10 on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29950));
        tap(host, R.id.pausa);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ExerciseTimerAltFragment.class, shown(host).getClass());
    }
}
