/*
 * Runs the muscle-stretch, flexibility, muscle and pain routines end to end under Robolectric. An
 * intro screen lists a routine's exercises in rows text01 to text15. Its continue button starts a
 * countdown, and when that ends the intro launches a session host whose R.id.content_main fragment
 * is the current step. Tests reach intros from the Workouts tab or from a family's list. Delayed
 * work such as countdowns and step timers runs only when a test advances the main looper's clock.
 */
package zalvalin.backpainreliefexercises.straightposture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.FlexiAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.PainAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

/** Muscle-stretch, flexibility, muscle and pain routines: list -> intro countdown -> session host -> steps -> end. */
@RunWith(RobolectricTestRunner.class)
public class MuscleFlexiPainTest {

    /**
     * The intro's 15 exercise rows in order; index n holds exercise n+1.
     */
    private static final int[] ROWS = {R.id.text01, R.id.text02, R.id.text03, R.id.text04, R.id.text05,
            R.id.text06, R.id.text07, R.id.text08, R.id.text09, R.id.text10, R.id.text11, R.id.text12,
            R.id.text13, R.id.text14, R.id.text15};

    @Before
    public void noBeep() {
        // Stores false under the "pito" key in the default preferences before each test. commit()
        // writes synchronously, so activities built afterwards read the value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pito", false).commit();
    }

    /** Builds the activity that the given screen started last. */
    static <T extends Activity> T follow(Activity from) {
        // Takes this activity's oldest launch that has not been taken yet.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // Loads the started class by name, so the caller need not know it. T is checked only
            // where the caller assigns the result, so a wrong expected type fails there with a
            // ClassCastException.
            return (T) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure instead of a checked exception that callers
            // would have to declare.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment step(FragmentActivity host) {
        // The step shown is whatever fragment now sits in R.id.content_main, so it must be read
        // again after each step change.
        return host.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static String stepTitle(FragmentActivity host) {
        // requireView throws if the step's view has not been created yet, which is why callers
        // idle the looper after each click.
        return ((TextView) step(host).requireView().findViewById(R.id.titulo)).getText().toString();
    }

    /** Start on the intro screen, let its 10 s countdown run, and land on the session host. */
    static FragmentActivity startSession(Activity intro) {
        intro.findViewById(R.id.continuar).performClick();
        // Advancing 11 s gets past the countdown with a second to spare. Its delayed tasks run in
        // order, and the last one starts the host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        return follow(intro);
    }

    private static Activity workoutsTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the bottom bar item selects the tab as a user tap would; idling runs what the
        // selection queued.
        main.findViewById(R.id.rutinas).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static Activity listRow(Class<? extends Activity> list, int position) {
        Activity activity = Robolectric.buildActivity(list).setup().get();
        RecyclerView rows = activity.findViewById(R.id.reciclador);
        // Unlike getChildAt, this looks up the row by adapter position. It returns null, and the
        // click fails, if that row is not laid out.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return follow(activity);
    }

    /** The session opened from an intro screen begins with the intro's first listed exercise. */
    private static void assertSessionStarts(Activity intro, String routine) {
        assertEquals(routine, text(intro, R.id.titulo));
        String first = text(intro, R.id.text01);
        FragmentActivity host = startSession(intro);
        assertEquals(first, stepTitle(host));
    }

    @Test
    public void muscleStretchRoutineRunsFromTheWorkoutsTab() {
        Activity main = workoutsTab();
        main.findViewById(R.id.buttonMusc01).performClick();
        assertSessionStarts(follow(main), "Muscle routine 1");
    }

    @Test
    public void flexibilityRoutineRunsFromItsList() {
        assertSessionStarts(listRow(FlexiAct.class, 1), "Flexibility routine 2");
    }

    @Test
    public void muscleRoutineRunsFromTheWorkoutsTab() {
        Activity main = workoutsTab();
        main.findViewById(R.id.b1).performClick();
        assertSessionStarts(follow(main), "Muscle group 1");
    }

    @Test
    public void painRoutineRunsFromItsList() {
        assertSessionStarts(listRow(PainAct.class, 0), "Pain relief routine 1");
    }

    /**
     * One routine of each family through its host: "next" visits exercise k and the rest before
     * exercise k+1 with the intro's k-th and (k+1)-th titles, "previous" walks the same steps back,
     * the last exercise's timer opens the end screen with the routine's title, and "do it again"
     * starts over.
     */
    @Test
    public void sessionChainsStepForwardBackAndEnd() {
        // One intro from each family, all expected to give 29 steps.
        Class<?>[] intros = {EstMusc03.class, FlexEnt03.class, M04Act.class, PainEnt06.class};
        for (Class<?> introClass : intros) {
            Activity intro = Robolectric.buildActivity((Class<? extends Activity>) introClass).setup().get();
            String[] titles = new String[29];
            for (int i = 0; i < 29; i++) {
                // Step i shows row (i+1)/2. Step 0 is text01, steps 1 and 2 are text02, steps 3
                // and 4 are text03, and so on up to steps 27 and 28 on text15. Each exercise after
                // the first therefore has a rest step before it that carries the coming exercise's
                // title.
                titles[i] = text(intro, ROWS[(i + 1) / 2]);
            }
            FragmentActivity host = startSession(intro);
            String routine = introClass.getSimpleName();
            // 28 forward taps reach step 28. Idling after each tap lets the fragment change commit
            // before the title is read, and the message names the routine and step.
            for (int i = 1; i < 29; i++) {
                step(host).requireView().findViewById(R.id.right).performClick();
                ShadowLooper.idleMainLooper();
                assertEquals(routine + " next " + i, titles[i], stepTitle(host));
            }
            // On the last step the forward button is hidden.
            assertEquals(View.GONE, step(host).requireView().findViewById(R.id.right).getVisibility());
            // Walks back from step 27 to step 0 and expects the same titles as on the way forward.
            for (int i = 27; i >= 0; i--) {
                step(host).requireView().findViewById(R.id.left).performClick();
                ShadowLooper.idleMainLooper();
                assertEquals(routine + " back " + i, titles[i], stepTitle(host));
            }
            // Returns to the last step without checks, so the end is reached through that step's
            // timer.
            for (int i = 1; i < 29; i++) {
                step(host).requireView().findViewById(R.id.right).performClick();
                ShadowLooper.idleMainLooper();
            }
            // 61 s of clock lets the last step's timer run out, and the end screen then sits in
            // the same container.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            View end = step(host).requireView();
            assertEquals(routine, text(intro, R.id.titulo), ((TextView) end.findViewById(R.id.tTittle)).getText().toString());
            // "Do it again" restarts at step 0 within the same host.
            end.findViewById(R.id.DoItAgain).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(routine, titles[0], stepTitle(host));
        }
    }
}
