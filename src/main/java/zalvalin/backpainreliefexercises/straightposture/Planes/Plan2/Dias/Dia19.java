/*
 * Shows the day 19 exercise list of the second plan and runs a countdown that starts at ten
 * seconds and, when it reaches zero, opens the workout screen. onCreate writes the day's labels
 * and fifteen exercise titles, descriptions, image references and video keys into public static
 * fields. It then fills the list rows from those fields and wires each row to a detail screen that
 * receives the slot's values as extras. The countdown shares its state through the paused, leaving
 * and remainingMillis fields: buttons and navigation set the flags, the timer's tick callback
 * checks them, and onPause and onResume use them to stop and restart the timer. Voice and beep
 * output follow the "voz" and "pito" default preferences, and each counts as on when it is absent.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Locked to portrait in onCreate. The static fields below are overwritten each time this screen is
 * created, so they hold the values of the most recent creation.
 */
public class Dia19 extends AppCompatActivity {

    /**
     * Day label as text, shown both in the header and in the info dialog.
     */
    public static String dayNumber;
    /**
     * String resource id of the day's title, assigned in onCreate.
     */
    public static int dayTitleResId;

    /**
     * Title, description and image reference for each list slot, numbered 01 to 15; slot N feeds
     * row N and that row's detail extras. Because they are static, the values stay set after
     * finishAffinity ends this activity.
     */
    public static String exerciseTitle01, exerciseTitle02, exerciseTitle03, exerciseTitle04, exerciseTitle05;
    public static String exerciseTitle06, exerciseTitle07, exerciseTitle08, exerciseTitle09, exerciseTitle10;
    public static String exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;
    public static String exerciseDesc01, exerciseDesc02, exerciseDesc03, exerciseDesc04, exerciseDesc05;
    public static String exerciseDesc06, exerciseDesc07, exerciseDesc08, exerciseDesc09, exerciseDesc10;
    public static String exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;
    public static String exerciseGif01, exerciseGif02, exerciseGif03, exerciseGif04, exerciseGif05;
    public static String exerciseGif06, exerciseGif07, exerciseGif08, exerciseGif09, exerciseGif10;
    public static String exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15;

    /**
     * Durations in seconds kept as text, because they only go into TextViews: exerciseSeconds
     * fills every row and the info dialog, and restSeconds fills only the info dialog.
     */
    public static String restSeconds, exerciseSeconds;
    /**
     * Video key per slot, taken from EncodedKeys constants and passed on as the "video" extra
     * without being read here.
     */
    public static String exerciseVideo01, exerciseVideo02, exerciseVideo03, exerciseVideo04, exerciseVideo05;
    public static String exerciseVideo06, exerciseVideo07, exerciseVideo08, exerciseVideo09, exerciseVideo10;
    public static String exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;

    /**
     * Countdown views; the progress bar is turned half a turn in onCreate and set by the timer in
     * 100 ms steps.
     */
    private ProgressBar progressBar;
    private TextView timerText, timerStatusText;
    /**
     * Created and initialised in onCreate before any listener that speaks can run.
     */
    private SpeechHelper speechHelper = null;
    // Set when the countdown has to stop: paused by the user or the screen is being left
    private boolean paused = false;
    /**
     * The running countdown, or null before the first start; startCountdown replaces it on each
     * start rather than reusing it.
     */
    private TickCountdownTimer timer;
    /**
     * Decided in onPause and consumed once in onResume. It is true only when a timer existed and
     * neither flag was set, so the countdown restarts only after an interruption the user did not
     * choose.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when a row opens the detail screen or the back action runs. The timer treats it like
     * paused, and onPause will not arm a resume while it is set; startCountdown clears it.
     */
    private boolean leaving = false;

    /**
     * Milliseconds still to count, starting at 10 * 1000 = 10,000. Each tick stores its value
     * here, so a stopped countdown restarts where it stopped: a pause at 4,350 ms makes the next
     * timer run 4,350 ms rather than 10,000.
     */
    private long remainingMillis = 10 * 1000;
    /**
     * Default shared preferences, read on each use for the "voz" and "pito" switches; assigned in
     * onCreate before the user can tap anything.
     */
    private SharedPreferences preferences;

    /**
     * Resource ids for the header and the info dialog: plan title, header image, routine title,
     * description and coach text.
     */
    public static int planesTitleResId;
    public static int imageResId;
    public static int routineTitleResId;
    public static int descResId;
    public static int coachResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day values are assigned before any view is filled, because the header and InfoDialog
        // read these static fields.
        dayNumber = "19";
        dayTitleResId = R.string.dia19;
        routineTitleResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientoa;
        planesTitleResId = R.string.est_plans_02;
        imageResId = R.drawable.est_plans_02;

        // Header image, routine title, description and day number, each taken from the values just
        // set.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageResId);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineTitleResId);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descResId);
        TextView text_dia = findViewById(R.id.textDia);
        text_dia.setText(dayNumber);

        // Every row shows the same 30 seconds; the 15 seconds of rest appears only in the info
        // dialog.
        exerciseSeconds = "30";
        restSeconds = "15";
        // Slots 1 to 10 hold ten different exercises. Each slot takes its text from resources, its
        // image from ExerciseImages and its video key from EncodedKeys, with the same number
        // across its four lines.
        exerciseTitle01 = getResources().getString(R.string.est_06);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_06);
        exerciseGif01 = ExerciseImages.exerciseImage06;
        exerciseVideo01 = EncodedKeys.encLowerV;
        exerciseTitle02 = getResources().getString(R.string.est_26);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_26);
        exerciseGif02 = ExerciseImages.exerciseImage26;
        exerciseVideo02 = EncodedKeys.encUpperP;
        exerciseTitle03 = getResources().getString(R.string.est_27);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_27);
        exerciseGif03 = ExerciseImages.exerciseImage27;
        exerciseVideo03 = EncodedKeys.encUpperQ;
        exerciseTitle04 = getResources().getString(R.string.est_31);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_31);
        exerciseGif04 = ExerciseImages.exerciseImage31;
        exerciseVideo04 = EncodedKeys.encUpperU;
        exerciseTitle05 = getResources().getString(R.string.est_32);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_32);
        exerciseGif05 = ExerciseImages.exerciseImage32;
        exerciseVideo05 = EncodedKeys.encUpperV;
        exerciseTitle06 = getResources().getString(R.string.est_39);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_39);
        exerciseGif06 = ExerciseImages.exerciseImage39;
        exerciseVideo06 = EncodedKeys.encLowerC0;
        exerciseTitle07 = getResources().getString(R.string.est_45);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_45);
        exerciseGif07 = ExerciseImages.exerciseImage45;
        exerciseVideo07 = EncodedKeys.encLowerI0;
        exerciseTitle08 = getResources().getString(R.string.est_46);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_46);
        exerciseGif08 = ExerciseImages.exerciseImage46;
        exerciseVideo08 = EncodedKeys.encLowerJ0;
        exerciseTitle09 = getResources().getString(R.string.est_58);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_58);
        exerciseGif09 = ExerciseImages.exerciseImage58;
        exerciseVideo09 = EncodedKeys.encLowerV0;
        exerciseTitle10 = getResources().getString(R.string.est_64);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_64);
        exerciseGif10 = ExerciseImages.exerciseImage64;
        exerciseVideo10 = EncodedKeys.encUpperB0;
        // Slots 11 to 15 repeat slots 1 to 5 exactly, with the same resources and keys in the same
        // order, so the list runs the first five exercises a second time.
        exerciseTitle11 = getResources().getString(R.string.est_06);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_06);
        exerciseGif11 = ExerciseImages.exerciseImage06;
        exerciseVideo11 = EncodedKeys.encLowerV;
        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;
        exerciseTitle13 = getResources().getString(R.string.est_27);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_27);
        exerciseGif13 = ExerciseImages.exerciseImage27;
        exerciseVideo13 = EncodedKeys.encUpperQ;
        exerciseTitle14 = getResources().getString(R.string.est_31);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_31);
        exerciseGif14 = ExerciseImages.exerciseImage31;
        exerciseVideo14 = EncodedKeys.encUpperU;
        exerciseTitle15 = getResources().getString(R.string.est_32);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_32);
        exerciseGif15 = ExerciseImages.exerciseImage32;
        exerciseVideo15 = EncodedKeys.encUpperV;

        // Rows show only the title; the description and the video key reach the user only through
        // the detail screen's extras.
        TextView eText01 = findViewById(R.id.text01);
        eText01.setText(exerciseTitle01);
        TextView eText02 = findViewById(R.id.text02);
        eText02.setText(exerciseTitle02);
        TextView eText03 = findViewById(R.id.text03);
        eText03.setText(exerciseTitle03);
        TextView eText04 = findViewById(R.id.text04);
        eText04.setText(exerciseTitle04);
        TextView eText05 = findViewById(R.id.text05);
        eText05.setText(exerciseTitle05);
        TextView eText06 = findViewById(R.id.text06);
        eText06.setText(exerciseTitle06);
        TextView eText07 = findViewById(R.id.text07);
        eText07.setText(exerciseTitle07);
        TextView eText08 = findViewById(R.id.text08);
        eText08.setText(exerciseTitle08);
        TextView eText09 = findViewById(R.id.text09);
        eText09.setText(exerciseTitle09);
        TextView eText10 = findViewById(R.id.text10);
        eText10.setText(exerciseTitle10);
        TextView eText11 = findViewById(R.id.text11);
        eText11.setText(exerciseTitle11);
        TextView eText12 = findViewById(R.id.text12);
        eText12.setText(exerciseTitle12);
        TextView eText13 = findViewById(R.id.text13);
        eText13.setText(exerciseTitle13);
        TextView eText14 = findViewById(R.id.text14);
        eText14.setText(exerciseTitle14);
        TextView eText15 = findViewById(R.id.text15);
        eText15.setText(exerciseTitle15);

        // Glide loads each image reference asynchronously into its GifImageView, tied to this
        // activity's lifecycle.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gif15);

        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(exerciseSeconds);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);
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

        // Row containers; each one gets a click listener below that opens the detail screen for
        // its own slot.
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

        // Every row listener follows one pattern. It sets paused and leaving so that the countdown
        // cancels on its next tick and onPause does not arm a resume. It then starts DetailActCls
        // with the slot's title, description, image and video under the keys titulo, desc, gif and
        // video. After the user returns, the countdown stays stopped until start is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

        // Rows 11 to 14 send the same extras as rows 1 to 4, because those slots hold identical
        // values.
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        // The last row, slot 15, carries the same extras as row 5.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        progressBar = findViewById(R.id.progressBar);
        // Turns the bar half a turn, so its fill is drawn from the opposite side while the
        // progress value shrinks tick by tick.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerStatusText = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        timerStatusText.setText(R.string.start);

        // Speech is set up once here and used by the pause button and by the timer's start and
        // finish steps.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the back-button path, so closing also sets leaving and returns to the plan
                // screen.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating the MenuDialog with this activity is the whole call; the countdown is
                // not paused.
                new MenuDialog(Dia19.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first makes onPause leave resumeCountdown false, so the countdown does
                // not restart on return from settings. Any changed voice or beep switch takes
                // effect on its next use, because the preferences are read fresh each time.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The listeners below and the timer callbacks read this field, and none of them can run
        // before onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops on its next tick and stays stopped after the dialog closes,
                // because dismissing the dialog does not call startCountdown.
                paused = true;
                new InfoDialog(Dia19.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from remainingMillis, so pressing start after a pause continues the count
                // instead of going back to ten seconds.
                startCountdown();
            }
        });

        ImageView buttonStop = findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when voice is on, and a missing "voz" entry
                // counts as on.
                if (preferences.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(phrase);
                }
                // Only the flag is set here. The running timer notices it at its next 100 ms tick
                // and cancels itself, and remainingMillis keeps the last tick's value.
                paused = true;
            }
        });
        onNewIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        // Setting leaving before finish stops a running countdown at its next tick and keeps
        // onFinish from opening the workout screen. The plan screen Plan2Est is then started
        // explicitly.
        leaving = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling here means no tick or finish callback runs while the screen is hidden.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so each onPause can cause at most one restart.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Non-static inner class whose constructor builds, fills and shows the dialog, so callers only
     * need new InfoDialog(...). It reads the static day fields, so those must be set first, as
     * onCreate does.
     */
    public class InfoDialog {
        InfoDialog(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show. The window
            // spans the full width, wraps its content height, sits at the bottom of the screen and
            // opens with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            final TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);
            final TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(planesTitleResId);
            final TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineTitleResId);
            final TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descResId);
            // The times are shown as the raw strings "30" and "15", with no units added here.
            final TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);
            final TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);
            final TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachResId);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; it does not restart the countdown that opening the
            // dialog paused.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    // Counts down to the start of the routine; stops itself once paused or the screen is left
    private void startCountdown() {
        // Clearing both flags first lets the countdown restart after any pause or return from
        // another screen. The old timer is cancelled so that two timers never tick or finish at
        // once.
        paused = false;
        leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms for remainingMillis, so a restart continues the earlier count.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick checks the flags: cancelling here is how a pause or a departure takes
                // effect. Returning before remainingMillis is written keeps the previous tick's
                // value as the restart point.
                if (paused || leaving) {
                    this.cancel();
                    return;
                }
                // Integer division truncates: 9,750 ms shows 9, and the final second shows 0.
                long secondsLeft = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(secondsLeft));
                timerStatusText.setText("");
                // Progress counts 100 ms steps: 10,000 ms gives 100 and 4,350 ms gives 43, so the
                // value falls by about one each tick.
                int ticksLeft = (int) (millisUntilFinished / 100);
                progressBar.setProgress(ticksLeft);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A countdown that was stopped as it ended must not beep, speak or open the
                // workout screen.
                if (paused || leaving) {
                    return;
                }
                // Beep and speech each follow their own switch, and both count as on when the
                // preference is missing; the spoken text is the first exercise's title.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String phrase = exerciseTitle01;
                    speechHelper.speak(phrase);
                }
                progressBar.setProgress(0);
                // Opens ActFrags with no transition animation. finishAffinity then closes this
                // activity together with the activities below it in the task that share its
                // affinity, so back does not return to this list.
                Intent intent = new Intent(Dia19.this, ActFrags.class);
                startActivity(intent);
                Dia19.this.overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();
        // The start phrase is spoken after the timer starts, on every start, including restarts
        // from onResume.
        if (preferences.getBoolean("voz", true)) {
            String startPhrase = getResources().getString(R.string.start2);
            speechHelper.speak(startPhrase);
        }
    }
}
