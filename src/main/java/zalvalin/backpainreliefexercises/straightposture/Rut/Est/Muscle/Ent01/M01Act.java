/*
 * Builds the intro screen of a fifteen-slot stretching routine and runs a short lead-in countdown
 * before handing over to the exercise player. onCreate writes the routine's data into public
 * static fields, draws one list row per slot from them, and wires the buttons. The running
 * TickCountdownTimer reads two flags, paused and leaving, on every tick. So buttons stop the
 * countdown by setting a flag rather than cancelling it, and remainingMillis keeps the time left
 * so a later startCountdown resumes where it stopped. onPause and onResume carry an undisturbed
 * countdown across the screen being hidden.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Intro screen of muscle routine 1 (the exercises of muscle group musculo_1, as listed by
 * M1ActivityEst, repeated to fill 15 slots), twin of M02Act..M07Act. Its public static fields are
 * the routine's data, read by the step fragments of app.exercise.timer5 and app.exercise25.
 */
public class M01Act extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Created and initialised in onCreate, then used for the pause announcement, the start cue and
     * the first slot's title.
     */
    private SpeechHelper speechHelper = null;
    private SharedPreferences prefs;
    private TextView timerText;
    private TextView timerLabel;
    private ProgressBar progressBar;
    /**
     * Set by pause, settings, info and row taps; the timer checks it on each tick and cancels
     * itself, and only startCountdown clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running with neither flag set, so onResume knows to
     * restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the screen is being left (back or a row tap); like paused it stops the countdown,
     * and it also makes onFinish return without opening the player.
     */
    private boolean leaving = false;
    /**
     * Time left in the lead-in, starting at 10000 ms and updated on every live tick;
     * startCountdown always builds its new timer from this value.
     */
    private long remainingMillis = 10000;

    /**
     * Set in onCreate and read by InfoDialog; being static, they hold the values written by the
     * most recently created M01Act.
     */
    public static int headerImageRes;
    public static int titleRes;
    public static int descRes;
    public static int coachRes;

    /**
     * Kept as strings because they go straight into TextViews; workSeconds labels every list row,
     * while restSeconds appears only in InfoDialog.
     */
    public static String workSeconds;
    public static String restSeconds;

    /**
     * Numbered slot fields, all filled in onCreate; slot n of each group (title, desc, gifUrl,
     * videoUrl) describes the same exercise.
     */
    public static String title01, title02, title03, title04, title05, title06, title07, title08,
            title09, title10, title11, title12, title13, title14, title15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gifUrl01, gifUrl02, gifUrl03, gifUrl04, gifUrl05, gifUrl06, gifUrl07, gifUrl08,
            gifUrl09, gifUrl10, gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;
    public static String videoUrl01, videoUrl02, videoUrl03, videoUrl04, videoUrl05, videoUrl06, videoUrl07, videoUrl08,
            videoUrl09, videoUrl10, videoUrl11, videoUrl12, videoUrl13, videoUrl14, videoUrl15;

    @Override
    public void onBackPressed() {
        // The flag is set first so that a countdown still ticking cancels itself and its onFinish
        // returns without opening the player.
        leaving = true;
        finish();
        // MainActivity is started after finish, so this screen is not left beneath it in the back
        // stack.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        headerImageRes = R.drawable.hiit_06;
        titleRes = R.string.musculo_1;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_01_coach;
        ((ImageView) findViewById(R.id.image)).setImageResource(headerImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);

        // These must be set before the showRow calls below, which copy workSeconds into each row.
        workSeconds = "30";
        restSeconds = "15";

        // Slots 1 to 15 run through the exercises 04, 05, 30, 39, 40, 50, 51 twice, then 04 again.
        title01 = getResources().getString(R.string.est_04);
        desc01 = getResources().getString(R.string.Desc_est_04);
        gifUrl01 = ExerciseImages.exerciseImage04;
        // The video value is taken from EncodedKeys as it stands and is only passed on, through
        // the static field and the row's intent extras.
        videoUrl01 = EncodedKeys.encLowerT;

        title02 = getResources().getString(R.string.est_05);
        desc02 = getResources().getString(R.string.Desc_est_05);
        gifUrl02 = ExerciseImages.exerciseImage05;
        videoUrl02 = EncodedKeys.encLowerU;

        title03 = getResources().getString(R.string.est_30);
        desc03 = getResources().getString(R.string.Desc_est_30);
        gifUrl03 = ExerciseImages.exerciseImage30;
        videoUrl03 = EncodedKeys.encUpperT;

        title04 = getResources().getString(R.string.est_39);
        desc04 = getResources().getString(R.string.Desc_est_39);
        gifUrl04 = ExerciseImages.exerciseImage39;
        videoUrl04 = EncodedKeys.encLowerC0;

        title05 = getResources().getString(R.string.est_40);
        desc05 = getResources().getString(R.string.Desc_est_40);
        gifUrl05 = ExerciseImages.exerciseImage40;
        videoUrl05 = EncodedKeys.encLowerD0;

        title06 = getResources().getString(R.string.est_50);
        desc06 = getResources().getString(R.string.Desc_est_50);
        gifUrl06 = ExerciseImages.exerciseImage50;
        videoUrl06 = EncodedKeys.encLowerN0;

        title07 = getResources().getString(R.string.est_51);
        desc07 = getResources().getString(R.string.Desc_est_51);
        gifUrl07 = ExerciseImages.exerciseImage51;
        videoUrl07 = EncodedKeys.encLowerO0;

        title08 = getResources().getString(R.string.est_04);
        desc08 = getResources().getString(R.string.Desc_est_04);
        gifUrl08 = ExerciseImages.exerciseImage04;
        videoUrl08 = EncodedKeys.encLowerT;

        title09 = getResources().getString(R.string.est_05);
        desc09 = getResources().getString(R.string.Desc_est_05);
        gifUrl09 = ExerciseImages.exerciseImage05;
        videoUrl09 = EncodedKeys.encLowerU;

        title10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gifUrl10 = ExerciseImages.exerciseImage30;
        videoUrl10 = EncodedKeys.encUpperT;

        title11 = getResources().getString(R.string.est_39);
        desc11 = getResources().getString(R.string.Desc_est_39);
        gifUrl11 = ExerciseImages.exerciseImage39;
        videoUrl11 = EncodedKeys.encLowerC0;

        title12 = getResources().getString(R.string.est_40);
        desc12 = getResources().getString(R.string.Desc_est_40);
        gifUrl12 = ExerciseImages.exerciseImage40;
        videoUrl12 = EncodedKeys.encLowerD0;

        title13 = getResources().getString(R.string.est_50);
        desc13 = getResources().getString(R.string.Desc_est_50);
        gifUrl13 = ExerciseImages.exerciseImage50;
        videoUrl13 = EncodedKeys.encLowerN0;

        title14 = getResources().getString(R.string.est_51);
        desc14 = getResources().getString(R.string.Desc_est_51);
        gifUrl14 = ExerciseImages.exerciseImage51;
        videoUrl14 = EncodedKeys.encLowerO0;

        title15 = getResources().getString(R.string.est_04);
        desc15 = getResources().getString(R.string.Desc_est_04);
        gifUrl15 = ExerciseImages.exerciseImage04;
        videoUrl15 = EncodedKeys.encLowerT;

        // Each call reads the slot fields assigned above, so these calls must stay after the
        // assignments; row n uses the layout ids with the same number.
        showRow(R.id.text01, R.id.gif01, R.id.secs01, R.id.layoutEjer01, title01, desc01, gifUrl01, videoUrl01);
        showRow(R.id.text02, R.id.gif02, R.id.secs02, R.id.layoutEjer02, title02, desc02, gifUrl02, videoUrl02);
        showRow(R.id.text03, R.id.gif03, R.id.secs03, R.id.layoutEjer03, title03, desc03, gifUrl03, videoUrl03);
        showRow(R.id.text04, R.id.gif04, R.id.secs04, R.id.layoutEjer04, title04, desc04, gifUrl04, videoUrl04);
        showRow(R.id.text05, R.id.gif05, R.id.secs05, R.id.layoutEjer05, title05, desc05, gifUrl05, videoUrl05);
        showRow(R.id.text06, R.id.gif06, R.id.secs06, R.id.layoutEjer06, title06, desc06, gifUrl06, videoUrl06);
        showRow(R.id.text07, R.id.gif07, R.id.secs07, R.id.layoutEjer07, title07, desc07, gifUrl07, videoUrl07);
        showRow(R.id.text08, R.id.gif08, R.id.secs08, R.id.layoutEjer08, title08, desc08, gifUrl08, videoUrl08);
        showRow(R.id.text09, R.id.gif09, R.id.secs09, R.id.layoutEjer09, title09, desc09, gifUrl09, videoUrl09);
        showRow(R.id.text10, R.id.gif10, R.id.secs10, R.id.layoutEjer10, title10, desc10, gifUrl10, videoUrl10);
        showRow(R.id.text11, R.id.gif11, R.id.secs11, R.id.layoutEjer11, title11, desc11, gifUrl11, videoUrl11);
        showRow(R.id.text12, R.id.gif12, R.id.secs12, R.id.layoutEjer12, title12, desc12, gifUrl12, videoUrl12);
        showRow(R.id.text13, R.id.gif13, R.id.secs13, R.id.layoutEjer13, title13, desc13, gifUrl13, videoUrl13);
        showRow(R.id.text14, R.id.gif14, R.id.secs14, R.id.layoutEjer14, title14, desc14, gifUrl14, videoUrl14);
        showRow(R.id.text15, R.id.gif15, R.id.secs15, R.id.layoutEjer15, title15, desc15, gifUrl15, videoUrl15);

        progressBar = findViewById(R.id.progressBar);
        // Rotates the bar by 180 degrees, so its fill is drawn from the opposite end. Progress is
        // set to the remaining tenths of a second, so 10000 ms gives 100.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // The label shows the start text until the first live tick blanks it.
        timerLabel.setText(R.string.start);

        speechHelper = new SpeechHelper();
        // Must be ready before any listener or the countdown speaks through it.
        speechHelper.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared menu dialog; unlike settings and info it leaves paused alone,
                // so a running countdown keeps going.
                new MenuDialog(M01Act.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here also makes onPause store no resume, so the countdown does not
                // restart by itself on return; the user has to tap continue.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after some listeners are created but before any of them can fire, since clicks
        // arrive only after onCreate has returned.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // The countdown stays stopped after the dialog closes; continuar restarts it from
                // remainingMillis.
                new InfoDialog(M01Act.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes the lead-in; for example, after a pause at 6400 ms left, the
                // new timer runs the remaining 6400 ms.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true, so speech is on unless the user turned it
                // off.
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(getResources().getString(R.string.sn_pause));
                }
                // The timer is not cancelled here; its next tick sees the flag and cancels itself,
                // leaving remainingMillis at the last live value.
                paused = true;
            }
        });

        // Passes the launch intent to onNewIntent, which this class does not override, so only the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    // One row of the list: title, gif and seconds, and a tap opens the exercise's detail screen.
    private void showRow(int textId, int gifId, int secsId, int rowId, final String title, final String desc, final String gif, final String video) {
        ((TextView) findViewById(textId)).setText(title);
        // Glide loads the slot's gif address asynchronously into the row's GifImageView.
        Glide.with(this).load(gif).into((GifImageView) findViewById(gifId));
        ((TextView) findViewById(secsId)).setText(workSeconds);
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set, so the countdown stops and onPause schedules no restart; on
                // return the countdown stays stopped until continue is tapped.
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                // The detail screen receives this slot's values under the keys titulo, desc, gif
                // and video.
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });
    }

    private void startCountdown() {
        // Clearing both flags first lets the new timer's ticks update the views.
        paused = false;
        leaving = false;

        if (timer != null) {
            // Cancelling the previous timer leaves only one countdown writing to the views and to
            // remainingMillis.
            timer.cancel();
        }
        // Ticks every 100 ms over the time that is still left.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    // Whole seconds are truncated: at 9950 ms the text shows 9 and the bar gets
                    // 99.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerLabel.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    remainingMillis = millisUntilFinished;
                } else {
                    // On the first tick after a pause or exit the timer stops itself, without
                    // touching the views or remainingMillis.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A countdown stopped by either flag must not open the player.
                if (paused || leaving) {
                    return;
                }
                // The "pito" preference defaults to true and controls the alert sound.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first slot's title as the routine begins.
                    speechHelper.speak(title01);
                }
                progressBar.setProgress(0);
                startActivity(new Intent(M01Act.this, ActivityFrags.class));
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the player does not return here.
                finishAffinity();
            }
        };
        timer.start();

        if (prefs.getBoolean("voz", true)) {
            // The start cue is spoken on every start, including the automatic restart from
            // onResume.
            speechHelper.speak(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // A countdown already stopped by paused or leaving stores false in resumeCountdown, so
        // only an undisturbed one is restarted later.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before the restart, so a later resume starts the countdown again only if
            // onPause sets the flag anew.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Constructing it builds and shows the dialog at once and keeps no reference; it displays the
     * routine-level fields set in onCreate.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and as tall as its content, anchored to the bottom with the dialog
            // animation style.
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(workSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not restart the countdown that opening the info dialog
                    // paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
