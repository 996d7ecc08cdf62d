/*
 * Builds the screen for day 19 of the fifth plan, which lists fifteen exercises and runs a short
 * countdown before the workout begins. onCreate fills the public static day fields with titles,
 * descriptions, GIF paths and video keys, then puts them into the rows and wires the clicks.
 * Tapping continue calls startCountdown, whose timer saves the time left on each tick. When that
 * timer finishes it opens ActFrags and closes this task's activities. The paused and leaving flags
 * link the click handlers, onPause/onResume and the timer: setting either flag makes the running
 * timer cancel itself on its next tick.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * An activity with one private countdown; the static fields below are shared with any code that
 * reads them, and every onCreate of this screen writes them again.
 */
public class Dia19 extends AppCompatActivity {

    /**
     * Shows whole seconds left, taken from each tick's millisecond count divided by 1000.
     */
    private TextView timerText;
    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView timerSubText;
    private ProgressBar progressBar;
    /**
     * The default shared preferences, read for the "voz" (speech) and "pito" (alert sound)
     * switches, which both default to true when unset.
     */
    private SharedPreferences preferences;
    /**
     * Created and initialised in onCreate before any handler that speaks can be clicked.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Set by pause, detail, settings and info clicks. The running countdown checks it on every
     * tick and cancels itself, so setting it stops that timer.
     */
    private boolean paused = false;
    /**
     * Only the most recent countdown is kept here; startCountdown cancels the old one before
     * making a new one, so two timers never write to the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only if a countdown was running on its own, and read and cleared in onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user goes to an exercise detail or back to the plan, and cleared by
     * startCountdown. onPause checks it so that the countdown does not start again on return.
     */
    private boolean leaving = false;
    /**
     * Starts at ten seconds and is overwritten with the time left on every tick, so a paused or
     * hidden countdown goes on from where it stopped rather than from ten.
     */
    private long remainingMillis = 10000;
    /**
     * Static, so these values stay in the process after this activity finishes, until another
     * onCreate assigns them again.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;
    public static String exerciseTitle1, exerciseVideo1, exerciseDesc1, exerciseGif1;
    public static String exerciseTitle2, exerciseVideo2, exerciseDesc2, exerciseGif2;
    public static String exerciseTitle3, exerciseVideo3, exerciseDesc3, exerciseGif3;
    public static String exerciseTitle4, exerciseVideo4, exerciseDesc4, exerciseGif4;
    public static String exerciseTitle5, exerciseVideo5, exerciseDesc5, exerciseGif5;
    public static String exerciseTitle6, exerciseVideo6, exerciseDesc6, exerciseGif6;
    public static String exerciseTitle7, exerciseVideo7, exerciseDesc7, exerciseGif7;
    public static String exerciseTitle8, exerciseVideo8, exerciseDesc8, exerciseGif8;
    public static String exerciseTitle9, exerciseVideo9, exerciseDesc9, exerciseGif9;
    public static String exerciseTitle10, exerciseVideo10, exerciseDesc10, exerciseGif10;
    public static String exerciseTitle11, exerciseVideo11, exerciseDesc11, exerciseGif11;
    public static String exerciseTitle12, exerciseVideo12, exerciseDesc12, exerciseGif12;
    public static String exerciseTitle13, exerciseVideo13, exerciseDesc13, exerciseGif13;
    public static String exerciseTitle14, exerciseVideo14, exerciseDesc14, exerciseGif14;
    public static String exerciseTitle15, exerciseVideo15, exerciseDesc15, exerciseGif15;
    /**
     * String and drawable resource ids for the header and the info dialog, set in onCreate before
     * any of them is shown.
     */
    public static int plansResId, coachNameResId, descriptionResId, routineLabelResId, dayTitleResId, imageResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is set, and setContentView must come before every
        // findViewById below or those lookups find no views.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // The day number and the header resources are assigned before the header views are filled,
        // because those views read these statics.
        dayNumber = "19";
        dayTitleResId = R.string.dia19;
        routineLabelResId = R.string.espacio;
        coachNameResId = R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientob;
        plansResId = R.string.est_plans_05;
        imageResId = R.drawable.est_plans_05;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineLabelResId);
        ((TextView) findViewById(R.id.desc)).setText(descriptionResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);
        // Each of the fifteen rows shows the same exercise time, and restSeconds appears only in
        // the info dialog. Both are kept as strings because they go straight into setText.
        exerciseSeconds = "20";
        restSeconds = "15";
        // Each of the fifteen groups sets a title, description, GIF path and video key from the
        // same exercise number. Keep the four lines of a group in step, because row N's click
        // sends group N.
        exerciseTitle1 = getResources().getString(R.string.est_06);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_06);
        exerciseGif1 = ExerciseImages.exerciseImage06;
        // The video value is passed on unchanged to the detail screen as the "video" extra.
        exerciseVideo1 = EncodedKeys.encLowerV;
        exerciseTitle2 = getResources().getString(R.string.est_72);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_72);
        exerciseGif2 = ExerciseImages.exerciseImage72;
        exerciseVideo2 = EncodedKeys.encUpperJ0;
        exerciseTitle3 = getResources().getString(R.string.est_71);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_71);
        exerciseGif3 = ExerciseImages.exerciseImage71;
        exerciseVideo3 = EncodedKeys.encUpperI0;
        exerciseTitle4 = getResources().getString(R.string.est_70);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_70);
        exerciseGif4 = ExerciseImages.exerciseImage70;
        exerciseVideo4 = EncodedKeys.encUpperH0;
        exerciseTitle5 = getResources().getString(R.string.est_63);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_63);
        exerciseGif5 = ExerciseImages.exerciseImage63;
        exerciseVideo5 = EncodedKeys.encUpperA0;
        exerciseTitle6 = getResources().getString(R.string.est_52);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_52);
        exerciseGif6 = ExerciseImages.exerciseImage52;
        exerciseVideo6 = EncodedKeys.encLowerP0;
        exerciseTitle7 = getResources().getString(R.string.est_32);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_32);
        exerciseGif7 = ExerciseImages.exerciseImage32;
        exerciseVideo7 = EncodedKeys.encUpperV;
        exerciseTitle8 = getResources().getString(R.string.est_30);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_30);
        exerciseGif8 = ExerciseImages.exerciseImage30;
        exerciseVideo8 = EncodedKeys.encUpperT;
        exerciseTitle9 = getResources().getString(R.string.est_29);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_29);
        exerciseGif9 = ExerciseImages.exerciseImage29;
        exerciseVideo9 = EncodedKeys.encUpperS;
        exerciseTitle10 = getResources().getString(R.string.est_28);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_28);
        exerciseGif10 = ExerciseImages.exerciseImage28;
        exerciseVideo10 = EncodedKeys.encUpperR;
        exerciseTitle11 = getResources().getString(R.string.est_27);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_27);
        exerciseGif11 = ExerciseImages.exerciseImage27;
        exerciseVideo11 = EncodedKeys.encUpperQ;
        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;
        exerciseTitle13 = getResources().getString(R.string.est_22);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_22);
        exerciseGif13 = ExerciseImages.exerciseImage22;
        exerciseVideo13 = EncodedKeys.encUpperL;
        exerciseTitle14 = getResources().getString(R.string.est_09);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_09);
        exerciseGif14 = ExerciseImages.exerciseImage09;
        exerciseVideo14 = EncodedKeys.encLowerY;
        exerciseTitle15 = getResources().getString(R.string.est_08);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_08);
        exerciseGif15 = ExerciseImages.exerciseImage08;
        exerciseVideo15 = EncodedKeys.encLowerX;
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
        // Glide loads each GIF path into its GifImageView, and the loads are tied to this
        // activity's lifecycle.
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
        // The row layouts are the click targets. Each row's handler sends the title, description,
        // GIF and video of the exercise with the same number.
        LinearLayout exercise1 = findViewById(R.id.layoutEjer01);
        LinearLayout exercise2 = findViewById(R.id.layoutEjer02);
        LinearLayout exercise3 = findViewById(R.id.layoutEjer03);
        LinearLayout exercise4 = findViewById(R.id.layoutEjer04);
        LinearLayout exercise5 = findViewById(R.id.layoutEjer05);
        LinearLayout exercise6 = findViewById(R.id.layoutEjer06);
        LinearLayout exercise7 = findViewById(R.id.layoutEjer07);
        LinearLayout exercise8 = findViewById(R.id.layoutEjer08);
        LinearLayout exercise9 = findViewById(R.id.layoutEjer09);
        LinearLayout exercise10 = findViewById(R.id.layoutEjer10);
        LinearLayout exercise11 = findViewById(R.id.layoutEjer11);
        LinearLayout exercise12 = findViewById(R.id.layoutEjer12);
        LinearLayout exercise13 = findViewById(R.id.layoutEjer13);
        LinearLayout exercise14 = findViewById(R.id.layoutEjer14);
        LinearLayout exercise15 = findViewById(R.id.layoutEjer15);
        // Both flags are set before the detail screen opens, so a running countdown cancels itself
        // and onPause does not mark it to resume. The extras use the keys "titulo", "desc", "gif"
        // and "video".
        exercise1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1); intent.putExtra("desc", exerciseDesc1); intent.putExtra("gif", exerciseGif1); intent.putExtra("video", exerciseVideo1); startActivity(intent); } });
        exercise2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2); intent.putExtra("desc", exerciseDesc2); intent.putExtra("gif", exerciseGif2); intent.putExtra("video", exerciseVideo2); startActivity(intent); } });
        exercise3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3); intent.putExtra("desc", exerciseDesc3); intent.putExtra("gif", exerciseGif3); intent.putExtra("video", exerciseVideo3); startActivity(intent); } });
        exercise4.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4); intent.putExtra("desc", exerciseDesc4); intent.putExtra("gif", exerciseGif4); intent.putExtra("video", exerciseVideo4); startActivity(intent); } });
        exercise5.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5); intent.putExtra("desc", exerciseDesc5); intent.putExtra("gif", exerciseGif5); intent.putExtra("video", exerciseVideo5); startActivity(intent); } });
        exercise6.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6); intent.putExtra("desc", exerciseDesc6); intent.putExtra("gif", exerciseGif6); intent.putExtra("video", exerciseVideo6); startActivity(intent); } });
        exercise7.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7); intent.putExtra("desc", exerciseDesc7); intent.putExtra("gif", exerciseGif7); intent.putExtra("video", exerciseVideo7); startActivity(intent); } });
        exercise8.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8); intent.putExtra("desc", exerciseDesc8); intent.putExtra("gif", exerciseGif8); intent.putExtra("video", exerciseVideo8); startActivity(intent); } });
        exercise9.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9); intent.putExtra("desc", exerciseDesc9); intent.putExtra("gif", exerciseGif9); intent.putExtra("video", exerciseVideo9); startActivity(intent); } });
        exercise10.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10); intent.putExtra("desc", exerciseDesc10); intent.putExtra("gif", exerciseGif10); intent.putExtra("video", exerciseVideo10); startActivity(intent); } });
        exercise11.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11); intent.putExtra("desc", exerciseDesc11); intent.putExtra("gif", exerciseGif11); intent.putExtra("video", exerciseVideo11); startActivity(intent); } });
        exercise12.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12); intent.putExtra("desc", exerciseDesc12); intent.putExtra("gif", exerciseGif12); intent.putExtra("video", exerciseVideo12); startActivity(intent); } });
        exercise13.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13); intent.putExtra("desc", exerciseDesc13); intent.putExtra("gif", exerciseGif13); intent.putExtra("video", exerciseVideo13); startActivity(intent); } });
        exercise14.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14); intent.putExtra("desc", exerciseDesc14); intent.putExtra("gif", exerciseGif14); intent.putExtra("video", exerciseVideo14); startActivity(intent); } });
        exercise15.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; leaving = true; Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15); intent.putExtra("desc", exerciseDesc15); intent.putExtra("gif", exerciseGif15); intent.putExtra("video", exerciseVideo15); startActivity(intent); } });
        // The bar's progress is the time left in tenths of a second. With 10000 ms it starts at
        // 100 and it drops by one on each 100 ms tick.
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as the progress falls.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerSubText = findViewById(R.id.timer2);
        // Shows the start prompt, which the first tick replaces with an empty string.
        timerSubText.setText(R.string.start);
        // The speech helper is made here and given this activity, and the countdown and the pause
        // button use it later.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { onBackPressed(); } });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { new MenuDialog(Dia19.this); } });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; startActivity(new Intent(getApplication(), UserSettingsActivity.class)); } });
        // The preferences are read lazily inside the click and timer callbacks, so the switches
        // take effect on the next event without a restart.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { paused = true; new InfoDialog(Dia19.this); } });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { startCountdown(); } });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (preferences.getBoolean("voz", true)) { String pause = getResources().getString(R.string.sn_pause); speechHelper.speak(pause); } paused = true; } });
        // The launching intent is handed to onNewIntent at the end of setup, after all views and
        // listeners exist.
        onNewIntent(getIntent());
    }

    // Counts down before the workout; stops on pause or leave, and opens the exercise sequence when done.
    private void startCountdown() {
        // Both flags are cleared first, or the new timer would cancel itself on its first tick.
        // This is also what lets continue resume after a pause.
        paused = false;
        leaving = false;
        // Cancelling the earlier timer keeps a double tap on continue from running two countdowns
        // that both launch ActFrags.
        if (timer != null) {
            timer.cancel();
        }
        // The timer starts from the saved time left, not from ten seconds. For example, if a pause
        // came at 6340 ms, the new countdown starts at 6340.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override public void onTick(long millisUntilFinished) {
                // The timer stops itself on the first tick after pause, detail, settings, info or
                // back sets a flag. The views are then left at their last values and
                // remainingMillis keeps the time to resume from.
                if (paused || leaving) { cancel(); } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division gives the shown seconds and the progress. For example, 6340
                    // ms shows 6 and sets the progress to 63.
                    timerSubText.setText(""); int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress); remainingMillis = millisUntilFinished;
                }
            }
            // On a normal finish the alert sound plays if enabled, then the first exercise's title
            // is spoken if speech is on.
            @Override public void onFinish() {
                // This check stops a pause made after the last tick from still opening the
                // exercise sequence.
                if (paused || leaving) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) { AlertSound.playAlert(getApplicationContext()); }
                if (preferences.getBoolean("voz", true)) { String exercise = exerciseTitle1; speechHelper.speak(exercise); }
                // The bar is cleared and the exercise screen is opened with no transition
                // animation.
                progressBar.setProgress(0); Intent intent = new Intent(Dia19.this, ActFrags.class);
                // finishAffinity closes this activity and the ones below it in the same task
                // affinity, so back from the sequence does not return here.
                startActivity(intent); overridePendingTransition(0, 0); finishAffinity();
            }
        };
        timer.start();
        // The start phrase is spoken after the timer starts, so speech does not delay the first
        // tick.
        if (preferences.getBoolean("voz", true)) { String start = getResources().getString(R.string.start2); speechHelper.speak(start); }
    }

    /**
     * Setting leaving before finish means that onPause does not mark the countdown to resume, and
     * the plan screen opens in its place.
     */
    @Override public void onBackPressed() { leaving = true; finish(); startActivity(new Intent(this, Plan5Est.class)); }

    @Override protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling here does not clear remainingMillis, so the resumed countdown starts from the
        // last tick's value.
        if (timer != null) { timer.cancel(); }
    }

    @Override protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so that a later resume without a new pause does
        // not start the countdown twice.
        if (resumeCountdown) { resumeCountdown = false; startCountdown(); }
    }

    public class InfoDialog {
        /**
         * Builds and shows a bottom sheet style dialog when constructed, with the day, plan,
         * routine label, description, exercise and rest seconds and coach from the current
         * statics. The info button sets paused first, and closing the dialog does not restart the
         * countdown.
         */
        InfoDialog(Context context) { final Dialog dialog = new Dialog(context); dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes it too, and the transparent background lets the
            // layout's own shape show.
            dialog.setCancelable(true); dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina); dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            // Full width, anchored at the bottom, with the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineLabelResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachNameResId);
            // OK only dismisses; nothing else is saved or changed.
            Button buttonOK = dialog.findViewById(R.id.buttonOk);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown after the text is filled, so the values are in place when it appears.
            dialog.show();
        }
    }

}
