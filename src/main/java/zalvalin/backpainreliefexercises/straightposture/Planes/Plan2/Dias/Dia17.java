/*
 * Shows one day of a stretching plan: a header with an image, a description and the day number,
 * then a list of fifteen exercises, each with a title, an animated image and a seconds value, and
 * finally a short start countdown. onCreate writes each exercise's text and image keys into public
 * static fields, copies them into the list rows and wires up the buttons. Tapping a row opens a
 * detail screen with that row's four values. The play button runs startCountdown; when the
 * countdown reaches zero it opens ActFrags and finishes this activity and the ones below it in the
 * task. The paused and leaving flags are shared by the click handlers, the lifecycle methods and
 * the timer callbacks, and they decide whether a running countdown stops and whether it restarts
 * when the screen returns.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

import android.annotation.SuppressLint;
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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Countdown state lives in instance fields, so it is lost when the activity is recreated. The
 * day's content lives in static fields, which each run of onCreate overwrites.
 */
public class Dia17 extends AppCompatActivity {
    /**
     * Created and initialised in onCreate, and used for the start, pause and finish announcements
     * whenever the voz preference is on (it is treated as on when absent).
     */
    private SpeechHelper voice = null;
    /**
     * Shows the whole seconds left; each tick sets it.
     */
    private TextView timerText;
    /**
     * Shows the start string until the first tick blanks it.
     */
    private TextView timerLabel;
    private ProgressBar progressBar;

    /**
     * Both flags are checked inside onTick. Setting either one stops a running countdown at
     * its next tick.
     */
    private boolean paused = false;
    /**
     * Null until play is first pressed, which lets onPause tell that no countdown was ever
     * started. Every startCountdown call cancels the old timer and replaces it.
     */
    private TickCountdownTimer timer;
    /**
     * onPause sets it only when a countdown was running and neither flag was set. onResume reads
     * it and clears it, so each pause gives at most one automatic restart.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the back action and by the row taps, and cleared again by startCountdown. Like
     * paused, it stops a running timer and blocks the automatic restart.
     */
    private boolean leaving = false;
    /**
     * Starts at 10000. Each tick saves its value here, so a restart after a pause goes on from the
     * last tick: stopping at 6400 ms restarts at 6400, not at 10000. Nothing in the class resets
     * it, so it is back at 10000 only when the activity is created anew.
     */
    private long remainingMillis = 10000;
    /**
     * The default shared preferences. They supply the voz and pito switches, each read with true
     * as the fallback.
     */
    private SharedPreferences prefs;

    /**
     * Per-exercise values numbered 01 to 15. onCreate writes them; the list setup, the row click
     * handlers and onFinish read them. Because they are static, onFinish can reach them as
     * Dia17.titleEx01, and they hold whatever the latest onCreate wrote.
     */
    public static String descEx15, descEx14, descEx13, descEx12, descEx11, descEx10,
            descEx09, descEx08, descEx07, descEx06, descEx05, descEx04, descEx03, descEx02, descEx01;
    public static String titleEx15, titleEx14, titleEx13, titleEx12, titleEx11, titleEx10,
            titleEx09, titleEx08, titleEx07, titleEx06, titleEx05, titleEx04, titleEx03, titleEx02, titleEx01;
    public static String gifEx15, gifEx14, gifEx13, gifEx12, gifEx11, gifEx10, gifEx09,
            gifEx08, gifEx07, gifEx06, gifEx05, gifEx04, gifEx03, gifEx02, gifEx01;
    public static String videoEx15, videoEx14, videoEx13, videoEx12, videoEx11, videoEx10,
            videoEx09, videoEx08, videoEx07, videoEx06, videoEx05, videoEx04, videoEx03, videoEx02, videoEx01;
    /**
     * Text values only. exerciseSeconds fills every row's seconds field and InfoDialog, but the
     * countdown length comes from remainingMillis instead.
     */
    public static String exerciseSeconds, restSeconds, dayNumber;
    /**
     * String resource ids shown in the header and again in InfoDialog.
     */
    public static int routineTitleRes, descRes, plansRes, coachRes, dayTitleRes;
    public static int imageRes;

    @Override
    public void onBackPressed() {
        // Set before finish so the onPause that follows does not arm resumeCountdown. It also
        // makes a running timer cancel at its next tick and return early from onFinish, so
        // ActFrags never opens.
        leaving = true;
        finish();
        // Opens Plan2Est explicitly instead of relying on whatever sits below this activity in the
        // back stack.
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling stops the timer from calling back while the screen is hidden. remainingMillis
        // already holds the last ticked value, ready for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A restart happens only when onPause armed the flag. After a user pause, the Info or Edit
        // button, or a row tap, the countdown waits for play.
        if (resumeCountdown) {
            // Cleared before restarting so the flag is used once; the next onPause sets it again
            // if needed.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the orientation fixed, turning the device does not recreate the activity, which
        // would drop the running timer and reset remainingMillis.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //Con imagen
        dayNumber = "17";
        // The header values are kept in static fields as well as shown here, because InfoDialog
        // reads them again later.
        dayTitleRes = R.string.dia17;
        routineTitleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        plansRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imageRes);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(descRes);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(routineTitleRes);
        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // These are only displayed; changing them does not change how long the countdown lasts.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each exercise takes four values: a title and a description from string resources, an
        // image key from ExerciseImages and a video key from EncodedKeys. A row tap passes all
        // four together to the detail screen.
        titleEx01 = this.getResources().getString(R.string.est_69);
        descEx01 = getResources().getString(R.string.Desc_est_69);
        gifEx01 = ExerciseImages.exerciseImage69;
        videoEx01 = EncodedKeys.encUpperG0;

        titleEx02 = this.getResources().getString(R.string.est_63);
        descEx02 = getResources().getString(R.string.Desc_est_63);
        gifEx02 = ExerciseImages.exerciseImage63;
        videoEx02 = EncodedKeys.encUpperA0;

        titleEx03 = this.getResources().getString(R.string.est_75);
        descEx03 = getResources().getString(R.string.Desc_est_75);
        gifEx03 = ExerciseImages.exerciseImage75;
        videoEx03 = EncodedKeys.encUpperM0;

        titleEx04 = this.getResources().getString(R.string.est_76);
        descEx04 = getResources().getString(R.string.Desc_est_76);
        gifEx04 = ExerciseImages.exerciseImage76;
        videoEx04 = EncodedKeys.encUpperN0;

        titleEx05 = this.getResources().getString(R.string.est_19);
        descEx05 = getResources().getString(R.string.Desc_est_19);
        gifEx05 = ExerciseImages.exerciseImage19;
        videoEx05 = EncodedKeys.encUpperI;

        titleEx06 = this.getResources().getString(R.string.est_20);
        descEx06 = getResources().getString(R.string.Desc_est_20);
        gifEx06 = ExerciseImages.exerciseImage20;
        videoEx06 = EncodedKeys.encUpperJ;

        titleEx07 = this.getResources().getString(R.string.est_10);
        descEx07 = getResources().getString(R.string.Desc_est_10);
        gifEx07 = ExerciseImages.exerciseImage10;
        videoEx07 = EncodedKeys.encLowerZ;

        titleEx08 = this.getResources().getString(R.string.est_11);
        descEx08 = getResources().getString(R.string.Desc_est_11);
        gifEx08 = ExerciseImages.exerciseImage11;
        videoEx08 = EncodedKeys.encUpperA;

        titleEx09 = this.getResources().getString(R.string.est_26);
        descEx09 = getResources().getString(R.string.Desc_est_26);
        gifEx09 = ExerciseImages.exerciseImage26;
        videoEx09 = EncodedKeys.encUpperP;

        titleEx10 = this.getResources().getString(R.string.est_27);
        descEx10 = getResources().getString(R.string.Desc_est_27);
        gifEx10 = ExerciseImages.exerciseImage27;
        videoEx10 = EncodedKeys.encUpperQ;

        titleEx11 = this.getResources().getString(R.string.est_02);
        descEx11 = getResources().getString(R.string.Desc_est_02);
        gifEx11 = ExerciseImages.exerciseImage02;
        videoEx11 = EncodedKeys.encLowerR;

        // Slots 12 and 13 take the same four values as slots 9 and 10, and slot 15 repeats slot 1,
        // so those rows show and open identical content.
        titleEx12 = this.getResources().getString(R.string.est_26);
        descEx12 = getResources().getString(R.string.Desc_est_26);
        gifEx12 = ExerciseImages.exerciseImage26;
        videoEx12 = EncodedKeys.encUpperP;

        titleEx13 = this.getResources().getString(R.string.est_27);
        descEx13 = getResources().getString(R.string.Desc_est_27);
        gifEx13 = ExerciseImages.exerciseImage27;
        videoEx13 = EncodedKeys.encUpperQ;

        titleEx14 = this.getResources().getString(R.string.est_14);
        descEx14 = getResources().getString(R.string.Desc_est_14);
        gifEx14 = ExerciseImages.exerciseImage14;
        videoEx14 = EncodedKeys.encUpperD;

        titleEx15 = this.getResources().getString(R.string.est_69);
        descEx15 = getResources().getString(R.string.Desc_est_69);
        gifEx15 = ExerciseImages.exerciseImage69;
        videoEx15 = EncodedKeys.encUpperG0;

        // The rows read the static fields just assigned, so every assignment above must come
        // before this point.
        TextView txtEjer15 = (TextView) findViewById(R.id.text15);
        txtEjer15.setText(titleEx15);
        TextView txtEjer14 = (TextView) findViewById(R.id.text14);
        txtEjer14.setText(titleEx14);
        TextView txtEjer13 = (TextView) findViewById(R.id.text13);
        txtEjer13.setText(titleEx13);
        TextView txtEjer12 = (TextView) findViewById(R.id.text12);
        txtEjer12.setText(titleEx12);
        TextView txtEjer11 = (TextView) findViewById(R.id.text11);
        txtEjer11.setText(titleEx11);
        TextView txtEjer10 = (TextView) findViewById(R.id.text10);
        txtEjer10.setText(titleEx10);
        TextView txtEjer09 = (TextView) findViewById(R.id.text09);
        txtEjer09.setText(titleEx09);
        TextView txtEjer08 = (TextView) findViewById(R.id.text08);
        txtEjer08.setText(titleEx08);
        TextView txtEjer07 = (TextView) findViewById(R.id.text07);
        txtEjer07.setText(titleEx07);
        TextView txtEjer06 = (TextView) findViewById(R.id.text06);
        txtEjer06.setText(titleEx06);
        TextView txtEjer05 = (TextView) findViewById(R.id.text05);
        txtEjer05.setText(titleEx05);
        TextView txtEjer04 = (TextView) findViewById(R.id.text04);
        txtEjer04.setText(titleEx04);
        TextView txtEjer03 = (TextView) findViewById(R.id.text03);
        txtEjer03.setText(titleEx03);
        TextView txtEjer02 = (TextView) findViewById(R.id.text02);
        txtEjer02.setText(titleEx02);
        TextView txtEjer01 = (TextView) findViewById(R.id.text01);
        txtEjer01.setText(titleEx01);

        // Glide loads each image string into its row's GifImageView asynchronously, tied to this
        // activity's lifecycle.
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gifEx15).into(gif15);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gifEx14).into(gif14);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gifEx13).into(gif13);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gifEx12).into(gif12);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gifEx11).into(gif11);
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gifEx10).into(gif10);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gifEx09).into(gif09);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gifEx08).into(gif08);
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gifEx07).into(gif07);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gifEx06).into(gif06);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gifEx05).into(gif05);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gifEx04).into(gif04);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gifEx03).into(gif03);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gifEx02).into(gif02);
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gifEx01).into(gif01);

        // Every row shows the same exerciseSeconds text.
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(exerciseSeconds);

        // Each row container is the tap target for its exercise.
        LinearLayout layoutLeyenda15 = (LinearLayout) findViewById(R.id.layoutEjer15);
        LinearLayout layoutLeyenda14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutLeyenda13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutLeyenda12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutLeyenda11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutLeyenda10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutLeyenda09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutLeyenda08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutLeyenda07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutLeyenda06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutLeyenda05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutLeyenda04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutLeyenda03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutLeyenda02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutLeyenda01 = (LinearLayout) findViewById(R.id.layoutEjer01);

        // Every row handler sets both flags. A running countdown therefore cancels at its next
        // tick and does not restart when this screen returns, so play must be pressed again. The
        // extra keys titulo, desc, gif and video are the names DetailActCls gets the values under.
        layoutLeyenda15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx15);
                intent.putExtra("desc", descEx15);
                intent.putExtra("gif", gifEx15);
                intent.putExtra("video", videoEx15);
                startActivity(intent);
            }
        });
        layoutLeyenda14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx14);
                intent.putExtra("desc", descEx14);
                intent.putExtra("gif", gifEx14);
                intent.putExtra("video", videoEx14);
                startActivity(intent);
            }
        });
        layoutLeyenda13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx13);
                intent.putExtra("desc", descEx13);
                intent.putExtra("gif", gifEx13);
                intent.putExtra("video", videoEx13);
                startActivity(intent);
            }
        });
        layoutLeyenda12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx12);
                intent.putExtra("desc", descEx12);
                intent.putExtra("gif", gifEx12);
                intent.putExtra("video", videoEx12);
                startActivity(intent);
            }
        });
        layoutLeyenda11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx11);
                intent.putExtra("desc", descEx11);
                intent.putExtra("gif", gifEx11);
                intent.putExtra("video", videoEx11);
                startActivity(intent);
            }
        });
        layoutLeyenda10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx10);
                intent.putExtra("desc", descEx10);
                intent.putExtra("gif", gifEx10);
                intent.putExtra("video", videoEx10);
                startActivity(intent);
            }
        });
        layoutLeyenda09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx09);
                intent.putExtra("desc", descEx09);
                intent.putExtra("gif", gifEx09);
                intent.putExtra("video", videoEx09);
                startActivity(intent);
            }
        });
        layoutLeyenda08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx08);
                intent.putExtra("desc", descEx08);
                intent.putExtra("gif", gifEx08);
                intent.putExtra("video", videoEx08);
                startActivity(intent);
            }
        });
        layoutLeyenda07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx07);
                intent.putExtra("desc", descEx07);
                intent.putExtra("gif", gifEx07);
                intent.putExtra("video", videoEx07);
                startActivity(intent);
            }
        });
        layoutLeyenda06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx06);
                intent.putExtra("desc", descEx06);
                intent.putExtra("gif", gifEx06);
                intent.putExtra("video", videoEx06);
                startActivity(intent);
            }
        });
        layoutLeyenda05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx05);
                intent.putExtra("desc", descEx05);
                intent.putExtra("gif", gifEx05);
                intent.putExtra("video", videoEx05);
                startActivity(intent);
            }
        });
        layoutLeyenda04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx04);
                intent.putExtra("desc", descEx04);
                intent.putExtra("gif", gifEx04);
                intent.putExtra("video", videoEx04);
                startActivity(intent);
            }
        });
        layoutLeyenda03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx03);
                intent.putExtra("desc", descEx03);
                intent.putExtra("gif", gifEx03);
                intent.putExtra("video", videoEx03);
                startActivity(intent);
            }
        });
        layoutLeyenda02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx02);
                intent.putExtra("desc", descEx02);
                intent.putExtra("gif", gifEx02);
                intent.putExtra("video", videoEx02);
                startActivity(intent);
            }
        });
        layoutLeyenda01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx01);
                intent.putExtra("desc", descEx01);
                intent.putExtra("gif", gifEx01);
                intent.putExtra("video", videoEx01);
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end and shrinks toward it as
        // the progress value falls with each tick.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        timerLabel = (TextView) findViewById(R.id.timer2);
        timerLabel.setText(R.string.start);

        //Activar Voz
        voice = new SpeechHelper();
        // Initialised once here. startCountdown, the pause button and onFinish all speak through
        // this one instance.
        voice.init(this);

        //BOTON CERRAR
        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Takes the same path as back, so leaving is set and Plan2Est opens.
                onBackPressed();
            }
        });

        //BOTON MENU
        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This handler sets neither flag, so a running countdown keeps going while the
                // menu is shown.
                new MenuDialog(Dia17.this);
            }
        });

        //BOTON EDITAR
        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only paused is set, but that is enough: the next tick cancels the timer, and
                // onPause does not arm a restart, so the countdown waits for play after returning.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        //preferencia para Activar Sonido y Voz, antes del metodo
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Boton Info
        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pausing first means the countdown stops at its next tick and stays stopped after
                // the dialog is dismissed.
                paused = true;
                new InfoDialog(Dia17.this);
            }
        });

        //Boton Play
        final ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Play restarts from remainingMillis. Pressing it while a countdown runs cancels
                // and replaces the timer and announces the start again.
                startCountdown();
            }
        });

        //Boton Pausa
        final ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The timer is not cancelled here; the next tick sees paused, cancels, and leaves
                // remainingMillis at the previous tick's value.
                if (prefs.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    voice.speak(toSpeak);
                }
                paused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /** CONTADOR **/
    @SuppressLint("DefaultLocale")
    private void startCountdown() {
        // Both flags must be cleared before the new timer starts; if either stayed set, the first
        // tick would cancel it at once.
        paused = false;
        leaving = false;

        // Cancelling the old timer keeps a single countdown running; two would both write the
        // views and remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        // Built from remainingMillis, which is 10000 on the first play, with 100 as the second
        // argument.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {

                // A countdown that a flag has stopped must not beep, speak or open the next
                // screen.
                if (paused || leaving) {
                    return;
                }
                // The pito switch controls the alert sound and counts as on when the key is
                // absent.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise, read through the static field, since that is
                    // the exercise that follows.
                    String title = Dia17.titleEx01;
                    voice.speak(title);
                }

                // The last tick can leave a small value, for example 1 when it came at 150 ms, so
                // the bar is emptied explicitly.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia17.this, ActFrags.class);
                startActivity(intent);
                // Removes the transition animation so the switch to ActFrags looks instant.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // back from ActFrags does not return here.
                finishAffinity();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {

                // A set flag stops the countdown from inside its own callback; the views and
                // remainingMillis keep the previous tick's values.
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division drops the fraction: 9950 ms shows 9 and 999 ms shows 0, so
                    // the display reads 0 throughout the last second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Cleared on every tick, which replaces the start text shown before the first
                    // tick.
                    timerLabel.setText("");

                    // One progress step per 100 ms: 10000 ms gives 100 and 7350 ms gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on each tick so that any later startCountdown, from play or from
                    // onResume, goes on from here.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        // Spoken after start, so the announcement and the countdown run together.
        if (prefs.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.start2);
            voice.speak(toSpeak);
        }
    }

    /** INFO */

    public class InfoDialog {
        /**
         * The constructor builds and shows the dialog straight away; the callers keep no
         * reference, so an instance exists only to display it.
         */
        InfoDialog(final Context c) {
            final Dialog dialog = new Dialog(c);
            // The no-title feature has to be requested before setContentView, so this call comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. Below, the window
            // spans the screen width, wraps its content height, sits at the bottom and uses the
            // DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Every field comes from the static day values that onCreate set.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(plansRes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineTitleRes);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest seconds appear exactly as their text values.
            textTimeEx.setText(exerciseSeconds);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            final Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing only closes the dialog; paused stays set, so play must be pressed
                    // to continue the countdown.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
