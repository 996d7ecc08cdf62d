/*
 * Shows the day-13 routine of the second plan. onCreate writes the day's labels and fifteen
 * exercise slots (title, description, image key, video key) into public static fields, fills the
 * list rows from them, and loads each image with Glide. A countdown started by the continue button
 * shares the paused and exiting flags with the pause, row, settings, info and back handlers.
 * Either flag makes the next tick cancel the timer, while remainingMillis keeps the time left for
 * a later restart. When the countdown ends uninterrupted, an optional beep and speech play and the
 * screen hands over to ActFrags, finishing this activity and those beneath it.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia13 extends AppCompatActivity {

    private TextView timerView;
    private ProgressBar progressBar;
    private TextView statusView;

    private SharedPreferences preferences;
    private SpeechHelper speaker = null;

    /**
     * Set by the pause button and by handlers that leave or cover the screen, and cleared only by
     * startCountdown. While it is true, the next onTick cancels the timer and onFinish does
     * nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Computed in onPause and used once in onResume, so a countdown that was running when the
     * screen was hidden restarts exactly once on return.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the screen is being left, either by a back press or by opening an exercise's
     * detail. It stops the countdown the same way paused does and keeps onPause from scheduling a
     * restart. startCountdown clears it again.
     */
    private boolean exiting = false;

    /**
     * These public statics keep the day's data beyond this instance. onCreate assigns every one of
     * them each time it runs, and InfoDialog reads them when it is built.
     */
    public static int dayTitleRes;
    public static int routineTitleRes;
    public static int coachRes;
    public static String dayNumber;
    public static int planImageRes;
    public static String exerciseSeconds;
    public static String restSeconds;
    public static int routineDescRes;
    public static int planTitleRes;
    public static String exerciseTitle01;
    public static String exerciseDesc01;
    public static String exerciseGif01;
    public static String exerciseVideo01;
    public static String exerciseTitle02;
    public static String exerciseDesc02;
    public static String exerciseGif02;
    public static String exerciseVideo02;
    public static String exerciseTitle03;
    public static String exerciseDesc03;
    public static String exerciseGif03;
    public static String exerciseVideo03;
    public static String exerciseTitle04;
    public static String exerciseDesc04;
    public static String exerciseGif04;
    public static String exerciseVideo04;
    public static String exerciseTitle05;
    public static String exerciseDesc05;
    public static String exerciseGif05;
    public static String exerciseVideo05;
    public static String exerciseTitle06;
    public static String exerciseDesc06;
    public static String exerciseGif06;
    public static String exerciseVideo06;
    public static String exerciseTitle07;
    public static String exerciseDesc07;
    public static String exerciseGif07;
    public static String exerciseVideo07;
    public static String exerciseTitle08;
    public static String exerciseDesc08;
    public static String exerciseGif08;
    public static String exerciseVideo08;
    public static String exerciseTitle09;
    public static String exerciseDesc09;
    public static String exerciseGif09;
    public static String exerciseVideo09;
    public static String exerciseTitle10;
    public static String exerciseDesc10;
    public static String exerciseGif10;
    public static String exerciseVideo10;
    public static String exerciseTitle11;
    public static String exerciseDesc11;
    public static String exerciseGif11;
    public static String exerciseVideo11;
    public static String exerciseTitle12;
    public static String exerciseDesc12;
    public static String exerciseGif12;
    public static String exerciseVideo12;
    public static String exerciseTitle13;
    public static String exerciseDesc13;
    public static String exerciseGif13;
    public static String exerciseVideo13;
    public static String exerciseTitle14;
    public static String exerciseDesc14;
    public static String exerciseGif14;
    public static String exerciseVideo14;
    public static String exerciseTitle15;
    public static String exerciseDesc15;
    public static String exerciseGif15;
    public static String exerciseVideo15;

    /**
     * Starts or restarts the countdown from remainingMillis, so after a pause it continues from
     * the last ticked value instead of the full ten seconds. Both flags are cleared first;
     * otherwise the new timer would cancel itself on its first tick.
     */
    private void startCountdown() {
        paused = false;
        exiting = false;
        // Cancelling the old timer keeps two timers from running side by side when continue is
        // pressed while one is already counting.
        if (timer != null) {
            timer.cancel();
        }
        // The 100 ms step matches the division by 100 in onTick, which turns the remaining time
        // into a progress value.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A pause or exit that lands after the last tick must not still move on to the
                // next screen.
                if (paused || exiting) {
                    return;
                }
                // Preferences are read at each call rather than cached, so a change stored under
                // these keys applies at the next finish. Both "pito" and "voz" count as on when
                // never set.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(
                            getApplicationContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // The first exercise's title is spoken, announcing the exercise that comes
                    // next.
                    String title = exerciseTitle01;
                    speaker.speak(title);
                }

                progressBar.setProgress(0);
                // ActFrags is started before finishAffinity, so the next screen is already
                // launched when this screen and the activities beneath it that share its affinity
                // are closed. overridePendingTransition(0, 0) drops the switch animation.
                Intent i = new Intent(Dia13.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Stop ticking once paused or leaving the screen
                if (paused || exiting) {
                    // cancel() stops this timer for good. The time left stays in remainingMillis
                    // from the previous tick, and only startCountdown creates a new timer.
                    cancel();
                    return;
                }
                // Shows whole seconds by integer division: 9950 ms shows 9, and 999 ms shows 0.
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start prompt that onCreate put into this view.
                statusView.setText("");
                // Progress counts tenths of a second left: 10000 ms gives 100, and 4250 ms gives
                // 42.
                progressBar.setProgress(((int) (millisUntilFinished / 100)));
                // Saving the remaining time on every tick is what lets a pause followed by
                // continue resume from this point.
                remainingMillis = millisUntilFinished;
            }
        };
        // The start announcement below is spoken after the timer starts, so it overlaps the first
        // ticks.
        timer.start();

        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speaker.speak(text);
        }

    }

    /**
     * The countdown starts at ten seconds. Each tick updates this value and nothing in this class
     * resets it, so each restart resumes from the last saved value.
     */
    private long remainingMillis = 10000L;

    @Override
    public void onBackPressed() {
        // Set before finish, so a tick or finish of the running timer that arrives meanwhile is
        // ignored and onPause schedules no restart.
        exiting = true;
        finish();
        // Plan2Est is opened after this screen is finished. The close button calls this method
        // too, so both ways out lead to the same place.
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !exiting;
        // resumeCountdown is computed above, before this cancel. A timer already stopped by a
        // pause or an exit leaves it false, so returning to the screen does not restart it.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting, so the restart happens only once per pause-and-resume cycle
        // of the screen.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day-specific values. Because these fields are static, they are also what InfoDialog
        // shows later.
        dayNumber = "13";
        dayTitleRes = R.string.dia13;
        routineTitleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        routineDescRes = R.string.Desc_estiramientoa;
        planTitleRes = R.string.est_plans_02;
        planImageRes = R.drawable.est_plans_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(planImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineTitleRes);
        ((TextView) findViewById(R.id.desc)).setText(routineDescRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Kept as strings because they go straight into TextViews. Every row shows the same
        // 30-second exercise time, and the 15-second rest appears only in InfoDialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each slot pairs a title and description from resources with an image key from
        // ExerciseImages and a video key from EncodedKeys. All four values travel together to
        // DetailActCls when that slot's row is tapped.
        exerciseTitle01 = getResources().getString(R.string.est_69);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_69);
        exerciseGif01 = ExerciseImages.exerciseImage69;
        exerciseVideo01 = EncodedKeys.encUpperG0;

        exerciseTitle02 = getResources().getString(R.string.est_63);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_63);
        exerciseGif02 = ExerciseImages.exerciseImage63;
        exerciseVideo02 = EncodedKeys.encUpperA0;

        exerciseTitle03 = getResources().getString(R.string.est_75);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_75);
        exerciseGif03 = ExerciseImages.exerciseImage75;
        exerciseVideo03 = EncodedKeys.encUpperM0;

        exerciseTitle04 = getResources().getString(R.string.est_76);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_76);
        exerciseGif04 = ExerciseImages.exerciseImage76;
        exerciseVideo04 = EncodedKeys.encUpperN0;

        exerciseTitle05 = getResources().getString(R.string.est_19);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_19);
        exerciseGif05 = ExerciseImages.exerciseImage19;
        exerciseVideo05 = EncodedKeys.encUpperI;

        exerciseTitle06 = getResources().getString(R.string.est_20);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_20);
        exerciseGif06 = ExerciseImages.exerciseImage20;
        exerciseVideo06 = EncodedKeys.encUpperJ;

        exerciseTitle07 = getResources().getString(R.string.est_10);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_10);
        exerciseGif07 = ExerciseImages.exerciseImage10;
        exerciseVideo07 = EncodedKeys.encLowerZ;

        exerciseTitle08 = getResources().getString(R.string.est_11);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_11);
        exerciseGif08 = ExerciseImages.exerciseImage11;
        exerciseVideo08 = EncodedKeys.encUpperA;

        exerciseTitle09 = getResources().getString(R.string.est_26);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_26);
        exerciseGif09 = ExerciseImages.exerciseImage26;
        exerciseVideo09 = EncodedKeys.encUpperP;

        exerciseTitle10 = getResources().getString(R.string.est_27);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_27);
        exerciseGif10 = ExerciseImages.exerciseImage27;
        exerciseVideo10 = EncodedKeys.encUpperQ;

        exerciseTitle11 = getResources().getString(R.string.est_02);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_02);
        exerciseGif11 = ExerciseImages.exerciseImage02;
        exerciseVideo11 = EncodedKeys.encLowerR;

        // Slots 12 and 13 reuse the exercises of slots 9 and 10, and slot 15 reuses slot 1, so
        // those rows show and open the same content.
        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;

        exerciseTitle13 = getResources().getString(R.string.est_27);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_27);
        exerciseGif13 = ExerciseImages.exerciseImage27;
        exerciseVideo13 = EncodedKeys.encUpperQ;

        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        exerciseGif14 = ExerciseImages.exerciseImage14;
        exerciseVideo14 = EncodedKeys.encUpperD;

        // Slot 15 repeats slot 1; onFinish, however, always announces slot 1's title.
        exerciseTitle15 = getResources().getString(R.string.est_69);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_69);
        exerciseGif15 = ExerciseImages.exerciseImage69;
        exerciseVideo15 = EncodedKeys.encUpperG0;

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

        // Glide loads each slot's image key into that row's view, taking the key exactly as it
        // came from ExerciseImages.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gif15);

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

        // Each row layout is the tap target for its slot. The fifteen listeners below differ only
        // in which slot's fields they send.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops a running countdown at its next tick and makes onPause
                // record no restart. After returning from the detail screen, the user restarts
                // with the continue button, from the saved time.
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                // Every row listener sends the same four extra keys, "titulo", "desc", "gif" and
                // "video", each filled from its own slot.
                i.putExtra("titulo", exerciseTitle01);
                i.putExtra("desc", exerciseDesc01);
                i.putExtra("gif", exerciseGif01);
                i.putExtra("video", exerciseVideo01);
                startActivity(i);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle02);
                i.putExtra("desc", exerciseDesc02);
                i.putExtra("gif", exerciseGif02);
                i.putExtra("video", exerciseVideo02);
                startActivity(i);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle03);
                i.putExtra("desc", exerciseDesc03);
                i.putExtra("gif", exerciseGif03);
                i.putExtra("video", exerciseVideo03);
                startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle04);
                i.putExtra("desc", exerciseDesc04);
                i.putExtra("gif", exerciseGif04);
                i.putExtra("video", exerciseVideo04);
                startActivity(i);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle05);
                i.putExtra("desc", exerciseDesc05);
                i.putExtra("gif", exerciseGif05);
                i.putExtra("video", exerciseVideo05);
                startActivity(i);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle06);
                i.putExtra("desc", exerciseDesc06);
                i.putExtra("gif", exerciseGif06);
                i.putExtra("video", exerciseVideo06);
                startActivity(i);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle07);
                i.putExtra("desc", exerciseDesc07);
                i.putExtra("gif", exerciseGif07);
                i.putExtra("video", exerciseVideo07);
                startActivity(i);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle08);
                i.putExtra("desc", exerciseDesc08);
                i.putExtra("gif", exerciseGif08);
                i.putExtra("video", exerciseVideo08);
                startActivity(i);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle09);
                i.putExtra("desc", exerciseDesc09);
                i.putExtra("gif", exerciseGif09);
                i.putExtra("video", exerciseVideo09);
                startActivity(i);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle10);
                i.putExtra("desc", exerciseDesc10);
                i.putExtra("gif", exerciseGif10);
                i.putExtra("video", exerciseVideo10);
                startActivity(i);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle11);
                i.putExtra("desc", exerciseDesc11);
                i.putExtra("gif", exerciseGif11);
                i.putExtra("video", exerciseVideo11);
                startActivity(i);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle12);
                i.putExtra("desc", exerciseDesc12);
                i.putExtra("gif", exerciseGif12);
                i.putExtra("video", exerciseVideo12);
                startActivity(i);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle13);
                i.putExtra("desc", exerciseDesc13);
                i.putExtra("gif", exerciseGif13);
                i.putExtra("video", exerciseVideo13);
                startActivity(i);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle14);
                i.putExtra("desc", exerciseDesc14);
                i.putExtra("gif", exerciseGif14);
                i.putExtra("video", exerciseVideo14);
                startActivity(i);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle15);
                i.putExtra("desc", exerciseDesc15);
                i.putExtra("gif", exerciseGif15);
                i.putExtra("video", exerciseVideo15);
                startActivity(i);
            }
        });

        // Rotated 180 degrees, so the bar's fill is drawn from the opposite end.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        statusView = findViewById(R.id.timer2);
        // Start prompt that stays until the first tick clears it.
        statusView.setText(R.string.start);
        // The speech helper is created inside onCreate, before any click or timer callback that
        // calls speak can run.
        speaker = new SpeechHelper();
        speaker.init(this);
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the menu dialog. No flag is set here, so a running countdown keeps
                // going underneath.
                new MenuDialog(Dia13.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set. The countdown stops at its next tick, and because paused is
                // true when onPause runs, it stays stopped on return until continue is pressed.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners are attached but still within onCreate, so it is ready
        // before any click can reach startCountdown or the pause handler.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog also pauses the countdown, and dismissing the dialog
                // does not resume it.
                paused = true;
                new InfoDialog(Dia13.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts from remainingMillis with both flags cleared, whether the countdown was
                // never started, was paused, or was stopped by leaving the screen.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause notice plays at once. The timer itself stops only at its next
                // tick, when it sees the flag set below.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Builds and shows the routine summary inside its constructor, so creating an instance is all
     * a caller does. It reads the static day fields, which onCreate has filled before any button
     * can open it.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also dismisses the dialog besides the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height. Together with the bottom gravity and the animation
            // style, this makes the dialog appear as a panel along the bottom edge of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planTitleRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(routineDescRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown immediately. No reference is kept outside the OK listener, which dismisses it.
            dialog.show();

        }
    }
}
