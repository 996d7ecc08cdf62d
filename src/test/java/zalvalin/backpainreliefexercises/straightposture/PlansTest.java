/*
 * Robolectric tests for the Plans feature. They cover the plans tab on MainActivity, locked plans
 * and subscriptions, the PlanNEst week screens, day screens (DiaNN), and the ActFrags host that
 * runs a day's exercise and rest steps. Progress, the chosen week and purchases live in
 * SharedPreferences, so tests seed or read them and rebuild activities to see what persists. Time
 * moves only through the main looper's fake clock, via idle(). Speech is read from the static
 * SpeechHelper.tts engine, and beeps are counted through ShadowMediaPlayer's media info provider.
 * Several tests build a day screen before its ActFrags host, because the host runs the day that
 * was built last.
 */
package zalvalin.backpainreliefexercises.straightposture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.exercise31.ExerciseFragment10;
import app.pause12.PauseExerciseFragment;
import app.speech.SpeechHelper;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

/** Plans: overview, unlocking, weeks, ticking days, a day's screen and its session. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /**
     * The fifteen exercise title rows of a day screen, in session order. ROWS[n] is the title the
     * host shows on its (n+1)th exercise step, as the stepping test checks.
     */
    private static final int[] ROWS = {R.id.text01, R.id.text02, R.id.text03, R.id.text04, R.id.text05,
            R.id.text06, R.id.text07, R.id.text08, R.id.text09, R.id.text10, R.id.text11, R.id.text12,
            R.id.text13, R.id.text14, R.id.text15};

    /**
     * JUnit creates a new test instance for each method, so the count starts at zero in every
     * test.
     */
    private int beeps;

    @Before
    public void countBeeps() {
        // Robolectric asks this provider for media info each time a MediaPlayer is given a data
        // source, so each sound loaded adds one beep. Returning an empty MediaInfo lets the player
        // carry on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            beeps++;
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click runs the handlers the click posted, so the assertions see their
     * result.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Moves the looper's fake clock forward by the given seconds and runs every delayed callback
     * that falls due. This is how the countdowns are driven without real waiting.
     */
    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /**
     * Takes the next started activity off the shadow's queue. A second call returns the start
     * after it, or null if there is none, which the tests use to prove exactly one start.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The engine of the step on screen, answering as a ready engine does. */
    private static TextToSpeech voice() {
        // Reads whichever engine SpeechHelper.tts holds right now and reports it ready. It must be
        // called again once a new step has made a new engine, as the rest step does in the timer
        // test.
        shadowOf(SpeechHelper.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return SpeechHelper.tts;
    }

    private static String said(TextToSpeech tts) {
        return shadowOf(tts).getLastSpokenText();
    }

    /**
     * The rest step is detected by its textPausa view, which exercise steps lack.
     */
    private static boolean resting(Activity host) {
        return host.findViewById(R.id.textPausa) != null;
    }

    @Test
    public void j4_plansTabShowsEachPlansProgressAndOpensPlan1() {
        // Plan 5 is seeded at 25 percent with 21 days left. Plan 1 has no stored data, so it
        // should show 0 and 28.
        RuntimeEnvironment.getApplication().getSharedPreferences("EstPlan5", 0).edit().putInt("EstPlan5TOTAL", 25).putInt("EstPlan5TOTALDIAS", 21).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("0", text(main, R.id.txt_percent_Est_1));
        assertEquals("28", text(main, R.id.txt_dias_restantes_1));
        assertEquals("25", text(main, R.id.txt_percent_Est_5));
        assertEquals("21", text(main, R.id.txt_dias_restantes_5));
        assertEquals(25, ((android.widget.ProgressBar) main.findViewById(R.id.progressBar_Est_5)).getProgress());
        // No purchase is stored, so plan 5's lock row stays visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearPro5).getVisibility());

        click(main, R.id.planesEst1);
        assertEquals(Plan1Est.class.getName(), started(main));
    }

    @Test
    public void j5_lockedPlansOfferSubscriptionOrVideoUntilTheUserSubscribes() {
        // The controller is kept so the activity can later be recreated after a purchase is
        // stored.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        // Clears any starts recorded during setup, so started() reports only what the clicks open.
        shadowOf(main).clearNextStartedActivities();

        click(main, R.id.planesEst2);
        assertEquals(SubsActivity.class.getName(), started(main));

        click(main, R.id.planesEst3);
        Dialog offer = ShadowDialog.getLatestDialog();
        // The video option with no ad loaded shows a toast and starts nothing; the premium option
        // then opens the subscription screen.
        offer.findViewById(R.id.linear_videoRec).performClick();
        assertEquals("Ads is not ready yet", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));
        offer.findViewById(R.id.linear_premium).performClick();
        assertEquals(SubsActivity.class.getName(), started(main));

        // recreate() builds a new activity that reads the yearly flag again. Plan 3's lock row is
        // then hidden, and its tile opens the plan directly.
        main.getSharedPreferences("MyPrf2023_1", 0).edit().putBoolean(SubsActivity.yearlySku, true).commit();
        main = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.linearPro3).getVisibility());
        click(main, R.id.planesEst3);
        assertEquals(Plan3Est.class.getName(), started(main));
    }

    @Test
    public void j6_planReopensOnTheLastWeekChosenAndShowsItsInfo() {
        Plan1Est plan = Robolectric.buildActivity(Plan1Est.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Day 1", text(plan, R.id.dia1));

        // Seven days per week: the first day of week 3 is (3-1)*7+1 = 15.
        click(plan, R.id.buttonSemana3);
        assertEquals("Day 15", text(plan, R.id.dia1));
        click(plan, R.id.buttonInfo);
        assertEquals(plan.getString(R.string.est_plans_01_coach), text(ShadowDialog.getLatestDialog(), R.id.textCoach));

        // A newly built instance also opens on week 3, so the choice is stored rather than kept in
        // the activity.
        Plan1Est again = Robolectric.buildActivity(Plan1Est.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Day 15", text(again, R.id.dia1));
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void j7_tickingADayUpdatesPercentAndDaysLeft() {
        Plan1Est plan = Robolectric.buildActivity(Plan1Est.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Ticking day 1 of 28 gives 1/28 ≈ 3.57 percent, which is shown as 4, and leaves 28-1 = 27
        // days.
        click(plan, R.id.circle_check_box_01);

        assertEquals("4", text(plan, R.id.txt_percent));
        assertEquals("27", text(plan, R.id.txt_dias_restantes));
        SharedPreferences progress = plan.getSharedPreferences("EstPlan1", 0);
        assertTrue(progress.getBoolean("EstPlan1dia01", false));
        // The default is 28, so only a stored 27 makes this pass.
        assertEquals(27, progress.getInt("EstPlan1TOTALDIAS", 28));
    }

    @Test
    public void j8_dayScreenPreviewsItsExercisesAndCountsDownIntoTheSession() {
        Dia01 day = Robolectric.buildActivity(Dia01.class).setup().get();
        for (int row : ROWS) assertFalse(text(day, row).trim().isEmpty());

        // Tapping the first exercise opens DetailActCls with the row's title in the "titulo"
        // extra. The detail view built from that intent shows that title and has no bspeak view.
        click(day, R.id.layoutEjer01);
        Intent detail = shadowOf(day).getNextStartedActivity();
        assertEquals(DetailActCls.class.getName(), detail.getComponent().getClassName());
        assertEquals(text(day, R.id.text01), detail.getStringExtra("titulo"));
        Activity shown = Robolectric.buildActivity(DetailActCls.class, detail).setup().get();
        assertEquals(text(day, R.id.text01), text(shown, R.id.txtView_Individual_Word));
        assertNull(shown.findViewById(R.id.bspeak));
        click(day, R.id.buttonInfo);
        // The info dialog gives 30 seconds per exercise and 15 seconds of rest.
        assertEquals("30", text(ShadowDialog.getLatestDialog(), R.id.textTimeEx));
        assertEquals("15", text(ShadowDialog.getLatestDialog(), R.id.textTimeRest));

        // The engine is readied before continue is tapped, so the countdown's opening phrase is
        // recorded.
        TextToSpeech tts = voice();
        click(day, R.id.continuar);
        assertEquals(day.getString(R.string.start2), said(tts));
        // After 5 s nothing has started. By 11 s there has been one beep, the first exercise's
        // title has been spoken, the host has started and the day screen is finishing.
        idle(5);
        assertNull(started(day));
        idle(6);
        assertEquals(1, beeps);
        assertEquals(text(day, R.id.text01), said(tts));
        assertEquals(ActFrags.class.getName(), started(day));
        assertTrue(day.isFinishing());
    }

    @Test
    public void j8_dayCountdownWaitsWhileTheScreenIsHidden() {
        ActivityController<Dia01> controller = Robolectric.buildActivity(Dia01.class).setup();
        Dia01 day = controller.get();
        click(day, R.id.continuar);
        idle(5);
        // The countdown is stopped 5 s in and kept hidden for 20 s, and nothing starts. After the
        // screen returns, 6 more seconds are enough to open the host.
        controller.pause().stop();
        idle(20);
        assertNull(started(day));
        assertFalse(day.isFinishing());

        controller.start().resume();
        idle(6);
        assertEquals(ActFrags.class.getName(), started(day));
    }

    /** Plan 5 day 18: back in the countdown's last tenth of a second leaves for the plan only. */
    @Test
    public void plan5Day18BackInTheLastTickOpensNoSession() {
        Activity day = Robolectric.buildActivity(zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18.class).setup().get();
        click(day, R.id.continuar);
        // This is 9950 ms, 50 ms before the 10 s mark. Back opens Plan5Est, and one more second
        // starts nothing else, so the pending session start is dropped.
        ShadowLooper.idleMainLooper(9950, TimeUnit.MILLISECONDS);
        day.onBackPressed();
        assertEquals(zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est.class.getName(), started(day));
        idle(1);
        assertNull(started(day));
    }

    @Test
    public void j9_sessionTimersRunExerciseAndRestWithVoiceAndBeepAsSet() {
        // Day 1 is built first so the host has a day to run; the first title must match its first
        // row.
        Dia01 day = Robolectric.buildActivity(Dia01.class).setup().get();
        AppCompatActivity host = Robolectric.buildActivity(ActFrags.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextToSpeech exerciseVoice = voice();
        assertEquals(text(day, R.id.text01), text(host, R.id.titulo));

        // The test pauses 10 s into the 30 s exercise, and 60 s later the timer text is unchanged,
        // with no rest. After continue, 21 s covers the remaining 20 s with a margin, leading to
        // the rest before exercise 2.
        idle(10);
        click(host, R.id.pausa);
        String left = text(host, R.id.timer);
        idle(60);
        assertEquals(left, text(host, R.id.timer));
        assertFalse(resting(host));
        click(host, R.id.continuar);
        idle(21);

        assertTrue(resting(host));
        assertEquals(text(day, R.id.text02), text(host, R.id.titulo));
        assertEquals(1, beeps);
        // At the switch to rest, the exercise engine speaks the pausa string followed by the next
        // exercise's title.
        assertEquals(host.getString(R.string.pausa) + text(day, R.id.text02), said(exerciseVoice));

        // The rest step has its own engine. Turning off "pito" and "voz" before its 15 s end means
        // the next exercise starts with no extra beep and nothing spoken.
        TextToSpeech restVoice = voice();
        PreferenceManager.getDefaultSharedPreferences(host).edit().putBoolean("pito", false).putBoolean("voz", false).commit();
        idle(16);
        assertFalse(resting(host));
        assertEquals(text(day, R.id.text02), text(host, R.id.titulo));
        assertEquals(1, beeps);
        assertNull(said(restVoice));

        // Exiting through the dialog finishes the host and opens only Dia01, which the second
        // started() check confirms.
        host.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSalir).performClick();
        assertTrue(host.isFinishing());
        assertEquals(Dia01.class.getName(), started(host));
        assertNull(started(host));
    }

    @Test
    public void planSessionStepsForwardAndBackAndEndsOnTheEndScreen() {
        Dia01 day = Robolectric.buildActivity(Dia01.class).setup().get();
        AppCompatActivity host = Robolectric.buildActivity(ActFrags.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(text(day, R.id.text01), text(host, R.id.titulo));

        // Right goes from exercise 1 to the rest before exercise 2. Left from that rest goes back
        // to exercise 1, not to a rest.
        click(host, R.id.right);
        assertTrue(resting(host));
        assertEquals(text(day, R.id.text02), text(host, R.id.titulo));
        click(host, R.id.left);
        assertFalse(resting(host));
        assertEquals(text(day, R.id.text01), text(host, R.id.titulo));

        // Each pass goes exercise → rest → next exercise. After 14 passes the host is on the
        // fifteenth exercise, ROWS[14], and the right button is hidden.
        for (int n = 1; n < 15; n++) {
            click(host, R.id.right);
            assertTrue(resting(host));
            click(host, R.id.right);
            assertFalse(resting(host));
            assertEquals(text(day, ROWS[n]), text(host, R.id.titulo));
        }
        assertEquals(View.GONE, host.findViewById(R.id.right).getVisibility());
        // Thirty-one seconds lets the final 30 s exercise end. The end screen then shows day
        // number 1 and confetti running, and Do it again restarts at exercise 1.
        idle(31);
        assertEquals("1", text(host, R.id.tNumberDia));
        assertFalse(((KonfettiView) host.findViewById(R.id.konfettiView)).getActiveSystems().isEmpty());

        click(host, R.id.DoItAgain);
        assertFalse(resting(host));
        assertEquals(text(day, R.id.text01), text(host, R.id.titulo));
    }

    @Test
    public void hostRunsTheDayThatTheWeekScreenFlagged() {
        // Plan 2 day 1 is built first. Week 2, button 3 then opens day (2-1)*7+3 = 10, built from
        // the week screen's intent.
        Activity day1 = Robolectric.buildActivity(zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.class).setup().get();
        Plan2Est plan = Robolectric.buildActivity(Plan2Est.class).setup().get();
        ShadowLooper.idleMainLooper();
        click(plan, R.id.buttonSemana2);
        click(plan, R.id.Button03);
        Intent open = shadowOf(plan).getNextStartedActivity();
        Activity day10 = Robolectric.buildActivity(zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.class, open).setup().get();
        assertNotEquals(text(day1, R.id.text01), text(day10, R.id.text01));

        AppCompatActivity host = Robolectric.buildActivity(zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The host shows day 10's first exercise, not day 1's, so it runs the day the week screen
        // opened last.
        assertEquals(text(day10, R.id.text01), text(host, R.id.titulo));
    }

    @Test
    public void percentAndDaysLeftCountTheTicksOfEveryWeek() {
        Plan1Est plan = Robolectric.buildActivity(Plan1Est.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The test ticks days 1 and 2, then days 22, 23 and 24 of week 4, and taps 24 again to
        // untick it. That leaves 4 of 28 ticked: 4/28 ≈ 14.3 shows as 14, with 24 days left.
        click(plan, R.id.circle_check_box_01);
        click(plan, R.id.circle_check_box_02);
        click(plan, R.id.buttonSemana4);
        click(plan, R.id.circle_check_box_01);
        click(plan, R.id.circle_check_box_02);
        click(plan, R.id.circle_check_box_03);
        click(plan, R.id.circle_check_box_03);

        assertEquals("14", text(plan, R.id.txt_percent));
        assertEquals("24", text(plan, R.id.txt_dias_restantes));
        SharedPreferences progress = plan.getSharedPreferences("EstPlan1", 0);
        // The default is true, so the assertion requires the untick to be stored as false.
        assertFalse(progress.getBoolean("EstPlan1dia24", true));
        assertEquals(14, progress.getInt("EstPlan1TOTAL", 0));
        assertEquals(24, progress.getInt("EstPlan1TOTALDIAS", 28));
    }

    /**
     * Plan 4's rest before exercise 10: "continue" while the rest still counts down leaves
     * one countdown, so its end opens exercise 10 once.
     */
    @Test
    public void plan4ContinueWhileTheRestCountsOpensTheNextExerciseOnce() {
        Robolectric.buildActivity(zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01.class).setup();
        AppCompatActivity host = Robolectric.buildActivity(zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags.class).setup().get();
        ShadowLooper.idleMainLooper();
        FragmentManager steps = host.getSupportFragmentManager();
        // Steps right at most 30 times and stops at the first rest fragment; the assertion below
        // fails if none was reached.
        for (int n = 0; n < 30 && !(steps.findFragmentById(R.id.content_main) instanceof PauseExerciseFragment); n++) {
            click(host, R.id.right);
        }
        final int[] opened = {0};
        // The callbacks are registered after stepping, so only attachments from here on count.
        // With false, fragments nested in child managers are not reported.
        steps.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                if (f instanceof ExerciseFragment10) {
                    opened[0]++;
                }
            }
        }, false);
        assertTrue(steps.findFragmentById(R.id.content_main) instanceof PauseExerciseFragment);
        // Continue is tapped 5 s into the rest, and the next 60 s must attach ExerciseFragment10
        // exactly once.
        idle(5);
        click(host, R.id.continuar);
        idle(60);
        assertEquals(1, opened[0]);
    }
}
