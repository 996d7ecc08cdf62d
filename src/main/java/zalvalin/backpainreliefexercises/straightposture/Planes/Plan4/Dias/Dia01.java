/*
 * Shows one workout day: onCreate fills public static fields with the day's labels, durations and
 * fifteen exercises, lists them, and opens DetailActCls with a row's values when the row is
 * tapped. The continue button starts a 10-second lead-in. When it ends, it may beep and speak the
 * first title, depending on the "pito" and "voz" preferences, then starts ActFrags and calls
 * finishAffinity. Handlers stop the lead-in by setting paused or leaving, which the timer checks
 * on each tick, and remainingMillis lets a restart go on from the time left. InfoDialog reads the
 * same static fields that onCreate sets.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * An activity whose public static fields stay set after it finishes, since they belong to the
 * class and not to an instance. Each onCreate overwrites them all with the same fixed values, so
 * the last Dia01 created decides what any reader of them sees.
 */
public class Dia01 extends AppCompatActivity {

    /**
     * These six ints hold resource ids, not text. They are passed to setText(int), which looks the
     * string up, or to setImageResource for imageRes.
     */
    public static int coachLabelRes;
    public static int planDescriptionRes;
    public static int imageRes;
    public static int dayTitleRes;
    public static int planLabelRes;
    public static int routineLabelRes;
    /**
     * The day number, kept as text because it goes straight into TextViews here and in InfoDialog.
     */
    public static String dayNumber;
    /**
     * Both durations are strings shown as text in each row and in the info dialog; nothing in this
     * class parses them into numbers.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * timerView shows the whole seconds left. labelView shows the start text until the first tick,
     * which blanks it.
     */
    private TextView timerView, labelView;
    private ProgressBar progressBar;
    /**
     * Null until onCreate calls init. Every speak call comes from a countdown or a button handler,
     * and these can only run after onCreate has set it.
     */
    private SpeechHelper speechHelper=null;
    /**
     * Set by the pause, settings, info and row handlers. While true, the next tick cancels the
     * timer and onFinish does nothing.
     */
    private boolean paused=false;
    private TickCountdownTimer timer;
    /**
     * Written only in onPause and read in onResume. It records whether a countdown was running,
     * not paused and not left, when the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by onBackPressed and the row handlers. Like paused, it makes the running timer cancel
     * itself. It also keeps onPause from scheduling a resume.
     */
    private boolean leaving=false;
    /**
     * The time the next startCountdown counts down from. It starts at 10000 ms, and each tick
     * overwrites it, so a stopped timer leaves behind the value from its last tick. Example:
     * paused with 6350 ms left, a restart counts 6350 ms rather than 10 s.
     */
    private long remainingMillis=10000;

    /**
     * Fifteen parallel groups across these four lines: exerciseN's title, description, image path
     * and video value always belong together and are set in one block in onCreate.
     */
    public static String exercise1Gif, exercise2Gif, exercise3Gif, exercise4Gif, exercise5Gif, exercise6Gif, exercise7Gif, exercise8Gif, exercise9Gif, exercise10Gif, exercise11Gif, exercise12Gif, exercise13Gif, exercise14Gif, exercise15Gif;
    public static String exercise1Title, exercise2Title, exercise3Title, exercise4Title, exercise5Title, exercise6Title, exercise7Title, exercise8Title, exercise9Title, exercise10Title, exercise11Title, exercise12Title, exercise13Title, exercise14Title, exercise15Title;
    public static String exercise1Desc, exercise2Desc, exercise3Desc, exercise4Desc, exercise5Desc, exercise6Desc, exercise7Desc, exercise8Desc, exercise9Desc, exercise10Desc, exercise11Desc, exercise12Desc, exercise13Desc, exercise14Desc, exercise15Desc;
    public static String exercise1Video, exercise2Video, exercise3Video, exercise4Video, exercise5Video, exercise6Video, exercise7Video, exercise8Video, exercise9Video, exercise10Video, exercise11Video, exercise12Video, exercise13Video, exercise14Video, exercise15Video;

    /**
     * The default shared preferences, assigned late in onCreate. Its "pito" and "voz" booleans
     * switch the beep and the speech, and both count as on when they were never saved.
     */
    private SharedPreferences prefs;

    /**
     * Starts or resumes the 10-second lead-in before the workout. It clears both flags first,
     * because a leftover true value would make the first tick cancel the new timer. Each call
     * cancels the running timer before it creates a new one, so only one timer counts down.
     */
    private void startCountdown() {
        paused=false;
        leaving=false;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, which is also the largest delay before a flag set elsewhere stops
        // the timer.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A pause or exit set within the last 100 ms may reach no tick before the timer
                // ends. This check keeps such a late flag from still launching the workout.
                if (paused || leaving) {
                    return;
                }
                // The beep plays before the speech is queued, and each one is switched on its own.
                if(prefs.getBoolean("pito",true)) AlertSound.playAlert(getApplicationContext());
                // Only the first exercise's title is announced, so the order of the blocks in
                // onCreate decides what is heard here.
                if(prefs.getBoolean("voz",true))speechHelper.speak(exercise1Title);
                progressBar.setProgress(0);
                // Starts the exercise screen with no transition animation. finishAffinity then
                // closes this activity and the ones below it in the task, so going back from
                // ActFrags does not land on this list.
                Intent intent = new Intent(Dia01.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and leaving only set flags; the timer cancels itself on its next tick,
                // up to 100 ms later. Without this check a timer left running would keep updating
                // the views after the user had moved on.
                if(paused||leaving){cancel();
                }else{
                    // Integer division drops the fraction: 9999 ms shows "9" and 950 ms shows "0",
                    // so the display reads one less than a rounded-up count would.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    labelView.setText("");
                    // Maps the time left to tenths of a second: 10000 ms gives 100 and 7350 ms
                    // gives 73. The bar therefore goes from 100 down toward 0 across a full 10 s
                    // lead-in.
                    int pro = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(pro);
                    // Saved on every tick so that any later startCountdown resumes from here. It
                    // lags the true time by at most one 100 ms tick.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();
        // The start phrase is spoken on every call, including a resume from onResume or a second
        // tap on continue, right after the timer starts.
        if(prefs.getBoolean("voz",true)) {
            String say=getResources().getString(R.string.start2);
            speechHelper.speak(say);
        }
    }

    @Override
    public void onBackPressed(){
        // Setting leaving first means that a timer still running cancels on its next tick, and
        // that onPause, which runs as this screen goes away, sees the flag and does not plan a
        // resume.
        leaving=true;
        finish();
        // Opens Plan4Est after finish(). This screen is replaced rather than left on the back
        // stack.
        startActivity(new Intent(this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling leaves remainingMillis at its last tick value, so onResume restarts from
        // where the count stood. A countdown that was already paused or left is cancelled too, but
        // is not resumed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting so that a later onResume without a matching onPause does
            // not start a second countdown.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Android's SCREEN_ORIENTATION_PORTRAIT, which locks this screen upright.
        setRequestedOrientation(1);
        setContentView(R.layout.activity_clase_est_planes);

//        LAYOUT
        dayNumber="1";
        // The plan header values are set as static fields before use, because InfoDialog later
        // reads the same fields rather than its own copies.
        dayTitleRes =R.string.dia1;
        routineLabelRes =R.string.espacio;
        coachLabelRes =R.string.est_reliefPain;
        planDescriptionRes =R.string.Desc_estiramientoa;
        planLabelRes =R.string.est_plans_04;
        // imageRes is a drawable id and is shown with setImageResource, unlike the other ids,
        // which are string resources.
        imageRes =R.drawable.est_plans_04;
        ((ImageView)findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView)findViewById(R.id.titulo)).setText(routineLabelRes);
        ((TextView)findViewById(R.id.desc)).setText(planDescriptionRes);
        ((TextView)findViewById(R.id.textDia)).setText(dayNumber);
//        DATOS
        exerciseSeconds ="30";
        // Rest time is shown only in the info dialog. The rows show exerciseSeconds alone.
        restSeconds ="15";

        // Each block fills exerciseN's four fields from one resource number. The number in the
        // resource names need not follow the row order: the exerciseN index alone decides the
        // position, the row and the spoken first title.
        exercise1Title=getResources().getString(R.string.est_06);
        exercise1Desc=getResources().getString(R.string.Desc_est_06);
        exercise1Gif = ExerciseImages.exerciseImage06;
        // The video value comes straight from EncodedKeys and is forwarded as is in the row's
        // intent extra. This class never reads it.
        exercise1Video= EncodedKeys.encLowerV;

        exercise2Title=getResources().getString(R.string.est_07);
        exercise2Desc=getResources().getString(R.string.Desc_est_07);
        exercise2Gif = ExerciseImages.exerciseImage07;
        exercise2Video= EncodedKeys.encLowerW;

        exercise3Title=getResources().getString(R.string.est_08);
        exercise3Desc=getResources().getString(R.string.Desc_est_08);
        exercise3Gif = ExerciseImages.exerciseImage08;
        exercise3Video= EncodedKeys.encLowerX;

        exercise4Title=getResources().getString(R.string.est_09);
        exercise4Desc=getResources().getString(R.string.Desc_est_09);
        exercise4Gif = ExerciseImages.exerciseImage09;
        exercise4Video= EncodedKeys.encLowerY;

        exercise5Title=getResources().getString(R.string.est_10);
        exercise5Desc=getResources().getString(R.string.Desc_est_10);
        exercise5Gif = ExerciseImages.exerciseImage10;
        exercise5Video= EncodedKeys.encLowerZ;

        exercise6Title=getResources().getString(R.string.est_11);
        exercise6Desc=getResources().getString(R.string.Desc_est_11);
        exercise6Gif = ExerciseImages.exerciseImage11;
        exercise6Video= EncodedKeys.encUpperA;

        // After exercise 6 the resource numbers jump from 11 to 26. This shows the point above:
        // position comes from the field index, not the resource number.
        exercise7Title=getResources().getString(R.string.est_26);
        exercise7Desc=getResources().getString(R.string.Desc_est_26);
        exercise7Gif = ExerciseImages.exerciseImage26;
        exercise7Video= EncodedKeys.encUpperP;

        exercise8Title=getResources().getString(R.string.est_27);
        exercise8Desc=getResources().getString(R.string.Desc_est_27);
        exercise8Gif = ExerciseImages.exerciseImage27;
        exercise8Video= EncodedKeys.encUpperQ;

        exercise9Title=getResources().getString(R.string.est_30);
        exercise9Desc=getResources().getString(R.string.Desc_est_30);
        exercise9Gif = ExerciseImages.exerciseImage30;
        exercise9Video= EncodedKeys.encUpperT;

        exercise10Title=getResources().getString(R.string.est_31);
        exercise10Desc=getResources().getString(R.string.Desc_est_31);
        exercise10Gif = ExerciseImages.exerciseImage31;
        exercise10Video= EncodedKeys.encUpperU;

        exercise11Title=getResources().getString(R.string.est_63);
        exercise11Desc=getResources().getString(R.string.Desc_est_63);
        exercise11Gif = ExerciseImages.exerciseImage63;
        exercise11Video= EncodedKeys.encUpperA0;

        exercise12Title=getResources().getString(R.string.est_70);
        exercise12Desc=getResources().getString(R.string.Desc_est_70);
        exercise12Gif = ExerciseImages.exerciseImage70;
        exercise12Video= EncodedKeys.encUpperH0;

        exercise13Title=getResources().getString(R.string.est_71);
        exercise13Desc=getResources().getString(R.string.Desc_est_71);
        exercise13Gif = ExerciseImages.exerciseImage71;
        exercise13Video= EncodedKeys.encUpperI0;

        exercise14Title=getResources().getString(R.string.est_72);
        exercise14Desc=getResources().getString(R.string.Desc_est_72);
        exercise14Gif = ExerciseImages.exerciseImage72;
        exercise14Video= EncodedKeys.encUpperJ0;

        // The last row uses resource 69 after rows built from 70, 71 and 72, so the list order
        // differs from the resource order.
        exercise15Title=getResources().getString(R.string.est_69);
        exercise15Desc=getResources().getString(R.string.Desc_est_69);
        exercise15Gif = ExerciseImages.exerciseImage69;
        exercise15Video= EncodedKeys.encUpperG0;

        ((TextView)findViewById(R.id.text01)).setText(exercise1Title);
        ((TextView)findViewById(R.id.text02)).setText(exercise2Title);
        ((TextView)findViewById(R.id.text03)).setText(exercise3Title);
        ((TextView)findViewById(R.id.text04)).setText(exercise4Title);
        ((TextView)findViewById(R.id.text05)).setText(exercise5Title);
        ((TextView)findViewById(R.id.text06)).setText(exercise6Title);
        ((TextView)findViewById(R.id.text07)).setText(exercise7Title);
        ((TextView)findViewById(R.id.text08)).setText(exercise8Title);
        ((TextView)findViewById(R.id.text09)).setText(exercise9Title);
        ((TextView)findViewById(R.id.text10)).setText(exercise10Title);
        ((TextView)findViewById(R.id.text11)).setText(exercise11Title);
        ((TextView)findViewById(R.id.text12)).setText(exercise12Title);
        ((TextView)findViewById(R.id.text13)).setText(exercise13Title);
        ((TextView)findViewById(R.id.text14)).setText(exercise14Title);
        ((TextView)findViewById(R.id.text15)).setText(exercise15Title);

        // Glide loads each path asynchronously, tied to this activity's lifecycle, so a load still
        // running stops when the activity is destroyed.
        GifImageView img1 = findViewById(R.id.gif01);
        Glide.with(this).load(exercise1Gif).into(img1);

        GifImageView img2 = findViewById(R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(img2);

        GifImageView img3 = findViewById(R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(img3);

        GifImageView img4 = findViewById(R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(img4);

        GifImageView img5 = findViewById(R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(img5);

        GifImageView img6 = findViewById(R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(img6);

        GifImageView img7 = findViewById(R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(img7);

        GifImageView img8 = findViewById(R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(img8);

        GifImageView img9 = findViewById(R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(img9);

        GifImageView img10 = findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(img10);

        GifImageView img11 = findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(img11);

        GifImageView img12 = findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(img12);

        GifImageView img13 = findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(img13);

        GifImageView img14 = findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(img14);

        GifImageView img15 = findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(img15);

        ((TextView)findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs15)).setText(exerciseSeconds);

        // The fifteen row containers are the tap targets. Each one maps to the exerciseN fields
        // with the same number.
        LinearLayout ej1=findViewById(R.id.layoutEjer01);
        LinearLayout ej2=findViewById(R.id.layoutEjer02);
        LinearLayout ej3=findViewById(R.id.layoutEjer03);
        LinearLayout ej4=findViewById(R.id.layoutEjer04);
        LinearLayout ej5=findViewById(R.id.layoutEjer05);
        LinearLayout ej6=findViewById(R.id.layoutEjer06);
        LinearLayout ej7=findViewById(R.id.layoutEjer07);
        LinearLayout ej8=findViewById(R.id.layoutEjer08);
        LinearLayout ej9=findViewById(R.id.layoutEjer09);
        LinearLayout ej10=findViewById(R.id.layoutEjer10);
        LinearLayout ej11=findViewById(R.id.layoutEjer11);
        LinearLayout ej12=findViewById(R.id.layoutEjer12);
        LinearLayout ej13=findViewById(R.id.layoutEjer13);
        LinearLayout ej14=findViewById(R.id.layoutEjer14);
        LinearLayout ej15=findViewById(R.id.layoutEjer15);

        // All fifteen row handlers follow the same steps and differ only in which exerciseN fields
        // they send.
        ej1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops a running lead-in on its next tick. Because onPause
                // then sees them set, coming back from the detail screen does not resume the
                // countdown; the user has to tap continue.
                paused = true;
                leaving=true;
                // The four values go out as intent extras under fixed keys, so DetailActCls gets
                // them from the intent rather than from these static fields.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise1Title);
                intent.putExtra("desc", exercise1Desc);
                intent.putExtra("gif", exercise1Gif);
                intent.putExtra("video", exercise1Video);
                startActivity(intent);
            }
        });
        ej2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise2Title);
                intent.putExtra("desc", exercise2Desc);
                intent.putExtra("gif", exercise2Gif);
                intent.putExtra("video", exercise2Video);
                startActivity(intent);
            }
        });
        ej3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise3Title);
                intent.putExtra("desc", exercise3Desc);
                intent.putExtra("gif", exercise3Gif);
                intent.putExtra("video", exercise3Video);
                startActivity(intent);
            }
        });
        ej4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise4Title);
                intent.putExtra("desc", exercise4Desc);
                intent.putExtra("gif", exercise4Gif);
                intent.putExtra("video", exercise4Video);
                startActivity(intent);
            }
        });
        ej5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise5Title);
                intent.putExtra("desc", exercise5Desc);
                intent.putExtra("gif", exercise5Gif);
                intent.putExtra("video", exercise5Video);
                startActivity(intent);
            }
        });
        ej6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise6Title);
                intent.putExtra("desc", exercise6Desc);
                intent.putExtra("gif", exercise6Gif);
                intent.putExtra("video", exercise6Video);
                startActivity(intent);
            }
        });
        ej7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise7Title);
                intent.putExtra("desc", exercise7Desc);
                intent.putExtra("gif", exercise7Gif);
                intent.putExtra("video", exercise7Video);
                startActivity(intent);
            }
        });
        ej8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise8Title);
                intent.putExtra("desc", exercise8Desc);
                intent.putExtra("gif", exercise8Gif);
                intent.putExtra("video", exercise8Video);
                startActivity(intent);
            }
        });
        ej9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise9Title);
                intent.putExtra("desc", exercise9Desc);
                intent.putExtra("gif", exercise9Gif);
                intent.putExtra("video", exercise9Video);
                startActivity(intent);
            }
        });
        ej10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise10Title);
                intent.putExtra("desc", exercise10Desc);
                intent.putExtra("gif", exercise10Gif);
                intent.putExtra("video", exercise10Video);
                startActivity(intent);
            }
        });
        ej11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise11Title);
                intent.putExtra("desc", exercise11Desc);
                intent.putExtra("gif", exercise11Gif);
                intent.putExtra("video", exercise11Video);
                startActivity(intent);
            }
        });
        ej12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise12Title);
                intent.putExtra("desc", exercise12Desc);
                intent.putExtra("gif", exercise12Gif);
                intent.putExtra("video", exercise12Video);
                startActivity(intent);
            }
        });
        ej13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise13Title);
                intent.putExtra("desc", exercise13Desc);
                intent.putExtra("gif", exercise13Gif);
                intent.putExtra("video", exercise13Video);
                startActivity(intent);
            }
        });
        ej14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise14Title);
                intent.putExtra("desc", exercise14Desc);
                intent.putExtra("gif", exercise14Gif);
                intent.putExtra("video", exercise14Video);
                startActivity(intent);
            }
        });
        // The last row repeats the pattern above with the exercise15 fields.
        ej15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise15Title);
                intent.putExtra("desc", exercise15Desc);
                intent.putExtra("gif", exercise15Gif);
                intent.putExtra("video", exercise15Video);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes its filled part start from the opposite end. As the
        // progress drops from 100, the bar empties in that mirrored direction.
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        labelView = findViewById(R.id.timer2);
        // Shown until the first tick replaces it with an empty string.
        labelView.setText(R.string.start);

        speechHelper=new SpeechHelper();
        speechHelper.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Close goes through onBackPressed, so it sets leaving and returns to Plan4Est
               // exactly like the system back key.
               onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog sets neither flag, so a running lead-in keeps counting behind it
                // and can still launch the workout.
                new MenuDialog(Dia01.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Only paused is set here, which is enough for onPause not to resume. After
                // returning from settings the count stays stopped at remainingMillis until
                // continue is tapped, and that restart reads any preference changed there.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned after the listeners are attached but before any of them can run. Clicks are
        // handled only after onCreate returns, and startCountdown needs prefs to be set.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info sheet stops the count the same way pause does. Dismissing it does not
                // resume; continue must be tapped.
                paused = true;
                new InfoDialog(Dia01.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap cancels a running timer and starts a new one.
                startCountdown();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause phrase is spoken before the flag is set. The timer itself stops on its
                // next tick, up to 100 ms later.
                if(prefs.getBoolean("voz",true)) {
                    String say=getResources().getString(R.string.sn_pause);
                    speechHelper.speak(say);
                }
                // Sets only paused, not leaving. remainingMillis keeps the last tick's value, so
                // continue picks up from about the moment of the tap.
                paused=true;
            }
        });

        onNewIntent(getIntent());
    }
    /**
     * A non-static inner class whose constructor builds and shows the sheet at once. Callers
     * discard the instance, so the dialog lives on its own until it is dismissed.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // Declared final so the OK button's anonymous listener can refer to it and dismiss it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A cancelable dialog also closes on back or, by the Dialog default, on an outside
            // touch, besides the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background decide the visible
            // shape of the sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The width is set after setContentView so it fills the screen width, while the height
            // follows the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity with the DialogAnimation style makes the sheet appear anchored to the
            // lower edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView)dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(planLabelRes);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(routineLabelRes);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(planDescriptionRes);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(coachLabelRes);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the sheet. The paused flag set before opening it
                    // stays true.
                    dialog.dismiss();
                }
            });
            // Shown from the constructor itself, so creating an InfoDialog is the whole call
            // needed to display it.
            dialog.show();
        }
    }
}
