/*
 * Builds the screen for day "5": it fills fifteen exercise rows with titles, animations and times,
 * and runs a spoken lead-in countdown that opens ActFrags when it ends. onCreate first writes the
 * day's values into public static fields, then reads them back to fill the views, the info dialog
 * and the extras sent to the detail screen. Two flags, paused and leaving, are shared by the
 * button handlers, the lifecycle callbacks and the timer. They decide whether the countdown keeps
 * ticking, whether onResume restarts it and whether its end opens the next screen. remainingMillis
 * holds the time left, so each restart through startTimer goes on from the last tick.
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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Day screen activity with a fixed portrait layout. The countdown state lives in instance fields.
 * The day's content lives in static fields that each onCreate overwrites.
 */
public class Dia05 extends AppCompatActivity {
    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (alert sound) switches,
     * both defaulting to true. Every reader is a click handler or timer callback that runs after
     * onCreate has assigned this field.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate before any button is wired. Speech is only requested
     * from callbacks that run later, so it is never null when used.
     */
    private SpeechHelper voice = null;

    private TextView timerText;
    private TextView timerLabel;
    private ProgressBar progressBar;

    /**
     * Set by the pause, edit, info and exercise-row handlers. The next tick reads it, cancels the
     * timer and leaves remainingMillis at the last value shown.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause when a countdown was running and the user had neither paused nor left.
     * onResume reads it and clears it, so the restart happens at most once per pause.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the user is going to another screen on purpose. It stops the countdown like
     * paused does, and it also keeps onPause from scheduling an automatic restart.
     */
    private boolean leaving = false;
    /**
     * The lead-in lasts 10 s. Ticks lower this value, and startTimer builds each new timer from
     * it. It is never reset, because onFinish ends the activity.
     */
    private long remainingMillis = 10000L;

    /**
     * Public static, so the values outlive this instance and are shared by every class that reads
     * them; each onCreate of this class replaces them. Slot n matches the views and layout ending
     * in n.
     */
    public static String dayNumber,  secsExercise, secsRest,
            title1, desc1, gif1, video1,
            title2, desc2, gif2, video2,
            title3, desc3, gif3, video3,
            title4, desc4, gif4, video4,
            title5, desc5, gif5, video5,
            title6, desc6, gif6, video6,
            title7, desc7, gif7, video7,
            title8, desc8, gif8, video8,
            title9, desc9, gif9, video9,
            title10, desc10, gif10, video10,
            title11, desc11, gif11, video11,
            title12, desc12, gif12, video12,
            title13, desc13, gif13, video13,
            title14, desc14, gif14, video14,
            title15, desc15, gif15, video15;


    /**
     * Resource ids passed straight to setText or setImageResource, both here and in InfoDialog.
     */
    public static int routineRes, imageRes, coachRes, descriptionRes, dayTitleRes, planRes;


    @Override
    public void onBackPressed() {
        // Setting leaving before finish makes onPause skip the automatic restart and makes any
        // pending tick cancel the timer.
        leaving = true;
        finish();
        // finish only schedules the close, so this activity can still start the plan screen
        // afterwards.
        Intent i = new Intent(this, Plan4Est.class);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        // Example: if the screen is hidden while 6.4 s are left, the timer is cancelled and
        // remainingMillis stays near 6400. onResume then starts a new timer from there. If pause
        // had been pressed first, no restart is scheduled.
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before startTimer, so a second onResume without another onPause does
        // not start the countdown again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking the screen to portrait stops rotation from recreating the activity while a
        // countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // This text goes to textDia here and to the info dialog's textDia.
        dayNumber                = "5";
        dayTitleRes              = R.string.dia5;

        // Shown as the screen title and as the routine text in the info dialog.
        routineRes               = R.string.espacio;
        coachRes                 = R.string.est_reliefPain;
        descriptionRes           = R.string.Desc_estiramientoa;
        planRes                  = R.string.est_plans_04;
        imageRes                 = R.drawable.est_plans_04;

        ImageView imageV = (ImageView) findViewById(R.id.image);
        imageV.setImageResource(imageRes);

        TextView textRutina = (TextView) findViewById(R.id.titulo);
        textRutina.setText(routineRes);

        TextView textDesc = (TextView) findViewById(R.id.desc);
        textDesc.setText(descriptionRes);

        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // Time exercises
        secsExercise   = "30";
        secsRest       = "15";
        
        // Exercises
        title1          = getResources().getString(R.string.est_03);
        desc1           = getResources().getString(R.string.Desc_est_03);
        gif1            = ExerciseImages.exerciseImage03;
        video1          = EncodedKeys.encLowerS;

        title2          = getResources().getString(R.string.est_04);
        desc2           = getResources().getString(R.string.Desc_est_04);
        gif2            = ExerciseImages.exerciseImage04;
        video2          = EncodedKeys.encLowerT;

        title3          = getResources().getString(R.string.est_05);
        desc3           = getResources().getString(R.string.Desc_est_05);
        gif3            = ExerciseImages.exerciseImage05;
        video3          = EncodedKeys.encLowerU;

        title4          = getResources().getString(R.string.est_07);
        desc4           = getResources().getString(R.string.Desc_est_07);
        gif4            = ExerciseImages.exerciseImage07;
        video4          = EncodedKeys.encLowerW;

        title5          = getResources().getString(R.string.est_14);
        desc5           = getResources().getString(R.string.Desc_est_14);
        gif5            = ExerciseImages.exerciseImage14;
        video5          = EncodedKeys.encUpperD;

        title6          = getResources().getString(R.string.est_28);
        desc6           = getResources().getString(R.string.Desc_est_28);
        gif6            = ExerciseImages.exerciseImage28;
        video6          = EncodedKeys.encUpperR;

        title7          = getResources().getString(R.string.est_29);
        desc7           = getResources().getString(R.string.Desc_est_29);
        gif7            = ExerciseImages.exerciseImage29;
        video7          = EncodedKeys.encUpperS;

        title8          = getResources().getString(R.string.est_30);
        desc8           = getResources().getString(R.string.Desc_est_30);
        gif8            = ExerciseImages.exerciseImage30;
        video8          = EncodedKeys.encUpperT;

        title9          = getResources().getString(R.string.est_33);
        desc9           = getResources().getString(R.string.Desc_est_33);
        gif9            = ExerciseImages.exerciseImage33;
        video9          = EncodedKeys.encUpperW;

        title10          = getResources().getString(R.string.est_34);
        desc10           = getResources().getString(R.string.Desc_est_34);
        gif10            = ExerciseImages.exerciseImage34;
        video10          = EncodedKeys.encUpperX;

        title11          = getResources().getString(R.string.est_35);
        desc11           = getResources().getString(R.string.Desc_est_35);
        gif11            = ExerciseImages.exerciseImage35;
        video11          = EncodedKeys.encUpperY;

        title12          = getResources().getString(R.string.est_36);
        desc12           = getResources().getString(R.string.Desc_est_36);
        gif12            = ExerciseImages.exerciseImage36;
        video12          = EncodedKeys.encUpperZ;

        title13          = getResources().getString(R.string.est_37);
        desc13           = getResources().getString(R.string.Desc_est_37);
        gif13            = ExerciseImages.exerciseImage37;
        video13          = EncodedKeys.encLowerA0;

        title14          = getResources().getString(R.string.est_38);
        desc14           = getResources().getString(R.string.Desc_est_38);
        gif14            = ExerciseImages.exerciseImage38;
        video14          = EncodedKeys.encLowerB0;

        title15          = getResources().getString(R.string.est_40);
        desc15           = getResources().getString(R.string.Desc_est_40);
        gif15            = ExerciseImages.exerciseImage40;
        video15          = EncodedKeys.encLowerD0;
        
        // Titles Exercises
        TextView textExercise1 = findViewById(R.id.text01);
        textExercise1.setText(title1);

        TextView textExercise2 = findViewById(R.id.text02);
        textExercise2.setText(title2);

        TextView textExercise3 = findViewById(R.id.text03);
        textExercise3.setText(title3);

        TextView textExercise4 = findViewById(R.id.text04);
        textExercise4.setText(title4);

        TextView textExercise5 = findViewById(R.id.text05);
        textExercise5.setText(title5);

        TextView textExercise6 = findViewById(R.id.text06);
        textExercise6.setText(title6);

        TextView textExercise7 = findViewById(R.id.text07);
        textExercise7.setText(title7);

        TextView textExercise8 = findViewById(R.id.text08);
        textExercise8.setText(title8);

        TextView textExercise9 = findViewById(R.id.text09);
        textExercise9.setText(title9);

        TextView textExercise10 = findViewById(R.id.text10);
        textExercise10.setText(title10);

        TextView textExercise11 = findViewById(R.id.text11);
        textExercise11.setText(title11);

        TextView textExercise12 = findViewById(R.id.text12);
        textExercise12.setText(title12);

        TextView textExercise13 = findViewById(R.id.text13);
        textExercise13.setText(title13);

        TextView textExercise14 = findViewById(R.id.text14);
        textExercise14.setText(title14);

        TextView textExercise15 = findViewById(R.id.text15);
        textExercise15.setText(title15);
        
        // GIFs Exercises
        GifImageView gifView1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif1).into((gifView1));

        GifImageView gifView2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif2).into((gifView2));

        GifImageView gifView3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif3).into((gifView3));

        GifImageView gifView4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif4).into((gifView4));

        GifImageView gifView5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif5).into((gifView5));

        GifImageView gifView6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif6).into((gifView6));

        GifImageView gifView7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif7).into((gifView7));

        GifImageView gifView8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif8).into((gifView8));

        GifImageView gifView9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif9).into((gifView9));

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into((gifView10));

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into((gifView11));

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into((gifView12));

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into((gifView13));

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into((gifView14));

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into((gifView15));

        // Time Exercises
        TextView textTime1 = findViewById(R.id.secs01);
        textTime1.setText(secsExercise);

        TextView textTime2 = findViewById(R.id.secs02);
        textTime2.setText(secsExercise);

        TextView textTime3 = findViewById(R.id.secs03);
        textTime3.setText(secsExercise);

        TextView textTime4 = findViewById(R.id.secs04);
        textTime4.setText(secsExercise);

        TextView textTime5 = findViewById(R.id.secs05);
        textTime5.setText(secsExercise);

        TextView textTime6 = findViewById(R.id.secs06);
        textTime6.setText(secsExercise);

        TextView textTime7 = findViewById(R.id.secs07);
        textTime7.setText(secsExercise);

        TextView textTime8 = findViewById(R.id.secs08);
        textTime8.setText(secsExercise);

        TextView textTime9 = findViewById(R.id.secs09);
        textTime9.setText(secsExercise);

        TextView textTime10 = findViewById(R.id.secs10);
        textTime10.setText(secsExercise);

        TextView textTime11 = findViewById(R.id.secs11);
        textTime11.setText(secsExercise);

        TextView textTime12 = findViewById(R.id.secs12);
        textTime12.setText(secsExercise);

        TextView textTime13 = findViewById(R.id.secs13);
        textTime13.setText(secsExercise);

        TextView textTime14 = findViewById(R.id.secs14);
        textTime14.setText(secsExercise);

        TextView textTime15 = findViewById(R.id.secs15);
        textTime15.setText(secsExercise);

        // Layouts Video
        LinearLayout layout1 = (LinearLayout)findViewById(R.id.layoutEjer01);
        LinearLayout layout2 = (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout layout3 = (LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout layout4 = (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout layout5 = (LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout layout6 = (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout layout7 = (LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout layout8 = (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout layout9 = (LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout)findViewById(R.id.layoutEjer15);

        // Clicking an exercise opens its detail screen
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running countdown on its next tick and keeps
                // onPause from restarting it. After returning, the lead-in stays stopped at
                // remainingMillis until the continue button is pressed.
                paused = true;
                leaving = true;
                // The detail screen receives these four extras under the keys "titulo", "desc",
                // "gif" and "video".
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title1);
                parentIntent.putExtra("desc", desc1);
                parentIntent.putExtra("gif", gif1);
                parentIntent.putExtra("video", video1);

                startActivity(parentIntent);
            }
        });

        // Same as the first row, using the slot 2 values. Each later handler repeats this with its
        // own slot.
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title2);
                parentIntent.putExtra("desc", desc2);
                parentIntent.putExtra("gif", gif2);
                parentIntent.putExtra("video", video2);

                startActivity(parentIntent);
            }
        });

        // Slot 3: stops the countdown the same way and sends the third exercise's values.
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title3);
                parentIntent.putExtra("desc", desc3);
                parentIntent.putExtra("gif", gif3);
                parentIntent.putExtra("video", video3);

                startActivity(parentIntent);
            }
        });

        // Slot 4, with the same flag handling and extra keys.
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title4);
                parentIntent.putExtra("desc", desc4);
                parentIntent.putExtra("gif", gif4);
                parentIntent.putExtra("video", video4);

                startActivity(parentIntent);
            }
        });

        // Slot 5, with the same flag handling and extra keys.
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title5);
                parentIntent.putExtra("desc", desc5);
                parentIntent.putExtra("gif", gif5);
                parentIntent.putExtra("video", video5);

                startActivity(parentIntent);
            }
        });

        // Slot 6, with the same flag handling and extra keys.
        layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title6);
                parentIntent.putExtra("desc", desc6);
                parentIntent.putExtra("gif", gif6);
                parentIntent.putExtra("video", video6);

                startActivity(parentIntent);
            }
        });

        // Slot 7, with the same flag handling and extra keys.
        layout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title7);
                parentIntent.putExtra("desc", desc7);
                parentIntent.putExtra("gif", gif7);
                parentIntent.putExtra("video", video7);

                startActivity(parentIntent);
            }
        });

        // Slot 8, with the same flag handling and extra keys.
        layout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title8);
                parentIntent.putExtra("desc", desc8);
                parentIntent.putExtra("gif", gif8);
                parentIntent.putExtra("video", video8);

                startActivity(parentIntent);
            }
        });

        // Slot 9, with the same flag handling and extra keys.
        layout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title9);
                parentIntent.putExtra("desc", desc9);
                parentIntent.putExtra("gif", gif9);
                parentIntent.putExtra("video", video9);

                startActivity(parentIntent);
            }
        });

        // Slot 10, with the same flag handling and extra keys.
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title10);
                parentIntent.putExtra("desc", desc10);
                parentIntent.putExtra("gif", gif10);
                parentIntent.putExtra("video", video10);

                startActivity(parentIntent);
            }
        });

        // Slot 11, with the same flag handling and extra keys.
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title11);
                parentIntent.putExtra("desc", desc11);
                parentIntent.putExtra("gif", gif11);
                parentIntent.putExtra("video", video11);

                startActivity(parentIntent);
            }
        });

        // Slot 12, with the same flag handling and extra keys.
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title12);
                parentIntent.putExtra("desc", desc12);
                parentIntent.putExtra("gif", gif12);
                parentIntent.putExtra("video", video12);

                startActivity(parentIntent);
            }
        });

        // Slot 13, with the same flag handling and extra keys.
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title13);
                parentIntent.putExtra("desc", desc13);
                parentIntent.putExtra("gif", gif13);
                parentIntent.putExtra("video", video13);

                startActivity(parentIntent);
            }
        });

        // Slot 14, with the same flag handling and extra keys.
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title14);
                parentIntent.putExtra("desc", desc14);
                parentIntent.putExtra("gif", gif14);
                parentIntent.putExtra("video", video14);

                startActivity(parentIntent);
            }
        });

        // Slot 15 is the last row; it is handled like the others.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent parentIntent = new Intent(getApplicationContext(), DetailActCls.class);

                // Pass the exercise details to the detail screen
                parentIntent.putExtra("titulo", title15);
                parentIntent.putExtra("desc", desc15);
                parentIntent.putExtra("gif", gif15);
                parentIntent.putExtra("video", video15);

                startActivity(parentIntent);
            }
        });
        
        progressBar =  findViewById(R.id.progressBar);
        // The 180 degree rotation flips how the bar is drawn, so as the progress value falls it
        // drains from the opposite side.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // The label shows the start text until the first tick clears it.
        timerLabel.setText(R.string.start);
        voice = new SpeechHelper();
        // The speech helper is initialised with this activity before any handler can ask it to
        // speak.
        voice.init(this);

        // Back button: Close the actual activity
        ImageView iconCLose = (ImageView) findViewById(R.id.buttonClose);
        iconCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so both ways out set leaving and open
                // Plan4Est.
                onBackPressed();
            }
        });

        // Menu button: open the menu dialog
        ImageView iconMenu =  (ImageView) findViewById(R.id.buttonMenu);
        iconMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler changes neither flag, so a running countdown is not stopped by
                // opening the menu.
                new MenuDialog(Dia05.this);
            }
        });

        // Edit button: go to the user settings
        ImageView iconEditar = (ImageView) findViewById(R.id.buttonEditar);
        iconEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set. The next tick stops the countdown, and onPause then
                // schedules no restart, so on return the user presses continue to go on.
                paused = true;
                Intent i = new Intent(getApplication(),
                        UserSettingsActivity.class);
                startActivity(i);
            }
        });

        // Assigned here, after several listeners are registered. This works because listeners only
        // run once onCreate has returned.
        prefs      = PreferenceManager.getDefaultSharedPreferences(this);

        // Information dialog: Text dialog
        ImageView iconInfo = (ImageView) findViewById(R.id.buttonInfo);
        iconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the dialog stops the countdown, and closing it does not restart it.
                paused = true;
                new InfoDialog(Dia05.this);
            }
        });

        // Continue button: Start training
        ImageView continueButton = (ImageView) findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This both starts the first countdown and resumes after a pause, because
                // startTimer always begins from remainingMillis.
                startTimer();
            }
        });

        // Pause button: Pause training
        ImageView pauseButton = (ImageView) findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. The next tick, at most about 100 ms later, sees
                // paused and cancels it. Pressing pause before any start only sets the flag.
                if(prefs.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
                paused = true;
            }
        });

        // The launching intent is passed to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * This starts or resumes the countdown from remainingMillis, ticking every 100 ms. Each call
     * cancels the running timer before it creates a new one, so only one timer updates the views
     * and reaches onFinish.
     */
    private void startTimer() {
        // Both flags are cleared first. Otherwise the new timer's first tick would see a flag left
        // from an earlier pause or exit and cancel itself at once.
        paused = false;
        leaving = false;

        // Without this cancel, pressing continue twice would leave two timers updating the same
        // views, and both could open ActFrags.
        if (timer != null) {
            timer.cancel();
        }
        // The new timer counts down only the time left. For example, resuming at 6400 ms gives a
        // 6.4 s countdown, not a new 10 s one.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Returning without storing millisUntilFinished keeps remainingMillis at the value
                // of the last tick that was shown.
                if (paused || leaving) {
                    cancel();
                    return;
                } else {
                    // Integer division cuts the value down: 9950 ms shows "9" and 950 ms shows
                    // "0". Clearing the label removes the start text.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerLabel.setText("");
                    // One progress unit per 100 ms, so 10000 ms gives 100 and 4350 ms gives 43.
                    int progress = (int)(millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    // Saving the time after each shown tick is what lets pause, onPause and
                    // continue resume from here.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A countdown that reaches its end after a pause or exit does nothing, so no
                // navigation happens behind another screen.
                if (paused || leaving) {
                    return;
                }
                // The alert sound plays unless the "pito" preference is false. It uses the
                // application context.
                if(prefs.getBoolean("pito",true)){
                    AlertSound.playAlert(getApplicationContext());
                }
                // The first exercise's title is spoken unless "voz" is off.
                if(prefs.getBoolean("voz",true)) {
                    voice.speak(title1);
                }
                progressBar.setProgress(0);

                // ActFrags opens with no transition animation. finishAffinity then closes this
                // activity and the activities below it that share its affinity, so back does not
                // return here.
                Intent nextScreen = new Intent(Dia05.this, ActFrags.class);
                startActivity(nextScreen);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // The start announcement is spoken after timer.start, both on the first start and on every
        // resume.
        if(prefs.getBoolean("voz",true)){
            String text = getResources().getString(R.string.start2);
            voice.speak(text);
        }
    }

    /**
     * An inner class, so it reads this day's fields directly. All of its work runs in the
     * constructor, which builds and shows the dialog at once.
     */
    public class InfoDialog {

        InfoDialog(Context activity) {

            // final so the OK button listener can reach the dialog and dismiss it.
            final Dialog dialog            = new Dialog(activity);
            // The title bar is removed and the window background made transparent, so only the
            // layout's own background shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also closes the dialog without pressing OK.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // set layout dimensions
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // set window animations
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The dialog is filled from the same fields that onCreate set, so its values match the
            // day on screen.
            TextView textoDia     = (TextView) dialog.findViewById(R.id.textDia);
            textoDia.setText(dayNumber);

            TextView textoPlanes     = (TextView) dialog.findViewById(R.id.textPlanes);
            textoPlanes.setText(planRes);

            TextView textoRutina    = (TextView) dialog.findViewById(R.id.textRutina);
            textoRutina.setText(routineRes);

            TextView textoDescription    = (TextView) dialog.findViewById(R.id.textDesc);
            textoDescription.setText(descriptionRes);

            TextView textoSecsExercise    = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Both times are the raw strings from onCreate, shown without units or parsing.
            textoSecsExercise.setText(secsExercise);

            TextView textoSecsRest    = (TextView) dialog.findViewById(R.id.textTimeRest);
            textoSecsRest.setText(secsRest);

            TextView textoCoach    = (TextView) dialog.findViewById(R.id.textCoach);
            textoCoach.setText(coachRes);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // Dismissing the dialog does not restart the countdown that the info button stopped.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown as soon as it is constructed, so each press of the info button
            // creates and shows a new one.
            dialog.show();
        }

    }
}
