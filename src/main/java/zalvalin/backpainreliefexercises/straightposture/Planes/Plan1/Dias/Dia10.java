/*
 * Shows the day-10 routine page of a stretching plan: a header, fifteen exercise rows with title,
 * animated image and duration, and a short start countdown. onCreate fills the public static
 * title, description, image and video fields in parallel slot order, binds them to the layout and
 * wires every button. The continue button calls startCountdown, which runs a TickCountdownTimer
 * over remainingMillis; when it finishes it optionally beeps and speaks, then opens ActFrags and
 * finishes the affinity. The paused and cancelled flags are shared by the click handlers, the
 * timer callbacks and onPause/onResume, and decide whether the countdown keeps running, stops at
 * its next tick or is restarted from the time left.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * One activity per plan day; this one fixes day "10", 30 second exercises and 15 second rests.
 */
public class Dia10 extends AppCompatActivity {

    /**
     * timerText shows whole seconds left; timerLabel shows the start prompt until the first tick
     * clears it.
     */
    private TextView timerText, timerLabel;
    private ProgressBar progressBar;
    /**
     * Assigned near the end of onCreate, before any click or timer callback can run, so
     * startCountdown and the pause handler can read it.
     */
    private SharedPreferences preferences;
    /**
     * Created and initialised in onCreate; startCountdown, onFinish and the pause button all speak
     * through it when the "voz" preference is on.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Set by pause, info, settings and row clicks; the running timer reads it on its next tick and
     * cancels itself, and onFinish then does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Records in onPause whether a countdown was actually running, so onResume restarts only that
     * case and not a countdown the user paused or left.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user leaves by back/close or opens an exercise detail; unlike paused alone it
     * also blocks the automatic restart in onResume.
     */
    private boolean cancelled = false;
    /**
     * Time left of the lead-in countdown, 10,000 ms at first; onTick keeps it current so a restart
     * goes on from where the last tick stopped rather than from ten seconds.
     */
    private long remainingMillis = 10000;


    /**
     * The NN suffix is a slot index shared by title, description, gifUrl and videoUrl, so slot 03
     * is always the third row in every list; these are static, so each onCreate overwrites them
     * and they outlive the activity instance.
     */
    public static String title01, title02, title03, title04, title05;
    public static String title06, title07, title08, title09, title10;
    public static String title11, title12, title13, title14, title15;
    public static String description01, description02, description03, description04, description05;
    public static String description06, description07, description08, description09, description10;
    public static String description11, description12, description13, description14, description15;
    /**
     * Kept as strings because they go straight into TextViews in the rows and in InfoDialog.
     */
    public static String exerciseSeconds, restSeconds;
    public static String dayNumber;
    /**
     * Resource ids, not text; InfoDialog passes them to setText(int), so they must hold valid
     * string ids before the dialog opens.
     */
    public static int titleRes, descriptionRes, coachRes, dayNameRes, planRes, imageRes;
    /**
     * Loaded by Glide into the matching gifNN view and passed to the detail screen under the "gif"
     * extra.
     */
    public static String gifUrl01, gifUrl02, gifUrl03, gifUrl04, gifUrl05;
    public static String gifUrl06, gifUrl07, gifUrl08, gifUrl09, gifUrl10;
    public static String gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;
    /**
     * Filled from EncodedKeys constants and forwarded unchanged under the "video" extra of the
     * detail intent.
     */
    public static String videoUrl01, videoUrl02, videoUrl03, videoUrl04, videoUrl05;
    public static String videoUrl06, videoUrl07, videoUrl08, videoUrl09, videoUrl10;
    public static String videoUrl11, videoUrl12, videoUrl13, videoUrl14, videoUrl15;

    /**
     * Starts or restarts the lead-in from remainingMillis and clears both flags first, so a
     * countdown stopped by pause, an exercise click or onPause can be continued by the same call.
     */
    private void startCountdown() {
        paused = false;
        cancelled = false;
        // Cancels any older timer first; without this two timers would update the same views and
        // could each reach onFinish and open ActFrags twice.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from the time left, not from a fixed value, so after a pause at 6,400 ms the
        // new timer starts at 6,400 ms.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A timer that reached its end after the user paused or left must not move on to
                // the exercises.
                if (paused || cancelled) {
                    return;
                }
                // "pito" and "voz" are default-on preferences read at the moment of use, so a
                // change made in the settings screen takes effect on the next finish.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Announces the first exercise of the day, slot 01, as the countdown hands
                    // over.
                    String text = Dia10.title01;
                    speechHelper.speak(text);
                }
                // Empties the bar before the transition so it does not linger at its last tick
                // value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia10.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Starts ActFrags with no transition and then finishes this activity and those
                // below it with the same affinity, so back from ActFrags does not return to this
                // page.
                finishAffinity();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop ticking once the countdown was paused or left
                if (paused || cancelled) {
                    // Stops the timer from inside its own callback; the flags alone would not stop
                    // the ticks.
                    cancel();
                } else {
                    // Integer division floors the value: 7,350 ms left shows "7", and the last
                    // second counts down as "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerLabel.setText("");
                    // One progress step per 100 ms: 10,000 ms gives 100, 7,350 ms gives 73, so the
                    // bar shrinks toward 0 as time runs out.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick so a later startCountdown resumes within about one tick
                    // of where this one stopped.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // The spoken start cue comes after start(), so it plays on every start, including the
        // automatic restart from onResume.
        timer.start();
        if (preferences.getBoolean("voz", true)) {
            String startText = getResources().getString(R.string.start2);
            speechHelper.speak(startText);
        }
    }

    /**
     * Used by the system back key and by the close button; marking cancelled first makes any
     * pending timer callback return without opening ActFrags.
     */
    @Override
    public void onBackPressed() {
        cancelled = true;
        finish();
        // Goes back to the plan overview explicitly rather than relying on the back stack, since
        // this page may have been opened from elsewhere.
        startActivity(new Intent(this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !cancelled;
        // Stopping here means no tick touches the views while the activity is hidden;
        // remainingMillis still holds the last tick's value for onResume.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a second onResume without a new onPause does
        // not start another timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Page header data; titleRes, coachRes, descriptionRes and planRes are also read later by
        // InfoDialog.
        dayNumber = "10";
        dayNameRes = R.string.dia10;
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_01;
        imageRes = R.drawable.est_plans_01;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Every row shows the same exerciseSeconds value; restSeconds is shown only in InfoDialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Day 10's chosen exercises, in row order; the same ordering is repeated for descriptions,
        // images and video keys below.
        title01 = getResources().getString(R.string.est_10);
        title02 = getResources().getString(R.string.est_11);
        title03 = getResources().getString(R.string.est_06);
        title04 = getResources().getString(R.string.est_04);
        title05 = getResources().getString(R.string.est_23);
        title06 = getResources().getString(R.string.est_37);
        title07 = getResources().getString(R.string.est_38);
        title08 = getResources().getString(R.string.est_67);
        title09 = getResources().getString(R.string.est_68);
        title10 = getResources().getString(R.string.est_65);
        title11 = getResources().getString(R.string.est_66);
        title12 = getResources().getString(R.string.est_63);
        title13 = getResources().getString(R.string.est_02);
        title14 = getResources().getString(R.string.est_27);
        title15 = getResources().getString(R.string.est_26);

        // Descriptions follow the exact order of the titles, so slot NN describes title NN.
        description01 = getResources().getString(R.string.Desc_est_10);
        description02 = getResources().getString(R.string.Desc_est_11);
        description03 = getResources().getString(R.string.Desc_est_06);
        description04 = getResources().getString(R.string.Desc_est_04);
        description05 = getResources().getString(R.string.Desc_est_23);
        description06 = getResources().getString(R.string.Desc_est_37);
        description07 = getResources().getString(R.string.Desc_est_38);
        description08 = getResources().getString(R.string.Desc_est_67);
        description09 = getResources().getString(R.string.Desc_est_68);
        description10 = getResources().getString(R.string.Desc_est_65);
        description11 = getResources().getString(R.string.Desc_est_66);
        description12 = getResources().getString(R.string.Desc_est_63);
        description13 = getResources().getString(R.string.Desc_est_02);
        description14 = getResources().getString(R.string.Desc_est_27);
        description15 = getResources().getString(R.string.Desc_est_26);

        // Image sources follow the same exercise order as the titles, from the shared
        // ExerciseImages table.
        gifUrl01 = ExerciseImages.exerciseImage10;
        gifUrl02 = ExerciseImages.exerciseImage11;
        gifUrl03 = ExerciseImages.exerciseImage06;
        gifUrl04 = ExerciseImages.exerciseImage04;
        gifUrl05 = ExerciseImages.exerciseImage23;
        gifUrl06 = ExerciseImages.exerciseImage37;
        gifUrl07 = ExerciseImages.exerciseImage38;
        gifUrl08 = ExerciseImages.exerciseImage67;
        gifUrl09 = ExerciseImages.exerciseImage68;
        gifUrl10 = ExerciseImages.exerciseImage65;
        gifUrl11 = ExerciseImages.exerciseImage66;
        gifUrl12 = ExerciseImages.exerciseImage63;
        gifUrl13 = ExerciseImages.exerciseImage02;
        gifUrl14 = ExerciseImages.exerciseImage27;
        gifUrl15 = ExerciseImages.exerciseImage26;

        // Video values in slot order; each is handed unchanged to the detail screen for its row.
        videoUrl01 = EncodedKeys.encLowerZ;
        videoUrl02 = EncodedKeys.encUpperA;
        videoUrl03 = EncodedKeys.encLowerV;
        videoUrl04 = EncodedKeys.encLowerT;
        videoUrl05 = EncodedKeys.encUpperM;
        videoUrl06 = EncodedKeys.encLowerA0;
        videoUrl07 = EncodedKeys.encLowerB0;
        videoUrl08 = EncodedKeys.encUpperE0;
        videoUrl09 = EncodedKeys.encUpperF0;
        videoUrl10 = EncodedKeys.encUpperC0;
        videoUrl11 = EncodedKeys.encUpperD0;
        videoUrl12 = EncodedKeys.encUpperA0;
        videoUrl13 = EncodedKeys.encLowerR;
        videoUrl14 = EncodedKeys.encUpperQ;
        videoUrl15 = EncodedKeys.encUpperP;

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

        // Each gif view receives its slot's image through Glide, which ties the load to this
        // activity's lifecycle.
        GifImageView gifView01 = findViewById(R.id.gif01);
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

        // Each row layout is the tap target for opening that exercise's detail screen.
        final LinearLayout exerciseLayout01 = findViewById(R.id.layoutEjer01);
        final LinearLayout exerciseLayout02 = findViewById(R.id.layoutEjer02);
        final LinearLayout exerciseLayout03 = findViewById(R.id.layoutEjer03);
        final LinearLayout exerciseLayout04 = findViewById(R.id.layoutEjer04);
        final LinearLayout exerciseLayout05 = findViewById(R.id.layoutEjer05);
        final LinearLayout exerciseLayout06 = findViewById(R.id.layoutEjer06);
        final LinearLayout exerciseLayout07 = findViewById(R.id.layoutEjer07);
        final LinearLayout exerciseLayout08 = findViewById(R.id.layoutEjer08);
        final LinearLayout exerciseLayout09 = findViewById(R.id.layoutEjer09);
        final LinearLayout exerciseLayout10 = findViewById(R.id.layoutEjer10);
        final LinearLayout exerciseLayout11 = findViewById(R.id.layoutEjer11);
        final LinearLayout exerciseLayout12 = findViewById(R.id.layoutEjer12);
        final LinearLayout exerciseLayout13 = findViewById(R.id.layoutEjer13);
        final LinearLayout exerciseLayout14 = findViewById(R.id.layoutEjer14);
        final LinearLayout exerciseLayout15 = findViewById(R.id.layoutEjer15);

        // Each row handler, here and for the fourteen below, sets both flags so a running
        // countdown stops at its next tick and is not restarted by onResume, then opens
        // DetailActCls with that slot's title, description, gif and video.
        exerciseLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are needed: paused alone would let onResume restart the countdown
                // when the user returns from the detail screen.
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", description01);
                intent.putExtra("gif", gifUrl01);
                intent.putExtra("video", videoUrl01);
                startActivity(intent);
            }
        });
        exerciseLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", description02);
                intent.putExtra("gif", gifUrl02);
                intent.putExtra("video", videoUrl02);
                startActivity(intent);
            }
        });
        exerciseLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", description03);
                intent.putExtra("gif", gifUrl03);
                intent.putExtra("video", videoUrl03);
                startActivity(intent);
            }
        });
        exerciseLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", description04);
                intent.putExtra("gif", gifUrl04);
                intent.putExtra("video", videoUrl04);
                startActivity(intent);
            }
        });
        exerciseLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", description05);
                intent.putExtra("gif", gifUrl05);
                intent.putExtra("video", videoUrl05);
                startActivity(intent);
            }
        });
        exerciseLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", description06);
                intent.putExtra("gif", gifUrl06);
                intent.putExtra("video", videoUrl06);
                startActivity(intent);
            }
        });
        exerciseLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", description07);
                intent.putExtra("gif", gifUrl07);
                intent.putExtra("video", videoUrl07);
                startActivity(intent);
            }
        });
        exerciseLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", description08);
                intent.putExtra("gif", gifUrl08);
                intent.putExtra("video", videoUrl08);
                startActivity(intent);
            }
        });
        exerciseLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", description09);
                intent.putExtra("gif", gifUrl09);
                intent.putExtra("video", videoUrl09);
                startActivity(intent);
            }
        });
        exerciseLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", description10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });
        exerciseLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", description11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });
        exerciseLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", description12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });
        exerciseLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", description13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });
        exerciseLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", description14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });
        exerciseLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", description15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        // Countdown views and speech are set up after the row wiring but still inside onCreate,
        // before any click can start the timer.
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill and drain from the opposite side.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // Prompt shown until the first tick of the countdown replaces it with an empty string.
        timerLabel.setText(R.string.start);
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close behaves exactly like the back key, including the jump to Plan1Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog object shows itself from its constructor, so the instance is not
                // kept.
                new MenuDialog(Dia10.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set, so the countdown halts while settings are open and the user
                // must tap continue afterwards; onResume will not restart it.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The default shared preferences, which hold the "pito" and "voz" switches read by the
        // timer and pause handlers.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the countdown while the dialog is shown; dismissing the dialog does not
                // restart it.
                paused = true;
                Dia10 activity = Dia10.this;
                new InfoDialog(activity);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the countdown, or continues it from remainingMillis if it was paused,
                // since startCountdown clears both flags.
                startCountdown();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the pause cue before the flag is set; the timer stops at its next tick,
                // keeping the time left for a later continue.
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseText);
                }
                paused = true;
            }
        });

        // Hands the launching intent to onNewIntent, the same path a later re-delivered intent
        // would take.
        onNewIntent(getIntent());
    }

    /**
     * Inner class so it can read the activity's static day data; the dialog is built and shown
     * entirely in the constructor, so creating one is all a caller does.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // Built on the passed context, which must be an activity, here always the outer Dia10
            // instance.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own shape and colour show
            // instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, bottom-anchored and with the DialogAnimation style, so it appears as a
            // bottom sheet; setCancelable(true) also lets back or an outside tap close it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);
            // The OK button only dismisses; none of the countdown state is changed, so a countdown
            // stays paused after the dialog closes.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, after all text fields are filled, so the dialog never appears with empty
            // values.
            dialog.show();
        }
    }
}
