/*
 * Shows one day of a stretching plan and runs a short countdown on it. onCreate puts the day's
 * header data and fifteen exercise slots (title, description, image reference and an EncodedKeys
 * value) into static fields, binds them to the layout and wires the buttons. The countdown is
 * driven by three fields: paused, finished and remainingMillis. The continuar button starts it,
 * the pause and other buttons stop it at the next tick, and onPause and onResume carry it over
 * while the screen is hidden. When it runs out it opens ActFrags and closes this screen; the back
 * button goes to Plan4Est instead.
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

/**
 * The countdown state lives in instance fields. The day's data and the fifteen exercise entries
 * sit in static fields, which onCreate rewrites each time it runs and InfoDialog reads back.
 */
public class Dia08 extends AppCompatActivity {

    /**
     * Header data for the day. dayNumber is shown as plain text, while the int fields hold
     * resource ids that are passed straight to setText or setImageResource.
     */
    public static String dayNumber;
    public static int dayRes;
    public static int routineRes;
    public static int descriptionRes;
    public static int planesRes;
    public static int coachRes;
    public static int imageRes;
    /**
     * Found in onCreate and updated from the timer's tick and finish callbacks.
     */
    private TextView timerText;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read for the "voz" and "pito" keys, each treated as true when
     * absent. It is assigned in onCreate, before any click or timer callback can run.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate; every spoken line goes through its speak method.
     */
    private SpeechHelper speech = null;
    /**
     * Display strings only, shown in each seconds label and in InfoDialog. The countdown's length
     * comes from remainingMillis, not from these.
     */
    public static String timeExercise;
    public static String timeRest;
    /**
     * Set by the pause, edit and info buttons and by the exercise rows. Each tick checks it and
     * cancels the timer, so a pause takes hold at the next tick rather than at once.
     */
    private boolean paused = false;
    /**
     * The timer now running, if any. It is kept so that a restart or onPause can cancel it before
     * another one starts.
     */
    private TickCountdownTimer countdown;
    /**
     * Set in onPause only when a countdown was live, and used up once by onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the screen is being left, by the back button or an exercise row. Like paused, it
     * makes the next tick cancel the timer, and it also makes onFinish return without opening
     * ActFrags.
     */
    private boolean finished = false;
    /**
     * Milliseconds left, starting at 10000 for a ten second countdown and overwritten on each
     * tick. A restart therefore goes on from the last tick rather than from the beginning.
     */
    private long remainingMillis = 10000;

    /**
     * One set per exercise slot: a display title, a description, an image reference for Glide and
     * an EncodedKeys value. All four are sent to DetailActCls when that row is tapped.
     */
    public static String title01, gif01, desc01, video01;
    public static String title02, gif02, desc02, video02;
    public static String title03, gif03, desc03, video03;
    public static String title04, gif04, desc04, video04;
    public static String title05, gif05, desc05, video05;
    public static String title06, gif06, desc06, video06;
    public static String title07, gif07, desc07, video07;
    public static String title08, gif08, desc08, video08;
    public static String title09, gif09, desc09, video09;
    public static String title10, gif10, desc10, video10;
    public static String title11, gif11, desc11, video11;
    public static String title12, gif12, desc12, video12;
    public static String title13, gif13, desc13, video13;
    public static String title14, gif14, desc14, video14;
    public static String title15, gif15, desc15, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixed to portrait, so turning the device does not recreate the activity and reset its
        // countdown fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Values for the header views below and for InfoDialog.
        dayNumber = "8";
        dayRes = R.string.dia8;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;

        // The header views take the day's resource ids, plus dayNumber as literal text.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);

        TextView tituloTextView = findViewById(R.id.titulo);
        tituloTextView.setText(routineRes);

        TextView descTextView = findViewById(R.id.desc);
        descTextView.setText(descriptionRes);

        TextView diaTextView = findViewById(R.id.textDia);
        diaTextView.setText(dayNumber);

        // Shown as text in every seconds label and in InfoDialog; changing them changes no timing.
        timeExercise = "30";
        timeRest = "15";

        // Slot numbers and resource numbers differ. Slots 1 and 2 use est_01 and est_02, slot 3
        // uses est_08, slot 4 uses est_09, slots 5 and 6 use est_12 and est_13, and slots 7 to 15
        // use est_15 to est_23. An edit must keep the title, description, image and key of one
        // slot on the same exercise.
        title01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = ExerciseImages.exerciseImage01;
        video01 = EncodedKeys.encLowerQ;

        title02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = ExerciseImages.exerciseImage02;
        video02 = EncodedKeys.encLowerR;

        title03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = ExerciseImages.exerciseImage08;
        video03 = EncodedKeys.encLowerX;

        title04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = ExerciseImages.exerciseImage09;
        video04 = EncodedKeys.encLowerY;

        title05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = ExerciseImages.exerciseImage12;
        video05 = EncodedKeys.encUpperB;

        title06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = ExerciseImages.exerciseImage13;
        video06 = EncodedKeys.encUpperC;

        title07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = ExerciseImages.exerciseImage15;
        video07 = EncodedKeys.encUpperE;

        title08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = ExerciseImages.exerciseImage16;
        video08 = EncodedKeys.encUpperF;

        title09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = ExerciseImages.exerciseImage17;
        video09 = EncodedKeys.encUpperG;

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


        // Each textNN view shows the title of slot NN.
        TextView title1TextView = findViewById(R.id.text01);
        title1TextView.setText(title01);

        TextView title2TextView = findViewById(R.id.text02);
        title2TextView.setText(title02);

        TextView title3TextView = findViewById(R.id.text03);
        title3TextView.setText(title03);

        TextView title4TextView = findViewById(R.id.text04);
        title4TextView.setText(title04);

        TextView title5TextView = findViewById(R.id.text05);
        title5TextView.setText(title05);

        TextView title6TextView = findViewById(R.id.text06);
        title6TextView.setText(title06);

        TextView title7TextView = findViewById(R.id.text07);
        title7TextView.setText(title07);

        TextView title8TextView = findViewById(R.id.text08);
        title8TextView.setText(title08);

        TextView title9TextView = findViewById(R.id.text09);
        title9TextView.setText(title09);

        TextView title10TextView = findViewById(R.id.text10);
        title10TextView.setText(title10);

        TextView title11TextView = findViewById(R.id.text11);
        title11TextView.setText(title11);

        TextView title12TextView = findViewById(R.id.text12);
        title12TextView.setText(title12);

        TextView title13TextView = findViewById(R.id.text13);
        title13TextView.setText(title13);

        TextView title14TextView = findViewById(R.id.text14);
        title14TextView.setText(title14);

        TextView title15TextView = findViewById(R.id.text15);
        title15TextView.setText(title15);


        // Glide loads each slot's image reference into its view. Glide.with(this) ties each load
        // to this activity's lifecycle.
        GifImageView gifView1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView1);

        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView2);

        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView3);

        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView4);

        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView5);

        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView6);

        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView7);

        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView8);

        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView9);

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


        // Every row shows the same exercise length, so the order of these lookups does not matter.
        TextView time01TextView = findViewById(R.id.secs01);
        time01TextView.setText(timeExercise);

        TextView time02TextView = findViewById(R.id.secs02);
        time02TextView.setText(timeExercise);

        TextView time03TextView = findViewById(R.id.secs03);
        time03TextView.setText(timeExercise);

        TextView time04TextView = findViewById(R.id.secs04);
        time04TextView.setText(timeExercise);

        TextView time05TextView = findViewById(R.id.secs05);
        time05TextView.setText(timeExercise);

        TextView time06TextView = findViewById(R.id.secs06);
        time06TextView.setText(timeExercise);

        TextView time07TextView = findViewById(R.id.secs07);
        time07TextView.setText(timeExercise);

        TextView time08TextView = findViewById(R.id.secs08);
        time08TextView.setText(timeExercise);

        TextView time09TextView = findViewById(R.id.secs09);
        time09TextView.setText(timeExercise);

        TextView time10TextView = findViewById(R.id.secs10);
        time10TextView.setText(timeExercise);

        TextView time11TextView = findViewById(R.id.secs11);
        time11TextView.setText(timeExercise);

        TextView time12TextView = findViewById(R.id.secs12);
        time12TextView.setText(timeExercise);

        TextView time13TextView = findViewById(R.id.secs13);
        time13TextView.setText(timeExercise);

        TextView time15TextView = findViewById(R.id.secs15);
        time15TextView.setText(timeExercise);

        TextView time14TextView = findViewById(R.id.secs14);
        time14TextView.setText(timeExercise);


        // Each layoutEjerNN row is the tap target for exercise slot NN.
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


        // Setting both flags makes the running countdown cancel at its next tick. It also keeps
        // onFinish and onResume from moving on, so viewing the details never later jumps to
        // ActFrags.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                // The extras "titulo", "desc", "gif" and "video" are the only data sent to
                // DetailActCls.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as slot 1 but with slot 2's data; each row below differs only in the slot it sends.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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


        // Rotated 180 degrees so the bar fills from the opposite end. The timer sets its progress
        // to the number of 100 ms steps left.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // statusText shows the start prompt until the first tick clears it.
        statusText.setText(R.string.start);

        // The speech helper is set up here, before any button or timer callback that speaks can
        // run.
        speech = new SpeechHelper();
        speech.init(this);

        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the close button and the system
                // back key both end the countdown and return to Plan4Est.
                onBackPressed();
            }
        });

        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the menu without touching paused or finished, so a running countdown keeps
                // going.
                new MenuDialog(Dia08.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set. The countdown stops at its next tick, and onPause then sees
                // paused and does not set resumeCountdown. On return, the user restarts it with
                // the continuar button, from remainingMillis.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before showing the dialog; dismissing the dialog does not restart the
                // countdown.
                paused = true;
                new InfoDialog(Dia08.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new timer from remainingMillis, so after a pause it goes on from the
                // last tick.
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause phrase only when "voz" is true or unset, then stops the
                // countdown at its next tick.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speech.speak(text);
                }
                paused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and builds a TickCountdownTimer for remainingMillis with 100 ms ticks. It
     * then replaces any earlier timer, starts the new one and speaks the start phrase when "voz"
     * allows. For example, if the last tick stored 6300 and the user pauses, the next tick cancels
     * without writing; the continuar button then starts a 6300 ms timer.
     */
    private void startCountdown() {
        paused = false;
        finished = false;
        long interval = 100;

        long time = remainingMillis;
        TickCountdownTimer timer = new TickCountdownTimer(time, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds left by integer division, and the bar shows the
                // number of 100 ms steps left. At 4500 ms the label shows 4 and the bar 45; at 999
                // ms the label shows 0 and the bar 9.
                if (!paused && !finished) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / interval));
                    remainingMillis = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside its own tick, which leaves
                    // remainingMillis at the value stored by the previous tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends after a pause or after the screen was left must not move on to
                // ActFrags.
                if (paused || finished) {
                    return;
                }
                // Plays the alert when "pito" allows, then speaks title01, the first slot's title,
                // when "voz" allows.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String text = title01;
                    speech.speak(text);
                }
                progressBar.setProgress(0);
                // Opens ActFrags with no transition animation. finishAffinity then closes this
                // activity and those below it in the task that share its affinity, so going back
                // from ActFrags does not return here.
                Intent intent = new Intent(Dia08.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // Cancelling the old timer before storing the new one stops two timers from ticking at
        // once and both writing remainingMillis, as would happen if the continuar button were
        // tapped twice.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speech.speak(text);
        }
    }

    /**
     * The constructor builds, fills and shows the dialog at once, so callers only need to create
     * it. It reads the day's static fields: setText with an int field shows that string resource,
     * and with timeExercise or timeRest it shows the text itself.
     */
    public class InfoDialog {

        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar and a transparent window background, so only the layout's own drawing
            // appears. The window fills the width, wraps its height, sits at the bottom and opens
            // with DialogAnimation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dayNumberTextView = dialog.findViewById(R.id.textDia);
            dayNumberTextView.setText(dayNumber);

            TextView planesTextView = dialog.findViewById(R.id.textPlanes);
            planesTextView.setText(planesRes);

            TextView routineTextView = dialog.findViewById(R.id.textRutina);
            routineTextView.setText(routineRes);

            TextView descriptionTextView = dialog.findViewById(R.id.textDesc);
            descriptionTextView.setText(descriptionRes);

            TextView timeExerciseTextView = dialog.findViewById(R.id.textTimeEx);
            timeExerciseTextView.setText(timeExercise);

            TextView timeRestTextView = dialog.findViewById(R.id.textTimeRest);
            timeRestTextView.setText(timeRest);

            TextView coachTextView = dialog.findViewById(R.id.textCoach);
            coachTextView.setText(coachRes);

            // The OK button only dismisses; setCancelable(true) also lets the back key close the
            // dialog.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Does not call super. It sets finished so any pending tick cancels and onFinish stays idle,
     * then closes this screen and opens Plan4Est in its place.
     */
    @Override
    public void onBackPressed() {
        finished = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = countdown != null && !paused && !finished;
        // Cancelling here keeps a timer from reaching onFinish and opening ActFrags while the
        // screen is hidden.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume without a new onPause does
        // not start a second timer. startCountdown goes on from remainingMillis.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }
}
