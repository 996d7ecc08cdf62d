/*
 * Shows one day of a stretching plan: a list of fifteen exercises, each with a name, an animated
 * image and a fixed 20-second length, plus a 10-second lead-in countdown. When the lead-in ends,
 * it opens ActFrags and closes this task's stack. onCreate writes the day's data into public
 * static fields and binds them to the views. The continue button calls startCountdown. The pause,
 * info, settings and row buttons set the paused or leaving flags, which the running timer checks
 * on every tick. onPause and onResume carry the time left across the screen being hidden, using
 * remainingMillis and resumeCountdown.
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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia19 extends AppCompatActivity {

    /**
     * Read for the "voz" and "pito" keys, always with a default of true, so voice and beep are
     * both on until the user turns them off in settings.
     */
    private SharedPreferences prefs;

    /**
     * The static fields are written in onCreate and read by InfoDialog. Being static, they hold
     * whatever the last created Dia19 wrote, and any class can read them without an instance.
     */
    public static int dayRes;
    public static int titleRes;
    public static int descriptionRes;
    public static int coachRes;
    public static int plansRes;
    public static int imageRes;
    public static String dayNumber;
    /**
     * Kept as strings because they only reach the screen through setText: "20" goes into every
     * secs row, and the rest time "15" appears only in the info dialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    /**
     * Slots 01 to 15 line up with the layout ids textNN, gifNN and layoutEjerNN. Each row shows
     * its slot's title and gif and sends all four values when tapped.
     */
    public static String title01;
    public static String desc01;
    public static String gif01;
    public static String video01;
    public static String title02;
    public static String desc02;
    public static String gif02;
    public static String video02;
    public static String title03;
    public static String desc03;
    public static String gif03;
    public static String video03;
    public static String title04;
    public static String desc04;
    public static String gif04;
    public static String video04;
    public static String title05;
    public static String desc05;
    public static String gif05;
    public static String video05;
    public static String title06;
    public static String desc06;
    public static String gif06;
    public static String video06;
    public static String title07;
    public static String desc07;
    public static String gif07;
    public static String video07;
    public static String title08;
    public static String desc08;
    public static String gif08;
    public static String video08;
    public static String title09;
    public static String desc09;
    public static String gif09;
    public static String video09;
    public static String title10;
    public static String desc10;
    public static String gif10;
    public static String video10;
    public static String title11;
    public static String desc11;
    public static String gif11;
    public static String video11;
    public static String title12;
    public static String desc12;
    public static String gif12;
    public static String video12;
    public static String title13;
    public static String desc13;
    public static String gif13;
    public static String video13;
    public static String title14;
    public static String desc14;
    public static String gif14;
    public static String video14;
    public static String title15;
    public static String desc15;
    public static String gif15;
    public static String video15;

    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    private TextView timerView;
    private TextView startLabel;
    /**
     * Set by the pause, info, settings and row handlers; cleared only in startCountdown. While
     * true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Decided in onPause and used once in onResume, so only a countdown that was running when the
     * screen was hidden starts again by itself.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and row clicks. Besides stopping the timer, it keeps onFinish from beeping,
     * speaking or opening ActFrags after the user has left.
     */
    private boolean leaving = false;
    /**
     * The lead-in starts at 10 s and is overwritten on every tick, so each new timer starts from
     * the time the last one reached rather than from 10 s.
     */
    private long remainingMillis = 10000;

    /**
     * Shared by the continue button and onResume. Both flags are cleared here, which is the only
     * place paused goes back to false.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // A new timer is built on every start, resuming from remainingMillis; the 100 ms tick
        // interval lets the progress bar move in tenths of a second. The old timer is cancelled
        // first, so pressing continue twice without pausing still runs one timer.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A pause or leave that lands after the final tick still cancels the jump to
                // ActFrags, because onFinish can run after the flag is set.
                if (paused || leaving) {
                    return;
                }
                // Alerta sonora
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                // VOZ: repite el nombre del ejercicio del video 1
                if (prefs.getBoolean("voz", true)) {
                    // The lead-in announces the first row's name, since slot 01 is the exercise
                    // that follows.
                    String toSay = title01;
                    speechHelper.speak(toSay);
                }

                // The progress bar is emptied before the screen changes.
                progressBar.setProgress(0);
                Intent i = new Intent(Dia19.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so pressing back in ActFrags does not return to this list.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and row buttons never cancel the timer themselves; the cancel happens
                // here, at most 100 ms later. remainingMillis keeps the previous tick's value:
                // after a tick at 6500 and a pause, the next tick returns before storing, so a
                // resume starts at 6500.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Integer division truncates: 9950 ms shows "9" and 950 ms shows "0", so the last
                // second on screen reads zero.
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start label that onCreate set, once the countdown is running.
                startLabel.setText("");
                // The value falls from 100 at 10000 ms to 0, one step per 100 ms tick; 4300 ms
                // gives 43.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        // Avisar de preparación SOLO al iniciar o reanudar
        if (prefs.getBoolean("voz", true)) {
            String toSay = getResources().getString(R.string.start2);
            speechHelper.speak(toSay);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish, so a running timer cancels on its next tick and its onFinish cannot
        // open ActFrags over the plan screen.
        leaving = true;
        finish();
        // Back always leads to Plan4Est instead of whatever screen came before this one.
        startActivity(new Intent(this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelled in every case, so no timer runs in the background; remainingMillis keeps the
        // time for a later restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so the next onPause decides again from the
        // current state.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // dayNumber is a plain string shown in the header and in the info dialog; dayRes is only
        // stored here.
        dayNumber = "19";
        dayRes = R.string.dia19;

        // These resource ids feed both the header views below and InfoDialog, which reads them
        // again when opened.
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        plansRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Every one of the fifteen secs rows shows the same exerciseSeconds value; no row has its
        // own length.
        exerciseSeconds = "20";
        restSeconds = "15";

        // Each slot takes its title and description from string resources, its image from
        // ExerciseImages and its video value from EncodedKeys. All four are passed to DetailActCls
        // unchanged.
        title01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = ExerciseImages.exerciseImage06;
        video01 = EncodedKeys.encLowerV;

        title02 = getResources().getString(R.string.est_72);
        desc02 = getResources().getString(R.string.Desc_est_72);
        gif02 = ExerciseImages.exerciseImage72;
        video02 = EncodedKeys.encUpperJ0;


        title03 = getResources().getString(R.string.est_71);
        desc03 = getResources().getString(R.string.Desc_est_71);
        gif03 = ExerciseImages.exerciseImage71;
        video03 = EncodedKeys.encUpperI0;

        title04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = ExerciseImages.exerciseImage70;
        video04 = EncodedKeys.encUpperH0;


        title05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = ExerciseImages.exerciseImage63;
        video05 = EncodedKeys.encUpperA0;


        title06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = ExerciseImages.exerciseImage52;
        video06 = EncodedKeys.encLowerP0;


        title07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = ExerciseImages.exerciseImage32;
        video07 = EncodedKeys.encUpperV;

        title08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = ExerciseImages.exerciseImage30;
        video08 = EncodedKeys.encUpperT;

        title09 = getResources().getString(R.string.est_29);
        desc09 = getResources().getString(R.string.Desc_est_29);
        gif09 = ExerciseImages.exerciseImage29;
        video09 = EncodedKeys.encUpperS;

        title10 = getResources().getString(R.string.est_28);
        desc10 = getResources().getString(R.string.Desc_est_28);
        gif10 = ExerciseImages.exerciseImage28;
        video10 = EncodedKeys.encUpperR;

        title11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = ExerciseImages.exerciseImage27;
        video11 = EncodedKeys.encUpperQ;

        title12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = ExerciseImages.exerciseImage26;
        video12 = EncodedKeys.encUpperP;

        title13 = getResources().getString(R.string.est_22);
        desc13 = getResources().getString(R.string.Desc_est_22);
        gif13 = ExerciseImages.exerciseImage22;
        video13 = EncodedKeys.encUpperL;

        title14 = getResources().getString(R.string.est_09);
        desc14 = getResources().getString(R.string.Desc_est_09);
        gif14 = ExerciseImages.exerciseImage09;
        video14 = EncodedKeys.encLowerY;

        title15 = getResources().getString(R.string.est_08);
        desc15 = getResources().getString(R.string.Desc_est_08);
        gif15 = ExerciseImages.exerciseImage08;
        video15 = EncodedKeys.encLowerX;

        ((TextView) findViewById(R.id.text01)).setText(title01);
        ((TextView) findViewById(R.id.text02)).setText(title02);
        ((TextView) findViewById(R.id.text03)).setText(title03);
        ((TextView) findViewById(R.id.text04)).setText(title04);
        ((TextView) findViewById(R.id.text05)).setText(title05);
        ((TextView) findViewById(R.id.text06)).setText(title06);
        ((TextView) findViewById(R.id.text07)).setText(title07);
        ((TextView) findViewById(R.id.text08)).setText(title08);
        ((TextView) findViewById(R.id.text09)).setText(title09);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);

        // Glide loads each gif value into its GifImageView and ties the request to this activity's
        // lifecycle.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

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

        // The row layouts are declared final so the anonymous listeners below can capture them.
        final LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Setting both flags stops the countdown at the next tick, blocks onFinish, and makes
        // onPause skip the auto-resume. On return, the user must press continue, which resumes
        // from remainingMillis. The extras use the keys "titulo", "desc", "gif" and "video".
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title01);
                mainIntent.putExtra("desc", desc01);
                mainIntent.putExtra("gif", gif01);
                mainIntent.putExtra("video", video01);
                startActivity(mainIntent);
            }
        });
        // Rows 02 to 15 repeat the first row's handler, each sending its own slot's four values.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title02);
                mainIntent.putExtra("desc", desc02);
                mainIntent.putExtra("gif", gif02);
                mainIntent.putExtra("video", video02);
                startActivity(mainIntent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title03);
                mainIntent.putExtra("desc", desc03);
                mainIntent.putExtra("gif", gif03);
                mainIntent.putExtra("video", video03);
                startActivity(mainIntent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title04);
                mainIntent.putExtra("desc", desc04);
                mainIntent.putExtra("gif", gif04);
                mainIntent.putExtra("video", video04);
                startActivity(mainIntent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title05);
                mainIntent.putExtra("desc", desc05);
                mainIntent.putExtra("gif", gif05);
                mainIntent.putExtra("video", video05);
                startActivity(mainIntent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title06);
                mainIntent.putExtra("desc", desc06);
                mainIntent.putExtra("gif", gif06);
                mainIntent.putExtra("video", video06);
                startActivity(mainIntent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title07);
                mainIntent.putExtra("desc", desc07);
                mainIntent.putExtra("gif", gif07);
                mainIntent.putExtra("video", video07);
                startActivity(mainIntent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title08);
                mainIntent.putExtra("desc", desc08);
                mainIntent.putExtra("gif", gif08);
                mainIntent.putExtra("video", video08);
                startActivity(mainIntent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title09);
                mainIntent.putExtra("desc", desc09);
                mainIntent.putExtra("gif", gif09);
                mainIntent.putExtra("video", video09);
                startActivity(mainIntent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title10);
                mainIntent.putExtra("desc", desc10);
                mainIntent.putExtra("gif", gif10);
                mainIntent.putExtra("video", video10);
                startActivity(mainIntent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title11);
                mainIntent.putExtra("desc", desc11);
                mainIntent.putExtra("gif", gif11);
                mainIntent.putExtra("video", video11);
                startActivity(mainIntent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title12);
                mainIntent.putExtra("desc", desc12);
                mainIntent.putExtra("gif", gif12);
                mainIntent.putExtra("video", video12);
                startActivity(mainIntent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title13);
                mainIntent.putExtra("desc", desc13);
                mainIntent.putExtra("gif", gif13);
                mainIntent.putExtra("video", video13);
                startActivity(mainIntent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title14);
                mainIntent.putExtra("desc", desc14);
                mainIntent.putExtra("gif", gif14);
                mainIntent.putExtra("video", video14);
                startActivity(mainIntent);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent mainIntent = new Intent(getApplicationContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title15);
                mainIntent.putExtra("desc", desc15);
                mainIntent.putExtra("gif", gif15);
                mainIntent.putExtra("video", video15);
                startActivity(mainIntent);
            }
        });

        // progressBar, timerView and startLabel are only assigned here, after the row listeners.
        // That is enough because no timer exists until a button is pressed.
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the filled part shrink toward the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        startLabel = findViewById(R.id.timer2);
        startLabel.setText(R.string.start);

        speechHelper = new SpeechHelper();
        // The speech helper is set up here, before any handler or timer callback can call speak.
        speechHelper.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so both paths set leaving and open Plan4Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog does not touch paused or leaving, so a running countdown keeps
                // going behind it.
                new MenuDialog(Dia19.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, not leaving. onPause then sees paused and plans no resume,
                // so after settings the user presses continue to go on.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned late in onCreate but still before any click, tick or onResume can read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info sheet stops the countdown at its next tick, and closing the
                // sheet does not restart it.
                paused = true;
                new InfoDialog(Dia19.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing continue while a timer runs builds a new one from remainingMillis and
                // repeats the spoken start line.
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VOZ: Pausa
                if (prefs.getBoolean("voz", true)) {
                    String toSay = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(toSay);
                }
                // The flag only takes effect at the next onTick. The spoken pause plays even when
                // no countdown is running.
                paused = true;
            }
        });

        // The launch intent is passed to onNewIntent once the screen is built.
        onNewIntent(getIntent());
    }

    /**
     * An inner class, so it can read the activity's static day fields. Constructing it builds and
     * shows the sheet, and callers keep no reference.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable lets the back key dismiss the sheet as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, content height and bottom gravity make the sheet sit along the bottom
            // edge, with the animation from the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // One variable is reused for each label. The string fields go through
            // setText(CharSequence) and the resource ids through setText(int).
            TextView textView;
            textView = dialog.findViewById(R.id.textDia);
            textView.setText(dayNumber);
            textView = dialog.findViewById(R.id.textPlanes);
            textView.setText(plansRes);
            textView = dialog.findViewById(R.id.textRutina);
            textView.setText(titleRes);
            textView = dialog.findViewById(R.id.textDesc);
            textView.setText(descriptionRes);
            textView = dialog.findViewById(R.id.textTimeEx);
            textView.setText(exerciseSeconds);
            textView = dialog.findViewById(R.id.textTimeRest);
            textView.setText(restSeconds);
            textView = dialog.findViewById(R.id.textCoach);
            textView.setText(coachRes);

            Button okButton = dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the sheet. paused stays true until continue is
                    // pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
