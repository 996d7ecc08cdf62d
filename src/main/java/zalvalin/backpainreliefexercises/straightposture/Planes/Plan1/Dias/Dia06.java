/*
 * Shows the day-6 screen of a stretching plan and runs a short lead-in countdown before the
 * exercise flow starts. onCreate stores the day's labels, 15 exercise titles, descriptions, gif
 * sources and video values in public static fields, then fills 15 rows and wires each row to open
 * DetailActCls with that row's data. Pressing Go runs startCountdown, which ticks every 100 ms
 * from remainingMillis and, if nothing stops it, opens ActFrags and closes this task's activities.
 * The pause, info, edit, row, back and lifecycle handlers share the flags paused, leaving and
 * resumeCountdown, and the running timer reads these flags to decide whether to keep going, cancel
 * itself, or resume after the screen returns.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia06 extends AppCompatActivity {

    /**
     * Shows the whole seconds left, as millisUntilFinished / 1000, on each tick.
     */
    private TextView timerText;
    private TextView timerLabel;
    /**
     * Set on each tick to millisUntilFinished / 100 and reset to 0 when the countdown ends;
     * onCreate rotates it 180 degrees.
     */
    private ProgressBar progressBar;
    /**
     * Stays null until onCreate builds and initialises it, so startCountdown, onFinish and the
     * pause button all need onCreate to have run before they speak.
     */
    private SpeechHelper voice = null;
    /**
     * Assigned near the end of onCreate. Click handlers and timer callbacks can only run after
     * onCreate returns, so they always see it set.
     */
    private SharedPreferences prefs;
    /**
     * Set to true by the pause, info, edit and row-click handlers, and set back to false only by
     * startCountdown. A running timer checks it on every tick and cancels itself once it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Written in onPause and read, then cleared, in onResume. It is true only when a timer existed
     * and was neither paused nor leaving at the moment the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by onBackPressed and by the row clicks. It makes onTick cancel the timer and makes
     * onFinish return without navigating. startCountdown clears it again.
     */
    private boolean leaving = false;
    /**
     * Starts at 10000 ms, a 10-second lead-in. Each tick overwrites it, so a new timer started by
     * Go or onResume continues from the last shown value. For example, a pause at 6200 ms left
     * gives a new 6200 ms timer, not a fresh 10000 ms one.
     */
    private long remainingMillis = 10000;

    /**
     * Resource ids for the day's labels and image. They are set in onCreate and read by InfoDialog
     * through setText(int), which looks the ids up as string resources.
     */
    public static int
            dayTitleRes, routineLabelRes, descriptionRes,
            coachLabelRes, planLabelRes,
            imageRes;

    /**
     * Held as Strings and passed to setText(CharSequence). An int here would instead be looked up
     * as a resource id by setText(int).
     */
    public static String dayNumber, restSeconds, exerciseSeconds;

    /**
     * Titles numbered by their screen slot, 01 to 15, in the same order as rows text01 to text15
     * and layoutEjer01 to layoutEjer15.
     */
    public static String
            exerciseTitle01, exerciseTitle02, exerciseTitle03, exerciseTitle04, exerciseTitle05,
            exerciseTitle06, exerciseTitle07, exerciseTitle08, exerciseTitle09, exerciseTitle10,
            exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;

    /**
     * Unlike the titles, these descriptions are numbered by the string resource they come from,
     * not by slot. For example, slot 3 uses exerciseDesc08 and slot 15 uses exerciseDesc23.
     */
    public static String
            exerciseDesc01, exerciseDesc02, exerciseDesc08, exerciseDesc09,
            exerciseDesc12, exerciseDesc13, exerciseDesc15, exerciseDesc16,
            exerciseDesc17, exerciseDesc18, exerciseDesc19, exerciseDesc20,
            exerciseDesc21, exerciseDesc22, exerciseDesc23;

    /**
     * Numbered by slot. Each one holds a value from EncodedKeys, which the matching row click
     * passes unchanged as the "video" extra.
     */
    public static String
            videoUrl01, videoUrl02, videoUrl03, videoUrl04, videoUrl05,
            videoUrl06, videoUrl07, videoUrl08, videoUrl09, videoUrl10,
            videoUrl11, videoUrl12, videoUrl13, videoUrl14, videoUrl15;

    /**
     * Numbered by slot. Each one holds a value from ExerciseImages, which is loaded into that
     * slot's GifImageView by Glide and also sent as the "gif" extra.
     */
    public static String
            gifUrl01, gifUrl02, gifUrl03, gifUrl04, gifUrl05,
            gifUrl06, gifUrl07, gifUrl08, gifUrl09, gifUrl10,
            gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;

    /**
     * Building an instance creates and shows the bottom info sheet inside the constructor. No
     * reference is kept, and the only way the code closes it is the OK button or cancelling it.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to be called before setContentView, or Android rejects the
            // call, so removing the title bar comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only what the dialog layout itself draws is
            // visible behind the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The sheet spans the full screen width and is only as tall as its content. Together
            // with the bottom gravity set below, it sits along the lower edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is written straight into the window attributes before show, so
            // it applies when the sheet appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These fields are read from the static values at the moment the dialog opens, so the
            // dialog shows whatever onCreate last stored in them.
            TextView dayTextView = dialog.findViewById(R.id.textDia);
            dayTextView.setText(dayNumber);

            TextView planesTextView = dialog.findViewById(R.id.textPlanes);
            // planLabelRes, routineLabelRes, descriptionRes and coachLabelRes are resource ids, so
            // these calls use setText(int).
            planesTextView.setText(planLabelRes);

            TextView rutinaTextView = dialog.findViewById(R.id.textRutina);
            rutinaTextView.setText(routineLabelRes);

            TextView descriptionTexView = dialog.findViewById(R.id.textDesc);
            descriptionTexView.setText(descriptionRes);

            TextView exerciseSecondsTextView = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest seconds are plain strings, "30" and "15", so they are shown
            // exactly as written.
            exerciseSecondsTextView.setText(exerciseSeconds);

            TextView restSecondsTextView = dialog.findViewById(R.id.textTimeRest);
            restSecondsTextView.setText(restSeconds);

            TextView coachLabelTextView = dialog.findViewById(R.id.textCoach);
            coachLabelTextView.setText(coachLabelRes);

            Button okButton = dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Starts a new countdown from remainingMillis and speaks the start message if the "voz"
     * preference is on, which is the default. It clears paused and leaving first; without that,
     * the new timer would cancel itself on its first tick.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // Only one timer should drive the views and reach onFinish. Without this cancel, pressing
        // Go twice would leave two timers running, and both could open ActFrags.
        if (timer != null) {
            timer.cancel();
        }
        // A 100 ms interval gives progress steps of one tenth of a second, in line with the
        // division by 100 below.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on each tick rather than the timer being cancelled from
                // the click handlers. This means a pause or leave takes effect at the next tick,
                // at most about 100 ms later.
                if (!paused && !leaving) {
                    // Integer division drops the fraction. 7350 ms shows "7", and anything under
                    // 1000 ms shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerLabel.setText("");
                    // Converts milliseconds to tenths of a second. For example, 7350 ms gives 73,
                    // and a full 10000 ms gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the time left on every tick is what lets a later startCountdown
                    // continue from this point.
                    remainingMillis = millisUntilFinished;
                } else {
                    // The timer cancels itself here, leaving remainingMillis at the value of the
                    // last tick that was shown.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that ran out while paused or leaving must not play the alert or open
                // ActFrags.
                if (paused || leaving) {
                    return;
                }
                // Plays the alert when the "pito" preference is on. A missing preference counts as
                // on because of the true default.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces exerciseTitle01, the title stored for slot 1.
                    voice.speak(exerciseTitle01);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia06.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so ActFrags is left in their place.
                finishAffinity();
            }
        };
        // The timer starts before the start message is spoken, so the speech runs alongside the
        // first ticks.
        timer.start();
        if (prefs.getBoolean("voz", true)) {
            String startMessage = getResources().getString(R.string.start2);
            voice.speak(startMessage);
        }
    }

    /**
     * Does not call super. It sets leaving so a running timer cancels itself and onPause will not
     * arm a resume, then finishes and opens Plan1Est in its place.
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
        // The state is recorded here, before the timer is cancelled, so it can be restarted from
        // the last tick in onResume.
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * After a fresh onCreate, resumeCountdown is still false, so the countdown never starts on its
     * own. It only starts once Go is pressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            // Restarts from remainingMillis, as saved by the last tick before onPause cancelled
            // the timer.
            startCountdown();
        }
    }

    /**
     * Stores the static day data first, then fills the rows and sets up the row clicks, then the
     * timer views and voice, then the toolbar buttons and preferences. All statics are set before
     * anything that reads them can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // A String so that setText(CharSequence) shows "6" as text.
        dayNumber = "6";

        dayTitleRes = R.string.dia6;
        routineLabelRes = R.string.espacio;
        coachLabelRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planLabelRes = R.string.est_plans_01;
        // Read right after, through Dia06.imageRes, for the header image.
        imageRes = R.drawable.est_plans_01;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(Dia06.imageRes);
        TextView titulo = findViewById(R.id.titulo);
        // The header title shows routineLabelRes, the same id the info dialog uses for its routine
        // text.
        titulo.setText(routineLabelRes);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descriptionRes);

        TextView dayTextView = findViewById(R.id.textDia);
        dayTextView.setText(dayNumber);

        // These values are only shown in the rows and the info dialog. The countdown length comes
        // from remainingMillis, not from these strings.
        exerciseSeconds = "30";
        restSeconds = "15";

        //---------- EXERCISES ----------//

        // 1
        exerciseTitle01 = getResources().getString(R.string.est_01);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_01);
        gifUrl01 = ExerciseImages.exerciseImage01;
        videoUrl01 = EncodedKeys.encLowerQ;
        // 2
        exerciseTitle02 = getResources().getString(R.string.est_02);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_02);
        gifUrl02 = ExerciseImages.exerciseImage02;
        videoUrl02 = EncodedKeys.encLowerR;
        // 3
        exerciseTitle03 = getResources().getString(R.string.est_08);
        // Slot 3 draws on est_08 resources. From here on the title, gif and video fields keep slot
        // numbers, while the description field takes the resource number, so the pairing must
        // match in the row click.
        exerciseDesc08 = getResources().getString(R.string.Desc_est_08);
        gifUrl03 = ExerciseImages.exerciseImage08;
        videoUrl03 = EncodedKeys.encLowerX;
        // 4
        exerciseTitle04 = getResources().getString(R.string.est_09);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_09);
        gifUrl04 = ExerciseImages.exerciseImage09;
        videoUrl04 = EncodedKeys.encLowerY;
        // 5
        exerciseTitle05 = getResources().getString(R.string.est_12);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_12);
        gifUrl05 = ExerciseImages.exerciseImage12;
        videoUrl05 = EncodedKeys.encUpperB;
        // 6
        exerciseTitle06 = getResources().getString(R.string.est_13);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_13);
        gifUrl06 = ExerciseImages.exerciseImage13;
        videoUrl06 = EncodedKeys.encUpperC;
        // 7
        exerciseTitle07 = getResources().getString(R.string.est_15);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_15);
        gifUrl07 = ExerciseImages.exerciseImage15;
        videoUrl07 = EncodedKeys.encUpperE;
        // 8
        exerciseTitle08 = getResources().getString(R.string.est_16);
        exerciseDesc16 = getResources().getString(R.string.Desc_est_16);
        gifUrl08 = ExerciseImages.exerciseImage16;
        videoUrl08 = EncodedKeys.encUpperF;
        // 9
        exerciseTitle09 = getResources().getString(R.string.est_17);
        exerciseDesc17 = getResources().getString(R.string.Desc_est_17);
        gifUrl09 = ExerciseImages.exerciseImage17;
        videoUrl09 = EncodedKeys.encUpperG;
        // 10
        exerciseTitle10 = getResources().getString(R.string.est_18);
        exerciseDesc18 = getResources().getString(R.string.Desc_est_18);
        gifUrl10 = ExerciseImages.exerciseImage18;
        videoUrl10 = EncodedKeys.encUpperH;
        // 11
        exerciseTitle11 = getResources().getString(R.string.est_19);
        exerciseDesc19 = getResources().getString(R.string.Desc_est_19);
        gifUrl11 = ExerciseImages.exerciseImage19;
        videoUrl11 = EncodedKeys.encUpperI;
        // 12
        exerciseTitle12 = getResources().getString(R.string.est_20);
        exerciseDesc20 = getResources().getString(R.string.Desc_est_20);
        gifUrl12 = ExerciseImages.exerciseImage20;
        videoUrl12 = EncodedKeys.encUpperJ;
        // 13
        exerciseTitle13 = getResources().getString(R.string.est_21);
        exerciseDesc21 = getResources().getString(R.string.Desc_est_21);
        gifUrl13 = ExerciseImages.exerciseImage21;
        videoUrl13 = EncodedKeys.encUpperK;
        // 14
        exerciseTitle14 = getResources().getString(R.string.est_22);
        exerciseDesc22 = getResources().getString(R.string.Desc_est_22);
        gifUrl14 = ExerciseImages.exerciseImage22;
        videoUrl14 = EncodedKeys.encUpperL;
        // 15
        exerciseTitle15 = getResources().getString(R.string.est_23);
        exerciseDesc23 = getResources().getString(R.string.Desc_est_23);
        gifUrl15 = ExerciseImages.exerciseImage23;
        videoUrl15 = EncodedKeys.encUpperM;

        // Row N's text view gets exerciseTitleN. The row order on screen follows these ids, not
        // the resource numbers.
        TextView textViewExercise01 = findViewById(R.id.text01);
        textViewExercise01.setText(exerciseTitle01);
        TextView textViewExercise02 = findViewById(R.id.text02);
        textViewExercise02.setText(exerciseTitle02);
        TextView textViewExercise03 = findViewById(R.id.text03);
        textViewExercise03.setText(exerciseTitle03);
        TextView textViewExercise04 = findViewById(R.id.text04);
        textViewExercise04.setText(exerciseTitle04);
        TextView textViewExercise05 = findViewById(R.id.text05);
        textViewExercise05.setText(exerciseTitle05);
        TextView textViewExercise06 = findViewById(R.id.text06);
        textViewExercise06.setText(exerciseTitle06);
        TextView textViewExercise07 = findViewById(R.id.text07);
        textViewExercise07.setText(exerciseTitle07);
        TextView textViewExercise08 = findViewById(R.id.text08);
        textViewExercise08.setText(exerciseTitle08);
        TextView textViewExercise09 = findViewById(R.id.text09);
        textViewExercise09.setText(exerciseTitle09);
        TextView textViewExercise10 = findViewById(R.id.text10);
        textViewExercise10.setText(exerciseTitle10);
        TextView textViewExercise11 = findViewById(R.id.text11);
        textViewExercise11.setText(exerciseTitle11);
        TextView textViewExercise12 = findViewById(R.id.text12);
        textViewExercise12.setText(exerciseTitle12);
        TextView textViewExercise13 = findViewById(R.id.text13);
        textViewExercise13.setText(exerciseTitle13);
        TextView textViewExercise14 = findViewById(R.id.text14);
        textViewExercise14.setText(exerciseTitle14);
        TextView textViewExercise15 = findViewById(R.id.text15);
        textViewExercise15.setText(exerciseTitle15);

        // Glide.with(this) ties each load to this activity's lifecycle. Loads run in the
        // background, so the gifs can appear after onCreate returns.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gifUrl01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl09).into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gifImageView15);

        // Every row shows the same exerciseSeconds value, "30".
        TextView secsTextView = findViewById(R.id.secs01);
        secsTextView.setText(exerciseSeconds);
        TextView secsTextView02 = findViewById(R.id.secs02);
        secsTextView02.setText(exerciseSeconds);
        TextView secsTextView03 = findViewById(R.id.secs03);
        secsTextView03.setText(exerciseSeconds);
        TextView secsTextView04 = findViewById(R.id.secs04);
        secsTextView04.setText(exerciseSeconds);
        TextView secsTextView05 = findViewById(R.id.secs05);
        secsTextView05.setText(exerciseSeconds);
        TextView secsTextView06 = findViewById(R.id.secs06);
        secsTextView06.setText(exerciseSeconds);
        TextView secsTextView07 = findViewById(R.id.secs07);
        secsTextView07.setText(exerciseSeconds);
        TextView secsTextView08 = findViewById(R.id.secs08);
        secsTextView08.setText(exerciseSeconds);
        TextView secsTextView09 = findViewById(R.id.secs09);
        secsTextView09.setText(exerciseSeconds);
        TextView secsTextView10 = findViewById(R.id.secs10);
        secsTextView10.setText(exerciseSeconds);
        TextView secsTextView11 = findViewById(R.id.secs11);
        secsTextView11.setText(exerciseSeconds);
        TextView secsTextView12 = findViewById(R.id.secs12);
        secsTextView12.setText(exerciseSeconds);
        TextView secsTextView13 = findViewById(R.id.secs13);
        secsTextView13.setText(exerciseSeconds);
        TextView secsTextView14 = findViewById(R.id.secs14);
        secsTextView14.setText(exerciseSeconds);
        TextView secsTextView15 = findViewById(R.id.secs15);
        secsTextView15.setText(exerciseSeconds);

        // Whole-row containers. Tapping anywhere in a row opens its detail screen.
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

        // Each row click sets both paused and leaving. The running timer then cancels itself on
        // its next tick, and onPause stores resumeCountdown as false, so after coming back from
        // DetailActCls the countdown stays stopped until Go is pressed. The extras go under the
        // keys "titulo", "desc", "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", gifUrl01);
                intent.putExtra("video", videoUrl01);

                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", gifUrl02);
                intent.putExtra("video", videoUrl02);

                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                // Slot 3 pairs exerciseTitle03 with exerciseDesc08, in line with the resource
                // mapping set up in onCreate.
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", gifUrl03);
                intent.putExtra("video", videoUrl03);

                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                // Slot 4 uses exerciseDesc09. From here to slot 15, each description field number
                // comes from its resource, not its slot.
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", gifUrl04);
                intent.putExtra("video", videoUrl04);

                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", gifUrl05);
                intent.putExtra("video", videoUrl05);

                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", gifUrl06);
                intent.putExtra("video", videoUrl06);

                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", gifUrl07);
                intent.putExtra("video", videoUrl07);

                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc16);
                intent.putExtra("gif", gifUrl08);
                intent.putExtra("video", videoUrl08);

                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc17);
                intent.putExtra("gif", gifUrl09);
                intent.putExtra("video", videoUrl09);

                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc18);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);

                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc19);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);

                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc20);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);

                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc21);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);

                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc22);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);

                startActivity(intent);
            }
        });
        // The last row follows the same pattern, pairing slot 15 with exerciseDesc23.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc23);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);

                startActivity(intent);
            }
        });

        // These views are looked up only after the row listeners are set, but before any tick can
        // use them, because Go cannot be pressed until onCreate returns.
        progressBar = findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so its filled part is drawn from the opposite end.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // Shows the start text until the first tick clears it by setting an empty string.
        timerLabel.setText(R.string.start);
        voice = new SpeechHelper();
        // Initialised once here. Every later speak call in this activity goes through this
        // instance.
        voice.init(this);

        ImageView botonClose = findViewById(R.id.buttonClose);
        botonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through onBackPressed, so it sets the same leaving flag
                // and opens the same Plan1Est screen as the back key.
                onBackPressed();
            }
        });

        ImageView botonMenu = findViewById(R.id.buttonMenu);
        botonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not change paused or leaving, so a running countdown keeps ticking while
                // the menu is open.
                new MenuDialog(Dia06.this);
            }
        });

        ImageView botonEditar = findViewById(R.id.buttonEditar);
        botonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only paused. The timer cancels itself on the next tick, and onPause finds
                // paused set, so returning from settings does not auto-resume.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default shared preferences. They hold the "voz" and "pito" switches read by the timer
        // and the pause button.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView botonInfo = findViewById(R.id.buttonInfo);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the info sheet stops a running countdown at its next tick, and it stays
                // stopped after the sheet closes until Go is pressed.
                paused = true;
                new InfoDialog(Dia06.this);
            }
        });

        ImageView botonGo = findViewById(R.id.continuar);
        botonGo.setOnClickListener(new View.OnClickListener() {
            // Go always starts a new timer from remainingMillis. A timer that is already running
            // is cancelled first.
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        });

        ImageView botonPause = findViewById(R.id.pausa);
        botonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause message is spoken only when "voz" is on, and it is spoken before the
                // flag is set.
                if (prefs.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.sn_pause);
                    voice.speak(pauseMessage);
                }
                // The timer cancels itself on its next tick. remainingMillis keeps the last shown
                // value, so a later Go continues from there.
                paused = true;
            }
        });

        // Passes the launching intent to onNewIntent as the last step, after all views, listeners
        // and preferences are in place.
        onNewIntent(getIntent());
    }
}
