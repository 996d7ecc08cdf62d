/*
 * Runs the day-four screen of a stretching plan, which shows fifteen exercises and one countdown.
 * onCreate stores each exercise's title, description, image and video values in public static
 * fields. It then shows the titles, images and durations, and wires each row to open DetailActCls
 * with that exercise's data. The continue button starts a TickCountdownTimer over remainingMillis;
 * each tick updates the number, the label and the progress bar until the paused or leaving flag
 * makes the timer cancel itself. onPause and onResume stop a running countdown and restart it from
 * the saved remainder. An undisturbed finish plays the beep and speech allowed by preferences,
 * then opens ActFrags and closes this activity with finishAffinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Each start builds a new timer object from remainingMillis rather than resuming the old one. The
 * instance fields below therefore carry the countdown's progress and state from one timer to the
 * next.
 */
public class Dia04 extends AppCompatActivity {
    /**
     * Created and initialised in onCreate. The pause button and the countdown's start and finish
     * all speak through it, and each is gated by the "voz" preference, which defaults to true.
     */
    private SpeechHelper voicePlayer = null;
    private TextView timerText, timerLabel;
    private ProgressBar progressBar;
    private SharedPreferences sharedPrefs;
    /**
     * Checked on every tick and again in onFinish. The pause, info, edit and row buttons set it,
     * and only startCountdown clears it.
     */
    private boolean paused = false; //controlar estado pausa
    /**
     * Holds the most recently started timer so startCountdown can cancel it before starting
     * another and onPause can stop it. It stays null until continue is first pressed.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running with neither flag set. onResume reads it
     * and clears it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by row taps and by onBackPressed, and cleared only by startCountdown. The pause button
     * never sets it, but onTick, onFinish and onPause treat it exactly like paused.
     */
    private boolean leaving = false; //controlar estado hold/cancel
    /**
     * Starts at 10000, so the first run lasts ten seconds and the first progress value is about
     * 10000 / 100 = 100. Every tick overwrites it, so a later start continues from the last tick
     * instead of from ten seconds.
     */
    private long remainingMillis = 10000; //variable tiempo contador

    /**
     * Static, so these values outlive the activity instance, and each onCreate of this class
     * overwrites them. Index n of the titles, descriptions, gifs and videos always describes the
     * same row n.
     */
    public static String dayNumber, exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5,
            exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10, exerciseTitle11,
            exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15,
            exerciseSeconds, restSeconds,

    exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5, exerciseDesc6, exerciseDesc7, exerciseDesc8,
    exerciseDesc9, exerciseDesc10, exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15,

    exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5, exerciseGif6, exerciseGif7, exerciseGif8,
    exerciseGif9, exerciseGif10, exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15,

    exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5, exerciseVideo6, exerciseVideo7, exerciseVideo8,
            exerciseVideo9, exerciseVideo10, exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;

    /**
     * Resource ids chosen in onCreate and read again by InfoDialog when it is built.
     */
    public static int imageRes, spaceLabelRes, descriptionRes, coachLabelRes, dayTitleRes, plansRes;

        @Override
        protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // The day label and these resource ids must be assigned before the views below and
        // InfoDialog read them.
        dayNumber = "4";
        dayTitleRes = R.string.dia4;
        spaceLabelRes = R.string.espacio;
        coachLabelRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        plansRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(spaceLabelRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

            // These durations are only display text, shown in every row and in InfoDialog. The
            // countdown uses remainingMillis, and restSeconds is never used for timing.
            exerciseSeconds = "30";
            restSeconds = "15";

            // Rows 1 to 15 map to string resources that skip numbers; for example, row 3 uses
            // est_08 and row 5 uses est_12. The image and video chosen for each row follow the
            // same pick.
            exerciseTitle1 = getResources().getString(R.string.est_01);
            exerciseDesc1 = getResources().getString(R.string.Desc_est_01);
            exerciseGif1 = ExerciseImages.exerciseImage01;
            // Passed unchanged as the "video" extra when row 1 is tapped.
            exerciseVideo1 = EncodedKeys.encLowerQ;

            exerciseTitle2 = getResources().getString(R.string.est_02);
            exerciseDesc2 = getResources().getString(R.string.Desc_est_02);
            exerciseGif2 = ExerciseImages.exerciseImage02;
            exerciseVideo2 = EncodedKeys.encLowerR;

            exerciseTitle3 = getResources().getString(R.string.est_08);
            exerciseDesc3 = getResources().getString(R.string.Desc_est_08);
            exerciseGif3 = ExerciseImages.exerciseImage08;
            exerciseVideo3 = EncodedKeys.encLowerX;

            exerciseTitle4 = getResources().getString(R.string.est_09);
            exerciseDesc4 = getResources().getString(R.string.Desc_est_09);
            exerciseGif4 = ExerciseImages.exerciseImage09;
            exerciseVideo4 = EncodedKeys.encLowerY;

            exerciseTitle5 = getResources().getString(R.string.est_12);
            exerciseDesc5 = getResources().getString(R.string.Desc_est_12);
            exerciseGif5 = ExerciseImages.exerciseImage12;
            exerciseVideo5 = EncodedKeys.encUpperB;

            exerciseTitle6 = getResources().getString(R.string.est_13);
            exerciseDesc6 = getResources().getString(R.string.Desc_est_13);
            exerciseGif6 = ExerciseImages.exerciseImage13;
            exerciseVideo6 = EncodedKeys.encUpperC;

            exerciseTitle7 = getResources().getString(R.string.est_15);
            exerciseDesc7 = getResources().getString(R.string.Desc_est_15);
            exerciseGif7 = ExerciseImages.exerciseImage15;
            exerciseVideo7 = EncodedKeys.encUpperE;

            exerciseTitle8 = getResources().getString(R.string.est_16);
            exerciseDesc8 = getResources().getString(R.string.Desc_est_16);
            exerciseGif8 = ExerciseImages.exerciseImage16;
            exerciseVideo8 = EncodedKeys.encUpperF;

            exerciseTitle9 = getResources().getString(R.string.est_17);
            exerciseDesc9 = getResources().getString(R.string.Desc_est_17);
            exerciseGif9 = ExerciseImages.exerciseImage17;
            exerciseVideo9 = EncodedKeys.encUpperG;

            exerciseTitle10 = getResources().getString(R.string.est_18);
            exerciseDesc10 = getResources().getString(R.string.Desc_est_18);
            exerciseGif10 = ExerciseImages.exerciseImage18;
            exerciseVideo10 = EncodedKeys.encUpperH;

            exerciseTitle11 = getResources().getString(R.string.est_19);
            exerciseDesc11 = getResources().getString(R.string.Desc_est_19);
            exerciseGif11 = ExerciseImages.exerciseImage19;
            exerciseVideo11 = EncodedKeys.encUpperI;

            exerciseTitle12 = getResources().getString(R.string.est_20);
            exerciseDesc12 = getResources().getString(R.string.Desc_est_20);
            exerciseGif12 = ExerciseImages.exerciseImage20;
            exerciseVideo12 = EncodedKeys.encUpperJ;

            exerciseTitle13 = getResources().getString(R.string.est_21);
            exerciseDesc13 = getResources().getString(R.string.Desc_est_21);
            exerciseGif13 = ExerciseImages.exerciseImage21;
            exerciseVideo13 = EncodedKeys.encUpperK;

            exerciseTitle14 = getResources().getString(R.string.est_22);
            exerciseDesc14 = getResources().getString(R.string.Desc_est_22);
            exerciseGif14 = ExerciseImages.exerciseImage22;
            exerciseVideo14 = EncodedKeys.encUpperL;

            exerciseTitle15 = getResources().getString(R.string.est_23);
            exerciseDesc15 = getResources().getString(R.string.Desc_est_23);
            exerciseGif15 = ExerciseImages.exerciseImage23;
            exerciseVideo15 = EncodedKeys.encUpperM;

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

            // Glide loads each exercise's image value into its GifImageView. The request is bound
            // to this activity's lifecycle through with(this).
            GifImageView gifImageView01 = findViewById(R.id.gif01);
            Glide.with(this).load(exerciseGif1).into(gifImageView01);

            GifImageView gifImageView02 = findViewById(R.id.gif02);
            Glide.with(this).load(exerciseGif2).into(gifImageView02);

            GifImageView gifImageView03 = findViewById(R.id.gif03);
            Glide.with(this).load(exerciseGif3).into(gifImageView03);

            GifImageView gifImageView04 = findViewById(R.id.gif04);
            Glide.with(this).load(exerciseGif4).into(gifImageView04);

            GifImageView gifImageView05 = findViewById(R.id.gif05);
            Glide.with(this).load(exerciseGif5).into(gifImageView05);

            GifImageView gifImageView06 = findViewById(R.id.gif06);
            Glide.with(this).load(exerciseGif6).into(gifImageView06);

            GifImageView gifImageView07 = findViewById(R.id.gif07);
            Glide.with(this).load(exerciseGif7).into(gifImageView07);

            GifImageView gifImageView08 = findViewById(R.id.gif08);
            Glide.with(this).load(exerciseGif8).into(gifImageView08);

            GifImageView gifImageView09 = findViewById(R.id.gif09);
            Glide.with(this).load(exerciseGif9).into(gifImageView09);

            GifImageView gifImageView10 = findViewById(R.id.gif10);
            Glide.with(this).load(exerciseGif10).into(gifImageView10);

            GifImageView gifImageView11 = findViewById(R.id.gif11);
            Glide.with(this).load(exerciseGif11).into(gifImageView11);

            GifImageView gifImageView12 = findViewById(R.id.gif12);
            Glide.with(this).load(exerciseGif12).into(gifImageView12);

            GifImageView gifImageView13 = findViewById(R.id.gif13);
            Glide.with(this).load(exerciseGif13).into(gifImageView13);

            GifImageView gifImageView14 = findViewById(R.id.gif14);
            Glide.with(this).load(exerciseGif14).into(gifImageView14);

            GifImageView gifImageView15 = findViewById(R.id.gif15);
            Glide.with(this).load(exerciseGif15).into(gifImageView15);

            //timer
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

            // Row containers in the same order as the exercise fields. Each one is wired below to
            // its own exercise's index.
            LinearLayout layout01 = findViewById(R.id.layoutEjer01);
            LinearLayout layout02 = findViewById(R.id.layoutEjer02);
            LinearLayout layout03 = findViewById(R.id.layoutEjer03);
            LinearLayout layout04 = findViewById(R.id.layoutEjer04);
            LinearLayout layout05 = findViewById(R.id.layoutEjer05);
            LinearLayout layout06 = findViewById(R.id.layoutEjer06);
            LinearLayout layout07 = findViewById(R.id.layoutEjer07);
            LinearLayout layout08 = findViewById(R.id.layoutEjer08);
            LinearLayout layout09 = findViewById(R.id.layoutEjer09);
            LinearLayout layout10 = findViewById(R.id.layoutEjer10);
            LinearLayout layout11 = findViewById(R.id.layoutEjer11);
            LinearLayout layout12 = findViewById(R.id.layoutEjer12);
            LinearLayout layout13 = findViewById(R.id.layoutEjer13);
            LinearLayout layout14 = findViewById(R.id.layoutEjer14);
            LinearLayout layout15 = findViewById(R.id.layoutEjer15);

            // Every row listener follows one pattern with its own index: stop the countdown, then
            // send that exercise's title, description, gif and video to DetailActCls.
            layout01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    // Setting leaving as well as paused means onPause will not queue an automatic
                    // restart. After returning from the detail screen, the countdown waits for the
                    // continue button.
                    leaving = true;
                    // The extras are keyed titulo, desc, gif and video, and each value is one of
                    // the static fields filled above.
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle1);
                    intent.putExtra("desc", exerciseDesc1);
                    intent.putExtra("gif", exerciseGif1);
                    intent.putExtra("video", exerciseVideo1);
                    startActivity(intent);
                }
            });

            // Same as row 1, for exercise 2.
            layout02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle2);
                    intent.putExtra("desc", exerciseDesc2);
                    intent.putExtra("gif", exerciseGif2);
                    intent.putExtra("video", exerciseVideo2);
                    startActivity(intent);
                }
            });

            layout03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle3);
                    intent.putExtra("desc", exerciseDesc3);
                    intent.putExtra("gif", exerciseGif3);
                    intent.putExtra("video", exerciseVideo3);
                    startActivity(intent);
                }
            });

            layout04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle4);
                    intent.putExtra("desc", exerciseDesc4);
                    intent.putExtra("gif", exerciseGif4);
                    intent.putExtra("video", exerciseVideo4);
                    startActivity(intent);
                }
            });

            layout05.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle5);
                    intent.putExtra("desc", exerciseDesc5);
                    intent.putExtra("gif", exerciseGif5);
                    intent.putExtra("video", exerciseVideo5);
                    startActivity(intent);
                }
            });

            // Same pattern, for exercise 6; only the index of the fields changes.
            layout06.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle6);
                    intent.putExtra("desc", exerciseDesc6);
                    intent.putExtra("gif", exerciseGif6);
                    intent.putExtra("video", exerciseVideo6);
                    startActivity(intent);
                }
            });

            layout07.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle7);
                    intent.putExtra("desc", exerciseDesc7);
                    intent.putExtra("gif", exerciseGif7);
                    intent.putExtra("video", exerciseVideo7);
                    startActivity(intent);
                }
            });

            layout08.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle8);
                    intent.putExtra("desc", exerciseDesc8);
                    intent.putExtra("gif", exerciseGif8);
                    intent.putExtra("video", exerciseVideo8);
                    startActivity(intent);
                }
            });

            layout09.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle9);
                    intent.putExtra("desc", exerciseDesc9);
                    intent.putExtra("gif", exerciseGif9);
                    intent.putExtra("video", exerciseVideo9);
                    startActivity(intent);
                }
            });

            layout10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle10);
                    intent.putExtra("desc", exerciseDesc10);
                    intent.putExtra("gif", exerciseGif10);
                    intent.putExtra("video", exerciseVideo10);
                    startActivity(intent);
                }
            });

            layout11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle11);
                    intent.putExtra("desc", exerciseDesc11);
                    intent.putExtra("gif", exerciseGif11);
                    intent.putExtra("video", exerciseVideo11);
                    startActivity(intent);
                }
            });

            layout12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle12);
                    intent.putExtra("desc", exerciseDesc12);
                    intent.putExtra("gif", exerciseGif12);
                    intent.putExtra("video", exerciseVideo12);
                    startActivity(intent);
                }
            });

            layout13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle13);
                    intent.putExtra("desc", exerciseDesc13);
                    intent.putExtra("gif", exerciseGif13);
                    intent.putExtra("video", exerciseVideo13);
                    startActivity(intent);
                }
            });

            layout14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle14);
                    intent.putExtra("desc", exerciseDesc14);
                    intent.putExtra("gif", exerciseGif14);
                    intent.putExtra("video", exerciseVideo14);
                    startActivity(intent);
                }
            });

            // Last row, exercise 15. Like every other row, it sets both flags, so no row tap
            // leaves the countdown to restart by itself.
            layout15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true; //pausa contador
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle15);
                    intent.putExtra("desc", exerciseDesc15);
                    intent.putExtra("gif", exerciseGif15);
                    intent.putExtra("video", exerciseVideo15);
                    startActivity(intent);
                }
            });


        // The bar receives millisUntilFinished / 100 as its progress, so 7300 ms left gives 73.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180); //progreso invertido
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // Shows the start label until the first tick of a running countdown clears it.
        timerLabel.setText(R.string.start);

        //inicializamos pronunciación
        voicePlayer = new SpeechHelper();
        // Initialised here, before any listener that calls speak can fire.
        voicePlayer.init(this);

        ImageView close = (ImageView) findViewById(R.id.buttonClose);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reuses onBackPressed, so it also sets leaving and opens Plan2Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MenuDialog is only constructed with this activity and is not kept. The
                // countdown's flags are left untouched.
                MenuDialog menuDialog = new MenuDialog(Dia04.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, so onPause records no restart. On return, the countdown
                // stays stopped until continue is pressed.
                paused = true;
                Intent openPrefs = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(openPrefs);
            }
        });

        //Referencia para ajustes de usuario
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Cuadro de diálogo informativo sobre la rutina
        ImageView playInfo = (ImageView) findViewById(R.id.buttonInfo);
        // The dialog only displays the day's values. Closing it does not clear paused, so the
        // countdown stays stopped until continue is pressed.
        playInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; //Detener el contador mientras se muestra el diálogo
                InfoDialog infoDialog = new InfoDialog(Dia04.this);
            }
        });

        //boton continuar - reanudar temporizador
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press clears both flags and builds a new timer from remainingMillis,
                // cancelling any earlier one. Repeated presses therefore never leave two timers
                // updating the views.
                startCountdown();
            }
        });

        //boton pause page
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pronunciación en pausa si no está desactivada en pref
                if (sharedPrefs.getBoolean("voz", true)) {
                    // Speech comes first. The running timer notices paused on its next onTick,
                    // cancels itself, and leaves remainingMillis at the previous tick's value.
                    String soundPause = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(soundPause);
                }
                paused = true; //último paso para detener el contador
            }
        });

        // This class does not override onNewIntent, so only the inherited handling receives the
        // launch intent.
        onNewIntent(getIntent());
    } //final del método onCreate


    /**
     * Starts or restarts the countdown from remainingMillis. Both flags are cleared first, so an
     * earlier pause or leave no longer stops the new timer's callbacks.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // The timer runs for remainingMillis with an interval argument of 100. The anonymous
        // subclass reads and writes the activity's fields directly.
        TickCountdownTimer tick = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // si está pausado o dejando la página detenemos la cuenta regresiva
                if (paused || leaving) {
                    // The timer cancels itself instead of skipping the update. remainingMillis
                    // keeps the previous tick's value, which is where the next startCountdown
                    // begins.
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms left shows 9 and anything under 1000
                    // shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerLabel.setText("");
                    // Example: 7300 ms gives progress 73, and 450 ms gives 4. The value falls
                    // toward zero as time runs out.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every accepted tick, so a pause, onPause or cancel can resume from
                    // this point.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Guards against a finish after a pause or leave: no sound, speech or navigation
                // happens then, and the activity stays open.
                if (paused || leaving) {
                    return;
                }
                // pitido activado en pref
                if (sharedPrefs.getBoolean("pito", true)) {
                    // Plays the beep unless the "pito" preference is off; the default is on.
                    AlertSound.playAlert(getApplicationContext());
                }
                //voz activada en pref
                if (sharedPrefs.getBoolean("voz", true)) {
                    //lee el título
                    String exTitle = exerciseTitle1;
                    // Speaks the title stored in exerciseTitle1, whichever exercise the user last
                    // viewed.
                    voicePlayer.speak(exTitle);
                }
                // Zeroed because the last accepted tick may have left the bar above zero.
                progressBar.setProgress(0);

                //cierra actividad actual e inicia ActFrags
                Intent nextSet = new Intent(Dia04.this, ActFrags.class);
                // ActFrags is started before finishAffinity runs. finishAffinity then closes this
                // activity and the ones below it in the task that share its affinity.
                startActivity(nextSet);
                // Zero animation resources turn off the transition for this switch.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The flags were just cleared, so an older timer would keep ticking. Cancelling it here is
        // what stops it from also updating the views and finishing.
        if (timer != null) {
            timer.cancel();
        }
        // Stored before it starts so onPause and the next startCountdown can reach it.
        timer = tick;
        tick.start(); //inicia el contador

        //voz de inicio activada en pref
        if (sharedPrefs.getBoolean("voz", true)) {
            //pronunciación start (empezar)
            String soundStart = getResources().getString(R.string.start2);
            // Speaks the start prompt after the timer has started, unless "voz" is off.
            voicePlayer.speak(soundStart);
        }
    }

    //método para manejar el botón atrás mientras se ejecuta el contador
    @Override
    public void onBackPressed() {
        leaving = true; //sale de la actividad y detiene el contador
        // The activity is told to finish first; both steps take effect after this method returns,
        // and onPause will then cancel the timer.
        finish(); //cierra la actividad actual
        // Back and close always open a new Plan2Est rather than returning to whatever was below
        // this screen.
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // The resume decision is taken before cancelling, because cancel does not touch paused or
        // leaving. remainingMillis keeps its last tick for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only when onPause found a running, unpaused countdown. Leaving for the edit screen
        // or a detail row leaves it false.
        if (resumeCountdown) {
            // Cleared before restarting, so each onPause allows at most one automatic restart.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Building an InfoDialog shows the dialog at once. Callers only construct it and keep no
     * reference.
     */
    public class InfoDialog  {
        /**
         * Reads the static day fields, so it shows whatever the last onCreate of this class stored
         * there.
         */
        InfoDialog(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses it as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and margins show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width and content height, applied after setContentView so the window
            // already has its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show, so it applies when
            // the dialog appears and disappears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the dialog to the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Establecer los textos en el diálogo
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(spaceLabelRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachLabelRes);

            //Botón para cerrar el diálogo
            Button buttonCancelar = (Button) dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; paused stays true, so the countdown does not resume by
            // itself.
            buttonCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing leaves the activity's timer and flags unchanged.
                    dialog.dismiss();
                }
            });

            //Mostrar el diálogo
            dialog.show();
        }
    }//InfoDialog
}
