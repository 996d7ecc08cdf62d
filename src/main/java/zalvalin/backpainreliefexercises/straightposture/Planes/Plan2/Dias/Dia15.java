/*
 * Runs one day's screen of a stretching plan. It lists fifteen exercises with a title, looping
 * image and time each, and runs a short countdown before the routine begins. onCreate fills the
 * public static fields, binds them to the layout and wires the buttons. startCountdown drives a
 * ticking timer whose state lives in paused, finished and remainingMillis, and every click
 * handler, lifecycle callback and the timer callbacks read or write those fields. When the
 * countdown ends, the timer plays an optional beep and speech, then replaces this task's stack
 * with ActFrags. Opening an exercise row shows its details in DetailActCls, and the back path
 * returns to Plan2Est.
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

public class Dia15 extends AppCompatActivity {

    /**
     * Per-slot exercise data: slot NN's title, desc, gifUrl and videoUrl belong together and are
     * filled in onCreate. Row click handlers and onFinish read them back. Being static, they keep
     * their last values after this activity finishes, until onCreate runs again and overwrites
     * them.
     */
    public static String title01, title02, title03, title04, title05, title06, title07, title08, title09, title10;
    public static String title11, title12, title13, title14, title15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    public static String gifUrl01, gifUrl02, gifUrl03, gifUrl04, gifUrl05, gifUrl06, gifUrl07, gifUrl08, gifUrl09, gifUrl10;
    public static String gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;
    public static String videoUrl01, videoUrl02, videoUrl03, videoUrl04, videoUrl05, videoUrl06, videoUrl07, videoUrl08, videoUrl09, videoUrl10;
    public static String videoUrl11, videoUrl12, videoUrl13, videoUrl14, videoUrl15;

    /**
     * Kept as strings because they are only ever put into TextViews, on the list rows and in
     * RoutineInfoDialog.
     */
    public static String exerciseSeconds, restSeconds, dayNumber;
    /**
     * String and drawable resource ids set in onCreate; RoutineInfoDialog reads them to fill its
     * text fields, so they must be set before that dialog is built.
     */
    public static int descRes, routineTitleRes, plansRes, imageRes, coachRes, dayRes;

    /**
     * timerText shows whole seconds left; timerHint shows the start prompt until the first tick
     * blanks it.
     */
    private TextView timerText, timerHint;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private SpeechHelper speechHelper=null;
    /**
     * paused is set by the pause, info, settings and exercise-row clicks; finished is set by the
     * exercise rows and by onBackPressed. Only startCountdown clears both, so once either is set,
     * the countdown stays stopped until the continue button or onResume restarts it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Written in onPause and consumed in onResume. It is true only if a countdown was actually
     * running when the screen went away.
     */
    private boolean resumeCountdown = false;
    private boolean finished = false;
    /**
     * Countdown length in milliseconds, overwritten on every tick, so each restart continues from
     * the last shown value. It starts at 10000 no matter what exerciseSeconds holds.
     */
    private long remainingMillis = 10000;

    /**
     * Starts the countdown or continues it from remainingMillis. Both flags are cleared first,
     * because onTick and onFinish check them and would otherwise stop the new timer at once. For
     * example, pausing at 7350 ms and pressing continue builds a new 7350 ms timer.
     */
    private void startCountdown() {
        paused = false;
        finished = false;

        // Ticks every 100 ms. A running timer is cancelled here before a new one starts. Otherwise
        // it stops itself on the first tick after paused or finished is set, so up to one more
        // tick interval can pass before it stops.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on each tick rather than stopping the timer where they are
                // set, so pause and row clicks only need to flip a boolean.
                if (!paused && !finished) {
                    // Integer division truncates: 9950 ms shows as "9", and anything under 1000 ms
                    // shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerHint.setText("");
                    // One progress step per 100 ms: the initial 10000 ms gives 100, and 4380 ms
                    // gives 43. The bar's maximum comes from the layout, not from this code.
                    int progress=(int)(millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on live ticks, so after a pause the restart repeats at most the
                    // time since the last tick, up to one interval.
                    remainingMillis = millisUntilFinished;
                } else {
                    // The timer stops itself from inside its own tick once a flag is set; no
                    // outside code has to hold it.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Guards the case where a flag was set after the last tick but before the finish
                // callback, so a paused or left screen never plays the beep or navigates away.
                if (paused || finished) {
                    return;
                }
                // The beep is on unless the "pito" preference has been saved as false.
                if (preferences.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());

                // With the "voz" preference on (the default), the first slot's exercise title is
                // spoken as the routine moves on.
                if (preferences.getBoolean("voz", true)){
                    String l=title01;
                    speechHelper.speak(l);
                }
                progressBar.setProgress(0);

                // ActFrags is started with no extras. The transition animation is suppressed, and
                // finishAffinity closes this activity along with the ones below it in the task
                // that share its affinity, so going back from ActFrags does not land here.
                Intent i=new Intent(Dia15.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The timer is started before the spoken prompt, so the speech call cannot hold back the
        // first tick.
        timer.start();

        // The start prompt is spoken on every call, including restarts from continue or onResume.
        if (preferences.getBoolean("voz", true)){
            String s=getResources().getString(R.string.start2);
            speechHelper.speak(s);
        }
    }

    @Override
    public void onBackPressed() {
        finished = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Returning from DetailActCls, the settings screen or the info dialog does not resume the
     * countdown. Those clicks set paused before leaving, so resumeCountdown is computed as false
     * here and the user must press continue.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !finished;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so that a later onResume without an onPause in
        // between cannot start a second countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Portrait is locked, so rotation does not recreate the activity and reset remainingMillis
        // and the flags mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every view id looked up below; each lookup is cast and used
        // without a null check.
        setContentView(R.layout.activity_clase_est_planes);

        // Título día, título rutina, imagen y descripción.
        dayNumber="15";

        // These resource ids are shared with RoutineInfoDialog through the static fields.
        dayRes=R.string.dia15;
        routineTitleRes=R.string.espacio;
        coachRes=R.string.est_reliefPain;
        descRes=R.string.Desc_estiramientoa;
        plansRes=R.string.est_plans_02;
        imageRes=R.drawable.est_plans_02;

        ImageView image=(ImageView)findViewById(R.id.image);
        image.setImageResource(imageRes);

        TextView titulo=(TextView)findViewById(R.id.titulo);
        titulo.setText(routineTitleRes);

        TextView desc=(TextView)findViewById(R.id.desc);
        desc.setText(descRes);

        TextView textDia=(TextView)findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // Ejercicios, descripciones, gifs, videos y tiempos.
        exerciseSeconds="30";
        // restSeconds is only shown in RoutineInfoDialog. Neither value sets the length of the
        // countdown here.
        restSeconds="15";

        // Slot numbers 01 to 15 fix the list order and the text, gif and secs view each value goes
        // to. The resource and image suffixes need not be sequential: slot 15 uses the 30 set.
        title01=getResources().getString(R.string.est_24);
        desc01=getResources().getString(R.string.Desc_est_24);
        gifUrl01= ExerciseImages.exerciseImage24;
        // The video value is not used on this screen; it is only passed unchanged as the "video"
        // extra when the row is clicked.
        videoUrl01= EncodedKeys.encUpperN;

        title02=getResources().getString(R.string.est_25);
        desc02=getResources().getString(R.string.Desc_est_25);
        gifUrl02= ExerciseImages.exerciseImage25;
        videoUrl02= EncodedKeys.encUpperO;

        title03=getResources().getString(R.string.est_41);
        desc03=getResources().getString(R.string.Desc_est_41);
        gifUrl03= ExerciseImages.exerciseImage41;
        videoUrl03= EncodedKeys.encLowerE0;

        title04=getResources().getString(R.string.est_42);
        desc04=getResources().getString(R.string.Desc_est_42);
        gifUrl04= ExerciseImages.exerciseImage42;
        videoUrl04= EncodedKeys.encLowerF0;

        title05=getResources().getString(R.string.est_43);
        desc05=getResources().getString(R.string.Desc_est_43);
        gifUrl05= ExerciseImages.exerciseImage43;
        videoUrl05= EncodedKeys.encLowerG0;

        title06=getResources().getString(R.string.est_44);
        desc06=getResources().getString(R.string.Desc_est_44);
        gifUrl06= ExerciseImages.exerciseImage44;
        videoUrl06= EncodedKeys.encLowerH0;

        title07=getResources().getString(R.string.est_47);
        desc07=getResources().getString(R.string.Desc_est_47);
        gifUrl07= ExerciseImages.exerciseImage47;
        videoUrl07= EncodedKeys.encLowerK0;

        title08=getResources().getString(R.string.est_48);
        desc08=getResources().getString(R.string.Desc_est_48);
        gifUrl08= ExerciseImages.exerciseImage48;
        videoUrl08= EncodedKeys.encLowerL0;

        title09=getResources().getString(R.string.est_49);
        desc09=getResources().getString(R.string.Desc_est_49);
        gifUrl09= ExerciseImages.exerciseImage49;
        videoUrl09= EncodedKeys.encLowerM0;

        title10=getResources().getString(R.string.est_52);
        desc10=getResources().getString(R.string.Desc_est_52);
        gifUrl10= ExerciseImages.exerciseImage52;
        videoUrl10= EncodedKeys.encLowerP0;

        title11=getResources().getString(R.string.est_53);
        desc11=getResources().getString(R.string.Desc_est_53);
        gifUrl11= ExerciseImages.exerciseImage53;
        videoUrl11= EncodedKeys.encLowerQ0;

        title12=getResources().getString(R.string.est_54);
        desc12=getResources().getString(R.string.Desc_est_54);
        gifUrl12= ExerciseImages.exerciseImage54;
        videoUrl12= EncodedKeys.encLowerR0;

        title13=getResources().getString(R.string.est_58);
        desc13=getResources().getString(R.string.Desc_est_58);
        gifUrl13= ExerciseImages.exerciseImage58;
        videoUrl13= EncodedKeys.encLowerV0;

        title14=getResources().getString(R.string.est_59);
        desc14=getResources().getString(R.string.Desc_est_59);
        gifUrl14= ExerciseImages.exerciseImage59;
        videoUrl14= EncodedKeys.encLowerW0;

        title15=getResources().getString(R.string.est_30);
        desc15=getResources().getString(R.string.Desc_est_30);
        gifUrl15= ExerciseImages.exerciseImage30;
        videoUrl15= EncodedKeys.encUpperT;

        // Titles are bound after all fifteen slots are filled, so each view reads the value
        // assigned just above.
        TextView text01=(TextView)findViewById(R.id.text01);
        text01.setText(title01);

        TextView text02=(TextView)findViewById(R.id.text02);
        text02.setText(title02);

        TextView text03=(TextView)findViewById(R.id.text03);
        text03.setText(title03);

        TextView text04=(TextView)findViewById(R.id.text04);
        text04.setText(title04);

        TextView text05=(TextView)findViewById(R.id.text05);
        text05.setText(title05);

        TextView text06=(TextView)findViewById(R.id.text06);
        text06.setText(title06);

        TextView text07=(TextView)findViewById(R.id.text07);
        text07.setText(title07);

        TextView text08=(TextView)findViewById(R.id.text08);
        text08.setText(title08);

        TextView text09=(TextView)findViewById(R.id.text09);
        text09.setText(title09);

        TextView text10=(TextView)findViewById(R.id.text10);
        text10.setText(title10);

        TextView text11=(TextView)findViewById(R.id.text11);
        text11.setText(title11);

        TextView text12=(TextView)findViewById(R.id.text12);
        text12.setText(title12);

        TextView text13=(TextView)findViewById(R.id.text13);
        text13.setText(title13);

        TextView text14=(TextView)findViewById(R.id.text14);
        text14.setText(title14);

        TextView text15=(TextView)findViewById(R.id.text15);
        text15.setText(title15);

        GifImageView gif01=(GifImageView)findViewById(R.id.gif01);
        // Glide loads each image asynchronously into its view and ties the request to this
        // activity's lifecycle.
        Glide.with(this).load(gifUrl01).into(gif01);

        GifImageView gif02=(GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl02).into(gif02);

        GifImageView gif03=(GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl03).into(gif03);

        GifImageView gif04=(GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl04).into(gif04);

        GifImageView gif05=(GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl05).into(gif05);

        GifImageView gif06=(GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl06).into(gif06);

        GifImageView gif07=(GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl07).into(gif07);

        GifImageView gif08=(GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl08).into(gif08);

        GifImageView gif09=(GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl09).into(gif09);

        GifImageView gif10=(GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gif10);

        GifImageView gif11=(GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gif11);

        GifImageView gif12=(GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gif12);

        GifImageView gif13=(GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gif13);

        GifImageView gif14=(GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gif14);

        GifImageView gif15=(GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gif15);

        TextView secs01=(TextView)findViewById(R.id.secs01);
        // Every row shows the same exerciseSeconds; there is no per-exercise duration in this
        // code.
        secs01.setText(exerciseSeconds);

        TextView secs02=(TextView)findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);

        TextView secs03=(TextView)findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);

        TextView secs04=(TextView)findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);

        TextView secs05=(TextView)findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);

        TextView secs06=(TextView)findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);

        TextView secs07=(TextView)findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);

        TextView secs08=(TextView)findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);

        TextView secs09=(TextView)findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);

        TextView secs10=(TextView)findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);

        TextView secs11=(TextView)findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);

        TextView secs12=(TextView)findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);

        TextView secs13=(TextView)findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);

        TextView secs14=(TextView)findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);

        TextView secs15=(TextView)findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);

        LinearLayout layoutEjer01=(LinearLayout)findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02=(LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03=(LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04=(LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05=(LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06=(LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07=(LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08=(LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09=(LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10=(LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11=(LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12=(LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13=(LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14=(LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15=(LinearLayout) findViewById(R.id.layoutEjer15);

        // Setting both flags stops a running countdown at its next tick and keeps onFinish from
        // navigating. Because paused is true before startActivity, onPause records no resume, so
        // coming back leaves the countdown stopped. The extra keys "titulo", "desc", "gif" and
        // "video" are what DetailActCls receives.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gifUrl01);
                i.putExtra("video", videoUrl01);
                startActivity(i);

            }
        });

        // Same handling as the first row, with slot 02's values; only the slot number differs
        // between rows.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gifUrl02);
                i.putExtra("video", videoUrl02);
                startActivity(i);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gifUrl03);
                i.putExtra("video", videoUrl03);
                startActivity(i);

            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gifUrl04);
                i.putExtra("video", videoUrl04);
                startActivity(i);

            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gifUrl05);
                i.putExtra("video", videoUrl05);
                startActivity(i);

            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gifUrl06);
                i.putExtra("video", videoUrl06);
                startActivity(i);

            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gifUrl07);
                i.putExtra("video", videoUrl07);
                startActivity(i);

            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gifUrl08);
                i.putExtra("video", videoUrl08);
                startActivity(i);

            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gifUrl09);
                i.putExtra("video", videoUrl09);
                startActivity(i);

            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gifUrl10);
                i.putExtra("video", videoUrl10);
                startActivity(i);

            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gifUrl11);
                i.putExtra("video", videoUrl11);
                startActivity(i);

            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gifUrl12);
                i.putExtra("video", videoUrl12);
                startActivity(i);

            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gifUrl13);
                i.putExtra("video", videoUrl13);
                startActivity(i);

            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gifUrl14);
                i.putExtra("video", videoUrl14);
                startActivity(i);

            }
        });

        // The last slot follows the same pattern; adding a row means adding its static fields,
        // views and a matching handler.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                Intent i=new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gifUrl15);
                i.putExtra("video", videoUrl15);
                startActivity(i);

            }
        });

        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it fills and drains from the opposite side to its
        // default direction.
        progressBar.setRotation(180);

        timerText=(TextView)findViewById(R.id.timer);
        timerHint=(TextView)findViewById(R.id.timer2);
        // The start prompt stays until the first live tick blanks it.
        timerHint.setText(R.string.start);

        speechHelper=new SpeechHelper();
        // The helper is created here, before any click can reach startCountdown or the pause
        // button, both of which call speak on it.
        speechHelper.init(this);

        ImageView close=(ImageView)findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it gets the same flag handling and the
                // return to Plan2Est.
                onBackPressed();
            }
        });

        ImageView menu=(ImageView)findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(Dia15.this);
            }
        });

        ImageView editar=(ImageView)findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, which is enough to stop the timer at its next tick and to
                // make onPause record no resume.
                paused = true;

                Intent i=new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        // Assigned late in onCreate but only read by click handlers and startCountdown, none of
        // which can run before onCreate returns; it must stay assigned before anything can call
        // startCountdown.
        preferences= PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info=(ImageView)findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not cover the activity, so onPause is not triggered. It is this
                // flag that stops the countdown, and it stays stopped after the dialog is
                // dismissed.
                paused = true;

                new RoutineInfoDialog(Dia15.this);
            }
        });

        ImageView continuar=(ImageView)findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works both to start and to resume. Pressing it while a countdown is running
                // cancels that timer and continues from the last tick value, rather than going
                // back to 10 seconds.
                startCountdown();
            }
        });

        ImageView pausa=(ImageView)findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a row click, finished stays false here, so continue picks up from
                // remainingMillis.
                if (preferences.getBoolean("voz", true)){
                    String s=getResources().getString(R.string.sn_pause);
                    speechHelper.speak(s);
                }
                paused = true;
            }
        });

        onNewIntent(this.getIntent());
    }

    /**
     * Building an instance builds and shows the dialog at once; nothing keeps the object. It reads
     * dayNumber, the resource ids and the seconds strings from the static fields set in onCreate,
     * so for this day it shows "15", "30" and "15".
     */
    public class RoutineInfoDialog {
        RoutineInfoDialog(Context c) {
            final Dialog dialog=new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses the dialog as well as the OK button does.
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own background drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and wrap-content height, set after setContentView. With bottom gravity,
            // the dialog sits as a panel along the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dia=(TextView)dialog.findViewById(R.id.textDia);
            dia.setText(dayNumber);

            TextView plan=(TextView)dialog.findViewById(R.id.textPlanes);
            plan.setText(plansRes);

            TextView rutina=(TextView)dialog.findViewById(R.id.textRutina);
            rutina.setText(routineTitleRes);

            TextView text=(TextView)dialog.findViewById(R.id.textDesc);
            text.setText(descRes);

            TextView ejer=(TextView)dialog.findViewById(R.id.textTimeEx);
            ejer.setText(exerciseSeconds);

            TextView rest=(TextView)dialog.findViewById(R.id.textTimeRest);
            rest.setText(restSeconds);

            TextView coach=(TextView)dialog.findViewById(R.id.textCoach);
            coach.setText(coachRes);

            Button ok=(Button)dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not restart the countdown; paused stays set from the info
                    // click until continue is pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
