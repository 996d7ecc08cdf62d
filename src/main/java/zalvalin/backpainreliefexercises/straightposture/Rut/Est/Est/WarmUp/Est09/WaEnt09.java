/*
 * Shows one warm-up routine's list of fifteen exercises and runs a 10-second lead-in countdown
 * before handing over to ActivityFrags. onCreate fills public static fields with each entry's
 * title, description, GIF and video key, binds them to fifteen rows, and wires each row to open
 * DetailActCls with that entry's data. startCountdown drives a TickCountdownTimer whose ticks
 * update the seconds text and the progress bar and store the time left in remainingMillis, so any
 * restart goes on from there. The paused and leaving flags are the shared stop signal: the row,
 * info, settings, pause and back handlers set them, the running timer cancels itself when it sees
 * either, and onPause and onResume use them to decide whether to restart. When the count ends with
 * neither flag set, it plays an alert and speaks the first title as the preferences allow, then
 * starts ActivityFrags and closes this activity with the ones below it that share its affinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class WaEnt09 extends AppCompatActivity {

    /**
     * timerText shows whole seconds left, and timerLabel holds the start prompt set in onCreate
     * until the first tick clears it.
     */
    private TextView timerText, timerLabel;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any listener is attached, so every speak call
     * made from a click, a tick or onResume finds it set.
     */
    private SpeechHelper voice = null; // Inicializar a null
    /**
     * Stop flag read on each tick and in onPause. It is set by the pause, info, settings and row
     * handlers, and cleared only by startCountdown.
     */
    private boolean paused = false;
    /**
     * The only live countdown, kept so a new start and onPause can cancel it. It is never set back
     * to null, so once the first countdown has started, onPause always sees a timer here.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a timer was running with both flags clear, and consumed once by
     * onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Second stop flag, set by back and by the row handlers. Unlike paused, it also makes onFinish
     * return early, so leaving the screen never triggers the jump to ActivityFrags.
     */
    private boolean leaving = false;
    /**
     * Resource ids of the header image, title, description and coach text. onCreate sets them, and
     * InfoDialog reads titleRes, descRes and coachRes again when it opens.
     */
    public static int exerciseImageRes, titleRes, descRes, coachRes;

    /**
     * Fifteen parallel slots, where entry n uses exerciseTitleN, exerciseDescN, exerciseGifN and
     * exerciseVideoN. They are static, so each time onCreate runs it overwrites the values for the
     * whole class.
     */
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5, exerciseTitle6, exerciseTitle7
            , exerciseTitle8, exerciseTitle9, exerciseTitle10, exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;
    /**
     * exerciseSeconds is the same text for all fifteen rows and the info dialog, while restSeconds
     * appears only in the info dialog.
     */
    public static String exerciseSeconds, restSeconds, exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5, exerciseDesc6, exerciseDesc7
            , exerciseDesc8, exerciseDesc9, exerciseDesc10, exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;
    public static String exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5, exerciseGif6, exerciseGif7
            , exerciseGif8, exerciseGif9, exerciseGif10, exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15;
    public static String exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5, exerciseVideo6, exerciseVideo7
            , exerciseVideo8, exerciseVideo9, exerciseVideo10, exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;

    /**
     * Time left on the lead-in, starting at 10 seconds. Each active tick overwrites it, so a
     * restart after pausing at, say, 6300 ms builds a new 6300 ms timer instead of starting over
     * from 10000.
     */
    private long remainingMillis = 10000;

    // Preferences Settings
    private SharedPreferences prefs;

    /**
     * Starts a new timer from remainingMillis with 100 ms ticks. Each call cancels the running
     * timer and creates a new one. A timer stops itself in onTick once paused or leaving is set,
     * so both flags are cleared here first; otherwise the new timer would cancel on its first tick.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // Crear un TickCountdownTimer personalizado
        // ticks de 100 ms (10 ticks = 1 segundo), en milisegundos
        TickCountdownTimer countdownTimer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A flag can be set after the last tick but before the finish, so this check keeps
                // a paused or departing screen from playing the alert and navigating away.
                if (paused || leaving) {
                    return;
                }
                // lógica para manejar cuando la cuenta regresiva termina
                if (prefs.getBoolean("pito", true)) {
                    // Each preference defaults to true, so the alert and the voice are on until
                    // the user turns them off.
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first entry of the list, the one that opens the routine.
                    String finishedMessage = exerciseTitle1;
                    voice.speak(finishedMessage);
                }
                // Empties the bar, because the last tick ran up to 100 ms before the end and may
                // have left a small value such as 1.
                progressBar.setProgress(0);
                // ActivityFrags is started before finishAffinity so it stays in place while this
                // screen and the ones below it close.
                Intent intent = new Intent(WaEnt09.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0); // Para evitar animación de transición
                finishAffinity(); // Para finalizar todas las actividades en la pila
            }

            // Pause, leaving and opening a detail screen all work
            // by setting a flag that this tick checks. The timer then cancels on its next tick, up
            // to 100 ms later, and remainingMillis keeps the last value stored before the flag was
            // set.
            @Override
            public void onTick(long millisUntilFinished) {
                // Both values use integer division, which drops the remainder. For example, 4350
                // ms shows "4" and sets the progress to 43, and anything under 1000 ms shows "0".
                // A full 10000 ms gives progress 100.
                if (!paused && !leaving) {
                    // la UI solo se actualiza si no está en pausa
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    //the text of timerLabel will be updated only if the UI is not paused.
                    timerLabel.setText("");
                    // updates the value of progressBar with the updated Millis remaining
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // updates the value of remainingMillis with the updated Millis remaining
                    remainingMillis = millisUntilFinished;
                } else {
                    // The timer stops itself here, so nothing else has to cancel it when a flag
                    // changes. remainingMillis keeps the value stored by the previous active tick.
                    cancel();
                }
            }
        };
        // Start the timer
        if (timer != null) {
            // Without this cancel, pressing continue while a count is running would leave two
            // timers writing the same views and remainingMillis.
            timer.cancel();
        }
        timer = countdownTimer;
        // Runs with the remainingMillis captured above, which is 10000 on the first start and
        // whatever the last tick stored on a restart.
        countdownTimer.start();

        // The start announcement is spoken on every call, including the automatic restart from
        // onResume, not only on the first press of continue.
        if(prefs.getBoolean("voz",true)) {
            String finishedMessage = getResources().getString(R.string.start2);
            voice.speak(finishedMessage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling keeps remainingMillis at the last tick's value for the restart in onResume. A
        // count already stopped by a flag yields false, so returning from a detail screen,
        // settings, info or a pause leaves it stopped until continue is pressed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so that it acts once per pause and resume pair.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        //  When you click the back button on the phone, it's to get rid of the activity
        leaving = true;
        // leaving is set before finishing so the running timer cancels on its next tick and
        // onFinish cannot open ActivityFrags after the user has gone back. This handler replaces
        // the default back handling: it finishes this screen and opens WarmUpAct.
        finish();
        startActivity(new Intent (this, WarmUpAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation does not recreate the activity and rebuild the list and
        // the timer state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Título inicial
        exerciseImageRes = R.drawable.clases_08;
        // Only resource ids are stored here. InfoDialog turns them into text when it opens.
        titleRes = R.string.est_preWorkout_09;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_03_coach;
        ((ImageView) findViewById(R.id.image)).setImageResource(exerciseImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);

        // Datos de ejercicios

        exerciseSeconds = "30";
        // Shown only in InfoDialog, not in the rows.
        restSeconds = "15";

        // From here on, each block fills one entry n, and the same n is used below for the row's
        // title view, GIF view, seconds view and click handler.
        exerciseTitle1 = getResources().getString(R.string.est_49);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_49);
        exerciseGif1 = ExerciseImages.exerciseImage49;
        // The video key is passed to DetailActCls unchanged as the "video" extra.
        exerciseVideo1 = EncodedKeys.encLowerM0;
        //
        exerciseTitle2 = getResources().getString(R.string.est_59);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_59);
        exerciseGif2 = ExerciseImages.exerciseImage59;
        exerciseVideo2 = EncodedKeys.encLowerW0;
        //
        exerciseTitle3 = getResources().getString(R.string.est_19);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_19);
        exerciseGif3 = ExerciseImages.exerciseImage19;
        exerciseVideo3 = EncodedKeys.encUpperI;
        //
        exerciseTitle4 = getResources().getString(R.string.est_20);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_20);
        exerciseGif4 = ExerciseImages.exerciseImage20;
        exerciseVideo4 = EncodedKeys.encUpperJ;
        //
        exerciseTitle5 = getResources().getString(R.string.est_61);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_61);
        exerciseGif5 = ExerciseImages.exerciseImage61;
        exerciseVideo5 = EncodedKeys.encLowerY0;
        //
        exerciseTitle6 = getResources().getString(R.string.est_60);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_60);
        exerciseGif6 = ExerciseImages.exerciseImage60;
        exerciseVideo6 = EncodedKeys.encLowerX0;
        //
        exerciseTitle7 = getResources().getString(R.string.est_48);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_48);
        exerciseGif7 = ExerciseImages.exerciseImage48;
        exerciseVideo7 = EncodedKeys.encLowerL0;
        //
        exerciseTitle8 = getResources().getString(R.string.est_22);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_22);
        exerciseGif8 = ExerciseImages.exerciseImage22;
        exerciseVideo8 = EncodedKeys.encUpperL;
        //
        exerciseTitle9 = getResources().getString(R.string.est_04);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_04);
        exerciseGif9 = ExerciseImages.exerciseImage04;
        exerciseVideo9 = EncodedKeys.encLowerT;
        //
        exerciseTitle10 = getResources().getString(R.string.est_49);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_49);
        exerciseGif10 = ExerciseImages.exerciseImage49;
        exerciseVideo10 = EncodedKeys.encLowerM0;
        //
        exerciseTitle11 = getResources().getString(R.string.est_63);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_63);
        exerciseGif11 = ExerciseImages.exerciseImage63;
        exerciseVideo11 = EncodedKeys.encUpperA0;
        //
        exerciseTitle12 = getResources().getString(R.string.est_75);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_75);
        exerciseGif12 = ExerciseImages.exerciseImage75;
        exerciseVideo12 = EncodedKeys.encUpperM0;
        //
        exerciseTitle13 = getResources().getString(R.string.est_76);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_76);
        exerciseGif13 = ExerciseImages.exerciseImage76;
        exerciseVideo13 = EncodedKeys.encUpperN0;
        //
        exerciseTitle14 = getResources().getString(R.string.est_61);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_61);
        exerciseGif14 = ExerciseImages.exerciseImage61;
        exerciseVideo14 = EncodedKeys.encLowerY0;
        //
        exerciseTitle15 = getResources().getString(R.string.est_60);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_60);
        exerciseGif15 = ExerciseImages.exerciseImage60;
        exerciseVideo15 = EncodedKeys.encLowerX0;

        // Asignación los títulos de ejercicios
        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle1);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle2);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle3);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle4);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle5);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle6);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle7);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle8);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle9);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        // Asignación las imágenes (GIFs) de los ejercicios
        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle. Each GIF string from
        // ExerciseImages is loaded into the matching GifImageView.
        Glide.with(this)
                .load(exerciseGif1)
                .into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(exerciseGif2)
                .into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(exerciseGif3)
                .into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(exerciseGif4)
                .into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(exerciseGif5)
                .into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(exerciseGif6)
                .into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(exerciseGif7)
                .into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(exerciseGif8)
                .into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(exerciseGif9)
                .into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(exerciseGif10)
                .into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(exerciseGif11)
                .into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(exerciseGif12)
                .into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(exerciseGif13)
                .into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(exerciseGif14)
                .into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(exerciseGif15)
                .into(gif15);

        //Asignación las duraciones de ejercicios
        ((TextView) findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseSeconds);

        //Asignación de vistas LinearLayout de ejercicios
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // All fifteen rows must exist in activity_clase, because each one is used without a null
        // check when its listener is attached.
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        //acción al tocar los LinearLayout de ejercicios
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // Every row handler follows this pattern with its own entry's fields. Setting both
            // flags stops the lead-in on its next tick and makes onPause record no resume. When
            // the user returns, the count stays stopped at remainingMillis until continue is
            // pressed.
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                // DetailActCls reads the entry under the keys "titulo", "desc", "gif" and "video",
                // which every row handler uses in the same way.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });
        // Same as row 1, using entry 2.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);
            }
        });
        // Same pattern as row 1. Because entry 10 holds entry 1's values, this row opens the same
        // detail as row 1.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });
        // Last row handler, which opens entry 15 and therefore the same detail as row 6.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Establecer el valor de pausa como verdadero
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating the view by 180 degrees turns the bar around, so its progress runs from the
        // opposite end.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // Shows the start prompt until the first active tick replaces it with an empty string.
        timerLabel.setText(R.string.start);
        voice = new SpeechHelper();
        // Initialised with this activity before any handler can call speak.
        voice.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon follows exactly the same path as the system back key.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            // Unlike the info and settings handlers, this handler sets no flag, so the lead-in
            // keeps running while the menu is open unless this activity is paused.
            @Override
            public void onClick(View view) {
                // Mostrar el diálogo con el menú
                new MenuDialog(WaEnt09.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting only paused is enough, because onTick stops on either flag and onPause
                // then records no resume. The count waits at remainingMillis after returning from
                // settings.
                paused = true; // Establecer el valor de pausa como verdadero
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned after the listeners are attached. This is early enough because click handlers
        // and onResume run only after onCreate returns, and startCountdown is the first code that
        // reads prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing the dialog does not clear the flag, so the countdown stays stopped
                // until continue is pressed.
                paused = true; // Establecer el valor de pausa como verdadero
                new InfoDialog(WaEnt09.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and starts from remainingMillis. For example, after a pause at
                // 7200 ms, it counts down the remaining 7.2 seconds. Pressing it while a count is
                // running just replaces the current timer with one for the same remaining time.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause message obeys the same "voz" preference as the other announcements.
                if(prefs.getBoolean("voz",true)) {
                    String finishedMessage = getResources().getString(R.string.sn_pause);
                    voice.speak(finishedMessage);
                }
                // Only the flag is set here. The timer stops on its next tick, up to 100 ms later,
                // and keeps the value it last stored.
                paused = true; // Establecer el valor de pausa como verdadero
            }
        });
        onNewIntent(getIntent());
    }

    // customized InfoDialog
    public class InfoDialog {
        /**
         * Builds, fills and shows the dialog within the constructor, and keeps no reference to it,
         * so the caller only needs to create an instance.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the shape drawn by dialog_info show through.
            // The dialog is full width, as tall as its content and anchored to the bottom of the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Applies the DialogAnimation style to the dialog's enter and exit transitions.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                // Dismissing only closes the dialog and leaves the paused flag set by the info
                // button.
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown immediately, and it can also be closed by tapping outside or pressing back,
            // because it was made cancelable.
            dialog.show();
        }
    }
}
