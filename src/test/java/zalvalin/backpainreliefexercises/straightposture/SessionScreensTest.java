/*
 * Checks, on the first muscle-stretch routine, that a running session's steps work with the
 * exercise detail and with the settings screen opened from the intro. Every MediaPlayer the app
 * creates is collected through ShadowMediaPlayer, so beeps can be counted. Speech is checked
 * through the engine held in SpeechHelper.tts, which the test marks ready itself. The settings
 * activity stays alive during the session, so its switches can be flipped between steps.
 */
package zalvalin.backpainreliefexercises.straightposture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.speech.SpeechHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

/** The exercise detail screen and the workout settings (voice, beep), as a session uses them. */
@RunWith(RobolectricTestRunner.class)
public class SessionScreensTest {

    private Activity intro;
    /**
     * Every player created during a test, in order; emptied once the session host is up.
     */
    private final List<MediaPlayer> beeps = new ArrayList<>();

    @Before
    public void openIntro() {
        // Gives any data source 5000 ms of media with no preparation delay, so players the app
        // creates can be set up and started under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.add(player));
        intro = Robolectric.buildActivity(EstMusc01.class).setup().get();
    }

    private FragmentActivity startSession() {
        FragmentActivity host = MuscleFlexiPainTest.startSession(intro);
        // Drops players created up to this point, so later counts cover only what the session's
        // steps create.
        beeps.clear();
        return host;
    }

    private static <T extends android.view.View> T stepView(FragmentActivity host, int id) {
        return host.getSupportFragmentManager().findFragmentById(R.id.content_main).requireView().findViewById(id);
    }

    /** The engine of the step now shown reports ready, as the TTS service would. */
    private static ShadowTextToSpeech readyVoice() {
        // Reads the engine now held in SpeechHelper.tts and fires its init listener with SUCCESS.
        // Tests call this again after a change, since the field may then hold another engine.
        ShadowTextToSpeech engine = shadowOf(SpeechHelper.tts);
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    private AppCompatActivity openSettings() {
        intro.findViewById(R.id.buttonEditar).performClick();
        return MuscleFlexiPainTest.follow(intro);
    }

    @Test
    public void stepInfoOpensTheExerciseDetail() {
        FragmentActivity host = startSession();
        // The step's info button launches the detail for that step's exercise.
        stepView(host, R.id.info).performClick();
        Activity detail = MuscleFlexiPainTest.follow(host);

        assertEquals(EstMusc01.exercise1Title, ((TextView) detail.findViewById(R.id.txtView_Individual_Word)).getText().toString());
        assertEquals(EstMusc01.exercise1Desc, ((TextView) detail.findViewById(R.id.texto)).getText().toString());
        // The page embeds the step's video id, followed by "?" so that a longer id does not match.
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL().data.contains("/embed/" + EstMusc01.video1Url + "?"));
        detail.findViewById(R.id.buttonClose).performClick();
        // Close finishes the detail, which returns the user to the session.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void voiceSwitchSilencesTheSessionSteps() {
        CompoundButton voice = openSettings().findViewById(R.id.switchVoz);
        // Voice starts on, so one tap turns it off before the session starts.
        voice.performClick();
        FragmentActivity host = startSession();
        ShadowTextToSpeech engine = readyVoice();
        stepView(host, R.id.right).performClick();
        ShadowLooper.idleMainLooper();
        // Nothing was spoken on the next step, even though the engine reported ready.
        assertNull(engine.getLastSpokenText());

        // Flipping the switch back on in the still-open settings takes effect mid-session.
        voice.performClick();
        engine = readyVoice();
        stepView(host, R.id.right).performClick();
        ShadowLooper.idleMainLooper();
        // The second forward tap reaches exercise 2 itself; like the rest step before it, it
        // carries exercise2Title.
        assertEquals(EstMusc01.exercise2Title, engine.getLastSpokenText());
        assertEquals(EstMusc01.exercise2Title, ((TextView) stepView(host, R.id.titulo)).getText().toString());
    }

    /** Nothing stored: both switches show on, and a step's timer end beeps and speaks; beep off stops the beep. */
    @Test
    public void voiceAndBeepDefaultToOn() {
        // This class stores nothing in @Before, so both switches show their defaults.
        AppCompatActivity settings = openSettings();
        CompoundButton beep = settings.findViewById(R.id.switchPito);
        assertTrue(((CompoundButton) settings.findViewById(R.id.switchVoz)).isChecked());
        assertTrue(beep.isChecked());

        FragmentActivity host = startSession();
        ShadowTextToSpeech engine = readyVoice();
        // 31 s lets the first step's timer end: one player is created and playing, and the speech
        // ends with the coming exercise's title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1, beeps.size());
        assertTrue(beeps.get(0).isPlaying());
        assertTrue(engine.getLastSpokenText().endsWith(EstMusc01.exercise2Title));

        beeps.clear();
        // Beep is turned off mid-session, so the next timer end must create no player.
        beep.performClick();
        assertFalse(beep.isChecked());
        stepView(host, R.id.right).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // exercise3Title shows that the timer ended and moved the session on, yet no player was
        // created.
        assertEquals(EstMusc01.exercise3Title, ((TextView) stepView(host, R.id.titulo)).getText().toString());
        assertEquals(0, beeps.size());
    }
}
