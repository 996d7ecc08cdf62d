/*
 * Shows one day of a stretching plan: a list of fifteen exercises with titles, animated images and
 * durations, and a short countdown before the workout starts. onCreate writes the day's data into
 * static fields, binds every view and wires the buttons. The continue button calls startCountdown,
 * which builds a fresh TickCountdownTimer from remainingMillis. The flags paused, leaving and
 * resumeCountdown are shared by the click handlers, the timer callbacks and the lifecycle methods:
 * handlers set them, ticks read them to stop, and onPause and onResume use them to stop and
 * restart the count. When the count ends the screen may beep and speak, then opens ActFrags and
 * closes itself along with the activities below it that share its affinity.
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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia27 extends AppCompatActivity {
    /**
     * timerText shows the whole seconds left. statusText shows the start prompt until the first
     * live tick blanks it.
     */
    private TextView timerText, statusText;
    private ProgressBar progressBar;
    /**
     * Stays null until onCreate creates and initialises it. No handler or timer can use it before
     * then, because clicks only arrive after onCreate returns.
     */
    private SpeechHelper speech = null;
    /**
     * Read with a default of true for both "pito" and "voz", so beep and voice stay on until a
     * stored setting says false.
     */
    private SharedPreferences prefs;
    /**
     * Set by the pause, info, settings and row handlers, and cleared only in startCountdown. While
     * it is true, ticks cancel the timer without updating remainingMillis, and onFinish does
     * nothing.
     */
    private boolean paused = false;
    /**
     * Only the latest timer is referenced. The field keeps pointing at a timer after it is
     * cancelled or finished, so a null check alone does not tell whether a count is running.
     */
    private TickCountdownTimer timer;
    /**
     * Written in onPause and consumed once in onResume. It is true only if a timer existed and
     * neither stop flag was set at the moment the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the back handler and the row handlers. In the timer it acts like paused, but onPause
     * also treats it as a reason not to resume.
     */
    private boolean leaving = false;
    /**
     * Starts at ten seconds, and each live tick overwrites it. A restart therefore continues from
     * the last value shown. Example: pausing when the tick reports 6800 leaves 6800 here, and
     * pressing continue starts a 6800 ms timer.
     */
    private long remainingMillis = 10000;

    /**
     * Clears both flags first so the new timer is never born stopped, then cancels any previous
     * timer so that two timers can't both tick and both run onFinish.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms. The callbacks read the activity's fields directly, so they see flag
        // changes made after the timer starts.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The pause and leave handlers only set a flag. The next tick sees it and cancels,
                // so the display can lag by up to one 100 ms tick, unless onPause cancels first.
                // Every press of the continue button creates a new timer. startCountdown clears
                // these flags and then cancels a running one before starting the new one.
                if (!paused && !leaving) {
                    // Integer division floors the value: 9950 shows "9", and 999 shows "0", so the
                    // last second on screen reads zero.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // Progress is measured in tenths of a second: 10000 ms gives 100 and 6800 ms
                    // gives 68, falling towards 0.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved only on live ticks, so time spent paused is never subtracted from the
                    // count.
                    remainingMillis = millisUntilFinished;
                } else {
                    // Stops only this timer instance. The flags stay set until startCountdown
                    // clears them.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Covers a flag set after the last tick. The workout must not open while the
                // screen is paused or being left.
                if (paused || leaving) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise by name. Here title1 is the same exercise as
                    // title15.
                    speech.speak(title1);
                }


                progressBar.setProgress(0);
                Intent intent = new Intent(Dia27.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Closes this activity and those below it with the same affinity, so going back
                // from ActFrags does not return to this countdown.
                finishAffinity();
            }
        };
        timer.start();
        // Spoken after the timer starts, and on every start, including the restart made from
        // onResume.
        if (prefs.getBoolean("voz", true)) {
            speech.speak(getResources().getString(R.string.start2));
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so that any tick still queued cancels the timer and onFinish returns
        // early.
        leaving = true;
        finish();
        // Opens the plan screen explicitly instead of only popping this activity off the stack.
        Intent intent = new Intent(Dia27.this, Plan2Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            // Cancelling here stops the count at once, without waiting for the next tick to notice
            // a flag.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Reset before restarting so that a later onResume with no running count does not
            // start one.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Static, so one copy is shared by every instance and overwritten by each onCreate. Slots 1 to
     * 15 line up with rows text01 to text15 and layoutEjer01 to layoutEjer15. timeEx and timeRest
     * are kept as text because they are only displayed.
     */
    public static String
            dayNumber,
            timeEx,
            timeRest,
            title1,title2,title3,title4,title5,title6,title7,title8,
            title9,title10,title11,title12,title13,title14,title15,
            desc1,desc2,desc3,desc4,desc5,desc6,desc7,desc8,desc9,desc10,
            desc11,desc12,desc13,desc14,desc15,
            gif1,gif2,gif3,gif4,gif5,gif6,gif7,gif8,gif9,gif10,
            gif11,gif12,gif13,gif14,gif15,
            video1,video2,video3,video4,video5,video6,video7,video8,video9,
            video10,video11,video12,video13,video14,video15;

    /**
     * Resource ids for the day header and the info dialog, also static and reset by each onCreate.
     */
    public static int
            dayTitleRes,
            coachRes,
            descRes,
            planRes,
            titleRes,
            imageRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        dayNumber = "27";
        dayTitleRes = R.string.dia27;
        // The visible title is the R.string.espacio resource, while the plan name goes only to the
        // info dialog.
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);




        // Display-only durations: every row shows timeEx, and timeRest appears only in the info
        // dialog. Neither value drives the ten-second countdown.
        timeEx = "30";
        timeRest = "15";


        // Each slot fills four values from the same exercise entry: title, description, image and
        // video. Mixing entries within one slot would send mismatched extras to the detail screen.
        title1 = getResources().getString(R.string.est_69);
        desc1 = getResources().getString(R.string.Desc_est_69);
        gif1 = ExerciseImages.exerciseImage69;
        video1 = EncodedKeys.encUpperG0;

        title2 = getResources().getString(R.string.est_63);
        desc2 = getResources().getString(R.string.Desc_est_63);
        gif2 = ExerciseImages.exerciseImage63;
        video2 = EncodedKeys.encUpperA0;

        title3 = getResources().getString(R.string.est_75);
        desc3 = getResources().getString(R.string.Desc_est_75);
        gif3 = ExerciseImages.exerciseImage75;
        video3 = EncodedKeys.encUpperM0;

        title4 = getResources().getString(R.string.est_76);
        desc4 = getResources().getString(R.string.Desc_est_76);
        gif4 = ExerciseImages.exerciseImage76;
        video4 = EncodedKeys.encUpperN0;

        title5 = getResources().getString(R.string.est_19);
        desc5 = getResources().getString(R.string.Desc_est_19);
        gif5 = ExerciseImages.exerciseImage19;
        video5 = EncodedKeys.encUpperI;

        title6 = getResources().getString(R.string.est_20);
        desc6 = getResources().getString(R.string.Desc_est_20);
        gif6 = ExerciseImages.exerciseImage20;
        video6 = EncodedKeys.encUpperJ;

        title7 = getResources().getString(R.string.est_10);
        desc7 = getResources().getString(R.string.Desc_est_10);
        gif7 = ExerciseImages.exerciseImage10;
        video7 = EncodedKeys.encLowerZ;

        title8 = getResources().getString(R.string.est_11);
        desc8 = getResources().getString(R.string.Desc_est_11);
        gif8 = ExerciseImages.exerciseImage11;
        video8 = EncodedKeys.encUpperA;

        title9 = getResources().getString(R.string.est_26);
        desc9 = getResources().getString(R.string.Desc_est_26);
        gif9 = ExerciseImages.exerciseImage26;
        video9 = EncodedKeys.encUpperP;

        title10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = ExerciseImages.exerciseImage27;
        video10 = EncodedKeys.encUpperQ;

        title11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = ExerciseImages.exerciseImage02;
        video11 = EncodedKeys.encLowerR;

        // Slots 12 and 13 repeat the exercises of slots 9 and 10 with identical values.
        title12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = ExerciseImages.exerciseImage26;
        video12 = EncodedKeys.encUpperP;

        title13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = ExerciseImages.exerciseImage27;
        video13 = EncodedKeys.encUpperQ;

        title14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = ExerciseImages.exerciseImage14;
        video14 = EncodedKeys.encUpperD;

        // Slot 15 repeats slot 1, so the first and last rows open the same detail.
        title15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = ExerciseImages.exerciseImage69;
        video15 = EncodedKeys.encUpperG0;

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

        // Glide.with(this activity) ties each load to this activity's lifecycle. Every row loads
        // its gif string into its own GifImageView.
        GifImageView gifImageView1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(Dia27.this)
                .load(gif1)
                .into(gifImageView1);

        GifImageView gifImageView2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(Dia27.this)
                .load(gif2)
                .into(gifImageView2);

        GifImageView gifImageView3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(Dia27.this)
                .load(gif3)
                .into(gifImageView3);

        GifImageView gifImageView4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(Dia27.this)
                .load(gif4)
                .into(gifImageView4);

        GifImageView gifImageView5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(Dia27.this)
                .load(gif5)
                .into(gifImageView5);

        GifImageView gifImageView6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(Dia27.this)
                .load(gif6)
                .into(gifImageView6);

        GifImageView gifImageView7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(Dia27.this)
                .load(gif7)
                .into(gifImageView7);

        GifImageView gifImageView8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(Dia27.this)
                .load(gif8)
                .into(gifImageView8);

        GifImageView gifImageView9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(Dia27.this)
                .load(gif9)
                .into(gifImageView9);

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(Dia27.this)
                .load(gif10)
                .into(gifImageView10);

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(Dia27.this)
                .load(gif11)
                .into(gifImageView11);

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(Dia27.this)
                .load(gif12)
                .into(gifImageView12);

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(Dia27.this)
                .load(gif13)
                .into(gifImageView13);

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(Dia27.this)
                .load(gif14)
                .into(gifImageView14);

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(Dia27.this)
                .load(gif15)
                .into(gifImageView15);

        ((TextView) findViewById(R.id.secs01)).setText(timeEx);
        ((TextView) findViewById(R.id.secs02)).setText(timeEx);
        ((TextView) findViewById(R.id.secs03)).setText(timeEx);
        ((TextView) findViewById(R.id.secs04)).setText(timeEx);
        ((TextView) findViewById(R.id.secs05)).setText(timeEx);
        ((TextView) findViewById(R.id.secs06)).setText(timeEx);
        ((TextView) findViewById(R.id.secs07)).setText(timeEx);
        ((TextView) findViewById(R.id.secs08)).setText(timeEx);
        ((TextView) findViewById(R.id.secs09)).setText(timeEx);
        ((TextView) findViewById(R.id.secs10)).setText(timeEx);
        ((TextView) findViewById(R.id.secs11)).setText(timeEx);
        ((TextView) findViewById(R.id.secs12)).setText(timeEx);
        ((TextView) findViewById(R.id.secs13)).setText(timeEx);
        ((TextView) findViewById(R.id.secs14)).setText(timeEx);
        ((TextView) findViewById(R.id.secs15)).setText(timeEx);

        // Tapping a row opens that exercise's detail screen. It sets both flags so a running
        // countdown stops on its next tick or in onPause, and its onFinish does not jump to
        // ActFrags in the background.
        final LinearLayout ejercicio1 = findViewById(R.id.layoutEjer01);
        final LinearLayout ejercicio2 = findViewById(R.id.layoutEjer02);
        final LinearLayout ejercicio3 = findViewById(R.id.layoutEjer03);
        final LinearLayout ejercicio4 = findViewById(R.id.layoutEjer04);
        final LinearLayout ejercicio5 = findViewById(R.id.layoutEjer05);
        final LinearLayout ejercicio6 = findViewById(R.id.layoutEjer06);
        final LinearLayout ejercicio7 = findViewById(R.id.layoutEjer07);
        final LinearLayout ejercicio8 = findViewById(R.id.layoutEjer08);
        final LinearLayout ejercicio9 = findViewById(R.id.layoutEjer09);
        final LinearLayout ejercicio10 = findViewById(R.id.layoutEjer10);
        final LinearLayout ejercicio11 = findViewById(R.id.layoutEjer11);
        final LinearLayout ejercicio12 = findViewById(R.id.layoutEjer12);
        final LinearLayout ejercicio13 = findViewById(R.id.layoutEjer13);
        final LinearLayout ejercicio14 = findViewById(R.id.layoutEjer14);
        final LinearLayout ejercicio15 = findViewById(R.id.layoutEjer15);



        // Each row sends its slot's four values under the keys "titulo", "desc", "gif" and
        // "video". It sets both stop flags, so returning from the detail screen leaves the count
        // stopped.
        ejercicio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        ejercicio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        ejercicio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", desc3);
                intent.putExtra("gif", gif3);
                intent.putExtra("video", video3);
                startActivity(intent);
            }
        });

        ejercicio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gif4);
                intent.putExtra("video", video4);
                startActivity(intent);
            }
        });

        ejercicio5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title5);
                intent.putExtra("desc", desc5);
                intent.putExtra("gif", gif5);
                intent.putExtra("video", video5);
                startActivity(intent);
            }
        });

        ejercicio6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title6);
                intent.putExtra("desc", desc6);
                intent.putExtra("gif", gif6);
                intent.putExtra("video", video6);
                startActivity(intent);
            }
        });

        ejercicio7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", desc7);
                intent.putExtra("gif", gif7);
                intent.putExtra("video", video7);
                startActivity(intent);
            }
        });

        ejercicio8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title8);
                intent.putExtra("desc", desc8);
                intent.putExtra("gif", gif8);
                intent.putExtra("video", video8);
                startActivity(intent);
            }
        });

        ejercicio9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title9);
                intent.putExtra("desc", desc9);
                intent.putExtra("gif", gif9);
                intent.putExtra("video", video9);
                startActivity(intent);
            }
        });

        ejercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        ejercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ejercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ejercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        ejercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Assigned after the listeners are set but before any timer can exist, since only the
        // continue button creates one.
        progressBar = findViewById(R.id.progressBar);
        // Turned half a turn so that the bar is drawn reversed.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // The prompt stays until the first live tick replaces it with an empty string.
        statusText.setText(R.string.start);

        // Created with this activity before any button can trigger speech.
        speech = new SpeechHelper();
        speech.init(this);

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView mas = findViewById(R.id.buttonMenu);
        mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the menu dialog with this activity. Unlike the info button, it sets no
                // flag, so a running count keeps going behind it.
                new MenuDialog(Dia27.this);
            }
        });

        ImageView config = findViewById(R.id.buttonEditar);
        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only paused. When settings opens, onPause sees paused and records no
                // resume, so the count waits for continue.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Set after the listeners are attached, which works because no listener runs until
        // onCreate has returned.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the count before showing the dialog. Dismissing the dialog does not
                // restart the count.
                paused = true;
                new InfoDialog(Dia27.this);
            }
        });

        ImageView boton2 = findViewById(R.id.continuar);
        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing continue again while a timer runs cancels it and starts a new timer from
                // the same remainingMillis.
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause announcement is spoken before the flag is set. The next tick then
                // cancels the timer and keeps the last remainingMillis.
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });
        // Passes the launching intent through onNewIntent once all views and listeners are ready.
        onNewIntent(getIntent());
    }

    /**
     * An inner class whose constructor builds, fills and shows the dialog at once. It reads the
     * static day fields, so it shows whatever the latest onCreate stored.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a touch outside the dialog closes it as well as the
            // OK button.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The layout and
            // gravity calls come after setContentView and make the dialog full width and anchored
            // to the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeEx);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timeRest);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog and leaves paused as it is.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
