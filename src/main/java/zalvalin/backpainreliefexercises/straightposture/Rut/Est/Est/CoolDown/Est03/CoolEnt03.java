/*
 * Runs the screen that lists a fixed cool-down routine of fifteen stretches and counts down a
 * short lead-in before the workout screen opens. onCreate fills the shared static exercise fields
 * from string resources and key tables, shows them in fifteen rows, and wires the buttons; tapping
 * a row halts the lead-in and opens a detail screen for that stretch. The start button calls
 * startCountdown, whose timer redraws the digits and progress bar and, when it runs out, may beep
 * and speak the first stretch's title before opening ActivityFrags. The paused and stopped flags,
 * checked on every tick, are how the other controls halt the timer, and onPause/onResume carry a
 * running countdown across the screen being hidden.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The activity holds one lead-in timer at a time; its state is spread over the paused, stopped,
 * resumeCountdown and remainingMillis fields, which every control reads or writes.
 */
public class CoolEnt03 extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Public static, so every instance of this activity shares one copy and each onCreate
     * overwrites it; CoolDownInfoDialog and the timer's onFinish read these values rather than any
     * per-instance data.
     */
    public static String exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5, exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10, exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15;
    public static String exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5, exerciseVideo6, exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10, exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5, exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10, exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;
    public static String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5, exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10, exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;
    /**
     * Text shown in the rows and the info dialog; the countdown never reads these and runs from
     * remainingMillis instead.
     */
    public static String exerciseSeconds, restSeconds;
    /**
     * Resource ids, not text, set in onCreate; until then they hold 0, so the info dialog must
     * only be built after onCreate has run.
     */
    public static int imageRes, titleRes, descRes, coachRes;
    private SharedPreferences prefs;
    /**
     * Created and initialised near the end of onCreate; startCountdown and the pause button speak
     * through it, so they rely on onCreate having finished.
     */
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by the pause, info, settings and exercise-row buttons; the next timer tick sees it and
     * cancels the timer, so pausing takes effect within one tick rather than at once.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Written in onPause and cleared in onResume; true only when a countdown was actually running
     * when the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by leaving via back or an exercise row; like paused it makes the timer cancel itself,
     * and it also makes onFinish skip opening the next screen.
     */
    private boolean stopped = false;
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView timerTextSecondary;
    /**
     * Milliseconds left in the lead-in, starting at 10 seconds; every tick stores the latest
     * value, so a restarted countdown carries on from where the last one was cancelled instead of
     * starting over.
     */
    private long remainingMillis = 10000;


    /**
     * Inner class whose constructor alone builds, fills and shows the dialog; callers only need to
     * construct it, and nothing else holds the dialog afterwards.
     */
    public class CoolDownInfoDialog {
        CoolDownInfoDialog(Context context) {

            // A plain Dialog with the title bar removed, so only the dialog_info layout is
            // visible.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a tap outside dismisses it as well as the OK button
            // does.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and only as tall as its content, which together with the bottom gravity
            // below makes it sit as a sheet along the bottom edge.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // The animation style must be set on the window attributes before show() for the enter
            // and exit transition to apply.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button)dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {

                // Only closes the dialog; the countdown that the info button paused is not
                // restarted here, so the user has to press start again.
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }

            });

            // Called last, after every field is filled, so the dialog never appears half
            // populated.
            dialog.show();

        }

    }


    /**
     * Builds a fresh timer from remainingMillis, so a first call counts the full 10 seconds and
     * later calls resume from the last tick. Pressing start while a countdown runs replaces it
     * rather than adding a second one.
     */
    private void startCountdown() {

        // Both flags are cleared before the timer exists, otherwise its first tick would see an
        // old pause or stop and cancel it immediately.
        paused = false;
        stopped = false;

        TickCountdownTimer countDownTimer;
        // The second argument, 100, is the same divisor used for the progress value below, so each
        // hundred milliseconds left maps to one progress step.
        countDownTimer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Each tick checks both flags; this is the only place a pause from another button
                // actually stops the timer.
                if (!paused&& !stopped) {
                    // Whole seconds, rounded down: 7340 ms left shows "7", and anything under 1000
                    // ms shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt that onCreate put in the secondary text, on every
                    // tick while running.
                    timerTextSecondary.setText("");
                    // Hundredths of the remaining time: 10000 ms gives 100 and 7340 ms gives 73,
                    // so the bar drains toward 0 as the lead-in ends.
                    int progreso = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progreso);
                    // Saving the value here is what lets a later startCountdown resume from this
                    // point.
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancels from inside the callback, and remainingMillis keeps the value from
                    // the last running tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // A countdown halted just before it ran out must not open the next screen.
                if (paused || stopped) {
                    return;
                }
                // Preference flags default to true when unset, so sound and speech are on until
                // the user turns them off in settings.
                if (prefs.getBoolean("pito",true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                if (prefs.getBoolean("voz",true)) {
                    // Announces the first stretch of the list, the one that comes after the
                    // lead-in.
                    String nextWorkout = CoolEnt03.exerciseTitle1;
                    voiceSpeaker.speak(nextWorkout);
                }

                // The bar is zeroed directly because the last tick's value is not guaranteed to be
                // 0.
                progressBar.setProgress(0);
                Intent intent = new Intent(CoolEnt03.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to the workout screen instant.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // back from the workout screen does not return to this lead-in.
                finishAffinity();
            }

        };

        // Cancelling the old timer before replacing it stops two timers from both updating the
        // text and bar when start is pressed twice.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        // Spoken after the timer starts, so speech and countdown begin together.
        if (prefs.getBoolean("voz",true)) {
            String start = (getResources().getString(R.string.start2));
            voiceSpeaker.speak(start);
        }

}

    /**
     * Hidden screens cancel the timer; a countdown the user had paused or stopped is not marked
     * for resuming.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts only a countdown that onPause saw running; the flag is cleared first so a second
     * onResume does not start it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Setting stopped makes any tick still pending cancel the timer and makes onFinish skip the
     * next screen before the cool-down list is opened.
     */
    @Override
    public void onBackPressed(){
        stopped = true;
        // This activity is finished and CoolDownAct started fresh, so back leads to that list even
        // if something else lay below this one in the task.
        finish();
        Intent closeActivity = new Intent(CoolEnt03.this,CoolDownAct.class);
        startActivity(closeActivity);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Locked to portrait, so rotation never recreates the activity and resets the static
        // fields and timer mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These ids are kept in the static fields because the info dialog reads them later, not
        // only here.
        imageRes =  R.drawable.est_warm_02;
        titleRes = R.string.est_posWorkout_03;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_04_coach;

        ((ImageView)findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView)findViewById(R.id.titulo)).setText(titleRes);
        ((TextView)findViewById(R.id.desc)).setText(descRes);


        // The same exercise time is shown for all fifteen rows below.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each stretch uses four parallel fields with the same number; the row click handler for
        // that number sends exactly these four, so a change here must keep all four in step.
        exerciseTitle1 = getResources().getString(R.string.est_10);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_10);
        exerciseGif1 = ExerciseImages.exerciseImage10;
        exerciseVideo1 = EncodedKeys.encLowerZ;

        exerciseTitle2 = getResources().getString(R.string.est_11);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_11);
        exerciseGif2 = ExerciseImages.exerciseImage11;
        exerciseVideo2 = EncodedKeys.encUpperA;

        exerciseTitle3 = getResources().getString(R.string.est_06);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_06);
        exerciseGif3 = ExerciseImages.exerciseImage06;
        exerciseVideo3 = EncodedKeys.encLowerV;

        exerciseTitle4 = getResources().getString(R.string.est_04);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_04);
        exerciseGif4 = ExerciseImages.exerciseImage04;
        exerciseVideo4 = EncodedKeys.encLowerT;

        exerciseTitle5 = getResources().getString(R.string.est_23);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_23);
        exerciseGif5 = ExerciseImages.exerciseImage23;
        exerciseVideo5 = EncodedKeys.encUpperM;

        exerciseTitle6 = getResources().getString(R.string.est_37);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_37);
        exerciseGif6 = ExerciseImages.exerciseImage37;
        exerciseVideo6 = EncodedKeys.encLowerA0;

        exerciseTitle7 = getResources().getString(R.string.est_38);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_38);
        exerciseGif7 = ExerciseImages.exerciseImage38;
        exerciseVideo7 = EncodedKeys.encLowerB0;

        exerciseTitle8 = getResources().getString(R.string.est_67);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_67);
        exerciseGif8 = ExerciseImages.exerciseImage67;
        exerciseVideo8 = EncodedKeys.encUpperE0;

        exerciseTitle9 = getResources().getString(R.string.est_68);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_68);
        exerciseGif9 = ExerciseImages.exerciseImage68;
        exerciseVideo9 = EncodedKeys.encUpperF0;

        exerciseTitle10 = getResources().getString(R.string.est_65);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_65);
        exerciseGif10 = ExerciseImages.exerciseImage65;
        exerciseVideo10 = EncodedKeys.encUpperC0;

        exerciseTitle11 = getResources().getString(R.string.est_66);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_66);
        exerciseGif11 = ExerciseImages.exerciseImage66;
        exerciseVideo11 = EncodedKeys.encUpperD0;

        exerciseTitle12 = getResources().getString(R.string.est_15);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_15);
        exerciseGif12 = ExerciseImages.exerciseImage15;
        exerciseVideo12 = EncodedKeys.encUpperE;

        exerciseTitle13 = getResources().getString(R.string.est_16);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_16);
        exerciseGif13 = ExerciseImages.exerciseImage16;
        exerciseVideo13 = EncodedKeys.encUpperF;

        exerciseTitle14 = getResources().getString(R.string.est_17);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_17);
        exerciseGif14 = ExerciseImages.exerciseImage17;
        exerciseVideo14 = EncodedKeys.encUpperG;

        exerciseTitle15 = getResources().getString(R.string.est_18);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_18);
        exerciseGif15 = ExerciseImages.exerciseImage18;
        exerciseVideo15 = EncodedKeys.encUpperH;


        ((TextView)findViewById(R.id.text01)).setText(exerciseTitle1);
        ((TextView)findViewById(R.id.text02)).setText(exerciseTitle2);
        ((TextView)findViewById(R.id.text03)).setText(exerciseTitle3);
        ((TextView)findViewById(R.id.text04)).setText(exerciseTitle4);
        ((TextView)findViewById(R.id.text05)).setText(exerciseTitle5);
        ((TextView)findViewById(R.id.text06)).setText(exerciseTitle6);
        ((TextView)findViewById(R.id.text07)).setText(exerciseTitle7);
        ((TextView)findViewById(R.id.text08)).setText(exerciseTitle8);
        ((TextView)findViewById(R.id.text09)).setText(exerciseTitle9);
        ((TextView)findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView)findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView)findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView)findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView)findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView)findViewById(R.id.text15)).setText(exerciseTitle15);

        // Glide ties each load to this activity's lifecycle, so loads still in progress are
        // dropped when the activity is destroyed.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gifImageView01);
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifImageView07);
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifImageView08);
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifImageView09);
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifImageView15);

        ((TextView)findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs15)).setText(exerciseSeconds);

        // Each row layout is the tap target for the stretch with the same number.
        LinearLayout ejercicio01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout ejercicio02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejercicio03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejercicio04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejercicio05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejercicio06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejercicio07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejercicio08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejercicio09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejercicio10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejercicio11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejercicio12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejercicio13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejercicio14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejercicio15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Every row handler works the same way: it halts the lead-in through both flags, then
        // opens the detail screen with the four values for its stretch under the keys titulo,
        // desc, gif and video.
        ejercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before the new screen starts, so onPause sees the countdown as halted and
                // onResume does not restart it on return.
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle1);
                intent.putExtra("desc",exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video",exerciseVideo1);
                startActivity(intent);
            }
        });

        ejercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle2);
                intent.putExtra("desc",exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video",exerciseVideo2);
                startActivity(intent);
            }
        });

        ejercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle3);
                intent.putExtra("desc",exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video",exerciseVideo3);
                startActivity(intent);
            }
        });

        ejercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle4);
                intent.putExtra("desc",exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video",exerciseVideo4);
                startActivity(intent);
            }
        });

        ejercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle5);
                intent.putExtra("desc",exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video",exerciseVideo5);
                startActivity(intent);
            }
        });

        ejercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle6);
                intent.putExtra("desc",exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video",exerciseVideo6);
                startActivity(intent);
            }
        });

        ejercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle7);
                intent.putExtra("desc",exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video",exerciseVideo7);
                startActivity(intent);
            }
        });

        ejercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle8);
                intent.putExtra("desc",exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video",exerciseVideo8);
                startActivity(intent);
            }
        });

        ejercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle9);
                intent.putExtra("desc",exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video",exerciseVideo9);
                startActivity(intent);
            }
        });

        ejercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle10);
                intent.putExtra("desc",exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video",exerciseVideo10);
                startActivity(intent);
            }
        });

        ejercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle11);
                intent.putExtra("desc",exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video",exerciseVideo11);
                startActivity(intent);
            }
        });

        ejercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle12);
                intent.putExtra("desc",exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video",exerciseVideo12);
                startActivity(intent);
            }
        });

        ejercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle13);
                intent.putExtra("desc",exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video",exerciseVideo13);
                startActivity(intent);
            }
        });

        ejercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle14);
                intent.putExtra("desc",exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video",exerciseVideo14);
                startActivity(intent);
            }
        });

        ejercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle15);
                intent.putExtra("desc",exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video",exerciseVideo15);
                startActivity(intent);
            }
        });

        // Initialize UI elements
        progressBar = findViewById(R.id.progressBar);
        // The bar is drawn rotated half a turn, so as the progress value falls it empties from the
        // opposite side.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerTextSecondary = findViewById(R.id.timer2);
        // Shown until the first tick of a countdown clears it.
        timerTextSecondary.setText(R.string.start);

        voiceSpeaker = new SpeechHelper();
        // Set up here, before any button can call startCountdown or the pause handler, both of
        // which speak through it.
        voiceSpeaker.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the back-key path, so both ways out set stopped and open the cool-down
                // list.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            // Unlike info and settings, this leaves the paused flag alone, so a running lead-in
            // keeps counting while the menu is open.
            @Override
            public void onClick(View view) {
                MenuDialog showMenu = new MenuDialog(CoolEnt03.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set, so onPause sees a halted countdown and it stays halted after
                // returning from settings until start is pressed.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });


        // Assigned before any click can happen, since the timer callbacks and the pause handler
        // read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not hide the activity, so onPause is not called; the flag is
                // what stops the timer, at its next tick.
                paused = true;
                CoolDownInfoDialog showInfo = new CoolDownInfoDialog(CoolEnt03.this);
            }
        });


         // Start the countdown
        ImageView buttonStart = findViewById(R.id.continuar);
        // Each press runs startCountdown, which resumes from remainingMillis and replaces any
        // timer already running.
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        });


        // Set the click listener for the pause button
        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken prompt comes first, while the timer runs on until its next tick sees
                // the flag.
                if (prefs.getBoolean("voz",true)) {
                    String pause = (getResources().getString(R.string.sn_pause));
                    voiceSpeaker.speak(pause);
                }

                // Nothing else needs doing here: the next tick cancels the timer and
                // remainingMillis keeps its place for start.
                paused = true;
            }
        });

        // The launching intent is passed to onNewIntent, which is not overridden in this class, so
        // the call runs the inherited handling.
        Intent intent = getIntent();
        onNewIntent(intent);

    }


}
