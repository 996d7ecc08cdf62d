/*
 * Shows day 24 of the second plan's exercise list and runs a short countdown that hands off to
 * ActFrags when it ends. onCreate fills the public static fields with each exercise's title,
 * description, image and video values, writes them into fifteen fixed row slots, and wires the
 * row, toolbar and timer buttons. The countdown starts only from the start button, or from
 * onResume after a pause. The interrupted and leaving flags, shared by listeners, lifecycle
 * methods and timer callbacks, decide when a running timer stops and whether it restarts;
 * remainingMillis carries the time left across those stops.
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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity whose static fields also hold the day's exercise data; each onCreate overwrites them,
 * so they reflect the most recent creation of this screen and can be read through the class name.
 */
public class Dia24 extends AppCompatActivity {

    /**
     * Image source for the first exercise, loaded with Glide into the first row and sent as the
     * "gif" extra when that row is tapped.
     */
    public static String exercise1Gif;

    /**
     * Image sources for the remaining exercises, plus the shown exercise and rest seconds and the
     * day label. exerciseSeconds and restSeconds are text only: they fill the rows and the info
     * dialog but do not set the countdown length.
     */
    public static String exercise2Gif ,exercise8Gif ,exercise9Gif ,exercise12Gif ,exercise13Gif
            , exercise15Gif ,exercise16Gif ,exercise17Gif ,exercise18Gif ,exercise19Gif
            , exercise20Gif ,exercise21Gif ,exercise22Gif ,exercise23Gif, exerciseSeconds,restSeconds,dayNumber;
    /**
     * Video values copied from EncodedKeys and passed unchanged as the "video" extra to
     * DetailActCls; nothing else in this class reads them.
     */
    public static String exercise1Video, exercise2Video ,exercise8Video ,exercise9Video ,exercise12Video ,exercise13Video
            , exercise15Video ,exercise16Video ,exercise17Video ,exercise18Video ,exercise19Video
            , exercise20Video ,exercise21Video ,exercise22Video ,exercise23Video;
    /**
     * Titles read from string resources in onCreate; exercise1Title is also spoken when the
     * countdown finishes with the "voz" preference on.
     */
    public static String exercise1Title, exercise2Title ,exercise8Title ,exercise9Title ,exercise12Title ,exercise13Title
            , exercise15Title ,exercise16Title ,exercise17Title ,exercise18Title ,exercise19Title
            , exercise20Title ,exercise21Title ,exercise22Title ,exercise23Title ;
    /**
     * Descriptions, used only as the "desc" extra when a row is tapped.
     */
    public static String exercise1Desc, exercise2Desc ,exercise8Desc ,exercise9Desc ,exercise12Desc ,exercise13Desc
            , exercise15Desc ,exercise16Desc ,exercise17Desc ,exercise18Desc ,exercise19Desc
            , exercise20Desc ,exercise21Desc ,exercise22Desc ,exercise23Desc ;

    /**
     * Resource ids for the header and the info dialog. They are set in onCreate before any view
     * reads them; coachResId and plansResId are read only by InfoDialog.
     */
    public static int imageResId,titleResId,descResId,coachResId,dayResId,plansResId;


    /**
     * Created and initialised in onCreate; every speak call goes through it, so startCountdown and
     * the pause button rely on onCreate having run first.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info and edit buttons and by the exercise rows. A running timer checks it
     * on each tick and cancels itself, and onPause reads it to decide against resuming.
     * startCountdown clears it.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    /**
     * Captured in onPause and consumed once in onResume, so a timer that was counting when the
     * screen was hidden restarts exactly once.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user backs out or opens an exercise detail. Like interrupted it stops the
     * timer; it also keeps onFinish from launching ActFrags if the last tick races the exit.
     */
    private boolean leaving = false;

    /**
     * Default shared preferences, assigned late in onCreate; the "pito" and "voz" keys are read
     * with a default of true.
     */
    private SharedPreferences prefs;

    /**
     * Countdown views looked up in onCreate and written from the timer callbacks.
     */
    private TextView timerText ;
    private TextView statusText;
    private ProgressBar progressBar;

    /**
     * Time left in milliseconds, 10000 at first, which makes a ten-second countdown. onTick keeps
     * it current, so a stopped timer restarts from where it stopped.
     */
    private long remainingMillis = 10000;

    /**
     * Starts or restarts the countdown from remainingMillis. Clearing both flags first is what
     * lets the start button resume after a pause. Cancelling the old timer keeps two timers from
     * writing the same views. Callers must run after onCreate has set prefs, speaker and the
     * views.
     */
    private void startCountdown(){
        interrupted = false;
        leaving = false;
        // ticks every 100 ms
        if (timer != null) {
            timer.cancel();
        }
        // A new timer object is built on each start because its length is the time left at that
        // moment.
        timer = new TickCountdownTimer(remainingMillis, 100) {


            @Override
            public void onTick(long millisUntilFinished) {


                // Pausing only sets a flag, so the timer stops here on its next tick, about 100 ms
                // later at most, and remainingMillis keeps the last value it stored.
                if (interrupted || leaving) {

                    cancel();

                } else {

                    // Integer division truncates: at 4,350 ms left the label shows 4, and it reads
                    // 0 during the final second.
                    timerText.setText("" + millisUntilFinished/1000);
                    statusText.setText("");

                    // Progress is counted in tenths of a second: 10,000 ms gives 100 and 4,350 ms
                    // gives 43, so the bar steps once per tick.
                    int remainingSeconds = (int)(millisUntilFinished/100);
                    progressBar.setProgress(remainingSeconds);

                    // Saved on each tick so a restart after a pause or onPause continues from here
                    // rather than from ten seconds.
                    remainingMillis = millisUntilFinished;

                }

            }

            @Override

            public void onFinish() {



                // A flag set after the last tick still blocks the hand-off, so backing out or
                // opening a detail near zero does not launch ActFrags.
                if (interrupted || leaving) {
                    return;
                }
                // The beep and voice cues are checked separately, and both are on unless the
                // preference says otherwise.
                if(prefs.getBoolean("pito",true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise by title as ActFrags opens.
                    String speech = exercise1Title;
                    speaker.speak(speech);
                }


                // The last tick can fire with time still left, so the bar is cleared explicitly
                // before leaving.
                progressBar.setProgress(0);
                Intent i = new Intent(Dia24.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity together with those below it in the task
                // that share its affinity, so Back from ActFrags does not return to this
                // countdown.
                finishAffinity();

            }

        };
        timer.start();

        // The start cue is spoken on every call, including the automatic restart from onResume.
        if(prefs.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.start2);
            speaker.speak(speech);
        }

    }

    /**
     * Sets leaving first, so the running timer stops on its next tick and onPause does not
     * schedule a restart. It then closes this screen and opens Plan2Est. The close button calls
     * this too, so both exits behave the same way.
     */
    @Override
    public void onBackPressed() {

            leaving = true;
            finish();
            Intent intent = new Intent(this, Plan2Est.class);
            startActivity(intent);


    }




    /**
     * Records whether a timer was actively counting (created, not paused, not exiting) and then
     * cancels it. Otherwise its callbacks would keep writing to views and could fire onFinish
     * while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Also runs right after onCreate, but resumeCountdown starts false, so the first showing never
     * starts the timer. The flag is cleared before restarting so the next onPause works it out
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Fills the static exercise data first, then the header, rows, images and seconds labels, then
     * the listeners, and last the countdown views, speaker and preferences. The timer is not
     * started here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locked to portrait; a rotation would recreate the activity and drop the instance fields
        // that hold the running timer's state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header values for day 24; InfoDialog reads the same statics later.
        dayNumber="24";
        dayResId= R.string.dia24;
        titleResId= R.string.espacio;
        coachResId=R.string.est_reliefPain;
        descResId=R.string.Desc_estiramientoa;

        //aqui planes
        plansResId=R.string.est_plans_02;
        imageResId=R.drawable.est_plans_02;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageResId);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(titleResId);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descResId);
        TextView textDay = findViewById(R.id.textDia);
        textDay.setText(dayNumber);


        // Kept as strings because they go straight into setText, both in the rows and in
        // InfoDialog.
        exerciseSeconds="30";//Tiempo del Ejercicio
        restSeconds="15";//Tiempo de Descanso

        // Fifteen exercises are loaded: numbers 1, 2, 8, 9, 12, 13 and 15 to 23. Each gets a
        // title, description, image and video value from the matching resources or key classes.
        exercise1Title = getResources().getString(R.string.est_01);
        exercise1Desc = getResources().getString(R.string.Desc_est_01);
        exercise1Gif = ExerciseImages.exerciseImage01;
        exercise1Video = EncodedKeys.encLowerQ;

        exercise2Title = getResources().getString(R.string.est_02);
        exercise2Desc = getResources().getString(R.string.Desc_est_02);
        exercise2Gif = ExerciseImages.exerciseImage02;
        exercise2Video = EncodedKeys.encLowerR;

        exercise8Title = getResources().getString(R.string.est_08);
        exercise8Desc = getResources().getString(R.string.Desc_est_08);
        exercise8Gif = ExerciseImages.exerciseImage08;
        exercise8Video = EncodedKeys.encLowerX;

        exercise9Title = getResources().getString(R.string.est_09);
        exercise9Desc = getResources().getString(R.string.Desc_est_09);
        exercise9Gif = ExerciseImages.exerciseImage09;
        exercise9Video= EncodedKeys.encLowerY;

        exercise12Title = getResources().getString(R.string.est_12);
        exercise12Desc = getResources().getString(R.string.Desc_est_12);
        exercise12Gif = ExerciseImages.exerciseImage12;
        exercise12Video= EncodedKeys.encUpperB;

        exercise13Title = getResources().getString(R.string.est_13);
        exercise13Desc = getResources().getString(R.string.Desc_est_13);
        exercise13Gif = ExerciseImages.exerciseImage13;
        exercise13Video= EncodedKeys.encUpperC;

        exercise15Title = getResources().getString(R.string.est_15);
        exercise15Desc = getResources().getString(R.string.Desc_est_15);
        exercise15Gif = ExerciseImages.exerciseImage15;
        exercise15Video= EncodedKeys.encUpperE;

        exercise16Title = getResources().getString(R.string.est_16);
        exercise16Desc = getResources().getString(R.string.Desc_est_16);
        exercise16Gif = ExerciseImages.exerciseImage16;
        exercise16Video= EncodedKeys.encUpperF;

        exercise17Title = getResources().getString(R.string.est_17);
        exercise17Desc = getResources().getString(R.string.Desc_est_17);
        exercise17Gif = ExerciseImages.exerciseImage17;
        exercise17Video= EncodedKeys.encUpperG;

        exercise18Title = getResources().getString(R.string.est_18);
        exercise18Desc = getResources().getString(R.string.Desc_est_18);
        exercise18Gif = ExerciseImages.exerciseImage18;
        exercise18Video= EncodedKeys.encUpperH;

        exercise19Title = getResources().getString(R.string.est_19);
        exercise19Desc = getResources().getString(R.string.Desc_est_19);
        exercise19Gif = ExerciseImages.exerciseImage19;
        exercise19Video= EncodedKeys.encUpperI;

        exercise20Title = getResources().getString(R.string.est_20);
        exercise20Desc = getResources().getString(R.string.Desc_est_20);
        exercise20Gif = ExerciseImages.exerciseImage20;
        exercise20Video= EncodedKeys.encUpperJ;

        exercise21Title = getResources().getString(R.string.est_21);
        exercise21Desc = getResources().getString(R.string.Desc_est_21);
        exercise21Gif = ExerciseImages.exerciseImage21;
        exercise21Video= EncodedKeys.encUpperK;

        exercise22Title = getResources().getString(R.string.est_22);
        exercise22Desc = getResources().getString(R.string.Desc_est_22);
        exercise22Gif = ExerciseImages.exerciseImage22;
        exercise22Video= EncodedKeys.encUpperL;

        exercise23Title = getResources().getString(R.string.est_23);
        exercise23Desc = getResources().getString(R.string.Desc_est_23);
        exercise23Gif = ExerciseImages.exerciseImage23;
        exercise23Video= EncodedKeys.encUpperM;

        //Set titulo

        TextView text01 = (TextView) findViewById(R.id.text01);
        // Rows are numbered 01 to 15 in order but hold exercise numbers, so row 03 shows exercise
        // 8, row 05 exercise 12 and row 15 exercise 23. The image rows and click handlers follow
        // the same mapping.
        text01.setText(Dia24.exercise1Title);

        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(Dia24.exercise2Title);

        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(Dia24.exercise8Title);

        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(Dia24.exercise9Title);

        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(Dia24.exercise12Title);

        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(Dia24.exercise13Title);

        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(Dia24.exercise15Title);

        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(Dia24.exercise16Title);

        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(Dia24.exercise17Title);

        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(Dia24.exercise18Title);

        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(Dia24.exercise19Title);

        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(Dia24.exercise20Title);

        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(Dia24.exercise21Title);

        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(Dia24.exercise22Title);

        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(Dia24.exercise23Title);

        //Gif

        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise1Gif).into(gif01);

        // Glide loads each image asynchronously and ties the request to this activity, so loads
        // still pending are dropped when it is destroyed.
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise2Gif).into(gif02);

        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise8Gif).into(gif03);

        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise9Gif).into(gif04);

        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise12Gif).into(gif05);


        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise13Gif).into(gif06);

        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise15Gif).into(gif07);

        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise16Gif).into(gif08);

        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise17Gif).into(gif09);

        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise18Gif).into(gif10);

        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise19Gif).into(gif11);

        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise20Gif).into(gif12);

        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise21Gif).into(gif13);

        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise22Gif).into(gif14);

        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        //get the gifs
        Glide.with(Dia24.this).load(Dia24.exercise23Gif).into(gif15);

        // Tiempo del Ejercicio


        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same exercise time; there is no per-exercise duration.
        secs01.setText(exerciseSeconds);

        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);

        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);

        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);

        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);

        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);

        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);

        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);

        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);

        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);

        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);

        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);

        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);

        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);

        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);



        // Each whole row container is the tap target that opens its exercise's details.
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


        // Detalles de los ejercicios


        layoutEjer01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sets both flags, so the timer stops on its next tick. Because leaving is set,
                // onPause will not restart it when DetailActCls covers this screen, and the
                // countdown stays stopped on return until start is pressed.
                interrupted = true; leaving = true;

               // This screen is not finished, so Back from the details returns here.
               Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                // The four values travel under these extra keys, so any rename must match wherever
                // DetailActCls reads them.
                intent.putExtra("titulo",Dia24.exercise1Title);
                intent.putExtra("desc",Dia24.exercise1Desc);
                intent.putExtra("gif",Dia24.exercise1Gif);
                intent.putExtra("video", Dia24.exercise1Video);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same flag handling as the first row; only the exercise fields differ.
                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",Dia24.exercise2Title);
                intent.putExtra("desc",Dia24.exercise2Desc);
                intent.putExtra("gif",Dia24.exercise2Gif);
                intent.putExtra("video", Dia24.exercise2Video);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                // Row 03 opens exercise 8, not exercise 3.
                intent.putExtra("titulo",Dia24.exercise8Title);
                intent.putExtra("desc",Dia24.exercise8Desc);
                intent.putExtra("gif",Dia24.exercise8Gif);
                intent.putExtra("video", Dia24.exercise8Video);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",Dia24.exercise9Title);
                intent.putExtra("desc",Dia24.exercise9Desc);
                intent.putExtra("gif",Dia24.exercise9Gif);
                intent.putExtra("video", Dia24.exercise9Video);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                // Row 05 opens exercise 12.
                intent.putExtra("titulo",Dia24.exercise12Title);
                intent.putExtra("desc",Dia24.exercise12Desc);
                intent.putExtra("gif",Dia24.exercise12Gif);
                intent.putExtra("video", Dia24.exercise12Video);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",Dia24.exercise13Title);
                intent.putExtra("desc",Dia24.exercise13Desc);
                intent.putExtra("gif",Dia24.exercise13Gif);
                intent.putExtra("video", Dia24.exercise13Video);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                // Row 07 opens exercise 15; from here on, row n opens exercise n + 8, up to row 15
                // and exercise 23.
                intent.putExtra("titulo",Dia24.exercise15Title);
                intent.putExtra("desc",Dia24.exercise15Desc);
                intent.putExtra("gif",Dia24.exercise15Gif);
                intent.putExtra("video", Dia24.exercise15Video);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",Dia24.exercise16Title);
                intent.putExtra("desc",Dia24.exercise16Desc);
                intent.putExtra("gif",Dia24.exercise16Gif);
                intent.putExtra("video", Dia24.exercise16Video);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",Dia24.exercise17Title);
                intent.putExtra("desc",Dia24.exercise17Desc);
                intent.putExtra("gif",Dia24.exercise17Gif);
                intent.putExtra("video", Dia24.exercise17Video);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",Dia24.exercise18Title);
                intent.putExtra("desc",Dia24.exercise18Desc);
                intent.putExtra("gif",Dia24.exercise18Gif);
                intent.putExtra("video", Dia24.exercise18Video);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",Dia24.exercise19Title);
                intent.putExtra("desc",Dia24.exercise19Desc);
                intent.putExtra("gif",Dia24.exercise19Gif);
                intent.putExtra("video", Dia24.exercise19Video);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",Dia24.exercise20Title);
                intent.putExtra("desc",Dia24.exercise20Desc);
                intent.putExtra("gif",Dia24.exercise20Gif);
                intent.putExtra("video", Dia24.exercise20Video);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",Dia24.exercise21Title);
                intent.putExtra("desc",Dia24.exercise21Desc);
                intent.putExtra("gif",Dia24.exercise21Gif);
                intent.putExtra("video", Dia24.exercise21Video);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",Dia24.exercise22Title);
                intent.putExtra("desc",Dia24.exercise22Desc);
                intent.putExtra("gif",Dia24.exercise22Gif);
                intent.putExtra("video", Dia24.exercise22Video);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interrupted = true; leaving = true;

                Intent intent = new Intent(getApplicationContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",Dia24.exercise23Title);
                intent.putExtra("desc",Dia24.exercise23Desc);
                intent.putExtra("gif",Dia24.exercise23Gif);
                intent.putExtra("video", Dia24.exercise23Video);
                startActivity(intent);
            }
        });



        // Rotated 180 degrees, so the bar is drawn flipped and its fill shrinks toward the
        // opposite side from usual as progress drops.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        // statusText shows the start prompt until the first tick clears it.
        statusText = findViewById(R.id.timer2);

        statusText.setText(R.string.start);

        // Initialised here with this activity; speak is reached only from later clicks and timer
        // callbacks, so it is ready before first use.
        speaker = new SpeechHelper();
        speaker.init(this);

        ImageView close_button = (ImageView) findViewById(R.id.buttonClose);

        close_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Delegates so the close button sets leaving and returns to Plan2Est just as
                // system Back does.
                onBackPressed();
            }
        });

        ImageView menu_button = findViewById(R.id.buttonMenu);
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu leaves the flags as they are, so a running countdown keeps
                // going behind it.
                new MenuDialog(Dia24.this);
            }
        });

        //The editButton launches the UserSettingsActivity
        ImageView editBtn = (ImageView) findViewById(R.id.buttonEditar);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only interrupted is set, so the timer stops. onPause then sees interrupted and
                // schedules no restart, so start must be pressed again after returning.
                interrupted = true;

                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });



        // Assigned after the listeners are wired but before any of them can run, since clicks and
        // resumes arrive only after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info_button = (ImageView) findViewById(R.id.buttonInfo);

        info_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Showing the info dialog stops the countdown, and dismissing it does not restart
                // it.
                interrupted=true;
                new InfoDialog(Dia24.this);

            }
        });

        //start again button
        ImageView startBtn = (ImageView) findViewById(R.id.continuar);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resumes from remainingMillis. Pressing it while running cancels and replaces the
                // timer without losing time, though the start cue is spoken again.
                startCountdown();
            }
        });


        //pause button
        ImageView pauseBtn = (ImageView) findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause cue is spoken even when no timer is running.
                if(prefs.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    speaker.speak(speech);
                }

                // Only a flag: the timer cancels itself on its next tick and keeps
                // remainingMillis, so start continues from there.
                interrupted = true;


            }
        });

         // Handle the Intent that started this activity

        onNewIntent(this.getIntent());

    }

    /**
     * Builds and shows a bottom-anchored, full-width dialog as soon as it is constructed; callers
     * keep no reference to it. It reads the day's static fields, so it relies on onCreate having
     * set them.
     */
    public class InfoDialog {

        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDay = dialog.findViewById(R.id.textDia);
            textDay.setText(dayNumber);
            TextView TextPlan = dialog.findViewById(R.id.textPlanes);
            // plansResId, titleResId, descResId and coachResId are resource ids and use the
            // setText(int) overload; dayNumber and the seconds are plain strings.
            TextPlan.setText(plansResId);
            TextView TextRutina = dialog.findViewById(R.id.textRutina);
            TextRutina.setText(titleResId);
            TextView TextDesc = dialog.findViewById(R.id.textDesc);
            TextDesc.setText(descResId);
            TextView TextTimeEx = dialog.findViewById(R.id.textTimeEx);
            TextTimeEx.setText(exerciseSeconds);
            TextView TextTimeRest = dialog.findViewById(R.id.textTimeRest);
            TextTimeRest.setText(restSeconds);
            TextView TextCoach = dialog.findViewById(R.id.textCoach);
            TextCoach.setText(coachResId);


            Button OK = (Button) dialog.findViewById(R.id.buttonOk);
            OK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

            // Shown only after every field is filled, so the dialog never appears half-populated.
            dialog.show();

        }

    }



}
