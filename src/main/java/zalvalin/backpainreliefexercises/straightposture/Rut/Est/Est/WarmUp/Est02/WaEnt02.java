/*
 * Runs one warm-up routine screen: it fills fifteen exercise rows from string resources and
 * constants, opens a detail screen for a tapped row, and drives a ten-second lead-in countdown.
 * When the countdown runs out, it starts ActivityFrags and finishes this activity along with those
 * below it that share its affinity. The per-row values and the routine's header resources live in
 * public static fields. onCreate writes them, and the rows, click handlers, countdown end and
 * InfoDialog read them. The countdown shares remainingTimeMillis and two flags, isPaused and
 * isCancelled: any handler that sets a flag makes the running timer cancel itself at its next
 * tick, only startCountdown clears the flags again, and resumeCountdown carries a running
 * countdown across onPause and onResume.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;
import com.bumptech.glide.Glide;
import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Combines static routine data, rewritten by every onCreate, with per-instance countdown state, so
 * each new instance starts its lead-in at ten seconds.
 */
public class WaEnt02 extends AppCompatActivity {

    /**
     * Each numbered group of title, description, gifUrl and videoUrl feeds one row: slot 1 goes to
     * text01, gif01 and layoutEjer01, up to slot 15 with text15, gif15 and layoutEjer15. Being
     * static, the values stay set after this activity is destroyed and are overwritten by the next
     * onCreate.
     */
    public static String title1;
    public static String description1;
    public static String gifUrl1;
    public static String videoUrl1;

    public static String title2;
    public static String description2;
    public static String gifUrl2;
    public static String videoUrl2;

    public static String title3;
    public static String description3;
    public static String gifUrl3;
    public static String videoUrl3;

    public static String title4;
    public static String description4;
    public static String gifUrl4;
    public static String videoUrl4;

    public static String title5;
    public static String description5;
    public static String gifUrl5;
    public static String videoUrl5;

    public static String title6;
    public static String description6;
    public static String gifUrl6;
    public static String videoUrl6;

    public static String title7;
    public static String description7;
    public static String gifUrl7;
    public static String videoUrl7;

    public static String title8;
    public static String description8;
    public static String gifUrl8;
    public static String videoUrl8;

    public static String title9;
    public static String description9;
    public static String gifUrl9;
    public static String videoUrl9;

    public static String title10;
    public static String description10;
    public static String gifUrl10;
    public static String videoUrl10;

    public static String title11;
    public static String description11;
    public static String gifUrl11;
    public static String videoUrl11;

    public static String title12;
    public static String description12;
    public static String gifUrl12;
    public static String videoUrl12;

    public static String title13;
    public static String description13;
    public static String gifUrl13;
    public static String videoUrl13;

    public static String title14;
    public static String description14;
    public static String gifUrl14;
    public static String videoUrl14;

    public static String title15;
    public static String description15;
    public static String gifUrl15;
    public static String videoUrl15;

    /**
     * These hold resource ids, not text, so every setText that takes them resolves the string from
     * the current resources when it runs; InfoDialog reads them again after onCreate.
     */
    public static int titleRes;
    public static int descriptionRes;
    public static int imageRes;
    public static int coachRes;
    /**
     * Kept as strings because they only ever go to setText, on each row's seconds label and in
     * InfoDialog; the countdown does not read them, since its length comes from
     * remainingTimeMillis.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Shows the whole seconds left on each tick.
     */
    private TextView countdownText;
    /**
     * Shows the start prompt set in onCreate until the first tick blanks it.
     */
    private TextView readyText;
    private ProgressBar progressBar;
    /**
     * Null until onCreate sets it up; every speak call in this class sits in a handler or callback
     * that can only run after that.
     */
    private SpeechHelper textToSpeech = null;
    private SharedPreferences preferences;
    /**
     * Set by the pause, info and edit buttons and by each row tap; while true, a running timer
     * cancels itself at its next tick and onFinish does nothing. Only startCountdown sets it back
     * to false.
     */
    private boolean isPaused = false;
    /**
     * The one timer startCountdown last created; it is cancelled before being replaced, so
     * repeated continue presses never leave two running.
     */
    private TickCountdownTimer timer;
    /**
     * True only between an onPause that found a countdown running unhalted and the onResume that
     * restarts it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by row taps and by back; it has the same effect on the timer as isPaused and is likewise
     * cleared only by startCountdown.
     */
    private boolean isCancelled = false;
    /**
     * Lead-in length in milliseconds, starting at 10,000. Each tick overwrites it with the time
     * left, so a pause at 6,400 ms makes the next startCountdown run a new 6,400 ms timer; nothing
     * in this instance sets it back to 10,000.
     */
    private long remainingTimeMillis = 10000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Written before the views below and InfoDialog read these shared header fields.
        imageRes = R.drawable.hiit_03;
        titleRes = R.string.est_preWorkout_02;
        descriptionRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_03_coach;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);

        // Shown as they stand on all fifteen rows and in the info dialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // EJERCICIOS

        title1 = getResources().getString(R.string.z02);
        // Each slot pairs a title and description string resource with an ExerciseImages entry and
        // an EncodedKeys value; the EncodedKeys value is passed on unchanged as the row's "video"
        // extra.
        description1 = getResources().getString(R.string.Desc_z02);
        gifUrl1 = ExerciseImages.exerciseImageZ02;
        videoUrl1 = EncodedKeys.encLowerA;

        title2 = getResources().getString(R.string.z03);
        description2 = getResources().getString(R.string.Desc_z03);
        gifUrl2 = ExerciseImages.exerciseImageZ03;
        videoUrl2 = EncodedKeys.encLowerB;

        title3 = getResources().getString(R.string.z04);
        description3 = getResources().getString(R.string.Desc_z04);
        gifUrl3 = ExerciseImages.exerciseImageZ04;
        videoUrl3 = EncodedKeys.encLowerC;

        title4 = getResources().getString(R.string.z05);
        description4 = getResources().getString(R.string.Desc_z05);
        gifUrl4 = ExerciseImages.exerciseImageZ05;
        videoUrl4 = EncodedKeys.encLowerD;

        title5 = getResources().getString(R.string.z06);
        description5 = getResources().getString(R.string.Desc_z06);
        gifUrl5 = ExerciseImages.exerciseImageZ06;
        videoUrl5 = EncodedKeys.encLowerE;

        title6 = getResources().getString(R.string.z78);
        description6 = getResources().getString(R.string.Desc_z78);
        gifUrl6 = ExerciseImages.exerciseImageZ78;
        videoUrl6 = EncodedKeys.encLowerO;

        // Slots 7 and 8 reuse the strings, image and key of slots 1 and 2, and slots 10 to 12
        // reuse those of slots 4 to 6, so those exercises appear twice in the list.
        title7 = getResources().getString(R.string.z02);
        description7 = getResources().getString(R.string.Desc_z02);
        gifUrl7 = ExerciseImages.exerciseImageZ02;
        videoUrl7 = EncodedKeys.encLowerA;

        title8 = getResources().getString(R.string.z03);
        description8 = getResources().getString(R.string.Desc_z03);
        gifUrl8 = ExerciseImages.exerciseImageZ03;
        videoUrl8 = EncodedKeys.encLowerB;

        title9 = getResources().getString(R.string.z11);
        description9 = getResources().getString(R.string.Desc_z11);
        gifUrl9 = ExerciseImages.exerciseImageZ11;
        videoUrl9 = EncodedKeys.encLowerF;

        title10 = getResources().getString(R.string.z05);
        description10 = getResources().getString(R.string.Desc_z05);
        gifUrl10 = ExerciseImages.exerciseImageZ05;
        videoUrl10 = EncodedKeys.encLowerD;

        title11 = getResources().getString(R.string.z06);
        description11 = getResources().getString(R.string.Desc_z06);
        gifUrl11 = ExerciseImages.exerciseImageZ06;
        videoUrl11 = EncodedKeys.encLowerE;

        title12 = getResources().getString(R.string.z78);
        description12 = getResources().getString(R.string.Desc_z78);
        gifUrl12 = ExerciseImages.exerciseImageZ78;
        videoUrl12 = EncodedKeys.encLowerO;

        title13 = getResources().getString(R.string.est_06);
        description13 = getResources().getString(R.string.Desc_est_06);
        gifUrl13 = ExerciseImages.exerciseImage06;
        videoUrl13 = EncodedKeys.encLowerV;

        title14 = getResources().getString(R.string.est_63);
        description14 = getResources().getString(R.string.Desc_est_63);
        gifUrl14 = ExerciseImages.exerciseImage63;
        videoUrl14 = EncodedKeys.encUpperA0;

        title15 = getResources().getString(R.string.est_49);
        description15 = getResources().getString(R.string.Desc_est_49);
        gifUrl15 = ExerciseImages.exerciseImage49;
        videoUrl15 = EncodedKeys.encLowerM0;

        ((TextView) findViewById(R.id.text01)).setText(title1);
        ((TextView) findViewById(R.id.text02)).setText(title2);
        ((TextView) findViewById(R.id.text03)).setText(title3);
        ((TextView) findViewById(R.id.text04)).setText(title4);
        ((TextView) findViewById(R.id.text05)).setText(title5);
        ((TextView) findViewById(R.id.text06)).setText(title6);
        ((TextView) findViewById(R.id.text07)).setText(title7);
        ((TextView) findViewById(R.id.text08)).setText(title8);
        ((TextView) findViewById(R.id.text09)).setText(title9);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);

        // Glide loads each image in the background and ties the request to this activity's
        // lifecycle, so onCreate does not wait for the images to arrive.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(gifUrl1).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl2).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl3).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl4).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl5).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl6).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl7).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl8).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl9).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gif15);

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

        // Each listener below reads its slot's static fields when clicked, not when attached, so
        // it sends whatever the last onCreate wrote there.
        LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);

        // Setting both flags before leaving halts the lead-in at its next tick and makes onPause
        // skip the automatic restart. On return, the user must press continue, and the countdown
        // picks up from remainingTimeMillis. Every row sends its slot's four values under the same
        // extra keys "titulo", "desc", "gif" and "video".
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", description1);
                intent.putExtra("gif", gifUrl1);
                intent.putExtra("video", videoUrl1);
                startActivity(intent);
            }
        });

        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", description2);
                intent.putExtra("gif", gifUrl2);
                intent.putExtra("video", videoUrl2);
                startActivity(intent);
            }
        });

        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", description3);
                intent.putExtra("gif", gifUrl3);
                intent.putExtra("video", videoUrl3);
                startActivity(intent);
            }
        });

        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title4);
                intent.putExtra("desc", description4);
                intent.putExtra("gif", gifUrl4);
                intent.putExtra("video", videoUrl4);
                startActivity(intent);
            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title5);
                intent.putExtra("desc", description5);
                intent.putExtra("gif", gifUrl5);
                intent.putExtra("video", videoUrl5);
                startActivity(intent);
            }
        });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title6);
                intent.putExtra("desc", description6);
                intent.putExtra("gif", gifUrl6);
                intent.putExtra("video", videoUrl6);
                startActivity(intent);
            }
        });

        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", description7);
                intent.putExtra("gif", gifUrl7);
                intent.putExtra("video", videoUrl7);
                startActivity(intent);
            }
        });

        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title8);
                intent.putExtra("desc", description8);
                intent.putExtra("gif", gifUrl8);
                intent.putExtra("video", videoUrl8);
                startActivity(intent);
            }
        });

        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title9);
                intent.putExtra("desc", description9);
                intent.putExtra("gif", gifUrl9);
                intent.putExtra("video", videoUrl9);
                startActivity(intent);
            }
        });

        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", description10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });

        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", description11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });

        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", description12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });

        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", description13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });

        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", description14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });

        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", description15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Turning the bar half a circle mirrors it, so as the progress value falls on each tick
        // the filled part shrinks from the opposite end.
        progressBar.setRotation(180);
        countdownText = findViewById(R.id.timer);
        readyText = findViewById(R.id.timer2);
        readyText.setText(R.string.start);
        // The helper is set up here, after the row handlers, which never speak, and before the
        // handlers that do.
        textToSpeech = new SpeechHelper();
        textToSpeech.init(this);

        // Close goes through the back handler, so it also cancels the countdown and opens
        // WarmUpAct.
        findViewById(R.id.buttonClose).setOnClickListener(v -> onBackPressed());
        // Unlike the info and edit buttons, the menu leaves both pause flags as they are.
        findViewById(R.id.buttonMenu).setOnClickListener(v -> new MenuDialog(WaEnt02.this));
        // Only isPaused is set here; because onPause then finds the countdown halted, it does not
        // restart on return from the settings screen.
        findViewById(R.id.buttonEditar).setOnClickListener(v -> {
            isPaused = true;
            Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
            startActivity(intent);
        });

        // Looked up on each use rather than cached, so a change made in the settings screen
        // applies at the next check; "voz" gates every spoken cue and "pito" the alert sound, both
        // true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Showing a dialog does not pause the activity, so this flag is what stops the countdown;
        // it stays stopped after the dialog closes until continue is pressed.
        findViewById(R.id.buttonInfo).setOnClickListener(v -> {
            isPaused = true;
            new InfoDialog(WaEnt02.this);
        });

        // Starts the lead-in on first press and resumes it from the remaining time after any halt.
        findViewById(R.id.continuar).setOnClickListener(v -> startCountdown());

        // The spoken cue comes first; the timer then cancels itself at its next tick, leaving
        // remainingTimeMillis at the last value shown.
        findViewById(R.id.pausa).setOnClickListener(v -> {
            if (preferences.getBoolean("voz", true)) {
                String speech = getResources().getString(R.string.sn_pause);
                textToSpeech.speak(speech);
            }
            isPaused = true;
        });

        // Hands the launch intent to onNewIntent; this class defines none of its own, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags before starting, so a countdown stopped by pause, an exercise tap or the
     * edit button resumes from where it stopped. Pressing continue while a timer is still running
     * cancels it before the new one starts.
     */
    private void startCountdown() {
        isPaused = false;
        isCancelled = false;
        // Read before the old timer is cancelled. The first press gives 10,000 ms, and after a
        // halt it gives the time left at the last tick.
        long duration = remainingTimeMillis;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks are requested every 100 ms, the same step the progress value is counted in.
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are polled here instead of cancelling where they are set, so a halt
                // takes effect at the next tick, up to one interval later, and the remaining time
                // kept is the one from before the halt.
                if (isPaused || isCancelled) {
                    cancel();
                } else {
                    // Integer division truncates: 9,950 ms shows "9", and anything under 1,000 ms
                    // shows "0".
                    countdownText.setText(String.valueOf(millisUntilFinished / 1000));
                    readyText.setText("");
                    // One progress unit per 100 ms: 10,000 ms maps to 100 and 6,450 ms to 64; the
                    // bar's maximum comes from the layout.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    remainingTimeMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Catches a flag set after the last tick, so a halted lead-in never moves on to
                // the next screen.
                if (isPaused || isCancelled) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // The cue at the end of the lead-in is the first slot's title, read from the
                    // static field at this moment.
                    String text = title1;
                    textToSpeech.speak(text);
                }
                // Empties the bar, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(WaEnt02.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActivityFrags happen without a
                // transition.
                overridePendingTransition(0, 0);
                // Finishes this activity and the ones below it in the task that share its
                // affinity, so backing out of ActivityFrags does not return here.
                finishAffinity();
            }
        };
        // Each startCountdown call speaks the start cue, including a restart from onResume and
        // each resume after a pause.
        timer.start();
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            textToSpeech.speak(text);
        }
    }

    /**
     * resumeCountdown stays false if no timer was ever created or a flag had already stopped it,
     * so only a countdown that was still running gets restarted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !isPaused && !isCancelled;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The restart runs a new timer from the last tick's remaining time; clearing the flag first
     * means each onPause causes at most one restart.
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
     * isCancelled is set first so that any timer callback arriving before the activity is gone
     * does nothing. The method then finishes and opens WarmUpAct explicitly, without calling the
     * inherited back handling.
     */
    @Override
    public void onBackPressed() {
        isCancelled = true;
        finish();
        Intent intent = new Intent(this, WarmUpAct.class);
        startActivity(intent);
    }

    /**
     * Building an instance shows the dialog straight away; callers only construct it and keep no
     * reference. As a non-static inner class, it reads the static header fields set in onCreate.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            Dialog dialog = new Dialog(context);
            // Must run before setContentView, which Android requires for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window lets the layout draw its own background. Full width, wrapped
            // height and bottom gravity make the dialog a strip along the bottom edge that slides
            // with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // titleRes, descriptionRes and coachRes are resource ids resolved by setText, while
            // the two time fields are plain strings such as "30" and "15".
            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(titleRes);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(descriptionRes);

            TextView ejercicio = dialog.findViewById(R.id.textTimeEx);
            ejercicio.setText(exerciseSeconds);

            TextView descanso = dialog.findViewById(R.id.textTimeRest);
            descanso.setText(restSeconds);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(coachRes);

            // OK dismisses the dialog, and setCancelable(true) also lets the back key close it.
            Button dialogOk = dialog.findViewById(R.id.buttonOk);
            dialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Closing the dialog does not resume the countdown, because isPaused stays set until
            // continue is pressed.
            dialog.show();
        }
    }
}
