/*
 * Builds a portrait screen for day "15" that shows a header, fifteen exercise rows and a countdown
 * lead-in. onCreate fills public static fields from string resources, ExerciseImages and
 * EncodedKeys; the rows, the nested InfoDialog and the final voice prompt all read those fields.
 * The continue button calls startCountdown, which runs a 10-second TickCountdownTimer with 100 ms
 * ticks and, on finish, may beep and speak before it opens ActFrags and calls finishAffinity. The
 * paused and leaving flags stop the timer from inside its own tick, remainingMillis carries the
 * time left between restarts, and onPause and onResume use resumeCountdown to stop and restart it
 * around the screen being hidden.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/*
  Clase referida a un dia general de los planes
 */
public class Dia15 extends AppCompatActivity {
    /**
     * timerText shows whole seconds left and is rewritten on every tick; statusText starts with
     * the R.string.start text and is cleared on the first tick, so the start message stays only
     * until the countdown runs.
     */
    private TextView timerText, statusText;
    /**
     * Rotated 180 degrees in onCreate and set from the milliseconds left, so it shrinks as the
     * countdown runs and is reset to 0 when it finishes.
     */
    private ProgressBar progressBar;
    /**
     * Created and initialized in onCreate before any listener or startCountdown can call speak;
     * spoken text depends on the "voz" preference.
     */
    private SpeechHelper voicePlayer = null;
    /**
     * Default shared preferences, read for the "pito" (alert sound) and "voz" (voice) flags, both
     * defaulting to true when unset; assigned near the end of onCreate, which is still before any
     * click or onResume restart can read it.
     */
    private SharedPreferences prefs;
    /**
     * Set by the pause, settings, info and exercise-row buttons; only startCountdown clears it.
     * While true, the next tick cancels the timer, onFinish does nothing and onPause records no
     * automatic restart, so only the continue button restarts the countdown.
     */
    private boolean paused = false;
    /**
     * Holds the single active timer; startCountdown and onPause cancel it. It is not set back to
     * null after it is cancelled or finishes.
     */
    private TickCountdownTimer timer;
    /**
     * Written only in onPause and consumed once in onResume, so a hide-and-show cycle restarts the
     * countdown at most once.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the back action and by the exercise rows, which start another screen. Like paused it
     * makes the timer cancel itself and onFinish return early, so the countdown can no longer open
     * ActFrags after the user has left for another screen.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left in the lead-in, starting at 10000 (10 s). Each tick overwrites it, so a
     * restart from startCountdown continues from the last shown value; for example pausing at 6300
     * ms and pressing continue starts a new 6300 ms timer.
     */
    private long remainingMillis = 10000;
    /**
     * Starts or restarts the lead-in from remainingMillis. It first clears both stop flags,
     * because a timer built while either flag is still set would cancel itself on its first tick.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // Cancelling the previous timer keeps exactly one countdown running; pressing continue
        // while it already runs restarts it from the last tick's value instead of stacking a
        // second timer that would call onFinish twice.
        if (timer != null) {
            timer.cancel();
        }
        // The 100 ms interval matches the progress scale used in onTick: one progress step per
        // tick interval.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The paused and leaving flags do not stop the timer directly, so they are checked
                // on each tick and the timer cancels itself. Stopping
                // therefore takes effect up to 100 ms after a flag is set, and the display keeps
                // the last values shown.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Integer division drops the fraction, so 4350 ms shows "4" and the final second
                // before finishing shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Clearing on every tick removes the start message set in onCreate as soon as the
                // countdown runs.
                statusText.setText("");
                // One progress unit per 100 ms: 10000 ms gives 100 and 4350 ms gives 43; the cast
                // is safe because the value never exceeds the starting remainingMillis divided by
                // 100.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saved last, after the display is updated, so a later restart resumes from
                // exactly what the user saw.
                remainingMillis = millisUntilFinished;

            }
            @Override
            public void onFinish() {
                // A finish arriving after a stop flag was set is ignored, so the user is not moved
                // to ActFrags after pausing, going back or opening another screen.
                if (paused || leaving) {
                    return;
                }
                // Intercambiar pantalla
                if (prefs.getBoolean("pito", true)){
                    // Uses the application context so the alert does not depend on this activity,
                    // which is closed a few lines later.
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)){
                    // The first exercise's title, as stored by onCreate, is the text spoken when
                    // the lead-in ends.
                    String textoVoz = exerciseTitle1;
                    voicePlayer.speak(textoVoz);
                }
                // Empties the bar before the screen changes.
                progressBar.setProgress(0);
                // ActFrags is started with no extras; anything it needs from this day is not
                // passed in this intent.
                Intent i = new Intent(Dia15.this, ActFrags.class);
                startActivity(i);
                // Passing 0 for both animations switches screens without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task with the
                // same affinity, so back from ActFrags does not return to this lead-in screen.
                finishAffinity();
            }
        };
        timer.start();
        // The start prompt is spoken on every call, including the automatic restart from onResume
        // and each press of continue, not only the first start.
        if (prefs.getBoolean("voz", true)){
            Resources res = getResources();
            String textoVoz = res.getString(zalvalin.backpainreliefexercises.straightposture.R.string.start2);
            voicePlayer.speak(textoVoz);
        }
    }
    /**
     * Used by both the system back action and the close button.
     */
    @Override
    public void onBackPressed() {
        // Setting leaving before finishing stops a running timer on its next tick and blocks
        // onFinish, so the countdown cannot open ActFrags after the user chose to go back.
        leaving = true;
        finish();
        // Opens Plan4Est after finish has been requested; this activity is replaced rather than
        // returned to.
        startActivity(new Intent(Dia15.this, Plan4Est.class));
    }

    /**
     * Cancels the timer directly instead of waiting for a tick, since no flag is set here;
     * remainingMillis keeps the last tick's value for the restart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Pairs with onPause: when resumeCountdown was recorded, it is cleared first and
     * startCountdown resumes from remainingMillis, which also repeats the start prompt if voice is
     * on.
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
     * These public static fields are shared by every Dia15 instance and are rewritten by each
     * onCreate, so any reader sees the values from the most recent creation. The int fields hold
     * resource ids, not text.
     */
    public static int imageRes;
    public static int routineTextRes;
    public static int descriptionRes;
    public static int coachTextRes;
    public static int dayTextRes;
    public static int plansTextRes;
    /**
     * Day label as a string, shown on the screen and in the info dialog.
     */
    public static String dayNumber;
    /**
     * Exercise and rest seconds are display strings only; the countdown in this class uses
     * remainingMillis and never parses them.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    /**
     * Fifteen groups of title, description, image and video values, one group per row; group N
     * feeds text N, gif N, the secs N label and the click handler of layoutEjer N.
     */
    public static String exerciseTitle1;
    public static String exerciseDesc1;
    public static String exerciseGif1;
    public static String exerciseVideo1;
    public static String exerciseTitle2;
    public static String exerciseDesc2;
    public static String exerciseGif2;
    public static String exerciseVideo2;
    public static String exerciseTitle3;
    public static String exerciseDesc3;
    public static String exerciseGif3;
    public static String exerciseVideo3;
    public static String exerciseTitle4;
    public static String exerciseDesc4;
    public static String exerciseGif4;
    public static String exerciseVideo4;
    public static String exerciseTitle5;
    public static String exerciseDesc5;
    public static String exerciseGif5;
    public static String exerciseVideo5;
    public static String exerciseTitle6;
    public static String exerciseDesc6;
    public static String exerciseGif6;
    public static String exerciseVideo6;
    public static String exerciseTitle7;
    public static String exerciseDesc7;
    public static String exerciseGif7;
    public static String exerciseVideo7;
    public static String exerciseTitle8;
    public static String exerciseDesc8;
    public static String exerciseGif8;
    public static String exerciseVideo8;
    public static String exerciseTitle9;
    public static String exerciseDesc9;
    public static String exerciseGif9;
    public static String exerciseVideo9;
    public static String exerciseTitle10;
    public static String exerciseDesc10;
    public static String exerciseGif10;
    public static String exerciseVideo10;
    public static String exerciseTitle11;
    public static String exerciseDesc11;
    public static String exerciseGif11;
    public static String exerciseVideo11;
    public static String exerciseTitle12;
    public static String exerciseDesc12;
    public static String exerciseGif12;
    public static String exerciseVideo12;
    public static String exerciseTitle13;
    public static String exerciseDesc13;
    public static String exerciseGif13;
    public static String exerciseVideo13;
    public static String exerciseTitle14;
    public static String exerciseDesc14;
    public static String exerciseGif14;
    public static String exerciseVideo14;
    public static String exerciseTitle15;
    public static String exerciseDesc15;
    public static String exerciseGif15;
    public static String exerciseVideo15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before the layout is set, and the layout is set before any
        // findViewById, which would otherwise find no views.
        super.onCreate(savedInstanceState);

        // Establecer la orientación a retrato
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(zalvalin.backpainreliefexercises.straightposture.R.layout.activity_clase_est_planes);

        // Aquí configuras cada vista con el contenido correspondiente
        // Números día
        dayNumber = "15";
        // Resource ids are stored in statics so InfoDialog can show the same texts later; setText
        // with an int loads the string resource for that id.
        dayTextRes = zalvalin.backpainreliefexercises.straightposture.R.string.dia15;
        routineTextRes = zalvalin.backpainreliefexercises.straightposture.R.string.espacio;
        coachTextRes = zalvalin.backpainreliefexercises.straightposture.R.string.est_reliefPain;
        descriptionRes = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_estiramientoa;
        plansTextRes = zalvalin.backpainreliefexercises.straightposture.R.string.est_plans_04;
        imageRes = zalvalin.backpainreliefexercises.straightposture.R.drawable.est_plans_04;
        // The header image and the title, description and day texts come from the values just
        // assigned.
        ImageView imageView = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.image);
        imageView.setImageResource(imageRes);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo)).setText(routineTextRes);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.desc)).setText(descriptionRes);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDia)).setText(dayNumber);

        // Variables de datos
        exerciseSeconds = "20";
        // The same exerciseSeconds value is shown on all fifteen rows, and restSeconds only in the
        // info dialog.
        restSeconds = "15";

        // Each exercise takes its title and description from string resources, its image value
        // from ExerciseImages and its video value from EncodedKeys; the video value is passed on
        // unchanged in the row's "video" extra. The resource numbers are not consecutive, so the
        // row order is fixed by this list, not by the resource names.
        exerciseTitle1 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_06);
        exerciseDesc1 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_06);
        exerciseGif1 = ExerciseImages.exerciseImage06;
        exerciseVideo1 = EncodedKeys.encLowerV;

        exerciseTitle2 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_07);
        exerciseDesc2 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_07);
        exerciseGif2 = ExerciseImages.exerciseImage07;
        exerciseVideo2 = EncodedKeys.encLowerW;

        exerciseTitle3 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_08);
        exerciseDesc3 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_08);
        exerciseGif3 = ExerciseImages.exerciseImage08;
        exerciseVideo3 = EncodedKeys.encLowerX;

        exerciseTitle4 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_09);
        exerciseDesc4 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_09);
        exerciseGif4 = ExerciseImages.exerciseImage09;
        exerciseVideo4 = EncodedKeys.encLowerY;

        exerciseTitle5 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_10);
        exerciseDesc5 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_10);
        exerciseGif5 = ExerciseImages.exerciseImage10;
        exerciseVideo5 = EncodedKeys.encLowerZ;

        exerciseTitle6 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_11);
        exerciseDesc6 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_11);
        exerciseGif6 = ExerciseImages.exerciseImage11;
        exerciseVideo6 = EncodedKeys.encUpperA;

        exerciseTitle7 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_26);
        exerciseDesc7 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_26);
        exerciseGif7 = ExerciseImages.exerciseImage26;
        exerciseVideo7 = EncodedKeys.encUpperP;

        exerciseTitle8 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_27);
        exerciseDesc8 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_27);
        exerciseGif8 = ExerciseImages.exerciseImage27;
        exerciseVideo8 = EncodedKeys.encUpperQ;

        exerciseTitle9 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_30);
        exerciseDesc9 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_30);
        exerciseGif9 = ExerciseImages.exerciseImage30;
        exerciseVideo9 = EncodedKeys.encUpperT;

        exerciseTitle10 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_31);
        exerciseDesc10 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_31);
        exerciseGif10 = ExerciseImages.exerciseImage31;
        exerciseVideo10 = EncodedKeys.encUpperU;

        exerciseTitle11 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_63);
        exerciseDesc11 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_63);
        exerciseGif11 = ExerciseImages.exerciseImage63;
        exerciseVideo11 = EncodedKeys.encUpperA0;

        exerciseTitle12 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_70);
        exerciseDesc12 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_70);
        exerciseGif12 = ExerciseImages.exerciseImage70;
        exerciseVideo12 = EncodedKeys.encUpperH0;

        exerciseTitle13 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_71);
        exerciseDesc13 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_71);
        exerciseGif13 = ExerciseImages.exerciseImage71;
        exerciseVideo13 = EncodedKeys.encUpperI0;

        exerciseTitle14 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_72);
        exerciseDesc14 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_72);
        exerciseGif14 = ExerciseImages.exerciseImage72;
        exerciseVideo14 = EncodedKeys.encUpperJ0;

        exerciseTitle15 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_69);
        exerciseDesc15 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_69);
        exerciseGif15 = ExerciseImages.exerciseImage69;
        exerciseVideo15 = EncodedKeys.encUpperG0;

        // Vistas
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text01)).setText(exerciseTitle1);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text02)).setText(exerciseTitle2);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text03)).setText(exerciseTitle3);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text04)).setText(exerciseTitle4);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text05)).setText(exerciseTitle5);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text06)).setText(exerciseTitle6);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text07)).setText(exerciseTitle7);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text08)).setText(exerciseTitle8);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text09)).setText(exerciseTitle9);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text10)).setText(exerciseTitle10);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text11)).setText(exerciseTitle11);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text12)).setText(exerciseTitle12);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text13)).setText(exerciseTitle13);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text14)).setText(exerciseTitle14);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text15)).setText(exerciseTitle15);


        // Cargar imágenes con un ImageLoader
        GifImageView gifImageView1 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif01);
        // Glide.with(this) binds each load to this activity's lifecycle, so loads stop when the
        // activity is destroyed; each string from ExerciseImages is given to Glide as the source
        // for its GifImageView.
        Glide.with(this).load(exerciseGif1).into(gifImageView1);
        GifImageView gifImageView2 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifImageView2);
        GifImageView gifImageView3 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifImageView3);
        GifImageView gifImageView4 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifImageView4);
        GifImageView gifImageView5 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifImageView5);
        GifImageView gifImageView6 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifImageView6);
        GifImageView gifImageView7 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifImageView7);
        GifImageView gifImageView8 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifImageView8);
        GifImageView gifImageView9 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifImageView9);
        GifImageView gifImageView10 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifImageView15);

        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs01)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs02)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs03)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs04)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs05)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs06)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs07)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs08)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs09)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs10)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs11)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs12)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs13)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs14)).setText(exerciseSeconds);
        ((TextView)findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs15)).setText(exerciseSeconds);

        // Layout que contiene los ejercicios
        LinearLayout layoutEjer01 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer01);
        // Each exercise's whole row is the click target; the fifteen handlers below differ only in
        // which exercise group they send.
        LinearLayout layoutEjer02 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer15);
        // Listeners
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself on its next tick and
                // onPause records no restart; after returning from the detail screen the user must
                // press continue again. The same keys "titulo", "desc", "gif" and "video" are used
                // by every row.
                paused = true;
                leaving = true;
                // Uses the application context for the intent; the extras carry the exercise data
                // so DetailActCls does not need this activity's fields.
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle1);
                detailIntent.putExtra("desc", exerciseDesc1);
                detailIntent.putExtra("gif", exerciseGif1);
                detailIntent.putExtra("video", exerciseVideo1);
                startActivity(detailIntent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop-and-open sequence as the first row, with the second exercise's values.
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle2);
                detailIntent.putExtra("desc", exerciseDesc2);
                detailIntent.putExtra("gif", exerciseGif2);
                detailIntent.putExtra("video", exerciseVideo2);
                startActivity(detailIntent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first row, with the third exercise's values.
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle3);
                detailIntent.putExtra("desc", exerciseDesc3);
                detailIntent.putExtra("gif", exerciseGif3);
                detailIntent.putExtra("video", exerciseVideo3);
                startActivity(detailIntent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle4);
                detailIntent.putExtra("desc", exerciseDesc4);
                detailIntent.putExtra("gif", exerciseGif4);
                detailIntent.putExtra("video", exerciseVideo4);
                startActivity(detailIntent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle5);
                detailIntent.putExtra("desc", exerciseDesc5);
                detailIntent.putExtra("gif", exerciseGif5);
                detailIntent.putExtra("video", exerciseVideo5);
                startActivity(detailIntent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle6);
                detailIntent.putExtra("desc", exerciseDesc6);
                detailIntent.putExtra("gif", exerciseGif6);
                detailIntent.putExtra("video", exerciseVideo6);
                startActivity(detailIntent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle7);
                detailIntent.putExtra("desc", exerciseDesc7);
                detailIntent.putExtra("gif", exerciseGif7);
                detailIntent.putExtra("video", exerciseVideo7);
                startActivity(detailIntent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle8);
                detailIntent.putExtra("desc", exerciseDesc8);
                detailIntent.putExtra("gif", exerciseGif8);
                detailIntent.putExtra("video", exerciseVideo8);
                startActivity(detailIntent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle9);
                detailIntent.putExtra("desc", exerciseDesc9);
                detailIntent.putExtra("gif", exerciseGif9);
                detailIntent.putExtra("video", exerciseVideo9);
                startActivity(detailIntent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle10);
                detailIntent.putExtra("desc", exerciseDesc10);
                detailIntent.putExtra("gif", exerciseGif10);
                detailIntent.putExtra("video", exerciseVideo10);
                startActivity(detailIntent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle11);
                detailIntent.putExtra("desc", exerciseDesc11);
                detailIntent.putExtra("gif", exerciseGif11);
                detailIntent.putExtra("video", exerciseVideo11);
                startActivity(detailIntent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle12);
                detailIntent.putExtra("desc", exerciseDesc12);
                detailIntent.putExtra("gif", exerciseGif12);
                detailIntent.putExtra("video", exerciseVideo12);
                startActivity(detailIntent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle13);
                detailIntent.putExtra("desc", exerciseDesc13);
                detailIntent.putExtra("gif", exerciseGif13);
                detailIntent.putExtra("video", exerciseVideo13);
                startActivity(detailIntent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle14);
                detailIntent.putExtra("desc", exerciseDesc14);
                detailIntent.putExtra("gif", exerciseGif14);
                detailIntent.putExtra("video", exerciseVideo14);
                startActivity(detailIntent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", exerciseTitle15);
                detailIntent.putExtra("desc", exerciseDesc15);
                detailIntent.putExtra("gif", exerciseGif15);
                detailIntent.putExtra("video", exerciseVideo15);
                startActivity(detailIntent);
            }
        });

        // Barra de progreso
        progressBar = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so as progress falls it empties from the
        // opposite side to an unrotated bar.
        progressBar.setRotation(180);
        timerText = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);
        statusText= findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer2);
        // The start message is visible until the first tick clears it in onTick.
        statusText.setText(zalvalin.backpainreliefexercises.straightposture.R.string.start);

        // Voz
        voicePlayer = new SpeechHelper();
        // init receives this activity; it runs before any listener is set that can reach speak.
        voicePlayer.init(this);

// Botones
        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the back logic so closing also sets leaving and opens Plan4Est.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog is only constructed here; no stop flag is set, so a running
                // countdown keeps going while it is open.
                new MenuDialog(Dia15.this);
            }
        });
        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set; the timer stops on its next tick and onPause then records no
                // restart, so continue is needed after returning from settings.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners above are created but before any of them can run, since
        // clicks and onResume restarts only happen after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(Dia15.this);
        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the info dialog stops the countdown; dismissing the dialog does not
                // restart it.
                paused = true;
                new InfoDialog(Dia15.this);
            }
        });
        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from remainingMillis, which is 10000 on the first press and the last
                // tick's value after a pause.
                startCountdown();
            }
        });
        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause prompt is spoken before the flag is set, and only when the "voz"
                // preference is on or unset.
                if (prefs.getBoolean("voz", true)){
                    Resources res = getResources();
                    String textoVoz = res.getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    voicePlayer.speak(textoVoz);
                }
                // The timer is not cancelled here; its next tick sees the flag and cancels itself,
                // leaving the last values on screen.
                paused = true;

            }
        });

        // Final de la ejecución
        Intent intent = getIntent();
        // Hands the launching intent to onNewIntent once at the end of setup, after all views and
        // fields are ready.
        onNewIntent(intent);
    }

    // Cartel de información
    public class InfoDialog {
        /**
         * Building the object creates and shows the dialog; callers keep no reference. It reads
         * the static fields set by onCreate, so they must be filled before the info button can be
         * pressed.
         */
        InfoDialog(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the content layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(zalvalin.backpainreliefexercises.straightposture.R.layout.dialog_info_planes_rutina);
            // The size is set after setContentView so the window takes full width and only the
            // content's height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show, so it applies when
            // the dialog appears and is dismissed.
            dialog.getWindow().getAttributes().windowAnimations = zalvalin.backpainreliefexercises.straightposture.R.style.DialogAnimation;
            // Bottom gravity anchors the full-width dialog to the lower edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            

            // Números día
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPlanes)).setText(plansTextRes);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textRutina)).setText(routineTextRes);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textCoach)).setText(coachTextRes);


            
            ((Button) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                // The OK button only dismisses; being cancelable, the dialog also closes on back
                // or an outside touch, and neither path restarts the countdown.
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every view in the dialog has its text and the button has its
            // listener.
            dialog.show();
        }
    }
}
