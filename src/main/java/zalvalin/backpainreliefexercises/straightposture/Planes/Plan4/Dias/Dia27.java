/*
 * Shows one day of a workout plan: it fills fifteen exercise rows with a title, an animated image
 * and a duration, opens a detail screen for any row tapped, and runs a ten-second spoken lead-in
 * countdown that ends by launching ActFrags. onCreate stores the day's data in public static
 * fields, binds the views and wires every listener, but does not start the countdown. The
 * countdown lives in startTimer, and the two flags paused and leaving are the shared state through
 * which listeners, lifecycle callbacks and the timer itself stop it. remainingMillis carries the
 * time left from one timer instance to the next, so each stop keeps its place and the next
 * startTimer goes on from there. onPause and onResume cancel and rebuild the timer around the
 * screen being hidden, but only when it was running and not paused.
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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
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
 * Per-day content is kept in static fields and the countdown state in instance fields. The only
 * path from here to ActFrags is the countdown's onFinish, while both back and the close icon lead
 * to Plan4Est.
 */
public class Dia27 extends AppCompatActivity {

    /**
     * Default shared preferences, assigned in onCreate after the listeners that read it are
     * registered but before any click can reach them. The "voz" and "pito" keys are read with a
     * default of true, so both are on when unset.
     */
    private SharedPreferences prefs;
    /**
     * Shows whole seconds left, truncated by integer division: 7450 ms shows "7".
     */
    private TextView timerText;
    /**
     * Holds the start prompt until the first tick empties it.
     */
    private TextView timer2Text;
    /**
     * Set to millis / 100 on each tick, so it falls from 100 at a full 10000 ms toward 0, and is
     * forced to 0 on finish.
     */
    private ProgressBar progressBar;

    /**
     * Created and initialised in onCreate before any listener or timer callback can call speak on
     * it.
     */
    private SpeechHelper speech = null;
    /**
     * Set by the pause icon, the info and edit buttons and every exercise row. A running timer
     * cancels itself on its next tick when this is true, and startTimer clears it.
     */
    private boolean paused = false;
    /**
     * The current countdown. startTimer cancels the old instance before building a new one, and
     * onPause cancels it, so a stopped run never keeps ticking alongside a new one.
     */
    private TickCountdownTimer timer;
    /**
     * Records, from onPause to onResume, whether the countdown was running unpaused when the
     * screen was hidden. onResume clears it as soon as it acts on it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the screen is left for another activity, by a row tap or by back. It stops the
     * timer like paused, and it also makes onFinish return without opening ActFrags.
     */
    private boolean leaving = false;
    /**
     * Time left in the lead-in. It starts at 10000 ms and is overwritten by each tick, so a timer
     * built later in startTimer goes on from the last tick instead of starting again from ten
     * seconds.
     */
    private long remainingMillis = 10000;

    /**
     * Day content held as public static strings and overwritten on every onCreate. Exercise fields
     * come in groups of title, description, image and video for entries 01 to 15. The seconds
     * values are strings because they go straight into TextViews.
     */
    public static String dayNumber, exerciseSeconds, restSeconds, titleEx01,descEx01,gifEx01,videoEx01;
    public static String titleEx02,descEx02,gifEx02,videoEx02,titleEx03,descEx03,gifEx03,videoEx03;
    public static String titleEx04,descEx04,gifEx04,videoEx04,titleEx05,descEx05,gifEx05,videoEx05;
    public static String titleEx06,descEx06,gifEx06,videoEx06,titleEx07,descEx07,gifEx07,videoEx07;
    public static String titleEx08,descEx08,gifEx08,videoEx08,titleEx09,descEx09,gifEx09,videoEx09;
    public static String titleEx10,descEx10,gifEx10,videoEx10,titleEx11,descEx11,gifEx11,videoEx11;
    public static String titleEx12,descEx12,gifEx12,videoEx12,titleEx13,descEx13,gifEx13,videoEx13;
    public static String titleEx14,descEx14,gifEx14,videoEx14,titleEx15,descEx15,gifEx15,videoEx15;

    /**
     * Resource ids for the header and the info dialog. They are static and set in onCreate, and
     * InfoDialog reads them directly instead of taking them as arguments.
     */
    public static int dayResId, planesResId, imageResId, routineNameResId, descResId,coachResId;

    /**
     * Builds the whole screen in one pass: header, day data, rows, row listeners, countdown views,
     * speech and buttons. It ends by handing the launch intent to onNewIntent. The countdown
     * starts only when the continue icon is tapped, or later from onResume.
     */
    @Override
    protected void onCreate(Bundle Dst) {
        super.onCreate(Dst);
        // Portrait is fixed, so rotation does not recreate the activity, which would rebuild the
        // instance fields and put remainingMillis back to 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must be set before the findViewById calls below. Otherwise they return null
        // and the setText calls throw.
        setContentView(R.layout.activity_clase_est_planes);

        // dayNumber is shown as text, both in the header and in InfoDialog.
        dayNumber = "27";
        dayResId = R.string.dia27;
        // routineNameResId fills both the header title and the routine line of the info dialog.
        routineNameResId = R.string.espacio;
        coachResId= R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientoa;
        planesResId = R.string.est_plans_04;
        imageResId = R.drawable.est_plans_04;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageResId);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineNameResId);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descResId);
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);



        // Lista de Ejercicios de Cada Dia

        exerciseSeconds = "30";
        // Both seconds values are display strings only. The countdown does not read them, and
        // restSeconds appears nowhere except InfoDialog.
        restSeconds = "15";

        // Each entry takes its title and description from string resources, its image from
        // ExerciseImages and its video value from EncodedKeys. The same four values feed the row
        // and the extras sent to DetailActCls.
        titleEx01=getResources().getString(R.string.est_07);
        descEx01=getResources().getString(R.string.Desc_est_07);
        gifEx01=ExerciseImages.exerciseImage07;
        videoEx01 = EncodedKeys.encLowerW;

        titleEx02=getResources().getString(R.string.est_28);
        descEx02=getResources().getString(R.string.Desc_est_28);
        gifEx02=ExerciseImages.exerciseImage28;
        videoEx02 = EncodedKeys.encUpperR;

        titleEx03=getResources().getString(R.string.est_29);
        descEx03=getResources().getString(R.string.Desc_est_29);
        gifEx03=ExerciseImages.exerciseImage29;
        videoEx03 = EncodedKeys.encUpperS;

        titleEx04=getResources().getString(R.string.est_33);
        descEx04=getResources().getString(R.string.Desc_est_33);
        gifEx04=ExerciseImages.exerciseImage33;
        videoEx04 = EncodedKeys.encUpperW;

        titleEx05=getResources().getString(R.string.est_34);
        descEx05=getResources().getString(R.string.Desc_est_34);
        gifEx05=ExerciseImages.exerciseImage34;
        videoEx05 = EncodedKeys.encUpperX;

        titleEx06=getResources().getString(R.string.est_35);
        descEx06=getResources().getString(R.string.Desc_est_35);
        gifEx06=ExerciseImages.exerciseImage35;
        videoEx06 = EncodedKeys.encUpperY;

        titleEx07=getResources().getString(R.string.est_36);
        descEx07=getResources().getString(R.string.Desc_est_36);
        gifEx07=ExerciseImages.exerciseImage36;
        videoEx07 = EncodedKeys.encUpperZ;

        titleEx08=getResources().getString(R.string.est_37);
        descEx08=getResources().getString(R.string.Desc_est_37);
        gifEx08=ExerciseImages.exerciseImage37;
        videoEx08 = EncodedKeys.encLowerA0;

        titleEx09=getResources().getString(R.string.est_38);
        descEx09=getResources().getString(R.string.Desc_est_38);
        gifEx09=ExerciseImages.exerciseImage38;
        videoEx09 = EncodedKeys.encLowerB0;

        titleEx10=getResources().getString(R.string.est_43);
        descEx10=getResources().getString(R.string.Desc_est_43);
        gifEx10=ExerciseImages.exerciseImage43;
        videoEx10 = EncodedKeys.encLowerG0;

        titleEx11=getResources().getString(R.string.est_44);
        descEx11=getResources().getString(R.string.Desc_est_44);
        gifEx11=ExerciseImages.exerciseImage44;
        videoEx11 = EncodedKeys.encLowerH0;

        titleEx12=getResources().getString(R.string.est_56);
        descEx12=getResources().getString(R.string.Desc_est_56);
        gifEx12=ExerciseImages.exerciseImage56;
        videoEx12 = EncodedKeys.encLowerT0;

        titleEx13=getResources().getString(R.string.est_57);
        descEx13=getResources().getString(R.string.Desc_est_57);
        gifEx13=ExerciseImages.exerciseImage57;
        videoEx13 = EncodedKeys.encLowerU0;

        titleEx14=getResources().getString(R.string.est_63);
        descEx14=getResources().getString(R.string.Desc_est_63);
        gifEx14=ExerciseImages.exerciseImage63;
        videoEx14 = EncodedKeys.encUpperA0;


        // Entry 15 is filled from the same resources and keys as entry 1, so rows 1 and 15 show
        // and open the same exercise.
        titleEx15=getResources().getString(R.string.est_07);
        descEx15=getResources().getString(R.string.Desc_est_07);
        gifEx15=ExerciseImages.exerciseImage07;
        videoEx15 = EncodedKeys.encLowerW;

        //Poner nombre de Ejercicios
        TextView textView1 = findViewById(R.id.text01);
        // Titles go into views text01 to text15. Each id must exist in activity_clase_est_planes,
        // or setText throws a NullPointerException.
        textView1.setText(titleEx01);

        TextView textView2 = findViewById(R.id.text02);
        textView2.setText(titleEx02);

        TextView textView3 = findViewById(R.id.text03);
        textView3.setText(titleEx03);

        TextView textView4 = findViewById(R.id.text04);
        textView4.setText(titleEx04);

        TextView textView5 = findViewById(R.id.text05);
        textView5.setText(titleEx05);

        TextView textView6 = findViewById(R.id.text06);
        textView6.setText(titleEx06);

        TextView textView7 = findViewById(R.id.text07);
        textView7.setText(titleEx07);

        TextView textView8 = findViewById(R.id.text08);
        textView8.setText(titleEx08);

        TextView textView9 = findViewById(R.id.text09);
        textView9.setText(titleEx09);

        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(titleEx10);

        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(titleEx11);

        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(titleEx12);

        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(titleEx13);

        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(titleEx14);

        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(titleEx15);


        //Poner GIF de Ejercicios
        GifImageView gifView1 = findViewById(R.id.gif01);
        // Glide loads each image string asynchronously and ties the request to this activity's
        // lifecycle, so pending loads stop when the activity is destroyed.
        Glide.with(this).load(gifEx01)
                .into(gifView1);

        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gifEx02)
                .into(gifView2);

        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gifEx03)
                .into(gifView3);

        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gifEx04)
                .into(gifView4);

        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gifEx05)
                .into(gifView5);

        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gifEx06)
                .into(gifView6);

        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gifEx07)
                .into(gifView7);

        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gifEx08)
                .into(gifView8);

        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gifEx09)
                .into(gifView9);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifEx10)
                .into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifEx11)
                .into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifEx12)
                .into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifEx13)
                .into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifEx14)
                .into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifEx15)
                .into(gifView15);


        //Poner tiempo de ejercicios
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same exerciseSeconds value, which is 30 for this day.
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




        // Each row's whole layout is the click target, not just its title or image.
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


        //Crear accion para ir al activity de cada ejercicio.


        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags before startActivity has two effects. A running countdown
                // cancels on its next tick, and onPause records resumeCountdown as false. On
                // return, the lead-in therefore stays stopped at remainingMillis until continue is
                // tapped.
                paused = true; leaving=true;
                // DetailActCls receives the extras under the keys titulo, desc, gif and video. The
                // other fourteen row listeners differ only in which entry's fields they send.
                Intent ejercicio1 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio1.putExtra("titulo", titleEx01);
                ejercicio1.putExtra("desc", descEx01);
                ejercicio1.putExtra("gif", gifEx01);
                ejercicio1.putExtra("video", videoEx01);
                startActivity(ejercicio1);

            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio2 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio2.putExtra("titulo", titleEx02);
                ejercicio2.putExtra("desc", descEx02);
                ejercicio2.putExtra("gif", gifEx02);
                ejercicio2.putExtra("video", videoEx02);
                startActivity(ejercicio2);

            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio3 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio3.putExtra("titulo", titleEx03);
                ejercicio3.putExtra("desc", descEx03);
                ejercicio3.putExtra("gif", gifEx03);
                ejercicio3.putExtra("video", videoEx03);
                startActivity(ejercicio3);

            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio4 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio4.putExtra("titulo", titleEx04);
                ejercicio4.putExtra("desc", descEx04);
                ejercicio4.putExtra("gif", gifEx04);
                ejercicio4.putExtra("video", videoEx04);
                startActivity(ejercicio4);

            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio5 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio5.putExtra("titulo", titleEx05);
                ejercicio5.putExtra("desc", descEx05);
                ejercicio5.putExtra("gif", gifEx05);
                ejercicio5.putExtra("video", videoEx05);
                startActivity(ejercicio5);

            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio6 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio6.putExtra("titulo", titleEx06);
                ejercicio6.putExtra("desc", descEx06);
                ejercicio6.putExtra("gif", gifEx06);
                ejercicio6.putExtra("video", videoEx06);
                startActivity(ejercicio6);

            }
        });


        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio7 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio7.putExtra("titulo", titleEx07);
                ejercicio7.putExtra("desc", descEx07);
                ejercicio7.putExtra("gif", gifEx07);
                ejercicio7.putExtra("video", videoEx07);
                startActivity(ejercicio7);

            }
        });


        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio8 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio8.putExtra("titulo", titleEx08);
                ejercicio8.putExtra("desc", descEx08);
                ejercicio8.putExtra("gif", gifEx08);
                ejercicio8.putExtra("video", videoEx08);
                startActivity(ejercicio8);

            }
        });


        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio9 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio9.putExtra("titulo", titleEx09);
                ejercicio9.putExtra("desc", descEx09);
                ejercicio9.putExtra("gif", gifEx09);
                ejercicio9.putExtra("video", videoEx09);
                startActivity(ejercicio9);

            }
        });


        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio10 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio10.putExtra("titulo", titleEx10);
                ejercicio10.putExtra("desc", descEx10);
                ejercicio10.putExtra("gif", gifEx10);
                ejercicio10.putExtra("video", videoEx10);
                startActivity(ejercicio10);

            }
        });


        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio11 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio11.putExtra("titulo", titleEx11);
                ejercicio11.putExtra("desc", descEx11);
                ejercicio11.putExtra("gif", gifEx11);
                ejercicio11.putExtra("video", videoEx11);
                startActivity(ejercicio11);

            }
        });


        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio12 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio12.putExtra("titulo", titleEx12);
                ejercicio12.putExtra("desc", descEx12);
                ejercicio12.putExtra("gif", gifEx12);
                ejercicio12.putExtra("video", videoEx12);
                startActivity(ejercicio12);

            }
        });


        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio13 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio13.putExtra("titulo", titleEx13);
                ejercicio13.putExtra("desc", descEx13);
                ejercicio13.putExtra("gif", gifEx13);
                ejercicio13.putExtra("video", videoEx13);
                startActivity(ejercicio13);

            }
        });


        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio14 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio14.putExtra("titulo", titleEx14);
                ejercicio14.putExtra("desc", descEx14);
                ejercicio14.putExtra("gif", gifEx14);
                ejercicio14.putExtra("video", videoEx14);
                startActivity(ejercicio14);

            }
        });


        // Row 15 sends entry 15's fields, which equal entry 1's.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; leaving=true;
                Intent ejercicio15 = new Intent(getApplicationContext(), DetailActCls.class);
                ejercicio15.putExtra("titulo", titleEx15);
                ejercicio15.putExtra("desc", descEx15);
                ejercicio15.putExtra("gif", gifEx15);
                ejercicio15.putExtra("video", videoEx15);
                startActivity(ejercicio15);

            }
        });




        //CIRCULOS DE LOS TIEMPOS
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it flipped, so its fill runs from the opposite end
        // as the progress value falls.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timer2Text = findViewById(R.id.timer2);
        // The start prompt stays until the first onTick sets this text to empty.
        timer2Text.setText(R.string.start);


        //TEXTO A VOZ
        speech = new SpeechHelper();
        // init receives this activity as its context before any listener can call speak.
        speech.init(this);

        //BOTON PARA SALIR
        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through the overridden onBackPressed, so it stops the countdown and
                // opens Plan4Est just as the back key does.
                onBackPressed();
            }
        });

        //BOTON DE MENU
        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens without touching paused, so a running countdown keeps going
                // behind it.
                new MenuDialog(Dia27.this);
            }
        });

        //BOTON PARA EDITAR
        ImageView btnEditar = findViewById(R.id.buttonEditar);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here, not leaving. onPause then records resumeCountdown as
                // false, so after settings the countdown waits for continue.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        //PREFERENCIAS
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // DIALOGO DE INFORMACION
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog stops the countdown, and dismissing it does not restart
                // it.
                paused = true;
                new InfoDialog(Dia27.this);
            }
        });

        //EVENTO DEL TIEMPO
        ImageView iconContinue = findViewById(R.id.continuar);
        iconContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue both starts the first run and resumes a paused one, because startTimer
                // always builds a new timer from remainingMillis.
                startTimer();
            }
        });

        ImageView iconPause = findViewById(R.id.pausa);
        iconPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when voz is on. The flag is set in either case,
                // and the timer acts on it within one 100 ms tick.
                if (prefs.getBoolean("voz", true)) {
                    String softText = getResources().getString(R.string.sn_pause);
                    speech.speak(softText);
                }
                paused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // the inherited version receives it.
        onNewIntent(getIntent());
    }


    /**
     * Starts or resumes the countdown from remainingMillis, so a resume after pause continues from
     * the last saved tick rather than restarting at the full ten seconds. Clearing both flags
     * first is required: the new timer would otherwise see them set on its first tick and cancel
     * itself. A timer still running from an earlier start is cancelled first.
     */
    private void startTimer() {
        paused = false; leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms over remainingMillis, so a full lead-in of 10000 ms gives about 100
        // ticks.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused == false && leaving == false) {
                    // Integer division truncates the value: 7450 ms shows 7, and anything under
                    // 1000 ms shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timer2Text.setText("");
                    // Progress is the tenths of a second left, so 7450 ms gives 74.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving each tick's value is what lets the next startTimer resume. After a
                    // pause, the lead-in goes on from within one tick of where it stopped.
                    remainingMillis = millisUntilFinished;
                } else {
                    // Se detiene al pausar o salir; el tiempo restante queda guardado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives while paused or leaving is ignored, so a stopped screen
                // does not open ActFrags.
                if (paused || leaving) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    // The alert sound plays only when the pito preference is on.
                    AlertSound.playAlert(getApplicationContext());
                }

                if (prefs.getBoolean("voz",true)) {
                    // With voz on, the spoken text is entry 01's title.
                    String softText = titleEx01;
                    speech.speak(softText);
                }

                // The last tick can leave a small value, such as 1 at 150 ms left, so the bar is
                // cleared explicitly.
                progressBar.setProgress(0);
                // ActFrags is started with no extras, so it gets nothing from this intent.
                Intent actFrags = new Intent(Dia27.this, ActFrags.class);
                startActivity(actFrags);
                // Passing 0 for both animations shows the switch to ActFrags without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity. Back from ActFrags therefore does not return to this
                // day screen.
                finishAffinity();
            }
        };
        timer.start();
        // The start phrase is spoken on every call, including resumes from continue and from
        // onResume.
        if (prefs.getBoolean("voz", true)) {
            String softText = getResources().getString(R.string.start2);
            speech.speak( softText);
        }

    }

    /**
     * Replaces the default back handling without calling super. Setting leaving stops the
     * countdown, then this activity finishes and Plan4Est starts, so back leads to that plan
     * screen rather than to whatever launched this one.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        startActivity(new Intent(Dia27.this, Plan4Est.class));
    }

    /**
     * resumeCountdown is true only when a timer exists and neither flag is set. Hiding
     * mid-countdown gives true; hiding after pause or a row tap gives false; hiding before the
     * first continue also gives false, because timer is still null.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling keeps the timer from ticking or finishing while the screen is hidden, and
        // remainingMillis keeps the last tick's value.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before startTimer, so a later onResume without an onPause in between
        // cannot start another run.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    //Cuadros de dialogos
    public class InfoDialog {

        /**
         * Builds and shows the dialog at once, with no reference kept by the caller. As an inner
         * class, it reads the outer activity's static day fields set in onCreate.
         */
        InfoDialog(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView, since Android rejects
            // window features once content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // setLayout comes after setContentView and makes the dialog full width, with its
            // height taken from the content.
            dialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow()
                    .getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the DialogAnimation style, bottom gravity makes the dialog appear from
            // the lower edge of the screen.
            dialog.getWindow()
                    .setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            // The dialog shows the values this activity's onCreate last wrote into the static
            // fields.
            textDia.setText(dayNumber);

            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(planesResId);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineNameResId);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descResId);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Both times are shown as plain text: 30 for exercise and 15 for rest on this day.
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachResId);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; paused stays true, so the countdown waits
                    // for continue.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
