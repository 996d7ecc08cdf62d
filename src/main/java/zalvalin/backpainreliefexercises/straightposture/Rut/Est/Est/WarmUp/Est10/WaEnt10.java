/*
 * Shows a ten-second lead-in screen for a fifteen-entry stretching routine. onCreate fills static
 * fields with each entry's name, description, gif and video key, puts them into the list views and
 * wires the buttons. The countdown does not start until Continue is tapped. startCountdown then
 * runs a 100 ms ticking timer from remainingMillis, and on finish it opens ActivityFrags and
 * closes this task. The paused and leaving flags are shared by the click handlers, the timer
 * callbacks and the lifecycle methods: they stop the timer on its next tick and decide whether
 * onResume restarts it.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class WaEnt10 extends AppCompatActivity {

    /**
     * Set by Pause, Info, Edit and the list rows. Only startCountdown clears it. While true, the
     * next tick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Written in onPause and used once in onResume. It is true only when a timer existed and was
     * running freely at the moment the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by Back and the list rows. It blocks ticks and navigation as paused does, and it also
     * keeps onPause from scheduling an automatic restart. Only startCountdown clears it.
     */
    private boolean leaving = false;
    private ProgressBar progressBar;
    private TextView countdownView;
    private TextView statusView;
    /**
     * Where the next startCountdown begins. Each tick overwrites it, so a stopped timer resumes
     * from the last shown value. 10000 gives 10 on the counter and 100 on the progress bar.
     */
    private long remainingMillis = 10000; // valor inicial por defecto

    /**
     * Created and initialised in onCreate. startCountdown and the Pause handler use it, and those
     * can only run after onCreate.
     */
    private SpeechHelper speech = null;
    private SharedPreferences prefs;
    /**
     * String resource id shown as the coach line in InfoDialog.
     */
    public static int coachRes;
    /**
     * Fifteen routine slots filled in onCreate. Because they are static, they outlive this
     * activity instance, and each new onCreate overwrites them.
     */
    public static String exercise1, exercise2, exercise3, exercise4, exercise5, exercise6, exercise7, exercise8, exercise9, exercise10, exercise11, exercise12, exercise13, exercise14, exercise15;

    public static String desc1, desc2, desc3, desc4, desc5, desc6, desc7, desc8, desc9, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Values taken from ExerciseImages. Glide loads them into the list, and the list rows pass
     * them to DetailActCls under "gif".
     */
    public static String gif1, gif2, gif3, gif4, gif5, gif6, gif7, gif8, gif9, gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * Values taken from EncodedKeys and passed unchanged to DetailActCls under "video".
     */
    public static String video1, video2, video3, video4, video5, video6, video7, video8, video9, video10, video11, video12, video13, video14, video15;

    /**
     * Resource ids for the header image, routine title and description. InfoDialog shows the title
     * and description again.
     */
    public static int image, RutinaTitle, RutinaDescription;
    /**
     * Shown as text exactly as stored: in every list row and as the exercise and rest times in
     * InfoDialog.
     */
    public static String segExercise, segRest;

    /**
     * Starts or resumes the lead-in from remainingMillis. It is called by Continue and by
     * onResume. It first clears both stop flags, because a flag left true would make the very
     * first tick cancel the new timer.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // Without this cancel, tapping Continue twice would leave two timers updating the views
        // and both reaching onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // The first argument is the time left and the second is the tick step. A step of 100 ms
        // gives the progress bar one step per tenth of a second.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A paused or leaving screen stops the timer here.
                // remainingMillis is then left at the last shown value, so Continue
                // resumes from that point.
                if (!paused && !leaving) {

                    // Integer division cuts off the fraction, so 9950 ms shows "9" and 999 ms
                    // shows "0".
                    countdownView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt that onCreate put in statusView, so the prompt
                    // disappears on the first tick.
                    statusView.setText("");

                    // One unit per 100 ms. For example, 10000 gives 100 and 4321 gives 43. The bar
                    // therefore empties in step with the counter.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved so that a later startCountdown, from Continue or onResume, carries on
                    // from here instead of from ten seconds.
                    remainingMillis = millisUntilFinished;

                } else cancel();
            }

            @Override
            public void onFinish() {

                // A timer that ends while the screen is paused or being left must not play sounds
                // or open the next screen.
                if (paused || leaving) {
                    return;
                }
                // "pito" and "voz" count as on when the preference has never been written. The
                // voice reads out the first entry's name as the routine begins.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());
                if (prefs.getBoolean("voz", true))
                    speech.speak(exercise1);

                progressBar.setProgress(0);

                // The intent carries no extras.
                Intent i = new Intent(WaEnt10.this, ActivityFrags.class);
                startActivity(i);
                // Passing zero for both animations makes the switch to the next screen happen
                // without a transition.
                overridePendingTransition(0, 0);
                // Finishes this activity and the activities below it in the task that share its
                // affinity, so Back from the next screen does not return here.
                finishAffinity();
            }

        };
        timer.start();

        // Spoken on every start, including an automatic restart from onResume. A resumed lead-in
        // therefore repeats the announcement.
        if (prefs.getBoolean("voz", true))
            speech.speak(getResources().getString(R.string.start2));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling leaves remainingMillis at the last tick's value, and that is the value
        // onResume resumes from.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * On the first resume after onCreate, timer is still null, so resumeCountdown is false and
     * nothing starts until Continue is tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting, so a later resume with no running timer in between cannot
            // start a second lead-in.
            resumeCountdown = false;
            startCountdown();
        }
    }


    /**
     * Setting leaving before finish means any tick still pending cancels the timer and onFinish
     * returns early. The warm-up list is then started explicitly rather than relying on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        startActivity(new Intent(WaEnt10.this, WarmUpAct.class));


    }

    /**
     * Builds the whole screen. prefs is assigned further down but before the method returns, so it
     * is ready before any click or onResume can call startCountdown. The countdown itself is never
     * started here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen in portrait whatever the device rotation is.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);
        // Stored in static fields so that InfoDialog can read the same ids later.
        image = R.drawable.efective_10;
        RutinaTitle = R.string.est_preWorkout_10;
        RutinaDescription = R.string.Desc_estiramientoa;

        ((ImageView) findViewById(R.id.image)).setImageResource(image);
        // Inicialización del dibujo
        ((TextView) findViewById(R.id.titulo)).setText(RutinaTitle);
        ((TextView) findViewById(R.id.desc)).setText(RutinaDescription);

        // Exercise and rest lengths kept as display strings. Nothing in this class parses them as
        // numbers.
        segExercise = "30";
        segRest = "15";

        coachRes = R.string.est_plans_03_coach;


        // Entries one to six are six different stretches, each with its name, description, gif and
        // video key taken from the same numbered resources.
        exercise1 = getResources().getString(R.string.est_12);
         desc1 = getResources().getString(R.string.Desc_est_12);
         gif1 = ExerciseImages.exerciseImage12;
         video1 = EncodedKeys.encUpperB;

        exercise2 = getResources().getString(R.string.est_13);
         desc2 = getResources().getString(R.string.Desc_est_13);
         gif2 = ExerciseImages.exerciseImage13;
        video2 = EncodedKeys.encUpperC;

        exercise3 = getResources().getString(R.string.est_47);
        desc3 = getResources().getString(R.string.Desc_est_47);
        gif3 = ExerciseImages.exerciseImage47;
        video3 = EncodedKeys.encLowerK0;

        exercise4 = getResources().getString(R.string.est_49);
         desc4 = getResources().getString(R.string.Desc_est_49);
         gif4 = ExerciseImages.exerciseImage49;
         video4 = EncodedKeys.encLowerM0;

        exercise5 = getResources().getString(R.string.est_59);
        desc5 = getResources().getString(R.string.Desc_est_59);
        gif5 = ExerciseImages.exerciseImage59;
        video5 = EncodedKeys.encLowerW0;

        exercise6 = getResources().getString(R.string.est_61);
        desc6 = getResources().getString(R.string.Desc_est_61);
        gif6 = ExerciseImages.exerciseImage61;
        video6 = EncodedKeys.encLowerY0;

        // Entries seven to twelve repeat entries one to six in the same order, using the same
        // resources.
        exercise7= getResources().getString(R.string.est_12);
        desc7 = getResources().getString(R.string.Desc_est_12);
        gif7 = ExerciseImages.exerciseImage12;
        video7 = EncodedKeys.encUpperB;

        exercise8 = getResources().getString(R.string.est_13);
        desc8 = getResources().getString(R.string.Desc_est_13);
        gif8 = ExerciseImages.exerciseImage13;
        video8 = EncodedKeys.encUpperC;

        exercise9 = getResources().getString(R.string.est_47);
        desc9 = getResources().getString(R.string.Desc_est_47);
        gif9 = ExerciseImages.exerciseImage47;
        video9 = EncodedKeys.encLowerK0;

        exercise10 = getResources().getString(R.string.est_49);
        desc10 = getResources().getString(R.string.Desc_est_49);
        gif10 = ExerciseImages.exerciseImage49;
        video10 = EncodedKeys.encLowerM0;

        exercise11 = getResources().getString(R.string.est_59);
        desc11 = getResources().getString(R.string.Desc_est_59);
        gif11 = ExerciseImages.exerciseImage59;
        video11 = EncodedKeys.encLowerW0;

        exercise12 = getResources().getString(R.string.est_61);
        desc12 = getResources().getString(R.string.Desc_est_61);
        gif12 = ExerciseImages.exerciseImage61;
        video12 = EncodedKeys.encLowerY0;

        // Entries thirteen to fifteen repeat entries one to three, so the list cycles through the
        // six stretches two and a half times.
        exercise13= getResources().getString(R.string.est_12);
        desc13 = getResources().getString(R.string.Desc_est_12);
        gif13 = ExerciseImages.exerciseImage12;
        video13 = EncodedKeys.encUpperB;

        exercise14 = getResources().getString(R.string.est_13);
       desc14 = getResources().getString(R.string.Desc_est_13);
        gif14 = ExerciseImages.exerciseImage13;
        video14 = EncodedKeys.encUpperC;

        exercise15 = getResources().getString(R.string.est_47);
        desc15 = getResources().getString(R.string.Desc_est_47);
        gif15 = ExerciseImages.exerciseImage47;
        video15 = EncodedKeys.encLowerK0;

       ((TextView) findViewById(R.id.text01)).setText(exercise1);
        ((TextView) findViewById(R.id.text02)).setText(exercise2);
        ((TextView) findViewById(R.id.text03)).setText(exercise3);
        ((TextView) findViewById(R.id.text04)).setText(exercise4);
        ((TextView) findViewById(R.id.text05)).setText(exercise5);
        ((TextView) findViewById(R.id.text06)).setText(exercise6);
        ((TextView) findViewById(R.id.text07)).setText(exercise7);
        ((TextView) findViewById(R.id.text08)).setText(exercise8);
        ((TextView) findViewById(R.id.text09)).setText(exercise9);
        ((TextView) findViewById(R.id.text10)).setText(exercise10);
        ((TextView) findViewById(R.id.text11)).setText(exercise11);
        ((TextView) findViewById(R.id.text12)).setText(exercise12);
        ((TextView) findViewById(R.id.text13)).setText(exercise13);
        ((TextView) findViewById(R.id.text14)).setText(exercise14);
        ((TextView) findViewById(R.id.text15)).setText(exercise15);

        // Inicialización del gif todo
        Glide.with(this).load(gif1).into(((GifImageView) findViewById(R.id.gif01)));
        // Each of the fifteen gif slots is loaded the same way, through Glide with this activity
        // as the lifecycle owner.
        Glide.with(this).load(gif2).into(((GifImageView) findViewById(R.id.gif02)));
        Glide.with(this).load(gif3).into(((GifImageView) findViewById(R.id.gif03)));
        Glide.with(this).load(gif4).into(((GifImageView) findViewById(R.id.gif04)));
        Glide.with(this).load(gif5).into(((GifImageView) findViewById(R.id.gif05)));
        Glide.with(this).load(gif6).into(((GifImageView) findViewById(R.id.gif06)));
        Glide.with(this).load(gif7).into(((GifImageView) findViewById(R.id.gif07)));
        Glide.with(this).load(gif8).into(((GifImageView) findViewById(R.id.gif08)));
        Glide.with(this).load(gif9).into(((GifImageView) findViewById(R.id.gif09)));
        Glide.with(this).load(gif10).into(((GifImageView) findViewById(R.id.gif10)));
        Glide.with(this).load(gif11).into(((GifImageView) findViewById(R.id.gif11)));
        Glide.with(this).load(gif12).into(((GifImageView) findViewById(R.id.gif12)));
        Glide.with(this).load(gif13).into(((GifImageView) findViewById(R.id.gif13)));
        Glide.with(this).load(gif14).into(((GifImageView) findViewById(R.id.gif14)));
        Glide.with(this).load(gif15).into(((GifImageView) findViewById(R.id.gif15)));

        // Inicialización de texto ser
        ((TextView) findViewById(R.id.secs01)).setText(segExercise);
        ((TextView) findViewById(R.id.secs02)).setText(segExercise);
        ((TextView) findViewById(R.id.secs03)).setText(segExercise);
        ((TextView) findViewById(R.id.secs04)).setText(segExercise);
        ((TextView) findViewById(R.id.secs05)).setText(segExercise);
        ((TextView) findViewById(R.id.secs06)).setText(segExercise);
        ((TextView) findViewById(R.id.secs07)).setText(segExercise);
        ((TextView) findViewById(R.id.secs08)).setText(segExercise);
        ((TextView) findViewById(R.id.secs09)).setText(segExercise);
        ((TextView) findViewById(R.id.secs10)).setText(segExercise);
        ((TextView) findViewById(R.id.secs11)).setText(segExercise);
        ((TextView) findViewById(R.id.secs12)).setText(segExercise);
        ((TextView) findViewById(R.id.secs13)).setText(segExercise);
        ((TextView) findViewById(R.id.secs14)).setText(segExercise);
        ((TextView) findViewById(R.id.secs15)).setText(segExercise);

        ((LinearLayout) findViewById(R.id.layoutEjer01)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a detail screen sets both flags, so the running timer cancels on its
                // next tick and onPause does not schedule a restart. After returning, the user has
                // to tap Continue, which resumes from remainingMillis.
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Extras are keyed "titulo", "desc", "gif" and "video", all taken from the
                // matching first slot.
                intent.putExtra("titulo",exercise1);
                intent.putExtra("desc",desc1);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",video1);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer02)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-off as the first row, using the second slot's fields. Each later row
                // follows this pattern with its own slot number.
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise2);
                intent.putExtra("desc",desc2);
                intent.putExtra("gif",gif2);
                intent.putExtra("video",video2);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer03)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise3);
                intent.putExtra("desc",desc3);
                intent.putExtra("gif",gif3);
                intent.putExtra("video",video3);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer04)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise4);
                intent.putExtra("desc",desc4);
                intent.putExtra("gif",gif4);
                intent.putExtra("video",video4);
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.layoutEjer05)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise5);
                intent.putExtra("desc",desc5);
                intent.putExtra("gif",gif5);
                intent.putExtra("video",video5);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer06)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise6);
                intent.putExtra("desc",desc6);
                intent.putExtra("gif",gif6);
                intent.putExtra("video",video6);
                startActivity(intent);
            }
        });


        ((LinearLayout) findViewById(R.id.layoutEjer07)).setOnClickListener(new View.OnClickListener() {
            // Rows seven to fifteen send the repeated entries, so their detail screens show the
            // same content as rows one to nine.
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise7);
                intent.putExtra("desc",desc7);
                intent.putExtra("gif",gif7);
                intent.putExtra("video",video7);
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.layoutEjer08)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise8);
                intent.putExtra("desc",desc8);
                intent.putExtra("gif",gif8);
                intent.putExtra("video",video8);
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.layoutEjer09)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise9);
                intent.putExtra("desc",desc9);
                intent.putExtra("gif",gif9);
                intent.putExtra("video",video9);
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.layoutEjer10)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.layoutEjer11)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.layoutEjer12)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.layoutEjer13)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.layoutEjer14)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.layoutEjer15)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",exercise15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });






        // The rotation turns the bar upside down, so it drains toward the other side as the
        // progress values fall.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        countdownView = (TextView) findViewById(R.id.timer);
        statusView = (TextView) findViewById(R.id.timer2);
        // This prompt stays visible until the first tick clears it.
        statusView.setText(R.string.start);

        speech = new SpeechHelper();
        // Initialised here, before any handler that speaks can run.
        speech.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // Routed through onBackPressed so that the close icon sets leaving and opens the
            // warm-up list exactly as Back does.
            @Override
            public void onClick(View v) { onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { new MenuDialog(WaEnt10.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here. onPause therefore sees a paused timer, schedules no
                // restart, and the lead-in waits for Continue after settings close.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default shared preferences, read for the "pito" and "voz" switches.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not necessarily hide the activity, so the timer can keep
                // running. Setting paused makes its next tick cancel it, and dismissing the dialog
                // does not restart it.
                paused = true;
                new InfoDialog(WaEnt10.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serves both as the first start and as resume after Pause, Info, Edit or a detail
                // screen, because startCountdown clears both flags.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause phrase is spoken before the flag is set. The timer stops at its next
                // tick, within about 100 ms, and keeps its last remainingMillis.
                if (prefs.getBoolean("voz", true))
                    speech.speak(getResources().getString(R.string.sn_pause));

                paused = true;
            }
        });

        // Hands the launch intent to the inherited onNewIntent, because this class does not
        // override it.
        onNewIntent(getIntent());
    }

    /**
     * Building an instance builds and shows the dialog at once. The caller keeps no reference, and
     * the dialog reads the static routine fields.
     */
    public class InfoDialog {

        InfoDialog(Context c) {

            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside can close it. Nothing here restarts the countdown when it
            // closes.
            dialog.setCancelable(true);

            // The transparent window background lets the dialog layout's own background and shape
            // show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Full width and content height, anchored to the bottom edge so it appears as a bottom
            // sheet.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wlp.windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);


            ((TextView) dialog.findViewById(R.id.textRutina)).setText(RutinaTitle);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(RutinaDescription);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(segExercise);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(segRest);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The paused flag stays set until Continue is tapped.
                    dialog.dismiss();
                }
            });
            // Shown from the constructor, so creating an InfoDialog is all a caller does.
            dialog.show();
        }
    }


}
