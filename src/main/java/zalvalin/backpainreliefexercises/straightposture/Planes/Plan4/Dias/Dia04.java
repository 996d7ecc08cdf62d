/*
 * Runs the day-4 screen of a stretching plan. It fills shared static fields with fifteen exercise
 * entries (title, description, image and video value), lists them, and offers a 10-second lead-in
 * countdown before the workout. The continue button calls startCountdown, which builds a fresh
 * TickCountdownTimer from remainingMillis. The pause, info, settings, back and row handlers set
 * the paused and finished flags, and those flags make the running timer cancel itself. onPause and
 * onResume carry a live countdown across the screen being hidden. When the countdown ends it can
 * beep and speak the first exercise title, then it opens ActFrags and closes this screen.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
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

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * onCreate must run before any handler or timer callback can fire, because it assigns preferences,
 * voiceSpeaker and the three timer views that startCountdown and the click handlers read.
 */
public class Dia04 extends AppCompatActivity {

    /**
     * Per-exercise values numbered 01 to 15 by list position, plus the day label and the exercise
     * and rest durations as display strings. Because they are public and static, each onCreate of
     * this class overwrites them and any class can read the latest values.
     */
    public static String exerciseGif07,
            exerciseGif08, exerciseGif09, exerciseGif10, exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15,
            exerciseTitle02,
            exerciseTitle03,
            exerciseTitle04,
            exerciseTitle05,
            exerciseTitle06,
            exerciseTitle07,
            exerciseTitle08,
            exerciseTitle09,
            exerciseTitle10,
            exerciseTitle11,
            exerciseTitle12,
            exerciseTitle13,
            exerciseTitle14,
            exerciseTitle15,
            dayNumber, exerciseSeconds, restSeconds, exerciseGif01, exerciseVideo01, exerciseTitle01, exerciseDesc01,
            exerciseVideo07, exerciseVideo08, exerciseVideo09, exerciseVideo10, exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15,
            exerciseGif05, exerciseVideo05, exerciseGif02, exerciseVideo02, exerciseDesc05, exerciseDesc04, exerciseDesc03, exerciseDesc02,
            exerciseDesc07, exerciseGif06, exerciseVideo06, exerciseDesc06, exerciseDesc09, exerciseDesc08,
            exerciseGif03, exerciseVideo03,
            exerciseGif04, exerciseVideo04;
    /**
     * String and drawable resource ids for the header and the info dialog; passing these ints to
     * setText resolves them as string resources.
     */
    public static int descResId, imageResId, dayResId, routineResId, plansResId, coachResId;
    /**
     * Descriptions for positions 10 to 15, declared apart from the others but filled and read in
     * the same way.
     */
    public static String exerciseDesc10, exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;
    /**
     * Created and initialised in onCreate; speak is only reached when the voz preference is on,
     * and that preference defaults to true.
     */
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by the pause, info, settings and row taps. It makes the running timer cancel on its next
     * tick and makes onFinish do nothing, while remainingMillis keeps the time left for the next
     * start.
     */
    private boolean paused = false;
    /**
     * Only the latest timer is kept; startCountdown cancels it before replacing it so two timers
     * never count down together.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a live countdown was cut off by the screen leaving, and read once
     * in the next onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by row taps alongside paused; startCountdown clears both flags again.
     */
    private boolean finished = false;
    /**
     * Default shared preferences, read for the pito and voz keys, which gate the alert sound and
     * the spoken messages; both default to true when unset.
     */
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView startLabel;
    /**
     * Time left in the lead-in in milliseconds. It starts at 10000 (10 s), is updated on every
     * tick that is not stopped, and is where a restarted timer begins.
     */
    private long remainingMillis = 10000;

    /**
     * Starts or restarts the lead-in from remainingMillis with a tick every 100 ms. Calling it
     * while a timer runs cancels the old one and starts over from the last recorded time, not from
     * 10 s.
     */
    private void startCountdown() {
        // Both flags must be cleared before the new timer starts, or its first tick would see a
        // stale true and cancel at once.
        paused = false;
        finished = false;

        if (timer != null) {
            timer.cancel();
        }
        // Worked values: at 4250 ms left the tick shows 4 (4250 / 1000 in integer division) and
        // sets progress to 42 (4250 / 100).
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Setting either flag stops the running timer: it cancels
                // itself on its next tick, and remainingMillis keeps the value from the last tick
                // that was not cancelled.
                if (paused || finished) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // tiempo restante visible
                    startLabel.setText(""); // oculta texto “START”
                    progressBar.setProgress((int) (millisUntilFinished / 100)); // se llena de 100 a 0
                    // This is the only place the time left is saved, so a stop flag freezes it at
                    // the last shown value and the next start continues from there.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A stop that arrives between the last tick and the end still wins, so no sound,
                // speech or navigation happens.
                if (paused || finished) {
                    return;
                }
                // The alert sound plays only when the pito preference is on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // Announces the first exercise by name just before the workout screen opens.
                    String mensaje = exerciseTitle01;
                    voiceSpeaker.speak(mensaje);
                }
                // Empties the bar explicitly, because the last tick can leave it above zero; a
                // last tick at 150 ms leaves it at 1.
                progressBar.setProgress(0);
                // Opens ActFrags with no transition animation. finishAffinity then closes this
                // activity and the ones below it in the task that share its affinity, so going
                // back from the workout does not return to this list.
                Intent i = new Intent(Dia04.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The start message is spoken after the timer starts. It is spoken on every call,
        // including resumes after a pause and restarts from onResume.
        timer.start();

        if (preferences.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.start2);
            voiceSpeaker.speak(msg);
        }
    }

    /**
     * Replaces the default back handling. Setting finished stops a running lead-in, because its
     * next tick cancels and onFinish is skipped. This screen then closes and Plan4Est opens in its
     * place; the close button also routes here.
     */
    @Override
    public void onBackPressed() {
        finished = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !finished;
        // Without this cancel, a timer that kept counting could reach onFinish and open ActFrags
        // while this screen is not shown. If the user had paused, resumeCountdown stays false and
        // the countdown waits for the continue button.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * On the first onResume after onCreate the flag is false, so nothing starts by itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before restarting, so a later resume with no countdown lost in
            // between does not start one.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Builds the whole screen in a fixed order: header, exercise data, list views, row handlers,
     * timer views, speech, buttons and preferences. Portrait is requested before the layout is
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header values for day 4, shown here and again in InfoDialog.
        dayNumber = "4";
        dayResId = R.string.dia4;
        routineResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientoa;
        plansResId = R.string.est_plans_04;
        imageResId = R.drawable.est_plans_04;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineResId);
        ((TextView) findViewById(R.id.desc)).setText(descResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Durations as display strings in seconds. exerciseSeconds is shown beside every row and
        // both values go to InfoDialog; nothing in this class counts them down.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each block of four fills one list position from a string resource pair, an
        // ExerciseImages entry and an EncodedKeys entry. The position number ties together the row
        // text, the image view and the extras sent on tap.
        exerciseTitle01 = getResources().getString(R.string.est_69);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_69);
        exerciseGif01 = ExerciseImages.exerciseImage69;
        exerciseVideo01 = EncodedKeys.encUpperG0;


        exerciseTitle02 = getResources().getString(R.string.est_63);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_63);
        exerciseGif02 = ExerciseImages.exerciseImage63;
        exerciseVideo02 = EncodedKeys.encUpperA0;

        exerciseTitle03 = getResources().getString(R.string.est_75);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_75);
        exerciseGif03 = ExerciseImages.exerciseImage75;
        exerciseVideo03 = EncodedKeys.encUpperM0;

        exerciseTitle04 = getResources().getString(R.string.est_76);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_76);
        exerciseGif04 = ExerciseImages.exerciseImage76;
        exerciseVideo04 = EncodedKeys.encUpperN0;

        exerciseTitle05 = getResources().getString(R.string.est_19);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_19);
        exerciseGif05 = ExerciseImages.exerciseImage19;
        exerciseVideo05 = EncodedKeys.encUpperI;

        exerciseTitle06 = getResources().getString(R.string.est_20);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_20);
        exerciseGif06 = ExerciseImages.exerciseImage20;
        exerciseVideo06 = EncodedKeys.encUpperJ;

        exerciseTitle07 = getResources().getString(R.string.est_10);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_10);
        exerciseGif07 = ExerciseImages.exerciseImage10;
        exerciseVideo07 = EncodedKeys.encLowerZ;

        exerciseTitle08 = getResources().getString(R.string.est_11);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_11);
        exerciseGif08 = ExerciseImages.exerciseImage11;
        exerciseVideo08 = EncodedKeys.encUpperA;

        exerciseTitle09 = getResources().getString(R.string.est_26);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_26);
        exerciseGif09 = ExerciseImages.exerciseImage26;
        exerciseVideo09 = EncodedKeys.encUpperP;

        exerciseTitle10 = getResources().getString(R.string.est_27);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_27);
        exerciseGif10 = ExerciseImages.exerciseImage27;
        exerciseVideo10 = EncodedKeys.encUpperQ;

        exerciseTitle11 = getResources().getString(R.string.est_02);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_02);
        exerciseGif11 = ExerciseImages.exerciseImage02;
        exerciseVideo11 = EncodedKeys.encLowerR;

        // Positions 12 and 13 repeat the entries of 9 and 10, and position 15 repeats position 1,
        // so those rows show and open the same exercises.
        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;

        exerciseTitle13 = getResources().getString(R.string.est_27);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_27);
        exerciseGif13 = ExerciseImages.exerciseImage27;
        exerciseVideo13 = EncodedKeys.encUpperQ;

        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        exerciseGif14 = ExerciseImages.exerciseImage14;
        exerciseVideo14 = EncodedKeys.encUpperD;

        exerciseTitle15 = getResources().getString(R.string.est_69);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_69);
        exerciseGif15 = ExerciseImages.exerciseImage69;
        exerciseVideo15 = EncodedKeys.encUpperG0;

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

        // Glide loads each image value into its GifImageView, and Glide.with(this) ties each load
        // to this activity's lifecycle.
        final GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif01).into(gifImageView01);
        final GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif02).into(gifImageView02);
        final GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif03).into(gifImageView03);
        final GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif04).into(gifImageView04);
        final GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif05).into(gifImageView05);
        final GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif06).into(gifImageView06);
        final GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif07).into(gifImageView07);
        final GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif08).into(gifImageView08);
        final GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif09).into(gifImageView09);
        final GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifImageView10);
        final GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifImageView11);
        final GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifImageView12);
        final GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifImageView13);
        final GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifImageView14);
        final GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifImageView15);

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

        // Row containers by position; each one gets a click handler that opens that position's
        // detail.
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

        // Each row handler sets both stop flags before opening DetailActCls, so a running lead-in
        // cancels on its next tick and onPause does not queue a resume; the user must press
        // continue to go on.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                paused = true;
                finished = true;

                // The intent is built from the application context but started through this
                // activity, so DetailActCls opens on top of this screen in the same task. Its
                // extras use the keys titulo, desc, gif and video.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGif01);
                intent.putExtra("video", exerciseVideo01);
                startActivity(intent);
            }
        });

        // Same pattern as row 01, using position 02's values.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", exerciseGif02);
                intent.putExtra("video", exerciseVideo02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", exerciseGif03);
                intent.putExtra("video", exerciseVideo03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", exerciseGif04);
                intent.putExtra("video", exerciseVideo04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", exerciseGif05);
                intent.putExtra("video", exerciseVideo05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", exerciseGif06);
                intent.putExtra("video", exerciseVideo06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", exerciseGif07);
                intent.putExtra("video", exerciseVideo07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", exerciseGif08);
                intent.putExtra("video", exerciseVideo08);
                startActivity(intent);
            }
        });
        // Rows 09 and 12 send identical extras, as do rows 10 and 13.
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", exerciseGif09);
                intent.putExtra("video", exerciseVideo09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });

        // Row 15 sends the same extras as row 01.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        // The timer views are looked up within onCreate, before any click can call startCountdown,
        // which needs all three.
        progressBar = findViewById(R.id.progressBar);
        // Turned 180 degrees so that the bar's falling progress shrinks toward the opposite side
        // from a normal bar.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        startLabel = findViewById(R.id.timer2);
        // The START label is cleared by the first tick of a running countdown.
        startLabel.setText(R.string.start);

        // The helper must be initialised here, before startCountdown, onFinish or the pause
        // handler call speak.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);

        // Delegates to onBackPressed so closing and back share the same stop and navigation steps.
        ImageView bClose = findViewById(R.id.buttonClose);
        bClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The menu touches neither flag, so a running lead-in keeps counting while the menu is
        // open.
        ImageView bMenu = findViewById(R.id.buttonMenu);
        bMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new MenuDialog(Dia04.this);
            }
        });

        // Only paused is set, so the lead-in stops while finished stays false; onPause then sees
        // paused and does not queue a resume.
        ImageView bAdjustar = findViewById(R.id.buttonEditar);
        bAdjustar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the handlers are registered but still within onCreate, before any click
        // or timer callback can read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Stops the lead-in through paused and shows the day's info; closing the dialog does not
        // restart the countdown.
        ImageView bInfo = findViewById(R.id.buttonInfo);
        bInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                new InfoDialog(Dia04.this);
            }
        });

        // The countdown never starts on its own; it begins or resumes from this button, and
        // onResume only resumes one that was running when the screen was hidden.
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startCountdown();
            }
        });

        // Pause speaks its message when voz is on, then sets paused. remainingMillis keeps its
        // last tick, so continue resumes from there. With no countdown running, pause only speaks
        // and sets the flag, which the next startCountdown clears.
        ImageView bPausa = findViewById(R.id.pausa);


        bPausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(msg);
                }
                paused = true;
            }
        });

        // Hands the launch intent to onNewIntent; this class does not override it, so only the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Day-info dialog that is built and shown from its constructor. It reads the static values
     * onCreate stores, so it must be created after onCreate has filled them, as the info button's
     * timing ensures.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView on the
            // dialog.
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            // Colour 0 is fully transparent, so only the layout's own background is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and
            // is as tall as its content.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // 80 is Gravity.BOTTOM, which anchors the dialog to the bottom edge, where the
            // DialogAnimation style plays.
            dialog.getWindow().setGravity(80);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);

            // OK only dismisses; because the dialog is cancelable, the back key also closes it.
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown at once and the InfoDialog object is not kept by the caller;
            // nothing unpauses the countdown when the dialog closes.
            dialog.show();
        }
    }
}
