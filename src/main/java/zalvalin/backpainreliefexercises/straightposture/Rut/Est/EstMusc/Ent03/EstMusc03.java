/*
 * Shows a routine cover screen with a picture, a title, a description and fifteen exercise rows,
 * each row holding a title, a Glide-loaded animation and the shared exercise time. It also runs a
 * countdown that, when it runs out, plays an alert, speaks the first exercise title and opens
 * ActivityFrags. onCreate fills the public static exercise fields first and then builds every view
 * and click handler from them. The countdown starts only when the continue button calls
 * startCountdown, or again in onResume if onPause stopped a running one. The paused and leaving
 * flags are shared by the timer callbacks, the click handlers and the lifecycle methods: setting
 * either one stops the timer on its next tick and keeps onFinish from navigating. remainingMillis
 * carries the time left from one timer to the next.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03;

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
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Routine cover screen for one fixed list of 15 exercises, with a start countdown that opens
 * ActivityFrags when it runs out. Paging away from the screen stops the countdown through the
 * paused and leaving flags; hiding it cancels the kept timer in onPause until onResume.
 */
public class EstMusc03 extends AppCompatActivity {

    /**
     * timerView shows the whole seconds left, and timerLabel holds the start text until the first
     * tick clears it.
     */
    private TextView timerView, timerLabel;
    /**
     * Filled from 100 down to 0 by onTick, at one step for each 100 ms left.
     */
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate, before any click or lifecycle callback can reach
     * startCountdown or the pause button, which are the only places that speak.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause, info and edit buttons and by every exercise row. Only startCountdown
     * clears it. While it is true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * Holds the most recent countdown so that startCountdown and onPause can cancel it. It stays
     * non-null after it is cancelled or finished.
     */
    private TickCountdownTimer timer;
    /**
     * Written only by onPause and read by onResume. It is true only when a timer existed and
     * neither flag was set when the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by onBackPressed and by the exercise rows. Unlike paused, it is the one flag the edit
     * and info buttons leave alone.
     */
    private boolean leaving = false;
    /**
     * Starting length of the next timer. It begins at 10000 ms and each accepted tick overwrites
     * it. After a stop at 6300 ms, for example, continue restarts from 6300 ms, not from 10000 ms.
     */
    private long remainingMillis = 10000L;

    /**
     * Both values are strings shown as they are. exerciseSeconds fills all fifteen row labels and
     * the info dialog, so changing the one assignment in onCreate changes every row. restSeconds
     * appears only in the info dialog here.
     */
    public static String exerciseSeconds,restSeconds;
    /**
     * The fields are public static, so other classes can read them through the class name without
     * intent extras. Each onCreate overwrites all of them, and the last created instance wins.
     */
    public static String exerciseTitle1,exerciseDesc1,exerciseGif1,exerciseVideo1;
    public static String exerciseTitle2,exerciseDesc2,exerciseGif2,exerciseVideo2;
    public static String exerciseTitle3,exerciseDesc3,exerciseGif3,exerciseVideo3;
    public static String exerciseTitle4,exerciseDesc4,exerciseGif4,exerciseVideo4;
    public static String exerciseTitle5,exerciseDesc5,exerciseGif5,exerciseVideo5;
    public static String exerciseTitle6,exerciseDesc6,exerciseGif6,exerciseVideo6;
    public static String exerciseTitle7,exerciseDesc7,exerciseGif7,exerciseVideo7;
    public static String exerciseTitle8,exerciseDesc8,exerciseGif8,exerciseVideo8;
    public static String exerciseTitle9,exerciseDesc9,exerciseGif9,exerciseVideo9;
    public static String exerciseTitle10,exerciseDesc10,exerciseGif10,exerciseVideo10;
    public static String exerciseTitle11,exerciseDesc11,exerciseGif11,exerciseVideo11;
    public static String exerciseTitle12,exerciseDesc12,exerciseGif12,exerciseVideo12;
    public static String exerciseTitle13,exerciseDesc13,exerciseGif13,exerciseVideo13;
    public static String exerciseTitle14,exerciseDesc14,exerciseGif14,exerciseVideo14;
    public static String exerciseTitle15,exerciseDesc15,exerciseGif15,exerciseVideo15;
    /**
     * These are resource ids, not text: titleRes, descRes and coachRes are passed to setText(int),
     * and imageRes to setImageResource.
     */
    public static int titleRes,descRes,coachRes;
    public static int imageRes;
    /**
     * Assigned near the end of onCreate. It is read only inside click handlers and startCountdown,
     * which cannot run before onCreate returns.
     */
    private SharedPreferences prefs;

    /**
     * Clears both flags so that the new timer's ticks are accepted, and cancels any older timer
     * first. Tapping continue twice therefore never leaves two timers writing to the same views.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // Cancelling here matters when continue is pressed while a timer is still running; without
        // it, both timers would tick and both could reach onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // Each run starts from remainingMillis with 100 ms ticks, so a resumed countdown picks up
        // the last value shown instead of the full length.
        timer = new TickCountdownTimer(remainingMillis,100) {   //COUNTDOWN DURATION  MILLIS   (10000)
            @Override
            public void onFinish() {
                // A timer stopped by a flag can still reach onFinish if its last tick fell before
                // the flag was set. This check keeps it from sounding or navigating in that case.
                if (paused || leaving) {
                    return;
                }
                // The preference keys default to true, so the alert and the speech both happen
                // until the user turns them off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // Speaks the first exercise title as the lead into the routine. It depends on
                // onCreate having already set exerciseTitle1.
                if (prefs.getBoolean("voz", true)) {
                    String text = exerciseTitle1;
                    speechHelper.speak(text);
                }
                // The last onTick usually leaves a small non-zero value, so the bar is emptied
                // explicitly before the screen changes.
                progressBar.setProgress(0);
                // Nothing is put in the intent. The routine data is left in this class's static
                // fields.
                Intent intent = new Intent(EstMusc03.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animation resources switches off the enter and exit
                // transition for this change.
                overridePendingTransition(0,0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so going back from ActivityFrags does not return to this cover.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing does not cancel the timer directly. The flag is checked here, and the
                // timer cancels itself on its next tick, at most about 100 ms later.
                // remainingMillis keeps the last value shown before the stop.
                if (!paused && !leaving) {
                    // Integer division truncates, so 9999 ms shows 9 and 4500 ms shows 4; the
                    // display reaches 0 during the last second.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start text so that only the number shows while the countdown
                    // runs.
                    timerLabel.setText("");
                    int progress = (int) (millisUntilFinished / 100);    //PROGRESS BAR DURATION (10000) / 100 = 100 STEPS
                    progressBar.setProgress(progress);
                    // Stored only for accepted ticks, so remainingMillis never takes a value the
                    // user did not see.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();
        // Spoken right after start, so the speech and the countdown begin together.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speechHelper.speak(text);
        }
    }

    /**
     * Runs whenever the activity is hidden, including when it opens DetailActCls,
     * UserSettingsActivity or ActivityFrags itself.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling here stops the callbacks at once, without waiting for the next tick to see a
        // flag.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * startCountdown resumes from remainingMillis. Because onPause requires both flags to be
     * clear, a countdown the user paused, or left through an exercise row, stays stopped until
     * continue is pressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so that a second onResume without an onPause in
        // between does not start another timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Inner (non-static) class: constructing it builds and shows the dialog at once, and no
     * reference to it is needed afterwards. It reads the static fields set in onCreate.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // The dialog is local to the constructor. Only the OK button's listener and the
            // dialog's own cancel handling can dismiss it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the dialog_info layout draw its own shape instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and content height, combined with bottom gravity, make the dialog a panel
            // along the bottom edge.
            dialog.getWindow().setLayout(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The animation style must be set on the window attributes before show() for it to
            // apply when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Infos
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            // titleRes, descRes and coachRes are ids, so setText(int) resolves them to strings.
            // They must be set in onCreate before this dialog can open.
            textRutina.setText(titleRes);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // The times are plain strings, set as they are with no unit added in code.
            textTimeEx.setText(exerciseSeconds);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);
            // The OK button only dismisses the dialog. It does not clear paused, so the countdown
            // stays stopped until continue is pressed.
            final Button button = (Button) dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    /**
     * Also reached from the close button.
     */
    @Override
    public void onBackPressed() {
        // Setting leaving first stops any running timer on its next tick, keeps onFinish from
        // opening ActivityFrags, and keeps onPause from scheduling a resume.
        leaving = true;
        // The activity is finished and MainActivity is started explicitly, rather than relying on
        // what lies below this screen in the task.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Order matters: the static resource ids and the exercise fields are assigned before any view
     * reads them, and the row listeners read the fields only at click time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked before setContentView, so the layout is inflated for portrait
        // only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Portada Rutina
        imageRes = R.drawable.est_musc_03;
        // The same ids are shown here on the cover and later in the info dialog, which reads them
        // again from the static fields.
        titleRes = R.string.est_musc_03;
        descRes = R.string.est_musc_02;
        coachRes = R.string.est_plans_01_coach;
        // The cover views show the resource ids just assigned; a change to imageRes, titleRes or
        // descRes above shows up on both the cover and the info dialog.
        ImageView imgrutina = (ImageView) findViewById(R.id.image);
        imgrutina.setImageResource(imageRes);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(titleRes);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(descRes);

//////////// EDIT THE EXERCISE INFO FROM HERE ///////////////////////

        //Exercise time in seconds
        exerciseSeconds = "30";
        // Each block below fills one numbered slot: a title and a description from string
        // resources, an animation source from ExerciseImages, and a video value from EncodedKeys
        // passed on unchanged.
        restSeconds = "15";

        // The slot number decides the row: slot 1 feeds text01, gif01, layoutEjer01 and the first
        // title spoken in onFinish, whatever number the string resource carries.
        exerciseTitle1 = getResources().getString(R.string.est_47);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_47);
        exerciseGif1 = ExerciseImages.exerciseImage47;
        exerciseVideo1 = EncodedKeys.encLowerK0;

        exerciseTitle2 = getResources().getString(R.string.est_48);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_48);
        exerciseGif2 = ExerciseImages.exerciseImage48;
        exerciseVideo2 = EncodedKeys.encLowerL0;

        exerciseTitle3 = getResources().getString(R.string.est_12);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_12);
        exerciseGif3 = ExerciseImages.exerciseImage12;
        exerciseVideo3 = EncodedKeys.encUpperB;

        exerciseTitle4 = getResources().getString(R.string.est_13);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_13);
        exerciseGif4 = ExerciseImages.exerciseImage13;
        exerciseVideo4 = EncodedKeys.encUpperC;

        exerciseTitle5 = getResources().getString(R.string.est_17);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_17);
        exerciseGif5 = ExerciseImages.exerciseImage17;
        exerciseVideo5 = EncodedKeys.encUpperG;

        exerciseTitle6 = getResources().getString(R.string.est_18);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_18);
        exerciseGif6 = ExerciseImages.exerciseImage18;
        exerciseVideo6 = EncodedKeys.encUpperH;

        exerciseTitle7 = getResources().getString(R.string.est_52);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_52);
        exerciseGif7 = ExerciseImages.exerciseImage52;
        exerciseVideo7 = EncodedKeys.encLowerP0;

        exerciseTitle8 = getResources().getString(R.string.est_53);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_53);
        exerciseGif8 = ExerciseImages.exerciseImage53;
        exerciseVideo8 = EncodedKeys.encLowerQ0;

        exerciseTitle9 = getResources().getString(R.string.est_54);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_54);
        exerciseGif9 = ExerciseImages.exerciseImage54;
        exerciseVideo9 = EncodedKeys.encLowerR0;

        exerciseTitle10 = getResources().getString(R.string.est_65);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_65);
        exerciseGif10 = ExerciseImages.exerciseImage65;
        exerciseVideo10 = EncodedKeys.encUpperC0;

        exerciseTitle11 = getResources().getString(R.string.est_66);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_66);
        exerciseGif11 = ExerciseImages.exerciseImage66;
        exerciseVideo11 = EncodedKeys.encUpperD0;

        exerciseTitle12 = getResources().getString(R.string.est_15);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_15);
        exerciseGif12 = ExerciseImages.exerciseImage15;
        exerciseVideo12 = EncodedKeys.encUpperE;

        exerciseTitle13 = getResources().getString(R.string.est_16);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_16);
        exerciseGif13 = ExerciseImages.exerciseImage16;
        exerciseVideo13 = EncodedKeys.encUpperF;

        exerciseTitle14 = getResources().getString(R.string.est_77);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_77);
        exerciseGif14 = ExerciseImages.exerciseImage77;
        exerciseVideo14 = EncodedKeys.encUpperO0;

        exerciseTitle15 = getResources().getString(R.string.est_78);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_78);
        exerciseGif15 = ExerciseImages.exerciseImage78;
        exerciseVideo15 = EncodedKeys.encUpperP0;


        // Exercise Titles List
        TextView text01 = (TextView) findViewById(R.id.text01);
        // Each slot's title fills the matching row label. Fifteen ids are looked up one by one, so
        // adding a slot needs a matching view in activity_clase.
        text01.setText(exerciseTitle1);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(exerciseTitle2);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(exerciseTitle3);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(exerciseTitle4);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(exerciseTitle5);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(exerciseTitle6);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(exerciseTitle7);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(exerciseTitle8);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(exerciseTitle9);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(exerciseTitle10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(exerciseTitle11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(exerciseTitle12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(exerciseTitle13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(exerciseTitle14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(exerciseTitle15);


//Gifs List
        GifImageView gifview1 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the activity is destroyed.
        Glide.with(this).load(exerciseGif1).into(gifview1);
        GifImageView gifview2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifview2);
        GifImageView gifview3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifview3);
        GifImageView gifview4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifview4);
        GifImageView gifview5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifview5);
        GifImageView gifview6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifview6);
        GifImageView gifview7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifview7);
        GifImageView gifview8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifview8);
        GifImageView gifview9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifview9);
        GifImageView gifview10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifview10);
        GifImageView gifview11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifview11);
        GifImageView gifview12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifview12);
        GifImageView gifview13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifview13);
        GifImageView gifview14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifview14);
        GifImageView gifview15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifview15);

        //Seconds List
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same exerciseSeconds value. No slot has its own time.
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


        //Layouts List
        final LinearLayout layout_ejer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // These are only looked up to attach the row click listeners below.
        final LinearLayout layout_ejer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout layout_ejer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout layout_ejer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout layout_ejer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout layout_ejer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout layout_ejer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout layout_ejer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout layout_ejer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout layout_ejer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout layout_ejer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout layout_ejer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout layout_ejer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout layout_ejer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout layout_ejer15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Layouts Click Listeners
        layout_ejer01.setOnClickListener(new View.OnClickListener() {
            // Every row listener follows the same pattern and differs only in the slot number it
            // reads.
            @Override
            public void onClick(View v) {
                // Both flags are set, so the running countdown cancels itself on its next tick and
                // onPause does not schedule a resume. Returning from the detail screen leaves the
                // countdown stopped until continue is pressed.
                paused = true;
                leaving = true;
                // The extras use the keys titulo, desc, gif and video, and are read when the row
                // is clicked, so they carry the current static values.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });
        // Slot 2 is opened with the same flags and the same four extras as slot 1.
        layout_ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });
        layout_ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });
        layout_ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });
        layout_ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });
        layout_ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });
        layout_ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });
        layout_ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);
            }
        });
        layout_ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);
            }
        });
        layout_ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });
        layout_ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });
        layout_ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });
        layout_ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });
        layout_ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });
        // The last row follows the same pattern; a sixteenth slot would need its own fields, view
        // ids and listener.
        layout_ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });


        // Progress bar - timer
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as the value falls it empties from the
        // opposite end to the default direction.
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // This start text stays until the first onTick clears it.
        timerLabel.setText(R.string.start);

        // init gets this activity as its context. speak is called only after this point.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        final ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // Reuses the back-press path, so the close button sets leaving and returns to MainActivity
        // in the same way.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Creating MenuDialog is the whole action here. This handler sets neither flag, so
                // a running countdown keeps going.
                new MenuDialog(EstMusc03.this);
            }
        });

        final ImageView buttonEdit = (ImageView) findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only paused is set. onPause then sees paused and does not resume, so coming back
                // from settings needs continue to restart the countdown.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // The default shared preferences are the store the "pito" and "voz" checks read.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                // The dialog shows itself from its constructor. Setting paused first stops the
                // countdown on its next tick while the dialog is open.
                EstMusc03.InfoDialog dialog = new EstMusc03.InfoDialog(EstMusc03.this);
            }
        });


        final ImageView pauseButton = (ImageView) findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause prompt is spoken whether or not a countdown is running.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);

                    }
                    // The timer is not cancelled here. It sees the flag and cancels itself within
                    // about 100 ms, leaving remainingMillis at the last value shown.
                    paused = true;
                }
            });
        final ImageView continue_button = (ImageView) findViewById(R.id.continuar);
        continue_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This is the only click that starts the countdown. It clears both flags and
                // resumes from remainingMillis, or starts from 10000 ms the first time.
                startCountdown();
            }
        });


        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }
}
