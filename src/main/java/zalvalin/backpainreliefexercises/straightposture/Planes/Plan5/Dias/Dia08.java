/*
 * Runs one day screen of an exercise plan: it fills a list of fifteen exercises with titles,
 * animated images and a per-exercise time, then drives a ten-second lead-in countdown before the
 * routine starts. The two flags paused and finished are shared by the timer callbacks, the click
 * handlers and the lifecycle methods; setting either one makes the running timer cancel itself on
 * its next tick and stops onFinish from acting. When the countdown runs out it may beep and speak
 * the first exercise title, then opens ActFrags and closes this activity and those below it.
 * Tapping a row opens DetailActCls with that exercise's data, and static fields hold the day's
 * data for the info dialog and any other class that reads them.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Activity for day 8; all of its day data is written into static fields in onCreate, so the values
 * from the most recent onCreate stay visible to other classes after this screen closes.
 */
public class Dia08 extends AppCompatActivity {
    /**
     * True while the user has stopped the countdown; onTick cancels the timer and onFinish does
     * nothing while it is set, and startCountdown clears it.
     */
    private boolean paused = false;
    /**
     * The single live countdown; replaced on each startCountdown call and cancelled in onPause.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was actually running, so onResume restarts it from the
     * time left; it is false on first launch, so the countdown does not start by itself.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the screen is leaving (back pressed or an exercise opened); like paused it
     * silences the timer, and it also keeps onPause from scheduling a restart.
     */
    private boolean finished = false;
    private TextView timerText, timerLabel;
    private ProgressBar progressBar;
    /**
     * Time left on the lead-in countdown; onTick writes the latest value here, so a new
     * startCountdown after a pause carries on from that point rather than from ten seconds.
     */
    private long remainingMillis = 10000; // 10 segundos para cada cuenta regresiva
    private SpeechHelper speechPlayer = null;
    /**
     * Default shared preferences, assigned in onCreate; read for the "pito" (beep) and "voz"
     * (voice) switches, both treated as on when unset.
     */
    private SharedPreferences preferences;



    /**
     * Starts a countdown from remainingMillis with 100 ms ticks; each call cancels any timer still
     * running before it makes a new one, so only one timer updates the views.
     */
    private void startCountdown() {
        // Clearing both flags first is what lets a restart work after a pause or after returning
        // from a detail screen; otherwise the new timer would cancel itself on its first tick.
        paused = false;
        finished = false;
        // Captured once so the new timer runs exactly the time that was left, e.g. a pause at 6.3
        // s gives a fresh 6.3 s countdown.
        final long totalMillis = remainingMillis;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, which is also the step of the progress value computed below.
        timer = new TickCountdownTimer(totalMillis, 100) { // intervalo de 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !finished) {
                    // Integer division truncates, so 9950 ms shows 9 and the final stretch under
                    // one second shows 0.
                    int seconds = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(seconds)); // Update the TextView
                    // Clears the label, which onCreate set to the start text, once the countdown
                    // is running.
                    timerLabel.setText("");
                    // Calcular el progreso en términos de millis restantes
                    int progress = (int) (millisUntilFinished / 100);
                    // Progress is tenths of a second left: 10000 ms gives 100, 6300 ms gives 63,
                    // falling toward 0.
                    progressBar.setProgress(progress);

                    // Saved so that a pause, onPause or a later continue picks up from this
                    // instant.
                    remainingMillis = millisUntilFinished; // Update remaining milliseconds
                } else {
                    // A pause only takes effect here, so the timer may run up to one more 100 ms
                    // tick after the flag is set; remainingMillis keeps the last value written
                    // before that.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Guards the case where the time runs out in the same moment the user paused or
                // left, so no sound, speech or navigation happens then.
                if (paused || finished) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Announces the first exercise of the list, the one that starts the routine.
                    String message = title01; // Use the dynamic title
                    speechPlayer.speak(message);
                }
                // Restablecer la barra de progreso
                progressBar.setProgress(0);

                // ActFrags is started before finishAffinity so the new screen replaces this
                // activity and those below it; overridePendingTransition(0, 0) shows it without an
                // animation.
                Intent intent = new Intent(Dia08.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity(); // close all activities
            }
        };
        // The start cue below is spoken after the timer has begun, so it overlaps the first ticks.
        timer.start();

        if (preferences.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.start2);
            speechPlayer.speak(message);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting finished first stops any running timer on its next tick and keeps onFinish from
        // opening ActFrags after this screen has closed.
        finished = true;
        finish();
        // Returns to the plan overview; super.onBackPressed is not called, so leaving is handled
        // only by finish and this new activity.
        Intent intent = new Intent(Dia08.this, Plan5Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !finished;
        // Cancelling here stops ticks from updating views or navigating while another screen is on
        // top.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a second onResume without an onPause between
        // does not start another countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day identity and resource ids; the *Res fields hold string or drawable ids, which
        // setText and setImageResource turn into content.
        dayNumber = "8";
        dayTitleRes = R.string.dia8;
        routineTitleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientob;
        plansTitleRes = R.string.est_plans_05;
        dayImageRes =  R.drawable.est_plans_05;

        ((ImageView) findViewById(R.id.image)).setImageResource(dayImageRes);
        ((TextView)findViewById(R.id.titulo)).setText(routineTitleRes);
        ((TextView)findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView)findViewById(R.id.textDia)).setText(dayNumber);

        // These strings are shown in every row's time field and in the info dialog; they are text
        // only and do not drive the ten-second countdown.
        exerciseSeconds = "20";
        restSeconds = "15";
        // Each exercise is a group of four values: localized title, description, image source for
        // Glide and the key passed as the "video" extra. The list runs from exercise 74 down to
        // 06, in the order the rows show them.
        title01 = getResources().getString(R.string.est_74);
        desc01 =  getResources().getString(R.string.Desc_est_74);
        gif01 = ExerciseImages.exerciseImage74;
        video01 = EncodedKeys.encUpperL0;
        title02 = getResources().getString(R.string.est_73);
        desc02 =  getResources().getString(R.string.Desc_est_73);
        gif02 = ExerciseImages.exerciseImage73;
        video02 = EncodedKeys.encUpperK0;
        title03 = getResources().getString(R.string.est_72);
        desc03 =  getResources().getString(R.string.Desc_est_72);
        gif03 = ExerciseImages.exerciseImage72;
        video03 = EncodedKeys.encUpperJ0;
        title04 = getResources().getString(R.string.est_71);
        desc04 = getResources().getString(R.string.Desc_est_71);
        gif04 = ExerciseImages.exerciseImage71;
        video04 = EncodedKeys.encUpperI0;
        title05 = getResources().getString(R.string.est_70);
        desc05 =  getResources().getString(R.string.Desc_est_70);
        gif05 = ExerciseImages.exerciseImage70;
        video05 = EncodedKeys.encUpperH0;
        title06 = getResources().getString(R.string.est_63);
        desc06 =  getResources().getString(R.string.Desc_est_63);
        gif06 = ExerciseImages.exerciseImage63;
        video06 = EncodedKeys.encUpperA0;
        title07 = getResources().getString(R.string.est_46);
        desc07 =  getResources().getString(R.string.Desc_est_46);
        gif07 = ExerciseImages.exerciseImage46;
        video07 = EncodedKeys.encLowerJ0;
        title08 = getResources().getString(R.string.est_45);
        desc08 =  getResources().getString(R.string.Desc_est_45);
        gif08 = ExerciseImages.exerciseImage45;
        video08 = EncodedKeys.encLowerI0;
        title09 = getResources().getString(R.string.est_32);
        desc09 =  getResources().getString(R.string.Desc_est_32);
        gif09 = ExerciseImages.exerciseImage32;
        video09 = EncodedKeys.encUpperV;
        title10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = ExerciseImages.exerciseImage30;
        video10 = EncodedKeys.encUpperT;
        title11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = ExerciseImages.exerciseImage27;
        video11 = EncodedKeys.encUpperQ;
        title12 = getResources().getString(R.string.est_26);
        desc12 =  getResources().getString(R.string.Desc_est_26);
        gif12 = ExerciseImages.exerciseImage26;
        video12 = EncodedKeys.encUpperP;
        title13 = getResources().getString(R.string.est_20);
        desc13 =  getResources().getString(R.string.Desc_est_20);
        gif13 = ExerciseImages.exerciseImage20;
        video13 = EncodedKeys.encUpperJ;
        title14 = getResources().getString(R.string.est_19);
        desc14 =  getResources().getString(R.string.Desc_est_19);
        gif14 = ExerciseImages.exerciseImage19;
        video14 = EncodedKeys.encUpperI;
        title15 = getResources().getString(R.string.est_06);
        desc15 =  getResources().getString(R.string.Desc_est_06);
        gif15 = ExerciseImages.exerciseImage06;
        video15 = EncodedKeys.encLowerV;


        ((TextView)findViewById(R.id.text01)).setText(title01);
        ((TextView)findViewById(R.id.text02)).setText(title02);
        ((TextView)findViewById(R.id.text03)).setText(title03);
        ((TextView)findViewById(R.id.text04)).setText(title04);
        ((TextView)findViewById(R.id.text05)).setText(title05);
        ((TextView)findViewById(R.id.text06)).setText(title06);
        ((TextView)findViewById(R.id.text07)).setText(title07);
        ((TextView)findViewById(R.id.text08)).setText(title08);
        ((TextView)findViewById(R.id.text09)).setText(title09);
        ((TextView)findViewById(R.id.text10)).setText(title10);
        ((TextView)findViewById(R.id.text11)).setText(title11);
        ((TextView)findViewById(R.id.text12)).setText(title12);
        ((TextView)findViewById(R.id.text13)).setText(title13);
        ((TextView)findViewById(R.id.text14)).setText(title14);
        ((TextView)findViewById(R.id.text15)).setText(title15);


        // Each GifImageView is filled by Glide from the image value of the same exercise number;
        // view ids gif01 to gif15 pair with title01 to title15.
        GifImageView gifView1 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01).into(gifView1);
        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02).into(gifView2);
        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03).into(gifView3);
        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04).into(gifView4);
        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05).into(gifView5);
        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06).into(gifView6);
        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07).into(gifView7);
        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08).into(gifView8);
        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09).into(gifView9);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15).into(gifView15);

        ((TextView)findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs15)).setText(exerciseSeconds);


        // Rows 01 to 15 in the layout; each row's click handler below reads the static fields with
        // the same number.
        LinearLayout layoutEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);



        // Every row handler sets both flags so the countdown stops on its next tick and is not
        // resumed by onResume when the user comes back; the user must press continue to restart
        // it.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;

                // The detail screen gets its data through four extras keyed "titulo", "desc",
                // "gif" and "video"; the same keys are used for all fifteen rows.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",title01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });

        // Same pattern as row 01, with the second exercise's data.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);

                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Last row; like the others it stops the countdown before leaving.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });



        // Views the timer callbacks touch are bound here, before any countdown can start, since
        // startCountdown is only reached from the continue button or onResume.
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty from the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        timerLabel.setText(R.string.start);
        // Speech is set up once per activity and reused by the start, pause and finish
        // announcements.
        speechPlayer = new SpeechHelper();
        speechPlayer.init(this);



        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(Dia08.this);
            }
        });



        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only paused is set, so when this screen pauses onPause sees a stopped countdown
                // and onResume does not restart it.
                paused = true;

                Intent intento = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intento);
            }
        });

        // Must be assigned before any countdown starts, since startCountdown and onFinish read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog stops the countdown; closing the dialog does not restart it.
                paused = true;

                new InfoDialog(Dia08.this);
            }
        });

        ((ImageView)findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works both for the first start and for continuing after a pause, because
                // remainingMillis keeps the time left.
                startCountdown();
            }
        });

        ((ImageView)findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken even if no countdown is running.
                if (preferences.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    speechPlayer.speak(message);
                }
                // Stopping is left to the timer itself, which cancels on its next tick when it
                // sees this flag.
                paused = true;
            }
        });


        // Passes the launching Intent through onNewIntent, the same hook Android calls when an
        // existing instance receives a new Intent.
        onNewIntent(getIntent());

    }

    /**
     * Shared by every instance and readable from other classes; each onCreate overwrites them.
     */
    public static String dayNumber;
    public static int dayTitleRes;
    public static int routineTitleRes;
    public static int descriptionRes;
    public static int coachRes;


    public static int dayImageRes;

    /**
     * Exercise and rest durations as display strings, e.g. "20" and "15".
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Exercise slots 01 to 15, four fields each, filled in onCreate and read by the row click
     * handlers.
     */
    public static String title01;
    public static String desc01;
    public static String gif01;
    public static String video01;
    public static String title02;
    public static String desc02;
    public static String gif02;
    public static String video02;
    public static String title03;
    public static String desc03;
    public static String gif03;
    public static String video03;
    public static String title04;
    public static String desc04;
    public static String gif04;
    public static String video04;
    public static String title05;
    public static String desc05;
    public static String gif05;
    public static String video05;
    public static String title06;
    public static String desc06;
    public static String gif06;
    public static String video06;
    public static String title07;
    public static String desc07;
    public static String gif07;
    public static String video07;
    public static String title08;
    public static String desc08;
    public static String gif08;
    public static String video08;
    public static String title09;
    public static String desc09;
    public static String gif09;
    public static String video09;
    public static String title10;
    public static String desc10;
    public static String gif10;
    public static String video10;
    public static String title11;
    public static String desc11;
    public static String gif11;
    public static String video11;
    public static String title12;
    public static String desc12;
    public static String gif12;
    public static String video12;
    public static String title13;
    public static String desc13;
    public static String gif13;
    public static String video13;
    public static String title14;
    public static String desc14;
    public static String gif14;
    public static String video14;
    public static String title15;
    public static String desc15;
    public static String gif15;
    public static String video15;
    /**
     * Plan title resource id, shown only in the info dialog.
     */
    public static int plansTitleRes;




    /**
     * Inner class so it can reach the activity's day fields; creating an instance builds and shows
     * the dialog at once, and nothing keeps a reference to it.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog;
            dialog = new Dialog(context);
            // The title bar must be removed before setContentView, as Android needs window
            // features requested first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width, only as tall as its content; with the bottom gravity set below it
            // sits like a sheet at the foot of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Establecer las animaciones
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // Posicionar el diálogo en la parte inferior
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ((TextView)dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(plansTitleRes);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(coachRes);


            ((Button)dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the countdown stays paused until continue is
                    // pressed. Since the dialog is cancelable, back or a touch outside closes it
                    // too.
                    dialog.dismiss();
                }
            });
            // Shown from the constructor, so new InfoDialog(...) is all a caller needs.
            dialog.show();
        }
    }

}
