/*
 * Shows the day-25 routine of the second plan: a header, fifteen exercise rows and a countdown
 * that opens ActFrags when it runs out. onCreate writes the header values and each row's title,
 * description, image and video into public static fields, binds them to views, and wires the
 * buttons. InfoDialog and the row click handlers read those same fields later. startCountdown
 * builds a TickCountdownTimer from remainingMillis, and its callbacks stop as soon as paused or
 * leaving turns true. onPause and onResume stop and restart the count around screen changes, and
 * the Continue button restarts it after a user pause.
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

/**
 * Countdown state lives in instance fields, while the routine data lives in static fields that
 * stay set after this screen closes and are overwritten by each onCreate.
 */
public class Dia25 extends AppCompatActivity {

    /**
     * Shows the whole seconds left on each tick, found by integer division of the remaining
     * milliseconds.
     */
    private TextView timerText;
    /**
     * Holds the start string from onCreate until the first tick clears it.
     */
    private TextView timerSubText;
    /**
     * Filled with remaining milliseconds divided by 100, so a 10000 ms count starts at 100 and
     * falls toward 0.
     */
    private ProgressBar progressBar;
    /**
     * Assigned in onCreate and read only by click and timer callbacks; the keys "pito" and "voz"
     * both count as on when missing.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate; every speak call comes from a click or timer callback,
     * so it is ready by then.
     */
    private SpeechHelper voice = null;
    /**
     * Set by Pause, settings, info and every row click, and cleared only by startCountdown; while
     * true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * The one live timer; it is replaced on each startCountdown and kept after cancel, so
     * onPause's null check tells whether a count was ever started.
     */
    private TickCountdownTimer timer;
    /**
     * Written in onPause and cleared in onResume; it decides whether returning to the screen
     * restarts the count by itself.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by the row clicks and cleared only by startCountdown; it has the same
     * stopping effect as paused.
     */
    private boolean leaving = false;
    /**
     * Milliseconds the next timer starts from. 10000 gives a first count of 10 seconds, and each
     * tick overwrites it, so pausing after a tick at 6400 makes the restart begin at 6400 and show
     * 6.
     */
    private long remainingMillis = 10000;

    /**
     * Header resource ids written in onCreate; InfoDialog reads the plan, routine, description and
     * coach ids when it opens.
     */
    public static int dayTitleRes;
    public static int routineTitleRes;
    public static int coachRes;
    public static int descriptionRes;
    public static int planTitleRes;
    public static int imageRes;
    /**
     * Plain strings set in onCreate and shown as they are: the day number in the header, and the
     * seconds in each row and in InfoDialog.
     */
    public static String dayText;
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Slot N holds row N's title; exerciseTitle01 is also spoken when the countdown finishes.
     */
    public static String exerciseTitle01;
    public static String exerciseTitle02;
    public static String exerciseTitle03;
    public static String exerciseTitle04;
    public static String exerciseTitle05;
    public static String exerciseTitle06;
    public static String exerciseTitle07;
    public static String exerciseTitle08;
    public static String exerciseTitle09;
    public static String exerciseTitle10;
    public static String exerciseTitle11;
    public static String exerciseTitle12;
    public static String exerciseTitle13;
    public static String exerciseTitle14;
    public static String exerciseTitle15;

    /**
     * Descriptions read only when a row is tapped and sent under the extra "desc".
     */
    public static String exerciseDesc01;
    public static String exerciseDesc02;
    public static String exerciseDesc03;
    public static String exerciseDesc04;
    public static String exerciseDesc05;
    public static String exerciseDesc06;
    public static String exerciseDesc07;
    public static String exerciseDesc08;
    public static String exerciseDesc09;
    public static String exerciseDesc10;
    public static String exerciseDesc11;
    public static String exerciseDesc12;
    public static String exerciseDesc13;
    public static String exerciseDesc14;
    public static String exerciseDesc15;

    /**
     * Image values that Glide loads into the matching gif view and that are sent under the extra
     * "gif".
     */
    public static String exerciseGif01;
    public static String exerciseGif02;
    public static String exerciseGif03;
    public static String exerciseGif04;
    public static String exerciseGif05;
    public static String exerciseGif06;
    public static String exerciseGif07;
    public static String exerciseGif08;
    public static String exerciseGif09;
    public static String exerciseGif10;
    public static String exerciseGif11;
    public static String exerciseGif12;
    public static String exerciseGif13;
    public static String exerciseGif14;
    public static String exerciseGif15;

    /**
     * Values copied from EncodedKeys and sent unchanged under the extra "video".
     */
    public static String exerciseVideo01;
    public static String exerciseVideo02;
    public static String exerciseVideo03;
    public static String exerciseVideo04;
    public static String exerciseVideo05;
    public static String exerciseVideo06;
    public static String exerciseVideo07;
    public static String exerciseVideo08;
    public static String exerciseVideo09;
    public static String exerciseVideo10;
    public static String exerciseVideo11;
    public static String exerciseVideo12;
    public static String exerciseVideo13;
    public static String exerciseVideo14;
    public static String exerciseVideo15;

    /**
     * Each call builds a new timer from remainingMillis. Clearing paused and leaving first lets a
     * resumed countdown keep running. Any earlier timer is cancelled here, so only one runs.
     */
    private void startCountdown() {
        // Both flags must be false before the timer starts, otherwise the first tick would see a
        // flag left by an earlier Pause or row tap and cancel at once.
        paused = false;
        leaving = false;

        // A timer left running would keep ticking beside the new one and could still reach
        // onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, so a count from 10000 updates the views about 100 times.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {

                // Covers a pause or exit that comes after the last tick: the alert, speech and
                // navigation are skipped.
                if (paused || leaving) {
                    return;
                }
                // The alert tone plays unless "pito" is stored as false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // Speaks the first row's title just before ActFrags opens, unless "voz" is stored
                // as false.
                if (prefs.getBoolean("voz", true)) {
                    String salida = exerciseTitle01;
                    voice.speak(salida);
                }

                // The last tick can leave the bar above zero, for example 1 at 150 ms left, so it
                // is zeroed here.
                progressBar.setProgress(0);
                // The (0, 0) transition turns off the animation, and finishAffinity closes this
                // activity and those below it in the task with the same affinity.
                Intent iniciar = new Intent(Dia25.this, ActFrags.class);
                startActivity(iniciar);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick, so Pause takes effect within about 100 ms,
                // and cancel also stops onFinish from running.
                if (paused || leaving) {
                    cancel();
                    return;
                }

                // Integer division: 9950 ms shows 9 and sets the bar to 99, and 999 ms shows 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                timerSubText.setText("");
                progressBar.setProgress((int) (millisUntilFinished / 100));
                // Saved on every tick so that Continue or onResume can restart from this point;
                // the tick that detects a pause returns before saving.
                remainingMillis = millisUntilFinished;
            }
        };
        // The timer starts before the spoken "start2" cue, so speech does not delay the count.
        timer.start();

        // The start cue is spoken on every call, including restarts after a pause.
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            voice.speak(start);
        }
    }

    @Override
    public void onBackPressed() {
        // leaving stops the timer on its next tick and makes onPause skip the restart. super is
        // not called; instead this screen finishes and Plan2Est opens.
        leaving = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));

    }

    @Override
    protected void onPause() {
        // resumeCountdown is true only when a count was started and neither flag is set. After a
        // row tap both flags are true, so coming back from DetailActCls leaves the count stopped
        // until Continue is pressed.
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelled even when no flag is set, so the ticks stop updating views while the screen is
        // hidden.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a second onResume without an onPause in
        // between starts nothing. On the first onResume after onCreate it is false, so the count
        // waits for Continue.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Set header info
        dayText = "25";
        // Static header values that InfoDialog reads each time it opens.
        dayTitleRes = R.string.dia25;
        routineTitleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planTitleRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;

        // Header image, routine title, description and day number.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineTitleRes);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descriptionRes);
        TextView textView = findViewById(R.id.textDia);
        textView.setText(dayText);
        // These strings only fill each row's seconds view and InfoDialog; the countdown length
        // comes from remainingMillis, not from these values.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Set Variables
        exerciseTitle01 = getResources().getString(R.string.est_24);
        // Each block fills one slot: title and description from string resources, image from
        // ExerciseImages, video from EncodedKeys. Resource numbers do not follow row order (slot
        // 03 uses est_41 and slot 15 uses est_30), and rows show in slot order.
        exerciseDesc01 = getResources().getString(R.string.Desc_est_24);
        exerciseGif01 = ExerciseImages.exerciseImage24;
        exerciseVideo01 = EncodedKeys.encUpperN;

        exerciseTitle02 = getResources().getString(R.string.est_25);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_25);
        exerciseGif02 = ExerciseImages.exerciseImage25;
        exerciseVideo02 = EncodedKeys.encUpperO;

        exerciseTitle03 = getResources().getString(R.string.est_41);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_41);
        exerciseGif03 = ExerciseImages.exerciseImage41;
        exerciseVideo03 = EncodedKeys.encLowerE0;

        exerciseTitle04 = getResources().getString(R.string.est_42);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_42);
        exerciseGif04 = ExerciseImages.exerciseImage42;
        exerciseVideo04 = EncodedKeys.encLowerF0;

        exerciseTitle05 = getResources().getString(R.string.est_43);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_43);
        exerciseGif05 = ExerciseImages.exerciseImage43;
        exerciseVideo05 = EncodedKeys.encLowerG0;

        exerciseTitle06 = getResources().getString(R.string.est_44);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_44);
        exerciseGif06 = ExerciseImages.exerciseImage44;
        exerciseVideo06 = EncodedKeys.encLowerH0;

        exerciseTitle07 = getResources().getString(R.string.est_47);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_47);
        exerciseGif07 = ExerciseImages.exerciseImage47;
        exerciseVideo07 = EncodedKeys.encLowerK0;

        exerciseTitle08 = getResources().getString(R.string.est_48);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_48);
        exerciseGif08 = ExerciseImages.exerciseImage48;
        exerciseVideo08 = EncodedKeys.encLowerL0;

        exerciseTitle09 = getResources().getString(R.string.est_49);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_49);
        exerciseGif09 = ExerciseImages.exerciseImage49;
        exerciseVideo09 = EncodedKeys.encLowerM0;

        exerciseTitle10 = getResources().getString(R.string.est_52);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_52);
        exerciseGif10 = ExerciseImages.exerciseImage52;
        exerciseVideo10 = EncodedKeys.encLowerP0;

        exerciseTitle11 = getResources().getString(R.string.est_53);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_53);
        exerciseGif11 = ExerciseImages.exerciseImage53;
        exerciseVideo11 = EncodedKeys.encLowerQ0;

        exerciseTitle12 = getResources().getString(R.string.est_54);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_54);
        exerciseGif12 = ExerciseImages.exerciseImage54;
        exerciseVideo12 = EncodedKeys.encLowerR0;

        exerciseTitle13 = getResources().getString(R.string.est_58);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_58);
        exerciseGif13 = ExerciseImages.exerciseImage58;
        exerciseVideo13 = EncodedKeys.encLowerV0;

        exerciseTitle14 = getResources().getString(R.string.est_59);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_59);
        exerciseGif14 = ExerciseImages.exerciseImage59;
        exerciseVideo14 = EncodedKeys.encLowerW0;

        exerciseTitle15 = getResources().getString(R.string.est_30);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_30);
        exerciseGif15 = ExerciseImages.exerciseImage30;
        exerciseVideo15 = EncodedKeys.encUpperT;

        // Set Title
        TextView text01 = findViewById(R.id.text01);
        // Titles go to text01 through text15 in slot order; each id must exist in
        // activity_clase_est_planes.
        text01.setText(exerciseTitle01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(exerciseTitle02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(exerciseTitle03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(exerciseTitle04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(exerciseTitle05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(exerciseTitle06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(exerciseTitle07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(exerciseTitle08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(exerciseTitle09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(exerciseTitle10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(exerciseTitle11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(exerciseTitle12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(exerciseTitle13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(exerciseTitle14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(exerciseTitle15);

        // Set Gif
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each slot's image into the matching gif view, and the load is tied to this
        // activity's lifecycle.
        Glide.with(this).load(exerciseGif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif09).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifImageView15);

        // Set Time
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same exerciseSeconds value.
        secs01.setText(exerciseSeconds);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);

        // Layout
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target that opens that slot's detail screen.
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

       // Sets both flags so the timer cancels on its next tick and onPause will not restart it,
       // then sends the slot's four values under "titulo", "desc", "gif" and "video".
       layout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout01 = new Intent(getApplicationContext(), DetailActCls.class);
                layout01.putExtra("titulo", exerciseTitle01);
                layout01.putExtra("desc", exerciseDesc01);
                layout01.putExtra("gif", exerciseGif01);
                layout01.putExtra("video", exerciseVideo01);
                startActivity(layout01);
            }
        });
        // Rows 02 to 15 follow the same pattern, each reading its own slot's static fields at tap
        // time.
        layout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout02 = new Intent(getApplicationContext(), DetailActCls.class);
                layout02.putExtra("titulo", exerciseTitle02);
                layout02.putExtra("desc", exerciseDesc02);
                layout02.putExtra("gif", exerciseGif02);
                layout02.putExtra("video", exerciseVideo02);
                startActivity(layout02);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout03 = new Intent(getApplicationContext(), DetailActCls.class);
                layout03.putExtra("titulo", exerciseTitle03);
                layout03.putExtra("desc", exerciseDesc03);
                layout03.putExtra("gif", exerciseGif03);
                layout03.putExtra("video", exerciseVideo03);
                startActivity(layout03);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout04 = new Intent(getApplicationContext(), DetailActCls.class);
                layout04.putExtra("titulo", exerciseTitle04);
                layout04.putExtra("desc", exerciseDesc04);
                layout04.putExtra("gif", exerciseGif04);
                layout04.putExtra("video", exerciseVideo04);
                startActivity(layout04);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout05 = new Intent(getApplicationContext(), DetailActCls.class);
                layout05.putExtra("titulo", exerciseTitle05);
                layout05.putExtra("desc", exerciseDesc05);
                layout05.putExtra("gif", exerciseGif05);
                layout05.putExtra("video", exerciseVideo05);
                startActivity(layout05);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout06 = new Intent(getApplicationContext(), DetailActCls.class);
                layout06.putExtra("titulo", exerciseTitle06);
                layout06.putExtra("desc", exerciseDesc06);
                layout06.putExtra("gif", exerciseGif06);
                layout06.putExtra("video", exerciseVideo06);
                startActivity(layout06);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving =  true;
                Intent layout07 = new Intent(getApplicationContext(), DetailActCls.class);
                layout07.putExtra("titulo", exerciseTitle07);
                layout07.putExtra("desc", exerciseDesc07);
                layout07.putExtra("gif", exerciseGif07);
                layout07.putExtra("video", exerciseVideo07);
                startActivity(layout07);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout08 = new Intent(getApplicationContext(), DetailActCls.class);
                layout08.putExtra("titulo", exerciseTitle08);
                layout08.putExtra("desc", exerciseDesc08);
                layout08.putExtra("gif", exerciseGif08);
                layout08.putExtra("video", exerciseVideo08);
                startActivity(layout08);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout09 = new Intent(getApplicationContext(), DetailActCls.class);
                layout09.putExtra("titulo", exerciseTitle09);
                layout09.putExtra("desc", exerciseDesc09);
                layout09.putExtra("gif", exerciseGif09);
                layout09.putExtra("video", exerciseVideo09);
                startActivity(layout09);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout10 = new Intent(getApplicationContext(), DetailActCls.class);
                layout10.putExtra("titulo", exerciseTitle10);
                layout10.putExtra("desc", exerciseDesc10);
                layout10.putExtra("gif", exerciseGif10);
                layout10.putExtra("video", exerciseVideo10);
                startActivity(layout10);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout11 = new Intent(getApplicationContext(), DetailActCls.class);
                layout11.putExtra("titulo", exerciseTitle11);
                layout11.putExtra("desc", exerciseDesc11);
                layout11.putExtra("gif", exerciseGif11);
                layout11.putExtra("video", exerciseVideo11);
                startActivity(layout11);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout12 = new Intent(getApplicationContext(), DetailActCls.class);
                layout12.putExtra("titulo", exerciseTitle12);
                layout12.putExtra("desc", exerciseDesc12);
                layout12.putExtra("gif", exerciseGif12);
                layout12.putExtra("video", exerciseVideo12);
                startActivity(layout12);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout13 = new Intent(getApplicationContext(), DetailActCls.class);
                layout13.putExtra("titulo", exerciseTitle13);
                layout13.putExtra("desc", exerciseDesc13);
                layout13.putExtra("gif", exerciseGif13);
                layout13.putExtra("video", exerciseVideo13);
                startActivity(layout13);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout14 = new Intent(getApplicationContext(), DetailActCls.class);
                layout14.putExtra("titulo", exerciseTitle14);
                layout14.putExtra("desc", exerciseDesc14);
                layout14.putExtra("gif", exerciseGif14);
                layout14.putExtra("video", exerciseVideo14);
                startActivity(layout14);
            }
        });
        // Last row; slot 15 holds the est_30 exercise.
        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent layout15 = new Intent(getApplicationContext(), DetailActCls.class);
                layout15.putExtra("titulo", exerciseTitle15);
                layout15.putExtra("desc", exerciseDesc15);
                layout15.putExtra("gif", exerciseGif15);
                layout15.putExtra("video", exerciseVideo15);
                startActivity(layout15);
            }
        });

        // Progress Bar
        progressBar = findViewById(R.id.progressBar);
        // The 180° rotation makes the bar draw from the opposite side as its value falls from 100
        // to 0.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerSubText = findViewById(R.id.timer2);
        // Cleared by the first tick in startCountdown.
        timerSubText.setText(R.string.start);

        // Text to Speech
        voice = new SpeechHelper();
        // Initialised with this activity before any click or timer callback can call speak.
        voice.init(this);

        // Actions
        // Go back
        ImageView back = findViewById(R.id.buttonClose);
        // The close button goes through onBackPressed, so it also sets leaving and opens Plan2Est.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Menu dialog
        ImageView menu = findViewById(R.id.buttonMenu);
        // The menu dialog changes no flag, so a running countdown keeps going while it is open.
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new MenuDialog(Dia25.this);
            }
        });
        // Go to settings
        ImageView editar = findViewById(R.id.buttonEditar);
        // Only paused is set here, so onPause skips the restart, and Continue resumes from
        // remainingMillis when the user returns.
        editar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });
        // Info dialog
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // prefs, assigned just above, is read only by callbacks that run after onCreate returns.
        // The info button sets paused because showing a Dialog does not pause the activity, so the
        // count would otherwise run on behind it.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                new InfoDialog(Dia25.this);
            }
        });
        // Continue
        ImageView done = findViewById(R.id.continuar);
        // Continue starts the countdown and also resumes it after a pause, using the remaining
        // time. Pressing it while a countdown is running replaces that timer with a new one.
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startCountdown();
            }
        });
        // Pause
        ImageView stop = findViewById(R.id.pausa);
        // The spoken pause cue comes first. The timer then stops on its next tick, and
        // remainingMillis keeps the last tick's value for Continue.
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }
                paused = true;
            }
        });
        // Passes the launching intent to onNewIntent; this class does not override it, so the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Creating an instance builds and shows the dialog, and the constructor does all the work, so
     * callers keep no reference.
     */
    public class InfoDialog {
        InfoDialog(Context ctx) {
            // A cancelable, untitled dialog with a transparent window background, full width,
            // pinned to the bottom and animated with DialogAnimation.
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Fills the views from the static fields set in onCreate; the info button exists only
            // after onCreate, so they are always set by then.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(dayText);
            TextView textSemana = dialog.findViewById(R.id.textPlanes);
            textSemana.setText(planTitleRes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineTitleRes);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descriptionRes);
            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            textEx.setText(exerciseSeconds);
            TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(restSeconds);
            TextView coachName = dialog.findViewById(R.id.textCoach);
            coachName.setText(coachRes);
            // OK only dismisses the dialog; paused stays true, so the countdown waits for
            // Continue.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
