/*
 * Shows one day of an exercise plan: fifteen exercise slots with their names, animated images and
 * seconds, plus a ten-second lead-in countdown that opens ActFrags when it runs out. onCreate
 * writes the day's number, resource ids, timing strings and each slot's title, description, image
 * and video values into public static fields, then binds them to the views and wires the buttons.
 * The interrupted and leaving flags are shared by the click handlers, the lifecycle callbacks and
 * the timer. Setting either flag stops the ticks, and startCountdown clears both and resumes from
 * remainingMillis. onPause and onResume stop the lead-in while the screen is hidden and restart it
 * afterwards.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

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
import com.bumptech.glide.Glide;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity for a single day of the plan. It is both the exercise list, where each row opens its
 * detail screen, and the lead-in countdown that moves on to ActFrags.
 */
public class Dia02 extends AppCompatActivity {
    /**
     * timerText shows the whole seconds left in the lead-in, and statusText shows the start prompt
     * until the first tick clears it.
     */
    private TextView timerText, statusText;
    private ProgressBar progressBar;
    /**
     * Default shared preferences. They are read for the "pito" (alert sound) and "voz" (spoken
     * text) switches, and both default to true when unset. The field is only assigned late in
     * onCreate, but every reader runs from a click, a timer callback or onResume, all of which
     * come after onCreate returns.
     */
    private SharedPreferences prefs;
    private SpeechHelper speechHelper = null;
    /**
     * Either flag stops a running lead-in: onTick cancels the timer and onFinish does nothing.
     * interrupted is set by pause, edit, info and detail clicks. leaving is set by the back and
     * detail paths. Only startCountdown clears them.
     */
    private boolean interrupted = false, leaving = false;
    /**
     * Current lead-in timer, or null before the first start. startCountdown swaps it, and onPause
     * cancels it.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause when a live, uninterrupted lead-in was running, and consumed once in onResume
     * to restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Milliseconds left in the lead-in, starting at 10 s. onTick keeps it up to date, so a stopped
     * countdown restarts from where it stopped instead of from 10 s.
     */
    private long remainingMillis = 10000;
    /**
     * Public static so the values outlive this instance and can be read from other classes.
     * onCreate overwrites them each time this screen is created.
     */
    public static String dayNumber, secsPerExercise, secsRest;
    /**
     * Per-slot data for slots 01 to 15: display title, description text, image source for Glide
     * and the video value passed to the detail screen. The same strings are sent as intent extras
     * when a row is tapped.
     */
    public static String title01, desc01, gif01, video01;
    public static String title02, desc02, gif02, video02;
    public static String title03, desc03, gif03, video03;
    public static String title04, desc04, gif04, video04;
    public static String title05, desc05, gif05, video05;
    public static String title06, desc06, gif06, video06;
    public static String title07, desc07, gif07, video07;
    public static String title08, desc08, gif08, video08;
    public static String title09, desc09, gif09, video09;
    public static String title10, desc10, gif10, video10;
    public static String title11, desc11, gif11, video11;
    public static String title12, desc12, gif12, video12;
    public static String title13, desc13, gif13, video13;
    public static String title14, desc14, gif14, video14;
    public static String title15, desc15, gif15, video15;
    /**
     * Resource ids for the header image and the info dialog texts. They are set in onCreate and
     * read again by InfoDialog, so a dialog can only be built after onCreate has run.
     */
    public static int imageRes, coachTextRes, dayTitleRes, plansTextRes, routineTextRes, descTextRes;

    /**
     * Starts or resumes the lead-in from remainingMillis. It is called by the start button and by
     * onResume, and on finish it speaks, plays the alert and replaces this screen with ActFrags.
     */
    private void startCountdown() {
        // Clearing both flags is what lets a countdown stopped by pause, info, edit or a detail
        // tap be started again. Without this, the new timer's first tick would cancel it at once.
        interrupted = false;
        leaving = false;

        // Cancels any previous timer so that repeated start presses or an onResume restart never
        // leave two timers ticking and racing to open ActFrags.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms for the remaining time. With the default 10000 ms, the first tick
        // shows "10" and progress 100.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long milisegundosHastaFinalizar) {
                // Checked on each tick rather than cancelling from the click handlers. A pause
                // therefore takes effect within about 100 ms, and remainingMillis keeps the last
                // value seen before the stop.
                if (interrupted || leaving) {
                    cancel(); // Cancelar el temporizador si se produce una interrupción
                    return;
                }

                // Integer division truncates. For example, 4350 ms left shows "4" and sets
                // progress 43, so the bar moves in steps of 100 ms and the text in whole seconds.
                timerText.setText(String.valueOf(milisegundosHastaFinalizar / 1000));
                // Clears the start prompt set in onCreate once the countdown is actually running.
                statusText.setText(""); // Limpiar el texto de estado
                int progress = (int) (milisegundosHastaFinalizar / 100);
                progressBar.setProgress(progress);
                remainingMillis = milisegundosHastaFinalizar; // Actualizar el tiempo restante
            }

            @Override
            public void onFinish() {
                // A stop that lands exactly at the end must not move on to ActFrags, so finish is
                // ignored under the same flags as a tick.
                if (interrupted || leaving) {
                    return;
                }
                // Both cues are on unless the user turned them off. The spoken text is the first
                // slot's title, announced as the exercise screen opens.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String toSpeak = Dia02.title01;
                    speechHelper.speak(toSpeak);
                }
                // Empties the bar so it does not show the last tick's value while the transition
                // happens.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia02.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the swap to ActFrags instant.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it with the same affinity,
                // so going back from ActFrags does not return to this lead-in.
                finishAffinity();
            }
        };
        timer.start();

        // The start phrase is spoken after the timer starts, so speech never delays the countdown.
        // It is also spoken again on every resume or restart.
        if (prefs.getBoolean("voz", true)) {
            String startPhrase = getResources().getString(R.string.start2);
            speechHelper.speak(startPhrase);
        }
    }

    /**
     * Back and the close button both come here. leaving stops any running lead-in, and the user
     * goes to Plan3Est rather than to whatever screen launched this one.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(Dia02.this, Plan3Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        // Cancelling here means no tick or finish runs while hidden, so ActFrags cannot be opened
        // from the background.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before restarting, so a later pause and resume decides afresh from
        // that moment's state.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait. The layout is only used this way, and rotation would otherwise
        // recreate the activity and drop the timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day and resource values go into the static fields first because InfoDialog and the views
        // below read them back.
        dayNumber = "2";
        dayTitleRes = R.string.dia2;
        routineTextRes = R.string.espacio;
        coachTextRes = R.string.est_reliefPain;
        descTextRes = R.string.Desc_estiramientoa;
        plansTextRes = R.string.est_plans_03;
        imageRes = R.drawable.est_plans_03;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineTextRes);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descTextRes);
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        //Datos de las actividades
        secsPerExercise = "30";
        secsRest = "15";
        // Slots follow a repeating group of four exercises (z02, z03, z04, z40). Slots 01–04,
        // 05–08 and 09–12 are full groups, and 13–15 repeat only the first three. Each slot's
        // title, description, image and video must be changed together, because a row tap sends
        // all four.
        title01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = ExerciseImages.exerciseImageZ02;
        video01 = EncodedKeys.encLowerA;
        title02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = ExerciseImages.exerciseImageZ03;
        video02 = EncodedKeys.encLowerB;
        title03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = ExerciseImages.exerciseImageZ04;
        video03 = EncodedKeys.encLowerC;
        title04 = getResources().getString(R.string.z40);
        desc04 = getResources().getString(R.string.Desc_z40);
        gif04 = ExerciseImages.exerciseImageZ40;
        video04 = EncodedKeys.encLowerL;
        title05 = getResources().getString(R.string.z02);
        desc05 = getResources().getString(R.string.Desc_z02);
        gif05 = ExerciseImages.exerciseImageZ02;
        video05 = EncodedKeys.encLowerA;
        title06 = getResources().getString(R.string.z03);
        desc06 = getResources().getString(R.string.Desc_z03);
        gif06 = ExerciseImages.exerciseImageZ03;
        video06 = EncodedKeys.encLowerB;
        title07 = getResources().getString(R.string.z04);
        desc07 = getResources().getString(R.string.Desc_z04);
        gif07 = ExerciseImages.exerciseImageZ04;
        video07 = EncodedKeys.encLowerC;
        title08 = getResources().getString(R.string.z40);
        desc08 = getResources().getString(R.string.Desc_z40);
        gif08 = ExerciseImages.exerciseImageZ40;
        video08 = EncodedKeys.encLowerL;
        title09 = getResources().getString(R.string.z02);
        desc09 = getResources().getString(R.string.Desc_z02);
        gif09 = ExerciseImages.exerciseImageZ02;
        video09 = EncodedKeys.encLowerA;
        title10 = getResources().getString(R.string.z03);
        desc10 = getResources().getString(R.string.Desc_z03);
        gif10 = ExerciseImages.exerciseImageZ03;
        video10 = EncodedKeys.encLowerB;
        title11 = getResources().getString(R.string.z04);
        desc11 = getResources().getString(R.string.Desc_z04);
        gif11 = ExerciseImages.exerciseImageZ04;
        video11 = EncodedKeys.encLowerC;
        title12 = getResources().getString(R.string.z40);
        desc12 = getResources().getString(R.string.Desc_z40);
        gif12 = ExerciseImages.exerciseImageZ40;
        video12 = EncodedKeys.encLowerL;
        title13 = getResources().getString(R.string.z02);
        desc13 = getResources().getString(R.string.Desc_z02);
        gif13 = ExerciseImages.exerciseImageZ02;
        video13 = EncodedKeys.encLowerA;
        title14 = getResources().getString(R.string.z03);
        desc14 = getResources().getString(R.string.Desc_z03);
        gif14 = ExerciseImages.exerciseImageZ03;
        video14 = EncodedKeys.encLowerB;
        title15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = ExerciseImages.exerciseImageZ04;
        video15 = EncodedKeys.encLowerC;
        // Each text, gif and secs view id matches the slot number. Slot n's title goes to textn,
        // its image to gifn and the exercise seconds to secsn.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(title01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(title02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(title03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(title04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(title05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(title06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(title07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(title08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(title09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(title10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(title11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(title12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(title13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(title14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(title15);
        // Glide loads each slot's image source asynchronously into its view, and the request is
        // tied to this activity's lifecycle through Glide.with(this).
        final GifImageView imageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imageView01);
        final GifImageView imageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imageView02);
        final GifImageView imageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imageView03);
        final GifImageView imageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imageView04);
        final GifImageView imageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imageView05);
        final GifImageView imageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imageView06);
        final GifImageView imageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imageView07);
        final GifImageView imageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imageView08);
        final GifImageView imageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imageView09);
        final GifImageView imageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imageView10);
        final GifImageView imageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imageView11);
        final GifImageView imageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imageView12);
        final GifImageView imageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imageView13);
        final GifImageView imageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imageView14);
        final GifImageView imageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imageView15);
        // Every row shows the same per-exercise time, so changing secsPerExercise above updates
        // all fifteen rows and the info dialog.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(secsPerExercise);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(secsPerExercise);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(secsPerExercise);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(secsPerExercise);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(secsPerExercise);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(secsPerExercise);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(secsPerExercise);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(secsPerExercise);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(secsPerExercise);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(secsPerExercise);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(secsPerExercise);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(secsPerExercise);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(secsPerExercise);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(secsPerExercise);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(secsPerExercise);

        //Layout de las actividades
        final LinearLayout showDetails01 = findViewById(R.id.layoutEjer01);
        final LinearLayout showDetails02 = findViewById(R.id.layoutEjer02);
        final LinearLayout showDetails03 = findViewById(R.id.layoutEjer03);
        final LinearLayout showDetails04 = findViewById(R.id.layoutEjer04);
        final LinearLayout showDetails05 = findViewById(R.id.layoutEjer05);
        final LinearLayout showDetails06 = findViewById(R.id.layoutEjer06);
        final LinearLayout showDetails07 = findViewById(R.id.layoutEjer07);
        final LinearLayout showDetails08 = findViewById(R.id.layoutEjer08);
        final LinearLayout showDetails09 = findViewById(R.id.layoutEjer09);
        final LinearLayout showDetails10 = findViewById(R.id.layoutEjer10);
        final LinearLayout showDetails11 = findViewById(R.id.layoutEjer11);
        final LinearLayout showDetails12 = findViewById(R.id.layoutEjer12);
        final LinearLayout showDetails13 = findViewById(R.id.layoutEjer13);
        final LinearLayout showDetails14 = findViewById(R.id.layoutEjer14);
        final LinearLayout showDetails15 = findViewById(R.id.layoutEjer15);
        showDetails01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving makes onPause store resumeCountdown as false.
                // After returning, the countdown stays stopped at remainingMillis until start is
                // pressed.
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title01);
                myIntent.putExtra("desc", desc01);
                myIntent.putExtra("gif", gif01);
                myIntent.putExtra("video", video01);
                startActivity(myIntent);
            }
        });
        showDetails02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title02);
                myIntent.putExtra("desc", desc02);
                myIntent.putExtra("gif", gif02);
                myIntent.putExtra("video", video02);
                startActivity(myIntent);
            }
        });
        showDetails03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title03);
                myIntent.putExtra("desc", desc03);
                myIntent.putExtra("gif", gif03);
                myIntent.putExtra("video", video03);
                startActivity(myIntent);
            }
        });
        showDetails04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title04);
                myIntent.putExtra("desc", desc04);
                myIntent.putExtra("gif", gif04);
                myIntent.putExtra("video", video04);
                startActivity(myIntent);
            }
        });
        showDetails05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title05);
                myIntent.putExtra("desc", desc05);
                myIntent.putExtra("gif", gif05);
                myIntent.putExtra("video", video05);
                startActivity(myIntent);
            }
        });
        showDetails06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title06);
                myIntent.putExtra("desc", desc06);
                myIntent.putExtra("gif", gif06);
                myIntent.putExtra("video", video06);
                startActivity(myIntent);
            }
        });
        showDetails07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title07);
                myIntent.putExtra("desc", desc07);
                myIntent.putExtra("gif", gif07);
                myIntent.putExtra("video", video07);
                startActivity(myIntent);
            }
        });
        showDetails08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title08);
                myIntent.putExtra("desc", desc08);
                myIntent.putExtra("gif", gif08);
                myIntent.putExtra("video", video08);
                startActivity(myIntent);
            }
        });
        showDetails09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title09);
                myIntent.putExtra("desc", desc09);
                myIntent.putExtra("gif", gif09);
                myIntent.putExtra("video", video09);
                startActivity(myIntent);
            }
        });
        showDetails10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title10);
                myIntent.putExtra("desc", desc10);
                myIntent.putExtra("gif", gif10);
                myIntent.putExtra("video", video10);
                startActivity(myIntent);
            }
        });
        showDetails11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title11);
                myIntent.putExtra("desc", desc11);
                myIntent.putExtra("gif", gif11);
                myIntent.putExtra("video", video11);
                startActivity(myIntent);
            }
        });
        showDetails12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title12);
                myIntent.putExtra("desc", desc12);
                myIntent.putExtra("gif", gif12);
                myIntent.putExtra("video", video12);
                startActivity(myIntent);
            }
        });
        showDetails13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title13);
                myIntent.putExtra("desc", desc13);
                myIntent.putExtra("gif", gif13);
                myIntent.putExtra("video", video13);
                startActivity(myIntent);
            }
        });
        showDetails14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title14);
                myIntent.putExtra("desc", desc14);
                myIntent.putExtra("gif", gif14);
                myIntent.putExtra("video", video14);
                startActivity(myIntent);
            }
        });
        // Last row. Its handler follows the same pattern as rows 01–14, but with slot 15's values.
        showDetails15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title15);
                myIntent.putExtra("desc", desc15);
                myIntent.putExtra("gif", gif15);
                myIntent.putExtra("video", video15);
                startActivity(myIntent);
            }
        });

        // These views are only assigned here, so startCountdown must not run before this point. It
        // is only reached later, from clicks and onResume.
        progressBar = findViewById(R.id.progressBar);
        // The bar is drawn turned half round, so it empties from the opposite end to the default
        // as the progress value falls.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start);
        // SpeechHelper is set up once here with this activity. The timer, the start phrase and the
        // pause button all share it.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reuses the back behaviour: it stops the lead-in and goes to Plan3Est.
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing MenuDialog with this activity is the whole action, and the instance
                // is not kept.
                new MenuDialog(Dia02.this);
            }
        });

        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is set. That stops the lead-in and makes onPause skip the
                // automatic restart, so the countdown stays paused after settings.
                interrupted = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info sheet stops the lead-in, and it is not resumed when the sheet
                // is closed.
                interrupted = true;
                new InfoDialog(Dia02.this);
            }
        });

        final ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the lead-in or continues it from remainingMillis after a pause, without
                // resetting it to 10 s.
                startCountdown();
            }
        });

        final ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement is spoken before the flag is set. The next tick, within
                // about 100 ms, then cancels the timer and keeps the remaining time.
                if (prefs.getBoolean("voz", true)) {
                    String stopMessage = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(stopMessage);
                }
                interrupted = true;
            }
        });

        // Passes the intent that launched the activity to onNewIntent, the same callback used when
        // a new intent is delivered later.
        onNewIntent(getIntent());
    }

    /**
     * Bottom sheet with the day's details, read from the static fields set in onCreate. Building
     * an instance shows it at once, and callers discard the object.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar and a transparent window background, so only the layout's own shape is
            // visible. It is full width, wraps its content and is anchored to the bottom edge with
            // the DialogAnimation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes the sheet like the OK button does.
            // Neither path restarts the lead-in.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textDialog_dia = dialog.findViewById(R.id.textDia);
            // dayNumber, secsPerExercise and secsRest are strings shown as they are, while the
            // other fields are string resource ids resolved by setText(int).
            textDialog_dia.setText(dayNumber);
            TextView textDialog_plans = dialog.findViewById(R.id.textPlanes);
            textDialog_plans.setText(plansTextRes);
            TextView textDialog_routine = dialog.findViewById(R.id.textRutina);
            textDialog_routine.setText(routineTextRes);
            TextView textDialog_desc = dialog.findViewById(R.id.textDesc);
            textDialog_desc.setText(descTextRes);
            TextView textDialog_time_ex = dialog.findViewById(R.id.textTimeEx);
            textDialog_time_ex.setText(secsPerExercise);
            TextView textDialog_time_rest = dialog.findViewById(R.id.textTimeRest);
            textDialog_time_rest.setText(secsRest);
            TextView textDialog_coach = dialog.findViewById(R.id.textCoach);
            textDialog_coach.setText(coachTextRes);

            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown from inside the constructor, so the dialog must be built from a live activity
            // context, as the info button does with Dia02.this.
            dialog.show();
        }
    }
}
