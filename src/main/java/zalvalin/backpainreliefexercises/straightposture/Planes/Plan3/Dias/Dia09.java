/*
 * Runs the day 9 screen of plan 3: a list of fifteen exercises with titles, animated images and a
 * shared duration label, plus a ten-second lead-in countdown that begins the routine. onCreate
 * fills the public static fields with titles, descriptions, image references and EncodedKeys
 * values, writes them into the layout, and wires every row, button and the InfoDialog. The
 * countdown runs only after the continue button calls startCountdown, and each tick saves the time
 * left in remainingMillis. The shared paused and leaving flags are set by pause, row taps,
 * settings, info and back, and they make the next tick cancel the timer. onPause stops a running
 * countdown and onResume restarts it from the saved time; at zero it may beep and speak, then
 * opens ActFrags and calls finishAffinity.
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
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Holds two kinds of state: static fields that describe the day and are rewritten by every
 * onCreate, and instance fields that drive the single lead-in timer.
 */
public class Dia09 extends AppCompatActivity {

    /**
     * One image reference per exercise row, copied from ExerciseImages in onCreate. Glide loads
     * each one into its GifImageView, and the row's click handler sends it as the "gif" extra.
     * Being static, the values outlive this activity and are replaced whenever onCreate runs
     * again.
     */
    public static String exercise01Gif;

    public static String exercise02Gif;
    public static String exercise03Gif;
    public static String exercise04Gif;
    public static String exercise05Gif;
    public static String exercise06Gif;
    public static String exercise07Gif;
    public static String exercise08Gif;
    public static String exercise09Gif;
    public static String exercise10Gif;
    public static String exercise11Gif;
    public static String exercise12Gif;
    public static String exercise13Gif;
    public static String exercise14Gif;
    public static String exercise15Gif;

    /**
     * Values taken from EncodedKeys in onCreate and passed unchanged as the "video" extra to
     * DetailActCls; nothing in this class reads their content.
     */
    public static String exercise01Video;
    public static String exercise02Video;
    public static String exercise03Video;
    public static String exercise04Video;
    public static String exercise05Video;
    public static String exercise06Video;
    public static String exercise07Video;
    public static String exercise08Video;
    public static String exercise09Video;
    public static String exercise10Video;
    public static String exercise11Video;
    public static String exercise12Video;
    public static String exercise13Video;
    public static String exercise14Video;
    public static String exercise15Video;

    /**
     * Resolved from string resources in onCreate and shown in the text01 to text15 views.
     * exercise01Title is also what the speech helper reads aloud when the lead-in ends.
     */
    public static String exercise01Title;
    public static String exercise02Title;
    public static String exercise03Title;
    public static String exercise04Title;
    public static String exercise05Title;
    public static String exercise06Title;
    public static String exercise07Title;
    public static String exercise08Title;
    public static String exercise09Title;
    public static String exercise10Title;
    public static String exercise11Title;
    public static String exercise12Title;
    public static String exercise13Title;
    public static String exercise14Title;
    public static String exercise15Title;

    /**
     * Resolved in onCreate and used only as the "desc" extra for the detail screen.
     */
    public static String exercise01Desc;
    public static String exercise02Desc;
    public static String exercise03Desc;
    public static String exercise04Desc;
    public static String exercise05Desc;
    public static String exercise06Desc;
    public static String exercise07Desc;
    public static String exercise08Desc;
    public static String exercise09Desc;
    public static String exercise10Desc;
    public static String exercise11Desc;
    public static String exercise12Desc;
    public static String exercise13Desc;
    public static String exercise14Desc;
    public static String exercise15Desc;


    /**
     * Resource IDs, not text, set in onCreate. The header image and labels use them, and
     * InfoDialog passes them straight to setText(int), which looks the string up itself.
     */
    public static int  gifResId;
    public static int  routineLabelResId;
    public static int  descriptionResId;
    public static int  coachResId;
    public static int  dayTitleResId;
    public static int  planesResId;

    /**
     * Kept as a String because TextView.setText needs text here; passing an int would be read as a
     * resource ID instead.
     */
    public static String dayNumber;

    /**
     * Display text placed as-is in all fifteen secs views and the info dialog. The lead-in timer
     * does not read it.
     */
    public static String exerciseSeconds;

    /**
     * Shown only in InfoDialog's rest-time field.
     */
    public static String restSeconds;

    /**
     * Shows whole seconds left in the lead-in, updated on every tick.
     */
    private TextView timerText;

    /**
     * Starts with the R.string.start prompt from onCreate; the first tick replaces it with an
     * empty string.
     */
    private TextView statusText;

    /**
     * Set from millisUntilFinished / 100 on each tick, so it starts near 100 and falls toward 0 as
     * the lead-in runs.
     */
    private ProgressBar progressBar;

    /**
     * Default shared preferences, read with the keys "pito" (alert sound) and "voz" (speech). Both
     * default to true when absent, so sound and speech are on until the user turns them off.
     */
    private SharedPreferences preferences;

    /**
     * Created and initialised in onCreate before any handler that speaks can run.
     */
    private SpeechHelper speechHelper = null;

    /**
     * True once the user pauses or leaves by any route. Only startCountdown clears it, and each
     * tick checks it to stop the timer.
     */
    private boolean paused = false;
    /**
     * Null until the first startCountdown call and never set back to null afterwards. onPause uses
     * the null test to tell whether a countdown was ever started.
     */
    private TickCountdownTimer timer;
    /**
     * One-shot flag: onPause records whether a live countdown was interrupted, and onResume
     * consumes it.
     */
    private boolean resumeCountdown = false;

    /**
     * Set by back and by row taps so that a timer still pending neither ticks the UI nor opens
     * ActFrags once the user has moved away.
     */
    private boolean leaving = false;

    /**
     * Time left in the lead-in, starting at 10,000 ms. Each tick overwrites it, so a restart
     * resumes where the last timer stopped; paused with 6,300 ms left, the next startCountdown
     * builds a 6,300 ms timer. Nothing here resets it to 10,000.
     */
    private long remainingMillis = 10000;

    /**
     * Builds and starts a fresh timer from remainingMillis, clearing both flags first so the new
     * timer's callbacks are not stopped at once. It is called from the continue button and from
     * onResume.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // Captured before the old timer is cancelled, though cancel leaves remainingMillis as the
        // last tick set it. Up to one 100 ms tick can be repeated after a restart.
        final long totalMillis = remainingMillis;
        // Cancelling first keeps two timers from ticking against the same views when continue is
        // pressed twice.
        if (timer != null) {
            timer.cancel();
        }
        // The second argument, 100, matches the division by 100 in onTick, giving one progress
        // step per tick.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {
                // A timer that reaches zero after the user paused or left must not beep or launch
                // the exercise screen.
                if (paused || leaving) {
                    return;
                }
                // The beep and the spoken title are independent; either, both or neither can fire
                // depending on the two preferences.
                if  ( preferences.getBoolean( "pito", true ) )
                    AlertSound.playAlert( getApplicationContext() );
                if ( preferences.getBoolean("voz", true ) )
                    speechHelper.speak( exercise01Title );

                // Clears any remainder, since the last tick may have left the bar at 1 or 2.
                progressBar.setProgress(0);

                // Opens the exercise player with no extras. finishAffinity then finishes this
                // activity and those below it in the task, so back does not return to the lead-in.
                Intent intent = new Intent(Dia09.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Stop ticking once the routine is paused or left
                if (paused || leaving) {
                    // The timer stops itself from inside its own callback. remainingMillis keeps
                    // the previous tick's value because this return skips the assignment below.
                    cancel();
                    return;
                }
                // Integer division rounds down: 9,950 ms shows 9, and 999 ms shows 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                statusText.setText("");
                // Example: 4,560 ms left gives 45; 10,000 ms gives 100.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);

                // Saved last so a later startCountdown resumes from this point.
                remainingMillis = millisUntilFinished;
            }
        };
        // The spoken start prompt follows the timer's start, so it plays while the countdown is
        // already running.
        timer.start();
        if (preferences.getBoolean("voz", true)) {
            String instruction = getResources().getString(R.string.start2);
            speechHelper.speak(instruction);
        }
    }
    /**
     * Does not call super; it finishes this screen and opens Plan3Est in its place. Setting
     * leaving first means any tick still queued cancels the timer and onFinish returns early.
     */
    @Override
    public void onBackPressed() {
                // Must come before finish so that onPause, which follows, computes resumeCountdown
                // as false.
                leaving = true;
                finish();
                startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * resumeCountdown is true only when a timer exists and neither flag is set. A paused countdown
     * therefore stays paused after the screen comes back, and one the user left is not restarted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling here stops ticks while the views are off screen; remainingMillis keeps the
        // last tick's value for onResume.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Resumes the lead-in only if onPause found it running; on the first resume after onCreate the
     * flag is false, so nothing starts until continue is pressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting so a later resume without a matching pause cannot start it
            // twice.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView( R.layout.activity_clase_est_planes );

        // Day-level values read both by the header views below and by InfoDialog.
        dayNumber = "9";
        dayTitleResId = R.string.dia9;
        routineLabelResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;

        descriptionResId = R.string.Desc_estiramientoa;
        planesResId = R.string.est_plans_03;
        // A drawable ID set directly on the header ImageView, unlike the exercise images, which go
        // through Glide.
        gifResId = R.drawable.est_plans_03;
        ( (ImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.image ) ).setImageResource( gifResId );

        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo)).setText( routineLabelResId );
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.desc)).setText( descriptionResId );
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDia)).setText( dayNumber );
        // Both values are fixed strings for this day; they are labels only and do not feed the
        // timer.
        exerciseSeconds = "30";

        restSeconds = "15";

        // Each exercise gets four matching values: title and description from resources, an image
        // reference, and a key from EncodedKeys. A row's click handler sends exactly these four as
        // extras.
        exercise01Title = getResources().getString( R.string.est_01 );
        exercise01Desc = getResources().getString( R.string.Desc_est_01 );
        exercise01Gif =  ExerciseImages.exerciseImage01;
        exercise01Video  = EncodedKeys.encLowerQ;

        exercise02Title = getResources().getString( R.string.est_02 );
        exercise02Desc = getResources().getString( R.string.Desc_est_02 );
        exercise02Gif =  ExerciseImages.exerciseImage02;
        exercise02Video  = EncodedKeys.encLowerR;

        exercise03Title = getResources().getString( R.string.est_03 );
        exercise03Desc = getResources().getString( R.string.Desc_est_03 );
        exercise03Gif = ExerciseImages.exerciseImage03;
        exercise03Video  = EncodedKeys.encLowerS;

        exercise04Title = getResources().getString( R.string.est_04 );
        exercise04Desc = getResources().getString( R.string.Desc_est_04 );
        exercise04Gif = ExerciseImages.exerciseImage04;
        exercise04Video = EncodedKeys.encLowerT;

        exercise05Title = getResources().getString( R.string.est_05 );
        exercise05Desc = getResources().getString( R.string.Desc_est_05 );
        exercise05Gif = ExerciseImages.exerciseImage05;
        exercise05Video  = EncodedKeys.encLowerU;

        exercise06Title = getResources().getString( R.string.est_06 );
        exercise06Desc = getResources().getString( R.string.Desc_est_06 );
        exercise06Gif = ExerciseImages.exerciseImage06;
        exercise06Video  = EncodedKeys.encLowerV;

        exercise07Title = getResources().getString( R.string.est_07 );
        exercise07Desc = getResources().getString( R.string.Desc_est_07 );
        exercise07Gif = ExerciseImages.exerciseImage07;
        exercise07Video  = EncodedKeys.encLowerW;

        exercise08Title = getResources().getString( R.string.est_08 );
        exercise08Desc = getResources().getString( R.string.Desc_est_08 );
        exercise08Gif = ExerciseImages.exerciseImage08;
        exercise08Video  = EncodedKeys.encLowerX;

        exercise09Title = getResources().getString( R.string.est_09 );
        exercise09Desc = getResources().getString( R.string.Desc_est_09 );
        exercise09Gif = ExerciseImages.exerciseImage09;
        exercise09Video = EncodedKeys.encLowerY;

        exercise10Title = getResources().getString( R.string.est_10 );
        exercise10Desc = getResources().getString( R.string.Desc_est_10 );
        exercise10Gif = ExerciseImages.exerciseImage10;
        exercise10Video  = EncodedKeys.encLowerZ;

        exercise11Title = getResources().getString( R.string.est_11 );
        exercise11Desc = getResources().getString( R.string.Desc_est_11 );
        exercise11Gif = ExerciseImages.exerciseImage11;
        exercise11Video  = EncodedKeys.encUpperA;

        exercise12Title = getResources().getString( R.string.est_12 );
        exercise12Desc = getResources().getString( R.string.Desc_est_12 );
        exercise12Gif = ExerciseImages.exerciseImage12;
        exercise12Video  = EncodedKeys.encUpperB;

        exercise13Title = getResources().getString( R.string.est_13 );
        exercise13Desc = getResources().getString( R.string.Desc_est_13 );
        exercise13Gif = ExerciseImages.exerciseImage13;
        exercise13Video = EncodedKeys.encUpperC;

        // Slots 14 and 15 take resources 49 and 61 rather than continuing the sequence 01 to 13,
        // so titles, descriptions and images here must stay aligned with those numbers.
        exercise14Title = getResources().getString( R.string.est_49 );
        exercise14Desc = getResources().getString( R.string.Desc_est_49 );
        exercise14Gif = ExerciseImages.exerciseImage49;
        exercise14Video = EncodedKeys.encLowerM0;

        exercise15Title = getResources().getString( R.string.est_61 );
        exercise15Desc = getResources().getString( R.string.Desc_est_61 );
        exercise15Gif = ExerciseImages.exerciseImage61;
        exercise15Video = EncodedKeys.encLowerY0;

        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text01 ) ).setText( exercise01Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text02 ) ).setText( exercise02Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text03 ) ).setText( exercise03Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text04 ) ).setText( exercise04Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text05 ) ).setText( exercise05Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text06 ) ).setText( exercise06Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text07 ) ).setText( exercise07Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text08 ) ).setText( exercise08Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text09 ) ).setText( exercise09Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text10 ) ).setText( exercise10Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text11 ) ).setText( exercise11Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text12 ) ).setText( exercise12Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text13 ) ).setText( exercise13Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text14 ) ).setText( exercise14Title );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.text15 ) ).setText( exercise15Title );

        // Glide loads each reference asynchronously into the matching view, tying the request to
        // this activity's lifecycle through Glide.with(this).
        GifImageView gif1 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif01 );Glide.with(this).load( exercise01Gif ).into( gif1 );
        GifImageView gif2 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif02 );Glide.with(this).load( exercise02Gif ).into( gif2 );
        GifImageView gif3 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif03 );Glide.with(this).load( exercise03Gif ).into( gif3 );
        GifImageView gif4 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif04 );Glide.with(this).load( exercise04Gif ).into( gif4 );
        GifImageView gif5 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif05 );Glide.with(this).load( exercise05Gif ).into( gif5 );
        GifImageView gif6 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif06 );Glide.with(this).load( exercise06Gif ).into( gif6 );
        GifImageView gif7 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif07 );Glide.with(this).load( exercise07Gif ).into( gif7 );
        GifImageView gif8 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif08 );Glide.with(this).load( exercise08Gif ).into( gif8 );
        GifImageView gif9 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif09 );Glide.with(this).load( exercise09Gif ).into( gif9 );
        GifImageView gif10 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif10 );Glide.with(this).load( exercise10Gif ).into( gif10 );
        GifImageView gif11 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif11 );Glide.with(this).load( exercise11Gif ).into( gif11 );
        GifImageView gif12 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif12 );Glide.with(this).load( exercise12Gif ).into( gif12 );
        GifImageView gif13 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif13 );Glide.with(this).load( exercise13Gif ).into( gif13 );
        GifImageView gif14 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif14 );Glide.with(this).load( exercise14Gif ).into( gif14 );
        GifImageView gif15 = (GifImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.gif15 );Glide.with(this).load( exercise15Gif ).into( gif15 );

        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs01 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs02 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs03 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs04 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs05 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs06 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs07 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs08 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs09 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs10 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs11 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs12 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs13 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs14 ) ).setText( exerciseSeconds );
        ( (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.secs15 ) ).setText( exerciseSeconds );

        // Each exercise row is clickable as a whole; the cast assumes these IDs name LinearLayouts
        // in activity_clase_est_planes.
        LinearLayout l1 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer01 );
        LinearLayout l2 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer02 );
        LinearLayout l3 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer03 );
        LinearLayout l4 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer04 );
        LinearLayout l5 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer05 );
        LinearLayout l6 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer06 );
        LinearLayout l7 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer07 );
        LinearLayout l8 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer08 );
        LinearLayout l9 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer09 );
        LinearLayout l10 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer10 );
        LinearLayout l11 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer11 );
        LinearLayout l12 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer12 );
        LinearLayout l13 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer13 );
        LinearLayout l14 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer14 );
        LinearLayout l15 = (LinearLayout) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer15 );

        // Setting both flags stops the lead-in at the next tick. When the user returns, onPause
        // has already recorded no resume, so the countdown waits for continue, which clears both
        // flags. The four extras carry this row's title, description, image reference and key.
        l1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise01Title );
                detailIntent.putExtra( "desc",
                        exercise01Desc );
                detailIntent.putExtra( "gif",
                        exercise01Gif );
                detailIntent.putExtra( "video",
                        exercise01Video );
                startActivity( detailIntent );
            }
        } );
        // Same as the first row, using exercise02's values; every row handler below follows this
        // pattern with its own index.
        l2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise02Title );
                detailIntent.putExtra( "desc",
                        exercise02Desc );
                detailIntent.putExtra( "gif",
                        exercise02Gif );
                detailIntent.putExtra( "video",
                        exercise02Video );
                startActivity( detailIntent );
            }
        } );
        l3.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise03Title );
                detailIntent.putExtra( "desc",
                        exercise03Desc );
                detailIntent.putExtra( "gif",
                        exercise03Gif );
                detailIntent.putExtra( "video",
                        exercise03Video );
                startActivity( detailIntent );
            }
        } );
        l4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise04Title );
                detailIntent.putExtra( "desc",
                        exercise04Desc );
                detailIntent.putExtra( "gif",
                        exercise04Gif );
                detailIntent.putExtra( "video",
                        exercise04Video );
                startActivity( detailIntent );
            }
        } );
        l5.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise05Title );
                detailIntent.putExtra( "desc",
                        exercise05Desc );
                detailIntent.putExtra( "gif",
                        exercise05Gif );
                detailIntent.putExtra( "video",
                        exercise05Video );
                startActivity( detailIntent );
            }
        } );
        l6.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise06Title );
                detailIntent.putExtra( "desc",
                        exercise06Desc );
                detailIntent.putExtra( "gif",
                        exercise06Gif );
                detailIntent.putExtra( "video",
                        exercise06Video );
                startActivity( detailIntent );
            }
        } );
        l7.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise07Title );
                detailIntent.putExtra( "desc",
                        exercise07Desc );
                detailIntent.putExtra( "gif",
                        exercise07Gif );
                detailIntent.putExtra( "video",
                        exercise07Video );
                startActivity( detailIntent );
            }
        } );
        l8.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(),DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise08Title );
                detailIntent.putExtra( "desc",
                        exercise08Desc );
                detailIntent.putExtra( "gif",
                        exercise08Gif );
                detailIntent.putExtra( "video",
                        exercise08Video );
                startActivity( detailIntent );
            }
        } );
        l9.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise09Title );
                detailIntent.putExtra( "desc",
                        exercise09Desc );
                detailIntent.putExtra( "gif",
                        exercise09Gif );
                detailIntent.putExtra( "video",
                        exercise09Video );
                startActivity( detailIntent );
            }
        } );
        l10.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise10Title );
                detailIntent.putExtra( "desc",
                        exercise10Desc );
                detailIntent.putExtra( "gif",
                        exercise10Gif );
                detailIntent.putExtra( "video",
                        exercise10Video );
                startActivity( detailIntent );
            }
        } );
        l11.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise11Title );
                detailIntent.putExtra( "desc",
                        exercise11Desc );
                detailIntent.putExtra( "gif",
                        exercise11Gif );
                detailIntent.putExtra( "video",
                        exercise11Video );
                startActivity( detailIntent );
            }
        } );
        l12.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise12Title );
                detailIntent.putExtra( "desc",
                        exercise12Desc );
                detailIntent.putExtra( "gif",
                        exercise12Gif );
                detailIntent.putExtra( "video",
                        exercise12Video );
                startActivity( detailIntent );
            }
        } );
        l13.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise13Title );
                detailIntent.putExtra( "desc",
                        exercise13Desc );
                detailIntent.putExtra( "gif",
                        exercise13Gif );
                detailIntent.putExtra( "video",
                        exercise13Video );
                startActivity( detailIntent );
            }
        } );
        l14.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise14Title );
                detailIntent.putExtra( "desc",
                        exercise14Desc );
                detailIntent.putExtra( "gif",
                        exercise14Gif );
                detailIntent.putExtra( "video",
                        exercise14Video );
                startActivity( detailIntent );
            }
        } );
        // Last row, carrying the values taken from resource 61.
        l15.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                paused = true;
                leaving = true;
                Intent detailIntent = new Intent( getApplicationContext(), DetailActCls.class );
                detailIntent.putExtra( "titulo",
                        exercise15Title );
                detailIntent.putExtra( "desc",
                        exercise15Desc );
                detailIntent.putExtra( "gif",
                        exercise15Gif );
                detailIntent.putExtra( "video",
                        exercise15Video );
                startActivity( detailIntent );
            }
        } );

        // Rotating 180 degrees flips the bar, so it fills and empties from the opposite end as the
        // value drops.
        progressBar = (ProgressBar) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.progressBar );
        progressBar.setRotation( 180 );
        timerText = (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.timer );
        statusText = (TextView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.timer2 );
        // This prompt stays until the first tick clears statusText.
        statusText.setText( zalvalin.backpainreliefexercises.straightposture.R.string.start );
        // Initialised here because the continue, pause and finish paths call speak without a null
        // check.
        speechHelper = new SpeechHelper();
        speechHelper.init( this );
        ( (ImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.buttonClose ) ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                onBackPressed();
            }
        } );
        ( (ImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.buttonMenu ) ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Constructed only for its effect; no reference is kept.
                new MenuDialog( Dia09.this );
            }
        } );
        ( (ImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.buttonEditar ) ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Sets paused but not leaving. onPause then sees paused and does not arm a resume,
                // so the countdown stays stopped after settings closes.
                paused = true;
                startActivity( new Intent( getApplication(), UserSettingsActivity.class ) );
            }
        } );
        // Assigned after the listeners are attached but before any of them can run, since clicks
        // and timer callbacks arrive only after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences( this );
        ( (ImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.buttonInfo ) ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // The dialog shows over this activity, so the timer keeps counting until the next
                // tick sees paused and cancels it.
                paused = true;
                new InfoDialog( Dia09.this );
            }
        } );

        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // Each press starts a new timer from the time left. A timer that is
                        // already running is cancelled first.
                        startCountdown();
            }
        });

        ( (ImageView) findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.pausa ) ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // The spoken prompt plays even if no countdown is running; setting paused has no
                // effect until a timer next ticks.
                if ( preferences.getBoolean( "voz", true ) ) {
                    String instruction = getResources().getString( R.string.sn_pause );
                    speechHelper.speak( instruction );
                }
                // The timer is not cancelled here. The next tick, within about 100 ms, cancels it,
                // and remainingMillis holds the last value so continue resumes from there.
                paused = true;
            }
        } );
                // Passes the launching intent to onNewIntent, which this class does not override.
                onNewIntent(getIntent());
    }
    // ----- INFO DIALOG -----
    public class InfoDialog {
        /**
         * Builds, fills and shows a bottom-sheet style dialog with the day's details when
         * constructed; the caller keeps no reference. As an inner class it reads the static day
         * fields set by onCreate.
         */
        InfoDialog( Context context ) {
            final Dialog dialog = new Dialog( context );
            // Must come before setContentView, or the window feature cannot be applied.
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            // Lets the back key dismiss the dialog as well as the OK button.
            dialog.setCancelable( true );
            // A transparent window background lets the layout's own background show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView( zalvalin.backpainreliefexercises.straightposture.R.layout.dialog_info_planes_rutina );
            // Applied after setContentView so the full-width, content-height size is not reset by
            // the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets the window's enter and exit animation style before show.
            dialog.getWindow().getAttributes().windowAnimations = zalvalin.backpainreliefexercises.straightposture.R.style.DialogAnimation;
            // Anchors the dialog to the bottom edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ( (TextView) dialog.findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.textDia ) ).setText( dayNumber );
            ( (TextView) dialog.findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.textPlanes ) ).setText( planesResId );
            ( (TextView) dialog.findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.textRutina ) ).setText( routineLabelResId );
            ( (TextView) dialog.findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.textDesc ) ).setText( descriptionResId );
            ( (TextView) dialog.findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.textTimeEx ) ).setText( exerciseSeconds );
            ( (TextView) dialog.findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.textTimeRest ) ).setText( restSeconds );
            ( (TextView) dialog.findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.textCoach ) ).setText( coachResId );

            // Dismissing here does not restart the countdown; paused stays true until continue is
            // pressed.
            Button okButton = (Button) dialog.findViewById( zalvalin.backpainreliefexercises.straightposture.R.id.buttonOk );
            okButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    dialog.dismiss();
                }
            } );
            // Shows the dialog as the last step of the constructor, after every field is filled.
            dialog.show();
        }
    }
}
