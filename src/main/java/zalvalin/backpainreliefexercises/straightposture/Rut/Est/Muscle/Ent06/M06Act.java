/*
 * Shows a fixed stretching routine of fifteen entries and runs a 10-second lead-in countdown
 * before handing over to ActivityFrags. onCreate fills the public static routine fields from
 * resources, ExerciseImages and EncodedKeys, binds them to the row views, and wires each row to
 * open DetailActCls with that entry's extras. The Play, Pause, Info, Edit and Close buttons and
 * the pause and resume callbacks all steer one countdown through the shared paused, finished and
 * remainingMillis fields. Ticks update the number and progress bar and save the time left; the
 * finish callback may beep and speak, then starts ActivityFrags and calls finishAffinity.
 * InfoDialog shows the routine summary in a dialog pinned to the bottom of the screen.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06;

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
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.w.ActivityFrags;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Instance fields hold the countdown state for one screen, while the public static fields hold the
 * routine itself, so whichever instance ran onCreate last decides what they contain.
 */
public class M06Act extends AppCompatActivity {

    /**
     * Stays null until onCreate calls init on a new SpeechHelper, so every speak call depends on
     * onCreate having run first.
     */
    private SpeechHelper speech = null;
    /**
     * Assigned late in onCreate. The keys "pito" (beep) and "voz" (voice) are both read with a
     * default of true, so both are on until a setting is stored.
     */
    private SharedPreferences prefs;
    /**
     * Written on every tick. setProgress(0) is only called here when the countdown finishes.
     */
    private ProgressBar progressBar;
    private TextView timerText, timerLabel;
    /**
     * Either flag makes the next tick cancel the running timer and makes onFinish return at once.
     * Pause, Info, Edit and the rows set paused; the rows and Back also set finished; only
     * startCountdown clears them.
     */
    private boolean paused = false, finished = false;
    /**
     * Holds the most recent timer so a new start or onPause can cancel it. It is never set back to
     * null, so after the first Play it is non-null even once the lead-in has stopped.
     */
    private TickCountdownTimer countdown;
    /**
     * Set in onPause only when a lead-in was running and neither flag was set, and used up by the
     * next onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * The lead-in length at first, then overwritten by each tick with the time left. A later Play
     * therefore continues from there instead of starting again at 10 s.
     */
    private long remainingMillis = 10000; // 10 s

    /**
     * Fifteen groups of title, description, gif and video fields, all static and public. They are
     * null until the first onCreate of the process and are overwritten by each onCreate.
     */
    public static String title01;
    public static String desc01;
    public static String gifUrl01;
    public static String videoUrl01;

    public static String title02;
    public static String desc02;
    public static String gifUrl02;
    public static String videoUrl02;

    public static String title03;
    public static String desc03;
    public static String gifUrl03;
    public static String videoUrl03;

    public static String title04;
    public static String desc04;
    public static String gifUrl04;
    public static String videoUrl04;

    public static String title05;
    public static String desc05;
    public static String gifUrl05;
    public static String videoUrl05;

    public static String title06;
    public static String desc06;
    public static String gifUrl06;
    public static String videoUrl06;

    public static String title07;
    public static String desc07;
    public static String gifUrl07;
    public static String videoUrl07;

    public static String title08;
    public static String desc08;
    public static String gifUrl08;
    public static String videoUrl08;

    public static String title09;
    public static String desc09;
    public static String gifUrl09;
    public static String videoUrl09;

    public static String title10;
    public static String desc10;
    public static String gifUrl10;
    public static String videoUrl10;

    public static String title11;
    public static String desc11;
    public static String gifUrl11;
    public static String videoUrl11;

    public static String title12;
    public static String desc12;
    public static String gifUrl12;
    public static String videoUrl12;

    public static String title13;
    public static String desc13;
    public static String gifUrl13;
    public static String videoUrl13;

    public static String title14;
    public static String desc14;
    public static String gifUrl14;
    public static String videoUrl14;

    public static String title15;
    public static String desc15;
    public static String gifUrl15;
    public static String videoUrl15;

    /**
     * Kept as strings because they go straight into TextView.setText: "30" on every row, and both
     * values in InfoDialog.
     */
    public static String exerciseSeconds, restSeconds;
    /**
     * Resource ids that onCreate sets and InfoDialog reads back later, which is why they are
     * shared fields and not locals.
     */
    public static int imageResId;
    public static int routineTitleResId;
    public static int routineDescResId;
    public static int coachTextResId;

    /**
     * Starts a fresh timer from remainingMillis on every call. Each press of Play builds a new
     * timer, and the timer from an earlier press is cancelled first, so only one runs.
     */
    private void startCountdown() {
        // Reiniciar estados
        paused = false;
        // Clearing both flags is what lets Play resume after Pause, Info, Edit or a row tap. If
        // either flag stayed set, the new timer would cancel itself on its first tick.
        finished = false;

        // Runs for remainingMillis with 100 as the second argument. The callbacks read and write
        // the activity fields directly, so a flag set from any button reaches the running timer.
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // Stops a timer that was paused or ended from opening the next screen. For
                // example, after Back has set finished, onFinish does nothing.
                if (paused || finished) {
                    return;
                }
                // 1) Pitido
                if (prefs.getBoolean("pito", true)) {
                    // The beep plays when "pito" is true or not stored.
                    AlertSound.playAlert(getApplicationContext());
                }
                // 2) Voz
                if (prefs.getBoolean("voz", true)) {
                    // Speaks the first entry's title (title01), the exercise the routine opens
                    // with.
                    String s = title01;
                    speech.speak(s);
                }
                // 3) Reset UI
                progressBar.setProgress(0);

                // 4) Abrir ActivityFrags
                Intent intent = new Intent(M06Act.this, ActivityFrags.class);
                // Starts the next screen with no transition animation and then calls
                // finishAffinity, so Back from ActivityFrags does not land on this countdown
                // again.
                startActivity(intent);
                overridePendingTransition(0, 0);
                M06Act.this.finishAffinity(); // cierra todas las activities de la tarea
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The timer cancels itself at the first tick after a flag is set. Because of the
                // early return, remainingMillis keeps the value saved by the last tick that ran
                // before the pause.
                if (paused || finished) { cancel(); return; }

                // Integer division truncates: 9999 ms shows 9, 2500 ms shows 2, and anything under
                // 1000 ms shows 0.
                int secs = (int)(millisUntilFinished / 1000);
                timerText.setText(String.valueOf(secs));
                // Clears the "start" prompt that onCreate put in the label, once counting has
                // begun.
                timerLabel.setText("");

                // Hundredths of the remaining time: 10000 ms gives 100 and 4550 ms gives 45, so a
                // full 10 s lead-in starts at 100 and drops toward 0.
                int prog = (int)(millisUntilFinished / 100);
                progressBar.setProgress(prog);
                remainingMillis = millisUntilFinished;
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        // The start phrase is spoken on every call, so it is spoken again when the lead-in resumes
        // after Pause or in onResume.
        timer.start();

        // Voz de inicio
        if (prefs.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.start2);
            speech.speak(s);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !paused && !finished;
        // Cancels even a stopped timer, so no tick or onFinish runs while hidden. remainingMillis
        // keeps the last ticked value for the restart in onResume.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only restarts when onPause found a live lead-in. The flag is cleared first, so a later
        // onResume with no new onPause does not start it again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before leaving so that a running timer cancels itself on its next tick and never
        // opens ActivityFrags after this screen is gone. super is not called; finish closes the
        // screen and MainActivity is opened in its place.
        finished = true;
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Valores globales
        imageResId= R.drawable.clases_02;
        // Kept in static fields because InfoDialog reads them back whenever Info is pressed.
        routineTitleResId= R.string.musculo_7;
        routineDescResId= R.string.Desc_estiramientoa;
        coachTextResId= R.string.est_plans_01_coach;

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imageResId);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(routineTitleResId);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(routineDescResId);

        // Only exerciseSeconds is shown on the rows; restSeconds appears only in InfoDialog.
        exerciseSeconds = "30";
        restSeconds     = "15";

        // 1) Ejercicio 1
        title01    = getResources().getString(R.string.est_06);
        // Each entry takes its title and description from string resources, its gif from an
        // ExerciseImages field and its video from an EncodedKeys field. All four are passed
        // unchanged to DetailActCls when the row is tapped.
        desc01     = getResources().getString(R.string.Desc_est_06);
        gifUrl01   = ExerciseImages.exerciseImage06;
        videoUrl01 = EncodedKeys.encLowerV;

        // 2) Ejercicio 2
        title02    = getResources().getString(R.string.est_26);
        desc02     = getResources().getString(R.string.Desc_est_26);
        gifUrl02   = ExerciseImages.exerciseImage26;
        videoUrl02 = EncodedKeys.encUpperP;

        // 3) Ejercicio 3
        title03    = getResources().getString(R.string.est_27);
        desc03     = getResources().getString(R.string.Desc_est_27);
        gifUrl03   = ExerciseImages.exerciseImage27;
        videoUrl03 = EncodedKeys.encUpperQ;

        // 4) Ejercicio 4
        title04    = getResources().getString(R.string.est_31);
        desc04     = getResources().getString(R.string.Desc_est_31);
        gifUrl04   = ExerciseImages.exerciseImage31;
        videoUrl04 = EncodedKeys.encUpperU;

        // 5) Ejercicio 5
        title05    = getResources().getString(R.string.est_32);
        desc05     = getResources().getString(R.string.Desc_est_32);
        gifUrl05   = ExerciseImages.exerciseImage32;
        videoUrl05 = EncodedKeys.encUpperV;

        // 6) Ejercicio 6
        title06    = getResources().getString(R.string.est_39);
        desc06     = getResources().getString(R.string.Desc_est_39);
        gifUrl06   = ExerciseImages.exerciseImage39;
        videoUrl06 = EncodedKeys.encLowerC0;

        // 7) Ejercicio 7
        title07    = getResources().getString(R.string.est_45);
        desc07     = getResources().getString(R.string.Desc_est_45);
        gifUrl07   = ExerciseImages.exerciseImage45;
        videoUrl07 = EncodedKeys.encLowerI0;

        // 8) Ejercicio 8
        title08    = getResources().getString(R.string.est_46);
        desc08     = getResources().getString(R.string.Desc_est_46);
        gifUrl08   = ExerciseImages.exerciseImage46;
        videoUrl08 = EncodedKeys.encLowerJ0;

        // 9) Ejercicio 9
        title09    = getResources().getString(R.string.est_58);
        desc09     = getResources().getString(R.string.Desc_est_58);
        gifUrl09   = ExerciseImages.exerciseImage58;
        videoUrl09 = EncodedKeys.encLowerV0;

        // 10) Ejercicio 10
        title10    = getResources().getString(R.string.est_64);
        desc10     = getResources().getString(R.string.Desc_est_64);
        gifUrl10   = ExerciseImages.exerciseImage64;
        videoUrl10 = EncodedKeys.encUpperB0;

        // 11) Ejercicio 11
        title11    = getResources().getString(R.string.est_06);
        // Entries 11 to 15 use the same resources as entries 1 to 5, in the same order.
        desc11     = getResources().getString(R.string.Desc_est_06);
        gifUrl11   = ExerciseImages.exerciseImage06;
        videoUrl11 = EncodedKeys.encLowerV;

        // 12) Ejercicio 12
        title12    = getResources().getString(R.string.est_26);
        desc12     = getResources().getString(R.string.Desc_est_26);
        gifUrl12   = ExerciseImages.exerciseImage26;
        videoUrl12 = EncodedKeys.encUpperP;

        // 13) Ejercicio 13
        title13    = getResources().getString(R.string.est_27);
        desc13     = getResources().getString(R.string.Desc_est_27);
        gifUrl13   = ExerciseImages.exerciseImage27;
        videoUrl13 = EncodedKeys.encUpperQ;

        // 14) Ejercicio 14
        title14    = getResources().getString(R.string.est_31);
        desc14     = getResources().getString(R.string.Desc_est_31);
        gifUrl14   = ExerciseImages.exerciseImage31;
        videoUrl14 = EncodedKeys.encUpperU;

        // 15) Ejercicio 15
        title15    = getResources().getString(R.string.est_32);
        desc15     = getResources().getString(R.string.Desc_est_32);
        gifUrl15   = ExerciseImages.exerciseImage32;
        videoUrl15 = EncodedKeys.encUpperV;

        TextView text01 = (TextView) findViewById(R.id.text01);
        // Each title goes into the matching text01 to text15 view of activity_clase; a missing id
        // would make findViewById return null and throw here.
        text01.setText(title01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(title02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(title03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(title04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(title05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(title06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(title07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(title08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(title09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(title10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(title11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(title12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(title13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(title14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(title15);

        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each gif address into its view without blocking onCreate, and the request is
        // tied to this activity's lifecycle through Glide.with(this).
        Glide.with(this).load(gifUrl01).into(gif01);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl02).into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl03).into(gif03);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl04).into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl05).into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl06).into(gif06);
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl07).into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl08).into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl09).into(gif09);
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gif12);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gif14);
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gif15);

        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // All fifteen rows show the same exerciseSeconds value.
        secs01.setText(exerciseSeconds);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes a running lead-in cancel on its next tick without
                // opening ActivityFrags. Because the flags are set, onPause also skips the
                // automatic resume; finished stays true until Play is pressed.
                paused = true;
                finished = true;
                // DetailActCls receives the entry under the extra keys "titulo", "desc", "gif" and
                // "video".
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title01);
                openDetail.putExtra("desc", desc01);
                openDetail.putExtra("gif", gifUrl01);
                openDetail.putExtra("video", videoUrl01);
                startActivity(openDetail);
            }
        });

        // Rows 2 to 15 repeat the row 1 handler, each with its own numbered fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title02);
                openDetail.putExtra("desc", desc02);
                openDetail.putExtra("gif", gifUrl02);
                openDetail.putExtra("video", videoUrl02);
                startActivity(openDetail);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title03);
                openDetail.putExtra("desc", desc03);
                openDetail.putExtra("gif", gifUrl03);
                openDetail.putExtra("video", videoUrl03);
                startActivity(openDetail);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title04);
                openDetail.putExtra("desc", desc04);
                openDetail.putExtra("gif", gifUrl04);
                openDetail.putExtra("video", videoUrl04);
                startActivity(openDetail);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title05);
                openDetail.putExtra("desc", desc05);
                openDetail.putExtra("gif", gifUrl05);
                openDetail.putExtra("video", videoUrl05);
                startActivity(openDetail);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title06);
                openDetail.putExtra("desc", desc06);
                openDetail.putExtra("gif", gifUrl06);
                openDetail.putExtra("video", videoUrl06);
                startActivity(openDetail);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title07);
                openDetail.putExtra("desc", desc07);
                openDetail.putExtra("gif", gifUrl07);
                openDetail.putExtra("video", videoUrl07);
                startActivity(openDetail);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title08);
                openDetail.putExtra("desc", desc08);
                openDetail.putExtra("gif", gifUrl08);
                openDetail.putExtra("video", videoUrl08);
                startActivity(openDetail);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title09);
                openDetail.putExtra("desc", desc09);
                openDetail.putExtra("gif", gifUrl09);
                openDetail.putExtra("video", videoUrl09);
                startActivity(openDetail);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title10);
                openDetail.putExtra("desc", desc10);
                openDetail.putExtra("gif", gifUrl10);
                openDetail.putExtra("video", videoUrl10);
                startActivity(openDetail);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title11);
                openDetail.putExtra("desc", desc11);
                openDetail.putExtra("gif", gifUrl11);
                openDetail.putExtra("video", videoUrl11);
                startActivity(openDetail);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title12);
                openDetail.putExtra("desc", desc12);
                openDetail.putExtra("gif", gifUrl12);
                openDetail.putExtra("video", videoUrl12);
                startActivity(openDetail);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title13);
                openDetail.putExtra("desc", desc13);
                openDetail.putExtra("gif", gifUrl13);
                openDetail.putExtra("video", videoUrl13);
                startActivity(openDetail);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title14);
                openDetail.putExtra("desc", desc14);
                openDetail.putExtra("gif", gifUrl14);
                openDetail.putExtra("video", videoUrl14);
                startActivity(openDetail);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent openDetail = new Intent(getApplicationContext(), DetailActCls.class);
                openDetail.putExtra("titulo", title15);
                openDetail.putExtra("desc", desc15);
                openDetail.putExtra("gif", gifUrl15);
                openDetail.putExtra("video", videoUrl15);
                startActivity(openDetail);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored, so as progress falls from 100 the filled
        // part shrinks toward the opposite edge.
        progressBar.setRotation(180f);
        timerText   = findViewById(R.id.timer);
        timerLabel  = findViewById(R.id.timer2);
        // Shows the "start" prompt until the first tick clears the label.
        timerLabel.setText(R.string.start);

        speech = new SpeechHelper();
        // Speech is set up before any button can fire, since clicks are only handled after
        // onCreate returns.
        speech.init(this);

        // Cerrar Activity
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so closing also sets finished and opens
                // MainActivity.
                onBackPressed();
            }
        });

        // Menu
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MenuDialog is built with this activity and the instance is not kept.
                new MenuDialog(M06Act.this);
            }
        });

        // Boton editar
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, so the lead-in halts on its next tick and onPause skips the
                // resume. On return, Play continues from remainingMillis.
                paused = true;
                Intent openConfig = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(openConfig);
            }
        });

        // Assigned after the listeners that read it are attached. This works because none of them
        // can run until onCreate has finished.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Botón Info
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lead-in stops on its next tick while the dialog is open, and Play continues
                // it afterwards.
                paused = true;

                new InfoDialog(M06Act.this);
            }
        });


        // Botón Continuar (Play)
        ImageView continuarButton = (ImageView) findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play is the only way to resume after Pause, Info, Edit or a row tap, and each
                // press continues from remainingMillis.
                startCountdown();
            }
        });

        // Botón Pausar
        ImageView pausaButton = (ImageView) findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pause phrase is spoken first. The timer then notices paused on its next tick
                // and cancels itself, keeping the time left.
                if (prefs.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    speech.speak(s);
                }

                paused = true;

            }
        });

        // Procesar el intent de inicio
        onNewIntent(getIntent());
    }

    /**
     * All the work happens in the constructor, which builds and shows the dialog at once; callers
     * discard the instance.
     */
    public class InfoDialog {

        InfoDialog(Context context) {

            // Configurar Dialog para que se comporte como BottomSheet
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, or the window feature cannot
            // be changed.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background leaves only what dialog_info draws, without the
            // default dialog frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // Hacer que el Dialog se pegue al borde inferior
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Configurar los datos
            TextView textTitle = (TextView) dialog.findViewById(R.id.textRutina);
            // Reads the static resource ids and second counts set by onCreate, so the dialog
            // always shows the routine from the last onCreate.
            textTitle.setText(routineTitleResId);

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(routineDescResId);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachTextResId);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog. Because setCancelable(true) was called, Back
                    // also closes it, and neither action clears paused.
                    dialog.dismiss();
                }
            });

            // Mostrar
            dialog.show();
        }
    }

}
