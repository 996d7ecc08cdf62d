/*
 * Shows one day of a workout plan as a list of fifteen exercise rows with a start countdown, and
 * opens the exercise sequence when that countdown ends. onCreate fills public static fields with
 * the day's texts, image sources and video keys, shows them in the rows and wires every button.
 * The fields are rewritten on each onCreate. The countdown lives in startCountdown and is
 * controlled by three flags: paused and leaving make it stop on its next tick, and resumeCountdown
 * carries a running countdown across onPause and onResume. remainingMillis holds the time left, so
 * a stopped countdown starts again from where it stopped instead of from the beginning.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia21 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView timerText, timerLabel;
    /**
     * Default shared preferences, read for the "voz" switch (spoken cues) and the "pito" switch
     * (alert sound). A missing key counts as on. Each use reads the value again, with no cached
     * copy.
     */
    private SharedPreferences prefs;
    /**
     * Text-to-speech helper created and initialised in onCreate; every spoken cue in this class
     * goes through this one instance.
     */
    private SpeechHelper speech = null;
    /**
     * Set by the pause, info, settings and exercise-row clicks and checked by onTick, onFinish and
     * onPause. Only startCountdown clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * True only between an onPause that interrupted a running countdown and the next onResume,
     * which consumes it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user goes back or opens an exercise detail. Like paused, it makes the countdown
     * stop, and it also keeps onPause from scheduling a resume. Only startCountdown clears it.
     */
    private boolean leaving = false;
    /**
     * Time left on the start countdown, 10 s at first. onTick keeps it current, so a stopped
     * countdown restarts from the last shown value, for example 6300 ms after a pause at that
     * point.
     */
    private long remainingMillis = 10000;

    /**
     * Titles of the fifteen exercise rows, one per row, filled in onCreate. Rows 10 to 15 repeat
     * the exercises of rows 1 to 6.
     */
    public static String  title1, title2, title3, title4, title5, title6, title7, title8, title9, title10, title11, title12, title13, title14, title15;
    /**
     * Image sources that Glide loads into each row; they are also sent to the detail screen as the
     * "gif" extra.
     */
    public static String  gif1, gif2, gif3, gif4, gif5, gif6, gif7, gif8, gif9, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String  desc1, desc2, desc3, desc4, desc5, desc6, desc7, desc8, desc9, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Video keys taken from EncodedKeys and passed unchanged to the detail screen as the "video"
     * extra.
     */
    public static String  video1, video2, video3, video4, video5, video6, video7, video8, video9, video10, video11, video12, video13, video14, video15;
    /**
     * Kept as strings so they can go straight into TextViews. exerciseSeconds and restSeconds are
     * only displayed in this class; the countdown length comes from remainingMillis.
     */
    public static String  dayNumber, exerciseSeconds, restSeconds;
    /**
     * String and drawable resource ids for the day header. InfoDialog reads the same fields again
     * when it opens.
     */
    public static int titleRes, descRes, imageRes, planRes, coachRes, dayNameRes;

    /**
     * Setting leaving before finish does two things: the onPause that follows stores
     * resumeCountdown as false, and a running countdown cancels itself on its next tick or returns
     * early in onFinish. Either way it cannot open the exercise sequence after the user has gone
     * back to the plan overview.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(Dia21.this, Plan2Est.class);
        startActivity(intent);
    }

    /**
     * Decides about resuming before it cancels. Only a countdown that exists and was interrupted
     * by the screen going away, not by a pause click or by navigation, is marked for restart.
     * Pressing Home mid-countdown gives true; opening an exercise row gives false, because that
     * click set paused and leaving.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            // The timer is cancelled even when a resume is planned, because startCountdown builds
            // a fresh timer from remainingMillis on return.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting, so a later onResume with no new onPause does not start
            // the countdown again. The restart also speaks the start cue again.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Does all setup in one pass: header, exercise rows, row clicks, countdown views, speech,
     * preferences and buttons. The countdown is not started here. It starts only from the continue
     * button, or from onResume after a run that onPause interrupted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        //Set the "diaNombre" (nº of day), "titulo" (title) and "descRes" (description of day) of de Workout.
        dayNumber = "21";
        // Header values go into static fields as well as the views, so the info dialog can show
        // them later.
        dayNameRes = R.string.dia21;
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);
        ((TextView)findViewById(R.id.titulo)).setText(titleRes);
        ((TextView)findViewById(R.id.desc)).setText(descRes);
        ((TextView)findViewById(R.id.textDia)).setText(dayNumber);

        //Set the duration (in seconds) of each exercise AND rest in this day Workout.
        exerciseSeconds = "30";
        // 30 and 15 seconds, shown in every row's seconds field and in the info dialog.
        restSeconds = "15";

        //Set the "title", "description", "GIF" and "video" of each exercise of this day
        title1 = getResources().getString(R.string.est_06);
        desc1 = getResources().getString(R.string.Desc_est_06);
        gif1 = ExerciseImages.exerciseImage06;
        video1 = EncodedKeys.encLowerV;

        title2 = getResources().getString(R.string.est_30);
        desc2 = getResources().getString(R.string.Desc_est_30);
        gif2 = ExerciseImages.exerciseImage30;
        video2 = EncodedKeys.encUpperT;

        title3 = getResources().getString(R.string.est_39);
        desc3 = getResources().getString(R.string.Desc_est_39);
        gif3 = ExerciseImages.exerciseImage39;
        video3 = EncodedKeys.encLowerC0;

        title4 = getResources().getString(R.string.est_40);
        desc4 = getResources().getString(R.string.Desc_est_40);
        gif4 = ExerciseImages.exerciseImage40;
        video4 = EncodedKeys.encLowerD0;

        title5 = getResources().getString(R.string.est_41);
        desc5 = getResources().getString(R.string.Desc_est_41);
        gif5 = ExerciseImages.exerciseImage41;
        video5 = EncodedKeys.encLowerE0;

        title6 = getResources().getString(R.string.est_42);
        desc6 = getResources().getString(R.string.Desc_est_42);
        gif6 = ExerciseImages.exerciseImage42;
        video6 = EncodedKeys.encLowerF0;

        title7 = getResources().getString(R.string.est_14);
        desc7 = getResources().getString(R.string.Desc_est_14);
        gif7 = ExerciseImages.exerciseImage14;
        video7 = EncodedKeys.encUpperD;

        title8 = getResources().getString(R.string.est_65);
        desc8 = getResources().getString(R.string.Desc_est_65);
        gif8 = ExerciseImages.exerciseImage65;
        video8 = EncodedKeys.encUpperC0;

        title9 = getResources().getString(R.string.est_66);
        desc9 = getResources().getString(R.string.Desc_est_66);
        gif9 = ExerciseImages.exerciseImage66;
        video9 = EncodedKeys.encUpperD0;

        // Rows 10 to 15 reuse the six exercises of rows 1 to 6 in the same order. The list shows
        // that block twice, with exercises 7 to 9 in between.
        title10 = getResources().getString(R.string.est_06);
        desc10 = getResources().getString(R.string.Desc_est_06);
        gif10 = ExerciseImages.exerciseImage06;
        video10 = EncodedKeys.encLowerV;

        title11 = getResources().getString(R.string.est_30);
        desc11 = getResources().getString(R.string.Desc_est_30);
        gif11 = ExerciseImages.exerciseImage30;
        video11 = EncodedKeys.encUpperT;

        title12 = getResources().getString(R.string.est_39);
        desc12 = getResources().getString(R.string.Desc_est_39);
        gif12 = ExerciseImages.exerciseImage39;
        video12 = EncodedKeys.encLowerC0;

        title13 = getResources().getString(R.string.est_40);
        desc13 = getResources().getString(R.string.Desc_est_40);
        gif13 = ExerciseImages.exerciseImage40;
        video13 = EncodedKeys.encLowerD0;

        title14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = ExerciseImages.exerciseImage41;
        video14 = EncodedKeys.encLowerE0;

        title15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = ExerciseImages.exerciseImage42;
        video15 = EncodedKeys.encLowerF0;

        //Set the titles of each exercises into the "title" field of each LinearLayout
        ((TextView)findViewById(R.id.text01)).setText(title1);
        ((TextView)findViewById(R.id.text02)).setText(title2);
        ((TextView)findViewById(R.id.text03)).setText(title3);
        ((TextView)findViewById(R.id.text04)).setText(title4);
        ((TextView)findViewById(R.id.text05)).setText(title5);
        ((TextView)findViewById(R.id.text06)).setText(title6);
        ((TextView)findViewById(R.id.text07)).setText(title7);
        ((TextView)findViewById(R.id.text08)).setText(title8);
        ((TextView)findViewById(R.id.text09)).setText(title9);
        ((TextView)findViewById(R.id.text10)).setText(title10);
        ((TextView)findViewById(R.id.text11)).setText(title11);
        ((TextView)findViewById(R.id.text12)).setText(title12);
        ((TextView)findViewById(R.id.text13)).setText(title13);
        ((TextView)findViewById(R.id.text14)).setText(title14);
        ((TextView)findViewById(R.id.text15)).setText(title15);

        //Set the gifs of each exercises into the "GIF field" of each LinearLayout
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each row's image source in the background into its GifImageView and ties the
        // request to this activity's lifecycle.
        Glide.with(this).load(gif1).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif2).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif3).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif4).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif5).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif6).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif7).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif8).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif9).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        //Set the counter seconds of each exercises into the "Secs field" of each LinearLayout
        ((TextView)findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs15)).setText(exerciseSeconds);

        //Add the click event to the exercise LinearLayout´s
        LinearLayout ejer01Layout=findViewById(R.id.layoutEjer01);
        // Every id looked up here must exist in activity_clase_est_planes. A missing one makes
        // findViewById return null, and the setOnClickListener call below would throw.
        LinearLayout ejer02Layout=findViewById(R.id.layoutEjer02);
        LinearLayout ejer03Layout=findViewById(R.id.layoutEjer03);
        LinearLayout ejer04Layout=findViewById(R.id.layoutEjer04);
        LinearLayout ejer05Layout=findViewById(R.id.layoutEjer05);
        LinearLayout ejer06Layout=findViewById(R.id.layoutEjer06);
        LinearLayout ejer07Layout=findViewById(R.id.layoutEjer07);
        LinearLayout ejer08Layout=findViewById(R.id.layoutEjer08);
        LinearLayout ejer09Layout=findViewById(R.id.layoutEjer09);
        LinearLayout ejer10Layout=findViewById(R.id.layoutEjer10);
        LinearLayout ejer11Layout=findViewById(R.id.layoutEjer11);
        LinearLayout ejer12Layout=findViewById(R.id.layoutEjer12);
        LinearLayout ejer13Layout=findViewById(R.id.layoutEjer13);
        LinearLayout ejer14Layout=findViewById(R.id.layoutEjer14);
        LinearLayout ejer15Layout=findViewById(R.id.layoutEjer15);
        // All fifteen row handlers follow one pattern. They set paused and leaving, so the
        // countdown cancels on its next tick and onPause does not schedule a resume. Then they
        // open DetailActCls with the row's title, description, image source and video key as the
        // "titulo", "desc", "gif" and "video" extras. On return the countdown stays stopped until
        // continue is pressed.
        ejer01Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title1 );
                intent.putExtra("desc", desc1 );
                intent.putExtra("gif", gif1 );
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });
        ejer02Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title2 );
                intent.putExtra("desc", desc2 );
                intent.putExtra("gif", gif2 );
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });
        ejer03Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title3 );
                intent.putExtra("desc", desc3 );
                intent.putExtra("gif", gif3 );
                intent.putExtra("video", video3);
                startActivity(intent);
            }
        });
        ejer04Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title4 );
                intent.putExtra("desc", desc4 );
                intent.putExtra("gif", gif4 );
                intent.putExtra("video", video4 );
                startActivity(intent);
            }
        });
        ejer05Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title5 );
                intent.putExtra("desc", desc5 );
                intent.putExtra("gif", gif5 );
                intent.putExtra("video", video5 );
                startActivity(intent);
            }
        });
        ejer06Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title6 );
                intent.putExtra("desc", desc6 );
                intent.putExtra("gif", gif6 );
                intent.putExtra("video", video6 );
                startActivity(intent);
            }
        });
        ejer07Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title7 );
                intent.putExtra("desc", desc7 );
                intent.putExtra("gif", gif7 );
                intent.putExtra("video", video7 );
                startActivity(intent);
            }
        });
        ejer08Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title8 );
                intent.putExtra("desc", desc8 );
                intent.putExtra("gif", gif8 );
                intent.putExtra("video", video8 );
                startActivity(intent);
            }
        });
        ejer09Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title9 );
                intent.putExtra("desc",  desc9);
                intent.putExtra("gif", gif9 );
                intent.putExtra("video", video9);
                startActivity(intent);
            }
        });
        ejer10Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10 );
                intent.putExtra("desc", desc10 );
                intent.putExtra("gif", gif10 );
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        ejer11Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11 );
                intent.putExtra("desc", desc11 );
                intent.putExtra("gif", gif11 );
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        ejer12Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12 );
                intent.putExtra("desc", desc12 );
                intent.putExtra("gif", gif12 );
                intent.putExtra("video", video12 );
                startActivity(intent);
            }
        });
        ejer13Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13 );
                intent.putExtra("desc", desc13 );
                intent.putExtra("gif", gif13 );
                intent.putExtra("video", video13 );
                startActivity(intent);
            }
        });
        ejer14Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14 );
                intent.putExtra("desc", desc14 );
                intent.putExtra("gif", gif14 );
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        ejer15Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15 );
                intent.putExtra("desc", desc15 );
                intent.putExtra("gif", gif15 );
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //########################: BASIC FUNCTIONS FOR ALL EXERCISE DAYS ##############################

        //Customise timer progress bar
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so its progress is drawn from the opposite end
        // as the value counts down.
        progressBar.setRotation(180);

        //Customise timer counterText and label
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // The start label stays until the first tick clears it.
        timerLabel.setText(R.string.start);

        //Prepare TTS
        speech = new SpeechHelper();
        // Initialised before any click handler or the countdown can call speak.
        speech.init(this);

        //Customise close button
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so leaving is set and the plan overview opens,
                // the same as the system back button.
                onBackPressed();
            }
        });

        //Customise menu button
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler sets no flag, so a running countdown keeps going behind the menu
                // dialog.
                new MenuDialog(Dia21.this);
            }
        });

        //Customise config button
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here, but onPause still skips the resume because it tests
                // both flags. After returning from settings the countdown waits for continue.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //Get the user preferences TTS and sound
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Customise info button
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting paused stops the countdown on its next tick. Dismissing the dialog does
                // not restart it, so continue must be pressed.
                paused = true;
                new InfoDialog(Dia21.this);
            }
        });

        //Customise Continue button
        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from remainingMillis, which is the initial 10 s on the first press.
                // Pressing it while a countdown runs replaces the old timer and speaks the start
                // cue again.
                startCountdown();
            }
        });

        //Customise Pause Button
        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken only when "voz" is on. The handler only raises the flag
                // and leaves the running timer to stop itself. With no countdown running, the
                // press just speaks the cue and sets paused.
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speech.speak(pause);
                }
                paused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override it, so the
        // inherited implementation handles it.
        onNewIntent(getIntent());
    }

    //Start cuenta atrás
    private void startCountdown() {
        // Clears both flags first; otherwise the new timer's first tick would see a stale paused
        // or leaving and cancel at once. Any previous timer is cancelled, so two timers never
        // update the same views or both reach onFinish.
        paused = false;
        leaving = false;
        // Starting from remainingMillis instead of a fixed length is what turns continue into a
        // resume. Paused at 6.3 s left, the new timer runs 6300 ms.
        long millisInFuture = remainingMillis;
        if (timer != null) {
            timer.cancel();
        }
        // A new timer is built on every start, with the remaining time and a 100 ms step; a
        // cancelled timer is never restarted.
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or leave flag is noticed here on the next tick, at most 100 ms later.
                // The tick that sees the flag cancels without updating anything, so
                // remainingMillis keeps the last shown value.
                if (!paused && !leaving) {
                    // Integer division truncates, so 4550 ms shows 4 and the display reads 0
                    // during the last second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerLabel.setText("");
                    // Progress counts tenths of a second left: 10000 ms gives 100 and 4550 ms
                    // gives 45. How full the bar looks depends on the maximum set in the layout.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Save remaining millis
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Covers a flag raised after the last tick, so a stopped countdown never opens the
                // exercise sequence.
                if (paused || leaving) {
                    return;
                }
                // The alert sound plays only when "pito" is on or missing.
                if(prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if(prefs.getBoolean("voz", true)) {
                    // Speaks the first row's title as the cue for the exercise that follows.
                    String part1 = title1;
                    speech.speak(part1);
                }
                progressBar.setProgress(0);
                // Opens ActFrags with no transition. finishAffinity then closes this screen and
                // the activities below it that share its affinity, so going back from the sequence
                // does not land here.
                Intent intent = new Intent(Dia21.this, ActFrags.class);
                startActivity(intent);
                //Quit animation
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();
        // Spoken after timer.start on every call, including restarts from continue and from
        // onResume.
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            speech.speak(start);
        }
    }

    //Personalised InfoDialog (Popup window)
    public class InfoDialog {
        /**
         * Builds and shows the dialog inside the constructor, so callers only create it. The texts
         * come from the static day fields set in onCreate. The dialog closes on OK and, being
         * cancelable, on back.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own shape show. The window
            // then takes full width and content height and sits at the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams dialogLayout= dialog.getWindow().getAttributes();
            // The animation style is written into the attributes object fetched from the dialog's
            // window just above.
            dialogLayout.windowAnimations=R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);

            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            // planRes, titleRes, descRes and coachRes are resource ids, so setText looks up their
            // strings. dayNumber and the seconds values are plain strings and are shown as they
            // are.
            textPlanes.setText(planRes);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(titleRes);

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The countdown stays stopped, because the
                    // info click set paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
