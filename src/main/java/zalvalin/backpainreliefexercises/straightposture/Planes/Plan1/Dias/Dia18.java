/*
 * Shows the day 18 routine of the first stretching plan. onCreate fills public static fields with
 * fifteen exercises (titles, descriptions, GIF sources and video values), draws them into the
 * layout and wires each row to a detail screen. A ten-second lead-in countdown starts from the
 * continue button and ticks every 100 ms, writing the seconds left, the progress and the remaining
 * time. When it ends it may beep and speak the first exercise, then opens the ActFrags screen and
 * finishes the activities beneath it. The paused and leaving flags are shared by the buttons, the
 * timer callbacks and onPause/onResume, and they decide whether the countdown stops, restarts or
 * may fire its finish.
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
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The activity holds two kinds of state: instance fields for the countdown, and public static
 * fields for the day's routine, which outlive the instance and are overwritten by each onCreate.
 */
public class Dia18 extends AppCompatActivity {
    private TextView countdownText;
    private TextView statusText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate; the countdown and pause button speak through it only
     * when the "voz" preference is true, which is its default.
     */
    private SpeechHelper speechHelper= null;
    /**
     * Set by the pause, info, settings and exercise-row taps; the next onTick then cancels the
     * timer, and onFinish does nothing while it is true. Only startCountdown clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Written only in onPause: true when a timer exists and neither paused nor leaving is set, so
     * onResume knows to restart the countdown from the remaining time. It is cleared again before
     * that restart.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the screen is being left for another activity (an exercise row or back). Like
     * paused, it stops ticks and blocks onFinish, and it also keeps onPause from asking for a
     * restart.
     */
    private boolean leaving = false;
    /**
     * Length of the next countdown run in milliseconds. It starts at 10000 and every tick lowers
     * it, so a restart after a pause continues from the last tick's remaining time rather than
     * from ten seconds.
     */
    private long countdownMillis = 10000;

    /**
     * Starts or resumes the lead-in from countdownMillis; its callers are the continue button and
     * onResume. Both flags are cleared first, because a tick or finish that sees either flag set
     * stops the run.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // Cancelling the old timer keeps two timers from ticking at once, which would write the
        // display twice and could fire two finishes.
        if (timer != null) {
            timer.cancel();
        }
        // Runs for the remaining milliseconds with a tick every 100 ms, so a fresh 10000 ms run
        // gives about 100 ticks.
        timer = new TickCountdownTimer(countdownMillis, 100) {

            @Override
            public void onFinish() {
                // A run that was paused or left must not beep, speak or move on to the next
                // screen, even when the timer reaches its end.
                if (paused || leaving) {
                    return;
                }
                // "pito" controls the alert sound and counts as true when the preference has never
                // been saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // With "voz" on (true by default), the title of exercise one is spoken as the
                // countdown ends.
                if (prefs.getBoolean("voz", true)) {
                    String ejercicio = exerciseTitle1;
                    speechHelper.speak(ejercicio);
                }
                progressBar.setProgress(0);
                // Opens the ActFrags screen with no transition animation. finishAffinity then
                // finishes this activity together with the activities beneath it in the task that
                // share its affinity, so back from the next screen does not return here.
                Intent intent = new Intent(Dia18.this, zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Stop ticking once the routine is paused or the screen is being left
                if(paused || leaving) {
                    cancel();
                    return;
                }
                // Whole seconds left, truncated: 7450 ms shows "7", and anything under 1000 ms
                // shows "0".
                countdownText.setText(String.valueOf(millisUntilFinished/1000));
                // Clears the start label that onCreate set, once the countdown is running.
                statusText.setText("");
                // Tenths of a second left: 10000 ms gives 100 and 7450 ms gives 74, so the bar
                // falls by one step every tick.
                int progress = (int) (millisUntilFinished/100);
                progressBar.setProgress(progress);
                // Saving the remaining time here is what lets pause and resume continue. For
                // example, pausing at 6300 ms left and tapping continue starts a new 6300 ms run.
                countdownMillis = millisUntilFinished;
            }
        };
        timer.start();

        // This runs on every start, including a resume from onResume or from continue, so the
        // start phrase is repeated on each restart.
        if (prefs.getBoolean("voz", true)) {
            String startText = getResources().getString(R.string.start2);
            speechHelper.speak(startText);
        }
    }





    /**
     * Resource IDs for the day's labels, description and image, set in onCreate. Being static,
     * they hold the values from whichever instance ran onCreate last, and InfoDialog reads them
     * directly.
     */
    public static int diaTitleResId;
    public static int routineLabelResId;
    public static int coachResId;
    public static int descriptionResId;
    public static int planesResId;
    public static int imageResId;

    /**
     * The day number as text, shown in the header and in the info dialog.
     */
    public static String diaNumber;

    /**
     * Titles of the fifteen exercises in list order. Slot n feeds row n, GIF view n and the extras
     * of that row's detail screen.
     */
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5,
            exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10, exerciseTitle11,
            exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;

    /**
     * Exercise and rest durations as display text, not numbers. Every row shows exerciseSeconds,
     * and the info dialog shows both.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Descriptions, passed only to the detail screen as the "desc" extra.
     */
    public static String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5,
            exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10, exerciseDesc11,
            exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;

    /**
     * GIF sources taken from ExerciseImages, which Glide loads into the gif01 to gif15 views.
     */
    public static String exerciseGifUrl1, exerciseGifUrl2, exerciseGifUrl3, exerciseGifUrl4, exerciseGifUrl5, exerciseGifUrl6, exerciseGifUrl7, exerciseGifUrl8,
            exerciseGifUrl9, exerciseGifUrl10, exerciseGifUrl11, exerciseGifUrl12, exerciseGifUrl13, exerciseGifUrl14, exerciseGifUrl15;

    /**
     * Values from EncodedKeys, passed unchanged as the "video" extra of the detail screen.
     */
    public static String exerciseVideoUrl1, exerciseVideoUrl2, exerciseVideoUrl3, exerciseVideoUrl4, exerciseVideoUrl5, exerciseVideoUrl6, exerciseVideoUrl7, exerciseVideoUrl8,
            exerciseVideoUrl9, exerciseVideoUrl10, exerciseVideoUrl11, exerciseVideoUrl12, exerciseVideoUrl13, exerciseVideoUrl14, exerciseVideoUrl15;

    /**
     * Bottom dialog with the day's details. Constructing it builds and shows it at once, so
     * callers only write new InfoDialog(context); as an inner class it reads the static routine
     * fields directly.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible. The
            // window then spans the full width, takes the height of its content and sits at the
            // bottom with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(diaNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineLabelResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);

            // The OK button only dismisses the dialog. It does not restart the countdown that the
            // info button paused, and setCancelable(true) also lets the back key close it.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Leaves for the plan screen Plan1Est. leaving is set before finish, so a tick or finish
     * arriving in between does nothing and onPause does not ask for a restart.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(this, Plan1Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // The timer is cancelled even when a restart is planned; onResume builds a new one from
        // countdownMillis rather than reusing this one.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a run that was live when the screen was hidden is restarted. After a user pause or
        // a departure it stays stopped until continue is tapped.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Builds the day's screen: it fixes portrait, loads the routine into the static fields, fills
     * the fifteen rows, sets up the timer views and speech, and wires the buttons. The countdown
     * does not start here; it waits for the continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        diaNumber = "18";

        diaTitleResId = R.string.dia18;
        routineLabelResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientoa;
        planesResId = R.string.est_plans_01;
        imageResId = R.drawable.est_plans_01;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineLabelResId);
        ((TextView) findViewById(R.id.desc)).setText(descriptionResId);
        ((TextView) findViewById(R.id.textDia)).setText(diaNumber);

        // Durations as displayed text: every row shows "30", and the dialog shows "30" and "15".
        // The countdown never reads them; it runs its own 10000 ms lead-in.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each slot takes its title and description from string resources and its GIF and video
        // values from constants, so the four field groups stay aligned by slot number.
        exerciseTitle1 = getResources().getString(R.string.est_10);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_10);
        exerciseGifUrl1 = ExerciseImages.exerciseImage10;
        exerciseVideoUrl1 = EncodedKeys.encLowerZ;

        exerciseTitle2 = getResources().getString(R.string.est_11);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_11);
        exerciseGifUrl2 = ExerciseImages.exerciseImage11;
        exerciseVideoUrl2 = EncodedKeys.encUpperA;

        exerciseTitle3 = getResources().getString(R.string.est_19);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_19);
        exerciseGifUrl3 = ExerciseImages.exerciseImage19;
        exerciseVideoUrl3 = EncodedKeys.encUpperI;

        exerciseTitle4 = getResources().getString(R.string.est_20);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_20);
        exerciseGifUrl4 = ExerciseImages.exerciseImage20;
        exerciseVideoUrl4 = EncodedKeys.encUpperJ;

        exerciseTitle5 = getResources().getString(R.string.est_30);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_30);
        exerciseGifUrl5 = ExerciseImages.exerciseImage30;
        exerciseVideoUrl5 = EncodedKeys.encUpperT;

        exerciseTitle6 = getResources().getString(R.string.est_39);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_39);
        exerciseGifUrl6 = ExerciseImages.exerciseImage39;
        exerciseVideoUrl6 = EncodedKeys.encLowerC0;

        exerciseTitle7 = getResources().getString(R.string.est_40);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_40);
        exerciseGifUrl7 = ExerciseImages.exerciseImage40;
        exerciseVideoUrl7 = EncodedKeys.encLowerD0;

        exerciseTitle8 = getResources().getString(R.string.est_67);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_67);
        exerciseGifUrl8 = ExerciseImages.exerciseImage67;
        exerciseVideoUrl8 = EncodedKeys.encUpperE0;

        exerciseTitle9 = getResources().getString(R.string.est_68);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_68);
        exerciseGifUrl9 = ExerciseImages.exerciseImage68;
        exerciseVideoUrl9 = EncodedKeys.encUpperF0;

        // Slots 10 to 15 repeat slots 1 to 6 with the same resources and values, so the second
        // half of the list is a second pass of those six exercises.
        exerciseTitle10 = getResources().getString(R.string.est_10);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_10);
        exerciseGifUrl10 = ExerciseImages.exerciseImage10;
        exerciseVideoUrl10 = EncodedKeys.encLowerZ;

        exerciseTitle11 = getResources().getString(R.string.est_11);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_11);
        exerciseGifUrl11 = ExerciseImages.exerciseImage11;
        exerciseVideoUrl11 = EncodedKeys.encUpperA;

        exerciseTitle12 = getResources().getString(R.string.est_19);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_19);
        exerciseGifUrl12 = ExerciseImages.exerciseImage19;
        exerciseVideoUrl12 = EncodedKeys.encUpperI;

        exerciseTitle13 = getResources().getString(R.string.est_20);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_20);
        exerciseGifUrl13 = ExerciseImages.exerciseImage20;
        exerciseVideoUrl13 = EncodedKeys.encUpperJ;

        exerciseTitle14 = getResources().getString(R.string.est_30);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_30);
        exerciseGifUrl14 = ExerciseImages.exerciseImage30;
        exerciseVideoUrl14 = EncodedKeys.encUpperT;

        exerciseTitle15 = getResources().getString(R.string.est_39);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_39);
        exerciseGifUrl15 = ExerciseImages.exerciseImage39;
        exerciseVideoUrl15 = EncodedKeys.encLowerC0;


        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle1);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle2);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle3);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle4);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle5);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle6);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle7);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle8);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle9);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        // One variable is reused for all fifteen GIF views. Glide.with(this) binds each load to
        // this activity's lifecycle.
        GifImageView gifImageView;

        gifImageView = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGifUrl1).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGifUrl2).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGifUrl3).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGifUrl4).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGifUrl5).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGifUrl6).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGifUrl7).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGifUrl8).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGifUrl9).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGifUrl10).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGifUrl11).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGifUrl12).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGifUrl13).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGifUrl14).into(gifImageView);

        gifImageView = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGifUrl15).into(gifImageView);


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


        // Each row layout is the tap target for the exercise in the same slot.
        LinearLayout layoutEj1 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEj2 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEj3 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEj4 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEj5 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEj6 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEj7 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEj8 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEj9 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEj10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEj11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEj12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEj13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEj14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEj15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Every row listener does the same for its own slot: it sets paused and leaving, then
        // opens DetailActCls with that exercise's title, description, GIF and video under the keys
        // "titulo", "desc", "gif" and "video".
        layoutEj1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the countdown at its next tick and keeps onPause from
                // asking for a restart. After returning, the user taps continue to go on from the
                // saved time.
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGifUrl1);
                intent.putExtra("video", exerciseVideoUrl1);
                startActivity(intent);
            }
        });
        layoutEj2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGifUrl2);
                intent.putExtra("video", exerciseVideoUrl2);
                startActivity(intent);
            }
        });
        layoutEj3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGifUrl3);
                intent.putExtra("video", exerciseVideoUrl3);
                startActivity(intent);
            }
        });
        layoutEj4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGifUrl4);
                intent.putExtra("video", exerciseVideoUrl4);
                startActivity(intent);
            }
        });
        layoutEj5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGifUrl5);
                intent.putExtra("video", exerciseVideoUrl5);
                startActivity(intent);
            }
        });
        layoutEj6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGifUrl6);
                intent.putExtra("video", exerciseVideoUrl6);
                startActivity(intent);
            }
        });
        layoutEj7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGifUrl7);
                intent.putExtra("video", exerciseVideoUrl7);
                startActivity(intent);
            }
        });
        layoutEj8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGifUrl8);
                intent.putExtra("video", exerciseVideoUrl8);
                startActivity(intent);
            }
        });
        layoutEj9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGifUrl9);
                intent.putExtra("video", exerciseVideoUrl9);
                startActivity(intent);
            }
        });
        layoutEj10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGifUrl10);
                intent.putExtra("video", exerciseVideoUrl10);
                startActivity(intent);
            }
        });
        layoutEj11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGifUrl11);
                intent.putExtra("video", exerciseVideoUrl11);
                startActivity(intent);
            }
        });
        layoutEj12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGifUrl12);
                intent.putExtra("video", exerciseVideoUrl12);
                startActivity(intent);
            }
        });
        layoutEj13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGifUrl13);
                intent.putExtra("video", exerciseVideoUrl13);
                startActivity(intent);
            }
        });
        layoutEj14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGifUrl14);
                intent.putExtra("video", exerciseVideoUrl14);
                startActivity(intent);
            }
        });
        layoutEj15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGifUrl15);
                intent.putExtra("video", exerciseVideoUrl15);
                startActivity(intent);
            }
        });


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as progress falls it empties from the opposite
        // end to a normal bar.
        progressBar.setRotation(180);
        countdownText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // The start label shows until the first tick clears it.
        statusText.setText(R.string.start);
        // Speech is set up before any button can start the countdown, which speaks as soon as it
        // starts.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close behaves exactly like back.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the menu without setting either flag, so a running countdown keeps going
                // behind it.
                new MenuDialog(Dia18.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // paused is set without leaving, so onPause skips the restart and the countdown
                // stays stopped after the settings screen until continue is tapped. The voice and
                // sound settings are read from prefs each time they are needed, so changes made
                // there apply to later events.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // prefs is assigned after some listeners are set but before any of them can run, since
        // listeners fire only after onCreate returns. All countdown and pause code reads it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausing before showing the dialog stops the countdown at its next tick, and
                // closing the dialog does not resume it.
                paused = true;
                new InfoDialog(Dia18.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts a fresh lead-in or resumes from the remaining time. Tapping it while a
                // run is live restarts from the last saved time, not from ten seconds.
                startCountdown();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pause phrase is spoken even when no countdown is running.
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pause);
                }
                // Only the flag is set here. The timer cancels itself at its next tick, and
                // countdownMillis keeps the time left for the continue button.
                paused = true;
            }
        });
        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

}
