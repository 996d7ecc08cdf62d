/*
 * Builds the day-10 screen of a stretching plan: onCreate fills public static fields with fifteen
 * exercises (title, description, gif source, video key) plus summary values, shows them as
 * tappable rows and wires the toolbar buttons. A ten-second lead-in countdown, started from the
 * continue button, drives a seconds label and a progress bar; when it runs out it may beep and
 * speak the first exercise's title, then opens ActFrags and calls finishAffinity. The paused and
 * leaving flags are read by every timer callback: once either is set, the next tick cancels the
 * timer, and remainingMillis keeps the time left so startCountdown can go on from there. onPause
 * and onResume use resumeCountdown to carry a running countdown across the screen being hidden.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Activity for one plan day; its static fields are written in onCreate and read by InfoDialog, so
 * a dialog built before onCreate has run would show unset values.
 */
public class Dia10 extends AppCompatActivity {

    /**
     * Shows whole seconds left, truncated, e.g. 7,900 ms left shows "7".
     */
    private TextView timerView;
    /**
     * Holds the start prompt set in onCreate until the first tick clears it.
     */
    private TextView statusView;
    /**
     * Fed remainingMillis / 100 on each tick, so it reads 100 at 10,000 ms and 0 at the end.
     */
    private ProgressBar progressBar;
    /**
     * Assigned late in onCreate; only callbacks that run after onCreate read it, so it is set
     * whenever startCountdown uses it.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate before any path that can call speak.
     */
    private SpeechHelper voiceHelper = null;
    /**
     * Set by the pause, info, settings and row buttons; checked on every tick and in onFinish, and
     * cleared only by startCountdown.
     */
    private boolean paused = false;
    /**
     * At most one live timer: startCountdown cancels the previous one before replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was actually running, consumed once in onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the user is going to another screen; like paused it stops the timer, and it also
     * keeps onPause from scheduling a restart.
     */
    private boolean leaving = false;
    /**
     * Time left in the lead-in, starting at 10,000 ms; each tick overwrites it, so a restart
     * continues from the last tick rather than from ten seconds.
     */
    private long remainingMillis = 10000;

    /**
     * Resource ids for the summary shown on this screen and in InfoDialog; being static they hold
     * the last values any instance wrote.
     */
    public static int planesRes, routineRes, descRes, coachRes;
    public static int imageRes, dayRes;
    /**
     * Fifteen exercise slots; slot order is display order, and row N opens slot N.
     */
    public static String exercise01Title, exercise02Title, exercise03Title, exercise04Title, exercise05Title, exercise06Title, exercise07Title, exercise08Title, exercise09Title, exercise10Title, exercise11Title, exercise12Title, exercise13Title, exercise14Title, exercise15Title;
    public static String exercise01Desc, exercise02Desc, exercise03Desc, exercise04Desc, exercise05Desc, exercise06Desc, exercise07Desc, exercise08Desc, exercise09Desc, exercise10Desc, exercise11Desc, exercise12Desc, exercise13Desc, exercise14Desc, exercise15Desc;
    public static String exercise01Gif, exercise02Gif, exercise03Gif, exercise04Gif, exercise05Gif, exercise06Gif, exercise07Gif, exercise08Gif, exercise09Gif, exercise10Gif, exercise11Gif, exercise12Gif, exercise13Gif, exercise14Gif, exercise15Gif;
    public static String exercise01Video, exercise02Video, exercise03Video, exercise04Video, exercise05Video, exercise06Video, exercise07Video, exercise08Video, exercise09Video, exercise10Video, exercise11Video, exercise12Video, exercise13Video, exercise14Video, exercise15Video;
    /**
     * Kept as strings because they go straight into TextViews: exercise and rest seconds per
     * exercise.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;

    /**
     * Bottom-sheet dialog that shows the day's summary from the static fields and closes on its OK
     * button; building an instance shows it at once.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // Final so the OK listener can capture it and dismiss this dialog.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // -1 and -2 are the layout constants for match-parent and wrap-content: full screen
            // width, height fitted to the content.
            dialog.getWindow().setLayout(-1, -2);
            // Enter and exit animation comes from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom of the screen, together with the full width set above.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                // Dismissing only closes the dialog; it does not restart a countdown that the info
                // button paused.
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every text and window attribute is in place.
            dialog.show();
        }
    }

    /**
     * Starts or resumes the lead-in from remainingMillis, with a tick every 100 ms. Clearing both
     * flags first matters: the new timer's callbacks read them, and a leftover true would cancel
     * it on its first tick. Called by the continue button and by onResume.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        long millis = remainingMillis;
        // Cancelling the old timer keeps two timers from writing the label and remainingMillis at
        // once, e.g. when continue is tapped twice.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onFinish() {
                // A timer that ran out after a pause or a move to another screen must not launch
                // the next screen.
                if (paused || leaving) {
                    return;
                }
                // "pito" and "voz" both default to true, so beep and speech are on until the
                // settings store false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise, the one the routine opens with.
                    String textToSpeak = Dia10.exercise01Title;
                    voiceHelper.speak(textToSpeak);
                }
                // Clears the bar before leaving, since the last tick may not have reached zero.
                progressBar.setProgress(0);

                Intent myIntent = new Intent(Dia10.this, ActFrags.class);
                startActivity(myIntent);
                // Zero for both animations switches to ActFrags with no transition.
                overridePendingTransition(0, 0);

                // Closes this activity and the ones below it in the task that share its affinity,
                // so back from ActFrags doesn't return here.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    // Cancelling from inside the tick stops the timer; remainingMillis still holds
                    // the last value seen before the flag was set, which is where continue
                    // resumes.
                    cancel();
                } else {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    statusView.setText("");
                    // E.g. 4,350 ms left gives progress 43 of the 100 that a full 10,000 ms
                    // lead-in maps to.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved on every tick so pause, onPause and the continue button all restart
                    // from the latest time.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();
        // Spoken after the timer starts, so the countdown runs while the prompt plays.
        if (prefs.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.start2);
            voiceHelper.speak(textToSpeak);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so any tick or onFinish still pending on the old timer exits without
        // launching ActFrags.
        leaving = true;
        finish();
        // Back goes explicitly to the plan's day list rather than relying on whatever is below in
        // the stack.
        startActivity(new Intent(this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that was running when the screen was hidden restarts here; a fresh
        // launch has the flag false and waits for continue.
        if (resumeCountdown) {
            // Cleared before restarting so a later resume without a new onPause doesn't start it
            // again.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed, which also avoids recreating the activity and losing the countdown
        // state on rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // RUTINA RESUMEN
        dayNumber = "10";
        // Summary values are written to the static fields before the views and InfoDialog read
        // them.
        dayRes = R.string.dia10;
        // The title shows the espacio string resource.
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Every row shows the same exercise time; rest time appears only in InfoDialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // EJERCICIOS
        {
            // Each block fills one slot; the slot order, not the resource numbering, decides the
            // list order, so slot 01 holds resource 10 here.
            exercise01Title = getResources().getString(R.string.est_10);
            exercise01Desc = getResources().getString(R.string.Desc_est_10);
            exercise01Gif = ExerciseImages.exerciseImage10;
            // The video key comes from EncodedKeys as is and is passed unchanged to the detail
            // screen.
            exercise01Video = EncodedKeys.encLowerZ;
        }
        {
            exercise02Title = getResources().getString(R.string.est_11);
            exercise02Desc = getResources().getString(R.string.Desc_est_11);
            exercise02Gif = ExerciseImages.exerciseImage11;
            exercise02Video = EncodedKeys.encUpperA;
        }
        {
            // Slot 03 takes resource 06; slots and resources are paired one block at a time, so
            // reordering means moving a whole block.
            exercise03Title = getResources().getString(R.string.est_06);
            exercise03Desc = getResources().getString(R.string.Desc_est_06);
            exercise03Gif = ExerciseImages.exerciseImage06;
            exercise03Video = EncodedKeys.encLowerV;
        }
        {
            exercise04Title = getResources().getString(R.string.est_04);
            exercise04Desc = getResources().getString(R.string.Desc_est_04);
            exercise04Gif = ExerciseImages.exerciseImage04;
            exercise04Video = EncodedKeys.encLowerT;
        }
        {
            exercise05Title = getResources().getString(R.string.est_23);
            exercise05Desc = getResources().getString(R.string.Desc_est_23);
            exercise05Gif = ExerciseImages.exerciseImage23;
            exercise05Video = EncodedKeys.encUpperM;
        }
        {
            exercise06Title = getResources().getString(R.string.est_37);
            exercise06Desc = getResources().getString(R.string.Desc_est_37);
            exercise06Gif = ExerciseImages.exerciseImage37;
            exercise06Video = EncodedKeys.encLowerA0;
        }
        {
            exercise07Title = getResources().getString(R.string.est_38);
            exercise07Desc = getResources().getString(R.string.Desc_est_38);
            exercise07Gif = ExerciseImages.exerciseImage38;
            exercise07Video = EncodedKeys.encLowerB0;
        }
        {
            // Slots 08 to 12 pair with resources 67, 68, 65, 66 and 63, in that order.
            exercise08Title = getResources().getString(R.string.est_67);
            exercise08Desc = getResources().getString(R.string.Desc_est_67);
            exercise08Gif = ExerciseImages.exerciseImage67;
            exercise08Video = EncodedKeys.encUpperE0;
        }
        {
            exercise09Title = getResources().getString(R.string.est_68);
            exercise09Desc = getResources().getString(R.string.Desc_est_68);
            exercise09Gif = ExerciseImages.exerciseImage68;
            exercise09Video = EncodedKeys.encUpperF0;
        }
        {
            exercise10Title = getResources().getString(R.string.est_65);
            exercise10Desc = getResources().getString(R.string.Desc_est_65);
            exercise10Gif = ExerciseImages.exerciseImage65;
            exercise10Video = EncodedKeys.encUpperC0;
        }
        {
            exercise11Title = getResources().getString(R.string.est_66);
            exercise11Desc = getResources().getString(R.string.Desc_est_66);
            exercise11Gif = ExerciseImages.exerciseImage66;
            exercise11Video = EncodedKeys.encUpperD0;
        }
        {
            exercise12Title = getResources().getString(R.string.est_63);
            exercise12Desc = getResources().getString(R.string.Desc_est_63);
            exercise12Gif = ExerciseImages.exerciseImage63;
            exercise12Video = EncodedKeys.encUpperA0;
        }
        {
            // Last three slots: resources 02, 27 and 26.
            exercise13Title = getResources().getString(R.string.est_02);
            exercise13Desc = getResources().getString(R.string.Desc_est_02);
            exercise13Gif = ExerciseImages.exerciseImage02;
            exercise13Video = EncodedKeys.encLowerR;
        }
        {
            exercise14Title = getResources().getString(R.string.est_27);
            exercise14Desc = getResources().getString(R.string.Desc_est_27);
            exercise14Gif = ExerciseImages.exerciseImage27;
            exercise14Video = EncodedKeys.encUpperQ;
        }
        {
            exercise15Title = getResources().getString(R.string.est_26);
            exercise15Desc = getResources().getString(R.string.Desc_est_26);
            exercise15Gif = ExerciseImages.exerciseImage26;
            exercise15Video = EncodedKeys.encUpperP;
        }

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

        // Glide loads each slot's gif source into its view and ties the load to this activity's
        // lifecycle.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(exercise01Gif).into(gifView01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exercise02Gif).into(gifView02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exercise03Gif).into(gifView03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exercise04Gif).into(gifView04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exercise05Gif).into(gifView05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exercise06Gif).into(gifView06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exercise07Gif).into(gifView07);
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exercise08Gif).into(gifView08);
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exercise09Gif).into(gifView09);
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gifView10);
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gifView11);
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gifView12);
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gifView13);
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gifView14);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gifView15);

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

        // Rows are looked up by id; row N must match slot N, since each listener below reads that
        // slot's fields.
        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Each exercise row opens its detail screen and stops the countdown
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running lead-in at its next tick and keeps onPause
                // from restarting it, so after returning the user taps continue.
                paused = true;
                leaving = true;
                // The detail screen receives the slot's four values under the keys titulo, desc,
                // gif and video.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise01Title);
                intent.putExtra("desc", exercise01Desc);
                intent.putExtra("gif", exercise01Gif);
                intent.putExtra("video", exercise01Video);
                startActivity(intent);
            }
        });
        // Same pattern as row one, for slot 02; every row below repeats it with its own slot.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise02Title);
                intent.putExtra("desc", exercise02Desc);
                intent.putExtra("gif", exercise02Gif);
                intent.putExtra("video", exercise02Video);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise03Title);
                intent.putExtra("desc", exercise03Desc);
                intent.putExtra("gif", exercise03Gif);
                intent.putExtra("video", exercise03Video);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise04Title);
                intent.putExtra("desc", exercise04Desc);
                intent.putExtra("gif", exercise04Gif);
                intent.putExtra("video", exercise04Video);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise05Title);
                intent.putExtra("desc", exercise05Desc);
                intent.putExtra("gif", exercise05Gif);
                intent.putExtra("video", exercise05Video);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise06Title);
                intent.putExtra("desc", exercise06Desc);
                intent.putExtra("gif", exercise06Gif);
                intent.putExtra("video", exercise06Video);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise07Title);
                intent.putExtra("desc", exercise07Desc);
                intent.putExtra("gif", exercise07Gif);
                intent.putExtra("video", exercise07Video);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise08Title);
                intent.putExtra("desc", exercise08Desc);
                intent.putExtra("gif", exercise08Gif);
                intent.putExtra("video", exercise08Video);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise09Title);
                intent.putExtra("desc", exercise09Desc);
                intent.putExtra("gif", exercise09Gif);
                intent.putExtra("video", exercise09Video);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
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
        layout11.setOnClickListener(new View.OnClickListener() {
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
        layout12.setOnClickListener(new View.OnClickListener() {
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
        layout13.setOnClickListener(new View.OnClickListener() {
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
        layout14.setOnClickListener(new View.OnClickListener() {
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
        // Last row, reading slot 15.
        layout15.setOnClickListener(new View.OnClickListener() {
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

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180.0F);
        timerView = (TextView) findViewById(R.id.timer);
        statusView = (TextView) findViewById(R.id.timer2);
        // Status prompt before the countdown; the first tick replaces it with an empty string.
        statusView.setText(R.string.start);
        voiceHelper = new SpeechHelper();
        // Initialised here, before any listener or callback that speaks can run.
        voiceHelper.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button takes the same path as the system back button.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MenuDialog(Dia10.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set, so the timer stops and onPause won't restart it; after
                // settings the countdown resumes only through continue.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Read only inside listeners and timer callbacks, all of which run after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stops the lead-in at the next tick; closing it doesn't restart it.
                paused = true;
                new InfoDialog(Dia10.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the lead-in the first time and resumes it from remainingMillis after a
                // pause.
                startCountdown();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spoken before the flag is set; the timer itself stops at its next tick.
                if (prefs.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(textToSpeak);
                }
                // Only the flag changes here; the tick callback does the actual cancel.
                paused = true;
            }
        });
        // The activity's launch intent is handed to onNewIntent, which this class does not
        // override.
        onNewIntent(getIntent());
    }

}
