/*
 * Runs one day of a stretching plan: a screen lists 15 exercises and runs a single countdown bar.
 * onCreate fills the class's static fields with texts, image references and video keys, binds them
 * to the views, and wires the buttons. startCountdown runs a timer that stores its remaining time
 * in remainingMillis, so a later start picks up from the last tick. The click handlers stop that
 * timer only by setting the paused and finished flags, which the timer checks at every tick.
 * onPause and onResume stop and restart it. When it runs out, the timer may beep or speak, opens
 * ActFrags and closes the task's activities.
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

public class Dia11 extends AppCompatActivity {

    /**
     * Created and initialised near the end of onCreate. It is used for the spoken start, pause and
     * finish messages whenever the "voz" preference is on.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause, info and settings buttons and by every exercise row. Only startCountdown
     * clears it. A running timer cancels itself at its next tick once this is true.
     */
    private boolean paused = false;
    /**
     * Holds the most recently started countdown, or null before the first start. Each new
     * countdown replaces it, and onPause cancels it.
     */
    private TickCountdownTimer timer;
    /**
     * Records in onPause whether a countdown was actually running, neither paused nor finished.
     * onResume reads it once and clears it, so only a countdown the system interrupted restarts by
     * itself.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the exercise rows and by back navigation. Along with paused, it makes a running timer
     * cancel itself and makes onFinish return without navigating.
     */
    private boolean finished = false;
    /**
     * The countdown starts from 10000 ms. It is overwritten on every tick, so after a pause the
     * next start continues from the last value shown, not from 10000.
     */
    private long remainingMillis = 10000;
    /**
     * Its progress is the remaining time in tenths of a second, so a full 10000 ms countdown
     * starts at 100.
     */
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView statusText;
    /**
     * Read for the "pito" (beep) and "voz" (speech) switches, both on by default. It is assigned
     * in onCreate after the click listeners are set; those listeners read it only when clicked.
     */
    private SharedPreferences preferences;

    /**
     * Starts or resumes the countdown from remainingMillis. Both flags are cleared first, so a
     * timer that was halted by pause, a detail screen or the settings button runs again. Each call
     * builds a new timer and cancels an older one that is still running.
     */
    private void startCountdown() {
        paused = false;
        finished = false;
        long duration = remainingMillis;
        // Both flags are cleared above before this timer is built, so its first tick does not
        // cancel it at once. The 100 passed here matches the tick-to-progress conversion below.
        TickCountdownTimer mTickRecoveryTimer = new TickCountdownTimer(duration, 100) {

            @Override
            public void onTick(long msUntilFinished) {
                // The flags stop this timer from the click handlers. It cancels itself at the first
                // tick after paused or finished is set, so up to 100 ms can pass before it stops.
                if (paused || finished) {
                    cancel();
                } else {
                    // Integer division truncates toward zero. For example, 9950 ms shows "9" and
                    // 450 ms shows "0", so the last second is displayed as 0.
                    timerText.setText(String.valueOf(msUntilFinished / 1000));
                    // Clears the start prompt that onCreate placed in statusText, once the first
                    // tick arrives.
                    statusText.setText("");

                    // One progress step per 100 ms. For example, 10000 ms gives 100, 6430 ms gives
                    // 64, and 99 ms gives 0.
                    int j = (int) (msUntilFinished / 100);
                    progressBar.setProgress(j);
                    // Saving here, on each tick, is what lets the countdown resume from where it
                    // stopped. The saved value can lag the true remaining time by up to one tick
                    // interval.
                    remainingMillis = msUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that the flags have stopped can still reach onFinish if no tick ran
                // after the flag was set. This guard keeps that timer from beeping, speaking or
                // leaving the screen.
                if (paused || finished) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // At the end it speaks the title of the first exercise slot, not the title of
                    // the slot the user last opened.
                    String titulo = exerciseTitle1;
                    speechHelper.speak(titulo);
                }
                progressBar.setProgress(0);
                // Opens the next screen with no transition animation. finishAffinity then closes
                // this activity and the ones below it in the task, so back cannot return here.
                Intent intent = new Intent(Dia11.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };

        if (timer != null) {
            timer.cancel();
        }
        timer = mTickRecoveryTimer;
        mTickRecoveryTimer.start();

        // Announces the start after the timer is running, and on every call, including resumes
        // after a pause.
        if (preferences.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            speechHelper.speak(start);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting finished first stops a still-running timer from navigating to ActFrags after
        // this screen has closed. Back always leads to Plan2Est, whatever screen opened this one.
        finished = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !finished;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume without a new onPause does
        // not start a second countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * ======================================================================
     * = onCreate                                                           =
     * ======================================================================
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed to portrait, so rotation does not recreate the activity and reset
        // remainingMillis.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These statics are overwritten on each onCreate. The info dialog and the exercise rows
        // read them later, so they must be set before any click can happen.
        dayNumber = "11";
        dayTitleRes = R.string.dia11;

        routineNameRes = R.string.espacio;
        coachTextRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planesTextRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);
        TextView tituloRutina = findViewById(R.id.titulo);
        tituloRutina.setText(routineNameRes);
        TextView descripcionRutina = findViewById(R.id.desc);
        descripcionRutina.setText(descriptionRes);
        TextView dia = findViewById(R.id.textDia);
        dia.setText(dayNumber);

        // These strings are only displayed, in each row and in the info dialog. The countdown
        // length comes from remainingMillis, not from these values.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each slot has four parts: a title and a description from resources, an image reference,
        // and a video key. The video key is passed unchanged to the detail screen.
        exerciseTitle1 = getResources().getString(R.string.est_06);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_06);
        exerciseGif1 = ExerciseImages.exerciseImage06;
        exerciseVideo1 = EncodedKeys.encLowerV;

        exerciseTitle2 = getResources().getString(R.string.est_30);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_30);
        exerciseGif2 = ExerciseImages.exerciseImage30;
        exerciseVideo2 = EncodedKeys.encUpperT;

        exerciseTitle3 = getResources().getString(R.string.est_39);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_39);
        exerciseGif3 = ExerciseImages.exerciseImage39;
        exerciseVideo3 = EncodedKeys.encLowerC0;

        exerciseTitle4 = getResources().getString(R.string.est_40);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_40);
        exerciseGif4 = ExerciseImages.exerciseImage40;
        exerciseVideo4 = EncodedKeys.encLowerD0;

        exerciseTitle5 = getResources().getString(R.string.est_41);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_41);
        exerciseGif5 = ExerciseImages.exerciseImage41;
        exerciseVideo5 = EncodedKeys.encLowerE0;

        exerciseTitle6 = getResources().getString(R.string.est_42);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_42);
        exerciseGif6 = ExerciseImages.exerciseImage42;
        exerciseVideo6 = EncodedKeys.encLowerF0;

        exerciseTitle7 = getResources().getString(R.string.est_14);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_14);
        exerciseGif7 = ExerciseImages.exerciseImage14;
        exerciseVideo7 = EncodedKeys.encUpperD;

        exerciseTitle8 = getResources().getString(R.string.est_65);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_65);
        exerciseGif8 = ExerciseImages.exerciseImage65;
        exerciseVideo8 = EncodedKeys.encUpperC0;

        exerciseTitle9 = getResources().getString(R.string.est_66);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_66);
        exerciseGif9 = ExerciseImages.exerciseImage66;
        exerciseVideo9 = EncodedKeys.encUpperD0;

        // Slots 10 to 15 reuse the same resources, images and video keys as slots 1 to 6, in the
        // same order. The list therefore shows the first six exercises twice, with slots 7 to 9
        // between them.
        exerciseTitle10 = getResources().getString(R.string.est_06);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_06);
        exerciseGif10 = ExerciseImages.exerciseImage06;
        exerciseVideo10 = EncodedKeys.encLowerV;

        exerciseTitle11 = getResources().getString(R.string.est_30);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_30);
        exerciseGif11 = ExerciseImages.exerciseImage30;
        exerciseVideo11 = EncodedKeys.encUpperT;

        exerciseTitle12 = getResources().getString(R.string.est_39);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_39);
        exerciseGif12 = ExerciseImages.exerciseImage39;
        exerciseVideo12 = EncodedKeys.encLowerC0;

        exerciseTitle13 = getResources().getString(R.string.est_40);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_40);
        exerciseGif13 = ExerciseImages.exerciseImage40;
        exerciseVideo13 = EncodedKeys.encLowerD0;

        exerciseTitle14 = getResources().getString(R.string.est_41);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_41);
        exerciseGif14 = ExerciseImages.exerciseImage41;
        exerciseVideo14 = EncodedKeys.encLowerE0;

        exerciseTitle15 = getResources().getString(R.string.est_42);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_42);
        exerciseGif15 = ExerciseImages.exerciseImage42;
        exerciseVideo15 = EncodedKeys.encLowerF0;

        // Each title goes into the text view with the matching two-digit id. The slot number and
        // the view id must stay in step.
        TextView exerciseTitleText1 = findViewById(R.id.text01);
        exerciseTitleText1.setText(exerciseTitle1);
        TextView exerciseTitleText2 = findViewById(R.id.text02);
        exerciseTitleText2.setText(exerciseTitle2);
        TextView exerciseTitleText3 = findViewById(R.id.text03);
        exerciseTitleText3.setText(exerciseTitle3);
        TextView exerciseTitleText4 = findViewById(R.id.text04);
        exerciseTitleText4.setText(exerciseTitle4);
        TextView exerciseTitleText5 = findViewById(R.id.text05);
        exerciseTitleText5.setText(exerciseTitle5);
        TextView exerciseTitleText6 = findViewById(R.id.text06);
        exerciseTitleText6.setText(exerciseTitle6);
        TextView exerciseTitleText7 = findViewById(R.id.text07);
        exerciseTitleText7.setText(exerciseTitle7);
        TextView exerciseTitleText8 = findViewById(R.id.text08);
        exerciseTitleText8.setText(exerciseTitle8);
        TextView exerciseTitleText9 = findViewById(R.id.text09);
        exerciseTitleText9.setText(exerciseTitle9);
        TextView exerciseTitleText10 = findViewById(R.id.text10);
        exerciseTitleText10.setText(exerciseTitle10);
        TextView exerciseTitleText11 = findViewById(R.id.text11);
        exerciseTitleText11.setText(exerciseTitle11);
        TextView exerciseTitleText12 = findViewById(R.id.text12);
        exerciseTitleText12.setText(exerciseTitle12);
        TextView exerciseTitleText13 = findViewById(R.id.text13);
        exerciseTitleText13.setText(exerciseTitle13);
        TextView exerciseTitleText14 = findViewById(R.id.text14);
        exerciseTitleText14.setText(exerciseTitle14);
        TextView exerciseTitleText15 = findViewById(R.id.text15);
        exerciseTitleText15.setText(exerciseTitle15);

        // Glide loads each image reference into its row asynchronously, tied to this activity's
        // lifecycle.
        GifImageView gif1 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gif1);
        GifImageView gif2 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gif2);
        GifImageView gif3 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gif3);
        GifImageView gif4 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gif4);
        GifImageView gif5 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gif5);
        GifImageView gif6 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gif6);
        GifImageView gif7 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gif7);
        GifImageView gif8 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gif8);
        GifImageView gif9 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gif9);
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

        // All 15 rows show the same duration string. This screen has no per-exercise timing.
        TextView timerSeconds1 = findViewById(R.id.secs01);
        timerSeconds1.setText(exerciseSeconds);
        TextView timerSeconds2 = findViewById(R.id.secs02);
        timerSeconds2.setText(exerciseSeconds);
        TextView timerSeconds3 = findViewById(R.id.secs03);
        timerSeconds3.setText(exerciseSeconds);
        TextView timerSeconds4 = findViewById(R.id.secs04);
        timerSeconds4.setText(exerciseSeconds);
        TextView timerSeconds5 = findViewById(R.id.secs05);
        timerSeconds5.setText(exerciseSeconds);
        TextView timerSeconds6 = findViewById(R.id.secs06);
        timerSeconds6.setText(exerciseSeconds);
        TextView timerSeconds7 = findViewById(R.id.secs07);
        timerSeconds7.setText(exerciseSeconds);
        TextView timerSeconds8 = findViewById(R.id.secs08);
        timerSeconds8.setText(exerciseSeconds);
        TextView timerSeconds9 = findViewById(R.id.secs09);
        timerSeconds9.setText(exerciseSeconds);
        TextView timerSeconds10 = findViewById(R.id.secs10);
        timerSeconds10.setText(exerciseSeconds);
        TextView timerSeconds11 = findViewById(R.id.secs11);
        timerSeconds11.setText(exerciseSeconds);
        TextView timerSeconds12 = findViewById(R.id.secs12);
        timerSeconds12.setText(exerciseSeconds);
        TextView timerSeconds13 = findViewById(R.id.secs13);
        timerSeconds13.setText(exerciseSeconds);
        TextView timerSeconds14 = findViewById(R.id.secs14);
        timerSeconds14.setText(exerciseSeconds);
        TextView timerSeconds15 = findViewById(R.id.secs15);
        timerSeconds15.setText(exerciseSeconds);

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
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

        // Each row sets both flags. Any running countdown stops at its next tick, and its onFinish
        // cannot navigate. Because paused is true, onPause will not schedule an automatic restart,
        // so the user must press continue after returning. The extras keys "titulo", "desc", "gif"
        // and "video" are the interface to the detail screen.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm.putExtra("titulo", exerciseTitle1);
                intentDetElm.putExtra("desc", exerciseDesc1);
                intentDetElm.putExtra("gif", exerciseGif1);
                intentDetElm.putExtra("video", exerciseVideo1);
                startActivity(intentDetElm);
            }
        });
        // Same behaviour as the first row, using slot 2's data.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm2 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm2.putExtra("titulo", exerciseTitle2);
                intentDetElm2.putExtra("desc", exerciseDesc2);
                intentDetElm2.putExtra("gif", exerciseGif2);
                intentDetElm2.putExtra("video", exerciseVideo2);
                startActivity(intentDetElm2);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm3 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm3.putExtra("titulo", exerciseTitle3);
                intentDetElm3.putExtra("desc", exerciseDesc3);
                intentDetElm3.putExtra("gif", exerciseGif3);
                intentDetElm3.putExtra("video", exerciseVideo3);
                startActivity(intentDetElm3);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm4 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm4.putExtra("titulo", exerciseTitle4);
                intentDetElm4.putExtra("desc", exerciseDesc4);
                intentDetElm4.putExtra("gif", exerciseGif4);
                intentDetElm4.putExtra("video", exerciseVideo4);
                startActivity(intentDetElm4);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm5 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm5.putExtra("titulo", exerciseTitle5);
                intentDetElm5.putExtra("desc", exerciseDesc5);
                intentDetElm5.putExtra("gif", exerciseGif5);
                intentDetElm5.putExtra("video", exerciseVideo5);
                startActivity(intentDetElm5);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm6 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm6.putExtra("titulo", exerciseTitle6);
                intentDetElm6.putExtra("desc", exerciseDesc6);
                intentDetElm6.putExtra("gif", exerciseGif6);
                intentDetElm6.putExtra("video", exerciseVideo6);
                startActivity(intentDetElm6);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm7 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm7.putExtra("titulo", exerciseTitle7);
                intentDetElm7.putExtra("desc", exerciseDesc7);
                intentDetElm7.putExtra("gif", exerciseGif7);
                intentDetElm7.putExtra("video", exerciseVideo7);
                startActivity(intentDetElm7);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm8 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm8.putExtra("titulo", exerciseTitle8);
                intentDetElm8.putExtra("desc", exerciseDesc8);
                intentDetElm8.putExtra("gif", exerciseGif8);
                intentDetElm8.putExtra("video", exerciseVideo8);
                startActivity(intentDetElm8);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm9 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm9.putExtra("titulo", exerciseTitle9);
                intentDetElm9.putExtra("desc", exerciseDesc9);
                intentDetElm9.putExtra("gif", exerciseGif9);
                intentDetElm9.putExtra("video", exerciseVideo9);
                startActivity(intentDetElm9);
            }
        });
        // Slot 10 carries slot 1's exercise data, so both rows open identical detail screens.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm10 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm10.putExtra("titulo", exerciseTitle10);
                intentDetElm10.putExtra("desc", exerciseDesc10);
                intentDetElm10.putExtra("gif", exerciseGif10);
                intentDetElm10.putExtra("video", exerciseVideo10);
                startActivity(intentDetElm10);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm11 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm11.putExtra("titulo", exerciseTitle11);
                intentDetElm11.putExtra("desc", exerciseDesc11);
                intentDetElm11.putExtra("gif", exerciseGif11);
                intentDetElm11.putExtra("video", exerciseVideo11);
                startActivity(intentDetElm11);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm12 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm12.putExtra("titulo", exerciseTitle12);
                intentDetElm12.putExtra("desc", exerciseDesc12);
                intentDetElm12.putExtra("gif", exerciseGif12);
                intentDetElm12.putExtra("video", exerciseVideo12);
                startActivity(intentDetElm12);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm13 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm13.putExtra("titulo", exerciseTitle13);
                intentDetElm13.putExtra("desc", exerciseDesc13);
                intentDetElm13.putExtra("gif", exerciseGif13);
                intentDetElm13.putExtra("video", exerciseVideo13);
                startActivity(intentDetElm13);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm14 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm14.putExtra("titulo", exerciseTitle14);
                intentDetElm14.putExtra("desc", exerciseDesc14);
                intentDetElm14.putExtra("gif", exerciseGif14);
                intentDetElm14.putExtra("video", exerciseVideo14);
                startActivity(intentDetElm14);
            }
        });
        // The last row uses slot 15, which holds the same data as slot 6.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intentDetElm15 = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetElm15.putExtra("titulo", exerciseTitle15);
                intentDetElm15.putExtra("desc", exerciseDesc15);
                intentDetElm15.putExtra("gif", exerciseGif15);
                intentDetElm15.putExtra("video", exerciseVideo15);
                startActivity(intentDetElm15);
            }
        });

        // Barra de progreso
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill from the opposite end as the progress value
        // drops.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // This prompt stays until the first tick of a countdown clears it.
        statusText.setText(R.string.start);

        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Closing runs the same path as the back key, including setting finished and opening
        // Plan2Est.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonOp = findViewById(R.id.buttonMenu);
        buttonOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built with this activity and is not stored. This button does not
                // touch the countdown flags.
                MenuDialog customDialog = new MenuDialog(Dia11.this);

            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set, so the timer stops and onPause will not restart it when this
                // screen is covered. The user resumes with the continue button.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shows inside this activity, so onPause may not run. The paused flag
                // alone stops the timer, and closing the dialog does not restart it.
                paused = true;
                new InfoDialog(Dia11.this);
            }
        });

        ImageView buttonRecovery = findViewById(R.id.continuar);
        buttonRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press starts a fresh timer from the saved time. A second press while one is
                // running cancels that one first, so no parallel timer is left.
                startCountdown();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The announcement comes before the flag is set. The timer keeps running until its
                // next tick, and remainingMillis keeps the value from that last tick.
                if (preferences.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sn_pause);
                }
                paused = true;
            }
        });
        // Passes the launch intent to onNewIntent. This class adds no override, so the inherited
        // handling applies.
        onNewIntent(getIntent());
    }

    /**
     * ======================================================================
     * = InfoDialog                                                         =
     * ======================================================================
     *
     */
    public class InfoDialog {
        /**
         * The constructor builds and shows the dialog directly, and callers discard the object.
         * The dialog sits at the bottom at full width on a transparent background, with the
         * DialogAnimation style. It reads the static day and routine fields, so it needs onCreate
         * to have filled them first. setCancelable(true) lets the back key close it as well as the
         * OK button.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            Button button = dialog.findViewById(R.id.buttonOk);
            TextView textDia = dialog.findViewById(R.id.textDia);
            // The day number, the plan text and the routine name come from statics set in
            // onCreate. The plan text, routine name, description and coach text are resource ids,
            // not strings.
            textDia.setText(dayNumber);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(planesTextRes);
            TextView textRoutine = dialog.findViewById(R.id.textRutina);
            textRoutine.setText(routineNameRes);
            TextView textDescription = dialog.findViewById(R.id.textDesc);
            textDescription.setText(descriptionRes);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the 30 s exercise and 15 s rest values as text. Neither changes the running
            // countdown.
            textTimeEx.setText(exerciseSeconds);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachTextRes);
            // Dismissing only closes the dialog. The countdown stays paused, because the info
            // button set paused.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * The statics below are class-wide and shared by every instance. Each onCreate rewrites them,
     * and the info dialog, the exercise rows and onFinish read them.
     */
    public static int routineNameRes;
    public static int descriptionRes;
    public static int coachTextRes;
    public static String exerciseDesc1;
    /**
     * Set in onCreate but not read anywhere in this class.
     */
    public static int dayTitleRes;
    public static String exerciseDesc2;
    public static int planesTextRes;
    public static String exerciseDesc3;
    /**
     * The drawable shown in the header image view, set once in onCreate.
     */
    public static int imageRes;
    public static String exerciseDesc4;
    public static String exerciseDesc5;
    public static String exerciseDesc6;
    public static String exerciseDesc7;
    public static String exerciseDesc8;
    public static String exerciseDesc9;
    public static String exerciseDesc10;
    public static String exerciseDesc11;
    public static String exerciseDesc12;
    public static String exerciseDesc13;
    public static String exerciseDesc14;
    public static String exerciseDesc15;
    /**
     * Image references passed to Glide for the rows and sent as the "gif" extra. They come from
     * ExerciseImages.
     */
    public static String exerciseGif1;
    public static String exerciseGif2;
    public static String exerciseGif3;
    public static String exerciseGif4;
    public static String exerciseGif5;
    public static String exerciseGif6;
    public static String exerciseGif7;
    public static String exerciseGif8;
    public static String exerciseGif9;
    public static String exerciseGif10;
    public static String exerciseGif11;
    public static String exerciseGif12;
    public static String exerciseGif13;
    public static String exerciseGif14;
    public static String exerciseGif15;
    /**
     * Video keys from EncodedKeys, sent only as the "video" extra of the detail screen.
     */
    public static String exerciseVideo1;
    public static String exerciseVideo2;
    public static String exerciseVideo3;
    public static String exerciseVideo4;
    public static String exerciseVideo5;
    public static String exerciseVideo6;
    public static String exerciseVideo7;
    /**
     * Titles shown in the rows and sent as "titulo". Title 1 is also spoken when a countdown
     * finishes.
     */
    public static String exerciseTitle1;
    public static String exerciseVideo8;
    public static String exerciseTitle2;
    public static String exerciseVideo9;
    public static String exerciseTitle3;
    public static String exerciseVideo10;
    public static String exerciseTitle4;
    public static String exerciseVideo11;
    public static String exerciseTitle5;
    public static String exerciseVideo12;
    public static String exerciseTitle6;
    public static String exerciseVideo13;
    public static String exerciseTitle7;
    public static String exerciseVideo14;
    public static String exerciseTitle8;
    public static String exerciseVideo15;
    public static String exerciseTitle9;
    /**
     * A text value, shown in each row's seconds view and in the info dialog.
     */
    public static String exerciseSeconds;
    public static String exerciseTitle10;
    /**
     * Shown only in the info dialog. Nothing in this class times a rest period.
     */
    public static String restSeconds;
    public static String exerciseTitle11;
    /**
     * The day label for the header and the info dialog.
     */
    public static String dayNumber;
    public static String exerciseTitle12;
    public static String exerciseTitle13;
    public static String exerciseTitle14;
    public static String exerciseTitle15;
}
