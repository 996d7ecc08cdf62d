/*
 * Shows the day-24 screen of a stretching plan: it fills fifteen exercise rows from string
 * resources and ExerciseImages, runs a short spoken lead-in countdown and then hands off to
 * ActFrags. onCreate writes the day's data into public static fields, binds the views and wires
 * every button, and InfoDialog later reads those statics back. The countdown is steered by two
 * flags, paused and stopped, which buttons and lifecycle callbacks set and each timer tick checks,
 * plus remainingMillis, which carries the time left from one timer object to the next.
 * startCountdown is the one place a timer is created, so pausing works by cancelling and resuming
 * works by building a fresh timer from remainingMillis.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

import android.app.ActionBar;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Nothing is written to savedInstanceState; after recreation onCreate rebuilds everything from
 * resources, and remainingMillis starts again at its initial value.
 */
public class Dia24 extends AppCompatActivity {

    /**
     * Day and exercise data, set in onCreate. Each slot n has a title and description read from
     * string resources, an image value from ExerciseImages, and a value from EncodedKeys that is
     * forwarded as the "video" extra. exerciseSeconds and restSeconds are kept as strings and go
     * straight into TextViews through setText. Being static, these hold whatever the latest
     * onCreate of any Dia24 instance wrote, and InfoDialog reads them through the class name.
     */
    public static String dayNumber, exercise1Title, exercise1Desc, exercise1Gif, exercise1Video, exercise2Title, exercise2Desc, exercise2Gif, exercise2Video,
                  exercise3Title, exercise3Desc, exercise3Gif, exercise3Video, exercise4Title, exercise4Desc,exercise4Gif,exercise4Video,exercise5Title,
                  exercise5Desc, exercise5Gif, exercise5Video,exercise6Title, exercise6Desc, exercise6Gif,exercise6Video,exercise7Title,exercise7Desc,
                  exercise7Gif, exercise7Video,exercise8Title,exercise8Desc,exercise8Gif,exercise8Video,exercise9Title,exercise9Desc,exercise9Gif,exercise9Video,
                   exercise10Title,exercise10Desc,exercise10Gif,exercise10Video,exercise11Title,exercise11Desc,exercise11Gif,
                   exercise11Video,exercise12Title,exercise12Desc,exercise12Gif,exercise12Video,exercise13Title,exercise13Desc,exercise13Gif,
                   exercise13Video,exercise14Title,exercise14Desc,exercise14Gif,exercise14Video,exercise15Title,exercise15Desc,exercise15Gif,exercise15Video,
                    exerciseSeconds,restSeconds;
    /**
     * Resource ids from R rather than resolved text; setText(int) and setImageResource look them
     * up at display time. routineTitleRes and descriptionRes appear on the screen and in
     * InfoDialog, while planTitleRes and coachRes appear only in the dialog.
     */
    public static int imageRes, dayTitleRes, routineTitleRes, planTitleRes, descriptionRes, coachRes;
    /**
     * Assigned near the end of onCreate and written by the timer's onTick. No click is handled
     * until onCreate returns, so these views are set before any startCountdown can run.
     */
    private ProgressBar progressBar;
    private TextView timerText, subTimerText;
    /**
     * Created and initialised in onCreate. startCountdown, onFinish and the pause button call
     * speak on it without a null check, so it has to exist before any of them runs.
     */
    private SpeechHelper voice = null;
    /**
     * Read with getBoolean at each use rather than cached, so the value at that moment decides
     * whether sound or speech plays.
     */
    private SharedPreferences prefs;
    /**
     * paused is set by the pause, info, edit and row buttons; stopped is set by back and the rows.
     * A running timer treats either flag as a request to cancel itself at its next tick, and
     * onFinish checks them too, so setting one halts the lead-in without touching the timer
     * reference. Only startCountdown clears them.
     */
    private boolean paused = false, stopped = false;
    /**
     * The current timer, or null before the first start. startCountdown replaces it; onPause
     * cancels it but keeps the reference, and also uses it to tell whether a countdown was ever
     * started.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause and consumed in onResume, so a lead-in that was running when the screen was
     * hidden restarts by itself. It stays false when the user had already paused or stopped, so
     * those choices survive leaving the screen and coming back.
     */
    private boolean resumeCountdown = false;
    /**
     * Time left in the lead-in, 10000 ms at first. onTick overwrites it, so after a pause or
     * onPause the next startCountdown goes on from the last tick instead of from ten seconds. For
     * example, if the last tick before a pause reported 6300 ms, the next timer is built for 6300
     * ms.
     */
    private long remainingMillis = 10000;

    /**
     * Starts a new timer from remainingMillis and clears both flags first. If the flags were not
     * cleared, the new timer would cancel on its first tick. Each call builds a new timer object
     * and cancels any earlier one first.
     */
    private void startCountdown() {
        paused = false;
        stopped = false;
        if (timer != null) {
            // Cancelling before replacing keeps two timers from running at once. Tapping continuar
            // during a countdown would otherwise leave the old timer, whose flags are false, still
            // updating the same views and remainingMillis.
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check is how pause, stop and leaving by back or a row halt the countdown.
                // Removing it would let the timer keep ticking and overwrite remainingMillis after
                // a pause or while the info dialog is open.
                if (paused || stopped) {
                    cancel();
                    return;
                }
                // Whole seconds left, truncated: 7450 ms shows "7", and 999 ms shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start prompt that onCreate put there, once the count is under way.
                subTimerText.setText("");
                // Progress counts tenths of a second. 7450 ms gives 74, and the initial 10000 ms
                // gives 100.
                progressBar.setProgress((int) (millisUntilFinished / 100));
                // Saving on each tick is what lets a later startCountdown resume. A pause between
                // ticks loses only the time since the last tick.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Same guard as onTick. If the user paused or left just before the end, no sound
                // plays and the next screen does not open.
                if (paused || stopped) {
                    return;
                }
                // The "pito" and "voz" keys default to true, so both cues play when the user never
                // set them.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces exercise1Title, the first slot's name, as the lead-in ends.
                    String speechText = exercise1Title;
                    voice.speak(speechText);
                }
                // The last onTick can leave a non-zero value, for example 1 when 150 ms were left,
                // so this shows the bar as empty.
                progressBar.setProgress(0);
                // The intent carries no extras.
                Intent next = new Intent(Dia24.this, ActFrags.class);
                startActivity(next);
                // Zero for both animations makes the switch immediate.
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task that share its affinity, so
                // pressing back on ActFrags does not come back to this countdown.
                finishAffinity();
            }
        };
        timer.start();
        // The start cue is spoken right after the timer starts, on every call, including a restart
        // after a pause.
        if (prefs.getBoolean("voz", true)) {
            String speechText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.start2);
            voice.speak(speechText);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting stopped first means a timer still pending cancels at its next tick and its
        // onFinish does nothing, so leaving cannot be followed by a jump to ActFrags.
        stopped = true;
        // Instead of going back to whatever screen launched this one, it finishes and opens
        // Plan1Est explicitly; super.onBackPressed is not called.
        finish();
        Intent next = new Intent(Dia24.this, Plan1Est.class);
        startActivity(next);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        // The cancelled timer is not reused. onResume builds a new one from remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Reset first, so the flag answers only for the most recent onPause.
            resumeCountdown = false;
            // startCountdown also clears paused and stopped, which had to be false already for
            // resumeCountdown to be set.
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below. findViewById returns null for a
        // missing id, and the next call on that view throws.
        setContentView(zalvalin.backpainreliefexercises.straightposture.R.layout.activity_clase_est_planes);

        // Per-day values. InfoDialog reads them back through the class name.
        dayNumber = "24";
        dayTitleRes = zalvalin.backpainreliefexercises.straightposture.R.string.dia24;
        routineTitleRes = zalvalin.backpainreliefexercises.straightposture.R.string.espacio;
        coachRes = zalvalin.backpainreliefexercises.straightposture.R.string.est_reliefPain;
        descriptionRes = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_estiramientoa;
        planTitleRes = zalvalin.backpainreliefexercises.straightposture.R.string.est_plans_01;
        imageRes = zalvalin.backpainreliefexercises.straightposture.R.drawable.est_plans_01;

        ImageView image = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.image);
        image.setImageResource(imageRes);
        TextView title = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        title.setText(routineTitleRes);
        TextView desc = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.desc);
        desc.setText(descriptionRes);
        TextView day = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDia);
        day.setText(dayNumber);

        // In this class these only feed the secs rows and InfoDialog; the lead-in length comes
        // from remainingMillis instead.
        exerciseSeconds = "30"; // Cambiar esto dependiendo del tiempo al realizar cada ejercicio
        restSeconds = "15";    // cambiar este para el tiempo en descanso
        // Slots 1 to 7 hold seven different exercises, each built from a matching trio: the est_NN
        // title, the Desc_est_NN description and exerciseImageNN.
        exercise1Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_04);
        exercise1Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_04);
        exercise1Gif = ExerciseImages.exerciseImage04;
        // The video value is copied from EncodedKeys unchanged and only forwarded to DetailActCls.
        exercise1Video =  EncodedKeys.encLowerT;
        exercise2Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_05);
        exercise2Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_05);
        exercise2Gif = ExerciseImages.exerciseImage05;
        exercise2Video =  EncodedKeys.encLowerU;
        exercise3Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_30);
        exercise3Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_30);
        exercise3Gif = ExerciseImages.exerciseImage30;
        exercise3Video =  EncodedKeys.encUpperT;
        exercise4Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_39);
        exercise4Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_39);
        exercise4Gif = ExerciseImages.exerciseImage39;
        exercise4Video =  EncodedKeys.encLowerC0;
        exercise5Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_40);
        exercise5Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_40);
        exercise5Gif = ExerciseImages.exerciseImage40;
        exercise5Video =  EncodedKeys.encLowerD0;
        exercise6Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_50);
        exercise6Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_50);
        exercise6Gif = ExerciseImages.exerciseImage50;
        exercise6Video =  EncodedKeys.encLowerN0;
        exercise7Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_51);
        exercise7Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_51);
        exercise7Gif = ExerciseImages.exerciseImage51;
        exercise7Video =  EncodedKeys.encLowerO0;

        // Slots 8 to 14 repeat slots 1 to 7 in the same order, so the routine lists the seven
        // exercises twice. A change to one of the seven has to be made in both places.
        exercise8Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_04);
        exercise8Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_04);
        exercise8Gif = ExerciseImages.exerciseImage04;
        exercise8Video =  EncodedKeys.encLowerT;
        exercise9Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_05);
        exercise9Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_05);
        exercise9Gif = ExerciseImages.exerciseImage05;
        exercise9Video =  EncodedKeys.encLowerU;
        exercise10Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_30);
        exercise10Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_30);
        exercise10Gif = ExerciseImages.exerciseImage30;
        exercise10Video =  EncodedKeys.encUpperT;
        exercise11Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_39);
        exercise11Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_39);
        exercise11Gif = ExerciseImages.exerciseImage39;
        exercise11Video =  EncodedKeys.encLowerC0;
        exercise12Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_40);
        exercise12Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_40);
        exercise12Gif = ExerciseImages.exerciseImage40;
        exercise12Video =  EncodedKeys.encLowerD0;
        exercise13Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_50);
        exercise13Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_50);
        exercise13Gif = ExerciseImages.exerciseImage50;
        exercise13Video =  EncodedKeys.encLowerN0;
        exercise14Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_51);
        exercise14Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_51);
        exercise14Gif = ExerciseImages.exerciseImage51;
        exercise14Video =  EncodedKeys.encLowerO0;

        // Slot 15 repeats slot 1 once more, giving fifteen rows from seven exercises.
        exercise15Title = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_04);
        exercise15Desc =  getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_04);
        exercise15Gif = ExerciseImages.exerciseImage04;
        exercise15Video =  EncodedKeys.encLowerT;


        // Each textNN view gets the title of slot NN. The ids have to line up with the slots, or a
        // title shows in the wrong row.
        TextView eje1 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text01);
        eje1.setText(exercise1Title);
        TextView eje2 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text02);
        eje2.setText(exercise2Title);
        TextView eje3 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text03);
        eje3.setText(exercise3Title);
        TextView eje4 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text04);
        eje4.setText(exercise4Title);
        TextView eje5 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text05);
        eje5.setText(exercise5Title);
        TextView eje6 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text06);
        eje6.setText(exercise6Title);
        TextView eje7 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text07);
        eje7.setText(exercise7Title);
        TextView eje8 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text08);
        eje8.setText(exercise8Title);
        TextView eje9 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text09);
        eje9.setText(exercise9Title);
        TextView eje10 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text10);
        eje10.setText(exercise10Title);
        TextView eje11 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text11);
        eje11.setText(exercise11Title);
        TextView eje12 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text12);
        eje12.setText(exercise12Title);
        TextView eje13 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text13);
        eje13.setText(exercise13Title);
        TextView eje14 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text14);
        eje14.setText(exercise14Title);
        TextView eje15 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text15);
        eje15.setText(exercise15Title);

        // Glide loads each slot's image value into its GifImageView; Glide.with(this) ties the
        // loads to this activity's lifecycle.
        GifImageView gif1 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif01);
        Glide.with(this).load(exercise1Gif).into(gif1);
        GifImageView gif2 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(gif2);
        GifImageView gif3 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(gif3);
        GifImageView gif4 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(gif4);
        GifImageView gif5 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(gif5);
        GifImageView gif6 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(gif6);
        GifImageView gif7 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(gif7);
        GifImageView gif8 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(gif8);
        GifImageView gif9 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(gif9);
        GifImageView gif10 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gif10);
        GifImageView gif11 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gif11);
        GifImageView gif12 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gif12);
        GifImageView gif13 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gif13);
        GifImageView gif14 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gif14);
        GifImageView gif15 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gif15);

        // Every row shows the same exerciseSeconds string, "30", since one duration is set for the
        // whole day.
        TextView sec1 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs01);
        sec1.setText(exerciseSeconds);
        TextView sec2 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs02);
        sec2.setText(exerciseSeconds);
        TextView sec3 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs03);
        sec3.setText(exerciseSeconds);
        TextView sec4 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs04);
        sec4.setText(exerciseSeconds);
        TextView sec5 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs05);
        sec5.setText(exerciseSeconds);
        TextView sec6 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs06);
        sec6.setText(exerciseSeconds);
        TextView sec7 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs07);
        sec7.setText(exerciseSeconds);
        TextView sec8 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs08);
        sec8.setText(exerciseSeconds);
        TextView sec9 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs09);
        sec9.setText(exerciseSeconds);
        TextView sec10 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs10);
        sec10.setText(exerciseSeconds);
        TextView sec11 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs11);
        sec11.setText(exerciseSeconds);
        TextView sec12 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs12);
        sec12.setText(exerciseSeconds);
        TextView sec13 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs13);
        sec13.setText(exerciseSeconds);
        TextView sec14 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs14);
        sec14.setText(exerciseSeconds);
        TextView sec15 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs15);
        sec15.setText(exerciseSeconds);

        // The whole row container is the touch target for opening an exercise's details.
        LinearLayout ejercicio1 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer01);
        LinearLayout ejercicio2 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer02);
        LinearLayout ejercicio3 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer03);
        LinearLayout ejercicio4 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer04);
        LinearLayout ejercicio5 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer05);
        LinearLayout ejercicio6 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer06);
        LinearLayout ejercicio7 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer07);
        LinearLayout ejercicio8 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer08);
        LinearLayout ejercicio9 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer09);
        LinearLayout ejercicio10 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer10);
        LinearLayout ejercicio11 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer11);
        LinearLayout ejercicio12 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer12);
        LinearLayout ejercicio13 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer13);
        LinearLayout ejercicio14 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer14);
        LinearLayout ejercicio15 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer15);


        // A row tap sets both flags, so a running lead-in cancels itself. The onPause that follows
        // then leaves resumeCountdown false, so coming back from DetailActCls shows a halted
        // countdown until continuar is tapped. The extras use the keys titulo, desc, gif and
        // video, and the receiving activity has to read them under the same names.
        ejercicio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise1Title);
                desc.putExtra("desc", exercise1Desc);
                desc.putExtra("gif", exercise1Gif);
                desc.putExtra("video", exercise1Video);
                startActivity(desc);
            }
        });
        ejercicio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise2Title);
                desc.putExtra("desc", exercise2Desc);
                desc.putExtra("gif", exercise2Gif);
                desc.putExtra("video", exercise2Video);
                startActivity(desc);
            }
        });
        ejercicio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise3Title);
                desc.putExtra("desc", exercise3Desc);
                desc.putExtra("gif", exercise3Gif);
                desc.putExtra("video", exercise3Video);
                startActivity(desc);
            }
        });
        ejercicio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise4Title);
                desc.putExtra("desc", exercise4Desc);
                desc.putExtra("gif", exercise4Gif);
                desc.putExtra("video", exercise4Video);
                startActivity(desc);
            }
        });
        ejercicio5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise5Title);
                desc.putExtra("desc", exercise5Desc);
                desc.putExtra("gif", exercise5Gif);
                desc.putExtra("video", exercise5Video);
                startActivity(desc);
            }
        });
        ejercicio6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise6Title);
                desc.putExtra("desc", exercise6Desc);
                desc.putExtra("gif", exercise6Gif);
                desc.putExtra("video", exercise6Video);
                startActivity(desc);
            }
        });
        ejercicio7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise7Title);
                desc.putExtra("desc", exercise7Desc);
                desc.putExtra("gif", exercise7Gif);
                desc.putExtra("video", exercise7Video);
                startActivity(desc);
            }
        });
        // Rows 8 to 14 pass the repeated data of slots 1 to 7, so each opens the same details as
        // its twin above.
        ejercicio8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise8Title);
                desc.putExtra("desc", exercise8Desc);
                desc.putExtra("gif", exercise8Gif);
                desc.putExtra("video", exercise8Video);
                startActivity(desc);
            }
        });
        ejercicio9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise9Title);
                desc.putExtra("desc", exercise9Desc);
                desc.putExtra("gif", exercise9Gif);
                desc.putExtra("video", exercise9Video);
                startActivity(desc);
            }
        });
        ejercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise10Title);
                desc.putExtra("desc", exercise10Desc);
                desc.putExtra("gif", exercise10Gif);
                desc.putExtra("video", exercise10Video);
                startActivity(desc);
            }
        });
        ejercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise11Title);
                desc.putExtra("desc", exercise11Desc);
                desc.putExtra("gif", exercise11Gif);
                desc.putExtra("video", exercise11Video);
                startActivity(desc);
            }
        });
        ejercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise12Title);
                desc.putExtra("desc", exercise12Desc);
                desc.putExtra("gif", exercise12Gif);
                desc.putExtra("video", exercise12Video);
                startActivity(desc);
            }
        });
        ejercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise13Title);
                desc.putExtra("desc", exercise13Desc);
                desc.putExtra("gif", exercise13Gif);
                desc.putExtra("video", exercise13Video);
                startActivity(desc);
            }
        });
        ejercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise14Title);
                desc.putExtra("desc", exercise14Desc);
                desc.putExtra("gif", exercise14Gif);
                desc.putExtra("video", exercise14Video);
                startActivity(desc);
            }
        });

        // Same as the other rows, for slot 15, which carries slot 1's data.
        ejercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent desc = new Intent(getApplicationContext(), DetailActCls.class);
                desc.putExtra("titulo", exercise15Title);
                desc.putExtra("desc", exercise15Desc);
                desc.putExtra("gif", exercise15Gif);
                desc.putExtra("video", exercise15Video);
                startActivity(desc);
            }
        });


        progressBar = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, so its fill is anchored at the opposite end
        // from an unrotated bar.
        progressBar.setRotation(180);
        timerText = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);
        subTimerText = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer2);
        // Shows the start prompt until the first onTick replaces it with an empty string.
        subTimerText.setText(zalvalin.backpainreliefexercises.straightposture.R.string.start);
        // Created here, before any button can be tapped, because startCountdown and the pause
        // button speak through it.
        voice = new SpeechHelper();
        voice.init(this);

        ImageView close = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses onBackPressed, so it stops the countdown and goes to
                // Plan1Est in the same way.
                onBackPressed();
            }
        });
        ImageView settings = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonMenu);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MenuDialog gets this activity as its context. The flags are not touched, so an
                // active lead-in keeps running behind it.
                new MenuDialog(Dia24.this);
            }
        });
        ImageView editar = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here. That alone cancels the timer at its next tick and keeps
                // onPause from scheduling a resume.
                paused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });
        // Assigned after the listeners are attached but before onCreate returns, so it is ready
        // before any click handler or timer reads it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView info = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting paused halts a running lead-in at its next tick while the day's details
                // are shown; InfoDialog itself never touches the flags.
                paused = true;
                new InfoDialog(Dia24.this);
            }
        });
        ImageView skip = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // continuar starts the lead-in the first time and also resumes it after any pause
                // or row visit, going on from remainingMillis. It repeats the spoken start cue
                // each time.
                startCountdown();
            }
        });
        ImageView pausa = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken whenever "voz" is on, even if no countdown is running.
                if (prefs.getBoolean("voz", true)) {
                    String speechText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    voice.speak(speechText);
                }
                // Only the flag changes. The timer notices at its next tick and cancels, and
                // remainingMillis keeps its value from that last tick.
                paused = true;
            }
        });
        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * The constructor builds and shows a full-width dialog pinned to the bottom of the screen.
     * Callers create it only for that effect and keep no reference.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes it as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background drops the default dialog backdrop, leaving only what
            // the layout draws.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(zalvalin.backpainreliefexercises.straightposture.R.layout.dialog_info_planes_rutina);
            // Width fills the screen and height wraps the content.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = zalvalin.backpainreliefexercises.straightposture.R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textD = dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDia);
            // Values come from Dia24's static fields, so the dialog shows whatever the most recent
            // onCreate wrote.
            textD.setText(Dia24.dayNumber);
            TextView textP = dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPlanes);
            // setText with an int looks the id up as a string resource.
            textP.setText(Dia24.planTitleRes);
            TextView textR = dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textRutina);
            textR.setText(Dia24.routineTitleRes);
            TextView textDe = dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDesc);
            textDe.setText(Dia24.descriptionRes);
            TextView textTi = dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textTimeEx);
            // The two durations are the same strings as on the screen, "30" for exercise and "15"
            // for rest.
            textTi.setText(Dia24.exerciseSeconds);
            TextView textTiR = dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textTimeRest);
            textTiR.setText(Dia24.restSeconds);
            TextView textC = dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textCoach);
            textC.setText(Dia24.coachRes);
            Button ok = dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not clear paused, so a halted lead-in stays halted until
                    // continuar is tapped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


}
