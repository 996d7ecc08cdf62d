/*
 * Shows day 24 of a stretching plan as fifteen exercise rows, each with a title, an animated image
 * and a duration, and runs a short start countdown that moves on to ActFrags when it reaches zero.
 * onCreate fills the public static fields, writes them into the views and wires every button.
 * startCountdown, the pause and exercise-row handlers, onBackPressed, onPause and onResume all
 * share the paused, stopped, resumeCountdown and remainingMillis fields; these decide whether the
 * running TickCountdownTimer keeps ticking, stops itself, or is rebuilt later from the time left.
 * InfoDialog reads the static fields back to show a summary of the day.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia24 extends AppCompatActivity {
    /**
     * Each exercise has four static fields: title, description, GIF and video. Being static, they
     * are shared by every instance and overwritten by each onCreate. InfoDialog and the row click
     * handlers read them after onCreate has filled them.
     */
    public static String exercise1Title;
    public static String exercise2Title;
    public static String exercise3Title;
    public static String exercise4Title;
    public static String exercise5Title;
    public static String exercise6Title;
    public static String exercise7Title;
    public static String exercise8Title;
    public static String exercise9Title;
    public static String exercise10Title;
    public static String exercise11Title;
    public static String exercise12Title;
    public static String exercise13Title;
    public static String exercise14Title;
    public static String exercise15Title;
    public static String exercise1Desc;
    public static String exercise2Desc;
    public static String exercise3Desc;
    public static String exercise4Desc;
    public static String exercise5Desc;
    public static String exercise6Desc;
    public static String exercise7Desc;
    public static String exercise8Desc;
    public static String exercise9Desc;
    public static String exercise10Desc;
    public static String exercise11Desc;
    public static String exercise12Desc;
    public static String exercise13Desc;
    public static String exercise14Desc;
    public static String exercise15Desc;
    public static String exercise1Gif;
    public static String exercise2Gif;
    public static String exercise3Gif;
    public static String exercise4Gif;
    public static String exercise5Gif;
    public static String exercise6Gif;
    public static String exercise7Gif;
    public static String exercise8Gif;
    public static String exercise9Gif;
    public static String exercise10Gif;
    public static String exercise11Gif;
    public static String exercise12Gif;
    public static String exercise13Gif;
    public static String exercise14Gif;
    public static String exercise15Gif;
    public static String exercise1Video;
    public static String exercise2Video;
    public static String exercise3Video;
    public static String exercise4Video;
    public static String exercise5Video;
    public static String exercise6Video;
    public static String exercise7Video;
    public static String exercise8Video;
    public static String exercise9Video;
    public static String exercise10Video;
    public static String exercise11Video;
    public static String exercise12Video;
    public static String exercise13Video;
    public static String exercise14Video;
    public static String exercise15Video;
    /**
     * Kept as display strings, not numbers. They only fill text views; the countdown below does
     * not use them.
     */
    public static String secondsPerExercise;
    public static String secondsRest;
    public static String dayNumber;
    /**
     * String and drawable resource IDs chosen in onCreate. InfoDialog passes several of them to
     * setText(int), which looks up the resource, so they must be set before the dialog can open.
     */
    public static int imageResId;
    public static int routineLabelResId;
    public static int descriptionResId;
    public static int coachLabelResId;
    public static int titleResId;
    public static int planesLabelResId;
    /**
     * Stays null until onCreate creates and initialises it. Every speak call runs later, from a
     * click, a timer callback or onResume.
     */
    private SpeechHelper voiceSpeaker = null;
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView timerLabel;
    /**
     * Read for the "pito" (beep) and "voz" (voice) switches. Both default to true when the key has
     * never been saved.
     */
    private SharedPreferences preferences;
    /**
     * Set by the pause, edit, info and exercise-row handlers. The timer does not stop at once: its
     * next onTick sees the flag and cancels itself, and onFinish also returns early while the flag
     * is set.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Written only by onPause and consumed by onResume. It records whether a countdown was really
     * running when the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user leaves for an exercise detail or goes back. Unlike paused alone, it also
     * marks the countdown as not worth resuming on return, though the continue button still clears
     * it.
     */
    private boolean stopped = false;
    /**
     * Time left, in milliseconds, for the next startCountdown. It starts at 10000 (ten seconds)
     * for each new instance and is updated on every tick, so restarting continues from the last
     * tick instead of from the full ten seconds.
     */
    private long remainingMillis = 10000L;

    /**
     * Starts, or restarts, the countdown from remainingMillis with a 100 ms tick. It clears both
     * flags first, so it also works after a pause or after an exercise row was opened.
     */
    private void startCountdown() {
        paused = false;
        stopped = false;
        // Captured before the old timer is replaced, so the new timer starts from the last value
        // that a tick stored.
        long remaining = remainingMillis;
        // Cancelling any previous timer keeps two timers from running at once. Two timers would
        // both write the views and could both reach onFinish and open the next screen.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remaining, 100L) {
            @Override
            public void onFinish() {
                // Catches a pause or exit that came after the last tick but before the finish.
                // Without this check the next screen would still open.
                if (paused || stopped) {
                    return;
                }
                // Plays the alert only when the "pito" setting is on, which it is when never
                // saved.
                if (Dia24.this.preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(Dia24.this.getApplicationContext());
                }

                if (Dia24.this.preferences.getBoolean("voz", true)) {
                    // At the end of the countdown the first exercise's title is spoken, announcing
                    // what comes next.
                    String text = Dia24.exercise1Title;
                    Dia24.this.voiceSpeaker.speak(text);
                }

                // Empties the bar, because the last tick can leave it at a small value rather than
                // 0.
                Dia24.this.progressBar.setProgress(0);

                // Opens ActFrags with no transition animation. finishAffinity then closes this
                // activity and the ones below it with the same affinity in the task, so going back
                // from ActFrags cannot land here.
                Intent intent = new Intent(Dia24.this, ActFrags.class);
                Dia24.this.startActivity(intent);
                Dia24.this.overridePendingTransition(0, 0);
                Dia24.this.finishAffinity();
            }

            @Override
            public void onTick(long millisLeft) {
                // Integer division gives whole seconds, rounded down. For example, 7350 ms left
                // shows "7" and sets progress to 73. At 10000 ms the bar starts at 100.
                if (!paused && !stopped) {
                    Dia24.this.timerText.setText(String.valueOf(millisLeft / 1000));
                    Dia24.this.timerLabel.setText("");
                    Dia24.this.progressBar.setProgress((int) (millisLeft / 100L));
                    // Saves the time left so that a later startCountdown, whether from the
                    // continue button or from onResume, picks up from here.
                    remainingMillis = millisLeft;
                } else {
                    // stop ticking once paused or leaving the screen
                    cancel();
                }
            }
        };
        // The spoken start cue comes after the timer starts, so speech does not delay the
        // countdown.
        timer.start();
        if (preferences.getBoolean("voz", true)) {
            String startText = getResources().getString(R.string.start2);
            voiceSpeaker.speak(startText);
        }
    }

    /**
     * Builds the whole screen. It fixes the day's data in the static fields, fills the views,
     * attaches one click handler per exercise row and per button, and creates the speech helper
     * and preferences. It does not start the countdown; that waits for the continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is the portrait value of the activity screen-orientation constants, so the screen
        // stays in portrait.
        setRequestedOrientation(1);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is kept as a string because it goes straight into text views, here and in
        // InfoDialog.
        dayNumber = "24";
        titleResId = R.string.dia24;
        // The header view with id titulo shows this resource, not titleResId.
        routineLabelResId = R.string.espacio;
        coachLabelResId = R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientob;
        planesLabelResId = R.string.est_plans_05;
        imageResId = R.drawable.est_plans_05;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineLabelResId);
        ((TextView) findViewById(R.id.desc)).setText(descriptionResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Shown beside every row and in the info dialog. Changing these values changes only the
        // text, not how long the countdown runs.
        secondsPerExercise = "20";
        secondsRest = "15";

        // Every exercise block follows one pattern. The title and description come from string
        // resources, and the GIF and video values are strings taken from constants. The GIF is
        // handed to Glide below, and the video only travels in the detail intent.
        exercise1Title = getResources().getString(R.string.est_26);
        exercise1Desc = getResources().getString(R.string.Desc_est_26);
        exercise1Gif = ExerciseImages.exerciseImage26;
        exercise1Video = EncodedKeys.encUpperP;

        exercise2Title = getResources().getString(R.string.est_27);
        exercise2Desc = getResources().getString(R.string.Desc_est_27);
        exercise2Gif = ExerciseImages.exerciseImage27;
        exercise2Video = EncodedKeys.encUpperQ;

        exercise3Title = getResources().getString(R.string.est_19);
        exercise3Desc = getResources().getString(R.string.Desc_est_19);
        exercise3Gif = ExerciseImages.exerciseImage19;
        exercise3Video = EncodedKeys.encUpperI;

        exercise4Title = getResources().getString(R.string.est_20);
        exercise4Desc = getResources().getString(R.string.Desc_est_20);
        exercise4Gif = ExerciseImages.exerciseImage20;
        exercise4Video = EncodedKeys.encUpperJ;

        exercise5Title = getResources().getString(R.string.est_10);
        exercise5Desc = getResources().getString(R.string.Desc_est_10);
        exercise5Gif = ExerciseImages.exerciseImage10;
        exercise5Video = EncodedKeys.encLowerZ;

        exercise6Title = getResources().getString(R.string.est_11);
        exercise6Desc = getResources().getString(R.string.Desc_est_11);
        exercise6Gif = ExerciseImages.exerciseImage11;
        exercise6Video = EncodedKeys.encUpperA;

        exercise7Title = getResources().getString(R.string.est_04);
        exercise7Desc = getResources().getString(R.string.Desc_est_04);
        exercise7Gif = ExerciseImages.exerciseImage04;
        exercise7Video = EncodedKeys.encLowerT;

        exercise8Title = getResources().getString(R.string.est_40);
        exercise8Desc = getResources().getString(R.string.Desc_est_40);
        exercise8Gif = ExerciseImages.exerciseImage40;
        exercise8Video = EncodedKeys.encLowerD0;

        exercise9Title = getResources().getString(R.string.est_45);
        exercise9Desc = getResources().getString(R.string.Desc_est_45);
        exercise9Gif = ExerciseImages.exerciseImage45;
        exercise9Video = EncodedKeys.encLowerI0;

        exercise10Title = getResources().getString(R.string.est_46);
        exercise10Desc = getResources().getString(R.string.Desc_est_46);
        exercise10Gif = ExerciseImages.exerciseImage46;
        exercise10Video = EncodedKeys.encLowerJ0;

        exercise11Title = getResources().getString(R.string.est_63);
        exercise11Desc = getResources().getString(R.string.Desc_est_63);
        exercise11Gif = ExerciseImages.exerciseImage63;
        exercise11Video = EncodedKeys.encUpperA0;

        exercise12Title = getResources().getString(R.string.est_73);
        exercise12Desc = getResources().getString(R.string.Desc_est_73);
        exercise12Gif = ExerciseImages.exerciseImage73;
        exercise12Video = EncodedKeys.encUpperK0;

        exercise13Title = getResources().getString(R.string.est_74);
        exercise13Desc = getResources().getString(R.string.Desc_est_74);
        exercise13Gif = ExerciseImages.exerciseImage74;
        exercise13Video = EncodedKeys.encUpperL0;

        exercise14Title = getResources().getString(R.string.est_70);
        exercise14Desc = getResources().getString(R.string.Desc_est_70);
        exercise14Gif = ExerciseImages.exerciseImage70;
        exercise14Video = EncodedKeys.encUpperH0;

        exercise15Title = getResources().getString(R.string.est_71);
        exercise15Desc = getResources().getString(R.string.Desc_est_71);
        exercise15Gif = ExerciseImages.exerciseImage71;
        exercise15Video = EncodedKeys.encUpperI0;

        ((TextView) findViewById(R.id.text01)).setText(exercise1Title);
        ((TextView) findViewById(R.id.text02)).setText(exercise2Title);
        ((TextView) findViewById(R.id.text03)).setText(exercise3Title);
        ((TextView) findViewById(R.id.text04)).setText(exercise4Title);
        ((TextView) findViewById(R.id.text05)).setText(exercise5Title);
        ((TextView) findViewById(R.id.text06)).setText(exercise6Title);
        ((TextView) findViewById(R.id.text07)).setText(exercise7Title);
        ((TextView) findViewById(R.id.text08)).setText(exercise8Title);
        ((TextView) findViewById(R.id.text09)).setText(exercise9Title);
        ((TextView) findViewById(R.id.text10)).setText(exercise10Title);
        ((TextView) findViewById(R.id.text11)).setText(exercise11Title);
        ((TextView) findViewById(R.id.text12)).setText(exercise12Title);
        ((TextView) findViewById(R.id.text13)).setText(exercise13Title);
        ((TextView) findViewById(R.id.text14)).setText(exercise14Title);
        ((TextView) findViewById(R.id.text15)).setText(exercise15Title);

        // Glide.with(this) ties each image load to this activity's lifecycle. Each row's string is
        // loaded into the GifImageView with the matching number.
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(exercise1Gif).into(gif01);

        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(gif02);

        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(gif03);

        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(gif04);

        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(gif05);

        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(gif06);

        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(gif07);

        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(gif08);

        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(gif09);

        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gif10);

        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gif11);

        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gif12);

        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gif13);

        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gif14);

        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gif15);

        ((TextView) findViewById(R.id.secs01)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs02)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs03)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs04)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs05)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs06)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs07)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs08)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs09)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs10)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs11)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs12)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs13)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs14)).setText(secondsPerExercise);
        ((TextView) findViewById(R.id.secs15)).setText(secondsPerExercise);

        // The fifteen row containers match the exercise numbers one to one; layoutEjer07, for
        // example, opens exercise 7.
        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Opening a detail sets both flags. The running timer cancels itself on its next tick,
        // onFinish will not navigate, and onPause records no resume, so on return the countdown
        // waits for the continue button. The four extra keys decide what the detail screen
        // receives.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise1Title);
                detailIntent.putExtra("desc", exercise1Desc);
                detailIntent.putExtra("gif", exercise1Gif);
                detailIntent.putExtra("video", exercise1Video);
                startActivity(detailIntent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise2Title);
                detailIntent.putExtra("desc", exercise2Desc);
                detailIntent.putExtra("gif", exercise2Gif);
                detailIntent.putExtra("video", exercise2Video);
                startActivity(detailIntent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise3Title);
                detailIntent.putExtra("desc", exercise3Desc);
                detailIntent.putExtra("gif", exercise3Gif);
                detailIntent.putExtra("video", exercise3Video);
                startActivity(detailIntent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise4Title);
                detailIntent.putExtra("desc", exercise4Desc);
                detailIntent.putExtra("gif", exercise4Gif);
                detailIntent.putExtra("video", exercise4Video);
                startActivity(detailIntent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise5Title);
                detailIntent.putExtra("desc", exercise5Desc);
                detailIntent.putExtra("gif", exercise5Gif);
                detailIntent.putExtra("video", exercise5Video);
                startActivity(detailIntent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise6Title);
                detailIntent.putExtra("desc", exercise6Desc);
                detailIntent.putExtra("gif", exercise6Gif);
                detailIntent.putExtra("video", exercise6Video);
                startActivity(detailIntent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise7Title);
                detailIntent.putExtra("desc", exercise7Desc);
                detailIntent.putExtra("gif", exercise7Gif);
                detailIntent.putExtra("video", exercise7Video);
                startActivity(detailIntent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise8Title);
                detailIntent.putExtra("desc", exercise8Desc);
                detailIntent.putExtra("gif", exercise8Gif);
                detailIntent.putExtra("video", exercise8Video);
                startActivity(detailIntent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise9Title);
                detailIntent.putExtra("desc", exercise9Desc);
                detailIntent.putExtra("gif", exercise9Gif);
                detailIntent.putExtra("video", exercise9Video);
                startActivity(detailIntent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise10Title);
                detailIntent.putExtra("desc", exercise10Desc);
                detailIntent.putExtra("gif", exercise10Gif);
                detailIntent.putExtra("video", exercise10Video);
                startActivity(detailIntent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise11Title);
                detailIntent.putExtra("desc", exercise11Desc);
                detailIntent.putExtra("gif", exercise11Gif);
                detailIntent.putExtra("video", exercise11Video);
                startActivity(detailIntent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise12Title);
                detailIntent.putExtra("desc", exercise12Desc);
                detailIntent.putExtra("gif", exercise12Gif);
                detailIntent.putExtra("video", exercise12Video);
                startActivity(detailIntent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise13Title);
                detailIntent.putExtra("desc", exercise13Desc);
                detailIntent.putExtra("gif", exercise13Gif);
                detailIntent.putExtra("video", exercise13Video);
                startActivity(detailIntent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise14Title);
                detailIntent.putExtra("desc", exercise14Desc);
                detailIntent.putExtra("gif", exercise14Gif);
                detailIntent.putExtra("video", exercise14Video);
                startActivity(detailIntent);
            }
        });

        // The last row follows the same pattern. Adding a sixteenth exercise would need new
        // fields, view IDs and a handler like this one.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exercise15Title);
                detailIntent.putExtra("desc", exercise15Desc);
                detailIntent.putExtra("gif", exercise15Gif);
                detailIntent.putExtra("video", exercise15Video);
                startActivity(detailIntent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar's fill is drawn from the opposite end and shrinks that
        // way as progress falls.
        progressBar.setRotation(180.0F);
        timerText = (TextView) findViewById(R.id.timer);
        timerLabel = (TextView) findViewById(R.id.timer2);
        // The label shows the start prompt until the first tick clears it.
        timerLabel.setText(R.string.start);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the same path as the back key: stop the countdown, finish,
                // then open Plan5Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MenuDialog(Dia24.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set here. The countdown stops on its next tick and is not
                // restarted by onResume, but remainingMillis is kept for the continue button.
                paused = true;
                Intent settingsIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settingsIntent);
            }
        });

        // Assigned late in onCreate, yet still before any read. Every read happens in a click
        // handler, a timer callback or onResume, and all of these run after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown, then builds and shows the summary dialog; the InfoDialog
                // object itself is not kept.
                paused = true;
                new InfoDialog(Dia24.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also restarts while a timer is already running. The old one is cancelled and a
                // new one begins from the last stored tick, and the start cue is spoken again.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here. For example, pausing at about 6.2 s left lets
                // at most one more 100 ms tick arrive; that tick cancels the timer, and
                // remainingMillis stays near 6200 for the next start.
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(pauseText);
                }
                paused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override, so the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown as stopped, so a timer still running cancels itself on its next tick
        // and its onFinish cannot open ActFrags after the user has left.
        stopped = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !stopped;
        if (timer != null) {
            // Cancelling here stops ticks and the finish while the screen is hidden. The time left
            // is already in remainingMillis from the last tick.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting, so one hidden-and-shown cycle causes at most one
            // automatic restart.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Builds and shows, inside its constructor, a bottom-sheet style dialog that sums up the day
     * from the static fields. Being an inner class, it is created with the activity as context.
     * The caller keeps no reference; the dialog lives until it is dismissed.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog infoDialog = new Dialog(context);
            // Feature value 1 is the window's no-title feature; it must be requested before
            // setContentView.
            infoDialog.requestWindowFeature(1);
            infoDialog.setCancelable(true);
            // A colour value of 0 is fully transparent, so only the layout's own background shows.
            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            infoDialog.setContentView(R.layout.dialog_info_planes_rutina);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, height set by the
            // content.
            infoDialog.getWindow().setLayout(-1, -2);
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // 80 is the Gravity.BOTTOM value, which anchors the dialog to the bottom edge.
            infoDialog.getWindow().setGravity(80);

            ((TextView) infoDialog.findViewById(R.id.textDia)).setText(Dia24.dayNumber);
            ((TextView) infoDialog.findViewById(R.id.textPlanes)).setText(Dia24.planesLabelResId);
            ((TextView) infoDialog.findViewById(R.id.textRutina)).setText(Dia24.routineLabelResId);
            ((TextView) infoDialog.findViewById(R.id.textDesc)).setText(Dia24.descriptionResId);
            ((TextView) infoDialog.findViewById(R.id.textTimeEx)).setText(Dia24.secondsPerExercise);
            ((TextView) infoDialog.findViewById(R.id.textTimeRest)).setText(Dia24.secondsRest);
            ((TextView) infoDialog.findViewById(R.id.textCoach)).setText(Dia24.coachLabelResId);

            ((Button) infoDialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only dismisses the dialog. The countdown stays paused until the continue
                    // button is tapped.
                    infoDialog.dismiss();
                }
            });
            // Shown last, after the window settings and texts are in place, so the dialog appears
            // fully filled.
            infoDialog.show();
        }
    }

}
