/*
 * Builds one day's exercise screen. onCreate fills public static fields with the day's labels and
 * fifteen exercises, then shows each exercise's title, animated image and duration, and wires the
 * buttons. Tapping an exercise row opens DetailActCls with that exercise's extras and stops the
 * lead-in countdown. The continue button starts a TickCountdownTimer from remainingMillis, 10
 * seconds at first, which updates a text and a progress bar on each tick; pause, info, settings,
 * rows and back stop it by setting the paused or timerCancelled flags rather than cancelling it
 * directly. When the countdown ends the screen may beep and speak the first title, then opens
 * ActFrags and finishes the task's activities.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Holds the day's data in static fields rewritten by each onCreate, and instance state for the
 * countdown that onPause, onResume and the click handlers share.
 */
public class Dia25 extends AppCompatActivity {

    /**
     * Plain strings written as-is into TextViews; exerciseSeconds and restSeconds are only shown,
     * never parsed, so the countdown length does not depend on them.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;
    /**
     * Android resource ids, not numbers; TextView.setText(int) treats its argument as a string
     * resource id, so each field must hold an R.string or R.drawable id matching where it is used.
     */
    public static int dayTitleRes, routineNameRes, coachLabelRes, headerDescriptionRes, planNameRes, headerImageRes;

    /**
     * Slot N of these four groups belongs together and matches views textN, gifN, secsN and
     * layoutEjerN; adding an exercise means adding one field to each group and wiring all four
     * views.
     */
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5,
            exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10,
            exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;
    public static String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5,
            exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10,
            exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;
    /**
     * Each value is passed both to Glide.load for the row preview and as the "gif" extra to
     * DetailActCls, so it must be a source Glide can load.
     */
    public static String exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5,
            exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10,
            exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15;
    /**
     * Used only as the "video" extra for DetailActCls; this class never reads or plays it.
     */
    public static String exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5,
            exerciseVideo6, exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10,
            exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;

    /**
     * timerText shows whole seconds left; statusText shows the start prompt until the first tick
     * clears it.
     */
    private TextView  statusText, timerText;
    private ProgressBar progressBar;

    /**
     * paused and timerCancelled are read by the running timer on each tick and in onFinish;
     * setting either stops the countdown within one tick and blocks the move to ActFrags.
     */
    private boolean paused = false, timerCancelled = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was really running, so onResume does not start one the
     * user never began or had stopped.
     */
    private boolean resumeCountdown = false;
    /**
     * Milliseconds left in the lead-in, copied on each tick so a restart goes on from where the
     * last timer stopped instead of from 10 seconds.
     */
    private long remainingMillis = 10000;
    private SharedPreferences preferences;
    /**
     * Created in onCreate before any listener can run, so the speak calls in the timer and pause
     * button find it set.
     */
    private SpeechHelper voiceHelper=null;



    /**
     * Inner helper whose constructor builds and shows a bottom dialog with the day's info;
     * creating an instance is the whole use, no reference is kept.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Removing the title bar and making the window background transparent lets the
            // layout's own background and shape show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and wrap-content height, pinned to the bottom with the slide style, so
            // the dialog sits as a bottom panel.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planNameRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineNameRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(headerDescriptionRes);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachLabelRes);

            // The Ok button only dismisses; setCancelable(true) also lets back or an outside tap
            // close it, and neither path restarts the countdown.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // show() is called in the constructor, so `new InfoDialog(ctx)` displays it at once;
            // the context must be a live activity.
            dialog.show();
        }
    }

    /**
     * Starts or restarts the lead-in countdown from remainingMillis, clearing both stop flags
     * first so the new timer is not stopped by a stale tap.
     */
    private void startCountdown() {
        // Both flags must be reset before the timer starts, or its first tick would see them and
        // cancel itself at once.
        paused = false;
        timerCancelled = false;

        // Each call cancels the earlier timer and creates a fresh one, so a second tap on
        // continue while one is running leaves one timer writing the views and remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms over the time left; for a fresh start that is 10000 ms, about 100
        // ticks.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // Guards against a stop that came after the last tick; without it, a pause tapped
                // in the final 100 ms would still open ActFrags.
                if (paused || timerCancelled) {
                    return;
                }
                // "pito" and "voz" default to true, so beep and voice both play until the user
                // turns them off in settings.
                if(preferences.getBoolean("pito", true)) { AlertSound.playAlert(getApplicationContext());}
                if(preferences.getBoolean("voz", true)) {
                    // Always announces exercise 1, the first exercise of the routine that ActFrags
                    // opens next.
                    String ejer = exerciseTitle1;
                    voiceHelper.speak(ejer);
                }
                // Empties the bar explicitly, since the last tick can leave it at a small non-zero
                // value such as 1.
                progressBar.setProgress(0);


                // Continues to the exercise screen once the lead-in runs out.
                Intent intent = new Intent(Dia25.this, ActFrags.class);
                startActivity(intent);

                // Zero enter and exit animations so the switch is instant.
                overridePendingTransition(0,0);
                // Finishes this activity and those below it with the same affinity, so back from
                // ActFrags does not return to this list.
                finishAffinity();

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // A paused or cancelled timer is not stopped by the tap; it stops itself on its
                // next tick, so a tap takes effect within about 100 ms and the last displayed
                // value stays on screen.
                if (paused || timerCancelled) {
                    cancel();
                } else {
                    // Integer division drops the fraction: 9950 ms shows "9" and 950 ms shows "0",
                    // so the display runs 9 down to 0 over a 10-second lead-in.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // One unit per 100 ms, so 10000 ms maps to 100 and 2500 ms to 25; the bar's
                    // maximum in the layout sets how full that looks.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on the not-stopped path, so after a pause it holds the last shown
                    // value for the next startCountdown.
                    remainingMillis = millisUntilFinished;
                }

            }
        };
        // The timer starts before the spoken prompt, so speech does not delay the countdown.
        timer.start();
        if(preferences.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            voiceHelper.speak(start);
        }

    }

    /**
     * Leaves the day screen for Plan4Est instead of the previous back-stack entry; super is not
     * called, so the default back handling does not run.
     */
    @Override
    public void onBackPressed() {
        // Makes the running timer cancel itself on its next tick and keeps onFinish from opening
        // ActFrags after the screen is gone.
        timerCancelled = true;
        finish();
        // Starting Plan4Est after finish() still works, because finish only schedules this
        // activity's removal.
        startActivity(new Intent(this, Plan4Est.class));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !timerCancelled;
        // Cancelling here stops ticks while hidden; remainingMillis keeps the last ticked value
        // for onResume.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts the countdown only when onPause recorded that one was running; the flag is cleared
     * first so a second resume does not start it again.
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
     * Sets the day's static data, fills the views, wires all listeners and sets up speech and
     * preferences; nothing starts the countdown here, only the continue button does.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait, so the fixed layout is not rebuilt by rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Every findViewById below needs this layout to contain the ids used, or the cast or
        // listener call fails with a null view.
        setContentView(R.layout.activity_clase_est_planes);

        // Written to statics before InfoDialog can read them, since dialogs open only from clicks
        // after onCreate.
        dayNumber = "25";
        dayTitleRes = R.string.dia25;
        routineNameRes = R.string.espacio;
        coachLabelRes = R.string.est_reliefPain;

        headerDescriptionRes = R.string.Desc_estiramientoa;

        planNameRes = R.string.est_plans_04;
        // Kept in a static as well as set on the header image, so other readers of these fields
        // see the same drawable id.
        headerImageRes = R.drawable.est_plans_04;
        ((ImageView)findViewById(R.id.image)).setImageResource(headerImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineNameRes);

        ((TextView) findViewById(R.id.desc)).setText(headerDescriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);




        // Shown beside each row and in InfoDialog as text only.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each block reads the title and description from resources in the current locale and
        // pairs them with an image and video value; the order of blocks is the display order.
        exerciseTitle1 = getResources().getString(R.string.est_03);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_03);
        exerciseGif1 = ExerciseImages.exerciseImage03;
        // Passed on unchanged as the "video" extra for exercise 1.
        exerciseVideo1 = EncodedKeys.encLowerS;

        exerciseTitle2 = getResources().getString(R.string.est_04);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_04);
        exerciseGif2 = ExerciseImages.exerciseImage04;
        exerciseVideo2 = EncodedKeys.encLowerT;

        exerciseTitle3 = getResources().getString(R.string.est_05);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_05);
        exerciseGif3 = ExerciseImages.exerciseImage05;
        exerciseVideo3 = EncodedKeys.encLowerU;

        exerciseTitle4 = getResources().getString(R.string.est_07);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_07);
        exerciseGif4 = ExerciseImages.exerciseImage07;
        exerciseVideo4 = EncodedKeys.encLowerW;

        exerciseTitle5 = getResources().getString(R.string.est_14);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_14);
        exerciseGif5 = ExerciseImages.exerciseImage14;
        exerciseVideo5 = EncodedKeys.encUpperD;

        exerciseTitle6 = getResources().getString(R.string.est_28);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_28);
        exerciseGif6 = ExerciseImages.exerciseImage28;
        exerciseVideo6 = EncodedKeys.encUpperR;

        exerciseTitle7 = getResources().getString(R.string.est_29);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_29);
        exerciseGif7 = ExerciseImages.exerciseImage29;
        exerciseVideo7 = EncodedKeys.encUpperS;

        exerciseTitle8 = getResources().getString(R.string.est_30);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_30);
        exerciseGif8 = ExerciseImages.exerciseImage30;
        exerciseVideo8 = EncodedKeys.encUpperT;


        exerciseTitle9 = getResources().getString(R.string.est_33);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_33);
        exerciseGif9 = ExerciseImages.exerciseImage33;
        exerciseVideo9 = EncodedKeys.encUpperW;

        exerciseTitle10 = getResources().getString(R.string.est_34);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_34);
        exerciseGif10 = ExerciseImages.exerciseImage34;
        exerciseVideo10 = EncodedKeys.encUpperX;

        exerciseTitle11 = getResources().getString(R.string.est_35);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_35);
        exerciseGif11 = ExerciseImages.exerciseImage35;
        exerciseVideo11 = EncodedKeys.encUpperY;

        exerciseTitle12 = getResources().getString(R.string.est_36);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_36);
        exerciseGif12 = ExerciseImages.exerciseImage36;
        exerciseVideo12 = EncodedKeys.encUpperZ;

        exerciseTitle13 = getResources().getString(R.string.est_37);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_37);
        exerciseGif13 = ExerciseImages.exerciseImage37;
        exerciseVideo13 = EncodedKeys.encLowerA0;

        exerciseTitle14 = getResources().getString(R.string.est_38);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_38);
        exerciseGif14 = ExerciseImages.exerciseImage38;
        exerciseVideo14 = EncodedKeys.encLowerB0;

        exerciseTitle15 = getResources().getString(R.string.est_40);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_40);
        exerciseGif15 = ExerciseImages.exerciseImage40;
        exerciseVideo15 = EncodedKeys.encLowerD0;


        ((TextView)findViewById(R.id.text01)).setText(exerciseTitle1);
        ((TextView)findViewById(R.id.text02)).setText(exerciseTitle2);
        ((TextView)findViewById(R.id.text03)).setText(exerciseTitle3);
        ((TextView)findViewById(R.id.text04)).setText(exerciseTitle4);
        ((TextView)findViewById(R.id.text05)).setText(exerciseTitle5);

        ((TextView)findViewById(R.id.text06)).setText(exerciseTitle6);
        ((TextView)findViewById(R.id.text07)).setText(exerciseTitle7);
        ((TextView)findViewById(R.id.text08)).setText(exerciseTitle8);

        ((TextView)findViewById(R.id.text09)).setText(exerciseTitle9);
        ((TextView)findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView)findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView)findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView)findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView)findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView)findViewById(R.id.text15)).setText(exerciseTitle15);



        // Glide loads each image asynchronously and ties the request to this activity's lifecycle
        // through with(this).
        GifImageView gifView1 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gifView1);

        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifView2);

        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifView3);

        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifView4);

        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifView5);

        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifView6);

        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifView7);

        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifView8);

        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifView9);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifView15);

        ((TextView)findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs05)).setText(exerciseSeconds);

        ((TextView)findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs08)).setText(exerciseSeconds);

        ((TextView)findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs12)).setText(exerciseSeconds);

        ((TextView)findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs15)).setText(exerciseSeconds);




        // Rows 1 to 15 become clickable; each opens that exercise's details.
        LinearLayout a01 = findViewById(R.id.layoutEjer01);
        LinearLayout a02 = findViewById(R.id.layoutEjer02);
        LinearLayout a03 = findViewById(R.id.layoutEjer03);
        LinearLayout a04 = findViewById(R.id.layoutEjer04);
        LinearLayout a05 = findViewById(R.id.layoutEjer05);
        LinearLayout a06 = findViewById(R.id.layoutEjer06);
        LinearLayout a07 = findViewById(R.id.layoutEjer07);
        LinearLayout a08 = findViewById(R.id.layoutEjer08);

        LinearLayout a09 = findViewById(R.id.layoutEjer09);
        LinearLayout a10 = findViewById(R.id.layoutEjer10);
        LinearLayout a11 = findViewById(R.id.layoutEjer11);
        LinearLayout a12 = findViewById(R.id.layoutEjer12);
        LinearLayout a13 = findViewById(R.id.layoutEjer13);
        LinearLayout a14 = findViewById(R.id.layoutEjer14);
        LinearLayout a15 = findViewById(R.id.layoutEjer15);

        // Every row handler follows the same pattern with its own index; a new row must copy all
        // four extras with the matching number.
        a01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the lead-in within one tick, and because paused is set, onPause
                // will not schedule a resume, so the user restarts it with continue on return.
                paused = true;
                timerCancelled = true;

                // The application context is only used to build the intent; starting it from
                // Dia25.this keeps it in this activity's task without a new-task flag.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                Dia25.this.startActivity(intent);

            }
        });
        a02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                Dia25.this.startActivity(intent);

            }
        });
        a03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                Dia25.this.startActivity(intent);

            }
        });
        a04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                Dia25.this.startActivity(intent);

            }
        });
        a05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                Dia25.this.startActivity(intent);

            }
        });
        a06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                Dia25.this.startActivity(intent);

            }
        });
        a07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                Dia25.this.startActivity(intent);

            }
        });
        a08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                Dia25.this.startActivity(intent);

            }
        });

        a09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                Dia25.this.startActivity(intent);

            }
        });
        a10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                Dia25.this.startActivity(intent);

            }
        });
        a11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                Dia25.this.startActivity(intent);

            }
        });
        a12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                Dia25.this.startActivity(intent);

            }
        });
        a13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                Dia25.this.startActivity(intent);

            }
        });
        a14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                Dia25.this.startActivity(intent);

            }
        });
        a15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                timerCancelled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                Dia25.this.startActivity(intent);

            }
        });



        // Grabbed after the row setup but before any click can fire, so the timer callbacks always
        // find these views set.
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes its fill run from the opposite edge as the
        // countdown shrinks.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick writes an empty string.
        statusText.setText(R.string.start);

        // init gets this activity as context; every speak call below assumes it has run.
        voiceHelper = new SpeechHelper();
        voiceHelper.init(this);

        // The close button shares the back-button path, so it also stops the countdown and goes to
        // Plan4Est.
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        // Opens the shared menu dialog without touching the countdown flags.
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { new MenuDialog(Dia25.this); }
        });
        // Settings can change the "pito" and "voz" keys read in the timer, so new values apply at
        // the next beep or prompt.
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets paused only; onPause then sees paused and does not plan a resume, so the
                // countdown stays stopped after settings close.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });
        // Loaded before any click or timer callback can run, since those only fire after onCreate
        // returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A dialog does not pause the activity, so setting paused is what stops the lead-in while
        // the info is shown.
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                new InfoDialog(Dia25.this);

            }
        });
        // Each tap runs startCountdown, which resumes from remainingMillis, so continue also
        // serves as resume after any stop.
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startCountdown();

            }
        });
        // The spoken prompt comes first and paused is set after; the timer stops itself on its
        // next tick, keeping remainingMillis for continue.
        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(pause);
                }
                // timerCancelled is left false here; paused alone is enough for onTick and
                // onFinish to stop.
                paused = true;
            }
        });
        // Passes the launch intent through onNewIntent, which this class does not override, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }
}
