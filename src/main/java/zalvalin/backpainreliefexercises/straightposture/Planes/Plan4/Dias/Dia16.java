/*
 * Shows one training day. onCreate fills public static fields with fifteen exercises' titles,
 * descriptions, image values and video values, binds them to the rows of a shared layout, and lets
 * each row open DetailActCls with that exercise's data. A countdown, started by the continue
 * button, runs from remainingMillis in 100 ms ticks and updates a seconds label and a progress
 * bar. The paused and stopped flags are set by pause, the rows, settings, info and back, and they
 * make the next tick cancel the timer. When the countdown ends with neither flag set, it can beep
 * and speak the first exercise title, then it opens ActFrags and finishes the task's activities
 * below it; onPause cancels a running countdown and onResume restarts it from the time left.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The statics below are assigned only in onCreate, so onCreate must run before the nested dialog
 * or any click handler reads them.
 */
public class Dia16 extends AppCompatActivity {

    /**
     * Strings for the day and the exercises, held as public static fields, so they belong to the
     * class rather than to an instance and keep whatever the last onCreate wrote. Slots 1 to 15
     * match the rows text01..text15, gif01..gif15 and layoutEjer01..layoutEjer15. The two times
     * are kept as text, shown verbatim and never parsed here.
     */
    public static String
            exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5,
            exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10,
            exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15,
            exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5,
            exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10,
            exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15,
            exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5,
            exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10,
            exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15,
            exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5,
            exerciseVideo6, exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10,
            exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15,
            exerciseTimeSecs, restTimeSecs, dayNumber;
    /**
     * Resource ids for the header and the info dialog; onCreate sets them and DayInfoDialog reads
     * them back.
     */
    public static int imageResId, titleResId, descResId, coachResId, dayResId, plansResId;

    /**
     * Initialised in onCreate and then used for the start, pause and finish announcements whenever
     * the voz preference is on.
     */
    private SpeechHelper speaker = null;

    // == Countdown Timer state variables ==
    private TextView timerText, timerSubtitle;
    /**
     * Rotated 180 degrees in onCreate and fed millis / 100 on each tick, so 10000 ms maps to 100.
     */
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read only for the voz and pito booleans, both treated as true
     * when absent.
     */
    private SharedPreferences preferences;
    /**
     * Setting this does not stop the timer at once: the running timer checks it at its next tick
     * and cancels itself there, and it also keeps onFinish from sounding or navigating.
     */
    private boolean paused = false;
    /**
     * Null until the first startCountdown; each later start cancels the old timer and replaces it.
     */
    private TickCountdownTimer timer;
    /**
     * Records across a pause/resume cycle whether a countdown was running; onResume clears it
     * before restarting, so it triggers only once.
     */
    private boolean resumeCountdown = false;
    /**
     * Acts like paused for the timer, but it is set only when leaving for the plan screen or a
     * detail screen, so onPause never schedules a restart after those.
     */
    private boolean stopped = false;
    /**
     * Only onTick writes this after construction, so a later startCountdown starts from the value
     * of the last tick that ran.
     */
    private long remainingMillis = 10000; // default; se puede cambiar

    @Override
    public void onBackPressed() {
        // Marking the run stopped before leaving keeps a running timer from opening ActFrags after
        // this screen is gone, and it makes onPause skip the restart.
        stopped = true;
        finish();
        // Back finishes this screen and then opens Plan4Est explicitly, instead of just popping to
        // whatever lies below.
        startActivity(new Intent(this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        // Cancelling keeps ticks from writing hidden views, and remainingMillis still holds the
        // last tick's value for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: pause pressed, then the app is sent to the background. paused is true, so
        // resumeCountdown is false and continue must be pressed again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // === Título de la rutina ===
        dayNumber = "16";
        // titleResId is used for the routine text both in the header and in the info dialog.
        dayResId = R.string.dia16;
        titleResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientoa;
        plansResId = R.string.est_plans_04;
        imageResId = R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(titleResId);
        ((TextView) findViewById(R.id.desc)).setText(descResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // === Datos de los ejercicios ===
        exerciseTimeSecs = "20";
        // Both times are display text only: exerciseTimeSecs fills all fifteen secs labels and the
        // dialog, restTimeSecs only the dialog. Neither drives the countdown, which runs from
        // remainingMillis.
        restTimeSecs = "15";
        // Each block fills one slot with a title and description from resources, an image value
        // from ExerciseImages and a video value from EncodedKeys. Slot order, not the resource
        // number, sets row order, so slot 6 shows est_45 right after est_74 in slot 5.
        exerciseTitle1 = getResources().getString(R.string.est_70);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_70);
        exerciseGif1= ExerciseImages.exerciseImage70;
        // The video value is passed through untouched as the video extra when this row is tapped.
        exerciseVideo1 = EncodedKeys.encUpperH0;

        exerciseTitle2 = getResources().getString(R.string.est_71);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_71);
        exerciseGif2 = ExerciseImages.exerciseImage71;
        exerciseVideo2 = EncodedKeys.encUpperI0;

        exerciseTitle3 = getResources().getString(R.string.est_72);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_72);
        exerciseGif3 = ExerciseImages.exerciseImage72;
        exerciseVideo3 = EncodedKeys.encUpperJ0;

        exerciseTitle4 = getResources().getString(R.string.est_73);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_73);
        exerciseGif4 = ExerciseImages.exerciseImage73;
        exerciseVideo4 = EncodedKeys.encUpperK0;

        exerciseTitle5 = getResources().getString(R.string.est_74);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_74);
        exerciseGif5 = ExerciseImages.exerciseImage74;
        exerciseVideo5 = EncodedKeys.encUpperL0;

        exerciseTitle6 = getResources().getString(R.string.est_45);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_45);
        exerciseGif6 = ExerciseImages.exerciseImage45;
        exerciseVideo6 = EncodedKeys.encLowerI0;

        exerciseTitle7 = getResources().getString(R.string.est_46);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_46);
        exerciseGif7 = ExerciseImages.exerciseImage46;
        exerciseVideo7 = EncodedKeys.encLowerJ0;

        exerciseTitle8 = getResources().getString(R.string.est_40);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_40);
        exerciseGif8 = ExerciseImages.exerciseImage40;
        exerciseVideo8 = EncodedKeys.encLowerD0;

        exerciseTitle9 = getResources().getString(R.string.est_32);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_32);
        exerciseGif9 = ExerciseImages.exerciseImage32;
        exerciseVideo9 = EncodedKeys.encUpperV;

        exerciseTitle10 = getResources().getString(R.string.est_30);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_30);
        exerciseGif10 = ExerciseImages.exerciseImage30;
        exerciseVideo10 = EncodedKeys.encUpperT;

        exerciseTitle11 = getResources().getString(R.string.est_27);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_27);
        exerciseGif11 = ExerciseImages.exerciseImage27;
        exerciseVideo11 = EncodedKeys.encUpperQ;

        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;

        exerciseTitle13 = getResources().getString(R.string.est_20);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_20);
        exerciseGif13 = ExerciseImages.exerciseImage20;
        exerciseVideo13 = EncodedKeys.encUpperJ;

        exerciseTitle14 = getResources().getString(R.string.est_19);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_19);
        exerciseGif14 = ExerciseImages.exerciseImage19;
        exerciseVideo14 = EncodedKeys.encUpperI;

        exerciseTitle15 = getResources().getString(R.string.est_06);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_06);
        exerciseGif15 = ExerciseImages.exerciseImage06;
        exerciseVideo15 = EncodedKeys.encLowerV;


        // === Títulos de los ejercicios ===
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

        // === Carga dinámica de los GIFS ===
        final GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so a load still in flight
        // is dropped when the activity is destroyed.
        Glide.with(this).load(exerciseGif1).into(gifView01);
        final GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifView02);
        final GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifView03);
        final GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifView04);
        final GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifView05);
        final GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifView06);
        final GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifView07);
        final GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifView08);
        final GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifView09);
        final GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifView10);
        final GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifView11);
        final GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifView12);
        final GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifView13);
        final GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifView14);
        final GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifView15);

        ((TextView) findViewById(R.id.secs01)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs11)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseTimeSecs);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseTimeSecs);

        // Each layoutEjerNN container is the click target for its slot's detail screen.
        final LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Cada ejercicio abre su pantalla de detalle
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so a running countdown cancels at its next
                // tick and onPause does not schedule a restart. On return the countdown stays idle
                // until continue is pressed.
                paused = true;
                stopped = true;
                // The extras use the keys titulo, desc, gif and video, and a receiver must read
                // them under these names; the other fourteen listeners differ only in the slot
                // number.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        // Same as the first row, with slot 2's values.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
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
                paused = true;
                stopped = true;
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
                paused = true;
                stopped = true;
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
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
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
                paused = true;
                stopped = true;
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
                paused = true;
                stopped = true;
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
                paused = true;
                stopped = true;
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
                paused = true;
                stopped = true;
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
                paused = true;
                stopped = true;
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
                paused = true;
                stopped = true;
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
                paused = true;
                stopped = true;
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
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        // == Countdown Timer ==
        progressBar = findViewById(R.id.progressBar);
        // Turned half a circle, so as the progress value falls the bar empties from the side
        // opposite to an unrotated bar.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerSubtitle = findViewById(R.id.timer2);
        timerSubtitle.setText(R.string.start);
        // init runs here, before any speak call in this class can happen, because speak is reached
        // only from click handlers and the timer.
        speaker = new SpeechHelper();
        speaker.init(this);

        // === Buttons ===
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close shares the back path, so it also marks the run stopped and opens Plan4Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike settings and info, this handler leaves paused and stopped untouched.
                new MenuDialog(Dia16.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set, not stopped. The countdown halts at its next tick and stays
                // halted on return, because onPause then sees paused and schedules no restart.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Shared preference para feedback
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón de información
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here halts the countdown while the dialog is open. Dismissing the dialog
                // does not clear the flag, so continue must be pressed to go on.
                paused = true;

                // Abre el diálogo con la información del día
                new DayInfoDialog(Dia16.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { startCountdown(); } });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (preferences.getBoolean("voz", true)) { String msg = getResources().getString(R.string.sn_pause); speaker.speak(msg); } paused = true; } });

        // Called last, once every field, view and listener above is in place, with the intent that
        // started this activity.
        onNewIntent(getIntent());
    }

    /**
     * Builds and shows a sheet anchored to the bottom of the screen as soon as it is constructed.
     * The object keeps no state; the info button creates it only for that effect.
     */
    public class DayInfoDialog {
        DayInfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the inflated layout visible, without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // setLayout comes after setContentView so the MATCH_PARENT width applies to the
            // inflated sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseTimeSecs);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restTimeSecs);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; paused stays set, so the countdown stays halted.
            dialogButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { dialog.dismiss(); } });
            dialog.show();
        }
    }

    /**
     * Starts a fresh timer from remainingMillis each time. The previous timer is cancelled first,
     * so only one timer writes the views. Clearing both flags first lets this new timer run.
     */
    private void startCountdown() {
        // The flags must be cleared before the new timer's first tick, or onTick would see them
        // and cancel the new timer at once.
        paused = false;
        stopped = false;

        // Without this, pressing continue twice would leave two timers both writing the views and
        // both able to open ActFrags.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millis) {
                // Example: pause is pressed at about 6300 ms. The next tick sees paused and
                // cancels without writing, remainingMillis keeps the last value written, and
                // continue starts a new timer from there.
                if (paused || stopped) { cancel(); return; }
                // Integer division floors the value: 6999 ms shows 6, so the label reads 0 during
                // the last second.
                timerText.setText(String.valueOf(millis / 1000));
                // Clears the start prompt set in onCreate once ticking begins.
                timerSubtitle.setText("");
                // One progress unit per 100 ms, matching the tick interval: 10000 ms gives 100,
                // 6300 ms gives 63.
                int progress = (int) (millis / 100);
                progressBar.setProgress(progress);
                // Saved after the views are updated, so a restart resumes from the value that was
                // last shown.
                remainingMillis = millis;
            }
            @Override
            public void onFinish() {
                // A timer flagged paused or stopped neither sounds nor navigates, even if it
                // reaches its end.
                if (paused || stopped) {
                    return;
                }
                // Sound and voice each depend on their own preference, both on by default. The
                // spoken text is always exercise slot 1's title.
                if (preferences.getBoolean("pito", true)) { AlertSound.playAlert(getApplicationContext()); }
                if (preferences.getBoolean("voz", true)) { String msg = exerciseTitle1; speaker.speak(msg); }
                progressBar.setProgress(0);
                // ActFrags is started first. finishAffinity then closes this activity and the ones
                // beneath it in the task, so back from ActFrags does not return here.
                final Intent intent = new Intent(Dia16.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0); // disable transition animation
                finishAffinity(); // closes every activity of the task
            }
        };
        // The start2 announcement is spoken after the timer starts, so it overlaps the first ticks
        // instead of delaying them.
        timer.start();

        if (preferences.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.start2);
            speaker.speak(msg);
        }
    }
}
