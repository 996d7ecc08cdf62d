/*
 * Shows one exercise routine screen: a header image, title and description, fifteen rows that each
 * pair an exercise title, an animated image and a duration, and a lead-in countdown that hands off
 * to ActivityFrags when it runs out. onCreate fills the public static routine fields, binds them
 * to the views and wires every button. The countdown starts only when the Continue button calls
 * startCountdown. The countdown shares the paused and exiting flags with the row, pause, info,
 * settings and back handlers, which raise them, and with onPause and onResume, which use them to
 * decide whether to restart it. The time left is saved in remainingMillis on each tick, so a
 * restart goes on from the last tick instead of from the beginning.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.PainAct;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * An activity that keeps countdown state in instance fields and routine data in public static
 * fields. The static ones are written again by every onCreate and keep their last values after
 * this screen closes.
 */
public class PainEnt06 extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Holds the whole seconds left, rewritten on each tick.
     */
    private TextView timerView;
    /**
     * Holds the start prompt set in onCreate until the first tick replaces it with empty text.
     */
    private TextView timer2View;
    /**
     * Turned 180 degrees in onCreate, set to tenths of a second left on each tick, then set to
     * zero in onFinish.
     */
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read for the "pito" and "voz" switches. It is assigned near the
     * end of onCreate, which is still before any click or timer tick can read it.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate. startCountdown, onFinish and the pause button speak
     * through it only when "voz" is on, which it is by default.
     */
    private SpeechHelper speech = null;
    /**
     * Set by the pause, info, settings and row handlers and cleared only by startCountdown. While
     * it is set, the next tick cancels the timer and onFinish returns at once.
     */
    private boolean paused = false;
    /**
     * At most one timer is live, because startCountdown and onPause cancel the old one before
     * another can be made.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause when a countdown was running with no stop flag raised; onResume reads it and
     * clears it once.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by each row tap, and cleared by startCountdown. It stops the timer the same
     * way paused does, and it also keeps onPause from scheduling a restart.
     */
    private boolean exiting = false;
    /**
     * Countdown length in milliseconds. It starts at 10000 and is overwritten on each tick, so
     * after a stop the next startCountdown runs only the time left, e.g. 6400 ms if the last tick
     * came at 6.4 s.
     */
    private long remainingMillis = 10000;
    /**
     * Resource ids for the header image, title, description and coach text. onCreate sets all
     * four, and InfoDialog reads the last three.
     */
    public static int imageRes, titleRes, descRes, coachRes;
    /**
     * Set as text in every row's duration view and in InfoDialog, so it is kept as a string rather
     * than a number.
     */
    public static String exerciseSecs;
    public static String restSecs;
    /**
     * Each numbered group of gif, desc, video and title describes one row: the title shown in the
     * row, the description and image passed on, and a video value copied from EncodedKeys into the
     * detail intent unchanged.
     */
    public static String gif01;
    public static String desc01;
    public static String video01;
    public static String title01;
    public static String gif02;
    public static String desc02;
    public static String video02;
    public static String title02;
    public static String gif03;
    public static String desc03;
    public static String video03;
    public static String title03;
    public static String gif04;
    public static String desc04;
    public static String video04;
    public static String title04;
    public static String gif05;
    public static String desc05;
    public static String video05;
    public static String title05;
    public static String gif06;
    public static String desc06;
    public static String video06;
    public static String title06;
    public static String gif07;
    public static String desc07;
    public static String video07;
    public static String title07;
    public static String gif08;
    public static String desc08;
    public static String video08;
    public static String title08;
    public static String gif09;
    public static String desc09;
    public static String video09;
    public static String title09;
    public static String gif10;
    public static String desc10;
    public static String video10;
    public static String title10;
    public static String gif11;
    public static String desc11;
    public static String video11;
    public static String title11;
    public static String gif12;
    public static String desc12;
    public static String video12;
    public static String title12;
    public static String gif13;
    public static String desc13;
    public static String video13;
    public static String title13;
    public static String gif14;
    public static String desc14;
    public static String video14;
    public static String title14;
    public static String gif15;
    public static String desc15;
    public static String video15;
    public static String title15;

    /**
     * Starts or restarts the lead-in from remainingMillis with a 100 ms tick. It clears both stop
     * flags first, because a flag left over from a pause or a row tap would make the new timer
     * cancel itself on its first tick. Any earlier timer is cancelled before the new one is made,
     * so tapping Continue twice does not run two countdowns that both reach onFinish.
     */
    private void startCountdown() {

        paused = false;
        exiting = false;

        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100L) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Pausing, leaving, and opening a detail screen never cancel the timer directly.
                // They only set a flag, and the timer cancels itself on its next tick, up to 100
                // ms later. onFinish checks the same flags, so it does nothing after a pause
                // either.
                if (paused || exiting) {
                    cancel();
                    return;
                }

                // Integer division truncates, so 9950 ms shows 9 and 999 ms shows 0, and the
                // display can read 0 for up to a second before onFinish.
                int seconds = (int) (millisUntilFinished / 1000);
                timerView.setText(String.valueOf(seconds));
                timer2View.setText("");

                // Tenths of a second left: 10000 ms gives 100 and 4370 ms gives 43, so the value
                // falls with each tick.
                int elapsed = (int)(millisUntilFinished / 100);
                progressBar.setProgress(elapsed);

                // Saved last, so a restart uses the latest tick; a stop between ticks loses at
                // most 100 ms of progress.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                if (paused || exiting) {
                    return;
                }
                // Both switches count as on when their key has never been saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Speaks title01, the first row's title, as the countdown ends.
                    String Cojpata = title01;
                    speech.speak(Cojpata);
                }

                // Leaves the bar empty even if the last tick set it above zero.
                progressBar.setProgress(0);

                // overridePendingTransition(0, 0) right after startActivity turns off the switch
                // animation. finishAffinity then finishes this activity and the ones below it in
                // the task with the same affinity, so back from ActivityFrags does not return
                // here.
                Intent intent = new Intent(PainEnt06.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

        };
        // start comes before the spoken prompt, so the prompt overlaps the first second of the
        // countdown.
        timer.start();

        // Spoken on every start, including restarts from onResume and after a pause.
        if (prefs.getBoolean("voz", true)) {

            String toSpeak = getResources().getString(R.string.start2);
            speech.speak(toSpeak);
        }
    }

    /**
     * Runs whenever another screen covers this one, such as the detail screen or settings.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !exiting;
        // Cancelling here stops ticks at once instead of waiting for a flag check; remainingMillis
        // still holds the last tick's value for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts only when onPause found a countdown running with neither flag set. Coming back from
     * a row tap or from settings leaves the countdown stopped until Continue is tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before startCountdown, so a second onResume with no pause in between does
            // not start another countdown.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Does not call the superclass. It sets exiting so a running timer cancels on its next tick
     * and onFinish can't fire, then closes this screen and opens PainAct. The close button goes
     * through this same path.
     */
    @Override
    public void onBackPressed() {
        exiting = true;

        Intent intent = new Intent(this, PainAct.class);
        finish();
        startActivity(intent);
    }

    /**
     * Sets up the routine, views and handlers in order: resource ids, row data, row views and
     * images, row handlers, progress and speech, buttons, and then preferences. No countdown
     * begins here; the first start comes from the Continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // These ids are static, so InfoDialog reads them; they are replaced each time onCreate
        // runs.
        imageRes = R.drawable.est_pain_06;
        titleRes = R.string.est_pain_06;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_reliefPain;

        ImageView imagen = (ImageView) findViewById(R.id.image);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        TextView descripcion = (TextView) findViewById(R.id.desc);

        imagen.setImageResource(imageRes);
        titulo.setText(titleRes);
        descripcion.setText(descRes);

        // Only ever set as text. Nothing here parses them, and the countdown length comes from
        // remainingMillis, not from these.
        exerciseSecs = "30";
        restSecs = "15";

        // Rows 1 to 7 hold seven different exercises. Rows 8 to 14 repeat the same seven in the
        // same order, and row 15 repeats row 1, so rows 1, 8 and 15 carry identical data.
        title01 = getResources().getString(R.string.est_04);
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = ExerciseImages.exerciseImage04;
        video01 = EncodedKeys.encLowerT;

        title02 = getResources().getString(R.string.est_40);
        desc02 = getResources().getString(R.string.Desc_est_40);
        gif02 = ExerciseImages.exerciseImage40;
        video02 = EncodedKeys.encLowerD0;

        title03 = getResources().getString(R.string.est_03);
        desc03 = getResources().getString(R.string.Desc_est_03);
        gif03 = ExerciseImages.exerciseImage03;
        video03 = EncodedKeys.encLowerS;

        title04 = getResources().getString(R.string.est_14);
        desc04 = getResources().getString(R.string.Desc_est_14);
        gif04 = ExerciseImages.exerciseImage14;
        video04 = EncodedKeys.encUpperD;

        title05 = getResources().getString(R.string.est_37);
        desc05 = getResources().getString(R.string.Desc_est_37);
        gif05 = ExerciseImages.exerciseImage37;
        video05 = EncodedKeys.encLowerA0;

        title06 = getResources().getString(R.string.est_38);
        desc06 = getResources().getString(R.string.Desc_est_38);
        gif06 = ExerciseImages.exerciseImage38;
        video06 = EncodedKeys.encLowerB0;

        title07 = getResources().getString(R.string.est_39);
        desc07 = getResources().getString(R.string.Desc_est_39);
        gif07 = ExerciseImages.exerciseImage39;
        video07 = EncodedKeys.encLowerC0;

        title08 = getResources().getString(R.string.est_04);
        desc08 = getResources().getString(R.string.Desc_est_04);
        gif08 = ExerciseImages.exerciseImage04;
        video08 = EncodedKeys.encLowerT;

        title09 = getResources().getString(R.string.est_40);
        desc09 = getResources().getString(R.string.Desc_est_40);
        gif09 = ExerciseImages.exerciseImage40;
        video09 = EncodedKeys.encLowerD0;

        title10 = getResources().getString(R.string.est_03);
        desc10 = getResources().getString(R.string.Desc_est_03);
        gif10 = ExerciseImages.exerciseImage03;
        video10 = EncodedKeys.encLowerS;

        title11 = getResources().getString(R.string.est_14);
        desc11 = getResources().getString(R.string.Desc_est_14);
        gif11 = ExerciseImages.exerciseImage14;
        video11 = EncodedKeys.encUpperD;

        title12 = getResources().getString(R.string.est_37);
        desc12 = getResources().getString(R.string.Desc_est_37);
        gif12 = ExerciseImages.exerciseImage37;
        video12 = EncodedKeys.encLowerA0;

        title13 = getResources().getString(R.string.est_38);
        desc13 = getResources().getString(R.string.Desc_est_38);
        gif13 = ExerciseImages.exerciseImage38;
        video13 = EncodedKeys.encLowerB0;

        title14 = getResources().getString(R.string.est_39);
        desc14 = getResources().getString(R.string.Desc_est_39);
        gif14 = ExerciseImages.exerciseImage39;
        video14 = EncodedKeys.encLowerC0;

        title15 = getResources().getString(R.string.est_04);
        desc15 = getResources().getString(R.string.Desc_est_04);
        gif15 = ExerciseImages.exerciseImage04;
        video15 = EncodedKeys.encLowerT;

        ((TextView) findViewById(R.id.text01)).setText(title01);
        ((TextView) findViewById(R.id.text02)).setText(title02);
        ((TextView) findViewById(R.id.text03)).setText(title03);
        ((TextView) findViewById(R.id.text04)).setText(title04);
        ((TextView) findViewById(R.id.text05)).setText(title05);
        ((TextView) findViewById(R.id.text06)).setText(title06);
        ((TextView) findViewById(R.id.text07)).setText(title07);
        ((TextView) findViewById(R.id.text08)).setText(title08);
        ((TextView) findViewById(R.id.text09)).setText(title09);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);

        // Glide ties each load to this activity's lifecycle, so loads still pending stop when the
        // activity is destroyed.
        GifImageView imgGif01 = findViewById(R.id.gif01);
        Glide
                .with(this)
                .load(gif01)
                .into(imgGif01);

        GifImageView imgGif02 = findViewById(R.id.gif02);
        Glide
                .with(this)
                .load(gif02)
                .into(imgGif02);

        GifImageView imgGif03 = findViewById(R.id.gif03);
        Glide
                .with(this)
                .load(gif03)
                .into(imgGif03);

        GifImageView imgGif04 = findViewById(R.id.gif04);
        Glide
                .with(this)
                .load(gif04)
                .into(imgGif04);

        GifImageView imgGif05 = findViewById(R.id.gif05);
        Glide
                .with(this)
                .load(gif05)
                .into(imgGif05);

        GifImageView imgGif06 = findViewById(R.id.gif06);
        Glide
                .with(this)
                .load(gif06)
                .into(imgGif06);

        GifImageView imgGif07 = findViewById(R.id.gif07);
        Glide
                .with(this)
                .load(gif07)
                .into(imgGif07);

        GifImageView imgGif08 = findViewById(R.id.gif08);
        Glide
                .with(this)
                .load(gif08)
                .into(imgGif08);

        GifImageView imgGif09 = findViewById(R.id.gif09);
        Glide
                .with(this)
                .load(gif09)
                .into(imgGif09);

        GifImageView imgGif10 = findViewById(R.id.gif10);
        Glide
                .with(this)
                .load(gif10)
                .into(imgGif10);

        GifImageView imgGif11 = findViewById(R.id.gif11);
        Glide
                .with(this)
                .load(gif11)
                .into(imgGif11);

        GifImageView imgGif12 = findViewById(R.id.gif12);
        Glide
                .with(this)
                .load(gif12)
                .into(imgGif12);

        GifImageView imgGif13 = findViewById(R.id.gif13);
        Glide
                .with(this)
                .load(gif13)
                .into(imgGif13);

        GifImageView imgGif14 = findViewById(R.id.gif14);
        Glide
                .with(this)
                .load(gif14)
                .into(imgGif14);

        GifImageView imgGif15 = findViewById(R.id.gif15);
        Glide
                .with(this)
                .load(gif15)
                .into(imgGif15);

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

        // Each row's layout is the tap target for that whole row.
        final LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Each row handler raises both flags, so a running countdown stops on its next tick and
        // onPause does not schedule a restart. It then opens DetailActCls with the row's title,
        // description, image and video under "titulo", "desc", "gif" and "video". The fifteen
        // handlers differ only in the numbered fields they read.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Turned 180 degrees so the falling tick values empty the bar toward the opposite end from
        // its default.
        progressBar.setRotation(180);

        timerView = (TextView) findViewById(R.id.timer);

        timer2View = (TextView) findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears it.
        timer2View.setText(R.string.start);

        // init runs here, before any speak call can happen, since speaking starts only from clicks
        // or from the timer.
        speech = new SpeechHelper();
        speech.init(this);

        // Close goes through onBackPressed, so it sets exiting and opens PainAct like the back
        // key.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // Nothing in this handler touches the stop flags, so a running countdown keeps going while
        // the menu is open.
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new MenuDialog(PainEnt06.this);
            }
        });

        // Sets only paused. When UserSettingsActivity covers this screen, onPause sees paused and
        // does not schedule a restart.
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;

                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Info sets paused, so opening the dialog stops the countdown on its next tick, and
        // closing it does not resume; Continue must be tapped.
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;

                new InfoDialog(PainEnt06.this);
            }
        });

        // Continue restarts from remainingMillis, which is the full 10000 ms if nothing has ticked
        // yet.
        ImageView buttonContinuar = (ImageView) findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startCountdown();
            }
        });

        // Pause only speaks and raises the flag. The timer keeps its last remainingMillis and
        // cancels itself on its next tick.
        ImageView buttonPausa = (ImageView) findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {

                    String toSpeak = getResources().getString(R.string.sn_pause);
                    speech.speak(toSpeak);
                }
                paused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Builds and shows a dialog from inside its constructor, so creating one is enough to show it,
     * and the object itself is not kept. As an inner class it reads the outer activity's static
     * routine fields directly.
     */
    public class InfoDialog {
        InfoDialog(Context context) {

            Dialog dialog = new Dialog(context);

            // The title feature has to be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);

            // A transparent window background means only the layout's own drawing shows. The
            // window is then set to full width, wrap-content height and bottom gravity.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info);

            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations =
                    zalvalin.backpainreliefexercises.straightposture.R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // titleRes, descRes and coachRes are resource ids, so setText loads their strings.
            // exerciseSecs and restSecs are plain strings set in onCreate ("30" and "15").
            TextView textTitulo = dialog.findViewById(R.id.textRutina);
            textTitulo.setText(titleRes);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSecs);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSecs);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);

            buttonOk.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Because the dialog is cancelable, the back key or a tap outside also closes it,
            // besides the OK button.
            dialog.show();
        }
    }
}
