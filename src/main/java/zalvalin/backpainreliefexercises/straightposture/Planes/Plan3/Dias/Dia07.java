/*
 * Shows day 7 of plan 3. onCreate stores fifteen exercise entries and the day's texts in public
 * static fields, binds them to the list rows and wires the buttons. Tapping a row opens
 * DetailActCls with that entry's title, description, gif and video values as extras. The continue
 * button starts a ten-second lead-in countdown whose callbacks check the shared paused and leaving
 * flags; when it runs out, ActFrags opens and finishAffinity is called. onPause and onResume stop
 * the countdown and restart it from remainingMillis, and back or close returns to Plan3Est.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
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
 * Per-day data lives in static fields written in onCreate, while countdown state lives in instance
 * fields shared between the timer callbacks, the lifecycle methods and the click listeners.
 */
public class Dia07 extends AppCompatActivity {

    /**
     * Titles of the fifteen entries, read from string resources in onCreate and shown in rows
     * text01 to text15. Being public static, they keep the last created Dia07's values after it
     * finishes, and any class can read them. onFinish speaks entry 1.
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
    /**
     * Descriptions, sent as the "desc" extra when the matching row is tapped.
     */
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
     * Gif sources from ExerciseImages, loaded by Glide into gif01 to gif15 and sent as the "gif"
     * extra.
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
     * Per-exercise and rest durations as strings ("30" and "15"). They are shown in every secs row
     * and in the info dialog; the countdown does not read them.
     */
    public static String exerciseSecs;
    public static String restSecs;

    /**
     * Resource ids rather than text: the views and the info dialog pass them to setText(int) and
     * setImageResource, which look up the resource.
     */
    public static int imageRes;
    public static int routineNameRes;
    public static int descriptionRes;
    public static int coachNameRes;
    public static int dayNameRes;
    public static int plansNameRes;

    /**
     * Values taken from EncodedKeys and passed unchanged as the "video" extra to DetailActCls.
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
     * Day label as a string, "7", shown in the header and in the info dialog.
     */
    public static String dayNumber;

    private TextView timerSubtitle;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate. Each speak call in this class is gated by the "voz"
     * preference.
     */
    private SpeechHelper voice = null;
    private SharedPreferences prefs;
    /**
     * Set by the pause, info and edit buttons and by each exercise row. The timer checks it on
     * every tick and at finish, and startCountdown clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Recorded in onPause when a countdown was running, so that onResume knows to restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by each exercise row. Like paused, it makes the next tick cancel the timer,
     * and onPause schedules no restart while it is true.
     */
    private boolean leaving = false;
    /**
     * Time left in the lead-in. It starts at 10000 (10 s) and is updated on each tick, so a
     * restart continues from the last recorded tick rather than from the beginning.
     */
    private long remainingMillis = 10000L;

    /**
     * Starts or restarts the lead-in from remainingMillis. Both flags are cleared first so the new
     * timer's callbacks act. Calling it while a countdown is running restarts from the last
     * recorded tick, not from 10 s.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // The timer is built with the remaining time and 100, and its callbacks read and write
        // this activity's fields.
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing is lazy: the flag does not stop the timer itself. The next tick cancels
                // it and returns before recording, so remainingMillis keeps the value of the last
                // tick shown.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Whole seconds by integer division: 9950 ms shows 9 and 950 ms shows 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                timerSubtitle.setText("");
                // One progress step per 100 ms: 10000 ms gives 100 and 4550 ms gives 45.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or a leave must not open the next screen.
                if (paused || leaving) {
                    return;
                }
                // The alert sound and the spoken title each depend on their own preference, "pito"
                // and "voz", and both default to true.
                if (prefs.getBoolean("pito",true))AlertSound.playAlert(getApplicationContext());
                if (prefs.getBoolean("voz",true)){
                    // Announces entry 1's title.
                    String name = exerciseTitle1;
                    voice.speak(name);
                }
                progressBar.setProgress(0);
                // Opens ActFrags with no transition animation. finishAffinity then closes this
                // activity together with the activities below it in the task that share its
                // affinity, so back from ActFrags does not return here.
                Intent intent = new Intent(Dia07.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // Replacing the countdown without cancelling it would leave the old timer ticking into the
        // same views alongside the new one.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        // The start phrase is spoken after the timer starts. This happens on every start,
        // including restarts from onResume.
        if (prefs.getBoolean("voz", true)) {
            voice.speak(getResources().getString(R.string.start2));
        }
    }

    /**
     * Creating the object shows the dialog, because the constructor does all the work; callers
     * only need new InfoDialog(context). It is an inner class and reads the static day fields
     * directly.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            // A ColorDrawable of 0 is fully transparent, which lets the layout's own background
            // show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. With gravity 80
            // (Gravity.BOTTOM) below, this gives a full-width sheet at the bottom of the screen.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);
            ((TextView)dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(plansNameRes);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(routineNameRes);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(exerciseSecs);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(restSecs);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(coachNameRes);
            // OK only dismisses the dialog. It does not restart the countdown that the info button
            // paused.
            Button okButton = dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !paused && !leaving;
        if (countdown != null) {
            countdown.cancel();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day's header and dialog values go into the static fields before the views read them.
        dayNumber = "7";

        plansNameRes = R.string.est_plans_03;
        imageRes = R.drawable.est_plans_03;
        dayNameRes = R.string.dia7;
        routineNameRes = R.string.espacio;
        coachNameRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;

        ((ImageView)findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView)findViewById(R.id.titulo)).setText(routineNameRes);
        ((TextView)findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView)findViewById(R.id.textDia)).setText(dayNumber);

        // Both durations are the same for every row.
        exerciseSecs = "30";
        restSecs = "15";

        // Each entry sets four fields: title and description from resources, gif from
        // ExerciseImages and a video value from EncodedKeys. The field number matches the row
        // number in the layout.
        exerciseTitle1 = getResources().getString(R.string.est_19);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_19);
        exerciseGif1 = ExerciseImages.exerciseImage19;
        exerciseVideo1 = EncodedKeys.encUpperI;

        exerciseTitle2 = getResources().getString(R.string.est_20);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_20);
        exerciseGif2 = ExerciseImages.exerciseImage20;
        exerciseVideo2 = EncodedKeys.encUpperJ;

        exerciseTitle3 = getResources().getString(R.string.est_26);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_26);
        exerciseGif3 = ExerciseImages.exerciseImage26;
        exerciseVideo3 = EncodedKeys.encUpperP;

        exerciseTitle4 = getResources().getString(R.string.est_27);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_27);
        exerciseGif4 = ExerciseImages.exerciseImage27;
        exerciseVideo4 = EncodedKeys.encUpperQ;

        exerciseTitle5 = getResources().getString(R.string.est_32);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_32);
        exerciseGif5 = ExerciseImages.exerciseImage32;
        exerciseVideo5 = EncodedKeys.encUpperV;

        exerciseTitle6 = getResources().getString(R.string.est_49);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_49);
        exerciseGif6 = ExerciseImages.exerciseImage49;
        exerciseVideo6 = EncodedKeys.encLowerM0;

        exerciseTitle7 = getResources().getString(R.string.est_61);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_61);
        exerciseGif7 = ExerciseImages.exerciseImage61;
        exerciseVideo7 = EncodedKeys.encLowerY0;

        exerciseTitle8 = getResources().getString(R.string.est_47);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_47);
        exerciseGif8 = ExerciseImages.exerciseImage47;
        exerciseVideo8 = EncodedKeys.encLowerK0;

        exerciseTitle9 = getResources().getString(R.string.est_63);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_63);
        exerciseGif9 = ExerciseImages.exerciseImage63;
        exerciseVideo9 = EncodedKeys.encUpperA0;

        exerciseTitle10 = getResources().getString(R.string.z02);
        exerciseDesc10 = getResources().getString(R.string.Desc_z02);
        exerciseGif10 = ExerciseImages.exerciseImageZ02;
        exerciseVideo10 = EncodedKeys.encLowerA;

        exerciseTitle11 = getResources().getString(R.string.z03);
        exerciseDesc11 = getResources().getString(R.string.Desc_z03);
        exerciseGif11 = ExerciseImages.exerciseImageZ03;
        exerciseVideo11 = EncodedKeys.encLowerB;

        exerciseTitle12 = getResources().getString(R.string.z04);
        exerciseDesc12 = getResources().getString(R.string.Desc_z04);
        exerciseGif12 = ExerciseImages.exerciseImageZ04;
        exerciseVideo12 = EncodedKeys.encLowerC;

        // Entries 13 to 15 reuse exactly the resources and values of entries 10 to 12.
        exerciseTitle13 = getResources().getString(R.string.z02);
        exerciseDesc13 = getResources().getString(R.string.Desc_z02);
        exerciseGif13 = ExerciseImages.exerciseImageZ02;
        exerciseVideo13 = EncodedKeys.encLowerA;

        exerciseTitle14 = getResources().getString(R.string.z03);
        exerciseDesc14 = getResources().getString(R.string.Desc_z03);
        exerciseGif14 = ExerciseImages.exerciseImageZ03;
        exerciseVideo14 = EncodedKeys.encLowerB;

        exerciseTitle15 = getResources().getString(R.string.z04);
        exerciseDesc15 = getResources().getString(R.string.Desc_z04);
        exerciseGif15 = ExerciseImages.exerciseImageZ04;
        exerciseVideo15 = EncodedKeys.encLowerC;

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

        // Glide.with(this) ties each load to this activity's lifecycle, so the loads stop when the
        // activity is destroyed.
        GifImageView gif01 = (GifImageView)findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gif01);
        GifImageView gif02 = (GifImageView)findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gif02);
        GifImageView gif03 = (GifImageView)findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gif03);
        GifImageView gif04 = (GifImageView)findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gif04);
        GifImageView gif05 = (GifImageView)findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gif05);
        GifImageView gif06 = (GifImageView)findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gif06);
        GifImageView gif07 = (GifImageView)findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gif07);
        GifImageView gif08 = (GifImageView)findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gif08);
        GifImageView gif09 = (GifImageView)findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gif09);
        GifImageView gif10 = (GifImageView)findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gif10);
        GifImageView gif11 = (GifImageView)findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gif11);
        GifImageView gif12 = (GifImageView)findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gif12);
        GifImageView gif13 = (GifImageView)findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gif13);
        GifImageView gif14 = (GifImageView)findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gif14);
        GifImageView gif15 = (GifImageView)findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gif15);

        ((TextView)findViewById(R.id.secs01)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs02)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs03)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs04)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs05)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs06)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs07)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs08)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs09)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs10)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs11)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs12)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs13)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs14)).setText(exerciseSecs);
        ((TextView)findViewById(R.id.secs15)).setText(exerciseSecs);

        // Each row layout opens the detail screen for its own entry.
        LinearLayout exercise1 = (LinearLayout)findViewById(R.id.layoutEjer01);
        LinearLayout exercise2 = (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout exercise3 = (LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout exercise4 = (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout exercise5 = (LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout exercise6 = (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout exercise7 = (LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout exercise8 = (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout exercise9 = (LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout exercise10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout exercise11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout exercise12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout exercise13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout exercise14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout exercise15 = (LinearLayout)findViewById(R.id.layoutEjer15);

        exercise1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sets paused and leaving before opening the detail screen, so the next tick
                // cancels and onPause schedules no restart. On return, the lead-in stays stopped
                // until continue is pressed. The extras use the keys "titulo", "desc", "gif" and
                // "video".
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle1);
                intent.putExtra("desc",exerciseDesc1);
                intent.putExtra("gif",exerciseGif1);
                intent.putExtra("video",exerciseVideo1);
                startActivity(intent);
            }
        });
        exercise2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle2);
                intent.putExtra("desc",exerciseDesc2);
                intent.putExtra("gif",exerciseGif2);
                intent.putExtra("video",exerciseVideo2);
                startActivity(intent);
            }
        });
        exercise3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle3);
                intent.putExtra("desc",exerciseDesc3);
                intent.putExtra("gif",exerciseGif3);
                intent.putExtra("video",exerciseVideo3);
                startActivity(intent);
            }
        });
        exercise4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle4);
                intent.putExtra("desc",exerciseDesc4);
                intent.putExtra("gif",exerciseGif4);
                intent.putExtra("video",exerciseVideo4);
                startActivity(intent);
            }
        });
        exercise5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle5);
                intent.putExtra("desc",exerciseDesc5);
                intent.putExtra("gif",exerciseGif5);
                intent.putExtra("video",exerciseVideo5);
                startActivity(intent);
            }
        });
        exercise6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle6);
                intent.putExtra("desc",exerciseDesc6);
                intent.putExtra("gif",exerciseGif6);
                intent.putExtra("video",exerciseVideo6);
                startActivity(intent);
            }
        });
        exercise7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle7);
                intent.putExtra("desc",exerciseDesc7);
                intent.putExtra("gif",exerciseGif7);
                intent.putExtra("video",exerciseVideo7);
                startActivity(intent);
            }
        });
        exercise8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle8);
                intent.putExtra("desc",exerciseDesc8);
                intent.putExtra("gif",exerciseGif8);
                intent.putExtra("video",exerciseVideo8);
                startActivity(intent);
            }
        });
        exercise9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle9);
                intent.putExtra("desc",exerciseDesc9);
                intent.putExtra("gif",exerciseGif9);
                intent.putExtra("video",exerciseVideo9);
                startActivity(intent);
            }
        });
        exercise10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle10);
                intent.putExtra("desc",exerciseDesc10);
                intent.putExtra("gif",exerciseGif10);
                intent.putExtra("video",exerciseVideo10);
                startActivity(intent);
            }
        });
        exercise11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle11);
                intent.putExtra("desc",exerciseDesc11);
                intent.putExtra("gif",exerciseGif11);
                intent.putExtra("video",exerciseVideo11);
                startActivity(intent);
            }
        });
        exercise12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle12);
                intent.putExtra("desc",exerciseDesc12);
                intent.putExtra("gif",exerciseGif12);
                intent.putExtra("video",exerciseVideo12);
                startActivity(intent);
            }
        });
        exercise13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle13);
                intent.putExtra("desc",exerciseDesc13);
                intent.putExtra("gif",exerciseGif13);
                intent.putExtra("video",exerciseVideo13);
                startActivity(intent);
            }
        });
        exercise14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle14);
                intent.putExtra("desc",exerciseDesc14);
                intent.putExtra("gif",exerciseGif14);
                intent.putExtra("video",exerciseVideo14);
                startActivity(intent);
            }
        });
        exercise15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Last row: same flags and the same four extras, taken from entry 15.
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle15);
                intent.putExtra("desc",exerciseDesc15);
                intent.putExtra("gif",exerciseGif15);
                intent.putExtra("video",exerciseVideo15);
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end as progress falls with
        // each tick.
        progressBar.setRotation(180);

        timerText = (TextView)findViewById(R.id.timer);

        timerSubtitle = (TextView)findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        timerSubtitle.setText(R.string.start);

        // The speech helper is ready before any button can start the countdown, which calls speak
        // on it.
        voice = new SpeechHelper();
        voice.init(this);

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Close behaves exactly like back.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Constructing MenuDialog with this activity is the whole action. It does not
                // pause the countdown.
                final MenuDialog dialog = new MenuDialog(Dia07.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pauses but does not set leaving, so onPause sees paused and records no restart;
                // the countdown stays stopped after settings close.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default shared preferences, read for the "pito" and "voz" keys.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pauses the countdown before the dialog appears, and the dialog's OK does not
                // resume it.
                paused = true;
                final Dia07.InfoDialog dialog = new Dia07.InfoDialog(Dia07.this);
            }
        });

        ((ImageView)findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Continue both starts the first lead-in and resumes after any pause, from
                // remainingMillis.
                startCountdown();
            }
        });

        ((ImageView)findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Speaks the pause phrase if "voz" is on, then sets paused. The timer stops at its
                // next tick.
                if (prefs.getBoolean("voz",true)){
                    String name = getResources().getString((R.string.sn_pause));
                    voice.speak(name);
                }
                paused = true;
            }
        });
        onNewIntent(getIntent());
    }
}
