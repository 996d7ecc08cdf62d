/*
 * Shows day 6 of plan 3: fifteen exercise rows, a header, and a lead-in countdown that opens
 * ActFrags when it runs out. onCreate writes the day's values into the public static fields, fills
 * the views from them and wires every button. The continue button calls startCountdown, and the
 * timer's callbacks read the shared paused and finished flags. The pause, settings and info
 * buttons, each exercise row and the back path set those flags, and each running timer stops
 * itself on its next tick. onPause and onResume use resumeCountdown and remainingMillis to stop
 * the lead-in and carry it on from where it stopped.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia06 extends AppCompatActivity {

    /**
     * Shows a bottom sheet with the day, plan, routine, description, exercise and rest seconds and
     * coach, read from this activity's static fields; the object keeps no state, so callers create
     * it only to show the dialog.
     */
    public class InfoDialog
    {
    /**
     * Builds and shows the dialog at once, so the values are the ones the latest Dia06.onCreate
     * stored in the statics.
     */
    InfoDialog(final Context context)
    {
// setCancelable(true) lets a back press or an outside tap close the dialog as well as the OK
// button.
final Dialog dialog = new Dialog(context);
dialog.requestWindowFeature(1);
dialog.setCancelable(true);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
dialog.setContentView(R.layout.dialog_info_planes_rutina);
    // All window settings are applied before show(), so the dialog first appears with its layout,
    // animation and position already set.
    dialog.getWindow().setLayout(-1, -2);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    dialog.getWindow().setGravity(80);
    ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
    ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planNameResId);
    ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineNameResId);
    ((TextView) dialog.findViewById(R.id.textDesc)).setText(descResId);
    ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
    ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
    ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);
    ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener()
    {
                // OK only dismisses; the countdown stays stopped because the info button set
                // paused, and continue must be tapped to resume.
                public void onClick(View v)
    {
        dialog.dismiss();
    }
    });
    dialog.show();
    }
    }

    /**
     * Set by the pause, settings and info buttons and by each exercise row; a running timer checks
     * it on every tick and in onFinish.
     */
    private boolean paused = false;
    /**
     * Holds the most recent timer so a new start or onPause can cancel it; stays null until
     * continue is first tapped.
     */
    private TickCountdownTimer countdown;
    /**
     * Worked out in onPause and used once in onResume; it starts false, so the first onResume
     * starts no countdown.
     */
    private boolean resumeCountdown = false;
/**
 * Set by the back path and the exercise rows; it stops a running timer the same way paused does,
 * and startCountdown clears it again.
 */
private boolean finished = false;
    /**
     * The lead-in length in milliseconds, 10000 at first, then overwritten on each tick; for
     * example, stopping when a tick reported 6300 makes the next start count from 6300.
     */
    private long remainingMillis = 10000;

    /**
     * Public static, so the values stay after this activity is gone and every instance shares
     * them; each onCreate overwrites them.
     */
    public static int coachResId;
    public static int planNameResId;

    /**
     * Starts or resumes the lead-in countdown from remainingMillis. Both flags are cleared first.
     * Otherwise a timer started after a pause or an exercise tap would cancel itself on its first
     * tick. Each call cancels any earlier timer before creating a new one.
     */
    private void startCountdown() {
        // Without clearing these, a timer started after a pause would cancel itself on its first
        // tick.
        paused = false;
        finished = false;

        // remainingMillis and 100 are passed to TickCountdownTimer; the progress maths below
        // divides by the same 100.
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is where the pause and exit flags take effect. Without this
                // check, the timer would run on and fire onFinish after the user left or paused.
                if (paused || finished) {
                    cancel();
                    return;
                }
                // Whole seconds come from integer division, so 9950 ms shows "9" and anything
                // under 1000 ms shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                statusText.setText("");
                // The progress value is tenths of a second: 10000 ms gives 100 and 7349 ms gives
                // 73, so this lead-in uses the range 0 to 100.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saving the value reported on every tick lets a later start go on from here and
                // not from 10 seconds.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
// Checked again here because a flag can be set after the last tick; without it the app would still
// leave for ActFrags after a pause or an exit.
if (paused || finished) {
    return;
}
// Preferences "pito" and "voz" count as on when they have never been stored.
if (preferences.getBoolean("pito", true))
                AlertSound.playAlert(getApplicationContext());
                if (preferences.getBoolean("voz", true))
                {
                    // The spoken text is the first row's title, read from the static field set in
                    // onCreate.
                    String nextExercise = exerciseTitle01;
                    voiceSpeaker.speak(nextExercise);
                }
                // Empties the bar, since the last tick leaves it at a small nonzero value.
                progressBar.setProgress(0);
                // The intent carries no extras; overridePendingTransition(0, 0) removes the switch
                // animation, and finishAffinity closes this activity along with the ones below it
                // in the task that share its affinity.
                Intent climaIntent = new Intent(Dia06.this, ActFrags.class);
                startActivity(climaIntent);
               overridePendingTransition(0, 0);
               finishAffinity();
            }
        };

        // Cancelling the earlier timer keeps one timer alive; two would both update the views and
        // both reach onFinish, starting ActFrags twice.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        // The start phrase is spoken on every call, so resuming after onResume or a pause says it
        // again.
        if (preferences.getBoolean("voz", true))
        {
            String nextExercise = getResources().getString(R.string.start2);
            voiceSpeaker.speak(nextExercise);
        }
    }

    /**
     * Takes the place of the default back handling: this screen closes and Plan3Est opens; the
     * close button also comes here.
     */
    @Override
    public void onBackPressed() {
        // Setting finished first makes a running timer cancel itself on its next tick rather than
        // go on to ActFrags.
        finished = true;
    finish();
    startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * Example: with the lead-in running and no flags set, resumeCountdown becomes true; if the
     * user had already paused, it stays false and they must tap continue.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !paused && !finished;
        // Cancelled directly as well as by the flag, because no flag is set while the screen is
        // only hidden.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume with no onPause between them
        // cannot start the lead-in again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * These views are looked up in onCreate and written only from the timer callbacks.
     */
    private TextView timerText;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Assigned near the end of onCreate; it is read only in click handlers and timer callbacks,
     * which run after onCreate returns.
     */
    private SharedPreferences preferences;
    /**
     * Initialised in onCreate with this activity and used to speak the start, pause and first
     * exercise cues.
     */
    private SpeechHelper voiceSpeaker = null;

    /**
     * String resource ids for the header and the info dialog, plus the header image's drawable id,
     * all written in onCreate.
     */
    public static int descResId, routineNameResId, imageResId, dayTitleResId;

    /**
     * Fifteen numbered slots each for title, description, image URL and video value, plus day
     * number and exercise and rest seconds as display strings; slot n feeds row n.
     */
    public static String dayNumber,
            exerciseSeconds,
            restSeconds,
            exerciseDesc01,
            exerciseDesc02,
            exerciseDesc03,
            exerciseDesc04,
            exerciseDesc05,
            exerciseDesc06,
            exerciseDesc07,
            exerciseDesc08,
            exerciseDesc09,
            exerciseDesc10,
            exerciseDesc11,
            exerciseDesc12,
            exerciseDesc13,
            exerciseDesc14,
            exerciseDesc15,
            exerciseGifUrl01,
            exerciseGifUrl02,
            exerciseGifUrl03,
            exerciseGifUrl04,
            exerciseGifUrl05,
            exerciseGifUrl06,
            exerciseGifUrl07,
            exerciseGifUrl08,
            exerciseGifUrl09,
            exerciseGifUrl10,
            exerciseGifUrl11,
            exerciseGifUrl12,
            exerciseGifUrl13,
            exerciseGifUrl14,
            exerciseGifUrl15,
            exerciseTitle01,
            exerciseTitle02,
            exerciseTitle03,
            exerciseTitle04,
            exerciseTitle05,
            exerciseTitle06,
            exerciseTitle07,
            exerciseTitle08,
            exerciseTitle09,
            exerciseTitle10,
            exerciseTitle11,
            exerciseTitle12,
            exerciseTitle13,
            exerciseTitle14,
            exerciseTitle15,
            exerciseVideoUrl01,
            exerciseVideoUrl02,
            exerciseVideoUrl03,
            exerciseVideoUrl04,
            exerciseVideoUrl05,
            exerciseVideoUrl06,
            exerciseVideoUrl07,
            exerciseVideoUrl08,
            exerciseVideoUrl09,
            exerciseVideoUrl10,
            exerciseVideoUrl11,
            exerciseVideoUrl12,
            exerciseVideoUrl13,
            exerciseVideoUrl14,
            exerciseVideoUrl15;

    /**
     * Order matters: the static fields are filled before the views and listeners read them, and
     * the countdown views are found before any tap can start the timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is locked. A rotation would recreate the activity, and the new instance would
        // start with a fresh 10-second countdown, losing the time already counted.
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // These header values are shown in the layout and read again by InfoDialog.
        dayNumber = "6";
        dayTitleResId = R.string.dia6;
        routineNameResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientoa;

        planNameResId = R.string.est_plans_03;
        imageResId = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineNameResId);
        ((TextView) findViewById(R.id.desc)).setText(descResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Kept as strings because they are only displayed, in every row's seconds field and in the
        // info dialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Titles and descriptions come from string resources, so they follow the device language.
        exerciseTitle01 = getResources().getString(R.string.z02);
        exerciseDesc01 = getResources().getString(R.string.Desc_z02);
        exerciseGifUrl01 = ExerciseImages.exerciseImageZ02;
        exerciseVideoUrl01 = EncodedKeys.encLowerA;

        exerciseTitle02 = getResources().getString(R.string.z03);
        exerciseDesc02 = getResources().getString(R.string.Desc_z03);
        exerciseGifUrl02 = ExerciseImages.exerciseImageZ03;
        exerciseVideoUrl02 = EncodedKeys.encLowerB;

        exerciseTitle03 = getResources().getString(R.string.z04);
        exerciseDesc03 = getResources().getString(R.string.Desc_z04);
        exerciseGifUrl03 = ExerciseImages.exerciseImageZ04;
        exerciseVideoUrl03 = EncodedKeys.encLowerC;

        exerciseTitle04 = getResources().getString(R.string.z15);
        exerciseDesc04 = getResources().getString(R.string.Desc_z15);
        exerciseGifUrl04 = ExerciseImages.exerciseImageZ15;
        exerciseVideoUrl04 = EncodedKeys.encLowerG;

        exerciseTitle05 = getResources().getString(R.string.z18);
        exerciseDesc05 = getResources().getString(R.string.Desc_z18);
        exerciseGifUrl05 = ExerciseImages.exerciseImageZ18;
        exerciseVideoUrl05 = EncodedKeys.encLowerH;

        exerciseTitle06 = getResources().getString(R.string.z33);
        exerciseDesc06 = getResources().getString(R.string.Desc_z33);
        exerciseGifUrl06 = ExerciseImages.exerciseImageZ33;
        exerciseVideoUrl06 = EncodedKeys.encLowerI;

        exerciseTitle07 = getResources().getString(R.string.z38);
        exerciseDesc07 = getResources().getString(R.string.Desc_z38);
        exerciseGifUrl07 = ExerciseImages.exerciseImageZ38;
        exerciseVideoUrl07 = EncodedKeys.encLowerJ;

        exerciseTitle08 = getResources().getString(R.string.z39);
        exerciseDesc08 = getResources().getString(R.string.Desc_z39);
        exerciseGifUrl08 = ExerciseImages.exerciseImageZ39;
        exerciseVideoUrl08 = EncodedKeys.encLowerK;

        // Slots 09 to 15 repeat slots 01 to 07 with the same resources, so row n+8 shows the same
        // exercise as row n for n from 1 to 7.
        exerciseTitle09 = getResources().getString(R.string.z02);
        exerciseDesc09 = getResources().getString(R.string.Desc_z02);
        exerciseGifUrl09 = ExerciseImages.exerciseImageZ02;
        exerciseVideoUrl09 = EncodedKeys.encLowerA;

        exerciseTitle10 = getResources().getString(R.string.z03);
        exerciseDesc10 = getResources().getString(R.string.Desc_z03);
        exerciseGifUrl10 = ExerciseImages.exerciseImageZ03;
        exerciseVideoUrl10 = EncodedKeys.encLowerB;

        exerciseTitle11 = getResources().getString(R.string.z04);
        exerciseDesc11 = getResources().getString(R.string.Desc_z04);
        exerciseGifUrl11 = ExerciseImages.exerciseImageZ04;
        exerciseVideoUrl11 = EncodedKeys.encLowerC;

        exerciseTitle12 = getResources().getString(R.string.z15);
        exerciseDesc12 = getResources().getString(R.string.Desc_z15);
        exerciseGifUrl12 = ExerciseImages.exerciseImageZ15;
        exerciseVideoUrl12 = EncodedKeys.encLowerG;

        exerciseTitle13 = getResources().getString(R.string.z18);
        exerciseDesc13 = getResources().getString(R.string.Desc_z18);
        exerciseGifUrl13 = ExerciseImages.exerciseImageZ18;
        exerciseVideoUrl13 = EncodedKeys.encLowerH;

        exerciseTitle14 = getResources().getString(R.string.z33);
        exerciseDesc14 = getResources().getString(R.string.Desc_z33);
        exerciseGifUrl14 = ExerciseImages.exerciseImageZ33;
        exerciseVideoUrl14 = EncodedKeys.encLowerI;

        exerciseTitle15 = getResources().getString(R.string.z38);
        exerciseDesc15 = getResources().getString(R.string.Desc_z38);
        exerciseGifUrl15 = ExerciseImages.exerciseImageZ38;
        exerciseVideoUrl15 = EncodedKeys.encLowerJ;

        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle01);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle02);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle03);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle04);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle05);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle06);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle07);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle08);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle09);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        // Glide.with(this) ties each image load to this activity's lifecycle; the loads run
        // asynchronously, so rows can appear before their images.
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGifUrl01).into(gif01);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGifUrl02).into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGifUrl03).into(gif03);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGifUrl04).into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGifUrl05).into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGifUrl06).into(gif06);
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGifUrl07).into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGifUrl08).into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGifUrl09).into(gif09);
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGifUrl10).into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGifUrl11).into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGifUrl12).into(gif12);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGifUrl13).into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGifUrl14).into(gif14);
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGifUrl15).into(gif15);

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

        // A row click sets paused and finished, which stops a running countdown on its next tick.
        // It then opens DetailActCls with the slot's title, description, image and video under the
        // keys "titulo", "desc", "gif" and "video".
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Because both flags are set, onPause saves no resume; after coming back, continue
        // restarts from the saved remaining time.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGifUrl01);
                intent.putExtra("video", exerciseVideoUrl01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", exerciseGifUrl02);
                intent.putExtra("video", exerciseVideoUrl02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", exerciseGifUrl03);
                intent.putExtra("video", exerciseVideoUrl03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", exerciseGifUrl04);
                intent.putExtra("video", exerciseVideoUrl04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", exerciseGifUrl05);
                intent.putExtra("video", exerciseVideoUrl05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", exerciseGifUrl06);
                intent.putExtra("video", exerciseVideoUrl06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", exerciseGifUrl07);
                intent.putExtra("video", exerciseVideoUrl07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", exerciseGifUrl08);
                intent.putExtra("video", exerciseVideoUrl08);
                startActivity(intent);
            }
        });
        // Rows 9 to 15 send the same extras as rows 1 to 7, since their slots hold the same
        // values.
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", exerciseGifUrl09);
                intent.putExtra("video", exerciseVideoUrl09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGifUrl10);
                intent.putExtra("video", exerciseVideoUrl10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGifUrl11);
                intent.putExtra("video", exerciseVideoUrl11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGifUrl12);
                intent.putExtra("video", exerciseVideoUrl12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGifUrl13);
                intent.putExtra("video", exerciseVideoUrl13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGifUrl14);
                intent.putExtra("video", exerciseVideoUrl14);
                startActivity(intent);
            }
        });
        // The last row works like the others, with slot 15, whose values match slot 07.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
paused = true;
finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGifUrl15);
                intent.putExtra("video", exerciseVideoUrl15);
                startActivity(intent);
            }

        });

        progressBar = findViewById(R.id.progressBar);
        // The bar is drawn turned 180 degrees, so as the value falls it shrinks toward the other
        // end.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
// The first tick clears this start text, so it shows only until the countdown begins.
statusText.setText(R.string.start);

        // init gets this activity as its context before any speak call can run.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);

        (findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Going through onBackPressed makes the close button set finished and open
                // Plan3Est as well.
                onBackPressed();
            }
        });
        (findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Only constructs MenuDialog with this activity; no flag changes, so a running
                // countdown keeps going.
                new MenuDialog(Dia06.this);
            }
        });
        (findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
// Only paused is set, so the timer stops on its next tick and onPause saves no resume; coming back
// needs a continue tap.
paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });

        // Uses the default shared preferences, which the "pito" and "voz" lookups read.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        (findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
// Stops the countdown while the dialog is up; dismissing the dialog does not restart it.
paused = true;
                new InfoDialog(Dia06.this); }
        });
        (findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // Also used to start the countdown for the first time. Repeated taps replace the
                // running timer instead of adding another.
                startCountdown();
            }
        });
        (findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The spoken cue happens even when no countdown is running; then the flag only
                // matters to onPause, and the next startCountdown clears it.
                if (preferences.getBoolean("voz", true))
                {
                    String nextExercise = Dia06.this.getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(nextExercise);
                }
                // A running timer stops on its next tick, and remainingMillis keeps the last
                // reported value for continue to resume from.
                paused = true;
            }
        });
        // Dia06 does not override onNewIntent, so this sends the launch intent to the inherited
        // implementation.
        onNewIntent(getIntent());
    }
}
