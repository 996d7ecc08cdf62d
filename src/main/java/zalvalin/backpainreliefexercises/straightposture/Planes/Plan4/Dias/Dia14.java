/*
 * Lists the fifteen exercises of day 14 of a workout plan and runs a short lead-in countdown
 * before opening the next screen. onCreate fills the public static day and exercise fields, binds
 * each row's title, animated image and seconds, and wires the buttons. The info dialog and the row
 * click handlers read those static fields later. startCountdown drives a timer that ticks every
 * 100 ms and keeps its state in remainingMillis, timer and the paused and leaving flags; pause,
 * exit and row taps only set flags, and the next tick cancels the timer. onPause and onResume stop
 * and restart the countdown from the time left, and when it runs out an optional sound and speech
 * play, ActFrags opens and the activity finishes its affinity.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * All per-day data are static fields, so they belong to the class, not the instance: every
 * onCreate overwrites them, and any reader sees what the most recently created Dia14 stored.
 */
public class Dia14 extends AppCompatActivity {

    /**
     * Large countdown number, set to the whole seconds left on each tick.
     */
    private TextView timerText;
    /**
     * Line under the countdown; it shows the start prompt from onCreate until the first tick
     * clears it.
     */
    private TextView timerSubText;
    /**
     * Fed millis / 100, so the 10000 ms lead-in starts at 100 and drops by about one every tick.
     */
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate. startCountdown, onFinish and the pause button speak
     * through it only while the "voz" preference is on, and that preference defaults to true.
     */
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences preferences;
    /**
     * Set by the pause, info and settings buttons and by row taps. onTick cancels the timer when
     * it sees the flag, and onPause then skips the automatic restart. Only startCountdown clears
     * it.
     */
    private boolean paused = false;
    /**
     * The one live countdown. startCountdown cancels the previous timer before replacing it, so
     * two timers never drive the views together. The field stays non-null after cancel, so onPause
     * checks the flags and not null to decide whether to restart.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running with neither flag set. onResume uses it
     * once and then clears it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back or close and by row taps. Like paused, it cancels the timer on the next tick and
     * keeps onFinish from navigating; startCountdown clears it again.
     */
    private boolean leaving = false;
    /**
     * String resource ids. They are 0 until onCreate assigns them, and InfoDialog passes them to
     * setText(int).
     */
    public static int dayTitleResId;
    public static int planTitleResId;
    public static int routineTitleResId;
    public static int descriptionResId;
    public static int coachTextResId;
    /**
     * Day number and timings as display text only; nothing parses them, and the countdown length
     * comes from remainingMillis instead.
     */
    public static String dayNumber;
    public static String exerciseSeconds;
    public static String restSeconds;
    /**
     * Lead-in length in milliseconds and, after each tick, the time left. startCountdown always
     * begins from this value: a pause at 6342 ms restarts at 6342, shows 6 and sets progress to
     * 63.
     */
    private long remainingMillis = 10000L;
    /**
     * Header image resource id, assigned in onCreate and shown at the top of the list.
     */
    public static int headerImageResId;
    /**
     * Fifteen groups of four fields, one group per row. Each has a title and description from
     * string resources, an ExerciseImages value loaded with Glide and an EncodedKeys value. A row
     * tap sends all four as extras, and the first title is also spoken when the countdown ends.
     */
    public static String exerciseTitle1;
    public static String exerciseDesc1;
    public static String exerciseVideo1;
    public static String exerciseGif1;
    public static String exerciseTitle2;
    public static String exerciseDesc2;
    public static String exerciseVideo2;
    public static String exerciseGif2;
    public static String exerciseTitle3;
    public static String exerciseDesc3;
    public static String exerciseVideo3;
    public static String exerciseGif3;
    public static String exerciseTitle4;
    public static String exerciseDesc4;
    public static String exerciseVideo4;
    public static String exerciseGif4;
    public static String exerciseTitle5;
    public static String exerciseDesc5;
    public static String exerciseVideo5;
    public static String exerciseGif5;
    public static String exerciseTitle6;
    public static String exerciseDesc6;
    public static String exerciseVideo6;
    public static String exerciseGif6;
    public static String exerciseTitle7;
    public static String exerciseDesc7;
    public static String exerciseVideo7;
    public static String exerciseGif7;
    public static String exerciseTitle8;
    public static String exerciseDesc8;
    public static String exerciseVideo8;
    public static String exerciseGif8;
    public static String exerciseTitle9;
    public static String exerciseDesc9;
    public static String exerciseVideo9;
    public static String exerciseGif9;
    public static String exerciseTitle10;
    public static String exerciseDesc10;
    public static String exerciseVideo10;
    public static String exerciseGif10;
    public static String exerciseTitle11;
    public static String exerciseDesc11;
    public static String exerciseVideo11;
    public static String exerciseGif11;
    public static String exerciseTitle12;
    public static String exerciseDesc12;
    public static String exerciseVideo12;
    public static String exerciseGif12;
    public static String exerciseTitle13;
    public static String exerciseDesc13;
    public static String exerciseVideo13;
    public static String exerciseGif13;
    public static String exerciseTitle14;
    public static String exerciseDesc14;
    public static String exerciseVideo14;
    public static String exerciseGif14;
    public static String exerciseTitle15;
    public static String exerciseDesc15;
    public static String exerciseVideo15;
    public static String exerciseGif15;

    /**
     * The constructor builds and shows the dialog itself, so creating an instance is all a caller
     * does and no reference is kept. It reads the static fields, so it shows whatever the last
     * onCreate stored.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // Final so the OK button's anonymous listener can dismiss this same dialog.
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            // Transparent window background, so the window adds no fill of its own behind the
            // layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(-1, -2);
            // Animation style set on the window attributes before show, so it applies when the
            // dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planTitleResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTitleResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachTextResId);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The countdown stays paused, because the
                    // info button set paused, and only the continue button restarts it.
                    dialog.dismiss();
                }
            });
            // Shown only after every text and the listener are set.
            dialog.show();
        }
    }

    /**
     * Clears both flags first; otherwise the new timer would see a stale pause and cancel itself
     * on its first tick. It is called from the continue button and from onResume, and it needs
     * preferences and voiceSpeaker, which onCreate sets.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // Ticks every 100 ms from the remaining time; stops as soon as the screen is paused or left.
        TickCountdownTimer countdownTimer = new TickCountdownTimer(remainingMillis, 100L) {
            // Runs every 100 ms and does the per-tick view work and bookkeeping.
            @Override
            public void onTick(final long millisUntilFinished) {
                // Cancelling here, not in the click handlers, is what stops the timer after a
                // pause or exit. The flags link those buttons to the running timer.
                if (paused || leaving) {
                    // remainingMillis is not written on this branch, so it keeps the previous
                    // tick's value, and the next startCountdown resumes from it.
                    cancel();
                } else {
                    // Integer division truncates: 9999 ms shows 9, and 999 ms shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt. Repeating it on every tick is harmless.
                    timerSubText.setText("");
                    // Tenths of a second: 6342 ms gives 63, and 10000 ms gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved after the views change, so a later restart continues from the value
                    // just shown.
                    remainingMillis = millisUntilFinished;
                }
            }

            // Called when the time runs out.
            @Override
            public void onFinish() {
                // A timer that runs out just after a pause or exit returns here, so it neither
                // plays sounds nor navigates.
                if (paused || leaving) {
                    return;
                }
                // "pito" defaults to true, so the alert plays unless the user turned it off.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the first row's title, taken from the static field onCreate set.
                    String currentExercise = exerciseTitle1;
                    voiceSpeaker.speak(currentExercise);
                }
                // Progress goes to zero, because the last tick usually leaves a small nonzero
                // value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia14.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity, so back from ActFrags does not return to this list.
                finishAffinity();
            }
        };
        // Without this cancel, a second tap on continue would leave two timers writing the same
        // views and remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        timer = countdownTimer;
        countdownTimer.start();
        // The start prompt is spoken only after the timer has begun, under the same "voz" switch
        // as the other speech.
        if (preferences.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            voiceSpeaker.speak(start);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so onPause sees it and does not mark a restart, and so a pending
        // onFinish bails out.
        leaving = true;
        finish();
        // finish only marks the activity to close, so starting Plan4Est afterwards still works
        // from this context.
        startActivity(new Intent(this, Plan4Est.class));
    }

    /**
     * Stops the timer while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling does not touch paused or leaving, so the restart decision rests only on
        // resumeCountdown computed just above.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting, so a later onResume without a matching onPause cannot start a
        // second countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With portrait locked, turning the device does not recreate the activity, which would
        // reset remainingMillis to 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The static fields are set before any view binding, because the views below and
        // InfoDialog read them.
        dayNumber = "14";
        dayTitleResId = R.string.dia14;
        routineTitleResId = R.string.espacio;
        coachTextResId = R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientoa;
        planTitleResId = R.string.est_plans_04;
        // The header drawable is stored in a static field as well, then shown in the image view.
        headerImageResId = R.drawable.est_plans_04;
        ((ImageView) findViewById(R.id.image)).setImageResource(headerImageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineTitleResId);
        ((TextView) findViewById(R.id.desc)).setText(descriptionResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Every row shows the same "20", and the info dialog shows both values.
        exerciseSeconds = "20";
        restSeconds = "15";

        // Each group reads its title and description from resources, so the text follows the
        // device locale; the image and extra value come from static holders.
        exerciseTitle1 = getResources().getString(R.string.est_26);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_26);
        exerciseGif1 = ExerciseImages.exerciseImage26;
        exerciseVideo1 = EncodedKeys.encUpperP;

        exerciseTitle2 = getResources().getString(R.string.est_27);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_27);
        exerciseGif2 = ExerciseImages.exerciseImage27;
        exerciseVideo2 = EncodedKeys.encUpperQ;

        exerciseTitle3 = getResources().getString(R.string.est_19);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_19);
        exerciseGif3 = ExerciseImages.exerciseImage19;
        exerciseVideo3 = EncodedKeys.encUpperI;

        exerciseTitle4 = getResources().getString(R.string.est_20);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_20);
        exerciseGif4 = ExerciseImages.exerciseImage20;
        exerciseVideo4 = EncodedKeys.encUpperJ;

        exerciseTitle5 = getResources().getString(R.string.est_10);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_10);
        exerciseGif5 = ExerciseImages.exerciseImage10;
        exerciseVideo5 = EncodedKeys.encLowerZ;

        exerciseTitle6 = getResources().getString(R.string.est_11);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_11);
        exerciseGif6 = ExerciseImages.exerciseImage11;
        exerciseVideo6 = EncodedKeys.encUpperA;

        exerciseTitle7 = getResources().getString(R.string.est_04);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_04);
        exerciseGif7 = ExerciseImages.exerciseImage04;
        exerciseVideo7 = EncodedKeys.encLowerT;

        exerciseTitle8 = getResources().getString(R.string.est_40);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_40);
        exerciseGif8 = ExerciseImages.exerciseImage40;
        exerciseVideo8 = EncodedKeys.encLowerD0;

        exerciseTitle9 = getResources().getString(R.string.est_45);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_45);
        exerciseGif9 = ExerciseImages.exerciseImage45;
        exerciseVideo9 = EncodedKeys.encLowerI0;

        exerciseTitle10 = getResources().getString(R.string.est_46);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_46);
        exerciseGif10 = ExerciseImages.exerciseImage46;
        exerciseVideo10 = EncodedKeys.encLowerJ0;

        exerciseTitle11 = getResources().getString(R.string.est_63);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_63);
        exerciseGif11 = ExerciseImages.exerciseImage63;
        exerciseVideo11 = EncodedKeys.encUpperA0;

        exerciseTitle12 = getResources().getString(R.string.est_73);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_73);
        exerciseGif12 = ExerciseImages.exerciseImage73;
        exerciseVideo12 = EncodedKeys.encUpperK0;

        exerciseTitle13 = getResources().getString(R.string.est_74);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_74);
        exerciseGif13 = ExerciseImages.exerciseImage74;
        exerciseVideo13 = EncodedKeys.encUpperL0;

        exerciseTitle14 = getResources().getString(R.string.est_70);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_70);
        exerciseGif14 = ExerciseImages.exerciseImage70;
        exerciseVideo14 = EncodedKeys.encUpperH0;

        // Last group; a new row needs its own fields, view ids and click listener, all changed
        // together.
        exerciseTitle15 = getResources().getString(R.string.est_71);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_71);
        exerciseGif15 = ExerciseImages.exerciseImage71;
        exerciseVideo15 = EncodedKeys.encUpperI0;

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

        // Glide.with(this) ties each load to this activity's lifecycle, so requests stop when it
        // is destroyed.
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

        // The casts assume these ids are LinearLayouts in activity_clase_est_planes; a different
        // view type would throw ClassCastException here.
        LinearLayout exercise01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout exercise02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout exercise03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout exercise04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout exercise05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout exercise06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout exercise07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout exercise08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout exercise09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout exercise10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout exercise11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout exercise12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout exercise13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout exercise14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout exercise15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Sets both flags, so a running countdown cancels on its next tick and onPause does not
        // schedule a restart. After coming back, the user must press continue.
        exercise01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                // The extras use the keys "titulo", "desc", "gif" and "video"; the receiving
                // screen must read the same keys.
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle1);
                detailIntent.putExtra("desc", exerciseDesc1);
                detailIntent.putExtra("gif", exerciseGif1);
                detailIntent.putExtra("video", exerciseVideo1);
                startActivity(detailIntent);
            }
        });
        // Same pattern as the first row. Only the field index changes, and it must match the row's
        // position.
        exercise02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle2);
                detailIntent.putExtra("desc", exerciseDesc2);
                detailIntent.putExtra("gif", exerciseGif2);
                detailIntent.putExtra("video", exerciseVideo2);
                startActivity(detailIntent);
            }
        });
        exercise03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle3);
                detailIntent.putExtra("desc", exerciseDesc3);
                detailIntent.putExtra("gif", exerciseGif3);
                detailIntent.putExtra("video", exerciseVideo3);
                startActivity(detailIntent);
            }
        });
        exercise04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle4);
                detailIntent.putExtra("desc", exerciseDesc4);
                detailIntent.putExtra("gif", exerciseGif4);
                detailIntent.putExtra("video", exerciseVideo4);
                startActivity(detailIntent);
            }
        });
        exercise05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle5);
                detailIntent.putExtra("desc", exerciseDesc5);
                detailIntent.putExtra("gif", exerciseGif5);
                detailIntent.putExtra("video", exerciseVideo5);
                startActivity(detailIntent);
            }
        });
        exercise06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle6);
                detailIntent.putExtra("desc", exerciseDesc6);
                detailIntent.putExtra("gif", exerciseGif6);
                detailIntent.putExtra("video", exerciseVideo6);
                startActivity(detailIntent);
            }
        });
        exercise07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle7);
                detailIntent.putExtra("desc", exerciseDesc7);
                detailIntent.putExtra("gif", exerciseGif7);
                detailIntent.putExtra("video", exerciseVideo7);
                startActivity(detailIntent);
            }
        });
        exercise08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle8);
                detailIntent.putExtra("desc", exerciseDesc8);
                detailIntent.putExtra("gif", exerciseGif8);
                detailIntent.putExtra("video", exerciseVideo8);
                startActivity(detailIntent);
            }
        });
        exercise09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle9);
                detailIntent.putExtra("desc", exerciseDesc9);
                detailIntent.putExtra("gif", exerciseGif9);
                detailIntent.putExtra("video", exerciseVideo9);
                startActivity(detailIntent);
            }
        });
        exercise10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle10);
                detailIntent.putExtra("desc", exerciseDesc10);
                detailIntent.putExtra("gif", exerciseGif10);
                detailIntent.putExtra("video", exerciseVideo10);
                startActivity(detailIntent);
            }
        });
        exercise11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle11);
                detailIntent.putExtra("desc", exerciseDesc11);
                detailIntent.putExtra("gif", exerciseGif11);
                detailIntent.putExtra("video", exerciseVideo11);
                startActivity(detailIntent);
            }
        });
        exercise12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle12);
                detailIntent.putExtra("desc", exerciseDesc12);
                detailIntent.putExtra("gif", exerciseGif12);
                detailIntent.putExtra("video", exerciseVideo12);
                startActivity(detailIntent);
            }
        });
        exercise13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle13);
                detailIntent.putExtra("desc", exerciseDesc13);
                detailIntent.putExtra("gif", exerciseGif13);
                detailIntent.putExtra("video", exerciseVideo13);
                startActivity(detailIntent);
            }
        });
        exercise14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle14);
                detailIntent.putExtra("desc", exerciseDesc14);
                detailIntent.putExtra("gif", exerciseGif14);
                detailIntent.putExtra("video", exerciseVideo14);
                startActivity(detailIntent);
            }
        });
        exercise15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle15);
                detailIntent.putExtra("desc", exerciseDesc15);
                detailIntent.putExtra("gif", exerciseGif15);
                detailIntent.putExtra("video", exerciseVideo15);
                startActivity(detailIntent);
            }
        });

        // Bound after the listeners but still inside onCreate, so no tick can reach a null view.
        progressBar = findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn from the opposite side as progress falls.
        progressBar.setRotation(180.0F);
        timerText = findViewById(R.id.timer);
        timerSubText = findViewById(R.id.timer2);
        // Initial prompt under the timer; the first tick replaces it with an empty string.
        timerSubText.setText(R.string.start);
        // The speaker must exist before any button can call startCountdown or speak.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so close and the system back key share the same flag
                // and navigation.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor is called for its side effects; no reference is kept.
                new MenuDialog(Dia14.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here. That is enough to cancel the timer and block an
                // automatic restart, while leaving stays false.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned here and read only in click handlers, timer callbacks and onResume, all of
        // which run after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog stops the countdown on its next tick; closing it does
                // not restart it.
                paused = true;
                new InfoDialog(Dia14.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts from remainingMillis, which is the full 10000 ms on the first tap and
                // the last shown time after a pause.
                startCountdown();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken notice comes first. The flag then stops the timer on its next tick,
                // within about 100 ms.
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(pauseText);
                }
                paused = true;
            }
        });
        // Passes the launching intent through onNewIntent, as if it had been delivered again.
        onNewIntent(getIntent());
    }
}
