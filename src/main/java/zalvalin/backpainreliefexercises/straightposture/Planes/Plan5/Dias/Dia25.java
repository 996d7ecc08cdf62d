/*
 * Builds one plan-day screen: it fills public static fields with fifteen exercise entries (title,
 * description, image and video value), lists them with their seconds, and runs a countdown before
 * handing over to ActFrags. Tapping a row opens DetailActCls with that entry's four values.
 * Control buttons surround the list. The countdown is started by startCountdown and stopped
 * through the paused and navigating flags, which each running tick checks. onPause and onResume
 * carry an interrupted countdown across the screen being hidden, resuming from remainingMillis.
 * When the countdown ends it may beep and speak, then starts ActFrags and closes this screen and
 * those below it.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia25 extends AppCompatActivity {

    /**
     * timerText shows the whole seconds left on each tick. startText holds the start prompt set in
     * onCreate, and the first tick clears it.
     */
    private TextView timerText, startText;
    /**
     * Set on each tick to the time left in tenths of a second, and rotated 180 degrees in
     * onCreate.
     */
    private ProgressBar progressBar;
    /**
     * Assigned late in onCreate. It is read only from click handlers, the timer and
     * startCountdown, and all of these run after onCreate returns.
     */
    private SharedPreferences prefs;
    /**
     * Speaks the pause and start prompts and the first entry's title. It is created in onCreate
     * before any handler can use it.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, settings and info buttons and by every row tap. It is cleared only in
     * startCountdown. While it is set, a running timer cancels itself on its next tick.
     */
    private boolean paused = false;
    /**
     * Holds the latest timer only. startCountdown cancels the previous one before replacing it, so
     * at most one can reach onFinish.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a timer exists and neither flag is set. onResume consumes it, so an
     * explicit pause is not undone by the screen coming back.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when leaving the screen (back, close or a row tap). It keeps onFinish from opening
     * ActFrags and keeps onPause from scheduling a resume.
     */
    private boolean navigating = false;
    /**
     * The first run lasts 10,000 ms, which is 10 s. Each tick overwrites it, so a restart resumes
     * from the last tick's value: a stop after a tick reporting 6,400 ms gives a next run of 6,400
     * ms, repeating at most one 100 ms interval.
     */
    private long remainingMillis = 10000;

    /**
     * These fields are static, so onCreate overwrites them each time it runs and they keep their
     * values after the activity is gone. InfoDialog reads them, and being public, any class can.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;
    /**
     * Resource ids, passed straight to setText and setImageResource rather than resolved to
     * strings.
     */
    public static int routineNameRes, descriptionRes, coachRes, planNameRes, imageRes, dayTitleRes;
    /**
     * Index n in each of these four groups describes the same entry, and row n, image n, seconds
     * view n and click handler n all use it.
     */
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5, exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10, exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;
    public static String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5, exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10, exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;
    public static String exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5, exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10, exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15;
    /**
     * Filled from EncodedKeys constants and passed unchanged as the "video" extra.
     */
    public static String exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5, exerciseVideo6, exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10, exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;

    /**
     * Starts or resumes the countdown from remainingMillis and, when speech is on, announces the
     * start. It is called by the Continue button and by onResume.
     */
    private void startCountdown() {
        // Both flags are cleared before a new timer is created. If they were still set, the new
        // timer would cancel itself on its first tick. If Continue is tapped while a timer is
        // already running, that timer is cancelled first, so only one reaches onFinish.
        paused = false;
        navigating = false;

        // Resumes from the remaining time, ticking every 100 ms
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, counting down from whatever remainingMillis holds at this call.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check is how every pause takes effect, since the buttons only set flags.
                // The timer stops at its next tick, up to 100 ms later, leaving remainingMillis at
                // the previous tick's value.
                if (paused || navigating) {
                    cancel();
                    return;

                }
                // Integer division truncates, so 7,950 ms shows "7" and anything under 1,000 ms
                // shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                startText.setText("");

                // Tenths of a second: 10,000 ms gives 100 at the start, and 7,950 ms gives 79. The
                // bar's maximum comes from the layout.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Checked again here because a flag set after the last tick never cancels the
                // timer. Without this, the screen would still beep, speak and leave.
                if (paused || navigating) {
                    return;
                }
                // Both preference keys default to true, so sound and speech are on when nothing
                // has been stored. They are read at the moment of use, so a change takes effect at
                // the next finish.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces entry 1, the first in the list.
                    speaker.speak(exerciseTitle1);
                }
                progressBar.setProgress(0);
                // No extras are attached; the entry data stays in this class's public static
                // fields.
                Intent intent = new Intent(Dia25.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches the transition animation off.
                overridePendingTransition(0, 0);
                // Closes this activity and the ones below it in the task that share its affinity,
                // so going back from ActFrags does not return to this screen.
                finishAffinity();
            }
        };
        timer.start();

        // Runs on every call, so a resume through onResume also announces the start again.
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            speaker.speak(start);
        }
    }

    /**
     * The close button also comes here. It goes to Plan5Est instead of popping the back stack.
     */
    @Override
    public void onBackPressed() {
        // Set before finishing so a pending tick cancels and onFinish does nothing. It also keeps
        // the onPause that finishing triggers from scheduling a resume.
        navigating = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !navigating;
        // The reference is kept after cancelling; startCountdown cancels it again before replacing
        // it.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting so a later onResume without a fresh onPause does not restart
        // again. On first launch it is false, so the countdown waits for Continue.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The static fields are written before any view or InfoDialog reads them.
        dayNumber = "25";
        dayTitleRes = R.string.dia25;

        // routineNameRes feeds both the "titulo" view here and textRutina in InfoDialog.
        routineNameRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientob;
        planNameRes = R.string.est_plans_05;
        imageRes = R.drawable.est_plans_05;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineNameRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Kept as strings because they go to setText. Every row shows exerciseSeconds; restSeconds
        // appears only in InfoDialog.
        exerciseSeconds = "20";
        restSeconds = "15";

        // Resolved once here, in the locale active at creation.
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

        // Entry 15 takes resource 69 after 70 to 72, so the list order is the order assigned here,
        // not numeric order.
        exerciseTitle15 = getResources().getString(R.string.est_69);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_69);
        exerciseGif15 = ExerciseImages.exerciseImage69;
        exerciseVideo15 = EncodedKeys.encUpperG0;


        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle1);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle2);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle3);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle4);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle5);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle6);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle7);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle8);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle9);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        // Glide.with(this) ties each load to this activity's lifecycle. The image value at index n
        // goes into gif view n.
        GifImageView gifImageView = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gifImageView);
        GifImageView gifImageView1 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifImageView1);
        GifImageView gifImageView2 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifImageView2);
        GifImageView gifImageView3 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifImageView3);
        GifImageView gifImageView4 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifImageView4);
        GifImageView gifImageView5 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifImageView5);
        GifImageView gifImageView6 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifImageView6);
        GifImageView gifImageView7 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifImageView7);
        GifImageView gifImageView8 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifImageView8);
        GifImageView gifImageView9 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifImageView9);
        GifImageView gifImageView10 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifImageView14);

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

        // Container ids layoutEjer01 to layoutEjer15 map one-to-one to entry indexes 1 to 15.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout010 = findViewById(R.id.layoutEjer10);
        LinearLayout layout011 = findViewById(R.id.layoutEjer11);
        LinearLayout layout012 = findViewById(R.id.layoutEjer12);
        LinearLayout layout013 = findViewById(R.id.layoutEjer13);
        LinearLayout layout014 = findViewById(R.id.layoutEjer14);
        LinearLayout layout015 = findViewById(R.id.layoutEjer15);

        // Every row handler sets both flags, so a running countdown stops at its next tick and
        // onPause does not schedule a resume. After returning, Continue resumes from
        // remainingMillis. The extras keys are "titulo", "desc", "gif" and "video".
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);
            }
        });

        layout010.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });
        layout011.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });
        layout012.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });
        layout013.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });
        layout014.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });
        // The last row sends entry 15, whose values come from resource 69.
        layout015.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        // Assigned before the Continue listener is attached, so startCountdown always finds them
        // set.
        progressBar = findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction the bar draws and empties in.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        startText = findViewById(R.id.timer2);
        // The first tick in startCountdown replaces this prompt with an empty string.
        startText.setText(R.string.start);

        // SpeechHelper is initialised with this activity before any click can call speak.
        speaker = new SpeechHelper();
        speaker.init(this);

        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the back path, including setting navigating.
                onBackPressed();
            }
        });
        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu leaves both flags alone, so a running countdown keeps going.
                new MenuDialog(Dia25.this);
            }
        });
        ImageView settButton = findViewById(R.id.buttonEditar);
        settButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set. When the settings screen covers this one, onPause sees
                // paused and schedules no resume.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the first listeners, which is fine because none of them reads prefs until
        // clicked.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays inside this activity, so onPause may not run. The timer stops
                // on its next tick, and Continue resumes it.
                paused = true;
                new InfoDialog((Dia25.this));
            }
        });
        ImageView button = findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap replaces any running timer and continues from remainingMillis,
                // re-announcing the start.
                startCountdown();
            }
        });
        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is spoken whether or not a countdown is running.
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausa);
                }
                // navigating stays false, so only the next tick's check stops the timer.
                paused = true;
            }
        });
        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    /**
     * An inner class whose constructor builds and shows the dialog; callers only construct it. It
     * reads the outer class's static fields.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, which is why it is called
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background leaves only what the layout draws visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window spans full width at its content's height, sits at the bottom, and uses
            // DialogAnimation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planNameRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineNameRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            // OK dismisses the dialog; because it is cancelable, the back key also closes it.
            Button aceptarButton = dialog.findViewById(R.id.buttonOk);
            aceptarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown from the constructor and no reference to it is kept.
            dialog.show();
        }
    }
}
