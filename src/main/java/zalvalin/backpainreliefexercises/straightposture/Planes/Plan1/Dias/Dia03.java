/*
 * Shows day 3 of the first stretching plan as a list of fifteen exercises, each with a title, an
 * animation and a time, plus a get-ready countdown that leads into the exercise sequence. onCreate
 * fills the public static plan and exercise fields, binds them to the views and wires each row to
 * a detail screen. The continue and pause buttons drive startTimer and the paused flag. The
 * countdown keeps its time left in remainingMillis, so a cancelled timer can be replaced by a new
 * one that continues where it stopped. onPause and onResume use resumeCountdown to carry a running
 * countdown across the screen being hidden, and when the countdown ends the activity opens
 * ActFrags and closes itself.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia03 extends AppCompatActivity {

    /**
     * Bar showing the countdown in 100 ms units, so 10,000 ms shows as 100; onCreate rotates it.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, truncated by integer division, so 9,950 ms shows 9.
     */
    private TextView timerText;
    /**
     * Holds the start prompt until the first live tick of the countdown clears it.
     */
    private TextView statusText;
    /**
     * Default shared preferences, read for the "pito" switch that gates AlertSound and the "voz"
     * switch that gates speech. It is assigned late in onCreate, but it is only read from click
     * handlers and timer callbacks, which run after onCreate returns.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate, and used for the start, pause and first-exercise
     * announcements.
     */
    private SpeechHelper voice = null;

    /**
     * Set by the pause button, every exercise row, the edit button and the info button. A tick
     * that sees it cancels the timer instead of updating, and onFinish returns early; only
     * startTimer clears it.
     */
    private boolean paused = false;
    /**
     * The current countdown. Each startTimer call cancels the old one and builds a new one, so
     * this field refers to at most one live timer.
     */
    private TickCountdownTimer timer;
    /**
     * Computed in onPause and true only when a timer existed and neither flag was set, so onResume
     * restarts just a countdown that was actually running.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user opens a detail screen or goes back. Unlike paused, it is always set by
     * these exits, so leaving also blocks the automatic restart in onResume.
     */
    private boolean leaving = false;
    // Time left in the get-ready countdown, in milliseconds
    private long remainingMillis = 10000L;

    /**
     * Plan-level resource ids, assigned in onCreate and read again by InfoDialog. Being public
     * static, they stay set after this activity ends and any class can read them.
     */
    public static int dayRes;
    public static int plansRes;
    public static int titleRes;
    public static int coachRes;
    public static int descRes;
    /**
     * Day label shown in the header and in the info dialog.
     */
    public static String dayNumber;
    /**
     * Per-exercise data for slots 01 to 15. A slot's title, description, image and video share the
     * same number.
     */
    public static String desc01, desc02, desc03, desc04, desc05;
    public static String desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    /**
     * Times kept as text and shown as-is; exerciseSeconds appears on every row, while restSeconds
     * appears only in the info dialog.
     */
    public static String exerciseSeconds, restSeconds;
    public static String title01, title02, title03, title04, title05;
    public static String title06, title07, title08, title09, title10;
    public static String title11, title12, title13, title14, title15;
    /**
     * Image strings from ExerciseImages. They are handed to Glide as string models and passed on
     * as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05;
    public static String gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;
    /**
     * Values from EncodedKeys, passed unchanged as the "video" extra; this class does nothing else
     * with them.
     */
    public static String video01, video02, video03, video04, video05;
    public static String video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;
    public static int imageRes;

    /**
     * Starts or resumes the countdown from remainingMillis. Both flags are cleared first, because
     * a timer built while either is set would cancel itself on its first tick. Any earlier timer
     * is cancelled so that repeated taps on continue don't leave two running. Example: paused at
     * 6,300 ms, a tap on continue builds a new timer from 6,300 ms, not from 10,000 ms.
     */
    private void startTimer() {
        paused = false;
        leaving = false;

        if (timer != null) {
            timer.cancel();
        }
        // Built from the time left, with 100 as the second argument; the progress math below also
        // counts in 100 ms units.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing works by cancelling from inside the next tick: setting a flag alone
                // leaves the timer alive until then. remainingMillis keeps the value from the last
                // live tick for the next startTimer.
                if (!paused && !leaving) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(secondsRemaining));
                    statusText.setText("");

                    // Converts the time left to 100 ms units, so 7,450 ms gives 74. From a 10,000
                    // ms start, the bar runs from 100 down toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved on every live tick so that a later startTimer resumes from here. A
                    // tick stopped by the flags leaves the previous value in place.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Without this check, a finish arriving after a pause or an exit would still play
                // the alert and open the exercise screen.
                if (paused || leaving) {
                    return;
                }
                // Both switches count as on when the preference was never saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Speaks only the first slot's title, not a summary of the whole list.
                    String resumen = title01;
                    voice.speak(resumen);
                }
                progressBar.setProgress(0);
                // Opened with no extras; the data set in onCreate sits in the public static
                // fields.
                Intent intent = new Intent(Dia03.this, ActFrags.class);
                startActivity(intent);
                // Passing zero for both resources turns off the transition animation.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the next screen does not return to this countdown.
                finishAffinity();
            }
        };
        timer.start();

        // Spoken on every start, including a resume after pause or after onResume.
        if (prefs.getBoolean("voz", true)) {
            String startMsg = getResources().getString(R.string.start2);
            voice.speak(startMsg);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting leaving before finish means a tick or finish that still arrives does nothing,
        // and onPause then records no restart.
        leaving = true;
        finish();
        // The plan screen is started as a new activity after this one has been asked to finish.
        startActivity(new Intent(this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling throws this timer away; onResume builds a fresh one from remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that was running at onPause is restarted. One stopped by a button stays
        // stopped until continue is tapped.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, which locks this screen upright.
        setRequestedOrientation(1);
        setContentView(R.layout.activity_clase_est_planes);
        // Plan-level fields are set first because the header views just below read them at once,
        // and InfoDialog reads them later.
        dayNumber = "3";
        dayRes = R.string.dia3 ;
        titleRes = R.string.espacio ;
        coachRes = R.string.est_reliefPain ;
        descRes = R.string.Desc_estiramientoa ;
        plansRes = R.string.est_plans_01 ;
        imageRes =R.drawable.est_plans_01 ;

        ImageView currentImage = findViewById(R.id.image);
        currentImage.setImageResource(imageRes);
        TextView currentTitle = findViewById(R.id.titulo);
        currentTitle.setText(titleRes);
        TextView currentDesc = findViewById(R.id.desc);
        currentDesc.setText(descRes);
        TextView currentDia = findViewById(R.id.textDia);
        currentDia.setText(dayNumber);

        // Every row shows this same exercise time; both values are text, not numbers.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Fifteen slots are filled in display order. The resource numbers are not in sequence, so
        // the slot number, not the resource number, sets the order on screen. Each row's click
        // handler below reads exactly its own slot.
        title01 = getResources().getString(R.string.est_50);
        desc01 = getResources().getString(R.string.Desc_est_50);
        gif01 = ExerciseImages.exerciseImage50;
        video01 = EncodedKeys.encLowerN0;

        title02 = getResources().getString(R.string.est_51);
        desc02 = getResources().getString(R.string.Desc_est_51);
        gif02 = ExerciseImages.exerciseImage51;
        video02 = EncodedKeys.encLowerO0;

        title03 = getResources().getString(R.string.est_37);
        desc03 = getResources().getString(R.string.Desc_est_37);
        gif03 = ExerciseImages.exerciseImage37;
        video03 = EncodedKeys.encLowerA0;

        title04 = getResources().getString(R.string.est_38);
        desc04 = getResources().getString(R.string.Desc_est_38);
        gif04 = ExerciseImages.exerciseImage38;
        video04 = EncodedKeys.encLowerB0;

        title05 = getResources().getString(R.string.est_75);
        desc05 = getResources().getString(R.string.Desc_est_75);
        gif05 = ExerciseImages.exerciseImage75;
        video05 = EncodedKeys.encUpperM0;

        title06 = getResources().getString(R.string.est_76);
        desc06 = getResources().getString(R.string.Desc_est_76);
        gif06 = ExerciseImages.exerciseImage76;
        video06 = EncodedKeys.encUpperN0;

        title07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = ExerciseImages.exerciseImage06;
        video07 = EncodedKeys.encLowerV;

        title08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = ExerciseImages.exerciseImage07;
        video08 = EncodedKeys.encLowerW;

        title09 = getResources().getString(R.string.est_35);
        desc09 = getResources().getString(R.string.Desc_est_35);
        gif09 = ExerciseImages.exerciseImage35;
        video09 = EncodedKeys.encUpperY;

        title10 = getResources().getString(R.string.est_36);
        desc10 = getResources().getString(R.string.Desc_est_36);
        gif10 = ExerciseImages.exerciseImage36;
        video10 = EncodedKeys.encUpperZ;

        title11 = getResources().getString(R.string.est_40);
        desc11 = getResources().getString(R.string.Desc_est_40);
        gif11 = ExerciseImages.exerciseImage40;
        video11 = EncodedKeys.encLowerD0;

        title12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = ExerciseImages.exerciseImage63;
        video12 = EncodedKeys.encUpperA0;

        title13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gif13 = ExerciseImages.exerciseImage39;
        video13 = EncodedKeys.encLowerC0;

        title14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = ExerciseImages.exerciseImage14;
        video14 = EncodedKeys.encUpperD;

        title15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = ExerciseImages.exerciseImage30;
        video15 = EncodedKeys.encUpperT;

        // Row titles use the strings fetched above, so this block must stay after the slot
        // assignments.
        TextView tv1 = findViewById(R.id.text01);
        tv1.setText(title01);
        TextView tv2 = findViewById(R.id.text02);
        tv2.setText(title02);
        TextView tv3 = findViewById(R.id.text03);
        tv3.setText(title03);
        TextView tv4 = findViewById(R.id.text04);
        tv4.setText(title04);
        TextView tv5 = findViewById(R.id.text05);
        tv5.setText(title05);
        TextView tv6 = findViewById(R.id.text06);
        tv6.setText(title06);
        TextView tv7 = findViewById(R.id.text07);
        tv7.setText(title07);
        TextView tv8 = findViewById(R.id.text08);
        tv8.setText(title08);
        TextView tv9 = findViewById(R.id.text09);
        tv9.setText(title09);
        TextView tv10 = findViewById(R.id.text10);
        tv10.setText(title10);
        TextView tv11 = findViewById(R.id.text11);
        tv11.setText(title11);
        TextView tv12 = findViewById(R.id.text12);
        tv12.setText(title12);
        TextView tv13 = findViewById(R.id.text13);
        tv13.setText(title13);
        TextView tv14 = findViewById(R.id.text14);
        tv14.setText(title14);
        TextView tv15 = findViewById(R.id.text15);
        tv15.setText(title15);

        // Glide loads each image string into its row asynchronously. with(this) ties the requests
        // to this activity's lifecycle.
        GifImageView gifImageView1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView1);
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // The same exerciseSeconds text goes on all fifteen rows.
        TextView t1 = findViewById(R.id.secs01);
        t1.setText(exerciseSeconds);
        TextView t2 = findViewById(R.id.secs02);
        t2.setText(exerciseSeconds);
        TextView t3 = findViewById(R.id.secs03);
        t3.setText(exerciseSeconds);
        TextView t4 = findViewById(R.id.secs04);
        t4.setText(exerciseSeconds);
        TextView t5 = findViewById(R.id.secs05);
        t5.setText(exerciseSeconds);
        TextView t6 = findViewById(R.id.secs06);
        t6.setText(exerciseSeconds);
        TextView t7 = findViewById(R.id.secs07);
        t7.setText(exerciseSeconds);
        TextView t8 = findViewById(R.id.secs08);
        t8.setText(exerciseSeconds);
        TextView t9 = findViewById(R.id.secs09);
        t9.setText(exerciseSeconds);
        TextView t10 = findViewById(R.id.secs10);
        t10.setText(exerciseSeconds);
        TextView t11 = findViewById(R.id.secs11);
        t11.setText(exerciseSeconds);
        TextView t12 = findViewById(R.id.secs12);
        t12.setText(exerciseSeconds);
        TextView t13 = findViewById(R.id.secs13);
        t13.setText(exerciseSeconds);
        TextView t14 = findViewById(R.id.secs14);
        t14.setText(exerciseSeconds);
        TextView t15 = findViewById(R.id.secs15);
        t15.setText(exerciseSeconds);

        // Row containers, each later given a click handler that opens the detail screen for its
        // slot.
        LinearLayout menuPane1 = findViewById(R.id.layoutEjer01);
        LinearLayout menuPane2 = findViewById(R.id.layoutEjer02);
        LinearLayout menuPane3 = findViewById(R.id.layoutEjer03);
        LinearLayout menuPane4 = findViewById(R.id.layoutEjer04);
        LinearLayout menuPane5 = findViewById(R.id.layoutEjer05);
        LinearLayout menuPane6 = findViewById(R.id.layoutEjer06);
        LinearLayout menuPane7 = findViewById(R.id.layoutEjer07);
        LinearLayout menuPane8 = findViewById(R.id.layoutEjer08);
        LinearLayout menuPane9 = findViewById(R.id.layoutEjer09);
        LinearLayout menuPane10 = findViewById(R.id.layoutEjer10);
        LinearLayout menuPane11 = findViewById(R.id.layoutEjer11);
        LinearLayout menuPane12 = findViewById(R.id.layoutEjer12);
        LinearLayout menuPane13 = findViewById(R.id.layoutEjer13);
        LinearLayout menuPane14 = findViewById(R.id.layoutEjer14);
        LinearLayout menuPane15 = findViewById(R.id.layoutEjer15);

        // Every row handler sets both flags before opening the detail screen. The running
        // countdown then cancels itself on its next tick, and onPause records no restart, so on
        // return the user must tap continue. The detail screen gets the slot's four values under
        // the keys titulo, desc, gif and video.
        menuPane1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        menuPane2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        menuPane3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        menuPane4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        menuPane5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        menuPane6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        menuPane7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        menuPane8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        menuPane9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        menuPane10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        menuPane11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        menuPane12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        menuPane13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        menuPane14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Last row, built the same way and reading the slot-15 fields.
        menuPane15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Rotated 180 degrees, so the bar is drawn mirrored and its filled part shrinks toward the
        // opposite side as the countdown falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // This prompt stays until the first live tick blanks it.
        statusText.setText(R.string.start);

        // Speech is set up here, before any handler that speaks can run, so voice is non-null for
        // them.
        voice = new SpeechHelper();
        voice.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the menu dialog without touching paused, so a running countdown keeps
                // going underneath it.
                new MenuDialog(Dia03.this);
            }
        });

        ImageView goEdit = findViewById(R.id.buttonEditar);
        goEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets paused but not leaving. The countdown cancels on its next tick, and because
                // paused is set, onPause records no restart either.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The countdown stops at its next tick while the info sheet is open, and
                // dismissing the sheet does not restart it.
                paused = true;
                new InfoDialog(Dia03.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the first countdown and also resumes a paused one through the same
                // startTimer path.
                startTimer();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Speech comes first, then the flag; the actual stop happens in the timer's next
                // tick.
                if (prefs.getBoolean("voz", true)) {
                    String pauseMsg = getResources().getString(R.string.sn_pause);
                    voice.speak(pauseMsg);
                }
                paused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // the inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Building an InfoDialog shows a bottom sheet at once, filled from the static plan fields. The
     * object keeps no state of its own, and each construction creates a new sheet.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar must be removed before setContentView, because Dialog rejects feature
            // requests made after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own shape shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Sizing, animation and gravity are set after setContentView, giving a full-width
            // sheet only as tall as its content, anchored at the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Every value here comes from the static fields set in onCreate, so this dialog needs
            // onCreate to have run first.
            TextView dia = dialog.findViewById(R.id.textDia);
            dia.setText(dayNumber);
            TextView rutina = dialog.findViewById(R.id.textPlanes);
            rutina.setText(plansRes);
            TextView tituloRutina = dialog.findViewById(R.id.textRutina);
            tituloRutina.setText(titleRes);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(descRes);
            TextView ejercicio = dialog.findViewById(R.id.textTimeEx);
            ejercicio.setText(exerciseSeconds);
            TextView descanso = dialog.findViewById(R.id.textTimeRest);
            descanso.setText(restSeconds);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(coachRes);
            // Ok only dismisses the sheet; because the dialog is cancelable, the back key also
            // closes it.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
