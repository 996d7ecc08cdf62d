/*
 * Shows one stretching routine: a header image, title and description, fifteen exercise rows, and
 * a countdown that opens the next screen when it runs out. onCreate fills the class-wide static
 * exercise fields from string resources and the ExerciseImages and EncodedKeys classes, binds them
 * to the rows and wires every button. startCountdown, onPause, onResume and the click handlers
 * share the paused, leaving and resumeCountdown flags and the remainingMillis field. The countdown
 * starts only when the continue button is pressed; pausing sets a flag that the next tick acts on,
 * and continuing restarts from the last recorded remaining time. Tapping a row opens DetailActCls
 * with that row's values, and back or close returns to PainAct.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.PainAct;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The activity keeps its countdown state in instance fields, but the routine's exercise data in
 * public static fields that every instance overwrites in onCreate and that other classes can read.
 */
public class PainEnt03 extends AppCompatActivity {

    /**
     * Shows whole seconds left; it is written only by onTick.
     */
    private TextView countdownView;
    /**
     * Holds the start prompt set in onCreate until the first tick clears it.
     */
    private TextView statusView;
    private ProgressBar progressBar;
    /**
     * Set by the pause, info, edit and row-click handlers; the running timer reads it on its next
     * tick and cancels itself, so setting it is enough to stop the countdown.
     */
    private boolean paused = false;
    /**
     * Null until the first startCountdown call; onPause uses that to tell a screen where the
     * countdown never ran.
     */
    private TickCountdownTimer timer;
    /**
     * Records in onPause whether the countdown was running, so onResume restarts it only in that
     * case and then clears the flag.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the user is heading elsewhere; besides stopping ticks, it keeps onFinish from
     * opening the next screen after the user has already left.
     */
    private boolean leaving = false;

    private SharedPreferences prefs;
    private SpeechHelper speechHelper = null;

    /**
     * Where each new timer starts, so a restart after pause resumes rather than starting over;
     * onTick lowers it as time passes, and the first run counts down 10 000 ms.
     */
    private long remainingMillis = 10000; // tiempo restante

    /**
     * Resource ids for the routine header, set in onCreate and read again by InfoDialog when it
     * builds its text.
     */
    public static int imageResId;
    public static int titleResId;
    public static int descResId;
    public static int coachResId;

    /**
     * Each numbered group of title, description, image source and video value feeds row N of the
     * layout and the extras sent when that row is tapped.
     */
    public static String title1;
    public static String desc1;
    public static String gif1;
    public static String video1;

    public static String title2;
    public static String desc2;
    public static String gif2;
    public static String video2;

    public static String title3;
    public static String desc3;
    public static String gif3;
    public static String video3;

    public static String title4;
    public static String desc4;
    public static String gif4;
    public static String video4;

    public static String title5;
    public static String desc5;
    public static String gif5;
    public static String video5;

    public static String title6;
    public static String desc6;
    public static String gif6;
    public static String video6;

    public static String title7;
    public static String desc7;
    public static String gif7;
    public static String video7;

    public static String title8;
    public static String desc8;
    public static String gif8;
    public static String video8;

    public static String title9;
    public static String desc9;
    public static String gif9;
    public static String video9;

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
     * Stored as strings because they are only ever set as label text; the countdown length comes
     * from remainingMillis, not from these.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Starts or resumes the countdown from remainingMillis; it is called by the continue button
     * and by onResume, and it also clears both stop flags so a countdown stopped by a pause or a
     * row tap can run again.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // Cancelling the old timer first keeps a second press of continue from leaving two timers
        // running, which would both lower remainingMillis and both run onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // The second argument, 100, is the tick interval in milliseconds, which matches the
        // progress value below dropping by one step per tick.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Stopping happens here, on the next tick after a flag is set, so the last
                // remainingMillis stays at the value from the tick before the pause.
                if (paused || leaving) {
                    cancel();
                    return;
                }

                // Integer division drops the fraction: a tick reporting 9950 ms shows 9, and 999
                // ms shows 0.
                countdownView.setText(String.valueOf(millisUntilFinished / 1000));
                statusView.setText("");
                // One progress step per 100 ms: 9950 ms gives 99 and 10 000 ms would give 100, so
                // the bar's maximum has to suit that range.
                int progreso = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progreso);

                // Saving the remaining time on each tick is what lets startCountdown pick up from
                // here after a pause or a trip to the background.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // A finish that arrives after a pause or a row tap must not move on to the next
                // screen.
                if (paused || leaving) {
                    return;
                }
                // Both sound settings default to on when the user has never saved them.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // The spoken text is the first exercise's title, the same one shown in row 1.
                    String texto = title1;
                    speechHelper.speak(texto);
                }
                // Empties the bar, since the last tick before finishing leaves it at a small value
                // rather than zero.
                progressBar.setProgress(0);

                // AVANZA A LA SIGUIENTE CLASE
                Intent intent = new Intent(PainEnt03.this, ActivityFrags.class);
                // The next screen opens before finishAffinity runs, so it takes over the screen
                // while this activity and the activities below it with the same affinity finish.
                startActivity(intent);
                // Passing 0 for both animations switches the screen transition off.
                overridePendingTransition(0, 0);

                // cierra todo el stack
                finishAffinity();
            }

        };
        // The timer starts before the spoken prompt, so speech setup does not hold back the first
        // tick.
        timer.start();

        // This prompt plays on every start, including the automatic restart from onResume.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speechHelper.speak(text);
        }
    }

    @Override
    protected void onPause() {
        // The countdown must not go on while the activity is in the background.
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling here is why onResume needs resumeCountdown: the timer object stays, but it no
        // longer ticks.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the user paused or tapped a row before leaving, resumeCountdown is false and the
        // countdown stays stopped until continue is pressed.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


    // ------------------------------------------------------------
    // SOBREESCRIBIR BACK FÍSICO Y CERRAR ACTIVITY
    // ------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Setting leaving before finish makes any tick or finish still pending do nothing, so the
        // routine's next screen cannot open on top of PainAct.
        leaving = true;
        finish();
        // PainAct is started explicitly rather than relying on what lies below this activity,
        // because onFinish elsewhere may have cleared the stack with finishAffinity.
        Intent intent = new Intent(this, PainAct.class);
        startActivity(intent);
    }

    // ------------------------------------------------------------
    // LIFECYCLE
    // ------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait means a rotation never recreates the activity, so the countdown is
        // never rebuilt with a fresh remainingMillis.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // tiempos de ejercicio y descanso
        exerciseSeconds = "30";
        // These labels are shown on every row and in the info dialog; changing them does not
        // change the countdown length.
        restSeconds = "15";

        // The header ids are stored in static fields before use so InfoDialog can read the same
        // values later.
        imageResId = R.drawable.est_pain_03;
        titleResId = R.string.est_pain_03;
        descResId = R.string.Desc_estiramientoa;
        coachResId = R.string.est_reliefPain;

        // The header image, title and description come straight from resources, not from the
        // exercise groups.
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(titleResId);
        ((TextView) findViewById(R.id.desc)).setText(descResId);

        // Each group reads its title and description from resources using the current
        // configuration, so the text follows the device language each time the activity is
        // created.
        title1 = getResources().getString(R.string.est_32);
        desc1 = getResources().getString(R.string.Desc_est_32);
        gif1 = ExerciseImages.exerciseImage32;
        video1 = EncodedKeys.encUpperV;

        title2 = getResources().getString(R.string.est_45);
        desc2 = getResources().getString(R.string.Desc_est_45);
        gif2 = ExerciseImages.exerciseImage45;
        video2 = EncodedKeys.encLowerI0;

        title3 = getResources().getString(R.string.est_46);
        desc3 = getResources().getString(R.string.Desc_est_46);
        gif3 = ExerciseImages.exerciseImage46;
        video3 = EncodedKeys.encLowerJ0;

        title4 = getResources().getString(R.string.est_06);
        desc4 = getResources().getString(R.string.Desc_est_06);
        gif4 = ExerciseImages.exerciseImage06;
        video4 = EncodedKeys.encLowerV;

        title5 = getResources().getString(R.string.est_73);
        desc5 = getResources().getString(R.string.Desc_est_73);
        gif5 = ExerciseImages.exerciseImage73;
        video5 = EncodedKeys.encUpperK0;

        title6 = getResources().getString(R.string.est_74);
        desc6 = getResources().getString(R.string.Desc_est_74);
        gif6 = ExerciseImages.exerciseImage74;
        video6 = EncodedKeys.encUpperL0;

        title7 = getResources().getString(R.string.est_03);
        desc7 = getResources().getString(R.string.Desc_est_03);
        gif7 = ExerciseImages.exerciseImage03;
        video7 = EncodedKeys.encLowerS;

        // Group 8 uses the same resources, image and video value as group 1.
        title8 = getResources().getString(R.string.est_32);
        desc8 = getResources().getString(R.string.Desc_est_32);
        gif8 = ExerciseImages.exerciseImage32;
        video8 = EncodedKeys.encUpperV;

        title9 = getResources().getString(R.string.est_70);
        desc9 = getResources().getString(R.string.Desc_est_70);
        gif9 = ExerciseImages.exerciseImage70;
        video9 = EncodedKeys.encUpperH0;

        title10 = getResources().getString(R.string.est_71);
        desc10 = getResources().getString(R.string.Desc_est_71);
        gif10 = ExerciseImages.exerciseImage71;
        video10 = EncodedKeys.encUpperI0;

        title11 = getResources().getString(R.string.est_72);
        desc11 = getResources().getString(R.string.Desc_est_72);
        gif11 = ExerciseImages.exerciseImage72;
        video11 = EncodedKeys.encUpperJ0;

        title12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = ExerciseImages.exerciseImage26;
        video12 = EncodedKeys.encUpperP;

        title13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = ExerciseImages.exerciseImage27;
        video13 = EncodedKeys.encUpperQ;

        // Group 14 repeats group 4, with the same resources, image and video value.
        title14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = ExerciseImages.exerciseImage06;
        video14 = EncodedKeys.encLowerV;

        // Group 15 repeats group 9.
        title15 = getResources().getString(R.string.est_70);
        desc15 = getResources().getString(R.string.Desc_est_70);
        gif15 = ExerciseImages.exerciseImage70;
        video15 = EncodedKeys.encUpperH0;


        ((TextView) findViewById(R.id.text01)).setText(title1);
        ((TextView) findViewById(R.id.text02)).setText(title2);
        ((TextView) findViewById(R.id.text03)).setText(title3);
        ((TextView) findViewById(R.id.text04)).setText(title4);
        ((TextView) findViewById(R.id.text05)).setText(title5);
        ((TextView) findViewById(R.id.text06)).setText(title6);
        ((TextView) findViewById(R.id.text07)).setText(title7);
        ((TextView) findViewById(R.id.text08)).setText(title8);
        ((TextView) findViewById(R.id.text09)).setText(title9);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);



        // Glide loads each row's image source into its view; gif1 to gif15 must be set above
        // before these calls run.
        GifImageView gifImageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif1).into(gifImageView);
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif2).into(gifImageView2);
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif3).into(gifImageView3);
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif4).into(gifImageView4);
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif5).into(gifImageView5);
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif6).into(gifImageView6);
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif7).into(gifImageView7);
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif8).into(gifImageView8);
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif9).into(gifImageView9);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);


        ((TextView) findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseSeconds);

        ((TextView) findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseSeconds);

        // Every row container is clickable; each one sends its own group to the detail screen.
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

        // All fifteen handlers follow the same pattern and differ only in which numbered group
        // they send.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick and onPause
                // does not mark the countdown for resume.
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // DetailActCls has to read these four keys by the same names: titulo, desc, gif
                // and video.
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", desc3);
                intent.putExtra("gif", gif3);
                intent.putExtra("video", video3);
                startActivity(intent);
            }
        });


        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gif4);
                intent.putExtra("video", video4);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title5);
                intent.putExtra("desc", desc5);
                intent.putExtra("gif", gif5);
                intent.putExtra("video", video5);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title6);
                intent.putExtra("desc", desc6);
                intent.putExtra("gif", gif6);
                intent.putExtra("video", video6);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", desc7);
                intent.putExtra("gif", gif7);
                intent.putExtra("video", video7);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title8);
                intent.putExtra("desc", desc8);
                intent.putExtra("gif", gif8);
                intent.putExtra("video", video8);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title9);
                intent.putExtra("desc", desc9);
                intent.putExtra("gif", gif9);
                intent.putExtra("video", video9);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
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
                leaving = true;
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
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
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
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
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
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // TIMER
        progressBar = findViewById(R.id.progressBar);
        // A half turn mirrors the bar, so it fills from the opposite side to its default
        // direction.
        progressBar.setRotation(180);
        countdownView = findViewById(R.id.timer);
        statusView = findViewById(R.id.timer2);
        // This prompt stays until the first tick replaces it with an empty string.
        statusView.setText(R.string.start);

        // The speech helper is set up in onCreate, before any button that can speak is clickable;
        // startCountdown, onFinish and the pause button all use it.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close shares the back path, so it also sets leaving and returns to PainAct.
                onBackPressed();
            }
        });


        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu does not touch paused, so the countdown keeps running behind it.
                new MenuDialog(PainEnt03.this); // Muestra el menú
            }
        });


        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, not leaving; onPause then sees a paused countdown and does
                // not restart it when the user comes back.
                paused = true; // Pausa el temporizador antes de navegar a Editar Perfil

                // Navegar a la Activity de Configuración/Edit Profile
                Intent intent = new Intent(PainEnt03.this.getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // The preferences are read only inside handlers and startCountdown, which cannot run until
        // onCreate returns, so assigning them after the listeners are set is enough.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pausa el temporizador antes de mostrar el diálogo
                // Nothing in the dialog clears paused; after it closes, the countdown stays
                // stopped until continue is pressed.
                new InfoDialog(PainEnt03.this);
            }
        });


        ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls startCountdown directly; that method cancels any running timer first, so
                // repeated presses do not pile up timers.
                startCountdown();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement plays even when no countdown is running.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                // The timer is not cancelled here; it stops itself on its next tick, at most one
                // 100 ms interval later.
                paused = true; // Detener el temporizador
            }
        });

        // SIEMPRE llama a onNewIntent PARA LA PRIMERA EJECUCIÓN
        onNewIntent(getIntent());
    }


    // --------------------------------------------------
    // DIALOG INFO (diálogo inferior)
    // --------------------------------------------------

    public class InfoDialog {

        /**
         * Builds, fills and shows a bottom-anchored dialog as soon as it is constructed, so
         * callers only create it and keep no reference; as an inner class it reads the header ids
         * and time labels set by onCreate.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets back or an outside tap close the dialog as well as the OK
            // button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info);
            // The width and height must be set after setContentView to stretch the dialog to full
            // width while keeping its content's height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);


            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Dismissing is the only action, through OK or cancel; the countdown state is not
            // changed here.
            dialog.show();
        }
    }
}
