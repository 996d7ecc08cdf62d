/*
 * Shows one day of a stretching plan: a list of fifteen exercises with animated images, each of
 * which opens a detail screen, plus a ten-second lead-in countdown that, when it runs out, opens
 * ActFrags and closes this screen along with the activities beneath it. onCreate fills the public
 * static title, description, image and video fields, binds them to the layout and wires every
 * button. The countdown starts only from the play button, and startTimer then drives the progress
 * bar and the timer text. Three flags link the timer to the rest of the class: paused and leaving
 * make the running timer cancel itself, and resumeCountdown carries an interrupted countdown
 * across onPause and onResume. Alert sounds and voice cues follow the "pito" and "voz"
 * preferences, both treated as on when unset.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

import android.app.ActionBar;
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

public class Dia09 extends AppCompatActivity {

    /**
     * Holds the time left in tenths of a second; onCreate rotates it half a turn.
     */
    private ProgressBar progressBar;

    private TextView timerText;
    /**
     * Shows the start prompt set in onCreate until the first tick blanks it.
     */
    private TextView statusText;
    /**
     * Assigned near the end of onCreate. Every reader is a click or timer callback, and those only
     * run after onCreate returns, so it is set by the time it is read.
     */
    private SharedPreferences prefs;

    /**
     * Created and initialised in onCreate; every speak call comes from a callback, so none happens
     * before init.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info, settings and exercise buttons; only startTimer clears it. While it
     * is true, the running timer cancels on its next tick and onPause arms no automatic restart.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * True only between an onPause that interrupted a live countdown and the next onResume, which
     * clears it and restarts.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the screen is left for good or for an exercise's detail. Its effect on the timer is
     * the same as paused; together with finish in onBackPressed it keeps the cancelled countdown
     * from being restarted.
     */
    private boolean leaving = false;
    /**
     * Milliseconds still to count, starting at 10,000. Each tick overwrites it, so a restart
     * resumes from the last tick instead of from ten seconds: pausing at 6,400 ms and pressing
     * play starts a new 6,400 ms timer.
     */
    private long remainingMillis = 10000;

    /**
     * Starts a countdown from remainingMillis, replacing any earlier one, and announces the start
     * when voice is on. Both flags are cleared first; a paused or leaving left over from an
     * earlier stop would make the new timer cancel itself on its first tick. Called from the play
     * button and from onResume.
     */
    private void startTimer() {
        paused = false;
        leaving = false;
        // Counts down from the remaining time, ticking every 100 ms
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A pause, a tap on an exercise or leaving the screen only sets a flag. The
                // running timer notices it on its next tick, within about 100 ms, and cancels
                // itself, so the pause and click handlers need no reference to the timer.
                if (paused || leaving) {
                    cancel();
                    return;
                }

                // Integer division truncates, so 9,950 ms shows "9" and the last 999 ms show "0".
                timerText.setText("" + millisUntilFinished / 1000);
                statusText.setText("");
                // One progress step per 100 ms: 10,000 ms gives 100 and 6,400 ms gives 64. The
                // bar's maximum comes from the layout.
                progressBar.setProgress((int) (millisUntilFinished / 100));
                // Saved so that pausing or onPause can restart from here; whatever ran after the
                // last tick, at most about 100 ms, is not subtracted.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A flag can be set after the last tick but before this callback, for example
                // pausing with 50 ms left. This check stops the alert, the speech and the
                // navigation in that case.
                if (paused || leaving) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise's title from the static field filled in
                    // onCreate.
                    String toSpeak = title01;
                    speaker.speak(toSpeak);
                }
                progressBar.setProgress(0);

                // Opens ActFrags with no transition animation. finishAffinity then closes this
                // activity and the activities below it in the task that share its affinity, so
                // going back from ActFrags does not return here.
                Intent intent = new Intent(Dia09.this, ActFrags.class);
                Dia09.this.startActivity(intent);
                Dia09.this.overridePendingTransition(0, 0);
                Dia09.this.finishAffinity();
            }

        };
        // The previous timer is cancelled before the new one starts, so two timers never tick
        // together and both write remainingMillis. countdown is assigned only here, so a null
        // value means no countdown has ever started.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        // The start cue is spoken after the timer has already begun; with "voz" off nothing is
        // said.
        if (prefs.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.start2);
            speaker.speak(toSpeak);
        }
    }

    /**
     * Building an instance shows the dialog at once: no title, full width, anchored to the bottom,
     * using the DialogAnimation style, and on a transparent window so only the layout draws. It
     * reads the static day, plan, routine, description, timing and coach fields, so it must only
     * be created after onCreate has set them. Dismissing it does not clear paused, which the info
     * button set, so the countdown waits for play.
     */
    public class InfoDialog {
        InfoDialog(Context c) {
            final Dialog infoDial = new Dialog(c);
            infoDial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a touch outside also closes it, just like the OK button.
            infoDial.setCancelable(true);
            infoDial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            infoDial.setContentView(R.layout.dialog_info_planes_rutina);
            infoDial.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            infoDial.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            infoDial.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = infoDial.findViewById(R.id.textDia);
            // dayLabel, exerciseSecs and restSecs are plain strings shown as they are; the other
            // fields are resource ids that setText resolves.
            textDia.setText(dayLabel);
            TextView textPlanes = infoDial.findViewById(R.id.textPlanes);
            textPlanes.setText(planTitleRes);
            TextView textRutina = infoDial.findViewById(R.id.textRutina);
            textRutina.setText(routineRes);
            TextView textDesc = infoDial.findViewById(R.id.textDesc);
            textDesc.setText(descriptionRes);
            TextView textTimeEx = infoDial.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSecs);
            TextView textTimeRest = infoDial.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSecs);
            TextView textCoach = infoDial.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            Button btnOk = infoDial.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoDial.dismiss();
                }
            });
            infoDial.show();
        }
    }

    /**
     * Sets leaving before finishing, so the running timer cancels on its next tick and onPause
     * arms no restart, then opens Plan1Est. The close button also comes through here.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Example: pressing home during the countdown leaves both flags false, so resumeCountdown
     * becomes true. Opening an exercise or the settings sets paused first, so no restart is armed
     * and the user presses play again after coming back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = countdown != null && !paused && !leaving;
        if (countdown != null) {
            // Cancelling stops the ticks while the screen is hidden; remainingMillis keeps the
            // last tick's value for the restart.
            countdown.cancel();
        }
    }

    /**
     * Restarts only when onPause armed it. The first resume after onCreate does nothing because
     * resumeCountdown starts false, so the countdown never begins without the play button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before the restart so each interruption leads to one restart only.
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the portrait lock, rotating the device would recreate the activity and lose the
        // running timer and remainingMillis.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day-level fields are static: they belong to the class rather than to this instance,
        // stay set after the activity closes, and each onCreate overwrites them.
        dayLabel = "9";
        dayTitleRes = R.string.dia9;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planTitleRes = R.string.est_plans_01;
        imageRes = R.drawable.est_plans_01;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineRes);
        TextView descripcion = findViewById(R.id.desc);
        descripcion.setText(descriptionRes);
        TextView dias = findViewById(R.id.textDia);
        dias.setText(dayLabel);

        // The same "30" is shown beside every exercise; restSecs appears only in the info dialog.
        exerciseSecs = "30";
        restSecs = "15";
        // Slots 01 to 09 hold nine different exercises. Slots 10 to 15 repeat the resources of
        // slots 01 to 06 in the same order, so the list shows the first six again. The video
        // values come from EncodedKeys and are passed on unchanged.
        title01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gifUrl01 = ExerciseImages.exerciseImage10;
        videoUrl01 = EncodedKeys.encLowerZ;

        title02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gifUrl02 = ExerciseImages.exerciseImage11;
        videoUrl02 = EncodedKeys.encUpperA;

        title03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gifUrl03 = ExerciseImages.exerciseImage19;
        videoUrl03 = EncodedKeys.encUpperI;

        title04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gifUrl04 = ExerciseImages.exerciseImage20;
        videoUrl04 = EncodedKeys.encUpperJ;

        title05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gifUrl05 = ExerciseImages.exerciseImage30;
        videoUrl05 = EncodedKeys.encUpperT;

        title06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gifUrl06 = ExerciseImages.exerciseImage39;
        videoUrl06 = EncodedKeys.encLowerC0;

        title07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gifUrl07 = ExerciseImages.exerciseImage40;
        videoUrl07 = EncodedKeys.encLowerD0;

        title08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gifUrl08 = ExerciseImages.exerciseImage67;
        videoUrl08 = EncodedKeys.encUpperE0;

        title09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gifUrl09 = ExerciseImages.exerciseImage68;
        videoUrl09 = EncodedKeys.encUpperF0;

        title10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gifUrl10 = ExerciseImages.exerciseImage10;
        videoUrl10 = EncodedKeys.encLowerZ;

        title11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gifUrl11 = ExerciseImages.exerciseImage11;
        videoUrl11 = EncodedKeys.encUpperA;

        title12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gifUrl12 = ExerciseImages.exerciseImage19;
        videoUrl12 = EncodedKeys.encUpperI;

        title13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gifUrl13 = ExerciseImages.exerciseImage20;
        videoUrl13 = EncodedKeys.encUpperJ;

        title14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gifUrl14 = ExerciseImages.exerciseImage30;
        videoUrl14 = EncodedKeys.encUpperT;

        title15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gifUrl15 = ExerciseImages.exerciseImage39;
        videoUrl15 = EncodedKeys.encLowerC0;

        // Each numbered view takes the title of its slot. The ids text01 to text15 must exist in
        // activity_clase_est_planes; if one is missing, findViewById returns null and setText
        // throws.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(title01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(title02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(title03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(title04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(title05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(title06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(title07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(title08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(title09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(title10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(title11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(title12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(title13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(title14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(title15);

        // Glide loads each image value into its view asynchronously, tied to this activity's
        // lifecycle, so pending loads stop when the activity is destroyed.
        GifImageView img01 = findViewById(R.id.gif01);
        Glide.with(this).load(gifUrl01).into(img01);
        GifImageView img02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl02).into(img02);
        GifImageView img03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl03).into(img03);
        GifImageView img04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl04).into(img04);
        GifImageView img05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl05).into(img05);
        GifImageView img06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl06).into(img06);
        GifImageView img07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl07).into(img07);
        GifImageView img08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl08).into(img08);
        GifImageView img09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl09).into(img09);
        GifImageView img10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(img10);
        GifImageView img11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(img11);
        GifImageView img12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(img12);
        GifImageView img13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(img13);
        GifImageView img14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(img14);
        GifImageView img15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(img15);

        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(exerciseSecs);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(exerciseSecs);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(exerciseSecs);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(exerciseSecs);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(exerciseSecs);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(exerciseSecs);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(exerciseSecs);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(exerciseSecs);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(exerciseSecs);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(exerciseSecs);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(exerciseSecs);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(exerciseSecs);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(exerciseSecs);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(exerciseSecs);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(exerciseSecs);

        // Each row is the tap target for its slot, in the same order as the titles and images.
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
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

        // The fifteen listeners differ only in which slot's fields they send. Each sets paused and
        // leaving, so the countdown cancels on its next tick and onPause arms no restart; after
        // coming back the user must press play. The extras use the keys "titulo", "desc", "gif"
        // and "video".
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gifUrl01);
                intent.putExtra("video", videoUrl01);
                Dia09.this.startActivity(intent);
            }
        });
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gifUrl02);
                intent.putExtra("video", videoUrl02);
                Dia09.this.startActivity(intent);
            }
        });
        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gifUrl03);
                intent.putExtra("video", videoUrl03);
                Dia09.this.startActivity(intent);
            }
        });
        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gifUrl04);
                intent.putExtra("video", videoUrl04);
                Dia09.this.startActivity(intent);
            }
        });
        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gifUrl05);
                intent.putExtra("video", videoUrl05);
                Dia09.this.startActivity(intent);
            }
        });
        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gifUrl06);
                intent.putExtra("video", videoUrl06);
                Dia09.this.startActivity(intent);
            }
        });
        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gifUrl07);
                intent.putExtra("video", videoUrl07);
                Dia09.this.startActivity(intent);
            }
        });
        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gifUrl08);
                intent.putExtra("video", videoUrl08);
                Dia09.this.startActivity(intent);
            }
        });
        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gifUrl09);
                intent.putExtra("video", videoUrl09);
                Dia09.this.startActivity(intent);
            }
        });
        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                Dia09.this.startActivity(intent);
            }
        });
        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                Dia09.this.startActivity(intent);
            }
        });
        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                Dia09.this.startActivity(intent);
            }
        });
        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                Dia09.this.startActivity(intent);
            }
        });
        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                Dia09.this.startActivity(intent);
            }
        });
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                Dia09.this.startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties toward the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick replaces it with empty text.
        statusText.setText(R.string.start);

        speaker = new SpeechHelper();
        speaker.init(this);


        ImageView exit = findViewById(R.id.buttonClose);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Reuses the back handling, so closing also stops the timer and returns to
               // Plan1Est.
               onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a MenuDialog for this activity without touching the flags, so a running
                // countdown keeps ticking.
                new MenuDialog(Dia09.this);
            }
        });

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set. onPause sees it and leaves resumeCountdown false, so after
                // coming back from the settings the countdown stays stopped until play is pressed.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first keeps the countdown from finishing and navigating away while the
                // information is on screen.
                paused = true;
                final InfoDialog infoDialog = new InfoDialog(Dia09.this);
            }
        });

        ImageView play = findViewById(R.id.continuar);
        // Play also works while a countdown is already running: startTimer cancels the old one, so
        // pressing play twice never stacks timers.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // resume the countdown from the remaining time
                startTimer();
            }
        });

        ImageView stop = findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces the pause when voice is on. The flag set afterwards is what actually
                // stops the timer, and play later resumes from remainingMillis.
                if (prefs.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    speaker.speak(toSpeak);
                }
                paused = true;
            }
        });

        onNewIntent(getIntent());

    }


    /**
     * Each list has fifteen slots, indexed by the numeric suffix. They are filled in onCreate and
     * read by the row listeners; onFinish also reads title01. Being public and static, they are
     * shared by every instance of this class and can be read from other classes.
     */
    public static String gifUrl01, gifUrl02, gifUrl03, gifUrl04, gifUrl05, gifUrl06, gifUrl07, gifUrl08, gifUrl09, gifUrl10, gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;
    public static String videoUrl01, videoUrl02, videoUrl03, videoUrl04, videoUrl05, videoUrl06, videoUrl07, videoUrl08, videoUrl09, videoUrl10, videoUrl11, videoUrl12, videoUrl13, videoUrl14, videoUrl15;
    public static String title01, title02, title03, title04, title05, title06, title07, title08, title09, title10, title11, title12, title13, title14, title15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Display strings, shown as they are in the list and in the info dialog.
     */
    public static String exerciseSecs, restSecs, dayLabel;

    /**
     * Resource ids, resolved by setText or setImageResource where they are shown.
     */
    public static int dayTitleRes, descriptionRes, coachRes, routineRes, planTitleRes, imageRes;

}
