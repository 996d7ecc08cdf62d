/*
 * Runs the screen for day 12 of a plan. onCreate fills public static fields with fifteen exercises
 * (title, description, image reference, video key) plus the day, routine and timing values, then
 * binds them into fifteen clickable rows. A countdown is started by the continue button or by
 * onResume after a hidden run, and ticks every 100 ms from remainingMillis. When it ends it may
 * beep and speak the first exercise title, then opens ActFrags and finishes this activity with the
 * ones below it that share its affinity. The flags paused and leaving are shared by the buttons,
 * the lifecycle callbacks and the timer callbacks: setting either makes the next tick cancel the
 * timer, while remainingMillis keeps the time left. InfoDialog reads the static fields to show a
 * summary of the day.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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
import android.view.ViewGroup;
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
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * The static fields are written in onCreate and read by InfoDialog through the class name, so they
 * hold whatever the most recent onCreate of this activity stored.
 */
public class Dia12 extends AppCompatActivity {

    /**
     * String resource id for the day title, set in onCreate together with the other day values.
     */
    public static int dayTitleRes;

    /**
     * String resource id shown as the screen title and as the routine name in InfoDialog.
     */
    public static int routineRes;
    /**
     * Description string resource id, shown on the screen and again in InfoDialog.
     */
    public static int descRes;
    /**
     * String resource id shown as the coach text in InfoDialog.
     */
    public static int coachRes;
    /**
     * Day number as text, shown on the screen and in InfoDialog.
     */
    public static String dayNumber;

    /**
     * Plan name string resource id, shown only in InfoDialog.
     */
    public static int plansRes;
    /**
     * Drawable id for the header image set in onCreate.
     */
    public static int imageRes;

    /**
     * Shows whole seconds left, rewritten on every tick.
     */
    private TextView timerText;
    /**
     * Shows the start label until the first tick empties it.
     */
    private TextView timer2Text;

    /**
     * Set from tenths of a second left on each tick; rotated 180 degrees in onCreate.
     */
    private ProgressBar progressBar;

    /**
     * Exercise slot 1 of 15. Slots 1 to 15 follow one pattern: title, description, image reference
     * and video key, all set in onCreate, each feeding one row and the extras of its detail
     * screen. Slot 1's title is also spoken when the countdown ends.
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
     * Seconds per exercise as text, displayed in every row and in InfoDialog; the countdown here
     * runs from remainingMillis, not from this value.
     */
    public static String exerciseSecs;
    /**
     * Rest seconds as text, shown only in InfoDialog.
     */
    public static String restSecs;

    /**
     * Created and initialised in onCreate; startCountdown, onFinish and the pause button speak
     * through it when the "voz" preference is on.
     */
    private SpeechHelper voice = null;

    /**
     * Set by the pause, info and edit buttons and by row taps; the next tick then cancels the
     * timer. Only startCountdown clears it.
     */
    private boolean paused = false;
    /**
     * Current countdown; startCountdown cancels the old one before replacing it, so two never run
     * at once.
     */
    private TickCountdownTimer timer;
    /**
     * Computed in onPause and consumed in onResume: true only if a countdown exists and was
     * neither paused nor being left.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back navigation and row taps. Like paused it stops ticks and makes onFinish return
     * early, and it keeps onPause from arming a resume.
     */
    private boolean leaving = false;

    /**
     * Time left in milliseconds, 10000 at start. Each tick stores the new value so a restart
     * continues; for example a pause seen at 6400 ms restarts a 6400 ms countdown.
     */
    private long remainingMillis = 10000;

    /**
     * Default shared preferences, assigned in onCreate and read for the "pito" and "voz" switches,
     * both taken as on when the key is missing.
     */
    private SharedPreferences prefs;

    /**
     * Starts or restarts the countdown from remainingMillis. Clearing both flags first is
     * required, because a tick that still saw either one set would cancel the new timer at once.
     * Called by the continue button and by onResume.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // Cancelling before replacing stops the old timer from firing callbacks that would also
        // write remainingMillis and the views.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms over the time left.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Stop ticking once paused or leaving; the remaining time is kept for resuming
                if (paused || leaving) {
                    cancel();
                } else {
                    // Example: 7350 ms left gives progress 73 and the label 7, since both
                    // divisions are integer and round down.
                    int progress =
                            (int) (millisUntilFinished / 100);
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timer2Text.setText("");
                    progressBar.setProgress(progress);
                    // Saved only while running, so a later restart continues from the last tick
                    // seen rather than from 10000.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Guard so a paused or left screen never moves on to the next activity.
                if (paused || leaving) {
                    return;
                }
                // Beeps only when the "pito" preference is on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    // Speaks the title of slot 1.
                    String msg_init = exerciseTitle1;
                    voice.speak(msg_init);
                }

                // Resets the bar, then opens ActFrags with no transition animation and finishes
                // this activity together with those below it in the task that share its affinity,
                // so this day screen is not left behind.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia12.this, ActFrags.class);
                startActivity(intent);
                Dia12.this.overridePendingTransition(0, 0);
                Dia12.this.finishAffinity();
            }

        };
        timer.start();

        // The start prompt is spoken at once on every start, including a restart from onResume.
        if (prefs.getBoolean("voz", true)) {
            String msg_dirigete = getResources().getString(R.string.start2);
            voice.speak(msg_dirigete);
        }
    }

    /**
     * Marks leaving before finishing so any live timer cancels on its next tick and its onFinish
     * cannot open ActFrags, then opens Plan5Est. The close button routes here as well.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(this, Plan5Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cases: a running countdown leaves resumeCountdown true; after a row tap, pause, info or
        // edit it is false, so on return the timer stays stopped until continue is pressed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumed once, so a later resume without a new onPause does not restart again;
        // startCountdown also speaks the start prompt.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These static day values are what InfoDialog later shows.
        dayNumber = "12";
        dayTitleRes = R.string.dia12;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientob;
        plansRes = R.string.est_plans_05;
        imageRes = R.drawable.est_plans_05;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);

        TextView textView = findViewById(R.id.titulo);
        textView.setText(routineRes);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descRes);
        TextView dia = findViewById(R.id.textDia);
        dia.setText(dayNumber);

        // Both are plain text shown as they are; neither feeds the countdown.
        exerciseSecs = "20";
        restSecs = "15";

        // Each slot pairs a title and description from string resources with an image reference
        // from ExerciseImages and a video key from EncodedKeys, all passed unchanged to the detail
        // screen.
        exerciseTitle1 = getResources().getString(R.string.est_08);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_08);
        exerciseGif1 = ExerciseImages.exerciseImage08;
        exerciseVideo1 = EncodedKeys.encLowerX;

        exerciseTitle2 = getResources().getString(R.string.est_09);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_09);
        exerciseGif2 = ExerciseImages.exerciseImage09;
        exerciseVideo2 = EncodedKeys.encLowerY;

        exerciseTitle3 = getResources().getString(R.string.est_22);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_22);
        exerciseGif3 = ExerciseImages.exerciseImage22;
        exerciseVideo3 = EncodedKeys.encUpperL;

        exerciseTitle4 = getResources().getString(R.string.est_26);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_26);
        exerciseGif4 = ExerciseImages.exerciseImage26;
        exerciseVideo4 = EncodedKeys.encUpperP;

        exerciseTitle5 = getResources().getString(R.string.est_27);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_27);
        exerciseGif5 = ExerciseImages.exerciseImage27;
        exerciseVideo5 = EncodedKeys.encUpperQ;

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

        exerciseTitle9 = getResources().getString(R.string.est_32);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_32);
        exerciseGif9 = ExerciseImages.exerciseImage32;
        exerciseVideo9 = EncodedKeys.encUpperV;

        exerciseTitle10 = getResources().getString(R.string.est_52);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_52);
        exerciseGif10 = ExerciseImages.exerciseImage52;
        exerciseVideo10 = EncodedKeys.encLowerP0;

        exerciseTitle11 = getResources().getString(R.string.est_63);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_63);
        exerciseGif11 = ExerciseImages.exerciseImage63;
        exerciseVideo11 = EncodedKeys.encUpperA0;

        exerciseTitle12 = getResources().getString(R.string.est_70);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_70);
        exerciseGif12 = ExerciseImages.exerciseImage70;
        exerciseVideo12 = EncodedKeys.encUpperH0;

        exerciseTitle13 = getResources().getString(R.string.est_71);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_71);
        exerciseGif13 = ExerciseImages.exerciseImage71;
        exerciseVideo13 = EncodedKeys.encUpperI0;

        exerciseTitle14 = getResources().getString(R.string.est_72);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_72);
        exerciseGif14 = ExerciseImages.exerciseImage72;
        exerciseVideo14 = EncodedKeys.encUpperJ0;

        exerciseTitle15 = getResources().getString(R.string.est_06);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_06);
        exerciseGif15 = ExerciseImages.exerciseImage06;
        exerciseVideo15 = EncodedKeys.encLowerV;

        // Row n shows slot n's title; the ids text01 to text15 must exist in the layout, or
        // findViewById returns null and setText throws.
        TextView text1 = findViewById(R.id.text01);
        text1.setText(exerciseTitle1);
        TextView text2 = findViewById(R.id.text02);
        text2.setText(exerciseTitle2);
        TextView text3 = findViewById(R.id.text03);
        text3.setText(exerciseTitle3);
        TextView text4 = findViewById(R.id.text04);
        text4.setText(exerciseTitle4);
        TextView text5 = findViewById(R.id.text05);
        text5.setText(exerciseTitle5);
        TextView text6 = findViewById(R.id.text06);
        text6.setText(exerciseTitle6);
        TextView text7 = findViewById(R.id.text07);
        text7.setText(exerciseTitle7);
        TextView text8 = findViewById(R.id.text08);
        text8.setText(exerciseTitle8);
        TextView text9 = findViewById(R.id.text09);
        text9.setText(exerciseTitle9);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(exerciseTitle10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(exerciseTitle11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(exerciseTitle12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(exerciseTitle13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(exerciseTitle14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(exerciseTitle15);

        // Glide loads each slot's image reference into the matching row view, gif01 to gif15.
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

        // Every row shows the same exercise duration.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(exerciseSecs);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(exerciseSecs);
        TextView secs03= findViewById(R.id.secs03);
        secs03.setText(exerciseSecs);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(exerciseSecs);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(exerciseSecs);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(exerciseSecs);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(exerciseSecs);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(exerciseSecs);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(exerciseSecs);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(exerciseSecs);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(exerciseSecs);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(exerciseSecs);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(exerciseSecs);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(exerciseSecs);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(exerciseSecs);

        // Row containers in slot order; each tap opens that slot's details.
        LinearLayout layout1 = findViewById(R.id.layoutEjer01);
        LinearLayout layout2 = findViewById(R.id.layoutEjer02);
        LinearLayout layout3 = findViewById(R.id.layoutEjer03);
        LinearLayout layout4 = findViewById(R.id.layoutEjer04);
        LinearLayout layout5 = findViewById(R.id.layoutEjer05);
        LinearLayout layout6 = findViewById(R.id.layoutEjer06);
        LinearLayout layout7 = findViewById(R.id.layoutEjer07);
        LinearLayout layout8 = findViewById(R.id.layoutEjer08);
        LinearLayout layout9 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Sets both flags before leaving: the running timer cancels on its next tick, onPause then
        // does not arm a resume, and the extras "titulo", "desc", "gif" and "video" carry the
        // slot's values to DetailActCls. On return the countdown stays stopped until continue
        // clears the flags.
        layout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);

            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);

            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });

        layout5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);

            }
        });

        layout6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);

            }
        });


        layout7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);

            }
        });

        layout8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);

            }
        });

        layout9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);

            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);

            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);

            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);

            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);

            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);

            }
        });

        // Last row, slot 15, wired the same way as the others.
        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);

            }
        });

        // Rotated 180 degrees so the bar is drawn from the opposite side; a fresh 10000 ms start
        // sets progress 100.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timer2Text = findViewById(R.id.timer2);
        // Start label shown until the first tick empties this view.
        timer2Text.setText(R.string.start);

        // Must be initialised before any speak call; every speak call here comes from a click or a
        // timer, which run after onCreate returns.
        voice = new SpeechHelper();
        voice.init(this);

        // Close behaves exactly like Back.
        ImageView exit = findViewById(R.id.buttonClose);
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu sets neither flag, so it does not stop a running countdown.
                new MenuDialog(Dia12.this);
            }
        });

        // Edit sets only paused: the timer stops on its next tick, and onPause sees paused, so
        // coming back does not restart it.
        ImageView edite = findViewById(R.id.buttonEditar);
        edite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });

        // Assigned after the listeners are set but before any of them can fire, since clicks and
        // timer callbacks only run after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pauses before showing the day summary; continue later restarts from the time
                // left.
                paused = true;
                new InfoDialog(Dia12.this);

            }
        });

        // Continue starts or resumes the countdown; pressing it while running replaces the timer
        // with one from the last saved time.
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pause speaks its prompt first, then sets paused; the next tick, within about 100
                // ms, cancels the timer and leaves remainingMillis as it was.
                if (prefs.getBoolean("voz", true)) {
                    String msg_dirigete = getResources().getString(R.string.sn_pause);
                    voice.speak(msg_dirigete);
                }

                paused = true;

            }
        });

        // Passes the launching intent to onNewIntent as if it had just arrived.
        onNewIntent(getIntent());
    }

    /**
     * Builds and shows a full-width dialog anchored at the bottom that summarises the day from the
     * static fields; constructing it is enough to show it. As an inner class each instance holds
     * the Dia12 that created it.
     */
    public class InfoDialog {

        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Size, animation and gravity are set on the dialog's window after setContentView.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView dia = dialog.findViewById(R.id.textDia);
            // Values come from the static fields, so they reflect the last onCreate of Dia12.
            dia.setText(Dia12.dayNumber);

            TextView plans = dialog.findViewById(R.id.textPlanes);
            plans.setText(Dia12.plansRes);

            TextView rutinaName = dialog.findViewById(R.id.textRutina);
            rutinaName.setText(Dia12.routineRes);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(Dia12.descRes);

            TextView exDuration = dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest seconds are shown as the text stored in onCreate.
            exDuration.setText(Dia12.exerciseSecs);

            TextView restDuration = dialog.findViewById(R.id.textTimeRest);
            restDuration.setText(Dia12.restSecs);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(Dia12.coachRes);

            // OK only dismisses; setCancelable(true) also lets Back close the dialog.
            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
