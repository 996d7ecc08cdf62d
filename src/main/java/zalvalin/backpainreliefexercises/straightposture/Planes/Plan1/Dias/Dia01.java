/*
 * Shows day one of the plan: it fills fifteen exercise slots into public static fields, shows
 * their titles, images and seconds, and runs a ten-second lead-in countdown before opening
 * ActFrags. onCreate writes the day data and wires every button, and the continue button calls
 * startCountdown, whose timer updates the number, the progress bar and remainingMillis on each
 * tick. The suspended and exiting flags are the shared state: pause, info, settings, a row tap and
 * back set them, and the running timer cancels itself on its next tick when it sees them. onPause
 * cancels the timer and records whether it was live, so onResume can restart it from
 * remainingMillis. When the countdown ends it plays a sound and speaks the first title, as the
 * preferences allow, then opens ActFrags and finishes the task's activities of the same affinity.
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

public class Dia01 extends AppCompatActivity {
    /**
     * Shows the whole seconds left, and is written only on ticks that are not suspended or
     * exiting.
     */
    private TextView timerText;
    /**
     * Holds the start prompt set in onCreate, and the first live tick clears it, so the prompt
     * disappears once counting begins.
     */
    private TextView statusText;
    /**
     * Set to remainingMillis divided by 100, so a full 10000 ms lead-in maps to 100 and the value
     * drains toward 0.
     */
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read for the "voz" and "pito" switches; it is assigned in
     * onCreate before any handler that reads it can fire.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate; every spoken cue goes through it, and each call is
     * guarded by the "voz" preference.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, settings and row taps, and seen by the running timer on its next tick,
     * which then cancels. Only startCountdown clears it.
     */
    private boolean suspended = false;
    /**
     * Null until the first continue press, which onPause uses to tell whether a countdown was ever
     * started. startCountdown cancels the previous timer before it replaces it, so only the latest
     * one is kept.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a live countdown was cut off by the screen going away, and onResume
     * clears it as it acts on it.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the screen is being left by back or a row tap; besides cancelling ticks it makes
     * onFinish return without opening ActFrags and keeps onPause from scheduling a resume.
     */
    private boolean exiting = false;
    /**
     * Milliseconds left in the lead-in, starting at 10000 and updated on each live tick, so pause
     * then continue picks up from the last value; paused at 6200 ms, the next continue builds a
     * 6200 ms timer.
     */
    private long remainingMillis = 10000;
    
    /**
     * The day descriptors are public static and written in onCreate, so they hold the last values
     * any instance wrote; InfoDialog reads them when it is shown.
     */
    public static int headerImageRes;
    public static String dayNumber, secsExercise, secsRest;
    public static int routineTextRes;
    public static int descriptionRes;
    public static int coachTextRes;
    public static int dayTitleRes;
    public static int planTextRes;

    /**
     * Slots run 1 to 15 in plan order, and slot N's gif, description, video and title all describe
     * one exercise and travel together to DetailActCls when row N is tapped.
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
     * Filled from EncodedKeys constants and passed unchanged in the "video" extra; nothing in this
     * class reads their contents.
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
     * Starts the ready countdown that leads into the first exercise. Each press of continue makes
     * a new timer, and a timer still running from an earlier press is cancelled before it.
     */
    private void startCountdown() {
        // Clearing both flags lets a new countdown run after pause, info, settings, a row tap or
        // back stopped the last one; with either flag left set, the new timer would cancel itself
        // on its first tick.
        suspended = false;
        exiting = false;
        // On the first press this is the starting 10000 ms; after a pause or resume it is whatever
        // the last live tick stored.
        long countdownTime = remainingMillis;
        // Cancelling first means repeated presses, or a restart from onResume, never leave an
        // older timer writing to the same views.
        if (timer != null) {
            timer.cancel();
        }
        // With 100 as the tick interval, each tick lines up with one unit of the progress value
        // computed below.
        timer = new TickCountdownTimer(countdownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and leaving only set the flags, so each tick checks them and cancels
                // itself. Pause or leaving can lag by up to one 100 ms tick, and that is
                // as precise as it gets.
                if (!suspended && !exiting) {
                    // Integer division truncates, so 9999 ms shows 9 and the last 999 ms show 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // For example 7350 ms gives 73; the cast is safe because the value never
                    // exceeds the starting remainingMillis divided by 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored only while live, so a cancelled countdown keeps the value from its
                    // final live tick for the next continue.
                    remainingMillis = millisUntilFinished;
                } else cancel();
            }
            
            @Override
            public void onFinish() {
                // The flags can be set after the last tick but before the finish, and this check
                // keeps a stopped or abandoned countdown from opening ActFrags.
                if (suspended || exiting) {
                    return;
                }
                // "pito" defaults to true when it was never written, so the alert plays unless
                // that preference is turned off.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getApplicationContext());    
                // Announces the first exercise's title as the workout screen opens.
                if (prefs.getBoolean("voz", true)) speaker.speak(exerciseTitle1);
                // The bar is emptied, since the last tick can stop above 0 before the finish
                // arrives.
                progressBar.setProgress(0);
                // This intent carries no extras.
                Intent intent = new Intent(Dia01.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity together with the activities below it in the
                // task that share its affinity, so going back from the workout does not land here.
                finishAffinity();
            }
        };
        timer.start();
        // Spoken on every start, including the automatic restart from onResume.
        if (prefs.getBoolean("voz", true)) speaker.speak(getResources().getString(R.string.start2));
    }

    @Override
    public void onBackPressed() {
        // Set before finishing so that a tick still queued cancels and onFinish returns early.
        exiting = true;
        // super is not called; the screen finishes itself and opens Plan1Est, so back and the
        // close button both always lead there.
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !suspended && !exiting;
        // After this cancel, the timer built by onResume is the only one that can run.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that was live at pause restarts; one stopped by a flag waits for
        // continue.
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
        setContentView(zalvalin.backpainreliefexercises.straightposture.R.layout.activity_clase_est_planes);

        // Fixed values for day one, shown in the header views here and again in InfoDialog.
        dayNumber = "1";
        dayTitleRes = R.string.dia1;
        routineTextRes = R.string.espacio;
        coachTextRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planTextRes = R.string.est_plans_01;
        headerImageRes = R.drawable.est_plans_01;
        ((ImageView) findViewById(R.id.image)).setImageResource(headerImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineTextRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);
        // Kept as strings because they go straight into TextViews; the exercise time shows on
        // every row, while the rest time appears only in InfoDialog.
        secsExercise = "30";
        secsRest = "15";

        // Titles and descriptions are read from string resources at creation, so they follow the
        // resource configuration in effect at that moment.
        exerciseTitle1 = getResources().getString(R.string.est_69);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_69);
        exerciseGif1 = ExerciseImages.exerciseImage69;
        exerciseVideo1 = EncodedKeys.encUpperG0;

        exerciseTitle2 = getResources().getString(R.string.est_63);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_63);
        exerciseGif2 = ExerciseImages.exerciseImage63;
        exerciseVideo2 = EncodedKeys.encUpperA0;

        exerciseTitle3 = getResources().getString(R.string.est_75);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_75);
        exerciseGif3 = ExerciseImages.exerciseImage75;
        exerciseVideo3 = EncodedKeys.encUpperM0;

        exerciseTitle4 = getResources().getString(R.string.est_76);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_76);
        exerciseGif4 = ExerciseImages.exerciseImage76;
        exerciseVideo4 = EncodedKeys.encUpperN0;

        exerciseTitle5 = getResources().getString(R.string.est_19);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_19);
        exerciseGif5 = ExerciseImages.exerciseImage19;
        exerciseVideo5 = EncodedKeys.encUpperI;

        exerciseTitle6 = getResources().getString(R.string.est_20);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_20);
        exerciseGif6 = ExerciseImages.exerciseImage20;
        exerciseVideo6 = EncodedKeys.encUpperJ;

        exerciseTitle7 = getResources().getString(R.string.est_10);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_10);
        exerciseGif7 = ExerciseImages.exerciseImage10;
        exerciseVideo7 = EncodedKeys.encLowerZ;

        exerciseTitle8 = getResources().getString(R.string.est_11);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_11);
        exerciseGif8 = ExerciseImages.exerciseImage11;
        exerciseVideo8 = EncodedKeys.encUpperA;

        exerciseTitle9 = getResources().getString(R.string.est_26);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_26);
        exerciseGif9 = ExerciseImages.exerciseImage26;
        exerciseVideo9 = EncodedKeys.encUpperP;

        exerciseTitle10 = getResources().getString(R.string.est_27);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_27);
        exerciseGif10 = ExerciseImages.exerciseImage27;
        exerciseVideo10 = EncodedKeys.encUpperQ;

        exerciseTitle11 = getResources().getString(R.string.est_02);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_02);
        exerciseGif11 = ExerciseImages.exerciseImage02;
        exerciseVideo11 = EncodedKeys.encLowerR;

        // Slots 12 and 13 hold the same exercises as slots 9 and 10, and slot 15 the same as slot
        // 1, so those rows show and open the same content.
        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;

        exerciseTitle13 = getResources().getString(R.string.est_27);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_27);
        exerciseGif13 = ExerciseImages.exerciseImage27;
        exerciseVideo13 = EncodedKeys.encUpperQ;

        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        exerciseGif14 = ExerciseImages.exerciseImage14;
        exerciseVideo14 = EncodedKeys.encUpperD;

        exerciseTitle15 = getResources().getString(R.string.est_69);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_69);
        exerciseGif15 = ExerciseImages.exerciseImage69;
        exerciseVideo15 = EncodedKeys.encUpperG0;
        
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

        // Glide loads each image string into its row view asynchronously, and the request is tied
        // to this activity's lifecycle by Glide.with(this).
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifView09);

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

        ((TextView) findViewById(R.id.secs01)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs02)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs03)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs04)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs05)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs06)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs07)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs08)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs09)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs10)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs11)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs12)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs13)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs14)).setText(secsExercise);
        ((TextView) findViewById(R.id.secs15)).setText(secsExercise);

        // The row containers; each is the tap target that opens that slot's exercise.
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

        // Row 1 passes slot 1's four fields to DetailActCls under the keys "titulo", "desc", "gif"
        // and "video"; the other rows repeat this pattern with their own slot.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop any running countdown; because exiting is set, onPause will not
                // schedule a resume, so after returning the countdown stays stopped until continue
                // clears both flags.
                suspended = true;
                exiting = true; // Set exiting flag to true when navigating to exercise details
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        // Same as row 1, for slot 2.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);                
                startActivity(intent);
            }
        });

        // Row 9 sends the same extras as row 12, since those slots hold one exercise.
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);                
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);                
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);                
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);                
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);                
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);                
                startActivity(intent);
            }
        });

        // The last row; its extras equal row 1's because slot 15 was filled with that exercise.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);                
                startActivity(intent);
            }
        });

        // The countdown views are assigned after the listeners, which is enough because no
        // listener or timer can fire before onCreate returns.
        progressBar = findViewById(R.id.progressBar);
        // Turned half a turn, so the bar drains from the opposite end to its normal direction.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // This prompt stays until the first live tick clears it.
        statusText.setText(R.string.start);
        speaker = new SpeechHelper();
        // Initialised once here, with this activity as context, before any cue can be spoken.
        speaker.init(this);

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it sets exiting and opens Plan1Est exactly
                // as back does.
                onBackPressed();
            }
        });
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu does not touch either flag, so the countdown keeps running behind it.
                new MenuDialog(Dia01.this);
            }
        });
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before settings opens; exiting stays false, but onPause sees
                // suspended and schedules no resume, so continue must be pressed again on return.
                suspended = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read here, after the listeners are registered but before any of them can fire.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The countdown stops while the info sheet is open, and closing the sheet does not
            	// restart it.
            	suspended = true;
                new InfoDialog(Dia01.this);
            }
        });

        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts or restarts the countdown from remainingMillis, so it also
                // serves to resume after pause.
                startCountdown();
            }
        });

        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken before the flag is set, whether or not a countdown is
                // running.
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.sn_pause));
                }
                // Only sets the flag; the timer cancels on its next tick and remainingMillis keeps
                // its last value for the next continue. With no timer running, the next continue
                // clears the flag anyway.
                suspended = true;
            }
        });

        // The launch intent is handed to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Builds and shows the bottom sheet inside its constructor, so creating an instance is the
     * whole call and the object need not be kept; the text comes from the static day fields.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Dropping the title bar is requested before setContentView, since Android accepts
            // window features only before the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside closes the sheet.
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(zalvalin.backpainreliefexercises.straightposture.R.layout.dialog_info_planes_rutina);
            // Sized after setContentView to the full screen width and the content's height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The sheet's enter and exit animation comes from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = zalvalin.backpainreliefexercises.straightposture.R.style.DialogAnimation;
            // Anchored to the bottom edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planTextRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTextRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(secsExercise);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(secsRest);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachTextRes);

            // The OK button only dismisses; it does not restart the countdown that opening the
            // sheet stopped.
            dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, once the window and the texts are fully set up.
            dialog.show();
        }
    }
}
