/*
 * Shows day 26 of the second plan as a list of fifteen exercises, each with a title, animated
 * image and shared duration, and runs a countdown that leads into the routine. onCreate fills
 * public static fields with the day's data, writes them into the layout, and wires every exercise
 * row and toolbar button. The countdown is shared state: startCountdown builds a
 * TickCountdownTimer from remainingMillis, and the flags interrupted and leaving, set by taps,
 * pause and navigation, make the running timer cancel itself at its next tick. onPause stops the
 * timer and onResume restarts it from the saved time. When the countdown ends, ActFrags is started
 * and finishAffinity closes this activity and those below it with the same affinity.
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
import android.view.ViewGroup;
import android.view.Window;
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
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity holding both the day's content and the countdown state; startCountdown cancels any
 * earlier timer, so one instance drives at most one countdown at a time.
 */
@SuppressWarnings("ALL")
public class Dia26 extends AppCompatActivity {

    /**
     * timerView shows whole seconds left; statusView shows the start prompt until the first tick
     * clears it.
     */
    private TextView timerView, statusView;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate, so the pause button, startCountdown and onFinish all
     * rely on onCreate having run before they speak.
     */
    private SpeechHelper voice = null;
    /**
     * interrupted is set by the exercise rows, Editar, Info and Pausa; leaving is set by the rows
     * and by back. Either one makes the running timer cancel at its next tick and makes onFinish
     * return early; startCountdown clears both.
     */
    private boolean interrupted = false, leaving = false;
    /**
     * The single live timer; startCountdown cancels it before replacing it, and onPause cancels
     * it.
     */
    private TickCountdownTimer timer;
    /**
     * Set only in onPause and cleared in onResume, so one pause yields at most one automatic
     * restart.
     */
    private boolean resumeCountdown = false;
    /**
     * Countdown length in milliseconds, 10000 at first. Each tick stores the time left here, so
     * stopping and pressing Continuar resumes from the last tick: paused at 6400 ms, the next
     * timer counts down from 6400. Nothing resets it to 10000 within this instance.
     */
    private long remainingMillis = 10000;
    /**
     * Public static, so these values outlive the instance and are rewritten on each onCreate; the
     * seconds are display strings and are never parsed, so the countdown length does not depend on
     * them.
     */
    public static String dayNumber, exerciseSecs, restSecs;
    /**
     * String and drawable resource IDs set in onCreate and read again by InfoDialog.
     */
    public static int dayTitleResId, coachResId, descResId, plansResId, routineLabelResId, imageResId;
    private SharedPreferences prefs;
    /**
     * The four groups below are parallel: slot nn of titles, descriptions, image URLs and video
     * values describes exercise row nn.
     */
    public static String title01, title02, title03, title04, title05, title06, title07, title08, title09, title10, title11, title12, title13, title14, title15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gifUrl01, gifUrl02, gifUrl03, gifUrl04, gifUrl05, gifUrl06, gifUrl07, gifUrl08, gifUrl09, gifUrl10, gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;
    public static String videoUrl01, videoUrl02, videoUrl03, videoUrl04, videoUrl05, videoUrl06, videoUrl07, videoUrl08, videoUrl09, videoUrl10, videoUrl11, videoUrl12, videoUrl13, videoUrl14, videoUrl15;

    /**
     * Builds the whole screen: day header, the fifteen rows, their click handlers, the countdown
     * views, speech and the toolbar buttons.
     */
    @SuppressLint({"MissingInflatedId", "SetTextI18n", "ClickableViewAccessibility"})
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before inflating the layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day is kept as text because it is shown directly in a TextView here and in
        // InfoDialog.
        dayNumber = "26";
        dayTitleResId = R.string.dia26;

        // The routine label, coach, description, plan text and image below feed both the header
        // and the info dialog.
        routineLabelResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientoa;

        plansResId = R.string.est_plans_02;
        imageResId = R.drawable.est_plans_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineLabelResId);
        ((TextView) findViewById(R.id.desc)).setText(descResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Shown unchanged next to every row and in the info dialog.
        exerciseSecs = "30";
        restSecs = "15";

        // Title 01 is also the phrase spoken when the countdown finishes.
        title01 = getResources().getString(R.string.est_54);
        desc01 = getResources().getString(R.string.Desc_est_54);
        gifUrl01 = ExerciseImages.exerciseImage54;
        // The video value is taken from EncodedKeys as it stands and passed unchanged to the
        // detail screen as the "video" extra.
        videoUrl01 = EncodedKeys.encLowerR0;

        title02 = getResources().getString(R.string.est_58);
        desc02 = getResources().getString(R.string.Desc_est_58);
        gifUrl02 = ExerciseImages.exerciseImage58;
        videoUrl02 = EncodedKeys.encLowerV0;

        title03 = getResources().getString(R.string.est_59);
        desc03 = getResources().getString(R.string.Desc_est_59);
        gifUrl03 = ExerciseImages.exerciseImage59;
        videoUrl03 = EncodedKeys.encLowerW0;

        // Row order is not numeric order: the fourth row uses exercise 30 between 59 and 61, so
        // the slot number and the resource number differ.
        title04 = getResources().getString(R.string.est_30);
        desc04 = getResources().getString(R.string.Desc_est_30);
        gifUrl04 = ExerciseImages.exerciseImage30;
        videoUrl04 = EncodedKeys.encUpperT;

        title05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gifUrl05 = ExerciseImages.exerciseImage61;
        videoUrl05 = EncodedKeys.encLowerY0;

        title06 = getResources().getString(R.string.est_62);
        desc06 = getResources().getString(R.string.Desc_est_62);
        gifUrl06 = ExerciseImages.exerciseImage62;
        videoUrl06 = EncodedKeys.encLowerZ0;

        title07 = getResources().getString(R.string.est_64);
        desc07 = getResources().getString(R.string.Desc_est_64);
        gifUrl07 = ExerciseImages.exerciseImage64;
        videoUrl07 = EncodedKeys.encUpperB0;

        title08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gifUrl08 = ExerciseImages.exerciseImage65;
        videoUrl08 = EncodedKeys.encUpperC0;

        title09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gifUrl09 = ExerciseImages.exerciseImage66;
        videoUrl09 = EncodedKeys.encUpperD0;

        title10 = getResources().getString(R.string.est_69);
        desc10 = getResources().getString(R.string.Desc_est_69);
        gifUrl10 = ExerciseImages.exerciseImage69;
        videoUrl10 = EncodedKeys.encUpperG0;

        title11 = getResources().getString(R.string.est_75);
        desc11 = getResources().getString(R.string.Desc_est_75);
        gifUrl11 = ExerciseImages.exerciseImage75;
        videoUrl11 = EncodedKeys.encUpperM0;

        title12 = getResources().getString(R.string.est_76);
        desc12 = getResources().getString(R.string.Desc_est_76);
        gifUrl12 = ExerciseImages.exerciseImage76;
        videoUrl12 = EncodedKeys.encUpperN0;

        title13 = getResources().getString(R.string.est_77);
        desc13 = getResources().getString(R.string.Desc_est_77);
        gifUrl13 = ExerciseImages.exerciseImage77;
        videoUrl13 = EncodedKeys.encUpperO0;

        title14 = getResources().getString(R.string.est_78);
        desc14 = getResources().getString(R.string.Desc_est_78);
        gifUrl14 = ExerciseImages.exerciseImage78;
        videoUrl14 = EncodedKeys.encUpperP0;

        title15 = getResources().getString(R.string.est_79);
        desc15 = getResources().getString(R.string.Desc_est_79);
        gifUrl15 = ExerciseImages.exerciseImage79;
        videoUrl15 = EncodedKeys.encUpperQ0;

        ((TextView) findViewById(R.id.text01)).setText(title01);
        ((TextView) findViewById(R.id.text02)).setText(title02);
        ((TextView) findViewById(R.id.text03)).setText(title03);
        ((TextView) findViewById(R.id.text04)).setText(title04);
        ((TextView) findViewById(R.id.text05)).setText(title05);
        ((TextView) findViewById(R.id.text06)).setText(title06);
        ((TextView) findViewById(R.id.text07)).setText(title07);
        ((TextView) findViewById(R.id.text08)).setText(title08);
        ((TextView) findViewById(R.id.text09)).setText(title09);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);

        // Glide.with(this) ties each image request to this activity's lifecycle, so loads stop
        // when the activity is destroyed.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(gifUrl01).into(gif01); // Usando imageloader

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl02).into(gif02); // Usando imageloader

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl03).into(gif03); // Usando imageloader

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl04).into(gif04); // Usando imageloader

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl05).into(gif05); // Usando imageloader

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl06).into(gif06); // Usando imageloader

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl07).into(gif07); // Usando imageloader

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl08).into(gif08); // Usando imageloader

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl09).into(gif09); // Usando imageloader

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gif10); // Usando imageloader

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gif11); // Usando imageloader

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gif12); // Usando imageloader

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gif13); // Usando imageloader

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gif14); // Usando imageloader

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gif15); // Usando imageloader

        ((TextView) findViewById(R.id.secs01)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs11)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseSecs);
        // Each layout is one tappable exercise row; rows 01 to 15 match the data slots 01 to 15.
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

        //Manejador de clic para el LinearLayout
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // Both flags are set before leaving, so a running countdown cancels at its next tick
            // and onPause does not schedule a resume; on return the user has to press Continuar
            // again.
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The extra keys "titulo", "desc", "gif" and "video" are the names DetailActCls is
                // given for the four values of this row.
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gifUrl01);
                intent.putExtra("video", videoUrl01);
                startActivity(intent);
            }
        });

        // Same pattern as row 01 with the slot-02 values; rows 03 to 15 repeat it with their own
        // slots.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gifUrl02);
                intent.putExtra("video", videoUrl02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gifUrl03);
                intent.putExtra("video", videoUrl03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gifUrl04);
                intent.putExtra("video", videoUrl04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gifUrl05);
                intent.putExtra("video", videoUrl05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gifUrl06);
                intent.putExtra("video", videoUrl06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gifUrl07);
                intent.putExtra("video", videoUrl07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gifUrl08);
                intent.putExtra("video", videoUrl08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gifUrl09);
                intent.putExtra("video", videoUrl09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });

        // Last row; like every other row, it stops the countdown before opening the detail screen.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                interrupted = true;
                leaving = true;

                // Crea el intent para lanzar la actividad specificada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        // Rotating by 180 degrees draws the bar mirrored, so it empties from the other side as the
        // progress value falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        statusView = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick replaces it with an empty string.
        statusView.setText(R.string.start);

        // Inicializa el 'SpeechHelper'
        voice = new SpeechHelper();
        // Initialised with this activity before any button can ask it to speak.
        voice.init(this);

        // Boton 'Cerrar'
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routed through onBackPressed so the close button also sets leaving and opens
                // Plan2Est.
                onBackPressed();
            }
        });

        // Boton 'Menu'
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new MenuDialog is built from this activity on each tap; the instance is not
                // kept here.
                new MenuDialog(Dia26.this);
            }
        });

        // Boton 'Editar'
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sets only interrupted: the countdown stops, and because onPause then sees
                // interrupted, returning from settings does not restart it.
                interrupted = true;

                // Lanza la actividad para editar settings
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read for the "voz" and "pito" switches, both defaulting to true; assigned here, still
        // inside onCreate, before any click handler can run.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Boton 'Info'
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stops the countdown while the info sheet is shown; closing the sheet does not
                // restart it.
                interrupted = true;
                Dia26 fragment = Dia26.this;
                // The constructor builds and shows the dialog itself, so the instance is not kept.
                new InfoDialog(fragment);
            }
        });

        // Boton 'Continuar'
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each press creates a new timer. Any earlier timer is cancelled first, so only
                // one timer updates the views.
                startCountdown();
            }
        });

        // Boton 'Pausa'
        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Spoken only when "voz" is on; the countdown stops either way.
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }
                // The timer cancels at its next tick, within about 100 ms; remainingMillis keeps
                // the last value for the next start.
                interrupted = true;
            }
        });

        // Manejo del Intent recibido
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from remainingMillis. Clearing both flags first means a
     * timer started here is not cancelled at once by an earlier pause or tap.
     */
    private void startCountdown() {
        interrupted = false;
        leaving = false;
        // Cancelling the old timer keeps two timers from updating the same views and from both
        // reaching onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, which matches the progress scale of one unit per 100 ms.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A stop request is honoured here, not where the flag is set, so the timer runs up
                // to one more interval after a tap.
                if (interrupted || leaving) {
                    cancel();
                } else {
                    // Integer division drops the fraction: 9950 ms shows 9 and 999 ms shows 0.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    statusView.setText("");
                    // One unit per 100 ms: 10000 ms gives 100 and 6400 ms gives 64.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick so a later startCountdown resumes from here.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by a tap or navigation must not beep, speak or leave the screen.
                if (interrupted || leaving) {
                    return;
                }
                // Reproduce un beep cuando el temporizador termina
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // Reproduce el texto en voz alta
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise, since the routine begins with slot 01.
                    voice.speak(title01);
                }
                // Sets the bar to empty, because the last tick may have left a small value.
                progressBar.setProgress(0);
                // Lanza 'ActFrags' activity
                Intent intent = new Intent(Dia26.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActFrags happen without a
                // transition.
                overridePendingTransition(0, 0);
                // Closes this day screen and the activities below it with the same affinity, so
                // back from ActFrags does not return here.
                finishAffinity();
            }

        };
        // The start prompt is spoken after the timer starts, on every call, including the
        // automatic restart from onResume.
        timer.start();
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            voice.speak(start);
        }
    }

    // Carga el diálogo desde un XML
    public class InfoDialog {
        /**
         * Builds and shows a bottom sheet describing the day; no reference to the dialog is kept
         * outside the Ok button's listener.
         */
        InfoDialog(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, with bottom gravity and the DialogAnimation style,
            // place it as a sheet rising from the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineLabelResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSecs);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSecs);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);
            // Boton 'Ok'
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Cancelable is true, so back or an outside tap also closes it; Ok is just an
                    // explicit way.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so the onPause that follows sees leaving and does not schedule a
        // restart.
        leaving = true;
        finish();
        // Opens the plan overview after finishing, so back leads to the plan rather than the
        // screen below.
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        // Cancelling here stops ticks while the activity is not in the foreground; remainingMillis
        // keeps the last tick for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume without a new pause does not
        // start a second countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }
}
