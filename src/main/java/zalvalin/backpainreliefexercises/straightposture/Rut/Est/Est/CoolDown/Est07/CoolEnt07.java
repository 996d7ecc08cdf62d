/*
 * Shows one cool-down routine as a list of fifteen exercise rows and runs a ten-second lead-in
 * countdown that leads to ActivityFrags. onCreate fills static fields with each slot's title,
 * description, image and video key, binds them to the rows and wires the buttons. The countdown
 * first starts when the continue button calls startCountdown. The paused and leaving flags carry
 * the stop signal: button handlers and onBackPressed set them, the running timer checks them on
 * every tick and at finish, and onPause and onResume use them to decide whether to rebuild the
 * timer. remainingMillis holds the time left across timers, so each restart picks up where the
 * last one stopped.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timer state is kept in instance fields, while the exercise data and resource ids are static
 * fields filled in onCreate and read later by the row handlers, onFinish and InfoDialog.
 */
public class CoolEnt07 extends AppCompatActivity {

    /**
     * Shows whole seconds left, computed in onTick as millisUntilFinished / 1000 with integer
     * division.
     */
    private TextView timerText;
    /**
     * Holds the start prompt set in onCreate until the first tick blanks it.
     */
    private TextView timerStatusText;

    /**
     * Set in onTick to tenths of a second left, so a full 10000 ms lead-in starts near 100 and
     * drops by about one per 100 ms tick. onCreate rotates it 180 degrees.
     */
    private ProgressBar progressBar;

    /**
     * Default shared preferences. Key "pito" gates the alert sound and key "voz" gates speech, and
     * both read as true when absent. It is assigned in onCreate, before any listener or timer can
     * read it.
     */
    private SharedPreferences voicePrefs;

    // voice module
    private SpeechHelper speechHelper = null;

    /**
     * Set by the pause, info, edit and row buttons. While it is true, the running timer cancels
     * itself on its next tick and onFinish does nothing. startCountdown clears it.
     */
    private boolean paused = false;
    /**
     * Null until the first startCountdown call, and never set back to null afterwards. This lets
     * onPause use null to mean that no countdown was ever started.
     */
    private TickCountdownTimer timer;
    /**
     * onPause sets this only when a countdown was running and had not been stopped by the flags.
     * onResume uses it once, clears it and restarts the countdown.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back, close and row taps. Like paused, it stops further ticks and makes onFinish
     * return early, so a late finish does not open ActivityFrags after the user has moved on.
     */
    private boolean leaving = false;

    /**
     * Time left in the lead-in, starting at 10000 ms. Each tick overwrites it, so a cancelled
     * timer leaves the last reported value and the next startCountdown continues from there.
     * Example: if the timer stops at 6400 ms, continue builds a 6400 ms timer and the label
     * resumes at 6.
     */
    private long remainingMillis = 10000L;

    /**
     * Clears both stop flags, replaces any existing timer with one built from remainingMillis,
     * starts it, and speaks the start string when "voz" is on. The continue button and onResume
     * both call it, and every call repeats the announcement.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // A new timer is built on each call from remainingMillis with a 100 ms tick. The
        // previous one is cancelled first, so pressing continue twice leaves one timer running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {

                // stop when paused or leaving
                if (paused || leaving) {
                    // Cancelling from inside the tick stops any further ticks. remainingMillis is
                    // not updated on this tick, so a restart begins from the previous tick's
                    // value.
                    cancel();
                    return;
                }

                // bind data
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Blanks the start prompt from onCreate once counting has begun. This runs on
                // every tick, not just the first.
                timerStatusText.setText("");
                // Integer tenths of a second: 9950 ms gives 99 and 120 ms gives 1.
                progressBar.setProgress((int) (millisUntilFinished / 100));

                // Saved after the views are updated so that pause, onPause or a row tap can later
                // restart the countdown from this point.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // A stop flag set after the last tick still blocks the sound, the speech and the
                // navigation below.
                if (paused || leaving) {
                    return;
                }
                // alert sound
                if (voicePrefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                // announce first exercise
                if (voicePrefs.getBoolean("voz", true)) {
                    // Speaks slot 1's title, which onCreate loaded into the static field before
                    // any countdown could start.
                    speechHelper.speak(exerciseTitle01);
                }

                // cleanup
                progressBar.setProgress(0);

                // next activity
                Intent intent = new Intent(CoolEnt07.this, ActivityFrags.class);
                // The intent carries no extras; it only names ActivityFrags.
                startActivity(intent);

                // Passing zero for both animations suppresses the transition for this switch.
                overridePendingTransition(0, 0);
                // Finishes this activity along with the activities below it in the task that share
                // its affinity, so this list does not stay underneath the new screen.
                finishAffinity();
            }
        };
        // The timer starts before the announcement below, so the speech plays while the countdown
        // is already running.
        timer.start();

        // announce current status
        if (voicePrefs.getBoolean("voz", true)) {
            String voice = getResources().getString(R.string.start2);
            speechHelper.speak(voice);
        }
    }

    @Override
    protected void onPause() {
        // Cancelling here stops ticks while the activity is hidden. remainingMillis keeps the last
        // reported value, so onResume can rebuild the timer from that point.
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that was running when the activity paused is restarted. One stopped by
        // pause, info, edit or a row tap stays stopped until continue is pressed.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finishing so that any tick still pending cancels its timer and any finish
        // returns early. Without it, the lead-in could still open ActivityFrags after this screen
        // closed.
        leaving = true;
        // Finishes this screen and then opens CoolDownAct explicitly; super.onBackPressed is not
        // called.
        finish();
        startActivity(new Intent(CoolEnt07.this, CoolDownAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // layout resource id
        setContentView(R.layout.activity_clase);

        // data for layouts
        imageRes = R.drawable.est_warm_09;

        // Title, description and coach resource ids are kept in static fields because InfoDialog
        // reads them when it is opened later.
        titleRes = R.string.est_posWorkout_07;

        descRes = R.string.Desc_estiramientoa;

        coachRes = R.string.est_plans_04_coach;

        // apply data to layouts
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);

        ((TextView) findViewById(R.id.titulo)).setText(titleRes);

        ((TextView) findViewById(R.id.desc)).setText(descRes);

        // ---------------------------------------------------------------------------------------------------------------------------------------------------

        // data for exercise types
        exerciseSeconds = "30";
        // Both values are strings because they go straight into TextViews. exerciseSeconds fills
        // every row's seconds label and the info dialog, while restSeconds appears only in the
        // dialog.
        restSeconds = "15";

        // Each slot gets four values: a title and a description from string resources, an image
        // from ExerciseImages and a video key from EncodedKeys. The matching row handler sends all
        // four to DetailActCls.
        exerciseTitle01 = getResources().getString(R.string.est_04);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_04);
        exerciseGif01 = ExerciseImages.exerciseImage04;
        exerciseVideo01 = EncodedKeys.encLowerT;

        exerciseTitle02 = getResources().getString(R.string.est_05);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_05);
        exerciseGif02 = ExerciseImages.exerciseImage05;
        exerciseVideo02 = EncodedKeys.encLowerU;

        exerciseTitle03 = getResources().getString(R.string.est_30);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_30);
        exerciseGif03 = ExerciseImages.exerciseImage30;
        exerciseVideo03 = EncodedKeys.encUpperT;

        exerciseTitle04 = getResources().getString(R.string.est_39);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_39);
        exerciseGif04 = ExerciseImages.exerciseImage39;
        exerciseVideo04 = EncodedKeys.encLowerC0;

        exerciseTitle05 = getResources().getString(R.string.est_40);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_40);
        exerciseGif05 = ExerciseImages.exerciseImage40;
        exerciseVideo05 = EncodedKeys.encLowerD0;

        exerciseTitle06 = getResources().getString(R.string.est_50);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_50);
        exerciseGif06 = ExerciseImages.exerciseImage50;
        exerciseVideo06 = EncodedKeys.encLowerN0;

        exerciseTitle07 = getResources().getString(R.string.est_51);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_51);
        exerciseGif07 = ExerciseImages.exerciseImage51;
        exerciseVideo07 = EncodedKeys.encLowerO0;

        exerciseTitle08 = getResources().getString(R.string.est_67);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_67);
        exerciseGif08 = ExerciseImages.exerciseImage67;
        exerciseVideo08 = EncodedKeys.encUpperE0;

        exerciseTitle09 = getResources().getString(R.string.est_68);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_68);
        exerciseGif09 = ExerciseImages.exerciseImage68;
        exerciseVideo09 = EncodedKeys.encUpperF0;

        // Slots 10 to 15 reuse the same resources, images and keys as slots 1 to 6, so the list
        // shows those six exercises a second time.
        exerciseTitle10 = getResources().getString(R.string.est_04);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_04);
        exerciseGif10 = ExerciseImages.exerciseImage04;
        exerciseVideo10 = EncodedKeys.encLowerT;

        exerciseTitle11 = getResources().getString(R.string.est_05);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_05);
        exerciseGif11 = ExerciseImages.exerciseImage05;
        exerciseVideo11 = EncodedKeys.encLowerU;

        exerciseTitle12 = getResources().getString(R.string.est_30);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_30);
        exerciseGif12 = ExerciseImages.exerciseImage30;
        exerciseVideo12 = EncodedKeys.encUpperT;

        exerciseTitle13 = getResources().getString(R.string.est_39);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_39);
        exerciseGif13 = ExerciseImages.exerciseImage39;
        exerciseVideo13 = EncodedKeys.encLowerC0;

        exerciseTitle14 = getResources().getString(R.string.est_40);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_40);
        exerciseGif14 = ExerciseImages.exerciseImage40;
        exerciseVideo14 = EncodedKeys.encLowerD0;

        exerciseTitle15 = getResources().getString(R.string.est_50);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_50);
        exerciseGif15 = ExerciseImages.exerciseImage50;
        exerciseVideo15 = EncodedKeys.encLowerN0;

        // ---------------------------------------------------------------------------------------------

        // apply: text
        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle01);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle02);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle03);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle04);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle05);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle06);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle07);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle08);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle09);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        // apply: gif
        Glide.with(this).load(exerciseGif01).into((GifImageView) findViewById(R.id.gif01));
        // Each image is loaded with Glide into its row's GifImageView. Glide.with(this) ties these
        // loads to this activity's lifecycle.
        Glide.with(this).load(exerciseGif02).into((GifImageView) findViewById(R.id.gif02));
        Glide.with(this).load(exerciseGif03).into((GifImageView) findViewById(R.id.gif03));
        Glide.with(this).load(exerciseGif04).into((GifImageView) findViewById(R.id.gif04));
        Glide.with(this).load(exerciseGif05).into((GifImageView) findViewById(R.id.gif05));
        Glide.with(this).load(exerciseGif06).into((GifImageView) findViewById(R.id.gif06));
        Glide.with(this).load(exerciseGif07).into((GifImageView) findViewById(R.id.gif07));
        Glide.with(this).load(exerciseGif08).into((GifImageView) findViewById(R.id.gif08));
        Glide.with(this).load(exerciseGif09).into((GifImageView) findViewById(R.id.gif09));
        Glide.with(this).load(exerciseGif10).into((GifImageView) findViewById(R.id.gif10));
        Glide.with(this).load(exerciseGif11).into((GifImageView) findViewById(R.id.gif11));
        Glide.with(this).load(exerciseGif12).into((GifImageView) findViewById(R.id.gif12));
        Glide.with(this).load(exerciseGif13).into((GifImageView) findViewById(R.id.gif13));
        Glide.with(this).load(exerciseGif14).into((GifImageView) findViewById(R.id.gif14));
        Glide.with(this).load(exerciseGif15).into((GifImageView) findViewById(R.id.gif15));

        // apply: seconds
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

        // ---------------------------------------------------------------------------------------------------------------------------------------------------

        // detail layouts
        LinearLayout ejer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each row layout is looked up once here so that a click listener can be attached to it
        // below.
        LinearLayout ejer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // ---------------------------------------------------------------------------------------------------------------------------------------------------

        // click actions
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running lead-in at its next tick and keeps onPause
                // from scheduling a restart. After returning from the detail screen, the countdown
                // stays stopped until continue is pressed.
                paused = true;
                leaving = true;

                // The extras use the keys "titulo", "desc", "gif" and "video" with this slot's
                // fields. Each row handler below follows the same pattern with its own slot
                // number.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGif01);
                intent.putExtra("video", exerciseVideo01);

                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat the row 1 handler: they set the same two flags and send their own
        // slot's four fields.
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", exerciseGif02);
                intent.putExtra("video", exerciseVideo02);

                startActivity(intent);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", exerciseGif03);
                intent.putExtra("video", exerciseVideo03);

                startActivity(intent);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", exerciseGif04);
                intent.putExtra("video", exerciseVideo04);

                startActivity(intent);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", exerciseGif05);
                intent.putExtra("video", exerciseVideo05);

                startActivity(intent);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", exerciseGif06);
                intent.putExtra("video", exerciseVideo06);

                startActivity(intent);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", exerciseGif07);
                intent.putExtra("video", exerciseVideo07);

                startActivity(intent);
            }
        });

        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", exerciseGif08);
                intent.putExtra("video", exerciseVideo08);

                startActivity(intent);
            }
        });

        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", exerciseGif09);
                intent.putExtra("video", exerciseVideo09);

                startActivity(intent);
            }
        });

        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);

                startActivity(intent);
            }
        });

        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);

                startActivity(intent);
            }
        });

        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);

                startActivity(intent);
            }
        });

        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);

                startActivity(intent);
            }
        });

        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);

                startActivity(intent);
            }
        });

        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);

                startActivity(intent);
            }
        });

        // ---------------------------------------------------------------------------------------------------------------------------------------------------

        // time related
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the direction it is drawn in, so the shrinking
        // progress value empties from the opposite side.
        progressBar.setRotation(180);

        // timerText and timerStatusText are looked up here, after the listeners are attached but
        // before any tick can touch them.
        timerText = findViewById(R.id.timer);
        timerStatusText = findViewById(R.id.timer2);
        // This prompt shows until the first tick replaces it with an empty string.
        timerStatusText.setText(R.string.start);

        // speech
        speechHelper = new SpeechHelper();
        // Created before onCreate returns, so startCountdown, onFinish and the pause handler
        // always find it set when they call speak.
        speechHelper.init(this);

        // close button logic
        ImageView closeButton = (ImageView) findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close takes the same path as back: it sets leaving, finishes this screen and
                // opens CoolDownAct.
                onBackPressed();
            }
        });

        // menu button logic
        ImageView menuButton = (ImageView) findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown flags are not changed here, so a running lead-in keeps counting
                // while the menu is shown.
                new MenuDialog(CoolEnt07.this);
            }
        });

        // edit button logic
        ImageView editButton = (ImageView) findViewById(R.id.buttonEditar);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here. The lead-in stops at its next tick, and because paused
                // is true, onPause does not schedule a restart when the settings screen opens.
                // Pressing continue restarts it from the saved remainingMillis.
                paused = true;

                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // startCountdown, onFinish and the pause handler all read this field. It is assigned
        // before onCreate returns, so none of those callbacks can run while it is still null.
        voicePrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // info button logic
        ImageView infoButton = (ImageView) findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer cancels itself on its next tick. Dismissing the dialog does not
                // restart it; only continue does.
                paused = true;

                // Constructing an InfoDialog builds the dialog and shows it immediately.
                new InfoDialog(CoolEnt07.this);
            }
        });

        // continue button logic
        ImageView continueButton = (ImageView) findViewById(R.id.continuar);
        // This is the only user action that starts the countdown. A later onResume can restart it
        // only after it has been started here.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated presses leave one timer, because startCountdown cancels the previous
                // one.
                startCountdown();
            }
        });

        // pause button logic
        ImageView pauseButton = (ImageView) findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice is spoken before the flag is set. The countdown stops on its next
                // tick, which leaves the seconds label and progress bar at their last values.
                if (voicePrefs.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(voice);
                }
                // remainingMillis is untouched, so continue later resumes from where the countdown
                // stopped.
                paused = true;
            }
        });
        // Hands the launching intent to onNewIntent at the end of setup. This class does not
        // override onNewIntent, so the inherited handling runs.
        onNewIntent(getIntent());
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    // info dialog
    public class InfoDialog {

        /**
         * Builds and shows a dialog anchored to the bottom of the screen. It shows the routine
         * title, description, exercise and rest seconds, and coach text, all taken from static
         * fields set in onCreate. It should therefore only be opened after onCreate has filled
         * them.
         */
        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog layout's own background show
            // instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Uses the DialogAnimation style for the window's enter and exit animations.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the MATCH_PARENT width set above, this places the dialog full width
            // along the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txtRut = (TextView) dialog.findViewById(R.id.textRutina);
            // setText with an int treats the value as a string resource id. titleRes, descRes and
            // coachRes must therefore hold string resources.
            txtRut.setText(titleRes);

            TextView txtDesc = (TextView) dialog.findViewById(R.id.textDesc);
            txtDesc.setText(descRes);

            TextView txtEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // The seconds values are plain strings and are shown exactly as stored.
            txtEx.setText(exerciseSeconds);

            TextView txtRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            txtRest.setText(restSeconds);

            TextView txtInstr = (TextView) dialog.findViewById(R.id.textCoach);
            txtInstr.setText(coachRes);

            // Ok only dismisses the dialog, and setCancelable(true) also lets the back key close
            // it. Neither path restarts the countdown stopped by the info button.
            Button okButton = (Button) dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown as the last step, after every view in it has been filled.
            dialog.show();
        }
    }

    // exercise titles
    public static String exerciseTitle01;
    /**
     * Titles for slots 2 to 15 follow. They feed the row labels and the detail intents, and slot
     * 1's title is also spoken by onFinish.
     */
    public static String exerciseTitle02;
    public static String exerciseTitle03;
    public static String exerciseTitle04;
    public static String exerciseTitle05;
    public static String exerciseTitle06;
    public static String exerciseTitle07;
    public static String exerciseTitle08;
    public static String exerciseTitle09;
    public static String exerciseTitle10;
    public static String exerciseTitle11;
    public static String exerciseTitle12;
    public static String exerciseTitle13;
    public static String exerciseTitle14;
    public static String exerciseTitle15;

    // secs
    public static String exerciseSeconds;
    /**
     * Shown only in the info dialog's rest time field.
     */
    public static String restSeconds;

    // detailed descriptions
    public static String exerciseDesc01;
    /**
     * Descriptions pair with the titles by slot number. Each one is sent as the "desc" extra when
     * its row is tapped.
     */
    public static String exerciseDesc02;
    public static String exerciseDesc03;
    public static String exerciseDesc04;
    public static String exerciseDesc05;
    public static String exerciseDesc06;
    public static String exerciseDesc07;
    public static String exerciseDesc08;
    public static String exerciseDesc09;
    public static String exerciseDesc10;
    public static String exerciseDesc11;
    public static String exerciseDesc12;
    public static String exerciseDesc13;
    public static String exerciseDesc14;
    public static String exerciseDesc15;

    // gif
    public static String exerciseGif01;
    /**
     * Image values from ExerciseImages. Glide loads them into the rows, and the row handlers pass
     * them on unchanged as the "gif" extra.
     */
    public static String exerciseGif02;
    public static String exerciseGif03;
    public static String exerciseGif04;
    public static String exerciseGif05;
    public static String exerciseGif06;
    public static String exerciseGif07;
    public static String exerciseGif08;
    public static String exerciseGif09;
    public static String exerciseGif10;
    public static String exerciseGif11;
    public static String exerciseGif12;
    public static String exerciseGif13;
    public static String exerciseGif14;
    public static String exerciseGif15;

    // video
    public static String exerciseVideo01;
    /**
     * Video keys from EncodedKeys. This class only passes them on as the "video" extra and never
     * reads them itself.
     */
    public static String exerciseVideo02;
    public static String exerciseVideo03;
    public static String exerciseVideo04;
    public static String exerciseVideo05;
    public static String exerciseVideo06;
    public static String exerciseVideo07;
    public static String exerciseVideo08;
    public static String exerciseVideo09;
    public static String exerciseVideo10;
    public static String exerciseVideo11;
    public static String exerciseVideo12;
    public static String exerciseVideo13;
    public static String exerciseVideo14;
    public static String exerciseVideo15;

    // resourceId for image
    public static int imageRes;

    // resourceId for title
    public static int titleRes;

    // resourceId for description
    public static int descRes;

    // resourceId for coach text
    public static int coachRes;

}
