/*
 * Shows one day of a workout plan: it puts fifteen exercises' titles, descriptions, animation
 * references and video keys into shared static fields, lists them, and opens a detail screen for a
 * tapped row. A start button runs a 10-second lead-in countdown that ticks every 100 ms into a
 * seconds label and a progress bar and saves the time left in remainingMillis. When it ends, it
 * may beep and speak the first exercise's title, then moves to ActFrags and closes the task's
 * activities. Pause, detail, edit, info and exit actions set the paused or leaving flags, and each
 * tick checks them. startCountdown clears them, and onPause/onResume restart the countdown only if
 * it was running freely.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * One activity instance owns the timer and the flags, but the exercise data sits in static fields
 * that every instance shares, so each onCreate overwrites them.
 */
public class Dia03 extends AppCompatActivity {

    /**
     * Set by the pause button, the exercise rows and the edit and info buttons. Only
     * startCountdown clears it, so once the countdown is paused it stays stopped until start is
     * pressed again.
     */
    private boolean paused = false;
    /**
     * Null until the first start press. Each startCountdown replaces it, and onPause cancels it
     * without clearing the reference.
     */
    private TickCountdownTimer timer;
    /**
     * One-shot handoff from onPause to onResume. It is true only when a timer existed and neither
     * flag was set at the moment the screen was hidden.
     */
    private boolean resumeCountdown = false;
    private boolean leaving = false; // flag para saber si salimos de la actividad
    private TextView timerText;  // En segundos
    private TextView statusText; // Texto cabecera
    /**
     * Created and initialised in onCreate before any button can call speak on it.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Read for the "voz" (speech) and "pito" (beep) switches. Each read defaults to true when the
     * key has never been stored.
     */
    private SharedPreferences prefs;
    /**
     * startCountdown never resets this, so the time left carries over between pauses. Only a new
     * instance of the activity starts again from 10,000 ms.
     */
    private long remainingMillis = 10000L; // 10 segundos iniciales
    /**
     * Receives millisUntilFinished / 100 on each tick, so a full 10,000 ms lead-in maps to 100 and
     * the bar drains toward 0.
     */
    private ProgressBar progressBar;

    /**
     * Builds the whole screen in one pass: it sets the static plan and exercise fields, copies
     * them into the views, wires every click handler, and only then prepares the countdown views
     * and speech. Nothing runs until start is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locking to portrait avoids the activity being recreated on rotation, which would build a
        // new instance with remainingMillis back at 10,000 and the timer fields reset.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The default preferences file is shared with the rest of the app, so the switches read
        // here follow whatever the settings screen stores under the same keys.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // dayNumber is shown as text, while dayRes and the other *Res fields hold resource ids
        // that are resolved when passed to setText or setImageResource.
        dayNumber  = "3";
        dayRes = R.string.dia3;

        // These int ids are reused later by InfoDialog, which reads them from the static fields
        // rather than from this method.
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;

        planRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;

        ImageView img = findViewById(R.id.image);
        img.setImageResource(imageRes);

        TextView tituloT = findViewById(R.id.titulo);
        tituloT.setText(titleRes);

        TextView descT = findViewById(R.id.desc);
        descT.setText(descriptionRes);

        TextView text_dia = findViewById(R.id.textDia);
        text_dia.setText(dayNumber);

        // Both counts are kept as strings because they only go to setText. Every row shows
        // exerciseSeconds, and restSeconds appears only in the info dialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // The exercise number NN ties together titleNN, descNN, gifNN and videoNN with the views
        // textNN, gifNN, secsNN and layoutEjerNN. Reordering one group without the others shows
        // mismatched rows.
        title01 = getResources().getString(R.string.est_50);
        desc01 = getResources().getString(R.string.Desc_est_50);
        gif01 = ExerciseImages.exerciseImage50;
        // The video value is only passed on as an intent extra and is never used directly in this
        // class.
        video01 = EncodedKeys.encLowerN0;

        title02 = getResources().getString(R.string.est_51);
        desc02 = getResources().getString(R.string.Desc_est_51);
        gif02 = ExerciseImages.exerciseImage51;
        video02 = EncodedKeys.encLowerO0;

        title03 = getResources().getString(R.string.est_37);
        desc03 = getResources().getString(R.string.Desc_est_37);
        gif03 = ExerciseImages.exerciseImage37;
        video03 = EncodedKeys.encLowerA0;

        title04 = getResources().getString(R.string.est_38);
        desc04 = getResources().getString(R.string.Desc_est_38);
        gif04 = ExerciseImages.exerciseImage38;
        video04 = EncodedKeys.encLowerB0;

        title05 = getResources().getString(R.string.est_75);
        desc05 = getResources().getString(R.string.Desc_est_75);
        gif05 = ExerciseImages.exerciseImage75;
        video05 = EncodedKeys.encUpperM0;

        title06 = getResources().getString(R.string.est_76);
        desc06 = getResources().getString(R.string.Desc_est_76);
        gif06 = ExerciseImages.exerciseImage76;
        video06 = EncodedKeys.encUpperN0;

        title07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = ExerciseImages.exerciseImage06;
        video07 = EncodedKeys.encLowerV;

        title08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = ExerciseImages.exerciseImage07;
        video08 = EncodedKeys.encLowerW;

        title09 = getResources().getString(R.string.est_35);
        desc09 = getResources().getString(R.string.Desc_est_35);
        gif09 = ExerciseImages.exerciseImage35;
        video09 = EncodedKeys.encUpperY;

        title10 = getResources().getString(R.string.est_36);
        desc10 = getResources().getString(R.string.Desc_est_36);
        gif10 = ExerciseImages.exerciseImage36;
        video10 = EncodedKeys.encUpperZ;

        title11 = getResources().getString(R.string.est_40);
        desc11 = getResources().getString(R.string.Desc_est_40);
        gif11 = ExerciseImages.exerciseImage40;
        video11 = EncodedKeys.encLowerD0;

        title12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = ExerciseImages.exerciseImage63;
        video12 = EncodedKeys.encUpperA0;

        title13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gif13 = ExerciseImages.exerciseImage39;
        video13 = EncodedKeys.encLowerC0;

        title14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = ExerciseImages.exerciseImage14;
        video14 = EncodedKeys.encUpperD;

        title15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = ExerciseImages.exerciseImage30;
        video15 = EncodedKeys.encUpperT;


        // Titles are copied into the list once here. Later changes to the static fields do not
        // refresh these views.
        TextView tit01 = findViewById(R.id.text01);
        tit01.setText(title01);
        TextView tit02 = findViewById(R.id.text02);
        tit02.setText(title02);
        TextView tit03 = findViewById(R.id.text03);
        tit03.setText(title03);
        TextView tit04 = findViewById(R.id.text04);
        tit04.setText(title04);
        TextView tit05 = findViewById(R.id.text05);
        tit05.setText(title05);
        TextView tit06 = findViewById(R.id.text06);
        tit06.setText(title06);
        TextView tit07 = findViewById(R.id.text07);
        tit07.setText(title07);
        TextView tit08 = findViewById(R.id.text08);
        tit08.setText(title08);
        TextView tit09 = findViewById(R.id.text09);
        tit09.setText(title09);
        TextView tit10 = findViewById(R.id.text10);
        tit10.setText(title10);
        TextView tit11 = findViewById(R.id.text11);
        tit11.setText(title11);
        TextView tit12 = findViewById(R.id.text12);
        tit12.setText(title12);
        TextView tit13 = findViewById(R.id.text13);
        tit13.setText(title13);
        TextView tit14 = findViewById(R.id.text14);
        tit14.setText(title14);
        TextView tit15 = findViewById(R.id.text15);
        tit15.setText(title15);


        // Glide.with(this) ties each load to this activity's lifecycle, so loads still in progress
        // are dropped when the activity is destroyed.
        final GifImageView gif1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif1);
        final GifImageView gif2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif2);
        final GifImageView gif3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif3);
        final GifImageView gif4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif4);
        final GifImageView gif5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif5);
        final GifImageView gif6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif6);
        final GifImageView gif7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif7);
        final GifImageView gif8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif8);
        final GifImageView gif9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif9);
        final GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        final GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        final GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        final GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        final GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        final GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);


        // All fifteen rows show the same per-exercise duration. No row has its own length.
        TextView sec01 = findViewById(R.id.secs01);
        sec01.setText(exerciseSeconds);
        TextView sec02 = findViewById(R.id.secs02);
        sec02.setText(exerciseSeconds);
        TextView sec03 = findViewById(R.id.secs03);
        sec03.setText(exerciseSeconds);
        TextView sec04 = findViewById(R.id.secs04);
        sec04.setText(exerciseSeconds);
        TextView sec05 = findViewById(R.id.secs05);
        sec05.setText(exerciseSeconds);
        TextView sec06 = findViewById(R.id.secs06);
        sec06.setText(exerciseSeconds);
        TextView sec07 = findViewById(R.id.secs07);
        sec07.setText(exerciseSeconds);
        TextView sec08 = findViewById(R.id.secs08);
        sec08.setText(exerciseSeconds);
        TextView sec09 = findViewById(R.id.secs09);
        sec09.setText(exerciseSeconds);
        TextView sec10 = findViewById(R.id.secs10);
        sec10.setText(exerciseSeconds);
        TextView sec11 = findViewById(R.id.secs11);
        sec11.setText(exerciseSeconds);
        TextView sec12 = findViewById(R.id.secs12);
        sec12.setText(exerciseSeconds);
        TextView sec13 = findViewById(R.id.secs13);
        sec13.setText(exerciseSeconds);
        TextView sec14 = findViewById(R.id.secs14);
        sec14.setText(exerciseSeconds);
        TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(exerciseSeconds);


        // Each row layout is the tap target for its exercise. The fifteen handlers below differ
        // only in which numbered static fields they read.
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


        // Setting both flags before leaving stops a running countdown at its next tick and makes
        // onPause skip the automatic resume. After coming back, the countdown waits for start,
        // which continues from remainingMillis. Example: tap a row with 6,400 ms left, return,
        // press start, and the timer resumes at 6,400 ms showing 6.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                // The extras are read from the static fields at click time, so they reflect
                // whatever the latest onCreate stored.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title01);
                intent.putExtra("desc", Dia03.desc01);
                intent.putExtra("gif", Dia03.gif01);
                intent.putExtra("video", Dia03.video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title02);
                intent.putExtra("desc", Dia03.desc02);
                intent.putExtra("gif", Dia03.gif02);
                intent.putExtra("video", Dia03.video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title03);
                intent.putExtra("desc", Dia03.desc03);
                intent.putExtra("gif", Dia03.gif03);
                intent.putExtra("video", Dia03.video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title04);
                intent.putExtra("desc", Dia03.desc04);
                intent.putExtra("gif", Dia03.gif04);
                intent.putExtra("video", Dia03.video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title05);
                intent.putExtra("desc", Dia03.desc05);
                intent.putExtra("gif", Dia03.gif05);
                intent.putExtra("video", Dia03.video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title06);
                intent.putExtra("desc", Dia03.desc06);
                intent.putExtra("gif", Dia03.gif06);
                intent.putExtra("video", Dia03.video06);
                startActivity(intent);


            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title07);
                intent.putExtra("desc", Dia03.desc07);
                intent.putExtra("gif", Dia03.gif07);
                intent.putExtra("video", Dia03.video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title08);
                intent.putExtra("desc", Dia03.desc08);
                intent.putExtra("gif", Dia03.gif08);
                intent.putExtra("video", Dia03.video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title09);
                intent.putExtra("desc", Dia03.desc09);
                intent.putExtra("gif", Dia03.gif09);
                intent.putExtra("video", Dia03.video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title10);
                intent.putExtra("desc", Dia03.desc10);
                intent.putExtra("gif", Dia03.gif10);
                intent.putExtra("video", Dia03.video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title11);
                intent.putExtra("desc", Dia03.desc11);
                intent.putExtra("gif", Dia03.gif11);
                intent.putExtra("video", Dia03.video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title12);
                intent.putExtra("desc", Dia03.desc12);
                intent.putExtra("gif", Dia03.gif12);
                intent.putExtra("video", Dia03.video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title13);
                intent.putExtra("desc", Dia03.desc13);
                intent.putExtra("gif", Dia03.gif13);
                intent.putExtra("video", Dia03.video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title14);
                intent.putExtra("desc", Dia03.desc14);
                intent.putExtra("gif", Dia03.gif14);
                intent.putExtra("video", Dia03.video14);
                startActivity(intent);
            }
        });

        // Same pattern as the rows above. Only the last exercise's fields are sent.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true; // ✅ Marcar que salimos manualmente

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia03.title15);
                intent.putExtra("desc", Dia03.desc15);
                intent.putExtra("gif", Dia03.gif15);
                intent.putExtra("video", Dia03.video15);
                startActivity(intent);
            }
        });

        // The countdown views are looked up after the list is built, but before any click can
        // reach startCountdown, which needs them.
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it fills and drains from the opposite end to
        // the default.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer); // En segundos
        statusText = findViewById(R.id.timer2); // Texto cabecera
        // This prompt stays visible until the first tick replaces it with an empty string.
        statusText.setText(R.string.start);
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        // Routes the close icon through onBackPressed, so it uses the same exit path as the system
        // back button.
        ImageView boton_Salir = findViewById(R.id.buttonClose);
        boton_Salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opening the menu sets neither flag, so a running countdown keeps going behind it.
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MenuDialog(Dia03.this);
            }
        });

        // Only paused is set, not leaving. onPause therefore sees paused and does not restart the
        // countdown when this screen returns.
        ImageView editButton = findViewById(R.id.buttonEditar);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The dialog does not restart the countdown when it is dismissed, so start has to be
        // pressed to continue.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                new Dia03.InfoDialog(Dia03.this);
            }
        });

        // Each press restarts from remainingMillis. Pressing it while the countdown runs cancels
        // the old timer and starts a new one from the last saved tick.
        ImageView buttonRestart = findViewById(R.id.continuar);
        buttonRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCountdown();
            }
        });

        // Pausing only sets the flag. The running timer cancels itself at its next tick, and
        // remainingMillis keeps the value from the last tick it handled.
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken notice depends on the "voz" switch, but the pause itself happens
                // either way.
                if (prefs.getBoolean("voz", true)) {
                    String firstContent = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(firstContent);
                }
                paused = true;
            }
        });

        // This class does not override onNewIntent, so the launch intent is passed to the
        // inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Arranca la cuenta atrás a partir del valor de remainingMillis.
     */
    private void startCountdown() {
        // Clearing both flags first lets a timer started after a pause, a detail visit or onResume
        // run its ticks instead of cancelling at once.
        paused = false;
        leaving = false; // en caso de regreso a la página

        // A new timer is created on every press of the restart button, and the earlier instance is
        // cancelled first, so only one timer writes the text, the progress bar and remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from the saved time in 100 ms steps, so the label, the bar and
        // remainingMillis refresh about ten times per second.
        timer = new TickCountdownTimer(remainingMillis, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Setting the paused or leaving flag does not stop the timer directly. Each tick
                // checks the flags and cancels itself, so a pause takes effect within about
                // 100 ms, at the next tick.
                if (paused || leaving) {
                    // En caso de pausa o salida, cancelamos este Timer
                    cancel();
                    return;
                }
                // Actualizar texto en segundos
                timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                // The first tick clears the start prompt, and later ticks keep it empty.
                statusText.setText("");
                // Example: with 7,350 ms left, the label shows 7 (integer division by 1000) and
                // the progress is 73. Below 1,000 ms the label reads 0.
                int progressPercentage = (int) (millisUntilFinished / 100L);
                progressBar.setProgress(progressPercentage);
                // Saving the time on every tick is what lets a paused or backgrounded countdown
                // resume where it stopped instead of at 10 seconds.
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // If a flag was set after the last tick, the end actions are skipped and the user
                // stays on this screen.
                if (paused || leaving) {
                    return;
                }
                // A beep and the spoken title can both play. Each has its own switch, and each
                // defaults to on.
                if (prefs.getBoolean("pito", true)) {
                    // Reproducir pitido
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Reproducir titulo
                    String title = Dia03.title01;
                    speechHelper.speak(title);
                }
                // Empties the bar explicitly, because the last tick can leave it at a small value
                // rather than 0.
                progressBar.setProgress(0);
                // Lanzar la siguiente actividad
                Intent intent = new Intent(Dia03.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to ActFrags without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from ActFrags does not return here.
                finishAffinity();
            }
        };
        timer.start();

        // The go announcement plays on every start, including the automatic restart from onResume.
        if (prefs.getBoolean("voz", true)) {
            String go = getResources().getString(R.string.start2);
            speechHelper.speak(go);
        }
    }

    /**
     * Setting leaving also makes onPause, which runs as the activity finishes, skip scheduling a
     * resume.
     */
    @Override
    public void onBackPressed() {
        // basta con marcar leaving = true; el timer verá el flag durante el próximo tick
        leaving = true;
        // Cerramos esta actividad
        finish();
        // Volvemos a la actividad (Planes)
        startActivity(new Intent(this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // The reference is kept after cancelling, so a later start press still cancels this
        // instance before creating a new one.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts the countdown only when onPause recorded that it was running freely. A countdown
     * that was paused or left through a row stays stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting, so a later onResume without another onPause does not
            // start a second countdown.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Builds and shows the plan's info sheet entirely from its constructor, and the created object
     * is not kept. The values come from the static fields set in onCreate.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // This must run after setContentView. It makes the sheet span the full width and only
            // as tall as its content.
            dialog.getWindow().setLayout(
                    android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT
            );
            // Combined with bottom gravity, the sheet appears attached to the bottom edge and uses
            // the animation style for showing and hiding.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView text_dia = dialog.findViewById(R.id.textDia);
            text_dia.setText(Dia03.dayNumber);

            TextView text_planes = dialog.findViewById(R.id.textPlanes);
            // planRes, titleRes, descriptionRes and coachRes are resource ids, so setText(int)
            // looks up their strings. The two duration fields are plain strings.
            text_planes.setText(Dia03.planRes);

            TextView text_rutina = dialog.findViewById(R.id.textRutina);
            text_rutina.setText(Dia03.titleRes);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia03.descriptionRes);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(Dia03.exerciseSeconds);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia03.restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia03.coachRes);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the sheet. The paused flag set by the info button
                    // stays on.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * These are public static so other classes can read them. They hold the values from the most
     * recent onCreate of any instance and are null before the first one.
     */
    public static String gif01, title01, video01;
    public static String gif02, title02, video02;
    public static String gif03, title03, video03;
    public static String gif04, title04, video04;
    public static String gif05, title05, video05;
    public static String gif06, title06, video06;
    public static String gif07, title07, video07;
    public static String gif08, title08, video08;
    public static String gif09, title09, video09;
    public static String gif10, title10, video10;
    public static String gif11, title11, video11;
    public static String gif12, title12, video12;
    public static String gif13, title13, video13;
    public static String gif14, title14, video14;
    public static String gif15, title15, video15;
    /**
     * The three counts are strings only because they go to setText as-is.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;

    /**
     * These ints are Android resource ids, not numbers to display. Passing one to a
     * setText(CharSequence) overload would not resolve it.
     */
    public static int titleRes, descriptionRes, coachRes;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * imageRes sets the header image and planRes fills the info dialog's plan line.
     */
    public static int dayRes, planRes, imageRes;

}
