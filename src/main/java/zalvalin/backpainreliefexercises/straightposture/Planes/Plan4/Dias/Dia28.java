/*
 * Shows day 28 of an exercise plan as a list of fifteen exercises and runs a short spoken lead-in
 * countdown before the workout screen. onCreate writes the day's resource ids, exercise names,
 * descriptions, image keys and video keys into static fields, binds them to the rows and wires
 * every button. startTimer, the tick and finish callbacks, onPause and onResume share isPaused,
 * isLeaving, resumeCountdown and timeLeftMillis to stop, keep and restart a single countdown. When
 * the countdown reaches zero the screen opens ActFrags and closes itself. Tapping a row instead
 * opens DetailActCls with that exercise's data and leaves the countdown stopped until continuar is
 * pressed.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * All per-day data sits in static fields written in onCreate, so each new instance overwrites
 * whatever values the previous one left behind.
 */
public class Dia28 extends AppCompatActivity {

    /**
     * Shows the remaining whole seconds; it is written only by onTick.
     */
    private TextView timerText;
    /**
     * Holds the start prompt from onCreate until the first tick clears it.
     */
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read at each use for the "voz" and "pito" switches, so a change
     * made in the settings screen applies at the next announcement or finish.
     */
    private SharedPreferences mSettings;
    private SpeechHelper speechHelper = null;
    private boolean isPaused = false;
    /**
     * Holds the most recently started countdown; it stays null until the first start, and onPause
     * and startTimer both cancel through it.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was really running, and consumed once in onResume.
     */
    private boolean resumeCountdown = false;
    private boolean isLeaving = false;
    /**
     * Remaining milliseconds. It starts at 10000, so the first lead-in is ten seconds, and each
     * live tick updates it so that a restart continues from there.
     */
    private long timeLeftMillis = 10000L;


    /**
     * Starts a fresh countdown from timeLeftMillis and clears both stop flags. Pausing only sets a
     * flag, and the running timer cancels itself on its next tick. Resuming therefore always
     * builds a new timer.
     */
    private void startTimer() {
        // Both flags are shared by every timer this method has started. A timer still running is
        // cancelled below, so resetting them here keeps only the new one running.
        isPaused = false;
        isLeaving = false;
        // Once the first start has happened, this field always refers to the latest timer, so
        // cancelling it here covers the one that onPause or a tap may have left behind.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from timeLeftMillis with 100 ms passed as the tick interval. After a pause,
        // it restarts from the value the last live tick stored.
        timer = new TickCountdownTimer(timeLeftMillis, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // If paused or leaving, stop the countdown
                if (isPaused || isLeaving) {
                    cancel();
                    return;
                }
                // Integer division truncates the values. With 7350 ms left, the text shows 7 and
                // the bar 73. During the last second the text reads 0 while the bar still falls
                // from 9.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                statusText.setText("");
                progressBar.setProgress((int) (millisUntilFinished / 100));
                // This is stored only on ticks that are not cancelled. After a pause it therefore
                // keeps the last shown value, and resuming repeats at most one interval.
                timeLeftMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The flags are checked again because a pause that lands between the last tick and
                // the end must not beep, speak or leave the screen.
                if (isPaused || isLeaving) {
                    return;
                }
                // Both preference keys default to true when absent, so the beep and the voice play
                // until the user turns them off.
                if (mSettings.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                if (mSettings.getBoolean("voz", true)) {
                    // Announces the first exercise's name just as the workout screen is about to
                    // open.
                    String text = Dia28.ejer1;
                    speechHelper.speak(text);
                }

                progressBar.setProgress(0);
                // ActFrags is started first. finishAffinity then closes this activity and the
                // activities beneath it in the task that share its affinity, and
                // overridePendingTransition(0, 0) drops the switch animation.
                Intent intent = new Intent(Dia28.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();
        // The start announcement plays on every start: the first press of continuar, every later
        // press, and each automatic restart from onResume.
        if (mSettings.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speechHelper.speak(text);
        }
    }

    /**
     * Per-day values kept in static fields; onCreate writes them and the row listeners and
     * InfoDialog read them back. duracion and restSeconds are seconds kept as text, 30 and 15 for
     * this day.
     */
    public static String duracion;
    public static String restSeconds;
    /**
     * ejerN, gifN, videoN and descN describe row N and are sent as extras when that row is tapped,
     * so one index must always refer to the same exercise in all four.
     */
    public static String ejer1;
    public static String gif1;
    public static String video1;
    public static String ejer2;
    public static String gif2;
    public static String video2;
    public static String ejer3;
    public static String gif3;
    public static String video3;
    public static String ejer4;
    public static String gif4;
    public static String video4;
    public static String ejer5;
    public static String gif5;
    public static String video5;
    public static String ejer6;
    public static String gif6;
    public static String video6;
    public static String ejer7;
    public static String gif7;
    public static String video7;
    public static String ejer8;
    public static String gif8;
    public static String video8;
    public static String ejer9;
    public static String gif9;
    public static String video9;
    public static String ejer10;
    public static String gif10;
    public static String video10;
    public static String ejer11;
    public static String gif11;
    public static String video11;
    public static String ejer12;
    public static String gif12;
    public static String video12;
    public static String ejer13;
    public static String gif13;
    public static String video13;
    public static String ejer14;
    public static String gif14;
    public static String video14;
    public static String ejer15;
    public static String gif15;
    public static String video15;
    /**
     * Plain text shown both in the header and in the info dialog.
     */
    public static String numberDia;
    /**
     * These hold resource ids rather than text; setImageResource and setText(int) resolve them
     * when the views are filled.
     */
    public static int imageRutina;
    public static int title;
    public static int desc;
    public static int equipo;
    public static int dia;
    public static int planes;

    /**
     * isLeaving makes a running countdown cancel on its next tick and keeps onPause from marking
     * it to resume, so it cannot launch ActFrags after the user has left. Plan4Est is started
     * explicitly rather than relying on the back stack.
     */
    @Override
    public void onBackPressed() {
        isLeaving = true;
        // The screen finishes before Plan4Est starts. super.onBackPressed is not called, so the
        // default back handling never runs.
        Dia28.this.finish();
        Intent intent = new Intent(Dia28.this, Plan4Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !isPaused && !isLeaving;
        // Cancelling on every pause keeps a hidden screen from finishing the countdown and opening
        // ActFrags in the background.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before restarting, so a later resume without a fresh pause
            // starts nothing.
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is used in portrait only, whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header values for this day; InfoDialog reads the same fields again when it opens.
        numberDia = "28";
        dia = R.string.dia28;
        title = R.string.espacio;
        equipo = R.string.est_reliefPain;
        desc = R.string.Desc_estiramientoa;
        planes = R.string.est_plans_04;
        imageRutina = R.drawable.est_plans_04;

        ImageView img_rutina = findViewById(R.id.image);
        img_rutina.setImageResource(imageRutina);

        TextView tv = (TextView) findViewById(R.id.titulo);
        tv.setText(title);
        TextView td = (TextView) findViewById(R.id.desc);
        td.setText(desc);
        TextView dias = (TextView) findViewById(R.id.textDia);
        dias.setText(numberDia);

        // Exercise and rest durations in seconds
        duracion = "30";
        restSeconds = "15";

        // Each block reads the exercise name and its description from resources, then picks the
        // image key and video key for the same exercise. The local string only feeds descN.
        ejer1 = this.getResources().getString(R.string.est_06);
        String est_06 = this.getResources().getString(R.string.Desc_est_06);
        desc1 = est_06;
        gif1 = ExerciseImages.exerciseImage06;
        video1 = EncodedKeys.encLowerV;

        ejer2 = this.getResources().getString(R.string.est_26);
        String est_26 = this.getResources().getString(R.string.Desc_est_26);
        desc2 = est_26;
        gif2 = ExerciseImages.exerciseImage26;
        video2 = EncodedKeys.encUpperP;

        ejer3 = this.getResources().getString(R.string.est_27);
        String est_27 = this.getResources().getString(R.string.Desc_est_27);
        desc3 = est_27;
        gif3 = ExerciseImages.exerciseImage27;
        video3 = EncodedKeys.encUpperQ;

        ejer4 = this.getResources().getString(R.string.est_31);
        String est_31 = this.getResources().getString(R.string.Desc_est_31);
        desc4 = est_31;
        gif4 = ExerciseImages.exerciseImage31;
        video4 = EncodedKeys.encUpperU;

        ejer5 = this.getResources().getString(R.string.est_32);
        String est_32 = this.getResources().getString(R.string.Desc_est_32);
        desc5 = est_32;
        gif5 = ExerciseImages.exerciseImage32;
        video5 = EncodedKeys.encUpperV;

        ejer6 = this.getResources().getString(R.string.est_39);
        String est_39 = this.getResources().getString(R.string.Desc_est_39);
        desc6 = est_39;
        gif6 = ExerciseImages.exerciseImage39;
        video6 = EncodedKeys.encLowerC0;

        ejer7 = this.getResources().getString(R.string.est_45);
        String est_45 = this.getResources().getString(R.string.Desc_est_45);
        desc7 = est_45;
        gif7 = ExerciseImages.exerciseImage45;
        video7 = EncodedKeys.encLowerI0;

        ejer8 = this.getResources().getString(R.string.est_46);
        String est_46 = this.getResources().getString(R.string.Desc_est_46);
        desc8 = est_46;
        gif8 = ExerciseImages.exerciseImage46;
        video8 = EncodedKeys.encLowerJ0;

        ejer9 = this.getResources().getString(R.string.est_58);
        String est_58 = this.getResources().getString(R.string.Desc_est_58);
        desc9 = est_58;
        gif9 = ExerciseImages.exerciseImage58;
        video9 = EncodedKeys.encLowerV0;

        ejer10 = this.getResources().getString(R.string.est_64);
        String est_64 = this.getResources().getString(R.string.Desc_est_64);
        desc10 = est_64;
        gif10 = ExerciseImages.exerciseImage64;
        video10 = EncodedKeys.encUpperB0;

        // Rows 11 to 15 reuse the resources and keys of rows 1 to 5, so the list runs the first
        // five exercises a second time in the same order.
        ejer11 = this.getResources().getString(R.string.est_06);
        String est_06b = this.getResources().getString(R.string.Desc_est_06);
        desc11 = est_06b;
        gif11 = ExerciseImages.exerciseImage06;
        video11 = EncodedKeys.encLowerV;

        ejer12 = this.getResources().getString(R.string.est_26);
        String est_26b = this.getResources().getString(R.string.Desc_est_26);
        desc12 = est_26b;
        gif12 = ExerciseImages.exerciseImage26;
        video12 = EncodedKeys.encUpperP;

        ejer13 = this.getResources().getString(R.string.est_27);
        String est_27b = this.getResources().getString(R.string.Desc_est_27);
        desc13 = est_27b;
        gif13 = ExerciseImages.exerciseImage27;
        video13 = EncodedKeys.encUpperQ;

        ejer14 = this.getResources().getString(R.string.est_31);
        String est_31b = this.getResources().getString(R.string.Desc_est_31);
        desc14 = est_31b;
        gif14 = ExerciseImages.exerciseImage31;
        video14 = EncodedKeys.encUpperU;

        ejer15 = this.getResources().getString(R.string.est_32);
        String est_32b = this.getResources().getString(R.string.Desc_est_32);
        desc15 = est_32b;
        gif15 = ExerciseImages.exerciseImage32;
        video15 = EncodedKeys.encUpperV;

        // INICIO 01
        TextView nombre01 = (TextView) findViewById(R.id.text01);
        // The view ids text01 to text15 pair with ejer1 to ejer15 in order, so reordering
        // exercises means changing the fields and keeping the ids.
        nombre01.setText(ejer1);
        TextView nombre02 = (TextView) findViewById(R.id.text02);
        nombre02.setText(ejer2);
        TextView nombre03 = (TextView) findViewById(R.id.text03);
        nombre03.setText(ejer3);
        TextView nombre04 = (TextView) findViewById(R.id.text04);
        nombre04.setText(ejer4);
        TextView nombre05 = (TextView) findViewById(R.id.text05);
        nombre05.setText(ejer5);
        TextView nombre06 = (TextView) findViewById(R.id.text06);
        nombre06.setText(ejer6);
        TextView nombre07 = (TextView) findViewById(R.id.text07);
        nombre07.setText(ejer7);
        TextView nombre08 = (TextView) findViewById(R.id.text08);
        nombre08.setText(ejer8);
        TextView nombre09 = (TextView) findViewById(R.id.text09);
        nombre09.setText(ejer9);
        TextView nombre10 = (TextView) findViewById(R.id.text10);
        nombre10.setText(ejer10);
        TextView nombre11 = (TextView) findViewById(R.id.text11);
        nombre11.setText(ejer11);
        TextView nombre12 = (TextView) findViewById(R.id.text12);
        nombre12.setText(ejer12);
        TextView nombre13 = (TextView) findViewById(R.id.text13);
        nombre13.setText(ejer13);
        TextView nombre14 = (TextView) findViewById(R.id.text14);
        nombre14.setText(ejer14);
        TextView nombre15 = (TextView) findViewById(R.id.text15);
        nombre15.setText(ejer15);
        // FIN 01

        // IMAGENES
        // INICIO 02
        GifImageView imageGif01 = findViewById(R.id.gif01);
        // Glide loads each image key into its view asynchronously, and the requests are tied to
        // this activity's lifecycle.
        Glide.with(this).load(gif1).into(imageGif01);
        GifImageView imageGif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif2).into(imageGif02);
        GifImageView imageGif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif3).into(imageGif03);
        GifImageView imageGif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif4).into(imageGif04);
        GifImageView imageGif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif5).into(imageGif05);
        GifImageView imageGif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif6).into(imageGif06);
        GifImageView imageGif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif7).into(imageGif07);
        GifImageView imageGif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif8).into(imageGif08);
        GifImageView imageGif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif9).into(imageGif09);
        GifImageView imageGif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imageGif10);
        GifImageView imageGif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imageGif11);
        GifImageView imageGif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imageGif12);
        GifImageView imageGif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imageGif13);
        GifImageView imageGif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imageGif14);
        GifImageView imageGif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imageGif15);
        // FIN 02

        // SEGUNDOS
        // INICIO 03
        TextView t1 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same per-exercise duration, taken from duracion.
        t1.setText(duracion);
        TextView t2 = (TextView) findViewById(R.id.secs02);
        t2.setText(duracion);
        TextView t3 = (TextView) findViewById(R.id.secs03);
        t3.setText(duracion);
        TextView t4 = (TextView) findViewById(R.id.secs04);
        t4.setText(duracion);
        TextView t5 = (TextView) findViewById(R.id.secs05);
        t5.setText(duracion);
        TextView t6 = (TextView) findViewById(R.id.secs06);
        t6.setText(duracion);
        TextView t7 = (TextView) findViewById(R.id.secs07);
        t7.setText(duracion);
        TextView t8 = (TextView) findViewById(R.id.secs08);
        t8.setText(duracion);
        TextView t9 = (TextView) findViewById(R.id.secs09);
        t9.setText(duracion);
        TextView t10 = (TextView) findViewById(R.id.secs10);
        t10.setText(duracion);
        TextView t11 = (TextView) findViewById(R.id.secs11);
        t11.setText(duracion);
        TextView t12 = (TextView) findViewById(R.id.secs12);
        t12.setText(duracion);
        TextView t13 = (TextView) findViewById(R.id.secs13);
        t13.setText(duracion);
        TextView t14 = (TextView) findViewById(R.id.secs14);
        t14.setText(duracion);
        TextView t15 = (TextView) findViewById(R.id.secs15);
        t15.setText(duracion);
        // FIN 03

        // INICIO 04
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
        // Setting both flags stops a running countdown at its next tick. Through onPause, it also
        // stops the countdown from restarting when the user comes back, so the lead-in then waits
        // for continuar.
        layoutEjer01.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        // The exercise values are read from the static fields at tap time, not
                        // when the listener is created.
                        intent.putExtra("titulo", ejer1);
                        intent.putExtra("desc", desc1);
                        intent.putExtra("gif", gif1);
                        intent.putExtra("video", video1);
                        startActivity(intent);
                    }
                }
        );
        // Same as row 1, with the row 2 values. The remaining rows repeat this pattern with their
        // own index.
        layoutEjer02.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer2);
                        intent.putExtra("desc", desc2);
                        intent.putExtra("gif", gif2);
                        intent.putExtra("video", video2);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer03.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer3);
                        intent.putExtra("desc", desc3);
                        intent.putExtra("gif", gif3);
                        intent.putExtra("video", video3);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer04.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer4);
                        intent.putExtra("desc", desc4);
                        intent.putExtra("gif", gif4);
                        intent.putExtra("video", video4);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer05.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer5);
                        intent.putExtra("desc", desc5);
                        intent.putExtra("gif", gif5);
                        intent.putExtra("video", video5);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer06.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer6);
                        intent.putExtra("desc", desc6);
                        intent.putExtra("gif", gif6);
                        intent.putExtra("video", video6);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer07.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer7);
                        intent.putExtra("desc", desc7);
                        intent.putExtra("gif", gif7);
                        intent.putExtra("video", video7);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer08.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer8);
                        intent.putExtra("desc", desc8);
                        intent.putExtra("gif", gif8);
                        intent.putExtra("video", video8);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer09.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer9);
                        intent.putExtra("desc", desc9);
                        intent.putExtra("gif", gif9);
                        intent.putExtra("video", video9);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer10.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer10);
                        intent.putExtra("desc", desc10);
                        intent.putExtra("gif", gif10);
                        intent.putExtra("video", video10);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer11.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer11);
                        intent.putExtra("desc", desc11);
                        intent.putExtra("gif", gif11);
                        intent.putExtra("video", video11);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer12.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer12);
                        intent.putExtra("desc", desc12);
                        intent.putExtra("gif", gif12);
                        intent.putExtra("video", video12);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer13.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer13);
                        intent.putExtra("desc", desc13);
                        intent.putExtra("gif", gif13);
                        intent.putExtra("video", video13);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer14.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer14);
                        intent.putExtra("desc", desc14);
                        intent.putExtra("gif", gif14);
                        intent.putExtra("video", video14);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer15.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isLeaving = true;
                        Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer15);
                        intent.putExtra("desc", desc15);
                        intent.putExtra("gif", gif15);
                        intent.putExtra("video", video15);
                        startActivity(intent);
                    }
                }
        );
        // FIN 04


        // INICIO PROGRESS BAR
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it shrinks toward the opposite end as the
        // progress falls.
        progressBar.setRotation(180); // Ajusta el ángulo de rotación según sea necesario
        timerText = findViewById(R.id.timer);

        statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start); // Mensaje inicial
        // The speech helper is created before any button can start the timer. startTimer, onFinish
        // and the pause button all call speechHelper.speak without a null check.
        speechHelper = new SpeechHelper();
        // The helper is given this activity as its context before any announcement can be
        // requested.
        speechHelper.init(this);
        // FIN PROGRESS BAR


        // CERRAR
        ImageView closeBtn = findViewById(R.id.buttonClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routing the close icon through onBackPressed means the icon and system back both
                // set isLeaving and both open Plan4Est.
                onBackPressed(); // Llamar al método onBackPressed() cuando se hace clic en el botón de cerrar
            }
        });
        // CERRAR


        // INICIO MENU
        ImageView optionsBtn = findViewById(R.id.buttonMenu);
        optionsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu touches neither flag, so a running countdown keeps going while it is
                // open.
                new MenuDialog(Dia28.this);
            }
        });
        // FIN MENU

        // INICIO EDITAR
        ImageView infoBtn = findViewById(R.id.buttonEditar);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set here. onPause records no resume, and after the settings
                // screen closes, the countdown waits for continuar.
                isPaused = true;

                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Obtener la referencia al SharedPreferences
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        // FIN EDITAR


        // INICIO INFO BUTTON
        ImageView info01 = findViewById(R.id.buttonInfo);
        info01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog does not pause the activity, so the flag alone stops the countdown at
                // its next tick. Dismissing the dialog does not restart it.
                isPaused = true;
                new InfoDialog(Dia28.this);
            }
        });
        // FIN INFO BUTTON


        // INICIO CONTINUAR
        ImageView reset = findViewById(R.id.continuar);
        // Each press starts another timer from the stored remaining time. A press while a
        // countdown is already running cancels that one first, so only one timer runs.
        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startTimer();
            }
        });
        // FIN CONTINUAR

        // INICIO PAUSA
        ImageView stop = findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause announcement plays even when no countdown is running; in that case it
                // is the only effect of the tap.
                if (mSettings.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                // Only the flag changes here. The running timer sees the flag at its next tick and
                // cancels itself, leaving timeLeftMillis ready for continuar.
                isPaused = true;
            }
        });
        // FIN PAUSA


        onNewIntent(getIntent());
    }

    /**
     * Description text for each row, sent as the "desc" extra. descN goes with ejerN, gifN and
     * videoN.
     */
    public static String desc1;
    public static String desc2;
    public static String desc3;
    public static String desc4;
    public static String desc5;
    public static String desc6;
    public static String desc7;
    public static String desc8;
    public static String desc9;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;


    // INICIO InfoDialog//
    public class InfoDialog {
        /**
         * Builds the bottom sheet of day details and shows it straight away from the constructor.
         * No reference is kept, and the OK button, back or a tap outside dismisses it.
         */
        InfoDialog(Context context) {
            Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, otherwise the framework
            // rejects the request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // The size is set after the content, giving full width and just enough height, and the
            // sheet is anchored to the bottom with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Dia
            TextView textDia;
            textDia = dialog.findViewById(R.id.textDia);
            // Every value shown here comes from the static fields that onCreate filled for this
            // day.
            textDia.setText(numberDia);
            // Planes
            TextView textPlanes;
            textPlanes = dialog.findViewById(R.id.textPlanes);
            // planes, title, desc and equipo are string resource ids, so this resolves to
            // setText(int). numberDia, duracion and restSeconds are plain strings.
            textPlanes.setText(planes);
            // Rutina
            TextView textRutina;
            textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(title);
            // Desc
            TextView textDesc;
            textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(desc);
            // Tiempo Ejercicio
            TextView textTimeEx;
            textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest times appear as bare numbers of seconds, 30 and 15 for this
            // day.
            textTimeEx.setText(duracion);
            // Tiempo Descanso
            TextView textTimeRest;
            textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);
            // Equipo
            TextView textCoach;
            textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(equipo);
            // BOTON OK
            Button buttonOk;
            buttonOk = dialog.findViewById(R.id.buttonOk);
            // The OK button only dismisses the dialog; it does not change isPaused, so a countdown
            // stopped by the info button stays stopped.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    // FIN InfoDialog//


}
