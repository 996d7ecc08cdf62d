/*
 * Runs the screen for one stretching routine. onCreate fills fifteen exercise rows from string
 * resources and the key classes, then waits for the user. The continue button starts a lead-in
 * countdown that begins at ten seconds. The pause, row, settings, info and back handlers and the
 * lifecycle methods all control that countdown through the paused and exitRequested flags and
 * remainingMillis. When the lead-in ends, it may beep and speak the first exercise title,
 * depending on preferences, and then replaces the task's activities with ActivityFrags. The
 * routine data lives in public static fields, so it stays readable after this instance is gone.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03;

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
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class M03Act extends AppCompatActivity {

    /**
     * Shows the whole seconds left in the lead-in, written on each tick.
     */
    private TextView timerText;
    /**
     * Holds the start prompt set in onCreate; each tick clears it, so it shows only until the
     * countdown first runs.
     */
    private TextView statusText;
    /**
     * Drawn rotated by 180 degrees, so as the progress value falls the bar shrinks from the other
     * side.
     */
    private ProgressBar progressBar;
    /**
     * Default shared preferences, assigned near the end of onCreate; only click and timer
     * callbacks read it, and those run after onCreate returns.
     */
    private SharedPreferences preferences;
    /**
     * Created and initialised in onCreate; it speaks the start, pause and first-exercise
     * announcements.
     */
    private SpeechHelper voiceGuide = null;
    /**
     * Set by the pause, row, settings and info taps; the running timer checks it on each 100 ms
     * tick and cancels itself, so stopping takes effect within about one tick.
     */
    private boolean paused = false;
    /**
     * The one live timer. startCountdown cancels the previous one before storing the new one, and
     * onPause cancels it.
     */
    private TickCountdownTimer countdown;
    /**
     * True only when onPause interrupted a timer that was still meant to run; onResume uses it
     * once and clears it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back navigation and by row taps. Like paused, it makes ticks cancel the timer and
     * makes onFinish skip the navigation.
     */
    private boolean exitRequested = false;
    /**
     * Lead-in time left, saved on each tick so a restart continues where it stopped. Example: a
     * pause at 6,240 ms means the next continue builds a 6,240 ms timer, not a 10,000 ms one.
     */
    private long remainingMillis = 10_000;

    /**
     * Exercise names for rows 1 to 15. Being static, they are rewritten by every onCreate of this
     * class and keep their values after the activity finishes.
     */
    public static String title01, title02, title03, title04, title05, title06, title07, title08, title09, title10,
            title11, title12, title13, title14, title15;
    /**
     * Descriptions for rows 1 to 15, passed only as the "desc" extra to the detail screen.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    /**
     * Load sources handed to Glide for each row's animated image and passed as the "gif" extra.
     */
    public static String gifUrl01, gifUrl02, gifUrl03, gifUrl04, gifUrl05, gifUrl06, gifUrl07, gifUrl08, gifUrl09,
            gifUrl10, gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;
    /**
     * Values copied from EncodedKeys and passed unchanged as the "video" extra; this class never
     * reads them itself.
     */
    public static String videoId01, videoId02, videoId03, videoId04, videoId05, videoId06, videoId07, videoId08,
            videoId09, videoId10, videoId11, videoId12, videoId13, videoId14, videoId15;
    /**
     * Kept as strings because they are shown directly in the row labels and in the info dialog;
     * nothing parses them as numbers.
     */
    public static String exerciseSeconds, restSeconds;

    /**
     * Resource ids rather than strings, set in onCreate and read again by InfoDialog when it is
     * built.
     */
    public static int imageRes, nameRes, descRes, coachRes;


    /**
     * Builds a new timer on every call and cancels the running one, so pressing continue twice
     * leaves one timer. Clearing both flags first is required; otherwise the new timer would cancel
     * itself on its first tick.
     */
    private void startCountdown() {
        paused = false;
        exitRequested = false;

        // Ticks every 100 ms for the time left in remainingMillis, so repeated pause and resume
        // cycles keep shortening the lead-in.
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A timer cannot be suspended, so a pause is done by cancelling from inside the
                // tick. The time is not saved on this tick, so remainingMillis keeps the value
                // from the previous tick.
                if (paused || exitRequested) {
                    cancel(); // Pauses the timer
                } else {

                    // Integer division truncates: at 7,950 ms left the text shows "7" and the
                    // progress below is 79.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // One progress step per 100 ms, so a full 10,000 ms lead-in starts at 100 and
                    // falls toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved after the views are updated, so a later restart begins from the last
                    // value the user saw.
                    remainingMillis = millisUntilFinished; // Save remaining time

                }
            }

            @Override
            public void onFinish() {
                // Guards a finish that arrives after a pause or exit, so a stopped lead-in never
                // moves on to the exercises.
                if (paused || exitRequested) {
                    return;
                }
                // Reads the "pito" preference with a default of true, so the sound plays unless
                // the user has turned it off.
                if (preferences.getBoolean("pito", true)) {

                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the title of row 1, because the routine that follows starts with that
                    // exercise.
                    String primerEjercicio = title01;
                    voiceGuide.speak(primerEjercicio);
                }
                progressBar.setProgress(0);

                // A zero-duration transition is requested right after the launch, so the switch
                // happens without an animation.
                Intent master = new Intent(M03Act.this, ActivityFrags.class);
                startActivity(master);
                overridePendingTransition(0, 0);
                // Besides this activity, this also removes the activities below it in the task
                // that share its affinity, so back navigation from ActivityFrags cannot return
                // here.
                finishAffinity();                    // Cierra actividades previas.
            }
        };

        // Runs after the new timer is built but before it starts, so at no point are two timers
        // ticking.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        // The start announcement is spoken on every call, including restarts from onResume and
        // repeated continue taps.
        if (preferences.getBoolean("voz", true)) {
            String inicio = getResources().getString(R.string.start2);
            voiceGuide.speak(inicio);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !paused && !exitRequested;
        // Cancels every time, whether or not a resume was scheduled; a paused timer has usually
        // cancelled itself already, and cancelling again does nothing.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a lead-in that onPause interrupted. A countdown stopped by the user stays
        // stopped until continue is pressed.
        if (resumeCountdown) {
            // Cleared before the restart, so a second onResume without a new onPause does not
            // start another timer.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish, so any tick or finish callback still pending stops without reaching
        // the ActivityFrags navigation.
        exitRequested = true;
        finish(); // Finaliza la actividad actual
        // Opens MainActivity explicitly instead of returning to whatever screen came before.
        Intent home = new Intent(this, MainActivity.class);
        startActivity(home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // --- FORZAR MODO RETRATO ---
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must be set before any findViewById call below, or every lookup would fail.
        setContentView(R.layout.activity_clase);

        // Assigned to the static fields so that InfoDialog, built later, shows the same routine
        // name, description and coach.
        imageRes = R.drawable.hiit_07; // Imagen
        nameRes = R.string.musculo_12; // Nombre
        descRes = R.string.Desc_estiramientoa; // Descripción
        coachRes = R.string.est_plans_01_coach;// Coach

        // Establecer la imagen
        ImageView imgElement = findViewById(R.id.image);
        imgElement.setImageResource(imageRes);

        TextView nameElement = findViewById(R.id.titulo);
        nameElement.setText(nameRes);

        TextView descElement = findViewById(R.id.desc);
        descElement.setText(descRes);


        // Both values are shown as written: the exercise time in every row label and both times in
        // the info dialog.
        exerciseSeconds = "30";

        restSeconds = "15";
        // Row numbers and resource suffixes differ. Rows 1 and 2 use est_01 and est_02, but row 3
        // uses est_08, row 5 est_12, and so on through est_23 for row 15. Each row's description
        // and image use the same suffix as its title.
        title01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gifUrl01 = ExerciseImages.exerciseImage01;
        videoId01 = EncodedKeys.encLowerQ;
        title02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gifUrl02 = ExerciseImages.exerciseImage02;
        videoId02 = EncodedKeys.encLowerR;
        title03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gifUrl03 = ExerciseImages.exerciseImage08;
        videoId03 = EncodedKeys.encLowerX;
        title04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gifUrl04 = ExerciseImages.exerciseImage09;
        videoId04 = EncodedKeys.encLowerY;
        title05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gifUrl05 = ExerciseImages.exerciseImage12;
        videoId05 = EncodedKeys.encUpperB;
        title06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gifUrl06 = ExerciseImages.exerciseImage13;
        videoId06 = EncodedKeys.encUpperC;
        title07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gifUrl07 = ExerciseImages.exerciseImage15;
        videoId07 = EncodedKeys.encUpperE;
        title08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gifUrl08 = ExerciseImages.exerciseImage16;
        videoId08 = EncodedKeys.encUpperF;
        title09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gifUrl09 = ExerciseImages.exerciseImage17;
        videoId09 = EncodedKeys.encUpperG;
        title10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gifUrl10 = ExerciseImages.exerciseImage18;
        videoId10 = EncodedKeys.encUpperH;
        title11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gifUrl11 = ExerciseImages.exerciseImage19;
        videoId11 = EncodedKeys.encUpperI;
        title12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gifUrl12 = ExerciseImages.exerciseImage20;
        videoId12 = EncodedKeys.encUpperJ;
        title13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gifUrl13 = ExerciseImages.exerciseImage21;
        videoId13 = EncodedKeys.encUpperK;
        title14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gifUrl14 = ExerciseImages.exerciseImage22;
        videoId14 = EncodedKeys.encUpperL;
        title15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gifUrl15 = ExerciseImages.exerciseImage23;
        videoId15 = EncodedKeys.encUpperM;


        // Each text view gets the title of the row with the same number, so the rows keep the
        // order set above.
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

        // GIFs
        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so loads that are still
        // running are dropped when the activity is destroyed.
        Glide.with(this).load(gifUrl01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gif15);

        // --- Secs ----

        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same exerciseSeconds value, so changing that one assignment changes
        // all fifteen labels.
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


        // These row containers are the tap targets. Each one opens the detail screen for the
        // exercise at the same index.
        LinearLayout click01 = findViewById(R.id.layoutEjer01);
        LinearLayout click02 = findViewById(R.id.layoutEjer02);
        LinearLayout click03 = findViewById(R.id.layoutEjer03);
        LinearLayout click04 = findViewById(R.id.layoutEjer04);
        LinearLayout click05 = findViewById(R.id.layoutEjer05);
        LinearLayout click06 = findViewById(R.id.layoutEjer06);
        LinearLayout click07 = findViewById(R.id.layoutEjer07);
        LinearLayout click08 = findViewById(R.id.layoutEjer08);
        LinearLayout click09 = findViewById(R.id.layoutEjer09);
        LinearLayout click10 = findViewById(R.id.layoutEjer10);
        LinearLayout click11 = findViewById(R.id.layoutEjer11);
        LinearLayout click12 = findViewById(R.id.layoutEjer12);
        LinearLayout click13 = findViewById(R.id.layoutEjer13);
        LinearLayout click14 = findViewById(R.id.layoutEjer14);
        LinearLayout click15 = findViewById(R.id.layoutEjer15);

        // Cada ejercicio abre su detalle y detiene el temporizador
        click01.setOnClickListener(v -> {
            // Setting both flags makes a running timer cancel on its next tick, and makes onPause
            // leave resumeCountdown false, so the lead-in stays stopped after returning from the
            // detail screen until continue is pressed.
            paused = true;
            exitRequested = true;
            // The extra keys "titulo", "desc", "gif" and "video" are shared with DetailActCls; any
            // change here must match what that class reads.
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title01);
            detail.putExtra("desc", desc01);
            detail.putExtra("gif", gifUrl01);
            detail.putExtra("video", videoId01);
            startActivity(detail);
        });
        // Same steps as row 1 for row 2's data; rows 3 to 15 below repeat this with their own
        // index.
        click02.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title02);
            detail.putExtra("desc", desc02);
            detail.putExtra("gif", gifUrl02);
            detail.putExtra("video", videoId02);
            startActivity(detail);
        });
        click03.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title03);
            detail.putExtra("desc", desc03);
            detail.putExtra("gif", gifUrl03);
            detail.putExtra("video", videoId03);
            startActivity(detail);
        });
        click04.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title04);
            detail.putExtra("desc", desc04);
            detail.putExtra("gif", gifUrl04);
            detail.putExtra("video", videoId04);
            startActivity(detail);
        });
        click05.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title05);
            detail.putExtra("desc", desc05);
            detail.putExtra("gif", gifUrl05);
            detail.putExtra("video", videoId05);
            startActivity(detail);
        });
        click06.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title06);
            detail.putExtra("desc", desc06);
            detail.putExtra("gif", gifUrl06);
            detail.putExtra("video", videoId06);
            startActivity(detail);
        });
        click07.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title07);
            detail.putExtra("desc", desc07);
            detail.putExtra("gif", gifUrl07);
            detail.putExtra("video", videoId07);
            startActivity(detail);
        });
        click08.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title08);
            detail.putExtra("desc", desc08);
            detail.putExtra("gif", gifUrl08);
            detail.putExtra("video", videoId08);
            startActivity(detail);
        });
        click09.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title09);
            detail.putExtra("desc", desc09);
            detail.putExtra("gif", gifUrl09);
            detail.putExtra("video", videoId09);
            startActivity(detail);
        });
        click10.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title10);
            detail.putExtra("desc", desc10);
            detail.putExtra("gif", gifUrl10);
            detail.putExtra("video", videoId10);
            startActivity(detail);
        });
        click11.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title11);
            detail.putExtra("desc", desc11);
            detail.putExtra("gif", gifUrl11);
            detail.putExtra("video", videoId11);
            startActivity(detail);
        });
        click12.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title12);
            detail.putExtra("desc", desc12);
            detail.putExtra("gif", gifUrl12);
            detail.putExtra("video", videoId12);
            startActivity(detail);
        });
        click13.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title13);
            detail.putExtra("desc", desc13);
            detail.putExtra("gif", gifUrl13);
            detail.putExtra("video", videoId13);
            startActivity(detail);
        });
        click14.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title14);
            detail.putExtra("desc", desc14);
            detail.putExtra("gif", gifUrl14);
            detail.putExtra("video", videoId14);
            startActivity(detail);
        });
        click15.setOnClickListener(v -> {
            paused = true;
            exitRequested = true;
            Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
            detail.putExtra("titulo", title15);
            detail.putExtra("desc", desc15);
            detail.putExtra("gif", gifUrl15);
            detail.putExtra("video", videoId15);
            startActivity(detail);
        });


        // The bar is looked up after the row listeners are set but before any timer can start;
        // only startCountdown's callbacks use it.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);    // Invertir el progressBar para que baje

        // timerText and statusText must be assigned before the first tick, which writes to both.
        timerText = findViewById(R.id.timer);

        statusText = findViewById(R.id.timer2);

        statusText.setText(R.string.start);

        // Inicializar la voz

        voiceGuide = new SpeechHelper();
        // Initialised with this activity as context, before any handler that speaks can run.
        voiceGuide.init(this);


        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that exitRequested is set and MainActivity opens,
                // the same as the system back action.
                onBackPressed();
            }
        });

        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the info and settings buttons, this does not set paused, so a running
                // lead-in keeps counting while the menu is open.
                new MenuDialog(M03Act.this);
            }
        });

        ImageView editButton = findViewById(R.id.buttonEditar);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only paused is set here. onPause then sees paused as true and does not schedule
                // a resume, so coming back from settings leaves the lead-in stopped.
                paused = true;
                Intent setting = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(setting);
            }
        });

        // Obtained late in onCreate, but before the first callback that reads it can run.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the lead-in while the dialog is open. Dismissing the dialog does not
                // restart it; the user has to press continue.
                paused = true;
                new InfoDialog(M03Act.this);
            }
        });

        // Configurar boton de continuar
        ImageView continueButton = findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh timer from remainingMillis, so continue serves both as
                // the first start and as resume after a pause.
                startCountdown();
            }
        });

        // Configurar boton de pausa
        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anunciar la pausa
                if (preferences.getBoolean("voz", true)) {
                    // The announcement is spoken before paused is set; the timer stops on its next
                    // tick, up to 100 ms later.
                    String rutina = getResources().getString(R.string.sn_pause);
                    voiceGuide.speak(rutina);
                }
                paused = true; // Pauses the timer
            }
        });
        // Manejar intent
        onNewIntent(getIntent());
    }

    // DIALOG DE INFORMACIÓN
    public class InfoDialog {
        // Constructor para inicializar y mostrar el diálogo
        InfoDialog(Context context) {
            // The constructor builds, fills and shows the dialog by itself, so the caller only
            // needs to instantiate the class and can drop the reference.
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the dialog layout's own drawing show
            // around its content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The content view is set before the layout size, gravity and animation below, and
            // before the view lookups that depend on it.
            dialog.setContentView(R.layout.dialog_info);

            // Configurar layout y animación
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, content height, bottom gravity and the DialogAnimation style together
            // make the dialog appear as a panel at the bottom of the screen.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView nameElement = dialog.findViewById(R.id.textRutina);
            // Reads the static resource ids set in onCreate. If the dialog were built before those
            // assignments, setText would receive the default id 0.
            nameElement.setText(nameRes);

            TextView descElement = dialog.findViewById(R.id.textDesc);
            descElement.setText(descRes);

            TextView secElement = dialog.findViewById(R.id.textTimeEx);
            // Shows the same string values that onCreate assigned and used for the row labels.
            secElement.setText(exerciseSeconds);

            TextView restElement = dialog.findViewById(R.id.textTimeRest);
            restElement.setText(restSeconds);

            TextView coachElement = dialog.findViewById(R.id.textCoach);
            coachElement.setText(coachRes);

            // Configurar botón Ok
            Button okButton = dialog.findViewById(R.id.buttonOk);
            // Besides this button, setCancelable(true) above also lets the back key or an outside
            // tap close the dialog.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();      // Cerrar el diálogo
                }
            });

            // Shown last, after every text view has been filled, so the dialog never appears with
            // empty fields.
            dialog.show(); // Mostrar el diálogo
        }
    }
}
