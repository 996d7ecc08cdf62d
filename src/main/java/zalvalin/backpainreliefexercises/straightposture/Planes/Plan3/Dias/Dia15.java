/*
 * Builds the screen for one routine day, labelled "15", and then runs a short lead-in countdown
 * before the workout screen opens. onCreate fills fifteen exercise slots with a title, an animated
 * image and a duration, and stores each slot's data in public static fields. Tapping continue
 * calls startCountdown, which refreshes the number and the progress bar every 100 ms. When the
 * countdown ends, it beeps and speaks the first exercise if the saved preferences allow, then
 * opens ActFrags and finishes this activity and those below it. Two flags, isPaused and isStopped,
 * are shared by the buttons, the lifecycle callbacks and the timer callbacks, and remainingMillis
 * carries the countdown position from one run to the next.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Activity for one day; all timer state lives in instance fields, while the day's content lives in
 * static fields that each onCreate overwrites.
 */
public class Dia15 extends AppCompatActivity {
    private TextView timerText;
    private TextView statusText;
    private ProgressBar progressBar;
    private SpeechHelper voice = null;
    private SharedPreferences preferences;
    /**
     * Set by pause, settings and info; cleared only by startCountdown. The timer cancels itself on
     * the next tick once this or isStopped is true.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Records in onPause whether a countdown was really running, so onResume restarts only that
     * case.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by opening an exercise detail; like isPaused it makes onFinish return
     * without leaving the screen, and only startCountdown clears it.
     */
    private boolean isStopped = false;
    /**
     * Day label and resource ids for the header and InfoDialog; being static, there is one copy
     * per process, and the last onCreate to run sets it.
     */
    public static String dayNumber;
    public static int dayLabelResId;
    public static int planLabelResId;
    public static int routineTitleResId;
    public static int descriptionResId;
    public static int coachTextResId;
    public static int imageResId;

    /**
     * Each slot from 1 to 15 has four static strings: a shown title, a description, an image
     * source handed to Glide, and a video value passed on unchanged as an intent extra.
     */
    public static String title1;
    public static String desc1;
    public static String gif1;
    public static String video1;

    public static String title2;
    public static String desc2;
    public static String gif2;
    public static String video2;

    public static String title3;
    public static String desc3;
    public static String gif3;
    public static String video3;

    public static String title4;
    public static String desc4;
    public static String gif4;
    public static String video4;

    public static String title5;
    public static String desc5;
    public static String gif5;
    public static String video5;

    public static String title6;
    public static String desc6;
    public static String gif6;
    public static String video6;

    public static String title7;
    public static String desc7;
    public static String gif7;
    public static String video7;

    public static String title8;
    public static String desc8;
    public static String gif8;
    public static String video8;

    public static String title9;
    public static String desc9;
    public static String gif9;
    public static String video9;

    public static String title10;
    public static String desc10;
    public static String gif10;
    public static String video10;

    public static String title11;
    public static String desc11;
    public static String gif11;
    public static String video11;

    public static String title12;
    public static String desc12;
    public static String gif12;
    public static String video12;

    public static String title13;
    public static String desc13;
    public static String gif13;
    public static String video13;

    public static String title14;
    public static String desc14;
    public static String gif14;
    public static String video14;

    public static String title15;
    public static String desc15;
    public static String gif15;
    public static String video15;

    /**
     * Kept as Strings so setText shows them literally; an int passed to setText would be looked up
     * as a resource id instead.
     */
    public static String exerciseSeconds;
    public static String restSeconds;




    /**
     * Both the length of the first run and the saved position: every tick overwrites it, so a
     * later startCountdown resumes from the last tick rather than from ten seconds.
     */
    private long remainingMillis = 10000; // 10 sec por defecto

    /**
     * Starts or resumes the lead-in from remainingMillis with a 100 ms tick, and clears both flags
     * first so the new timer's callbacks are not cancelled at once. Callers are the continue
     * button and onResume.
     */
    private void startCountdown() {
        isPaused = false;
        isStopped = false;
        // Each call creates a new timer and keeps it in timer, so the old one is cancelled first
        // and only one timer ticks even if continue is tapped twice quickly.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isStopped) {
                    // Integer division truncates, so 9950 ms left shows 9 and 999 ms left shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // One unit per 100 ms left: 10000 ms gives 100, 7350 ms gives 73, so a full
                    // ten-second run moves the value from 100 down toward 0.
                    int progressPercentage = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressPercentage);
                    // Saved only on ticks that ran while not paused, so after a pause the next run
                    // restarts from the last shown value, at most one tick before the real stop
                    // point.
                    remainingMillis = millisUntilFinished;
                } else {
                    // Pausing or stopping only takes effect on the next tick, at most 100 ms
                    // later, because the flags are only checked here, inside the timer's own
                    // callback.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // A pause or stop that came after the last tick still blocks the beep, the speech
                // and the screen change.
                if (isPaused || isStopped) {
                    return;
                }
                // Both the beep and the voice default to on when the preference has never been
                // saved.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // Announces slot 1, the exercise the next screen is about to start.
                    String text = title1;
                    voice.speak(text);
                }

                progressBar.setProgress(0);

                // No transition animation is played. finishAffinity then finishes this activity
                // and those below it in the task, so back from the new screen does not return
                // here.
                Intent i = new Intent(Dia15.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // Spoken right after the timer starts, on each call, including a resume after onResume.
        if (preferences.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.start2);
            voice.speak(toSpeak);
        }
    }

    /**
     * Setting isStopped before leaving makes a running timer cancel itself on its next tick and
     * keeps onFinish from opening ActFrags after this screen is gone. Plan3Est is opened in its
     * place.
     */
    @Override
    public void onBackPressed() {
        isStopped = true;
        finish();
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    /**
     * Only a countdown that was ticking on its own is resumed later. Pause, settings, the info
     * dialog, exercise details and back set a flag first, so resumeCountdown is false after them.
     * For example, leaving through settings leaves the countdown stopped until continue is tapped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !isPaused && !isStopped;
        // Cancelling here also stops ticks from updating views while the activity is not in the
        // foreground.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so it only applies to the one pause and resume
        // pair that set it.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation does not recreate the activity and reset
        // remainingMillis.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);



        // Static header data for this day, read again later by InfoDialog.
        dayNumber = "15";
        dayLabelResId = R.string.dia15;
        routineTitleResId = R.string.espacio;
        coachTextResId = R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientoa;
        planLabelResId = R.string.est_plans_03;
        imageResId = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineTitleResId);
        ((TextView) findViewById(R.id.desc)).setText(descriptionResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Every slot shows the same exercise length, and the rest length appears only in
        // InfoDialog.
        exerciseSeconds = "30";
        restSeconds = "15";



        //-------- EJERCICIOS ---------------------------------------------------------------------

        title1 = getResources().getString(R.string.est_59);
        // Slots 11 to 15 repeat slots 1 to 5. The est_06 exercise fills slots 4, 6 and 14, and
        // est_12 fills slots 9 and 10.
        desc1 = getResources().getString(R.string.Desc_est_59);
        gif1 = ExerciseImages.exerciseImage59;
        video1 = EncodedKeys.encLowerW0;

        title2 = getResources().getString(R.string.est_61);
        desc2 = getResources().getString(R.string.Desc_est_61);
        gif2 = ExerciseImages.exerciseImage61;
        video2 = EncodedKeys.encLowerY0;

        title3 = getResources().getString(R.string.est_49);
        desc3 = getResources().getString(R.string.Desc_est_49);
        gif3 = ExerciseImages.exerciseImage49;
        video3 = EncodedKeys.encLowerM0;

        title4 = getResources().getString(R.string.est_06);
        desc4 = getResources().getString(R.string.Desc_est_06);
        gif4 = ExerciseImages.exerciseImage06;
        video4 = EncodedKeys.encLowerV;

        title5 = getResources().getString(R.string.est_63);
        desc5 = getResources().getString(R.string.Desc_est_63);
        gif5 = ExerciseImages.exerciseImage63;
        video5 = EncodedKeys.encUpperA0;

        title6 = getResources().getString(R.string.est_06);
        desc6 = getResources().getString(R.string.Desc_est_06);
        gif6 = ExerciseImages.exerciseImage06;
        video6 = EncodedKeys.encLowerV;

        title7 = getResources().getString(R.string.est_73);
        desc7 = getResources().getString(R.string.Desc_est_73);
        gif7 = ExerciseImages.exerciseImage73;
        video7 = EncodedKeys.encUpperK0;

        title8 = getResources().getString(R.string.est_74);
        desc8 = getResources().getString(R.string.Desc_est_74);
        gif8 = ExerciseImages.exerciseImage74;
        video8 = EncodedKeys.encUpperL0;

        title9 = getResources().getString(R.string.est_12);
        desc9 = getResources().getString(R.string.Desc_est_12);
        gif9 = ExerciseImages.exerciseImage12;
        video9 = EncodedKeys.encUpperB;

        title10 = getResources().getString(R.string.est_12);
        desc10 = getResources().getString(R.string.Desc_est_12);
        gif10 = ExerciseImages.exerciseImage12;
        video10 = EncodedKeys.encUpperB;

        title11 = getResources().getString(R.string.est_59);
        desc11 = getResources().getString(R.string.Desc_est_59);
        gif11 = ExerciseImages.exerciseImage59;
        video11 = EncodedKeys.encLowerW0;

        title12 = getResources().getString(R.string.est_61);
        desc12 = getResources().getString(R.string.Desc_est_61);
        gif12 = ExerciseImages.exerciseImage61;
        video12 = EncodedKeys.encLowerY0;

        title13 = getResources().getString(R.string.est_49);
        desc13 = getResources().getString(R.string.Desc_est_49);
        gif13 = ExerciseImages.exerciseImage49;
        video13 = EncodedKeys.encLowerM0;

        title14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = ExerciseImages.exerciseImage06;
        video14 = EncodedKeys.encLowerV;

        title15 = getResources().getString(R.string.est_63);
        desc15 = getResources().getString(R.string.Desc_est_63);
        gif15 = ExerciseImages.exerciseImage63;
        video15 = EncodedKeys.encUpperA0;


        // The layout must contain text01 to text15; a missing id gives null here and the setText
        // below throws.
        TextView textView1 = findViewById(R.id.text01);
        TextView textView2 = findViewById(R.id.text02);
        TextView textView3 = findViewById(R.id.text03);
        TextView textView4 = findViewById(R.id.text04);
        TextView textView5 = findViewById(R.id.text05);
        TextView textView6 = findViewById(R.id.text06);
        TextView textView7 = findViewById(R.id.text07);
        TextView textView8 = findViewById(R.id.text08);
        TextView textView9 = findViewById(R.id.text09);
        TextView textView10 = findViewById(R.id.text10);
        TextView textView11 = findViewById(R.id.text11);
        TextView textView12 = findViewById(R.id.text12);
        TextView textView13 = findViewById(R.id.text13);
        TextView textView14 = findViewById(R.id.text14);
        TextView textView15 = findViewById(R.id.text15);

        textView1.setText(title1);
        textView2.setText(title2);
        textView3.setText(title3);
        textView4.setText(title4);
        textView5.setText(title5);
        textView6.setText(title6);
        textView7.setText(title7);
        textView8.setText(title8);
        textView9.setText(title9);
        textView10.setText(title10);
        textView11.setText(title11);
        textView12.setText(title12);
        textView13.setText(title13);
        textView14.setText(title14);
        textView15.setText(title15);


        // Glide loads each image source into its view asynchronously, tied to this activity's
        // lifecycle.
        GifImageView gifInstructionView1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif1).into(gifInstructionView1);

        GifImageView gifInstructionView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif2).into(gifInstructionView2);

        GifImageView gifInstructionView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif3).into(gifInstructionView3);

        GifImageView gifInstructionView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif4).into(gifInstructionView4);

        GifImageView gifInstructionView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif5).into(gifInstructionView5);

        GifImageView gifInstructionView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif6).into(gifInstructionView6);

        GifImageView gifInstructionView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif7).into(gifInstructionView7);

        GifImageView gifInstructionView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif8).into(gifInstructionView8);

        GifImageView gifInstructionView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif9).into(gifInstructionView9);

        GifImageView gifInstructionView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifInstructionView10);

        GifImageView gifInstructionView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifInstructionView11);

        GifImageView gifInstructionView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifInstructionView12);

        GifImageView gifInstructionView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifInstructionView13);

        GifImageView gifInstructionView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifInstructionView14);

        GifImageView gifInstructionView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifInstructionView15);

        // All fifteen duration labels show the same exerciseSeconds value.
        TextView textSec1 = findViewById(R.id.secs01);
        TextView textSec2 = findViewById(R.id.secs02);
        TextView textSec3 = findViewById(R.id.secs03);
        TextView textSec4 = findViewById(R.id.secs04);
        TextView textSec5 = findViewById(R.id.secs05);
        TextView textSec6 = findViewById(R.id.secs06);
        TextView textSec7 = findViewById(R.id.secs07);
        TextView textSec8 = findViewById(R.id.secs08);
        TextView textSec9 = findViewById(R.id.secs09);
        TextView textSec10 = findViewById(R.id.secs10);
        TextView textSec11 = findViewById(R.id.secs11);
        TextView textSec12 = findViewById(R.id.secs12);
        TextView textSec13 = findViewById(R.id.secs13);
        TextView textSec14 = findViewById(R.id.secs14);
        TextView textSec15 = findViewById(R.id.secs15);


        textSec1.setText(exerciseSeconds);
        textSec2.setText(exerciseSeconds);
        textSec3.setText(exerciseSeconds);
        textSec4.setText(exerciseSeconds);
        textSec5.setText(exerciseSeconds);
        textSec6.setText(exerciseSeconds);
        textSec7.setText(exerciseSeconds);
        textSec8.setText(exerciseSeconds);
        textSec9.setText(exerciseSeconds);
        textSec10.setText(exerciseSeconds);
        textSec11.setText(exerciseSeconds);
        textSec12.setText(exerciseSeconds);
        textSec13.setText(exerciseSeconds);
        textSec14.setText(exerciseSeconds);
        textSec15.setText(exerciseSeconds);

        // Each row is the tap target for one slot, and its listener below passes that slot's four
        // values.
        LinearLayout layout1 = findViewById(R.id.layoutEjer01);
        LinearLayout layout2 = findViewById(R.id.layoutEjer02);
        LinearLayout layout3 = findViewById(R.id.layoutEjer03);
        LinearLayout layout4 = findViewById(R.id.layoutEjer04);
        LinearLayout layout5 = findViewById(R.id.layoutEjer05);
        LinearLayout layout6 = findViewById(R.id.layoutEjer06);
        LinearLayout layout7 = findViewById(R.id.layoutEjer07);
        LinearLayout layout8 = findViewById(R.id.layoutEjer08);
        LinearLayout layout9 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);


        // Opening a detail sets both flags, so a running lead-in cancels on its next tick and
        // onPause does not mark it for resuming; back from the detail leaves it stopped until
        // continue. Slots 2 to 15 repeat this with their own values.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", desc3);
                intent.putExtra("gif", gif3);
                intent.putExtra("video", video3);
                startActivity(intent);
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gif4);
                intent.putExtra("video", video4);
                startActivity(intent);
            }
        });
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title5);
                intent.putExtra("desc", desc5);
                intent.putExtra("gif", gif5);
                intent.putExtra("video", video5);
                startActivity(intent);
            }
        });
        layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title6);
                intent.putExtra("desc", desc6);
                intent.putExtra("gif", gif6);
                intent.putExtra("video", video6);
                startActivity(intent);
            }
        });
        layout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", desc7);
                intent.putExtra("gif", gif7);
                intent.putExtra("video", video7);
                startActivity(intent);
            }
        });
        layout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title8);
                intent.putExtra("desc", desc8);
                intent.putExtra("gif", gif8);
                intent.putExtra("video", video8);
                startActivity(intent);
            }
        });
        layout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title9);
                intent.putExtra("desc", desc9);
                intent.putExtra("gif", gif9);
                intent.putExtra("video", video9);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Last slot, same pattern as slot 1 with the slot 15 values.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // The timer callbacks write to progressBar, timerText and statusText, so these are looked
        // up before any control that can start the countdown becomes active.
        progressBar = findViewById(R.id.progressBar);
        // Turned half a turn, so the filled part is drawn from the opposite end of the bar.
        progressBar.setRotation(180f);

        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // Start prompt shown until the first tick clears it.
        statusText.setText(R.string.start);
        // Created once per activity; startCountdown, onFinish and the pause button all speak
        // through it.
        voice = new SpeechHelper();
        voice.init(Dia15.this);


        ImageView closeButton = findViewById(R.id.buttonClose);
        // Close routes through onBackPressed, so it also stops the timer and opens Plan3Est.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView menuButton = findViewById(R.id.buttonMenu);
        // This button leaves both flags alone, so a running countdown keeps going while the menu
        // is open.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new MenuDialog(Dia15.this);
            }
        });

        ImageView editarButton = findViewById(R.id.buttonEditar);
        // Sets only isPaused, so the countdown stops on its next tick and onPause does not resume
        // it after settings closes.
        editarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);

            }
        });

        // Needed by startCountdown and both timer callbacks. It is read only after onCreate
        // returns, because clicks and onResume cannot run earlier, and resumeCountdown starts out
        // false.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView infoButton = findViewById(R.id.buttonInfo);
        // Pausing before showing the dialog stops the countdown; dismissing the dialog does not
        // restart it.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                new InfoDialog(Dia15.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        // The first tap starts from 10000 ms; after a pause it resumes from remainingMillis.
        // Repeated taps replace the timer rather than adding another one.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        // The pause phrase is spoken at once, but the timer stops only on its next tick. For
        // example, pausing with 6400 ms shown stores 6400, and continue later resumes from 6400.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    voice.speak(texto);
                }
                isPaused = true;
            }
        });

        Intent intent = getIntent();
        // The launch intent goes to onNewIntent, which this class does not override, so the
        // inherited handling applies.
        onNewIntent(intent);

    }

    /**
     * Inner class, so it reads the activity's fields directly; constructing it builds and shows
     * the dialog in one step.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, so this call has to stay
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, shown at the bottom with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            // dayNumber is a String and shows as literal text, while the next few setText calls
            // take the int fields, which are resource ids.
            textDia.setText(dayNumber);

            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(planLabelResId);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineTitleResId);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descriptionResId);

            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            // Literal Strings from onCreate, for example "30" and "15", not resource lookups.
            textEx.setText(exerciseSeconds);

            TextView textReast = dialog.findViewById(R.id.textTimeRest);
            textReast.setText(restSeconds);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(coachTextResId);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog, and the flag set when it opened stays set. Because the
            // dialog is cancelable, back or a tap outside also closes it.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show() runs last, after every view in the dialog has been filled in.
            dialog.show();
        }
    }
}
