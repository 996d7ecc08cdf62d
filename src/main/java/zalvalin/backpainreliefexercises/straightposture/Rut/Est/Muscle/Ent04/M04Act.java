/*
 * Shows one stretching routine of fifteen exercises and runs a short lead-in countdown that then
 * opens ActivityFrags. onCreate fills the public static routine fields (header, titles,
 * descriptions, gif and video values, durations), binds them into the list rows and wires the
 * buttons; no timer runs until the continue button is tapped. startCountdown builds a
 * TickCountdownTimer from remainingMillis: its onTick updates the digits and progress bar, and its
 * onFinish plays the alert, speaks the first title, opens ActivityFrags and calls finishAffinity.
 * Buttons and row taps halt the timer only through the paused and stopped flags, which the timer
 * checks on each tick and in onFinish, while remainingMillis keeps the last reported time so a
 * later start resumes from there. onPause and onResume use resumeCountdown to halt a running
 * lead-in while the screen is hidden and to restart it on return.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Most routine data lives in the static fields at the end of the class, set in onCreate; the
 * instance fields here only track the lead-in timer and the views it drives.
 */
public class M04Act extends AppCompatActivity {


    //  UI VARIABLES  ---------------------------------------------------
    private TextView timerText;
    /**
     * Holds the start prompt set in onCreate until the first tick blanks it.
     */
    private TextView timerLabel;
    /**
     * Set on each tick to remaining ms divided by 100, so 10 000 ms gives 100 and 2 500 ms gives
     * 25.
     */
    private ProgressBar progressBar;

    // VOICE VARIABLES  ----------------------------------------------

    private SpeechHelper speech = null;
    /**
     * Default shared preferences; "pito" gates the alert sound and "voz" gates speech, and both
     * count as on when no value is stored.
     */
    private SharedPreferences prefs;


    //  TIMER VARIABLES  -------------------------------------------------------------

    private boolean paused = false;
    /**
     * At most one live instance is kept, because startCountdown cancels the previous timer before
     * replacing it; it stays null until the first start, and onPause uses that to tell that
     * nothing has run yet.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a timer exists and neither paused nor stopped is set, and cleared
     * in onResume as it restarts; a countdown halted by pause, a row tap, settings, info or back
     * is therefore never restarted automatically.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by row taps and back and cleared by startCountdown; like paused, it makes the next tick
     * cancel the timer and makes onFinish do nothing.
     */
    private boolean stopped = false;
    /**
     * Starts at 10 000 ms and is overwritten on each tick, so it holds the last time a tick
     * reported, not the exact moment of a pause; a restart continues from that value.
     */
    private long remainingMillis = 10000;


    /**
     * Starts a fresh timer from remainingMillis, so after a pause it resumes where the last tick
     * left off instead of restarting at 10 s. Each call creates a new timer and cancels the old
     * one here first.
     */
    private void startCountdown() {

        // Clearing both flags first matters: otherwise the new timer's first tick would still see
        // the old pause or stop and cancel itself at once.
        paused = false;
        stopped = false;

        // The old timer has to be cancelled here because the flags were just cleared, so its own
        // ticks would no longer stop it and two timers would write the same views.
        if (timer != null) {
            timer.cancel();
        }
        // The 100L interval pairs with the division by 100 in onTick; on a first run the timer
        // starts from the initial 10 000 ms.
        timer = new TickCountdownTimer(remainingMillis, 100L) {

            @Override
            public void onTick(long millisUntilFinished) {

                // This is where pause and stop take effect: the flag is only set elsewhere, and
                // the timer cancels itself here on its next tick, leaving remainingMillis at the
                // previous tick's value.
                if (paused || stopped) {
                    this.cancel();
                    return;
                }

                // Saved before any view is touched so that a later startCountdown resumes from
                // this point.
                remainingMillis = millisUntilFinished;
                // ms FORMAT TO SECONDS
                long secondsLeft = millisUntilFinished / 1000;

                // Integer division truncates, so 9 999 ms shows 9 and 999 ms shows 0; the digit
                // reads 0 for the whole last second.
                timerText.setText(String.valueOf(secondsLeft));
                timerLabel.setText("");

                long remainingMillis2 = millisUntilFinished;
                // Example: 7 350 ms gives 73; from the initial 10 000 ms the values run from 100
                // down toward 0.
                int progressValue = (int) (remainingMillis2 / 100L);
                progressBar.setProgress(progressValue);

            }

            @Override
            public void onFinish() {
                // Covers a flag set after the last tick: no sound, speech or navigation happens,
                // and nothing runs again until startCountdown is called.
                if (paused || stopped) {
                    return;
                }
                // Alert and speech are independent; each plays unless its preference is stored as
                // false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(M04Act.this.getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Reads the static title of the first row, set in onCreate.
                    String toSpeak = exerciseTitle1;
                    speech.speak(toSpeak);
                }

                progressBar.setProgress(0);
                Intent nextIntent = new Intent(M04Act.this, ActivityFrags.class);
                startActivity(nextIntent);
                // Passing 0 and 0 suppresses the transition animation into ActivityFrags.
                M04Act.this.overridePendingTransition(0, 0);
                // finishAffinity closes this activity together with the activities below it in the
                // task that share its affinity, so this screen is not left behind ActivityFrags.
                finishAffinity();
            }


        };
        timer.start();
        // The start prompt is spoken on every call, including repeated continue taps and the
        // automatic restart from onResume.
        if (prefs.getBoolean("voz", true)) {
            String startMessage = getResources().getString(R.string.start2);
            speech.speak(startMessage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        // Cancels without touching paused or stopped, so the flags keep describing what the user
        // chose and remainingMillis keeps the last tick for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate the flag still holds its initial false, so the
        // lead-in never starts by itself.
        if (resumeCountdown) {
            // Cleared before the restart so that a later onResume without an onPause in between
            // does not start another timer.
            resumeCountdown = false;
            startCountdown();
        }
    }

    //---------------------------- APP LIFECYCLE  -----------------------------------


    @Override
    public void onBackPressed() {
        // Setting stopped makes a running timer cancel itself on its next tick and keeps onFinish
        // from opening ActivityFrags after MainActivity has been shown.
        stopped = true;
        finish();
        // The base onBackPressed is not called; leaving this screen by back or the close button
        // always opens MainActivity.
        startActivity(new Intent(this, MainActivity.class));
    }


    //---------------------------- CREATE  -----------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Locking the orientation to portrait means rotating the device does not recreate the
        // activity and reset remainingMillis to 10 000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);


        // These four resource ids are static and are also read by InfoDialog; the info button is
        // wired later in this method, so they are always set before the dialog can use them.
        headerImageRes =  R.drawable.hiit_08;
    routineTitleRes =  R.string.musculo_5;
    routineDescRes =  R.string.Desc_estiramientoa;
    coachTextRes =   R.string.est_plans_01_coach;

    ((ImageView) findViewById(R.id.image)).setImageResource(headerImageRes);
    ((TextView) findViewById(R.id.titulo)).setText(routineTitleRes);
    ((TextView) findViewById(R.id.desc)).setText(routineDescRes);


        // Durations are kept as text because they only feed TextViews: each row's secs view and
        // the info dialog.
        exerciseSeconds =    "30";
        restSeconds =        "15";

        // Each exercise N gets a title, description, gif and video value; the Nth row text, gif
        // view and click listener read the fields with the same number, so changing an exercise
        // means changing all four together.
        exerciseTitle1 =  getResources().getString(R.string.est_02);
        exerciseDesc1 =  getResources().getString(R.string.Desc_est_02);
        // gif values come from ExerciseImages and are handed unchanged to Glide and to the "gif"
        // extra of DetailActCls.
        gif1 =    ExerciseImages.exerciseImage02;
        // video values are only passed on as the "video" extra; nothing else in this class reads
        // them.
        video1 =  EncodedKeys.encLowerR;

        exerciseTitle2 =  getResources().getString(R.string.est_12);
        exerciseDesc2 =  getResources().getString(R.string.Desc_est_12);
        gif2 =    ExerciseImages.exerciseImage12;
        video2 =  EncodedKeys.encUpperB;

        exerciseTitle3 =  getResources().getString(R.string.est_13);
        exerciseDesc3 =  getResources().getString(R.string.Desc_est_13);
        gif3 =    ExerciseImages.exerciseImage13;
        video3 =  EncodedKeys.encUpperC;

        exerciseTitle4 =  getResources().getString(R.string.est_15);
        exerciseDesc4 =  getResources().getString(R.string.Desc_est_15);
        gif4 =    ExerciseImages.exerciseImage15;
        video4 =  EncodedKeys.encUpperE;

        exerciseTitle5 =  getResources().getString(R.string.est_16);
        exerciseDesc5 =  getResources().getString(R.string.Desc_est_16);
        gif5 =    ExerciseImages.exerciseImage16;
        video5 =  EncodedKeys.encUpperF;

        exerciseTitle6 =  getResources().getString(R.string.est_22);
        exerciseDesc6 =  getResources().getString(R.string.Desc_est_22);
        gif6 =    ExerciseImages.exerciseImage22;
        video6 =  EncodedKeys.encUpperL;

        exerciseTitle7 =  getResources().getString(R.string.est_24);
        exerciseDesc7 =  getResources().getString(R.string.Desc_est_24);
        gif7 =    ExerciseImages.exerciseImage24;
        video7 =  EncodedKeys.encUpperN;

        exerciseTitle8 =  getResources().getString(R.string.est_25);
        exerciseDesc8 =  getResources().getString(R.string.Desc_est_25);
        gif8 =    ExerciseImages.exerciseImage25;
        video8 =  EncodedKeys.encUpperO;

        exerciseTitle9 =  getResources().getString(R.string.est_60);
        exerciseDesc9 =  getResources().getString(R.string.Desc_est_60);
        gif9 =    ExerciseImages.exerciseImage60;
        video9 =  EncodedKeys.encLowerX0;

        exerciseTitle10 =  getResources().getString(R.string.est_62);
        exerciseDesc10 =  getResources().getString(R.string.Desc_est_62);
        gif10 =    ExerciseImages.exerciseImage62;
        video10 =  EncodedKeys.encLowerZ0;

        exerciseTitle11 =  getResources().getString(R.string.est_65);
        exerciseDesc11 =  getResources().getString(R.string.Desc_est_65);
        gif11 =    ExerciseImages.exerciseImage65;
        video11 =  EncodedKeys.encUpperC0;

        exerciseTitle12 =  getResources().getString(R.string.est_66);
        exerciseDesc12 =  getResources().getString(R.string.Desc_est_66);
        gif12 =    ExerciseImages.exerciseImage66;
        video12 =  EncodedKeys.encUpperD0;

        exerciseTitle13 =  getResources().getString(R.string.est_75);
        exerciseDesc13 =  getResources().getString(R.string.Desc_est_75);
        gif13 =    ExerciseImages.exerciseImage75;
        video13 =  EncodedKeys.encUpperM0;

        exerciseTitle14 =  getResources().getString(R.string.est_76);
        exerciseDesc14 =  getResources().getString(R.string.Desc_est_76);
        gif14 =    ExerciseImages.exerciseImage76;
        video14 =  EncodedKeys.encUpperN0;

        exerciseTitle15 =  getResources().getString(R.string.est_77);
        exerciseDesc15 =  getResources().getString(R.string.Desc_est_77);
        gif15 =    ExerciseImages.exerciseImage77;
        video15 =  EncodedKeys.encUpperO0;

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


        // Glide.with(this) ties each load to this activity's lifecycle, and each gif value goes
        // into the GifImageView with the matching number.
        Glide.with(this).load(gif1).into((GifImageView) findViewById(R.id.gif01));
        Glide.with(this).load(gif2).into((GifImageView) findViewById(R.id.gif02));
        Glide.with(this).load(gif3).into((GifImageView) findViewById(R.id.gif03));
        Glide.with(this).load(gif4).into((GifImageView) findViewById(R.id.gif04));
        Glide.with(this).load(gif5).into((GifImageView) findViewById(R.id.gif05));
        Glide.with(this).load(gif6).into((GifImageView) findViewById(R.id.gif06));
        Glide.with(this).load(gif7).into((GifImageView) findViewById(R.id.gif07));
        Glide.with(this).load(gif8).into((GifImageView) findViewById(R.id.gif08));
        Glide.with(this).load(gif9).into((GifImageView) findViewById(R.id.gif09));
        Glide.with(this).load(gif10).into((GifImageView) findViewById(R.id.gif10));
        Glide.with(this).load(gif11).into((GifImageView) findViewById(R.id.gif11));
        Glide.with(this).load(gif12).into((GifImageView) findViewById(R.id.gif12));
        Glide.with(this).load(gif13).into((GifImageView) findViewById(R.id.gif13));
        Glide.with(this).load(gif14).into((GifImageView) findViewById(R.id.gif14));
        Glide.with(this).load(gif15).into((GifImageView) findViewById(R.id.gif15));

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

        // findViewById returns null for an id that activity_clase does not contain, and the
        // setOnClickListener call further down would then throw a NullPointerException.
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // Every row listener follows one pattern: set both flags so the countdown halts and is not
        // restarted on return, then open DetailActCls with the "titulo", "desc", "gif" and "video"
        // extras for that row's exercise.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting stopped as well as paused makes onPause record no restart, so after
                // coming back the user taps continue and the countdown resumes from the kept
                // remainingMillis.
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", gif3);
                intent.putExtra("video", video3);
                startActivity(intent);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", gif4);
                intent.putExtra("video", video4);
                startActivity(intent);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", gif5);
                intent.putExtra("video", video5);
                startActivity(intent);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", gif6);
                intent.putExtra("video", video6);
                startActivity(intent);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", gif7);
                intent.putExtra("video", video7);
                startActivity(intent);
            }
        });

        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", gif8);
                intent.putExtra("video", video8);
                startActivity(intent);
            }
        });

        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", gif9);
                intent.putExtra("video", video9);
                startActivity(intent);
            }
        });

        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Row 15 is the last; a sixteenth exercise would need new static fields, layout ids and a
        // listener written in this same form.
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The progress bar, timer and label are looked up here, after the row setup.
        // startCountdown() needs them, and it runs only from the continue button or onResume, after
        // onCreate has finished.
        progressBar = findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction in which the bar draws its progress.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // The label shows the start prompt until the first tick clears it.
        timerLabel.setText(R.string.start);

        // INITIALIZE SPEECH HELPER
        speech = new SpeechHelper();
        // Initialised here, before any continue or pause tap can reach speak, since those only
        // arrive after onCreate returns.
        speech.init(this);


        // BUTTONS

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it also sets stopped and opens
                // MainActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // MenuDialog gets this activity as its context; neither flag is set, so the
                // countdown keeps running while the menu is open.
                new MenuDialog(M04Act.this);
            }
        });



        ImageView buttonEdit = findViewById(R.id.buttonEditar);

        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, but onPause still sees it and leaves resumeCountdown false,
                // so returning from settings needs a continue tap; preference changes such as
                // "voz" apply on the next read because prefs is queried each time.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });


        // prefs is first read in listeners and timer callbacks, all of which fire after onCreate
        // returns, so assigning it after the other buttons are wired is still in time.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog halts the countdown but closing it does not resume; only the continue
                // button does.
                paused = true;
                // The InfoDialog constructor builds and shows the dialog itself, so creating the
                // object is the whole call.
                new InfoDialog(M04Act.this);
            }
        });


        ImageView continueButton = findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also acts as resume. Tapping it while a timer is already running replaces that
                // timer with a new one from the same remainingMillis.
                startCountdown();
            }
        });

        // Pause only sets the flag; the timer cancels on its next tick, and the digits and bar
        // keep that previous tick's values.
        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken whether or not a timer is running, even before the
                // first start.
                if (prefs.getBoolean("voz", true)) {
                    String sPause = getResources().getString(R.string.sn_pause);
                    speech.speak(sPause);
                }
                paused = true;
            }
        });

        Intent intent = getIntent();
        // onNewIntent is not overridden in this class, so no extras of the launching intent are
        // read here.
        onNewIntent(intent);


    }




    //--------------------------  INFO DIALOG   ---------------------------------

    public class InfoDialog {

        /**
         * An inner class so it can read the activity's routine fields; each instance builds and
         * shows a new Dialog once and keeps no state of its own.
         */
        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, since the framework rejects window feature requests
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses the dialog as well as the OK button.
            dialog.setCancelable(true);

            // ColorDrawable(0) is fully transparent, so only the layout's own background shows
            // around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            dialog.setContentView(R.layout.dialog_info);
            // Size, animation and gravity are applied after setContentView, giving a full-width
            // panel of its content's height anchored to the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(routineDescRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachTextRes);


            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses; paused stays set, so the countdown remains halted after the
                    // dialog closes.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }





    //  ----------------------------   RUTINA STRINGS  ----------------------------------
    public static int headerImageRes, routineTitleRes, routineDescRes, coachTextRes;
    /**
     * Public and static, so their values outlive this instance and each onCreate overwrites them
     * for any code that reads them; the number in each name is the row it fills.
     */
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5, exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10, exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;
    public static String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5, exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10, exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;
    /**
     * Shared by all fifteen rows and shown in the dialog as exercise and rest times; the lead-in
     * countdown here always uses remainingMillis, not these values.
     */
    public static String exerciseSeconds, restSeconds;

    public static String video1, video2, video3, video4, video5, video6, video7, video8, video9, video10, video11, video12, video13, video14, video15;

    /**
     * gif and video values are both Strings; gif values go to Glide and to the "gif" extra, video
     * values only to the "video" extra.
     */
    public static String gif1, gif2, gif3, gif4, gif5, gif6, gif7, gif8, gif9, gif10, gif11, gif12, gif13, gif14, gif15;

}
