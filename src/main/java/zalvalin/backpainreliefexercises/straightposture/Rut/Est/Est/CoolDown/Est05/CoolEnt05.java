/*
 * Shows a cool-down routine preview of fifteen exercise rows and runs a short lead-in countdown
 * before moving on to the exercise screen. onCreate loads each row's title, description, image
 * reference and video key into public static fields, binds them to the layout, and makes each row
 * open DetailActCls with those values as extras. The continue button starts a timer that updates
 * the number and progress bar every 100 ms; when it finishes, the timer may beep and speak, then
 * launches ActivityFrags and closes the task. The flags paused and leaving stop a running timer at
 * its next tick. onPause and onResume rebuild the timer from remainingMillis so the lead-in picks
 * up where it stopped.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05;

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
import android.view.WindowManager;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class CoolEnt05 extends AppCompatActivity {

    /**
     * These statics are set in onCreate and read later by the row listeners, the timer's onFinish
     * and InfoDialog, so those must not run before onCreate has filled them; being public and
     * static, they hold the last values set by any instance.
     */
    public static String title01, desc01, gif01, exerciseSeconds, restSeconds;
    public static int titleRes, coachRes, imageRes, descRes;
    public static String title02, desc02, gif02;
    public static String title03, desc03, gif03;
    public static String title04, desc04, gif04;
    public static String title05, desc05, gif05;
    public static String title06, desc06, gif06;
    public static String title07, desc07, gif07;
    public static String title08, desc08, gif08;
    public static String title09, desc09, gif09;
    public static String title10, desc10, gif10;
    public static String title11, desc11, gif11;
    public static String title12, desc12, gif12;
    public static String title13, desc13, gif13;
    public static String title14, desc14, gif14;
    public static String title15, desc15, gif15;
    /**
     * The video values are copied as they stand from EncodedKeys and are only passed on as the
     * "video" extra; this class never reads their contents.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    private TextView timerView, timerLabel;
    private ProgressBar progressBar;
    /**
     * Each tick writes the time left back into this field, so a new timer built by startCountdown
     * starts from where the last one stopped instead of from the full lead-in.
     */
    private long remainingMillis = 10000; // ✅ Por si necesitas reanudar
    private SharedPreferences prefs;
    private SpeechHelper speech = null;
    /**
     * When true, the running timer cancels itself at its next tick and onFinish does nothing, so
     * the next screen is not opened while the user is paused or away.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only in onPause, and only when a lead-in was really running, so onResume restarts the
     * countdown just in that case and not after a deliberate pause.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the user is going to another screen; like paused it stops the timer, and it also
     * keeps onPause from scheduling a restart when this screen comes back.
     */
    private boolean leaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bloquear orientación en vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById below, or every lookup would return null
        // and the following setText calls would throw.
        setContentView(R.layout.activity_clase);

        // These four resource ids also feed InfoDialog, which reads them again when the info
        // button is pressed.
        imageRes = R.drawable.est_musc_03;
        titleRes = R.string.est_posWorkout_05;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_04_coach;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(titleRes);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descRes);

        // Kept as strings because they are only shown in text views and the info dialog; the
        // lead-in length itself comes from remainingMillis, not from these values.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each exercise slot takes four values in a fixed order (title, description, image, video
        // key); the slot number must match the row ids text, gif, secs and layoutEjer with the
        // same number, or rows would show one exercise and open another.
        title01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = ExerciseImages.exerciseImage01;
        video01 = EncodedKeys.encLowerQ;
        title02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = ExerciseImages.exerciseImage02;
        video02 = EncodedKeys.encLowerR;
        title03 = getResources().getString(R.string.est_47);
        desc03 = getResources().getString(R.string.Desc_est_47);
        gif03 = ExerciseImages.exerciseImage47;
        video03 = EncodedKeys.encLowerK0;
        title04 = getResources().getString(R.string.est_23);
        desc04 = getResources().getString(R.string.Desc_est_23);
        gif04 = ExerciseImages.exerciseImage23;
        video04 = EncodedKeys.encUpperM;
        title05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = ExerciseImages.exerciseImage12;
        video05 = EncodedKeys.encUpperB;
        title06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = ExerciseImages.exerciseImage13;
        video06 = EncodedKeys.encUpperC;
        title07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = ExerciseImages.exerciseImage15;
        video07 = EncodedKeys.encUpperE;
        title08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = ExerciseImages.exerciseImage16;
        video08 = EncodedKeys.encUpperF;
        title09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = ExerciseImages.exerciseImage17;
        video09 = EncodedKeys.encUpperG;
        title10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = ExerciseImages.exerciseImage18;
        video10 = EncodedKeys.encUpperH;
        title11 = getResources().getString(R.string.est_41);
        desc11 = getResources().getString(R.string.Desc_est_41);
        gif11 = ExerciseImages.exerciseImage41;
        video11 = EncodedKeys.encLowerE0;
        title12 = getResources().getString(R.string.est_42);
        desc12 = getResources().getString(R.string.Desc_est_42);
        gif12 = ExerciseImages.exerciseImage42;
        video12 = EncodedKeys.encLowerF0;
        // Slots 13 and 14 load the same strings, image and key as slots 5 and 6, so those
        // exercises appear twice in the list.
        title13 = getResources().getString(R.string.est_12);
        desc13 = getResources().getString(R.string.Desc_est_12);
        gif13 = ExerciseImages.exerciseImage12;
        video13 = EncodedKeys.encUpperB;
        title14 = getResources().getString(R.string.est_13);
        desc14 = getResources().getString(R.string.Desc_est_13);
        gif14 = ExerciseImages.exerciseImage13;
        video14 = EncodedKeys.encUpperC;
        title15 = getResources().getString(R.string.est_22);
        desc15 = getResources().getString(R.string.Desc_est_22);
        gif15 = ExerciseImages.exerciseImage22;
        video15 = EncodedKeys.encUpperL;

        // Obtener los TextView y actualizar sus textos
        TextView textView01 = findViewById(R.id.text01);
        // Each row label gets the title already loaded into the matching static field, so the list
        // shows the same text the detail screen will receive.
        textView01.setText(title01);
        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(title02);
        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(title03);
        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(title04);
        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(title05);
        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(title06);
        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(title07);
        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(title08);
        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(title09);
        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(title10);
        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(title11);
        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(title12);
        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(title13);
        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(title14);
        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(title15);

        // The local view variables share the names of the static image fields, so the static ones
        // are reached through the class name CoolEnt05 in each load call.
        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide loads the image reference into the view bound to this activity, so the load is
        // tied to this screen's lifecycle.
        Glide.with(this).load(CoolEnt05.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(CoolEnt05.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(CoolEnt05.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(CoolEnt05.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(CoolEnt05.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(CoolEnt05.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(CoolEnt05.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(CoolEnt05.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(CoolEnt05.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(CoolEnt05.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(CoolEnt05.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(CoolEnt05.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(CoolEnt05.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(CoolEnt05.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(CoolEnt05.gif15).into(gif15);

        // Every row shows the same exercise length, since all fifteen labels read the single
        // exerciseSeconds value.
        TextView text01 = findViewById(R.id.secs01);
        text01.setText(exerciseSeconds);
        TextView text02 = findViewById(R.id.secs02);
        text02.setText(exerciseSeconds);
        TextView text03 = findViewById(R.id.secs03);
        text03.setText(exerciseSeconds);
        TextView text04 = findViewById(R.id.secs04);
        text04.setText(exerciseSeconds);
        TextView text05 = findViewById(R.id.secs05);
        text05.setText(exerciseSeconds);
        TextView text06 = findViewById(R.id.secs06);
        text06.setText(exerciseSeconds);
        TextView text07 = findViewById(R.id.secs07);
        text07.setText(exerciseSeconds);
        TextView text08 = findViewById(R.id.secs08);
        text08.setText(exerciseSeconds);
        TextView text09 = findViewById(R.id.secs09);
        text09.setText(exerciseSeconds);
        TextView text10 = findViewById(R.id.secs10);
        text10.setText(exerciseSeconds);
        TextView text11 = findViewById(R.id.secs11);
        text11.setText(exerciseSeconds);
        TextView text12 = findViewById(R.id.secs12);
        text12.setText(exerciseSeconds);
        TextView text13 = findViewById(R.id.secs13);
        text13.setText(exerciseSeconds);
        TextView text14 = findViewById(R.id.secs14);
        text14.setText(exerciseSeconds);
        TextView text15 = findViewById(R.id.secs15);
        text15.setText(exerciseSeconds);

        // Obtener referencias a los LinearLayout de cada ejercicio
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // All fifteen row listeners follow the same pattern and differ only in which slot's fields
        // they send to DetailActCls.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the new screen opens: the timer then cancels at its
                // next tick, and onPause sees leaving and does not schedule a restart, so coming
                // back needs another tap on continue.
                paused = true;
                leaving = true;
                // The extras keys "titulo", "desc", "gif" and "video" are what the detail screen
                // receives; renaming one here breaks the hand-off unless the receiving side
                // changes too.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", CoolEnt05.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", CoolEnt05.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", CoolEnt05.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", CoolEnt05.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", CoolEnt05.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", CoolEnt05.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", CoolEnt05.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", CoolEnt05.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", CoolEnt05.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", CoolEnt05.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", CoolEnt05.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", CoolEnt05.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", CoolEnt05.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", CoolEnt05.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", CoolEnt05.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Inicializar ProgressBar y TextView del temporizador
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill and drain from the other end, so it shrinks
        // the other way as onTick lowers the progress value.
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // Before the countdown starts the secondary label shows the start text; the first tick
        // clears it.
        timerLabel.setText(R.string.start);

        // Inicializar TTS SpeechHelper
        speech = new SpeechHelper();
        // The speech helper is set up once here and reused for the pause prompt, the start prompt
        // and the spoken title at the end of the lead-in.
        speech.init(this);

        // Configurar botón "X"
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button takes the same path as the system back action, so both stop the
                // timer and return to CoolDownAct in one place.
                onBackPressed();
            }
        });
        // Configurar botón menú
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu leaves paused and leaving untouched, so a running lead-in keeps
                // ticking behind the menu dialog.
                new MenuDialog(CoolEnt05.this);
            }
        });
        // Configurar botón editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here, so the timer stops at its next tick and onPause then
                // skips the automatic restart; the user must tap continue after returning.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // prefs is assigned before any button can be tapped; the "voz" and "pito" lookups read it,
        // and both default to true when the setting has never been saved.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Configurar botón info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                new InfoDialog(CoolEnt05.this);
            }
        });
        // Configurar botón continuar
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh timer from remainingMillis, so continue doubles as
                // resume: a lead-in paused with 6,400 ms left starts again at 6,400 ms.
                startCountdown();
            }
        });
        // Configurar botón pausa
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken only when the voice setting is on, and that setting
                // defaults to on.
                if (prefs.getBoolean("voz", true)) {
                    String value = getResources().getString(R.string.sn_pause);
                    speech.speak(value);
                }
                // Pausing does not cancel the timer directly; the next onTick sees the flag and
                // cancels, so up to one more 100 ms interval can pass before it stops.
                paused = true;
            }
        });
        // The launching intent is passed to onNewIntent here as well, so any handling there also
        // applies to the first launch.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, cancels any earlier timer, starts a new one from remainingMillis
     * with a 100 ms interval, and then speaks the start prompt if voice is on.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // Cancelling the previous timer first keeps two timers from ticking at once when continue
        // is tapped twice or onResume restarts the countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The stop flags are checked on every tick, which is how pause, row taps, settings
                // and back stop the countdown without holding a direct reference to the timer.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Whole seconds use integer division, so 9,950 ms left shows 9 and anything under
                // 1,000 ms shows 0.
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                timerLabel.setText("");
                // The bar value is the time left in tenths of a second: 10,000 ms gives 100 and
                // 4,200 ms gives 42.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saving the time left on every tick is what lets startCountdown resume from the
                // last tick and not from the start.
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // A timer that was stopped by a flag must not open the next screen, so onFinish
                // returns right away in that case.
                if (paused || leaving) {
                    return;
                }
                // The alert sound is controlled by the "pito" setting, which defaults to on.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());
                // With voice on, the first slot's title is spoken as the lead-in ends.
                if (prefs.getBoolean("voz", true)) {
                    String value = title01;
                    speech.speak(value);
                }
                // The bar is emptied because the last tick may not have set it to 0 before the
                // switch to the next screen.
                progressBar.setProgress(0);
                Intent intent = new Intent(CoolEnt05.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity is called after the next screen is started, so this screen and
                // the others in its task are closed and back from ActivityFrags will not return
                // here.
                finishAffinity();
            }
        };
        timer.start();

        // The start prompt comes after timer.start(), so the countdown is already running while
        // the prompt is spoken.
        if (prefs.getBoolean("voz", true)) {
            String value = getResources().getString(R.string.start2);
            speech.speak(value);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // The timer is cancelled in every case, and the flag set just before records whether it
        // was actually running, so onResume can tell a hidden screen from a user pause.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a later resume does not start the countdown
        // again unless onPause set it once more.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * An inner class so the dialog can read the activity's resource ids and time strings; building
     * one also shows it, so callers just construct it and keep no reference.
     */
    public class InfoDialog {
        InfoDialog(Context mContext) {
            // Crea un nuevo Dialog.
            final Dialog dialog = new Dialog(mContext);
            // Quitar título de Dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Se define que el Dialog se pueda cancelar
            dialog.setCancelable(true);
            // The transparent window background lets the rounded or custom background of
            // dialog_info show without the default dialog frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Se define un nuevo tamaño
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Transiciones de entrada y salida
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Full width, content height, bottom gravity and the custom animation make the dialog
            // rise from the bottom edge of the screen like a sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Muestra el título de la rutina
            TextView text01 = dialog.findViewById(R.id.textRutina);
            // titleRes, descRes and coachRes are resource ids and exerciseSeconds and restSeconds
            // are plain strings; all were set in onCreate, which is why this dialog can only be
            // opened after the screen is created.
            text01.setText(titleRes);
            // Muestra la descripción de la rutina
            TextView text02 = dialog.findViewById(R.id.textDesc);
            text02.setText(descRes);
            // Muestra el tiempo de ejercicio
            TextView text03 = dialog.findViewById(R.id.textTimeEx);
            text03.setText(exerciseSeconds);
            // Muestra el tiempo de descanso
            TextView text04 = dialog.findViewById(R.id.textTimeRest);
            text04.setText(restSeconds);
            // Muestra el nombre del coach
            TextView text05 = dialog.findViewById(R.id.textCoach);
            text05.setText(coachRes);

            // Configurar botón Ok, cierra el dialog
            dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show() is the last step so the window is already sized, placed and filled when it
            // appears; tapping outside or Ok dismisses it, and setCancelable allows back to close
            // it too.
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting leaving first stops any running timer at its next tick and keeps onFinish from
        // opening the next screen after this one has closed.
        leaving = true;
        finish();
        // CoolDownAct is started explicitly, so back always lands on that list whatever screen
        // opened this one.
        startActivity(new Intent(this, CoolDownAct.class));
    }
}
