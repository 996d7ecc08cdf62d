/*
 * Shows a routine screen whose day text is "7": fifteen exercise rows, each with a title, an
 * animated image and a fixed time, plus a short countdown that leads into the exercise screen.
 * onCreate writes the day's values into public static fields, fills the rows from them and wires
 * every button. Tapping a row opens a detail screen with that row's title, description, image and
 * video. The continue button starts a TickCountdownTimer from remainingMillis. Pausing, leaving,
 * opening a row, settings or the info dialog set flags that make the timer cancel itself and keep
 * the time left, while onPause and onResume stop and restart it across visibility changes. When
 * the countdown ends it may beep and speak, then opens ActFrags and calls finishAffinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia07 extends AppCompatActivity {

    /**
     * Day-level values are public static, written in onCreate and read back by InfoDialog; being
     * static, they keep what the last onCreate of this class wrote, even after the activity is
     * gone.
     */
    public static String dayText;
    public static int dayTitleRes;
    /**
     * routineRes, coachRes, descRes and planTitleRes are string resource ids handed to the
     * setText(int) overload, so they must stay real resource ids.
     */
    public static int routineRes;
    public static int coachRes;
    public static int descRes;
    public static int planTitleRes;
    /**
     * Drawable id set on the image view at the top of the screen.
     */
    public static int imageRes;

    /**
     * The times are kept as String, not int, because they go straight into TextView.setText; an
     * int there would pick the setText(int) overload and be looked up as a resource id.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Slot NN of the title, desc, gif and video groups together describe one exercise row; NN
     * matches the view ids textNN, gifNN, secsNN and layoutEjerNN used in onCreate.
     */
    public static String title01;
    public static String title02;
    public static String title03;
    public static String title04;
    public static String title05;
    public static String title06;
    public static String title07;
    public static String title08;
    public static String title09;
    public static String title10;
    public static String title11;
    public static String title12;
    public static String title13;
    public static String title14;
    public static String title15;

    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    /**
     * Strings from ExerciseImages, handed to Glide's load for the row image and also sent as the
     * "gif" extra to the detail screen.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    /**
     * Strings from EncodedKeys, read in this class only to be passed as the "video" extra when a
     * row is tapped.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Found in onCreate and afterwards written only by the timer callbacks, so no countdown may
     * start before onCreate has looked them up.
     */
    private TextView timerView;
    private TextView statusView;
    private ProgressBar progressBar;

    /**
     * Read for the keys "pito" and "voz"; both count as on when the key is absent, since true is
     * the default in every lookup.
     */
    private SharedPreferences prefs;

    // Elements needed for speech
    private SpeechHelper speechHelper = null;

    /**
     * paused is set by the pause, edit, info and row buttons, leaving by the rows and by
     * onBackPressed. Either flag makes a running timer cancel itself on its next tick and keeps
     * onFinish from moving on; startCountdown clears both.
     */
    private boolean paused = false;
    /**
     * The one countdown of this screen; the previous instance is cancelled before a new one is
     * built.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a timer was running with neither flag set, and consumed once in
     * onResume.
     */
    private boolean resumeCountdown = false;
    private boolean leaving = false;
    /**
     * Time left in milliseconds, starting at 10000 for a 10 s lead-in. It is updated on every live
     * tick, so a restart carries on from the last tick: stopped at 6400 it runs 6.4 s more. It is
     * not reset after the countdown finishes.
     */
    private long remainingMillis = 10000;

    /**
     * Starts or restarts the lead-in from remainingMillis. It clears both flags, cancels any old
     * timer, builds a new one passing 100 as the step, and, with voice on, speaks R.string.start2.
     * The continue button and onResume call it. A second tap on continue while running restarts
     * from the last tick's time.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // Without this cancel, a second start would leave the old timer alive beside the new one,
        // both writing the views and remainingMillis and each able to open ActFrags in onFinish.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onFinish() {

                // A stopped countdown must not advance to the exercise screen; a flag set after
                // the last tick still wins here.
                if (paused || leaving) {
                    return;
                }
                // The beep and the spoken title are each optional and controlled separately by
                // "pito" and "voz".
                if (prefs.getBoolean("pito", true)){
                    AlertSound.playAlert(Dia07.this.getApplicationContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    // Announces the first row's title as the countdown hands over.
                    String StartSpeech = title01;
                    speechHelper.speak(StartSpeech);
                }

                // Empties the bar, since the last tick drawn may still have left a small value on
                // it.
                progressBar.setProgress(0);

                // countdown finished: move on to the exercise screen
                Intent intent = new Intent(Dia07.this, ActFrags.class);
                // No extras are attached; only the target class is named.
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so back from the exercise screen does not return here.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {

                // A pause, a detail screen or the back button sets a flag, so the running timer
                // stops itself on its next tick, unless onPause has already cancelled it. A set
                // flag also makes onFinish return, so the exercise screen is not opened.
                if (paused || leaving) {
                    // The timer's own cancel, called from inside its tick. remainingMillis is not
                    // written on this pass, so it keeps the previous tick's value.
                    cancel();
                }
                else {
                    // Whole seconds, truncated: 7350 ms shows 7, and the final second shows 0.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the R.string.start prompt set in onCreate; this runs on every live
                    // tick.
                    statusView.setText("");
                    // Tenths of a second: 10000 ms gives 100 and 7350 ms gives 73. The bar's
                    // maximum comes from the layout, so a full 10 s lead-in fills it exactly only
                    // if that maximum is 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only on live ticks, so after a pause it holds the last time shown,
                    // which the next startCountdown resumes from.
                    remainingMillis = millisUntilFinished;
                }
            }

        };
        timer.start();

        // Uses R.string.start2, which is separate from the R.string.start text shown in statusView
        // before the first run.
        if (prefs.getBoolean("voz", true)) {
            String speech = getResources ().getString(R.string.start2);
            speechHelper.speak(speech);
        }
    }

    /**
     * Does not call super. It marks leaving so a running timer stops and cannot open the exercise
     * screen, then closes this screen and opens Plan1Est. The close button takes this same path.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        startActivity(new Intent (Dia07.this, Plan1Est.class));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // A direct cancel is needed here because the self-cancel in onTick only happens once a
        // flag is set. Pauses made by a button, the info dialog, settings or a row leave
        // resumeCountdown false, so only a screen change during a live countdown is resumed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later resume with no live timer does
        // nothing. Before the first continue tap timer is null, so opening the screen never starts
        // the countdown on its own.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is fixed to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // The day's own values; the top block and InfoDialog read them from these fields.
        dayText = "7";
        dayTitleRes = R.string.dia7;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planTitleRes = R.string.est_plans_01;
        imageRes = R.drawable.est_plans_01;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayText);

        /* ACTUALIZAR TIEMPOS */
        exerciseSeconds = "30";
        // restSeconds is read only by InfoDialog in this class; every row shows exerciseSeconds.
        restSeconds = "15";

        // Each of the next fifteen blocks fills one slot from a title string, a matching
        // description string, an ExerciseImages entry and an EncodedKeys entry.
        title01 = getResources().getString(R.string.est_07);
        desc01 = getResources().getString(R.string.Desc_est_07);
        gif01 = ExerciseImages.exerciseImage07;
        video01 = EncodedKeys.encLowerW;

        title02 = getResources().getString(R.string.est_28);
        desc02 = getResources().getString(R.string.Desc_est_28);
        gif02 = ExerciseImages.exerciseImage28;
        video02 = EncodedKeys.encUpperR;

        title03 = getResources().getString(R.string.est_29);
        desc03 = getResources().getString(R.string.Desc_est_29);
        gif03 = ExerciseImages.exerciseImage29;
        video03 = EncodedKeys.encUpperS;

        title04 = getResources().getString(R.string.est_33);
        desc04 = getResources().getString(R.string.Desc_est_33);
        gif04 = ExerciseImages.exerciseImage33;
        video04 = EncodedKeys.encUpperW;

        title05 = getResources().getString(R.string.est_34);
        desc05 = getResources().getString(R.string.Desc_est_34);
        gif05 = ExerciseImages.exerciseImage34;
        video05 = EncodedKeys.encUpperX;

        title06 = getResources().getString(R.string.est_35);
        desc06 = getResources().getString(R.string.Desc_est_35);
        gif06 = ExerciseImages.exerciseImage35;
        video06 = EncodedKeys.encUpperY;

        title07 = getResources().getString(R.string.est_36);
        desc07 = getResources().getString(R.string.Desc_est_36);
        gif07 = ExerciseImages.exerciseImage36;
        video07 = EncodedKeys.encUpperZ;

        title08 = getResources().getString(R.string.est_37);
        desc08 = getResources().getString(R.string.Desc_est_37);
        gif08 = ExerciseImages.exerciseImage37;
        video08 = EncodedKeys.encLowerA0;

        title09 = getResources().getString(R.string.est_38);
        desc09 = getResources().getString(R.string.Desc_est_38);
        gif09 = ExerciseImages.exerciseImage38;
        video09 = EncodedKeys.encLowerB0;

        title10 = getResources().getString(R.string.est_43);
        desc10 = getResources().getString(R.string.Desc_est_43);
        gif10 = ExerciseImages.exerciseImage43;
        video10 = EncodedKeys.encLowerG0;

        title11 = getResources().getString(R.string.est_44);
        desc11 = getResources().getString(R.string.Desc_est_44);
        gif11 = ExerciseImages.exerciseImage44;
        video11 = EncodedKeys.encLowerH0;

        title12 = getResources().getString(R.string.est_56);
        desc12 = getResources().getString(R.string.Desc_est_56);
        gif12 = ExerciseImages.exerciseImage56;
        video12 = EncodedKeys.encLowerT0;

        title13 = getResources().getString(R.string.est_57);
        desc13 = getResources().getString(R.string.Desc_est_57);
        gif13 = ExerciseImages.exerciseImage57;
        video13 = EncodedKeys.encLowerU0;

        title14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = ExerciseImages.exerciseImage63;
        video14 = EncodedKeys.encUpperA0;

        // Slot 15 reuses exactly the resources of slot 01, so the first exercise appears again as
        // the last row.
        title15 = getResources().getString(R.string.est_07);
        desc15 = getResources().getString(R.string.Desc_est_07);
        gif15 = ExerciseImages.exerciseImage07;
        video15 = EncodedKeys.encLowerW;


        ((TextView) findViewById(R.id.text01)).setText(title01);
        ((TextView) findViewById(R.id.text02)).setText(title02);
        ((TextView) findViewById(R.id.text03)).setText(title03);
        ((TextView) findViewById(R.id.text04)).setText(title04);
        ((TextView) findViewById(R.id.text05)).setText(title05);
        ((TextView) findViewById(R.id.text06)).setText(title06);
        ((TextView) findViewById(R.id.text07)).setText(title07);
        ((TextView) findViewById(R.id.text08)).setText(title08);
        ((TextView) findViewById(R.id.text09)).setText(title09);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);

        // Glide loads each gif string into its matching GifImageView; with(this) ties the request
        // to this activity.
        GifImageView gif01Image = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01Image);

        GifImageView gif02Image = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02Image);

        GifImageView gif03Image = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03Image);

        GifImageView gif04Image = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04Image);

        GifImageView gif05Image = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05Image);

        GifImageView gif06Image = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06Image);

        GifImageView gif07Image = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07Image);

        GifImageView gif08Image = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08Image);

        GifImageView gif09Image = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09Image);

        GifImageView gif10Image = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10Image);

        GifImageView gif11Image = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11Image);

        GifImageView gif12Image = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12Image);

        GifImageView gif13Image = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13Image);

        GifImageView gif14Image = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14Image);

        GifImageView gif15Image = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15Image);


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

        // Each row container is the tap target that opens that row's detail screen.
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

        // A row tap sets both flags first, so a running lead-in stops and onPause will not resume
        // it. It then opens DetailActCls with the slot's four values under the keys titulo, desc,
        // gif and video. The fourteen listeners below repeat this with their own slot, and their
        // keys must stay identical.
        layoutEjer01.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title01);
                myintent.putExtra("desc", desc01);
                myintent.putExtra("gif", gif01);
                myintent.putExtra("video", video01);

                startActivity(myintent);
            }
        });

        layoutEjer02.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title02);
                myintent.putExtra("desc", desc02);
                myintent.putExtra("gif", gif02);
                myintent.putExtra("video", video02);

                startActivity(myintent);
            }
        });

        layoutEjer03.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title03);
                myintent.putExtra("desc", desc03);
                myintent.putExtra("gif", gif03);
                myintent.putExtra("video", video03);

                startActivity(myintent);
            }
        });

        layoutEjer04.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title04);
                myintent.putExtra("desc", desc04);
                myintent.putExtra("gif", gif04);
                myintent.putExtra("video", video04);

                startActivity(myintent);
            }
        });

        layoutEjer05.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title05);
                myintent.putExtra("desc", desc05);
                myintent.putExtra("gif", gif05);
                myintent.putExtra("video", video05);

                startActivity(myintent);
            }
        });

        layoutEjer06.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title06);
                myintent.putExtra("desc", desc06);
                myintent.putExtra("gif", gif06);
                myintent.putExtra("video", video06);

                startActivity(myintent);
            }
        });

        layoutEjer07.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title07);
                myintent.putExtra("desc", desc07);
                myintent.putExtra("gif", gif07);
                myintent.putExtra("video", video07);

                startActivity(myintent);
            }
        });

        layoutEjer08.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title08);
                myintent.putExtra("desc", desc08);
                myintent.putExtra("gif", gif08);
                myintent.putExtra("video", video08);

                startActivity(myintent);
            }
        });

        layoutEjer09.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title09);
                myintent.putExtra("desc", desc09);
                myintent.putExtra("gif", gif09);
                myintent.putExtra("video", video09);

                startActivity(myintent);
            }
        });

        layoutEjer10.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title10);
                myintent.putExtra("desc", desc10);
                myintent.putExtra("gif", gif10);
                myintent.putExtra("video", video10);

                startActivity(myintent);
            }
        });

        layoutEjer11.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title11);
                myintent.putExtra("desc", desc11);
                myintent.putExtra("gif", gif11);
                myintent.putExtra("video", video11);

                startActivity(myintent);
            }
        });

        layoutEjer12.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title12);
                myintent.putExtra("desc", desc12);
                myintent.putExtra("gif", gif12);
                myintent.putExtra("video", video12);

                startActivity(myintent);
            }
        });

        layoutEjer13.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title13);
                myintent.putExtra("desc", desc13);
                myintent.putExtra("gif", gif13);
                myintent.putExtra("video", video13);

                startActivity(myintent);
            }
        });

        layoutEjer14.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title14);
                myintent.putExtra("desc", desc14);
                myintent.putExtra("gif", gif14);
                myintent.putExtra("video", video14);

                startActivity(myintent);
            }
        });

        // Row 15 sends slot 15, which holds the same values as slot 01.
        layoutEjer15.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent myintent = new Intent(getApplicationContext(), DetailActCls.class);
                myintent.putExtra("titulo", title15);
                myintent.putExtra("desc", desc15);
                myintent.putExtra("gif", gif15);
                myintent.putExtra("video", video15);

                startActivity(myintent);
            }
        });

        /* CUENTA ATRÁS */
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar is drawn turned half a turn, so as progress falls with each tick it empties from
        // the opposite side to an unturned bar.
        progressBar.setRotation(180);

        timerView = (TextView) findViewById(R.id.timer);
        statusView = (TextView) findViewById(R.id.timer2);
        // This prompt stays until the first live tick clears it.
        statusView.setText(R.string.start);

        // Initialize the text-to-speech helper
        speechHelper = new SpeechHelper ();
        // Set up before any speak call can happen; every speak call comes from a button tap or a
        // timer callback, and those only run after onCreate returns.
        speechHelper.init(this);

        ((ImageView) this.findViewById(R.id.buttonClose)).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses the back path, including the leaving flag.
                Dia07.this.onBackPressed();
            }
        });

        ((ImageView) this.findViewById(R.id.buttonMenu)).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructed for its own effects, and the reference is not kept. Unlike the info
                // and edit buttons, this does not pause the countdown.
                new MenuDialog(Dia07.this);
            }
        });

        ((ImageView) this.findViewById(R.id.buttonEditar)).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, so the countdown stops and onPause will not resume it; after
                // returning, the user must tap continue.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners above are created but before any of them can run, since
        // taps and timer callbacks only arrive once onCreate has returned. startCountdown and the
        // pause listener both depend on it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this) ;

        ((ImageView) this.findViewById(R.id.buttonInfo)).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // paused stops the lead-in while the dialog is up, and dismissing the dialog does
                // not restart it.
                new Dia07.InfoDialog(Dia07.this);
            }
        });

        ((ImageView) this.findViewById(R.id.continuar)).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also the way to resume after any pause, continuing from remainingMillis.
                startCountdown ();
            }
        });

        ((ImageView) this.findViewById(R.id.pausa)).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause phrase is spoken before flagging. The timer stops on its next tick,
                // and the time left stays in remainingMillis.
                if (prefs.getBoolean("voz", true)) {
                    String StartSpeech = getResources ().getString(R.string.sn_pause);
                    speechHelper.speak(StartSpeech);
                }
                paused = true;
            }
        });

        // Hands the launch intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());

    }

    /**
     * Builds and shows a dialog in its constructor, so callers just construct it and drop the
     * reference. It reads the static day fields, so onCreate must have set them before it opens.
     */
    public class InfoDialog {
        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(1);
            // Cancelable, so the back button can also close the dialog besides the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);

            // The dialog shows the day text, the plan, routine, description and coach resource
            // ids, and both time strings; the times are Strings for the same setText reason as the
            // fields.
            TextView DIA = (TextView) dialog.findViewById(R.id.textDia);
            DIA.setText(dayText);

            TextView PLANES = (TextView) dialog.findViewById(R.id.textPlanes);
            PLANES.setText(planTitleRes);

            TextView TITULO = (TextView) dialog.findViewById(R.id.textRutina);
            TITULO.setText(routineRes);

            TextView DESCC = (TextView) dialog.findViewById(R.id.textDesc);
            DESCC.setText(descRes);

            TextView TIMESEX = (TextView) dialog.findViewById(R.id.textTimeEx);
            TIMESEX.setText(exerciseSeconds);

            TextView TIMESRES = (TextView) dialog.findViewById(R.id.textTimeRest);
            TIMESRES.setText(restSeconds);

            TextView COACH = (TextView) dialog.findViewById(R.id.textCoach);
            COACH.setText(coachRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
