/*
 * Shows a day's list of fifteen exercises and runs a lead-in countdown before the workout screens
 * open. onCreate writes the day's data into public static fields and binds it to the layout; rows,
 * the info dialog and the countdown's finish step all read those fields. The continue button calls
 * startCountdown, which counts down from remainingMillis in 100 ms ticks. The pause button, row
 * taps and the info and edit buttons stop it by setting the paused or leaving flags, and
 * onPause/onResume use resumeCountdown to carry a running countdown across the screen being
 * hidden. When the countdown ends, it opens ActFrags and calls finishAffinity.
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

public class Dia01 extends AppCompatActivity {

    /**
     * The day's data lives in static fields, so it belongs to the class rather than to one screen.
     * Every onCreate overwrites all of it for this day, and these fields keep the last values
     * written until the next assignment.
     */
    public static String dayNumber;
    public static String exerciseTitle1;
    public static String exerciseTitle2;
    public static String exerciseTitle3;
    public static String exerciseTitle4;
    public static String exerciseTitle5;
    public static String exerciseTitle6;
    public static String exerciseTitle7;
    public static String exerciseTitle8;
    public static String exerciseTitle9;
    public static String exerciseTitle10;
    public static String exerciseTitle11;
    public static String exerciseTitle12;
    public static String exerciseTitle13;
    public static String exerciseTitle14;
    public static String exerciseTitle15;
    /**
     * Descriptions at index n go into the "desc" extra of the detail screen opened by row n. They
     * are not shown in the list itself.
     */
    public static String exerciseDesc1;
    public static String exerciseDesc2;
    public static String exerciseDesc3;
    public static String exerciseDesc4;
    public static String exerciseDesc5;
    public static String exerciseDesc6;
    public static String exerciseDesc7;
    public static String exerciseDesc8;
    public static String exerciseDesc9;
    public static String exerciseDesc10;
    public static String exerciseDesc11;
    public static String exerciseDesc12;
    public static String exerciseDesc13;
    public static String exerciseDesc14;
    public static String exerciseDesc15;
    /**
     * Image references from ExerciseImages. Glide loads them into the row images, and they are
     * also passed as the "gif" extra of the detail screen.
     */
    public static String exerciseGif1;
    public static String exerciseGif2;
    public static String exerciseGif3;
    public static String exerciseGif4;
    public static String exerciseGif5;
    public static String exerciseGif6;
    public static String exerciseGif7;
    public static String exerciseGif8;
    public static String exerciseGif9;
    public static String exerciseGif10;
    public static String exerciseGif11;
    public static String exerciseGif12;
    public static String exerciseGif13;
    public static String exerciseGif14;
    public static String exerciseGif15;
    /**
     * Values are taken as they stand from EncodedKeys and passed on unchanged as the "video"
     * extra. This class never reads or transforms them.
     */
    public static String exerciseVideo1;
    public static String exerciseVideo2;
    public static String exerciseVideo3;
    public static String exerciseVideo4;
    public static String exerciseVideo5;
    public static String exerciseVideo6;
    public static String exerciseVideo7;
    public static String exerciseVideo8;
    public static String exerciseVideo9;
    public static String exerciseVideo10;
    public static String exerciseVideo11;
    public static String exerciseVideo12;
    public static String exerciseVideo13;
    public static String exerciseVideo14;
    public static String exerciseVideo15;
    /**
     * Kept as strings because they go straight into TextViews. Every row's seconds label and the
     * info dialog's work and rest fields show these same two values.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    /**
     * These hold resource IDs, not text. Views receive them through setText(int) or
     * setImageResource, which resolve them at display time.
     */
    public static int dayTitleRes;
    public static int plansStringRes;
    public static int spaceStringRes;
    public static int coachStringRes;
    public static int descStringRes;
    public static int imageRes;
    /**
     * The first view shows whole seconds left. The second view shows the start label until the
     * first tick clears it.
     */
    private TextView timerText;
    private TextView timerText2;
    /**
     * Time left in the lead-in, in milliseconds. It starts at 10000 (10 s) and is overwritten on
     * each tick, so the next startCountdown continues from the last shown value instead of
     * restarting at 10 s.
     */
    private long remainingMillis = 10000;
    private ProgressBar progressBar;
    /**
     * SpeechHelper is created and initialised in onCreate before any button can call
     * startCountdown. The speak calls therefore always see a non-null helper.
     */
    private SpeechHelper voice = null;
    /**
     * Set by the pause button, the edit and info buttons and row taps, and cleared by
     * startCountdown. While it is true, the current timer cancels itself on its next tick.
     */
    private boolean paused = false;
    /**
     * Only one timer is kept. startCountdown cancels the previous one before creating another, so
     * two countdowns never update the views at once.
     */
    private TickCountdownTimer timer;
    /**
     * Records in onPause whether a countdown was actually running, so onResume restarts only that
     * case. It is reset before restarting so one pause triggers at most one restart.
     */
    private boolean resumeCountdown = false;
    /**
     * Assigned late in onCreate, but before any click can fire. This means the countdown and pause
     * handlers always read an initialised instance.
     */
    private SharedPreferences prefs;
    /**
     * Set when the user goes back or opens a detail screen. Like paused, it makes the running
     * timer cancel itself on its next tick, and it stops onPause from scheduling a restart.
     */
    private boolean leaving = false;

    // Runs the start countdown; when it ends, the exercise screens are opened.
    private void startCountdown() {
        // Both flags are cleared first; otherwise a timer started after a pause would cancel
        // itself on its very first tick.
        paused = false;
        leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // The countdown runs from the stored remainingMillis with a 100 ms tick interval. From a
        // fresh start that is 10000 ms, and after a pause at 6300 ms it is 6300 ms.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millis) {
                // Only a restart or onPause stops a timer from outside; otherwise it cancels itself
                // on its next tick once paused or leaving is set, so the flags must be set before
                // any screen change or pause for the countdown to stop.
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division truncates. For example, 7450 ms shows "7" and 999 ms shows
                    // "0", so the label reaches 0 during the last second, before onFinish runs.
                    timerText.setText(String.valueOf((millis / 1000)));
                    timerText2.setText("");
                    // Progress is in tenths of a second. 10000 ms gives 100 and 7450 ms gives 74,
                    // so the bar moves in steps of one per tick.
                    int progress = (int)(millis / 100);
                    progressBar.setProgress(progress);
                    // Saving each tick's value lets a later startCountdown, from the continue
                    // button or onResume, pick up where this one stopped.
                    remainingMillis = millis;
                }
            }
            @Override
            public void onFinish() {
                // A timer cancelled by the flags might still reach onFinish. This check keeps it
                // from announcing and opening the workout after the user paused or left.
                if (paused || leaving) {
                    return;
                }
                // Both preference keys default to true, so sound and voice are on until a settings
                // screen stores false.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());
                // The first exercise's title is spoken at the moment the workout screens open.
                if (prefs.getBoolean("voz", true))
                    voice.speak(exerciseTitle1);
                progressBar.setProgress(0);
                // ActFrags is opened without extras. Any day data it needs has to come from
                // somewhere other than this intent, such as the static fields.
                Intent intent = new Intent(Dia01.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // The new screen starts first. finishAffinity then closes this activity and the
                // ones below it in the task with the same affinity, so going back from ActFrags
                // does not return to this list.
                finishAffinity();
            }
        };
        timer.start();
        if (prefs.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.start2);
            voice.speak(toSpeak);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting leaving first makes a running timer cancel itself on its next tick. It also
        // stops onPause from scheduling a restart while this screen is being closed.
        leaving = true;
        finish();
        // The default back behaviour is not called. The plan screen is opened explicitly instead
        // of relying on whatever sits below in the back stack.
        startActivity(new Intent(this, Plan3Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is only true when onPause stopped a live countdown. Screens left through pause,
        // a row tap or the back button therefore do not restart it here.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number and resource IDs are written before any view reads them. The info dialog
        // later reads the same fields.
        dayNumber = "1";
        dayTitleRes = R.string.dia1;
        spaceStringRes = R.string.espacio;
        coachStringRes = R.string.est_reliefPain;
        descStringRes = R.string.Desc_estiramientoa;
        plansStringRes = R.string.est_plans_03;
        // The same image resource backs both the header image and the plan label; plansStringRes
        // is only shown in the info dialog.
        imageRes = R.drawable.est_plans_03;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(spaceStringRes);
        ((TextView) findViewById(R.id.desc)).setText(descStringRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // All fifteen exercises share one work length and one rest length.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each exercise takes four matching assignments: title, description, image and video, with
        // index n matching row n.
        exerciseTitle1 = getResources().getString(R.string.est_49);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_49);
        exerciseGif1 = ExerciseImages.exerciseImage49;
        // Plain assignment of a constant from EncodedKeys; the value is forwarded only through the
        // detail intent.
        exerciseVideo1 = EncodedKeys.encLowerM0;
        exerciseTitle2 = getResources().getString(R.string.est_61);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_61);
        exerciseGif2 = ExerciseImages.exerciseImage61;
        exerciseVideo2 = EncodedKeys.encLowerY0;
        exerciseTitle3 = getResources().getString(R.string.est_63);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_63);
        exerciseGif3 = ExerciseImages.exerciseImage63;
        exerciseVideo3 = EncodedKeys.encUpperA0;
        exerciseTitle4 = getResources().getString(R.string.est_70);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_70);
        exerciseGif4 = ExerciseImages.exerciseImage70;
        exerciseVideo4 = EncodedKeys.encUpperH0;
        exerciseTitle5 = getResources().getString(R.string.est_71);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_71);
        exerciseGif5 = ExerciseImages.exerciseImage71;
        exerciseVideo5 = EncodedKeys.encUpperI0;
        exerciseTitle6 = getResources().getString(R.string.est_72);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_72);
        exerciseGif6 = ExerciseImages.exerciseImage72;
        exerciseVideo6 = EncodedKeys.encUpperJ0;
        exerciseTitle7 = getResources().getString(R.string.est_75);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_75);
        exerciseGif7 = ExerciseImages.exerciseImage75;
        exerciseVideo7 = EncodedKeys.encUpperM0;
        exerciseTitle8 = getResources().getString(R.string.est_76);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_76);
        exerciseGif8 = ExerciseImages.exerciseImage76;
        exerciseVideo8 = EncodedKeys.encUpperN0;
        exerciseTitle9 = getResources().getString(R.string.est_04);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_04);
        exerciseGif9 = ExerciseImages.exerciseImage04;
        exerciseVideo9 = EncodedKeys.encLowerT;
        exerciseTitle10 = getResources().getString(R.string.est_19);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_19);
        exerciseGif10 = ExerciseImages.exerciseImage19;
        exerciseVideo10 = EncodedKeys.encUpperI;
        exerciseTitle11 = getResources().getString(R.string.est_20);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_20);
        exerciseGif11 = ExerciseImages.exerciseImage20;
        exerciseVideo11 = EncodedKeys.encUpperJ;
        exerciseTitle12 = getResources().getString(R.string.z02);
        exerciseDesc12 = getResources().getString(R.string.Desc_z02);
        exerciseGif12 = ExerciseImages.exerciseImageZ02;
        exerciseVideo12 = EncodedKeys.encLowerA;
        exerciseTitle13 = getResources().getString(R.string.z03);
        exerciseDesc13 = getResources().getString(R.string.Desc_z03);
        exerciseGif13 = ExerciseImages.exerciseImageZ03;
        exerciseVideo13 = EncodedKeys.encLowerB;
        exerciseTitle14 = getResources().getString(R.string.z04);
        exerciseDesc14 = getResources().getString(R.string.Desc_z04);
        exerciseGif14 = ExerciseImages.exerciseImageZ04;
        exerciseVideo14 = EncodedKeys.encLowerC;
        // Exercise 15 uses the same title, description, image and video as exercise 1. Row 15
        // therefore shows and opens the same exercise as row 1.
        exerciseTitle15 = getResources().getString(R.string.est_49);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_49);
        exerciseGif15 = ExerciseImages.exerciseImage49;
        exerciseVideo15 = EncodedKeys.encLowerM0;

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

        // Glide loads each image reference into its row's GifImageView, tied to this activity's
        // lifecycle through with(this).
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gif09);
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

        // Row containers; each becomes the tap target that opens its exercise's detail screen.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // All fifteen row handlers are identical apart from the index of the fields they read.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the new screen opens. The running timer then cancels
                // itself, and onPause leaves resumeCountdown false. Coming back from the detail
                // screen therefore leaves the lead-in stopped until continue is pressed.
                paused = true;
                leaving = true;
                // The detail screen receives the row's title, description, image and video under
                // the keys "titulo", "desc", "gif" and "video".
                Intent intent01 = new Intent(getApplicationContext(), DetailActCls.class);
                intent01.putExtra("titulo", exerciseTitle1);
                intent01.putExtra("desc", exerciseDesc1);
                intent01.putExtra("gif", exerciseGif1);
                intent01.putExtra("video", exerciseVideo1);
                startActivity(intent01);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent02 = new Intent(getApplicationContext(), DetailActCls.class);
                intent02.putExtra("titulo", exerciseTitle2);
                intent02.putExtra("desc", exerciseDesc2);
                intent02.putExtra("gif", exerciseGif2);
                intent02.putExtra("video", exerciseVideo2);
                startActivity(intent02);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent03 = new Intent(getApplicationContext(), DetailActCls.class);
                intent03.putExtra("titulo", exerciseTitle3);
                intent03.putExtra("desc", exerciseDesc3);
                intent03.putExtra("gif", exerciseGif3);
                intent03.putExtra("video", exerciseVideo3);
                startActivity(intent03);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent04 = new Intent(getApplicationContext(), DetailActCls.class);
                intent04.putExtra("titulo", exerciseTitle4);
                intent04.putExtra("desc", exerciseDesc4);
                intent04.putExtra("gif", exerciseGif4);
                intent04.putExtra("video", exerciseVideo4);
                startActivity(intent04);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent05 = new Intent(getApplicationContext(), DetailActCls.class);
                intent05.putExtra("titulo", exerciseTitle5);
                intent05.putExtra("desc", exerciseDesc5);
                intent05.putExtra("gif", exerciseGif5);
                intent05.putExtra("video", exerciseVideo5);
                startActivity(intent05);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent06 = new Intent(getApplicationContext(), DetailActCls.class);
                intent06.putExtra("titulo", exerciseTitle6);
                intent06.putExtra("desc", exerciseDesc6);
                intent06.putExtra("gif", exerciseGif6);
                intent06.putExtra("video", exerciseVideo6);
                startActivity(intent06);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent07 = new Intent(getApplicationContext(), DetailActCls.class);
                intent07.putExtra("titulo", exerciseTitle7);
                intent07.putExtra("desc", exerciseDesc7);
                intent07.putExtra("gif", exerciseGif7);
                intent07.putExtra("video", exerciseVideo7);
                startActivity(intent07);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent08 = new Intent(getApplicationContext(), DetailActCls.class);
                intent08.putExtra("titulo", exerciseTitle8);
                intent08.putExtra("desc", exerciseDesc8);
                intent08.putExtra("gif", exerciseGif8);
                intent08.putExtra("video", exerciseVideo8);
                startActivity(intent08);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent09 = new Intent(getApplicationContext(), DetailActCls.class);
                intent09.putExtra("titulo", exerciseTitle9);
                intent09.putExtra("desc", exerciseDesc9);
                intent09.putExtra("gif", exerciseGif9);
                intent09.putExtra("video", exerciseVideo9);
                startActivity(intent09);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent10 = new Intent(getApplicationContext(), DetailActCls.class);
                intent10.putExtra("titulo", exerciseTitle10);
                intent10.putExtra("desc", exerciseDesc10);
                intent10.putExtra("gif", exerciseGif10);
                intent10.putExtra("video", exerciseVideo10);
                startActivity(intent10);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent11 = new Intent(getApplicationContext(), DetailActCls.class);
                intent11.putExtra("titulo", exerciseTitle11);
                intent11.putExtra("desc", exerciseDesc11);
                intent11.putExtra("gif", exerciseGif11);
                intent11.putExtra("video", exerciseVideo11);
                startActivity(intent11);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent12 = new Intent(getApplicationContext(), DetailActCls.class);
                intent12.putExtra("titulo", exerciseTitle12);
                intent12.putExtra("desc", exerciseDesc12);
                intent12.putExtra("gif", exerciseGif12);
                intent12.putExtra("video", exerciseVideo12);
                startActivity(intent12);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent13 = new Intent(getApplicationContext(), DetailActCls.class);
                intent13.putExtra("titulo", exerciseTitle13);
                intent13.putExtra("desc", exerciseDesc13);
                intent13.putExtra("gif", exerciseGif13);
                intent13.putExtra("video", exerciseVideo13);
                startActivity(intent13);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent14 = new Intent(getApplicationContext(), DetailActCls.class);
                intent14.putExtra("titulo", exerciseTitle14);
                intent14.putExtra("desc", exerciseDesc14);
                intent14.putExtra("gif", exerciseGif14);
                intent14.putExtra("video", exerciseVideo14);
                startActivity(intent14);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent15 = new Intent(getApplicationContext(), DetailActCls.class);
                intent15.putExtra("titulo", exerciseTitle15);
                intent15.putExtra("desc", exerciseDesc15);
                intent15.putExtra("gif", exerciseGif15);
                intent15.putExtra("video", exerciseVideo15);
                startActivity(intent15);
            }
        });

        // The progress bar and countdown text views are looked up here. Nothing runs the countdown
        // until continue is pressed, so they are ready before the first tick.
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees turns it around, so it fills and drains from the
        // opposite end to its default.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerText2 = findViewById(R.id.timer2);
        // The start label remains until the first tick replaces it with an empty string.
        timerText2.setText(R.string.start);

        // The speech helper is created and initialised once per screen, before any handler that
        // speaks can run.
        voice = new SpeechHelper();
        voice.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { onBackPressed(); }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { new MenuDialog(Dia01.this); }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set here, so the timer stops. onPause then finds paused true and
                // does not schedule an automatic restart on return.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // The default shared preferences are the store whose "pito", "voz" and settings values the
        // other handlers read.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the info dialog stops the countdown. Closing the dialog does not restart
                // it; the continue button does.
                paused = true;
                new InfoDialog(Dia01.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { startCountdown(); }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause phrase is spoken only when voice is enabled, but the countdown is
                // stopped in either case.
                if (prefs.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    voice.speak(toSpeak);
                }
                // Pausing only sets the flag. The running timer notices it on its next tick
                // (within about 100 ms) and cancels itself, and remainingMillis keeps the last
                // shown value for the next continue.
                paused = true;
            }
        });

        // The launching intent is handed to onNewIntent at the end of setup, after all views and
        // listeners exist.
        onNewIntent(getIntent());
    }

    // Builds and shows the bottom sheet with the day's routine details.
    public class InfoDialog {
        /**
         * A new Dialog is built on each info tap, using the context passed in by the caller.
         */
        InfoDialog(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves the dialog layout's own background as the
            // only visible one. Removing it would put the default frame behind the sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, combined with bottom gravity, make the dialog sit as
            // a strip along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansStringRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(spaceStringRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descStringRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachStringRes);
            // The OK button just dismisses the dialog. Being cancelable, the dialog can also be
            // closed by back or an outside tap, and none of these paths resume the countdown.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The dialog is shown at the end of the constructor, so the new InfoDialog calls in
            // onCreate need no further call.
            dialog.show();
        }
    }
}
