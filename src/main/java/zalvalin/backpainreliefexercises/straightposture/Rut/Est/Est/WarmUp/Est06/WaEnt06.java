/*
 * Shows a routine of fifteen exercises and runs a short lead-in countdown before the workout
 * starts. onCreate fills public static fields with each slot's title, description, gif and video
 * values and shows them in the list. It also makes each row open DetailActCls with those four
 * values as extras. The continue button calls startCountdown, which runs a TickCountdownTimer from
 * remainingMillis. The click handlers, onPause and onBackPressed stop it through the shared paused
 * and exiting flags, and remainingMillis carries the time left across restarts. When the countdown
 * ends it plays an alert and speaks the first title, as the "pito" and "voz" preferences allow,
 * then opens ActivityFrags and calls finishAffinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The static fields are overwritten each time onCreate runs, so they hold the values of the most
 * recently created instance rather than one per screen.
 */
public class WaEnt06 extends AppCompatActivity {

    /**
     * timerText shows the whole seconds left; timerLabelText shows the start prompt until the
     * first tick clears it.
     */
    private TextView timerText, timerLabelText;
    /**
     * Created and initialised in onCreate before any button or the timer can call speak on it.
     */
    private SpeechHelper speech = null;
    private ProgressBar progressBar;
    private SharedPreferences preferences;

    /**
     * Set by the pause, info and edit buttons and by every exercise row; read on each tick, in
     * onFinish and in onPause, and cleared only by startCountdown.
     */
    private boolean paused = false;
    /**
     * Keeps the running countdown so that a new start or onPause can cancel it; stays null until
     * continue is first pressed.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running with neither flag set, and consumed by the
     * next onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the exercise rows and by back; it stops the timer the same way paused does and also
     * makes onFinish return without opening ActivityFrags.
     */
    private boolean exiting = false;
    /**
     * Time left in the lead-in, starting at 10000 ms. After construction only onTick writes it, so
     * each restart begins where the last run stopped, not from ten seconds again.
     */
    private long remainingMillis = 10000;

    // descripciones, gifs y vídeos de cada ejercicio para DetailActCls

    public static String description01,   description02,   description03,   description04,   description05, description06,
            description07,   description08,   description09,   description10,   description11, description12,
            description13,   description14,   description15;



    /**
     * Each gif value is loaded into its row by Glide in onCreate and is also sent as the "gif"
     * extra when the row is tapped.
     */
    public static String gifUrl01,   gifUrl02,   gifUrl03,   gifUrl04,   gifUrl05,   gifUrl06, gifUrl07,   gifUrl08,   gifUrl09,   gifUrl10,   gifUrl11, gifUrl12,
            gifUrl13,   gifUrl14,   gifUrl15;

    /**
     * In this class the video values are used only as the "video" extra of the detail intent.
     */
    public static String videoUrl01,   videoUrl02,   videoUrl03,   videoUrl04,   videoUrl05, videoUrl06, videoUrl07,
            videoUrl08,   videoUrl09,   videoUrl10,   videoUrl11,   videoUrl12, videoUrl13, videoUrl14, videoUrl15;


    // títulos de los ejercicios y tiempos de ejercicio y descanso
    public static String title01, title02, title03, title04, title05, title06, title07, title08, title09, title10, title11,
            title12, title13, title14, title15, exerciseSeconds, restSeconds;

    /**
     * Resource ids set in onCreate and read again by InfoDialog, so the dialog shows the same
     * title and description as the header.
     */
    public static int headerImageRes;
    public static int headerTitleRes;
    public static int headerDescRes;
    public static int coachStringRes;


    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested before the layout is set, and setContentView must come before any
        // findViewById below, which would otherwise find no views.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Assigned before the header views are filled and long before InfoDialog can read them,
        // since the info button only works after onCreate returns.
        headerImageRes = R.drawable.clases_11;
        headerTitleRes = R.string.est_preWorkout_06;
        headerDescRes = R.string.Desc_estiramientoa;
        coachStringRes = R.string.est_plans_03_coach;

        ((ImageView)findViewById(R.id.image))
                .setImageResource(headerImageRes);
        ((TextView)findViewById(R.id.titulo))
                .setText(headerTitleRes);
        ((TextView)findViewById(R.id.desc))
                .setText(headerDescRes);

        // Both are display strings shown in the rows and the info dialog; they are never parsed,
        // and the countdown runs on remainingMillis instead.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each slot takes four values for one exercise: title and description from resources, gif
        // from ExerciseImages and video from EncodedKeys. The four must stay in step because a row
        // tap sends them together.
        title01 = getResources().getString(R.string.z02);
        description01 = getResources().getString(R.string.Desc_z02);
        gifUrl01 = ExerciseImages.exerciseImageZ02;
        videoUrl01 = EncodedKeys.encLowerA;

        title02 = getResources().getString(R.string.z03);
        description02 = getResources().getString(R.string.Desc_z03);
        gifUrl02 = ExerciseImages.exerciseImageZ03;
        videoUrl02 = EncodedKeys.encLowerB;

        title03 = getResources().getString(R.string.est_04);
        description03 = getResources().getString(R.string.Desc_est_04);
        gifUrl03 = ExerciseImages.exerciseImage04;
        videoUrl03= EncodedKeys.encLowerT;

        title04 = getResources().getString(R.string.z15);
        description04 = getResources().getString(R.string.Desc_z15);
        gifUrl04 = ExerciseImages.exerciseImageZ15;
        videoUrl04 = EncodedKeys.encLowerG;

        title05 = getResources().getString(R.string.z18);
        description05 = getResources().getString(R.string.Desc_z18);
        gifUrl05 = ExerciseImages.exerciseImageZ18;
        videoUrl05 = EncodedKeys.encLowerH;

        // Slot 06 repeats slot 01 exactly. Slots 07 and 10 repeat 02, 09 repeats 01, and 11 to 13
        // repeat 03 to 05, so changing one exercise means editing each of its repeats.
        title06 = getResources().getString(R.string.z02);
        description06 = getResources().getString(R.string.Desc_z02);
        gifUrl06 = ExerciseImages.exerciseImageZ02;
        videoUrl06 = EncodedKeys.encLowerA;

        title07 = getResources().getString(R.string.z03);
        description07 = getResources().getString(R.string.Desc_z03);
        gifUrl07 = ExerciseImages.exerciseImageZ03;
        videoUrl07 = EncodedKeys.encLowerB;

        title08 = getResources().getString(R.string.est_32);
        description08 = getResources().getString(R.string.Desc_est_32);
        gifUrl08 = ExerciseImages.exerciseImage32;
        videoUrl08= EncodedKeys.encUpperV;

        // The second repeat of slot 01's exercise; its title, description, gif and video match
        // slots 01 and 06.
        title09 = getResources().getString(R.string.z02);
        description09 = getResources().getString(R.string.Desc_z02);
        gifUrl09 = ExerciseImages.exerciseImageZ02;
        videoUrl09= EncodedKeys.encLowerA;

        title10 = getResources().getString(R.string.z03);
        description10 = getResources().getString(R.string.Desc_z03);
        gifUrl10 = ExerciseImages.exerciseImageZ03;
        videoUrl10= EncodedKeys.encLowerB;

        title11 = getResources().getString(R.string.est_04);
        description11 = getResources().getString(R.string.Desc_est_04);
        gifUrl11 = ExerciseImages.exerciseImage04;
        videoUrl11= EncodedKeys.encLowerT;

        title12 = getResources().getString(R.string.z15);
        description12 = getResources().getString(R.string.Desc_z15);
        gifUrl12 = ExerciseImages.exerciseImageZ15;
        videoUrl12= EncodedKeys.encLowerG;

        title13 = getResources().getString(R.string.z18);
        description13 = getResources().getString(R.string.Desc_z18);
        gifUrl13 = ExerciseImages.exerciseImageZ18;
        videoUrl13= EncodedKeys.encLowerH;

        title14 = getResources().getString(R.string.est_63);
        description14 = getResources().getString(R.string.Desc_est_63);
        gifUrl14 = ExerciseImages.exerciseImage63;
        videoUrl14= EncodedKeys.encUpperA0;

        // The last slot, whose exercise appears in no other slot, like slots 08 and 14.
        title15 = getResources().getString(R.string.z38);
        description15 = getResources().getString(R.string.Desc_z38);
        gifUrl15 = ExerciseImages.exerciseImageZ38;
        videoUrl15= EncodedKeys.encLowerJ;


        ((TextView)findViewById(R.id.text01))
            .setText( title01);
        ((TextView)findViewById(R.id.text02))
            .setText( title02);
        ((TextView)findViewById(R.id.text03))
            .setText( title03);
        ((TextView)findViewById(R.id.text04))
            .setText( title04);
        ((TextView)findViewById(R.id.text05))
            .setText( title05);
        ((TextView)findViewById(R.id.text06))
            .setText( title06);
        ((TextView)findViewById(R.id.text07))
            .setText( title07);
        ((TextView)findViewById(R.id.text08))
            .setText( title08);
        ((TextView)findViewById(R.id.text09))
            .setText( title09);
        ((TextView)findViewById(R.id.text10))
            .setText( title10);
        ((TextView)findViewById(R.id.text11))
            .setText( title11);
        ((TextView)findViewById(R.id.text12))
            .setText( title12);
        ((TextView)findViewById(R.id.text13))
            .setText( title13);
        ((TextView)findViewById(R.id.text14))
            .setText( title14);
        ((TextView)findViewById(R.id.text15))
                .setText( title15);


        // Glide.with(this) ties each load to this activity's lifecycle, so gifs load in the
        // background while the rest of onCreate goes on.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gifUrl01).into(gifView01);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl07).into(gifView07);

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl08).into(gifView08);

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl09).into(gifView09);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gifView15);

        ((TextView)findViewById(R.id.secs01))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs02))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs03))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs04))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs05))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs06))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs07))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs08))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs09))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs10))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs11))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs12))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs13))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs14))
                .setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs15))
                .setText(exerciseSeconds);

        // Each row is found once here and given a listener below that sends the values of the slot
        // with the same number.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // A row tap sets both flags, so a running countdown cancels itself on its next tick.
        // Because paused is then true, onPause does not mark the countdown for resume, and the
        // user must press continue after coming back; remainingMillis still holds the time left.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                paused = true;
                exiting = true;

                // The intent carries slot 01's title, description, gif and video under the keys
                // "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title01);
                intent.putExtra("desc",     description01) ;
                intent.putExtra("gif",      gifUrl01);
                intent.putExtra("video",    videoUrl01);
                startActivity(intent);
            }
        });

        // Same steps as slot 01 with slot 02's values; the row handlers differ only in the slot
        // number they read.
        layoutEjer02.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title02);
                intent.putExtra("desc",     description02) ;
                intent.putExtra("gif",      gifUrl02);
                intent.putExtra("video",    videoUrl02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title03);
                intent.putExtra("desc",     description03) ;
                intent.putExtra("gif",      gifUrl03);
                intent.putExtra("video",    videoUrl03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title04);
                intent.putExtra("desc",     description04) ;
                intent.putExtra("gif",      gifUrl04);
                intent.putExtra("video",    videoUrl04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title05);
                intent.putExtra("desc",     description05) ;
                intent.putExtra("gif",      gifUrl05);
                intent.putExtra("video",    videoUrl05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title06);
                intent.putExtra("desc",     description06) ;
                intent.putExtra("gif",      gifUrl06);
                intent.putExtra("video",    videoUrl06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title07);
                intent.putExtra("desc",     description07) ;
                intent.putExtra("gif",      gifUrl07);
                intent.putExtra("video",    videoUrl07);
                startActivity(intent);
            }
        });

        // Slot 08 sends the values set for its own exercise, which no other slot repeats.
        layoutEjer08.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title08);
                intent.putExtra("desc",     description08) ;
                intent.putExtra("gif",      gifUrl08);
                intent.putExtra("video",    videoUrl08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title09);
                intent.putExtra("desc",     description09) ;
                intent.putExtra("gif",      gifUrl09);
                intent.putExtra("video",    videoUrl09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title10);
                intent.putExtra("desc",     description10) ;
                intent.putExtra("gif",      gifUrl10);
                intent.putExtra("video",    videoUrl10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title11);
                intent.putExtra("desc",     description11) ;
                intent.putExtra("gif",      gifUrl11);
                intent.putExtra("video",    videoUrl11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title12);
                intent.putExtra("desc",     description12) ;
                intent.putExtra("gif",      gifUrl12);
                intent.putExtra("video",    videoUrl12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title13);
                intent.putExtra("desc",     description13) ;
                intent.putExtra("gif",      gifUrl13);
                intent.putExtra("video",    videoUrl13);
                startActivity(intent);
            }
        });

        // Slot 14 sends the values set for its own exercise, which no other slot repeats.
        layoutEjer14.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title14);
                intent.putExtra("desc",     description14) ;
                intent.putExtra("gif",      gifUrl14);
                intent.putExtra("video",    videoUrl14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",   title15);
                intent.putExtra("desc",     description15) ;
                intent.putExtra("gif",      gifUrl15);
                intent.putExtra("video",    videoUrl15);
                startActivity(intent);
            }
        });


        // The rotation mirrors the bar, so it fills from the opposite side to the default as the
        // countdown sets its progress.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabelText = findViewById(R.id.timer2);
        // The start prompt stays until the first tick replaces the label with an empty string.
        timerLabelText.setText(R.string.start);
        speech = new SpeechHelper();
        speech.init(this);

        // Close goes through onBackPressed, so the exit flag is set and WarmUpAct is opened just
        // as with the system back action.
        findViewById(R.id.buttonClose)
            .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        findViewById(R.id.buttonMenu)
            .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The dialog is built with this activity and no reference is kept; it leaves
                    // paused unchanged, so a running countdown keeps going behind it.
                    new MenuDialog(WaEnt06.this);
                }
            });

        findViewById(R.id.buttonEditar)
            .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Edit sets only paused, so the countdown cancels on its next tick and onPause
                    // will not restart it on return.
                    paused = true;
                    startActivity(new Intent(getApplication(), UserSettingsActivity.class));
                }
            });



        // Assigned after some listeners are registered but before any of them can run, since
        // clicks and the timer only fire after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The info dialog also pauses the countdown, and closing it does not clear paused.
        findViewById(R.id.buttonInfo)
            .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    paused = true;
                    new InfoDialog(WaEnt06.this);
                }
            });

        // Continue is the only way to start the countdown and also resumes it after a pause from
        // remainingMillis. Pressing it while running replaces the running timer with a new one.
        findViewById(R.id.continuar)
            .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    startCountdown();
                }
            });

        findViewById(R.id.pausa)
            .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // "voz" defaults to true when the key is absent, so speech is on until the
                    // setting is turned off; startCountdown and onFinish read it with the same
                    // default, and "pito" also defaults to true.
                    if( preferences.getBoolean("voz", true)) {
                        String toSpeak = getResources()
                                .getString(R.string.sn_pause);
                        speech.speak(toSpeak);
                    }
                    // The flag alone does the pausing: the timer keeps running until its next tick
                    // sees it and cancels.
                    paused = true;
                }
            });


        // This class does not override onNewIntent, so the call hands the launching intent to the
        // inherited implementation.
        onNewIntent(getIntent());
    }

    // cuenta atrás previa; al terminar abre ActivityFrags
    private void startCountdown() {
        // Both flags must be cleared before the new timer starts, or its first tick would see a
        // stale flag and cancel it at once.
        paused = false;
        exiting = false;

        // Runs from remainingMillis with a 100 ms step. For example, with 7350 ms left the text
        // shows 7 and the progress is 73; a fresh start at 10000 gives progress 100.
        TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling here is how the pause button or an exit stops the timer; onPause and a
                // new start cancel it directly. remainingMillis keeps the value from the previous
                // tick, so a resume can repeat up to 100 ms.
                if (paused || exiting) {
                    cancel();
                } else {
                    // Integer division truncates, so the text shows 9 for anything from 9999 down
                    // to 9000, and 0 through the last second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerLabelText.setText("");
                    // Progress counts tenths of a second left, so it falls by about one on each
                    // 100 ms tick.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Keeps a paused or exited screen from playing the alert or opening ActivityFrags
                // if the finish arrives after a flag was set.
                if (paused || exiting) {
                    return;
                }
                // The alert uses the application context, so it does not depend on this activity,
                // which finishAffinity closes a few lines later.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Speaks title01, the first row's exercise name, rather than the start prompt.
                    String toSpeak = title01;
                    speech.speak(toSpeak);
                }
                // The last tick can leave the bar above zero, so it is emptied here before
                // leaving.
                progressBar.setProgress(0);

                Intent intent = new Intent(WaEnt06.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations turns off the transition between this screen and
                // ActivityFrags.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so back from ActivityFrags does not return to this screen.
                finishAffinity();
            }
        };

        // The old timer is cancelled before the new one is stored, so two timers never tick at
        // once, for example when continue is pressed twice.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();
        // The start prompt is spoken right after the timer starts, under the same "voz" setting as
        // the other speech.
        if (preferences.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.start2);
            speech.speak(toSpeak);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !exiting;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the restart so one onPause can trigger at most one automatic
        // resume.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // exiting is set before finishing so a running timer cancels itself on its next tick and
        // onFinish returns early instead of opening ActivityFrags.
        exiting = true;
        finish();
        // WarmUpAct is started explicitly after this activity finishes, so leaving always lands on
        // that screen.
        startActivity(new Intent(this, WarmUpAct.class));
    }

    /**
     * Builds and shows the dialog entirely in its constructor; callers keep no reference, so
     * creating it is the whole use.
     */
    public class InfoDialog {

        InfoDialog(Context context) {

            // The dialog is built on the context passed in, which every caller here gives as this
            // activity.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes it just as OK does.
            dialog.setCancelable(true);
            // The transparent window background lets only the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info);
            // Sizing and gravity are set after setContentView; full width, content height, bottom
            // gravity and the animation style together place the dialog along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ((TextView)dialog.findViewById(R.id.textRutina))
                .setText(headerTitleRes);
            ((TextView)dialog.findViewById(R.id.textDesc))
                    .setText(headerDescRes);
            ((TextView)dialog.findViewById(R.id.textTimeEx))
                    .setText(exerciseSeconds);
            ((TextView)dialog.findViewById(R.id.textTimeRest))
                    .setText(restSeconds);
            ((TextView)dialog.findViewById(R.id.textCoach))
                    .setText(coachStringRes);


            ((Button)dialog.findViewById(R.id.buttonOk))
                .setOnClickListener(new View.OnClickListener() {
                    // OK only dismisses the dialog; paused stays true, so the countdown needs
                    // continue to go on.
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            // Shown last, after every text view has been filled with the routine's header, times
            // and coach values.
            dialog.show();
        }
    }
}
