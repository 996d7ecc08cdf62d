/*
 * Shows a routine screen listing fifteen exercise rows and runs a short lead-in countdown that,
 * when it completes, starts ActivityFrags. onCreate fills public static title, description, image
 * and video fields from string resources, ExerciseImages and EncodedKeys, binds them to the rows,
 * and wires each row to open DetailActCls with those four values as extras. The countdown is a
 * TickCountdownTimer built by startCountdown from remainingMillis. The interrupted and exiting
 * flags are shared by the click handlers, onPause and the timer callbacks, and they decide whether
 * the countdown keeps ticking, is restarted when the screen returns, or may finish.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.PainAct;
import com.bumptech.glide.Glide;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Only two paths run startCountdown: a tap on the start button, or onResume after onPause has set
 * resumeCountdown. onCreate itself only prepares views and listeners.
 */
public class PainEnt02 extends AppCompatActivity {

    /**
     * Shows whole seconds left, written by onTick as millisUntilFinished / 1000.
     */
    private TextView timerText;
    /**
     * Flipped by 180 degrees in onCreate. onTick sets it to millisUntilFinished / 100, and
     * onFinish sets it to 0.
     */
    private ProgressBar progressBar;
    /**
     * Shows the start prompt set in onCreate until the first uninterrupted tick clears it.
     */
    private TextView statusText;
    /**
     * Speech helper created and initialised in onCreate. It speaks the start prompt, the pause
     * prompt and the first entry's title, each only when the voz preference is on.
     */
    private SpeechHelper voice = null;
    /**
     * Default shared preferences. The voz and pito keys are both read with a default of true, so
     * speech and the beep are on when the keys are absent.
     */
    private SharedPreferences prefs;
    /**
     * Raised by the pause, info and settings buttons and by row taps. A tick that sees it true
     * cancels the timer, and onFinish returns early. Only startCountdown clears it.
     */
    private boolean interrupted = false;
    /**
     * Current countdown, or null before the first start. Each startCountdown call cancels the old
     * one and replaces it.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a timer exists and neither flag is raised, then consumed once by
     * onResume to restart from remainingMillis.
     */
    private boolean resumeCountdown = false;
    /**
     * Raised on back and on row taps. It has the same effect as interrupted on ticks, on onFinish
     * and on the resume decision in onPause, and only startCountdown clears it.
     */
    private boolean exiting = false;
    /**
     * Time left in the lead-in, 10,000 ms at first. Each uninterrupted tick stores the latest
     * value, so a later startCountdown continues from it rather than from the start. Example:
     * paused after a tick at 6,300 ms, the next start builds a 6,300 ms timer.
     */
    private long remainingMillis = 10000L;

    /**
     * Titles for entries 1 to 15, filled in onCreate and read by the row listeners when a row is
     * tapped. Because they are static, they hold whatever the most recently created instance of
     * this screen wrote.
     */
    public static String exerciseTitle2;
    public static String exerciseTitle3;
    public static String exerciseTitle4;
    public static String exerciseTitle5;
    public static String exerciseTitle6;
    public static String exerciseTitle7;
    public static String exerciseTitle8;
    public static String exerciseTitle9;
    public static String exerciseTitle10;
    public static String exerciseTitle11;
    public static String exerciseTitle12;
    public static String exerciseTitle13;
    public static String exerciseTitle14;
    public static String exerciseTitle15;
    public static String exerciseTitle1;

    /**
     * Descriptions for entries 1 to 15, passed as the desc extra when a row is tapped.
     */
    public static String exerciseDesc1;
    public static String exerciseDesc2;
    public static String exerciseDesc3;
    public static String exerciseDesc4;
    public static String exerciseDesc5;
    public static String exerciseDesc6;
    public static String exerciseDesc7;
    public static String exerciseDesc8;
    public static String exerciseDesc9;
    public static String exerciseDesc10;
    public static String exerciseDesc11;
    public static String exerciseDesc12;
    public static String exerciseDesc13;
    public static String exerciseDesc14;
    public static String exerciseDesc15;

    /**
     * Image sources for entries 1 to 15. Each is loaded into its row with Glide and passed as the
     * gif extra.
     */
    public static String exerciseGif1;
    public static String exerciseGif2;
    public static String exerciseGif3;
    public static String exerciseGif4;
    public static String exerciseGif5;
    public static String exerciseGif6;
    public static String exerciseGif7;
    public static String exerciseGif8;
    public static String exerciseGif9;
    public static String exerciseGif10;
    public static String exerciseGif11;
    public static String exerciseGif12;
    public static String exerciseGif13;
    public static String exerciseGif14;
    public static String exerciseGif15;

    /**
     * Values passed as the video extra. They are copied from EncodedKeys and are neither read nor
     * changed here.
     */
    public static String exerciseVideo1;
    public static String exerciseVideo2;
    public static String exerciseVideo3;
    public static String exerciseVideo4;
    public static String exerciseVideo5;
    public static String exerciseVideo6;
    public static String exerciseVideo7;
    public static String exerciseVideo8;
    public static String exerciseVideo9;
    public static String exerciseVideo10;
    public static String exerciseVideo11;
    public static String exerciseVideo12;
    public static String exerciseVideo13;
    public static String exerciseVideo14;
    public static String exerciseVideo15;

    /**
     * Display-only durations stored as text and set to 30 and 15 in onCreate. exerciseSeconds
     * appears in all fifteen rows and in the info dialog, restSeconds only in the dialog. The
     * countdown uses remainingMillis, not these.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    /**
     * Resource ids for the header image, routine title, routine description and coach text. They
     * are set at the start of onCreate and read again by InfoDialog.
     */
    public static int headerImageRes;
    public static int routineTitleRes;
    public static int routineDescRes;
    public static int coachTextRes;


    /**
     * Raises exiting before leaving, so a running timer cancels on its next tick and onPause does
     * not schedule a resume. The superclass handler is not called; leaving the screen comes from
     * finish plus the explicit start of PainAct.
     */
    @Override
    public void onBackPressed() {
        exiting = true;
        finish();
        // finish only marks the activity to close, so the PainAct start that follows it still
        // runs.
        Intent intent = new Intent(PainEnt02.this, PainAct.class);
        startActivity(intent);
    }


    /**
     * Sets up the screen in a fixed order: resource ids, row data, row views and listeners,
     * countdown views, speech, toolbar buttons and preferences. No countdown starts here; the
     * lead-in waits for the start button.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These static ids must be set before InfoDialog can be shown, since it reads them.
        // Setting them first also lets the header views below use them.
        headerImageRes = R.drawable.est_pain_02;
        routineTitleRes = R.string.est_pain_02;
        routineDescRes = R.string.Desc_estiramientoa;
        coachTextRes = R.string.est_reliefPain;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(headerImageRes);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineTitleRes);

        TextView desc = findViewById(R.id.desc);
        desc.setText(routineDescRes);

        // Kept as strings because they go straight into TextViews; nothing here parses them into
        // numbers.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each entry is a group of four values: title and description from string resources, an
        // image from ExerciseImages and a video value from EncodedKeys. The entry number matches
        // the row in the layout, not the number in the resource name; entry 4, for example, uses
        // the est_60 resources.
        exerciseTitle1 = getResources().getString(R.string.est_21);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_21);
        exerciseGif1 = ExerciseImages.exerciseImage21;
        exerciseVideo1 = EncodedKeys.encUpperK;

        exerciseTitle2 = getResources().getString(R.string.est_12);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_12);
        exerciseGif2 = ExerciseImages.exerciseImage12;
        exerciseVideo2 = EncodedKeys.encUpperB;

        exerciseTitle3 = getResources().getString(R.string.est_13);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_13);
        exerciseGif3 = ExerciseImages.exerciseImage13;
        exerciseVideo3 = EncodedKeys.encUpperC;

        exerciseTitle4 = getResources().getString(R.string.est_60);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_60);
        exerciseGif4 = ExerciseImages.exerciseImage60;
        exerciseVideo4 = EncodedKeys.encLowerX0;

        exerciseTitle5 = getResources().getString(R.string.est_53);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_53);
        exerciseGif5 = ExerciseImages.exerciseImage53;
        exerciseVideo5 = EncodedKeys.encLowerQ0;

        exerciseTitle6 = getResources().getString(R.string.est_54);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_54);
        exerciseGif6 = ExerciseImages.exerciseImage54;
        exerciseVideo6 = EncodedKeys.encLowerR0;

        exerciseTitle7 = getResources().getString(R.string.est_41);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_41);
        exerciseGif7 = ExerciseImages.exerciseImage41;
        exerciseVideo7 = EncodedKeys.encLowerE0;

        exerciseTitle8 = getResources().getString(R.string.est_42);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_42);
        exerciseGif8 = ExerciseImages.exerciseImage42;
        exerciseVideo8 = EncodedKeys.encLowerF0;

        exerciseTitle9 = getResources().getString(R.string.est_23);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_23);
        exerciseGif9 = ExerciseImages.exerciseImage23;
        exerciseVideo9 = EncodedKeys.encUpperM;

        exerciseTitle10 = getResources().getString(R.string.est_15);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_15);
        exerciseGif10 = ExerciseImages.exerciseImage15;
        exerciseVideo10 = EncodedKeys.encUpperE;

        exerciseTitle11 = getResources().getString(R.string.est_16);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_16);
        exerciseGif11 = ExerciseImages.exerciseImage16;
        exerciseVideo11 = EncodedKeys.encUpperF;

        exerciseTitle12 = getResources().getString(R.string.est_65);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_65);
        exerciseGif12 = ExerciseImages.exerciseImage65;
        exerciseVideo12 = EncodedKeys.encUpperC0;

        exerciseTitle13 = getResources().getString(R.string.est_66);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_66);
        exerciseGif13 = ExerciseImages.exerciseImage66;
        exerciseVideo13 = EncodedKeys.encUpperD0;

        exerciseTitle14 = getResources().getString(R.string.est_02);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_02);
        exerciseGif14 = ExerciseImages.exerciseImage02;
        exerciseVideo14 = EncodedKeys.encLowerR;

        // Entry 15 takes the same four sources as entry 1, so both rows show and pass identical
        // data.
        exerciseTitle15 = getResources().getString(R.string.est_21);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_21);
        exerciseGif15 = ExerciseImages.exerciseImage21;
        exerciseVideo15 = EncodedKeys.encUpperK;

        // Configurar exercisetTitle TextView
        TextView tvExerciseName1 = findViewById(R.id.text01);
        // Row n shows exerciseTitle n. The ids text01 to text15 must exist in activity_clase, or
        // findViewById returns null and setText throws.
        tvExerciseName1.setText(exerciseTitle1);

        TextView tvExerciseName2 = findViewById(R.id.text02);
        tvExerciseName2.setText(exerciseTitle2);

        TextView tvExerciseName3 = findViewById(R.id.text03);
        tvExerciseName3.setText(exerciseTitle3);

        TextView tvExerciseName4 = findViewById(R.id.text04);
        tvExerciseName4.setText(exerciseTitle4);

        TextView tvExerciseName5 = findViewById(R.id.text05);
        tvExerciseName5.setText(exerciseTitle5);

        TextView tvExerciseName6 = findViewById(R.id.text06);
        tvExerciseName6.setText(exerciseTitle6);

        TextView tvExerciseName7 = findViewById(R.id.text07);
        tvExerciseName7.setText(exerciseTitle7);

        TextView tvExerciseName8 = findViewById(R.id.text08);
        tvExerciseName8.setText(exerciseTitle8);

        TextView tvExerciseName9 = findViewById(R.id.text09);
        tvExerciseName9.setText(exerciseTitle9);

        TextView tvExerciseName10 = findViewById(R.id.text10);
        tvExerciseName10.setText(exerciseTitle10);

        TextView tvExerciseName11 = findViewById(R.id.text11);
        tvExerciseName11.setText(exerciseTitle11);

        TextView tvExerciseName12 = findViewById(R.id.text12);
        tvExerciseName12.setText(exerciseTitle12);

        TextView tvExerciseName13 = findViewById(R.id.text13);
        tvExerciseName13.setText(exerciseTitle13);

        TextView tvExerciseName14 = findViewById(R.id.text14);
        tvExerciseName14.setText(exerciseTitle14);

        TextView tvExerciseName15 = findViewById(R.id.text15);
        tvExerciseName15.setText(exerciseTitle15);

        // Configurar exerciseGif GifImageView
        GifImageView gifImageViewEjercicio1 = findViewById(R.id.gif01);
        // Glide loads each image asynchronously into its GifImageView. Because the request is tied
        // to this activity's lifecycle, loading stops when the activity is destroyed.
        Glide.with(this)
                .load(exerciseGif1)
                .into(gifImageViewEjercicio1);

        GifImageView gifImageViewEjercicio2 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(exerciseGif2)
                .into(gifImageViewEjercicio2);

        GifImageView gifImageViewEjercicio3 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(exerciseGif3)
                .into(gifImageViewEjercicio3);

        GifImageView gifImageViewEjercicio4 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(exerciseGif4)
                .into(gifImageViewEjercicio4);

        GifImageView gifImageViewEjercicio5 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(exerciseGif5)
                .into(gifImageViewEjercicio5);

        GifImageView gifImageViewEjercicio6 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(exerciseGif6)
                .into(gifImageViewEjercicio6);

        GifImageView gifImageViewEjercicio7 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(exerciseGif7)
                .into(gifImageViewEjercicio7);

        GifImageView gifImageViewEjercicio8 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(exerciseGif8)
                .into(gifImageViewEjercicio8);

        GifImageView gifImageViewEjercicio9 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(exerciseGif9)
                .into(gifImageViewEjercicio9);

        GifImageView gifImageViewEjercicio10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(exerciseGif10)
                .into(gifImageViewEjercicio10);

        GifImageView gifImageViewEjercicio11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(exerciseGif11)
                .into(gifImageViewEjercicio11);

        GifImageView gifImageViewEjercicio12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(exerciseGif12)
                .into(gifImageViewEjercicio12);

        GifImageView gifImageViewEjercicio13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(exerciseGif13)
                .into(gifImageViewEjercicio13);

        GifImageView gifImageViewEjercicio14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(exerciseGif14)
                .into(gifImageViewEjercicio14);

        GifImageView gifImageViewEjercicio15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(exerciseGif15)
                .into(gifImageViewEjercicio15);

        // seconds
        TextView tvExerciseSecs1 = findViewById(R.id.secs01);
        // Every row shows the same duration string, so changing exerciseSeconds changes all
        // fifteen rows at once.
        tvExerciseSecs1.setText(exerciseSeconds);

        TextView tvExerciseSecs2 = findViewById(R.id.secs02);
        tvExerciseSecs2.setText(exerciseSeconds);

        TextView tvExerciseSecs3 = findViewById(R.id.secs03);
        tvExerciseSecs3.setText(exerciseSeconds);

        TextView tvExerciseSecs4 = findViewById(R.id.secs04);
        tvExerciseSecs4.setText(exerciseSeconds);

        TextView tvExerciseSecs5 = findViewById(R.id.secs05);
        tvExerciseSecs5.setText(exerciseSeconds);

        TextView tvExerciseSecs6 = findViewById(R.id.secs06);
        tvExerciseSecs6.setText(exerciseSeconds);

        TextView tvExerciseSecs7 = findViewById(R.id.secs07);
        tvExerciseSecs7.setText(exerciseSeconds);

        TextView tvExerciseSecs8 = findViewById(R.id.secs08);
        tvExerciseSecs8.setText(exerciseSeconds);

        TextView tvExerciseSecs9 = findViewById(R.id.secs09);
        tvExerciseSecs9.setText(exerciseSeconds);

        TextView tvExerciseSecs10 = findViewById(R.id.secs10);
        tvExerciseSecs10.setText(exerciseSeconds);

        TextView tvExerciseSecs11 = findViewById(R.id.secs11);
        tvExerciseSecs11.setText(exerciseSeconds);

        TextView tvExerciseSecs12 = findViewById(R.id.secs12);
        tvExerciseSecs12.setText(exerciseSeconds);

        TextView tvExerciseSecs13 = findViewById(R.id.secs13);
        tvExerciseSecs13.setText(exerciseSeconds);

        TextView tvExerciseSecs14 = findViewById(R.id.secs14);
        tvExerciseSecs14.setText(exerciseSeconds);

        TextView tvExerciseSecs15 = findViewById(R.id.secs15);
        tvExerciseSecs15.setText(exerciseSeconds);

        // Configurar el OnClickListener para los LinearLayout
        LinearLayout ejercicio1 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout ejercicio2 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejercicio3 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejercicio4 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejercicio5 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejercicio6 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejercicio7 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejercicio8 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejercicio9 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejercicio10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejercicio11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejercicio12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejercicio13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejercicio14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejercicio15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // A row tap raises both flags before leaving. A running countdown then cancels on its next
        // tick, and onPause will not set resumeCountdown, so on return the countdown stays stopped
        // until start is tapped again. Rows 2 to 15 repeat this pattern with their own entry's
        // fields.
        ejercicio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                // The extra keys titulo, desc, gif and video are the contract with DetailActCls.
                // Their values are read from the static fields at tap time.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        ejercicio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });

        ejercicio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });

        ejercicio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });

        ejercicio5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });

        ejercicio6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });

        ejercicio7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });

        ejercicio8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);
            }
        });

        ejercicio9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);
            }
        });

        ejercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });

        ejercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });

        ejercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });

        ejercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });

        ejercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });

        ejercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        // Countdown
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar end to end, so it empties in the opposite
        // direction from an unrotated bar as progress falls.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // The prompt stays until the first uninterrupted tick clears statusText.
        statusText.setText(R.string.start);

        // Voice usage
        voice = new SpeechHelper();
        // Initialised with this activity before any button that calls speak can be tapped.
        voice.init(this);

        ImageView explicacion_ejercicio = findViewById(R.id.buttonClose);
        explicacion_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses onBackPressed, so it gets the same exiting flag and the
                // same return to PainAct.
                PainEnt02.this.onBackPressed();
            }
        });

        ImageView desplegarMenu = findViewById(R.id.buttonMenu);
        desplegarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built with this activity as its context. Unlike the info and
                // settings buttons, opening it does not raise interrupted.
                new MenuDialog(PainEnt02.this);
            }
        });

        ImageView editar_parametros = findViewById(R.id.buttonEditar);
        editar_parametros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is raised here, not exiting. The timer stops on its next tick
                // and onPause leaves resumeCountdown false, so start must be tapped again after
                // returning. Preference changes made in settings take effect at the next
                // getBoolean call.
                interrupted = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are set but still inside onCreate, so it is ready before
        // any click or onResume can read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView botonInfo = findViewById(R.id.buttonInfo);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info sheet pauses the countdown the same way the pause button does.
                interrupted = true;
                new InfoDialog(PainEnt02.this);

            }
        });

        ImageView timerStart = findViewById(R.id.continuar);
        timerStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new timer. An earlier one still running is cancelled first.
                startCountdown();

            }
        });

        ImageView timerPause = (ImageView) findViewById(R.id.pausa);
        timerPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken only when voz is on; the flag below is raised either
                // way.
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }
                // The running timer sees this on its next tick and cancels itself. remainingMillis
                // keeps the last ticked value, so the next start continues from there.
                interrupted = true;
            }
        });

        // Hands the launch intent to onNewIntent, which this class does not override.
        Intent startIntent = getIntent();
        onNewIntent(startIntent);
    }


    // Custom Dialog
    public class InfoDialog {
        /**
         * Creating the object builds and shows the dialog at once. No reference is kept, so
         * callers simply construct it. The sheet is full width, anchored at the bottom, has a
         * transparent window background and uses the DialogAnimation style.
         */
        InfoDialog(Context context) {
            final Dialog mydialog = new Dialog(context);
            // The title feature is removed before setContentView, because Dialog requires window
            // features to be requested before content is added.
            mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, the back key also closes it, not just the OK
            // button.
            mydialog.setCancelable(true);
            mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mydialog.setContentView(R.layout.dialog_info);
            mydialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mydialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            mydialog.getWindow().setGravity(Gravity.BOTTOM);

            // Filled from the static fields set in onCreate. The two duration fields are strings
            // and are shown as given; the other three values are resource ids.
            TextView routineTitle = mydialog.findViewById(R.id.textRutina);
            routineTitle.setText(routineTitleRes);
            TextView routineDesc = mydialog.findViewById(R.id.textDesc);
            routineDesc.setText(routineDescRes);
            TextView routineTimeExer = mydialog.findViewById(R.id.textTimeEx);
            routineTimeExer.setText(exerciseSeconds);
            TextView routineTimeRest = mydialog.findViewById(R.id.textTimeRest);
            routineTimeRest.setText(restSeconds);
            TextView coachText = mydialog.findViewById(R.id.textCoach);
            coachText.setText(coachTextRes);

            Button ok = (Button) mydialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                }
            });
            mydialog.show();
        }
    }

    /**
     * Starts or continues the lead-in from remainingMillis. Both flags are cleared first because
     * any pause, row tap or back leaves one raised, and the new timer's first tick would otherwise
     * cancel it at once.
     */
    private void startCountdown() {
        interrupted = false;
        exiting = false;

        // Cancelling the old timer leaves only the new one writing remainingMillis and the views.
        if (timer != null) {
            timer.cancel();
        }
        // The timer runs for the remaining time with a 100 ms tick interval.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A flag raised after the last tick but before the finish still blocks the beep,
                // the speech and the start of ActivityFrags.
                if (interrupted || exiting) {
                    return;
                }
                // pito controls the beep and voz the spoken title; each defaults to on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Speaks the title of entry 1 from its static field.
                    String exercise = exerciseTitle1;
                    voice.speak(exercise);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(PainEnt02.this, ActivityFrags.class);
                startActivity(intent);
                // With both animations set to zero, the switch to ActivityFrags has no transition
                // effect.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from ActivityFrags does not return here.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Only an uninterrupted tick updates the views and remainingMillis, so a paused or
                // abandoned screen keeps the last values shown.
                if (!interrupted && !exiting) {
                    // Integer division truncates: 9,950 ms shows 9 and 950 ms shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // The value is in units of 100 ms, not a fraction of the total: 10,000 ms
                    // gives 100 and 2,500 ms gives 25.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // The timer stops itself here, so the code that raises the flags never needs a
                    // reference to it.
                    cancel();
                }
            }
        };
        // The timer starts before the start prompt is spoken, so the speech plays while the first
        // ticks run.
        timer.start();

        if (prefs.getBoolean("voz", true)) {
            String exercise = getResources().getString(R.string.start2);
            voice.speak(exercise);
        }
    }

    /**
     * Runs on every move away from the screen, including those started by this activity's own
     * buttons. Only a timer that exists with neither flag raised is marked for resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !exiting;
        if (timer != null) {
            // Cancelling here with no flag raised leaves remainingMillis at the last tick, which
            // onResume then continues from.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeCountdown is cleared before restarting, so a later onResume restarts only if
        // onPause sets it again. startCountdown also clears both flags and repeats the start
        // prompt when voz is on.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }
}
