/*
 * Shows the day-26 screen of a stretching plan. onCreate fills public static fields with the day's
 * labels and fifteen exercise entries, writes them into the layout, loads each animated image with
 * Glide and wires every row to a detail screen. A ten-second lead-in countdown, built in
 * hacerTimer, drives the timer text and the progress bar. When the countdown runs out it may beep
 * and speak the first exercise title, depending on preferences, then opens ActFrags and finishes
 * this activity together with the ones below it. Two flags, paused and leaving, are the shared
 * stop signals: clicks and lifecycle callbacks set them, and the running timer reads them on each
 * tick, while onPause and onResume carry an unstopped countdown across the screen being hidden.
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

import com.bumptech.glide.Glide;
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

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The activity owns at most one live countdown and all of the day's exercise data; the static
 * fields below keep the last values onCreate wrote even after the activity is gone.
 */
public class Dia26 extends AppCompatActivity {

    //SONIDO
    private boolean paused =false;
    /**
     * Current lead-in countdown, or null before the first start; hacerTimer cancels the old one
     * before assigning a new one, and onPause cancels it while the screen is hidden.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown exists and neither stop flag is set; onResume reads it
     * once, clears it and rebuilds the countdown from tiempoMillis.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user leaves by back, by the close button (which calls onBackPressed) or by
     * opening an exercise row; like paused, it makes the next tick cancel the timer and makes
     * onFinish do nothing.
     */
    private boolean leaving =false;
    /**
     * Remaining lead-in time in milliseconds. It starts at 10000 and each live tick overwrites it,
     * so a timer rebuilt by hacerTimer continues from the last tick rather than from ten seconds:
     * paused at 6420 ms, the next start counts down 6420 ms.
     */
    private long tiempoMillis = 10000;
    private ProgressBar progressBar;
    private TextView timerText, startText;
    /**
     * Created and initialised in onCreate; it is used to speak only when the "voz" preference is
     * on, which defaults to true.
     */
    private SpeechHelper audioManager = null;

    //MENU OPCIONAL
    private SharedPreferences prefs;

    /**
     * Starts or resumes the countdown. Both flags are cleared first, because a leftover paused or
     * leaving would make the new timer cancel itself on its first tick, and the previous timer is
     * cancelled so two never update the views together. The new timer runs for tiempoMillis with a
     * 100 ms tick. It needs prefs, audioManager and the views set in onCreate; that holds because
     * it is only reached from the continuar click or from onResume.
     */
    private void hacerTimer(){
        paused =false;
        leaving =false;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(tiempoMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and leave only set flags. The running timer checks these flags on each
                // tick and stops itself, so it can run up to one more tick after a flag is set.
                if (!paused && !leaving) {
                    // Integer division floors the seconds: 9950 ms shows "9" and 999 ms shows "0",
                    // so the text reads 0 for the whole last second. Clearing startText on the
                    // same tick hides the start prompt once counting is under way.
                    timerText.setText("" + millisUntilFinished / 1000);
                    startText.setText("");
                    // Progress is the remaining time in tenths of a second: 10000 ms gives 100 and
                    // 4350 ms gives 43. The bar is rotated 180 degrees in onCreate, so it drains
                    // from the opposite side.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // This is the only place tiempoMillis is updated, so after a stop it lags the
                    // true remaining time by less than one 100 ms tick.
                    tiempoMillis = millisUntilFinished;

                }else {
                    // A stopped timer ends itself here; tiempoMillis keeps the value from the last
                    // live tick, which is what a later resume starts from.
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                // The finish can still arrive after a flag was set but before any tick cancelled
                // the timer, so this guard keeps a stopped countdown from sounding or leaving the
                // screen.
                if (paused || leaving) {
                    return;
                }
                // Both "pito" and "voz" default to true when the preference was never saved, so
                // with no saved settings the end of the countdown beeps and speaks.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // The spoken text is the first exercise's title, read from the static field
                    // that onCreate filled.
                    String toSpeak = exercise1Title;
                    audioManager.speak(toSpeak);
                }
                // The bar is emptied, then ActFrags opens with no transition animation.
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, so back from ActFrags does not lead here.
                progressBar.setProgress(0);
                Intent i =new Intent(Dia26.this,ActFrags.class);
                startActivity(i);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        };
        timer.start();
        // The start phrase is spoken after every timer start, including a restart from onResume
        // and each press of continuar.
        if(prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            audioManager.speak(start);
        }
    }

    /**
     * Setting leaving before finish means a running timer cancels on its next tick and onPause
     * will not schedule a restart. The user is then sent to Plan3Est explicitly instead of to
     * whatever is below in the stack.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent i = new Intent(this, Plan3Est.class);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Only the timer is stopped here; the flags stay as they are, so a countdown stopped by
        // pause, a row click or back remains stopped after the screen returns.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeCountdown starts false, so on first launch nothing counts down until continuar is
        // pressed.
        if (resumeCountdown) {
            resumeCountdown = false;
            hacerTimer();
        }
    }

    /**
     * Day-level data shared as public static fields: any class can read them, and they keep the
     * day-26 values after this activity finishes until something assigns them again. dayNumber and
     * the resource ids feed the header views and InfoDialog.
     */
    public static String dayNumber;
    public static int dayTitleRes;
    public static int routineTitleRes;
    public static int descriptionRes;
    public static int planRes;
    public static int coachRes;
    public static int imageRes;

    /**
     * Durations kept as text only; the countdown does not read them. exerciseSeconds fills all
     * fifteen secs labels and the info dialog, while restSeconds appears only in the dialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Title, description, image and video value for each of the fifteen positions; a row's click
     * listener sends the four values of its position to DetailActCls as extras.
     */
    public static String exercise1Title;
    public static String exercise1Desc;
    public static String exercise2Title;
    public static String exercise2Desc;
    public static String exercise3Title;
    public static String exercise3Desc;
    public static String exercise4Title;
    public static String exercise4Desc;
    public static String exercise5Title;
    public static String exercise5Desc;
    public static String exercise6Title;

    public static String exercise8Title;

    public static String exercise9Title;

    public static String exercise10Title;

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
    public static String exercise7Video;
    public static String exercise8Video;
    public static String exercise9Video;
    public static String exercise10Video;
    public static String exercise11Video;
    public static String exercise12Video;
    public static String exercise13Video;
    public static String exercise14Video;
    public static String exercise15Video;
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

    public static String exercise1Video;
    public static String exercise2Video;
    public static String exercise3Video;
    public static String exercise4Video;
    public static String exercise5Video;
    public static String exercise6Video;

    public static String exercise7Title;
    public static String exercise11Title;
    public static String exercise12Title;
    public static String exercise13Title;
    public static String exercise14Title;
    public static String exercise15Title;
    /**
     * All static fields are written before any view reads them. The click listeners read the
     * fields when clicked, not when created, so a later assignment to a field changes what that
     * row opens.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so rotation does not recreate the activity or restart
        // this setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // dayNumber is set as a string because it goes straight into TextView.setText.
        dayNumber = "26";
        dayTitleRes = R.string.dia26;
        routineTitleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_03;
        imageRes = R.drawable.est_plans_03;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineTitleRes);
        ((TextView)findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // "30" and "15" are display text; changing them does not change any timer here.
        exerciseSeconds = "30";
        restSeconds = "15";

        exercise1Title = getResources().getString(R.string.z02);
        exercise1Desc = getResources().getString(R.string.Desc_z02);
        // Each exercise takes its title and description from a pair of string resources and its
        // image and video values from constants in ExerciseImages and EncodedKeys; this class only
        // passes the video value on.
        exercise1Gif = ExerciseImages.exerciseImageZ02;
        exercise1Video = EncodedKeys.encLowerA;

        exercise2Title = getResources().getString(R.string.z03);
        exercise2Desc = getResources().getString(R.string.Desc_z03);
        exercise2Gif = ExerciseImages.exerciseImageZ03;
        exercise2Video = EncodedKeys.encLowerB;

        exercise3Title = getResources().getString(R.string.z04);
        exercise3Desc = getResources().getString(R.string.Desc_z04);
        exercise3Gif = ExerciseImages.exerciseImageZ04;
        exercise3Video = EncodedKeys.encLowerC;

        exercise4Title = getResources().getString(R.string.z15);
        exercise4Desc = getResources().getString(R.string.Desc_z15);
        exercise4Gif = ExerciseImages.exerciseImageZ15;
        exercise4Video = EncodedKeys.encLowerG;

        exercise5Title = getResources().getString(R.string.z18);
        exercise5Desc = getResources().getString(R.string.Desc_z18);
        exercise5Gif = ExerciseImages.exerciseImageZ18;
        exercise5Video = EncodedKeys.encLowerH;

        exercise6Title = getResources().getString(R.string.z33);
        exercise6Desc = getResources().getString(R.string.Desc_z33);
        exercise6Gif = ExerciseImages.exerciseImageZ33;
        exercise6Video = EncodedKeys.encLowerI;

        exercise7Title = getResources().getString(R.string.z38);
        exercise7Desc = getResources().getString(R.string.Desc_z38);
        exercise7Gif = ExerciseImages.exerciseImageZ38;
        exercise7Video = EncodedKeys.encLowerJ;

        exercise8Title = getResources().getString(R.string.z39);
        exercise8Desc = getResources().getString(R.string.Desc_z39);
        exercise8Gif = ExerciseImages.exerciseImageZ39;
        exercise8Video = EncodedKeys.encLowerK;

//REPEat------------------------------------------------

        exercise9Title = getResources().getString(R.string.z02);
        // Positions 9 to 15 repeat positions 1 to 7 with the same resources and constants;
        // position 8 appears once, so the fifteen rows show eight distinct exercises.
        exercise9Desc = getResources().getString(R.string.Desc_z02);
        exercise9Gif = ExerciseImages.exerciseImageZ02;
        exercise9Video = EncodedKeys.encLowerA;

        exercise10Title = getResources().getString(R.string.z03);
        exercise10Desc = getResources().getString(R.string.Desc_z03);
        exercise10Gif = ExerciseImages.exerciseImageZ03;
        exercise10Video = EncodedKeys.encLowerB;

        exercise11Title = getResources().getString(R.string.z04);
        exercise11Desc = getResources().getString(R.string.Desc_z04);
        exercise11Gif = ExerciseImages.exerciseImageZ04;
        exercise11Video = EncodedKeys.encLowerC;

        exercise12Title = getResources().getString(R.string.z15);
        exercise12Desc = getResources().getString(R.string.Desc_z15);
        exercise12Gif = ExerciseImages.exerciseImageZ15;
        exercise12Video = EncodedKeys.encLowerG;

        exercise13Title = getResources().getString(R.string.z18);
        exercise13Desc = getResources().getString(R.string.Desc_z18);
        exercise13Gif = ExerciseImages.exerciseImageZ18;
        exercise13Video = EncodedKeys.encLowerH;

        exercise14Title = getResources().getString(R.string.z33);
        exercise14Desc = getResources().getString(R.string.Desc_z33);
        exercise14Gif = ExerciseImages.exerciseImageZ33;
        exercise14Video = EncodedKeys.encLowerI;

        exercise15Title = getResources().getString(R.string.z38);
        exercise15Desc = getResources().getString(R.string.Desc_z38);
        exercise15Gif = ExerciseImages.exerciseImageZ38;
        exercise15Video = EncodedKeys.encLowerJ;


        ((TextView)findViewById(R.id.text01)).setText(exercise1Title);
        ((TextView)findViewById(R.id.text02)).setText(exercise2Title);
        ((TextView)findViewById(R.id.text03)).setText(exercise3Title);
        ((TextView)findViewById(R.id.text04)).setText(exercise4Title);
        ((TextView)findViewById(R.id.text05)).setText(exercise5Title);
        ((TextView)findViewById(R.id.text06)).setText(exercise6Title);
        ((TextView)findViewById(R.id.text07)).setText(exercise7Title);
        ((TextView)findViewById(R.id.text08)).setText(exercise8Title);
        ((TextView)findViewById(R.id.text09)).setText(exercise9Title);
        ((TextView)findViewById(R.id.text10)).setText(exercise10Title);
        ((TextView)findViewById(R.id.text11)).setText(exercise11Title);
        ((TextView)findViewById(R.id.text12)).setText(exercise12Title);
        ((TextView)findViewById(R.id.text13)).setText(exercise13Title);
        ((TextView)findViewById(R.id.text14)).setText(exercise14Title);
        ((TextView)findViewById(R.id.text15)).setText(exercise15Title);

        // Glide.with(this) ties each image load to this activity's lifecycle; loads run
        // asynchronously, so images may appear after the screen is already shown.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
       Glide.with(this).load(exercise1Gif).into(gifImageView01);

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(gifImageView02);

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(gifImageView03);

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(gifImageView04);

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(gifImageView05);

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(gifImageView06);

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(gifImageView07);

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(gifImageView08);

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(gifImageView09);

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gifImageView10);

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gifImageView11);

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gifImageView12);

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gifImageView13);

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gifImageView14);

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gifImageView15);

        ((TextView)findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs15)).setText(exerciseSeconds);

        // The layout must provide all fifteen layoutEjer ids, since each row gets a listener right
        // below without a null check.
        LinearLayout layoutEjercicio01 = (LinearLayout)findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = (LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = (LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06= (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = (LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = (LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12= (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = (LinearLayout)findViewById(R.id.layoutEjer15);


        // Each row sets both flags, so a running countdown stops within one tick and onPause
        // leaves resumeCountdown false; after returning from the detail screen the countdown stays
        // where it stopped until continuar is pressed. The extras keys "titulo", "desc", "gif" and
        // "video" are what the detail screen receives.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise1Title);
                abrirDetalle.putExtra("desc", exercise1Desc);
                abrirDetalle.putExtra("gif", exercise1Gif);
                abrirDetalle.putExtra("video", exercise1Video);
                startActivity(abrirDetalle);
            }
        });

        // Same pattern as row 1 with the second position's values; every following row differs
        // only in its index.
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise2Title);
                abrirDetalle.putExtra("desc", exercise2Desc);
                abrirDetalle.putExtra("gif", exercise2Gif);
                abrirDetalle.putExtra("video", exercise2Video);
                startActivity(abrirDetalle);
            }
        });

        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise3Title);
                abrirDetalle.putExtra("desc", exercise3Desc);
                abrirDetalle.putExtra("gif", exercise3Gif);
                abrirDetalle.putExtra("video", exercise3Video);
                startActivity(abrirDetalle);
            }
        });

        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise4Title);
                abrirDetalle.putExtra("desc", exercise4Desc);
                abrirDetalle.putExtra("gif", exercise4Gif);
                abrirDetalle.putExtra("video", exercise4Video);
                startActivity(abrirDetalle);
            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise5Title);
                abrirDetalle.putExtra("desc", exercise5Desc);
                abrirDetalle.putExtra("gif", exercise5Gif);
                abrirDetalle.putExtra("video", exercise5Video);
                startActivity(abrirDetalle);
            }
        });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise6Title);
                abrirDetalle.putExtra("desc", exercise6Desc);
                abrirDetalle.putExtra("gif", exercise6Gif);
                abrirDetalle.putExtra("video", exercise6Video);
                startActivity(abrirDetalle);
            }
        });

        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise7Title);
                abrirDetalle.putExtra("desc", exercise7Desc);
                abrirDetalle.putExtra("gif", exercise7Gif);
                abrirDetalle.putExtra("video", exercise7Video);
                startActivity(abrirDetalle);
            }
        });

        // Row 8 is the one exercise with no repeat further down the list.
        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise8Title);
                abrirDetalle.putExtra("desc", exercise8Desc);
                abrirDetalle.putExtra("gif", exercise8Gif);
                abrirDetalle.putExtra("video", exercise8Video);
                startActivity(abrirDetalle);
            }
        });

        // Row 9 opens the same title, description, image and video value as row 1.
        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise9Title);
                abrirDetalle.putExtra("desc", exercise9Desc);
                abrirDetalle.putExtra("gif", exercise9Gif);
                abrirDetalle.putExtra("video", exercise9Video);
                startActivity(abrirDetalle);
            }
        });

        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise10Title);
                abrirDetalle.putExtra("desc", exercise10Desc);
                abrirDetalle.putExtra("gif", exercise10Gif);
                abrirDetalle.putExtra("video", exercise10Video);
                startActivity(abrirDetalle);
            }
        });

        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise11Title);
                abrirDetalle.putExtra("desc", exercise11Desc);
                abrirDetalle.putExtra("gif", exercise11Gif);
                abrirDetalle.putExtra("video", exercise11Video);
                startActivity(abrirDetalle);
            }
        });

        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise12Title);
                abrirDetalle.putExtra("desc", exercise12Desc);
                abrirDetalle.putExtra("gif", exercise12Gif);
                abrirDetalle.putExtra("video", exercise12Video);
                startActivity(abrirDetalle);
            }
        });

        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise13Title);
                abrirDetalle.putExtra("desc", exercise13Desc);
                abrirDetalle.putExtra("gif", exercise13Gif);
                abrirDetalle.putExtra("video", exercise13Video);
                startActivity(abrirDetalle);
            }
        });

        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise14Title);
                abrirDetalle.putExtra("desc", exercise14Desc);
                abrirDetalle.putExtra("gif", exercise14Gif);
                abrirDetalle.putExtra("video", exercise14Video);
                startActivity(abrirDetalle);
            }
        });

        // Last row; like the others it stops the countdown before opening the detail screen.
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                leaving = true;
                Intent abrirDetalle = new Intent(getApplicationContext(), DetailActCls.class);
                abrirDetalle.putExtra("titulo", exercise15Title);
                abrirDetalle.putExtra("desc", exercise15Desc);
                abrirDetalle.putExtra("gif", exercise15Gif);
                abrirDetalle.putExtra("video", exercise15Video);
                startActivity(abrirDetalle);
            }
        });

        // The views used by hacerTimer are looked up here, once, before any countdown can run.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        // startText shows the start prompt until the first live tick clears it.
        startText = findViewById(R.id.timer2);
        startText.setText(R.string.start);

        // The speech helper is initialised before any speak call can happen, since speaking
        // happens only in click handlers and timer callbacks.
        audioManager = new SpeechHelper();
        audioManager.init(this);


        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reuses the back handling, so it also stops the countdown and
                // opens Plan3Est.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu sets no flag, so a running countdown keeps going behind the
                // menu.
                new MenuDialog(Dia26.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, so the countdown stops and onPause does not schedule a
                // restart. Preferences are read at each use, so changes made in settings apply
                // from the next read.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // prefs is assigned after the listeners above are created but before any can fire, because
        // clicks and timer callbacks only run after onCreate returns; hacerTimer and the pause
        // button both depend on it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog stops the countdown; dismissing the dialog does not restart it.
                paused =true;
                new InfoDialog(Dia26.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown from tiempoMillis; pressing it while a countdown runs
                // replaces the timer with less than one tick of time lost and speaks the start
                // phrase again.
                hacerTimer();

            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag, and the timer cancels itself on its next tick within
                // about 100 ms. Pressing pause again while stopped just repeats the spoken word.
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    audioManager.speak(pause);
                }
                paused =true;
            }
        });

        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * Building an InfoDialog shows it at once and no reference is kept. It reads the static
     * fields, so it shows whatever onCreate last wrote to them.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The dialog has no title and a transparent window background, so only the layout's
            // own background is visible; it is cancelable, so the back key also closes it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width fills the screen and height wraps the content; combined with bottom gravity,
            // this makes the dialog sit as a panel along the lower edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            // The animation style is set on the window attributes before show is called, so it
            // applies when the dialog opens.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ((TextView)dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(planRes);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(coachRes);


            Button btnCerrar = (Button) dialog.findViewById(R.id.buttonOk);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button only dismisses the dialog; the countdown stays paused until
                    // continuar is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
