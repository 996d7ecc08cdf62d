/*
 * Shows day 24 of a stretching plan as a list of fifteen exercises, then runs a short lead-in
 * countdown before handing over to the exercise player. onCreate writes the day's labels and each
 * exercise's title, description, image and video value into static fields, and fills the list rows
 * and the bottom info dialog from them. Two flags, interrupted and leaving, are shared by the
 * countdown callbacks, the buttons and the lifecycle methods. Any tick that sees either flag
 * cancels the timer. remainingMillis keeps the time left, so the continue button or onResume can
 * restart from where the count stopped.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Plain activity with no constructor logic. All state is built in onCreate, and the countdown
 * exists only after startCountdown has run.
 */
public class Dia24 extends AppCompatActivity {
    private TextView timerText;
    private TextView timerLabel;
    private ProgressBar progressBar;
    /**
     * Default shared preferences, assigned near the end of onCreate. Read at click and finish
     * time, so a change made in the settings screen takes effect without recreating this activity.
     */
    private SharedPreferences preferences;
    /**
     * Created and initialised in onCreate before any button can make it speak.
     */
    private SpeechHelper speaker = null;

    /**
     * These static fields hold whatever the most recent onCreate wrote. InfoDialog and the row
     * listeners read them at the moment they run, not at the moment they were created.
     */
    public static String dayText;
    public static int titleRes;
    public static int descRes;
    public static int dayRes;
    public static int coachRes;
    public static int planesRes;
    public static int imageRes;
    public static String exerciseSeconds;
    public static String restSeconds;
    public static String exerciseTitle01, exerciseDesc01, exerciseGif01, exerciseVideo01;
    public static String exerciseTitle02, exerciseDesc02, exerciseGif02, exerciseVideo02;
    public static String exerciseTitle03, exerciseDesc03, exerciseGif03, exerciseVideo03;
    public static String exerciseTitle04, exerciseDesc04, exerciseGif04, exerciseVideo04;
    public static String exerciseTitle05, exerciseDesc05, exerciseGif05, exerciseVideo05;
    public static String exerciseTitle06, exerciseDesc06, exerciseGif06, exerciseVideo06;
    public static String exerciseTitle07, exerciseDesc07, exerciseGif07, exerciseVideo07;
    public static String exerciseTitle08, exerciseDesc08, exerciseGif08, exerciseVideo08;
    public static String exerciseTitle09, exerciseDesc09, exerciseGif09, exerciseVideo09;
    public static String exerciseTitle10, exerciseDesc10, exerciseGif10, exerciseVideo10;
    public static String exerciseTitle11, exerciseDesc11, exerciseGif11, exerciseVideo11;
    public static String exerciseTitle12, exerciseDesc12, exerciseGif12, exerciseVideo12;
    public static String exerciseTitle13, exerciseDesc13, exerciseGif13, exerciseVideo13;
    public static String exerciseTitle14, exerciseDesc14, exerciseGif14, exerciseVideo14;
    public static String exerciseTitle15, exerciseDesc15, exerciseGif15, exerciseVideo15;

    /**
     * Set by the pause, info, edit and exercise-row taps, and cleared only by startCountdown.
     * While it is true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running and not stopped on purpose. onResume uses
     * it to restart the count once and then clears it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back navigation and by opening an exercise detail. Like interrupted, it stops ticks
     * and suppresses onFinish, and it keeps onPause from scheduling a restart.
     */
    private boolean leaving = false;
    /**
     * Time left in the lead-in. It starts at 10 seconds and is overwritten on every tick, so a new
     * timer carries on from the last value reached rather than starting over.
     */
    private long remainingMillis = 10000;

    private void startCountdown() {
        // Clears both flags so a countdown paused earlier, or left for a detail screen, can be
        // started again. Each call cancels a running timer and creates a new one, so only one
        // ticks and finishes.
        interrupted = false;
        leaving = false;

        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop counting once paused or when the screen is being left
                if (interrupted || leaving) {
                    cancel();
                    return;
                }

                // Integer division truncates, so 9950 ms shows "9" and 999 ms shows "0". The
                // display therefore reaches 0 during the final second.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start label set in onCreate once counting begins.
                timerLabel.setText("");
                // The time is turned into hundredths of the 10-second lead-in: 10000 ms gives 100
                // and 7350 ms gives 73.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Stored so that a pause followed by continue, or onPause followed by onResume,
                // resumes from this value.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Repeats the flag check because a pause can land between the last tick and the
                // finish callback. Without it, the player would still open.
                if (interrupted || leaving) {
                    return;
                }
                // The "pito" preference defaults to true, so the alert plays unless the user
                // turned it off.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // Announces the first exercise in the list, the one the routine opens with.
                    String text = exerciseTitle01;
                    speaker.speak(text);
                }

                // Resets the bar to empty before the screen changes.
                progressBar.setProgress(0);
                Intent i = new Intent(Dia24.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                // Also closes the activities below this one in the task that share its affinity.
                // Backing out of the exercise player therefore does not return to this list.
                finishAffinity();
            }
        };
        timer.start();

        // Runs after timer.start(), so the spoken start cue overlaps the beginning of the count.
        // It is spoken again on every restart, including after a pause.
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speaker.speak(text);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so that any tick still pending cancels the timer instead of updating
        // views or launching the player.
        leaving = true;
        finish();
        // Returns to the plan overview screen. The intent is started after finish(), which is
        // allowed because the activity is still a valid context until it is destroyed.
        startActivity(new Intent(this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a countdown that onPause cut off. A count stopped by pause, info, edit or
        // a row tap stays stopped until continue is pressed.
        if (resumeCountdown) {
            // Cleared first, so the next onPause recomputes it from the current flags.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day metadata kept in static fields so InfoDialog can read it through Dia24 without
        // needing a reference to this instance.
        dayText = "24";
        dayRes = R.string.dia24;
        // These are resource ids, so setText(int) later resolves them to strings. A plain number
        // that is not a valid resource id would make that lookup throw.
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;

        ImageView iconImage = findViewById(R.id.image);
        iconImage.setImageResource(imageRes);

        TextView title = findViewById(R.id.titulo);
        title.setText(titleRes);

        TextView desc = findViewById(R.id.desc);
        desc.setText(descRes);

        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayText);

        // Kept as strings because they go straight into TextViews: "30" in every row and in the
        // dialog, and "15" only in the dialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Fifteen slots are filled from seven distinct exercises (04, 05, 30, 39, 40, 50, 51).
        // Slots 8 to 14 repeat slots 1 to 7, and slot 15 repeats slot 1. Each slot's video field
        // takes a value from EncodedKeys, which is passed on unchanged.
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
        exerciseTitle08 = getResources().getString(R.string.est_04);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_04);
        exerciseGif08 = ExerciseImages.exerciseImage04;
        exerciseVideo08 = EncodedKeys.encLowerT;
        exerciseTitle09 = getResources().getString(R.string.est_05);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_05);
        exerciseGif09 = ExerciseImages.exerciseImage05;
        exerciseVideo09 = EncodedKeys.encLowerU;
        exerciseTitle10 = getResources().getString(R.string.est_30);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_30);
        exerciseGif10 = ExerciseImages.exerciseImage30;
        exerciseVideo10 = EncodedKeys.encUpperT;
        exerciseTitle11 = getResources().getString(R.string.est_39);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_39);
        exerciseGif11 = ExerciseImages.exerciseImage39;
        exerciseVideo11 = EncodedKeys.encLowerC0;
        exerciseTitle12 = getResources().getString(R.string.est_40);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_40);
        exerciseGif12 = ExerciseImages.exerciseImage40;
        exerciseVideo12 = EncodedKeys.encLowerD0;
        exerciseTitle13 = getResources().getString(R.string.est_50);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_50);
        exerciseGif13 = ExerciseImages.exerciseImage50;
        exerciseVideo13 = EncodedKeys.encLowerN0;
        exerciseTitle14 = getResources().getString(R.string.est_51);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_51);
        exerciseGif14 = ExerciseImages.exerciseImage51;
        exerciseVideo14 = EncodedKeys.encLowerO0;
        exerciseTitle15 = getResources().getString(R.string.est_04);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_04);
        exerciseGif15 = ExerciseImages.exerciseImage04;
        exerciseVideo15 = EncodedKeys.encLowerT;

        // Row N shows exerciseTitleN. This numbering must match the layout ids text01 to text15
        // and the fields filled above.
        TextView ejercicio01 = findViewById(R.id.text01);
        ejercicio01.setText(exerciseTitle01);
        TextView ejercicio02 = findViewById(R.id.text02);
        ejercicio02.setText(exerciseTitle02);
        TextView ejercicio03 = findViewById(R.id.text03);
        ejercicio03.setText(exerciseTitle03);
        TextView ejercicio04 = findViewById(R.id.text04);
        ejercicio04.setText(exerciseTitle04);
        TextView ejercicio05 = findViewById(R.id.text05);
        ejercicio05.setText(exerciseTitle05);
        TextView ejercicio06 = findViewById(R.id.text06);
        ejercicio06.setText(exerciseTitle06);
        TextView ejercicio07 = findViewById(R.id.text07);
        ejercicio07.setText(exerciseTitle07);
        TextView ejercicio08 = findViewById(R.id.text08);
        ejercicio08.setText(exerciseTitle08);
        TextView ejercicio09 = findViewById(R.id.text09);
        ejercicio09.setText(exerciseTitle09);
        TextView ejercicio10 = findViewById(R.id.text10);
        ejercicio10.setText(exerciseTitle10);
        TextView ejercicio11 = findViewById(R.id.text11);
        ejercicio11.setText(exerciseTitle11);
        TextView ejercicio12 = findViewById(R.id.text12);
        ejercicio12.setText(exerciseTitle12);
        TextView ejercicio13 = findViewById(R.id.text13);
        ejercicio13.setText(exerciseTitle13);
        TextView ejercicio14 = findViewById(R.id.text14);
        ejercicio14.setText(exerciseTitle14);
        TextView ejercicio15 = findViewById(R.id.text15);
        ejercicio15.setText(exerciseTitle15);

        // Glide loads each image string into its GifImageView, using this activity as the
        // lifecycle owner for the load.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif09).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifImageView15);

        // Every row shows the same duration because this day uses one length for all exercises.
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

        // Rows 1 to 15 are looked up here and each gets its own listener below. Slot N's extras go
        // to DetailActCls when row N is tapped.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before startActivity. The running count is stopped, and
                // onPause sees leaving and does not schedule an automatic restart on return.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The detail screen reads these four extras by key: "titulo", "desc", "gif" and
                // "video".
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGif01);
                intent.putExtra("video", exerciseVideo01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as row 1, with slot 2's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", exerciseGif02);
                intent.putExtra("video", exerciseVideo02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 3's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", exerciseGif03);
                intent.putExtra("video", exerciseVideo03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 4's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", exerciseGif04);
                intent.putExtra("video", exerciseVideo04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 5's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", exerciseGif05);
                intent.putExtra("video", exerciseVideo05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 6's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", exerciseGif06);
                intent.putExtra("video", exerciseVideo06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 7's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", exerciseGif07);
                intent.putExtra("video", exerciseVideo07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 8's fields, which repeat slot 1's exercise.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", exerciseGif08);
                intent.putExtra("video", exerciseVideo08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 9's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", exerciseGif09);
                intent.putExtra("video", exerciseVideo09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 10's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 11's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 12's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 13's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 14's fields.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 15's fields, which repeat slot 1's exercise.
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so the falling progress value shrinks it from the
        // opposite end.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // Shown until the first tick clears it.
        timerLabel.setText(R.string.start);

        speaker = new SpeechHelper();
        speaker.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon follows the same path as the back key, including setting leaving.
                onBackPressed();
            }
        });

        ImageView buttonSettings = findViewById(R.id.buttonMenu);
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu changes neither flag, so a running countdown keeps going behind
                // it.
                new MenuDialog(Dia24.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only interrupted. The count stops, onPause does not schedule a restart, and
                // continue must be pressed after returning from settings.
                interrupted = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners are registered but before any of them can run, since clicks
        // are only delivered after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown while the info sheet is open. Dismissing the sheet does not
                // restart it.
                interrupted = true;
                new InfoDialog(Dia24.this);
            }
        });

        ImageView iconSiguiente = findViewById(R.id.continuar);

        iconSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the lead-in, or resumes it from remainingMillis after a pause. Repeated
                // taps replace the timer rather than adding a second one.
                startCountdown();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true. The pause cue is spoken before the flag
                // is set.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // The next tick cancels the timer, and remainingMillis keeps the last value that
                // tick wrote.
                interrupted = true;
            }
        });

        // Passes the launching intent through onNewIntent once at the end of creation.
        onNewIntent(getIntent());
    }

    // Bottom dialog showing the details of this day's routine
    public class InfoDialog {
        /**
         * Builds and shows the sheet within the constructor, so `new InfoDialog(...)` is all a
         * caller needs. The transparent window background lets the layout's own shape show. The
         * window spans the full width, sits at the bottom and uses the DialogAnimation style.
         * Because it is cancelable, the back key or a tap outside also closes it. The text comes
         * from Dia24's static fields, so it reflects whatever onCreate last wrote.
         */
        InfoDialog(Context con) {
            final Dialog dialog = new Dialog(con);
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            // dayText is a String, so this uses setText(CharSequence). The int fields below go
            // through the resource-id overload.
            textDia.setText(Dia24.dayText);

            TextView rutina = dialog.findViewById(R.id.textPlanes);
            rutina.setText(Dia24.planesRes);

            TextView title = dialog.findViewById(R.id.textRutina);
            title.setText(Dia24.titleRes);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(Dia24.descRes);

            TextView time = dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest durations are shown as the raw strings "30" and "15".
            time.setText(Dia24.exerciseSeconds);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(Dia24.restSeconds);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(Dia24.coachRes);

            Button closeButton = dialog.findViewById(R.id.buttonOk);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the sheet only closes it and leaves the countdown flags
                    // unchanged.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
