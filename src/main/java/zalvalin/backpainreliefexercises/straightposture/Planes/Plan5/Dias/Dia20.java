/*
 * Shows one day of a stretching plan as a list of fifteen exercises, each with a title, an
 * animated image loaded with Glide and a fixed exercise time, and runs a short start countdown
 * before handing over to the ActFrags screen. onCreate fills public static fields with the day's
 * labels and each exercise's title, description, image and video values, then binds them to the
 * layout. Because the fields are static, InfoDialog and any other reader see the values from the
 * most recent Dia20 created. The countdown state lives in paused, exiting, resumeCountdown, timer
 * and remainingMillis: startCountdown clears the flags and builds a timer from remainingMillis,
 * each tick stores the time left, and every way of leaving or stopping sets a flag that makes the
 * timer cancel itself on its next tick. When the countdown ends with no flag set, optional sound
 * and speech play, ActFrags starts and finishAffinity closes this activity along with those below
 * it that share its affinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia20 extends AppCompatActivity {

    /**
     * Written in onCreate and read later by InfoDialog; being static, they hold whatever the last
     * Dia20.onCreate assigned rather than a value per instance.
     */
    public static String dayNumber;
    /**
     * These are Android resource ids, passed straight to setText or setImageResource, so each must
     * stay a valid R id of the matching kind.
     */
    public static int routineLabelRes, descRes, coachRes, planesRes;
    public static int imageRes, dayTitleRes;
    /**
     * Kept as strings because they are only shown in TextViews; neither one drives the countdown,
     * which runs from remainingMillis.
     */
    public static String exerciseSeconds, restSeconds;

    private TextView timerText;
    private ProgressBar progressBar;

    private TextView timerLabel;
    /**
     * Read for the keys "voz" and "pito", both defaulting to true, to decide whether to speak and
     * whether to play the alert sound.
     */
    private SharedPreferences prefs;

    /**
     * One group of four per exercise slot: title and description from string resources, an image
     * value from ExerciseImages and a video value from EncodedKeys; slot NN feeds textNN, gifNN
     * and the extras sent by layoutEjerNN's click.
     */
    public static String title01, desc01, gifUrl01, videoUrl01;
    public static String title02, desc02, gifUrl02, videoUrl02;
    public static String title03, desc03, gifUrl03, videoUrl03;
    public static String title04, desc04, gifUrl04, videoUrl04;
    public static String title05, desc05, gifUrl05, videoUrl05;
    public static String title06, desc06, gifUrl06, videoUrl06;
    public static String title07, desc07, gifUrl07, videoUrl07;
    public static String title08, desc08, gifUrl08, videoUrl08;
    public static String title09, desc09, gifUrl09, videoUrl09;
    public static String title10, desc10, gifUrl10, videoUrl10;
    public static String title11, desc11, gifUrl11, videoUrl11;
    public static String title12, desc12,gifUrl12, videoUrl12;
    public static String title13, desc13, gifUrl13, videoUrl13;
    public static String title14, desc14, gifUrl14, videoUrl14;
    public static String title15, desc15, gifUrl15,videoUrl15;

    /**
     * Created and initialised in onCreate; the pause button, startCountdown and the timer's
     * onFinish all speak through it.
     */
    private SpeechHelper voice = null;

    /**
     * Set by the pause, info and settings buttons and by exercise taps; checked on each tick and
     * in onFinish so a stopped countdown cancels itself instead of finishing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Written only in onPause and consumed in onResume, so it records whether the countdown was
     * running at the moment the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when leaving for another screen (back, close, exercise detail); like paused it stops the
     * timer, and it also keeps onPause from asking for a resume.
     */
    private boolean exiting = false;

    /**
     * Starts at ten seconds, is overwritten on every tick and is never reset, so each restart
     * continues from the last stored value; for example, stopping at 4200 makes the next
     * startCountdown run from 4200.
     */
    private long remainingMillis = 10000;

    @Override
    public void onBackPressed() {
        // Setting exiting before finish keeps onPause from scheduling a resume and makes a running
        // timer cancel itself on its next tick instead of reaching onFinish.
        exiting = true;
        finish();
        // Plan5Est is opened explicitly, so going back always lands on that screen regardless of
        // what the back stack holds.
        startActivity(new Intent(Dia20.this, Plan5Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !exiting;
        // Cancelling is unconditional; the flag computed above decides whether onResume restarts.
        // A running countdown interrupted by another app gives true, while one already stopped by
        // the pause button gives false because paused is set.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting so a later onResume without a fresh decision from onPause
            // does not start the countdown again.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait for this activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
          // The day's static values are assigned before the views below read them; InfoDialog
          // reads the same fields later when opened.
          dayNumber = "20";
          dayTitleRes = R.string.dia20; //title
          routineLabelRes = R.string.espacio; //label rutina
          coachRes= R.string.est_reliefPain; //entrenador
          descRes= R.string.Desc_estiramientob;
          planesRes = R.string.est_plans_05;
          imageRes= R.drawable.est_plans_05;

          ImageView image = findViewById(R.id.image);
          image.setImageResource(imageRes);

          TextView title = findViewById(R.id.titulo);
          title.setText(routineLabelRes);
          TextView desc = findViewById(R.id.desc);
          desc.setText(descRes);
          TextView dia = findViewById(R.id.textDia);
          dia.setText(dayNumber);

          // exerciseSeconds is shown in every row and in the info dialog; restSeconds appears only
          // in the info dialog.
          exerciseSeconds = "20";
          restSeconds = "15";

          // Slot numbers differ from resource numbers: slot 01 uses est_19 and exerciseImage19,
          // slot 04 jumps to est_26, so the day's selection is exactly the mapping in these
          // blocks, and changing an exercise means changing all four lines of its block together.
          title01 = getResources().getString(R.string.est_19);
          desc01 = getResources().getString(R.string.Desc_est_19);
          gifUrl01 = ExerciseImages.exerciseImage19;
          // The video value is taken as is from EncodedKeys and only forwarded in the "video"
          // extra; this class never reads it itself.
          videoUrl01 = EncodedKeys.encUpperI;

          title02 = getResources().getString(R.string.est_20);
          desc02 = getResources().getString(R.string.Desc_est_20);
          gifUrl02 = ExerciseImages.exerciseImage20;
          videoUrl02 = EncodedKeys.encUpperJ;

          title03 = getResources().getString(R.string.est_21);
          desc03 = getResources().getString(R.string.Desc_est_21);
          gifUrl03 = ExerciseImages.exerciseImage21;
          videoUrl03 = EncodedKeys.encUpperK;

          title04 = getResources().getString(R.string.est_26);
          desc04 = getResources().getString(R.string.Desc_est_26);
          gifUrl04 = ExerciseImages.exerciseImage26;
          videoUrl04 = EncodedKeys.encUpperP;

          title05 = getResources().getString(R.string.est_27 );
          desc05 = getResources().getString(R.string.Desc_est_27);
          gifUrl05 = ExerciseImages.exerciseImage27;
          videoUrl05 = EncodedKeys.encUpperQ;

          title06 = getResources().getString(R.string.est_30);
          desc06 = getResources().getString(R.string.Desc_est_30);
          gifUrl06 = ExerciseImages.exerciseImage30;
          videoUrl06 = EncodedKeys.encUpperT;

          title07 = getResources().getString(R.string.est_32);
          desc07 = getResources().getString(R.string.Desc_est_32);
          gifUrl07 = ExerciseImages.exerciseImage32;
          videoUrl07 = EncodedKeys.encUpperV;

          title08 = getResources().getString(R.string.est_40);
          desc08 = getResources().getString(R.string.Desc_est_40);
          gifUrl08 = ExerciseImages.exerciseImage40;
          videoUrl08 = EncodedKeys.encLowerD0;

          title09 = getResources().getString(R.string.est_45);
          desc09 = getResources().getString(R.string.Desc_est_45);
          gifUrl09 = ExerciseImages.exerciseImage45;
          videoUrl09 = EncodedKeys.encLowerI0;

          title10 = getResources().getString(R.string.est_46);
          desc10 = getResources().getString(R.string.Desc_est_46);
          gifUrl10 = ExerciseImages.exerciseImage46;
          videoUrl10 = EncodedKeys.encLowerJ0;

          title11 = getResources().getString(R.string.est_70);
          desc11 = getResources().getString(R.string.Desc_est_70);
          gifUrl11 = ExerciseImages.exerciseImage70;
          videoUrl11 = EncodedKeys.encUpperH0;

          title12 = getResources().getString(R.string.est_71);
          desc12 = getResources().getString(R.string.Desc_est_71);
          gifUrl12 = ExerciseImages.exerciseImage71;
          videoUrl12 = EncodedKeys.encUpperI0;

          title13 = getResources().getString(R.string.est_72);
          desc13 = getResources().getString(R.string.Desc_est_72);
          gifUrl13 = ExerciseImages.exerciseImage72;
          videoUrl13 = EncodedKeys.encUpperJ0;

          title14 = getResources().getString(R.string.est_73);
          desc14 = getResources().getString(R.string.Desc_est_73);
          gifUrl14 = ExerciseImages.exerciseImage73;
          videoUrl14 = EncodedKeys.encUpperK0;

          title15 = getResources().getString(R.string.est_74);
          desc15 = getResources().getString(R.string.Desc_est_74);
          gifUrl15 = ExerciseImages.exerciseImage74;
          videoUrl15 = EncodedKeys.encUpperL0;


       // Each textNN shows the titleNN assigned above, so the row order on screen follows the slot
       // order.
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


        // Glide.with(this) ties each image load to this activity's lifecycle; loads run
        // asynchronously, so rows can appear before their images.
        GifImageView gif01 = findViewById(R.id.gif01);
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


        // The same exerciseSeconds value goes into all fifteen rows; this day has no per-exercise
        // durations.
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

        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);
        // Tapping a row opens DetailActCls with that row's four values under the keys "titulo",
        // "desc", "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Setting both flags makes a running countdown cancel at its next tick and keeps
                // onPause from scheduling a resume, so after returning from the detail screen the
                // countdown stays stopped until continuar is tapped, then continues from
                // remainingMillis.
                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gifUrl01);
                intent.putExtra("video", videoUrl01);
                startActivity(intent);
            }
        });
        // Rows 02 to 15 repeat row 01 with their own slot's fields; a new row needs its own
        // listener block like these, pointing at the matching slot.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gifUrl02);
                intent.putExtra("video", videoUrl02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                exiting = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gifUrl03);
                intent.putExtra("video", videoUrl03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gifUrl04);
                intent.putExtra("video", videoUrl04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gifUrl05);
                intent.putExtra("video", videoUrl05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gifUrl06);
                intent.putExtra("video", videoUrl06);
                startActivity(intent);
            }
        });
         layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gifUrl07);
                intent.putExtra("video", videoUrl07);
                startActivity(intent);
            }
        });
         layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gifUrl08);
                intent.putExtra("video", videoUrl08);
                startActivity(intent);
            }
        });
         layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gifUrl09);
                intent.putExtra("video", videoUrl09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });
         layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });
         layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar's fill run from the opposite end while progress
        // drops on each tick.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        // timerLabel shows the start prompt until the first tick clears it; timerText then shows
        // whole seconds left.
        timerLabel = findViewById(R.id.timer2);
        timerLabel.setText(R.string.start);

        // Initialised with this activity before any listener that speaks can run.
        voice = new SpeechHelper();
        voice.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Close shares onBackPressed so both exits set the same flag and go to the same
                // screen.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // This listener changes none of the countdown flags.
                new MenuDialog(Dia20.this);
            }
        });

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only paused is set here, which is still enough: the timer cancels on its next
                // tick and onPause, seeing paused, does not schedule a resume, so the countdown
                // stays stopped after returning from settings.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned during onCreate, before any click listener or timer callback that reads it can
        // run.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Pausing first makes the countdown cancel on its next tick while the dialog is
                // open; dismissing the dialog does not restart it.
                paused = true;
                new InfoDialog(Dia20.this);
            }
        });

        ImageView inicio = findViewById(R.id.continuar);
        inicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Serves both for the first start and for continuing after any stop, in each case
                // from remainingMillis.
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The spoken pause announcement depends on the same "voz" key used elsewhere,
                // defaulting to true when unset.
                if(prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
                // Only sets the flag; the running timer stops at its next onTick call.
                paused = true;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override, so any
        // handling is the inherited one.
        onNewIntent(getIntent());

    }

    public class InfoDialog {
        /**
         * Constructing an InfoDialog builds and shows the dialog at once; callers need no separate
         * show call.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Applied after setContentView so the window spans the full width, wraps its content
            // in height and sits at the bottom with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView txt1 = dialog.findViewById(R.id.textDia);
            txt1.setText(dayNumber);
            TextView txt2 = dialog.findViewById(R.id.textPlanes);
            // planesRes, routineLabelRes, descRes and coachRes are resource ids resolved by
            // setText(int), while dayNumber and the two seconds values are plain strings.
            txt2.setText(planesRes);
            TextView txt3 = dialog.findViewById(R.id.textRutina);
            txt3.setText(routineLabelRes);
            TextView txt4 = dialog.findViewById(R.id.textDesc);
            txt4.setText(descRes);
            TextView txt5 = dialog.findViewById(R.id.textTimeEx);
            txt5.setText(exerciseSeconds);
            TextView txt6 = dialog.findViewById(R.id.textTimeRest);
            txt6.setText(restSeconds);
            TextView txt7 = dialog.findViewById(R.id.textCoach);
            txt7.setText(coachRes);
            // The dialog closes through this button or by cancellation, since setCancelable is
            // true; neither path touches the countdown.
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    // Counts down the time left before the routine starts; stops when paused or leaving
    private void startCountdown() {

        // Clearing the flags first is required; otherwise the new timer would still see the flag
        // from the earlier stop and cancel itself on its first tick.
        paused = false;
        exiting = false;

        // Cancelling any older timer keeps two from running at once, which would both write the
        // views and could both reach onFinish and start ActFrags.
        if (timer != null) {
            timer.cancel();
        }
        // Built from remainingMillis, so a restart continues from the last stored time rather than
        // from ten seconds.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check is how every stop works: buttons only set flags, and the timer
                // cancels itself here on the next tick.
                if (paused || exiting) {
                    cancel();
                    return;
                }
                // Integer division gives whole seconds and tenths; for example, 7350 shows "7" and
                // sets progress to 73, while a fresh start at 10000 sets at most 100.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                timerLabel.setText("");
                int progressValue = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progressValue);
                // Stored on every tick, so a resume repeats at most the time that passed since the
                // last tick.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A flag set after the last tick still stops the handoff, so pausing at the very
                // end leaves the screen in place.
                if (paused || exiting) {
                    return;
                }
                // The alert depends on "pito" and the spoken exercise on "voz", both defaulting to
                // true; the voice announces title01, the first exercise in this day's list.
                if(prefs.getBoolean("pito", true)) { AlertSound.playAlert(getApplicationContext()); }
                if(prefs.getBoolean("voz", true)) { voice.speak(title01); }
                // Progress is zeroed before leaving so the bar shows empty at the moment of
                // handoff.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia20.this, ActFrags.class);
                startActivity(intent);
                // Passing zero for both animations starts ActFrags with no transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it that share its affinity,
                // so going back from ActFrags does not return here.
                finishAffinity();
            }
        };
        timer.start();

        // The start announcement is spoken on every call, including restarts after a pause,
        // whenever "voz" is on.
        if(prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            voice.speak(text);
        }
    }

}
