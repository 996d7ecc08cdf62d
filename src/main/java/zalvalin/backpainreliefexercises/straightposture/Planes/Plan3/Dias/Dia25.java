/*
 * Shows day 25 of the third plan as a list of fifteen exercise rows and runs a lead-in countdown
 * that opens the ActFrags screen when it reaches zero. onCreate fills public static fields with
 * each slot's title, description, image and video value, binds them to the rows and attaches click
 * handlers, and tapping a row opens DetailActCls with that slot's four values. The countdown is
 * built in startTimer and controlled through two shared flags, interrupted and stopped, which the
 * tick callback polls. The remaining time is saved on each tick, so a later startTimer call
 * resumes from that point instead of starting over. onPause and onResume stop and restart it while
 * the screen is hidden, and InfoDialog shows a summary read from the same static fields.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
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
 * Nothing starts the countdown in onCreate; it first runs when the continue button calls
 * startTimer.
 */
public class Dia25 extends AppCompatActivity {

    /**
     * Filled as the countdown runs and reset to 0 when it finishes; onCreate rotates it by 180
     * degrees.
     */
    private ProgressBar progressBar;

    /**
     * Shows the whole seconds left on each tick.
     */
    private TextView timerText;
    /**
     * Shows the start prompt until the first tick, which clears it.
     */
    private TextView statusText;
    /**
     * Default shared preferences, assigned in onCreate after the click handlers are set. Those
     * handlers only run later, so preferences is set before startTimer first reads "pito" and
     * "voz".
     */
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by the pause, info and edit buttons and by every exercise row. The next tick then
     * cancels the timer, and onFinish returns early, so the hand-off to ActFrags never happens.
     */
    private boolean interrupted = false;
    /**
     * Only one countdown is kept; startTimer cancels the old one before it makes a new one, so two
     * timers never tick into the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a live, unpaused countdown was running. onResume reads it once and
     * clears it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the back action and by exercise rows; like interrupted, it stops the tick loop, but
     * the pause button leaves it untouched.
     */
    private boolean stopped = false;
    /**
     * Time left in the lead-in, 10 seconds at first. Each tick overwrites it, so it holds the
     * value from the last tick, not an exact pause time.
     */
    private long remainingMillis = 10000;


    /**
     * Static so InfoDialog and other code can read them without this instance; each onCreate
     * overwrites them with day 25's values.
     */
    public static String dayNumber,
            workSeconds,
            restSeconds;
    /**
     * Fifteen slots, one per exercise row. Slots 11 to 15 get the same exercises as slots 1 to 5,
     * and slot 6 repeats slot 4.
     */
    public static String exerciseTitle01,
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
            exerciseTitle15;
    /**
     * Android resource ids, not text; the views and InfoDialog pass them to setText or
     * setImageResource.
     */
    public static int titleRes, coachRes, descRes, dayNameRes, plansRes, headerImageRes;

    /**
     * Description text for each slot, sent to DetailActCls as the "desc" extra.
     */
    public static String exerciseDesc01,
            exerciseDesc02,
            exerciseDesc03,
            exerciseDesc04,
            exerciseDesc05,
            exerciseDesc06,
            exerciseDesc07,
            exerciseDesc08,
            exerciseDesc09,
            exerciseDesc10,
            exerciseDesc11,
            exerciseDesc12,
            exerciseDesc13,
            exerciseDesc14,
            exerciseDesc15;

    /**
     * Image source for each slot, loaded by Glide into the matching gif view and sent as the "gif"
     * extra.
     */
    public static String exerciseGif01,
            exerciseGif02,
            exerciseGif03,
            exerciseGif04,
            exerciseGif05,
            exerciseGif06,
            exerciseGif07,
            exerciseGif08,
            exerciseGif09,
            exerciseGif10,
            exerciseGif11,
            exerciseGif12,
            exerciseGif13,
            exerciseGif14,
            exerciseGif15;

    /**
     * Taken as-is from EncodedKeys and sent to DetailActCls as the "video" extra; this class never
     * reads their contents.
     */
    public static String exerciseVideo01,
            exerciseVideo02,
            exerciseVideo03,
            exerciseVideo04,
            exerciseVideo05,
            exerciseVideo06,
            exerciseVideo07,
            exerciseVideo08,
            exerciseVideo09,
            exerciseVideo10,
            exerciseVideo11,
            exerciseVideo12,
            exerciseVideo13,
            exerciseVideo14,
            exerciseVideo15;

    /**
     * Builds and starts a fresh countdown from remainingMillis with a 100 ms step, so calling it
     * again after a pause resumes instead of restarting. Example: paused on the tick that saved
     * 6400 ms, it restarts from 6400 ms.
     */
    private void startTimer() {
        // Both flags must be cleared before the new timer starts, or its first tick would cancel
        // it at once.
        interrupted = false;
        stopped = false;
        if (timer != null) {
            timer.cancel();
        }
        // The anonymous subclass keeps a reference to this activity, so its callbacks can update
        // the views and start the next screen.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A timer stopped by a flag must not move on to the next screen, even if onFinish
                // still arrives.
                if (interrupted || stopped) {
                    return;
                }
                // "pito" and "voz" default to true, so the sound and the voice both play unless
                // the user turns them off.
                if (preferences.getBoolean("pito", true))AlertSound.playAlert(getApplicationContext());
                if (preferences.getBoolean("voz", true)){
                    // Announces the first exercise, the one ActFrags is opened for next.
                    String spokenText = exerciseTitle01;
                    voiceSpeaker.speak(spokenText);
                }
                progressBar.setProgress(0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so Back from ActFrags does not return here.
                Intent intent = new Intent(Dia25.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActFrags instant.
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Besides a restart or onPause, these flags are the only way to stop the timer,
                // and they are polled here on each tick.
                if (interrupted || stopped) {
                    cancel();
                    return;
                }
                // Integer division drops the fraction. Example: 9950 ms shows 9, so the display
                // drops to 9 almost as soon as the 10-second count starts.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                statusText.setText("");
                // One progress step per 100 ms. Example: 10000 ms gives 100, 4500 ms gives 45, so
                // the bar empties as time runs out.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // This saved value is what the next startTimer call counts down from after a
                // pause.
                remainingMillis = millisUntilFinished;
            }
        };
        // The spoken start cue follows start(), so speech and the countdown begin together.
        timer.start();
        if (preferences.getBoolean("voz", true)){
            String spokenText = getResources().getString(R.string.start2);
            voiceSpeaker.speak(spokenText);
        }
    }




    /**
     * Sets stopped before leaving so a running countdown cancels on its next tick instead of
     * opening ActFrags from a finished screen. It then opens Plan3Est.
     */
    @Override
    public void onBackPressed() {
        stopped = true;
        // finish() is called before the new screen is started; Android still runs both, and this
        // activity does not come back with Back.
        finish();
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    /**
     * Cancels the timer whether or not it should resume; remainingMillis already holds the time
     * from the last tick.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !stopped;
        // Cancelling directly matters here, because the flags are left unchanged and so would not
        // stop the ticks.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts the countdown only if onPause saw it running; a countdown paused by the user or
     * left through a row or button stays paused until continue is pressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared first so a later onResume without a new onPause does not start a second
            // countdown.
            resumeCountdown = false;
            startTimer();
        }
    }

    /**
     * Fills the static day data, binds it to the fixed-id views, and wires every button; the rows
     * and buttons only act after this returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number as text, shown in the header and in InfoDialog.
        dayNumber = "25";
        dayNameRes = R.string.dia25;
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        plansRes = R.string.est_plans_03;
        headerImageRes = R.drawable.est_plans_03;

        ((ImageView)findViewById(R.id.image)).setImageResource(headerImageRes);
        ((TextView)findViewById(R.id.titulo)).setText(titleRes);
        ((TextView)findViewById(R.id.desc)).setText(descRes);
        ((TextView)findViewById(R.id.textDia)).setText(dayNumber);

        // Seconds as text; workSeconds fills every row's time field, and both values are shown in
        // InfoDialog.
        workSeconds = "30";
        restSeconds = "15";

        // Each slot takes four values in a fixed order: title, description, image and video. A
        // row's click handler sends those same four values, so the numeric suffixes must line up
        // across all four field groups.
        exerciseTitle01 = getResources().getString(R.string.est_59);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_59);
        exerciseGif01 = ExerciseImages.exerciseImage59;
        exerciseVideo01 = EncodedKeys.encLowerW0;
        exerciseTitle02 = getResources().getString(R.string.est_61);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_61);
        exerciseGif02 = ExerciseImages.exerciseImage61;
        exerciseVideo02 = EncodedKeys.encLowerY0;
        exerciseTitle03 = getResources().getString(R.string.est_49);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_49);
        exerciseGif03 = ExerciseImages.exerciseImage49;
        exerciseVideo03 = EncodedKeys.encLowerM0;
        exerciseTitle04 = getResources().getString(R.string.est_06);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_06);
        exerciseGif04 = ExerciseImages.exerciseImage06;
        exerciseVideo04 = EncodedKeys.encLowerV;
        exerciseTitle05 = getResources().getString(R.string.est_63);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_63);
        exerciseGif05 = ExerciseImages.exerciseImage63;
        exerciseVideo05 = EncodedKeys.encUpperA0;
        // Slot 6 takes the same four values as slot 4.
        exerciseTitle06 = getResources().getString(R.string.est_06);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_06);
        exerciseGif06 = ExerciseImages.exerciseImage06;
        exerciseVideo06 = EncodedKeys.encLowerV;
        exerciseTitle07 = getResources().getString(R.string.est_73);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_73);
        exerciseGif07 = ExerciseImages.exerciseImage73;
        exerciseVideo07 = EncodedKeys.encUpperK0;
        exerciseTitle08 = getResources().getString(R.string.est_74);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_74);
        exerciseGif08 = ExerciseImages.exerciseImage74;
        exerciseVideo08 = EncodedKeys.encUpperL0;
        exerciseTitle09 = getResources().getString(R.string.est_12);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_12);
        exerciseGif09 = ExerciseImages.exerciseImage12;
        exerciseVideo09 = EncodedKeys.encUpperB;
        // Slot 10 takes the same four values as slot 9.
        exerciseTitle10 = getResources().getString(R.string.est_12);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_12);
        exerciseGif10 = ExerciseImages.exerciseImage12;
        exerciseVideo10 = EncodedKeys.encUpperB;
        // Slots 11 to 15 repeat slots 1 to 5 in order.
        exerciseTitle11 = getResources().getString(R.string.est_59);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_59);
        exerciseGif11 = ExerciseImages.exerciseImage59;
        exerciseVideo11 = EncodedKeys.encLowerW0;
        exerciseTitle12 = getResources().getString(R.string.est_61);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_61);
        exerciseGif12 = ExerciseImages.exerciseImage61;
        exerciseVideo12 = EncodedKeys.encLowerY0;
        exerciseTitle13 = getResources().getString(R.string.est_49);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_49);
        exerciseGif13 = ExerciseImages.exerciseImage49;
        exerciseVideo13 = EncodedKeys.encLowerM0;
        exerciseTitle14 = getResources().getString(R.string.est_06);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_06);
        exerciseGif14 = ExerciseImages.exerciseImage06;
        exerciseVideo14 = EncodedKeys.encLowerV;
        exerciseTitle15 = getResources().getString(R.string.est_63);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_63);
        exerciseGif15 = ExerciseImages.exerciseImage63;
        exerciseVideo15 = EncodedKeys.encUpperA0;


        ((TextView)findViewById(R.id.text01)).setText(exerciseTitle01);
        ((TextView)findViewById(R.id.text02)).setText(exerciseTitle02);
        ((TextView)findViewById(R.id.text03)).setText(exerciseTitle03);
        ((TextView)findViewById(R.id.text04)).setText(exerciseTitle04);
        ((TextView)findViewById(R.id.text05)).setText(exerciseTitle05);
        ((TextView)findViewById(R.id.text06)).setText(exerciseTitle06);
        ((TextView)findViewById(R.id.text07)).setText(exerciseTitle07);
        ((TextView)findViewById(R.id.text08)).setText(exerciseTitle08);
        ((TextView)findViewById(R.id.text09)).setText(exerciseTitle09);
        ((TextView)findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView)findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView)findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView)findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView)findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView)findViewById(R.id.text15)).setText(exerciseTitle15);

        // Glide loads each slot's image into the view with the same number; a change to an
        // exerciseGif value must come before this point to show up.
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

        ((TextView)findViewById(R.id.secs01)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs02)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs03)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs04)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs05)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs06)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs07)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs08)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs09)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs10)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs11)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs12)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs13)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs14)).setText(workSeconds);
        ((TextView)findViewById(R.id.secs15)).setText(workSeconds);

        // Final so the anonymous click handlers below can use them.
        final LinearLayout exercise01 = findViewById(R.id.layoutEjer01);
        final LinearLayout exercise02 = findViewById(R.id.layoutEjer02);
        final LinearLayout exercise03 = findViewById(R.id.layoutEjer03);
        final LinearLayout exercise04 = findViewById(R.id.layoutEjer04);
        final LinearLayout exercise05 = findViewById(R.id.layoutEjer05);
        final LinearLayout exercise06 = findViewById(R.id.layoutEjer06);
        final LinearLayout exercise07 = findViewById(R.id.layoutEjer07);
        final LinearLayout exercise08 = findViewById(R.id.layoutEjer08);
        final LinearLayout exercise09 = findViewById(R.id.layoutEjer09);
        final LinearLayout exercise10 = findViewById(R.id.layoutEjer10);
        final LinearLayout exercise11 = findViewById(R.id.layoutEjer11);
        final LinearLayout exercise12 = findViewById(R.id.layoutEjer12);
        final LinearLayout exercise13 = findViewById(R.id.layoutEjer13);
        final LinearLayout exercise14 = findViewById(R.id.layoutEjer14);
        final LinearLayout exercise15 = findViewById(R.id.layoutEjer15);

        // Each row handler sets both flags, so a running countdown cancels on its next tick and
        // onPause will not restart it. It then opens DetailActCls with the slot's four values
        // under the keys "titulo", "desc", "gif" and "video". The other fourteen handlers differ
        // only in the slot number.
        exercise01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGif01);
                intent.putExtra("video", exerciseVideo01);
                startActivity(intent);
            }
        });
        exercise02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", exerciseGif02);
                intent.putExtra("video", exerciseVideo02);
                startActivity(intent);
            }
        });
        exercise03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", exerciseGif03);
                intent.putExtra("video", exerciseVideo03);
                startActivity(intent);
            }
        });
        exercise04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", exerciseGif04);
                intent.putExtra("video", exerciseVideo04);
                startActivity(intent);
            }
        });
        exercise05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", exerciseGif05);
                intent.putExtra("video", exerciseVideo05);
                startActivity(intent);
            }
        });
        exercise06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", exerciseGif06);
                intent.putExtra("video", exerciseVideo06);
                startActivity(intent);
            }
        });
        exercise07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", exerciseGif07);
                intent.putExtra("video", exerciseVideo07);
                startActivity(intent);
            }
        });
        exercise08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", exerciseGif08);
                intent.putExtra("video", exerciseVideo08);
                startActivity(intent);
            }
        });
        exercise09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", exerciseGif09);
                intent.putExtra("video", exerciseVideo09);
                startActivity(intent);
            }
        });
        exercise10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });
        exercise11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });
        exercise12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });
        exercise13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });
        exercise14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });
        exercise15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        // Views for the countdown are looked up here; startTimer and its callbacks need them set
        // before continue is pressed.
        progressBar = findViewById(R.id.progressBar);
        // Turned by 180 degrees, so the bar fills and empties from the opposite side of the
        // layout.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start);
        // init gets this activity; the same helper is used for every spoken cue in this class.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);

        ImageView cerrar = findViewById(R.id.buttonClose);
        // Closing goes through onBackPressed, so it stops the countdown and returns to Plan3Est in
        // the same way.
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating the MenuDialog with this activity is the only step here; nothing is
                // kept.
                new MenuDialog(Dia25.this);
            }
        });

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is set, which is enough to cancel a running countdown on its
                // next tick. It also keeps onPause from planning a restart while the settings
                // screen is shown.
                interrupted = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Halts the countdown while the summary is shown; dismissing the dialog does not
                // restart it, so the user must press continue.
                interrupted = true;
                new InfoDialog(Dia25.this);
            }
        });

        // Starts or resumes the countdown. Pressing it while one is running cancels that timer and
        // starts a new one from the last saved time.
        ImageView cont = findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer();
            }
        });

        // Pausing only sets the flag; the timer cancels on its next tick, and remainingMillis
        // keeps the value from that tick.
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue depends on the same "voz" setting as the other spoken cues.
                if (preferences.getBoolean("voz", true)){
                    String spokenText = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(spokenText);}
                interrupted = true;
            }
        });
        // Passes the launching intent to onNewIntent; this class does not override that method.
        onNewIntent(getIntent());
    }

    /**
     * Inner class that builds and shows a bottom sheet summary of the day, reading the static day
     * fields, as soon as it is constructed. Callers only create it; no reference needs to be kept.
     */
    public class InfoDialog
    {
        InfoDialog(Context context) {
            // Window setup has a fixed order: requestWindowFeature must come before
            // setContentView, and each dialog.findViewById below needs the layout set first, or it
            // finds nothing.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show, and MATCH_PARENT with
            // BOTTOM makes the sheet full-width at the screen's lower edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dia = dialog.findViewById(R.id.textDia);
            // dayNumber is a String, so it is shown as text; plansRes, titleRes, descRes and
            // coachRes are resource ids resolved by setText.
            dia.setText(dayNumber);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(plansRes);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(workSeconds);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(coachRes);
            // OK only dismisses the dialog; setCancelable(true) also lets a tap outside or Back
            // close it.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown from the constructor, so each new InfoDialog opens one more dialog.
            dialog.show();
        }
    }
}
