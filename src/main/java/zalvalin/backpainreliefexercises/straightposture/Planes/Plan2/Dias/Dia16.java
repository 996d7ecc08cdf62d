/*
 * Shows day 16 of a stretching plan: onCreate fills static fields with fifteen exercises' titles,
 * descriptions, images and video values, binds them to the layout's rows, and wires buttons for
 * info, settings, menu, close, pause and start. startCountdown runs a TickCountdownTimer whose
 * callbacks update the timer text and progress bar and store the time left in remainingMillis;
 * when it ends it opens ActFrags and finishes the task's activities. The paused and exiting flags
 * are shared by the click handlers, the lifecycle methods and the timer callbacks, which check
 * them on every tick. onPause cancels the timer and onResume restarts it only when it was running.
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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Each instance writes the class's static fields in onCreate, so the last created instance decides
 * what the listeners and InfoDialog read.
 */
public class Dia16 extends AppCompatActivity {

    /**
     * The three timer views are looked up near the end of onCreate and are written only by the
     * countdown callbacks.
     */
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView timerSubtext;

    /**
     * Read at click and finish time rather than cached, so a change made in UserSettingsActivity
     * applies on the next tap or tick.
     */
    private SharedPreferences preferences;

    /**
     * Created and initialised once in onCreate and reused for the pause, start and finish
     * announcements.
     */
    private SpeechHelper speech = null;

    /**
     * Set by the pause, info, settings and exercise-row taps; the running timer sees it on its
     * next tick and cancels itself, so pausing does not stop the timer at once.
     */
    private boolean paused = false;
    /**
     * Holds the newest timer so startCountdown and onPause can cancel it; it stays null until the
     * first start.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only in onPause and consumed in onResume, so a countdown that was running when the
     * screen was hidden restarts exactly once.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the user is leaving, by back, close or an exercise row; it blocks both the tick
     * updates and the onFinish navigation, and startCountdown clears it.
     */
    private boolean exiting = false;
    /**
     * Time left in the countdown. It starts at 10000 ms and is overwritten on each live tick, so a
     * restart continues from the last tick value instead of the full length.
     */
    private long remainingMillis = 10000L;

    /**
     * Kept as Strings so setText shows them as they are; an int here would be taken as a string
     * resource id.
     */
    public static String dayNumber;
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Fifteen parallel slots: the same suffix in title, desc, gif and video belongs to the same
     * exercise row and the same click handler.
     */
    public static String title01, title02, title03, title04, title05, title06, title07, title08, title09, title10, title11, title12, title13, title14, title15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * These hold resource ids, not text, so setText(int) looks each one up in the string
     * resources.
     */
    public static int routineNameRes;
    public static int coachRes;
    public static int descriptionRes;
    public static int imageRes;
    public static int dayTitleRes;
    public static int planesRes;

    @Override
    public void onBackPressed() {
        // Setting exiting first keeps onPause from planning a restart and makes any live timer
        // cancel itself on its next tick.
        exiting = true;
        finish();
        // The activity finishes and then opens Plan2Est, so back always lands on that screen,
        // whatever was below in the task.
        final Intent intent = new Intent(this, Plan2Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !paused && !exiting;
        // The timer is null until the first start, so the check covers a pause before the
        // countdown was ever run.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before starting, so a later resume without a new onPause does not
        // start a second timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bloquear orientación vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_clase_est_planes);

        // Written before InfoDialog can open, since the dialog reads these statics when it is
        // built.
        dayNumber = "16";

        dayTitleRes = R.string.dia16;
        routineNameRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;

        // The int resource fields are applied with setText(int) and setImageResource, which
        // resolve ids, while dayNumber is plain text.
        final ImageView imageRutina = findViewById(R.id.image);
        imageRutina.setImageResource(imageRes);

        final TextView textRutina = findViewById(R.id.titulo);
        textRutina.setText(routineNameRes);

        final TextView textDesc = findViewById(R.id.desc);
        textDesc.setText(descriptionRes);

        final TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // Both values are shown as text, in every row's seconds view and in the info dialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Strings are resolved once here with the current locale and stored in statics, so each
        // row's click handler can read them later.
        title01 = getResources().getString(R.string.est_54);
        desc01 = getResources().getString(R.string.Desc_est_54);
        gif01 = ExerciseImages.exerciseImage54;
        // The video values are passed on unchanged as the "video" extra of the detail screen.
        video01 = EncodedKeys.encLowerR0;

        title02 = getResources().getString(R.string.est_58);
        desc02 = getResources().getString(R.string.Desc_est_58);
        gif02 = ExerciseImages.exerciseImage58;
        video02 = EncodedKeys.encLowerV0;

        title03 = getResources().getString(R.string.est_59);
        desc03 = getResources().getString(R.string.Desc_est_59);
        gif03 = ExerciseImages.exerciseImage59;
        video03 = EncodedKeys.encLowerW0;

        title04 = getResources().getString(R.string.est_30);
        desc04 = getResources().getString(R.string.Desc_est_30);
        gif04 = ExerciseImages.exerciseImage30;
        video04 = EncodedKeys.encUpperT;

        title05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = ExerciseImages.exerciseImage61;
        video05 = EncodedKeys.encLowerY0;

        title06 = getResources().getString(R.string.est_62);
        desc06 = getResources().getString(R.string.Desc_est_62);
        gif06 = ExerciseImages.exerciseImage62;
        video06 = EncodedKeys.encLowerZ0;

        title07 = getResources().getString(R.string.est_64);
        desc07 = getResources().getString(R.string.Desc_est_64);
        gif07 = ExerciseImages.exerciseImage64;
        video07 = EncodedKeys.encUpperB0;

        title08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 = ExerciseImages.exerciseImage65;
        video08 = EncodedKeys.encUpperC0;

        title09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 = ExerciseImages.exerciseImage66;
        video09 = EncodedKeys.encUpperD0;

        title10 = getResources().getString(R.string.est_69);
        desc10 = getResources().getString(R.string.Desc_est_69);
        gif10 = ExerciseImages.exerciseImage69;
        video10 = EncodedKeys.encUpperG0;

        title11 = getResources().getString(R.string.est_75);
        desc11 = getResources().getString(R.string.Desc_est_75);
        gif11 = ExerciseImages.exerciseImage75;
        video11 = EncodedKeys.encUpperM0;

        title12 = getResources().getString(R.string.est_76);
        desc12 = getResources().getString(R.string.Desc_est_76);
        gif12 = ExerciseImages.exerciseImage76;
        video12 = EncodedKeys.encUpperN0;

        title13 = getResources().getString(R.string.est_77);
        desc13 = getResources().getString(R.string.Desc_est_77);
        gif13 = ExerciseImages.exerciseImage77;
        video13 = EncodedKeys.encUpperO0;

        title14 = getResources().getString(R.string.est_78);
        desc14 = getResources().getString(R.string.Desc_est_78);
        gif14 = ExerciseImages.exerciseImage78;
        video14 = EncodedKeys.encUpperP0;

        title15 = getResources().getString(R.string.est_79);
        desc15 = getResources().getString(R.string.Desc_est_79);
        gif15 = ExerciseImages.exerciseImage79;
        video15 = EncodedKeys.encUpperQ0;

        // Each text view gets the title with the same suffix, so the row order on screen follows
        // the suffix order.
        final TextView text01 = findViewById(R.id.text01);   text01.setText(title01);
        final TextView text02 = findViewById(R.id.text02);   text02.setText(title02);
        final TextView text03 = findViewById(R.id.text03);   text03.setText(title03);
        final TextView text04 = findViewById(R.id.text04);   text04.setText(title04);
        final TextView text05 = findViewById(R.id.text05);   text05.setText(title05);

        final TextView text06 = findViewById(R.id.text06);   text06.setText(title06);
        final TextView text07 = findViewById(R.id.text07);   text07.setText(title07);
        final TextView text08 = findViewById(R.id.text08);   text08.setText(title08);
        final TextView text09 = findViewById(R.id.text09);   text09.setText(title09);
        final TextView text10 = findViewById(R.id.text10);   text10.setText(title10);

        final TextView text11 = findViewById(R.id.text11);   text11.setText(title11);
        final TextView text12 = findViewById(R.id.text12);   text12.setText(title12);
        final TextView text13 = findViewById(R.id.text13);   text13.setText(title13);
        final TextView text14 = findViewById(R.id.text14);   text14.setText(title14);
        final TextView text15 = findViewById(R.id.text15);   text15.setText(title15);

        // The local GifImageView named gif01 shadows the static String gif01, so Dia16.gif01 is
        // needed to pass the image value to Glide.
        final GifImageView gif01 = findViewById(R.id.gif01); Glide.with(this).load(Dia16.gif01).into(gif01);
        final GifImageView gif02 = findViewById(R.id.gif02); Glide.with(this).load(Dia16.gif02).into(gif02);
        final GifImageView gif03 = findViewById(R.id.gif03); Glide.with(this).load(Dia16.gif03).into(gif03);
        final GifImageView gif04 = findViewById(R.id.gif04); Glide.with(this).load(Dia16.gif04).into(gif04);
        final GifImageView gif05 = findViewById(R.id.gif05); Glide.with(this).load(Dia16.gif05).into(gif05);

        final GifImageView gif06 = findViewById(R.id.gif06); Glide.with(this).load(Dia16.gif06).into(gif06);
        final GifImageView gif07 = findViewById(R.id.gif07); Glide.with(this).load(Dia16.gif07).into(gif07);
        final GifImageView gif08 = findViewById(R.id.gif08); Glide.with(this).load(Dia16.gif08).into(gif08);
        final GifImageView gif09 = findViewById(R.id.gif09); Glide.with(this).load(Dia16.gif09).into(gif09);
        final GifImageView gif10 = findViewById(R.id.gif10); Glide.with(this).load(Dia16.gif10).into(gif10);

        final GifImageView gif11 = findViewById(R.id.gif11); Glide.with(this).load(Dia16.gif11).into(gif11);
        final GifImageView gif12 = findViewById(R.id.gif12); Glide.with(this).load(Dia16.gif12).into(gif12);
        final GifImageView gif13 = findViewById(R.id.gif13); Glide.with(this).load(Dia16.gif13).into(gif13);
        final GifImageView gif14 = findViewById(R.id.gif14); Glide.with(this).load(Dia16.gif14).into(gif14);
        final GifImageView gif15 = findViewById(R.id.gif15); Glide.with(this).load(Dia16.gif15).into(gif15);


        // Every row shows the same exerciseSeconds value; there is no per-exercise length.
        final TextView secs01 = findViewById(R.id.secs01);   secs01.setText(exerciseSeconds);
        final TextView secs02 = findViewById(R.id.secs02);   secs02.setText(exerciseSeconds);
        final TextView secs03 = findViewById(R.id.secs03);   secs03.setText(exerciseSeconds);
        final TextView secs04 = findViewById(R.id.secs04);   secs04.setText(exerciseSeconds);
        final TextView secs05 = findViewById(R.id.secs05);   secs05.setText(exerciseSeconds);

        final TextView secs06 = findViewById(R.id.secs06);   secs06.setText(exerciseSeconds);
        final TextView secs07 = findViewById(R.id.secs07);   secs07.setText(exerciseSeconds);
        final TextView secs08 = findViewById(R.id.secs08);   secs08.setText(exerciseSeconds);
        final TextView secs09 = findViewById(R.id.secs09);   secs09.setText(exerciseSeconds);
        final TextView secs10 = findViewById(R.id.secs10);   secs10.setText(exerciseSeconds);

        final TextView secs11 = findViewById(R.id.secs11);   secs11.setText(exerciseSeconds);
        final TextView secs12 = findViewById(R.id.secs12);   secs12.setText(exerciseSeconds);
        final TextView secs13 = findViewById(R.id.secs13);   secs13.setText(exerciseSeconds);
        final TextView secs14 = findViewById(R.id.secs14);   secs14.setText(exerciseSeconds);
        final TextView secs15 = findViewById(R.id.secs15);   secs15.setText(exerciseSeconds);


        // The row layouts act as the tap targets that open each exercise's detail screen.
        final LinearLayout layoutEj01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEj02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEj03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEj04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEj05 = findViewById(R.id.layoutEjer05);

        final LinearLayout layoutEj06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEj07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEj08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEj09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEj10 = findViewById(R.id.layoutEjer10);

        final LinearLayout layoutEj11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEj12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEj13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEj14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEj15 = findViewById(R.id.layoutEjer15);

        // The fifteen row handlers differ only in the suffix of the fields they send.
        layoutEj01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the live timer cancels on its next tick and onPause does
                // not plan a restart; on return the user must tap start again.
                paused = true;
                exiting = true;
                // The extra keys titulo, desc, gif and video are the names the detail screen
                // receives.
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title01);
                intent.putExtra("desc", Dia16.desc01);
                intent.putExtra("gif", Dia16.gif01);
                intent.putExtra("video", Dia16.video01);
                startActivity(intent);
            }
        });

        layoutEj02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title02);
                intent.putExtra("desc", Dia16.desc02);
                intent.putExtra("gif", Dia16.gif02);
                intent.putExtra("video", Dia16.video02);
                startActivity(intent);
            }
        });

        layoutEj03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title03);
                intent.putExtra("desc", Dia16.desc03);
                intent.putExtra("gif", Dia16.gif03);
                intent.putExtra("video", Dia16.video03);
                startActivity(intent);
            }
        });

        layoutEj04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title04);
                intent.putExtra("desc", Dia16.desc04);
                intent.putExtra("gif", Dia16.gif04);
                intent.putExtra("video", Dia16.video04);
                startActivity(intent);
            }
        });

        layoutEj05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title05);
                intent.putExtra("desc", Dia16.desc05);
                intent.putExtra("gif", Dia16.gif05);
                intent.putExtra("video", Dia16.video05);
                startActivity(intent);
            }
        });

        layoutEj06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title06);
                intent.putExtra("desc", Dia16.desc06);
                intent.putExtra("gif", Dia16.gif06);
                intent.putExtra("video", Dia16.video06);
                startActivity(intent);
            }
        });

        layoutEj07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title07);
                intent.putExtra("desc", Dia16.desc07);
                intent.putExtra("gif", Dia16.gif07);
                intent.putExtra("video", Dia16.video07);
                startActivity(intent);
            }
        });

        layoutEj08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title08);
                intent.putExtra("desc", Dia16.desc08);
                intent.putExtra("gif", Dia16.gif08);
                intent.putExtra("video", Dia16.video08);
                startActivity(intent);
            }
        });

        layoutEj09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title09);
                intent.putExtra("desc", Dia16.desc09);
                intent.putExtra("gif", Dia16.gif09);
                intent.putExtra("video", Dia16.video09);
                startActivity(intent);
            }
        });

        layoutEj10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title10);
                intent.putExtra("desc", Dia16.desc10);
                intent.putExtra("gif", Dia16.gif10);
                intent.putExtra("video", Dia16.video10);
                startActivity(intent);
            }
        });

        layoutEj11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title11);
                intent.putExtra("desc", Dia16.desc11);
                intent.putExtra("gif", Dia16.gif11);
                intent.putExtra("video", Dia16.video11);
                startActivity(intent);
            }
        });

        layoutEj12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title12);
                intent.putExtra("desc", Dia16.desc12);
                intent.putExtra("gif", Dia16.gif12);
                intent.putExtra("video", Dia16.video12);
                startActivity(intent);
            }
        });

        layoutEj13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title13);
                intent.putExtra("desc", Dia16.desc13);
                intent.putExtra("gif", Dia16.gif13);
                intent.putExtra("video", Dia16.video13);
                startActivity(intent);
            }
        });

        layoutEj14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title14);
                intent.putExtra("desc", Dia16.desc14);
                intent.putExtra("gif", Dia16.gif14);
                intent.putExtra("video", Dia16.video14);
                startActivity(intent);
            }
        });

        layoutEj15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                exiting = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia16.title15);
                intent.putExtra("desc", Dia16.desc15);
                intent.putExtra("gif", Dia16.gif15);
                intent.putExtra("video", Dia16.video15);
                startActivity(intent);
            }
        });

        // A fresh view is looked up each onCreate; the timer callbacks write to it through this
        // field.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        timerSubtext = (TextView) findViewById(R.id.timer2);
        // The subtext shows the start prompt until the first live tick clears it.
        timerSubtext.setText(R.string.start);

        // init takes this activity as its context.
        speech = new SpeechHelper();
        speech.init(this);

        // Close goes through onBackPressed, so it sets exiting and opens Plan2Est the same way.
        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The menu dialog gets this activity as context; this tap leaves paused alone, so
                // a running countdown keeps going.
                new MenuDialog(Dia16.this);
            }
        });

        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Only paused is set here; since onPause then sees paused true, returning from
                // settings does not restart the timer.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Set after the buttons are wired but before any handler can run, because taps only arrive
        // after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Pausing before the dialog opens stops the timer on its next tick; dismissing the
                // dialog does not restart it.
                paused = true;
                new InfoDialog(Dia16.this);
            }
        });

        final ImageView continua = findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Each tap cancels any running timer, starts a new one and clears both flags.
                startCountdown();
            }
        });

        // With the "voz" preference on, the pause message is spoken before the flag is set.
        final ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (preferences.getBoolean("voz", true)) {
                    final String sn_pause = getResources().getString(R.string.sn_pause);
                    speech.speak(sn_pause);
                }
                // The timer keeps its time: the next onTick sees the flag, cancels itself and
                // leaves remainingMillis at the last saved value.
                paused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Runs from the start button and from onResume, each time from remainingMillis.
     */
    private void startCountdown() {
        // Both flags are cleared first so the new timer's tick and finish checks pass; a paused
        // countdown thus resumes where it stopped.
        paused = false;
        exiting = false;

        // Example of a tick: with 7350 ms left, the text shows 7350 / 1000 = 7 and the progress is
        // 7350 / 100 = 73.
        final TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A finish after a pause or exit does nothing, so no sound and no navigation
                // happen once the user has left or paused.
                if (paused || exiting) {
                    return;
                }
                // Notify the end of countdown.
                if (preferences.getBoolean("pito", true)) {
                    // The sound plays only with the "pito" preference on, which defaults to true.
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // The spoken text is title01, the first exercise's title set in onCreate.
                    String endMessage = title01;
                    speech.speak(endMessage);
                }

                // Reset the progress bar.
                progressBar.setProgress(0);

                // Iniciar siguiente Activity
                final Intent i = new Intent(Dia16.this, ActFrags.class);
                // The new screen is started before finishAffinity, since the finishing would
                // otherwise leave nothing open.
                startActivity(i);
                // overridePendingTransition has to come right after startActivity to affect that
                // transition.
                overridePendingTransition(0, 0); // Deshabilitar animaciones de transición
                finishAffinity(); // Matar todas las actividades
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                // Both flags are checked on each tick, so a pause or exit set by any handler takes
                // effect here.
                if (!paused && !exiting) {
                    // Update the remaining seconds display.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerSubtext.setText("");
                    // Update the progress bar.
                    final int value = (int) (millisUntilFinished / 100L);
                    progressBar.setProgress(value);
                    // Save the remaining time.
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is how a pause or exit actually stops the
                    // timer; remainingMillis keeps the last live value.
                    this.cancel();
                }
            }
        };
        // The old timer is cancelled before the new one is stored, so two timers never tick and
        // write the views at once.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        // The start announcement follows timer.start and is spoken only with "voz" on, which
        // defaults to true.
        timer.start();

        // Notify the start of the countdown.
        if (preferences.getBoolean("voz", true)) {
            final String startMessage = getResources().getString(R.string.start2);
            speech.speak(startMessage);
        }
    }

    /**
     * Builds and shows the dialog inside the constructor; callers only write new
     * InfoDialog(context) and keep no reference.
     */
    public class InfoDialog {
        InfoDialog(final Context context) {

            // The context passed is the activity, so the dialog uses this screen's window.
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, or the Dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent background lets only the layout's own drawing show around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Layout, animation and gravity are applied after setContentView, so full width,
            // content height and bottom placement hold.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView textDias = dialog.findViewById(R.id.textDia);
            // The text views are filled from the statics set in onCreate; the int ones are
            // resource ids and the String ones are shown as they are.
            textDias.setText(Dia16.dayNumber);

            final TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia16.planesRes);

            final TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia16.routineNameRes);

            final TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia16.descriptionRes);

            final TextView textExer = dialog.findViewById(R.id.textTimeEx);
            textExer.setText(Dia16.exerciseSeconds);

            final TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(Dia16.restSeconds);

            final TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia16.coachRes);

            // Besides OK, setCancelable(true) lets the back key close the dialog too.
            final Button ok = dialog.findViewById(R.id.buttonOk);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    // Dismissing leaves paused set, so the countdown stays stopped until the start
                    // button is tapped.
                    dialog.dismiss();
                }
            });
            // The dialog appears as soon as the constructor runs.
            dialog.show();
        }
    }


}
