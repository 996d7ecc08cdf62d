/*
 * Shows day 23 of plan 5 as a list of fifteen stretching exercises, and runs a countdown that
 * opens ActFrags when it runs out. onCreate fills public static fields with each item's title,
 * description, image and video key, binds them to the layout and wires the buttons; InfoDialog and
 * the countdown read those same fields later. The countdown's state is remainingMillis plus the
 * paused and exiting flags. The pause, info, settings and exercise-row handlers only set flags,
 * and the next tick sees them and cancels the timer. A new timer is started only by the continue
 * button or by onResume, and it goes on from the time left.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Dia23 extends AppCompatActivity {

    /**
     * Resource ids for the day's text and plan image. onCreate assigns them before the header
     * views use them, and InfoDialog reads them again each time it opens. Being static, they hold
     * whatever the last onCreate wrote.
     */
    public static int coachRes, descRes, routineRes, dayTitleRes, planRes,
            planImageRes;
    /**
     * Kept as strings because they go straight into setText. The countdown length does not come
     * from them but from remainingMillis.
     */
    public static String dayNumber, exerciseSecs, restSecs;

    /**
     * Per-item data for the fifteen rows. The suffixes 01 to 15 match the layout ids text01,
     * gif01, secs01 and layoutEjer01 onward. Each row's click handler sends its own four values to
     * DetailActCls, and onFinish speaks exerciseTitle01.
     */
    public static String
            videoUrl01, exerciseTitle01, exerciseDesc01, gifUrl01, exerciseTitle02,
            exerciseDesc02, gifUrl02, exerciseTitle03, exerciseDesc03, gifUrl03,
            exerciseTitle04, exerciseDesc04, gifUrl04, exerciseTitle05, exerciseDesc05,
            gifUrl05, exerciseTitle06, exerciseDesc06, gifUrl06, exerciseTitle07,
            exerciseDesc07, gifUrl07, exerciseTitle08, exerciseDesc08, gifUrl08,
            exerciseTitle09, exerciseDesc09, gifUrl09, exerciseTitle10, exerciseDesc10, gifUrl10,
            exerciseTitle11, exerciseDesc11, gifUrl11, exerciseTitle12, exerciseDesc12, gifUrl12,
            exerciseTitle13, exerciseDesc13, gifUrl13, exerciseTitle14, exerciseDesc14, gifUrl14,
            exerciseTitle15, exerciseDesc15, gifUrl15, videoUrl02, videoUrl03, videoUrl04, videoUrl05, videoUrl06, videoUrl07,
            videoUrl08, videoUrl09, videoUrl10, videoUrl11, videoUrl12, videoUrl13,
            videoUrl14, videoUrl15;

    /**
     * Rotated 180 degrees in onCreate. Each tick sets it to the time left in tenths of a second.
     */
    private ProgressBar timerProgress;
    /**
     * Shows whole seconds left. statusText holds the start prompt until the first tick clears it.
     */
    private TextView timerText;
    private TextView statusText;
    /**
     * Assigned in onCreate before the continue and pause buttons get their listeners, so every
     * read of the "pito" and "voz" keys happens after it is set.
     */
    private SharedPreferences preferences;
    /**
     * Created and initialised in onCreate. speak is called only when the "voz" preference is true,
     * and that preference defaults to true when the key is absent.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info, settings and exercise-row handlers, and cleared by startCountdown. A
     * running timer checks it on each tick and cancels itself, so a pause takes effect at the next
     * tick rather than at once.
     */
    private boolean paused = false;
    /**
     * Replaced by each startCountdown call. It stays non-null after a cancel, which onPause relies
     * on to tell whether a countdown was ever started.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when the countdown was running as the screen was hidden. onResume
     * consumes it once.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when leaving through back, close or an exercise row. Like paused, it makes ticks cancel
     * the timer and makes onFinish return without navigating.
     */
    private boolean exiting = false;
    /**
     * Time left in milliseconds, 10,000 at first. Each tick stores the latest value, so after a
     * pause the next startCountdown goes on from where the previous timer stopped. Nothing in this
     * class sets it back to 10,000.
     */
    private long remainingMillis = 10000;

    //  COUNTDOWN TIMER
    private void startCountdown() {

        // Both flags are cleared first so that a new timer can run after a handler has set them.
        // If they stayed set, the first tick would cancel the new timer again.
        paused = false;
        exiting = false;

        // Cancelling the previous timer keeps two timers from ticking at once and overwriting
        // remainingMillis in turn.
        if (timer != null) {
            timer.cancel();
        }
        // Starts from remainingMillis, so a restarted countdown keeps its place.
        timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !exiting) {
                            // Integer division floors the values: with 7,350 ms left the text
                            // shows "7" and the progress bar gets 73.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Clears the start prompt that onCreate set, once counting is under
                            // way.
                            statusText.setText("");
                            timerProgress.setProgress((int) (millisUntilFinished / 100));
                            // Saved on every tick so a pause or onPause can restart from here. The
                            // value kept is the one from the last tick before the cancel, so up to
                            // one tick's time may be counted again.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The click handlers only change flags and never touch the timer, so
                            // the timer stops itself here.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A countdown that finishes while paused or exiting must not navigate.
                        // Otherwise it would open ActFrags after the user had paused or left.
                        if (paused || exiting) {
                            return;
                        }
                        // Beep and voice are separate preferences, and each is on by default when
                        // unset.
                        if (preferences.getBoolean("pito", true)) {
                            AlertSound.playAlert(getApplicationContext());
                        }
                        if (preferences.getBoolean("voz", true)) {
                            String toSpeak = exerciseTitle01;
                            speaker.speak(toSpeak);
                        }
                        // The bar is zeroed because the last tick may have left it above zero.
                        timerProgress.setProgress(0);
                        // Opens ActFrags with no extras and no transition animation.
                        // finishAffinity then ends this activity together with the activities
                        // below it in the task that share its affinity.
                        Intent intent = new Intent(Dia23.this, ActFrags.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finishAffinity();
                    }
                };
                // The timer starts before the start prompt is spoken, so the speech overlaps the
                // first ticks.
                timer.start();

        // Spoken on every start, including each press of continue and each automatic restart from
        // onResume.
        if (preferences.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.start2);
            speaker.speak(toSpeak);
        }
    }

    ///  BACK BUTTON
    @Override
    public void onBackPressed() {

        // Setting exiting before finish makes a pending tick cancel the timer, and it keeps
        // onPause from marking the countdown for restart.
        exiting = true;
        // Finishes this screen and opens Plan5Est instead of returning to whatever started it. The
        // close button calls this method too.
        finish();
        Intent intent = new Intent(this, Plan5Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !exiting;
        // Cancelling here leaves paused and exiting as they were, so onResume decides from
        // resumeCountdown alone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that was running at onPause is restarted. One that was paused, never
        // started, or left through back or an exercise row stays stopped until continue is
        // pressed.
        if (resumeCountdown) {
            resumeCountdown = false;
            // startCountdown goes on from remainingMillis and also speaks the start prompt again.
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //  LOCK ORIENTATION
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // DAY ID
        dayNumber = "23";
        // These static ids are read by the header views just below and later by InfoDialog, so
        // they must be set before either uses them.
        dayTitleRes = R.string.dia23;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientob;
        planRes = R.string.est_plans_05;
        planImageRes = R.drawable.est_plans_05;

        ((ImageView) findViewById(R.id.image)).setImageResource(planImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        //  SET EXERCISE/REST TIMES
        exerciseSecs = "20";
        // restSecs is shown only in InfoDialog in this class, while exerciseSecs is also copied
        // into all fifteen secs views.
        restSecs = "15";

        //  ADD EXERCISE ITEMS
        ////////////////////////////////////////////////////////////////////
        //  EXERCISE ITEM 1
        exerciseTitle01 = getResources().getString(R.string.est_69);
        // Each item takes its title and description from a matching pair of string resources, and
        // its image and video key from the shared ExerciseImages and EncodedKeys constants. The
        // video key is passed on unchanged as an extra.
        exerciseDesc01 = getResources().getString(R.string.Desc_est_69);
        gifUrl01 = ExerciseImages.exerciseImage69;
        videoUrl01 = EncodedKeys.encUpperG0;

        //  EXERCISE ITEM 2
        exerciseTitle02 = getResources().getString(R.string.est_63);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_63);
        gifUrl02 = ExerciseImages.exerciseImage63;
        videoUrl02 = EncodedKeys.encUpperA0;

        //  EXERCISE ITEM 3
        exerciseTitle03 = getResources().getString(R.string.est_75);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_75);
        gifUrl03 = ExerciseImages.exerciseImage75;
        videoUrl03 = EncodedKeys.encUpperM0;

        //  EXERCISE ITEM 4
        exerciseTitle04 = getResources().getString(R.string.est_76);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_76);
        gifUrl04 = ExerciseImages.exerciseImage76;
        videoUrl04 = EncodedKeys.encUpperN0;

        //  EXERCISE ITEM 5
        exerciseTitle05 = getResources().getString(R.string.est_19);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_19);
        gifUrl05 = ExerciseImages.exerciseImage19;
        videoUrl05 = EncodedKeys.encUpperI;

        //  EXERCISE ITEM 6
        exerciseTitle06 = getResources().getString(R.string.est_20);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_20);
        gifUrl06 = ExerciseImages.exerciseImage20;
        videoUrl06 = EncodedKeys.encUpperJ;

        //  EXERCISE ITEM 7
        exerciseTitle07 = getResources().getString(R.string.est_10);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_10);
        gifUrl07 = ExerciseImages.exerciseImage10;
        videoUrl07 = EncodedKeys.encLowerZ;

        //  EXERCISE ITEM 8
        exerciseTitle08 = getResources().getString(R.string.est_11);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_11);
        gifUrl08 = ExerciseImages.exerciseImage11;
        videoUrl08 = EncodedKeys.encUpperA;

        //  EXERCISE ITEM 9
        exerciseTitle09 = getResources().getString(R.string.est_26);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_26);
        gifUrl09 = ExerciseImages.exerciseImage26;
        videoUrl09 = EncodedKeys.encUpperP;

        //  EXERCISE ITEM 10
        exerciseTitle10 = getResources().getString(R.string.est_27);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_27);
        gifUrl10 = ExerciseImages.exerciseImage27;
        videoUrl10 = EncodedKeys.encUpperQ;

        //  EXERCISE ITEM 11
        exerciseTitle11 = getResources().getString(R.string.est_02);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_02);
        gifUrl11 = ExerciseImages.exerciseImage02;
        videoUrl11 = EncodedKeys.encLowerR;

        //  EXERCISE ITEM 12
        exerciseTitle12 = getResources().getString(R.string.est_26);
        // Items 12 and 13 reuse the resources of items 9 and 10, so changing one of those
        // resources changes both rows.
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        gifUrl12 = ExerciseImages.exerciseImage26;
        videoUrl12 = EncodedKeys.encUpperP;

        //  EXERCISE ITEM 13
        exerciseTitle13 = getResources().getString(R.string.est_27);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_27);
        gifUrl13 = ExerciseImages.exerciseImage27;
        videoUrl13 = EncodedKeys.encUpperQ;

        //  EXERCISE ITEM 14
        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        gifUrl14 = ExerciseImages.exerciseImage14;
        videoUrl14 = EncodedKeys.encUpperD;

        //  EXERCISE ITEM 15
        exerciseTitle15 = getResources().getString(R.string.est_69);
        // Item 15 repeats item 1, whose title is the one onFinish speaks.
        exerciseDesc15 = getResources().getString(R.string.Desc_est_69);
        gifUrl15 = ExerciseImages.exerciseImage69;
        videoUrl15 = EncodedKeys.encUpperG0;
        ///////////////////////////////////////////////////////////////////

        //  EXERCISE TITLES
        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle01);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle02);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle03);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle04);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle05);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle06);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle07);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle08);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle09);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        //  EXERCISE GIF/PICS
        GifImageView vImg01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each image load to this activity's lifecycle, so loads stop when
        // the activity is destroyed.
        Glide.with(this).load(gifUrl01).into(vImg01);

        GifImageView vImg02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl02).into(vImg02);

        GifImageView vImg03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl03).into(vImg03);

        GifImageView vImg04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl04).into(vImg04);

        GifImageView vImg05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl05).into(vImg05);

        GifImageView vImg06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl06).into(vImg06);

        GifImageView vImg07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl07).into(vImg07);

        GifImageView vImg08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl08).into(vImg08);

        GifImageView vImg09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl09).into(vImg09);

        GifImageView vImg10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(vImg10);

        GifImageView vImg11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(vImg11);

        GifImageView vImg12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(vImg12);

        GifImageView vImg13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(vImg13);

        GifImageView vImg14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(vImg14);

        GifImageView vImg15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(vImg15);

        //  EXERCISE SECONDS
        ((TextView) findViewById(R.id.secs01)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs11)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseSecs);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseSecs);

        //  EXERCISE ITEMS
        LinearLayout exerciseLayout01 = findViewById(R.id.layoutEjer01);
        // These are the row containers, so tapping anywhere in a row opens that item's detail
        // screen.
        LinearLayout exerciseLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout exerciseLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout exerciseLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout exerciseLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout exerciseLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout exerciseLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout exerciseLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout exerciseLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout exerciseLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout exerciseLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout exerciseLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout exerciseLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout exerciseLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout exerciseLayout15 = findViewById(R.id.layoutEjer15);


        exerciseLayout01.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Setting both flags makes a running countdown cancel on its next tick and keeps
                // onPause from scheduling a restart. Returning from the detail screen therefore
                // leaves the countdown stopped until continue is pressed.
                paused = true;
                exiting = true;
                // The extra keys "titulo", "desc", "gif" and "video" are what this class sends to
                // DetailActCls. Every row handler uses the same keys with its own item's values.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", gifUrl01);
                intent.putExtra("video", videoUrl01);
                startActivity(intent);
            }
        });
        exerciseLayout02.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", gifUrl02);
                intent.putExtra("video", videoUrl02);
                startActivity(intent);
            }
        });
        exerciseLayout03.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", gifUrl03);
                intent.putExtra("video", videoUrl03);
                startActivity(intent);
            }
        });
        exerciseLayout04.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", gifUrl04);
                intent.putExtra("video", videoUrl04);
                startActivity(intent);
            }
        });
        exerciseLayout05.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", gifUrl05);
                intent.putExtra("video", videoUrl05);
                startActivity(intent);
            }
        });
        exerciseLayout06.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", gifUrl06);
                intent.putExtra("video", videoUrl06);
                startActivity(intent);
            }
        });
        exerciseLayout07.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", gifUrl07);
                intent.putExtra("video", videoUrl07);
                startActivity(intent);
            }
        });
        exerciseLayout08.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", gifUrl08);
                intent.putExtra("video", videoUrl08);
                startActivity(intent);
            }
        });
        exerciseLayout09.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", gifUrl09);
                intent.putExtra("video", videoUrl09);
                startActivity(intent);
            }
        });
        exerciseLayout10.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });
        exerciseLayout11.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });
        exerciseLayout12.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });
        exerciseLayout13.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });
        exerciseLayout14.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });
        // Same pattern as the other rows, sending item 15's values, which are the same as item
        // 1's.
        exerciseLayout15.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        //  PROGRESSBAR
        timerProgress = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees reverses the direction in which it fills.
        timerProgress.setRotation(180);

        //  TIMER
        timerText = (TextView) findViewById(R.id.timer);
        // Starts with the start prompt, which the first tick replaces with an empty string.
        statusText = (TextView) findViewById(R.id.timer2);
        statusText.setText(R.string.start);

        //  SPEECH
        speaker = new SpeechHelper();
        // Must be initialised before any countdown start, pause or finish calls speak. The first
        // of these can only happen once the continue or pause button below is wired.
        speaker.init(this);

        //  BUTTON CLOSE
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Close takes the same path as back: it sets exiting, finishes and opens Plan5Est.
                onBackPressed();
            }
        });

        //  BUTTON MENU
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu handler does not touch paused or exiting.
                new MenuDialog(Dia23.this);
            }
        });

        // BUTTON EDIT USER SETTINGS
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only paused is set, so onPause computes resumeCountdown as false and the
                // countdown stays stopped after returning from the settings screen.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //  SHARED PREFERENCES
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //  BUTTON INFO
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opening the info dialog pauses the countdown, and dismissing the dialog does not
                // restart it.
                paused = true;
                // The InfoDialog object is not kept, because its constructor builds and shows the
                // dialog by itself.
                new InfoDialog(Dia23.this);
            }
        });

        //  BUTTON CONTINUAR
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Each press starts a new timer and clears both flags. Pressing again while one is
                // running cancels that one first, so only one timer updates remainingMillis.
                startCountdown();
            }
        });

        //  BUTTON PAUSA
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    speaker.speak(toSpeak);
                }
                // The pause message is spoken even when no countdown is running, because this
                // handler does not check for a timer.
                paused = true;
            }
        });
        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    //  DIALOG
    public class InfoDialog {

        /**
         * Builds, fills and shows the dialog in one step from the static day fields, so creating
         * the object is the only call needed.
         */
        InfoDialog(Context con) {

            final Dialog dialog = new Dialog(con);
            // A window feature must be requested before setContentView, so this call has to come
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, the back key closes it as well as the OK button.
            dialog.setCancelable(true);
            // The transparent window background lets the layout draw its own background. Together
            // with full width, content height and bottom gravity, this shows the dialog as a panel
            // at the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show, so it applies when
            // the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSecs);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSecs);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);


            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only closes the dialog. paused stays true from the info button.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
