/*
 * Shows a fixed warm-up routine of fifteen exercise rows and runs a ten-second lead-in countdown
 * before it moves on to the exercise screen. onCreate fills public static fields with titles,
 * descriptions, image sources and video keys, draws each row, and wires the click handlers: rows
 * open DetailActCls with that row's data, and the play and pause buttons drive startCountdown
 * through the shared paused and leaving flags. The countdown ticks every 100 ms and writes
 * remainingMillis, so a later start continues from the last tick. When it ends, onFinish can beep
 * and speak the first exercise's title, then opens ActivityFrags and calls finishAffinity. onPause
 * and onResume stop and restart a running countdown, and startCountdown must only run after
 * onCreate has set prefs, speaker and the countdown views.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07;

import android.app.Application;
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
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Holds the countdown state in instance fields and the routine's content in static fields, so the
 * content outlives any single instance while the timer state goes with the instance that owns it.
 */
public class WEnt07 extends AppCompatActivity {

    /**
     * These views are looked up near the end of onCreate, and onTick writes to all three, so no
     * countdown may start before that lookup.
     */
    private ProgressBar progressBar;
    private TextView timerText,statusText;
    /**
     * Stays null until onCreate calls init. startCountdown, onFinish and the pause button call
     * speak on it with only the voz preference checked first.
     */
    private SpeechHelper speaker = null;

    /**
     * paused is set by the pause button, the info and settings buttons and every exercise row;
     * leaving is set by the rows and by onBackPressed. Either flag makes the next tick cancel the
     * timer and makes onFinish return without navigating, and only startCountdown sets both back
     * to false.
     */
    private boolean paused = false,leaving = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause when a countdown was running and not paused, and used up once by onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Time left in the lead-in, starting at 10,000 ms. Only onTick lowers it, so every start after
     * the first continues from the last tick seen rather than from ten seconds.
     */
    private long remainingMillis = 10_000L;

    /**
     * Builds and shows a bottom-anchored, full-width sheet inside its constructor and keeps no
     * reference, so callers only construct it. It reads static fields that onCreate fills, so it
     * must only be built after onCreate has run.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // Each info tap creates a new Dialog; dismissing it is the end of its use.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog_info layout draw its own shape
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and only as tall as its content; with the bottom gravity set below, the
            // sheet sits along the bottom edge of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView name = dialog.findViewById(R.id.textRutina);
            // The title, description and coach tip are string resource IDs and go through
            // setText(int). The two durations are plain Strings such as "30" and "15", because an
            // int passed to setText would be taken as a resource ID.
            name.setText(warmUpTitleRes);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(warmUpDescRes);
            TextView time01 = dialog.findViewById(R.id.textTimeEx);
            time01.setText(exerciseSeconds);
            TextView time = dialog.findViewById(R.id.textTimeRest);
            time.setText(restSeconds);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(coachTipRes);
            // The OK button only dismisses; setCancelable(true) also lets back close the sheet.
            // Neither path restarts the countdown that the info button paused.
            Button yes = dialog.findViewById(R.id.buttonOk);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Read at call time in startCountdown, onFinish and the pause button, so a change made on the
     * settings screen applies to the next beep or speech. Null until near the end of onCreate.
     */
    private SharedPreferences prefs;


    /**
     * Each call builds a new timer from remainingMillis, so a resume after a pause continues from
     * where the last tick stopped. Both flags are cleared first, and any earlier timer still
     * running is cancelled, so pressing play twice without pausing leaves one timer.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // Read before the timer is built. For example, a pause whose last tick reported 6,300 ms
        // gives a new 6,300 ms countdown here, not 10,000.
        long duration = remainingMillis;
        // 1) Lanzar el contador
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, which matches the tenths of a second the progress bar counts in.
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millis) {
                // 1.1) Si hay pausa o hubo cambio de Activity, se cancela
                if (paused || leaving) {
                    // The flags are only checked on a tick, so after a pause the timer can run for
                    // up to one more 100 ms interval before it stops. remainingMillis keeps the
                    // previous tick's value because this branch does not write it.
                    cancel();
                } else {
                    // mostrar segundos y actualizar barra
                    int seconds = (int)(millis/1000L);
                    timerText.setText(String.valueOf(seconds));
                    // Clears the start prompt that onCreate put into statusText, once the
                    // countdown is under way.
                    statusText.setText("");
                    // progreso en décimas de segundo restantes (la barra está girada 180°)
                    int prog = (int)(millis/100L);
                    progressBar.setProgress(prog);
                    // Written last, so a pause resumes from the value just shown on screen.
                    remainingMillis = millis;
                }
            }
            @Override
            public void onFinish() {
                // A paused or abandoned countdown must not navigate, because the user may now be
                // on a detail, settings or main screen.
                if (paused || leaving) {
                    return;
                }
                // Al terminar: beep, voz y navegar
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Speaks the title of row 1, which onCreate resolved from string resources.
                    String toSpeak = exerciseTitle01;
                    speaker.speak(toSpeak);
                }
                progressBar.setProgress(0);
                // No transition animation is used. finishAffinity then finishes this activity
                // together with the activities below it in the task that share its affinity, so
                // back from ActivityFrags does not return here.
                Intent nav = new Intent(WEnt07.this, ActivityFrags.class);
                startActivity(nav);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The start announcement is queued after the timer starts and is spoken again on every
        // start, including the automatic one from onResume.
        timer.start();
        if (prefs.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.start2);
            speaker.speak(toSpeak);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            // Cancelling here keeps ticks and onFinish from running while the screen is hidden.
            // The flags are left as they are, and startCountdown clears them anyway when onResume
            // restarts.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting, so a later onResume without a matching onPause cannot
            // start the lead-in a second time.
            resumeCountdown = false;
            startCountdown();
        }
    }

        /**
         * Sets leaving so a running timer cancels on its next tick and onFinish skips navigation,
         * then finishes this screen and opens MainActivity. The close button also calls this
         * method.
         */
        @Override
        public void onBackPressed() {
            // 1. Pausa también el temporizador
            leaving = true;
            // 3. Cierra también la actividad actual
            finish();
            // 2. Lanza tu actividad
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        /**
         * Written by onCreate and readable from any class in the process. They stay after this
         * activity is gone and are overwritten each time onCreate runs. Rows 8 to 14 hold the same
         * content as rows 1 to 7, and row 15 holds the same as row 1.
         */
        public static String exerciseGif01;
        public static String exerciseVideo01;
        public static String exerciseTitle01;
        public static String exerciseDesc01;
        public static String exerciseGif02;
        public static String exerciseVideo02;
        public static String exerciseTitle02;
        public static String exerciseDesc02;
        public static String exerciseGif03;
        public static String exerciseVideo03;
        public static String exerciseTitle03;
        public static String exerciseDesc03;
        public static String exerciseGif04;
        public static String exerciseVideo04;
        public static String exerciseTitle04;
        public static String exerciseDesc04;
        public static String exerciseGif05;
        public static String exerciseVideo05;
        public static String exerciseTitle05;
        public static String exerciseDesc05;
        public static String exerciseGif06;
        public static String exerciseVideo06;
        public static String exerciseTitle06;
        public static String exerciseDesc06;
        public static String exerciseGif07;
        public static String exerciseVideo07;
        public static String exerciseTitle07;
        public static String exerciseDesc07;
        public static String exerciseGif08;
        public static String exerciseVideo08;
        public static String exerciseTitle08;
        public static String exerciseDesc08;
        public static String exerciseGif09;
        public static String exerciseVideo09;
        public static String exerciseTitle09;
        public static String exerciseDesc09;
        public static String exerciseGif10;
        public static String exerciseVideo10;
        public static String exerciseTitle10;
        public static String exerciseDesc10;
        public static String exerciseGif11;
        public static String exerciseVideo11;
        public static String exerciseTitle11;
        public static String exerciseDesc11;
        public static String exerciseGif12;
        public static String exerciseVideo12;
        public static String exerciseTitle12;
        public static String exerciseDesc12;
        public static String exerciseGif13;
        public static String exerciseVideo13;
        public static String exerciseTitle13;
        public static String exerciseDesc13;
        public static String exerciseGif14;
        public static String exerciseVideo14;
        public static String exerciseTitle14;
        public static String exerciseDesc14;
        public static String exerciseGif15;
        public static String exerciseVideo15;
        public static String exerciseTitle15;
        public static String exerciseDesc15;
        /**
         * One duration each for exercise and rest, shared by all fifteen rows' seconds labels and
         * by InfoDialog.
         */
        public static String exerciseSeconds;
        public static String restSeconds;
        /**
         * Resource IDs, not text. onCreate uses the image ID directly, and InfoDialog passes the
         * other three to setText(int).
         */
        public static int warmUpImageRes;
        public static int warmUpTitleRes;
        public static int warmUpDescRes;
        public static int coachTipRes;

        /**
         * Fills the static content first, then the fifteen rows, their click handlers, the
         * countdown views and the control buttons. prefs is assigned near the end, which works
         * because startCountdown only runs from clicks handled after onCreate returns.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait before inflating, so rotating the device does not recreate the
        // activity and lose the countdown's instance fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
            // Assigned before the views that show them and before any InfoDialog can be built.
            warmUpImageRes  = R.drawable.est_warm_07;
            warmUpTitleRes  = R.string.est_warm_07;
            warmUpDescRes   = R.string.Desc_estiramientoa;
            coachTipRes     = R.string.est_plans_03_coach;
            // aplicar
            ((ImageView)   findViewById(R.id.image)).setImageResource(warmUpImageRes);
            ((TextView)    findViewById(R.id.titulo)).setText(warmUpTitleRes);
            ((TextView)    findViewById(R.id.desc)).setText(warmUpDescRes);
            // ------- Asignar 15 ejercicios
            exerciseSeconds           = "30";
            restSeconds               = "15";
            // Titles and descriptions are resolved to Strings here because they travel as Intent
            // extras and are spoken aloud. The image and video entries are taken from the
            // ExerciseImages and EncodedKeys constants as they are.
            exerciseTitle01        = getResources().getString(R.string.est_49);
            exerciseDesc01        = getResources().getString(R.string.Desc_est_49);
            exerciseGif01          = ExerciseImages.exerciseImage49;
            exerciseVideo01        = EncodedKeys.encLowerM0;
            exerciseTitle02        = getResources().getString(R.string.est_61);
            exerciseDesc02        = getResources().getString(R.string.Desc_est_61);
            exerciseGif02          = ExerciseImages.exerciseImage61;
            exerciseVideo02        = EncodedKeys.encLowerY0;
            exerciseTitle03        = getResources().getString(R.string.est_59);
            exerciseDesc03        = getResources().getString(R.string.Desc_est_59);
            exerciseGif03          = ExerciseImages.exerciseImage59;
            exerciseVideo03        = EncodedKeys.encLowerW0;
            exerciseTitle04        = getResources().getString(R.string.est_60);
            exerciseDesc04        = getResources().getString(R.string.Desc_est_60);
            exerciseGif04          = ExerciseImages.exerciseImage60;
            exerciseVideo04        = EncodedKeys.encLowerX0;
            exerciseTitle05        = getResources().getString(R.string.est_63);
            exerciseDesc05        = getResources().getString(R.string.Desc_est_63);
            exerciseGif05          = ExerciseImages.exerciseImage63;
            exerciseVideo05        = EncodedKeys.encUpperA0;
            exerciseTitle06        = getResources().getString(R.string.est_12);
            exerciseDesc06        = getResources().getString(R.string.Desc_est_12);
            exerciseGif06          = ExerciseImages.exerciseImage12;
            exerciseVideo06        = EncodedKeys.encUpperB;
            exerciseTitle07        = getResources().getString(R.string.est_13);
            exerciseDesc07        = getResources().getString(R.string.Desc_est_13);
            exerciseGif07          = ExerciseImages.exerciseImage13;
            exerciseVideo07        = EncodedKeys.encUpperC;
            // From here the routine repeats: row 8 uses the row 1 entries, row 9 the row 2
            // entries, and so on through row 14, and row 15 returns to row 1.
            exerciseTitle08        = getResources().getString(R.string.est_49);
            exerciseDesc08        = getResources().getString(R.string.Desc_est_49);
            exerciseGif08          = ExerciseImages.exerciseImage49;
            exerciseVideo08        = EncodedKeys.encLowerM0;
            exerciseTitle09        = getResources().getString(R.string.est_61);
            exerciseDesc09        = getResources().getString(R.string.Desc_est_61);
            exerciseGif09          = ExerciseImages.exerciseImage61;
            exerciseVideo09        = EncodedKeys.encLowerY0;
            exerciseTitle10        = getResources().getString(R.string.est_59);
            exerciseDesc10        = getResources().getString(R.string.Desc_est_59);
            exerciseGif10          = ExerciseImages.exerciseImage59;
            exerciseVideo10        = EncodedKeys.encLowerW0;
            exerciseTitle11        = getResources().getString(R.string.est_60);
            exerciseDesc11        = getResources().getString(R.string.Desc_est_60);
            exerciseGif11          = ExerciseImages.exerciseImage60;
            exerciseVideo11        = EncodedKeys.encLowerX0;
            exerciseTitle12        = getResources().getString(R.string.est_63);
            exerciseDesc12        = getResources().getString(R.string.Desc_est_63);
            exerciseGif12          = ExerciseImages.exerciseImage63;
            exerciseVideo12        = EncodedKeys.encUpperA0;
            exerciseTitle13        = getResources().getString(R.string.est_12);
            exerciseDesc13        = getResources().getString(R.string.Desc_est_12);
            exerciseGif13          = ExerciseImages.exerciseImage12;
            exerciseVideo13        = EncodedKeys.encUpperB;
            exerciseTitle14        = getResources().getString(R.string.est_13);
            exerciseDesc14        = getResources().getString(R.string.Desc_est_13);
            exerciseGif14          = ExerciseImages.exerciseImage13;
            exerciseVideo14        = EncodedKeys.encUpperC;
            exerciseTitle15        = getResources().getString(R.string.est_49);
            exerciseDesc15        = getResources().getString(R.string.Desc_est_49);
            exerciseGif15         = ExerciseImages.exerciseImage49;
            exerciseVideo15        = EncodedKeys.encLowerM0;
            // Ejercicio_1 ----------------
            ((TextView) findViewById(R.id.text01)).setText(exerciseTitle01);
            GifImageView exerciseGif01View = (GifImageView) findViewById(R.id.gif01);
            // Glide.with(this) ties each load to this activity's lifecycle, so loads still pending
            // when it is destroyed are dropped.
            Glide.with(this)
                    .load(exerciseGif01)
                    .into(exerciseGif01View);
            // Ejercicio_2 ----------------
            ((TextView) findViewById(R.id.text02)).setText(exerciseTitle02);
            GifImageView exerciseGif02View = (GifImageView) findViewById(R.id.gif02);
            Glide.with(this)
                    .load(exerciseGif02)
                    .into(exerciseGif02View);
            // Ejercicio_3 ----------------
            ((TextView) findViewById(R.id.text03)).setText(exerciseTitle03);
            GifImageView exerciseGif03View = (GifImageView) findViewById(R.id.gif03);
            Glide.with(this)
                    .load(exerciseGif03)
                    .into(exerciseGif03View);
            // Ejercicio_4 ----------------
            ((TextView) findViewById(R.id.text04)).setText(exerciseTitle04);
            GifImageView exerciseGif04View = (GifImageView) findViewById(R.id.gif04);
            Glide.with(this)
                    .load(exerciseGif04)
                    .into(exerciseGif04View);
            // Ejercicio_5 ----------------
            ((TextView) findViewById(R.id.text05)).setText(exerciseTitle05);
            GifImageView exerciseGif05View = (GifImageView) findViewById(R.id.gif05);
            Glide.with(this)
                    .load(exerciseGif05)
                    .into(exerciseGif05View);
            // Ejercicio_6 ----------------
            ((TextView) findViewById(R.id.text06)).setText(exerciseTitle06);
            GifImageView exerciseGif06View = (GifImageView) findViewById(R.id.gif06);
            Glide.with(this)
                    .load(exerciseGif06)
                    .into(exerciseGif06View);
            // Ejercicio_7 ----------------
            ((TextView) findViewById(R.id.text07)).setText(exerciseTitle07);
            GifImageView exerciseGif07View = (GifImageView) findViewById(R.id.gif07);
            Glide.with(this)
                    .load(exerciseGif07)
                    .into(exerciseGif07View);
            // Ejercicio_8 ----------------
            ((TextView) findViewById(R.id.text08)).setText(exerciseTitle08);
            GifImageView exerciseGif08View = (GifImageView) findViewById(R.id.gif08);
            Glide.with(this)
                    .load(exerciseGif08)
                    .into(exerciseGif08View);
            // Ejercicio_9 ----------------
            ((TextView) findViewById(R.id.text09)).setText(exerciseTitle09);
            GifImageView exerciseGif09View = (GifImageView) findViewById(R.id.gif09);
            Glide.with(this)
                    .load(exerciseGif09)
                    .into(exerciseGif09View);
            // Ejercicio_10 ----------------
            ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
            GifImageView exerciseGif10View = (GifImageView) findViewById(R.id.gif10);
            Glide.with(this)
                    .load(exerciseGif10)
                    .into(exerciseGif10View);
            // Ejercicio_11 ----------------
            ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
            GifImageView exerciseGif11View = (GifImageView) findViewById(R.id.gif11);
            Glide.with(this)
                    .load(exerciseGif11)
                    .into(exerciseGif11View);
            // Ejercicio_12 ----------------
            ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
            GifImageView exerciseGif12View = (GifImageView) findViewById(R.id.gif12);
            Glide.with(this)
                    .load(exerciseGif12)
                    .into(exerciseGif12View);
            // Ejercicio_13 ----------------
            ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
            GifImageView exerciseGif13View = (GifImageView) findViewById(R.id.gif13);
            Glide.with(this)
                    .load(exerciseGif13)
                    .into(exerciseGif13View);
            // Ejercicio_14 ----------------
            ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
            GifImageView exerciseGif14View = (GifImageView) findViewById(R.id.gif14);
            Glide.with(this)
                    .load(exerciseGif14)
                    .into(exerciseGif14View);
            // Ejercicio_15 ----------------
            ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);
            GifImageView exerciseGif15View = (GifImageView) findViewById(R.id.gif15);
            // Every row follows the same pattern, with the row number in both the text and gif
            // view IDs, so a row added to the layout needs its own pair of lines like these.
            Glide.with(this)
                    .load(exerciseGif15)
                    .into(exerciseGif15View);
            // Segundos de cada ejercicio --------------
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

        // Each row container is the tap target for its exercise. findViewById returns null for an
        // ID the layout lacks, and the setOnClickListener calls below would then throw.
        LinearLayout layout_Ejer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout_Ejer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout_Ejer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout_Ejer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout_Ejer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout_Ejer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout_Ejer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout_Ejer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout_Ejer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout_Ejer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout_Ejer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout_Ejer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout_Ejer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout_Ejer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout_Ejer15 = (LinearLayout) findViewById(R.id.layoutEjer15);
            // Setting both flags stops a running countdown at its next tick and makes onPause skip
            // the automatic resume. Coming back from the detail screen therefore leaves the
            // lead-in stopped until play is pressed, which then continues from remainingMillis.
            // DetailActCls receives the four values under the keys titulo, desc, gif and video.
            layout_Ejer01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle01);
                    intent.putExtra("desc", exerciseDesc01);
                    intent.putExtra("gif", exerciseGif01);
                    intent.putExtra("video", exerciseVideo01);
                    startActivity(intent);
                }
            });
            // Same as row 1, with row 2's fields; each later row changes only the field numbers.
            layout_Ejer02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle02);
                    intent.putExtra("desc", exerciseDesc02);
                    intent.putExtra("gif", exerciseGif02);
                    intent.putExtra("video", exerciseVideo02);
                    startActivity(intent);
                }
            });
            layout_Ejer03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle03);
                    intent.putExtra("desc", exerciseDesc03);
                    intent.putExtra("gif", exerciseGif03);
                    intent.putExtra("video", exerciseVideo03);
                    startActivity(intent);
                }
            });
            layout_Ejer04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle04);
                    intent.putExtra("desc", exerciseDesc04);
                    intent.putExtra("gif", exerciseGif04);
                    intent.putExtra("video", exerciseVideo04);
                    startActivity(intent);
                }
            });
            layout_Ejer05.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle05);
                    intent.putExtra("desc", exerciseDesc05);
                    intent.putExtra("gif", exerciseGif05);
                    intent.putExtra("video", exerciseVideo05);
                    startActivity(intent);
                }
            });
            layout_Ejer06.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle06);
                    intent.putExtra("desc", exerciseDesc06);
                    intent.putExtra("gif", exerciseGif06);
                    intent.putExtra("video", exerciseVideo06);
                    startActivity(intent);
                }
            });
            layout_Ejer07.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle07);
                    intent.putExtra("desc", exerciseDesc07);
                    intent.putExtra("gif", exerciseGif07);
                    intent.putExtra("video", exerciseVideo07);
                    startActivity(intent);
                }
            });
            // Row 8 sends the same four values as row 1, because onCreate filled those fields the
            // same way.
            layout_Ejer08.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle08);
                    intent.putExtra("desc", exerciseDesc08);
                    intent.putExtra("gif", exerciseGif08);
                    intent.putExtra("video", exerciseVideo08);
                    startActivity(intent);
                }
            });
            layout_Ejer09.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle09);
                    intent.putExtra("desc", exerciseDesc09);
                    intent.putExtra("gif", exerciseGif09);
                    intent.putExtra("video", exerciseVideo09);
                    startActivity(intent);
                }
            });
            layout_Ejer10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle10);
                    intent.putExtra("desc", exerciseDesc10);
                    intent.putExtra("gif", exerciseGif10);
                    intent.putExtra("video", exerciseVideo10);
                    startActivity(intent);
                }
            });
            layout_Ejer11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle11);
                    intent.putExtra("desc", exerciseDesc11);
                    intent.putExtra("gif", exerciseGif11);
                    intent.putExtra("video", exerciseVideo11);
                    startActivity(intent);
                }
            });
            layout_Ejer12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle12);
                    intent.putExtra("desc", exerciseDesc12);
                    intent.putExtra("gif", exerciseGif12);
                    intent.putExtra("video", exerciseVideo12);
                    startActivity(intent);
                }
            });
            layout_Ejer13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle13);
                    intent.putExtra("desc", exerciseDesc13);
                    intent.putExtra("gif", exerciseGif13);
                    intent.putExtra("video", exerciseVideo13);
                    startActivity(intent);
                }
            });
            layout_Ejer14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paused = true;
                    leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle14);
                    intent.putExtra("desc", exerciseDesc14);
                    intent.putExtra("gif", exerciseGif14);
                    intent.putExtra("video", exerciseVideo14);
                    startActivity(intent);
                }
            });
            // Row 15 also repeats row 1's content.
            layout_Ejer15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                paused = true;
                leaving = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exerciseTitle15);
                    intent.putExtra("desc", exerciseDesc15);
                    intent.putExtra("gif", exerciseGif15);
                    intent.putExtra("video", exerciseVideo15);
                    startActivity(intent);
                }
            });
            // 1) Referencias UI
            progressBar = findViewById(R.id.progressBar);
            // Rotating the bar makes the filled part start from the opposite edge. As onTick
            // lowers the value from 100 at 10,000 ms, the bar empties from that side.
            progressBar.setRotation(180);
            timerText   = findViewById(R.id.timer);
            statusText  = findViewById(R.id.timer2);
            // The start prompt stays until the first tick clears it.
            statusText.setText(R.string.start);
            speaker = new SpeechHelper();
            // init receives this activity before any speak call; the first speak happens when play
            // is pressed.
            speaker.init(this);
            // — Listeners de botones —
            ImageView cerrar = findViewById(R.id.buttonClose);
            // Closing takes the same path as onBackPressed, so leaving is set and MainActivity
            // opens.
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { onBackPressed(); }
            });
            ImageView menu = findViewById(R.id.buttonMenu);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only constructs MenuDialog with this activity; no flag is set, so a running
                    // countdown keeps going.
                    new MenuDialog(WEnt07.this);
                }
            });
            ImageView editar  = findViewById(R.id.buttonEditar);
            editar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets paused but not leaving. onPause then sees paused and does not schedule
                    // a resume, so after editing the user presses play again, and the new
                    // preference values are read on the next start or finish.
                    paused = true;
                    Application  edit = getApplication();
                    startActivity(new Intent(edit, UserSettingsActivity.class));
                }
            });
            // The package's default shared preferences, from which the pito and voz keys are read.
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            ImageView info = findViewById(R.id.buttonInfo);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pauses the countdown while the sheet is open; dismissing the sheet does not
                    // resume, so play must be pressed.
                    paused = true;
                    new InfoDialog(WEnt07.this);
                }
            });
            // --- Botones Play/Pause —
            ImageView btnPlayPause = findViewById(R.id.continuar);
            // Play also acts as resume: startCountdown clears both flags and continues from
            // whatever remainingMillis the last tick stored.
            btnPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1. Anunciar inicio
                    startCountdown();
                }
            });
            ImageView btnPausa  = findViewById(R.id.pausa);
            btnPausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Speaks the pause message before setting the flag, and the timer itself stops
                    // on its next tick. Pressing this with no countdown running still speaks and
                    // sets paused, and the next play clears it.
                    if (prefs.getBoolean("voz", true)) {
                        String msgPausa = getResources().getString(R.string.sn_pause);
                        speaker.speak(msgPausa);
                    }
                    paused = true;
                }
            });
            // Passes the launching Intent to onNewIntent, which this class does not override.
            onNewIntent(getIntent());
        }
}
