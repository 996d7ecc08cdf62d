/*
 * Uses Robolectric's TextToSpeech shadow to check that SpeechHelper speaks nothing before its
 * engine reports a successful init. After init it should speak with QUEUE_FLUSH in the default
 * locale.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechHelperTest {

    @Test
    public void speaksOnlyOnceTheEngineIsReady() {
        SpeechHelper helper = new SpeechHelper();
        helper.init(RuntimeEnvironment.getApplication());
        // The static tts field is read after init and wrapped in its shadow, so the test can fire
        // the init callback by hand.
        ShadowTextToSpeech engine = shadowOf(SpeechHelper.tts);

        helper.speak("Rest");
        assertNull(engine.getLastSpokenText());

        // Plays the engine's readiness by calling the stored listener with SUCCESS; before this,
        // "Rest" produced no spoken text.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        helper.speak("Cat stretch");
        assertEquals("Cat stretch", engine.getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, engine.getQueueMode());
        assertEquals(Locale.getDefault(), engine.getCurrentLanguage());
    }
}
