/*
 * Shows one day's routine of fifteen exercises, with each exercise's title, animated image and
 * duration in a list. It also runs a ten-second start countdown; when that ends, it plays an
 * alert, speaks the first exercise's title and opens ActFrags. The routine data sits in public
 * static fields that onCreate overwrites, so the list, the info dialog and the detail launches all
 * read the same values. Two flags, paused and exitRequested, control the countdown: either one
 * makes the next tick cancel the timer and stops onFinish from navigating. startCountdown clears
 * both flags and rebuilds the timer from remainingMillis, and onPause and onResume use
 * resumeCountdown to stop and restart only a timer that was running.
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
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Opening the screen does not start the countdown. Only the continuar button starts it, or
 * onResume when onPause interrupted a running timer, so the display stays at its start prompt
 * until the user acts.
 */
public class Dia11 extends AppCompatActivity {

    /**
     * Filled by onTick with the time left in tenths of a second. A full 10000 ms start therefore
     * gives 100, and onFinish sets it to 0.
     */
    private ProgressBar progressBar;
    /**
     * timerText shows whole seconds left; statusText shows the start prompt until the first
     * running tick blanks it.
     */
    private TextView timerText, statusText;
    /**
     * Default shared preferences, read for "voz" (spoken prompts) and "pito" (alert sound), both
     * treated as true when unset. Assigned in onCreate before any button can be clicked, so
     * startCountdown and the pause button always find it set.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate. startCountdown, onFinish and the pause button speak
     * through it, and none of them can run before onCreate returns.
     */
    private SpeechHelper voiceGuide = null;

    /**
     * Set by the pause, info, edit and exercise-row buttons. While it is true, the next onTick
     * cancels the timer and onFinish returns without navigating. Only startCountdown sets it back
     * to false.
     */
    private boolean paused = false;
    /**
     * The timer that is running or last ran. Keeping it lets a new start or onPause cancel it, so
     * two timers never tick and finish at the same time.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by onPause only when a timer was running unpaused and no exit was requested; onResume
     * reads it, clears it and restarts the countdown.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when leaving through back, the close button or an exercise row. Like paused, it stops
     * the timer at the next tick, and onPause also reads it so the countdown is not restarted on
     * return.
     */
    private boolean exitRequested = false;
    /**
     * Time left in milliseconds, starting at ten seconds and updated on every running tick, so a
     * restart resumes from the last shown value. Example: if the last tick before a pause reported
     * 6350, the new timer counts down from 6350 and first shows "6" with progress 63.
     */
    private long remainingMillis = 10000L;
    /**
     * Day label and exercise and rest durations as display text. Being static, each onCreate
     * overwrites them for every reader, including InfoDialog.
     */
    public static String dayNumber, exerciseSecs, restSecs;
    /**
     * String and drawable resource ids for the header and the info dialog, set at the top of
     * onCreate.
     */
    public static int imageRes, routineRes, descRes, coachRes, titleRes, planesRes;
    /**
     * Titles of the fifteen exercises, read from string resources in onCreate. Slots 10 to 15
     * repeat the content of slots 1 to 6.
     */
    public static String exercise01Title, exercise02Title,exercise03Title,exercise04Title,exercise05Title,
            exercise06Title,exercise07Title,exercise08Title,exercise09Title,exercise10Title,
            exercise11Title,exercise12Title,exercise13Title,exercise14Title,exercise15Title;
    /**
     * Descriptions sent to the detail screen under the "desc" extra.
     */
    public static String exercise01Desc, exercise02Desc,exercise03Desc,exercise04Desc,exercise05Desc,
            exercise06Desc,exercise07Desc,exercise08Desc,exercise09Desc,exercise10Desc,
            exercise11Desc,exercise12Desc,exercise13Desc,exercise14Desc,exercise15Desc;
    /**
     * Image sources taken from ExerciseImages, loaded by Glide into the list and sent under the
     * "gif" extra.
     */
    public static String exercise01Gif, exercise02Gif,exercise03Gif,exercise04Gif,exercise05Gif,
            exercise06Gif,exercise07Gif,exercise08Gif,exercise09Gif,exercise10Gif,
            exercise11Gif,exercise12Gif,exercise13Gif,exercise14Gif,exercise15Gif;
    /**
     * Keys taken from EncodedKeys and sent unchanged to the detail screen under the "video" extra.
     */
    public static String exercise01Video, exercise02Video,exercise03Video,exercise04Video,exercise05Video,
            exercise06Video,exercise07Video,exercise08Video,exercise09Video,exercise10Video,
            exercise11Video,exercise12Video,exercise13Video,exercise14Video,exercise15Video;

    /**
     * Starts or resumes the countdown from remainingMillis. Both stop flags are cleared first;
     * otherwise the new timer's first tick would cancel it at once.
     */
    private void startCountdown() {
        paused = false;
        exitRequested = false;

        // Built with the time left and 100L. onTick divides by 100 to turn milliseconds into the
        // progress value.
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100L) {
            @Override
            public void onFinish() {
                // A pause or exit that came after the last tick must not open the next screen, so
                // the callback does nothing then and remainingMillis keeps the last tick's value.
                if (paused || exitRequested) {
                    return;
                }
                // Alert sound plays unless "pito" is stored as false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // Announces the first exercise by its title as the routine begins.
                if (prefs.getBoolean("voz", true)) {
                    String finTrain = exercise01Title;
                    voiceGuide.speak(finTrain);
                }

                // Empties the bar before the screen changes, since the last tick usually leaves a
                // small value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia11.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so Back from ActFrags does not return to this countdown.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Running case. Example: 7350 ms left shows "7" and sets progress 73; the division
                // truncates, so the text shows 0 during the final second.
                if (!paused && !exitRequested) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Stored only while running, so a pause keeps the value from the last tick
                    // before it.
                    remainingMillis = millisUntilFinished;
                } else {
                    // Pausing works here: the buttons only set flags, and the timer cancels itself
                    // from inside its next tick, so up to one more tick interval passes first.
                    cancel();
                }
            }
        };
        // Cancels the previous timer so that repeated continuar presses leave no older timer that
        // could also call onFinish and open ActFrags a second time.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        // The spoken start prompt comes after the timer has started, so speech does not delay the
        // first tick.
        if (prefs.getBoolean("voz", true)) {
            String continuart = this.getResources().getString(R.string.start2);
            voiceGuide.speak(continuart);
        }
    }

    /**
     * Used by the system Back action and the close button. exitRequested stops the timer and
     * blocks onFinish; then this screen finishes and Plan5Est opens.
     */
    @Override
    public void onBackPressed() {
        exitRequested = true;
        finish();
        startActivity(new Intent(Dia11.this, Plan5Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = countdown != null && !paused && !exitRequested;
        // Cancels even a paused timer, because a paused timer keeps running until its next tick
        // cancels it.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only what onPause found running. The flag is cleared first so that a later
        // resume does not restart it again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Fills the static routine data, then the list views, then wires every button. prefs is
     * assigned after the listeners that use it, which works because no click can be handled before
     * onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header data shared with InfoDialog through the static fields.
        dayNumber                       = "11";
        titleRes                        = R.string.dia11;
        routineRes                      = R.string.espacio;
        coachRes                        = R.string.est_reliefPain;
        descRes                         = R.string.Desc_estiramientob;
        planesRes                       = R.string.est_plans_05;
        imageRes                        = R.drawable.est_plans_05;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);
        // Display text only, shown on every row and in the info dialog. The countdown never reads
        // these and always starts from remainingMillis.
        exerciseSecs                    = "20";
        restSecs                        = "15";

        // Each exercise takes its title and description from resources, its image from
        // ExerciseImages and its video key from EncodedKeys, in that order.
        exercise01Title                 = this.getResources().getString(R.string.est_10);
        exercise01Desc                  = this.getResources().getString(R.string.Desc_est_10);
        exercise01Gif                   = ExerciseImages.exerciseImage10;
        exercise01Video                 = EncodedKeys.encLowerZ;//1
        exercise02Title                 = this.getResources().getString(R.string.est_11);
        exercise02Desc                  = this.getResources().getString(R.string.Desc_est_11);
        exercise02Gif                   = ExerciseImages.exerciseImage11;
        exercise02Video                 = EncodedKeys.encUpperA;//2
        exercise03Title                 = this.getResources().getString(R.string.est_19);
        exercise03Desc                  = this.getResources().getString(R.string.Desc_est_19);
        exercise03Gif                   = ExerciseImages.exerciseImage19;
        exercise03Video                 = EncodedKeys.encUpperI;//3
        exercise04Title                 = this.getResources().getString(R.string.est_20);
        exercise04Desc                  = this.getResources().getString(R.string.Desc_est_20);
        exercise04Gif                   = ExerciseImages.exerciseImage20;
        exercise04Video                 = EncodedKeys.encUpperJ;//4
        exercise05Title                 = this.getResources().getString(R.string.est_26);
        exercise05Desc                  = this.getResources().getString(R.string.Desc_est_26);
        exercise05Gif                   = ExerciseImages.exerciseImage26;
        exercise05Video                 = EncodedKeys.encUpperP;//5
        exercise06Title                 = this.getResources().getString(R.string.est_27);
        exercise06Desc                  = this.getResources().getString(R.string.Desc_est_27);
        exercise06Gif                   = ExerciseImages.exerciseImage27;
        exercise06Video                 = EncodedKeys.encUpperQ;//6
        exercise07Title                 = this.getResources().getString(R.string.est_30);
        exercise07Desc                  = this.getResources().getString(R.string.Desc_est_30);
        exercise07Gif                   = ExerciseImages.exerciseImage30;
        exercise07Video                 = EncodedKeys.encUpperT;//7
        exercise08Title                 = this.getResources().getString(R.string.est_45);
        exercise08Desc                  = this.getResources().getString(R.string.Desc_est_45);
        exercise08Gif                   = ExerciseImages.exerciseImage45;
        exercise08Video                 = EncodedKeys.encLowerI0;//8
        exercise09Title                 = this.getResources().getString(R.string.est_46);
        exercise09Desc                  = this.getResources().getString(R.string.Desc_est_46);
        exercise09Gif                   = ExerciseImages.exerciseImage46;
        exercise09Video                 = EncodedKeys.encLowerJ0;//9
        // Exercises 10 to 15 reuse the resources of exercises 1 to 6 in the same order, so after
        // exercise 9 the list runs those six a second time.
        exercise10Title                 = this.getResources().getString(R.string.est_10);
        exercise10Desc                  = this.getResources().getString(R.string.Desc_est_10);
        exercise10Gif                   = ExerciseImages.exerciseImage10;
        exercise10Video                 = EncodedKeys.encLowerZ;//10
        exercise11Title                 = this.getResources().getString(R.string.est_11);
        exercise11Desc                  = this.getResources().getString(R.string.Desc_est_11);
        exercise11Gif                   = ExerciseImages.exerciseImage11;
        exercise11Video                 = EncodedKeys.encUpperA;//11
        exercise12Title                 = this.getResources().getString(R.string.est_19);
        exercise12Desc                  = this.getResources().getString(R.string.Desc_est_19);
        exercise12Gif                   = ExerciseImages.exerciseImage19;
        exercise12Video                 = EncodedKeys.encUpperI;//12
        exercise13Title                 = this.getResources().getString(R.string.est_20);
        exercise13Desc                  = this.getResources().getString(R.string.Desc_est_20);
        exercise13Gif                   = ExerciseImages.exerciseImage20;
        exercise13Video                 = EncodedKeys.encUpperJ;//13
        exercise14Title                 = this.getResources().getString(R.string.est_26);
        exercise14Desc                  = this.getResources().getString(R.string.Desc_est_26);
        exercise14Gif                   = ExerciseImages.exerciseImage26;
        exercise14Video                 = EncodedKeys.encUpperP;//14
        exercise15Title                 = this.getResources().getString(R.string.est_27);
        exercise15Desc                  = this.getResources().getString(R.string.Desc_est_27);
        exercise15Gif                   = ExerciseImages.exerciseImage27;
        exercise15Video                 = EncodedKeys.encUpperQ;//15

        ((TextView) findViewById(R.id.text01)).setText(exercise01Title);
        ((TextView) findViewById(R.id.text02)).setText(exercise02Title);
        ((TextView) findViewById(R.id.text03)).setText(exercise03Title);
        ((TextView) findViewById(R.id.text04)).setText(exercise04Title);
        ((TextView) findViewById(R.id.text05)).setText(exercise05Title);
        ((TextView) findViewById(R.id.text06)).setText(exercise06Title);
        ((TextView) findViewById(R.id.text07)).setText(exercise07Title);
        ((TextView) findViewById(R.id.text08)).setText(exercise08Title);
        ((TextView) findViewById(R.id.text09)).setText(exercise09Title);
        ((TextView) findViewById(R.id.text10)).setText(exercise10Title);
        ((TextView) findViewById(R.id.text11)).setText(exercise11Title);
        ((TextView) findViewById(R.id.text12)).setText(exercise12Title);
        ((TextView) findViewById(R.id.text13)).setText(exercise13Title);
        ((TextView) findViewById(R.id.text14)).setText(exercise14Title);
        ((TextView) findViewById(R.id.text15)).setText(exercise15Title);

        // Glide.with(this) ties each load to this activity's lifecycle, so loads stop when the
        // activity is destroyed.
        GifImageView gifExercise01 = findViewById(R.id.gif01);
        Glide.with(this).load(exercise01Gif).into(gifExercise01);
        GifImageView gifExercise02 = findViewById(R.id.gif02);
        Glide.with(this).load(exercise02Gif).into(gifExercise02);
        GifImageView gifExercise03 = findViewById(R.id.gif03);
        Glide.with(this).load(exercise03Gif).into(gifExercise03);
        GifImageView gifExercise04 = findViewById(R.id.gif04);
        Glide.with(this).load(exercise04Gif).into(gifExercise04);
        GifImageView gifExercise05 = findViewById(R.id.gif05);
        Glide.with(this).load(exercise05Gif).into(gifExercise05);
        GifImageView gifExercise06 = findViewById(R.id.gif06);
        Glide.with(this).load(exercise06Gif).into(gifExercise06);
        GifImageView gifExercise07 = findViewById(R.id.gif07);
        Glide.with(this).load(exercise07Gif).into(gifExercise07);
        GifImageView gifExercise08 = findViewById(R.id.gif08);
        Glide.with(this).load(exercise08Gif).into(gifExercise08);
        GifImageView gifExercise09 = findViewById(R.id.gif09);
        Glide.with(this).load(exercise09Gif).into(gifExercise09);
        GifImageView gifExercise10 = findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gifExercise10);
        GifImageView gifExercise11 = findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gifExercise11);
        GifImageView gifExercise12 = findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gifExercise12);
        GifImageView gifExercise13 = findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gifExercise13);
        GifImageView gifExercise14 = findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gifExercise14);
        GifImageView gifExercise15 = findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gifExercise15);

        ((TextView) findViewById(R.id.secs01)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs11)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseSecs);

        // Row containers; clicking one opens that exercise's details.
        LinearLayout layoutExercise01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutExercise02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutExercise03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutExercise04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutExercise05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutExercise06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutExercise07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutExercise08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutExercise09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutExercise10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutExercise11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutExercise12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutExercise13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutExercise14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutExercise15 = findViewById(R.id.layoutEjer15);

        // Opening details stops the countdown. Both flags are set, so the next tick cancels the
        // timer and onFinish cannot navigate. onPause then sees exitRequested and leaves
        // resumeCountdown false, so on return the timer stays stopped until continuar. The detail
        // screen receives the four values under "titulo", "desc", "gif" and "video".
        layoutExercise01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise01Title);
                openGif.putExtra("desc", exercise01Desc);
                openGif.putExtra("gif", exercise01Gif);
                openGif.putExtra("video", exercise01Video);
                startActivity(openGif);
            }
        });
        // Same as row 1 with exercise 2's fields. The fifteen listeners differ only in which
        // static fields they send.
        layoutExercise02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise02Title);
                openGif.putExtra("desc", exercise02Desc);
                openGif.putExtra("gif", exercise02Gif);
                openGif.putExtra("video", exercise02Video);
                startActivity(openGif);
            }
        });
        layoutExercise03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise03Title);
                openGif.putExtra("desc", exercise03Desc);
                openGif.putExtra("gif", exercise03Gif);
                openGif.putExtra("video", exercise03Video);
                startActivity(openGif);
            }
        });
        layoutExercise04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise04Title);
                openGif.putExtra("desc", exercise04Desc);
                openGif.putExtra("gif", exercise04Gif);
                openGif.putExtra("video", exercise04Video);
                startActivity(openGif);
            }
        });
        layoutExercise05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise05Title);
                openGif.putExtra("desc", exercise05Desc);
                openGif.putExtra("gif", exercise05Gif);
                openGif.putExtra("video", exercise05Video);
                startActivity(openGif);
            }
        });
        layoutExercise06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise06Title);
                openGif.putExtra("desc", exercise06Desc);
                openGif.putExtra("gif", exercise06Gif);
                openGif.putExtra("video", exercise06Video);
                startActivity(openGif);
            }
        });
        layoutExercise07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise07Title);
                openGif.putExtra("desc", exercise07Desc);
                openGif.putExtra("gif", exercise07Gif);
                openGif.putExtra("video", exercise07Video);
                startActivity(openGif);
            }
        });
        layoutExercise08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise08Title);
                openGif.putExtra("desc", exercise08Desc);
                openGif.putExtra("gif", exercise08Gif);
                openGif.putExtra("video", exercise08Video);
                startActivity(openGif);
            }
        });
        layoutExercise09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise09Title);
                openGif.putExtra("desc", exercise09Desc);
                openGif.putExtra("gif", exercise09Gif);
                openGif.putExtra("video", exercise09Video);
                startActivity(openGif);
            }
        });
        // Row 10 holds exercise 1's content, so it opens the same details as row 1.
        layoutExercise10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise10Title);
                openGif.putExtra("desc", exercise10Desc);
                openGif.putExtra("gif", exercise10Gif);
                openGif.putExtra("video", exercise10Video);
                startActivity(openGif);
            }
        });
        layoutExercise11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise11Title);
                openGif.putExtra("desc", exercise11Desc);
                openGif.putExtra("gif", exercise11Gif);
                openGif.putExtra("video", exercise11Video);
                startActivity(openGif);
            }
        });
        layoutExercise12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise12Title);
                openGif.putExtra("desc", exercise12Desc);
                openGif.putExtra("gif", exercise12Gif);
                openGif.putExtra("video", exercise12Video);
                startActivity(openGif);
            }
        });
        layoutExercise13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise13Title);
                openGif.putExtra("desc", exercise13Desc);
                openGif.putExtra("gif", exercise13Gif);
                openGif.putExtra("video", exercise13Video);
                startActivity(openGif);
            }
        });
        layoutExercise14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise14Title);
                openGif.putExtra("desc", exercise14Desc);
                openGif.putExtra("gif", exercise14Gif);
                openGif.putExtra("video", exercise14Video);
                startActivity(openGif);
            }
        });
        // Last row; exercise 15 holds exercise 6's content, so it opens the same details as row 6.
        layoutExercise15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exitRequested = true;
                Intent openGif = new Intent(getApplicationContext(), DetailActCls.class);
                openGif.putExtra("titulo", exercise15Title);
                openGif.putExtra("desc", exercise15Desc);
                openGif.putExtra("gif", exercise15Gif);
                openGif.putExtra("video", exercise15Video);
                startActivity(openGif);
            }
        });

        // Looked up after the listeners, which is fine because onTick and onFinish can only run
        // once a click or onResume starts the timer.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn flipped and empties toward the opposite end from
        // an unrotated bar.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        statusText = (TextView) findViewById(R.id.timer2);
        // Start prompt, cleared by the first running tick.
        statusText.setText(R.string.start);

        // Initialised with this activity as the context before any prompt can be spoken.
        voiceGuide = new SpeechHelper();
        voiceGuide.init(Dia11.this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button behaves exactly like Back.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the menu does not touch paused, so a running countdown keeps going
                // behind it.
                new MenuDialog(Dia11.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set. onPause then sees paused and leaves resumeCountdown false,
                // so the timer stays stopped after returning from settings.
                paused = true;
                startActivity(new Intent((getApplication()), UserSettingsActivity.class));
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not pause the activity, so the flag alone stops the timer at its
                // next tick; the time left is kept for continuar.
                paused = true;
                new InfoDialog(Dia11.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First start, or resume after any pause, from remainingMillis.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spoken pause prompt, unless "voz" is stored as false.
                if (prefs.getBoolean("voz", true)) {
                    String pauser = Dia11.this.getResources().getString(R.string.sn_pause);
                    voiceGuide.speak(pauser);
                }
                // Only flags the pause; the timer cancels itself at its next tick.
                paused = true;
            }
        });

        //--------------- handle incoming intent --------------
        Intent t = getIntent();
        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(t);
    }

    /**
     * Inner class whose constructor builds and shows the routine info dialog from the static
     * fields. The created object is not kept by the caller.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a touch outside also dismisses it.
            dialog.setCancelable(true);
            // Transparent window background, so only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width with height wrapped to content, placed at the bottom with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSecs);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSecs);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);
            // OK only dismisses the dialog. The countdown stays stopped, since the info button set
            // paused, until continuar is pressed.
            Button buttonAceptar = dialog.findViewById(R.id.buttonOk);
            buttonAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
