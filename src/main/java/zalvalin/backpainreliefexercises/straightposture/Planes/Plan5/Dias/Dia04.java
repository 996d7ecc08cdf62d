/*
 * Shows day 4 of a stretching plan. onCreate fills static fields with the day's labels and fifteen
 * exercises (title, description, animation and video value), binds them to fifteen list rows and
 * wires the buttons. A countdown that starts at 10 seconds begins only when the continue button
 * calls startCountdown. Each 100 ms tick updates the timer text and progress bar and saves the
 * time left in remainingMillis. When it ends it plays an alert and speaks, as the "pito" and "voz"
 * preferences allow, then opens ActFrags. The pause, info, edit and row buttons set paused (rows
 * and back also set leaving), so the next tick cancels the timer; onPause and onResume restart a
 * countdown that was still running when the screen was hidden.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia04 extends AppCompatActivity {

    /**
     * These three views are bound in onCreate. onTick writes to them, and a timer can only start
     * from a click, which runs after onCreate returns, so they are never null there.
     */
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView timerLabel;

    /**
     * Created and initialised in onCreate. startCountdown, onFinish and the pause button all speak
     * through it.
     */
    private SpeechHelper speechHelper = null;

    /**
     * Set to true by the pause, info and edit buttons and by every exercise row; only
     * startCountdown sets it back to false. onTick, onFinish and onPause all read it.
     */
    private boolean paused = false;
    /**
     * Stays null until the first press of continue, so onPause leaves resumeCountdown false before
     * that press. Each startCountdown replaces it with a new instance.
     */
    private TickCountdownTimer timer;
    /**
     * Carries, from onPause to onResume, whether a running countdown was cut off only because the
     * screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by onBackPressed and by the exercise rows. It stops ticks and onFinish exactly as paused
     * does, and it also keeps onPause from marking the countdown for resume.
     */
    private boolean leaving = false;

    /**
     * Default shared preferences, assigned in onCreate. The keys "pito" and "voz" are read with a
     * default of true, so sound and speech are on until a stored value says otherwise.
     */
    private SharedPreferences prefs;

    /**
     * These are static, so they outlive this instance and are overwritten by every onCreate of
     * this class. They are plain strings shown directly as text ("20", "15", "4").
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    public static String dayNumber;

    /**
     * These hold resource ids, not text. The views receive them through setText(int) and
     * setImageResource, which resolve them.
     */
    public static int descriptionRes;
    public static int routineLabelRes;
    public static int coachLabelRes;
    public static int dayTitleRes;
    public static int planLabelRes;
    public static int exerciseImageRes;

    /**
     * Each exercise slot n has four fields: Title, Desc, Gif and Video. onCreate fills all fifteen
     * slots, the rows show the titles and animations, and each row click sends its four values to
     * DetailActCls as extras.
     */
    public static String Exercise1Title;
    public static String Exercise1Desc;
    public static String Exercise1Gif;
    public static String Exercise1Video;
    public static String Exercise2Title;
    public static String Exercise2Desc;
    public static String Exercise2Gif;
    public static String Exercise2Video;
    public static String Exercise3Title;
    public static String Exercise3Desc;
    public static String Exercise3Gif;
    public static String Exercise3Video;
    public static String Exercise4Title;
    public static String Exercise4Desc;
    public static String Exercise4Gif;
    public static String Exercise4Video;
    public static String Exercise5Title;
    public static String Exercise5Desc;
    public static String Exercise5Gif;
    public static String Exercise5Video;
    public static String Exercise6Title;
    public static String Exercise6Desc;
    public static String Exercise6Gif;
    public static String Exercise6Video;
    public static String Exercise7Title;
    public static String Exercise7Desc;
    public static String Exercise7Gif;
    public static String Exercise7Video;
    public static String Exercise8Title;
    public static String Exercise8Desc;
    public static String Exercise8Gif;
    public static String Exercise8Video;
    public static String Exercise9Title;
    public static String Exercise9Desc;
    public static String Exercise9Gif;
    public static String Exercise9Video;
    public static String Exercise10Title;
    public static String Exercise10Desc;
    public static String Exercise10Gif;
    public static String Exercise10Video;
    public static String Exercise11Title;
    public static String Exercise11Desc;
    public static String Exercise11Gif;
    public static String Exercise11Video;
    public static String Exercise12Title;
    public static String Exercise12Desc;
    public static String Exercise12Gif;
    public static String Exercise12Video;
    public static String Exercise13Title;
    public static String Exercise13Desc;
    public static String Exercise13Gif;
    public static String Exercise13Video;
    public static String Exercise14Title;
    public static String Exercise14Desc;
    public static String Exercise14Gif;
    public static String Exercise14Video;
    public static String Exercise15Title;
    public static String Exercise15Desc;
    public static String Exercise15Gif;
    public static String Exercise15Video;

    /**
     * Starts a countdown from remainingMillis. Resetting both flags here lets a countdown that was
     * paused, or cancelled by opening a detail screen, resume from where it stopped. Each call
     * cancels any earlier timer before it builds a new one.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        if (timer != null) {
            timer.cancel();
        }
        // The tick interval is 100 ms, so a full 10000 ms run gives about a hundred ticks. The
        // start value is whatever remainingMillis holds, so after a pause it carries on from the
        // last saved tick and does not go back to 10 seconds.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A timer that was told to stop can still reach its end. This guard keeps it from
                // playing sounds or leaving the screen once paused or leaving is set.
                if (paused || leaving) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise's title as the countdown ends. It is gated by
                    // "voz" like the start announcement below.
                    speechHelper.speak(Exercise1Title);
                }

                // Empties the bar before the screen is replaced, in case the last tick left it
                // above zero.
                progressBar.setProgress(0);

                // ActFrags is started before finishAffinity, so the new screen is already on its
                // way when this task's activities are closed.
                Intent i = new Intent(Dia04.this, ActFrags.class);
                startActivity(i);

                // Passing 0, 0 switches screens with no transition animation.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity, so pressing back in ActFrags does not come back to this countdown.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // A tick runs only while neither flag is set. Otherwise it cancels its own timer,
                // and remainingMillis keeps the value from the last good tick.
                if (!paused && !leaving) {
                    // Whole seconds are shown by integer division; for example 7350 ms left shows
                    // "7".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start label set in onCreate once the first tick arrives.
                    timerLabel.setText("");
                    // One progress unit is 100 ms, so 7350 ms gives 73 and a fresh 10000 ms gives
                    // 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    //time to continue counting
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancelling from inside a tick means the pause button and the row clicks only
                    // need to set flags. The timer stops within one 100 ms interval of the flag
                    // being set.
                    cancel();
                }
            }
        };
        // Starts the countdown after all callbacks are in place. The first onTick then overwrites
        // the start label and the bar.
        timer.start();

        // Runs on every call, including the restart from onResume and each extra press of
        // continue, so the start phrase is spoken each time.
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            speechHelper.speak(start);
        }
    }

    //time to continue counting
    private long remainingMillis = 10000;

    @Override
    public void onBackPressed() {
        // leaving is set before finish so that any running timer cancels on its next tick and
        // onFinish cannot open ActFrags afterwards.
        leaving = true;
        finish();

        // Back always leads to Plan5Est instead of the previous screen in the stack.
        Intent intent = new Intent(this, Plan5Est.class);
        this.startActivity(intent);
    }

    @Override
    protected void onPause() {
        // The flags are read before the cancel. A paused or leaving countdown is not marked, so
        // returning from the detail, info or edit screens needs a fresh press of continue.
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancels the timer outright, because a hidden activity should not keep ticking or reach
        // onFinish in the background.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so a later resume with no pause in between does not restart
        // again. startCountdown then continues from remainingMillis.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // The layout must be set before any findViewById below, or those lookups find nothing.
        setContentView(R.layout.activity_clase_est_planes);

        // These statics are rewritten on every creation, so InfoDialog and the row listeners
        // always read day 4's values while this screen is up.
        dayNumber = "4";
        dayTitleRes = R.string.dia4;
        routineLabelRes = R.string.espacio;
        coachLabelRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientob;
        planLabelRes = R.string.est_plans_05;
        exerciseImageRes = R.drawable.est_plans_05;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(exerciseImageRes);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineLabelRes);

        TextView desc = findViewById(R.id.desc);
        desc.setText(descriptionRes);

        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // Stored as strings because they go straight into TextViews: every row's seconds label and
        // the info dialog's two time fields.
        Dia04.exerciseSeconds = "20";
        Dia04.restSeconds = "15";

        // Titles and descriptions come from string resources, so they follow the device language.
        // Slot order here is the order the list rows show.
        Dia04.Exercise1Title = getResources().getString(R.string.est_26);
        Dia04.Exercise1Desc = getResources().getString(R.string.Desc_est_26);
        // The animation and video values come from ExerciseImages and EncodedKeys as they are.
        // This class only passes them on, to Glide and to DetailActCls.
        Dia04.Exercise1Gif = ExerciseImages.exerciseImage26;
        Dia04.Exercise1Video = EncodedKeys.encUpperP;

        Dia04.Exercise2Title = getResources().getString(R.string.est_27);
        Dia04.Exercise2Desc = getResources().getString(R.string.Desc_est_27);
        Dia04.Exercise2Gif = ExerciseImages.exerciseImage27;
        Dia04.Exercise2Video = EncodedKeys.encUpperQ;

        Dia04.Exercise3Title = getResources().getString(R.string.est_19);
        Dia04.Exercise3Desc = getResources().getString(R.string.Desc_est_19);
        Dia04.Exercise3Gif = ExerciseImages.exerciseImage19;
        Dia04.Exercise3Video = EncodedKeys.encUpperI;

        Dia04.Exercise4Title = getResources().getString(R.string.est_20);
        Dia04.Exercise4Desc = getResources().getString(R.string.Desc_est_20);
        Dia04.Exercise4Gif = ExerciseImages.exerciseImage20;
        Dia04.Exercise4Video = EncodedKeys.encUpperJ;

        Dia04.Exercise5Title = getResources().getString(R.string.est_10);
        Dia04.Exercise5Desc = getResources().getString(R.string.Desc_est_10);
        Dia04.Exercise5Gif = ExerciseImages.exerciseImage10;
        Dia04.Exercise5Video = EncodedKeys.encLowerZ;

        Dia04.Exercise6Title = getResources().getString(R.string.est_11);
        Dia04.Exercise6Desc = getResources().getString(R.string.Desc_est_11);
        Dia04.Exercise6Gif = ExerciseImages.exerciseImage11;
        Dia04.Exercise6Video = EncodedKeys.encUpperA;

        Dia04.Exercise7Title = getResources().getString(R.string.est_04);
        Dia04.Exercise7Desc = getResources().getString(R.string.Desc_est_04);
        Dia04.Exercise7Gif = ExerciseImages.exerciseImage04;
        Dia04.Exercise7Video = EncodedKeys.encLowerT;

        Dia04.Exercise8Title = getResources().getString(R.string.est_40);
        Dia04.Exercise8Desc = getResources().getString(R.string.Desc_est_40);
        Dia04.Exercise8Gif = ExerciseImages.exerciseImage40;
        Dia04.Exercise8Video = EncodedKeys.encLowerD0;

        Dia04.Exercise9Title = getResources().getString(R.string.est_45);
        Dia04.Exercise9Desc = getResources().getString(R.string.Desc_est_45);
        Dia04.Exercise9Gif = ExerciseImages.exerciseImage45;
        Dia04.Exercise9Video = EncodedKeys.encLowerI0;

        Dia04.Exercise10Title = getResources().getString(R.string.est_46);
        Dia04.Exercise10Desc = getResources().getString(R.string.Desc_est_46);
        Dia04.Exercise10Gif = ExerciseImages.exerciseImage46;
        Dia04.Exercise10Video = EncodedKeys.encLowerJ0;

        Dia04.Exercise11Title = getResources().getString(R.string.est_63);
        Dia04.Exercise11Desc = getResources().getString(R.string.Desc_est_63);
        Dia04.Exercise11Gif = ExerciseImages.exerciseImage63;
        Dia04.Exercise11Video = EncodedKeys.encUpperA0;

        Dia04.Exercise12Title = getResources().getString(R.string.est_73);
        Dia04.Exercise12Desc = getResources().getString(R.string.Desc_est_73);
        Dia04.Exercise12Gif = ExerciseImages.exerciseImage73;
        Dia04.Exercise12Video = EncodedKeys.encUpperK0;

        Dia04.Exercise13Title = getResources().getString(R.string.est_74);
        Dia04.Exercise13Desc = getResources().getString(R.string.Desc_est_74);
        Dia04.Exercise13Gif = ExerciseImages.exerciseImage74;
        Dia04.Exercise13Video = EncodedKeys.encUpperL0;

        Dia04.Exercise14Title = getResources().getString(R.string.est_70);
        Dia04.Exercise14Desc = getResources().getString(R.string.Desc_est_70);
        Dia04.Exercise14Gif = ExerciseImages.exerciseImage70;
        Dia04.Exercise14Video = EncodedKeys.encUpperH0;

        Dia04.Exercise15Title = getResources().getString(R.string.est_71);
        Dia04.Exercise15Desc = getResources().getString(R.string.Desc_est_71);
        Dia04.Exercise15Gif = ExerciseImages.exerciseImage71;
        Dia04.Exercise15Video = EncodedKeys.encUpperI0;

        // Row views are looked up by fixed ids text01 through text15. Each id must exist in
        // activity_clase_est_planes or findViewById returns null and setText fails.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(Exercise1Title);

        TextView text02 = findViewById(R.id.text02);
        text02.setText(Exercise2Title);

        TextView text03 = findViewById(R.id.text03);
        text03.setText(Exercise3Title);

        TextView text04 = findViewById(R.id.text04);
        text04.setText(Exercise4Title);

        TextView text05 = findViewById(R.id.text05);
        text05.setText(Exercise5Title);

        TextView text06 = findViewById(R.id.text06);
        text06.setText(Exercise6Title);

        TextView text07 = findViewById(R.id.text07);
        text07.setText(Exercise7Title);

        TextView text08 = findViewById(R.id.text08);
        text08.setText(Exercise8Title);

        TextView text09 = findViewById(R.id.text09);
        text09.setText(Exercise9Title);

        TextView text10 = findViewById(R.id.text10);
        text10.setText(Exercise10Title);

        TextView text11 = findViewById(R.id.text11);
        text11.setText(Exercise11Title);

        TextView text12 = findViewById(R.id.text12);
        text12.setText(Exercise12Title);

        TextView text13 = findViewById(R.id.text13);
        text13.setText(Exercise13Title);

        TextView text14 = findViewById(R.id.text14);
        text14.setText(Exercise14Title);

        TextView text15 = findViewById(R.id.text15);
        text15.setText(Exercise15Title);

        //gif
        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle. The string in Exercise1Gif
        // is passed to load() as is.
        Glide.with(this).load(Exercise1Gif).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Exercise2Gif).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Exercise3Gif).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Exercise4Gif).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Exercise5Gif).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Exercise6Gif).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Exercise7Gif).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Exercise8Gif).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Exercise9Gif).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Exercise10Gif).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Exercise11Gif).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Exercise12Gif).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Exercise13Gif).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Exercise14Gif).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Exercise15Gif).into(gif15);


        //seconds of ex
        TextView secs01 = findViewById(R.id.secs01);
        // All fifteen rows show the same exerciseSeconds value, because this day uses one length
        // for every exercise.
        secs01.setText(exerciseSeconds);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);

        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);

        //exercise row clicks
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // One row container per exercise slot, ids layoutEjer01 through layoutEjer15, each made
        // clickable below.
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


        // Opening a detail screen sets both flags. The running timer then cancels on its next
        // tick, and onPause does not mark it for resume.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                // The extras keys "titulo", "desc", "gif" and "video" are what DetailActCls is
                // handed. Values are read from the statics when the row is tapped, not when the
                // listener is created.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise1Title);
                intent.putExtra("desc", Dia04.Exercise1Desc);
                intent.putExtra("gif", Dia04.Exercise1Gif);
                intent.putExtra("video", Dia04.Exercise1Video);
                startActivity(intent);
            }
        });
        // Rows 2 to 15 repeat the same pattern; only the slot number changes. A new row needs its
        // layout id, its four static fields and its four extras to line up.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise2Title);
                intent.putExtra("desc", Dia04.Exercise2Desc);
                intent.putExtra("gif", Dia04.Exercise2Gif);
                intent.putExtra("video", Dia04.Exercise2Video);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise3Title);
                intent.putExtra("desc", Dia04.Exercise3Desc);
                intent.putExtra("gif", Dia04.Exercise3Gif);
                intent.putExtra("video", Dia04.Exercise3Video);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise4Title);
                intent.putExtra("desc", Dia04.Exercise4Desc);
                intent.putExtra("gif", Dia04.Exercise4Gif);
                intent.putExtra("video", Dia04.Exercise4Video);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise5Title);
                intent.putExtra("desc", Dia04.Exercise5Desc);
                intent.putExtra("gif", Dia04.Exercise5Gif);
                intent.putExtra("video", Dia04.Exercise5Video);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise6Title);
                intent.putExtra("desc", Dia04.Exercise6Desc);
                intent.putExtra("gif", Dia04.Exercise6Gif);
                intent.putExtra("video", Dia04.Exercise6Video);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise7Title);
                intent.putExtra("desc", Dia04.Exercise7Desc);
                intent.putExtra("gif", Dia04.Exercise7Gif);
                intent.putExtra("video", Dia04.Exercise7Video);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise8Title);
                intent.putExtra("desc", Dia04.Exercise8Desc);
                intent.putExtra("gif", Dia04.Exercise8Gif);
                intent.putExtra("video", Dia04.Exercise8Video);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise9Title);
                intent.putExtra("desc", Dia04.Exercise9Desc);
                intent.putExtra("gif", Dia04.Exercise9Gif);
                intent.putExtra("video", Dia04.Exercise9Video);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise10Title);
                intent.putExtra("desc", Dia04.Exercise10Desc);
                intent.putExtra("gif", Dia04.Exercise10Gif);
                intent.putExtra("video", Dia04.Exercise10Video);
                startActivity(intent);
            }
        });
        // Slot 11 uses the est_63 resources, since slot numbers follow list order, not resource
        // numbers.
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise11Title);
                intent.putExtra("desc", Dia04.Exercise11Desc);
                intent.putExtra("gif", Dia04.Exercise11Gif);
                intent.putExtra("video", Dia04.Exercise11Video);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise12Title);
                intent.putExtra("desc", Dia04.Exercise12Desc);
                intent.putExtra("gif", Dia04.Exercise12Gif);
                intent.putExtra("video", Dia04.Exercise12Video);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise13Title);
                intent.putExtra("desc", Dia04.Exercise13Desc);
                intent.putExtra("gif", Dia04.Exercise13Gif);
                intent.putExtra("video", Dia04.Exercise13Video);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise14Title);
                intent.putExtra("desc", Dia04.Exercise14Desc);
                intent.putExtra("gif", Dia04.Exercise14Gif);
                intent.putExtra("video", Dia04.Exercise14Video);
                startActivity(intent);
            }
        });
        // Last row. There are exactly fifteen slots, matching the fifteen static groups above.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia04.Exercise15Title);
                intent.putExtra("desc", Dia04.Exercise15Desc);
                intent.putExtra("gif", Dia04.Exercise15Gif);
                intent.putExtra("video", Dia04.Exercise15Video);
                startActivity(intent);
            }
        });


        //PRINCIPAL BUTTONS
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains from the opposite side as progress
        // falls from 100 toward 0.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // Shows the start string until the first tick clears it.
        timerLabel.setText(R.string.start);

        //START SPEECH
        speechHelper = new SpeechHelper();
        // init is given this activity before any button that speaks can be tapped.
        speechHelper.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses onBackPressed, so it sets leaving and goes to Plan5Est the
                // same way.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the MenuDialog constructor is called here; the object is not kept.
                new MenuDialog(Dia04.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here, not leaving, yet the effect is the same: the next tick
                // cancels and onPause finds paused true, so the user must press continue after
                // returning.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned while onCreate still runs. Every click, tick and onFinish that reads prefs
        // happens later, so it is set by then.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Opening the info sheet pauses the countdown. Closing the sheet does not restart
                // it.
                new InfoDialog(Dia04.this);
            }
        });

        // Each press cancels any earlier timer and starts a new one from the saved remaining
        // time.
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags, so this also resumes after a pause or after returning from a
                // detail, edit or info screen.
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause phrase is spoken even if no countdown is running.
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pause);
                }

                // The timer is not cancelled here. Its next onTick sees the flag and cancels
                // itself, keeping remainingMillis at the last shown time.
                paused = true;
            }
        });

        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    /**
     * An inner class, so it can reach the activity's statics directly. All the work is in the
     * constructor, which builds and shows the dialog at once.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, or Android throws an
            // exception.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the shapes in dialog_info_planes_rutina
            // show, not the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // setLayout runs after setContentView so the window spans the full width and wraps its
            // height to the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Gravity.BOTTOM pins the full-width sheet to the bottom edge, where the
            // DialogAnimation style animates it.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            // dayNumber and the two time fields are strings set as text. The plan, routine,
            // description and coach fields are resource ids resolved by setText(int).
            textDia.setText(Dia04.dayNumber);

            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia04.planLabelRes);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia04.routineLabelRes);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia04.descriptionRes);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(Dia04.exerciseSeconds);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia04.restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia04.coachLabelRes);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses the dialog. The countdown that was paused when the dialog
                    // opened stays paused.
                    dialog.dismiss();
                }
            });
            // show is the last step, after every view has its text, so the sheet never appears
            // half filled.
            dialog.show();
        }
    }
}
