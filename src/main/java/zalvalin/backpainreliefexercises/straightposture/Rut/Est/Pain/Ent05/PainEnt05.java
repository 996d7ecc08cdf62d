/*
 * Builds one exercise routine screen: a header image, title and description, fifteen tappable
 * exercise rows, and a lead-in countdown with play, pause, settings, menu, info and close buttons.
 * onCreate fills the public static title, description, image and video fields, writes them into
 * the rows, and wires each row to open DetailActCls with that slot's values as Intent extras. The
 * play button calls startCountdown. Its timer callbacks check the paused and leaving flags, save
 * the time left in remainingMillis, and when the count finishes they start ActivityFrags and end
 * this activity's affinity group. onPause cancels a running timer and onResume rebuilds it from
 * remainingMillis.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.PainAct;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity that owns the countdown state below. The static fields are shared by every instance, so
 * a later instance's onCreate overwrites what an earlier one wrote.
 */
public class PainEnt05 extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Resource ids for the header image, title, description and coach text. They are set in
     * onCreate and read again by InfoDialog, which shows the same title, description and coach
     * text in its own views.
     */
    public static int imageRes;
    public static int titleRes;
    public static int descRes;
    public static int coachRes;

    /**
     * Title, description and image source for each of the fifteen rows, numbered to match
     * text01..text15, gif01..gif15 and layoutEjer01..layoutEjer15 in the layout. Being public
     * static, they stay null until onCreate runs and then keep the last values written while the
     * class stays loaded.
     */
    public static String title01;
    public static String desc01;
    public static String gif01;
    public static String title02;
    public static String desc02;
    public static String gif02;
    public static String title03;
    public static String desc03;
    public static String gif03;
    public static String title04;
    public static String desc04;
    public static String gif04;
    public static String title05;
    public static String desc05;
    public static String gif05;
    public static String title06;
    public static String desc06;
    public static String gif06;
    public static String title07;
    public static String desc07;
    public static String gif07;
    public static String title08;
    public static String desc08;
    public static String gif08;
    public static String title09;
    public static String desc09;
    public static String gif09;
    public static String title10;
    public static String desc10;
    public static String gif10;
    public static String title11;
    public static String desc11;
    public static String gif11;
    public static String title12;
    public static String desc12;
    public static String gif12;
    public static String title13;
    public static String desc13;
    public static String gif13;
    public static String title14;
    public static String desc14;
    public static String gif14;
    public static String title15;
    public static String desc15;
    public static String gif15;

    /**
     * Value sent as the "video" extra for each row; it is copied from EncodedKeys and passed on
     * unchanged here.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,
            video12,video13,video14,video15;

    /**
     * Durations are held as strings because they are only shown in TextViews (secs01..secs15 and
     * the info dialog) and never parsed; the countdown length comes from remainingMillis instead.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Countdown display: timerText shows whole seconds left, and timerLabel holds the start prompt
     * until the first tick clears it.
     */
    private TextView timerText; private TextView timerLabel;
    /**
     * Created and initialised in onCreate. startCountdown, onFinish and the pause button all speak
     * through it, so none of them may run before onCreate has set it.
     */
    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read for the "pito" and "voz" flags. Both default to true when
     * absent, so sound and speech stay on until a stored value turns them off.
     */
    private SharedPreferences prefs;
    /**
     * Raised by the pause, info, settings and row buttons. When onTick sees it true the timer
     * cancels itself, and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * Only the most recent timer is kept here; startCountdown cancels the previous one before
     * replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a timer was running unpaused, and consumed once in onResume to
     * restart the countdown.
     */
    private boolean resumeCountdown = false;
    /**
     * Raised by back, close and the rows. Like paused, it makes the timer callbacks stop; only
     * startCountdown clears it.
     */
    private boolean leaving = false;
    /**
     * Time left in milliseconds. It starts at 10 seconds and is overwritten on every tick, so
     * pressing play after a pause continues from the last tick instead of from 10 seconds.
     * Example: if the last tick before a pause reported 6,400 ms, the next timer is built with
     * 6,400.
     */
    private long remainingMillis = 10_000;



    /**
     * Starts or resumes the lead-in countdown from remainingMillis. Both stop flags are cleared
     * first, so a timer started after a pause or a row visit is not cancelled on its first tick.
     * Any earlier timer is cancelled so two timers never update the same views. Speech for the
     * start is given last, and only when "voz" is on.
     */
    private void startCountdown(){
        paused = false;
        leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // The 100 ms interval matches the /100 in onTick, so the progress bar moves one step per
        // tick.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop the timer once the user paused or left the screen
                if (paused || leaving) {
                    // Cancelling from inside the callback stops further ticks. remainingMillis
                    // keeps the value from the previous tick, which is where a later play or
                    // resume continues.
                    cancel();
                    return;
                }
                // Integer division truncates: 7,950 ms shows "7", so the label reads 0 during the
                // final second.
                timerText.setText(String.valueOf(millisUntilFinished/1000));
                // Clears the start prompt that onCreate put in timerLabel.
                timerLabel.setText("");
                // One progress step per 100 ms: 7,950 ms gives 79, and the default 10,000 ms start
                // gives at most 100.
                progressBar.setProgress((int) (millisUntilFinished/100));
                // Saved on every tick so that onResume, or play after a pause, can continue from
                // this point.
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // A finish that arrives after a pause or after leaving must not launch the next
                // screen.
                if (paused || leaving) {
                    return;
                }
                // The alert sound and the spoken first-row title (title01) each happen only when
                // their preference is true or unset.
                if (prefs.getBoolean("pito",true)) {AlertSound.playAlert(getApplicationContext());}
                if (prefs.getBoolean("voz",true)) {String toSpeak = title01; speaker.speak(toSpeak);}
                progressBar.setProgress(0);
                // Opens ActivityFrags with no transition animation. finishAffinity then closes
                // this activity and the activities below it in the task that share its affinity,
                // so back from ActivityFrags does not return here.
                Intent mIntent = new Intent(PainEnt05.this, ActivityFrags.class);
                startActivity(mIntent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The timer starts before the spoken start message, so the count is already running while
        // the phrase is spoken.
        timer.start();
        if (prefs.getBoolean("voz",true)) {
            String sample = getResources().getString(R.string.start2);
            speaker.speak(sample);
        }
    }

    /**
     * Decides from the flags, not from the timer itself, whether the count was really running. A
     * paused or left timer has already cancelled itself and must stay stopped after the screen
     * comes back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Replaces the default back handling and does not call super. leaving stops a running timer at
     * its next tick. finish() only schedules the close, so the startActivity after it still runs
     * and opens PainAct explicitly, whatever lies beneath in the stack.
     */
    @Override
    public void onBackPressed() {
        leaving=true;
        finish();
        startActivity(new Intent(this, PainAct.class));
    }

    /**
     * Sets up the whole screen in one pass. The row listeners read the static fields at click
     * time, not at setup time, and prefs and speaker are assigned here before any button can be
     * pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not recreate the activity and reset the
        // countdown fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);
        // Header resources, kept in static fields so InfoDialog can show the same title,
        // description and coach text.
        imageRes = R.drawable.est_pain_05;
        titleRes = R.string.est_pain_05;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_reliefPain;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);

        // Shown on every row and in the info dialog; changing them does not change the countdown,
        // which runs on remainingMillis.
        exerciseSeconds="30";
        restSeconds="15";

        // Slot 1 takes its title, description, image source and video value from the same resource
        // number (26). Slots 8–14 repeat slots 1–7 and slot 15 repeats slot 1, so the list runs
        // the seven exercises twice and then the first one once more.
        title01 = getResources().getString(R.string.est_26);
        desc01 = getResources().getString(R.string.Desc_est_26);
        gif01 = ExerciseImages.exerciseImage26;
        video01 = EncodedKeys.encUpperP;

        title02= getResources().getString(R.string.est_27) ;
        desc02=getResources().getString(R.string.Desc_est_27) ;
        gif02= ExerciseImages.exerciseImage27;
        video02 = EncodedKeys.encUpperQ;


        title03=getResources().getString(R.string.est_31) ;
        desc03=getResources().getString(R.string.Desc_est_31) ;
        gif03=ExerciseImages.exerciseImage31 ;
        video03=EncodedKeys.encUpperU;


        title04= getResources().getString(R.string.est_32);
        desc04= getResources().getString(R.string.Desc_est_32);
        gif04= ExerciseImages.exerciseImage32;
        video04=EncodedKeys.encUpperV;


        title05= getResources().getString(R.string.est_39);
        desc05= getResources().getString(R.string.Desc_est_39);
        gif05=ExerciseImages.exerciseImage39 ;
        video05=EncodedKeys.encLowerC0;


        title06=getResources().getString(R.string.est_45);
        desc06= getResources().getString(R.string.Desc_est_45);
        gif06=ExerciseImages.exerciseImage45 ;
        video06 = EncodedKeys.encLowerI0;


        title07=getResources().getString(R.string.est_46);
        desc07=getResources().getString(R.string.Desc_est_46) ;
        gif07=ExerciseImages.exerciseImage46 ;
        video07 =EncodedKeys.encLowerJ0;


        // Second pass starts here, in the same order as slots 1–7.
        title08= getResources().getString(R.string.est_26);
        desc08= getResources().getString(R.string.Desc_est_26);
        gif08= ExerciseImages.exerciseImage26;
        video08 = EncodedKeys.encUpperP ;

        title09=getResources().getString(R.string.est_27) ;
        desc09=getResources().getString(R.string.Desc_est_27) ;
        gif09=ExerciseImages.exerciseImage27 ;
        video09 = EncodedKeys.encUpperQ ;


        title10=getResources().getString(R.string.est_31) ;
        desc10= getResources().getString(R.string.Desc_est_31);
        gif10=ExerciseImages.exerciseImage31 ;
        video10=EncodedKeys.encUpperU;


        title11= getResources().getString(R.string.est_32);
        desc11= getResources().getString(R.string.Desc_est_32);
        gif11= ExerciseImages.exerciseImage32;
        video11=EncodedKeys.encUpperV;


        title12= getResources().getString(R.string.est_39);
        desc12= getResources().getString(R.string.Desc_est_39);
        gif12=ExerciseImages.exerciseImage39 ;
        video12=EncodedKeys.encLowerC0;


        title13=getResources().getString(R.string.est_45);
        desc13= getResources().getString(R.string.Desc_est_45);
        gif13=ExerciseImages.exerciseImage45 ;
        video13 = EncodedKeys.encLowerI0;


        title14=getResources().getString(R.string.est_46);
        desc14=getResources().getString(R.string.Desc_est_46) ;
        gif14=ExerciseImages.exerciseImage46 ;
        video14 =EncodedKeys.encLowerJ0;


        // Slot 15 closes the list with slot 1's exercise again.
        title15=getResources().getString(R.string.est_26);
        desc15=getResources().getString(R.string.Desc_est_26) ;
        gif15=ExerciseImages.exerciseImage26 ;
        video15 = EncodedKeys.encUpperP ;


        ((TextView) findViewById(R.id.text01)).setText(title01);
        ((TextView) findViewById(R.id.text02)).setText(title02);
        ((TextView) findViewById(R.id.text03)).setText(title03);
        ((TextView) findViewById(R.id.text04)).setText(title04);
        ((TextView) findViewById(R.id.text05)).setText(title05);
        ((TextView) findViewById(R.id.text06)).setText(title06);
        ((TextView) findViewById(R.id.text07)).setText(title07);
        ((TextView) findViewById(R.id.text08)).setText(title08);
        ((TextView) findViewById(R.id.text09)).setText(title09);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);

        // Glide loads each image source into its GifImageView asynchronously, tied to this
        // activity's lifecycle, so pending loads stop when the activity is destroyed.
        GifImageView gifExercise01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifExercise01);
        GifImageView gifExercise02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifExercise02);
        GifImageView gifExercise03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifExercise03);
        GifImageView gifExercise04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifExercise04);
        GifImageView gifExercise05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifExercise05);
        GifImageView gifExercise06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifExercise06);
        GifImageView gifExercise07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifExercise07);
        GifImageView gifExercise08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifExercise08);
        GifImageView gifExercise09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifExercise09);
        GifImageView gifExercise10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifExercise10);
        GifImageView gifExercise11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifExercise11);
        GifImageView gifExercise12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifExercise12);
        GifImageView gifExercise13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifExercise13);
        GifImageView gifExercise14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifExercise14);
        GifImageView gifExercise15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifExercise15);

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

        // Each row container opens the detail screen for its own slot.
        LinearLayout layout_ejer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout_ejer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout_ejer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout_ejer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout_ejer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout_ejer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout_ejer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout_ejer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout_ejer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout_ejer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout_ejer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout_ejer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout_ejer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout_ejer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout_ejer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Raises both flags before opening DetailActCls, so a running timer stops at its next tick
        // instead of finishing and jumping to ActivityFrags behind the detail screen. On return
        // the count does not resume by itself, because onPause already saw paused as true; play
        // starts it again.
        layout_ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title01);
                mIntent.putExtra("desc", desc01);
                mIntent.putExtra("gif", gif01);
                mIntent.putExtra("video", video01);
                startActivity(mIntent);
            }
        });
        // Same as row 1 with slot 2's values; rows 3–15 follow this pattern, each with its own
        // slot number.
        layout_ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title02);
                mIntent.putExtra("desc", desc02);
                mIntent.putExtra("gif", gif02);
                mIntent.putExtra("video", video02);
                startActivity(mIntent);
            }
        });
        layout_ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title03);
                mIntent.putExtra("desc", desc03);
                mIntent.putExtra("gif", gif03);
                mIntent.putExtra("video", video03);
                startActivity(mIntent);
            }
        });
        layout_ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title04);
                mIntent.putExtra("desc", desc04);
                mIntent.putExtra("gif", gif04);
                mIntent.putExtra("video", video04);
                startActivity(mIntent);
            }
        });
        layout_ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title05);
                mIntent.putExtra("desc", desc05);
                mIntent.putExtra("gif", gif05);
                mIntent.putExtra("video", video05);
                startActivity(mIntent);
            }
        });
        layout_ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title06);
                mIntent.putExtra("desc", desc06);
                mIntent.putExtra("gif", gif06);
                mIntent.putExtra("video", video06);
                startActivity(mIntent);
            }
        });
        layout_ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title07);
                mIntent.putExtra("desc", desc07);
                mIntent.putExtra("gif", gif07);
                mIntent.putExtra("video", video07);
                startActivity(mIntent);
            }
        });
        // Row 8 sends the same extras as row 1, because slot 8 was filled from the same resources.
        layout_ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title08);
                mIntent.putExtra("desc", desc08);
                mIntent.putExtra("gif", gif08);
                mIntent.putExtra("video", video08);
                startActivity(mIntent);
            }
        });
        layout_ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title09);
                mIntent.putExtra("desc", desc09);
                mIntent.putExtra("gif", gif09);
                mIntent.putExtra("video", video09);
                startActivity(mIntent);
            }
        });
        layout_ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title10);
                mIntent.putExtra("desc", desc10);
                mIntent.putExtra("gif", gif10);
                mIntent.putExtra("video", video10);
                startActivity(mIntent);
            }
        });
        layout_ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title11);
                mIntent.putExtra("desc", desc11);
                mIntent.putExtra("gif", gif11);
                mIntent.putExtra("video", video11);
                startActivity(mIntent);
            }
        });
        layout_ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title12);
                mIntent.putExtra("desc", desc12);
                mIntent.putExtra("gif", gif12);
                mIntent.putExtra("video", video12);
                startActivity(mIntent);
            }
        });
        layout_ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title13);
                mIntent.putExtra("desc", desc13);
                mIntent.putExtra("gif", gif13);
                mIntent.putExtra("video", video13);
                startActivity(mIntent);
            }
        });
        layout_ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title14);
                mIntent.putExtra("desc", desc14);
                mIntent.putExtra("gif", gif14);
                mIntent.putExtra("video", video14);
                startActivity(mIntent);
            }
        });
        // Row 15 also matches row 1, since slot 15 repeats slot 1's values.
        layout_ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving=true;
                Intent mIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title15);
                mIntent.putExtra("desc", desc15);
                mIntent.putExtra("gif", gif15);
                mIntent.putExtra("video", video15);
                startActivity(mIntent);
            }
        });

        // Rotated 180 degrees, so the bar is drawn mirrored and shrinks toward the opposite edge
        // as progress falls each tick.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        timerLabel = (TextView) findViewById(R.id.timer2);
        timerLabel.setText(R.string.start);

        // Speech engine, set up once per activity; startCountdown and the pause button depend on
        // it being initialised here.
        speaker = new SpeechHelper();
        speaker.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close behaves exactly like back: the timer stops and PainAct opens.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only constructs a MenuDialog with this activity; unlike info and settings, it
                // does not raise paused.
                new MenuDialog(PainEnt05.this);
            }
        });

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings pause the countdown without raising leaving. Coming back, onResume does
                // not restart it because paused was true at onPause, so play must be pressed
                // again.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are created but before any of them can run, since clicks
        // are handled only after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info dialog pauses the countdown; closing the dialog does not resume it, but
                // play does.
                paused = true;
                new InfoDialog(PainEnt05.this);
            }
        });

        // Play also serves as resume after a pause, because remainingMillis still holds the last
        // tick.
        ImageView play = findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press starts a new timer; startCountdown cancels an earlier one first.
                startCountdown();
            }
        });

        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause message plays even when no countdown is running.
                if (prefs.getBoolean("voz",true)) {
                    String sample = getResources().getString(R.string.sn_pause);
                    speaker.speak(sample);
                }
                // Pause only raises the flag. The running timer cancels itself at its next tick,
                // within about 100 ms, and remainingMillis keeps the value from the tick before
                // that.
                paused = true;
            }
        });

        onNewIntent(getIntent());

    }

    /**
     * All the work happens in the constructor, which builds the dialog, fills it from the static
     * header and duration fields, and shows it. Callers only construct it and keep no reference.
     */
    public class  InfoDialog {
        InfoDialog(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent window background, so only the layout's own drawing shows around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full screen width and only as tall as its content, pinned to the bottom by the
            // gravity set below.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams l = dialog.getWindow().getAttributes();
            // Sets DialogAnimation as the window animation style by editing the layout params
            // returned by getAttributes.
            l.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(coachRes);
            // OK only dismisses the dialog. setCancelable(true) also lets back close it, and
            // neither path resumes the countdown.
            Button yes = dialog.findViewById(R.id.buttonOk);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
