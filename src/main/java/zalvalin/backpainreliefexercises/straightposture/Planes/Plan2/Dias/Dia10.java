/*
 * Shows day 10 of a stretching plan as a list of fifteen exercises and runs a 10-second get-ready
 * countdown before the workout screen opens. onCreate fills public static fields with the day's
 * labels and with each exercise's title, description, image key and video key, binds them to the
 * rows, and wires the buttons; the continue button starts the countdown through startTimer. The
 * timer callbacks and the lifecycle methods share the paused, stopped, resumeCountdown and
 * remainingMillis fields: a tick cancels its own timer when either flag is set, onPause and
 * onResume stop and restart it, and remainingMillis lets every restart pick up the time left. When
 * the countdown ends uninterrupted, it can beep and speak the first title, then opens ActFrags and
 * closes this task's activities.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timing state lives in instance fields and is lost with the activity, while the day data lives in
 * static fields that stay set after this screen closes.
 */
public class Dia10 extends AppCompatActivity {


    /**
     * Default shared preferences, read only for the "pito" and "voz" switches; it is assigned in
     * onCreate before any callback that reads it can run.
     */
    private SharedPreferences preferences;
    /**
     * Speaks the start, pause and first-exercise cues; it is built and initialised once in
     * onCreate and reused for every announcement.
     */
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by the pause, edit, info and row buttons; the next tick sees it and cancels the timer,
     * and remainingMillis keeps the time left.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running and not halted by the user, and consumed
     * once by onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set on back and on row clicks; like paused it makes the next tick cancel, and it also stops
     * onFinish from navigating. startTimer clears both flags.
     */
    private boolean stopped = false;

    private ProgressBar progressBar;
    private TextView timerText;
    private TextView timerSubtitle;

    /**
     * Milliseconds left, starting at 10 s. Each tick overwrites it, so a restart continues from
     * the last tick rather than from the exact moment of the halt, which can differ by up to one
     * 100 ms interval.
     */
    private long remainingMillis = 10000;

    /**
     * Android resource ids for the day header (strings and one drawable). They are static, so
     * InfoDialog and other classes can read them without an instance.
     */
    public static int planImageRes, planLabelRes, descriptionRes, dayLabelRes, routineLabelRes, coachLabelRes;

    /**
     * Day data as static strings: for each slot 01 to 15 a title, a description, an image key and
     * a video key, plus the day number and the exercise and rest seconds, which are kept as text
     * for display.
     */
    public static String dayNumber, exerciseSeconds, restSeconds,
            exerciseTitle01, exerciseTitle02, exerciseTitle03, exerciseTitle04, exerciseTitle05, exerciseTitle06, exerciseTitle07,
            exerciseTitle08, exerciseTitle09, exerciseTitle10, exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15,
            exerciseDesc01, exerciseDesc02, exerciseDesc03, exerciseDesc04,
            exerciseDesc05, exerciseDesc06, exerciseDesc07, exerciseDesc08,
            exerciseDesc09, exerciseDesc10, exerciseDesc11, exerciseDesc12,
            exerciseDesc13, exerciseDesc14, exerciseDesc15, exerciseGif01,
            exerciseGif02, exerciseGif03, exerciseGif04, exerciseGif05,
            exerciseGif06, exerciseGif07, exerciseGif08, exerciseGif09,
            exerciseGif10, exerciseGif11, exerciseGif12, exerciseGif13,
            exerciseGif14, exerciseGif15,
            exerciseVideo01, exerciseVideo02, exerciseVideo03, exerciseVideo04,
            exerciseVideo05, exerciseVideo06, exerciseVideo07, exerciseVideo08,
            exerciseVideo09, exerciseVideo10, exerciseVideo11, exerciseVideo12,
            exerciseVideo13, exerciseVideo14, exerciseVideo15;

    /**
     * Starts or resumes the countdown from remainingMillis in 100 ms ticks and announces the start
     * when voice is on. The continue button and onResume call it.
     */
    private void startTimer() {
        // Both flags must be cleared first, or the first tick of the new timer would see a stale
        // flag and cancel at once.
        paused = false;
        stopped = false;
        // A fresh timer is built on every start, and any previous one is cancelled first. Otherwise
        // it is halted through the paused and stopped flags, which it checks on each 100 ms tick. It
        // resumes from remainingMillis, so after a pause it continues where it left off instead of
        // restarting from 10 s.
        if (timer != null) {
            timer.cancel();
        }
        // The anonymous subclass reaches the activity's views and flags directly, so it must only
        // run while those views exist.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A halt is honoured here instead of by cancelling from outside, so pause takes
                // effect within one tick and the saved time stays at the last tick's value.
                if (paused || stopped) {
                    this.cancel();
                    return;
                }

                // Formatea el tiempo restante en segundos
                long seconds = millisUntilFinished / 1000;

                // Actualiza el TextView con el tiempo restante
                timerText.setText(String.valueOf(seconds));
                // Clears the start prompt that onCreate placed there once counting has begun.
                timerSubtitle.setText("");

                // Calcula el progreso restante y actualiza el ProgressBar
                int remainingProgress = (int) (millisUntilFinished / 100);
                // Progress counts tenths of a second left. For example, 7350 ms gives 73 on the
                // bar and 7 in the label (integer division floors), so with the 10 s default the
                // bar starts at no more than 100.
                progressBar.setProgress(remainingProgress);

                // Saved on every tick so that continue and onResume resume from here.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A timer halted by either flag must not move on; returning here skips the sound,
                // the speech and the navigation.
                if (paused || stopped) {
                    return;
                }
                // Both preference switches default to true when never set, so a fresh install
                // beeps and speaks.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String textoADecir = exerciseTitle01;
                    // The cue names the exercise in slot 01, the first row of the list.
                    voiceSpeaker.speak(textoADecir);
                }
                // Zeroed explicitly, since the last tick can leave up to one 100 ms step of
                // progress on the bar.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia10.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity, so going back from the workout does not return to this
                // countdown.
                finishAffinity();
            }
        };
        // The start cue follows the start of the timer, so the speech and the ticks run at the
        // same time.
        timer.start();

        // This cue is spoken on every start, including restarts from onResume and repeated presses
        // of continue.
        if (preferences.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.start2);
            voiceSpeaker.speak(textToSpeak);
        }
    }

    @Override
    public void onBackPressed() {
        stopped = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        // The countdown stops while the screen is hidden, including when it is covered by a detail
        // or settings screen started from here.
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        if (timer != null) {
            // Cancelling here also means onFinish cannot fire, and navigation cannot happen, while
            // the screen is hidden.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before the restart, so a second onResume without an onPause in between
        // does not start another timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is fixed to portrait, so rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        // The static fields are written before any view reads them, because the header views and
        // InfoDialog take their values from these fields.
        dayNumber = "10";
        dayLabelRes = R.string.dia10;
        // routineLabelRes fills the titulo view here, while planLabelRes appears only in the info
        // dialog.
        routineLabelRes = R.string.espacio;
        coachLabelRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;

        planLabelRes = R.string.est_plans_02;
        planImageRes = R.drawable.est_plans_02;

        ImageView image = findViewById(R.id.image);
        // setText and setImageResource get resource ids here, so the ids must point to resources
        // of the matching kind (strings or a drawable).
        image.setImageResource(Dia10.planImageRes);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(Dia10.routineLabelRes);

        TextView desc = findViewById(R.id.desc);
        desc.setText(Dia10.descriptionRes);

        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(Dia10.dayNumber);

        // Both are display strings only; the length of the countdown comes from remainingMillis,
        // not from these values.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each slot pairs string resources with an ExerciseImages key and an EncodedKeys value;
        // this class only passes them on, the image to Glide and the video to DetailActCls.
        exerciseTitle01 = getResources().getString(R.string.est_07);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_07);
        exerciseGif01 = ExerciseImages.exerciseImage07;
        exerciseVideo01 = EncodedKeys.encLowerW;

        exerciseTitle02 = getResources().getString(R.string.est_28);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_28);
        exerciseGif02 = ExerciseImages.exerciseImage28;
        exerciseVideo02 = EncodedKeys.encUpperR;

        exerciseTitle03 = getResources().getString(R.string.est_29);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_29);
        exerciseGif03 = ExerciseImages.exerciseImage29;
        exerciseVideo03 = EncodedKeys.encUpperS;

        exerciseTitle04 = getResources().getString(R.string.est_33);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_33);
        exerciseGif04 = ExerciseImages.exerciseImage33;
        exerciseVideo04 = EncodedKeys.encUpperW;

        exerciseTitle05 = getResources().getString(R.string.est_34);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_34);
        exerciseGif05 = ExerciseImages.exerciseImage34;
        exerciseVideo05 = EncodedKeys.encUpperX;

        exerciseTitle06 = getResources().getString(R.string.est_35);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_35);
        exerciseGif06 = ExerciseImages.exerciseImage35;
        exerciseVideo06 = EncodedKeys.encUpperY;

        exerciseTitle07 = getResources().getString(R.string.est_36);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_36);
        exerciseGif07 = ExerciseImages.exerciseImage36;
        exerciseVideo07 = EncodedKeys.encUpperZ;

        exerciseTitle08 = getResources().getString(R.string.est_37);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_37);
        exerciseGif08 = ExerciseImages.exerciseImage37;
        exerciseVideo08 = EncodedKeys.encLowerA0;

        exerciseTitle09 = getResources().getString(R.string.est_38);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_38);
        exerciseGif09 = ExerciseImages.exerciseImage38;
        exerciseVideo09 = EncodedKeys.encLowerB0;

        exerciseTitle10 = getResources().getString(R.string.est_43);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_43);
        exerciseGif10 = ExerciseImages.exerciseImage43;
        exerciseVideo10 = EncodedKeys.encLowerG0;

        exerciseTitle11 = getResources().getString(R.string.est_44);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_44);
        exerciseGif11 = ExerciseImages.exerciseImage44;
        exerciseVideo11 = EncodedKeys.encLowerH0;

        exerciseTitle12 = getResources().getString(R.string.est_56);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_56);
        exerciseGif12 = ExerciseImages.exerciseImage56;
        exerciseVideo12 = EncodedKeys.encLowerT0;

        exerciseTitle13 = getResources().getString(R.string.est_57);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_57);
        exerciseGif13 = ExerciseImages.exerciseImage57;
        exerciseVideo13 = EncodedKeys.encLowerU0;

        exerciseTitle14 = getResources().getString(R.string.est_63);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_63);
        exerciseGif14 = ExerciseImages.exerciseImage63;
        exerciseVideo14 = EncodedKeys.encUpperA0;

        // Slot 15 repeats slot 01's resources and keys, so the list begins and ends with the same
        // exercise.
        exerciseTitle15 = getResources().getString(R.string.est_07);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_07);
        exerciseGif15 = ExerciseImages.exerciseImage07;
        exerciseVideo15 = EncodedKeys.encLowerW;

        // Row n shows title n, so each view id suffix must stay in step with its field suffix.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(Dia10.exerciseTitle01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(Dia10.exerciseTitle02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(Dia10.exerciseTitle03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(Dia10.exerciseTitle04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(Dia10.exerciseTitle05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(Dia10.exerciseTitle06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(Dia10.exerciseTitle07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(Dia10.exerciseTitle08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(Dia10.exerciseTitle09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(Dia10.exerciseTitle10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(Dia10.exerciseTitle11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(Dia10.exerciseTitle12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(Dia10.exerciseTitle13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(Dia10.exerciseTitle14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(Dia10.exerciseTitle15);

        // Glide.with(this) ties each load to this activity's lifecycle, so loads still pending
        // stop when the screen is destroyed.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Dia10.exerciseGif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia10.exerciseGif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia10.exerciseGif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia10.exerciseGif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia10.exerciseGif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia10.exerciseGif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia10.exerciseGif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia10.exerciseGif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia10.exerciseGif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia10.exerciseGif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia10.exerciseGif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia10.exerciseGif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia10.exerciseGif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia10.exerciseGif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia10.exerciseGif15).into(gif15);

        // Every row shows the same exercise duration string.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(Dia10.exerciseSeconds);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(Dia10.exerciseSeconds);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(Dia10.exerciseSeconds);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(Dia10.exerciseSeconds);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(Dia10.exerciseSeconds);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(Dia10.exerciseSeconds);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(Dia10.exerciseSeconds);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(Dia10.exerciseSeconds);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(Dia10.exerciseSeconds);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(Dia10.exerciseSeconds);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(Dia10.exerciseSeconds);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(Dia10.exerciseSeconds);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(Dia10.exerciseSeconds);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(Dia10.exerciseSeconds);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(Dia10.exerciseSeconds);


        // The fifteen row containers act as the click targets that open each exercise's detail
        // screen.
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


        // Opening a detail screen sets both flags, so the running tick cancels itself and onPause
        // does not mark the countdown for resumption; on return, continue restarts it from
        // remainingMillis. Every row handler below follows this pattern for its own slot.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                // The application context is enough to build the intent, since the start happens
                // from this activity.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGif01);
                intent.putExtra("video", exerciseVideo01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", exerciseGif02);
                intent.putExtra("video", exerciseVideo02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", exerciseGif03);
                intent.putExtra("video", exerciseVideo03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", exerciseGif04);
                intent.putExtra("video", exerciseVideo04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", exerciseGif05);
                intent.putExtra("video", exerciseVideo05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", exerciseGif06);
                intent.putExtra("video", exerciseVideo06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", exerciseGif07);
                intent.putExtra("video", exerciseVideo07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", exerciseGif08);
                intent.putExtra("video", exerciseVideo08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", exerciseGif09);
                intent.putExtra("video", exerciseVideo09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });

        // The last row opens the same exercise and video as the first, because slot 15 holds the
        // same values.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timerSubtitle = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears it.
        timerSubtitle.setText(R.string.start);

        voiceSpeaker = new SpeechHelper();
        // Initialised here, before any button or timer callback can ask it to speak.
        voiceSpeaker.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close shares the back path, including setting stopped.
                onBackPressed();
            }
        });

        ImageView buttomMenu = findViewById(R.id.buttonMenu);
        buttomMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu leaves both flags untouched, so a running countdown keeps going behind
                // it.
                new MenuDialog(Dia10.this);
            }
        });

        ImageView buttomEditar = findViewById(R.id.buttonEditar);
        buttomEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set; the timer halts on its next tick, and because onPause then
                // sees paused, the countdown does not restart on return.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // It is assigned after the listeners are wired, but before any of them can run, since
        // clicks are delivered only after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown halts before the sheet appears, and closing the sheet does not
                // resume it.
                paused = true;
                new InfoDialog(Dia10.this);
            }
        });

        ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues from remainingMillis. Pressing it while a countdown is already running
                // replaces that timer with a new one from the last tick, and the start cue plays
                // again.
                startTimer();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken even when no countdown is running.
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(textToSpeak);
                }
                // The timer stops on its next tick, within 100 ms, and remainingMillis keeps that
                // tick's value for continue.
                paused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Builds and shows a cancellable sheet at the bottom of the screen as part of its constructor,
     * so callers just create it. It reads only the static day fields, so onCreate must have set
     * them first.
     */
    public class InfoDialog {
        InfoDialog(Context context) {

            final Dialog dialog_educacionStart = new Dialog(context);
            dialog_educacionStart.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_educacionStart.setCancelable(true);
            // The transparent window background lets the layout's own background show; the width
            // then fills the screen and the height wraps the content.
            dialog_educacionStart.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_educacionStart.setContentView(R.layout.dialog_info_planes_rutina);
            dialog_educacionStart.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The open and close animation is set through the window's attributes object, before
            // show.
            dialog_educacionStart.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog_educacionStart.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog_educacionStart.findViewById(R.id.textDia);
            textDia.setText(Dia10.dayNumber);

            TextView textPlanes = dialog_educacionStart.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia10.planLabelRes);

            TextView textRutina = dialog_educacionStart.findViewById(R.id.textRutina);
            textRutina.setText(Dia10.routineLabelRes);

            TextView textDesc = dialog_educacionStart.findViewById(R.id.textDesc);
            textDesc.setText(Dia10.descriptionRes);

            TextView textTimeEx = dialog_educacionStart.findViewById(R.id.textTimeEx);
            // The exercise and rest seconds are plain strings, while the plan, routine,
            // description and coach labels are resource ids resolved by setText(int).
            textTimeEx.setText(Dia10.exerciseSeconds);

            TextView textTimeRest = dialog_educacionStart.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia10.restSeconds);

            TextView textCoach = dialog_educacionStart.findViewById(R.id.textCoach);
            textCoach.setText(Dia10.coachLabelRes);

            Button buttonOk = dialog_educacionStart.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the sheet; the countdown halted by the info button
                    // stays halted until continue.
                    dialog_educacionStart.dismiss();
                }
            });
            dialog_educacionStart.show();
        }
    }

}
