/*
 * Shows a warm-up routine's preview screen with a header, fifteen exercise rows and a ten-second
 * lead-in countdown; when the countdown finishes it opens ActivityFrags and closes the current
 * task's activities. onCreate fills public static fields with the routine's content, and the rows,
 * the detail intents, InfoDialog and the countdown all read those fields. The flags paused and
 * leaving are shared by the click handlers, the timer callbacks and the lifecycle methods. Setting
 * either flag makes the running timer cancel itself at its next tick and makes its onFinish do
 * nothing. Only startCountdown clears the flags, so after any stop the user must press continue,
 * unless onPause saw the lead-in running with both flags clear, in which case onResume restarts
 * it.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The activity for one routine's preview; its content and its fifteen rows are hard-wired in
 * onCreate, not read from the intent.
 */
public class WaEnt03 extends AppCompatActivity {

    /**
     * Resource ids for the header image, title, description and coach text. onCreate sets them
     * before the views use them, and InfoDialog reads them later. Being static, they hold whatever
     * the most recent onCreate set.
     */
    public static int headerImageRes;
    public static int titleRes;
    public static int descRes;
    public static int coachRes;

    /**
     * Exercise titles loaded from string resources in onCreate. Each one labels its row and is
     * sent as the "titulo" extra when that row is tapped. Title 01 is also spoken when the lead-in
     * finishes.
     */
    public static String exerciseTitle01;
    public static String exerciseTitle02;
    public static String exerciseTitle03;
    public static String exerciseTitle04;
    public static String exerciseTitle05;
    public static String exerciseTitle06;
    public static String exerciseTitle07;
    public static String exerciseTitle08;
    public static String exerciseTitle09;
    public static String exerciseTitle10;
    public static String exerciseTitle11;
    public static String exerciseTitle12;
    public static String exerciseTitle13;
    public static String exerciseTitle14;
    public static String exerciseTitle15;

    /**
     * Exercise descriptions; this class only sends them to DetailActCls as the "desc" extra of the
     * matching row's intent.
     */
    public static String exerciseDesc01;
    public static String exerciseDesc02;
    public static String exerciseDesc03;
    public static String exerciseDesc04;
    public static String exerciseDesc05;
    public static String exerciseDesc06;
    public static String exerciseDesc07;
    public static String exerciseDesc08;
    public static String exerciseDesc09;
    public static String exerciseDesc10;
    public static String exerciseDesc11;
    public static String exerciseDesc12;
    public static String exerciseDesc13;
    public static String exerciseDesc14;
    public static String exerciseDesc15;

    /**
     * Image locations taken from ExerciseImages. Glide loads each into its row's GifImageView, and
     * each is also sent as the "gif" extra.
     */
    public static String exerciseGifUrl01;
    public static String exerciseGifUrl02;
    public static String exerciseGifUrl03;
    public static String exerciseGifUrl04;
    public static String exerciseGifUrl05;
    public static String exerciseGifUrl06;
    public static String exerciseGifUrl07;
    public static String exerciseGifUrl08;
    public static String exerciseGifUrl09;
    public static String exerciseGifUrl10;
    public static String exerciseGifUrl11;
    public static String exerciseGifUrl12;
    public static String exerciseGifUrl13;
    public static String exerciseGifUrl14;
    public static String exerciseGifUrl15;

    /**
     * Values taken from EncodedKeys and passed unchanged as the "video" extra. This class never
     * reads them for anything else.
     */
    public static String exerciseVideoUrl01;
    public static String exerciseVideoUrl02;
    public static String exerciseVideoUrl03;
    public static String exerciseVideoUrl04;
    public static String exerciseVideoUrl05;
    public static String exerciseVideoUrl06;
    public static String exerciseVideoUrl07;
    public static String exerciseVideoUrl08;
    public static String exerciseVideoUrl09;
    public static String exerciseVideoUrl10;
    public static String exerciseVideoUrl11;
    public static String exerciseVideoUrl12;
    public static String exerciseVideoUrl13;
    public static String exerciseVideoUrl14;
    public static String exerciseVideoUrl15;

    /**
     * Kept as strings because they go straight to setText(CharSequence). An int would instead be
     * read as a resource id. exerciseSeconds labels every row and the info dialog, while
     * restSeconds appears only in the info dialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * timerText shows the whole seconds left. statusText shows the start prompt until the first
     * tick clears it.
     */
    private TextView timerText;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Created and initialised with this activity in onCreate, then used for every spoken prompt.
     */
    private SpeechHelper speaker = null;
    /**
     * Milliseconds left in the lead-in, starting at 10000. Each live tick overwrites it, so a
     * restart continues from the last tick instead of from ten seconds.
     */
    private long remainingMillis = 10000L;
    /**
     * Set by the pause button, row taps, the settings button and the info button; cleared only in
     * startCountdown.
     */
    private boolean paused = false;
    /**
     * Set when leaving for a detail screen or going back. Like paused, it stops the timer, and
     * only startCountdown clears it.
     */
    private boolean leaving = false;
    /**
     * The most recently started timer, kept so startCountdown can cancel the previous one and
     * onPause can stop it.
     */
    private TickCountdownTimer countdown;
    /**
     * Set in onPause only when the lead-in was running with neither flag set; onResume consumes
     * it.
     */
    private boolean resumeCountdown = false;

    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (alert sound) switches;
     * both count as on when absent.
     */
    private SharedPreferences preferences;

    /**
     * Sets leaving before finishing, so a running timer cancels at its next tick and its onFinish
     * cannot open ActivityFrags. It then opens WarmUpAct explicitly. The close button also routes
     * here.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(WaEnt03.this,WarmUpAct.class);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation never recreates the activity in the middle of
        // the lead-in.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);
        // These static ids must be set before InfoDialog can be built, because the dialog reads
        // them directly.
        headerImageRes = R.drawable.hiit_05;
        titleRes = R.string.est_preWorkout_03;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_03_coach;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(headerImageRes);
        TextView textView = findViewById(R.id.titulo);
        textView.setText(titleRes);
        TextView textView2 = findViewById(R.id.desc);
        textView2.setText(descRes);
        // Both durations are fixed here. The same "30" label is copied onto every row below.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each block of four lines fills one row's title, description, image and video value. Row
        // N's fields must stay in step with the views textN, gifN, secsN and layoutEjerN below.
        exerciseTitle01 = getResources().getString(R.string.est_61);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_61);
        exerciseGifUrl01 = ExerciseImages.exerciseImage61;
        exerciseVideoUrl01 = EncodedKeys.encLowerY0;

        exerciseTitle02 = getResources().getString(R.string.est_02);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_02);
        exerciseGifUrl02 = ExerciseImages.exerciseImage02;
        exerciseVideoUrl02 = EncodedKeys.encLowerR;

        exerciseTitle03 = getResources().getString(R.string.est_60);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_60);
        exerciseGifUrl03 = ExerciseImages.exerciseImage60;
        exerciseVideoUrl03 = EncodedKeys.encLowerX0;

        exerciseTitle04 = getResources().getString(R.string.est_04);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_04);
        exerciseGifUrl04 = ExerciseImages.exerciseImage04;
        exerciseVideoUrl04 = EncodedKeys.encLowerT;

        exerciseTitle05 = getResources().getString(R.string.z11);
        exerciseDesc05 = getResources().getString(R.string.Desc_z11);
        exerciseGifUrl05 = ExerciseImages.exerciseImageZ11;
        exerciseVideoUrl05 = EncodedKeys.encLowerF;

        exerciseTitle06 = getResources().getString(R.string.est_06);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_06);
        exerciseGifUrl06 = ExerciseImages.exerciseImage06;
        exerciseVideoUrl06 = EncodedKeys.encLowerV;

        exerciseTitle07 = getResources().getString(R.string.est_26);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_26);
        exerciseGifUrl07 = ExerciseImages.exerciseImage26;
        exerciseVideoUrl07 = EncodedKeys.encUpperP;

        exerciseTitle08 = getResources().getString(R.string.z02);
        exerciseDesc08 = getResources().getString(R.string.Desc_z02);
        exerciseGifUrl08 = ExerciseImages.exerciseImageZ02;
        exerciseVideoUrl08 = EncodedKeys.encLowerA;

        exerciseTitle09 = getResources().getString(R.string.z03);
        exerciseDesc09 = getResources().getString(R.string.Desc_z03);
        exerciseGifUrl09 = ExerciseImages.exerciseImageZ03;
        exerciseVideoUrl09 = EncodedKeys.encLowerB;

        exerciseTitle10 = getResources().getString(R.string.est_10);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_10);
        exerciseGifUrl10 = ExerciseImages.exerciseImage10;
        exerciseVideoUrl10 = EncodedKeys.encLowerZ;

        exerciseTitle11 = getResources().getString(R.string.est_11);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_11);
        exerciseGifUrl11 = ExerciseImages.exerciseImage11;
        exerciseVideoUrl11 = EncodedKeys.encUpperA;

        exerciseTitle12 = getResources().getString(R.string.est_12);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_12);
        exerciseGifUrl12 = ExerciseImages.exerciseImage12;
        exerciseVideoUrl12 = EncodedKeys.encUpperB;

        exerciseTitle13 = getResources().getString(R.string.est_13);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_13);
        exerciseGifUrl13 = ExerciseImages.exerciseImage13;
        exerciseVideoUrl13 = EncodedKeys.encUpperC;

        exerciseTitle14 = getResources().getString(R.string.est_49);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_49);
        exerciseGifUrl14 = ExerciseImages.exerciseImage49;
        exerciseVideoUrl14 = EncodedKeys.encLowerM0;

        exerciseTitle15 = getResources().getString(R.string.est_61);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_61);
        exerciseGifUrl15 = ExerciseImages.exerciseImage61;
        exerciseVideoUrl15 = EncodedKeys.encLowerY0;

        // The rows are wired by hand. The ids text01 to text15 in activity_clase must exist, or
        // findViewById returns null and setText fails.
        TextView textView01 = findViewById(R.id.text01);
        TextView textView02 = findViewById(R.id.text02);
        TextView textView03 = findViewById(R.id.text03);
        TextView textView04 = findViewById(R.id.text04);
        TextView textView05 = findViewById(R.id.text05);
        TextView textView06 = findViewById(R.id.text06);
        TextView textView07 = findViewById(R.id.text07);
        TextView textView08 = findViewById(R.id.text08);
        TextView textView09 = findViewById(R.id.text09);
        TextView textView10 = findViewById(R.id.text10);
        TextView textView11 = findViewById(R.id.text11);
        TextView textView12 = findViewById(R.id.text12);
        TextView textView13 = findViewById(R.id.text13);
        TextView textView14 = findViewById(R.id.text14);
        TextView textView15 = findViewById(R.id.text15);

        textView01.setText(exerciseTitle01);
        textView02.setText(exerciseTitle02);
        textView03.setText(exerciseTitle03);
        textView04.setText(exerciseTitle04);
        textView05.setText(exerciseTitle05);
        textView06.setText(exerciseTitle06);
        textView07.setText(exerciseTitle07);
        textView08.setText(exerciseTitle08);
        textView09.setText(exerciseTitle09);
        textView10.setText(exerciseTitle10);
        textView11.setText(exerciseTitle11);
        textView12.setText(exerciseTitle12);
        textView13.setText(exerciseTitle13);
        textView14.setText(exerciseTitle14);
        textView15.setText(exerciseTitle15);

        // Glide loads each image location into its row's GifImageView, tied to this activity's
        // lifecycle.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGifUrl01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGifUrl02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGifUrl03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGifUrl04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGifUrl05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGifUrl06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGifUrl07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGifUrl08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGifUrl09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGifUrl10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGifUrl11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGifUrl12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGifUrl13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGifUrl14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGifUrl15).into(gif15);

        TextView secs01 = findViewById(R.id.secs01);
        TextView secs02 = findViewById(R.id.secs02);
        TextView secs03 = findViewById(R.id.secs03);
        TextView secs04 = findViewById(R.id.secs04);
        TextView secs05 = findViewById(R.id.secs05);
        TextView secs06 = findViewById(R.id.secs06);
        TextView secs07 = findViewById(R.id.secs07);
        TextView secs08 = findViewById(R.id.secs08);
        TextView secs09 = findViewById(R.id.secs09);
        TextView secs10 = findViewById(R.id.secs10);
        TextView secs11 = findViewById(R.id.secs11);
        TextView secs12 = findViewById(R.id.secs12);
        TextView secs13 = findViewById(R.id.secs13);
        TextView secs14 = findViewById(R.id.secs14);
        TextView secs15 = findViewById(R.id.secs15);

        // Every row gets the same duration label; no row has its own length.
        secs01.setText(exerciseSeconds);
        secs02.setText(exerciseSeconds);
        secs03.setText(exerciseSeconds);
        secs04.setText(exerciseSeconds);
        secs05.setText(exerciseSeconds);
        secs06.setText(exerciseSeconds);
        secs07.setText(exerciseSeconds);
        secs08.setText(exerciseSeconds);
        secs09.setText(exerciseSeconds);
        secs10.setText(exerciseSeconds);
        secs11.setText(exerciseSeconds);
        secs12.setText(exerciseSeconds);
        secs13.setText(exerciseSeconds);
        secs14.setText(exerciseSeconds);
        secs15.setText(exerciseSeconds);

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

        // Each row tap sets both flags, so the lead-in cancels at its next tick. It then opens
        // DetailActCls with four extras keyed "titulo", "desc", "gif" and "video". Because leaving
        // is already true when onPause runs, resumeCountdown stays false, and coming back shows a
        // stopped countdown until continue is pressed.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle01);
                intent.putExtra("desc" , exerciseDesc01);
                intent.putExtra("gif" , exerciseGifUrl01);
                intent.putExtra("video" , exerciseVideoUrl01);
                startActivity(intent);
            }
        });

        // Same as row 1, using the fields numbered 02.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle02);
                intent.putExtra("desc" , exerciseDesc02);
                intent.putExtra("gif" , exerciseGifUrl02);
                intent.putExtra("video" , exerciseVideoUrl02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle03);
                intent.putExtra("desc" , exerciseDesc03);
                intent.putExtra("gif" , exerciseGifUrl03);
                intent.putExtra("video" , exerciseVideoUrl03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle04);
                intent.putExtra("desc" , exerciseDesc04);
                intent.putExtra("gif" , exerciseGifUrl04);
                intent.putExtra("video" , exerciseVideoUrl04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle05);
                intent.putExtra("desc" , exerciseDesc05);
                intent.putExtra("gif" , exerciseGifUrl05);
                intent.putExtra("video" , exerciseVideoUrl05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle06);
                intent.putExtra("desc" , exerciseDesc06);
                intent.putExtra("gif" , exerciseGifUrl06);
                intent.putExtra("video" , exerciseVideoUrl06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle07);
                intent.putExtra("desc" , exerciseDesc07);
                intent.putExtra("gif" , exerciseGifUrl07);
                intent.putExtra("video" , exerciseVideoUrl07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle08);
                intent.putExtra("desc" , exerciseDesc08);
                intent.putExtra("gif" , exerciseGifUrl08);
                intent.putExtra("video" , exerciseVideoUrl08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle09);
                intent.putExtra("desc" , exerciseDesc09);
                intent.putExtra("gif" , exerciseGifUrl09);
                intent.putExtra("video" , exerciseVideoUrl09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle10);
                intent.putExtra("desc" , exerciseDesc10);
                intent.putExtra("gif" , exerciseGifUrl10);
                intent.putExtra("video" , exerciseVideoUrl10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle11);
                intent.putExtra("desc" , exerciseDesc11);
                intent.putExtra("gif" , exerciseGifUrl11);
                intent.putExtra("video" , exerciseVideoUrl11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle12);
                intent.putExtra("desc" , exerciseDesc12);
                intent.putExtra("gif" , exerciseGifUrl12);
                intent.putExtra("video" , exerciseVideoUrl12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle13);
                intent.putExtra("desc" , exerciseDesc13);
                intent.putExtra("gif" , exerciseGifUrl13);
                intent.putExtra("video" , exerciseVideoUrl13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle14);
                intent.putExtra("desc" , exerciseDesc14);
                intent.putExtra("gif" , exerciseGifUrl14);
                intent.putExtra("video" , exerciseVideoUrl14);
                startActivity(intent);
            }
        });

        // Same as row 1, using the fields numbered 15.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo" , exerciseTitle15);
                intent.putExtra("desc" , exerciseDesc15);
                intent.putExtra("gif" , exerciseGifUrl15);
                intent.putExtra("video" , exerciseVideoUrl15);
                startActivity(intent);
            }
        });

        // Progress is counted in tenths of a second left. For example, the full 10000 ms gives
        // 10000 / 100 = 100. The bar is flipped 180 degrees, so as the value falls it drains from
        // the opposite side.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // This prompt shows until the first tick replaces it with an empty string.
        statusText.setText(R.string.start);

        // The speaker is ready before any button can be pressed, because click handlers only run
        // after onCreate returns.
        speaker = new SpeechHelper();
        speaker.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses onBackPressed, so closing sets the same flag and leads to the same
                // WarmUpAct screen.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu changes neither flag, so a running lead-in keeps counting
                // behind it.
                MenuDialog menuDialog = new MenuDialog(WaEnt03.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here. onPause therefore sees paused true and leaves
                // resumeCountdown false, so the lead-in stays stopped after returning from
                // settings.
                paused = true;
                startActivity(new Intent(WaEnt03.this.getApplication(), UserSettingsActivity.class));
            }
        });

        // Fetched after the listeners are attached; this is fine because none of them runs before
        // onCreate ends.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the lead-in before showing the dialog. Dismissing the dialog does not
                // clear paused, so continue is needed afterwards.
                paused = true;
                InfoDialog infoDialog = new InfoDialog(WaEnt03.this);
            }
        });

        ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes the lead-in from remainingMillis. Pressing continue while it
                // runs replaces the current timer instead of adding a second one.
                startCountdown();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken only when speech is on. Either way, paused is then
                // set, and the timer cancels itself within about one 100 ms tick, keeping the
                // value from its last tick.
                if (preferences.getBoolean("voz", true)) {
                    String n_pause = WaEnt03.this.getResources().getString(R.string.sn_pause);
                    speaker.speak(n_pause);
                }
                paused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // the inherited handling applies.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags first, because a timer that starts while either flag is set cancels itself
     * at its first tick. It then builds a timer for remainingMillis with the 100 ms interval. For
     * example, a pause after about 4.3 s leaves roughly 5700 ms, and the new timer runs only that
     * long.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        final TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // The flags can be set between the last tick and the finish; this check stops a
                // paused or abandoned lead-in from starting the routine.
                if (paused || leaving) {
                    return;
                }
                // The alert plays only when the "pito" switch is on or has never been stored.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // Announce the first exercise before the routine starts
                if (preferences.getBoolean("voz", true)) {
                    String v_start = exerciseTitle01;
                    speaker.speak(v_start);
                }
                // The final tick can leave a small value, such as 1 when about 150 ms remained, so
                // the bar is cleared explicitly.
                progressBar.setProgress(0);
                // Opens the routine with no transition animation. finishAffinity then closes this
                // activity and the ones below it with the same affinity, so going back from
                // ActivityFrags does not return to this preview.
                Intent intent = new Intent(WaEnt03.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused) {
                    if (!leaving) {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        statusText.setText("");
                        int progressValue = (int) (millisUntilFinished / 100);
                        progressBar.setProgress(progressValue);
                        remainingMillis = millisUntilFinished;
                    } else {
                        // Cancelling from inside the callback stops further ticks and also
                        // prevents onFinish from running.
                        cancel();
                    }
                } else {
                    cancel();
                }
            }
        };
        // Cancels any earlier timer before replacing it. Otherwise two timers would update the
        // same views, and both could open ActivityFrags.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        // "start2" is spoken on every start, including resumes after a pause or after returning to
        // the screen.
        if (preferences.getBoolean("voz", true)) {
            String v_start = this.getResources().getString(R.string.start2);
            speaker.speak(v_start);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !paused && !leaving;
        // Cancels whenever a timer exists, even one already stopped, so no tick or finish can run
        // while the screen is hidden. For example, pressing Home mid-count with both flags false
        // sets resumeCountdown true, and onResume restarts from remainingMillis.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume cannot restart the lead-in
        // again without a fresh onPause deciding it should.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * A bottom sheet with the routine's title, description, exercise and rest durations and coach
     * text. Constructing it builds the dialog and shows it at once, reading the static fields of
     * the outer activity.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed before setContentView, since window features have to be
            // requested before content is added. The transparent background lets the layout's own
            // shape show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Width fills the screen and height wraps the content. Together with bottom gravity
            // and the animation style, this makes the dialog appear anchored to the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textTitulo = dialog.findViewById(R.id.textRutina);
            textTitulo.setText(titleRes);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);
            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            // The same duration strings shown on the rows, so both places always show the same
            // values.
            textEx.setText(exerciseSeconds);
            TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(restSeconds);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            // The OK button only dismisses the dialog. The lead-in stays paused until continue is
            // pressed.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
