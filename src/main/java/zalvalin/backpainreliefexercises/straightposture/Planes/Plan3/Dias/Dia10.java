/*
 * Shows day 10 of a plan as fifteen exercise rows and runs a short countdown that leads into the
 * exercise session. onCreate fills the public static day, timing and per-exercise fields, writes
 * them into the rows, loads each GIF with Glide and wires the buttons. The continue button calls
 * startCountdown, which counts remainingMillis down in 100 ms ticks; when it reaches zero it
 * starts ActFrags and calls finishAffinity. Pausing, opening an exercise row, the settings or info
 * screens, and going back all stop the countdown through the pauseRequested and stopRequested
 * flags, which the timer callbacks and onPause read. remainingMillis keeps the last shown time, so
 * a later start resumes from it, and onPause/onResume stop and restart a countdown that was
 * running when the screen was hidden.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

import android.app.ActionBar;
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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia10 extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Shows the whole seconds left; statusText below it holds the R.string.start label until the
     * first tick clears it.
     */
    private TextView timerText;
    private TextView statusText;
    /**
     * Set to millisUntilFinished / 100 on each tick, so the 10 000 ms lead-in starts the bar at
     * 100.
     */
    private ProgressBar progressBar;
    /**
     * Assigned in onCreate; the "voz" (speech) and "pito" (alert sound) booleans are read from it,
     * both treated as on when absent.
     */
    private SharedPreferences preferences;
    /**
     * Null until onCreate creates and initialises it; every speak call comes from a click or timer
     * callback, which can only run after that.
     */
    private SpeechHelper voiceHelper = null;

    /**
     * Set by the pause, edit, info and exercise-row clicks; only startCountdown clears it.
     */
    private boolean pauseRequested = false;
    /**
     * Latest timer, or null until the first start; onPause uses the null check to tell whether a
     * countdown was ever started.
     */
    private TickCountdownTimer timer;
    /**
     * Written in onPause and consumed once in onResume, so one hide/show cycle restarts the
     * countdown at most once.
     */
    private boolean resumeCountdown = false;

    /**
     * Set by the exercise rows and by onBackPressed. Every check in this class reads it together
     * with pauseRequested, so either flag alone stops the countdown and blocks the automatic
     * resume.
     */
    private  boolean stopRequested = false;
    /**
     * Public static day data, assigned afresh in each onCreate; being static, these values outlive
     * the instance and are shared with any other Dia10 instance, which overwrites them.
     */
    public static String dayNumber;
    /**
     * Kept as text only: shown in every row and in the info dialog; the countdown in this class
     * does not read these values.
     */
    public static String exerciseSeconds;

    public static String restSeconds;
    /**
     * GIF sources from ExerciseImages; each is loaded by Glide into its row and passed on as the
     * "gif" extra.
     */
    public static String gif1;
    public static String gif2;
    public static String gif3;
    public static String gif4;
    public static String gif5;

    public static String gif6;
    public static String gif7;
    public static String gif8;
    public static String gif9;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    /**
     * Values from EncodedKeys, passed unchanged as the "video" extra of the matching row.
     */
    public static String video1;
    public static String video2;
    public static String video3;
    public static String video4;
    public static String video5;
    public static String video6;
    public static String video7;


    public static String video8;
    public static String video9;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;


    /**
     * Resolved from string resources in onCreate; title1 is also spoken when the countdown
     * finishes.
     */
    public static String title1;
    public static String title2;
    public static String title3;
    public static String title4;
    public static String title5;
    public static String title6;
    public static String title7;
    public static String title8;
    public static String title9;
    public static String title10;
    public static String title11;
    public static String title12;
    public static String title13;
    public static String title14;
    public static String title15;
    /**
     * Passed as the "desc" extra of the matching row.
     */
    public static String desc1;
    public static String desc2;
    public static String desc3;
    public static String desc4;
    public static String desc5;
    public static String desc6;
    public static String desc7;
    public static String desc8;
    public static String desc9;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    /**
     * Resource ids rather than text, given to setImageResource/setText here and in
     * RoutineInfoDialog.
     */
    public static int imageRes;
    public static int routineLabelRes;
    public static int descriptionRes;
    public static int coachRes;
    public static int dayLabelRes;
    public static int plansLabelRes;
    /**
     * The lead-in starts at 10 000 ms. Each tick overwrites this value and nothing in this class
     * resets it, so every new countdown starts from the last shown value: paused at 6 400 ms, the
     * next start counts from 6 400 ms.
     */
    private long remainingMillis = 10000;

    /**
     * Clears both stop flags, replaces any running timer with one over the remaining time, and
     * starts it. It then announces the start by voice, so the announcement also plays on each
     * resume, including the restart from onResume.
     */
    private void startCountdown() {
        pauseRequested = false;
        stopRequested = false;
        // Each call creates a separate timer, so the previous one is cancelled first and only one
        // timer writes the views and can reach onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // The timer runs for remainingMillis in total and calls onTick roughly every 100 ms, which
        // matches the bar's 1/100 s scale.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and the exercise rows stop the timer through these flags;
                // it stops at the next tick, up to 100 ms later, and by that time remainingMillis
                // already holds the last shown value.
                if (pauseRequested || stopRequested) { cancel();}
                else {
                    // Integer division truncates, so 6 999 ms shows "6".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start label once counting is under way.
                    statusText.setText("");

                    // 6 999 / 100 gives 69, so the bar moves one step per tick.
                    progressBar.setProgress((int) (millisUntilFinished / 100));

                    // Saved so that a pause, or onPause, can resume from this point.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A row, back, pause, edit or info click that came before zero must not launch the
                // next screen or play the alert.
                if (pauseRequested || stopRequested) {
                    return;
                }
                // Alert sound when "pito" is on, played before the spoken title.
                if (preferences.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());


                // Speaks the first exercise's title as the session begins.
                if (preferences.getBoolean("voz", true)) {
                    String text = title1;
                    voiceHelper.speak(text);
                }

                progressBar.setProgress(0);
                // Opens ActFrags with no transition animation; finishAffinity then closes this
                // activity together with the activities below it in the task that share its
                // affinity.
                Intent intent = new Intent(Dia10.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // Runs right after timer.start, so speech and countdown begin together.
        if (preferences.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            voiceHelper.speak(start);
        }


    }

    @Override
    public void onBackPressed() {
        stopRequested = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !pauseRequested && !stopRequested;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that was running when onPause ran comes back. After a row, edit, info
        // or pause click, the user must press continue.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }








    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        //Datos mostrados
        dayNumber = "10";
        dayLabelRes = R.string.dia10;
        routineLabelRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        plansLabelRes = R.string.est_plans_03;
        imageRes = R.drawable.est_plans_03;

        ImageView imageView2 = findViewById(R.id.image);
        imageView2.setImageResource(imageRes);

        TextView textTitulo2 = findViewById(R.id.titulo);
        textTitulo2.setText(routineLabelRes);

        TextView textDesc2 = findViewById(R.id.desc);
        textDesc2.setText(descriptionRes);

        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(dayNumber);


        //tiempos de los ejercicios-des
        exerciseSeconds = "30";
        restSeconds = "15";


        // Exercises 1–6 each take a title, description, GIF and video key. Exercises 7–12 use the
        // same resources and keys in the same order, and 13–15 use different ones.
        title1 = getResources().getString(R.string.z02);
        desc1 = getResources().getString(R.string.Desc_z02);
        gif1 = ExerciseImages.exerciseImageZ02;
        video1 = EncodedKeys.encLowerA;

        title2 = getResources().getString(R.string.z03);
        desc2 = getResources().getString(R.string.Desc_z03);
        gif2 = ExerciseImages.exerciseImageZ03;
        video2 = EncodedKeys.encLowerB;

        title3 = getResources().getString(R.string.z04);
        desc3 = getResources().getString(R.string.Desc_z04);
        gif3 = ExerciseImages.exerciseImageZ04;
        video3 = EncodedKeys.encLowerC;

        title4 = getResources().getString(R.string.z05);
        desc4 = getResources().getString(R.string.Desc_z05);
        gif4 = ExerciseImages.exerciseImageZ05;
        video4 = EncodedKeys.encLowerD;

        title5 = getResources().getString(R.string.z06);
        desc5 = getResources().getString(R.string.Desc_z06);
        gif5 = ExerciseImages.exerciseImageZ06;
        video5 = EncodedKeys.encLowerE;

        title6 = getResources().getString(R.string.z78);
        desc6 = getResources().getString(R.string.Desc_z78);
        gif6 = ExerciseImages.exerciseImageZ78;
        video6 = EncodedKeys.encLowerO;




//DOS
        title7 = getResources().getString(R.string.z02);
        desc7 = getResources().getString(R.string.Desc_z02);
        gif7 = ExerciseImages.exerciseImageZ02;
        video7 = EncodedKeys.encLowerA;

        title8 = getResources().getString(R.string.z03);
        desc8 = getResources().getString(R.string.Desc_z03);
        gif8 = ExerciseImages.exerciseImageZ03;
        video8 = EncodedKeys.encLowerB;

        title9 = getResources().getString(R.string.z04);
        desc9 = getResources().getString(R.string.Desc_z04);
        gif9 = ExerciseImages.exerciseImageZ04;
        video9 = EncodedKeys.encLowerC;

        title10 = getResources().getString(R.string.z05);
        desc10 = getResources().getString(R.string.Desc_z05);
        gif10 = ExerciseImages.exerciseImageZ05;
        video10 = EncodedKeys.encLowerD;

        title11 = getResources().getString(R.string.z06);
        desc11 = getResources().getString(R.string.Desc_z06);
        gif11 = ExerciseImages.exerciseImageZ06;
        video11 = EncodedKeys.encLowerE;

        title12 = getResources().getString(R.string.z78);
        desc12 = getResources().getString(R.string.Desc_z78);
        gif12 = ExerciseImages.exerciseImageZ78;
        video12 = EncodedKeys.encLowerO;


        //TRES
        title13 = getResources().getString(R.string.est_06);
        desc13 = getResources().getString(R.string.Desc_est_06);
        gif13 = ExerciseImages.exerciseImage06;
        video13 = EncodedKeys.encLowerV;

        title14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = ExerciseImages.exerciseImage63;
        video14 = EncodedKeys.encUpperA0;

        title15 = getResources().getString(R.string.est_49);
        desc15 = getResources().getString(R.string.Desc_est_49);
        gif15 = ExerciseImages.exerciseImage49;
        video15 = EncodedKeys.encLowerM0;



        // Row views text01–text15 take title1–title15 in order.
        TextView text1 = findViewById(R.id.text01);
        text1.setText(title1);

        TextView text2 = findViewById(R.id.text02);
        text2.setText(title2);

        TextView text3 = findViewById(R.id.text03);
        text3.setText(title3);

        TextView text4 = findViewById(R.id.text04);
        text4.setText(title4);

        TextView text5 = findViewById(R.id.text05);
        text5.setText(title5);

        TextView text6 = findViewById(R.id.text06);
        text6.setText(title6);

        TextView text7 = findViewById(R.id.text07);
        text7.setText(title7);

        TextView text8 = findViewById(R.id.text08);
        text8.setText(title8);

        TextView text9 = findViewById(R.id.text09);
        text9.setText(title9);

        TextView text10 = findViewById(R.id.text10);
        text10.setText(title10);

        TextView text11 = findViewById(R.id.text11);
        text11.setText(title11);

        TextView text12 = findViewById(R.id.text12);
        text12.setText(title12);


        TextView text13 = findViewById(R.id.text13);
        text13.setText(title13);

        TextView text14 = findViewById(R.id.text14);
        text14.setText(title14);

        TextView text15 = findViewById(R.id.text15);
        text15.setText(title15);





        // Glide.with(this) ties each load to this activity's lifecycle; gif01–gif15 pair with
        // gif1–gif15.
        GifImageView icon1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif1).into(icon1);

        GifImageView icon2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif2).into(icon2);

        GifImageView icon3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif3).into(icon3);

        GifImageView icon4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif4).into(icon4);

        GifImageView icon5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif5).into(icon5);

        GifImageView icon6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif6).into(icon6);


        GifImageView icon7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif7).into(icon7);

        GifImageView icon8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif8).into(icon8);

        GifImageView icon9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif9).into(icon9);

        GifImageView icon10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(icon10);

        GifImageView icon11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(icon11);

        GifImageView icon12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(icon12);


        GifImageView icon13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(icon13);

        GifImageView icon14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(icon14);

        GifImageView icon15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(icon15);



        // Every row shows the same exerciseSeconds value.
        TextView textSeg1 = findViewById(R.id.secs01);
        textSeg1.setText(exerciseSeconds);

        TextView textSeg2 = findViewById(R.id.secs02);
        textSeg2.setText(exerciseSeconds);

        TextView textSeg3 = findViewById(R.id.secs03);
        textSeg3.setText(exerciseSeconds);


        TextView textSeg4 = findViewById(R.id.secs04);
        textSeg4.setText(exerciseSeconds);

        TextView textSeg5 = findViewById(R.id.secs05);
        textSeg5.setText(exerciseSeconds);

        TextView textSeg6 = findViewById(R.id.secs06);
        textSeg6.setText(exerciseSeconds);


        TextView textSeg7 = findViewById(R.id.secs07);
        textSeg7.setText(exerciseSeconds);

        TextView textSeg8 = findViewById(R.id.secs08);
        textSeg8.setText(exerciseSeconds);

        TextView textSeg9 = findViewById(R.id.secs09);
        textSeg9.setText(exerciseSeconds);


        TextView textSeg10 = findViewById(R.id.secs10);
        textSeg10.setText(exerciseSeconds);

        TextView textSeg11 = findViewById(R.id.secs11);
        textSeg11.setText(exerciseSeconds);

        TextView textSeg12 = findViewById(R.id.secs12);
        textSeg12.setText(exerciseSeconds);


        TextView textSeg13= findViewById(R.id.secs13);
        textSeg13.setText(exerciseSeconds);

        TextView textSeg14 = findViewById(R.id.secs14);
        textSeg14.setText(exerciseSeconds);

        TextView textSeg15 = findViewById(R.id.secs15);
        textSeg15.setText(exerciseSeconds);


        ///click

        LinearLayout button1 = findViewById(R.id.layoutEjer01);
        LinearLayout button2 = findViewById(R.id.layoutEjer02);
        LinearLayout button3 = findViewById(R.id.layoutEjer03);
        LinearLayout button4 = findViewById(R.id.layoutEjer04);
        LinearLayout button5 = findViewById(R.id.layoutEjer05);
        LinearLayout button6 = findViewById(R.id.layoutEjer06);
        LinearLayout button7 = findViewById(R.id.layoutEjer07);
        LinearLayout button8 = findViewById(R.id.layoutEjer08);
        LinearLayout button9 = findViewById(R.id.layoutEjer09);
        LinearLayout button10 = findViewById(R.id.layoutEjer10);
        LinearLayout button11 = findViewById(R.id.layoutEjer11);
        LinearLayout button12 = findViewById(R.id.layoutEjer12);
        LinearLayout button13 = findViewById(R.id.layoutEjer13);
        LinearLayout button14 = findViewById(R.id.layoutEjer14);
        LinearLayout button15 = findViewById(R.id.layoutEjer15);




        // Sets both flags, so a running countdown stops at its next tick and onPause will not
        // restart it. Then opens DetailActCls with the row's data under "titulo", "desc", "gif"
        // and "video". The fourteen listeners below repeat this with their own index.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", desc3);
                intent.putExtra("gif", gif3);
                intent.putExtra("video", video3);
                startActivity(intent);
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gif4);
                intent.putExtra("video", video4);
                startActivity(intent);
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title5);
                intent.putExtra("desc", desc5);
                intent.putExtra("gif", gif5);
                intent.putExtra("video", video5);
                startActivity(intent);
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title6);
                intent.putExtra("desc", desc6);
                intent.putExtra("gif", gif6);
                intent.putExtra("video", video6);
                startActivity(intent);
            }
        });


        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", desc7);
                intent.putExtra("gif", gif7);
                intent.putExtra("video", video7);
                startActivity(intent);
            }
        });
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title8);
                intent.putExtra("desc", desc8);
                intent.putExtra("gif", gif8);
                intent.putExtra("video", video8);
                startActivity(intent);
            }
        });
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title9);
                intent.putExtra("desc", desc9);
                intent.putExtra("gif", gif9);
                intent.putExtra("video", video9);
                startActivity(intent);
            }
        });

        button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        button12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });


        // Rows 13–15 carry the three exercises that do not repeat the first six.
        button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        button15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRequested = true;
                stopRequested = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });




        // Rotated 180 degrees, so the falling progress shrinks toward the side opposite the
        // default.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // Shown until the first tick empties it.
        statusText.setText(R.string.start);

        // The helper is initialised with this activity before any button that speaks can be
        // clicked.
        voiceHelper = new SpeechHelper();
        voiceHelper.init(this);




        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves both flags unchanged, so a running countdown keeps going behind the menu.
                new MenuDialog(Dia10.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only; because the flag is set before the settings screen opens, onPause
                // does not arm the automatic resume.
                pauseRequested = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners are attached, but clicks and timer callbacks only run after
        // onCreate returns, so they see it set.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not pause the activity, so the flag is what stops the countdown;
                // dismissing the dialog does not clear it.
                pauseRequested = true;
                 new RoutineInfoDialog(Dia10.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh lead-in or resumes a paused one from remainingMillis, clearing
                // both flags either way.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken first. The flag then stops the timer at its next tick
                // rather than cancelling it here.
                if (preferences.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(toSpeak);
                }
                pauseRequested =true;
            }
        });

        onNewIntent(getIntent());
    }
    /**
     * Built and shown entirely in its constructor; the caller keeps no reference. As an inner
     * class, it reads the static day fields that onCreate filled.
     */
    public class RoutineInfoDialog {
        RoutineInfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar and a transparent window background, so only the layout's own content
            // is drawn.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key can close it, as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width, wrapped height, and anchored to the bottom edge by the gravity
            // set below.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            // Enter and exit use the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView datoDia = dialog.findViewById(R.id.textDia);
            // dayNumber, exerciseSeconds and restSeconds are strings; the other fields passed to
            // setText here are resource ids.
            datoDia.setText(dayNumber); //día

            TextView datoPlanes = dialog.findViewById(R.id.textPlanes);
            datoPlanes.setText(plansLabelRes); //plan

            TextView datoRutina = dialog.findViewById(R.id.textRutina);
            datoRutina.setText(routineLabelRes); //rutina

            TextView datoDesc = dialog.findViewById(R.id.textDesc);
            datoDesc.setText(descriptionRes); //descripción

            TextView datoTrabajo = dialog.findViewById(R.id.textTimeEx);
            datoTrabajo.setText(exerciseSeconds); // tiempo trabajo

            TextView datoDescanso = dialog.findViewById(R.id.textTimeRest);
            datoDescanso.setText(restSeconds); // tiempo descanso

            TextView datoCoach = dialog.findViewById(R.id.textCoach);
            datoCoach.setText(coachRes); // entrenador

            // OK only dismisses; the countdown stays paused until continue is pressed, because the
            // info click set pauseRequested.
            Button btnOK = (Button) dialog.findViewById(R.id.buttonOk);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }



    }
