/*
 * Builds a screen that lists fifteen exercises, each with a title, an animated image and a
 * duration, and runs a 10-second lead-in countdown before moving on to ActFrags. onCreate fills
 * public static fields with the day's details and the per-exercise title, description, image URL
 * and video value, then binds them to views and click listeners. Tapping an exercise row opens
 * DetailActCls with that row's four values. startCountdown, the timer callbacks, the click
 * handlers and onPause/onResume coordinate through the paused, stopped and resumeCountdown flags
 * and the remainingMillis value. When the countdown ends it may play a sound and speak, then opens
 * ActFrags and closes this screen.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class Dia22 extends androidx.appcompat.app.AppCompatActivity  {

    /**
     * Shows the whole seconds left in the lead-in and is rewritten on every tick.
     */
    private TextView countdownView;
    /**
     * Starts with the R.string.start text set in onCreate and is cleared on each tick while the
     * countdown runs.
     */
    private TextView statusView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate before any click can call speak on it.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause, edit, info and exercise-row buttons; the running timer sees it on its next
     * tick, cancels itself, and leaves remainingMillis at the last value it wrote.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Remembers in onPause whether a live countdown was interrupted only by the screen being
     * hidden, so onResume restarts it exactly once.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the back path and by exercise-row taps; unlike paused alone, it also keeps onFinish
     * from navigating if the timer still fires.
     */
    private boolean stopped = false;
    /**
     * The fifteen numbered title, description, image and video fields are parallel: index n in
     * each belongs to the same exercise and row n on screen. Being public static, they can be read
     * by class name without this instance; InfoDialog reads the day fields the same way.
     */
    public static String exerciseTitle01;
    public static String exerciseTitle02;
    public static String exerciseTitle03;
    public static String exerciseTitle04;
    public static String exerciseTitle05;
    public static String exerciseTitle06;
    public static String exerciseTitle07;
    public static String exerciseTitle08;
    public static String exerciseTitle09;
    public static String exerciseTitle10;
    public static String exerciseTitle11;
    public static String exerciseTitle12;
    public static String exerciseTitle13;
    public static String exerciseTitle14;
    public static String exerciseTitle15;
    /**
     * Stored as text and only shown in views and the info dialog, never parsed into a number in
     * this class.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    public static String exerciseDesc01;
    public static String exerciseDesc02;
    public static String exerciseDesc03;
    public static String exerciseDesc04;
    public static String exerciseDesc05;
    public static String exerciseDesc06;
    public static String exerciseDesc07;
    public static String exerciseDesc08;
    public static String exerciseDesc09;
    public static String exerciseDesc10;
    public static String exerciseDesc11;
    public static String exerciseDesc12;
    public static String exerciseDesc13;
    public static String exerciseDesc14;
    public static String exerciseDesc15;
    public static String exerciseGifUrl01;
    public static String exerciseGifUrl02;
    public static String exerciseGifUrl03;
    public static String exerciseGifUrl04;
    public static String exerciseGifUrl05;
    public static String exerciseGifUrl06;
    public static String exerciseGifUrl07;
    public static String exerciseGifUrl08;
    public static String exerciseGifUrl09;
    public static String exerciseGifUrl10;
    public static String exerciseGifUrl11;
    public static String exerciseGifUrl12;
    public static String exerciseGifUrl13;
    public static String exerciseGifUrl14;
    public static String exerciseGifUrl15;
    public static String exerciseVideoId01;
    public static String exerciseVideoId02;
    public static String exerciseVideoId03;
    public static String exerciseVideoId04;
    public static String exerciseVideoId05;
    public static String exerciseVideoId06;
    public static String exerciseVideoId07;
    public static String exerciseVideoId08;
    public static String exerciseVideoId09;
    public static String exerciseVideoId10;
    public static String exerciseVideoId11;
    public static String exerciseVideoId12;
    public static String exerciseVideoId13;
    public static String exerciseVideoId14;
    public static String exerciseVideoId15;
    /**
     * Starts at 10000 ms, a 10-second lead-in, and is overwritten on each tick, so a restart
     * continues from where it stopped; for example, pausing when the last tick reported 4200 ms
     * makes the next startCountdown run a 4.2-second timer.
     */
    private long remainingMillis = 10000;
    /**
     * Shown in the header and in the info dialog; set in onCreate as the text "22".
     */
    public static String dayNumber;
    /**
     * These hold resource ids, not text, and are passed to setText or setImageResource, which
     * resolve them.
     */
    public static int descriptionRes;
    public static int planRes;
    public static int routineRes;
    public static int coachRes;
    public static int imageRes;
    public static int titleRes;

    /**
     * Starts or restarts the lead-in from remainingMillis, so it serves both the first start and
     * resuming after a pause. Both flags are cleared first, so a tick of the new timer does not
     * cancel it at once.
     */
    private void startCountdown() {
        paused = false;
        stopped = false;
        long millis = remainingMillis;
        // A new timer object is created on every start. The previous one is cancelled first, so
        // only one timer ticks and writes remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks are requested every 100 ms, which matches the progress formula below: one progress
        // unit per 100 ms left.
        timer = new TickCountdownTimer(millis, 100) { // Actualiza cada 100 ms
            @Override
            public void onFinish() {
                // A timer stopped by a flag must not move on to the next screen, so the end is
                // ignored when either flag is set.
                if (paused || stopped) {
                    return;
                }
                // Both preferences default to true, so sound and voice are on until the user turns
                // them off; the voice line reads the first exercise's title.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getApplicationContext());
                if (prefs.getBoolean("voz", true)) speechHelper.speak(exerciseTitle01);
                progressBar.setProgress(0);
                // Moves on with no transition animation; finishAffinity closes this activity
                // together with the activities below it in the task that share its affinity, so
                // back does not return here.
                Intent intent = new Intent(Dia22.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The pause or stop request is honoured here rather than where the flag is set, so
                // the countdown can run for up to about one more tick interval after the tap.
                if (paused || stopped) {
                    cancel();
                } else {
                    // Integer division floors the value: 9950 ms shows "9", and anything under
                    // 1000 ms shows "0".
                    countdownView.setText(String.valueOf(millisUntilFinished / 1000));
                    statusView.setText("");
                    // Tenths of a second left: 10000 ms gives progress 100, 7350 ms gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value on every tick is what lets a later startCountdown continue
                    // from this point instead of from 10 seconds.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();
        // The start prompt is spoken on every call, including the automatic restart from onResume
        // and each press of the continue button.
        if (prefs.getBoolean("voz", true)) {
            String text_voice = getResources().getString(R.string.start2);
            speechHelper.speak(text_voice);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting stopped before leaving makes any tick still pending cancel the timer and makes
        // onFinish return early, so ActFrags is not opened after the user has left.
        stopped = true;
        finish();
        // Replaces the default back behaviour: this screen closes and Plan4Est is opened.
        Intent intent = new Intent(this, Plan4Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a later resume without a new pause does not
        // start a second timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait before the layout is set, so the screen is always built in that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //***** ACTIVITY DETAILS *****//
        dayNumber = "22";
        // The resource ids below are kept in static fields so InfoDialog can show them; the header
        // title view receives routineRes.
        titleRes = R.string.dia22;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;
        ((ImageView) this.findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) this.findViewById(R.id.titulo)).setText(routineRes);
        ((TextView) this.findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) this.findViewById(R.id.textDia)).setText(dayNumber);

        //***** EXERCISE DETAILS *****//
        exerciseSeconds = "30";
        // Only shown in the info dialog within this class.
        restSeconds = "15";
        //***** EXERCISE 01 *****//
        exerciseTitle01 = this.getResources().getString(R.string.est_12);
        // Each exercise block reads its title and description from string resources and takes its
        // image URL and video value from static fields of other classes; the values are stored and
        // forwarded as they are, never read or converted here.
        exerciseDesc01 = this.getResources().getString(R.string.Desc_est_12);
        exerciseGifUrl01 = ExerciseImages.exerciseImage12;
        // Sent unchanged in the "video" extra when row 1 is tapped.
        exerciseVideoId01 = EncodedKeys.encUpperB;

        //***** EXERCISE 02 *****//
        exerciseTitle02 = this.getResources().getString(R.string.est_13);
        exerciseDesc02 = this.getResources().getString(R.string.Desc_est_13);
        exerciseGifUrl02 = ExerciseImages.exerciseImage13;
        exerciseVideoId02 = EncodedKeys.encUpperC;

        //***** EXERCISE 03 *****//
        exerciseTitle03 = this.getResources().getString(R.string.est_15);
        exerciseDesc03 = this.getResources().getString(R.string.Desc_est_15);
        exerciseGifUrl03 = ExerciseImages.exerciseImage15;
        exerciseVideoId03 = EncodedKeys.encUpperE;

        //***** EXERCISE 04 *****//
        exerciseTitle04 = this.getResources().getString(R.string.est_16);
        exerciseDesc04 = this.getResources().getString(R.string.Desc_est_16);
        exerciseGifUrl04 = ExerciseImages.exerciseImage16;
        exerciseVideoId04 = EncodedKeys.encUpperF;

        //***** EXERCISE 05 *****//
        exerciseTitle05 = this.getResources().getString(R.string.est_17);
        exerciseDesc05 = this.getResources().getString(R.string.Desc_est_17);
        exerciseGifUrl05 = ExerciseImages.exerciseImage17;
        exerciseVideoId05 = EncodedKeys.encUpperG;

        //***** EXERCISE 06 *****//
        exerciseTitle06 = this.getResources().getString(R.string.est_18);
        exerciseDesc06 = this.getResources().getString(R.string.Desc_est_18);
        exerciseGifUrl06 = ExerciseImages.exerciseImage18;
        exerciseVideoId06 = EncodedKeys.encUpperH;

        //***** EXERCISE 07 *****//
        exerciseTitle07 = this.getResources().getString(R.string.est_65);
        exerciseDesc07 = this.getResources().getString(R.string.Desc_est_65);
        exerciseGifUrl07 = ExerciseImages.exerciseImage65;
        exerciseVideoId07 = EncodedKeys.encUpperC0;

        //***** EXERCISE 08 *****//
        exerciseTitle08 = this.getResources().getString(R.string.est_66);
        exerciseDesc08 = this.getResources().getString(R.string.Desc_est_66);
        exerciseGifUrl08 = ExerciseImages.exerciseImage66;
        exerciseVideoId08 = EncodedKeys.encUpperD0;

        //***** EXERCISE 09 *****//
        exerciseTitle09 = this.getResources().getString(R.string.est_22);
        exerciseDesc09 = this.getResources().getString(R.string.Desc_est_22);
        exerciseGifUrl09 = ExerciseImages.exerciseImage22;
        // The exercises follow the fixed order of these blocks, not the order of the resource
        // numbers, and each row's views and extras use the fields of the same index.
        exerciseVideoId09 = EncodedKeys.encUpperL;

        //***** EXERCISE 10 *****//
        exerciseTitle10 = this.getResources().getString(R.string.est_30);
        exerciseDesc10 = this.getResources().getString(R.string.Desc_est_30);
        exerciseGifUrl10 = ExerciseImages.exerciseImage30;
        exerciseVideoId10 = EncodedKeys.encUpperT;

        //***** EXERCISE 11 *****//
        exerciseTitle11 = this.getResources().getString(R.string.est_52);
        exerciseDesc11 = this.getResources().getString(R.string.Desc_est_52);
        exerciseGifUrl11 = ExerciseImages.exerciseImage52;
        exerciseVideoId11 = EncodedKeys.encLowerP0;

        //***** EXERCISE 12 *****//
        exerciseTitle12 = this.getResources().getString(R.string.est_02);
        exerciseDesc12 = this.getResources().getString(R.string.Desc_est_02);
        exerciseGifUrl12 = ExerciseImages.exerciseImage02;
        exerciseVideoId12 = EncodedKeys.encLowerR;

        //***** EXERCISE 13 *****//
        exerciseTitle13 = this.getResources().getString(R.string.est_47);
        exerciseDesc13 = this.getResources().getString(R.string.Desc_est_47);
        exerciseGifUrl13 = ExerciseImages.exerciseImage47;
        exerciseVideoId13 = EncodedKeys.encLowerK0;

        //***** EXERCISE 14 *****//
        exerciseTitle14 = this.getResources().getString(R.string.est_41);
        exerciseDesc14 = this.getResources().getString(R.string.Desc_est_41);
        exerciseGifUrl14 = ExerciseImages.exerciseImage41;
        exerciseVideoId14 = EncodedKeys.encLowerE0;

        //***** EXERCISE 15 *****//
        exerciseTitle15 = this.getResources().getString(R.string.est_42);
        exerciseDesc15 = this.getResources().getString(R.string.Desc_est_42);
        exerciseGifUrl15 = ExerciseImages.exerciseImage42;
        exerciseVideoId15 = EncodedKeys.encLowerF0;

        //***** SETTING VIEWS *****//
        ((TextView) this.findViewById(R.id.text01)).setText(exerciseTitle01);
        ((TextView) this.findViewById(R.id.text02)).setText(exerciseTitle02);
        ((TextView) this.findViewById(R.id.text03)).setText(exerciseTitle03);
        ((TextView) this.findViewById(R.id.text04)).setText(exerciseTitle04);
        ((TextView) this.findViewById(R.id.text05)).setText(exerciseTitle05);
        ((TextView) this.findViewById(R.id.text06)).setText(exerciseTitle06);
        ((TextView) this.findViewById(R.id.text07)).setText(exerciseTitle07);
        ((TextView) this.findViewById(R.id.text08)).setText(exerciseTitle08);
        ((TextView) this.findViewById(R.id.text09)).setText(exerciseTitle09);
        ((TextView) this.findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) this.findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) this.findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) this.findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) this.findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) this.findViewById(R.id.text15)).setText(exerciseTitle15);

        GifImageView gif01 = (GifImageView) this.findViewById(R.id.gif01);
        // Glide loads each URL into its view asynchronously; Glide.with(this) ties the request to
        // this activity's lifecycle, so loads stop when the activity is destroyed.
        Glide.with(this).load(exerciseGifUrl01).into(gif01);
        GifImageView gif02 = (GifImageView) this.findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGifUrl02).into(gif02);
        GifImageView gif03 = (GifImageView) this.findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGifUrl03).into(gif03);
        GifImageView gif04 = (GifImageView) this.findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGifUrl04).into(gif04);
        GifImageView gif05 = (GifImageView) this.findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGifUrl05).into(gif05);
        GifImageView gif06 = (GifImageView) this.findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGifUrl06).into(gif06);
        GifImageView gif07 = (GifImageView) this.findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGifUrl07).into(gif07);
        GifImageView gif08 = (GifImageView) this.findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGifUrl08).into(gif08);
        GifImageView gif09 = (GifImageView) this.findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGifUrl09).into(gif09);
        GifImageView gif10 = (GifImageView) this.findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGifUrl10).into(gif10);
        GifImageView gif11 = (GifImageView) this.findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGifUrl11).into(gif11);
        GifImageView gif12 = (GifImageView) this.findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGifUrl12).into(gif12);
        GifImageView gif13 = (GifImageView) this.findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGifUrl13).into(gif13);
        GifImageView gif14 = (GifImageView) this.findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGifUrl14).into(gif14);
        GifImageView gif15 = (GifImageView) this.findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGifUrl15).into(gif15);

        ((TextView) this.findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView) this.findViewById(R.id.secs15)).setText(exerciseSeconds);

        // Each row layout is a tap target that opens the detail screen for the exercise with the
        // same index.
        LinearLayout layout01 = (LinearLayout) this.findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = (LinearLayout) this.findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) this.findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) this.findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) this.findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) this.findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) this.findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) this.findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) this.findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) this.findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) this.findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) this.findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) this.findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) this.findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) this.findViewById(R.id.layoutEjer15);

        // A row tap sets both flags: the timer cancels on its next tick, onFinish ignores any late
        // end, and onPause does not plan an automatic restart, so returning from the detail screen
        // leaves the countdown stopped until continue is pressed.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                // The extras use the keys titulo, desc, gif and video; the receiving screen must
                // read the same keys, so a rename has to change both sides.
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGifUrl01);
                intent.putExtra("video", exerciseVideoId01);
                Dia22.this.startActivity(intent);
            }
        });
        // Same flags and extras as row 1, filled from the second set of exercise fields; the rows
        // below repeat this with their own index.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", exerciseGifUrl02);
                intent.putExtra("video", exerciseVideoId02);
                Dia22.this.startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", exerciseGifUrl03);
                intent.putExtra("video", exerciseVideoId03);
                Dia22.this.startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", exerciseGifUrl04);
                intent.putExtra("video", exerciseVideoId04);
                Dia22.this.startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", exerciseGifUrl05);
                intent.putExtra("video", exerciseVideoId05);
                Dia22.this.startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", exerciseGifUrl06);
                intent.putExtra("video", exerciseVideoId06);
                Dia22.this.startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", exerciseGifUrl07);
                intent.putExtra("video", exerciseVideoId07);
                Dia22.this.startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", exerciseGifUrl08);
                intent.putExtra("video", exerciseVideoId08);
                Dia22.this.startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", exerciseGifUrl09);
                intent.putExtra("video", exerciseVideoId09);
                Dia22.this.startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGifUrl10);
                intent.putExtra("video", exerciseVideoId10);
                Dia22.this.startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGifUrl11);
                intent.putExtra("video", exerciseVideoId11);
                Dia22.this.startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGifUrl12);
                intent.putExtra("video", exerciseVideoId12);
                Dia22.this.startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGifUrl13);
                intent.putExtra("video", exerciseVideoId13);
                Dia22.this.startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGifUrl14);
                intent.putExtra("video", exerciseVideoId14);
                Dia22.this.startActivity(intent);
            }
        });
        // The last row follows the same pattern with the fifteenth set of fields; adding a row
        // needs a new layout id, new fields and a new listener like this one.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(Dia22.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGifUrl15);
                intent.putExtra("video", exerciseVideoId15);
                Dia22.this.startActivity(intent);
            }
        });

        //***** COUNTDOWN TIMER *****//
        progressBar = this.findViewById(R.id.progressBar);
        // Turned by 180 degrees, so the bar is drawn from the opposite end while its progress
        // value falls with the time left.
        progressBar.setRotation(180);
        countdownView = this.findViewById(R.id.timer);
        statusView = this.findViewById(R.id.timer2);
        // The status text shows this prompt until the first tick clears it.
        statusView.setText(R.string.start);
        // Must be ready before any speak call; speak is only reached from click handlers and timer
        // callbacks, which cannot run before onCreate returns.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        //***** BUTTON CLOSE *****//
        ((ImageView) this.findViewById(R.id.buttonClose)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed so the close button and the system back key share
                // the same stop-and-return path.
                onBackPressed();
            }
        });

        //***** BUTTON OPTIONS *****//
        ((ImageView) this.findViewById(R.id.buttonMenu)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener leaves paused and stopped as they are, unlike the edit and info
                // buttons.
                new MenuDialog(Dia22.this);
            }
        });

        //***** BUTTON EDITAR *****//
        ((ImageView) this.findViewById(R.id.buttonEditar)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set: the timer stops on its next tick, and onPause then sees
                // paused and does not plan a restart, so returning from settings needs a press of
                // continue.
                paused = true;
                Intent intent = new Intent(Dia22.this.getApplication(), UserSettingsActivity.class);
                Dia22.this.startActivity(intent);
            }
        });

        //***** PREFERENCE MANAGER *****//
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //***** BUTTON RUTINA INFO *****//
        ((ImageView) this.findViewById(R.id.buttonInfo)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog belongs to this activity, so the pause here comes from the flag, not
                // from onPause; dismissing the dialog does not restart the countdown.
                paused = true;
                new InfoDialog(Dia22.this);
            }
        });

        //***** BUTTON START COUNTDOWN *****//
        ((ImageView) this.findViewById(R.id.continuar)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing continue while the timer is already running cancels it and starts a new
                // one from the last saved remainingMillis, and the start prompt is spoken again.
                startCountdown();
            }
        });

        //***** BUTTON STOP COUNTDOWN *****//
        ((ImageView) this.findViewById(R.id.pausa)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause prompt is spoken before the flag is set; the running timer then
                // cancels on its next tick, keeping remainingMillis for continue to use.
                if (prefs.getBoolean("voz", true)) {
                    String text_voice = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text_voice);
                }
                paused = true;
            }
        });
        // Passes the launching intent to onNewIntent, which this class does not override, so the
        // base implementation handles it.
        onNewIntent(getIntent());
    }

	//******************************************* RUTINA INFO ********************************************//
    public class InfoDialog {
        /**
         * Builds and shows the dialog inside the constructor; the caller only creates the object
         * and keeps no reference to it, and closing happens through the OK button or because the
         * dialog is cancelable.
         */
        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shapes show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // -1 and -2 are the platform values for MATCH_PARENT and WRAP_CONTENT: full screen
            // width, height fitted to the content.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // 80 is the value of Gravity.BOTTOM, so the dialog sits at the bottom of the screen.
            dialog.getWindow().setGravity(80);

            TextView textDia = dialog.findViewById(R.id.textDia);
            // All values come from the static fields set in onCreate, so the dialog shows the
            // day's details only after onCreate has run, which is always the case for a button
            // click.
            textDia.setText(dayNumber);

            TextView textPlan = dialog.findViewById(R.id.textPlanes);
            textPlan.setText(planRes);

            TextView text = dialog.findViewById(R.id.textRutina);
            text.setText(routineRes);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descriptionRes);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the seconds values as text, exactly as stored, not formatted or converted
            // here.
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            Button btnOk = dialog.findViewById(R.id.buttonOk);
            // Only dismisses the dialog; it does not clear paused, so the countdown stays stopped
            // until continue is pressed.
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown right away from the constructor, so each tap of the info button creates and
            // shows a new dialog.
            dialog.show();
        }
    }
}
