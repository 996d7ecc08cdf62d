/*
 * Builds the day-13 screen of a stretching plan. It lists fifteen exercises, each with a title, an
 * animated image, a seconds label and a tap target that opens a detail screen. It also runs a
 * 10-second lead-in countdown that opens ActFrags when it ends. onCreate fills the public static
 * day and exercise fields, binds them to views and wires every button. startCountdown drives a
 * TickCountdownTimer whose ticks update the seconds text and progress bar and store the time left
 * in remainingMillis. The interrupted and leaving flags are shared by click handlers, lifecycle
 * callbacks and the timer, so setting either one halts the countdown on its next tick.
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
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One activity holds both the exercise list and the lead-in countdown; all mutable countdown state
 * lives in the instance fields below, while day and exercise data are kept in static fields.
 */
public class Dia13 extends AppCompatActivity {

    /**
     * Shows the whole seconds left in the countdown, rewritten on every tick.
     */
    private TextView timerText;
    /**
     * Shows the start prompt set in onCreate until the first tick clears it.
     */
    private TextView statusText;
    /**
     * Shows the time left in tenths of a second, so its useful range is 0 to 100 for the 10-second
     * countdown.
     */
    private ProgressBar progressBar;
    /**
     * Speaks the start, pause and first-exercise messages; created in onCreate before any
     * countdown can start.
     */
    private SpeechHelper voiceHelper = null;
    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (alert sound) switches;
     * both default to on when the key is absent.
     */
    private SharedPreferences prefs;
    /**
     * Set by pause, info, settings and exercise taps; the timer cancels itself on the next tick
     * and onFinish does nothing while it is true.
     */
    private boolean interrupted = false;
    /**
     * The single live countdown; startCountdown cancels any previous one before replacing it, so
     * only one timer writes remainingMillis at a time.
     */
    private TickCountdownTimer timer;
    /**
     * One-shot note from onPause telling onResume to restart the countdown; true only when a timer
     * existed and neither flag was set.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user leaves via back, close or an exercise tap; it blocks onFinish from
     * navigating and stops onPause from scheduling a resume.
     */
    private boolean leaving = false;
    /**
     * Overwritten on each tick, so every new timer starts from the last reported time rather than
     * from the full 10 seconds.
     */
    private long remainingMillis = 10000; // 10 segundos iniciales

    /**
     * Public static so InfoDialog and any other code can read the day's data without holding this
     * activity; onCreate rewrites all of them each time the screen is created.
     */
    public static String dayNumber;
    public static int dayTitleRes;
    public static int routineLabelRes;
    public static int dayDescRes;
    public static int planesRes;
    public static int imageRes;
    public static int coachRes;
    /**
     * Kept as strings because they are put straight into TextViews; restSeconds is shown only in
     * InfoDialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    /**
     * Index N of each title, description, image and video field belongs to the row whose view ids
     * end in N, for example exerciseTitle3 to text03, gif03 and layoutEjer03.
     */
    public static String exerciseTitle1;
    public static String exerciseTitle2;
    public static String exerciseTitle3;
    public static String exerciseTitle4;
    public static String exerciseTitle5;
    public static String exerciseTitle6;
    public static String exerciseTitle7;
    public static String exerciseTitle8;
    public static String exerciseTitle9;
    public static String exerciseTitle10;
    public static String exerciseTitle11;
    public static String exerciseTitle12;
    public static String exerciseTitle13;
    public static String exerciseTitle14;
    public static String exerciseTitle15;
    public static String exerciseDesc1;
    public static String exerciseDesc2;
    public static String exerciseDesc3;
    public static String exerciseDesc4;
    public static String exerciseDesc5;
    public static String exerciseDesc6;
    public static String exerciseDesc7;
    public static String exerciseDesc8;
    public static String exerciseDesc9;
    public static String exerciseDesc10;
    public static String exerciseDesc11;
    public static String exerciseDesc12;
    public static String exerciseDesc13;
    public static String exerciseDesc14;
    public static String exerciseDesc15;
    /**
     * Passed to Glide as the image source for the matching gif view and sent unchanged as the
     * "gif" extra to the detail screen.
     */
    public static String exerciseGif1;
    public static String exerciseGif2;
    public static String exerciseGif3;
    public static String exerciseGif4;
    public static String exerciseGif5;
    public static String exerciseGif6;
    public static String exerciseGif7;
    public static String exerciseGif8;
    public static String exerciseGif9;
    public static String exerciseGif10;
    public static String exerciseGif11;
    public static String exerciseGif12;
    public static String exerciseGif13;
    public static String exerciseGif14;
    public static String exerciseGif15;
    /**
     * Sent unchanged as the "video" extra to the detail screen; this class does nothing else with
     * it.
     */
    public static String exerciseVideo1;
    public static String exerciseVideo2;
    public static String exerciseVideo3;
    public static String exerciseVideo4;
    public static String exerciseVideo5;
    public static String exerciseVideo6;
    public static String exerciseVideo7;
    public static String exerciseVideo8;
    public static String exerciseVideo9;
    public static String exerciseVideo10;
    public static String exerciseVideo11;
    public static String exerciseVideo12;
    public static String exerciseVideo13;
    public static String exerciseVideo14;
    public static String exerciseVideo15;

    /**
     * Starts or resumes the countdown from remainingMillis. It clears both flags first, so a
     * paused timer can continue. It is called by the continue button and by onResume.
     */
    private void startCountdown() {
        interrupted = false;
        leaving = false;

        // Replacing a running timer without cancelling it would leave two timers ticking and both
        // writing remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        // A 100 ms interval lets the progress bar move in tenth-of-a-second steps.
        timer = new TickCountdownTimer(remainingMillis, 100L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing or leaving only raises a flag, so a running timer stops on its next
                // tick, up to 100 ms later.
                if (interrupted || leaving) { cancel(); return; }

                // Integer division truncates, so 5300 ms left shows "5" and anything under 1000 ms
                // shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                statusText.setText("");
                // Each tenth of a second is one bar step: 10000 ms gives 100, 5300 ms gives 53,
                // and 99 ms gives 0.
                progressBar.setProgress((int) (millisUntilFinished / 100L)); // 0..100

                // The saved value can lag the true time by up to one 100 ms interval; a restart
                // therefore replays that much at most.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Guards against a timer that reaches its end after a pause or exit was requested;
                // in that case the activity must not navigate away.
                if (interrupted || leaving) {
                    return;
                }
                // The alert sound plays unless the user turned "pito" off; a missing key counts as
                // on.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());

                // Announces the first exercise as the routine begins.
                if (prefs.getBoolean("voz", true))
                    voiceHelper.speak(exerciseTitle1);

                progressBar.setProgress(0);

                // ActFrags takes over the routine. finishAffinity then closes this activity and
                // the ones beneath it in the task that share its affinity, so back does not return
                // to this list.
                startActivity(new Intent(Dia13.this, ActFrags.class));
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The timer starts before the spoken announcement is queued, so the countdown is not
        // delayed by speech.
        timer.start();

        // Anuncio inicial
        if (prefs.getBoolean("voz", true)) {
            // The start message is spoken on every call, including resumes after onPause and
            // presses of the continue button.
            String startMsg = getResources().getString(R.string.start2);
            voiceHelper.speak(startMsg);
        }
    }

    /**
     * Does not call super. It sets leaving so a running timer cancels at its next tick, onFinish
     * is skipped and onPause will not schedule a resume. It then replaces this screen with the
     * plan overview.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !interrupted && !leaving;
        // Cancelling here stops ticks at once instead of waiting for a flag; remainingMillis keeps
        // the last reported value for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume without a matching onPause
        // does not start the countdown again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so rotation does not recreate the activity and reset the
        // countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These statics must be set before InfoDialog can be opened, because the dialog reads them
        // rather than local values.
        dayNumber = "13";
        dayTitleRes       = R.string.dia13;
        routineLabelRes   = R.string.espacio;
        coachRes  = R.string.est_reliefPain;
        dayDescRes        = R.string.Desc_estiramientob;
        planesRes   = R.string.est_plans_05;
        // Int resource ids are passed to setText and setImageResource, which resolve them to the
        // actual string or drawable.
        imageRes   = R.drawable.est_plans_05;

        ImageView top = (ImageView) findViewById(R.id.image);
        top.setImageResource(imageRes);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(routineLabelRes);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(dayDescRes);

        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // The same 20-second label is shown for all fifteen rows.
        exerciseSeconds = "20";
        restSeconds     = "15";

        // Bind data
        exerciseTitle1 = this.getResources().getString(R.string.est_69);
        exerciseDesc1 = this.getResources().getString(R.string.Desc_est_69);
        exerciseGif1    = ExerciseImages.exerciseImage69;
        exerciseVideo1  = EncodedKeys.encUpperG0;

        exerciseTitle2 = this.getResources().getString(R.string.est_63);
        exerciseDesc2 = this.getResources().getString(R.string.Desc_est_63);
        exerciseGif2    = ExerciseImages.exerciseImage63;
        exerciseVideo2  = EncodedKeys.encUpperA0;

        exerciseTitle3 = this.getResources().getString(R.string.est_75);
        exerciseDesc3 = this.getResources().getString(R.string.Desc_est_75);
        exerciseGif3    = ExerciseImages.exerciseImage75;
        exerciseVideo3  = EncodedKeys.encUpperM0;

        exerciseTitle4 = this.getResources().getString(R.string.est_76);
        exerciseDesc4 = this.getResources().getString(R.string.Desc_est_76);
        exerciseGif4    = ExerciseImages.exerciseImage76;
        exerciseVideo4  = EncodedKeys.encUpperN0;

        exerciseTitle5 = this.getResources().getString(R.string.est_19);
        exerciseDesc5 = this.getResources().getString(R.string.Desc_est_19);
        exerciseGif5    = ExerciseImages.exerciseImage19;
        exerciseVideo5  = EncodedKeys.encUpperI;

        exerciseTitle6 = this.getResources().getString(R.string.est_20);
        exerciseDesc6 = this.getResources().getString(R.string.Desc_est_20);
        exerciseGif6    = ExerciseImages.exerciseImage20;
        exerciseVideo6  = EncodedKeys.encUpperJ;

        exerciseTitle7 = this.getResources().getString(R.string.est_10);
        exerciseDesc7 = this.getResources().getString(R.string.Desc_est_10);
        exerciseGif7    = ExerciseImages.exerciseImage10;
        exerciseVideo7  = EncodedKeys.encLowerZ;

        exerciseTitle8 = this.getResources().getString(R.string.est_11);
        exerciseDesc8 = this.getResources().getString(R.string.Desc_est_11);
        exerciseGif8    = ExerciseImages.exerciseImage11;
        exerciseVideo8  = EncodedKeys.encUpperA;

        exerciseTitle9 = this.getResources().getString(R.string.est_26);
        exerciseDesc9 = this.getResources().getString(R.string.Desc_est_26);
        exerciseGif9    = ExerciseImages.exerciseImage26;
        exerciseVideo9  = EncodedKeys.encUpperP;

        exerciseTitle10 = this.getResources().getString(R.string.est_27);
        exerciseDesc10 = this.getResources().getString(R.string.Desc_est_27);
        exerciseGif10    = ExerciseImages.exerciseImage27;
        exerciseVideo10  = EncodedKeys.encUpperQ;

        exerciseTitle11 = this.getResources().getString(R.string.est_02);
        exerciseDesc11 = this.getResources().getString(R.string.Desc_est_02);
        exerciseGif11    = ExerciseImages.exerciseImage02;
        exerciseVideo11  = EncodedKeys.encLowerR;

        // Entries 12 and 13 repeat the resources of entries 9 and 10, and entry 15 repeats entry
        // 1. These are separate assignments, so changing one copy leaves the other as it was.
        exerciseTitle12 = this.getResources().getString(R.string.est_26);
        exerciseDesc12 = this.getResources().getString(R.string.Desc_est_26);
        exerciseGif12    = ExerciseImages.exerciseImage26;
        exerciseVideo12  = EncodedKeys.encUpperP;

        exerciseTitle13 = this.getResources().getString(R.string.est_27);
        exerciseDesc13 = this.getResources().getString(R.string.Desc_est_27);
        exerciseGif13    = ExerciseImages.exerciseImage27;
        exerciseVideo13  = EncodedKeys.encUpperQ;

        exerciseTitle14 = this.getResources().getString(R.string.est_14);
        exerciseDesc14 = this.getResources().getString(R.string.Desc_est_14);
        exerciseGif14    = ExerciseImages.exerciseImage14;
        exerciseVideo14  = EncodedKeys.encUpperD;

        exerciseTitle15 = this.getResources().getString(R.string.est_69);
        exerciseDesc15 = this.getResources().getString(R.string.Desc_est_69);
        exerciseGif15    = ExerciseImages.exerciseImage69;
        exerciseVideo15  = EncodedKeys.encUpperG0;

        // Titles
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

        // GIFs
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each image asynchronously and ties the request to this activity's lifecycle,
        // so loads stop when the activity is destroyed.
        Glide.with(this).load(exerciseGif1).into(gif01);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gif03);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gif06);
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gif09);
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gif12);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gif14);
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gif15);

        // Seconds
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

        // Click opens exercise detail
        LinearLayout ex01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target for its exercise; the mapping is by number only, so
        // the ids and data indexes must stay aligned.
        LinearLayout ex02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ex03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ex04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ex05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ex06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ex07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ex08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ex09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ex10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ex11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ex12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ex13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ex14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ex15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Tapping a row sets both flags, so the countdown stops within one tick and onPause does
        // not schedule a resume. On return from the detail screen the countdown stays stopped
        // until continue is pressed.
        ex01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                // The detail screen receives the row's data under the extra keys "titulo", "desc",
                // "gif" and "video"; every row handler uses the same four keys.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle1);
                i.putExtra("desc", exerciseDesc1);
                i.putExtra("gif", exerciseGif1);
                i.putExtra("video", exerciseVideo1);
                startActivity(i);
            }
        });
        ex02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle2);
                i.putExtra("desc", exerciseDesc2);
                i.putExtra("gif", exerciseGif2);
                i.putExtra("video", exerciseVideo2);
                startActivity(i);
            }
        });
        ex03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle3);
                i.putExtra("desc", exerciseDesc3);
                i.putExtra("gif", exerciseGif3);
                i.putExtra("video", exerciseVideo3);
                startActivity(i);
            }
        });
        ex04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle4);
                i.putExtra("desc", exerciseDesc4);
                i.putExtra("gif", exerciseGif4);
                i.putExtra("video", exerciseVideo4);
                startActivity(i);
            }
        });
        ex05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle5);
                i.putExtra("desc", exerciseDesc5);
                i.putExtra("gif", exerciseGif5);
                i.putExtra("video", exerciseVideo5);
                startActivity(i);
            }
        });
        ex06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle6);
                i.putExtra("desc", exerciseDesc6);
                i.putExtra("gif", exerciseGif6);
                i.putExtra("video", exerciseVideo6);
                startActivity(i);
            }
        });
        ex07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle7);
                i.putExtra("desc", exerciseDesc7);
                i.putExtra("gif", exerciseGif7);
                i.putExtra("video", exerciseVideo7);
                startActivity(i);
            }
        });
        ex08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle8);
                i.putExtra("desc", exerciseDesc8);
                i.putExtra("gif", exerciseGif8);
                i.putExtra("video", exerciseVideo8);
                startActivity(i);
            }
        });
        ex09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle9);
                i.putExtra("desc", exerciseDesc9);
                i.putExtra("gif", exerciseGif9);
                i.putExtra("video", exerciseVideo9);
                startActivity(i);
            }
        });
        ex10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle10);
                i.putExtra("desc", exerciseDesc10);
                i.putExtra("gif", exerciseGif10);
                i.putExtra("video", exerciseVideo10);
                startActivity(i);
            }
        });
        ex11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle11);
                i.putExtra("desc", exerciseDesc11);
                i.putExtra("gif", exerciseGif11);
                i.putExtra("video", exerciseVideo11);
                startActivity(i);
            }
        });
        ex12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle12);
                i.putExtra("desc", exerciseDesc12);
                i.putExtra("gif", exerciseGif12);
                i.putExtra("video", exerciseVideo12);
                startActivity(i);
            }
        });
        ex13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle13);
                i.putExtra("desc", exerciseDesc13);
                i.putExtra("gif", exerciseGif13);
                i.putExtra("video", exerciseVideo13);
                startActivity(i);
            }
        });
        ex14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle14);
                i.putExtra("desc", exerciseDesc14);
                i.putExtra("gif", exerciseGif14);
                i.putExtra("video", exerciseVideo14);
                startActivity(i);
            }
        });
        // Row 15 behaves exactly like row 1, because both carry the same title, description, image
        // and video values.
        ex15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted=true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle15);
                i.putExtra("desc", exerciseDesc15);
                i.putExtra("gif", exerciseGif15);
                i.putExtra("video", exerciseVideo15);
                startActivity(i);
            }
        });


        // Timer + UI
        progressBar = findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so as the value drops the filled part shrinks toward
        // the opposite end from the default.
        progressBar.setRotation(180f);

        timerText   = findViewById(R.id.timer);

        // The start prompt stays visible until the first tick replaces it with an empty string.
        statusText  = findViewById(R.id.timer2);
        statusText.setText(R.string.start);

        // Created before any timer exists, so the speak calls in startCountdown and in the pause
        // handler always have a helper to use.
        voiceHelper = new SpeechHelper();
        voiceHelper.init(this);

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reuses the back behaviour, so it also raises leaving and opens Plan5Est.
                onBackPressed();
            }
        });
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(Dia13.this);
            }
        });
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is set. onPause still sees it and skips the resume, so after
                // settings the user must press continue.
                interrupted=true;
                Intent p = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(p);
            }
        });
        // Assigned after the listeners are attached, but before any of them can run, because click
        // and timer callbacks are delivered only after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted=true;
                // The countdown stops on its next tick; dismissing the dialog does not restart it.
                new InfoDialog(Dia13.this);
            }
        });

        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing has run yet, this starts the full 10 seconds; after a pause it
                // continues from remainingMillis. If pressed while running, the current timer is
                // cancelled and replaced at the same point.
                startCountdown();
            }
        });

        // PAUSAR
        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause notice follows the same "voz" switch as the other
                // announcements.
                if (prefs.getBoolean("voz", true)) {
                    String pauseMsg = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(pauseMsg);
                }
                // Only the flag is raised: the timer cancels itself on its next tick, and
                // remainingMillis keeps the last tick's value for continue.
                interrupted = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * An inner class, so it is created with the activity as its outer instance. Its constructor
     * builds the dialog, fills it and shows it; there is nothing else to call.
     */
    public class InfoDialog {
        InfoDialog(Context c){
            final Dialog dialog = new Dialog(c);
            // The window feature has to be requested before setContentView, or Android rejects the
            // request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show
            // around its edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The size is set after the content so the dialog spans the screen width and fits its
            // content height.
            dialog.getWindow().setLayout
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations =
                    R.style.DialogAnimation;
            // The dialog is anchored to the bottom of the screen, and the DialogAnimation style
            // set above animates it in and out.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);
            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            // planesRes, routineLabelRes, dayDescRes and coachRes are ints, so setText looks each
            // one up as a string resource; exerciseSeconds and restSeconds are already text.
            textPlanes.setText(planesRes);
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineLabelRes);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(dayDescRes);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown stopped by the info button
                    // stays stopped.
                    dialog.dismiss();
                }
            });

            // Showing happens last, so every field is already filled when the dialog appears.
            dialog.show();
        }
    }

}
