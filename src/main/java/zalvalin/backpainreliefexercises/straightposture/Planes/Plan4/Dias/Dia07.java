/*
 * Shows day 7 of plan 4: a screen listing fifteen exercises, each with a title, an animated image
 * and a duration, plus a ten-second lead-in countdown that opens ActFrags when it ends. onCreate
 * fills public static fields with the day's text, resources and per-exercise data, binds them to
 * views and wires every button. The countdown depends on two flags, paused and leaving, and on
 * remainingMillis: startCountdown clears the flags and starts a timer from the time left, each
 * tick stores the new time left, and any action that sets a flag makes the next tick cancel the
 * timer. onPause and onResume stop and restart that timer, and InfoDialog reads the same static
 * fields.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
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

/**
 * Holds the countdown state in instance fields. The day's content sits in static fields, which
 * other classes can read and which keep their values after this instance is gone.
 */
public class Dia07 extends AppCompatActivity {

    /**
     * Resource ids for the header and the info dialog, written in onCreate. Being static, they
     * hold the last day opened until another screen overwrites them.
     */
    public static int
            routineRes, descriptionRes, coachRes, planesRes, imageRes, dayTitleRes;

    /**
     * Slots 01 to 15 form parallel rows: entry N of the gif, video, title and desc fields
     * describes the same exercise and feeds view row N and its click handler.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static String title01, title02, title03, title04, title05, title06, title07, title08, title09, title10, title11, title12, title13, title14, title15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Kept as strings because they are only set as TextView text, in every row and in the info
     * dialog.
     */
    public static String exerciseSeconds, restSeconds;
    private SharedPreferences prefs;
    private ProgressBar progressBar;
    private TextView timerText, timerLabel;

    /**
     * Stays null until onCreate runs, so startCountdown and the pause button must not run before
     * then; they are only reachable from listeners set in onCreate.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause, info, edit and row buttons; the next onTick sees it and cancels the timer,
     * and onFinish then does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause and read once in onResume, so only a countdown that was really running gets
     * restarted after the screen comes back.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user goes back or opens an exercise; like paused, it stops the timer at its
     * next tick.
     */
    private boolean leaving = false;
    /**
     * Time left in the lead-in, in milliseconds. It starts at 10000 and each tick overwrites it,
     * so a restarted countdown continues from the last value seen rather than from the start.
     */
    private long remainingMillis=10000;
    /**
     * Shown in the header and the info dialog.
     */
    public static String dayText;

    /**
     * Used both to start and to resume. It clears the stop flags first, because a timer started
     * while either flag is set would cancel itself on its first tick.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // Cancels any earlier timer, so two timers never tick together or both run onFinish, which
        // would open ActFrags twice.
        if (timer != null) {
            timer.cancel();
        }
        // The countdown begins from remainingMillis, not from a fixed length, so pressing continue
        // after a pause resumes from where it stopped.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop ticking once paused or leaving the screen
                if (paused || leaving) {
                    // Stopping is lazy: the pause and row buttons only set a flag, and the timer
                    // cancels itself here on its next tick.
                    cancel();
                    return;
                }

                // Integer division truncates, so 9500 ms shows "9" and anything under 1000 ms
                // shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start label that onCreate put in timerLabel.
                timerLabel.setText("");
                // One progress unit per 100 ms, so 10000 ms gives 100 and 4300 ms gives 43.
                int progress = (int)(millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saving the time left here is what lets onPause and the continue button resume
                // mid-count.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // If a flag was set after the last tick, the finish is ignored, so no sound,
                // speech or screen change follows.
                if (paused || leaving) {
                    return;
                }
                // Both preferences default to true, so the beep and the speech happen until the
                // user turns them off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise in the list.
                    String resultText = title01;
                    speechHelper.speak(resultText);
                }
                progressBar.setProgress(0);
                // Hands over to ActFrags with no transition animation.
                Intent intent = new Intent(Dia07.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task that share its affinity, so
                // pressing back from ActFrags does not return here.
                finishAffinity();
            }

        };
        timer.start();

        // Runs after timer.start, so the spoken start cue plays while the count is already
        // running.
        if (prefs.getBoolean("voz", true)) {
            String resultText = getResources().getString(R.string.start2);
            speechHelper.speak(resultText);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting leaving first stops the running timer at its next tick, so it cannot open
        // ActFrags after the user has left.
        leaving = true;
        finish();
        // finish only schedules the close, so starting Plan4Est afterwards still works. The close
        // button also routes here.
        startActivity(new Intent(this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling is needed because the timer would otherwise keep ticking and could run
        // onFinish while the screen is hidden.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume without a matching onPause
        // does not restart the countdown again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait, so the activity is not recreated by rotation and the countdown state
        // is not lost that way.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The header fields are set before the views below read them, and InfoDialog reads the
        // same values later.
        dayText = "7";
        dayTitleRes = R.string.dia7;
        routineRes=R.string.espacio;
        coachRes=R.string.est_reliefPain;
        descriptionRes=R.string.Desc_estiramientoa;
        planesRes=R.string.est_plans_04;
        imageRes=R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayText);

        // Fixed per day, shown next to every exercise row and in the info dialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each block loads a title and description from string resources and takes an image and a
        // key from the static tables in ExerciseImages and EncodedKeys.
        title01 = getResources().getString(R.string.est_07);
        desc01 = getResources().getString(R.string.Desc_est_07);
        gif01 = ExerciseImages.exerciseImage07;
        video01 = EncodedKeys.encLowerW;

        title02 = getResources().getString(R.string.est_28);
        desc02 = getResources().getString(R.string.Desc_est_28);
        gif02 = ExerciseImages.exerciseImage28;
        video02 = EncodedKeys.encUpperR;

        title03 = getResources().getString(R.string.est_29);
        desc03 = getResources().getString(R.string.Desc_est_29);
        gif03 = ExerciseImages.exerciseImage29;
        video03 = EncodedKeys.encUpperS;

        title04 = getResources().getString(R.string.est_33);
        desc04 = getResources().getString(R.string.Desc_est_33);
        gif04 = ExerciseImages.exerciseImage33;
        video04 = EncodedKeys.encUpperW;

        title05 = getResources().getString(R.string.est_34);
        desc05 = getResources().getString(R.string.Desc_est_34);
        gif05 = ExerciseImages.exerciseImage34;
        video05 = EncodedKeys.encUpperX;

        title06 = getResources().getString(R.string.est_35);
        desc06 = getResources().getString(R.string.Desc_est_35);
        gif06 = ExerciseImages.exerciseImage35;
        video06 = EncodedKeys.encUpperY;

        title07 = getResources().getString(R.string.est_36);
        desc07 = getResources().getString(R.string.Desc_est_36);
        gif07 = ExerciseImages.exerciseImage36;
        video07 = EncodedKeys.encUpperZ;

        title08 = getResources().getString(R.string.est_37);
        desc08 = getResources().getString(R.string.Desc_est_37);
        gif08 = ExerciseImages.exerciseImage37;
        video08 = EncodedKeys.encLowerA0;

        title09 = getResources().getString(R.string.est_38);
        desc09 = getResources().getString(R.string.Desc_est_38);
        gif09 = ExerciseImages.exerciseImage38;
        video09 = EncodedKeys.encLowerB0;

        title10 = getResources().getString(R.string.est_43);
        desc10 = getResources().getString(R.string.Desc_est_43);
        gif10 = ExerciseImages.exerciseImage43;
        video10 = EncodedKeys.encLowerG0;

        title11 = getResources().getString(R.string.est_44);
        desc11 = getResources().getString(R.string.Desc_est_44);
        gif11 = ExerciseImages.exerciseImage44;
        video11 = EncodedKeys.encLowerH0;

        title12 = getResources().getString(R.string.est_56);
        desc12 = getResources().getString(R.string.Desc_est_56);
        gif12 = ExerciseImages.exerciseImage56;
        video12 = EncodedKeys.encLowerT0;

        title13 = getResources().getString(R.string.est_57);
        desc13 = getResources().getString(R.string.Desc_est_57);
        gif13 = ExerciseImages.exerciseImage57;
        video13 = EncodedKeys.encLowerU0;

        title14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = ExerciseImages.exerciseImage63;
        video14 = EncodedKeys.encUpperA0;

        // Slot 15 takes the same title, description, image and key as slot 01, so rows 1 and 15
        // look and behave the same.
        title15 = getResources().getString(R.string.est_07);
        desc15 = getResources().getString(R.string.Desc_est_07);
        gif15 = ExerciseImages.exerciseImage07;
        video15 = EncodedKeys.encLowerW;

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

        // Glide loads each image string into its GifImageView and ties the load to this activity.
        GifImageView gif_view01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif_view01);
        GifImageView gif_view02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif_view02);
        GifImageView gif_view03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif_view03);
        GifImageView gif_view04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif_view04);
        GifImageView gif_view05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif_view05);
        GifImageView gif_view06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif_view06);
        GifImageView gif_view07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif_view07);
        GifImageView gif_view08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif_view08);
        GifImageView gif_view09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif_view09);
        GifImageView gif_view10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif_view10);
        GifImageView gif_view11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif_view11);
        GifImageView gif_view12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif_view12);
        GifImageView gif_view13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif_view13);
        GifImageView gif_view14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif_view14);
        GifImageView gif_view15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif_view15);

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

        // These layouts are the clickable rows; each one opens the detail screen for its own slot.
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

        // Setting both flags stops the lead-in, and because paused is set, onPause will not
        // schedule a restart; after returning, the count stays stopped until continue is pressed.
        // The detail screen gets the title, description, image and key as extras.
        layoutEjer01.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title01);
            intent.putExtra("desc", desc01);
            intent.putExtra("gif", gif01);
            intent.putExtra("video", video01);
            startActivity(intent);
        });

        // Same handler as row 1, using slot 02; each later row differs only in its slot number.
        layoutEjer02.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title02);
            intent.putExtra("desc", desc02);
            intent.putExtra("gif", gif02);
            intent.putExtra("video", video02);
            startActivity(intent);
        });

        layoutEjer03.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title03);
            intent.putExtra("desc", desc03);
            intent.putExtra("gif", gif03);
            intent.putExtra("video", video03);
            startActivity(intent);
        });

        layoutEjer04.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title04);
            intent.putExtra("desc", desc04);
            intent.putExtra("gif", gif04);
            intent.putExtra("video", video04);
            startActivity(intent);
        });

        layoutEjer05.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title05);
            intent.putExtra("desc", desc05);
            intent.putExtra("gif", gif05);
            intent.putExtra("video", video05);
            startActivity(intent);
        });

        layoutEjer06.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title06);
            intent.putExtra("desc", desc06);
            intent.putExtra("gif", gif06);
            intent.putExtra("video", video06);
            startActivity(intent);
        });

        layoutEjer07.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title07);
            intent.putExtra("desc", desc07);
            intent.putExtra("gif", gif07);
            intent.putExtra("video", video07);
            startActivity(intent);
        });

        layoutEjer08.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title08);
            intent.putExtra("desc", desc08);
            intent.putExtra("gif", gif08);
            intent.putExtra("video", video08);
            startActivity(intent);
        });

        layoutEjer09.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title09);
            intent.putExtra("desc", desc09);
            intent.putExtra("gif", gif09);
            intent.putExtra("video", video09);
            startActivity(intent);
        });


        layoutEjer10.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title10);
            intent.putExtra("desc", desc10);
            intent.putExtra("gif", gif10);
            intent.putExtra("video", video10);
            startActivity(intent);
        });

        layoutEjer11.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title11);
            intent.putExtra("desc", desc11);
            intent.putExtra("gif", gif11);
            intent.putExtra("video", video11);
            startActivity(intent);
        });


        layoutEjer12.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title12);
            intent.putExtra("desc", desc12);
            intent.putExtra("gif", gif12);
            intent.putExtra("video", video12);
            startActivity(intent);
        });

        layoutEjer13.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title13);
            intent.putExtra("desc", desc13);
            intent.putExtra("gif", gif13);
            intent.putExtra("video", video13);
            startActivity(intent);
        });

        layoutEjer14.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title14);
            intent.putExtra("desc", desc14);
            intent.putExtra("gif", gif14);
            intent.putExtra("video", video14);
            startActivity(intent);
        });


        // Row 15 sends the slot 15 data, which matches slot 01.
        layoutEjer15.setOnClickListener(view -> {
            paused = true;
            leaving = true;

            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", title15);
            intent.putExtra("desc", desc15);
            intent.putExtra("gif", gif15);
            intent.putExtra("video", video15);
            startActivity(intent);
        });

        // Looked up after the click handlers are set, but before any countdown can start, since
        // only the continue button starts it.
        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn from the opposite end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // This label shows until the first tick clears it.
        timerLabel.setText(R.string.start);

        // Must run before any speech; startCountdown, onFinish and the pause button all call speak
        // on this helper.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        (findViewById(R.id.buttonClose)).setOnClickListener(view -> onBackPressed());

        (findViewById(R.id.buttonMenu)).setOnClickListener(view -> new MenuDialog(Dia07.this));

        (findViewById(R.id.buttonEditar)).setOnClickListener(view -> {
            // Only paused is set, which is enough for onPause to skip the restart, so after the
            // settings screen the user must press continue.
            paused=true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));
        });

        // Assigned after the lambdas that use it, which works because they read the field only
        // when clicked, after onCreate has returned.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        (findViewById(R.id.buttonInfo)).setOnClickListener(view -> {
            // Opening the info dialog stops the countdown, and closing it does not restart it.
            paused = true;
            new InfoDialog(Dia07.this);
        });
        (findViewById(R.id.continuar)).setOnClickListener(view -> startCountdown());

        (findViewById(R.id.pausa)).setOnClickListener(view -> {
            // The spoken notice plays right away, but the timer only stops at its next tick, up to
            // one tick interval later.
            if (prefs.getBoolean("voz", true)) {
                String toSpeak = getResources().getString(R.string.sn_pause);
                speechHelper.speak(toSpeak);
            }
            paused = true;
        });

        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * An inner class, so it reads this activity's static and instance state directly. Creating it
     * builds and shows the dialog in one step, and the caller can drop the reference.
     */
    public class InfoDialog {
        InfoDialog(Context context) {

            // Each call builds a new dialog, so pressing info twice stacks two dialogs.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Lets the back key close the dialog as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with height fitting the content, pinned to the bottom edge by the gravity
            // set below.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show, so it applies when
            // the dialog appears and closes.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayText);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            (dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog; the paused flag set when it opened stays set.
                    dialog.dismiss();
                }
            });
            // Shows the dialog right away from the constructor.
            dialog.show();
        }
    }
}
