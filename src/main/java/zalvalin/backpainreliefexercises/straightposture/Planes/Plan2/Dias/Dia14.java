/*
 * Shows day 14 of the second plan: a list of fifteen stretching exercises, each with its name,
 * animated image and duration, plus a countdown that leads into the exercise player. onCreate
 * fills public static fields with the day's texts and media, binds them to the layout and wires
 * every button; no countdown starts until the continue button is pressed. The countdown starts at
 * ten seconds, saves its remaining time on every tick and is paused by setting flags that the next
 * tick checks. When it finishes it opens ActFrags and closes this screen. Tapping an exercise row
 * stops the countdown and opens DetailActCls with that exercise's data.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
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
 * Screen for one plan day; onCreate must run before any listener or the info dialog reads the
 * static fields, since they are only filled there.
 */
public class Dia14 extends AppCompatActivity {

    /**
     * planResId, dayTitleResId, routineResId, coachResId, descResId and imageResId hold resource
     * ids, not text, so they are passed to the int overloads of setText and setImageResource.
     */
    public static int planResId;
    /**
     * The fifteen numbered slots line up across title, desc, gif and video: slot N in each of the
     * four groups describes the same exercise and is shown in row N of the layout. Every onCreate
     * call overwrites all of them with this day's values.
     */
    public static String title1, title2, title3, title4, title5, title6, title7, title8, title9, title10, title11, title12, title13, title14, title15;
    public static String desc1, desc2, desc3, desc4, desc5, desc6, desc7, desc8, desc9, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * The gif values are image locations handed to Glide. The video values are copied unchanged
     * from EncodedKeys into the detail intent.
     */
    public static String gif1, gif2, gif3, gif4, gif5, gif6, gif7, gif8, gif9, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video1, video2, video3, video4, video5, video6, video7, video8, video9, video10, video11, video12, video13, video14, video15;
    public static int imageResId;
    public static int routineResId;
    /**
     * The day number and the two durations are kept as strings because they only go into TextViews
     * and are never parsed.
     */
    public static String dayNumber;
    public static int descResId;
    public static int coachResId;
    public static int dayTitleResId;
    /**
     * exerciseSeconds and restSeconds are display values for the list and the info dialog. The
     * countdown below does not read them; it runs on remainingMillis.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    /**
     * Default shared preferences. They are read for the "pito" (alert sound) and "voz" (spoken
     * cues) switches, and both default to on when no value is stored.
     */
    private SharedPreferences prefs;

    private SpeechHelper speechHelper = null;

    private ProgressBar progressBar;
    private TextView timerLabel;
    private TextView timerText;
    /**
     * Set by the pause, settings and info buttons and by row taps. The running timer sees it on
     * its next tick and cancels itself. Only startCountdown clears it.
     */
    private boolean stopped = false;
    /**
     * The timer currently running, or null before the first start. onPause uses it to tell whether
     * a countdown was ever started.
     */
    private TickCountdownTimer countdown;
    /**
     * Set in onPause only if a countdown existed and was neither paused nor left; onResume reads
     * it once and clears it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user leaves for another screen through the back action or a row tap. It has the
     * same effect on the timer as stopped, and it keeps onPause from marking the countdown for
     * resumption.
     */
    private boolean leaving = false;
    /**
     * Lead-in length in milliseconds. Each tick overwrites it, so a countdown paused after 3.5 s
     * resumes from about 6500 instead of 10000.
     */
    private long remainingMillis = 10000;
    /**
     * Starts or restarts the countdown from remainingMillis. It clears both flags first, so a
     * countdown paused by any button runs again from the saved time.
     */
    private void startCountdown() {

        stopped = false;
        leaving = false;


        // A tick interval of 100 ms means a stop request takes effect within about 0.1 s. Each
        // call builds a new timer and cancels the previous one, so only one timer is active.
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Pausing works by cancelling, and resuming builds a new timer from
                // remainingMillis.
                if (stopped || leaving) {
                    // Cancelling here rather than in the pause handler means the timer stops at
                    // most one tick after the flag is set. The last saved remainingMillis is the
                    // value from the tick before.
                    cancel();
                    return;
                }

                // Integer division truncates, so 9950 ms shows "9" and the label reads "0" during
                // the final second.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the label that onCreate set from R.string.start as soon as the first tick
                // arrives.
                timerLabel.setText("");

                // One progress step per tenth of a second: 10000 ms gives 100 and 4500 ms gives
                // 45. The bar therefore empties toward 0 as time runs out.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);

                // Saving the time on every tick is what lets onResume and the continue button pick
                // up where the countdown stopped.
                remainingMillis = millisUntilFinished;

            }

            @Override
            public void onFinish() {

                // A timer that was flagged but never got another tick to cancel itself must not
                // open the player, so the flags are checked again here.
                if (stopped || leaving) {
                    return;
                }
                if(prefs.getBoolean("pito", true)){
                    AlertSound.playAlert(getApplicationContext()); //sonido timer acabado
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise's name, because the player that is about to
                    // open begins with exercise 1.
                    speechHelper.speak(title1);
                }
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia14.this,  ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to ActFrags with no transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the same task with
                // the same affinity, so the back action in ActFrags does not return to this
                // lead-in.
                finishAffinity();

            }
        };

        // Cancelling the old timer matters when continue is pressed while a countdown is still
        // running. Without it, both timers would write remainingMillis, and each could reach
        // onFinish and open ActFrags.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        if (prefs.getBoolean("voz", true)) {
            // The start cue is spoken after timer.start(), so speech and the countdown begin
            // together.
            speechHelper.speak(getResources().getString(R.string.start2));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !stopped && !leaving;
        if (countdown != null) {
            // Cancelling directly means no tick or finish runs while the activity is in the
            // background, so ActFrags cannot open from there.
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            // Restarts from the remainingMillis saved by the last tick before onPause.
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting leaving before finish makes the following onPause skip marking the countdown for
        // resumption, and it stops any running timer at its next tick.
        leaving = true;
        finish();
        // Goes back to the plan's overview screen explicitly rather than relying on the back
        // stack.
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so the activity is not recreated on rotation. A recreation would
        // restart remainingMillis at 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // The header values are set first because the header views just below and InfoDialog read
        // them.
        dayNumber = "14";
        dayTitleResId = R.string.dia14;
        routineResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientoa;
        planResId = R.string.est_plans_02;
        imageResId = R.drawable.est_plans_02;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineResId);
        ((TextView) findViewById(R.id.desc)).setText(descResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);
        // Every exercise in this day uses the same 30 seconds. The same string fills all fifteen
        // secs fields below.
        exerciseSeconds = "30";
        restSeconds = "15";
        // Titles and descriptions come from string resources, so they follow the device language.
        // The resource numbers skip some exercises, which gives this day its own selection of
        // fifteen.
        title1 = getResources().getString(R.string.est_01);
        desc1 = getResources().getString(R.string.Desc_est_01);
        gif1 = ExerciseImages.exerciseImage01;
        video1 = EncodedKeys.encLowerQ;

        title2 = getResources().getString(R.string.est_02);
        desc2 = getResources().getString(R.string.Desc_est_02);
        gif2 = ExerciseImages.exerciseImage02;
        video2 = EncodedKeys.encLowerR;

        title3 = getResources().getString(R.string.est_08);
        desc3 = getResources().getString(R.string.Desc_est_08);
        gif3 = ExerciseImages.exerciseImage08;
        video3 = EncodedKeys.encLowerX;

        title4 = getResources().getString(R.string.est_09);
        desc4 = getResources().getString(R.string.Desc_est_09);
        gif4 = ExerciseImages.exerciseImage09;
        video4 = EncodedKeys.encLowerY;

        title5 = getResources().getString(R.string.est_12);
        desc5 = getResources().getString(R.string.Desc_est_12);
        gif5 = ExerciseImages.exerciseImage12;
        video5 = EncodedKeys.encUpperB;

        title6 = getResources().getString(R.string.est_13);
        desc6 = getResources().getString(R.string.Desc_est_13);
        gif6 = ExerciseImages.exerciseImage13;
        video6 = EncodedKeys.encUpperC;

        title7 = getResources().getString(R.string.est_15);
        desc7 = getResources().getString(R.string.Desc_est_15);
        gif7 = ExerciseImages.exerciseImage15;
        video7 = EncodedKeys.encUpperE;

        title8 = getResources().getString(R.string.est_16);
        desc8 = getResources().getString(R.string.Desc_est_16);
        gif8 = ExerciseImages.exerciseImage16;
        video8 = EncodedKeys.encUpperF;

        title9 = getResources().getString(R.string.est_17);
        desc9 = getResources().getString(R.string.Desc_est_17);
        gif9 = ExerciseImages.exerciseImage17;
        video9 = EncodedKeys.encUpperG;

        title10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = ExerciseImages.exerciseImage18;
        video10 = EncodedKeys.encUpperH;

        title11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = ExerciseImages.exerciseImage19;
        video11 = EncodedKeys.encUpperI;

        title12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = ExerciseImages.exerciseImage20;
        video12 = EncodedKeys.encUpperJ;

        title13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = ExerciseImages.exerciseImage21;
        video13 = EncodedKeys.encUpperK;

        title14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = ExerciseImages.exerciseImage22;
        video14 = EncodedKeys.encUpperL;

        title15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = ExerciseImages.exerciseImage23;
        video15 = EncodedKeys.encUpperM;

        ((TextView) findViewById(R.id.text01)).setText(title1);
        ((TextView) findViewById(R.id.text02)).setText(title2);
        ((TextView) findViewById(R.id.text03)).setText(title3);
        ((TextView) findViewById(R.id.text04)).setText(title4);
        ((TextView) findViewById(R.id.text05)).setText(title5);
        ((TextView) findViewById(R.id.text06)).setText(title6);
        ((TextView) findViewById(R.id.text07)).setText(title7);
        ((TextView) findViewById(R.id.text08)).setText(title8);
        ((TextView) findViewById(R.id.text09)).setText(title9);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);

        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads are
        // dropped when the activity is destroyed.
        GifImageView gifTitle1Est = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif1).into(gifTitle1Est);
        GifImageView gifTitle2Est = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif2).into(gifTitle2Est);
        GifImageView gifTitle3Est = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif3).into(gifTitle3Est);
        GifImageView gifTitle4Est = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif4).into(gifTitle4Est);
        GifImageView gifTitle5Est = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif5).into(gifTitle5Est);
        GifImageView gifTitle6Est = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif6).into(gifTitle6Est);
        GifImageView gifTitle7Est = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif7).into(gifTitle7Est);
        GifImageView gifTitle8Est = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif8).into(gifTitle8Est);
        GifImageView gifTitle9Est = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif9).into(gifTitle9Est);
        GifImageView gifTitle10Est = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifTitle10Est);
        GifImageView gifTitle11Est = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifTitle11Est);
        GifImageView gifTitle12Est = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifTitle12Est);
        GifImageView gifTitle13Est = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifTitle13Est);
        GifImageView gifTitle14Est = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifTitle14Est);
        GifImageView gifTitle15Est = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifTitle15Est);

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

        // Each row layout acts as a single tap target for its exercise.
        final LinearLayout ejer1 = findViewById(R.id.layoutEjer01);
        final LinearLayout ejer2 = findViewById(R.id.layoutEjer02);
        final LinearLayout ejer3 = findViewById(R.id.layoutEjer03);
        final LinearLayout ejer4 = findViewById(R.id.layoutEjer04);
        final LinearLayout ejer5 = findViewById(R.id.layoutEjer05);
        final LinearLayout ejer6 = findViewById(R.id.layoutEjer06);
        final LinearLayout ejer7 = findViewById(R.id.layoutEjer07);
        final LinearLayout ejer8 = findViewById(R.id.layoutEjer08);
        final LinearLayout ejer9 = findViewById(R.id.layoutEjer09);
        final LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout ejer15 = findViewById(R.id.layoutEjer15);
        // All fifteen row listeners follow the same pattern. They set both flags before leaving,
        // so a running countdown cancels on its next tick, onPause does not schedule a resume, and
        // on return the user must press continue.
        ejer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                // DetailActCls receives the exercise under the keys "titulo",
                                // "desc", "gif" and "video". These keys must match what that
                                // screen reads.
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                // startActivity without finish keeps this day on the back stack, so back from the
                // detail screen returns here with the countdown paused.
                startActivity(intent);
            }
        });
        ejer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });
        ejer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", desc3);
                intent.putExtra("gif", gif3);
                intent.putExtra("video", video3);
                startActivity(intent);
            }
        });
        ejer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gif4);
                intent.putExtra("video", video4);
                startActivity(intent);
            }
        });
        ejer5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title5);
                intent.putExtra("desc", desc5);
                intent.putExtra("gif", gif5);
                intent.putExtra("video", video5);
                startActivity(intent);
            }
        });
        ejer6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title6);
                intent.putExtra("desc", desc6);
                intent.putExtra("gif", gif6);
                intent.putExtra("video", video6);
                startActivity(intent);
            }
        });
        ejer7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", desc7);
                intent.putExtra("gif", gif7);
                intent.putExtra("video", video7);
                // Row 7 differs from the others only in its slot-7 values; the trailing blank line
                // has no effect.
                startActivity(intent);
            }

        });
        ejer8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title8);
                intent.putExtra("desc", desc8);
                intent.putExtra("gif", gif8);
                intent.putExtra("video", video8);
                startActivity(intent);
            }
        });
        ejer9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title9);
                intent.putExtra("desc", desc9);
                intent.putExtra("gif", gif9);
                intent.putExtra("video", video9);
                startActivity(intent);
            }
        });
        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // The last row sends slot 15, the final entry in each group of static fields.
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                leaving = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The progress bar and timer views are looked up here, after the row listeners, but before
        // any countdown can start, because startCountdown is only reached through clicks or
        // onResume.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A 180° rotation mirrors the bar, so it fills and drains from the opposite side of its
        // default direction.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        // timer2 starts with the start prompt; the first tick blanks it.
        timerLabel = (TextView) findViewById(R.id.timer2);
        timerLabel.setText(R.string.start);
        speechHelper = new SpeechHelper();
        // Speech is initialised once per activity instance. Every speak call in this class checks
        // the "voz" setting first.
        speechHelper.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon behaves exactly like the system back action.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only builds a MenuDialog for this activity and keeps no reference to it. Unlike
                // the other toolbar icons, it does not set stopped, so a running countdown keeps
                // going.
                MenuDialog dialog = new MenuDialog(Dia14.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses without setting leaving. The countdown will not resume on return from
                // settings, because stopped makes onPause leave resumeCountdown false.
                stopped = true;
                Intent SettingIntent = new Intent (getApplication() , UserSettingsActivity.class);
                startActivity(SettingIntent);
            }
        });
        // prefs is assigned before onCreate returns, and every read of it is in a callback that
        // cannot run earlier, so its late placement is harmless.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the day information also pauses the countdown. Dismissing the dialog
                // does not restart it; continue must be pressed.
                stopped = true;
                InfoDialog dialog = new InfoDialog(Dia14.this);
            }
        });
        ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the first countdown, or resumes a paused one from the saved time. Pressed
                // during a running countdown, it replaces the timer and speaks the start cue
                // again.
                startCountdown();
            }
        });
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    // The pause cue is spoken even if no countdown is running.
                    speechHelper.speak(getResources().getString(R.string.sn_pause));
                }
                // Only a flag is set here; the timer itself is cancelled from its own next tick.
                stopped = true;
            }
        });

        // Passes the launching intent through onNewIntent, as if it had just been delivered.
        onNewIntent(getIntent());


    }

    /**
     * Bottom sheet listing the day's details. The constructor builds, fills and shows the dialog
     * itself, so callers only need to create it.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be removed before setContentView, or the request is rejected.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Cancelable, so the back key or a tap outside closes the dialog without the OK
            // button.
            dialog.setCancelable(true);

            // The transparent window background lets the layout's own shape show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with content height. Together with bottom gravity, this makes the dialog
            // sit along the bottom edge like a sheet.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

            // The style is written into the attribute object returned by getAttributes, which the
            // window uses for its enter and exit animations.
            wlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);

            Button  ok = (Button) dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The countdown stays paused because the
                    // info button set stopped.
                    dialog.dismiss();
                }
            });
            // Shown immediately on construction, so each tap on the info button opens a new
            // dialog.
            dialog.show();
        }
    }
}
