/*
 * Shows a warm-up routine screen that lists fifteen exercises and runs a short lead-in countdown
 * before opening the workout screen. onCreate fills public static title, description, image and
 * key fields, binds them to the list rows and makes each row open a detail screen. The countdown
 * starts only when the continue control is tapped. It keeps its remaining time in remainingMillis,
 * so pausing, leaving and coming back builds a fresh timer from where the old one stopped. The
 * paused and leaving flags are shared by the timer callbacks, the lifecycle methods and the click
 * handlers; once either is set, a running timer stops at its next tick and skips its finish step.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;
import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity for one routine entry. Its static fields are assigned in onCreate and read by
 * InfoDialog and the row click handlers; because they are static, they hold whatever the most
 * recent onCreate of this class assigned.
 */
public class WaEnt04 extends AppCompatActivity {

    /**
     * Resource ids for the header image, routine title, routine description and coach text;
     * onCreate assigns them before any view or dialog reads them.
     */
    public static int exerciseImageRes, titleRes, descRes, coachRes;
    /**
     * Durations kept as text ("30" and "15" from onCreate) so they can go straight into TextViews;
     * nothing here parses them as numbers.
     */
    public static String restSeconds, exerciseSeconds;
    /**
     * Default shared preferences, assigned near the end of onCreate and read for the "pito" and
     * "voz" switches; both switches count as on when the key is absent.
     */
    private SharedPreferences preferences;
    private TextView statusText, timerText;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate; every speak call in this class is guarded by the "voz"
     * preference.
     */
    private SpeechHelper speech = null;
    /**
     * Set by the pause, info, edit and row controls. The running timer checks it on every tick and
     * in onFinish, and startCountdown clears it.
     */
    private boolean paused = false;
    /**
     * The current lead-in timer, null until continue is first tapped; it is not set back to null
     * after cancelling or finishing.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause when a live countdown was interrupted only by the screen going to the
     * background, and consumed once in onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user opens a detail screen or goes back. Like paused, it stops the timer, and
     * it also stops onPause from scheduling an automatic restart.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left in the lead-in, 10000 at first. Each tick overwrites it, so a restart
     * continues from the last shown value rather than from ten seconds.
     */
    private long remainingMillis = 10000;

    /**
     * Fifteen parallel groups of title, description, image source and key, where entry n of each
     * group belongs to row n. The row click handlers read them, and exerciseTitle1 is also spoken
     * when the countdown ends.
     */
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5, exerciseTitle6,
            exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10, exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14,
            exerciseTitle15 ,exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5, exerciseDesc6,
            exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10, exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14,
            exerciseDesc15, exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5, exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9,
            exerciseGif10, exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15, exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5,
            exerciseVideo6, exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10, exerciseVideo11, exerciseVideo12, exerciseVideo13,
            exerciseVideo14, exerciseVideo15;

    /**
     * Builds and shows a full-width dialog anchored to the bottom of the screen with the routine's
     * title, description, exercise seconds, rest seconds and coach text, all taken from the static
     * fields. The constructor does all the work, and no reference to the dialog is kept.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title must be removed before setContentView; requesting a window feature after
            // content is set throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent background lets the layout's own drawable be the visible shape instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info);
            // Set after setContentView so the dialog spans the screen width while its height
            // follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // titleRes, descRes and coachRes are resource ids, so setText(int) resolves them; the
            // two seconds fields are plain strings.
            textRutina.setText(titleRes);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. paused stays true, so an interrupted
                    // countdown does not go on until continue is tapped again; the same holds when
                    // the cancelable dialog is closed with back.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**
     * Starts or resumes the countdown from remainingMillis. Each call cancels the earlier timer
     * and creates a new one, and both flags are cleared here first.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // Without this cancel, repeated taps on continue would leave two timers running, both
        // writing remainingMillis and both reaching onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks arrive about every 100 ms. Starting from 10000 ms, a tick at 7350 ms shows "7" and
        // sets progress to 73.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Stop ticking once paused or leaving the screen
                if (paused || leaving) {
                    // Calls the timer's own cancel, so a pause takes effect within one tick
                    // interval; remainingMillis keeps the value from the previous tick.
                    cancel();
                    return;
                }

                // Integer division truncates: everything from 9999 to 9000 ms shows "9", and the
                // last second before finishing shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start prompt that onCreate put in statusText once the countdown is
                // visibly running.
                statusText.setText("");
                // One progress unit per 100 ms, matching the tick interval, so the initial 10000
                // ms maps to 100.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saved on every tick so that the next startCountdown call builds its timer from
                // this value.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A pause or exit that happened after the last tick still prevents the sound, the
                // speech and the screen change.
                if (paused || leaving) {
                    return;
                }
                // Both preferences default to true, so with no stored settings the alert sound and
                // the speech both play.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // Announces the title of the first listed exercise.
                    String speak = exerciseTitle1;
                    speech.speak(speak);
                }

                // Empties the bar explicitly, whatever value the last tick left on it.
                progressBar.setProgress(0);

                // The intent carries no extras.
                Intent intent = new Intent(WaEnt04.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches off the transition between the two
                // screens.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity together with the activities below it in the
                // task that share its affinity, so back from the next screen does not return here.
                finishAffinity();
            }
        };
        // The timer is started before the spoken prompt, so ticking is already under way while the
        // speech plays.
        timer.start();

        // The start prompt is spoken on every call, including restarts after a pause and those
        // from onResume.
        if (preferences.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.start2);
            speech.speak(speak);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // resumeCountdown is computed before this cancel. Cancelling changes neither paused nor
        // leaving, and remainingMillis still holds the last tick's value for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown interrupted by the background restarts by itself. One stopped by pause,
        // info, edit, a row tap or back stays stopped until continue is tapped.
        if (resumeCountdown) {
            // Cleared before the call so a later onResume without a new onPause does not restart
            // again.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting leaving first makes a running timer cancel at its next tick and skip onFinish,
        // so it cannot open the workout screen after the user has gone back.
        leaving = true;
        finish();
        // Opens the warm-up list screen as a new launch; super.onBackPressed is not called, so
        // finish and this start are the whole back handling.
        startActivity(new Intent(this, WarmUpAct.class));
    }

    /**
     * Builds the whole screen and registers every handler. No timer is created here, so the
     * countdown waits for the continue control.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // These four ids are the only per-routine header values; both the header views and the
        // info dialog read them.
        exerciseImageRes = R.drawable.est_pain_06;
        titleRes = R.string.est_preWorkout_04;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_03_coach;

        ((ImageView) (findViewById(R.id.image))).setImageResource(exerciseImageRes);
        ((TextView) (findViewById(R.id.titulo))).setText(titleRes);
        ((TextView) (findViewById(R.id.desc))).setText(descRes);

        // The same exercise time is shown beside every one of the fifteen rows, and both values
        // appear in the info dialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        exerciseTitle1 = getResources().getString(R.string.est_19);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_19);
        exerciseGif1 = ExerciseImages.exerciseImage19;
        // The key is passed through unchanged as the "video" extra of the detail screen.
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

        // Rows 13 to 15 reuse exactly the strings, images and keys of rows 10 to 12, so each of
        // those rows opens the same detail as its counterpart.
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

        ((TextView) (findViewById(R.id.text01))).setText(exerciseTitle1);
        ((TextView) (findViewById(R.id.text02))).setText(exerciseTitle2);
        ((TextView) (findViewById(R.id.text03))).setText(exerciseTitle3);
        ((TextView) (findViewById(R.id.text04))).setText(exerciseTitle4);
        ((TextView) (findViewById(R.id.text05))).setText(exerciseTitle5);
        ((TextView) (findViewById(R.id.text06))).setText(exerciseTitle6);
        ((TextView) (findViewById(R.id.text07))).setText(exerciseTitle7);
        ((TextView) (findViewById(R.id.text08))).setText(exerciseTitle8);
        ((TextView) (findViewById(R.id.text09))).setText(exerciseTitle9);
        ((TextView) (findViewById(R.id.text10))).setText(exerciseTitle10);
        ((TextView) (findViewById(R.id.text11))).setText(exerciseTitle11);
        ((TextView) (findViewById(R.id.text12))).setText(exerciseTitle12);
        ((TextView) (findViewById(R.id.text13))).setText(exerciseTitle13);
        ((TextView) (findViewById(R.id.text14))).setText(exerciseTitle14);
        ((TextView) (findViewById(R.id.text15))).setText(exerciseTitle15);

        // Glide loads each image source into its view and ties the request to this activity's
        // lifecycle, so loads stop when the activity is destroyed.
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

        GifImageView gif13= findViewById(R.id.gif13);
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

        // Row n's container opens the detail screen for entry n of the parallel fields.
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

        // Each row handler sets both flags, so a running countdown stops and onPause does not
        // schedule a restart. After coming back from the detail screen, the countdown stays
        // stopped until continue is tapped.
        layoutEjer01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The extras keys "titulo", "desc", "gif" and "video" are what the detail screen
                // receives; all fifteen handlers use the same four keys.
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new OnClickListener() {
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

        layoutEjer03.setOnClickListener(new OnClickListener() {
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

        layoutEjer04.setOnClickListener(new OnClickListener() {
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

        layoutEjer05.setOnClickListener(new OnClickListener() {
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

        layoutEjer06.setOnClickListener(new OnClickListener() {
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

        layoutEjer07.setOnClickListener(new OnClickListener() {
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

        layoutEjer08.setOnClickListener(new OnClickListener() {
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

        layoutEjer09.setOnClickListener(new OnClickListener() {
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

        layoutEjer10.setOnClickListener(new OnClickListener() {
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

        layoutEjer11.setOnClickListener(new OnClickListener() {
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

        layoutEjer12.setOnClickListener(new OnClickListener() {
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

        layoutEjer13.setOnClickListener(new OnClickListener() {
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

        layoutEjer14.setOnClickListener(new OnClickListener() {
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

        layoutEjer15.setOnClickListener(new OnClickListener() {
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

        // The 180-degree rotation mirrors the bar, so as progress falls its filled part shrinks
        // from the opposite side to the default.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears statusText.
        statusText.setText(R.string.start);

        // Must exist before continue or pause can be tapped, since both handlers call speak on it.
        speech = new SpeechHelper();
        speech.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through the same back handling, so it also sets leaving
                // and opens the warm-up list.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog does not touch paused or leaving, so a running countdown keeps
                // going while it is open.
                new MenuDialog(WaEnt04.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set, but because onPause then sees paused, returning from
                // settings does not restart the countdown automatically.
                paused = true;

                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are registered but before onCreate returns, so it is set
        // before any handler or timer can read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a running countdown at its next tick while the dialog is open.
                paused = true;

                new InfoDialog(WaEnt04.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping while a countdown is running cancels it and starts over from the current
                // remainingMillis, not from ten seconds.
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause notice comes first; the timer itself stops at its next tick,
                // within about 100 ms.
                if (preferences.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    speech.speak(speak);
                }

                // remainingMillis is left at its last ticked value, so tapping continue resumes
                // from there.
                paused = true;
            }
        });

        onNewIntent(getIntent());
    }
}
