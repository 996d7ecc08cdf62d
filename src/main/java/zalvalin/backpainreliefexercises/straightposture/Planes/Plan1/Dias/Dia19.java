/*
 * Shows the day 19 exercise list and runs a ten second lead-in countdown that ends by opening
 * ActFrags. onCreate fills public static fields with the day's text resource ids and fifteen
 * exercises, then draws them into the rows. Each row opens DetailActCls with that exercise's
 * extras. The buttons and the lifecycle methods share the stopped, exiting and resumeCountdown
 * flags with the timer callbacks. Pause, back and leaving for another screen set those flags
 * rather than cancelling the timer, and the timer's next callback reads them and stops itself.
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

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Dia19 extends AppCompatActivity {

    /**
     * Bound in onCreate after setContentView. Its value drops from 100 to 0 as the lead-in runs.
     */
    private ProgressBar progressBar;
    private TextView timerText, statusText;
    private SharedPreferences preferences;
    /**
     * Created and initialised in onCreate before any listener can call speak, so startCountdown,
     * onFinish and the pausa button can use it without a null check.
     */
    private SpeechHelper speech = null;
    /**
     * Set by pausa, info, settings and the exercise rows, and cleared only by startCountdown. A
     * running timer cancels itself on its next tick once this is true.
     */
    private boolean stopped = false;
    private TickCountdownTimer timer;
    /**
     * Armed in onPause and used up in onResume, so only a countdown that was really running when
     * the screen was hidden restarts by itself.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by the exercise rows. The timer callbacks treat it the same as stopped, and
     * onFinish does nothing while it is true.
     */
    private boolean exiting = false;
    /**
     * Time left in the lead-in. It starts at 10000 ms (10 s) and is rewritten on every tick, so
     * pausing and pressing continuar picks up from the last tick rather than from the start.
     */
    private long remainingMillis = 10000;

    /**
     * Restarts the lead-in from remainingMillis. It clears both stop flags first, so a countdown
     * halted by pausa, info, settings or a row can run again.
     */
    private void startCountdown() {
        stopped = false;
        exiting = false;
        // Each call cancels the timer kept in the timer field before creating a new one, so
        // pressing continuar twice leaves only one timer writing the views and reaching onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // Built from the time left and a 100 ms step. Because remainingMillis is read here, a
        // restart after a pause uses the shortened time.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing only sets a flag, so this check does the stopping: the first tick after
                // pausa cancels the timer and returns before remainingMillis is overwritten,
                // leaving the last stored value for the next start.
                if (stopped || exiting) {
                    this.cancel();
                    return;
                }
                // Integer division truncates the seconds. 9950 ms shows "9" and 950 ms shows "0",
                // so the label reads 10 only at the very first tick.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start prompt set in onCreate once the countdown is visibly running.
                statusText.setText("");
                // Progress is in tenths of a second. 10000 ms gives 100 and 7350 ms gives 73.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Without this check, a timer that reached zero after the user pressed back or
                // opened an exercise detail would still pull them into ActFrags.
                if (stopped || exiting) {
                    return;
                }
                // Both sound settings default to true when the key was never written, so a new
                // install beeps and speaks.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Announces the first row's title, exerciseTitle1, when the lead-in ends.
                    speech.speak(exerciseTitle1);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia19.this, ActFrags.class);
                startActivity(intent);
                // Passing 0, 0 turns off the transition animation for the switch to ActFrags.
                overridePendingTransition(0, 0);
                // Closes this activity and the activities below it in the task that share its
                // affinity, so back from ActFrags does not return to this list.
                finishAffinity();
            }

        };
        timer.start();
        // The start announcement is spoken on every call, including the automatic restart from
        // onResume.
        if (preferences.getBoolean("voz", true)) {
            speech.speak(getResources().getString(R.string.start2));
        }
    }

    @Override
    public void onBackPressed() {
        // Setting exiting before finish makes any tick already queued cancel the timer and keeps
        // onFinish from navigating. onPause, which follows, also sees exiting and does not arm a
        // resume.
        exiting = true;
        finish();
        // startActivity still works after finish here because the activity is only marked
        // finishing and its context is still valid.
        startActivity(new Intent(Dia19.this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !stopped && !exiting;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before the restart so a later onResume without a new onPause does not start
            // another countdown.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These are static, so they are shared by every Dia19 instance and replaced each time one
        // is created. InfoDialog and the row listeners read them here.
        dayNumber = "19";
        dayTitleRes = R.string.dia19;
        // The routine title view shows the espacio string, not a day-specific name.
        routineNameRes = R.string.espacio;
        coachNameRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planNameRes = R.string.est_plans_01;
        exerciseImageRes = R.drawable.est_plans_01;

        ((ImageView) findViewById(R.id.image)).setImageResource(exerciseImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineNameRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Shown only as text in each row and in the info dialog. Nothing in this class times
        // exercises or rests from these values.
        exerciseSeconds = "30";
        restSeconds = "15";

        exerciseTitle1 = getResources().getString(R.string.est_10);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_10);
        exerciseGif1 = ExerciseImages.exerciseImage10;
        // Taken as-is from EncodedKeys and passed unchanged as the "video" extra when row 1 is
        // tapped.
        exerciseVideo1 = EncodedKeys.encLowerZ;

        exerciseTitle2 = getResources().getString(R.string.est_11);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_11);
        exerciseGif2 = ExerciseImages.exerciseImage11;
        exerciseVideo2 = EncodedKeys.encUpperA;

        exerciseTitle3 = getResources().getString(R.string.est_19);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_19);
        exerciseGif3 = ExerciseImages.exerciseImage19;
        exerciseVideo3 = EncodedKeys.encUpperI;

        exerciseTitle4 = getResources().getString(R.string.est_20);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_20);
        exerciseGif4 = ExerciseImages.exerciseImage20;
        exerciseVideo4 = EncodedKeys.encUpperJ;

        exerciseTitle5 = getResources().getString(R.string.est_30);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_30);
        exerciseGif5 = ExerciseImages.exerciseImage30;
        exerciseVideo5 = EncodedKeys.encUpperT;

        exerciseTitle6 = getResources().getString(R.string.est_39);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_39);
        exerciseGif6 = ExerciseImages.exerciseImage39;
        exerciseVideo6 = EncodedKeys.encLowerC0;

        exerciseTitle7 = getResources().getString(R.string.est_40);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_40);
        exerciseGif7 = ExerciseImages.exerciseImage40;
        exerciseVideo7 = EncodedKeys.encLowerD0;

        exerciseTitle8 = getResources().getString(R.string.est_67);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_67);
        exerciseGif8 = ExerciseImages.exerciseImage67;
        exerciseVideo8 = EncodedKeys.encUpperE0;

        exerciseTitle9 = getResources().getString(R.string.est_68);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_68);
        exerciseGif9 = ExerciseImages.exerciseImage68;
        exerciseVideo9 = EncodedKeys.encUpperF0;

        // Entries 10 to 15 reuse the exact resources of entries 1 to 6, so the list runs those six
        // exercises a second time.
        exerciseTitle10 = getResources().getString(R.string.est_10);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_10);
        exerciseGif10 = ExerciseImages.exerciseImage10;
        exerciseVideo10 = EncodedKeys.encLowerZ;

        exerciseTitle11 = getResources().getString(R.string.est_11);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_11);
        exerciseGif11 = ExerciseImages.exerciseImage11;
        exerciseVideo11 = EncodedKeys.encUpperA;

        exerciseTitle12 = getResources().getString(R.string.est_19);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_19);
        exerciseGif12 = ExerciseImages.exerciseImage19;
        exerciseVideo12 = EncodedKeys.encUpperI;

        exerciseTitle13 = getResources().getString(R.string.est_20);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_20);
        exerciseGif13 = ExerciseImages.exerciseImage20;
        exerciseVideo13 = EncodedKeys.encUpperJ;

        exerciseTitle14 = getResources().getString(R.string.est_30);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_30);
        exerciseGif14 = ExerciseImages.exerciseImage30;
        exerciseVideo14 = EncodedKeys.encUpperT;

        exerciseTitle15 = getResources().getString(R.string.est_39);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_39);
        exerciseGif15 = ExerciseImages.exerciseImage39;
        exerciseVideo15 = EncodedKeys.encLowerC0;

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

        // Glide.with(this) ties each load to this activity's lifecycle, so the requests stop when
        // it is destroyed. The GIF sources are the strings set above.
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gif01);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gif03);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gif06);
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gif09);
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gif12);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gif14);
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gif15);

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

        // Row containers 1 to 15. Each gets a listener below that opens the detail screen for its
        // matching exercise.
        LinearLayout ejer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Sets both flags before leaving, so the running tick cancels the timer and onPause does
        // not arm a resume. After returning, the lead-in stays halted until continuar is pressed.
        // The extras use the keys titulo, desc, gif and video.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });

        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);
            }
        });

        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);
            }
        });

        // Because exercise 10 copies exercise 1, this row sends the same four extras as row 1.
        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });

        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });

        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });

        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });

        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });

        // Last row. Like the others, it halts the countdown for good until continuar resets the
        // flags.
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties toward the opposite end from its default
        // direction as the progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        statusText = (TextView) findViewById(R.id.timer2);
        // Shows the start prompt until the first tick replaces it with an empty string.
        statusText.setText(R.string.start);

        speech = new SpeechHelper();
        speech.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reuses the back path, so it sets the same exiting flag and opens Plan1Est.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built only for its side effect, and the object is not kept. No flag is touched,
                // so a running countdown keeps going behind the menu.
                new MenuDialog(Dia19.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only stopped, not exiting. The next tick cancels the timer and onPause does
                // not arm a resume, so the user must press continuar after returning from
                // settings.
                stopped = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are registered. No click or timer callback can read it
        // before onCreate returns, because the timer starts only from continuar or onResume.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info sheet halts the lead-in. Dismissing the dialog does not restart
                // it.
                stopped = true;
                new InfoDialog(Dia19.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping continuar while a countdown is running replaces it through the cancel at
                // the top of startCountdown and restarts from the last stored remaining time.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The announcement plays before the flag is set. The timer is not cancelled here
                // but on its next tick, which also leaves remainingMillis at its previous value.
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.sn_pause));
                }
                stopped = true;
            }
        });
        onNewIntent(getIntent());
    }

    /////////////////////////////////////////INFO DIALOG/////////////////////////////////////////////////

    public class InfoDialog {

        /**
         * Builds and shows a bottom sheet with the day's summary, using the static fields filled
         * in onCreate. The resource id fields go through setText(int) and the string fields
         * through setText(CharSequence).
         */
        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or an outside tap dismisses the sheet just like the OK button.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape and corners show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width, content height, and anchored to the bottom by the gravity set
            // below.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planNameRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineNameRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachNameRes);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the sheet only closes it. The stopped flag set by the info button
                    // stays set.
                    dialog.dismiss();
                }
            });
            // Shows the sheet right away from the constructor, so callers need only create an
            // InfoDialog.
            dialog.show();
        }
    }

    /**
     * Android resource ids set in onCreate and shown through the setText(int) overload, here and
     * in InfoDialog.
     */
    public static int coachNameRes;
    public static int dayTitleRes;
    public static int planNameRes;
    public static int descriptionRes;
    public static int routineNameRes;
    public static int exerciseImageRes;

    /**
     * Set in onCreate. dayNumber is "19", and the two lengths are text for display only.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;

    /**
     * Titles resolved from string resources. Titles 10 to 15 equal titles 1 to 6.
     */
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4,
            exerciseTitle5, exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9,
            exerciseTitle10, exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;

    public static String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5,
            exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10,
            exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;

    /**
     * GIF sources for exercises 1 to 10 are declared here, and those for 11 to 15 in the later
     * declaration. Together they cover all fifteen rows.
     */
    public static String exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5,
            exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10;

    /**
     * Values copied from EncodedKeys in onCreate and passed as the "video" extra without being
     * read here.
     */
    public static String exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5,
            exerciseVideo6, exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10,
            exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;

    /**
     * GIF sources for rows 11 to 15, with the same values as rows 2 to 6.
     */
    public static String exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15;

}
