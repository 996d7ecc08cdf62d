/*
 * Shows one warm-up routine screen with fifteen exercise rows and runs a countdown before moving
 * on to the exercise flow. onCreate fills shared static fields with each exercise's title,
 * description, image and video key, binds them to the rows, and wires each row to open a detail
 * screen with those values. The start button calls startTimer, which counts down from
 * remainingMillis and updates the two labels and the progress bar on each tick. The paused and
 * stopped flags, set by buttons, row taps, back and the lifecycle, stop the countdown while
 * remainingMillis keeps its place. When the count ends it plays an optional alert and speech,
 * opens ActivityFrags and finishes every activity in the task with this one's affinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class WaEnt07 extends AppCompatActivity {

    /**
     * timerView shows the whole seconds left while the countdown runs; timer2View holds the start
     * label until the first running tick clears it.
     */
    private TextView timerView, timer2View;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    /**
     * paused is set by the pause, info and settings buttons and by row taps; stopped is set by row
     * taps and back. Either one makes the next tick cancel the timer and makes onFinish return
     * without navigating; startTimer clears both.
     */
    private boolean paused = false, stopped = false;
    /**
     * Holds the one live countdown, so startTimer and onPause can cancel it; null until the start
     * button is first pressed.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running and was neither paused nor stopped, and
     * cleared by onResume before it restarts the timer, so each hide leads to at most one restart.
     */
    private boolean resumeCountdown = false;
    /**
     * Time left in the countdown. It starts at 10000 ms and is overwritten on every running tick,
     * so a restart continues from the last tick rather than from the full ten seconds.
     */
    private long remainingMillis = 10000;
    /**
     * Public and static, so these values outlive a single instance and other classes can read
     * them. onCreate overwrites them each time it runs; rows 1 to 15 use the matching number.
     */
    public static String gif12,gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11
            ,gif13,gif14,gif15;

    /**
     * Resource ids for the header image, title and description and the coach text, set in onCreate
     * and read again by InfoDialog.
     */
    public static int imageRes,coachRes,titleRes,descriptionRes;

    /**
     * Per-exercise video keys, titles and descriptions, numbered like the gif fields.
     * exerciseSeconds and restSeconds are display strings only; the countdown never reads them.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,
            video09,video10,video11,video12,video13,video14,video15,
            title01,title02,title03,title04,title05,title06,title07,title08,
            title09,title10,title11,title12,title13,title14,title15,
            desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,
            desc09,desc10,desc11,desc12,desc13,desc14,desc15,
            exerciseSeconds, restSeconds;
    /**
     * Default shared preferences, read for the voice and alert switches when the pause button,
     * startTimer and onFinish run.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity during a
        // countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The static ids are assigned before the views are bound, so InfoDialog can read them
        // later.
        imageRes = R.drawable.clases_06;
        titleRes = R.string.est_preWorkout_07;
        descriptionRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_03_coach;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(titleRes);

        TextView desc = findViewById(R.id.desc);
        desc.setText(descriptionRes);

        // Both labels are fixed strings. The same "30" goes into all fifteen seconds labels and
        // into the info dialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each block loads one exercise: its title and description come from string resources, and
        // its image and video key come from constants in ExerciseImages and EncodedKeys. The block
        // number matches the row ids used below.
        title01 = getResources().getString(R.string.est_59);
        desc01 = getResources().getString(R.string.Desc_est_59);
        gif01 = ExerciseImages.exerciseImage59;
        video01 = EncodedKeys.encLowerW0;

        title02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gif02 = ExerciseImages.exerciseImage61;
        video02 = EncodedKeys.encLowerY0;

        title03 = getResources().getString(R.string.est_49);
        desc03 = getResources().getString(R.string.Desc_est_49);
        gif03 = ExerciseImages.exerciseImage49;
        video03 = EncodedKeys.encLowerM0;

        title04 = getResources().getString(R.string.est_40);
        desc04 = getResources().getString(R.string.Desc_est_40);
        gif04 = ExerciseImages.exerciseImage40;
        video04 = EncodedKeys.encLowerD0;

        title05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = ExerciseImages.exerciseImage63;
        video05 = EncodedKeys.encUpperA0;

        title06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = ExerciseImages.exerciseImage06;
        video06 = EncodedKeys.encLowerV;

        title07 = getResources().getString(R.string.est_73);
        desc07 = getResources().getString(R.string.Desc_est_73);
        gif07 = ExerciseImages.exerciseImage73;
        video07 = EncodedKeys.encUpperK0;

        title08 = getResources().getString(R.string.est_74);
        desc08 = getResources().getString(R.string.Desc_est_74);
        gif08 = ExerciseImages.exerciseImage74;
        video08 = EncodedKeys.encUpperL0;

        title09 = getResources().getString(R.string.z11);
        desc09 = getResources().getString(R.string.Desc_z11);
        gif09 = ExerciseImages.exerciseImageZ11;
        video09 = EncodedKeys.encLowerF;

        title10 = getResources().getString(R.string.z02);
        desc10 = getResources().getString(R.string.Desc_z02);
        gif10 = ExerciseImages.exerciseImageZ02;
        video10 = EncodedKeys.encLowerA;

        title11 = getResources().getString(R.string.z03);
        desc11 = getResources().getString(R.string.Desc_z03);
        gif11 = ExerciseImages.exerciseImageZ03;
        video11 = EncodedKeys.encLowerB;

        title12 = getResources().getString(R.string.est_14);
        desc12 = getResources().getString(R.string.Desc_est_14);
        gif12 = ExerciseImages.exerciseImage14;
        video12 = EncodedKeys.encUpperD;

        title13 = getResources().getString(R.string.est_04);
        desc13 = getResources().getString(R.string.Desc_est_04);
        gif13 = ExerciseImages.exerciseImage04;
        video13 = EncodedKeys.encLowerT;

        // Entries 14 and 15 reuse the resources of entries 06 and 05, so those exercises appear
        // twice in the list.
        title14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = ExerciseImages.exerciseImage06;
        video14 = EncodedKeys.encLowerV;

        title15 = getResources().getString(R.string.est_63);
        desc15 = getResources().getString(R.string.Desc_est_63);
        gif15 = ExerciseImages.exerciseImage63;
        video15 = EncodedKeys.encUpperA0;

        // Row text views get the resolved title strings; the ids text01 to text15 map one-to-one
        // to title01 to title15.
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


        // Glide loads each image reference into its GifImageView and ties the request to this
        // activity's lifecycle. The load is asynchronous, so onCreate does not wait for it.
        final GifImageView gif01View = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gif01View);

        final GifImageView gif02View = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gif02View);

        final GifImageView gif03View = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gif03View);

        final GifImageView gif04View = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gif04View);

        final GifImageView gif05View = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gif05View);

        final GifImageView gif06View = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gif06View);

        final GifImageView gif07View = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gif07View);

        final GifImageView gif08View = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gif08View);

        final GifImageView gif09View = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gif09View);

        final GifImageView gif10View = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gif10View);

        final GifImageView gif11View = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gif11View);

        final GifImageView gif12View = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gif12View);

        final GifImageView gif13View = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gif13View);

        final GifImageView gif14View = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gif14View);

        final GifImageView gif15View = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gif15View);

        // Every row's seconds label shows the same exerciseSeconds value.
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

        // The row containers are the click targets that open an exercise's detail screen.
        final LinearLayout ejer01Layout = findViewById(R.id.layoutEjer01);
        final LinearLayout ejer02Layout = findViewById(R.id.layoutEjer02);
        final LinearLayout ejer03Layout = findViewById(R.id.layoutEjer03);
        final LinearLayout ejer04Layout = findViewById(R.id.layoutEjer04);
        final LinearLayout ejer05Layout = findViewById(R.id.layoutEjer05);
        final LinearLayout ejer06Layout = findViewById(R.id.layoutEjer06);
        final LinearLayout ejer07Layout = findViewById(R.id.layoutEjer07);
        final LinearLayout ejer08Layout = findViewById(R.id.layoutEjer08);
        final LinearLayout ejer09Layout = findViewById(R.id.layoutEjer09);
        final LinearLayout ejer10Layout = findViewById(R.id.layoutEjer10);
        final LinearLayout ejer11Layout = findViewById(R.id.layoutEjer11);
        final LinearLayout ejer12Layout = findViewById(R.id.layoutEjer12);
        final LinearLayout ejer13Layout = findViewById(R.id.layoutEjer13);
        final LinearLayout ejer14Layout = findViewById(R.id.layoutEjer14);
        final LinearLayout ejer15Layout = findViewById(R.id.layoutEjer15);

        // All fifteen listeners are built the same way and differ only in which numbered fields
        // they send.
        ejer01Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving means the running timer cancels itself on its
                // next tick, and onPause will not mark the countdown for resume. On return the
                // user must press start again, and the countdown goes on from remainingMillis.
                paused = true;
                stopped = true;
                // DetailActCls receives the exercise under the extra keys "titulo", "desc", "gif"
                // and "video". Those key names must match what the detail screen reads.
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        ejer02Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        ejer03Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        ejer04Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        ejer05Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        ejer06Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        ejer07Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        ejer08Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        ejer09Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        ejer10Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        ejer11Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ejer12Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejer13Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ejer14Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        ejer15Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The countdown drives progress as remaining milliseconds divided by 100, so the bar
        // shrinks as time runs out.
        progressBar = findViewById(R.id.progressBar);
        // A 180-degree rotation turns the bar upside down, so it fills and drains from the
        // opposite edge.
        progressBar.setRotation(180f);
        timerView = findViewById(R.id.timer);
        timer2View = findViewById(R.id.timer2);
        // The start label stays until the first running tick replaces it with an empty string.
        timer2View.setText(R.string.start);

        // The speech helper is set up once per activity instance; the pause button, startTimer and
        // onFinish all reuse it.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same path as the system back action, so stopped is set and WarmUpAct
                // opens.
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is only constructed here; the reference is not used afterwards.
                MenuDialog dialog = new MenuDialog(WaEnt07.this);
            }
        });

        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, but that is enough for the running timer to cancel on its
                // next tick. It also keeps onPause from scheduling a restart when the settings
                // screen covers this one.
                paused = true;
                final Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // prefs is assigned inside onCreate, before any click or timer callback can run, so the
        // listeners and startTimer never see it as null.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info panel pauses the countdown. Closing it does not restart the
                // count; only the start button does.
                paused = true;
                InfoDialog dialog = new InfoDialog(WaEnt07.this);
            }
        });

        final ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a new countdown from remainingMillis. If a countdown is still
                // running, startTimer cancels it first.
                startTimer();
            }
        });

        final ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBoolean returns true when "voz" has never been stored, so the spoken pause
                // message is on by default.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                paused = true;
            }
        });

        // The launching intent is passed to onNewIntent. This class does not override that method,
        // so the inherited handling receives it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any existing timer with a new one starting from remainingMillis,
     * starts it, and then may announce the start. It is called by the start button and by onResume
     * after a hide.
     */
    private void startTimer() {
        paused = false;
        stopped = false;
        // The start value is captured once here. Later ticks update remainingMillis but not this
        // countdown's length.
        long MILLIS = remainingMillis;
        if (timer != null) {
            timer.cancel();
        }
        // The second argument is 100, the same unit used to turn milliseconds into progress below.
        timer = new TickCountdownTimer(MILLIS, 100) {
            @Override
            public void onTick(long msUntilFinished) {
                // A pause or leaving the screen stops the countdown; the remaining time is kept
                if (paused || stopped) {
                    cancel();
                } else {
                    // Integer division truncates: with 4550 ms left the label shows "4" and the
                    // progress is 45. At the start of a full run, 10000 ms gives "10" and 100.
                    timerView.setText(String.valueOf(msUntilFinished / 1000));
                    timer2View.setText("");
                    int progress = (int) (msUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the tick value is what lets a later startTimer continue from here.
                    // After a pause at 4550 ms, the next run starts from 4550 ms.
                    remainingMillis = msUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // A pause or stop that comes after the last tick but before the finish still
                // blocks the alert, the speech and the navigation.
                if (paused || stopped) {
                    return;
                }
                // "pito" also defaults to true when it is unset, so the alert sound plays unless
                // the user turned it off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // The spoken text is the first exercise's title, which fits the screen that
                    // opens next.
                    String text = title01;
                    speechHelper.speak(text);
                }
                progressBar.setProgress(0);
                // Opens ActivityFrags with no transition animation, then finishAffinity closes
                // this activity and every activity below it in the task that shares its affinity.
                // Back from the next screen therefore does not return here.
                final Intent intent = new Intent(WaEnt07.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // The start announcement is queued after timer.start(), so the countdown begins at once
        // and does not wait for the speech.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speechHelper.speak(text);
        }
    }

    /**
     * The timer is cancelled directly here rather than through the flags, because ticks may not
     * arrive while the screen is hidden. The resume decision must be computed before the cancel,
     * since it depends on the state the flags had beforehand.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts the countdown only if onPause found it running. A paused, stopped or never-started
     * countdown stays as it is when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before startTimer runs, so a later onResume without a new onPause
        // does not start a second countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    /**
     * Replaces the default back behaviour: the screen closes and WarmUpAct is started explicitly.
     */
    @Override
    public void onBackPressed() {
        // Setting stopped first means a tick or finish that arrives while the activity is closing
        // cancels the timer or returns early, and does not open ActivityFrags.
        stopped = true;
        finish();
        Intent intentBack = new Intent(WaEnt07.this, WarmUpAct.class);
        startActivity(intentBack);
    }

    /**
     * Inner, non-static class. The constructor builds and shows a one-off bottom sheet-style
     * dialog with the routine's header resources, the time labels and the coach text, all read
     * from the static fields set in onCreate.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar must be removed before setContentView. The transparent window
            // background lets the layout's own shape show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside the dialog closes it just as the OK button
            // does.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // These window changes are made after setContentView: full width, height fitted to the
            // content, anchored to the bottom edge, and animated with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // titleRes, descriptionRes and coachRes are resource ids, so setText(int) resolves
            // them to strings. The time fields below are plain strings.
            textRutina.setText(titleRes);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descriptionRes);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the fixed exercise and rest second strings, not remainingMillis.
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            final Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the panel; the paused flag set on opening stays as it
                    // is.
                    dialog.dismiss();
                }
            });
            // show runs inside the constructor, so creating an InfoDialog is all a caller needs to
            // do to open it.
            dialog.show();
        }
    }
}
