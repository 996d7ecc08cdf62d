/*
 * Shows day 6 of a stretching plan as a list of fifteen exercises and runs a lead-in countdown
 * that, when it runs out, opens ActFrags and calls finishAffinity. onCreate fills public static
 * fields with the day's texts, GIF sources, video keys and resource ids, binds them to the list
 * rows and wires every button. Tapping a row opens DetailActCls with that exercise's extras. The
 * countdown is driven by two flags, interrupted and exiting, which each tick checks before
 * cancelling itself, while remainingMillis carries the time left so that a restart continues
 * rather than starting over. onPause and onResume stop and restart a running countdown, and
 * InfoDialog shows a summary built from the same static fields.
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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Instance fields hold the countdown state. The public static fields hold the day's data, so that
 * data outlives any one instance and each onCreate of this class overwrites it.
 */
public class Dia06 extends AppCompatActivity {
    /**
     * The view fields are looked up near the end of onCreate. The timer callbacks are the only
     * code that writes to them afterwards.
     */
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView statusText;
    /**
     * Stays null until onCreate calls init on it. startCountdown, onFinish and the pause button
     * all speak through it, so none of them may run before onCreate.
     */
    private SpeechHelper voice = null;
    /**
     * Assigned late in onCreate, after most listeners are set. This works because listeners and
     * timer callbacks only run once onCreate has returned.
     */
    private SharedPreferences prefs;
    /**
     * Set by pause, info, edit and row taps, and by nothing else. While it is true, the next
     * onTick cancels the timer and onFinish does nothing. Only startCountdown clears it.
     */
    private boolean interrupted = false;
    /**
     * At most one timer is kept. startCountdown cancels the previous one before replacing it, so
     * double taps on continue do not leave two timers updating the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Carries the decision made in onPause over to onResume. onResume clears it once it has been
     * used, so a second onResume does not restart the countdown again.
     */
    private boolean resumeCountdown = false;
    /**
     * Like interrupted, but set when the user leaves the screen (back, close or a row tap).
     * onPause reads it and then does not schedule a restart.
     */
    private boolean exiting = false;
    /**
     * Time left in the lead-in, starting at ten seconds. Each tick overwrites it, so after a pause
     * at 7380 ms the next start runs from 7380 ms instead of 10000.
     */
    private long remainingMillis = 10000;

    // Carga de datos de la Rutina
    public static String dayNumber, exerciseSeconds, restSeconds, titleEx1, descEx1, gifEx1, videoEx1,
            titleEx2, descEx2, gifEx2, videoEx2, titleEx3, descEx3, gifEx3, videoEx3,
            titleEx4, descEx4, gifEx4, videoEx4, titleEx5, descEx5, gifEx5, videoEx5, titleEx6, descEx6, gifEx6, videoEx6,
            titleEx7, descEx7, gifEx7, videoEx7, titleEx8, descEx8, gifEx8, videoEx8,
            titleEx9, descEx9, gifEx9, videoEx9, titleEx10, descEx10, gifEx10, videoEx10,
            titleEx11, descEx11, gifEx11, videoEx11, titleEx12, descEx12, gifEx12, videoEx12,
            titleEx13, descEx13, gifEx13, videoEx13, titleEx14, descEx14, gifEx14, videoEx14,
            titleEx15, descEx15, gifEx15, videoEx15;
    /**
     * Resource ids for the header and the info dialog, all set in onCreate. setText and
     * setImageResource take them directly, so each must name a real string or drawable.
     */
    public static int descRes, imageRes, dayTitleRes, routineLabelRes,
            coachLabelRes, planLabelRes;

    /**
     * Starts or continues the lead-in from remainingMillis. It clears both flags first, so a
     * countdown stopped by pause, a row tap, info or edit can always be restarted here.
     */
    private void startCountdown() {
        // The flags must be cleared before the new timer is built. Otherwise its first onTick
        // would see a stale flag and cancel straight away.
        interrupted = false;
        exiting = false;

        if (timer != null) {
            timer.cancel();
        }
        // The timer is built from remainingMillis and 100. Its callbacks read the flags and prefs
        // live rather than copying them, so a pause tap takes effect on the following tick.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A flag can be set between the last tick and the finish. This check keeps a
                // paused or exited screen from beeping, speaking or navigating.
                if (interrupted || exiting) {
                    return;
                }
                // "pito" and "voz" both default to true. With no saved setting, the beep and the
                // voice are on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise as the lead-in ends, just before ActFrags
                    // opens.
                    String firstTitle = titleEx1;
                    voice.speak(firstTitle);
                }

                // The last tick can leave a small value such as 1, so the bar is cleared
                // explicitly.
                progressBar.setProgress(0);

                Intent nextClass = new Intent(Dia06.this, ActFrags.class);
                startActivity(nextClass);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity. Back from ActFrags therefore does not return to this list.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // A tick with millisUntilFinished = 7380 shows "7" (integer division by 1000),
                // sets the progress to 73 (division by 100) and stores 7380. Ten seconds maps to a
                // progress of 100.
                if (!interrupted && !exiting) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the "start" prompt that onCreate placed in this view once counting
                    // has begun.
                    statusText.setText("");
                    int progressValue = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressValue);
                    // Stored on every tick so that pause, onPause or a row tap can resume from the
                    // last displayed time.
                    remainingMillis = millisUntilFinished;
                } else {
                    // The timer cancels itself here when a flag is set.
                    cancel();
                }
            }
        };
        // The start prompt is spoken after timer.start, and it is spoken on every restart,
        // including the one onResume makes.
        timer.start();
        if (prefs.getBoolean("voz", true)) {
            String getReady = getResources().getString(R.string.start2);
            voice.speak(getReady);
        }
    }

    /**
     * Sets exiting before finishing, so a running timer cancels itself on its next tick and its
     * onFinish cannot also open ActFrags. The close button calls this method too.
     */
    @Override
    public void onBackPressed() {
        // Regresar a la vista de Plan Est
        exiting = true;
        // finish comes first, so this screen is not left in the back stack under Plan4Est.
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

    /**
     * resumeCountdown is true only when a timer exists and neither flag is set. A countdown the
     * user paused or left stays stopped after returning, while one that was running carries on
     * from remainingMillis.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !interrupted && !exiting;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Calls startCountdown only when onPause recorded a running countdown. On the first launch
     * resumeCountdown is false, so no countdown starts on its own.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * The steps are: fill the static day data, bind the header, rows, GIFs and seconds, set row
     * and button listeners, then look up the countdown views, the voice and the preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

/** Configuración de los números de los días y las Rutinas */
        dayNumber = "6";
        // These ids are read again by InfoDialog, so they must be set before the info button can
        // be tapped.
        dayTitleRes = R.string.dia6;
        routineLabelRes = R.string.espacio;
        coachLabelRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planLabelRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineLabelRes);

        TextView desc = findViewById(R.id.desc);
        desc.setText(descRes);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(dayNumber);

/** Configuración de los segundos del ejercicio y descanso */
        exerciseSeconds = "30";
        restSeconds = "15";

/** Carga de ejercicios */
        titleEx1 = getResources().getString(R.string.est_06);
        descEx1 = getResources().getString(R.string.Desc_est_06);
        // The GIF source is handed unchanged to Glide below and to DetailActCls as the "gif"
        // extra.
        gifEx1 = ExerciseImages.exerciseImage06;
        // The EncodedKeys value is passed on as the "video" extra exactly as stored; nothing here
        // reads or converts it.
        videoEx1 = EncodedKeys.encLowerV;

        titleEx2 = getResources().getString(R.string.est_30);
        descEx2 = getResources().getString(R.string.Desc_est_30);
        gifEx2 = ExerciseImages.exerciseImage30;
        videoEx2 = EncodedKeys.encUpperT;

        titleEx3 = getResources().getString(R.string.est_39);
        descEx3 = getResources().getString(R.string.Desc_est_39);
        gifEx3 = ExerciseImages.exerciseImage39;
        videoEx3 = EncodedKeys.encLowerC0;

        titleEx4 = getResources().getString(R.string.est_40);
        descEx4 = getResources().getString(R.string.Desc_est_40);
        gifEx4 = ExerciseImages.exerciseImage40;
        videoEx4 = EncodedKeys.encLowerD0;

        titleEx5 = getResources().getString(R.string.est_41);
        descEx5 = getResources().getString(R.string.Desc_est_41);
        gifEx5 = ExerciseImages.exerciseImage41;
        videoEx5 = EncodedKeys.encLowerE0;

        titleEx6 = getResources().getString(R.string.est_42);
        descEx6 = getResources().getString(R.string.Desc_est_42);
        gifEx6 = ExerciseImages.exerciseImage42;
        videoEx6 = EncodedKeys.encLowerF0;

        titleEx7 = getResources().getString(R.string.est_14);
        descEx7 = getResources().getString(R.string.Desc_est_14);
        gifEx7 = ExerciseImages.exerciseImage14;
        videoEx7 = EncodedKeys.encUpperD;

        titleEx8 = getResources().getString(R.string.est_65);
        descEx8 = getResources().getString(R.string.Desc_est_65);
        gifEx8 = ExerciseImages.exerciseImage65;
        videoEx8 = EncodedKeys.encUpperC0;

        titleEx9 = getResources().getString(R.string.est_66);
        descEx9 = getResources().getString(R.string.Desc_est_66);
        gifEx9 = ExerciseImages.exerciseImage66;
        videoEx9 = EncodedKeys.encUpperD0;

        // Entries 10 to 15 load the same resources as entries 1 to 6 in the same order, so the
        // first six exercises appear twice in the list.
        titleEx10 = getResources().getString(R.string.est_06);
        descEx10 = getResources().getString(R.string.Desc_est_06);
        gifEx10 = ExerciseImages.exerciseImage06;
        videoEx10 = EncodedKeys.encLowerV;

        titleEx11 = getResources().getString(R.string.est_30);
        descEx11 = getResources().getString(R.string.Desc_est_30);
        gifEx11 = ExerciseImages.exerciseImage30;
        videoEx11 = EncodedKeys.encUpperT;

        titleEx12 = getResources().getString(R.string.est_39);
        descEx12 = getResources().getString(R.string.Desc_est_39);
        gifEx12 = ExerciseImages.exerciseImage39;
        videoEx12 = EncodedKeys.encLowerC0;

        titleEx13 = getResources().getString(R.string.est_40);
        descEx13 = getResources().getString(R.string.Desc_est_40);
        gifEx13 = ExerciseImages.exerciseImage40;
        videoEx13 = EncodedKeys.encLowerD0;

        titleEx14 = getResources().getString(R.string.est_41);
        descEx14 = getResources().getString(R.string.Desc_est_41);
        gifEx14 = ExerciseImages.exerciseImage41;
        videoEx14 = EncodedKeys.encLowerE0;

        titleEx15 = getResources().getString(R.string.est_42);
        descEx15 = getResources().getString(R.string.Desc_est_42);
        gifEx15 = ExerciseImages.exerciseImage42;
        videoEx15 = EncodedKeys.encLowerF0;

        TextView ejer1 = findViewById(R.id.text01);
        ejer1.setText(titleEx1);

        // Each row's title view gets the title loaded above with the same number. Renumbering one
        // without the other would mislabel a row.
        TextView ejer2 = findViewById(R.id.text02);
        ejer2.setText(titleEx2);

        TextView ejer3 = findViewById(R.id.text03);
        ejer3.setText(titleEx3);

        TextView ejer4 = findViewById(R.id.text04);
        ejer4.setText(titleEx4);

        TextView ejer5 = findViewById(R.id.text05);
        ejer5.setText(titleEx5);

        TextView ejer6 = findViewById(R.id.text06);
        ejer6.setText(titleEx6);

        TextView ejer7 = findViewById(R.id.text07);
        ejer7.setText(titleEx7);

        TextView ejer8 = findViewById(R.id.text08);
        ejer8.setText(titleEx8);

        TextView ejer9 = findViewById(R.id.text09);
        ejer9.setText(titleEx9);

        TextView ejer10 = findViewById(R.id.text10);
        ejer10.setText(titleEx10);

        TextView ejer11 = findViewById(R.id.text11);
        ejer11.setText(titleEx11);

        TextView ejer12 = findViewById(R.id.text12);
        ejer12.setText(titleEx12);

        TextView ejer13 = findViewById(R.id.text13);
        ejer13.setText(titleEx13);

        TextView ejer14 = findViewById(R.id.text14);
        ejer14.setText(titleEx14);

        TextView ejer15 = findViewById(R.id.text15);
        ejer15.setText(titleEx15);

        // Carga de GIFs
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each request to this activity's lifecycle. The GIFs load
        // asynchronously and are dropped if the screen is destroyed first.
        Glide.with(this)
                .load(gifEx1)
                .into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gifEx2)
                .into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gifEx3)
                .into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gifEx4)
                .into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gifEx5)
                .into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gifEx6)
                .into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gifEx7)
                .into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gifEx8)
                .into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gifEx9)
                .into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gifEx10)
                .into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gifEx11)
                .into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gifEx12)
                .into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gifEx13)
                .into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gifEx14)
                .into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gifEx15)
                .into(gifImageView15);

        // TextView de Tiempo para cada ejercicio

        TextView secs1 = findViewById(R.id.secs01);
        // Every row shows the same exerciseSeconds value. restSeconds is shown only in the info
        // dialog.
        secs1.setText(exerciseSeconds);

        TextView secs2 = findViewById(R.id.secs02);
        secs2.setText(exerciseSeconds);

        TextView secs3 = findViewById(R.id.secs03);
        secs3.setText(exerciseSeconds);

        TextView secs4 = findViewById(R.id.secs04);
        secs4.setText(exerciseSeconds);

        TextView secs5 = findViewById(R.id.secs05);
        secs5.setText(exerciseSeconds);

        TextView secs6 = findViewById(R.id.secs06);
        secs6.setText(exerciseSeconds);

        TextView secs7 = findViewById(R.id.secs07);
        secs7.setText(exerciseSeconds);

        TextView secs8 = findViewById(R.id.secs08);
        secs8.setText(exerciseSeconds);

        TextView secs9 = findViewById(R.id.secs09);
        secs9.setText(exerciseSeconds);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);

        // LinearLayouts

        LinearLayout layoutEjer1 = findViewById(R.id.layoutEjer01);
        // These layouts are the tap targets for the rows. Each gets a listener below that sends
        // its own exercise's fields.
        LinearLayout layoutEjer2 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer3 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer4 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer5 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer6 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer7 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer8 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer9 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // A row tap stops the countdown and opens the detail screen. On return, onPause has
        // already seen the flags, so the countdown waits for the continue button.
        layoutEjer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before startActivity, so by the time onPause runs,
                // resumeCountdown comes out false.
                interrupted = true;
                exiting = true;
                // Extras use the keys "titulo", "desc", "gif" and "video". The receiving screen
                // must read these same keys.
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx1);
                next.putExtra("desc", descEx1);
                next.putExtra("gif", gifEx1);
                next.putExtra("video", videoEx1);
                startActivity(next);
            }
        });

        layoutEjer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx2);
                next.putExtra("desc", descEx2);
                next.putExtra("gif", gifEx2);
                next.putExtra("video", videoEx2);
                startActivity(next);
            }
        });

        layoutEjer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx3);
                next.putExtra("desc", descEx3);
                next.putExtra("gif", gifEx3);
                next.putExtra("video", videoEx3);
                startActivity(next);
            }
        });

        layoutEjer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx4);
                next.putExtra("desc", descEx4);
                next.putExtra("gif", gifEx4);
                next.putExtra("video", videoEx4);
                startActivity(next);
            }
        });

        layoutEjer5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx5);
                next.putExtra("desc", descEx5);
                next.putExtra("gif", gifEx5);
                next.putExtra("video", videoEx5);
                startActivity(next);
            }
        });

        layoutEjer6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx6);
                next.putExtra("desc", descEx6);
                next.putExtra("gif", gifEx6);
                next.putExtra("video", videoEx6);
                startActivity(next);
            }
        });

        layoutEjer7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx7);
                next.putExtra("desc", descEx7);
                next.putExtra("gif", gifEx7);
                next.putExtra("video", videoEx7);
                startActivity(next);
            }
        });

        layoutEjer8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx8);
                next.putExtra("desc", descEx8);
                next.putExtra("gif", gifEx8);
                next.putExtra("video", videoEx8);
                startActivity(next);
            }
        });

        layoutEjer9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx9);
                next.putExtra("desc", descEx9);
                next.putExtra("gif", gifEx9);
                next.putExtra("video", videoEx9);
                startActivity(next);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx10);
                next.putExtra("desc", descEx10);
                next.putExtra("gif", gifEx10);
                next.putExtra("video", videoEx10);
                startActivity(next);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx11);
                next.putExtra("desc", descEx11);
                next.putExtra("gif", gifEx11);
                next.putExtra("video", videoEx11);
                startActivity(next);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx12);
                next.putExtra("desc", descEx12);
                next.putExtra("gif", gifEx12);
                next.putExtra("video", videoEx12);
                startActivity(next);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx13);
                next.putExtra("desc", descEx13);
                next.putExtra("gif", gifEx13);
                next.putExtra("video", videoEx13);
                startActivity(next);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx14);
                next.putExtra("desc", descEx14);
                next.putExtra("gif", gifEx14);
                next.putExtra("video", videoEx14);
                startActivity(next);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                exiting = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", titleEx15);
                next.putExtra("desc", descEx15);
                next.putExtra("gif", gifEx15);
                next.putExtra("video", videoEx15);
                startActivity(next);
            }
        });

/** Barra de progreso y textos de la cuenta regresiva */
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it shrinks toward the opposite edge as
        // the progress value falls.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);

        statusText = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick replaces it with an empty string.
        statusText.setText(R.string.start);

/** CONFIGURACIÓN DEL TEXT TO SPEECH */
        voice = new SpeechHelper();
        // The activity is passed as the context. voice must be initialised before anything calls
        // speak.
        voice.init(this);

/** CLOSE BUTTON => mismo comportamiento que el botón atrás */
        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses onBackPressed, so close sets exiting, finishes and opens Plan4Est just
                // like back.
                onBackPressed();
            }
        });

/** MENU BUTTON */
        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The MenuDialog is built with this activity and not kept. This tap changes no
                // countdown flag.
                new MenuDialog(Dia06.this);
            }
        });

        // Botón de editar ajustes
        ImageView editButton = findViewById(R.id.buttonEditar);
        // Sets only interrupted, not exiting. The countdown stops and does not resume on return,
        // but continue still restarts it from the time left.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                Intent myIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(myIntent);
            }
        });

/** AJUSTES */
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón de INFORMATION
        ImageView infoButton = findViewById(R.id.buttonInfo);
        // Opening the info dialog stops the countdown, and dismissing it does not restart it.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                new InfoDialog(Dia06.this);
            }
        });

/** BOTÓN DE CONTINUAR CUENTA REGRESIVA */
        ImageView cont = findViewById(R.id.continuar);
        // Continue clears the flags set by pause, info, edit or a row tap, then continues from
        // remainingMillis rather than from ten seconds.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button starts the countdown; onResume calls startCountdown only to
                // go on with one that was running when the screen was hidden.
                startCountdown();
            }
        });

/** BOTON DE PAUSA */
        ImageView pau = findViewById(R.id.pausa);
        // Pause does not cancel the timer itself. It sets interrupted, and the next onTick, within
        // one tick interval, cancels it, leaving remainingMillis at the last value shown.
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String UB = getResources().getString(R.string.sn_pause);
                    voice.speak(UB);
                }
                // Set after the speech call, so the pause announcement plays even though the
                // countdown stops.
                interrupted = true;
            }
        });

/** INICIO DE ACTIVIDAD */
        onNewIntent(getIntent());
    }

/** INFO DIALOG */
    public class InfoDialog {
        /**
         * Building an instance creates and shows the dialog, so callers only need to call new.
         * Being an inner class, it reaches the activity's static day fields directly.
         */
        InfoDialog(Context context) {
            // Declared final so that the OK listener below can dismiss this same dialog.
            final Dialog dialogInfo = new Dialog(context);
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a touch outside the dialog also dismisses it, besides the OK button.
            dialogInfo.setCancelable(true);

            // Transparentar el fondo
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout is set before setLayout and the findViewById calls below, which need the
            // content view to exist.
            dialogInfo.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with height wrapping the content. Combined with the transparent
            // background and bottom gravity, the dialog appears as a bottom sheet.
            dialogInfo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            // Animación del diálogo
            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Posición Abajo
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);

            // Textos del diálogo
            TextView textDia = dialogInfo.findViewById(R.id.textDia);
            // Reads the static fields written in onCreate, so the dialog shows this day's values.
            textDia.setText(dayNumber);

            TextView textPlanes = dialogInfo.findViewById(R.id.textPlanes);
            textPlanes.setText(planLabelRes);

            TextView textRutina = dialogInfo.findViewById(R.id.textRutina);
            textRutina.setText(routineLabelRes);

            TextView textDesc = dialogInfo.findViewById(R.id.textDesc);
            textDesc.setText(descRes);

            TextView textEjer = dialogInfo.findViewById(R.id.textTimeEx);
            // Shows the same second counts as strings, exercise time first, then rest time.
            textEjer.setText(exerciseSeconds);

            TextView textDescanso = dialogInfo.findViewById(R.id.textTimeRest);
            textDescanso.setText(restSeconds);

            TextView textEntrenador = dialogInfo.findViewById(R.id.textCoach);
            textEntrenador.setText(coachLabelRes);

            Button buttonOk = dialogInfo.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogInfo.dismiss();
                }
            });
            // show is the last step, so the dialog first appears with all its texts and the OK
            // listener already set.
            dialogInfo.show();
        }
    }
}
