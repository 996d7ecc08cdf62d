/*
 * Shows day eight of the first stretching plan. onCreate fills the public static title,
 * description, image and video fields with fifteen exercises, puts them into the list rows, and
 * sets each row to open DetailActCls with that exercise's extras. The continue button starts a
 * ten-second lead-in countdown through startCountdown, which updates the number, the status text
 * and the progress bar. When the countdown ends it may beep and speak the first title, then opens
 * ActFrags and closes this task's activities. The paused and finished flags are shared by the
 * timer callbacks, the buttons and the lifecycle methods; they decide whether a running timer
 * stops, whether onFinish navigates, and whether onResume restarts from remainingMillis.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity for one plan day. All exercise data lives in static fields, so it is filled only when
 * onCreate runs.
 */
public class Dia08 extends AppCompatActivity {

    /**
     * Stays null until onCreate creates and initialises it. startCountdown, onFinish and the pause
     * button speak through it, but only while the "voz" preference is true, which is also its
     * default.
     */
    private SpeechHelper voice = null;
    /**
     * Set by the pause, edit and info buttons and by every row tap, and cleared only by
     * startCountdown. While it is true, the next tick cancels the running timer.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Written in onPause and consumed once in onResume. It is true only if a countdown was
     * actually running when the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by row taps and by back. It stops ticking like paused does, and it also makes a pending
     * onFinish return without beeping, speaking or navigating.
     */
    private boolean finished = false;
    private TextView timerView;
    private TextView statusView;
    private ProgressBar progressBar;
    /**
     * Time left in the lead-in, starting at 10000 ms, which is ten seconds. Every tick stores its
     * value, so pausing at about 6300 ms and tapping continue restarts a timer of about 6300 ms
     * rather than 10000. Nothing shown resets it.
     */
    private long remainingMillis = 10000L;
    /**
     * Assigned in onCreate. startCountdown, onFinish and the pause button read it.
     */
    private SharedPreferences prefs;

    /**
     * Numbered 01 to 15, one set per exercise row, and written in onCreate. Because they are
     * static, any class can read them, and they keep the values written by the most recent
     * onCreate of this class even after this activity is gone.
     */
    public static String title01,title02,title03,title04,title05,title06,title07,title08,title09,title10,title11,title12,title13,title14,title15,desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15,gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15,video01,video02,
            video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15,exerciseSeconds,restSeconds,dayNumber;

    /**
     * Resource IDs, not text. They go through the resource overloads setImageResource and
     * setText(int), so each must name an existing resource of the matching type.
     */
    public static int imageResId,routineNameResId,descriptionResId,coachResId,dayTitleResId,plansResId;


    /**
     * Starts or resumes the ten-second countdown from remainingMillis. Both flags are cleared
     * first, so any earlier pause or detail-screen visit no longer stops the new timer. Each tap
     * on the continue button cancels the timer started before it, so only one timer runs at a
     * time and only that one can fire onFinish.
     */
    private void startCountdown() {
        paused = false;
        finished = false;

        if (timer != null) {
            timer.cancel();
        }
        // A 100 ms interval gives roughly ten ticks per second, so the bar moves in 100 ms steps
        // and a pause takes effect within one interval.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop the countdown once it was paused or the screen was left
                if (paused || finished) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 7350 ms shows "7" and 999 ms shows "0".
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start prompt that onCreate put in the status view.
                statusView.setText("");

                // One progress unit per 100 ms left: 10000 ms gives 100 and 7350 ms gives 73.
                int progress = (int) (millisUntilFinished / 100);

                progressBar.setProgress(progress);

               // Saved so that a pause or onPause followed by startCountdown resumes from here. A
               // tick that cancels because of a flag returns before this line, so the value from
               // the previous tick is kept.
               remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
              // onFinish can still arrive after a flag was set following the last tick. Returning
              // here keeps a paused or left screen from beeping or opening ActFrags.
              if (paused || finished) {
                  return;
              }
              // Alert sound is governed by the "pito" preference, which defaults to on.
              if (prefs.getBoolean("pito",true)){
                  AlertSound.playAlert(getApplicationContext());
               }

              if (prefs.getBoolean("voz", true)) {
                  // Announces the name of the first exercise in the list, title01, before the next
                  // screen opens.
                  String toSpeak = title01;
                  voice.speak(toSpeak);
              }

                // The last tick can leave a small value, such as 1 at 150 ms, so the bar is
                // cleared explicitly.
                progressBar.setProgress(0);


                Intent intent = new Intent(Dia08.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations turns off the transition between the two screens.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones beneath it in the task, so back
                // from ActFrags does not land here or on Plan1Est.
                finishAffinity();

            }
        };
        timer.start();

        // Spoken on every call, including the automatic restart from onResume, so returning to the
        // app repeats this prompt.
        if (prefs.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.start2);
                    voice.speak(toSpeak);
                }
    }


    @Override
    public void onBackPressed() {
        // Setting finished first means a countdown still due cannot open ActFrags after the user
        // has left. The user is sent to Plan1Est explicitly instead of to whatever screen is below
        // in the task.
        finished = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !finished;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume without a new onPause does
        // not start a second countdown. If continue was never tapped, timer was null in onPause
        // and nothing restarts.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait. A rotation would recreate the activity and start a new
        // timer state, losing the time left.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // dayNumber is a plain string shown through setText(CharSequence), while the fields below
        // it are resource IDs.
        dayNumber = "8";
        dayTitleResId = R.string.dia8;
        routineNameResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientoa;
        plansResId = R.string.est_plans_01;
        imageResId = R.drawable.est_plans_01;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineNameResId);
        ((TextView) findViewById(R.id.desc)).setText(descriptionResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // exerciseSeconds fills each row's seconds label. restSeconds appears only in the info
        // dialog.
        exerciseSeconds = "30";
        restSeconds = "15";
        title01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = ExerciseImages.exerciseImage06;
        // The video value is passed on unchanged as the "video" extra when the row is tapped.
        video01 = EncodedKeys.encLowerV;

        title02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = ExerciseImages.exerciseImage26;
        video02 = EncodedKeys.encUpperP;
        title03 = getResources().getString(R.string.est_27);
        desc03 = getResources().getString(R.string.Desc_est_27);
        gif03 = ExerciseImages.exerciseImage27;
        video03 = EncodedKeys.encUpperQ;
        title04 = getResources().getString(R.string.est_31);
        desc04 = getResources().getString(R.string.Desc_est_31);
        gif04 = ExerciseImages.exerciseImage31;
        video04 = EncodedKeys.encUpperU;
        title05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = ExerciseImages.exerciseImage32;
        video05 = EncodedKeys.encUpperV;

        title06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = ExerciseImages.exerciseImage39;
        video06 = EncodedKeys.encLowerC0;
        title07 = getResources().getString(R.string.est_45);
        desc07 = getResources().getString(R.string.Desc_est_45);
        gif07 = ExerciseImages.exerciseImage45;
        video07 = EncodedKeys.encLowerI0;
        title08 = getResources().getString(R.string.est_46);
        desc08 = getResources().getString(R.string.Desc_est_46);
        gif08 = ExerciseImages.exerciseImage46;
        video08 = EncodedKeys.encLowerJ0;
        title09 = getResources().getString(R.string.est_58);
        desc09 = getResources().getString(R.string.Desc_est_58);
        gif09 = ExerciseImages.exerciseImage58;
        video09 = EncodedKeys.encLowerV0;
        title10 = getResources().getString(R.string.est_64);
        desc10 = getResources().getString(R.string.Desc_est_64);
        gif10 = ExerciseImages.exerciseImage64;
        video10 = EncodedKeys.encUpperB0;

        // Entries 11 to 15 use the same string resources, images and video values as entries 1 to
        // 5. The list therefore shows fifteen rows built from ten distinct exercises, in this
        // order.
        title11 = getResources().getString(R.string.est_06);
        desc11 = getResources().getString(R.string.Desc_est_06);
        gif11 = ExerciseImages.exerciseImage06;
        video11 = EncodedKeys.encLowerV;

        title12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = ExerciseImages.exerciseImage26;
        video12 = EncodedKeys.encUpperP;
        title13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = ExerciseImages.exerciseImage27;
        video13 = EncodedKeys.encUpperQ;
        title14 = getResources().getString(R.string.est_31);
        desc14 = getResources().getString(R.string.Desc_est_31);
        gif14 = ExerciseImages.exerciseImage31;
        video14 = EncodedKeys.encUpperU;
        title15 = getResources().getString(R.string.est_32);
        desc15 = getResources().getString(R.string.Desc_est_32);
        gif15 = ExerciseImages.exerciseImage32;
        video15 = EncodedKeys.encUpperV;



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

        // Glide.with(this) ties each image request to this activity's lifecycle.
        GifImageView g01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(g01);
        GifImageView g02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(g02);
        GifImageView g03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(g03);
        GifImageView g04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(g04);
        GifImageView g05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(g05);
        GifImageView g06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(g06);
        GifImageView g07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(g07);
        GifImageView g08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(g08);
        GifImageView g09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(g09);
        GifImageView g10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(g10);
        GifImageView g11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(g11);
        GifImageView g12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(g12);
        GifImageView g13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(g13);
        GifImageView g14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(g14);
        GifImageView g15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(g15);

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

        LinearLayout ejer_01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer_02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer_03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer_04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer_05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer_06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer_07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer_08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer_09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer_10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer_11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer_12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer_13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer_14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer_15 = findViewById(R.id.layoutEjer15);


        // A row tap sets both flags, so a running countdown cancels on its next tick. Because
        // paused is already true when onPause runs, returning from the detail screen does not
        // restart it; the user must tap continue, which resumes from remainingMillis.
        ejer_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                // The detail screen receives the four extras "titulo", "desc", "gif" and "video"
                // for the tapped row.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        ejer_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        ejer_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        ejer_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        ejer_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        ejer_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        ejer_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        ejer_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        ejer_09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        ejer_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        ejer_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        ejer_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        ejer_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        ejer_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        ejer_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The bar is rotated 180 degrees, so it is drawn mirrored while its value drains from high
        // to zero.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerView = findViewById(R.id.timer);
        statusView = findViewById(R.id.timer2);
        // The start prompt stays visible until the first tick clears it.
        statusView.setText(R.string.start);

        // SpeechHelper is initialised with this activity as its context before any speak call can
        // run from a tap.
        voice = new SpeechHelper();
        voice.init(this);

        findViewById(R.id.buttonClose).setOnClickListener(v -> onBackPressed());
        // A MenuDialog is constructed on each tap, and no reference to it is kept here.
        findViewById(R.id.buttonMenu).setOnClickListener(v -> new MenuDialog(Dia08.this));
        findViewById(R.id.buttonEditar).setOnClickListener(v -> {
                // Only paused is set here, which is enough: onPause then computes resumeCountdown
                // as false, so coming back from settings leaves the countdown stopped at
                // remainingMillis.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
        });

        // prefs is assigned after the listeners above are set, but those listeners run only on
        // taps that arrive after onCreate returns, so prefs is set by then.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.buttonInfo).setOnClickListener(view -> {
            // The info dialog does not leave the activity, so onPause is not what stops the timer
            // here; the paused flag alone cancels it at the next tick.
            paused = true;
            new InfoDialog(Dia08.this);
        });


        findViewById(R.id.continuar).setOnClickListener(view -> startCountdown());

        // Pause does not cancel the timer directly. The next onTick sees the flag and cancels, up
        // to 100 ms later. Tapping pause with no countdown running still speaks and only sets the
        // flag, which continue clears.
        findViewById(R.id.pausa).setOnClickListener(view -> {

                if (prefs.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    voice.speak(toSpeak);

                }
                paused = true;

        });

        // onNewIntent is not overridden in this class, so the launch intent is handed to the
        // inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Inner class whose constructor builds and shows the day's summary dialog. Objects of it are
     * created only for that effect. It reads the static fields, so it shows whatever the last
     * onCreate wrote.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Width and height are set after the content, giving full width and a height that
            // wraps the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog is anchored to the bottom of the screen and uses the DialogAnimation
            // style for its window animations.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineNameResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);

            // OK only dismisses the dialog; setCancelable(true) also lets the back key close it.
            // Neither clears paused, so the countdown stays stopped until continue is tapped.
            dialog.findViewById(R.id.buttonOk).setOnClickListener(view -> dialog.dismiss());

            dialog.show();
        }
    }
}
