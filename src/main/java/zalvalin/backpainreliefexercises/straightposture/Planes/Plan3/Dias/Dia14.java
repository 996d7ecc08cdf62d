/*
 * Shows day 14 of a training plan's routine and runs a spoken lead-in countdown that hands off to
 * the ActFrags screen when it ends. onCreate fills public static fields with the day's labels,
 * timings and fifteen exercise entries, and then binds them to the header, the exercise cards and
 * their GIFs; InfoDialog reads these same statics. The countdown starts only when the continue
 * button is tapped. startCountdown builds a timer from remainingMillis, and each tick updates the
 * texts, the progress bar and remainingMillis, so a restart picks up where the last timer stopped.
 * The paused and leaving flags make the next tick cancel the timer, and onPause and onResume stop
 * and restart it while the screen is hidden.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

@SuppressWarnings("all")
public class Dia14 extends androidx.appcompat.app.AppCompatActivity {

    /**
     * These values are Strings because they go straight into TextView.setText(CharSequence). An
     * int passed to setText is taken as a resource id instead. They are public and static, so they
     * keep the last values written by onCreate, and InfoDialog reads them without a reference to
     * the activity.
     */
    public static String dayNumber,exerciseSeconds, restSeconds;

    /**
     * onCreate fills these as fifteen parallel title, description, GIF and video slots. Slot N
     * feeds card N, text view N and GIF view N, and the extras sent when card N is tapped.
     */
    public static String ex1Title, ex2Title, ex3Title, ex4Title, ex5Title,ex6Title, ex7Title, ex8Title, ex9Title,
            ex10Title, ex11Title, ex12Title, ex13Title, ex14Title, ex15Title, ex1Desc, ex2Desc, ex3Desc,
            ex4Desc, ex5Desc,ex6Desc, ex7Desc, ex8Desc, ex9Desc, ex10Desc,ex11Desc, ex12Desc, ex13Desc, ex14Desc, ex15Desc,
            ex1Gif, ex2Gif, ex3Gif, ex4Gif, ex5Gif, ex6Gif, ex7Gif, ex8Gif, ex9Gif, ex10Gif, ex11Gif, ex12Gif,
            ex13Gif, ex14Gif, ex15Gif, ex1Video, ex2Video, ex3Video, ex4Video, ex5Video, ex6Video, ex7Video, ex8Video,
            ex9Video, ex10Video, ex11Video, ex12Video, ex13Video, ex14Video, ex15Video;
    /**
     * These are resource ids, not texts. Where they are shown, they go through setText(int) or
     * setImageResource, which look the id up in the app's resources.
     */
    public static int diaRes, titleRes,descRes, planesRes, coachRes, imageRes;

    private TextView timerText, statusText;

    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * paused is set by the pause, edit and info buttons, and leaving by back and by the exercise
     * cards. A tick reacts to both in the same way, and startCountdown clears both.
     */
    private boolean paused = false, leaving = false;
    private TickCountdownTimer timer;
    /**
     * onPause sets this only when a timer exists that neither flag has stopped. onResume uses it
     * to restart that countdown once the screen is shown again.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences prefs;
    /**
     * This starts at 10000 ms, which is a 10-second lead-in. Each tick overwrites it, so a pause
     * followed by a restart goes on from the last tick and does not start again from 10 seconds.
     */
    private long remainingMillis = 10000;
    /**
     * Builds and starts a fresh countdown from remainingMillis, then speaks the start phrase if
     * voice is on. It runs from the continue button and from onResume, and each call announces the
     * start again.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // The old timer is cancelled first so that two timers never tick at once and fight over
        // the same views and over remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        // The timer gets the time still left and a 100 ms step. When it resumes, it therefore runs
        // only for the time remaining and not for the full lead-in.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Besides a restart or onPause, these flags are the only way to stop the timer.
                // Cancelling happens on the next tick after a flag is set, so up to about 100 ms
                // can pass before it stops.
                if (paused || leaving ) {
                    this.cancel();
                    return;
                }

                // Integer division drops the fraction, so the shown second is rounded down. For
                // example, 7350 ms left shows "7".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // This clears the start prompt that onCreate put in statusText, once the countdown
                // is actually running.
                statusText.setText("");
                // Progress is counted in tenths of a second. 7350 ms gives 73, so the full 10000
                // ms lead-in maps to 100.
                int f = (int) (millisUntilFinished / 100);
                progressBar.setProgress(f);
                // This is stored after the views are updated, and it is the value a later
                // startCountdown resumes from. Because of the 100 ms step, up to about 100 ms of
                // lead-in can be lost on a resume.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // If a flag was set but no tick came before the end, this stops a paused or
                // leaving screen from still beeping and jumping ahead.
                if (paused || leaving) {
                    return;
                }
                // "pito" defaults to true, so the beep plays unless that preference was saved as
                // false.
                if (prefs.getBoolean("pito", true)) {AlertSound.playAlert(getApplicationContext());}
                if (prefs.getBoolean("voz", true)) {
                    // At the end of the lead-in, the first exercise's title is spoken as the next
                    // exercise. This needs speaker to be set up, which onCreate does before any
                    // click can start a timer.
                    String toSpeak = Dia14.ex1Title;
                    speaker.speak(toSpeak); }
                progressBar.setProgress(0);
                // The next screen opens with no transition animation. finishAffinity then closes
                // this activity together with those below it in the task that share its affinity,
                // so Back from the workout does not lead back here.
                Intent showIntr = new Intent(Dia14.this, ActFrags.class);
                startActivity(showIntr); overridePendingTransition(0,0); finishAffinity();
            }
        };
        timer.start();

        // "voz" also defaults to true. This start phrase is spoken right after the timer starts,
        // on a first start and on every resume.
        if (prefs.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.start2);
            speaker.speak(toSpeak); }

    }

    @Override
    public void onBackPressed() {
        // leaving is set first so that any running timer cancels itself on its next tick. The
        // screen then closes and opens the plan overview.
        leaving = true;
        finish(); startActivity(new Intent(this, Plan3Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Only the timer is cancelled here. remainingMillis keeps its last tick value, so onResume
        // can go on from that point.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume with no onPause in between
        // does not start a second countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait for the whole routine.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        //Identificadores --------------------//~~~~~~~~ Clase Dia 
        dayNumber = "14";
        // These statics are set before the view code below and before InfoDialog reads them.
        // Showing a dialog earlier than this would show values left over from an earlier run.
        diaRes = R.string.dia14;
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_03;
        imageRes = R.drawable.est_plans_03;


        // Inicializar el contenido ----------//~~~
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Carda Rutina ----------------------//ACTUALIZABLES (EXERCI)
        exerciseSeconds = "30";
        // Rest time is only shown in InfoDialog. Exercise time is also copied into each card's
        // seconds label.
        restSeconds = "15";
        // Each exercise takes four values: a title and a description from string resources, a GIF
        // from ExerciseImages and a video value from EncodedKeys. The video value is passed on
        // unchanged in the card's Intent.
        ex1Title = getResources().getString(R.string.z02);
        ex1Desc = getResources().getString(R.string.Desc_z02);
        ex1Gif = ExerciseImages.exerciseImageZ02;
        ex1Video = EncodedKeys.encLowerA;
        ex2Title = getResources().getString(R.string.z03);
        ex2Desc = getResources().getString(R.string.Desc_z03);
        ex2Gif = ExerciseImages.exerciseImageZ03;
        ex2Video = EncodedKeys.encLowerB;
        ex3Title = getResources().getString(R.string.z04);
        ex3Desc = getResources().getString(R.string.Desc_z04);
        ex3Gif = ExerciseImages.exerciseImageZ04;
        ex3Video = EncodedKeys.encLowerC;
        ex4Title = getResources().getString(R.string.est_49);
        ex4Desc = getResources().getString(R.string.Desc_est_49);
        ex4Gif = ExerciseImages.exerciseImage49;
        ex4Video = EncodedKeys.encLowerM0;
        ex5Title = getResources().getString(R.string.est_61);
        ex5Desc = getResources().getString(R.string.Desc_est_61);
        ex5Gif = ExerciseImages.exerciseImage61;
        ex5Video = EncodedKeys.encLowerY0;
        // Slots 6 to 10 reuse the same resources as slots 1 to 5, and slots 11 to 15 repeat them
        // again. The day is therefore five exercises done three times.
        ex6Title = getResources().getString(R.string.z02);
        ex6Desc = getResources().getString(R.string.Desc_z02);
        ex6Gif = ExerciseImages.exerciseImageZ02;
        ex6Video = EncodedKeys.encLowerA;
        ex7Title = getResources().getString(R.string.z03);
        ex7Desc = getResources().getString(R.string.Desc_z03);
        ex7Gif = ExerciseImages.exerciseImageZ03;
        ex7Video = EncodedKeys.encLowerB;
        ex8Title = getResources().getString(R.string.z04);
        ex8Desc = getResources().getString(R.string.Desc_z04);
        ex8Gif = ExerciseImages.exerciseImageZ04;
        ex8Video = EncodedKeys.encLowerC;
        ex9Title = getResources().getString(R.string.est_49);
        ex9Desc = getResources().getString(R.string.Desc_est_49);
        ex9Gif = ExerciseImages.exerciseImage49;
        ex9Video = EncodedKeys.encLowerM0;
        ex10Title = getResources().getString(R.string.est_61);
        ex10Desc = getResources().getString(R.string.Desc_est_61);
        ex10Gif = ExerciseImages.exerciseImage61;
        ex10Video = EncodedKeys.encLowerY0;
        ex11Title = getResources().getString(R.string.z02);
        ex11Desc = getResources().getString(R.string.Desc_z02);
        ex11Gif = ExerciseImages.exerciseImageZ02;
        ex11Video = EncodedKeys.encLowerA;
        ex12Title = getResources().getString(R.string.z03);
        ex12Desc = getResources().getString(R.string.Desc_z03);
        ex12Gif = ExerciseImages.exerciseImageZ03;
        ex12Video = EncodedKeys.encLowerB;
        ex13Title = getResources().getString(R.string.z04);
        ex13Desc = getResources().getString(R.string.Desc_z04);
        ex13Gif = ExerciseImages.exerciseImageZ04;
        ex13Video = EncodedKeys.encLowerC;
        ex14Title = getResources().getString(R.string.est_49);
        ex14Desc = getResources().getString(R.string.Desc_est_49);
        ex14Gif = ExerciseImages.exerciseImage49;
        ex14Video = EncodedKeys.encLowerM0;
        ex15Title = getResources().getString(R.string.est_61);
        ex15Desc = getResources().getString(R.string.Desc_est_61);
        ex15Gif = ExerciseImages.exerciseImage61;
        ex15Video = EncodedKeys.encLowerY0;



        // Lectura Principal -----------------//~~~
        ((TextView) findViewById(R.id.text01)).setText(ex1Title);
        ((TextView) findViewById(R.id.text02)).setText(ex2Title);
        ((TextView) findViewById(R.id.text03)).setText(ex3Title);
        ((TextView) findViewById(R.id.text04)).setText(ex4Title);
        ((TextView) findViewById(R.id.text05)).setText(ex5Title);

        ((TextView) findViewById(R.id.text06)).setText(ex6Title);
        ((TextView) findViewById(R.id.text07)).setText(ex7Title);
        ((TextView) findViewById(R.id.text08)).setText(ex8Title);
        ((TextView) findViewById(R.id.text09)).setText(ex9Title);
        ((TextView) findViewById(R.id.text10)).setText(ex10Title);

        ((TextView) findViewById(R.id.text11)).setText(ex11Title);
        ((TextView) findViewById(R.id.text12)).setText(ex12Title);
        ((TextView) findViewById(R.id.text13)).setText(ex13Title);
        ((TextView) findViewById(R.id.text14)).setText(ex14Title);
        ((TextView) findViewById(R.id.text15)).setText(ex15Title);

        // Glide loads each slot's GIF value into its view. Glide.with(this) ties each load to this
        // activity's lifecycle.
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(ex1Gif).into(gif01);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(ex2Gif).into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(ex3Gif).into(gif03);

        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(ex4Gif).into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(ex5Gif).into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(ex6Gif).into(gif06);

        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(ex7Gif).into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(ex8Gif).into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(ex9Gif).into(gif09);

        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(ex10Gif).into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(ex11Gif).into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(ex12Gif).into(gif12);

        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(ex13Gif).into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(ex14Gif).into(gif14);
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(ex15Gif).into(gif15);


        // Tiempo total Rutina ------------//~~~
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

        // Each card is the clickable container for one exercise slot. Card N opens the detail
        // screen with slot N's values.
        LinearLayout card01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout card02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout card03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout card04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout card05 = (LinearLayout) findViewById(R.id.layoutEjer05);

        LinearLayout card06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout card07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout card08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout card09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout card10 = (LinearLayout) findViewById(R.id.layoutEjer10);

        LinearLayout card11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout card12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout card13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout card14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout card15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Setting both flags stops the countdown on its next tick. When onPause runs, it then sees
        // leaving and does not arm resumeCountdown, so after coming back from the detail screen
        // the user taps continue to go on from remainingMillis.
        card01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                // The detail screen gets the slot's values under the keys "titulo", "desc", "gif"
                // and "video". A change to these keys here must match what DetailActCls reads.
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex1Title);
                showIntr.putExtra("desc", ex1Desc);
                showIntr.putExtra("gif", ex1Gif);
                showIntr.putExtra("video", ex1Video);
                startActivity(showIntr); }
        });

        card02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex2Title);
                showIntr.putExtra("desc", ex2Desc);
                showIntr.putExtra("gif", ex2Gif);
                showIntr.putExtra("video", ex2Video);
                startActivity(showIntr); }
        });

        card03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex3Title);
                showIntr.putExtra("desc", ex3Desc);
                showIntr.putExtra("gif", ex3Gif);
                showIntr.putExtra("video", ex3Video);
                startActivity(showIntr); }
        });

        card04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex4Title);
                showIntr.putExtra("desc", ex4Desc);
                showIntr.putExtra("gif", ex4Gif);
                showIntr.putExtra("video", ex4Video);
                startActivity(showIntr); }
        });

        card05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex5Title);
                showIntr.putExtra("desc", ex5Desc);
                showIntr.putExtra("gif", ex5Gif);
                showIntr.putExtra("video", ex5Video);
                startActivity(showIntr); }
        });

        card06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex6Title);
                showIntr.putExtra("desc", ex6Desc);
                showIntr.putExtra("gif", ex6Gif);
                showIntr.putExtra("video", ex6Video);
                startActivity(showIntr); }
        });

        card07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex7Title);
                showIntr.putExtra("desc", ex7Desc);
                showIntr.putExtra("gif", ex7Gif);
                showIntr.putExtra("video", ex7Video);
                startActivity(showIntr); }
        });

        card08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex8Title);
                showIntr.putExtra("desc", ex8Desc);
                showIntr.putExtra("gif", ex8Gif);
                showIntr.putExtra("video", ex8Video);
                startActivity(showIntr); }
        });

        card09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex9Title);
                showIntr.putExtra("desc", ex9Desc);
                showIntr.putExtra("gif", ex9Gif);
                showIntr.putExtra("video", ex9Video);
                startActivity(showIntr); }
        });

        card10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex10Title);
                showIntr.putExtra("desc", ex10Desc);
                showIntr.putExtra("gif", ex10Gif);
                showIntr.putExtra("video", ex10Video);
                startActivity(showIntr); }
        });

        card11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex11Title);
                showIntr.putExtra("desc", ex11Desc);
                showIntr.putExtra("gif", ex11Gif);
                showIntr.putExtra("video", ex11Video);
                startActivity(showIntr); }
        });

        card12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex12Title);
                showIntr.putExtra("desc", ex12Desc);
                showIntr.putExtra("gif", ex12Gif);
                showIntr.putExtra("video", ex12Video);
                startActivity(showIntr); }
        });

        card13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex13Title);
                showIntr.putExtra("desc", ex13Desc);
                showIntr.putExtra("gif", ex13Gif);
                showIntr.putExtra("video", ex13Video);
                startActivity(showIntr); }
        });

        card14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex14Title);
                showIntr.putExtra("desc", ex14Desc);
                showIntr.putExtra("gif", ex14Gif);
                showIntr.putExtra("video", ex14Video);
                startActivity(showIntr); }
        });

        // The last card follows the same pattern as the others: stop the countdown and open slot
        // 15's details.
        card15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent showIntr = new Intent(getApplicationContext(), DetailActCls.class);
                showIntr.putExtra("titulo", ex15Title);
                showIntr.putExtra("desc", ex15Desc);
                showIntr.putExtra("gif", ex15Gif);
                showIntr.putExtra("video", ex15Video);
                startActivity(showIntr); }
        });
        //TIMER ----------------------------//~~~
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees draws its fill from the opposite end. The falling
        // progress set in onTick then drains toward that side.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // This prompt stays until the first tick clears statusText.
        statusText.setText(R.string.start);


        // The speech helper is created here, before any listener that can call speak is able to
        // run.
        speaker = new SpeechHelper();
        speaker.init(this);
        // Boton exit ------------------------//~~~
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // Close reuses onBackPressed, so it sets leaving and opens the plan overview in the
            // same way.
            public void onClick(View v) { onBackPressed();}});

        // Boton Menu ------------------------//~~~
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            // The menu sets no flag, so a running countdown keeps ticking while the menu is open.
            public void onClick(View v) { new MenuDialog(Dia14.this);}});

        // Boton Editar ----------------------//~~~
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only paused is set. onPause will not arm a resume, so after coming back from
                // settings the countdown waits for continue.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));}});

        // prefs is assigned after the listeners are attached, but it is read only inside handlers
        // and timer callbacks, which run after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Boton mas info ---------------------//~~~
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                // The dialog stops the countdown through paused. Dismissing it does not restart
                // the countdown; continue does that.
                new Dia14.InfoDialog(Dia14.this);}});

        // Continuar
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            // Every tap starts a new timer and clears both flags. A timer that is already
            // running is cancelled first.
            public void onClick(View v) { startCountdown();  }});

        // PauseTimer ---------------------//~~~
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause phrase is spoken whenever voice is on, even if no countdown is
                // running.
                if (prefs.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    speaker.speak(toSpeak); }
                // The timer sees this on its next tick and cancels itself. remainingMillis keeps
                // the last value, so continue resumes from it.
                paused = true;
            }});

        // The launch Intent is passed to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }


    // InfoDialog ------//~~~
    public class InfoDialog {
        /**
         * Builds and shows a bottom sheet-style dialog from Dia14's static day values. It must be
         * created after onCreate has set them. The dialog is cancelable and is closed by its OK
         * button.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Feature id 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar above the
            // custom layout.
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            // A ColorDrawable of color 0 is fully transparent, so only the layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog is as wide as the screen
            // and as tall as its content.
            dialog.getWindow().setLayout(-1, -2);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            // Gravity 80 is Gravity.BOTTOM, which pins the dialog to the bottom edge of the
            // screen.
            dialog.getWindow().setGravity(80);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(Dia14.dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(Dia14.planesRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(Dia14.titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(Dia14.descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(Dia14.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(Dia14.restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(Dia14.coachRes);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                // Dismissing the dialog does not clear paused. The countdown stays stopped until
                // continue is tapped.
                public void onClick(View v) { dialog.dismiss(); }});
            dialog.show();
        }
    }

}
