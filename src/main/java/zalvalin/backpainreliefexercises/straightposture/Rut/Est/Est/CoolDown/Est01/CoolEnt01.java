/*
 * Shows a fifteen-exercise stretching routine as a list, then runs a ten-second lead-in countdown
 * before handing over to the exercise player screen. onCreate fills public static title,
 * description, image and video fields for each exercise, binds them to the rows, and wires each
 * row tap to a detail screen. startCountdown drives the progress bar and seconds text from a
 * ticking timer; when it finishes, it opens ActivityFrags and closes this task's activities. Two
 * flags, suspended and salir, are shared by the tick callback, the click handlers and the
 * lifecycle methods: setting either makes the next tick cancel the timer, and startCountdown
 * clears both. remainingMillis carries the time left across pauses, so a restart continues instead
 * of starting over.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.w.ActivityFrags;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class CoolEnt01 extends  AppCompatActivity {
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView textoTimer;
    /**
     * Default preferences, read for the "pito" and "voz" switches, both treated as on when unset.
     * Assigned late in onCreate, but before any click or timer callback can run.
     */
    private SharedPreferences shared;
    /**
     * Created and initialised in onCreate; every speak call is guarded by the "voz" preference.
     */
    private SpeechHelper voz = null;
    /**
     * Resource ids for the header image, routine title, description and coach text; InfoDialog
     * reads the last three later.
     */
    public static int imagenSrc, tituloSrc, descripcion, coach;
    /**
     * One title, description, image reference and video key per exercise, plus the exercise and
     * rest durations as display strings. Being static, they keep whatever the latest onCreate
     * stored and stay readable for as long as the process lives; onFinish reads titulo_01 to
     * announce the first exercise.
     */
    public static String titulo_01, desc_01, gif_01, video_01, duracionEjer,duracionDesc, titulo_02, desc_02, gif_02, video_02, titulo_03, desc_03, gif_03, video_03, titulo_04, desc_04, gif_04, video_04, titulo_05, desc_05, gif_05, video_05, titulo_06, desc_06, gif_06, video_06, titulo_07, desc_07, gif_07, video_07, titulo_08, desc_08, gif_08, video_08, titulo_09, desc_09, gif_09, video_09, titulo_10, desc_10, gif_10, video_10, titulo_11, desc_11, gif_11, video_11, titulo_12, desc_12, gif_12, video_12, titulo_13, desc_13, gif_13, video_13, titulo_14, desc_14, gif_14, video_14, titulo_15, desc_15, gif_15, video_15;
    /**
     * suspended marks a user pause or a jump to another screen, and salir marks leaving through
     * back or an exercise row; while either is true, a tick cancels the timer and onFinish does
     * nothing.
     */
    private boolean suspended = false, salir=false;
    /**
     * Only one timer runs at a time, because startCountdown cancels the previous one before
     * replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Set by onPause only when a running countdown was interrupted by the screen going away, so
     * onResume knows to restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Time left in the lead-in, starting at ten seconds; each tick overwrites it, so a new timer
     * built from it continues where the last one stopped.
     */
    private long remainingMillis = 10000;

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !suspended && !salir;
        // The timer is cancelled after the flag is computed, and remainingMillis keeps the last
        // tick's value. Example: pressing home at 6.4 s left gives resumeCountdown true, and
        // onResume starts a new timer of about 6400 ms.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting, so a later resume without a fresh pause does not start
        // another run.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Set first so that any tick or finish still queued is ignored, and so that onPause, which
        // runs as this screen leaves, does not arm a restart.
        salir=true;
        finish();
        // A new CoolDownAct is started after finishing this one, so back leads to the cool-down
        // list whatever the stack holds.
        Intent intent = new Intent(this, CoolDownAct.class);
        startActivity(intent);
    }

    // COUNTDOWN

    private void startCountdown() {
        // Clearing both flags is required: a row tap or the pause, edit or info button may have
        // left one set, and the new timer's first tick would otherwise cancel it at once.
        suspended = false;
        salir=false;
        // Cancelling the old timer keeps repeated start taps from running two timers that both
        // write the UI and both reach onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // Runs for remainingMillis with a callback every 100 ms, so after a pause it continues
        // from the saved value rather than from ten seconds.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millis) {
                // The flags are checked on every tick because the pause and navigation handlers
                // only set them; the timer stops here, on the next tick, not at the moment of the
                // tap.
                if(!suspended && !salir) {

                    // Integer division shows whole seconds rounded down: 4350 ms left shows 4, and
                    // the final part-second shows 0.
                    timerText.setText(String.valueOf(millis / 1000));
                    // Clears the start prompt that onCreate placed in the second text view.
                    textoTimer.setText("");
                    // Progress is the time left in tenths of a second: 10000 ms gives 100 and 4350
                    // ms gives 43, so the bar empties as time runs out.
                    int progress = (int) (millis / 100);
                    progressBar.setProgress(progress);
                    // Saved on each tick, so a cancel by the flags or by onPause leaves the latest
                    // time for the next startCountdown.
                    remainingMillis = millis;

                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // A finish that arrives after pausing or leaving must not open the next screen.
                if (suspended || salir) {
                    return;
                }
                // Both preferences default to true, so the sound and the speech play until the
                // user turns them off.
                if (shared.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (shared.getBoolean("voz", true)) {
                   // Announces the first exercise by name, from the static field set in onCreate.
                   voz.speak(titulo_01);
                }
                progressBar.setProgress(0);
                // Starts ActivityFrags with no extras.
                Intent intent1 = new Intent(CoolEnt01.this, ActivityFrags.class);
                startActivity(intent1);
                // Zero for both animations makes the switch with no transition.
                CoolEnt01.this.overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the next screen does not return to this list.
                CoolEnt01.this.finishAffinity();
            }
        };
        timer.start();

        // Spoken on every call, including the automatic restart from onResume, so the prompt
        // repeats after each return to the screen.
        if (shared.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            voz.speak(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT); // Bloqueamos el acelerometro
        setContentView(R.layout.activity_clase);
        // Header resources are also stored in static fields, because InfoDialog reads tituloSrc,
        // descripcion and coach later.
        imagenSrc = R.drawable.est_plans_01;
        tituloSrc = R.string.est_posWorkout_01;
        descripcion = R.string.Desc_estiramientoa;
        coach = R.string.est_plans_04_coach;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenSrc);

        TextView titulo_Rut = findViewById(R.id.titulo);
        titulo_Rut.setText(tituloSrc);

        TextView desc = findViewById(R.id.desc);
        desc.setText(descripcion);

        /////////////////// Ejercicios ///////////////////////////////
        duracionEjer="30"; duracionDesc="15";
        // ejer 1
        titulo_01 = getResources().getString(R.string.est_69);
        // Each exercise takes a title and a description string resource, an image reference from
        // ExerciseImages and a video key from EncodedKeys; all four travel together to the detail
        // screen on a row tap.
        desc_01 = getResources().getString(R.string.Desc_est_69);
        gif_01 = ExerciseImages.exerciseImage69;
        video_01 = EncodedKeys.encUpperG0;
        // ejer 2
        titulo_02 = getResources().getString(R.string.est_53);
        desc_02 = getResources().getString(R.string.Desc_est_53);
        gif_02 = ExerciseImages.exerciseImage53;
        video_02 = EncodedKeys.encLowerQ0;
        // ejer 3
        titulo_03 = getResources().getString(R.string.est_54);
        desc_03 = getResources().getString(R.string.Desc_est_54);
        gif_03 = ExerciseImages.exerciseImage54;
        video_03 = EncodedKeys.encLowerR0;
        // ejer 4
        titulo_04 = getResources().getString(R.string.est_77);
        desc_04 = getResources().getString(R.string.Desc_est_77);
        gif_04 = ExerciseImages.exerciseImage77;
        video_04 = EncodedKeys.encUpperO0;
        // ejer 5
        titulo_05 = getResources().getString(R.string.est_78);
        desc_05 = getResources().getString(R.string.Desc_est_78);
        gif_05 = ExerciseImages.exerciseImage78;
        video_05 = EncodedKeys.encUpperP0;
        // ejer 6
        titulo_06 = getResources().getString(R.string.est_50);
        desc_06 = getResources().getString(R.string.Desc_est_50);
        gif_06 = ExerciseImages.exerciseImage50;
        video_06 = EncodedKeys.encLowerN0;
        // ejer 7
        titulo_07 = getResources().getString(R.string.est_51);
        desc_07 = getResources().getString(R.string.Desc_est_51);
        gif_07 = ExerciseImages.exerciseImage51;
        video_07 = EncodedKeys.encLowerO0;
        // ejer 8
        titulo_08 = getResources().getString(R.string.est_41);
        desc_08 = getResources().getString(R.string.Desc_est_41);
        gif_08 = ExerciseImages.exerciseImage41;
        video_08 = EncodedKeys.encLowerE0;
        // ejer 9
        titulo_09 = getResources().getString(R.string.est_42);
        desc_09 = getResources().getString(R.string.Desc_est_42);
        gif_09 = ExerciseImages.exerciseImage42;
        video_09 = EncodedKeys.encLowerF0;
        // ejer 10
        titulo_10 = getResources().getString(R.string.est_53);
        // Exercises 10 and 11 repeat the resources of 2 and 3, and 15 repeats 1; the slots stay
        // separate so each row has its own fields.
        desc_10 = getResources().getString(R.string.Desc_est_53);
        gif_10 = ExerciseImages.exerciseImage53;
        video_10 = EncodedKeys.encLowerQ0;
        // ejer 11
        titulo_11 = getResources().getString(R.string.est_54);
        desc_11 = getResources().getString(R.string.Desc_est_54);
        gif_11 = ExerciseImages.exerciseImage54;
        video_11 = EncodedKeys.encLowerR0;
        // ejer 12
        titulo_12 = getResources().getString(R.string.est_04);
        desc_12 = getResources().getString(R.string.Desc_est_04);
        gif_12 = ExerciseImages.exerciseImage04;
        video_12 = EncodedKeys.encLowerT;
        // ejer 13
        titulo_13 = getResources().getString(R.string.est_63);
        desc_13 = getResources().getString(R.string.Desc_est_63);
        gif_13 = ExerciseImages.exerciseImage63;
        video_13 = EncodedKeys.encUpperA0;
        // ejer 14
        titulo_14 = getResources().getString(R.string.est_30);
        desc_14 = getResources().getString(R.string.Desc_est_30);
        gif_14 = ExerciseImages.exerciseImage30;
        video_14 = EncodedKeys.encUpperT;
        // ejer 15
        titulo_15 = getResources().getString(R.string.est_69);
        desc_15 = getResources().getString(R.string.Desc_est_69);
        gif_15 = ExerciseImages.exerciseImage69;
        video_15 = EncodedKeys.encUpperG0;
        /////////////////// Ejercicios ///////////////////////////////
        // main
        TextView mainText01 = findViewById(R.id.text01);
        // Row n of the layout shows exercise n: the text, gif and secs view ids run from 01 to 15
        // in the same order as the fields.
        mainText01.setText(titulo_01);

        TextView mainText02 = findViewById(R.id.text02);
        mainText02.setText(titulo_02);

        TextView mainText03 = findViewById(R.id.text03);
        mainText03.setText(titulo_03);

        TextView mainText04 = findViewById(R.id.text04);
        mainText04.setText(titulo_04);

        TextView mainText05 = findViewById(R.id.text05);
        mainText05.setText(titulo_05);

        TextView mainText06 = findViewById(R.id.text06);
        mainText06.setText(titulo_06);

        TextView mainText07 = findViewById(R.id.text07);
        mainText07.setText(titulo_07);

        TextView mainText08 = findViewById(R.id.text08);
        mainText08.setText(titulo_08);

        TextView mainText09 = findViewById(R.id.text09);
        mainText09.setText(titulo_09);

        TextView mainText10 = findViewById(R.id.text10);
        mainText10.setText(titulo_10);

        TextView mainText11 = findViewById(R.id.text11);
        mainText11.setText(titulo_11);

        TextView mainText12 = findViewById(R.id.text12);
        mainText12.setText(titulo_12);

        TextView mainText13 = findViewById(R.id.text13);
        mainText13.setText(titulo_13);

        TextView mainText14 = findViewById(R.id.text14);
        mainText14.setText(titulo_14);

        TextView mainText15 = findViewById(R.id.text15);
        mainText15.setText(titulo_15);

        // gif
        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide loads each image into its GifImageView asynchronously, bound to this activity's
        // lifecycle so the loads stop when it is destroyed.
        Glide.with(this).load(gif_01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif_02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif_03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif_04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif_05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif_06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif_07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif_08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif_09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif_10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif_11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif_12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif_13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif_14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif_15).into(gif15);
        //tiempo
        TextView secs01 = findViewById(R.id.secs01);
        // Only the exercise time is shown on the rows, as the stored string "30"; the rest time
        // "15" appears only in InfoDialog.
        secs01.setText(duracionEjer);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(duracionEjer);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(duracionEjer);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(duracionEjer);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(duracionEjer);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(duracionEjer);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(duracionEjer);

        TextView secs08= findViewById(R.id.secs08);
        secs08.setText(duracionEjer);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(duracionEjer);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(duracionEjer);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(duracionEjer);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(duracionEjer);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(duracionEjer);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(duracionEjer);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(duracionEjer);

        // Each row container is the tap target for its exercise.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set, so the countdown cancels on its next tick and onPause does
                // not arm an automatic restart; on returning, the user has to tap start, which
                // resumes from remainingMillis.
                suspended = true;
                salir=true;
                // Extras keyed titulo, desc, gif and video carry this row's four values.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_01);
                intent.putExtra("desc", desc_01);
                intent.putExtra("gif", gif_01);
                intent.putExtra("video", video_01);

                startActivity(intent);
            }
        });

        // Same pattern as row 1 with exercise 2's fields; the fifteen row handlers differ only in
        // the field numbers.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_02);
                intent.putExtra("desc", desc_02);
                intent.putExtra("gif", gif_02);
                intent.putExtra("video", video_02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_03);
                intent.putExtra("desc", desc_03);
                intent.putExtra("gif", gif_03);
                intent.putExtra("video", video_03);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_04);
                intent.putExtra("desc", desc_04);
                intent.putExtra("gif", gif_04);
                intent.putExtra("video", video_04);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_05);
                intent.putExtra("desc", desc_05);
                intent.putExtra("gif", gif_05);
                intent.putExtra("video", video_05);

                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_06);
                intent.putExtra("desc", desc_06);
                intent.putExtra("gif", gif_06);
                intent.putExtra("video", video_06);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_07);
                intent.putExtra("desc", desc_07);
                intent.putExtra("gif", gif_07);
                intent.putExtra("video", video_07);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_08);
                intent.putExtra("desc", desc_08);
                intent.putExtra("gif", gif_08);
                intent.putExtra("video", video_08);

                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_09);
                intent.putExtra("desc", desc_09);
                intent.putExtra("gif", gif_09);
                intent.putExtra("video", video_09);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_10);
                intent.putExtra("desc", desc_10);
                intent.putExtra("gif", gif_10);
                intent.putExtra("video", video_10);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_11);
                intent.putExtra("desc", desc_11);
                intent.putExtra("gif", gif_11);
                intent.putExtra("video", video_11);

                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_12);
                intent.putExtra("desc", desc_12);
                intent.putExtra("gif", gif_12);
                intent.putExtra("video", video_12);

                startActivity(intent);
            }
        });layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_13);
                intent.putExtra("desc", desc_13);
                intent.putExtra("gif", gif_13);
                intent.putExtra("video", video_13);

                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_14);
                intent.putExtra("desc", desc_14);
                intent.putExtra("gif", gif_14);
                intent.putExtra("video", video_14);

                startActivity(intent);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspended = true;
                salir=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_15);
                intent.putExtra("desc", desc_15);
                intent.putExtra("gif", gif_15);
                intent.putExtra("video", video_15);

                startActivity(intent);
            }
        });
        // cronometro
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it shrinks from the opposite end compared
        // with an unrotated bar.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        textoTimer = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears it.
        textoTimer.setText(R.string.start);
        // Speech is set up before any button can call startCountdown, which uses it.
        voz = new SpeechHelper();
        voz.init(this);

        //NAV
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            // Close goes through onBackPressed, so it sets salir and returns to CoolDownAct the
            // same way the back key does.
            CoolEnt01.this.onBackPressed();
        }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            // Only the constructor is called; the reference is dropped.
            @Override public void onClick(View v) { MenuDialog menuDialog = new MenuDialog(CoolEnt01.this);}
        });
        // Edit
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only suspended is set, so the countdown stops on its next tick and, since
                // onPause sees suspended, does not restart on return.
                suspended = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Read here, after the listeners are attached but before onCreate returns, so every click
        // and timer callback finds it set.
        shared = PreferenceManager.getDefaultSharedPreferences(this);
        // Info
        ImageView infoBUt = findViewById(R.id.buttonInfo);
        infoBUt.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opening info pauses the countdown; dismissing the dialog does not restart it,
                // but the start button does.
                suspended=true;
                InfoDialog infoDialog = new InfoDialog(CoolEnt01.this);
            }
        });
        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            // Start and resume share one handler: the first tap runs the full ten seconds, and
            // later taps continue from remainingMillis.
            @Override public void onClick(View v) { startCountdown();}
        });
        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The pause prompt is spoken before the flag is set; the timer itself stops on its
                // next tick.
                if (shared.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voz.speak(text); }
                suspended = true;
            }
        });
        // This class does not override onNewIntent, so the inherited implementation receives the
        // launching intent.
        onNewIntent(getIntent());
    }
    /**
     * Built and shown entirely in its constructor; callers create it and drop the reference, and
     * the dialog stays up until dismissed.
     */
    public class InfoDialog {
        InfoDialog(Context cont) {
            final Dialog infoDialog = new Dialog(cont);
            // requestWindowFeature has to come before setContentView, because calling it after
            // content is added throws.
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setCancelable(true);
            // A transparent window background lets the layout's own background show at the edges.
            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            infoDialog.setContentView(R.layout.dialog_info);
            // Full width and content height, together with the bottom gravity below, place the
            // dialog as a sheet along the bottom of the screen.
            infoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style from resources is applied when the dialog shows and hides.
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            infoDialog.getWindow().setGravity(Gravity.BOTTOM);
            // Views are looked up in the dialog's layout, which only works once setContentView has
            // run.
            TextView rutinaTextView = infoDialog.findViewById(R.id.textRutina);
            // Title, description and coach come from the static resource ids set in onCreate.
            rutinaTextView.setText(tituloSrc);
            TextView descTextView = infoDialog.findViewById(R.id.textDesc);
            descTextView.setText(descripcion);
            // time
            TextView textTimeEx = infoDialog.findViewById(R.id.textTimeEx);
            // The exercise and rest times are the strings set in onCreate, "30" and "15".
            textTimeEx.setText(duracionEjer);
            TextView textTimeRest = infoDialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(duracionDesc);
            // coach
            TextView textCoach = infoDialog.findViewById(R.id.textCoach);
            textCoach.setText(coach);
            // Obtiene la referencia al botón "OK" del diálogo
            Button okButton = infoDialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing leaves the countdown paused; setCancelable(true) also lets the
                    // back key close the dialog.
                    infoDialog.dismiss();
                }
            });
            // show is the last step, after every view has its text and the OK button its listener.
            infoDialog.show();
        }
    }
}
