/*
 * Shows day 7 of a plan as a start screen. onCreate fills public static fields with the day's
 * settings and fifteen exercise entries, binds them to the layout, and wires each row to a detail
 * screen. The start button runs a countdown from remainingMillis. When it ends, it can beep and
 * speak the first exercise title, then opens ActFrags and closes the activities below. The flags
 * paused and leaving are shared by the click handlers, lifecycle methods and timer callbacks; they
 * decide whether a countdown stops at its next tick or skips its finish.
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
import android.view.Window;
import android.view.WindowManager;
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia07 extends AppCompatActivity {

    /**
     * dayNumber, exerciseSeconds and restSeconds are strings placed straight into text views. Each
     * onCreate overwrites all these statics, so they hold what the most recent creation stored.
     */
    public static String dayNumber;
    public static String exerciseSeconds;
    public static String restSeconds;
    public static int dayNameRes;


    /**
     * Resource ids, not text: they are passed to setText or setImageResource, which resolve them
     * against the app resources. plansRes and coachRes appear only in InfoDialog.
     */
    public static int routineTitleRes;
    public static int coachRes;
    public static int descriptionRes;
    public static int plansRes;
    public static int imageRes;


    /**
     * Shows the whole seconds left, rewritten on every tick.
     */
    private TextView timerText;

    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView timerLabel;

    /**
     * Driven by the tick value in hundreds of milliseconds, and set to 0 when the countdown
     * finishes.
     */
    private ProgressBar progressBar;

    /**
     * Created and initialised in onCreate. Used by startCountdown, the timer finish and the pause
     * button whenever the voz preference is on.
     */
    private SpeechHelper voiceSpeaker = null;
    /**
     * Assigned near the end of onCreate. It is read only in handlers and callbacks that run after
     * onCreate returns, so it is set by the time they use it.
     */
    private SharedPreferences preferences;
    /**
     * Set by the pause, info and edit buttons and by the exercise rows. While true, the next tick
     * cancels the timer and a pending finish does nothing. Only startCountdown clears it.
     */
    private boolean paused = false;
    /**
     * startCountdown cancels the previous timer before replacing this reference, and onPause
     * cancels it without clearing the reference.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown existed and was neither paused nor left. onResume
     * clears it as it restarts the countdown.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back, close and the exercise rows. It stops the timer at its next tick and blocks the
     * finish navigation, so leaving never also opens ActFrags.
     */
    private boolean leaving = false;
    /**
     * Overwritten on every tick, so the start button continues from the last tick rather than the
     * full time. For example, pausing after a tick of 6300 restarts a countdown of 6300 ms.
     */
    private long remainingMillis = 10000L; // Valor determinado para el primer inicio


    /**
     * Titles, descriptions, animation sources and video keys for the fifteen list entries,
     * numbered 1 to 15. The four fields with the same number describe one row and are sent
     * together as extras when that row is tapped.
     */
    public static String exercise1Title;
    public static String exercise2Title;
    public static String exercise3Title;
    public static String exercise4Title;
    public static String exercise5Title;
    public static String exercise6Title;
    public static String exercise7Title;
    public static String exercise8Title;
    public static String exercise9Title;
    public static String exercise10Title;
    public static String exercise11Title;
    public static String exercise12Title;
    public static String exercise13Title;
    public static String exercise14Title;
    public static String exercise15Title;

    public static String exercise1Desc;
    public static String exercise2Desc;
    public static String exercise3Desc;
    public static String exercise4Desc;
    public static String exercise5Desc;
    public static String exercise6Desc;
    public static String exercise7Desc;
    public static String exercise8Desc;
    public static String exercise9Desc;
    public static String exercise10Desc;
    public static String exercise11Desc;
    public static String exercise12Desc;
    public static String exercise13Desc;
    public static String exercise14Desc;
    public static String exercise15Desc;

    /**
     * Each is given to Glide as the row's animation source and also sent as the gif extra.
     */
    public static String exercise1Gif;
    public static String exercise2Gif;
    public static String exercise3Gif;
    public static String exercise4Gif;
    public static String exercise5Gif;
    public static String exercise6Gif;
    public static String exercise7Gif;
    public static String exercise8Gif;
    public static String exercise9Gif;
    public static String exercise10Gif;
    public static String exercise11Gif;
    public static String exercise12Gif;
    public static String exercise13Gif;
    public static String exercise14Gif;
    public static String exercise15Gif;

    /**
     * Only forwarded as the video extra; nothing else in this class reads them.
     */
    public static String exercise1Video;
    public static String exercise2Video;
    public static String exercise3Video;
    public static String exercise4Video;
    public static String exercise5Video;
    public static String exercise6Video;
    public static String exercise7Video;
    public static String exercise8Video;
    public static String exercise9Video;
    public static String exercise10Video;
    public static String exercise11Video;
    public static String exercise12Video;
    public static String exercise13Video;
    public static String exercise14Video;
    public static String exercise15Video;


    /**
     * Starts a fresh countdown from remainingMillis with a 100 ms tick interval. Both flags are
     * cleared first, so an earlier pause or exit does not stop the new timer's callbacks. The old
     * timer is cancelled so two timers never write to the same views and remainingMillis. When voz
     * is on, the start prompt is spoken on every start, including the automatic restart from
     * onResume.
     */
    private void startCountdown() {
        paused = false;
        leaving = false; // Para la navegación
        if (timer != null) {
            timer.cancel();
        }
        // An anonymous subclass overriding both callbacks; it reads and writes the activity's
        // fields directly.
        timer = new TickCountdownTimer(remainingMillis, 100L) {

            @Override
            public void onFinish() {
                // A pause or exit that lands after the last tick would otherwise still open the
                // next screen, so the flags are checked again here.
                if (paused || leaving) {
                    return;
                }
                // Both preferences default to true when the key has never been stored, so beep and
                // speech are on until the user turns them off.
                if (preferences.getBoolean("pito",true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz",true)) {

                    // Announces the title of the first list entry.
                    String text = exercise1Title;

                    voiceSpeaker.speak(text);
                }
                // Empties the bar, because the last tick can leave a small nonzero value such as
                // 1.
                progressBar.setProgress(0);


                //To next activity
                Intent intent = new Intent(Dia07.this, ActFrags.class);

                startActivity(intent);
                // Passing 0 for both animations switches screens with no transition.
                overridePendingTransition(0, 0);

                // Finishes this activity and the activities below it in the task that share its
                // affinity, so Back from the next screen does not return to this countdown.
                finishAffinity(); // Close all previous opened activities


            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and exit take effect only here: the flags are checked on each tick, so the
                // timer stops within one 100 ms interval, and remainingMillis keeps the previous
                // tick's value.
                if (paused || leaving) {
                    this.cancel();
                } else {
                    // Integer division truncates: a tick value of 9950 shows 9, and 999 shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerLabel.setText("");
                    // Converts to hundreds of milliseconds: 10000 gives 100 and 4570 gives 45, so
                    // the bar shows 100 only at the default full time.
                    int progress = (int) (millisUntilFinished / 100L);
                    progressBar.setProgress(progress);
                    // Stored after the views are updated, so a restart continues from the value
                    // last shown.
                    remainingMillis = millisUntilFinished;

                }

            }

        };
        timer.start();

        // Speaks after start(), so the countdown is already running while the prompt plays.
        if (preferences.getBoolean("voz", true)) {

            String text = getResources().getString(R.string.start2);

            voiceSpeaker.speak(text);
        }
    }

    /**
     * leaving is set first. That stops the running countdown at its next tick, skips its finish,
     * and keeps onPause from scheduling a restart. The close icon routes here as well. Finishing
     * and then starting Plan5Est replaces this screen instead of stacking the plan screen above
     * it.
     */
    @Override
    public void onBackPressed() {
        leaving = true;

        finish();
        startActivity(new Intent(Dia07.this, Plan5Est.class));
    }

    /**
     * The restart flag is computed before the cancel, so it records whether a live countdown
     * existed. A paused or left screen is not restarted, so after returning from a detail or
     * settings screen the user must press start again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !leaving;
        // The null check covers a pause before the start button was ever pressed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume without a new onPause does
        // not start the countdown a second time.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


    /**
     * Fills the static day and exercise data, binds it to the layout, wires every button, and
     * prepares the timer views and speech. No countdown starts here; only the start button or a
     * later onResume starts one.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below, which looks up views in this layout.
        setContentView(R.layout.activity_clase_est_planes);


        //Parámetros para todos los días
        dayNumber = "7";
        // Day-wide values. routineTitleRes and descriptionRes are also read by InfoDialog when it
        // is opened.
        dayNameRes = R.string.dia7;
        routineTitleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientob;
        plansRes = R.string.est_plans_05;
        imageRes = R.drawable.est_plans_05;


        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineTitleRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        //Parámetros específicos para cada día
        exerciseSeconds = "20";
        // Strings, not numbers: each is only set as text. The countdown length comes from
        // remainingMillis, not from these values.
        restSeconds = "15";


        // Each entry takes its title and description from a pair of string resources with matching
        // numbers, and its animation and video key from constants with the same number.
        exercise1Title = getResources().getString(R.string.est_27);
        exercise1Desc = getResources().getString(R.string.Desc_est_27);
        exercise1Gif = ExerciseImages.exerciseImage27;
        exercise1Video = EncodedKeys.encUpperQ;

        exercise2Title = getResources().getString(R.string.est_26);
        exercise2Desc = getResources().getString(R.string.Desc_est_26);
        exercise2Gif = ExerciseImages.exerciseImage26;
        exercise2Video = EncodedKeys.encUpperP;

        exercise3Title = getResources().getString(R.string.est_20);
        exercise3Desc = getResources().getString(R.string.Desc_est_20);
        exercise3Gif = ExerciseImages.exerciseImage20;
        exercise3Video = EncodedKeys.encUpperJ;

        exercise4Title = getResources().getString(R.string.est_19);
        exercise4Desc = getResources().getString(R.string.Desc_est_19);
        exercise4Gif = ExerciseImages.exerciseImage19;
        exercise4Video = EncodedKeys.encUpperI;

        exercise5Title = getResources().getString(R.string.est_11);
        exercise5Desc = getResources().getString(R.string.Desc_est_11);
        exercise5Gif = ExerciseImages.exerciseImage11;
        exercise5Video = EncodedKeys.encUpperA;

        exercise6Title = getResources().getString(R.string.est_10);
        exercise6Desc = getResources().getString(R.string.Desc_est_10);
        exercise6Gif = ExerciseImages.exerciseImage10;
        exercise6Video = EncodedKeys.encLowerZ;

        exercise7Title = getResources().getString(R.string.est_46);
        exercise7Desc = getResources().getString(R.string.Desc_est_46);
        exercise7Gif = ExerciseImages.exerciseImage46;
        exercise7Video = EncodedKeys.encLowerJ0;

        exercise8Title = getResources().getString(R.string.est_45);
        exercise8Desc = getResources().getString(R.string.Desc_est_45);
        exercise8Gif = ExerciseImages.exerciseImage45;
        exercise8Video = EncodedKeys.encLowerI0;

        exercise9Title = getResources().getString(R.string.est_30);
        exercise9Desc = getResources().getString(R.string.Desc_est_30);
        exercise9Gif = ExerciseImages.exerciseImage30;
        exercise9Video = EncodedKeys.encUpperT;


        // Entries 10 to 15 reuse the resources of entries 1 to 6 in the same order, so the list
        // shows those six exercises a second time.
        exercise10Title = getResources().getString(R.string.est_27);
        exercise10Desc = getResources().getString(R.string.Desc_est_27);
        exercise10Gif = ExerciseImages.exerciseImage27;
        exercise10Video = EncodedKeys.encUpperQ;


        exercise11Title = getResources().getString(R.string.est_26);
        exercise11Desc = getResources().getString(R.string.Desc_est_26);
        exercise11Gif = ExerciseImages.exerciseImage26;
        exercise11Video = EncodedKeys.encUpperP;


        exercise12Title = getResources().getString(R.string.est_20);
        exercise12Desc = getResources().getString(R.string.Desc_est_20);
        exercise12Gif = ExerciseImages.exerciseImage20;
        exercise12Video = EncodedKeys.encUpperJ;


        exercise13Title = getResources().getString(R.string.est_19);
        exercise13Desc = getResources().getString(R.string.Desc_est_19);
        exercise13Gif = ExerciseImages.exerciseImage19;
        exercise13Video = EncodedKeys.encUpperI;


        exercise14Title = getResources().getString(R.string.est_11);
        exercise14Desc = getResources().getString(R.string.Desc_est_11);
        exercise14Gif = ExerciseImages.exerciseImage11;
        exercise14Video = EncodedKeys.encUpperA;


        exercise15Title = getResources().getString(R.string.est_10);
        exercise15Desc = getResources().getString(R.string.Desc_est_10);
        exercise15Gif = ExerciseImages.exerciseImage10;
        exercise15Video = EncodedKeys.encLowerZ;


        ((TextView) findViewById(R.id.text01)).setText(exercise1Title);
        ((TextView) findViewById(R.id.text02)).setText(exercise2Title);
        ((TextView) findViewById(R.id.text03)).setText(exercise3Title);
        ((TextView) findViewById(R.id.text04)).setText(exercise4Title);
        ((TextView) findViewById(R.id.text05)).setText(exercise5Title);
        ((TextView) findViewById(R.id.text06)).setText(exercise6Title);
        ((TextView) findViewById(R.id.text07)).setText(exercise7Title);
        ((TextView) findViewById(R.id.text08)).setText(exercise8Title);
        ((TextView) findViewById(R.id.text09)).setText(exercise9Title);
        ((TextView) findViewById(R.id.text10)).setText(exercise10Title);
        ((TextView) findViewById(R.id.text11)).setText(exercise11Title);
        ((TextView) findViewById(R.id.text12)).setText(exercise12Title);
        ((TextView) findViewById(R.id.text13)).setText(exercise13Title);
        ((TextView) findViewById(R.id.text14)).setText(exercise14Title);
        ((TextView) findViewById(R.id.text15)).setText(exercise15Title);

        // Exercise animations
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) binds each load to this activity's lifecycle. Each of the fifteen rows
        // gets its own load following the same pattern.
        Glide.with(this)
                .load(exercise1Gif)
                .into(gif01);

        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(exercise2Gif)
                .into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(exercise3Gif)
                .into(gif03);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(exercise4Gif)
                .into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(exercise5Gif)
                .into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(exercise6Gif)
                .into(gif06);

        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(exercise7Gif)
                .into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(exercise8Gif)
                .into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(exercise9Gif)
                .into(gif09);

        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(exercise10Gif)
                .into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(exercise11Gif)
                .into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(exercise12Gif)
                .into(gif12);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(exercise13Gif)
                .into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(exercise14Gif)
                .into(gif14);

        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(exercise15Gif)
                .into(gif15);

        //TIEMPOS DINÁMICOS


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

        // Rows are looked up by id in the same layout. An id missing from it would give null and
        // throw at the first setOnClickListener on that row.
        LinearLayout layoutEj01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEj02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEj03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEj04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEj05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEj06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEj07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEj08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEj09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEj10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEj11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEj12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEj13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEj14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEj15 = (LinearLayout) findViewById(R.id.layoutEjer15);
        // Every row handler follows the same steps and differs only in which numbered fields it
        // sends.
        layoutEj01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the countdown stops at its next tick, does not open the
                // next screen, and is not restarted by onResume on return. Pressing start
                // continues from the time left.
                paused = true;
                leaving = true;
                // The extras use the keys titulo, desc, gif and video. This screen is not
                // finished, so it stays below the detail screen.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise1Title);
                intent.putExtra("desc", exercise1Desc);
                intent.putExtra("gif", exercise1Gif);
                intent.putExtra("video", exercise1Video);
                startActivity(intent);

            }
        });
        layoutEj02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise2Title);
                intent.putExtra("desc", exercise2Desc);
                intent.putExtra("gif", exercise2Gif);
                intent.putExtra("video", exercise2Video);
                startActivity(intent);

            }
        });
        layoutEj03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise3Title);
                intent.putExtra("desc", exercise3Desc);
                intent.putExtra("gif", exercise3Gif);
                intent.putExtra("video", exercise3Video);
                startActivity(intent);

            }
        });
        layoutEj04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise4Title);
                intent.putExtra("desc", exercise4Desc);
                intent.putExtra("gif", exercise4Gif);
                intent.putExtra("video", exercise4Video);
                startActivity(intent);

            }
        });
        layoutEj05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise5Title);
                intent.putExtra("desc", exercise5Desc);
                intent.putExtra("gif", exercise5Gif);
                intent.putExtra("video", exercise5Video);
                startActivity(intent);

            }
        });
        layoutEj06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise6Title);
                intent.putExtra("desc", exercise6Desc);
                intent.putExtra("gif", exercise6Gif);
                intent.putExtra("video", exercise6Video);

                startActivity(intent);

            }
        });

        // Same pattern as the first row, sending the seventh entry's fields.
        layoutEj07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise7Title);
                intent.putExtra("desc", exercise7Desc);
                intent.putExtra("gif", exercise7Gif);
                intent.putExtra("video", exercise7Video);
                startActivity(intent);

            }
        });
        layoutEj08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise8Title);
                intent.putExtra("desc", exercise8Desc);
                intent.putExtra("gif", exercise8Gif);
                intent.putExtra("video", exercise8Video);
                startActivity(intent);

            }
        });
        layoutEj09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise9Title);
                intent.putExtra("desc", exercise9Desc);
                intent.putExtra("gif", exercise9Gif);
                intent.putExtra("video", exercise9Video);
                startActivity(intent);

            }
        });
        layoutEj10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise10Title);
                intent.putExtra("desc", exercise10Desc);
                intent.putExtra("gif", exercise10Gif);
                intent.putExtra("video", exercise10Video);

                startActivity(intent);

            }
        });
        layoutEj11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise11Title);
                intent.putExtra("desc", exercise11Desc);
                intent.putExtra("gif", exercise11Gif);
                intent.putExtra("video", exercise11Video);
                startActivity(intent);

            }
        });
        layoutEj12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise12Title);
                intent.putExtra("desc", exercise12Desc);
                intent.putExtra("gif", exercise12Gif);
                intent.putExtra("video", exercise12Video);
                startActivity(intent);

            }
        });
        layoutEj13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise13Title);
                intent.putExtra("desc", exercise13Desc);
                intent.putExtra("gif", exercise13Gif);
                intent.putExtra("video", exercise13Video);
                startActivity(intent);

            }
        });
        layoutEj14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise14Title);
                intent.putExtra("desc", exercise14Desc);
                intent.putExtra("gif", exercise14Gif);
                intent.putExtra("video", exercise14Video);

                startActivity(intent);

            }
        });
        // The last row sends entry 15, which repeats entry 6.
        layoutEj15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise15Title);
                intent.putExtra("desc", exercise15Desc);
                intent.putExtra("gif", exercise15Gif);
                intent.putExtra("video", exercise15Video);
                startActivity(intent);

            }
        });


        // The bar is set up only after the listeners, but it is first touched by a tick, which can
        // only come after the start button is pressed.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its fill is drawn from the opposite side as
        // the tick value shrinks.
        progressBar.setRotation(180);

        timerText = (TextView) findViewById(R.id.timer);

        timerLabel = (TextView) findViewById(R.id.timer2);

        // The first tick replaces this prompt with an empty string.
        timerLabel.setText(R.string.start);

        // init receives this activity as its context before any speak call can run.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);


        ImageView close = (ImageView) findViewById(R.id.buttonClose);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the back handling, so the close icon also stops the countdown and opens
                // the plan screen.
                onBackPressed();
            }
        });

        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu leaves paused unchanged, so the countdown keeps running behind it.
                new MenuDialog(Dia07.this);
            }
        });

        ImageView buttonEdit = (ImageView) findViewById(R.id.buttonEditar);

        // Only paused is set, not leaving. The timer stops on its next tick, a due finish is
        // skipped, and onPause will not schedule a restart.
        buttonEdit.setOnClickListener(view -> {
            paused = true;
            Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
            startActivity(intent);

        });

        // Handlers and timer callbacks read this only after onCreate has returned, so assigning it
        // after the listeners are registered is enough.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is what stops the timer while the dialog is open. Dismissing the dialog
                // does not clear it, so start must be pressed again.
                paused = true;
                new InfoDialog(Dia07.this);
            }
        });

        ImageView start = (ImageView) findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts from the stored remaining time. Pressing this while a countdown is
                // already running cancels that timer before the new one starts.
                startCountdown();

            }
        });

        ImageView pause = (ImageView) findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause prompt is spoken whether or not a countdown is running.
                if (preferences.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);

                    voiceSpeaker.speak(text);
                }
                // Nothing is cancelled directly; the timer sees the flag on its next tick, at most
                // 100 ms later.
                paused = true;
            }
        });



        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // handler.
        onNewIntent(getIntent());


    }

    /**
     * Builds and shows the dialog entirely in its constructor, so creating an instance is all a
     * caller does. As a non-static inner class it needs an enclosing Dia07 and reads the outer
     * statics directly.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);

            // Window features must be requested before setContentView below.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);


            // The transparent background lets the layout's own shape show. Full width,
            // wrap-content height and bottom gravity place the dialog along the lower edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The content view must be set before the findViewById calls that follow. Their values
            // are the outer statics as they stand when the dialog is built.
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);


            // OK only dismisses, and setCancelable(true) also lets Back close the dialog. Neither
            // path clears paused.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown only after every text view is filled.
            dialog.show();
        }
    }


}
