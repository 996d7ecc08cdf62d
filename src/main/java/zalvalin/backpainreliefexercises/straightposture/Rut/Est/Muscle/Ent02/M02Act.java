/*
 * Runs one stretching routine screen: it lists fifteen exercises, each with a title, an animated
 * image loaded through Glide and a duration, and drives a ten-second lead-in countdown with a
 * reversed progress bar and optional voice and beep cues. When the countdown ends on its own it
 * opens ActivityFrags and closes this task's activities; tapping an exercise row instead opens
 * DetailActCls with that exercise's data. The `paused` and `leaving` flags are shared between the
 * click handlers, the lifecycle callbacks and the timer callbacks, and `remainingMillis` carries
 * the time left from one timer to the next. onCreate has to fill the static fields before the
 * views, the row listeners and InfoDialog read them.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02;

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
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class M02Act extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Created and initialised in onCreate; it speaks every voice cue (pause, start, and the first
     * exercise's title when the countdown ends).
     */
    private SpeechHelper speechHelper = null;
    /**
     * Read with the keys "voz" (voice) and "pito" (beep), both defaulting to true when unset.
     * Assigned in onCreate before it returns, so no click handler or timer that reads it can run
     * first.
     */
    private SharedPreferences prefs;
    private TextView timerText;
    private TextView timerLabel;
    private ProgressBar progressBar;
    /**
     * Set by the pause, info, edit and exercise-row taps and cleared only in startCountdown. A
     * live timer checks it on each tick and cancels itself when it is true, and onPause reads it
     * to decide whether to resume.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Captured in onPause and consumed once in onResume, so the countdown restarts after the
     * screen returns only if it was running, not paused and not leaving when the screen was
     * hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * True once the user heads to another screen by back, close or an exercise row. Like `paused`,
     * it stops ticks, makes onFinish do nothing and keeps onPause from scheduling a resume.
     */
    private boolean leaving = false;
    /**
     * Starts at 10000 ms (10 s) and is overwritten by every accepted tick. Each new timer starts
     * from this value, so pausing at 6300 ms and tapping continue runs a 6.3 s timer rather than
     * restarting at 10 s.
     */
    private long remainingMillis = 10000;


    /**
     * Public static so InfoDialog (and other code holding no instance) can read them. onCreate
     * overwrites them every time the screen is created.
     */
    public static int headerImageRes;
    public static int titleRes;
    public static int descRes;
    public static int coachRes;

    /**
     * Kept as strings because they go straight into TextViews: every row shows `exerciseSecs`, and
     * the info dialog shows both values.
     */
    public static String exerciseSecs;
    public static String restSecs;


    /**
     * Fifteen numbered slots, each with a title, description, image source and video key. Slot n
     * feeds the views textNN, gifNN and secsNN and the click listener on layoutEjerNN.
     */
    public static String exerciseTitle1;
    public static String exerciseDesc1;
    public static String exerciseGif1;
    public static String exerciseVideo1;

    public static String exerciseTitle2;
    public static String exerciseDesc2;
    public static String exerciseGif2;
    public static String exerciseVideo2;

    public static String exerciseTitle3;
    public static String exerciseDesc3;
    public static String exerciseGif3;
    public static String exerciseVideo3;

    public static String exerciseTitle4;
    public static String exerciseDesc4;
    public static String exerciseGif4;
    public static String exerciseVideo4;

    public static String exerciseTitle5;
    public static String exerciseDesc5;
    public static String exerciseGif5;
    public static String exerciseVideo5;

    public static String exerciseTitle6;
    public static String exerciseDesc6;
    public static String exerciseGif6;
    public static String exerciseVideo6;

    public static String exerciseTitle7;
    public static String exerciseDesc7;
    public static String exerciseGif7;
    public static String exerciseVideo7;

    public static String exerciseTitle8;
    public static String exerciseDesc8;
    public static String exerciseGif8;
    public static String exerciseVideo8;

    public static String exerciseTitle9;
    public static String exerciseDesc9;
    public static String exerciseGif9;
    public static String exerciseVideo9;

    public static String exerciseTitle10;
    public static String exerciseDesc10;
    public static String exerciseGif10;
    public static String exerciseVideo10;

    public static String exerciseTitle11;
    public static String exerciseDesc11;
    public static String exerciseGif11;
    public static String exerciseVideo11;

    public static String exerciseTitle12;
    public static String exerciseDesc12;
    public static String exerciseGif12;
    public static String exerciseVideo12;

    public static String exerciseTitle13;
    public static String exerciseDesc13;
    public static String exerciseGif13;
    public static String exerciseVideo13;

    public static String exerciseTitle14;
    public static String exerciseDesc14;
    public static String exerciseGif14;
    public static String exerciseVideo14;

    public static String exerciseTitle15;
    public static String exerciseDesc15;
    public static String exerciseGif15;
    public static String exerciseVideo15;


    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so rotation never recreates the activity in the middle of
        // a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);


        // The static display fields are filled first because the next three view calls and
        // InfoDialog read them back through the class.
        headerImageRes = R.drawable.hiit_04;
        titleRes = R.string.musculo_2;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_01_coach;
        ((ImageView) findViewById(R.id.image)).setImageResource(M02Act.headerImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(M02Act.titleRes);
        ((TextView) findViewById(R.id.desc)).setText(M02Act.descRes);

        // One duration serves all fifteen rows; `restSecs` is shown only in the info dialog.
        exerciseSecs = "30";
        restSecs = "15";

        // Each slot takes its title and description from string resources, its image from an
        // ExerciseImages constant and its video value from an EncodedKeys constant. The video
        // value is passed on unchanged as the "video" extra.
        exerciseTitle1 = getResources().getString(R.string.est_03);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_03);
        exerciseGif1 = ExerciseImages.exerciseImage03;
        exerciseVideo1 = EncodedKeys.encLowerS;

        exerciseTitle2 = getResources().getString(R.string.est_04);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_04);
        exerciseGif2 = ExerciseImages.exerciseImage04;
        exerciseVideo2 = EncodedKeys.encLowerT;

        exerciseTitle3 = getResources().getString(R.string.est_05);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_05);
        exerciseGif3 = ExerciseImages.exerciseImage05;
        exerciseVideo3 = EncodedKeys.encLowerU;

        exerciseTitle4 = getResources().getString(R.string.est_07);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_07);
        exerciseGif4 = ExerciseImages.exerciseImage07;
        exerciseVideo4 = EncodedKeys.encLowerW;

        exerciseTitle5 = getResources().getString(R.string.est_14);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_14);
        exerciseGif5 = ExerciseImages.exerciseImage14;
        exerciseVideo5 = EncodedKeys.encUpperD;

        exerciseTitle6 = getResources().getString(R.string.est_28);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_28);
        exerciseGif6 = ExerciseImages.exerciseImage28;
        exerciseVideo6 = EncodedKeys.encUpperR;

        exerciseTitle7 = getResources().getString(R.string.est_29);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_29);
        exerciseGif7 = ExerciseImages.exerciseImage29;
        exerciseVideo7 = EncodedKeys.encUpperS;

        exerciseTitle8 = getResources().getString(R.string.est_30);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_30);
        exerciseGif8 = ExerciseImages.exerciseImage30;
        exerciseVideo8 = EncodedKeys.encUpperT;

        exerciseTitle9 = getResources().getString(R.string.est_33);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_33);
        exerciseGif9 = ExerciseImages.exerciseImage33;
        exerciseVideo9 = EncodedKeys.encUpperW;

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

        // Glide loads each image source into its GifImageView tied to this activity's lifecycle,
        // so the loads are dropped when the activity is destroyed.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(exerciseGif1)
                .into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(exerciseGif2)
                .into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(exerciseGif3)
                .into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(exerciseGif4)
                .into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(exerciseGif5)
                .into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(exerciseGif6)
                .into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(exerciseGif7)
                .into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(exerciseGif8)
                .into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(exerciseGif9)
                .into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(exerciseGif10)
                .into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(exerciseGif11)
                .into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(exerciseGif12)
                .into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(exerciseGif13)
                .into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(exerciseGif14)
                .into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(exerciseGif15)
                .into(gif15);

        ((TextView) findViewById(R.id.secs01)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs11)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseSecs);

        // These fifteen row containers become the tap targets that open each exercise's detail
        // screen.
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

        // Every row listener follows this pattern. It sets both flags so the running countdown
        // cancels itself within one tick and onPause does not schedule a resume. It then sends the
        // four extras "titulo", "desc", "gif" and "video" for its own slot. On return the user
        // must tap continue to restart from the saved time.
        ejer01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle1);
                i.putExtra("desc", exerciseDesc1);
                i.putExtra("gif", exerciseGif1);
                i.putExtra("video", exerciseVideo1);
                startActivity(i);
            }
        });

        ejer02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle2);
                i.putExtra("desc", exerciseDesc2);
                i.putExtra("gif", exerciseGif2);
                i.putExtra("video", exerciseVideo2);
                startActivity(i);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle3);
                i.putExtra("desc", exerciseDesc3);
                i.putExtra("gif", exerciseGif3);
                i.putExtra("video", exerciseVideo3);
                startActivity(i);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle4);
                i.putExtra("desc", exerciseDesc4);
                i.putExtra("gif", exerciseGif4);
                i.putExtra("video", exerciseVideo4);
                startActivity(i);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle5);
                i.putExtra("desc", exerciseDesc5);
                i.putExtra("gif", exerciseGif5);
                i.putExtra("video", exerciseVideo5);
                startActivity(i);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle6);
                i.putExtra("desc", exerciseDesc6);
                i.putExtra("gif", exerciseGif6);
                i.putExtra("video", exerciseVideo6);
                startActivity(i);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle7);
                i.putExtra("desc", exerciseDesc7);
                i.putExtra("gif", exerciseGif7);
                i.putExtra("video", exerciseVideo7);
                startActivity(i);
            }
        });

        ejer08.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle8);
                i.putExtra("desc", exerciseDesc8);
                i.putExtra("gif", exerciseGif8);
                i.putExtra("video", exerciseVideo8);
                startActivity(i);
            }
        });

        ejer09.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle9);
                i.putExtra("desc", exerciseDesc9);
                i.putExtra("gif", exerciseGif9);
                i.putExtra("video", exerciseVideo9);
                startActivity(i);
            }
        });

        ejer10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle10);
                i.putExtra("desc", exerciseDesc10);
                i.putExtra("gif", exerciseGif10);
                i.putExtra("video", exerciseVideo10);
                startActivity(i);
            }
        });

        ejer11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle11);
                i.putExtra("desc", exerciseDesc11);
                i.putExtra("gif", exerciseGif11);
                i.putExtra("video", exerciseVideo11);
                startActivity(i);
            }
        });

        ejer12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle12);
                i.putExtra("desc", exerciseDesc12);
                i.putExtra("gif", exerciseGif12);
                i.putExtra("video", exerciseVideo12);
                startActivity(i);
            }
        });

        ejer13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle13);
                i.putExtra("desc", exerciseDesc13);
                i.putExtra("gif", exerciseGif13);
                i.putExtra("video", exerciseVideo13);
                startActivity(i);
            }
        });

        ejer14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle14);
                i.putExtra("desc", exerciseDesc14);
                i.putExtra("gif", exerciseGif14);
                i.putExtra("video", exerciseVideo14);
                startActivity(i);
            }
        });

        ejer15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle15);
                i.putExtra("desc", exerciseDesc15);
                i.putExtra("gif", exerciseGif15);
                i.putExtra("video", exerciseVideo15);
                startActivity(i);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // A half-turn rotation flips the bar, so its fill is drawn from the opposite end as the
        // progress value falls.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // Shows the start prompt until the first accepted tick clears this label.
        timerLabel.setText(R.string.start);


        speechHelper = new SpeechHelper();
        // The helper is given this activity as its context before any button can ask it to speak.
        speechHelper.init(this);



        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close takes the same path as the back key, including setting `leaving`.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu changes neither flag, so a running countdown keeps going behind
                // the dialog.
                new MenuDialog(M02Act.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only `paused` is set here, not `leaving`. The timer stops on its next tick, and
                // onPause then sees `paused` and does not schedule a resume, so the user restarts
                // with continue.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while the routine summary is shown; it stays paused after
                // the dialog closes until continue is tapped.
                paused = true;
                new InfoDialog(M02Act.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown the first time, or resumes it from `remainingMillis` after
                // any pause.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue comes before the flag. The timer is not cancelled here: its next
                // tick, at most about 100 ms later, sees `paused` and cancels itself, and
                // `remainingMillis` keeps the last accepted value.
                if (prefs.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(frase);
                }
                paused = true;
            }
        });

        onNewIntent(getIntent());
    }

    private void startCountdown() {
        // Both flags are cleared before the new timer exists, so its ticks are accepted. This
        // matters after returning from the detail or settings screens, where one or both were left
        // true.
        paused = false;
        leaving = false;

        // Cancelling the old timer first keeps two timers from updating the views and
        // `remainingMillis` at once.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, starting from whatever time is left, so the display and progress
        // update ten times a second.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    // Integer division truncates the seconds: 9950 ms shows "9" and 950 ms shows
                    // "0", so the display reaches 0 during the final second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerLabel.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100 and 4500 ms gives 45,
                    // falling toward 0 as time runs out.
                    int curProgress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(curProgress);
                    // Saved only on accepted ticks, so a paused or cancelled timer leaves the last
                    // shown time ready for the next startCountdown.
                    remainingMillis = millisUntilFinished;
                } else {
                    // Stop ticking once paused or leaving; the remaining time is kept for resuming
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // If the user paused or left just before the end, finishing must not move on to
                // the next screen.
                if (paused || leaving) {
                    return;
                }
                // "pito" controls the beep, "voz" the spoken cue; both are on unless the user
                // turned them off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // The cue announces the title of the first exercise in the list.
                    String frase = M02Act.exerciseTitle1;
                    speechHelper.speak(frase);
                }
                progressBar.setProgress(0);
                // Starts the next screen with no transition animation, then finishAffinity closes
                // this activity and the ones below it in the task that share its affinity, so back
                // does not return here.
                Intent i = new Intent(M02Act.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // Spoken right after the timer starts, so it plays again each time onResume restarts the
        // countdown.
        if (prefs.getBoolean("voz", true)) {
            String frase = getResources().getString(R.string.start2);
            speechHelper.speak(frase);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            // Cancelling does not change `remainingMillis`, so the restart in onResume continues
            // from the last accepted tick.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a later resume without a new pause does not
        // restart twice.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * An inner class whose constructor builds and shows the dialog; callers create it and drop the
     * reference.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed before the content view is set, because the window feature
            // has to be requested first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog_info layout's own shape and edges
            // show without a default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The dialog spans the full screen width and is only as tall as its content.
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog is anchored to the bottom edge and slides with DialogAnimation. Its texts
            // come from the static fields set in onCreate.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(M02Act.titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(M02Act.descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(M02Act.restSecs);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(M02Act.coachRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown stays paused because the
                    // info button set `paused`.
                    dialog.dismiss();
                }
            });
            // Shown at the end of the constructor, after every view is filled and the OK listener
            // is attached.
            dialog.show();
        }
    }
}
