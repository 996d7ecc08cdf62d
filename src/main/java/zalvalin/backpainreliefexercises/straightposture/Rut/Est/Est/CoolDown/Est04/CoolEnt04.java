/*
 * Shows a fixed list of fifteen cool-down stretches, each with a title, an animated image and a
 * seconds label, and runs a ten-second lead-in countdown before handing off to ActivityFrags.
 * onCreate fills the public static exercise fields from resources and ExerciseImages/EncodedKeys,
 * binds them to the layout, and wires the buttons. The countdown starts only when the continue
 * button calls startCountdown. Three flags coordinate the countdown across the pause button, taps
 * on exercise rows, onPause/onResume and back navigation: paused, finished and resumeCountdown.
 * When the countdown runs out, optional beep and speech play, ActivityFrags is started and the
 * current task's activities are finished. Tapping a row stops the countdown and opens DetailActCls
 * with that exercise's data; the info button shows an InfoDialog built from the same static
 * fields.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.w.ActivityFrags;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Activity that owns the countdown state; the routine data lives in static fields so it can be
 * reached through the class without an instance.
 */
public class CoolEnt04 extends AppCompatActivity {

    /**
     * Shows the whole seconds left, updated on each tick.
     */
    private TextView timerText;
    /**
     * Holds the start prompt set in onCreate until the first tick blanks it.
     */
    private TextView timerText2;
    /**
     * Created and initialised in onCreate before any path can call speak.
     */
    private SpeechHelper voice = null;
    /**
     * Fed remainingMillis / 100, so a 10000 ms lead-in gives values of at most 100 that fall
     * toward 0.
     */
    private ProgressBar progressBar;
    /**
     * Set by the pause, edit, info and row buttons; the next tick sees it and cancels the timer,
     * leaving remainingMillis at the last tick's value.
     */
    private boolean paused = false;
    /**
     * Null until the first startCountdown call; onPause uses that null to tell whether a countdown
     * was ever started.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running unpaused and not left, and consumed once by
     * onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the user left the countdown (row tap or back); it also makes onFinish do nothing.
     */
    private boolean finished = false;
    /**
     * Lead-in length in milliseconds, overwritten on every tick so that a restart continues from
     * where the last tick stopped rather than from 10 s.
     */
    private long remainingMillis = 10000;
    /**
     * Default shared preferences; "pito" gates the end beep and "voz" gates every spoken message,
     * both defaulting to on when unset.
     */
    private SharedPreferences prefs;

    /**
     * Resource ids for the routine header, set in onCreate and read again by InfoDialog.
     */
    public static int imageRes;
    public static int routineTitleRes;
    public static int routineDescRes;
    public static int coachRes;

    /**
     * Text shown in each seconds label and in the info dialog; the countdown's own length comes
     * from remainingMillis, not from these.
     */
    public static String timeExercise;
    public static String timeRest;

    /**
     * Each numbered group of four holds one list slot's title, description, image URL and video
     * key, assigned in onCreate and sent as extras when that slot's row is tapped.
     */
    public static String title01;
    public static String desc01;
    public static String gifUrl01;
    public static String videoUrl01;

    public static String title02;
    public static String desc02;
    public static String gifUrl02;
    public static String videoUrl02;

    public static String title03;
    public static String desc03;
    public static String gifUrl03;
    public static String videoUrl03;

    public static String title04;
    public static String desc04;
    public static String gifUrl04;
    public static String videoUrl04;

    public static String title05;
    public static String desc05;
    public static String gifUrl05;
    public static String videoUrl05;

    public static String title06;
    public static String desc06;
    public static String gifUrl06;
    public static String videoUrl06;

    public static String title07;
    public static String desc07;
    public static String gifUrl07;
    public static String videoUrl07;

    public static String title08;
    public static String desc08;
    public static String gifUrl08;
    public static String videoUrl08;

    public static String title09;
    public static String desc09;
    public static String gifUrl09;
    public static String videoUrl09;

    public static String title10;
    public static String desc10;
    public static String gifUrl10;
    public static String videoUrl10;

    public static String title11;
    public static String desc11;
    public static String gifUrl11;
    public static String videoUrl11;

    public static String title12;
    public static String desc12;
    public static String gifUrl12;
    public static String videoUrl12;

    public static String title13;
    public static String desc13;
    public static String gifUrl13;
    public static String videoUrl13;

    public static String title14;
    public static String desc14;
    public static String gifUrl14;
    public static String videoUrl14;

    public static String title15;
    public static String desc15;
    public static String gifUrl15;
    public static String videoUrl15;

    /**
     * Starts or restarts the lead-in from remainingMillis, so pausing at 4300 ms and tapping
     * continue resumes with 4.3 s left.
     */
    private void startCountdown() {
        // Clearing both flags lets a countdown that was stopped by the pause button or a row tap
        // run again.
        paused = false;
        finished = false;

        // Ticks every 100 ms. Each call cancels a timer already running and creates a new
        // one.
        if (timer != null) {
            timer.cancel();
        }
        // Built with the saved remainingMillis rather than a constant, which is what makes pause
        // and resume continue instead of starting over.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop ticking once paused or left; the remaining time is kept for resuming
                if (paused || finished) {
                    // Cancelling from inside the tick is how the pause takes effect, so a pause
                    // can take up to one 100 ms interval to stop the timer.
                    cancel();
                    return;
                }
            // Integer division truncates, so 9950 ms shows "9" and the last second before
            // finishing shows "0".
            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                timerText2.setText("");
            // Progress is in tenths of a second; 7350 ms gives 73.
            int p = (int) (millisUntilFinished / 100);
            progressBar.setProgress(p);
            // Saving the latest value here is the only place remainingMillis changes, and it is
            // what startCountdown resumes from.
            remainingMillis = millisUntilFinished;
        }

        @Override
            public void onFinish() {
                // Guards the case where the time runs out between a pause or exit and the next
                // tick, so the routine does not advance after the user stopped it.
                if (paused || finished) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise of the list as the routine begins.
                    String message = title01;
                    voice.speak(message);
                }

                progressBar.setProgress(0);
                // No extras are put on this intent; only the static fields of this class carry
                // routine data here.
                Intent intent = new Intent(CoolEnt04.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Finishes this activity together with the activities below it in the task that
                // share its affinity, so pressing back in ActivityFrags does not return to this
                // countdown.
                finishAffinity();
            }
        };
        // The start message below is spoken on every call, including the restart done by onResume.
        timer.start();
        if (prefs.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.start2);
            voice.speak(message);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !finished;
        // Cancelling keeps remainingMillis at the last tick, so hiding the screen at 6300 ms lets
        // onResume restart with 6.3 s left.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so that a later onResume without a new onPause
        // does not start a second countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting finished before leaving makes onPause skip queuing a resume and makes any
        // pending timer callback return early.
        finished = true;

        finish();
        // Back always returns to the CoolDownAct list, even if this activity was reached some
        // other way.
        startActivity(new Intent(CoolEnt04.this, CoolDownAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so the layout is only ever shown in that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Header data for this routine; InfoDialog reads the same static ids later, so they must
        // be set before the info button can be used.
        imageRes = R.drawable.est_plans_04;
        routineTitleRes = R.string.est_posWorkout_04;
        routineDescRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_04_coach;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineTitleRes);
        ((TextView) findViewById(R.id.desc)).setText(routineDescRes);

        // Values are stored as strings because they are only placed into TextViews and extras.
        timeExercise = "30";
        timeRest = "15";

        // Each slot takes its title and description from string resources and its image URL and
        // video key from shared constants; the video key is passed unchanged to the detail screen.
        title01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gifUrl01 = ExerciseImages.exerciseImage10;
        videoUrl01 = EncodedKeys.encLowerZ;

        title02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gifUrl02 = ExerciseImages.exerciseImage11;
        videoUrl02 = EncodedKeys.encUpperA;

        title03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gifUrl03 = ExerciseImages.exerciseImage19;
        videoUrl03 = EncodedKeys.encUpperI;

        title04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gifUrl04 = ExerciseImages.exerciseImage20;
        videoUrl04 = EncodedKeys.encUpperJ;

        title05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gifUrl05 = ExerciseImages.exerciseImage30;
        videoUrl05 = EncodedKeys.encUpperT;

        title06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gifUrl06 = ExerciseImages.exerciseImage39;
        videoUrl06 = EncodedKeys.encLowerC0;

        title07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gifUrl07 = ExerciseImages.exerciseImage40;
        videoUrl07 = EncodedKeys.encLowerD0;

        title08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gifUrl08 = ExerciseImages.exerciseImage67;
        videoUrl08 = EncodedKeys.encUpperE0;

        title09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gifUrl09 = ExerciseImages.exerciseImage68;
        videoUrl09 = EncodedKeys.encUpperF0;

        title10 = getResources().getString(R.string.est_04);
        desc10 = getResources().getString(R.string.Desc_est_04);
        gifUrl10 = ExerciseImages.exerciseImage04;
        videoUrl10 = EncodedKeys.encLowerT;

        title11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gifUrl11 = ExerciseImages.exerciseImage63;
        videoUrl11 = EncodedKeys.encUpperA0;

        title12 = getResources().getString(R.string.est_14);
        desc12 = getResources().getString(R.string.Desc_est_14);
        gifUrl12 = ExerciseImages.exerciseImage14;
        videoUrl12 = EncodedKeys.encUpperD;

        title13 = getResources().getString(R.string.est_75);
        desc13 = getResources().getString(R.string.Desc_est_75);
        gifUrl13 = ExerciseImages.exerciseImage75;
        videoUrl13 = EncodedKeys.encUpperM0;

        title14 = getResources().getString(R.string.est_76);
        desc14 = getResources().getString(R.string.Desc_est_76);
        gifUrl14 = ExerciseImages.exerciseImage76;
        videoUrl14 = EncodedKeys.encUpperN0;

        title15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gifUrl15 = ExerciseImages.exerciseImage40;
        videoUrl15 = EncodedKeys.encLowerD0;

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

        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so image loads are started
        // here and complete asynchronously after onCreate returns.
        Glide.with(this).load(gifUrl01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gifView15);

        ((TextView) findViewById(R.id.secs01)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs02)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs03)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs04)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs05)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs06)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs07)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs08)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs09)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs10)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs11)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs12)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs13)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs14)).setText(timeExercise);
        ((TextView) findViewById(R.id.secs15)).setText(timeExercise);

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

        // Each row listener sets both flags, so the running countdown cancels at its next tick and
        // onPause will not queue a resume; after returning from the detail screen the user must
        // tap continue to restart from the saved time.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Extras use the keys "titulo", "desc", "gif" and "video", which the detail screen
                // must use to read them.
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gifUrl01);
                intent.putExtra("video", videoUrl01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gifUrl02);
                intent.putExtra("video", videoUrl02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gifUrl03);
                intent.putExtra("video", videoUrl03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gifUrl04);
                intent.putExtra("video", videoUrl04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gifUrl05);
                intent.putExtra("video", videoUrl05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gifUrl06);
                intent.putExtra("video", videoUrl06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gifUrl07);
                intent.putExtra("video", videoUrl07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gifUrl08);
                intent.putExtra("video", videoUrl08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gifUrl09);
                intent.putExtra("video", videoUrl09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        ///////////////////COUNTDOWN/////////////////
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its fill is drawn from the opposite end.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerText2 = findViewById(R.id.timer2);
        // The prompt stays until the first tick replaces it with an empty string.
        timerText2.setText(R.string.start);

        // The helper is initialised with this activity before any listener or timer callback can
        // ask it to speak.
        voice = new SpeechHelper();
        voice.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button follows the same path as the system back action, including
                // setting finished.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MenuDialog(CoolEnt04.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set, so onPause computes resumeCountdown as false and the
                // countdown stays stopped after returning from settings until continue is tapped.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // prefs is assigned before onCreate returns, which is before any click or onResume could
        // reach startCountdown or the pause handler that read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(CoolEnt04.this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog appears over this activity, and setting paused stops the countdown at
                // its next tick while the dialog is open; dismissing it does not restart the
                // countdown.
                paused = true;
                new InfoDialog(CoolEnt04.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A repeated tap while running cancels the current timer and starts a new one from
                // the last saved time, repeating the start message.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause message is spoken before the flag is set; the timer itself stops at
                // its next tick, up to 100 ms later.
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                        voice.speak(message);
                }
                paused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Inner class whose constructor builds, fills and shows the routine info dialog; creating an
     * instance is the whole action, and it reads the static header and time fields set in
     * onCreate.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the dialog spans the full width and is
            // as tall as its content, anchored to the bottom by the gravity below.
            dialog.getWindow().setLayout(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(routineDescRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeExercise);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timeRest);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; paused stays true, so the countdown does
                    // not restart until continue is tapped.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
