/*
 * Shows day 2 of the first plan and runs a short lead-in countdown before the workout. onCreate
 * fills the class-wide static fields with fifteen exercises' titles, descriptions, image and video
 * values. It shows them in fifteen rows and wires the buttons. The countdown starts only from the
 * continue button, and also from onResume if it was running when the screen was hidden. Each tick
 * stores the time left in remainingMillis, and on finish the code opens ActFrags and finishes the
 * task's matching activities. Most stop paths only set the paused or leaving flag, which the
 * running timer checks on its next tick; onPause cancels the timer directly.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * The onCreate assignments to the statics below must run before InfoDialog or any row click reads
 * them.
 */
public class Dia02 extends AppCompatActivity {

    /**
     * Assigned late in onCreate and updated on every tick with the hundreds of milliseconds left.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, set on each tick.
     */
    private TextView timerView;
    /**
     * Holds the start prompt until the first tick, which clears it.
     */
    private TextView timerLabelView;
    /**
     * Created and initialised in onCreate before any button can start the countdown, so the
     * countdown and pause paths always find it set.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info, edit and exercise-row buttons. It is cleared only in startCountdown,
     * so after any of those the countdown stays stopped until continue is pressed.
     */
    private boolean paused = false;
    /**
     * Null until the first startCountdown. After that it keeps the last timer, even once that
     * timer has cancelled itself.
     */
    private TickCountdownTimer timer;
    /**
     * Computed in onPause and consumed once in onResume, so a countdown that was running when the
     * screen was hidden resumes after it comes back.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by the exercise rows. Like paused, it makes the timer cancel on its next
     * tick and stops onPause from asking for a resume.
     */
    private boolean leaving = false;
    /**
     * Read with default true for both "pito" and "voz", so sound and speech are on unless a stored
     * setting turns them off.
     */
    private SharedPreferences preferences;
    /**
     * Time the next timer starts from. It begins at 10000 ms and is overwritten on each tick, so
     * pausing and pressing continue goes on from about where the countdown stopped.
     */
    private long remainingMillis = 10000L;

    /**
     * Clears both stop flags, cancels any timer still running, then starts a fresh timer from
     * remainingMillis.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // Prevents two timers from ticking at once when continue is pressed while a countdown is
        // already running.
        if (timer != null) {
            timer.cancel();
        }
        // Starts from whatever remainingMillis holds. For example, after a pause at 7650 ms, the
        // new timer runs for 7650 ms rather than a full 10000.
        timer = new TickCountdownTimer(remainingMillis, 100L) {

            @Override
            public void onFinish() {
                // Covers a flag set after the last tick. Without this check, finishing would still
                // navigate away even though the user paused or tapped a row.
                if (paused || leaving) {
                    return;
                }
                // Key "pito" gates the alert sound; a missing key counts as on.
                if (preferences.getBoolean("pito", true)) {
                    app.sound.AlertSound.playAlert(Dia02.this.getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the first exercise's title, read from the static set in onCreate, as
                    // the countdown ends.
                    String text = Dia02.title01;
                    speaker.speak(text);
                }
                // Shows the bar as empty. The last tick may have left a small value because
                // progress is truncated to hundreds of milliseconds.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia02.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // back from ActFrags does not return to this countdown.
                Dia02.this.finishAffinity();
            }

            @Override
            public void onTick(long remainingTime) {
                // Pause and leaving only set the flags, so it is stopped from inside. Once
                // either flag is set, it cancels on its next tick without touching the views.
                if (paused || leaving) {
                    this.cancel();
                    return;
                }

                // Integer division truncates. For example, 7650 ms shows "7", and anything under
                // 1000 ms shows "0".
                timerView.setText(String.valueOf(remainingTime / 1000));
                timerLabelView.setText("");

                // Hundreds of milliseconds left: 10000 ms gives 100 and 7650 ms gives 76.
                int progress = (int) (remainingTime / 100);
                progressBar.setProgress(progress);
                // Saved after the views so that continue or onResume can restart from this point.
                remainingMillis = remainingTime;
            }
        };
        // The start phrase is spoken after the timer starts, so speech does not delay the
        // countdown.
        timer.start();
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speaker.speak(text);
        }
    }

    /**
     * Static, so these outlive this activity and are overwritten by each onCreate. Slot n feeds
     * row n's title, image and detail extras.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    public static String title01,title02,title03,title04,title05,title06,title07,title08,title09,title10,title11,title12,title13,title14,title15;
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    /**
     * Passed unchanged as the "video" extra to DetailActCls.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;

    /**
     * String and drawable resource ids that onCreate shows and InfoDialog reads back.
     */
    public static int imageRes,routineRes,descRes,coachRes,dayRes,planesRes;

    /**
     * Kept as text because they go straight into TextViews. exerciseSeconds fills every row's
     * seconds field.
     */
    public static String dayText,exerciseSeconds,restSeconds;

    @Override
    public void onBackPressed() {
        leaving = true;
        this.finish();
        startActivity(new Intent(Dia02.this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling here, after resumeCountdown is computed, stops ticks while hidden;
        // remainingMillis keeps the last tick's value.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting so that a later onResume without an onPause in between does
        // not start a second timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number shown on screen and repeated in InfoDialog.
        dayText = "2";
        dayRes = R.string.dia2;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_01;
        imageRes = R.drawable.est_plans_01;
        // The header image, title and description come from the class-wide resource ids set just
        // above.
        ImageView imageview = findViewById(R.id.image);
        imageview.setImageResource(imageRes);

        TextView text = findViewById(R.id.titulo);
        text.setText(routineRes);

        TextView descImage = findViewById(R.id.desc);
        descImage.setText(descRes);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(dayText);

        // Seconds per exercise and per rest. Only exerciseSeconds is shown in the rows; both
        // appear in InfoDialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        //Nombre de ejercicio//
        title01 = getResources().getString(R.string.est_12);
        // Each exercise takes its title and description from matching string resources, its image
        // from ExerciseImages and its video value from EncodedKeys.
        desc01 = getResources().getString(R.string.Desc_est_12);
        gif01 = ExerciseImages.exerciseImage12;
        video01 = EncodedKeys.encUpperB;

        title02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = ExerciseImages.exerciseImage13;
        video02 = EncodedKeys.encUpperC;

        title03 = getResources().getString(R.string.est_15);
        desc03 = getResources().getString(R.string.Desc_est_15);
        gif03 = ExerciseImages.exerciseImage15;
        video03 = EncodedKeys.encUpperE;

        title04 = getResources().getString(R.string.est_16);
        desc04 = getResources().getString(R.string.Desc_est_16);
        gif04 = ExerciseImages.exerciseImage16;
        video04 = EncodedKeys.encUpperF;

        title05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = ExerciseImages.exerciseImage17;
        video05 = EncodedKeys.encUpperG;

        title06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = ExerciseImages.exerciseImage18;
        video06 = EncodedKeys.encUpperH;

        title07 = getResources().getString(R.string.est_65);
        desc07 = getResources().getString(R.string.Desc_est_65);
        gif07 = ExerciseImages.exerciseImage65;
        video07 = EncodedKeys.encUpperC0;

        title08 = getResources().getString(R.string.est_66);
        desc08 = getResources().getString(R.string.Desc_est_66);
        gif08 = ExerciseImages.exerciseImage66;
        video08 = EncodedKeys.encUpperD0;

        title09 = getResources().getString(R.string.est_22);
        desc09 = getResources().getString(R.string.Desc_est_22);
        gif09 = ExerciseImages.exerciseImage22;
        video09 = EncodedKeys.encUpperL;

        title10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = ExerciseImages.exerciseImage30;
        video10 = EncodedKeys.encUpperT;

        title11 = getResources().getString(R.string.est_52);
        desc11 = getResources().getString(R.string.Desc_est_52);
        gif11 = ExerciseImages.exerciseImage52;
        video11 = EncodedKeys.encLowerP0;

        title12 = getResources().getString(R.string.est_02);
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = ExerciseImages.exerciseImage02;
        video12 = EncodedKeys.encLowerR;

        title13 = getResources().getString(R.string.est_47);
        desc13 = getResources().getString(R.string.Desc_est_47);
        gif13 = ExerciseImages.exerciseImage47;
        video13 = EncodedKeys.encLowerK0;

        title14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = ExerciseImages.exerciseImage41;
        video14 = EncodedKeys.encLowerE0;

        title15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = ExerciseImages.exerciseImage42;
        video15 = EncodedKeys.encLowerF0;

        // Row text views are looked up by id, so the layout must contain text01 to text15, or
        // findViewById returns null and setText throws.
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


        //ImageView:

        GifImageView gifImageView = findViewById(R.id.gif01);
        // Each image string goes to Glide as the model to load into the matching animated image
        // view.
        Glide.with(this).load(gif01).into(gifImageView);

        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);

        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);

        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);

        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);

        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);

        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);

        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);

        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);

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

        //Segundos del ejercicio//

        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same per-exercise duration.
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

        //Layout e intent//

        LinearLayout ejerLayout1 = findViewById(R.id.layoutEjer01);
        // Row containers whose taps open the detail screen for that slot.
        LinearLayout ejerLayout2 = findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout3 = findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout4 = findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout5 = findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout6 = findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout7 = findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout8 = findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout9 = findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = findViewById(R.id.layoutEjer15);



        // Each row's handler differs only in which numbered statics it sends.
        ejerLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown at its next tick and keeps onPause
                // from resuming it. Back on this screen, the user must press continue.
                paused = true;
                leaving = true;
                // The keys "titulo", "desc", "gif" and "video" are what the detail screen is
                // handed; the values are the statics for this slot.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        ejerLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        ejerLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        ejerLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        ejerLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        ejerLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        ejerLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        ejerLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        ejerLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        ejerLayout10.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout11.setOnClickListener(new View.OnClickListener() {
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

        ejerLayout12.setOnClickListener(new View.OnClickListener() {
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

        ejerLayout13.setOnClickListener(new View.OnClickListener() {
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

        ejerLayout14.setOnClickListener(new View.OnClickListener() {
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

        ejerLayout15.setOnClickListener(new View.OnClickListener() {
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

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it draw its fill from the opposite end as the
        // value falls.
        progressBar.setRotation(180);

        timerView = findViewById(R.id.timer);
        timerLabelView = findViewById(R.id.timer2);
        // Shown until the first tick replaces it with an empty string.
        timerLabelView.setText(R.string.start);

        // Speech must be initialised here, before continue, pause or a resumed countdown can call
        // speak.
        speaker = new SpeechHelper();
        speaker.init(this);

        final ImageView textViewClose = findViewById(R.id.buttonClose);
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same path as the system back key, including setting leaving.
                onBackPressed();
            }
        });

        final ImageView textViewMenu = findViewById(R.id.buttonMenu);
        textViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is only constructed with this activity; no countdown flag is touched.
                MenuDialog dialogMenu = new MenuDialog(Dia02.this);
            }
        });

        //EditButton
        final ImageView textViewEditar = findViewById(R.id.buttonEditar);
        textViewEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, but that is enough: the timer stops at its next tick, and
                // onPause sees paused, so returning does not restart it.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are registered. This is safe in order because none of them
        // can run before onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //InfoButton
        final ImageView textViewInfo = findViewById(R.id.buttonInfo);
        textViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Opening the dialog pauses the countdown, and dismissing it does not resume;
                // continue must be pressed again.
                new InfoDialog(Dia02.this);
            }
        });

        //Continuar boton//

        final ImageView textViewContinuar = findViewById(R.id.continuar);
        // Also the only way, besides onResume, to start the countdown; nothing in onCreate starts
        // it.
        textViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes from remainingMillis. Pressing it while a timer is running
                // replaces that timer.
                startCountdown();
            }
        });

        //Pausa button//

        final ImageView textViewPausa = findViewById(R.id.pausa);
        textViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // The voice cue plays even if no countdown is running. The timer itself stops on
                // its next tick, keeping the last stored remainingMillis.
                paused = true;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override.
        onNewIntent(this.getIntent());
    }

    /**
     * Inner class so it can be given the activity as context. It reads only the statics, so it
     * shows whatever the latest onCreate stored.
     */
    public class InfoDialog {
        /**
         * Building the object shows the dialog at once; callers keep no reference.
         */
        InfoDialog(Context context) {
            final Dialog myDialog = new Dialog(context);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show.
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, placed at the bottom with the DialogAnimation style.
            myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            myDialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = myDialog.findViewById(R.id.textDia);
            // Text fields are filled from the string statics; the resource-id statics go through
            // setText(int).
            textDia.setText(Dia02.dayText);

            TextView textPlanes = myDialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia02.planesRes);

            TextView textRutina = myDialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia02.routineRes);

            TextView textDesc = myDialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia02.descRes);

            TextView textTime = myDialog.findViewById(R.id.textTimeEx);
            textTime.setText(Dia02.exerciseSeconds);

            TextView restTime = myDialog.findViewById(R.id.textTimeRest);
            restTime.setText(Dia02.restSeconds);

            TextView coach = myDialog.findViewById(R.id.textCoach);
            coach.setText(Dia02.coachRes);

            // The OK button dismisses the dialog. Because it is cancelable, the back key also
            // closes it.
            Button btnDialog = myDialog.findViewById(R.id.buttonOk);
            btnDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });

            // Shown last, after every field is filled.
            myDialog.show();
        }
    }
}
