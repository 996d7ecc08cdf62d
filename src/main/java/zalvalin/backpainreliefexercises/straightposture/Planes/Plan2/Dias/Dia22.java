/*
 * Runs one day of a stretching plan: it fills a screen with fifteen exercises, each with title,
 * animated image and duration, and then runs a short countdown before the workout screen opens.
 * onCreate writes the day's and exercises' values into public static fields, binds them to the
 * layout and wires every button, and InfoDialog reads the same statics later. The paused and
 * navigating flags, timer and remainingMillis are the state shared by the click handlers, the
 * lifecycle callbacks and the countdown's callbacks. Pressing start calls startCountdown; pause,
 * info, settings, detail or back set flags that the next tick reads to stop the timer. When the
 * countdown ends with no flag set, it sounds and speaks a cue, opens ActFrags and closes this
 * task's activities.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia22 extends AppCompatActivity {

    /**
     * Countdown display: whole seconds left, shown only while the timer ticks unpaused.
     */
    private TextView timerText;
    /**
     * Holds the start prompt until the first unpaused tick clears it.
     */
    private TextView timerLabel;
    private ProgressBar progressBar;
    /**
     * Built and initialised once in onCreate, then reused for every spoken cue: the pause word,
     * the start cue and the first exercise title.
     */
    private SpeechHelper speaker = null;
    /**
     * Default shared preferences, read on every use rather than cached, so a change to "voz" or
     * "pito" in the settings screen takes effect the next time a cue is due.
     */
    private SharedPreferences preferences;
    /**
     * paused and navigating are read inside the countdown's onTick. Setting either one stops
     * the running timer on its next tick, within 100 ms. Both are cleared only by startCountdown.
     */
    private boolean paused = false, navigating = false;
    /**
     * Only one instance is kept; startCountdown cancels the old one before replacing it, and
     * onPause cancels it without discarding it.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause and consumed in onResume, so a countdown that was running when the screen was
     * hidden restarts on return.
     */
    private boolean resumeCountdown = false;
    /**
     * Milliseconds still to count, updated on each unpaused tick. It starts at 10000 and is never
     * reset to it, so a paused countdown continues from where it stopped.
     */
    private long remainingMillis = 10000;

    /**
     * Public and static, so these day values outlive the activity instance and can be read from
     * other classes; each onCreate overwrites them. The seconds are kept as strings because they
     * only go into text views.
     */
    public static String exerciseSeconds, restSeconds, dayNumber;
    public static int exerciseImageRes, routineTitleRes, descriptionRes, coachRes, dayRes, plansRes;
    /**
     * Fifteen numbered slots, each holding a title, a description, an image source passed to Glide
     * and a value sent as the "video" extra; slot N feeds the views and the click handler ending
     * in N.
     */
    public static String exerciseTitle01, exerciseDesc01, exerciseGif01, exerciseVideo01;
    public static String exerciseTitle02, exerciseDesc02, exerciseGif02, exerciseVideo02;
    public static String exerciseTitle03, exerciseDesc03, exerciseGif03, exerciseVideo03;
    public static String exerciseTitle04, exerciseDesc04, exerciseGif04, exerciseVideo04;
    public static String exerciseTitle05, exerciseDesc05, exerciseGif05, exerciseVideo05;
    public static String exerciseTitle06, exerciseDesc06, exerciseGif06, exerciseVideo06;
    public static String exerciseTitle07, exerciseDesc07, exerciseGif07, exerciseVideo07;
    public static String exerciseTitle08, exerciseDesc08, exerciseGif08, exerciseVideo08;
    public static String exerciseTitle09, exerciseDesc09, exerciseGif09, exerciseVideo09;
    public static String exerciseTitle10, exerciseDesc10, exerciseGif10, exerciseVideo10;
    public static String exerciseTitle11, exerciseDesc11, exerciseGif11, exerciseVideo11;
    public static String exerciseTitle12, exerciseDesc12, exerciseGif12, exerciseVideo12;
    public static String exerciseTitle13, exerciseDesc13, exerciseGif13, exerciseVideo13;
    public static String exerciseTitle14, exerciseDesc14, exerciseGif14, exerciseVideo14;
    public static String exerciseTitle15, exerciseDesc15, exerciseGif15, exerciseVideo15;

    @Override
    public void onBackPressed() {
        // Setting navigating before finish makes the running timer cancel on its next tick and
        // keeps onFinish from opening the workout screen, so the timer cannot launch ActFrags
        // after the user has left for Plan2Est.
        navigating = true;
        finish();
        startActivity(new Intent(Dia22.this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !navigating;
        if (timer != null) {
            // Cancelling leaves remainingMillis at its last tick value, which startCountdown
            // reuses in onResume.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting so a later resume does not start the countdown again
            // unless onPause sets it anew.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(1);

        // The layout must be set before any findViewById below; every view lookup in onCreate
        // depends on it.
        setContentView(R.layout.activity_clase_est_planes);

        //Propiedades del dia
        dayNumber = "22";
        // These are resource ids, not text; the views and InfoDialog resolve them with
        // setText(int).
        dayRes = R.string.dia22;
        routineTitleRes = R.string.espacio; //Nombre de la rutina que aparece arriba
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa; //Descripcion de la rutina aparece abajo en el dialog
        plansRes = R.string.est_plans_02;
        exerciseImageRes = R.drawable.est_plans_02; //Imagen principal de la rutina del primer layout que se muestra antes de iniciar

        ((ImageView) findViewById(R.id.image)).setImageResource(exerciseImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineTitleRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);
        // Exercise and rest times are only displayed here and in InfoDialog; the countdown length
        // comes from remainingMillis, not from these strings.
        exerciseSeconds = "30"; //Tiempo que dura cada ejercicio
        restSeconds = "15"; //Tiempo que dura el descanso entre ejercicios

        //Propiedades de los ejercicios
        exerciseTitle01 = getResources().getString(R.string.est_65);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_65);
        exerciseGif01 = ExerciseImages.exerciseImage65;
        // The video value is taken from EncodedKeys as it stands and only forwarded to
        // DetailActCls as the "video" extra; nothing here reads or changes it.
        exerciseVideo01 = EncodedKeys.encUpperC0;

        exerciseTitle02 = getResources().getString(R.string.est_66);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_66);
        exerciseGif02 = ExerciseImages.exerciseImage66;
        exerciseVideo02 = EncodedKeys.encUpperD0;

        exerciseTitle03 = getResources().getString(R.string.est_02);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_02);
        exerciseGif03 = ExerciseImages.exerciseImage02;
        exerciseVideo03 = EncodedKeys.encLowerR;

        exerciseTitle04 = getResources().getString(R.string.est_03);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_03);
        exerciseGif04 = ExerciseImages.exerciseImage03;
        exerciseVideo04 = EncodedKeys.encLowerS;

        exerciseTitle05 = getResources().getString(R.string.est_04);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_04);
        exerciseGif05 = ExerciseImages.exerciseImage04;
        exerciseVideo05 = EncodedKeys.encLowerT;

        exerciseTitle06 = getResources().getString(R.string.est_05);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_05);
        exerciseGif06 = ExerciseImages.exerciseImage05;
        exerciseVideo06 = EncodedKeys.encLowerU;

        exerciseTitle07 = getResources().getString(R.string.est_06);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_06);
        exerciseGif07 = ExerciseImages.exerciseImage06;
        exerciseVideo07 = EncodedKeys.encLowerV;

        exerciseTitle08 = getResources().getString(R.string.est_07);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_07);
        exerciseGif08 = ExerciseImages.exerciseImage07;
        exerciseVideo08 = EncodedKeys.encLowerW;

        exerciseTitle09 = getResources().getString(R.string.est_08);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_08);
        exerciseGif09 = ExerciseImages.exerciseImage08;
        exerciseVideo09 = EncodedKeys.encLowerX;

        exerciseTitle10 = getResources().getString(R.string.est_09);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_09);
        exerciseGif10 = ExerciseImages.exerciseImage09;
        exerciseVideo10 = EncodedKeys.encLowerY;

        exerciseTitle11 = getResources().getString(R.string.est_10);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_10);
        exerciseGif11 = ExerciseImages.exerciseImage10;
        exerciseVideo11 = EncodedKeys.encLowerZ;

        exerciseTitle12 = getResources().getString(R.string.est_11);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_11);
        exerciseGif12 = ExerciseImages.exerciseImage11;
        exerciseVideo12 = EncodedKeys.encUpperA;

        exerciseTitle13 = getResources().getString(R.string.est_12);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_12);
        exerciseGif13 = ExerciseImages.exerciseImage12;
        exerciseVideo13 = EncodedKeys.encUpperB;

        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        exerciseGif14 = ExerciseImages.exerciseImage14;
        exerciseVideo14 = EncodedKeys.encUpperD;

        exerciseTitle15 = getResources().getString(R.string.est_15);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_15);
        exerciseGif15 = ExerciseImages.exerciseImage15;
        exerciseVideo15 = EncodedKeys.encUpperE;

        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle01);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle02);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle03);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle04);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle05);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle06);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle07);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle08);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle09);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        // Each image string is handed to Glide, which loads it into the matching view, so the
        // sources in ExerciseImages must be something Glide can load.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gif15);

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

        // Each row layout opens the detail screen for its own slot; the fifteen handlers below
        // differ only in the slot fields they send.
        LinearLayout lay01 = findViewById(R.id.layoutEjer01);
        LinearLayout lay02 = findViewById(R.id.layoutEjer02);
        LinearLayout lay03 = findViewById(R.id.layoutEjer03);
        LinearLayout lay04 = findViewById(R.id.layoutEjer04);
        LinearLayout lay05 = findViewById(R.id.layoutEjer05);
        LinearLayout lay06 = findViewById(R.id.layoutEjer06);
        LinearLayout lay07 = findViewById(R.id.layoutEjer07);
        LinearLayout lay08 = findViewById(R.id.layoutEjer08);
        LinearLayout lay09 = findViewById(R.id.layoutEjer09);
        LinearLayout lay10 = findViewById(R.id.layoutEjer10);
        LinearLayout lay11 = findViewById(R.id.layoutEjer11);
        LinearLayout lay12 = findViewById(R.id.layoutEjer12);
        LinearLayout lay13 = findViewById(R.id.layoutEjer13);
        LinearLayout lay14 = findViewById(R.id.layoutEjer14);
        LinearLayout lay15 = findViewById(R.id.layoutEjer15);

        lay01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving: the running timer cancels on its next tick,
                // and onPause sees the flags and does not schedule a resume, so on return the user
                // must press start again and the countdown continues from remainingMillis.
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                // DetailActCls receives the exercise under the keys "titulo", "desc", "gif" and
                // "video"; these key strings must match what that screen reads.
                i.putExtra("titulo", exerciseTitle01);
                i.putExtra("desc", exerciseDesc01);
                i.putExtra("gif", exerciseGif01);
                i.putExtra("video", exerciseVideo01);
                startActivity(i);
            }
        });

        // Same as the slot 01 handler, sending the slot 02 values.
        lay02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle02);
                i.putExtra("desc", exerciseDesc02);
                i.putExtra("gif", exerciseGif02);
                i.putExtra("video", exerciseVideo02);
                startActivity(i);
            }
        });

        lay03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle03);
                i.putExtra("desc", exerciseDesc03);
                i.putExtra("gif", exerciseGif03);
                i.putExtra("video", exerciseVideo03);
                startActivity(i);
            }
        });

        lay04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle04);
                i.putExtra("desc", exerciseDesc04);
                i.putExtra("gif", exerciseGif04);
                i.putExtra("video", exerciseVideo04);
                startActivity(i);
            }
        });

        lay05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle05);
                i.putExtra("desc", exerciseDesc05);
                i.putExtra("gif", exerciseGif05);
                i.putExtra("video", exerciseVideo05);
                startActivity(i);
            }
        });

        lay06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle06);
                i.putExtra("desc", exerciseDesc06);
                i.putExtra("gif", exerciseGif06);
                i.putExtra("video", exerciseVideo06);
                startActivity(i);
            }
        });

        lay07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle07);
                i.putExtra("desc", exerciseDesc07);
                i.putExtra("gif", exerciseGif07);
                i.putExtra("video", exerciseVideo07);
                startActivity(i);
            }
        });

        lay08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle08);
                i.putExtra("desc", exerciseDesc08);
                i.putExtra("gif", exerciseGif08);
                i.putExtra("video", exerciseVideo08);
                startActivity(i);
            }
        });

        // Same pattern for slot 09; the flags stop the countdown before the detail screen opens.
        lay09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle09);
                i.putExtra("desc", exerciseDesc09);
                i.putExtra("gif", exerciseGif09);
                i.putExtra("video", exerciseVideo09);
                startActivity(i);
            }
        });

        lay10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle10);
                i.putExtra("desc", exerciseDesc10);
                i.putExtra("gif", exerciseGif10);
                i.putExtra("video", exerciseVideo10);
                startActivity(i);
            }
        });

        lay11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle11);
                i.putExtra("desc", exerciseDesc11);
                i.putExtra("gif", exerciseGif11);
                i.putExtra("video", exerciseVideo11);
                startActivity(i);
            }
        });

        lay12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle12);
                i.putExtra("desc", exerciseDesc12);
                i.putExtra("gif", exerciseGif12);
                i.putExtra("video", exerciseVideo12);
                startActivity(i);
            }
        });

        lay13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle13);
                i.putExtra("desc", exerciseDesc13);
                i.putExtra("gif", exerciseGif13);
                i.putExtra("video", exerciseVideo13);
                startActivity(i);
            }
        });

        lay14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle14);
                i.putExtra("desc", exerciseDesc14);
                i.putExtra("gif", exerciseGif14);
                i.putExtra("video", exerciseVideo14);
                startActivity(i);
            }
        });

        // Last slot, same pattern as the others with the slot 15 values.
        lay15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle15);
                i.putExtra("desc", exerciseDesc15);
                i.putExtra("gif", exerciseGif15);
                i.putExtra("video", exerciseVideo15);
                startActivity(i);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so as the progress value falls during the
        // countdown the bar empties from the opposite end.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // The label shows the start prompt until the first unpaused tick replaces it with an empty
        // string.
        timerLabel.setText(R.string.start);

        speaker = new SpeechHelper();
        // The speaker is initialised here, before any button can trigger speech, since every cue
        // in the click handlers and the timer uses it.
        speaker.init(Dia22.this);

        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button goes through onBackPressed so it also sets navigating and stops
                // the countdown before returning to Plan2Est.
                onBackPressed();
            }
        });

        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the dialog is constructed here; the countdown flags are left unchanged.
                new MenuDialog(Dia22.this);
            }
        });

        ImageView editarButton = findViewById(R.id.buttonEditar);
        editarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only paused is set: the timer cancels on its next tick and onPause does not
                // schedule a resume, so after changing settings the user restarts with the start
                // button.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after some listeners are registered but before any of them can run, since
        // clicks and the countdown happen only after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info sheet stops the countdown; dismissing it does not restart it.
                paused = true;
                new InfoDialog(Dia22.this);
            }
        });

        ImageView startButton = findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press restarts from remainingMillis, so pressing start while already
                // running replaces the timer without losing time beyond the last tick.
                startCountdown();
            }
        });

        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech defaults to on when the "voz" key has never been stored.
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausa);
                }
                // The flag is set after the spoken cue; the countdown stops on its next tick, and
                // remainingMillis keeps the last value shown.
                paused = true;
            }
        });

        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    private void startCountdown() {
        // Clearing both flags is what lets ticks update the screen again; it is the only place
        // they are reset.
        paused = false;
        navigating = false;
        // A new timer is built on every press of the start button. Any timer still running is
        // cancelled first, so only one timer ticks and writes remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        // The timer length is whatever remainingMillis holds: 10000 on the first start, or the
        // last ticked value after a pause, for example 6300 if paused with 6.3 s left.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Solo actualiza la UI si no está pausado o navegando
                if (!paused && !navigating) {
                    // Integer division truncates, so 9950 ms shows "9" and 999 ms shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerLabel.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100, 4520 ms gives 45, so the
                    // bar falls from 100 towards 0 over the default countdown.
                    int progressPercentage = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressPercentage);
                    // Saved only on unpaused ticks, so a restart resumes from the last value
                    // shown, at most one tick behind the real time left.
                    remainingMillis = millisUntilFinished;
                } else {
                    // The flags are polled here instead of cancelling from the click handlers, so
                    // the timer stops on the first tick after any handler sets paused or
                    // navigating.
                    cancel(); // para el timer si se pausa o se navega
                }
            }

            @Override
            public void onFinish() {
                // A countdown that ends after the user paused or left does nothing, so the workout
                // screen opens only from an uninterrupted countdown.
                if (paused || navigating) {
                    return;
                }
                // The alert sound is on unless "pito" is stored as false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // The title spoken is always that of slot 01, the first exercise of the day.
                    String title = exerciseTitle01;
                    speaker.speak(title);
                }
                // The bar is reset to empty because the last tick seldom reaches 0 exactly.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia22.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches the transition off, so the workout screen
                // appears at once.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so Back from the workout screen does not return to this list.
                finishAffinity();
            }
        };
        // The timer is started before the start cue is spoken, so the count is not held up by
        // speech.
        timer.start();

        // The start cue is spoken on every call, including the automatic restart from onResume.
        if (preferences.getBoolean("voz", true)) {
            String inicio = getResources().getString(R.string.start2);
            speaker.speak(inicio);
        }
    }

    /**
     * Being an inner class, the dialog reads the activity's statics at the moment it is built, so
     * it always shows the values the last onCreate stored.
     */
    public class InfoDialog {
        InfoDialog(Context c) {
            final Dialog dialog = new Dialog(c);
            // The title bar is removed and the window made transparent so that only the layout's
            // own background is drawn.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets the sheet close with Back or an outside tap as well as with
            // the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and wrap-content height, placed at the bottom with the animation style,
            // make the dialog appear as a sheet anchored to the screen's lower edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Dismissing only closes the sheet; the countdown stopped by the info button
                    // stays stopped until start is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
