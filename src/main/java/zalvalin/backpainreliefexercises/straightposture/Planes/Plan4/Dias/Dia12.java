/*
 * Shows day 12 of a stretching plan and runs a short spoken lead-in countdown before the workout
 * screen opens. onCreate writes the day's data and fifteen exercise slots (title, description,
 * GIF, video value) into public static fields, then fills the list rows, the info dialog and the
 * detail intents from them. startCountdown drives a TickCountdownTimer whose ticks update the
 * seconds text and progress bar and save the time left in remainingMillis; when it ends it may
 * play an alert and speak, then opens ActFrags and finishes this activity with those below it of
 * the same affinity. The paused and finishing flags, set by the pause, info, edit, row and back
 * controls, make the next tick cancel the timer and keep onFinish from acting. onPause and
 * onResume carry a running countdown across the screen being hidden.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia12 extends AppCompatActivity {

    /**
     * Shows the whole seconds left, written on each tick while no flag is set.
     */
    private TextView timerText;

    /**
     * Holds the start prompt set in onCreate until the first live tick clears it.
     */
    private TextView statusText;

    /**
     * Fed the time left in tenths of a second on each tick; reset to 0 when the countdown ends.
     */
    private ProgressBar progressBar;

    /**
     * Default shared preferences; the "pito" and "voz" booleans, each true when unset, switch the
     * alert sound and the speech on or off.
     */
    private SharedPreferences preferences;
    /**
     * Created and given this context in onCreate; speaks the start, pause and first-exercise
     * prompts.
     */
    private SpeechHelper voiceSpeaker = null;

    /**
     * Set by the pause, info, edit and row controls; the next tick sees it, cancels the timer and
     * leaves remainingMillis at the last live value, so continuing picks up from there.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set in onPause only when a live countdown was interrupted by the screen going away, and
     * consumed once in onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Like paused, stops the ticks and blocks onFinish; set by back and by the exercise rows. Both
     * flags are cleared only in startCountdown.
     */
    private boolean finishing = false;
    /**
     * Time left for the next start; begins at 10 s and is updated on every live tick, so a restart
     * resumes near where the last run stopped.
     */
    private long remainingMillis = 10000;

    /**
     * Text values for the day; being static they belong to the class, hold whatever was last
     * assigned and can be read through the class name without an instance.
     */
    public static String dayNumber, restSeconds, exerciseSeconds;

    /**
     * Resource ids for the day's strings and header image; the views and the info dialog pass them
     * to setText or setImageResource, which resolve them.
     */
    public static int dayTitleRes, spaceRes, coachRes, descriptionRes, planRes, imageRes;

    /**
     * Fifteen exercise slots, each a title and description read from resources, a GIF value and a
     * video value; the same four values per slot go to its row, its GIF view and its detail
     * intent.
     */
    public static String ex1Title, ex1Desc, ex1Gif, ex1Video, ex2Title, ex2Desc, ex2Gif, ex2Video,
            ex3Title, ex3Desc, ex3Gif, ex3Video, ex4Title, ex4Desc, ex4Gif, ex4Video, ex5Title,
            ex5Desc, ex5Gif, ex5Video, ex6Title, ex6Desc, ex6Gif, ex6Video, ex7Title, ex7Desc,
            ex7Gif, ex7Video, ex8Title, ex8Desc, ex8Gif, ex8Video, ex9Title, ex9Desc, ex9Gif,
            ex9Video, ex10Title, ex10Desc, ex10Gif, ex10Video, ex11Title, ex11Desc, ex11Gif,
            ex11Video, ex12Title, ex12Desc, ex12Gif, ex12Video, ex13Title, ex13Desc, ex13Gif,
            ex13Video, ex14Title, ex14Desc, ex14Gif, ex14Video, ex15Title, ex15Desc, ex15Gif,
            ex15Video;
    /**
     * Starts or resumes the countdown from remainingMillis. The previous timer, kept in countdown,
     * is cancelled first; paused and finishing are checked on each tick.
     */
    private void startCountdown() {

        // Clearing both flags here is what lets a paused, backed-out or row-opened countdown run
        // again; without it the first tick would cancel the new timer at once.
        paused = false;
        finishing = false;

        // Starts from the saved time, not a fixed length: after a pause whose last tick saved 6400
        // ms, the new timer runs 6400 ms.
        long millisInFuture = remainingMillis;
        // A 100 ms tick gives one progress step per tick. This matches the divide by interval in
        // onTick.
        long interval = 100; // Interval in milliseconds (0.1 second)

        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, interval) {
            @Override
            public void onFinish() {

                // If a flag was set after the last tick, no tick remains to cancel the timer, so
                // this check is what stops the next screen from opening.
                if (paused || finishing) {
                    return;
                }
                // Both preference keys default to true, so with nothing saved the alert and the
                // speech are on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                // Announces the first exercise's title just before its screen opens.
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(ex1Title);

                }
                // The last tick can leave a small value, e.g. 3 for 300 ms left, so the bar is
                // emptied explicitly.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia12.this, ActFrags.class);

                startActivity(intent);
                // Zero animation resources remove the switch animation between the two screens.
                overridePendingTransition(0, 0);
                // Finishes this activity together with those below it in the task that share its
                // affinity, so back from the next screen does not land here.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {

                // Each tick re-checks the flags, so a pause takes effect within one 100 ms
                // interval rather than at the end of the countdown.
                if (!paused && !finishing) {
                    // Integer division truncates: 9950 ms left shows 9, and the last second shows
                    // 0.
                    long seconds = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(seconds));
                    statusText.setText("");

                    // Tenths of a second left: 10000 ms gives 100, 4500 ms gives 45.
                    int progress = (int) (millisUntilFinished / interval);
                    progressBar.setProgress(progress);


                    // Saving the time left here is what makes a later startCountdown continue
                    // rather than start over at 10 s.
                    remainingMillis = millisUntilFinished;
                } else {

                    // The tick that sees a flag stops its own timer, and remainingMillis keeps the
                    // value from the tick before.
                    cancel();
                }
            }
        };

        // Only one timer may run: two would both update the views and both reach onFinish, opening
        // the next screen twice.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        // Spoken on every start, including continuing after a pause and restarting in onResume.
        if (preferences.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.start2);
            voiceSpeaker.speak(message);


        }
    }

    @Override
    public void onBackPressed() {
        // Setting finishing first makes any running timer cancel on its next tick and ignore
        // onFinish, so the workout screen is not opened after leaving.
        finishing=true;
        finish();
        // Opens the plan screen as a new activity after this one has been asked to finish.
        Intent i = new Intent(this, Plan4Est.class);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = countdown != null && !paused && !finishing;
        // Cancelling stops ticks while hidden; the time left stays in remainingMillis from the
        // last tick.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that was live at onPause restarts; one stopped by a control stays
        // stopped until continue is pressed. The flag is cleared first so a later resume does not
        // restart it again.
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

        // The day values are written on every creation, so the static fields match this day
        // whenever this screen is built.
        dayNumber = "12";
        dayTitleRes = R.string.dia12;
        spaceRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;

        // Establecer el recurso de imagen
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);

        // Establecer los valores
        TextView titleTextView = findViewById(R.id.titulo);
        titleTextView.setText(spaceRes);

        TextView descTextView = findViewById(R.id.desc);
        descTextView.setText(descriptionRes);

        TextView dayTextView = findViewById(R.id.textDia);
        dayTextView.setText(dayNumber);

        // Kept as text because they only go into TextViews: exerciseSeconds in each row and the
        // dialog, restSeconds only in the dialog.
        restSeconds="15";
        exerciseSeconds="20";

        // Slots are filled in display order; the resource numbers (08, 09, 22, and so on) follow
        // no sequence, so slot n does not match resource n.
        ex1Title = this.getResources().getString(R.string.est_08);
        ex1Desc = this.getResources().getString(R.string.Desc_est_08);
        ex1Gif = ExerciseImages.exerciseImage08;
        // The video value is taken from EncodedKeys as it is and passed on unchanged in the row's
        // detail intent.
        ex1Video = EncodedKeys.encLowerX;

        ex2Title = this.getResources().getString(R.string.est_09);
        ex2Desc = this.getResources().getString(R.string.Desc_est_09);
        ex2Gif = ExerciseImages.exerciseImage09;
        ex2Video = EncodedKeys.encLowerY;

        ex3Title = this.getResources().getString(R.string.est_22);
        ex3Desc = this.getResources().getString(R.string.Desc_est_22);
        ex3Gif = ExerciseImages.exerciseImage22;
        ex3Video = EncodedKeys.encUpperL;

        ex4Title = this.getResources().getString(R.string.est_26);
        ex4Desc = this.getResources().getString(R.string.Desc_est_26);
        ex4Gif = ExerciseImages.exerciseImage26;
        ex4Video = EncodedKeys.encUpperP;

        ex5Title = this.getResources().getString(R.string.est_27);
        ex5Desc = this.getResources().getString(R.string.Desc_est_27);
        ex5Gif = ExerciseImages.exerciseImage27;
        ex5Video = EncodedKeys.encUpperQ;

        ex6Title = this.getResources().getString(R.string.est_28);
        ex6Desc = this.getResources().getString(R.string.Desc_est_28);
        ex6Gif = ExerciseImages.exerciseImage28;
        ex6Video = EncodedKeys.encUpperR;

        ex7Title = this.getResources().getString(R.string.est_29);
        ex7Desc = this.getResources().getString(R.string.Desc_est_29);
        ex7Gif = ExerciseImages.exerciseImage29;
        ex7Video = EncodedKeys.encUpperS;

        ex8Title = this.getResources().getString(R.string.est_30);
        ex8Desc = this.getResources().getString(R.string.Desc_est_30);
        ex8Gif = ExerciseImages.exerciseImage30;
        ex8Video = EncodedKeys.encUpperT;

        ex9Title = this.getResources().getString(R.string.est_32);
        ex9Desc = this.getResources().getString(R.string.Desc_est_32);
        ex9Gif = ExerciseImages.exerciseImage32;
        ex9Video = EncodedKeys.encUpperV;

        ex10Title = this.getResources().getString(R.string.est_52);
        ex10Desc = this.getResources().getString(R.string.Desc_est_52);
        ex10Gif = ExerciseImages.exerciseImage52;
        ex10Video = EncodedKeys.encLowerP0;

        ex11Title = this.getResources().getString(R.string.est_63);
        ex11Desc = this.getResources().getString(R.string.Desc_est_63);
        ex11Gif = ExerciseImages.exerciseImage63;
        ex11Video = EncodedKeys.encUpperA0;

        ex12Title = this.getResources().getString(R.string.est_70);
        ex12Desc = this.getResources().getString(R.string.Desc_est_70);
        ex12Gif = ExerciseImages.exerciseImage70;
        ex12Video = EncodedKeys.encUpperH0;

        ex13Title = this.getResources().getString(R.string.est_71);
        ex13Desc = this.getResources().getString(R.string.Desc_est_71);
        ex13Gif = ExerciseImages.exerciseImage71;
        ex13Video = EncodedKeys.encUpperI0;

        ex14Title = this.getResources().getString(R.string.est_72);
        ex14Desc = this.getResources().getString(R.string.Desc_est_72);
        ex14Gif = ExerciseImages.exerciseImage72;
        ex14Video = EncodedKeys.encUpperJ0;

        ex15Title = this.getResources().getString(R.string.est_06);
        ex15Desc = this.getResources().getString(R.string.Desc_est_06);
        ex15Gif = ExerciseImages.exerciseImage06;
        ex15Video = EncodedKeys.encLowerV;

        // Row n's title view gets slot n's title; ids text01 to text15 must exist in
        // activity_clase_est_planes, or findViewById returns null and setText throws.
        TextView TexTitEjer01 = findViewById(R.id.text01);
        TexTitEjer01.setText(ex1Title);
        TextView TexTitEjer02 = findViewById(R.id.text02);
        TexTitEjer02.setText(ex2Title);
        TextView TexTitEjer03 = findViewById(R.id.text03);
        TexTitEjer03.setText(ex3Title);
        TextView TexTitEjer04 = findViewById(R.id.text04);
        TexTitEjer04.setText(ex4Title);
        TextView TexTitEjer05 = findViewById(R.id.text05);
        TexTitEjer05.setText(ex5Title);
        TextView TexTitEjer06 = findViewById(R.id.text06);
        TexTitEjer06.setText(ex6Title);
        TextView TexTitEjer07 = findViewById(R.id.text07);
        TexTitEjer07.setText(ex7Title);
        TextView TexTitEjer08 = findViewById(R.id.text08);
        TexTitEjer08.setText(ex8Title);
        TextView TexTitEjer09 = findViewById(R.id.text09);
        TexTitEjer09.setText(ex9Title);
        TextView TexTitEjer10 = findViewById(R.id.text10);
        TexTitEjer10.setText(ex10Title);
        TextView TexTitEjer11 = findViewById(R.id.text11);
        TexTitEjer11.setText(ex11Title);
        TextView TexTitEjer12 = findViewById(R.id.text12);
        TexTitEjer12.setText(ex12Title);
        TextView TexTitEjer13 = findViewById(R.id.text13);
        TexTitEjer13.setText(ex13Title);
        TextView TexTitEjer14 = findViewById(R.id.text14);
        TexTitEjer14.setText(ex14Title);
        TextView TexTitEjer15 = findViewById(R.id.text15);
        TexTitEjer15.setText(ex15Title);

        // Glide loads each slot's GIF value into its row's view; with(this) ties each load to this
        // activity's lifecycle.
        GifImageView ejer01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(ex1Gif)
                .into(ejer01);
        GifImageView ejer02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(ex2Gif)
                .into(ejer02);
        GifImageView ejer03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(ex3Gif)
                .into(ejer03);
        GifImageView ejer04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(ex4Gif)
                .into(ejer04);
        GifImageView ejer05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(ex5Gif)
                .into(ejer05);
        GifImageView ejer06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(ex6Gif)
                .into(ejer06);
        GifImageView ejer07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(ex7Gif)
                .into(ejer07);
        GifImageView ejer08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(ex8Gif)
                .into(ejer08);
        GifImageView ejer09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(ex9Gif)
                .into(ejer09);
        GifImageView ejer10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(ex10Gif)
                .into(ejer10);
        GifImageView ejer11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(ex11Gif)
                .into(ejer11);
        GifImageView ejer12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(ex12Gif)
                .into(ejer12);
        GifImageView ejer13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(ex13Gif)
                .into(ejer13);
        GifImageView ejer14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(ex14Gif)
                .into(ejer14);
        GifImageView ejer15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(ex15Gif)
                .into(ejer15);

        // Every row shows the same exercise time, exerciseSeconds.
        TextView SecEjer01 = findViewById(R.id.secs01);
        SecEjer01.setText(exerciseSeconds);
        TextView SecEjer02 = findViewById(R.id.secs02);
        SecEjer02.setText(exerciseSeconds);
        TextView SecEjer03 = findViewById(R.id.secs03);
        SecEjer03.setText(exerciseSeconds);
        TextView SecEjer04 = findViewById(R.id.secs04);
        SecEjer04.setText(exerciseSeconds);
        TextView SecEjer05 = findViewById(R.id.secs05);
        SecEjer05.setText(exerciseSeconds);
        TextView SecEjer06 = findViewById(R.id.secs06);
        SecEjer06.setText(exerciseSeconds);
        TextView SecEjer07 = findViewById(R.id.secs07);
        SecEjer07.setText(exerciseSeconds);
        TextView SecEjer08 = findViewById(R.id.secs08);
        SecEjer08.setText(exerciseSeconds);
        TextView SecEjer09 = findViewById(R.id.secs09);
        SecEjer09.setText(exerciseSeconds);
        TextView SecEjer10 = findViewById(R.id.secs10);
        SecEjer10.setText(exerciseSeconds);
        TextView SecEjer11 = findViewById(R.id.secs11);
        SecEjer11.setText(exerciseSeconds);
        TextView SecEjer12 = findViewById(R.id.secs12);
        SecEjer12.setText(exerciseSeconds);
        TextView SecEjer13 = findViewById(R.id.secs13);
        SecEjer13.setText(exerciseSeconds);
        TextView SecEjer14 = findViewById(R.id.secs14);
        SecEjer14.setText(exerciseSeconds);
        TextView SecEjer15 = findViewById(R.id.secs15);
        SecEjer15.setText(exerciseSeconds);

        // Each row layout opens the detail screen for its own slot.
        LinearLayout ejer01Layout = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02Layout = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03Layout = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04Layout = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05Layout = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06Layout = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07Layout = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08Layout = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09Layout = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10Layout = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11Layout = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12Layout = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13Layout = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14Layout = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15Layout = findViewById(R.id.layoutEjer15);

        // Every row handler is the same apart from its slot: setting both flags stops the lead-in
        // and keeps onPause from marking it to resume, then the slot's four values go to the
        // detail screen.
        ejer01Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex1Title);
                intent.putExtra("desc",ex1Desc);
                intent.putExtra("gif",ex1Gif);
                intent.putExtra("video",ex1Video);
                startActivity(intent);
            }
        });

        ejer02Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex2Title);
                intent.putExtra("desc",ex2Desc);
                intent.putExtra("gif",ex2Gif);
                intent.putExtra("video",ex2Video);
                startActivity(intent);
            }
        });

        ejer03Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex3Title);
                intent.putExtra("desc",ex3Desc);
                intent.putExtra("gif",ex3Gif);
                intent.putExtra("video",ex3Video);
                startActivity(intent);
            }
        });

        ejer04Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex4Title);
                intent.putExtra("desc",ex4Desc);
                intent.putExtra("gif",ex4Gif);
                intent.putExtra("video",ex4Video);
                startActivity(intent);
            }
        });

        ejer05Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex5Title);
                intent.putExtra("desc",ex5Desc);
                intent.putExtra("gif",ex5Gif);
                intent.putExtra("video",ex5Video);
                startActivity(intent);
            }
        });

        ejer06Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex6Title);
                intent.putExtra("desc",ex6Desc);
                intent.putExtra("gif",ex6Gif);
                intent.putExtra("video",ex6Video);
                startActivity(intent);
            }
        });

        ejer07Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex7Title);
                intent.putExtra("desc",ex7Desc);
                intent.putExtra("gif",ex7Gif);
                intent.putExtra("video",ex7Video);
                startActivity(intent);
            }
        });

        ejer08Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex8Title);
                intent.putExtra("desc",ex8Desc);
                intent.putExtra("gif",ex8Gif);
                intent.putExtra("video",ex8Video);
                startActivity(intent);
            }
        });

        ejer09Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex9Title);
                intent.putExtra("desc",ex9Desc);
                intent.putExtra("gif",ex9Gif);
                intent.putExtra("video",ex9Video);
                startActivity(intent);
            }
        });

        ejer10Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex10Title);
                intent.putExtra("desc",ex10Desc);
                intent.putExtra("gif",ex10Gif);
                intent.putExtra("video",ex10Video);
                startActivity(intent);
            }
        });

        ejer11Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex11Title);
                intent.putExtra("desc",ex11Desc);
                intent.putExtra("gif",ex11Gif);
                intent.putExtra("video",ex11Video);
                startActivity(intent);
            }
        });

        ejer12Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex12Title);
                intent.putExtra("desc",ex12Desc);
                intent.putExtra("gif",ex12Gif);
                intent.putExtra("video",ex12Video);
                startActivity(intent);
            }
        });

        ejer13Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex13Title);
                intent.putExtra("desc",ex13Desc);
                intent.putExtra("gif",ex13Gif);
                intent.putExtra("video",ex13Video);
                startActivity(intent);
            }
        });

        ejer14Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex14Title);
                intent.putExtra("desc",ex14Desc);
                intent.putExtra("gif",ex14Gif);
                intent.putExtra("video",ex14Video);
                startActivity(intent);
            }
        });

        ejer15Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ex15Title);
                intent.putExtra("desc",ex15Desc);
                intent.putExtra("gif",ex15Gif);
                intent.putExtra("video",ex15Video);
                startActivity(intent);
            }
        });
        // The countdown views are looked up after the row setup; none is touched until a countdown
        // starts.
        progressBar = findViewById(R.id.progressBar);

        // Rotated half a turn, so the bar fills and empties from the end opposite its default.
        progressBar.setRotation(180.0f);

        timerText = findViewById(R.id.timer);



        statusText = findViewById(R.id.timer2);
        // Stays until the first live tick sets the status text to empty.
        statusText.setText(R.string.start);

        // Must be ready before any start, since startCountdown, onFinish and the pause button all
        // speak through it.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);


        ImageView botonClose = findViewById(R.id.buttonClose);
        botonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        ImageView botonMenu = findViewById(R.id.buttonMenu);
        botonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(Dia12.this);

            }
        });

        ImageView botonEditar = findViewById(R.id.buttonEditar);
        botonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses without setting finishing; since onPause then sees paused, the lead-in
                // needs continue to run again after returning from settings.
                paused = true;

                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);

            }
        });

        // Read only inside handlers and the timer, none of which can run before onCreate returns,
        // so assigning it here is early enough.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the lead-in while the day information is shown; dismissing the dialog
                // does not restart it.
                paused = true;
                new InfoDialog(Dia12.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the first run and also continues after any pause or row visit; pressing
                // it while running restarts from the last saved time and speaks the start prompt
                // again.
                startCountdown();

            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }

                // Only sets the flag; the running timer stops at its next tick, which leaves
                // remainingMillis ready for continue.
                paused = true;
            }
        });

        Intent intent = getIntent();

        onNewIntent(intent);

    }

    /**
     * Builds and shows the day's details in a dialog as soon as it is constructed; the instance is
     * not kept, and it reads the static fields, so it shows the values last assigned to them.
     */
    public class InfoDialog {
        InfoDialog(Context context) {

            Dialog dialog = new Dialog(context);

            // The title feature has to be requested before setContentView is called.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and as tall as its content, anchored to the bottom by setGravity below.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dayTextView = dialog.findViewById(R.id.textDia);
            dayTextView.setText(dayNumber);

            TextView planTextView = dialog.findViewById(R.id.textPlanes);
            // planRes and coachRes are resource ids resolved by setText, while dayNumber and the
            // seconds values are plain text.
            planTextView.setText(planRes);

            TextView spaceTextView = dialog.findViewById(R.id.textRutina);
            spaceTextView.setText(spaceRes);

            TextView descTextView = dialog.findViewById(R.id.textDesc);
            descTextView.setText(descriptionRes);

            TextView timeExTextView = dialog.findViewById(R.id.textTimeEx);
            timeExTextView.setText(exerciseSeconds);

            TextView timeRestTextView = dialog.findViewById(R.id.textTimeRest);
            timeRestTextView.setText(restSeconds);

            TextView coachTextView = dialog.findViewById(R.id.textCoach);
            coachTextView.setText(coachRes);

            Button button_ok = (Button) dialog.findViewById(R.id.buttonOk);
            // The listener captures the local dialog, which Java allows because it is never
            // reassigned.
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Because of setCancelable(true), the back button also dismisses it, not only the OK
            // button.
            dialog.show();

        }
    }
}
