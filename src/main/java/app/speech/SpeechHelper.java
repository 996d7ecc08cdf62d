package app.speech;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * Esta clase se encarga de inicializar el motor de sintesis de voz de android e implementarlo.
 *
 */

public class SpeechHelper {

    /**
     * Static, so every instance shares the last engine created, and the listener of an older
     * instance configures that newest engine.
     */
    public static TextToSpeech tts;
    private boolean ready = false;

    /**
     * Crea el motor de sintesis de voz con el oyente de inicializacion.
     */
    public void init(Context ctx) {
        try {
            tts = new TextToSpeech(ctx, initListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Oyente que configura el idioma de TTS cuando el motor termina de inicializarse.
     */
    private final TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                // ready stays false unless initialization succeeds, so speak() only logs an error
                // and never calls an engine that is not ready.
                tts.setLanguage(Locale.getDefault());
                ready = true;
            }
        }
    };

    /**
     * Para la implementacion de la clase TTS, segun la version de android se invoca el metodo speak.
     *
     * @param s texto a pronunciar
     */
    public void speak(String s) {
        // Before onInit reports success, text is dropped and not queued.
        if (ready) {
            // The four-argument speak exists only from LOLLIPOP on; older devices need the
            // three-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(s, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                tts.speak(s, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            Log.e("error", "TTS Not Initialized");
        }
    }
}
