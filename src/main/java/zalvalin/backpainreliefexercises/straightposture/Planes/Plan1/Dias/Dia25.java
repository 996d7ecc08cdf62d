/*
 * Shows the day-25 stretching routine and runs a lead-in countdown before it. onCreate fills
 * public static fields with fifteen exercise titles, descriptions, image references and video
 * keys, then writes them into the list rows. It loads each image with Glide and wires each row to
 * open DetailActCls with that exercise's extras. The play button starts a countdown from
 * remainingMillis that updates the seconds text and progress bar on each tick; if nothing stops
 * it, it may beep and speak the first title, then opens ActFrags and closes this task's
 * activities. The paused and leaving flags are shared by the handlers, lifecycle callbacks and
 * timer, and make the running timer cancel itself at its next tick.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia25 extends AppCompatActivity {

    /**
     * Shows the whole seconds left, rewritten on each tick that is not stopped.
     */
    private TextView timerText;
    /**
     * Holds the start label set in onCreate until the first tick clears it.
     */
    private TextView statusText;
    /**
     * Set to millisUntilFinished / 100 on each tick and to 0 when the countdown ends.
     */
    private ProgressBar progressBar;
    /**
     * Stays null until onCreate creates and initialises it; startCountdown, onFinish and the pause
     * button speak through it.
     */
    private SpeechHelper speech = null;

    /**
     * Set by the pause, info, edit and exercise-row handlers and cleared only by startCountdown.
     * While it is true, the timer cancels at its next tick and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * The single live countdown, replaced on each startCountdown and cancelled in onPause.
     */
    private TickCountdownTimer timer;
    /**
     * Written in onPause: true only if a countdown existed and neither flag had stopped it, so
     * onResume knows whether to restart.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by the exercise rows. Like paused, it stops the timer, and it also keeps
     * onPause from asking for a restart.
     */
    private boolean leaving = false;
    /**
     * Milliseconds for the next countdown. It starts at 10000 for a 10-second lead-in, then each
     * tick stores the time left, so a pause at 6400 ms restarts with 6400. Nothing in this class
     * sets it back to 10000.
     */
    private long remainingMillis = 10000;

    /**
     * Each call creates a new timer. An older timer is cancelled here before the new one starts.
     * Clearing both flags first lets the new timer run.
     */
    private void startCountdown() {
        // Without clearing the flags, a new timer started after pause or an exercise row would
        // cancel itself at its first tick.
        paused = false;
        leaving = false;

        // Cancelling first keeps two timers from ticking at once and both reaching onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // An anonymous subclass, so onTick and onFinish can read and write this activity's fields
        // and views directly.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A flag only stops the timer at a tick. Up to 100 ms can pass between a flag being
                // set and the cancel taking effect.
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division floors the value: 4350 ms shows "4", and anything under
                    // 1000 ms shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start label from onCreate once counting is under way.
                    statusText.setText("");
                    // One progress step per 100 ms: 10000 ms gives 100 and 4350 ms gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored only on ticks that were not stopped, so the value kept is the last
                    // one shown, and a later startCountdown resumes from it.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Without this check, a flag set after the last tick would still let the timer
                // move on to the next screen.
                if (paused || leaving) {
                    return;
                }
                // Both the "pito" and "voz" settings default to true when the key was never saved,
                // so a fresh install gets both the alert and the voice.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the title of the first exercise in the list.
                    String s_end = exerciseTitle01;
                    speech.speak(s_end);
                }
                // The last tick can leave a small value such as 1 (for example at 150 ms), so the
                // bar is emptied here.
                progressBar.setProgress(0);
                // Opens ActFrags with no transition animation. finishAffinity then finishes this
                // activity and those below it in the task that share its affinity, so back cannot
                // return here.
                Intent Dia = new Intent(Dia25.this, ActFrags.class);
                startActivity(Dia);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The timer is started before the voice prompt, so speaking does not hold back the
        // countdown.
        timer.start();

        // prefs is assigned in onCreate before any button can call this method.
        if (prefs.getBoolean("voz", true)) {
            String s_start = getResources().getString(R.string.start2);
            speech.speak(s_start);
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the timer at its next tick and makes the coming onPause skip the restart, because
        // this activity is closing.
        leaving = true;
        finish();
        // Plan1Est is opened in place of the inherited back behaviour, which is not called. finish
        // only schedules the close, so the startActivity that follows still runs.
        Intent Dia = new Intent(this, Plan1Est.class);
        startActivity(Dia);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Stops ticks and onFinish while the screen is hidden; remainingMillis keeps the last
        // shown time for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Reset before restarting so each pause leads to at most one restart.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Assigned in onCreate. The timer, the pause button and startCountdown read the "pito" and
     * "voz" switches from it.
     */
    private SharedPreferences prefs;

    /**
     * Static, so these values outlive this instance and are shared by every Dia25. onCreate
     * rewrites them each time, and InfoDialog reads them.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;
    /**
     * Resource ids rather than text, all set in onCreate and passed to setText or
     * setImageResource.
     */
    public static int imageRes, titleRes, descRes, coachRes, dayRes, planRes;

    /**
     * Fifteen groups of title, description, image reference and video key, one per exercise row.
     * The numeric suffix matches the text, gif, secs and layoutEjer view ids.
     */
    public static String exerciseTitle01, exerciseDesc01, exerciseGif01, exerciseVideo01,
            exerciseTitle02, exerciseDesc02, exerciseGif02, exerciseVideo02,
            exerciseTitle03, exerciseDesc03, exerciseGif03, exerciseVideo03,
            exerciseTitle04, exerciseDesc04, exerciseGif04, exerciseVideo04,
            exerciseTitle05, exerciseDesc05, exerciseGif05, exerciseVideo05,
            exerciseTitle06, exerciseDesc06, exerciseGif06, exerciseVideo06,
            exerciseTitle07, exerciseDesc07, exerciseGif07, exerciseVideo07,
            exerciseTitle08, exerciseDesc08, exerciseGif08, exerciseVideo08,
            exerciseTitle09, exerciseDesc09, exerciseGif09, exerciseVideo09,
            exerciseTitle10, exerciseDesc10, exerciseGif10, exerciseVideo10,
            exerciseTitle11, exerciseDesc11, exerciseGif11, exerciseVideo11,
            exerciseTitle12, exerciseDesc12, exerciseGif12, exerciseVideo12,
            exerciseTitle13, exerciseDesc13, exerciseGif13, exerciseVideo13,
            exerciseTitle14, exerciseDesc14, exerciseGif14, exerciseVideo14,
            exerciseTitle15, exerciseDesc15, exerciseGif15, exerciseVideo15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Resource ids for this day. titleRes, descRes, planRes and coachRes feed both the header
        // and InfoDialog.
        dayNumber = "25"; dayRes=R.string.dia25; titleRes=R.string.espacio; coachRes=R.string.est_reliefPain; descRes=R.string.Desc_estiramientoa; planRes = R.string.est_plans_01; imageRes=R.drawable.est_plans_01;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);

        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Kept as text because they only go into TextViews: every row and InfoDialog show them
        // unchanged.
        exerciseSeconds="30"; restSeconds="15";

        //Exercises and description
        exerciseTitle01 = getResources().getString(R.string.est_03);
        // Each group takes its title and description from string resources, and its image and
        // video values from static fields of ExerciseImages and EncodedKeys, stored as they are.
        exerciseDesc01 = getResources().getString(R.string.Desc_est_03);
        exerciseGif01 = ExerciseImages.exerciseImage03;
        // The video value is used nowhere else in this class; it is only passed on as the "video"
        // extra when its row is tapped.
        exerciseVideo01 = EncodedKeys.encLowerS;

        exerciseTitle02 = getResources().getString(R.string.est_04);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_04);
        exerciseGif02 = ExerciseImages.exerciseImage04;
        exerciseVideo02 = EncodedKeys.encLowerT;

        exerciseTitle03 = getResources().getString(R.string.est_05);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_05);
        exerciseGif03 = ExerciseImages.exerciseImage05;
        exerciseVideo03 = EncodedKeys.encLowerU;

        exerciseTitle04 = getResources().getString(R.string.est_07);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_07);
        exerciseGif04 = ExerciseImages.exerciseImage07;
        exerciseVideo04 = EncodedKeys.encLowerW;

        exerciseTitle05 = getResources().getString(R.string.est_14);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_14);
        exerciseGif05 = ExerciseImages.exerciseImage14;
        exerciseVideo05 = EncodedKeys.encUpperD;

        exerciseTitle06 = getResources().getString(R.string.est_28);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_28);
        exerciseGif06 = ExerciseImages.exerciseImage28;
        exerciseVideo06 = EncodedKeys.encUpperR;

        exerciseTitle07 = getResources().getString(R.string.est_29);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_29);
        exerciseGif07 = ExerciseImages.exerciseImage29;
        exerciseVideo07 = EncodedKeys.encUpperS;

        exerciseTitle08 = getResources().getString(R.string.est_30);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_30);
        exerciseGif08 = ExerciseImages.exerciseImage30;
        exerciseVideo08 = EncodedKeys.encUpperT;

        exerciseTitle09 = getResources().getString(R.string.est_33);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_33);
        exerciseGif09 = ExerciseImages.exerciseImage33;
        exerciseVideo09 = EncodedKeys.encUpperW;

        exerciseTitle10 = getResources().getString(R.string.est_34);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_34);
        exerciseGif10 = ExerciseImages.exerciseImage34;
        exerciseVideo10 = EncodedKeys.encUpperX;

        exerciseTitle11 = getResources().getString(R.string.est_35);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_35);
        exerciseGif11 = ExerciseImages.exerciseImage35;
        exerciseVideo11 = EncodedKeys.encUpperY;

        exerciseTitle12 = getResources().getString(R.string.est_36);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_36);
        exerciseGif12 = ExerciseImages.exerciseImage36;
        exerciseVideo12 = EncodedKeys.encUpperZ;

        exerciseTitle13 = getResources().getString(R.string.est_37);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_37);
        exerciseGif13 = ExerciseImages.exerciseImage37;
        exerciseVideo13 = EncodedKeys.encLowerA0;

        exerciseTitle14 = getResources().getString(R.string.est_38);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_38);
        exerciseGif14 = ExerciseImages.exerciseImage38;
        exerciseVideo14 = EncodedKeys.encLowerB0;

        exerciseTitle15 = getResources().getString(R.string.est_40);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_40);
        exerciseGif15 = ExerciseImages.exerciseImage40;
        exerciseVideo15 = EncodedKeys.encLowerD0;

        //Put text exercises here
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

        //Put gif exercises here
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each image reference into its view asynchronously, with the request tied to
        // this activity's lifecycle.
        Glide.with(this)
                .load(exerciseGif01)
                .into(gif01);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(exerciseGif02)
                .into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(exerciseGif03)
                .into(gif03);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(exerciseGif04)
                .into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(exerciseGif05)
                .into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(exerciseGif06)
                .into(gif06);
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(exerciseGif07)
                .into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(exerciseGif08)
                .into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(exerciseGif09)
                .into(gif09);
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(exerciseGif10)
                .into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(exerciseGif11)
                .into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(exerciseGif12)
                .into(gif12);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(exerciseGif13)
                .into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(exerciseGif14)
                .into(gif14);
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(exerciseGif15)
                .into(gif15);

        //Put time en exercises here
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

        //Intents
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Every lookup relies on the layout defining that id. A missing id gives null, and
        // setOnClickListener would then throw a NullPointerException.
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Every row handler follows one pattern: set both flags so the countdown stops at its next
        // tick and onPause skips the restart, then open DetailActCls with that row's four extras.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                // The extra keys "titulo", "desc", "gif" and "video" are the same in all fifteen
                // handlers; only the numbered fields change.
                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle01);
                Ejercicio.putExtra("desc", exerciseDesc01);
                Ejercicio.putExtra("gif", exerciseGif01);
                Ejercicio.putExtra("video", exerciseVideo01);

                // After returning, the countdown stays stopped until play is pressed, because
                // paused is still true and resumeCountdown was left false.
                startActivity(Ejercicio);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle02);
                Ejercicio.putExtra("desc", exerciseDesc02);
                Ejercicio.putExtra("gif", exerciseGif02);
                Ejercicio.putExtra("video", exerciseVideo02);

                startActivity(Ejercicio);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle03);
                Ejercicio.putExtra("desc", exerciseDesc03);
                Ejercicio.putExtra("gif", exerciseGif03);
                Ejercicio.putExtra("video", exerciseVideo03);

                startActivity(Ejercicio);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle04);
                Ejercicio.putExtra("desc", exerciseDesc04);
                Ejercicio.putExtra("gif", exerciseGif04);
                Ejercicio.putExtra("video", exerciseVideo04);

                startActivity(Ejercicio);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle05);
                Ejercicio.putExtra("desc", exerciseDesc05);
                Ejercicio.putExtra("gif", exerciseGif05);
                Ejercicio.putExtra("video", exerciseVideo05);

                startActivity(Ejercicio);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle06);
                Ejercicio.putExtra("desc", exerciseDesc06);
                Ejercicio.putExtra("gif", exerciseGif06);
                Ejercicio.putExtra("video", exerciseVideo06);

                startActivity(Ejercicio);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle07);
                Ejercicio.putExtra("desc", exerciseDesc07);
                Ejercicio.putExtra("gif", exerciseGif07);
                Ejercicio.putExtra("video", exerciseVideo07);

                startActivity(Ejercicio);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle08);
                Ejercicio.putExtra("desc", exerciseDesc08);
                Ejercicio.putExtra("gif", exerciseGif08);
                Ejercicio.putExtra("video", exerciseVideo08);

                startActivity(Ejercicio);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle09);
                Ejercicio.putExtra("desc", exerciseDesc09);
                Ejercicio.putExtra("gif", exerciseGif09);
                Ejercicio.putExtra("video", exerciseVideo09);

                startActivity(Ejercicio);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle10);
                Ejercicio.putExtra("desc", exerciseDesc10);
                Ejercicio.putExtra("gif", exerciseGif10);
                Ejercicio.putExtra("video", exerciseVideo10);

                startActivity(Ejercicio);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle11);
                Ejercicio.putExtra("desc", exerciseDesc11);
                Ejercicio.putExtra("gif", exerciseGif11);
                Ejercicio.putExtra("video", exerciseVideo11);

                startActivity(Ejercicio);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle12);
                Ejercicio.putExtra("desc", exerciseDesc12);
                Ejercicio.putExtra("gif", exerciseGif12);
                Ejercicio.putExtra("video", exerciseVideo12);

                startActivity(Ejercicio);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle13);
                Ejercicio.putExtra("desc", exerciseDesc13);
                Ejercicio.putExtra("gif", exerciseGif13);
                Ejercicio.putExtra("video", exerciseVideo13);

                startActivity(Ejercicio);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle14);
                Ejercicio.putExtra("desc", exerciseDesc14);
                Ejercicio.putExtra("gif", exerciseGif14);
                Ejercicio.putExtra("video", exerciseVideo14);

                startActivity(Ejercicio);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent Ejercicio = new Intent(getApplicationContext(), DetailActCls.class);

                Ejercicio.putExtra("titulo", exerciseTitle15);
                Ejercicio.putExtra("desc", exerciseDesc15);
                Ejercicio.putExtra("gif", exerciseGif15);
                Ejercicio.putExtra("video", exerciseVideo15);

                startActivity(Ejercicio);
            }
        });

        //Timer
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so as progress falls the bar shrinks from the
        // other end.
        progressBar.setRotation(180);

        timerText = (TextView) findViewById(R.id.timer);
        statusText = (TextView) findViewById(R.id.timer2);
        // Stays visible until the first tick clears it.
        statusText.setText(R.string.start);

        speech = new SpeechHelper();
        // Created here, before any button can start the countdown, so speech is not null when
        // startCountdown or onFinish speaks.
        speech.init(this);

        ImageView bClose = (ImageView) findViewById(R.id.buttonClose);
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, so it also sets leaving and opens
                // Plan1Est.
                onBackPressed();
            }
        });

        ImageView bMenu = (ImageView) findViewById(R.id.buttonMenu);
        bMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing the dialog is the whole action; the countdown flags are left as
                // they are.
                new MenuDialog(Dia25.this);
            }
        });

        ImageView bEditar = (ImageView) findViewById(R.id.buttonEditar);
        bEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only paused, so the timer stops and play later resumes from the remaining
                // time; leaving keeps whatever value it had.
                paused = true;

                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are built, but still before any click can run them.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView bInfo = (ImageView) findViewById(R.id.buttonInfo);
        bInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown while the info sheet is open. Dismissing the sheet does not
                // restart it.
                paused = true;
                new InfoDialog(Dia25.this);
            }
        });

        ImageView bPlay = (ImageView) findViewById(R.id.continuar);
        bPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing play while a timer is already running replaces it, because
                // startCountdown cancels the older timer.
                startCountdown();
            }
        });

        ImageView bPause = (ImageView) findViewById(R.id.pausa);
        bPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is spoken first, and the timer keeps ticking until its next tick sees
                // paused.
                if (prefs.getBoolean("voz", true)) {
                    String sn_rest = getResources().getString(R.string.sn_pause);
                    speech.speak(sn_rest);
                }
                // remainingMillis keeps the last tick's value, so the next play resumes from
                // there.
                paused = true;
            }
        });

        // This class does not override onNewIntent, so the inherited handler receives the launch
        // intent.
        onNewIntent(getIntent());
    }

    /**
     * A non-static inner class, so it can read this activity's fields. Constructing it builds and
     * shows the dialog, and the caller keeps no reference to it.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // The context passed in is the activity, which the Dialog uses for its window.
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a touch outside closes it, just as the OK button does.
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and as tall as its content, animated with DialogAnimation and pinned to
            // the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            Button bOk = (Button) dialog.findViewById(R.id.buttonOk);
            bOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only closes the sheet; paused stays set, so the countdown needs play to
                    // continue.
                    dialog.dismiss();
                }
            });

            // Shown as soon as it is built; the constructor returns while the dialog stays open.
            dialog.show();
        }
    }
}
