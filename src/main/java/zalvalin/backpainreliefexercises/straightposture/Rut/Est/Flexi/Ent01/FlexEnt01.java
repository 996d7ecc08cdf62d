/*
 * Shows a fixed flexibility routine of fifteen exercise rows and runs a ten-second spoken lead-in
 * before opening ActivityFrags. onCreate fills the public static exercise fields from string
 * resources, ExerciseImages and EncodedKeys, binds them to the numbered rows, and makes each row
 * tap open DetailActCls with that row's title, description, image and video key as extras. The
 * countdown is built in startCountdown and shares the flags interrupted and leaving, plus
 * remainingMillis, with the pause button, the row and toolbar listeners and onPause/onResume, so a
 * stopped count keeps its time left and play continues from it. When the lead-in ends, a beep and
 * spoken title follow the "pito" and "voz" preferences, then the task is cleared and ActivityFrags
 * starts.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.FlexiAct;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Routine screen: a header with image, title and description, fifteen exercise rows, a progress
 * bar with a seconds counter, and toolbar icons for close, menu, settings, info, play and pause.
 */
public class FlexEnt01 extends AppCompatActivity {

    /**
     * Image sources for rows 1 to 15, set in onCreate from ExerciseImages and handed to Glide;
     * being public static, they can be read from other classes and keep the last values written
     * after this activity is gone.
     */
    public static String
            exerciseGif02, exerciseGif03, exerciseGif04, exerciseGif05, exerciseGif06,
            exerciseGif07, exerciseGif08, exerciseGif09, exerciseGif10;
    public static String
            exerciseGif11,exerciseGif12,exerciseGif13,exerciseGif14,exerciseGif15;
    /**
     * Video keys copied from EncodedKeys for each row; this class only stores them and forwards
     * them unchanged as the "video" extra.
     */
    public static String exerciseVideo01, exerciseVideo02, exerciseVideo03, exerciseVideo04, exerciseVideo05, exerciseVideo06;
    public static String
            exerciseVideo07, exerciseVideo08, exerciseVideo09,
            exerciseVideo10, exerciseVideo11,exerciseVideo12;
    /**
     * Row titles read from string resources in onCreate; exerciseTitle01 is also the text spoken
     * when the lead-in finishes.
     */
    public static String exerciseTitle02, exerciseTitle03, exerciseTitle04, exerciseTitle05;
    public static String
            exerciseTitle06, exerciseTitle07, exerciseTitle08, exerciseTitle09;
    public static String
            exerciseVideo13, exerciseVideo14, exerciseVideo15;
    /**
     * exerciseSeconds and restSeconds are display text ("30" and "15"), shown in the rows and the
     * info dialog; nothing here parses them, so the countdown length does not depend on them.
     */
    public static String exerciseTitle01, exerciseSeconds, exerciseTitle10, restSeconds, exerciseTitle11;
    /**
     * Resource ids for the header image and title, set in onCreate and read again by
     * ExerciseInfoDialog, so both screens show the same routine.
     */
    public static int imageRes, titleRes;
    public static String exerciseTitle12,exerciseTitle13,exerciseTitle14,exerciseTitle15;
    /**
     * descRes feeds the header description and the info dialog; coachTitleRes is shown only in the
     * info dialog.
     */
    public static int descRes,coachTitleRes;
    /**
     * Row descriptions, used only as the "desc" extra when a row is tapped.
     */
    public static String
            exerciseDesc01, exerciseDesc02, exerciseDesc03, exerciseDesc04, exerciseDesc05,
            exerciseDesc06, exerciseDesc07, exerciseDesc08, exerciseDesc09, exerciseDesc10,
            exerciseDesc11,exerciseDesc12,exerciseDesc13,exerciseDesc14,exerciseDesc15;
    public static String exerciseGif01;
    /**
     * Created and initialised near the end of onCreate; every speak call comes from a listener or
     * the timer, which run only after onCreate returns.
     */
    private SpeechHelper voiceSpeaker = null;
    private TextView timerText, statusText;
    /**
     * Fed the time left in tenths of a second by each tick, so 10000 ms maps to 100.
     */
    private ProgressBar progressBar;
    private boolean interrupted = false; // Indica si el temporizador ha sido interrumpido
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a lead-in was still running, and consumed once by onResume.
     */
    private boolean resumeCountdown = false;
    private boolean leaving = false; // Indica si el usuario está abandonando la actividad
    /**
     * The starting 10000 ms gives a ten-second lead-in. Each tick overwrites it, so after a stop
     * at about 6.3 s it holds roughly 6300 and the next start counts from there instead of from 10
     * s.
     */
    private long remainingMillis = 10000; // Tiempo restante en el temporizador
    /**
     * Read at each use by the timer callbacks and the pause button, so preference changes apply on
     * the next start; assigned in onCreate before any button can be tapped.
     */
    private SharedPreferences preferences;

    /**
     * Starts or continues the lead-in from remainingMillis. Both stop flags are cleared first so
     * that a count stopped by pause, a row tap, the settings icon or the info icon can run again.
     */
    private void startCountdown() {
        interrupted = false;
        leaving = false;
        // Each call makes a new timer and cancels the previous one, so tapping play twice leaves
        // one timer running. The flags interrupted and leaving stop a timer at its next tick.
        if (timer != null) {
            timer.cancel();
        }
        // A 100 ms interval gives ten ticks a second, which matches the tenths-of-a-second unit
        // used for the progress value.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Listeners never cancel the timer themselves; they only set a flag, and the next
                // tick sees it and cancels, so a stop takes effect within about 100 ms and that
                // tick leaves remainingMillis untouched.
                if (interrupted || leaving) {
                    this.cancel(); // Cancela el temporizador si se interrumpe o si se está saliendo
                } else {
                    // Actualizar el temporizador y la barra de progreso
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Segundos restantes
                    // Clears the start hint set in onCreate once the count is running.
                    statusText.setText("");
                    // Worked example: with 7450 ms left the counter shows 7450/1000 = 7 and the
                    // bar gets 7450/100 = 74; at the start 10000 gives 10 and 100. Integer
                    // division drops the fraction, so the counter shows 0 during the last second.
                    int progress = (int) ((millisUntilFinished) / 100); // Calcula el progreso en décimas de segundo
                    progressBar.setProgress(progress);
                    // Saved on every tick so pause, onPause and the row listeners can stop the
                    // count and a later start continues from this value.
                    remainingMillis = millisUntilFinished; // Guarda el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // A timer flagged between its last tick and its end must not beep, speak or
                // navigate away.
                if (interrupted || leaving) {
                    return;
                }
                // Both "pito" and "voz" default to true when never stored, so a user who has not
                // opened the settings gets the beep and the voice.
                if (preferences.getBoolean("pito", true)) {
                    // Reproduce el pito solo si la opción está activada
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the title of row 1 at the moment the lead-in ends.
                    String textToSpeak = FlexEnt01.exerciseTitle01;
                    voiceSpeaker.speak(textToSpeak);
                }
                // The last tick can leave a small value such as 1 on the bar, so it is zeroed
                // explicitly before leaving.
                progressBar.setProgress(0); // Asegúrate de que la barra de progreso esté completamente vacía
                // ActivityFrags is started with no extras attached.
                Intent classIntent = new Intent(FlexEnt01.this, ActivityFrags.class);
                startActivity(classIntent);
                // Passing 0 for both animations turns off the switch transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task, so Back
                // from ActivityFrags does not come back to this lead-in.
                finishAffinity();
            }
        };
        // The start message is spoken after the timer is running, so speech does not delay the
        // count; it plays on every start, including a continue after pause or a restart from
        // onResume.
        timer.start();
        if(preferences.getBoolean("voz", true)) {
            // Reproduce el mensaje de inicio solo si la opción está activada
            Resources resources = getResources();
            String textToSpeak = resources.getString(R.string.start2);
            voiceSpeaker.speak(textToSpeak);
        }
    }

    /**
     * Example: if the screen is hidden while the count shows 4 with about 4200 ms saved,
     * resumeCountdown becomes true, the timer is cancelled, and onResume starts a new one from
     * 4200. If pause, a row, the settings icon or Back stopped the count first, a flag is already
     * set and no restart is scheduled.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a later onResume without a new onPause does not
        // start another timer; startCountdown also cancels any timer still held.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Does not call the default Back handling; it finishes this screen and opens FlexiAct itself.
     * Setting leaving makes a running timer cancel at its next tick, and because onPause runs
     * after finish, it keeps resumeCountdown false.
     */
    @Override
    public void onBackPressed() {
        leaving = true; // Indica que el usuario está saliendo de la actividad
        finish(); // Cierra la actividad actual
        Intent returnIntent = new Intent(this, FlexiAct.class);
        startActivity(returnIntent);
    }

    /**
     * Order matters: header and row data first, then listeners, then the progress views, speaker
     * and preferences. Every field startCountdown touches is assigned before the play button can
     * deliver a click, since clicks arrive only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Forzar vista en modo Portrait
        setContentView(R.layout.activity_clase);

            // Kept in static fields so ExerciseInfoDialog reads the same ids as the header below.
            imageRes = R.drawable.est_flex_01;
            titleRes = R.string.est_flex_01;
            descRes = R.string.Desc_estiramientoa;
            coachTitleRes = R.string.est_flexibility;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);
        TextView typeView = findViewById(R.id.titulo);
        typeView.setText(titleRes);

        TextView descView = findViewById(R.id.desc);
        descView.setText(descRes);

        // Both are strings because they go straight to setText; every row shows the same
        // exerciseSeconds value.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Definición de la estructura de los ejercicios

        String exercise01 = getResources().getString(R.string.est_04);
        // Each of the fifteen blocks has the same shape: title and description from a paired
        // string resource, image from the ExerciseImages constant with the same number, video key
        // from EncodedKeys. Row numbers do not follow resource numbers (row 1 uses est_04), so
        // changing a row means editing all lines of its block together.
        exerciseTitle01 = exercise01;
        String exerciseDesc01String = getResources().getString(R.string.Desc_est_04);
        exerciseDesc01 = exerciseDesc01String;
        String exerciseImage01 = ExerciseImages.exerciseImage04;
        exerciseGif01 = exerciseImage01;
        // Stored and forwarded unchanged; nothing in this class reads its contents.
        exerciseVideo01 = EncodedKeys.encLowerT;

        // Row 2 follows the same pattern with est_06; its fields are read by the row 2 listener
        // below.
        String exercise02 = getResources().getString(R.string.est_06);
        exerciseTitle02 = exercise02;
        String exerciseDesc02String = getResources().getString(R.string.Desc_est_06);
        exerciseDesc02 = exerciseDesc02String;
        String exerciseImage02 = ExerciseImages.exerciseImage06;
        exerciseGif02 = exerciseImage02;
        exerciseVideo02 = EncodedKeys.encLowerV;

        String exercise03 = getResources().getString(R.string.est_12);
        exerciseTitle03 = exercise03;
        String exerciseDesc03String = getResources().getString(R.string.Desc_est_12);
        exerciseDesc03 = exerciseDesc03String;
        String exerciseImage03 = ExerciseImages.exerciseImage12;
        exerciseGif03 = exerciseImage03;
        exerciseVideo03 = EncodedKeys.encUpperB;

        String exercise04 = getResources().getString(R.string.est_13);
        exerciseTitle04 = exercise04;
        String exerciseDesc04String = getResources().getString(R.string.Desc_est_13);
        exerciseDesc04 = exerciseDesc04String;
        String exerciseImage04 = ExerciseImages.exerciseImage13;
        exerciseGif04 = exerciseImage04;
        exerciseVideo04 = EncodedKeys.encUpperC;

        String exercise05 = getResources().getString(R.string.est_65);
        exerciseTitle05 = exercise05;
        String exerciseDesc05String = getResources().getString(R.string.Desc_est_65);
        exerciseDesc05 = exerciseDesc05String;
        String exerciseImage05 = ExerciseImages.exerciseImage65;
        exerciseGif05 = exerciseImage05;
        exerciseVideo05 = EncodedKeys.encUpperC0;

        String exercise06 = getResources().getString(R.string.est_66);
        exerciseTitle06 = exercise06;
        String exerciseDesc06String = getResources().getString(R.string.Desc_est_66);
        exerciseDesc06 = exerciseDesc06String;
        String exerciseImage06 = ExerciseImages.exerciseImage66;
        exerciseGif06 = exerciseImage06;
        exerciseVideo06 = EncodedKeys.encUpperD0;

        String exercise07 = getResources().getString(R.string.est_52);
        exerciseTitle07 = exercise07;
        String exerciseDesc07String = getResources().getString(R.string.Desc_est_52);
        exerciseDesc07 = exerciseDesc07String;
        String exerciseImage07 = ExerciseImages.exerciseImage52;
        exerciseGif07 = exerciseImage07;
        exerciseVideo07 = EncodedKeys.encLowerP0;

        String exercise08 = getResources().getString(R.string.est_35);
        exerciseTitle08 = exercise08;
        String exerciseDesc08String = getResources().getString(R.string.Desc_est_35);
        exerciseDesc08 = exerciseDesc08String;
        String exerciseImage08 = ExerciseImages.exerciseImage35;
        exerciseGif08 = exerciseImage08;
        exerciseVideo08 = EncodedKeys.encUpperY;

        String exercise09 = getResources().getString(R.string.est_36);
        exerciseTitle09 = exercise09;
        String exerciseDesc09String = getResources().getString(R.string.Desc_est_36);
        exerciseDesc09 = exerciseDesc09String;
        String exerciseImage09 = ExerciseImages.exerciseImage36;
        exerciseGif09 = exerciseImage09;
        exerciseVideo09 = EncodedKeys.encUpperZ;

        String exercise10 = getResources().getString(R.string.est_30);
        exerciseTitle10 = exercise10;
        String exerciseDesc10String = getResources().getString(R.string.Desc_est_30);
        exerciseDesc10 = exerciseDesc10String;
        String exerciseImage10 = ExerciseImages.exerciseImage30;
        exerciseGif10 = exerciseImage10;
        exerciseVideo10 = EncodedKeys.encUpperT;

        String exercise11 = getResources().getString(R.string.est_41);
        exerciseTitle11 = exercise11;
        String exerciseDesc11String = getResources().getString(R.string.Desc_est_41);
        exerciseDesc11 = exerciseDesc11String;
        String exerciseImage11 = ExerciseImages.exerciseImage41;
        exerciseGif11 = exerciseImage11;
        exerciseVideo11 = EncodedKeys.encLowerE0;

        String exercise12 = getResources().getString(R.string.est_42);
        exerciseTitle12 = exercise12;
        String exerciseDesc12String = getResources().getString(R.string.Desc_est_42);
        exerciseDesc12 = exerciseDesc12String;
        String exerciseImage12 = ExerciseImages.exerciseImage42;
        exerciseGif12 = exerciseImage12;
        exerciseVideo12 = EncodedKeys.encLowerF0;

        String exercise13 = getResources().getString(R.string.est_24);
        exerciseTitle13 = exercise13;
        String exerciseDesc13String = getResources().getString(R.string.Desc_est_24);
        exerciseDesc13 = exerciseDesc13String;
        String exerciseImage13 = ExerciseImages.exerciseImage24;
        exerciseGif13 = exerciseImage13;
        exerciseVideo13 = EncodedKeys.encUpperN;

        String exercise14 = getResources().getString(R.string.est_25);
        exerciseTitle14 = exercise14;
        String exerciseDesc14String = getResources().getString(R.string.Desc_est_25);
        exerciseDesc14 = exerciseDesc14String;
        String exerciseImage14 = ExerciseImages.exerciseImage25;
        exerciseGif14 = exerciseImage14;
        exerciseVideo14 = EncodedKeys.encUpperO;

        String exercise15 = getResources().getString(R.string.est_14);
        exerciseTitle15 = exercise15;
        String exerciseDesc15String = getResources().getString(R.string.Desc_est_14);
        exerciseDesc15 = exerciseDesc15String;
        String exerciseImage15 = ExerciseImages.exerciseImage14;
        exerciseGif15 = exerciseImage15;
        exerciseVideo15 = EncodedKeys.encUpperD;


        // Establecer el valor de los ejercicios en la ventana

        TextView typeViewEjercicio01 = findViewById(R.id.text01);
        // Titles are bound to text01..text15 in row order; the listeners further down use the same
        // numbering, so a row's label and the details it opens stay in step only if both use the
        // same number.
        typeViewEjercicio01.setText(exerciseTitle01);
        TextView typeViewEjercicio02 = findViewById(R.id.text02);
        typeViewEjercicio02.setText(exerciseTitle02);
        TextView typeViewEjercicio03 = findViewById(R.id.text03);
        typeViewEjercicio03.setText(exerciseTitle03);
        TextView typeViewEjercicio04 = findViewById(R.id.text04);
        typeViewEjercicio04.setText(exerciseTitle04);
        TextView typeViewEjercicio05 = findViewById(R.id.text05);
        typeViewEjercicio05.setText(exerciseTitle05);
        TextView typeViewEjercicio06 = findViewById(R.id.text06);
        typeViewEjercicio06.setText(exerciseTitle06);
        TextView typeViewEjercicio07 = findViewById(R.id.text07);
        typeViewEjercicio07.setText(exerciseTitle07);
        TextView typeViewEjercicio08 = findViewById(R.id.text08);
        typeViewEjercicio08.setText(exerciseTitle08);
        TextView typeViewEjercicio09 = findViewById(R.id.text09);
        typeViewEjercicio09.setText(exerciseTitle09);
        TextView typeViewEjercicio10 = findViewById(R.id.text10);
        typeViewEjercicio10.setText(exerciseTitle10);
        TextView typeViewEjercicio11 = findViewById(R.id.text11);
        typeViewEjercicio11.setText(exerciseTitle11);
        TextView typeViewEjercicio12 = findViewById(R.id.text12);
        typeViewEjercicio12.setText(exerciseTitle12);
        TextView typeViewEjercicio13 = findViewById(R.id.text13);
        typeViewEjercicio13.setText(exerciseTitle13);
        TextView typeViewEjercicio14 = findViewById(R.id.text14);
        typeViewEjercicio14.setText(exerciseTitle14);
        TextView typeViewEjercicio15 = findViewById(R.id.text15);
        typeViewEjercicio15.setText(exerciseTitle15);
        

        GifImageView imageViewEjer01 = findViewById(R.id.gif01);
        // Glide loads each source asynchronously and ties the request to this activity's
        // lifecycle, so loads still pending when the activity is destroyed are dropped.
        Glide.with(this).load(exerciseGif01).into(imageViewEjer01);
        GifImageView imageViewEjer02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif02).into(imageViewEjer02);
        GifImageView imageViewEjer03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif03).into(imageViewEjer03);
        GifImageView imageViewEjer04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif04).into(imageViewEjer04);
        GifImageView imageViewEjer05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif05).into(imageViewEjer05);
        GifImageView imageViewEjer06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif06).into(imageViewEjer06);
        GifImageView imageViewEjer07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif07).into(imageViewEjer07);
        GifImageView imageViewEjer08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif08).into(imageViewEjer08);
        GifImageView imageViewEjer09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif09).into(imageViewEjer09);
        GifImageView imageViewEjer10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(imageViewEjer10);
        GifImageView imageViewEjer11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(imageViewEjer11);
        GifImageView imageViewEjer12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(imageViewEjer12);
        GifImageView imageViewEjer13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(imageViewEjer13);
        GifImageView imageViewEjer14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(imageViewEjer14);
        GifImageView imageViewEjer15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(imageViewEjer15);

        TextView typeViewSeconds01 = findViewById(R.id.secs01);
        // The same exerciseSeconds text is set on all fifteen rows.
        typeViewSeconds01.setText(exerciseSeconds);
        TextView typeViewSeconds02 = findViewById(R.id.secs02);
        typeViewSeconds02.setText(exerciseSeconds);
        TextView typeViewSeconds03 = findViewById(R.id.secs03);
        typeViewSeconds03.setText(exerciseSeconds);
        TextView typeViewSeconds04 = findViewById(R.id.secs04);
        typeViewSeconds04.setText(exerciseSeconds);
        TextView typeViewSeconds05 = findViewById(R.id.secs05);
        typeViewSeconds05.setText(exerciseSeconds);
        TextView typeViewSeconds06 = findViewById(R.id.secs06);
        typeViewSeconds06.setText(exerciseSeconds);
        TextView typeViewSeconds07 = findViewById(R.id.secs07);
        typeViewSeconds07.setText(exerciseSeconds);
        TextView typeViewSeconds08 = findViewById(R.id.secs08);
        typeViewSeconds08.setText(exerciseSeconds);
        TextView typeViewSeconds09 = findViewById(R.id.secs09);
        typeViewSeconds09.setText(exerciseSeconds);
        TextView typeViewSeconds10 = findViewById(R.id.secs10);
        typeViewSeconds10.setText(exerciseSeconds);
        TextView typeViewSeconds11 = findViewById(R.id.secs11);
        typeViewSeconds11.setText(exerciseSeconds);
        TextView typeViewSeconds12 = findViewById(R.id.secs12);
        typeViewSeconds12.setText(exerciseSeconds);
        TextView typeViewSeconds13 = findViewById(R.id.secs13);
        typeViewSeconds13.setText(exerciseSeconds);
        TextView typeViewSeconds14 = findViewById(R.id.secs14);
        typeViewSeconds14.setText(exerciseSeconds);
        TextView typeViewSeconds15 = findViewById(R.id.secs15);
        typeViewSeconds15.setText(exerciseSeconds);


        // Asignar un OnClickListener a cada LinearLayout

        LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        // Each layout is looked up once here and gets its own listener below, which reads the
        // static fields of its own row number.
        LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);

        // Agregar un OnClickListener a cada LinearLayout para capturar el evento onClick

        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            // Each row listener follows the same sequence: stop the lead-in, then open the detail
            // screen with that row's four values.
            @Override
            public void onClick(View v) {
                // Setting both flags makes a running timer cancel at its next tick and keeps
                // onPause from scheduling a restart, so the count stays stopped after returning
                // until play is tapped, which clears both flags again.
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                // The keys "titulo", "desc", "gif" and "video" are the names these values travel
                // under; renaming a key here changes what the receiving screen gets under its old
                // name.
                detailIntent.putExtra("titulo", exerciseTitle01);
                detailIntent.putExtra("desc", exerciseDesc01);
                detailIntent.putExtra("gif", exerciseGif01);
                detailIntent.putExtra("video", exerciseVideo01);
                startActivity(detailIntent);
            }
        });

        // Rows 2 to 15 repeat row 1's listener with their own slot's fields; a copy that mixes two
        // numbers would open the wrong exercise.
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle02);
                detailIntent.putExtra("desc", exerciseDesc02);
                detailIntent.putExtra("gif", exerciseGif02);
                detailIntent.putExtra("video", exerciseVideo02);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle03);
                detailIntent.putExtra("desc", exerciseDesc03);
                detailIntent.putExtra("gif", exerciseGif03);
                detailIntent.putExtra("video", exerciseVideo03);
                startActivity(detailIntent);
            }
        });
        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle04);
                detailIntent.putExtra("desc", exerciseDesc04);
                detailIntent.putExtra("gif", exerciseGif04);
                detailIntent.putExtra("video", exerciseVideo04);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle05);
                detailIntent.putExtra("desc", exerciseDesc05);
                detailIntent.putExtra("gif", exerciseGif05);
                detailIntent.putExtra("video", exerciseVideo05);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle06);
                detailIntent.putExtra("desc", exerciseDesc06);
                detailIntent.putExtra("gif", exerciseGif06);
                detailIntent.putExtra("video", exerciseVideo06);
                startActivity(detailIntent);
            }
        });
        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle07);
                detailIntent.putExtra("desc", exerciseDesc07);
                detailIntent.putExtra("gif", exerciseGif07);
                detailIntent.putExtra("video", exerciseVideo07);
                startActivity(detailIntent);
            }
        });
        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle08);
                detailIntent.putExtra("desc", exerciseDesc08);
                detailIntent.putExtra("gif", exerciseGif08);
                detailIntent.putExtra("video", exerciseVideo08);
                startActivity(detailIntent);
            }
        });
        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle09);
                detailIntent.putExtra("desc", exerciseDesc09);
                detailIntent.putExtra("gif", exerciseGif09);
                detailIntent.putExtra("video", exerciseVideo09);
                startActivity(detailIntent);
            }
        });
        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle10);
                detailIntent.putExtra("desc", exerciseDesc10);
                detailIntent.putExtra("gif", exerciseGif10);
                detailIntent.putExtra("video", exerciseVideo10);
                startActivity(detailIntent);
            }
        });
        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle11);
                detailIntent.putExtra("desc", exerciseDesc11);
                detailIntent.putExtra("gif", exerciseGif11);
                detailIntent.putExtra("video", exerciseVideo11);
                startActivity(detailIntent);
            }
        });
        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle12);
                detailIntent.putExtra("desc", exerciseDesc12);
                detailIntent.putExtra("gif", exerciseGif12);
                detailIntent.putExtra("video", exerciseVideo12);
                startActivity(detailIntent);
            }
        });
        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle13);
                detailIntent.putExtra("desc", exerciseDesc13);
                detailIntent.putExtra("gif", exerciseGif13);
                // Row 13's video key is declared on a separate line from most video fields but
                // follows the same slot numbering.
                detailIntent.putExtra("video", exerciseVideo13);
                startActivity(detailIntent);
            }
        });
        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle14);
                detailIntent.putExtra("desc", exerciseDesc14);
                detailIntent.putExtra("gif", exerciseGif14);
                detailIntent.putExtra("video", exerciseVideo14);
                startActivity(detailIntent);
            }
        });
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // Crear un Intent para iniciar DetailActCls y pasar los datos
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle15);
                detailIntent.putExtra("desc", exerciseDesc15);
                detailIntent.putExtra("gif", exerciseGif15);
                detailIntent.putExtra("video", exerciseVideo15);
                startActivity(detailIntent);
            }
        });

        // The progress views are assigned after the listeners but before any click can reach the
        // timer, which writes to them.
        progressBar = findViewById(R.id.progressBar);
        // Since the value falls from 100 toward 0 as time runs out, the rotation changes which end
        // of the bar it shrinks toward.
        progressBar.setRotation(180); // Invertir la orientación de la barra de progreso
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // The start hint stays until the first tick replaces it with an empty string.
        statusText.setText(R.string.start);
        // The speaker is created and initialised here; all its speak calls happen later, from
        // listeners or the timer.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);

        // Configurar botones de navegación

        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the close icon sets leaving and opens FlexiAct
                // exactly as the Back key does.
                onBackPressed();
            }
        });
        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No stop flag is set here, so a running lead-in keeps counting while the menu is
                // open.
                new MenuDialog(FlexEnt01.this);
            }
        });
        ImageView btnEdit = findViewById(R.id.buttonEditar);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is set, so the count stops and onPause stores no restart; after
                // returning, play must be tapped, and since the preferences are read at each use,
                // changed "pito" and "voz" values apply from then on.
                interrupted = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // The listeners above refer to preferences, but none of them can run before this
        // assignment.
        preferences = PreferenceManager.getDefaultSharedPreferences(FlexEnt01.this);
        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info panel stops the lead-in at its next tick; closing the panel
                // does not restart it, play does.
                interrupted = true;
                new ExerciseInfoDialog(FlexEnt01.this);
            }
        });

        ImageView btnPlay = findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play always calls startCountdown, which clears the flags and continues from
                // remainingMillis; a second tap replaces the timer and repeats the start
                // announcement.
                startCountdown();
            }
        });

        ImageView btnPause = findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement plays only when "voz" is on; the stop itself happens
                // whatever the preference.
                if(preferences.getBoolean("voz", true)){
                    Resources resources = getResources();
                    String textToSpeak = resources.getString(R.string.sn_pause);
                    voiceSpeaker.speak(textToSpeak);
                }

                // The timer sees this flag at its next tick and cancels itself, leaving
                // remainingMillis at the last saved value for the next play.
                interrupted = true;

            }
        });

        // Check for new intent
        onNewIntent(getIntent());

    }


    public class ExerciseInfoDialog {
        /**
         * All work happens in the constructor, which builds, fills and shows the dialog, so
         * creating an instance is enough; it shows the routine's header values and the exercise
         * and rest times.
         */
        ExerciseInfoDialog(Context context) {
            Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, which comes three lines
            // later.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full screen width with the height of the content; the gravity below anchors the
            // panel to the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams density = dialog.getWindow().getAttributes();
            // The animation style is set on the window's attribute object for the show and hide
            // transitions.
            density.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);

            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachTitleRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The OK button dismisses the dialog; setCancelable(true) above also lets Back
                    // close it.
                    dialog.dismiss();
                }
            });
            // Shown only after every text view has been filled, so the panel never appears half
            // empty.
            dialog.show();
        }
    }

}
