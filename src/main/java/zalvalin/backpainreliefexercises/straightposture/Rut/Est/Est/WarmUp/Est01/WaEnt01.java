/*
 * Shows a warm-up routine of fifteen exercises with its header, timings and coach, runs a short
 * lead-in countdown, and when it runs out opens the exercise sequence. onCreate fills the static
 * routine fields, binds them to the list rows, makes each row open a detail screen with that
 * exercise's extras, and wires the toolbar and timer buttons. startCountdown drives a
 * TickCountdownTimer from remainingMillis. The paused and stopped flags are shared by the click
 * handlers, the timer callbacks and the lifecycle methods: setting either one makes the timer
 * cancel itself on its next tick, while remainingMillis keeps the point to resume from. onPause
 * and onResume stop and restart a running countdown, and onBackPressed returns to WarmUpAct.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01;

import android.annotation.SuppressLint;
import android.app.ActionBar;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity holding the routine data, the list of exercise rows, the lead-in timer and the info
 * dialog as an inner class.
 */
public class WaEnt01 extends AppCompatActivity {

    /**
     * Routine data is kept in static fields, so the values belong to the class rather than to one
     * screen instance, and each onCreate overwrites them before anything here reads them.
     */
    public static int headerImageRes;
    public static int titleRes;
    public static int descRes;
    public static int coachRes;
    /**
     * exerciseSeconds and restSeconds are strings that are only shown as text in the rows and the
     * info dialog. The lead-in countdown never reads them; its length comes from remainingMillis.
     * The per-exercise title, description, gif and video strings are filled in onCreate and sent
     * as extras to DetailActCls.
     */
    public static String exerciseSeconds,
            restSeconds,
            exercise01Title,
            exercise02Title,
            exercise03Title,
            exercise04Title,
            exercise05Title,
            exercise06Title,
            exercise07Title,
            exercise08Title,
            exercise09Title,
            exercise10Title,
            exercise11Title,
            exercise12Title,
            exercise13Title,
            exercise14Title,
            exercise15Title,
            exercise01Desc,
            exercise02Desc,
            exercise03Desc,
            exercise04Desc,
            exercise05Desc,
            exercise06Desc,
            exercise07Desc,
            exercise08Desc,exercise09Desc,exercise10Desc,exercise11Desc,
            exercise12Desc,exercise13Desc,exercise14Desc,exercise15Desc,
            exercise01Gif,exercise02Gif,exercise03Gif,exercise04Gif,exercise05Gif,exercise06Gif,
            exercise07Gif,exercise08Gif,exercise09Gif,exercise10Gif,exercise11Gif,exercise12Gif,
            exercise13Gif,exercise14Gif,exercise15Gif,exercise01Video,exercise02Video,exercise03Video,
            exercise04Video,exercise05Video,exercise06Video,
            exercise07Video,exercise08Video,exercise09Video,exercise10Video,exercise11Video,exercise12Video,
            exercise13Video,exercise14Video,exercise15Video;

    /**
     * Default shared preferences. Only the "voz" (spoken cues) and "pito" (beep) booleans are
     * read, and both count as true when they were never set.
     */
    private SharedPreferences preferences;
    //Voz
    private SpeechHelper voiceSpeaker = null;
    //Cronómetro
    private ProgressBar progressBar;
    /**
     * timerText shows whole seconds left, and timerSubText shows the start prompt until the first
     * tick clears it.
     */
    private TextView timerText, timerSubText;
    /**
     * Set by the pause button, the detail rows, the edit button and the info button. A running
     * timer sees it on its next tick and cancels itself.
     */
    private boolean paused = false;
    /**
     * The only timer instance. It is replaced, not reused, each time startCountdown runs.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running on its own, so that onResume restarts it. A
     * countdown the user paused stays paused.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by a detail row and by back navigation. onFinish checks it, so a timer that ends after
     * the user has left does not open the next screen.
     */
    private boolean stopped = false;
    /**
     * Lead-in length and resume point in milliseconds. It starts at 10 s and is overwritten on
     * every live tick, so Continue resumes from the last shown value instead of from 10 s.
     */
    private long remainingMillis = 10000;

    /**
     * Builds the whole screen in a fixed order: routine data first, then views that read it, then
     * row, timer and button listeners. Finally it passes the launching intent to onNewIntent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and reset the
        // countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);




        // INICIO --- DATOS DE LA RUTINA --- INICIO

        //Imagen principal
                headerImageRes = R.drawable.tabata_03;

        //Coach recomendado
        coachRes = R.string.est_plans_03_coach;

        //Título principal
                titleRes = R.string.est_preWorkout_01;

        //Texto descriptivo
                descRes = R.string.Desc_estiramientoa;

        //Duración ejercicio
                exerciseSeconds =  "30";

        //Tiempo descanso
                restSeconds = "15";



        // Título y descripción de cada ejercicio
        //EJERCICIO 1
        exercise01Title = getResources().getString(R.string.z02);
        // Each exercise takes its title and description from string resources, its gif from
        // ExerciseImages and its video value from EncodedKeys. Keep all four in step with the
        // others of the same number, because the detail row sends them together.
        exercise01Desc = getResources().getString(R.string.Desc_z02);
        exercise01Gif = ExerciseImages.exerciseImageZ02;
        exercise01Video = EncodedKeys.encLowerA;


        //EJERCICIO 2
        exercise02Title = getResources().getString(R.string.z03);
        exercise02Desc = getResources().getString(R.string.Desc_z03);
        exercise02Gif = ExerciseImages.exerciseImageZ03;
        exercise02Video = EncodedKeys.encLowerB;


        //EJERCICIO 3
        exercise03Title = getResources().getString(R.string.z04);
        exercise03Desc = getResources().getString(R.string.Desc_z04);
        exercise03Gif = ExerciseImages.exerciseImageZ04;
        exercise03Video = EncodedKeys.encLowerC;


        //EJERCICIO 4
        exercise04Title = getResources().getString(R.string.z78);
        exercise04Desc = getResources().getString(R.string.Desc_z78);
        exercise04Gif = ExerciseImages.exerciseImageZ78;
        exercise04Video = EncodedKeys.encLowerO;

        //EJERCICIO 5
        exercise05Title = getResources().getString(R.string.z15);
        exercise05Desc = getResources().getString(R.string.Desc_z15);
        exercise05Gif = ExerciseImages.exerciseImageZ15;
        exercise05Video = EncodedKeys.encLowerG;

        //EJERCICIO 6
        exercise06Title = getResources().getString(R.string.z11);
        exercise06Desc = getResources().getString(R.string.Desc_z11);
        exercise06Gif = ExerciseImages.exerciseImageZ11;
        exercise06Video = EncodedKeys.encLowerF;

        //EJERCICIO 7
        exercise07Title = getResources().getString(R.string.z02);
        // Exercises 7 to 11 reuse the resources of exercises 1 to 5 in the same order, so the
        // routine repeats its opening block.
        exercise07Desc = getResources().getString(R.string.Desc_z02);
        exercise07Gif = ExerciseImages.exerciseImageZ02;
        exercise07Video = EncodedKeys.encLowerA;


        //EJERCICIO 8
        exercise08Title = getResources().getString(R.string.z03);
        exercise08Desc = getResources().getString(R.string.Desc_z03);
        exercise08Gif = ExerciseImages.exerciseImageZ03;
        exercise08Video = EncodedKeys.encLowerB;

        //EJERCICIO 9
        exercise09Title = getResources().getString(R.string.z04);
        exercise09Desc = getResources().getString(R.string.Desc_z04);
        exercise09Gif = ExerciseImages.exerciseImageZ04;
        exercise09Video = EncodedKeys.encLowerC;

        //EJERCICIO 10
        exercise10Title = getResources().getString(R.string.z78);
        exercise10Desc = getResources().getString(R.string.Desc_z78);
        exercise10Gif = ExerciseImages.exerciseImageZ78;
        exercise10Video = EncodedKeys.encLowerO;

        //EJERCICIO 11
        exercise11Title = getResources().getString(R.string.z15);
        exercise11Desc = getResources().getString(R.string.Desc_z15);
        exercise11Gif = ExerciseImages.exerciseImageZ15;
        exercise11Video = EncodedKeys.encLowerG;

        //EJERCICIO 12
        exercise12Title = getResources().getString(R.string.z33);
        // Exercise 12 brings in a new resource set. Exercise 15 repeats it, and exercises 13 and
        // 14 repeat exercises 4 and 5.
        exercise12Desc = getResources().getString(R.string.Desc_z33);
        exercise12Gif = ExerciseImages.exerciseImageZ33;
        exercise12Video = EncodedKeys.encLowerI;

        //EJERCICIO 13
        exercise13Title = getResources().getString(R.string.z78);
        exercise13Desc = getResources().getString(R.string.Desc_z78);
        exercise13Gif = ExerciseImages.exerciseImageZ78;
        exercise13Video = EncodedKeys.encLowerO;

        //EJERCICIO 14
        exercise14Title = getResources().getString(R.string.z15);
        exercise14Desc = getResources().getString(R.string.Desc_z15);
        exercise14Gif = ExerciseImages.exerciseImageZ15;
        exercise14Video = EncodedKeys.encLowerG;

        //EJERCICIO 15
        exercise15Title = getResources().getString(R.string.z33);
        exercise15Desc = getResources().getString(R.string.Desc_z33);
        exercise15Gif = ExerciseImages.exerciseImageZ33;
        exercise15Video = EncodedKeys.encLowerI;

        // FIN --- DATOS DE LA RUTINA --- FIN



        //Establecer imagen de cabecera
        ((ImageView) findViewById(R.id.image)).setImageResource(headerImageRes);

        //Establecer título principal
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);

        //Establecer texto descriptivo
        ((TextView) findViewById(R.id.desc)).setText(descRes);

        //Establecer nombre de cada ejercicio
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




        //Establecer gif de cada ejercicio
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each gif value into its matching GifImageView. The views gif01 to gif15 must
        // line up with exercise01Gif to exercise15Gif, or a row shows another exercise's
        // animation.
        Glide.with(this).load(exercise01Gif).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exercise02Gif).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exercise03Gif).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exercise04Gif).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exercise05Gif).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exercise06Gif).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exercise07Gif).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exercise08Gif).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exercise09Gif).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gifImageView15);



        //Establecer duración del ejercicio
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

        //Abrir DetailActCls
            LinearLayout l01 = findViewById(R.id.layoutEjer01);
            // All fifteen row layouts must exist in activity_clase. A missing id makes
            // findViewById return null, and the setOnClickListener call below then throws.
            LinearLayout l02 = findViewById(R.id.layoutEjer02);
            LinearLayout l03 = findViewById(R.id.layoutEjer03);
            LinearLayout l04 = findViewById(R.id.layoutEjer04);
            LinearLayout l05 = findViewById(R.id.layoutEjer05);
            LinearLayout l06 = findViewById(R.id.layoutEjer06);
            LinearLayout l07 = findViewById(R.id.layoutEjer07);
            LinearLayout l08 = findViewById(R.id.layoutEjer08);
            LinearLayout l09 = findViewById(R.id.layoutEjer09);
            LinearLayout l10 = findViewById(R.id.layoutEjer10);
            LinearLayout l11 = findViewById(R.id.layoutEjer11);
            LinearLayout l12 = findViewById(R.id.layoutEjer12);
            LinearLayout l13 = findViewById(R.id.layoutEjer13);
            LinearLayout l14 = findViewById(R.id.layoutEjer14);
            LinearLayout l15 = findViewById(R.id.layoutEjer15);
            // Every row listener sets both paused and stopped before opening DetailActCls. The
            // running countdown then cancels itself, onPause records that nothing needs resuming,
            // and the user has to tap Continue after coming back. The extras use the keys
            // "titulo", "desc", "gif" and "video".
            l01.setOnClickListener(new View.OnClickListener(){
                @Override public void onClick(View view) {
                    paused = true;
                    stopped = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", exercise01Title);
                    intent.putExtra("desc", exercise01Desc);
                    intent.putExtra("gif", exercise01Gif);
                    intent.putExtra("video",exercise01Video);
                    startActivity(intent);
                }
            });

        l02.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise02Title);
                intent.putExtra("desc", exercise02Desc);
                intent.putExtra("gif", exercise02Gif);
                intent.putExtra("video", exercise02Video);
                startActivity(intent);
            }
        });
                l03.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise03Title);
                intent.putExtra("desc", exercise03Desc);
                intent.putExtra("gif", exercise03Gif);
                intent.putExtra("video", exercise03Video);
                startActivity(intent);
            }
        });
                l04.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise04Title);
                intent.putExtra("desc", exercise04Desc);
                intent.putExtra("gif", exercise04Gif);
                intent.putExtra("video", exercise04Video);
                startActivity(intent);
            }
        });
                l05.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise05Title);
                intent.putExtra("desc", exercise05Desc);
                intent.putExtra("gif", exercise05Gif);
                intent.putExtra("video", exercise05Video);
                startActivity(intent);
            }
        });
                l06.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise06Title);
                intent.putExtra("desc", exercise06Desc);
                intent.putExtra("gif", exercise06Gif);
                intent.putExtra("video", exercise06Video);
                startActivity(intent);
            }
        });
                l07.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise07Title);
                intent.putExtra("desc", exercise07Desc);
                intent.putExtra("gif", exercise07Gif);
                intent.putExtra("video", exercise07Video);
                startActivity(intent);
            }
        });
                l08.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise08Title);
                intent.putExtra("desc", exercise08Desc);
                intent.putExtra("gif", exercise08Gif);
                intent.putExtra("video", exercise08Video);
                startActivity(intent);
            }
        });
l09.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise09Title);
                intent.putExtra("desc", exercise09Desc);
                intent.putExtra("gif", exercise09Gif);
                intent.putExtra("video", exercise09Video);
                startActivity(intent);
            }
        });
                l10.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise10Title);
                intent.putExtra("desc", exercise10Desc);
                intent.putExtra("gif", exercise10Gif);
                intent.putExtra("video", exercise10Video);
                startActivity(intent);
            }
        });
                l11.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise11Title);
                intent.putExtra("desc", exercise11Desc);
                intent.putExtra("gif", exercise11Gif);
                intent.putExtra("video", exercise11Video);
                startActivity(intent);
            }
        });
                l12.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise12Title);
                intent.putExtra("desc", exercise12Desc);
                intent.putExtra("gif", exercise12Gif);
                intent.putExtra("video", exercise12Video);
                startActivity(intent);
            }
        });
        l13.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise13Title);
                intent.putExtra("desc", exercise13Desc);
                intent.putExtra("gif", exercise13Gif);
                intent.putExtra("video", exercise13Video);
                startActivity(intent);
            }
        });
l14.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise14Title);
                intent.putExtra("desc", exercise14Desc);
                intent.putExtra("gif", exercise14Gif);
                intent.putExtra("video", exercise14Video);
                startActivity(intent);
            }
        });
        l15.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise15Title);
                intent.putExtra("desc", exercise15Desc);
                intent.putExtra("gif", exercise15Gif);
                intent.putExtra("video", exercise15Video);
                startActivity(intent);
            }
        });




        //INICIO --- SETEAR EL CRONÓMETRO --- INICIO
        progressBar = findViewById(R.id.progressBar);
        // The bar is turned half a turn, so its fill runs the other way as the progress value
        // falls from 100 to 0.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);

        // Shows the start prompt until the first live tick replaces it with an empty string.
        timerSubText = findViewById(R.id.timer2);
        timerSubText.setText(R.string.start);
        //INICIO --- SETEAR EL CRONÓMETRO --- FIN

        //INICIO --- SET TTS --- INICIO
        voiceSpeaker = new SpeechHelper();
        // The speech helper is set up once here and started with this activity. Later speak calls
        // for the pause, start and first-exercise cues all go through this instance.
        voiceSpeaker.init(this);
        //INICIO --- SET TTS --- FIN


        //INICIO --- SETEAR BOTONES --- INICIO
        //Config preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //Boton cerrar
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener(){
            // Close uses the same path as the system back key, so it also stops the countdown and
            // returns to WarmUpAct.
            @Override public void onClick(View view){
                onBackPressed();
            }
        });
        //Boton menú
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view){
                new MenuDialog(WaEnt01.this);
            }
        });
        //Boton editar
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener(){
            // Only paused is set here, so the countdown cancels itself on its next tick and waits
            // for Continue after the settings screen closes.
            @Override public void onClick(View view){
                paused=true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        //Boton info
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener(){
            // Pauses the countdown before showing the dialog, so it does not run out while the
            // routine info is on screen.
            @Override public void onClick(View view){
                paused = true;
                new InfoDialog(WaEnt01.this);
            }
        });
        //Boton continuar
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener(){
            // Continue both starts the lead-in for the first time and resumes it after any pause,
            // since startCountdown always begins from remainingMillis.
            @Override
            public void onClick(View view) {
                startCountdown();
            }
        });
        //Boton pausa
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The spoken pause cue depends on the "voz" preference. The pause itself happens
                // either way.
                if (preferences.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(pause);
                }
                // Nothing is cancelled here directly. The timer stops at its next tick, at most
                // about 100 ms later.
                paused = true;
            }
        });
        //FIN --- SETEAR BOTONES --- FIN


        onNewIntent(getIntent());
    }

    // INICIO --- CONTROL DEL CRONÓMETRO --- INICIO
    private void startCountdown(){
        // Clears both flags first, because a tick that still sees either flag cancels the timer.
        // Any earlier timer is cancelled before a new one is made, so two timers never update the
        // same views.
        paused = false; stopped = false;
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from remainingMillis with a tick every 100 ms. After a pause at 4350 ms, the
        // new timer runs 4.35 s rather than 10 s.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick checks the flags rather than relying on the pause handlers to cancel
                // the timer, so every handler that sets a flag stops the countdown through this
                // one place.
                if (!paused && !stopped){
                    // Integer division shows whole seconds rounded down: 9999 ms shows "9", and
                    // the last second shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerSubText.setText("");
                    // One progress step is 100 ms, so 10000 ms gives 100 and 4350 ms gives 43.
                    // This matches the tick interval.
                    int progressInt = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressInt);
                    // Saved only on live ticks, so the value left after a pause is the last one
                    // the user saw.
                    remainingMillis = millisUntilFinished;
                } else cancel();
            }
            @Override
            public void onFinish() {
                // A timer that finishes after a pause, a row tap or back navigation is ignored
                // here, so the next screen opens only when the countdown really ran out.
                if (paused || stopped) {
                    return;
                }
                // The beep and the spoken cue are each controlled by their own preference, and
                // each is on when the preference is unset.
                if (preferences.getBoolean("pito",true)){
                    AlertSound.playAlert(getApplicationContext()); //sonido
                }
                if (preferences.getBoolean("voz",true)){
                    // Announces the title of the first exercise, since that is what ActivityFrags
                    // starts with after the lead-in.
                    String exerciseWarmUp = exercise01Title;
                    voiceSpeaker.speak(exerciseWarmUp);
                }
                progressBar.setProgress(0);
                // Opens the exercise sequence with no transition animation.
                Intent exerciseClass = new Intent(WaEnt01.this, ActivityFrags.class);
                startActivity(exerciseClass);
                overridePendingTransition(0, 0);
                // Finishes this activity together with the activities below it in the same task,
                // so going back from the sequence does not return to this list or the screens
                // before it.
                finishAffinity();
            }
        };
        // The start cue is spoken after the timer starts, so speech does not delay the first tick.
        // It is spoken on every resume as well as on the first start.
        timer.start();
        if (preferences.getBoolean("voz",true)){
            String comenzar2= getResources().getString(R.string.start2);
            voiceSpeaker.speak(comenzar2);
        }
    }
    // FIN --- CONTROL DEL CRONÓMETRO --- FIN

    @Override
    protected void onPause() {
        // If the user had paused or left through a row, resumeCountdown stays false, and only the
        // running timer is cancelled.
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts the lead-in from remainingMillis only when onPause found it running. If no
     * countdown has begun yet, the screen waits for Continue.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before restarting, so a later onResume without a new onPause
            // does not start the timer twice.
            resumeCountdown = false;
            startCountdown();
        }
    }



    /**
     * Bottom-sheet style dialog showing the routine title, description, exercise and rest times
     * and the suggested coach, all read from the static fields that onCreate filled.
     */
    @SuppressLint("SetTextI18n")
    public class InfoDialog {    //INFO DIALOG
        /**
         * The constructor builds and shows the dialog right away. Callers only create the object
         * and keep no reference to it.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a tap outside also closes it, not only the OK button.
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout draw its own shape
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and only as tall as its content, anchored to the bottom of the screen
            // with the DialogAnimation style.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Título de la rutina
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            //Texto descriptivo
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            //Información antes de comenzar
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);


            //Botón de OK para cerrar
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                // Dismissing the dialog does not restart the countdown. The info button already
                // paused it, so the user resumes with Continue.
                @Override public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * The back key does not call the super method and uses its own path instead: it stops the
     * countdown, closes this screen and opens WarmUpAct.
     */
    @Override
    public void onBackPressed() {
        // Setting stopped makes any pending tick cancel the timer and keeps onFinish from opening
        // ActivityFrags after the user has left.
        stopped = true;
        WaEnt01.this.finish();
        startActivity(new Intent(WaEnt01.this, WarmUpAct.class));
    }

}
