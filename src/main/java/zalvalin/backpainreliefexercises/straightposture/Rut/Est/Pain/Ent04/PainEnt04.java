/*
 * Runs the lead-in screen for one stretching routine: it lists fifteen exercises, counts down a
 * 10-second start, then hands over to ActivityFrags. onCreate fills public static fields with each
 * exercise's title, description, GIF and video value, shows them in fifteen rows, and wires the
 * buttons. startCountdown drives a TickCountdownTimer that updates the number, progress bar and
 * remainingMillis on every tick. The paused and exiting flags are the only brakes: buttons and
 * lifecycle callbacks set them, and the next tick cancels the timer. Each restart resumes from the
 * stored remainingMillis.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.PainAct;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class PainEnt04 extends AppCompatActivity {

    /**
     * Second counts kept as text so they go straight into TextViews; onCreate sets them to "30"
     * and "15", and InfoDialog shows both.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    /**
     * Bound in onCreate after the click listeners, and written on every tick; with the 10000 ms
     * start it counts from 100 down to 0.
     */
    private ProgressBar progressBar;

    private TextView timerText;
    private TextView statusText;

    /**
     * Resource ids for the routine header; onCreate sets them and InfoDialog reads titleRes,
     * descRes and coachRes back when it opens.
     */
    public static int imageRes;
    public static int titleRes;
    public static int descRes;
    public static int coachRes;

    /**
     * Slot n across the Gif, Video, Desc and Title fields describes one exercise; every onCreate
     * overwrites all fifteen slots.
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
     * Filled from EncodedKeys and passed unchanged as the "video" extra when that exercise row is
     * tapped.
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
     * Only used as the "desc" extra for DetailActCls; unlike the titles, descriptions are not
     * shown on this screen.
     */
    public static String exerciseDesc1,
            exerciseDesc2, exerciseDesc3, exerciseDesc4,
            exerciseDesc5, exerciseDesc6, exerciseDesc7,
            exerciseDesc8, exerciseDesc9, exerciseDesc10,
            exerciseDesc11, exerciseDesc12, exerciseDesc13,
            exerciseDesc14, exerciseDesc15;
    /**
     * Shown in the fifteen list rows and sent as the "titulo" extra; exerciseTitle1 is also spoken
     * when the countdown ends.
     */
    public static String exerciseTitle1, exerciseTitle2,
            exerciseTitle3, exerciseTitle4, exerciseTitle5;
    public static String exerciseTitle6, exerciseTitle7,
            exerciseTitle8, exerciseTitle9, exerciseTitle10;
    public static String exerciseTitle11, exerciseTitle12,
            exerciseTitle13, exerciseTitle14, exerciseTitle15;
    /**
     * Created and initialised in onCreate before any button can call speak, so startCountdown and
     * the pause handler can use it.
     */
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by the pause, info, settings and exercise-row taps, and cleared only when startCountdown
     * runs; while set, ticks cancel the timer and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * Null until the first startCountdown, which is why onPause checks for null before cancelling.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was really running, so onResume restarts exactly those
     * countdowns and not ones the user paused.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by exercise-row taps; it has the same effect on the timer as paused but
     * marks that the user left the countdown.
     */
    private boolean exiting = false;
    /**
     * Assigned in onCreate; only the click handlers and timer callbacks read it, and they run
     * after onCreate.
     */
    private SharedPreferences preferences;
    /**
     * Starts at 10000 ms for a 10-second lead-in and is lowered on each running tick, so every
     * restart carries on from the last shown time.
     */
    private long remainingMillis = 10000;

    /**
     * Starts or resumes the lead-in from remainingMillis. It clears both flags first, because a
     * tick that still saw them set would cancel the new timer at once.
     */
    private void startCountdown() {
        paused = false;
        exiting = false;

        // Cancelling the old timer keeps two timers from ticking together and both reaching
        // onFinish, which would open ActivityFrags twice.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, so the progress bar moves in steps of one while the shown seconds
        // change once every ten ticks.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing or leaving only sets a flag,
                // and the next tick stops the timer. The last stored remainingMillis is left
                // unchanged, so it stays available for resuming.
                if (!paused && !exiting) {
                    // Integer division truncates: 7450 ms shows "7", and the final second shows
                    // "0" until onFinish.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start text shown since onCreate once the countdown is moving.
                    statusText.setText("");
                    // 7450 ms gives progress 74; the bar is turned 180 degrees in onCreate, so it
                    // empties from the other side.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved only on running ticks, so after a pause the next startCountdown
                    // resumes from this value, not from 10 seconds.
                    remainingMillis = millisUntilFinished;
                } else {
                    // The timer stops on the first tick after a flag is set, so the stop can lag
                    // by up to 100 ms.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A countdown that reaches zero right after pause or back must not open the next
                // screen.
                if (paused || exiting) {
                    return;
                }
                // Both the "pito" and "voz" preferences default to true, so sound and speech stay
                // on until the settings screen has stored false.
                if (preferences.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());

                if (preferences.getBoolean("voz", true)) {
                    // Announces the first exercise in the list.
                    String s = exerciseTitle1;
                    voiceSpeaker.speak(s);
                }

                // Resets the bar before leaving, so the screen does not keep showing the last
                // tick's value.
                progressBar.setProgress(0);
                Intent i = new Intent(PainEnt04.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task with the
                // same affinity, so back from ActivityFrags does not come here.
                finishAffinity();
            }
        };
        timer.start();

        // Spoken on every call, so resuming after a pause or after returning to the screen
        // announces the start again.
        if (preferences.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.start2);
            voiceSpeaker.speak(s);
        }
    }

    @Override
    protected void onPause() {
        // Running timers are cancelled here so they do not tick while the screen is hidden.
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !exiting;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a later resume with no countdown running does
        // not start one.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting exiting first makes a running timer cancel on its next tick and keeps onFinish
        // from opening ActivityFrags after this screen closes.
        exiting = true;
        finish();
        // Goes back to PainAct explicitly instead of relying on the back stack.
        startActivity(new Intent(this, PainAct.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so the activity is not rebuilt on rotation, which would reset
        // remainingMillis to 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Stored in the static fields before use so InfoDialog can show the same header later.
        imageRes = R.drawable.est_pain_04;
        titleRes = R.string.est_pain_04;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_reliefPain;

        // The header image, title and description come straight from the ids set just above.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(titleRes);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descRes);

        // One duration for the whole routine: all fifteen rows show "30", and InfoDialog shows
        // both values.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Slot 1 of fifteen; each block below fills one slot's title, description, GIF and video
        // value in the same order.
        exerciseTitle1 = getResources().getString(R.string.est_12);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_12);
        // ExerciseImages values go to Glide as load sources below and are also forwarded as the
        // "gif" extra.
        exerciseGif1 = ExerciseImages.exerciseImage12;
        // Copied as is; this class only passes the value on to DetailActCls.
        exerciseVideo1 = EncodedKeys.encUpperB;

        exerciseTitle2 = getResources().getString(R.string.est_13);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_13);
        exerciseGif2 = ExerciseImages.exerciseImage13;
        exerciseVideo2 = EncodedKeys.encUpperC;

        exerciseTitle3 = getResources().getString(R.string.est_15);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_15);
        exerciseGif3 = ExerciseImages.exerciseImage15;
        exerciseVideo3 = EncodedKeys.encUpperE;

        exerciseTitle4 = getResources().getString(R.string.est_16);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_16);
        exerciseGif4 = ExerciseImages.exerciseImage16;
        exerciseVideo4 = EncodedKeys.encUpperF;

        exerciseTitle5 = getResources().getString(R.string.est_17);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_17);
        exerciseGif5 = ExerciseImages.exerciseImage17;
        exerciseVideo5 = EncodedKeys.encUpperG;

        exerciseTitle6 = getResources().getString(R.string.est_18);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_18);
        exerciseGif6 = ExerciseImages.exerciseImage18;
        exerciseVideo6 = EncodedKeys.encUpperH;

        exerciseTitle7 = getResources().getString(R.string.est_02);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_02);
        exerciseGif7 = ExerciseImages.exerciseImage02;
        exerciseVideo7 = EncodedKeys.encLowerR;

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

        exerciseTitle12 = getResources().getString(R.string.est_52);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_52);
        exerciseGif12 = ExerciseImages.exerciseImage52;
        exerciseVideo12 = EncodedKeys.encLowerP0;

        exerciseTitle13 = getResources().getString(R.string.est_24);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_24);
        exerciseGif13 = ExerciseImages.exerciseImage24;
        exerciseVideo13 = EncodedKeys.encUpperN;

        exerciseTitle14 = getResources().getString(R.string.est_25);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_25);
        exerciseGif14 = ExerciseImages.exerciseImage25;
        exerciseVideo14 = EncodedKeys.encUpperO;

        exerciseTitle15 = getResources().getString(R.string.est_69);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_69);
        exerciseGif15 = ExerciseImages.exerciseImage69;
        exerciseVideo15 = EncodedKeys.encUpperG0;

        // Row n's label shows exerciseTitle n, so the list order matches the slot order set above.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(exerciseTitle1);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(exerciseTitle2);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(exerciseTitle3);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(exerciseTitle4);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(exerciseTitle5);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(exerciseTitle6);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(exerciseTitle7);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(exerciseTitle8);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(exerciseTitle9);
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

        // Glide loads each exerciseGif value into its row's GifImageView; loading happens
        // asynchronously, after onCreate returns.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gif09);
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

        // Every row shows the shared exerciseSeconds value rather than a time for each exercise.
        TextView secs01 = findViewById(R.id.secs01);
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


        // The whole row layout, not just its label, is the tap target that opens the exercise
        // details.
        final LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown on its next tick and makes onPause
                // skip the resume, so on return the timer stays stopped until the continue button
                // is pressed.
                paused = true;
                exiting = true;
                // The four extras carry slot 1's data; every row below builds the same intent from
                // its own slot.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle1);
                i.putExtra("desc", exerciseDesc1);
                i.putExtra("gif", exerciseGif1);
                i.putExtra("video", exerciseVideo1);
                startActivity(i);
            }
        });


        // Same flags and extras as row 1, using slot 2; rows 3 to 15 repeat this with their own
        // slots.
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle2);
                i.putExtra("desc", exerciseDesc2);
                i.putExtra("gif", exerciseGif2);
                i.putExtra("video", exerciseVideo2);
                startActivity(i);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle3);
                i.putExtra("desc", exerciseDesc3);
                i.putExtra("gif", exerciseGif3);
                i.putExtra("video", exerciseVideo3);
                startActivity(i);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle4);
                i.putExtra("desc", exerciseDesc4);
                i.putExtra("gif", exerciseGif4);
                i.putExtra("video", exerciseVideo4);
                startActivity(i);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle5);
                i.putExtra("desc", exerciseDesc5);
                i.putExtra("gif", exerciseGif5);
                i.putExtra("video", exerciseVideo5);
                startActivity(i);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle6);
                i.putExtra("desc", exerciseDesc6);
                i.putExtra("gif", exerciseGif6);
                i.putExtra("video", exerciseVideo6);
                startActivity(i);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle7);
                i.putExtra("desc", exerciseDesc7);
                i.putExtra("gif", exerciseGif7);
                i.putExtra("video", exerciseVideo7);
                startActivity(i);
            }
        });

        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle8);
                i.putExtra("desc", exerciseDesc8);
                i.putExtra("gif", exerciseGif8);
                i.putExtra("video", exerciseVideo8);
                startActivity(i);
            }
        });

        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle9);
                i.putExtra("desc", exerciseDesc9);
                i.putExtra("gif", exerciseGif9);
                i.putExtra("video", exerciseVideo9);
                startActivity(i);
            }
        });

        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The last row, using slot 15.
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        progressBar = findViewById(R.id.progressBar);
        // Rotated so that, as millisUntilFinished falls, the bar shrinks toward the opposite side.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        // Shows the start prompt until the first running tick replaces it with an empty string.
        statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start);

        // Voz
        voiceSpeaker = new SpeechHelper();
        // Initialised here, before any handler that calls speak can run.
        voiceSpeaker.init(PainEnt04.this);

        // Botón back
        ImageView cancelButton = findViewById(R.id.buttonClose);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through the same path as the system back button, including
                // setting exiting.
                onBackPressed();
            }
        });

        // Botón menú
        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created for its effect only; it does not touch paused, so a
                // running countdown continues behind it.
                new MenuDialog(PainEnt04.this);
            }
        });

        // Botón ajustes
        ImageView edit = findViewById(R.id.buttonEditar);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, which stops the timer and keeps onPause from scheduling a
                // resume; settings saved there are read again at the next startCountdown.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Set after the listeners are attached, but before any of them can be clicked, since
        // clicks only arrive after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón info
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting paused cancels a running countdown on its next tick; dismissing the
                // dialog does not restart it.
                paused = true;
                new InfoDialog(PainEnt04.this);
            }
        });

        // Botón continuar
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap starts the 10-second lead-in; later taps resume from
                // remainingMillis and clear paused and exiting.
                startCountdown();
            }
        });

        // Botón pausa
        ImageView pausaButton = findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announces the pause before setting the flag; the timer itself stops on its next
                // tick.
                if (preferences.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(s);
                }
                paused = true;
            }
        });

        // Passes the launch intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Inner class, so it reads the routine's header ids and durations straight from PainEnt04's
     * fields. Building an instance shows the dialog from its constructor, and nothing keeps a
     * reference to it afterwards.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout's own background show
            // instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and anchored to the bottom edge; the height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textScreen = dialog.findViewById(R.id.textRutina);
            // Shows the same header title and description as the main screen, from titleRes and
            // descRes.
            textScreen.setText(titleRes);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            // Durations are the strings set in onCreate, so they match the "30" shown in every
            // row.
            textTimeRest.setText(restSeconds);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; the paused flag set before opening stays set.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown at the end of the constructor, after all the text has been filled in.
            dialog.show();
        }
    }

}
