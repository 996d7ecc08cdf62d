/*
 * Runs one plan-day screen. onCreate fills the public static fields with titles, descriptions, GIF
 * sources and video keys for fifteen exercises, binds them to the layout rows, and wires the
 * buttons. A start button drives a short countdown through startTimer. The interrupted and stopped
 * flags are written by click handlers and read by the timer callbacks and onPause, and they decide
 * whether ticks go on and whether the finish moves to ActFrags. onPause and onResume use
 * resumeCountdown and remainingMillis to halt the countdown while the screen is hidden and
 * continue it afterwards.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Activity for the day whose number is written into dayNumber in onCreate. Its screen is locked to
 * portrait, and its state lives partly in instance fields and partly in public static fields.
 */
public class Dia16 extends AppCompatActivity {

    /**
     * timerText shows whole seconds left. timerLabel holds the start prompt set in onCreate until
     * the first tick blanks it.
     */
    private TextView timerText, timerLabel;

    /**
     * Receives millisUntilFinished / 100 on each tick, and onFinish resets it to 0. onCreate turns
     * it 180 degrees.
     */
    private ProgressBar progressBar;
    /**
     * Stays null until onCreate creates and initialises it. startTimer, onFinish and the pause
     * button speak through it, and none of them can run before onCreate returns.
     */
    private SpeechHelper voice = null;
    /**
     * Read for the "pito" key (alert sound) and the "voz" key (speech). Both default to true when
     * unset, so sound and speech are on until a setting turns them off.
     */
    private SharedPreferences prefs;

    /**
     * The pause, edit and info buttons set interrupted, and back and the exercise rows set both
     * flags. Either flag makes the next tick cancel the timer and makes onFinish do nothing.
     * remainingMillis starts at 10000 ms and is overwritten on every tick, so it always holds the
     * time of the last tick shown.
     */
    private boolean interrupted = false; private boolean stopped = false; private long remainingMillis = 10 * 1000;
    /**
     * The single countdown in use; startTimer replaces it and onPause cancels it.
     */
    private TickCountdownTimer timer;
    /**
     * Set by onPause only when a countdown was running with neither flag set. onResume reads it
     * and clears it.
     */
    private boolean resumeCountdown = false;

    /**
     * Counts down from remainingMillis, not from a fixed length. For example, the first press runs
     * 10000 ms. If pause is pressed and the last tick showed 6300 ms, the next press starts a new
     * timer at 6300 ms, and the display picks up at 6.
     */
    private void startTimer() {
        // Both flags are cleared so a paused timer can be restarted. Each call cancels the
        // earlier timer before it creates a fresh one, so pressing the start button twice still
        // runs a single countdown.
        interrupted = false; stopped = false;
        if (timer != null) {
            timer.cancel();
        }
        // The 100 ms tick interval matches the progress units below, so the bar moves by one step
        // per tick.
        timer = new TickCountdownTimer(remainingMillis, 100){
            @Override
            public void onFinish() {
                // A flag can be set after the last tick and before the finish. This check stops
                // such a countdown from playing sounds and leaving the screen.
                if (interrupted || stopped) {
                    return;
                }
                // Plays the alert unless the "pito" setting has been turned off.
                if(prefs.getBoolean("pito",true)) { AlertSound.playAlert(getApplicationContext()); }
                if(prefs.getBoolean("voz",true)) {
                    // Announces the first exercise's title, held in title1, as the countdown ends.
                    voice.speak(title1);
                }

                progressBar.setProgress(0);

                // Opens ActFrags with no transition animation. finishAffinity closes this activity
                // and the activities directly below it in the task that share its affinity, so
                // back from ActFrags does not return here.
                Intent intent = new Intent(Dia16.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
            @Override
            public void onTick(long millisUntilFinished) {

                // Pause has no other way to stop the timer; the flag check here is what cancels
                // it. Because a cancelling tick skips the update, remainingMillis keeps the
                // previous tick's value as the point to resume from.
                if (interrupted || stopped) {cancel(); } else {

                    // Integer division drops the fraction. For example, 9950 ms shows 9 and 999 ms
                    // shows 0, so the text reaches 0 just under one second before onFinish.
                    timerText.setText(String.valueOf((millisUntilFinished / 1000)));
                    timerLabel.setText("");
                    // For example, 9950 ms gives progress 99, and a full 10000 ms countdown starts
                    // near 100.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Stored so that startTimer can continue from this point after a pause, an
                    // onPause or an interrupting button.
                    remainingMillis = millisUntilFinished;
                }

            }
        };
        timer.start();
        // Spoken after the timer starts, so the countdown does not wait for speech.
        if(prefs.getBoolean("voz",true)) {
            String start = getResources().getString(R.string.start2);
            voice.speak(start);
        }
    }

    /**
     * Public and static, so each onCreate overwrites them and InfoDialog reads them without an
     * instance. coachRes, planesRes, routineRes and descRes are string resource ids, not text.
     */
    public static int coachRes, planesRes, routineRes, descRes;
    public static String exerciseSecs, restSecs;

    /**
     * dayRes is assigned but not read in this class. imageRes is the header image shown in
     * onCreate.
     */
    public static int dayRes, imageRes;
    /**
     * descN goes to DetailActCls as the "desc" extra when row N is tapped.
     */
    public static String  desc1, desc2, desc3, desc4, desc5,
            desc6, desc7, desc8, desc9, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * dayNumber appears in the header and in InfoDialog. videoN takes its value from EncodedKeys
     * and goes to DetailActCls as the "video" extra.
     */
    public static String dayNumber, video1, video2, video3, video4, video5,
            video6, video7, video8, video9, video10,
            video11, video12, video13, video14, video15;

    /**
     * gifN is handed to Glide for row N's GifImageView and also sent as the "gif" extra.
     */
    public static String gif1, gif2, gif3, gif4, gif5,
            gif6, gif7, gif8, gif9, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * titleN labels row N and is sent as the "titulo" extra. title1 is also spoken when the
     * countdown finishes.
     */
    public static String title1, title2, title3, title4, title5,
            title6, title7, title8, title9, title10,
            title11, title12, title13, title14,
            title15;

    /**
     * Sets stopped before leaving, so a countdown still in progress cannot reach onFinish and open
     * ActFrags. This handler does not call super; it finishes this activity itself and then opens
     * Plan5Est.
     */
    @Override
    public void onBackPressed() {
        stopped = true; finish();
        Intent intent = new Intent(this, Plan5Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !interrupted && !stopped;
        // The flags are left untouched here. A countdown that was running therefore keeps its
        // remainingMillis, and one the user had paused or stopped stays that way after return,
        // because resumeCountdown was computed as false.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before startTimer so that it triggers one restart for each onPause
        // that set it.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is fixed before the layout is inflated.
        super.onCreate(savedInstanceState);
        // Configurar la interfaz de usuario

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These values feed both the header views below and InfoDialog.
        dayNumber = "16"; dayRes = R.string.dia16; routineRes = R.string.espacio; coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientob; planesRes = R.string.est_plans_05; imageRes = R.drawable.est_plans_05;


        ((ImageView) this.findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) this.findViewById(R.id.titulo)).setText(routineRes);
        ((TextView) this.findViewById(R.id.desc)).setText(descRes);
        ((TextView) this.findViewById(R.id.textDia)).setText(dayNumber);

        // These are display strings only: exerciseSecs labels every row and the dialog, and
        // restSecs appears only in the dialog. The countdown length comes from remainingMillis,
        // not from these values.
        exerciseSecs = "20";
        restSecs = "15";

        // Each line fills the four static fields with the same index N from one exercise's
        // resources, ExerciseImages and EncodedKeys. Index N later feeds row N's title, GIF and
        // click extras.
        title1 = getResources().getString(R.string.est_70); desc1 = getResources().getString(R.string.Desc_est_70); gif1 = ExerciseImages.exerciseImage70; video1 = EncodedKeys.encUpperH0;
        title2 = getResources().getString(R.string.est_71); desc2 = getResources().getString(R.string.Desc_est_71); gif2 = ExerciseImages.exerciseImage71; video2 = EncodedKeys.encUpperI0;
        title3 = getResources().getString(R.string.est_72); desc3 = getResources().getString(R.string.Desc_est_72); gif3 = ExerciseImages.exerciseImage72; video3 = EncodedKeys.encUpperJ0;
        title4 = getResources().getString(R.string.est_73); desc4 = getResources().getString(R.string.Desc_est_73); gif4 = ExerciseImages.exerciseImage73; video4 = EncodedKeys.encUpperK0;
        title5 = getResources().getString(R.string.est_74); desc5 = getResources().getString(R.string.Desc_est_74); gif5 = ExerciseImages.exerciseImage74; video5 = EncodedKeys.encUpperL0;

        title6 = getResources().getString(R.string.est_45); desc6 = getResources().getString(R.string.Desc_est_45); gif6 = ExerciseImages.exerciseImage45; video6 = EncodedKeys.encLowerI0;
        title7 = getResources().getString(R.string.est_46); desc7 = getResources().getString(R.string.Desc_est_46); gif7 = ExerciseImages.exerciseImage46; video7 = EncodedKeys.encLowerJ0;
        title8 = getResources().getString(R.string.est_40); desc8 = getResources().getString(R.string.Desc_est_40); gif8 = ExerciseImages.exerciseImage40; video8 = EncodedKeys.encLowerD0;

        title9 = getResources().getString(R.string.est_32); desc9 = getResources().getString(R.string.Desc_est_32); gif9 = ExerciseImages.exerciseImage32; video9 = EncodedKeys.encUpperV;
        title10 = getResources().getString(R.string.est_30); desc10 = getResources().getString(R.string.Desc_est_30); gif10 = ExerciseImages.exerciseImage30; video10 = EncodedKeys.encUpperT;
        title11 = getResources().getString(R.string.est_27); desc11 = getResources().getString(R.string.Desc_est_27); gif11 = ExerciseImages.exerciseImage27; video11 = EncodedKeys.encUpperQ;
        title12 = getResources().getString(R.string.est_26); desc12 = getResources().getString(R.string.Desc_est_26); gif12 = ExerciseImages.exerciseImage26; video12 = EncodedKeys.encUpperP;

        title13 = getResources().getString(R.string.est_20); desc13 = getResources().getString(R.string.Desc_est_20); gif13 = ExerciseImages.exerciseImage20; video13 = EncodedKeys.encUpperJ;
        title14 = getResources().getString(R.string.est_19); desc14 = getResources().getString(R.string.Desc_est_19); gif14 = ExerciseImages.exerciseImage19; video14 = EncodedKeys.encUpperI;
        title15 = getResources().getString(R.string.est_06); desc15 = getResources().getString(R.string.Desc_est_06); gif15 = ExerciseImages.exerciseImage06; video15 = EncodedKeys.encLowerV;


        ((TextView) this.findViewById(R.id.text01)).setText(title1); ((TextView) this.findViewById(R.id.text02)).setText(title2); ((TextView) this.findViewById(R.id.text03)).setText(title3); ((TextView) this.findViewById(R.id.text04)).setText(title4); ((TextView) this.findViewById(R.id.text05)).setText(title5);
        ((TextView) this.findViewById(R.id.text06)).setText(title6); ((TextView) this.findViewById(R.id.text07)).setText(title7); ((TextView) this.findViewById(R.id.text08)).setText(title8);
        ((TextView) this.findViewById(R.id.text09)).setText(title9); ((TextView) this.findViewById(R.id.text10)).setText(title10); ((TextView) this.findViewById(R.id.text11)).setText(title11); ((TextView) this.findViewById(R.id.text12)).setText(title12);
        ((TextView) this.findViewById(R.id.text13)).setText(title13); ((TextView) this.findViewById(R.id.text14)).setText(title14); ((TextView) this.findViewById(R.id.text15)).setText(title15);


        // Glide.with(this) ties each load to this activity's lifecycle. Each GifImageView receives
        // the source stored in the matching gif field.
        GifImageView i1 =((GifImageView) findViewById(R.id.gif01)); Glide.with(this).load(gif1).into(i1);
        GifImageView i2 =((GifImageView) findViewById(R.id.gif02)); Glide.with(this).load(gif2).into(i2);
        GifImageView i3 =((GifImageView) findViewById(R.id.gif03)); Glide.with(this).load(gif3).into(i3);
        GifImageView i4 =((GifImageView) findViewById(R.id.gif04)); Glide.with(this).load(gif4).into(i4);
        GifImageView i5 =((GifImageView) findViewById(R.id.gif05)); Glide.with(this).load(gif5).into(i5);
        GifImageView i6 =((GifImageView) findViewById(R.id.gif06)); Glide.with(this).load(gif6).into(i6);
        GifImageView i7 =((GifImageView) findViewById(R.id.gif07)); Glide.with(this).load(gif7).into(i7);
        GifImageView i8 =((GifImageView) findViewById(R.id.gif08)); Glide.with(this).load(gif8).into(i8);
        GifImageView i9 =((GifImageView) findViewById(R.id.gif09)); Glide.with(this).load(gif9).into(i9);
        GifImageView i10=((GifImageView) findViewById(R.id.gif10)); Glide.with(this).load(gif10).into(i10);
        GifImageView i11=((GifImageView) findViewById(R.id.gif11)); Glide.with(this).load(gif11).into(i11);
        GifImageView i12=((GifImageView) findViewById(R.id.gif12)); Glide.with(this).load(gif12).into(i12);
        GifImageView i13=((GifImageView) findViewById(R.id.gif13)); Glide.with(this).load(gif13).into(i13);
        GifImageView i14=((GifImageView) findViewById(R.id.gif14)); Glide.with(this).load(gif14).into(i14);
        GifImageView i15=((GifImageView) findViewById(R.id.gif15)); Glide.with(this).load(gif15).into(i15);



        ((TextView) this.findViewById(R.id.secs01)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs02)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs03)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs04)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs05)).setText(exerciseSecs);
        ((TextView) this.findViewById(R.id.secs06)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs07)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs08)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs09)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs10)).setText(exerciseSecs);
        ((TextView) this.findViewById(R.id.secs11)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs12)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs13)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs14)).setText(exerciseSecs); ((TextView) this.findViewById(R.id.secs15)).setText(exerciseSecs);


        // The row containers are final so that the anonymous click listeners below can capture
        // them.
        final LinearLayout ejercicio1 = this.findViewById(R.id.layoutEjer01); final LinearLayout ejercicio2 = this.findViewById(R.id.layoutEjer02); final LinearLayout ejercicio3 = this.findViewById(R.id.layoutEjer03);
        final LinearLayout ejercicio4 = this.findViewById(R.id.layoutEjer04); final LinearLayout ejercicio5 = this.findViewById(R.id.layoutEjer05); final LinearLayout ejercicio6 = this.findViewById(R.id.layoutEjer06);
        final LinearLayout ejercicio7 = this.findViewById(R.id.layoutEjer07); final LinearLayout ejercicio8 = this.findViewById(R.id.layoutEjer08); final LinearLayout ejercicio9 = this.findViewById(R.id.layoutEjer09);
        final LinearLayout ejercicio10 = this.findViewById(R.id.layoutEjer10); final LinearLayout ejercicio11 = this.findViewById(R.id.layoutEjer11); final LinearLayout ejercicio12 = this.findViewById(R.id.layoutEjer12);
        final LinearLayout ejercicio13 = this.findViewById(R.id.layoutEjer13); final LinearLayout ejercicio14 = this.findViewById(R.id.layoutEjer14); final LinearLayout ejercicio15 = this.findViewById(R.id.layoutEjer15);

        // A row tap sets both flags, so a running countdown cancels on its next tick. Because
        // onPause then sees the flags, returning from DetailActCls does not restart it; the start
        // button continues from remainingMillis.
        ejercicio1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                // Crear un Intent para navegar a la nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title1); intent.putExtra("desc", desc1); intent.putExtra("gif", gif1); intent.putExtra("video", video1);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });   ejercicio2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title2); intent.putExtra("desc", desc2); intent.putExtra("gif", gif2); intent.putExtra("video", video2);
                startActivity(intent);
            }
        });   ejercicio3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title3); intent.putExtra("desc", desc3); intent.putExtra("gif", gif3); intent.putExtra("video", video3);
                startActivity(intent);
            }
        });   ejercicio4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title4); intent.putExtra("desc", desc4); intent.putExtra("gif", gif4); intent.putExtra("video", video4);
                startActivity(intent);
            }
        });   ejercicio5.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title5); intent.putExtra("desc", desc5); intent.putExtra("gif", gif5); intent.putExtra("video", video5);
                startActivity(intent);
            }
        });
        // Rows 6 to 15 follow the same pattern as rows 1 to 5, each using only its own index.
        ejercicio6.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                // Crear un Intent para navegar a la nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title6); intent.putExtra("desc", desc6); intent.putExtra("gif", gif6); intent.putExtra("video", video6);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });   ejercicio7.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title7); intent.putExtra("desc", desc7); intent.putExtra("gif", gif7); intent.putExtra("video", video7);
                startActivity(intent);
            }
        });   ejercicio8.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title8); intent.putExtra("desc", desc8); intent.putExtra("gif", gif8); intent.putExtra("video", video8);
                startActivity(intent);
            }
        });


        ejercicio9.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                // Crear un Intent para navegar a la nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title9); intent.putExtra("desc", desc9); intent.putExtra("gif", gif9); intent.putExtra("video", video9);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });   ejercicio10.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title10); intent.putExtra("desc", desc10); intent.putExtra("gif", gif10); intent.putExtra("video", video10);
                startActivity(intent);
            }
        });   ejercicio11.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title11); intent.putExtra("desc", desc11); intent.putExtra("gif", gif11); intent.putExtra("video", video11);
                startActivity(intent);
            }
        });   ejercicio12.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title12); intent.putExtra("desc", desc12); intent.putExtra("gif", gif12); intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejercicio13.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                // Crear un Intent para navegar a la nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title13); intent.putExtra("desc", desc13); intent.putExtra("gif", gif13); intent.putExtra("video", video13);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });   ejercicio14.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title14); intent.putExtra("desc", desc14); intent.putExtra("gif", gif14); intent.putExtra("video", video14);
                startActivity(intent);
            }
        });   ejercicio15.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                interrupted = true; stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); intent.putExtra("titulo", title15); intent.putExtra("desc", desc15); intent.putExtra("gif", gif15); intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Views used by the timer callbacks are bound here, before any start press can reach
        // startTimer.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        timerLabel = (TextView) findViewById(R.id.timer2);
        // This prompt stays visible until the first tick replaces it with an empty string.
        timerLabel.setText(R.string.start);

        // Created and initialised in onCreate, so voice is never null when the start or pause
        // buttons run.
        voice = new SpeechHelper();
        voice.init(this);

        ImageView buttonClose = (ImageView) this.findViewById(R.id.buttonClose);
        // The close button goes through onBackPressed, so it gets the same stopped flag and the
        // same move to Plan5Est.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = (ImageView) this.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Leaves both flags unchanged, so a running countdown keeps going while the menu
                // is shown.
                new MenuDialog(Dia16.this);
            }
        });

        ImageView buttonEditar = (ImageView) this.findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Sets only interrupted. The countdown halts on its next tick, and onPause will
                // not schedule a resume, so after settings the user continues with the start
                // button.
                interrupted = true;
                Intent launchNewIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(launchNewIntent);
            }
        });

        // Assigned after the listeners are set. This works because none of them can fire before
        // onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) this.findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Halts the countdown while the summary dialog is shown; pressing start continues
                // from the last tick.
                interrupted = true;
                new InfoDialog(Dia16.this);
            }
        });


        ImageView buttonSound = (ImageView) this.findViewById(R.id.continuar);
        buttonSound.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each press begins a fresh timer from remainingMillis. This covers the first
                // start and every continue after a pause.
                startTimer();
            }
        });

        ImageView buttonPausa = (ImageView) this.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The spoken notice depends on the "voz" setting, the same as the other speech in
                // this screen.
                if(prefs.getBoolean("voz",true)) {
                    String toSpeak= getResources().getString(R.string.sn_pause);
                    voice.speak(toSpeak);
                }
                // Does not cancel the timer directly. The next tick sees the flag and cancels, and
                // remainingMillis keeps the time of the tick before it.
                interrupted = true;

            }
        });


        // Dia16 does not override onNewIntent, so this call goes to the handler inherited from
        // AppCompatActivity.
        onNewIntent(getIntent());

    }

    /**
     * An inner class whose constructor builds and shows the dialog at once. No reference to the
     * dialog is kept, so only its OK button or a cancel closes it.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires requestWindowFeature to be called before setContentView. Cancelable
            // lets the back key dismiss the dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina); dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dialog spans the full width, sits at the bottom, and uses the DialogAnimation
            // style for its enter and exit.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSecs);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSecs);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            // OK only dismisses the dialog. It does not clear interrupted, so a countdown halted
            // by the info button stays halted until start is pressed.
            Button buttonOk = dialog.findViewById(R.id.buttonOk); buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { dialog.dismiss(); }
            }); dialog.show();
        }


    }

}
