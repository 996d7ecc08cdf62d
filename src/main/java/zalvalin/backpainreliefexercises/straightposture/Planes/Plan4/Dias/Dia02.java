/*
 * Shows day 2 of plan 4 as a list of fifteen exercises and runs a ten-second lead-in countdown
 * that opens the workout screen ActFrags when it runs out. onCreate writes the day's labels and
 * times, plus each exercise's title, description, image and video key, into public static fields.
 * It then fills the list from them and wires the buttons. startCountdown, the pause button, the
 * exercise rows, onBackPressed, onPause and onResume share the paused, leaving, resumeCountdown
 * and remainingMillis fields to stop, keep and resume the time left. Nothing starts the countdown
 * until the continue button is pressed.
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

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

/**
 * Android drives the lifecycle callbacks below. Each visit creates a new instance, while the
 * static fields are shared by every instance.
 */
public class Dia02 extends AppCompatActivity {
    /**
     * Plain display strings: dayNumber fills the day labels, exerciseSeconds fills every row's
     * time and the dialog's exercise time, and restSeconds fills only the dialog's rest time.
     * Being static, these and the fields below up to imageRes keep the values of the last
     * onCreate, even after this activity is gone.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;
    /**
     * Titles 01 to 15 follow list order. Each title goes to its row's text view and, as the titulo
     * extra, to DetailActCls. exercise01Title is also spoken in onFinish as the workout opens.
     */
    public static String exercise01Title, exercise02Title, exercise03Title, exercise04Title, exercise05Title, exercise06Title, exercise07Title, exercise08Title, exercise09Title, exercise10Title, exercise11Title, exercise12Title, exercise13Title, exercise14Title, exercise15Title;
    /**
     * Descriptions are not shown in this list; they only travel as the desc extra when a row is
     * tapped.
     */
    public static String exercise01Desc, exercise02Desc, exercise03Desc, exercise04Desc, exercise05Desc, exercise06Desc, exercise07Desc, exercise08Desc, exercise09Desc, exercise10Desc, exercise11Desc, exercise12Desc, exercise13Desc, exercise14Desc, exercise15Desc;
    /**
     * Image references from ExerciseImages, loaded by Glide into the row views and passed as the
     * gif extra.
     */
    public static String exercise01Gif, exercise02Gif, exercise03Gif, exercise04Gif, exercise05Gif, exercise06Gif, exercise07Gif, exercise08Gif, exercise09Gif, exercise10Gif, exercise11Gif, exercise12Gif, exercise13Gif, exercise14Gif, exercise15Gif;
    /**
     * Video keys copied from EncodedKeys and passed unchanged as the video extra; this class reads
     * them nowhere else.
     */
    public static String exercise01Video, exercise02Video, exercise03Video, exercise04Video, exercise05Video, exercise06Video, exercise07Video, exercise08Video, exercise09Video, exercise10Video, exercise11Video, exercise12Video, exercise13Video, exercise14Video, exercise15Video;
    /**
     * These are resource ids, not text; setText and setImageResource resolve them, and InfoDialog
     * reuses the plans, routine, description and coach ids.
     */
    public static int routineLabelRes, descriptionRes, plansLabelRes, coachLabelRes, dayLabelRes, imageRes;
    /**
     * Countdown views, assigned in onCreate. onTick writes to them, which is safe to rely on
     * because only the continue button starts a timer, after onCreate is done.
     */
    private ProgressBar progressBar;
    private TextView timerView, timerSubtitleView;
    /**
     * Created and initialised in onCreate; speak is called only when the voz preference is on, and
     * voz defaults to true.
     */
    private SpeechHelper speaker = null;
    /**
     * Default shared preferences. The pito and voz switches are read each time they are needed, so
     * a change made in UserSettingsActivity applies at the next cue.
     */
    private SharedPreferences sharedPrefs;
    /**
     * Set by the pause, edit, info and exercise-row handlers and cleared only by startCountdown.
     * While it is true, the next onTick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * Replaced on each startCountdown and null until the first one, which is how onPause tells
     * whether a countdown was ever started.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was actually running, so onResume restarts that case
     * and never one the user paused or left.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by onBackPressed and by every exercise row. It has the same effect as paused on ticks,
     * on onFinish and on onPause's resume check, and only startCountdown clears it.
     */
    private boolean leaving = false;
    /**
     * Time left in milliseconds, starting at 10000 for a ten-second lead-in. Each live tick
     * overwrites it, so a new countdown starts from the last value shown; for example, pausing at
     * 6300 resumes a 6.3-second countdown.
     */
    private long remainingMillis = 10000;

    /**
     * Starts or resumes the countdown from remainingMillis with a 100 ms tick step, then speaks
     * start2 if voz is on. The continue button and onResume call it. Clearing both flags first is
     * what lets ticks run again after a pause or after returning from another screen.
     */
    private void startCountdown() {
        paused = false;
        leaving = false; // Resetear bandera al continuar

        // Cancelling the old timer first keeps two timers from ticking at once and both reaching
        // onFinish, for example when continue is pressed twice, which could open ActFrags twice.
        if (timer != null) {
            timer.cancel();
        }
        // The anonymous subclass reads the activity's fields directly, so pause and leave requests
        // reach it through the flags rather than through a reference to the timer.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that sees paused or leaving cancels its own timer instead of updating.
                // Stopping therefore takes effect within one 100 ms step, and remainingMillis
                // keeps the last value shown.
                if (!paused&&!leaving){
                    // Integer division truncates to whole seconds; for example, 6950 ms shows 6.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000L));
                    // Clears the start string that onCreate put in the subtitle.
                    timerSubtitleView.setText("");
                    // Progress counts tenths of a second: 6950 ms gives 69, and the initial 10000
                    // ms gives 100.
                    progressBar.setProgress((int) (millisUntilFinished / 100L));
                    remainingMillis = millisUntilFinished;}
                else {cancel();}
            }

            // onFinish returns at once when paused or leaving is set, so only a countdown that
            // ran out undisturbed opens the workout.
            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // Alert sound plays unless the pito preference is false.
                if (sharedPrefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // Announces the first exercise as the workout begins, unless voz is false.
                if (sharedPrefs.getBoolean("voz", true)) {
                    speaker.speak(exercise01Title);
                }
                // The last tick may have left the bar above zero, so it is emptied explicitly.
                progressBar.setProgress(0);
                // The intent carries no extras.
                startActivity(new Intent(Dia02.this, ActFrags.class));
                // Zero animations make the switch immediate.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity together with the activities below it in the
                // task that share its affinity, so back from the workout does not return to this
                // list.
                finishAffinity();
            }
        };
        // The start cue is spoken right after the timer starts, on the first run and on every
        // resume, whenever voz is on.
        timer.start();

        // Si la voz está activa, decir "start"
        if (sharedPrefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            speaker.speak(start);
        }
    }

    /**
     * Replaces the default back handling with finishing this screen and opening Plan4Est. Setting
     * leaving makes any running timer cancel itself on its next tick and keeps onFinish from
     * opening the workout. The close button routes here too.
     */
    @Override
    public void onBackPressed() {
        leaving = true; // ⚠️ Bandera para evitar voz
        finish();
        startActivity(new Intent(Dia02.this, Plan4Est.class));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling while hidden keeps the timer from running out in the background and launching
        // ActFrags; resumeCountdown is computed before this so it reflects the state the screen
        // was hidden in.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Pairs with onPause: only a countdown that was running when the screen was hidden comes back
     * by itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first ties the restart to the single onPause that set it.
        if (resumeCountdown) {
            resumeCountdown = false;
            // Resumes from remainingMillis as the last tick before hiding left it, and repeats the
            // start cue if voz is on.
            startCountdown();
        }
    }

    /**
     * Builds the whole screen: day info, the fifteen exercise rows and their handlers, the
     * countdown views, speech and the toolbar buttons. Nothing here starts the countdown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day data goes into the static fields first because the header views just below and
        // InfoDialog read them.
        dayNumber = "2";
        dayLabelRes = R.string.dia2;
        routineLabelRes = R.string.espacio;
        coachLabelRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        plansLabelRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineLabelRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);


        // These times are only displayed; the lead-in here runs on remainingMillis, not on them.
        exerciseSeconds ="30";
        restSeconds ="15";

        // Each block fills one list position: title and description from string resources, image
        // from ExerciseImages and video key from EncodedKeys. Positions 01 to 15 map to est_06,
        // 72, 71, 70, 63, 52, 32, 30, 29, 28, 27, 26, 22, 09 and 08 in that order. Reordering an
        // exercise means moving all four of its fields together.
        exercise01Title = getResources().getString(R.string.est_06);
        exercise01Desc = getResources().getString(R.string.Desc_est_06);
        exercise01Gif = ExerciseImages.exerciseImage06;
        exercise01Video = EncodedKeys.encLowerV;

        exercise02Title = getResources().getString(R.string.est_72);
        exercise02Desc = getResources().getString(R.string.Desc_est_72);
        exercise02Gif = ExerciseImages.exerciseImage72;
        exercise02Video = EncodedKeys.encUpperJ0;

        exercise03Title = getResources().getString(R.string.est_71);
        exercise03Desc = getResources().getString(R.string.Desc_est_71);
        exercise03Gif = ExerciseImages.exerciseImage71;
        exercise03Video = EncodedKeys.encUpperI0;

        exercise04Title = getResources().getString(R.string.est_70);
        exercise04Desc = getResources().getString(R.string.Desc_est_70);
        exercise04Gif = ExerciseImages.exerciseImage70;
        exercise04Video = EncodedKeys.encUpperH0;

        exercise05Title = getResources().getString(R.string.est_63);
        exercise05Desc = getResources().getString(R.string.Desc_est_63);
        exercise05Gif = ExerciseImages.exerciseImage63;
        exercise05Video = EncodedKeys.encUpperA0;

        exercise06Title = getResources().getString(R.string.est_52);
        exercise06Desc = getResources().getString(R.string.Desc_est_52);
        exercise06Gif = ExerciseImages.exerciseImage52;
        exercise06Video = EncodedKeys.encLowerP0;

        exercise07Title = getResources().getString(R.string.est_32);
        exercise07Desc = getResources().getString(R.string.Desc_est_32);
        exercise07Gif = ExerciseImages.exerciseImage32;
        exercise07Video = EncodedKeys.encUpperV;

        exercise08Title = getResources().getString(R.string.est_30);
        exercise08Desc = getResources().getString(R.string.Desc_est_30);
        exercise08Gif = ExerciseImages.exerciseImage30;
        exercise08Video = EncodedKeys.encUpperT;

        exercise09Title = getResources().getString(R.string.est_29);
        exercise09Desc = getResources().getString(R.string.Desc_est_29);
        exercise09Gif = ExerciseImages.exerciseImage29;
        exercise09Video = EncodedKeys.encUpperS;

        exercise10Title = getResources().getString(R.string.est_28);
        exercise10Desc = getResources().getString(R.string.Desc_est_28);
        exercise10Gif = ExerciseImages.exerciseImage28;
        exercise10Video = EncodedKeys.encUpperR;

        exercise11Title = getResources().getString(R.string.est_27);
        exercise11Desc = getResources().getString(R.string.Desc_est_27);
        exercise11Gif = ExerciseImages.exerciseImage27;
        exercise11Video = EncodedKeys.encUpperQ;

        exercise12Title = getResources().getString(R.string.est_26);
        exercise12Desc = getResources().getString(R.string.Desc_est_26);
        exercise12Gif = ExerciseImages.exerciseImage26;
        exercise12Video = EncodedKeys.encUpperP;

        exercise13Title = getResources().getString(R.string.est_22);
        exercise13Desc = getResources().getString(R.string.Desc_est_22);
        exercise13Gif = ExerciseImages.exerciseImage22;
        exercise13Video = EncodedKeys.encUpperL;

        exercise14Title = getResources().getString(R.string.est_09);
        exercise14Desc = getResources().getString(R.string.Desc_est_09);
        exercise14Gif = ExerciseImages.exerciseImage09;
        exercise14Video = EncodedKeys.encLowerY;

        exercise15Title = getResources().getString(R.string.est_08);
        exercise15Desc = getResources().getString(R.string.Desc_est_08);
        exercise15Gif = ExerciseImages.exerciseImage08;
        exercise15Video = EncodedKeys.encLowerX;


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
        // Glide.with(this) ties each image load to this activity's lifecycle before loading it
        // into the row's GifImageView.
        com.felipecsl.gifimageview.library.GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(exercise01Gif).into(gifImageView01);
       com.felipecsl.gifimageview.library.GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exercise02Gif).into(gifImageView02);
       com.felipecsl.gifimageview.library.GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exercise03Gif).into(gifImageView03);
       com.felipecsl.gifimageview.library.GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exercise04Gif).into(gifImageView04);
       com.felipecsl.gifimageview.library.GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exercise05Gif).into(gifImageView05);
       com.felipecsl.gifimageview.library.GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exercise06Gif).into(gifImageView06);
       com.felipecsl.gifimageview.library.GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exercise07Gif).into(gifImageView07);
       com.felipecsl.gifimageview.library.GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exercise08Gif).into(gifImageView08);
       com.felipecsl.gifimageview.library.GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exercise09Gif).into(gifImageView09);
       com.felipecsl.gifimageview.library.GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gifImageView10);
       com.felipecsl.gifimageview.library.GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gifImageView11);
       com.felipecsl.gifimageview.library.GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gifImageView12);
       com.felipecsl.gifimageview.library.GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gifImageView13);
       com.felipecsl.gifimageview.library.GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gifImageView14);
       com.felipecsl.gifimageview.library.GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gifImageView15);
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

        // Each row container is the tap target for its exercise.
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

        // Every row handler follows the same pattern. It sets paused and leaving, so any running
        // countdown cancels on its next tick and cannot finish. It then opens DetailActCls with
        // the row's four fields as the titulo, desc, gif and video extras. Because the flags are
        // set, onPause does not arm a resume, and on return the user presses continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise01Title);
                intent.putExtra("desc", exercise01Desc);
                intent.putExtra("gif", exercise01Gif);
                intent.putExtra("video", exercise01Video);
                startActivity(intent);
            }
        });
        // Same as row 01, using position 02's fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise02Title);
                intent.putExtra("desc", exercise02Desc);
                intent.putExtra("gif", exercise02Gif);
                intent.putExtra("video", exercise02Video);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise03Title);
                intent.putExtra("desc", exercise03Desc);
                intent.putExtra("gif", exercise03Gif);
                intent.putExtra("video", exercise03Video);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise04Title);
                intent.putExtra("desc", exercise04Desc);
                intent.putExtra("gif", exercise04Gif);
                intent.putExtra("video", exercise04Video);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise05Title);
                intent.putExtra("desc", exercise05Desc);
                intent.putExtra("gif", exercise05Gif);
                intent.putExtra("video", exercise05Video);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise06Title);
                intent.putExtra("desc", exercise06Desc);
                intent.putExtra("gif", exercise06Gif);
                intent.putExtra("video", exercise06Video);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise07Title);
                intent.putExtra("desc", exercise07Desc);
                intent.putExtra("gif", exercise07Gif);
                intent.putExtra("video", exercise07Video);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise08Title);
                intent.putExtra("desc", exercise08Desc);
                intent.putExtra("gif", exercise08Gif);
                intent.putExtra("video", exercise08Video);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise09Title);
                intent.putExtra("desc", exercise09Desc);
                intent.putExtra("gif", exercise09Gif);
                intent.putExtra("video", exercise09Video);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise10Title);
                intent.putExtra("desc", exercise10Desc);
                intent.putExtra("gif", exercise10Gif);
                intent.putExtra("video", exercise10Video);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise11Title);
                intent.putExtra("desc", exercise11Desc);
                intent.putExtra("gif", exercise11Gif);
                intent.putExtra("video", exercise11Video);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise12Title);
                intent.putExtra("desc", exercise12Desc);
                intent.putExtra("gif", exercise12Gif);
                intent.putExtra("video", exercise12Video);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise13Title);
                intent.putExtra("desc", exercise13Desc);
                intent.putExtra("gif", exercise13Gif);
                intent.putExtra("video", exercise13Video);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise14Title);
                intent.putExtra("desc", exercise14Desc);
                intent.putExtra("gif", exercise14Gif);
                intent.putExtra("video", exercise14Video);
                startActivity(intent);
            }
        });
        // Last row. Extras are looked up by key, so titulo, desc, gif and video must stay spelled
        // the same in all fifteen handlers.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // 🚨 Bloquear voz al salir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise15Title);
                intent.putExtra("desc", exercise15Desc);
                intent.putExtra("gif", exercise15Gif);
                intent.putExtra("video", exercise15Video);
                startActivity(intent);
            }
        });

        // The countdown views are bound here; they are first used when continue is pressed.
        progressBar = findViewById(R.id.progressBar);
        // Turned 180 degrees, so the filled part shrinks from the opposite side to an unturned bar
        // as progress falls from 100.
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);

        timerSubtitleView = findViewById(R.id.timer2);
        // The start string stays until the first tick clears it.
        timerSubtitleView.setText(R.string.start);

        // Initialize the text-to-speech engine
        speaker = new SpeechHelper();
        // init receives this activity as context. After that, the handlers and timer callbacks
        // call speak.
        speaker.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close shares onBackPressed, so both exits set leaving the same way.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog does not set paused, so a running countdown keeps going behind
                // it.
                new MenuDialog(Dia02.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here, not leaving. Either flag makes onPause skip the
                // auto-resume, so after settings the user presses continue.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned before onCreate returns, so every handler and timer callback that reads it
        // finds it set.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before the dialog stops the countdown on its next tick; closing the
                // dialog does not resume it.
                paused = true;
                new InfoDialog(Dia02.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is the only way to start a fresh countdown, and it also resumes a
                // paused one from remainingMillis. Pressing it while the countdown runs restarts
                // the timer from the current time and repeats the start cue.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken before the flag is set, so it plays even when no
                // countdown is running.
                if (sharedPrefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
                // The timer stops on its next tick, leaving remainingMillis at the last shown
                // time.
                paused = true;
            }
        });

        // Passes the launch intent to the inherited onNewIntent; this class does not override it.
        onNewIntent(getIntent());
    }


    /**
     * Constructing an InfoDialog builds and shows the dialog at once, and callers keep no
     * reference to the object. It fills its fields from the static day data set in onCreate.
     */
    public class InfoDialog {
        InfoDialog(Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes it as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Window layout and gravity are set after setContentView. This makes the dialog full
            // width, as tall as its content, docked at the bottom and entering with
            // DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);



            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansLabelRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineLabelRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachLabelRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown stays paused until continue
                    // is pressed.
                    dialog.dismiss();
                }
            });

            // show comes last, so all text and the OK listener are in place before the dialog
            // appears.
            dialog.show();
        }
    }
}
