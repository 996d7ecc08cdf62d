/*
 * Shows day 23 of plan 1 as a list of fifteen exercises, each with a title, an animated image and
 * a seconds count, and runs a lead-in countdown that opens ActFrags when it ends. onCreate writes
 * the day's data into public static fields, fills the list from them and wires the buttons;
 * tapping an exercise row opens DetailActCls with that row's title, description, image and video
 * value. startCountdown, the button listeners and the lifecycle callbacks share the countdown
 * state through paused, finishing, timer and remainingMillis. Pausing or leaving sets a flag, the
 * next tick cancels the timer, remainingMillis keeps the time left, and a later startCountdown
 * continues from there. Beep and voice depend on the "pito" and "voz" preferences, which both
 * count as on when unset.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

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

/**
 * Screen for one plan day. Each exercise is held in a numbered slot (01 to 15) of static fields,
 * and slot 01 also names the exercise that is announced when the countdown ends.
 */
public class Dia23 extends AppCompatActivity {

    /**
     * Shows the whole seconds left in the countdown, rewritten on every tick.
     */
    private TextView timerText;
    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView statusText;
    /**
     * Bar whose progress is the countdown's remaining time in tenths of a second.
     */
    private ProgressBar progressBar;
    /**
     * Resource ids for this day, set in onCreate. InfoDialog reads them later, and because they
     * are static they keep whatever the last created day screen wrote.
     */
    public static int titleRes, routineRes, coachRes, descRes, imageRes, planRes;
    /**
     * Fifteen numbered slots of exercise data plus the day number and the exercise and rest
     * seconds as display strings. They are public static, so any class can read them, and each
     * onCreate overwrites them all.
     */
    public static String
            dayNumber, restSecs, exerciseSecs,
            exerciseTitle01, videoUrl01,
            exerciseTitle02, videoUrl02,
            exerciseTitle03, videoUrl03,
            exerciseTitle04, videoUrl04,
            exerciseTitle05, videoUrl05,
            exerciseTitle06, videoUrl06,
            exerciseTitle07, videoUrl07,
            exerciseTitle08, videoUrl08,
            exerciseTitle09, videoUrl09,
            exerciseTitle10, videoUrl10,
            exerciseTitle11, videoUrl11,
            exerciseTitle12, videoUrl12,
            exerciseTitle13, videoUrl13,
            exerciseTitle14, videoUrl14,
            exerciseTitle15, videoUrl15,
            exerciseDesc01, gifUrl01,
            exerciseDesc02, gifUrl02,
            exerciseDesc03, gifUrl03,
            exerciseDesc04, gifUrl04,
            exerciseDesc05, gifUrl05,
            exerciseDesc06, gifUrl06,
            exerciseDesc07, gifUrl07,
            exerciseDesc08, gifUrl08,
            exerciseDesc09, gifUrl09,
            exerciseDesc10, gifUrl10,
            exerciseDesc11, gifUrl11,
            exerciseDesc12, gifUrl12,
            exerciseDesc13, gifUrl13,
            exerciseDesc14, gifUrl14,
            exerciseDesc15, gifUrl15;
    /**
     * Created in onCreate and initialised with this activity before any speak call can happen.
     */
    private SpeechHelper speech = null;
    /**
     * Read for the "voz" (speech) and "pito" (beep) flags, each defaulting to true when missing.
     */
    private SharedPreferences prefs;
    /**
     * Set by pause, info, settings and exercise taps and cleared only by startCountdown. A running
     * timer sees it on its next tick and cancels itself, so pausing takes effect within one tick.
     */
    private boolean paused = false;
    /**
     * The countdown currently running, or null before the first start. It is kept so that onPause
     * and the next startCountdown can cancel it.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause when the countdown was really running, and consumed by onResume to start it
     * again.
     */
    private boolean resumeCountdown = false;
    /**
     * Like paused, it stops the timer and blocks onFinish, and it also keeps onPause from arming a
     * resume. It is set when leaving this screen by back or by opening an exercise.
     */
    private boolean finishing = false;
    /**
     * Starting length for each startCountdown call and lowered to millisUntilFinished on every
     * tick. For example, pausing at 4,600 ms and pressing continue restarts a 4,600 ms countdown.
     */
    private long remainingMillis = 10000; // 10 segundos

    /**
     * Leaves this day for the plan's day list. Setting finishing first makes a running timer
     * cancel itself on its next tick and keeps onPause from scheduling a restart.
     */
    @Override
    public void onBackPressed(){
        finishing = true;
        finish();
        startActivity(new Intent(Dia23.this, Plan1Est.class));
    }

    /**
     * Runs whenever the screen is hidden, including when this class itself starts another
     * activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !finishing;
        // Cancelling here stops onTick and onFinish from firing while the screen is hidden.
        // remainingMillis still holds the last ticked value for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts the countdown only if onPause found it running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before restarting, so a later resume without a fresh pause does
            // not start a second timer.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Builds the day screen: it stores the day's static data, fills the fifteen rows, wires every
     * button and then hands the launching intent to onNewIntent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day data for day 23. The header shows routineRes as its title text, and InfoDialog shows
        // the same fields again.
        dayNumber = "23";
        titleRes = R.string.dia23;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_01;
        imageRes = R.drawable.est_plans_01;


        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView)findViewById(R.id.titulo)).setText(routineRes);
        ((TextView)findViewById(R.id.desc)).setText(descRes);
        ((TextView)findViewById(R.id.textDia)).setText(dayNumber);

        // Every exercise row shows the same duration. Both values are strings because they go
        // straight into TextViews.
        exerciseSecs = "30";
        restSecs = "15";

        // Registrar ejercicios
        exerciseTitle01 = getResources().getString(R.string.est_50);
        // Each slot takes its title and description from string resources, its image from
        // ExerciseImages and its video value from EncodedKeys. The order of these blocks decides
        // which row and which click handler show each exercise.
        exerciseDesc01 = getResources().getString(R.string.Desc_est_50);
        // This value is passed to Glide for the row image and to DetailActCls under "gif".
        gifUrl01 = ExerciseImages.exerciseImage50;
        // Passed unchanged to DetailActCls under "video" and not used here in any other way.
        videoUrl01 = EncodedKeys.encLowerN0;

        exerciseTitle02 = getResources().getString(R.string.est_51);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_51);
        gifUrl02 = ExerciseImages.exerciseImage51;
        videoUrl02 = EncodedKeys.encLowerO0;

        exerciseTitle03 = getResources().getString(R.string.est_37);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_37);
        gifUrl03 = ExerciseImages.exerciseImage37;
        videoUrl03 = EncodedKeys.encLowerA0;

        exerciseTitle04 = getResources().getString(R.string.est_38);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_38);
        gifUrl04 = ExerciseImages.exerciseImage38;
        videoUrl04 = EncodedKeys.encLowerB0;

        exerciseTitle05 = getResources().getString(R.string.est_75);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_75);
        gifUrl05 = ExerciseImages.exerciseImage75;
        videoUrl05 = EncodedKeys.encUpperM0;

        exerciseTitle06 = getResources().getString(R.string.est_76);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_76);
        gifUrl06 = ExerciseImages.exerciseImage76;
        videoUrl06 = EncodedKeys.encUpperN0;

        exerciseTitle07 = getResources().getString(R.string.est_06);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_06);
        gifUrl07 = ExerciseImages.exerciseImage06;
        videoUrl07 = EncodedKeys.encLowerV;

        exerciseTitle08 = getResources().getString(R.string.est_07);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_07);
        gifUrl08 = ExerciseImages.exerciseImage07;
        videoUrl08 = EncodedKeys.encLowerW;

        exerciseTitle09 = getResources().getString(R.string.est_35);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_35);
        gifUrl09 = ExerciseImages.exerciseImage35;
        videoUrl09 = EncodedKeys.encUpperY;

        exerciseTitle10 = getResources().getString(R.string.est_36);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_36);
        gifUrl10 = ExerciseImages.exerciseImage36;
        videoUrl10 = EncodedKeys.encUpperZ;

        exerciseTitle11 = getResources().getString(R.string.est_40);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_40);
        gifUrl11 = ExerciseImages.exerciseImage40;
        videoUrl11 = EncodedKeys.encLowerD0;

        exerciseTitle12 = getResources().getString(R.string.est_63);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_63);
        gifUrl12 = ExerciseImages.exerciseImage63;
        videoUrl12 = EncodedKeys.encUpperA0;

        exerciseTitle13 = getResources().getString(R.string.est_39);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_39);
        gifUrl13 = ExerciseImages.exerciseImage39;
        videoUrl13 = EncodedKeys.encLowerC0;

        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        gifUrl14 = ExerciseImages.exerciseImage14;
        videoUrl14 = EncodedKeys.encUpperD;

        exerciseTitle15 = getResources().getString(R.string.est_30);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_30);
        gifUrl15 = ExerciseImages.exerciseImage30;
        videoUrl15 = EncodedKeys.encUpperT;

        // Asignar TITULOS de los ejercicios
        ((TextView)findViewById(R.id.text01)).setText(exerciseTitle01);
        ((TextView)findViewById(R.id.text02)).setText(exerciseTitle02);
        ((TextView)findViewById(R.id.text03)).setText(exerciseTitle03);
        ((TextView)findViewById(R.id.text04)).setText(exerciseTitle04);
        ((TextView)findViewById(R.id.text05)).setText(exerciseTitle05);
        ((TextView)findViewById(R.id.text06)).setText(exerciseTitle06);
        ((TextView)findViewById(R.id.text07)).setText(exerciseTitle07);
        ((TextView)findViewById(R.id.text08)).setText(exerciseTitle08);
        ((TextView)findViewById(R.id.text09)).setText(exerciseTitle09);
        ((TextView)findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView)findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView)findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView)findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView)findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView)findViewById(R.id.text15)).setText(exerciseTitle15);

        // Asignar GIFS
        GifImageView pic01 = findViewById(R.id.gif01);
        // Glide loads each slot's image into its row's GifImageView. The load is tied to this
        // activity through with(this).
        Glide.with(this)
                .load(gifUrl01)
                .into(pic01);
        // Same Glide load for slot 02; the other slots repeat it with their own view and image
        // value.
        GifImageView pic02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gifUrl02)
                .into(pic02);
        GifImageView pic03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gifUrl03)
                .into(pic03);
        GifImageView pic04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gifUrl04)
                .into(pic04);
        GifImageView pic05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gifUrl05)
                .into(pic05);
        GifImageView pic06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gifUrl06)
                .into(pic06);
        GifImageView pic07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gifUrl07)
                .into(pic07);
        GifImageView pic08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gifUrl08)
                .into(pic08);
        GifImageView pic09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gifUrl09)
                .into(pic09);
        GifImageView pic10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gifUrl10)
                .into(pic10);
        GifImageView pic11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gifUrl11)
                .into(pic11);
        GifImageView pic12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gifUrl12)
                .into(pic12);
        GifImageView pic13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gifUrl13)
                .into(pic13);
        GifImageView pic14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gifUrl14)
                .into(pic14);
        GifImageView pic15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gifUrl15)
                .into(pic15);

        // Asignar # segundos a cada ejercicio
        ((TextView)findViewById(R.id.secs01)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs02)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs03)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs04)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs05)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs06)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs07)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs08)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs09)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs10)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs11)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs12)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs13)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs14)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs15)).setText(exerciseSecs);

        // Row containers for the fifteen exercises. Each one gets a click listener for its own
        // slot below.
        LinearLayout ejer01= (LinearLayout)findViewById(R.id.layoutEjer01);
        LinearLayout ejer02= (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout ejer03= (LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout ejer04= (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout ejer05= (LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout ejer06= (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout ejer07= (LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout ejer08= (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout ejer09= (LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout ejer010= (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout ejer011= (LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout ejer012= (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout ejer013= (LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout ejer014= (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout ejer015= (LinearLayout)findViewById(R.id.layoutEjer15);

        // Asignar click a cada ejercicio
        ejer01.setOnClickListener(new View.OnClickListener() {
            // Each row handler sets paused and finishing before starting the detail screen. The
            // running countdown then cancels itself on its next tick, and onPause does not arm a
            // resume, so coming back leaves the countdown stopped until continue is pressed.
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                // The four extras carry one slot's values under the fixed keys "titulo", "desc",
                // "gif" and "video". Every row handler uses the same keys with its own slot.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", gifUrl01);
                intent.putExtra("video", videoUrl01);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 02.
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", gifUrl02);
                intent.putExtra("video", videoUrl02);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 03.
        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", gifUrl03);
                intent.putExtra("video", videoUrl03);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 04.
        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", gifUrl04);
                intent.putExtra("video", videoUrl04);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 05.
        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", gifUrl05);
                intent.putExtra("video", videoUrl05);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 06.
        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", gifUrl06);
                intent.putExtra("video", videoUrl06);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 07.
        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", gifUrl07);
                intent.putExtra("video", videoUrl07);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 08.
        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", gifUrl08);
                intent.putExtra("video", videoUrl08);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 09.
        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", gifUrl09);
                intent.putExtra("video", videoUrl09);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 10.
        ejer010.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 11.
        ejer011.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 12.
        ejer012.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 13.
        ejer013.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 14.
        ejer014.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });
        // Same handler as row 01, carrying slot 15.
        ejer015.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        // Barra de progreso (Cuenta atrÃ¡s)
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws the filled part from the opposite end, so the bar
        // empties the other way as the time left falls.
        progressBar.setRotation(180);
        timerText = (TextView)findViewById(R.id.timer);
        statusText = (TextView)findViewById(R.id.timer2);
        // The start prompt stays until the first onTick clears it.
        statusText.setText(R.string.start);

        // Iniciar el text to speech
        speech = new SpeechHelper();
        // Must run before any speak call; the pause button and startCountdown both speak through
        // this helper.
        speech.init(this);

        // Boton cerrar
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // Close goes through onBackPressed, so it sets finishing and opens the plan list the
            // same way back does.
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Boton menu
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu does not set paused, so a running countdown keeps going behind
                // the menu.
                new MenuDialog(Dia23.this);
            }
        });

        // Boton pantalla de configuracion
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            // Sets paused but leaves finishing false, so onPause does not arm a resume, and the
            // countdown stays stopped after returning until continue is pressed.
            @Override
            public void onClick(View v) {
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are created, but those listeners and startCountdown only
        // run after onCreate returns, so prefs is already set when they read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Boton info rutina
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            // Setting paused stops the countdown on its next tick. Dismissing the dialog does not
            // restart it.
            @Override
            public void onClick(View v) {
                paused = true;
                new InfoDialog(Dia23.this);
            }
        });

        // Boton continuar (cuenta atrÃ¡s)
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            // Continue starts a new timer from remainingMillis, which is the full lead-in the
            // first time and the time left after a pause.
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        });

        // Boton pausa (cuenta atrÃ¡s)
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            // Pause does not cancel the timer itself. The next onTick sees paused, cancels the
            // timer and leaves remainingMillis at the last value it stored.
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken only when the "voz" flag is on, which is also the
                // case when it was never stored.
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    speech.speak(texto);
                }
                paused = true;
            }
        });

        // Hands the launching intent to onNewIntent. This class does not override it, so what runs
        // is the inherited handler.
        onNewIntent(getIntent());
    }

    // Metodo que gestiona la cuenta atras
    private void startCountdown() {
        // Clearing both flags here is what allows the new timer's ticks and onFinish to proceed.
        // Every flag set by pause, info, settings, an exercise tap or back is undone by this call.
        paused = false;
        finishing = false;
        // Builds a timer for the time left, passing 100 as its second argument. The timer is
        // created on every call, so each start or resume gets a fresh instance.
        TickCountdownTimer cuentaAtras = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A pause or exit that lands just before the end must not move on to the
                // exercises, so onFinish does nothing in that case.
                if (paused || finishing) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) { // si activÃ³ el pitido entonces...
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) { // si activÃ³ la voz entonces...
                    // Announces the first exercise, since slot 01 is the one that comes after the
                    // lead-in.
                    speech.speak(exerciseTitle01);
                }
                progressBar.setProgress(0);

                // Opens the exercise runner with no transition animation. finishAffinity then
                // closes this activity together with the activities below it in the task that
                // share its affinity, so back from the runner does not return here.
                Intent intent = new Intent(Dia23.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // Checking the flags here is how pause and leaving actually stop the timer, at
                // most one tick late.
                if (paused || finishing) {
                    this.cancel();
                    return;
                }
                // Integer division gives whole seconds; for example 9,950 ms shows "9".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                statusText.setText("");
                // Tenths of a second left: 10,000 ms gives 100 and 4,550 ms gives 45.
                progressBar.setProgress((int) (millisUntilFinished / 100));
                // Storing each tick's value is what lets onPause, pause and continue resume from
                // the current point instead of the start.
                remainingMillis = millisUntilFinished;
            }
        };
        // Cancelling any older timer before replacing it keeps a repeated continue or an onResume
        // restart from leaving two timers running at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = cuentaAtras;
        cuentaAtras.start();
        // The start prompt is spoken after the timer starts, and only when the "voz" flag is on.
        if (prefs.getBoolean("voz", true)) { // si activÃ³ la voz entonces...
            String empezar = getResources().getString(R.string.start2);
            speech.speak(empezar);
        }
    }

    // Dialogo con Botones y demas textos
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Removes the title bar and makes the window background transparent, so only the
            // layout's own drawing shows. A tap outside or back closes the dialog because it is
            // cancelable.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, slid in with DialogAnimation and pinned to the bottom
            // of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(planRes);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(routineRes);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(exerciseSecs);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(restSecs);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button)dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The countdown stays paused until continue is
                    // pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
