/*
 * Shows the stretching routine for day 26 of a plan as a list of 15 exercises, then runs a short
 * lead-in countdown that opens the workout screen when it ends. onCreate puts each exercise's
 * title, description, image and video value into public static fields, binds them to the list
 * rows, and wires the buttons. startTimer, the pause, info, settings and exercise-row handlers,
 * onBackPressed, and the onPause/onResume pair all share the paused, exited and remainingMillis
 * state. A running timer checks those flags on every tick and stops itself when either is set.
 * When the countdown ends it may beep and speak, starts ActFrags and closes this screen and the
 * activities below it.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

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
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Each instance rewrites all the static fields below in onCreate, so they hold the values of the
 * most recently created Dia26 for as long as the process lives.
 */
public class Dia26 extends AppCompatActivity {
    /**
     * Slot n (1 to 15) keeps exercise n's title, description, image URL and video value together;
     * the row click handlers and InfoDialog read them, and onFinish speaks title1.
     */
    public static String title1, desc1, gifUrl1, videoUrl1;
    public static String title2, desc2, gifUrl2, videoUrl2;
    public static String title3, desc3, gifUrl3, videoUrl3;
    public static String title4, desc4, gifUrl4, videoUrl4;
    public static String title5, desc5, gifUrl5, videoUrl5;
    public static String title6, desc6, gifUrl6, videoUrl6;
    public static String title7, desc7, gifUrl7, videoUrl7;
    public static String title8, desc8, gifUrl8, videoUrl8;
    public static String title9, desc9, gifUrl9, videoUrl9;
    public static String title10, desc10, gifUrl10, videoUrl10;
    public static String title11, desc11, gifUrl11, videoUrl11;
    public static String title12, desc12, gifUrl12, videoUrl12;
    public static String title13, desc13, gifUrl13, videoUrl13;
    public static String title14, desc14, gifUrl14, videoUrl14;
    public static String title15, desc15, gifUrl15, videoUrl15;

    /**
     * These hold resource ids, not text; they are passed to setText(int), which resolves each id
     * to its string.
     */
    public static int dayTitleRes;
    public static int routineLabelRes;
    public static int descriptionRes;
    public static int planLabelRes;
    public static int coachLabelRes;
    /**
     * A String, not an int, so setText shows "26" literally; an int here would be read as a
     * resource id.
     */
    public static String dayNumber;
    public static int imageRes;
    /**
     * Whole-second counts kept as text; this class only displays them and never parses them.
     */
    public static String timeExercise;
    public static String timeRest;

    /**
     * Created and initialised in onCreate; it is used only when the "voz" preference is on.
     */
    private SpeechHelper speaker = null;
    private TextView timerText, timerSubText;
    private ProgressBar progressBar;
    /**
     * Assigned near the end of onCreate; startTimer and the pause button read it, and both run
     * only after onCreate has returned.
     */
    private SharedPreferences prefs;

    /**
     * Set by the pause, info, settings and exercise-row handlers; the running timer sees it on its
     * next tick and cancels itself.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Records in onPause whether a live, unpaused countdown was cut off, so onResume knows to
     * restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by onBackPressed and the exercise rows; like paused it stops the timer, and it also
     * keeps onFinish from leaving this screen.
     */
    private boolean exited = false;
    /**
     * Only onTick writes this value, so each restart continues from the last value the timer
     * reported rather than from 10 seconds.
     */
    private long remainingMillis = 10 * 1000; // Default: 10 seconds

    /**
     * Clears both stop flags, builds a new timer for the time left, replaces any timer already
     * held, and starts it. Pressing continue twice cancels the first timer, so only one runs.
     */
    private void startTimer() {
        paused = false;
        exited = false;

        // Built with remainingMillis and 100 as arguments; onTick then turns the milliseconds left
        // into seconds for the label and into hundredths of a second for the bar.
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A stop flag set after the last tick still blocks the sound, the speech and the
                // jump to the next screen.
                if (paused || exited) {
                    return;
                }
                // Both preferences default to true, so a user who never changed the settings hears
                // the beep and the first exercise's title.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title1);
                }
                // The bar is emptied before leaving. finishAffinity ends this activity and those
                // below it in the task, so back from ActFrags does not return to this list.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia26.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long ms) {
                // The pause button works only through these flags. The timer notices them on its
                // next tick and cancels itself, so remainingMillis keeps the last shown value for
                // resuming.
                if (paused || exited) {
                    // Cancelling from inside the tick stops later ticks and onFinish from running
                    // for this timer.
                    this.cancel();
                    return;
                }
                // Integer division rounds down: 7350 ms shows "7" and sets progress to 73, and 999
                // ms already shows "0".
                timerText.setText(String.valueOf(ms / 1000));
                // Removes the R.string.start hint that onCreate put in the sub-label, once the
                // first tick arrives.
                timerSubText.setText("");
                progressBar.setProgress((int) (ms / 100));
                // Saving the time on each tick is what lets startTimer go on from here after a
                // pause.
                remainingMillis = ms;
            }
        };

        // Without this, a timer that was already running would keep ticking next to the new one
        // and both would update the same views.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        // The spoken start cue follows timer.start(), so the countdown runs while the speech
        // plays.
        if (prefs.getBoolean("voz", true)) {
            speaker.speak(getResources().getString(R.string.start2));
        }
    }

    /**
     * Also reached from the close button. Setting exited first stops any running timer on its next
     * tick, and the finished screen is replaced by Plan1Est.
     */
    @Override
    public void onBackPressed() {
        exited = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = countdown != null && !paused && !exited;
        // The cancel happens at once, instead of waiting for a tick. The flags are not changed, so
        // a countdown paused by a button stays paused after the screen comes back.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first stops a second onResume from starting another timer. On first
        // launch the flag is false, so the countdown waits for the continue button.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait; the list and timer layout are used only in that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day metadata is filled before the views are bound and before InfoDialog can read it.
        dayNumber = "26";
        dayTitleRes = R.string.dia26;
        routineLabelRes = R.string.espacio;
        coachLabelRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planLabelRes = R.string.est_plans_01;
        imageRes = R.drawable.est_plans_01;

        // The header image, title, description and day label come from the day fields set just
        // above.
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);

        TextView txtTituloClase = findViewById(R.id.titulo);
        TextView txtDesc = findViewById(R.id.desc);
        TextView txtDia = findViewById(R.id.textDia);
        txtTituloClase.setText(routineLabelRes);
        txtDesc.setText(descriptionRes);
        txtDia.setText(dayNumber);

        // Both values are shown as text here and in InfoDialog. timeExercise fills every row's
        // seconds label.
        timeExercise = "30";
        timeRest = "15";

        // The slot number and the resource number differ: slot 3 uses est_08 and exerciseImage08.
        // Each slot takes its title, description, image and video from the same exercise number.
        title1 = getResources().getString(R.string.est_01);
        desc1 = getResources().getString(R.string.Desc_est_01);
        gifUrl1 = ExerciseImages.exerciseImage01;
        videoUrl1 = EncodedKeys.encLowerQ;

        title2 = getResources().getString(R.string.est_02);
        desc2 = getResources().getString(R.string.Desc_est_02);
        gifUrl2 = ExerciseImages.exerciseImage02;
        videoUrl2 = EncodedKeys.encLowerR;

        title3 = getResources().getString(R.string.est_08);
        desc3 = getResources().getString(R.string.Desc_est_08);
        gifUrl3 = ExerciseImages.exerciseImage08;
        videoUrl3 = EncodedKeys.encLowerX;

        title4 = getResources().getString(R.string.est_09);
        desc4 = getResources().getString(R.string.Desc_est_09);
        gifUrl4 = ExerciseImages.exerciseImage09;
        videoUrl4 = EncodedKeys.encLowerY;

        title5 = getResources().getString(R.string.est_12);
        desc5 = getResources().getString(R.string.Desc_est_12);
        gifUrl5 = ExerciseImages.exerciseImage12;
        videoUrl5 = EncodedKeys.encUpperB;

        title6 = getResources().getString(R.string.est_13);
        desc6 = getResources().getString(R.string.Desc_est_13);
        gifUrl6 = ExerciseImages.exerciseImage13;
        videoUrl6 = EncodedKeys.encUpperC;

        title7 = getResources().getString(R.string.est_15);
        desc7 = getResources().getString(R.string.Desc_est_15);
        gifUrl7 = ExerciseImages.exerciseImage15;
        videoUrl7 = EncodedKeys.encUpperE;

        title8 = getResources().getString(R.string.est_16);
        desc8 = getResources().getString(R.string.Desc_est_16);
        gifUrl8 = ExerciseImages.exerciseImage16;
        videoUrl8 = EncodedKeys.encUpperF;

        title9 = getResources().getString(R.string.est_17);
        desc9 = getResources().getString(R.string.Desc_est_17);
        gifUrl9 = ExerciseImages.exerciseImage17;
        videoUrl9 = EncodedKeys.encUpperG;

        title10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gifUrl10 = ExerciseImages.exerciseImage18;
        videoUrl10 = EncodedKeys.encUpperH;

        title11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gifUrl11 = ExerciseImages.exerciseImage19;
        videoUrl11 = EncodedKeys.encUpperI;

        title12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gifUrl12 = ExerciseImages.exerciseImage20;
        videoUrl12 = EncodedKeys.encUpperJ;

        title13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gifUrl13 = ExerciseImages.exerciseImage21;
        videoUrl13 = EncodedKeys.encUpperK;

        title14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gifUrl14 = ExerciseImages.exerciseImage22;
        videoUrl14 = EncodedKeys.encUpperL;

        title15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gifUrl15 = ExerciseImages.exerciseImage23;
        videoUrl15 = EncodedKeys.encUpperM;

        // Rows text01 to text15 show the titles of slots 1 to 15 in order.
        TextView txt01 = findViewById(R.id.text01);
        txt01.setText(title1);
        TextView txt02 = findViewById(R.id.text02);
        txt02.setText(title2);
        TextView txt03 = findViewById(R.id.text03);
        txt03.setText(title3);
        TextView txt04 = findViewById(R.id.text04);
        txt04.setText(title4);
        TextView txt05 = findViewById(R.id.text05);
        txt05.setText(title5);
        TextView txt06 = findViewById(R.id.text06);
        txt06.setText(title6);
        TextView txt07 = findViewById(R.id.text07);
        txt07.setText(title7);
        TextView txt08 = findViewById(R.id.text08);
        txt08.setText(title8);
        TextView txt09 = findViewById(R.id.text09);
        txt09.setText(title9);
        TextView txt10 = findViewById(R.id.text10);
        txt10.setText(title10);
        TextView txt11 = findViewById(R.id.text11);
        txt11.setText(title11);
        TextView txt12 = findViewById(R.id.text12);
        txt12.setText(title12);
        TextView txt13 = findViewById(R.id.text13);
        txt13.setText(title13);
        TextView txt14 = findViewById(R.id.text14);
        txt14.setText(title14);
        TextView txt15 = findViewById(R.id.text15);
        txt15.setText(title15);

        // Glide loads each image URL into the matching view without blocking. Glide.with(this
        // activity) ties each request to this activity's lifecycle.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(Dia26.this).load(gifUrl1).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(Dia26.this).load(gifUrl2).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(Dia26.this).load(gifUrl3).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(Dia26.this).load(gifUrl4).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(Dia26.this).load(gifUrl5).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(Dia26.this).load(gifUrl6).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(Dia26.this).load(gifUrl7).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(Dia26.this).load(gifUrl8).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(Dia26.this).load(gifUrl9).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(Dia26.this).load(gifUrl10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(Dia26.this).load(gifUrl11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(Dia26.this).load(gifUrl12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(Dia26.this).load(gifUrl13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(Dia26.this).load(gifUrl14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(Dia26.this).load(gifUrl15).into(gif15);

        // Every row shows the same exercise time; no slot has its own duration.
        TextView time01 = findViewById(R.id.secs01);
        time01.setText(timeExercise);
        TextView time02 = findViewById(R.id.secs02);
        time02.setText(timeExercise);
        TextView time03 = findViewById(R.id.secs03);
        time03.setText(timeExercise);
        TextView time04 = findViewById(R.id.secs04);
        time04.setText(timeExercise);
        TextView time05 = findViewById(R.id.secs05);
        time05.setText(timeExercise);
        TextView time06 = findViewById(R.id.secs06);
        time06.setText(timeExercise);
        TextView time07 = findViewById(R.id.secs07);
        time07.setText(timeExercise);
        TextView time08 = findViewById(R.id.secs08);
        time08.setText(timeExercise);
        TextView time09 = findViewById(R.id.secs09);
        time09.setText(timeExercise);
        TextView time10 = findViewById(R.id.secs10);
        time10.setText(timeExercise);
        TextView time11 = findViewById(R.id.secs11);
        time11.setText(timeExercise);
        TextView time12 = findViewById(R.id.secs12);
        time12.setText(timeExercise);
        TextView time13 = findViewById(R.id.secs13);
        time13.setText(timeExercise);
        TextView time14 = findViewById(R.id.secs14);
        time14.setText(timeExercise);
        TextView time15 = findViewById(R.id.secs15);
        time15.setText(timeExercise);

        // AGREGAR CLICK A LOS EJERCICIOS
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        // These row containers are the tap targets. Each opens DetailActCls for its own slot.
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // A row tap sets both flags, so the countdown cancels on its next tick. onPause then
        // leaves resumeCountdown false, so coming back needs the continue button. The extras are
        // looked up by their key strings, so the receiver must use these exact names.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gifUrl1);
                intent.putExtra("video", videoUrl1);
                startActivity(intent);
            }
        });
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gifUrl2);
                intent.putExtra("video", videoUrl2);
                startActivity(intent);
            }
        });
        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", desc3);
                intent.putExtra("gif", gifUrl3);
                intent.putExtra("video", videoUrl3);
                startActivity(intent);
            }
        });
        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gifUrl4);
                intent.putExtra("video", videoUrl4);
                startActivity(intent);
            }
        });
        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title5);
                intent.putExtra("desc", desc5);
                intent.putExtra("gif", gifUrl5);
                intent.putExtra("video", videoUrl5);
                startActivity(intent);
            }
        });
        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title6);
                intent.putExtra("desc", desc6);
                intent.putExtra("gif", gifUrl6);
                intent.putExtra("video", videoUrl6);
                startActivity(intent);
            }
        });
        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", desc7);
                intent.putExtra("gif", gifUrl7);
                intent.putExtra("video", videoUrl7);
                startActivity(intent);
            }
        });
        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title8);
                intent.putExtra("desc", desc8);
                intent.putExtra("gif", gifUrl8);
                intent.putExtra("video", videoUrl8);
                startActivity(intent);
            }
        });
        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title9);
                intent.putExtra("desc", desc9);
                intent.putExtra("gif", gifUrl9);
                intent.putExtra("video", videoUrl9);
                startActivity(intent);
            }
        });
        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });
        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });
        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });
        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });
        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });
        // The last row follows the same pattern with slot 15's values; any new slot needs its own
        // fields, views and handler like these.
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                exited = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        // Rotating by 180 degrees draws the bar mirrored, so it empties from the other end as
        // progress falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerSubText = findViewById(R.id.timer2);
        // This hint stays until the first tick replaces the sub-label with an empty string.
        timerSubText.setText(R.string.start);

        // Speaker
        speaker = new SpeechHelper();
        // init gets this activity before any speak call; startTimer, the pause button and onFinish
        // all speak through this instance.
        speaker.init(this);

        // Boton Cerrar
        ImageView btnClose = findViewById(R.id.buttonClose);
        // Sends the close button through onBackPressed so it takes the same exit path as the back
        // key.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Boton Menu
        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new instance is not kept, and this handler leaves paused and exited
                // unchanged.
                new MenuDialog(Dia26.this);
            }
        });

        // Boton Cuenta
        ImageView btnEdit = findViewById(R.id.buttonEditar);
        // The settings screen sets only paused. The timer stops on its next tick, and onPause sees
        // paused and does not plan a restart.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Shared Preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Boton Info
        ImageView btnInfo = findViewById(R.id.buttonInfo);
        // The info dialog pauses the countdown but does not resume it when closed; the continue
        // button restarts it from remainingMillis.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause timers
                paused = true;
                // Cargar Dialog Info
                new InfoDialog(Dia26.this);
            }
        });

        // Boton Continuar
        ImageView btnContin = findViewById(R.id.continuar);
        btnContin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first start runs from the 10-second default, and later presses go on from
                // the time left. startTimer clears both flags, so this also undoes a pause from a
                // row tap or the info dialog.
                startTimer();
            }
        });

        // Boton Pause
        ImageView btnPausa = findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the pause cue if voice is on, then sets paused; the timer cancels on its
                // next tick with the time left saved.
                if (prefs.getBoolean("voz", true))
                    speaker.speak(getResources().getString(R.string.sn_pause));
                paused = true;
            }
        });

        // Pass the launching intent to onNewIntent
        onNewIntent(getIntent());
    }

    // DIALOGOS

    // INFO
    public class InfoDialog {
        /**
         * The constructor builds and shows the dialog right away and keeps no reference to it. It
         * reads the static day fields that onCreate set.
         */
        InfoDialog(Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Color 0 is fully transparent, so only the rounded shape from the layout shows, with
            // no window frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog fills the screen width, wraps its content in height, sits at the bottom
            // and opens with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Cargar informacion de los ViewID's
            TextView dia = dialog.findViewById(R.id.textDia);
            // dayNumber and the two time strings go through setText(CharSequence) as text; the
            // other fields are resource ids that setText(int) resolves.
            dia.setText(dayNumber);
            TextView plan = dialog.findViewById(R.id.textPlanes);
            plan.setText(planLabelRes);
            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(routineLabelRes);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(descriptionRes);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeExercise);
            TextView timeRet = dialog.findViewById(R.id.textTimeRest);
            timeRet.setText(timeRest);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(coachLabelRes);

            // The OK button only dismisses the dialog. Because setCancelable(true) is set, the
            // back key closes it too, and neither path restarts the countdown.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
