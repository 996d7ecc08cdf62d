/*
 * Shows day 18 of a stretching plan as a list of fifteen exercises and runs a ten-second countdown
 * before handing off to the workout screen ActFrags. onCreate fills public static fields with the
 * day's labels, timings and each exercise's title, description, image and video values, binds them
 * to the layout, and sets each row to open DetailActCls with those four values as extras. The
 * countdown first starts only from the continue button. After that, startCountdown, onPause,
 * onResume and the click handlers coordinate through the paused and stopped flags and
 * remainingMillis. A screen hidden by the system resumes where it left off, while an explicit
 * pause, stop or navigation needs another press of continue. InfoDialog reads the same static
 * fields to summarize the day.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

/** @noinspection ALL*/
public class Dia18 extends AppCompatActivity {
    /**
     * The one live countdown. It stays null until continue is first pressed; startCountdown
     * replaces it and onPause cancels it, but nothing sets it back to null.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a timer exists and neither flag is set, and consumed once in
     * onResume, so each pause gives at most one automatic restart.
     */
    private boolean resumeCountdown = false;

    /**
     * These are public static, so their values live at class level and are overwritten by every
     * onCreate. All three are strings because they go straight into setText. exerciseSeconds fills
     * every row's seconds label, while restSeconds appears only in InfoDialog.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;
    /**
     * These hold string and drawable resource IDs rather than text, so each one goes through the
     * int overload of setText or through setImageResource, which looks the resource up.
     */
    public static int routineRes, descRes, coachRes, dayRes, imageRes, plansRes;
    /**
     * Fifteen groups of title, description, image and video. Each number matches the text, gif,
     * secs and layoutEjer view of the same number in the layout.
     */
    public static String title01, desc01, gif01, video01, title02, desc02, gif02, video02, title03, desc03, gif03, video03, title04, desc04, gif04,
            video04, title05, desc05, gif05, video05, title06, desc06, gif06, video06, title07, desc07, gif07, video07, title08, desc08,
            gif08, video08, title09, desc09, gif09, video09, title10, desc10, gif10, video10, title11, desc11, gif11, video11, title12, desc12, gif12,
            video12, title13, desc13, gif13, video13, title14, desc14, gif14, video14, title15, desc15, gif15, video15;
    /**
     * Shows the whole seconds left, using integer division, so 9950 ms reads as 9.
     */
    private TextView timerText;
    private TextView statusText;
    /**
     * Each tick sets it to millisUntilFinished / 100, so with the default 10000 ms it counts from
     * 100 down toward 0. It is drawn rotated by 180 degrees.
     */
    private ProgressBar progressBar;
    /**
     * Created and initialized in onCreate. It speaks the pause, start and first-exercise
     * announcements whenever the voz preference is on.
     */
    private SpeechHelper voiceSpeaker = null;
    /**
     * paused and stopped are read by the running countdown's tick. Setting either one makes
     * the timer cancel itself on its next tick. startCountdown clears both.
     */
    private SharedPreferences preferences; private boolean paused = false, stopped = false;

    /**
     * Milliseconds left. Every tick updates it and every startCountdown uses it as the new length,
     * which is how progress carries across pauses. It is not saved in the Bundle, so a newly
     * created instance starts again from 10000.
     */
    private long remainingMillis = 10000; // Duración inicial de 10 segundos

    /** @noinspection NullableProblems*/
    @Override
    public void onBackPressed() {
        // stopped is set before finish. A running timer then cancels itself on its next tick,
        // onPause records no resume, and onFinish cannot open ActFrags. Only then is Plan2Est
        // started.
        stopped = true; finish(); startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        // Cancelling here leaves paused and stopped untouched, so onResume can restart from the
        // remainingMillis the last tick stored. Example: if the screen is hidden at 6400 ms, the
        // countdown restarts at 6400 ms and shows 6.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts only a countdown that onPause interrupted. A countdown that was never started, or
     * one the user paused or left through a row or the settings button, waits for the continue
     * button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting, so a later onResume without a new pause does not start
            // another run.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Builds the whole screen in one pass. Nothing here starts the countdown; the listeners wired
     * below only run after this method returns, by which time preferences and voiceSpeaker are
     * assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fijar la orientación a vertical por código
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Every findViewById below depends on this layout having been set first; without it they
        // would find no views.
        setContentView(R.layout.activity_clase_est_planes);

        // Asignación de nombres de rutina, etc...

        dayNumber = "18"; dayRes = R.string.dia18; routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain; descRes = R.string.Desc_estiramientoa;
        // plansRes is shown only in InfoDialog and imageRes only in the header image. dayNumber is
        // a plain string and is shown as is.
        plansRes = R.string.est_plans_02; imageRes = R.drawable.est_plans_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);

        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Segundos de ejercicio y de descanso
        exerciseSeconds = "30"; restSeconds = "15";

        // Titles and descriptions are resolved to text here rather than kept as IDs, because they
        // travel as Intent string extras and title01 is also spoken by voiceSpeaker.
        title01 = this.getResources().getString(R.string.est_10);
        desc01 = this.getResources().getString(R.string.Desc_est_10);
        // gif values go to Glide below and into the gif extra. video values come from EncodedKeys
        // and are only passed on, as the video extra.
        gif01 = ExerciseImages.exerciseImage10;
        video01 = EncodedKeys.encLowerZ;

        title02 = this.getResources().getString(R.string.est_11);
        desc02 = this.getResources().getString(R.string.Desc_est_11);
        gif02 = ExerciseImages.exerciseImage11;
        video02 = EncodedKeys.encUpperA;

        title03 = this.getResources().getString(R.string.est_19);
        desc03 = this.getResources().getString(R.string.Desc_est_19);
        gif03 = ExerciseImages.exerciseImage19;
        video03 = EncodedKeys.encUpperI;

        title04 = this.getResources().getString(R.string.est_20);
        desc04 = this.getResources().getString(R.string.Desc_est_20);
        gif04 = ExerciseImages.exerciseImage20;
        video04 = EncodedKeys.encUpperJ;

        title05 = this.getResources().getString(R.string.est_30);
        desc05 = this.getResources().getString(R.string.Desc_est_30);
        gif05 = ExerciseImages.exerciseImage30;
        video05 = EncodedKeys.encUpperT;

        title06 = this.getResources().getString(R.string.est_39);
        desc06 = this.getResources().getString(R.string.Desc_est_39);
        gif06 = ExerciseImages.exerciseImage39;
        video06 = EncodedKeys.encLowerC0;

        title07 = this.getResources().getString(R.string.est_40);
        desc07 = this.getResources().getString(R.string.Desc_est_40);
        gif07 = ExerciseImages.exerciseImage40;
        video07 = EncodedKeys.encLowerD0;

        title08 = this.getResources().getString(R.string.est_67);
        desc08 = this.getResources().getString(R.string.Desc_est_67);
        gif08 = ExerciseImages.exerciseImage67;
        video08 = EncodedKeys.encUpperE0;

        title09 = this.getResources().getString(R.string.est_68);
        desc09 = this.getResources().getString(R.string.Desc_est_68);
        gif09 = ExerciseImages.exerciseImage68;
        video09 = EncodedKeys.encUpperF0;

        // Slots 10 to 15 reuse the resources of slots 1 to 6 in the same order, so the list
        // repeats its first six exercises.
        title10 = this.getResources().getString(R.string.est_10);
        desc10 = this.getResources().getString(R.string.Desc_est_10);
        gif10 = ExerciseImages.exerciseImage10;
        video10 = EncodedKeys.encLowerZ;

        title11 = this.getResources().getString(R.string.est_11);
        desc11 = this.getResources().getString(R.string.Desc_est_11);
        gif11 = ExerciseImages.exerciseImage11;
        video11 = EncodedKeys.encUpperA;

        title12 = this.getResources().getString(R.string.est_19);
        desc12 = this.getResources().getString(R.string.Desc_est_19);
        gif12 = ExerciseImages.exerciseImage19;
        video12 = EncodedKeys.encUpperI;

        title13 = this.getResources().getString(R.string.est_20);
        desc13 = this.getResources().getString(R.string.Desc_est_20);
        gif13 = ExerciseImages.exerciseImage20;
        video13 = EncodedKeys.encUpperJ;

        title14 = this.getResources().getString(R.string.est_30);
        desc14 = this.getResources().getString(R.string.Desc_est_30);
        gif14 = ExerciseImages.exerciseImage30;
        video14 = EncodedKeys.encUpperT;

        title15 = this.getResources().getString(R.string.est_39);
        desc15 = this.getResources().getString(R.string.Desc_est_39);
        gif15 = ExerciseImages.exerciseImage39;
        video15 = EncodedKeys.encLowerC0;

        // Cargar los títulos de los ejercicios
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

        // Cargar las imágenes GIF para cada ejercicio
        GifImageView idGifImageView1 = findViewById(R.id.gif01); Glide.with(this)
                .load(gif01).into(idGifImageView1);
        // Glide.with(this) ties each load to this activity's lifecycle, so a load still pending
        // when the activity is destroyed is dropped instead of writing into a dead view.
        GifImageView idGifImageView2 = findViewById(R.id.gif02); Glide.with(this)
                .load(gif02).into(idGifImageView2);
        GifImageView idGifImageView3 = findViewById(R.id.gif03); Glide.with(this)
                .load(gif03).into(idGifImageView3);
        GifImageView idGifImageView4 = findViewById(R.id.gif04); Glide.with(this)
                .load(gif04).into(idGifImageView4);
        GifImageView idGifImageView5 = findViewById(R.id.gif05); Glide.with(this)
                .load(gif05).into(idGifImageView5);
        GifImageView idGifImageView6 = findViewById(R.id.gif06); Glide.with(this)
                .load(gif06).into(idGifImageView6);
        GifImageView idGifImageView7 = findViewById(R.id.gif07); Glide.with(this)
                .load(gif07).into(idGifImageView7);
        GifImageView idGifImageView8 = findViewById(R.id.gif08); Glide.with(this)
                .load(gif08).into(idGifImageView8);
        GifImageView idGifImageView9 = findViewById(R.id.gif09); Glide.with(this)
                .load(gif09).into(idGifImageView9);
        GifImageView idGifImageView10 = findViewById(R.id.gif10); Glide.with(this)
                .load(gif10).into(idGifImageView10);
        GifImageView idGifImageView11 = findViewById(R.id.gif11); Glide.with(this)
                .load(gif11).into(idGifImageView11);
        GifImageView idGifImageView12 = findViewById(R.id.gif12); Glide.with(this)
                .load(gif12).into(idGifImageView12);
        GifImageView idGifImageView13 = findViewById(R.id.gif13); Glide.with(this)
                .load(gif13).into(idGifImageView13);
        GifImageView idGifImageView14 = findViewById(R.id.gif14); Glide.with(this)
                .load(gif14).into(idGifImageView14);
        GifImageView idGifImageView15 = findViewById(R.id.gif15); Glide.with(this)
                .load(gif15).into(idGifImageView15);

        // Cargar los segundos de los ejercicios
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

        // Obtener referencias a los LinearLayouts
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row is the click target for its exercise and maps one to one to the title, desc,
        // gif and video slots of the same number.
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

        // Manejar clics en los LinearLayouts para ejecutar cada ejercicio
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving. The next tick then cancels the countdown and
                // onPause leaves resumeCountdown false, so on return the timer text stays frozen
                // until continue is pressed.
                paused = true; stopped = true;
                // The extras use the keys titulo, desc, gif and video; whatever reads this Intent
                // has to use the same keys.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01); intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01); intent.putExtra("video", video01); startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02); intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02); intent.putExtra("video", video02); startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03); intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03); intent.putExtra("video", video03); startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04); intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04); intent.putExtra("video", video04); startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05); intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05); intent.putExtra("video", video05); startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06); intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06); intent.putExtra("video", video06); startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07); intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07); intent.putExtra("video", video07); startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08); intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08); intent.putExtra("video", video08); startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09); intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09); intent.putExtra("video", video09); startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10); intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10); intent.putExtra("video", video10); startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11); intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11); intent.putExtra("video", video11); startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12); intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12); intent.putExtra("video", video12); startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13); intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13); intent.putExtra("video", video13); startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14); intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14); intent.putExtra("video", video14); startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15); intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15); intent.putExtra("video", video15); startActivity(intent);
            }
        });

        // Inicializar el ProgressBar y el TextView del temporizador
        progressBar = findViewById(R.id.progressBar); progressBar.setRotation(180);
        // Both labels keep their layout text until the first tick. statusText starts with the
        // start prompt, which the first tick clears.
        timerText = findViewById(R.id.timer); statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start);

        // Inicializar SpeechHelper
        voiceSpeaker = new SpeechHelper(); voiceSpeaker.init(this);

        // Goes through onBackPressed, so the close button and the system back key share the same
        // stop-and-leave path.
        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });

        // The menu button sets neither flag, so a countdown that is running is not stopped by this
        // click itself.
        ImageView btnOptions = findViewById(R.id.buttonMenu);
        btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { new MenuDialog(Dia18.this); }
        });

        ImageView btnWeb = findViewById(R.id.buttonEditar);
        btnWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set. The tick cancels the countdown and onPause then records no
                // resume, so after returning from UserSettingsActivity the countdown waits for
                // continue and resumes from the stored remainingMillis.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class); startActivity(intent);
            }
        });

        // Obtener SharedPreferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Info
        ImageView bInfo = findViewById(R.id.buttonInfo); bInfo.setOnClickListener(new View.OnClickListener() {
            // paused is set because showing a dialog does not pause the activity; without it the
            // countdown would keep running underneath. Dismissing the dialog does not restart it.
            @Override public void onClick(View v) { paused = true; new InfoDialog(Dia18.this); }
        });

        // Continuar
        ImageView continueButton = findViewById(R.id.continuar);
        // Each press starts again from remainingMillis. A press during a run cancels the old timer
        // inside startCountdown, so the time left is kept rather than reset, and start2 is spoken
        // again.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startCountdown(); }
        });

        // Pausa
        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement plays whenever voz is true or missing, even if no
                // countdown is running at that moment.
                if (preferences.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause); voiceSpeaker.speak(sound);
                }
                // Only a flag: the timer keeps its own schedule until its next tick sees it.
                // paused stays true until startCountdown clears it.
                paused=true;
            }
        });

        // Procesar el Intent para obtener parámetros
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the pre-workout countdown from remainingMillis, so a resume continues
     * where the last pause left off instead of restarting at 10 seconds. Each call creates a new
     * timer and cancels an earlier one that is still running, so only one writes to the views.
     */
    private void startCountdown() {
        // Both flags are cleared first; otherwise the new timer's first tick would see a flag left
        // over from a pause and cancel itself at once.
        paused = false; stopped = false;
        // Cancelling the earlier timer also keeps two timers from reaching onFinish and opening
        // ActFrags twice.
        if (timer != null) {
            timer.cancel();
        }
        // The second argument is the tick interval in milliseconds, and the length is whatever
        // remainingMillis holds now.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and stop only set the flags, so every tick checks the flags and cancels
                // itself. Because the check runs
                // on each 100 ms tick, a pause takes effect within about one tick. The last value
                // saved in remainingMillis is kept for the next startCountdown.
                if (paused || stopped) {
                    this.cancel(); return;
                }
                // Actualizar el TextView con los segundos restantes
                timerText.setText(String.valueOf(millisUntilFinished / 1000)); statusText.setText("");
                // Worked number: at 7350 ms left, the bar gets 73 and the label above shows 7,
                // since both use integer division.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress); remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // Covers a flag set after the last tick. In that case the screen the user paused
                // or left never opens the workout.
                if (paused || stopped) {
                    return;
                }
                // The alert sound and the spoken first title each follow their own preference, and
                // each is on when its preference is missing.
                if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getApplicationContext());
                if (preferences.getBoolean("voz", true)) voiceSpeaker.speak(title01);
                progressBar.setProgress(0);
                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // closes this activity together with the ones below it in the task that share its
                // affinity, so pressing back in ActFrags does not return here.
                Intent intent = new Intent(Dia18.this, ActFrags.class); startActivity(intent);
                overridePendingTransition(0, 0); finishAffinity();
            }
        };
        timer.start();
        // start2 is spoken at every start or resume while voz is on.
        if (preferences.getBoolean("voz", true)) {
            String sound = getResources().getString(R.string.start2); voiceSpeaker.speak(sound);
        }
    }

    /**
     * All its work happens in the constructor, which builds, fills and shows the dialog, so
     * creating an instance is enough to display it.
     */
    public class InfoDialog {
        /**
         * The labels come from the static fields set in onCreate. The int fields go through
         * setText(int) as resource IDs, while dayNumber and the two second counts are set as text.
         */
        InfoDialog(Context context) {
            // Local and final, so the OK listener can dismiss it.
            final Dialog dialog = new Dialog(context);
            // No title bar and a transparent window background leave only the layout's own drawing
            // visible, and setCancelable(true) lets the back key close it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); dialog.setCancelable(true); dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Ajustar el tamaño del diálogo para que cubra todo el ancho y una parte del alto de la pantalla
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style and bottom gravity are set on the window before show, so the
            // dialog appears at the bottom edge, full width and only as tall as its content.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; dialog.getWindow()
                    .setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog; the countdown stays paused until continue
                    // is pressed.
                    dialog.dismiss();
                }
            });
            // show comes last, after every label is filled and the OK listener is attached.
            dialog.show();
        }
    }
}
