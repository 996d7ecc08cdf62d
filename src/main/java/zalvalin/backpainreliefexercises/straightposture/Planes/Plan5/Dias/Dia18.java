/*
 * Shows one day's stretching routine as a list of exercises and runs a short countdown that opens
 * the exercise screen when it ends. onCreate fills static fields with the day's texts, images and
 * video keys, binds them to the list rows and wires the buttons. startTimer builds a timer whose
 * ticks update the seconds label, the progress bar and remainingMillis, and whose finish plays
 * cues and launches ActFrags. The flags paused and finishing are shared by the timer, the click
 * handlers and the lifecycle methods: setting either makes the next tick cancel the timer, and
 * onPause/onResume use them to decide whether the countdown should carry on.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia18 extends AppCompatActivity {
    /**
     * Countdown bar, set to millisUntilFinished / 100 on each tick and to 0 when the countdown
     * ends.
     */
    private ProgressBar progressBar;

    /**
     * Shows the whole seconds left; timerSubtitle starts with the start prompt and is cleared on
     * the first tick.
     */
    private TextView timerText;
    private TextView timerSubtitle;
    /**
     * Default shared preferences, read on each use, so changes made in UserSettingsActivity apply
     * to the next cue: "pito" gates the alert sound and "voz" gates speech, both defaulting to
     * true.
     */
    private SharedPreferences preferences;
    /**
     * Created and initialised in onCreate before any handler that speaks can run.
     */
    private SpeechHelper speaker = null;

    /**
     * Set by the pause, info, settings and exercise buttons; the next tick then cancels the timer,
     * and onFinish does nothing while it is set. Only startTimer clears it.
     */
    private boolean paused = false;
    /**
     * Only the most recent timer is kept; startTimer cancels the previous one before replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause when the countdown was running, so that onResume restarts it once.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the screen is being left (back, close or an exercise row). The timer stops at its
     * next tick, and onPause does not schedule a resume.
     */
    private boolean finishing = false;
    /**
     * Milliseconds still to count, updated on every tick, so a restart carries on from the last
     * tick and does not go back to 10 s. For example, pausing at 6400 ms makes the next start
     * count down from 6400.
     */
    private long remainingMillis = 10000;

    // Countdown before the routine starts; ticks every 100 ms and resumes from the remaining time.
    private void startTimer() {
        // Both flags must be cleared here. A row tap leaves finishing set, and if it stayed set
        // the new timer would cancel itself on its first tick.
        paused = false;
        finishing = false;

        // The 100 ms interval is what lets the progress bar move in tenths of a second. The bar's
        // value is millisUntilFinished / 100, so the first tick of a full 10000 ms countdown sets it near 100.
        if (timer != null) {
            // Without this, a second tap on start would leave the old timer's callbacks running
            // next to the new one's.
            timer.cancel();
        }
        // The timer is built from the saved remainingMillis with a 100 ms interval, so restarts go
        // on from the last tick.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onFinish() {
                // A pause or exit that comes after the last tick must still stop the move to the
                // exercise screen.
                if (paused || finishing) {
                    return;
                }
                // The alert and the spoken first exercise title are separate cues, each switched
                // by its own preference.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // exerciseTitle01 is the static field set in onCreate, so the voice names the
                // routine's first exercise as the countdown ends.
                if (preferences.getBoolean("voz", true)) speaker.speak(exerciseTitle01);

                progressBar.setProgress(0);

                // The exercise screen opens with no transition animation. finishAffinity then
                // closes this activity and those below it in the task with the same affinity, so
                // back from ActFrags does not return to this countdown.
                Intent fin = new Intent(Dia18.this, ActFrags.class);
                startActivity(fin);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing does not stop the timer at once; it is cancelled on the first tick after
                // paused is set. remainingMillis keeps the value from the tick before.
                if (paused) {
                    cancel();
                } else {
                    if (!finishing) {
                        // Integer division truncates, so 9999 ms shows "9" and anything under 1000
                        // ms shows "0".
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        timerSubtitle.setText("");

                        // Tenths of a second: 9999 ms gives 99 and 4321 ms gives 43.
                        int dec = (int) (millisUntilFinished / 100);
                        progressBar.setProgress(dec);

                        remainingMillis = millisUntilFinished;
                    } else {
                        // Leaving the screen while the timer runs stops it here, without touching
                        // the labels or the saved time.
                        cancel();
                    }
                }
            }
        };
        timer.start();

        // Spoken on every start, including the automatic restart from onResume.
        if (preferences.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.start2);
            speaker.speak(toSpeak);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish, so that the onPause that follows does not arm resumeCountdown and any
        // pending tick cancels the timer.
        finishing = true;
        finish();
        // The close button also routes here, so both lead back to Plan5Est.
        startActivity(new Intent(Dia18.this, Plan5Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !finishing;
        // Cancelling here means no tick or finish fires while the screen is hidden, so
        // remainingMillis holds the value from the last tick before the pause.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting so that a later onResume without a new onPause does not start
        // the timer again. On first show it is false, so the countdown waits for the start button.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so rotation does not recreate the activity and reset the countdown
        // state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These are static fields, so each creation overwrites them; InfoDialog and onFinish read
        // them later instead of values captured here.
        dayNumber = "18";
        dayTitleRes = R.string.dia18;
        routineTitleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientob;

        // planImageRes is shown at the top of the screen, and planTitleRes is shown only in
        // InfoDialog.
        planTitleRes = R.string.est_plans_05;
        planImageRes = R.drawable.est_plans_05;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(planImageRes);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineTitleRes);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descriptionRes);
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // Both are display strings only: each row and the info dialog show them, and nothing in
        // this class times the exercise with them.
        exerciseSeconds = "20";
        restSeconds = "15";

        // The fifteen slots go from est_74 down to est_06. Slot 01 matters beyond display, because
        // onFinish speaks its title. Each slot's title, description, image and video key travel
        // together to DetailActCls when its row is tapped.
        exerciseTitle01 = getResources().getString(R.string.est_74);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_74);
        exerciseGif01 = ExerciseImages.exerciseImage74;
        exerciseVideo01 = EncodedKeys.encUpperL0;

        exerciseTitle02 = getResources().getString(R.string.est_73);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_73);
        exerciseGif02 = ExerciseImages.exerciseImage73;
        exerciseVideo02 = EncodedKeys.encUpperK0;

        exerciseTitle03 = getResources().getString(R.string.est_72);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_72);
        exerciseGif03 = ExerciseImages.exerciseImage72;
        exerciseVideo03 = EncodedKeys.encUpperJ0;

        exerciseTitle04 = getResources().getString(R.string.est_71);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_71);
        exerciseGif04 = ExerciseImages.exerciseImage71;
        exerciseVideo04 = EncodedKeys.encUpperI0;

        exerciseTitle05 = getResources().getString(R.string.est_70);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_70);
        exerciseGif05 = ExerciseImages.exerciseImage70;
        exerciseVideo05 = EncodedKeys.encUpperH0;

        exerciseTitle06 = getResources().getString(R.string.est_63);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_63);
        exerciseGif06 = ExerciseImages.exerciseImage63;
        exerciseVideo06 = EncodedKeys.encUpperA0;

        exerciseTitle07 = getResources().getString(R.string.est_46);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_46);
        exerciseGif07 = ExerciseImages.exerciseImage46;
        exerciseVideo07 = EncodedKeys.encLowerJ0;

        exerciseTitle08 = getResources().getString(R.string.est_45);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_45);
        exerciseGif08 = ExerciseImages.exerciseImage45;
        exerciseVideo08 = EncodedKeys.encLowerI0;

        exerciseTitle09 = getResources().getString(R.string.est_32);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_32);
        exerciseGif09 = ExerciseImages.exerciseImage32;
        exerciseVideo09 = EncodedKeys.encUpperV;

        exerciseTitle10 = getResources().getString(R.string.est_30);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_30);
        exerciseGif10 = ExerciseImages.exerciseImage30;
        exerciseVideo10 = EncodedKeys.encUpperT;

        exerciseTitle11 = getResources().getString(R.string.est_27);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_27);
        exerciseGif11 = ExerciseImages.exerciseImage27;
        exerciseVideo11 = EncodedKeys.encUpperQ;

        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;

        exerciseTitle13 = getResources().getString(R.string.est_20);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_20);
        exerciseGif13 = ExerciseImages.exerciseImage20;
        exerciseVideo13 = EncodedKeys.encUpperJ;

        exerciseTitle14 = getResources().getString(R.string.est_19);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_19);
        exerciseGif14 = ExerciseImages.exerciseImage19;
        exerciseVideo14 = EncodedKeys.encUpperI;

        exerciseTitle15 = getResources().getString(R.string.est_06);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_06);
        exerciseGif15 = ExerciseImages.exerciseImage06;
        exerciseVideo15 = EncodedKeys.encLowerV;

        // Rows 01 to 15 in the layout show the titles in slot order; each text view id must match
        // its slot number.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(exerciseTitle01);

        TextView text02 = findViewById(R.id.text02);
        text02.setText(exerciseTitle02);

        TextView text03 = findViewById(R.id.text03);
        text03.setText(exerciseTitle03);

        TextView text04 = findViewById(R.id.text04);
        text04.setText(exerciseTitle04);

        TextView text05 = findViewById(R.id.text05);
        text05.setText(exerciseTitle05);

        TextView text06 = findViewById(R.id.text06);
        text06.setText(exerciseTitle06);

        TextView text07 = findViewById(R.id.text07);
        text07.setText(exerciseTitle07);

        TextView text08 = findViewById(R.id.text08);
        text08.setText(exerciseTitle08);

        TextView text09 = findViewById(R.id.text09);
        text09.setText(exerciseTitle09);

        TextView text10 = findViewById(R.id.text10);
        text10.setText(exerciseTitle10);

        TextView text11 = findViewById(R.id.text11);
        text11.setText(exerciseTitle11);

        TextView text12 = findViewById(R.id.text12);
        text12.setText(exerciseTitle12);

        TextView text13 = findViewById(R.id.text13);
        text13.setText(exerciseTitle13);

        TextView text14 = findViewById(R.id.text14);
        text14.setText(exerciseTitle14);

        TextView text15 = findViewById(R.id.text15);
        text15.setText(exerciseTitle15);

        // Glide.with(this activity) ties each image load to this activity's lifecycle;
        // exerciseGifNN holds the value from ExerciseImages for that slot.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(Dia18.this).load(exerciseGif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(Dia18.this).load(exerciseGif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(Dia18.this).load(exerciseGif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(Dia18.this).load(exerciseGif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(Dia18.this).load(exerciseGif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(Dia18.this).load(exerciseGif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(Dia18.this).load(exerciseGif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(Dia18.this).load(exerciseGif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(Dia18.this).load(exerciseGif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(Dia18.this).load(exerciseGif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(Dia18.this).load(exerciseGif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(Dia18.this).load(exerciseGif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(Dia18.this).load(exerciseGif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(Dia18.this).load(exerciseGif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(Dia18.this).load(exerciseGif15).into(gif15);

        // Every row shows the same exerciseSeconds value.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(exerciseSeconds);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);

        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);

        // Each row layout opens the detail screen for the exercise in the same slot.
        LinearLayout e1 = findViewById(R.id.layoutEjer01);
        LinearLayout e2 = findViewById(R.id.layoutEjer02);
        LinearLayout e3 = findViewById(R.id.layoutEjer03);
        LinearLayout e4 = findViewById(R.id.layoutEjer04);
        LinearLayout e5 = findViewById(R.id.layoutEjer05);
        LinearLayout e6 = findViewById(R.id.layoutEjer06);
        LinearLayout e7 = findViewById(R.id.layoutEjer07);
        LinearLayout e8 = findViewById(R.id.layoutEjer08);
        LinearLayout e9 = findViewById(R.id.layoutEjer09);
        LinearLayout e10 = findViewById(R.id.layoutEjer10);
        LinearLayout e11 = findViewById(R.id.layoutEjer11);
        LinearLayout e12 = findViewById(R.id.layoutEjer12);
        LinearLayout e13 = findViewById(R.id.layoutEjer13);
        LinearLayout e14 = findViewById(R.id.layoutEjer14);
        LinearLayout e15 = findViewById(R.id.layoutEjer15);

        // The fifteen row handlers are identical except for the slot whose fields they send.
        e1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set. The running timer stops at its next tick, and because
                // finishing is set the onPause that follows does not arm a resume. After
                // returning, the user must press start, which continues from remainingMillis.
                paused = true;
                finishing = true;

                // DetailActCls receives the exercise under the extras "titulo", "desc", "gif" and
                // "video". Those keys must match what that screen reads.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGif01);
                intent.putExtra("video", exerciseVideo01);
                startActivity(intent);
            }
        });
        e2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", exerciseGif02);
                intent.putExtra("video", exerciseVideo02);
                startActivity(intent);
            }
        });
        e3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", exerciseGif03);
                intent.putExtra("video", exerciseVideo03);
                startActivity(intent);
            }
        });
        e4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", exerciseGif04);
                intent.putExtra("video", exerciseVideo04);
                startActivity(intent);
            }
        });
        e5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", exerciseGif05);
                intent.putExtra("video", exerciseVideo05);
                startActivity(intent);
            }
        });
        e6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", exerciseGif06);
                intent.putExtra("video", exerciseVideo06);
                startActivity(intent);
            }
        });
        e7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", exerciseGif07);
                intent.putExtra("video", exerciseVideo07);
                startActivity(intent);
            }
        });
        e8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", exerciseGif08);
                intent.putExtra("video", exerciseVideo08);
                startActivity(intent);
            }
        });
        e9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", exerciseGif09);
                intent.putExtra("video", exerciseVideo09);
                startActivity(intent);
            }
        });
        e10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });
        e11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });
        e12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });
        e13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });
        e14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });
        e15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        // The view fields below are looked up here, before any button can start the timer that
        // writes to them.
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite side to its default.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);

        timerSubtitle = findViewById(R.id.timer2);
        // Cleared on the first tick, so this prompt shows only until the countdown starts.
        timerSubtitle.setText(R.string.start);

        // The speaker must be initialised before startTimer or the pause button calls speak.
        speaker  = new SpeechHelper();
        speaker.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it sets finishing and returns to Plan5Est
        // in the same way.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls this activity's override directly, not the system back dispatch.
                Dia18.this.onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        // The MenuDialog is only constructed here and no reference is kept, so its constructor
        // does all the work.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MenuDialog(Dia18.this);
            }
        });

        ImageView seting = findViewById(R.id.buttonEditar);
        seting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set here. The timer stops at its next tick, and onPause does not
                // arm a resume. Returning from settings therefore needs a start tap, which
                // continues from remainingMillis.
                paused = true;
                Intent settings = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settings);
            }
        });

        // Assigned after the listeners are registered, but still inside onCreate, so it is set
        // before any click or onResume can read it.
        preferences  = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing a dialog keeps this activity resumed, so the pause is done through the
                // flag, and the user restarts with the start button after closing the dialog.
                paused = true;
                new InfoDialog(Dia18.this);
            }
        });

        ImageView start = findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Used both for the first start and to continue after a pause, because startTimer
                // always counts from remainingMillis.
                startTimer();
            }
        });

        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken cue comes before the flag is set; the timer itself stops only at the
                // next tick.
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
                // Not reset by startTimer until start is pressed again, and it blocks onFinish if
                // the last tick has already passed.
                paused = true;
            }
        });

        // Passes the launching intent through onNewIntent; this class does not override that
        // method, so the superclass handles it.
        onNewIntent(getIntent());

    }

    /**
     * Bottom-sheet style summary of the day. It is an inner class, but every value it shows comes
     * from the outer class's static fields set in onCreate.
     */
    public class InfoDialog {

        /**
         * Builds and shows the dialog in the constructor, so `new InfoDialog(context)` is all a
         * caller needs, and no reference is kept.
         */
        InfoDialog(Context context) {

            Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, so this line has to stay
            // ahead of it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Cancelable, so back or a touch outside also dismisses the dialog, in addition to the
            // OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Full width and content height, anchored to the bottom with its own enter and exit
            // animation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            // dayNumber, exerciseSeconds and restSeconds are strings, while the plan, routine,
            // description and coach values are string resource ids, so setText resolves those from
            // resources.
            textDia.setText(dayNumber);

            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(planTitleRes);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineTitleRes);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descriptionRes);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            // OK only dismisses the dialog. The countdown stays paused because the info button set
            // paused.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The dialog appears as soon as this constructor runs.
            dialog.show();
        }
    }

    /**
     * Public static, so these values outlive the instance and are replaced each time onCreate
     * runs. Each slot NN keeps its title, description, image and video key in the fields with the
     * matching suffix.
     */
    public static String dayNumber, exerciseSeconds, restSeconds,

            exerciseTitle01, exerciseTitle02, exerciseTitle03, exerciseTitle04, exerciseTitle05,
            exerciseTitle06, exerciseTitle07, exerciseTitle08, exerciseTitle09, exerciseTitle10,
            exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15,

            exerciseDesc01, exerciseDesc02, exerciseDesc03, exerciseDesc04, exerciseDesc05,
            exerciseDesc06, exerciseDesc07, exerciseDesc08, exerciseDesc09, exerciseDesc10,
            exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15,

            exerciseGif01, exerciseGif02, exerciseGif03, exerciseGif04, exerciseGif05,
            exerciseGif06, exerciseGif07, exerciseGif08, exerciseGif09, exerciseGif10,
            exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15,

            exerciseVideo01, exerciseVideo02, exerciseVideo03, exerciseVideo04, exerciseVideo05,
            exerciseVideo06, exerciseVideo07, exerciseVideo08, exerciseVideo09, exerciseVideo10,
            exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;

    /**
     * Resource ids used by onCreate and InfoDialog; like the strings above, they are static and
     * set in onCreate.
     */
    public static int planImageRes, routineTitleRes, descriptionRes, coachRes, dayTitleRes, planTitleRes;

}
