/*
 * Runs one day's screen of a stretching plan. onCreate fills public static fields with the day's
 * fifteen exercises (title, description, image, video key) and the plan texts, shows them in the
 * layout, and wires the buttons. A tap on an exercise row opens DetailActCls with that exercise's
 * extras, and the Info button shows InfoDialog built from the same static fields. Continue starts
 * a TickCountdownTimer that counts down timeLeftInMilliseconds in 100 ms ticks and saves the
 * remaining time on each tick, so a later start resumes from there. The flags pause and
 * backPresing are set by buttons and back navigation; the timer polls them to stop itself, and
 * onPause reads them to decide whether onResume restarts the countdown. When the countdown runs
 * out with no flag set, the screen plays optional sound and speech, opens ActFrags and closes
 * itself and the activities below it in its task.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Keeps its countdown state in the instance fields below; most button handlers either set the stop
 * flags or call startTimer, and the timer reads those flags on each tick.
 */
public class Dia22 extends AppCompatActivity {

    /**
     * segundos shows the whole seconds left; contenido shows the start prompt until the first tick
     * clears it.
     */
    private TextView segundos, contenido;
    /**
     * Each tick sets it to the remaining time in tenths of a second; it is drawn rotated by 180
     * degrees.
     */
    private ProgressBar pbar;
    /**
     * Created and initialised in onCreate, then used for the spoken start, pause and finish
     * messages when the voz preference is on.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Default shared preferences, read at each use, so changes made in UserSettingsActivity apply
     * to the next start, pause or finish.
     */
    private SharedPreferences settings;
    /**
     * Stop flags polled by the timer. Pause, Info, settings and exercise taps set pause; back
     * navigation and exercise taps set backPresing. Either flag cancels the timer on its next tick
     * and makes onFinish return early, and startTimer clears both.
     */
    private boolean pause = false,
            backPresing = false;
    /**
     * Current countdown, or null before the first start; startTimer cancels the previous one
     * before replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Set by onPause only when a countdown existed and neither stop flag was set; onResume uses it
     * once to restart from the saved remaining time.
     */
    private boolean resumeCountdown = false;


    /**
     * Starts at 10 s. Each tick overwrites it, so a restart continues instead of beginning again;
     * the countdown length comes only from this field.
     */
    private long timeLeftInMilliseconds = 10 * 1000;


    /**
     * Resource ids for the day's header texts and image. Being static, they belong to the class,
     * and each onCreate rewrites them before InfoDialog reads them.
     */
    public static int    titulo_rutina,
            desc_rutina,
            titulo_dia,
            titulo_coach,
            titulo_planes,
            imagen_dia ;
    /**
     * Strings for slots 01 to 15, plus the day number and the two displayed times. All are static
     * and assigned in onCreate; the click listeners and InfoDialog read them when they run, not
     * when they were created.
     */
    public static String gif01, gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15,
            title01,title02,title03,title04,title05,title06,title07,title08,title09,title10,title11,title12,title13,title14,title15,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15,
            dia,
            tiempoEjercicio,restSeconds,
            video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;


    /**
     * Back, and the close button through it, sets backPresing first. That way onPause does not arm
     * a resume, and a pending tick cancels the timer instead of updating views. The screen is then
     * replaced with Plan5Est.
     */
    @Override
    public void onBackPressed() {
        backPresing = true;
        finish();
        // finish only schedules the teardown, so this activity can still start Plan5Est
        // afterwards.
        startActivity(new Intent(this, Plan5Est.class));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !pause && !backPresing;
        // Cancelling here means no tick runs while the screen is hidden. Example: if the screen
        // turns off with 6400 ms left and no flag is set, resumeCountdown is armed, and onResume
        // starts a fresh 6400 ms countdown.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown interrupted by onPause itself restarts here. One stopped by Pause,
        // Info, settings, an exercise tap or back stays stopped until Continue. The flag is
        // cleared first so that a later resume does not restart again.
        if (resumeCountdown) {
            resumeCountdown = false;
            // startTimer also clears the stop flags and speaks the start message again when voz is
            // on.
            startTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not cause an orientation configuration
        // change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day label and header resources; titulo_planes and titulo_coach are shown only in
        // InfoDialog.
        dia= "22";
        titulo_dia = R.string.dia22;
        titulo_rutina = R.string.espacio;
        titulo_coach = R.string.est_reliefPain;
        desc_rutina = R.string.Desc_estiramientob;
        titulo_planes = R.string.est_plans_05;
        imagen_dia = R.drawable.est_plans_05;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagen_dia);
        ((TextView) findViewById(R.id.titulo)).setText(titulo_rutina);
        ((TextView) findViewById(R.id.desc)).setText(desc_rutina);
        ((TextView) findViewById(R.id.textDia)).setText(dia);

        //Tiempos de ejercicio y descanso
        tiempoEjercicio = ("20");
        // Both times are display text for the secs labels and InfoDialog; restSeconds appears only
        // in InfoDialog.
        restSeconds= ("15");


        //ejercicio 01
        title01= getResources().getString(R.string.est_08);
        // Slots are filled from numbered string and image resources in the order shown. Slot 01's
        // title is also the phrase spoken when the countdown ends.
        desc01 = getResources().getString(R.string.Desc_est_08);
        gif01  = ExerciseImages.exerciseImage08;
        // The video key is not displayed; it only travels to DetailActCls as the video extra when
        // this row is tapped.
        video01= EncodedKeys.encLowerX;

        //ejercicio 02
        title02= getResources().getString(R.string.est_09);
        desc02 = getResources().getString(R.string.Desc_est_09);
        gif02  = ExerciseImages.exerciseImage09;
        video02= EncodedKeys.encLowerY;

        //ejercicio 03
        title03= getResources().getString(R.string.est_22);
        desc03 = getResources().getString(R.string.Desc_est_22);
        gif03  = ExerciseImages.exerciseImage22;
        video03= EncodedKeys.encUpperL;

        //ejercicio 04
        title04= getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04  = ExerciseImages.exerciseImage26;
        video04= EncodedKeys.encUpperP;

        //ejercicio 05
        title05= getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05  = ExerciseImages.exerciseImage27;
        video05= EncodedKeys.encUpperQ;

        //ejercicio 06
        title06= getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06  = ExerciseImages.exerciseImage28;
        video06= EncodedKeys.encUpperR;

        //ejercicio 07
        title07= getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07  = ExerciseImages.exerciseImage29;
        video07= EncodedKeys.encUpperS;

        //ejercicio 08
        title08= getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08  = ExerciseImages.exerciseImage30;
        video08= EncodedKeys.encUpperT;

        //ejercicio 09
        title09= getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09  = ExerciseImages.exerciseImage32;
        video09= EncodedKeys.encUpperV;

        //ejercicio 10
        title10= getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10  = ExerciseImages.exerciseImage52;
        video10= EncodedKeys.encLowerP0;

        //ejercicio 11
        title11= getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11  = ExerciseImages.exerciseImage63;
        video11= EncodedKeys.encUpperA0;

        //ejercicio 12
        title12= getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12  = ExerciseImages.exerciseImage70;
        video12= EncodedKeys.encUpperH0;

        //ejercicio 13
        title13= getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13  = ExerciseImages.exerciseImage71;
        video13= EncodedKeys.encUpperI0;

        //ejercicio 14
        title14= getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14  = ExerciseImages.exerciseImage72;
        video14= EncodedKeys.encUpperJ0;

        //ejercicio 15
        title15= getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15  = ExerciseImages.exerciseImage06;
        // Each slot number must match the text, gif, secs and layoutEjer view ids used below, or a
        // row would show one exercise and open another.
        video15= EncodedKeys.encLowerV;


        //TITULOS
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

        //IMAGENES EJERCICIO
        final GifImageView smGif01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each image source into its GifImageView asynchronously and ties the request
        // to this activity's lifecycle.
        Glide.with(this).load(gif01).into(smGif01);
        final GifImageView smGif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(smGif02);
        final GifImageView smGif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(smGif03);
        final GifImageView smGif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(smGif04);
        final GifImageView smGif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(smGif05);
        final GifImageView smGif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(smGif06);
        final GifImageView smGif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(smGif07);
        final GifImageView smGif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(smGif08);
        final GifImageView smGif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(smGif09);
        final GifImageView smGif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(smGif10);
        final GifImageView smGif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(smGif11);
        final GifImageView smGif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(smGif12);
        final GifImageView smGif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(smGif13);
        final GifImageView smGif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(smGif14);
        final GifImageView smGif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(smGif15);

        //TIEMPO EJERCICIOS
        ((TextView) findViewById(R.id.secs01)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs02)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs03)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs04)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs05)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs06)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs07)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs08)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs09)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs10)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs11)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs12)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs13)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs14)).setText(tiempoEjercicio);
        ((TextView) findViewById(R.id.secs15)).setText(tiempoEjercicio);

        //EJERCICIOS
        final LinearLayout lay01= (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout lay02= (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout lay03= (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout lay04= (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout lay05= (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout lay06= (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout lay07= (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout lay08= (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout lay09= (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout lay10= (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout lay11= (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout lay12= (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout lay13= (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout lay14= (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout lay15= (LinearLayout) findViewById(R.id.layoutEjer15);

        // Each row handler sets both stop flags before opening the details, so the running
        // countdown cancels on its next tick and onPause does not arm a resume. On return the
        // screen stays stopped until Continue resumes from the saved time.
        lay01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                // The extra keys titulo, desc, gif and video are the same in all fifteen row
                // handlers; only the slot fields change.
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title01);
                infoIntent.putExtra("desc", desc01);
                infoIntent.putExtra("gif", gif01);
                infoIntent.putExtra("video", video01);
                startActivity(infoIntent);
            }
        });
        lay02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title02);
                infoIntent.putExtra("desc", desc02);
                infoIntent.putExtra("gif", gif02);
                infoIntent.putExtra("video", video02);
                startActivity(infoIntent);
            }
        });
        lay03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title03);
                infoIntent.putExtra("desc", desc03);
                infoIntent.putExtra("gif", gif03);
                infoIntent.putExtra("video", video03);
                startActivity(infoIntent);
            }
        });
        lay04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title04);
                infoIntent.putExtra("desc", desc04);
                infoIntent.putExtra("gif", gif04);
                infoIntent.putExtra("video", video04);
                startActivity(infoIntent);
            }
        });
        lay05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title05);
                infoIntent.putExtra("desc", desc05);
                infoIntent.putExtra("gif", gif05);
                infoIntent.putExtra("video", video05);
                startActivity(infoIntent);
            }
        });
        lay06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title06);
                infoIntent.putExtra("desc", desc06);
                infoIntent.putExtra("gif", gif06);
                infoIntent.putExtra("video", video06);
                startActivity(infoIntent);
            }
        });
        lay07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title07);
                infoIntent.putExtra("desc", desc07);
                infoIntent.putExtra("gif", gif07);
                infoIntent.putExtra("video", video07);
                startActivity(infoIntent);
            }
        });
        lay08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title08);
                infoIntent.putExtra("desc", desc08);
                infoIntent.putExtra("gif", gif08);
                infoIntent.putExtra("video", video08);
                startActivity(infoIntent);
            }
        });
        lay09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title09);
                infoIntent.putExtra("desc", desc09);
                infoIntent.putExtra("gif", gif09);
                infoIntent.putExtra("video", video09);
                startActivity(infoIntent);
            }
        });
        lay10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title10);
                infoIntent.putExtra("desc", desc10);
                infoIntent.putExtra("gif", gif10);
                infoIntent.putExtra("video", video10);
                startActivity(infoIntent);
            }
        });
        lay11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title11);
                infoIntent.putExtra("desc", desc11);
                infoIntent.putExtra("gif", gif11);
                infoIntent.putExtra("video", video11);
                startActivity(infoIntent);
            }
        });
        lay12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title12);
                infoIntent.putExtra("desc", desc12);
                infoIntent.putExtra("gif", gif12);
                infoIntent.putExtra("video", video12);
                startActivity(infoIntent);
            }
        });
        lay13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title13);
                infoIntent.putExtra("desc", desc13);
                infoIntent.putExtra("gif", gif13);
                infoIntent.putExtra("video", video13);
                startActivity(infoIntent);
            }
        });
        lay14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title14);
                infoIntent.putExtra("desc", desc14);
                infoIntent.putExtra("gif", gif14);
                infoIntent.putExtra("video", video14);
                startActivity(infoIntent);
            }
        });
        lay15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause = true;
                backPresing = true;
                final Intent infoIntent = new Intent(getApplicationContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title15);
                infoIntent.putExtra("desc", desc15);
                infoIntent.putExtra("gif", gif15);
                infoIntent.putExtra("video", video15);
                startActivity(infoIntent);
            }
        });

        //Reloj
        pbar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar runs from the opposite end. With the 10000 ms start,
        // progress values fall from about 100 toward 0 at the finish.
        pbar.setRotation(180);
        segundos = (TextView) findViewById(R.id.timer);
        contenido = (TextView) findViewById(R.id.timer2);
        // The start prompt stays until the first tick replaces it with empty text.
        contenido.setText(R.string.start);
        // One helper per activity instance, shared by the start, pause and finish speech.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        //Botón cerrar rutina
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it sets backPresing and returns to Plan5Est
                // exactly like the back key.
                onBackPressed();
            }
        });
        //Botón de menú
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, the menu does not touch the stop flags, so a running
                // countdown keeps going behind it.
                new MenuDialog(Dia22.this);
            }
        });
        //Botón editar ajustes
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting pause stops the countdown on the next tick and keeps onPause from arming
                // a resume, so after the settings screen the user restarts with Continue.
                pause = true;
                Intent im = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(im);
            }
        });

        // Must be assigned before any use; every read of settings is in a callback or in
        // startTimer, which run only after onCreate returns.
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        //Botón Info
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown stops on the next tick while the dialog is open and stays stopped
                // after Ok dismisses it.
                pause = true;
                new InfoDialog(Dia22.this);
            }
        });
        //Botón Continuar
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serves as both first start and resume, since startTimer continues from
                // timeLeftInMilliseconds. Tapping it while running restarts the timer from the
                // latest saved time.
                startTimer();
            }
        });
        //Botón Pausa
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is spoken before the flag is set; the timer itself is cancelled by
                // the next onTick, within about one 100 ms interval.
                if (settings.getBoolean("voz", true)) {
                    String msgPause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(msgPause);
                }
                pause = true;
            }
        });

        // Passes the launching intent to onNewIntent; this class does not override it, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }

    /**
     * Bottom dialog summarising the day. The constructor builds, fills and shows it, so creating
     * an instance is enough, and as an inner class it needs a Dia22 instance.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, hence this order.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background leaves only the layout's own drawing visible; the
            // width is set after setContentView so it spans the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Animation style and bottom gravity are set on the window before show so they apply
            // when it appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(titulo_planes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titulo_rutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(desc_rutina);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(tiempoEjercicio);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(titulo_coach);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Clears both stop flags, replaces any running timer with a new one for the saved remaining
     * time, then announces the start. Clearing the flags first matters: a flag left set would make
     * the new timer cancel itself on its first tick and skip onFinish.
     */
    private void startTimer() {
        pause = false;
        backPresing = false;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms. Example: a tick at 7350 ms shows 7 (integer seconds), sets progress
        // 73 and saves 7350.
        timer = new TickCountdownTimer(timeLeftInMilliseconds, 100) {
            @Override
            public void onFinish() {
                // Covers time running out after a flag was set but before a tick could cancel the
                // timer, so a paused or left screen does not move on to ActFrags.
                if (pause || backPresing) {
                    return;
                }
                // pito and voz count as true when they were never saved.
                if (settings.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (settings.getBoolean("voz", true)) {
                    // The phrase spoken at the finish is slot 01's title.
                    String finish = title01;
                    speechHelper.speak(finish);
                }
                pbar.setProgress(0);
                // ActFrags opens with no transition animation. finishAffinity then closes this
                // activity and those beneath it in the task with the same affinity, so going back
                // from ActFrags does not return here.
                Intent i = new Intent(Dia22.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or a leave is noticed by polling the flags on the next tick. A tap on
                // Continue cancels the old timer before it creates a new timer object.
                if (pause || backPresing) {
                    // On a flagged tick nothing is saved, so timeLeftInMilliseconds keeps the
                    // value from the last unflagged tick.
                    cancel();
                } else {
                    segundos.setText(String.valueOf(millisUntilFinished / 1000));
                    contenido.setText("");
                    pbar.setProgress((int) (millisUntilFinished / 100));
                    // Saved on each tick so onResume and Continue pick up here; up to about one
                    // tick of time can be counted again after a restart.
                    timeLeftInMilliseconds = millisUntilFinished;
                }
            }
        };
        timer.start();
        // The start message is spoken on every start, including restarts from onResume and
        // Continue.
        if (settings.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            speechHelper.speak(start);
        }
    }
}
