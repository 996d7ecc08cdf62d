/*
 * Shows one stretching routine of fifteen exercises and runs a ten-second voiced lead-in countdown
 * before the routine starts. onCreate fills public static fields with each exercise's title,
 * description, gif and video, puts them in the list rows, and wires each row to open DetailActCls.
 * Start, Pause, Info, Edit, row taps and Back all steer one shared countdown through two flags,
 * cancelRequested and leaving, which the timer checks on every tick. remainingMillis carries the
 * time left across pauses and lifecycle restarts. When the countdown ends, ActivityFrags is
 * launched and this task's activities are closed.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.PainAct;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * The screen holds one countdown at most: startTimer cancels any earlier timer before storing a
 * new one in timer, and onPause/onResume stop it and restart it around the screen being hidden.
 */
public class PainEnt01 extends AppCompatActivity {

    private TextView timerView, timerSubView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate before any listener that speaks can be clicked, so the
     * click handlers and the timer callbacks may use it without a null check.
     */
    private SpeechHelper speech = null;

    /**
     * Set by Pause, Info, Edit and the exercise rows. A running timer notices it at its next 100
     * ms tick and cancels itself. startTimer clears it again.
     */
    private boolean cancelRequested = false;
    private TickCountdownTimer timer;
    /**
     * Written only by onPause and read once by onResume, so a countdown hidden mid-run restarts by
     * itself, but one stopped on purpose does not.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the user is moving to another screen (row tap or Back). Like cancelRequested it
     * stops the timer, and it also keeps onPause from scheduling a restart.
     */
    private boolean leaving = false;

    /**
     * Time left in the lead-in, in milliseconds. Each tick overwrites it, so a later startTimer
     * continues from the last tick instead of from 10000. For example, pausing at 6432 restarts a
     * 6432 ms countdown.
     */
    private long remainingMillis = 10000;

    /**
     * Exercise and rest durations as display text. They are set in onCreate and shown in every row
     * and in InfoDialog.
     */
    public static String secsEx;
    public static String secsRest;
    /**
     * Resource ids for the routine's image, title, description and coach text, assigned in
     * onCreate. InfoDialog reads them, so it must only be built after onCreate has run.
     */
    public static int imageRes;
    public static int titleRes;
    public static int descRes;
    public static int coachRes;

    /**
     * Building an instance is enough to show it: the constructor creates, fills and shows the
     * dialog, and Info click discards the object right after.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog;
            dialog = new Dialog(context);
            // Removes the title bar and makes the window background transparent, so only the
            // dialog_info layout's own shape is drawn.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // The dialog spans the full screen width, is as tall as its content, sits at the
            // bottom and uses the DialogAnimation style for entering and leaving.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(secsEx);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(secsRest);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog does not restart the countdown, because Info already set
                    // cancelRequested. The user must press Start again.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked, so rotation does not recreate the activity and reset the fields
        // assigned in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These static ids must be set before the views below and before InfoDialog read them.
        imageRes = R.drawable.est_pain_01;
        titleRes = R.string.est_pain_01;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_reliefPain;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);

        // Every exercise row and the info dialog show the same 30 s exercise and 15 s rest values.
        secsEx = "30";
        secsRest = "15";

        //region Ejercicios
        title1 = getResources().getString(R.string.est_37);
        // With the title line just above, each group of four assignments fills one slot N with its
        // description, gif and video. Slot N lines up with the views
        // text0N/gif0N/secs0N/layoutEjer0N wired below and with the extras sent to DetailActCls.
        desc1 = getResources().getString(R.string.Desc_est_37);
        gif1 = ExerciseImages.exerciseImage37;
        video1 = EncodedKeys.encLowerA0;

        title2 = getResources().getString(R.string.est_38);
        desc2 = getResources().getString(R.string.Desc_est_38);
        gif2 = ExerciseImages.exerciseImage38;
        video2 = EncodedKeys.encLowerB0;

        title3 = getResources().getString(R.string.est_40);
        desc3 = getResources().getString(R.string.Desc_est_40);
        gif3 = ExerciseImages.exerciseImage40;
        video3 = EncodedKeys.encLowerD0;

        title4 = getResources().getString(R.string.est_14);
        desc4 = getResources().getString(R.string.Desc_est_14);
        gif4 = ExerciseImages.exerciseImage14;
        video4 = EncodedKeys.encUpperD;

        title5 = getResources().getString(R.string.est_58);
        desc5 = getResources().getString(R.string.Desc_est_58);
        gif5 = ExerciseImages.exerciseImage58;
        video5 = EncodedKeys.encLowerV0;

        title6 = getResources().getString(R.string.est_75);
        desc6 = getResources().getString(R.string.Desc_est_75);
        gif6 = ExerciseImages.exerciseImage75;
        video6 = EncodedKeys.encUpperM0;

        title7 = getResources().getString(R.string.est_03);
        desc7 = getResources().getString(R.string.Desc_est_03);
        gif7 = ExerciseImages.exerciseImage03;
        video7 = EncodedKeys.encLowerS;

        title8 = getResources().getString(R.string.est_04);
        desc8 = getResources().getString(R.string.Desc_est_04);
        gif8 = ExerciseImages.exerciseImage04;
        video8 = EncodedKeys.encLowerT;

        title9 = getResources().getString(R.string.est_05);
        desc9 = getResources().getString(R.string.Desc_est_05);
        gif9 = ExerciseImages.exerciseImage05;
        video9 = EncodedKeys.encLowerU;

        title10 = getResources().getString(R.string.est_77);
        desc10 = getResources().getString(R.string.Desc_est_77);
        gif10 = ExerciseImages.exerciseImage77;
        video10 = EncodedKeys.encUpperO0;

        title11 = getResources().getString(R.string.est_78);
        desc11 = getResources().getString(R.string.Desc_est_78);
        gif11 = ExerciseImages.exerciseImage78;
        video11 = EncodedKeys.encUpperP0;

        title12 = getResources().getString(R.string.est_39);
        desc12 = getResources().getString(R.string.Desc_est_39);
        gif12 = ExerciseImages.exerciseImage39;
        video12 = EncodedKeys.encLowerC0;

        title13 = getResources().getString(R.string.est_40);
        desc13 = getResources().getString(R.string.Desc_est_40);
        gif13 = ExerciseImages.exerciseImage40;
        video13 = EncodedKeys.encLowerD0;

        title14 = getResources().getString(R.string.est_02);
        desc14 = getResources().getString(R.string.Desc_est_02);
        gif14 = ExerciseImages.exerciseImage02;
        video14 = EncodedKeys.encLowerR;

        title15 = getResources().getString(R.string.est_76);
        desc15 = getResources().getString(R.string.Desc_est_76);
        gif15 = ExerciseImages.exerciseImage76;
        video15 = EncodedKeys.encUpperN0;
        //endregion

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

        // Each slot's gif value is handed to Glide, which loads it into that row's GifImageView,
        // tied to this activity's lifecycle through Glide.with(this).
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif1).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif2).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif3).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif4).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif5).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif6).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif7).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif8).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif9).into(gif09);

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

        ((TextView) findViewById(R.id.secs01)).setText(secsEx);
        ((TextView) findViewById(R.id.secs02)).setText(secsEx);
        ((TextView) findViewById(R.id.secs03)).setText(secsEx);
        ((TextView) findViewById(R.id.secs04)).setText(secsEx);
        ((TextView) findViewById(R.id.secs05)).setText(secsEx);
        ((TextView) findViewById(R.id.secs06)).setText(secsEx);
        ((TextView) findViewById(R.id.secs07)).setText(secsEx);
        ((TextView) findViewById(R.id.secs08)).setText(secsEx);
        ((TextView) findViewById(R.id.secs09)).setText(secsEx);
        ((TextView) findViewById(R.id.secs10)).setText(secsEx);
        ((TextView) findViewById(R.id.secs11)).setText(secsEx);
        ((TextView) findViewById(R.id.secs12)).setText(secsEx);
        ((TextView) findViewById(R.id.secs13)).setText(secsEx);
        ((TextView) findViewById(R.id.secs14)).setText(secsEx);
        ((TextView) findViewById(R.id.secs15)).setText(secsEx);

        // The fifteen row containers act as the tap targets that open each exercise's detail
        // screen.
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

        // A row tap stops the countdown and sets leaving before opening the detail screen. On
        // return, onResume does not restart the countdown, so the user has to press Start.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // DetailActCls receives the slot's data under the keys "titulo", "desc", "gif" and
                // "video". Renaming a key here requires the same change where those extras are
                // read.
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });
        // Rows 2 to 15 repeat row 1's handler, each sending its own slot's four fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", desc3);
                intent.putExtra("gif", gif3);
                intent.putExtra("video", video3);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gif4);
                intent.putExtra("video", video4);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title5);
                intent.putExtra("desc", desc5);
                intent.putExtra("gif", gif5);
                intent.putExtra("video", video5);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title6);
                intent.putExtra("desc", desc6);
                intent.putExtra("gif", gif6);
                intent.putExtra("video", video6);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", desc7);
                intent.putExtra("gif", gif7);
                intent.putExtra("video", video7);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title8);
                intent.putExtra("desc", desc8);
                intent.putExtra("gif", gif8);
                intent.putExtra("video", video8);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title9);
                intent.putExtra("desc", desc9);
                intent.putExtra("gif", gif9);
                intent.putExtra("video", video9);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Last row. Adding a sixteenth exercise needs a new slot of static fields, new view ids
        // and another copy of this handler.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The bar is turned 180 degrees so its fill grows from the opposite end. onTick sets
        // values from 100 down toward 0, and the bar's maximum comes from the layout.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // timerSubView shows the start prompt until the first tick clears it.
        timerView = findViewById(R.id.timer);
        timerSubView = findViewById(R.id.timer2);
        timerSubView.setText(R.string.start);

        // The helper is initialised here because startTimer, the Pause handler and onFinish all
        // speak through it.
        speech = new SpeechHelper();
        speech.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so it sets leaving and returns to
                // PainAct in the same way.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(PainEnt01.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only cancelRequested is set, not leaving. Both flags block a restart in onPause,
                // so coming back from settings leaves the countdown stopped.
                cancelRequested = true;
                Intent o=new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(o);
            }
        });

        // prefs is assigned after the listeners that read it are registered. This is harmless
        // because those listeners run only on later clicks, once onCreate has finished.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog stops the countdown at its next tick. remainingMillis
                // keeps the time left for the next Start.
                cancelRequested = true;
                new InfoDialog(PainEnt01.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a fresh timer from remainingMillis and cancels the old one, so
                // repeated presses do not stack timers.
                startTimer();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true: with no saved value, the pause phrase is
                // spoken.
                if (prefs.getBoolean("voz", true)) {
                    String textPause = PainEnt01.this.getResources().getString(R.string.sn_pause);
                    speech.speak(textPause);
                }
                // Pausing only raises the flag. The running timer cancels itself within about 100
                // ms, and the last tick's remainingMillis stays in place for resuming.
                cancelRequested = true;

            }
        });

        // The launching intent is passed to onNewIntent. This class does not override it, so only
        // AppCompatActivity's handling applies.
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Both flags must be cleared before the new timer starts, otherwise its first tick would see a
     * stale flag and cancel it at once.
     */
    private void startTimer() {
        cancelRequested = false;
        leaving = false;
        // The timer counts down remainingMillis with a 100 ms interval. The callbacks below update
        // the views and remainingMillis as it runs.
        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Polling the flags here is how every Pause, Info, Edit, row tap or Back stops a
                // running countdown. No other place holds the timer except startTimer and onPause.
                if (cancelRequested || leaving) {
                    cancel();
                    return;
                }

                // Integer division shows whole seconds rounded down. 9950 ms shows 9, and anything
                // under 1000 ms shows 0.
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                timerSubView.setText("");
                // Tenths of a second become progress units. 10000 ms gives 100 and 9950 ms gives
                // 99.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saved after each tick so that a pause or restart continues from here. The value
                // can be up to one tick (100 ms) behind the real time left.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The routine is not started if the user paused or left after the last tick.
                if (cancelRequested || leaving) {
                    return;
                }
                // The "pito" preference controls the alert sound and defaults to on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // The first exercise's title is spoken as the routine begins.
                    String titleCurrent = title1;
                    PainEnt01.this.speech.speak(titleCurrent);
                }
                progressBar.setProgress(0);

                // ActivityFrags opens without a transition animation. finishAffinity then closes
                // this activity and those below it in the task, so Back from the routine does not
                // return to this countdown.
                Intent i= new Intent(PainEnt01.this, ActivityFrags.class);
                PainEnt01.this.startActivity(i);
                PainEnt01.this.overridePendingTransition(0, 0);
                PainEnt01.this.finishAffinity();
            }
        };

        // Any earlier timer is cancelled before the new one is stored, so only one countdown ever
        // updates the views.
        if (timer != null) {
            timer.cancel();
        }
        timer = tickCountdownTimer;
        tickCountdownTimer.start();
        // The start phrase is spoken just after the timer starts, if the "voz" preference is on
        // (the default).
        if (prefs.getBoolean("voz", true)) {
            String textStart2 = this.getResources().getString(R.string.start2);
            speech.speak(textStart2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !cancelRequested && !leaving;
        // resumeCountdown is true only when a timer exists and neither flag is set. For example,
        // turning the screen off mid-count gives true, while leaving through a row tap gives
        // false. The timer is cancelled either way, so it never ticks in the background.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later resume with no running countdown does
        // not start one. The restart continues from remainingMillis.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // leaving is set first so that the onPause this triggers does not schedule a restart. The
        // activity then finishes and opens PainAct directly, instead of relying on the back stack.
        leaving = true;
        finish();
        startActivity(new Intent(this, PainAct.class));
    }

    /**
     * Public static, so the values outlive this activity instance and are reachable from any
     * class. Each onCreate overwrites all of them.
     */
    public static String gif2, gif3, gif4, gif5, gif6, gif7,
            gif8, gif9, gif10, gif11, gif12, gif13,
            gif14, gif15, video1, video2, video3,
            video4, video5, video6, video7, title1, video8,
            title2, video9, title3, video10, title4,
            video11, title5, video12, title6, video13, title7,
            video14, title8, video15, title9, title10,
            title11, title12, title13, title14, title15,
            desc1, desc2, desc3, desc4, desc5, desc6, desc7,
            desc8, desc9, desc10, desc11, desc12, desc13, desc14, desc15, gif1;
}
