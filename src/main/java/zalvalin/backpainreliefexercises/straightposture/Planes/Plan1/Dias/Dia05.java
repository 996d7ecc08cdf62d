/*
 * Shows day five of a stretching plan as a list of fifteen exercises, and runs a spoken ten-second
 * countdown that leads into the exercise screen. onCreate writes the day's data into public static
 * fields and fills each numbered row (title, animated image, seconds) from those fields. It also
 * makes every row open a detail screen carrying that exercise's data. The countdown starts only
 * from the continue button and stores the time left in remainingMillis on each tick. When it ends,
 * it can beep and speak the first exercise's title, depending on the "pito" and "voz" preferences,
 * then starts ActFrags. The paused and leaving flags make a running timer cancel itself;
 * startCountdown clears them and resumes from the stored time, and onPause and onResume restart
 * the countdown only if it was still running.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The public static fields below are written in onCreate and read by InfoDialog. Being static,
 * they are not tied to one instance, and they are overwritten each time onCreate runs.
 */
public class Dia05 extends AppCompatActivity {

    //region VARIABLES
    private TextView timerView;
    /**
     * Secondary countdown label: it shows the R.string.start text until the first tick, and every
     * tick blanks it.
     */
    private TextView timer2View;
    /**
     * Receives the time left in tenths of a second on each tick; it is rotated 180 degrees in
     * onCreate.
     */
    private ProgressBar progressBar;
    /**
     * Stays null until onCreate, which runs before any click can reach a speak call.
     */
    private SpeechHelper speechHelper=null;
    /**
     * paused is set by the pause, info, settings and detail actions; leaving is set by back and
     * detail. Either one makes onTick cancel the timer and makes onFinish do nothing;
     * startCountdown clears both.
     */
    private boolean paused=false, leaving=false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a timer exists and neither flag is set, so onResume restarts a
     * countdown only if it was actually running.
     */
    private boolean resumeCountdown = false;
    /**
     * Milliseconds still to count: it starts at ten seconds, and each tick overwrites it, so a new
     * countdown continues where the last tick left off instead of starting over.
     */
    private long remainingMillis=10000;
    /**
     * Default preferences, read for the "pito" (alert sound) and "voz" (speech) switches, both of
     * which default to true.
     */
    private SharedPreferences prefs;

    //    Strings de la rutina
    public static String
    //DATA
            dayNumber, //nummber of the day
            //ROTUINA DETALLES
            exerciseSeconds, //nummber of secs of exercise
            restSeconds, //number of secs of rest
            //EJERCICIOS: title, description, gif, video
    title01, desc01, gif01, video01, title02, desc02, gif02, video02, title03, desc03, gif03, video03,
            title04, desc04, gif04, video04, title05, desc05, gif05, video05, title06, desc06, gif06, video06,
            title07, desc07, gif07, video07, title08, desc08, gif08, video08, title09, desc09, gif09, video09,
            title10, desc10, gif10, video10, title11, desc11, gif11, video11, title12, desc12, gif12, video12,
            title13, desc13, gif13, video13, title14, desc14, gif14, video14, title15, desc15, gif15, video15;
    //    Int recursos
    public static int dayTitleRes,        //recurso String del día
            routineNameRes,  //recurso String del nombre de la rutina
            descriptionRes,  //recurso String de la descripción general
            coachNameRes,    //recurso String del coach
            planNameRes,     //recurso String del plan
            planImageRes;    //recurso Imagen del plan
    //endregion

    private void startCountdown(){
        // Both flags must be cleared first, because onTick cancels on either one; if they were
        // left set, the new timer would stop at its first tick.
        paused=false;
        leaving=false;
        // Cancels any previous timer so that two timers never run together, both writing
        // remainingMillis and both able to launch ActFrags.
        if (timer != null) {
            timer.cancel();
        }
        // Built from the time left, with the 100 that also drives the tenths arithmetic in onTick,
        // so after a pause it counts only the remainder.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {

                // A timer can reach its end after a pause or exit was requested; this guard keeps
                // it from beeping, speaking or leaving the screen in that case.
                if (paused || leaving) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise by its title, which is the one the next screen
                    // begins with in this routine's order.
                    String toSpeak = title01;
                    speechHelper.speak(toSpeak);
                }

                // The last tick can leave a small value, for example 1 for 150 ms left, so the bar
                // is forced to zero before leaving.
                progressBar.setProgress(0);
                // The Intent carries no extras.
                Intent actfrag = new Intent(Dia05.this, ActFrags.class);
                startActivity(actfrag);
                // Passing zero for both animations switches off the transition between this screen
                // and ActFrags.
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the same task, so going back from
                // ActFrags does not return to this list.
                finishAffinity();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // The cancel happens on the first tick after a flag is set, so a pause takes
                // effect within about 100 ms, and remainingMillis keeps the value from the tick
                // before.
                if(paused==true || leaving==true) {
                    cancel();
                }else{
                    // Integer division truncates: 9950 ms shows "9" and 999 ms shows "0", so the
                    // label reaches zero up to a second before the end.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    timer2View.setText("");
                    // Tenths of a second left: 6420 ms gives 64, and the full ten seconds gives
                    // 100.
                    int val = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(val);
                    // Saving the time left on every tick is what lets continue, or onResume, pick
                    // up from here: a pause at 6420 ms restarts a 6420 ms countdown.
                    remainingMillis = millisUntilFinished;
                }
            }

        };
        // The timer is started first and then, if "voz" is on, the start phrase is spoken.
        timer.start();
        if(prefs.getBoolean("voz", true)){
            String toSpeak = getResources().getString(R.string.start2);
            speechHelper.speak(toSpeak);
        }
    }

    @Override
    public void onBackPressed() {
        // leaving is set before finish() so that a tick still pending cancels the timer instead of
        // updating views or launching ActFrags.
        leaving=true;
        finish();
        // Back does not simply return to the previous screen; after finishing, it starts Plan1Est
        // explicitly.
        Intent Main = new Intent(this, Plan1Est.class);
        startActivity(Main);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // The timer is cancelled on every pause, even one that is already stopped, so nothing
        // counts while the screen is hidden; remainingMillis keeps the last tick's value.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a later resume cannot start the countdown a
        // second time.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This layout must contain every view id looked up below, including all fifteen row, text,
        // gif and secs ids; a missing id makes the cast or the setText call fail.
        setContentView(R.layout.activity_clase_est_planes);

        // dayNumber is shown in this layout's textDia and again in the info dialog.
        dayNumber="5";                              dayTitleRes=R.string.dia5;                      //recurso nombre del día
        routineNameRes=R.string.espacio;           //recurso nombre de la rutina
        coachNameRes=R.string.est_reliefPain;            //recurso nombre del coach
        descriptionRes=R.string.Desc_estiramientoa;//recurso String de la descripción general
        planNameRes=R.string.est_plans_01;               planImageRes=R.drawable.est_plans_01; //recurso String e imagen del plan

        ((ImageView) findViewById(R.id.image)).setImageResource(planImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineNameRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // These are display strings only: exerciseSeconds fills every secs row and the dialog,
        // restSeconds only the dialog. The countdown runs from remainingMillis, not from these
        // values.
        exerciseSeconds ="30";
        restSeconds ="15";

        // Row n (01 to 15) takes its title and description from the est_/Desc_est_ string pair,
        // its image from ExerciseImages and its video value from EncodedKeys; the rows use
        // exercises 03 to 40, skipping some numbers.
        title01 =getResources().getString(R.string.est_03); desc01 =getResources().getString(R.string.Desc_est_03); gif01 =ExerciseImages.exerciseImage03; video01 = EncodedKeys.encLowerS;
        title02 =getResources().getString(R.string.est_04); desc02 =getResources().getString(R.string.Desc_est_04); gif02 =ExerciseImages.exerciseImage04; video02 = EncodedKeys.encLowerT;
        title03 =getResources().getString(R.string.est_05); desc03 =getResources().getString(R.string.Desc_est_05); gif03 =ExerciseImages.exerciseImage05; video03 = EncodedKeys.encLowerU;
        title04 =getResources().getString(R.string.est_07); desc04 =getResources().getString(R.string.Desc_est_07); gif04 =ExerciseImages.exerciseImage07; video04 = EncodedKeys.encLowerW;
        title05 =getResources().getString(R.string.est_14); desc05 =getResources().getString(R.string.Desc_est_14); gif05 =ExerciseImages.exerciseImage14; video05 = EncodedKeys.encUpperD;
        title06 =getResources().getString(R.string.est_28); desc06 =getResources().getString(R.string.Desc_est_28); gif06 =ExerciseImages.exerciseImage28; video06 = EncodedKeys.encUpperR;
        title07 =getResources().getString(R.string.est_29); desc07 =getResources().getString(R.string.Desc_est_29); gif07 =ExerciseImages.exerciseImage29; video07 = EncodedKeys.encUpperS;
        title08 =getResources().getString(R.string.est_30); desc08 =getResources().getString(R.string.Desc_est_30); gif08 =ExerciseImages.exerciseImage30; video08 = EncodedKeys.encUpperT;
        title09 =getResources().getString(R.string.est_33); desc09 =getResources().getString(R.string.Desc_est_33); gif09 =ExerciseImages.exerciseImage33; video09 = EncodedKeys.encUpperW;
        title10 =getResources().getString(R.string.est_34); desc10 =getResources().getString(R.string.Desc_est_34); gif10 =ExerciseImages.exerciseImage34; video10 = EncodedKeys.encUpperX;
        title11 =getResources().getString(R.string.est_35); desc11 =getResources().getString(R.string.Desc_est_35); gif11 =ExerciseImages.exerciseImage35; video11 = EncodedKeys.encUpperY;
        title12 =getResources().getString(R.string.est_36); desc12 =getResources().getString(R.string.Desc_est_36); gif12 =ExerciseImages.exerciseImage36; video12 = EncodedKeys.encUpperZ;
        title13 =getResources().getString(R.string.est_37); desc13 =getResources().getString(R.string.Desc_est_37); gif13 =ExerciseImages.exerciseImage37; video13 = EncodedKeys.encLowerA0;
        title14 =getResources().getString(R.string.est_38); desc14 =getResources().getString(R.string.Desc_est_38); gif14 =ExerciseImages.exerciseImage38; video14 = EncodedKeys.encLowerB0;
        title15 =getResources().getString(R.string.est_40); desc15 =getResources().getString(R.string.Desc_est_40); gif15 =ExerciseImages.exerciseImage40; video15 = EncodedKeys.encLowerD0;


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

        // Each gif string is passed to Glide as the load source, and Glide fills the matching
        // GifImageView asynchronously, bound to this activity's lifecycle.
        GifImageView imagen01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imagen01);
        GifImageView imagen02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imagen02);
        GifImageView imagen03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imagen03);
        GifImageView imagen04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imagen04);
        GifImageView imagen05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imagen05);
        GifImageView imagen06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imagen06);
        GifImageView imagen07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imagen07);
        GifImageView imagen08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imagen08);
        GifImageView imagen09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imagen09);
        GifImageView imagen10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imagen10);
        GifImageView imagen11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imagen11);
        GifImageView imagen12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imagen12);
        GifImageView imagen13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imagen13);
        GifImageView imagen14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imagen14);
        GifImageView imagen15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imagen15);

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

        // Each layoutEjerNN row is the clickable area for the exercise with the same number.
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

        // Each row click sets both flags, so a running countdown cancels on its next tick. Because
        // paused stays set, onResume does not restart it when the user returns; continue must be
        // pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                // The detail screen receives four extras under the keys "titulo", "desc", "gif"
                // and "video", taken from this row's static fields.
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title01);
                mDetail.putExtra("desc", desc01);
                mDetail.putExtra("gif", gif01);
                mDetail.putExtra("video", video01);
                startActivity(mDetail);
            }
        });
        // Same as the first row, but with the exercise 02 fields; rows 03 to 15 repeat the pattern
        // with their own numbers.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title02);
                mDetail.putExtra("desc", desc02);
                mDetail.putExtra("gif", gif02);
                mDetail.putExtra("video", video02);
                startActivity(mDetail);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title03);
                mDetail.putExtra("desc", desc03);
                mDetail.putExtra("gif", gif03);
                mDetail.putExtra("video", video03);
                startActivity(mDetail);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title04);
                mDetail.putExtra("desc", desc04);
                mDetail.putExtra("gif", gif04);
                mDetail.putExtra("video", video04);
                startActivity(mDetail);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title05);
                mDetail.putExtra("desc", desc05);
                mDetail.putExtra("gif", gif05);
                mDetail.putExtra("video", video05);
                startActivity(mDetail);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title06);
                mDetail.putExtra("desc", desc06);
                mDetail.putExtra("gif", gif06);
                mDetail.putExtra("video", video06);
                startActivity(mDetail);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title07);
                mDetail.putExtra("desc", desc07);
                mDetail.putExtra("gif", gif07);
                mDetail.putExtra("video", video07);
                startActivity(mDetail);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title08);
                mDetail.putExtra("desc", desc08);
                mDetail.putExtra("gif", gif08);
                mDetail.putExtra("video", video08);
                startActivity(mDetail);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title09);
                mDetail.putExtra("desc", desc09);
                mDetail.putExtra("gif", gif09);
                mDetail.putExtra("video", video09);
                startActivity(mDetail);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title10);
                mDetail.putExtra("desc", desc10);
                mDetail.putExtra("gif", gif10);
                mDetail.putExtra("video", video10);
                startActivity(mDetail);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title11);
                mDetail.putExtra("desc", desc11);
                mDetail.putExtra("gif", gif11);
                mDetail.putExtra("video", video11);
                startActivity(mDetail);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title12);
                mDetail.putExtra("desc", desc12);
                mDetail.putExtra("gif", gif12);
                mDetail.putExtra("video", video12);
                startActivity(mDetail);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title13);
                mDetail.putExtra("desc", desc13);
                mDetail.putExtra("gif", gif13);
                mDetail.putExtra("video", video13);
                startActivity(mDetail);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title14);
                mDetail.putExtra("desc", desc14);
                mDetail.putExtra("gif", gif14);
                mDetail.putExtra("video", video14);
                startActivity(mDetail);
            }
        });
        // The last row; a sixteenth exercise would need new static fields, new layout ids and
        // another copy of this listener.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                leaving=true;
                Intent mDetail = new Intent(getApplicationContext(), DetailActCls.class);
                mDetail.putExtra("titulo", title15);
                mDetail.putExtra("desc", desc15);
                mDetail.putExtra("gif", gif15);
                mDetail.putExtra("video", video15);
                startActivity(mDetail);
            }
        });

        // The bar is rotated 180 degrees, so as the tenths count falls it drains toward the
        // opposite end from its unrotated direction.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerView= findViewById(R.id.timer);
        timer2View= findViewById(R.id.timer2);
        timer2View.setText(R.string.start);
        // The speech helper is set up here, before any listener that speaks can be clicked.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        //BOTON CERRAR
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also sets leaving and opens Plan1Est.
                onBackPressed();
            }
        });

        //BOTON MENU
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MenuDialog for this activity; the countdown flags are left unchanged.
                new MenuDialog(Dia05.this);
            }
        });

        //BOTON EDITAR
        final ImageView btnCfg = findViewById(R.id.buttonEditar);
        btnCfg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, not leaving. The timer stops on its next tick, and since
                // paused is still true when this screen comes back, onResume does not restart it.
                paused=true;
                Intent muestraPantalla = new Intent(getApplication(), UserSettingsActivity.class);
                // The settings screen is where the "pito" and "voz" preferences can change; they
                // are read again each time they are needed, not cached.
                startActivity(muestraPantalla);
            }
        });

        //PANTALLA CONFIGURACIONES
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //BOTON INFO
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not trigger onPause, so this flag is what stops a running
                // countdown while the info dialog is open; nothing clears it when the dialog
                // closes.
                paused=true;
                new InfoDialog(Dia05.this);
            }
        });

        //BOTON CONTINUAR
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the first start and every resume go through here: startCountdown clears the
                // flags and counts from remainingMillis. prefs is assigned earlier in onCreate,
                // before any click can reach this code.
                startCountdown();
            }
        });

        //BOTON PAUSA
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken even when no countdown is running, since the flag is
                // set without checking the timer.
                if(prefs.getBoolean("voz", true)){
                    String toSpeak=getResources().getString(R.string.sn_pause);
                    speechHelper.speak(toSpeak);
                }
                // The timer is not cancelled here; onTick sees this flag and cancels on its next
                // tick, leaving remainingMillis at the last value it stored.
                paused=true;
            }
        });

        // The launching Intent is passed to onNewIntent; this class does not override it, so only
        // the inherited handling runs.
        onNewIntent(getIntent());
    }

    //VENTANAS REUTILIZABLES
    public class InfoDialog {
        /**
         * Builds and shows the dialog immediately in the constructor, filling it from the static
         * routine fields, so those fields must already be set by onCreate. It does not touch the
         * countdown flags.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar must be removed before setContentView, which is why this call comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key dismisses the dialog, as the OK button does.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window size is set after the content, to full screen width and only as tall as
            // the content needs.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The DialogAnimation style supplies the dialog's enter and exit animations.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with full width, bottom gravity makes the dialog sit against the bottom
            // edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planNameRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineNameRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachNameRes);

            // OK only dismisses the dialog; the countdown stays paused until continue is pressed.
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { dialog.dismiss(); }});
            // show() comes after all the fields and the listener are set, so the dialog appears
            // already filled.
            dialog.show();}}
}
