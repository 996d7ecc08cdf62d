/*
 * Shows a cool-down routine screen with a header image, title and description, fifteen exercise
 * rows (each with a name, an animated image loaded with Glide and a duration), and a short
 * countdown before the routine begins. onCreate fills a set of public static fields with the
 * routine's settings and exercise data, then wires every row and button. Tapping continue runs
 * startCountdown, whose timer updates the seconds text and progress bar on each tick and at zero
 * plays an alert, speaks the first exercise name if preferences allow, opens ActivityFrags and
 * closes this task's screens. The paused and stopped flags are shared by the timer callbacks, the
 * buttons and the lifecycle methods: rows, pause, info, edit and back set one or both, so a
 * running timer cancels itself on its next tick. onPause and onResume stop and restart a running
 * timer from remainingMillis.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class CoolEnt09 extends AppCompatActivity {
    
    /**
     * Shows the whole seconds left in the countdown and is rewritten on every tick.
     */
    private TextView timerText;
    /**
     * Holds the start prompt set in onCreate until the first tick clears it.
     */
    private TextView timer2Text;
    /**
     * Set on each tick to the tenths of a second left, so the full 10000 ms puts it at 100.
     */
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate and used for the start, pause and first-exercise cues
     * when the voz preference is on; it is null until onCreate runs.
     */
    private SpeechHelper tts = null;
    /**
     * Set by the pause, info, edit and exercise-row taps. When it is set, the next tick cancels
     * the timer while remainingMillis keeps the last ticked value, so continue resumes from there.
     * startCountdown clears it.
     */
    private boolean paused = false;
    /**
     * Null until the first continue tap; onPause relies on that null to tell that no countdown has
     * begun.
     */
    private TickCountdownTimer timer;
    /**
     * Written in onPause and read once in onResume. It is true only when a timer existed and
     * neither flag was set at the moment the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by the exercise-row taps. Besides cancelling the timer on its next tick, it
     * makes onFinish return without opening ActivityFrags.
     */
    private boolean stopped = false;
    /**
     * Countdown length in milliseconds: 10000 gives a ten-second countdown. Each tick overwrites
     * it, so a restart continues from the last tick rather than from 10 seconds, and nothing in
     * this class sets it back to 10000.
     */
    private long remainingMillis = 10000;
    /**
     * Default shared preferences, read at the moment of use for the pito and voz keys; each key
     * counts as on when no value is stored.
     */
    private SharedPreferences prefs;
    /**
     * Clears both flags before building the timer. The callbacks check these flags, so leaving
     * either one set would cancel the new timer on its first tick.
     */
    private void startCountdown() {
        paused = false;
        stopped = false;
        // Each call makes a new timer that starts from remainingMillis. A second tap on continue
        // while one is running cancels the old timer first, so only one timer runs.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from remainingMillis with a 100 ms interval, which matches the progress unit
        // of tenths of a second.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling inside the tick rather than in the pause handler means a pause takes
                // effect at the next tick, and the text and bar keep the values they last showed.
                if (paused || stopped) {
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms shows 9 and anything below 1000 ms
                    // shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timer2Text.setText("");
                    // Example: 6540 ms left gives 6540 / 100 = 65.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved after drawing so that a pause, onPause or a later restart resumes from
                    // this value.
                    remainingMillis = millisUntilFinished;
                }
            }
            // onFinish is guarded by paused and stopped as well, so a timer that reaches it after
            // the screen is left does not open the next screen.
            @Override
            public void onFinish() {
                if (paused || stopped) {
                    return;
                }
                // The default is true, so the alert plays when no value has been stored.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Reads the static exerciseTitle1 that onCreate set, so the cue names the
                    // first row's exercise.
                    String text = exerciseTitle1;
                    tts.speak(text);
                }
                // The last tick can leave a small value such as 1 (for 150 ms left), so the bar is
                // cleared explicitly at the finish.
                progressBar.setProgress(0);
                // Opens ActivityFrags with no transition animation, then finishAffinity closes
                // this screen and those beneath it in the task that share its affinity, so back
                // from the next screen does not return here.
                Intent intent = new Intent(CoolEnt09.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
               finishAffinity();
            }
        };
        // The start cue is spoken after start, so the countdown runs while it plays. It is spoken
        // again on every restart, including a restart from onResume.
        timer.start();
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            tts.speak(text);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        // Cancelling here does not set paused, so both flags stay clear and the startCountdown
        // call in onResume resumes from remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so each hide-and-show pair restarts the countdown
        // only once.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Sets stopped first, so a running timer cancels on its next tick and its onFinish cannot open
     * ActivityFrags after the user has left; onPause then sees stopped and schedules no resume.
     * The close button also leads here.
     */
    @Override
    public void onBackPressed() {
        stopped = true;
        finish();
        // Opens CoolDownAct as a fresh start, whatever lies beneath this screen in the task.
        Intent intent = new Intent(this, CoolDownAct.class);
        startActivity(intent);
    }
    /**
     * Header resource ids, set in onCreate and read again by InfoDialog. They are ids, so
     * setText(int) resolves them as string resources.
     */
    public static int imageRes;
    public static int titleRes;
    public static int descRes;
    public static int coachRes;
        /**
         * Kept as text: it is shown in every row and in InfoDialog, while the countdown runs on
         * remainingMillis instead.
         */
        public static String exerciseSeconds;
    /**
     * Within this class it is shown only by InfoDialog.
     */
    public static String restSeconds;

    /**
     * Per-exercise data for the fifteen rows: a title and description from string resources, an
     * image from ExerciseImages and a value from EncodedKeys that the row passes on as the video
     * extra. Because these fields are static, they belong to the class rather than an instance and
     * hold whatever the most recent onCreate wrote.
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
    /**
     * Builds the screen in a fixed order: header, static exercise data, row views, row listeners,
     * then timer views, speech, buttons and preferences. The static fields are set before the row
     * views read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These ids are stored in static fields as well as applied here, because InfoDialog reads
        // them again later.
        imageRes = R.drawable.est_plans_03;
        titleRes = R.string.est_posWorkout_09;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_04_coach;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);

        TextView titleTextView = findViewById(R.id.titulo);
        titleTextView.setText(titleRes);

        TextView textView = findViewById(R.id.desc);
        textView.setText(descRes);

        //Ejercicios

        exerciseSeconds = "30";
        restSeconds = "15";

        // Each block fills four fields that share a number suffix, and that suffix ties the entry
        // to the text, gif, secs and layoutEjer views with the same number.
        exerciseTitle1 = getResources().getString(R.string.est_02);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_02);
        exerciseGif1 = ExerciseImages.exerciseImage02;
        exerciseVideo1 = EncodedKeys.encLowerR;

        exerciseTitle2 = getResources().getString(R.string.est_17);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_17);
        exerciseGif2 = ExerciseImages.exerciseImage17;
        exerciseVideo2 = EncodedKeys.encUpperG;

        exerciseTitle3 = getResources().getString(R.string.est_18);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_18);
        exerciseGif3 = ExerciseImages.exerciseImage18;
        exerciseVideo3 = EncodedKeys.encUpperH;

        exerciseTitle4 = getResources().getString(R.string.est_22);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_22);
        exerciseGif4 = ExerciseImages.exerciseImage22;
        exerciseVideo4 = EncodedKeys.encUpperL;

        exerciseTitle5 = getResources().getString(R.string.est_23);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_23);
        exerciseGif5 = ExerciseImages.exerciseImage23;
        exerciseVideo5 = EncodedKeys.encUpperM;

        exerciseTitle6 = getResources().getString(R.string.est_53);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_53);
        exerciseGif6 = ExerciseImages.exerciseImage53;
        exerciseVideo6 = EncodedKeys.encLowerQ0;

        exerciseTitle7 = getResources().getString(R.string.est_54);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_54);
        exerciseGif7 = ExerciseImages.exerciseImage54;
        exerciseVideo7 = EncodedKeys.encLowerR0;

        exerciseTitle8 = getResources().getString(R.string.est_65);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_65);
        exerciseGif8 = ExerciseImages.exerciseImage65;
        exerciseVideo8 = EncodedKeys.encUpperC0;

        exerciseTitle9 = getResources().getString(R.string.est_66);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_66);
        exerciseGif9 = ExerciseImages.exerciseImage66;
        exerciseVideo9 = EncodedKeys.encUpperD0;

        exerciseTitle10 = getResources().getString(R.string.est_75);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_75);
        exerciseGif10 = ExerciseImages.exerciseImage75;
        exerciseVideo10 = EncodedKeys.encUpperM0;

        exerciseTitle11 = getResources().getString(R.string.est_76);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_76);
        exerciseGif11 = ExerciseImages.exerciseImage76;
        exerciseVideo11 = EncodedKeys.encUpperN0;

        // Entries 12 to 14 repeat the resources of entries 1 to 3, while entry 15 uses its own
        // set.
        exerciseTitle12 = getResources().getString(R.string.est_02);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_02);
        exerciseGif12 = ExerciseImages.exerciseImage02;
        exerciseVideo12 = EncodedKeys.encLowerR;

        exerciseTitle13 = getResources().getString(R.string.est_17);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_17);
        exerciseGif13 = ExerciseImages.exerciseImage17;
        exerciseVideo13 = EncodedKeys.encUpperG;

        exerciseTitle14 = getResources().getString(R.string.est_18);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_18);
        exerciseGif14 = ExerciseImages.exerciseImage18;
        exerciseVideo14 = EncodedKeys.encUpperH;

        exerciseTitle15 = getResources().getString(R.string.est_69);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_69);
        exerciseGif15 = ExerciseImages.exerciseImage69;
        exerciseVideo15 = EncodedKeys.encUpperG0;

        // Views are looked up by fixed ids. If activity_clase lacks any of them, findViewById
        // returns null and the setText call that follows throws.
        TextView textNameView1 = findViewById(R.id.text01);
        textNameView1.setText(exerciseTitle1);
        TextView textNameView2 = findViewById(R.id.text02);
        textNameView2.setText(exerciseTitle2);
        TextView textNameView3 = findViewById(R.id.text03);
        textNameView3.setText(exerciseTitle3);
        TextView textNameView4 = findViewById(R.id.text04);
        textNameView4.setText(exerciseTitle4);
        TextView textNameView5 = findViewById(R.id.text05);
        textNameView5.setText(exerciseTitle5);
        TextView textNameView6 = findViewById(R.id.text06);
        textNameView6.setText(exerciseTitle6);
        TextView textNameView7 = findViewById(R.id.text07);
        textNameView7.setText(exerciseTitle7);
        TextView textNameView8 = findViewById(R.id.text08);
        textNameView8.setText(exerciseTitle8);
        TextView textNameView9 = findViewById(R.id.text09);
        textNameView9.setText(exerciseTitle9);
        TextView textNameView10 = findViewById(R.id.text10);
        textNameView10.setText(exerciseTitle10);
        TextView textNameView11 = findViewById(R.id.text11);
        textNameView11.setText(exerciseTitle11);
        TextView textNameView12 = findViewById(R.id.text12);
        textNameView12.setText(exerciseTitle12);
        TextView textNameView13 = findViewById(R.id.text13);
        textNameView13.setText(exerciseTitle13);
        TextView textNameView14 = findViewById(R.id.text14);
        textNameView14.setText(exerciseTitle14);
        TextView textNameView15 = findViewById(R.id.text15);
        textNameView15.setText(exerciseTitle15);

        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads are
        // dropped when the activity is destroyed.
        GifImageView gifView1 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gifView1);
        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifView2);
        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifView3);
        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifView4);
        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifView5);
        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifView6);
        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifView7);
        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifView8);
        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifView9);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifView15);

        // Every row shows the same exerciseSeconds text.
        TextView textSecsView1 = findViewById(R.id.secs01);
        textSecsView1.setText(exerciseSeconds);
        TextView textSecsView2 = findViewById(R.id.secs02);
        textSecsView2.setText(exerciseSeconds);
        TextView textSecsView3 = findViewById(R.id.secs03);
        textSecsView3.setText(exerciseSeconds);
        TextView textSecsView4 = findViewById(R.id.secs04);
        textSecsView4.setText(exerciseSeconds);
        TextView textSecsView5 = findViewById(R.id.secs05);
        textSecsView5.setText(exerciseSeconds);
        TextView textSecsView6 = findViewById(R.id.secs06);
        textSecsView6.setText(exerciseSeconds);
        TextView textSecsView7 = findViewById(R.id.secs07);
        textSecsView7.setText(exerciseSeconds);
        TextView textSecsView8 = findViewById(R.id.secs08);
        textSecsView8.setText(exerciseSeconds);
        TextView textSecsView9 = findViewById(R.id.secs09);
        textSecsView9.setText(exerciseSeconds);
        TextView textSecsView10 = findViewById(R.id.secs10);
        textSecsView10.setText(exerciseSeconds);
        TextView textSecsView11 = findViewById(R.id.secs11);
        textSecsView11.setText(exerciseSeconds);
        TextView textSecsView12 = findViewById(R.id.secs12);
        textSecsView12.setText(exerciseSeconds);
        TextView textSecsView13 = findViewById(R.id.secs13);
        textSecsView13.setText(exerciseSeconds);
        TextView textSecsView14 = findViewById(R.id.secs14);
        textSecsView14.setText(exerciseSeconds);
        TextView textSecsView15 = findViewById(R.id.secs15);
        textSecsView15.setText(exerciseSeconds);

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);


        // Each row listener sets both flags before opening DetailActCls. A running countdown
        // therefore cancels on its next tick and onPause records no resume, so returning here
        // needs another continue tap. The extras use the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });
        // Works like the first row's listener but uses the fifteenth entry's fields.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15); // Pasar el string como extra
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });
        // Rotating by 180 degrees mirrors the bar, so as the countdown falls it empties toward the
        // end opposite an unrotated bar.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timer2Text = findViewById(R.id.timer2);
        // Placeholder prompt that stays until the first tick clears it.
        timer2Text.setText(R.string.start);
        // Speech is set up here, before any tap or timer callback can call speak, and init
        // receives this activity as its context.
        tts = new SpeechHelper();
        tts.init(this);
        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed, so closing takes the same stop-and-return path as
                // the system back action.
                onBackPressed();
            }
        });
        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is not kept, and this button sets neither flag, so a running
                // countdown keeps going while it is open.
                new MenuDialog(CoolEnt09.this);
            }
        });
        ImageView editButton = findViewById(R.id.buttonEditar);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set. The timer cancels on its next tick, and because onPause then
                // sees paused, no automatic resume follows when the user returns from settings.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Every use of prefs sits in a listener, a timer callback or onResume, and all of these
        // run after onCreate returns, so this late assignment comes first.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening info pauses the countdown, and dismissing the dialog does not restart
                // it, so continue must be tapped again.
                paused = true;
                new InfoDialog(CoolEnt09.this);
            }
        });
        ImageView btnContinuar = findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from remainingMillis: a first tap counts from 10 seconds, and a tap after
                // a pause carries on from the last tick.
                startCountdown();
            }
        });
        ImageView btnPausa = findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken even when no countdown is running; in that case paused
                // has no lasting effect, because the next startCountdown clears it.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    tts.speak(text);
                }
                paused = true;
            }
        });
        // Hands the launch intent to onNewIntent. This class declares no override of it, so the
        // inherited method handles the intent.
        onNewIntent(getIntent());
    }
    /**
     * A non-static inner class whose constructor builds, fills and shows the dialog in one go;
     * callers keep no reference to the instance.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // Declared final because the OK listener captures it to dismiss the dialog.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets dialog_info's own background show without the
            // default frame. The setLayout call after setContentView stretches the dialog to full
            // width at content height.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // The animation style and bottom gravity are set on the window before show, so they
            // apply when the dialog first appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // titleRes, descRes and coachRes are resource ids and go through setText(int), while
            // the two seconds values are plain strings shown as they are.
            textRutina.setText(titleRes);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);


            Button okButton = dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog: the paused flag set when it opened stays set.
                    dialog.dismiss();
                }
            });
            // setCancelable(true) above also lets the back action or a touch outside close the
            // dialog without the OK button.
            dialog.show();
        }
    }
}
