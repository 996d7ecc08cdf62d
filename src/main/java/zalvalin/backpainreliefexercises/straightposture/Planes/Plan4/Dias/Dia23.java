/*
 * Shows one plan day as a list of fifteen exercises, each with a title, an animated image and a
 * length, and runs a short lead-in countdown that opens ActFrags and calls finishAffinity when it
 * ends. onCreate fills public static fields with the day's data, binds the views and wires every
 * button. startCountdown owns the TickCountdownTimer, which writes the time left back into
 * remainingMillis on each tick, so a later start continues from there. The paused and leaving
 * flags are the only stop signal: click handlers set them, the timer reads them, and
 * onPause/onResume use them to decide whether to restart the lead-in. InfoDialog reads the static
 * fields to show a summary sheet.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity for one day screen. All state lives in fields, so the click handlers, the timer
 * callbacks and the lifecycle methods coordinate only through paused, leaving, resumeCountdown and
 * remainingMillis.
 */
public class Dia23 extends AppCompatActivity {

    /**
     * Counts the lead-in down. onTick sets it to the time left divided by 100, so a full 10,000 ms
     * lead-in starts at 100 and onFinish sets it to 0.
     */
    private ProgressBar progressBar;
    /**
     * timerText shows whole seconds left. timerLabel holds the start text from onCreate until the
     * first tick clears it.
     */
    private TextView timerText, timerLabel;

    /**
     * Created and initialised near the end of onCreate. It is null before that, but startCountdown
     * and the pause handler are reached only through clicks and onResume, which come after
     * onCreate returns.
     */
    private SpeechHelper voiceGuide = null;
    /**
     * Checked on every tick. If either flag is set, the running timer cancels itself.
     */
    private boolean paused = false, leaving = false;
    /**
     * At most one live timer. startCountdown cancels the old one before replacing it, and onPause
     * cancels it without setting it to null, so it stays non-null after the first start even when
     * stopped.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a timer exists and neither flag is set. onResume uses it once and
     * then clears it.
     */
    private boolean resumeCountdown = false;
    /**
     * 100 * 100 = 10,000 ms, a 10 second lead-in on the first start. Only onTick updates it and
     * nothing here resets it, so after a stop the next startCountdown continues from the last
     * ticked value, not from 10,000.
     */
    private long remainingMillis = 100 * 100;

    /**
     * Assigned in onCreate after the click listeners are attached but before any of them can fire.
     * startCountdown and the pause handler read its "pito" and "voz" flags, both defaulting to
     * true.
     */
    private SharedPreferences preferences;

    /**
     * Static, so every instance shares one copy and each onCreate overwrites it. Slot N (title,
     * description, gif, video) feeds row N: text0N, gif0N and layoutEjer0N. exerciseSeconds and
     * restSeconds are kept as text for display.
     */
    public static String dayNumber,
            restSeconds,
            exerciseSeconds,
            exerciseVideo1,
            exerciseVideo2,
            exerciseVideo3,
            exerciseVideo4,
            exerciseVideo5,
            exerciseVideo6,
            exerciseVideo7,
            exerciseVideo8,
            exerciseVideo9,
            exerciseVideo10,
            exerciseVideo11,
            exerciseVideo12,
            exerciseVideo13,
            exerciseVideo14,
            exerciseVideo15,
            exerciseTitle1,
            exerciseTitle2,
            exerciseTitle3,
            exerciseTitle4,
            exerciseTitle5,
            exerciseTitle6,
            exerciseTitle7,
            exerciseTitle8,
            exerciseTitle9,
            exerciseTitle10,
            exerciseTitle11,
            exerciseTitle12,
            exerciseTitle13,
            exerciseTitle14,
            exerciseTitle15,
            exerciseDesc1,
            exerciseDesc2,
            exerciseDesc3,
            exerciseDesc4,
            exerciseDesc5,
            exerciseDesc6,
            exerciseDesc7,
            exerciseDesc8,
            exerciseDesc9,
            exerciseDesc10,
            exerciseDesc11,
            exerciseDesc12,
            exerciseDesc13,
            exerciseDesc14,
            exerciseDesc15,
            exerciseGif1,
            exerciseGif2,
            exerciseGif3,
            exerciseGif4,
            exerciseGif5,
            exerciseGif6,
            exerciseGif7,
            exerciseGif8,
            exerciseGif9,
            exerciseGif10,
            exerciseGif11,
            exerciseGif12,
            exerciseGif13,
            exerciseGif14,
            exerciseGif15;

    /**
     * Resource ids rather than text. setText(int) resolves titleRes, descRes, coachRes and planRes
     * when the screen and InfoDialog are filled.
     */
    public static int dayTitleRes,
            titleRes, descRes,
            coachRes, planRes,
            imageRes;

    // ---------------- COUNTDOWN ----------------
    private void startCountdown() {
        // Both flags are cleared first. Otherwise a timer started after a pause or an exercise tap
        // would cancel itself on its very first tick.
        paused = false;
        leaving = false;

        // Without this cancel, tapping continuar twice would leave two timers running. Both would
        // write remainingMillis and the views, and each would reach onFinish and open ActFrags.
        if (timer != null) {
            timer.cancel();
        }
        // remainingMillis sets the length: 10,000 on the first run, or for example 6,300 if the
        // last tick before a pause stored 6,300. The second argument, 100, is the tick spacing in
        // the same unit.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are read only here and in onFinish, so a pause takes effect at the
                // next tick, up to one interval later. Returning here skips the store below, so
                // remainingMillis keeps the previous tick's value.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Integer division drops the fraction: 9,950 shows "9" and 999 shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                timerLabel.setText("");
                // The cast cannot overflow because millisUntilFinished never exceeds the starting
                // value: 10,000 / 100 = 100, and 4,250 gives 42.
                progressBar.setProgress((int) (millisUntilFinished / 100));
                // This store is what lets continuar and onResume pick up where the lead-in
                // stopped.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // If either flag was set during the last interval, the lead-in ends silently and
                // stays on this screen.
                if (paused || leaving) {
                    return;
                }
                // "pito" and "voz" default to true when never stored, so the alert sound and
                // speech are on unless the settings turned them off.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Announces slot 1, the first row of the list, whose title onCreate loaded.
                    voiceGuide.speak(exerciseTitle1);
                }
                progressBar.setProgress(0);

                // ActFrags is started first. finishAffinity then finishes this activity and the
                // ones below it in the task that share its affinity, so backing out of ActFrags
                // does not return here.
                Intent itemIntent = new Intent(Dia23.this, ActFrags.class);
                startActivity(itemIntent);
                // (0, 0) switches off the enter and exit animations for this change of screen.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // Spoken every time startCountdown runs, including resumes from continuar or onResume, not
        // only on the first start.
        if (preferences.getBoolean("voz", true)) {
            voiceGuide.speak(getResources().getString(R.string.start2));
        }
    }

    @Override
    public void onBackPressed() {
        // leaving is set before finish. A tick that arrives before teardown then cancels the
        // timer, onFinish does nothing, and onPause does not arm a resume.
        leaving = true;
        finish();
        // The close button routes here too, so both exits open Plan4Est.
        startActivity(new Intent(this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // onTick stops only when a flag is set. Without this cancel the timer would keep running
        // while the screen is hidden and could reach onFinish and open ActFrags in the background.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is false after a user pause, an exercise tap, opening settings or opening info,
        // because each sets paused first. Those cases wait for continuar.
        if (resumeCountdown) {
            // Cleared before restarting, so the decision is made afresh at the next onPause.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, which keeps this screen upright.
        setRequestedOrientation(1);
        // Every findViewById below needs its id in this layout. A missing id gives null, and the
        // cast or call that follows fails.
        setContentView(R.layout.activity_clase_est_planes);

        // dayNumber is a string and is shown as text in textDia and in InfoDialog.
        dayNumber = "23";
        dayTitleRes = R.string.dia23;
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_04;

        // The header image comes from a drawable resource stored in the static imageRes.
        imageRes = R.drawable.est_plans_04;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // These strings are shown as they are in every secs row and in InfoDialog. The lead-in
        // length comes from remainingMillis, not from these.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each four-line block fills one slot. The block order sets the row order on screen and
        // decides which title onFinish announces (slot 1), so changing an exercise means changing
        // all four lines of its block.
        exerciseTitle1 = getResources().getString(R.string.est_50);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_50);
        // The gif value from ExerciseImages goes both to Glide for the row image and, as the "gif"
        // extra, to DetailActCls.
        exerciseGif1 = ExerciseImages.exerciseImage50;
        // The video value is copied from EncodedKeys unchanged and is only passed on as the
        // "video" extra.
        exerciseVideo1 = EncodedKeys.encLowerN0;

        exerciseTitle2 = getResources().getString(R.string.est_51);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_51);
        exerciseGif2 = ExerciseImages.exerciseImage51;
        exerciseVideo2 = EncodedKeys.encLowerO0;

        exerciseTitle3 = getResources().getString(R.string.est_37);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_37);
        exerciseGif3 = ExerciseImages.exerciseImage37;
        exerciseVideo3 = EncodedKeys.encLowerA0;

        exerciseTitle4 = getResources().getString(R.string.est_38);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_38);
        exerciseGif4 = ExerciseImages.exerciseImage38;
        exerciseVideo4 = EncodedKeys.encLowerB0;

        exerciseTitle5 = getResources().getString(R.string.est_75);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_75);
        exerciseGif5 = ExerciseImages.exerciseImage75;
        exerciseVideo5 = EncodedKeys.encUpperM0;

        exerciseTitle6 = getResources().getString(R.string.est_76);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_76);
        exerciseGif6 = ExerciseImages.exerciseImage76;
        exerciseVideo6 = EncodedKeys.encUpperN0;

        exerciseTitle7 = getResources().getString(R.string.est_06);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_06);
        exerciseGif7 = ExerciseImages.exerciseImage06;
        exerciseVideo7 = EncodedKeys.encLowerV;

        exerciseTitle8 = getResources().getString(R.string.est_07);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_07);
        exerciseGif8 = ExerciseImages.exerciseImage07;
        exerciseVideo8 = EncodedKeys.encLowerW;

        exerciseTitle9 = getResources().getString(R.string.est_35);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_35);
        exerciseGif9 = ExerciseImages.exerciseImage35;
        exerciseVideo9 = EncodedKeys.encUpperY;

        exerciseTitle10 = getResources().getString(R.string.est_36);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_36);
        exerciseGif10 = ExerciseImages.exerciseImage36;
        exerciseVideo10 = EncodedKeys.encUpperZ;

        exerciseTitle11 = getResources().getString(R.string.est_40);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_40);
        exerciseGif11 = ExerciseImages.exerciseImage40;
        exerciseVideo11 = EncodedKeys.encLowerD0;

        exerciseTitle12 = getResources().getString(R.string.est_63);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_63);
        exerciseGif12 = ExerciseImages.exerciseImage63;
        exerciseVideo12 = EncodedKeys.encUpperA0;

        exerciseTitle13 = getResources().getString(R.string.est_39);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_39);
        exerciseGif13 = ExerciseImages.exerciseImage39;
        exerciseVideo13 = EncodedKeys.encLowerC0;

        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        exerciseGif14 = ExerciseImages.exerciseImage14;
        exerciseVideo14 = EncodedKeys.encUpperD;

        exerciseTitle15 = getResources().getString(R.string.est_30);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_30);
        exerciseGif15 = ExerciseImages.exerciseImage30;
        exerciseVideo15 = EncodedKeys.encUpperT;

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

        // Glide.with(this) ties each load to this activity's lifecycle, so pending image requests
        // stop when it is destroyed.
        final GifImageView imageGif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(imageGif01);
        final GifImageView imageGif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(imageGif02);
        final GifImageView imageGif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(imageGif03);
        final GifImageView imageGif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(imageGif04);
        final GifImageView imageGif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(imageGif05);
        final GifImageView imageGif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(imageGif06);
        final GifImageView imageGif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(imageGif07);
        final GifImageView imageGif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(imageGif08);
        final GifImageView imageGif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(imageGif09);
        final GifImageView imageGif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(imageGif10);
        final GifImageView imageGif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(imageGif11);
        final GifImageView imageGif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(imageGif12);
        final GifImageView imageGif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(imageGif13);
        final GifImageView imageGif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(imageGif14);
        final GifImageView imageGif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(imageGif15);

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

        // The fifteen row containers. Each gets a click listener that opens the detail screen for
        // its slot.
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Setting both flags makes the running lead-in cancel at its next tick and stops onPause
        // from arming a resume. After returning, continuar restarts from remainingMillis.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                // The keys "titulo", "desc", "gif" and "video" must match the keys the receiving
                // activity reads from the intent.
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle1);
                itemIntent.putExtra("desc", exerciseDesc1);
                itemIntent.putExtra("gif", exerciseGif1);
                itemIntent.putExtra("video", exerciseVideo1);
                startActivity(itemIntent);
            }
        });

        // Same steps as row 1, using slot 2's fields. Each row reads its own numbered fields, so a
        // copy-paste slip would open the wrong exercise.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle2);
                itemIntent.putExtra("desc", exerciseDesc2);
                itemIntent.putExtra("gif", exerciseGif2);
                itemIntent.putExtra("video", exerciseVideo2);
                startActivity(itemIntent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle3);
                itemIntent.putExtra("desc", exerciseDesc3);
                itemIntent.putExtra("gif", exerciseGif3);
                itemIntent.putExtra("video", exerciseVideo3);
                startActivity(itemIntent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle4);
                itemIntent.putExtra("desc", exerciseDesc4);
                itemIntent.putExtra("gif", exerciseGif4);
                itemIntent.putExtra("video", exerciseVideo4);
                startActivity(itemIntent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle5);
                itemIntent.putExtra("desc", exerciseDesc5);
                itemIntent.putExtra("gif", exerciseGif5);
                itemIntent.putExtra("video", exerciseVideo5);
                startActivity(itemIntent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle6);
                itemIntent.putExtra("desc", exerciseDesc6);
                itemIntent.putExtra("gif", exerciseGif6);
                itemIntent.putExtra("video", exerciseVideo6);
                startActivity(itemIntent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle7);
                itemIntent.putExtra("desc", exerciseDesc7);
                itemIntent.putExtra("gif", exerciseGif7);
                itemIntent.putExtra("video", exerciseVideo7);
                startActivity(itemIntent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle8);
                itemIntent.putExtra("desc", exerciseDesc8);
                itemIntent.putExtra("gif", exerciseGif8);
                itemIntent.putExtra("video", exerciseVideo8);
                startActivity(itemIntent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle9);
                itemIntent.putExtra("desc", exerciseDesc9);
                itemIntent.putExtra("gif", exerciseGif9);
                itemIntent.putExtra("video", exerciseVideo9);
                startActivity(itemIntent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle10);
                itemIntent.putExtra("desc", exerciseDesc10);
                itemIntent.putExtra("gif", exerciseGif10);
                itemIntent.putExtra("video", exerciseVideo10);
                startActivity(itemIntent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle11);
                itemIntent.putExtra("desc", exerciseDesc11);
                itemIntent.putExtra("gif", exerciseGif11);
                itemIntent.putExtra("video", exerciseVideo11);
                startActivity(itemIntent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle12);
                itemIntent.putExtra("desc", exerciseDesc12);
                itemIntent.putExtra("gif", exerciseGif12);
                itemIntent.putExtra("video", exerciseVideo12);
                startActivity(itemIntent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle13);
                itemIntent.putExtra("desc", exerciseDesc13);
                itemIntent.putExtra("gif", exerciseGif13);
                itemIntent.putExtra("video", exerciseVideo13);
                startActivity(itemIntent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle14);
                itemIntent.putExtra("desc", exerciseDesc14);
                itemIntent.putExtra("gif", exerciseGif14);
                itemIntent.putExtra("video", exerciseVideo14);
                startActivity(itemIntent);
            }
        });

        // The last row. Every row from 01 to 15 keeps the same flag handling, so the lead-in
        // behaves the same whichever exercise is opened.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent itemIntent = new Intent(Dia23.this.getApplicationContext(), DetailActCls.class);
                itemIntent.putExtra("titulo", exerciseTitle15);
                itemIntent.putExtra("desc", exerciseDesc15);
                itemIntent.putExtra("gif", exerciseGif15);
                itemIntent.putExtra("video", exerciseVideo15);
                startActivity(itemIntent);
            }
        });

        // Bound after the listeners, but before any tick can touch them, because a timer starts
        // only from a click or from onResume.
        progressBar = findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it fills and drains from the opposite end.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // This start text stays until the first onTick replaces it with an empty string.
        timerLabel.setText(R.string.start);

        // Each activity creates and initialises its own SpeechHelper with itself as the context.
        voiceGuide = new SpeechHelper();
        voiceGuide.init(this);

        // --- CERRAR BUTTON ---
        (findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button reuses the back path, so it also sets leaving and opens
                // Plan4Est.
                onBackPressed();
            }
        });

        // --- MENU BUTTON ---
        (findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            // Opens MenuDialog without touching the flags, so a running lead-in keeps counting
            // while the menu is shown.
            @Override
            public void onClick(View view) {new MenuDialog(Dia23.this);
            }
        });

        //editar configuracion
        (findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set. That is still enough for onPause to skip the resume, so
                // after returning from settings the lead-in waits for continuar. Changed "pito" or
                // "voz" values are read live at the next use.
                paused = true;
                Intent itemIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(itemIntent);
            }
        });

        //preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //info details
        (findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paused is set before the dialog opens, so the lead-in stops at its next tick.
                // Dismissing the dialog does not restart it.
                paused = true;
                new InfoDialog(Dia23.this);
            }
        });

        //continuar button
        (findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler serves both the first start and every resume after a stop. A tap
                // while the lead-in is running replaces the timer without losing time, because it
                // restarts from the last stored value.
                startCountdown();
            }
        });

        //pausa button
        (findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken notice comes first. The flag below stops the timer at its next tick,
                // and remainingMillis keeps the resume point.
                if (preferences.getBoolean("voz", true)) {
                    voiceGuide.speak(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * An inner class, so it can read the activity's static day data. All the work, including
     * show(), happens in the constructor, so creating it is its whole use.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets the back key or a tap outside close the sheet as well as
            // buttonOk.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background draw the visible
            // sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Sized after setContentView, so the sheet spans the full width and only wraps its
            // height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity together with the DialogAnimation style anchors the sheet to the
            // bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            (dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                // OK only dismisses the sheet. The lead-in stays stopped until continuar.
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // show() comes last, after every TextView is filled, so the sheet never appears with
            // empty fields.
            dialog.show();
        }
    }
}
