/*
 * Lists a day's routine of fifteen exercises, each row showing a title, an animated image and a
 * duration. It also runs a ten-second countdown; when that reaches zero, it plays an alert, speaks
 * the first exercise's title, opens ActFrags and calls finishAffinity. onCreate first writes the
 * day's data into public static fields, then fills the views and wires the buttons from those
 * fields. Continue calls startTimer, and each tick stores the time left in remainingTimeMs, so a
 * later start resumes rather than restarts. The paused and leaving flags are the shared stop
 * signal: every tick checks them and cancels itself, onFinish checks them before navigating, and
 * onPause uses them to decide whether onResume restarts the countdown.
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

/**
 * One instance owns the countdown and its flags, while the static fields below outlive it and are
 * rewritten by each onCreate.
 */
public class Dia12 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate; speak is reached only from clicks and timer callbacks,
     * which all come after that.
     */
    private SpeechHelper voice = null;
    /**
     * Holds the boolean keys pito and voz, both read fresh at each use, so a changed value applies
     * from the next check.
     */
    private SharedPreferences prefs;
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView timerLabel;
    /**
     * Set by Pause, Edit, Info and the exercise rows; only startTimer clears it. It takes effect
     * at the next tick, not at once.
     */
    private boolean paused = false;
    /**
     * Null until the first Continue press; startTimer always builds a new timer and never reuses a
     * cancelled one.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was actually running, then consumed and cleared by
     * onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by going back or by opening an exercise; it keeps onFinish from opening ActFrags after
     * the user has moved on, and keeps onPause from scheduling a resume.
     */
    private boolean leaving = false;
    /**
     * Milliseconds still to count, starting at 10000 (ten seconds). Every tick overwrites it and
     * no code here resets it, so after a pause at 6400 ms the next Continue counts down from 6400.
     */
    private long remainingTimeMs = 10000;

    /**
     * Public static, so the values outlive this activity and are reachable from other classes
     * without an instance; each onCreate overwrites them with this day's set. Slot n of every
     * group belongs to row n of the list.
     */
    public static String
            exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5,
            exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10,
            exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15,
            exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5,
            exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10,
            exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15,
            exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5,
            exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10,
            exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15,
            exerciseSeconds, dayNumber, exerciseVideo1, exerciseVideo2, exerciseVideo3,
            exerciseVideo4, exerciseVideo5, exerciseVideo6, exerciseVideo7, exerciseVideo8,
            exerciseVideo9, exerciseVideo10, exerciseVideo11, exerciseVideo12, exerciseVideo13,
            exerciseVideo14, exerciseVideo15, restSeconds;

    /**
     * Android resource ids rather than text; setText and setImageResource resolve them when the
     * views and the info dialog are filled.
     */
    public static int headerImageRes, coachNameRes, routineNameRes, routineDescRes, dayTitleRes, planLabelRes;

    // Countdown before the exercise session starts
    private void startTimer() {
        // Both flags are cleared so that a Continue press after a pause, or after coming back from
        // the detail screen, can run again. Each press starts a new timer and cancels any timer
        // still running, so pressing twice leaves only one running.
        paused = false;
        leaving = false;
        // Cancelling matters because the old timer's callbacks read the flags just cleared, so
        // they would no longer stop it by themselves.
        if (timer != null) {
            timer.cancel();
        }
        // The length comes from remainingTimeMs rather than a constant, so a resumed countdown
        // continues where the last tick left it.
        timer = new TickCountdownTimer(remainingTimeMs, 100) {
            @Override public void onTick(long millisUntilFinished) {
                // The buttons only set flags; the stop lands here, and remainingTimeMs keeps the
                // value from the previous tick.
                if (paused || leaving) {
                    this.cancel();
                    return;
                }
                // Integer division truncates: 7350 ms shows "7", and anything under 1000 ms shows
                // "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Blanks the start prompt set in onCreate once counting is under way.
                timerLabel.setText("");
                // One progress unit per 100 ms, so 10000 ms maps to 100 and 7350 ms to 73.
                progressBar.setProgress((int) (millisUntilFinished / 100));
                // Stored after the views are updated so a stop at any later tick resumes from this
                // value.
                remainingTimeMs = millisUntilFinished;
            }
            @Override public void onFinish() {
                // A countdown that ends after the user paused or left does nothing: no sound, no
                // speech, no screen change.
                if (paused || leaving) {
                    return;
                }
                // Both switches count as on when the key has never been stored.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getApplicationContext());
                // Announces slot 1's title, the first row of the list.
                if (prefs.getBoolean("voz", true)) voice.speak(exerciseTitle1);
                // Empties the bar explicitly, since the last tick may have left a value above
                // zero.
                progressBar.setProgress(0);
                // The intent carries no extras; nothing of the day is passed in it.
                Intent intent = new Intent(Dia12.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActFrags instant.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from ActFrags does not return here.
                finishAffinity();
            }
        };
        timer.start();
        // The start prompt is spoken after every start(), whether the countdown is fresh or
        // resumed, including a resume from onResume.
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            voice.speak(start);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so any pending tick cancels itself and onFinish cannot open ActFrags
        // after the user has gone back.
        leaving = true;
        finish();
        // Replaces the default back handling: Plan2Est is started explicitly instead of returning
        // to whatever screen lies below.
        startActivity(new Intent(Dia12.this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            // Cancelled outright so that no tick or finish callback arrives while the screen is
            // hidden.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is consumed once; startTimer then resumes from remainingTimeMs and clears both
        // stop flags.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // View for TextViews and GifImageViews
        // ---------------------------------------
        // region view
        dayNumber = "12";
        dayTitleRes = R.string.dia12;
        routineNameRes = R.string.espacio;
        coachNameRes = R.string.est_reliefPain;
        routineDescRes = R.string.Desc_estiramientoa;
        planLabelRes = R.string.est_plans_02;
        // The header image is a drawable id, shown on this screen but not in the info dialog.
        headerImageRes = R.drawable.est_plans_02;
        ((ImageView)findViewById(R.id.image)).setImageResource(headerImageRes);
        ((TextView)findViewById(R.id.titulo)).setText(routineNameRes);
        ((TextView)findViewById(R.id.desc)).setText(routineDescRes);
        ((TextView)findViewById(R.id.textDia)).setText(dayNumber);
        // Kept as strings because they are only shown as text, in every row's secs view and in the
        // info dialog; no arithmetic uses them here.
        exerciseSeconds = "30"; // Segundos de ejercicio
        restSeconds = "15"; // Segundos de descanso

        // Slot numbers and resource suffixes differ: slot 1 uses the 65 resources, slot 2 uses 66,
        // slots 3 to 13 use 02 to 12, and slots 14 and 15 use 14 and 15. A slot's four values must
        // stay together, since a row passes all four to the detail screen.
        exerciseTitle1 = getResources().getString(R.string.est_65); // Title
        exerciseDesc1 = getResources().getString(R.string.Desc_est_65); // Description
        exerciseGif1 = ExerciseImages.exerciseImage65; // Gif
        // Video values are taken from EncodedKeys as they stand and only passed on in intents;
        // nothing here decodes them.
        exerciseVideo1 = EncodedKeys.encUpperC0; // Video

        exerciseTitle2 = getResources().getString(R.string.est_66);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_66);
        exerciseGif2 = ExerciseImages.exerciseImage66;
        exerciseVideo2 = EncodedKeys.encUpperD0;

        exerciseTitle3 = getResources().getString(R.string.est_02);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_02);
        exerciseGif3 = ExerciseImages.exerciseImage02;
        exerciseVideo3 = EncodedKeys.encLowerR;

        exerciseTitle4 = getResources().getString(R.string.est_03);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_03);
        exerciseGif4 = ExerciseImages.exerciseImage03;
        exerciseVideo4 = EncodedKeys.encLowerS;

        exerciseTitle5 = getResources().getString(R.string.est_04);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_04);
        exerciseGif5 = ExerciseImages.exerciseImage04;
        exerciseVideo5 = EncodedKeys.encLowerT;

        exerciseTitle6 = getResources().getString(R.string.est_05);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_05);
        exerciseGif6 = ExerciseImages.exerciseImage05;
        exerciseVideo6 = EncodedKeys.encLowerU;

        exerciseTitle7 = getResources().getString(R.string.est_06);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_06);
        exerciseGif7 = ExerciseImages.exerciseImage06;
        exerciseVideo7 = EncodedKeys.encLowerV;

        exerciseTitle8 = getResources().getString(R.string.est_07);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_07);
        exerciseGif8 = ExerciseImages.exerciseImage07;
        exerciseVideo8 = EncodedKeys.encLowerW;

        exerciseTitle9 = getResources().getString(R.string.est_08);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_08);
        exerciseGif9 = ExerciseImages.exerciseImage08;
        exerciseVideo9 = EncodedKeys.encLowerX;

        exerciseTitle10 = getResources().getString(R.string.est_09);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_09);
        exerciseGif10 = ExerciseImages.exerciseImage09;
        exerciseVideo10 = EncodedKeys.encLowerY;

        exerciseTitle11 = getResources().getString(R.string.est_10);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_10);
        exerciseGif11 = ExerciseImages.exerciseImage10;
        exerciseVideo11 = EncodedKeys.encLowerZ;

        exerciseTitle12 = getResources().getString(R.string.est_11);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_11);
        exerciseGif12 = ExerciseImages.exerciseImage11;
        exerciseVideo12 = EncodedKeys.encUpperA;

        exerciseTitle13 = getResources().getString(R.string.est_12);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_12);
        exerciseGif13 = ExerciseImages.exerciseImage12;
        exerciseVideo13 = EncodedKeys.encUpperB;

        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        exerciseGif14 = ExerciseImages.exerciseImage14;
        exerciseVideo14 = EncodedKeys.encUpperD;

        exerciseTitle15 = getResources().getString(R.string.est_15);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_15);
        exerciseGif15 = ExerciseImages.exerciseImage15;
        exerciseVideo15 = EncodedKeys.encUpperE;
//endregion

        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle1);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle2);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle3);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle4);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle5);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle6);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle7);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle8);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle9);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        // Glide.with(this) ties each load to this activity's lifecycle, and loading is
        // asynchronous, so images can appear after the rest of the screen.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifImageView15);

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

        // The whole row layout is the click target, not just its title.
        LinearLayout buttonEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout buttonEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout buttonEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout buttonEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout buttonEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout buttonEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout buttonEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout buttonEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout buttonEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout buttonEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout buttonEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout buttonEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout buttonEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout buttonEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout buttonEjer15 = findViewById(R.id.layoutEjer15);

        // Setting both flags stops the countdown at its next tick, and because paused is set,
        // onPause schedules no resume. After returning, the user presses Continue, which resumes
        // from remainingTimeMs.
        buttonEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The four values travel under the keys titulo, desc, gif and video, and every row
                // uses these same keys.
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        // Same as row 1 but with slot 2's values; each of the fifteen rows differs only in its
        // slot number.
        buttonEjer02.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer03.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer04.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer05.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer06.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer07.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer08.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer09.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer10.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer11.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer12.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer13.setOnClickListener(new View.OnClickListener() {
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

        buttonEjer14.setOnClickListener(new View.OnClickListener() {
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

        // Last row. Adding a row takes a value in each static group, plus matching text, gif, secs
        // and layout ids and a listener like this one.
        buttonEjer15.setOnClickListener(new View.OnClickListener() {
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

        // Progress bar, flipped
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar, whose value falls from 100 toward 0, empties from the
        // opposite side.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick blanks it.
        timerLabel.setText(R.string.start);

        //region Init Voice Class
        voice = new SpeechHelper();
        // init receives the activity as context before any speak call can happen.
        voice.init(this);
        //endregion

        // View for back button
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through onBackPressed, so it sets leaving and opens Plan2Est exactly
                // as the back key does.
                onBackPressed();
            }
        });

        // View for Menu button
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is built on each press, and unlike Info and Edit it does not set
                // paused.
                new MenuDialog(Dia12.this);
            }
        });

        // View for Edit button
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, not leaving: the countdown stops at its next tick, and when
                // the settings screen covers this one, onPause sees paused and schedules no
                // resume.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The first read happens in callbacks that run after onCreate returns, so assigning prefs
        // here, after the listeners, is still in time.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // View for Info button
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown halts for the dialog, and dismissing it does not restart the
                // countdown.
                paused = true;
                new InfoDialog(Dia12.this);
            }
        });

        // View for Continue button
        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue both starts the first countdown and resumes a stopped one, counting
                // from whatever remainingTimeMs holds.
                startTimer();
            }
        });

        // View for Pause button
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken even when no countdown is running.
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    voice.speak(pauseText);
                }
                // The timer is not cancelled here; its next tick sees the flag and cancels itself,
                // keeping the last stored remainingTimeMs.
                paused = true;
            }
        });

        // Hands the launch intent to onNewIntent once, as the last step of setup.
        onNewIntent(getIntent());
    }

    // Dialog for info
    public class InfoDialog {
        /**
         * The constructor does all the work: each construction builds a full-width dialog anchored
         * to the bottom, fills it from the static fields written in onCreate, and shows it.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Besides the OK button, the back key also dismisses it.
            dialog.setCancelable(true);
            // A transparent window background, so only the layout's own drawing shows, without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width, with height sized to the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The DialogAnimation style supplies the window's enter and exit animations.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planLabelRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineNameRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(routineDescRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachNameRes);

            ((Button) dialog.findViewById(R.id.buttonOk))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Only closes the dialog; paused stays set, so the countdown waits for
                            // Continue.
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }
}
//endregion
