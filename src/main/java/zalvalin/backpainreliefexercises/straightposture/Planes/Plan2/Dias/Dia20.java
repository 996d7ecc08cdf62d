/*
 * Builds a workout day screen: fifteen exercise rows, each with a title, an animated image and a
 * duration, plus a ten-second start countdown that opens ActFrags when it runs out. onCreate
 * writes the day's data into public static fields, fills the rows from them, and wires every
 * button. The play button calls startCountdown, which runs a TickCountdownTimer from
 * remainingMillis. The row, pause, info, edit and back actions stop the countdown through the
 * shared paused and leaving flags, which each tick checks. onPause and onResume use
 * resumeCountdown to stop the timer while the screen is hidden and restart it afterwards, and the
 * "voz" and "pito" preferences (both default true) control speech and the alert sound.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The day's data is held in public static fields, so each onCreate overwrites whatever an earlier
 * instance stored there, and the row listeners and InfoDialog read the values written last.
 */
public class Dia20 extends AppCompatActivity {

    /**
     * String and drawable resource ids for the header and InfoDialog; imageRes, titleRes and
     * descRes fill the header, and planesRes and coachRes appear only in the dialog.
     */
    public static int dayRes, titleRes, coachRes, descRes, planesRes, imageRes;
    /**
     * The fields in these four groups line up by index: title, description, gif and video number n
     * all describe exercise n, and row n, gif view n and click listener n all use that index.
     */
    public static  String  gifUrl1, gifUrl2, gifUrl3, gifUrl4, gifUrl5, gifUrl6, gifUrl7, gifUrl8, gifUrl9, gifUrl10, gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;
    public static  String videoUrl1, videoUrl2, videoUrl3, videoUrl4, videoUrl5, videoUrl6, videoUrl7, videoUrl8, videoUrl9, videoUrl10, videoUrl11, videoUrl12, videoUrl13, videoUrl14, videoUrl15;
    public static  String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5, exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10, exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;
    public static  String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5, exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10, exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;
    /**
     * These values are kept as strings because they are only shown in TextViews; exerciseSeconds
     * appears on every row and in the dialog, and restSeconds only in the dialog.
     */
    public static  String exerciseSeconds, restSeconds, dayNumber;

    private TextView timerText, statusText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private SpeechHelper speech = null;
    /**
     * Set by the pause, info and edit buttons and by row clicks, and cleared only in
     * startCountdown; while it is true, the next tick cancels the timer and onFinish returns
     * without navigating.
     */
    private boolean paused = false;
    /**
     * Set by row clicks and by back; it has the same effect on ticks as paused and also stops
     * onPause from scheduling an automatic restart.
     */
    private boolean leaving = false;

    // time left on the start countdown, kept so a paused countdown resumes where it stopped
    private long remainingMillis = 10000L;

    // the start countdown currently running, if any
    private TickCountdownTimer countdown = null;
    /**
     * True only when onPause interrupted a countdown the user had not stopped; onResume reads it
     * once and then clears it.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // dayNumber is shown both in the header and in InfoDialog.
        dayNumber = "20";
        dayRes = R.string.dia20;
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);


        // These strings are only displayed and never parsed, so changing them does not change the
        // countdown length, which comes from remainingMillis.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each block takes the title and description from string resources, the gif URL from
        // ExerciseImages and the video value from EncodedKeys, and the row's click listener passes
        // all four unchanged to DetailActCls.
        exerciseTitle1 = getResources().getString(R.string.est_07);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_07);
        gifUrl1 = ExerciseImages.exerciseImage07;
        videoUrl1 = EncodedKeys.encLowerW;

        exerciseTitle2 = getResources().getString(R.string.est_28);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_28);
        gifUrl2 = ExerciseImages.exerciseImage28;
        videoUrl2 = EncodedKeys.encUpperR;

        exerciseTitle3 = getResources().getString(R.string.est_29);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_29);
        gifUrl3 = ExerciseImages.exerciseImage29;
        videoUrl3 = EncodedKeys.encUpperS;

        exerciseTitle4 = getResources().getString(R.string.est_33);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_33);
        gifUrl4 = ExerciseImages.exerciseImage33;
        videoUrl4 = EncodedKeys.encUpperW;

        exerciseTitle5 = getResources().getString(R.string.est_34);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_34);
        gifUrl5 = ExerciseImages.exerciseImage34;
        videoUrl5 = EncodedKeys.encUpperX;

        exerciseTitle6 = getResources().getString(R.string.est_35);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_35);
        gifUrl6 = ExerciseImages.exerciseImage35;
        videoUrl6 = EncodedKeys.encUpperY;

        exerciseTitle7 = getResources().getString(R.string.est_36);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_36);
        gifUrl7 = ExerciseImages.exerciseImage36;
        videoUrl7 = EncodedKeys.encUpperZ;

        exerciseTitle8 = getResources().getString(R.string.est_37);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_37);
        gifUrl8 = ExerciseImages.exerciseImage37;
        videoUrl8 = EncodedKeys.encLowerA0;

        exerciseTitle9 = getResources().getString(R.string.est_38);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_38);
        gifUrl9 = ExerciseImages.exerciseImage38;
        videoUrl9 = EncodedKeys.encLowerB0;

        exerciseTitle10 = getResources().getString(R.string.est_43);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_43);
        gifUrl10 = ExerciseImages.exerciseImage43;
        videoUrl10 = EncodedKeys.encLowerG0;

        exerciseTitle11 = getResources().getString(R.string.est_44);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_44);
        gifUrl11 = ExerciseImages.exerciseImage44;
        videoUrl11 = EncodedKeys.encLowerH0;

        exerciseTitle12 = getResources().getString(R.string.est_56);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_56);
        gifUrl12 = ExerciseImages.exerciseImage56;
        videoUrl12 = EncodedKeys.encLowerT0;

        exerciseTitle13 = getResources().getString(R.string.est_57);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_57);
        gifUrl13 = ExerciseImages.exerciseImage57;
        videoUrl13 = EncodedKeys.encLowerU0;

        exerciseTitle14 = getResources().getString(R.string.est_63);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_63);
        gifUrl14 = ExerciseImages.exerciseImage63;
        videoUrl14 = EncodedKeys.encUpperA0;

        // Exercise 15 uses the same resources and keys as exercise 1, so the first and last rows
        // look the same and open identical detail screens.
        exerciseTitle15 = getResources().getString(R.string.est_07);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_07);
        gifUrl15 = ExerciseImages.exerciseImage07;
        videoUrl15 = EncodedKeys.encLowerW;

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

        // Glide loads each gif URL into its GifImageView, and because the requests are bound to
        // this activity they follow its lifecycle.
        GifImageView gif1 = findViewById(R.id.gif01);
        Glide.with(this).load(gifUrl1).into(gif1);
        GifImageView gif2 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl2).into(gif2);
        GifImageView gif3 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl3).into(gif3);
        GifImageView gif4 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl4).into(gif4);
        GifImageView gif5 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl5).into(gif5);
        GifImageView gif6 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl6).into(gif6);
        GifImageView gif7 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl7).into(gif7);
        GifImageView gif8 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl8).into(gif8);
        GifImageView gif9 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl9).into(gif9);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gif15);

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

        // The row containers act as tap targets; each one opens the detail screen for its
        // exercise.
        LinearLayout layout1 = findViewById(R.id.layoutEjer01);
        LinearLayout layout2 = findViewById(R.id.layoutEjer02);
        LinearLayout layout3 = findViewById(R.id.layoutEjer03);
        LinearLayout layout4 = findViewById(R.id.layoutEjer04);
        LinearLayout layout5 = findViewById(R.id.layoutEjer05);
        LinearLayout layout6 = findViewById(R.id.layoutEjer06);
        LinearLayout layout7 = findViewById(R.id.layoutEjer07);
        LinearLayout layout8 = findViewById(R.id.layoutEjer08);
        LinearLayout layout9 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Both flags are set before the detail screen starts, so the running countdown cancels on
        // its next tick and onPause does not schedule a resume. After returning, the user must
        // press play, which continues from the saved remainingMillis. The same pattern repeats for
        // every row below, and the extras use the keys "titulo", "desc", "gif" and "video".
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", gifUrl1);
                intent.putExtra("video", videoUrl1);
                startActivity(intent);
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", gifUrl2);
                intent.putExtra("video", videoUrl2);
                startActivity(intent);
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", gifUrl3);
                intent.putExtra("video", videoUrl3);
                startActivity(intent);
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", gifUrl4);
                intent.putExtra("video", videoUrl4);
                startActivity(intent);
            }
        });

        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", gifUrl5);
                intent.putExtra("video", videoUrl5);
                startActivity(intent);
            }
        });

        layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", gifUrl6);
                intent.putExtra("video", videoUrl6);
                startActivity(intent);
            }
        });

        layout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", gifUrl7);
                intent.putExtra("video", videoUrl7);
                startActivity(intent);
            }
        });

        layout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", gifUrl8);
                intent.putExtra("video", videoUrl8);
                startActivity(intent);
            }
        });

        layout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", gifUrl9);
                intent.putExtra("video", videoUrl9);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so its fill is drawn mirrored; onTick sets its value
        // from the time left, from 100 at ten seconds down toward 0.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // The start prompt stays visible until the first tick replaces it with an empty string.
        statusText.setText(R.string.start);


        // One SpeechHelper serves the pause message, the start prompt and the announcement of the
        // first exercise.
        speech = new SpeechHelper();
        speech.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The close icon goes through onBackPressed, so it and the system back key both lead
              // to Plan2Est.
              onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button does not touch paused, so a running countdown keeps going while
                // the menu is open.
                new MenuDialog(Dia20.this);
            }
        });

        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here. That is still enough to cancel the timer on its next
                // tick and to make onPause skip the automatic resume.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // prefs is read only inside click handlers and timer callbacks, which all run after
        // onCreate returns, so assigning it this late still comes before its first use.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // InfoDialog builds and shows itself in its constructor. Dismissing it does not
                // clear paused, so the countdown stays stopped until play is pressed.
                new InfoDialog(Dia20.this);
            }
        });

        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press starts a new timer from remainingMillis; any timer still running is
                // cancelled first.
                startCountdown();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing "voz" preference counts as enabled.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speech.speak(text);
                }
                // remainingMillis keeps the value from the last tick, so the next play press
                // resumes from there, at most about 100 ms later than where it was stopped.
                paused = true;
            }
        });

        // This class does not override onNewIntent, so the launch intent goes only to the
        // superclass's handling.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any existing timer with a new one that starts at remainingMillis
     * and ticks every 100 ms, starts it, and then speaks the start prompt. The flags must be
     * cleared first, because otherwise the new timer's first tick would see them and cancel.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // The old timer is cancelled before the field is reassigned, because after reassignment
        // nothing holds a reference that could cancel it.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = new  TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long ms) {
                // Example: at ms = 7350 the text shows "7" (integer division), the bar is set to
                // 73, and 7350 is stored for a later resume. Because the division truncates, "0"
                // is shown for the whole final second.
                if (!paused && !leaving) {
                    timerText.setText(String.valueOf(ms / 1000));
                    statusText.setText("");
                    int milis = (int) (ms / 100);
                    progressBar.setProgress(milis);
                    remainingMillis = ms;
                } else {
                    // A stop is only noticed here, up to one tick interval after the button press,
                    // and remainingMillis keeps its previous value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // onFinish can still run after a pause or exit, and this guard keeps it from
                // playing sounds or leaving the screen in that case.
                if (paused || leaving) {
                    return;
                }
                // The alert sound is controlled by the "pito" preference, which also defaults to
                // enabled.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // The title of the first exercise is announced as the routine begins.
                    String text = exerciseTitle1;
                    speech.speak(text);
                }
                progressBar.setProgress(0);
                // ActFrags opens with no transition animation, and finishAffinity closes this
                // activity and the ones below it in the task that share its affinity, so back from
                // ActFrags cannot return here.
                Intent intent = new Intent(Dia20.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        };
        countdown.start();

        // This prompt is spoken on every call, so an automatic restart from onResume also
        // announces it.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speech.speak(text);
        }
    }

    @Override
    public void onBackPressed() {
        // leaving is set before finishing, so a tick arriving during teardown cancels the timer
        // and onPause does not schedule a resume. Plan2Est is then started explicitly instead of
        // relying on the back stack.
        leaving = true;
        finish();
        startActivity(new Intent(Dia20.this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !paused && !leaving;
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before restarting, so a later onResume without a new interrupted
            // countdown starts nothing.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * An inner helper whose constructor builds, fills and shows a full-width dialog anchored to
     * the bottom of the screen; it keeps no reference to the dialog after construction.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, or Android rejects the call.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is transparent, so only the layout's own drawing is visible.
            // setLayout follows setContentView so the full-width, content-high size applies to the
            // inflated layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            // OK only dismisses the dialog, and setCancelable(true) also lets the back key close
            // it. Neither path restarts the countdown.
            Button ok = (Button) dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The dialog is shown at the end of the constructor, so constructing an InfoDialog is
            // all that is needed to display it.
            dialog.show();
        }
    }

}
