/*
 * Builds one day's routine screen and a short start countdown. onCreate writes the day's labels,
 * resource ids and fifteen exercise slots (title, description, GIF, video value) into public
 * static fields, shows them as rows, and makes each row open a detail screen with that slot's
 * data. The countdown starts when the continue button calls wheel(). Each tick updates a number
 * and a progress bar. At the end it can play an alert and speak the first exercise's title, then
 * replaces this screen with ActFrags. The click handlers, the lifecycle callbacks and the timer
 * share two flags, preguntar and detenido: setting either makes the next tick cancel the timer,
 * while the time left stays in tiempoTranscurrido so wheel() can go on from it. onPause cancels a
 * running timer and onResume restarts it, but opening details, settings or the info dialog leaves
 * it stopped until continue is pressed again.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Routine data lives in the public static fields below and timer state in the private instance
 * fields; onCreate fills both before any handler can run.
 */
public class Dia15 extends AppCompatActivity {

    /**
     * Fifteen parallel groups, one per exercise slot: slot n uses exerciseTitleN, exerciseDescN,
     * exerciseGifN and exerciseVideoN. Being static, they keep the values from the latest onCreate
     * for the life of the process, even after this activity is gone, and any class can read them
     * without an instance.
     */
    public static String exerciseTitle1;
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
    /**
     * Descriptions are never shown on this screen; only the row click handlers read them, to pass
     * them on in the detail intent.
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
     * GIF sources copied from ExerciseImages; each is used twice, once for the row image through
     * Glide and once as the "gif" extra of the detail intent.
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
     * Copied as they are from EncodedKeys and only passed on as the "video" extra; nothing in this
     * class reads or changes them.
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
     * Plain text, shown through setText(CharSequence) both on the screen and in InfoDialog.
     */
    public static String dayNumber;
    /**
     * These ints hold resource ids (R.drawable and R.string), not text or numbers to display; they
     * go through setImageResource and setText(int), which look them up in the app's resources.
     */
    public static int planImage;
    public static int routineTitle;
    public static int routineDesc;
    public static int coachText;
    public static int dayTitle;
    public static int planName;
    /**
     * Shown as text in every row and in InfoDialog; the countdown does not use them, since it runs
     * from tiempoTranscurrido.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    /**
     * Stop request set by the pause button and by the row, settings and info buttons; while true
     * the next tick cancels the timer, onFinish does nothing, and onPause will not plan a restart.
     */
    private boolean preguntar = false;
    /**
     * The one live timer; wheel() cancels the previous one before replacing it, so repeated
     * presses of continue never leave two timers running.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by onPause, when a timer exists and neither flag is set; onResume consumes it once.
     */
    private boolean resumeCountdown = false;
    /**
     * Second stop flag, set by the row clicks and by onBackPressed; it blocks ticks and onFinish
     * the same way preguntar does, but the pause, settings and info buttons do not set it.
     */
    private boolean detenido = false;
    /**
     * Despite its name, this holds the remaining time in milliseconds: it starts at 10000 and each
     * running tick overwrites it, so a timer created by wheel() goes on from the last value shown.
     * Nothing sets it back to 10000 within one instance.
     */
    private long tiempoTranscurrido = 10000;
    /**
     * Stays null until onCreate creates it; every speak call happens later, from a handler or from
     * the timer.
     */
    private SpeechHelper altavoz = null;
    private TextView timerText;
    private TextView statusText;
    private ProgressBar progressBar;
    private SharedPreferences preferencias;

    /**
     * Back and the close button share this path; the default back handling is not called.
     */
    @Override
    public void onBackPressed() {
        // Set before leaving, so a tick or onFinish still queued from the current timer returns
        // without acting and cannot play the alert or open ActFrags; onPause then cancels the
        // timer itself.
        detenido = true;
        finish();
        // The plan screen is started explicitly after finish() rather than by returning to
        // whatever lies below in the back stack.
        Intent intent = new Intent(Dia15.this, Plan5Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = countdown != null && !preguntar && !detenido;
        // Cancelled even when a flag is already set, so no timer outlives the visible screen.
        // Example: the screen is locked with 4200 ms left and no flag set, so resumeCountdown
        // becomes true and onResume restarts from 4200 ms. After the settings button, preguntar is
        // true, so the count stays stopped on return.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumed once. It is false on the first onResume after onCreate, so the countdown never
        // starts by itself when the screen opens; only continue starts it.
        if (resumeCountdown) {
            resumeCountdown = false;
            wheel();
        }
    }

    /**
     * Starts or resumes the countdown from tiempoTranscurrido. Both flags are cleared first; if
     * they were left true, the new timer would cancel on its first tick. Each call creates a fresh
     * timer, and an older one is cancelled first.
     */
    private void wheel() {
        preguntar = false;
        detenido = false;
        if (countdown != null) {
            countdown.cancel();
        }
        // A new timer is built from the current tiempoTranscurrido with a 100 ms tick interval;
        // with a fresh screen that is 10000 ms, which would show 10 and bar value 100.
        countdown = new TickCountdownTimer(tiempoTranscurrido, 100)
        {

            @Override
            public void onTick(long tiempoRestante)
            {
                // Checked on every tick because the click handlers only set flags and never cancel
                // the timer themselves; a set flag ends the timer here.
                if (!preguntar && !detenido)
                {
                    // Whole seconds come from integer division: 7450 ms remaining shows 7 and
                    // gives bar value 74 (7450 / 100). The same 7450 is then stored, so a later
                    // wheel() continues from there.
                    timerText.setText(String.valueOf(tiempoRestante / 1000));
                    // Removes the start prompt that onCreate put in this view, once counting is
                    // visible.
                    statusText.setText("");
                    progressBar.setProgress((int)(tiempoRestante /100));
                    tiempoTranscurrido = tiempoRestante;
                }
                else
                {
                    // The remaining time is not stored on this path, so the resume point is the
                    // last value shown before the stop was requested.
                    cancel();
                }

            }

            @Override
            public void onFinish()
            {
                // Guards the end the same way onTick does, so a paused or abandoned screen never
                // plays the alert or opens ActFrags.
                if (preguntar || detenido) {
                    return;
                }
                // Both preferences are read with a default of true, so sound and speech are on
                // whenever the key has never been stored.
                if (preferencias.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferencias.getBoolean("voz", true)) {
                    // Speaks the title of slot 1, the first exercise set in onCreate.
                    String guarda = exerciseTitle1;
                    altavoz.speak(guarda);
                }


                progressBar.setProgress(0);
                // ActFrags opens with transitions turned off by overridePendingTransition(0, 0).
                // finishAffinity() then closes this activity and those below it in the task that
                // share its affinity, so back from ActFrags does not return here.
                Intent actividad = new Intent(Dia15.this, ActFrags.class);
                startActivity(actividad);
                overridePendingTransition( 0, 0);
                finishAffinity();

            }

        };
        // The start phrase is spoken after start(), so every call to wheel() speaks it again,
        // including each press of continue and each automatic resume from onResume.
        countdown.start();
        if (preferencias.getBoolean("voz", true)) {
            String guarda = getResources().getString(R.string.start2);
            altavoz.speak(guarda);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so rotation does not recreate the activity while it is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must come before every findViewById below; each view id used in onCreate is looked up in
        // this layout.
        setContentView(R.layout.activity_clase_est_planes);


        // Rewritten on every onCreate, so these static values belong to the most recently created
        // instance of this class.
        dayNumber = "15";

        dayTitle = R.string.dia15;
        routineTitle = R.string.espacio;
        coachText = R.string.est_reliefPain;
        routineDesc = R.string.Desc_estiramientob;
        planName = R.string.est_plans_05;
        planImage = R.drawable.est_plans_05;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(planImage);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineTitle);

        TextView desc = findViewById(R.id.desc);
        desc.setText(routineDesc);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(dayNumber);

        // Strings because they are only displayed; changing them changes the text in every row and
        // in InfoDialog but not the countdown.
        exerciseSeconds = "20";
        restSeconds = "15";

        // The four assignments of each slot must come from the same exercise so title,
        // description, GIF and video stay matched. Slots follow list order, not id order: slot 14
        // takes the 72 set and slot 15 the 69 set.
        exerciseTitle1 = getResources().getString(R.string.est_06);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_06);
        exerciseGif1 = ExerciseImages.exerciseImage06;
        exerciseVideo1 = EncodedKeys.encLowerV;

        exerciseTitle2 = getResources().getString(R.string.est_07);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_07);
        exerciseGif2 = ExerciseImages.exerciseImage07;
        exerciseVideo2 = EncodedKeys.encLowerW;

        exerciseTitle3 = getResources().getString(R.string.est_08);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_08);
        exerciseGif3 = ExerciseImages.exerciseImage08;
        exerciseVideo3 = EncodedKeys.encLowerX;

        exerciseTitle4 = getResources().getString(R.string.est_09);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_09);
        exerciseGif4 = ExerciseImages.exerciseImage09;
        exerciseVideo4 = EncodedKeys.encLowerY;

        exerciseTitle5 = getResources().getString(R.string.est_10);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_10);
        exerciseGif5 = ExerciseImages.exerciseImage10;
        exerciseVideo5 = EncodedKeys.encLowerZ;

        exerciseTitle6 = getResources().getString(R.string.est_11);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_11);
        exerciseGif6 = ExerciseImages.exerciseImage11;
        exerciseVideo6 = EncodedKeys.encUpperA;

        exerciseTitle7 = getResources().getString(R.string.est_26);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_26);
        exerciseGif7 = ExerciseImages.exerciseImage26;
        exerciseVideo7 = EncodedKeys.encUpperP;

        exerciseTitle8 = getResources().getString(R.string.est_27);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_27);
        exerciseGif8 = ExerciseImages.exerciseImage27;
        exerciseVideo8 = EncodedKeys.encUpperQ;

        exerciseTitle9 = getResources().getString(R.string.est_30);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_30);
        exerciseGif9 = ExerciseImages.exerciseImage30;
        exerciseVideo9 = EncodedKeys.encUpperT;

        exerciseTitle10 = getResources().getString(R.string.est_31);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_31);
        exerciseGif10 = ExerciseImages.exerciseImage31;
        exerciseVideo10 = EncodedKeys.encUpperU;

        exerciseTitle11 = getResources().getString(R.string.est_63);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_63);
        exerciseGif11 = ExerciseImages.exerciseImage63;
        exerciseVideo11 = EncodedKeys.encUpperA0;

        exerciseTitle12 = getResources().getString(R.string.est_70);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_70);
        exerciseGif12 = ExerciseImages.exerciseImage70;
        exerciseVideo12 = EncodedKeys.encUpperH0;

        exerciseTitle13 = getResources().getString(R.string.est_71);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_71);
        exerciseGif13 = ExerciseImages.exerciseImage71;
        exerciseVideo13 = EncodedKeys.encUpperI0;

        exerciseTitle14 = getResources().getString(R.string.est_72);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_72);
        exerciseGif14 = ExerciseImages.exerciseImage72;
        exerciseVideo14 = EncodedKeys.encUpperJ0;

        exerciseTitle15 = getResources().getString(R.string.est_69);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_69);
        exerciseGif15 = ExerciseImages.exerciseImage69;
        exerciseVideo15 = EncodedKeys.encUpperG0;


        // Views text01 to text15 map one to one to slots 1 to 15, so reordering slots above
        // reorders the rows.
        TextView ejer01 = findViewById(R.id.text01);
        ejer01.setText(exerciseTitle1);

        TextView ejer02 = findViewById(R.id.text02);
        ejer02.setText(exerciseTitle2);

        TextView ejer03 = findViewById(R.id.text03);
        ejer03.setText(exerciseTitle3);

        TextView ejer04 = findViewById(R.id.text04);
        ejer04.setText(exerciseTitle4);

        TextView ejer05 = findViewById(R.id.text05);
        ejer05.setText(exerciseTitle5);

        TextView ejer06 = findViewById(R.id.text06);
        ejer06.setText(exerciseTitle6);

        TextView ejer07 = findViewById(R.id.text07);
        ejer07.setText(exerciseTitle7);

        TextView ejer08 = findViewById(R.id.text08);
        ejer08.setText(exerciseTitle8);

        TextView ejer09 = findViewById(R.id.text09);
        ejer09.setText(exerciseTitle9);

        TextView ejer10 = findViewById(R.id.text10);
        ejer10.setText(exerciseTitle10);

        TextView ejer11 = findViewById(R.id.text11);
        ejer11.setText(exerciseTitle11);

        TextView ejer12 = findViewById(R.id.text12);
        ejer12.setText(exerciseTitle12);

        TextView ejer13 = findViewById(R.id.text13);
        ejer13.setText(exerciseTitle13);

        TextView ejer14 = findViewById(R.id.text14);
        ejer14.setText(exerciseTitle14);

        TextView ejer15 = findViewById(R.id.text15);
        ejer15.setText(exerciseTitle15);

        // Glide requests started with the activity are tied to its lifecycle; the images load
        // asynchronously, so rows can appear before their GIFs.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gif09);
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

        // Every row shows the same exerciseSeconds value; no slot has its own duration.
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


        // Each row container is the tap target for its slot; the handlers below are matched to
        // these layouts by number.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so that a running countdown cancels on its next tick, and
                // onPause, which follows as the detail screen opens, records no restart. After the
                // user returns, continue must be pressed.
                preguntar = true;
                detenido = true;
                // Extras use plain string keys; any reader of this intent must use the same
                // spelling, and all four keys are filled for every row.
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle1);
                abrir.putExtra("desc", exerciseDesc1);
                abrir.putExtra("gif", exerciseGif1);
                abrir.putExtra("video", exerciseVideo1);
                startActivity(abrir);

            }
        });

        // Same as row 1 with slot 2's fields; every row handler differs only in its slot number,
        // so a change to the pattern must be made in all fifteen.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle2);
                abrir.putExtra("desc", exerciseDesc2);
                abrir.putExtra("gif", exerciseGif2);
                abrir.putExtra("video", exerciseVideo2);
                startActivity(abrir);

            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle3);
                abrir.putExtra("desc", exerciseDesc3);
                abrir.putExtra("gif", exerciseGif3);
                abrir.putExtra("video", exerciseVideo3);
                startActivity(abrir);

            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle4);
                abrir.putExtra("desc", exerciseDesc4);
                abrir.putExtra("gif", exerciseGif4);
                abrir.putExtra("video", exerciseVideo4);
                startActivity(abrir);

            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle5);
                abrir.putExtra("desc", exerciseDesc5);
                abrir.putExtra("gif", exerciseGif5);
                abrir.putExtra("video", exerciseVideo5);
                startActivity(abrir);

            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle6);
                abrir.putExtra("desc", exerciseDesc6);
                abrir.putExtra("gif", exerciseGif6);
                abrir.putExtra("video", exerciseVideo6);
                startActivity(abrir);

            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle7);
                abrir.putExtra("desc", exerciseDesc7);
                abrir.putExtra("gif", exerciseGif7);
                abrir.putExtra("video", exerciseVideo7);
                startActivity(abrir);

            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle8);
                abrir.putExtra("desc", exerciseDesc8);
                abrir.putExtra("gif", exerciseGif8);
                abrir.putExtra("video", exerciseVideo8);
                startActivity(abrir);

            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle9);
                abrir.putExtra("desc", exerciseDesc9);
                abrir.putExtra("gif", exerciseGif9);
                abrir.putExtra("video", exerciseVideo9);
                startActivity(abrir);

            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle10);
                abrir.putExtra("desc", exerciseDesc10);
                abrir.putExtra("gif", exerciseGif10);
                abrir.putExtra("video", exerciseVideo10);
                startActivity(abrir);

            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle11);
                abrir.putExtra("desc", exerciseDesc11);
                abrir.putExtra("gif", exerciseGif11);
                abrir.putExtra("video", exerciseVideo11);
                startActivity(abrir);

            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle12);
                abrir.putExtra("desc", exerciseDesc12);
                abrir.putExtra("gif", exerciseGif12);
                abrir.putExtra("video", exerciseVideo12);
                startActivity(abrir);

            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle13);
                abrir.putExtra("desc", exerciseDesc13);
                abrir.putExtra("gif", exerciseGif13);
                abrir.putExtra("video", exerciseVideo13);
                startActivity(abrir);

            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle14);
                abrir.putExtra("desc", exerciseDesc14);
                abrir.putExtra("gif", exerciseGif14);
                abrir.putExtra("video", exerciseVideo14);
                startActivity(abrir);

            }
        });

        // Last row, slot 15; it uses the same flags and keys as the other handlers.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntar = true;
                detenido = true;
                Intent abrir = new Intent(getApplicationContext(), DetailActCls.class);
                abrir.putExtra("titulo", exerciseTitle15);
                abrir.putExtra("desc", exerciseDesc15);
                abrir.putExtra("gif", exerciseGif15);
                abrir.putExtra("video", exerciseVideo15);
                startActivity(abrir);

            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so its filled part runs from the opposite end to an unrotated bar;
        // onTick sets its value to the remaining time divided by 100.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);

        statusText = findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick clears it.
        statusText.setText(R.string.start);
        altavoz = new SpeechHelper();
        // Created here so that wheel(), onFinish and the pause button all speak through this one
        // instance.
        altavoz.init(this);

        ImageView exit = findViewById(R.id.buttonClose);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so closing also sets detenido and opens Plan5Est.
                onBackPressed();
            }
        });


        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler leaves both flags unchanged, so a running countdown keeps going
                // while the menu dialog is open.
                new MenuDialog(Dia15.this);

            }
        });

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only preguntar is set, so the timer stops on its next tick and onPause records
                // no restart; on return from settings the count stays paused at its last value.
                preguntar = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);

            }
        });
        // Assigned after the listeners but still before anything reads it, since wheel(), onFinish
        // and the pause handler only run after onCreate returns.
        preferencias = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView aviso = findViewById(R.id.buttonInfo);
        aviso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count stops on its next tick while the dialog is open and stays stopped
                // after it closes, until continue is pressed.
                preguntar = true;

                new InfoDialog(Dia15.this);

            }
        });


        ImageView reinicia = findViewById(R.id.continuar);
        reinicia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and starts a new timer from the stored remaining time; it
                // works for the first start, after a pause and after returning from another
                // screen.
                wheel();
            }
        });


        ImageView parar = findViewById(R.id.pausa);
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken even when no countdown is running, since nothing
                // checks the timer here.
                if (preferencias.getBoolean("voz", true)) {
                    String guarda = getResources().getString(R.string.sn_pause);
                    altavoz.speak(guarda);
                }
                // Only preguntar is set; the next tick cancels the timer without storing its
                // value, so continue resumes from the last number shown.
                preguntar = true;
            }
        });

        final Intent action = getIntent();
        // The launching intent is handed to onNewIntent, which this class does not override.
        onNewIntent(action);
    }


    /**
     * All its work happens in the constructor: creating an instance builds and shows the dialog,
     * and the caller keeps no reference to it.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this call
            // must stay above setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);
            // The window background is made transparent, so only what the layout draws is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width and content height, anchored to the bottom of the screen, with the
            // animation style set before show().
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dia = dialog.findViewById(R.id.textDia);
            // Reads the static fields set by the latest onCreate, so it shows the current day's
            // data.
            dia.setText(dayNumber);

            TextView plan = dialog.findViewById(R.id.textPlanes);
            // setText(int) resolves these resource ids; routineTitle, routineDesc and coachText
            // below work the same way.
            plan.setText(planName);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(routineTitle);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(routineDesc);

            TextView sets = dialog.findViewById(R.id.textTimeEx);
            // The exercise seconds go into textTimeEx and the rest seconds into textTimeRest, both
            // as plain strings.
            sets.setText(exerciseSeconds);

            TextView timer = dialog.findViewById(R.id.textTimeRest);
            timer.setText(restSeconds);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(coachText);


            Button btn = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses; setCancelable(true) also lets the back key close it. Neither path
            // touches the countdown flags.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Closing the dialog does not restart the countdown: preguntar, set by the info
            // button, stays true until continue calls wheel().
            dialog.show();
        }
    }
}
